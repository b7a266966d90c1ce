// Stand-in for the maker's hybrid web container (outside code): a native view embedded in a web page. The container
// makes it by its type (WVEVManager), gives it the page and the page's attributes (init), asks it for its view, hands
// it the page's calls (execute) and tells it the page's life.
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;

public abstract class BaseEmbedView {
    protected String id;
    protected String url;
    protected IWVWebView webView;
    protected EmbedViewConfig params;

    public boolean init(String id, String url, IWVWebView view, EmbedViewConfig config) {
        this.id = id;
        this.url = url;
        this.webView = view;
        this.params = config;
        return true;
    }

    public abstract View generateView(Context context);

    public abstract String getViewType();

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onAttachedToWebView() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onVisibilityChanged(int visibility) {
    }

    public void onDestroy() {
    }
}
