/*
 * Four public int fields with bean getters and setters. Values are stored as given, with no check
 * that width or height is positive.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * Where a control sits on the map, in dp from its top left corner.
 */
public class Position implements Serializable {

    /**
     * The fields are public, so callers may set them directly or through the setters; both reach
     * the same storage.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
