// Stand-in for the maker's JS page engine (outside code): the "stream" module; fetch/sendHttp make the HTTP request
// on a worker thread and answer {status, ok, statusText, data, headers} to the JS callback.
package com.taobao.weex.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests go straight through HttpURLConnection on a shared cached thread pool. Weex's stream
 * module hands them to the host's IWXHttpAdapter instead.
 */
public class WXStreamModule extends WXModule {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    @JSMethod(uiThread = false)
    public void sendHttp(JSONObject paramObj, final String callbackId) {
        final String instanceId = mWXSDKInstance == null ? null : mWXSDKInstance.getInstanceId();
        fetch(paramObj, new JSCallback() {
            @Override
            public void invoke(Object data) {
                new SimpleJSCallback(instanceId, callbackId).invoke(((Map<?, ?>) data).get("data"));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        }, null);
    }

    @JSMethod(uiThread = false)
    public void fetch(final JSONObject options, final JSCallback callback, final JSCallback progressCallback) {
        // progressCallback is never called here, while Weex's fetch reports request progress, such
        // as readyState, through it.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> response = request(options);
                if (callback != null) {
                    callback.invoke(response);
                }
            }
        });
    }

    private static Map<String, Object> request(JSONObject options) {
        Map<String, Object> response = new HashMap<>();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(options.getString("url")).openConnection();
            String method = options.getString("method");
            conn.setRequestMethod(method == null ? "GET" : method.toUpperCase());
            Integer timeout = options.getInteger("timeout");
            if (timeout != null) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            JSONObject headers = options.getJSONObject("headers");
            if (headers != null) {
                for (String key : headers.keySet()) {
                    conn.setRequestProperty(key, headers.getString(key));
                }
            }
            String body = options.getString("body");
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            String text = bytes.toString("UTF-8");
            response.put("status", status);
            response.put("ok", status >= 200 && status < 300);
            response.put("statusText", conn.getResponseMessage());
            response.put("data", "json".equals(options.getString("type")) ? JSON.parse(text) : text);
            Map<String, String> respHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    respHeaders.put(h.getKey(), h.getValue().get(0));
                }
            }
            response.put("headers", respHeaders);
        } catch (Exception e) {
            response.put("status", -1);
            response.put("ok", false);
            response.put("statusText", String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
