/*
 * Holds one add-money report row as strings; AddMoneyReport.mRow fills it and its search match
 * reads it. Serializable lets a row travel in an Intent or a Bundle.
 */
package com.pe.rupees.AddMoneyDetails.ReportsDetails;

import java.io.Serializable;

public class AddMoneyReportItem implements Serializable {
    /**
     * The empty defaults mean that a field never set returns "" rather than null, so the
     * toLowerCase().contains calls in the search still work on it.
     */
    private String id = "", number = "", commisson = "", status = "", amount = "", provider = "", txnid = "", date = "", ip_address = "", service_id = "", opening_bal = "", total_balance = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getCommisson() { return commisson; }
    public void setCommisson(String commisson) { this.commisson = commisson; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getTxnid() { return txnid; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getIp_address() { return ip_address; }
    public void setIp_address(String ip_address) { this.ip_address = ip_address; }
    public String getService_id() { return service_id; }
    public void setService_id(String service_id) { this.service_id = service_id; }
    public String getOpening_bal() { return opening_bal; }
    public void setOpening_bal(String opening_bal) { this.opening_bal = opening_bal; }
    public String getTotal_balance() { return total_balance; }
    public void setTotal_balance(String total_balance) { this.total_balance = total_balance; }
}
