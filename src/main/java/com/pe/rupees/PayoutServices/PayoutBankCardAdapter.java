/*
 * Lists saved payout beneficiaries in a RecyclerView and lets the user send an IMPS transfer to
 * one of them. Each row's transfer button opens a custom dialog, held in alertDialog, that
 * collects an amount and a transaction PIN. Connectivity and empty fields are checked before
 * mBankTransfer calls the transfer endpoint, with a progress dialog in the dialog field covering
 * the request. On a success status the input dialog closes, RechargeReceipt opens with the
 * beneficiary, amount and remaining balance, and the host activity finishes. Any other result
 * shows the server message, or a generic one, in an alert while the input dialog stays open.
 */
package com.pe.rupees.PayoutServices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.TRansactionPINDetails.TransactionPIN;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutBankCardAdapter extends RecyclerView.Adapter<PayoutBankCardAdapter.ViewHolder> {

    /**
     * Used for inflating, dialogs and starting activities; mBankTransfer casts it to Activity to
     * finish the host, so it must be one.
     */
    Context context;
    List<PayoutBankListItem> payoutBankListItems;
    /**
     * The open transfer dialog. Each call to mShowTransferDialog replaces it, and mBankTransfer
     * dismisses it only on success.
     */
    AlertDialog alertDialog;
    ProgressDialog dialog;

    public PayoutBankCardAdapter(Context context, List<PayoutBankListItem> payoutBankListItems) {
        this.context = context;
        this.payoutBankListItems = payoutBankListItems;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return payoutBankListItems == null ? 0 : payoutBankListItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.payout_bank_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by the click listener below; the listener is set again on every bind, so a
        // recycled holder always transfers to its current item.
        final PayoutBankListItem item = payoutBankListItems.get(position);
        holder.tv_name.setText(item.getName());
        holder.tv_account.setText("A/C : " + item.getAccount());
        holder.tv_bank.setText(item.getBank_name());
        holder.tv_ifsc.setText("IFSC : " + item.getIfsc());
        holder.button_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowTransferDialog(item);
            }
        });
    }

    protected void mShowTransferDialog(final PayoutBankListItem item) {
        // Inflated with no parent because the AlertDialog, not a view group, hosts it.
        View promptView = LayoutInflater.from(context).inflate(R.layout.custome_alert_dialog_payout_normal_wallet_transfer, null);
        ((TextView) promptView.findViewById(R.id.textview_title)).setText("Bank Transfer (IMPS)");
        ((TextView) promptView.findViewById(R.id.textview_name)).setText(item.getName() + " - " + item.getAccount());
        final EditText edittext_amount = promptView.findViewById(R.id.edittext_amount);
        final EditText ed_transaction_pin = promptView.findViewById(R.id.ed_transaction_pin);
        promptView.findViewById(R.id.tv_generate_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PIN screen on top; the transfer dialog is not dismissed here.
                context.startActivity(new Intent(context, TransactionPIN.class));
            }
        });
        // Not cancelable, so back or outside taps do not close it; only button_cancel or a
        // successful transfer does.
        alertDialog = new AlertDialog.Builder(context).setView(promptView).setCancelable(false).create();
        promptView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        promptView.findViewById(R.id.button_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DetectConnection.checkInternetConnection(context)) {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (edittext_amount.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter transfer amount", Toast.LENGTH_SHORT).show();
                } else if (ed_transaction_pin.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter Transaction PIN", Toast.LENGTH_SHORT).show();
                } else {
                    mBankTransfer(item, edittext_amount.getText().toString(), ed_transaction_pin.getText().toString());
                }
            }
        });
        alertDialog.show();
    }

    protected void mBankTransfer(final PayoutBankListItem item, final String amount, String pin) {
        // The beneficiary is identified only by account number; the bank name and IFSC shown in
        // the row are not sent.
        String url = Uri.parse("https://api.payout-service.example/api/v1/payout-transfer").buildUpon()
                .appendQueryParameter("username", SharePrefManager.getInstance(context).mGetUsername())
                .appendQueryParameter("password", SharePrefManager.getInstance(context).getPassword())
                .appendQueryParameter("account_number", item.getAccount())
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("transaction_pin", pin)
                .build().toString();
        new CallResAPIGetMethod(context, url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // Fallback for a body that is not JSON or has no message.
                String message = "Something went wrong";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    message = jsonObject.getString("message");
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        // Read before any UI change, so a success reply without details falls
                        // through to the alert with the server message.
                        JSONObject details = jsonObject.getJSONObject("details");
                        // Closed only on success; on failure it stays open so the amount or PIN
                        // can be corrected and sent again.
                        alertDialog.dismiss();
                        Intent intent = new Intent(context, RechargeReceipt.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "success");
                        bundle.putString("message", message);
                        bundle.putString("title", "Payout");
                        bundle.putString("provider", item.getBank_name());
                        bundle.putString("number", item.getAccount());
                        bundle.putString("amount", amount);
                        bundle.putString("activity", "rr");
                        bundle.putString("service", "23");
                        // optString leaves remaining empty when the reply has no
                        // remaining_balance, instead of throwing.
                        bundle.putString("remaining", details.optString("remaining_balance"));
                        bundle.putString("jsondata", "" + details);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null listener on the positive button just closes the alert.
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Ok", null).show();
            }
        }.execute();
    }

    /**
     * Looks up a row's views once per inflated row, so onBindViewHolder only sets text and the
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_account, tv_bank, tv_ifsc;
        Button button_transfer;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_account = itemView.findViewById(R.id.tv_account);
            tv_bank = itemView.findViewById(R.id.tv_bank);
            tv_ifsc = itemView.findViewById(R.id.tv_ifsc);
            button_transfer = itemView.findViewById(R.id.button_transfer);
        }
    }
}
