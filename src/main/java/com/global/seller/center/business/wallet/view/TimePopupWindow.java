/*
 * Builds a drop-down list of text rows under an anchor view and links each row to the click
 * listener stored for its text. Callers first add items and set style fields; the PopupWindow and
 * its rows are built lazily on the first togglePopupWindow. dismissPopWindow nulls the window, so
 * the next toggle rebuilds it from the current items and settings. selectedText decides which row
 * is drawn in the selected colour, and tapping a row makes it selected, closes the window and runs
 * that row's listener. updateTime finds a row by its text tag and adds or replaces a value label
 * beside it.
 */
package com.global.seller.center.business.wallet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.global.seller.center.business.wallet.R;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.log.LogUtils;
import com.global.seller.center.middleware.ui.view.popup.BaseListPopupWindow;
import com.global.seller.center.globalui.statelayout.CeDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉筛选菜单弹窗
 */

public class TimePopupWindow implements BaseListPopupWindow {


    public String selectedText;//当前展示在标题上的字符串
    public View anchorView;
    public android.widget.PopupWindow popupWindow;
    public LinearLayout containerLayout;//总view
    /**
     * Only the value 1 makes initPopupWindow recompute xOffset. Any other value leaves xOffset as
     * it was set.
     */
    public int alignMode = 3;//对齐方式,1:居中
    public int xOffset = 0;//横向偏移量
    /**
     * Passed as the y offset to showAsDropDown. The default of minus 8 dp pulls the window up over
     * the anchor's bottom edge.
     */
    public int topMargin = -DisplayUtils.dp2px(8);//向下偏移量
    public int menuBgRes = R.drawable.popup_bg_right;//背景图片资源id
    public int itemWidth = DisplayUtils.dp2px(177);//popwindow宽度
    public int itemHeight = DisplayUtils.dp2px(48);//popwindow中每项的高度
    public int itemLeftPadding = DisplayUtils.dp2px(28);//popwindow中每项左padding
    public float menuTextSize = 14;//文字大小
    public int menuTextRes = R.color.qn_ffffff;//文字颜色
    public int menuSelectedTextRes = R.color.qn_ff7008;//选中文字颜色
    public boolean showSelectedIcon = false;//是否显示选中图标
    public int dividerColor = R.color.qn_26ffffff;//分割线颜色
    /**
     * Holds a color resource id. addMenuItem applies it only when it is greater than 0, so 0 means
     * the rows get no background.
     */
    public int menuBgColor = 0;//背景颜色

    public List<String> itemNames = new ArrayList<>();//存放文字列表
    /**
     * Keyed by item text. If the same text is added twice, only the last listener is kept, while
     * displayItems still holds both entries.
     */
    public Map<String, View.OnClickListener> itemClickListeners = new ArrayMap<>();//存放文字对应的点击事件
    public PopupWindow.OnDismissListener dismissListener;
    public Context context;
    /**
     * Rows are built from this list, in order, when the window is created.
     */
    public List<String> displayItems = new ArrayList<>();//需要显示的item
    /**
     * When set, a view with this drawable is placed after the rows, and tapping it closes the
     * window.
     */
    public Drawable bgDrawable = null;//背景图片

    public TimePopupWindow(Context context, View anchorView) {
        this.anchorView = anchorView;
        this.context = context;
    }

    /**
     * Items that fail the non-empty check are dropped, and no listener is stored for them.
     */
    @Override
    public void addItem(String qnMenuItem, View.OnClickListener onClickListener) {

        if (!StringUtils.isNotEmpty(qnMenuItem)) {
            return;
        }

        /// 设置默认选中
        if (itemClickListeners.size() == 0) {
            // The first item added after construction or clear() becomes selected, which
            // overwrites any setCurText called before it. Example: addItem("A") then addItem("B")
            // leaves selectedText as "A".
            this.selectedText = qnMenuItem;
        }
        displayItems.add(qnMenuItem);
        itemClickListeners.put(qnMenuItem, onClickListener);
        itemNames.add(qnMenuItem);
    }

    @Override
    public void clear() {
        // Clears only the stored items. A window that is already built keeps its old rows until it
        // is dismissed and rebuilt.
        this.selectedText = null;
        displayItems.clear();
        itemClickListeners.clear();
        itemNames.clear();
    }

    @Override
    public void dismissPopWindow() {
        // popupWindow is set to null even when it was not showing, so the next toggle always
        // builds fresh rows.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        } catch (Exception e) {
            LogUtils.logError("", e.getMessage());
        }
    }

    @Override
    public void setBgDrawable(final Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    @Override
    public void setCurText(String curText) {
        this.selectedText = curText;
    }

    @Override
    public void setDividColor(int dividColor) {
        this.dividerColor = dividColor;
    }

    @Override
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public void setItemLeftPadding(int itemLeftPadding) {
        this.itemLeftPadding = itemLeftPadding;
    }

    @Override
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
    }

    @Override
    public void setMenuBgColor(int menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    @Override
    public void setMenuBgRes(int res) {
        this.menuBgRes = res;
    }

    @Override
    public void setMenuSelectedTextRes(int menuSelectedTextRes) {
        this.menuSelectedTextRes = menuSelectedTextRes;
    }

    @Override
    public void setMenuTextRes(int menuTextRes) {
        this.menuTextRes = menuTextRes;
    }

    @Override
    public void setMenuTextSize(float menuTextSize) {
        this.menuTextSize = menuTextSize;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void setSelectItem(String text) {
        // Storing the selection here also controls the colours of rows built later by addMenuItem.
        this.selectedText = text;
        // Before the window is first built there are no rows to recolour.
        if (containerLayout != null) {
            int count = containerLayout.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = containerLayout.getChildAt(i);
                if (child instanceof TextView) {
                    if (text.equals(selectedText)) {
                        ((TextView) child).setTextColor(context.getResources().getColor(R.color.qn_ff7008));

                    } else {
                        ((TextView) child).setTextColor(context.getResources().getColor(R.color.qn_ffffff));
                    }
                }
            }
        }
    }

    @Override
    public void setShowSelectedIcon(boolean show) {
        this.showSelectedIcon = show;
    }

    @Override
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Returns false only when it closed a window that was showing. Opening the window returns
     * true, and so does an exception caught below; callers use this result to choose the arrow
     * icon.
     */
    @Override
    public boolean togglePopupWindow() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismissPopWindow();
                return false;
            } else {
                if (popupWindow == null) {
                    // Because the window is built at this point, items and style settings made
                    // before it are fixed into the rows.
                    initPopupWindow();
                }
                popupWindow.showAsDropDown(anchorView, xOffset, topMargin);
                popupWindow.update();
            }
        } catch (Exception e) {
            LogUtils.logException("WWOnlineStatus", e.getMessage(), e);
        }
        return true;
    }

    @Override
    public void updateTime(String key, String value) {
        // containerLayout is assigned only in initPopupWindow, so this must run after the window
        // has been built at least once.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View view = containerLayout.getChildAt(i);
            // Each row carries its item text as its tag, so key must equal the text passed to
            // addItem. Dividers and the background view have no tag and are skipped.
            if (view.getTag() != null && view.getTag().equals(key)) {
                LinearLayout linearLayout = (LinearLayout) containerLayout.getChildAt(i);
                // Child 0 is the row's label. A child 1, when present, is the value added by an
                // earlier call, so repeated calls replace that text instead of adding more views.
                if (linearLayout.getChildAt(1) == null) {
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setText(value);
                    // The value label uses the selected colour and the menu text size, whatever
                    // the row's own state.
                    textView.setTextColor(context.getResources().getColor(menuSelectedTextRes));
                    textView.setTextSize(menuTextSize);
                    linearLayout.addView(textView);
                } else {
                    TextView textView = (TextView) linearLayout.getChildAt(1);
                    textView.setText(value);
                }
            }

        }

    }


    private void initPopupWindow() {

        View view = LayoutInflater.from(context).inflate(R.layout.widget_popup, null, false);
        containerLayout = (LinearLayout) view.findViewById(R.id.list_container);

        // A resource id of 0, such as one set through setMenuBgRes(0), clears the container
        // background.
        containerLayout.setBackgroundResource(menuBgRes);

        // The final true makes the window focusable, which the call below repeats.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // An animation style of -1 selects the platform's default window animation.
        popupWindow.setAnimationStyle(-1);
        // Runs whichever way the window closes. It calls the caller's listener first and then
        // nulls popupWindow, so the next toggle rebuilds the window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                dismissPopWindow();
            }
        });
        if (displayItems.size() > 0) {
            int i = 0;
            for (String item : displayItems) {
                // A divider goes before every row except the first, so n items give n-1 dividers.
                // Example: three items give row, divider, row, divider, row.
                addMenuItem(item, i != 0);
                i++;
            }
            // The background view is added only when there is at least one item, and it always
            // comes after the last row.
            if (bgDrawable != null) {
                View view2 = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view2.setLayoutParams(layoutParams);
                view2.setBackgroundDrawable(bgDrawable);
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopWindow();
                    }
                });
                containerLayout.addView(view2);
            }
        }
        if (alignMode == 1) {//居中显示
            // The content is not laid out yet, so it is measured with unspecified specs. The
            // offset centres the window under the anchor after taking 6 pixels off the anchor
            // width. Example: anchor 300 and popup 200 give (300 - 6 - 200) / 2 = 47.
            popupWindow.getContentView().measure(0, 0);
            int popupWidth = popupWindow.getContentView().getMeasuredWidth();
            xOffset = (anchorView.getWidth() - 6 - popupWidth) / 2;
        }
    }

    private void addMenuItem(final String item, boolean hasDivider) {
        if (hasDivider) {//添加分划线
            CeDivider dividerLine = new CeDivider(context);
            dividerLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            dividerLine.setBackgroundColor(context.getResources().getColor(dividerColor));
            containerLayout.addView(dividerLine);
        }

        // Every row has the same fixed size, and the left padding is also applied on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);

        LinearLayout childLinearLayout = new LinearLayout(context);
        childLinearLayout.setPadding(itemLeftPadding, 0, itemLeftPadding, 0);
        childLinearLayout.setLayoutParams(params);
        if (menuBgColor > 0) {
            childLinearLayout.setBackgroundColor(context.getResources().getColor(menuBgColor));
        }
        childLinearLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the label take the spare width, which pushes a value added later by
        // updateTime to the end of the row.
        textViewParams.weight = 1;

        TextView textView = new TextView(context);

        textView.setTextSize(menuTextSize);
        // The colour is chosen only when the row is built. A later change to selectedText shows
        // only after the window is rebuilt.
        if (item.equals(selectedText)) {
            textView.setTextColor(context.getResources().getColor(menuSelectedTextRes));
        } else {
            textView.setTextColor(context.getResources().getColor(menuTextRes));
        }
        textView.setText(item);
        textView.setLayoutParams(textViewParams);
        childLinearLayout.addView(textView);
        childLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and the window closed before the listener runs, so the
                // listener already sees the new selectedText.
                selectedText = item;
                dismissPopWindow();
                itemClickListeners.get(item).onClick(v);
            }
        });
        // updateTime uses this tag to find the row.
        childLinearLayout.setTag(item);
        containerLayout.addView(childLinearLayout);
    }


}
