/*
 * Fragment form of the commission table, limited to the recharge, dmt, payout and aeps arrays.
 * newInstance stores the JSON string and type in the arguments bundle, onCreate reads them back,
 * and onCreateView builds the list and search box and parses the data straight away. Each array
 * element becomes one CommissionItems row; the search box hands a provider-filtered copy to the
 * adapter while commissionItems keeps every row. Unlike the activity, it sets no column headers
 * and has no bbps, PAN, "charges" or "rate" handling.
 */
package com.pe.rupees.CommissionDetails;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionFragment extends Fragment {

    RecyclerView rv_commission;
    EditText ed_search;

    CommissionItemCardAdapter commissionItemCardAdapter;
    List<CommissionItems> commissionItems;

    /**
     * Arguments set here survive the framework recreating the fragment through its no-argument
     * constructor, which fields set directly would not.
     */
    public static CommissionFragment newInstance(String data, String type) {
        CommissionFragment commissionFragment = new CommissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("type", type);
        commissionFragment.setArguments(bundle);
        return commissionFragment;
    }

    String data = "", type = "";
    JSONArray jsonArray;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance: without arguments, getArguments returns null and
        // this line fails.
        Bundle bundle = getArguments();
        data = bundle.getString("data");
        type = bundle.getString("type");

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commission, container, false);


        ed_search = view.findViewById(R.id.ed_search);

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters the complete list by a case-insensitive provider substring, e.g. "pay"
                // keeps "Payout Slab 1"; the adapter gets a new list, so the next keystroke starts
                // again from all rows.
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

        rv_commission = view.findViewById(R.id.rv_commission);
        rv_commission.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh list on every onCreateView, so a recreated view reparses data instead of
        // appending duplicates to the old rows.
        commissionItems = new ArrayList<>();
        commissionItemCardAdapter = new CommissionItemCardAdapter(getActivity(), commissionItems);
        rv_commission.setAdapter(commissionItemCardAdapter);

        // Parses synchronously before the view is returned, so the list is filled by the time it
        // is first laid out.
        mShowData(data);

        return view;
    }

    protected void mShowData(String s) {
        String service_name = "";
        try {
            JSONObject jsonObject = new JSONObject(s);

            // A type outside these four leaves jsonArray as an earlier call set it, or null on the
            // first call.
            if (type.equalsIgnoreCase("recharge")) {
                jsonArray = jsonObject.getJSONArray("recharge_commission");
            } else if (type.equalsIgnoreCase("dmt")) {
                jsonArray = jsonObject.getJSONArray("money_slab");
            } else if (type.equalsIgnoreCase("payout")) {
                jsonArray = jsonObject.getJSONArray("payout_slab");
            } else if (type.equalsIgnoreCase("aeps")) {
                jsonArray = jsonObject.getJSONArray("aeps_slab");
            }


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectItems = jsonArray.getJSONObject(i);
                CommissionItems items = new CommissionItems();
                if (jsonObjectItems.has("provider")) {
                    items.setProvider(jsonObjectItems.getString("provider"));
                } else if (jsonObjectItems.has("slab")) {
                    items.setProvider(jsonObjectItems.getString("slab"));
                }

                // Only the first row of each run of equal services, compared ignoring case, gets a
                // service; later rows in the run keep none.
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

                // First matching key wins: "commisson", then "charge", then the dmt/payout IMPS and
                // NEFT charges, then "commission". A row with none has no value and no charge kind.
                if (jsonObjectItems.has("commisson")) {
                    items.setCommision(jsonObjectItems.getString("commisson"));
                    items.setCharge("commission");
                } else if (jsonObjectItems.has("charge")) {
                    items.setCommision(jsonObjectItems.getString("charge"));
                    items.setCharge("charge");
                } else if (type.equalsIgnoreCase("dmt") || type.equalsIgnoreCase("payout")) {
                    items.setCommision1(jsonObjectItems.getString("imps_charge"));
                    items.setCommision(jsonObjectItems.getString("neft_charge"));
                    items.setCharge("charge");
                } else if (jsonObjectItems.has("commission")) {
                    items.setCommision(jsonObjectItems.getString("commission"));
                    items.setCharge("commission");
                }

                if (jsonObjectItems.has("type")) {
                    items.setType(jsonObjectItems.getString("type"));
                }

                // Each row also remembers the type it was parsed under.
                items.setService_type(type);

                commissionItems.add(items);
                // Notifies after each row rather than once after the loop.
                commissionItemCardAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
