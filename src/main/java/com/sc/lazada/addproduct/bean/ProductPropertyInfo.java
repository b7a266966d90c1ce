package com.sc.lazada.addproduct.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of product properties.
 */
public class ProductPropertyInfo implements Serializable {
    /**
     * The properties in this group; null when the data does not set them.
     */
    public List<PropertyMember> member;
}
