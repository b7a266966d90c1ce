// Stand-in for the maker's JS page engine extensions (outside code): what the host's title bar does for a JS page.
package com.alibaba.aliweex.adapter;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public abstract class INavigationBarModuleAdapter {

    /** Told when an item of the bar is tapped. */
    public interface OnItemClickListener {
        void onClick(int index);
    }

    public abstract boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu);

    public abstract WXError getHeight(WXSDKInstance instance);

    public abstract WXError getStatusBarHeight(WXSDKInstance instance);

    public abstract WXError hasMenu(WXSDKInstance instance, JSONObject param);

    public abstract WXError hide(WXSDKInstance instance, JSONObject param);

    public abstract WXError setBadgeStyle(WXSDKInstance instance, JSONObject param);

    public abstract WXError setLeftItem(WXSDKInstance instance, JSONObject param, OnItemClickListener listener);

    public abstract WXError setMoreItem(WXSDKInstance instance, JSONObject param, OnItemClickListener listener);

    public abstract WXError setRightItem(WXSDKInstance instance, JSONObject param, OnItemClickListener listener);

    public abstract WXError setStyle(WXSDKInstance instance, JSONObject style);

    public abstract WXError setTitle(WXSDKInstance instance, JSONObject param);

    public abstract WXError setTransparent(WXSDKInstance instance, JSONObject param);

    public abstract WXError show(WXSDKInstance instance, JSONObject param);
}
