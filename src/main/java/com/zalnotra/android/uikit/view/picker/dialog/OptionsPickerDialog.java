/*
 * Shows a single-choice AlertDialog built from a settings map and reports the outcome to one
 * listener. show() reads the items, the start index and the button texts from the map. It keeps
 * the row last tapped in selected, and the confirm button reads that field. Confirm reports
 * {index, value}; the cancel button and a back-press or outside tap report onCancel.
 */
package com.zalnotra.android.uikit.view.picker.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A dialog to pick one of a list: settings {items: [text...], index: selected, title, confirmTitle, cancelTitle}.
 * The result is {index, value} of the item picked.
 */
public class OptionsPickerDialog {

    public interface OnResultListener {
        void onOptionsSelect(JSONObject data);

        void onCancel();
    }

    private final Context context;
    private final Map<String, Object> settings;
    private OnResultListener listener;
    /**
     * Set by show() from settings and updated on each tap, so confirm reports the last tap rather
     * than the start index.
     */
    private int selected;

    public OptionsPickerDialog(Context context, Map<String, Object> settings) {
        this.context = context;
        this.settings = settings;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        Object list = settings == null ? null : settings.get("items");
        // A missing or non-List items value gives an empty dialog; each element is shown through
        // String.valueOf, so a null element reads as "null".
        final String[] items = new String[list instanceof List ? ((List<?>) list).size() : 0];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(((List<?>) list).get(i));
        }
        Object index = settings == null ? null : settings.get("index");
        // A missing index means row 0, but the value must print as a whole number: "x" or 1.0
        // makes parseInt throw. Example: items ["a","b","c"] with index "1" checks b; tapping c
        // sets 2, and confirm sends {index:2, value:"c"}.
        selected = index == null ? 0 : Integer.parseInt(String.valueOf(index));
        new AlertDialog.Builder(context)
                .setTitle(text("title", null))
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton(text("confirmTitle", context.getString(android.R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An index outside the items, such as -1, sends nothing at all, neither a
                        // result nor onCancel.
                        if (listener != null && selected >= 0 && selected < items.length) {
                            JSONObject data = new JSONObject();
                            data.put("index", selected);
                            data.put("value", items[selected]);
                            listener.onOptionsSelect(data);
                        }
                    }
                })
                .setNegativeButton(text("cancelTitle", context.getString(android.R.string.cancel)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private String text(String key, String defaultText) {
        Object value = settings == null ? null : settings.get(key);
        // With no settings or no key the default is used, which for the title is null.
        return value == null ? defaultText : String.valueOf(value);
    }
}
