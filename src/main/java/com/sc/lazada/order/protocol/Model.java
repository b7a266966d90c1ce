/*
 * Serializable container for one order-list response model. It bundles the orders with tabs,
 * search and sort fields, tips, seller limits and a template descriptor. Every field is public, is
 * written directly and has no default.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;
import java.util.List;

public class Model implements Serializable {

    public SellerOrderLimit sellerOrderLimit;

    /**
     * The element type is Object, so notices stay untyped.
     */
    public List<Object> notices;

    public List<Order> orders;

    public List<SearchField> searchFields;

    public List<SortField> sortFields;

    public boolean invoiceEnabled;

    public Tabs tabs;

    public OrderTips tips;

    public long sellerId;

    public List<TableSort> tableSort;


    public DinamicXTemplate template;

    /**
     * Names a downloadable template by name and version, with one URL for each platform.
     */
    public static class DinamicXTemplate implements Serializable {

        /**
         * 模板名称
         */
        public String name;

        /**
         * 模板版本号
         */
        public long version;

        /**
         * 模板下载地址
         */
        public String androidUrl;

        public String iOSUrl;

        public String h5Url;
    }


}
