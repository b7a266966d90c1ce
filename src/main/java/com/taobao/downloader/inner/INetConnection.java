package com.taobao.downloader.inner;

import java.io.IOException;

/** One HTTP exchange of a download. */
public interface INetConnection {
    /**
     * Opens the exchange that the later calls act on: setBody, connect, the reads, and disconnect.
     */
    void openConnection(String method, String url, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException;

    void setBody(String contentType, byte[] body) throws IOException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    String getHeaderField(String name);

    void addRequestProperty(String field, String value);

    /** Reads into the buffer; -1 at the end. */
    int read(byte[] buffer) throws IOException;

    /**
     * Releases the connection; nothing should be read after this.
     */
    void disconnect();
}
