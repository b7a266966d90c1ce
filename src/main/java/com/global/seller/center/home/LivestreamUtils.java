package com.global.seller.center.home;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

/**
 * The floating live player of the home page. The player lives in the livestream module, which is
 * delivered on demand, so it is reached by class name; without the module there is no player and
 * create gives null.
 */
public class LivestreamUtils {

    public static final String TAG = "LivestreamUtils";

    public static final String MANAGER_CLASS = "com.global.seller.center.livestream.LivestreamManager";

    public static Object create(Activity activity, FrameLayout videoContainer) {
        if (activity == null || videoContainer == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(MANAGER_CLASS);
            // The manager needs a public (Context, ViewGroup) constructor; the activity is passed
            // as the Context.
            return cls.getConstructor(android.content.Context.class, ViewGroup.class).newInstance(activity, videoContainer);
        } catch (Throwable e) {
            Log.w(TAG, "no livestream player: " + e);
            return null;
        }
    }

    /**
     * Both views must be non-null.
     */
    public static void hideContainer(FrameLayout videoContainer, RelativeLayout livestreamView) {
        videoContainer.removeAllViews();
        livestreamView.setVisibility(View.GONE);
    }

    /** Fetches the seller's live room and shows it when it is on air. */
    public static void start(Object player) {
        call(player, "fetchLivestreamInfoAndShow");
    }

    public static void pause(Object player) {
        call(player, "onPause");
    }

    public static void resume(Object player) {
        call(player, "onResume");
    }

    public static void release(Object player) {
        call(player, "onDestroy");
    }

    /** Closed by the user: the same stream is not shown again. */
    public static void close(Object player) {
        call(player, "closeVideoByUser");
    }

    /**
     * Player methods are called by name: public, with no arguments. A null player makes every call
     * a no-op, and a missing or throwing method is only logged.
     */
    public static void call(Object player, String methodName) {
        if (player == null) {
            return;
        }
        try {
            Method method = player.getClass().getMethod(methodName);
            method.invoke(player);
        } catch (Throwable e) {
            Log.w(TAG, methodName + " failed: " + e);
        }
    }
}
