/*
 * Holds one row of the business services list, read by MainServicesCardAdapter.
 * service_display_type decides how the row is drawn: main rows use main_id, title and
 * service_list_data, while the report row uses name, service_logo and image.
 */
package com.pe.rupees.BusinessLeadServicesDetails;

import org.json.JSONArray;

public class MainServicesItems {
    /**
     * For the report row service_logo is the empty string, which makes the adapters use image
     * instead of loading a URL.
     */
    String main_id, title, id, name, service_banner, service_banner2, service_banner3, service_charge, service_image, service_logo;
    /**
     * service_display_type is main for group rows and report for the added report entry; the
     * adapter treats anything other than main as the report layout.
     */
    String service_type, service_display_type;
    /**
     * A drawable resource id; 0 means none, and the adapters then set no background.
     */
    int image = 0;
    /**
     * For a group row this is the whole services_list from the reply, the same for every group;
     * entries are matched to main_id only when the row is bound.
     */
    JSONArray service_list_data;

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONArray getService_list_data() {
        return service_list_data;
    }

    /**
     * Stays null when the reply has no services_list, and the row then shows no tiles.
     */
    public void setService_list_data(JSONArray service_list_data) {
        this.service_list_data = service_list_data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getService_banner() {
        return service_banner;
    }

    public void setService_banner(String service_banner) {
        this.service_banner = service_banner;
    }

    public String getService_banner2() {
        return service_banner2;
    }

    public void setService_banner2(String service_banner2) {
        this.service_banner2 = service_banner2;
    }

    public String getService_banner3() {
        return service_banner3;
    }

    public void setService_banner3(String service_banner3) {
        this.service_banner3 = service_banner3;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getService_image() {
        return service_image;
    }

    public void setService_image(String service_image) {
        this.service_image = service_image;
    }

    public String getService_logo() {
        return service_logo;
    }

    public void setService_logo(String service_logo) {
        this.service_logo = service_logo;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getService_display_type() {
        return service_display_type;
    }

    public void setService_display_type(String service_display_type) {
        this.service_display_type = service_display_type;
    }
}
