/*
 * Shows a paged, searchable list of transaction report rows fetched over HTTP with stored
 * credentials, optionally narrowed to one service by the "type" extra. onCreate builds the
 * RecyclerView around the shared list myJSON and starts mGetData. mGetData runs an AsyncTask that
 * reads the whole response as text and passes it, on the main thread, to mShowTransactionReports,
 * which parses the JSON, appends matching rows to myJSON and notifies the adapter. A swipe resets
 * page to 1 and sets swiped_refresh so the next parse clears the list first. mCallNextPage
 * advances page while the server-reported pages exceeds it, and the search box hands the adapter a
 * filtered copy without changing myJSON.
 */
package com.pe.rupees.Reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recharge_reports extends AppCompatActivity{
    String username, password;
    /**
     * page is sent in the recharge-report query; pages comes from the last response's "pages" key
     * and starts at 1, so mCallNextPage fetches nothing until a response reports more than one
     * page.
     */
    int page = 1, pages = 1;
    /**
     * Set by a swipe and reset by the next parse that gets as far as the "reports" array; if that
     * array is missing the flag stays set and a later parse does the clearing.
     */
    boolean swiped_refresh = false;
    /**
     * type picks both the endpoint and the row filter, and empty means the default report with
     * every row kept; name only affects the title.
     */
    String type = "", name = "";
    /**
     * Static, so it is shared across instances; set after a parse reaches its end, true when that
     * response's "reports" array had no rows.
     */
    public static boolean last_array_empty = false;
    SwipeRefreshLayout swiprefresh_money_reports;
    Recharge_Report_CardAdapter itemListCard;
    RecyclerView recyclerview_itemlist;
    TextView textview_search_message;
    /**
     * The same list the adapter was built with, so rows appended here show only after the adapter
     * is notified.
     */
    List<Recharge_Reports_Item> myJSON;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        Intent intent = getIntent();
        if(intent.hasExtra("type")){
            type = intent.getStringExtra("type");
        }
        if(intent.hasExtra("name")){
            name = intent.getStringExtra("name");
            // The title changes only for a non-empty name, e.g. name "PAN" gives "PAN Report".
            if(!name.equals("")){
                ActionBar ab = getSupportActionBar();
                ab.setTitle(name+" Report");
            }
        }
        recyclerview_itemlist = (RecyclerView) findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setHasFixedSize(true);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        // The list must exist before the adapter, which is given this exact instance to display.
        myJSON = new ArrayList<>();
        itemListCard = new Recharge_Report_CardAdapter(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing keys give empty strings, which are still placed in every request URL.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        swiprefresh_money_reports = (SwipeRefreshLayout) findViewById(R.id.swiprefresh_recharge_reports); //swipe refresher
        swiprefresh_money_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        swiprefresh_money_reports.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both resets happen before the fetch so the response replaces the list from page
                // 1 instead of extending it; without a connection the swipe spinner is switched
                // off by hand.
                swiped_refresh = true;
                page = 1;
                if (DetectConnection.checkInternetConnection(Recharge_reports.this)) {
                    mGetData();
                } else {
                    Toast.makeText(Recharge_reports.this, "No Connection", Toast.LENGTH_SHORT).show();
                    swiprefresh_money_reports.setRefreshing(false);
                }
            }
        });

        textview_search_message = (TextView) findViewById(R.id.textview_recharge_reports_message);

        // Without a connection the list stays empty until a later swipe succeeds.
        if (DetectConnection.checkInternetConnection(this)) {
            mGetData();
        } else {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen rather than navigating to a parent.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem search = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) search.getActionView();
        search(searchView);
        return true;
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Number, transaction id, date and amount match as case-sensitive substrings,
                // company case-insensitively; an empty query matches every row because
                // contains("") is true, which restores the full list.
                if (myJSON != null) {
                    List<Recharge_Reports_Item> temp = new ArrayList<>();
                    for (Recharge_Reports_Item d : myJSON) {
                        if (d.getNumber().contains(newText) || d.getTxnno().contains(newText) || d.getCompany().toLowerCase().contains(newText.toLowerCase()) || d.getDate().contains(newText) || d.getAmount().contains(newText)) {
                            temp.add(d);
                        }
                    }
                    //update recyclerview
                    itemListCard.UpdateList(temp);
                    return true;
                }
                return true;
            }
        });
    }

    public void mCallNextPage() {

        // With pages 3 and page 1, page becomes 2 and is fetched and appended because
        // swiped_refresh is false; at page 3 nothing happens. page is raised before the request
        // and stays raised if the request fails.
        if (pages > page) {
            if (DetectConnection.checkInternetConnection(this)) {
                page++;
                mGetData();
            } else {
                Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void mGetData() {
        // encoded, so that characters such as '&' or '#' in the credentials keep the query whole
        String username = Uri.encode(this.username), password = Uri.encode(this.password);
        // Only this default URL carries the page parameter; the three type-specific URLs below are
        // built without it.
        String send_url = "https://api.portal.example/api/v1/recharge-report?username=" + username + "&password=" + password + "&page=" + page;
        // Types "14", "aadhaar" and "12" switch endpoints; any other non-empty type keeps the
        // recharge-report URL but still filters rows by service_id during parsing.
        if(!type.equals("")){
            if(type.equals("14")){
                send_url = "https://api.portal.example/api/v1/aeps-report?username=" + username + "&password=" + password;
            }else if(type.equals("aadhaar")){
                send_url = "https://api.portal.example/api/v1/aadhar-pay-report?username=" + username + "&password=" + password;
            }else if(type.equals("12")){
                send_url = "https://api.portal.example/api/v1/pancard-report?username=" + username + "&password=" + password;
            }
        }
        // A final copy is needed for the anonymous task to read the URL.
        final String finalSend_url = send_url;
        new AsyncTask<String, String, String>() {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner shows for every fetch, including next-page loads.
                swiprefresh_money_reports.setRefreshing(true);
            }

            @Override
            public String doInBackground(String... args) {
                // On any exception whatever text was read, often none, is returned; an empty
                // result leads to the "Server not responding" toast.
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(finalSend_url);
                    // only the path is logged so the credentials in the query stay out of the log
                    Log.e("sending data", url.getPath());
                    urlConnection = (HttpURLConnection) url.openConnection();

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine strips line breaks, so the lines are joined directly, which leaves
                    // JSON content unchanged.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return (result.toString());
            }

            @Override
            public void onPostExecute(String result) {
                Log.e("response", result);
                // The spinner is stopped before parsing, whatever the outcome.
                if (swiprefresh_money_reports.isRefreshing()) {
                    swiprefresh_money_reports.setRefreshing(false);
                }
                // Non-empty text that is not valid JSON still goes to the parser, which catches
                // the JSONException and leaves the list as it was.
                if (!result.equals("")) {
                    mShowTransactionReports(result);
                } else {
                    Toast.makeText(Recharge_reports.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    protected void mShowTransactionReports(String finalJSON) {
        JSONObject jsonobj;
        JSONArray dataArray;
        try {
            jsonobj = new JSONObject(finalJSON);
            // "pages" is optional and its previous value is kept when absent; "reports" is
            // required and its absence throws, skipping the whole update.
            if (jsonobj.has("pages")) {
                pages = jsonobj.getInt("pages");
            }
            dataArray = jsonobj.getJSONArray("reports");
            // Clearing only after "reports" was read keeps the old rows on screen when a refresh
            // response is unusable.
            if (swiped_refresh) {
                myJSON.clear();
                swiped_refresh = false;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject row = dataArray.getJSONObject(i);

                // Optional fields default to "" so items never hold null for missing keys; a
                // missing required field throws, which ends the loop with earlier rows already
                // added and last_array_empty unchanged.
                String id, txnno, number, company, date, amount, balance, profit, service_id, status, ip_address="",opening_bal="",aadhar_number="",bank="",quantity="";
                id = row.getString("id");
                txnno = row.getString("txnid");
                number = row.getString("number");
                company = row.getString("provider");
                date = row.getString("date");
                amount = row.getString("amount");
                balance = row.getString("total_balance");
                profit = row.getString("commisson");
                status = row.getString("status");
                if(row.has("ip_address")){
                    ip_address = row.getString("ip_address");
                }
                if(row.has("opening_bal")){
                    opening_bal = row.getString("opening_bal");
                }
                if(row.has("aadhar_number")){
                    aadhar_number = row.getString("aadhar_number");
                }
                if(row.has("bank")){
                    bank = row.getString("bank");
                }
                if(row.has("quantity")){
                    quantity = row.getString("quantity");
                }
                if(row.has("service_id")){
                    service_id = row.getString("service_id");
                }else{
                    service_id = "";
                }
                Recharge_Reports_Item item = new Recharge_Reports_Item();
                // An empty type keeps every row.
                if (type.equals("")) {
                    item.setId(id);
                    item.setTxnno(txnno);
                    item.setNumber(number);
                    item.setCompany(company);
                    item.setDate(date);
                    item.setAmount(amount);
                    item.setBalance(balance);
                    item.setStatus(status);
                    item.setProfit(profit);
                    item.setIp_address(ip_address);
                    item.setOpening_bal(opening_bal);
                    item.setAadhar_number(aadhar_number);
                    item.setBank(bank);
                    item.setQuantity(quantity);
                    item.setService_id(service_id);
                    myJSON.add(item);
                    // The adapter is notified after each single append, so it redraws once per
                    // row.
                    itemListCard.notifyDataSetChanged();
                } else {
                    // Otherwise a row is kept only when its service_id equals type exactly, e.g.
                    // type "12" keeps service_id "12"; rows lacking service_id carry "" and are
                    // dropped.
                    if (type.equals(service_id)) {
                        item.setId(id);
                        item.setTxnno(txnno);
                        item.setNumber(number);
                        item.setCompany(company);
                        item.setDate(date);
                        item.setAmount(amount);
                        item.setBalance(balance);
                        item.setStatus(status);
                        item.setProfit(profit);
                        item.setService_id(service_id);
                        item.setIp_address(ip_address);
                        item.setOpening_bal(opening_bal);
                        item.setAadhar_number(aadhar_number);
                        item.setBank(bank);
                        item.setQuantity(quantity);
                        myJSON.add(item);
                        itemListCard.notifyDataSetChanged();
                    }else if(type.equalsIgnoreCase("aadhaar") && service_id.equalsIgnoreCase("14")){ // aadhaar reports also list service 14 entries
                        item.setId(id);
                        item.setTxnno(txnno);
                        item.setNumber(number);
                        item.setCompany(company);
                        item.setDate(date);
                        item.setAmount(amount);
                        item.setBalance(balance);
                        item.setStatus(status);
                        item.setProfit(profit);
                        item.setService_id(service_id);
                        item.setIp_address(ip_address);
                        item.setOpening_bal(opening_bal);
                        item.setAadhar_number(aadhar_number);
                        item.setBank(bank);
                        item.setQuantity(quantity);
                        myJSON.add(item);
                        itemListCard.notifyDataSetChanged();
                    }
                }
            }
            // Reached only when every row parsed, so a failed parse leaves the previous value.
            last_array_empty = dataArray.length()==0;
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
