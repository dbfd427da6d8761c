/*
 * Shows a paged list of service reports for a chosen date range and opens a detail sheet for a
 * selected report. On creation it sets the range to the last seven days and loads page 1; the Get
 * button validates the picked dates, resets paging and increments the range counter before loading
 * again. mGetData posts the API token, page and dates, then in its callback drops replies from
 * superseded ranges, replaces the list on a range's first page and appends on later pages.
 * mCallNextPage advances page while the server's page count allows, and the callback records in
 * the static last_array_empty whether the latest page was empty. The list is shared with
 * ServiceReportCardAdapter and refreshed through notifyDataSetChanged.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReport extends AppCompatActivity {
    RecyclerView recyclerview_reports;
    ProgressDialog dialog;
    TextView tv_balance, tv_message;
    String username, password;
    List<ServiceReportItems> report_items;
    ServiceReportCardAdapter report_cardAdaptor;
    /**
     * Static, so its value is shared by every instance of this screen and stays visible to other
     * classes after the activity finishes.
     */
    public static boolean last_array_empty = false;
    AlertDialog alertDialog;
    TextView tv_title;
    /**
     * One-based page of the current range; reset to 1 by Get and incremented only by
     * mCallNextPage.
     */
    int page = 1;
    /**
     * mCallNextPage loads further pages only while this is false.
     */
    boolean search = false;
    /**
     * While true, the next request shows the blocking progress dialog and its reply clears the
     * list before adding rows; the first reply that is handled sets it back to false.
     */
    boolean isfirst = true;
    /**
     * Request dates from the pickers are built without zero padding, so a single-digit month or
     * day is sent as one digit, unlike the padded "yyyy-MM-dd" default set in onCreate.
     */
    String fromdate = "";
    String todate = "";
    LinearLayout ll_date;
    Button button_get;
    RadioGroup radiogroup_group;
    TextView tv_from, tv_to;
    private int mYear, mMonth, mDay;
    boolean isdatewise = false;
    /** Counts the ranges asked for with Get; a reply to a request of an earlier range is dropped. */
    int range = 0;
    /**
     * Total page count reported by the server; starting at 1 means mCallNextPage fetches nothing
     * until a reply reports more pages.
     */
    int pages = 1;
    TextView textview_icdate;
    RelativeLayout rl_from, rl_to;
    ImageView imageView_storage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_report);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_balance = findViewById(R.id.tv_balance);
        tv_balance.setText("Available Balance Rs "+ SharePrefManager.getInstance(this).mGetMainBalance());
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);

        ll_date = findViewById(R.id.ll_date);
        rl_from = findViewById(R.id.rl_from);
        rl_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on today's date rather than on the date already chosen.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ServiceReport.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1.
                        fromdate =  year+ "-"+ (monthOfYear+1)+ "-"+ dayOfMonth;
                        tv_from.setText(fromdate);
                    }
                } , mYear, mMonth, mDay);
                datePickerDialog.show();
                // Capping the picker at the current time keeps future dates from being chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        rl_to = findViewById(R.id.rl_to);
        rl_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ServiceReport.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        todate =  year+ "-"+ (monthOfYear+1)+ "-"+ dayOfMonth;
                        tv_to.setText(todate);
                    }
                } , mYear, mMonth, mDay);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        tv_from = findViewById(R.id.tv_from);
        tv_to = findViewById(R.id.tv_to);
        button_get = findViewById(R.id.button_get);
        button_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(ServiceReport.this)) {
                    if (fromdate.equals(""))
                        Toast.makeText(ServiceReport.this, "Please select from date", Toast.LENGTH_SHORT).show();
                    else if (todate.equals(""))
                        Toast.makeText(ServiceReport.this, "Please select to date", Toast.LENGTH_SHORT).show();
                    else {
                        // Starting a new range: isfirst makes the reply replace the list, page
                        // goes back to 1, and range++ makes any reply still pending for the
                        // earlier range get ignored. Example: the initial load runs with range 0;
                        // tapping Get raises range to 1, so when the initial reply arrives its
                        // captured value 0 no longer matches and it returns without touching the
                        // list.
                        isdatewise = true;
                        isfirst = true;
                        page = 1;
                        range++;
                        mGetData();
                    }
                }
                else
                    Toast.makeText(ServiceReport.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        // Shows the date range bar and hides the other date control.
        ll_date.setVisibility(View.VISIBLE);
        textview_icdate = findViewById(R.id.textview_icdate);
        textview_icdate.setVisibility(View.GONE);
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The default range is the last seven days up to today.
        String sd_back_date = sdf.format(new Date(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS));
        fromdate = sd_back_date;
        todate = sdf.format(c.getTime());
        tv_from.setText(sd_back_date);
        tv_to.setText(todate);

        textview_icdate.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
            }
        });

        recyclerview_reports = findViewById(R.id.recyclerview_report);
        recyclerview_reports.setLayoutManager(new LinearLayoutManager(this));
        // This list object is handed to the adapter, so the callback fills it in place and then
        // notifies the adapter; replacing the reference would leave the adapter showing the old
        // list.
        report_items = new ArrayList<>();
        report_cardAdaptor = new ServiceReportCardAdapter(this,report_items);
        recyclerview_reports.setAdapter(report_cardAdaptor);

        //shared preference is used to get the login details of user by sharedpreference
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username","");
        password = sharedPreferences.getString("password","");
        dialog = new ProgressDialog(this);

        // The first load uses the default seven-day range with range still at 0.
        if(DetectConnection.checkInternetConnection(this)){
            //if internet connection is available then call statement API
            mGetData();
        }else {
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the form parameters from the current page, fromdate and todate and posts them; the
     * callback below updates the shared list, pages and last_array_empty.
     */
    public void mGetData(){
        Uri.Builder builder = new Uri.Builder();
        //add params in API
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(this).mGetApiToken());
        builder.appendQueryParameter("page",""+page);
        builder.appendQueryParameter("fromdate", fromdate);
        builder.appendQueryParameter("todate", todate);
        // Captures the range counter at send time so the callback can tell whether a newer range
        // was requested while this one was in flight.
        final int request_range = range;
        CallResAPIPOSTMethod callTnxAPI = new CallResAPIPOSTMethod(this,builder,"https://portal.example/api/services/report",true,"POST"){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog blocks only the first page of a range; later pages load
                // without one.
                if (isfirst) {
                    dialog.setMessage("Please wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onPostExecute(String result) {
                // A stale reply returns before dismissing the dialog, so the dialog stays up until
                // the reply for the current range dismisses it.
                if (request_range != range)
                    return;
                if (dialog.isShowing())
                    dialog.dismiss();
                Log.e("response ","data"+result);
                // An empty result counts as no server response; the list and pages stay as they
                // were.
                if (result.equals(""))
                    Toast.makeText(ServiceReport.this,"Server Not Responding",Toast.LENGTH_SHORT).show();
                else {
                    try {
                        JSONObject jsonObject_report = new JSONObject(result);

                        // When "pages" is absent, the count from the previous reply is kept.
                        if (jsonObject_report.has("pages"))
                        {
                            pages = jsonObject_report.getInt("pages");
                        }

                        // A missing "reports" array throws JSONException, so the catch below is
                        // reached before the list is cleared and the current rows stay on screen.
                        JSONArray jsonArray = jsonObject_report.getJSONArray("reports");
                        // The old rows are cleared only once the new range's first reply has
                        // parsed, so they stay visible while the request runs.
                        if (isfirst){
                            report_items.clear();
                            isfirst = false;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ServiceReportItems item = new ServiceReportItems();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            item.setReport_id(jsonObject.getString("report_id"));
                            item.setCreated_at(jsonObject.getString("created_at"));
                            item.setProvider(jsonObject.getString("provider"));
                            item.setNumber(jsonObject.getString("number"));
                            item.setTxnid(jsonObject.getString("txnid"));
                            item.setAmount(jsonObject.getString("amount"));
                            item.setProfit(jsonObject.getString("profit"));
                            item.setTotal_balance(jsonObject.getString("total_balance"));
                            item.setStatus(jsonObject.getString("status"));
                            item.setRemark(jsonObject.getString("remark"));
                            item.setOpening_balance(jsonObject.getString("opening_balance"));
                            // payid is optional in each report; items without it keep the value
                            // ServiceReportItems starts with.
                            if (jsonObject.has("payid"))
                            {
                                item.setPayid(jsonObject.getString("payid"));
                            }

                            report_items.add(item);
                            report_cardAdaptor.notifyDataSetChanged();
                        }
                        // Records whether the page just received had any rows; an empty page sets
                        // the static flag to true.
                        if (jsonArray.length() != 0)
                            last_array_empty = false;
                        else
                            last_array_empty = true;

                        // The empty message depends on the whole list, so an empty later page
                        // leaves the rows from earlier pages showing.
                        if (report_items.size() == 0) {
                            tv_message.setText("Record not found");
                            tv_message.setVisibility(View.VISIBLE);
                            recyclerview_reports.setVisibility(View.GONE);
                        } else {
                            tv_message.setVisibility(View.GONE);
                            recyclerview_reports.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        callTnxAPI.execute();
    }

    /**
     * Loads the next page of the current range. Example: with pages 3, a call at page 1 moves to
     * page 2 and fetches it, and once page reaches 3 further calls do nothing. isfirst is already
     * false by then, so the reply appends rows.
     */
    public void mCallNextPage()
    {
        if (!search)
        {
            if (pages > page) {
                if(DetectConnection.checkInternetConnection(ServiceReport.this)){
                    page++;
                    mGetData();
                }else {
                    Toast.makeText(ServiceReport.this,"No Connection",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Packs the selected report's fields into arguments under the same key names and shows them in
     * a bottom sheet.
     */
    public void mShowDetails(String report_id, String number, String date, String amount,String provider,String status)
    {
        ViewDetailBottomSheet3DialogFragment bottomSheetDialogFragment = new ViewDetailBottomSheet3DialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("report_id",report_id);
        bundle.putString("number",number);
        bundle.putString("date",date);
        bundle.putString("amount",amount);
        bundle.putString("provider",provider);
        bundle.putString("status",status);
        bottomSheetDialogFragment.setArguments(bundle);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }
}
