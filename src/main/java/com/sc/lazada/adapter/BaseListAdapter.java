/*
 * Shared base for list adapters: it holds a Context and an optional delete callback, and makes
 * each subclass add and replace items, report its selected items and accept a selection cap.
 */
package com.sc.lazada.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public OnItemDeleteListener deleteListener;
    public Context context;
    public BaseListAdapter(Context context){
        this.context = context;
    }
    public abstract void addItems(List items);
    public abstract void setItems(List items);
    public abstract List<Object> getSelectedItems();
    public void setOnItemDeleteListener(OnItemDeleteListener listener){
        deleteListener = listener;
    }
    public abstract void setMaxSelectCount(int maxCount);
    /**
     * Set through setOnItemDeleteListener; the subclasses here call it after a row is removed,
     * passing an index and the removed item.
     */
    public  interface  OnItemDeleteListener{
        void onDelete(int index , Object item);
    }
}
