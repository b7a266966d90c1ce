/*
 * LinearLayout used as a Weex root view; its padding overrides only call through to LinearLayout,
 * and its three constructors cover creation in code and inflation from XML.
 */
package com.taobao.qianniu.qap.container.we;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WXRootView extends LinearLayout {
    public WXRootView(Context context) {
        super(context);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }


    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
    }


    public WXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
