package com.taobao.android.pissarro.album.entities;

import java.io.Serializable;

/**
 * One sticker of a sticker group: its picture.
 */
public class Sticker implements Serializable {
    /**
     * Address of the sticker picture.
     */
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
