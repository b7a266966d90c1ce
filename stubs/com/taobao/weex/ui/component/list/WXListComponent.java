// Stand-in for the maker's JS page engine (outside code): the <list> component; its host is a bounce view around a
// vertical list of its children.
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;

public class WXListComponent extends WXVContainer<ViewGroup> {
    private LinearLayout content;

    public WXListComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        BaseBounceView host = new BaseBounceView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        host.getSwipeLayout().addView(content);
        return host;
    }

    @Override
    public ViewGroup getRealView() {
        return content;
    }
}
