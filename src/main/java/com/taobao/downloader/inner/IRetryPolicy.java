package com.taobao.downloader.inner;

/** How often and how patiently a download is tried. */
public interface IRetryPolicy {
    /**
     * The number of retries after the first load. NetworkTask loads at most this number plus one
     * times.
     */
    int getRetryCount();

    int getConnectTimeout();

    int getReadTimeout();
}
