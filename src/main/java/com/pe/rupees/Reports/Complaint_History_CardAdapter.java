/*
 * Shows complaint records as cards in a RecyclerView. onCreateViewHolder inflates one card layout,
 * and ViewHolder looks up its twelve TextViews once. onBindViewHolder fills each view with a label
 * plus one field of the record at that position. It also colours the complaint status and the
 * transaction status by their value. UpdateList swaps in a new list and redraws every row.
 */
package com.pe.rupees.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;

import java.util.List;

public class Complaint_History_CardAdapter extends RecyclerView.Adapter<Complaint_History_CardAdapter.ViewHolder> {

    /**
     * May be null. getItemCount then reports zero rows, so onBindViewHolder is never asked to read
     * from it.
     */
    List<Complaint_Report_Items> complaint_items;
    /**
     * Used only to resolve colour resources while binding.
     */
    Context context;


    public Complaint_History_CardAdapter(Context context, List<Complaint_Report_Items> complaint_items) {
        this.complaint_items = complaint_items;
        this.context = context;
    }

    @Override
    public Complaint_History_CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.complaint_reports_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reads by position straight from the current list, so the list must change only through
        // UpdateList for positions to stay in step with the view.
        final Complaint_Report_Items item = complaint_items.get(position);

        holder.textview_id.setText("Token no : " + item.getTicket_number());
        holder.textview_date.setText("Date : " + item.getDate());
        holder.textview_report_id.setText("Report Id : " + item.getReport_id());
        holder.textview_message.setText("Message : " + item.getMessage());
        holder.textview_admin_reply.setText("Reply : " + item.getAdmin_reply());
        holder.textview_txn_id.setText("Txn Id : " + item.getId());
        holder.textview_username.setText("User Name : " + item.getUsername());
        holder.textview_txn_date.setText("Txn Date : " + item.getCreated_at());
        holder.textview_provider.setText("Provider : " + item.getProvider_id());
        holder.textview_number.setText("Number : " + item.getNumber());
        // The transaction status is shown as the bare value, with no label prefix, and its colour
        // is set below.
        holder.textview_txn_status.setText(item.getTxn_status());

        // Matching ignores case, so "Resolved" and "SUCCESS" both turn green. Any other value,
        // including an empty string, falls to dark blue. getStatus must not return null, because
        // equalsIgnoreCase is called on it.
        if (item.getStatus().equalsIgnoreCase("success") || item.getStatus().equalsIgnoreCase("resolved")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (item.getStatus().equalsIgnoreCase("failure")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (item.getStatus().equalsIgnoreCase("pending")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.dark_blue));
        }

        // The same colour mapping is applied to the transaction status on its own, so the two
        // views can end up in different colours.
        if (item.getTxn_status().equalsIgnoreCase("success") || item.getTxn_status().equalsIgnoreCase("resolved")) {
            holder.textview_txn_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (item.getTxn_status().equalsIgnoreCase("failure")) {
            holder.textview_txn_status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (item.getTxn_status().equalsIgnoreCase("pending")) {
            holder.textview_txn_status.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.textview_txn_status.setTextColor(context.getResources().getColor(R.color.dark_blue));
        }


        holder.textview_status.setText(item.getStatus());

        // Marks this holder as not reusable, so RecyclerView does not hand this card view to
        // another position.
        holder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        if (complaint_items == null) {
            return 0;
        } else {
            return complaint_items.size();
        }
    }

    /**
     * Keeps the passed list itself rather than a copy. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void UpdateList(List<Complaint_Report_Items> item) {
        complaint_items = item;
        notifyDataSetChanged();
    }


    /**
     * Holds the card's views so binding does not search the layout on every call.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textview_id, textview_status, textview_date, textview_report_id, textview_message, textview_admin_reply, textview_txn_id, textview_username, textview_txn_date,
                textview_provider, textview_number, textview_txn_status;

        public ViewHolder(final View view) {
            super(view);
            // The token number goes into R.id.textview_txnid, while the transaction id has its own
            // R.id.textview_txn_id.
            textview_id = (TextView) view.findViewById(R.id.textview_txnid);
            textview_status = (TextView) view.findViewById(R.id.textview_status);
            textview_date = (TextView) view.findViewById(R.id.textview_date);
            // The report id is shown in R.id.textview_product, and below, the admin reply is shown
            // in R.id.textview_amount.
            textview_report_id = (TextView) view.findViewById(R.id.textview_product);
            textview_message = (TextView) view.findViewById(R.id.textview_message);
            textview_admin_reply = (TextView) view.findViewById(R.id.textview_amount);
            textview_txn_id = (TextView) view.findViewById(R.id.textview_txn_id);
            textview_username = (TextView) view.findViewById(R.id.textview_username);
            textview_txn_date = (TextView) view.findViewById(R.id.textview_txn_date);
            textview_provider = (TextView) view.findViewById(R.id.textview_provider);
            textview_number = (TextView) view.findViewById(R.id.textview_number);
            textview_txn_status = (TextView) view.findViewById(R.id.textview_txn_status);
        }
    }
}
