/*
 * Serializable polygon description: an outline color and a fill color kept as strings, an integer
 * stroke width and the list of vertices.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;
import java.util.List;

public class Polygon implements Serializable {

    public String color;
    public String fillColor;
    /**
     * Getter and setter share this list reference directly, so changes made through either side
     * are visible to the other; null until set.
     */
    public List<Point> points;
    public int width;

    public String getColor() {
        return color;
    }

    public String getFillColor() {
        return fillColor;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
