/*
 * Backs a list of check rows with its own list of options. updateItemList replaces the contents
 * and refreshes; cleanItemList empties them. getView reuses or inflates the platform
 * multiple-choice row and sets its check mark from isChecked, which subclasses override to decide
 * checking differently.
 */
package com.sc.lazada.addproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of property options from one list, each checked when its option is selected.
 */
public class SingleVariationListAdapter extends BaseAdapter {

    public final Context context;
    public final List<PropertyOptions> items = new ArrayList<>();

    public SingleVariationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The option references are copied into items, so later changes to the caller's list are not
     * seen, though the option objects themselves are shared. Null yields an empty list.
     */
    public void updateItemList(List<PropertyOptions> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        notifyDataSetChanged();
    }

    public void cleanItemList() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isChecked(PropertyOptions option) {
        return option.selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PropertyOptions getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current order rather than the option.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes convertView came from this adapter's row layout, whose root is a
        // CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        PropertyOptions option = items.get(position);
        row.setText(option.text);
        row.setChecked(isChecked(option));
        return row;
    }
}
