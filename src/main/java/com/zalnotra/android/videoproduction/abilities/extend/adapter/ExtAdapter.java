package com.zalnotra.android.videoproduction.abilities.extend.adapter;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.PagerAdapter;

import com.zalnotra.android.videoproduction.abilities.extend.vm.ExtViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the selector screens need from one kind of pick (products or hashtags): its view model,
 * its category pager, the selection passed in and out, and the loading of its categories.
 *
 * @param <T> the picked item
 * @param <C> the category (tab) the items are listed under
 */
public interface ExtAdapter<T, C> {

    void addItems(ArrayList<T> itemList);

    void clearItems();

    MutableLiveData<List<C>> getCategoryItems();

    /** The preselected items under key in the intent (also taken into the selection), or null. */
    ArrayList<T> getIntentData(Intent intent, String key);

    PagerAdapter getPageAdapter(FragmentManager fragmentManager);

    MutableLiveData<ArrayList<T>> getSelectItems();

    ExtViewModel<T, C> getViewModel();

    /** Loads the categories; the answer reaches the view model. */
    void request();

    /** What the screen hears of the view model's changes. */
    interface ObserverCallback<T, C> {
        void categoryItemsOnChanged(@Nullable List<C> items);

        void itemOnChanged(ArrayList<T> items);

        void macCountChanged(Integer count);

        /**
         * Flags may be null before they are first set.
         */
        void showFailToastOnChanged(@Nullable Boolean fail);

        void showTipsOnChanged(@Nullable Boolean showTips);
    }
}
