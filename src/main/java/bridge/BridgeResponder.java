package bridge;

import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.fullscreenvideo.PlayerHelper;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers one bridge call of the other mini-app container through its callback: the result's
 * values, or on failure its status text under "status" with the values given.
 */
public class BridgeResponder {
    private final BridgeCallback callback;
    private final Context context;

    public BridgeResponder(BridgeCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /** The screen the call came from. */
    public Context getContext() {
        return context;
    }

    public void sendSuccess() {
        sendSuccess(null);
    }

    public void sendSuccess(Map<String, ?> data) {
        callback.sendBridgeResponse(new BridgeResponse(toJson(data)));
    }

    public void sendError(Status status, Map<String, ?> data) {
        JSONObject json = toJson(data);
        json.put("status", status.statusText());
        callback.sendBridgeResponse(new BridgeResponse(json));
    }

    public void sendFailure() {
        sendError(Status.FAILED, null);
    }

    /** Pauses the mini-app video playing now. */
    public static void notifyPaused() {
        PlayerHelper.pause();
    }

    private static JSONObject toJson(Map<String, ?> data) {
        return data == null ? new JSONObject() : new JSONObject(new HashMap<String, Object>(data));
    }
}
