/*
 * Read-only pair of subcategory id and name strings, with getters and no setters.
 */
package com.pelletro.storeswiki;

public class ModelForSubCatPost {
    String sub_cat_id, sub_cat_name;

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public String getSub_cat_name() {
        return sub_cat_name;
    }
}
