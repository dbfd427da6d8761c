/*
 * Runs one AEPS request chosen by the service extra. onCreate reads outlet_id, mobile, service and
 * isReceipt from the intent, hides the amount field unless the service is cw3 or ap3, and hides
 * the bank picker for 2f. The submit button checks for a twelve-digit Aadhaar number, an amount
 * when one is needed, and a connection; only then does mSubmit post the form through
 * CallResAPIPOSTMethod, with a progress dialog shown while it runs. mShowResult then handles the
 * reply: it either returns the raw reply to the caller and finishes, or, when isReceipt is set,
 * swaps the form for a result panel.
 */
package com.rentetix.aeps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.SharePrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One AEPS service for the customer's Aadhaar number and bank: cash withdrawal "cw3", balance
 * enquiry "be3", mini statement "mst3", Aadhaar Pay "ap3", or the agent's daily two-factor
 * authentication "2f". The result is shown on this screen when isReceipt is true.
 */
public class AEPS_Service extends AppCompatActivity {

    /**
     * The spinner offers these names, and the selected name itself, not its index, is posted as
     * the bank parameter.
     */
    static final String[] BANKS = {"State Bank of India", "Bank of Baroda", "Punjab National Bank", "HDFC Bank", "ICICI Bank"};
    TextView tv_title, tv_status, tv_message, tv_details;
    EditText et_aadhaar, et_amount;
    Spinner sp_bank;
    LinearLayout ll_form, ll_bank, ll_result;
    Button bt_submit, bt_done;
    /**
     * Empty by default, so a missing extra still lets the equals checks run; an empty or unknown
     * service gets the title AEPS and no amount field.
     */
    String outlet_id = "", mobile = "", service = "";
    /**
     * When false, a successful reply is handed back through setResult instead of being shown on
     * this screen.
     */
    boolean isReceipt = false;
    RotateProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_service);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        if (intent.hasExtra("outlet_id")) outlet_id = intent.getStringExtra("outlet_id");
        if (intent.hasExtra("mobile")) mobile = intent.getStringExtra("mobile");
        if (intent.hasExtra("service")) service = intent.getStringExtra("service");
        isReceipt = intent.getBooleanExtra("isReceipt", false);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(mServiceName());
        setTitle(mServiceName());
        ll_form = findViewById(R.id.ll_form);
        ll_bank = findViewById(R.id.ll_bank);
        ll_result = findViewById(R.id.ll_result);
        et_aadhaar = findViewById(R.id.et_aadhaar);
        et_amount = findViewById(R.id.et_amount);
        sp_bank = findViewById(R.id.sp_bank);
        sp_bank.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, BANKS));
        tv_status = findViewById(R.id.tv_status);
        tv_message = findViewById(R.id.tv_message);
        tv_details = findViewById(R.id.tv_details);
        // mNeedsAmount is checked again on submit, so the hidden amount field is never required
        // and its content is never posted.
        if (!mNeedsAmount()) et_amount.setVisibility(View.GONE);
        // Only the bank picker row is hidden for 2f; the Aadhaar field stays visible because every
        // service needs it.
        if (service.equals("2f")) ll_bank.setVisibility(View.GONE);
        progress = new RotateProgressDialog(this);

        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly twelve digits; spaces or dashes fail the whole-string match, as does any
                // other length.
                if (!et_aadhaar.getText().toString().matches("\\d{12}")) {
                    Toast.makeText(AEPS_Service.this, "Please enter a valid Aadhaar number", Toast.LENGTH_SHORT).show();
                } else if (mNeedsAmount() && et_amount.getText().toString().trim().equals("")) {
                    Toast.makeText(AEPS_Service.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                } else if (DetectConnection.checkInternetConnection(AEPS_Service.this)) {
                    // Runs only after the field checks pass and a connection is detected.
                    mSubmit();
                } else {
                    Toast.makeText(AEPS_Service.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt_done = findViewById(R.id.bt_done);
        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only these two services take an amount; every other service posts "0".
     */
    protected boolean mNeedsAmount() {
        return service.equals("cw3") || service.equals("ap3");
    }

    protected String mServiceName() {
        // The title shown on screen and in the action bar; it follows the same codes that mSubmit
        // posts as the service parameter.
        switch (service) {
            case "cw3": return "Cash Withdrawal";
            case "be3": return "Balance Enquiry";
            case "mst3": return "Mini Statement";
            case "ap3": return "Aadhaar Pay";
            case "2f": return "Two Factor Authentication";
            default: return "AEPS";
        }
    }

    protected void mSubmit() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(this).mGetApiToken());
        builder.appendQueryParameter("outlet_id", outlet_id);
        builder.appendQueryParameter("mobile", mobile);
        builder.appendQueryParameter("service", service);
        builder.appendQueryParameter("aadhaar", et_aadhaar.getText().toString());
        // 2f has no bank picker and posts an empty bank. Other services post the spinner's
        // selected name, and the fixed list always gives the spinner a selection.
        builder.appendQueryParameter("bank", service.equals("2f") ? "" : sp_bank.getSelectedItem().toString());
        // Trimmed the same way as the empty check on submit, so " 500 " is posted as "500".
        builder.appendQueryParameter("amount", mNeedsAmount() ? et_amount.getText().toString().trim() : "0");
        new CallResAPIPOSTMethod(this, builder, "https://portal.example/api/application/v1/aeps-transaction", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.getDialog().show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before any parsing, so the dialog closes even when the reply can't be
                // used.
                progress.getDialog().dismiss();
                Log.e("response", "data " + s);
                mShowResult(s);
            }
        }.execute();
    }

    protected void mShowResult(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optString gives an empty string for a missing key, so a reply without status counts
            // as a failure and toasts the message, which may itself be empty.
            String status = jsonObject.optString("status"), message = jsonObject.optString("message");
            if (!status.equalsIgnoreCase("success")) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            }
            // The stored AEPS balance is updated on every successful reply that carries
            // aeps_balance, whether the caller gets the reply or it is shown here.
            if (jsonObject.has("aeps_balance")) {
                SharePrefManager.getInstance(this).mSaveSingleData("aeps_balance", jsonObject.getString("aeps_balance"));
            }
            if (!isReceipt) {
                // The caller receives the whole unparsed reply string in the data extra.
                setResult(RESULT_OK, new Intent().putExtra("data", s));
                finish();
                return;
            }
            StringBuilder details = new StringBuilder();
            // Pairs of reply key and display label. Only keys present in the reply produce a line,
            // in this fixed order. For example, {"txnid":"T1","amount":"500"} gives "Txn ID : T1"
            // and then "Amount Rs : 500".
            String[][] rows = {{"txnid", "Txn ID"}, {"rrn", "Bank RRN"}, {"aadhaar", "Aadhaar"}, {"bank", "Bank"},
                    {"amount", "Amount Rs"}, {"balance", "Account Balance Rs"}};
            for (String[] row : rows) {
                if (jsonObject.has(row[0])) details.append(row[1]).append(" : ").append(jsonObject.getString(row[0])).append("\n");
            }
            JSONArray statement = jsonObject.optJSONArray("statement");
            // statement is optional; when it is absent, optJSONArray returns null and the loop
            // body never runs. Otherwise each entry becomes its own line after the fields above.
            for (int i = 0; statement != null && i < statement.length(); i++) {
                details.append(statement.getString(i)).append("\n");
            }
            ll_form.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
            tv_status.setText("Success");
            tv_message.setText(message);
            tv_details.setText(details.toString().trim());
        } catch (JSONException e) {
            Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without a result; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
