package com.taobao.downloader.inner;

/** A listener that is also told the path of the finished file. */
public interface IEnLoaderListener extends IBaseLoaderListener {
    /**
     * Like ILoaderListener's completion, but it also passes the path of the finished file.
     */
    void onCompleted(boolean hitCache, long costTime, String path);
}
