/*
 * One call to load makes a single attempt and reports through the shared Request: its status,
 * response sizes and error fields, plus progress to its listener. The boolean result tells the
 * caller whether to try again; only response codes of 500 and above and I/O exceptions return
 * true. Before connecting and after each chunk is read, a wifi-only request is paused when the
 * current network is not wifi.
 */
package com.taobao.downloader.engine;

import com.taobao.downloader.api.ReqQueueReceiver;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.impl.DefaultRetryPolicy;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Downloads one request into "cachePath/name": the body goes to a ".tmp" file first (continued
 * with a Range request when the server supports it), is checked against the expected md5 and is
 * then renamed.
 */
public class LoaderEngine {
    public static final String TAG = "LoaderEngine";
    public static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * Negative codes that fail writes into the response's errorCode.
     */
    public static final int ERROR_NETWORK = -10;
    public static final int ERROR_HTTP_CODE = -11;
    public static final int ERROR_MD5 = -12;
    public static final int ERROR_FILE = -13;

    private final Request request;

    public LoaderEngine(Request request) {
        this.request = request;
    }

    /** Sets the request's status (and response) from one attempt; true when it may be retried. */
    public boolean load() {
        if (pauseOnLimitedNetwork()) {
            return false;
        }
        File target = new File(request.cachePath, request.name);
        File temp = new File(request.cachePath, request.name + ".tmp");
        IRetryPolicy policy = request.retryPolicy != null ? request.retryPolicy : new DefaultRetryPolicy();
        INetConnection conn;
        try {
            // A fresh connection is created for each attempt from the request's class or the
            // default one; if one can't be constructed, the attempt is not retried.
            conn = (request.netConnection != null ? request.netConnection : DefaultHurlNetConnection.class).newInstance();
        } catch (Exception e) {
            fail(ERROR_NETWORK, "can't create connection: " + e);
            return false;
        }
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                fail(ERROR_FILE, "can't create dir " + dir);
                return false;
            }
            // Resumes only when ranges are supported and a partial file exists: a 5000-byte .tmp
            // sends Range: bytes=5000-.
            long offset = request.isSupportRange() && temp.exists() ? temp.length() : 0;
            conn.openConnection(request.method.name(), request.url, policy.getConnectTimeout(), policy.getReadTimeout(), request.followRedirects);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (offset > 0) {
                conn.addRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (request.method == Request.Method.POST && request.body != null) {
                conn.setBody(request.bodyContentType, request.body);
            }
            conn.connect();
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                fail(ERROR_HTTP_CODE, "http code " + code);
                // Only codes of 500 and above are worth retrying; any other code, 4xx included,
                // fails for good.
                return code >= 500;
            }
            if (code == 200) {
                // A 200 carries the whole body even after a Range request, so the partial file is
                // overwritten from the start, since append is off at offset 0.
                offset = 0;
            }
            long total = -1;
            String length = conn.getHeaderField("Content-Length");
            if (length != null) {
                try {
                    // Content-Length covers only what this response sends, so the resumed bytes
                    // are added: 5000 + 3000 = 8000. A missing or unparsable length leaves -1, and
                    // no progress is reported.
                    total = Long.parseLong(length.trim()) + offset;
                } catch (NumberFormatException ignored) {
                }
            }
            request.getResponse().totalSize = total;
            long finished = offset;
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            try (OutputStream out = new FileOutputStream(temp, offset > 0)) {
                int n;
                while ((n = conn.read(buffer)) != -1) {
                    if (request.checkIsPauseOrCancel() || pauseOnLimitedNetwork()) {
                        // Stopping here keeps the partial .tmp for a later attempt to resume from,
                        // and returns false so the caller does not retry.
                        return false;
                    }
                    out.write(buffer, 0, n);
                    finished += n;
                    request.getResponse().finishingSize = finished;
                    if (total > 0) {
                        request.listener.onProgress(finished, total);
                    }
                }
            }
            if (request.md5 != null && !request.md5.isEmpty() && !request.md5.equalsIgnoreCase(Md5Util.computeFileMD5(temp))) {
                // The bad file is removed so the next download starts over instead of resuming it;
                // a mismatch is not retried.
                temp.delete();
                fail(ERROR_MD5, "md5 mismatch");
                return false;
            }
            if (target.exists()) {
                // The old file is deleted first so the rename can take its place.
                target.delete();
            }
            if (!temp.renameTo(target)) {
                fail(ERROR_FILE, "can't rename to " + target);
                return false;
            }
            request.setStatus(Request.Status.COMPLETED);
            return false;
        } catch (IOException e) {
            DLog.w(TAG, "load", request.getSeq(), e);
            // I/O failures, including those mid-stream, are recorded as network errors and may be
            // retried.
            fail(ERROR_NETWORK, String.valueOf(e.getMessage()));
            return true;
        } finally {
            // Runs on every exit once the connection object exists, early returns included.
            conn.disconnect();
        }
    }

    /**
     * A request allowed only on wifi is paused as network-limited while the network is another
     * (its queue resumes it when the network becomes wifi).
     */
    private boolean pauseOnLimitedNetwork() {
        if (request.network != Request.Network.WIFI || ReqQueueReceiver.curNetwork == Request.Network.WIFI) {
            return false;
        }
        // Pausing also flags the request as network-limited, and the true result makes load return
        // false without a retry.
        request.setStatus(Request.Status.PAUSED);
        request.setIsNetworkLimit(true);
        return true;
    }

    private void fail(int code, String msg) {
        request.getResponse().errorCode = code;
        request.getResponse().errorMsg = msg;
        request.setStatus(Request.Status.FAILED);
    }
}
