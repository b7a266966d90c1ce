/*
 * Runs a DX list screen with tabs. onCreate builds the title bar, the DX engine, and a container
 * with pull-to-refresh and load-more, then creates the presenter. It reads the first tab, shows
 * any default data and asks for the first page. The presenter answers through onPageLoaded or
 * onPageFailed, and those hide every loading indicator. The tabs are rebuilt from each answer that
 * has them, and picking one reloads page one for that key. The shared fields tabKeys, rows and
 * currentTab tie the tabs, the rendering and the requests together.
 */
package com.global.seller.center.dx.container.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.container.ui.event.MessageTypeProvider;
import com.global.seller.center.dx.container.ui.presenter.DXBaseTabListPresenter;
import com.global.seller.center.dx.container.widget.RootContainer;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalEventCenter;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.google.android.material.tabs.TabLayout;
import com.sc.lazada.R;
import com.taobao.android.dinamicx.AbsDXEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dxcontainer.life.EngineMainLoadMoreListener;
import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;

import java.util.ArrayList;
import java.util.List;

import d.x.h.h0.x0.k.b_2;
import dxengine.DXEngine;
import dxengine.EngineConfig;
import dxmodel.ComponentModel;
import lib.ui.render.engine.DXEngineRouter;

/**
 * Screen of a DX list with tabs: a title bar, the tabs of the answer and its rows rendered by the
 * DX engine (one component per row), with pull-to-refresh and load-more. The presenter loads the
 * pages; handlers the subclasses register answer the rows' events. The page reloads on the local
 * message of its page id or of its message type with the value "refresh". The first tab is the
 * intent's "tab" extra or the "tab" query of its url.
 */
public abstract class DXCTabListActivity extends AbsBaseActivity implements ILocalEventCallback, MessageTypeProvider {

    /**
     * Shared by all instances. The first screen gets 10000, the next 10001, and so on within the
     * process.
     */
    private static int sNextPageId = 10000;

    /** Id the screens opened from this one post their "refresh" to. */
    public final int pageId = sNextPageId++;
    public DXEngine dxEngine;
    public DXEngineRouter engineRouter;
    public DXBaseTabListPresenter presenter;
    public String currentTab;
    public TitleBar titleBar;
    public TabLayout tabLayout;
    public SwipeRefreshLayout refreshLayout;
    public RootContainer rootContainer;
    public TextView emptyView;
    /**
     * Tab keys in display order. An index here equals the tab's position in tabLayout.
     */
    public final List<String> tabKeys = new ArrayList<>();
    /**
     * Components the engine renders. A refresh replaces them, and a later page is added after
     * them.
     */
    public final List<ComponentModel> rows = new ArrayList<>();
    /**
     * True while bindTabs rebuilds the tabs. While it is set, the tab listener loads nothing.
     */
    private boolean bindingTabs;

    public abstract DXBaseTabListPresenter createPresenter(Context context);

    public int getLayoutResId() {
        return R.layout.dxc_activity_tab_list;
    }

    /** The page this screen shows; it also names the engine's templates. */
    public String getPageTab() {
        return null;
    }

    public String getBizScene() {
        // Example: when getPageTab returns null, the engine and the router both use the scene
        // "dx_container".
        return getPageTab() != null ? getPageTab() : "dx_container";
    }

    @Override
    public int getPageMessageType() {
        // With the default 0, a "refresh" message of type 0 also reloads this screen.
        return 0;
    }

    public boolean isTrackingEnabled() {
        return true;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** Removes the rows shown, before a new page replaces them. */
    public void clearContent() {
        rows.clear();
        // Rendering the empty list clears what the engine shows.
        dxEngine.render(rows, new ArrayList<ComponentModel>());
    }

    /** Registers the handlers of the rows' events; subclasses add theirs after these. */
    public void registerDXEventHandlers() {
        dxEngine.registerEventHandler("dxcPageEvent", new AbsDXEventHandler() {
            @Override
            public void handleEvent(b_2 event, Object[] args, DXRuntimeContext runtimeContext) {
                // An event whose first arg is "loadMore" asks for the next page. Any other event,
                // or one without args, reloads page one on the current tab and position.
                if (args != null && args.length > 0 && "loadMore".equals(String.valueOf(args[0]))) {
                    presenter.loadMore();
                } else {
                    presenter.loadData(true, -1, null, null, null);
                }
            }
        });
    }

    /** Takes the first tab from the intent: the "tab" extra, else the "tab" query of its url. */
    public void applyStatusFilter() {
        String tab = getIntent().getStringExtra("tab");
        Uri uri = getIntent().getData();
        // The extra wins. The url query is read only when the extra is empty and the uri is
        // hierarchical, because getQueryParameter throws on an opaque uri.
        if (TextUtils.isEmpty(tab) && uri != null && uri.isHierarchical()) {
            tab = uri.getQueryParameter("tab");
        }
        currentTab = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        titleBar = findViewById(R.id.title_bar);
        setupTitleBar();
        tabLayout = findViewById(R.id.dxc_tabs);
        emptyView = findViewById(R.id.dxc_empty);
        // The engine must exist before handlers are registered and before the container is set up,
        // since both use dxEngine.
        dxEngine = new DXEngine(this, new EngineConfig.EngineConfigBuilder(getBizScene()).build());
        engineRouter = new DXEngineRouter(new DXEngineConfig.b_2(getBizScene()).r());
        registerDXEventHandlers();
        initContainer((FrameLayout) findViewById(R.id.dxc_container));
        presenter = createPresenter(this);
        // currentTab has to be set before the default data binds its tabs and before the first
        // request.
        applyStatusFilter();
        LocalEventCenter.getInstance().register(this);
        // Showing the default data first fills tabKeys, so the request below can find currentTab's
        // position.
        JSONObject defaultData = presenter.loadDefaultData();
        if (defaultData != null) {
            onPageLoaded(defaultData, false);
        }
        // indexOf gives -1 when currentTab is null or unknown, and max turns that into 0. Example:
        // with tabKeys [all, unpaid], "unpaid" gives 1 and null gives 0.
        presenter.loadData(true, Math.max(tabKeys.indexOf(currentTab), 0), currentTab, null, null);
    }

    private void initContainer(FrameLayout container) {
        rootContainer = new RootContainer(this);
        container.addView(rootContainer);
        refreshLayout = new SwipeRefreshLayout(this);
        rootContainer.addView(refreshLayout);
        rootContainer.setmSwipeRefreshLayout(refreshLayout);
        // The refresh layout wraps the engine's view, so pulling the list down fires onRefresh.
        refreshLayout.addView(dxEngine.getContentView());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(true, -1, null, null, null);
            }
        });
        dxEngine.bindRootContainer(rootContainer);
        dxEngine.setLoadMoreListener(new EngineMainLoadMoreListener() {
            @Override
            public boolean isEnableLoadMore() {
                // Load-more stays on only while the last answer said hasMore.
                return presenter.hasMore;
            }

            @Override
            public void onLoadMore(IDXContainerLoadMoreController controller) {
                // When loadMore refuses because a page is on the way or none is left, the
                // container's load-more state is ended here. No answer will end it.
                if (!presenter.loadMore()) {
                    rootContainer.completeLoadMore(-1, presenter.hasMore);
                }
            }

            @Override
            public boolean isShowBottomView() {
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the event center from calling onEvent after the screen is gone.
        LocalEventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(LocalMessage message) {
        // Matches this screen's own id or its shared message type. The value must be exactly
        // "refresh".
        if ((message.getType() == pageId || message.getType() == getPageMessageType())
                && "refresh".equals(message.getStringValue())) {
            presenter.loadData(true, -1, null, null, null);
        }
    }

    /** Shows a loaded page: its tabs, and its rows (after the shown ones when appended). */
    public void onPageLoaded(JSONObject data, boolean append) {
        // Ends the full-page loading, the pull-to-refresh spinner and the load-more state,
        // whichever of them started this load.
        hideLoading();
        refreshLayout.setRefreshing(false);
        rootContainer.completeLoadMore(-1, presenter.hasMore);
        JSONArray tabs = data.getJSONArray("tabs");
        // An answer without "tabs" leaves the current tabs as they are.
        if (tabs != null && tabLayout != null) {
            bindTabs(tabs);
        }
        if (!append) {
            rows.clear();
        }
        JSONArray list = data.getJSONArray("list");
        // Entries that are not JSON objects are skipped. Each object becomes one "list" component.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) instanceof JSONObject) {
                rows.add(new ComponentModel("list", list.getJSONObject(i), null));
            }
        }
        dxEngine.render(rows, new ArrayList<ComponentModel>());
        if (emptyView != null) {
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void onPageFailed(String message) {
        hideLoading();
        refreshLayout.setRefreshing(false);
        rootContainer.completeLoadMore(-1, presenter.hasMore);
        // A failure keeps the rows already shown. The empty view appears only when nothing is
        // shown.
        if (emptyView != null && rows.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindTabs(JSONArray tabs) {
        bindingTabs = true;
        // Listeners are removed first, so removing and re-adding tabs starts no load.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        tabKeys.clear();
        for (int i = 0; i < tabs.size(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            String key = tab.getString("key");
            String title = tab.getString("title");
            // getIntValue gives 0 for a missing count, and then the plain title is shown. Example:
            // "Unpaid" with count 3 reads "Unpaid (3)".
            int count = tab.getIntValue("count");
            tabKeys.add(key);
            // Selects the tab whose key equals currentTab.
            tabLayout.addTab(tabLayout.newTab().setText(count > 0 ? title + " (" + count + ")" : title),
                    key != null && key.equals(currentTab));
        }
        // Hidden when the answer's tab array is empty.
        tabLayout.setVisibility(tabKeys.isEmpty() ? View.GONE : View.VISIBLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!bindingTabs) {
                    // The tab's position maps to its key because tabs and tabKeys are filled in
                    // the same loop.
                    currentTab = tabKeys.get(tab.getPosition());
                    presenter.loadData(true, tab.getPosition(), currentTab, null, null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        bindingTabs = false;
    }
}
