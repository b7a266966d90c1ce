/*
 * Both loads get the API name from the hosting activity through IMtopApiChooser, and do nothing
 * when the activity gives no API name or no fragment is attached. Requests go through the
 * OrderListDataManager singleton. A refresh binds the new data and a load-more appends it. Each
 * failure stops the matching header or footer spinner before telling the fragment. detachView
 * clears the fragment, so callbacks that arrive afterwards are ignored.
 */
package com.sc.lazada.order.list;

import com.global.seller.center.middleware.ui.mvp.Presenter;
import com.sc.lazada.order.IMtopApiChooser;
import com.sc.lazada.order.protocol.OrderData;

/**
 * Loads the first page and the following pages of one order list tab, with the query API of the
 * hosting screen and the fragment's query parameters.
 */
public class OrderListPresenter implements Presenter<OrderListFragment> {
    private OrderListFragment fragment;

    public OrderListPresenter(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void attachView(OrderListFragment view) {
        this.fragment = view;
    }

    @Override
    public void detachView() {
        fragment = null;
    }

    public void refresh(boolean manualClick) {
        String api = getMtopApi();
        if (fragment == null || api == null) {
            return;
        }
        // buildQueryParams(false) gives the first page's parameters; manualClick is passed to the
        // data manager as given.
        OrderListDataManager.getInstance().loadData(api, fragment.buildQueryParams(false), manualClick, new OrderListDataManager.Callback() {
            @Override
            public void onSuccess(OrderData data, boolean hasMorePage) {
                // Checked again because the fragment may have been detached while the request ran.
                if (fragment != null) {
                    fragment.bindOrderData(data);
                }
            }

            @Override
            public void onError() {
                if (fragment != null) {
                    fragment.refreshLayout.setRefreshComplete(null);
                    fragment.onLoadFailed();
                }
            }
        });
    }

    public void loadMore(int page) {
        String api = getMtopApi();
        if (fragment == null || api == null) {
            return;
        }
        // Load-more builds its parameters with buildQueryParams(true) and always passes true as
        // the manual flag.
        OrderListDataManager.getInstance().loadData(api, fragment.buildQueryParams(true), true, new OrderListDataManager.Callback() {
            @Override
            public void onSuccess(OrderData data, boolean hasMorePage) {
                if (fragment != null) {
                    fragment.appendOrderData(data);
                }
            }

            @Override
            public void onError() {
                if (fragment != null) {
                    fragment.refreshLayout.setFooterRefreshComplete(null);
                    fragment.onLoadFailed();
                }
            }
        });
    }

    private String getMtopApi() {
        if (fragment != null && fragment.getActivity() instanceof IMtopApiChooser) {
            return ((IMtopApiChooser) fragment.getActivity()).getMtopApi();
        }
        return null;
    }
}
