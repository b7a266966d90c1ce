/*
 * Describes one image as a mutable bean: its source string, several width and height pairs, a
 * nested ClientRect and four boolean flags, each reachable both as a public field and through a
 * getter and setter pair. No method checks or derives anything, so every field holds exactly what
 * was last assigned, or 0, false or null if never set.
 */
package com.alibaba.ariver.tracedebug.bean;

public class ImageResource {

    public int clientHeight;
    /**
     * Holds a reference, not a copy: the object passed to setClientRect is the one getClientRect
     * returns, so changes made through either are shared, and it stays null until set.
     */
    public ClientRect clientRect;
    public int clientWidth;
    public boolean css;
    public int height;
    /**
     * Stored apart from width, height, clientWidth and clientHeight; no code here relates the
     * natural sizes to the others or keeps them consistent.
     */
    public int naturalHeight;
    public int naturalWidth;
    public boolean offScreen;
    public boolean picture;
    /**
     * Null until set; neither the setter nor the getter checks it.
     */
    public String src;
    public boolean usesObjectFit;
    public int width;

    public int getClientHeight() {
        return this.clientHeight;
    }

    public ClientRect getClientRect() {
        return this.clientRect;
    }

    public int getClientWidth() {
        return this.clientWidth;
    }

    public int getHeight() {
        return this.height;
    }

    public int getNaturalHeight() {
        return this.naturalHeight;
    }

    public int getNaturalWidth() {
        return this.naturalWidth;
    }

    public String getSrc() {
        return this.src;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isCss() {
        return this.css;
    }

    public boolean isOffScreen() {
        return this.offScreen;
    }

    public boolean isPicture() {
        return this.picture;
    }

    public boolean isUsesObjectFit() {
        return this.usesObjectFit;
    }

    public void setClientHeight(int clientHeight) {
        this.clientHeight = clientHeight;
    }

    public void setClientRect(ClientRect clientRect) {
        this.clientRect = clientRect;
    }

    public void setClientWidth(int clientWidth) {
        this.clientWidth = clientWidth;
    }

    public void setCss(boolean css) {
        this.css = css;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public void setOffScreen(boolean offScreen) {
        this.offScreen = offScreen;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUsesObjectFit(boolean usesObjectFit) {
        this.usesObjectFit = usesObjectFit;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
