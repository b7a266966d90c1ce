/*
 * Shows category items as swipeable pages in a ViewPager with a row of dot indicators, inside a
 * BaseView that also switches a hint and a see-more view by status. The constructor installs an
 * adapter with one blank page so the pager has content before any data arrives. initData splits
 * the list into pages: the first page holds an unfilled item view plus up to three categories, and
 * each later page holds up to four. It builds one dot per page and swaps in a new adapter. The
 * page-change listener then widens and darkens the dot of the selected page.
 */
package com.sc.lazada.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.shop.app.base.module.ui.util.DisplayUtils;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.sc.lazada.R;
import com.sc.lazada.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class SmartCategoryNavigationView extends BaseView<CategoryBean> {

    /**
     * Holds one dot per page; the listener casts each child's params to LinearLayout params, as
     * initData creates them.
     */
    public LinearLayout mIndicatorLayout;
    private ViewPager viewPager;
    /**
     * Page list for the initial one-page adapter only; initData builds its own list and leaves
     * this one alone.
     */
    private ArrayList<View> viewArrayList;
    private CategoryPagerAdapter categoryAdapter;
    private TextView btnEdit;
    private TextView layoutHint;
    private View seeMoreLayout;

    public SmartCategoryNavigationView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_smart_category_navigation, this, true);

        viewPager = findViewById(R.id.viewpager);
        btnEdit = findViewById(R.id.btn_edit);
        layoutHint = findViewById(R.id.tv_three_product_list);
        mIndicatorLayout = findViewById(R.id.layout_indicator);
        seeMoreLayout = findViewById(R.id.layout_see_more);

        viewArrayList = new ArrayList<View>();
        // init view with one page
        viewArrayList.add(LayoutInflater.from(context).inflate(R.layout.column_smart_category_navigation, null));

        categoryAdapter = new CategoryPagerAdapter(viewArrayList);
        viewPager.setAdapter(categoryAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to a 6dp normal dot, then the one at position becomes a 15dp
                // selected dot. The setLayoutParams call applies the width change. Only the width
                // is touched, so the left margins set by initData (0 for the first dot, 6dp for
                // the others) stay as they are.
                for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
                    View v = mIndicatorLayout.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.width = DisplayUtils.dpToPxInt(6);
                    v.setBackground(getResources().getDrawable(R.drawable.dot_category_normal));
                    if (i == position) {
                        layoutParams.width = DisplayUtils.dpToPxInt(15);
                        v.setBackground(getResources().getDrawable(R.drawable.dot_category_dark_selected));
                    }
                    v.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Consumes contentList: each placed item is removed from the front, so the caller's list is
     * empty afterwards and must support removal. An empty list skips everything and leaves the
     * current pages and dots as they were.
     */
    @Override
    public void initData(List<CategoryBean> contentList) {
        // calculate number of views
        if (contentList.size() > 0 ) {
            // Page 0 holds a placeholder plus up to 3 items and later pages hold up to 4, so this
            // is (n + 1) / 4 rounded up. For example, 1 item gives 1 page and 4 items give 2
            // pages.
            int pageNum = (int) Math.ceil((contentList.size() + 1 ) / 4.0);
            // create dots for indicator
            mIndicatorLayout.removeAllViews(); // reset the dot
            for (int j = 0; j < pageNum; j++) {
                View dot = new View(this.mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = DisplayUtils.dpToPxInt(6);
                layoutParams.height = DisplayUtils.dpToPxInt(6);
                layoutParams.leftMargin = DisplayUtils.dpToPxInt(6);
                dot.setBackground(getResources().getDrawable(R.drawable.dot_category_normal));

                // The first dot starts in the same 15dp selected style the listener gives the
                // current page, with no left gap.
                if (j == 0) {
                    layoutParams.width = DisplayUtils.dpToPxInt(15);
                    layoutParams.leftMargin = DisplayUtils.dpToPxInt(0);
                    dot.setBackground(getResources().getDrawable(R.drawable.dot_category_dark_selected));
                }

                dot.setLayoutParams(layoutParams);
                mIndicatorLayout.addView(dot);

            }
            // build one page per indicator dot
            ArrayList<View> tempViews = new ArrayList<>();
            for (int i = 0; i < pageNum; i++) {
                // create page view
                View view = LayoutInflater.from(this.mContext).inflate(R.layout.column_smart_category_navigation, null);

                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.smart_category_container);
                itemLayout.removeAllViews();

                // pageItemNum is worked out from the items still left in the list, which shrinks
                // as items are removed. For example, with 6 items pageNum is 2: page 0 takes 3
                // items, leaving 3, so page 1 takes 3 and is left-aligned because fewer than 4
                // remain.
                int pageItemNum = 4;
                boolean shouldAddEmptyItem = false;
                if (contentList.size() <= pageItemNum) {
                    pageItemNum = contentList.size();
                }
                if (i == 0) {
                    // the first page starts with an extra item
                    View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_smart_category, itemLayout, false);

                    itemLayout.addView(itemView);
                    // The unfilled view takes one slot on page 0, so at most 3 categories fit
                    // there. With fewer than 3 categories, the ones shown are left-aligned.
                    pageItemNum = contentList.size() > 3 ? 3 : contentList.size();
                    if(contentList.size() < 3) {
                        shouldAddEmptyItem = true;
                    }
                }

                // fewer items than a full page: align the items to the left
                if(i != 0 && contentList.size() < 4) {
                    shouldAddEmptyItem = true;
                }


                // add item view into item layout
                for (int j = 0; j < pageItemNum; j++) {
                    View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_smart_category, itemLayout, false);
                    // The list is never empty here. The pages hold 3 + 4 * (pageNum - 1) = 4 *
                    // pageNum - 1 items, which is at least the item count because 4 * pageNum >= n
                    // + 1.
                    CategoryBean categoryItem = contentList.remove(0);

                    TextView nameText = (TextView) itemView.findViewById(R.id.name);
                    nameText.setText(categoryItem.name);

                    ImageView coverImage = (ImageView) itemView.findViewById(R.id.cover);
                    ImageLoader.load(coverImage, categoryItem.imageUrl, 1.0f);

                    itemLayout.addView(itemView);
                    // Left-aligned items get weight 0 and a 10dp right margin, so the row's spare
                    // space is not shared out among them. The unfilled view on page 0 keeps its
                    // own params.
                    if (shouldAddEmptyItem){
                        // add gravity to left and add right margin
                        LinearLayout.LayoutParams itemViewParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                        itemViewParams.gravity =  Gravity.LEFT;
                        itemViewParams.rightMargin = DisplayUtils.dpToPxInt(10);
                        itemViewParams.weight = 0;
                        itemView.setLayoutParams(itemViewParams);
                    }
                }

                tempViews.add(view);
            }
            // A fresh adapter replaces the old one because the whole page list is rebuilt; the
            // constructor's blank page is dropped here.
            categoryAdapter = new CategoryPagerAdapter(tempViews);
            viewPager.setAdapter(categoryAdapter);

        }
    }

    @Override
    public void setStatus(STATUS status) {
        if (status == STATUS.EDIT_MODE) {
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.GONE);
        } else if (status == STATUS.SHOW_NO_CONTENT_MODE) {
            layoutHint.setVisibility(View.VISIBLE);
            seeMoreLayout.setVisibility(View.GONE);
        } else if (status == STATUS.SHOW_MODE) {
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves a fixed list of prebuilt page views. Every page exists up front, and instantiateItem
     * and destroyItem only attach and detach them, so a page keeps its content when the pager
     * drops and re-adds it.
     */
    public class CategoryPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;

        public CategoryPagerAdapter(ArrayList<View> pageViews) {
            super();
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up by position rather than using object; both refer to the same view,
            // since instantiateItem returned it.
            View view = pageViews.get(position);
            container.removeView(view);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

    }
}
