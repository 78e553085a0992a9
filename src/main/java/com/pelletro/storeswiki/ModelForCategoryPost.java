/*
 * Read-only category record of id, name and image strings; its fields have package access and no
 * setters.
 */
package com.pelletro.storeswiki;

public class ModelForCategoryPost {
    String cat_id, cat_name, cat_image;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_image() {
        return cat_image;
    }
}
