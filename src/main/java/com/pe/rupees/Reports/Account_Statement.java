/*
 * Shows a paged account statement, fetched over HTTP, in a RecyclerView, optionally narrowed to
 * one service id passed in the launching intent. onCreate reads the saved username and password,
 * ties the adapter to the shared list myJSON and starts the first fetch. A swipe resets to page 1
 * and sets swiped_refresh so the next parse replaces the rows instead of appending. mGetData reads
 * the response body on a background thread and hands it to mShowTransactionReports on the UI
 * thread, which updates pages, adds rows and sets last_array_empty. mCallNextPage advances only
 * while the server reports more pages, and the search box filters the loaded rows without changing
 * myJSON.
 */
package com.pe.rupees.Reports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account_Statement extends AppCompatActivity
{
    /**
     * Built over the same myJSON instance, so adding to myJSON and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    Account_Statement_CardAdapter itemListCard;
    RecyclerView recyclerview_itemlist;
    SwipeRefreshLayout swiprefresh_money_reports;
    /**
     * Holds the rows of every page loaded so far; it is cleared only when a refresh result is
     * parsed.
     */
    List<Money_Transfer_Items> myJSON;
    String username,password;
    /**
     * page is the page to request next, starting at 1; pages is the total from the last response
     * and keeps its old value when a response has no "pages" key.
     */
    int page=1,pages=1;
    TextView textview_search_message;
    /**
     * Set by a swipe so the next parse clears the old rows; if that parse throws before the clear,
     * the flag stays set for the following one.
     */
    boolean swiped_refresh = false;
    /**
     * An empty type shows every row; otherwise only rows whose service_id equals it, ignoring
     * case, are kept.
     */
    String type = "",name ="";
    /**
     * Static, so it is shared by all instances; true when the last parsed page had no entries,
     * counted before the type filter.
     */
    public static boolean last_array_empty = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i =getIntent();

        // Without a "type" extra the field stays "", which turns the filter off.
        if(i.hasExtra("type"))
            type=i.getStringExtra("type");
        if(i.hasExtra("name"))
        {
            name=i.getStringExtra("name");
            assert name != null;
            // The title is changed only for a non-empty name, so a blank name keeps the default
            // title.
            if(!name.equals(""))
            {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(name+" Report");
            }
        }

        recyclerview_itemlist =  (RecyclerView) findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setHasFixedSize(true);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        myJSON = new ArrayList<>();
        itemListCard = new Account_Statement_CardAdapter(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);

        // Missing values fall back to "", which are still URL-encoded and sent.
        SharedPreferences sharedpreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedpreferences.getString("username", "");
        password = sharedpreferences.getString("password", "");
        swiprefresh_money_reports =  (SwipeRefreshLayout)findViewById(R.id.swiprefresh_recharge_reports);
        swiprefresh_money_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        swiprefresh_money_reports.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Both are set before the fetch, so its result clears the list and reloads from
                // the first page.
                swiped_refresh = true;
                page = 1;
                if(DetectConnection.checkInternetConnection(Account_Statement.this))
                {
                    mGetData();
                }
                else
                {
                    Toast.makeText(Account_Statement.this, "No Connection", Toast.LENGTH_SHORT).show();
                    // No fetch starts here, so the spinner started by the swipe gesture has to be
                    // stopped by hand.
                    swiprefresh_money_reports.setRefreshing(false);
                }
            }
        });
        textview_search_message = (TextView)findViewById(R.id.textview_recharge_reports_message);
        if(DetectConnection.checkInternetConnection(this))
            mGetData();
        else
        {
            Toast.makeText(Account_Statement.this, "No Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem search = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView)search.getActionView();
        search(searchView);
        return true;
    }

    private void search(SearchView searchView)
    {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText)
            {
                if (myJSON != null)
                {
                    List<Money_Transfer_Items> temp = new ArrayList<>();
                    for(Money_Transfer_Items d: myJSON)
                    {
                        // Every field except the mobile number is compared without case, so "AIR"
                        // matches a product "airtel" but the number match is exact; an empty query
                        // matches every row, because contains("") is true.
                        if(d.getId().toLowerCase().contains(newText.toLowerCase()) ||
                                d.getTxnid().toLowerCase().contains(newText.toLowerCase()) ||
                                d.getProduct().toLowerCase().contains(newText.toLowerCase()) ||
                                d.getMobile().contains(newText) ||
                                d.getCharge().toLowerCase().contains(newText.toLowerCase()) ||
                                d.getBalance().toLowerCase().contains(newText.toLowerCase()))
                        {
                            temp.add(d);
                        }
                    }
                    // Only the adapter gets the filtered list; myJSON keeps all rows, so clearing
                    // the query brings them back.
                    itemListCard.UpdateList(temp);
                    return true;
                }
                return true;
            }
        });
    }

    public void mCallNextPage()
    {
        // With pages 3 and page 3 nothing is fetched; with page 2 the request goes out for page 3.
        if(pages>page)
        {
            if(DetectConnection.checkInternetConnection(this)) {
                // page is raised only when a request will be sent, so a lost connection does not
                // skip a page.
                page = page+1;
                mGetData();
            } else {
                Toast.makeText(Account_Statement.this, "No Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void mGetData()
    {
        new AsyncTask<String, String, String>() {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                swiprefresh_money_reports.setRefreshing(true);
            }

            @Override
            public String doInBackground(String... args) {
                // Lines are joined without separators, which leaves the JSON parseable since
                // newlines between tokens are only whitespace.
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL("https://reports-host.example/api/v1/account-statement?username=" + URLEncoder.encode(username, "UTF-8") +
                            "&password=" + URLEncoder.encode(password, "UTF-8") + "&page=" + page);
                    // Credentials are in the query, so only host and path are logged
                    Log.e("sending","url "+url.getHost()+url.getPath());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    // On any failure the text read so far is returned, often empty, which
                    // onPostExecute reports as a server error.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            public void onPostExecute(String result)
            {
                Log.e("response",result);
                // The spinner is stopped before parsing, so it stops even if the parse fails.
                if (swiprefresh_money_reports.isRefreshing())
                    swiprefresh_money_reports.setRefreshing(false);
                // Only a non-empty body reaches the parser; a body that is not JSON still fails
                // there and shows "Something went wrong".
                if(!result.equals(""))
                {
                    mShowTransactionReports(result);
                }
                else
                    Toast.makeText(Account_Statement.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
    protected void mShowTransactionReports(String finalJSON)
    {
        try {
            JSONObject jobj = new JSONObject(finalJSON);
            if(jobj.has("pages"))
                pages = jobj.getInt("pages");

            // A response without a "reports" array throws here, before the clear below, so a
            // failed refresh leaves the old rows on screen.
            JSONArray reports = jobj.getJSONArray("reports");
            if(swiped_refresh)
            {
                myJSON.clear();
                swiped_refresh = false;
            }
            for (int i = 0; i < reports.length(); i++)
            {
                JSONObject c = reports.getJSONObject(i);
                // Each getString throws when its key is missing, which stops this page at that
                // entry while rows already added stay in the list.
                String id = c.getString("id");
                String transaction_id = c.getString("txnid");
                String date = c.getString("date");
                String product = c.getString("provider");
                String mobile = c.getString("number");
                String charge = c.getString("commisson");
                String opening_bal = c.getString("opening_bal");
                String balance = c.getString("total_balance");
                String status = c.getString("status");
                String debit = c.getString("amount");

                Money_Transfer_Items item = new Money_Transfer_Items();
                // Both branches copy the same fields; the filtered one also copies ip_address when
                // present.
                if(type.equals(""))
                {
                    item.setId(id);
                    item.setTxnid(transaction_id);
                    item.setDate(date);
                    item.setProduct(product);
                    item.setMobile(mobile);
                    item.setBalance(balance);
                    item.setCharge(charge);
                    item.setStatus(status);
                    item.setDebit(debit);
                    item.setOpening_bal(opening_bal);
                    item.setCustomer_name(c.getString("customer_name"));
                    item.setService_id(c.getString("service_id"));
                    myJSON.add(item);
                    // The adapter is notified after each row rather than once per page.
                    itemListCard.notifyDataSetChanged();
                }
                else if(type.equalsIgnoreCase(c.getString("service_id")))
                {
                    item.setId(id);
                    item.setTxnid(transaction_id);
                    item.setDate(date);
                    item.setProduct(product);
                    item.setMobile(mobile);
                    item.setBalance(balance);
                    item.setCharge(charge);
                    item.setStatus(status);
                    item.setDebit(debit);
                    item.setOpening_bal(opening_bal);
                    item.setCustomer_name(c.getString("customer_name"));
                    item.setService_id(c.getString("service_id"));
                    if (c.has("ip_address"))
                        item.setIp_address(c.getString("ip_address"));
                    myJSON.add(item);
                    itemListCard.notifyDataSetChanged();
                }
            }
            // Uses the raw array length, so a page whose entries were all filtered out still
            // counts as not empty.
            last_array_empty = reports.length() == 0;
        }
        catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Account_Statement.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
