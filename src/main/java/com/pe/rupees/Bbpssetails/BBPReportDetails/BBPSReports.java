package com.pe.rupees.Bbpssetails.BBPReportDetails;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pe.rupees.BaseURL.BaseURL;
import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.Reports.Recharge_Reports_Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The BBPS payments of one service (extras `type` = service id, `name`), page by page. */
public class BBPSReports extends AppCompatActivity {
    String username, password, type = "", name = "";
    int page = 1, pages = 1;
    boolean swiped_refresh = false;
    public static boolean last_array_empty = false;
    SwipeRefreshLayout swiprefresh_reports;
    BBPSReportCardAdapter itemListCard;
    RecyclerView recyclerview_itemlist;
    TextView textview_message;
    List<Recharge_Reports_Item> myJSON = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
            getSupportActionBar().setTitle(name + " Report");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");

        recyclerview_itemlist = findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        itemListCard = new BBPSReportCardAdapter(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);
        textview_message = findViewById(R.id.textview_recharge_reports_message);
        swiprefresh_reports = findViewById(R.id.swiprefresh_recharge_reports);
        swiprefresh_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        swiprefresh_reports.setOnRefreshListener(() -> {
            swiped_refresh = true;
            page = 1;
            mGetData();
        });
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String text = newText.toLowerCase();
                List<Recharge_Reports_Item> temp = new ArrayList<>();
                for (Recharge_Reports_Item d : myJSON) {
                    if (d.getNumber().contains(text) || d.getTxnno().toLowerCase().contains(text) || d.getCompany().toLowerCase().contains(text)
                            || d.getDate().contains(text) || d.getAmount().contains(text)) {
                        temp.add(d);
                    }
                }
                itemListCard.UpdateList(temp);
                return true;
            }
        });
        return true;
    }

    public void mCallNextPage() {
        if (pages > page) {
            page++;
            mGetData();
        }
    }

    public void mGetData() {
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            swiprefresh_reports.setRefreshing(false);
            return;
        }
        String url = BaseURL.BASEURL + "api/v1/bbps-report?username=" + username + "&password=" + password + "&page=" + page + "&service_id=" + type;
        swiprefresh_reports.setRefreshing(true);
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                swiprefresh_reports.setRefreshing(false);
                if (result.equals("")) {
                    Toast.makeText(BBPSReports.this, "Server not responding", Toast.LENGTH_SHORT).show();
                } else {
                    mShowReports(result);
                }
            }
        }.execute();
    }

    protected void mShowReports(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("pages")) {
                pages = jsonObject.getInt("pages");
            }
            JSONArray reports = jsonObject.getJSONArray("reports");
            if (swiped_refresh) {
                myJSON.clear();
                swiped_refresh = false;
            }
            for (int i = 0; i < reports.length(); i++) {
                JSONObject row = reports.getJSONObject(i);
                Recharge_Reports_Item item = new Recharge_Reports_Item();
                item.setId(row.getString("id"));
                item.setTxnno(row.getString("txnid"));
                item.setNumber(row.getString("number"));
                item.setCompany(row.getString("provider"));
                item.setDate(row.getString("date"));
                item.setAmount(row.getString("amount"));
                item.setBalance(row.getString("total_balance"));
                item.setProfit(row.getString("commisson"));
                item.setStatus(row.getString("status"));
                item.setOpening_bal(row.optString("opening_bal"));
                item.setIp_address(row.optString("ip_address"));
                item.setService_id(row.optString("service_id"));
                myJSON.add(item);
            }
            itemListCard.UpdateList(myJSON);
            last_array_empty = reports.length() == 0;
            textview_message.setVisibility(myJSON.isEmpty() ? View.VISIBLE : View.GONE);
            textview_message.setText("No payments yet");
        } catch (JSONException e) {
            Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show();
        }
    }
}
