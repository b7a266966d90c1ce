// Stand-in for the maker's hybrid web container (outside code): the "AppEvent" plugin; JS asks it to fire an event on the
// web view ({"event": name, "param": json}).
package android.taobao.windvane.jsbridge;

import org.json.JSONObject;

public class WVAppEvent extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"fireEvent".equals(action)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params);
            callback.fireEvent(json.optString("event"), json.optString("param", "{}"));
            callback.success();
        } catch (Exception e) {
            callback.error(WVResult.RET_PARAM_ERR);
        }
        return true;
    }
}
