/*
 * Runnable that warms a cache by reading the first 100 KB of a video through the local URL that
 * PreloadManager builds. run first checks whether the URL already qualifies under
 * model.notPrefechData. If it does, run preloads at once. Otherwise it asks VideoDataModel to
 * fetch data for the video id and waits up to five seconds on a condition, which the model
 * callback signals once it has resolved the URL. A ReentrantLock shared by run, init, setStatus
 * and the callbacks guards these updates. The volatile status field lets another thread cancel the
 * task or stop the read loop, and finish reports the end of the task to an optional ITaskCallback.
 */
package com.zalnotra.android.videosdk.preload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalnotra.android.videosdk.model.VideoDataModel;
import com.zalnotra.android.videosdk.monitor.VideoAppMonitorUtils;
import com.zalnotra.android.videosdk.rpc.callback.MtopCallback;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;
import com.zalnotra.android.videosdk.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PreLoadTask implements Runnable {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_PRELOADING = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCEL = 4;

    /**
     * Goes INIT, then PRELOADING in run, then LOADING once the stream is open, then COMPLETED
     * after 100 KB. CANCEL set before run skips the work, and any value other than LOADING ends
     * the read loop.
     */
    private volatile int status;

    public volatile String videoId;
    private volatile String url;
    public volatile int index;
    /**
     * MD5 of the video id, or of the url when the id is empty; if both are empty it is left
     * unchanged.
     */
    private volatile String cacheKey;

    private ReentrantLock lock;
    private Condition waitCondition;
    private long startTime;
    private ITaskCallback iTaskCallback;

    private VideoDataModel model;

    public PreLoadTask(String videoId, String url, int index) {
        status = STATUS_INIT;
        lock = new ReentrantLock();
        waitCondition = lock.newCondition();
        this.videoId = videoId;
        this.url = url;
        this.index = index;

        if (!TextUtils.isEmpty(this.videoId)) {
            cacheKey = CommonUtils.textToMD5(this.videoId);
        } else if (!TextUtils.isEmpty(this.url)) {
            cacheKey = CommonUtils.textToMD5(this.url);
        }

        // The callback takes the same lock that run holds while it waits; await releases that
        // lock, so the callback can get it and signal.
        model = new VideoDataModel(LazVideoSDKRuntime.getInstance().getContext(), new MtopCallback() {
            @Override
            public void onSuccess() {
                lock.lock();
                try {
                    // Swaps in the url the model resolved for this id and tags it with the cache
                    // key, so preload uses it once run wakes.
                    PreLoadTask.this.url = model.getVideoUrl(PreLoadTask.this.videoId);
                    PreLoadTask.this.url = Utils.appendUrl(PreLoadTask.this.url, cacheKey);

                    waitCondition.signal();
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onError() {
                lock.lock();
                try {
                    // Signals without touching url, so run wakes at once and goes on with the url
                    // it already had.
                    waitCondition.signal();
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Uses the same lock as init and the callbacks, while run and preload read status without the
     * lock and rely on the volatile field.
     */
    public void setStatus(int status) {
        lock.lock();
        try {
            this.status = status;
        }  finally {
            lock.unlock();
        }
    }

    public void setiTaskCallback(ITaskCallback iTaskCallback) {
        this.iTaskCallback = iTaskCallback;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Tasks are equal only when this one has a non-empty videoId and the other task has the
        // same id.
        if (!(obj instanceof PreLoadTask) || TextUtils.isEmpty(videoId)) {
            return false;
        }

        return videoId.equals(((PreLoadTask) obj).videoId);
    }

    /**
     * Resets the task for reuse with the constructor's cache-key rule and sets status back to INIT
     * so run does its work again; the model and its callback are kept.
     */
    public void init(String videoId, String url, int index) {
        lock.lock();
        try {
            this.videoId = videoId;
            this.url = url;
            this.index = index;
            if (!TextUtils.isEmpty(this.videoId)) {
                cacheKey = CommonUtils.textToMD5(this.videoId);
            } else if (!TextUtils.isEmpty(this.url)) {
                cacheKey = CommonUtils.textToMD5(this.url);
            }
            this.status = STATUS_INIT;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private void finish() {
        if (iTaskCallback != null) {
            iTaskCallback.finish();
        }
    }

    @Override
    public void run() {
        //1 check run status
        if (status == STATUS_CANCEL) {
            finish();
            return;
        }

        //2 SET running status: ready to preload
        status = STATUS_PRELOADING;
        //3 check way of preload
        boolean canPreloadUrl = model.notPrefechData(url);
        if (canPreloadUrl) {
            url = Utils.appendUrl(url, cacheKey);
            preload();
            return;
        }

        // With no qualifying url and no id to resolve one from, there is nothing to preload.
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }

        //4 resolve the video url, waiting up to 5s for MTOP
        lock.lock();
        try {

            //fetch url of video from MTOP
            startTime = System.currentTimeMillis();
            // On true the thread waits for the callback's signal or 5000 ms, whichever comes
            // first; on false the url is read straight from the model. Either way execution goes
            // on afterwards.
            if (model.fetchVideoData(videoId, true)) {
                waitCondition.await(5000, TimeUnit.MILLISECONDS);
            } else {
                //the url is present!
                this.url = model.getVideoUrl(videoId);
                url = Utils.appendUrl(url, cacheKey);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        //6 check preload status
        if (status == STATUS_PRELOADING) {
            preload();
        }
    }

    private void preload() {
        //check status again
        if (status != STATUS_PRELOADING) {
            return;
        }

        //check way to preload
        if (!model.notPrefechData(url)) {
            finish();
            return;
        }

        if (PreloadManager.getInstance().hasEnoughCache(url)) {
            finish();
            return;
        }

        InputStream inputStream = null;
        try {
            int mPreloadSize = 1;
            // Connects to the local URL that PreloadManager builds from the url, not to the url
            // itself.
            URL mPreloadUrl = new URL(PreloadManager.getInstance().getLocalUrlAppendWithUrl(url));
            URLConnection connection = mPreloadUrl.openConnection();
            // With mPreloadSize 1 the header is "bytes=0-102399", the first 102400 bytes.
            connection.setRequestProperty("Range", "bytes=" + 0 + "-" + (mPreloadSize * 100 * 1024 - 1));
            connection.setConnectTimeout(5000);
            connection.connect();
            inputStream = connection.getInputStream();

            // From here on, setting status to anything other than LOADING ends the loop after the
            // current read.
            status = STATUS_LOADING;
            int total = 0;
            boolean isFirstRcvBuffer = true;
            byte[] buffer = new byte[1024];
            int len = 0;
            while (status == STATUS_LOADING && (len = inputStream.read(buffer)) != -1) {
                total += len;
                if (isFirstRcvBuffer) {
                    isFirstRcvBuffer = false;
                }
                // Once 102400 bytes are counted, status becomes COMPLETED, which ends the loop, so
                // success is reported once. With full 1024-byte reads this happens on the 100th
                // read.
                if (total >= 100 * 1024) {
                    status = STATUS_COMPLETED;
                    VideoAppMonitorUtils.commitSuccess(VideoAppMonitorUtils.VIDEO_PRELOAD_MONITOR_MODULE,
                            VideoAppMonitorUtils.VIDEO_PRELOAD,
                            Utils.msg(videoId, url));
                }
            }

            inputStream.close();
        } catch (IOException e) {
            // Failures are reported to the preload module with code -1, the exception message and
            // the id and url.
            VideoAppMonitorUtils.commitFail(VideoAppMonitorUtils.VIDEO_PRELOAD_MONITOR_MODULE,
                    VideoAppMonitorUtils.VIDEO_PRELOAD,
                    -1,
                    e.getMessage(),
                    Utils.msg(videoId, url));
        } catch (Exception e) {
            VideoAppMonitorUtils.commitFail(VideoAppMonitorUtils.VIDEO_PRELOAD_MONITOR_MODULE,
                    VideoAppMonitorUtils.VIDEO_PRELOAD,
                    -1,
                    e.getMessage(),
                    Utils.msg(videoId, url));
        } finally {
            // Runs whether the read completed, stopped early or threw.
            finish();
        }
    }

    public interface ITaskCallback {
        void finish();
    }
}
