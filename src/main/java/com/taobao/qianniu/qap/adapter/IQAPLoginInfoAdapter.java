/*
 * Supplies the current login's id, as a boxed Long, and its nick.
 */
package com.taobao.qianniu.qap.adapter;

public interface IQAPLoginInfoAdapter {
    Long getCurrentLoginId();
    public String getCurrentLoginNick();
}
