/*
 * Reads two on/off switches from the UT A/B test service under the livestream component: the CDN
 * module's useAkamai flag and the HLS module's useHls flag.
 */
package com.zalnotra.live.common.abtest;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;

public class ABTestConfig {
    public static final String ABTEST_LIVESTREAM_COMOPONENT = "livestream";
    public static final String ABTEST_CDN_MODULE = "cdn";
    public static final String ABTEST_HLS_MODULE = "hls";

    public static final String ABTEST_CDN_USE_AKAMAI = "useAkamai";
    public static final String ABTEST_USE_HLS = "useHls";

    public static boolean isUseAkamai() {
        // 指定Module，根据Module指定key获取variation
        Variation var = UTABTest.activate(ABTEST_LIVESTREAM_COMOPONENT, ABTEST_CDN_MODULE).getVariation(ABTEST_CDN_USE_AKAMAI);
        if (var != null) {
            // The value is read as a string that defaults to "false", and Boolean.parseBoolean is
            // true only for "true" in any letter case, so any other value or a missing variation
            // means off.
            return Boolean.parseBoolean(var.getValueAsString("false"));
        }
        return false;
    }

    public static boolean isUseHls() {
        // 指定Module，根据Module指定key获取variation
        Variation var = UTABTest.activate(ABTEST_LIVESTREAM_COMOPONENT, ABTEST_HLS_MODULE).getVariation(ABTEST_USE_HLS);
        if (var != null) {
            return Boolean.parseBoolean(var.getValueAsString("false"));
        }
        return false;
    }
}
