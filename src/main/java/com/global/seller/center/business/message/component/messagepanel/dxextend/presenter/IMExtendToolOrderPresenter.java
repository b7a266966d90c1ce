/*
 * Loads a customer's orders for a message-panel picker, keeps a single selection, and returns it
 * as the message to send. requestOrders calls an order-list API. Without a keyword it appends
 * pages to orders; with one it appends to searchResults. parseOrders decorates each item with the
 * shared labels and derived fields. showOrders and showSearchResults post a fragment refresh to
 * the main thread and set searchMode, which onItemClicked then uses to pick the list it edits.
 * page, searchPage, needReload and selectedItem live across calls, so search resets its own paging
 * and selection before requesting.
 */
package com.global.seller.center.business.message.component.messagepanel.dxextend.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import common.kit.android.app.business.message.OrderLinks;
import common.kit.android.app.business.message.order.component.monitor.OrderListMonitor;
import app.seller.center.lib.middleware.core.utils.DateFormatUtils;
import com.global.seller.center.middleware.log.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.message.component.messagepanel.dxextend.ExtendItemSelectedListener;
import com.global.seller.center.business.message.component.messagepanel.dxextend.fragment.ImExtendToolBaseFragment;
import com.global.seller.center.middleware.net.NetUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * This is Order presenter to provide orders for extend panel
 */

public class IMExtendToolOrderPresenter implements IImExtendToolPresenter {


    /**
     * Held weakly so the presenter does not keep the activity alive. It is read only to build the
     * progress dialog.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Shared label strings merged into every parsed order, including the default unchecked image
     * name.
     */
    public HashMap<String, String> labels = new HashMap<>();
    public ExtendItemSelectedListener selectedListener;

    public static final String TAG = "IMExtendToolOrderPresenter";
    public final String orderListApi = "mtop.global.im.web.card.order.list.get";
    /**
     * Accumulates every unfiltered page that loads. Entries are never removed except when
     * onItemClicked swaps an item for a copy.
     */
    public ArrayList<JSONObject> orders = new ArrayList<>();
    public ArrayList<JSONObject> searchResults = new ArrayList<>();
    /**
     * Next unfiltered page to request. It advances only when a response contains at least one
     * item.
     */
    public int page = 1;

    public Handler handler;

    public ImExtendToolBaseFragment fragment;
    /**
     * Starts true so the first loadData hits the network. After each unfiltered response it is
     * recomputed from totalPage.
     */
    public boolean needReload = true;
    public String customerId;

    public ProgressDialog progressDialog;

    public String keyword = "";
    public int searchPage = 1;
    public boolean searchMode = false;

    /**
     * The one chosen order, always a copy that also sits inside the active list, so it can be
     * found by reference.
     */
    public JSONObject selectedItem;

    public final String checkedImageName = "im_message_report_reason_item_checked";
    public final String unselectedImageName = "extend_tool_dx_unselect";

    public IMExtendToolOrderPresenter(ImExtendToolBaseFragment fragment, String customerId) {
        this.fragment = fragment;
        activityRef = new WeakReference<>(fragment.getActivity());
        // Bound to the main looper so the fragment refreshes posted below run on the UI thread,
        // whichever thread calls them.
        handler = new Handler(Looper.getMainLooper());
        this.customerId = customerId;
        initLabels();
    }

    @Override
    public void addOnSelectedListener(ExtendItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Returns an array holding zero or one order, depending on whether an item is selected.
     */
    @Override
    public JSONArray getSendMessage() {
        JSONArray array = new JSONArray();
        if (selectedItem != null) {
            array.add(selectedItem);
        }
        return array;
    }

    @Override
    public void loadData() {

        // Reuses the cached list once needReload turns false, so fully loaded orders are not
        // fetched again.
        if (orders == null || needReload) {
            requestOrders(keyword);
        } else {
            showOrders();
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Edits whichever list was last shown. Out-of-range positions, including any click on an
        // empty list, are ignored.
        ArrayList<JSONObject> queue = (searchMode) ? searchResults : orders;

        if (null == queue || queue.size() == 0 || queue.size() <= position){
            return;
        }

        JSONObject clickItem = queue.get(position);

        // Puts back the previous selection with the unchecked image, as a fresh copy at the same
        // index. The swap keeps list order unchanged.
        if (selectedItem != null) {
            int selectedPosition = queue.indexOf(selectedItem);
            if (selectedPosition >= 0) {
                queue.remove(selectedItem);
                selectedItem.put("checkboxImageName", unselectedImageName);
                queue.add(selectedPosition, new JSONObject(selectedItem));
            }
        }

        // Reference comparison: clicking the row already holding selectedItem makes clickItem that
        // same object, so the selection is cleared. Any other row is marked checked and replaced
        // by a copy that becomes the new selection.
        if (selectedItem != clickItem) {
            clickItem.put("checkboxImageName", checkedImageName);
            queue.remove(clickItem);
            selectedItem = new JSONObject(clickItem);
            queue.add(position, selectedItem);
        } else {
            selectedItem = null;
        }

        if (searchMode) {
            showSearchResults();
        } else {
            showOrders();
        }
    }

    /**
     * Starts a fresh search from page one. A previous selection is dropped, so a hidden item
     * cannot be sent.
     */
    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        searchPage = 1;
        searchResults.clear();
        selectedItem = null;
        requestOrders(this.keyword);
    }

    /**
     * Returns to the unfiltered list and clears the selection without a new request.
     */
    @Override
    public void showNoFilterContent() {
        keyword = "";
        selectedItem = null;
        showOrders();
    }

    private void showSearchResults() {
        searchMode = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshData(searchResults);
                if (selectedListener != null) {
                    selectedListener.onSelected();
                }
            }
        });
    }
    /**
     * Merged into every order by parseOrders. messageType and checkboxImageName travel with each
     * item into the refreshed view.
     */
    private void initLabels() {
        labels.put("orderNumStr", "Order Number:");
        labels.put("orderTimeStr", "Order Time:");
        labels.put("totalItemStr", "Total item:");
        labels.put("totalStr", "Total:");
        labels.put("seeDetailsStr", "See Details >");
        labels.put("messageType", "dx_extend_orders");
        labels.put("checkboxImageName", unselectedImageName);
    }


    /**
     * When everything has been loaded, it only notifies the listener instead of requesting again.
     */
    private void reloadOrders() {
        if (!needReload) {
            selectedListener.onSelected();
            return;
        }
        requestOrders("");
    }

    private void showOrders() {
        searchMode = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshData(orders);
                if (selectedListener != null) {
                    selectedListener.onSelected();
                }
            }
        });
    }

    /**
     * Fills the given list in place. It returns true only when the response had at least one item,
     * and callers use that to advance the page counter.
     */
    private boolean parseOrders(JSONObject result, ArrayList<JSONObject> orders) {
        JSONArray items = result.getJSONArray("result");
        if (items == null) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject object = items.getJSONObject(i);
            // Copies the label strings into each order, giving every item the unchecked image by
            // default.
            object.putAll(labels);
            // gmtCreatedTime is read as epoch milliseconds in a string; e.g. "0" formats as
            // 01/01/1970 00:00:00 in UTC.
            object.put("formatTimeStr", formatTime(Long.parseLong(object.getString("gmtCreatedTime"))));
            object.put("productsNum", "" + object.getJSONArray("orderItemList").size());
            object.put("orderDetailUrl", OrderLinks.getOrderDetailUrl(object.getString("id")));
            orders.add(object);
        }
        if (items.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * An empty orderNumber fetches the next unfiltered page; a non-empty one is sent as an
     * orderNumber filter and pages through searchPage instead.
     */
    private void requestOrders(final String orderNumber) {
        // The dialog may be null, and each of the three callbacks dismisses it only when present.
        this.progressDialog = ConfigManager.getInstance().getConfigParamProvider().getProgressDialog(activityRef.get());
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("accessKey", ConfigManager.getInstance().getEnvParamsProvider().getMtopAccessKey());
        params.put("accessToken", ConfigManager.getInstance().getEnvParamsProvider().getMtopAccessToken());
        params.put("customer", customerId);
        params.put("tab", "all");
        // In search mode the page set here is overwritten with searchPage below, so "1" matters
        // only transiently.
        if (TextUtils.isEmpty(orderNumber)) {
            params.put("page", "" + page);
        } else {
            params.put("page", "1");
        }
        params.put("pageSize", "10");
        if (!TextUtils.isEmpty(orderNumber)) {
            params.put("orderNumber", orderNumber);
            params.put("page", "" + searchPage);
        }
        // Start time for the latency figure that OrderListMonitor records on success or failure.
        final long time = SystemClock.elapsedRealtime();
        NetUtil.request(orderListApi, params, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Logger.logInfo(TAG, "response=" + mtopResponse.toString());
                if (IMExtendToolOrderPresenter.this.progressDialog != null) {
                    IMExtendToolOrderPresenter.this.progressDialog.dismiss();
                }
                JSONObject result = JSON.parseObject(mtopResponse.getDataJsonObject().toString());
                // A null parsed body is reported as a failure, and the list is left unrefreshed.
                if (result == null) {
                    OrderListMonitor.getInstance().setCost(SystemClock.elapsedRealtime() - time).commitFail("response data invalid");
                    return;
                }
                if (TextUtils.isEmpty(orderNumber)) {
                    if (parseOrders(result, orders)) {
                        page = page + 1;
                    }
                    showOrders();
                    // Example: with totalPage 3, loading page 1 moves page to 2 and 3 >= 2 keeps
                    // needReload true. After page 3 loads, page becomes 4, needReload turns false
                    // and loadData serves the cache.
                    if (result.containsKey("totalPage")) {
                        // more pages remain on the server
                        needReload = Integer.parseInt(result.getString("totalPage")) >= page;
                    }
                } else {
                    if (parseOrders(result, searchResults)) {
                        searchPage = searchPage + 1;
                    }
                    showSearchResults();
                }
                OrderListMonitor.getInstance().setCost(SystemClock.elapsedRealtime() - time).commitSuccess();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors only close the dialog and record the failure, so the fragment keeps
                // whatever it showed before.
                Logger.logError(TAG, "response=" + mtopResponse.toString());
                if (IMExtendToolOrderPresenter.this.progressDialog != null) {
                    IMExtendToolOrderPresenter.this.progressDialog.dismiss();
                }
                OrderListMonitor.getInstance().setCost(SystemClock.elapsedRealtime() - time).commitFail(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Logger.logError(TAG, "response=" + mtopResponse.toString());
                if (IMExtendToolOrderPresenter.this.progressDialog != null) {
                    IMExtendToolOrderPresenter.this.progressDialog.dismiss();
                }
                OrderListMonitor.getInstance().setCost(SystemClock.elapsedRealtime() - time).commitFail(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
        });

    }

    /**
     * Formats as day/month/year with a 24-hour clock, e.g. 05/03/2021 14:07:09.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sd = DateFormatUtils.getDateFormat("dd/MM/yyyy HH:mm:ss");
        return sd.format(date);
    }
}
