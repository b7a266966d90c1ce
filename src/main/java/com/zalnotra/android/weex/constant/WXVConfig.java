/*
 * Mutable static schemes for Weex bridge traffic and requests.
 */
package com.zalnotra.android.weex.constant;

public class WXVConfig {
    //weex bridge 通信协议
    public static String BRIDGE_SCHEME = "http";
    public static String REQUEST_SCHEME = "https";
}
