package com.pe.rupees.AccountStatementDetails;

public class AccountStatementItems {
    private String id = "", txnid = "", date = "", product = "", mobile = "", balance = "", charge = "", status = "", debit = "", opening_bal = "", customer_name = "", service_id = "", ip_address = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTxnid() { return txnid; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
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
}
