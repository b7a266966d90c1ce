/*
 * Supplies the grid blocks for the dashboard's recycler list, choosing a block type for each item
 * from the flags on its DataGroup.DataItem. getItemViewType maps an item to a type, and
 * createBlock builds the matching block. The largeGrid flag picks the item layout and the edit
 * mode of the last cell. After the normal bind, the cell background can be removed.
 */
package com.global.seller.center.home.ae_dashboard;

import android.content.Context;

import androidx.annotation.NonNull;

import app.seller.center.lib.business.dynamic.framework.BaseBlock;
import core.kit.app.lib.home.R;
import com.global.seller.center.home.dashboard.ui.DashboardGridAddBlock;
import com.global.seller.center.home.dashboard.ui.DashboardGridItemBlock;
import com.global.seller.center.home.dashboard.ui.DashboardGridLastBlock;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.dashboard.RecyclerBlockAdapter;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;
import com.global.seller.center.middleware.ui.view.recycler.WidgetVH;

public class DashboardGridAdapter extends RecyclerBlockAdapter {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LAST = 1;
    public static final int VIEW_TYPE_ADD = 2;
    public static final int VIEW_TYPE_OTHER = 3;

    public boolean useLargeGrid;
    public boolean showItemBackground = true;
    /**
     * Kept here as well as being passed to super, because each created block receives this
     * listener directly.
     */
    public WidgetClickListener clickListener2;

    public DashboardGridAdapter(Context con, IRecyclerItemCallback itemCallback, WidgetClickListener clickListener) {
        super(con, itemCallback, clickListener);
        this.clickListener2 = clickListener;
    }

    public void setLargeGrid(boolean large) {
        this.useLargeGrid = large;
    }

    @Override
    public int getItemViewType(int position) {
        // isLast is checked before isAdd, so an item with both flags becomes VIEW_TYPE_LAST. Items
        // that are not DataItems, or any position while data is null, fall back to VIEW_TYPE_ITEM.
        if (getData() != null) {
            Object data = getItem(position);
            if (data instanceof DataGroup.DataItem) {
                if (((DataGroup.DataItem) data).isLast) {
                    return VIEW_TYPE_LAST;
                } else if (((DataGroup.DataItem) data).isAdd) {
                    return VIEW_TYPE_ADD;
                }
            }
        }

        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseBlock createBlock(int viewType) {
        BaseBlock block = null;
        switch (viewType) {
            default:
                // VIEW_TYPE_ITEM and any unknown type get the standard cell. Its layout is read
                // from useLargeGrid each time getLayoutId is called, not fixed when the block is
                // made.
                block = new DashboardGridItemBlock(context, itemCallback, clickListener2) {
                    @Override
                    public int getLayoutId() {
                        if (useLargeGrid) {
                            return R.layout.dashboard_griditem_99;
                        } else {
                            return R.layout.dashboard_griditem;
                        }
                    }


                };
                break;
            case VIEW_TYPE_ADD:
                block = new DashboardGridAddBlock(context, itemCallback, clickListener2);
                break;
            case VIEW_TYPE_LAST:
                DashboardGridLastBlock lastBlock = new DashboardGridLastBlock(context, itemCallback, clickListener2);
                // The edit mode follows useLargeGrid at creation time only. Calling setLargeGrid
                // later does not change last cells that were already built.
                lastBlock.setEditMode(useLargeGrid);
                block = lastBlock;
                break;
            case VIEW_TYPE_OTHER:
                block = new DashboardGridLastBlock(context, itemCallback, clickListener2) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.dashboard_grid_last99;
                    }
                };
                break;
        }
        return block;
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetVH holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after super binds, so clearing the background overrides whatever the block set
        // during binding.
        if (!showItemBackground) {
            holder.itemView.setBackground(null);
        }
    }

    public void setShowItemBackground(boolean showItemBackground) {
        this.showItemBackground = showItemBackground;
    }
}
