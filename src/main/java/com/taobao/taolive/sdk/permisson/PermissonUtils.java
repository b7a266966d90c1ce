/*
 * Keeps at most one overlay-permission check in static fields, run on a main-thread handler.
 * check() clears any earlier check before starting, and clear() cancels the queued recheck and
 * drops the listener. The recheck runnable reposts itself, so its counter lasts across runs. With
 * a 1000 ms interval and 60 tries, denial comes about 60 seconds after check().
 */
package com.taobao.taolive.sdk.permisson;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import lib.live.sdk.base.adapter.LiveAdapterManager;

/**
 * The overlay (floating window) permission. check() answers at once when it is granted;
 * otherwise it opens the system's overlay setting and looks again each second for a minute,
 * answering granted as soon as it is, or denied when the minute is up. clear() drops a running
 * check.
 */
public class PermissonUtils {
    private static final long RECHECK_INTERVAL = 1000;
    private static final int MAX_RECHECKS = 60;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IPermissonCheckListener pending;
    private static Runnable recheck;

    public static boolean hasFloatWindowPermission() {
        Context context = LiveAdapterManager.getInstance().getContext();
        // Without an adapter context the answer is false.
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean isChecking() {
        return pending != null;
    }

    public static void check(final Context context, IPermissonCheckListener listener) {
        clear();
        // A granted permission is answered synchronously and leaves no pending state.
        if (Settings.canDrawOverlays(context)) {
            listener.onGranted();
            return;
        }
        pending = listener;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        recheck = new Runnable() {
            private int count;

            @Override
            public void run() {
                // Reads pending on each run, so a run still queued after clear() does nothing.
                IPermissonCheckListener current = pending;
                if (current == null) {
                    return;
                }
                if (Settings.canDrawOverlays(context)) {
                    // Clearing before the callback lets the listener start a new check from inside
                    // it.
                    clear();
                    current.onGranted();
                } else if (++count >= MAX_RECHECKS) {
                    clear();
                    current.onDenied();
                } else {
                    handler.postDelayed(this, RECHECK_INTERVAL);
                }
            }
        };
        handler.postDelayed(recheck, RECHECK_INTERVAL);
    }

    public static void clear() {
        if (recheck != null) {
            handler.removeCallbacks(recheck);
            recheck = null;
        }
        pending = null;
    }

    public interface IPermissonCheckListener {
        void onGranted();

        void onDenied();
    }
}
