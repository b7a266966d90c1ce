/*
 * Models a video detail reply that fastjson fills through the @JSONField names. It holds the video
 * record, the author's avatar, the playable resources, related products and interaction counts.
 * getVideoUrl decides what to play. A source URL that is a local file, an http address or an rtmp
 * address is used as it is. Otherwise one of the resources is chosen by network type.
 */
package com.zalnotra.android.videosdk.rpc.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalnotra.android.videosdk.utils.CommonUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Video details entity
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = -2111150461561345267L;

    @JSONField(name = "videoDto")
    public VideoInfoDetail videoDto;
    @JSONField(name = "avatarUrl")
    public String avatarUrl;
    @JSONField(name = "resources")
    public List<VideoUrlItem> resources;
    @JSONField(name = "products")
    public List<GoodsItem> products;
    @JSONField(name = "interactiveTotalNumDTO")
    public InteractionInfo interactiveTotalNumDTO;

    /**
     * Never returns null, so callers can size and index the list without a null check. When
     * resources is set, the field itself is returned.
     */
    public List<VideoUrlItem> getVideoList() {
        if (this.resources != null) {
            return this.resources;
        }
        return Collections.emptyList();
    }

    public static class InteractionInfo implements Serializable {
        private static final long serialVersionUID = 7714791026355665440L;
        @JSONField(name = "commentsTotalNum")
        public String commentsTotalNum;
        @JSONField(name = "shareTotalNum")
        public String shareTotalNum;
        public boolean like;
        public int likeNumber;

        public String getCommentsTotalNum() {
            return commentsTotalNum;
        }

        public String getShareTotalNum() {
            return shareTotalNum;
        }

        public void setCommentsTotalNum(String commentsTotalNum) {
            this.commentsTotalNum = commentsTotalNum;
        }

        public void setShareTotalNum(String shareTotalNum) {
            this.shareTotalNum = shareTotalNum;
        }
    }

    /**
     * Returns sourceUrl unchanged when it needs no lookup, null when there are no resources, and
     * otherwise a resource's video_url. With three resources, for example, Wi-Fi picks index 2 and
     * any other network picks index 0.
     */
    public String getVideoUrl(Context context, String sourceUrl) {
        if (notPrefechData(sourceUrl)) {
            return sourceUrl;
        }
        List<VideoUrlItem> videoList = getVideoList();
        if (videoList.size() <= 0) {
            return null;
        }
        // Wifi picks the last resource, otherwise the first one
        VideoUrlItem item = CommonUtils.isWifi(context) ? getVideoList().get(videoList.size() - 1) : getVideoList().get(0);
        return item.getVideo_url();
    }

    /**
     * True when any one of the three CommonUtils checks matches sourceUrl, which makes getVideoUrl
     * skip the resource list.
     */
    public boolean notPrefechData(String sourceUrl) {
        return CommonUtils.isLocalFile(sourceUrl) ||
                CommonUtils.isHttp(sourceUrl) ||
                CommonUtils.isRtmp(sourceUrl);
    }

}
