package com.taobao.windmill.support;

/**
 * Hears the answer of a mini-app link or recent-apps lookup.
 */
public interface WMLLinkCallBack<T> {
    void onSuccess(T result);

    /**
     * A failed lookup gives a code and a message instead of a result.
     */
    void onError(String errorCode, String errorMsg);
}
