/*
 * Lets the user edit a shop name, shop address and residential address and pick a date of birth,
 * then posts them to an update-profile endpoint. The three text fields start out filled from
 * values held by SharePrefManager, while the date starts empty. A tap on update checks
 * connectivity and then the fields in order, and sends the form with the stored username and
 * password through CallResAPIPOSTMethod. The reply's status and message are shown in a custom
 * dialog, and pressing OK after a success closes the screen.
 */
package com.pe.rupees.ProfileDetails;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

public class UpdateProfile extends AppCompatActivity {
    Button bt_update;

    /**
     * Reset to today's date each time the picker opens and used only as the picker's starting
     * selection.
     */
    private int mYear, mMonth, mDay;
    RelativeLayout rl_dob;
    TextView tv_dob;
    /**
     * Stays empty until a date is picked, so a submit without picking sends an empty
     * date_of_birth.
     */
    String dob="";

    EditText ed_shop_name,ed_shop_adress,ed_residential_adress;
    ProgressDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rl_dob=findViewById(R.id.rl_dob);
        // The picker opens on today's date, and its callback writes the chosen date into dob and
        // tv_dob.
        rl_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(UpdateProfile.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker gives a zero-based month, hence the +1; parts are not
                                // zero-padded, so month index 2 and day 7 come out as year-3-7.
                                dob=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                                tv_dob.setText(dob);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                // Runs after show() and caps the picker at the current moment, so future dates
                // cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        // Assigned after the listener is registered, but before any tap can reach onDateSet, so
        // the callback always finds it set.
        tv_dob=findViewById(R.id.tv_dob);

        ed_shop_name=findViewById(R.id.ed_shop_name);
        ed_shop_name.setText(SharePrefManager.getInstance(this).mGetSingleData("shop_name"));

        ed_shop_adress=findViewById(R.id.ed_shop_adress);
        ed_shop_adress.setText(SharePrefManager.getInstance(this).mGetSingleData("office_address"));

        ed_residential_adress=findViewById(R.id.ed_residential_adress);
        ed_residential_adress.setText(SharePrefManager.getInstance(this).mGetAddress());

        bt_update=findViewById(R.id.bt_update);
        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: no connection, then empty
                // shop name, shop address and residential address. Only an exactly empty string
                // fails, so a field holding just spaces passes.
                if (DetectConnection.checkInternetConnection(UpdateProfile.this)) {
                    if(ed_shop_name.getText().toString().equals("")){
                        Toast.makeText(UpdateProfile.this,"Please enter shop name",Toast.LENGTH_SHORT).show();
                    }
                    else if(ed_shop_adress.getText().toString().equals("")){
                        Toast.makeText(UpdateProfile.this,"Please enter shop/firm address",Toast.LENGTH_SHORT).show();
                    }
                    else if(ed_residential_adress.getText().toString().equals("")){
                        Toast.makeText(UpdateProfile.this,"Please enter residential address",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The credentials come from SharePrefManager, not from the form.
                        mUpdateData(SharePrefManager.getInstance(UpdateProfile.this).mGetUsername(),
                                SharePrefManager.getInstance(UpdateProfile.this).getPassword());
                    }
                } else {
                    Toast.makeText(UpdateProfile.this, "NO internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Each value is added as an encoded query parameter on a Uri.Builder, which is handed to
     * CallResAPIPOSTMethod along with the endpoint and method.
     */
    protected void mUpdateData(String username, String password){
        Uri.Builder data = new Uri.Builder();
        data.appendQueryParameter("username", username);
        data.appendQueryParameter("password", password);
        data.appendQueryParameter("shop_name", ed_shop_name.getText().toString());
        data.appendQueryParameter("office_address", ed_shop_adress.getText().toString());
        data.appendQueryParameter("address", ed_residential_adress.getText().toString());
        data.appendQueryParameter("date_of_birth", dob);
        String sending_url = "https://api.backend.example/application/v2/update-profile";
        new CallResAPIPOSTMethod(UpdateProfile.this, data, sending_url, true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stored in the dialog field so that onPostExecute can dismiss the same instance.
                dialog = new ProgressDialog(UpdateProfile.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                Log.e("update", "pro " + result);
                // Both values default to empty. When the reply has no status, the message is
                // replaced with "Server not responding" even if the reply carried one.
                String status = "" ,message = "";
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("status")) {
                        status = json.getString("status");
                    }
                    if (json.has("message")) {
                        message = json.getString("message");
                    }
                    if (status.equals("")) {
                        message = "Server not responding";
                    }
                    mShowStatus(status, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mShowStatus("", "Server not responding");
                }
            }
        }.execute();
    }


    /**
     * Matches the status without regard to case: "success" gives green text and the success icon,
     * "failure" gives red text and the failed icon, and any other value, including empty, gives
     * orange text and the error icon.
     */
    protected void mShowStatus(final String status, String message) {
        LayoutInflater layoutInflater = (LayoutInflater) UpdateProfile.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.custom_alertdalog_for_message, null);
        ImageView imageview_messase_image = dialogView.findViewById(R.id.imageview_messase_image);
        Button button_ok = dialogView.findViewById(R.id.button_ok);
        TextView textview_message = dialogView.findViewById(R.id.textview_message);
        textview_message.setText(message);
        if (!status.equals("")) {
            if (status.equalsIgnoreCase("success")) {
                textview_message.setTextColor(getResources().getColor(R.color.green));
                imageview_messase_image.setImageDrawable(getResources().getDrawable(R.drawable.success));
            } else if (status.equalsIgnoreCase("failure")) {
                textview_message.setTextColor(getResources().getColor(R.color.red));
                imageview_messase_image.setImageDrawable(getResources().getDrawable(R.drawable.failed_icon));
            } else {
                textview_message.setTextColor(getResources().getColor(R.color.orange));
                imageview_messase_image.setImageDrawable(getResources().getDrawable(R.drawable.error_icon));
            }
        } else {
            textview_message.setTextColor(getResources().getColor(R.color.orange));
            imageview_messase_image.setImageDrawable(getResources().getDrawable(R.drawable.error_icon));
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UpdateProfile.this);
        // Not cancelable, so the OK button is the only way to close the dialog.
        alertBuilder.setCancelable(false);
        alertBuilder.setView(dialogView);
        final AlertDialog alert = alertBuilder.create();

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // Only a success finishes the activity. Any other status leaves the form open so
                // it can be corrected and sent again.
                if (!status.equals("")) {
                    if (status.equalsIgnoreCase("success")) {
                        finish();
                    }
                }
            }
        });
        alert.show();
    }



}
