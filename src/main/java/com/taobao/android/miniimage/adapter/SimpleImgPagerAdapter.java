/*
 * Shows a horizontal pager of pages built from a fastjson array of page descriptions, with an
 * optional last view and loading view after the data pages. The total count adds one slot for each
 * extra view that is set. instantiateItem sends those trailing slots to the extra views and every
 * other position to createPageView. createPageView builds a PageViewItemLayout with the click and
 * translation listeners stored here. Every setter that changes data or extra views calls
 * notifyDataSetChanged, and getItemPosition returning POSITION_NONE makes the pager rebuild every
 * page after that.
 */
package com.taobao.android.miniimage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.ui.PageViewItemLayout;

public class SimpleImgPagerAdapter extends PagerAdapter {
    /**
     * Optional page shown right after the last data item; when set it takes slot items.size(),
     * ahead of the loading view.
     */
    public View lastView;
    public View loadingView;
    //数据源
    public JSONArray items;
    //上下文
    public Context context;


    // Item ClickListener
    public View.OnClickListener itemClickListener;
    public PageViewItemLayout.TranslationListener translationListener;
    /**
     * Last position passed to setPrimaryItem; -1 until the pager first reports a primary page.
     */
    public int primaryPosition = -1;
    public String pageName;

    public SimpleImgPagerAdapter(Context context, JSONArray items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Removes only the first entry whose type and picUrl match, and only when the requested type
     * is "pic" ignoring case; any other type matches nothing.
     */
    public void removeItem(String type, String url) {
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item != null
                    && "pic".equalsIgnoreCase(type)
                    && type.equalsIgnoreCase(item.getString("type"))
                    && item.getString("picUrl").equals(url)) {
                items.remove(i);
                break;
            }
        }
        // Runs even when nothing was removed, so the pager rebuilds its pages either way.
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public int getTotalCount() {
        // Data count plus one for each extra view that is set; for example 3 items with both views
        // set gives 5, and 3 items with only a loading view gives 4.
        return items == null ? 0 : lastView == null ? (loadingView == null ? items.size() : items.size() + 1) : (loadingView == null ? items.size() + 1 : items.size() + 2);
    }

    public final String getPageName() {
        // Falls back to "Page_PicView" when no page name was set or it is empty.
        return TextUtils.isEmpty(pageName) ? "Page_PicView" : pageName;
    }


    @Override
    public int getCount() {
        return getTotalCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // For 3 items with both views set, position 3 gets the last view and position 4 gets the
        // loading view; with only one extra view set, that view takes position 3.
        if (position == items.size() && lastView != null) {
            lastView.setTag("LAST_VIEW");
            container.addView(lastView);
            return lastView;
        } else if (position == items.size() && loadingView != null) {
            loadingView.setTag("LOADING_VIEW");
            container.addView(loadingView);
            return loadingView;
        } else if (position == items.size() + 1 && lastView != null && loadingView != null) {
            loadingView.setTag("LOADING_VIEW");
            container.addView(loadingView);
            return loadingView;
        }

        Object itemView = createPageView(container, position);
        return itemView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (primaryPosition == position) {
            return;
        }

        primaryPosition = position;
    }

    @NonNull
    public final Object createPageView(ViewGroup container, int position) {
        JSONObject item = items.getJSONObject(position);
        Object itemView = null;
        // A null or empty entry builds no page and adds nothing to the container.
        if (item != null && !item.isEmpty()) {
            String type = item.getString("type");
            PageViewItemLayout pageViewItem = new PageViewItemLayout(context);
            // getCount() here is the total count, so it includes any extra views and not just the
            // data items.
            pageViewItem.setData(getPageName(), item, position, getCount(), type, null);
            pageViewItem.initView();
            pageViewItem.setOnItemClickListener(itemClickListener);
            pageViewItem.setTranslationListener(translationListener);
            itemView = pageViewItem.getView();
            container.addView((View) itemView);
        }

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object previous) {
        // Works by identity because instantiateItem and createPageView return the added view
        // itself as the page key.
        return view == previous;
    }


    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemsWithPageName(JSONArray items, String pageName) {
        this.items = items;
        this.pageName = pageName;
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        notifyDataSetChanged();
    }

    public boolean hasLoadingView() {
        return loadingView != null;
    }

    public boolean hasLastView() {
        return lastView != null;
    }


    public void setLastView(View lastView) {
        this.lastView = lastView;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTranslationListener(PageViewItemLayout.TranslationListener translationListener) {
        this.translationListener = translationListener;
    }


    public void release() {

    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so after notifyDataSetChanged the pager destroys and
        // recreates each page instead of keeping stale ones.
        return POSITION_NONE;
    }
}
