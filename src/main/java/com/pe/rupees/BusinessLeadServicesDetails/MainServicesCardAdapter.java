/*
 * Renders the rows of the business services list. A row whose display type is main shows its title
 * above a four-column grid of BusinessServicesItems, built from the row's services JSON where
 * main_service_id equals the row's main_id. Any other display type shows one report tile. Each
 * bind puts a fresh inner list and BusinessServicesCardAdapter into the servicesItems and
 * servicesCardAdapter fields, and mShowSubService fills whatever those fields hold. It must
 * therefore run after they are set in the same bind. A group with no matching services has its
 * grid and title hidden.
 */
package com.pe.rupees.BusinessLeadServicesDetails;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails.ServiceReport;
import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainServicesCardAdapter extends RecyclerView.Adapter<MainServicesCardAdapter.ViewHolder> {

    Context context;
    List<MainServicesItems> mainServicesItems;
    /**
     * Refer only to the inner list and adapter of the row bound last; earlier rows keep their own
     * adapter through their RecyclerView.
     */
    List<BusinessServicesItems> servicesItems;
    BusinessServicesCardAdapter servicesCardAdapter;


    /**
     * The list is read directly, so callers change it and then notify this adapter.
     */
    public MainServicesCardAdapter(Context context, List<MainServicesItems> mainServicesItems) {
        this.context = context;
        this.mainServicesItems = mainServicesItems;
    }

    @Override
    public int getItemCount() {
        if (mainServicesItems == null) {
            return 0;
        }
        return mainServicesItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainServicesItems item = mainServicesItems.get(position);
        holder.tv_title.setText(item.getTitle());
        // A new list and adapter per bind means a row never shows tiles left over from another
        // group.
        servicesItems = new ArrayList<>();
        holder.rv_custome_main.setLayoutManager(new GridLayoutManager(context, 4));
        servicesCardAdapter = new BusinessServicesCardAdapter(context, servicesItems);
        holder.rv_custome_main.setAdapter(servicesCardAdapter);


        // Only the exact value main selects the grid layout; every other value gets the report
        // layout.
        if (item.getService_display_type().equals("main")) {
            holder.ll_service.setVisibility(View.VISIBLE);
            holder.ll_report.setVisibility(View.GONE);
            // The concatenation turns the JSONArray into its JSON text for mShowSubService to
            // parse again. With no array set, the text is null, which JSONArray rejects. The
            // exception is caught, and the row keeps its title over an empty grid.
            mShowSubService(item.getService_list_data() + "", item.getMain_id(), holder.rv_custome_main, holder.tv_title);
            Log.e("array", "list " + (item.getService_list_data() == null ? 0 : item.getService_list_data().length()));
        } else {
            holder.ll_service.setVisibility(View.GONE);
            holder.ll_report.setVisibility(View.VISIBLE);
            holder.tv_name.setText(item.getName());
            if (item.getService_logo().equals("")) {
                if (item.getImage() != 0) {
                    holder.iv_icon.setBackgroundResource(item.getImage());
                }
            } else {
                Glide.with(context).load(item.getService_logo()).into(holder.iv_icon);
            }

        }


        // Keeps each holder out of the recycle pool, so a row's nested grid stays with its own
        // view.
        holder.setIsRecyclable(false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custome_main_service_item_layout, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_name;
        ImageView iv_icon, iv_bg;
        RecyclerView rv_custome_main;
        LinearLayout ll_report, ll_service;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            rv_custome_main = (RecyclerView) itemView.findViewById(R.id.rv_custome_main);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
            ll_report = (LinearLayout) itemView.findViewById(R.id.ll_report);
            ll_service = (LinearLayout) itemView.findViewById(R.id.ll_service);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the report entry reacts to clicks; main entries hold their own sub-service grid
                    if (!mainServicesItems.get(getAdapterPosition()).getService_display_type().equals("main")) {
                        context.startActivity(new Intent(context, ServiceReport.class));
                    }

                }
            });

        }
    }


    /**
     * Example: entries with main_service_id 1, 2 and 1 and a main_id of 1 give two tiles. Matches
     * are collected first and added in one step, so a missing key in any entry throws before
     * addAll and leaves that row's grid empty.
     */
    protected void mShowSubService(String data, String main_id, RecyclerView rv_custome_main, TextView tv_title) {

        try {
            JSONArray jsonArray = new JSONArray(data);
            List<BusinessServicesItems> filter_rv_data;
            filter_rv_data = new ArrayList<>();
            if (jsonArray.length() == 0) {
                rv_custome_main.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sub_main_id = jsonObject.getString("main_service_id");
                if (sub_main_id.equals(main_id)) {
                    BusinessServicesItems item = new BusinessServicesItems();
                    item.setId(jsonObject.getString("id"));
                    item.name = jsonObject.getString("service_name");
                    item.service_type = jsonObject.getString("service_type");
                    item.service_charge = jsonObject.getString("service_charge");
                    item.customer_number_otp_verification_req = jsonObject.getString("customer_number_otp_verification_req");
                    item.service_logo = jsonObject.getString("service_logo");
                    item.service_banner = jsonObject.getString("service_banner");
                    item.service_banner2 = jsonObject.getString("service_banner2");
                    item.service_banner3 = jsonObject.getString("service_banner3");
                    // A zero image means no local drawable, so the tile depends on service_logo.
                    item.image = 0;

                    filter_rv_data.add(item);
                }
            }

            // No match, including an empty array, hides both the grid and the title so the group
            // takes no space.
            if (filter_rv_data.size() != 0) {
                servicesItems.addAll(filter_rv_data);
                servicesCardAdapter.notifyDataSetChanged();
            } else {
                rv_custome_main.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
