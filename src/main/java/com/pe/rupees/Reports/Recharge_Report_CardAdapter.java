/*
 * Shows a list of transaction report rows in a RecyclerView, colours each row's status, opens a
 * receipt screen when a row is tapped and lets the user file a complaint against a row. Binding
 * the last row asks the hosting screen for the next page unless that screen's static flag says the
 * previous page came back empty. A complaint tap copies the row's id, transaction number, number
 * and amount into adapter fields and opens a dialog. Submitting that dialog posts those fields,
 * the remark and the stored login values as a form on a background task, and the JSON reply's
 * status decides whether a review screen opens or an error dialog appears.
 */
package com.pe.rupees.Reports;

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

public class Recharge_Report_CardAdapter extends RecyclerView.Adapter<Recharge_Report_CardAdapter.ViewHolder> {

    /**
     * Backing list, used as given rather than copied; it may be null, in which case getItemCount
     * reports 0 rows.
     */
    List<Recharge_Reports_Item> recharge_reports_items;
    Context context;
    /**
     * Progress dialog for a complaint submit; it is created in onPreExecute and dismissed in
     * onPostExecute of the same task.
     */
    ProgressDialog dialog;
    /**
     * The complaint dialog is kept in a field so the reply handler can dismiss it after a success
     * or failure reply.
     */
    AlertDialog alertDialog;
    /**
     * username, password and user_id come from preferences in onCreateViewHolder; the other four
     * hold the row whose complaint button was tapped last, and one set serves all rows, so each
     * tap overwrites the previous row's values.
     */
    String username, password, user_id, report_id, number, amount, txnid;


    /**
     * context must be a Recharge_reports activity, because onBindViewHolder casts it to that type
     * to request the next page and a different context would throw ClassCastException there.
     */
    public Recharge_Report_CardAdapter(Context context, List<Recharge_Reports_Item> recharge_reports_items) {
        this.recharge_reports_items = recharge_reports_items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mview = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recharge_report_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(mview);

        // Login values are re-read from the "user" preferences whenever a holder is created, so
        // they are set before any row, and with it any complaint button, exists; missing keys
        // become empty strings.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        user_id = sharedPreferences.getString("user_id", "");

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Recharge_Reports_Item item = recharge_reports_items.get(position);

        holder.textview_txnno.setText("Txn no  " + item.getTxnno());
        holder.textview_number.setText("Number  " + item.getNumber());
        holder.textview_company.setText("Provider : " + item.getCompany());

        holder.textview_opening_balance.setText("Opening Balance : " + item.getOpening_bal());
        holder.textview_balance.setText("Closing Balance : " + item.getBalance());

        holder.textview_report_id.setVisibility(View.VISIBLE);
        holder.textview_report_id.setText("Order Id : " + item.getId());

        // Service id 14 is an AEPS transaction
        if (item.getService_id().equalsIgnoreCase("14")) {
            holder.textview_balance.setText("AEPS Balance : " + item.getBalance());
            holder.textview_company.setText("Service : " + item.getCompany());
        }

        holder.textview_date.setText("Date : " + item.getDate());
        holder.textview_amount.setText("Amount : " + item.getAmount());
        holder.textview_profit.setText("Profit : " + item.getProfit());

        // Status matching ignores case: "success" and "credit" turn green, "failure" and "fail"
        // turn red, and any other status keeps the layout's default colour.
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
                // The dialog is shown before the row values are copied; this still works because
                // the submit button reads the fields only when pressed, after this handler has
                // finished.
                mCustome();
                report_id = item.getId();
                txnid = item.getTxnno();
                number = item.getNumber();
                amount = item.getAmount();

            }
        });

        // A holder marked non-recyclable is not reused for another row, so a colour or listener
        // set here cannot carry over to a row whose status falls to the plain else branch.
        holder.setIsRecyclable(false);

        // Load the next page once the last item is shown
        if (position == recharge_reports_items.size() - 1) {
            if (!Recharge_reports.last_array_empty) {
                ((Recharge_reports) context).mCallNextPage();
            }
        }
    }

    /**
     * Swaps in a new list reference and redraws every row; passing null empties the view because
     * getItemCount treats null as 0 rows.
     */
    public void UpdateList(List<Recharge_Reports_Item> item) {
        recharge_reports_items = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {


        if (recharge_reports_items == null) {
            return 0;
        } else {
            return recharge_reports_items.size();
        }
    }

    /**
     * Caches one row's views; its own click handler opens a receipt for whichever item the holder
     * is bound to at the moment of the click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView textview_txnno, textview_number, textview_company, textview_balance;
        TextView textview_date, textview_amount, textview_profit, textview_status, textview_opening_balance;
        TextView textview_report_id;
        Button button_complaint;

        public ViewHolder(View view) {
            super(view);

            textview_txnno = view.findViewById(R.id.textview_txnno);
            textview_number = view.findViewById(R.id.textview_number);
            textview_company = view.findViewById(R.id.textview_company);
            textview_balance = view.findViewById(R.id.textview_balance);
            textview_date = view.findViewById(R.id.textview_date);
            textview_amount = view.findViewById(R.id.textview_amount);
            textview_profit = view.findViewById(R.id.textview_profit);
            textview_status = view.findViewById(R.id.textview_status);
            textview_opening_balance = view.findViewById(R.id.textview_opening_balance);
            button_complaint = view.findViewById(R.id.button_complaint);
            textview_report_id = view.findViewById(R.id.textview_product);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at click time, so the tapped row's current item
                    // is used rather than the one from when the holder was built.
                    final Recharge_Reports_Item items = recharge_reports_items.get(ViewHolder.this.getAdapterPosition());

                    if (recharge_reports_items.get(ViewHolder.this.getAdapterPosition()).getService_id().equalsIgnoreCase("14")) {

                        // The row's status fills both the "message" and "status" keys; the object
                        // is then passed to the receipt screen as its JSON text through string
                        // concatenation.
                        JSONObject data = null;

                        try {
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
                        intent.putExtra("ip",items.getIp_address());
                        intent.putExtra("number", "N/A");
                        intent.putExtra("aadhaar", items.getAadhar_number());

                        // The service label is picked by case-sensitive substring of the company
                        // name, first match winning: "Cash withdrawal" contains "with" and becomes
                        // "Cash Withdrawal", while a name containing none of the three words adds
                        // no "service" extra.
                        if (items.getCompany().contains("with")) {
                            intent.putExtra("service", "Cash Withdrawal");
                        } else if (items.getCompany().contains("enquiry")) {
                            intent.putExtra("service", "Balance Enquiry");
                        } else if (items.getCompany().contains("aadhaar")) {
                            intent.putExtra("service", "Aadhaar Pay");
                        }

                        context.startActivity(intent);


                    } else {

                        // For other services the whole item travels serialized under "DATA", and
                        // the raw service id goes in "service"; only service id "12" also sends a
                        // quantity.
                        Intent intent = new Intent(context, RechargeReceipt.class);
                        intent.putExtra("activity", "recharge");
                        intent.putExtra("ip", items.getIp_address());

                        if(items.getService_id().equalsIgnoreCase("12")){
                            intent.putExtra("quantity", items.getQuantity());
                        }

                        intent.putExtra("service", recharge_reports_items.get(ViewHolder.this.getAdapterPosition()).getService_id());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", recharge_reports_items.get(ViewHolder.this.getAdapterPosition()));
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }

                }
            });


        }


    }

    /**
     * Builds a dialog from the complaint layout that back press and outside taps cannot close, so
     * it ends only through Cancel or a success or failure reply; each call replaces the
     * alertDialog field.
     */
    protected void mCustome() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custome_alert_dialog_complaint, null);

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

                // Connectivity is checked before the remark; a remark made only of spaces is not
                // equal to "" and so is accepted.
                if (DetectConnection.checkInternetConnection(context)) {


                    if (edittext_remark.getText().toString().equals("")) {

                        Toast.makeText(context, "Please enter remark", Toast.LENGTH_SHORT).show();
                    } else {

                        // report_id, number, amount and txnid here are the adapter fields filled
                        // by the latest complaint tap.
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
     * onPreExecute shows the progress dialog on the UI thread, doInBackground sends the request
     * and returns the raw body or null, and onPostExecute parses it and routes the user.
     */
    public void mSubmitComplant(String report_id, String number, String amount, String txnid, String remark) {


        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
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
            public String doInBackground(String... strings) {

                try {
                    URL url = new URL("https://api.example/api/v1/book-complain");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Connect and read timeouts are 40000 ms each, so a silent server holds the
                    // progress dialog for up to about 40 seconds per phase.
                    con.setReadTimeout(40000);
                    con.setConnectTimeout(40000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoInput(true);
                    con.setDoOutput(true);


                    // Uri.Builder percent-encodes each value and getEncodedQuery returns the
                    // "key=value&key=value" string without a leading "?", for example a remark "no
                    // credit" is sent as "remark=no%20credit".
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
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();


                    InputStream inputStream;

                    // Replies other than 200 are read from the error stream, so a JSON error body
                    // from the server can still be parsed and routed.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = con.getInputStream();
                    } else {
                        inputStream = con.getErrorStream();
                    }
                    // an error reply without a body has no error stream: that is a failed request too
                    if (inputStream == null) return null;


                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuffer sb1 = new StringBuffer();

                    String line;

                    // Lines are joined with no separator; this is harmless for JSON, where line
                    // breaks between tokens carry no meaning.
                    while ((line = br.readLine()) != null) {
                        sb1.append(line);
                    }


                    return sb1.toString();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Any malformed URL, protocol or I/O failure is logged and reported to
                // onPostExecute as null.
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                dialog.dismiss();
                // Status starts empty, so a null reply, unparsable JSON or missing "status" key
                // leaves it "" and leads to the error dialog; if "status" parses but "message" is
                // missing, status keeps its value and message stays "".
                String status = "", message = "";

                Log.e("response", String.valueOf(result));

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                           status = jsonObject.getString("status");
                           message = jsonObject.getString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Success ("success" or "1") and failure ("failure", "0", "fail", "failed") both
                // open the review screen with the same extras, differing only in the status value
                // passed on; only these two branches close the complaint dialog.
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("1")) {

                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", message);
                    bundle.putString("activity", "complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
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

                    // Any other status, including the empty default, shows a generic error and
                    // leaves the complaint dialog open, so the user can press submit again.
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
        };
        // The task takes no parameters; doInBackground reads the values captured from this
        // method's arguments and the adapter's login fields.
        task.execute();


    }


}
