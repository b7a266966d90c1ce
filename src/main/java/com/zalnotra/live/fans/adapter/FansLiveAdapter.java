/*
 * Pager adapter that builds a fresh FansLiveFragment for every page and reports a near-unlimited
 * page count.
 */
package com.zalnotra.live.fans.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnotra.live.fans.fragment.FansLiveFragment;

public class FansLiveAdapter extends FragmentStatePagerAdapter {

    public FansLiveAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // The position is ignored, so every page gets an identical new fragment.
        return FansLiveFragment.newInstance();
    }

    @Override
    public int getCount() {
        // 近似无限页数，可一直滑动
        return Integer.MAX_VALUE;
    }
}
