package com.zalnotra.easysections;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Makes the rows of one kind of model: the row's view type (its layout id) and its view holder.
 */
public interface SectionViewHolderProvider<T> {

    @NonNull
    SectionViewHolder<T> makeViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId);

    /**
     * This value is also the layout id later given to makeViewHolder, so different layouts need
     * different values.
     */
    int provideItemViewType(T model);
}
