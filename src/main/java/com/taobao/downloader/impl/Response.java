/*
 * A download's outcome in volatile fields, so other threads read current values; reset() puts
 * every field back to false, zero or null.
 */
package com.taobao.downloader.impl;

/** What a request's download came to. */
public class Response {
    public volatile boolean fromCache;
    public volatile long finishingSize;
    public volatile long totalSize;
    public volatile int errorCode;
    public volatile String errorMsg;

    public void reset() {
        fromCache = false;
        finishingSize = 0;
        totalSize = 0;
        errorCode = 0;
        errorMsg = null;
    }
}
