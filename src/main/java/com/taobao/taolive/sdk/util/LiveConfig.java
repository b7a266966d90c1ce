package com.taobao.taolive.sdk.util;

import com.taobao.orange.OrangeConfig;

/**
 * The live SDK's remote switches (group "tblive").
 */
public class LiveConfig {
    /**
     * Defaults to enabled when the switch is unset. Any value other than "true", in any case,
     * disables it.
     */
    public static boolean isSmallWindowEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "smallWindowEnabled", "true"));
    }
}
