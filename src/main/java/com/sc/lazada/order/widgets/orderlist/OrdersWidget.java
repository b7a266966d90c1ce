/*
 * Hosts a nested widget page inside one widget. bindData builds a new WidgetEngine and creates the
 * children listed under the model's "widgets" key. It stacks them vertically, gives the order list
 * the leftover height and starts them. The engine's click listener receives choices from the tabs
 * and sort widgets. reloadList merges each choice into the list's stored API parameters and
 * reloads from the initial page, so later loads keep the filter.
 */
package com.sc.lazada.order.widgets.orderlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.WidgetEngine;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;

import java.util.ArrayList;
import java.util.List;

import sortlist.SortListWidget;
import tabs.TabsWidget;

/**
 * The orders block ("Orders"): fills the page with the widgets of its model, one under the other
 * (tabs, sort options, then the order list in the room left). A tab or sort choice is merged into
 * the list's request parameters and the list is loaded again from its first page.
 */
public class OrdersWidget extends BaseWidget {

    public LinearLayout widgetsLayout;

    public WidgetEngine widgetEngine;

    public final List<IWidget> children = new ArrayList<>();

    public OrdersWidget(Context context, WidgetClickListener widgetClickListener) {
        super(context, "Orders", widgetClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        widgetsLayout = new LinearLayout(context);
        widgetsLayout.setOrientation(LinearLayout.VERTICAL);
        // Sized as a full-width, full-height RecyclerView item.
        widgetsLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = widgetsLayout;
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        if (!hasModel()) {
            return;
        }
        JSONObject model = JSON.parseObject(JSON.toJSONString(widgetEntity.data.model));
        // Each bind makes a new engine; only JSONObject click data reloads the list, and other
        // clicks from the children are ignored.
        widgetEngine = new WidgetEngine(context, new WidgetClickListener() {
            @Override
            public void onClick(View v, Object data, int position) {
                if (data instanceof JSONObject) {
                    reloadList((JSONObject) data);
                }
            }
        }, null);
        widgetEngine.registerWidget("tabs", TabsWidget.class);
        widgetEngine.registerWidget("sortList", SortListWidget.class);
        widgetEngine.registerWidget("OrderList", OrderListWidget.class);
        widgetEngine.registerWidget("OrderListItem", OrderListItemWidget.class);
        List<WidgetEntity> entities = JSON.parseArray(model.getString("widgets"), WidgetEntity.class);
        // Cleared first so that a second bind replaces the old children and does not stack
        // duplicates.
        widgetsLayout.removeAllViews();
        children.clear();
        children.addAll(widgetEngine.createWidgets(entities, widgetsLayout));
        for (IWidget widget : children) {
            // A height of 0 with weight 1 lets the list take the room left after the wrap-content
            // widgets. For example, in a 1000 px layout with children of 100 and 80 px, the list
            // gets 820 px.
            boolean list = widget instanceof OrderListWidget;
            widgetsLayout.addView(widget.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    list ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, list ? 1 : 0));
        }
        widgetEngine.startWidgets(children, true);
    }

    /** Selects the tab of this status, which loads the list of that tab. */
    public void setTabStatus(String status) {
        // Only the first TabsWidget is used; when there is none, nothing happens.
        for (IWidget widget : children) {
            if (widget instanceof TabsWidget) {
                ((TabsWidget) widget).select(status);
                return;
            }
        }
    }

    public OrderListWidget getOrderList() {
        // Returns the first OrderListWidget child, or null before bindData or when the model lists
        // none.
        for (IWidget widget : children) {
            if (widget instanceof OrderListWidget) {
                return (OrderListWidget) widget;
            }
        }
        return null;
    }

    public void reloadList(JSONObject choice) {
        OrderListWidget list = getOrderList();
        // Without an API description there is nothing to reload, so the choice is dropped.
        if (list == null || list.widgetEntity.data == null || list.widgetEntity.data.api == null) {
            return;
        }
        WidgetEntity.ApiInfo api = list.widgetEntity.data.api;
        // Empty or absent parameters start a new object; otherwise the existing keys are kept.
        JSONObject params = TextUtils.isEmpty(api.apiParams) ? new JSONObject() : JSON.parseObject(api.apiParams);
        // Choice keys overwrite parameters of the same name while other keys stay; {status: all,
        // page: 1} plus {status: pending} gives {status: pending, page: 1}.
        params.putAll(choice);
        // Written back to the entity so the merged filter holds for later page loads too.
        api.apiParams = params.toJSONString();
        // Back to the initial page, and the attachInfo from the previous result is dropped, so the
        // reload does not continue after the old results.
        list.curPage = list.initialPage;
        list.attachInfo = null;
        list.loadPage(false, true);
    }
}
