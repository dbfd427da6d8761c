/*
 * Loads the signed-in user's commission data from the remote API and lets the user open each
 * commission or charge type from it. onCreate wires each tile to open CommissionDetails with the
 * shared data string and a type key, then starts the background request when a connection is
 * present. When the response parses as JSON it is stored in data, and mSetPages fills the tab
 * pager with four CommissionFragment pages built from that same string. Tiles read data when
 * tapped and pages read it when created, so both only see the response once the request has
 * finished.
 */
package com.pe.rupees.CommissionDetails;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionList extends AppCompatActivity {
    ListView lv_myComission;
    ProgressDialog dialog;
    String myJSON;
    ArrayList<HashMap<String, String>> itemList;
    String username, password;
    /**
     * Compact JSON text of the last parsed response. It starts empty and is replaced only in
     * onPostExecute, so a tile tapped before the request completes passes the initial value.
     */
    String data = "";
    LinearLayout ll_aeps_commission,
            ll_recharge_commission,
            ll_fastag,
            ll_imps_charge,
            ll_settlement,
            ll_aadhaar_pay,
            ll_pan_card,
            ll_settlement_neft,
            ll_neft,
            ll_bbps,
            ll_matm;

    private TabLayout tabLayout;
    /**
     * Static, so it refers to the pager of whichever instance ran onCreate last.
     */
    public static ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__comission);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The pager has no adapter yet at this point; TabLayout follows later adapter changes, so
        // the tabs appear when mSetPages sets one.
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences sh = getSharedPreferences("user", MODE_PRIVATE);

        ll_aeps_commission = (LinearLayout) findViewById(R.id.ll_aeps_commission);
        // Every tile follows this pattern: the type extra picks the section CommissionDetails
        // shows, and the title extra names its screen.
        ll_aeps_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "aeps");
                intent.putExtra("title", "AEPS Commission");
                startActivity(intent);
            }
        });

        ll_recharge_commission = (LinearLayout) findViewById(R.id.ll_recharge_commission);
        ll_recharge_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "recharge");
                intent.putExtra("title", "Recharge Commission");
                startActivity(intent);
            }
        });

        ll_fastag = (LinearLayout) findViewById(R.id.ll_fastag);
        ll_fastag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "fastag");
                intent.putExtra("title", "Fastag Commission");
                startActivity(intent);
            }
        });

        ll_imps_charge = (LinearLayout) findViewById(R.id.ll_imps_charge);
        ll_imps_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                // The money transfer tile sends the key dmt, the same key the DMT tab in mSetPages
                // uses.
                intent.putExtra("type", "dmt");
                intent.putExtra("title", "Money Transfer Charges");
                startActivity(intent);
            }
        });

        ll_settlement = (LinearLayout) findViewById(R.id.ll_settlement);
        ll_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                // Settlement sends payout, matching the Payout tab's key.
                intent.putExtra("type", "payout");
                intent.putExtra("title", "Settlement Charges");
                startActivity(intent);
            }
        });

        ll_aadhaar_pay = (LinearLayout) findViewById(R.id.ll_aadhaar_pay);
        ll_aadhaar_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "aadhaar");
                intent.putExtra("title", "Aadhaar Pay Charges");
                startActivity(intent);
            }
        });

        ll_pan_card = (LinearLayout) findViewById(R.id.ll_pan_card);
        ll_pan_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "pan");
                intent.putExtra("title", "PAN Card Charges");
                startActivity(intent);
            }
        });

        ll_matm = (LinearLayout) findViewById(R.id.ll_matm);
        ll_matm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "matm");
                intent.putExtra("title", "Micro ATM Commission");
                startActivity(intent);
            }
        });

        ll_bbps = (LinearLayout) findViewById(R.id.ll_bbps);
        ll_bbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommissionList.this, CommissionDetails.class);
                intent.putExtra("data", data);
                intent.putExtra("type", "bbps");
                intent.putExtra("title", "BBPS Commission");
                startActivity(intent);
            }
        });


        // Credentials come from the private "user" preferences; a missing key reads as an empty
        // string and is still sent.
        username = sh.getString("username", "");
        password = sh.getString("password", "");

        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a connection only a toast is shown; data stays at its initial value and the
        // pager never gets an adapter, so no pages appear.
        if (DetectConnection.checkInternetConnection(this)) {
            mycommission(username, password);
        } else {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the request on an AsyncTask: onPreExecute shows the dialog on the UI thread,
     * doInBackground fetches the body off it, and onPostExecute dismisses the dialog and parses
     * the body back on the UI thread.
     */
    protected void mycommission(String username, String password) {
        class GetCommission extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(CommissionList.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Cancelling hides only the dialog; the request keeps running and onPostExecute
                // still fills data and the pages.
                dialog.setCancelable(true);
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                try {
                    // An empty or non-JSON body, such as one left by a failed request, throws
                    // JSONException here; it is only printed, so data keeps its previous value and
                    // no pages are set.
                    JSONObject jsonObject = new JSONObject(result);
                    // toString re-serialises the parsed object, so data holds compact JSON no
                    // matter how the server formatted it.
                    data = jsonObject.toString();
                    mSetPages();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();

                try {
                    // Both values are URL-encoded as UTF-8, so a space becomes + and & becomes %26
                    // and neither can split the query string.
                    URL url = new URL("https://api.service.example/api/v1/my-commission?username=" + URLEncoder.encode(username, "UTF-8")
                            + "&password=" + URLEncoder.encode(password, "UTF-8"));

                    // the query carries the password, so only the path is logged
                    Log.e("sendng", "url " + url.getPath());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line breaks, so the lines are joined without them; JSON
                    // treats breaks between tokens as whitespace, so parsing is unaffected.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    // Any failure is printed and whatever was read before it, possibly nothing, is
                    // returned to onPostExecute.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }
        }
        new GetCommission().execute();
    }

    /** One CommissionFragment page per type that fragment handles, built from the loaded data. */
    protected void mSetPages() {
        // types and titles are parallel arrays: position 1 gives key dmt and tab title DMT.
        // getCount uses types.length, so both arrays must keep the same length.
        final String[] types = {"recharge", "dmt", "payout", "aeps"};
        final String[] titles = {"Recharge", "DMT", "Payout", "AEPS"};
        // Only the visible page is resumed; neighbouring pages built ahead stay started. A new
        // call replaces the adapter with a fresh one.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets the whole response string and picks its own section using its
                // type key.
                return CommissionFragment.newInstance(data, types[position]);
            }

            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the one that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
