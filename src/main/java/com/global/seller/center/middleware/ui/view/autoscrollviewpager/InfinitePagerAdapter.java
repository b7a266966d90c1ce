package com.global.seller.center.middleware.ui.view.autoscrollviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that makes pages with getView and reuses the views of pages that left the
 * screen. Positions wrap around getCount, so a pager may page past the last item back to the first.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    /**
     * Views of pages that left the screen, handed back last-in first-out as convertView, so
     * getView must fully rebind a reused view.
     */
    private final List<View> recycled = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int count = getCount();
        // Positions wrap around the item count, e.g. count 3 and position 7 give item 1. With no
        // items the position passes through unchanged and no modulo by zero happens.
        int realPosition = count > 0 ? position % count : position;
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(realPosition, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all pages.
        return POSITION_NONE;
    }
}
