/*
 * Supplies one ProductSelectorPageFragment per product category to a pager and uses each
 * category's name as the tab title. Categories are only appended, and each append notifies the
 * pager so new tabs appear.
 */
package com.zalnotra.android.videoproduction.abilities.extend.product;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnotra.android.videoproduction.model.ProductCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectorPagerAdapter extends FragmentStatePagerAdapter {

    public ProductSelectorPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    private List<ProductCategoryItem> categories;


    @Override
    public int getCount() {

        // The list is created lazily on the first update, so before that the pager sees zero
        // pages.
        if (categories == null) {
            return 0;
        }

        return categories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Passes the category object itself, so the items list the fragment fills belongs to that
        // category.
        return ProductSelectorPageFragment.newInstance(categories.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }


    public void updateCategoryItem(ProductCategoryItem category) {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.add(category);
        notifyDataSetChanged();
    }

    public void updateCategoryItems(List<ProductCategoryItem> categories) {
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        // Appends after any earlier categories and never replaces them.
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }


}
