/*
 * Holds one live room's details as public fields filled from JSON by fastjson, whose JSONField
 * annotations map differently named keys, such as "pullStreamInfo" and the snake_case feature
 * keys, onto Java fields. Nested classes carry the pull stream tiers, room features, seller and
 * style data. The helper methods at the end search pullStreamInfoList or degradePullStreamInfoList
 * by integer code level, to test for a level, pick a lower one or fetch its URLs. getStartTime
 * turns the startTime string into a Date and caches it in startTimeData.
 */
package com.zalnotra.live.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LiveDetail implements Serializable{
    /* 直播间状态 */
    // 直播已结束
    public static final String ROOM_STATUS_END = "End";
    // 直播时间尚未开始
    public static final String ROOM_STATUS_NOTICE = "Notice";
    // 直播开始
    public static final String ROOM_STATUS_ONLINE = "Online";
    // 历史回放
    public static final String ROOM_STATUS_HISTORY = "History";

    /* 直播流状态 */
    // 正在推流
    public static final String STREAM_STATUS_ONLINE = "Online";
    // 结束推流
    public static final String STREAM_STATUS_OFFLINE = "Offline";

    /**
     * These are matched exactly and case-sensitively against rotation by isLandscape and
     * isForceLandscape.
     */
    private static final String LIVE_ORIENTATION_PORTRAIT = "Portrait";
    private static final String LIVE_ORIENTATION_LANDSCAPE = "Landscape";
    private static final String LIVE_ORIENTATION_FORCE_LANDSCAPE = "ForceLandscape";

    /**
     * Values for liveRoomHostType, matching the 1 and 2 in that field's comment.
     */
    public static final int HOST_TYPE_SELLER = 1;
    public static final int HOST_TYPE_KOL = 2;

    public String jumpUrl;
    public String bizCode;
    public String backUrl;
    public String replayUrl;
    public String rotation;

    public String ratio_1_1;
    public String ratio_16_9;

    public long roomId;
    /**
     * 1 主播 2 KOL
     */
    public int liveRoomHostType;
    public String uuid;
    public ExtInfo extInfo;
    public SellerInfo sellerInfo;

    /**
     * 直播开始时间
     */
    public String startTime;
    // 直播结束时间
    public String endTime;
    /**
     * Filled by getStartTime on its first call; once it is non-null, startTime is no longer
     * parsed, so setting it directly overrides the string.
     */
    public Date startTimeData;

    /**
     * 直播间状态：值见ROOM_STATUS_XXX
     */
    public String roomStatus;
    public long userId;
    public String title;
    public String location;
    public StreamInfo akamaiStreamInfo;
    public boolean enableManualBitrate;

    /**
     * Boxed, so it stays null when the key is absent, unlike the primitive flags.
     */
    public Boolean subscribe; //预告 直播

    public String autoBitrateText;
    // 动态码率
    public boolean enableAutoBitrate;
    public boolean keepAlive;
    /**
     * Serves as the starting value and lower bound in fetchSimiliarCodeLevel.
     */
    public int inputCodeLevel;

    public boolean userNewPullLogic;

    public boolean forceAkamai;

    public StreamInfo streamInfo;

    //可用的播流链接集
    @JSONField(name = "pullStreamInfo")
    public List<PullStreamInfo> pullStreamInfoList;

    /**
     * Fallback tiers read by getDegradePullStreamUrls, with the same entry layout as
     * pullStreamInfoList.
     */
    @JSONField(name = "degradePullStreamInfo")
    public List<PullStreamInfo> degradePullStreamInfoList;

    public String gmtCreateTime;
    public String gmtModifyTime;

    public long praiseCount;
    public long totalJoinCount;
    public long totalViewCount;
    public long onlineCount;

    public StyleTemplate styleTemplate;

    public int videoFrameRate;
    public int audioFrameRate;
    public int bitRate;

    public int productCount;

    public Features features;

    /**
     * One quality tier: the helper methods look up tiers by codeLevel and return or filter
     * pullStreamUrls.
     */
    public static class PullStreamInfo implements Serializable{
        public String codeLevelName;
        public int codeLevel;
        public List<String> pullStreamUrls;
    }

    public static class Features implements Serializable{
        @JSONField(name = "code_level")
        public int codeLevel;
        @JSONField(name = "shop_id")
        public String shopId;
        @JSONField(name = "live_checked")
        public boolean liveChecked;
        @JSONField(name = "push_mode")
        public int pushMode;
        /**
         * This is a string in the JSON, unlike the int liveRoomHostType on the outer class.
         */
        @JSONField(name = "live_room_host_type")
        public String liveRoomHostType;
        public long appointmentTime;
    }

    public static class WeexDynamicConfig implements Serializable{
        @JSONField(name = "weex_load_url")
        public String weexLoadUrl;
    }

    public static class ExtInfo implements Serializable{
        @JSONField(name = "weex_dynamic_config")
        public WeexDynamicConfig weexDynamicConfig;
    }

    public static class ScrollTextInfo implements Serializable{
        public String text;
        public String startTime;
        public String naviInfo;
        public String naviUrl;
    }


    public static class StyleTemplate implements Serializable{
        //3种后续定义介绍 image、text、none
        public String style_type;
        public String promotionIcon;
        public List<ScrollTextInfo> scrollTextInfo;
    }

    public static class SellerInfo implements Serializable {
        public long shopId;
        public String shopLogo;
        public String shopName;
        public String shopUrl;
        public boolean isLazMall = false;
        public int isFollowed = 0;
        public int followersNumber = 0;
    }

    /////////////////////工具方法/////////////////////
    public boolean containCodeLevel(int codeLevel) {
        // A null list counts as having no levels, and the scan stops at the first entry with an
        // equal codeLevel.
        if (pullStreamInfoList != null) {
            for (PullStreamInfo pullStreamInfo : pullStreamInfoList) {
                if (pullStreamInfo.codeLevel == codeLevel) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the highest listed level that is strictly below currentLevel and strictly above
     * inputCodeLevel. If none qualifies or the list is null, it returns inputCodeLevel. For
     * example, inputCodeLevel 0, levels 1, 3, 5 and currentLevel 4 give 3, while currentLevel 1
     * gives 0.
     */
    public int fetchSimiliarCodeLevel(int currentLevel) {
        int cloesest = inputCodeLevel;
        if (pullStreamInfoList == null) {
            return cloesest;
        }
        for (PullStreamInfo info : pullStreamInfoList) {
            int level = info.codeLevel;
            if (level < currentLevel && level > cloesest) {
                cloesest = level;
            }
        }
        return cloesest;
    }

    /**
     * Works like getPullStreamUrls but over degradePullStreamInfoList: the first entry with the
     * level wins. Null means there is no list or no such level, which differs from an empty list
     * left after filtering.
     */
    public List<String> getDegradePullStreamUrls(int codeLevel, boolean isArtp) {
        if (degradePullStreamInfoList != null) {
            for (PullStreamInfo pullStreamInfo : degradePullStreamInfoList) {
                if (pullStreamInfo.codeLevel == codeLevel) {
                    // When isArtp is true, the stored list itself is returned, so any change the
                    // caller makes alters this object. Otherwise a new list is built without the
                    // URLs that start with "artc".
                    if (isArtp) { //如果无须过滤
                        return pullStreamInfo.pullStreamUrls;
                    } else { //过滤出无artc的
                        List<String> newList = new ArrayList<>();
                        for (String text : pullStreamInfo.pullStreamUrls) {
                            if (!text.startsWith("artc")) {
                                newList.add(text);
                            }
                        }
                        return newList;
                    }
                }
            }
        }
        return null;
    }

    public List<String> getPullStreamUrls(int codeLevel, boolean isArtp) {
        if (pullStreamInfoList != null) {
            for (PullStreamInfo info : pullStreamInfoList) {
                if (info.codeLevel == codeLevel) {
                    // Same filtering as in getDegradePullStreamUrls: with isArtp false, the URLs
                    // "artc..." and "http..." leave only the second.
                    if (isArtp) { //如果无须过滤
                        return info.pullStreamUrls;
                    } else { //过滤出无artc的
                        List<String> newList = new ArrayList<>();
                        for (String text : info.pullStreamUrls) {
                            if (!text.startsWith("artc")) {
                                newList.add(text);
                            }
                        }
                        return newList;
                    }
                }
            }
        }
        return null;
    }

    public Date getStartTime() {
        if (startTimeData == null) {
            try {
                // Tries startTime as epoch milliseconds first; a null or non-numeric value throws
                // NumberFormatException and moves on to the date pattern.
                startTimeData = new Date(Long.parseLong(startTime));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    DateFormat sdf = new SimpleDateFormat("yyyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The pattern's fields are read as GMT+8 wall-clock time, whatever the
                    // device's zone is.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    startTimeData = sdf.parse(startTime);
                } catch (ParseException | NullPointerException e1) {
                    e1.printStackTrace();
                    // The last resort is the current time, which is cached like any other result,
                    // so later calls return that same moment.
                    startTimeData = new Date();
                }
            }
        }
        return startTimeData;
    }

    /**
     * A null rotation yields false, since equals is called on the constant.
     */
    public boolean isForceLandscape() {
        return LIVE_ORIENTATION_FORCE_LANDSCAPE.equals(rotation);
    }

    public boolean isLandscape() {
        return LIVE_ORIENTATION_LANDSCAPE.equals(rotation);
    }


    public boolean isUserAutoBitrate() {
        return enableAutoBitrate;
    }
}
