/*
 * Process-wide singleton that stores the application context and the host's runtime provider once
 * init is called. It reports which host app the SDK runs in by comparing the provider's business
 * code with the constants below. init must run before isInLazadaBuyer or isInLazadaSeller, because
 * both call the provider without a null check.
 */
package com.zalnotra.android.videosdk.runtime;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalnotra.android.videosdk.monitor.VideoAppMonitorUtils;

public class LazVideoSDKRuntime {
    private static final String TAG = "LazVideoSDKRuntime";

    public static final String APP_BIZ_TYPE_BUYER = "Lazada_buyer";
    public static final String APP_BIZ_TYPE_SELLER = "Lazada_seller";
    public static final String APP_BIZ_TYPE_YOUPIK = "Lazada_youpik";

    private static LazVideoSDKRuntime INSTANCE;

    private Context mContext;

    private IVideoSDKRuntimeProvider mIVideoSDKRuntimeProvider;

    private LazVideoSDKRuntime () {

    }

    public static LazVideoSDKRuntime getInstance() {
        // Checks once without the lock and again inside it, so threads racing on the first call
        // still end up sharing one instance.
        if (INSTANCE == null) {
            synchronized (LazVideoSDKRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LazVideoSDKRuntime();
                }
            }
        }

        return INSTANCE;
    }

    public void init(Context application, IVideoSDKRuntimeProvider runtimeProvider) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not held for the life of the process.
        mContext = application.getApplicationContext();
        mIVideoSDKRuntimeProvider = runtimeProvider;
        VideoAppMonitorUtils.init();
    }

    public Context getContext() {
        return mContext;
    }

    public IVideoSDKRuntimeProvider getIVideoSDKRuntimeProvider() {
        return mIVideoSDKRuntimeProvider;
    }

    public boolean isInLazadaBuyer() {
        // TextUtils.equals treats two nulls as equal, but the constant is never null, so a
        // provider returning null reads as not buyer.
        return TextUtils.equals(APP_BIZ_TYPE_BUYER, mIVideoSDKRuntimeProvider.getAppBizCode());
    }

    public boolean isInLazadaSeller() {
        return TextUtils.equals(APP_BIZ_TYPE_SELLER, mIVideoSDKRuntimeProvider.getAppBizCode());
    }
}
