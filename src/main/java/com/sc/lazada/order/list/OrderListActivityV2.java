/*
 * Renders the order list through a server-driven widget framework. initData builds a
 * DynamicFramework, registers five widget types by name, requests the order query with session
 * parameters, and puts the returned view into the content frame. A MultipleStatusView shows
 * loading, content or an error with retry, and retry reruns initData. Widgets report back through
 * LocalEventCenter messages, registered in onCreate and unregistered in onDestroy. These messages
 * update the search fields, the current tab status or the API, or open an order detail screen. A
 * notice banner shows the message from a notice error and is cleared when the widgets load.
 */
package com.sc.lazada.order.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.IWidgetCreatedExListener;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.DynamicFramework;
import com.global.seller.center.foundation.session.SessionHelper;
import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.NoticeLayout;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.OrderDetailActivity;
import com.sc.lazada.order.protocol.SearchField;
import com.sc.lazada.order.reverse.detail.OrderReverseDetailActivity;
import com.sc.lazada.order.search.OrderSearchActivity;
import com.sc.lazada.order.search.SearchFieldData;
import com.sc.lazada.order.widgets.orderlist.OrderListWidget;
import com.sc.lazada.order.widgets.orderlist.OrdersWidget;
import com.sc.lazada.order.widgets.orderlist.OrderListItemWidget;

import com.taobao.qui.component.titlebar.TitleBarAction;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.ReflectUtil;

import config.ConfigHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.global.seller.center.middleware.core.event.LocalEventCenter;

import analytics.TrackPages;

import com.global.seller.center.middleware.core.env.NavConfig;

import tabs.TabsWidget;

import sortlist.SortListWidget;

import com.framework.service.core.manager.ServiceLocator;

public class OrderListActivityV2 extends AbsBaseActivity {
    /**
     * Only entry 0 is used here, as the default API. After that the API comes from type-24 events.
     */
    public static final String[] orderMtopApis;

    public TitleBar titleBar;
    public TitleBarAction searchAction;

    public MultipleStatusView statusView;

    public DynamicFramework widgetHost;

    /**
     * Set by type-23 events. It is sent to the order detail screen as both tab and active key, and
     * to the search screen as the current tab.
     */
    public String curTabStatus;

    public String tabParam;

    public boolean listLoaded;

    public String curMtopApi = orderMtopApis[0];

    public List<SearchField> searchFields;

    static {
        orderMtopApis = new String[2];
        orderMtopApis[0] = (String) ConfigHolder.get().getConfig().getOrderMtopApi().get("MTOP_LAZADA_LSMS_ORDER_QUERY");
        orderMtopApis[1] = (String) ConfigHolder.get().getConfig().getOrderMtopApi().get("MTOP_LAZADA_LSMS_REVERSE_ORDER_QUERY");
    }

    /**
     * One callback handles four message types under the event type "searchFields". A failure while
     * parsing a message is logged and not rethrown. Example: a type-22 value
     * [{"title":"Order","key":"orderNumber"}] becomes one SearchField and refreshes the search
     * button.
     */
    public ILocalEventCallback localEventCallback = new ILocalEventCallback() {
        @Override
        public void onEvent(LocalMessage message) {
            try {
                if (message != null && message.getType() == 22) {
                    String searchFieldsString = message.getStringValue();
                    LogPrinter.debug("OrderActivity", "onEvent, searchFieldsString: " + searchFieldsString);
                    List<SearchField> fields = (List<SearchField>) JSON.parseArray(searchFieldsString, SearchField.class);
                    updateSearchAction(fields);

                } else if (message != null && message.getType() == 23) {
                    curTabStatus = message.getStringValue();
                    LogPrinter.debug("OrderActivity", "onEvent, curTabOrderStatus: " + curTabStatus);

                } else if (message != null && message.getType() == 24) {
                    curMtopApi = message.getStringValue();
                    LogPrinter.debug("OrderActivity", "onEvent, curMtopApi: " + curMtopApi);

                } else if (message != null && message.getType() == 25) {
                    JSONObject jsonObject = message.getJsonValue();
                    LogPrinter.debug("OrderActivity", "onEvent, click: " + jsonObject.toJSONString());

                    // A type-25 message carries isReverse and both ids. Only the id that belongs
                    // to the chosen detail screen is used.
                    boolean isReverse = jsonObject.getBoolean("isReverse");
                    String orderId = jsonObject.getString("orderId");
                    String reverseOrderId = jsonObject.getString("reverseOrderId");
                    openOrderDetail(isReverse, orderId, reverseOrderId);
                }
            } catch (Exception e) {
                LogPrinter.exception("OrderActivity", e);
            }
        }

        @Override
        public String getEventType() {
            return "searchFields";
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogPrinter.info(LZDLogBase.Module.HOME, "OrderActivity", "Open order Page");

        setContentView(R.layout.lyt_order_list_main_v2);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();

        // Read from a string extra only, while isOnlyReturnOrders also falls back to the data URI.
        tabParam = getIntent().getStringExtra("tab");

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        statusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // Registered before the first request so that events sent by the widgets it creates reach
        // this activity.
        LocalEventCenter.getInstance().register(localEventCallback);

        initData();
        // Runs after initData and installs the three default search fields only if no fields have
        // been stored yet.
        initSearchFields();

        TrackingUtils.initPage(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so that later events no longer reach this activity.
        LocalEventCenter.getInstance().unregister(localEventCallback);
        super.onDestroy();
    }

    public final void initData() {
        // The frame is emptied first so a retry replaces the old widget tree instead of stacking a
        // second one. A fresh DynamicFramework is built on each call.
        FrameLayout flytContent = (FrameLayout) findViewById(R.id.flyt_content);
        flytContent.removeAllViews();

        widgetHost = new DynamicFramework(this, null, null);
        widgetHost.registerWidget("Orders", OrdersWidget.class);
        widgetHost.registerWidget("tabs", TabsWidget.class);
        widgetHost.registerWidget("sortList", SortListWidget.class);
        widgetHost.registerWidget("OrderList", OrderListWidget.class);
        widgetHost.registerWidget("OrderListItem", OrderListItemWidget.class);

        // Session parameters with no extras are flattened into the data string that the query
        // sends.
        Map<String, String> requestParams = SessionHelper.buildParams(null);
        String jsonData = ReflectUtil.convertMapToDataStr(requestParams);
        flytContent.addView(
                widgetHost.requestWidgets("mtop.global.merchant.mobile.order.query", jsonData,
                        new IWidgetCreatedExListener() {
                            @Override
                            public void onWidgetsCreated(List<IWidget> list) {
                                statusView.showContent();

                                // The launch tab is applied only to the first OrdersWidget in the
                                // list, and only when both the tab and the list are present.
                                if (!TextUtils.isEmpty(tabParam) && list != null) {
                                    for (IWidget widget : list) {
                                        if (widget instanceof OrdersWidget) {
                                            ((OrdersWidget) widget).setTabStatus(tabParam);
                                            break;
                                        }
                                    }
                                }
                                // A successful load clears any notice left from an earlier error.
                                showNotice(null, null);
                            }

                            @Override
                            public void onError(String apiName, String data) {
                                // The notice is checked first, so a notice is shown even when the
                                // content view stays visible.
                                handleNotice(apiName, data);

                                // The error state appears unless content is already shown. A
                                // notice is still handled first.
                                if (statusView.getViewStatus() == MultipleStatusView.STATUS_CONTENT) {
                                    return;
                                }
                                statusView.showError();
                            }
                        },
                        isOnlyReturnOrders()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The loading state is set after the request has been issued.
        statusView.showLoading();
    }

    /**
     * The extra is checked first and the URI query parameter second. Boolean.valueOf ignores case,
     * so "TRUE" gives true, while "yes" or "1" give false. No intent or no value at all gives
     * false.
     */
    public final boolean isOnlyReturnOrders() {
        Intent intent = getIntent();
        if (intent != null) {
            String json = getIntent().getStringExtra("onlyReturnOrders");
            if (TextUtils.isEmpty(json)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    json = uri.getQueryParameter("onlyReturnOrders");
                }
            }

            if (json != null) {
                return Boolean.valueOf(json);
            }
        }
        return false;
    }

    /**
     * Reverse orders open the reverse detail screen with only the reverse id. Forward orders open
     * the detail screen with the order id and the current tab status.
     */
    public final void openOrderDetail(boolean isReverse, String orderId, String reverseOrderId) {
        if (isReverse) {
            Intent intent = new Intent(this, OrderReverseDetailActivity.class);
            intent.putExtra("reverseOrderId", reverseOrderId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("tab", curTabStatus);
            intent.putExtra("activeKey", curTabStatus);
            startActivity(intent);
        }

    }

    /**
     * Only an error from the notice API with a non-empty msg shows the banner, for example data
     * {"notice":{"msg":"...","url":"..."}}. Every other error clears it.
     */
    public final void handleNotice(String apiName, String data) {
        boolean showNotice = false;
        if ("GLOBAL_MERCHANT_APP_NOTICE".equals(apiName)) {
            if (!TextUtils.isEmpty(data)) {
                JSONObject errorMaps = JSON.parseObject(data);
                if (errorMaps != null) {
                    JSONObject notice = errorMaps.getJSONObject("notice");
                    if (notice != null) {
                        String msg = notice.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showNotice(msg, notice.getString("url"));
                            showNotice = true;
                        }
                    }
                }
            }
        }
        if (!showNotice) {
            showNotice(null, null);
        }
    }

    /**
     * The frame is cleared on every call, so an empty msg just removes the banner. A click
     * navigates only when the url is non-empty.
     */
    public final void showNotice(String msg, final String url) {
        FrameLayout noticeLayout = (FrameLayout) findViewById(R.id.flyt_notice);
        noticeLayout.removeAllViews();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        NoticeLayout notice = new NoticeLayout(this);
        notice.setData(msg, url);
        notice.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    ServiceLocator.getInstance().getService(INavigatorService.class).navigate(OrderListActivityV2.this, url);
                }
            }
        });
        noticeLayout.addView(notice);
    }

    /**
     * The three built-in fields are built as JSON and parsed into SearchField objects, the same
     * way type-22 events are parsed.
     */
    public final void initSearchFields() {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", getResources().getString(R.string.order_list_v2_order_type_order_number));
        jsonObject.put("key", "orderNumber");
        jsonArray.add(jsonObject);

        jsonObject = new JSONObject();
        jsonObject.put("title", getResources().getString(R.string.order_list_v2_order_type_customer));
        jsonObject.put("key", "customer");
        jsonArray.add(jsonObject);

        jsonObject = new JSONObject();
        jsonObject.put("title", getResources().getString(R.string.order_list_v2_order_type_product));
        jsonObject.put("key", "product");
        jsonArray.add(jsonObject);

        List<SearchField> fields = (List<SearchField>) JSON.parseArray(jsonArray.toJSONString(), SearchField.class);
        if (searchFields == null || searchFields.size() <= 0) {
            updateSearchAction(fields);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("last_tab", mCurrentFragmentId);
        outState.putBoolean("pagefragment", true);
    }

    @Override
    public void onResume() {
        TrackingUtils.pageAppear(this, "Page_Order_List");
        super.onResume();
    }

    @Override
    public void onPause() {
        TrackingUtils.pageDisappear(this, TrackPages.orderList, null);
        super.onPause();
    }

    /**
     * Same flow as the search button in the first order list screen, except that the current tab
     * comes from curTabStatus rather than from a fragment.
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
                    if (ConfigHolder.get().getSession().isLazadaSettingPage()) {
                        Intent intent = new Intent(OrderListActivityV2.this, OrderSearchActivity.class);
                        intent.putParcelableArrayListExtra("search_field",
                                SearchFieldData.fromList(searchFields));
                        intent.putExtra("mtop_api", curMtopApi);
                        intent.putExtra("key_cur_tab", curTabStatus);
                        startActivity(intent);
                    } else {
                        NavUri nav = NavUri.get().scheme(NavConfig.scheme()).host(NavConfig.host()).path("order/tw_search");
                        Dragon.navigation(v.getContext(), nav).thenExtra()
                                .putString("mtop_api", curMtopApi)
                                .putString("key_cur_tab", curTabStatus)
                                .putSerializable("search_field", SearchFieldData.fromList(searchFields))
                                .start();
                    }
                }
            });
        }
        // The contains check stops a duplicate button when fields arrive from both
        // initSearchFields and events.
        if (!titleBar.contains(searchAction)) {
            titleBar.addRightAction(searchAction);
        }
    }
}
