/*
 * Lets a signed-in user set a four-digit transaction PIN, with the login password to confirm it.
 * The submit button checks, in order, that the password is not empty, that the PIN is exactly four
 * digits, that it matches the confirmation, and that a connection exists; it stops at the first
 * failure and shows a toast. Only when all four pass does mSetPin build a GET URL from the stored
 * username, the password and the PIN, and send it through CallResAPIGetMethod. A progress dialog
 * that can't be cancelled covers the request, and the screen closes only when the server replies
 * with a success status.
 */
package com.pe.rupees.TRansactionPINDetails;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the transaction PIN that payments ask for; the login password confirms it. */
public class TransactionPIN extends AppCompatActivity {

    EditText edittext_password, edittext_pin, edittext_confirm_pin;
    Button button_submit;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it refers to the dialog of the
     * latest request and is null until the first submit.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transaction PIN");

        edittext_password = findViewById(R.id.edittext_password);
        edittext_pin = findViewById(R.id.edittext_pin);
        edittext_confirm_pin = findViewById(R.id.edittext_confirm_pin);
        button_submit = findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty password is refused; a password of spaces passes here and
                // is sent as typed.
                if (edittext_password.getText().toString().equals("")) {
                    Toast.makeText(TransactionPIN.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (!edittext_pin.getText().toString().matches("\\d{4}")) {
                    Toast.makeText(TransactionPIN.this, "Please enter a 4 digit PIN", Toast.LENGTH_SHORT).show();
                } else if (!edittext_pin.getText().toString().equals(edittext_confirm_pin.getText().toString())) {
                    Toast.makeText(TransactionPIN.this, "PIN not matching", Toast.LENGTH_SHORT).show();
                } else if (DetectConnection.checkInternetConnection(TransactionPIN.this)) {
                    // Runs only after every field check has passed and a connection is detected.
                    mSetPin();
                } else {
                    Toast.makeText(TransactionPIN.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void mSetPin() {
        String url;
        try {
            // Each value is URL-encoded so that characters such as & or + in the password or
            // username can't split or change the query parameters.
            url = "https://recharge-api.example/api/v1/set-transaction-pin?username="
                    + URLEncoder.encode(SharePrefManager.getInstance(this).mGetUsername(), "UTF-8")
                    + "&password=" + URLEncoder.encode(edittext_password.getText().toString(), "UTF-8")
                    + "&transaction_pin=" + URLEncoder.encode(edittext_pin.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch returns without
            // sending anything.
            return;
        }
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(TransactionPIN.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // Defaults cover a reply that isn't JSON or lacks keys: status stays empty, so the
                // screen stays open, and the toast shows the generic text. If status parses but
                // message is missing, status keeps its parsed value and message keeps the default.
                String status = "", message = "Something went wrong...";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(TransactionPIN.this, message, Toast.LENGTH_SHORT).show();
                // Compared without case, so "Success" or "SUCCESS" also close the screen; any
                // other status leaves the form filled for another try.
                if (status.equalsIgnoreCase("success")) {
                    finish();
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just closes the screen; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
