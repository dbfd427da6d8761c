/*
 * Collects a PAN card agent's onboarding details in a form, checks them on the device, and posts
 * them with the stored username and password to a remote onboarding endpoint. The date-of-birth
 * picker writes into the shared dob field, which the submit check, the request and the receipt all
 * read. Submit checks fields in a fixed order, then mSubmitData builds the form parameters and
 * runs CallResAPIPOSTMethod, whose onPostExecute parses the JSON reply. Server field errors are
 * shown on the matching inputs, a success status opens PANOnboardReceipt with the entered data and
 * closes this screen, and any other status shows a dialog.
 */
package com.pe.rupees.PanCards;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PanCardAgentOnBoard extends AppCompatActivity {
    /**
     * Form inputs bound in onCreate; mSubmitData and the success branch read their current text,
     * so values typed after submit is pressed are not part of the request.
     */
    EditText ed_pasname, ed_address, ed_pin, ed_district, ed_state, ed_mobile1, ed_mobile2, ed_email,
            ed_pan, ed_aadhaar, ed_name;
    Button bt_submit;
    /**
     * Today's year, month (zero-based) and day, refreshed each time the date row is tapped and
     * used as the picker's starting date and for the age limit.
     */
    int mYear, mMonth, mDay;
    RelativeLayout rl_dob;
    TextView tv_dob;
    /**
     * Chosen date of birth; it stays empty until the picker's callback runs, and the submit check
     * treats empty as no date selected.
     */
    String dob = "";
    /**
     * Assigned only in onPreExecute, so onPostExecute's dismiss depends on that hook having run
     * first for the same request.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.activity_pan_card_agent_on_board);
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ed_name = findViewById(R.id.ed_name);
        ed_pasname = findViewById(R.id.ed_pasname);
        ed_address = findViewById(R.id.ed_address);
        ed_pin = findViewById(R.id.ed_pin);
        ed_district = findViewById(R.id.ed_district);
        ed_state = findViewById(R.id.ed_state);
        ed_mobile1 = findViewById(R.id.ed_mobile1);
        ed_mobile2 = findViewById(R.id.ed_mobile2);
        ed_email = findViewById(R.id.ed_email);
        ed_pan = findViewById(R.id.ed_pan);
        ed_aadhaar = findViewById(R.id.ed_aadhaar);
        rl_dob = findViewById(R.id.rl_dob);
        tv_dob = findViewById(R.id.tv_dob);
        // Tapping the date row opens a fresh DatePickerDialog each time; the previous choice is
        // not used as its start.
        rl_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog datePickerDialog = new DatePickerDialog(PanCardAgentOnBoard.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The month from the picker is zero-based, hence the +1, and no
                                // zero padding is added: monthOfYear 2 and dayOfMonth 5 give
                                // "<year>-3-5".
                                dob = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tv_dob.setText(dob);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                Calendar calendar = Calendar.getInstance();
                // The cap is today's month and day in the year eighteen years back, so a birth
                // date later than that day cannot be picked.
                calendar.set(Calendar.getInstance().get(Calendar.YEAR) - 18, mMonth, mDay);
                // The limit is applied after show(); because the starting date is today, which
                // lies past the limit, the picker holds its selection to the capped day or
                // earlier.
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            }
        });
        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any field, so with no connection only the network
                // toast appears, whatever the form holds.
                if (DetectConnection.checkInternetConnection(PanCardAgentOnBoard.this)) {
                    // Checks run top to bottom and stop at the first failure, so only one toast is
                    // shown per tap and later fields are not examined.
                    if (ed_name.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter full name", Toast.LENGTH_SHORT).show();
                    } else if (ed_pasname.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter PSA Name", Toast.LENGTH_SHORT).show();
                    } else if (ed_address.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter address", Toast.LENGTH_SHORT).show();
                    } else if (ed_pin.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter PIN Code", Toast.LENGTH_SHORT).show();
                    } else if (ed_district.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter District", Toast.LENGTH_SHORT).show();
                    } else if (ed_state.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter State Name", Toast.LENGTH_SHORT).show();
                    } else if (ed_mobile1.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter Mobile Number", Toast.LENGTH_SHORT).show();
                    } else if (ed_mobile1.getText().toString().length() < 10) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter a valid Mobile Number", Toast.LENGTH_SHORT).show();
                    } else if (ed_email.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter email", Toast.LENGTH_SHORT).show();
                    } else if (ed_pan.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter PAN Number", Toast.LENGTH_SHORT).show();
                    } else if (ed_pan.getText().toString().length() < 10) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter a valid PAN Number", Toast.LENGTH_SHORT).show();
                    } else if (ed_aadhaar.getText().toString().equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter Aadhaar Number", Toast.LENGTH_SHORT).show();
                    } else if (ed_aadhaar.getText().toString().length() < 12) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please enter a valid Aadhaar Number", Toast.LENGTH_SHORT).show();
                    } else if (dob.equals("")) {
                        Toast.makeText(PanCardAgentOnBoard.this, "Please Select Date Of Birth", Toast.LENGTH_SHORT).show();
                    } else {
                        // Credentials come from SharePrefManager, not from the form, and are
                        // passed along with every onboarding request.
                        mSubmitData(SharePrefManager.getInstance(PanCardAgentOnBoard.this).mGetUsername()
                                , SharePrefManager.getInstance(PanCardAgentOnBoard.this).getPassword());
                    }
                } else {
                    Toast.makeText(PanCardAgentOnBoard.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads every input and the dob field at call time and sends them with the given credentials;
     * the reply is handled entirely in the onPostExecute override.
     */
    protected void mSubmitData(String username, String password) {
        // Uri.Builder serves only to gather the parameters; appendQueryParameter encodes each
        // value, so spaces or symbols in an address are sent encoded.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("username", username);
        builder.appendQueryParameter("password", password);
        builder.appendQueryParameter("psaname", ed_pasname.getText().toString());
        builder.appendQueryParameter("location", ed_address.getText().toString());
        builder.appendQueryParameter("pincode", ed_pin.getText().toString());
        builder.appendQueryParameter("state", ed_state.getText().toString());
        builder.appendQueryParameter("mobile_number_1", ed_mobile1.getText().toString());
        builder.appendQueryParameter("mobile_number_2", ed_mobile2.getText().toString());
        builder.appendQueryParameter("emailid", ed_email.getText().toString());
        builder.appendQueryParameter("pan", ed_pan.getText().toString());
        // The dob field is sent in the unpadded year-month-day form built by the picker callback.
        builder.appendQueryParameter("dob", dob);
        builder.appendQueryParameter("aadhaar", ed_aadhaar.getText().toString());
        builder.appendQueryParameter("district", ed_district.getText().toString());
        builder.appendQueryParameter("name", ed_name.getText().toString());
        new CallResAPIPOSTMethod(PanCardAgentOnBoard.this, builder, "https://csp.onboarding.example/api/v1/pancard-agent-onboarding", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new progress dialog is created per request and kept in the shared field so
                // onPostExecute can close the same one.
                dialog = new ProgressDialog(PanCardAgentOnBoard.this);
                dialog.setMessage("Please wait...");
                // Not cancelable, so the user cannot dismiss it and resubmit while the request is
                // still running.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before parsing, so the dialog closes even when the reply is not valid
                // JSON and the catch block runs.
                dialog.dismiss();
                Log.e("response", "data " + s);
                JSONObject jsonObject;
                // Both default to empty, so a reply lacking either key falls through to the
                // non-success branch and, with no message, the generic dialog.
                String status = "", message = "";
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    // When the reply has both "errors" and "myerrors", the second assignment wins
                    // and only "myerrors" is shown.
                    JSONObject mErrorObject = null;
                    if (jsonObject.has("errors")) {
                        mErrorObject = jsonObject.getJSONObject("errors");
                    }

                    if (jsonObject.has("myerrors")) {
                        mErrorObject = jsonObject.getJSONObject("myerrors");
                    }

                    // Any error object takes this branch, so status and message are ignored and
                    // the user stays on the form to correct it.
                    if (mErrorObject != null) {
                        if (mErrorObject.has("psaname")) {
                            String psaname = mErrorObject.getString("psaname");
                            // getString on a JSON array returns its JSON text, so brackets and
                            // quotes are stripped: ["Invalid value"] becomes Invalid value.
                            // Several messages in one array stay joined by commas.
                            psaname = psaname.replaceAll("\\[", "").replaceAll("]", "");
                            psaname = psaname.replaceAll("\"", "");
                            // setError marks the field and a toast repeats the text; if several
                            // keys fail, each field is marked and the toasts queue one after
                            // another.
                            ed_pasname.setError(psaname);
                            Toast.makeText(getApplicationContext(), psaname, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("location")) {
                            String location = mErrorObject.getString("location");
                            location = location.replaceAll("\\[", "").replaceAll("]", "");
                            location = location.replaceAll("\"", "");
                            ed_address.setError(location);
                            Toast.makeText(getApplicationContext(), location, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("pincode")) {
                            String pincode = mErrorObject.getString("pincode");
                            pincode = pincode.replaceAll("\\[", "").replaceAll("]", "");
                            pincode = pincode.replaceAll("\"", "");
                            ed_pin.setError(pincode);
                            Toast.makeText(getApplicationContext(), pincode, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("state")) {
                            String state = mErrorObject.getString("state");
                            state = state.replaceAll("\\[", "").replaceAll("]", "");
                            state = state.replaceAll("\"", "");
                            ed_state.setError(state);
                            Toast.makeText(getApplicationContext(), state, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("mobile_number_1")) {
                            String mobile_number_1 = mErrorObject.getString("mobile_number_1");
                            mobile_number_1 = mobile_number_1.replaceAll("\\[", "").replaceAll("]", "");
                            mobile_number_1 = mobile_number_1.replaceAll("\"", "");
                            ed_mobile1.setError(mobile_number_1);
                            Toast.makeText(getApplicationContext(), mobile_number_1, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("mobile_number_2")) {
                            String mobile_number_2 = mErrorObject.getString("mobile_number_2");
                            mobile_number_2 = mobile_number_2.replaceAll("\\[", "").replaceAll("]", "");
                            mobile_number_2 = mobile_number_2.replaceAll("\"", "");
                            ed_mobile2.setError(mobile_number_2);
                            Toast.makeText(getApplicationContext(), mobile_number_2, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("emailid")) {
                            String emailid = mErrorObject.getString("emailid");
                            emailid = emailid.replaceAll("\\[", "").replaceAll("]", "");
                            emailid = emailid.replaceAll("\"", "");
                            ed_email.setError(emailid);
                            Toast.makeText(getApplicationContext(), emailid, Toast.LENGTH_SHORT).show();
                        }

                        if (mErrorObject.has("pan")) {
                            String pan = mErrorObject.getString("pan");
                            pan = pan.replaceAll("\\[", "").replaceAll("]", "");
                            pan = pan.replaceAll("\"", "");
                            ed_pan.setError(pan);
                            Toast.makeText(getApplicationContext(), pan, Toast.LENGTH_SHORT).show();
                        }
                        // There is no EditText for the date, so this error only appears as a
                        // toast; the local variable hides the dob field inside this block.
                        if (mErrorObject.has("dob")) {
                            String dob = mErrorObject.getString("dob");
                            dob = dob.replaceAll("\\[", "").replaceAll("]", "");
                            dob = dob.replaceAll("\"", "");
                            Toast.makeText(getApplicationContext(), dob, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("aadhaar")) {
                            String aadhaar = mErrorObject.getString("aadhaar");
                            aadhaar = aadhaar.replaceAll("\\[", "").replaceAll("]", "");
                            aadhaar = aadhaar.replaceAll("\"", "");
                            ed_aadhaar.setError(aadhaar);
                            Toast.makeText(getApplicationContext(), aadhaar, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("district")) {
                            String district = mErrorObject.getString("district");
                            district = district.replaceAll("\\[", "").replaceAll("]", "");
                            district = district.replaceAll("\"", "");
                            ed_district.setError(district);
                            Toast.makeText(getApplicationContext(), district, Toast.LENGTH_SHORT).show();
                        }
                        if (mErrorObject.has("name")) {
                            String name = mErrorObject.getString("name");
                            name = name.replaceAll("\\[", "").replaceAll("]", "");
                            name = name.replaceAll("\"", "");
                            ed_name.setError(name);
                            Toast.makeText(getApplicationContext(), name, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // The comparison ignores case, so "Success" or "SUCCESS" also leads to the
                        // receipt.
                        if (status.equalsIgnoreCase("success")) {
                            Intent intent = new Intent(PanCardAgentOnBoard.this, PANOnboardReceipt.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("status", status);
                            bundle.putString("message", message);
                            // The "activity" value tells the receipt screen which flow started it.
                            bundle.putString("activity", "pancard");
                            bundle.putString("psaname", ed_pasname.getText().toString());
                            // District, state and PIN are joined into one line, e.g. address "Main
                            // Road", district "East", state "North", PIN "110001" give "Main Road,
                            // East, North, 110001".
                            bundle.putString("address", ed_address.getText().toString() + ", "
                                    + ed_district.getText().toString() + ", " + ed_state.getText().toString() + ", " + ed_pin.getText().toString());
                            bundle.putString("mobile1", ed_mobile1.getText().toString());
                            bundle.putString("mobile2", ed_mobile2.getText().toString());
                            bundle.putString("email", ed_email.getText().toString());
                            bundle.putString("pan", ed_pan.getText().toString());
                            // This is the dob field chosen in the picker, since the shadowing
                            // local exists only inside the error block.
                            bundle.putString("dob", dob);
                            bundle.putString("aadhaar", ed_aadhaar.getText().toString());
                            bundle.putString("name", ed_name.getText().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing here removes the form from the back stack, so Back from
                            // the receipt does not return to the submitted form.
                            finish();
                        } else if (!status.equals("success")) {
                            // A server message is shown as sent; the dialog cannot be cancelled by
                            // tapping outside, so the user must press Ok.
                            if (!message.equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PanCardAgentOnBoard.this);
                                builder.setMessage(message);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                // Used when the status is not success and no message was returned,
                                // including replies with neither key.
                                AlertDialog.Builder builder = new AlertDialog.Builder(PanCardAgentOnBoard.this);
                                builder.setMessage("Something went wrong");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PanCardAgentOnBoard.this);
                            builder.setMessage("Something went wrong");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    // When the response cannot be parsed, the form stays as filled and the user is
                    // told that the onboarding did not go through.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow closes the screen here; every item is still passed to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
