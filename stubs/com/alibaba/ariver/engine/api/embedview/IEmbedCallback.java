// Stand-in for the mini-app engine (outside code): gets the page's answer to an embedded view's event.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.fastjson.JSONObject;

public interface IEmbedCallback {
    void onResponse(JSONObject data);
}
