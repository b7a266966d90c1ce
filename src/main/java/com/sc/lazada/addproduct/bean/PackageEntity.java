package com.sc.lazada.addproduct.bean;

import java.io.Serializable;

/**
 * A product's package: per-SKU or one for all, its size and its weight with the weight's unit.
 */
public class PackageEntity implements Serializable {
    /**
     * True means one package per SKU; false means one package for the whole product.
     */
    public boolean isSku;
    /**
     * Sizes and weight are kept as entered text; only the weight has a unit field.
     */
    public String width;
    public String height;
    public String length;
    public String weight;
    public String weightUnit;

    public PackageEntity(boolean isSku, String width, String height, String length, String weight, String weightUnit) {
        this.isSku = isSku;
        this.width = width;
        this.height = height;
        this.length = length;
        this.weight = weight;
        this.weightUnit = weightUnit;
    }
}
