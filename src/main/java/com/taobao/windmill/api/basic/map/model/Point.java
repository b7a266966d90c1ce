/*
 * A serializable pair of doubles with bean accessors, converted on demand into the map library's
 * LatLng.
 */
package com.taobao.windmill.api.basic.map.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A point a page gives the map: latitude and longitude.
 */
public class Point implements Serializable {

    public double latitude;
    public double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call, latitude first; nothing is cached, so later setter changes
     * show in the next call.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }
}
