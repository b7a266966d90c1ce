// Stand-in for the maker's hybrid web container (outside code): its developer-tool bridge plugin ("WVDevelopTool"); the SDK's
// own debug actions are not part of this stand-in, so an action nobody handles answers "no handler".
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVDevelopTool extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        callback.error(WVResult.RET_NO_METHOD);
        return false;
    }
}
