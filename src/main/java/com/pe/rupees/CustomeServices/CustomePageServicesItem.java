/*
 * Holds a service's display name with an int image value; the name starts as null and the image as
 * 0 until set.
 */
package com.pe.rupees.CustomeServices;

public class CustomePageServicesItem {
    private String services_name;
    private int image;

    public String getServices_name() { return services_name; }
    public void setServices_name(String services_name) { this.services_name = services_name; }
    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }
}
