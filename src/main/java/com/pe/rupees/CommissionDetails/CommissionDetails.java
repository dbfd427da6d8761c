/*
 * Shows one commission or charge table, chosen by the intent's "type", from the JSON string passed
 * as "data". mShowData maps the type to one array in that JSON, turns each element into a
 * CommissionItems row, and sets the column headers from the keys the rows carry. The search box
 * filters the parsed rows by provider name through the adapter's UpdateList, while commissionItems
 * keeps every row. For the "pan" type, mShowAllPanCard rewrites the shared type field and reruns
 * mShowData twice, appending the pancardRate rows and then the pancardAgentCharge rows to the same
 * list.
 */
package com.pe.rupees.CommissionDetails;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionDetails extends AppCompatActivity {
    TextView tv_operator_slab, tv_charge_commission, tv_charge_commission1, tv_title;
    RecyclerView rv_commission;
    EditText ed_search;

    CommissionItemCardAdapter commissionItemCardAdapter;
    List<CommissionItems> commissionItems;
    /**
     * Read from the intent in onCreate; type is later overwritten by mShowAllPanCard and ends as
     * "pancardAgentCharge" after a "pan" load.
     */
    String data = "", type = "", title = "";

    /**
     * Kept across mShowData calls: a type that matches no branch reuses whatever array an earlier
     * call set, or null on the first call.
     */
    JSONArray jsonArray;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_commission);

        tv_operator_slab = findViewById(R.id.tv_operator_slab);
        tv_charge_commission = findViewById(R.id.tv_charge_commission);
        tv_charge_commission1 = findViewById(R.id.tv_charge_commission1);
        tv_title = findViewById(R.id.tv_title);

        data = getIntent().getStringExtra("data");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        tv_title.setText(title);

        ed_search = findViewById(R.id.ed_search);

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Filters the full commissionItems list, not the adapter's current one, so deleting
            // characters widens the match again. Matching is a case-insensitive substring test on
            // the provider, e.g. "mob" keeps "Prepaid Mobile"; an empty box keeps every row
            // because every string contains the empty string.
            @Override
            public void afterTextChanged(Editable editable) {
                // The field is still null between registering this watcher and the assignment
                // below.
                if (commissionItems!=null){
                    List<CommissionItems> temp = new ArrayList();
                    for(CommissionItems d : commissionItems){
                        if(d.getProvider().toLowerCase().contains( editable.toString().toLowerCase())){
                            temp.add(d);
                        }
                    }
                    commissionItemCardAdapter.UpdateList(temp);
                }
            }
        });

        rv_commission = findViewById(R.id.rv_commission);
        rv_commission.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares this list; mShowData appends to it and calls notifyDataSetChanged.
        commissionItems = new ArrayList<>();
        commissionItemCardAdapter = new CommissionItemCardAdapter(this, commissionItems);
        rv_commission.setAdapter(commissionItemCardAdapter);



        mShowData(data);
    }

    protected void mShowData(String s) {
        String service_name = "";
        try {
            JSONObject jsonObject = new JSONObject(s);

            // Several types share one array: dmt, imps and neft all read money_slab, and payout,
            // payout_imps and payout_neft all read payout_slab.
            if (type.equalsIgnoreCase("recharge")) {
                jsonArray = jsonObject.getJSONArray("recharge_commission");
            } else if (type.equalsIgnoreCase("fastag")) {
                jsonArray = jsonObject.getJSONArray("fastag_commission");
                Log.e("fastag", "commission "+jsonArray);
            } else if (type.equalsIgnoreCase("dmt")||type.equalsIgnoreCase("imps")||type.equalsIgnoreCase("neft")) {
                jsonArray = jsonObject.getJSONArray("money_slab");
            } else if (type.equalsIgnoreCase("payout")||type.equalsIgnoreCase("payout_imps")||type.equalsIgnoreCase("payout_neft")) {
                jsonArray = jsonObject.getJSONArray("payout_slab");
            } else if (type.equalsIgnoreCase("aeps")) {
                jsonArray = jsonObject.getJSONArray("aeps_slab");
            } else if (type.equalsIgnoreCase("aadhaar")) {
                jsonArray = jsonObject.getJSONArray("aadharpay_slab");
            }else if (type.equalsIgnoreCase("pan")){
                jsonArray = jsonObject.getJSONArray("pancard_commission");
            }else if (type.equalsIgnoreCase("matm")){
                jsonArray = jsonObject.getJSONArray("matm_slab");
            }else if (type.equalsIgnoreCase("pancardAgentCharge")){
                jsonArray = jsonObject.getJSONArray("pancardAgentCharge");
            }else if (type.equalsIgnoreCase("pancardRate")){
                jsonArray = jsonObject.getJSONArray("pancardRate");
            }else if (type.equalsIgnoreCase("bbps")){
                jsonArray = jsonObject.getJSONArray("bbps_commission");
            }




            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectItems = jsonArray.getJSONObject(i);
                CommissionItems items = new CommissionItems();
                // Provider column: the "provider" key wins over "slab", and PAN rate and agent-fee
                // rows with neither key get a fixed label. Headers are set per row, so the last
                // row that carries a key decides the header text.
                if (jsonObjectItems.has("provider")) {
                    items.setProvider(jsonObjectItems.getString("provider"));
                    tv_operator_slab.setText("Providers");
                }else if (jsonObjectItems.has("slab")){
                    items.setProvider(jsonObjectItems.getString("slab"));
                    tv_operator_slab.setText("Slab");
                }else if (type.equalsIgnoreCase("pancardRate")){
                    items.setProvider("PAN Card Digital Coupan");
                }else if (type.equalsIgnoreCase("pancardAgentCharge")){
                    items.setProvider("PAN Card Agent Fee");
                }

                // A service is set only on the first row of each run of equal services, compared
                // ignoring case; for services A, A, B it lands on rows one and three, and the
                // second row keeps none.
                if (jsonObjectItems.has("service")) {
                    if (service_name.equals("")) {
                        service_name = jsonObjectItems.getString("service");
                        items.setService(jsonObjectItems.getString("service"));
                    } else {
                        if (!service_name.equalsIgnoreCase(jsonObjectItems.getString("service"))) {
                            service_name = jsonObjectItems.getString("service");
                            items.setService(jsonObjectItems.getString("service"));
                        }
                    }
                }

                // First matching key wins: "commisson", "charge", "charges", then the IMPS and
                // NEFT pair for the exact types dmt and payout, then "commission", then "rate". In
                // that pair getString throws if either key is absent, which ends this call with
                // the rows added so far.
                if (jsonObjectItems.has("commisson")) {
                    items.setCommision(jsonObjectItems.getString("commisson"));
                    items.setCharge("commission");
                    tv_charge_commission.setText("Commission");
                } else if (jsonObjectItems.has("charge")) {
                    items.setCommision(jsonObjectItems.getString("charge"));
                    items.setCharge("charge");
                    tv_charge_commission.setText("Charges");
                }else if (jsonObjectItems.has("charges")) {
                    items.setCommision(jsonObjectItems.getString("charges"));
                    items.setCharge("charge");
                    tv_charge_commission.setText("Charges");
                } else if (type.equalsIgnoreCase("dmt")||type.equalsIgnoreCase("payout")){
                    items.setCommision1(jsonObjectItems.getString("imps_charge"));
                    items.setCommision(jsonObjectItems.getString("neft_charge"));
                    items.setCharge("charge");
                    tv_charge_commission1.setText("IMPS");
                    tv_charge_commission.setText("NEFT");
                    tv_charge_commission1.setVisibility(View.VISIBLE);
               } else if (jsonObjectItems.has("commission")) {
                    items.setCommision(jsonObjectItems.getString("commission"));
                    items.setCharge("commission");
                    tv_charge_commission.setText("Commission");
                }else if (jsonObjectItems.has("rate")) {
                    items.setCommision(jsonObjectItems.getString("rate"));
                    items.setCharge("charge");
                    tv_charge_commission.setText("Charges");
                }

                // A bbps row with "offline" overrides the value chosen above: its online value
                // from "commisson" goes to the second column and the offline value to the main
                // one; a missing "commisson" throws here.
                if(type.equalsIgnoreCase("bbps") && jsonObjectItems.has("offline")){
                    items.setCommision1(jsonObjectItems.getString("commisson"));
                    items.setCommision(jsonObjectItems.getString("offline"));
                    items.setCharge("commission");
                    tv_charge_commission1.setText("Online");
                    tv_charge_commission.setText("Offline");
                    tv_charge_commission1.setVisibility(View.VISIBLE);
                }

                if (jsonObjectItems.has("type")) {
                    items.setType(jsonObjectItems.getString("type"));
                }

                // Records the type in effect while parsing, so rows from the nested PAN passes are
                // tagged with the sub-type rather than "pan".
                items.setService_type(type);



                commissionItems.add(items);
                commissionItemCardAdapter.notifyDataSetChanged();
            }

            // The nested calls set type to a value other than "pan", so neither re-enters this
            // block; each appends its rows after the PAN rows and starts with its own empty
            // service_name.
            if (type.equalsIgnoreCase("pan")){
                mShowAllPanCard("pancardRate");
                mShowAllPanCard("pancardAgentCharge");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the shared type field before reparsing the whole data string; the change stays in
     * place after the call returns.
     */
    protected void mShowAllPanCard(String pancard_type) {
        type = pancard_type;
        mShowData(data);

    }
}
