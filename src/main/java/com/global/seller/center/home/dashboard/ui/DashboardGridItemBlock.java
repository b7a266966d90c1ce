/*
 * Keeps the parent's cell layout and binding unchanged; its constructor only passes all three
 * arguments to DashboardBlock.
 */
package com.global.seller.center.home.dashboard.ui;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

/**
 * A plain cell of the dashboard grid.
 */
public class DashboardGridItemBlock extends DashboardBlock {

    public DashboardGridItemBlock(Context context, IRecyclerItemCallback itemCallback, WidgetClickListener clickListener) {
        super(context, itemCallback, clickListener);
    }
}
