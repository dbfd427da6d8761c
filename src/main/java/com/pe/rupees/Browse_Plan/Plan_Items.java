/*
 * Holds one plan's amount, description and validity as strings for BrowseCardAdapter; a field left
 * unset returns null.
 */
package com.pe.rupees.Browse_Plan;

public class Plan_Items {
    private String amount, description, validity;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getValidity() { return validity; }
    public void setValidity(String validity) { this.validity = validity; }
}
