/*
 * Holds one product as listed under a subcategory, every value kept as a string, including
 * quantity and sale price, which are never parsed or checked here. Each getter returns whatever
 * its setter last stored, or null if it was never set.
 */
package com.pelletro.storeswiki;

public class ModelForProductPostFromSubCat {
    /**
     * Package-private, so code in this package can bypass the accessors. Unlike
     * ModelForProductPost there are no category fields, but sku, code, quantity, description and
     * sale price are added.
     */
    String p_id,p_name,image_name,bus_name, p_sku,reg_bus_id,p_code, p_qty,p_desc,p_model,p_sale_price;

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

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_sku() {
        return p_sku;
    }

    public void setP_sku(String p_sku) {
        this.p_sku = p_sku;
    }

    public String getP_code() {
        return p_code;
    }

    public void setP_code(String p_code) {
        this.p_code = p_code;
    }

    public String getP_qty() {
        return p_qty;
    }

    public void setP_qty(String p_qty) {
        this.p_qty = p_qty;
    }

    public String getP_desc() {
        return p_desc;
    }

    public void setP_desc(String p_desc) {
        this.p_desc = p_desc;
    }

    public String getP_model() {
        return p_model;
    }

    public void setP_model(String p_model) {
        this.p_model = p_model;
    }

    public String getReg_bus_id() {
        return reg_bus_id;
    }

    public void setReg_bus_id(String reg_bus_id) {
        this.reg_bus_id = reg_bus_id;
    }

    public String getP_sale_price() {
        return p_sale_price;
    }

    public void setP_sale_price(String p_sale_price) {
        this.p_sale_price = p_sale_price;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }
}
