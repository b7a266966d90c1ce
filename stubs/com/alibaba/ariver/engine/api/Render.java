// Stand-in for the mini-app engine (outside code): the renderer of a mini-app page (its web view side). An event
// sent to it reaches the page; the page's answer goes to the callback.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public interface Render {
    RVEngine getEngine();

    /** The screen the page is shown in; null for a render shown in none. */
    default android.app.Activity getActivity() {
        return null;
    }

    /** The page's view; null for a render with no view of its own. */
    default android.view.View getView() {
        return null;
    }

    /** The id of the worker (the page's script side) that relays this renderer's events. */
    String getWorkerId();

    void sendToRender(String action, JSONObject data, SendToRenderCallback callback);
}
