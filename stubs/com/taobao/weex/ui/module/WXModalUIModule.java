// Stand-in for the maker's JS page engine (outside code): the "modal" module (toast, alert, confirm, prompt) over
// android dialogs.
package com.taobao.weex.ui.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXModalUIModule extends WXModule {

    @JSMethod(uiThread = true)
    public void toast(JSONObject options) {
        String message = options == null ? "" : options.getString("message");
        // Every toast is short in this stub, unlike Weex, which reads a "duration" option in
        // seconds and shows a long toast when it is above three.
        Toast.makeText(mWXSDKInstance.getContext(), message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    @JSMethod(uiThread = true)
    public void alert(JSONObject options, final JSCallback callback) {
        final String ok = text(options, "okTitle", "OK");
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(text(options, "message", ""))
                .setPositiveButton(ok, answer(callback, ok)).show();
    }

    @JSMethod(uiThread = true)
    public void confirm(JSONObject options, final JSCallback callback) {
        String ok = text(options, "okTitle", "OK");
        String cancel = text(options, "cancelTitle", "Cancel");
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(text(options, "message", ""))
                .setPositiveButton(ok, answer(callback, ok)).setNegativeButton(cancel, answer(callback, cancel)).show();
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject options, final JSCallback callback) {
        final String ok = text(options, "okTitle", "OK");
        final String cancel = text(options, "cancelTitle", "Cancel");
        final EditText input = new EditText(mWXSDKInstance.getContext());
        input.setText(text(options, "default", ""));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", which == DialogInterface.BUTTON_POSITIVE ? ok : cancel);
                    result.put("data", input.getText().toString());
                    callback.invoke(result);
                }
            }
        };
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(text(options, "message", "")).setView(input)
                .setPositiveButton(ok, listener).setNegativeButton(cancel, listener).show();
    }

    /**
     * Empty in this stub, unlike Weex, which dismisses a dialog that is still showing.
     */
    public void destroy() {
    }

    private static String text(JSONObject options, String key, String def) {
        String value = options == null ? null : options.getString(key);
        return value == null ? def : value;
    }

    private static DialogInterface.OnClickListener answer(final JSCallback callback, final String result) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        };
    }
}
