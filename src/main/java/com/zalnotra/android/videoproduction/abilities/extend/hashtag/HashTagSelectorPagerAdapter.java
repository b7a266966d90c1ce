/*
 * Shows one pager page per hashtag category, each built as a HashTagSelectorPagerFragment that
 * gets its category and the shared list of selected products. Categories only accumulate: both
 * update methods append to the list, create it on first use, and refresh the pager.
 */
package com.zalnotra.android.videoproduction.abilities.extend.hashtag;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnotra.android.videoproduction.model.HashTagCategoryItem;
import com.zalnotra.android.videoproduction.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class HashTagSelectorPagerAdapter extends FragmentStatePagerAdapter {

    private List<HashTagCategoryItem> categories;
    private ArrayList<ProductItem> selectProducts;

    public HashTagSelectorPagerAdapter(FragmentManager fm, ArrayList<ProductItem> selectProducts) {
        super(fm);
        this.selectProducts = selectProducts;
    }

    @Override
    public int getCount() {
        // Until the first update call the list is null, so the pager shows no pages instead of
        // failing.
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The same selectProducts list given to the constructor is passed to every page.
        return HashTagSelectorPagerFragment.newInstance(categories.get(position), selectProducts);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }


    /**
     * Appends rather than replaces, so calling this twice with the same category gives two pages.
     */
    public void updateCategoryItem(HashTagCategoryItem item) {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.add(item);
        notifyDataSetChanged();
    }


    public void updateCategoryItems(List<HashTagCategoryItem> categoryItems) {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.addAll(categoryItems);
        notifyDataSetChanged();
    }
}
