/*
 * Lets page scripts share a link. share reads url, title, image, subject and panelTitle from the
 * map as strings, builds a ShareRequest, and answers the script's callback with "success" or
 * "fail". The static overload is also used by the web-container plugin.
 */
package com.zalnotra.android.share.api.weex;

import android.content.Context;

import com.zalnotra.android.share.api.ShareRequest;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * Page-engine module "LAWXShareModule": share({title, url, image, subject, panelTitle}) opens the app's share
 * sheet for the link.
 */
public class LazadaShareModule extends WXModule {

    /**
     * The page engine runs this method on the UI thread, which is where the chooser is started.
     */
    @JSMethod(uiThread = true)
    public void share(Map<String, Object> params, JSCallback callback) {
        boolean shared = share(mWXSDKInstance.getContext(), params);
        if (callback != null) {
            callback.invoke(shared ? "success" : "fail");
        }
    }

    /** False when no url is given. */
    public static boolean share(Context context, Map<String, Object> params) {
        String url = text(params, "url");
        if (url == null) {
            return false;
        }
        ShareRequest.build(context).withPanelTitle(text(params, "panelTitle")).withWeb(url)
                .withTitle(text(params, "title")).withImage(text(params, "image"))
                .withSubject(text(params, "subject")).share();
        return true;
    }

    private static String text(Map<String, Object> params, String key) {
        // Any value type becomes text through toString, so the number 5 gives "5". A null map or a
        // missing key gives null.
        Object value = params == null ? null : params.get(key);
        return value == null ? null : value.toString();
    }
}
