/*
 * Holds one sound entry of a sticker description bound by fastjson: the resource name comes from
 * key "d", and the trigger action travels in JSON as a name under "action" but is kept as an int
 * id.
 */
package com.taobao.taopai.business.beautysticker.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import stickerdata.StickerEnums;

public class SoundRes1 implements Serializable {

    static final SoundRes1[] ARRAY = new SoundRes1[0];

    public String type;
    /**
     * 资源文件名
     */
    @JSONField(name = "d")
    public String resourceName;
    /**
     * 动画触发动作
     */
    public int actionI = -1;

    /**
     * 是否开启独立模式
     */
    @JSONField(name = "solo")
    public boolean solo;

    @JSONField(name = "bgm_continue")
    public boolean bgmContinue;

    /**
     * 延迟播放的时间 单位：s
     */
    public float delay;

    @JSONField(name = "action")
    public String getAction() {
        return StickerEnums.actionName(this.actionI);
    }

    @JSONField(name = "action")
    public void setAction(String value) {
        this.actionI = StickerEnums.actionId(value);
    }

    public long getDelayDuration() {
        // The cast truncates toward zero, so a delay of 0.25 s gives 250 ms.
        return (long) (this.delay * 1000); // s -> ms
    }
}
