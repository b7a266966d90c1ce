/*
 * Holds one process-wide Mtop instance in static state. initMtop creates it once with
 * double-checked locking. getMtopInstance asks the registered LazMtopInitListener to force
 * creation while the instance is still null. If no listener was registered first, getMtopInstance
 * can return null.
 */
package com.zalnotra.live.common.network;

import android.content.Context;
import android.util.Log;

import com.zalnotra.live.runtime.LazLivePushSDKRuntime;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class LazMtop {
    public static LazMtopInitListener mLazMtopInitListener;

    public static Context sContext;

    public static volatile Mtop mtopInstance;
    public static String sVersionName = "";

    public static Mtop getMtopInstance() {
        Log.i("init_task", "getMtopInstance--" + mtopInstance);
        if (mtopInstance == null && mLazMtopInitListener != null) {
            mLazMtopInitListener.forceInitMtop();
        }
        return mtopInstance;
    }

    public static Mtop initMtop(EnvModeEnum envModeEnum) {
        Log.i("init_task", "initMtop--" + mtopInstance);
        if (mtopInstance == null) {
            // The volatile field together with the second null check makes sure only one instance
            // is built and that other threads see it fully set up.
            synchronized (LazMtopClient.class) {
                if (mtopInstance == null) {
                    mtopInstance = Mtop.a("INNER", LazLivePushSDKRuntime.getInstance().getContext(), sTTID);
                    mtopInstance.a(envModeEnum);
                }
            }
        }
        return mtopInstance;
    }

    /**
     * Static fields initialize in textual order, so this captures sVersionName's initial empty
     * value; later assignments to sVersionName do not change it.
     */
    public static String sTTID = "600000@lazada_android_" + sVersionName;

    public static void registerMtopInitListener(LazMtopInitListener mLazMtopInitListener) {
        LazMtop.mLazMtopInitListener = mLazMtopInitListener;
    }
}
