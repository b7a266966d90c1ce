/*
 * Forwards each download and unzip event to a wrapped UpdateCallback when one is set. An optional
 * DownloadListener is also told once the flow reaches an end state. The listener is called after
 * the wrapped callback on download failure, unzip failure and unzip success, but not on start or
 * download success, because those are followed by later events.
 */
package com.taobao.qianniu.qap.plugin.download;

import java.io.File;

public class SimpleCallback implements UpdateCallback {
    public UpdateCallback callback;
    /**
     * Optional, set through setDownloadListener, and may stay null, so every use is null-checked.
     */
    public DownloadListener downloadListener;

    public SimpleCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadFail(String code, String msg) {
        if (callback != null) {
            callback.onDownloadFail(code, msg);
        }
        // A failed download ends the flow, so the listener hears onFinish here and no unzip event
        // follows.
        if (downloadListener != null) {
            downloadListener.onFinish();
        }
    }

    @Override
    public void onDownloadStart() {
        if (callback != null) {
            callback.onDownloadStart();
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        if (callback != null) {
            callback.onDownloadSuccess(file);
        }
    }

    @Override
    public void onUnzipFail(String code, String msg) {
        if (callback != null) {
            callback.onUnzipFail(code, msg);
        }
        if (downloadListener != null) {
            downloadListener.onFinish();
        }
    }

    @Override
    public void onUnzipSuccess(File file) {
        if (callback != null) {
            callback.onUnzipSuccess(file);
        }
        if (downloadListener != null) {
            downloadListener.onFinish();
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
