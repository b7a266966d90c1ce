/*
 * Builds order-list query parameters and sends them through NetUtil's cached request, then turns
 * the JSON reply into OrderData for a Callback. One instance is shared through a static holder.
 * requestLatestOrders and requestOrdersByDate only supply defaults and pass through to
 * requestOrders, which assembles the map, and then to loadData, which sends it. A cached reply
 * goes through the same success handler as a server reply.
 */
package com.sc.lazada.order.list;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.sc.lazada.R;
import com.sc.lazada.order.protocol.OrderData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import org.json.JSONObject;

/**
 * Fetch the order data from the server.
 */
public class OrderListDataManager {
    public int logCode = 0;
    /**
     * Read once, when the singleton is built on the first getInstance call.
     */
    public String userId = LoginModule.getInstance().getUserId();
    public ConcurrentHashMap<String, OrderData> orderCache = new ConcurrentHashMap<>();

    /**
     * The JVM initialises InstanceHolder, and so creates the instance, on first use, which makes
     * this lazy and thread-safe without locking.
     */
    public static OrderListDataManager getInstance() {
        return InstanceHolder.get();
    }

    public void setLogCode(int logCode) {

    }

    public void requestLatestOrders(String url, String tab, Callback cb) {
        // First page, newest first: no attachInfo, sorted by orderDate descending.
        requestOrdersByDate(url, null, "desc", tab, true, cb);
    }

    public void requestOrdersByDate(String url, String attachInfo, String sortOrder, String tab, boolean manualClick, final Callback cb) {
        requestOrders(url, attachInfo, "orderDate", sortOrder, tab, manualClick, cb);
    }

    public void requestOrders(String url, String attachInfo, String sort, String sortOrder, String tab, boolean manualClick, final Callback cb) {
        // A capacity of 6 holds the four keys without resizing. attachInfo and sortOrder may be
        // stored as null, while an empty or null tab becomes "" so the tab key is always present.
        Map<String, String> map = new HashMap<>(6);
        map.put("attachInfo", attachInfo);
        map.put("sort", sort);
        map.put("sortOrder", sortOrder);
        map.put("tab", TextUtils.isEmpty(tab) ? "" : tab);
        loadData(url, map, manualClick, cb);
    }

    public void loadData(String url, Map<String, String> params, final boolean manualClick, final Callback cb) {
        LogPrinter.info(LZDLogBase.Module.HOME, "OrderDataManager", "Load Order Data");
        // Paired with a traceEnd under the same logCode in both the error and the success handler.
        LogPrinter.traceStart(logCode, "OrderDataManager");

        NetUtil.requestWithCache(url, params, manualClick, new AbsMtopCacheResultListener() {

            @Override
            public void onResponseError(String errorCode, String errorMsg, JSONObject jsonObject) {
                LogPrinter.traceEnd(logCode, LZDLogBase.Module.HOME, "OrderDataManager", "Load Order Data Fail");
                LogPrinter.error(LZDLogBase.Module.HOME, "OrderDataManager", "Load Order Data Fail retCode:" + errorCode + "+ retMsg:" + errorMsg);
                if (cb != null) {
                    cb.onError();
                }
                // 失败日志
                AppMonitor.Alarm.commitFail("Page_Order_List", "get_order_list", errorCode, errorMsg);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject jsonObject) {
                LogPrinter.traceEnd(logCode, LZDLogBase.Module.HOME, "OrderDataManager", "Load order Data");
                OrderData orderData = null;
                try {
                    long current = System.currentTimeMillis();
                    // The org.json reply is turned back into text and parsed with fastjson, so
                    // that it can be bound onto the OrderData class.
                    JSON json = JSON.parseObject(jsonObject.toString());
                    new StringBuilder().append("parse time cost: ").append(System.currentTimeMillis() - current);
                    current = System.currentTimeMillis();
                    orderData = json.toJavaObject(OrderData.class);
                    new StringBuilder().append("serialise time cost: ").append(System.currentTimeMillis() - current);
                } catch (Exception e) {
                    LogPrinter.error(LZDLogBase.Module.HOME, "OrderDataManager", "Parse order Data fail:" + e.getMessage());
                    e.printStackTrace();
                }
                // A parse failure or a null result shows a toast, calls cb.onError and returns.
                if (orderData == null) {
                    ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
                    if (cb != null) {
                        cb.onError();
                    }
                    return;
                }
                if (cb != null) {
                    // Every successful reply passes false as the second argument.
                    cb.onSuccess(orderData, false);
                }
                // 成功日志
                AppMonitor.Alarm.commitSuccess("Page_Order_List", "get_order_list");
            }

            @Override
            public void onCache(JSONObject json) {
                // A cached reply reuses the success path with "cache" as code and message. It
                // therefore also reaches cb.onSuccess, or the toast and cb.onError if parsing
                // fails, and it commits the success alarm.
                onResponseSuccess("cache", "cache", json);
            }
        });
    }

    private OrderListDataManager() {}

    public static class InstanceHolder {
        public static final OrderListDataManager _instance = new OrderListDataManager();

        public static OrderListDataManager get() {
            return _instance;
        }
    }

    /**
     * Subclasses must implement onSuccess and onError; onCache has an empty default.
     */
    public static abstract class Callback {
        public void onCache(OrderData data) {
        }

        public abstract void onSuccess(OrderData data, boolean hasMorePage);

        public abstract void onError();
    }
}
