/*
 * Also hears completion: whether the cache served it, and the cost time.
 */
package com.taobao.downloader.inner;

public interface ILoaderListener extends IBaseLoaderListener {
    void onCompleted(boolean hitCache, long costTime);
}
