// Stand-in for the maker's API gateway client (outside code): turns request params into the request's JSON data text.
package mtopsdk.mtop.util;

import java.util.Map;

import org.json.JSONObject;

public class ReflectUtil {
    public static String convertMapToDataStr(Map<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
