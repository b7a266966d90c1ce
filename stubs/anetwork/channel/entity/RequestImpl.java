// Stand-in for the maker's network SDK (outside code): a request to a url, with headers and timeouts.
package anetwork.channel.entity;

import anetwork.channel.Request;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestImpl implements Request {
    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeout;
    private int readTimeout;

    public RequestImpl(URI uri) {
        this.uri = uri;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        readTimeout = timeoutMillis;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
