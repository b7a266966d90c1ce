/*
 * Reports whether a URL is a local file, HTTP or RTMP address, delegating each check to
 * CommonUtils.
 */
package com.zalnotra.android.videosdk.network;

import com.zalnotra.android.videosdk.utils.CommonUtils;

public class Requitls {

    public static boolean notPrefechData(String url) {
        return CommonUtils.isLocalFile(url) || CommonUtils.isHttp(url) || CommonUtils.isRtmp(url);
    }
}
