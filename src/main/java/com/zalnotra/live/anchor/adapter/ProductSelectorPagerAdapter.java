/*
 * Builds one pager page per product category. getCount sizes the pager from the category list,
 * getItem creates a new page fragment for the category at a position, and getPageTitle labels the
 * page with that category's name.
 */
package com.zalnotra.live.anchor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalnotra.live.anchor.fragment.ProductSelectorPageFragment;
import com.zalnotra.live.anchor.model.ProductCategoryItem;

import java.util.List;

public class ProductSelectorPagerAdapter extends FragmentPagerAdapter {
    public List<ProductCategoryItem> categories;

    public ProductSelectorPagerAdapter(FragmentManager fm, List<ProductCategoryItem> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null category list yields no pages.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // each call builds a fresh page.
        return ProductSelectorPageFragment.newInstance(categories.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
