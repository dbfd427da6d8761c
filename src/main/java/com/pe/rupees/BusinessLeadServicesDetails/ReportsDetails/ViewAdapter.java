/*
 * Lists the key/value pairs of one report's details, and each row's type decides how its value
 * appears. For an "image" row the value is loaded as a picture with Glide and the text is hidden.
 * A "doc" row shows blue, selectable text, and any other non-empty type shows plain text.
 * ViewDetailBottomSheet3DialogFragment fills the list it passes in and notifies this adapter.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.R;

import java.util.List;

public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.ViewHolder> {

    Context context;
    List<ViewItems> viewItems;

    public ViewAdapter(Context context, List<ViewItems> viewItems) {
        this.context = context;
        this.viewItems = viewItems;
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        if (viewItems == null){

            return 0;

        }return viewItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final ViewItems items = viewItems.get(position);

        holder.tv_key.setText(items.getKey());
        // The value text is set even for image rows and is then hidden in the image branch.
        holder.tv_value.setText(items.getValue());

        // A row with an empty type skips every branch, so its views keep the state the holder
        // already had.
        if (!items.getType().equals("")){
            if (items.getType().equals("image")){

                // Glide treats the value as an image URL and loads it into the view
                // asynchronously.
                Glide.with(context).load(items.getValue()).into(holder.iv_image);

                holder.tv_value.setVisibility(View.GONE);

                holder.iv_image.setVisibility(View.VISIBLE);

            }else if (items.getType().equals("doc")){

                // A blue, selectable value lets the user copy the document address.
                holder.tv_value.setTextColor(context.getResources().getColor(R.color.blue));

                holder.tv_value.setVisibility(View.VISIBLE);

                holder.tv_value.setTextIsSelectable(true);

                holder.iv_image.setVisibility(View.GONE);

            }else {

                // a recycled document row loses its blue, selectable look
                holder.tv_value.setTextColor(holder.tv_key.getTextColors());
                holder.tv_value.setTextIsSelectable(false);
                holder.tv_value.setVisibility(View.VISIBLE);

                holder.iv_image.setVisibility(View.GONE);


            }

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against the parent but left for RecyclerView to attach.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_layout,parent,false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_key, tv_value;
        ImageView iv_image;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_key = itemView.findViewById(R.id.tv_key);
            tv_value = itemView.findViewById(R.id.tv_value);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
