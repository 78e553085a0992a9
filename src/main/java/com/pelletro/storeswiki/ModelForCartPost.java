/*
 * Holds one cart row as plain strings: product id and product details, the store id, the
 * customer's ctn and temp_id. Each field has a getter and setter with no checks or conversion. The
 * fields are package-private, so code in the same package can also set them directly.
 */
package com.pelletro.storeswiki;

public class ModelForCartPost {


String p_id;

public String getTemp_id() {
	return temp_id;
}

public void setTemp_id(String temp_id) {
	this.temp_id = temp_id;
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

public String getCtn() {
	return ctn;
}

public void setCtn(String ctn) {
	this.ctn = ctn;
}

public String getP_name() {
	return p_name;
}

public void setP_name(String p_name) {
	this.p_name = p_name;
}

public String getP_code() {
	return p_code;
}

public void setP_code(String p_code) {
	this.p_code = p_code;
}

public String getP_sku() {
	return p_sku;
}

public void setP_sku(String p_sku) {
	this.p_sku = p_sku;
}

public String getP_model() {
	return p_model;
}

public void setP_model(String p_model) {
	this.p_model = p_model;
}

public String getP_desc() {
	return p_desc;
}

public void setP_desc(String p_desc) {
	this.p_desc = p_desc;
}

public String getP_attributes() {
	return p_attributes;
}

public void setP_attributes(String p_attributes) {
	this.p_attributes = p_attributes;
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

String reg_bus_id;

String ctn;

String p_name;

String p_code;

String p_sku;

String p_model;

String p_desc;

String p_attributes;

String p_cat;

String p_subcat;

    /**
     * Read and written only through getTemp_id and setTemp_id at the top of the class.
     */
    String temp_id;

}
