/*
 * Binds a list of items to one layout for RecyclerView. Each holder is inflated from layoutId, and
 * each bind records the position and passes the holder and its item to the subclass's convertView.
 * Click and long-click listeners are attached once per holder and find the item from the holder's
 * adapter position when the event fires. The list is held by reference and grown in place by
 * addData.
 */
package com.global.seller.center.middleware.ui.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> implements ViewHolderConvert<T> {
    public Context context;
    public LayoutInflater layoutInflater;
    public List<T> data;
    public int layoutId;
    public OnItemClickListener<T> onItemClickListener;
    public OnItemLongClickListener<T> onItemLongClickListener;

    public boolean isItemEnabled(int position){
        return true;
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = RecyclerViewHolder.obtain(context, null, parent, layoutId, -1);
        // Listeners are attached here, once per holder, so setOnItemClickListener and
        // setOnItemLongClickListener must be called before holders are created to reach them.
        this.bindItemListeners(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.setPosition(position);
        convertView(holder, data.get(position));
    }

    public int getPosition(RecyclerView.ViewHolder vh) {
        return vh.getAdapterPosition();
    }

    public void bindItemListeners(final ViewGroup parent, final RecyclerViewHolder holder, int viewType) {
        if (!isItemEnabled(viewType)) {
            return;
        }
        if (onItemClickListener != null) holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while a holder is being removed or a layout is
                // pending, so the range check drops clicks that map to no item.
                int position = getPosition(holder);
                if(position>=0&&position<data.size()){
                    onItemClickListener.onItemClick(parent, v, data.get(position), position);
                }
            }
        });
        if (onItemLongClickListener != null)
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getPosition(holder);
                    // Returning false for an unmapped position leaves the long press unconsumed.
                    if (position < 0 || position >= data.size()) return false;
                    else
                        return onItemLongClickListener.onItemLongClick(parent, v, data.get(position), position);
                }
            });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and needs no null check
        // of its own.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public void setData(List<T> t) {
        this.data = t;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(List<T> t) {
        if (data != null && t != null) {
            data.addAll(t);
            int oldCount = t.size();
            // Appends into the caller's own list object, then reports the range starting at the
            // old size: with 3 items and 2 added, getItemCount is 5 and the call is
            // notifyItemRangeInserted(3, 2); a null list or argument does nothing.
            notifyItemRangeInserted(getItemCount() - oldCount, oldCount);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T t, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
    }
}
