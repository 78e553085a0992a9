/*
 * Mutable record for one product cell: title, thumbnail, business name, registered business id and
 * product id, each with a getter and a setter. Every value is a string, ids included, so callers
 * pass and compare them as text. The fields have package access, so code in the same package can
 * also set them directly.
 */
package com.pelletro.storeswiki;

public class ModelForGridViewFourthPage {
    String title, thumbnail, business_name, reg_bus_id, p_id;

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

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getReg_bus_id() {
        return reg_bus_id;
    }

    public void setReg_bus_id(String reg_bus_id) {
        this.reg_bus_id = reg_bus_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
