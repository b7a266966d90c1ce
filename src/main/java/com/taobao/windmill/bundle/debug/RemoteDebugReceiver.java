/*
 * Broadcast receiver that restarts the attached WMLActivity on every broadcast it receives, with
 * no id check, so the intent filter used to register it alone decides when a restart happens.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.WMLServiceManager;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.service.IWMLRouterService;

public class RemoteDebugReceiver extends BroadcastReceiver {
    public String appId = "";
    public String pageUrl = "";

    public WMLActivity activity;

    public RemoteDebugReceiver(String url, String pageUrl, WMLActivity activity) {
        appId = url;
        this.pageUrl = pageUrl;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IWMLRouterService routerService = WMLServiceManager.getService(IWMLRouterService.class);
        // A null activity turns every broadcast into a no-op.
        if (activity != null) {
            activity.restartApp();
        }
    }
}
