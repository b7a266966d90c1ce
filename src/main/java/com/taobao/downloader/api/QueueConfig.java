/*
 * Holds the settings for a download RequestQueue and can only be created through Build, because
 * the constructor is private. Build starts from defaults (3 threads, allowStop true, MOBILE
 * network, Md5FileNameGenerator, DefaultRetryPolicy, DefaultHurlNetConnection). Its setters
 * silently ignore null, empty or out-of-range values and return the builder for chaining. build()
 * copies the builder's fields as they are; adjustCachePath and adjustThreadPoolSize then fill an
 * empty cache path and reset a bad pool size on the built object.
 */
package com.taobao.downloader.api;

import android.os.Environment;
import android.text.TextUtils;

import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.impl.DefaultRetryPolicy;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.impl.Md5FileNameGenerator;
import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;

import java.io.File;

/**
 * QueueConfig
 * <p>
 * Global Configuration
 */
public class QueueConfig {
    /**
     * such com.taobao.downloader.adapter.network.TBNetConnection
     */
    public static final String REFLECT_TBNETCONNECTION = "com.taobao.downloader.adapter.network.TBNetConnection";

    /**
     * Upper bound for threadPoolSize: Build.setThreadPoolSize rejects larger values, and
     * adjustThreadPoolSize resets them to the default.
     */
    public static final int MAX_NETWORK_THREAD_POOL_SIZE = 10;
    public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 3;

    /**
     * Downloading thread pool
     */
    public int threadPoolSize;
    /**
     * Are tasks allowed to stop automatically after failures
     */
    public boolean allowStop;
    /**
     * Download files dir
     */
    public String cachePath;
    /**
     * Network conditions
     */
    public Request.Network network;

    /**
     * Whether automatically restore the limited Request when the queue goes on
     */
    public boolean autoResumeLimitReq;

    /**
     * How to define the path of download and the file name<br/>
     * <p/>
     * such: Md5FileNameGenerator
     */
    public IFileNameGenerator fileNameGenerator;

    /**
     * {@link IRetryPolicy}<br/>
     * <p/>
     * such: DefaultRetryPolicy
     */
    public IRetryPolicy retryPolicy;

    /**
     * {@link INetConnection}<br/>
     * <p/>
     * such: DefaultHurlNetConnection
     */
    public Class<? extends INetConnection> netConnection;

    private QueueConfig() {

    }

    /**
     * Fills an empty cachePath in this order: the app's external files dir when external storage
     * is mounted, otherwise the internal files dir. A non-empty path is kept as is.
     */
    public void adjustCachePath() {
        // GlobalLoader.context must be set before this call, since both fallback directories come
        // from it.
        if (GlobalLoader.context == null) {
            throw new RuntimeException("context is null");
        }
        if (TextUtils.isEmpty(cachePath)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalFilesDir = GlobalLoader.context.getExternalFilesDir(null);
                // getExternalFilesDir can return null even when media is mounted, which leaves
                // cachePath empty for the next check.
                if (externalFilesDir != null) {
                    cachePath = externalFilesDir.getAbsolutePath();
                }
            }
            if (TextUtils.isEmpty(cachePath)) {
                cachePath = GlobalLoader.context.getFilesDir().getAbsolutePath();
            }
        }
    }

    public void adjustThreadPoolSize() {
        // Example: 0, -2 or 11 become 3, while 7 stays 7.
        if (threadPoolSize <= 0 || threadPoolSize > MAX_NETWORK_THREAD_POOL_SIZE) {
            threadPoolSize = DEFAULT_NETWORK_THREAD_POOL_SIZE;
        }
    }

    @Override
    public String toString() {
        // retryPolicy and netConnection are dereferenced without checks. Build gives both a
        // default and its setters never store null, so a built config has both set unless the
        // public fields are changed later.
        return "QueueConfig{" +
                "threadPoolSize=" + threadPoolSize +
                ", allowStop=" + allowStop +
                ", cachePath='" + cachePath + '\'' +
                ", network=" + network +
                ", autoResumeLimitReq=" + autoResumeLimitReq +
                ", retryPolicy='" + retryPolicy.getRetryCount() + "-" + retryPolicy.getConnectTimeout() + "-" + retryPolicy.getReadTimeout() + '\'' +
                ", netConnection=" + netConnection.getSimpleName() +
                '}';
    }

    public static class Build {
        public int threadPoolSize = 3;
        public boolean allowStop = true;
        public String cachePath = "";
        public Request.Network network = Request.Network.MOBILE;
        public boolean autoResumeLimitReq = false;
        public IFileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        public IRetryPolicy retryPolicy = new DefaultRetryPolicy();
        public Class<? extends INetConnection> netConnection = DefaultHurlNetConnection.class;

        /**
         * How many threads can handle the task
         */
        @SuppressWarnings("unused")
        public Build setThreadPoolSize(int threadPoolSize) {
            // Values outside 1..10 are dropped and the previous value is kept, so
            // setThreadPoolSize(0) leaves 3.
            if (threadPoolSize >= 1 && threadPoolSize <= MAX_NETWORK_THREAD_POOL_SIZE) {
                this.threadPoolSize = threadPoolSize;
            }
            return this;
        }

        /**
         * Are tasks allowed to stop automatically if failed
         */
        @SuppressWarnings("unused")
        public Build setAllowStop(boolean allowStop) {
            this.allowStop = allowStop;
            return this;
        }

        /**
         * path used to download files<br/>
         * No setting defaults with: context.getExternalFilesDir(null) or context.getFilesDir()
         */
        @SuppressWarnings("unused")
        public Build setCachePath(String cachePath) {
            // A null or empty path is ignored, so the default "" can pass into the config, and
            // adjustCachePath picks a directory later.
            if (!TextUtils.isEmpty(cachePath)) {
                this.cachePath = cachePath;
            }
            return this;
        }

        @SuppressWarnings("unused")
        public Build setNetwork(Request.Network network) {
            // A null network is ignored, which keeps MOBILE or the last value set.
            if (network != null) {
                this.network = network;
            }
            return this;
        }

        /**
         * the mean of param
         *
         * @param autoResumeLimitReq true: restore the limited Request when the queue goes on
         */
        @SuppressWarnings("unused")
        public Build setAutoResumeLimitReq(boolean autoResumeLimitReq) {
            this.autoResumeLimitReq = autoResumeLimitReq;
            return this;
        }

        @SuppressWarnings("unused")
        public Build setFileNameGenerator(IFileNameGenerator f) {
            if (f != null) {
                this.fileNameGenerator = f;
            }
            return this;
        }

        @SuppressWarnings("unused")
        public Build setRetryPolicy(IRetryPolicy f) {
            if (f != null) {
                this.retryPolicy = f;
            }
            return this;
        }

        @SuppressWarnings("unused")
        public Build setNetworkConnection(Class<? extends INetConnection> f) {
            if (f != null) {
                this.netConnection = f;
            }
            return this;
        }

        /**
         * Copies references without validation, so configs built from one Build share its file
         * name generator and retry policy instances.
         */
        public QueueConfig build() {
            QueueConfig config = new QueueConfig();
            config.threadPoolSize = threadPoolSize;
            config.allowStop = allowStop;
            config.cachePath = cachePath;
            config.network = network;
            config.autoResumeLimitReq = autoResumeLimitReq;
            config.fileNameGenerator = fileNameGenerator;
            config.retryPolicy = retryPolicy;
            config.netConnection = netConnection;
            return config;
        }
    }
}
