/*
 * Holds one payout beneficiary; PayoutBankCardAdapter reads its name, account, bank name and IFSC.
 * Fields are null until set, and the adapter never reads mobile_number.
 */
package com.pe.rupees.PayoutServices;

public class PayoutBankListItem {
    private String account, bank_name, ifsc, name, mobile_number;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getBank_name() { return bank_name; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile_number() { return mobile_number; }
    public void setMobile_number(String mobile_number) { this.mobile_number = mobile_number; }
}
