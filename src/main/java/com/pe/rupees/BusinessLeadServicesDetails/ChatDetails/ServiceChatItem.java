/*
 * Holds one chat message as the strings Chat reads from the reply: type, text, creation time,
 * sender id and read flag. Each field starts as an empty string, so a field that is never set
 * returns "" rather than null.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ChatDetails;

public class ServiceChatItem {
    private String message_type = "", message = "", created_at = "", user_id = "", is_read = "";

    public String getMessage_type() { return message_type; }
    public void setMessage_type(String message_type) { this.message_type = message_type; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getIs_read() { return is_read; }
    public void setIs_read(String is_read) { this.is_read = is_read; }
}
