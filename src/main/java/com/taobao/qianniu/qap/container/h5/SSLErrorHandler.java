/*
 * Lets an SSL error prompt either abort the page load or proceed.
 */
package com.taobao.qianniu.qap.container.h5;

public interface SSLErrorHandler {
    /**
     * 取消网页加载
     */
    void cancel();

    /**
     * 继续使用网页（忽略SSL安全问题）
     */
    void proceed();
}
