/*
 * Builds the add-money report on PagedReport. It supplies the title and the empty-list text, the
 * adapter factory and update hook, the page URL, a row parser and the search match. The static
 * last_array_empty flag is written through the callback handed to the superclass.
 */
package com.pe.rupees.AddMoneyDetails.ReportsDetails;

import android.net.Uri;

import com.pe.rupees.Reports.PagedReport;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyReport extends PagedReport<AddMoneyReportItem, AddMoneyReportAdapter> {
    /**
     * Static, so it is shared by every instance and outlives the activity; the constructor's
     * lambda is its only writer here.
     */
    public static boolean last_array_empty = false;

    public AddMoneyReport() {
        super("Add Money Report", "No transactions found", AddMoneyReportAdapter::new, AddMoneyReportAdapter::UpdateList, empty -> last_array_empty = empty);
    }

    @Override
    protected boolean mMatches(AddMoneyReportItem d, String text) {
        // Number, txnid and provider are lower-cased before matching, but date and amount are not,
        // so the search text must already be lower case to match the first three.
        return d.getNumber().toLowerCase().contains(text) || d.getTxnid().toLowerCase().contains(text) || d.getProvider().toLowerCase().contains(text)
                || d.getDate().contains(text) || d.getAmount().contains(text);
    }

    @Override
    protected String mUrl() {
        // Uri.encode escapes the credentials so that characters such as & or = cannot split the
        // query; page comes from the superclass.
        return "https://portal.example/api/v1/add-money-report?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&page=" + page;
    }

    @Override
    protected AddMoneyReportItem mRow(JSONObject row) throws JSONException {
        // getString throws if any of the twelve keys is missing, so a single incomplete row fails
        // the parse.
        AddMoneyReportItem item = new AddMoneyReportItem();
        item.setId(row.getString("id"));
        item.setNumber(row.getString("number"));
        item.setCommisson(row.getString("commisson"));
        item.setStatus(row.getString("status"));
        item.setAmount(row.getString("amount"));
        item.setProvider(row.getString("provider"));
        item.setTxnid(row.getString("txnid"));
        item.setDate(row.getString("date"));
        item.setIp_address(row.getString("ip_address"));
        item.setService_id(row.getString("service_id"));
        item.setOpening_bal(row.getString("opening_bal"));
        item.setTotal_balance(row.getString("total_balance"));
        return item;
    }
}
