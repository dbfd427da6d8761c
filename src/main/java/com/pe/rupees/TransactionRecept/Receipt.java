/*
 * Shows a money-transfer receipt built only from the launching intent. Sender name, sender number
 * and the transfer type come as plain string extras, and everything else is read from the JSON
 * string in the data extra. Each entry of the report array becomes one block with order id, bank
 * reference, amount and status, and all blocks go into a single text view with a blank line
 * between them. If the JSON can't be parsed or a key is missing, filling stops at that key: views
 * set before it keep their text, and later ones keep their layout text.
 */
package com.pe.rupees.TransactionRecept;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The money-transfer receipt: extras sender_number, sender_name, type (dmt_type), name, data (receipt JSON). */
public class Receipt extends AppCompatActivity {

    TextView textview_shopname, textview_sender, textview_beneficiary, textview_bank, textview_account, textview_ifsc,
            textview_mode, textview_date, textview_amount, textview_ip, textview_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        getSupportActionBar().setTitle("Money Transfer Receipt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textview_shopname = findViewById(R.id.textview_shopname);
        textview_sender = findViewById(R.id.textview_sender);
        textview_beneficiary = findViewById(R.id.textview_beneficiary);
        textview_bank = findViewById(R.id.textview_bank);
        textview_account = findViewById(R.id.textview_account);
        textview_ifsc = findViewById(R.id.textview_ifsc);
        textview_mode = findViewById(R.id.textview_mode);
        textview_date = findViewById(R.id.textview_date);
        textview_amount = findViewById(R.id.textview_amount);
        textview_ip = findViewById(R.id.textview_ip);
        textview_report = findViewById(R.id.textview_report);

        Intent intent = getIntent();
        // Set before the JSON is parsed, so the sender line appears even when the data extra is
        // malformed; a missing extra shows as the text "null".
        textview_sender.setText("Sender : " + intent.getStringExtra("sender_name") + " (" + intent.getStringExtra("sender_number") + ")");
        try {
            JSONObject data = new JSONObject(intent.getStringExtra("data"));
            textview_shopname.setText(data.getString("receipt_shopname"));
            textview_beneficiary.setText("Beneficiary : " + data.getString("receipt_benename"));
            textview_bank.setText("Bank : " + data.getString("receipt_bankname"));
            textview_account.setText("A/c no : " + data.getString("receipt_account"));
            textview_ifsc.setText("IFSC : " + data.getString("receipt_ifsc"));
            // Combines the receipt's own mode with the type extra; for example, mode IMPS and type
            // X give "Mode : IMPS (X)".
            textview_mode.setText("Mode : " + data.getString("receipt_mode") + " (" + intent.getStringExtra("type") + ")");
            textview_date.setText("Date : " + data.getString("receipt_date"));
            textview_amount.setText("Total Amount : Rs " + data.getString("receipt_totalamount"));
            textview_ip.setText("IP : " + data.getString("ip_address"));
            // getJSONArray throws when report is missing, which leaves the report view unset; an
            // empty array gives an empty string.
            JSONArray report = data.getJSONArray("report");
            StringBuilder rows = new StringBuilder();
            // Keeps the server's order of rows; each row must have all four keys, or the
            // JSONException ends the loop and nothing is written to the report view.
            for (int i = 0; i < report.length(); i++) {
                JSONObject row = report.getJSONObject(i);
                rows.append("Order Id : ").append(row.getString("receipt_id"))
                        .append("\nBank Ref : ").append(row.getString("receipt_bank_ref"))
                        .append("\nAmount : Rs ").append(row.getString("receipt_amount"))
                        .append("\nStatus : ").append(row.getString("receipt_status")).append("\n\n");
            }
            // trim drops the blank line the loop leaves after the last row, so two rows show one
            // blank line between them and none at the end.
            textview_report.setText(rows.toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the receipt; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
