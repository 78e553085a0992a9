/*
 * Holds one product entry as plain strings: ids for the product, its category, subcategory and
 * registered store, plus display values for the product name, model, image, store, category and
 * subcategory. No value is validated or converted. Each getter returns whatever its setter last
 * stored, or null if that setter was never called.
 */
package com.pelletro.storeswiki;

public class ModelForProductPost {
    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without going through the accessors; all ten start as null.
     */
    String  p_cat , p_subcat , p_id,reg_bus_id , p_name , p_model, image_name, bus_name, cat_name, sub_cat_name;

    public String getSub_cat_name() {
        return sub_cat_name;
    }

    public void setSub_cat_name(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getP_cat() {
        return p_cat;
    }

    public void setP_cat(String p_cat) {
        this.p_cat = p_cat;
    }

    public String getP_subcat() {
        return p_subcat;
    }

    public void setP_subcat(String p_subcat) {
        this.p_subcat = p_subcat;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getReg_bus_id() {
        return reg_bus_id;
    }

    public void setReg_bus_id(String reg_bus_id) {
        this.reg_bus_id = reg_bus_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_model() {
        return p_model;
    }

    public void setP_model(String p_model) {
        this.p_model = p_model;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }
}
