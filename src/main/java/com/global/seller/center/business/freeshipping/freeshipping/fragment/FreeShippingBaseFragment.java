/*
 * Base fragment for the paged free-shipping campaign lists: it owns the shared list, adapter,
 * pull-to-refresh view and request parameters, while subclasses supply the status, the paging
 * state and the end-of-list rule. onCreateView wires the views and triggers the first loadData.
 * loadData has the subclass fill params, sends the campaign query and hands successful responses
 * to onDataResponse, which appends parsed campaigns and refreshes the adapter. Pull-down runs
 * onRefresh, which resets through initData and reloads, and pull-up runs the subclass's
 * onLoadMore. A fragment that becomes visible registers itself with the IContracts host.
 */
package com.global.seller.center.business.freeshipping.freeshipping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.seller.app.base.business.freeshipping.model.FreeShippingOrder;
import common.network.util.RequestParamsUtil;
import com.global.seller.center.middleware.log.LogUtil;

import com.global.seller.center.business.freeshipping.freeshipping.FreeShippingRVAdapter;
import com.global.seller.center.business.freeshipping.freeshipping.IContracts;
import com.global.seller.center.middleware.net.NetUtil;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.json.JsonUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FreeShippingBaseFragment extends Fragment {
    public List<FreeShippingOrder> dataList = new ArrayList<>();
    public TRecyclerView recyclerView;
    public FreeShippingRVAdapter adapter;
    public CoPullToRefreshView refreshView;
    /**
     * Placeholder only: the constructor's initData call replaces it with the subclass's status
     * before any request is built.
     */
    public int type = -100;
    public Map<String, String> params = new HashMap<>();
    private final int headerOffset = 80;
    private View rootView;
    public IContracts contracts;

    /**
     * initData is called here, before subclass field initializers run, so implementations can only
     * rely on fields of this class; any subclass fields they set are assigned again by the
     * subclass's own initializers afterwards.
     */
    public FreeShippingBaseFragment() {
        initData();
    }

    public abstract void initData();

    /**
     * Missing keys fall back to org.json's opt defaults (false, NaN, empty string, 0), and a null
     * object yields a campaign with every field unset.
     */
    private FreeShippingOrder parseCampaign(JSONObject jsonObject) {
        FreeShippingOrder campaign = new FreeShippingOrder();
        if (null != jsonObject) {
            campaign.active = jsonObject.optBoolean("active");
            campaign.conditionAmount = jsonObject.optDouble("conditionAmount");
            campaign.conditionName = jsonObject.optString("conditionName");
            campaign.conditionType = jsonObject.optInt("conditionType");
            campaign.period = jsonObject.optString("period");
            campaign.promoApplyTo = jsonObject.optString("promoApplyTo");
            campaign.promotionId = jsonObject.optLong("promotionId");
            campaign.promotionName = jsonObject.optString("promotionName");
            campaign.region = jsonObject.optString("region");
        }
        return campaign;
    }

    public abstract void fillRequestParams();

    public void loadData() {
        // Once the subclass reports the last page, no caller can send a request until initData
        // resets the paging state.
        if (isPageEnd()) {
            return;
        }
        fillRequestParams();
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                // Each of the three callbacks ends the refresh animation first, so the
                // pull-to-refresh view leaves its loading state whatever the reply.
                refreshView.setRefreshComplete("");
                if (null != response && response.isApiSuccess()) {
                    onDataResponse(response);
                } else {
                    LogUtil.logInfo("FreeShippingBaseFragment", "FetchFromServer  type=" + type + " data is null");
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                refreshView.setRefreshComplete("");
                LogUtil.logError("FreeShippingBaseFragment", "FetchFromServer error: i=" + i + " response" + mtopResponse.toString());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                refreshView.setRefreshComplete("");
                LogUtil.logError("FreeShippingBaseFragment", "FetchFromServer systemError: i=" + i + " response" + mtopResponse.toString());

            }
        };

        NetUtil.sendRequest("mtop.lazada.lsms.campaign.freeshipping.query", JsonUtil.toJsonString(RequestParamsUtil.buildParams(params)), true, listener);
    }

    public void onDataResponse(MtopResponse response) {
        if (response == null || !response.isApiSuccess()) {
            return;
        }
        JSONObject jsonObject = response.getDataJsonObject();
        if (null != jsonObject) {
            LogUtil.logInfo("FreeShippingBaseFragment", "FetchFromServer type=" + type + " data: " + jsonObject.toString());
            try {
                // Items are appended, not replaced, so successive pages accumulate. A missing
                // model array makes model.length() throw; the catch absorbs it and leaves the list
                // as it was.
                JSONArray model = jsonObject.optJSONArray("model");
                for (int i = 0; i < model.length(); i++) {
                    FreeShippingOrder item = this.parseCampaign(model.getJSONObject(i));
                    dataList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public abstract boolean isPageEnd();

    public void onRefresh() {
        // initData empties dataList and resets paging, and the adapter is notified before the
        // reload so the old rows disappear at once.
        initData();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        loadData();
    }

    public abstract void onLoadMore();

    public void setContracts(IContracts contracts) {
        this.contracts = contracts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lyt_freeshipping_fragment, container, false);
        recyclerView = view.findViewById(R.id.shipping_order_list);

        // The adapter survives view recreation together with dataList, so a new view shows the
        // rows already loaded. contracts must be set before the first view is created for the
        // adapter to receive it.
        if (null == adapter) {
            adapter = new FreeShippingRVAdapter(getActivity(), dataList);
            LogUtil.logInfo("FreeShippingBaseFragment", "Create adapter : adapter=" + adapter + " mType=" + type);
            adapter.setContracts(contracts);
        } else {
            LogUtil.logInfo("FreeShippingBaseFragment", "adapter exists" + adapter + " mType=" + type);
        }
        refreshView = view.findViewById(R.id.swipe_refresh_layout);
        refreshView.setOffsetToRefresh(headerOffset);
        refreshView.setOffsetToKeepHeaderWhileLoading(headerOffset);
        refreshView.setDurationToClose(500);
        refreshView.setDurationToBack(500);

        refreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                onRefresh();
            }

            @Override
            public void onPullUp() {
                onLoadMore();
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Runs on each view creation. With a kept adapter this asks for the next page rather than
        // page one, because pageNum is not reset here.
        loadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the visible fragment registers itself, so the host's current fragment follows the
        // one the user is looking at.
        if (isVisibleToUser) {
            LogUtil.logInfo("FreeShippingBaseFragment", "OnResume Fragment : mType=" + type);
            if (contracts != null) {
                contracts.setCurrentFragment(FreeShippingBaseFragment.this);
            }
        }
    }
}
