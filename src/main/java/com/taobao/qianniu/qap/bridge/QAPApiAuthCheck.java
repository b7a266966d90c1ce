package com.taobao.qianniu.qap.bridge;

import com.taobao.qianniu.qap.container.IPageContext;

/**
 * 用于检查api调用权限
 *
 */

public interface QAPApiAuthCheck {

    /**
     * 检查api调用权限
     * @param pageContext 页面信息
     * @param requestContext 本次调用信息
     * @return true为有权限，false为无权限
     */
   public boolean apiAuthCheck(IPageContext pageContext, RequestContext requestContext);
}
