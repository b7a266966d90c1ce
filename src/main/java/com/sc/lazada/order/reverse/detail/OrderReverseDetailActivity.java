/*
 * Shows the detail of one return order. The id comes from the launching intent's URI query, or
 * else from an intent extra. The detail is then requested through NetUtil, and the parsed
 * DetailModel fills the sectioned adapter and the title bar. Cached and fresh results both pass
 * through onLoadData, so one request can fill the screen twice. Every onResume reloads, and a
 * pull-down on the list or on the empty view calls loadData again, while taps open a sub-detail
 * screen or a header row's chat link.
 */
package com.sc.lazada.order.reverse.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.EmptyView;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.DetailModel;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.widgets.RecycleViewDivider;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import common.NavAction;
import common.SpmCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import component.AppComponentHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.app.AppContextHolder;

public class OrderReverseDetailActivity extends AbsBaseActivity {

    public CoPullToRefreshView swipeRefreshView;
    public RecyclerView orderListView;
    public TitleBar titleBar;
    public String reverseOrderId;
    public DetailModel detailModel;
    public EmptyView emptyView;
    public CoPullToRefreshView.OnRefreshListener refreshListener;
    public OrderReverseDetailAdapter orderReverseDetailAdapter;

    /**
     * Looks up views in the layout that onCreate sets, so it must run after setContentView. It
     * routes item taps and header links to navigation and pull-down refresh to loadData. The same
     * refreshListener is later given to the empty view, so both views reload the same way.
     */
    public final void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        swipeRefreshView = (CoPullToRefreshView) findViewById(R.id.corder_swipe_refresh_layout);
        orderListView = (RecyclerView) findViewById(R.id.order_main_list);
        orderListView.setLayoutManager(new LinearLayoutManager(this));
        orderReverseDetailAdapter = new OrderReverseDetailAdapter(this);
        orderListView.setAdapter(orderReverseDetailAdapter);
        // Adds a 10dp divider between rows, coloured from a resource.
        orderListView.addItemDecoration(new RecycleViewDivider(this, 0, DimenUtils.dp2px(10), getResources().getColor(R.color.qn_f7f7f7)));
        orderReverseDetailAdapter.setItemClickListener(new OrderReverseDetailAdapter.OnItemClickListener<Item>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Item data, int position) {
                if (data == null) {
                    return;
                }
                // The tapped Item travels as a JSON string; the return order id and title come
                // from the currently loaded detailModel, and request code 101 marks this launch.
                Intent intent = new Intent(OrderReverseDetailActivity.this, SubOrderReverseDetailActivity.class);
                intent.putExtra("key_order_item_data", JSON.toJSONString(data));
                intent.putExtra("key_order_reverse_id", String.valueOf(detailModel.reverseOrderId));
                intent.putExtra("key_order_reverse_title", detailModel.title);
                startActivityForResult(intent, 101);
            }
        });
        orderReverseDetailAdapter.setHeaderItemLinkClickListener(new OrderReverseDetailAdapter.OnHeaderItemLinkClickListener<ItemInfo>() {
            @Override
            public void onLinkClick(View view, ItemInfo itemInfo) {
                // Only header rows whose otherInfo carries an imChatLink react; other link taps do
                // nothing.
                if (itemInfo != null && itemInfo.otherInfo != null && itemInfo.otherInfo.imChatLink != null) {
                    try {
                        Intent intent = new Intent();
                        // The intent is limited to this app's own package, so the link is resolved
                        // inside the app.
                        intent.setAction(NavAction.getIntentAction());
                        intent.setPackage(getApplicationInfo().packageName);
                        Uri chatLinkUri = Uri.parse(itemInfo.otherInfo.imChatLink);
                        String chatLink = itemInfo.otherInfo.imChatLink;
                        // relative chat links are resolved against the native router host
                        if (chatLink.startsWith("/")) {
                            chatLinkUri = Uri.parse("http://native.m.zalnotra.com" + chatLink);
                        }
                        intent.setData(chatLinkUri);
                        // With CLEAR_TOP, if the target is already in the task, the activities
                        // above it are closed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        TrackingUtils.commitClick("Page_return_order_detail", "Page_return_order_chat");
                    } catch (Exception e) {
                        // Any failure to build or start the intent, such as no matching activity,
                        // is printed and swallowed, so the tap simply does nothing.
                        e.printStackTrace();
                    }
                    new StringBuilder().append("onHeaderLInkClick, url: ").append(itemInfo.otherInfo.imChatLink);
                }
            }
        });
        // Only pull-down reloads; pull-up does nothing on this screen.
        refreshListener = new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onPullUp() {

            }
        };
        swipeRefreshView.setOnRefreshListener(refreshListener);
    }

    /**
     * Returns a one-entry map whose entry_id is "outside" when the intent carries a URI and
     * "order_list" otherwise.
     */
    public Map<String, String> getOutParam() {
        Map<String, String> params = new HashMap<>();
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            params.put("entry_id", "outside");
        } else {
            params.put("entry_id", "order_list");
        }
        return params;

    }

    /**
     * Resolves reverseOrderId, then requests the return-order detail with it as the only
     * parameter.
     */
    public void loadData() {
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            // The URI query parameter wins, and the intent extra is used only when that is missing
            // or empty. Without a URI, the id from an earlier call is kept unless it is empty.
            reverseOrderId = uri.getQueryParameter("reverseOrderId");
        }
        if (TextUtils.isEmpty(reverseOrderId)) {
            reverseOrderId = getIntent().getStringExtra("reverseOrderId");
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("reverseOrderId", reverseOrderId);
        // The endpoint is looked up in the app config's order API map under
        // MTOP_RETURN_ORDER_DETAIL, and the cast requires that value to be a String.
        String url = (String) AppComponentHolder.getInstance().getAppConfig().getOrderMtopApi().get("MTOP_RETURN_ORDER_DETAIL");

        // Cached data arrives in onCache and network data in onResponseSuccess, both handled by
        // onLoadData; failures go to onLoadDataError.
        NetUtil.requestWithCache(url, params, true, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String apiString, String retCode, JSONObject dataResult) {
                new StringBuilder().append("loadData: ").append(dataResult);
                onLoadData(dataResult);
            }

            @Override
            public void onResponseError(String apiString, String retCode, JSONObject dataResult) {
                new StringBuilder().append("loadData error:").append(apiString).append(", retMsg:").append(retCode);
                onLoadDataError();
            }

            @Override
            public void onCache(JSONObject cacheResult) {
                new StringBuilder().append("onCache: ").append(cacheResult);
                onLoadData(cacheResult);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before initViews looks up its views. The progress shown here is hidden
        // by onLoadData or onLoadDataError, and the first load itself starts in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_reverse_detail_main);
        // Removes the window background, leaving the layout to draw the whole screen.
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        initViews();
        showProgress();
        TrackingUtils.initPageTracking(this);
    }

    /**
     * A result with no model is handled as a failed load.
     */
    public void onLoadData(JSONObject dataResult) {
        if (dataResult != null && dataResult.optJSONObject("model") != null) {
            // fastjson maps the model object onto DetailModel, which replaces any detail loaded
            // before, including one from the cache.
            detailModel = JSON.parseObject(dataResult.optJSONObject("model").toString(), DetailModel.class);
            orderReverseDetailAdapter.setInfoGroups(detailModel.infoGroups);
            orderReverseDetailAdapter.setData(detailModel.items);
            titleBar.setTitle(detailModel.title);
            swipeRefreshView.setHeaderRefreshComplete(null);
            // The empty view is shown only when the adapter's getItemCount is zero or less.
            showEmptyView(orderReverseDetailAdapter.getItemCount() <= 0);
            hideProgress();
        } else {
            onLoadDataError();
        }
    }

    public void onLoadDataError() {
        // On every failure the refresh spinner stops, progress hides and a retry toast shows, even
        // when a cached detail stays on screen.
        swipeRefreshView.setHeaderRefreshComplete(null);
        // A detail already shown, e.g. from the cache, stays; the empty view is only for no detail.
        showEmptyView(detailModel == null);
        hideProgress();
        ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.pageDisappear(this, SpmCode.RETURN_ORDER_DETAIL, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which covers the first start after onCreate and every return
        // from the sub-detail screen.
        loadData();
        TrackingUtils.pageAppear(this, "Page_return_order_detail");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pagefragment", true);
    }

    /**
     * Hiding before any empty view exists returns early; the first request to show one creates it.
     * Once created, it fills the refresh view's parent (-1 is MATCH_PARENT) and shares
     * refreshListener, and each call swaps its visibility against the list.
     */
    public void showEmptyView(boolean show) {
        if (!show && emptyView == null) {
            return;
        }
        if (emptyView == null) {
            emptyView = new EmptyView(this);
            emptyView.setCanRefresh(true).build();
            ((ViewGroup) swipeRefreshView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(-1, -1));
        }
        CoPullToRefreshView refreshView = emptyView.getRefreshView();
        if (refreshView != null) {
            // Stops any refresh still running inside the empty view before it is shown or hidden.
            refreshView.setRefreshComplete(null);
        }
        emptyView.setOnRefreshListener(refreshListener);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        swipeRefreshView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
