package com.taobao.taolive.sdk.core.interfaces;

import android.view.View;

/**
 * What a tap on the floating small window does (type is "living" or "replay").
 */
public interface ISmallWindowStrategy {
    /**
     * liveId is the room shown in the small window when it is tapped.
     */
    void onSmallWindowClick(View view, String liveId, String type);
}
