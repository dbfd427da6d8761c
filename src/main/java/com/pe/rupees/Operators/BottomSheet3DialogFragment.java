/*
 * Lists the operators of one service in a bottom sheet. onCreateView fills two index-aligned lists
 * of ids and names from the saved operators JSON through mShowOperators, then shows the names in a
 * ListView. A tap passes the id and name at the tapped position to the host activity, and the
 * lists are filled before the adapter is attached.
 */
package com.pe.rupees.Operators;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.Water;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operators of one service (argument "type"), taken from the providers list that sign-in
 * saved; a pick goes back to the bill-pay screen through Water.mSetOperator.
 */
public class BottomSheet3DialogFragment extends BottomSheetDialogFragment {

    /**
     * Static, so it refers to whichever sheet ran onCreateView last and keeps that sheet reachable
     * after it closes, until a newer sheet replaces it.
     */
    public static BottomSheet3DialogFragment dialogFragment;
    ArrayList<String> provider_id = new ArrayList<>();
    ArrayList<String> provider_name = new ArrayList<>();

    public BottomSheet3DialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogFragment = this;
        View v = inflater.inflate(R.layout.bottom_sheet_operator, container, false);
        ListView listview_operator = v.findViewById(R.id.listview_operator);
        // The arguments must carry "type", the service_id to match as a string such as "4"; a
        // sheet built without arguments throws here.
        mShowOperators(getArguments().getString("type"));
        listview_operator.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provider_name));
        // The tapped position indexes both lists at once, and the cast means the host activity
        // must be a Water or the tap throws ClassCastException.
        listview_operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Water) getActivity()).mSetOperator(provider_id.get(position), provider_name.get(position));
            }
        });
        return v;
    }

    /**
     * Expects {"services":[{"service_id", "providers":[{"provider_id", "provider_name"}]}]}. For
     * type "4", only providers under service_id "4" are added, and with no matching entry both
     * lists stay empty and the sheet shows nothing.
     */
    protected void mShowOperators(String type) {
        try {
            JSONArray services = new JSONObject(SharePrefManager.getInstance(getActivity()).mGetOperators()).getJSONArray("services");
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                if (service.getString("service_id").equals(type)) {
                    JSONArray providers = service.getJSONArray("providers");
                    for (int j = 0; j < providers.length(); j++) {
                        provider_id.add(providers.getJSONObject(j).getString("provider_id"));
                        provider_name.add(providers.getJSONObject(j).getString("provider_name"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
