package com.global.seller.center.middleware.ui.view.autoscrollviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter in the style of a list adapter: subclasses give getView(position, convertView,
 * container); pages taken off the pager are kept and handed back as convertView.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    public final List<View> recycled = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
