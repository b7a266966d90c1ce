/*
 * Serializable description of a route between two Points, with a color string and a width; unlike
 * the line and polygon models, the width here is a double.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

public class Route implements Serializable {

    public String routeColor;
    public double routeWidth;
    /**
     * Both endpoints are null until set; the accessors assign and return references without
     * copying.
     */
    public Point routeEnd;
    public Point routeStart;

    public String getRouteColor() {
        return routeColor;
    }

    public Point getRouteEnd() {
        return routeEnd;
    }

    public Point getRouteStart() {
        return routeStart;
    }

    public double getRouteWidth() {
        return routeWidth;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public void setRouteEnd(Point routeEnd) {
        this.routeEnd = routeEnd;
    }

    public void setRouteStart(Point routeStart) {
        this.routeStart = routeStart;
    }

    public void setRouteWidth(double routeWidth) {
        this.routeWidth = routeWidth;
    }

}
