/*
 * Shows one order in a row and turns a tap into a message for the page. bindData converts the
 * widget's generic model into an Order and fills the three text views. The click listener set in
 * onCreateView reads that same order field, so a tap before binding does nothing. A tap posts a
 * JSON string under key 25 with the order's ids and whether its type is RETURN.
 */
package com.sc.lazada.order.widgets.orderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.sc.lazada.R;
import com.sc.lazada.order.protocol.Order;

import store.LocalMessagePoster;

/**
 * One order of the list ("OrderListItem"): its name, number and price. A tap asks the page to
 * open it (value 25: isReverse, orderId, reverseOrderId); a RETURN order is a reverse one.
 */
public class OrderListItemWidget extends BaseWidget {

    public TextView nameView;
    public TextView idView;
    public TextView priceView;

    public Order order;

    public OrderListItemWidget(Context context, WidgetClickListener widgetClickListener) {
        super(context, "OrderListItem", widgetClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.order_list_item_widget, container, false);
        nameView = rootView.findViewById(R.id.tv_order_name);
        idView = rootView.findViewById(R.id.tv_order_id);
        priceView = rootView.findViewById(R.id.tv_order_price);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                JSONObject click = new JSONObject();
                // The match ignores case, so "return" also marks a reverse order; a null orderType
                // gives false.
                click.put("isReverse", "RETURN".equalsIgnoreCase(order.orderType));
                click.put("orderId", order.orderId);
                click.put("reverseOrderId", order.reverseOrderId);
                // Posted as serialised text, so receivers of message 25 get a string and not the
                // JSONObject.
                LocalMessagePoster.getInstance().put(25, click.toJSONString());
            }
        });
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        // Without a model, the previous order and texts stay as they were.
        if (!hasModel()) {
            return;
        }
        // Round-trips the model through JSON text to map it onto Order's fields; keys that are
        // absent leave those fields null.
        order = JSON.parseObject(JSON.toJSONString(widgetEntity.data.model), Order.class);
        nameView.setText(order.orderName);
        idView.setText(order.orderId);
        priceView.setText(order.orderPrice);
    }
}
