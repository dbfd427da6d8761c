/*
 * Lists add-money report rows in a RecyclerView, opens a receipt screen for a tapped row, and lets
 * the user file a complaint about a row through a dialog that posts a form to a remote endpoint.
 * Binding a row fills its text views from an AddMoneyReportItem and, on the last row, asks the
 * hosting AddMoneyReport activity for the next page. A complaint starts at the row's complaint
 * button, which opens the dialog and stores that row's identifiers in adapter fields. The submit
 * button then passes those fields and the typed remark to mSubmitComplant. The request runs on an
 * AsyncTask, and its reply decides whether Review_Activity is started or a generic error alert is
 * shown. The credentials, the row identifiers and both dialogs live in adapter fields shared by
 * every row, so each complaint click overwrites the previous values.
 */
package com.pe.rupees.AddMoneyDetails.ReportsDetails;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Review_Activity;
import com.pe.rupees.SharePrefManager;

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

public class AddMoneyReportAdapter extends RecyclerView.Adapter<AddMoneyReportAdapter.ViewHolder> {

    Context context;
    List<AddMoneyReportItem> items;
    /**
     * Filled from SharePrefManager each time the complaint dialog is built, then sent with the
     * complaint form; they stay null until the first dialog opens.
     */
    String username, password;
    String user_id;
    /**
     * The open complaint dialog; onPostExecute dismisses it after a recognised reply, so mCustome
     * must have set it before any request finishes.
     */
    AlertDialog alertDialog;
    /**
     * Progress dialog shown while a complaint request runs; onPostExecute dismisses it before
     * doing anything else.
     */
    ProgressDialog dialog;
    /**
     * Identifiers of the row whose complaint button was pressed last; they are read only when
     * submit is clicked, so they describe whichever row opened the current dialog.
     */
    String  report_id, txnid, number,amount;

    public AddMoneyReportAdapter(Context context, List<AddMoneyReportItem> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * Looks up each row view once and installs the row tap listener once per holder, not on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textview_txnno, textview_number, textview_balance, textview_opening_balance;
        TextView textview_company, textview_date, textview_amount, textview_status;
        TextView textview_profit, textview_report_id;
        Button button_complaint;

        public ViewHolder(View itemView) {
            super(itemView);

            textview_txnno = (TextView) itemView.findViewById(R.id.textview_txnno);
            textview_number = (TextView) itemView.findViewById(R.id.textview_number);
            textview_company = (TextView) itemView.findViewById(R.id.textview_company);
            textview_balance = (TextView) itemView.findViewById(R.id.textview_balance);
            textview_date = (TextView) itemView.findViewById(R.id.textview_date);
            textview_amount = (TextView) itemView.findViewById(R.id.textview_amount);
            textview_profit = (TextView) itemView.findViewById(R.id.textview_profit);
            textview_status = (TextView) itemView.findViewById(R.id.textview_status);
            textview_opening_balance = (TextView) itemView.findViewById(R.id.textview_opening_balance);
            button_complaint = (Button) itemView.findViewById(R.id.button_complaint);
            textview_report_id = (TextView) itemView.findViewById(R.id.textview_product);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at click time rather than captured at bind time,
                    // so it follows the row's current place in the list.
                    AddMoneyReportItem item = items.get(getAdapterPosition());
                    Intent intent = new Intent(context, RechargeReceipt.class);
                    intent.putExtra("activity","add_money");
                    intent.putExtra("ip",item.getIp_address());
                    intent.putExtra("service",items.get(getAdapterPosition()).getService_id());
                    Bundle send_bundle = new Bundle();
                    // The whole item travels as a Serializable under the key DATA, next to
                    // separate ip and service extras taken from the same item.
                    send_bundle.putSerializable("DATA", items.get(getAdapterPosition()));
                    intent.putExtras(send_bundle);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor or UpdateList may receive, counts as zero rows
        // instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final AddMoneyReportItem item = items.get(position);

        holder.textview_txnno.setText("Txn no  " + item.getTxnid());
        holder.textview_number.setText("Number  " + item.getNumber());
        holder.textview_company.setText("Provider : " + item.getProvider());
        holder.textview_opening_balance.setText("Opening Balance : " + item.getOpening_bal());
        holder.textview_balance.setText("Closing Balance : " + item.getTotal_balance());
        // The order id goes into the view with id textview_product, which is made visible on every
        // bind.
        holder.textview_report_id.setVisibility(View.VISIBLE);
        holder.textview_report_id.setText("Order Id : " + item.getId());
        holder.textview_date.setText("Date : " + item.getDate());
        holder.textview_amount.setText("Amount : " + item.getAmount());
        holder.textview_profit.setText("Profit : " + item.getCommisson());
         // Status checks ignore case, so SUCCESS and success get the same color; success and
         // credit share one color.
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
            // Any other status shows its text but keeps the text color set in the layout.
            holder.textview_status.setText(item.getStatus());
        }
         // A new listener is set on every bind so the click captures this row's item.
         holder.button_complaint.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The dialog is built before the fields below are assigned; this works because
                 // the submit listener reads them only on a later click.
                 mCustome();
                 report_id=item.getId();
                 txnid = item.getTxnid();
                 number = item.getNumber();
                 amount = item.getAmount();
             }
         });

        holder.setIsRecyclable(false);
        // Reaching the last row loads the next page unless the previous page came back empty
        if (position == items.size() - 1) {
            // The context must be the AddMoneyReport activity. This cast throws for any other
            // context, including an application context.
            if (!AddMoneyReport.last_array_empty)
                ((AddMoneyReport) context).mCallNextPage();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView and leaves attaching it to the RecyclerView.
        View v = layoutInflater.inflate(R.layout.add_money_report_item_layout, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Replaces the list reference instead of copying into it, then redraws every row; later binds
     * and clicks read the caller's list.
     */
    public void UpdateList(List<AddMoneyReportItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Builds and shows the complaint dialog with a remark field. It also reloads the credential
     * fields from SharePrefManager, so a submit uses the values stored when the dialog opened.
     */
    protected void mCustome() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View promptsView = li.inflate(R.layout.custome_alert_dialog_complaint, null);

        final EditText edittext_remark = (EditText) promptsView.findViewById(R.id.edittext_remark);

        Button button_submit = (Button) promptsView.findViewById(R.id.button_submit);
        Button button_cancel = (Button) promptsView.findViewById(R.id.button_cancel);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Back presses and outside taps can't close the dialog, so only the cancel button or a
        // recognised server reply closes it.
        alertDialogBuilder.setCancelable(false);
        username = SharePrefManager.getInstance(context).mGetUsername();
        password = SharePrefManager.getInstance(context).getPassword();
        user_id = SharePrefManager.getInstance(context).mGetUserId();


        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DetectConnection.checkInternetConnection(context)) {
                    // An empty remark stops the submit; a remark of only spaces still passes
                    // because the text is not trimmed.
                    if (edittext_remark.getText().toString().equals("")) {
                        Toast.makeText(context, "Please enter remark", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays open while the request runs; onPostExecute closes it
                        // only on a recognised reply.
                        mSubmitComplant(report_id,number,amount, txnid,edittext_remark.getText().toString());
                        Log.e("sending data",report_id+number+txnid);
                    }
                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Shown at once; the submit and cancel listeners above act on this same instance through
        // the shared field.
        alertDialog.show();

    }

    /**
     * Posts the complaint on a background thread, with a progress dialog shown before the request
     * and the JSON reply handled on the UI thread after it.
     */
    public void mSubmitComplant(final String report_id,final String number,final String amount, final String txnid, final String remark) {
        new AsyncTask<String, String, String>() {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created for each request and stored in the shared field that onPostExecute
                // dismisses.
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);

            }

            @Override
            public String doInBackground(String... args) {
                try {
                    // Connect and read timeouts are both 40000 ms, so a stalled server ends in an
                    // IOException after at most that long per phase, and the task returns null.
                    URL url = new URL("https://portal.example/api/v1/book-complain");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(40000);
                    con.setConnectTimeout(40000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    // Uri.Builder percent-encodes every value, and getEncodedQuery yields the
                    // name=value pairs joined by & with no leading question mark. This is the body
                    // format that the Content-Type header announces.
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
                    // flush pushes the buffered text to the connection before getResponseCode
                    // sends the request and waits for the reply.
                    writer.write(query);
                    writer.flush();
                    InputStream in;
                    // A non-200 code still reads the body from the error stream, so a JSON failure
                    // message from the server reaches onPostExecute.
                    if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                        in = con.getInputStream();
                    }else{
                        in = con.getErrorStream();
                    }
                    // an error reply without a body has no error stream: that is a failed request too
                    if (in == null) return null;
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuffer sb = new StringBuffer();
                    String output;
                    // readLine drops line breaks, so a multi-line reply is joined into one string;
                    // JSON parsing is not affected.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);

                    }

                    return sb.toString();

                } catch (MalformedURLException e) {
                    e.printStackTrace();

                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any caught exception ends here with null, which onPostExecute treats like an
                // unreadable reply.
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // Dismissed before parsing so the spinner closes on every outcome, including a
                // null result.
                dialog.dismiss();
                String status = "";
                String remark = "";
                Log.e("response", String.valueOf(result));
                try {
                    // With a null result, malformed JSON or no status key, status stays empty and
                    // the last branch shows the generic alert. If only message is missing, status
                    // is already set and remark stays empty.
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        status = object.getString("status");
                        remark = object.getString("message");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: the reply {"status":"1","message":"Booked"} matches here and starts
                // Review_Activity with status 1 and operator_ref Booked.
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle data = new Bundle();
                    data.putString("status", status);
                    data.putString("operator_ref", remark);
                    data.putString("activity", "complaint");
                    intent.putExtras(data);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                } else if (status.equalsIgnoreCase("failure") || status.equalsIgnoreCase("0") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed")) {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle data = new Bundle();
                    data.putString("status", status);
                    data.putString("operator_ref", remark);
                    data.putString("activity", "complaint");
                    intent.putExtras(data);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                } else {
                    // Any unrecognised status, including the empty string left by a failed
                    // request, shows a generic alert and leaves the complaint dialog open for
                    // another try.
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

        }.execute();
    }
}
