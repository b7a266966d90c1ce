/*
 * Runs Requests on two thread pools: a single dispatch thread and a fixed-size network pool. add()
 * checks each request and fills unset fields from QueueConfig. It rejects the request if the same
 * object is already active, or if the same url+name+path key is pending in any queue, because that
 * key set is static. Otherwise it puts the request on a priority queue. start() runs a loop that
 * takes the highest-ranked request. That loop finishes paused or cancelled requests, completes
 * cache hits directly, and hands everything else to a NetworkTask. finish() is where every end is
 * released, and it keeps network-limited pauses so that autoResumeLimitReqs can add them again
 * later. stop() ends the queue for good and fails any requests still waiting.
 */
package com.taobao.downloader.api;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.downloader.engine.NetworkTask;
import com.taobao.downloader.impl.DefaultEnLoaderListener;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列，必须start后才会从队列里取task并且执行。
 * 支持多个RequestQueue并行执行，每个有独立的线程池，cancel\start\stop互不打扰。
 */
public class RequestQueue {
    public static final String TAG                    = "RequestQueue";
    public static final String DISPATCH_POOL_NAME     = "TBLoader-Dispatch";
    public static final String NETWORK_POOL_NAME      = "TBLoader-Network";
    public static final String REFLECT_TBDOWNLOAD_ADAPTER = "com.taobao.downloader.adapter.TBDownloadAdapter";
    public static final int    POOL_WAIT_TIMES        = 180;

    /**
     * Not read or written anywhere in this class.
     */
    public static Object obj;

    /**
     * Shared by every queue. Each constructor takes the next value, so queues are numbered 1, 2, 3
     * in creation order.
     */
    public static final AtomicInteger mQueueSeqGenerator = new AtomicInteger(0);

    /**
     * Copied from QueueConfig.allowStop; stop() does nothing while this is false.
     */
    public boolean mAllowStop = false;
    public QueueConfig mQueueConfig;
    /**
     * 分发线程，从队列里取出请求交给网络线程池
     */
    public final ExecutorService       mDispatchExecutor;
    /**
     * 真正与网络交互获取数据的线程池，一个queue里只能同时处理一定数量的请求，多了就需要等待
     */
    public final ThreadPoolExecutor    mNetworkExecutor;
    /**
     * start后为true；这样避免开始后又start，start之前add request都不会执行，start后又start也不会执行
     */
    public final AtomicBoolean isQueueStarted    = new AtomicBoolean(false);
    /**
     * Per-queue counter for reqSeq, which breaks ties between requests of equal priority in
     * Request.compareTo.
     */
    public final AtomicInteger mRequestSeqGenerator   = new AtomicInteger(0);
    /**
     * 目前正在工作的请求，访问需要加锁。
     */
    public final Set<Request>  mCurrentRequests  = new HashSet<>();
    /**
     * 由于手机网络变化导致暂停的相关请求，后续wifi网络信号能够支持从新请求。
     */
    public final Set<Request> mAutoResumeRequests = new HashSet<>();
    /**
     * 里面是按照优先级排序好的
     */
    public final PriorityBlockingQueue<Request> mDispatchQueue = new PriorityBlockingQueue<>();
    /**
     * 队列序列号，用于标识这个队列的唯一性，每新建一个队列加一
     */
    public int    mQueueSeq = 0;
    /**
     * Static, so a url+name+path key pending in one queue also blocks the same key in every other
     * queue. add puts keys in and finish takes them out.
     */
    public static final Set<String> mWaitingRequests = new HashSet<>();

    /**
     * 反射调用TBDownloadAdapter的init方法
     */
    static {
        DLog.i(TAG, "clinit", null, "sdkVersion", "3.0.1.6");
        // Runs once, when the class is first loaded, before any queue exists.
        LoaderUtil.invokeStaticMethod(REFLECT_TBDOWNLOAD_ADAPTER, "init", null);
    }

    public RequestQueue(Context context) {
        this(context, null);
    }

    /**
     * Starts at 1 for each queue, so 0 can keep meaning "not yet numbered" in add.
     */
    private int getReqSequenceNumber() {
        return mRequestSeqGenerator.incrementAndGet();
    }

    /**
     * 新增请求
     *
     * @param request 请求信息
     */
    public void add(final Request request) {
        //队列退出后不可再使用
        if (mDispatchExecutor.isShutdown() || mNetworkExecutor.isShutdown()) {
            // Once stop() has shut either executor down, the queue cannot take requests again.
            DLog.w(TAG, "add fail as queue already stop", request != null ? request.getSeq() : null, "mDispatchExecutor", mDispatchExecutor.isTerminated(), "mNetworkExecutor", mNetworkExecutor.isTerminated());
            return;
        }

        if (request == null || !request.verifyUrl()) {
            DLog.e(TAG, "add fail", request != null ? request.getSeq() : null, "reason", "request url is null.");
            return;
        }
        //默认回调
        if (request.listener == null) {
            // Set before any later check, so that every error below has a listener to report
            // through.
            request.listener = new DefaultEnLoaderListener();
        }

        //用QueueConfig的配置，对request没有配置的信息进行初始化
        if (TextUtils.isEmpty(request.name)) {
            // Defaults are filled in before verifyCachePath runs, so a request with an empty name
            // or cachePath can still pass by taking the queue's generated name and path.
            request.name = mQueueConfig.fileNameGenerator.generate(request.url);
        }
        if (TextUtils.isEmpty(request.cachePath)) {
            request.cachePath = mQueueConfig.cachePath;
        }
        if (request.priority == null) {
            request.priority = Request.Priority.NORMAL;
        }
        if (request.network == null) {
            request.network = mQueueConfig.network;
        }
        //默认queue里初始化
        if (request.retryPolicy == null) {
            request.retryPolicy = mQueueConfig.retryPolicy;
        }
        if (request.netConnection == null) {
            request.netConnection = mQueueConfig.netConnection;
        }

        //校验合法性不能为空
        if (!request.verifyCachePath()) {
            request.listener.onError(-20, "param is illegal.");
            DLog.e(TAG, "add fail", request.getSeq(), "reason", "param is illegal.");
            return;
        }
        // Direct add of a paused request is refused; resume() resets the status and adds it
        // through this method instead.
        if (request.getStatus() == Request.Status.PAUSED) {
            request.listener.onError(-21, "request is paused, please resume() first.");
            DLog.w(TAG, "add fail", request.getSeq(), "reason", "request is paused, please resume() first.");
            return;
        }
        //不是当前队列的序号也不能取执行，因为queueseq不一样，配置就不一样。
        if (request.queueSeq != 0 && request.queueSeq != mQueueSeq) {
            request.listener.onError(-22, "request is already exist last queue.");
            DLog.w(TAG, "add fail", request.getSeq(), "curQueueSeq", mQueueSeq, "reason", "request is already exist last queue.");
            return;
        }
        if (request.queueSeq == 0) {
            request.queueSeq = mQueueSeq;
        }
        // The number is kept across re-adds, so a resumed request keeps its original place among
        // requests of equal priority.
        if (request.reqSeq == 0) {
            request.reqSeq = getReqSequenceNumber();
        }

        synchronized (mCurrentRequests) {
            // Request uses identity equality, so this check refuses only the same object added
            // twice, with -23.
            if (mCurrentRequests.contains(request)) {
                request.listener.onError(-23, "exist another same request obj.");
                DLog.w(TAG, "add fail", request.getSeq(), "reason", "exist another same request obj.");
                return;
            }
            mCurrentRequests.add(request);
        }

        // Stamps the queue and enterQueueTime, and clears status and response, before the request
        // becomes visible to the dispatcher.
        request.setRequestQueue(this);
        request.resetStatus();
        request.getResponse().reset();
        //提早重置结果，不然外部直接调用getResponse可能不是本次实际值
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "add", request.getSeq(), "request", request);
        }

        boolean isWaitFailFinish = false;
        synchronized (mWaitingRequests) {
            // A second request for the same target gets -23 while the first is still pending in
            // any queue. The same error code is also used for an already-active object.
            if (mWaitingRequests.contains(request.getUniqueKey())) {
                //避免重复加入队列
                request.listener.onError(-23, "exist another same (url+name+path) request.");
                DLog.w(TAG, "add fail", request.getSeq(), "reason", "exist another same (url+name+path) request.");
                isWaitFailFinish = true;
            } else {
                mWaitingRequests.add(request.getUniqueKey());
                mDispatchQueue.add(request);
            }
        }

        // The rollback happens outside the mWaitingRequests lock, so the two locks are never held
        // together here.
        if (isWaitFailFinish) {
            synchronized (mCurrentRequests) {
                mCurrentRequests.remove(request);
            }
        }
    }

    /**
     * 自动续传因为网络降低暂停的请求
     */
    public void autoResumeLimitReqs() {
        // With auto-resume off, finish never fills mAutoResumeRequests, so there would be nothing
        // to do here.
        if (!mQueueConfig.autoResumeLimitReq) {
            //不允许自动恢复因为网络原因暂停的请求时，直接返回
            return;
        }

        synchronized (mAutoResumeRequests) {
            if (mAutoResumeRequests.size() > 0) {
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "autoResumeLimitReqs", getQueueSequenceNumber(), "auto resume all (network limit) request.size", mAutoResumeRequests.size());
                }
                //逐个恢复请求
                for (Request req : mAutoResumeRequests) {
                    // Each resume calls add on its own queue, which puts the request back on the
                    // dispatch queue with its status reset to STARTED.
                    req.resume();
                }
            }
        }
    }

    /**
     * 取消单个请求
     *
     * @param request 要取消的请求
     */
    public void cancel(final Request request) {
        if (request == null) {
            return;
        }

        // Removing the request stops a cancelled, network-paused request from being resumed later
        // by autoResumeLimitReqs.
        if (mQueueConfig.autoResumeLimitReq) {
            synchronized (mAutoResumeRequests) {
                mAutoResumeRequests.remove(request);
            }
        }
        // A request still waiting in mDispatchQueue is finished by the dispatcher when it is
        // taken, which reports onCanceled.
        request.cancel();
    }

    /**
     * 给tag取消掉相关所有request请求
     *
     * @param tag 请求标签
     */
    public void cancelAll(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request request) {
                // Only requests numbered by this queue and carrying exactly this tag match.
                return mQueueSeq == request.queueSeq && tag.equals(request.tag);
            }
        });
    }

    /**
     * 最终回收方法
     *
     * @param request 结束的请求
     */
    public void finish(Request request) {
        //所有结束方法都是走到这里
        synchronized (mWaitingRequests) {
            // Freeing the key lets the same url+name+path be added again by any queue.
            mWaitingRequests.remove(request.getUniqueKey());
        }
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
        if (mQueueConfig.autoResumeLimitReq) {
            synchronized (mAutoResumeRequests) {
                // The request is removed first and then added back only when it is PAUSED with
                // isNetworkLimit. A user stop() or any other final status therefore drops it from
                // auto-resume.
                mAutoResumeRequests.remove(request);
                if (request.getStatus() == Request.Status.PAUSED) {
                    if (request.isNetworkLimit) {
                        //因网络变化停止请求，放到自动恢复队列里
                        if (DLog.isPrintLog(2)) {
                            DLog.i(TAG, "finish", request.getSeq(), "add to auto resume list util network become to wifi.");
                        }
                        mAutoResumeRequests.add(request);
                    }
                }
            }
        }
    }

    public String getQueueSequenceNumber() {
        return String.valueOf(mQueueSeq);
    }

    @Deprecated
    public void setRueueConfig(QueueConfig queueConfig) {
        if (queueConfig != null) {
            DLog.w(TAG, "@Deprecated setRueueConfig", getQueueSequenceNumber(), "queueConfig", queueConfig);
            // The config is adjusted the same way the constructor adjusts it. The network pool
            // keeps the thread count it was built with.
            queueConfig.adjustCachePath();
            queueConfig.adjustThreadPoolSize();
            this.mQueueConfig = queueConfig;

            if (this.mQueueConfig.autoResumeLimitReq) {
                ReqQueueReceiver.addReqQueue(this);
            }
        }
    }

    /**
     * 启动队列
     */
    public void start() {
        //队列退出后不可重复再start或者使用
        if (mDispatchExecutor.isShutdown() || mNetworkExecutor.isShutdown()) {
            DLog.w(TAG, "start fail", getQueueSequenceNumber(), "reason", "already stoped");
            return;
        }
        // compareAndSet makes sure only one caller starts the dispatch loop; later calls only log.
        if (!isQueueStarted.compareAndSet(false, true)) {
            DLog.w(TAG, "start fail", getQueueSequenceNumber(), "reason", "already started");
            return;
        }

        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "start", getQueueSequenceNumber(), "threadPoolSize", mNetworkExecutor.getCorePoolSize());
        }

        if (mQueueConfig.autoResumeLimitReq) {
            // The same registration happens in setRueueConfig when auto-resume is enabled.
            ReqQueueReceiver.addReqQueue(this);
        }

        //分发线程开始接受请求
        mDispatchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Blocks until a request arrives; the order follows Request.compareTo. The
                        // interrupt from shutdownNow in stop() ends the loop through the catch
                        // below.
                        final Request request = mDispatchQueue.take();
                        if (request == null) {
                            continue;
                        }

                        // A request paused or cancelled while waiting is ended here without any
                        // network work. request.finish releases it and calls onPaused or
                        // onCanceled.
                        if (request.checkIsPauseOrCancel()) {
                            DLog.w(TAG, "dispatch break", request.getSeq());
                            //已暂停或取消的请求直接结束并回调
                            request.finish();
                            continue;
                        }

                        // A cache hit checks the file's length and MD5, and this runs on the
                        // dispatch thread, not the network pool.
                        if (request.hitCache()) {
                            if (DLog.isPrintLog(2)) {
                                DLog.i(TAG, "dispatch end", request.getSeq(), "reason", "request hit target file cache");
                            }
                            //如果命中缓存，直接回调上去，并停止后续请求处理，当文件存在并且size和md5一致统一认为是相同文件。
                            request.setStatus(Request.Status.COMPLETED);
                            request.getResponse().fromCache = true;
                            request.finish();
                            continue;
                        }

                        if (mNetworkExecutor.isShutdown()) {
                            request.listener.onError(-23, "request queue is already stop.");
                            DLog.w(TAG, "dispatch fail", request.getSeq(), "reason", "request queue is already stop.");
                            // The listener has already been told above, so only the queue's
                            // bookkeeping is released here, not request.finish.
                            finish(request);
                            continue;
                        }

                        // Uses the same monitor as the synchronized stop(), so a submission and a
                        // shutdown cannot interleave.
                        synchronized (RequestQueue.this) {
                            //交给网络线程池执行
                            mNetworkExecutor.execute(new NetworkTask(request));
                        }
                    } catch (InterruptedException e) {
                        DLog.w(TAG, "dispatch", getQueueSequenceNumber(), "exit as InterruptedException");
                        break;
                    }
                }
            }
        });
    }

    /**
     * 停止队列，之后不能再start或add
     */
    public synchronized void stop() {
        // allowStop comes from QueueConfig. Without it the queue cannot be stopped at all.
        if (!mAllowStop) {
            DLog.w(TAG, "stop", getQueueSequenceNumber(), "not allow");
            return;
        }
        DLog.w(TAG, "stop", getQueueSequenceNumber(), "cann't start/add to queue again");

        if (mDispatchExecutor != null) {
            // shutdownNow interrupts the dispatch thread's take(). The network pool only gets
            // shutdown, so tasks already submitted can still run.
            mDispatchExecutor.shutdownNow();
        }
        if (mNetworkExecutor != null) {
            mNetworkExecutor.shutdown();
        }

        // Requests still waiting for dispatch are ended here so their callers are told and their
        // url+name+path keys are released.
        Request pending;
        // Requests still waiting are failed with -23 and finished, which frees their url+name+path
        // keys in the shared set.
        while ((pending = mDispatchQueue.poll()) != null) {
            pending.listener.onError(-23, "request queue is already stop.");
            finish(pending);
        }

        if (mQueueConfig.autoResumeLimitReq) {
            ReqQueueReceiver.removeReqQueue(this);
        }

        DLog.w(TAG, "stop completed", getQueueSequenceNumber());
    }

    /**
     * @param context
     * @param queueConfig 队列配置信息
     */
    public RequestQueue(Context context, QueueConfig queueConfig) {
        // -99 is the sentinel for "no thread count given", which the main constructor checks.
        this(context, queueConfig, -99);
    }

    /**
     * 直接创建一个有N个线程的默认配置的RequestQueue
     *
     * @param context
     * @param threadPoolSize 线程个数
     */
    @Deprecated
    public RequestQueue(Context context, int threadPoolSize) {
        this(context, null, threadPoolSize);
    }

    private void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            // Iterates while holding the mCurrentRequests lock. cancel only touches
            // mAutoResumeRequests and the request's own status, so this set is not changed during
            // the loop.
            for (Request request : mCurrentRequests) {
                if (filter.apply(request)) {
                    cancel(request);
                }
            }
        }
    }

    public RequestQueue(Context context, QueueConfig queueConfig, int threadPoolSize) {
        //保存一份全局context
        GlobalLoader.setContext(context);
        // The queue cannot be built without a context; a null one stops construction here.
        if (GlobalLoader.context == null) {
            throw new RuntimeException("context is null");
        }

        //并未入参设置使用默认配置
        if (queueConfig == null) {
            this.mQueueConfig = new QueueConfig.Build().build();
        } else {
            this.mQueueConfig = queueConfig;
        }
        //用用户传入的线程个数配置
        if (threadPoolSize != -99) {
            // An explicit thread count overrides the config before adjustThreadPoolSize runs, so
            // the adjusted value is the one the pool is sized with.
            this.mQueueConfig.threadPoolSize = threadPoolSize;
        }

        this.mQueueConfig.adjustThreadPoolSize();
        this.mQueueConfig.adjustCachePath();
        this.mAllowStop = this.mQueueConfig.allowStop;
        this.mQueueSeq = mQueueSeqGenerator.incrementAndGet();

        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "new", getQueueSequenceNumber(), "queueConfig", this.mQueueConfig);
        }

        this.mDispatchExecutor = Executors.newSingleThreadExecutor(new TBThreadFactory(DISPATCH_POOL_NAME + mQueueSeqGenerator.get()));
        int poolsize = this.mQueueConfig.threadPoolSize;
        // Core and maximum size are equal, so the pool never grows beyond threadPoolSize, and
        // extra tasks wait in the priority queue.
        this.mNetworkExecutor = new ThreadPoolExecutor(
                poolsize, poolsize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), new TBThreadFactory(NETWORK_POOL_NAME + mQueueSeq));
        // The keep-alive must be positive before allowCoreThreadTimeOut(true), or that call
        // throws. With it, idle network threads exit after 180 seconds.
        this.mNetworkExecutor.setKeepAliveTime(POOL_WAIT_TIMES, TimeUnit.SECONDS);
        this.mNetworkExecutor.allowCoreThreadTimeOut(true);
    }

    public class TBThreadFactory implements ThreadFactory {
        public String threadName;

        public TBThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            final Thread result = new Thread(runnable, this.threadName);
            // MIN_PRIORITY is 1, so every thread runs at priority 5, the same as
            // Thread.NORM_PRIORITY.
            result.setPriority(Thread.MIN_PRIORITY + 4);
            return result;
        }
    }

    /**
     * Predicate used by cancelAll to choose which active requests to cancel.
     */
    public interface RequestFilter {
        boolean apply(Request request);
    }
}
