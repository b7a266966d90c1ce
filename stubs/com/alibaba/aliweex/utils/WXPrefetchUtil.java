// Stand-in for the maker's JS page engine extensions (outside code): a page url rewritten for its prefetched data. Page
// prefetch configs come from the maker's remote config, which this host has none of, so the url stays as it is.
package com.alibaba.aliweex.utils;

import com.taobao.weex.WXSDKInstance;

public class WXPrefetchUtil {
    public static String handleUrl(WXSDKInstance instance, String url) {
        return url;
    }
}
