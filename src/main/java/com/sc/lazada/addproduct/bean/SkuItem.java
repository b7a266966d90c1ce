package com.sc.lazada.addproduct.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One SKU of a product: its variation values (property key to value), price, stock and images.
 */
public class SkuItem implements Serializable {
    /**
     * Zero when the data does not set it.
     */
    public long skuId;
    public Map<String, String> props;
    public String price;
    public int quantity;
    public List<String> images;
}
