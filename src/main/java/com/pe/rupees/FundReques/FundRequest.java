/*
 * Lets the user request funds by giving an amount, a payment mode from four fixed choices, a bank
 * reference and a deposit date, with the date prefilled as today. A valid form is posted with the
 * stored username and password through CallResAPIPOSTMethod, and the reply's status and message go
 * to mShowMessage's dialog. The static mShowMessage is also used by GetAllMemebers; it returns
 * whether the status was "success" and runs a callback once OK is pressed. The menu's report item
 * opens AddMoneyReport.
 */
package com.pe.rupees.FundReques;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.AddMoneyDetails.ReportsDetails.AddMoneyReport;
import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FundRequest extends AppCompatActivity {

    EditText edittext_amount, edittext_bank_ref, edittext_date;
    Spinner spinner_payment_mode;
    Button button_submit;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);
        getSupportActionBar().setTitle("Fund Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edittext_amount = findViewById(R.id.edittext_amount);
        edittext_bank_ref = findViewById(R.id.edittext_bank_ref);
        edittext_date = findViewById(R.id.edittext_date);
        spinner_payment_mode = findViewById(R.id.spinner_payment_mode);
        button_submit = findViewById(R.id.button_submit);

        spinner_payment_mode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Cash Deposit", "IMPS", "NEFT", "UPI"}));
        // Today's date is formatted as yyyy-MM-dd with Locale.US, so the digits stay ASCII
        // whatever the device language; the user can still edit it.
        edittext_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));

        // Fields are checked in order (amount, bank reference, date, then connection), and the
        // first failure shows a toast and sends nothing. The amount is checked untrimmed, so only
        // an empty field is refused.
        button_submit.setOnClickListener(v -> {
            if (edittext_amount.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
            } else if (edittext_bank_ref.getText().toString().trim().equals("")) {
                Toast.makeText(this, "Please enter bank reference", Toast.LENGTH_SHORT).show();
            } else if (edittext_date.getText().toString().trim().equals("")) {
                Toast.makeText(this, "Please enter deposit date", Toast.LENGTH_SHORT).show();
            } else if (DetectConnection.checkInternetConnection(this)) {
                mFundRequest();
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void mFundRequest() {
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        // The spinner value is sent as its label text, for example "IMPS".
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("username", prefs.mGetUsername())
                .appendQueryParameter("password", prefs.getPassword())
                .appendQueryParameter("amount", edittext_amount.getText().toString())
                .appendQueryParameter("payment_mode", spinner_payment_mode.getSelectedItem().toString())
                .appendQueryParameter("bank_ref", edittext_bank_ref.getText().toString())
                .appendQueryParameter("date", edittext_date.getText().toString());
        new CallResAPIPOSTMethod(this, builder, "https://portal.example/api/v1/fund-request", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created in onPreExecute on the UI thread and dismissed first in onPostExecute,
                // so the screen is blocked for the whole request.
                dialog = new ProgressDialog(FundRequest.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // These defaults apply when the reply cannot be read, as with the "" from a failed
                // request; a status of "" counts as failure. If the status parses but the message
                // is missing, the real status is kept with the default message.
                String status = "", message = "Something went wrong...";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mShowStatus(status, message);
            }
        }.execute();
    }

    /**
     * Only a success closes the screen, and only after the user presses OK; any other status
     * leaves the form filled for another try.
     */
    protected void mShowStatus(String status, String message) {
        mShowMessage(this, status, message, () -> {
            if (status.equalsIgnoreCase("success")) {
                finish();
            }
        });
    }

    /**
     * The message dialog (custom_alertdalog_for_message) in the status's icon and colour; OK closes
     * it, then runs onOk. Returns whether the status is "success".
     */
    public static boolean mShowMessage(Activity activity, String status, String message, Runnable onOk) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_alertdalog_for_message, null);
        ImageView imageview_messase_image = dialogView.findViewById(R.id.imageview_messase_image);
        TextView textview_message = dialogView.findViewById(R.id.textview_message);
        textview_message.setText(message);
        // The comparison is equalsIgnoreCase, so "SUCCESS" or "Success" also count; any other
        // text, including "", gives the red failed look.
        boolean success = status.equalsIgnoreCase("success");
        textview_message.setTextColor(activity.getResources().getColor(success ? R.color.green : R.color.red));
        imageview_messase_image.setImageResource(success ? R.drawable.success : R.drawable.failed_icon);
        // The dialog is not cancelable, so it closes only through the OK button, which is what
        // makes onOk run.
        final AlertDialog alert = new AlertDialog.Builder(activity).setCancelable(false).setView(dialogView).create();
        dialogView.findViewById(R.id.button_ok).setOnClickListener(view -> {
            alert.dismiss();
            onOk.run();
        });
        alert.show();
        // Returned as soon as the dialog is shown, before OK is pressed, so a caller acting on the
        // result does not wait for the user.
        return success;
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
            startActivity(new Intent(this, AddMoneyReport.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
