/*
 * Collects a payout beneficiary's name, account number, IFSC, bank, email and address, validates
 * them one at a time, and sends them as a GET query to the add-beneficiary endpoint. The saved
 * username, password and email are read from the "user" preferences when the screen is created.
 * The email and username also prefill two of the fields. The request runs on an AsyncTask, and its
 * JSON reply does one of three things: closes the screen on success, marks the field the server
 * rejected, or shows a dialog.
 */
package com.pe.rupees.PayoutServices;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.Operators.PayoutBankListBottomSheet3DialogFragment;
import com.pe.rupees.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutAddBeneficiary extends AppCompatActivity {

    /**
     * Saved credentials from preferences, sent with every add request. They are empty strings if
     * nothing was saved.
     */
    String password, email;
    EditText editext_account, editext_email, editext_mobile_number, editext_beneficiary_name, editext_Address;
    /**
     * Public static so other code, such as the bank picker, can reach these views and the selected
     * bank id without a reference to this activity.
     */
    public static EditText editext_ifcs;
    public static TextView textview_bank_name;
    RelativeLayout rl_bank_name;
    /**
     * The only assignment shown is the reset to empty in onCreate, so submitting needs other code
     * to fill this with the chosen bank's id.
     */
    public static String bank_id = "";
    Button button_add_beneficiary;
    ProgressDialog dialog;
    String username;
    String emailpattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_add_beneficiary);
        // The field is static, so it would otherwise keep the bank chosen on an earlier visit to
        // this screen.
        bank_id = "";
        // Missing keys fall back to empty strings, which are then sent as-is in the query.
        SharedPreferences usersharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        username = usersharedPreferences.getString("username", "");
        password = usersharedPreferences.getString("password", "");
        email = usersharedPreferences.getString("email", "");

        // display back button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editext_mobile_number = (EditText) findViewById(R.id.editext_mobile_number);
        editext_beneficiary_name = (EditText) findViewById(R.id.editext_beneficiary_name);
        editext_account = (EditText) findViewById(R.id.editext_account);
        editext_ifcs = (EditText) findViewById(R.id.editext_ifcs);
        editext_email = (EditText) findViewById(R.id.editext_email);
        editext_Address = (EditText) findViewById(R.id.editext_Address);
        rl_bank_name = (RelativeLayout) findViewById(R.id.rl_bank_name);
        textview_bank_name = (TextView) findViewById(R.id.textview_bank_name);
        button_add_beneficiary = (Button) findViewById(R.id.button_add_beneficiary);

        editext_email.setText(email);
        editext_mobile_number.setText(username);

        rl_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bottom sheet receives the arguments type "1" and activity "payout", and is
                // shown on this activity's fragment manager.
                PayoutBankListBottomSheet3DialogFragment bottomSheetDialogFragment = new PayoutBankListBottomSheet3DialogFragment();
                Bundle args = new Bundle();
                args.putString("type", "1");
                args.putString("activity", "payout");
                bottomSheetDialogFragment.setArguments(args);
                bottomSheetDialogFragment.show(getSupportFragmentManager(),
                        bottomSheetDialogFragment.getTag());
            }
        });

        button_add_beneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first. The checks then run in a fixed order: name,
                // account, IFSC, bank, email present, email format, address. Only the first
                // failure is reported, as a single toast, and nothing is sent.
                if (DetectConnection.checkInternetConnection(PayoutAddBeneficiary.this)) {
                    if (editext_beneficiary_name.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter beneficiary name", Toast.LENGTH_SHORT).show();
                    } else if (editext_account.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter account number", Toast.LENGTH_SHORT).show();
                    } else if (editext_ifcs.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter IFSC", Toast.LENGTH_SHORT).show();
                    } else if (bank_id.equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please select bank name", Toast.LENGTH_SHORT).show();
                    } else if (editext_email.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter email", Toast.LENGTH_SHORT).show();
                    } else if (!editext_email.getText().toString().matches(emailpattern)) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter a valid email id", Toast.LENGTH_SHORT).show();
                    } else if (editext_Address.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter full address", Toast.LENGTH_SHORT).show();
                    } else {

                        // each value is encoded whole, so '&', '=' or '#' in it can't split the query
                        String b_name = Uri.encode(editext_beneficiary_name.getText().toString());
                        String acc = Uri.encode(editext_account.getText().toString());
                        String ifcs = Uri.encode(editext_ifcs.getText().toString());
                        String email_id = Uri.encode(editext_email.getText().toString());
                        String add = Uri.encode(editext_Address.getText().toString());

                        // The username, password and bank id are encoded too, because mAddBene
                        // pastes every argument straight into the query string.
                        mAddBene(Uri.encode(username), Uri.encode(password), b_name, acc, ifcs, email_id, Uri.encode(bank_id), add);
                    }

                } else {
                    Toast.makeText(PayoutAddBeneficiary.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * All arguments must already be URL-encoded, since they are concatenated into the URL without
     * further escaping.
     */
    public void mAddBene(String str_username, String str_password, String str_beneficiary_name, String str_account_number, String str_ifsc, String str_email_id, String str_bankid, String str_address) {
        // The anonymous task keeps a reference to this activity so it can update its views and
        // dialogs. Each call creates and executes a new task.
        @SuppressLint("StaticFieldLeak") AsyncTask<String, String, String> executeRequest = new AsyncTask<String, String, String>() {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is stored in the activity field so onPostExecute can dismiss it.
                // Making it non-cancelable keeps the user on the wait screen until the reply
                // arrives.
                dialog = new ProgressDialog(PayoutAddBeneficiary.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public String doInBackground(String... args) {
                // If opening or reading the connection throws, the exception is only printed, so
                // the result stays empty and onPostExecute reports "Server not responding".
                StringBuilder result = new StringBuilder();
                try {

                    // Add beneficiary request
                    String url_addbene = "https://api.payout.example/api/v1/payout-add-beneficiary?username=" + str_username +
                            "&password=" + str_password +
                            "&ifsc_code=" + str_ifsc +
                            "&bank_id=" + str_bankid +
                            "&account_number=" + str_account_number +
                            "&holder_name=" + str_beneficiary_name +
                            "&email=" + str_email_id +
                            "&address=" + str_address;

                    URL url = new URL(url_addbene);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line breaks, so a body spread over several lines is joined
                    // with no separator. That still parses as JSON.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            public void onPostExecute(String result) {
                // Runs on the UI thread after doInBackground returns, so the views and dialogs can
                // be touched here.
                dialog.dismiss();
                Log.e("add bene response", result);
                if (!result.equals("")) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException if "status" or "message" is absent. The
                        // catch below only prints it, so the user sees the progress dialog close
                        // and nothing else.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        // An "errors" object takes priority over "status". Only the first key
                        // found, in the order ifsc_code, bank_id, account_number, holder_name, is
                        // shown. Any other error keys produce no message.
                        if (jsonObject.has("errors")) {
                            JSONObject errors = jsonObject.getJSONObject("errors");
                            if (errors.has("ifsc_code")) {
                                String ifsc_code = errors.getString("ifsc_code");
                                // The server value is treated as an array rendered as text, and
                                // the brackets and quotes are removed. For example, ["Invalid
                                // IFSC"] becomes Invalid IFSC, and ["a","b"] becomes a,b.
                                ifsc_code = ifsc_code.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
                                editext_ifcs.setError(ifsc_code);
                            } else if (errors.has("bank_id")) {
                                // This local variable shadows the static bank_id, so the user's
                                // bank selection is left unchanged.
                                String bank_id = errors.getString("bank_id");
                                bank_id = bank_id.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
                                Toast.makeText(getApplicationContext(), bank_id, Toast.LENGTH_SHORT).show();
                            } else if (errors.has("account_number")) {
                                String account_number = errors.getString("account_number");
                                account_number = account_number.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
                                // Account errors appear both on the field and as a toast. IFSC
                                // errors appear only on the field, and bank errors only as a
                                // toast.
                                editext_account.setError(account_number);
                                Toast.makeText(getApplicationContext(), account_number, Toast.LENGTH_SHORT).show();
                            } else if (errors.has("holder_name")) {
                                String holder_name = errors.getString("holder_name");
                                holder_name = holder_name.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
                                editext_beneficiary_name.setError(holder_name);
                                Toast.makeText(getApplicationContext(), holder_name, Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // On success the activity closes and returns to the previous screen.
                            // No confirmation is shown here.
                            if (status.equals("success")) {
                                finish();
                            } else if (!message.equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PayoutAddBeneficiary.this);
                                builder.setTitle("Add Beneficiary");
                                builder.setMessage(message);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PayoutAddBeneficiary.this);
                                builder.setTitle("Add Beneficiary");
                                builder.setMessage("Something went wrong...");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PayoutAddBeneficiary.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // No parameters are passed, because the anonymous task reads the mAddBene arguments
        // directly.
        executeRequest.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate arrives as android.R.id.home and closes the
        // screen like the back key. Other items go to the default handling.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
