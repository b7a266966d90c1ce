package com.global.seller.center.middleware.ui.view.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a block-made row: the block that made the view and the item bound to it.
 */
public class WidgetVH extends RecyclerView.ViewHolder {

    /**
     * Both fields stay null until assigned.
     */
    public IBlock block;
    public Object data;

    public WidgetVH(View itemView) {
        super(itemView);
    }
}
