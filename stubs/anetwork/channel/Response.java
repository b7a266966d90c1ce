// Stand-in for the maker's network SDK (outside code): the answer to a request: status code, its text, an error text.
package anetwork.channel;

public class Response {
    private final int statusCode;
    private final String desc;
    private final String error;

    public Response(int statusCode, String desc, String error) {
        this.statusCode = statusCode;
        this.desc = desc;
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getError() {
        return error;
    }
}
