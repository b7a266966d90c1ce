/*
 * Holds the four edge coordinates of a rectangle as public int fields with plain getters and
 * setters; nothing keeps left below right or top below bottom, and unset edges stay 0.
 */
package com.alibaba.ariver.tracedebug.bean;

public class ClientRect {

    public int bottom;
    public int left;
    public int right;
    public int top;

    public int getBottom() {
        return this.bottom;
    }

    public int getLeft() {
        return this.left;
    }

    public int getRight() {
        return this.right;
    }

    public int getTop() {
        return this.top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
