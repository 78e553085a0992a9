/*
 * Mutable record for one business cell: title, thumbnail URL and registered business id, each with
 * a getter and a setter. The id is kept as text, and the fields have package access.
 */
package com.pelletro.storeswiki;

public class ModelForGridViewSecondPage {
    String title, thumbnailUrl, reg_bus_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getReg_bus_id() {
        return reg_bus_id;
    }

    public void setReg_bus_id(String reg_bus_id) {
        this.reg_bus_id = reg_bus_id;
    }
}
