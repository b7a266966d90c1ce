/*
 * Order search screen in which the user picks a search field from a popup and types a keyword. For
 * the regular API, typing schedules onSearch after a one-second pause to fetch label/value
 * suggestions into resultList. Tapping a suggestion or pressing Enter calls loadSearchData, which
 * loads full orders through OrderListDataManager into the embedded OrderSearchFragment. When
 * mtopApi is the reverse-order query API, no suggestions are fetched while typing, and Enter or a
 * field change loads orders directly. keyword, selectedField and searchFragment are shared by all
 * these paths, and searchFragment is assigned only at the end of onCreate, after the listeners
 * that use it are wired.
 */
package com.sc.lazada.order.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.EmptyView;
import com.global.seller.center.middleware.ui.view.popup.ListPopupWindow;
import com.sc.lazada.R;
import com.sc.lazada.order.IMtopApiChooser;
import com.sc.lazada.order.list.OrderListDataManager;
import com.sc.lazada.order.list.OrderListFragment;
import com.sc.lazada.order.protocol.OrderData;
import com.sc.lazada.order.widgets.RecycleViewDivider;
import com.taobao.uikit.feature.view.TRecyclerView;

import theme.ThemeCallback;
import theme.ThemeKeys;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.TrackingConfig;

import com.global.seller.center.globalui.toast.ToastUtil;

import mtopconfig.MtopConfigHolder;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import display.StatusBarHeight;

public class OrderSearchActivity extends AbsBaseActivity implements IMtopApiChooser{

    public EditText searchEditText;
    /**
     * Value sent for full order loads. It is set on Enter, on a field change in reverse mode, or
     * from a tapped suggestion's value, which can differ from the text shown in the box.
     */
    public String keyword;
    /**
     * API name from the intent, passed to loadData and compared by isReverseOrderApi.
     */
    public String mtopApi;
    public String currentTab;
    public EmptyView emptyView;
    public ArrayList<SearchFieldData> searchFields;
    public ListPopupWindow fieldPopupWindow;
    public TextView sortFieldText;
    /**
     * Suggestion rows rebuilt from each successful onSearch response and shown by
     * updateResultView.
     */
    public  ArrayList<SearchResultItem> searchResults;
    /**
     * Starts as the first search field; its name becomes the query key in both search paths.
     */
    public SearchFieldData selectedField;
    /**
     * Main-thread handler used for the typing debounce and the delayed keyboard display.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public OrderSearchListAdapter resultAdapter;
    public TRecyclerView resultList;
    public OrderSearchFragment searchFragment;
    public View clearIcon;

    /**
     * Debounces typing: each change cancels the pending search and afterTextChanged reposts it one
     * second later. For example, typing "a" at time 0 and "b" at 200 ms leaves a single search at
     * 1200 ms.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // searchRunnable is declared after this watcher, but it is only read here at run time,
            // after both fields have been initialized.
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reverse order queries search only on explicit submit, not while typing
            if (isReverseOrderApi()) {
                return;
            }
            handler.postDelayed(searchRunnable, 1000);
        }
    };
    /**
     * A single shared instance, so removeCallbacks can find and cancel the pending post.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            onSearch();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_search_main);
        setStatusBarTranslucent();
        initViews();
        initData();
        // searchFragment is read from mCurrentFragment after the "order_search_page" fragment is
        // shown. The cast requires that page to be an OrderSearchFragment.
        gotoFragmentNoBack("order_search_page");
        searchFragment = (OrderSearchFragment) mCurrentFragment;
        TrackingUtils.registerPage(this);
    }

    /**
     * Sets up the title bar theme, cancel and clear actions, the focus-driven clear icon and the
     * initial empty view.
     */
    public final void initViews() {
        final View titleContainer = findViewById(R.id.order_search_title_container);
        ThemeManager.getInstance().applyTheme(
                ThemeKeys.TITLE_BAR,
                new ThemeCallback() {
                    @Override
                    public void onFestivalTheme() {
                        titleContainer.setBackgroundResource(R.drawable.header_immersion_bg_festival);
                    }

                    @Override
                    public void onDefaultTheme() {
                        titleContainer.setBackgroundResource(R.drawable.bg_title_bar);
                    }
                });
        // With a translucent status bar, the title container is padded down by the status bar
        // height and grown by the same amount. A 48-pixel bar under a 24-pixel status bar
        // therefore becomes 72 pixels with its content unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarHeight.getStatusBarHeight(this);
            titleContainer.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
            layoutParams.height += statusBarHeight;
            titleContainer.setLayoutParams(layoutParams);
        }
        sortFieldText = (TextView)findViewById(R.id.spinner_sort_search_field);
        findViewById(R.id.search_cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText = (EditText)findViewById(R.id.order_search_editext);
        searchEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        resultList = (TRecyclerView) findViewById(R.id.order_search_list);
        clearIcon = findViewById(R.id.icon_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In regular mode this empties the text and fires the watcher, which posts a
                // search. onSearch then returns at once because the text is empty.
                searchEditText.setText("");
                searchFragment.hideResults();
                // Type 0 is the empty view used for the initial state and after clearing; result
                // lookups use type 1.
                showEmptyView(true, 0);
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is shown only while the search box has focus.
                if (v != searchEditText) {
                    return;
                }
                if (v == searchEditText && hasFocus) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        showEmptyView(true, 0);
    }

    /**
     * Reads the search fields and API from the intent, then builds the field popup, the Enter
     * handler, the typing watcher and the suggestion list.
     */
    public final void initData() {
        searchFields = getIntent().getParcelableArrayListExtra("search_field");
        mtopApi = getIntent().getStringExtra("mtop_api");
        currentTab = getIntent().getStringExtra("key_cur_tab");
        // With no fields, the screen closes and none of the search listeners are attached.
        if (searchFields == null || searchFields.isEmpty()) {
            finish();
            return;
        }
        int count = searchFields.size();
        selectedField = searchFields.get(0);
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = searchFields.get(i).title;
        }
        sortFieldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldPopupWindow != null) {
                    fieldPopupWindow.togglePopupWindow();
                }
            }
        });
        fieldPopupWindow = new ListPopupWindow(this, sortFieldText);
        fieldPopupWindow.setMenuBgRes(R.drawable.qui_popup_menu_left_down);

        // Adds one popup item per field. Each item's click records its field as selectedField and
        // reruns the search for the current text.
        for (int i = 0; i < count; i++) {
            final String title = titles[i];
            final int position = i;
            fieldPopupWindow.addItem(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StringBuilder()
                            .append("select pos text: ")
                            .append(titles[position]).toString();
                    fieldPopupWindow.setSelectItem(title);
                    sortFieldText.setText(title);
                    selectedField = searchFields.get(position);
                    // In regular mode a field change refetches suggestions for the text. In
                    // reverse mode the text becomes the keyword and full orders load directly.
                    if (!isReverseOrderApi()) {
                        onSearch();
                    } else {
                        keyword = searchEditText.getText().toString();
                        loadSearchData();
                    }
                }
            });
            // Runs on every pass, so the first field's title ends up marked and shown at start.
            fieldPopupWindow.setSelectItem(titles[0]);
            sortFieldText.setText(titles[0]);
        }

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key up, so one Enter press starts one load. It also cancels any
                // pending debounced suggestion search and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    keyword = searchEditText.getText().toString();
                    if (searchRunnable != null) {
                        handler.removeCallbacks(searchRunnable);
                    }
                    loadSearchData();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(textWatcher);
        initResultList();
    }

    public final boolean isReverseOrderApi() {
        // The reverse query entry must exist in the config because it is dereferenced. A null
        // mtopApi simply compares as false.
        return ((String) MtopConfigHolder.getInstance().getConfig().getOrderMtopApi()
                .get("MTOP_LAZADA_LSMS_REVERSE_ORDER_QUERY"))
                .equalsIgnoreCase(mtopApi);
    }

    public final void initResultList() {
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // The suggestion adapter starts with no data; updateResultView fills it.
        resultAdapter = new OrderSearchListAdapter(this, null);
        resultList.setAdapter(resultAdapter);
        RecycleViewDivider divider = new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.text_light_gray)
        );
        // No divider is drawn after the last suggestion.
        divider.setShowLastDivider(false);
        resultList.addItemDecoration(divider);
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SearchResultItem>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, SearchResultItem data, int position) {
                // The item's value becomes the keyword sent to the server, while its label, or the
                // value if the label is empty, is shown in the box.
                keyword = data.value;
                // The watcher is detached during setText so this programmatic change doesn't
                // schedule another suggestion search.
                searchEditText.removeTextChangedListener(textWatcher);
                String newKeyWord = TextUtils.isEmpty(data.label) ? keyword : data.label;
                searchEditText.setText(newKeyWord);
                searchEditText.setSelection(newKeyWord.length());
                searchEditText.addTextChangedListener(textWatcher);
                loadSearchData();
            }
        });
    }

    /**
     * Does nothing without a field and a non-empty keyword. Otherwise it hides suggestions, shows
     * progress, clears the fragment, sets its query inputs and loads the first page with the
     * params the fragment builds.
     */
    public void loadSearchData() {
        if (selectedField == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        resultList.setVisibility(View.GONE);
        showProgress();
        searchFragment.hideResults();
        OrderSearchFragment fragment = searchFragment;
        fragment.searchField = selectedField.name;
        fragment.searchValue = keyword;
        // The reverse API gets tab "All" and the value as a plain string. Other APIs get "all" and
        // the value wrapped in a JSON array.
        fragment.tabName = isReverseOrderApi() ? "All" : "all";
        searchFragment.multiValue = !isReverseOrderApi();
        OrderListDataManager.getInstance().loadData(mtopApi, searchFragment.buildQueryParams(false), false,
                new OrderListDataManager.Callback() {
                    @Override
                    public void onError() {
                        hideProgress();
                        searchFragment.onLoadFailed();
                    }

                    @Override
                    public void onSuccess(OrderData data, boolean fromCache) {
                        hideProgress();
                        // showEmptyView(false) makes resultList visible, so the next line must
                        // follow it to hide the suggestions behind the order list.
                        showEmptyView(false);
                        resultList.setVisibility(View.GONE);
                        searchFragment.showResults(true);
                        searchFragment.bindOrderData(data);
                    }
                });
    }

    /**
     * Fetches suggestions for the typed text with tab "all", key set to the field name and term
     * set to the text. Each entry of model.items becomes a label/value row.
     */
    public void onSearch() {
        if (TextUtils.isEmpty(searchEditText.getText()) || selectedField == null) {
            return;
        }

        searchFragment.hideResults();
        final HashMap<String, String> params = new HashMap<>(3);
        params.put("tab", "all");
        params.put("key", selectedField.name);
        params.put("term", searchEditText.getText().toString());
        NetUtil.sendMtopRequest(
                (String) MtopConfigHolder.getInstance().getConfig().getOrderMtopApi().get(
                        "MTOP_LAZADA_LSMS_ORDER_SEARCH"),
                params,
                new AbsMtopListener() {
                    @Override
                    public void onResponseError(String api, String ret, JSONObject data) {
                    }

                    @Override
                    public void onResponseSuccess(String api, String ret, JSONObject data) {
                        new StringBuilder()
                                .append("onLoadSuccess: ")
                                .append(data).toString();
                        // If model or items is missing, the exception happens before searchResults
                        // is replaced, so the previous list is shown again. A failure partway
                        // through the loop leaves only the rows read so far.
                        try {
                            JSONObject model = data.optJSONObject("model");
                            JSONArray itemDatas = model.optJSONArray("items");
                            int count = itemDatas.length();
                            searchResults = new ArrayList<>(count);
                            for (int i = 0; i < count; i++) {
                                JSONObject j = (JSONObject) itemDatas.get(i);
                                SearchResultItem item = new SearchResultItem();
                                item.label = j.optString("label");
                                item.value = j.optString("value");
                                searchResults.add(item);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                        updateResultView();
                    }
                });
    }

    /**
     * Compares the touch point with the view's bounds in window coordinates, using strict
     * inequalities so the exact edges count as outside. For a box at left 100, top 200, 300 wide
     * and 50 high, a touch at (150, 260) is outside because 260 is not below 250. A null or
     * non-EditText view gives false.
     */
    public final boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
        if (view != null && (view instanceof EditText)) {
            int[] coordinate = { 0, 0 };
            view.getLocationInWindow(coordinate);
            int left = coordinate[0];
            int top = coordinate[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent
                    .getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only on ACTION_DOWN. The event is still dispatched normally whether or not the
        // keyboard is hidden.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isTouchOutsideEditText(v, event)){
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Also hides the keyboard when the screen closes, including the early close in initData.
        hideKeyboard(searchEditText);
    }

    public final void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void showKeyboard(View view) {
        // Skipped while finishing, because the call comes from a delayed post that can run after
        // finish.
        if (isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * With no suggestions, the list is emptied and hidden and the type 1 empty view is shown.
     * Otherwise the fragment's orders are hidden and the suggestion list is shown.
     */
    public final void updateResultView() {
        if (searchResults == null || searchResults.isEmpty()) {
            resultAdapter.setData(null);
            resultList.setVisibility(View.GONE);
            showEmptyView(true);
        } else {
            showEmptyView(false);
            searchFragment.hideResults();
            resultAdapter.setData(searchResults);
            resultList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContainerViewId() {
        return R.id.order_search_content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pagefragment", true);
    }

    @Override
    public String getMtopApi() {
        return mtopApi;
    }

    /**
     * Binds first-page data to the current fragment when it is an OrderListFragment. Any failure
     * shows a retry toast; null data returns without hiding progress.
     */
    public void onFirstLoadData(OrderData data) {
        if (data == null) {
            return;
        }
        try {
            if (mCurrentFragment instanceof OrderListFragment) {
                ((OrderListFragment)mCurrentFragment).setOrderData(data);
                ((OrderListFragment)mCurrentFragment).bindOrderData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
        }
        hideProgress();
    }

    public void onLoadDataError() {
        hideProgress();
        ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.pageDisappearWithArgs(this, TrackingConfig.ORDER_SEARCH, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.pageAppear(this, "Page_order_search");
    }

    /**
     * The keyboard is shown automatically only the first time the window gains focus, half a
     * second later.
     */
    public boolean firstFocus = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (firstFocus) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(searchEditText);
                    }
                }, 500);
            }
            firstFocus = false;
        }
    }

    /**
     * The one-argument form always uses empty type 1, as used for results, unlike the type 0 used
     * for the idle state.
     */
    public void showEmptyView(boolean show) {
        showEmptyView(show, 1);
    }

    /**
     * Creates the EmptyView lazily below the title bar inside the search_bar layout, so a hide
     * request before creation does nothing. resultList visibility is always set opposite to the
     * empty view.
     */
    public void showEmptyView(boolean show, int stype) {
        if (!show && emptyView == null) {
            return;
        }

        if (emptyView == null) {
            emptyView = new EmptyView(this);
            emptyView.build();
            RelativeLayout parentView = (RelativeLayout) findViewById(R.id.search_bar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.order_search_title_container);
            parentView.addView(emptyView, params);
        }
        emptyView.setEmptyType(stype);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        resultList.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
