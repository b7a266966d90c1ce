/*
 * Adapts the loader's listener callbacks for one request to the DownloadListener interface,
 * reporting the request's url with each state change, completion or error. Every callback does
 * nothing when no DownloadListener is set. When isMultiRequest is true, per-request percentages
 * and the final onFinish are left to the caller, so only per-file events pass through.
 */
package com.taobao.downloader.request;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.IEnLoaderListener;

/**
 * 该类已废弃，仅作兼容旧版本使用
 */
@Deprecated
public class TBLoaderListener implements IEnLoaderListener {
    public boolean           isMultiRequest          = false;  //标记是否为多请求下载
    public boolean           mAskIfNetLimit          = false;
    public Request         mRequest;
    public DownloadListener mDownloadListener;

    public TBLoaderListener(Request request, boolean askIfNetLimit, DownloadListener downloadListener) {
        this.mRequest = request;
        this.mAskIfNetLimit = askIfNetLimit;
        this.mDownloadListener = downloadListener;
    }

    @Override
    public void onStart() {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStateChange(mRequest.url, true);
        }
    }

    @Override
    public void onProgress(long finished, long total) {
        if (!isMultiRequest && mDownloadListener != null) {
            // A total of zero or less reports 0.
            int progress = total > 0 ? (int) (finished * 100 / total) : 0;
            mDownloadListener.onDownloadProgress(progress);
        }
    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        if (mDownloadListener != null) {
            // A pause caused by network limits is reported as onNetworkLimit only when
            // askIfNetLimit is set, and otherwise it is not reported at all. Any other pause is
            // reported as a stopped state.
            if (mAskIfNetLimit && isNetworkLimit) {
                mDownloadListener.onNetworkLimit(2, new Param(), null);
            } else if (!isNetworkLimit) {
                mDownloadListener.onDownloadStateChange(mRequest.url, false);
            }
        }
    }

    @Override
    public void onCanceled() {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStateChange(mRequest.url, false);
        }
    }

    @Override
    public void onCompleted(boolean hitCache, long costTime, String url) {
        if (mDownloadListener != null) {
            // Passes the request url together with the url argument received from the loader.
            mDownloadListener.onDownloadFinish(mRequest.url, url);
            if (!isMultiRequest) {
                mDownloadListener.onFinish(true);
            }
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadError(mRequest.url, errCode, errMsg);
            // For a single request, an error ends the whole download as unsuccessful.
            if (!isMultiRequest) {
                mDownloadListener.onFinish(false);
            }
        }
    }
}
