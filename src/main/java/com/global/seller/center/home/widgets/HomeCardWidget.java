/*
 * Renders the generic home card that the advertising and business-advisor cards reuse.
 * onCreateView finds the title, "more" and item-container views. bindData then reads the model and
 * rebuilds the item rows from scratch on each call. getModel converts the protocol's model object
 * into a fastjson JSONObject, and bindItem fills a single row.
 */
package com.global.seller.center.home.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.sc.lazada.R;
import com.taobao.phenix.intf.Phenix;

/**
 * A home card of the widget protocol: its model gives a title, an optional "more" link and a list
 * of items (title, desc, icon, url). Tapping an item or "more" hands it to the page's click
 * listener, which opens its url. A model without items hides the card.
 */
public class HomeCardWidget extends BaseWidget {

    /** Click type of a card item. */
    public static final int CLICK_ITEM = 10;

    /** Click type of the card's "more" link. */
    public static final int CLICK_MORE = 11;

    public TextView titleView;

    public TextView moreView;

    public LinearLayout itemsLayout;

    public JSONObject model;

    public HomeCardWidget(Context context, String name, WidgetClickListener clickListener) {
        super(context, name, clickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_card, container, false);
        titleView = rootView.findViewById(R.id.tv_widget_title);
        moreView = rootView.findViewById(R.id.tv_widget_more);
        itemsLayout = rootView.findViewById(R.id.ll_widget_items);
        return super.onCreateView(inflater, container);
    }

    public JSONObject getModel() {
        if (!hasModel()) {
            return null;
        }
        // JSON.toJSON turns a bean or map into fastjson's tree. A model that converts to an array
        // or a primitive yields null, which hides the card.
        Object json = JSON.toJSON(widgetEntity.data.model);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    /** A card without a model is bound empty, and so stays hidden, until its API answers with one. */
    @Override
    public boolean loadData(boolean useCache) {
        if (!hasModel()) {
            bindData();
        }
        return super.loadData(useCache);
    }

    @Override
    public void bindData() {
        model = getModel();
        JSONArray items = model == null ? null : model.getJSONArray("items");
        // A null or empty items array hides the whole card, title and "more" link included. A
        // non-empty array makes it visible again, so rebinding can switch the card both ways.
        if (items == null || items.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        titleView.setText(model.getString("title"));
        final String moreUrl = model.getString("moreUrl");
        // Without moreUrl the link is hidden. moreText replaces the label only when it is
        // non-empty, so an absent text keeps whatever the view already shows.
        if (TextUtils.isEmpty(moreUrl)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            String moreText = model.getString("moreText");
            if (!TextUtils.isEmpty(moreText)) {
                moreView.setText(moreText);
            }
            // CLICK_MORE (11) tells the listener that this tap is the "more" link rather than an
            // item.
            moreView.setOnClickListener(v -> onItemClick(v, moreUrl, CLICK_MORE));
        }
        // Old rows are cleared before inflating, so a second bind does not append duplicates.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.size(); i++) {
            final JSONObject item = items.getJSONObject(i);
            // Null entries are skipped rather than drawn as empty rows; for example, items [a,
            // null, b] gives two rows.
            if (item == null) {
                continue;
            }
            View itemView = inflater.inflate(R.layout.home_widget_card_item, itemsLayout, false);
            bindItem(itemView, item);
            // The url is read from the captured item at tap time, so an item without "url" passes
            // null with CLICK_ITEM (10).
            itemView.setOnClickListener(v -> onItemClick(v, item.getString("url"), CLICK_ITEM));
            itemsLayout.addView(itemView);
        }
    }

    public void bindItem(View itemView, JSONObject item) {
        ((TextView) itemView.findViewById(R.id.tv_item_title)).setText(item.getString("title"));
        TextView descView = itemView.findViewById(R.id.tv_item_desc);
        String desc = item.getString("desc");
        descView.setText(desc);
        // The text is set either way, and the description row collapses when it is empty.
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        ImageView iconView = itemView.findViewById(R.id.iv_item_icon);
        String icon = item.getString("icon");
        // With no icon the image view is hidden; otherwise Phenix loads the picture into it.
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            Phenix.instance().load(icon).into(iconView);
        }
    }
}
