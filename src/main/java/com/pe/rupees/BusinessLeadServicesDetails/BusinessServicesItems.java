/*
 * Holds one business service. Only id has a setter; the other fields are package-private,
 * service_logo starts as an empty string, the other strings start null and image starts at 0.
 */
package com.pe.rupees.BusinessLeadServicesDetails;

import java.io.Serializable;

public class BusinessServicesItems implements Serializable {
    String name, service_type, service_charge, customer_number_otp_verification_req, service_logo = "", service_banner, service_banner2, service_banner3;
    int image;
    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public String getService_logo() { return service_logo; }
    public int getImage() { return image; }
}
