// Stand-in for the maker's hybrid web container (outside code): URL helpers; getParamMap reads a URL's query parameters.
package android.taobao.windvane.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WVUrlUtil {

    public static Map<String, String> getParamMap(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** Whether the text is a web address (http or https), such as a page without a title shows. */
    public static boolean isCommonUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
