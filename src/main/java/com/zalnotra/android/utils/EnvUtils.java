package com.zalnotra.android.utils;

import com.zalnotra.android.common.LazGlobal;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * The environment (online, prepare, test) the app's gateway client is set to.
 */
public final class EnvUtils {
    private EnvUtils() {
    }

    public static EnvModeEnum getConfigedEnvMode() {
        // Reads the mode from the application's default gateway instance on each call.
        return Mtop.instance(Mtop.DEFAULT_ID, LazGlobal.sApplication).a_5().envMode;
    }
}
