package com.global.seller.center.home.dashboard.ui;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.R;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

/**
 * The last cell of the dashboard grid; in edit mode (the large grid) it takes the large grid's
 * last-cell layout.
 */
public class DashboardGridLastBlock extends DashboardBlock {

    public boolean editMode;

    public DashboardGridLastBlock(Context context, IRecyclerItemCallback itemCallback, WidgetClickListener clickListener) {
        super(context, itemCallback, clickListener);
    }

    /**
     * Read only when a view is created, so it affects cells inflated after the change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getLayoutId() {
        // Outside edit mode, this cell looks like any plain cell.
        return editMode ? R.layout.dashboard_grid_last99 : R.layout.dashboard_griditem;
    }
}
