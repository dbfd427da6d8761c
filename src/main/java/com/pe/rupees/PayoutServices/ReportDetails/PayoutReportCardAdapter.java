/*
 * Binds payout records to cards and drives two actions per card. Tapping a card opens a receipt
 * screen with the whole record, account extras and a channel code taken from the payment mode. The
 * complaint button opens a remark dialog and copies the row's id, txnid, account number and amount
 * into adapter fields, which the submit step later posts. The posted form also includes the
 * username and password read from the "user" preferences when holders are created. The server's
 * reply sends recognised success or failure statuses to a review screen and shows a generic alert
 * for anything else.
 */
package com.pe.rupees.PayoutServices.ReportDetails;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Review_Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutReportCardAdapter extends RecyclerView.Adapter<PayoutReportCardAdapter.ViewHolder> {

    Context context;
    List<PayoutReportItems> payoutReportItems;
    /**
     * username and password are filled in onCreateViewHolder. The other four fields are
     * overwritten by each complaint-button click, so they always describe the most recently tapped
     * row.
     */
    String username, password, report_id, txnid, number, amount;
    /**
     * The most recently opened complaint dialog; the cancel button closes it, and so does a
     * recognised submit result.
     */
    AlertDialog alertDialog;
    /**
     * Progress shown while a complaint is being posted.
     */
    ProgressDialog dialog;

    public PayoutReportCardAdapter(Context context, List<PayoutReportItems> payoutReportItems) {
        this.context = context;
        this.payoutReportItems = payoutReportItems;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (payoutReportItems == null)
            return 0;
        else return payoutReportItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click listener below captures this row object; each bind sets a new listener, so a
        // recycled holder always acts on the row it currently shows.
        PayoutReportItems payoutReportItems1 = payoutReportItems.get(position);

        holder.tv_amount.setText("Amount : Rs " + payoutReportItems1.getAmount());
        holder.tv_number.setText("Number " + payoutReportItems1.getNumber());
        holder.tv_txnid.setText("TXN Id : " + payoutReportItems1.getTxnid());
        holder.tv_order_id.setText("Order Id : " + payoutReportItems1.getId());
        holder.tv_provider.setText("Provider : " + payoutReportItems1.getProvider());
        holder.tv_date.setText("Date : " + payoutReportItems1.getDate());
        holder.tv_commission.setText("Commission : " + payoutReportItems1.getCommisson());
        holder.tv_opening_balance.setText("OP : Rs " + payoutReportItems1.getOpening_bal());
        holder.tv_closing_balance.setText("CL : Rs " + payoutReportItems1.getTotal_balance());

        holder.tv_status.setText(payoutReportItems1.getStatus());
        // Case-insensitive colour mapping: success or credit is green, failure or debit is red,
        // pending is orange, and any other text is blue. For example, "SUCCESS" shows green.
        if (payoutReportItems1.getStatus().equalsIgnoreCase("success") || payoutReportItems1.getStatus().equalsIgnoreCase("credit")) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (payoutReportItems1.getStatus().equalsIgnoreCase("failure") || payoutReportItems1.getStatus().equalsIgnoreCase("debit")) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (payoutReportItems1.getStatus().equalsIgnoreCase("pending")) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.blue));
        }


        holder.button_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, but its submit button can only be pressed after this
                // click handler returns, so the four fields below are set in time.
                mCustome();

                report_id = payoutReportItems1.getId();
                txnid = payoutReportItems1.getTxnid();
                // The complaint's "number" is the account number, not the record's number field.
                number = payoutReportItems1.getAccount_number();
                amount = payoutReportItems1.getAmount();
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.payout_report_item_layout, viewGroup, false);

        // Get username and password from SharedPreference
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");

        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_number, tv_amount, tv_txnid, tv_order_id, tv_provider, tv_date,
                tv_opening_balance, tv_closing_balance, tv_commission, tv_status;
        /**
         * Per-holder value, recomputed on each tap before it is put into the intent.
         */
        String channel = "";

        Button button_complaint;

        ViewHolder(View itemView) {
            super(itemView);

            tv_number = itemView.findViewById(R.id.tv_number);
            tv_txnid = itemView.findViewById(R.id.tv_txnid);
            tv_provider = itemView.findViewById(R.id.tv_provider);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_commission = itemView.findViewById(R.id.tv_commission);
            tv_opening_balance = itemView.findViewById(R.id.tv_opening_balance);
            tv_closing_balance = itemView.findViewById(R.id.tv_closing_balance);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);

            button_complaint = itemView.findViewById(R.id.button_complaint);

            // Set once per holder; getAdapterPosition is looked up at tap time so the row
            // currently bound to this holder is used.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, RechargeReceipt.class);
                    intent.putExtra("activity", "payout");
                    intent.putExtra("service", "23");


                    // Check if Account number is there or not
                    if (!payoutReportItems.get(getAdapterPosition()).getAccount_number().equals("")) {
                        intent.putExtra("account", payoutReportItems.get(getAdapterPosition()).getAccount_number());
                        intent.putExtra("bank", payoutReportItems.get(getAdapterPosition()).getBank_name());
                        intent.putExtra("holder", payoutReportItems.get(getAdapterPosition()).getHolder_name());
                        intent.putExtra("ifsc", payoutReportItems.get(getAdapterPosition()).getIfsc_code());
                    }

                    // The payment mode is matched case-insensitively: "IMPS" gives channel "2",
                    // and any other mode, such as "NEFT", gives "1".
                    if (payoutReportItems.get(getAdapterPosition()).getPayment_mode().equalsIgnoreCase("imps")) {
                        channel = "2";
                    } else {
                        channel = "1";
                    }
                    intent.putExtra("channel", channel);

                    Bundle bundle = new Bundle();
                    // putSerializable takes a Serializable, so PayoutReportItems must implement it
                    // for the whole record to travel in the bundle.
                    bundle.putSerializable("DATA", payoutReportItems.get(getAdapterPosition()));
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

        }
    }


    protected void mCustome() {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.custome_alert_dialog_complaint, null);

        EditText edittext_remark = dialogView.findViewById(R.id.edittext_remark);
        Button button_submit = dialogView.findViewById(R.id.button_submit);
        Button button_cancel = dialogView.findViewById(R.id.button_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the cancel button or a recognised submit result closes it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog = builder.create();


        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at submit time, not when the dialog opens.
                if (DetectConnection.checkInternetConnection(context)) {

                    // Only a completely empty remark is rejected; a remark of one space passes.
                    if (edittext_remark.getText().toString().equals("")) {
                        Toast toast = Toast.makeText(context, "Please enter remark", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        // Passes the row fields stored by the last complaint-button click.
                        mSubmitComplant(report_id, number, amount, txnid, edittext_remark.getText().toString());
                    }

                } else {
                    Toast toast = Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

    }


    /**
     * The parameters shadow the same-named fields; username and password still come from the
     * fields set in onCreateViewHolder.
     */
    public void mSubmitComplant(String report_id, String number, String
            amount, String txnid, String remark) {

        new AsyncTask<String, String, String>() {

            HttpURLConnection urlConnection;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public String doInBackground(String... args) {
                try {
                    URL url = new URL("https://api.payments.example/api/v1/book-complain");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // The connect and read limits are 40 seconds each.
                    con.setReadTimeout(40000);
                    con.setConnectTimeout(40000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Sending Data
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("username", username)
                            .appendQueryParameter("password", password)
                            .appendQueryParameter("report_id", report_id)
                            .appendQueryParameter("number", number)
                            .appendQueryParameter("amount", amount)
                            .appendQueryParameter("txnid", txnid)
                            .appendQueryParameter("remark", remark);

                    // A builder with no scheme or path yields only the query string, sent as a
                    // form body, e.g. "username=u&...&remark=late%20payment".
                    String query = builder.build().getEncodedQuery();

                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();

                    // Reading the response code completes the request. A non-200 reply is read
                    // from the error stream, so a 500 with a JSON body is still parsed below.
                    int response_code = con.getResponseCode();
                    InputStream inputStream;
                    if (response_code == HttpURLConnection.HTTP_OK) {
                        inputStream = con.getInputStream();
                    } else {
                        inputStream = con.getErrorStream();
                    }
                    // an error reply without a body has no error stream: that is a failed request too
                    if (inputStream == null) return null;

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buffer = new StringBuffer();

                    String lineOfText = "";
                    // readLine strips line breaks, so a multi-line body is joined into one line.
                    while ((lineOfText = reader.readLine()) != null) {
                        buffer.append(lineOfText);
                    }

                    return buffer.toString();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }


            @Override
            public void onPostExecute(String result) {
                // Dismissed on every path, including a null result.
                dialog.dismiss();

                String status = "", message = "";

                // A failed request yields null; treat it as an empty response
                if (result == null) {
                    // new JSONObject("") throws, so status stays empty and the flow falls through
                    // to the generic alert.
                    result = "";
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is assigned before message is read, so a reply with "status" but no
                    // "message" still routes by status, with an empty message.
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // "success" and "1" (any case) open the review screen. The failure branch opens
                // the same screen with the same extras; only the status value passed along
                // differs.
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", message);
                    bundle.putString("activity", "complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // The complaint dialog is closed only after the review screen is launched.
                    alertDialog.dismiss();
                } else if (status.equalsIgnoreCase("failure") || status.equalsIgnoreCase("0") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed")) {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", message);
                    bundle.putString("activity", "complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                } else {
                    // Any other status, including an empty one, shows this alert; the complaint
                    // dialog stays open so the remark can be submitted again.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    builder1.setMessage("Something went wrong");
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.setCancelable(false);
                    alert11.show();
                }

            }
        }.execute();
    }

}
