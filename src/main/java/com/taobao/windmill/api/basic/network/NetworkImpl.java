/*
 * Bridges script-side network calls to native transports: fetch requests, file uploads through the
 * uploader library or a hand-built multipart HTTP POST, and downloads through the downloader
 * library. A fetch goes from fetch through applyHeaders into an immutable NetworkOptions, then to
 * sendRequest, which rewrites the URL and hands a flat parameter map to the registered
 * IWMLHttpService. CallbackHttpListener collects response headers and passes them, with the final
 * code and bytes, to a ResponseCallback, which decodes and parses the body into a result map for
 * the FetchResultListener. The upload and download methods report through JSInvokeContext success
 * or failed with maps holding "error" and "errorMessage". On API 23 and later they first check a
 * storage permission, and a missing grant fails the call at once.
 */
package com.taobao.windmill.api.basic.network;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import common.wml.base.ThrowableUtils;
import common.wml.base.features.bridge.http.HttpCodeConvertor;
import common.wml.base.features.bridge.http.UrlRewriter;
import common.wml.base.manager.env.RuntimeEnv;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.api.basic.utils.AppConfigUtils;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.service.IWMLHttpService;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * implement network method
 */
public class NetworkImpl {
    /**
     * Request codes passed to requestPermissions for the storage read and write checks; whoever
     * receives the permission result can tell the two requests apart by them.
     */
    public static final int READ_PERMISSION_REQUEST_CODE = 1;
    public static final int WRITE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Keys of the result map that fetch hands to its listener.
     */
    public static final String STATUS_KEY = "status";
    public static final String STATUS_TEXT_KEY = "statusText";
    public static final String USER_AGENT_KEY = "user-agent";
    /**
     * These two codes hold the same numbers as ERROR_GENERAL and ERROR_PERMISSION_DENIED below;
     * only the ERROR_* names are used in this class.
     */
    public static final int ERROR_CODE_FAILURE = 12;
    public static final int ERROR_CODE_DENIED = 13;
    public static final String LOG_TAG = "Windmill:NetworkBridge";

    /**
     * Matches only lowercase charset names, so decodeBody lowercases the Content-Type value before
     * matching; for "text/html; Charset=GBK" group 1 is "gbk".
     */
    public static final Pattern CHARSET_PATTERN = Pattern.compile("charset=([a-z0-9-]+)");
    /**
     * Numeric codes put under "error" in the maps passed to JSInvokeContext.failed by the upload
     * and download methods.
     */
    public static final int ERROR_FILE_NOT_EXIST = 11;
    public static final int ERROR_GENERAL = 12;
    public static final int ERROR_PERMISSION_DENIED = 13;
    /**
     * Fixed boundary used both in the multipart Content-Type header and between the parts; by the
     * multipart rules it must not occur inside the uploaded bytes.
     */
    public static final String MULTIPART_BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";


    /**
     * find header infomation for multiple platforms，eg. "Content-Type"，"content-type"
     * @param headers       header map
     * @param key           header name：eg. "Content-Type"
     */
    public static String getHeader(Map headers, String key) {
        // Lookup tries the exact key, then its lowercase form, so "Content-Type" also finds
        // "content-type" but not other mixed casings.
        return findHeader(headers, key);
    }

    /**
     * Returns the string unchanged for any type other than json or jsonp, including null;
     * malformed JSON throws JSONException to the caller.
     */
    public static Object parseBodyByType(String data, NetworkOptions.Type type) throws JSONException {
        Object obj = data;

        if (type == NetworkOptions.Type.json) {
            obj = JSON.parse(data);
        } else if (type == NetworkOptions.Type.jsonp) {
            // Empty or null JSONP text gives an empty object instead of a parse error.
            if (data == null || data.isEmpty()) {
                obj = new JSONObject();
            } else {
                // The payload is taken between the first "(" and the last ")": for cb({"a":1})
                // start is 3 and end is 10, and substring(3, 10) is {"a":1}.
                int start = data.indexOf("(") + 1;
                int end = data.lastIndexOf(")");
                // start is 0 when no "(" exists, and end is -1 when no ")" exists; either case, or
                // a ")" at or before the "(", yields an empty object.
                if (start == 0 || start  >= end || end <= 0) {
                    obj = new JSONObject();
                } else {
                    obj = JSON.parse(data.substring(start, end));
                }
            }
        }

        return obj;
    }


    /**
     * fetch network request
     * @param context          invoke context
     * @param param            request parameter
     * @param listener         callback listener
     */
    public static void fetch(JSInvokeContext context, JSONObject param, final FetchResultListener listener, String appId) {
        try {
            // A missing parameter object or url ends the call with an ERR_INVALID_REQUEST result
            // and no request is sent.
            boolean formatErr = param == null || param.getString("url") == null;
            if (formatErr) {
                if (listener!= null) {
                    Map<String, Object> info = new HashMap<>();
                    info.put("ok", false);
                    info.put(STATUS_TEXT_KEY, "ERR_INVALID_REQUEST");
                    listener.onFetchResult(info);
                }
                return;
            }

            String method = param.getString("method");
            String url = param.getString("url");
            JSONObject headers = param.getJSONObject("headers");
            String body = param.getString("body");
            // For a form Content-Type the body is expected to be JSON text and is re-encoded as
            // key=value pairs; only the exact key "Content-Type" is checked here.
            if (headers != null && TextUtils.equals("application/x-www-form-urlencoded", headers.getString("Content-Type"))){
                body = toFormEncoded(JSON.parseObject(body));
            }
            String type = param.getString("type");
            int timeout = param.getIntValue("timeout");
            // A positive request timeout from the app config overrides the timeout given by the
            // caller.
            if (AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.REQUEST, context.getContext()) > 0) {
                timeout = AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.REQUEST, context.getContext());
            }

            // Upper-casing lets "post" match the allowed list below; any method outside GET, POST,
            // PUT, DELETE, HEAD and PATCH, or a null one, falls back to GET.
            if (method != null) {
                method = method.toUpperCase();
            }

            NetworkOptions.NetworkOptionsBuilder builder = new NetworkOptions.NetworkOptionsBuilder()
                    .setMethod("GET".equals(method) || "POST".equals(method) || "PUT".equals(method) ||
                            "DELETE".equals(method) || "HEAD".equals(method) || "PATCH".equals(method)
                            ? method : "GET")
                    .setUrl(url)
                    .setBody(body)
                    .setType(type)
                    .setTimeout(timeout);

            // Headers must be applied before build so that they, and the user-agent, end up in the
            // options that sendRequest reads.
            applyHeaders(headers, builder);
            final NetworkOptions options = builder.build();

            // The callback runs whenever the HTTP service finishes; if no service is registered,
            // sendRequest only logs and the listener is not called.
            sendRequest(options, new ResponseCallback() {
                @Override
                public void onResponse(String responseCode, byte[] data, Map<String, String> headers) {
                    if (listener != null) {
                        final Map<String, Object> fetchResult = new HashMap<>();
                        // "-1" marks a connection failure: the result then has status -1 and
                        // ERR_CONNECT_FAILED, and no "ok" or "data" key.
                        if ("-1".equals(responseCode)) {
                            fetchResult.put(STATUS_KEY, -1);
                            fetchResult.put(STATUS_TEXT_KEY, "ERR_CONNECT_FAILED");
                        } else {
                            // The code is parsed as an integer; "ok" is true only for 200 to 299,
                            // so 304 gives ok false with status 304.
                            int status = Integer.parseInt(responseCode);
                            fetchResult.put(STATUS_KEY, status);
                            // ok means a status in [200, 299]
                            fetchResult.put("ok", status >= 200 && status <= 299);

                            if (data == null) {
                                fetchResult.put("data", null);
                            } else {
                                // Headers come from CallbackHttpListener and may be null when none
                                // arrived; then an empty content type is passed and decoding uses
                                // UTF-8.
                                String statusText = decodeBody(data, headers != null ? getHeader(headers, "Content-Type") : "");

                                try {
                                    // A JSON parse failure keeps the status but turns ok to false
                                    // and puts a fixed error string under "data".
                                    Object parsedData = parseBody(statusText, options.getType());
                                    fetchResult.put("data", parsedData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    fetchResult.put("ok", false);
                                    fetchResult.put("data", "{'err':'Data parse failed!'}");
                                }
                            }
                            fetchResult.put(STATUS_TEXT_KEY, HttpCodeConvertor.getStatusText(responseCode));
                        }

                        // Headers are added on both the failure and the success path, possibly as
                        // null.
                        fetchResult.put("headers", headers);

                        listener.onFetchResult(fetchResult);
                    }
                }
            }, appId);
        } catch (Exception e) {
            // request errors are reported to the listener
            if (listener != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("ok", false);
                info.put(STATUS_TEXT_KEY, "ERR_INVALID_REQUEST");
                listener.onFetchResult(info);
            }
        }
    }

    /**
     * Returns null for a null map or key, and also when neither the exact nor the lowercase key is
     * present.
     */
    public static String findHeader(Map<String, String> headers, String targetKey) {
        if (headers == null || targetKey == null) {
            return null;
        }

        if (headers.containsKey(targetKey)) {
            return headers.get(targetKey);
        }
        // Only the lowercase form of the target is tried, not a lowercase form of the stored keys.
        return headers.get(targetKey.toLowerCase());
    }

    /**
     * Charset comes from the content type when present, otherwise UTF-8; body must not be null,
     * since new String needs an array.
     */
    public static String decodeBody(byte[] body, String contentType) {
        String charset = "utf-8"; 
        if (contentType != null) {
            // The regex stops at characters outside [a-z0-9-], so "charset=utf-8;x" yields
            // "utf-8".
            Matcher matcher = CHARSET_PATTERN.matcher(contentType.toLowerCase());
            if (matcher.find()) {
                charset = matcher.group(1);
            }
        }

        String stringData;
        try {
            // An unknown charset name throws UnsupportedEncodingException, and the bytes are then
            // decoded with the platform default charset.
            stringData = new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            stringData = new String(body);
        }

        return stringData;
    }

    public static Object parseBody(String body, NetworkOptions.Type responseType) throws JSONException {
        return parseBodyByType(body, responseType);
    }

    /**
     * Copies every caller header into the builder except "user-agent", which replaces the runtime
     * default user agent instead.
     */
    public static void applyHeaders(JSONObject headers, NetworkOptions.NetworkOptionsBuilder builder) {
        String userAgent = RuntimeEnv.userAgent;
        if (headers != null) {
            Iterator<String> keys = headers.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // The match is exact and case-sensitive: a key spelled "User-Agent" is copied as
                // an ordinary header, and the default still goes in under "user-agent".
                if (key.equals(USER_AGENT_KEY)) {
                    userAgent = headers.getString(key);
                } else {
                    builder.putHeader(key, headers.getString(key));
                }
            }
        }

        // The user-agent header is always set, from the caller when given and otherwise from
        // RuntimeEnv.userAgent.
        builder.putHeader(USER_AGENT_KEY, userAgent);
    }


    /**
     * Flattens the options into one string map for the HTTP service; the response comes back
     * asynchronously through CallbackHttpListener.
     */
    public static void sendRequest(NetworkOptions options, final ResponseCallback callback, String appId) {
        // The URL is passed through the app's rewrite rules for the request scene before it is
        // sent.
        Uri entryUri = UrlRewriter.rewrite(appId, UrlRewriter.REQUEST_SCENE, Uri.parse(options.getUrl()));
        String urlStr = entryUri.toString();
        IWMLHttpService httpService = WMLServiceManager.getService(IWMLHttpService.class);
        if (httpService != null) {
            // Method, body, timeout and headers share one map; headers are added after method and
            // body, so a header named "method" or "body" replaces those entries, while timeout,
            // added last, always wins.
            HashMap<String, String> params = new HashMap<>();
            params.put("method", options.getMethod());
            params.put("body", options.getBody());
            params.putAll(options.getHeaders());
            params.put("timeout", String.valueOf(options.getTimeout()));
            httpService.sendRequest(urlStr, params, new CallbackHttpListener(callback));
        } else {
            // Without a registered service nothing is sent and the callback is never invoked.
            Log.e("windmill:NetworkImpl", "No HttpAdapter found,request failed.");
        }
    }

    /**
     * Builds key=value pairs joined by "&", with UTF-8 URL-encoded values and raw keys: {"a":"x
     * y","b":1} becomes a=x+y&b=1.
     */
    public static String toFormEncoded(JSONObject obj) {
        String result = "";
        try {
            int i = 0;
            for (Map.Entry<String, Object> items : obj.entrySet()) {
                String key = items.getKey();
                // A null value throws here; the catch below then returns the pairs built so far,
                // and a null object returns "".
                String value = items.getValue().toString();
                // The counter marks the last entry, which gets no trailing "&"; with two entries,
                // i is 1 on the second one and 1 >= 2 - 1 holds.
                if (i >= obj.size() - 1) {
                    result += key + "=" + URLEncoder.encode(value, "UTF-8");
                } else {
                    result += key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                }
                i++;
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Adapts the HTTP service's events to a ResponseCallback; the headers kept in
     * onHeadersReceived are handed over in onHttpFinish, so one instance serves one request.
     */
    public static class CallbackHttpListener implements IWMLHttpService.OnHttpListener {
        public ResponseCallback callback;
        /**
         * Progress snapshot with readyState, status, headers and length; it is filled in but never
         * passed to the callback.
         */
        public Map<String, Object> state = new HashMap<>();
        public Map<String, String> responseHeaders;

        public CallbackHttpListener(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onHttpStart() {
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            // readyState 2 is recorded once headers arrive, together with the status code.
            state.put("readyState", 2);
            state.put(STATUS_KEY, statusCode);
            Map<String, String> rspHeaders = new HashMap<>();
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String value;
                    if (entry.getValue().size() > 0) {
                        String key;
                        // A null header key, such as the status line entry of HttpURLConnection,
                        // is stored under "_"; keys with empty value lists are skipped.
                        key = (entry.getKey() == null) ? "_" : entry.getKey();
                        // Only the first value of a repeated header is kept, so a second
                        // Set-Cookie value is dropped.
                        value = entry.getValue().get(0);
                        rspHeaders.put(key, value);
                    }
                }
            }

            state.put("headers", rspHeaders);
            responseHeaders = rspHeaders;
        }

        @Override
        public void onHttpFinish(String errorCode, byte[] data) {
            // errorCode is passed on as the response code; responseHeaders stays null if
            // onHeadersReceived never ran.
            if (callback != null) {
                callback.onResponse(errorCode, data, responseHeaders);
            }
            if (RuntimeEnv.isDebug()) {
                Log.d("windmill:NetworkImpl", data != null ? new String(data) : "response data is NUll!");
            }
        }

        @Override
        public void onHttpResponseProgress(int loadedSize) {
            state.put("length", loadedSize);
        }
    }

    /**
     * Receives the result map built by fetch, or an error map when the request is invalid.
     */
    public interface FetchResultListener {
        void onFetchResult(Object result);
    }

    /**
     * Receives the status code as a string ("-1" on connection failure), the raw body bytes and
     * the first-value header map.
     */
    public interface ResponseCallback {
        void onResponse(String errCode, byte[] data, Map<String, String> headers);
    }

     /**
     * Uploads a file through the Arup uploader.
     *
     * @param filePath local path of the file
     * @param header   meta info, must contain "bizType"
     */
    public static void uploadFileByArup(JSInvokeContext context, String filePath, JSONObject header) {
        // A null header fails at once, since bizType is required and read from it.
        if (header == null) {
            Map<String, Object> result = new HashMap<>();
            result.put("error", ERROR_GENERAL);
            result.put("errorMessage", "header is null");
            context.failed((Object) result);
            return;
        }
        // Every header entry except bizType becomes string meta info sent with the upload.
        Map<String, String> metaInfo = new HashMap<>();
        for (Map.Entry<String, Object> entry : header.entrySet()) {
            if (!TextUtils.equals("bizType", entry.getKey())) {
                metaInfo.put(entry.getKey(), header.getString(entry.getKey()));
            }
        }


        // A missing or empty bizType fails the call before any permission check or upload.
        final String bizType = (String) header.get("bizType");
        if (TextUtils.isEmpty(bizType)) {
            Map<String, Object> result = new HashMap<>();
            result.put("error", ERROR_GENERAL);
            result.put("errorMessage", "bieType is null");
            context.failed((Object) result);
            return;
        }
        // On API 23 and later, a missing read-storage grant triggers a permission request and
        // fails this call at once; the call has to be made again after the user grants it.
        // context.getContext() must be an Activity for the cast.
        if (Build.VERSION.SDK_INT >= 23) {
            int readCheck = context.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readCheck != PackageManager.PERMISSION_GRANTED) {
                String permissions[] = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ((Activity) context.getContext()).requestPermissions(permissions, READ_PERMISSION_REQUEST_CODE);
                ((Activity) context.getContext()).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                Map<String, Object> result = new HashMap<>();
                result.put("error", ERROR_PERMISSION_DENIED);
                result.put("errorMessage", "Permission denied");
                context.failed((Object) result);
                return;
            }
        }

        // The upload runs asynchronously; only onSuccess and onFailure report back to the script,
        // and the other task events are ignored.
        UploaderCreator.get().uploadAsync(new IUploaderTask() {

            @Override
            public String getBizType() {
                return bizType;
            }

            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public String getFileType() {
                // File type is the text after the last dot: "a/photo.png" gives "png", and a path
                // with no dot gives "".
                String[] strings = filePath.split("\\.");
                return strings.length > 1 ? strings[strings.length - 1] : "";
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return metaInfo;
            }
        }, new ITaskListener() {
            @Override
            public void onStart(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onWait(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {

            }

            @Override
            public void onPause(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onResume(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                Map<String, Object> result = new HashMap<>();
                result.put("data", iTaskResult.getFileUrl());
                // statusCode is read from the "response_code" entry of the task result, and the
                // whole result map is returned as "header".
                result.put("statusCode", iTaskResult.getResult().get("response_code"));
                result.put("header", iTaskResult.getResult());
                context.success((Object) result);
                Log.d(LOG_TAG, "uploadFileByArup success, url is " + iTaskResult.getFileUrl());
            }

            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                Map<String, Object> result = new HashMap<>();
                // The error code is chosen by substrings in the failure text: "Permission denied"
                // gives 13, "!file.exists()" gives 11, and anything else gives 12.
                if (taskError.info != null && taskError.info.indexOf("Permission denied") > -1) {
                    result.put("error", ERROR_PERMISSION_DENIED);
                } else if (taskError.info != null && taskError.info.indexOf("!file.exists()") > -1) {
                    result.put("error", ERROR_FILE_NOT_EXIST);
                } else {
                    result.put("error", ERROR_GENERAL);
                }
                if (taskError.info != null) {
                    result.put("errorMessage", taskError.info);
                }
                context.failed((Object) result);
            }

            @Override
            public void onCancel(IUploaderTask iUploaderTask) {

            }
        }, null);
    }

    /**
     * Uploads a file as multipart form data over HTTP.
     *
     * @param filePath local path of the file
     * @param url      upload address
     */
    public static void uploadFileByHttp(JSInvokeContext context, final Map<String, Object> formData, final String filePath, final String name, final String fileType, final String url, final JSONObject headers) {

        // Same read-permission gate as the uploader path: a missing grant fails at once, before
        // the worker thread starts.
        if (Build.VERSION.SDK_INT >= 23) {
            int readCheck = context.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readCheck != PackageManager.PERMISSION_GRANTED) {
                String permissions[] = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ((Activity) context.getContext()).requestPermissions(permissions, READ_PERMISSION_REQUEST_CODE);
                ((Activity) context.getContext()).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                Map<String, Object> result = new HashMap<>();
                result.put("error", ERROR_PERMISSION_DENIED);
                result.put("errorMessage", "Permission denied");
                context.failed((Object) result);
                return;
            }
        }

        // Network and file I/O run on a new thread, so context.success and context.failed are
        // called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fileInputStream = null;
                HttpURLConnection urlConnection = null;
                OutputStream outputStream = null;
                try {
                    File file = new File(filePath);

                    // Each form field becomes its own part; a null value is written as the text
                    // "null".
                    StringBuilder formDataHeader = new StringBuilder();

                    if (null != formData) {
                        for (String key : formData.keySet()) {
                            formDataHeader.append("--" + MULTIPART_BOUNDARY + "\r\n");
                            formDataHeader.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                            formDataHeader.append("\r\n");
                            formDataHeader.append(formData.get(key) + "\r\n");
                        }
                    }

                    // The file part's header ends with a blank line, after which the raw file
                    // bytes follow directly.
                    byte[] formDataBytes = formDataHeader
                            .append("--" + MULTIPART_BOUNDARY + "\r\n")
                            .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n")
                            .append("Content-Type: " + fileType + "/" + name.substring(name.lastIndexOf('.') + 1) + "\r\n")
                            .append("\r\n")
                            .toString().getBytes("UTF-8");

                    // Closing delimiter written after the file bytes; its leading CRLF ends the
                    // file part.
                    byte[] boundary = ("\r\n--" + MULTIPART_BOUNDARY + "--\r\n").getBytes("UTF-8");

                    URL urlFile = new URL(url);
                    urlConnection = (HttpURLConnection) urlFile.openConnection();
                    // Connect and read timeouts are set only when the app config gives a positive
                    // upload timeout; otherwise the connection defaults apply.
                    if (AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.UPLOAD, context.getContext()) > 0) {
                        int time = AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.UPLOAD, context.getContext());
                        urlConnection.setConnectTimeout(time);
                        urlConnection.setReadTimeout(time);
                    }
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);

                    // Content-Length must equal the bytes written below: preamble, file size and
                    // closing boundary. A 100-byte preamble, a 5000-byte file and a 48-byte
                    // boundary give 5148.
                    long contentLength = formDataBytes.length + file.length() + boundary.length;
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(contentLength));

                    if (headers != null) {
                        for (Map.Entry<String, Object> header : headers.entrySet()) {
                            // Header values must be strings; any other value throws
                            // ClassCastException, which the generic catch reports as a general
                            // failure.
                            urlConnection.setRequestProperty(header.getKey(), (String) header.getValue());
                        }
                    }

                    urlConnection.setDoOutput(true);
                    outputStream = urlConnection.getOutputStream();

                    // A missing file throws FileNotFoundException here, after the connection is
                    // opened but before any body bytes are written, and it is reported as
                    // ERROR_FILE_NOT_EXIST.
                    fileInputStream = new FileInputStream(file);
                    outputStream.write(formDataBytes);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.write(boundary);
                    fileInputStream.close();

                    outputStream.flush();
                    outputStream.close();
                    // Only HTTP 200 counts as success; 201 or any other code fails with the status
                    // code and message.
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("statusCode", urlConnection.getResponseCode());
                        result.put("error", ERROR_GENERAL);
                        result.put("errorMessage", "response error: " + urlConnection.getResponseCode() + ", " + urlConnection.getResponseMessage());
                        context.failed((Object) result);
                        Log.e(LOG_TAG, "UploadFileByHttp errorMessage: " + urlConnection.getResponseCode() + ", " + urlConnection.getResponseMessage());
                        return;
                    }

                    InputStream in = urlConnection.getInputStream();
                    StringBuffer stringBuffer = new StringBuffer();
                    ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                    int letter;
                    // The response is read one byte at a time into memory and then decoded with
                    // the charset from its Content-Type.
                    while ((letter = in.read()) != -1) {
                        responseBytes.write(letter);
                    }
                    stringBuffer.append(decodeBody(responseBytes.toByteArray(), urlConnection.getContentType()));
                    // The response body must be a JSON object; other text makes parsing throw,
                    // which is reported as a general failure.
                    JSONObject jsonObject = JSONObject.parseObject(stringBuffer.toString().trim());
                    Map<String, Object> result = new HashMap<>();
                    result.put("statusCode", urlConnection.getResponseCode());
                    result.put("data", jsonObject);

                    Map<String, List<String>> origin = urlConnection.getHeaderFields();
                    Map<String, Object> headersResult = new HashMap<>();
                    for (Map.Entry<String, List<String>> item : origin.entrySet()) {
                        // The null key that HttpURLConnection uses for the status line is left
                        // out, and all values of each header are kept as lists.
                        if (item.getKey() == null) {
                            continue;
                        }

                        headersResult.put(item.getKey(), item.getValue());
                    }
                    result.put("header", headersResult);
                    context.success((Object) result);


                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before IOException because it is a subclass,
                    // so it keeps its own error code.
                    Map<String, Object> result = new HashMap<>();
                    result.put("error", ERROR_FILE_NOT_EXIST);
                    result.put("errorMessage", "File not exist");
                    context.failed((Object) result);
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Catch FileNotFoundException: " + ThrowableUtils.describe(e));
                } catch (IOException e) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("error", ERROR_GENERAL);
                    result.put("errorMessage", "File upload failed");
                    context.failed((Object) result);
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Catch IOException: " + ThrowableUtils.describe(e));
                } catch (Exception e) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("error", ERROR_GENERAL);
                    result.put("errorMessage", "File upload failed");
                    context.failed((Object) result);
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Catch Exception: " + ThrowableUtils.describe(e));
                } finally {
                    // Only the connection is released here; the streams are closed on the normal
                    // path only.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();

    }

    public static void downloadFile(final JSInvokeContext context, final String url) {
        // Files go to the external cache dir under windmill/<appId>, with appId read from the
        // context extras.
        final String tempPath = RuntimeEnv.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "windmill" + File.separator + context.extras.get("appId");

        // On API 23 and later, a missing write-storage grant requests it and fails this call at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            int writeCheck = context.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeCheck != PackageManager.PERMISSION_GRANTED) {
                String permissions[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ((Activity) context.getContext()).requestPermissions(permissions, WRITE_PERMISSION_REQUEST_CODE);
                ((Activity) context.getContext()).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.e(LOG_TAG, "Permission denied");
                Map<String, Object> result = new HashMap<>();
                result.put("error", ERROR_PERMISSION_DENIED);
                result.put("errorMessage", "Permission denied");
                context.failed((Object) result);
                return;
            }
        }

        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStateChange(String url, boolean downloading) {
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                // Downloader errors are reported as ERROR_GENERAL with the downloader's message.
                Log.e(LOG_TAG, "onDownloadError: " + ", errorCode: " + errorCode + ",msg: " + msg);
                Map<String, Object> result = new HashMap<>();
                result.put("error", ERROR_GENERAL);
                result.put("errorMessage", msg);
                context.failed((Object) result);
            }

            @Override
            public void onDownloadFinish(String url, String path) {
                Log.i(LOG_TAG, "onDownloadFinish filePath: " + path);
                Map<String, Object> result = new HashMap<>();
                // The stored local path is returned to the script under "apFilePath".
                result.put("apFilePath", path);
                context.success((Object) result);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.i(LOG_TAG, "onDownloadProgress: " + progress);
            }

            @Override
            public void onFinish(boolean allSuccess) {
                Log.e(LOG_TAG, "All download finish");

            }

            @Override
            public void onNetworkLimit(int limitType, Param param, NetworkLimitCallback callback) {
                Log.e(LOG_TAG, "onNetworkLimit");
            }
        };

        // One request holding one item; bizId and the store path are set on the request's shared
        // parameters.
        DownloadRequest downloadRequest = new DownloadRequest();
        Param downloadParam = downloadRequest.downloadParam;
        downloadParam.fileStorePath = tempPath;
        downloadParam.bizId = "windmill";
        Item item = new Item();
        item.url = url;
        String[] strings = url.split("/");
        item.name = strings[strings.length - 1];
        downloadRequest.downloadList.add(item);
        Downloader.getInstance().download(downloadRequest, downloadListener);
    }


}
