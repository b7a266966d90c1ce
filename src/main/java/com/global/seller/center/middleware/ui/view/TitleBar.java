/*
 * Makes a title bar that follows the app skin: while attached to a window it registers with
 * SkinManager and swaps its background between the festival and default drawables, then
 * unregisters on detach. When immersion is enabled, the constructor pads the top by a height from
 * c.w.b0.b_2.a and makes the bar that much taller than the standard title-bar height.
 */
package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import lib.seller.app.base.middleware.res.R;
import lib.seller.app.base.middleware.skin.core.SkinChangeListener;
import lib.seller.app.base.middleware.skin.core.SkinCode;
import lib.seller.app.base.middleware.skin.core.SkinManager;
import lib.seller.app.base.middleware.ui.util.ImmersionUtils;

import com.taobao.qui.component.titlebar.CoTitleBar;

public class TitleBar extends CoTitleBar {
    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * The key is rebuilt on each call from the same type and this view's hashCode, so register and
     * unregister receive matching values.
     */
    private SkinCode getSkinCode() {
        return new SkinCode(SkinCode.TYPE_TITLE_BAR, String.valueOf(hashCode()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A listener is registered on every attach; the unregister in onDetachedFromWindow
        // balances it.
        SkinManager.getInstance().register(getSkinCode(), new SkinChangeListener() {
            @Override
            public void onFestivalSkin() {
                TitleBar.this.setBackgroundResource(R.drawable.header_immersion_bg_festival);
            }

            @Override
            public void onDefaultSkin() {
                TitleBar.this.setBackgroundResource(R.drawable.bg_title_bar);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unregister(getSkinCode());
    }

    public TitleBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TitleBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (ImmersionUtils.isImmersionEnabled()) {
            // Extend the bar under the status bar and pad its content below it.
            int statusBarHeight = c.w.b0.b_2.a(getContext());
            setPadding(0, statusBarHeight, 0, 0);
            // -1 is MATCH_PARENT width. Example: a 24px value plus a 48px qw_title_bar_height
            // gives a 72px-tall bar. These params replace any params set before.
            setLayoutParams(new ViewGroup.LayoutParams(-1, statusBarHeight + getContext().getResources().getDimensionPixelSize(R.dimen.qw_title_bar_height)));
            return;
        }
        // Without immersion, any top padding from earlier setup is cleared.
        setPadding(0, 0, 0, 0);
    }
}
