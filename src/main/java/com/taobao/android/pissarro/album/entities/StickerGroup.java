/*
 * Serializable holder for one sticker group: its list of Sticker items, a cover string and a
 * display name, all set and read through plain accessors with no checks.
 */
package com.taobao.android.pissarro.album.entities;

import java.io.Serializable;
import java.util.List;

public class StickerGroup implements Serializable {
    private List<Sticker> list;
    private String cover;
    private String name;


    public String getCover() {
        return cover;
    }

    public List<Sticker> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setList(List<Sticker> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
