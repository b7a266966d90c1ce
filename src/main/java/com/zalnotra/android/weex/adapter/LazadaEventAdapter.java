/*
 * Opens URLs requested by Weex pages through in-app Nav navigation.
 */
package com.zalnotra.android.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.zalnotra.nav.Nav;

public class LazadaEventAdapter implements IEventModuleAdapter {

    private static final String TAG = "lzd.weex.event";

    @Override
    public void openURL(Context context, String url) {
        // Null or empty URLs are ignored, and any Throwable from navigation is caught so the
        // caller never sees it.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Nav.t(context, url).setJumpAplusIntereptor(true).start();
        } catch (Throwable e) {
        }
    }

}
