// Stand-in for the maker's JS page engine extensions (outside code): whether a url may be rendered as a page: an http(s) or file url with a host or path;
// and whether a page's url is an outside web site (an http(s) url), where the page warns its user.
package com.alibaba.aliweex.bundle;

import android.net.Uri;
import android.text.TextUtils;

public class UrlValidate {

    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return !TextUtils.isEmpty(uri.getPath());
        }
        return ("http".equals(scheme) || "https".equals(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }

    public static boolean shouldShowInvalidUrlTips(String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
