// Stand-in for the maker's API gateway client's JSON helper (outside code): converts request parameters to their JSON text.
package mtop.util.json;

import org.json.JSONObject;

public class JsonConverter {

    public static String toJsonString(JSONObject jsonObject) {
        return jsonObject == null ? "{}" : jsonObject.toString();
    }
}
