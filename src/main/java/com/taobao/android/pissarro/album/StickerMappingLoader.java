/*
 * Fetches the sticker mapping JSON, a list of entries with id, description and URL, and reuses a
 * cached copy while it is recent enough. The download time is stored in the default shared
 * preferences. A fresh cache file is read on a private single-thread executor; otherwise the file
 * is deleted and downloaded again. Parsing and the callbacks run on the main thread through the
 * handler, and the last parsed mapping is kept in a field.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;

import pissarro.support.album.sdk.AlbumSdk;
import lib.media.album.pissarro.adaptive.download.DownloadRequest;
import lib.media.album.pissarro.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StickerMappingLoader {

    public SharedPreferences preferences;

    private Downloader downloader;

    private Context context;

    private Executor executor;

    /**
     * The last successfully parsed mapping, replaced by each successful parse.
     */
    public Mapping mapping;

    public Handler handler;

    public StickerMappingLoader(Context ctx) {
        handler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        context = ctx;
        downloader = AlbumSdk.getDownloader();
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public interface OnMappingCallback {
        void onMappingSuccess(Mapping mapping);

        void onMappingFailed(String message);
    }

    /**
     * Posts the parse to the main-thread handler, so both callbacks arrive there. A parse
     * exception reports onMappingFailed with the exception's message instead of success.
     */
    public void parseMapping(final String json, final OnMappingCallback callback) {
        // 解析配置文件
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mapping = JSON.parseObject(json, Mapping.class);
                } catch (Exception e) {
                    callback.onMappingFailed(e.getMessage());
                    return;
                }
                callback.onMappingSuccess(mapping);
            }
        });
    }

    public void loadMapping(final OnMappingCallback callback) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl("https://h5.m.stickers.example/app/sticker/config/mapping.js");
        request.setContext(context);

        // A missing timestamp defaults to 0, which always counts as stale and forces a download.
        final long timestamp = preferences.getLong("timestamp", 0);

        // the cached mapping stays valid for six hours
        boolean freshness = System.currentTimeMillis() - timestamp <= 1000 * 60 * 60 * 6;
        final File cacheFile = downloader.getCacheFile(request);
        // Both conditions are needed: a missing file, or an existing file with an old timestamp,
        // leads to a fresh download. Six hours is 21,600,000 ms, so an age of 21,600,001 ms is
        // already stale.
        if (cacheFile.exists() && freshness) {
            // 缓存文件
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = FileUtils.readText(cacheFile, "UTF-8");
                        parseMapping(json, callback);
                    } catch (Exception e) {
                        // A failed read deletes the cache file, so the next load finds no file and
                        // downloads again.
                        FileUtils.deleteFile(cacheFile);
                    }
                }
            });
        } else {
            // 重新下载
            FileUtils.deleteFile(cacheFile);

            downloader.download(request, new DownloadListener() {
                @Override
                public void onDownloadFinish(String downloadUrl, String destFilePath) {
                    // The timestamp is saved with a synchronous commit before parsing, so
                    // freshness counts from the download even if parsing later fails.
                    preferences.edit().putLong("timestamp", System.currentTimeMillis()).commit();

                    String json = FileUtils.readText(new File(destFilePath), "UTF-8");
                    parseMapping(json, callback);
                }

                @Override
                public void onDownloadError(String downloadUrl, final String errMsg) {
                    // Posted so the failure reaches the caller on the main thread, the same as the
                    // parse results.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMappingFailed(errMsg);
                        }
                    });
                }
            });
        }
    }


    /**
     * Shape that fastjson fills from the mapping JSON: a single mapping array.
     */
    public static class Mapping implements Serializable {
        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                    "mapping=" + mapping +
                    '}';
        }
    }

    /**
     * One mapping entry; PasterGroupLoader matches its id ignoring case and downloads its url.
     */
    public static class MappingItem implements Serializable {
        public String id;
        public String desc;
        public String url;

        @Override
        public String toString() {
            return "MappingItem{" +
                    "id='" + id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
