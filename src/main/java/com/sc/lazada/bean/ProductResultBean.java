package com.sc.lazada.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of products from the smart product query.
 */
public class ProductResultBean implements Serializable {
    public ArrayList<ItemBean> data;

    /**
     * Returns the field itself, not a copy; it may be null.
     */
    public ArrayList<ItemBean> getData() {
        return data;
    }
}
