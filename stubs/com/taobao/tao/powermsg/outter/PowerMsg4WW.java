// Stand-in for the maker's push-message SDK (outside code): its web-container plugin "powermsg"; no action of it is
// called from the app, so it claims none.
package com.taobao.tao.powermsg.outter;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class PowerMsg4WW extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
