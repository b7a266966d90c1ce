// Stand-in for the maker's hybrid web container (outside code): the container's network stack for the UC core's
// requests. The UC core is not present (the system core loads pages itself), so no request is ever handed to it:
// requests are formed, and sending one reports that the stack did not take it.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.Map;

public class AliNetworkAdapter {
    protected final Context mContext;
    protected final String mUserAgent;

    public AliNetworkAdapter(Context context) {
        this(context, null);
    }

    public AliNetworkAdapter(Context context, String userAgent) {
        mContext = context;
        mUserAgent = userAgent;
    }

    public IRequest formatRequest(EventHandler eventHandler, String url, String method, boolean external,
                                  Map<String, String> headers, Map<String, String> params, Map<String, String> cookies,
                                  Map<String, byte[]> bodys, long timeout, int responseType, int cachingType) {
        AliRequestAdapter request = new AliRequestAdapter(eventHandler, url, method, headers);
        eventHandler.setRequest(request);
        return request;
    }

    public boolean requestURL(EventHandler eventHandler, String url, String method, boolean external,
                              Map<String, String> headers, Map<String, String> params, Map<String, String> cookies,
                              Map<String, byte[]> bodys, long timeout, int responseType, int cachingType) {
        return sendRequest(formatRequest(eventHandler, url, method, external, headers, params, cookies, bodys, timeout,
                responseType, cachingType));
    }

    public boolean sendRequest(IRequest request) {
        return false;
    }
}
