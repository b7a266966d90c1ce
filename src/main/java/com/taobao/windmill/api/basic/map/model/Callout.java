/*
 * Plain serializable holder for a marker callout: two text fields and an integer x/y offset,
 * exposed through matching getters and setters with no validation and no defaults beyond Java's
 * null and zero.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

public class Callout implements Serializable {

    public String desc;
    public int offsetX;
    public int offsetY;
    public String title;

    public String getDesc() {
        return desc;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
