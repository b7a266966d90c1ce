// Stand-in for the maker's API gateway client (outside code): the answer to one API call. The body is the whole JSON text
// ({"api","v","ret":["CODE::message"],"data"}); retCode/retMsg come from its first "ret" entry.
package mtopsdk.mtop.domain;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields = Collections.emptyMap();

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads api, v, ret and data out of a full response body. */
    public void parseBody(byte[] body) {
        this.bytedata = body;
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (api == null) {
                api = json.optString("api", null);
            }
            if (v == null) {
                v = json.optString("v", null);
            }
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int sep = first.indexOf("::");
            retCode = sep >= 0 ? first.substring(0, sep) : first;
            retMsg = sep >= 0 ? first.substring(sep + 2) : "";
            dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = e.getMessage();
        }
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    /** Errors of the gateway or the client (FAIL_SYS_*, ANDROID_SYS_*) as against the API's own error codes. */
    public boolean isSystemError() {
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }
}
