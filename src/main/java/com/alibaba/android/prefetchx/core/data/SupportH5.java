/*
 * Connects web pages to the data store and to URL handling. The bridge's execute call dispatches
 * getResult and removeResult, using the raw params string as the key. The event listener passes
 * URLs from one event code to PFMtop.
 */
package com.alibaba.android.prefetchx.core.data;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

public class SupportH5 extends WVApiPlugin implements WVEventListener {

    private void getResult(String key, final WVCallBackContext context) {
        DataStorage.getInstance().readAsync(key, new StorageInterface.Callback() {
            @Override
            public void onError(String code, String errorMsg) {
                // Code and message are joined with a pipe, so code "E1" and message "miss" reach
                // the page as "E1|miss".
                context.error(code + "|" + errorMsg);
            }

            @Override
            public void onSuccess(String script) {
                context.success(script);
            }
        });
    }

    private void removeResult(String key) {
        DataStorage.getInstance().remove(key);
    }


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getResult".equals(action)) {
            getResult(params, callback);
            // True marks the action as handled, and the read answers later through the callback.
            return true;
        } else if ("removeResult".equals(action)) {
            removeResult(params);
            // Removal sends no success or error back to the page.
            return true;
        }

        // Unknown actions send the page an error result and return false.
        WVResult result = new WVResult();
        result.addData("errorMsg", "no matched method");
        callback.error(result);
        return false;
    }

    @Override
    public WVEventResult onEvent(int event, WVEventContext wvEventContext, Object... args) {
        switch (event) {
            case 1004:
                // Returns early when the context, its Android context or the URL argument is
                // missing, and args must hold at least two entries.
                if (wvEventContext == null
                        || wvEventContext.context == null
                        || args == null
                        || args[1] == null) {
                    return null;
                }

                String url = args[1].toString();
                PFMtop.getInstance().handleUrl(wvEventContext.context, url);
                break;
            default:
                break;
        }

        // Every path returns null, so no event result is reported.
        return null;
    }
}
