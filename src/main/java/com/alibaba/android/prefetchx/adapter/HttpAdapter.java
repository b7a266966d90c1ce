/*
 * Declares the pluggable HTTP transport. A request is sent either as a request object or as a bare
 * URL, and the start, progress, headers and final response come back through a listener.
 */
package com.alibaba.android.prefetchx.adapter;

import http.HttpRequest;
import http.HttpResponse;

import java.util.List;
import java.util.Map;

public interface HttpAdapter {

    void sendRequest(HttpRequest request, HttpListener listener);

    void sendRequest(String url, HttpListener listener);

    interface HttpListener {

        void onHttpStart();

        void onHttpResponseProgress(int progress);

        void onHttpUploadProgress(int progress);

        void onHttpFinish(HttpResponse mtopResponse);

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);
    }

    /**
     * Gives every callback an empty body so that a listener can override only the ones it needs,
     * such as the finish callback.
     */
    abstract class HttpListenerAdapter implements HttpListener {

        @Override
        public void onHttpStart() {
        }

        @Override
        public void onHttpResponseProgress(int progress) {
        }

        @Override
        public void onHttpUploadProgress(int progress) {
        }

        @Override
        public void onHttpFinish(HttpResponse mtopResponse) {
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
        }

    }
}
