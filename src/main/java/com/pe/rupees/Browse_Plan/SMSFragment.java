/*
 * Shows the SMS plans from a plan-lookup response already held in BrowsePlan.plans_data, as a
 * vertical list of plan cards. newInstance packs the operator and circle into the arguments, and
 * onCreate reads them back and copies the shared response text. onCreateView then builds the list
 * and, when a connection is reported, parses that text into Plan_Items and passes them to a
 * BrowseCardAdapter. No request is made here.
 */
package com.pe.rupees.Browse_Plan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SMSFragment extends Fragment {
    RecyclerView recyclerview_plan;
    LinearLayout ll_contain_listview, ll_contain_norecepient_found;
    Context context;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog dialog;
    List<Plan_Items> plan_items;
    String finalJSON;
    /**
     * Empty means no response; mGetBrowsPlanData then does nothing and the list stays blank.
     */
    String brows_data = "";
    String operator;
    String circle;

    public SMSFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the values under the keys provider and circle, which onCreate reads back without a
     * null check, so the fragment must be created through this method.
     */
    public static SMSFragment newInstance(String provider, String circle) {
        SMSFragment fragment = new SMSFragment();
        Bundle args = new Bundle();
        args.putString("provider", provider);
        args.putString("circle", circle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        operator = bundle.getString("provider");
        circle = bundle.getString("circle");
        // Read once at creation; because strings are immutable, a later reassignment of
        // BrowsePlan.plans_data does not reach this instance.
        brows_data = BrowsePlan.plans_data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.top_up_fragment, container, false);
        recyclerview_plan = (RecyclerView) v.findViewById(R.id.recyclerview_plan);
        recyclerview_plan.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerview_plan.setLayoutManager(layoutManager);


        ll_contain_listview = (LinearLayout) v.findViewById(R.id.ll_contain_listview);
        ll_contain_norecepient_found = (LinearLayout) v.findViewById(R.id.ll_contain_norecepient_found);

        // Parsing runs only when DetectConnection reports a network; otherwise a toast appears and
        // no adapter is set.
        if (DetectConnection.checkInternetConnection(getActivity())) {
            mGetBrowsPlanData();
        } else {
            Toast.makeText(getContext(), "No Connection", Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    /**
     * Expects input such as {"status":"success","sms":[{"rs":"10","desc":"...","validity":"28
     * days"}]}, which gives one Plan_Items with amount 10 and validity 28 days. Any status other
     * than success leaves the list without an adapter.
     */
    protected void mGetBrowsPlanData() {
        if (!brows_data.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(brows_data);

                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    List<Plan_Items> planitems;
                    planitems = new ArrayList<>();
                    // getJSONArray and each getString throw when their key is missing. The catch
                    // then skips ShowPlans, so one incomplete entry leaves the whole list unshown.
                    JSONArray jsonArray = jsonObject.getJSONArray("sms");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String amount = data.getString("rs");
                        String description = data.getString("desc");
                        String validity = data.getString("validity");

                        Plan_Items items = new Plan_Items();
                        items.setAmount(amount);
                        items.setDescription(description);
                        items.setValidity(validity);

                        planitems.add(items);

                        // plan_items is set only inside the loop. With an empty array it keeps its
                        // earlier value (null on first load).
                        plan_items = planitems;
                    }
                    ShowPlans();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new adapter is built on every call, so the list always shows the current plan_items.
     */
    protected void ShowPlans() {
        BrowseCardAdapter browseCardAdapter = new BrowseCardAdapter(getActivity(), plan_items);
        recyclerview_plan.setAdapter(browseCardAdapter);
    }
}
