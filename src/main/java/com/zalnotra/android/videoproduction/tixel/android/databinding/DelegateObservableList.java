/*
 * Reads pass straight to the current delegate, so the list shows whatever the owner last set.
 * Changes are never detected, only announced when the owner calls notifyChanged. Callbacks are
 * kept in the order they were added, duplicates included.
 */
package com.zalnotra.android.videoproduction.tixel.android.databinding;

import androidx.databinding.ObservableList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * An observable list whose items live elsewhere (the delegate, empty when none): the owner changes
 * them and calls notifyChanged, which tells the list's callbacks.
 */
public class DelegateObservableList<T> extends AbstractList<T> implements ObservableList<T> {
    private final List<OnListChangedCallback> callbacks = new ArrayList<>();
    private List<T> delegate = new ArrayList<>();

    public void setDelegate(List<T> delegate) {
        // A null delegate becomes a fresh empty list, so get and size never touch null; setting
        // always fires a full change.
        this.delegate = delegate == null ? new ArrayList<T>() : delegate;
        notifyChanged();
    }

    @Override
    public T get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings("unchecked")
    public void notifyChanged() {
        // Iterates over a copy, so a callback may add or remove callbacks while being told without
        // a ConcurrentModificationException.
        for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onChanged(this);
        }
    }

    @SuppressWarnings("unchecked")
    public void notifyChanged(int index) {
        for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
            // Reports a one-item change at index; the index is not checked against size.
            callback.onItemRangeChanged(this, index, 1);
        }
    }
}
