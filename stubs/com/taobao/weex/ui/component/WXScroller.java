// Stand-in for the maker's JS page engine (outside code): the <scroller> component (vertical, or horizontal with
// scrollDirection=horizontal); children go into the inner scroll view, inside a bounce view's swipe layout.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXHorizontalScrollView;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;

public class WXScroller extends WXVContainer<ViewGroup> {
    private ViewGroup mInnerView;
    private LinearLayout mContent;

    public WXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXScroller(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        boolean horizontal = "horizontal".equals(getAttrs().get("scrollDirection"));
        // Unlike Weex, this stub wraps horizontal scrollers in the bounce view too; the Weex
        // horizontal scroller has no pull-to-refresh wrapper.
        BaseBounceView host = new BaseBounceView(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mInnerView = horizontal ? new WXHorizontalScrollView(context) : new ScrollView(context);
        mInnerView.addView(mContent);
        host.getSwipeLayout().addView(mInnerView);
        return host;
    }

    public ViewGroup getInnerView() {
        return mInnerView;
    }

    @Override
    public ViewGroup getRealView() {
        return mContent;
    }
}
