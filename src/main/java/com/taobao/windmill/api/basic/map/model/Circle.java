package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * A circle a page draws on its map: centre, radius in metres, stroke and fill.
 */
public class Circle implements Serializable {

    public double latitude;
    public double longitude;
    public double radius;
    public String color;
    public String fillColor;
    public int strokeWidth;
}
