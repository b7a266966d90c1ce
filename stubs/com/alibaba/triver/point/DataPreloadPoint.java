// Stand-in for the mini-app engine (outside code): extension that sends an app's data-prefetch requests before its
// pages ask for them; true when any was sent.
package com.alibaba.triver.point;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface DataPreloadPoint extends Extension {
    boolean onPreload(String url, long startToken, List<JSONObject> configs);
}
