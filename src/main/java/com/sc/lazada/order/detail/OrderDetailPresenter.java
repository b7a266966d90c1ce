/*
 * Carries out order actions for the detail screen using the activity's state: its order id, tab
 * and parsed detail model. It sends validation or marking requests, and it opens the RTS screen
 * with request code 1023 so the result returns to OrderDetailActivity.onActivityResult. Item ids
 * for cancel, ready-to-ship and tracking updates are collected by scanning every item of every
 * package for the matching support flag. Failures go to the activity's onLoadDataError, and a
 * successful O2O mark reloads the page.
 */
package com.sc.lazada.order.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.detail.rts.OrderDetailRtsActivity;
import com.sc.lazada.order.util.OrderDetailPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailPresenter extends BaseOrderDetailPresenter {

    public OrderDetailPresenter(OrderDetailActivity activity) {
        super(activity);
    }

    @Override
    public void cancelOrderItems(OrderDetailModel.Actions action) {
        List<String> orderItemIds = getCancelItemIds();
        if (orderItemIds == null || orderItemIds.isEmpty()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", activity.orderId);
        // An empty or missing tab is sent as "all".
        param.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
        param.put("action", action.action);
        // Ids are sent as a JSON array string; for example, items 11 and 12 become ["11","12"].
        param.put("orderItemIds", JSON.toJSON(orderItemIds).toString());
        activity.showProgress();
        NetUtil.request("mtop.lazada.lsms.order.cancel.validate", param, new AbsMtopListener() {
            @Override
            public void onResponseError(String apiName, String errorMsg, JSONObject obj) {
                activity.onLoadDataError(errorMsg);
            }

            @Override
            public void onResponseSuccess(String apiName, String source, JSONObject result) {
                JSONObject obj = result.optJSONObject("model");
                if (obj == null || !obj.optBoolean("success", false)) {
                    activity.onLoadDataError();
                    return;
                }
                activity.hideProgress();
                forwardToCancelResult(obj);
            }
        });
    }

    /**
     * Passes the validation result, its nextAction and the whole detail model serialized as JSON
     * to the RTS screen, titled as a cancellation.
     */
    public final void forwardToCancelResult(JSONObject obj) {
        Intent intent = new Intent(activity, OrderDetailRtsActivity.class);
        intent.putExtra("orderId", activity.orderId);
        intent.putExtra("tab", activity.orderTabKey);
        intent.putExtra("order_next_action", obj.optString("nextAction"));
        intent.putExtra("order_result_json", obj.toString());
        intent.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_cancel_title));
        intent.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());
        // Request code 1023 is the value OrderDetailActivity.onActivityResult checks for.
        activity.startActivityForResult(intent, 1023);
    }

    @Override
    public void openRtsPage(OrderDetailModel.Actions action) {
        Intent intent = new Intent(activity, OrderDetailRtsActivity.class);
        intent.putExtra("orderId", activity.orderId);
        intent.putExtra("tab", activity.orderTabKey);
        intent.putExtra("order_next_action", action.action);
        if ("readyToShip".equalsIgnoreCase(action.action)) {
            // ready to ship sets no title
        } else if ("updateTrackingNumber".equalsIgnoreCase(action.action)) {
            intent.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_update_tracking_title));
        } else if ("cancel".equalsIgnoreCase(action.action)) {
            intent.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_cancel_title));
        } else if ("confirmDelivered".equalsIgnoreCase(action.action)) {
            intent.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_order_delivered_title));
        } else if ("confirmDeliveryFailed".equalsIgnoreCase(action.action)) {
            intent.putExtra("order_detail_title", activity.getString(R.string.lazada_order_detail_delivery_failed_title));
        }

        intent.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());

        activity.startActivityForResult(intent, 1023);
    }

    /**
     * Returns a new list of ids for items flagged supportRTS, empty rather than null when there
     * are no packages; for item 11 (supported) and item 12 (not supported) the result is ["11"].
     */
    public final List<String> getRtsItemIds() {
        List<String> list = new ArrayList<>();
        if (!hasOrderPackages()) {
            return list;
        }
        List<OrderDetailModel.OrderPackage> packageList = activity.detailModel.orderPackages;
        for (OrderDetailModel.OrderPackage orderPackage : packageList) {
            List<OrderDetailModel.Item> itemList = orderPackage.items;
            for (OrderDetailModel.Item item : itemList) {
                if (item.supportRTS) {
                    list.add(String.valueOf(item.orderItemID));
                }
            }
        }
        return list;
    }

    /**
     * Same scan as getRtsItemIds, keyed on supportUpdateTrackingNumber.
     */
    public final List<String> getTrackingItemIds() {
        List<String> list = new ArrayList<>();
        if (!hasOrderPackages()) {
            return list;
        }
        List<OrderDetailModel.OrderPackage> packageList = activity.detailModel.orderPackages;
        for (OrderDetailModel.OrderPackage orderPackage : packageList) {
            List<OrderDetailModel.Item> itemList = orderPackage.items;
            for (OrderDetailModel.Item item : itemList) {
                if (item.supportUpdateTrackingNumber) {
                    list.add(String.valueOf(item.orderItemID));
                }
            }
        }
        return list;
    }

    /**
     * Same scan, keyed on supportCancel; cancelOrderItems uses the result to decide whether to
     * call the server at all.
     */
    public final List<String> getCancelItemIds() {
        List<String> list = new ArrayList<>();
        if (!hasOrderPackages()) {
            return list;
        }
        List<OrderDetailModel.OrderPackage> packageList = activity.detailModel.orderPackages;
        for (OrderDetailModel.OrderPackage orderPackage : packageList) {
            List<OrderDetailModel.Item> itemList = orderPackage.items;
            for (OrderDetailModel.Item item : itemList) {
                if (item.supportCancel) {
                    list.add(String.valueOf(item.orderItemID));
                }
            }
        }
        return list;
    }

    /**
     * Sends the ready-to-ship item ids for validation without showing progress; only an error, or
     * a model without success set to true, reaches the activity.
     */
    public final void validateRtsItems(OrderDetailModel.Actions action) {
        List<String> orderItemIds = getRtsItemIds();
        if (orderItemIds == null || orderItemIds.isEmpty()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", activity.orderId);
        param.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
        param.put("action", action.action);
        param.put("orderItemIds", JSON.toJSON(orderItemIds).toString());
        NetUtil.request("mtop.lazada.order.detail.validate", param, new AbsMtopListener() {
            @Override
            public void onResponseError(String apiName, String errorMsg, JSONObject obj) {
                activity.onLoadDataError(errorMsg);
            }

            @Override
            public void onResponseSuccess(String apiName, String source, JSONObject result) {
                JSONObject obj = result.optJSONObject("model");
                if (obj == null || !obj.optBoolean("success", false)) {
                    activity.onLoadDataError();
                    return;
                }
            }
        });
    }

    @Override
    public void markO2O(OrderDetailModel.Actions action) {
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", activity.orderId);
        param.put("action", action.action);
        activity.showProgress();
        NetUtil.request("mtop.lazada.lsms.order.o2o.mark", param, new AbsMtopListener() {
            @Override
            public void onResponseError(String apiName, String errorMsg, JSONObject obj) {
                activity.onLoadDataError(errorMsg);
            }

            @Override
            public void onResponseSuccess(String apiName, String source, JSONObject result) {
                activity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.toastSuccess();
                        activity.loadData();
                    }
                }, 1000l);
            }
        });
    }

    @Override
    public void printOrder(OrderDetailModel.Actions action) {
        if (TextUtils.isEmpty(activity.detailModel.printWarning)) {
            OrderDetailPrinter.showPrintSheet(activity, activity.detailModel, activity.orderId, activity.orderTabKey, null);
        } else {
            activity.showConfirmDialog(activity.detailModel.printWarning, new DialogImp.DialogImpListener() {
                @Override
                public void onConfirm(DialogImp dialog) {
                    dialog.dismiss();
                    OrderDetailPrinter.showPrintSheet(activity, activity.detailModel, activity.orderId, activity.orderTabKey, null);
                }

                @Override
                public void onCancel(DialogImp dialog) {
                }
            });
        }
    }

    /**
     * Guard for the id collectors: true only when the model is loaded and has at least one
     * package.
     */
    public final boolean hasOrderPackages() {
        return activity.detailModel != null && activity.detailModel.orderPackages != null && !activity.detailModel.orderPackages.isEmpty();
    }
}
