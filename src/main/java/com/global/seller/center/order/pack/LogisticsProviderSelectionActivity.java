/*
 * Shows the carriers offered for an order as a list. Tapping one sends that carrier's value,
 * together with the item ids chosen earlier, to the order-operation service. On a reply containing
 * packages to render, it opens package creation, passes along the extras it was started with, and
 * finishes. The order id, the item ids and the provider list all come from the launching intent
 * and are read once in onCreate or at request time.
 */
package com.global.seller.center.order.pack;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.globalui.toast.ToastHelper;
import core.kit.app.base.middleware.common.config.VentureConfig;
import com.global.seller.center.middleware.track.TrackUtil;
import core.kit.app.base.order.R;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择物流页面
 */

public class LogisticsProviderSelectionActivity extends AbsBaseActivity {

    public RecyclerView listView;
    public List<Provider> providers;
    /**
     * Read from the launching intent, defaulting to 0 when absent, and sent as the order id in the
     * request.
     */
    public long orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_provider_selection_activity_layout);
        initStatusBar();
        orderId = getIntent().getLongExtra("orderId", 0);
        String json = getIntent().getStringExtra("providers");
        if (!TextUtils.isEmpty(json)) {
            // Parsed from the "providers" JSON array. When the extra is empty, providers stays
            // null.
            providers = JSON.parseArray(json, Provider.class);
        }
        listView = findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return providers.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((MyViewHolder) holder).dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                Provider provider = providers.get(position);
                ((MyViewHolder) holder).labelView.setText(provider.label);
                // The click listener captures the provider bound at this position, so each row
                // submits its own carrier.
                holder.itemView.setOnClickListener(v -> requestShipmentProvider(provider));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(LogisticsProviderSelectionActivity.this).inflate(R.layout.logistics_provider_selection_item, parent, false);
                return new MyViewHolder(itemView);
            }
        });
    }

    /**
     * Builds the shipment-provider operation request from the intent's item ids and the chosen
     * provider, then navigates on success. Unlike the item selection page, it shows no loading
     * state while waiting.
     */
    private void requestShipmentProvider(Provider provider) {
        HashMap<String, String> paramsMap = new HashMap<>();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("orderId", orderId);
            requestJson.put("tab", "all");
            requestJson.put("action", "shipmentProvider");
            // The item id string is sent exactly as received, for example "[101, 102]", without
            // being parsed.
            requestJson.put("orderItemIds", getIntent().getStringExtra("itemIds"));
            // The provider's numeric value identifies the carrier to the server, while its label
            // is only displayed.
            requestJson.put("shipmentProvider", provider.value);
            requestJson.put("venture", VentureConfig.getVenture());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_shipmentProvider");
        paramsMap.put("request", requestJson.toString());
        NetUtil.request("mtop.global.merchant.platform.order.operation", paramsMap,
                new AbsMtopListener() {
                    @Override
                    public void onResponseSuccess(String api, String v, JSONObject data) {
                        TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_succ_shipmentProvider");
                        // Same nested model.model layout as the ready-to-ship reply. A missing
                        // level or an empty packagesInfoForRender keeps the user on this list.
                        JSONObject model = data.optJSONObject("model");
                        if (model == null) {
                            return;
                        }
                        model = model.optJSONObject("model");
                        if (model == null) {
                            return;
                        }
                        String nextAction = model.optString("nextAction");
                        JSONArray jsonArray = model.optJSONArray("packagesInfoForRender");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }
                        Intent intent = new Intent(LogisticsProviderSelectionActivity.this, CreatePackageActivity.class);
                        intent.putExtra("packagesInfoForRender", jsonArray.toString());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("items", getIntent().getStringExtra("items"));
                        intent.putExtra("itemIds", getIntent().getStringExtra("itemIds"));
                        intent.putExtra("nextAction", nextAction);
                        intent.putExtra("data", getIntent().getStringExtra("data"));
                        // getStringExtra returns null for absent extras, so printType and
                        // operation pass through as null when the launcher did not set them.
                        intent.putExtra("printType", getIntent().getStringExtra("printType"));
                        intent.putExtra("operation", getIntent().getStringExtra("operation"));
                        intent.putExtra("pageId", getIntent().getIntExtra("pageId", 0));
                        jsonArray = model.optJSONArray("packages");
                        if (jsonArray != null) {
                            intent.putExtra("packages", jsonArray.toString());
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponseError(String api, String v, JSONObject data) {
                        Map<String, String> params = new HashMap<>();
                        params.put("retCode", api);
                        params.put("retMsg", v);
                        // Tracking records the callback's api and v arguments as retCode and
                        // retMsg. The user sees a toast only if msgDetail is non-empty.
                        TrackUtil.trackEventWithParams("Page_order_list_new", "Page_order_opt_request_fail_shipmentProvider", params);
                        if (data == null) {
                            return;
                        }
                        String errorMsg = data.optString("msgDetail");
                        if (TextUtils.isEmpty(errorMsg)) {
                            return;
                        }
                        ToastHelper.showToast(LogisticsProviderSelectionActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Caches the label text and the divider view of one provider row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public View dividerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.text);
            dividerView = itemView.findViewById(R.id.divid);
        }
    }

    /**
     * One carrier entry deserialized from the providers JSON: label is shown in the list and value
     * is sent in the request.
     */
    public static class Provider implements Serializable {
        public String label;
        public int value;
    }
}
