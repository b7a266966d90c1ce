/*
 * Supplies a caller-given list of fragments to a ViewPager through FragmentPagerAdapter, with one
 * page per list entry in list order.
 */
package com.global.seller.center.growthcenter.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GCViewPagerAdatper extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;


    public GCViewPagerAdatper(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages. getItem has no such check and relies on the pager
        // asking only for positions below this count.
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
