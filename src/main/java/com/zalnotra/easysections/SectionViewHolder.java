/*
 * A base row holder that keeps the row's context and offers a typed view lookup; subclasses bind a
 * model in onBindData.
 */
package com.zalnotra.easysections;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a sectioned list, bound to its model.
 */
public abstract class SectionViewHolder<T> extends RecyclerView.ViewHolder {
    protected final Context context;

    public SectionViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * The return type is inferred at the call site, so assigning to the wrong view class fails
     * with a ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public abstract void onBindData(int position, T data);
}
