// Stand-in for the maker's JS page engine extensions (outside code): the "event" module; openURL opens a url with the system.
package com.alibaba.aliweex.adapter.module;

import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXEventModule extends WXModule {

    @JSMethod(uiThread = false)
    public void openURL(String url) {
        if (url == null || mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(mWXSDKInstance.getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
