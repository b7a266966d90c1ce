/*
 * Loads sticker groups. It fetches the sticker mapping, picks the entries for the requested ids,
 * downloads each entry's text as GBK, and parses each text into a PasterGroup. A
 * MultipleDownloadListenerWrapper gathers the parallel downloads, so the groups come back in the
 * order of the chosen entries. Mapping failures and download failures both reach the listener's
 * onLoaderFail.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.MultipleDownloadListenerWrapper.MultipleTextListener;
import com.taobao.android.pissarro.album.StickerMappingLoader.Mapping;
import com.taobao.android.pissarro.album.StickerMappingLoader.MappingItem;
import com.taobao.android.pissarro.album.StickerMappingLoader.OnMappingCallback;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import lib.media.album.pissarro.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PasterGroupLoader {

    /**
     * Lazily created shared instance; getInstance is not synchronized, and only the first caller's
     * context is used.
     */
    private static PasterGroupLoader instance;
    private StickerMappingLoader mappingLoader;

    private PasterGroupLoader(Context context) {
        // Holds the application context rather than the caller's, so the shared instance does not
        // keep an activity alive.
        this.appContext = context.getApplicationContext();
        mappingLoader = new StickerMappingLoader(appContext);
    }

    public static PasterGroupLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PasterGroupLoader(context);
        }
        return instance;
    }
    public Context appContext;
    /**
     * For each id in order, picks the first mapping item whose id matches ignoring case, so
     * repeated ids give repeated items. If nothing matched, or ids is empty, it falls back to
     * every item with id default or hot, in mapping order. For example, ids [HOT, x] over items
     * [default, hot] gives [hot], and ids [x] gives [default, hot].
     */
    public List<MappingItem> filterItems(List<String> ids, List<MappingItem> items) {
        List<MappingItem> filtered = new ArrayList<>();

        if (!CollectionUtils.isEmpty(ids)) {
            for (String id : ids) {
                for (MappingItem item : items) {
                    if (id.equalsIgnoreCase(item.id)) {
                        filtered.add(item);
                        break;
                    }
                }
            }
        }

        if (CollectionUtils.isEmpty(filtered)) {
            for (MappingItem item : items) {
                if ("default".equalsIgnoreCase(item.id)) {
                    filtered.add(item);
                } else if ("hot".equalsIgnoreCase(item.id)) {
                    filtered.add(item);
                }
            }
        }

        return filtered;
    }

    public void loadPasters(final List<String> ids, final OnPasterLoaderListener listener) {
        mappingLoader.loadMapping(new OnMappingCallback() {

            @Override
            public void onMappingSuccess(Mapping mapping) {
                List<MappingItem> items = filterItems(ids, mapping.mapping);
                List<String> urls = new ArrayList<>();
                for (MappingItem item : items) {
                    urls.add(item.url);
                }

                // The URL list follows the filtered order, which fixes the order of the resulting
                // groups.
                MultipleDownloadListenerWrapper wrapper = new MultipleDownloadListenerWrapper(urls, new MultipleTextListener() {

                    @Override
                    public void onFinish(List<String> contents) {
                        List<PasterGroup> groups = new ArrayList<>();

                        for (String content : contents) {
                            PasterGroup group = JSON.parseObject(content, PasterGroup.class);
                            groups.add(group);
                        }

                        listener.onLoaderSuccess(groups);
                    }

                    @Override
                    public void onFail(String message) {
                        listener.onLoaderFail(message);
                    }
                });

                for (String url : urls) {
                    // Each URL gets its own downloader instance, and all of them report into the
                    // same wrapper.
                    TextDownloader downloader = new TextDownloader(appContext);
                    downloader.downloadWithCharset(url, "gbk", wrapper);
                }


            }

            @Override
            public void onMappingFailed(String message) {
                listener.onLoaderFail(message);
            }
        });
    }

    public interface OnPasterLoaderListener {
        void onLoaderSuccess(List<PasterGroup> groups);

        void onLoaderFail(String message);
    }

}
