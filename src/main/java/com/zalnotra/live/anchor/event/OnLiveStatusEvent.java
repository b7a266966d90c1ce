/*
 * Carries a caller-supplied map in a public final field, storing the reference without copying it.
 */
package com.zalnotra.live.anchor.event;

import java.util.HashMap;

/**
 * 直播状态变化事件通知
 */

public class OnLiveStatusEvent {

    public final HashMap<String,Object> map;

    public OnLiveStatusEvent(HashMap<String, Object> map) {
        this.map = map;
    }
}
