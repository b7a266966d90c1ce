/*
 * Loads seller vouchers page by page from an MTOP API, reshapes each one into the fields a DX card
 * template reads, and lets the user tick up to three of them for sending. loadData drives
 * requestVouchers, whose success callback appends to items, advances pageNo and recomputes
 * hasMore. onItemClicked swaps an item for a copy carrying a new checkbox image and updates
 * selectedItems. Both paths end in notifyItemsChanged, which hands the shared items list to the
 * fragment and pings the selection listener on the main thread, while getSendMessage exposes the
 * selection for sending.
 */
package com.global.seller.center.business.message.component.messagepanel.dxextend.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import shared.kit.app.core.business.message.monitor.api.stat.ApiMonitor;
import app.seller.center.lib.middleware.core.utils.DateFormatUtils;
import com.global.seller.center.middleware.log.LogUtils;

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
 * @Desc: 消息输入框中临时扩展工具 优惠券相关 Presenter
 */

public class IMExtendToolVoucherPresenter implements IImExtendToolPresenter {

    private static final String TAG = "IMExtendToolOrderPresenter";
    private ImExtendToolBaseFragment fragment;

    /**
     * MTOP API name queried for each page; requestVouchers sends pageNo, pageSize and voucherTab
     * (as voucherType) with it.
     */
    private final String voucherListApi = "mtop.global.im.app.card.voucher.getlist";

    /**
     * Held weakly so the presenter does not keep the activity alive; get() can return null once it
     * is gone, and both the progress dialog and the toast use it.
     */
    private WeakReference<Activity> activityRef;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Sent as the request's voucherType and also stamped onto every loaded item through
     * extraParams.
     */
    private String voucherTab;

    /**
     * Drawable names are written into each item's JSON (checkboxImageName, imageIcon,
     * dotLineImage) rather than used by this class directly.
     */
    private final String checkedImageName = "im_message_report_reason_item_checked";
    private final String unselectedImageName = "extend_tool_dx_unselect";
    private final String shopIconImage = "lzmsg_chatlist_icon_shop_red";
    private final String dotLineImage = "lzmsg_chatlist_dotline";

    /**
     * Items requested per page, and also the divisor for the page count in requestVouchers.
     */
    private final int pageSize = 20;
    public ExtendItemSelectedListener itemSelectedListener;

    // dx模板一些通用的额外参数
    private HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Every voucher loaded so far, across pages, in load order; the fragment receives this same
     * list object on each refresh.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it advances only after a successful response, so a
     * failed page is requested again by the next loadData.
     */
    private int pageNo = 1;
    /**
     * Cleared once the computed page count is used up; while false, requestVouchers skips the
     * network and only calls the listener.
     */
    private boolean hasMore = true;

    // 选中的item
    private JSONArray selectedItems = new JSONArray();
    /**
     * Cap on selectedItems; the toast in onItemClicked states the same limit as fixed text, so the
     * two change together.
     */
    private final int maxSelection = 3;

    /**
     * initExtraParams must run after voucherTab is assigned because it copies that field; the
     * progress dialog is built once here, from the activity current at construction.
     */
    public IMExtendToolVoucherPresenter(ImExtendToolBaseFragment fragment, String voucherTab) {
        activityRef = new WeakReference(fragment.getActivity());
        this.fragment = fragment;
        this.handler = new Handler(Looper.getMainLooper());
        this.voucherTab = voucherTab;
        initExtraParams();
        progressDialog = ConfigManager.getInstance().getConfigParamProvider().getProgressDialog(activityRef.get());
    }

    @Override
    public void addOnSelectedListener(ExtendItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public JSONArray getSendMessage() {
        return selectedItems;
    }

    @Override
    public void loadData() {
        requestVouchers();
    }

    @Override
    public void search(String newText) {

    }

    @Override
    public void onItemClicked(int position) {

        // Ignores positions outside the current list, including any click on an empty list.
        if (items == null || items.size() == 0 || items.size() <= position) {
            return;
        }

        JSONObject item = items.get(position);
        int index = items.indexOf(item);
        // A copy is edited instead of item so the stored selection entry keeps its original
        // fields; the copy then replaces item at the same index.
        JSONObject newItem = new JSONObject(item);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            newItem.put("checkboxImageName", unselectedImageName);
        } else {
            // With three already selected, a fourth tick only shows a toast and leaves both lists
            // and the view unchanged.
            if (selectedItems.size() >= maxSelection) {
                Toast.makeText(activityRef.get(), "The most choices are 3", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedItems.add(item);
            newItem.put("checkboxImageName", checkedImageName);

        }


        if (index >= 0) {
            items.remove(item);
            items.add(index, newItem);
        }
        notifyItemsChanged();

    }

    @Override
    public void showNoFilterContent() {
        notifyItemsChanged();
    }

    /**
     * Keys merged into every voucher by applyVouchers after its own fields, so these values win on
     * any clash; checkboxImageName therefore starts every new item unselected.
     */
    private void initExtraParams() {
        extraParams.put("messageType", "dx_extend_vouchers");
        extraParams.put("voucherTab", voucherTab);
        extraParams.put("checkboxImageName", unselectedImageName);
        extraParams.put("imageIcon", shopIconImage);
        extraParams.put("dotLineImage", dotLineImage);

    }

    private void requestVouchers() {
        if (!hasMore) {
            itemSelectedListener.onSelected();
            return;
        }
        // The dialog is dismissed in each of the three callbacks, so every finished request closes
        // it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("accessKey", ConfigManager.getInstance().getEnvParamsProvider().getMtopAccessKey());
        params.put("accessToken", ConfigManager.getInstance().getEnvParamsProvider().getMtopAccessToken());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("voucherType", voucherTab);
        final long startTime = SystemClock.elapsedRealtime();
        NetUtil.request(voucherListApi, params, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                LogUtils.debug(TAG, "response=" + mtopResponse.toString());
                progressDialog.dismiss();
                // Round-trips the response data through its string form into a fastjson object; a
                // null result is reported to ApiMonitor as a failure and leaves the page state
                // untouched.
                JSONObject data = JSON.parseObject(mtopResponse.getDataJsonObject().toString());
                if (data == null) {
                    ApiMonitor.obtain().cost(SystemClock.elapsedRealtime() - startTime).failWithMessage("response data invalid");
                    return;
                }

                applyVouchers(data);
                notifyItemsChanged();
                // pageNo advances after the items are appended, so it now names the page the next
                // call will fetch.
                pageNo++;
                int total = data.getInteger("totalCount");
                // hasMore changes only when the response has a totalPage key and totalCount is
                // positive; otherwise it keeps its previous value, true by default, and paging
                // continues.
                if (data.containsKey("totalPage") && total > 0) {
                    // Page count is derived from totalCount, not from totalPage, rounding up so a
                    // partial last page counts. For example, total 45 with pageSize 20 gives 3;
                    // after loading page 3, pageNo is 4 and 4 > 4 is false, so loading stops.
                    int totalPage = (total + pageSize - 1) / pageSize;
                    hasMore = (totalPage + 1) > pageNo;
                }
                ApiMonitor.obtain().cost(SystemClock.elapsedRealtime() - startTime).success();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors leave pageNo and hasMore as they were; both failure paths report retCode,
                // retMsg and the elapsed time.
                LogUtils.error(TAG, "response=" + mtopResponse.toString());
                progressDialog.dismiss();
                ApiMonitor.obtain().cost(SystemClock.elapsedRealtime() - startTime).fail(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                LogUtils.error(TAG, "response=" + mtopResponse.toString());
                progressDialog.dismiss();
                ApiMonitor.obtain().cost(SystemClock.elapsedRealtime() - startTime).fail(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
        });
    }

    private void applyVouchers(JSONObject data) {
        // A missing result array adds nothing, though the caller still refreshes and advances
        // pageNo.
        JSONArray vouchers = data.getJSONArray("result");
        if (vouchers == null) {
            return;
        }
        for (int i = 0; i < vouchers.size(); i++) {
            JSONObject voucher = vouchers.getJSONObject(i);
            // Copies server fields onto the generic names the card uses (promotionLevel to type,
            // promotionName to content, discount to price, voucherCode to code); the objects are
            // edited in place and appended.
            voucher.put("type", voucher.getString("promotionLevel"));
            long startTime = voucher.getLong("startDate");
            long endTime = voucher.getLong("endDate");
            String dateStr = formatDate(startTime) + " - " + formatDate(endTime);
            voucher.put("date", dateStr);
            voucher.put("content", voucher.getString("promotionName"));
            voucher.put("price", voucher.getString("discount"));
            voucher.put("code", voucher.getString("voucherCode"));
            // Currency comes from the page-level response, so every voucher on a page gets the
            // same value.
            voucher.put("currency", data.getString("currency"));
            // 设置额外参数
            voucher.putAll(extraParams);
            items.add(voucher);
        }
    }

    /**
     * Formats epoch milliseconds with the dd/MM/yyyy HH:mm:ss pattern from DateFormatUtils;
     * applyVouchers joins the start and end strings with " - ".
     */
    private String formatDate(long mills) {
        Date date = new Date(mills);
        SimpleDateFormat simpleDateFormat = DateFormatUtils.getDateFormat("dd/MM/yyyy HH:mm:ss");
        return simpleDateFormat.format(date);
    }


    // 通知 fragment 和 ExtendItemSelectedListener 数据已经改变，需要刷新
    private void notifyItemsChanged() {
        // Posted to a main-looper handler, so the fragment refresh and the listener call run on
        // the main thread whichever thread calls this; the listener is read into a local before
        // the null check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshData(items);
                ExtendItemSelectedListener listener = itemSelectedListener;
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });
    }
}
