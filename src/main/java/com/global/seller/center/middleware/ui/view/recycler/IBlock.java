package com.global.seller.center.middleware.ui.view.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row that makes and binds its own view; the holder keeps the block and the bound item.
 */
public interface IBlock {

    View onCreateView(LayoutInflater inflater, ViewGroup parent);

    /**
     * The holder's data field carries the bound item.
     */
    void onBindViewHolder(WidgetVH holder, int position);

    /**
     * Tells the block whether its row is the final one.
     */
    void setIsLast(boolean isLast);
}
