package lib.wml.core.bundle.wopc.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a mini app's licenses (the app info's "licenses" JSON):
 * <pre>
 * {"scopes": [{"scopeName": "scope.userInfo", "displayName": "Your profile", "local": false}, ...],
 *  "licenses": {"WINDMILL_API": [{"name": "wopc.getSessionKey", "scope": "scope.userInfo"}, ...],
 *               "MTOP": [{"name": "mtop.some.api", "needWua": "false"}, ...]}}
 * </pre>
 * Licenses are kept by API type (see {@link ApiType}) and then by API name.
 */
public class LicenseUtils {

    /**
     * The enum constant's name, such as "WINDMILL_API", which matches the keys under "licenses".
     */
    public static String getApiTypeKey(ApiType type) {
        return type.name();
    }

    /** The licenses read, or null when there is no JSON. */
    public static LicenseList parseLicenses(JSONObject json) {
        if (json == null) {
            return null;
        }
        LicenseList list = new LicenseList();
        JSONArray scopes = json.getJSONArray("scopes");
        if (scopes != null) {
            for (int i = 0; i < scopes.size(); i++) {
                JSONObject item = scopes.getJSONObject(i);
                // Scopes without a name are skipped, since the name is their key.
                if (item == null || TextUtils.isEmpty(item.getString("scopeName"))) {
                    continue;
                }
                Scope scope = new Scope();
                scope.scopeName = item.getString("scopeName");
                // A displayName key present with a null value gives null, not the scope name.
                scope.displayName = item.containsKey("displayName") ? item.getString("displayName") : scope.scopeName;
                // A missing "local" reads as false.
                scope.local = item.getBooleanValue("local");
                list.addScope(scope.scopeName, scope);
            }
        }
        JSONObject licenses = json.getJSONObject("licenses");
        if (licenses != null) {
            for (String type : licenses.keySet()) {
                // A type without an array still gets an empty map, because the loop's null check
                // handles that case.
                JSONArray items = licenses.getJSONArray(type);
                // Keeps the JSON's order. A repeated name keeps the later item, at the earlier
                // item's position.
                Map<String, License> byName = new LinkedHashMap<>();
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item == null || TextUtils.isEmpty(item.getString("name"))) {
                        continue;
                    }
                    License license = new License();
                    license.name = item.getString("name");
                    license.scope = item.getString("scope");
                    // Kept as the raw string, for example "false", and not parsed.
                    license.needWua = item.getString("needWua");
                    byName.put(license.name, license);
                }
                list.addLicense(type, byName);
            }
        }
        return list;
    }
}
