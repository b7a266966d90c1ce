// Stand-in for the maker's network SDK (outside code): a request to a url, with headers and timeouts.
package anetwork.channel;

import java.net.URI;
import java.util.Map;

public interface Request {
    URI getURI();

    void setConnectTimeout(int timeoutMillis);

    int getConnectTimeout();

    void setReadTimeout(int timeoutMillis);

    int getReadTimeout();

    void addHeader(String name, String value);

    Map<String, String> getHeaders();
}
