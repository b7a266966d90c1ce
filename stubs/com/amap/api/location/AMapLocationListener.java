// Stand-in for the maker's group's map and location SDK (outside code): receives a location client's fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
