// Stand-in for the maker's JS page engine (outside code): the host-side set-up of the engine.
package com.taobao.weex;

public class TBWXSDKEngine extends WXSDKEngine {

    /** Sets the engine up; the stand-in engine needs nothing more than being marked ready. */
    public static void initSDKEngine() {
        setInitialized(true);
    }
}
