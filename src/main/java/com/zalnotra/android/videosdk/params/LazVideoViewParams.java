/*
 * Mutable holder for the values that configure a video view: ids, token, size, cache key, account,
 * cover URL and tracking fields, each set directly by callers.
 */
package com.zalnotra.android.videosdk.params;

import java.util.ArrayList;
import java.util.List;

public class LazVideoViewParams {
    public String mBizId;
    public String mVideoId;
    public List<String> mVideoIds = new ArrayList<>() ;
    public String mToken;
    public int mVideoWidth = -1;
    public int mVideoHeight = -1;
    public String mCacheKey = "";
    public String mAccountId = "";
    public String mExpectedVideoInfo = "";

    public String feedId;
    public String preloadBusId;

    public String spmUrl;

    public String mCoverUrl;
}
