/*
 * A title bar that adds text buttons on its right side; tapping one posts a named event to the
 * JavaScript of the attached web view. A label-to-action map makes sure each label is added only
 * once. The bar also records whether the page controls the back button, and it can be shown or
 * hidden. Call setWebView before taps are expected to reach the page, because a tap with no web
 * view attached is dropped.
 */
package com.global.seller.center.container.h5;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.AttributeSet;
import android.view.View;

import com.global.seller.center.middleware.ui.view.LazadaTitleBar;

import com.taobao.qui.component.titlebar.TitleBarAction;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.HashMap;
import java.util.Map;

public class ContainerTitleBar extends LazadaTitleBar {

    /**
     * Keyed by button label. A later addButton call with the same label is ignored, even if it
     * passes a different event name.
     */
    private Map<String, TitleBarAction> mActions = new HashMap<>();

    public boolean mBackControlByH5 = false;

    public ContainerTitleBar(Context context) {
        this(context, null);
    }

    public ContainerTitleBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ContainerTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addButton(String label, final String eventName) {
        TitleBarAction action = mActions.get(label);
        if (action == null) {
            action = new TextAction(label, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = v.getContext();
                    if (ctx instanceof Activity) {
                        // Taps made before setWebView, or after the view was set back to null,
                        // have no effect.
                        if (mWebView != null) {
                            WVStandardEventCenter.postNotificationToJS(mWebView, eventName, null);
                        }
                    }
                }
            });
            mActions.put(label, action);
            addRightAction(action);
        }
    }


    /**
     * true hides the bar with GONE, so it takes no layout space; false makes it VISIBLE again.
     */
    public void gone(boolean gone) {
        if (gone) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    public void setBackActionListener(boolean isControlByH5, OnClickListener backListener) {
        // The flag is only stored here; the listener itself goes straight to the parent bar.
        mBackControlByH5 = isControlByH5;
        super.setBackActionListener(backListener);
    }

    @Override
    public void setTitle(String t) {
        super.setTitle(t);
    }

    public WVUCWebView mWebView;

    public void setWebView(WVUCWebView mWebView) {
        this.mWebView = mWebView;
    }
}
