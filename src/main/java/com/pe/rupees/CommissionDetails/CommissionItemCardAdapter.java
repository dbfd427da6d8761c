/*
 * Binds CommissionItems rows to the mycommission_items layout: the provider name, a main value and
 * an optional second value. Values get a rupee sign prefix when the row's type is "rs", and
 * otherwise take the type as a suffix. UpdateList swaps in another list, which the screens use to
 * show search results.
 */
package com.pe.rupees.CommissionDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;

import java.util.List;

public class CommissionItemCardAdapter extends RecyclerView.Adapter<CommissionItemCardAdapter.ViewHolder> {
    Context context;
    /**
     * Starts as the list the screen fills; after UpdateList it points at the filtered list, and
     * rows appended to the original later are not shown until the next filter.
     */
    List<CommissionItems> commissionItems;

    public CommissionItemCardAdapter(Context context, List<CommissionItems> commissionItems) {
        this.context = context;
        this.commissionItems = commissionItems;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return ((commissionItems == null) ? 0 : commissionItems.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommissionItems items = commissionItems.get(position);
        holder.tv_provider.setText(items.getProvider());

        // The second column is visible only when a second value exists; a recycled row hides it
        // again.
        if (!items.getCommision1().equals("")){
            holder.tv_commission1.setVisibility(View.VISIBLE);
        } else {
            holder.tv_commission1.setVisibility(View.GONE);
        }

        // Both charge kinds format alike: value "2.5" with type "%" shows "2.5 %", and "10" with
        // type "Rs" shows "₹ 10". With an empty type the value gets a trailing space, and a charge
        // kind other than these two leaves the old texts in place.
        if (!items.getCharge().equals("")) {
            if (items.getCharge().equalsIgnoreCase("commission")) {
                if (!items.getType().equals("") && items.getType().equalsIgnoreCase("rs")) {
                    holder.tv_commission.setText("\u20B9 " + items.getCommision());
                    holder.tv_commission1.setText("\u20B9 " + items.getCommision1());
                } else {
                    holder.tv_commission.setText(items.getCommision() + " " + items.getType());
                    holder.tv_commission1.setText(items.getCommision1() + " " + items.getType());
                }
            } else if (items.getCharge().equalsIgnoreCase("charge")) {
                if (!items.getType().equals("") && items.getType().equalsIgnoreCase("rs")) {
                    holder.tv_commission.setText("\u20B9 " + items.getCommision());
                    holder.tv_commission1.setText("\u20B9 " + items.getCommision1());
                } else {
                    holder.tv_commission.setText(items.getCommision() + " " + items.getType());
                    holder.tv_commission1.setText(items.getCommision1() + " " + items.getType());
                }
            }
        } else {
            holder.tv_commission.setText(""); // no value: nothing left from a recycled row
        }
    }

    @Override
    public CommissionItemCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item layout
        View v = LayoutInflater.from(context).inflate(R.layout.mycommission_items, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;

    }

    /**
     * Looks up the row's views once per inflated layout, so binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_commission1, tv_commission, tv_provider, tv_title;

        ViewHolder(View itemview) {
            super(itemview);
            tv_commission1 = itemview.findViewById(R.id.tv_commission1);
            tv_commission = itemview.findViewById(R.id.tv_commission);
            tv_provider = itemview.findViewById(R.id.tv_provider);
            tv_title = itemview.findViewById(R.id.tv_title);
        }
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void UpdateList(List<CommissionItems> item) { commissionItems = item;

        notifyDataSetChanged();
    }
}
