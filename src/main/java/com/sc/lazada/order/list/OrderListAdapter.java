/*
 * Renders each Order row through a DinamicXView: the order is converted to a fastjson JSONObject
 * and drawn by the shared engine using the adapter's current template item. setEngine must be
 * called before setTemplateItem, because setTemplateItem queries the engine at once. Both must be
 * set before rows are bound.
 */
package com.sc.lazada.order.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.home.widgets.eticket.DinamicXView;
import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.sc.lazada.R;
import com.sc.lazada.order.protocol.Order;
import com.taobao.android.dinamicx.o0_2;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseRecyclerAdapter<Order> {
    public o0_2 engine;
    public DXTemplateItem templateItem;

    /**
     * Every row inflates lyt_order_list_content_dx. Only a root that is a DinamicXView gets
     * rendered; any other root is left as inflated.
     */
    public OrderListAdapter(Context context, List<Order> datas) {
        super(context, R.layout.lyt_order_list_content_dx, datas);
    }

    @Override
    public void convertView(RecyclerViewHolder holder, Order item) {
        View rootView = holder.getConvertView();
        // Any failure is printed and the row stays unrendered instead of crashing the list, for
        // example templateItem still null before setTemplateItem.
        try {
            if (rootView instanceof DinamicXView) {
                DinamicXView dinamicXView = (DinamicXView) rootView;
                dinamicXView.setEngineRouter(engine);
                dinamicXView.setTemplateInfo(templateItem.a, templateItem.c, templateItem.b);
                dinamicXView.renderView((JSONObject) JSON.toJSON(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEngine(o0_2 engine) {
        this.engine = engine;
    }

    // Downloads the template when the engine does not have it yet.
    public void setTemplateItem(@NonNull DXTemplateItem templateItem) {
        this.templateItem = templateItem;
        // Needs setEngine first, since engine is dereferenced here. Only when engine.f returns
        // null is the item wrapped in a one-element list and handed to engine.e.
        DXTemplateItem registered = engine.f(templateItem);
        if (registered == null) {
            List<DXTemplateItem> items = new ArrayList<>(1);
            items.add(templateItem);
            engine.e(items);
        }
    }
}
