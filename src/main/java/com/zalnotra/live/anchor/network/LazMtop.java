/*
 * Holds one process-wide Mtop instance. initMtop creates it on first use with double-checked
 * locking, and getMtopInstance returns it after asking a registered init listener to force
 * creation if it is still null.
 */
package com.zalnotra.live.anchor.network;

import android.content.Context;

import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class LazMtop {

    private static volatile Mtop mtopInstance;

    private static LazMtopInitListener mLazMtopInitListener;

    public static Mtop initMtop(EnvModeEnum envModeEnum) {
        if(mtopInstance == null) {
            synchronized (LazMtopClient.class) {
                if(mtopInstance == null) {
                    mtopInstance = Mtop.instance("INNER", LazLivePushSDKRuntime.getInstance().getContext(), sTTID);
                    // The environment is applied only at creation, so later initMtop calls ignore
                    // their argument.
                    mtopInstance.K(envModeEnum);
                }
            }
        }
        return mtopInstance;
    }

    public static Mtop getMtopInstance() {
        if(mtopInstance == null && mLazMtopInitListener != null) {
            mLazMtopInitListener.forceInitMtop();
        }
        // Can still be null if no listener is registered or the listener creates nothing.
        return mtopInstance;
    }

    public static void registerMtopInitListener(LazMtopInitListener listener) {
        mLazMtopInitListener = listener;
    }

    public static Context sContext;

    public static String sVersionName = "";
    /**
     * MTop-TTID标记。
     */
    public static String sTTID = "600000@lazada_android_" + sVersionName;
}
