// Stand-in for the maker's JS page engine extensions (outside code): a nested page made in a page's container is
// checked by its url; one that may not be rendered is handed to the handler (obj = its url).
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

public class WXNestedInstanceInterceptor implements WXSDKInstance.NestedInstanceInterceptor {
    public final Context context;
    public final Handler handler;

    public WXNestedInstanceInterceptor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        String url = instance.getBundleUrl();
        if (handler != null && !TextUtils.isEmpty(url) && !UrlValidate.isValid(url)) {
            handler.obtainMessage(0, url).sendToTarget();
        }
    }
}
