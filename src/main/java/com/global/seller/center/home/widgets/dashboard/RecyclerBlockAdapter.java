/*
 * A block-based adapter that stores a widget click listener and, unless a subclass overrides
 * createBlock, renders every view type as a DashboardBlock.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;

import app.seller.center.lib.business.dynamic.framework.BaseBlock;
import com.global.seller.center.home.dashboard.ui.DashboardBlock;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

/***
 *  block Adapter
 ***/

public class RecyclerBlockAdapter extends AbsRecyclerAdapter {
    public WidgetClickListener clickListener;

    public RecyclerBlockAdapter(Context context, IRecyclerItemCallback itemCallback, WidgetClickListener clickListener) {
        super(context, itemCallback);
        this.clickListener = clickListener;
    }

    @Override
    public BaseBlock createBlock(int viewType) {
        // viewType is ignored here. Subclasses such as DashboardGridAdapter override this method
        // to vary the block by type.
        return new DashboardBlock(context, itemCallback, clickListener);
    }
}
