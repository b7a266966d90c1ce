/*
 * Runs a list of requests in parallel on its own queue and folds their callbacks into one
 * DownloadListener, giving a combined percentage and a single onFinish. Each request gets a
 * MultiCompatListener, an inner class that shares the outer counters. mRequestMap marks whether
 * each request's size has been added to totalReqsSize. Until every request is marked, progress
 * events only collect sizes, and afterwards they report progress over the summed total. The last
 * request to complete or fail triggers onFinish, which reports success only if none failed.
 */
package com.taobao.downloader.request;

import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.util.DLog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 该类已废弃，仅作兼容旧版本使用
 */
@Deprecated
public class MultiCompatRequest {

    public static final String  TAG                     = "MultiCompat";
    public RequestQueue        mRequestQueue;
    public DownloadListener    mListener;
    public boolean             mAskIfNetLimit          = false;
    public AtomicLong          totalReqsSize           = new AtomicLong(0);
    public AtomicInteger       numReqsFinished         = new AtomicInteger(0);
    public AtomicBoolean       hasReqError             = new AtomicBoolean(false);
    public AtomicBoolean       isReqsSizeTotaled       = new AtomicBoolean(false);

    /**
     * A value of false means this request's size is not yet counted in totalReqsSize.
     */
    public Map<Request, Boolean> mRequestMap = new ConcurrentHashMap<>();


    public MultiCompatRequest(List<Request> requestList, boolean askIfNetLimit,
                              DownloadListener listener) {
        for (Request request : requestList) {
            mRequestMap.put(request, false);
        }
        mAskIfNetLimit = askIfNetLimit;
        mListener = listener;
    }

    /**用于计算所有request.size的总和*/
    private void updateRequestMap(Request jcpRequest, long reqSize) {
        // Adds a size once per request, matching by reference, and once a request's flag is set,
        // later calls for it add nothing.
        for (Map.Entry<Request, Boolean> entry : mRequestMap.entrySet()) {
            if (jcpRequest == entry.getKey() && !entry.getValue()) {
                totalReqsSize.addAndGet(reqSize);
                entry.setValue(true);
            }
        }

        // Once this flag is set, totaling is final and the scan below is skipped.
        if (isReqsSizeTotaled.get()) {
            return;
        }

        boolean tmpReqsTotaled = true;
        for (Boolean value : mRequestMap.values()) {
            if (!value) {
                tmpReqsTotaled = false;
                break;
            }
        }

        if (tmpReqsTotaled) {
            isReqsSizeTotaled.set(true);
            if (DLog.isPrintLog(1)) {
                DLog.d(TAG, "updateRequestMap", null, "totalReqsSize", totalReqsSize.get());
            }
        }

    }

    @Deprecated
    public void start() {
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "start", null, "mRequestMap", mRequestMap.keySet());
        }
        try {
            // Uses one thread per request so that every request can run at the same time; failures
            // while starting are only logged.
            mRequestQueue = new RequestQueue(null, new QueueConfig.Build().setThreadPoolSize(mRequestMap.size()).build());
            mRequestQueue.start();
            Set<Request> requests = mRequestMap.keySet();
            for (Request request : requests) {
                // Replaces any listener the caller set on the request.
                request.listener = new MultiCompatListener(request, mAskIfNetLimit, mListener);
                mRequestQueue.add(request);
            }
        } catch (Throwable e) {
            DLog.e(TAG, "start", null, e);
        }

    }

    public class MultiCompatListener extends TBLoaderListener {
        public MultiCompatListener(Request request, boolean askIfNetLimit, DownloadListener downloadListener) {
            super(request, askIfNetLimit, downloadListener);
            this.isMultiRequest = true;
        }

        @Override
        public void onCompleted(boolean hitCache, long costTime, String url) {
            super.onCompleted(hitCache, costTime, url);
            // A request that finishes before any progress event is marked with size 0, so totaling
            // can still complete.
            updateRequestMap(mRequest, 0);
            callbackOnFinish();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            updateRequestMap(mRequest, 0);
            hasReqError.set(true);
            callbackOnFinish();
        }

        @Override
        public void onProgress(long finished, long total) {
            super.onProgress(finished, total);
            if (isReqsSizeTotaled.get()) {
                callbackOnProgress(finished);
            } else {
                // A request's first progress event supplies its total, and later events before all
                // totals are in report nothing.
                updateRequestMap(mRequest, total);
            }
        }

        private void callbackOnProgress(long finished) {
            synchronized (this) {

                Set<Request> requests = mRequestMap.keySet();
                for (Request request : requests) {
                    if (mRequest != request) {
                        // Adds the other requests' finished bytes from their responses. For
                        // example, totals of 100 and 300 give 400; with 50 done here and 150 on
                        // the other request, progress is (50+150)*100/400 = 50.
                        finished += request.getResponse().finishingSize;
                    }
                }

                if (mDownloadListener != null) {
                    // If all sizes came in as 0, totalReqsSize is 0 and 0 is reported.
                    int progress = totalReqsSize.get() > 0 ? (int) (finished * 100 / totalReqsSize.get()) : 0;
                    mDownloadListener.onDownloadProgress(progress);
                }
            }
        }

        private void callbackOnFinish() {
            // Completions and errors both count, so this fires once, when the counter reaches the
            // number of map entries.
            if (numReqsFinished.incrementAndGet() == mRequestMap.size()) {
                if (mDownloadListener != null) {
                    mDownloadListener.onFinish(!hasReqError.get());
                    // Stopping the queue sits inside the listener check, so it happens only when a
                    // listener was supplied.
                    if (mRequestQueue != null) {
                        mRequestQueue.stop();
                    }
                }
            }
        }
    }

}
