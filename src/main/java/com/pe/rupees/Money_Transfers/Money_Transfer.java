package com.pe.rupees.Money_Transfers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.Reports.Money_Transfer_Reports;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.TransactionRecept.Receipt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Money_Transfer extends AppCompatActivity {

    /** The server route of this screen; the other money-transfer screens set their own. */
    protected String route = "money1";

    EditText edittext_sender_number, edittext_name, edittext_account, edittext_ifsc, edittext_bank, edittext_amount, edittext_pin;
    Button button_transfer;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edittext_sender_number = findViewById(R.id.edittext_sender_number);
        edittext_name = findViewById(R.id.edittext_name);
        edittext_account = findViewById(R.id.edittext_account);
        edittext_ifsc = findViewById(R.id.edittext_ifsc);
        edittext_bank = findViewById(R.id.edittext_bank);
        edittext_amount = findViewById(R.id.edittext_amount);
        edittext_pin = findViewById(R.id.edittext_pin);
        button_transfer = findViewById(R.id.button_transfer);

        button_transfer.setOnClickListener(v -> {
            String message = null;
            if (edittext_sender_number.getText().toString().length() != 10) {
                message = "Please enter valid sender mobile number";
            } else if (edittext_name.getText().toString().trim().equals("")) {
                message = "Please enter beneficiary name";
            } else if (edittext_account.getText().toString().equals("")) {
                message = "Please enter account number";
            } else if (edittext_ifsc.getText().toString().length() != 11) {
                message = "Please enter valid IFSC";
            } else if (edittext_bank.getText().toString().trim().equals("")) {
                message = "Please enter bank name";
            } else if (edittext_amount.getText().toString().equals("")) {
                message = "Please enter amount";
            } else if (edittext_pin.getText().toString().equals("")) {
                message = "Please enter transaction PIN";
            } else if (!DetectConnection.checkInternetConnection(this)) {
                message = "No internet connection";
            }
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                mTransfer();
            }
        });
    }

    private void mTransfer() {
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("username", prefs.mGetUsername())
                .appendQueryParameter("password", prefs.getPassword())
                .appendQueryParameter("pin", edittext_pin.getText().toString())
                .appendQueryParameter("sender_number", edittext_sender_number.getText().toString())
                .appendQueryParameter("name", edittext_name.getText().toString())
                .appendQueryParameter("account", edittext_account.getText().toString())
                .appendQueryParameter("ifsc", edittext_ifsc.getText().toString())
                .appendQueryParameter("bank", edittext_bank.getText().toString())
                .appendQueryParameter("amount", edittext_amount.getText().toString());
        new CallResAPIPOSTMethod(this, builder, "https://api.example/api/v1/money-transfer/" + route, true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Money_Transfer.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        mShowReceipt(jsonObject.getJSONObject("data"));
                    } else {
                        Toast.makeText(Money_Transfer.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Money_Transfer.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /** Opens the receipt with the data that Money_Report_CardAdapter builds for a report row. */
    private void mShowReceipt(JSONObject row) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("receipt_shopname", row.getString("sender_name"));
        jsonObject.put("receipt_totalamount", row.getString("amount"));
        jsonObject.put("receipt_date", row.getString("date"));
        jsonObject.put("receipt_benename", row.getString("name"));
        jsonObject.put("receipt_bankname", row.getString("bank"));
        jsonObject.put("receipt_account", row.getString("account"));
        jsonObject.put("receipt_ifsc", row.getString("ifsc"));
        jsonObject.put("ip_address", row.getString("ip_address"));
        jsonObject.put("receipt_mode", row.getString("mode"));
        JSONObject report = new JSONObject();
        report.put("receipt_id", row.getString("id"));
        report.put("receipt_bank_ref", row.getString("txnid"));
        report.put("receipt_amount", row.getString("amount"));
        report.put("receipt_status", row.getString("status"));
        jsonObject.put("report", new JSONArray().put(report));

        Intent intent = new Intent(this, Receipt.class);
        intent.putExtra("activity", "money");
        intent.putExtra("sender_number", row.getString("sender_number"));
        intent.putExtra("sender_name", row.getString("sender_name"));
        intent.putExtra("type", row.getString("dmt_type"));
        intent.putExtra("name", row.getString("name"));
        intent.putExtra("data", jsonObject.toString());
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.report) {
            startActivity(new Intent(this, Money_Transfer_Reports.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
