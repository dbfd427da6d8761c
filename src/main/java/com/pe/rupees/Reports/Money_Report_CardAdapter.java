/*
 * Shows money transfer records as cards and offers two actions per card: filing a complaint and
 * opening a receipt. A holder's creation loads the saved username, password and user_id into
 * adapter fields. Clicking a card's complaint button stores that record's ids in more fields and
 * opens a dialog. The dialog's submit hands all of these to mSubmitComplant, whose AsyncTask posts
 * a form and, on a recognised status, opens Review_Activity. Binding the last row asks the hosting
 * Money_Transfer_Reports for the next page while its last_array_empty flag is false, so context
 * must be that activity. Tapping a card builds receipt JSON and opens Receipt.
 */
package com.pe.rupees.Reports;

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
import com.pe.rupees.Review_Activity;
import com.pe.rupees.TransactionRecept.Receipt;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Money_Report_CardAdapter extends RecyclerView.Adapter<Money_Report_CardAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    List<Money_Transfer_Items> money_transfer_items;
    Context context;
    /**
     * The progress dialog is created in onPreExecute and dismissed in onPostExecute, so each
     * request replaces the previous one.
     */
    ProgressDialog dialog;
    /**
     * Holds the complaint dialog last built by mCustome. A recognised server reply or the cancel
     * button dismisses it.
     */
    AlertDialog alertDialog;
    /**
     * The complaint values are set by a card's complaint button, and the credentials by
     * onCreateViewHolder. Any button click therefore comes after at least one holder exists and
     * the credentials are filled.
     */
    String report_id, number, amount, txnid, username, password, user_id;

    public Money_Report_CardAdapter(Context context, List<Money_Transfer_Items> money_transfer_items) {
        this.money_transfer_items = money_transfer_items;
        this.context = context;
    }

    @Override
    public Money_Report_CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_transfer_reports_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);

        // Read again for every new holder. A missing key gives an empty string, which is then
        // posted as is.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        user_id = sharedPreferences.getString("user_id", "");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding relies on getStatus being non-null, since the colour checks below call
        // equalsIgnoreCase on it.
        final Money_Transfer_Items item = money_transfer_items.get(position);
        holder.textview_date.setText("Date : " + item.getDate());
        holder.textview_status.setText(item.getStatus());
        holder.textview_accountno.setText("A/c no : " + item.getAccount());
        holder.textview_bankname.setText("Bank : " + item.getBank());
        holder.textview_txnid.setText("Txn Id : " + item.getTxnid());
        // This id is the one later posted as report_id when a complaint is filed for the card.
        holder.textview_report_id.setText("Order Id : " + item.getId());
        holder.textview_opening_balance.setText("OP : Rs " + item.getOpening_bal());
        holder.textview_debit.setText("Amount : Rs " + item.getDebit());
        holder.textview_charge.setText("Charge : " + item.getCharge());
        holder.textview_remain_balance.setText("CL : Rs " + item.getBalance());
        holder.textview_mobile.setText("Mobile : " + item.getMobile());
        holder.textview_name.setText("Name : " + item.getName());
        holder.textView_ifsc.setText("IFSC : " + item.getIfsc());

        // The dialog is shown before the fields are set. This still works because submitting needs
        // a later click, and by then the fields are set. The values belong to the card clicked
        // last.
        holder.button_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustome();
                report_id = item.getId();
                // The complaint's txnid comes from the record's description, not from getTxnid.
                txnid = item.getDescription();
                number = item.getAccount();
                amount = item.getDebit();
            }
        });

        // Matching ignores case, and both "success" and "credit" are green. Any other status
        // leaves the text colour the layout gives it.
        if (item.getStatus().equalsIgnoreCase("success")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (item.getStatus().equalsIgnoreCase("failure")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (item.getStatus().equalsIgnoreCase("pending")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (item.getStatus().equalsIgnoreCase("refunded")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.dark_blue));
        } else if (item.getStatus().equalsIgnoreCase("credit")) {
            holder.textview_status.setTextColor(context.getResources().getColor(R.color.green));
        }

        // The holder is not reused for another position, so colour set for one record never stays
        // on another.
        holder.setIsRecyclable(false);
        // Load the next page once the last row is shown
        if (position == money_transfer_items.size() - 1 && !Money_Transfer_Reports.last_array_empty) {
            ((Money_Transfer_Reports) context).mCallNextPage();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (money_transfer_items == null) {
            return 0;
        } else {
            return money_transfer_items.size();
        }
    }

    /**
     * Keeps the passed list itself and redraws all rows. Later binds and clicks read positions
     * from this new list.
     */
    public void UpdateList(List<Money_Transfer_Items> item) {
        money_transfer_items = item;
        notifyDataSetChanged();
    }

    /**
     * Builds and shows the complaint dialog. It cannot be cancelled from outside, so only the
     * cancel button or a recognised submit result closes it.
     */
    protected void mCustome() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog attaches the view through setView.
        View dialogView = inflater.inflate(R.layout.custome_alert_dialog_complaint, null);

        final EditText edittext_remark = (EditText) dialogView.findViewById(R.id.edittext_remark);
        Button button_submit = (Button) dialogView.findViewById(R.id.button_submit);
        Button button_cancel = (Button) dialogView.findViewById(R.id.button_cancel);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before the remark. Only an exactly empty remark is
                // refused, so a remark of only spaces is sent.
                if (DetectConnection.checkInternetConnection(context)) {
                    if (edittext_remark.getText().toString().equals("")) {
                        Toast.makeText(context, "Please enter remark", Toast.LENGTH_SHORT).show();
                    } else
                        mSubmitComplant(report_id, number, amount, txnid, edittext_remark.getText().toString());
                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses only the complaint dialog. The stored complaint fields keep their
                // values.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Posts one complaint in the background. The record values come in as parameters, and
     * username, password and user_id are read from the adapter fields.
     */
    public void mSubmitComplant(final String report_id, final String number, final String amount, final String txnid,
                                final String remark) {
        // No arguments are passed to execute, so doInBackground ignores args.
        new AsyncTask<String, String, String>() {
            HttpURLConnection urlConnection;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // setCancelable is called after show, so the back button cannot close the wait
                // dialog while the request runs.
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public String doInBackground(String... args) {

                try {
                    URL url = new URL("https://api.example/api/v1/book-complain");

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Both connecting and reading may each wait up to 40 seconds before throwing,
                    // which ends in a null result.
                    con.setReadTimeout(40000);
                    con.setConnectTimeout(40000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Uri.Builder percent-encodes each value. getEncodedQuery returns the pairs
                    // joined by '&' without a leading '?', which is the form body the Content-Type
                    // declares.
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
                    // Flushing pushes the buffered body to the connection before getResponseCode
                    // is called. Without it, part of the form could stay in the writer and never
                    // be sent.
                    writer.flush();

                    InputStream inputStream;
                    // get stream
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // A 200 reply is read from the input stream. Any other code is read from
                        // the error stream, so a server error body can still be parsed for its
                        // status.
                        inputStream = con.getInputStream();
                    } else {
                        inputStream = con.getErrorStream();
                    }
                    // an error reply without a body has no error stream: that is a failed request too
                    if (inputStream == null) return null;
                    // Decodes with the platform default charset, which on Android is UTF-8.
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    StringBuffer tempResult = new StringBuffer();
                    // Lines are joined without separators. This is harmless for JSON, whose line
                    // breaks are only whitespace.
                    while ((line = br.readLine()) != null) {
                        tempResult.append(line);
                    }

                    return tempResult.toString();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Every caught exception ends here, so onPostExecute sees null for any transport
                // failure.
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // The wait dialog is dismissed before parsing, whatever the outcome.
                dialog.dismiss();

                String status = "", message = "";
                Log.e("response", String.valueOf(result));

                try {
                    // A null result becomes "", which makes JSONObject throw, so status stays ""
                    // and the else branch shows the error alert. If status parses but "message" is
                    // missing, status is kept and message stays "". For example, {"status":"1"}
                    // opens Review_Activity with an empty operator_ref.
                    JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "success" or "1" opens Review_Activity with the raw status, the message as
                // operator_ref and activity "complaint". The complaint dialog is then closed.
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", message);
                    bundle.putString("activity", "complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                } else if (status.equalsIgnoreCase("failure") || status.equalsIgnoreCase("0") || status.equalsIgnoreCase("fail") ||
                        status.equalsIgnoreCase("failed")) {
                    // The failure codes open the same screen with the same extras. Only the status
                    // value differs, so Review_Activity must tell the outcome from the status.
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", message);
                    bundle.putString("activity", "complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                } else {

                    // Any other status, including the empty one left by a parse failure, shows an
                    // alert. The complaint dialog stays open so the remark can be sent again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Something went wrong");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // This dialog is the callback parameter, which hides the adapter's
                            // progress dialog field, so only the alert closes.
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }

            }
        }.execute();
    }


    /**
     * Holds one card's views. Its row click reads the adapter's list, so it is an inner class
     * rather than a static one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textview_txnid, textview_date, textview_report_id, textview_mobile, textview_opening_balance,
                textview_name, textview_accountno, textview_bankname, textView_ifsc, textview_charge,
                textview_debit, textview_remain_balance, textview_status;
        Button button_complaint;

        public ViewHolder(final View view) {
            super(view);
            textview_txnid = (TextView) view.findViewById(R.id.textview_txnid);
            textview_date = (TextView) view.findViewById(R.id.textview_date);
            // The order id is shown in R.id.textview_product, and below, the debit is shown in
            // R.id.textview_amount.
            textview_report_id = (TextView) view.findViewById(R.id.textview_product);
            textview_mobile = (TextView) view.findViewById(R.id.textview_mobile);
            textview_opening_balance = (TextView) view.findViewById(R.id.textview_opening_balance);
            textview_name = (TextView) view.findViewById(R.id.textview_name);
            textview_accountno = (TextView) view.findViewById(R.id.textview_accountno);

            textview_bankname = (TextView) view.findViewById(R.id.textview_bankname);
            textView_ifsc = (TextView) view.findViewById(R.id.textView_ifsc);
            textview_charge = (TextView) view.findViewById(R.id.textview_charge);
            textview_debit = (TextView) view.findViewById(R.id.textview_amount);
            textview_remain_balance = (TextView) view.findViewById(R.id.textview_remain_balance);
            textview_status = (TextView) view.findViewById(R.id.textview_status);

            button_complaint = (Button) view.findViewById(R.id.button_complaint);


            // A tap anywhere on the card opens the receipt. The complaint button has its own
            // listener, set in onBindViewHolder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is taken at click time, so the tap reads whatever record is
                        // then at that position in the current list.
                        Money_Transfer_Items item = money_transfer_items.get(getAdapterPosition());
                        // Receipt data has summary fields at the top level plus a "report" array.
                        // Here that array always holds one entry for this record.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("receipt_shopname", item.getSender_name());
                        jsonObject.put("receipt_totalamount", item.getDebit());
                        jsonObject.put("receipt_date", item.getDate());
                        jsonObject.put("receipt_benename", item.getName());
                        jsonObject.put("receipt_bankname", item.getBank());
                        jsonObject.put("receipt_account", item.getAccount());
                        jsonObject.put("receipt_ifsc", item.getIfsc());
                        jsonObject.put("ip_address", item.getIp_address());
                        jsonObject.put("receipt_mode", item.getMode());

                        JSONObject jsonObject1 = new JSONObject();
                        // The per-transaction entry repeats the debit as receipt_amount and adds
                        // the id, bank reference and status.
                        jsonObject1.put("receipt_id", item.getId());
                        jsonObject1.put("receipt_bank_ref", item.getTxnid());
                        jsonObject1.put("receipt_amount", item.getDebit());
                        jsonObject1.put("receipt_status", item.getStatus());

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject1);

                        jsonObject.put("report", jsonArray);

                        // The flat extras and the bundle are merged into one set of extras. The
                        // receipt JSON goes under "data" as a string.
                        Intent intent = new Intent(context, Receipt.class);
                        intent.putExtra("activity", "report");
                        intent.putExtra("sender_number", item.getSender_number());
                        intent.putExtra("sender_name", item.getSender_name());
                        intent.putExtra("type", item.getDmt_type());
                        // Reads the same record again by position, giving the same name as
                        // item.getName.
                        intent.putExtra("name", money_transfer_items.get(getAdapterPosition()).getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("data", jsonObject.toString());
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    } catch (JSONException e) {
                        // If building the JSON fails, the exception is only logged and no receipt
                        // opens.
                        e.printStackTrace();
                    }

                }
            });

        }
    }
}
