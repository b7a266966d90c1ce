/*
 * Exposes live-room controls to web pages as a JS bridge plugin: execute maps each action name to
 * a private helper and reports back through the callback context. Live-state, camera, beauty and
 * flash light actions reach the host activity by reflection. They first call its public
 * getHostModuleProxy, then a named method on the returned proxy, so an activity without those
 * methods only logs or yields false. Message actions parse the params as JSON, send through
 * LazadaWeexUtils or a power message call, and wrap replies in JSAdapterCallback. The only state
 * kept is the open input dialog, which onPause dismisses.
 */
package com.zalnotra.live.h5;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.MessageNano;
import com.zalnotra.android.compat.wvweex.WxWvComponent;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.zalnotra.live.sdk.TBLiveRuntime;
import com.zalnotra.live.fans.view.LiveInputDialog;
import com.zalnotra.live.weex.LazadaHostEnv;
import com.zalnotra.live.weex.LazadaWeexUtils;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.weex.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import s70.b;

/**
 * LazadaHostPlugin-Host插件
 */
@WxWvComponent(
        key = LazadaHostPlugin.MODULE_NAME,
        bundleName = "lazandroid_live"
)
public class LazadaHostPlugin extends WVApiPlugin {
    private static final String TAG = LazadaHostPlugin.class.getName();
    /**
     * Also serves as the component key in the class annotation above.
     */
    public final static String MODULE_NAME = "lazHostLive";

    /**
     * Holds the most recently opened input dialog so onPause can dismiss it; each openInputDialog
     * call replaces it.
     */
    private LiveInputDialog mLiveInputDialog;

    /**
     * Makes two reflective hops, getHostModuleProxy on the activity and then startLive on its
     * result. getMethod only finds public methods, inherited ones included. A missing method, or
     * one that throws, ends in the catch, and nothing starts.
     */
    private void startLive(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "startLive hostModuleProxy==null");
                return;
            }
            Method startLiveMethod = hostModuleProxy.getClass().getMethod("startLive");
            startLiveMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag goes unchanged to the proxy's endLive; execute derives it from the raw params
     * string.
     */
    private void endLive(Activity activity, boolean isRePublish) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "endLive hostModuleProxy==null");
                return;
            }
            // The lookup uses the primitive boolean.class, so only an endLive(boolean) signature
            // matches, not endLive(Boolean).
            Method endLiveMethod = hostModuleProxy.getClass().getMethod("endLive", boolean.class);
            endLiveMethod.invoke(hostModuleProxy, isRePublish);
        } catch (Exception e) {
            e.printStackTrace();
            LLog.e("whly", "endLive Exception:" + e);
        }
    }

    /**
     * Returns false on every failure path: no proxy method, a null proxy, a reflective error, or a
     * null result. False therefore covers both a host that is not living and one that could not be
     * queried.
     */
    private boolean isLiving(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "isLiving hostModuleProxy==null");
                return false;
            }
            Method isLivingMethod = hostModuleProxy.getClass().getMethod("isLiving");
            // The cast unboxes the returned Boolean; a null return throws NullPointerException
            // inside the try, which the catch turns into false.
            return (boolean) isLivingMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same reflective pattern and failure rules as isLiving: anything that goes wrong
     * reports false.
     */
    private boolean isNeedApprove(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "isNeedApprove hostModuleProxy==null");
                return false;
            }
            Method isNeedApproveMethod = hostModuleProxy.getClass().getMethod("isNeedApprove");
            return (boolean) isNeedApproveMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the live item kept in the shared LazadaHostEnv singleton; execute sends its JSON text
     * as the success payload.
     */
    private JSONObject getLiveDetail() {
        return LazadaHostEnv.getInstance().getLiveItem();
    }


    private void poplayer(Activity activity, JSONObject jsonObject) {
        LazadaWeexUtils.poplayer(jsonObject, activity);
    }

    private void sendCountValue(JSONObject jsonObject, JSCallback jsCallback) {
        LazadaWeexUtils.sendCountValue(jsonObject, jsCallback);
    }

    private void sendTextPowerMsg(JSONObject jsonObject, JSCallback jsCallback) {
        LazadaWeexUtils.sendTextPowerMsg(jsonObject, jsCallback);
    }

    /**
     * Expects params with an integer 'bizCode', a 'powermsg' object bound field by field onto
     * PowerMessage, and an optional 'data' holding one ShareGood as JSON. When 'data' parses, the
     * good is encoded with protobuf nano and replaces the message's data bytes. With empty 'data',
     * the message goes out carrying whatever data 'powermsg' held. Nothing is sent when 'powermsg'
     * is absent.
     */
    private void sendProduct(JSONObject jsonObject, JSCallback jsCallback) {
        if (jsonObject != null) {
            try {
                String jsonData = jsonObject.getString("data");
                // getInteger returns an Integer, so a missing bizCode fails when unboxed here; the
                // catch swallows the error and the JS callback is never called.
                int bizCode = jsonObject.getInteger("bizCode");
                JSONObject powerMsg = jsonObject.getJSONObject("powermsg");
                com.taobao.tao.powermsg.common.PowerMessage powerMessage = null;
                if (powerMsg != null) {
                    // Round-trips through a JSON string so fastjson binds the nested object to the
                    // PowerMessage class.
                    powerMessage = JSON.parseObject(powerMsg.toJSONString(), com.taobao.tao.powermsg.common.PowerMessage.class);
                }
                if (powerMessage != null) {
                    TBLiveMessage.ShareGood shareGood = null;
                    if (!TextUtils.isEmpty(jsonData)) {
                        shareGood = JSON.parseObject(jsonData, TBLiveMessage.ShareGood.class);
                        if (shareGood != null) {
                            powerMessage.data = MessageNano.toByteArray(shareGood);
                        }
                    }

                    c.h(bizCode, powerMessage, new IPowerMsgCallback() {
                        @Override
                        public void onResult(int i, Map<String, Object> map, Object... objects) {
                            // The reply map holds the result code under 'result', the returned map
                            // under 'map' and the extra arguments under 'objects'.
                            // JSAdapterCallback turns this map into a JSON object for the page.
                            Map<String, Object> msgMap = new HashMap<>();
                            msgMap.put("result", i);
                            msgMap.put("map", map);
                            msgMap.put("objects", objects);
                            if (jsCallback != null) {
                                jsCallback.invoke(msgMap);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same contract as sendProduct, except that 'data' is a JSON array of goods packed into one
     * ShareGoodsListMsg. For example, data '[{...},{...}]' gives totalCount 2 and a two-element
     * goodsList in array order. With empty 'data' the message keeps the data bytes it came with.
     */
    private void sendProducts(JSONObject jsonObject, JSCallback jsCallback) {
        if (jsonObject != null) {
            try {
                String jsonData = jsonObject.getString("data");
                int bizCode = jsonObject.getInteger("bizCode");
                JSONObject powerMsg = jsonObject.getJSONObject("powermsg");
                com.taobao.tao.powermsg.common.PowerMessage powerMessage = null;
                if (powerMsg != null) {
                    powerMessage = JSON.parseObject(powerMsg.toJSONString(), com.taobao.tao.powermsg.common.PowerMessage.class);
                }
                if (powerMessage != null) {

                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONArray jsonArray = JSON.parseArray(jsonData);
                        TBLiveMessage.ShareGoodsListMsg msg = new TBLiveMessage.ShareGoodsListMsg();
                        msg.totalCount = jsonArray.size();
                        TBLiveMessage.ShareGood[] shareGoods = new TBLiveMessage.ShareGood[jsonArray.size()];
                        msg.goodsList = shareGoods;
                        for (int i = 0; i < jsonArray.size(); ++i) {
                            // Each element is read back as JSON text and bound to ShareGood on its
                            // own, at the same index.
                            TBLiveMessage.ShareGood shareGood = JSON.parseObject(jsonArray.getString(i), TBLiveMessage.ShareGood.class);
                            shareGoods[i] = shareGood;
                        }
                        powerMessage.data = MessageNano.toByteArray(msg);
                    }

                    c.h(bizCode, powerMessage, new IPowerMsgCallback() {
                        @Override
                        public void onResult(int i, Map<String, Object> map, Object... objects) {
                            Map<String, Object> msgMap = new HashMap<>();
                            msgMap.put("result", i);
                            msgMap.put("map", map);
                            msgMap.put("objects", objects);
                            if (jsCallback != null) {
                                jsCallback.invoke(msgMap);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes 'data' out as text and passes it to the utility together with the full params object.
     */
    private void sendPowerMsg(JSONObject jsonObject, JSCallback jsCallback) {
        String data = jsonObject.getString("data");
        LazadaWeexUtils.sendPowerMsg(jsonObject, data, jsCallback);
    }


    /**
     * Shows a new input dialog only while the activity is alive. For a finishing or destroyed
     * activity the call does nothing and the JS callback is never invoked. Text the user sends
     * reaches the page through JSAdapterCallback's String branch as {"result": text}.
     */
    private void openInputDialog(Activity activity, JSCallback jsCallback, JSONObject jsonObject) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            mLiveInputDialog = new LiveInputDialog(activity, b.k.live_input_dialog, jsonObject);
            mLiveInputDialog.setOnSendMsgCallback(new LiveInputDialog.OnSendChatMsgCallback() {
                @Override
                public void OnSendChatMsg(String msg) {
                    if (jsCallback != null) {
                        jsCallback.invoke(msg);
                    }
                }
            });
            mLiveInputDialog.show();
        }
    }


    /**
     * Stores the flag in the shared LazadaHostEnv, where isInterceptBack reads it back.
     */
    private void setInterceptBack(boolean isIntercept) {
        LazadaHostEnv.getInstance().setInterceptBack(isIntercept);
    }

    private boolean isInterceptBack() {
        return LazadaHostEnv.getInstance().isInterceptBack();
    }

    /**
     * Uses the same two-step reflection as startLive, calling the proxy's no-argument
     * toggleLiveState; any failure is only printed.
     */
    private void toggleLiveState(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "isUsingBackgroundCamera hostModuleProxy==null");
                return;
            }
            Method toggleLiveStateMethod = hostModuleProxy.getClass().getMethod("toggleLiveState");
            toggleLiveStateMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Queries the proxy like isLiving does, so a missing proxy or method reads as false.
     */
    private boolean isUsingBeauty(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "isUsingBeauty hostModuleProxy==null");
                return false;
            }
            Method isUsingBeautyMethod = hostModuleProxy.getClass().getMethod("isUsingBeauty");
            return (boolean) isUsingBeautyMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Like the other toggles, it returns nothing, so the page gets no confirmation; it can ask
     * isUsingBackgroundCamera afterwards.
     */
    private void toggleCamera(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "toggleCamera hostModuleProxy==null");
                return;
            }
            Method toggleCameraMethod = hostModuleProxy.getClass().getMethod("toggleCamera");
            toggleCameraMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toggleBeauty(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "toggleBeauty hostModuleProxy==null");
                return;
            }
            Method toggleBeautyMethod = hostModuleProxy.getClass().getMethod("toggleBeauty");
            toggleBeautyMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the orientation from the plugin context's configuration, an Android constant such as
     * ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    private int getOrientation() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        return orientation;
    }

    /**
     * Unlike the other host calls, this looks up resetScreen directly on the activity rather than
     * on the proxy. Only the three checked reflective exceptions are caught. An exception thrown
     * inside resetScreen arrives wrapped in InvocationTargetException and is printed.
     */
    private void resetScreen(Activity activity) {
        try {
            Method resetScreenMethod = activity.getClass().getMethod("resetScreen");
            resetScreenMethod.invoke(activity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    private boolean isUsingFlashLight(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "isUsingFlashLight hostModuleProxy==null");
                return false;
            }
            Method isUsingFlashLightMethod = hostModuleProxy.getClass().getMethod("isUsingFlashLight");
            return (boolean) isUsingFlashLightMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Uses the same reflective path as toggleCamera; isUsingFlashLight reports the resulting
     * state.
     */
    private void toggleFlashLight(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "toggleFlashLight hostModuleProxy==null");
                return;
            }
            Method toggleFlashLightMethod = hostModuleProxy.getClass().getMethod("toggleFlashLight");
            toggleFlashLightMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isUsingBackgroundCamera(Activity activity) {
        try {
            Method getHostModuleProxyMethod = activity.getClass().getMethod("getHostModuleProxy");
            Object hostModuleProxy = getHostModuleProxyMethod.invoke(activity);
            if (hostModuleProxy == null) {
                LLog.w("whly", "isUsingBackgroundCamera hostModuleProxy==null");
                return false;
            }
            Method isUsingBackgroundCameraMethod = hostModuleProxy.getClass().getMethod("isUsingBackgroundCamera");
            return (boolean) isUsingBackgroundCameraMethod.invoke(hostModuleProxy);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finishes the activity directly, without calling endLive first.
     */
    private void closeLive(Activity activity) {
        activity.finish();
    }

    /**
     * Returns true when the action was handled and false otherwise. It also returns false when the
     * plugin context is not an Activity, and in that case no action runs at all. Query actions
     * answer yes through success() and no through error(), so a page must treat error as false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        Activity activity = null;
        if (!(mContext instanceof Activity)) {
            return false;
        } else {
            activity = (Activity) mContext;
        }
        switch (action) {
            case "setInterceptBack"://lalive.anchorroom.windvane.setInterceptBack
                LLog.d(TAG, " lalive.anchorroom.windvane.setInterceptBack:" + params);
                // parseBoolean is true only for 'true' in any letter case; '1', an empty string or
                // null params all give false.
                setInterceptBack(Boolean.parseBoolean(params));
                return true;
            case "isInterceptBack":
                LLog.d(TAG, " lalive.anchorroom.windvane.isInterceptBack");
                if (isInterceptBack()) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case "startLive":
                LLog.d(TAG, " lalive.anchorroom.windvane.startLive");
                startLive(activity);
                return true;
            case "toggleLiveState":
                LLog.d(TAG, " lalive.anchorroom.windvane.toggleLiveState");
                toggleLiveState(activity);
                return true;
            case "endLive":
                LLog.d(TAG, " lalive.anchorroom.windvane.endLive:" + params);
                endLive(activity, Boolean.parseBoolean(params));
                return true;
            case "closeLive":
                LLog.d(TAG, " lalive.anchorroom.windvane.closeLive");
                closeLive(activity);
                return true;
            case "isLiving":
                LLog.d(TAG, " lalive.anchorroom.windvane.isLiving");
                if (isLiving(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case "isNeedApprove":
                LLog.d(TAG, " lalive.anchorroom.windvane.isNeedApprove");
                if (isNeedApprove(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case "getLiveDetail":
                LLog.d(TAG, " lalive.anchorroom.windvane.getLiveDetail");
                callbackContext.success(getLiveDetail().toJSONString());
                return true;
            case "openInputDialog":
                LLog.d(TAG, " lalive.anchorroom.windvane.openInputDialog:" + params);
                // The params string is parsed as a fastjson object and handed to the dialog
                // constructor.
                openInputDialog(activity, new JSAdapterCallback(callbackContext), JSON.parseObject(params));
                return true;
            case "poplayer":
                LLog.d(TAG, " lalive.anchorroom.windvane.poplayer:" + params);
                poplayer(activity, JSON.parseObject(params));
                return true;
            case "sendCountValue":
                LLog.d(TAG, " lalive.anchorroom.windvane.sendCountValue:" + params);
                sendCountValue(JSON.parseObject(params), new JSAdapterCallback(callbackContext));
                return true;
            case "sendTextPowerMsg":
                LLog.d(TAG, " lalive.anchorroom.windvane.sendTextPowerMsg:" + params);
                sendTextPowerMsg(JSON.parseObject(params), new JSAdapterCallback(callbackContext));
                return true;
            case "sendProduct":
                LLog.d(TAG, " lalive.anchorroom.windvane.sendProduct:" + params);
                sendProduct(JSON.parseObject(params), new JSAdapterCallback(callbackContext));
                return true;
            case "sendProducts":
                LLog.d(TAG, " lalive.anchorroom.windvane.sendProducts:" + params);
                sendProducts(JSON.parseObject(params), new JSAdapterCallback(callbackContext));
                return true;
            case "sendPowerMsg":
                LLog.d(TAG, " lalive.anchorroom.windvane.sendPowerMsg:" + params);
                sendPowerMsg(JSON.parseObject(params), new JSAdapterCallback(callbackContext));
                return true;
            case "toggleFlashLight":
                LLog.d(TAG, " lalive.anchorroom.windvane.toggleFlashLight");
                toggleFlashLight(activity);
                return true;
            case "isUsingFlashLight":
                LLog.d(TAG, " lalive.anchorroom.windvane.isUsingFlashLight");
                if (isUsingFlashLight(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case "toggleBeauty":
                LLog.d(TAG, " lalive.anchorroom.windvane.toggleBeauty");
                toggleBeauty(activity);
                return true;
            case "getOrientation":
                LLog.d(TAG, " lalive.anchorroom.windvane.getOrientation");
                // A portrait screen, for example, yields 1, which reaches the page as
                // {"result":"1"}.
                String orientation = String.valueOf(getOrientation());
                JSAdapterCallback jsAdapterCallback = new JSAdapterCallback(callbackContext);
                jsAdapterCallback.invoke(orientation);
                return true;
            case "toggleCamera":
                LLog.d(TAG, " lalive.anchorroom.windvane.toggleCamera");
                toggleCamera(activity);
                return true;
            case "isUsingBeauty":
                LLog.d(TAG, " lalive.anchorroom.windvane.isUsingBeauty");
                if (isUsingBeauty(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case "isUsingBackgroundCamera":
                LLog.d(TAG, " lalive.anchorroom.windvane.isUsingBackgroundCamera");
                if (isUsingBackgroundCamera(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case "resetScreen":
                LLog.d(TAG, " lalive.anchorroom.windvane.resetScreen");
                resetScreen(activity);
                return true;
            // Only logs the params and then, like an unknown action, falls through to return
            // false.
            case "addTlogInfo":
                LLog.d(TAG, params);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Only drops the dialog reference; dismissing a dialog that is showing is left to onPause.
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onActivityDestroy");
        mLiveInputDialog = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onActivityStop");
        // A dialog is dismissed and released only while showing; a hidden one keeps its reference
        // until onDestroy or the next openInputDialog.
        if (mLiveInputDialog != null && mLiveInputDialog.isShowing()) {
            mLiveInputDialog.dismiss();
            mLiveInputDialog = null;
        }
        super.onPause();
    }

    /**
     * Adapts a JS bridge callback context to the JSCallback interface that the LazadaWeexUtils
     * helpers expect. A Map becomes a JSON object with the same keys, and a String s becomes
     * {"result": s}. Both are returned through success(); any other type sends nothing.
     */
    public static class JSAdapterCallback implements JSCallback {
        private WVCallBackContext callback;

        public JSAdapterCallback(WVCallBackContext callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(Object data) {
            try {
                if (data instanceof Map) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject((Map)data);
                    WVResult wvResult = new WVResult();
                    wvResult.setData(jsonObject);
                    callback.success(wvResult);
                } else if (data instanceof String) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    // A JSONException from put is printed and no reply is sent.
                    jsonObject.put("result",(String)data);
                    WVResult wvResult = new WVResult();
                    wvResult.setData(jsonObject);
                    callback.success(wvResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void invokeAndKeepAlive(Object o) {

        }
    }






}
