package c.w.q0.f.b.j;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of a synchronous storage call: {"result": "success"} or {"result": "failed"}.
 */
public class JSResult {

    /**
     * Any value other than true gives "failed"; each call returns a new object.
     */
    public static JSONObject make(boolean success) {
        JSONObject ret = new JSONObject();
        ret.put("result", success ? "success" : "failed");
        return ret;
    }
}
