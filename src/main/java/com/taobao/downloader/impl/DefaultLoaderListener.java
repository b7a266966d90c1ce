/*
 * Logs the events of a single download through DLog under the tag DefListener, with no other
 * effect. It mirrors the enhanced default listener except that completion carries no url. Each
 * callback except onError is gated by DLog.isPrintLog, while errors are logged at every level.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.util.DLog;

public class DefaultLoaderListener implements ILoaderListener {
    public static final String TAG = "DefListener";

    @Override
    public void onStart() {
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "onStart", null);
        }
    }

    @Override
    public void onProgress(long finished, long total) {
        // Percent via integer division; a total of zero or less reports 0.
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
    public void onCompleted(boolean hitCache, long costTime) {
        if (DLog.isPrintLog(2)) {
            // Only the cache flag and elapsed time are logged, since this callback receives no
            // url.
            DLog.i(TAG, "onCompleted", null, "fromCache", hitCache, "elapsed", costTime);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Logged without a level check.
        DLog.e(TAG, "onError", null, "code", errCode, "msg", errMsg);
    }
}
