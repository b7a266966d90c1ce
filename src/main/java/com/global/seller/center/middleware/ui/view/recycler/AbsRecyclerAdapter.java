/*
 * Keeps a flat list of items and hands each row to an AbsRecyclerViewHolder made by
 * createItemHolder. onCreateViewHolder asks that holder for its view and wraps both in an
 * ItemViewHolder. onBindViewHolder passes the item and its position to the wrapped holder's
 * bindData.
 */
package com.global.seller.center.middleware.ui.view.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are AbsRecyclerViewHolders made by createItemHolder for each view type.
 */
public abstract class AbsRecyclerAdapter extends RecyclerView.Adapter<AbsRecyclerAdapter.ItemViewHolder> {

    public final Context mContext;
    public final IRecyclerItemCallback mItemCallback;
    /**
     * The adapter's own list, filled by copying in setItems.
     */
    public final List<Object> items = new ArrayList<>();

    public AbsRecyclerAdapter(Context context, IRecyclerItemCallback itemCallback) {
        this.mContext = context;
        this.mItemCallback = itemCallback;
    }

    public abstract AbsRecyclerViewHolder createItemHolder(int itemType);

    /** Replaces the items; null clears the list. */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Changes made through it show only after a notify call.
     */
    public List<Object> getData() {
        return items;
    }

    /** The item at position, or null past the end. */
    public Object getItem(int position) {
        // Negative positions also give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbsRecyclerViewHolder holder = createItemHolder(viewType);
        // The view must be set before wrapping, because the RecyclerView.ViewHolder constructor
        // rejects a null view.
        holder.itemView = holder.createView(parent);
        return new ItemViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        viewHolder.holder.bindData(items.get(position), position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final AbsRecyclerViewHolder holder;

        public ItemViewHolder(AbsRecyclerViewHolder holder) {
            super(holder.itemView);
            this.holder = holder;
        }
    }
}
