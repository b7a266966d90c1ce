/*
 * Generic callback contract that reports a typed result, an error code with a message, or integer
 * progress.
 */
package com.taobao.windmill.bundle.container.common;

public interface IWMLCallback<T> {

    public void onSuccess(T data);

    public void onError(String errCode, String errMsg);

    public void onProgress(int per);
}
