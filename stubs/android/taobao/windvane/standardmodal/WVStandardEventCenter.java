// Stand-in for the maker's hybrid web container (outside code): posts a named event to the page's script
// (a DOM event on document, its data as the event's detail; see IWVWebView.fireEvent).
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

public class WVStandardEventCenter {

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        webView.fireEvent(event, data);
    }
}
