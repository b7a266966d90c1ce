/*
 * Serializable data holders describing an order: its commodities, tab and spm, and its own
 * operation lists. The commodity summary holds packages of SKUs, items to ship, fee text and tips.
 * Operations appear at three levels (order, commodity and package), each as plain Operation
 * entries plus SubOperation entries that can carry print-type choices and a popup tip. All fields
 * are public and mutable with no validation, and fees are held as strings.
 */
package com.global.seller.center.order;

import java.io.Serializable;
import java.util.List;

public class OrderData implements Serializable {
    public Commodity commodities;
    public long orderId;
    public String spm;
    public String tab;
    public List<SubOperation> subOperations;
    public List<Operation> operations;

    /**
     * Every nested type implements Serializable too; Java serialization of an OrderData fails with
     * NotSerializableException if any object reached from it does not.
     */
    public static class Commodity implements Serializable {
        public List<SubOperation> subOperations;
        public List<Operation> operations;
        public int totalQuantity;
        public List<com.global.seller.center.order.OrderData.Package> packages;
        public String orderFee;
        public List<Sku> toShipItems;
        public String tips;
        public boolean useOfflineData;
    }

    public static class Package implements Serializable {
        public String packageId;
        public List<com.global.seller.center.order.OrderData.Sku> skus;
        public String packageFee;
        public List<com.global.seller.center.order.OrderData.SubOperation> subOperations;
        public List<com.global.seller.center.order.OrderData.Operation> operations;
        public String logisticDetail;
        public String trackingNumber;
    }

    public static class Sku implements Serializable {
        public String pic;
        public String skuText;
        public String skuTitle;
        public long orderItemId;
        public String packageStatus;
        public String orderItemStatus;
    }

    public static class PopupTip implements Serializable {
        public String id;
        public String title;
        public String subTitle;
    }

    public static class Operation implements Serializable {
        public String action;
        public String id;
        public String title;
    }

    public static class SubOperation implements Serializable {
        /**
         * Each print type is a value and title pair offered under this sub-operation.
         */
        public List<com.global.seller.center.order.OrderData.PrintType> printType;
        public String action;
        public String title;
        public String trackName;
        public String id;
        /**
         * Null when the sub-operation has no tip; the tip carries an id, title and subtitle.
         */
        public PopupTip popupTip;
    }

    public static class PrintType implements Serializable {
        public String value;
        public String title;
    }
}
