/*
 * Holds one key, value and type triple; the receipt rows that ServiceForm1 builds use these same
 * three names as JSON keys. The fields start as "", never null.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails;

public class ViewItems {
    private String key = "", value = "", type = "";

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
