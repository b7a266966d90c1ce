/*
 * Runs the order actions of the ready-to-ship detail screen against backend mtop APIs, reading and
 * writing state held on OrderDetailRtsActivity. validateAction is the entry point: three confirm
 * actions go straight to a confirmation dialog, while the rest send the selected item ids to a
 * validate API. A successful validate stores the returned model JSON and nextAction on the
 * activity and then hands a new Actions to dispatchAction. dispatchAction opens the shipment or
 * steps screen with request code 1023, or starts cancel confirmation. The page openers and
 * confirmCancel read activity.nextAction and resultJson, which validateAction sets on success.
 */
package com.sc.lazada.order.detail.rts;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.util.OrderActionHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import module.ModuleManager;

import common.SpmCode;

/**
 * @description rts 订单详情操作
 */
@SuppressWarnings("unchecked")
public class OrderDetaiRtslPresenter {

    /**
     * The owning screen. Every request reads orderId, orderTabKey and the selected item ids from
     * it, and every outcome is reported back through it.
     */
    public OrderDetailRtsActivity activity;

    public OrderDetaiRtslPresenter(OrderDetailRtsActivity activity) {
        this.activity = activity;
    }

    /**
     * 校验可执行的操作
     *
     * @param actions
     *            action对象
     */
    public void validateAction(final OrderDetailModel.Actions actions) {

        // Matching ignores case, so "ConfirmCancel" also takes this path. These three return
        // before the selection check below; confirmDelivered and confirmDeliveryFailed check the
        // selection themselves, while confirmCancel checks activity.isBlankFilled() instead.
        if ("confirmCancel".equalsIgnoreCase(actions.action)) {
            confirmCancel(actions);
            return;
        } else if ("confirmDelivered".equalsIgnoreCase(actions.action)) {
            confirmDelivered(actions);
            return;
        } else if ("confirmDeliveryFailed".equalsIgnoreCase(actions.action)) {
            confirmDeliveryFailed(actions);
            return;
        }

        // With no selected items, nothing is sent and no error is shown.
        List<String> selectedItems = activity.getSelectedItemIds();
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }

        // Example: orderId "123", an empty orderTabKey, action "cancel" and items a and b give tab
        // "all" and orderItemIds ["a","b"], the fastjson JSON array text.
        HashMap<String, String> queries = new HashMap<>();

        queries.put("orderId", activity.orderId);
        queries.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
        queries.put("action", actions.action);
        queries.put("orderItemIds", JSON.toJSON(selectedItems).toString());

        // mtop api
        String mtopApi = null;

        // readyToShip takes its API name from the order module's table under
        // MTOP_LAZADA_ORDER_DETAIL_VALIDATE. cancel and updateTrackingNumber use fixed names.
        if ("readyToShip".equalsIgnoreCase(actions.action)) {
            mtopApi = (String) ModuleManager.getInstance().getOrderModule().getOrderMtopApi().get("MTOP_LAZADA_ORDER_DETAIL_VALIDATE");
        } else if ("cancel".equalsIgnoreCase(actions.action)) {
            mtopApi = "mtop.lazada.lsms.order.cancel.validate";            //取消
        } else if ("updateTrackingNumber".equalsIgnoreCase(actions.action)) {
            mtopApi = "mtop.lazada.lsms.order.tracking.validate.rts";       //更新物流信息
        }

        // Any other action, or a table lookup that yields null or empty, reports an error naming
        // the action instead of sending a request.
        if (TextUtils.isEmpty(mtopApi)) {
            activity.onLoadDataError("mtopApi: null action: " + actions.action);
            return;
        }

        // Failures go to the activity with the server message and are counted by AppMonitor under
        // Page_order_detail. Success is recognised only when data.model.success is true.
        NetUtil.requestMtop(mtopApi, queries, new AbsMtopListener() {
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                new StringBuilder().append("loadData error:").append(retCode).append(", retMsg:").append(retMsg);
                activity.onLoadDataError(retMsg);
                AppMonitor.Alarm.commitFail("Page_order_detail", "vailidate", retCode, retMsg);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                new StringBuilder().append("rts loadData: ").append(data);
                //success : data.model.success
                JSONObject model = data.optJSONObject("model");
                // A missing model, or success false, goes to onLoadDataError with no message and
                // no AppMonitor failure.
                if (model != null && model.optBoolean("success", false)) {
                    //json to object
                    OrderDetailModel.Actions next = new OrderDetailModel.Actions();
                    // optString yields "" if nextAction is absent; dispatchAction then matches no
                    // branch, so nothing further happens.
                    next.action = model.optString("nextAction");
                    // resultJson and nextAction are stored before dispatchAction runs, because the
                    // pages it opens and confirmCancel read them from the activity.
                    activity.resultJson = model.toString();
                    activity.nextAction = next.action;
                    //update next data
                    OrderActionHelper.updateDetailModel(activity.detailModel, model);
                    dispatchAction(next);
                    AppMonitor.Alarm.commitSuccess("Page_order_detail", "vailidate");
                } else {
                    activity.onLoadDataError();
                }
            }
        });
    }


    /**
     * 取消订单
     *
     * @param action
     */
    public final void confirmCancel(OrderDetailModel.Actions action) {
        // Returns silently when activity.isBlankFilled() is false. The request below sends
        // activity.cancelReasonId and cancelDescription as reason and description.
        if (!activity.isBlankFilled()) {
            return;
        }

        activity.showConfirmDialog(activity.getString(R.string.lazada_order_cancel_warning),
                new DialogImp.DialogImpListener() {
                    @Override
                    public void onConfirm(DialogImp dialog) {
                        dialog.dismiss();

                        // Sends activity.nextAction rather than the passed action, so the request
                        // carries the step returned by the last validate call. Item ids are read
                        // again here, at confirm time.
                        final HashMap<String, String> queries = new HashMap<>();
                        queries.put("orderId", activity.orderId);
                        queries.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
                        queries.put("action", activity.nextAction);
                        queries.put("orderItemIds", JSON.toJSON(activity.getSelectedItemIds()).toString());
                        queries.put("reason", activity.cancelReasonId);
                        queries.put("description", activity.cancelDescription);
                        // Progress is shown before the request and is hidden in this method only
                        // inside the delayed success runnable.
                        activity.showProgress();
                        NetUtil.requestMtop("mtop.lazada.lsms.order.cancel.confirm", queries, new AbsMtopListener() {
                            @Override
                            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                                new StringBuilder().append("loadData error:").append(retCode).append(", retMsg:").append(retMsg);
                                activity.onLoadDataError(retMsg);
                            }

                            @Override
                            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                                new StringBuilder().append("cancel loadData: ").append(data);
                                //success : data.model.success
                                JSONObject model = data.optJSONObject("model");
                                if (model != null && model.optBoolean("success", false)) {
                                    // After a 1000 ms delay on the activity's handler, progress is
                                    // hidden, a success toast is shown and the screen finishes
                                    // with RESULT_OK.
                                    activity.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.hideProgress();
                                            SpmCode.showToast(activity,
                                                    R.string.lazada_global_toast_success, true);
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }
                                    }, 1000L);
                                } else {
                                    activity.onLoadDataError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(DialogImp dialog) {

                    }
                });

    }

    /**
     * 确认已送达
     *
     * @param action 当前操作
     */
    public final void confirmDelivered(final OrderDetailModel.Actions action) {

        // The selection is captured once, before the dialog, and that same list is sent on
        // confirm.
        final List<String> selectItems = activity.getSelectedItemIds();
        if (selectItems == null || selectItems.isEmpty()) {
            return;
        }
        activity.showConfirmDialog(activity.getString(R.string.lazada_order_forward_delivered_message),
                new DialogImp.DialogImpListener() {
                    @Override
                    public void onConfirm(DialogImp dialog) {
                        dialog.dismiss();

                        final HashMap<String, String> queries = new HashMap<>();

                        queries.put("orderId", activity.orderId);
                        queries.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
                        queries.put("action", action.action);
                        queries.put("orderItemIds", JSON.toJSON(selectItems).toString());

                        // Uses the same query shape as validateAction with the incoming action
                        // name. The AppMonitor point for both failure and success is deliver.
                        NetUtil.requestMtop("mtop.lazada.lsms.order.confirm.delivered", queries, new AbsMtopListener() {
                            @Override
                            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                                new StringBuilder().append("loadData error:").append(retCode).append(", retMsg:").append(retMsg);
                                activity.onLoadDataError(retMsg);
                                AppMonitor.Alarm.commitFail("Page_order_detail", "deliver", retCode, retMsg);
                            }

                            @Override
                            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                                new StringBuilder().append("rts loadData: ").append(data);
                                //success : data.model.success
                                JSONObject model = data.optJSONObject("model");
                                if (model != null && model.optBoolean("success", false)) {
                                    // The screen closes after 1000 ms with RESULT_OK. The success
                                    // alarm below is committed at once, before the delayed
                                    // runnable runs.
                                    activity.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.hideProgress();
                                            SpmCode.showToast(activity,
                                                    R.string.lazada_global_toast_success, true);
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }
                                    }, 1000L);
                                    AppMonitor.Alarm.commitSuccess("Page_order_detail", "deliver");
                                } else {
                                    activity.onLoadDataError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(DialogImp dialog) {

                    }
                });

    }

    /**
     * 投递失败
     *
     * @param action 当前操作
     */
    public final void confirmDeliveryFailed(final OrderDetailModel.Actions action) {

        // Mirrors confirmDelivered and shows the same dialog text resource. It differs only in the
        // API name and the deliveryFailed AppMonitor point.
        final List<String> selectItems = activity.getSelectedItemIds();
        if (selectItems == null || selectItems.isEmpty()) {
            return;
        }
        activity.showConfirmDialog(activity.getString(R.string.lazada_order_forward_delivered_message),
                new DialogImp.DialogImpListener() {
                    @Override
                    public void onConfirm(DialogImp dialog) {
                        dialog.dismiss();

                        final HashMap<String, String> queries = new HashMap<>();

                        queries.put("orderId", activity.orderId);
                        queries.put("tab", TextUtils.isEmpty(activity.orderTabKey) ? "all" : activity.orderTabKey);
                        queries.put("action", action.action);
                        queries.put("orderItemIds", JSON.toJSON(selectItems).toString());

                        NetUtil.requestMtop("mtop.lazada.lsms.order.confirm.faileddelivered", queries, new AbsMtopListener() {
                            @Override
                            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                                new StringBuilder().append("loadData error:").append(retCode).append(", retMsg:").append(retMsg);
                                activity.onLoadDataError(retMsg);
                                AppMonitor.Alarm.commitFail("Page_order_detail", "deliveryFailed", retCode, retMsg);
                            }

                            @Override
                            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                                new StringBuilder().append("rts loadData: ").append(data);
                                //success : data.model.success
                                JSONObject model = data.optJSONObject("model");
                                if (model != null && model.optBoolean("success", false)) {
                                    activity.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.hideProgress();
                                            SpmCode.showToast(activity,
                                                    R.string.lazada_global_toast_success, true);
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }
                                    }, 1000L);
                                    AppMonitor.Alarm.commitSuccess("Page_order_detail", "deliveryFailed");
                                } else {
                                    activity.onLoadDataError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(DialogImp dialog) {

                    }
                });

    }

    /**
     * 订单执行操作
     *
     * @param action
     */
    public void dispatchAction(OrderDetailModel.Actions action) {
        // Matching ignores case. readyToShip and any unlisted name do nothing here. invoiceNumber,
        // trackingNumber, confirmUpdateTrackingNumber and confirmRts all end in openStepsPage;
        // only shipmentProvider opens the shipment screen.
        if ("readyToShip".equalsIgnoreCase(action.action)) {        //标记发货
        } else if ("shipmentProvider".equalsIgnoreCase(action.action)) { //选择物流商
            openShipmentPage(action);
        } else if ("invoiceNumber".equalsIgnoreCase(action.action)) {     //填写发货发票号
            openInvoicePage(action);
        } else if ("trackingNumber".equalsIgnoreCase(action.action)
                || "confirmUpdateTrackingNumber".equalsIgnoreCase(action.action)) {    //填写物流运单号
            openTrackingPage(action);
        } else if ("confirmRts".equalsIgnoreCase(action.action)) { //确认发货
            openStepsPage(action);
        } else if ("confirmCancel".equalsIgnoreCase(action.action)) { //取消订单
            confirmCancel(action);
        }
    }

    /**
     * 选择物流商页面
     *
     * @param action
     */
    public final void openShipmentPage(OrderDetailModel.Actions action) {
        // Passes activity state as extras, with the item ids and the detail model sent as fastjson
        // text. tab is passed as is, without the "all" default used in requests. The result
        // returns to the activity under request code 1023.
        Intent shipmentIntent = new Intent(activity, OrderDetailRtsShipmentActivity.class);
        shipmentIntent.putExtra("orderId", activity.orderId);
        shipmentIntent.putExtra("tab", activity.orderTabKey);
        shipmentIntent.putExtra("order_next_action", activity.nextAction);
        shipmentIntent.putExtra("order_result_json", activity.resultJson);
        shipmentIntent.putExtra("order_detail_title", activity.title);
        shipmentIntent.putExtra("order_item_ids", JSON.toJSON(activity.getSelectedItemIds()).toString());
        shipmentIntent.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());
        activity.startActivityForResult(shipmentIntent, 1023);
    }

    /**
     * 填写发票号
     *
     * @param action
     */
    public final void openInvoicePage(OrderDetailModel.Actions action) {
        // Delegates to openStepsPage, whose extras come from activity state, not from the action.
        openStepsPage(action);
    }

    /**
     * 填写物流单号
     *
     * @param action
     */
    public final void openTrackingPage(OrderDetailModel.Actions action) {
        // Also delegates to openStepsPage, so tracking entry opens the same screen as invoice
        // entry and confirmRts.
        openStepsPage(action);
    }

    /**
     * 标记发货&填写物流单号
     *
     * @param action
     */
    public final void openStepsPage(OrderDetailModel.Actions action) {
        // Builds the same extras as openShipmentPage with the same request code 1023, so a result
        // from either screen arrives with that code.
        Intent shipmentIntent = new Intent(activity, OrderDetailRtsStepsActivity.class);
        shipmentIntent.putExtra("orderId", activity.orderId);
        shipmentIntent.putExtra("tab", activity.orderTabKey);
        shipmentIntent.putExtra("order_next_action", activity.nextAction);
        shipmentIntent.putExtra("order_result_json", activity.resultJson);
        shipmentIntent.putExtra("order_detail_title", activity.title);
        shipmentIntent.putExtra("order_item_ids", JSON.toJSON(activity.getSelectedItemIds()).toString());
        shipmentIntent.putExtra("order_original_data", JSON.toJSON(activity.detailModel).toString());
        activity.startActivityForResult(shipmentIntent, 1023);
    }

}
