/*
 * Holds one recharge-style report row as strings with getters and setters;
 * PagedReport.mRechargeRow fills most of its fields from a reply row.
 */
package com.pe.rupees.Reports;

import java.io.Serializable;

/**
 * Serializable, so a whole row can be put in an Intent or Bundle as a single extra.
 */
public class Recharge_Reports_Item implements Serializable {
    /**
     * All fields start as "". mRechargeRow sets only twelve of them, so aadhar_number, bank and
     * quantity stay "" unless a caller sets them.
     */
    private String id = "", txnno = "", number = "", company = "", date = "", amount = "", balance = "", status = "", profit = "", ip_address = "", opening_bal = "", aadhar_number = "", bank = "", quantity = "", service_id = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /**
     * txnno holds the reply's "txnid" and company holds its "provider", as mRechargeRow maps them.
     */
    public String getTxnno() { return txnno; }
    public void setTxnno(String txnno) { this.txnno = txnno; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    /**
     * profit comes from the reply's "commisson" key.
     */
    public String getProfit() { return profit; }
    public void setProfit(String profit) { this.profit = profit; }
    public String getIp_address() { return ip_address; }
    public void setIp_address(String ip_address) { this.ip_address = ip_address; }
    public String getOpening_bal() { return opening_bal; }
    public void setOpening_bal(String opening_bal) { this.opening_bal = opening_bal; }
    public String getAadhar_number() { return aadhar_number; }
    public void setAadhar_number(String aadhar_number) { this.aadhar_number = aadhar_number; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getService_id() { return service_id; }
    public void setService_id(String service_id) { this.service_id = service_id; }
}
