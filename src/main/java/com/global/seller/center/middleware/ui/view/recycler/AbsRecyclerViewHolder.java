package com.global.seller.center.middleware.ui.view.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row of an AbsRecyclerAdapter list: makes its view and shows one item in it; it may report
 * changes to the list owner through the item callback.
 */
public abstract class AbsRecyclerViewHolder {

    public final Context mContext;
    public final IRecyclerItemCallback mItemCallback;
    /**
     * Set by AbsRecyclerAdapter from createView before the holder is wrapped.
     */
    public View itemView;

    public AbsRecyclerViewHolder(Context context, IRecyclerItemCallback itemCallback) {
        this.mContext = context;
        this.mItemCallback = itemCallback;
    }

    /**
     * Called once per holder. The adapter keeps the returned view as itemView.
     */
    public abstract View createView(ViewGroup parent);

    /**
     * Called on every bind with the item and its adapter position. The view may still show a
     * previous item.
     */
    public abstract void bindData(Object data, int position);
}
