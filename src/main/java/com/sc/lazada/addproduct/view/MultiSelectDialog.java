/*
 * Parses the member's dataSource into options once and shows their texts in a multi-choice
 * ListView. Rows matching the member's current value are pre-checked. Each tap is checked against
 * UIValueHelper.getMaxCount and undone if it goes over the limit. The confirm button collects the
 * checked rows, in list order, into a new list and sends it paired with member.name, then
 * dismisses. Everything is built in the constructor, so the public fields are ready before show().
 */
package com.sc.lazada.addproduct.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.addproduct.UIValueHelper;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a property's options with check marks (at most the property's count); confirming hands the member's
 * name and the checked options to the listener.
 */
public class MultiSelectDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(Pair<String, List<PropertyOptions>> result);
    }

    public final PropertyMember member;
    public final List<PropertyOptions> options;
    public final ListView listView;
    public final Button confirmButton;
    private OnSelectListener selectListener;

    public MultiSelectDialog(Context context, final PropertyMember member) {
        super(context);
        this.member = member;
        // An empty or missing dataSource gives an empty options list, so the list shows no rows.
        this.options = TextUtils.isEmpty(member.dataSource) ? new ArrayList<PropertyOptions>()
                : JSON.parseArray(member.dataSource, PropertyOptions.class);
        List<String> texts = new ArrayList<>();
        for (PropertyOptions option : options) {
            texts.add(option.text);
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, texts));
        // Options are matched by value only; a plain value with no matching option leaves every
        // row unchecked.
        Object value = UIValueHelper.parseValue(member, true);
        for (int i = 0; i < options.size(); i++) {
            boolean chosen = false;
            if (value instanceof List) {
                for (Object item : (List) value) {
                    // OR-ing over the stored list checks a row if any stored entry has the same
                    // value.
                    chosen |= TextUtils.equals(((PropertyOptions) item).value, options.get(i).value);
                }
            } else if (value instanceof PropertyOptions) {
                chosen = TextUtils.equals(((PropertyOptions) value).value, options.get(i).value);
            }
            listView.setItemChecked(i, chosen);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap has already toggled the row when this runs. For a member that is not
                // multiple the limit is one, so checking a second row unchecks it at once and the
                // first stays; for a multiple member the limit is Integer.MAX_VALUE and never
                // applies.
                if (listView.getCheckedItemCount() > UIValueHelper.getMaxCount(member)) {
                    listView.setItemChecked(position, false);
                }
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List positions line up with options because the row texts were built from
                // options in the same order.
                List<PropertyOptions> checked = new ArrayList<>();
                for (int i = 0; i < options.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        checked.add(options.get(i));
                    }
                }
                if (selectListener != null) {
                    // member.name is the first part of the pair. An empty list is still sent when
                    // nothing is checked.
                    selectListener.onSelect(new Pair<>(member.name, checked));
                }
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 lets the list take the space left above the confirm button.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(confirmButton);
        setContentView(content);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }
}
