// Stand-in for the mini-app engine (outside code): told of a prefetch's answer.
package com.alibaba.triver.prefetch.core;

public interface IPrefetchListener {
    void onGetDataSuccess(Object prefetchData);

    void onGetDataFail();

    void onError(String errors, String errorCode);
}
