package com.global.seller.center.business.wallet.entry.presenter;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.wallet.R;
import com.global.seller.center.business.wallet.entry.bean.FinanceBean;
import com.global.seller.center.business.wallet.presenter.WalletPresenter;
import com.global.seller.center.business.wallet.view.TransactionFilterView;
import com.global.seller.center.middleware.core.app.AppContext;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.IResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the wallet's transactions under the chosen filters. refresh() loads the first page;
 * loadMore() the next one; the view is always given every row loaded so far.
 * The type filter is sent as "1" (settlement) or "2" (withdrawal), none for all types; a time
 * filter (latest 7, 30 or 90 days) or a chosen range is sent as startTime/endTime in ms.
 */
public class WalletFinancePresenter extends WalletPresenter<List<FinanceBean>> {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public final int pageSize;
    public String filterType;
    public int filterValue = TransactionFilterView.TIME_FILTER_ALL;
    public long beginTime = -1;
    public long endTime = -1;
    public int pageNo = 1;
    public int total;
    public boolean loading;
    public final List<FinanceBean> rows = new ArrayList<>();

    public WalletFinancePresenter(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFilterType(String type) {
        filterType = type;
    }

    /** A time filter of TransactionFilterView; it replaces a chosen range. */
    public void setFilterValue(int value) {
        filterValue = value;
        beginTime = -1;
        endTime = -1;
    }

    public void setTimeRange(long begin, long end) {
        beginTime = begin;
        endTime = end;
    }

    public void refresh() {
        load(1);
    }

    /** False when every page is loaded or one is on the way. */
    public boolean loadMore() {
        if (loading || !hasNextPage()) {
            return false;
        }
        load(pageNo + 1);
        return true;
    }

    public boolean hasNextPage() {
        return rows.size() < total;
    }

    private void load(final int page) {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        String type = typeCode();
        if (type != null) {
            params.put("transactionType", type);
        }
        long begin = beginTime;
        long end = endTime;
        int days = filterValue == TransactionFilterView.TIME_FILTER_ONE ? 7
                : filterValue == TransactionFilterView.TIME_FILTER_THIRTY ? 30
                : filterValue == TransactionFilterView.TIME_FILTER_NINETY ? 90 : 0;
        if (begin == -1 && days > 0) {
            end = System.currentTimeMillis();
            begin = end - days * DAY;
        }
        if (begin != -1) {
            params.put("startTime", String.valueOf(begin));
        }
        if (end != -1) {
            params.put("endTime", String.valueOf(end));
        }
        request(API_TRANSACTION_LIST, params, new IResponseParser<List<FinanceBean>>() {
            @Override
            public List<FinanceBean> parse(JSONObject data) {
                JSONObject model = data.optJSONObject("model");
                JSONArray list = model == null ? null : model.optJSONArray("list");
                List<FinanceBean> page = list == null ? new ArrayList<FinanceBean>()
                        : JSON.parseArray(list.toString(), FinanceBean.class);
                total = model == null ? 0 : model.optInt("total", page.size());
                return page;
            }
        }, false);
        pageNo = page;
    }

    @Override
    protected void onResult(List<FinanceBean> page) {
        loading = false;
        if (pageNo == 1) {
            rows.clear();
        }
        rows.addAll(page);
        getView().showSuccessPage(new ArrayList<>(rows));
    }

    @Override
    protected void onError(Throwable error) {
        loading = false;
        // The failed page is asked for again.
        pageNo--;
        super.onError(error);
    }

    /** The type filter as sent: the settlement label (or "1") is "1", another label "2". */
    private String typeCode() {
        if (filterType == null || "1".equals(filterType) || "2".equals(filterType)) {
            return filterType;
        }
        String settlement = AppContext.getContext().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement);
        return settlement.equals(filterType) ? "1" : "2";
    }
}
