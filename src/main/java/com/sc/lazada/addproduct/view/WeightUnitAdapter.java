/*
 * Feeds a spinner from its own copy of the unit list, resolving each label when the row is drawn
 * from the texts map, keyed by the unit's value.
 */
package com.sc.lazada.addproduct.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The weight units of a spinner; a unit shows its localised name when one is given, else its text.
 */
public class WeightUnitAdapter extends BaseAdapter {

    private final List<PropertyOptions> units = new ArrayList<>();
    private Map texts;

    /**
     * The list is copied, so later changes to the caller's list don't show until setData runs
     * again.
     */
    public void setData(List<PropertyOptions> units, Map texts) {
        this.units.clear();
        this.units.addAll(units);
        this.texts = texts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public PropertyOptions getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false));
        PropertyOptions unit = units.get(position);
        // With texts {kg: Kilogram}, a unit of value kg shows Kilogram; a null map, a missing key
        // or a null mapping falls back to unit.text.
        Object text = texts != null ? texts.get(unit.value) : null;
        view.setText(text != null ? text.toString() : unit.text);
        return view;
    }
}
