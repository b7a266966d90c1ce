/*
 * WindVane plugin that answers four named actions from web pages. Each action pulls its data from
 * the LazLivePushSDKRuntime singleton or returns a fixed value, then replies through a
 * JSAdapterCallback, which turns a Map or String into a success result. Unknown actions return
 * false so WindVane treats them as unhandled.
 */
package com.global.seller.center.livestream.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.runtime.BuyerUserInfo;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class LazLivePushSDKWVPlugin extends WVApiPlugin {

    private static final String ACTION_GET_USER_ID = "getUserId";
    private static final String ACTION_BUYER_CHOOSE = "buyerChoose";
    private static final String ACTION_GET_BUYER_USER_INFO = "getBuyerUserInfo";
    private static final String ACTION_GET_SESSION_KEY = "getSessionKey";

    public void buyerChoose(String buyerIds, JSCallback jsCallback) {
        // The runtime receives the callback itself, so when and what it replies is decided there.
        LazLivePushSDKRuntime.getInstance().buyerChoose(buyerIds, jsCallback);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (ACTION_GET_USER_ID.equals(action)) {
            // This is null when the runtime has no provider. JSAdapterCallback sends no reply for
            // null.
            String userId = getUserId();
            new JSAdapterCallback(callback).invoke(userId);
            return true;
        }

        if (ACTION_BUYER_CHOOSE.equals(action)) {
            // params is expected to be a JSON object whose buyerUserId field holds the id string
            // passed on.
            JSONObject buyerUserIdObject = JSON.parseObject(params);
            String buyerUserId = buyerUserIdObject.getString("buyerUserId");
            buyerChoose(buyerUserId, new JSAdapterCallback(callback));
            return true;
        }

        if (ACTION_GET_BUYER_USER_INFO.equals(action)) {
            JSONObject object = getBuyerUserInfo();
            // Goes through a JSON string round trip to turn the fastjson object into a Map the
            // adapter accepts. A null buyer info is passed on as null.
            Map map = object != null ? (Map) JSON.parse(object.toJSONString()) : null;
            new JSAdapterCallback(callback).invoke(map);
            return true;
        }

        if (ACTION_GET_SESSION_KEY.equals(action)) {
            // Replies with {"result":"buyer"}.
            new JSAdapterCallback(callback).invoke(getSessionKey());
            return true;
        }

        // Returning false signals that this plugin did not handle the action.
        return false;
    }

    public JSONObject getBuyerUserInfo() {
        BuyerUserInfo buyerUserInfo = LazLivePushSDKRuntime.getInstance().getBuyerUserInfo();
        if (buyerUserInfo != null) {
            // fastjson converts the bean into a JSONObject of its properties, and the execute
            // branch then turns that into a Map.
            return (JSONObject) JSON.toJSON(buyerUserInfo);
        } else {
            return null;
        }
    }

    public String getUserId() {
        if (LazLivePushSDKRuntime.getInstance().getILivePushProvider() != null) {
            return LazLivePushSDKRuntime.getInstance().getILivePushProvider().getUserId();
        } else {
            return null;
        }
    }

    public String getSessionKey() {
        return "buyer";
    }
}
