package com.taobao.downloader.inner;

/** Progress and outcome of a download, except completion. */
public interface IBaseLoaderListener {
    void onStart();

    void onProgress(long finished, long total);

    /**
     * isNetworkLimit tells a pause caused by network limits apart from other pauses.
     */
    void onPaused(boolean isNetworkLimit);

    void onCanceled();

    void onError(int errCode, String errMsg);
}
