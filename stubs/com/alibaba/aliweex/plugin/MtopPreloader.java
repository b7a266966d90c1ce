// Stand-in for the maker's JS page engine extensions (outside code): starts a page's API calls before its bundle runs; there is no preload config here, so the url stays.
package com.alibaba.aliweex.plugin;

import com.taobao.weex.WXSDKInstance;

public class MtopPreloader {

    public static String preload(String url, WXSDKInstance instance) {
        return url;
    }
}
