/*
 * Binds transaction report rows into a RecyclerView, opens a receipt screen when a row is tapped,
 * and lets the user file a complaint about a row. Binding the last row asks the hosting
 * BBPSReports activity for the next page unless its last_array_empty flag is set, so the context
 * must be that activity. A complaint runs in order. The row's button opens the remark dialog
 * through mCustome and copies that row's id, transaction number, number and amount into shared
 * fields. Submit then hands those fields to mSubmitComplant, which posts them with the stored
 * credentials and opens Review_Activity for a recognised status.
 */
package com.pe.rupees.Bbpssetails.BBPReportDetails;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.pe.rupees.AEPSICICI.ReceiptTest;
import com.pe.rupees.BaseURL.BaseURL;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Reports.Recharge_Reports_Item;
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

public class BBPSReportCardAdapter extends RecyclerView.Adapter<BBPSReportCardAdapter.ViewHolder> {

    Context context;
    ProgressDialog dialog;
    List<Recharge_Reports_Item> recharge_reports_items;
    /**
     * Tracks the current complaint dialog; mCustome replaces it, and onPostExecute dismisses it
     * after a recognised server status.
     */
    AlertDialog alertDialog;
    /**
     * Shared by all rows: the complaint button overwrites report_id, txnid, number and amount with
     * the tapped row's values, and Submit reads them later; credentials are filled in
     * onCreateViewHolder.
     */
    String username, password, report_id, txnid, number, amount, user_id;

    public BBPSReportCardAdapter(Context context, List<Recharge_Reports_Item> recharge_reports_items) {
        this.recharge_reports_items = recharge_reports_items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows instead of throwing.
        if (recharge_reports_items == null) {
            return 0;
        }
        return recharge_reports_items.size();
    }

    @Override
    public BBPSReportCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recharge_report_items, parent, false);
        BBPSReportCardAdapter.ViewHolder viewHolder = new BBPSReportCardAdapter.ViewHolder(view);

        // Credentials are reread each time a holder is created. A complaint button exists only
        // after a holder has been created, so these fields are set before any submit.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        user_id = sharedPreferences.getString("user_id", "");
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(BBPSReportCardAdapter.ViewHolder holder, final int position) {

        final Recharge_Reports_Item item = recharge_reports_items.get(position);

        holder.textview_txnno.setText("Txn no  " + item.getTxnno());
        holder.textview_number.setText("Number  " + item.getNumber());
        holder.textview_company.setText("Provider : " + item.getCompany());
        holder.textview_opening_balance.setText("Opening Balance : " + item.getOpening_bal());
        holder.textview_balance.setText("Closing Balance : " + item.getBalance());
        holder.textview_report_id.setVisibility(View.VISIBLE);
        holder.textview_report_id.setText("Order Id : " + item.getId());

        // Rows with service id "14" get different balance and company labels, and the same id
        // sends row taps to ReceiptTest in the ViewHolder.
        if (item.getService_id().equalsIgnoreCase("14")) {
            holder.textview_balance.setText("AEPS Balance : " + item.getBalance());
            holder.textview_company.setText("Service : " + item.getCompany());
        }

        holder.textview_date.setText("Date : " + item.getDate());
        holder.textview_amount.setText("Amount : " + item.getAmount());
        holder.textview_profit.setText("Profit : " + item.getProfit());

        // Status matching ignores case. Success and credit share one color, failure and fail share
        // another, and any other status keeps the layout's default color.
        if (item.getStatus().equalsIgnoreCase("success")) {
            holder.textview_status.setText(item.getStatus());
            holder.textview_status.setTextColor(Color.parseColor("#008000"));
        } else if (item.getStatus().equalsIgnoreCase("credit")) {
            holder.textview_status.setText(item.getStatus());
            holder.textview_status.setTextColor(Color.parseColor("#008000"));
        } else if (item.getStatus().equalsIgnoreCase("failure") || item.getStatus().equalsIgnoreCase("fail")) {
            holder.textview_status.setText(item.getStatus());
            holder.textview_status.setTextColor(Color.parseColor("#FFD92E1B"));
        } else {
            holder.textview_status.setText(item.getStatus());
        }

        holder.button_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCustome runs before the fields below are assigned, but they are read only when
                // Submit is pressed, so by then they hold this row's values.
                mCustome();

                report_id = item.getId();
                txnid = item.getTxnno();
                number = item.getNumber();
                amount = item.getAmount();
            }
        });

        // The holder is not reused for other positions, so a status color set here cannot carry
        // over to a row with a different status.
        holder.setIsRecyclable(false);
        // Load the next page once the last row is bound
        if (position == (recharge_reports_items.size() - 1)) {
            // This runs on every bind of the last position, so this flag stops repeated page
            // requests.
            if (!BBPSReports.last_array_empty) {
                ((BBPSReports)context).mCallNextPage();
            }
        }
    }

    /**
     * Replaces the list reference instead of appending, so the list passed in becomes the whole
     * data set, and every row is rebound.
     */
    public void UpdateList(List<Recharge_Reports_Item> item) {
        this.recharge_reports_items = item;
        notifyDataSetChanged();
    }


    /**
     * Caches one row's views and owns the tap handler that opens a receipt for that row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textview_txnno;
        TextView textview_number;
        TextView textview_company;
        TextView textview_opening_balance;
        TextView textview_amount, textview_profit, textview_status, textview_balance, textview_date;
        TextView textview_report_id;
        Button button_complaint;

        public ViewHolder(View v) {
            super(v);
            textview_txnno = v.findViewById(R.id.textview_txnno);
            textview_number = v.findViewById(R.id.textview_number);
            textview_company = v.findViewById(R.id.textview_company);
            textview_balance = v.findViewById(R.id.textview_balance);
            textview_date = v.findViewById(R.id.textview_date);
            textview_amount = v.findViewById(R.id.textview_amount);
            textview_profit = v.findViewById(R.id.textview_profit);
            textview_status = v.findViewById(R.id.textview_status);
            textview_opening_balance = v.findViewById(R.id.textview_opening_balance);
            button_complaint = v.findViewById(R.id.button_complaint);
            // The order id written in onBindViewHolder goes to the view with id textview_product.
            textview_report_id = v.findViewById(R.id.textview_product);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the tapped row is used even if
                    // positions changed after binding.
                    Recharge_Reports_Item items = recharge_reports_items.get(getAdapterPosition());

                    if (recharge_reports_items.get(getAdapterPosition()).getService_id().equalsIgnoreCase("14")) {
                        JSONObject data = null;
                        try {
                            // data exists before the puts, so if one throws it keeps the pairs
                            // already added, and "" + data below sends its JSON text; message and
                            // status both carry the item's status.
                            data = new JSONObject();
                            data.put("amount", items.getAmount());
                            data.put("order_id", items.getId());
                            data.put("utr", items.getTxnno());
                            data.put("balance", items.getBalance());
                            data.put("message", items.getStatus());
                            data.put("status", items.getStatus());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(context, ReceiptTest.class);
                        intent.putExtra("data", "" + data);
                        intent.putExtra("bank", items.getBank());
                        intent.putExtra("ip", items.getIp_address());
                        intent.putExtra("number", "N/A");
                        intent.putExtra("aadhaar", items.getAadhar_number());

                        // contains is case-sensitive and checked in order, so a company containing
                        // both "with" and "enquiry" is labelled Cash Withdrawal, and one matching
                        // none leaves the service extra unset.
                        if (items.getCompany().contains("with"))
                            intent.putExtra("service", "Cash Withdrawal");
                        else if (items.getCompany().contains("enquiry"))
                            intent.putExtra("service", "Balance Enquiry");
                        else if (items.getCompany().contains("aadhaar"))
                            intent.putExtra("service", "Aadhaar Pay");

                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, RechargeReceipt.class);
                        intent.putExtra("activity", "recharge");
                        intent.putExtra("activitytype", "bbps");
                        // Quantity is passed only for service id "12"; every other row sends the
                        // whole item serialized under "DATA".
                        if (items.getService_id().equalsIgnoreCase("12")) {
                            intent.putExtra("quantity", items.getQuantity());
                        }

                        intent.putExtra("service", recharge_reports_items.get(getAdapterPosition()).getService_id());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", recharge_reports_items.get(getAdapterPosition()));
                        intent.putExtras(bundle);

                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Builds a dialog that back presses and outside taps cannot close. Cancel dismisses it, a
     * recognised server status dismisses it in onPostExecute, and any other reply leaves it open
     * so the user can resubmit.
     */
    protected void mCustome() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.custome_alert_dialog_complaint, null);

        final EditText edittext_remark = v.findViewById(R.id.edittext_remark);
        Button button_submit = v.findViewById(R.id.button_submit);
        Button button_cancel = v.findViewById(R.id.button_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(v);
        alertDialog = builder.create();

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the remark. The remark is not trimmed, so a
                // remark of only spaces passes the empty check.
                if (DetectConnection.checkInternetConnection(context)) {
                    if (edittext_remark.getText().toString().equals("")) {
                        Toast.makeText(context, "Please enter remark", Toast.LENGTH_SHORT).show();
                    } else {
                        mSubmitComplant(report_id, number, amount, txnid, edittext_remark.getText().toString());
                        Log.e("sending data", report_id + number + txnid);
                    }

                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Posts the complaint on an AsyncTask: a progress dialog on the UI thread, the HTTP POST in
     * the background, and result handling back on the UI thread. The parameters shadow the fields
     * of the same name, while credentials still come from the fields.
     */
    public void mSubmitComplant(final String report_id,
                                final String number,
                                final String amount,
                                final String txnid,
                                final String remark) {

        new AsyncTask<String, String, String>() {

            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stored in the adapter's dialog field, which onPostExecute dismisses.
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public String doInBackground(String... args) {

                try {
                    URL url = new URL(BaseURL.BASEURL + "api/v1/book-complain");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // 40000 ms gives 40 seconds each for connecting and for reading the reply.
                    con.setReadTimeout(40000);
                    con.setConnectTimeout(40000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Uri.Builder only form-encodes the pairs; getEncodedQuery yields name=value
                    // pairs joined by &, so a remark of "late refund" becomes
                    // remark=late%20refund.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("username", username)
                            .appendQueryParameter("password", password)
                            .appendQueryParameter("report_id", report_id)
                            .appendQueryParameter("number", number)
                            .appendQueryParameter("amount", amount)
                            .appendQueryParameter("txnid", txnid)
                            .appendQueryParameter("remark", remark)
                            .appendQueryParameter("user_id", user_id);

                    String query = builder.build().getEncodedQuery();
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();

                    // getResponseCode waits for the reply; non-200 replies are read from the error
                    // stream so the server's JSON body can still be parsed.
                    int response_code = con.getResponseCode();
                    InputStream input;

                    if (response_code == HttpURLConnection.HTTP_OK) {
                        input = con.getInputStream();
                    } else {
                        input = con.getErrorStream();
                    }
                    // an error reply without a body has no error stream: that is a failed request too
                    if (input == null) return null;

                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    // Lines are joined without separators, which JSON parsing does not need.
                    StringBuffer result = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return result.toString();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any exception above ends here, and a null result sends onPostExecute to the
                // generic error alert.
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                // The progress dialog is dismissed before any branch can open another screen or
                // alert.
                dialog.dismiss();

                // Both default to "", so a null reply or unparsable JSON leaves status empty.
                // Example: {"status":"1"} without "message" sets status to "1", then
                // getString("message") throws, so message stays "" and the success branch still
                // runs.
                String status = "";
                String message = "";

                if (s != null) {
                    Log.e("response", s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        status = jsonObject.getString("status");
                        message = jsonObject.getString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // "success" or "1" opens Review_Activity with the server message passed as
                // operator_ref.
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", message);
                    bundle.putString("activity", "complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                } else {
                    // The failure spellings open the same review screen, which receives the status
                    // to tell the two outcomes apart.
                    if (status.equalsIgnoreCase("failure") || status.equalsIgnoreCase("0") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed")) {
                        Intent intent = new Intent(context, Review_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("status", status);
                        bundle.putString("operator_ref", message);
                        bundle.putString("activity", "complaint");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        alertDialog.dismiss();
                    } else {
                        // Any other status, including empty, shows a modal alert and leaves the
                        // complaint dialog open for another try.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Something went wrong");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        }.execute();
    }
}
