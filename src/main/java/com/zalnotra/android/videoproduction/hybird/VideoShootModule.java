/*
 * Weex module that exposes video shooting to JavaScript. isEnable reports whether shooting is
 * available, isLocalVideoExists checks a file path, and shootVideo opens the native shooting page
 * for a result. shootVideo stores its JSCallback in a field, and onActivityResult answers that
 * stored callback when the result for its request code arrives, so only the latest shootVideo
 * caller is answered. Every result reaches JavaScript as a map of string values.
 */
package com.zalnotra.android.videoproduction.hybird;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalnotra.nav.Nav;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videoproduction.utils.VideoShootCompat;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VideoShootModule extends WXModule {
    private static final String TAG = "VideoShootModule";

    /**
     * Written by shootVideo and read by onActivityResult; while it is null, shooting results are
     * dropped.
     */
    private JSCallback jsCallback;
    /**
     * Request code that links the navigation started in shootVideo to its result in
     * onActivityResult.
     */
    private static final int REQUEST_VIDEO_SHOOTING = 386;
    @JSMethod(uiThread = true)
    public void isEnable(JSCallback callback) {
        boolean enable = VideoShootCompat.videoShootingEnable();
        Map map = new HashMap<>();
        // The flag is sent as the string "true" or "false", not as a boolean.
        map.put("isEnable", Boolean.toString(enable));
        callback.invoke(map);
    }

    @JSMethod
    public void isLocalVideoExists(String videoFilePath, JSCallback jsCallback) {
        boolean exists = false;
        // A null or empty path reports false without touching the file system; any exception from
        // the check is printed and also leaves false.
        if (!TextUtils.isEmpty(videoFilePath)) {
            try {
                File file = new File(videoFilePath);
                exists = file.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map map = new HashMap<>();
        map.put("result", Boolean.toString(exists));
        jsCallback.invoke(map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_VIDEO_SHOOTING == requestCode) {
            if (jsCallback != null) {
                Map<String,String> map = new HashMap<>();
                // Any result code other than RESULT_OK, including a cancelled activity, is
                // reported as "cancelled".
                if (resultCode == Activity.RESULT_OK) {
                    map.put("result","success");
                } else {
                    map.put("result", "cancelled");
                }
                // The six extras are copied only when an Intent came back; an extra that is
                // missing becomes a null value in the map.
                if (data != null) {
                    map.put("videoId", data.getStringExtra("videoId"));
                    map.put("coverLocalPath", data.getStringExtra("coverLocalPath"));
                    map.put("videoHeight", data.getStringExtra("videoHeight"));
                    map.put("videoWidth", data.getStringExtra("videoWidth"));
                    map.put("videoLocalPath", data.getStringExtra("videoLocalPath"));
                    map.put("coverUrl", data.getStringExtra("coverUrl"));
                }
                jsCallback.invoke(map);
            }
        }
    }

    /**
     * 跳转拍摄页
     */
    @JSMethod(uiThread = true)
    public void shootVideo(Map<String, Object> args, JSCallback jsCallback) {
        // Replaces any earlier pending callback.
        this.jsCallback = jsCallback;
        Nav.NavBuilder navBuilder = new Nav.NavBuilder(mWXSDKInstance.getContext())
                .url("http://native.m.zalnotra.com/videoShoot");

        if (args != null) {
            // A non-empty spm replaces the base URL with the one SpmUtils builds from it; spm is
            // also still appended as a query parameter by the loop below.
            if (args.containsKey("spm")) {
                String spm = "";
                if (args.get("spm") != null) {
                    spm = args.get("spm").toString();
                }
                if (!TextUtils.isEmpty(spm)) {
                    String url = SpmUtils.buildSpmUrl("http://native.m.zalnotra.com/videoShoot", spm);
                    navBuilder.url(url);
                }
            }
            Set<String> keys = args.keySet();
            // Every entry with a non-empty key and a non-null value becomes a query parameter in
            // its toString form, for example {"from": 2} appends from=2.
            for (String k : keys) {
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                Object v = args.get(k);
                if (v != null) {
                    navBuilder.appendQueryParameter(k, v.toString());
                }
            }
        }
        // The outcome returns through onActivityResult under this request code.
        navBuilder.build().startForResult(REQUEST_VIDEO_SHOOTING);
    }
}
