/*
 * Broadcast receiver that restarts the attached WMLActivity only when the intent's "appId" extra
 * equals the id given at construction; any other broadcast is ignored.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.service.IWMLRouterService;

public class ReloadReceiver extends BroadcastReceiver {
    public String appId = "";
    public String pageUrl = "";

    public WMLActivity activity;

    /**
     * The url argument becomes appId, so it must be the same string the sender puts in the "appId"
     * extra for a reload to fire.
     */
    public ReloadReceiver(String url, String pageUrl, WMLActivity activity) {
        appId = url;
        this.pageUrl = pageUrl;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("appId");
        // TextUtils.equals treats two nulls as equal, so a broadcast without the extra matches
        // only if appId was built from a null url.
        if (TextUtils.equals(id, appId)) {
            IWMLRouterService routerService = WMLServiceManager.getService(IWMLRouterService.class);
            // With no activity, even a matching broadcast does nothing.
            if (activity != null) {
                activity.restartApp();
            }
        }

    }
}
