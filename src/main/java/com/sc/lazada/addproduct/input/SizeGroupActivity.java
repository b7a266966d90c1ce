/*
 * Lets the user pick size-like property options grouped by category and send them back to the
 * calling screen. initData parses the "options" JSON object into categoryOptionsMap, one key per
 * category, and adds an "All" entry whose rows are the category names. Clicking one of those rows
 * opens that category as a new breadcrumb tab; clicking any other row toggles it in
 * selectedOptionsMap and in the chip row. The search box filters the current category 200 ms after
 * typing stops, and each tab keeps its own keyword and list in savedSearchStates. Saving returns
 * the picks and records them as recent picks in preferences.
 */
package com.sc.lazada.addproduct.input;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.log.LogUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.adapter.MultiVariationListAdapter;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import preference.PreferenceUtils;

import user.UserUtils;

import com.taobao.qui.component.titlebar.TitleBarAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import search.SearchState;

public class SizeGroupActivity extends AbsBaseActivity {

    public EditText searchEdit;
    public ImageView searchButton;
    public ListView optionListView;
    public TitleBar titleBar;
    public TitleBarAction saveAction;
    public LinearLayout tabContainer, searchBar, selectedLayout;
    public FlexboxLayout selectedItemLayout, recentLayout;
    public Handler uiHandler;
    public MultiVariationListAdapter optionAdapter;
    public String currentCategoryId;
    /**
     * Key of the root category. It is both the map key for the category-name rows and the tag of
     * the first tab.
     */
    public String allCategoryKey = "All";

    public String categoryLabel;
    public String groupName;

    /**
     * List behind the visible rows. Click positions index into it, so it must match what the
     * adapter was last given.
     */
    public List<PropertyOptions> currentOptions;
    /**
     * Maps each category name to its parsed options, plus allCategoryKey to one placeholder option
     * per category name.
     */
    public Map<String, List<PropertyOptions>> categoryOptionsMap = new HashMap<>();
    /**
     * Maps a category key to the options picked in it. A key is removed once its list empties, so
     * size() > 0 means something is picked.
     */
    public Map<String, List<PropertyOptions>> selectedOptionsMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_group);
        // initView must run first, because initData fills views and tabs that initView looks up.
        initView();
        initData();
    }

    /**
     * Holds each tab's search keyword and filtered list. They are saved when leaving a tab and
     * restored by loadCategoryOptions.
     */
    public HashMap<String, SearchState> savedSearchStates = new HashMap<>();
    /**
     * Posted from the text watcher. It reads the box when it runs, so only the latest text is
     * used.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            filterOptions(searchEdit.getText().toString());
        }
    };

    public final void showEmptyResult() {
        optionListView.setVisibility(View.GONE);
        findViewById(R.id.empty_result_lyt).setVisibility(View.VISIBLE);
    }

    public final void showOptionList() {
        optionListView.setVisibility(View.VISIBLE);
        findViewById(R.id.empty_result_lyt).setVisibility(View.GONE);
    }

    /**
     * Keeps the current category's options whose text contains the keyword, ignoring case. For
     * example, "xl" keeps "XL" and "2XL". A missing or empty list leaves the view unchanged.
     */
    public final void filterOptions(String keyword) {
        // This only logs; the method still goes on to the lookup below.
        if (StringUtils.isEmpty(currentCategoryId)) {
            LogUtils.info("SizeGroupActivity", "mCurCategoryId is empty");
        }

        List<PropertyOptions> options = categoryOptionsMap.get(currentCategoryId);
        if (options != null && options.size() != 0) {
            ArrayList<PropertyOptions> results = new ArrayList<>();
            for (PropertyOptions option : options) {
                if (StringUtils.contains(option.text.toLowerCase(), keyword.toLowerCase())) {
                    results.add(option);
                }
            }
            // Stored before the adapter update so that item clicks index into the filtered list.
            currentOptions = results;
            optionAdapter.updateItemList(results);
            if (currentOptions.size() == 0) {
                showEmptyResult();
            } else {
                showOptionList();
            }
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left alone.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final void initData() {
        String jsonString = getIntent().getStringExtra("options");
        categoryLabel = getIntent().getStringExtra("label");
        groupName = getIntent().getStringExtra("name");
        initTitleBar();
        // Each key becomes a category, and each element of its array is parsed into a
        // PropertyOptions.
        JSONObject optionsMap = JSON.parseObject(jsonString);
        Iterator<String> categories = optionsMap.keySet().iterator();
        List<PropertyOptions> allOptions = new ArrayList<>();
        while (categories.hasNext()) {
            String category = categories.next();
            List<PropertyOptions> options = new ArrayList<>();
            JSONArray jsonArray = optionsMap.getJSONArray(category);
            for (int i = 0; i < jsonArray.size(); i++) {
                options.add(JSON.parseObject(jsonArray.getString(i), PropertyOptions.class));
            }
            categoryOptionsMap.put(category, options);

            // Placeholder row holding only the category name. onCategoryItemClick recognises it
            // because its text is a key of categoryOptionsMap.
            PropertyOptions categoryItem = new PropertyOptions();
            categoryItem.text = category;
            allOptions.add(categoryItem);
        }
        // Put after the loop, so a category literally named "All" would be replaced by the list of
        // category names.
        categoryOptionsMap.put(allCategoryKey, allOptions);
        optionAdapter = new MultiVariationListAdapter(this);
        optionListView.setAdapter(optionAdapter);
        optionListView.setOnItemClickListener((parent, view, position, id) -> onCategoryItemClick(parent, view, position, id));
        // The screen opens on the All tab, which shows the category names.
        currentCategoryId = allCategoryKey;
        currentOptions = categoryOptionsMap.get(currentCategoryId);
        optionAdapter.updateItemList(currentOptions);
        // Recent picks are stored per user and per group name as comma-separated
        // "text_value_category" entries.
        String uids = PreferenceUtils.getString("addProduct" + UserUtils.getUserId(), groupName);
        if (!TextUtils.isEmpty(uids)) {
            final String[] data = uids.split(",");
            if (data != null && data.length > 0) {
                recentLayout.setVisibility(View.VISIBLE);
                for (String recent : data) {
                    String[] it = recent.split("_");
                    // Skips entries that do not split into exactly three parts on underscores,
                    // such as text that contains an underscore. Also skips entries whose category
                    // is not in this intent's options.
                    if (it.length == 3) {
                        if (categoryOptionsMap.get(it[2]) == null) {
                            continue;
                        }
                        PropertyOptions options = new PropertyOptions();
                        options.name = groupName;
                        options.text = it[0];
                        options.value = it[1];
                        View view = LayoutInflater.from(SizeGroupActivity.this).inflate(R.layout.item_variation_selected_button, null);
                        ((TextView) view.findViewById(R.id.tv_content)).setText(options.text);
                        view.setTag(options);
                        recentLayout.addView(view);
                        // Captures it and options so the click can find the live option in its
                        // category.
                        view.setOnClickListener(v -> onRecentItemClick(it, options, v));
                    }
                }
            } else {
                recentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A row whose text names a category opens it as a tab; any other row toggles its selection.
     * Both paths end by showing the full list of the current category.
     */
    private void onCategoryItemClick(AdapterView parent, View view, int position, long id) {
        PropertyOptions item = currentOptions.get(position);
        // Saves the old tab's search state and clears the box before currentCategoryId changes.
        saveSearchState();
        if (categoryOptionsMap.get(String.valueOf(item.text)) != null) {
            int position1 = -1;
            // Finds the tab of the category being left and resets every tagged tab to black with
            // its bar hidden.
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                if (tabContainer.getChildAt(i).getTag() != null) {
                    if (tabContainer.getChildAt(i).getTag().equals(currentCategoryId)) {
                        position1 = i;
                    }
                    ((TextView) tabContainer.getChildAt(i).findViewById(R.id.tv_tab_category)).
                            setTextColor(getResources().getColor(R.color.black));
                    tabContainer.getChildAt(i).findViewById(R.id.hint_bar).setVisibility(View.GONE);
                }
            }
            // Drops every view after the current tab so the tab row stays a path. For example,
            // tabs All | Tops viewed from All lose the split and Tops views before the new pair is
            // added.
            if (position1 != -1) {
                for (int i = tabContainer.getChildCount() - 1; i > position1; i--) {
                    tabContainer.removeViewAt(i);
                }
            }
            View splitView = LayoutInflater.from(this).inflate(R.layout.item_category_tab_split, null);
            tabContainer.addView(splitView);
            View textView = LayoutInflater.from(this).inflate(R.layout.item_category_tab_text, null);
            ((TextView) textView.findViewById(R.id.tv_tab_category)).setText(item.text);
            tabContainer.addView(textView);
            currentCategoryId = String.valueOf(item.text);
            textView.setTag(currentCategoryId);
            textView.setOnClickListener(v -> onTabItemClick(v));
            // Empties the rows before loadCategoryOptions sets the search box; that text change
            // schedules a fresh filter.
            optionAdapter.cleanItemList();
            loadCategoryOptions(currentCategoryId);
        } else {
            if (item.selected) {
                if (selectedOptionsMap.get(currentCategoryId) != null) {
                    // Removes the option from the list by PropertyOptions equality. The chip, by
                    // contrast, is found by matching both value and text.
                    selectedOptionsMap.get(currentCategoryId).remove(item);
                    for (int i = 0; i < selectedItemLayout.getChildCount(); i++) {
                        PropertyOptions cb = (PropertyOptions) selectedItemLayout.getChildAt(i).getTag();
                        if (cb != null && (TextUtils.equals(item.value, cb.value)) && TextUtils.equals(cb.text, item.text)) {
                            selectedItemLayout.removeViewAt(i);
                            break;
                        }
                    }
                    // An emptied category is removed so the size check below disables Save.
                    if (selectedOptionsMap.get(currentCategoryId).size() == 0) {
                        selectedOptionsMap.remove(currentCategoryId);
                    }
                }
                item.selected = false;
            } else {
                item.selected = true;
                if (selectedOptionsMap.get(currentCategoryId) == null) {
                    selectedOptionsMap.put(currentCategoryId, new ArrayList<>());
                }
                selectedOptionsMap.get(currentCategoryId).add(item);
                List<PropertyOptions> list = selectedOptionsMap.get(currentCategoryId);
                // A pick from the list keeps only the current category's picks. Other categories'
                // lists are dropped, and the chip row is rebuilt from this one list.
                selectedOptionsMap.clear();
                selectedOptionsMap.put(currentCategoryId, list);
                selectedItemLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    PropertyOptions options = list.get(i);
                    View view1 = LayoutInflater.from(this).inflate(R.layout.item_variation_selected_button, null);
                    ((TextView) view1.findViewById(R.id.tv_content)).setText(options.text);
                    view1.setTag(options);
                    selectedItemLayout.addView(view1);
                }
            }
            // Save and the chip row are shown only while at least one category holds picks.
            if (selectedOptionsMap.size() > 0) {
                saveAction.setEnabled(true);
                selectedLayout.setVisibility(View.VISIBLE);
            } else {
                saveAction.setEnabled(false);
                selectedLayout.setVisibility(View.GONE);
            }
        }
        // Shows the whole category again, replacing any list restored from a saved state. The
        // debounced search scheduled by the box changes above filters it afterwards.
        currentOptions = categoryOptionsMap.get(currentCategoryId);
        optionAdapter.updateItemList(currentOptions);
    }

    /**
     * it holds the text, value and category of a recent entry. The first unselected option in that
     * category matching both text and value gets picked.
     */
    private void onRecentItemClick(String[] it, PropertyOptions options, View v) {
        if (categoryOptionsMap != null && categoryOptionsMap.get(it[2]) != null) {
            for (PropertyOptions item : categoryOptionsMap.get(it[2])) {
                if (TextUtils.equals(item.text, options.text) && (TextUtils.equals(item.value, options.value)) && !item.selected) {
                    item.selected = true;
                    if (selectedOptionsMap.get(it[2]) == null) {
                        selectedOptionsMap.put(it[2], new ArrayList<>());
                    }
                    // Unlike list clicks, this adds to the entry's category without clearing picks
                    // in other categories.
                    selectedOptionsMap.get(it[2]).add(item);
                    optionAdapter.updateSelectedItemList(selectedOptionsMap);
                    optionAdapter.updateItemList(categoryOptionsMap.get(currentCategoryId));
                    saveAction.setEnabled(true);
                    View view1 = LayoutInflater.from(SizeGroupActivity.this).inflate(R.layout.item_variation_selected_button, null);
                    ((TextView) view1.findViewById(R.id.tv_content)).setText(item.text);
                    view1.setTag(item);
                    selectedItemLayout.addView(view1);
                    selectedLayout.setVisibility(View.VISIBLE);
                    // The recent row is hidden once one recent pick has been applied.
                    recentLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    public final void initTitleBar() {
        setStatusBarTranslucent();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setPadding(0, 0, 0, 0);
        saveAction = new TitleBarAction(getString(R.string.lazada_light_publish_save), this::onSaveClick);
        titleBar.addRightAction(saveAction);
        // Save starts disabled and is enabled once a pick makes selectedOptionsMap non-empty.
        saveAction.setEnabled(false);
    }

    public final void initView() {
        tabContainer = findViewById(R.id.tab_label);
        optionListView = findViewById(R.id.label_list);
        selectedLayout = findViewById(R.id.layout_selected);
        selectedItemLayout = findViewById(R.id.layout_selected_item);
        recentLayout = findViewById(R.id.layout_recent_item);
        searchBar = findViewById(R.id.category_search_bar);
        searchEdit = findViewById(R.id.category_search_edt);
        searchButton = findViewById(R.id.category_search_btn);

        // Handler on the main looper, used to debounce searches.
        uiHandler = new Handler(getMainLooper());
        View allTab = LayoutInflater.from(this).inflate(R.layout.item_category_tab_text, null);
        ((TextView) allTab.findViewById(R.id.tv_tab_category)).setText(getString(R.string.lazada_light_publish_all));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the pending search, so fast typing runs only one filter, 200 ms after
                // the last change.
                uiHandler.removeCallbacks(searchRunnable);
                uiHandler.postDelayed(searchRunnable, 200);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        // The All tab is the first child and is tagged with allCategoryKey, which switchTab and
        // the breadcrumb trimming match on.
        tabContainer.addView(allTab);
        allTab.setTag(allCategoryKey);
        allTab.setOnClickListener(v -> onAllTabClick(v));
    }

    private void onAllTabClick(View v) {
        switchTab(v);
    }

    private void onTabItemClick(View v) {
        switchTab(v);
    }

    /**
     * Does nothing while nothing is picked. Otherwise it returns new option objects carrying
     * groupName and updates the recent list.
     */
    private void onSaveClick(View view) {
        if (selectedOptionsMap.size() > 0) {
            Intent intent = new Intent();
            ArrayList<PropertyOptions> ary1 = new ArrayList<>();
            // Recent picks are kept as "text_value_category" entries, newest first, at most five
            String uids = PreferenceUtils.getString("addProduct" + UserUtils.getUserId(), groupName);
            Iterator<String> sets = selectedOptionsMap.keySet().iterator();
            while (sets.hasNext()) {
                String key = sets.next();
                List<PropertyOptions> options = selectedOptionsMap.get(key);
                for (int i = 0; i < options.size(); i++) {
                    // Builds a new object from only value and text, then adds the group name.
                    PropertyOptions ary = new PropertyOptions(options.get(i).value, options.get(i).text);
                    ary.name = groupName;
                    ary1.add(ary);
                    // A pick already present as a "text_value" substring is not added again. New
                    // picks go to the front; for example, "M_2_Tops" plus a Tops pick L with value
                    // 3 gives "L_3_Tops,M_2_Tops".
                    boolean nameExist = uids.contains(options.get(i).text + "_" + options.get(i).value);
                    if (!nameExist) {
                        uids = options.get(i).text + "_" + options.get(i).value + "_" + key + "," + uids;
                    }
                }
            }
            if (uids.startsWith(",")) {
                uids = uids.substring(1);
            }
            if (!TextUtils.isEmpty(uids)) {
                String[] text = uids.split(",");
                // Keeps the first five entries. With seven, text[0] to text[4] are joined back and
                // the two oldest are dropped.
                if (text.length > 5) {
                    uids = text[0];
                    for (int i = 1; i < 5; i++) {
                        uids += "," + text[i];
                    }
                }
                PreferenceUtils.putString("addProduct" + UserUtils.getUserId(), groupName, uids);
            }
            // result carries the picks, and label returns the label received in the intent.
            intent.putExtra("result", ary1);
            intent.putExtra("label", categoryLabel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Ignores taps on untagged views and on the tab already shown. Otherwise it saves the old
     * tab's search, highlights v, and restores v's category list and keyword.
     */
    public final void switchTab(View v) {
        if (v.getTag() != null && !v.getTag().equals(currentCategoryId)) {
            saveSearchState();
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                if (tabContainer.getChildAt(i).getTag() != null) {
                    View item = tabContainer.getChildAt(i);
                    item.findViewById(R.id.hint_bar).setVisibility(View.GONE);
                    ((TextView) item.findViewById(R.id.tv_tab_category)).
                            setTextColor(getResources().getColor(R.color.black));
                }
            }
            v.findViewById(R.id.hint_bar).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tv_tab_category)).
                    setTextColor(getResources().getColor(R.color.qn_00bfc6));
            currentCategoryId = (String) v.getTag();
            loadCategoryOptions(currentCategoryId);
            // The adapter is given all current picks, then the list to show.
            optionAdapter.updateSelectedItemList(selectedOptionsMap);
            optionAdapter.updateItemList(currentOptions);
        }
    }

    /**
     * Ignores an empty category. Otherwise it restores the tab's saved list and keyword, or its
     * full list with an empty box; either text change schedules a debounced filter.
     */
    public final void loadCategoryOptions(String category) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        if (savedSearchStates.containsKey(category)) {
            currentOptions = savedSearchStates.get(category).getOptions();
            searchEdit.setText(savedSearchStates.get(category).getKeyword());
        } else {
            currentOptions = categoryOptionsMap.get(category);
            searchEdit.setText("");
        }
    }

    /**
     * Saves under the category that is still current, so callers must run it before changing
     * currentCategoryId. Clearing the box also schedules a debounced filter.
     */
    public final void saveSearchState() {
        SearchState searchState = new SearchState(searchEdit.getText().toString(), currentOptions);
        savedSearchStates.put(currentCategoryId, searchState);
        searchEdit.setText("");
    }
}
