/*
 * An activity that pays one bill for a service (Water by default, or the service passed in the
 * intent extras). It reads stored login details from the "user" preferences and lets the user pick
 * a provider from a bottom sheet, which reports back through mSetOperator. It checks the number,
 * operator and amount, then asks for a transaction PIN in a confirmation dialog. getData sends the
 * payment as a GET request on a background task, and Showdata parses the JSON reply. Showdata
 * opens a receipt for any non-empty status and shows an alert otherwise. number, amount, provider
 * and transaction_pin must be set in fields before getData runs, because the request and the
 * receipt read them from there.
 */
package com.pe.rupees;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pe.rupees.Operators.BottomSheet3DialogFragment;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Bbpssetails.BBPReportDetails.BBPSReports;
import com.pe.rupees.Reports.Recharge_reports;
import com.pe.rupees.TRansactionPINDetails.TransactionPIN;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Water extends AppCompatActivity {

    /**
     * myJSON carries the raw response body from onPostExecute to Showdata; number and amount are
     * captured when the user confirms, and provider holds the id sent as the company parameter.
     */
    String myJSON,number,amount,provider,balance;
    Button button_paynow;
    LinearLayout ll_operator;
    TextView edittext_10_digit_mobileno,edittext_amount,textview_operator;
    RelativeLayout rl_message;
    TextView textview_message;
    ProgressDialog dialog;
    /**
     * transaction_pin stays empty until the confirmation dialog fills it just before getData,
     * because doInBackground reads this field rather than a parameter.
     */
    String username,password,transaction_pin = "";
    // The service this screen pays; each recharge screen extending Water sets its own.
    String service_id = "7", service_name = "Water";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datacard_recharge_fragment);
        button_paynow = (Button) findViewById(R.id.button_paynow);
        edittext_10_digit_mobileno = (TextView) findViewById(R.id.edittext_enter_number);
        edittext_amount = (EditText) findViewById(R.id.edittext_amount);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        textview_message = (TextView) findViewById(R.id.textview_message);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Any missing preference key yields an empty string, and that empty value is then sent in
        // the request.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        balance = sp.getString("balance", "");

        ll_operator = (LinearLayout) findViewById(R.id.ll_operator);
        textview_operator = (TextView) findViewById(R.id.textview_operator);
        // Optional extras: another service (from the BBPS provider list) and its chosen provider.
        if (getIntent().hasExtra("service_id")) {
            service_id = getIntent().getStringExtra("service_id");
            service_name = getIntent().getStringExtra("service_name");
        }
        // A provider passed in the extras pre-fills the operator text, so the "Select Operator"
        // check passes without opening the bottom sheet.
        if (getIntent().hasExtra("provider_id")) {
            provider = getIntent().getStringExtra("provider_id");
            textview_operator.setText(getIntent().getStringExtra("provider_name"));
        }
        // The title is set after the extras are read, so an overriding service name shows here.
        getSupportActionBar().setTitle(service_name);
        ll_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialogFragment bottomSheetDialogFragment = new BottomSheet3DialogFragment();
                Bundle args = new Bundle();
                // The sheet receives the service id as "type" and the lower-cased service name as
                // "activity", for example "Water" becomes "water".
                args.putString("type", service_id);
                args.putString("activity", service_name.toLowerCase());
                bottomSheetDialogFragment.setArguments(args);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
        button_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failing one is reported; each shows
                // its message in rl_message for three seconds.
                if (DetectConnection.checkInternetConnection(Water.this)) {
                    if (edittext_10_digit_mobileno.getText().toString().equals("")) {
                        textview_message.setText("Please enter mobileno");
                        rl_message.setVisibility(View.VISIBLE);
                        // After 3000 ms the banner is hidden; the animation is attached and
                        // cleared at once before the view goes to GONE.
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Water.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (textview_operator.getText().toString().equals("Select Operator")) {
                        textview_message.setText("Please select operator");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Water.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_amount.getText().toString().equals("")) {
                        textview_message.setText("Please enter amount");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Water.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (Integer.parseInt(edittext_amount.getText().toString())<10) {
                        textview_message.setText("Please enter amount greater than Rs. 10");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Water.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {
                        // The values go into fields because the confirmation dialog, the request
                        // and the receipt all read them from here rather than from the views.
                        number = edittext_10_digit_mobileno.getText().toString();
                        amount = edittext_amount.getText().toString();
                        mShowDialog("You want to Bill Pay of Rs. " + amount + " of " + textview_operator.getText().toString() + " Number " + number);
                    }

                } else {
                    textview_message.setText("No Internet Connection");
                    rl_message.setVisibility(View.VISIBLE);
                    rl_message.postDelayed(new Runnable() {
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(Water.this, R.anim.animation_left);
                            rl_message.setAnimation(anim);
                            rl_message.clearAnimation();
                            rl_message.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.report) {
            // A BBPS biller (opened from Operator with its service) has its own report.
            Intent intent = new Intent(this, getIntent().hasExtra("service_id") ? BBPSReports.class : Recharge_reports.class);
            // The report screen receives the current service id and name, so it reflects any
            // service passed in the extras.
            intent.putExtra("type", service_id);
            intent.putExtra("name",service_name);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    // Encodes a query parameter value; null is sent as the text "null".
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * The parameters are captured by the local task class, while the PIN comes from the
     * transaction_pin field.
     */
    public void getData(final String username,final String password,final String mobileno,final String operator_code,final String amount) {
        class GetDataJSON extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is kept in an activity field so onPostExecute can dismiss
                // it; it is not cancelable, so the screen stays blocked until the reply arrives.
                dialog = new ProgressDialog(Water.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public String doInBackground(String... args) {

                StringBuilder result = new StringBuilder();
                URL url;
                try {
                    // Every value is URL-encoded as UTF-8 into the query string; for example a
                    // number typed as "98 76" is sent as "98+76".
                    url = new URL("https://recharge-api.example/api/v1/recharge?username=" + encode(username) + "&password=" + encode(password) + "&amount=" + encode(amount) + "&number=" + encode(mobileno) + "&company=" + encode(operator_code) + "&transaction_pin=" + encode(transaction_pin));
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    // Lines are joined with no separator, which leaves a single-line JSON body
                    // intact.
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
                // This runs on the UI thread, so it can dismiss the dialog and go straight on to
                // Showdata.
                dialog.dismiss();
                myJSON = result;
                Log.e("data", myJSON);
                Showdata();
            }

        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    protected void Showdata() {
        JSONObject details = null;
        String status = "";
        String operator_ref = "";
        try {
            // A failed parse leaves status empty, which leads to the alert. If "status" parses but
            // "message" is missing, status keeps its value and operator_ref stays empty, so a
            // receipt still opens.
            JSONObject jsonObject = new JSONObject(myJSON);
            status = jsonObject.getString("status");
            operator_ref = jsonObject.getString("message");
            // "details" is optional; when it is absent, details stays null and the receipt gets
            // the text "null" as jsondata.
            if (jsonObject.has("details")) {
                details = jsonObject.getJSONObject("details");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Both "success" and any other non-empty status open the same receipt with the same
        // extras; the receipt is given the status value to show.
        if (status.equalsIgnoreCase("success")) {
            Intent i = new Intent(this, RechargeReceipt.class);
            Bundle b = new Bundle();
            b.putString("status", status);
            b.putString("message", operator_ref);
            b.putString("title", service_name + " Bill Pay");
            b.putString("provider", textview_operator.getText().toString());
            b.putString("number", number);
            b.putString("amount", amount);
            b.putString("activity", "rr");
            b.putString("service", service_id);
            b.putString("jsondata", "" + details);
            i.putExtras(b);
            startActivity(i);
            // finish() removes this form from the back stack, so returning from the receipt does
            // not land on the filled form.
            finish();
        } else if (!status.equals("")) {
            Intent i = new Intent(this, RechargeReceipt.class);
            Bundle b = new Bundle();
            b.putString("status", status);
            b.putString("message", operator_ref);
            b.putString("title", service_name + " Bill Pay");
            b.putString("provider", textview_operator.getText().toString());
            b.putString("number", number);
            b.putString("amount", amount);
            b.putString("activity", "rr");
            b.putString("service", service_id);
            b.putString("jsondata", "" + details);
            i.putExtras(b);
            startActivity(i);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Something went wrong, please check in reports and try again");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        }

    }

    // Called by the operator bottom sheet when an operator is picked.
    public void mSetOperator(String provider_id, String provider_name){
        // The sheet is dismissed through its static dialogFragment field, so this callback assumes
        // that sheet is currently shown.
        BottomSheet3DialogFragment.dialogFragment.dismiss();
        textview_operator.setText(provider_name);
        provider = provider_id;
    }



    protected void mShowDialog(String message) {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog layout is inflated with no parent, because AlertDialog.Builder.setView
        // attaches it.
        final View v = factory.inflate(R.layout.custome_dialog_confirm_recharge, null);
        TextView textview_message = (TextView) v.findViewById(R.id.textview_message);
        final Button button_submit = (Button) v.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) v.findViewById(R.id.button_cancel);
        final EditText ed_pin = (EditText) v.findViewById(R.id.ed_pin);
        // The generate link opens the PIN screen on top of this one and leaves the confirmation
        // dialog open behind it.
        TextView tv_generate = (TextView)v.findViewById(R.id.tv_generate);
        tv_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Water.this,TransactionPIN.class));
            }
        });

        textview_message.setText(message);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Water.this);
        // The dialog is not cancelable, so only the confirm button (after a valid PIN) or the
        // cancel button closes it.
        mBuilder.setCancelable(false);
        mBuilder.setView(v);
        final AlertDialog alertDialog = mBuilder.create();
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(Water.this)) {
                    if (ed_pin.getText().toString().equals("")) {
                        Toast.makeText(Water.this, "Please enter transaction PIN", Toast.LENGTH_SHORT).show();
                    } else {
                        // The PIN is stored before getData starts because the background request
                        // reads the field. An empty PIN keeps the dialog open with a toast.
                        transaction_pin = ed_pin.getText().toString();
                        alertDialog.dismiss();
                        // number and amount come from the fields set when Pay Now passed its
                        // checks, and provider comes from mSetOperator or the extras.
                        getData(username, password, number, provider, amount);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the report item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
