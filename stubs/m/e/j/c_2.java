// Stand-in for the maker's API gateway client's JSON helper (outside code; obfuscated name the AE dashboard uses): b() gives an object's JSON text.
package m.e.j;

import org.json.JSONObject;

public class c_2 {

    public static String b(JSONObject jsonObject) {
        return jsonObject == null ? "{}" : jsonObject.toString();
    }
}
