// Stand-in for the mini-app engine (outside code): the answer of a request: its data, or an error.
package com.alibaba.triver.kit.api.network;

public interface CommonListener<T, E> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage, E data);
}
