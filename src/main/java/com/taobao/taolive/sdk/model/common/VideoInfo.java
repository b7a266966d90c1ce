package com.taobao.taolive.sdk.model.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A room's video as the room engine keeps it: its topic and anchor, play status (0 paused, 1
 * stopped, 3 ended), goods, counters and theme.
 */
public class VideoInfo {
    public String liveId;
    public String topic;
    public int status;
    public BroadCaster broadCaster;
    public String pushFeature;
    public TBTVLiveDO tbtvLiveDO;
    public boolean millionBaby;
    /**
     * The goods count is kept apart from curItemList, not taken from its size.
     */
    public long curItemNum;
    public ArrayList<LiveItem> curItemList;
    public long praiseCount;
    public long joinCount;
    public long totalJoinCount;
    public long viewCount;
    /**
     * The viewer's identity marks in this room, by name.
     */
    public Map<String, String> visitorIdentity;
    public String themeAction;
    public HashMap<String, String> theme;
}
