/*
 * Gives page script vibration, shake detection and screenshot notification. The shake listener and
 * the screenshot manager live in fields that are shared across calls. They are created lazily by
 * the "on" methods, released by the "off" paths, and both are stopped in onDestroy. A shake
 * answers its call once and then discards the listener. The screenshot manager answers success on
 * each shot until it is turned off.
 */
package com.taobao.windmill.api.basic.device;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import common.windmill.framework.foundation.base.util.ValueUtils;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

public class DeviceBridge extends JSBridge {

    public static final String TAG = "DeviceBridge";
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    /**
     * Null until onShake creates it. It is reset to null after a shake fires, after a call with
     * on=false, and in onDestroy.
     */
    public ShakeListener shakeListener;
    /**
     * Null until onUserCaptureScreen creates it. It is reset to null by offUserCaptureScreen and
     * in onDestroy.
     */
    public ScreenShotListenManager manager;


    /**
     * Stops the screenshot manager and the shake listener along with the bridge.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.shakeListener != null) {
            this.shakeListener.stop();
            this.shakeListener = null;
        }
        if (this.manager != null) {
            this.manager.stopListen();
            this.manager = null;
        }
    }

    @JSBridgeMethod
    public void vibrate(Map<String, Object> params, JSInvokeContext context) {
        Vibrator vibrator = (Vibrator) context.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // With no usable "duration" value, this falls back to 350 ms.
            long duration = ValueUtils.getLong(params.get("duration"), 350L);
            vibrator.vibrate(duration);
            context.success(Status.SUCCESS);
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }

    @JSBridgeMethod
    public void vibrateShort(Map<String, Object> params, JSInvokeContext context) {
        Vibrator vibrator = (Vibrator) context.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Same as vibrate, but the fallback duration is 30 ms.
            long duration = ValueUtils.getLong(params.get("duration"), 30L);
            vibrator.vibrate(duration);
            context.success(Status.SUCCESS);
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }


    @JSBridgeMethod (uiThread = true)
    public void onShake(Map<String, Object> params, final JSInvokeContext context) {
        // "on" defaults to true, so a call with no parameters starts listening.
        boolean switchOn = ValueUtils.getBoolean(params.get("on"), true);
        if (shakeListener == null) {
            shakeListener = new ShakeListener(context.getContext());
        }
        if (switchOn) {
            // The callback answers this context, then stops and clears the listener. A later
            // onShake therefore builds a new one.
            shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    context.success(Status.SUCCESS);
                    shakeListener.stop();
                    shakeListener = null;
                }
            });
        } else {
            if (shakeListener != null) {
                shakeListener.stop();
                shakeListener = null;
            }
            // Turning the listener off succeeds even when nothing was listening.
            context.success(Status.SUCCESS);
        }
    }

    @JSBridgeMethod (uiThread = true)
    public void watchShake(Map<String, Object> params, final JSInvokeContext context) {
        // Same behavior as onShake, with the same parameters.
        onShake(params, context);
    }


    @JSBridgeMethod (uiThread = true)
    public void onUserCaptureScreen(Map<String, Object> params, final JSInvokeContext context) {

        // On API 23 and above without WRITE_EXTERNAL_STORAGE, this asks for the permission and
        // fails the call at once. The script must call again after the permission is granted. The
        // cast requires the context to be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context.getContext()).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_READ_EXTERNAL_STORAGE);
                ((Activity) context.getContext()).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.e(TAG, "Permission denied");
                Map<String, Object> invokeMeta = new HashMap<String, Object>();
                context.failed(Status.FAILED);
                return;
            }
        }
        if (manager == null) {
            // The manager is built with the application context.
            manager = ScreenShotListenManager.newInstance(context.getContext().getApplicationContext());
        }
        // Each screenshot the manager reports answers this context with Status.SUCCESS. The image
        // path is not passed to the script.
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                context.success(Status.SUCCESS);
            }
        });
        manager.startListen();
    }


    @JSBridgeMethod (uiThread = true)
    public void offUserCaptureScreen(Map<String, Object> params, final JSInvokeContext context) {
        // Stops and drops the manager, and answers success even if none was running.
        if (manager != null) {
            manager.stopListen();
            manager = null;
        }
        context.success(Status.SUCCESS);
    }

}
