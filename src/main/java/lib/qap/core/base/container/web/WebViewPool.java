/*
 * A single shared pool: release() detaches, resets and queues a web view; obtain() takes back the
 * first queued view made for the same context. Both lock the pool, which holds at most MAX_SIZE
 * views.
 */
package lib.qap.core.base.container.web;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.qianniu.qap.container.h5.IQAPWebView;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Released web views, kept (up to a few) for the next page of the same activity; a released view
 * is detached and its page cleared.
 */
public class WebViewPool {
    private static final int MAX_SIZE = 2;
    private static final WebViewPool sInstance = new WebViewPool();
    private final Deque<IQAPWebView> pool = new ArrayDeque<>();

    public static WebViewPool getInstance() {
        return sInstance;
    }

    synchronized IQAPWebView obtain(Context context) {
        for (IQAPWebView webView : pool) {
            if (webView.getRealContext() == context) {
                // The loop returns right after this removal, so iteration never continues over the
                // changed deque.
                pool.remove(webView);
                return webView;
            }
        }
        return null;
    }

    public synchronized void release(IQAPWebView webView) {
        // A view already in the pool is ignored, so it is never queued twice.
        if (webView == null || pool.contains(webView)) {
            return;
        }
        if (webView.getRealView().getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getRealView().getParent()).removeView(webView.getRealView());
        }
        webView.stopLoading();
        webView.setWebViewCallback(null);
        webView.setContainer(null);
        if (pool.size() >= MAX_SIZE) {
            // At capacity the oldest view is destroyed to make room.
            pool.pollFirst().onDestroy();
        }
        webView.loadUrl("about:blank");
        pool.addLast(webView);
    }
}
