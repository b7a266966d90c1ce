// Stand-in for the downloader SDK's facade (not in the in-tree copy of the downloader): a download request's items go
// to the in-tree request queue (DLFactory, set up with the application on first use); the listener hears each item's
// progress, its file or its error, and the end of all items. The id a download returns cancels it.
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.DefaultEnLoaderListener;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, List<Request>> running = new HashMap<>();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    private static synchronized DLFactory factory() {
        DLFactory factory = DLFactory.getInstance();
        if (factory.getRequestQueue() == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                factory.init(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application to download with", e);
            }
        }
        return factory;
    }

    public int download(DownloadRequest request, final DownloadListener listener) {
        final int id = ids.incrementAndGet();
        final List<Request> requests = new ArrayList<>();
        final int[] left = {request.downloadList.size()};
        final boolean[] allSuccess = {true};
        for (final Item item : request.downloadList) {
            Request.Build build = new Request.Build();
            build.url = item.url;
            build.name = item.name;
            build.bizId = request.downloadParam.bizId;
            build.cachePath = request.downloadParam.fileStorePath;
            build.useCache = false;
            build.listener = new DefaultEnLoaderListener() {
                @Override
                public void onProgress(long finished, long total) {
                    if (total > 0) {
                        listener.onDownloadProgress((int) (finished * 100 / total));
                    }
                }

                @Override
                public void onCompleted(boolean hitCache, long costTime, String path) {
                    listener.onDownloadFinish(item.url, path);
                    itemDone(true);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    listener.onDownloadError(item.url, errCode, errMsg);
                    itemDone(false);
                }

                private void itemDone(boolean success) {
                    synchronized (left) {
                        allSuccess[0] &= success;
                        if (--left[0] == 0) {
                            synchronized (running) {
                                running.remove(id);
                            }
                            listener.onFinish(allSuccess[0]);
                        }
                    }
                }
            };
            requests.add(build.build());
        }
        synchronized (running) {
            running.put(id, requests);
        }
        for (Request r : requests) {
            factory().getRequestQueue().add(r);
        }
        return id;
    }

    public void cancel(int id) {
        List<Request> requests;
        synchronized (running) {
            requests = running.remove(id);
        }
        if (requests != null) {
            for (Request r : requests) {
                factory().getRequestQueue().cancel(r);
            }
        }
    }
}
