/*
 * Lets the seller pick one shipment provider for the ready-to-ship items of an order and submit it
 * before moving on to the steps screen. On create, the inherited detail data is loaded, packages
 * are trimmed to the items that support RTS, and a single floating next action is built.
 * onLoadData then renders one selectable row per entry of the shipmentProviders array in
 * resultJson, and the action button stays disabled until a row is tapped. Tapping the action posts
 * the chosen provider with the order fields and the packages string from resultJson. A successful
 * reply updates the detail model and opens OrderDetailRtsStepsActivity.
 */
package com.sc.lazada.order.detail.rts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.AbsOrderDetailActivity;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.widgets.ObservableScrollView;

import spm.SpmCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.global.seller.center.middleware.track.TrackingUtils;

public class OrderDetailRtsShipmentActivity extends AbsOrderDetailActivity implements View.OnClickListener {

    /**
     * Value of the row tapped last; null until then, and submitShipmentProvider sends nothing
     * while it is empty.
     */
    public String shipmentProvider;
    /**
     * Check mark of the selected row, hidden again when another row is picked so that at most one
     * shows.
     */
    public View selectedView;

    /**
     * Replaces any existing actions with a container holding exactly one suspended, highlighted
     * sub-action that carries nextAction, which addActions in onLoadData later renders.
     */
    public final void buildNextAction() {
        if (detailModel == null) {
            return;
        }
        detailModel.actions = new OrderDetailModel.Actions();
        detailModel.actions.subActions = new ArrayList<>(1);
        OrderDetailModel.Actions actions = new OrderDetailModel.Actions();
        actions.suspension = true;
        actions.highlight = true;
        actions.text = getString(R.string.lazada_order_forward_next);
        actions.action = nextAction;
        detailModel.actions.subActions.add(actions);
    }

    /**
     * Both lists are walked backwards so that removing by index never shifts an element still to
     * be visited. A package with 3 items all lacking supportRTS ends with count 3 equal to size 3
     * and is dropped; a package with an empty item list has size 0 and count 0, so it is dropped
     * too.
     */
    public final void filterRtsPackages() {
        if (detailModel != null && detailModel.orderPackages != null) {
            for (int i = detailModel.orderPackages.size() - 1; i >= 0; i--) {
                OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(i);
                int size = orderPackage.items.size();
                int count = 0;
                for (int j = size - 1; j >= 0; j--) {
                    if (!orderPackage.items.get(j).supportRTS) {
                        orderPackage.items.remove(j);
                        count++;
                    }
                }
                if (count == size) {
                    detailModel.orderPackages.remove(i);
                }
            }
        }
    }

    /**
     * The steps screen gets the reply's nextAction, the raw reply and the serialized model, and
     * its result comes back under request code 1023.
     */
    public final void startStepsActivity(String backAction, JSONObject object) {
        Intent intent = new Intent(this, OrderDetailRtsStepsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("tab", orderTabKey);
        intent.putExtra("order_next_action", object.optString("nextAction"));
        intent.putExtra("order_result_json", object.toString());
        intent.putExtra("order_item_ids", orderItemIds);
        intent.putExtra("order_original_data", JSON.toJSON(detailModel).toString()); // RTS步骤中，需要整个Model序列化进行传递
        startActivityForResult(intent, 1023);
    }

    /**
     * Every scroll change re-evaluates the floating suspension button.
     */
    public final void initViews() {
        initTitleBar(true);
        suspensionButton = findViewById(R.id.tv_order_action_suspension);
        ObservableScrollView scrollView = findViewById(R.id.order_detail_scroll_view);
        scrollView.setScrollViewListener(
            new ObservableScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                    updateSuspensionButton();
                }
            });
    }
    
    public final void submitShipmentProvider() {
        if(TextUtils.isEmpty(shipmentProvider)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // An empty tab key is sent as "all".
        params.put("tab", TextUtils.isEmpty(orderTabKey) ? "all" : orderTabKey);
        params.put("action", nextAction);
        params.put("orderItemIds", orderItemIds);
        params.put("shipmentProvider", shipmentProvider);
        // If resultJson does not parse, the exception is only logged and the request still goes
        // out without a packages entry.
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            String paramOfPackages = jsonObject.optString("packages");
            params.put("packages", paramOfPackages);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Progress is hidden again in the success callback, before the reply is checked.
        showProgress();
        NetUtil.sendRequest("mtop.lazada.lsms.order.provider.update", params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String responseSid, JSONObject data) {

                hideProgress();
                JSONObject object = data.optJSONObject("model");
                // Success needs a model object whose success flag is true; a missing model or a
                // false flag is treated as a load error.
                if (object != null && object.optBoolean("success", false)) {

                    String backAction = object.optString("nextAction");
                    OrderActionHelper.updateOrderDetail(detailModel, object);
                    startStepsActivity(backAction, object);

                    // Success and failure are both reported under the same page and "ship" point,
                    // the failure with the server code and message.
                    AppMonitor.Alarm.commitSuccess("Page_order_detail", "ship");

                } else {
                    onLoadDataError();
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                onLoadDataError(retMsg);

                AppMonitor.Alarm.commitFail("Page_order_detail", "ship", retCode, retMsg);
            }
        });
    }

    /**
     * Order matters: initData fills detailModel, filtering must happen before rendering, and the
     * next action must exist before onLoadData hands it to addActions.
     */
    public void loadData() {
        initData();
        filterRtsPackages();
        buildNextAction();
        onLoadData();
    }

    @Override
    public void onClick(View v) {
        // Only a view tagged with an Actions object triggers submission, and the tag's contents
        // are not consulted, so any such view submits the provider.
        if (v.getTag() instanceof OrderDetailModel.Actions) {
            OrderDetailModel.Actions actions = (OrderDetailModel.Actions) v.getTag();
            submitShipmentProvider();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_detail_main_rts_shipment);
        // 去掉activity默认的背景
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        initViews();
        loadData();

        TrackingUtils.trackPageCreate(this);
    }

    /**
     * A missing shipmentProviders array makes array.length() throw, and that is caught below like
     * a bad cast or parse error: the error state is shown and the action bar is never added.
     */
    public void onLoadData() {
        if (detailModel == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            JSONArray array = jsonObject.optJSONArray("shipmentProviders");
            int size = array.length();
            LinearLayout container = findViewById(R.id.order_detail_rts_shipment_list_container);
            for(int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) array.get(i);
                String label = object.optString("label");
                String value = object.optString("value");
                View contentView = inflater.inflate(R.layout.lyt_order_reject_reason_list_content, container, false);
                container.addView(contentView);
                TextView textView = contentView.findViewById(R.id.tv_reason);
                textView.setText(label);
                View selectView = contentView.findViewById(R.id.img_select);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's listener keeps its own value, so the field always holds the
                        // provider of the row tapped last.
                        shipmentProvider = value;
                        if(selectedView != null) {
                            selectedView.setVisibility(View.GONE);
                        }
                        selectView.setVisibility(View.VISIBLE);
                        selectedView = selectView;
                        setActionButtonEnable(true);
                    }
                });

                // Separators go only between rows: for 3 providers, placeholders follow rows 0 and
                // 1 but not row 2.
                if(size > 1 && i < (size - 1)) {
                    addPlaceHolder(container);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoadDataError();
            return;
        }

        LinearLayout actionContainer = (LinearLayout) findViewById(R.id.order_detail_action_container);
        addActions(actionContainer);
        // Disabled until a provider row is tapped; the row listener turns it back on.
        setActionButtonEnable(false);
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        Map<String, String> paras = new HashMap<>();
        // The pause event carries the pending nextAction so that the tracked page can be told
        // apart by action.
        paras.put("action", nextAction);
        TrackingUtils.trackPagePause(this, SpmCode.RTS_SHIPMENT, paras);
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackingUtils.trackPageResume(this, "Page_Order_rts_ship");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds a pagefragment flag set to true to the saved state on top of what the superclass
        // stores.
        outState.putBoolean("pagefragment", true);
    }
}
