/*
 * Links horizontal Weex scrollers into shared groups so that scrolling one moves every other
 * member to the same offset. Groups live in a static map keyed by the instance id of each
 * scroller's grandparent component, and all instances of the class share that map. A scroller
 * joins its group once its host view is initialized and leaves every group on destroy, which also
 * drops any group left empty. Touch event types registered on the component are recorded in fields
 * as they are added.
 */
package com.taobao.qianniu.qap.bridge.we.component;

import android.util.Log;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Component(lazyload = true)
public class WXCustomScroller extends WXScroller {

    public final String ON_TOUCH_END = "touchend";
    public final String ON_TOUCH_MOVE = "touchmove";
    public final String ON_TOUCH_START = "touchstart";

    /**
     * Maps a grandparent instance id to the inner views of that group's scrollers; being static,
     * it outlives any single component.
     */
    public static Map<String,List<ViewGroup>> scrollerGroup = new HashMap<>();

    public String mOnTouchEndType;
    public String mOnTouchMoveType;
    public String mOnTouchStartType;

    public boolean mCrossScroller = false;


    public WXCustomScroller(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WXCustomScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Calls the base registration first, then records the type only when it is one of the three
     * touch names; other types leave the fields unchanged.
     */
    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        Log.e("cmm","type:"+type);
        if (ON_TOUCH_END.equals(type)){
            mOnTouchEndType = type;
        } else if (ON_TOUCH_MOVE.equals(type)){
            mOnTouchMoveType = type;
        } else if (ON_TOUCH_START.equals(type)){
            mOnTouchStartType = type;
        }
    }

    public void initTouchListener() {
        // Throws if the component has no parent or grandparent; onHostViewInitialized catches and
        // logs that.
        final String instanceId = getParent().getParent().getInstanceId();
        // Scrollers whose inner view is not a WXHorizontalScrollView never join a group, so they
        // neither drive nor follow others.
        if (getInnerView() != null && getInnerView() instanceof WXHorizontalScrollView){
            if (!scrollerGroup.containsKey(instanceId)){
                scrollerGroup.put(instanceId,new ArrayList<ViewGroup>());
            }
            // The view is added once per group and is removed again in destroy.
            if (!scrollerGroup.get(instanceId).contains(getInnerView())){
                scrollerGroup.get(instanceId).add(getInnerView());
            }
            WXHorizontalScrollView horizontalScrollView = (WXHorizontalScrollView)getInnerView();
            // keep all horizontal scrollers of the same group at the same scroll position
            horizontalScrollView.setScrollViewListener(new WXHorizontalScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(WXHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                    Log.e("cmm","x:"+x+" y:"+y+" oldX:"+oldx+"oldy:"+oldy);
                    // The group is looked up on every event, so members added later are included;
                    // the loop also covers the view that scrolled, setting it to the position it
                    // already has.
                    for (int i=0;i<scrollerGroup.get(instanceId).size();i++){
                        scrollerGroup.get(instanceId).get(i).scrollTo(x,y);
                    }
                }
            });
        }
    }

    @Override
    public void onHostViewInitialized(ViewGroup host) {
        super.onHostViewInitialized(host);
        // Runs after the base call so the inner view exists; any failure is logged instead of
        // breaking component creation.
        try {
            initTouchListener();
        }catch (Exception e){
            Log.e("qap",""+e.getMessage(),e);
        }
    }

    @Override
    public void destroy() {
        ViewGroup innerView = getInnerView();
        if (innerView != null){
            // Searches every group rather than only this scroller's own key.
            Iterator<List<ViewGroup>> it = scrollerGroup.values().iterator();
            while (it.hasNext()){
                List<ViewGroup> group = it.next();
                group.remove(innerView);
                if (group.isEmpty()){
                    it.remove();
                }
            }
        }
        super.destroy();
    }
}
