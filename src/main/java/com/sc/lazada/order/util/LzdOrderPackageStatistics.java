/*
 * Turns one order-detail measurement into the string and double key/value maps that StatisticsBase
 * reads, under the name "Order_Detail" and the type "package". The caller fills an OrderDetailData
 * and passes it to the constructor. The getters then read its fields each time they are called.
 * The key sets repeat exactly the keys used in the matching value maps, so the two must be changed
 * together.
 */
package com.sc.lazada.order.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import statistics.StatisticsBase;

public class LzdOrderPackageStatistics extends StatisticsBase {

    public static enum RET {
        F,
        S,
        SG,
        TR,
        CS,
        IN,
        RS,
        CP,
    }

    /**
     * Held by reference, so changes the caller makes to this object after construction show up in
     * later getter calls.
     */
    public OrderDetailData data;

    public LzdOrderPackageStatistics(OrderDetailData data) {
        this.data = data;
    }



    @Override
    public HashMap<String, String> getStringValues() {
        HashMap<String, String> stringValues = new HashMap<>();
        stringValues.put("c_page", data.page);
        stringValues.put("c_process", data.process);
        // args and apiRet fall back to an empty string when null, while page, process and ret are
        // stored as they are, even if null.
        stringValues.put("c_args", data.args == null ? "" : data.args);
        stringValues.put("c_ret", data.ret);
        stringValues.put("c_api_ret", data.apiRet == null ? "" : data.apiRet);
        return stringValues;
    }

    @Override
    public Set<String> getStringKeys() {
        Set<String> stringKeys = new HashSet<>();
        stringKeys.add("c_page");
        stringKeys.add("c_process");
        stringKeys.add("c_args");
        stringKeys.add("c_ret");
        stringKeys.add("c_api_ret");
        return stringKeys;
    }

    @Override
    public HashMap<String, Double> getDoubleValues() {
        HashMap<String, Double> doubleValues = new HashMap<>();
        // The primitive double is boxed here; a duration that was never set is reported as 0.0.
        doubleValues.put("c_orderDuration", data.orderDuration);
        return doubleValues;
    }

    @Override
    public Set<String> getDoubleKeys() {
        Set<String> doubleKeys = new HashSet<>();
        doubleKeys.add("c_orderDuration");
        return doubleKeys;
    }


    @Override
    public String getStatisticsName() {
        return "Order_Detail";
    }

    @Override
    public String getStatisticsType() {
        return "package";
    }

    /**
     * Plain mutable holder with public fields and no validation.
     */
    public static class OrderDetailData implements Cloneable {
        public String page;
        public String process;
        public String args;
        public String ret;
        public String apiRet;

        public double orderDuration;
    }
}
