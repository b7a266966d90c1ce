package com.taobao.android.pissarro.album.entities;

import java.io.Serializable;

/**
 * One paster of a paster group: the picture that is laid over the edited image.
 */
public class Paster implements Serializable {
    /**
     * Address handed to the image loader to show the paster.
     */
    private String imgUrl;
    private String name;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
