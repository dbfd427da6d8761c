/*
 * Lists the business service groups, each with its own grid of services, followed by a Service
 * Report entry. onCreate binds a MainServicesCardAdapter to servicesItems_business. When online,
 * it first renders the reply cached under business_service in SharePrefManager, then requests a
 * fresh list whose reply is rendered the same way. Rendering changes that one list in place and
 * notifies the adapter, so the list and adapter must stay paired. The static parser also writes
 * each reply that has groups back to the cache, which the next launch shows first.
 */
package com.pe.rupees.BusinessLeadServicesDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomeServices extends AppCompatActivity {
    RecyclerView rv_business;
    /**
     * The same list object the adapter reads; it is cleared and refilled in place and never
     * replaced.
     */
    ArrayList<MainServicesItems> servicesItems_business;
    MainServicesCardAdapter servicesCardAdapter_business;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_services);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        rv_business = (RecyclerView) findViewById(R.id.rv_services);
        servicesItems_business = new ArrayList<>();
        servicesCardAdapter_business = new MainServicesCardAdapter(this, servicesItems_business);
        rv_business.setLayoutManager(new LinearLayoutManager(this));
        rv_business.setAdapter(servicesCardAdapter_business);

        if (DetectConnection.checkInternetConnection(this)) {
            String business_response = SharePrefManager.getInstance(this).mGetSharePrefSingleData("business_service");
            // The cached copy fills the screen before the request below completes.
            mShowBusinessService(business_response);
            mGetBusinessServices();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    protected void mGetBusinessServices() {
        String url = "https://api.example/api/services/list";

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(this).mGetApiToken());

        CallResAPIPOSTMethod callResAPIPOSTMethod = new CallResAPIPOSTMethod(this, builder, url, true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Non-cancelable while the request runs; onPostExecute dismisses it when the reply
                // arrives.
                dialog = new ProgressDialog(CustomeServices.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                Log.e("business", "service " + s);
                // The reply goes through the same parser as the cached copy and replaces the rows
                // if it holds groups.
                mShowBusinessService(s);
            }
        };
        callResAPIPOSTMethod.execute();
    }


    protected void mShowBusinessService(String data) {
        mShowBusinessService(this, data, servicesItems_business, servicesCardAdapter_business);
    }

    /** The parser of the catalogue reply, shared with home's business rows (MainActivity). */
    public static void mShowBusinessService(Context context, String data, List<MainServicesItems> servicesItems_business, MainServicesCardAdapter servicesCardAdapter_business) {
        // An empty string falls back to the cached reply, so a blank answer redraws the last saved
        // list.
        if (data.equals("")) {
            data = SharePrefManager.getInstance(context).mGetSharePrefSingleData("business_service");
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // A reply without main_services_list leaves the rows untouched and is not cached.
            if (jsonObject.has("main_services_list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("main_services_list");
                if (jsonArray.length() > 0) {
                    // Clearing only for a non-empty group list means a fresh reply replaces the
                    // old rows, old report entry included, so the report row is never doubled.
                    // Example: a cache with 2 groups gives 3 rows, and a reply with 3 groups
                    // clears them and ends with 4 rows.
                    servicesItems_business.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    MainServicesItems item = new MainServicesItems();
                    item.setMain_id(jsonObject1.getString("main_service_id"));
                    item.setTitle(jsonObject1.getString("name"));
                    item.setService_display_type("main");
                    if (jsonObject.has("services_list")) {
                        // Every group gets the whole services_list, not its own slice;
                        // MainServicesCardAdapter filters it by main_service_id when the row is
                        // bound.
                        item.setService_list_data(jsonObject.getJSONArray("services_list"));
                    }
                    servicesItems_business.add(item);
                    servicesCardAdapter_business.notifyDataSetChanged();
                }


                // An empty group list keeps the rows shown, their report entry included.
                if (jsonArray.length() == 0 && !servicesItems_business.isEmpty()) return;

                // Reached with at least one group, or with no groups while the list is empty, so
                // the report entry is always the last or only row. Its empty logo makes the
                // adapter show the local report icon.
                MainServicesItems item = new MainServicesItems();
                item.setId("report");
                item.setTitle("Service Report");
                item.setName("Report");
                item.setService_type("report");
                item.setService_charge("report");
                item.setService_logo("");
                item.setService_banner("report");
                item.setService_banner2("report");
                item.setService_banner3("report");
                item.setService_display_type("report");
                item.setImage(R.drawable.service_report_icon);
                servicesItems_business.add(item);
                servicesCardAdapter_business.notifyDataSetChanged();

                // Only a reply with groups is cached, so a reply without groups never overwrites a
                // saved list.
                if (jsonArray.length() > 0) {
                    SharePrefManager.getInstance(context).mSaveSingleData("business_service", data);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
