package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app title bar under the name the login, home and web pages use.
 */
public class LazadaTitleBar extends TitleBar {

    /**
     * Only passes through to TitleBar, as do the other constructors.
     */
    public LazadaTitleBar(Context context) {
        super(context);
    }

    public LazadaTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazadaTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the title straight to TitleBar.
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }
}
