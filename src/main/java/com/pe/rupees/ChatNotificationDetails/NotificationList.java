/*
 * Shows a list of chat notifications parsed from JSON. onCreate first renders a JSON string stored
 * in shared preferences under "notification_detail". Then, when the device reports a connection,
 * mGetData posts the saved api_token to the notification endpoint and renders the reply through
 * the same mShowData. A pull-to-refresh gesture reruns mGetData. mShowData clears and refills the
 * one list the adapter was given, so the adapter shows the latest parse.
 */
package com.pe.rupees.ChatNotificationDetails;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends AppCompatActivity {
    RecyclerView rv_notification;
    /**
     * Created once in onCreate and handed to the adapter; mShowData mutates this same instance, so
     * replacing it would detach the adapter from new data.
     */
    List<NotificationItem> notificationItems;
    NotificationAdapter notificationAdapter;
    SwipeRefreshLayout swipe_notification;
    TextView tv_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);


        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        swipe_notification = findViewById(R.id.swipe_notification);

        swipe_notification.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipe_notification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mGetData();
            }
        });

        notificationItems = new ArrayList<>();
        rv_notification = findViewById(R.id.rv_notification);
        rv_notification.setLayoutManager(new LinearLayoutManager(this));
        notificationAdapter = new NotificationAdapter(NotificationList.this, notificationItems);
        rv_notification.setAdapter(notificationAdapter);

        tv_message = findViewById(R.id.tv_message);

        // Runs only after the adapter and tv_message exist, since mShowData uses both; if the
        // stored string is not JSON with a Notification_list array, the JSONException is caught
        // and no rows are added.
        mShowData(SharePrefManager.getInstance(NotificationList.this).mGetSingleData("notification_detail"));

        // Without a connection only the stored data is shown, and no request or refresh spinner
        // starts.
        if (DetectConnection.checkInternetConnection(this)) {
            mGetData();
        }
    }
    /**
     * Sends api_token as a form parameter; the spinner turns on before the request and off when
     * the response arrives, then the response body replaces the displayed rows.
     */
    protected void mGetData() {
        String sending_url = "https://csp.api-host.example/api/services/chat-notification";
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(NotificationList.this).mGetApiToken())
        ;

        CallResAPIPOSTMethod callResAPIPOSTMethod = new CallResAPIPOSTMethod(NotificationList.this, builder, sending_url, true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                swipe_notification.setRefreshing(true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                swipe_notification.setRefreshing(false);
                Log.e("notification", "data " + s);

                mShowData(s);
            }
        };
        callResAPIPOSTMethod.execute();
    }

    protected void mShowData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);

            JSONArray jsonArray = jsonObject.getJSONArray("Notification_list");

            // Cleared first so a refresh replaces the rows instead of appending to them; a
            // JSONException in a later item leaves only the items parsed before it.
            notificationItems.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                NotificationItem notificationItem = new NotificationItem();

                JSONObject object = jsonArray.getJSONObject(i);
                notificationItem.setReport_id(object.getString("report_id"));
                notificationItem.setCreated_at(object.getString("created_at"));
                notificationItem.setName(object.getString("name"));
                notificationItem.setMessage(object.getString("message"));

                notificationItems.add(notificationItem);
                notificationAdapter.notifyDataSetChanged();
            }

            // An empty Notification_list array shows the "Notification not available" text in
            // place of rows.
            if (notificationItems.size() == 0) {
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("Notification not available");
            } else {
                tv_message.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up arrow closes this screen.
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
