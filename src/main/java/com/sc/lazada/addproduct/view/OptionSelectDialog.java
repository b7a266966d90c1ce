/*
 * Parses the member's dataSource into options in the constructor and shows their texts in a
 * ListView. Its choice mode and row layout come from overridable hooks, and rows matching the
 * current value are checked. A tap goes to onOptionClick, which by default passes that option to
 * the listener and dismisses. Subclasses can override the hooks and the click handling.
 */
package com.sc.lazada.addproduct.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.addproduct.UIValueHelper;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a property's options (its dataSource); tapping one hands it to the listener and closes.
 */
public class OptionSelectDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(PropertyOptions option);
    }

    public final PropertyMember member;
    public final List<PropertyOptions> options;
    public final ListView listView;
    private OnSelectListener selectListener;

    public OptionSelectDialog(Context context, PropertyMember member) {
        super(context);
        this.member = member;
        this.options = TextUtils.isEmpty(member.dataSource) ? new ArrayList<PropertyOptions>()
                : JSON.parseArray(member.dataSource, PropertyOptions.class);
        List<String> texts = new ArrayList<>();
        for (PropertyOptions option : options) {
            texts.add(option.text);
        }
        listView = new ListView(context);
        // choiceMode and rowLayout are called from this constructor, so overrides run before any
        // subclass fields are initialised and must not rely on them.
        listView.setChoiceMode(choiceMode());
        listView.setAdapter(new ArrayAdapter<>(context, rowLayout(), texts));
        markSelected();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOptionClick(position);
            }
        });
        setContentView(listView);
    }

    public int choiceMode() {
        return ListView.CHOICE_MODE_SINGLE;
    }

    public int rowLayout() {
        return android.R.layout.simple_list_item_single_choice;
    }

    /**
     * Matches by value: a single stored option checks its row, and a stored list checks every row
     * whose value appears in it. In single choice mode, only the last row checked here stays
     * checked.
     */
    private void markSelected() {
        Object value = UIValueHelper.parseValue(member, true);
        for (int i = 0; i < options.size(); i++) {
            PropertyOptions option = options.get(i);
            boolean chosen = value instanceof PropertyOptions && TextUtils.equals(((PropertyOptions) value).value, option.value);
            if (value instanceof List) {
                for (Object item : (List) value) {
                    chosen |= TextUtils.equals(((PropertyOptions) item).value, option.value);
                }
            }
            listView.setItemChecked(i, chosen);
        }
    }

    /**
     * Passes the object from options at the tapped position, which matches the row because the
     * texts were built in the same order, then closes.
     */
    public void onOptionClick(int position) {
        if (selectListener != null) {
            selectListener.onSelect(options.get(position));
        }
        dismiss();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }
}
