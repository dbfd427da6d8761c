/*
 * Holds one bill-pay provider. The String fields default to empty, so OperatorsCardAdapter can
 * compare them with "" without null checks. data stays null until setData runs and must be set
 * before the adapter's click handler reads its service name. The adapter does not read from or
 * state_name.
 */
package com.pe.rupees.ProviderDetail;

import com.pe.rupees.HomeServices.ServiceItems;

public class Operators_Items {
    private String operator_id = "", operator_name = "", operator_image = "", service_id = "", from = "", state_name = "";
    private ServiceItems data;

    public String getOperator_id() { return operator_id; }
    public void setOperator_id(String operator_id) { this.operator_id = operator_id; }
    public String getOperator_name() { return operator_name; }
    public void setOperator_name(String operator_name) { this.operator_name = operator_name; }
    public String getOperator_image() { return operator_image; }
    public void setOperator_image(String operator_image) { this.operator_image = operator_image; }
    public String getService_id() { return service_id; }
    public void setService_id(String service_id) { this.service_id = service_id; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getState_name() { return state_name; }
    public void setState_name(String state_name) { this.state_name = state_name; }
    public ServiceItems getData() { return data; }
    public void setData(ServiceItems data) { this.data = data; }
}
