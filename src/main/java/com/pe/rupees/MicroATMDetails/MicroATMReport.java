package com.pe.rupees.MicroATMDetails;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.pe.rupees.Reports.PagedReport;

import org.json.JSONException;
import org.json.JSONObject;

/** The micro ATM transactions, a page at a time (MicroAtmCardAdapter asks for the next page). */
public class MicroATMReport extends PagedReport<MicroATMItems, MicroAtmCardAdapter> {
    public static boolean last_array_empty = false;

    public MicroATMReport() {
        super("Micro ATM Report", null, MicroAtmCardAdapter::new, MicroAtmCardAdapter::UpdateList, empty -> last_array_empty = empty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        last_array_empty = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true; // no search on this screen
    }

    @Override
    protected String mUrl() {
        return "https://csp.example/api/v1/microatm-report?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&page=" + page;
    }

    @Override
    protected MicroATMItems mRow(JSONObject row) throws JSONException {
        MicroATMItems item = mRechargeRow(new MicroATMItems(), row);
        item.setAadhar_number(row.optString("aadhar_number"));
        item.setBank(row.optString("bank"));
        item.setQuantity(row.optString("quantity"));
        return item;
    }
}
