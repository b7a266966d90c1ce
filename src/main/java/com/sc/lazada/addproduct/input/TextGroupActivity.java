/*
 * Lets the user pick text options from one flat list and type an input for each pick. initData
 * parses the "options" JSON array into allOptions and shows it along with recent picks read from
 * preferences. Typing filters the list by prefix and keeps current picks at the top. Each pick
 * adds a row with an input field to selectedLayout. Saving updates the recent list, requires those
 * inputs to be filled, copies them into each option's alias and returns the picked options.
 */
package com.sc.lazada.addproduct.input;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.google.android.flexbox.FlexboxLayout;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.adapter.SingleVariationListAdapter;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import preference.PreferenceUtils;

import user.UserUtils;

import com.taobao.qui.component.titlebar.TitleBarAction;

import com.global.seller.center.globalui.toast.ToastUtils;

import java.util.ArrayList;

public class TextGroupActivity extends AbsBaseActivity {

    public EditText searchEdit;
    public ListView optionListView;
    public TitleBar titleBar;
    public TitleBarAction saveAction;
    public LinearLayout selectedLayout;
    public FlexboxLayout recentLayout;
    public SingleVariationListAdapter adapter;
    /**
     * Every option parsed from the intent. Searches always filter from this list.
     */
    public ArrayList<PropertyOptions> allOptions = new ArrayList<>();
    /**
     * Rows the adapter shows. Item clicks index into this list.
     */
    public ArrayList<PropertyOptions> filteredOptions = new ArrayList<>();
    /**
     * Options picked so far, in pick order. This list is also the result sent back.
     */
    public ArrayList<PropertyOptions> selectedOptions = new ArrayList<>();

    public String groupLabel;
    public String groupName;
    public String subName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_group);
        initView();
        // initView, initData and setupListeners must run in this order, because initData creates
        // the adapter that setupListeners attaches.
        initData();
        setupListeners();
    }

    /**
     * Ignores a recent entry whose text is already picked. Otherwise it picks a new option built
     * from the entry and puts it first in the list.
     */
    private void onRecentOptionClick(PropertyOptions options, View v) {
        for (PropertyOptions option : selectedOptions) {
            if (option.text.equals(options.text) && option.selected) {
                return;
            }
        }
        options.selected = true;
        selectedOptions.add(options);
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_text_group, null);
        ((TextView) view1.findViewById(R.id.item_content)).setText(options.text);
        view1.findViewById(R.id.item_input).requestFocus();
        view1.setTag(options);
        selectedLayout.addView(view1);
        // The option is not part of allOptions, so it is inserted here. Later searches keep it
        // because they re-add selectedOptions at the top.
        filteredOptions.add(0, options);
        adapter.updateItemList(filteredOptions);
        // The list cannot be empty right after the insert, so this always shows the list view.
        if (filteredOptions.size() == 0) {
            showEmptyResult();
        } else {
            showOptionList();
        }
        saveAction.setEnabled(true);
        selectedLayout.setVisibility(View.VISIBLE);
        // The recent row is hidden after one recent pick.
        recentLayout.setVisibility(View.GONE);
    }

    public final void showEmptyResult() {
        optionListView.setVisibility(View.GONE);
        findViewById(R.id.empty_result_lyt).setVisibility(View.VISIBLE);
    }

    public final void showOptionList() {
        optionListView.setVisibility(View.VISIBLE);
        findViewById(R.id.empty_result_lyt).setVisibility(View.GONE);
    }

    public final void setupListeners() {
        optionListView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the list on every change: options whose text starts with the search
                // text, ignoring case, with picks moved to the front. For example, "s" over S, M
                // and XS with M picked gives M, S.
                filteredOptions.clear();
                String searchText = s.toString();
                for (int i = 0; i < allOptions.size(); i++) {
                    if (allOptions.get(i).text.toLowerCase().startsWith(searchText.toLowerCase())) {
                        filteredOptions.add(allOptions.get(i));
                    }
                }
                for (int i = 0; i < selectedOptions.size(); i++) {
                    // Removes picks from the matches so adding them in front leaves no duplicates.
                    // Picks stay visible even when they do not match.
                    filteredOptions.remove(selectedOptions.get(i));
                }
                filteredOptions.addAll(0, selectedOptions);
                adapter.updateItemList(filteredOptions);
                if (filteredOptions.size() == 0) {
                    showEmptyResult();
                } else {
                    showOptionList();
                }
            }
        });
        optionListView.setOnItemClickListener((parent, view, position, id) -> onOptionItemClick(parent, view, position, id));
    }

    private void onOptionItemClick(AdapterView parent, View view, int position, long id) {
        PropertyOptions item = filteredOptions.get(position);
        // Unpicking removes the first row whose option has the same value; text is not compared.
        if (item.selected) {
            item.selected = false;
            selectedOptions.remove(item);
            for (int i = 0; i < selectedLayout.getChildCount(); i++) {
                PropertyOptions pr = (PropertyOptions) selectedLayout.getChildAt(i).getTag();
                if (pr != null && (TextUtils.equals(item.value, pr.value))) {
                    selectedLayout.removeViewAt(i);
                    break;
                }
            }
        } else {
            item.selected = true;
            // The picked option carries the group name into the result.
            item.name = groupName;
            selectedOptions.add(item);
            View view1 = LayoutInflater.from(this).inflate(R.layout.item_text_group, null);
            ((TextView) view1.findViewById(R.id.item_content)).setText(item.text);
            view1.findViewById(R.id.item_input).requestFocus();
            view1.setTag(item);
            selectedLayout.addView(view1);
        }
        adapter.updateItemList(filteredOptions);
        // Save and the picked rows are shown only while at least one option is picked.
        if (selectedOptions.size() > 0) {
            selectedLayout.setVisibility(View.VISIBLE);
            saveAction.setEnabled(true);
        } else {
            selectedLayout.setVisibility(View.GONE);
            saveAction.setEnabled(false);
        }
    }

    public final void initTitleBar(String title) {
        setStatusBarTranslucent();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setPadding(0, 0, 0, 0);
        titleBar.setTitle("Add " + title);
        saveAction = new TitleBarAction(getString(R.string.lazada_light_publish_save), this::onSaveClick);
        titleBar.addRightAction(saveAction);
        saveAction.setEnabled(false);
    }

    private void onSaveClick(View view) {
        if (selectedOptions.size() > 0) {
            submitSelection();
        }
    }

    public final void initData() {
        String options = getIntent().getStringExtra("options");
        groupLabel = getIntent().getStringExtra("label");
        groupName = getIntent().getStringExtra("name");
        subName = getIntent().getStringExtra("subname");
        initTitleBar(groupLabel);
        // options is a JSON array of option objects, each parsed into a PropertyOptions.
        JSONArray datas = JSON.parseArray(options);
        for (int i = 0; i < datas.size(); i++) {
            PropertyOptions option = JSON.parseObject(datas.getString(i), PropertyOptions.class);
            allOptions.add(option);
        }
        // The adapter is created here, before setupListeners attaches it to the list view.
        adapter = new SingleVariationListAdapter(this);
        filteredOptions.addAll(allOptions);
        adapter.updateItemList(filteredOptions);
        if (filteredOptions.size() == 0) {
            showEmptyResult();
        } else {
            showOptionList();
        }
        // Recent picks are stored per user and group name as comma-separated "text_value" entries.
        String uids = PreferenceUtils.getString("addProduct" + UserUtils.getUserId(), groupName);
        if (!TextUtils.isEmpty(uids)) {
            final String[] data = uids.split(",");
            if (data != null && data.length > 0) {
                recentLayout.setVisibility(View.VISIBLE);
                for (String recent : data) {
                    String[] it = recent.split("_");
                    // Entries that do not split into exactly two parts on underscores are skipped.
                    if (it.length == 2) {
                        PropertyOptions option = new PropertyOptions();
                        option.name = groupName;
                        option.text = it[0];
                        option.value = it[1];
                        View view = LayoutInflater.from(this).inflate(R.layout.item_variation_selected_button, null);
                        ((TextView) view.findViewById(R.id.tv_content)).setText(option.text);
                        view.setTag(option);
                        recentLayout.addView(view);
                        view.setOnClickListener(v -> onRecentOptionClick(option, v));
                    }
                }
            } else {
                recentLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void initView() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        optionListView = (ListView) findViewById(R.id.select_list);
        selectedLayout = (LinearLayout) findViewById(R.id.layout_selected);
        recentLayout = (FlexboxLayout) findViewById(R.id.layout_recent_item);
    }

    /**
     * Writes the recent list first, then checks each input row. An empty input returns early and
     * leaves the screen open, but the recent list is already saved by then.
     */
    public final void submitSelection() {
        // Recent picks are kept as "text_value" entries, newest first, at most five
        String uids = PreferenceUtils.getString("addProduct" + UserUtils.getUserId(), groupName);
        for (int i = 0; i < selectedOptions.size(); i++) {
            // A pick already present as a "text_value" substring is not repeated. New ones go to
            // the front.
            boolean nameExist = uids.contains(selectedOptions.get(i).text + "_" + selectedOptions.get(i).value);
            if (!nameExist) {
                uids = selectedOptions.get(i).text + "_" + selectedOptions.get(i).value + "," + uids;
            }
        }
        if (uids.startsWith(",")) {
            uids = uids.substring(1);
        }
        if (!TextUtils.isEmpty(uids)) {
            String[] text = uids.split(",");
            // With more than five entries, only the first five, which are the newest, are kept.
            if (text.length > 5) {
                uids = text[0];
                for (int i = 1; i < 5; i++) {
                    uids += "," + text[i];
                }
            }
            PreferenceUtils.putString("addProduct" + UserUtils.getUserId(), groupName, uids);
        }
        // Reads rows starting at index 1. Each must have non-blank input; the first blank one gets
        // focus and a message, and the save stops there.
        for (int i = 1; i < selectedLayout.getChildCount(); i++) {
            View view = selectedLayout.getChildAt(i);
            EditText dataContent = (EditText) view.findViewById(R.id.item_input);
            if (TextUtils.isEmpty(dataContent.getText().toString().trim())) {
                dataContent.requestFocus();
                ToastUtils.show(this, getString(R.string.lazada_addproduct_please_input_content));
                return;
            }
            PropertyOptions options = (PropertyOptions) view.getTag();
            // Copies the input into every pick that matches the row's option by value and text,
            // and marks its alias as editable.
            for (PropertyOptions option : selectedOptions) {
                if ((TextUtils.equals(option.value, options.value)) && TextUtils.equals(option.text, options.text)) {
                    option.alias = dataContent.getText().toString();
                    option.aliasEditable = true;
                }
            }
        }
        Intent intent = new Intent();
        // result carries the picks with their aliases, and label returns the label received in the
        // intent.
        intent.putExtra("result", selectedOptions);
        intent.putExtra("label", groupLabel);
        setResult(RESULT_OK, intent);
        finish();
    }
}
