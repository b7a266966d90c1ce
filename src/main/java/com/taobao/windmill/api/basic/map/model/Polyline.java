/*
 * Serializable polyline description: a color string, an integer width, a dotted-line flag and the
 * list of points it passes through.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;
import java.util.List;

public class Polyline implements Serializable {

    public String color;
    /**
     * Starts false; its getter is isDottedLine, following the boolean accessor convention, not
     * getDottedLine.
     */
    public boolean dottedLine;
    /**
     * Stored by reference and null until set.
     */
    public List<Point> points;
    public int width;

    public String getColor() {
        return color;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
