/*
 * Mutable record for one category cell, holding its id, name and image URL as strings, with a
 * getter and a setter for each field.
 */
package com.pelletro.storeswiki;

public class ModelForGridViewThirdPage {
    String cat_id, cat_name, image_url;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
