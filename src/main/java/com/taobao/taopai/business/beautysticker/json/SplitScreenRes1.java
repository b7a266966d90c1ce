/*
 * Holds one split-screen entry of a sticker description for fastjson, with the trigger action kept
 * as an int id and exposed to JSON as a name under "action".
 */
package com.taobao.taopai.business.beautysticker.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import stickerdata.StickerEnums;

public class SplitScreenRes1 implements Serializable {
    static final SplitScreenRes1[] ARRAY = new SplitScreenRes1[0];

    //拼屏模式
    public int type;
    @JSONField(name = "d")
    public SplitData1[] data;
    /**
     * Starts as the shared empty array, while data stays null until it is bound.
     */
    public SplitData1[] d = SplitData1.ARRAY;
    public int actionI = -1;

    @JSONField(name = "action")
    public String getActionName() {
        return StickerEnums.actionName(this.actionI);
    }

    /**
     * Annotated so that fastjson binds "action" to it like the getter.
     */
    @JSONField(name = "action")
    public void setActionName(String id) {
        this.actionI = StickerEnums.actionId(id);
    }
}
