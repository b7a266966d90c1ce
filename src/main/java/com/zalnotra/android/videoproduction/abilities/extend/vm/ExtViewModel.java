/*
 * Keeps a selector screen's state in LiveData fields that the screen and its pages observe.
 * Selections grow through addSelectItem and addSelectItems, which skip items already held (by
 * equals), and shrink through removeSelectItem; categories only grow. Each change calls setValue,
 * so callers must be on the main thread.
 */
package com.zalnotra.android.videoproduction.abilities.extend.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a selector screen: its categories, the selected items, the most that may be
 * selected, and the flags for the limit tip and the load failure.
 */
public abstract class ExtViewModel<T, C> extends ViewModel {
    private final MutableLiveData<List<C>> categoryItems = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<T>> selectItems = new MutableLiveData<>();
    private final MutableLiveData<Integer> maxCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showTips = new MutableLiveData<>();
    private final MutableLiveData<Boolean> failTips = new MutableLiveData<>();

    public MutableLiveData<List<C>> getCategoryItems() {
        return categoryItems;
    }

    public MutableLiveData<ArrayList<T>> getSelectItems() {
        return selectItems;
    }

    public MutableLiveData<Integer> getMaxCount() {
        return maxCount;
    }

    /** The limit, 0 while none is set. */
    public int getIntMaxCount() {
        Integer count = maxCount.getValue();
        return count == null ? 0 : count;
    }

    public MutableLiveData<Boolean> getShowTips() {
        return showTips;
    }

    public MutableLiveData<Boolean> getFailTips() {
        return failTips;
    }

    public void addSelectItem(T item) {
        ArrayList<T> items = selection();
        // The selected list is changed in place and then set again, so a list an observer kept
        // also changes, and observers are told even when nothing was added.
        if (!items.contains(item)) {
            items.add(item);
        }
        selectItems.setValue(items);
    }

    public void addSelectItems(List<T> items) {
        ArrayList<T> selection = selection();
        for (T item : items) {
            if (!selection.contains(item)) {
                selection.add(item);
            }
        }
        selectItems.setValue(selection);
    }

    public void removeSelectItem(T item) {
        ArrayList<T> items = selection();
        // Removes the first equal item; observers are told even when no item matched.
        items.remove(item);
        selectItems.setValue(items);
    }

    public void addCategoryItem(C item) {
        // Unlike the selection, categories are copied into a new list, so lists already sent to
        // observers keep their contents.
        List<C> items = categoryItems.getValue() == null ? new ArrayList<>() : new ArrayList<>(categoryItems.getValue());
        items.add(item);
        categoryItems.setValue(items);
    }

    public void addCategoryItems(List<C> list) {
        List<C> items = categoryItems.getValue() == null ? new ArrayList<>() : new ArrayList<>(categoryItems.getValue());
        items.addAll(list);
        categoryItems.setValue(items);
    }

    private ArrayList<T> selection() {
        // Returns the held list itself when one is set, else a fresh empty list that the caller's
        // setValue then stores.
        return selectItems.getValue() == null ? new ArrayList<>() : selectItems.getValue();
    }
}
