/*
 * Buys PAN card coupons: the user enters a quantity and a transaction PIN, and the buy button
 * checks connectivity and input before mBuyCoupons sends them to the coupon endpoint. A progress
 * dialog held in the dialog field covers the request. On a success status the response details are
 * packed into a Bundle, and RechargeReceipt replaces this screen. Otherwise the server message, or
 * a generic one, is shown as a toast. The options menu adds a report entry that opens
 * Recharge_reports for the same service code, 12.
 */
package com.pe.rupees.PanCards;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Reports.Recharge_reports;
import com.pe.rupees.SharePrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PanCard extends AppCompatActivity {

    EditText ed_quantity, ed_pin;
    Button bt_buy;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same request.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_card);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ed_quantity = findViewById(R.id.ed_quantity);
        ed_pin = findViewById(R.id.ed_pin);
        bt_buy = findViewById(R.id.bt_buy);
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = ed_quantity.getText().toString();
                if (!DetectConnection.checkInternetConnection(PanCard.this)) {
                    Toast.makeText(PanCard.this, "No internet connection", Toast.LENGTH_SHORT).show();
                } else if (quantity.matches("0*")) {
                    Toast.makeText(PanCard.this, "Please enter number of coupons", Toast.LENGTH_SHORT).show();
                } else if (ed_pin.getText().toString().equals("")) {
                    Toast.makeText(PanCard.this, "Please enter Transaction PIN", Toast.LENGTH_SHORT).show();
                } else {
                    mBuyCoupons(quantity, ed_pin.getText().toString());
                }
            }
        });
    }

    protected void mBuyCoupons(final String quantity, String pin) {
        // Each value is added as a query parameter and percent-encoded by Uri.Builder; quantity is
        // sent as the raw text, so "010" stays "010".
        String url = Uri.parse("https://api.portal.example/api/v1/pancard-coupon").buildUpon()
                .appendQueryParameter("username", SharePrefManager.getInstance(this).mGetUsername())
                .appendQueryParameter("password", SharePrefManager.getInstance(this).getPassword())
                .appendQueryParameter("quantity", quantity)
                .appendQueryParameter("transaction_pin", pin)
                .build().toString();
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(PanCard.this);
                dialog.setMessage("Please wait...");
                // Not cancelable, so the dialog cannot be dismissed and buy tapped again while
                // this request is pending.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // Fallback for a body that is not JSON or has no message; once message is read, it
                // replaces this even if a later step throws.
                String message = "Something went wrong";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    message = jsonObject.getString("message");
                    // Status is compared case-insensitively, so "SUCCESS" and "Success" both
                    // count; any other value falls through to the toast with the server message.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        // Throws if details is missing, which skips the receipt and shows the
                        // message already read.
                        JSONObject details = jsonObject.getJSONObject("details");
                        Intent intent = new Intent(PanCard.this, RechargeReceipt.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "success");
                        bundle.putString("message", message);
                        bundle.putString("title", "PAN Card Coupon");
                        bundle.putString("provider", details.getString("provider"));
                        bundle.putString("amount", details.getString("amount"));
                        bundle.putString("quantity", quantity);
                        bundle.putString("activity", "rr");
                        // Service 12 matches the type the report menu passes to Recharge_reports.
                        bundle.putString("service", "12");
                        // Concatenating with an empty string stores the JSON text of the details
                        // object.
                        bundle.putString("jsondata", "" + details);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // finish removes this form so back from the receipt does not return to it,
                        // and the return skips the toast below.
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(PanCard.this, message, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.report) {
            Intent intent = new Intent(PanCard.this, Recharge_reports.class);
            // Same service code that this screen passes to the receipt.
            intent.putExtra("type", "12");
            intent.putExtra("name", "PAN Card");
            startActivity(intent);
        }
        // Home returns early above; the report item falls through to the superclass after starting
        // the reports screen.
        return super.onOptionsItemSelected(item);
    }
}
