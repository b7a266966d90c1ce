/*
 * Embeds a scanning camera view in a WindVane web page and sends its results back to the page as
 * events. The host calls init first, which records the bridge id. It then calls generateView,
 * which builds the camera widget, attaches the callback and asks for camera permission. The camera
 * starts only once the permission is known to be granted, either at once or after a local
 * broadcast carries the permission result. Scan, error and stop callbacks each fire an
 * "embedviewevent" on the web view with the bridge id, an event type and data, and pause, resume
 * and destroy are passed on to the widget.
 */
package com.taobao.android.minicamera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.extension.EmbedViewConfig;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class MiniAppEmbedCameraView extends BaseEmbedView {

    public Activity   mContext;
    public TBMiniAppCamera tbMiniAppCamera;
    public String     bridgeId = "";
    /**
     * The camera widget calls these methods from its Handler. Each reported method wraps its
     * argument in JSON with bridgeId, which lets the page match the event to this embed. Device
     * and flash state changes are not passed on.
     */
    public ICameraCallback iCameraCallback = new ICameraCallback() {
        @Override
        public void scanSuccess(Object obj) {
            Logger.log("MiniAppEmbedCameraView", "scanSuccess");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bridgeId", bridgeId);
            jsonObject.put("eventType", "scancode");
            // The decoded code is sent in its string form, so a null result becomes the text
            // "null".
            jsonObject.put("data", String.valueOf(obj));
            webView.fireEvent("embedviewevent", jsonObject.toJSONString());
        }

        @Override
        public void deviceState(int state) {

        }

        @Override
        public void flashState(int state) {

        }
        @Override
        public void onError(Object data) {
            Logger.log("MiniAppEmbedCameraView", "onError");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bridgeId", bridgeId);
            jsonObject.put("eventType", "error");
            // Permission denial arrives here as "USER_DENYED", and the "error" event type keeps it
            // apart from stop events.
            jsonObject.put("data", data);
            webView.fireEvent("embedviewevent", jsonObject.toJSONString());
        }

        @Override
        public void onStop(Object data) {
            Logger.log("MiniAppEmbedCameraView", "onStop");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bridgeId", bridgeId);
            // Stop events carry camera failures such as "OPEN_CAMERA_FAILURE" or "UNKNOWN_ERROR"
            // as their data.
            jsonObject.put("eventType", "stop");
            jsonObject.put("data", data);
            webView.fireEvent("embedviewevent", jsonObject.toJSONString());
        }
    };

    @Override
    public boolean execute(String action, String param, WVCallBackContext callBack) {
        // Returns false for every action, so this view handles no bridge call.
        return false;
    }

    @Override
    public View generateView(Context context) {
        Logger.log("MiniAppEmbedCameraView", "generateView");
        // The cast requires the host to pass an Activity, because any other Context throws
        // ClassCastException here. The permission request also needs an Activity.
        mContext = (Activity)context;
        tbMiniAppCamera = new TBMiniAppCamera(context);
        // The callback is set before any permission result arrives, so failures from init already
        // reach the page.
        tbMiniAppCamera.setCameraCallback(iCameraCallback);
        // If the permission is already held, or the system is older than Android 6.0,
        // onPermissionsGranted runs synchronously here and the camera starts before the view is
        // returned. Otherwise it runs later, from PerReceiver.
        requestPermission(mContext, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                try {
                    Logger.log("MiniAppEmbedCameraView", "onPermissionsGranted");
                    tbMiniAppCamera.init();
                } catch (Exception e) {
                    // A failing init is reported to the page as a stop event with "UNKNOWN_ERROR".
                    iCameraCallback.onStop("UNKNOWN_ERROR");
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Logger.log("MiniAppEmbedCameraView", "onPermissionsDenied");
                // 禁止相应界面
                Toast.makeText(mContext,
                        "您拒绝了本次服务所需要的权限,本次服务无法正常提供",
                        Toast.LENGTH_LONG).show();
                // The widget is hidden rather than removed, so the embed keeps its space but shows
                // nothing, and the page learns of the denial through an error event.
                tbMiniAppCamera.setVisibility(View.INVISIBLE);
                iCameraCallback.onError("USER_DENYED");
            }
        }, Manifest.permission.CAMERA);
        return tbMiniAppCamera;
    }

    @Override
    public String getViewType() {
        Logger.log("MiniAppEmbedCameraView", "getViewType");
        return "wmlCamera";
    }

    @Override
    public boolean init(String id, String url, IWVWebView view, EmbedViewConfig config) {
        // Every event fired later carries this id, so it must be set before the camera can report
        // anything.
        bridgeId = id;
        return super.init(id, url, view, config);
    }

    /**
     * 权限回调接口
     */
    public interface PermissionCallback {
        void onPermissionsGranted();
        void onPermissionsDenied(String permission);
    }

    /**
     * 接收权限请求结果的广播接收器
     */
    public static class PerReceiver extends BroadcastReceiver {

        /**
         * Handles a single broadcast, because the receiver unregisters itself after the first one.
         */
        public PermissionCallback permissionCallback;
        public PerReceiver(PermissionCallback pCallback) {
            permissionCallback = pCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.log("MiniAppEmbedCameraView", "requestPermission onReceive");
                // A missing requestCode defaults to 0, which matches no case, so such a broadcast
                // only unregisters the receiver.
                int requestCode = intent.getIntExtra("requestCode", 0);
                switch (requestCode) {
                    // 33 is the request code passed to requestPermissions below, and results with
                    // other codes are ignored.
                    case 33:
                        int[] gResults = intent.getIntArrayExtra("grantResults");
                        String[] gPermissions = intent.getStringArrayExtra("permissions");
                        boolean granted = true;
                        int i = 0;
                        // Stops at the first permission that is not granted and reports only that
                        // one. A null or empty results array leaves granted true and counts as
                        // consent. For example, results [GRANTED, DENIED] for [A, B] report B as
                        // denied and never call onPermissionsGranted.
                        while (gResults != null && i < gResults.length) {
                            if (gResults[i] != PackageManager.PERMISSION_GRANTED) {
                                permissionCallback.onPermissionsDenied(gPermissions[i]);
                                granted = false;
                                break;
                            }
                            i = i + 1;
                        }
                        if (granted) {
                            permissionCallback.onPermissionsGranted();
                        }
                        break;
                }
                // Unregisters after any broadcast with this action, including one with another
                // request code, so a matching result sent later would not be heard.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                // Exceptions, including those thrown by the callbacks, are caught here, so
                // broadcast dispatch carries on.
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Requests only the permissions not yet held, with request code 33. The result reaches
     * permissionCallback either directly or through PerReceiver.
     */
    private void requestPermission(Activity acty, PermissionCallback permissionCallback, String... permissions) {
        Logger.log("MiniAppEmbedCameraView", "requestPermission enter");
        // Runtime permissions exist from API 23. Older systems grant them at install time, so the
        // else branch reports success straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequest = new ArrayList<String>();

            for (String p: permissions) {
                int chk = ContextCompat.checkSelfPermission(acty, p);
                if (chk != PackageManager.PERMISSION_GRANTED) {
                    needRequest.add(p);
                }
            }

            if (needRequest.size() == 0)
            {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionsGranted();
                }
            } else {
                try {

                    String[] st = new String[needRequest.size()];
                    st = needRequest.toArray(st);
                    ActivityCompat.requestPermissions(acty, st, 33);
                    // The receiver is registered after the request is issued. It waits for a local
                    // broadcast with this action carrying the requestCode, grantResults and
                    // permissions extras.
                    LocalBroadcastManager.getInstance(acty)
                            .registerReceiver(
                                    new PerReceiver(permissionCallback),
                                    new IntentFilter("actionRequestPermissionsResult")
                            );
                    Logger.log("MiniAppEmbedCameraView", "requestPermission");
                } catch (Throwable e) {
                    // If requesting or registering throws, neither callback method is called.
                    Log.getStackTraceString(e);
                }
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted();
            }
        }
    }

    @Override
    public void onPause() {
        Logger.log("MiniAppEmbedCameraView", "onPause");
        super.onPause();
        // tbMiniAppCamera is null until generateView runs, so lifecycle calls made before then do
        // nothing.
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.pause();
        }
    }

    @Override
    public void onResume() {
        Logger.log("MiniAppEmbedCameraView", "onResume");
        super.onResume();
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.resume();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("MiniAppEmbedCameraView", "onDestroy");
        super.onDestroy();
        if (tbMiniAppCamera != null) {
            // Releases the camera and drops the widget's Handler, so decode results that arrive
            // later are not delivered.
            tbMiniAppCamera.destroy();
        }
    }
}
