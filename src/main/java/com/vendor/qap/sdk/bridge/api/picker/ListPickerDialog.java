/*
 * Builds one single-choice AlertDialog from the parameters when the object is constructed, and
 * show only displays it. Both a pick and a cancel are answered through resultCallback.
 */
package com.vendor.qap.sdk.bridge.api.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A single-choice list picker: {"title": ..., "data": [text...], "selected": index}. The chosen
 * item is answered as {"result": "success", "index": i, "value": text}; a cancel as
 * {"result": "cancel"}.
 */
public class ListPickerDialog {
    private final AlertDialog dialog;

    public ListPickerDialog(Context context, JSONObject param, final JSCallback resultCallback, JSCallback failCallback) {
        // A missing "data" array gives an empty list instead of an error, and each item is read as
        // a string.
        JSONArray data = param.getJSONArray("data");
        final String[] items = new String[data == null ? 0 : data.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = data.getString(i);
        }
        // With no "selected" key, -1 is passed so that no item starts checked; {"selected": 2}
        // checks the third item.
        Integer selected = param.getInteger("selected");
        dialog = new AlertDialog.Builder(context)
                .setTitle(param.getString("title"))
                .setSingleChoiceItems(items, selected == null ? -1 : selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Choosing the second item of ["a","b"] answers
                        // {"result":"success","index":1,"value":"b"}, and the dialog then closes
                        // at once.
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", "success");
                        result.put("index", which);
                        result.put("value", items[which]);
                        resultCallback.invoke(result);
                        d.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // A cancel, such as the back key, lands here. The dismiss that follows a
                        // pick does not call this listener, so each pick is answered only once.
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", "cancel");
                        resultCallback.invoke(result);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
