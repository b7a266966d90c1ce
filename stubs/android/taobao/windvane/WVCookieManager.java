// Stand-in for the maker's hybrid web container (outside code): cookies of its pages, kept in the system cookie store.
package android.taobao.windvane;

import android.webkit.CookieManager;

public class WVCookieManager {

    public static void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}
