package com.taobao.android.pissarro.album.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The sticker groups a sticker query answers with.
 */
public class StickerResultData implements Serializable {
    /**
     * null until setResult is called.
     */
    private List<StickerGroup> result;

    public List<StickerGroup> getResult() {
        return result;
    }

    public void setResult(List<StickerGroup> result) {
        this.result = result;
    }
}
