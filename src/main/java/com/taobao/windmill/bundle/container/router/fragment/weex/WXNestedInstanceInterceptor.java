package com.taobao.windmill.bundle.container.router.fragment.weex;

import android.content.Context;
import android.os.Handler;

/**
 * The legacy mode's watch over the nested pages a page-engine page makes: one whose url may not be
 * rendered is handed to the handler, as the page engine's own interceptor does.
 */
public class WXNestedInstanceInterceptor extends com.alibaba.aliweex.bundle.WXNestedInstanceInterceptor {
    public WXNestedInstanceInterceptor(Context context, Handler handler) {
        super(context, handler);
    }
}
