/*
 * Collects seven onboarding details, checks connectivity and that none is blank, then posts them
 * with the stored username and password and handles the JSON reply. The arrays fields, keys and
 * labels share indexes, so index i ties an input box to its request key and its prompt. The blank
 * check, the request build and the error mapping all walk the three arrays by that index. fields
 * is filled only in onCreate, so mSubmitData must not run before it. On a success status a stored
 * flag is set and the AEPS screen replaces this one; otherwise per-key server errors are shown on
 * the matching boxes.
 */
package com.pe.rupees.AEPSAgentOnBoardDetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.AEPS;
import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The AEPS agent onboarding form: one call; on success the agent is onboarded and AEPS opens. */
public class AEPSAgentOnBoard extends AppCompatActivity {
    EditText ed_name, ed_shop_name, ed_pan, ed_aadhaar, ed_address, ed_pin, ed_state;
    Button bt_submit;
    ProgressDialog dialog;
    /** The form's fields, their request keys and the name a user sees. */
    EditText[] fields;
    /**
     * The order must match fields and labels: keys[i] is the parameter name for fields[i], and the
     * reply's errors object is looked up by the same names.
     */
    final String[] keys = {"name", "shop_name", "pan", "aadhaar", "address", "pincode", "state"};
    /**
     * labels[i] finishes the "Please enter ..." toast for an empty fields[i]; for example, a blank
     * PIN box (index 5) shows "Please enter PIN Code".
     */
    final String[] labels = {"full name", "shop name", "PAN Number", "Aadhaar Number", "address", "PIN Code", "State Name"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_agent_on_board);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ed_name = findViewById(R.id.ed_name);
        ed_shop_name = findViewById(R.id.ed_shop_name);
        ed_pan = findViewById(R.id.ed_pan);
        ed_aadhaar = findViewById(R.id.ed_aadhaar);
        ed_address = findViewById(R.id.ed_address);
        ed_pin = findViewById(R.id.ed_pin);
        ed_state = findViewById(R.id.ed_state);
        // Built after every findViewById so that the array holds the bound views, in the same
        // order as keys and labels.
        fields = new EditText[]{ed_name, ed_shop_name, ed_pan, ed_aadhaar, ed_address, ed_pin, ed_state};
        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields, so an offline user sees only the
                // connection toast.
                if (!DetectConnection.checkInternetConnection(AEPSAgentOnBoard.this)) {
                    Toast.makeText(AEPSAgentOnBoard.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stops at the first blank field in array order; whitespace-only input counts as
                // blank because of trim().
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].getText().toString().trim().equals("")) {
                        Toast.makeText(AEPSAgentOnBoard.this, "Please enter " + labels[i], Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                mSubmitData();
            }
        });
    }

    protected void mSubmitData() {
        Uri.Builder builder = new Uri.Builder();
        // The credentials come from the shared preference store, not from the form, and are sent
        // ahead of the seven form values.
        builder.appendQueryParameter("username", SharePrefManager.getInstance(this).mGetUsername());
        builder.appendQueryParameter("password", SharePrefManager.getInstance(this).getPassword());
        for (int i = 0; i < fields.length; i++) {
            // Values are trimmed here just as in the blank check, so what was checked is what gets
            // sent.
            builder.appendQueryParameter(keys[i], fields[i].getText().toString().trim());
        }
        new CallResAPIPOSTMethod(this, builder, "https://csp.onboarding.example/api/v1/aeps-agent-onboarding", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, so the form stays blocked until onPostExecute
                // dismisses it.
                dialog = new ProgressDialog(AEPSAgentOnBoard.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before parsing, so the dialog also closes when the reply is not JSON
                // and the catch runs.
                dialog.dismiss();
                Log.e("response", "data " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Read first so that a failure without field errors still has toast text;
                    // optString gives an empty string when the key is absent.
                    String message = jsonObject.optString("message");
                    // Any letter case of "success" counts; a missing status reads as empty and
                    // falls through to the error path.
                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                        // Stores the onboarded state under "agentonboarding" before AEPS opens;
                        // finish() then removes this form from the back stack.
                        SharePrefManager.getInstance(AEPSAgentOnBoard.this).mSaveSingleData("agentonboarding", "1");
                        Toast.makeText(AEPSAgentOnBoard.this, message, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(AEPSAgentOnBoard.this, AEPS.class));
                        finish();
                        return;
                    }
                    JSONObject errors = jsonObject.optJSONObject("errors");
                    // The null test sits in the loop condition, so a reply without an errors
                    // object skips the loop and the toast shows the server message.
                    for (int i = 0; errors != null && i < keys.length; i++) {
                        if (errors.has(keys[i])) {
                            // An error value may be a JSON array text; stripping brackets and
                            // double quotes turns ["Invalid PAN"] into Invalid PAN.
                            String error = errors.getString(keys[i]).replaceAll("[\\[\\]\"]", "");
                            fields[i].setError(error);
                            // Each match overwrites message, so the toast shows the error of the
                            // last failing field in keys order, while every failing box keeps its
                            // own error.
                            message = error;
                        }
                    }
                    Toast.makeText(AEPSAgentOnBoard.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A reply that does not parse as a JSON object ends here with a generic toast.
                    Toast.makeText(AEPSAgentOnBoard.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the form and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
