// Stand-in for the maker's JS page engine (outside code): the view group an instance renders into.
package com.taobao.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    private WXSDKInstance mInstance;

    public RenderContainer(Context context) {
        super(context);
    }

    public RenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        mInstance = instance;
    }

    public WXSDKInstance getSDKInstance() {
        return mInstance;
    }
}
