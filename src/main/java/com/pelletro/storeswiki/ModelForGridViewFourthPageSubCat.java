/*
 * Mutable record for a product cell reached through a subcategory: title, thumbnail, business name
 * and product id, each with a getter and a setter. Unlike ModelForGridViewFourthPage it carries no
 * registered business id.
 */
package com.pelletro.storeswiki;

public class ModelForGridViewFourthPageSubCat {
    String title, thumbnail, bus_name, p_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
