/*
 * Callback that BaseRecyclerAdapter invokes on each bind with the holder and its item.
 */
package com.global.seller.center.middleware.ui.view.recyclerview;

/**
 * Recycler通用Adapter中的bindView回调
 */
public interface ViewHolderConvert<T> {
    void convertView(RecyclerViewHolder holder, T t);
}
