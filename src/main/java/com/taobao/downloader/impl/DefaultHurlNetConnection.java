/*
 * Implements the network connection contract on top of HttpURLConnection, keeping the live
 * connection and its response stream in public fields. Calls follow this order: openConnection,
 * then optional addRequestProperty and setBody, then connect, and then getResponseCode,
 * getHeaderField and read. Every other method dereferences the connection that openConnection
 * creates. The response stream is opened lazily on the first read and is released together with
 * the connection in disconnect.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHurlNetConnection implements INetConnection {
    public HttpURLConnection mHttpURLConnection;

    public InputStream       mInputStream;

    @Override
    public void openConnection(String method, String url, int connectTimeout, int readTimeout,
                               boolean followRedirects) throws IOException {
        URL urlObj = new URL(url);
        mHttpURLConnection = (HttpURLConnection) urlObj.openConnection();
        mHttpURLConnection.setRequestMethod(method);
        // Disables the platform HTTP cache, so each request goes to the network.
        mHttpURLConnection.setUseCaches(false);
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setConnectTimeout(connectTimeout);
        mHttpURLConnection.setReadTimeout(readTimeout);
        mHttpURLConnection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setBody(String contentType, byte[] body) throws IOException {
        if (!TextUtils.isEmpty(contentType)) {
            mHttpURLConnection.addRequestProperty("Content-Type", contentType);
        }

        // A null or empty body writes nothing and leaves the request without output.
        if (body != null && body.length > 0) {
            // Output must be enabled before getOutputStream, which opens the connection, so the
            // body has to be set before any response is read.
            mHttpURLConnection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(mHttpURLConnection.getOutputStream());
            out.write(body);
            out.flush();
            LoaderUtil.close(out);
        }
    }

    @Override
    public void connect() throws IOException {
        mHttpURLConnection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return mHttpURLConnection.getResponseCode();
    }

    @Override
    public String getHeaderField(String name) {
        return mHttpURLConnection.getHeaderField(name);
    }

    @Override
    public void addRequestProperty(String field, String value) {
        mHttpURLConnection.addRequestProperty(field, value);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (mInputStream == null) {
            // This runs only on the first read, and later reads reuse the buffered stream. Per
            // InputStream, read returns -1 at the end of the stream.
            InputStream in = mHttpURLConnection.getInputStream();
            if (in != null) {
                mInputStream = new BufferedInputStream(in, LoaderEngine.DEFAULT_BUFFER_SIZE);
            } else {
                throw new IOException("getInputStream is null");
            }
        }
        return mInputStream.read(buffer);
    }

    @Override
    public void disconnect() {
        if (mInputStream != null) {
            // Close failures are ignored so that the connection below is still disconnected.
            try {
                mInputStream.close();
            } catch (Throwable e) {
            }
        }

        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
    }
}
