/*
 * Fills the list with a fixed placeholder while there are no news items. Each of its three rows
 * inflates the no-data layout fresh and loops a fade animation on that layout's root. The loop
 * continues for as long as isStartAnim is true. stopAnim clears the flag so each row stops after
 * its current cycle.
 */
package com.sc.lazada.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.sc.lazada.R;

/**
 *
 * 显示没有新闻文本
 */
public class NewsNoDataItemAdapter extends BaseAdapter {

    private Context mContext;

    public boolean isStartAnim = true;

    public NewsNoDataItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Always three placeholder rows, independent of any data.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a new row is inflated on every call, so each call
        // starts its own animation.
        view = LayoutInflater.from(mContext).inflate(R.layout.lyt_news_item_no_data_content, null);
        final View root = view.findViewById(R.id.root);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.news_item_fade);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting on end makes the fade loop. After stopAnim, the next end clears the
                // animation instead, so the current cycle still finishes.
                if (isStartAnim) {
                    root.startAnimation(animation);
                } else {
                    root.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        root.startAnimation(animation);
        return view;
    }

    public void stopAnim() {
        // Takes effect only when each running cycle ends, not immediately.
        isStartAnim = false;
    }
}
