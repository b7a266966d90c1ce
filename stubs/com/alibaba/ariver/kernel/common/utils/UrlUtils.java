// Stand-in for the mini-app engine (outside code): url helpers.
package com.alibaba.ariver.kernel.common.utils;

public class UrlUtils {
    /** The part after '#' (a mini-app page's path), or "" when there is none. */
    public static String getHash(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf('#');
        return index < 0 ? "" : url.substring(index + 1);
    }
}
