/*
 * Mutable record for one cart row: ctn, name, model, description, attributes and temp id, all
 * strings. Every field has a setter, but description has no getter, so from outside the package it
 * can only be written. The fields have package access.
 */
package com.pelletro.storeswiki;

public class ModelForListViewCart {
    String ctn, name, model, description, attributes, temp_id;

    public String getCtn() {
        return ctn;
    }

    public void setCtn(String ctn) {
        this.ctn = ctn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getTemp_id() {
        return temp_id;
    }

    public void setTemp_id(String temp_id) {
        this.temp_id = temp_id;
    }
}
