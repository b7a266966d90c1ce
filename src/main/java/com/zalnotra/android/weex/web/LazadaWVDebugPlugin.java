/*
 * Adds one action, configCenterData, to WindVane's developer tool plugin. It returns all index and
 * config data held by the Orange ConfigCenter singleton. Every other action is passed to the
 * parent class.
 */
package com.zalnotra.android.weex.web;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

import com.taobao.orange.ConfigCenter;

public class LazadaWVDebugPlugin extends WVDevelopTool{

    /**
     * The first argument receives execute's params and is not read. The data goes back in a
     * WVResult through callback.success.
     */
    public final void configCenterData(String action, WVCallBackContext callback){
        WVResult wvResult = new WVResult();

        wvResult.setData(ConfigCenter.getInstance().getIndexAndConfigs());
        callback.success(wvResult);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean ret;

        if ("configCenterData".equals(action)){
            configCenterData(params, callback);
            ret = true;
        }else {
            ret = super.execute(action, params, callback);
        }

        return ret;
    }


}
