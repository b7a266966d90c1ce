package com.taobao.taobaoavsdk.widget.media;

/**
 * Play configuration of a TaoLiveVideoView, under the field names its callers set (a, d, f, g,
 * m, n and o keep their short names). playType is 0 live, 2 on demand; scenarioType 1 keeps the
 * view out of full screen; businessId is the business the configuration was made for.
 */
public class TaoLiveVideoViewConfig {
    public int a;
    public int playType;
    public int scenarioType;
    public int d;
    public int f;
    public int g;
    public boolean m;
    public boolean n;
    public boolean o;
    public String playToken;
    public String videoHash;
    public String businessId;
    public String feedId;
    public String accountId;
    public String spm;
    public String expectedVideoInfo;

    /**
     * Every field except businessId starts at Java's default of 0, false or null until a caller
     * sets it.
     */
    public TaoLiveVideoViewConfig(String businessId) {
        this.businessId = businessId;
    }
}
