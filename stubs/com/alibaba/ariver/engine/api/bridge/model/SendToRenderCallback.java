// Stand-in for the mini-app engine (outside code): gets the page's answer to an event sent to it.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToRenderCallback {
    void onCallBack(JSONObject data);
}
