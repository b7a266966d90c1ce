// Stand-in for the maker's page-data prefetch SDK (outside code): a request its HTTP adapter sends.
package http;

public class HttpRequest {
    public String url;
}
