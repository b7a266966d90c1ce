/*
 * Shows a pageable order list whose rows are sub-widgets described by the server. loadPage sends
 * the entity's API name and params to NetUtil, adding attachInfo for pages after the first. Page
 * 1's reply replaces the stored model, and a later page's widgets are appended to it. bindData
 * then re-renders the whole widgets array into the RecyclerView through a fresh WidgetEngine.
 * Pull-down and pull-up move curPage and attachInfo, and the loading flag holds off new requests
 * until resetRefreshState clears it. onCreateView must run before any load, because the callbacks
 * use the views it finds.
 */
package com.sc.lazada.order.widgets.orderlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.IAllNetworkTasksFinishCallback;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.WidgetEngine;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;
import com.global.seller.center.foundation.session.ParamsBuilder;
import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sortlist.SortListWidget;
import store.LocalMessagePoster;
import tabs.TabsWidget;

public class OrderListWidget extends BaseWidget {
    public static final String TAG = OrderListWidget.class.getSimpleName();

    public CoPullToRefreshView refreshView;
    public RecyclerView recyclerView;
    public MultipleStatusView statusView;

    /**
     * Page numbering starts at 1. Pull-down resets curPage here, and page 1 is the only page whose
     * reply (network or cache) replaces the model outright.
     */
    public final int initialPage = 1;
    public int curPage = initialPage;
    /**
     * Set by loadPage and cleared only by resetRefreshState; the pull listeners ignore gestures
     * while it is true, so pages never overlap.
     */
    public boolean loading = false;

    /**
     * Paging token taken from the last reply; it is sent only for pages above 1 and is nulled on
     * pull-down, so a fresh first page starts without it.
     */
    public String attachInfo;

    /**
     * From the last reply's pageEnd flag; resetRefreshState turns the load-more footer off while
     * it is true.
     */
    public boolean pageEnd;

    public OrderListWidget(Context context, WidgetClickListener widgetClickListener) {
        super(context, "OrderList", widgetClickListener);
    }

    /**
     * Copies the model's searchFields string into LocalMessagePoster, skipping the put when the
     * model is missing or the string is empty, so an earlier saved value is kept.
     */
    public final void saveSearchFields() {
        if (widgetEntity != null && widgetEntity.data != null && widgetEntity.data.model != null) {
            JSONObject model = (JSONObject) widgetEntity.data.model;
            String searchFieldsValue = model.getString("searchFields");
            if (!TextUtils.isEmpty(searchFieldsValue)) {
                // 以键 22 缓存搜索字段配置
                LocalMessagePoster.getInstance().put(22, searchFieldsValue);
            }
        }
    }

    /**
     * Returns null when the entity, its data or its model is absent; otherwise the model's widgets
     * array, which may itself be null if the key is missing.
     */
    public final JSONArray getWidgetsArray() {
        if (widgetEntity == null || widgetEntity.data == null || widgetEntity.data.model == null) {
            return null;
        }
        JSONObject modelObj = (JSONObject) widgetEntity.data.model;
        return modelObj.getJSONArray("widgets");
    }

    /**
     * Same null guards as getWidgetsArray, but returns widgets as a JSON string, which bindData
     * parses into WidgetEntity objects and tests for "[]".
     */
    public final String getWidgetsJson() {
        if (widgetEntity == null || widgetEntity.data == null || widgetEntity.data.model == null) {
            return null;
        }
        JSONObject modelObj = (JSONObject) widgetEntity.data.model;
        return modelObj.getString("widgets");
    }

    /**
     * Ends every request path: both pull animations stop, the footer follows pageEnd, and loading
     * is cleared so the next gesture is accepted.
     */
    public final void resetRefreshState() {
        refreshView.setEnableFooter(!pageEnd);
        refreshView.setHeaderRefreshComplete(null);
        refreshView.setFooterRefreshComplete(null);
        loading = false;
    }

    /**
     * 加载数据
     *
     * @param useCache 是否使用缓存
     * @param isInit 是否为页面第一次加载
     */
    public final void loadPage(boolean useCache, boolean isInit) {
        // Exceptions thrown while building or sending the request are caught below and still reset
        // the refresh state, so loading cannot stay stuck at true.
        try {
            LogPrinter.d("dynamic_fw", TAG, "loadData(), useCache: " + useCache + ", curPage: " + curPage + ", attachInfo: " + attachInfo);
            // Only the first load shows the full-screen spinner; pull requests rely on the pull
            // view's own indicator.
            if (isInit) {
                statusView.showLoading();
            }
            loading = true;
            final String api = widgetEntity.data.api.apiName;
            String apiParams = widgetEntity.data.api.apiParams;
            Map<String, String> params = new HashMap<>();
            params.put("params", apiParams);
            // Example: after pull-up moves curPage from 1 to 2 with attachInfo "x", params holds
            // both params and attachInfo; on page 1 only params is sent.
            if (curPage > 1 && !TextUtils.isEmpty(attachInfo)) {
                params.put("attachInfo", attachInfo);
            }
            final String paramString = ParamsBuilder.build(params);
            NetUtil.request(api, paramString, useCache, new AbsMtopCacheResultListener() {
                @Override
                public void onResponseError(String retCode, String retMsg, org.json.JSONObject dataJson) {
                    LogPrinter.d("dynamic_fw", TAG, "onResponseError(), retCode = " + retCode + ", retMsg = " + retMsg);
                    resetRefreshState();
                    // Once the list view is shown, a failed load leaves the current rows on screen
                    // rather than switching to the error page.
                    if (refreshView.getVisibility() == View.VISIBLE) {// 刷新视图可见时不切换到错误页
                        return;
                    }
                    // 只有初始加载才显示错误
                    if (isInit) {
                        statusView.showError();
                    }
                }

                @Override
                public void onResponseSuccess(String retCode, String retMsg, org.json.JSONObject dataJson) {
                    try {
                        // 只有初始加载才显示内容
                        if (isInit) {
                            statusView.showContent();
                        }
                        LogPrinter.d("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retCode + ", retMsg = " + retMsg + ", dataJson = " + (dataJson == null ? "null" : dataJson.toString()));
                        if (dataJson != null && dataJson.getJSONObject("model") != null) {
                            // The reply arrives as org.json, so the model is re-parsed from its
                            // string into a fastjson object to match the type stored in
                            // widgetEntity.
                            JSONObject model = com.alibaba.fastjson.JSON.parseObject(dataJson.getString("model"));
                            if (curPage == 1) {
                                widgetEntity.data.model = model;
                            } else {
                                // Appending keeps earlier pages: if page 1 had 10 widgets and page
                                // 2 returns 10, the stored array holds 20, and bindData renders
                                // all 20 again.
                                JSONArray jsonArray = model.getJSONArray("widgets");
                                ((JSONObject) widgetEntity.data.model).getJSONArray("widgets").addAll(jsonArray);
                            }
                            OrderListWidget.this.bindData();
                        } else {
                            LogPrinter.print(TAG, "no data.model returned from api: " + api);
                        }
                        // These are read after bindData. resetRefreshState, called just below,
                        // uses the new pageEnd to show or hide the footer.
                        attachInfo = dataJson.getString("attachInfo");
                        pageEnd = dataJson.getBoolean("pageEnd");
                    } catch (Exception e) {
                        LogPrinter.i("dynamic_fw", TAG, e);
                    }
                    // Runs after the try block, so the refresh state is reset even when parsing or
                    // binding throws.
                    resetRefreshState();
                }

                @Override
                public void onCache(org.json.JSONObject dataJson) {
                    LogPrinter.d("dynamic_fw", TAG, "onCache()");
                    // Cached data for page 1 goes through the same success path as a network reply
                    // and replaces the model. Later pages wait for the network reply only.
                    if (curPage != initialPage) {
                        return;
                    }
                    onResponseSuccess("cache", "cache result", dataJson);
                }
            });
        } catch (Exception e) {
            LogPrinter.i("dynamic_fw", TAG, e);
            resetRefreshState();
        }
    }

    @Override
    public void bindData() {
        LogPrinter.d("dynamic_fw", TAG, "bindData()");
        // The parent bind runs first, before the nested widgets are rendered.
        super.bindData();

        String widgetsDataStr = getWidgetsJson();
        if (!TextUtils.isEmpty(widgetsDataStr)) {
            // A new engine is built on each bind, with empty click and finish callbacks. The
            // registered names map widget types in the widgets JSON to classes, including nested
            // OrderList entries.
            WidgetEngine widgetEngine = new WidgetEngine(context, new WidgetClickListener() {
                @Override
                public void onClick(View v, Object data, int position) {
                }
            }, new IAllNetworkTasksFinishCallback() {
                @Override
                public void onAllNetworkTasksFinished() {
                }
            });
            widgetEngine.registerWidget("Orders", OrdersWidget.class);
            widgetEngine.registerWidget("tabs", TabsWidget.class);
            widgetEngine.registerWidget("sortList", SortListWidget.class);
            widgetEngine.registerWidget("OrderList", OrderListWidget.class);
            widgetEngine.registerWidget("OrderListItem", OrderListItemWidget.class);
            List<WidgetEntity> widgetEntityList = JSON.parseArray(widgetsDataStr, WidgetEntity.class);
            widgetEngine.renderWidgets(widgetEntityList, recyclerView);
        }

        // Both a missing widgets value and an empty JSON array count as empty. Nothing is rendered
        // in either case, and the empty page is shown.
        boolean empty = TextUtils.isEmpty(widgetsDataStr) || TextUtils.equals(widgetsDataStr, "[]");
        if (empty) {
            statusView.showEmpty();
        }

        saveSearchFields();
    }

    @Override
    public boolean loadData(boolean useCache) {
        this.loadPage(useCache, true);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LogPrinter.d("dynamic_fw", TAG, "onCreateView()");
        // Inflated with no parent; the result becomes rootView, which the parent's onCreateView
        // receives afterwards.
        rootView = inflater.inflate(R.layout.order_list_widget, null);
        refreshView = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.order_main_list);
        statusView = rootView.findViewById(R.id.multiple_status_view);
        // 设置错误时的重试监听
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the cache allowed and as an initial load, so the spinner
                // shows again. curPage and attachInfo keep their current values.
                loadPage(true, true);
            }
        });

        refreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                if (loading) {
                    return;
                }
                curPage = initialPage;
                attachInfo = null;
                loadPage(true, false);
            }
            @Override
            public void onPullUp() {
                if (loading) {
                    return;
                }
                // curPage is advanced before the request starts, so loadPage sends the stored
                // attachInfo for the next page.
                curPage++;
                loadPage(true, false);
            }
        });
        super.onCreateView(inflater, container);
        return rootView;
    }
}
