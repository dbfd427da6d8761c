package com.pe.rupees.HomeServices;

import java.io.Serializable;

public class ServiceItems implements Serializable {
    private String service_name = "", type = "", id = "", all_services = "";
    private int icon;

    public String getService_name() { return service_name; }
    public void setService_name(String service_name) { this.service_name = service_name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAll_services() { return all_services; }
    public void setAll_services(String all_services) { this.all_services = all_services; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
