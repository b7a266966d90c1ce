/*
 * Runs the order search screen. The header widget supplies a search field and text, and each
 * search it reports is stored under "args" in a shared query map. The screen then shows a loading
 * state and asks the list presenter to reload. The presenter reads that same map when it builds
 * the "mtop.global.merchant.platform.order.query" request, adding fixed bizType and name entries
 * first. Cancel in the header finishes the activity.
 */
package com.global.seller.center.order.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import common.kernel.app.base.order.OrderConstants;
import common.kernel.app.base.order.R;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.container.ui.presenter.DXBaseTabListPresenter;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.order.OrderBaseActivity;
import com.global.seller.center.order.search.widget.searchheader.DXOrderSearchHeaderLayout;
import com.global.seller.center.order.search.widget.searchheader.model.SearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSearchActivity extends OrderBaseActivity implements ILocalEventCallback {

    /**
     * Shared by the header callback and the presenter, and handed to the presenter as this same
     * map. Entries therefore persist between searches, and each new search only overwrites "args".
     */
    public Map<String, String> queryParams = new HashMap<>();

    @Override
    public String getBizScene() {
        return OrderConstants.BIZ_SCENE_SEARCH;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lyt_dx_activity_order_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXOrderSearchHeaderLayout mHeaderLayout = findViewById(R.id.header_layout);
        // init reads element 0 as the default field, so the list must not be empty. With the order
        // built below, the default field is order number.
        mHeaderLayout.init(buildSearchItems());
        mHeaderLayout.addHeaderListener(new DXOrderSearchHeaderLayout.DXOrderSearchHeaderListener() {
            @Override
            public void cancelAction() {
                finish();
            }

            @Override
            public void search(JSONObject args) {
                // A null args is skipped. The header reports a search only when a field is chosen
                // and the text is non-empty, so args here carries at most one of productName,
                // buyerName or orderNumbers.
                if (args != null) {
                    queryParams.put("args", args.toString());
                    showLoading();
                    // Reloads the list with the updated "args". The presenter's request parameters
                    // come from getRequestParams below, which returns this map.
                    presenter.loadData(true, -1, null, null, null);
                }
            }
        });
    }

    /**
     * Starts the screen with no extras, because all search state is built in onCreate and through
     * the header.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each key must equal one of the three strings the header's loadSearchData maps to request
     * fields, or searches on that field send empty args. The popup uses each title as its item
     * key, so two fields with the same localized title would share one listener.
     */
    private List<SearchItem> buildSearchItems() {
        SearchItem searchItemOrderNumber = new SearchItem();
        searchItemOrderNumber.key = "orderNumber";
        searchItemOrderNumber.title = getString(R.string.order_search_filter_order_number);
        SearchItem searchItemCustomer = new SearchItem();
        searchItemCustomer.key = "customer";
        searchItemCustomer.title = getString(R.string.order_search_filter_customer);
        SearchItem searchItemProduct = new SearchItem();
        searchItemProduct.key = "product";
        searchItemProduct.title = getString(R.string.order_search_filter_product);
        List<SearchItem> list = new ArrayList<>();
        list.add(searchItemOrderNumber);
        list.add(searchItemCustomer);
        list.add(searchItemProduct);
        return list;
    }

    /**********列表相关接口********************/
    @Override
    public void clearContent() {
    }

    @Override
    public DXBaseTabListPresenter createPresenter(Context context) {
        return new DXBaseTabListPresenter(context, engineRouter) {
            @Override
            public String getApiName() {
                return "mtop.global.merchant.platform.order.query";
            }

            @Override
            public Map<String, String> getRequestParams(int page) {
                // The fixed entries are put again on each request, into the same map as "args".
                // The page argument is not used, so every page sends identical parameters.
                queryParams.put("bizType", "order_list");
                queryParams.put("name", "search_load_more_page_lazada_seller_order_list");
                return queryParams;
            }

            @Override
            public String getTabQuery() {
                return "tab=all";
            }

            @Override
            public boolean needBizDistinction() {
                return false;
            }
        };
    }

    @Override
    public String getUTPageName() {
        return "Page_order_search_new";
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }
}
