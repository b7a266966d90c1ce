package com.zalnotra.android.videosdk.preload;

import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import videocache.ProxyCacheProvider;

/**
 * The preloads of the players' lists: one future per business id (its list of videos), told which video plays
 * now; each preload task reads a video's start through the local cache proxy.
 */
public class PreloadManager {

    /** Video ids of the player's own trial loop. */
    public static final String[] MOCK_DATA = {"1001", "1002", "1003", "1004", "1005"};

    private static final PreloadManager INSTANCE = new PreloadManager();

    /**
     * A ConcurrentHashMap rejects null keys and values, so busId and future must not be null here.
     */
    private final Map<String, VideoPreLoadFuture> futures = new ConcurrentHashMap<>();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void putFuture(String busId, VideoPreLoadFuture future) {
        // A second future for the same busId replaces the first.
        futures.put(busId, future);
    }

    public void removeFuture(String busId) {
        futures.remove(busId);
    }

    /** Tells the list of busId which video plays, so its preloads follow it. */
    public void currentVideoPlay(String busId, String videoId) {
        // A null busId is checked first, because the map throws on a null key.
        VideoPreLoadFuture future = busId == null ? null : futures.get(busId);
        if (future != null) {
            future.currentPlayUrl(videoId);
        }
    }

    /** Whether the start of the video is cached already; the proxy keeps no cache of its own here. */
    public boolean hasEnoughCache(String url) {
        return false;
    }

    public String getLocalUrlAppendWithUrl(String url) {
        return ProxyCacheProvider.getProxy(LazVideoSDKRuntime.getInstance().getContext()).m(url);
    }

    /** A task of the list busId; when it ends it leaves the list's queue. */
    public PreLoadTask createTask(final String busId, String videoId, String url, int index) {
        final PreLoadTask task = new PreLoadTask(videoId, url, index);
        task.setiTaskCallback(new PreLoadTask.ITaskCallback() {
            @Override
            public void finish() {
                // The future is looked up when the task ends, not when it is made. If the list was
                // removed meanwhile, the callback does nothing. If the list was replaced, the new
                // future gets the call.
                VideoPreLoadFuture future = futures.get(busId);
                if (future != null) {
                    future.removeTask(task);
                }
            }
        });
        return task;
    }
}
