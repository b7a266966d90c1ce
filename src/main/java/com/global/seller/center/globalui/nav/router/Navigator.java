package com.global.seller.center.globalui.nav.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;

/**
 * Opens urls through Dragon. Full urls are used as they are; a bare path ("message/chatdispatch?..")
 * gets the app's scheme and host put in front.
 */
public class Navigator {

    private static final Navigator INSTANCE = new Navigator();

    private Context context;

    public static Navigator getInstance() {
        return INSTANCE;
    }

    /**
     * The start gives the application context that navigate(url) opens pages from.
     */
    public static void init(Context context) {
        // Keeps the application context, so a passed Activity is not held. Until this runs,
        // navigate(url) hands Dragon a null context.
        INSTANCE.context = context.getApplicationContext();
    }

    public boolean navigate(String url) {
        return Dragon.navigation(context, fullUrl(url)).start();
    }

    public static boolean navigate(Context context, String url, int flags) {
        return Dragon.navigation(context, fullUrl(url)).addFlags(flags).start();
    }

    public static boolean openForResult(Activity activity, String url, Bundle params, int requestCode) {
        return Dragon.navigation(activity, fullUrl(url)).forResult(requestCode).thenExtra().putExtras(params).start();
    }

    private static String fullUrl(String url) {
        // Any url that already has a scheme is passed through unchanged.
        if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return url;
        }
        return EnvConfig.getScheme() + "://" + EnvConfig.getHost() + (url.startsWith("/") ? "" : "/") + url;
    }
}
