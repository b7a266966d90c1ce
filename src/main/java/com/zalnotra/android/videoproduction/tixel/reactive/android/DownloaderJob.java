/*
 * Wraps a callback-based download in an RxJava Single<File>. Each subscription builds a
 * DownloadRequest for one item and starts it. A new DownloaderJob serves as both the download
 * listener and the emitter's Cancellable. Completion emits a File for the path the downloader
 * reports, and an error emits an ErrorCodeException. Progress percentages go to an optional
 * PublishSubject, and disposing the Single cancels the task id returned when the download started.
 */
package com.zalnotra.android.videoproduction.tixel.reactive.android;

import com.zalnotra.android.videoproduction.tixel.io.ErrorCodeException;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DefaultDownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import io.reactivex.Single;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;

public class DownloaderJob extends DefaultDownloadListener implements Cancellable {
    private final Downloader downloader;
    private final SingleEmitter<File> emitter;
    /**
     * May be null; progress is then dropped.
     */
    private PublishSubject<Integer> publishSubject;

    /**
     * Id returned by downloader.download; cancel passes it back to stop this download.
     */
    private int task;

    public DownloaderJob(Downloader downloader, SingleEmitter<File> emitter) {
        this.downloader = downloader;
        this.emitter = emitter;
    }

    public DownloaderJob(Downloader downloader, SingleEmitter<File> emitter, PublishSubject<Integer> publishSubject) {
        this.downloader = downloader;
        this.emitter = emitter;
        this.publishSubject = publishSubject;
    }

    public static Single<File> create(String url, final File file) {
        return create(url, file, null);
    }

    public static Single<File> create(String url, final File file, PublishSubject<Integer> publishSubject) {
        // Uses the shared Downloader from getInstance.
        return create(Downloader.getInstance(), url, file, publishSubject);
    }

    public static Single<File> create(final Downloader downloader, String url, final File file) {
        return create(downloader, url, file, null);
    }

    public static Single<File> create(final Downloader downloader, String url, final File file, PublishSubject<Integer> publishSubject) {
        // Nothing starts until subscription, and each subscriber triggers its own download.
        return Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) throws Exception {
                DownloadRequest request = new DownloadRequest();
                request.downloadParam.bizId = "tixel-spielplatz";
                Item item = new Item();
                // The target file is split into a name and a directory: for /data/x/clip.mp4 the
                // item name is clip.mp4 and the store path is /data/x.
                item.name = file.getName();
                item.url = url;
                request.downloadParam.fileStorePath = file.getParent();
                request.downloadList.add(item);
                DownloaderJob job = new DownloaderJob(downloader, emitter, publishSubject);
                // The cancellable is registered before download is called, so disposal is routed
                // to this job.
                emitter.setCancellable(job);
                // task is assigned only after download returns.
                job.task = downloader.download(request, job);
            }
        });
    }


    @Override
    public void cancel() {
        downloader.cancel(task);
    }

    @Override
    public void onDownloadProgress(int percent) {
        if (publishSubject != null) {
            // The percent is forwarded unchanged; this class never completes the subject.
            publishSubject.onNext(percent);
        }
    }

    @Override
    public void onDownloadFinish(String url, String pathInFileSystem) {
        emitter.onSuccess(new File(pathInFileSystem));
    }

    @Override
    public void onDownloadError(String url, int errCode, String message) {
        // The downloader's error code is kept in the exception beside the message.
        emitter.onError(new ErrorCodeException(message, errCode));
    }

}
