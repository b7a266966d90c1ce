// Stand-in for the maker's hybrid web container (outside code): the registry of embedded native view types; a page's
// embed of a registered type gets a new view of its class, set up with the page and its attributes.
package android.taobao.windvane.embed;

import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEVManager {
    private static final Map<String, Class<? extends BaseEmbedView>> TYPES = new ConcurrentHashMap<>();

    public static void registerEmbedView(String type, Class<? extends BaseEmbedView> viewClass) {
        TYPES.put(type, viewClass);
    }

    /** The embedded view for a page's embed, or null for a type nobody registered. */
    public static BaseEmbedView createEmbedView(String type, String id, String url, IWVWebView webView, EmbedViewConfig config) {
        Class<? extends BaseEmbedView> viewClass = TYPES.get(type);
        if (viewClass == null) {
            return null;
        }
        try {
            BaseEmbedView view = viewClass.newInstance();
            return view.init(id, url, webView, config) ? view : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
