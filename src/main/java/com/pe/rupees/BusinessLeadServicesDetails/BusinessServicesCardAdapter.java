/*
 * Binds BusinessServicesItems to tiles of recharge_item_layout. Each tile shows the item's name
 * and icon, and a tap opens either the service report or the service form for that item.
 * MainServicesCardAdapter creates one of these adapters per group row and feeds it the services
 * filtered for that group.
 */
package com.pe.rupees.BusinessLeadServicesDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails.ServiceReport;
import com.pe.rupees.R;

import java.util.List;

public class BusinessServicesCardAdapter extends RecyclerView.Adapter<BusinessServicesCardAdapter.ViewHolder> {

    Context context;
    List<BusinessServicesItems> servicesItems;


    public BusinessServicesCardAdapter(Context context, List<BusinessServicesItems> servicesItems) {
        this.context = context;
        this.servicesItems = servicesItems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no tiles.
        if (servicesItems == null) {
            return 0;
        }
        return servicesItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BusinessServicesItems item = servicesItems.get(position);
        holder.tv_name.setText(item.getName());
        // An empty logo URL selects the local drawable in image, which is skipped when it is 0.
        // Otherwise Glide loads the URL into the icon.
        if(item.getService_logo().equals("")){
            if (item.getImage() != 0) {
                holder.iv_icon.setBackgroundResource(item.getImage());
            }
        }else{
            Glide.with(context).load(item.getService_logo()).into(holder.iv_icon);
        }

        // Keeps this holder out of the recycle pool, so its view is not rebound to another
        // position.
        holder.setIsRecyclable(false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.recharge_item_layout, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_icon, iv_bg;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_title);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    String id;


                    // The id decides the target: the value report opens ServiceReport, and any
                    // other id opens ServiceForm1.
                    id = servicesItems.get(getAdapterPosition()).getId();
                    if (id.equals("report")) {
                        context.startActivity(new Intent(context, ServiceReport.class));
                    } else {
                        intent = new Intent(context, ServiceForm1.class);
                        Bundle bundle = new Bundle();
                        // The whole item travels under the key data, which requires
                        // BusinessServicesItems to stay Serializable.
                        bundle.putSerializable("data", servicesItems.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }


                }
            });

        }
    }


}
