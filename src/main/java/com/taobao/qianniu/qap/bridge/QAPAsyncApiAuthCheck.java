/*
 * Async permission check: returning true takes over the call, which then proceeds through
 * callBackSuccess or ends as no-permission through callBackFail.
 */
package com.taobao.qianniu.qap.bridge;

import com.taobao.qianniu.qap.container.IPageContext;

public interface QAPAsyncApiAuthCheck {
    /**
     * 拦截器实现接口，返回true表示已接管本次调用的异步校验
     */
    boolean asyncApiAuthCheck(IPageContext pageContext,RequestContext requestContext,AsyncAuthCheckCallBack asyncAuthCheckCallBack);
    interface AsyncAuthCheckCallBack{
        void callBackSuccess(RequestContext requestContext);
        void callBackFail(RequestContext requestContext);
    }
}
