/*
 * Shows each ServiceReportItems entry as a card of labelled transaction fields with a coloured
 * status, and gives each card a reply action that opens the Chat screen and a view action that
 * hands the row's fields to ServiceReport.mShowDetails. The Context passed in must be a
 * ServiceReport activity, because both the view action and paging cast it to that type. Binding
 * the last row asks that activity for the next page unless ServiceReport.last_array_empty is set,
 * so further pages load as the user scrolls to the bottom.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.BusinessLeadServicesDetails.ChatDetails.Chat;
import com.pe.rupees.R;

import java.util.List;

public class ServiceReportCardAdapter extends RecyclerView.Adapter<ServiceReportCardAdapter.ViewHolder> {

    Context context;
    /**
     * The list is kept by reference, so whatever the owner adds to it shows up once the adapter is
     * notified; null counts as an empty list.
     */
    List<ServiceReportItems> serviceReportItems;

    public ServiceReportCardAdapter(Context context, List<ServiceReportItems> serviceReportItems) {
        this.context = context;
        this.serviceReportItems = serviceReportItems;
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of throwing.
        if (serviceReportItems == null){

            return 0;
        }
        return serviceReportItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Declared final so that both click listeners capture this row's data rather than the
        // position.
        final ServiceReportItems items = serviceReportItems.get(position);

        holder.tv_id.setText("Report id : "+items.getReport_id());
        holder.tv_payid.setText("Pay id : "+items.getPayid());
        holder.tv_provider.setText("Provider : "+items.getProvider());
        holder.tv_number.setText("Number : "+items.getNumber());
        holder.tv_date.setText("Date : "+items.getCreated_at());
        holder.tv_txn_id.setText("Txn id : "+items.getTxnid());
        holder.tv_amount.setText("TXN Amount : "+items.getAmount());
        holder.tv_opening_balance.setText("OP. Balance : "+items.getOpening_balance());
        holder.tv_profit.setText("Profit : "+items.getProfit());
        holder.tv_total_balance.setText("Current Balance : "+items.getTotal_balance());
        // Status is shown without a label because its colour carries the state.
        holder.tv_status.setText(items.getStatus());
        holder.tv_remark.setText("Remark : "+items.getRemark());


        // Matching ignores case, so "SUCCESS" turns green, "Failure" red, "pending" orange and
        // "Refund" blue; any other value keeps the layout's text colour.
        if (!items.getStatus().equals("")){
            if (items.getStatus().equalsIgnoreCase("success")){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            }else if (items.getStatus().equalsIgnoreCase("failure")){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            }else if (items.getStatus().equalsIgnoreCase("pending")){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.orange));
            }else if (items.getStatus().equalsIgnoreCase("refund")){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.blue));
            }

        }

        holder.tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat screen gets the row's id under the "report_id" extra.
                Intent intent = new Intent(context, Chat.class);
                intent.putExtra("report_id", items.getReport_id());
                context.startActivity(intent);

            }
        });

        // The view action casts the context to ServiceReport, so the adapter can only be used from
        // that activity.
        holder.tv_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ServiceReport)context).mShowDetails(items.getReport_id(),items.getNumber(),items.getCreated_at(),items.getAmount(),items.getProvider(),items.getStatus());

            }
        });

        // Keeps this holder out of RecyclerView's reuse pool, so a status colour set here cannot
        // carry over to another row.
        holder.setIsRecyclable(false);

        // Reaching the last row loads the next page, unless the previous page came back empty
        if (position==serviceReportItems.size()-1){

            // With 20 rows, binding position 19 calls mCallNextPage; binding that row again while
            // the flag is still false calls it again.
            if (!ServiceReport.last_array_empty)
            ((ServiceReport) context).mCallNextPage();

        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view is inflated against the parent but not attached, because RecyclerView attaches
        // it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.service_report_item_layout,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{

        /**
         * These views are looked up once when the holder is created, not on every bind.
         */
        TextView tv_id, tv_payid, tv_provider, tv_number, tv_date, tv_txn_id, tv_opening_balance, tv_amount, tv_profit, tv_total_balance, tv_status, tv_remark, tv_reply, tv_view;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_id = itemView.findViewById(R.id.tv_id);
            tv_payid = itemView.findViewById(R.id.tv_payid);
            tv_provider = itemView.findViewById(R.id.tv_provider);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_txn_id = itemView.findViewById(R.id.tv_txn_id);
            tv_opening_balance = itemView.findViewById(R.id.tv_opening_balance);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_profit = itemView.findViewById(R.id.tv_profit);
            tv_total_balance = itemView.findViewById(R.id.tv_total_balance);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_reply = itemView.findViewById(R.id.tv_reply);
            tv_view = itemView.findViewById(R.id.tv_view);

        }
    }
}
