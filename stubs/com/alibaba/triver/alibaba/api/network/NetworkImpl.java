// Stand-in for the mini-app engine (outside code): its HTTP request of a url, answered on a worker thread to the
// listener as a map {ok (status 2xx), status, headers, data (JSON when the data type is "json" and the body is JSON,
// else text)}; a request that fails is answered {ok: false, status: -1, errorMessage}.
package com.alibaba.triver.alibaba.api.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkImpl {
    public interface FetchResultListener {
        void onFetchResult(Object result);
    }

    public static void sendRequest(String appId, String pageUrl, final String url, final JSONObject headers,
                                   final String method, final String body, final float timeout, final String dataType,
                                   final FetchResultListener listener, Object extra, boolean async) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                listener.onFetchResult(fetch(url, headers, method, body, (int) timeout, dataType));
            }
        };
        if (async) {
            new Thread(request, "TriverNetwork").start();
        } else {
            request.run();
        }
    }

    private static Map<String, Object> fetch(String url, JSONObject headers, String method, String body, int timeout, String dataType) {
        Map<String, Object> result = new HashMap<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == null ? "GET" : method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.getString(key));
                }
            }
            if (body != null && !body.isEmpty() && !"GET".equalsIgnoreCase(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while (in != null && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            String text = out.toString("UTF-8");
            Object data = text;
            if ("json".equals(dataType)) {
                try {
                    data = JSON.parse(text);
                } catch (Exception e) {
                    data = text;
                }
            }
            JSONObject responseHeaders = new JSONObject();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            result.put("ok", status >= 200 && status < 300);
            result.put("status", status);
            result.put("headers", responseHeaders);
            result.put("data", data);
        } catch (Exception e) {
            result.put("ok", false);
            result.put("status", -1);
            result.put("errorMessage", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
