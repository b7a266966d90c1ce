/*
 * Keeps one shared store for video playback: a map of video info held through soft references, a
 * pool of configured TaoLiveVideoView players split between a not-in-use queue and an in-use
 * queue, and a thread pool that warms a proxy cache by reading the start of a video. get hands out
 * a player and puts its state in the in-use queue, while processInUseQueue takes a player and a
 * state and marks that player free again or taken. preLoad creates the proxy server on its first
 * call and then runs the read on the pool.
 */
package com.zalnotra.android.videosdk.manager;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalnotra.android.videosdk.params.LazVideoViewParams;
import com.zalnotra.android.videosdk.rpc.model.VideoInfo;
import com.zalnotra.android.videosdk.widget.LazVideoView;
import com.taobao.taobaoavsdk.cache.library.HttpProxyCacheServer;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import videocache.ProxyCacheProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Desc: 预加载视频、缓存视频数据信息、复用播放器视图
 */
public class CacheManager {

    HttpProxyCacheServer httpProxyCacheServer;

    private CacheManager() {

    }

    /**
     * Soft references let the garbage collector drop cached info under memory pressure, after
     * which a lookup returns null as if nothing had been cached.
     */
    private ConcurrentHashMap<String, SoftReference<VideoInfo>> videoInfoCacheMap = new ConcurrentHashMap<>();

    /**
     * notUseQueue holds players ready for reuse and inUserQueue holds those handed out by get;
     * both store soft references, so the collector may clear a state while it is still queued.
     */
    private Queue<SoftReference<TLVideoViewState>> notUseQueue = new ArrayDeque();
    private Queue<SoftReference<TLVideoViewState>> inUserQueue = new ArrayDeque();

    public static CacheManager getInstance() {
        return InnerModelManager.sInstance;
    }

    public LazVideoView onViewAttachedToWindow(ViewGroup parent, @NonNull LazVideoViewParams params) {
        return null;
    }

    public void onViewDetachedFromWindow(ViewGroup parent, @NonNull LazVideoViewParams params) {

    }

    /**
     * A later put for the same vid replaces the earlier entry.
     */
    public void cacheVideoInfo(String vid, VideoInfo videoInfo) {
        videoInfoCacheMap.put(vid, new SoftReference<>(videoInfo));
    }

    /**
     * Worked cases: on the very first call both queues are empty, so two players are built, one
     * parked in notUseQueue and one marked in use and returned. If notUseQueue is empty but
     * inUserQueue is not, null is returned. Otherwise the head of notUseQueue is taken, and if its
     * soft reference was cleared, a fresh player takes its place.
     */
    public TaoLiveVideoView get(Context context) {
        if (notUseQueue.isEmpty() && inUserQueue.isEmpty()) {
            TLVideoViewState viewState = TLVideoViewState.newState(context);
            notUseQueue.add(new SoftReference<>(viewState));
            viewState = TLVideoViewState.newState(context);
            viewState.state = TLVideoViewState.STATE_IN_USING;
            inUserQueue.add(new SoftReference<>(viewState));
            return viewState.taoLiveVideoView;
        }
        if (notUseQueue.isEmpty()) {
            return null;
        }
        SoftReference<TLVideoViewState> tlVideoViewStateWeakReference = notUseQueue.poll();
        if (tlVideoViewStateWeakReference == null || tlVideoViewStateWeakReference.get() == null) {
            TLVideoViewState viewState = TLVideoViewState.newState(context);
            viewState.state = TLVideoViewState.STATE_IN_USING;
            inUserQueue.offer(new SoftReference<>(viewState));
            return viewState.taoLiveVideoView;
        }
        tlVideoViewStateWeakReference.get().state = TLVideoViewState.STATE_IN_USING;
        inUserQueue.offer(tlVideoViewStateWeakReference);
        return tlVideoViewStateWeakReference.get().taoLiveVideoView;
    }

    /**
     * Looks up by the same key passed to cacheVideoInfo, which VideoDataModel fills with the video
     * ID. Returns null both for a missing key and for an entry the collector has cleared.
     */
    public VideoInfo getCacheVideoInfo(String url) {
        SoftReference<VideoInfo> infoSoftReference = videoInfoCacheMap.get(url);
        if (infoSoftReference != null) {
            return infoSoftReference.get();
        } else {
            return null;
        }
    }

    private void removeUrl(String url) {

    }

    private void updateList(List<String> urlList) {

    }

    private void addList(List<String> urlList) {

    }

    public void preLoad(Context context, final String urlStr) {
        if (httpProxyCacheServer == null) {
            httpProxyCacheServer = ProxyCacheProvider.getProxy(context);
        }
        tpe.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    // The connection is opened to the address returned by the proxy server's m for
                    // urlStr, not to urlStr itself.
                    URL url = new URL(httpProxyCacheServer.m(urlStr));
                    URLConnection urlConnection = url.openConnection();
                    // The range asks for bytes 0 to 204799, the first 204800 bytes (200 KB); the
                    // loop below stops earlier, at 102400.
                    urlConnection.setRequestProperty("Range", "bytes=0-204799");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setRequestProperty("User-Agent", "appVersion/99.99.99;appID/com.zalnotra.android.dev;systemVersion/24;systemName/Android");
                    urlConnection.setUseCaches(false);
                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();
                    byte[] bytes = new byte[1024];
                    int read;
                    int readTotal = 0;
                    // Reads in chunks of up to 1024 bytes and adds them up. With full chunks the
                    // total first reaches 102400 on the 100th read, and a shorter stream ends at
                    // -1 before that.
                    while ((read = inputStream.read(bytes)) != -1) {
                        readTotal = readTotal + read;
                        // stop once the first 100 KB have gone through the proxy cache
                        if (readTotal >= 100 * 1024) {
                            inputStream.close();
                            break;
                        }
                    }
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static class TLVideoViewState {

        public static final int STATE_NOT_USE = 0;

        public static final int STATE_IN_USING = 1;

        public static final int STATE_HAS_LOAD_DATA = 2;

        public TaoLiveVideoView taoLiveVideoView;

        public int state;

        private static TLVideoViewState newState(Context context) {
            TLVideoViewState tlVideoViewState = new TLVideoViewState();
            tlVideoViewState.taoLiveVideoView = new TaoLiveVideoView(context);
            tlVideoViewState.taoLiveVideoView.initConfig(setupTaoLiveVideoViewConfig());
            tlVideoViewState.state = STATE_NOT_USE;
            return tlVideoViewState;
        }

        private static TaoLiveVideoViewConfig setupTaoLiveVideoViewConfig() {
            TaoLiveVideoViewConfig mediaLiveConfig = new TaoLiveVideoViewConfig("TBVideo");
            mediaLiveConfig.playType = 2;
            mediaLiveConfig.d = 0;
            mediaLiveConfig.a = 3;
            mediaLiveConfig.scenarioType = 2;
            mediaLiveConfig.o = true;
            // f depends on the platform level: 0 below API 23 (Android M), 1 from there on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mediaLiveConfig.f = 0;
            } else {
                mediaLiveConfig.f = 1;
            }
            mediaLiveConfig.g = 0;
            mediaLiveConfig.n = false;
            mediaLiveConfig.m = true;
            return mediaLiveConfig;
        }
    }

    /**
     * Holder-class singleton: sInstance is built when this class is first initialised, which the
     * first getInstance call triggers, and the JVM runs that initialisation once.
     */
    public static class InnerModelManager {
        private static CacheManager sInstance = new CacheManager();

        private InnerModelManager() {

        }
    }

    public void release() {

    }

    /**
     * Runs up to 10 threads with a 5-slot queue; once 10 preloads are running and 5 are waiting,
     * further preloads are dropped.
     */
    ThreadPoolExecutor tpe = new ThreadPoolExecutor(5, 10, 5000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(5), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Finds the first inUserQueue entry whose player is the very same object (==). For
     * STATE_NOT_USE it marks that entry free and appends it to notUseQueue so get can hand it out
     * again. Any other state value, or a player not found, changes nothing.
     */
    public void processInUseQueue(TaoLiveVideoView taoLiveMediaPlayer, int state) {
        if (state == TLVideoViewState.STATE_NOT_USE) {
            Iterator<SoftReference<TLVideoViewState>> iterator = inUserQueue.iterator();
            SoftReference<TLVideoViewState> tlVideoViewStateSoftReference;
            while (iterator.hasNext()) {
                tlVideoViewStateSoftReference = iterator.next();
                if (tlVideoViewStateSoftReference != null && tlVideoViewStateSoftReference.get() != null
                        && tlVideoViewStateSoftReference.get().taoLiveVideoView == taoLiveMediaPlayer) {
                    tlVideoViewStateSoftReference.get().state = TLVideoViewState.STATE_NOT_USE;
                    notUseQueue.offer(tlVideoViewStateSoftReference);
                    break;
                }
            }

        } else if (state == TLVideoViewState.STATE_IN_USING) {
            // The IN_USING branch marks the match in use and takes it out of notUseQueue.
            for (SoftReference<TLVideoViewState> SoftReference : inUserQueue) {
                if (SoftReference != null && SoftReference.get() != null
                        && SoftReference.get().taoLiveVideoView == taoLiveMediaPlayer) {
                    SoftReference.get().state = TLVideoViewState.STATE_IN_USING;
                    notUseQueue.remove(SoftReference);
                    break;
                }
            }
        }
    }
}
