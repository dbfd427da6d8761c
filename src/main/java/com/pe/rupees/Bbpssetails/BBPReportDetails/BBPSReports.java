/*
 * Shows the BBPS payment report on PagedReport, filtered by the service id in the "type" extra and
 * titled from the "name" extra. It reuses the recharge row type and the shared mRechargeRow
 * parser. It redraws the whole list on each loaded page and shows a toast when a reply cannot be
 * parsed.
 */
package com.pe.rupees.Bbpssetails.BBPReportDetails;

import android.net.Uri;
import android.widget.Toast;

import com.pe.rupees.BaseURL.BaseURL;
import com.pe.rupees.Reports.PagedReport;
import com.pe.rupees.Reports.Recharge_Reports_Item;

import org.json.JSONException;
import org.json.JSONObject;

/** The BBPS payments of one service (extras `type` = service id, `name`), page by page. */
public class BBPSReports extends PagedReport<Recharge_Reports_Item, BBPSReportCardAdapter> {
    /**
     * Static flag shared by every instance; the constructor's callback is its only writer here.
     */
    public static boolean last_array_empty = false;

    public BBPSReports() {
        super(null, "No payments yet", BBPSReportCardAdapter::new, BBPSReportCardAdapter::UpdateList, empty -> last_array_empty = empty);
    }

    @Override
    protected String mTitle() {
        // Returns null when there is no "name" extra; a name of "Electricity" gives "Electricity
        // Report".
        return getIntent().hasExtra("name") ? getIntent().getStringExtra("name") + " Report" : null;
    }

    @Override
    protected void mLoaded() {
        mShow(myJSON); // a new page also ends a search
    }

    @Override
    protected void mBadReply(JSONException e) {
        Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean mMatches(Recharge_Reports_Item d, String text) {
        // Number, date and amount are matched as they are, while txnno and company are lower-cased
        // first.
        return d.getNumber().contains(text) || d.getTxnno().toLowerCase().contains(text) || d.getCompany().toLowerCase().contains(text)
                || d.getDate().contains(text) || d.getAmount().contains(text);
    }

    @Override
    protected String mUrl() {
        // Without a "type" extra, the service_id parameter is sent empty.
        String type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "";
        return BaseURL.BASEURL + "api/v1/bbps-report?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&page=" + page + "&service_id=" + type;
    }

    @Override
    protected Recharge_Reports_Item mRow(JSONObject row) throws JSONException {
        return mRechargeRow(new Recharge_Reports_Item(), row);
    }
}
