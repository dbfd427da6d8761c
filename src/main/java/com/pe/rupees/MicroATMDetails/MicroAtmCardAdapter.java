/*
 * Shows a paged list of transaction report rows and lets the user open a receipt or file a
 * complaint for a row. Binding fills each row's text, colours the status, and asks the host
 * MicroATMReport screen for the next page when the last row is bound. Tapping a row opens
 * ReceiptTest for service id "14" and RechargeReceipt for everything else. The complaint button
 * stores that row's ids in adapter fields and opens a remark dialog. Its submit button posts the
 * complaint in an AsyncTask and opens Review_Activity with the server's status and message.
 */
package com.pe.rupees.MicroATMDetails;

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

public class MicroAtmCardAdapter extends RecyclerView.Adapter<MicroAtmCardAdapter.ViewHolder> {
    /**
     * May be null, and getItemCount then reports zero rows; UpdateList replaces the reference
     * wholesale.
     */
    List<MicroATMItems> recharge_reports_items;
    /**
     * Holds the most recently created complaint dialog; the cancel button and a success or failure
     * reply dismiss whatever this field holds at that moment.
     */
    AlertDialog alertDialog;
    ProgressDialog dialog;
    /**
     * Credentials are filled in onCreateViewHolder, which runs before any row can be bound or
     * clicked. The four row values are set by a complaint-button click and read later by the
     * dialog's submit button.
     */
    String username,password,user_id,report_id,txnid,number, amount;
    /**
     * Must be the MicroATMReport activity, because onBindViewHolder casts it to that type to
     * request more pages.
     */
    Context context;

 public MicroAtmCardAdapter(Context context, List<MicroATMItems> recharge_reports_items)
 {
     this.recharge_reports_items=recharge_reports_items;
     this.context=context;
 }

    @Override
    public int getItemCount() {
     // A null list shows an empty RecyclerView instead of throwing.
     if(recharge_reports_items==null)
     {
         return 0;
     }
     else
     return recharge_reports_items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_report_items,parent,false);
        ViewHolder viewHolder= new ViewHolder(view);
        // Re-reads the stored credentials for every new holder; a missing key yields an empty
        // string.
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        username = pref.getString("username", "");
        password = pref.getString("password", "");
        user_id = pref.getString("user_id", "");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
     final MicroATMItems item=recharge_reports_items.get(position);
     holder.textview_txnno.setText("Txn no  "+item.getTxnno());
        holder.textview_number.setText("Number  "+item.getNumber());
        holder.textview_company.setText("Provider : "+item.getCompany());
        holder.textview_opening_balance.setText("Opening Balance : "+item.getOpening_bal());
        holder.textview_balance.setText("Closing Balance : "+item.getBalance());
        holder.textview_report_id.setVisibility(View.VISIBLE);
        holder.textview_report_id.setText("Order Id : "+item.getId());
        // Runs after the generic labels are set, so for service "14" rows it overwrites the
        // balance and provider text with AEPS wording.
        if(item.getService_id().equalsIgnoreCase("14"))
        {
            holder.textview_balance.setText("AEPS Balance : "+item.getBalance());
            holder.textview_company.setText("Service : "+item.getCompany());
        }

        holder.textview_date.setText("Date : "+item.getDate());
        holder.textview_amount.setText("Amount : "+item.getAmount());
        holder.textview_profit.setText("Profit : "+item.getProfit());

     // Comparisons ignore case. "success" and "credit" turn green, "failure" and "fail" turn red,
     // and any other status keeps the text colour it already has.
     if(item.getStatus().equalsIgnoreCase("success"))
        {
            holder.textview_status.setText(item.getStatus());
            holder.textview_status.setTextColor(Color.parseColor("#008000"));
        }
        else if(item.getStatus().equalsIgnoreCase("credit"))
     {
         holder.textview_status.setText(item.getStatus());
         holder.textview_status.setTextColor(Color.parseColor("#008000"));
     }
     else if(item.getStatus().equalsIgnoreCase("failure") || item.getStatus().equalsIgnoreCase("fail"))
        {
            holder.textview_status.setText(item.getStatus());
            holder.textview_status.setTextColor(Color.parseColor("#FFD92E1B"));
        }
        else
        {
            holder.textview_status.setText(item.getStatus());
        }

     holder.button_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the row values are copied, but submit reads them only
                // on a later click, so by then they hold this row's data.
                mCustome();
                report_id=item.getId();
                txnid=item.getTxnno();
                number=item.getNumber();
                amount=item.getAmount();


            }
        });
        // Stops RecyclerView from reusing this holder for another position, so text and colours
        // set here never carry over to a different row.
        holder.setIsRecyclable(false);
        // Request the next page once the last row is bound
        if(position==recharge_reports_items.size()-1 && !MicroATMReport.last_array_empty)
        {
            // With 10 items, binding position 9 triggers the request unless MicroATMReport's
            // static last_array_empty flag says the previous page came back empty.
            MicroATMReport microATMReport= (MicroATMReport) context;
            microATMReport.mCallNextPage();
        }
    }
    /**
     * Replaces the list without copying it and redraws every row.
     */
    public void UpdateList(List<MicroATMItems> item)
    {
        this.recharge_reports_items=item;
        notifyDataSetChanged();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textview_txnno,textview_number,textview_company,textview_balance,textview_date,textview_amount,textview_profit,textview_status,textview_opening_balance,textview_report_id;
        Button button_complaint;
        public ViewHolder( View view) {
            super(view);
            textview_txnno=(TextView)view.findViewById(R.id.textview_txnno);
            textview_number=(TextView)view.findViewById(R.id.textview_number);
            textview_company=(TextView)view.findViewById(R.id.textview_company);
            textview_balance=(TextView)view.findViewById(R.id.textview_balance);
            textview_date=(TextView)view.findViewById(R.id.textview_date);
            textview_amount=(TextView)view.findViewById(R.id.textview_amount);
            textview_profit=(TextView)view.findViewById(R.id.textview_profit);
            textview_status=(TextView)view.findViewById(R.id.textview_status);
            textview_opening_balance=(TextView)view.findViewById(R.id.textview_opening_balance);
            button_complaint=(Button)view.findViewById(R.id.button_complaint);
            // The order-id view is looked up with the textview_product id.
            textview_report_id=(TextView)view.findViewById(R.id.textview_product);
            // The position is resolved at click time with getAdapterPosition, so the click uses
            // the row's current index rather than the one it had when bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final  MicroATMItems items=recharge_reports_items.get(getAdapterPosition());
                    if(recharge_reports_items.get(getAdapterPosition()).getService_id().equalsIgnoreCase("14"))
                    {
                        // The object exists before any put, so a JSONException leaves it partly
                        // filled rather than null; concatenation with "" then sends its JSON text.
                        JSONObject data=null;
                        try {

                             data=new JSONObject();

                            data.put("amount",items.getAmount());
                            data.put("order_id",items.getId());
                            data.put("utr",items.getTxnno());
                            data.put("balance",items.getBalance());
                            data.put("message",items.getStatus());
                            data.put("status",items.getStatus());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent=new Intent(context, ReceiptTest.class);
                        intent.putExtra("data",""+data);

                        intent.putExtra("bank",items.getBank());
                        intent.putExtra("ip",items.getIp_address());
                        // The number is fixed to "N/A", and the Aadhaar number is sent under both
                        // "aadhaar" and "card".
                        intent.putExtra("number","N/A");
                        intent.putExtra("aadhaar",items.getAadhar_number());
                        intent.putExtra("card",items.getAadhar_number());

                        // contains is case-sensitive and checked in this order. For example, "cash
                        // withdrawal" matches "with" and becomes "Cash Withdrawal". A company
                        // matching none of the four substrings gets no "service" extra.
                        if (items.getCompany().contains("with")) {
                            intent.putExtra("service", "Cash Withdrawal");
                        }
                        else  if (items.getCompany().contains("enquiry")) {
                            intent.putExtra("service", "Balance Enquiry");
                        }
                        else  if (items.getCompany().contains("aadhaar")) {
                            intent.putExtra("service", "Aadhaar Pay");
                        }
                        else  if (items.getCompany().contains("ATM")) {
                            intent.putExtra("service", "Micro ATM");
                        }
                        context.startActivity(intent);
                        // Without this return, the code would fall through and also launch the
                        // generic receipt.
                        return;
                    }

                    Intent intent=new Intent(context,RechargeReceipt.class);
                    intent.putExtra("activity","recharge");

                    // Only service id "12" carries a quantity.
                    if(items.getService_id().equalsIgnoreCase("12")){
                            intent.putExtra("quantity",items.getQuantity());
                    }

                    intent.putExtra("service",recharge_reports_items.get(getAdapterPosition()).getService_id());
                    Bundle bundle=new Bundle();
                    // The whole row goes into the bundle, which requires MicroATMItems to be
                    // Serializable.
                    bundle.putSerializable("DATA",recharge_reports_items.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });

        }
    }



    /**
     * Builds the complaint dialog. Because it is not cancellable, it closes only through the
     * cancel button or a success or failure reply.
     */
    protected void mCustome() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custome_alert_dialog_complaint, null);
        final EditText edittext_remark = (EditText) dialogView.findViewById(R.id.edittext_remark);
        final Button button_submit = (Button) dialogView.findViewById(R.id.button_submit);
        Button button_cancel = (Button) dialogView.findViewById(R.id.button_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setView(dialogView);
        // Each complaint click replaces this field, so later dismiss calls act on the newest
        // dialog.
        alertDialog = builder.create();

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then the remark. Only an exactly empty remark is
                // rejected, so a remark made only of spaces is still sent.
                if(DetectConnection.checkInternetConnection(context)) {
                    if(edittext_remark.getText().toString().equals(""))
                    {
                        Toast.makeText(context,"Please enter remark",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog stays open while the request runs; onPostExecute closes it when
                    // the reply is a recognised success or failure.
                    mSubmitComplant(report_id,number,amount,txnid,edittext_remark.getText().toString());
                    Log.e("sending data",report_id+number+txnid);
                }else{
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


        alertDialog.show();


    }

    /**
     * Sends the complaint off the main thread. The response string is handed back to onPostExecute
     * on the main thread, which chooses between the review screen and an error alert.
     */
    public void mSubmitComplant(final String report_id, final String number, final String amount, final String txnid, final String remark)
    {
        AsyncTask<String, String, String> asyncTask=new AsyncTask<String, String, String>() {

            HttpURLConnection urlConnection;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the request starts and not cancellable, so the user cannot act
                // again until onPostExecute dismisses it.
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);

            }
            @Override
            public String doInBackground(String... args) {

                String res = "";

                try {
                    URL url = new URL("https://csp.example/api/v1/book-complain");
                    HttpURLConnection con = (HttpURLConnection)url.openConnection();
                    // Each timeout is 40 seconds; hitting either one raises an IOException, and
                    // the task then returns null.
                    con.setReadTimeout(40000);
                    con.setConnectTimeout(40000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // The builder is used only to percent-encode the form body. For example, a
                    // remark "not received" is written as remark=not%20received.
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
                    InputStream inputStream;
                    // For a non-200 reply the error body is read instead, so a server error that
                    // carries JSON still reaches the status checks below.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) inputStream = con.getInputStream();
                    else inputStream = con.getErrorStream();
                    // an error reply without a body has no error stream: that is a failed request too
                    if (inputStream == null) return null;

                    // Lines are joined without separators, which is enough for a single JSON
                    // object.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = "";
                    StringBuffer buffer = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    res = buffer.toString();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Every failure path returns null, which onPostExecute treats as an empty
                    // status and answers with the generic alert.
                    return null;
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return res;
            }
            @Override
            public void onPostExecute(String result) {
                // Dismissed first so the progress dialog closes on every outcome, including null.
                dialog.dismiss();
                String status = "",operator_ref="";
                Log.e("response",String.valueOf(result));
                // getString throws when a key is missing. If "status" exists but "message" does
                // not, the status read first is kept and operator_ref stays empty.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        status = object.getString("status");
                        operator_ref = object.getString("message");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Success and failure replies open the same review screen with the same extras;
                // only the status value differs. For example, {"status":"0","message":"Invalid"}
                // takes the failure branch with operator_ref "Invalid".
                if(status.equalsIgnoreCase("success") || status.equalsIgnoreCase("1"))
                {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", operator_ref);
                    bundle.putString("activity","complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                }
                else if(status.equalsIgnoreCase("failure") || status.equalsIgnoreCase("0") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed"))
                {
                    Intent intent = new Intent(context, Review_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("operator_ref", operator_ref);
                    bundle.putString("activity","complaint");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    alertDialog.dismiss();
                }
                else
                {
                    // Covers any other status, including the empty one left by a null or
                    // unparsable reply. The complaint dialog stays open so the user can submit
                    // again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Something went wrong");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert1 = builder.create();
                    alert1.setCancelable(false);
                    alert1.show();
                }
            }
        };
        // Runs with no arguments, because every input is captured from the enclosing method's
        // parameters and the adapter's fields.
        asyncTask.execute();
    }


}
