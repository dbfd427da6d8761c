/*
 * Loads a paged account statement or all-transactions report from a web API into a RecyclerView,
 * filters it live from a search box, and turns the on-screen receipt layout into a PDF to share or
 * print, or into a PNG saved to storage. onCreate wires the date pickers and buttons and starts
 * the first load. mGetData builds the URL from role, page and date range, fetches it on an
 * AsyncTask and passes the body to mShowTransactionReports, which appends rows to myJSON behind
 * the adapter. mCallNextPage keeps loading while page is below the server's pages count. Share and
 * print depend on mImageToPDF setting the shared file field before they read it.
 */
package com.pe.rupees.AccountStatementDetails;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.PdfDocumentAdapter;
import com.pe.rupees.SharePrefManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class AccountStatementNew extends AppCompatActivity {

    RecyclerView recyclerview_itemlist;

    TextView textview_search_message;
    RelativeLayout ll_receipt;
    TextView tv_agent_name, tv_outlet_name, tv_agent_mobile, tv_address;
    LinearLayout ll_date;
    RelativeLayout rl_from, rl_to;
    private int mYear, mMonth, mDay;
    TextView tv_from, tv_to;
    Button button_get;

    /**
     * page is the page last requested and pages the total the server last reported; mCallNextPage
     * asks for more only while pages is greater than page, so with the default of 1 and 1 nothing
     * follows until a reply sets pages.
     */
    int page = 1, pages = 1;
    /**
     * When true, the next successfully parsed reply clears myJSON before adding rows, so a new
     * date range replaces the list instead of extending it; the parser resets it to false.
     */
    boolean swiped_refresh = false;
    /**
     * Static, so it is shared by every instance of this screen and outlives it; set after each
     * parsed reply to whether its reports array had no entries.
     */
    public static boolean last_array_empty = false;
    /**
     * An empty type shows every row; otherwise only rows whose service_id equals type ignoring
     * case are kept. name only feeds the action bar title.
     */
    String type = "", name = "";
    ProgressDialog dialog;

    List<AccountStatementItems> myJSON;
    AccountStatementCardAdapterNew itemListCard;

    String username, password;
    Button bt_share, bt_print, bt_download;
    /**
     * Last file written by mImageToPDF or mSaveFile; share and print read it right after the call
     * that sets it.
     */
    File file;
    /**
     * Filled by the date pickers as year-month-day with no zero padding, e.g. picker month index 2
     * and day 5 give "-3-5" at the end; empty until picked, which the Get button checks.
     */
    String fromdate = "", todate = "";
    Uri saved_uri;
    /**
     * isdatewise adds fromdate and todate to every later request once Get is used; isfirst makes
     * the next request show the progress dialog and is cleared when its reply is handled.
     */
    boolean isdatewise = false, isfirst = false;
    /** Counts the ranges asked for with Get; a reply to a request of an earlier range is dropped. */
    int range = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_reports_new);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ActionBar actionBar = getSupportActionBar();
        // Throws if the theme supplies no action bar; the rest of the screen relies on it for the
        // title and up button.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        ll_receipt = findViewById(R.id.ll_receipt);
        tv_agent_name = findViewById(R.id.tv_agent_name);
        tv_outlet_name = findViewById(R.id.tv_outlet_name);
        tv_agent_mobile = findViewById(R.id.tv_agent_mobile);
        tv_address = findViewById(R.id.tv_agent_address);

        tv_agent_name.setText(SharePrefManager.getInstance(this).mGetName());
        tv_outlet_name.setText(SharePrefManager.getInstance(this).mGetShopName());
        tv_address.setText(SharePrefManager.getInstance(this).mGetOfficeAddress());
        tv_agent_mobile.setText(SharePrefManager.getInstance(this).mGetUsername());

        ll_date = findViewById(R.id.ll_date);
        ll_date.setVisibility(View.VISIBLE);

        rl_from = findViewById(R.id.rl_from);
        // Each tap opens the picker on today's date; the chosen date is stored in fromdate and
        // shown in tv_from, but nothing is loaded until Get is pressed.
        rl_from.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(AccountStatementNew.this,
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        // DatePicker months are zero-based, hence the + 1.
                        fromdate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tv_from.setText(fromdate);
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Capping at the current time keeps future dates out of the range sent to the server.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        });

        rl_to = findViewById(R.id.rl_to);
        // Same as the from picker, writing todate and tv_to instead.
        rl_to.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(AccountStatementNew.this,
                    (view12, year, monthOfYear, dayOfMonth) -> {
                        todate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tv_to.setText(todate);
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        });
        // Assigned after the listeners are set but before any click can run, so the picker
        // callbacks always find these views.
        tv_from = findViewById(R.id.tv_from);
        tv_to = findViewById(R.id.tv_to);

        button_get = findViewById(R.id.button_get);
        button_get.setOnClickListener(view -> {
            if (DetectConnection.checkInternetConnection(AccountStatementNew.this)) {
                if (fromdate.equals("")) {
                    Toast.makeText(AccountStatementNew.this, "Please select from date", Toast.LENGTH_SHORT).show();
                } else if (todate.equals("")) {
                    Toast.makeText(AccountStatementNew.this, "Please select to date", Toast.LENGTH_SHORT).show();
                } else {
                    // Each step has a part in the reload: isdatewise adds the range to the URL,
                    // isfirst shows the dialog, swiped_refresh clears the old rows when the reply
                    // is parsed, page restarts at 1, and range++ marks any reply still in flight
                    // as stale.
                    isdatewise = true;
                    isfirst = true;
                    swiped_refresh = true;
                    page = 1;
                    range++;
                    mGetData();
                }
            } else {
                Toast.makeText(AccountStatementNew.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });

        // type and name are optional extras; without them the defaults give an unfiltered list and
        // the layout's own title.
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
            assert name != null;
            if (!name.equals("")) {
                ActionBar bar = getSupportActionBar();
                bar.setTitle(name + " Report");
            }
        }

        recyclerview_itemlist = findViewById(R.id.recyclerview_recharge_reports);
        recyclerview_itemlist.setHasFixedSize(true);
        recyclerview_itemlist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on this same list object, so mShowTransactionReports adds to myJSON
        // and only needs to notify the adapter.
        myJSON = new ArrayList<>();
        itemListCard = new AccountStatementCardAdapterNew(this, myJSON);
        recyclerview_itemlist.setAdapter(itemListCard);

        // Credentials come from the "user" preferences file and default to empty strings when
        // absent; they go into every request URL.
        SharedPreferences sharedPreferences = AccountStatementNew.this.getSharedPreferences("user", MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");

        textview_search_message = findViewById(R.id.textview_recharge_reports_message);

        // The first load asks for page 1 with no date range and shows the progress dialog; without
        // a connection the list stays empty until Get is used.
        if (!DetectConnection.checkInternetConnection(AccountStatementNew.this)) {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
        } else {
            isfirst = true;
            mGetData();
        }


        bt_share = findViewById(R.id.bt_share);
        bt_share.setOnClickListener(view -> {
            // Without permission the tap only triggers the request, so the user has to tap again
            // once it is granted. With it, the receipt layout is drawn to a bitmap, written to
            // PDF, and offered to other apps by file Uri.
            if (mCheckWriteStorage()) {
                try {
                    mImageToPDF(loadBitmapFromView(ll_receipt));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    Uri bmpUri = Uri.fromFile(file);
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);

                    startActivity(Intent.createChooser(share, "Share Receipt"));
                    // The screen closes as soon as the chooser is started.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mRequestWriteStorage();
            }
        });

        bt_print = findViewById(R.id.bt_print);
        bt_print.setOnClickListener(view -> {
            if (mCheckWriteStorage()) {
                // mImageToPDF must run first: it sets file, whose path mShowPrint hands to the
                // print framework.
                mImageToPDF(loadBitmapFromView(ll_receipt));
                mShowPrint(file.getAbsolutePath());
            } else {
                mRequestWriteStorage();
            }
        });

        bt_download = findViewById(R.id.bt_download);
        bt_download.setOnClickListener(view -> {
            if (mCheckWriteStorage()) {
                try {
                    // Download saves a PNG of the receipt layout, not the PDF used by share and
                    // print.
                    mSaveFile(loadBitmapFromView(ll_receipt));
                } catch (FileUriExposedException e) {
                    e.printStackTrace();
                }

            } else {
                mRequestWriteStorage();
            }
        });

    }

    //toolbar back button press listner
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
        // Inflates the menu holding the search action and attaches the live filter to its
        // SearchView.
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
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke rebuilds a filtered list from the full myJSON and hands it to the
                // adapter, leaving myJSON itself whole. Matching is a case-insensitive substring
                // test on id, txnid, product, charge and balance, while mobile is compared as
                // typed. An empty query is contained in every string, so clearing the box shows
                // all rows again.
                if (myJSON != null) {
                    List<AccountStatementItems> temp = new ArrayList<>();
                    for (AccountStatementItems d : myJSON) {
                        if (d.getId().toLowerCase().contains(newText.toLowerCase())
                                || d.getTxnid().toLowerCase().contains(newText.toLowerCase())
                                || d.getProduct().toLowerCase().contains(newText.toLowerCase())
                                || d.getMobile().contains(newText)
                                || d.getCharge().toLowerCase().contains(newText.toLowerCase())
                                || d.getBalance().toLowerCase().contains(newText.toLowerCase())) {
                            temp.add(d);
                        }
                    }
                    //update recyclerview
                    itemListCard.UpdateList(temp);
                    return true;
                } else {
                    return true;
                }
            }
        });

    }

    public void mCallNextPage() {

        if (pages > page) {
            //check is there internet connection or not
            if (DetectConnection.checkInternetConnection(this)) {
                page = page + 1;
                mGetData();
            } else {
                Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void mGetData() {
        // encoded, so that characters such as '&' or '#' in the credentials keep the query whole
        String username = Uri.encode(this.username), password = Uri.encode(this.password);
        // Default request: the account statement for the current page without a date range.
        String sending_url = "https://api.service.example/api/v1/account-statement?username=" + username + "&password=" + password + "&page=" + page;
        String role = SharePrefManager.getInstance(this).mGetRole();

        // Roles "7", "8" and "9" keep the account-statement endpoint and add the range when set;
        // every other role switches to the all-transaction-report endpoint, adding the range the
        // same way, and retitles the screen.
        if (role.equals("7") || role.equals("8") || role.equals("9")) {
            if (isdatewise) {
                sending_url = "https://api.service.example/api/v1/account-statement?username=" + username + "&password=" + password + "&page=" + page + "&fromdate=" + fromdate + "&todate=" + todate;
            }
        } else {
            sending_url = "https://api.service.example/api/v1/all-transaction-report?username=" + username + "&password=" + password + "&page=" + page;
            if (isdatewise) {
                sending_url += "&fromdate=" + fromdate + "&todate=" + todate;
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("All Transactions");
            }
        }

        String finalSending_url = sending_url;
        // Captured at request time so the reply can be compared with range when it returns.
        final int request_range = range;
        @SuppressLint("StaticFieldLeak") AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Only the first load and loads started by Get show the dialog; later pages load
                // silently.
                if (isfirst) {
                    dialog = new ProgressDialog(AccountStatementNew.this);
                    dialog.setMessage("Please wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public String doInBackground(String... args) {

                // Stays empty if connecting or reading fails, which onPostExecute reports as the
                // server not responding.
                StringBuilder result = new StringBuilder();


                try {
                    try {
                        URL url = new URL(finalSending_url);
                        // query string carries the credentials, so only host and path are logged
                        Log.e("sending", "url " + url.getHost() + url.getPath());
                        urlConnection = (HttpURLConnection) url.openConnection();

                        InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                        String line;
                        // Lines are joined without separators, which leaves a JSON body parseable.
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            public void onPostExecute(String result) {
                Log.e("response", result);
                // A reply to an older range is dropped before touching the dialog or the list.
                // Example: Get raises range to 1 and its request is in flight; Get again raises
                // range to 2, so the first reply sees 1 != 2 and returns, leaving the dialog for
                // the newer request.
                if (request_range != range) {
                    return;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared here so that later next-page loads run without the dialog.
                isfirst = false;

                if (!result.equals("")) {
                    mShowTransactionReports(result);

                } else {
                    Toast.makeText(AccountStatementNew.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    protected void mShowTransactionReports(String finalJSON) {
        //input -> converted json in string format
        //output -> recycler view displayed
        //operation -> string converted to json and then json data displayed inside recyclerview
        try {
            // The reply must be an object holding a reports array and, optionally, a pages count;
            // if reports is missing the JSONException is caught below and the list is left as it
            // was.
            JSONObject jsonObject = new JSONObject(finalJSON);
            if (jsonObject.has("pages")) {
                pages = jsonObject.getInt("pages");
            }
            JSONArray jsonArray = jsonObject.getJSONArray("reports");

            // The list is cleared only after the reports array has been read, so a reply that
            // fails to parse keeps the old rows on screen.
            if (swiped_refresh) {
                myJSON.clear();
                swiped_refresh = false;
            }

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject row = jsonArray.getJSONObject(i);
                // All ten fields are read with getString before the type check and outside the
                // inner try, so a row missing any of them ends the loop through the outer catch;
                // rows added before it stay in the list.
                String id = row.getString("id");
                String txnid = row.getString("txnid");
                String date = row.getString("date");
                String product = row.getString("provider");
                String mobile = row.getString("number");
                String charge = row.getString("commisson");
                String opening_bal = row.getString("opening_bal");
                String balance = row.getString("total_balance");
                String status = row.getString("status");
                String amount = row.getString("amount");

                AccountStatementItems item = new AccountStatementItems();


                if (type.equals("")) {
                    item.setId(id);
                    item.setTxnid(txnid);
                    item.setDate(date);
                    item.setProduct(product);
                    item.setMobile(mobile);
                    item.setBalance(balance);
                    item.setCharge(charge);
                    item.setStatus(status);
                    item.setDebit(amount);
                    item.setOpening_bal(opening_bal);
                    // When a row has both customer_name and user, user wins because it is set
                    // last.
                    if (row.has("customer_name")) {
                        item.setCustomer_name(row.getString("customer_name"));
                    }
                    if (row.has("user")) {
                        item.setCustomer_name(row.getString("user"));
                    }
                    if (row.has("service_id")) {
                        item.setService_id(row.getString("service_id"));
                    }

                    myJSON.add(item);
                    // The adapter is notified after every added row rather than once per page.
                    itemListCard.notifyDataSetChanged();

                } else {
                    // a faulty entry here is skipped and the remaining ones are still shown
                    try {
                        // Rows whose service_id differs from type are skipped; only a missing
                        // service_id is caught per row, so the loop goes on to the next entry.
                        if (type.equalsIgnoreCase(row.getString("service_id"))) {

                            item.setId(id);
                            item.setTxnid(txnid);
                            item.setDate(date);
                            item.setProduct(product);
                            item.setMobile(mobile);
                            item.setBalance(balance);
                            item.setCharge(charge);
                            item.setStatus(status);
                            item.setDebit(amount);
                            item.setOpening_bal(opening_bal);

                            if (row.has("customer_name")) {
                                item.setCustomer_name(row.getString("customer_name"));
                            }

                            if (row.has("user")) {
                                item.setCustomer_name(row.getString("user"));
                            }

                            if (row.has("service_id")) {
                                item.setService_id(row.getString("service_id"));
                            }

                            // ip_address is only copied for filtered lists.
                            if (row.has("ip_address")) {
                                item.setIp_address(row.getString("ip_address"));
                            }


                            myJSON.add(item);
                            itemListCard.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A reply with an empty reports array sets the flag even if rows from earlier pages
            // are still shown.
            if (jsonArray.length() == 0) {
                last_array_empty = true;
            } else {
                last_array_empty = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the view's measured size, so the view must already have been laid out; a zero width or
     * height makes createBitmap throw, which is logged and gives a null result. The white
     * background is set on the view itself first, so transparent areas come out white and the view
     * keeps that background afterwards.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white));
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    public boolean mCheckWriteStorage() {
        // Checks WRITE_EXTERNAL_STORAGE against the application context; share, print and download
        // all need it before writing to external storage.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void mRequestWriteStorage() {
        // Both branches send the same request with request code 1; the second only adds a toast
        // explaining the need when the user has refused before.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else { // refused once: say why, and ask again
            Toast.makeText(this, "Please allow storage access to share, print or download the statement", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Builds a one-page PDF whose page size equals the bitmap's width and height, fills it white,
     * then draws the bitmap at the origin. Returns the path and also stores the file in the shared
     * file field.
     */
    protected String mImageToPDF(Bitmap bitmap) {


        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);


        // Scaling to the bitmap's own width and height leaves its size unchanged.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        // Written under the external storage root in a folder named after the app name with spaces
        // turned into underscores plus "_receipt".
        String targetPdf = Environment.getExternalStorageDirectory().toString();

        String app_nom = getResources().getString(R.string.app_name).replaceAll(" ", "_");
        File myDir = new File(targetPdf + "/" + app_nom + "_receipt");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // nextInt(10000) gives 0 to 9999, so a new receipt can take the same name as an earlier
        // one and replace it.
        n = generator.nextInt(n);
        file = new File(myDir, "receipt_" + n + ".pdf");

        Log.e("pdf", "path " + file.toString());
        // try-with-resources closes the stream; on a write error a toast shows the exception, and
        // the path is still returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        document.close();

        return file.toString();
    }


    @SuppressLint("StaticFieldLeak")
    public void mSaveFile(Bitmap bitmap) {

        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ProgressDialog.show(AccountStatementNew.this, "Please wait...", "while generating file");
            }

            @Override
            public File doInBackground(Void... params) {

                String targetPdf = Environment.getExternalStorageDirectory().toString();

                // This folder is the app name with spaces removed, unlike the underscore form used
                // for PDFs.
                File dir = new File(targetPdf + "/" + getResources().getString(R.string.app_name).replaceAll(" ", ""));
                dir.mkdirs();

                Random generator = new Random();
                int n = 10000;
                n = generator.nextInt(n);

                file = new File(dir, "Image-" + n + ".png");

                Log.i("Freelinfing", "" + file);

                saved_uri = Uri.fromFile(file);
                Log.e("image", "path " + saved_uri);
                // A file with the same random name is deleted first so the new image replaces it.
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 50 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                    out.flush();
                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            public void onPostExecute(File file) {
                super.onPostExecute(file);
                // Runs on the main thread: closes the dialog, shows the success toast and adds the
                // file's path to the gallery.
                dialog.dismiss();
                Toast.makeText(AccountStatementNew.this, "Successfully Downloaded", Toast.LENGTH_SHORT).show();
                AccountStatementNew.addImageToGallery(file.getPath(), AccountStatementNew.this);
            }
        }.execute();
    }


    protected void mShowPrint(String path) {
        // Hands the PDF at path to the system print service through PdfDocumentAdapter; any
        // exception is only printed.
        PrintManager printManager = (PrintManager) AccountStatementNew.this.getSystemService(Context.PRINT_SERVICE);
        try {
            PrintDocumentAdapter printAdapter = new PdfDocumentAdapter(getApplication(), path);
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a media store row with the current time as DATE_TAKEN, an image/jpeg MIME type and
     * the file path as DATA.
     */
    public static void addImageToGallery(String filePath, Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        // from Android 10 on, MediaStore refuses a file path (_data) from the app: no gallery entry there
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
