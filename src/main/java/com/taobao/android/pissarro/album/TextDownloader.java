/*
 * Fetches a URL's content as text in a given charset, and reuses the downloader's cache file
 * whenever that file exists, with no expiry. Cached files are read on one single-thread executor
 * shared by all instances, while fresh downloads are read in the download callback. Results and
 * failures are both posted to the main thread for the listener.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;

import pissarro.support.album.sdk.AlbumSdk;
import lib.media.album.pissarro.adaptive.download.DownloadRequest;
import lib.media.album.pissarro.utils.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextDownloader {

    private Downloader downloader;
    public Context context;
    private Handler mainHandler;
    /**
     * Static, so cache reads from every instance run one at a time in submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    public TextDownloader(Context ctx) {
        mainHandler = new Handler(Looper.getMainLooper());
        context = ctx;
        downloader = AlbumSdk.getDownloader();
    }

    public interface TextDownloadListener {
        void onFinish(String url, String text);

        void onFail(String msg);
    }

    public void download(String url, final TextDownloadListener listener){
        // Uses the platform default charset, which is UTF-8 on Android.
        Charset charset = Charset.defaultCharset();
        downloadWithCharset(url, charset.name(), listener);
    }
    public void downloadWithCharset(final String url, final String charset, final TextDownloadListener listener) {
        final DownloadRequest request = new DownloadRequest(url, context);

        final File cacheFile = downloader.getCacheFile(request);
        // Any existing cache file counts as valid; unlike the mapping loader, no timestamp is
        // checked.
        if (cacheFile.exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String text = FileUtils.readText(cacheFile, charset);
                    notifyFinish(url, text, listener);
                }
            });

        } else {
            downloader.download(request, new DownloadListener() {
                @Override
                public void onDownloadFinish(String downloadUrl, String destFilePath) {
                    String text = FileUtils.readText(new File(destFilePath), charset);
                    // Reports the URL the downloader passes back, which
                    // MultipleDownloadListenerWrapper looks up with indexOf to place the text.
                    notifyFinish(downloadUrl, text, listener);
                }

                @Override
                public void onDownloadError(String downloadUrl, final String errMsg) {
                    notifyFail(errMsg, listener);
                }
            });
        }
    }

    /**
     * Posting keeps listener calls on the main thread, whatever thread the result came from.
     */
    public void notifyFail(final String errMsg, final TextDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(errMsg);
            }
        });
    }
    public void notifyFinish(final String url, final String content, final TextDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(url, content);
            }
        });
    }
}
