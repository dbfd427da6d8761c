/*
 * Money transfer history screen. PagedReport does the fetching and paging, and this subclass
 * supplies the page url, the row parsing and the search rule. It also records in a static flag
 * whether the latest page came back empty.
 */
package com.pe.rupees.Reports;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Money_Transfer_Reports extends PagedReport<Money_Transfer_Items, Money_Report_CardAdapter> {
    /**
     * Static, so it outlives the activity and is shared by every instance; each parsed page
     * overwrites it through the FlagSetter passed in the constructor.
     */
    public static boolean last_array_empty = false;

    public Money_Transfer_Reports() {
        super("Money Transfer Report", "No transactions found", Money_Report_CardAdapter::new, Money_Report_CardAdapter::UpdateList, empty -> last_array_empty = empty);
    }

    @Override
    protected boolean mMatches(Money_Transfer_Items d, String text) {
        // text arrives lower-cased, so txnid and name are lowered too; account, mobile, date and
        // debit are matched as stored, so "abc" finds txnid "ABC9" but only a lower-case account.
        return d.getAccount().contains(text) || d.getTxnid().toLowerCase().contains(text) || d.getName().toLowerCase().contains(text)
                || d.getMobile().contains(text) || d.getDate().contains(text) || d.getDebit().contains(text);
    }

    @Override
    protected String mUrl() {
        // page is the 1-based counter that PagedReport advances in mCallNextPage.
        return "https://api.example/api/v1/money-transfer-report?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&page=" + page;
    }

    @Override
    protected Money_Transfer_Items mRow(JSONObject row) throws JSONException {
        Money_Transfer_Items item = new Money_Transfer_Items();
        item.setId(row.getString("id"));
        item.setTxnid(row.getString("txnid"));
        item.setDescription(row.getString("txnid"));
        item.setDate(row.getString("date"));
        item.setProduct(row.getString("provider"));
        item.setMobile(row.getString("sender_number"));
        item.setBalance(row.getString("total_balance"));
        item.setCharge(row.getString("commisson"));
        item.setStatus(row.getString("status"));
        item.setDebit(row.getString("amount"));
        item.setOpening_bal(row.getString("opening_bal"));
        item.setCustomer_name(row.getString("customer_name"));
        item.setService_id(row.getString("service_id"));
        item.setIp_address(row.getString("ip_address"));
        item.setAccount(row.getString("account"));
        item.setBank(row.getString("bank"));
        item.setName(row.getString("name"));
        item.setIfsc(row.getString("ifsc"));
        item.setMode(row.getString("mode"));
        item.setSender_number(row.getString("sender_number"));
        item.setSender_name(row.getString("sender_name"));
        item.setDmt_type(row.getString("dmt_type"));
        return item;
    }
}
