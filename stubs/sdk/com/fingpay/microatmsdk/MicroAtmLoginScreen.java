package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ekyc.sdk.KYCDetails.EKYC;

import org.json.JSONObject;

/**
 * Stand-in for the micro ATM SDK's screen (the card reader device and its switch can't be had
 * here). It shows the order, takes the card number in place of a swipe, and sends the order's
 * extras with the card to the backend stand-in (microatm-transaction), which checks the merchant,
 * moves the money and records the transaction. Its reply comes back as RESULT_OK with
 * TRANS_STATUS, MESSAGE, TRANS_AMOUNT, BALANCE_AMOUNT, RRN, TRANS_TYPE, TYPE and TXN_ID; Back
 * gives RESULT_CANCELED.
 */
public class MicroAtmLoginScreen extends Activity {

    public EditText card;
    public Button proceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView summary = new TextView(this);
        summary.setText("Micro ATM\nType " + in.getIntExtra("TYPE", 0) + "   Amount Rs " + in.getStringExtra("AMOUNT")
                + "\nOrder " + in.getStringExtra("TXN_ID") + "\nSwipe or insert the card");
        card = new EditText(this);
        card.setHint("Card number");
        proceed = new Button(this);
        proceed.setText("Proceed");
        proceed.setOnClickListener(v -> mProceed());
        layout.addView(summary);
        layout.addView(card);
        layout.addView(proceed);
        setContentView(layout);
    }

    void mProceed() {
        proceed.setEnabled(false);
        Intent in = getIntent();
        Uri.Builder form = new Uri.Builder();
        for (String key : new String[]{"TXN_ID", "MERCHANT_USERID", "MERCHANT_PASSWORD", "SUPER_MERCHANTID", "AMOUNT",
                "MOBILE_NUMBER", "IMEI", "REMARKS"}) {
            String value = in.getStringExtra(key);
            form.appendQueryParameter(key, value == null ? "" : value);
        }
        form.appendQueryParameter("TYPE", String.valueOf(in.getIntExtra("TYPE", 0)));
        form.appendQueryParameter("card", card.getText().toString().trim());
        new Thread(() -> {
            String reply = EKYC.post("https://csp.example/api/v1/microatm-transaction", form.build().getEncodedQuery());
            runOnUiThread(() -> {
                JSONObject json;
                try {
                    json = new JSONObject(reply);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                Intent out = new Intent();
                out.putExtra("TRANS_STATUS", "success".equals(json.optString("status")));
                out.putExtra("MESSAGE", json.optString("message", "Device not connected"));
                out.putExtra("TRANS_AMOUNT", json.optDouble("amount", 0));
                out.putExtra("BALANCE_AMOUNT", json.optDouble("balance", 0));
                out.putExtra("RRN", json.optString("rrn"));
                out.putExtra("TRANS_TYPE", json.optString("type"));
                out.putExtra("TYPE", in.getIntExtra("TYPE", 0));
                out.putExtra("TXN_ID", in.getStringExtra("TXN_ID"));
                setResult(RESULT_OK, out);
                finish();
            });
        }).start();
    }
}
