/*
 * Lists launch and runtime error kinds, each pairing a string code with a string resource for its
 * message, and can render one as a JSON object.
 */
package com.alibaba.triver.common;

import app.lib.triver.R;
import app.lib.triver.runtime.support.utils.ResourceUtils;

import com.alibaba.fastjson.JSONObject;

public enum TriverError {

    EMPTY_REQUEST_APP("AI_EMPTY_REQUEST_APP", R.string.triver_appinfo_empty_request_app),
    SYSTEM_ERROR("AC_SYSTEM_ERROR", R.string.triver_system_error),
    INVALID_APP_URL("AC_INVALID_APP_URL", R.string.triver_appinfo_invalid_app_url),
    BAD_APP_CONFIG("AC_BAD_APP_CONFIG", R.string.triver_appinfo_bad_app_config),
    PARAM_ERROR("AC_PARAM_ERROR", R.string.triver_appinfo_param_error),
    INVALID_OPERATION("INVALID_OPERATION", R.string.triver_appinfo_invalid_operation),
    JSC_INIT_TIMEOUT("RT_JSC_INIT_TIMEOUT", R.string.triver_appinfo_jsc_init_timeout),
    LAUNCHER_COMMON_ERROR("AC_LAUNCHER_COMMON_ERROR", R.string.triver_appinfo_launcher_common_error);

    public String errorCode;
    public int errorMsgResId;

    TriverError(String errorCode, int errorMsgResId) {
        this.errorCode = errorCode;
        this.errorMsgResId = errorMsgResId;
    }


    /**
     * Builds an object with errorCode and errorMsgResId. Despite the key name, errorMsgResId
     * carries the message text resolved through ResourceUtils, not the numeric id.
     */
    public com.alibaba.fastjson.JSONObject toJson() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsgResId", ResourceUtils.getString(errorMsgResId));
        return jsonObject;
    }
}
