/*
 * Shows the user's offers in a list, fetched from a web endpoint with the stored username and
 * password. onCreate sets up an empty list and its adapter, then either calls mGetOffer when a
 * connection is detected or shows a no-connection message. mGetOffer runs a GET request through
 * CallResAPIGetMethod, showing a progress dialog before it starts and, after it finishes, parsing
 * the JSON "offers" array into OfferItem objects added to the list the adapter displays.
 */
package com.pe.rupees.OfferDetails;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends AppCompatActivity {
    RecyclerView rv_offer;
    List<OfferItem> offerItems;
    OfferCardAdapter offerCardAdapter;
    TextView tv_message;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; kept as a field so both callbacks
     * reach the same instance.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rv_offer=findViewById(R.id.rv_offer);
        rv_offer.setLayoutManager(new LinearLayoutManager(this));
        offerItems = new ArrayList<>();
        offerCardAdapter = new OfferCardAdapter(this, offerItems);
        rv_offer.setAdapter(offerCardAdapter);
        tv_message =findViewById(R.id.tv_message);
        if(DetectConnection.checkInternetConnection(Offers.this)) {
            mGetOffer(SharePrefManager.getInstance(Offers.this).mGetUsername(), SharePrefManager.getInstance(Offers.this).getPassword());


        }else{
            tv_message.setText("No internet connection");
            rv_offer.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
        }
    }
    protected void mGetOffer(String username,String password){
        // Both credentials are URI-encoded so characters such as & or spaces do not break the
        // query string.
        String sending_url = "https://csp.service.example/application/v2/my-offers?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);

        new CallResAPIGetMethod(this, sending_url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Offers.this);
                dialog.setMessage("Please wait....");
                dialog.show();
                // Not cancelable, so the wait dialog stays until onPostExecute dismisses it.
                dialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
               dialog.dismiss();
                Log.e("response","offer "+s);
                try {
                    JSONObject jsonObject= new JSONObject(s);
                    // If the response has no "offers" array this throws, control goes to the catch
                    // below, and the list stays empty without the "Offers not found" message.
                    JSONArray jsonArray=jsonObject.getJSONArray("offers");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject  data = jsonArray.getJSONObject(i);
                        OfferItem offerItem = new OfferItem();
                        // getString throws when any of the five fields is missing, ending the
                        // loop; offers parsed before that stay in the list.
                        offerItem.setImages(data.getString("images"));
                        offerItem.setTitle(data.getString("title"));
                        offerItem.setContent(data.getString("content"));
                        offerItem.setStart_date(data.getString("start_date"));
                        offerItem.setEnd_date(data.getString("end_date"));
                        offerItems.add(offerItem);
                        offerCardAdapter.notifyDataSetChanged();

                    }
                    // Only a parsed, empty array reaches this check; for example {"offers":[]}
                    // shows "Offers not found" and hides the list.
                    if(offerItems.size()==0){
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText("Offers not found");
                        rv_offer.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }


        }.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this activity.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
