/*
 * Runs a paged report screen. onCreate builds the list over myJSON and calls mGetData, which
 * fetches mUrl and passes the body to mShowReports, where the subclass's mRow turns each entry
 * into a row. The page counter grows only while it is below the server's pages count.
 * Pull-to-refresh resets it to 1 and marks the next reply to replace the list. Subclasses plug in
 * through the three constructor callbacks and by overriding mUrl, mRow, mMatches, mLoaded and
 * mBadReply. Search filters myJSON into a new list and leaves myJSON itself unchanged.
 */
package com.pe.rupees.Reports;

import android.content.Context;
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

/**
 * A report screen (layout activity_recharge_reports) that reads the "reports" array of its url page by page;
 * the adapter asks for the next page through mCallNextPage when its last row shows.
 */
public abstract class PagedReport<T, A extends RecyclerView.Adapter<?>> extends AppCompatActivity {
    /** The adapter's constructor. */
    protected interface AdapterMaker<T, A> { A make(Context context, List<T> rows); }

    /** The adapter's UpdateList. */
    protected interface ListSetter<T, A> { void show(A adapter, List<T> rows); }

    /** Sets the screen's static last_array_empty, which its adapter reads. */
    protected interface FlagSetter { void set(boolean empty); }

    private final String title, emptyMessage;
    private final AdapterMaker<T, A> adapterMaker;
    private final ListSetter<T, A> listSetter;
    private final FlagSetter lastArrayEmpty;
    protected String username, password;
    /**
     * page is 1-based and is what mUrl sends; pages starts at 1 and changes only when a reply has
     * a "pages" key, so a server that never sends it gives a single page.
     */
    protected int page = 1, pages = 1;
    /**
     * Set by pull-to-refresh and cleared once the next reply's rows replace myJSON.
     */
    protected boolean swiped_refresh = false;
    protected SwipeRefreshLayout swiprefresh_reports;
    protected A itemListCard;
    protected TextView textview_message;
    /**
     * The adapter is built over this very list, so rows appended here appear once mLoaded notifies
     * it.
     */
    protected final List<T> myJSON = new ArrayList<>();

    /** title null keeps the screen's label; emptyMessage null leaves the message view alone. */
    protected PagedReport(String title, String emptyMessage, AdapterMaker<T, A> adapterMaker, ListSetter<T, A> listSetter, FlagSetter lastArrayEmpty) {
        this.title = title;
        this.emptyMessage = emptyMessage;
        this.adapterMaker = adapterMaker;
        this.listSetter = listSetter;
        this.lastArrayEmpty = lastArrayEmpty;
    }

    /** The url of the current page. */
    protected abstract String mUrl();

    /**
     * A JSONException from any row ends the page in mBadReply; rows parsed before it are already
     * in myJSON.
     */
    protected abstract T mRow(JSONObject row) throws JSONException;

    /** Whether a row shows for the lower-cased search text. */
    protected boolean mMatches(T row, String text) {
        return true;
    }

    protected String mTitle() {
        return title;
    }

    protected void mShow(List<T> rows) {
        listSetter.show(itemListCard, rows);
    }

    /** Called after a page is added to myJSON. */
    protected void mLoaded() {
        itemListCard.notifyDataSetChanged();
    }

    protected void mBadReply(JSONException e) {
        e.printStackTrace();
    }

    /** The fields of a Recharge_Reports_Item row that the BBPS and micro ATM reports share. */
    protected static <I extends Recharge_Reports_Item> I mRechargeRow(I item, JSONObject row) throws JSONException {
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
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_reports);
        if (mTitle() != null) {
            getSupportActionBar().setTitle(mTitle());
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerview_itemlist = findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        itemListCard = adapterMaker.make(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);

        SharePrefManager prefs = SharePrefManager.getInstance(this);
        username = prefs.mGetUsername();
        password = prefs.getPassword();
        textview_message = findViewById(R.id.textview_recharge_reports_message);
        swiprefresh_reports = findViewById(R.id.swiprefresh_recharge_reports);
        swiprefresh_reports.setColorSchemeResources(R.color.colorPrimaryDark);
        swiprefresh_reports.setOnRefreshListener(() -> {
            // The flag and page are reset before the fetch, so the reply for page 1 clears the old
            // rows instead of being appended after them.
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
                // The query is lower-cased once here, and mMatches compares against it; under the
                // default mMatches an empty query keeps every row.
                String text = newText.toLowerCase();
                List<T> temp = new ArrayList<>();
                for (T d : myJSON) {
                    if (mMatches(d, text)) {
                        temp.add(d);
                    }
                }
                // mShow hands the filtered copy to the adapter, while myJSON keeps all loaded rows
                // for the next query.
                mShow(temp);
                return true;
            }
        });
        return true;
    }

    public void mCallNextPage() {
        // With pages 3 and page 3 nothing happens; with page 2 the page becomes 3 and is fetched.
        if (pages > page) {
            if (DetectConnection.checkInternetConnection(this)) page++; // else mGetData says so, and the page stays to load
            mGetData();
        }
    }

    public void mGetData() {
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            swiprefresh_reports.setRefreshing(false);
            return;
        }
        swiprefresh_reports.setRefreshing(true);
        new CallResAPIGetMethod(this, mUrl()) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                swiprefresh_reports.setRefreshing(false);
                // An empty string means no reply, distinct from a reply that fails to parse.
                if (result.equals("")) {
                    Toast.makeText(PagedReport.this, "Server not responding", Toast.LENGTH_SHORT).show();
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
            // Clearing waits until "reports" has been read, so a refresh whose reply fails keeps
            // the old rows and the flag, and the next good reply still clears them.
            if (swiped_refresh) {
                myJSON.clear();
                swiped_refresh = false;
            }
            for (int i = 0; i < reports.length(); i++) {
                myJSON.add(mRow(reports.getJSONObject(i)));
            }
            mLoaded();
            // Set after the rows are shown, and true only when this page had no entries, even if
            // earlier pages did.
            lastArrayEmpty.set(reports.length() == 0);
            if (emptyMessage != null) {
                // Visibility follows all loaded rows, not just this page, so an empty later page
                // does not bring the message back.
                textview_message.setVisibility(myJSON.isEmpty() ? View.VISIBLE : View.GONE);
                textview_message.setText(emptyMessage);
            }
        } catch (JSONException e) {
            mBadReply(e);
        }
    }
}
