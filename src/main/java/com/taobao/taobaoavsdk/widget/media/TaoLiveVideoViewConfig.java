package com.taobao.taobaoavsdk.widget.media;

/**
 * Play configuration of a TaoLiveVideoView, under the short field names its callers set.
 * b is the play type (0 live, 2 on demand); c 1 keeps the view out of full screen; w is the
 * business id the configuration was made for; p the play token; r the video's hash; A the feed
 * or page id; B the account id; F the spm; K the expected video info.
 */
public class TaoLiveVideoViewConfig {
    public int a;
    public int b;
    public int c;
    public int d;
    public int f;
    public int g;
    public boolean m;
    public boolean n;
    public boolean o;
    public String p;
    public String r;
    public String w;
    public String A;
    public String B;
    public String F;
    public String K;

    public TaoLiveVideoViewConfig(String businessId) {
        this.w = businessId;
    }
}
