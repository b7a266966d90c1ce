// Stand-in for the maker's JS page engine extensions (outside code): a page instance that knows the host fragment tag it renders for.
package com.alibaba.aliweex;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class AliWXSDKInstance extends WXSDKInstance {

    private final String fragmentTag;

    public AliWXSDKInstance(Context context, String fragmentTag) {
        super(context);
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}
