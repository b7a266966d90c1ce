/*
 * Shows the status history of one return order item as a pull-to-refresh list. onCreate builds the
 * list and requests the first page, and each response either replaces or extends the adapter's
 * rows. Paging follows an attachInfo cursor that the server returns and the activity keeps in
 * nextAttachInfo: a pull down sends no cursor, and a pull up sends the stored one. The order id
 * and the header item are read from the launching intent on every request. When the first page is
 * empty, an empty view built on first need takes the list's place and reuses the same refresh
 * listener.
 */
package com.sc.lazada.order.reverse.detail.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.EmptyView;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.OrderHistoryInfo;
import com.sc.lazada.order.protocol.DataSource;
import com.sc.lazada.order.protocol.OrderData;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import spm.SpmCode;

import java.util.HashMap;

import org.json.JSONObject;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.global.seller.center.globalui.toast.ToastUtil;

public class OrderReverseHistoryActivity extends AbsBaseActivity {

    public View contentView;
    public RecyclerView recyclerView;
    public CoPullToRefreshView refreshView;
    public EmptyView emptyView;
    public CoPullToRefreshView.OnRefreshListener refreshListener;

    public OrderReverseHistoryAdapter orderDetailAdapter;
    public String returnOrderId;
    /**
     * Cursor from the last successful response; it stays null until one arrives and becomes ""
     * when a response carries no attachInfo.
     */
    public String nextAttachInfo;
    public Item returnItem;
    public OrderHistoryInfo historyInfo;
    public OrderData dataSource;
    public DataSource orderDataSource;
    public LayoutInflater inflater;
    public JSONObject extraJson;

    public final void initViews() {
        refreshView = (CoPullToRefreshView) findViewById(R.id.corder_swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.order_main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        orderDetailAdapter = new OrderReverseHistoryAdapter(this);
        recyclerView.setAdapter(orderDetailAdapter);

        // Shared by the list and the empty view, so a pull down on either one restarts from the
        // first page.
        refreshListener = new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData(null);
            }

            @Override
            public void onPullUp() {
                loadData(nextAttachInfo);
            }
        };
        refreshView.setOnRefreshListener(refreshListener);
    }

    public void loadData(final String attachInfo) {
        // Both extras are read again on every call, so the request and the header always follow
        // the intent rather than earlier state.
        returnOrderId = getIntent().getStringExtra("key_return_order_id");
        String itemInfo = getIntent().getStringExtra("key_return_order_item_info");

        try {
            // If the JSON can't be parsed, the exception is only logged and returnItem keeps
            // whatever it held before, which is null on the first call.
            returnItem = JSON.parseObject(itemInfo, Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>(1);
        params.put("reverseOrderItemId", returnOrderId);
        params.put("attachInfo", attachInfo);

        NetUtil.request("mtop.lazada.lsms.reverse.order.status.history", params, new AbsMtopListener() {
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject response) {
                onLoadDataError();
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject response) {
                OrderHistoryInfo info = new OrderHistoryInfo();
                info.fillData(response);

                // A null or empty cursor marks a first-page load, which replaces the rows; any
                // other cursor appends. Because optString gives "" for a missing key, a pull up
                // after such a response also takes the replace path.
                if (TextUtils.isEmpty(attachInfo)) {
                    onLoadData(info);
                } else {
                    onLoadMoreData(info);
                }

                nextAttachInfo = response.optString("attachInfo");
                // A missing pageEnd counts as the last page, so the footer pull stays off unless
                // the server says more pages exist.
                boolean pageEnd = response.optBoolean("pageEnd", true);
                refreshView.setEnableFooter(!pageEnd);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_reverse_history_main);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();

        // The views must exist before loadData, because the response handlers use refreshView and
        // the adapter.
        initViews();
        showProgress();
        loadData(null);

        TrackingUtils.initPage(this);
    }

    public void onLoadData(OrderHistoryInfo info) {
        if (info == null) {
            return;
        }
        // The header item is set together with each first page, so it is refreshed on every pull
        // down.
        orderDetailAdapter.setItem(returnItem);
        orderDetailAdapter.setData(info.historyList);
        refreshView.setHeaderRefreshComplete(null);
        // Emptiness is judged from the adapter's total count after setData has run.
        showEmptyView((orderDetailAdapter.getItemCount() <= 0));
        hideProgress();
    }

    public void onLoadDataError() {
        // Both the header and footer refreshes are completed on error, so either pull can be tried
        // again.
        refreshView.setHeaderRefreshComplete(null);
        refreshView.setFooterRefreshComplete(null);
        hideProgress();
        ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
    }

    public void onLoadMoreData(OrderHistoryInfo info) {
        if (info == null) {
            return;
        }
        orderDetailAdapter.appendData(info.historyList);

        // Only the footer is completed here, so the header state and the empty view stay as they
        // were.
        refreshView.setFooterRefreshComplete(null);
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.pageDisappear(this, SpmCode.PAGE_SPM, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.pageAppear(this, "Page_return_order_history");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("pagefragment", true);
    }

    public void showEmptyView(boolean empty) {
        // When the list has rows and no empty view was ever made, there is nothing to hide, so the
        // empty view is only built the first time a page comes back empty.
        if (!empty && emptyView == null) {
            return;
        }
        if (emptyView == null) {
            // It is added to the refresh view's parent and fills it, so it sits in the same place
            // and the two are swapped by visibility below.
            emptyView = new EmptyView(this);
            emptyView.setCanRefresh(true).build();
            ((ViewGroup)refreshView.getParent()).addView(emptyView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        CoPullToRefreshView pullToRefreshView = emptyView.getRefreshView();
        if (null != pullToRefreshView) {
            // Ends any refresh still running on the empty view's own pull-to-refresh before it is
            // shown or hidden.
            pullToRefreshView.setRefreshComplete(null);
        }
        emptyView.setOnRefreshListener(refreshListener);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        refreshView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
