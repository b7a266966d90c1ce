/*
 * Collects a bridge call's status, error code, message, data and extra fields, and builds the JSON
 * answer on demand. Every output method (getResult, toResult, toJson, toString and the others)
 * ends in toJSONObject, so the answer is rebuilt on each call and shows the current fields.
 * Several setters and getters are aliases for the same field.
 */
package qap.sdk.plugin.core.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The answer of a bridge call. A result is a success until an error code other than QAP_SUCCESS is
 * set or its status is set to anything but QAP_SUCCESS. The answer sent to the page is
 * {"status", "data", "errorCode", "errorMsg"} plus the fields put on it.
 */
public class PluginResult {
    public static final String QAP_SUCCESS = "QAP_SUCCESS";
    public static final String QAP_FAILURE = "QAP_FAILURE";

    /**
     * Starts as success; isSuccess also treats a null status as success.
     */
    private String status = QAP_SUCCESS;
    private String errorCode;
    private String errorMsg;
    private Object data;
    /**
     * Extras are copied first in toJSONObject, so an extra named "status" is always replaced. An
     * extra named "data" or "errorCode" survives only while that field is left out.
     */
    private final JSONObject extras = new JSONObject();

    public PluginResult() {
    }

    public PluginResult(String status) {
        setStatus(status);
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Stores the same as setData(Object); a JSONObject argument simply resolves to this overload.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** The call's arguments, reported with the result. */
    public void setArgs(JSONObject args) {
        extras.put("args", args);
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setCode(String code) {
        setErrorCode(code);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorMessage(String message) {
        this.errorMsg = message;
    }

    public void setMessage(String message) {
        setErrorMessage(message);
    }

    public void setErrorMsg(String message) {
        setErrorMessage(message);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessage() {
        return errorMsg;
    }

    public boolean isSuccess() {
        // An empty error code counts as none. Example: status QAP_SUCCESS with error code "E1" is
        // a failure.
        return (TextUtils.isEmpty(errorCode) || QAP_SUCCESS.equals(errorCode)) && (status == null || QAP_SUCCESS.equals(status));
    }

    public JSONObject getResult() {
        return toJSONObject();
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        json.putAll(extras);
        // Example: with error code "E1" and a null status, "QAP_FAILURE" is written, since the
        // error code alone caused the failure. With status "X", "X" itself is written.
        json.put("status", isSuccess() ? QAP_SUCCESS : (status == null || QAP_SUCCESS.equals(status) ? QAP_FAILURE : status));
        if (data != null) {
            json.put("data", data);
        }
        // Null data and an empty error code are left out, but an empty message is still written.
        if (!TextUtils.isEmpty(errorCode)) {
            json.put("errorCode", errorCode);
        }
        if (errorMsg != null) {
            json.put("errorMsg", errorMsg);
        }
        return json;
    }

    public Object getResultObject() {
        return toResult();
    }

    public Object toResult() {
        return toJSONObject();
    }

    public String toJson() {
        return toJSONString();
    }

    public String toJSONString() {
        return JSON.toJSONString(toJSONObject());
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
