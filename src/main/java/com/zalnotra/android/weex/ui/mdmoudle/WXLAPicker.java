/*
 * Exposes a Weex module method, pick, that opens an options picker dialog built from the caller's
 * settings and reports the outcome through the JS callback. The callback always gets a two-entry
 * map. On selection it holds "success" and the selected JSON data. On cancel it holds "cancel" and
 * null data. linkPick has an empty body and never invokes its callback.
 */
package com.zalnotra.android.weex.ui.mdmoudle;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.uikit.view.picker.dialog.OptionsPickerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex Picker组件
 */
public class WXLAPicker extends WXModule {
    /**
     * These are the keys and result values of the map handed to the JS callback, so the JS side
     * must read the same strings.
     */
    private static final String RESULT = "result";
    private static final String CANCEL = "cancel";
    private static final String SUCCESS = "success";
    private static final String DATA = "data";

    @JSMethod
    public void pick(Map<String, Object> settings, final JSCallback callback) {
        OptionsPickerDialog pickerDialog = new OptionsPickerDialog(mWXSDKInstance.getContext(), settings);
        pickerDialog.setOnResultListener(new OptionsPickerDialog.OnResultListener() {
            @Override
            public void onOptionsSelect(JSONObject data) {
                // The capacity of 2 matches the two entries put below.
                Map<String, Object> callbackData = new HashMap<>(2);
                callbackData.put(RESULT, SUCCESS);
                callbackData.put(DATA, data);
                callback.invoke(callbackData);
            }

            @Override
            public void onCancel() {
                Map<String, Object> callbackData = new HashMap<>(2);
                callbackData.put(RESULT, CANCEL);
                // DATA is put explicitly as null so the cancel map has the same two keys as the
                // success map.
                callbackData.put(DATA, null);
                callback.invoke(callbackData);
            }
        });
        pickerDialog.show();
    }

    @JSMethod
    public void linkPick(Map<String, Object> settings, final JSCallback callback) {
    }
}
