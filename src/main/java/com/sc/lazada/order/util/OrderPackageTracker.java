/*
 * Records the steps of an order pass as statistics events. track starts the clock and names the
 * process, trackOperation renames the process and adds its parameters as JSON, and trackResult and
 * trackFailure only report. Every call goes through commit, which builds one OrderDetailData from
 * the shared static start time and process name. Call track first, or the reported durations are
 * 0.
 */
package com.sc.lazada.order.util;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Measures one ready-to-ship pass: it starts when an order action is tapped and reports each
 * operation, the result or the failure with the time since that start.
 */
public class OrderPackageTracker {
    private static final String PAGE = "Page_order_detail";
    private static long startTime;
    private static String process;

    public static void track(LzdOrderPackageStatistics.RET ret) {
        startTime = SystemClock.elapsedRealtime();
        process = ret.name();
        commit(ret, null, null);
    }

    public static void trackOperation(LzdOrderPackageStatistics.RET ret, Map<String, String> params) {
        process = ret.name();
        commit(ret, params == null ? null : JSON.toJSONString(params), null);
    }

    public static void trackResult(LzdOrderPackageStatistics.RET ret) {
        commit(ret, null, null);
    }

    public static void trackFailure(LzdOrderPackageStatistics.RET ret, String apiRet) {
        commit(ret, null, apiRet);
    }

    private static void commit(LzdOrderPackageStatistics.RET ret, String args, String apiRet) {
        LzdOrderPackageStatistics.OrderDetailData data = new LzdOrderPackageStatistics.OrderDetailData();
        data.page = PAGE;
        data.process = process;
        data.args = args;
        data.ret = ret.name();
        data.apiRet = apiRet;
        // A start time of 0 means track was never called, so the duration is 0 and not the time
        // since boot. For example, a start of 1000 and a current time of 3500 give 2500 ms.
        data.orderDuration = startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
        new LzdOrderPackageStatistics(data).commit();
    }
}
