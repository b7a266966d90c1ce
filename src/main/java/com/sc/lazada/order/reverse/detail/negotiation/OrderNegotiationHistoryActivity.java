/*
 * Parses the returned item from its intent extra and shows it, then fetches the negotiation
 * history once in onCreate, using the id from the intent. On success the response is parsed into
 * OrderNegotiationHistoryInfo. Each entry is then inflated into a row holding its operator, time
 * and comments, with the comments shown as info rows. On failure a toast is shown and the
 * container is left as it was.
 */
package com.sc.lazada.order.reverse.detail.negotiation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.OrderNegotiationHistoryInfo;
import com.sc.lazada.order.util.OrderActionHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The negotiation between buyer and seller on one returned item: the item on top, then each
 * message with its sender, time and comments.
 */
public class OrderNegotiationHistoryActivity extends AbsBaseActivity {
    public String returnOrderId;
    public Item returnItem;
    public LinearLayout historyContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_negotiation_history_main);
        returnOrderId = getIntent().getStringExtra("key_return_order_id");
        // A malformed item extra is caught and leaves returnItem null; bindItemView then returns
        // without filling the item row.
        try {
            returnItem = JSON.parseObject(getIntent().getStringExtra("key_return_order_item_info"), Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = getIntent().getStringExtra("key_return_order_title");
        // Without a title extra, the title bar keeps its title from the layout.
        if (!TextUtils.isEmpty(title)) {
            ((TitleBar) findViewById(R.id.title_bar)).setTitle(title);
        }
        OrderActionHelper.bindOrderItemView(findViewById(R.id.order_negotiation_item), returnItem, false);
        historyContainer = findViewById(R.id.order_negotiation_history_container);
        // Progress is shown before the request and hidden in both listener paths.
        showProgress();
        loadData();
    }

    public void loadData() {
        HashMap<String, String> params = new HashMap<>(1);
        // The only parameter comes from the key_return_order_id extra, so a map with capacity 1 is
        // enough.
        params.put("reverseOrderItemId", returnOrderId);
        NetUtil.request("mtop.lazada.lsms.reverse.order.negotiation.history", params, new AbsMtopListener() {
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject response) {
                hideProgress();
                Toast.makeText(OrderNegotiationHistoryActivity.this, R.string.opt_failed_try_later, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject response) {
                hideProgress();
                OrderNegotiationHistoryInfo info = new OrderNegotiationHistoryInfo();
                info.fillData(response);
                onLoadData(info);
            }
        });
    }

    public void onLoadData(OrderNegotiationHistoryInfo info) {
        // Cleared first so a repeated load replaces the rows instead of adding a second set; a
        // response with no history list leaves the container empty.
        historyContainer.removeAllViews();
        if (info.historyList == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (OrderNegotiationHistoryInfo.OrderNegotiationHistoryItemInfo item : info.historyList) {
            // Inflated against the container with attachToRoot false, so the row gets the
            // container's layout params and is added only once, by the addView call below.
            View view = inflater.inflate(R.layout.lyt_order_negotiation_history_item, historyContainer, false);
            ((TextView) view.findViewById(R.id.tv_negotiation_operator)).setText(item.operator);
            ((TextView) view.findViewById(R.id.tv_negotiation_time)).setText(item.time);
            // With no listener and clear set to true, the comment rows get no click handling and
            // replace anything already in this row's comment container.
            OrderActionHelper.addInfoRows(this, item.comments, (LinearLayout) view.findViewById(R.id.negotiation_comment_container), null, true);
            historyContainer.addView(view);
        }
    }
}
