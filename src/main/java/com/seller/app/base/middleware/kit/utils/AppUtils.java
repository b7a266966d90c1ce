package com.seller.app.base.middleware.kit.utils;

import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * The application context, the top activity and the main thread under the name AppUtils (see
 * AppContextHolder).
 */
public class AppUtils extends AppContextHolder {

    /**
     * Bound to the main looper, so posted runnables run on the main thread whatever thread posts
     * them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Same value as getSpmA.
     */
    public static String getSpmPrefix() {
        return getSpmA();
    }

    /**
     * The address of an image the server names by path (e.g. a shop logo) on the current domain;
     * an absolute address is kept. With https the address is asked over https.
     */
    public static String buildImageUrl(String name, boolean https) {
        String url = name;
        // A relative name gets the domain and exactly one slash: "logo.png" and "/logo.png" both
        // become domain + "/logo.png". A null name stays null.
        if (name != null && !name.startsWith("http://") && !name.startsWith("https://")) {
            url = RuntimeConfig.getInstance().getLazadaDomain() + (name.startsWith("/") ? "" : "/") + name;
        }
        // Only a plain http address is changed; https and null pass through untouched.
        if (https && url != null && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }
}
