/*
 * Backs a ViewPager whose page list is a list of strings and tracks which page is currently shown.
 * Each time the pager reports a new primary page, the zoom of the pager's TouchImageView is reset
 * and any registered OnItemChangeListener gets the new index. No pager state is saved or restored.
 */
package com.global.seller.center.foundation.plugin.ui.base;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.global.seller.center.foundation.plugin.widget.GalleryViewPager;
import com.global.seller.center.foundation.plugin.widget.TouchImageView;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
    /**
     * -1 means no page has been made primary yet, so the first setPrimaryItem call always counts
     * as a change.
     */
    public int currentPosition = -1;
    public final List<String> items;
    public final Context context;
    public OnItemChangeListener itemChangeListener;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    public BasePagerAdapter() {
        this.items = null;
        this.context = null;
    }

    public BasePagerAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object for a page is treated as the page view itself, matched by equals.
        return arg0.equals(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, and restoreState ignores its input, so the adapter always
        // starts fresh.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup arg0) {
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view, so dropping a page just detaches it from the container.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        // Check if position has changed
        if (currentPosition != position)
        {
            // The container must be a GalleryViewPager; any other pager fails here with
            // ClassCastException.
            GalleryViewPager galleryViewPager = (GalleryViewPager) container;
            TouchImageView photoView = galleryViewPager.touchImageView;

            if (null != photoView)
            {
                photoView.resetScale();
            }
            // Swiping from page 2 to 3 resets zoom, stores 3 and reports 3; later calls with 3 do
            // nothing, since the pager calls setPrimaryItem repeatedly for the same page.
            currentPosition = position;
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(currentPosition);
            }
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.itemChangeListener = onItemChangeListener;
    }
}
