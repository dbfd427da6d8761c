/*
 * Describes one payout report row as a record of String fields, each starting as an empty string.
 * A getter therefore returns "" rather than null unless a setter was passed null. The class
 * carries transaction identity, balances, amount, commission, status and beneficiary bank details
 * side by side.
 */
package com.pe.rupees.PayoutServices.ReportDetails;

import java.io.Serializable;

/**
 * Serializable needs every field to be serializable too; all are Strings, so a whole item can be
 * put into an Intent extra or a Bundle as a single value.
 */
public class PayoutReportItems implements Serializable {
    /**
     * The empty defaults let display code set text or compare with "" without null checks for
     * fields the source data left out.
     */
    private String id = "", number = "", date = "", txnid = "", provider = "", opening_bal = "", total_balance = "", amount = "", commisson = "", status = "", ip_address = "", payment_mode = "", holder_name = "", account_number = "", ifsc_code = "", mobile_number = "", bank_name = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTxnid() { return txnid; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getOpening_bal() { return opening_bal; }
    public void setOpening_bal(String opening_bal) { this.opening_bal = opening_bal; }
    public String getTotal_balance() { return total_balance; }
    public void setTotal_balance(String total_balance) { this.total_balance = total_balance; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCommisson() { return commisson; }
    public void setCommisson(String commisson) { this.commisson = commisson; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setIp_address(String ip_address) { this.ip_address = ip_address; }
    public String getPayment_mode() { return payment_mode; }
    public void setPayment_mode(String payment_mode) { this.payment_mode = payment_mode; }
    public String getHolder_name() { return holder_name; }
    public void setHolder_name(String holder_name) { this.holder_name = holder_name; }
    public String getAccount_number() { return account_number; }
    public void setAccount_number(String account_number) { this.account_number = account_number; }
    public String getIfsc_code() { return ifsc_code; }
    public void setIfsc_code(String ifsc_code) { this.ifsc_code = ifsc_code; }
    public void setMobile_number(String mobile_number) { this.mobile_number = mobile_number; }
    public String getBank_name() { return bank_name; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
}
