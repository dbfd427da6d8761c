package com.pe.rupees.MicroATMDetails;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The micro ATM transactions, a page at a time (MicroAtmCardAdapter asks for the next page). */
public class MicroATMReport extends AppCompatActivity {
    String username, password;
    int page = 1, pages = 1;
    boolean swiped_refresh = false;
    public static boolean last_array_empty = false;
    SwipeRefreshLayout swiprefresh_reports;
    MicroAtmCardAdapter itemListCard;
    RecyclerView recyclerview_itemlist;
    List<MicroATMItems> myJSON;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        getSupportActionBar().setTitle("Micro ATM Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerview_itemlist = findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        myJSON = new ArrayList<>();
        itemListCard = new MicroAtmCardAdapter(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        swiprefresh_reports = findViewById(R.id.swiprefresh_recharge_reports);
        swiprefresh_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        swiprefresh_reports.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiped_refresh = true;
                page = 1;
                mLoad();
            }
        });
        last_array_empty = false;
        mLoad();
    }

    protected void mLoad() {
        if (DetectConnection.checkInternetConnection(this)) {
            mGetData();
        } else {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            swiprefresh_reports.setRefreshing(false);
        }
    }

    public void mCallNextPage() {
        if (pages > page) {
            page++;
            mLoad();
        }
    }

    public void mGetData() {
        final String send_url = "https://csp.example/api/v1/microatm-report?username=" + username + "&password=" + password + "&page=" + page;
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                swiprefresh_reports.setRefreshing(true);
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(send_url).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                swiprefresh_reports.setRefreshing(false);
                if (!result.equals("")) {
                    mShowTransactionReports(result);
                } else {
                    Toast.makeText(MicroATMReport.this, "Server not responding", Toast.LENGTH_SHORT).show();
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
                MicroATMItems item = new MicroATMItems();
                item.setId(row.getString("id"));
                item.setTxnno(row.getString("txnid"));
                item.setNumber(row.getString("number"));
                item.setCompany(row.getString("provider"));
                item.setDate(row.getString("date"));
                item.setAmount(row.getString("amount"));
                item.setBalance(row.getString("total_balance"));
                item.setProfit(row.getString("commisson"));
                item.setStatus(row.getString("status"));
                item.setService_id(row.optString("service_id"));
                item.setIp_address(row.optString("ip_address"));
                item.setOpening_bal(row.optString("opening_bal"));
                item.setAadhar_number(row.optString("aadhar_number"));
                item.setBank(row.optString("bank"));
                item.setQuantity(row.optString("quantity"));
                myJSON.add(item);
            }
            itemListCard.notifyDataSetChanged();
            last_array_empty = dataArray.length() == 0;
        } catch (JSONException e) {
            e.printStackTrace();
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
}
