package misc.encoding.text;

import common.json.JsonUtil;

/**
 * Request params as the JSON text a call carries (see JsonUtil).
 */
public class ParamEncoder {

    /**
     * Serialisation, null handling included, is whatever JsonUtil.toJsonString does.
     */
    public static String encode(Object params) {
        return JsonUtil.toJsonString(params);
    }
}
