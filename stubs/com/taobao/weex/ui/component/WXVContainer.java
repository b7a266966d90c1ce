// Stand-in for the maker's JS page engine (outside code): a component that holds child components.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    protected final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /** Lets go of (or, recover, reloads) the images of its children; images are not cached here. */
    public void releaseImageList(String viewTreeRecycle) {
    }

    public void recoverImageList(String viewTreeRecycle) {
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    public void addChild(WXComponent child, int index) {
        if (index < 0 || index > mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
        // Unlike Weex, this stub builds the child's view and attaches it inside addChild; in Weex,
        // addChild only records the child, and its view is created and attached in a separate
        // step.
        child.createView();
        ViewGroup host = getRealView();
        if (host != null && child.getHostView() != null) {
            host.addView(child.getHostView());
        }
    }

    public void remove(WXComponent child, boolean destroy) {
        mChildren.remove(child);
        ViewGroup host = getRealView();
        if (host != null && child.getHostView() != null) {
            host.removeView(child.getHostView());
        }
        if (destroy) {
            child.destroy();
        }
    }

    /** Keeps this container's view from taking focus, so a child can hold it. */
    public void ignoreFocus() {
        ViewGroup host = getHostView();
        if (host != null) {
            host.setFocusable(false);
            host.setFocusableInTouchMode(false);
            host.clearFocus();
        }
    }

    /** Lets this container's view take focus before its children. */
    public void interceptFocus() {
        ViewGroup host = getHostView();
        if (host != null) {
            host.setFocusable(true);
            host.setFocusableInTouchMode(true);
            host.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            host.requestFocus();
        }
    }

    public int childCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    public ViewGroup getRealView() {
        return getHostView();
    }
}
