// Stand-in for the maker's JS page engine extensions (outside code): engine-wide hooks of the host; the url of the page shown last, which crash reports name.
package com.alibaba.aliweex;

public class AliWXSDKEngine {

    private static volatile String sCurCrashUrl;

    public static void setCurCrashUrl(String url) {
        sCurCrashUrl = url;
    }

    public static String getCurCrashUrl() {
        return sCurCrashUrl;
    }
}
