/*
 * Result of a smart category query: a category list plus products grouped as one string.
 */
package com.sc.lazada.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SmartCategoryResultBean implements Serializable {
    public ArrayList<CategoryBean> categories;
    public String productsGroupByCategory;

}
