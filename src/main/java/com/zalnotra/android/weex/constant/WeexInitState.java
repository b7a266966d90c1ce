/*
 * Three integer stages of Weex setup: not started, starting, done.
 */
package com.zalnotra.android.weex.constant;

public class WeexInitState {

    public static final int WEEX_STATE_UNINIT = 0;
    public static final int WEEX_STATE_INITING = 1;
    public static final int WEEX_STATE_INITED = 2;
}
