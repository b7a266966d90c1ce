/*
 * Builds the error objects that authorization code returns to pages. Each ErrorType pairs a fixed
 * code with a message, and both toJson and buildError give a JSON object with "errorCode" and
 * "errorMsg" keys.
 */
package com.taobao.windmill.bundle.wopc.common;

import com.alibaba.fastjson.JSONObject;

/**
 * The errors the authorization bridge and its helpers answer a page with: a code and a message.
 */
public class WopcError {

    /**
     * Each constant's code is the same as its own name, so PARAM_ERROR answers with errorCode
     * "PARAM_ERROR".
     */
    public enum ErrorType {
        PARAM_ERROR("PARAM_ERROR", "bad parameters"),
        NO_APP_KEY("NO_APP_KEY", "the mini app has no app key"),
        COMMON_ERROR("COMMON_ERROR", "the request failed"),
        USER_CANCEL("USER_CANCEL", "the user declined"),
        USER_DENIED("USER_DENIED", "the user has turned this scope off; it can be turned on in the settings"),
        LICENSE_NET_ERROR("LICENSE_NET_ERROR", "the app's licenses can't be had"),
        SCOPE_NOT_FOUND("SCOPE_NOT_FOUND", "the app has no such scope"),
        NO_CONTEXT("NO_CONTEXT", "no screen to ask the user on");

        public final String errorCode;
        public final String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public JSONObject toJson() {
            return buildError(errorCode, errorMsg);
        }
    }

    /**
     * Makes a new object on each call. The message goes under the key "errorMsg", even though the
     * parameter is named errorMessage.
     */
    public static JSONObject buildError(String errorCode, String errorMessage) {
        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        error.put("errorMsg", errorMessage);
        return error;
    }
}
