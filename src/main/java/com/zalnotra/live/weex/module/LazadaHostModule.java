/*
 * Exposes the native live-room host to Weex JavaScript as a module whose JSMethods close or end
 * the session, query and toggle camera, beauty, flash light and live state, open a text input
 * dialog, and send messages. Most feature calls take the hosting Activity from the Weex instance's
 * UI context, obtain an object from its public getHostModuleProxy method by reflection, and then
 * invoke a same-named public method on that object. Any failure along that path is printed and
 * becomes a no-op or a false result. Back interception and live detail live in the shared
 * LazadaHostEnv singleton, and message sending either delegates to LazadaWeexUtils or builds a
 * PowerMessage here. The only instance state is the input dialog, created on demand and released
 * by the Activity stop and destroy hooks.
 */
package com.zalnotra.live.weex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.zalnotra.live.sdk.TBLiveRuntime;
import com.zalnotra.live.fans.view.LiveInputDialog;
import com.zalnotra.live.weex.LazadaHostEnv;
import com.zalnotra.live.weex.LazadaWeexUtils;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import s70.b;

public class LazadaHostModule extends WXModule {

    /**
     * Nothing in this class registers the module; the constant only makes the name available to
     * whatever does.
     */
    public static final String MODULE_NAME = "lazHostLive";
    public static final String TAG = "LazadaHostModule";
    /**
     * Holds only the most recently opened input dialog; openInputDialog sets it and the stop and
     * destroy hooks clear it.
     */
    private LiveInputDialog mLiveInputDialog;

    @JSMethod
    public void closeLive() {
        LLog.d(TAG, "lalive.anchorroom.weex.closeLive");
        Context context = this.mWXSDKInstance.getUIContext();
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    @JSMethod
    public void endLive(boolean openNext) {
        LLog.d(TAG, "lalive.anchorroom.weex.endLive:" + openNext);
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity)context;
            // getMethod sees only public methods, inherited ones included, so the Activity must
            // expose getHostModuleProxy publicly or the catch below takes over.
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex endLive hostModuleProxy==null");
                return;
            }
            method = hostModuleProxy.getClass().getMethod("endLive", Boolean.TYPE);
            if (method != null) {
                method.invoke(hostModuleProxy, openNext);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public JSONObject getLiveDetail() {
        LLog.d(TAG, "lalive.anchorroom.weex.getLiveDetail");
        return LazadaHostEnv.getInstance().getLiveItem();
    }

    @JSMethod(uiThread = false)
    public int getOrientation() {
        LLog.d(TAG, "lalive.anchorroom.weex.getOrientation");
        return this.mWXSDKInstance.getUIContext().getResources().getConfiguration().orientation;
    }

    @JSMethod(uiThread = false)
    public boolean isInterceptBack() {
        LLog.d(TAG, "lalive.anchorroom.weex.isInterceptBack");
        return LazadaHostEnv.getInstance().isInterceptBack();
    }

    @JSMethod(uiThread = false)
    public boolean isLiving() {
        LLog.d(TAG, "lalive.anchorroom.weex.isLiving");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex isLiving hostModuleProxy==null");
                return false;
            }
            method = hostModuleProxy.getClass().getMethod("isLiving");
            if (method == null) return false;
            boolean result = (Boolean)method.invoke(hostModuleProxy);
            {
                return result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod(uiThread = false)
    public boolean isNeedApprove() {
        LLog.d(TAG, "lalive.anchorroom.weex.isNeedApprove");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex isNeedApprove hostModuleProxy==null");
                return false;
            }
            method = hostModuleProxy.getClass().getMethod("isNeedApprove");
            if (method == null) return false;
            boolean result = (Boolean)method.invoke(hostModuleProxy);
            {
                return result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod(uiThread = false)
    public boolean isUsingBackgroundCamera() {
        LLog.d(TAG, "lalive.anchorroom.weex.isUsingBackgroundCamera");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex isUsingBackgroundCamera hostModuleProxy==null");
                return false;
            }
            method = hostModuleProxy.getClass().getMethod("isUsingBackgroundCamera");
            if (method == null) return false;
            boolean result = (Boolean)method.invoke(hostModuleProxy);
            {
                return result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod(uiThread = false)
    public boolean isUsingBeauty() {
        LLog.d(TAG, "lalive.anchorroom.weex.isUsingBeauty");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex isUsingBeauty hostModuleProxy==null");
                return false;
            }
            method = hostModuleProxy.getClass().getMethod("isUsingBeauty");
            if (method == null) return false;
            boolean result = (Boolean)method.invoke(hostModuleProxy);
            {
                return result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod(uiThread = false)
    public boolean isUsingFlashLight() {
        LLog.d(TAG, "lalive.anchorroom.weex.isUsingFlashLight");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex isUsingFlashLight hostModuleProxy==null");
                return false;
            }
            method = hostModuleProxy.getClass().getMethod("isUsingFlashLight");
            if (method == null) return false;
            boolean result = (Boolean)method.invoke(hostModuleProxy);
            {
                return result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the dialog reference after the base hook without dismissing it; a visible dialog is
     * dismissed in onActivityStop.
     */
    public void onActivityDestroy() {
        super.onActivityDestroy();
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onActivityDestroy");
        this.mLiveInputDialog = null;
    }

    public void onActivityStop() {
        super.onActivityStop();
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onActivityStop");
        // A dialog that exists but is not showing stays referenced until onActivityDestroy.
        if (this.mLiveInputDialog != null && this.mLiveInputDialog.isShowing()) {
            this.mLiveInputDialog.dismiss();
            this.mLiveInputDialog = null;
        }
    }

    @JSMethod
    public void openInputDialog(final JSCallback jsCallback, JSONObject config) {
        if (config != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.openInputDialog:" + config.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.openInputDialog");
        }
        Context context = this.mWXSDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity)context;
        // Refuses to attach a dialog to an Activity that is finishing or destroyed, where showing
        // a new window would fail.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Each call builds a fresh dialog and overwrites the field, so the lifecycle hooks act
        // only on the latest one.
        this.mLiveInputDialog = new LiveInputDialog(activity, b.k.live_input_dialog, config);
        this.mLiveInputDialog.setOnSendMsgCallback(new LiveInputDialog.OnSendChatMsgCallback() {

            @Override
            public void OnSendChatMsg(String content) {
                if (jsCallback != null) {
                    jsCallback.invoke(content);
                }
            }
        });
        this.mLiveInputDialog.show();
    }

    @JSMethod
    public void poplayer(JSONObject options) {
        if (options != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.poplayer:" + options.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.poplayer");
        }
        if (this.mWXSDKInstance.getUIContext() instanceof Activity) {
            Activity activity = (Activity)this.mWXSDKInstance.getUIContext();
            LazadaWeexUtils.poplayer(options, activity);
        }
    }

    @JSMethod(uiThread = true)
    public void resetScreen(JSCallback result) {
        LLog.d(TAG, "lalive.anchorroom.weex.resetScreen");
        Context context = this.mWXSDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("resetScreen");
            method.invoke(activity);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void sendCountValue(JSONObject msg, JSCallback callback) {
        if (msg != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.sendCountValue:" + msg.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.sendCountValue");
        }
        LazadaWeexUtils.sendCountValue(msg, callback);
    }

    @JSMethod
    public void sendPowerMsg(JSONObject msg, String data, JSCallback callback) {
        if (msg != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.sendPowerMsg:" + msg.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.sendPowerMsg");
        }
        LazadaWeexUtils.sendPowerMsg(msg, data, callback);
    }

    @JSMethod
    public void sendProduct(JSONObject msg, String data, final JSCallback jsCallback) {
        if (msg != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.sendProduct:" + msg.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.sendProduct");
        }
        if (msg == null) {
             return;
        }
        try {
            // getInteger yields null when bizCode is absent, and unboxing that into int throws;
            // the catch swallows it, so nothing is passed on and jsCallback is never called.
            int bizCode = msg.getInteger("bizCode");
            JSONObject powerMsgJson = msg.getJSONObject("powermsg");
            PowerMessage msgPowerMsg = null;
            if (null != powerMsgJson) {
                // Round-trips through a JSON string so that fastjson maps the fields onto
                // PowerMessage by name.
                msgPowerMsg = JSON.parseObject(powerMsgJson.toJSONString(), PowerMessage.class);
            }
            // Without a powermsg object the method ends silently, again without calling
            // jsCallback.
            if (null != msgPowerMsg) {
                if (!TextUtils.isEmpty(data)) {
                    TBLiveMessage.ShareGood goods = (TBLiveMessage.ShareGood)JSON.parseObject(data, TBLiveMessage.ShareGood.class);
                    if (goods != null) {
                        msgPowerMsg.data = com.google.protobuf.nano.MessageNano.toByteArray(goods);
                    }
                }
                IPowerMsgCallback callback = new IPowerMsgCallback() {

                    @Override
                    public void onResult(int i, Map<String, Object> map, Object... objects) {
                        // JS receives the result code under result, the callback's map under map
                        // and the varargs array under objects.
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", i);
                        result.put("map", map);
                        result.put("objects", objects);
                        if (jsCallback != null) {
                            jsCallback.invoke(result);
                        }
                    }
                };
                c.h(bizCode, msgPowerMsg, callback);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void sendProducts(JSONObject msg, String data, final JSCallback jsCallback) {
        if (msg != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.sendProducts:" + msg.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.sendProducts");
        }
        if (msg == null) {
           return;
        }
        try {
            int bizCode = msg.getInteger("bizCode");
            JSONObject powerMsgJson = msg.getJSONObject("powermsg");
            PowerMessage msgPowerMsg = null;
            if (null != powerMsgJson) {
                msgPowerMsg = JSON.parseObject(powerMsgJson.toJSONString(), PowerMessage.class);
            }
            if (null != msgPowerMsg) {
                if (!TextUtils.isEmpty(data)) {
                    JSONArray goodsJsonArray = JSON.parseArray(data);
                    TBLiveMessage.ShareGoodsListMsg goodsListMsg = new TBLiveMessage.ShareGoodsListMsg();
                    goodsListMsg.totalCount = goodsJsonArray.size();
                    goodsListMsg.goodsList = new TBLiveMessage.ShareGood[goodsJsonArray.size()];
                    for (int i = 0; i < goodsJsonArray.size(); i++) {
                        // Each element is serialized back to a string and parsed again as
                        // ShareGood, so fastjson maps fields by name just as for the single good.
                        TBLiveMessage.ShareGood goods = (TBLiveMessage.ShareGood)JSON.parseObject(goodsJsonArray.getString(i), TBLiveMessage.ShareGood.class);
                        goodsListMsg.goodsList[i] = goods;
                    }
                    // Encoding happens after the loop, so the whole list goes out as one payload
                    // that overwrites any data from the powermsg JSON.
                    msgPowerMsg.data = com.google.protobuf.nano.MessageNano.toByteArray(goodsListMsg);
                }
                IPowerMsgCallback callback = new IPowerMsgCallback() {

                    @Override
                    public void onResult(int i, Map<String, Object> map, Object... objects) {
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("result", i);
                        map1.put("map", map);
                        map1.put("objects", objects);
                        if (jsCallback != null) {
                            jsCallback.invoke(map1);
                        }
                    }
                };
                c.h(bizCode, msgPowerMsg, callback);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void sendTextPowerMsg(JSONObject msg, JSCallback callback) {
        if (msg != null) {
            LLog.d(TAG, "lalive.anchorroom.weex.sendTextPowerMsg:" + msg.toJSONString());
        } else {
            LLog.d(TAG, "lalive.anchorroom.weex.sendTextPowerMsg");
        }
        LazadaWeexUtils.sendTextPowerMsg(msg, callback);
    }

    @JSMethod(uiThread = false)
    public void setInterceptBack(boolean interceptBack) {
        LLog.d(TAG, "lalive.anchorroom.weex.setInterceptBack:" + interceptBack);
        LazadaHostEnv.getInstance().setInterceptBack(interceptBack);
    }

    @JSMethod
    public void startLive() {
        LLog.d(TAG, "lalive.anchorroom.weex.startLive");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex startLive hostModuleProxy==null");
                return;
            }
            method = hostModuleProxy.getClass().getMethod("startLive");
            if (method != null) {
                method.invoke(hostModuleProxy);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void toggleBeauty() {
        LLog.d(TAG, "lalive.anchorroom.weex.toggleBeauty");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex toggleBeauty hostModuleProxy==null");
                return;
            }
            method = hostModuleProxy.getClass().getMethod("toggleBeauty");
            if (method != null) {
                method.invoke(hostModuleProxy);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void toggleCamera() {
        LLog.d(TAG, "lalive.anchorroom.weex.toggleCamera");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex toggleCamera hostModuleProxy==null");
                return;
            }
            method = hostModuleProxy.getClass().getMethod("toggleCamera");
            if (method != null) {
                method.invoke(hostModuleProxy);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void toggleFlashLight() {
        LLog.d(TAG, "lalive.anchorroom.weex.toggleFlashLight");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex toggleFlashLight hostModuleProxy==null");
                return;
            }
            method = hostModuleProxy.getClass().getMethod("toggleFlashLight");
            if (method != null) {
                method.invoke(hostModuleProxy);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void toggleLiveState() {
        LLog.d(TAG, "lalive.anchorroom.weex.toggleLiveState");
        try {
            Context context = this.mWXSDKInstance.getUIContext();
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity)context;
            Method method = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = method.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "weex toggleLiveState hostModuleProxy==null");
                return;
            }
            method = hostModuleProxy.getClass().getMethod("toggleLiveState");
            if (method != null) {
                method.invoke(hostModuleProxy);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
