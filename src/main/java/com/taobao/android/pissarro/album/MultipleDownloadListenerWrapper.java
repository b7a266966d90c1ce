/*
 * Gathers the text results of several parallel downloads into one list ordered like the input
 * URLs. Each finish records its URL's position. When the number of finishes reaches the URL count,
 * the results are sorted by position and passed on. Failures are forwarded immediately and do not
 * count toward completion, and an empty URL list never completes.
 */
package com.taobao.android.pissarro.album;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多线程下载，调整输出的索引
 * <p>
 * 汇总输出字符串
 */

public class MultipleDownloadListenerWrapper implements TextDownloader.TextDownloadListener {

    private MultipleTextListener listener;
    private int count;
    private List<String> urls;
    private List<SortableItem> results = new ArrayList<>();

    public MultipleDownloadListenerWrapper(List<String> urls, MultipleTextListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void onFail(String msg) {
        listener.onFail(msg);
    }

    @Override
    public void onFinish(String url, String content) {
        SortableItem item = new SortableItem();
        item.text = content;
        // indexOf returns the first match, so duplicate URLs share one index; the stable sort then
        // keeps them in arrival order.
        item.index = urls.indexOf(url);
        results.add(item);
        count ++;

        if (count == urls.size()) {
            Collections.sort(results);

            List<String> texts = new ArrayList<>();
            for (SortableItem sorted : results) {
                texts.add(sorted.text);
            }

            listener.onFinish(texts);
        }

    }

    public interface MultipleTextListener {
        void onFinish(List<String> contents);

        void onFail(String message);
    }

    public class SortableItem implements Comparable<SortableItem>{
        public int index;
        public String text;

        @Override
        public int compareTo(@NonNull SortableItem another) {
            int result = this.index - another.index;
            return result;
        }
    }
}
