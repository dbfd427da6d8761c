/*
 * Holds a notification's report id, creation time, name and message as strings. Unlike the other
 * item classes here, the fields start as null, so a getter returns null until its setter is
 * called.
 */
package com.pe.rupees.ChatNotificationDetails;

public class NotificationItem {
    private String report_id, created_at, name, message;

    public String getReport_id() { return report_id; }
    public void setReport_id(String report_id) { this.report_id = report_id; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
