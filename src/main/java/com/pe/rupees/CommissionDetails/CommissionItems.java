/*
 * Holds one commission entry as strings: provider, two commission values, charge and type, plus
 * service and service_type. Every field starts as "", so the getter of an unset field returns "".
 */
package com.pe.rupees.CommissionDetails;

public class CommissionItems {
    private String provider = "", commision = "", commision1 = "", charge = "", type = "", service = "", service_type = "";

    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getCommision() { return commision; }
    public void setCommision(String commision) { this.commision = commision; }
    public String getCommision1() { return commision1; }
    public void setCommision1(String commision1) { this.commision1 = commision1; }
    public String getCharge() { return charge; }
    public void setCharge(String charge) { this.charge = charge; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * service and service_type can be set but have no getters here, so none of the code here reads
     * them back.
     */
    public void setService(String service) { this.service = service; }
    public void setService_type(String service_type) { this.service_type = service_type; }
}
