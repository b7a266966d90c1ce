/*
 * Supplies fixed retry settings: at most two retries, and 10000 ms for both the connect timeout
 * and the read timeout. These values come from public constants that other code can also use.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IRetryPolicy;

public class DefaultRetryPolicy implements IRetryPolicy {
    /** Default maximum number of retries. */
    /**默认最大重试次数*/
    public static final int DEFAULT_MAX_RETRIES = 2;

    /** Default socket timeout in milliseconds. */
    /**默认socket连接超时时间，单位毫秒*/
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 10000;

    /**默认socket读取超时时间，单位毫秒*/
    public static final int DEFAULT_READ_TIMEOUT_MS = 10000;

    @Override
    public int getRetryCount() {
        // Returns the same value on every call, with no per-request tuning.
        return DEFAULT_MAX_RETRIES;
    }

    @Override
    public int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT_MS;
    }

    @Override
    public int getReadTimeout() {
        return DEFAULT_READ_TIMEOUT_MS;
    }

}
