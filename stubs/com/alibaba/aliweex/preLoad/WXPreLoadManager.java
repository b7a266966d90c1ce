// Stand-in for the maker's JS page engine extensions (outside code): page instances made ahead of their page. Nothing in
// this app makes one ahead, so a page always gets none and makes its own.
package com.alibaba.aliweex.preLoad;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class WXPreLoadManager {
    private static final WXPreLoadManager INSTANCE = new WXPreLoadManager();

    public static WXPreLoadManager getInstance() {
        return INSTANCE;
    }

    public WXSDKInstance offerPreInitInstance(String url, Context context) {
        return null;
    }
}
