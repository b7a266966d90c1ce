// Stand-in for the maker's hybrid web container (outside code): one request of the UC core, made by the
// container's network adapter.
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.Map;

public class AliRequestAdapter implements IRequest {
    private EventHandler eventHandler;
    private final String url;
    private final String method;
    private final Map<String, String> headers;

    public AliRequestAdapter(EventHandler eventHandler, String url, String method, Map<String, String> headers) {
        this.eventHandler = eventHandler;
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
