/*
 * Serializable tile overlay settings: a url string, integer tile width and height, and a double
 * z-index, held as public fields with plain accessors.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

public class TileOverlay implements Serializable {

    public int tileHeight;
    public int tileWidth;
    public String url;
    public double zIndex;

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The accessor pair is spelled getzIndex and setzIndex, with a lowercase z, so callers must
     * use that exact spelling.
     */
    public double getzIndex() {
        return zIndex;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setzIndex(double zIndex) {
        this.zIndex = zIndex;
    }

}
