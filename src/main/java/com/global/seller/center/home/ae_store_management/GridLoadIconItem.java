/*
 * A plugin cell that shows a bundled drawable when the icon map has an entry for the item's resId,
 * and otherwise falls back to the inherited URL-based icon loading.
 */
package com.global.seller.center.home.ae_store_management;

import android.view.View;
import android.widget.ImageView;

import core.kit.app.lib.home.plugin.PluginItemViewHolder;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;

public class GridLoadIconItem extends PluginItemViewHolder {

    public GridLoadIconItem(View itemView, WidgetClickListener clickListener) {
        super(itemView, clickListener);
    }

    @Override
    public void loadIcon(ImageView view, String url, String resId) {
        // A null map or a missing key both fall back to the parent's loading.
        if (this.iconResMap != null && this.iconResMap.containsKey(resId)) {
            view.setImageResource(getIconRes(resId));
        } else {
            super.loadIcon(view, url, resId);
        }
    }

}
