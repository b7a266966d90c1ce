package com.zalnotra.android.remoteconfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One remote config value: its text, or the strings of a JSON array text.
 */
public class RemoteData {

    private final String data;

    public RemoteData(String data) {
        this.data = data;
    }

    public String getDataString() {
        return data;
    }

    /** Null when the value is no JSON array. */
    public List<String> getDataStringList() {
        try {
            // Null data throws NullPointerException, which is caught like malformed text; both
            // give null.
            JSONArray array = new JSONArray(data);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Numbers become text: [1, "a"] gives "1" and "a".
                list.add(array.getString(i));
            }
            // "[]" gives an empty list, not null.
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
