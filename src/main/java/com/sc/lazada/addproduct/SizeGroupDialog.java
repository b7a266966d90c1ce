/*
 * Shows a dialog for picking size options grouped into categories, with a breadcrumb row of tabs,
 * a searchable option list, chips for the current picks and an inline field for custom options.
 * setData or setDataWithLimit fills the category and selection maps; installing the content view
 * then wires the views and merges the initial picks into the option lists. Clicking a list item
 * whose text is itself a category key opens that category as a new tab, while any other item
 * toggles its selection, and a new pick keeps only the current category's picks. Each category
 * remembers its last search query and shown list when the user leaves it, and typing in the search
 * box refilters the current category after a 200 ms pause. buildResult returns the label with
 * every picked option and prepends new picks to a short per-country history kept in
 * PreferenceStore.
 */
package com.sc.lazada.addproduct;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import sdk.lib.app.base.framework.helper.storage.PreferenceStore;

import locale.LocaleInfo;

import com.global.seller.center.middleware.kit.utils.ScreenUtil;
import com.global.seller.center.middleware.kit.utils.StringUtil;
import com.global.seller.center.middleware.log.Logger;
import com.google.android.flexbox.FlexboxLayout;
import com.sc.lazada.addproduct.adapter.MultiVariationListAdapter;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.view.ScrollViewWithMaxHeight;
import com.sc.lazada.addproduct.view.variation.VariationViewHelper;

import state.SearchState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import text.SimpleTextWatcher;
import com.global.seller.center.globalui.toast.ToastUtil;

/**
 * Dialog whose result pairs the property label with the chosen options; the generic type fixes
 * what buildResult must return.
 */
public class SizeGroupDialog extends BaseSelectDialog<Pair<String, List<PropertyOptions>>> {
    /**
     * Log tag used by filterOptions.
     */
    public static final String TAG = "SizeGroupActivity";
    /**
     * Matches square brackets, braces, single and double quotes, colons, commas, and newline,
     * carriage return and tab characters; the input filter in initViews deletes every match from
     * typed or pasted text.
     */
    public static final String INVALID_CHARS_REGEX = "[\\[\\]{}'\":,]|\\n|\\r|\\t";
    /**
     * Key of the top-level list in optionsByCategory and tag of the first tab; switchTab hides the
     * add-custom row while this category is shown, and the add-as-custom link is never offered
     * here.
     */
    public static final String ALL_CATEGORY = "All";

    public LinearLayout tabLayout;
    public ListView labelList;

    public LinearLayout addLayout;
    public ImageView addIcon;
    public TextView addText;
    public EditText addInput;
    public TextView addDoneView;
    public FlexboxLayout selectedFlexBox;
    public ScrollViewWithMaxHeight optionsContainer;
    public EditText searchEdit;

    public TextView emptyResultView;
    /**
     * Name of the category whose list is shown; it is both a key of optionsByCategory and the tag
     * of the matching tab.
     */
    public String currentCategory;
    public String label;
    public String propertyName;
    /**
     * The list the adapter shows, which is a filtered copy while a search is active;
     * onLabelItemClick indexes it by click position, so it must stay in step with the adapter.
     */
    public List<PropertyOptions> currentOptions;
    public MultiVariationListAdapter adapter;
    public Handler handler;
    public SizeGroupDialog(@NonNull Context context) {
        super(context);
    }
    /**
     * Options per category; setupAdapter and addCustomOption add to these lists in place.
     */
    public final Map<String, List<PropertyOptions>> optionsByCategory = new HashMap<>();
    /**
     * Picks per category; after a new pick through toggleSelection only the current category
     * remains here, and a category is dropped once its list empties.
     */
    public final Map<String, List<PropertyOptions>> selectedByCategory = new HashMap<>();
    /**
     * Cap on total picks; zero or below means no cap, as isSelectLimitReached checks.
     */
    public int maxSelectCount = -1;

    /**
     * Last query and shown list per category, written by saveCurrentState and read back by
     * loadCategory when a tab or subcategory is opened.
     */
    public HashMap<String, SearchState<String, List<PropertyOptions>>> savedStates = new HashMap<>();

    /**
     * True while the custom-option input and done button are showing; onClick uses it to decide
     * whether the add icon opens or cancels that input.
     */
    public boolean isAddingCustom = false;
    @Override
    public int getLayoutId() {
        return R.layout.dialog_product_size_select;
    }

    @Override
    public int getDialogWidth() {
        // Three quarters of the screen width, cast down to an int; e.g. 810 px on a 1080 px wide
        // screen.
        return (int) (ScreenUtil.getScreenWidth() * 0.75);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // The base class installs the layout first, so the findViewById calls in initViews see the
        // views; setupAdapter then reads the maps filled by setData, so data must be set before
        // this runs.
        super.setContentView(view);
        initViews();
        setupAdapter();
    }

    @Override
    public ViewGroup buildTitleView() {
        ViewGroup titleView = super.buildTitleView();
        ((TextView) titleView.findViewById(R.id.tv_title)).setText(label);
        return titleView;
    }

    @Override
    public int getTitleResId() {
        return R.string.add_product_select_size;
    }

    @Override
    public Pair<String, List<PropertyOptions>> buildResult() {
        // Flattens every category's picks into one list, stamping each option with propertyName
        // and with its category as origin.
        List<PropertyOptions> options = new ArrayList<>();
        if (selectedByCategory.size() > 0) {
            // History stored per country under propertyName: comma-separated entries of
            // text_value_category, newest first.
            String str = PreferenceStore.getValue("addProduct" + LocaleInfo.getCountryCode(), propertyName);
            for (Iterator<String> it = selectedByCategory.keySet().iterator(); it.hasNext(); ) {
                String curkey = it.next();
                List<PropertyOptions> list = selectedByCategory.get(curkey);
                for (int i = 0; i < list.size(); i++) {
                    PropertyOptions propertyOptions = list.get(i);
                    propertyOptions.name = propertyName;
                    propertyOptions.origin = curkey;
                    options.add(propertyOptions);
                    // The check is a substring match on text_value, so an entry already in the
                    // history is not added again; new entries are prepended. Example: history
                    // "M_2_EU" and a new pick S with value 1 in category EU gives "S_1_EU,M_2_EU".
                    if (!str.contains(list.get(i).text + "_" + list.get(i).value)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(list.get(i).text);
                        sb.append("_");
                        sb.append(list.get(i).value);
                        sb.append("_");
                        sb.append(curkey);
                        sb.append(",");
                        sb.append(str);
                        str = sb.toString();
                    }
                }
            }
            // A leading comma would make split yield an empty first entry that takes one of the
            // five slots.
            if (str.startsWith(",")) {
                str = str.substring(1);
            }
            if (!TextUtils.isEmpty(str)) {
                String[] split = str.split(",");
                // Keeps only the first five entries, which are the newest. Example: one new pick
                // prepended to five stored entries gives six pieces, and the oldest is dropped.
                // split discards trailing empty strings, so a trailing comma does not count as an
                // entry.
                if (split.length > 5) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(split[0]);
                    for (int j = 1; j < 5; j++) {
                        sb2.append(",");
                        sb2.append(split[j]);
                    }
                    str = sb2.toString();
                }
                // Written only when there are picks and the string is non-empty; with no picks the
                // stored history is left untouched.
                PreferenceStore.putValue("addProduct" + LocaleInfo.getCountryCode(), propertyName, str);
            }
        }
        // The options are the same instances held in the maps, so the name and origin set above
        // are visible there too.
        return new Pair<>(label, options);
    }

    public void setData(PropertyMember propertyMember,
                        Map<String, List<PropertyOptions>> allOptions,
                        Map<String, List<PropertyOptions>> initSelectedOptions) {
        // A limit of -1 means no cap on picks.
        setDataWithLimit(propertyMember, allOptions, initSelectedOptions, -1);
    }
    public void setDataWithLimit(PropertyMember propertyMember,
                        Map<String, List<PropertyOptions>> allOptions,
                        Map<String, List<PropertyOptions>> initSelectedOptions,
                        int limit) {
        // The maps are shallow copies: the lists inside are the caller's own lists, so later
        // additions and selected flags change them as well.
        this.maxSelectCount = limit;
        label = propertyMember.label;
        propertyName = propertyMember.name;
        optionsByCategory.clear();
        optionsByCategory.putAll(allOptions);
        selectedByCategory.clear();
        selectedByCategory.putAll(initSelectedOptions);
    }

    public final void initViews() {
        tabLayout = findViewById(R.id.tab_label);
        labelList = findViewById(R.id.label_list);
        emptyResultView = findViewById(R.id.tv_empty_result);

        ViewCompat.setNestedScrollingEnabled(labelList, true);
        searchEdit = findViewById(R.id.category_search_edt);
        // Main-looper handler that runs the debounced search.
        handler = new Handler(Looper.getMainLooper());
        //添加默认的"全部"标签
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_category_tab_text, null);
        ((TextView) tabView.findViewById(R.id.tv_tab_category)).
                setText(getContext().getString(R.string.lazada_light_publish_all));

        optionsContainer = findViewById(R.id.dialog_options_select_container);
        selectedFlexBox = findViewById(R.id.dialog_options_select_flex_box);
        addIcon = findViewById(R.id.dialog_options_select_add);
        addLayout = findViewById(R.id.dialog_options_select_add_layout);
        addText = findViewById(R.id.dialog_options_select_add_text);
        addInput = findViewById(R.id.dialog_options_select_add_input);
        addDoneView = findViewById(R.id.dialog_options_select_add_done);

        // The add icon, add text and done button share this dialog's onClick, which tells them
        // apart by id and by view.
        addIcon.setOnClickListener(this);
        addText.setOnClickListener(this);
        addDoneView.setOnClickListener(this);
        addInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes only Enter key events, so hardware Enter is swallowed instead of
                // running the field's default action; soft-keyboard editor actions arrive with a
                // null event and fall through.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        addInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The done button is grey while the input is empty and blue once it has text.
                addDoneView.setTextColor(getContext().getResources().getColor(
                        TextUtils.isEmpty(editable.toString())
                                ? R.color.color_cbced5 : R.color.variation_blue));
            }
        });
        // 1 is InputType.TYPE_CLASS_TEXT, plain text.
        addInput.setInputType(1);


        InputFilter invalidCharsFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                String input = src.toString();
                // Drops every matching character from the inserted text and returns the rest; e.g.
                // pasting "S,M:L" inserts "SML". Removing commas also keeps custom option text
                // from splitting the comma-separated history written by buildResult.
                input = input.replaceAll(INVALID_CHARS_REGEX, "");
                return input;
            }
        };
        // Add invalidCharsFilter to addInput
        InputFilter[] currentFiltersAdd = addInput.getFilters();
        // Appends the filter after any filters already on the field instead of replacing them.
        InputFilter[] newFiltersAdd = new InputFilter[currentFiltersAdd.length + 1];
        if (currentFiltersAdd.length > 0) {
            System.arraycopy(currentFiltersAdd, 0, newFiltersAdd, 0, currentFiltersAdd.length);
        }
        newFiltersAdd[newFiltersAdd.length - 1] = invalidCharsFilter;
        addInput.setFilters(newFiltersAdd);

        // Add invalidCharsFilter to searchEdit
        InputFilter[] currentFiltersSearch = searchEdit.getFilters();
        // Same append for the search box, so queries are cleaned the same way.
        InputFilter[] newFiltersSearch = new InputFilter[currentFiltersSearch.length + 1];
        if (currentFiltersSearch.length > 0) {
            System.arraycopy(currentFiltersSearch, 0, newFiltersSearch, 0, currentFiltersSearch.length);
        }
        newFiltersSearch[newFiltersSearch.length - 1] = invalidCharsFilter;
        searchEdit.setFilters(newFiltersSearch);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Debounce: each change cancels the pending search and reschedules it 200 ms
                // later, so only the last change in a burst runs filterOptions. The setText calls
                // in saveCurrentState and loadCategory pass through here too and schedule a
                // search.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 200L);
            }
        });

        // The All tab is the first child of tabLayout; onLabelItemClick truncates later tabs
        // relative to the current one.
        tabLayout.addView(tabView);
        // The tag is what switchTab reads as the category; untagged separator views are skipped
        // there.
        tabView.setTag(ALL_CATEGORY);
        tabView.setOnClickListener(this::onTabClick);
    }

    private void setupAdapter() {
        //需要把 选中项更新到当前的优选
        if (!selectedByCategory.isEmpty()) {
            // Merges each initial pick into its category's option list: a pick not found there by
            // equals is appended, and a pick already listed marks the listed copy as selected so
            // it shows checked.
            for (String name : selectedByCategory.keySet()) {
                // Creates and stores an empty list if the category has no options yet.
                List<PropertyOptions> cur = getOrCreateOptions(optionsByCategory, name);
                List<PropertyOptions> selectedList = getOrCreateOptions(selectedByCategory, name);
                if (!selectedList.isEmpty()) {
                    for (PropertyOptions propertyOptions : selectedList) {
                        if (!cur.contains(propertyOptions)) {
                            cur.add(propertyOptions);
                        } else {
                            cur.get(cur.indexOf(propertyOptions)).selected = true;
                        }
                    }
                }
            }
        }

        adapter = new MultiVariationListAdapter(getContext());
        labelList.setAdapter(adapter);
        labelList.setOnItemClickListener((parent, view, position, id) -> {
            onLabelItemClick(parent, view, position, id);
        });
        // Always starts on All; the list is null if the maps from setData had no All entry.
        currentCategory = ALL_CATEGORY;
        currentOptions = optionsByCategory.get(ALL_CATEGORY);
        adapter.updateSelectedItemList(selectedByCategory);
        adapter.updateItemList(currentOptions);


        // Builds the chips for the initial picks and shows or hides their container.
        refreshSelectedChips();
    }

    private void showResultList(){
        labelList.setVisibility(View.VISIBLE);
        // Outside All the add-custom row comes back with the list; in All it is left as it was.
        if (!TextUtils.equals(currentCategory, ALL_CATEGORY)) {
            addLayout.setVisibility(View.VISIBLE);
        }
        emptyResultView.setVisibility(View.GONE);
    }

    public final void filterOptions(String query) {
        // Only logs; filtering continues with whatever list that category maps to.
        if (StringUtil.isEmpty(currentCategory)) {
            Logger.log(TAG, "mCurCategoryId is empty");
        }

        // Always filters the category's full list, not the one shown, so both narrowing and
        // widening a query work. A missing or empty category list leaves the display unchanged.
        List<PropertyOptions> options = optionsByCategory.get(currentCategory);
        if (options != null && options.size() != 0) {
            ArrayList<PropertyOptions> filteredOptions = new ArrayList<>();
            for (PropertyOptions option : options) {
                // Both sides are lowercased, so "xl" and "XL" compare alike.
                if (StringUtil.contains(option.text.toLowerCase(), query.toLowerCase())) {
                    filteredOptions.add(option);
                }
            }
            currentOptions = filteredOptions;
            adapter.updateItemList(filteredOptions);

            // With no match the list and add row are hidden and the no-result hint, possibly with
            // an add-as-custom link, is shown.
            if (currentOptions.size() == 0) {
                showEmptyResult();
                showNoResultHint();
            }else{
                showResultList();
            }
        }
    }

    /**
     * Returns the category's list, first storing a new empty one if absent, so callers can add to
     * it and have the change kept in the map.
     */
    public static List<PropertyOptions> getOrCreateOptions(Map<String, List<PropertyOptions>> map, String category) {
        List<PropertyOptions> res = map.get(category);
        if (res == null) {
            res = new ArrayList<>();
            map.put(category, res);
        }
        return res;
    }

    private void toggleSelection(PropertyOptions propertyOptions) {
        // The cap is checked only when picking; removing a pick always goes through. Example: with
        // maxSelectCount 3 and three picks in category A, picking in category B returns here, even
        // though that pick would have cleared A.
        if (!propertyOptions.selected && (isSelectLimitReached())) {
            return;
        }
        if (propertyOptions.selected) {
            // Removes the option from every category by equals and drops a category once its list
            // empties; the iterator's remove avoids a ConcurrentModificationException while
            // walking the values.
            for (Iterator<List<PropertyOptions>> it = selectedByCategory.values().iterator(); it.hasNext(); ) {
                List<PropertyOptions> selectedList = it.next();
                if (selectedList != null && selectedList.remove(propertyOptions) && selectedList.isEmpty()) {
                    it.remove();
                }
            }
            propertyOptions.selected = false;
        } else {
            propertyOptions.selected = true;
            if (selectedByCategory.get(currentCategory) == null) {
                List<PropertyOptions> list2 = new ArrayList<>();
                selectedByCategory.put(currentCategory, list2);
            }
            // Adds the pick, then rebuilds the map with only the current category, so picks from
            // other categories are discarded.
            selectedByCategory.get(currentCategory).add(propertyOptions);
            List<PropertyOptions> keepSelectedOption = selectedByCategory.get(currentCategory);
            selectedByCategory.clear();
            selectedByCategory.put(currentCategory, keepSelectedOption);
            // 遍历optionsByCategory中所有选项，取消非当前分类选项的选中
            for (Map.Entry<String, List<PropertyOptions>> entry : optionsByCategory.entrySet()) {
                String category = entry.getKey();
                List<PropertyOptions> categoryOptions = entry.getValue();
                if (!category.equals(currentCategory)) {
                    for (PropertyOptions option : categoryOptions) {
                        option.selected = false;
                    }
                }
            }
        }
        // Chips are rebuilt on every toggle, in either direction.
        refreshSelectedChips();
    }

    //上限检测
    private boolean isSelectLimitReached() {
        // Zero or negative means unlimited.
        if (maxSelectCount <= 0) {
            return false;
        }
        int totalSelectCount = 0;
        for (String key : selectedByCategory.keySet()) {
            List<PropertyOptions> propertyOptionsList = selectedByCategory.get(key);
            if (propertyOptionsList != null) {
                totalSelectCount += propertyOptionsList.size();
            }
        }
        // Counts picks across all categories; the cap counts as reached once the total equals it,
        // e.g. 3 picks with a cap of 3 blocks a fourth.
        return totalSelectCount >= maxSelectCount;
    }

    private void showEmptyResult() {
        // Hides both the list and the add row, leaving only the empty-result text.
        labelList.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.VISIBLE);
    }

    public final void showNoResultHint() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getContext()
                .getString(R.string.global_products_noresultfound));
        // The query is read from the search box rather than passed in.
        String query = null;
        if (searchEdit != null && searchEdit.getText() != null) {
            query = searchEdit.getText().toString().trim();
        }

        if (!TextUtils.equals(ALL_CATEGORY, currentCategory)) {
            // The add-as-custom link is offered only outside All and only for a trimmed query of 1
            // to 20 characters.
            if (!TextUtils.isEmpty(query) && query.length() <= 20) {
                int start = builder.length();
                ClickableSpan addSpan = new ClickableSpan() {
                    public void onClick(@NonNull View widget) {
                        String text = null;
                        if (searchEdit != null && searchEdit.getText() != null) {
                            text = searchEdit.getText().toString().trim();
                            // Clearing the box also schedules the debounced search again through
                            // the text watcher.
                            searchEdit.getText().clear();
                        }

                        if (!TextUtils.isEmpty(text)) {
                            // A duplicate just makes addCustomOption return false here; unlike the
                            // done button, no toast is shown.
                            addCustomOption(text);
                        }

                    }

                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link text free of an underline.
                        ds.setUnderlineText(false);
                    }
                };
                builder.append(getContext().getString(R.string.global_products_addascustomvariant));
                // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE; the span covers only the appended link
                // text, not the no-result message before it.
                builder.setSpan(addSpan, start, builder.length(), 17);
            }
        }
        emptyResultView.setText(builder);
        // LinkMovementMethod is what lets the TextView route taps to the ClickableSpan.
        emptyResultView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setAddMode(boolean adding) {
        addInput.setVisibility(adding ? View.VISIBLE : View.GONE);
        addDoneView.setVisibility(adding ? View.VISIBLE : View.GONE);
        addText.setVisibility(adding ? View.GONE : View.VISIBLE);
        addIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                adding ? R.drawable.ic_variation_remove
                        : R.drawable.ic_variation_add));
        // Any half-typed text is discarded on each switch, in or out.
        addInput.getText().clear();
        isAddingCustom = adding;
    }

    /******************************* Interactive Listener *****************************/

    public final void onLabelItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the list currently shown by the adapter, which is filtered while a search is
        // active.
        PropertyOptions cur = currentOptions.get(position);
        //如果选项被disable则不执行操作
        if (cur.disabled) {
            return;
        }

        // Saves this category's query and shown list and clears the search box before anything
        // changes, so returning to this tab restores them.
        saveCurrentState();

        // An item whose text is itself a category key is a subcategory and opens a new tab; any
        // other item is an option and toggles.
        List<PropertyOptions> options = optionsByCategory.get(String.valueOf(cur.text));
        if (options != null) { //存在子标签
            int position2 = -1;
            //恢复所有标签颜色至原色
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                // Only tagged children are category tabs; separators have no tag.
                if (tabLayout.getChildAt(i).getTag() != null) {
                    if (tabLayout.getChildAt(i).getTag().equals(currentCategory)) {
                        position2 = i;
                    }
                    View tabText = tabLayout.getChildAt(i).findViewById(R.id.tv_tab_category);
                    ((TextView) tabText).setTextColor(getContext().getResources().getColor(R.color.black));
                    tabLayout.getChildAt(i).findViewById(R.id.hint_bar).setVisibility(View.GONE);
                }
            }
            // Drops every tab after the current one, then a separator and the new tab are
            // appended. Example: tabs All, sep, A, sep, B with A current at index 2 removes
            // indices 4 and 3, leaving All, sep, A before the new pair.
            if (position2 != -1) {
                for (int i = tabLayout.getChildCount() - 1; i > position2; i--) {
                    tabLayout.removeViewAt(i);
                }
            }
            View tabItem = LayoutInflater.from(getContext()).inflate(R.layout.item_category_tab_split, null);
            tabLayout.addView(tabItem);
            tabItem = LayoutInflater.from(getContext()).inflate(R.layout.item_category_tab_text, null);
            ((TextView) tabItem.findViewById(R.id.tv_tab_category)).setText(cur.text);
            tabLayout.addView(tabItem);
            currentCategory = String.valueOf(cur.text);
            tabItem.setTag(currentCategory);
            // The new tab goes through switchTab like the All tab.
            tabItem.setOnClickListener(this::onAllTabClick);
            adapter.cleanItemList();
            // Restores the subcategory's saved query if it was visited before, or clears the
            // query.
            loadCategory(currentCategory);
            addLayout.setVisibility(View.VISIBLE);
        } else {
            toggleSelection(cur);
        }

        // Shows the category's full list, replacing any restored or filtered list set above; a
        // search scheduled by the cleared or restored query may refilter it 200 ms later.
        currentOptions = optionsByCategory.get(currentCategory);
        adapter.updateItemList(currentOptions);
        // The chip container follows whether anything is picked.
        optionsContainer.setVisibility(selectedByCategory.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void onAllTabClick(View view) {
        switchTab(view);
    }

    public final void onTabClick(View view) {
        switchTab(view);
    }

    public final void onSelectedChipClick(PropertyOptions propertyOptions, View view) {
        // Chips belong to picked options; a chip for an option already unpicked is ignored.
        if (!propertyOptions.selected) {
            return;
        }
        toggleSelection(propertyOptions);
        // Resets to the category's full list, creating an empty one if the category has none.
        currentOptions = getOrCreateOptions(optionsByCategory, currentCategory);
        adapter.updateItemList(currentOptions);
        optionsContainer.setVisibility(selectedByCategory.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void switchTab(View view) {
        // Tabs without a tag and the tab already shown are ignored.
        if (view.getTag() == null || view.getTag().equals(currentCategory)) {
            return;
        }

        // Saves the tab being left before its category is replaced.
        saveCurrentState();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (tabLayout.getChildAt(i).getTag() != null) {
                View child = tabLayout.getChildAt(i);
                child.findViewById(R.id.hint_bar).setVisibility(View.GONE);
                child = child.findViewById(R.id.tv_tab_category);
                ((TextView) child).setTextColor(getContext().getResources().getColor(R.color.black));
            }
        }

        // Highlights the chosen tab after every tab was reset to black with its bar hidden.
        View target = view.findViewById(R.id.hint_bar);
        target.setVisibility(View.VISIBLE);
        target = view.findViewById(R.id.tv_tab_category);
        ((TextView) target).setTextColor(getContext().getResources().getColor(R.color.color_theme_light));
        currentCategory = (String) view.getTag();
        // Leaves custom-add mode so the input never carries over between categories.
        setAddMode(false);
        if (TextUtils.equals(ALL_CATEGORY, currentCategory)) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }

        // Restores the saved query and list for the target category, or its full list with an
        // empty query.
        loadCategory(currentCategory);
        adapter.updateSelectedItemList(selectedByCategory);
        adapter.updateItemList(currentOptions);
    }

    public final void refreshSelectedChips() {
        // Rebuilds every chip from scratch, in map iteration order, each wired to unpick its
        // option on click.
        optionsContainer.setVisibility(selectedByCategory.size() == 0 ? View.GONE : View.VISIBLE);
        selectedFlexBox.removeAllViews();
        Set<String> keys = selectedByCategory.keySet();
        if (!keys.isEmpty()) {
            for (String key : keys) {
                List<PropertyOptions> selectedList = selectedByCategory.get(key);
                if (selectedList != null && !selectedList.isEmpty()) {
                    for (PropertyOptions option : selectedList) {
                        selectedFlexBox.addView(VariationViewHelper.createSelectedOptionView(getContext(),
                                selectedFlexBox, option, view -> onSelectedChipClick(option, view)));
                    }
                }
            }
        }
    }

    private boolean addCustomOption(String customOptionText) {
        //如果已选中的选项中有相同的name,直接return
        List<PropertyOptions> selectedList = getOrCreateOptions(selectedByCategory, currentCategory);
        // Duplicates are checked by exact, case-sensitive text against the current category's
        // picks only; an unpicked option with the same text can still be added again.
        if (!TextUtils.isEmpty(customOptionText) && !selectedList.isEmpty()) {
            for (PropertyOptions selectOption : selectedList) {
                if (selectOption.text.equals(customOptionText)) {
                    return false;
                }
            }
        }
        List<PropertyOptions> categoryOptions = getOrCreateOptions(optionsByCategory, currentCategory);
        // The new value is computed from the category list before the new option joins it.
        PropertyOptions customOption = VariationViewHelper.createCustomOption(customOptionText,
                VariationViewHelper.nextCustomValue(optionsByCategory.get(currentCategory)));
        // The option is both picked and added to the category's list, so it shows in the list and
        // as a chip.
        selectedList.add(customOption);
        categoryOptions.add(customOption);

        // While a search is active the filtered list is left in place, so the new option appears
        // there only once the query matches it or is cleared.
        if (searchEdit == null || searchEdit.getText() == null || TextUtils.isEmpty(searchEdit.getText().toString())) {
            currentOptions = categoryOptions;
            adapter.updateItemList(categoryOptions);
        }
        refreshSelectedChips();
        return true;
    }

    public void deselectOption(PropertyOptions propertyOptions) {
        propertyOptions.selected = false;
        // Only the current category's picks are touched, and the chips are not rebuilt here.
        List<PropertyOptions> selectedList = selectedByCategory.get(currentCategory);
        if (selectedList != null) {
            selectedList.remove(propertyOptions);
        }

        adapter.updateItemList(currentOptions);
    }

    public final void loadCategory(String category) {
        // Empty category names are ignored, leaving the current list as it was.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        if (savedStates.containsKey(category)) {
            SearchState<String, List<PropertyOptions>> state
                    = savedStates.get(category);
            currentOptions = state.getOptions();
            // Setting the query text fires the search watcher, so the restored list is refiltered
            // from the category's full list 200 ms later.
            searchEdit.setText(state.getQuery());
        } else {
            currentOptions = optionsByCategory.get(category);
            // No saved state: the full list with an empty query.
            searchEdit.setText("");
        }
    }

    public final void saveCurrentState() {
        SearchState<String, List<PropertyOptions>> state
                = new SearchState<>(searchEdit.getText().toString(), currentOptions);
        // One saved state per category; a later save overwrites it.
        savedStates.put(currentCategory, state);
        // Clearing the box also schedules a search, which runs against whichever category is
        // current 200 ms later.
        searchEdit.setText("");
    }

    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper after the debounce delay.
            filterOptions(searchEdit.getText().toString());
        }
    };

    /********************************** View ***********************************/
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The add icon doubles as a cancel button while the custom input is open.
        if (id == R.id.dialog_options_select_add && this.isAddingCustom) {
            setAddMode(false);
            return;
        }

        // Either the add icon or the add text opens the custom input; clicks on them while already
        // adding fall through to the base handler.
        if (id == R.id.dialog_options_select_add || R.id.dialog_options_select_add_text == id) {
            if (!this.isAddingCustom) {
                setAddMode(true);
                return;
            }
        } else if (this.addDoneView == view && !TextUtils.isEmpty(this.addInput.getText().toString())) {
            String option = this.addInput.getText().toString().trim();
            this.addInput.getText().clear();
            // A successful add closes the input; a duplicate keeps it open but emptied and shows a
            // toast.
            if (this.addCustomOption(option)) {
                setAddMode(false);
                return;
            } else {
                ToastUtil.show(this.getContext(), this.getContext().getString(R.string.global_addproduct_variant_already_exist));
                return;
            }
        }
        // Every click not handled above goes to the base class.
        super.onClick(view);
    }


}
