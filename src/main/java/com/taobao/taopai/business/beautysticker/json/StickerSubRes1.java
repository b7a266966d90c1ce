/*
 * Describes one sticker layer as bound by fastjson: image indices, data files, scale, blend mode,
 * opacity and per-aspect offsets come straight from JSON keys. The action and type travel as names
 * but are stored as int ids. The three aspect flags "gif", "s34" and "s169" are packed into the
 * bits 2, 4 and 8 of aspectModeMask. Fields marked serialize = false hold resolved files and
 * sprite sheets that are not written back to JSON.
 */
package com.taobao.taopai.business.beautysticker.json;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

import stickerdata.StickerEnums;

public class StickerSubRes1 implements Serializable {

    /**
     * These shared empty arrays are non-null defaults, so an entry whose JSON lacks a key still
     * has a zero-length list.
     */
    static final StickerSubRes1[] ARRAY = new StickerSubRes1[0];
    static final String[] STRING_ARRAY = new String[0];
    static final File[] FILE_ARRAY = new File[0];
    static final int[] INT_ARRAY = new int[0];


    public int tier;
    /**
     * Stays -1 until an "action" name is bound through setAction.
     */
    public int actionI = -1;

    /**
     * 资源文件名
     */
    @JSONField(name = "i")
    public String[] indexList = STRING_ARRAY;

    @JSONField(serialize = false)
    public transient File[] spriteSheetPathList = FILE_ARRAY;

    @JSONField(serialize = false)
    @Nullable
    public transient SpriteSheet1[] spriteSheetList = SpriteSheet1.ARRAY;

    /**
     * macro files
     */
    @JSONField(name = "d")
    public String[] dataList = STRING_ARRAY;

    @JSONField(serialize = false)
    public transient File[] imagePathList = FILE_ARRAY;

    // 动画触发类型
    @JSONField(serialize = false)
    public int typeI;

    //贴纸大小
    @JSONField(name = "scale")
    public float scale = 1;

    /**
     * Bound to "layerCompositeMode" and left at 0 when that key is absent.
     */
    @JSONField(name = "layerCompositeMode")
    public int blendMode = 0;

    /**
     * 贴纸透明度
     */
    @JSONField(name = "layerOpaqueness")
    public float opacity = 100f;

    //贴纸偏移
    @JSONField(name = "offset")
    @Nullable
    public float[] offset;

    // float[size]
    @JSONField(name = "gif_offset")
    public float[] mode1v1Offset;

    // float[size]
    @JSONField(name = "s169_offset")
    public float[] mode16v9Offset;

    // float[size]
    @JSONField(name = "s34_offset")
    public float[] mode3v4Offset;

    /**
     * Filled only through the gif, s34 and s169 setters: 2 is 1:1, 4 is 3:4 and 8 is 16:9, so gif
     * and s169 both true give 10.
     */
    @JSONField(serialize = false)
    public int aspectModeMask;

    private boolean hasModeBit(int mask) {
        // Tests with > 0; for the single-bit masks 2, 4 and 8 passed here, this agrees with != 0.
        return (this.aspectModeMask & mask) > 0;
    }

    private void setModeBit(int mask, boolean set) {
        if (set) {
            this.aspectModeMask |= mask; // set
        } else {
            // Clears only the given bits and leaves the other modes as they were: with a mask of
            // 10, resetting 8 leaves 2.
            this.aspectModeMask &= ~mask; // reset
        }
    }

    /**
     * 1：1模式，与gif混合使用
     */
    @JSONField(name = "gif")
    public boolean is1_1Enable() {
        return this.hasModeBit(2);
    }

    @JSONField(name = "gif")
    public void set1_1Enable(boolean enabled) {
        this.setModeBit(2, enabled);
    }

    @JSONField(name = "s34")
    public boolean is3_4Enable() {
        return this.hasModeBit(4);
    }

    @JSONField(name = "s34")
    public void set3_4Enable(boolean enabled) {
        this.setModeBit(4, enabled);
    }

    @JSONField(name = "s169")
    public boolean is16_9Enable() {
        return this.hasModeBit(8);
    }

    @JSONField(name = "s169")
    public void set9_16Enable(boolean enabled) {
        // The method name says 9_16 while the getter says 16_9; the annotation ties both to
        // "s169", so the names need not match.
        this.setModeBit(8, enabled);
    }

    @JSONField(name = "action")
    public String getAction() {
        return StickerEnums.actionName(this.actionI);
    }

    @JSONField(name = "action")
    public void setAction(String value) {
        this.actionI = StickerEnums.actionId(value);
    }

    @Nullable
    public String getType() {
        // Carries no annotation, but fastjson still exposes it as "type" by getter naming.
        return StickerEnums.typeName(this.typeI, null);
    }

    @JSONField(name = "type")
    public void setType(String value) {
        this.typeI = StickerEnums.typeId(value);
    }
}
