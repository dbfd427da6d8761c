/*
 * Shows a three-column grid of service tiles, filtered by per-user flags from the "user" shared
 * preferences. onCreate loads the recharge, money, pancard and aeps flags into fields before it
 * calls mShowServices, because the filter reads them with equals. mShowServices pairs two parallel
 * arrays, icons and display names, by index. For each entry the flags allow, it adds a
 * CustomePageServicesItem to the adapter's list and notifies the adapter. The static
 * isAppInstalled helper asks the PackageManager about a package and touches no activity state.
 */
package com.pe.rupees.AllServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CustomeServices.CustomePageServicesCardAdapter;
import com.pe.rupees.CustomeServices.CustomePageServicesItem;
import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllService extends AppCompatActivity {

    /**
     * Per-user service flags read in onCreate; a tile group appears only when its flag equals
     * exactly "1", and a missing key reads as "" so the group stays hidden.
     */
    String recharge, money, pancard, aeps;

    LinearLayout ll_home, ll_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes this
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Services");

        // These reads must happen before mShowServices, whose equals calls would throw on null;
        // the "" default keeps every flag non-null when a key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        recharge = sharedPreferences.getString("recharge", "");
        money = sharedPreferences.getString("money", "");
        pancard = sharedPreferences.getString("pancard", "");
        aeps = sharedPreferences.getString("aeps", "");

        mShowServices();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow; finishing returns to the previous screen, and
            // every other item goes to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true when getApplicationInfo finds the package and false when it throws
     * NameNotFoundException; flag 0 asks for no extra metadata.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Attaches the adapter to an empty list first, then appends the allowed tiles to that same
     * list, calling notifyDataSetChanged after each append.
     */
    protected void mShowServices() {
        RecyclerView recyclerview_services;
        recyclerview_services = findViewById(R.id.recyclerview_services_list);
        List<CustomePageServicesItem> homePageServicesItems = new ArrayList<>();

        recyclerview_services.setHasFixedSize(true);
        // With 15 possible tiles, a cache of 20 views can hold every tile at once.
        recyclerview_services.setItemViewCacheSize(20);
        recyclerview_services.setDrawingCacheEnabled(true);
        recyclerview_services.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Three columns: with every flag "1", all 15 tiles show as 5 full rows.
        recyclerview_services.setLayoutManager(new GridLayoutManager(this, 3));
        CustomePageServicesCardAdapter homePageServicesCardAdapter = new CustomePageServicesCardAdapter(this, homePageServicesItems);
        recyclerview_services.setAdapter(homePageServicesCardAdapter);

        // icons and services_name are parallel by index, and the loop runs over icons.length, so
        // both must keep the same length (15) and order or get(i) misreads or throws.
        Integer[] icons = {
                R.drawable.mobile,
                R.drawable.dth,
                R.drawable.datacard_bbps_icon,

                R.drawable.postpaid,
                R.drawable.landline,
                R.drawable.electricity_bbps_icon,

                R.drawable.water_bbps_icon,
                R.drawable.gas_bbps_icon,
                R.drawable.insurance,

                R.drawable.tmw,
                R.drawable.aeps,
                R.drawable.payout,

                R.drawable.pan_card,
                R.drawable.send_money,
                R.drawable.add_money,
        };

        // These names double as filter keys matched case-insensitively below, so renaming one
        // without changing its condition hides that tile.
        String[] services_name = {
                "Mobile",
                "DTH",
                "Datacard",

                "Postpaid",
                "Landline",
                "Electricity",

                "Water",
                "Gas",
                "Insurance",

                "TMW",
                "AEPS",
                "Payout",

                "Pancard",
                "Money Transfer",
                "Fund Request",
        };

        // The loop reads name and icon through these lists with the same index i, which keeps each
        // tile's text and image paired.
        ArrayList<String> all_services = new ArrayList<>(Arrays.asList(services_name));
        ArrayList<Integer> all_icons = new ArrayList<>(Arrays.asList(icons));

        // Show only the services enabled for this user
        for (int i = 0; i < icons.length; i++) {
            // A fresh item is made on every pass but is added only when one of the branches below
            // matches.
            CustomePageServicesItem items = new CustomePageServicesItem();

            // Recharge flag "1" enables the ten tiles Mobile through TMW. Example: recharge "1",
            // aeps "0", pancard "" gives those ten plus Money Transfer and Fund Request, 12 tiles.
            if (recharge.equals("1") &&
                    (all_services.get(i).equalsIgnoreCase("mobile") ||
                            all_services.get(i).equalsIgnoreCase("dth") ||
                            all_services.get(i).equalsIgnoreCase("datacard") ||
                            all_services.get(i).equalsIgnoreCase("postpaid") ||
                            all_services.get(i).equalsIgnoreCase("landline") ||
                            all_services.get(i).equalsIgnoreCase("electricity") ||
                            all_services.get(i).equalsIgnoreCase("water") ||
                            all_services.get(i).equalsIgnoreCase("gas") ||
                            all_services.get(i).equalsIgnoreCase("insurance") ||
                            all_services.get(i).equalsIgnoreCase("tmw"))) {
                items.setServices_name(all_services.get(i));
                items.setImage(all_icons.get(i));
                homePageServicesItems.add(items);
                homePageServicesCardAdapter.notifyDataSetChanged();
            } else if (aeps.equals("1") && all_services.get(i).equalsIgnoreCase("aeps")) {
                items.setServices_name(all_services.get(i));
                items.setImage(all_icons.get(i));
                homePageServicesItems.add(items);
                homePageServicesCardAdapter.notifyDataSetChanged();
            } else if (aeps.equals("1") && all_services.get(i).equalsIgnoreCase("payout")) {
                items.setServices_name(all_services.get(i));
                items.setImage(all_icons.get(i));
                homePageServicesItems.add(items);
                homePageServicesCardAdapter.notifyDataSetChanged();
            } else if (pancard.equals("1") && all_services.get(i).equalsIgnoreCase("pancard")) {
                items.setServices_name(all_services.get(i));
                items.setImage(all_icons.get(i));
                homePageServicesItems.add(items);
                homePageServicesCardAdapter.notifyDataSetChanged();
            } else if (all_services.get(i).equalsIgnoreCase("Money Transfer")) {
                items.setServices_name(all_services.get(i));
                items.setImage(all_icons.get(i));
                homePageServicesItems.add(items);
                homePageServicesCardAdapter.notifyDataSetChanged();
            } else if (all_services.get(i).equalsIgnoreCase("Fund Request")) {
                items.setServices_name(all_services.get(i));
                items.setImage(all_icons.get(i));
                homePageServicesItems.add(items);
                homePageServicesCardAdapter.notifyDataSetChanged();
            }
        }
    }

}
