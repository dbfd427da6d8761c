/*
 * Binds Money_Transfer_Items rows into recharge-report cards, labelling each amount and balance
 * and coloring the status text. Binding the final position is the paging trigger: it calls the
 * host's mCallNextPage unless the host's static last_array_empty flag says the last page came back
 * empty. A tap serializes the whole row into the RechargeReceipt intent. UpdateList swaps the list
 * reference and redraws every card.
 */
package com.pe.rupees.Reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;

import java.util.List;

/** The account statement's rows; the last row asks the host for the next page, a tap opens the receipt. */
public class Account_Statement_CardAdapter extends RecyclerView.Adapter<Account_Statement_CardAdapter.ViewHolder> {

    /**
     * A null list counts as zero rows in getItemCount, so nothing binds and no next page is asked
     * for.
     */
    List<? extends Money_Transfer_Items> items;
    protected Context context;

    public Account_Statement_CardAdapter(Context context, List<? extends Money_Transfer_Items> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_report_items, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Money_Transfer_Items item = items.get(position);
        holder.textview_txnno.setText("Txn no  " + item.getTxnid());
        holder.textview_number.setText("Number  " + item.getMobile());
        holder.textview_company.setText("Product : " + item.getProduct());
        holder.textview_date.setText("Date : " + item.getDate());
        holder.textview_amount.setText("Debit : " + item.getDebit());
        holder.textview_opening_balance.setText("Opening Balance : " + item.getOpening_bal());
        holder.textview_balance.setText("Closing Balance : " + item.getBalance());
        holder.textview_profit.setText("Charge : " + item.getCharge());
        holder.textview_status.setText(item.getStatus());
        // Green for success or credit and red for failure or fail, in any letter case; any other
        // status, such as pending, keeps whatever color the view already has.
        if (item.getStatus().equalsIgnoreCase("success") || item.getStatus().equalsIgnoreCase("credit")) {
            holder.textview_status.setTextColor(Color.parseColor("#008000"));
        } else if (item.getStatus().equalsIgnoreCase("failure") || item.getStatus().equalsIgnoreCase("fail")) {
            holder.textview_status.setTextColor(Color.parseColor("#FFD92E1B"));
        }
        holder.itemView.setOnClickListener(v -> mOpen(item));
        // Holders are not reused, because a reused holder could carry the green or red of another
        // row onto a status that neither branch colors.
        holder.setIsRecyclable(false);
        // With 20 rows, binding position 19 asks for the next page; a list short enough to show
        // its last row at once asks as soon as it is drawn.
        if (position == items.size() - 1) {
            mCallNextPage();
        }
    }

    /** The row's receipt. */
    protected void mOpen(Money_Transfer_Items item) {
        Intent intent = new Intent(context, RechargeReceipt.class);
        // The receipt gets the source screen "statement", the row's ip and service id as separate
        // extras, and the whole row under "DATA" as a Serializable.
        intent.putExtra("activity", "statement");
        intent.putExtra("ip", item.getIp_address());
        intent.putExtra("service", item.getService_id());
        intent.putExtra("DATA", item);
        context.startActivity(intent);
    }

    /** Reached the last row: the host's next page, unless it had none. */
    protected void mCallNextPage() {
        // The cast means the adapter's context must be an Account_Statement.
        if (!Account_Statement.last_array_empty) {
            ((Account_Statement) context).mCallNextPage();
        }
    }

    public void UpdateList(List<? extends Money_Transfer_Items> list) {
        // The list is kept by reference, not copied, so later changes to it show only after
        // another notify.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textview_txnno, textview_number, textview_company, textview_date, textview_amount;
        TextView textview_opening_balance, textview_balance, textview_profit, textview_status;

        public ViewHolder(View view) {
            super(view);
            textview_txnno = view.findViewById(R.id.textview_txnno);
            textview_number = view.findViewById(R.id.textview_number);
            textview_company = view.findViewById(R.id.textview_company);
            textview_date = view.findViewById(R.id.textview_date);
            textview_amount = view.findViewById(R.id.textview_amount);
            textview_opening_balance = view.findViewById(R.id.textview_opening_balance);
            textview_balance = view.findViewById(R.id.textview_balance);
            textview_profit = view.findViewById(R.id.textview_profit);
            textview_status = view.findViewById(R.id.textview_status);
            // Statement cards share the recharge report layout but hide its complaint button.
            view.findViewById(R.id.button_complaint).setVisibility(View.GONE);
        }
    }
}
