/*
 * Mutable pair of subcategory name and subcategory id, both strings, each with its own getter and
 * setter.
 */
package com.pelletro.storeswiki;

public class ModelForGridViewThirdPageSubCategory {
    String sub_cat, sub_cat_id;

    public String getSub_cat() {
        return sub_cat;
    }

    public void setSub_cat(String sub_cat) {
        this.sub_cat = sub_cat;
    }

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }
}
