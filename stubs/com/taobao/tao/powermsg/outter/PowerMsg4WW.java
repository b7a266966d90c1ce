// Stand-in for the PowerMsg messaging SDK (outside code): its WindVane plugin "powermsg"; no action of it is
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
