/*
 * Logs each download lifecycle event passed to this listener through DLog under the tag
 * DefEnListener, and does nothing else. Every callback except onError first asks DLog.isPrintLog
 * for its level, so the message is only built when that level is enabled.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.util.DLog;

public class DefaultEnLoaderListener implements IEnLoaderListener {
    public static final String TAG = "DefEnListener";

    @Override
    public void onStart() {
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "onStart", null);
        }
    }

    @Override
    public void onProgress(long finished, long total) {
        // Integer percent, e.g. 512 of 2048 gives 25. A total of zero or less reports 0.
        if (DLog.isPrintLog(0)) {
            int progress = total > 0 ? (int) (finished * 100 / total) : 0;
            DLog.v(TAG, "onProgress", null, "progress", progress);
        }
    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onPaused", null, "isNetworkLimit", isNetworkLimit);
        }
    }

    @Override
    public void onCanceled() {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "onCanceled", null);
        }
    }

    @Override
    public void onCompleted(boolean hitCache, long costTime, String url) {
        if (DLog.isPrintLog(2)) {
            // Unlike the plain listener, completion also records the url argument, which is logged
            // under the key cachePath.
            DLog.i(TAG, "onCompleted", null, "fromCache", hitCache, "elapsed", costTime, "cachePath", url);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // There is no level check here, so errors reach DLog.e whatever the log level.
        DLog.e(TAG, "onError", null, "code", errCode, "msg", errMsg);
    }
}
