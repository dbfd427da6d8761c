/*
 * Collects a mobile number, amount and PIN, and the pay button validates them in turn before mPay
 * posts them with the stored username and password. On a "success" status it opens RechargeReceipt
 * with the reply's fields and closes this form. Any other outcome shows the server's message, or a
 * generic one, as a toast and leaves the entries in place for another try.
 */
package com.pe.rupees.ScanPay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.SharePrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Pays another user's wallet by mobile number. */
public class Wallet_To_Wallet extends AppCompatActivity {

    EditText edittext_mobile, edittext_amount, edittext_pin;
    Button button_pay;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_wallet);
        getSupportActionBar().setTitle("Wallet Pay");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edittext_mobile = findViewById(R.id.edittext_mobile);
        edittext_amount = findViewById(R.id.edittext_amount);
        edittext_pin = findViewById(R.id.edittext_pin);
        button_pay = findViewById(R.id.button_pay);

        button_pay.setOnClickListener(v -> {
            // Checks run in order and only the first failure is shown; the number must be exactly
            // 10 characters, so "98765" fails here before the amount is looked at.
            if (edittext_mobile.getText().toString().length() != 10) {
                Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
            } else if (edittext_amount.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
            } else if (edittext_pin.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter transaction PIN", Toast.LENGTH_SHORT).show();
            } else if (DetectConnection.checkInternetConnection(this)) {
                mPay();
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void mPay() {
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        // The fields reach CallResAPIPOSTMethod as query parameters in a Uri.Builder, and
        // appendQueryParameter encodes each value.
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("username", prefs.mGetUsername())
                .appendQueryParameter("password", prefs.getPassword())
                .appendQueryParameter("mobile", edittext_mobile.getText().toString())
                .appendQueryParameter("amount", edittext_amount.getText().toString())
                .appendQueryParameter("pin", edittext_pin.getText().toString());
        new CallResAPIPOSTMethod(this, builder, "https://api.example/api/v1/wallet-pay", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A non-cancellable dialog covers the form until onPostExecute dismisses it.
                dialog = new ProgressDialog(Wallet_To_Wallet.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // These defaults stand when parsing fails: status "" counts as failure and the
                // generic message is shown. Keys are read in order, so a reply with status success
                // but no "message" keeps that status and takes the generic message. It then leaves
                // details null and still opens the receipt.
                String status = "", message = "Something went wrong...";
                JSONObject details = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                    // optJSONObject gives null when "details" is missing or is not an object.
                    details = jsonObject.optJSONObject("details");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!status.equalsIgnoreCase("success")) {
                    Toast.makeText(Wallet_To_Wallet.this, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(Wallet_To_Wallet.this, RechargeReceipt.class);
                Bundle b = new Bundle();
                b.putString("status", status);
                b.putString("message", message);
                b.putString("title", "Wallet Pay");
                b.putString("provider", "Wallet");
                b.putString("number", edittext_mobile.getText().toString());
                b.putString("amount", edittext_amount.getText().toString());
                b.putString("activity", "rr");
                // String concatenation turns a null details into the text "null"; otherwise the
                // JSON text of details is passed.
                b.putString("jsondata", "" + details);
                i.putExtras(b);
                startActivity(i);
                // Finishing removes the form, so going back from the receipt skips it.
                finish();
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
