package com.sc.lazada.addproduct.bean;

import java.io.Serializable;

/**
 * A SKU's price and its special (promotion) price.
 */
public class SkuData implements Serializable {
    /**
     * Kept as text, as entered.
     */
    public String price;
    public SpecialPrice special_price;
}
