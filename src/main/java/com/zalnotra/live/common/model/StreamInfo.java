/*
 * Holds one stream's play, playback and push addresses along with its status. liveUrls lists HLS
 * and FLV addresses per code level. getLiveUrlItemFromCodeLevel returns the first item whose
 * string codeLevel equals the one given, or null when the list is null, empty or has no match.
 */
package com.zalnotra.live.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 流地址信息
 */

public class StreamInfo implements Serializable{

    /**
     * 直播地址
     */
    public String liveUrl;
    /**
     * hls的地址
     */
    public String liveUrlHls;

    public List<LiveUrlItem> liveUrls;
    /**
     * 录播地址
     */
    public String playbackUrl;
    /**
     * 流状态：值为STREAM_STATUS_XXX
     */
    public String status;
    public String liveUUID;
    /**
     * 推流地址
     */
    public String inputStreamUrl;
    //动态码率 输入
    public String inputCodeLevel;
    public String rotation;

    public LiveUrlItem getLiveUrlItemFromCodeLevel(String codeLevel) {
        if (liveUrls != null && !liveUrls.isEmpty()) {
            for (LiveUrlItem liveUrlItem : liveUrls) {
                if (liveUrlItem.codeLevel.equals(codeLevel)) {
                    return liveUrlItem;
                }
            }
        }
        return null;
    }

    /**
     * The code level here is a string compared with equals, while LiveDetail keys its pull stream
     * tiers by int.
     */
    public static class LiveUrlItem implements Serializable{
        public String codeLevel;
        public String hlsUrl;
        public String flvUrl;
    }

}
