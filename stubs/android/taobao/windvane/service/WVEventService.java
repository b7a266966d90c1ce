// Stand-in for the maker's hybrid web container (outside code): the event bus of the container: listeners by priority, told of each event until one handles it.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {

    public static final int WV_BACKWARD_EVENT = 1;
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the priority argument, so listeners are asked in the order they were
     * added, unlike the container, which orders them by priority.
     */
    public void addEventListener(WVEventListener listener, int priority) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addEventListener(WVEventListener listener) {
        addEventListener(listener, 0);
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    public WVEventResult onEvent(int id) {
        return onEvent(id, null, null);
    }

    public WVEventResult onEvent(int id, IWVWebView webView, String url, Object... args) {
        WVEventContext context = new WVEventContext(webView, url);
        for (WVEventListener listener : listeners) {
            WVEventResult result = listener.onEvent(id, context, args);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return new WVEventResult(false);
    }
}
