// Stand-in for the mini-app engine (outside code): sends an event to a page's renderer (through its worker).
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.worker.Worker;
import com.alibaba.fastjson.JSONObject;

public class EngineUtils {
    public static String getWorkerId(Render render) {
        return render.getWorkerId();
    }

    public static void sendToRender(Render render, Worker worker, String action, JSONObject data,
                                    SendToRenderCallback callback) {
        render.sendToRender(action, data, callback);
    }
}
