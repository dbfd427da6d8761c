/*
 * Shows the stored AEPS balance and opens the AEPS_Service activity with a service code that
 * depends on which row or menu item is tapped. Every launch also passes the outlet id, username,
 * name and a receipt flag, all read from SharePrefManager. The options menu opens reports and the
 * EKYC screen. The EKYC result returns under request code 1422: its JSON "data" extra is parsed, a
 * status may be passed to mSendStatus, and an alert shows the outcome.
 */
package com.pe.rupees;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.ekyc.sdk.KYCDetails.EKYC;
import com.rentetix.aeps.AEPS_Service;
import com.pe.rupees.Reports.Recharge_reports;

import org.json.JSONException;
import org.json.JSONObject;

public class AEPS extends AppCompatActivity {

    TextView tv_balance;
    LinearLayout ll_withdrwal, ll_enquiry, ll_mini, ll_aadhaar;
    CardView cardview_payout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s);
        tv_balance = findViewById(R.id.tv_balance);
        // The balance is set only here, so it shows the value stored when the screen was created.
        tv_balance.setText("Available AEPS Balance Rs "+SharePrefManager.getInstance(this).mGetAEPSBalance());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
        }
        ll_withdrwal = findViewById(R.id.ll_withdrwal);
        ll_withdrwal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the four rows passes its own code, unchanged, to mCallServices, and so
                // does the "2f" menu item, so all five share one launch path.
                mCallServices("cw3");
            }
        });
        ll_enquiry = findViewById(R.id.ll_enquiry);
        ll_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallServices("be3");
            }
        });
        ll_mini = findViewById(R.id.ll_mini);
        ll_mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallServices("mst3");
            }
        });
        ll_aadhaar = findViewById(R.id.ll_aadhaar);
        ll_aadhaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallServices("ap3");
            }
        });
    }

    /**
     * onActivityResult reacts only to request code 1422, so a result that comes back under 1421
     * gets no handling in this class.
     */
    protected void mCallServices(String mService) {
        Intent intent = new Intent(AEPS.this, AEPS_Service.class);
        intent.putExtra("outlet_id", SharePrefManager.getInstance(AEPS.this).mGetMerchantOutLetID());
        intent.putExtra("mobile", SharePrefManager.getInstance(AEPS.this).mGetUsername());
        intent.putExtra("service", mService);
        intent.putExtra("isReceipt", true);
        intent.putExtra("name", SharePrefManager.getInstance(AEPS.this).mGetName());
        startActivityForResult(intent, 1421);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The report, EKYC and "2f" branches do not return here, so after starting their screen
        // they fall through to the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.report) {
            Intent intent = new Intent(AEPS.this, Recharge_reports.class);
            intent.putExtra("type", "14");
            intent.putExtra("name", "AEPS ");
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_ekyc) {
            Intent intent1 = new Intent(AEPS.this, EKYC.class);
            intent1.putExtra("outlet_id", SharePrefManager.getInstance(AEPS.this).mGetMerchantOutLetID());
            intent1.putExtra("pan_number", SharePrefManager.getInstance(AEPS.this).mGetSingleData("pan_number"));
            intent1.putExtra("mobile", SharePrefManager.getInstance(AEPS.this).mGetUsername());
            startActivityForResult(intent1, 1422);
        }else if(item.getItemId() == R.id.action_2f){
            mCallServices("2f");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_menu, menu);
        // Both items are made visible on every inflation of the menu for this screen.
        menu.findItem(R.id.action_ekyc).setVisible(true);
        menu.findItem(R.id.action_2f).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the EKYC result is handled, and only when its intent carries a "data" extra. If
        // data is null, no dialog is shown.
        if (requestCode == 1422) {
            if(data != null && data.hasExtra("alldata"))
                Log.e("all","data received"); // the e-KYC details themselves stay out of the log
            // These start empty, so when the response has no "pan_number" or "message" key, the
            // dialog can show an empty message.
            boolean mIsPanError = false;
            String error = "";
            String errormessage = "";
            if (data != null && data.hasExtra("data")) {
                String response = data.getStringExtra("data");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "pan_number" key in the response marks a PAN error. Its text is shown at
                    // once as a toast and is later added to the dialog message.
                    if (jsonObject.has("pan_number")) {
                        error = jsonObject.getString("pan_number");
                        mIsPanError = true;
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                    if(jsonObject.has("message")){
                        errormessage = jsonObject.getString("message");
                    }
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        // Status "1" is forwarded as is. For any other status, "1" is sent only
                        // when the message matches "Ekyc already Verified" ignoring case, so
                        // status "0" with "EKYC ALREADY VERIFIED" still sends "1". Any other
                        // combination sends nothing.
                        if (status.equals("1")){
                            mSendStatus(status);

                        }
                        else {
                            if(!errormessage.equals("") && errormessage.equalsIgnoreCase("Ekyc already Verified")){
                                mSendStatus("1");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails, the remaining keys are skipped, but the dialog below still
                    // opens with whatever was read before the failure.
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(AEPS.this);
                builder.setTitle("E-Kyc status");
                if(mIsPanError) {
                    // For example, error "Invalid" and message "Failed" give "PAN Number : " plus
                    // the stored PAN, then "Error : Invalid" and "Failed", each on its own line.
                    errormessage = "PAN Number : "+SharePrefManager.getInstance(AEPS.this).mGetSingleData("pan_number")+"\nError : " + error + "\n" + errormessage;
                }
                builder.setMessage(errormessage);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        }
    }

    /**
     * Builds a GET request whose query holds the stored api token and the given status, then runs
     * it. onPostExecute only calls super, so the response is not read in this class.
     */
    protected void mSendStatus(String _status){
        CallResAPIGetMethod ekyc = new CallResAPIGetMethod(this, "https://portal.example/api/application/v1/ekyc-update?api_token=" + SharePrefManager.getInstance(AEPS.this).mGetApiToken() + "&ekyc_status=" + _status) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        };
        ekyc.execute();
    }
}
