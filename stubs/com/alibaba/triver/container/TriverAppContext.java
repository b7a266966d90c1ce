// Stand-in for the mini-app engine (outside code): what the engine keeps of a running app for analytics: the
// tracking params its pages are reported with.
package com.alibaba.triver.container;

import com.alibaba.fastjson.JSONObject;

public class TriverAppContext {
    private final JSONObject utParams = new JSONObject();

    public JSONObject getUtParams() {
        return utParams;
    }
}
