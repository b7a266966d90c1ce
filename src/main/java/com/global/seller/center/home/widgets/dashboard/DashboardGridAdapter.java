/*
 * Adapts a list of dashboard grid entries into blocks for a RecyclerView, choosing one of four
 * block kinds per view type. getItemViewType reads each DataGroup.DataItem's isLast and isAdd
 * flags, createBlock builds the matching block, and onBindViewHolder lets the superclass bind
 * before optionally clearing the item background. Two adapter-wide flags, editMode and
 * itemBackgroundEnabled, are set by the caller and read during block creation and binding.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;

import app.seller.center.lib.business.dynamic.framework.BaseBlock;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.R;
import com.global.seller.center.home.dashboard.ui.DashboardGridAddBlock;
import com.global.seller.center.home.dashboard.ui.DashboardGridItemBlock;
import com.global.seller.center.home.dashboard.ui.DashboardGridLastBlock;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.ui.view.recycler.WidgetVH;

public class DashboardGridAdapter extends RecyclerBlockAdapter {
    /**
     * Holds the same listener that the constructor passes to the superclass; every block built in
     * createBlock receives this one.
     */
    public WidgetClickListener clickListener3;

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_LAST = 1;
    public static final int VIEW_TYPE_ADD = 2;
    public static final int VIEW_TYPE_EXTRA = 3;
    public boolean editMode;
    /**
     * Defaults to true, so item backgrounds are kept unless the caller turns this off.
     */
    public boolean itemBackgroundEnabled=true;


    /**
     * Passes null as the item callback to the superclass and also keeps the click listener in this
     * class.
     */
    public DashboardGridAdapter(Context context, WidgetClickListener clickListener) {
        super(context, null, clickListener);
        clickListener3 = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, or for an entry that is not a DataItem, the position falls back to the
        // normal view type. isLast is tested before isAdd, so an item with both flags set gets
        // VIEW_TYPE_LAST (1), not VIEW_TYPE_ADD (2).
        if (getData() != null) {
            Object o = getItem(position);
            if (o instanceof DataGroup.DataItem) {
                DataGroup.DataItem item = (DataGroup.DataItem) o;
                if (item.isLast) {
                    return VIEW_TYPE_LAST;
                } else if (item.isAdd) {
                    return VIEW_TYPE_ADD;
                }
            }
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public BaseBlock createBlock(int viewType) {
        BaseBlock block;
        if (viewType == VIEW_TYPE_LAST) {
            // The last block copies editMode once, at creation, whereas the normal block below
            // reads the adapter's current editMode each time its getLayoutId runs.
            block = new DashboardGridLastBlock(context, itemCallback, clickListener3);
            ((DashboardGridLastBlock) block).setEditMode(editMode);
        } else if (viewType == VIEW_TYPE_ADD) {
            block = new DashboardGridAddBlock(context, itemCallback, clickListener3);
        } else if (viewType == VIEW_TYPE_EXTRA) {
            // VIEW_TYPE_EXTRA reuses the last-block behaviour but always inflates
            // dashboard_grid_last99, whatever the value of editMode.
            block = new DashboardGridLastBlock(context, itemCallback, clickListener3) {
                @Override
                public int getLayoutId() {

                    return R.layout.dashboard_grid_last99;
                }
            };
        } else {
            block = new DashboardGridItemBlock(context, itemCallback, clickListener3) {
                @Override
                public int getLayoutId() {
                    if (DashboardGridAdapter.this.editMode) {
                        return R.layout.dashboard_griditem_99;
                    } else {
                        return R.layout.dashboard_griditem;
                    }
                }
            };
        }
        return block;
    }

    /**
     * Only stores the flag and triggers no rebind or notification itself.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(WidgetVH viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // This runs after the superclass bind, so clearing the background here overrides any
        // background set during binding. When the flag is true, the background is left as it is.
        if(!itemBackgroundEnabled){
            viewHolder.itemView.setBackground(null);
        }
    }

    public void setItemBackgroundEnabled(boolean itemBackgroundEnabled) {
        this.itemBackgroundEnabled = itemBackgroundEnabled;
    }
}
