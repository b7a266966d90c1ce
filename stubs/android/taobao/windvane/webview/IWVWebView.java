// Stand-in for the maker's hybrid web container (outside code): what a plugin may use of its web view.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    Context _getContext();

    Context getContext();

    boolean _post(Runnable runnable);

    void loadUrl(String url);

    String getUrl();

    void fireEvent(String eventType, String param);

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    String getUserAgentString();

    void setUserAgentString(String ua);

    void setDataOnActive(String data);

    String getDataOnActive();

    void clearCache();

    void showLoadingView();

    void hideLoadingView();

    void refresh();

    boolean back();

    View getView();

    void addJsObject(String name, Object object);

    Object getJsObject(String name);
}
