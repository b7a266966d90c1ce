/*
 * Lets script read and change the display settings of the hosting Activity: screen brightness, the
 * keep-screen-on and secure window flags, and the requested orientation. Each window change goes
 * through getWindowIfExists. When the invoke context is not an Activity, these calls reject with
 * NOT_SUPPORTED or PARAM_ERR instead of touching the screen. Boolean switches share
 * setOrClearFlags, which accepts a Boolean or the exact strings "true" and "false". It can also
 * invert the meaning for options phrased the opposite way from their flag.
 */
package com.taobao.windmill.api.basic.screen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

/**
 * 屏幕相关能力
 */
public class ScreenBridge extends JSBridge {

    public final static String TAG = "ScreenBridge";
    public final static String KEY_VALUE = "value";


    /**
     * 获取screenbrightness值
     */
    @JSBridgeMethod
    public void getScreenBrightness(final Map<String, Object> params, final JSInvokeContext context) {
        Map<String, Object> result = new ArrayMap<>();
        try{
            Window window = getWindowIfExists(context.getContext());
            if(window != null){
                // A window value below zero means no override is set. The range check therefore
                // sends that case on to the system setting below.
                float value = window.getAttributes().screenBrightness;
                if(value >= 0 && value <= 1.0){
                    result.put(KEY_VALUE, value);
                    context.resolve(result);
                    return;
                }
            }
            // The system setting runs from 0 to 255 and is scaled to the same 0 to 1 range as the
            // window value. For example, a setting of 102 is returned as 0.4.
            result.put(KEY_VALUE,
                    (float)android.provider.Settings.System.getInt(context.getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) / 255);
            context.resolve(result);
        }catch (Settings.SettingNotFoundException e){
            Log.e(TAG, Log.getStackTraceString(e));
            context.reject(Status.EXCEPTION);
        }
    }

    /**
     * 调节屏幕亮度
     */
    @JSBridgeMethod(uiThread = true)
    public void setBrightness(final JSONObject param, final JSInvokeContext context) {
        float brightness;
        try{
            brightness = param.getFloat("brightness");
        } catch (RuntimeException e) {
            Log.e("Bridge", Log.getStackTraceString(e));
            context.reject(Status.PARAM_ERR);
            return;
        }

        // Clamps into the range -1 to 1, so 1.5 becomes 1 and -3 becomes -1. A negative brightness
        // hands control back to the system setting.
        brightness = Math.max(-1,Math.min(1,brightness));

        Window window = getWindowIfExists(context.getContext());
        if (window != null) {
            try{
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = brightness;
                // The edited attributes only take effect once they are passed back through
                // setAttributes.
                window.setAttributes(layoutParams);
                context.resolve(new ArrayMap());
            }catch (Exception e){
                Log.e("Bridge", Log.getStackTraceString(e));
                context.reject(Status.EXCEPTION);
            }
        } else {
            context.reject(Status.NOT_SUPPORTED);
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setAlwaysOn(final Map<String, Object> params, final JSInvokeContext context) {
        setOrClearFlags(context,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                params.get("on"), false);
    }

    public void setCaptureEnabled(final Map<String, Object> params, final JSInvokeContext context) {
        // The flag is set when the option is off. captureEnabled true clears FLAG_SECURE and
        // allows screenshots; false sets it and blocks them.
        setOrClearFlags(context, WindowManager.LayoutParams.FLAG_SECURE,
                params.get("captureEnabled"), true);
    }

    public void setOrientation(final JSONObject jsonObject, final JSInvokeContext context) {
        if (context.getContext() instanceof Activity) {
            Activity activity = (Activity) context.getContext();
            // Defaults to portrait when no orientation is given. Matching ignores case, so
            // "LANDSCAPE" works; any other value rejects with PARAM_ERR.
            String orientation = "portrait";

            if (jsonObject != null && jsonObject.containsKey("orientation")) {
                orientation = jsonObject.getString("orientation");
            }

            if (orientation.equalsIgnoreCase("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                context.resolve(new ArrayMap<>());
            } else if (orientation.equalsIgnoreCase("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                context.resolve(new ArrayMap<>());
            } else {
                context.reject(Status.PARAM_ERR);
            }
        } else {
            context.reject(Status.NOT_SUPPORTED);
        }
    }

    private void setOrClearFlags(JSInvokeContext invokeContext,int flags, Object requiredValue, boolean isReversal) {
        Window window = getWindowIfExists(invokeContext.getContext());
        // The value must be a Boolean or exactly "true" or "false", compared case-sensitively. Any
        // other value, a null value or a missing window all reject with PARAM_ERR.
        if (window != null && requiredValue != null && (requiredValue instanceof Boolean
                || TextUtils.equals(requiredValue.toString(), Boolean.TRUE.toString()) || TextUtils.equals(requiredValue.toString(), Boolean.FALSE.toString()))) {
            Boolean bool = requiredValue instanceof Boolean ? (Boolean) requiredValue : Boolean.valueOf(requiredValue.toString());
            // isReversal inverts the requested value, so that a true option can mean clearing the
            // flag.
            bool = isReversal ? !bool : bool;
            try {
                if (bool) {
                    window.addFlags(flags);
                    invokeContext.resolve(
                            new ArrayMap<>());
                } else {
                    window.clearFlags(flags);
                    invokeContext.resolve(
                            new ArrayMap<>());
                }
            } catch (Exception e) {
                invokeContext.reject(Status.EXCEPTION);
            }
        } else {
            invokeContext.reject(Status.PARAM_ERR);
        }
    }
    /**
     * @return window if exists
     */
    private Window getWindowIfExists(Context context) {
        // Returns null for contexts that are not an Activity, such as an application context.
        // Callers treat null as unsupported.
        return context instanceof Activity ?
                ((Activity)context).getWindow() : null;
    }

}
