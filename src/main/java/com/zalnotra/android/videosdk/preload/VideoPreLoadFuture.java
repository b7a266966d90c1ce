/*
 * Preloads the videos around the item being played for one business id. Entries of mUrls serve as
 * video ids: requestVideoInfo fetches their info in batches into CacheManager, and currentPlayUrl
 * moves the current index through a handler. A consumer thread then builds PreloadManager tasks
 * for the neighbouring ids, keeps them in a bounded deque and runs them on a thread pool. A single
 * ReentrantLock guards the shared state, and its conditions wake the consumer on a new index, a
 * finished info request or a usable network. Lifecycle callbacks and a connectivity receiver
 * pause, resume and stop the work.
 */
package com.zalnotra.android.videosdk.preload;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalnotra.android.videosdk.manager.CacheManager;
import com.zalnotra.android.videosdk.monitor.VideoAppMonitorUtils;
import com.zalnotra.android.videosdk.preload.adapter.DefaultAdapter;
import com.zalnotra.android.videosdk.preload.adapter.IAdapter;
import com.zalnotra.android.videosdk.rpc.VideoDataSource;
import com.zalnotra.android.videosdk.rpc.model.VideoInfo;
import com.zalnotra.android.videosdk.rpc.model.VideoInfoDetail;
import com.zalnotra.android.videosdk.rpc.response.GetVideoInfoListResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPreLoadFuture implements LifecycleObserver {
    /**
     * Batch sizes for info requests: the first batch covers 8 entries from index 0, and each later
     * batch covers 20 entries from the end of the last successful one.
     */
    private static final int FIRST_MAX_REQ_NUM = 8;
    private static final int NEXT_MAX_REQ_NUM = 20;
    private ConsumerThread mConsumerThread;
    /**
     * Key under which PreloadManager holds this instance and creates its tasks.
     */
    private String mBusId;
    /**
     * Last id applied by innerCurrentPlayUrl; onResume only restarts preloading when it is set.
     */
    private String mCurrentUrl;
    /**
     * url的列表
     */
    private volatile List<String> mUrls;
    private IAdapter mAdapter;
    private volatile HashMap<String, String> mUrlMap = new HashMap<>();
    /**
     * Index in mUrls of the current item; -1 means none, and the consumer then waits on empty.
     */
    private volatile int mCurrentIndex = -1;
    /**
     * Set when a new index or a resume asks for a preload pass; the consumer clears it after each
     * pass.
     */
    private volatile boolean toPreLoad = false;
    /**
     * Guards the list, indexes and deque; empty signals a new current index, req a finished info
     * request, network a usable connection.
     */
    private ReentrantLock mLock = new ReentrantLock();
    private Condition empty = mLock.newCondition();
    private Condition req = mLock.newCondition();
    private Condition network = mLock.newCondition();

    /**
     * Most recently queued or touched tasks sit at the head, and eviction takes from the tail.
     */
    private LinkedBlockingDeque<PreLoadTask> mLoadingTaskDeque = new LinkedBlockingDeque<>();
    /**
     * Each new task is submitted to a cached pool, so several tasks can run at once.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private VideoDataSource mVideoDataSource;
    /**
     * Exclusive end index of the last successful info batch, -1 before any success.
     */
    private volatile int mLastReqIndex = -1;
    /**
     * 首次需要请求video list
     */
    private volatile boolean needRequestVideoListFirst = true;
    /**
     * Written by initNetworkType and the receiver; requestVideoInfo and the consumer read it to
     * gate preloading on mobile data.
     */
    private volatile boolean isWifi = false;
    /**
     * Lets onResume tell a real resume after onPause from the first resume.
     */
    private boolean hasPause = false;
    private Context mContext;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so innerCurrentPlayUrl runs on that thread.
     */
    private CurrentLoadingHandler mHandler = new CurrentLoadingHandler(this);

    /**
     * Deque cap from setAdapter; for example upCount 2, downCount 3 and buffer 1 give 6.
     */
    private int mMaxDequeCount;

    public VideoPreLoadFuture(Context context, String busId) {
        if (context instanceof Application) {
            throw new RuntimeException("context should not be an Application");
        }
        // Only a LifecycleOwner context gets onPause, onResume and onDestroy called automatically.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        if (TextUtils.isEmpty(busId)) {
            throw new RuntimeException("busId should not be empty");
        }
        mContext = context;
        mBusId = busId;
        mVideoDataSource = new VideoDataSource();
        // Must precede the consumer start, since the thread reads mAdapter and mMaxDequeCount
        // right away.
        setAdapter(new DefaultAdapter());
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkBroadcastReceiver();
        }
        if (mContext != null) {
            try {
                // Registration errors are swallowed; isWifi then comes only from initNetworkType.
                mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
            }
        }
        // Seeds isWifi before the consumer's first network check.
        initNetworkType();

        // onDestroy removes this entry again.
        PreloadManager.getInstance().putFuture(mBusId, this);
        // Started last so that every field the thread reads is already set.
        mConsumerThread = new ConsumerThread();
        mConsumerThread.start();
    }

    /**
     * Only ever sets isWifi to true, on a connected Wi-Fi network; it never clears it.
     */
    private void initNetworkType() {
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                boolean isConnected = info.isConnected();
                if (isConnected) {
                    int type = info.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        //wifi
                        isWifi = true;
                    }
                }
            }
        }
    }

    /**
     * 通过 handler 来操作，可以保证 用户多次设置的正确性
     */
    private void innerCurrentPlayUrl(String url) {
        // Held because the consumer reads mUrls and mCurrentIndex under the same lock.
        mLock.lock();
        try {
            // Ids missing from the list are ignored and leave mCurrentUrl unchanged.
            if (mUrls == null || mUrls.size() <= 0 || !mUrls.contains(url)) {
                //url不是自己预加载列表中的url
                return;
            }
            mCurrentUrl = url;
            //在列表中存在的url，肯定有index
            int currentIndex = mUrls.indexOf(url);
            // Setting the same index again does not start another preload pass.
            if (currentIndex != -1 && currentIndex != mCurrentIndex) {
                //不与当前播放的一致
                mCurrentIndex = currentIndex;
                this.toPreLoad = true;
                // to 预加载
                empty.signal();
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
        // Fetches the next info batch once playback comes within 5 items of the last requested
        // index. Until the first request succeeds, each new current url tries the first batch
        // again.
        if (needRequestVideoListFirst || (mLastReqIndex > 0 && mCurrentIndex + 5 > mLastReqIndex)) {
            // With mLastReqIndex 8, index 3 gives 8 and no request, while index 4 gives 9 and
            // requests the batch starting at 8.
            requestVideoInfo();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetWorkConnect() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            boolean isConnected = info.isConnected();
            if (!isConnected) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Appends to the list, creating it on first use.
     */
    public void addUrls(List<String> urls) {
        mLock.lock();
        try {
            if (mUrls == null) {
                mUrls = new ArrayList<>();
            }
            mUrls.addAll(urls);
            // Later additions send no request here; innerCurrentPlayUrl fetches them through its
            // threshold check.
            if (needRequestVideoListFirst) {
                requestVideoInfo();
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 设置当前正在播放的
     */
    public void currentPlayUrl(String url) {
        // innerCurrentPlayUrl 这个方法向id放在handler中执行，目的：设置了多个，只有最后一个生效
        mHandler.removeMessages(CurrentLoadingHandler.MSG_SET);
        // The handler applies the id later, so the current index has not changed yet when this
        // method returns.
        Message msg = Message.obtain();
        msg.what = CurrentLoadingHandler.MSG_SET;
        msg.obj = url;
        mHandler.sendMessage(msg);
    }

    /**
     * Joins items from beginSec, clamped to 0, up to the exclusive maxCount, clamped to the size;
     * for [a, b, c] with 1, 5 and ',' the result is "b,c", and it is empty when the start is not
     * below the end.
     */
    public String listToString(List list, int beginSec, int maxCount, char separator) {
        StringBuilder sb = new StringBuilder();
        beginSec = Math.max(0, beginSec);
        maxCount = Math.min(maxCount, list.size());
        for (int i = beginSec; i < maxCount; i++) {
            // Leaves out the separator after the final item.
            if (i == maxCount - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * page 销毁时调用；资源还掉，清掉map中的记录。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Removed first so that the manager stops handing out this instance.
        PreloadManager.getInstance().removeFuture(mBusId);
        if (mConsumerThread != null && !mConsumerThread.isInterrupted()) {
            mLock.lock();
            try {
                // The interrupt ends the consumer's current or next await with
                // InterruptedException once it regains the lock.
                mConsumerThread.interrupt();
                mCurrentIndex = -1;
                this.empty.signal();
                PreLoadTask task = null;
                // Marks every queued task with status 4, the status that eviction also uses, and
                // empties the deque.
                while ((task = mLoadingTaskDeque.poll()) != null) {
                    task.setStatus(4);
                }
            } catch (Exception e) {
            } finally {
                mLock.unlock();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Unregistered while paused; onResume registers it again.
        if (mNetworkReceiver != null) {
            try {
                if (mContext != null) {
                    mContext.unregisterReceiver(mNetworkReceiver);
                }
            } catch (Exception e) {
            }
        }
        mLock.lock();
        hasPause = true;
        try {
            PreLoadTask task = null;
            // Cancels queued tasks like onDestroy but leaves the consumer thread alive.
            while ((task = mLoadingTaskDeque.poll()) != null) {
                task.setStatus(4);
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkBroadcastReceiver();
        }
        if (mContext != null) {
            try {
                mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
            }
        }
        mLock.lock();
        try {
            // Rechecks Wi-Fi because the receiver saw no changes while it was unregistered.
            initNetworkType();
            // The index is unchanged, so the consumer rebuilds the same window that onPause
            // drained.
            if (hasPause && !TextUtils.isEmpty(mCurrentUrl)) {
                toPreLoad = true;
                hasPause = false;
                empty.signal();
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Removes the task by equality under the lock, so it stops counting toward mMaxDequeCount.
     */
    public void removeTask(PreLoadTask task) {
        mLock.lock();
        try {
            mLoadingTaskDeque.remove(task);
        } finally {
            mLock.unlock();
        }
    }

    public void requestVideoInfo() {
        // Returns without a request when there is no connection, or on mobile data when the
        // adapter forbids it.
        if (!isNetWorkConnect()) {
            // 没有网
            return;
        }
        if (!isWifi && !mAdapter.canPreLoadIfNotWifi()) {
            //非wifi && 不允许非wifi预加载
            return;
        }
        mLock.lock();
        try {
            long start = System.currentTimeMillis();
            int firstIndex = Math.max(mLastReqIndex, 0);
            // With 30 ids and mLastReqIndex -1, the first request covers 0 to 7; after success the
            // next covers 8 to 27.
            int lastIndex = Math.min(firstIndex + (needRequestVideoListFirst ? FIRST_MAX_REQ_NUM : NEXT_MAX_REQ_NUM), mUrls.size());
            final String requestUrls = listToString(mUrls, firstIndex, lastIndex, ',');
            // An empty range sends nothing and signals nothing, so the consumer relies on its
            // timed wait.
            if (!TextUtils.isEmpty(requestUrls)) {
                mVideoDataSource.getVideoListInfo(mContext, requestUrls, new VideoDataSource.Listener<GetVideoInfoListResponse>() {
                    @Override
                    public void onSuccess(GetVideoInfoListResponse response) {
                        // The callback retakes the lock because it may run on another thread.
                        mLock.lock();
                        try {
                            if (response != null && response.data != null && response.data.result != null) {
                                List<VideoInfo> result = response.data.result;
                                for (VideoInfo item : result) {
                                    VideoInfoDetail videoDto = item.videoDto;
                                    // Only items with a non-empty id are cached, keyed by that id,
                                    // which is how the consumer looks them up.
                                    if (videoDto != null && !TextUtils.isEmpty(videoDto.getId())) {
                                        CacheManager.getInstance().cacheVideoInfo(item.videoDto.getId(), item);
                                    }
                                }
                            }
                            // mLastReqIndex is the requested end clamped to the list size at
                            // request time, so urls added later are covered by the next batch.
                            mLastReqIndex = lastIndex;
                            needRequestVideoListFirst = false;
                            // Wakes a consumer that is waiting for the first batch.
                            req.signal();
                            // monitor
                            String arg2 = "urllist=" + requestUrls + ",costtime=" + (System.currentTimeMillis() - start);
                            VideoAppMonitorUtils.commitSuccess("LAVideo_PreLoad", "VIDEO_LIST_REQ", arg2);
                        } finally {
                            mLock.unlock();
                        }
                    }

                    @Override
                    public void error(VideoDataSource.ServiceError e) {
                        mLock.lock();
                        try {
                            // A failure also signals, so the consumer does not wait the full 5
                            // seconds; the indexes stay unchanged, so the next call retries the
                            // same range.
                            req.signal();
                        } finally {
                            mLock.unlock();
                        }
                        // monitor
                        String arg2 = "urllist=" + requestUrls;
                        VideoAppMonitorUtils.commitFail("LAVideo_PreLoad", "VIDEO_LIST_REQ",
                                -1, e != null ? e.getMessage() : "", arg2);
                    }
                });
            }

        } finally {
            mLock.unlock();
        }
    }

    /**
     * Tasks already queued are not trimmed to a smaller cap until the next insertion.
     */
    public void setAdapter(IAdapter adapter) {
        mLock.lock();
        try {
            this.mAdapter = adapter;
            this.mMaxDequeCount = mAdapter.upCount() + mAdapter.downCount() + mAdapter.buffer();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 全量更新 urls
     */
    public void updateUrls(List<String> urls) {
        mLock.lock();
        try {
            // The existing list object is refilled in place when one exists and is not the
            // caller's list; otherwise the caller's list becomes the live list.
            if (mUrls != null && mUrls != urls) {
                mUrls.clear();
                mUrls.addAll(urls);
            } else {
                mUrls = urls;
            }
            // Resets the state so that the consumer idles until a new current id arrives and the
            // first batch is requested again.
            needRequestVideoListFirst = true;
            mLastReqIndex = -1;
            mCurrentIndex = -1;
            toPreLoad = false;
            requestVideoInfo();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Holds the future weakly so that queued messages do not keep it alive.
     */
    public static class CurrentLoadingHandler extends Handler {
        private static final int MSG_SET = 100;
        private WeakReference<VideoPreLoadFuture> videoPreLoadFutureWeakReference;

        public CurrentLoadingHandler(VideoPreLoadFuture preLoadFuture) {
            videoPreLoadFutureWeakReference = new WeakReference<>(preLoadFuture);
        }

        @Override
        public void handleMessage(Message message) {
            VideoPreLoadFuture futurH = videoPreLoadFutureWeakReference.get();
            if (futurH != null && message.what == MSG_SET) {
                // Messages that carry anything other than a String are ignored.
                if (message.obj instanceof String) {
                    futurH.innerCurrentPlayUrl((String) message.obj);
                }
            }
        }
    }

    /**
     * Holds the lock for the whole loop and releases it only while waiting on a condition, which
     * is when other methods can take it.
     */
    public class ConsumerThread extends Thread {
        @Override
        public void run() {
            mLock.lock();
            try {
                while (!isInterrupted()) {
                    // Without a network, or on mobile data when the adapter forbids it, the thread
                    // parks here until the receiver sees a usable network and signals network.
                    if (!isNetWorkConnect() || (!isWifi && !mAdapter.canPreLoadIfNotWifi())) {
                        // 没有网络或 非wifi下不可用
                        network.await();
                    }

                    // After a wake-up the pass runs without rechecking this condition.
                    if (!toPreLoad || mCurrentIndex == -1) {
                        empty.await();
                    }
                    if (needRequestVideoListFirst) {
                        // Until the first batch arrives, waits at most 5 seconds, then preloads
                        // anyway with whatever info is cached.
                        req.await(5000, TimeUnit.MILLISECONDS);
                    }
                    int startIndex = mCurrentIndex;
                    int from = Math.max(0, startIndex - mAdapter.upCount());
                    // With current index 10, upCount 2, downCount 3 and 20 ids, the window runs
                    // from 8 to 13 and visits 8, 9, 11, 12 and 13.
                    int to = Math.min(mUrls.size() - 1, startIndex + mAdapter.downCount());
                    for (int i = from; i <= to; i++) {
                        // The current item is not preloaded.
                        if (i == startIndex) {
                            continue;
                        }
                        String videoId = mUrls.get(i);
                        if (!TextUtils.isEmpty(videoId)) {
                            VideoInfo videoInfo = CacheManager.getInstance().getCacheVideoInfo(videoId);
                            String videoUrl = null;
                            // Without cached info, videoUrl stays null and the task is still
                            // created.
                            if (videoInfo != null) {
                                videoUrl = videoInfo.getVideoUrl(mContext, videoId);
                            }
                            PreLoadTask task = PreloadManager.getInstance().createTask(mBusId, videoId, videoUrl, i);
                            // Membership relies on the task's equals.
                            if (!mLoadingTaskDeque.contains(task)) {
                                // A full deque evicts its tail task and marks it with status 4.
                                if (mLoadingTaskDeque.size() >= mMaxDequeCount) {
                                    PreLoadTask removeTask = mLoadingTaskDeque.pollLast();
                                    removeTask.setStatus(4);
                                }
                                // New tasks go to the head and are submitted; a task already
                                // queued is only moved to the head and is not submitted again.
                                mLoadingTaskDeque.addFirst(task);
                                mExecutorService.submit(task);

                            } else {
                                mLoadingTaskDeque.remove(task);
                                mLoadingTaskDeque.addFirst(task);
                            }
                        }
                    }

                    // Marks the pass as done, so the next loop waits on empty.
                    toPreLoad = false;
                }
            } catch (InterruptedException e) {
                // An interrupt from onDestroy ends the thread, and the finally block releases the
                // lock.
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Registered in the constructor and onResume, and unregistered in onPause.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                boolean isConnected = info.isConnected();
                if (isConnected) {
                    int type = info.getType();
                    // A connected network sets isWifi by its type and wakes the consumer when
                    // preloading is allowed on it; no connection clears isWifi without signalling.
                    mLock.lock();
                    try {
                        isWifi = type == ConnectivityManager.TYPE_WIFI;
                        if (isWifi || mAdapter.canPreLoadIfNotWifi()) {
                            network.signal();
                        }
                    } finally {
                        mLock.unlock();
                    }
                    return;
                }
            }
            isWifi = false;
        }
    }

}
