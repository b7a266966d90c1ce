/*
 * Holds the server's refreshDuration value, which fastjson reads into nextDelay.
 */
package com.zalnotra.live.anchor.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SayHello {

    /**
     * 通知主播下次补偿直播间信息推送的时间
     */
    @JSONField(name = "refreshDuration")
    public long nextDelay;
}
