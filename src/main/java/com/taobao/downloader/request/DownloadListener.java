package com.taobao.downloader.request;

/** Listener of the compatibility download API. */
public interface DownloadListener {

    /** Lets the listener decide what to do with a download the network limits. */
    interface NetworkLimitCallback {
    }

    void onDownloadStateChange(String url, boolean downloading);

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadFinish(String url, String path);

    void onDownloadProgress(int progress);

    void onFinish(boolean allSuccess);

    /**
     * The callback lets the listener decide what happens to a download the network limits. The
     * param carries its bizId and folder.
     */
    void onNetworkLimit(int limitType, Param param, NetworkLimitCallback callback);
}
