package com.sc.lazada.addproduct.bean;

import java.io.Serializable;

/**
 * One option of a product property: its value and shown text, with the state the pickers keep on it.
 */
public class PropertyOptions implements Serializable {
    public String value;
    public String text;
    public String name;
    public String origin;
    public String alias;
    public boolean aliasEditable;
    /**
     * MultiVariationListAdapter treats a true value here as checked, whatever the category
     * selections say.
     */
    public boolean selected;
    public boolean disabled;
    public boolean hasThumbnail;
    public String imageUrl;
    public String imageLocalPath;
    public boolean imageDisplayed;

    /**
     * The no-argument constructor lets JSON parsing create instances.
     */
    public PropertyOptions() {
    }

    public PropertyOptions(String value, String text) {
        this.value = value;
        this.text = text;
    }
}
