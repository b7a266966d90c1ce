/*
 * Shows one tab of the order list: a pull-to-refresh RecyclerView whose rows a DinamicX engine
 * renders, a sort popup, an optional tips header and a lazily built empty view. Pull-down calls
 * presenter.refresh and pull-up calls presenter.loadMore with the next page number. bindOrderData
 * replaces the whole list and resets paging, and appendOrderData adds a page and advances
 * pageIndex. buildQueryParams merges the tab, the sort choice and, only for load-more, the
 * attachInfo cursor from the last reply. firstLoad limits the simulated swipe to empty states seen
 * before the first full bind.
 */
package com.sc.lazada.order.list;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.ui.mvp.MVPBaseFragment;
import com.global.seller.center.middleware.ui.view.EmptyView;
import com.global.seller.center.middleware.ui.view.popup.ListPopupWindow;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.OrderDetailActivity;
import com.sc.lazada.order.protocol.DataSource;
import com.sc.lazada.order.protocol.Model;
import com.sc.lazada.order.protocol.Order;
import com.sc.lazada.order.protocol.OrderData;
import com.sc.lazada.order.protocol.OrderTips;
import com.sc.lazada.order.reverse.detail.OrderReverseDetailActivity;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.widgets.RecycleViewDivider;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.o0_2;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.framework.service.core.manager.ServiceLocator;

import setup.DXTemplateSetup;

import spm.SpmConstants;

import com.global.seller.center.middleware.thread.TaskExecutor;

public class OrderListFragment extends MVPBaseFragment<OrderListPresenter> implements EventListener {
    /**
     * Page counter for load-more. bindOrderData resets it to 1, appendOrderData adds 1 and
     * rollbackPage subtracts 1. A pull-up asks for pageIndex + 1.
     */
    public AtomicInteger pageIndex = new AtomicInteger(1);
    public int counter = 0;
    /**
     * Stays true until the first bindOrderData runs to its end. While it is true, showing the
     * empty state starts performSwipeGesture.
     */
    public AtomicBoolean firstLoad = new AtomicBoolean(true);
    public TRecyclerView recyclerView;
    public CoPullToRefreshView refreshLayout;
    public CoPullToRefreshView.OnRefreshListener refreshListener;
    public OrderListAdapter adapter;
    /**
     * Paging cursor taken from the last reply; only buildQueryParams(true) sends it.
     */
    public String attachInfo;
    public String sortField;
    public TextView sortTitle;
    public TextView sortLabel;
    public String[] sortNames;
    public View rootView;
    public LayoutInflater layoutInflater;
    public OrderData orderData;
    public View headerView;
    public ArrayList<DataSource> sortSources;
    public ListPopupWindow sortPopup;
    public View sortContainer;
    /**
     * When set, replaces "sort" as the key under which sortField is sent.
     */
    public String sortParamName;
    public EmptyView emptyView;
    public String activeKey;
    public DataSource tabDataSource;
    /**
     * Sort option picked in the popup. It adds its own parameter to the query and can supply the
     * tab.
     */
    public DataSource selectedSource;
    public String sortOrder;
    public o0_2 engine;

    public void clearData() {
        // orderData is cleared even when there is no adapter yet. selectedSource and attachInfo
        // are reset only once the adapter exists.
        orderData = null;
        if (adapter == null) {
            return;
        }
        adapter.setData(null);
        selectedSource = null;
        attachInfo = null;
    }

    public void setActiveKey(String activeKey) {
        this.activeKey = activeKey;
    }

    public void setTabDataSource(DataSource tabDataSource) {
        this.tabDataSource = tabDataSource;
    }

    private void onDataChanged(j10.b_2 event) {
        if (event == null) {
            return;
        }
        // Registered with the engine in initView. Any non-null event redraws every row.
        adapter.notifyDataSetChanged();
    }

    private void onTipClick(OrderTips.Text tip, View view) {
        // Opens the tip's jumpUrl through the navigator service found by ServiceLocator.
        ServiceLocator.getInstance().getService(INavigatorService.class).navigate(getActivity(), tip.jumpUrl);
    }

    public final void bindTip(TextView textTips, OrderTips.Text tip) {
        // A missing tip or empty text hides the view. Otherwise the text and its parsed colour are
        // shown, and a non-empty jumpUrl also makes the view clickable.
        if (tip == null || TextUtils.isEmpty(tip.text)) {
            textTips.setVisibility(View.GONE);
        } else {
            textTips.setVisibility(View.VISIBLE);
            textTips.setText(tip.text);
            textTips.setTextColor(OrderActionHelper.parseColor(tip.textColor));
            if (!TextUtils.isEmpty(tip.jumpUrl)) {
                textTips.setOnClickListener(v -> onTipClick(tip, v));
            }
        }
    }

    public void reloadData() {
        showProgress();
        // Passes true to presenter.refresh after showing progress, the same call used by pull-down
        // and by tab selection.
        presenter.refresh(true);
    }

    private void onFilterClick(View view) {
        if (sortPopup != null) {
            sortPopup.togglePopupWindow();
        }
    }

    private void onSortSelected(DataSource source, View view) {
        // Stores the choice before reloading so that buildQueryParams and getCurrentTab see it.
        setSelectedSource(source);
        reloadData();
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }

    public void setSelectedSource(DataSource sortSource) {
        this.selectedSource = sortSource;
    }

    // Side effect: set the emptyView visible/invisible.
    public void showEmptyState(boolean isEmptyState) {
        // Hiding an empty view that was never built does nothing. Showing one builds it on demand
        // and adds it next to refreshLayout in the same parent, with the same layout params.
        if (!isEmptyState && (emptyView == null)) {
            return;
        }
        if (emptyView == null) {
            emptyView = new EmptyView(getContext());
            emptyView.setCanRefresh(true).build();
            ((ViewGroup) refreshLayout.getParent()).addView(emptyView, refreshLayout.getLayoutParams());
        }
        // Ends any refresh animation still running on the empty view before it trades visibility
        // with refreshLayout.
        CoPullToRefreshView pull = emptyView.getRefreshView();
        if (pull != null) {
            pull.setRefreshComplete(null);
        }
        // Pulls on the empty view go to the same listener as the list, so they refresh or load
        // more in the same way.
        emptyView.setOnRefreshListener(refreshListener);
        emptyView.setVisibility(isEmptyState ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(isEmptyState ? View.GONE : View.VISIBLE);
        if (isEmptyState && firstLoad.get()) {
            performSwipeGesture();
        }
    }

    // Simulates a short upward drag in the middle of the screen once the main thread is idle.
    public final void performSwipeGesture() {
        // Runs once, because queueIdle returns false and the handler is removed after the main
        // queue first goes idle. The events are sent from TaskExecutor because
        // Instrumentation.sendPointerSync cannot be called on the main thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Every event shares a downTime set 500 ms ahead. The pointer starts at
                        // the screen centre, and gap is -10 dp, so each step lowers Y and moves
                        // the pointer up the screen.
                        long downTime = SystemClock.uptimeMillis() + 500;
                        int downX = DimenUtils.getScreenWidth() / 2;
                        int downY = DimenUtils.getScreenHeight() / 2;
                        int gap = -DimenUtils.dp2px(10);
                        long eventTime = downTime;
                        try {
                            Instrumentation instrumentation = new Instrumentation();
                            instrumentation.sendPointerSync(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, downX, downY, 0));
                            // Sends 15 MOVE events. The first is at the DOWN point, and Y and time
                            // advance after each of the first 14, so the last MOVE and the UP land
                            // 14 × 10 dp = 140 dp higher and 14 × 5 = 70 ms after downTime.
                            for (int i = 0; i < 15; i++) {
                                instrumentation.sendPointerSync(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, downX, downY, 0));
                                if (i != 14) {
                                    eventTime = eventTime + 5;
                                    downY = downY + gap;
                                }
                            }
                            instrumentation.sendPointerSync(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, downX, downY, 0));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }, "");
                return false;
            }
        });
    }

    public void bindSortFilters(ArrayList<DataSource> filters, String selected) {
        // For null or empty filters nothing changes, so the title, label, popup and sortContainer
        // visibility keep their earlier state.
        if (filters == null || filters.isEmpty()) {
            return;
        }
        sortTitle.setText(R.string.lazada_order_sort_name);
        int len = filters.size();
        String[] names = new String[len];
        for (int i = 0; i < len; i++) {
            names[i] = filters.get(i).getText();
        }
        sortContainer.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
        if (sameStrings(names, sortNames)) {
            return;
        }
        if (len > 0) {
            // The label starts on the first filter's text. In the loop below it switches to the
            // text of any filter equal to selected.
            sortLabel.setText(names[0]);
        }
        sortLabel.setOnClickListener(this::onFilterClick);
        // A new popup anchored on sortLabel is built on each call that gets past the checks. Each
        // item's click passes its own DataSource to onSortSelected.
        sortPopup = new ListPopupWindow(getContext(), sortLabel);
        sortPopup.setMenuBgRes(R.drawable.qui_popup_menu_left_down);
        for (DataSource source : filters) {
            sortPopup.addItem(source.getText(), v -> onSortSelected(source, v));
            new StringBuilder().append("set filter size:").append(filters.size()).append(", text:").append(source.getText());
            if (StringUtils.isEqual(source.getText(), selected)) {
                sortPopup.setSelectItem(selected);
                sortLabel.setText(selected);
            }
        }
    }

    public String getSelectedSortText() {
        if (selectedSource != null) {
            return selectedSource.getText();
        }
        return null;
    }

    public DataSource getTabDataSource() {
        return tabDataSource;
    }

    public ArrayList<DataSource> getSortSources() {
        return sortSources;
    }

    public Map<String, String> buildQueryParams(boolean isLoadMore) {
        // The defaults are sortField orderDate, sortOrder desc and the key "sort". For example,
        // with no selection and a tab of X, a first page gives {attachInfo=null, sort=orderDate,
        // sortOrder=desc, tab=X}.
        String tab = getCurrentTab();
        String sortField = this.sortField;
        if (sortField == null) {
            sortField = "orderDate";
        }
        String sortOrder = this.sortOrder;
        if (sortOrder == null) {
            sortOrder = "desc";
        }
        String sortName = "sort";
        if (this.sortParamName != null) {
            sortName = this.sortParamName;
        }
        Map<String, String> map = new HashMap<>(6);
        // The key is present even for a refresh, where its value is null. Only load-more carries
        // the stored cursor.
        map.put("attachInfo", isLoadMore ? attachInfo : null);
        map.put(sortName, sortField);
        map.put("sortOrder", sortOrder);
        // A selected option that has a param name adds its key under that name. For example,
        // paramName status and key pending give status=pending. If that name equals "sort" or
        // "sortOrder", it replaces the value put above.
        if (selectedSource != null && !TextUtils.isEmpty(selectedSource.getParamName())) {
            map.put(selectedSource.getParamName(), selectedSource.getKey());
        }
        // Left out, rather than sent empty, when there is no tab.
        // OrderListDataManager.requestOrders sends "" instead.
        if (!TextUtils.isEmpty(tab)) {
            map.put("tab", tab);
        }
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lyt_order_list_fragment, container, false);
        layoutInflater = inflater;
        // Builds every view at once. An orderData set before the view existed is bound at the end
        // of initView.
        initView();
        return rootView;
    }

    @Override
    public OrderListPresenter createPresenter() {
        return new OrderListPresenter(this);
    }

    public final boolean sameStrings(String[] list1, String[] list2) {
        if (list1 == list2) {
            return true;
        } else if (list1 != null && list2 != null) {
            if (list1.length != list2.length) {
                return false;
            }
            for (int i = 0; i < list1.length; i++) {
                if (!StringUtils.isEqual(list1[i], list2[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final void initView() {
        refreshLayout = (CoPullToRefreshView) rootView.findViewById(R.id.corder_swipe_refresh_layout);
        recyclerView = (TRecyclerView) rootView.findViewById(R.id.order_main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts without data. setEngine has to come before setTemplateItem, which
        // queries the engine.
        adapter = new OrderListAdapter(getContext(), null);

        DXTemplateSetup.init(getContext());
        DXEngineConfig engineConfig = new DXEngineConfig.b_2("lazada_seller")
                .x(2).r();
        // A new engine is made each time the view is created and is shared with the adapter.
        engine = new o0_2(engineConfig);
        adapter.setEngine(engine);
        engine.q(this::onDataChanged);
        // Default template used until a reply supplies one. bindOrderData falls back to these same
        // values when the reply's template has no name.
        DXTemplateItem templateItem = new DXTemplateItem();
        templateItem.b = 8;
        templateItem.a = "lazada_order_list_item";
        templateItem.c = "https://ossgw.alicdn.com/rapid-oss-bucket/publish/1557131329783/lazada_order_list_item.zip";
        adapter.setTemplateItem(templateItem);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                DimenUtils.dp2px(10), getResources().getColor(R.color.qn_f7f7f7)));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Order>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, Order data, int position) {
                // Rows without an orderId are ignored, including return rows that would open with
                // reverseOrderId.
                if (data == null || TextUtils.isEmpty(data.orderId)) {
                    return;
                }
                // The match ignores case, so RETURN or return opens the reverse-order screen with
                // reverseOrderId. Any other type opens order detail with orderId, the current tab
                // and activeKey.
                boolean isReverse = "RETURN".equalsIgnoreCase(data.orderType);
                if (isReverse) {
                    Intent intent = new Intent(getContext(), OrderReverseDetailActivity.class);
                    intent.putExtra("reverseOrderId", data.reverseOrderId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", data.orderId);
                    intent.putExtra("tab", getCurrentTab());
                    intent.putExtra("activeKey", activeKey);
                    startActivity(intent);
                }
            }
        });
        // Shared with the empty view. Pull-up asks for pageIndex + 1, which is 2 right after a
        // full bind.
        refreshListener = new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                presenter.refresh(true);
            }

            @Override
            public void onPullUp() {
                presenter.loadMore(pageIndex.get() + 1);
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
        sortLabel = (TextView) rootView.findViewById(R.id.spinner_sort_field);
        sortTitle = (TextView) rootView.findViewById(R.id.tv_order_sort);
        sortContainer = rootView.findViewById(R.id.order_sort_container);

        // Binds data that arrived while there was no adapter, because bindOrderData only stores it
        // in that case.
        if (orderData != null) {
            bindOrderData(orderData);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that the next view hierarchy builds its own empty view instead of reusing one
        // attached to the destroyed layout.
        emptyView = null;
    }

    @Override
    public void onFragmentSelected() {
        // Progress shows only while nothing is bound. A refresh is requested on every selection
        // once a presenter exists.
        if (orderData == null) {
            showProgress();
        }
        if (presenter != null) {
            presenter.refresh(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown();
    }

    public String getCurrentTab() {
        // Tab priority: tabDataSource.tab, then selectedSource.tab, then tabDataSource's key, then
        // "" when there is no tabDataSource. For example, a tabDataSource with an empty tab and
        // key K, plus a selectedSource with tab T, gives T. Without the selection it gives K.
        if (selectedSource != null && !TextUtils.isEmpty(selectedSource.tab)) {
            DataSource dataSource = tabDataSource != null && !TextUtils.isEmpty(tabDataSource.tab) ? tabDataSource : selectedSource;
            return dataSource.tab;
        }
        if (tabDataSource != null && !TextUtils.isEmpty(tabDataSource.tab)) {
            return tabDataSource.tab;
        }
        return tabDataSource == null ? "" : tabDataSource.getKey();
    }

    public final void ensureHeader() {
        // Inflated once and reused. It is added only while the list has no header, so repeated
        // binds do not stack copies.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.lyt_fragment_order_list_header, null);
        }
        if (recyclerView.getHeaderViewsCount() < 1) {
            recyclerView.addHeaderView(headerView);
        }
    }

    public final boolean hasTips(OrderTips tip) {
        // Returns true only when warning or seeDetail has non-empty text. Both null, or both texts
        // empty, means no header.
        if (tip == null) {
            return false;
        }
        if (tip.warning == null && tip.seeDetail == null) {
            return false;
        }
        if (tip.warning != null && !TextUtils.isEmpty(tip.warning.text)) {
            return true;
        }
        return tip.seeDetail != null && !TextUtils.isEmpty(tip.seeDetail.text);
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        TrackingUtils.trackPage(getActivity(), "Page_Order_List", SpmConstants.ORDER_LIST, null);
        onShown();
    }

    public final void onShown() {
    }

    public void bindOrderData(OrderData data) {
        orderData = data;
        if (data != null && data.model != null && data.model.tabs != null) {
            // Takes the active key only when the model and its tabs are present.
            activeKey = data.model.tabs.getActiveKey();
        }
        // With no adapter, meaning no view yet, only orderData and activeKey are kept, and
        // initView binds them later.
        if (adapter == null) {
            return;
        }
        // A null reply clears the list and returns before pageIndex and firstLoad are reset.
        if (data == null) {
            clearData();
            return;
        }
        attachInfo = data.attachInfo;
        FragmentActivity activity = getActivity();
        // Sort filters are the children of the tab at the host activity's current index. This
        // happens only inside OrderListActivity. A bad index or a missing list is caught, which
        // also skips hideProgress for this call.
        if (activity instanceof OrderListActivity) {
            int curTabIndex = ((OrderListActivity) activity).getCurTabIndex();
            try {
                if (data.model != null && data.model.tabs != null) {
                    ArrayList<DataSource> sources = data.model.tabs.getDataSource().get(curTabIndex).getChildren() ;
                    sortSources = sources;
                    bindSortFilters(sortSources, selectedSource != null ? selectedSource.getText() : null);
                }
                hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any exception below, such as a null model, is printed and the rest of the block is
        // skipped. pageIndex and firstLoad are still reset after it.
        try {
            DXTemplateItem tm = new DXTemplateItem();
            Model.DinamicXTemplate dx = data.model.template;
            // A template with no name falls back to the built-in item that initView also installs.
            if (dx == null || TextUtils.isEmpty(dx.name)) {
                tm.b = 8;
                tm.a = "lazada_order_list_item";
                tm.c = "https://ossgw.alicdn.com/rapid-oss-bucket/publish/1557131329783/lazada_order_list_item.zip";
            } else {
                tm.b = dx.version;
                tm.a = dx.name;
                tm.c = dx.androidUrl;
            }
            adapter.setTemplateItem(tm);
            adapter.setData(data.model.orders);
            // An empty list shows the empty view. On the first bind this also starts the simulated
            // swipe, because firstLoad is cleared only at the end of this method.
            showEmptyState(adapter.getItemCount() <= 0);
            // The load-more footer stays enabled only while pageEnd is false.
            refreshLayout.setEnableFooter(!data.pageEnd);
            refreshLayout.setRefreshComplete(null);
            OrderTips tip = data.model.tips;
            if (hasTips(tip)) {
                ensureHeader();
                headerView.setBackgroundColor(OrderActionHelper.parseColorOrDefault(tip.backgroundColor, Color.WHITE));
                TextView textTips = (TextView) headerView.findViewById(R.id.tv_order_tips);
                TextView textDetail = (TextView) headerView.findViewById(R.id.tv_order_see_detail);
                bindTip(textTips, tip.warning);
                bindTip(textDetail, tip.seeDetail);
            } else if (headerView != null) {
                recyclerView.removeHeaderView(headerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageIndex.set(1);
        firstLoad.set(false);
    }

    public void onLoadFailed() {
        // The empty view appears only when nothing is listed, so rows already shown stay visible
        // after a failure.
        hideProgress();
        showEmptyState(adapter.getItemCount() <= 0);
    }

    public void appendOrderData(OrderData data) {
        try {
            // Adds the next page and takes its attachInfo as the next cursor. pageIndex advances
            // even if this block threw.
            adapter.addData(data.model.orders);
            attachInfo = data.attachInfo;
            refreshLayout.setEnableFooter(!data.pageEnd);
            refreshLayout.setFooterRefreshComplete(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageIndex.addAndGet(1);
    }

    public void rollbackPage() {
        // Undoes one increment, for example 3 back to 2.
        pageIndex.addAndGet(-1);
    }
}
