/*
 * Builds a horizontal row of equal-width text tabs and keeps one marked as selected, coloring it
 * with the accent color and the others with the secondary text color. setTitles rebuilds the tab
 * views. A tap goes through onTabClicked to setCurrentTab, which recolors the tabs through
 * updateTabSelection and moves the bound ViewPager when its page differs. Once setViewPager has
 * bound a pager, its page-change listener calls updateTabSelection directly, so a swipe moves the
 * highlight without calling back into the pager or the listener. currentTab is the state that all
 * these paths share.
 */
package com.global.seller.center.middleware.ui.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.seller.app.base.middleware.res.R;

import java.util.ArrayList;

/**
 * Row of text tabs with the selected one highlighted. It can drive a ViewPager of fragments (tab
 * taps change the page, page swipes change the tab) or stand alone with setTitles.
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * Only taps reach this listener: onTabReselect fires for a tap on the tab already selected,
     * and onTabSelect fires for any other tab. Calls from code and page swipes never notify it.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    /**
     * Tab views in position order, so a tab's index equals its page index; setTitles rebuilds the
     * list.
     */
    public final ArrayList<TextView> tabs = new ArrayList<>();
    public OnTabSelectListener listener;
    public ViewPager viewPager;
    public boolean smoothChangePage;
    /**
     * Index of the highlighted tab, written only by updateTabSelection. A value outside the range
     * of tabs leaves no tab highlighted.
     */
    public int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setSmoothChangePage(boolean smooth) {
        this.smoothChangePage = smooth;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Replaces every tab view. Each tab has width 0 and weight 1, so all tabs share the row width
     * equally.
     */
    public void setTitles(String... titles) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.length; i++) {
            // Copies the loop index into a final local so that each click listener reports its own
            // position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the earlier selection, clamped to the new range. For example, currentTab 4 with 3
        // titles selects 2, and no titles gives 0. This only recolors the tabs; a bound pager is
        // not moved here.
        updateTabSelection(Math.min(currentTab, Math.max(titles.length - 1, 0)));
    }

    /** Shows the fragments in the pager with these titles and keeps tabs and pages in step. */
    public void setViewPager(ViewPager pager, String[] titles, FragmentActivity activity, final ArrayList<Fragment> fragments) {
        // The pager is stored before setTitles and setCurrentTab run, so setCurrentTab can compare
        // against it.
        this.viewPager = pager;
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // a page let go keeps its fragment (not detached), so a later setViewPager over the same fragments shows them again
            @Override
            public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            }
        });
        // A swipe ends here and only recolors the tabs. It does not go through setCurrentTab, so
        // the listener is not told.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        // The tab views must exist before the selection is synced. setCurrentTab then takes the
        // pager's current page, and since the pager already shows that page, it is not moved.
        setTitles(titles);
        setCurrentTab(pager.getCurrentItem());
    }

    /** Selects the tab (and its page) without telling the listener. */
    public void setSelectedTab(int position) {
        setCurrentTab(position);
    }

    /**
     * Recolors first, then moves the pager only when its page differs. smoothChangePage chooses
     * between an animated scroll and a jump.
     */
    public void setCurrentTab(int position) {
        updateTabSelection(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, smoothChangePage);
        }
    }

    public void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == position;
            tabs.get(i).setSelected(selected);
            tabs.get(i).setTextColor(getResources().getColor(selected ? R.color.ui_accent : R.color.ui_text_secondary));
        }
    }

    /**
     * A tap on the current tab only reports a reselect. Any other tap selects the tab, moves the
     * pager and then reports onTabSelect.
     */
    private void onTabClicked(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }
}
