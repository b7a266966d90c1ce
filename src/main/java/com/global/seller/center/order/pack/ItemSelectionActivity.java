/*
 * Lets a seller pick which to-ship items of an order to pack, then asks the order-operation
 * service to mark them ready to ship. The order arrives as a JSON string extra, and one checkable
 * row is inflated per SKU into a container whose first two children are not item rows. Row
 * checkboxes, the select-all box and the confirm button all read the rows through
 * collectItemViews. The server's nextAction reply decides the next screen: logistics provider
 * selection or package creation. That screen receives the selected items and the original extras,
 * and this page finishes.
 */
package com.global.seller.center.order.pack;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.kit.app.base.middleware.common.config.VentureConfig;
import com.global.seller.center.middleware.track.TrackUtil;
import core.kit.app.base.order.R;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.order.OrderData;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品页面
 */

public class ItemSelectionActivity extends AbsBaseActivity {

    public CheckBox selectAllCheckBox;
    public LinearLayout itemContainer;
    public TextView confirmButton;
    /**
     * Rows are added in this list's order, and the confirm handler relies on that order to map the
     * i-th collected row back to skus.get(i).
     */
    public List<OrderData.Sku> skus;
    public OrderData orderData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_selection_activity_layout);
        initStatusBar();
        // If the extra is missing or has no commodities, skus stays null and no item rows are
        // built.
        orderData = JSON.parseObject(getIntent().getStringExtra("data"), OrderData.class);
        if (orderData != null && orderData.commodities != null) {
            skus = orderData.commodities.toShipItems;
        }
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_check_box);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        // Checked before its listener is attached, so this initial state does not cascade into the
        // rows.
        selectAllCheckBox.setChecked(true);
        if (skus != null && skus.size() > 0) {
            View itemView;
            for (OrderData.Sku sku : skus) {
                itemView = LayoutInflater.from(this).inflate(R.layout.item_selection_list_item_layout, itemContainer, false);
                TextView textView = itemView.findViewById(R.id.item_name);
                textView.setText(sku.skuTitle);
                ImageView imageView = itemView.findViewById(R.id.image_view);
                Phenix.instance().load(sku.pic).into(imageView);
                CheckBox checkBox = itemView.findViewById(R.id.check_box);
                // Every row starts selected, and it is checked before its listener exists so that
                // building the list does not call updateConfirmButtonState.
                checkBox.setChecked(true);
                // The tag holds the row's checkbox so the select-all and button-state code can
                // read it straight from the row view.
                itemView.setTag(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateConfirmButtonState();
                    }
                });
                itemContainer.addView(itemView);
            }
        }
        // Toggling select-all rewrites every row checkbox, and each change fires that row's
        // listener, which recomputes the confirm button. Unchecking a single row does not uncheck
        // select-all.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (View item : collectItemViews()) {
                    Object tag = item.getTag();
                    if (tag != null && tag instanceof CheckBox) {
                        ((CheckBox) tag).setChecked(isChecked);
                    }
                }
            }
        });
        confirmButton.setOnClickListener(v -> {
            // Does nothing, with no message, when the order id is 0 or the tab is empty. The tab
            // is only checked here; the request below always sends "all".
            if (orderData == null || orderData.orderId == 0
                    || TextUtils.isEmpty(orderData.tab)) {
                return;
            }
            List<OrderData.Sku> selectedItems = new ArrayList<>();
            List<Long> itemIds = new ArrayList<>();
            List<View> items = collectItemViews();
            // Index i runs over the collected rows, which start after the two non-item children,
            // and is used directly as the index into skus.
            for (int i = 0; i < items.size(); i++) {
                CheckBox checkBox = items.get(i).findViewById(R.id.check_box);
                if (checkBox != null && checkBox.isChecked()) {
                    itemIds.add(skus.get(i).orderItemId);
                    selectedItems.add(skus.get(i));
                }
            }
            showLoading();
            HashMap<String, String> paramsMap = new HashMap<>();
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("orderId", orderData.orderId);
                requestJson.put("tab", "all");
                requestJson.put("action", "readyToShip");
                // ArrayList.toString gives the bracketed form, so ids 101 and 102 become "[101,
                // 102]". The same string is forwarded later as the itemIds extra.
                requestJson.put("orderItemIds", itemIds.toString());
                requestJson.put("venture", VentureConfig.getVenture());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_readyToShip");
            paramsMap.put("request", requestJson.toString());
            NetUtil.request("mtop.global.merchant.platform.order.operation", paramsMap,
                    new AbsMtopListener() {
                        @Override
                        public void onResponseSuccess(String api, String v, JSONObject data) {
                            TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_succ_readyToShip");
                            // The loading view is hidden before any parsing so that the early
                            // returns below do not leave it showing.
                            hideLoading();
                            // The useful payload sits two levels down, under model.model. If
                            // either level is missing, the user stays on this page with no
                            // feedback.
                            JSONObject model = data.optJSONObject("model");
                            if (model == null) {
                                return;
                            }
                            model = model.optJSONObject("model");
                            if (model == null) {
                                return;
                            }
                            String nextAction = model.optString("nextAction");
                            // "shipmentProvider" means a carrier must be chosen first. Any other
                            // value, including an empty one, goes straight to package creation.
                            if ("shipmentProvider".equals(nextAction)) {
                                // 需要选择物流，直接进行物流选择界面
                                JSONArray jsonArray = model.optJSONArray("shipmentProviders");
                                if (jsonArray == null) {
                                    return;
                                }
                                Intent intent = new Intent(ItemSelectionActivity.this, LogisticsProviderSelectionActivity.class);
                                intent.putExtra("providers", jsonArray.toString());
                                intent.putExtra("orderId", orderData.orderId);
                                intent.putExtra("itemIds", itemIds.toString());
                                intent.putExtra("items",  JSON.toJSONString(selectedItems));
                                // The raw order JSON is forwarded unchanged so that later screens
                                // can parse it again.
                                intent.putExtra("data", getIntent().getStringExtra("data"));
                                intent.putExtra("pageId", getIntent().getIntExtra("pageId", 0));
                                startActivity(intent);
                                finish();
                            } else {
                                // 进入到创建package页面
                                JSONArray jsonArray = model.optJSONArray("packagesInfoForRender");
                                // Package creation needs at least one package to render, so an
                                // absent or empty array keeps the user here.
                                if (jsonArray == null || jsonArray.length() <= 0) {
                                    return;
                                }
                                Intent intent = new Intent(ItemSelectionActivity.this, CreatePackageActivity.class);
                                intent.putExtra("packagesInfoForRender", jsonArray.toString());
                                intent.putExtra("orderId", orderData.orderId);
                                intent.putExtra("items", JSON.toJSONString(selectedItems));
                                intent.putExtra("itemIds", itemIds.toString());
                                intent.putExtra("nextAction", nextAction);
                                intent.putExtra("data", getIntent().getStringExtra("data"));
                                intent.putExtra("pageId", getIntent().getIntExtra("pageId", 0));
                                // The packages array is optional and is only attached when
                                // present.
                                jsonArray = model.optJSONArray("packages");
                                if (jsonArray != null) {
                                    intent.putExtra("packages", jsonArray.toString());
                                }
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onResponseError(String api, String v, JSONObject data) {
                            Map<String, String> params = new HashMap<>();
                            // The callback's api and v arguments are recorded as retCode and
                            // retMsg for tracking.
                            params.put("retCode", api);
                            params.put("retMsg", v);
                            TrackUtil.trackEventWithParams("Page_order_list_new", "Page_order_opt_request_fail_readyToShip", params);
                            hideLoading();
                            if (data == null) {
                                return;
                            }
                            String errorMsg = data.optString("msgDetail");
                            // A toast is shown only when the server supplies a non-empty
                            // msgDetail. Otherwise the failure is silent apart from tracking.
                            if (TextUtils.isEmpty(errorMsg)) {
                                return;
                            }
                            Toast.makeText(ItemSelectionActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    });
        });
    }

    /**
     * Despite the variable name, the flag becomes true as soon as any one row is checked. The
     * confirm button is therefore disabled only when every row is unchecked.
     */
    private void updateConfirmButtonState() {
        List<View> items = collectItemViews();
        boolean allSelected = false;
        for (View item : items) {
            Object tag = item.getTag();
            if (tag != null && tag instanceof CheckBox) {
                if (((CheckBox) tag).isChecked()) {
                    allSelected = true;
                    break;
                }
            }
        }
        confirmButton.setEnabled(allSelected);
    }

    private List<View> collectItemViews() {
        List<View> views = new ArrayList<>();
        if (itemContainer == null) {
            return views;
        }
        // 前两个子View不是商品行
        int count = itemContainer.getChildCount();
        // Starts at child 2 to skip the two leading non-item views. With 5 children it returns
        // children 2, 3 and 4; with 2 or fewer it returns an empty list.
        for (int i = 2; i < count; i++) {
            views.add(itemContainer.getChildAt(i));
        }
        return views;
    }
}
