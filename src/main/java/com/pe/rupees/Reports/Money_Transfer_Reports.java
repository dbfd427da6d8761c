package com.pe.rupees.Reports;

import android.net.Uri;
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

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Money_Transfer_Reports extends AppCompatActivity {
    String username, password;
    int page = 1, pages = 1;
    boolean swiped_refresh = false;
    public static boolean last_array_empty = false;
    SwipeRefreshLayout swiprefresh_money_reports;
    Money_Report_CardAdapter itemListCard;
    RecyclerView recyclerview_itemlist;
    TextView textview_search_message;
    List<Money_Transfer_Items> myJSON;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        getSupportActionBar().setTitle("Money Transfer Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerview_itemlist = findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        myJSON = new ArrayList<>();
        itemListCard = new Money_Report_CardAdapter(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);

        SharePrefManager prefs = SharePrefManager.getInstance(this);
        username = prefs.mGetUsername();
        password = prefs.getPassword();
        textview_search_message = findViewById(R.id.textview_recharge_reports_message);
        swiprefresh_money_reports = findViewById(R.id.swiprefresh_recharge_reports);
        swiprefresh_money_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        swiprefresh_money_reports.setOnRefreshListener(() -> {
            swiped_refresh = true;
            page = 1;
            mLoad();
        });
        mLoad();
    }

    private void mLoad() {
        if (DetectConnection.checkInternetConnection(this)) {
            mGetData();
        } else {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            swiprefresh_money_reports.setRefreshing(false);
        }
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
                List<Money_Transfer_Items> temp = new ArrayList<>();
                for (Money_Transfer_Items d : myJSON) {
                    if (d.getAccount().contains(text) || d.getTxnid().toLowerCase().contains(text) || d.getName().toLowerCase().contains(text)
                            || d.getMobile().contains(text) || d.getDate().contains(text) || d.getDebit().contains(text)) {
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
            mLoad();
        }
    }

    public void mGetData() {
        String url = "https://api.example/api/v1/money-transfer-report?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&page=" + page;
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                swiprefresh_money_reports.setRefreshing(true);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                swiprefresh_money_reports.setRefreshing(false);
                if (!result.equals("")) {
                    mShowTransactionReports(result);
                } else {
                    Toast.makeText(Money_Transfer_Reports.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    protected void mShowTransactionReports(String finalJSON) {
        try {
            JSONObject jsonobj = new JSONObject(finalJSON);
            if (jsonobj.has("pages")) {
                pages = jsonobj.getInt("pages");
            }
            JSONArray dataArray = jsonobj.getJSONArray("reports");
            if (swiped_refresh) {
                myJSON.clear();
                swiped_refresh = false;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject row = dataArray.getJSONObject(i);
                Money_Transfer_Items item = new Money_Transfer_Items();
                item.setId(row.getString("id"));
                item.setTxnid(row.getString("txnid"));
                item.setDescription(row.getString("txnid"));
                item.setDate(row.getString("date"));
                item.setProduct(row.getString("provider"));
                item.setMobile(row.getString("sender_number"));
                item.setBalance(row.getString("total_balance"));
                item.setCharge(row.getString("commisson"));
                item.setStatus(row.getString("status"));
                item.setDebit(row.getString("amount"));
                item.setOpening_bal(row.getString("opening_bal"));
                item.setCustomer_name(row.getString("customer_name"));
                item.setService_id(row.getString("service_id"));
                item.setIp_address(row.getString("ip_address"));
                item.setAccount(row.getString("account"));
                item.setBank(row.getString("bank"));
                item.setName(row.getString("name"));
                item.setIfsc(row.getString("ifsc"));
                item.setMode(row.getString("mode"));
                item.setSender_number(row.getString("sender_number"));
                item.setSender_name(row.getString("sender_name"));
                item.setDmt_type(row.getString("dmt_type"));
                myJSON.add(item);
            }
            itemListCard.notifyDataSetChanged();
            last_array_empty = dataArray.length() == 0;
            textview_search_message.setVisibility(myJSON.isEmpty() ? View.VISIBLE : View.GONE);
            textview_search_message.setText("No transactions found");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
