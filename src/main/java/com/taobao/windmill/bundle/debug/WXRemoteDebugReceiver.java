/*
 * Restarts the held WMLActivity whenever any broadcast reaches it; it keeps only the activity,
 * with no id or page to match against.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.bundle.WMLActivity;

public class WXRemoteDebugReceiver extends BroadcastReceiver {
    public WMLActivity activity;

    public WXRemoteDebugReceiver(WMLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens if no activity was supplied.
        if (activity != null) {
            activity.restartApp();
        }

    }
}
