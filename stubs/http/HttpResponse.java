// Stand-in for the maker's page-data prefetch SDK (outside code): the answer to a request of its HTTP adapter.
package http;

public class HttpResponse {
    public int statusCode;
    public byte[] data;
}
