/*
 * Lets JavaScript post a MessageEvent to the default greenrobot EventBus, carrying an event name
 * and an unparsed JSON string for its subscribers.
 */
package com.zalnotra.android.weex.module;

import com.zalnotra.android.weex.MessageEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import de.greenrobot.event.EventBus;

public class LazadaEventBusModule extends WXModule {

    @JSMethod
    public void send(String event, String jsonParamStr) {
        EventBus.getDefault().post(new MessageEvent(event, jsonParamStr));
    }
}
