/*
 * Fetches the user's payout records from the server and shows them as a list, or shows a message
 * in place of the list. On creation it binds a RecyclerView to an adapter over one shared list. If
 * a connection is detected, it reads the stored username and password and starts the request;
 * otherwise it shows a no-connection message. The response handler appends parsed rows to that
 * same list and notifies the adapter. The message view replaces the list when the server status is
 * not "1" or when no rows were added.
 */
package com.pe.rupees.PayoutServices.ReportDetails;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayoutReport extends AppCompatActivity {

    RecyclerView rv_report;
    TextView tv_message;
    PayoutReportCardAdapter payoutReportCardAdapter;
    /**
     * The adapter keeps this exact list instance, so rows must be added to it in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    List<PayoutReportItems> payoutReportItems;
    /**
     * Created in the request's pre-execute hook and dismissed in its post-execute hook.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payout_report);

        // For back icon
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        rv_report = findViewById(R.id.rv_report);
        rv_report.setLayoutManager(new LinearLayoutManager(this));
        // The list has to exist before the adapter is built, because the adapter is handed this
        // reference.
        payoutReportItems = new ArrayList<>();
        payoutReportCardAdapter = new PayoutReportCardAdapter(this, payoutReportItems);
        rv_report.setAdapter(payoutReportCardAdapter);

        tv_message = findViewById(R.id.tv_message);

        // Detect Internet
        if (DetectConnection.checkInternetConnection(this)) {
            String username = SharePrefManager.getInstance(this).mGetUsername();
            String password = SharePrefManager.getInstance(this).getPassword();

            mGetData(username, password);
        } else {
            tv_message.setText("No internet connection");
            tv_message.setVisibility(View.VISIBLE);
            rv_report.setVisibility(View.GONE);
        }
    }

    protected void mGetData(String username, String password) {
        // The credentials travel as GET query parameters; appendQueryParameter percent-encodes
        // each value, so a password "a b" is sent as "a%20b".
        String sending_url = Uri.parse("https://api.payments.example/api/v1/settlement-report").buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("password", password)
                .build().toString();


        // An anonymous subclass overrides only the pre- and post-execute hooks of the request
        // helper; execute() below starts it.
        new CallResAPIGetMethod(this, sending_url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new ProgressDialog(PayoutReport.this);
                dialog.setMessage("Please wait....");
                dialog.show();
                // Not cancelable, so the back key cannot close the dialog while the request runs.
                dialog.setCancelable(false);
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                // Dismissed before parsing, so the dialog closes even when the JSON below fails to
                // parse.
                dialog.dismiss();

                // Both default to empty, so a reply missing "status" counts as not "1", and one
                // missing "message" gets the generic text.
                String status = "", message = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }

                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    // getString turns a numeric 1 into "1", so both 1 and "1" count as success
                    // here; any other value shows the message.
                    if (!status.equals("1")) {
                        tv_message.setVisibility(View.VISIBLE);
                        rv_report.setVisibility(View.GONE);
                        if (!message.equals("")) {
                            tv_message.setText(message);
                        } else {
                            tv_message.setText("Something went wrong");
                        }
                    }

                    // getJSONArray throws if "reports" is absent or not an array; the catch below
                    // then leaves the view as the status check set it.
                    JSONArray jsonArray = jsonObject.getJSONArray("reports");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        PayoutReportItems payoutReportItems1 = new PayoutReportItems();

                        // These keys are read with getString, so one missing key throws and ends
                        // the loop; rows added before it stay in the list.
                        payoutReportItems1.setId(jsonObject1.getString("id"));
                        payoutReportItems1.setNumber(jsonObject1.getString("number"));
                        payoutReportItems1.setDate(jsonObject1.getString("date"));
                        payoutReportItems1.setTxnid(jsonObject1.getString("txnid"));
                        payoutReportItems1.setProvider(jsonObject1.getString("provider"));
                        payoutReportItems1.setOpening_bal(jsonObject1.getString("opening_bal"));
                        payoutReportItems1.setTotal_balance(jsonObject1.getString("total_balance"));
                        payoutReportItems1.setAmount(jsonObject1.getString("amount"));
                        payoutReportItems1.setCommisson(jsonObject1.getString("commisson"));
                        payoutReportItems1.setStatus(jsonObject1.getString("status"));
                        // Optional keys: when absent, the setter is simply not called.
                        if (jsonObject1.has("ip_address")) {
                            payoutReportItems1.setIp_address(jsonObject1.getString("ip_address"));
                        }
                        if (jsonObject1.has("payment_mode")) {
                            payoutReportItems1.setPayment_mode(jsonObject1.getString("payment_mode"));
                        }
                        // Once "accountDetails" is present, all five of its keys are required, or
                        // the row throws like a missing top-level key.
                        if (jsonObject1.has("accountDetails")) {
                            // Set Account Details
                            JSONObject account_details_json = jsonObject1.getJSONObject("accountDetails");

                            payoutReportItems1.setHolder_name(account_details_json.getString("holder_name"));
                            payoutReportItems1.setAccount_number(account_details_json.getString("account_number"));
                            payoutReportItems1.setIfsc_code(account_details_json.getString("ifsc_code"));
                            payoutReportItems1.setMobile_number(account_details_json.getString("mobile_number"));
                            payoutReportItems1.setBank_name(account_details_json.getString("bank_name"));
                        }


                        payoutReportItems.add(payoutReportItems1);
                        payoutReportCardAdapter.notifyDataSetChanged();
                    }

                    // Also covers a status of "1" with an empty "reports" array, e.g. length 0
                    // gives size 0 and "Record not found".
                    if (payoutReportItems.size() < 1) {
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText("Record not found");
                        rv_report.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    // Only logged; the UI keeps whatever state was reached before the exception.
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    // for backicon
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow carries android.R.id.home; it closes this screen, and the super
        // call still runs for every item.
        if (item.getItemId() == android.R.id.home) {

            finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
