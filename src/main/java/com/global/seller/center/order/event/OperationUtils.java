/*
 * Sends one order operation to the server and handles the result. sendOperation packs the order
 * id, action, item ids, venture and package id into an org.json object and puts its text under the
 * "request" parameter. It then calls the order operation API through NetUtil with a listener. A
 * failure shows the server message as a toast and is tracked with the code and message. A success
 * asks the page to refresh when the context can name its message type, shows a success toast, and
 * is tracked.
 */
package com.global.seller.center.order.event;

import android.content.Context;

import com.global.seller.center.middleware.core.event.MessageCenter;
import com.global.seller.center.globalui.toast.ToastUtil;
import shared.seller.center.core.middleware.storage.venture.VentureUtil;
import com.global.seller.center.middleware.track.TrackUtil;
import com.seller.base.core.order.R;

import com.global.seller.center.dx.container.ui.event.MessageTypeProvider;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OperationUtils {

    public static void sendOperation(final String event, final Context context, String orderId, String orderItemIds, String packageId) {
        HashMap<String, String> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        // org.json's put declares a checked JSONException; if one is thrown, the fields already
        // put are still sent, because the request goes out regardless. The tab value is always
        // "all".
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("tab", "all");
            jsonObject.put("action", event);
            jsonObject.put("orderItemIds", orderItemIds);
            jsonObject.put("venture", VentureUtil.getVenture());
            jsonObject.put("packageId", packageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request, its failure and its success are each tracked under an event name ending
        // with the action, e.g. "cancel" gives "Page_order_opt_request_cancel".
        TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_" + event);

        params.put("request", jsonObject.toString());

        NetUtil.request("mtop.global.merchant.platform.order.operation", params, new AbsMtopListener() {
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject jsonObject) {
                ToastUtil.showToast(context, retMsg);

                Map<String, String> params = new HashMap<>();
                params.put("retCode", retCode);
                params.put("retMsg", retMsg);
                TrackUtil.trackEventWithParams("Page_order_list_new", "Page_order_opt_request_fail_" + event, params);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject jsonObject) {

                // Only a context implementing MessageTypeProvider gets the "refresh" message on
                // its page message type; any other context still gets the success toast.
                if (context instanceof MessageTypeProvider) {
                    MessageCenter.getInstance().sendMessage(((MessageTypeProvider) context).getPageMessageType(), "refresh");
                }
                ToastUtil.showToast(context, context.getResources().getString(R.string.order_toast_success));

                TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_succ_" + event);
            }
        });
    }
}
