/*
 * Handles the web container's "share" action: it parses the JSON params into a map, reuses the
 * page-engine module's static share, and answers with success or error.
 */
package com.zalnotra.android.share.api.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.share.api.weex.LazadaShareModule;

/**
 * Web-container plugin "LAWVShareModule": the H5 twin of the page-engine share module (action "share").
 */
public class LazadaShareMVPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"share".equals(action)) {
            // Returning false tells the container that this plugin does not handle the action.
            return false;
        }
        if (LazadaShareModule.share(mContext, JSON.parseObject(params))) {
            callback.success();
        } else {
            callback.error();
        }
        return true;
    }
}
