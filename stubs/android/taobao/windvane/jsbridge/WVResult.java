// Stand-in for the maker's hybrid web container (outside code): the JSON answer of a plugin call ({"ret": ..., data...}).
package android.taobao.windvane.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final String NO_PERMISSION = "HY_NO_PERMISSION";
    public static final String CLOSED = "HY_CLOSED";
    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);
    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);
    public static final WVResult RET_NO_METHOD = new WVResult(NO_METHOD);
    public static final WVResult RET_NO_PERMISSION = new WVResult(NO_PERMISSION);
    public static final WVResult RET_CLOSED = new WVResult(CLOSED);

    private String ret = FAIL;
    private JSONObject data = new JSONObject();
    private boolean success;

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public void setSuccess() {
        success = true;
        ret = SUCCESS;
    }

    public boolean isSuccess() {
        return success || SUCCESS.equals(ret);
    }

    public void setData(JSONObject data) {
        if (data != null) {
            this.data = data;
        }
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value instanceof java.util.Map ? new JSONObject((java.util.Map<?, ?>) value)
                    : value instanceof java.util.Collection ? new JSONArray((java.util.Collection<?>) value) : value);
        } catch (JSONException e) {
            // key is null
        }
    }

    public void addData(String key, String value) {
        addData(key, (Object) value);
    }

    public void addData(String key, JSONObject value) {
        addData(key, (Object) value);
    }

    public void addData(String key, JSONArray value) {
        addData(key, (Object) value);
    }

    public void addData(String key, int value) {
        addData(key, (Object) value);
    }

    public void addData(String key, long value) {
        addData(key, (Object) value);
    }

    public void addData(String key, double value) {
        addData(key, (Object) value);
    }

    public void addData(String key, boolean value) {
        addData(key, (Object) value);
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(data.toString());
            json.put("ret", ret);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + ret + "\"}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
