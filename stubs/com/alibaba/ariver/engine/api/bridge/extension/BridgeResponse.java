// Stand-in for the mini-app engine (outside code): the answer to a JS bridge call; an Error carries
// the code and message the page gets as {error, errorMessage}.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    private final JSONObject value;

    /** A call that succeeded with nothing to give back. */
    public static final BridgeResponse SUCCESS = new BridgeResponse(successValue());
    /** The user has not let the app see who they are (no access token). */
    public static final Error UNAUTHORIZED_USERINFO_ERROR = new Error(11, "The user has not allowed this.");

    private static JSONObject successValue() {
        JSONObject value = new JSONObject();
        value.put("success", true);
        return value;
    }

    public BridgeResponse(JSONObject value) {
        this.value = value == null ? new JSONObject() : value;
    }

    public JSONObject get() {
        return value;
    }

    public static class Error extends BridgeResponse {
        public Error(int errorCode, String errorMessage) {
            super(new JSONObject());
            get().put("error", errorCode);
            get().put("errorMessage", errorMessage);
        }

        public int getErrorCode() {
            return get().getIntValue("error");
        }

        public String getErrorMessage() {
            return get().getString("errorMessage");
        }
    }
}
