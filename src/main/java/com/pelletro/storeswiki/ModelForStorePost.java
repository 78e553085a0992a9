/*
 * Holds one store as strings: its registered id, full and short names, a logo value, a web URL and
 * a logo URL. Getters return what the matching setter stored, or null if unset; logo and logo_url
 * are independent fields.
 */
package com.pelletro.storeswiki;

public class ModelForStorePost {
    String reg_bus_id , bus_name , bus_short_name, logo, web_url, logo_url;

    public String getReg_bus_id() {
        return reg_bus_id;
    }

    public void setReg_bus_id(String reg_bus_id) {
        this.reg_bus_id = reg_bus_id;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getBus_short_name() {
        return bus_short_name;
    }

    public void setBus_short_name(String bus_short_name) {
        this.bus_short_name = bus_short_name;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
