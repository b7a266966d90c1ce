// Stand-in for the mini-app engine (outside code): told how a request of the engine's host ended.
package com.alibaba.triver.kit.api.common;

public interface IRequestListener<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMsg);
}
