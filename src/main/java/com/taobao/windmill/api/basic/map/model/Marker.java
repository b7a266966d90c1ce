/*
 * Serializable description of one map marker: identity, title, icon, coordinates, size, rotation,
 * anchor, opacity and an optional Callout. All fields are public and the accessors only read or
 * assign them, apart from getLatLng, which combines the two coordinates into an AMap LatLng.
 */
package com.taobao.windmill.api.basic.map.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class Marker implements Serializable {

    /**
     * Opacity starts at 1 rather than Java's default 0, so a marker built without setting it
     * carries 1, while every other numeric field starts at 0.
     */
    public float alpha = 1;
    public float anchorX;
    public float anchorY;
    /**
     * Null when no callout was set; nothing here creates one.
     */
    public Callout callout;
    public double height;
    public String iconPath;
    public String id;
    public double latitude;
    public double longitude;
    public double rotate;
    public String title;
    public double width;

    public float getAlpha() {
        return alpha;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public Callout getCallout() {
        return callout;
    }

    public double getHeight() {
        return height;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds a new LatLng on every call from the current latitude and longitude, so later setter
     * calls are not reflected in a LatLng obtained earlier.
     */
    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRotate() {
        return rotate;
    }

    public String getTitle() {
        return title;
    }

    public double getWidth() {
        return width;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public void setCallout(Callout callout) {
        this.callout = callout;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRotate(double rotate) {
        this.rotate = rotate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(double width) {
        this.width = width;
    }

}
