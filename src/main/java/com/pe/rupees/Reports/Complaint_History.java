/*
 * Lists the user's complaints from one request, with no paging. onCreate and pull-to-refresh both
 * run mGetData, which shows the spinner, fetches with the stored credentials in the url and passes
 * the body to mShowComplaints. That method turns the reply's "reports" array into
 * Complaint_Report_Items and replaces the adapter's whole list. Each row must carry all twelve
 * keys; a missing one fails the whole reply and leaves the previous list on screen.
 */
package com.pe.rupees.Reports;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The complaints the retailer booked, with their status and the admin's reply. */
public class Complaint_History extends AppCompatActivity {
    String username, password;
    SwipeRefreshLayout swiprefresh_reports;
    Complaint_History_CardAdapter itemListCard;
    TextView textview_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Complaint History");
        // Credentials come from the private "user" preferences; a missing key yields "", which is
        // still sent.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");

        RecyclerView recyclerview_itemlist = findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and each reply replaces its list through UpdateList.
        itemListCard = new Complaint_History_CardAdapter(this, new ArrayList<>());
        recyclerview_itemlist.setAdapter(itemListCard);
        textview_message = findViewById(R.id.textview_recharge_reports_message);
        swiprefresh_reports = findViewById(R.id.swiprefresh_recharge_reports);
        swiprefresh_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        // A pull refetches the whole history; nothing is appended.
        swiprefresh_reports.setOnRefreshListener(this::mGetData);
        mGetData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void mGetData() {
        // Offline, the spinner stops and no request is made.
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            swiprefresh_reports.setRefreshing(false);
            return;
        }
        swiprefresh_reports.setRefreshing(true);
        // Uri.encode stops characters such as & or spaces in the credentials from splitting the
        // query.
        new CallResAPIGetMethod(this, "https://api.example/api/v1/complaint-history?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The spinner stops before parsing, so it ends even when the body is unusable.
                swiprefresh_reports.setRefreshing(false);
                mShowComplaints(result);
            }
        }.execute();
    }

    protected void mShowComplaints(String body) {
        try {
            // An empty or non-JSON body, or one without "reports", throws here and ends in the
            // toast below; an empty "reports" array is a valid reply with no complaints.
            JSONArray reports = new JSONObject(body).getJSONArray("reports");
            List<Complaint_Report_Items> list = new ArrayList<>();
            for (int i = 0; i < reports.length(); i++) {
                JSONObject row = reports.getJSONObject(i);
                Complaint_Report_Items item = new Complaint_Report_Items();
                // getString throws on any missing key, so one incomplete row drops the whole reply
                // rather than just that row.
                item.setTicket_number(row.getString("ticket_number"));
                item.setDate(row.getString("date"));
                item.setReport_id(row.getString("report_id"));
                item.setMessage(row.getString("message"));
                item.setAdmin_reply(row.getString("admin_reply"));
                item.setId(row.getString("id"));
                item.setUsername(row.getString("username"));
                item.setCreated_at(row.getString("created_at"));
                item.setProvider_id(row.getString("provider_id"));
                item.setNumber(row.getString("number"));
                item.setTxn_status(row.getString("txn_status"));
                item.setStatus(row.getString("status"));
                list.add(item);
            }
            itemListCard.UpdateList(list);
            // The text is set on every reply but shown only when the list is empty.
            textview_message.setText("No complaints yet");
            textview_message.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show();
        }
    }
}
