/*
 * Extends the one-list adapter by replacing isChecked with a lookup in a map of selected options
 * per category key. updateSelectedItemList sets that map and refreshes the rows.
 */
package com.sc.lazada.addproduct.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of property options from several categories; a row is checked when its option is selected in any
 * category.
 */
public class MultiVariationListAdapter extends SingleVariationListAdapter {

    private Map<String, List<PropertyOptions>> selectedByCategory = new HashMap<>();

    public MultiVariationListAdapter(Context context) {
        super(context);
    }

    public void updateSelectedItemList(Map<String, List<PropertyOptions>> selected) {
        // Null becomes an empty map so isChecked can iterate without checks; a non-null map is
        // kept by reference.
        selectedByCategory = selected != null ? selected : new HashMap<String, List<PropertyOptions>>();
        notifyDataSetChanged();
    }

    @Override
    public boolean isChecked(PropertyOptions option) {
        if (option.selected) {
            return true;
        }
        // A row is checked if its own selected flag is set, or if any category's list holds an
        // option with both the same value and the same text. For example, an option with value
        // "red" and text "Red" is checked when any list holds that same pair.
        for (List<PropertyOptions> options : selectedByCategory.values()) {
            for (PropertyOptions selected : options) {
                if (TextUtils.equals(selected.value, option.value) && TextUtils.equals(selected.text, option.text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
