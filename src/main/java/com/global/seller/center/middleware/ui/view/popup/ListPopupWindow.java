/*
 * Keeps an ordered list of unique, non-empty item texts, each with its own click listener, plus
 * the selected text and a set of style values. togglePopupWindow builds a new window through
 * buildWindow whenever none exists. Every dismissal sets popupWindow to null, so item and style
 * changes apply on the next open. Each row is a horizontal LinearLayout tagged with its text, with
 * the text view first and the selection icon last; styleRow, setSelectItem and updateTime all
 * depend on that shape. A tap on a row stores its text as selected, closes the window and then
 * runs that item's listener.
 */
package com.global.seller.center.middleware.ui.view.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.global.seller.center.globalui.statelayout.CeDivider;

import lib.seller.app.base.middleware.res.R;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drop-down list of text items shown under an anchor view. The first item added is selected until
 * another is chosen; tapping an item selects it, closes the list and runs its listener. The window
 * is built on each open from the current items and styles.
 */
public class ListPopupWindow implements BaseListPopupWindow {

    public final Context context;
    public final View anchorView;
    public PopupWindow popupWindow;
    /**
     * Set by buildWindow and not cleared on dismiss, so setSelectItem and updateTime still reach
     * the rows of the last built window.
     */
    public LinearLayout containerLayout;
    /**
     * Display order of the rows. Each text appears once.
     */
    public final List<String> items = new ArrayList<>();
    /**
     * Listener per item text. A text added again keeps its key and gets the new listener.
     */
    public final Map<String, View.OnClickListener> listeners = new LinkedHashMap<>();
    /**
     * Compared with each row's text when rows are styled. Null leaves every row unselected.
     */
    public String selectedText;
    public PopupWindow.OnDismissListener dismissListener;
    public Drawable bgDrawable;
    public int topMargin;
    public int menuBgRes = R.drawable.ui_popup_bg;
    /**
     * A color resource id. 0 leaves rows without their own background.
     */
    public int menuBgColor;
    public int itemWidth = DisplayUtils.dp2px(160);
    public int itemHeight = DisplayUtils.dp2px(48);
    public int itemLeftPadding = DisplayUtils.dp2px(16);
    /**
     * A value of 0 or less lets the window wrap its content.
     */
    public int maxHeight;
    /**
     * Applied in sp units.
     */
    public float menuTextSize = 14;
    /**
     * Text colors and the divider color are resource ids, resolved through getColor when rows are
     * built.
     */
    public int menuTextRes = R.color.ui_text_primary;
    public int menuSelectedTextRes = R.color.ui_accent;
    public int dividerColor = R.color.ui_divider;
    public boolean showSelectedIcon;

    public ListPopupWindow(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    @Override
    public void addItem(String item, View.OnClickListener onClickListener) {
        // Null or empty texts are ignored.
        if (TextUtils.isEmpty(item)) {
            return;
        }
        // The first item added to an empty list, including after clear, becomes the selection.
        if (items.isEmpty()) {
            selectedText = item;
        }
        // Adding A, B and then A again gives items [A, B], and A now runs the second listener.
        if (!listeners.containsKey(item)) {
            items.add(item);
        }
        listeners.put(item, onClickListener);
    }

    @Override
    public void clear() {
        selectedText = null;
        items.clear();
        listeners.clear();
    }

    @Override
    public void dismissPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Nulled even when the window is not showing, so the next toggle builds a fresh one.
        popupWindow = null;
    }

    @Override
    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    @Override
    public void setCurText(String curText) {
        // Only stores the text. Rows already built keep their styling until the next build, unlike
        // with setSelectItem.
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
        this.maxHeight = maxHeight;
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
        this.selectedText = text;
        if (containerLayout == null) {
            return;
        }
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View row = containerLayout.getChildAt(i);
            // buildRow tags each item row with its text. Views without a tag, such as the
            // backdrop, are skipped.
            if (row.getTag() != null) {
                styleRow((LinearLayout) row, row.getTag().equals(text));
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

    @Override
    public boolean togglePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopWindow();
            return false;
        }
        // Both dismiss paths set popupWindow to null, so each open after a close rebuilds the rows
        // from the current items and styles.
        if (popupWindow == null) {
            buildWindow();
        }
        // topMargin is the vertical offset below the anchor.
        popupWindow.showAsDropDown(anchorView, 0, topMargin);
        return true;
    }

    @Override
    public void updateTime(String key, String value) {
        // Finds the row tagged with key and shows value in a text view tagged "value", creating
        // that view on first use.
        if (containerLayout == null) {
            return;
        }
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View row = containerLayout.getChildAt(i);
            if (key != null && key.equals(row.getTag())) {
                LinearLayout layout = (LinearLayout) row;
                TextView valueView = (TextView) layout.findViewWithTag("value");
                if (valueView == null) {
                    valueView = new TextView(context);
                    valueView.setTag("value");
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTextSize);
                    valueView.setTextColor(context.getResources().getColor(menuSelectedTextRes));
                    // Inserted at index 1, between the item text and the icon, so styleRow still
                    // finds the text first and the icon last.
                    layout.addView(valueView, 1);
                }
                valueView.setText(value);
            }
        }
    }

    private void buildWindow() {
        View content = LayoutInflater.from(context).inflate(R.layout.ui_list_popup, null, false);
        containerLayout = (LinearLayout) content.findViewById(R.id.list_container);
        containerLayout.setBackgroundResource(menuBgRes);
        // A positive maxHeight caps the window height. For example, maxHeight 200 px with 5 items
        // of 48 px gives min(200, 240) = 200.
        int height = maxHeight > 0 ? Math.min(maxHeight, items.size() * itemHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable and outside-touchable, so an outside tap or the back key closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside taps, and clears the reference before
                // telling the owner's listener.
                popupWindow = null;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        for (int i = 0; i < items.size(); i++) {
            // Adds a 1 px divider of itemWidth between rows, with none before the first row.
            if (i > 0) {
                CeDivider divider = new CeDivider(context);
                divider.setBackgroundColor(context.getResources().getColor(dividerColor));
                containerLayout.addView(divider, new LinearLayout.LayoutParams(itemWidth, 1));
            }
            containerLayout.addView(buildRow(items.get(i)));
        }
        // With a drawable set and at least one item, a backdrop fills the rest of the container
        // and closes the list when tapped.
        if (bgDrawable != null && !items.isEmpty()) {
            View backdrop = new View(context);
            backdrop.setBackgroundDrawable(bgDrawable);
            backdrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopWindow();
                }
            });
            containerLayout.addView(backdrop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private View buildRow(final String item) {
        LinearLayout row = new LinearLayout(context);
        row.setTag(item);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Same padding on the left and right. Each row has a fixed size of itemWidth by
        // itemHeight.
        row.setPadding(itemLeftPadding, 0, itemLeftPadding, 0);
        row.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        if (menuBgColor != 0) {
            row.setBackgroundColor(context.getResources().getColor(menuBgColor));
        }
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTextSize);
        text.setText(item);
        // Width 0 with weight 1 lets the text take all the width the 12 dp icon leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView icon = new ImageView(context);
        // The icon is always added. styleRow decides whether it is shown.
        icon.setImageResource(R.drawable.ui_popup_selected);
        row.addView(icon, new LinearLayout.LayoutParams(DisplayUtils.dp2px(12), DisplayUtils.dp2px(12)));
        // Styled against selectedText as it is when the window is built.
        styleRow(row, item.equals(selectedText));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and the window closed before the item's listener runs.
                selectedText = item;
                dismissPopWindow();
                View.OnClickListener listener = listeners.get(item);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return row;
    }

    /**
     * A selected row gets menuSelectedTextRes and, if showSelectedIcon is set, a visible icon.
     * Other rows get menuTextRes and a gone icon.
     */
    private void styleRow(LinearLayout row, boolean selected) {
        ((TextView) row.getChildAt(0)).setTextColor(context.getResources().getColor(selected ? menuSelectedTextRes : menuTextRes));
        row.getChildAt(row.getChildCount() - 1).setVisibility(selected && showSelectedIcon ? View.VISIBLE : View.GONE);
    }
}
