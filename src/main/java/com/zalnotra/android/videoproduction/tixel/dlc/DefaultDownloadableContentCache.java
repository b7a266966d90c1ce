/*
 * Downloads content into the paths given by a CacheStorage, either as one file moved into place or
 * as a zip archive unpacked into a directory. Each download first goes to a temporary sibling of
 * its final path, and the temporaries are deleted when the job succeeds, fails or is disposed.
 * Requests for the same final path share one in-flight job through the jobs map, and a path that
 * already exists is returned at once without downloading. Results are delivered on the Android
 * main thread.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.zalnotra.android.videoproduction.tixel.io.FileSupport;
import com.zalnotra.android.videoproduction.tixel.io.ZipSupport;
import com.zalnotra.android.videoproduction.tixel.reactive.android.DownloaderJob;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.HashMap;

public class DefaultDownloadableContentCache implements DownloadableContentCache {
    /**
     * Keyed by final content path; an entry lives from registerJob until the job's terminal event
     * or disposal calls removeJob.
     */
    private final HashMap<File, Single<File>> jobs;
    private final CacheStorage storage;

    public DefaultDownloadableContentCache(CacheStorage cacheStorage) {
        this.jobs = new HashMap<>();
        this.storage = cacheStorage;
    }

    /**
     * Keeps only the last name component of an archive entry path, so "assets/img.png" gives
     * "img.png", and returns null for names beginning with a dot, such as "assets/.meta".
     */
    private static String filterContentPath(String path) {
        File f = new File(path);
        String name = f.getName();
        if (name.startsWith(".")) {
            return null;
        }
        return name;
    }

    private synchronized Single<File> registerJob(File contentDir, Single<File> task) {
        // An existing path, file or directory, counts as cached and skips the download.
        if (contentDir.exists()) {
            return Single.just(contentDir);
        }

        Single<File> theTask = this.jobs.get(contentDir);
        if (null != theTask) {
            return theTask;
        }

        // cache() subscribes upstream once and replays its outcome, so every caller asking for the
        // same path shares one download and one result.
        theTask = task.cache();
        this.jobs.put(contentDir, theTask);
        return theTask;
    }

    private synchronized void removeJob(File contentDir) {
        this.jobs.remove(contentDir);
    }

    @Override
    public Single<File> addArchiveToCache(int channel, String category, String uri, PublishSubject<Integer> progressPublisher) {
        File channelPath = this.storage.resolveContentPath("" + channel, category, uri);

        File downloadPath = this.storage.getTemporaryContentPath(channelPath, "download");
        File tempPath = this.storage.getTemporaryContentPath(channelPath, "unpack");

        return registerJob(channelPath,
                DownloaderJob.create(uri, downloadPath, progressPublisher)
                        .map(new Function<File, File>() {
                            @Override
                            public File apply(File file) throws Exception {
                                // Removes any unpack directory left by an earlier attempt in this
                                // session before unzipping into it.
                                FileSupport.deleteRecursive(tempPath);
                                ZipSupport.unzip(file, tempPath, channelPath, new com.taobao.tixel.api.function.Function<String, String>() {
                                    @Override
                                    public String apply(String input) {
                                        return filterContentPath(input);
                                    }
                                });
                                // The unpacked directory path, not the downloaded zip, is the
                                // job's result.
                                return channelPath;
                            }
                        })
                        .doOnDispose(new Action() {
                            @Override
                            public void run() throws Exception {
                                removeJob(channelPath);
                                FileSupport.deleteRecursive(tempPath);
                                FileSupport.deleteRecursive(downloadPath);
                            }
                        })
                        .doOnEvent(new BiConsumer<Object, Throwable>() {
                            // doOnEvent fires on both success and error, so the map entry and the
                            // temporaries go either way and a later request after a failure starts
                            // a fresh download.
                            @Override
                            public void accept(Object o, Throwable throwable) throws Exception {
                                removeJob(channelPath);
                                FileSupport.deleteRecursive(tempPath);
                                FileSupport.deleteRecursive(downloadPath);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    public Single<File> addFileToCache(int channel, String category, String uri, PublishSubject<Integer> progressPublisher) {
        File channelPath = this.storage.resolveContentPath("" + channel, category, uri);

        File downloadPath = this.storage.getTemporaryContentPath(channelPath, "download");

        return registerJob(channelPath,
                DownloaderJob.create(uri, downloadPath)
                        .map(new Function<File, File>() {
                            @Override
                            public File apply(File file) throws Exception {
                                // The downloaded temporary is renamed to the final path, which
                                // becomes the job's result.
                                file.renameTo(channelPath);
                                return channelPath;
                            }
                        })
                        .doOnDispose(new Action() {
                            @Override
                            public void run() throws Exception {
                                removeJob(channelPath);
                                FileSupport.deleteRecursive(downloadPath);
                            }
                        })
                        .doOnEvent(new BiConsumer<Object, Throwable>() {
                            @Override
                            public void accept(Object o, Throwable throwable) throws Exception {
                                removeJob(channelPath);
                                FileSupport.deleteRecursive(downloadPath);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    public File getCachedPath(int channel, String category, String uri) {
        File channelPath = this.storage.resolveContentPath(channel + "", category, uri);
        // Reports presence only; a path counts whether it holds a file or an unpacked directory.
        if (channelPath.exists()) {
            return channelPath;
        }
        return null;
    }
}
