/*
 * Binds one dashboard grid cell. It inflates the layout returned by getLayoutId, which subclasses
 * override to change the cell's look, then fills the title and value views from a
 * DataGroup.DataItem. Every bound cell gets a fresh click listener, so a recycled view never keeps
 * an older cell's handler.
 */
package com.global.seller.center.home.dashboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.seller.center.lib.business.dynamic.framework.BaseBlock;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.R;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;
import com.global.seller.center.middleware.ui.view.recycler.WidgetVH;

/**
 * A dashboard figure cell: the figure's name and value from its DataItem; tapping it hands the item
 * to the click listener, which opens its url.
 */
public class DashboardBlock extends BaseBlock {

    public Context context;
    public IRecyclerItemCallback itemCallback;
    public WidgetClickListener clickListener;

    public DashboardBlock(Context context, IRecyclerItemCallback itemCallback, WidgetClickListener clickListener) {
        this.context = context;
        this.itemCallback = itemCallback;
        this.clickListener = clickListener;
    }

    /**
     * onCreateView inflates whatever this returns, so overriding it is enough to swap the layout.
     */
    public int getLayoutId() {
        return R.layout.dashboard_griditem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the recycler adds the view to the parent itself.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    @Override
    public void onBindViewHolder(WidgetVH holder, int position) {
        // Data of another type leaves the text views untouched, but the click below is still set.
        if (holder.data instanceof DataGroup.DataItem) {
            DataGroup.DataItem item = (DataGroup.DataItem) holder.data;
            TextView title = holder.itemView.findViewById(R.id.tv_grid_title);
            TextView value = holder.itemView.findViewById(R.id.tv_grid_value);
            // The null checks let layouts that lack a title or value view reuse this binding.
            if (title != null) {
                title.setText(item.text);
            }
            if (value != null) {
                value.setText(item.value);
            }
        }
        // holder.data is read when the tap happens. The bound position is passed as onClick's int
        // argument.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, holder.data, position);
            }
        });
    }
}
