/*
 * Compresses local images through the image service, and uploads or downloads image lists one item
 * at a time on RxJava, reporting each result on the Android main thread through a Listener.
 * uploadQueue and downloadQueue poll one entry, start its transfer, and call themselves again from
 * whichever callback fires, so the next item starts only after the previous one ends. Each started
 * transfer's Disposable is kept, and cancel sets the shared stopped flag, which halts further
 * queue steps, then disposes the kept subscriptions.
 */
package com.sc.lazada.addproduct.adapter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.framework.service.core.manager.ServiceRouter;
import com.seller.app.core.image.compress.CompressResult;
import com.seller.app.core.image.compress.CompressParams;
import com.global.seller.center.middleware.log.Logger;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.image.api.IImageService;
import com.sc.lazada.addproduct.observable.UploadImageObservable;
import com.shop.app.lib.download.DownloadImageObservable;
import com.shop.app.lib.monitor.ImageMonitor;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoProcessor {
    public static final String TAG = "PhotoProcessor";

    /**
     * If no remote path arrives within 20,000 ms, the stream fails with TimeoutException, which
     * upload routes to onTimeout rather than onFail.
     */
    public static final long UPLOAD_TIMEOUT_MS = 20 * 1000L;
    public static final long DOWNLOAD_TIMEOUT_MS = 10 * 1000L;

    public List<Disposable> uploadDisposables;
    public List<Disposable> downloadDisposables;
    /**
     * Only cancel sets this and nothing clears it, so after cancel both queue methods return at
     * once on this instance.
     */
    public AtomicBoolean stopped;

    public static PhotoProcessor newInstance() {
        return new PhotoProcessor();
    }

    public PhotoProcessor() {
        uploadDisposables = new ArrayList<>();
        downloadDisposables = new ArrayList<>();
        stopped = new AtomicBoolean(false);
    }

    /**
     * Returns the compressed path from the image service, or null when the service gives no result
     * or an empty path; only that failure is reported to ImageMonitor, with the elapsed time.
     */
    public String compressImage(String localPath) {
        long startTime = SystemClock.elapsedRealtime();
        JSONObject config = CompressParams.build(localPath);

        CompressResult result = ServiceRouter.getInstance().getService(IImageService.class).compress(config);
        if (result != null && !TextUtils.isEmpty(result.path)) {
            return result.path;
        }
        ImageMonitor.get().cost(SystemClock.elapsedRealtime() - startTime).fail("compress fail");
        return null;
    }

    /**
     * Polls the head of the queue and uploads it; the wrapper forwards each outcome to the
     * caller's listener, which may be null, then recurses, so three paths give three sequential
     * uploads whatever their results. The caller's queue is drained by poll, and a null, empty or
     * stopped call returns with no callback.
     */
    public void uploadQueue(final Queue<String> queue, final Listener listener) {
        if (queue == null || queue.isEmpty() || stopped.get()) {
            return;
        }

        upload(queue.poll(), new Listener() {
            @Override
            public void onSuccess(String localPath, String remotePath) {
                if (listener != null) {
                    listener.onSuccess(localPath, remotePath);
                }
                uploadQueue(queue, listener);
            }

            @Override
            public void onFail(String localPath, Throwable error) {
                if (listener != null) {
                    listener.onFail(localPath, error);
                }
                uploadQueue(queue, listener);
            }

            @Override
            public void onTimeout(String localPath, Throwable error) {
                if (listener != null) {
                    listener.onTimeout(localPath, error);
                }
                uploadQueue(queue, listener);
            }
        });
    }

    /**
     * The callbacks here have no null check, so listener must be non-null; uploadQueue always
     * passes its wrapper. The upload runs on the io scheduler, and success or failure is recorded
     * in ImageMonitor on the main thread.
     */
    private void upload(String localPath, final Listener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        Disposable disposable = Observable.create(new UploadImageObservable(localPath))
                .timeout(UPLOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) remotePath -> {
                    listener.onSuccess(localPath, remotePath);
                    ImageMonitor.get().cost(SystemClock.elapsedRealtime() - startTime).success();
                }, (Consumer<Throwable>) throwable -> {
                    if (throwable instanceof TimeoutException) {
                        listener.onTimeout(localPath, throwable);
                        ImageMonitor.get().cost(SystemClock.elapsedRealtime() - startTime).fail("upload timeout");
                    } else {
                        listener.onFail(localPath, throwable);
                        ImageMonitor.get().cost(SystemClock.elapsedRealtime() - startTime).fail(throwable.getMessage());
                    }
                });

        // Kept so cancel can dispose it; finished uploads stay in the list.
        uploadDisposables.add(disposable);
    }

    /**
     * Maps each compressed path back to its source path and leaves out paths that fail to
     * compress, so three inputs with one failure give two entries. A null or empty list returns
     * null, not an empty map.
     */
    public Map<String, String> compressAll(List<String> localPaths) {
        if (localPaths == null || localPaths.isEmpty()) {
            return null;
        }

        Map<String, String> result = new ArrayMap<>();
        for (String localPath : localPaths) {
            String compressPath = compressImage(localPath);

            if (!TextUtils.isEmpty(compressPath)) {
                result.put(compressPath,localPath);
            }
        }

        return result;
    }

    public interface Listener {
        void onSuccess(String localPath, String remotePath);

        void onFail(String localPath, Throwable error);

        void onTimeout(String localPath, Throwable error);
    }

    private void disposeAll(List<Disposable> disposables) {
        if (disposables == null || disposables.isEmpty()) {
            return;
        }

        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                Logger.debug(TAG, "disposable dispose");
            } else {
                Logger.debug(TAG, "disposable is disposed");
            }
        }
    }

    /**
     * download queue, one item after another
     */
    public void downloadQueue(final Queue<String> queue, final Listener listener) {
        // Works like uploadQueue: each outcome goes to the optional caller listener, then the next
        // URL is polled, until the queue is empty or stopped is set.
        if (queue == null || queue.isEmpty() || stopped.get()) {
            return;
        }

        download(queue.poll(), new Listener() {
            @Override
            public void onSuccess(String localPath, String remotePath) {
                if (listener != null) {
                    listener.onSuccess(localPath, remotePath);
                }
                downloadQueue(queue, listener);
            }

            @Override
            public void onFail(String localPath, Throwable error) {
                if (listener != null) {
                    listener.onFail(localPath, error);
                }
                downloadQueue(queue, listener);
            }

            @Override
            public void onTimeout(String localPath, Throwable error) {
                if (listener != null) {
                    listener.onTimeout(localPath, error);
                }
                downloadQueue(queue, listener);
            }
        });
    }

    /**
     * On success the listener gets the downloaded path as localPath and the URL as remotePath; on
     * error, onTimeout and onFail get the URL in the localPath slot. No ImageMonitor cost is
     * recorded here.
     */
    private void download(final String url, final Listener listener) {
        Disposable disposable = Observable.create(new DownloadImageObservable(url))
                .timeout(DOWNLOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) path -> {
                    // An empty URL turns an emitted path into onFail with a RuntimeException
                    // instead of onSuccess.
                    if (!TextUtils.isEmpty(url)) {
                        listener.onSuccess(path, url);
                    } else {
                        listener.onFail(path, new RuntimeException("download error"));
                    }
                }, (Consumer<Throwable>) throwable -> {
                    if (throwable instanceof TimeoutException) {
                        listener.onTimeout(url, throwable);
                    } else {
                        listener.onFail(url, throwable);
                    }
                });

        downloadDisposables.add(disposable);
    }

    /**
     * Keeps both queues from starting another item and disposes every upload and download still
     * subscribed; the instance cannot restart, since stopped is never reset.
     */
    public void cancel() {
        stopped.set(true);
        disposeAll(uploadDisposables);
        disposeAll(downloadDisposables);
    }
}
