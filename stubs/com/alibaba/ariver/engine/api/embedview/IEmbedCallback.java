// Stand-in for the mini-app engine (outside code): the page's answer to an event an embedded view sent it.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.fastjson.JSONObject;

public interface IEmbedCallback {
    void onResponse(JSONObject data);
}
