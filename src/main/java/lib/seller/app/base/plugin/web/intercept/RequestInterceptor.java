package lib.seller.app.base.plugin.web.intercept;

import com.uc.webview.export.internal.interfaces.IRequest;

/**
 * The app's hook on each resource request of its web pages; it takes none of them over, so the
 * web view loads every one.
 */
public class RequestInterceptor {
    private static final RequestInterceptor INSTANCE = new RequestInterceptor();

    public static RequestInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Always false, so every request goes on to the web view unchanged.
     */
    public boolean intercept(IRequest request) {
        return false;
    }
}
