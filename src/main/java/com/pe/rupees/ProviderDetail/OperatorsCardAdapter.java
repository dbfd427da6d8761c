/*
 * Binds each Operators_Items to a row with its name and an optional icon loaded by Glide. A tap
 * builds an Intent to Water carrying service_id, provider_id and provider_name, plus the service
 * name taken from the item's ServiceItems data. UpdateList swaps the backing list and redraws
 * every row.
 */
package com.pe.rupees.ProviderDetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.R;
import com.pe.rupees.Water;

import java.util.List;

/** The providers of a BBPS service; a tap opens the bill-pay screen for that service with the provider chosen. */
public class OperatorsCardAdapter extends RecyclerView.Adapter<OperatorsCardAdapter.ViewHolder> {

    Context context;
    List<Operators_Items> operators_items;

    public OperatorsCardAdapter(Context context, List<Operators_Items> operators_items) {
        this.context = context;
        this.operators_items = operators_items;
    }

    /**
     * Keeps the passed list itself rather than a copy, so the caller's list becomes the adapter's
     * data.
     */
    public void UpdateList(List<Operators_Items> list) {
        operators_items = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.operators_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Operators_Items item = operators_items.get(position);
        holder.textview_operator_name.setText(item.getOperator_name());
        // getOperator_image defaults to "", so an empty string means no icon and Glide is not
        // called.
        if (!item.getOperator_image().equals("")) {
            Glide.with(context).load(item.getOperator_image()).into(holder.imageview_operator_icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Water.class);
                intent.putExtra("service_id", item.getService_id());
                // Needs setData to have been called on the item, because a null data here throws
                // when the row is tapped.
                intent.putExtra("service_name", item.getData().getService_name());
                intent.putExtra("provider_id", item.getOperator_id());
                intent.putExtra("provider_name", item.getOperator_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list given to the constructor or UpdateList must not be
        // null.
        return operators_items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview_operator_icon;
        TextView textview_operator_name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageview_operator_icon = itemView.findViewById(R.id.imageview_operator_icon);
            textview_operator_name = itemView.findViewById(R.id.textview_operator_name);
        }
    }
}
