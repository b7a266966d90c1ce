// Stand-in for the maker's JS page engine (outside code): the <refresh> header of a list or scroller; it listens to
// the parent's swipe layout and sends the page "pullingdown" and "refresh" events.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.refresh.core.WXSwipeLayout;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;

import java.util.HashMap;
import java.util.Map;

public class WXRefresh extends WXVContainer<FrameLayout> implements WXSwipeLayout.WXOnRefreshListener {

    public WXRefresh(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    protected void onHostViewInitialized(FrameLayout host) {
        if (getParent() != null && getParent().getHostView() instanceof BaseBounceView) {
            ((BaseBounceView) getParent().getHostView()).getSwipeLayout().addOnRefreshListener(this);
        }
    }

    @Override
    public void onRefresh() {
        if (containsEvent("refresh")) {
            fireEvent("refresh");
        }
    }

    @Override
    public void onPullingDown(float dy, int pullOutDistance, float viewHeight) {
        if (containsEvent("pullingdown")) {
            Map<String, Object> params = new HashMap<>();
            params.put("dy", dy);
            params.put("pullingDistance", pullOutDistance);
            params.put("viewHeight", viewHeight);
            fireEvent("pullingdown", params);
        }
    }

    /** "hide" ends the parent's refresh. */
    @WXComponentProp(name = "display")
    public void setDisplay(String display) {
        if ("hide".equals(display) && getParent() != null && getParent().getHostView() instanceof BaseBounceView) {
            BaseBounceView bounceView = (BaseBounceView) getParent().getHostView();
            bounceView.finishPullRefresh();
            bounceView.onRefreshingComplete();
        }
    }
}
