/*
 * Collects a customer's name and 10-character mobile number for one business service, then submits
 * an application. When the service's customer_number_otp_verification_req is "1", the first valid
 * submit only sends an OTP; once that succeeds, the OTP field appears and later submits apply with
 * it. Both requests share the api_token, service_id and customer_number parameters from mParams
 * and post through CallResAPIPOSTMethod, showing a blocking progress dialog held in the dialog
 * field. A successful application opens BusinessServiceReceipt with a three-row receipt and closes
 * this form.
 */
package com.pe.rupees.BusinessLeadServicesDetails;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.BusinessLeadServicesDetails.ReceiptDetails.BusinessServiceReceipt;
import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application form of one business service (extra "data", its BusinessServicesItems): the
 * customer's name and number, the customer's OTP when the service asks for one, then one
 * application request and its receipt.
 */
public class ServiceForm1 extends AppCompatActivity {
    TextView tv_title, tv_charge;
    EditText ed_name, ed_number, ed_otp;
    Button bt_submit;
    BusinessServicesItems item;
    ProgressDialog dialog;
    /**
     * Becomes true only after the send-otp reply has status "success", and is never reset, so
     * later submits go straight to applying. If the OTP request fails it stays false, and the next
     * submit tries to send again.
     */
    boolean otp_sent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_form1);

        // The service passed in by the caller; its name, id, charge and OTP flag drive the title,
        // the request parameters and the flow.
        item = (BusinessServicesItems) getIntent().getSerializableExtra("data");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(item.getName());
        }

        tv_title = findViewById(R.id.tv_title);
        tv_charge = findViewById(R.id.tv_charge);
        ed_name = findViewById(R.id.ed_name);
        ed_number = findViewById(R.id.ed_number);
        ed_otp = findViewById(R.id.ed_otp);
        bt_submit = findViewById(R.id.bt_submit);

        tv_title.setText(item.getName());
        tv_charge.setText("Service charge : Rs " + item.service_charge);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubmit();
            }
        });
    }

    /**
     * Only the exact string "1" turns OTP checking on; any other value, including "", skips it.
     */
    boolean mOtpRequired() {
        return "1".equals(item.customer_number_otp_verification_req);
    }

    /**
     * Checks run in a fixed order, and the first failing one shows its toast and stops, so an
     * empty name is reported even when the number is also wrong. The number must be exactly 10
     * characters after trimming.
     */
    protected void mSubmit() {
        String name = ed_name.getText().toString().trim();
        String number = ed_number.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(this, "Please enter customer name", Toast.LENGTH_SHORT).show();
        } else if (number.length() != 10) {
            Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
        } else if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        } else if (mOtpRequired() && !otp_sent) {
            mSendOtp(number);
        } else if (mOtpRequired() && ed_otp.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
        } else {
            mApply(name, number);
        }
    }

    /**
     * Builds the base parameters shared by the OTP and apply requests; mApply appends
     * customer_name and, when needed, otp to the same builder.
     */
    Uri.Builder mParams(String number) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(this).mGetApiToken());
        builder.appendQueryParameter("service_id", item.getId());
        builder.appendQueryParameter("customer_number", number);
        return builder;
    }

    /**
     * Replaces the dialog field with a new non-cancelable dialog each time; the matching
     * onPostExecute dismisses whatever the field holds at that point.
     */
    void mShowProgress() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Shows the reply's message, or a plain error when the reply holds none. */
    void mShowMessage(JSONObject jsonObject) {
        Toast.makeText(this, jsonObject == null ? "Something went wrong" : jsonObject.optString("message", "Something went wrong"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a reply into JSON, or returns null when it cannot be parsed. This covers the "" that
     * CallResAPIPOSTMethod returns when a request fails, so callers test for null before reading.
     */
    static JSONObject mParse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void mSendOtp(String number) {
        new CallResAPIPOSTMethod(this, mParams(number), "https://api.example/api/services/send-otp", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mShowProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                JSONObject jsonObject = mParse(s);
                // The OTP field and the new button label change only on a success status; the
                // reply's message is toasted either way.
                if (jsonObject != null && jsonObject.optString("status").equalsIgnoreCase("success")) {
                    otp_sent = true;
                    ed_otp.setVisibility(View.VISIBLE);
                    bt_submit.setText("Verify and Submit");
                }
                mShowMessage(jsonObject);
            }
        }.execute();
    }

    protected void mApply(final String name, final String number) {
        Uri.Builder builder = mParams(number);
        builder.appendQueryParameter("customer_name", name);
        if (mOtpRequired()) {
            builder.appendQueryParameter("otp", ed_otp.getText().toString().trim());
        }
        new CallResAPIPOSTMethod(this, builder, "https://api.example/api/services/apply", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mShowProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                JSONObject jsonObject = mParse(s);
                // A bad or non-success reply keeps the form open and shows the server's message,
                // so the user can correct the input and submit again.
                if (jsonObject == null || !jsonObject.optString("status").equalsIgnoreCase("success")) {
                    mShowMessage(jsonObject);
                    return;
                }
                try {
                    // Each receipt row carries type, key and value; the three rows hold the
                    // service name, the customer name and the customer number.
                    JSONArray receipt = new JSONArray();
                    receipt.put(new JSONObject().put("type", "text").put("key", "Service").put("value", item.getName()));
                    receipt.put(new JSONObject().put("type", "text").put("key", "Customer Name").put("value", name));
                    receipt.put(new JSONObject().put("type", "text").put("key", "Customer Number").put("value", number));

                    Intent intent = new Intent(ServiceForm1.this, BusinessServiceReceipt.class);
                    intent.putExtra("receipt_json", receipt.toString());
                    // getString throws when order_id, status or message is missing, which lands in
                    // the catch below: a generic error toast, and the form stays open.
                    intent.putExtra("order_id", jsonObject.getString("order_id"));
                    intent.putExtra("activity", "rr");
                    intent.putExtra("title", item.getName());
                    intent.putExtra("provider", item.getName());
                    intent.putExtra("name", name);
                    intent.putExtra("status", jsonObject.getString("status"));
                    intent.putExtra("message", jsonObject.getString("message"));
                    // The concatenation turns a missing details object into the text "null" rather
                    // than a null extra.
                    intent.putExtra("jsondata", "" + jsonObject.optJSONObject("details"));
                    startActivity(intent);
                    // Closing the form after starting the receipt means Back from the receipt does
                    // not return to a filled form.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mShowMessage(null);
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the form; the call to super still runs, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
