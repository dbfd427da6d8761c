/*
 * Holds one row of a service report as plain strings: its ids, creation time, provider, number,
 * transaction and pay ids, amount, profit, opening and total balance, status and remark. Each
 * field is set and read only through its own getter and setter, with no checks or conversion.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails;

public class ServiceReportItems {
    /**
     * Each field starts as "", so a getter returns "" rather than null for any value never set;
     * only passing null to a setter makes it null. Amounts and balances stay text, so a caller
     * that needs sums must parse them.
     */
    private String report_id = "", created_at = "", provider = "", number = "", txnid = "", amount = "", profit = "", total_balance = "", status = "", remark = "", opening_balance = "", payid = "";

    public String getReport_id() { return report_id; }
    public void setReport_id(String report_id) { this.report_id = report_id; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getTxnid() { return txnid; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getProfit() { return profit; }
    public void setProfit(String profit) { this.profit = profit; }
    public String getTotal_balance() { return total_balance; }
    public void setTotal_balance(String total_balance) { this.total_balance = total_balance; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getOpening_balance() { return opening_balance; }
    public void setOpening_balance(String opening_balance) { this.opening_balance = opening_balance; }
    public String getPayid() { return payid; }
    public void setPayid(String payid) { this.payid = payid; }
}
