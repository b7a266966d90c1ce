/*
 * Host callbacks for app push: pick the Activity class that hosts a given QAPApp, report push
 * errors together with the page intent, and supply downgrade info as a JSON array.
 */
package com.taobao.qianniu.qap.adapter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;

public interface IQAPAppPushAdapter {
    Class<? extends Activity> getContainerClass(QAPApp app);

    void onErrorWhenAppPush(Context context, QAPAppPageIntent pageIntent, String errCode, String errMsg);

    JSONArray getDowngradeInfo(QAPApp newApp);
}
