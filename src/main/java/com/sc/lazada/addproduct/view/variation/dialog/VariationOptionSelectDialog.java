/*
 * Dialog for picking the options of one product variation property. It shows a search box, the
 * list of all options, a strip of chips for the chosen ones and, if the property allows, a way to
 * add custom entries. setData must run before the dialog is created, because onCreate builds the
 * views and loadInitialOptions then reads property and selectedOptions. toggleOption, removeOption
 * and addCustomOption keep three things in step: each option's selected flag, the selectedOptions
 * list, and the chips in flexBox, whose tags hold their options. User taps are recorded in
 * pendingOptions so that dismiss can undo them, while callConfirm hands selectedOptions to the
 * listener and keeps them.
 */
package com.sc.lazada.addproduct.view.variation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.kit.utils.NumberUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.view.ScrollViewWithMaxHeight;

import java.util.ArrayList;
import java.util.List;

import cv.SimpleTextWatcher;
import com.global.seller.center.globalui.toast.ToastUtil;

public class VariationOptionSelectDialog extends BaseSelectDialog {
    /**
     * Set by setData and changed in place, so the caller's list sees every add and remove.
     * loadInitialOptions replaces null with a new list.
     */
    public List<PropertyOptions> selectedOptions = null; // 已经选中的

    public PropertyMember property;

    public EditText searchInput; // 选项的搜索框

    public RecyclerView recyclerView;

    public VariationOptionAdapter adapter;

    /**
     * Built by loadInitialOptions from the property's dataSource plus any selected options not
     * found there. Custom options are appended later.
     */
    public List<PropertyOptions> allOptions = new ArrayList<>();  // 所有 选项

    /**
     * Search results bound to the adapter while a query is typed. The same list is cleared and
     * refilled on each change.
     */
    public ArrayList<PropertyOptions> filteredOptions = new ArrayList<>();

    public VariationOptionSelectListener listener;

    /**
     * Zero or less means no limit beyond the number of options; see getMaxSelectCount.
     */
    public int maxCount; // 最大可选数量

    public ScrollViewWithMaxHeight container; // 选中选项列表容器

    public FlexboxLayout flexBox; // 选中选项列表

    public LinearLayout addLayout; // 添加自定义选项

    public ImageView addIcon;

    public TextView addText;

    public EditText addInput;

    public TextView addDone;

    /**
     * True while the custom input row is open, and changed only through setAddMode.
     */
    public boolean adding;

    public TextView emptyText;

    /**
     * Options toggled or added by user taps since the last confirm. dismiss toggles each one again,
     * newest first, to undo it, and confirm clears the list first so the choices persist.
     */
    public List<PropertyOptions> pendingOptions = new ArrayList<>();

    public VariationOptionSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_options_select;
    }

    @Override
    public int getDialogHeight() {
        // Three quarters of the screen height, so 2000 px gives 1500.
        return (int) (DimenUtils.getScreenHeight() * 0.75);
    }

    /**
     * 返回选项中最小的 value，不大于 0
     */
    public static long minOptionValue(List<PropertyOptions> options) {
        // Starting at 0 caps the result at 0: values 5, -2 and -7 give -7, and values 3 and 8 give
        // 0. Text that fails to parse counts as 0 through the default.
        long min = 0;
        if (options != null && !options.isEmpty()) {
            for (PropertyOptions option : options) {
                min = Math.min(NumberUtils.parseLong(option.value, 0L), min);
            }
        }

        return min;
    }

    /**
     * Custom options get a value below every existing one: a smallest value of -3 gives -4, and
     * only positive values give -1.
     */
    public final long nextOptionValue() {
        return minOptionValue(allOptions) - 1;
    }

    /**
     * With no options loaded, maxCount is returned as it is. Otherwise a positive maxCount is
     * capped by the option count, so maxCount 5 with 3 options gives 3, and maxCount 0 gives the
     * option count.
     */
    public final int getMaxSelectCount() {
        if ((allOptions == null || allOptions.isEmpty())) {
            return maxCount;
        }
        return maxCount > 0 ? Math.min(maxCount, allOptions.size()) : allOptions.size();
    }

    /**
     * Fills the string resource with the property label, the current count and the maximum, for
     * use as the title.
     */
    public final String getCountText(int count, int max) {
        return getContext().getResources().getString(R.string.lazada_addproduct_self_customize_options_name,
                property.label, count, max);
    }

    /**
     * Inflated without attaching, so the caller adds it. The tag holds the option, which
     * removeOption uses to find this chip. The close icon goes through toggleOption as a user tap,
     * so the removal is recorded for undo.
     */
    public final View createSelectedView(final PropertyOptions option) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_variation_selected_button,
                flexBox, false);

        TextView content = layout.findViewById(R.id.tv_content);

        content.setText(option.text);

        View icon = layout.findViewById(R.id.iv_close);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOption(true, option);
            }
        });

        layout.setTag(option);
        return layout;
    }

    /**
     * An unselected option is added only while below the cap, but a selected one can always be
     * removed. isFromBoard marks user taps, which are recorded in pendingOptions, while
     * programmatic calls pass false. Afterwards the adapter is rebound to allOptions, which also
     * drops any search filter from the list, and the title count is refreshed.
     */
    public final void toggleOption(boolean isFromBoard, PropertyOptions option) {
        if (option.selected || !isMaxReached()) {
            if (option.selected) {
                removeOption(option);
            } else {
                option.selected = true;

                selectedOptions.add(option);

                flexBox.addView(createSelectedView(option));
            }

            adapter.setData(allOptions);

            container.setVisibility(selectedOptions.isEmpty() ? View.GONE : View.VISIBLE);
            setTitleText(getCountText(selectedOptions.size(), getMaxSelectCount()));

            if(isFromBoard) {
                pendingOptions.add(option);
            }
        }
    }

    /**
     * Needs property and the views from initUi. dataSource is parsed as a JSON array, and an empty
     * dataSource or a null parse result gives no options.
     */
    public final void loadInitialOptions() {
        JSONArray options = new JSONArray();

        if (!TextUtils.isEmpty(property.dataSource)) {
            options = JSON.parseArray(property.dataSource);
        }
        if (options == null) {
            options = new JSONArray();
        }

        if (selectedOptions == null) {
            selectedOptions = new ArrayList<>();
        }

        // Copy of the selected options; each one matched in the data source is removed from it.
        // The remainder, the selected options absent from the source, is appended to allOptions
        // after the loop.
        List<PropertyOptions> selectedOptionList = new ArrayList<>(selectedOptions);
        for (PropertyOptions option : selectedOptionList) {
            option.selected = true;
        }

        for (int i = 0; i < options.size(); i++) {
            // Each parsed entry is a new object. When it equals a selected option, the new object
            // is marked selected while selectedOptions keeps the caller's object, so the two lists
            // hold different instances of that option.
            PropertyOptions newOption = JSON.parseObject(options.getString(i), PropertyOptions.class);

            for (PropertyOptions selectedOption : selectedOptions) {
                if (selectedOption.equals(newOption)) {
                    selectedOptionList.remove(selectedOption);
                    newOption.selected = true;
                    break;
                }
            }

            allOptions.add(newOption);
        }

        // 放入选择的内容
        for (PropertyOptions option : selectedOptions) {
            // One chip per selected option, in the caller's order.
            flexBox.addView(createSelectedView(option));
        }
        allOptions.addAll(selectedOptionList);

        adapter.setData(allOptions);

        container.setVisibility(selectedOptions.size() == 0 ? View.GONE : View.VISIBLE);

        // The search box is hidden when the data source had no entries, even if options are
        // selected.
        searchInput.setVisibility(options.size() <= 0 ? View.GONE : View.VISIBLE);

        setTitleText(getCountText(selectedOptions.size(), getMaxSelectCount()));
    }

    /**
     * A null selectedOptions counts as not reached.
     */
    public final boolean isMaxReached() {
        return selectedOptions != null && selectedOptions.size() >= getMaxSelectCount();
    }

    public void selectOption(PropertyOptions option) {
        toggleOption(false, option);
    }

    /**
     * Matches by equals in both lists, so the argument may be a different instance from the stored
     * ones. The chip is matched by value text, and only the first match is removed.
     */
    public final void removeOption(PropertyOptions option) {
        int index = selectedOptions.indexOf(option);

        if (index != -1) {
            PropertyOptions selected = selectedOptions.remove(index);
            selected.selected = false;
        }

        index = allOptions.indexOf(option);
        if (index != -1) {
            allOptions.get(index).selected = false;
        }

        for (int i = 0; i < flexBox.getChildCount(); i++) {
            View child = flexBox.getChildAt(i);

            PropertyOptions val = (PropertyOptions) child.getTag();
            if (val != null && TextUtils.equals(option.value, val.value)) {
                flexBox.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Does nothing when nothing is selected, so the dialog stays open. Clearing pendingOptions
     * before dismiss stops dismiss from undoing the confirmed taps.
     */
    public final void callConfirm() {
        if (selectedOptions.size() > 0) {
            if (null != listener) {
                listener.selected(selectedOptions);
            }
            pendingOptions.clear();
            dismiss();
        }
    }

    /**
     * Must run before the dialog is created, since onCreate reads these fields. The list is stored
     * by reference, not copied.
     */
    public void setData(PropertyMember property, List<PropertyOptions> selectedOptions,
                        int maxCount) {
        this.property = property;
        this.selectedOptions = selectedOptions;
        this.maxCount = maxCount;
    }

    public void setListener(VariationOptionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A custom option is created already selected, with the text as passed and its value from
     * nextOptionValue.
     */
    public final PropertyOptions createOption(String value) {
        PropertyOptions option = new PropertyOptions();

        option.text = value;
        option.value = String.valueOf(nextOptionValue());
        option.selected = true;

        return option;
    }

    public final void initUi() {
        initViews();
        initRecyclerView();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.dialog_options_select_recycler_view);
        DividerItemDecoration decoration = new DividerItemDecoration(
                getContext(),
                DividerItemDecoration.VERTICAL
        );
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_variation_select));
        recyclerView.addItemDecoration(decoration);

        adapter = new VariationOptionAdapter(getContext());
        adapter.setOnItemClickListener(new VariationOptionAdapter.OnRecyclerViewItemClickListener<PropertyOptions>() {
            @Override
            public void onItemClick(View view, PropertyOptions propertyOptions) {
                toggleOption(true, propertyOptions);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    public final void initViews() {

        setConfirmVisible(true);
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callConfirm();
            }
        });

        searchInput = findViewById(R.id.dialog_options_select_input);

        container = findViewById(R.id.dialog_options_select_container);
        flexBox = findViewById(R.id.dialog_options_select_flex_box);

        addLayout = findViewById(R.id.dialog_options_select_add_layout);

        emptyText = findViewById(R.id.tv_empty_result);

        // The add row and its listeners are set up only when the property allows custom values.
        // Otherwise addIcon, addText, addInput and addDone stay null.
        if (property.customize || property.customInput) {
            addIcon = findViewById(R.id.dialog_options_select_add);
            addText = findViewById(R.id.dialog_options_select_add_text);
            addInput = findViewById(R.id.dialog_options_select_add_input);
            addDone = findViewById(R.id.dialog_options_select_add_done);

            addIcon.setOnClickListener(this);
            addText.setOnClickListener(this);
            addDone.setOnClickListener(this);
            addInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true for an Enter key event marks it as handled. Any other editor
                    // action passes through.
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
            addInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Switches the Done text color depending on whether the input is empty.
                    addDone.setTextColor(getContext().getResources()
                            .getColor(TextUtils.isEmpty(s.toString()) ? R.color.color_cbced5 : R.color.variation_blue));
                }
            });
            addInput.setInputType(InputType.TYPE_CLASS_TEXT);

            // filterInput strips brackets, braces, quotes, colons, commas, newlines, carriage
            // returns and tabs from typed or pasted text.
            InputFilter filter = (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend);

            // Appends the filter to the ones already on addInput. searchInput gets the same array,
            // which replaces any filters it had.
            InputFilter[] inputFilters = addInput.getFilters();
            InputFilter[] filters2 = new InputFilter[inputFilters.length + 1];
            if (inputFilters.length > 0) {
                System.arraycopy(inputFilters, 0, filters2, 0, inputFilters.length);
            }
            filters2[filters2.length - 1] = filter;
            addInput.setFilters(filters2);
            searchInput.setFilters(filters2);

            addLayout.setVisibility(View.VISIBLE);
        } else {
            addLayout.setVisibility(View.GONE);
        }

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive prefix test on trimmed text, so the query "re"
                // matches "Red" but not "Dark red". Options already selected with the same text
                // and value are left out, and an empty query lists every one not selected.
                String filter = s.toString().trim();
                List<PropertyOptions> fuzzyOptions = new ArrayList<>();

                for (PropertyOptions option : allOptions) {
                    String text = option.text.trim();
                    String value = option.value;
                    if (text.toLowerCase().startsWith(filter.toLowerCase())
                            && !isDuplicate(selectedOptions, text, value)) {
                        fuzzyOptions.add(option);
                    }
                }

                filteredOptions.clear();
                if (!fuzzyOptions.isEmpty()) {
                    filteredOptions.addAll(fuzzyOptions);
                }
                adapter.setData(filteredOptions);

                // With no match, the list and the add row are hidden and the empty text with its
                // add link is shown.
                if (filteredOptions.size() == 0) {
                    showEmptyResult();
                } else {
                    showOptionList();
                }
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getContext().getString(R.string.global_products_noresultfound));
        // The span starts after the no-result message, so only the appended add text is clickable.
        int startIndex = builder.length();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Takes the current query as the new option and clears the search box, which
                // reruns the filter. The option is added only when custom values are allowed.
                String keyword = null;

                if (searchInput != null && searchInput.getText() != null) {
                    keyword = searchInput.getText().toString().trim();
                    searchInput.getText().clear();
                }

                if (!TextUtils.isEmpty(keyword) && (property.customize || property.customInput)) {
                    addCustomOption(keyword);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        builder.append(getContext().getString(R.string.global_products_addascustomvariant));
        builder.setSpan(span, startIndex, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(builder);
        // LinkMovementMethod lets the clickable span receive taps.
        emptyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showEmptyResult() {
        recyclerView.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    public final void showOptionList() {
        recyclerView.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Switches between the add label and the input with its Done button, and the icon shows remove
     * while adding. Works only when initViews found the add views.
     */
    public final void setAddMode(boolean addMode) {
        addInput.setVisibility(addMode ? View.VISIBLE : View.GONE);
        addDone.setVisibility(addMode ? View.VISIBLE : View.GONE);

        addText.setVisibility(addMode ? View.GONE : View.VISIBLE);
        addIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                addMode ? R.drawable.ic_variation_remove : R.drawable.ic_variation_add));

        adding = addMode;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The icon closes the row while it is open; otherwise either the icon or the label opens
        // it.
        if (addIcon == v && adding) {
            setAddMode(false);
        } else if (addText == v || addIcon == v) {
            if (!adding) {
                setAddMode(true);
            }
        } else if (addDone == v) {
            // The text is trimmed and the field cleared before the option is added.
            if (!TextUtils.isEmpty(addInput.getText().toString())) {
                String value = addInput.getText().toString().trim();
                addInput.getText().clear();

                // On success the row closes. At the cap nothing is shown.
                boolean isSucceed = addCustomOption(value);
                if (isSucceed) {
                    setAddMode(false);
                } else if (!isCustomCapReached()) {
                    // Below the cap, addCustomOption returns false only when a selected option has the same text.
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.global_addproduct_variant_already_exist));
                }
            }
        }
    }

    /**
     * True when some option has the same trimmed text and, if a value is given, the same value as
     * well. The loop stops at the first text match, so a text match with another value gives false
     * even if a later entry matches both. A null value compares text only, and an empty name or
     * empty list gives false.
     */
    public final boolean isDuplicate(List<PropertyOptions> options, String name, String value) {
        boolean result = false;
        if (TextUtils.isEmpty(name) || options.isEmpty()) return result;

        for (PropertyOptions option : options) {
            if (!TextUtils.isEmpty(option.text)) {
                if (TextUtils.equals(option.text.trim(), name.trim())) {
                    if (null != value && !TextUtils.equals(value, option.value)) {
                        break;
                    }
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Fails at the cap, or when a selected option already has exactly this text, with case and
     * spaces counting. The new option is recorded as pending so that dismiss removes it. It is
     * also appended to allOptions, but the list is rebound only when no search is active. Unlike
     * toggleOption, this does not update the title count.
     */
    public final boolean addCustomOption(String value) {
        if (isCustomCapReached()) {
            return false;
        }
        if (!TextUtils.isEmpty(value)) {
            for (PropertyOptions option : selectedOptions) {
                if (option.text.equals(value)) {
                    return false;
                }
            }
        }

        PropertyOptions option = createOption(value);
        selectedOptions.add(option);
        pendingOptions.add(option);

        flexBox.addView(createSelectedView(option));

        allOptions.add(option);
        if (searchInput == null || searchInput.getText() == null || TextUtils.isEmpty(searchInput.getText().toString())) {
            adapter.setData(allOptions);
        }

        container.setVisibility(selectedOptions.size() == 0 ? View.GONE : View.VISIBLE);

        return true;
    }

    /**
     * Uses the raw maxCount rather than getMaxSelectCount, so with maxCount 5 and 3 listed
     * options, taps stop at 3 but custom entries can reach 5. Zero or less means no cap.
     */
    private boolean isCustomCapReached() {
        return maxCount > 0 && selectedOptions.size() >= maxCount;
    }

    @Override
    public void dismiss() {
        // Toggling again, newest first, reverts each pending tap. Passing false keeps toggleOption
        // from appending to the list being iterated.
        for (int i = pendingOptions.size() - 1; i >= 0; i--) {
            toggleOption(false, pendingOptions.get(i));
        }
        // Emptied so that a later dismiss does not revert the same taps again.
        pendingOptions.clear();

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must exist before loadInitialOptions fills them.
        initUi();

        loadInitialOptions();
    }

    public static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString();
        // Every match is removed, so "a:b,[c]" becomes "abc". The cleaned text replaces the
        // inserted source.
        String regex = "[\\[\\]{}'\":,]|\\n|\\r|\\t";
        return input.replaceAll(regex, "");
    }

    /**
     * Receives the live selectedOptions list on confirm.
     */
    public interface VariationOptionSelectListener {
        void selected(List<PropertyOptions> options);
    }
}
