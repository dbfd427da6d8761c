/*
 * Fetches the plans of one provider and circle with a GET, stores the raw reply in a static string
 * and only then attaches a two-page adapter. Each fragment is built with the same provider and
 * circle. The tabs are attached even when the reply fails or does not parse, so the fragments must
 * cope with whatever plans_data holds. A chosen plan closes this activity through
 * BrowseCardAdapter.
 */
package com.pe.rupees.Browse_Plan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plans of one operator (extras "provider", "circle") in two tabs. The reply is kept in
 * plans_data, which the tab fragments read, so the tabs are made only once it has arrived.
 * A tapped plan returns its amount as the "amount" result extra.
 */
public class BrowsePlan extends AppCompatActivity {

    /**
     * Static and shared across instances; it starts empty, and each finished fetch overwrites it.
     */
    public static String plans_data = "";
    String provider, circle;
    TabLayout tabLayout;
    ViewPager viewPager;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_plan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Browse Plan");
        provider = getIntent().getStringExtra("provider");
        circle = getIntent().getStringExtra("circle");
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Linking the tabs to a pager without an adapter is allowed; the tabs fill in once
        // mShowTabs sets one.
        tabLayout.setupWithViewPager(viewPager);
        if (DetectConnection.checkInternetConnection(this)) {
            // When offline, no request runs and the pager never gets an adapter, so no tabs
            // appear.
            mGetPlans();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    protected void mGetPlans() {
        String url;
        try {
            // String.valueOf turns a missing extra into the text "null", so URLEncoder gets no
            // null argument.
            url = "https://recharge-api.example/api/v1/browse-plan?provider=" + URLEncoder.encode(String.valueOf(provider), "UTF-8")
                    + "&circle=" + URLEncoder.encode(String.valueOf(circle), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run; if it did, the
            // fetch would be skipped.
            return;
        }
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(BrowsePlan.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // Stored before parsing, so plans_data holds the reply even when it is an error or
                // not JSON.
                plans_data = s;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a non-success status is reported here; a missing status throws into the
                    // catch.
                    if (!jsonObject.getString("status").equals("success")) {
                        Toast.makeText(BrowsePlan.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(BrowsePlan.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the tabs appear after a success, a server error or
                // a parse failure alike.
                mShowTabs();
            }
        }.execute();
    }

    protected void mShowTabs() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed; the other
        // tab stays at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the 2G tab and any other position is the SMS tab; getCount keeps
                // positions to 0 and 1.
                return position == 0 ? TwoGFragment.newInstance(provider, circle) : SMSFragment.newInstance(provider, circle);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "2G" : "SMS";
            }
        });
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
