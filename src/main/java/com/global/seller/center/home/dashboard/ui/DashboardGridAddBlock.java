package com.global.seller.center.home.dashboard.ui;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.R;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

/**
 * The "add" cell of the dashboard grid: a plus sign; tapping it hands its item to the click
 * listener like any cell.
 */
public class DashboardGridAddBlock extends DashboardBlock {

    public DashboardGridAddBlock(Context context, IRecyclerItemCallback itemCallback, WidgetClickListener clickListener) {
        super(context, itemCallback, clickListener);
    }

    @Override
    public int getLayoutId() {
        // Only the layout differs; the binding and the tap are inherited from DashboardBlock.
        return R.layout.dashboard_grid_add;
    }
}
