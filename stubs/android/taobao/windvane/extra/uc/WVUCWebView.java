// Stand-in for the maker's hybrid web container (outside code): its UC web view layer over the system web view.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

/**
 * The web-container web view: a web view whose JS-bridge plugins are looked up by name and which
 * fires events to the page as "document" events.
 */
public class WVUCWebView extends WebView implements IWVWebView {
    public static final int CORE_SYSTEM = 2;
    private static boolean sUseSystemWebView = true;
    private static boolean sUseTaobaoNetwork;
    private final WVPluginEntryManager entryManager;
    private String dataOnActive;
    /** The context the web view was made with. */
    protected Context context;

    public WVUCWebView(Context context) {
        super(context);
        this.context = context;
        entryManager = new WVPluginEntryManager(context, this);
        getSettings().setJavaScriptEnabled(true);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        entryManager = new WVPluginEntryManager(context, this);
        getSettings().setJavaScriptEnabled(true);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        entryManager = new WVPluginEntryManager(context, this);
        getSettings().setJavaScriptEnabled(true);
    }

    /** The container's core here is the system web view (the UC core's stand-in), ready from the start. */
    public static boolean getUCSDKSupport() {
        return true;
    }

    public static void setUseSystemWebView(boolean useSystemWebView) {
        sUseSystemWebView = useSystemWebView;
    }

    public static void setUseTaobaoNetwork(boolean useTaobaoNetwork) {
        sUseTaobaoNetwork = useTaobaoNetwork;
    }

    /** When the page became interactive (ms), as the UC core measures it; never measured on the system core. */
    public static class AitManager {
        public long time_H5Pages;
    }

    public final AitManager wvaitManager = new AitManager();
    private String bizCode;

    /** Names the business the web view serves (for the core's statistics). */
    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    /** Releases the web view's core. */
    public void coreDestroy() {
        destroy();
    }

    /** The UC core's extensions; null, as the system core runs the page. */
    public com.uc.webview.export.extension.UCExtension getUCExtension() {
        return null;
    }

    /** Whether downloads the page starts are handed to the system (a VIEW intent of the file's url). */
    public void setSupportDownload(boolean support) {
        setDownloadListener(!support ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mimeType, long length) {
                Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(view);
            }
        });
    }

    public WVPluginEntryManager getEntryManager() {
        return entryManager;
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable runnable) {
        return post(runnable);
    }

    @Override
    public void fireEvent(String eventType, String param) {
        evaluateJavascript("document.dispatchEvent(new CustomEvent('" + eventType.replace("'", "\\'")
                + "', {detail: " + (param == null || param.isEmpty() ? "{}" : param) + "}));");
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void addJsObject(String name, Object object) {
        entryManager.addEntry(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return entryManager.getEntry(name);
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    /** Which web core renders the page; always the system core here. */
    public int getCurrentViewCoreType() {
        return CORE_SYSTEM;
    }

    /** A message from the page host (for example 401 for an expired session); handled by subclasses. */
    public void onMessage(int what, Object data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        entryManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        entryManager.onDestroy();
        super.destroy();
    }
}
