package com.global.seller.center.middleware.ui.view.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down list of text items under an anchor view; the styling setters take effect the next
 * time the list is built.
 */
public interface BaseListPopupWindow {

    void addItem(String item, View.OnClickListener onClickListener);

    void clear();

    void dismissPopWindow();

    void setBgDrawable(Drawable bgDrawable);

    void setCurText(String curText);

    /**
     * Takes a color resource id.
     */
    void setDividColor(int dividColor);

    void setItemHeight(int itemHeight);

    void setItemLeftPadding(int itemLeftPadding);

    void setItemWidth(int itemWidth);

    /**
     * Maximum list height in pixels; 0 or less lets the list wrap its content.
     */
    void setMaxHeight(int maxHeight);

    void setMenuBgColor(int menuBgColor);

    /**
     * Takes a drawable resource id for the list background.
     */
    void setMenuBgRes(int res);

    void setMenuSelectedTextRes(int menuSelectedTextRes);

    void setMenuTextRes(int menuTextRes);

    void setMenuTextSize(float menuTextSize);

    void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    /**
     * Selects the item with this text and restyles rows that are already built.
     */
    void setSelectItem(String text);

    void setShowSelectedIcon(boolean show);

    void setTopMargin(int topMargin);

    /** Opens the list, or closes it when open; false when this call closed it. */
    boolean togglePopupWindow();

    /**
     * Shows value next to the item whose text is key, in a list that is already built.
     */
    void updateTime(String key, String value);
}
