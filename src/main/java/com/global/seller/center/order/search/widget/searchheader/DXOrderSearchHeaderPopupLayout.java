/*
 * Shows a dropdown menu of text rows below an anchor view, using a PopupWindow. Callers set
 * styling fields and register rows with addItem, which stores each label as both key and display
 * text. The window and its row views are built lazily on the first toggle. Every dismissal clears
 * popupWindow, so the next toggle rebuilds the menu from the current keys and selectedKey. Tapping
 * a row marks it selected, dismisses the menu, then runs that row's listener.
 */
package com.global.seller.center.order.search.widget.searchheader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.global.seller.center.middleware.log.LogUtils;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import com.global.seller.center.middleware.core.utils.StringUtil;
import common.kernel.app.base.order.R;

import com.global.seller.center.globalui.statelayout.CeDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹出下拉列表layout
 */

public class DXOrderSearchHeaderPopupLayout {
    //弹窗显示的方式
    public int anchorMode = 3;                              //1.锚点居中的下方 3，左对齐的下方
    /**
     * Created by buildPopup and set back to null by each dismiss, so a non-null value means the
     * menu was built after the last dismissal.
     */
    public PopupWindow popupWindow;
    public PopupWindow.OnDismissListener dismissListener;   //弹窗消失监听器
    public LinearLayout listContainer;
    public Context context;
    public View anchorView;                //弹窗会依附的锚点布局
    public int xOffset = 0;                   // 弹窗X轴的偏移量
    /**
     * Negative, so the menu overlaps the anchor's bottom edge by 8 dp.
     */
    public int yOffset = -DisplayUtils.dp2px(8);
    public int backgroundRes = R.drawable.popup_bg_right;    //弹窗的背景图片
    public int popupWidth = DisplayUtils.dp2px(177);           // 弹窗的宽度
    public int itemHeight = DisplayUtils.dp2px(48);            // item的高度
    public int itemPadding = DisplayUtils.dp2px(28);           // item在水平方向的内边距
    public float textSize = 14;                 //text字体大小
    public String selectedKey;                  //选中的Item标记
    public int textColor = R.color.qn_ffffff;
    public int selectedTextColor = R.color.order_menu_selected_text;
    public boolean showSelectedIcon = false;           //是否显示被选中item 的icon标识
    public int dividerColor = R.color.order_menu_didvid;  //item间隔线的颜色
    /**
     * A color resource id, applied only when it is greater than zero.
     */
    public int itemBackgroundColor = 0;      //item背景颜色
    public List<String> labels = new ArrayList<>();  //item显示的文本
    /**
     * Keyed by label. Adding the same label twice replaces the first listener, while keys still
     * lists it twice, so two rows run the later listener.
     */
    public Map<String, View.OnClickListener> clickListeners = new ArrayMap<>();           // item的点击监听
    public List<String> keys = new ArrayList<>();
    /**
     * When set, an extra full-size view with this drawable is added after the rows, and tapping it
     * dismisses the menu.
     */
    public Drawable popupBackground = null;

    public DXOrderSearchHeaderPopupLayout(Context context, View anchorView) {
        this.anchorView = anchorView;
        this.context = context;
    }

    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }

    public void setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setTextColor2(int textColor) {
        this.textColor = textColor;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setSelectedKey(String key) {
        this.selectedKey = key;
    }

    private void buildPopup() {
        // Inflated without a parent; the window wraps its content's size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.order_widget_popup, null, false);
        listContainer = contentView.findViewById(R.id.list_container);
        listContainer.setBackgroundResource(backgroundRes);

        // The final argument makes the window focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // -1 selects the platform's default animation.
        popupWindow.setAnimationStyle(-1);
        // Runs for every dismissal, including ones the system starts. It notifies the caller
        // first, then calls dismiss so popupWindow is cleared. Inside that nested call isShowing
        // is already false, so only the null assignment happens.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                dismiss();
            }
        });

        if (keys.size() > 0) {
            // isFirst is false only for the first row, so a divider goes before every later row. n
            // rows get n-1 dividers.
            boolean isFirst = false;
            for (Object key : keys) {
                addItemView((String) key, isFirst);
                isFirst = true;
            }
            if (popupBackground != null) {
                View view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setBackgroundDrawable(popupBackground);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                listContainer.addView(view);
            }
        }
        // Mode 1 centres the menu under the anchor. It measures the content's natural width, then
        // sets xOffset = (anchorWidth - 6 - menuWidth) / 2. For example, (300 - 6 - 200) / 2 = 47
        // px. The value is computed only when the menu is built.
        if (anchorMode == 1) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popFiguredWidth = popupWindow.getContentView().getMeasuredWidth();
            xOffset = (this.anchorView.getWidth() - 6 - popFiguredWidth) / 2;
        }
    }

    /**
     * Stores key as selectedKey, which addItemView uses to colour rows whenever the menu is
     * rebuilt.
     */
    public void updateSelection(String key) {
        this.selectedKey = key;
        if (listContainer != null) {
            int count = listContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listContainer.getChildAt(i);
                if (view instanceof TextView) {
                    if (key.equals(selectedKey)) {
                        ((TextView) view).setTextColor(context.getResources().getColor(R.color.order_menu_selected_text));
                    } else {
                        ((TextView) view).setTextColor(context.getResources().getColor(R.color.qn_ffffff));
                    }
                }
            }
        }
    }

    /**
     * Labels for which StringUtil.hasText is false are dropped. The first accepted label becomes
     * selected. Rows added after the menu is built appear only after the next rebuild.
     */
    public void addItem(final String label, View.OnClickListener listener) {
        if (StringUtil.hasText(label)) {
            if (clickListeners.size() == 0) {
                this.selectedKey = label;
            }
            keys.add(label);
            clickListeners.put(label, listener);
            labels.add(label);
        }
    }

    /**
     * 添加菜单item
     *
     * @param label
     * @param isShowLine 是否显示分隔符
     */
    private void addItemView(final String label, boolean isShowLine) {
        //显示分隔线
        if (isShowLine) {
            // A 1-pixel-high, full-width line in dividerColor.
            CeDivider divider = new CeDivider(context);
            ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(parms);
            divider.setBackgroundColor(context.getResources().getColor(dividerColor));
            listContainer.addView(divider);
        }

        //显示item
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(popupWidth, itemHeight);
        // Every row is a fixed popupWidth by itemHeight box, 177 by 48 dp by default, with
        // itemPadding on the left and right.
        LinearLayout item = new LinearLayout(context);
        item.setPadding(itemPadding, 0, itemPadding, 0);
        item.setLayoutParams(parms);
        if (itemBackgroundColor > 0) {
            item.setBackgroundColor(context.getResources().getColor(itemBackgroundColor));
        }
        item.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the text take the free width, which pushes the optional selected icon to
        // the row's right end.
        textParms.weight = 1;
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);

        if (label.equals(selectedKey)) {
            textView.setTextColor(context.getResources().getColor(selectedTextColor));
        } else {
            textView.setTextColor(context.getResources().getColor(textColor));
        }

        textView.setText(label);
        textView.setLayoutParams(textParms);
        item.addView(textView);

        // The icon appears only when showSelectedIcon is set and this row's label equals
        // selectedKey at build time.
        if (showSelectedIcon && label.equals(selectedKey)) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(R.drawable.ic_selected);
            item.addView(imageView);
        }

        // The order matters: selectedKey is updated, the menu is dismissed, and then the listener
        // runs. The listener is looked up by label at tap time, so it is the last one registered
        // for that label.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedKey = label;
                dismiss();
                clickListeners.get(label).onClick(v);
            }
        });
        listContainer.addView(item);
    }

    /**
     * Exceptions from closing the window are logged, not thrown.
     */
    private void dismiss() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        } catch (Exception ex) {
            LogUtils.e("", ex.getMessage());
        }
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    /**
     * Returns false when it closed an open menu. It returns true when it opened one, and also when
     * showing failed and the exception was logged.
     */
    public boolean toggle() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismiss();
                return false;
            }

            // Builds only when the previous window was cleared, so style or item changes take
            // effect on the next open after a dismissal.
            if (popupWindow == null) {
                buildPopup();
            }
            popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
            popupWindow.update();
        } catch (Exception ex) {
            LogUtils.e("WWOnlineStatus", ex.getMessage());
        }
        return true;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setShowSelectedIcon(boolean showSelectedIcon) {
        this.showSelectedIcon = showSelectedIcon;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPopupBackground(Drawable popupBackground) {
        this.popupBackground = popupBackground;
    }
}
