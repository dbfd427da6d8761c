/*
 * Holds one complaint as read from the server, every field a string with a getter and setter;
 * Complaint_History fills it and hands it to its adapter.
 */
package com.pe.rupees.Reports;

public class Complaint_Report_Items {
    /**
     * Each field starts as "", so a getter returns an empty string rather than null until a setter
     * is called. Complaint_History sets all twelve from the reply and stores ids, dates and
     * statuses as text without parsing them.
     */
    private String ticket_number = "", date = "", report_id = "", message = "", admin_reply = "", id = "", username = "", created_at = "", provider_id = "", number = "", txn_status = "", status = "";

    public String getTicket_number() { return ticket_number; }
    public void setTicket_number(String ticket_number) { this.ticket_number = ticket_number; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getReport_id() { return report_id; }
    public void setReport_id(String report_id) { this.report_id = report_id; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getAdmin_reply() { return admin_reply; }
    public void setAdmin_reply(String admin_reply) { this.admin_reply = admin_reply; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getProvider_id() { return provider_id; }
    public void setProvider_id(String provider_id) { this.provider_id = provider_id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    /**
     * txn_status and status are separate reply keys, both kept as given.
     */
    public String getTxn_status() { return txn_status; }
    public void setTxn_status(String txn_status) { this.txn_status = txn_status; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
