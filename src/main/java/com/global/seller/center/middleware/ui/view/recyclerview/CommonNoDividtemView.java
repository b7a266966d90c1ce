/*
 * Adds no behaviour to LinearLayout; its type alone matters, so using it as an item's root keeps
 * that item's spacing offsets while removing its painted bars.
 */
package com.global.seller.center.middleware.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * CommonNoDividtemView 是 LinearLayout 的子类，表示不需要画分隔线的 Item，
 * 例如空数据提示 View、footer 项等。DDecoration 绘制时会跳过这类 View，但它仍然占位置。
 */
public class CommonNoDividtemView extends LinearLayout {
    public CommonNoDividtemView(Context context) {
        this(context, null);
    }

    public CommonNoDividtemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNoDividtemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
