/*
 * Describes one file download and carries it through its life in a RequestQueue. A Build collects
 * the settings and copies them into a new Request, and the queue fills in any remaining defaults
 * when the request is added. Requests sort in the queue by the foreground flag, then priority,
 * then arrival number. The status field moves between STARTED, PAUSED, CANCELED, COMPLETED and
 * FAILED under the object's lock. finish() releases the request from its queue and then reports
 * the result to whichever listener type was set.
 */
package com.taobao.downloader.api;

import android.text.TextUtils;

import com.taobao.downloader.impl.Response;
import com.taobao.downloader.inner.IBaseLoaderListener;
import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.util.Map;

/**
 * 下载请求，使用Build来创建实例，再加入到RequestQueue里。
 * 1、支持GET\POST请求，header可以自定义。
 * 2、支持缓存下载的文件。
 * 3、支持重试策略
 * 4、支持配置优先级、指定使用的网络为wifi\mobile\none
 * 5、支持配置网络连接实现和是否重定向
 */
public class Request implements Comparable<Request> {
    public static final String TAG = "Request";

    public static final int DEFAULT_LOADER_THREAD_NUM = 1;

    /**
     * 请求地址
     */
    public volatile  String  url;
    /**
     * 请求的文件名字
     */
    public volatile  String  name;
    /**
     * 请求文件的业务标识
     */
    public volatile  String     bizId;
    /**
     * 该请求的标签，用来批量cancel这一类请求
     */
    public volatile  String     tag;
    /**
     * 请求文件下载到的路径
     */
    public volatile  String     cachePath;
    /**
     * 需要校验的MD5值
     */
    public volatile  String     md5;
    /**
     * 是否使用缓存功能，缓存是cachePath/name文件，如果下载的文件已存在并且和md5校验通过则不会真实下载网络请求
     */
    public volatile  boolean    useCache           = true;
    /**
     * 是否会自动重定向,重定向 301/302
     */
    public volatile  boolean    followRedirects    = true;
    /**
     * 请求头部
     */
    public Map<String, String> headers;
    /**
     * 文件大小，用于校验缓存文件，为0时不校验
     */
    public volatile  long   size;
    /**
     * 请求类型 GET、POST
     */
    public volatile  Method     method             = Method.GET;
    /**
     * 请求contentType
     */
    public volatile  String bodyContentType;
    /**
     * 请求POST请求参数
     */
    public volatile  byte[] body;
    /**
     * 请求优先级 Priority
     */
    public volatile  Priority   priority           = Priority.NORMAL;
    /**
     * 请求所需网络条件，默认移动网络
     */
    public volatile  Network    network            = Network.MOBILE;
    /**
     * 请求重试策略
     */
    public volatile  IRetryPolicy retryPolicy;
    /**
     * 加入队列时间，用于计算完成回调的耗时
     */
    public long enterQueueTime;
    /**
     * 请求结果回调
     */
    public volatile  IBaseLoaderListener listener;
    /**
     * Set by setRequestQueue when the request is added. finish() and resume() call back into it,
     * so both need the request to have been added first.
     */
    public RequestQueue           requestQueue;
    /**
     * Not set by Build; RequestQueue.add copies the queue's configured connection class when this
     * is still null.
     */
    public volatile Class<? extends INetConnection> netConnection;

    /**
     * 是否前台请求，排序时优先
     */
    @Deprecated
    public volatile  boolean    foreground         = false;
    /**
     * 请求支持断点续传，暂时默认支持
     */
    public boolean supportRange = true;
    /**
     * 请求顺序
     */
    public int reqSeq = 0;
    /**
     * Cached by getSeq once both sequence numbers are known, and used as the log id.
     */
    public String finalSeq;
    /**
     * 请求对应的队列seq
     */
    public int queueSeq = 0;
    /**
     * 每个请求的线程数
     */
    @Deprecated
    public int threadNum = DEFAULT_LOADER_THREAD_NUM;
    /**
     * Written under this object's lock by cancel, stop, setStatus and resume. Each add resets it
     * to STARTED.
     */
    public Status     status       = Status.STARTED;
    /**
     * Set to true only through setIsNetworkLimit and cleared by stop and resetStatus. A PAUSED
     * request with this flag is the only kind that RequestQueue.finish keeps for automatic resume.
     */
    public boolean isNetworkLimit = false;
    /**
     * Reset on every add so that a request added again does not report the previous run's result.
     */
    public Response response = new Response();

    public static enum Status {
        STARTED, COMPLETED, PAUSED, CANCELED, FAILED
    }

    public static enum Method {
        GET, POST
    }

    /**
     * 请求优先级,低、正常、高、立即
     */
    public static enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /**
     * 请求可使用的网络类型
     */
    public static enum Network {
        NONE, MOBILE, WIFI
    }

    /**
     * 比较方法，前台请求排前面，然后按优先级从高到低，优先级相同时按请求序号从小到大
     *
     * @param another 另一个请求
     * @return 比较结果
     */
    @Override
    public int compareTo(Request another) {
        // The foreground flag outranks priority, so a foreground LOW request still sorts ahead of
        // a background IMMEDIATE one.
        if (this.foreground && !another.foreground) {
            return -1;
        }
        if (!this.foreground && another.foreground) {
            return 1;
        }
        // A null priority counts as ordinal 0, the same as LOW.
        int priority = this.priority == null ? 0 : this.priority.ordinal();
        int anotherpriority = another.priority == null ? 0 : another.priority.ordinal();
        // A negative result sorts first. With HIGH (2) against NORMAL (1), this gives 1 - 2 = -1,
        // so HIGH goes first. If the priorities are equal, reqSeq 3 against 5 gives -2, so the
        // earlier arrival goes first.
        return priority == anotherpriority ? reqSeq - another.reqSeq : anotherpriority - priority;
    }

    @Override
    public boolean equals(Object o) {
        // Keeps identity equality. RequestQueue's duplicate check in mCurrentRequests therefore
        // rejects only the same object, not an equal copy.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "Request{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", tag='" + tag + '\'' +
                ", cachePath='" + cachePath + '\'' +
                ", useCache=" + useCache +
                ", size=" + size +
                ", headers=" + headers +
                ", method=" + method +
                ", priority=" + priority +
                ", network=" + network +
                '}';
    }

    /**
     * Only marks the status. The dispatcher loop sees CANCELED when it takes the request and
     * finishes it then.
     */
    public synchronized void cancel() {
        if (DLog.isPrintLog(2)) {
            DLog.i(TAG, "cancel", getSeq());
        }
        status = Status.CANCELED;
    }

    public synchronized boolean checkIsPauseOrCancel() {
        return status == Status.PAUSED || status == Status.CANCELED;
    }

    /**
     * 结束请求，并按状态回调给业务方
     */
    public synchronized void finish() {
        // STARTED means nothing has ended yet, so the queue's bookkeeping is released only for a
        // final or paused status.
        if (status != Status.STARTED) {
            if (DLog.isPrintLog(1)) {
                DLog.d(TAG, "finish", getSeq(), "status", status);
            }
            // Must run before the callbacks so the url+name+path key is freed before the listener
            // reacts. A listener that adds the same download again is then not rejected as a
            // duplicate.
            requestQueue.finish(this);
        }

        try {
            //回调给业务方
            switch (status) {
                case COMPLETED:
                    // Completion is reported differently for the two listener types. The elapsed
                    // time is measured from enterQueueTime, which setRequestQueue sets. The newer
                    // type also receives the absolute path of cachePath/name.
                    if (listener instanceof ILoaderListener) {
                        ((ILoaderListener) listener).onCompleted(response.fromCache, System.currentTimeMillis() - enterQueueTime);
                    } else if (listener instanceof IEnLoaderListener) {
                        ((IEnLoaderListener) listener).onCompleted(response.fromCache, System.currentTimeMillis() - enterQueueTime, new File(cachePath, name).getAbsolutePath());
                    } else {
                        DLog.e(TAG, "finish error as unknow type listener", getSeq());
                    }
                    break;
                case CANCELED:
                    // onCanceled, onError and onPaused are called on the common base type, so
                    // these cases work for either listener type.
                    listener.onCanceled();
                    break;
                case FAILED:
                    listener.onError(response.errorCode, response.errorMsg);
                    break;
                case PAUSED:
                    // The flag tells the listener whether the pause came from a network limit or
                    // from an explicit stop().
                    listener.onPaused(isNetworkLimit);
                default:
                    //ignore STARTED case
                    break;
            }
        } catch (Throwable e) {
            //消化所有异常，保护消息队列不会中断
            DLog.w(TAG, "finish", getSeq(), e, new Object[0]);
        }
    }

    public long getEnterQueueTime() {
        return enterQueueTime;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Builds the id "queueSeq-reqSeq" the first time both are non-zero, for example "3-7" for
     * queue 3 and request 7. Before add has set both numbers it returns null.
     */
    public String getSeq() {
        if (TextUtils.isEmpty(finalSeq) && reqSeq != 0 && queueSeq != 0) {
            finalSeq = new StringBuilder().append(queueSeq).append("-").append(reqSeq).toString();
        }
        return finalSeq;
    }

    public synchronized Status getStatus() {
        return status;
    }

    /**
     * Joins url, name and cachePath with single spaces, so url U, name N and path P give "U N P".
     * RequestQueue uses this key to reject a second request for the same target while the first is
     * still pending.
     */
    public String getUniqueKey() {
        return new StringBuilder(url).append(" ").append(name).append(" ").append(cachePath).toString();
    }

    /**
     * 目标文件是否已经存在，决定是开始进网络请求，还是命中cache直接使用本地缓存返回
     *
     * @return 是否命中cache
     */
    public boolean hitCache() {
        // A cache hit needs four things: the target file exists, it is not empty, its length
        // matches size unless size is 0, and its MD5 matches md5 unless md5 is empty. With size 0
        // and no md5, any non-empty file at cachePath/name counts as a hit.
        if (!useCache) {
            return false;
        }
        File file = new File(cachePath, name);
        return file.exists() && file.length() > 0 && (size == 0 || size == file.length())
                && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.computeFileMD5(file)));
    }

    public boolean isSupportRange() {
        return supportRange;
    }

    /**
     * Not synchronized, unlike the other status writers. resume() calls it while already holding
     * the lock.
     */
    public void resetStatus() {
        status = Status.STARTED;
        isNetworkLimit = false;
    }

    public synchronized void resume() {
        // Only PAUSED, COMPLETED and FAILED requests pass this check, so a finished request can be
        // re-run as well as a paused one.
        if (status == Status.STARTED || status == Status.CANCELED) {
            DLog.w(TAG, "resume", getSeq(), "illegal status", status);
            //不是stop或者已经被cancel都直接返回
            return;
        }
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "resume", getSeq());
        }
        // The status is reset before add, because add rejects a request that is still PAUSED with
        // error -21.
        resetStatus();
        requestQueue.add(this);
    }

    /**
     * Lets the caller mark a pause as caused by the network. This decides the onPaused flag and
     * whether the queue keeps the request for auto-resume.
     */
    public void setIsNetworkLimit(boolean isNetworkLimit) {
        this.isNetworkLimit = isNetworkLimit;
    }

    /**
     * Also starts the clock for the elapsed time reported by finish().
     */
    public void setRequestQueue(RequestQueue queue) {
        this.requestQueue = queue;
        enterQueueTime = System.currentTimeMillis();
    }

    public synchronized void setStatus(Status s) {
        status = s;
    }

    /**
     * 设置是否支持断点续传
     *
     * @param range 传入该文件是否支持断点续传
     */
    public void setSupportRange(boolean range) {
        this.supportRange = range;
    }

    public synchronized void stop() {
        // Only a running request can be paused. stop() clears isNetworkLimit, so a pause made this
        // way is never resumed automatically.
        if (status != Status.STARTED) {
            DLog.w(TAG, "stop", getSeq(), "illegal status", status);
            //只能直接停止正在请求的网络请求，其他状态下(已经成功、失败、停止)都直接返回
            return;
        }
        if (DLog.isPrintLog(1)) {
            DLog.d(TAG, "stop", getSeq());
        }
        status = Status.PAUSED;
        isNetworkLimit = false;
    }

    /**
     * 校验cachePath能否使用
     *
     * @return 能否使用
     */
    public boolean verifyCachePath() {
        // Requires a non-empty name and a non-empty cachePath. The path must either not exist yet
        // or be a directory, so a cachePath that points at an ordinary file fails.
        File file = TextUtils.isEmpty(cachePath) ? null : new File(cachePath);
        return !TextUtils.isEmpty(name) && file != null && (!file.exists() || file.isDirectory());
    }

    public boolean verifyUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Mutable builder whose defaults match Request's own: cache on, redirects followed, GET,
     * NORMAL priority and MOBILE network.
     */
    public static class Build {
        public String  url;
        public String  name;
        public String  bizId;
        public String  md5;
        public String  tag;
        public String  cachePath;
        public Map<String, String> headers;
        public IRetryPolicy retryPolicy;
        public long    size;
        //默认使用缓存
        public boolean useCache        = true;
        public boolean followRedirects = true;
        public Method  method          = Method.GET;
        public String  bodyContentType;
        public byte[]          body;
        public Priority        priority = Priority.NORMAL;
        public Network         network  = Network.MOBILE;
        //默认NULL
        public IBaseLoaderListener listener;

        /**
         * netConnection, sequence numbers and status are not copied; add and the Request defaults
         * supply them. The headers map and body array are assigned, not copied.
         */
        public Request build() {
            Request request = new Request();
            request.url = url;
            request.name = name;
            request.md5 = md5;
            request.size = size;
            request.bizId = bizId;
            request.tag = tag;
            request.cachePath = cachePath;
            request.useCache = useCache;
            request.followRedirects = followRedirects;
            request.headers = headers;
            request.method = method;
            request.bodyContentType = bodyContentType;
            request.body = body;
            request.priority = priority;
            request.network = network;
            //默认queue里初始化
            request.retryPolicy = retryPolicy;
            request.listener = listener;
            return request;
        }

        /**
         * Like most setters here, it ignores an empty or null argument and keeps the previous
         * value, so the setter cannot clear a field once it is set.
         */
        public Build setBizId(String bizId) {
            if (!TextUtils.isEmpty(bizId)) {
                this.bizId = bizId;
            }
            return this;
        }

        /**
         * Unlike the string setters, this one stores null as given.
         */
        public Build setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Build setBodyContentType(String bodyContentType) {
            this.bodyContentType = bodyContentType;
            return this;
        }

        public Build setCachePath(String cachePath) {
            if (!TextUtils.isEmpty(cachePath)) {
                this.cachePath = cachePath;
            }
            return this;
        }

        public Build setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Build setHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        /**
         * 设置旧版回调
         *
         * @param listener 回调
         * @return Build
         */
        @Deprecated
        public Build setListener(ILoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Build setListener(IEnLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Build setMd5(String md5) {
            if (!TextUtils.isEmpty(md5)) {
                this.md5 = md5;
            }
            return this;
        }

        public Build setMethod(Method method) {
            this.method = method;
            return this;
        }

        public Build setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
            return this;
        }

        public Build setNetwork(Network network) {
            if (network != null) {
                this.network = network;
            }
            return this;
        }

        public Build setPriority(Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        public Build setRetryPolicy(IRetryPolicy retryPolicy) {
            if (retryPolicy != null) {
                this.retryPolicy = retryPolicy;
            }
            return this;
        }

        /**
         * A size of 0 turns off the length check in hitCache.
         */
        public Build setSize(long size) {
            this.size = size;
            return this;
        }

        public Build setTag(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                this.tag = tag;
            }
            return this;
        }

        public Build setUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            return this;
        }

        public Build setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }
    }
}
