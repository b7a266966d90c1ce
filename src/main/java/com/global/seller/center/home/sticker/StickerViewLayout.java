/*
 * Keeps track of the StickerView children of this RelativeLayout and marks one of them as
 * selected. Each sticker that is added is recorded in stickerViewList and selected at once, so the
 * newest sticker ends up selected and drawn on top. Removing a child drops it from the list.
 */
package com.global.seller.center.home.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers over the picture; a sticker added or touched becomes the selected one and
 * comes to the front.
 */
public class StickerViewLayout extends RelativeLayout {

    private final List<View> stickerViewList = new ArrayList<>();

    public StickerViewLayout(Context context) {
        super(context);
    }

    public StickerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<View> getStickerViewList() {
        return stickerViewList;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof StickerView) {
            stickerViewList.add(child);
            select((StickerView) child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        stickerViewList.remove(child);
    }

    public void select(StickerView sticker) {
        for (View view : stickerViewList) {
            // Only the given sticker stays selected; every other sticker in the list is cleared.
            view.setSelected(view == sticker);
        }
        sticker.bringToFront();
        sticker.invalidate();
    }
}
