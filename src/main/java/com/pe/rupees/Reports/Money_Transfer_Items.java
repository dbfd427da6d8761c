/*
 * Holds one money transfer or statement entry as plain strings with getters and setters.
 * Money_Transfer_Reports fills it from a reply row, and Account_Statement_CardAdapter binds it and
 * passes it whole to the receipt.
 */
package com.pe.rupees.Reports;

import java.io.Serializable;

/**
 * Serializable so the adapter can put a whole row in an Intent as the "DATA" extra for
 * RechargeReceipt; every field is a String, so the row serializes as it stands.
 */
public class Money_Transfer_Items implements Serializable {
    /**
     * Fields default to "", so getStatus returns "" rather than null unless a setter passes null,
     * which the adapter's equalsIgnoreCase calls and label concatenation depend on.
     */
    private String id = "", txnid = "", date = "", product = "", mobile = "", balance = "", charge = "", status = "", debit = "", opening_bal = "", customer_name = "", service_id = "", ip_address = "", account = "", bank = "", name = "", ifsc = "", description = "", mode = "", sender_number = "", sender_name = "", dmt_type = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTxnid() { return txnid; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    /**
     * Money_Transfer_Reports fills mobile and sender_number from the same reply key, so both hold
     * the sender's number.
     */
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    /**
     * charge is read from the reply's "commisson" key and shown as the card's Charge line.
     */
    public String getCharge() { return charge; }
    public void setCharge(String charge) { this.charge = charge; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDebit() { return debit; }
    public void setDebit(String debit) { this.debit = debit; }
    public String getOpening_bal() { return opening_bal; }
    public void setOpening_bal(String opening_bal) { this.opening_bal = opening_bal; }
    public String getCustomer_name() { return customer_name; }
    public void setCustomer_name(String customer_name) { this.customer_name = customer_name; }
    public String getService_id() { return service_id; }
    public void setService_id(String service_id) { this.service_id = service_id; }
    public String getIp_address() { return ip_address; }
    public void setIp_address(String ip_address) { this.ip_address = ip_address; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    /**
     * Money_Transfer_Reports sets description to the transaction id.
     */
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getSender_number() { return sender_number; }
    public void setSender_number(String sender_number) { this.sender_number = sender_number; }
    public String getSender_name() { return sender_name; }
    public void setSender_name(String sender_name) { this.sender_name = sender_name; }
    public String getDmt_type() { return dmt_type; }
    public void setDmt_type(String dmt_type) { this.dmt_type = dmt_type; }
}
