/*
 * Shows a bottom sheet listing banks from the payout bank-list endpoint, and a tap writes the
 * chosen bank into PayoutAddBeneficiary's static fields. onCreateView attaches an ArrayAdapter to
 * bank_names while the list is still empty, then starts the request. A parsed response appends to
 * banks and bank_names together, so on a successful parse list position i maps to banks.get(i).
 * The click handler reads the bank at that position, fills bank_id, the bank name view and, when
 * present, the IFSC field, then closes the sheet.
 */
package com.pe.rupees.Operators;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.PayoutServices.PayoutAddBeneficiary;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayoutBankListBottomSheet3DialogFragment extends BottomSheetDialogFragment {

    ListView lv_banks;
    TextView tv_message;
    /**
     * Backs the ArrayAdapter directly, so appending here and calling notifyDataSetChanged is how
     * rows appear.
     */
    List<String> bank_names = new ArrayList<>();
    /**
     * The full bank objects, kept in the same order as bank_names and read on click for bank_id,
     * bank_name and ifsc.
     */
    List<JSONObject> banks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payout_bank_list_bottom_sheet, container, false);
        lv_banks = view.findViewById(R.id.lv_banks);
        tv_message = view.findViewById(R.id.tv_message);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bank_names);
        lv_banks.setAdapter(adapter);
        lv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                JSONObject bank = banks.get(position);
                PayoutAddBeneficiary.bank_id = bank.optString("bank_id");
                PayoutAddBeneficiary.textview_bank_name.setText(bank.optString("bank_name"));
                // optString returns an empty string when ifsc is absent, so a bank without one
                // leaves whatever IFSC the user already typed.
                if (!bank.optString("ifsc").equals("")) {
                    PayoutAddBeneficiary.editext_ifcs.setText(bank.optString("ifsc"));
                }
                dismiss();
            }
        });

        // The saved username and password go in as query parameters, and Uri.Builder
        // percent-encodes them.
        String url = Uri.parse("https://api.payout.example/api/v1/payout-bank-list").buildUpon()
                .appendQueryParameter("username", SharePrefManager.getInstance(getActivity()).mGetUsername())
                .appendQueryParameter("password", SharePrefManager.getInstance(getActivity()).getPassword())
                .build().toString();
        new CallResAPIGetMethod(getActivity(), url) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Expects an object holding a banks array; a non-JSON body or a missing key
                    // throws JSONException, and the catch shows the message view instead of rows.
                    JSONArray array = new JSONObject(s).getJSONArray("banks");
                    for (int i = 0; i < array.length(); i++) {
                        banks.add(array.getJSONObject(i));
                        bank_names.add(array.getJSONObject(i).getString("bank_name"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    tv_message.setText("Bank list not available");
                    tv_message.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
        return view;
    }
}
