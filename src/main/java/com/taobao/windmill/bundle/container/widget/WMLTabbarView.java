/*
 * A horizontal tab bar that builds one equally weighted child view per tab in a TabPageModel and
 * reports taps through OnTabChangeListener. Each child's tag is an Object[] holding its current
 * position and an optional force flag. add and remove renumber the tags so that position lines up
 * with the indexes of mTabItems and mData.tabs, which those methods keep in step. A tap only
 * notifies the listener, and the highlighted tab and mCurrentTab change only when setSelected is
 * called. TabItem wraps the inflated icon, title and badge views and paints them from the shared
 * model colours through the image service.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.bundle.container.util.WindmillConfig;
import lib.windmill.core.env.bundle.file.FileLoader;
import com.taobao.windmill.WMLServiceManager;
import common.windmill.base.res.R;

import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.service.IWMLImageService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WMLTabbarView extends LinearLayout {

    /**
     * Set only by setSelected; a tap on the child view whose view belongs to this item is ignored.
     */
    public TabItem                     mCurrentTab;
    public WMLAppManifest.TabPageModel mData;
    public IWMLImageService            mImageAdapter;
    /**
     * Receives the tapped index, that tab's model and the force flag; with no listener set, taps
     * do nothing.
     */
    public OnTabChangeListener         mListener;
    public List<TabItem>               mTabItems;

    public WMLTabbarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public WMLTabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * 获取icon的cache路径
     */
    private String getIconUrl(String icon){
        // Empty icons and remote URLs starting with "http" (which also covers https) pass through
        // unchanged.
        if(TextUtils.isEmpty(icon)){
            return icon;
        }

        if(icon.startsWith("http")){
            return icon;
        }

        // Local paths are resolved to a file path through the FileLoader of the hosting
        // IWMLContext; if there is no such context or loader, or the result is empty, the raw icon
        // string is returned.
        if(getContext() instanceof IWMLContext){
            FileLoader fileLoader = ((IWMLContext) getContext()).getFileLoader();
            if(fileLoader != null){
                String path = fileLoader.load(icon);
                if(TextUtils.isEmpty(path)){
                    return icon;
                }
                return path;
            }
        }

        return icon;

    }

    /**
     * 添加TabItem
     *
     * @param index：tab的索引
     * @param tab：tab的数据
     */
    public void addItem(int index, WMLAppManifest.TabItemModel tab) {
        // mTabItems exists only after init ran with a non-empty tab list, so before that, adding
        // does nothing.
        if (mTabItems != null && tab != null) {
            TabItem tabItem = new TabItem(getContext());
            tabItem.bind(tab);
            View child = tabItem.getView();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            addView(child, index, lp);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already selected tab sends no event.
                    if (null != mCurrentTab && view == mCurrentTab.getView())
                        return;
                    Object tag[] = (Object[]) view.getTag();
                    int newIdx = (Integer) tag[0];
                    // The flag is a Boolean only while changeTab is in its click; an ordinary tap
                    // sees null, which means false.
                    boolean force = tag[1] instanceof Boolean ? ((Boolean) tag[1]).booleanValue() : false;
                    if (mListener != null)
                        mListener.onChange(newIdx, mData.tabs.get(newIdx), force);
                }
            });
            child.setTag(new Object[]{
                    index, null
            });
            // The view, the item list and mData.tabs all get the insertion at the same index,
            // keeping the three aligned.
            mTabItems.add(index, tabItem);
            mData.tabs.add(index, tab);
            // Children after the new one shift right and are retagged, e.g. inserting at 1 among 3
            // tabs retags the old children at 2 and 3; their force slots reset to null.
            for (int i = index + 1; i < getChildCount(); i++)
                getChildAt(i).setTag(new Object[]{
                        i, null
                });

        }
    }

    /**
     * 切换tab的索引
     *
     * @param index：索引
     * @param force：是否强制重新加载
     */
    public void changeTab(int index, boolean force) {
        // Reuses the click path so programmatic switches behave like taps, including being ignored
        // for the current tab.
        TabItem tab = mTabItems.get(index);
        if (null != tab) {
            Object tag[] = (Object[]) tab.getView().getTag();
            // The tag array is changed in place; setTag hands back the same array, which the
            // listener reads during callOnClick.
            tag[1] = Boolean.valueOf(force);
            tab.getView().setTag(tag);
            tab.getView().callOnClick();
            // Cleared after the synchronous click, so a later real tap on this tab is not forced.
            tag[1] = null;
        }
    }

    /**
     * 获取当前tab的索引
     */
    public int getCurrentIndex() {
        // Returns -1 until setSelected has picked a tab; otherwise the position comes from the
        // tag, which add and remove keep current.
        if (mCurrentTab != null) {
            Object[] data = (Object[]) mCurrentTab.getView().getTag();
            return (Integer) data[0];
        }
        return -1;
    }

    /**
     * 根据索引返回tab的数据
     *
     * @param index：tab的索引
     */
    public WMLAppManifest.TabItemModel getItemByIndex(int index) {
        // An index past the end returns null.
        if (mData != null && mData.tabs != null && mData.tabs.size() > index) {
            return mData.tabs.get(index);
        }
        return null;
    }

    /**
     * 初始化tabbar
     */
    public void init(WMLAppManifest.TabPageModel data) {
        mData = data;
        mImageAdapter = WMLServiceManager.getService(IWMLImageService.class);
        setBackgroundColor(WindmillConfig.parseColor(mData.getBackgroundColor()));
        // Without tabs, the method returns before mTabItems is created, so later add, remove,
        // badge and update calls that check mTabItems do nothing.
        if (null == mData || null == mData.tabs || mData.tabs.isEmpty())
            return;
        int size = mData.tabs.size();
        mTabItems = new ArrayList<TabItem>(size);
        for (int i = 0; i < size; i++) {
            WMLAppManifest.TabItemModel tab = mData.tabs.get(i);
            TabItem tabItem = new TabItem(getContext());
            tabItem.bind(tab);
            View child = tabItem.getView();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            addView(child, lp);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCurrentTab && view == mCurrentTab.getView())
                        return;
                    Object tag[] = (Object[]) view.getTag();
                    int newIdx = (Integer) tag[0];
                    boolean force = tag[1] instanceof Boolean ? ((Boolean) tag[1]).booleanValue() : false;
                    if (mListener != null)
                        mListener.onChange(newIdx, mData.tabs.get(newIdx), force);
                }
            });
            // Tag slot 0 is the position and slot 1 the force flag read by the click listener.
            child.setTag(new Object[]{
                    i, null
            });
            mTabItems.add(tabItem);
        }

    }

    /**
     * 删除tab
     *
     * @param index：tab的索引
     */
    public boolean removeItem(int index) {
        // Out-of-range index, or a bar built without tabs, returns false and changes nothing.
        if (mTabItems == null || index >= mTabItems.size() || index < 0)
            return false;
        removeViewAt(index);
        mTabItems.remove(index);
        mData.tabs.remove(index);
        // Starts at the removed index because the following children shifted left; e.g. removing 1
        // of 4 retags the old children 2 and 3 as 1 and 2.
        for (int i = index; i < getChildCount(); i++)
            getChildAt(i).setTag(new Object[]{
                    i, null
            });

        return true;
    }

    /**
     * 给TAB设置提示语
     *
     * @param index：tab的索引
     * @param msg：提示语数
     */
    public void setMessageCount(int index, int msg) {
        // Only the upper bound is checked; a count and a dot share one badge view, so the later
        // call wins.
        if (mTabItems != null && mTabItems.size() > index)
            mTabItems.get(index).setMessageCount2(msg);
    }

    /**
     * 设置tab上红点显示或者隐藏
     *
     * @param index：tab的索引
     */
    public void setMessageDot(int index, boolean show) {
        if (mTabItems != null && mTabItems.size() > index)
            mTabItems.get(index).setMessageDot2(show);
    }

    /**
     * 设置切换tab的监听
     *
     * @param listener：监听对象
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置tab的选中状态
     *
     * @param index：tab的索引
     */
    public void setSelected(int index) {
        // Walks every tab and restyles it: the chosen one gets its selected icon and colour and
        // becomes mCurrentTab, the others get normal styling; an index outside the list leaves all
        // tabs normal and mCurrentTab unchanged.
        int size = mData.tabs.size();
        for (int i = 0; i < size; i++) {
            TabItem tabItem = mTabItems.get(i);
            WMLAppManifest.TabItemModel tab = mData.tabs.get(i);
            if (index == i) {
                tabItem.applySelected(tab);
                mCurrentTab = tabItem;
            } else {
                tabItem.applyNormal(tab);
            }
        }

    }

    /**
     * 更新tabitem
     *
     * @param index：tab的索引
     * @param tab：tab的数据
     */
    public void updateItem(int index, WMLAppManifest.TabItemModel tab) {
        if (mTabItems != null && mTabItems.size() > index && tab != null) {
            TabItem tabItem = mTabItems.get(index);
            tabItem.update(tab);
        }
    }

    public void updateTabItem() {
    }

    /**
     * 更新tab的样式
     *
     * @param textColor：字体颜色
     * @param backgroundColor：背景颜色
     * @param selectedColor：选中颜色
     */
    public void updateStyle(String textColor, String backgroundColor, String selectedColor) {
        // Empty arguments keep the existing colour; the new values are written into the shared
        // model, so tabs restyled later also pick them up.
        if (!TextUtils.isEmpty(textColor))
            mData.tabBarModel.textColor = textColor;
        if (!TextUtils.isEmpty(selectedColor))
            mData.tabBarModel.selectedColor = selectedColor;
        if (!TextUtils.isEmpty(backgroundColor))
            mData.tabBarModel.backgroundColor = backgroundColor;
        setBackgroundColor(WindmillConfig.parseColor(mData.getBackgroundColor()));
        // Only title colours and the bar background are repainted here; icons keep whatever was
        // last set.
        for (Iterator<TabItem> iterator = mTabItems.iterator(); iterator.hasNext(); ) {
            TabItem tabItem = iterator.next();
            if (mCurrentTab == tabItem)
                tabItem.titleView.setTextColor(WindmillConfig.parseColor(mData.getSelectedTextColor()));
            else
                tabItem.titleView.setTextColor(WindmillConfig.parseColor(mData.getTextColor()));
        }
    }

    /**
     * 切换tab的监听
     */
    public static interface OnTabChangeListener {
        public abstract void onChange(int i, WMLAppManifest.TabItemModel tabItemModel, boolean force);
    }

    /**
     * tabitem,包括tab的图标、tab的文本、tab上提示语的展示
     */
    public class TabItem {
        /**
         * Views for a single tab; iconView and titleView stay null until bind runs, and
         * applySelected, applyNormal and the outer styling code rely on bind having run.
         */
        public Context context;
        public ImageView iconView;
        public TextView messageView;
        public View rootView;
        public TextView titleView;

        public TabItem(Context context1) {
            context = context1;
            rootView = View.inflate(context, R.layout.wml_tabview, null);
            messageView = (TextView) rootView.findViewById(R.id.wml_message_view);
        }

        public void applySelected(WMLAppManifest.TabItemModel tab) {
            // Uses the outer mImageAdapter from init without a null check, unlike update.
            mImageAdapter.setImageUrl(iconView, getIconUrl(tab.getSelectedIconPath()),null);
            titleView.setTextColor(WindmillConfig.parseColor(mData.getSelectedTextColor()));
        }

        public void applyNormal(WMLAppManifest.TabItemModel tab) {
            mImageAdapter.setImageUrl(iconView, getIconUrl(tab.getIconPath()),null);
            titleView.setTextColor(WindmillConfig.parseColor(mData.getTextColor()));
        }

        public void update(WMLAppManifest.TabItemModel tab) {
            // Repaints the icon and title for the selected or normal state, depending on whether
            // this item is currently selected.
            if (mCurrentTab == this) {
                if (mImageAdapter != null) {
                    mImageAdapter.setImageUrl(iconView, getIconUrl(tab.getSelectedIconPath()),null);
                }

                if (titleView != null) {
                    titleView.setText(tab.getItemText());
                    titleView.setTextColor(WindmillConfig.parseColor(mData.getSelectedTextColor()));
                }
            } else {
                if (mImageAdapter != null) {
                    mImageAdapter.setImageUrl(iconView, getIconUrl(tab.getIconPath()),null);
                }
                if (titleView != null) {
                    titleView.setText(tab.getItemText());
                    titleView.setTextColor(WindmillConfig.parseColor(mData.getTextColor()));
                }
            }
        }

        public void bind(WMLAppManifest.TabItemModel tab) {
            iconView = (ImageView) rootView.findViewById(R.id.wml_tab_image);
            // The outer init or addItem call site must have set mData and mImageAdapter before
            // this.
            mImageAdapter.setImageUrl(iconView, getIconUrl(tab.getIconPath()),null);
            titleView = (TextView) rootView.findViewById(R.id.wml_tab_name);
            titleView.setText(tab.getItemText());
            titleView.setTextColor(WindmillConfig.parseColor(mData.getTextColor()));
        }

        public View getView() {
            return rootView;
        }

        public void setMessageCount2(int msg) {
            // Zero or negative hides the badge and drops its background.
            if (msg <= 0) {
                messageView.setText("");
                messageView.setBackgroundResource(0);
                messageView.setVisibility(View.GONE);
            } else if (msg <= 99) {
                String txt = "" + msg;
                messageView.setText(txt);
                messageView.setBackgroundResource(R.drawable.wml_message_more_bg);
                messageView.setVisibility(View.VISIBLE);
                int dia = WindmillConfig.dpToPx(context, 16f);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                mlp.height = dia;
                mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                messageView.setLayoutParams(mlp);
            } else {
                // Counts above 99 show the fixed text "99+" in the same pill.
                messageView.setText("99+");
                messageView.setBackgroundResource(R.drawable.wml_message_more_bg);
                messageView.setVisibility(View.VISIBLE);
                int dia = WindmillConfig.dpToPx(context, 16f);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                mlp.height = dia;
                mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                messageView.setLayoutParams(mlp);
            }

        }

        public void setMessageDot2(boolean show) {
            // The dot is an empty 8dp by 8dp badge using a separate background; hiding it clears
            // the same view as a zero count does.
            if (show) {
                messageView.setText("");
                messageView.setBackgroundResource(R.drawable.wml_message_dot_bg);
                messageView.setVisibility(View.VISIBLE);
                int dia = WindmillConfig.dpToPx(context, 8f);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                mlp.height = dia;
                mlp.width = dia;
                messageView.setLayoutParams(mlp);
            } else {
                messageView.setText("");
                messageView.setBackgroundResource(0);
                messageView.setVisibility(View.GONE);
            }
        }

    }
}
