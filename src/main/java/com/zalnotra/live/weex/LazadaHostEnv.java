/*
 * Process-wide holder for live-room state shared with Weex code: the current live item as JSON and
 * whether back presses should be intercepted, with reset() clearing both. It also defines Weex
 * event-name constants.
 */
package com.zalnotra.live.weex;

import com.alibaba.fastjson.JSONObject;

public class LazadaHostEnv {
    private static final String TAG = "LazadaHostEnv";
    private static LazadaHostEnv INSTANCE;

    private JSONObject mLiveItemJsonObject;
    private boolean isInterceptBack;

    public static final String WEEX_EVENT_LIVE_STATUS = "livestatus";
    public static final String WEEX_EVENT_IS_LIVING = "isLiving";
    public static final String WEEX_EVENT_BACK_EVENT = "backevent";

    private LazadaHostEnv() {
    }

    /**
     * Creates the instance on first call, rechecking under a class lock; later calls return the
     * same object.
     */
    public static LazadaHostEnv getInstance() {
        if (INSTANCE == null) {
            synchronized (LazadaHostEnv.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LazadaHostEnv();
                }
            }
        }
        return INSTANCE;
    }

    public void reset(){
        mLiveItemJsonObject = null;
        isInterceptBack = false;
    }

    public void setLiveItem(JSONObject liveitem) {
        mLiveItemJsonObject = liveitem;
    }

    public JSONObject getLiveItem() {
        return mLiveItemJsonObject;
    }

    public void setInterceptBack(boolean isInterceptBack) {
        this.isInterceptBack = isInterceptBack;
    }

    public boolean isInterceptBack() {
        return isInterceptBack;
    }
}
