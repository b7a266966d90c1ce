/*
 * Passes locale data between native code and QAP plugin pages: a static helper wraps a key and
 * info object into an in-app global-event broadcast, and a plugin method returns the stored locale
 * as a success result. Changes are pushed through sendLocaleChangeEvent, while pages pull the
 * current value with getLocaleSync.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

public class QAPInternationalization extends ApiPlugin {

    public static final String TAG = "QAPInternationalization";
    public static final String LOCALE_CHANGE_KEY = "LocaleChange";

    /**
     * The payload is nested under "info" and serialized to a JSON string, so receivers must parse
     * that string extra.
     */
    public static void sendGlobalEventBroadcast(Context context, String key, JSONObject info) {
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", key);
        JSONObject value = new JSONObject();
        value.put("info", info);
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", value.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * For locale "en_US", the value extra becomes {"info":{"locale":"en_US"}} under key
     * LocaleChange.
     */
    public static void sendLocaleChangeEvent(Context context, String locale) {
        JSONObject info = new JSONObject();
        info.put("locale", locale);
        sendGlobalEventBroadcast(context, LOCALE_CHANGE_KEY, info);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getLocaleSync(String param) {
        PluginResult result = new PluginResult();
        result.setStatus("QAP_SUCCESS");
        JSONObject data = new JSONObject();
        // The param argument is ignored, and the stored locale is passed through formatLocale
        // before it is returned.
        data.put("locale", SpKeyStore.formatLocale(SpKeyStore.getLocale()));
        result.setData(data);
        return result.toJson();
    }
}
