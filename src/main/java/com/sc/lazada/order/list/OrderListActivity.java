/*
 * Shows a seller's order list with two top tabs, each tied to one of two order query APIs read
 * once from config, and a row of server-defined sub-tabs paged through a ViewPager of list
 * fragments. onCreate reads the tab and type from the launch URI and sets up the views. onResume
 * posts firstLoadData, which asks OrderListDataManager for the latest orders under the current
 * API. On success onFirstLoadData reuses or creates one fragment per server tab, gives the
 * response to the fragment whose key matches the active key, and wires up the sub-tab strip. On
 * failure it shows an empty view and a toast. The dataLoaded flag stops later resumes from
 * reloading until a top-tab switch or a failed parse clears it.
 */
package com.sc.lazada.order.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.EmptyView;
import com.global.seller.center.middleware.ui.view.popup.ListPopupWindow;
import com.global.seller.center.middleware.ui.view.tablayout.CommonTabLayout;
import com.sc.lazada.R;
import com.sc.lazada.order.IMtopApiChooser;
import com.sc.lazada.order.protocol.DataSource;
import com.sc.lazada.order.protocol.OrderData;
import com.sc.lazada.order.protocol.SearchField;
import com.sc.lazada.order.search.OrderSearchActivity;
import com.sc.lazada.order.search.SearchFieldData;

import com.taobao.qui.component.titlebar.TitleBarAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import config.ConfigHolder;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.global.seller.center.globalui.toast.ToastUtil;

import com.global.seller.center.middleware.core.env.NavConfig;

import analytics.TrackPages;

public class OrderListActivity extends AbsBaseActivity implements IMtopApiChooser {
    /**
     * Index 0 holds the forward order API and index 1 the reverse one, matching top-tab positions
     * 0 and 1, so onTabSelect can pick the API by position.
     */
    public static final String[] orderMtopApis;
    public TitleBar titleBar;

    public CommonTabLayout tabLayout;
    public CommonTabLayout subTabLayout;
    public EmptyView emptyView;

    /**
     * Index of the selected sub-tab page. It is set both by onPageSelected and by onFirstLoadData
     * when the active tab is found.
     */
    public int curTabIndex = 0;

    public TitleBarAction filterAction;
    public TitleBarAction searchAction;
    public ListPopupWindow filterPopup;

    public ArrayList<Fragment> fragments;
    public ViewPager viewPager;
    public OrderListFragment currentFragment;

    /**
     * True once a response has been parsed into tabs, so firstLoadData returns early on later
     * resumes. It is cleared when the top tab changes and when parsing fails.
     */
    public AtomicBoolean dataLoaded = new AtomicBoolean(false);

    /**
     * Passed as the tab argument of the order request. It stays null when the launch intent has no
     * data URI.
     */
    public String tabParam;
    public String typeParam;

    /**
     * The static block has already filled the array before this field initializer runs. initViews
     * then overwrites the value based on typeParam.
     */
    public String curMtopApi = orderMtopApis[0];

    public List<SearchField> searchFields;

    static {
        orderMtopApis = new String[2];
        orderMtopApis[0] = (String) ConfigHolder.get().getConfig().getOrderMtopApi().get("MTOP_LAZADA_LSMS_ORDER_QUERY");
        orderMtopApis[1] = (String) ConfigHolder.get().getConfig().getOrderMtopApi().get("MTOP_LAZADA_LSMS_REVERSE_ORDER_QUERY");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogPrinter.info(LZDLogBase.Module.HOME, "OrderActivity", "Open order Page");

        setContentView(R.layout.lyt_order_list_main);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        initData();
        initViews();
        TrackingUtils.initPage(this);
    }

    /**
     * Only a data URI is read. An intent without one leaves both params null, which opens the
     * forward tab and sends no tab argument.
     */
    public final void initData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            tabParam = uri.getQueryParameter("tab");
            typeParam = uri.getQueryParameter("type");
        }
    }

    public final void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        tabLayout = (CommonTabLayout) findViewById(R.id.tab_orders);
        tabLayout.setSmoothChangePage(true);
        tabLayout.setTitles(getString(R.string.lazada_order_forward_orders), getString(R.string.lazada_order_returns_orders));
        // Calling equalsIgnoreCase on the constant also handles a null typeParam, which falls to
        // the forward tab. For example, "Reverse" selects tab 1 and the reverse API.
        if ("reverse".equalsIgnoreCase(typeParam)) {
            tabLayout.setSelectedTab(1);
            curMtopApi = orderMtopApis[1];
        } else {
            tabLayout.setSelectedTab(0);
            curMtopApi = orderMtopApis[0];
        }
        tabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                new StringBuilder().append("select tab pos:").append(position);
                // The bounds check ties tab positions to the two-entry API array, so any other
                // position is ignored.
                if (position >= 0 && position < orderMtopApis.length) {
                    curMtopApi = orderMtopApis[position];

                    // Every fragment's data is cleared and the flag is reset before loading.
                    // Without the reset, firstLoadData would return early and the new API would
                    // never be queried.
                    if (fragments != null) {
                        for (Fragment fragment : fragments) {
                            ((OrderListFragment) fragment).clearData();
                        }
                    }
                    dataLoaded.set(false);
                    firstLoadData();

                    // Re-adds the search button using the last stored fields. If no fields have
                    // arrived yet, null is passed and the button is removed.
                    updateSearchAction(searchFields);

                    TrackingUtils.click("Page_Order_List",
                            position == 1 ? "Page_order_return_tab" : "Page_order_forward_tab");
                }
            }

            @Override
            public void onTabReselect(int position) {
                new StringBuilder().append("reSelect tab pos:").append(position);
            }
        });

        subTabLayout = (CommonTabLayout) findViewById(R.id.tab_orders_sub);
        subTabLayout.setSmoothChangePage(true);

        viewPager = (ViewPager) findViewById(R.id.vp_orders);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                OrderListActivity.this.curTabIndex = position;
                // The page can change before fragments exist or after the list has been trimmed,
                // so the size check prevents an index error.
                if (fragments != null && fragments.size() > position) {
                    Fragment fragment = fragments.get(position);
                    if (fragment instanceof OrderListFragment) {
                        // onFragmentSelected fires only when the selection actually moves to a
                        // different fragment, not when the same page is reselected.
                        if (currentFragment != fragment) {
                            currentFragment = (OrderListFragment) fragment;
                            currentFragment.onFragmentSelected();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("last_tab", mCurrentFragmentId);
        outState.putBoolean("pagefragment", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.pageAppear(this, "Page_Order_List");

        // mHandler is created lazily on the main looper and reused on later resumes.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // Posting to the main looper runs the load after the current resume work finishes, not
        // inside onResume itself.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                firstLoadData();
            }
        });

        // The current fragment is notified on every resume, not only on page changes.
        if (currentFragment != null) {
            currentFragment.onFragmentSelected();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.pageDisappear(this, TrackPages.orderList, null);
    }

    public void firstLoadData() {
        if (dataLoaded.get()) {
            return;
        }
        // The sub-tab strip is hidden while loading and shown again only after a successful parse.
        showProgress();
        subTabLayout.setVisibility(View.GONE);
        // Cached and fresh results take the same path, because fromCache is not checked.
        OrderListDataManager.getInstance().requestLatestOrders(curMtopApi, tabParam, new OrderListDataManager.Callback() {
            @Override
            public void onSuccess(OrderData data, boolean fromCache) {
                onFirstLoadData(data);
            }

            @Override
            public void onError() {
                onLoadDataError();
            }
        });
    }

    public void onFirstLoadData(OrderData data) {
        // A null response returns right away, without touching the views or the flag.
        if (data == null) {
            return;
        }

        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Old fragments are removed from the manager and their data is dropped. commitNow
            // applies the removal immediately, before the same instances are reused below and
            // handed to setViewPager.
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                    ((OrderListFragment) fragment).setOrderData(null);
                }
                transaction.commitNow();
            }

            ArrayList<DataSource> dataSource = data.model.tabs.getDataSource();
            int tabCount = dataSource.size();
            // With three server tabs, tabTitles has three entries, and fragments grows to three
            // only if fewer existed before. A list that was already longer is trimmed to the
            // server tab count.
            String[] tabTitles = new String[dataSource.size()];
            if (fragments == null) {
                fragments = new ArrayList<>(tabCount);
            } else if (fragments.size() > tabCount) {
                fragments.subList(tabCount, fragments.size()).clear();
            }

            int tabIndex = 0;
            for (int i = 0; i < tabCount; i++) {
                tabTitles[i] = dataSource.get(i).getText();
                OrderListFragment fragment = null;
                // An existing fragment at index i is reused and only pointed at the new tab
                // source. Missing ones are created and appended in tab order.
                if (i < fragments.size()) {
                    fragment = (OrderListFragment) fragments.get(i);
                }
                if (fragment == null) {
                    fragment = new OrderListFragment();
                    fragments.add(fragment);
                }
                fragment.setTabDataSource(dataSource.get(i));

                // without an active key the pending tab is selected
                String activeKey = data.model.tabs.getActiveKey();
                if (TextUtils.isEmpty(activeKey)) {
                    activeKey = "pendingAll";
                }
                // Only the matching fragment receives the response. Example: with active key
                // "pendingAll" and tabs keyed "all", "pendingAll" and "shipped", the second
                // fragment gets the data and tabIndex becomes 1. If several keys match, the last
                // one wins.
                if (activeKey.equals(dataSource.get(i).getKey())) {
                    fragment.setOrderData(data);
                    currentFragment = fragment;
                    tabIndex = i;
                }
            }

            // Receives the active key exactly as the server sent it, not the "pendingAll" default
            // used for matching above.
            currentFragment.setActiveKey(data.model.tabs.getActiveKey());
            curTabIndex = tabIndex;

            subTabLayout.setVisibility(View.VISIBLE);
            // Binds the strip to the pager and the fragment list, then moves both to the active
            // tab.
            subTabLayout.setViewPager(viewPager, tabTitles, this, fragments);
            subTabLayout.setCurrentTab(tabIndex);
            subTabLayout.updateTabSelection(tabIndex);
            subTabLayout.setSmoothChangePage(true);

            showEmptyView(false);

            // Search fields from the response replace the stored ones. A null list removes the
            // button.
            updateSearchAction(data.model.searchFields);
            dataLoaded.set(true);
        } catch (Exception e) {
            LogPrinter.error(LZDLogBase.Module.HOME, "OrderActivity", "Parse date fail：" + e.getMessage());
            e.printStackTrace();
            onLoadDataError();

            dataLoaded.set(false);
        }

        // Reached after both success and a caught failure, so the progress indicator is hidden in
        // either case.
        hideProgress();
    }

    public void onLoadDataError() {
        hideProgress();
        showEmptyView(true);
        ToastUtil.show(AppContextHolder.getContext(), R.string.opt_failed_try_later);
    }

    /**
     * The EmptyView is created on the first request to show it. Asking to hide it before it exists
     * does nothing. The empty view and the pager always get opposite visibility.
     */
    public void showEmptyView(boolean show) {
        if (!show && emptyView == null) {
            return;
        }

        if (emptyView == null) {
            emptyView = new EmptyView(this);
            emptyView.build();
            ((LinearLayout) findViewById(R.id.root_container)).addView(
                    emptyView,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * A null list removes the button but keeps the previously stored fields. The button and its
     * listener are created once. The listener reads the fields, the API and the current tab when
     * clicked, so later updates take effect.
     */
    public void updateSearchAction(List<SearchField> fields) {
        if (fields == null) {
            titleBar.removeAction(searchAction);
            return;
        }
        searchFields = fields;

        if (searchAction == null) {
            searchAction = new TitleBarAction(R.drawable.order_title_search);
            searchAction.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sessions on the settings page open OrderSearchActivity with parcelable
                    // fields. All other sessions navigate to the order/tw_search route with the
                    // same values, with the fields passed as serializable.
                    if (ConfigHolder.get().getSession().isLazadaSettingPage()) {
                        Intent intent = new Intent(OrderListActivity.this, OrderSearchActivity.class);
                        intent.putParcelableArrayListExtra("search_field",
                                SearchFieldData.fromList(searchFields));
                        intent.putExtra("mtop_api", curMtopApi);
                        intent.putExtra("key_cur_tab", currentFragment.getCurrentTab());
                        startActivity(intent);
                    } else {
                        NavUri nav = NavUri.get().scheme(NavConfig.scheme()).host(NavConfig.host()).path("order/tw_search");
                        Dragon.navigation(v.getContext(), nav).thenExtra()
                                .putString("mtop_api", curMtopApi)
                                .putString("key_cur_tab", currentFragment.getCurrentTab())
                                .putSerializable("search_field", SearchFieldData.fromList(searchFields))
                                .start();
                    }
                }
            });
        }
        // The contains check stops the button from being added twice when this method runs after
        // every load or tab switch.
        if (!titleBar.contains(searchAction)) {
            titleBar.addRightAction(searchAction);
        }
    }

    /**
     * The filter button is added to the title bar only once, but the popup is rebuilt from the
     * given list on every call. Picking an item sets that source on the current fragment and
     * reloads it.
     */
    public void updateRightAction(ArrayList<DataSource> dataSource, String selectedText) {
        if (dataSource == null || dataSource.isEmpty()) {
            return;
        }
        if (filterAction == null) {
            filterAction = new TitleBarAction(R.drawable.order_title_filter);
            filterAction.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterPopup != null) {
                        filterPopup.togglePopupWindow();
                    }
                }
            });
            titleBar.addRightAction(filterAction);
        }

        // A new popup on each call stops items from piling up across updates.
        filterPopup = new ListPopupWindow(OrderListActivity.this, filterAction.getView());

        for (DataSource item : dataSource) {
            filterPopup.addItem(item.getText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentFragment != null) {
                        currentFragment.setSelectedSource(item);
                        currentFragment.reloadData();
                    }
                }
            });

            new StringBuilder().append("set filter size:").append(dataSource.size()).append(", text:").append(item.getText());

            // The entry whose text equals selectedText is marked as selected in the popup.
            if (StringUtils.isEqual(item.getText(), selectedText)) {
                filterPopup.setSelectItem(selectedText);
            }
        }
    }

    public int getCurTabIndex() {
        return curTabIndex;
    }

    /**
     * Gives callers of IMtopApiChooser the API for the top tab that is currently selected.
     */
    @Override
    public String getMtopApi() {
        return curMtopApi;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }
}
