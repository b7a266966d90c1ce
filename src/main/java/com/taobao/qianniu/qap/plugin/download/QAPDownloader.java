/*
 * Downloads package files through one shared request queue and reports the outcome to an
 * UpdateCallback. A single instance is built when the class loads, and building it configures and
 * starts the queue. download builds a cached, high-priority request checked against an md5. It
 * cancels any queued request with the same url, name and path, then queues the new one. Start,
 * failure, cancellation and completion are forwarded to the callback.
 */
package com.taobao.qianniu.qap.plugin.download;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.qianniu.qap.QAP;

import java.io.File;
import java.math.BigInteger;

public class QAPDownloader {

    /**
     * Created during class initialization, so QAP.getContext() is read the first time this class
     * is touched.
     */
    public static QAPDownloader sInstane = new QAPDownloader();

    public RequestQueue requestQueue;

    public static QAPDownloader getInstane() {
        return sInstane;
    }

    public QAPDownloader() {
        // Every request in this queue shares these settings: two worker threads, the mobile
        // network setting, the auto-resume limit, two retries, and 15-second connect and read
        // timeouts.
        QueueConfig config = new QueueConfig.Build()
                .setThreadPoolSize(2).setNetwork(Request.Network.MOBILE)
                .setAutoResumeLimitReq(true).setRetryPolicy(new IRetryPolicy() {
                    @Override
                    public int getRetryCount() {
                        return 2;
                    }

                    @Override
                    public int getConnectTimeout() {
                        return 15 * 1000;
                    }

                    @Override
                    public int getReadTimeout() {
                        return 15 * 1000;
                    }
                }).build();
        requestQueue = new RequestQueue(QAP.getContext(), config);
        // The queue is started here, so requests added later run with no further call.
        requestQueue.start();
    }

    public void download(Context context, String packageVersion, String url, String md5, String cachePath,
                         String cacheName, final UpdateCallback callback) {
        // 取版本号的低16位作为线程流量统计tag
        int tag = 0;
        // Non-numeric or empty versions keep tag 0. A numeric version of any length is kept to its
        // low 16 bits. Example: "70000" & 0xffff = 4464.
        if (!TextUtils.isEmpty(packageVersion) && TextUtils.isDigitsOnly(packageVersion)) {
            // BigInteger accepts digit strings longer than an int allows; intValue keeps the low
            // 32 bits before the mask.
            tag = (new BigInteger(packageVersion).intValue()) & 0xffff;
        }
        final int finalTag = tag;
        // The tag joins url, file name and path with spaces, so two calls match only when all
        // three are equal.
        String requestTag = url + " " + cacheName + " " + cachePath;
        Request request = new Request.Build().setUrl(url)
                .setUseCache(true).setCachePath(cachePath).setName(cacheName)
                .setPriority(Request.Priority.HIGH).setMd5(md5)
                // 相同tag的下载会在添加前先取消，保证完整性
                .setTag(requestTag)
                .setListener(new ILoaderListener() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onDownloadStart();
                        }
                        // The traffic tag is set after the callback, on whichever thread runs
                        // onStart, as a fixed base plus the version tag. For version "70000" that
                        // is 1518403584 + 4464 = 1518408048.
                        TrafficStats.setThreadStatsTag(finalTag + 1518403584);
                    }

                    @Override
                    public void onCanceled() {
                        if (callback != null) {
                            // Cancellation is reported as a failure with the code "cancel" and an
                            // empty message.
                            callback.onDownloadFail("cancel", "");
                        }
                    }

                    // Pause and progress events are not forwarded to the callback.
                    @Override
                    public void onPaused(boolean paused) {

                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onDownloadFail(String.valueOf(errorCode), errorMessage);
                        }
                    }

                    @Override
                    public void onCompleted(boolean fromCache, long elapsed) {
                        if (callback != null) {
                            // The result file is cachePath/cacheName, the location the request was
                            // told to write. fromCache and elapsed are not passed on.
                            callback.onDownloadSuccess(new File(cachePath, cacheName));
                        }
                    }
                }).build();
        // Cancelling first makes a repeated request for the same file replace the earlier one
        // instead of running beside it. The cancel runs before add so that the new request is not
        // cancelled too.
        requestQueue.cancelAll(requestTag);
        requestQueue.add(request);
    }
}
