/*
 * Shows a transaction receipt from intent extras. Plain string extras fill the header lines, and a
 * JSON string in the "data" extra supplies amount, order id, UTR, balance and status. The
 * "service" and "card" extras switch the heading and the identity line, so one screen serves both
 * Aadhaar-based and card-based receipts.
 */
package com.pe.rupees.AEPSICICI;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The receipt of an AEPS or micro ATM transaction from a report row. */
public class ReceiptTest extends AppCompatActivity {

    TextView tv_service, tv_amount, tv_order_id, tv_utr, tv_balance, tv_status, tv_bank, tv_aadhaar, tv_number, tv_ip_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_test);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_service = findViewById(R.id.tv_service);
        tv_amount = findViewById(R.id.tv_amount);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_utr = findViewById(R.id.tv_utr);
        tv_balance = findViewById(R.id.tv_balance);
        tv_status = findViewById(R.id.tv_status);
        tv_bank = findViewById(R.id.tv_bank);
        tv_aadhaar = findViewById(R.id.tv_aadhaar);
        tv_number = findViewById(R.id.tv_number);
        tv_ip_address = findViewById(R.id.tv_ip_address);

        // Without a "service" extra the heading defaults to AEPS.
        tv_service.setText(getIntent().hasExtra("service") ? getIntent().getStringExtra("service") : "AEPS");
        tv_bank.setText("Bank : " + getIntent().getStringExtra("bank"));
        // A "card" extra takes precedence: the line then shows the card, and the "aadhaar" extra
        // is ignored.
        tv_aadhaar.setText(getIntent().hasExtra("card") ? "Card : " + getIntent().getStringExtra("card")
                : "Aadhaar : " + getIntent().getStringExtra("aadhaar"));
        tv_number.setText("Number : " + getIntent().getStringExtra("number"));
        tv_ip_address.setText("IP : " + getIntent().getStringExtra("ip"));
        try {
            // The five values are read in order inside one try; if a key is missing, getString
            // throws, and that line and the lines after it keep their layout text.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            tv_amount.setText("Amount : ₹ " + data.getString("amount"));
            tv_order_id.setText("Order id : " + data.getString("order_id"));
            tv_utr.setText("UTR : " + data.getString("utr"));
            tv_balance.setText("Balance : ₹ " + data.getString("balance"));
            tv_status.setText("Status : " + data.getString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and the call still passes through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
