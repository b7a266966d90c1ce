package com.taobao.windmill.api.basic.picker.city;

import java.io.Serializable;

/**
 * One city of the city chooser, as a page gives it ({"cityName", "cityCode"|"cityId", "longitude",
 * "latitude"}).
 */
public class CityModel implements Serializable {
    public String cityId;
    public String cityName;
    public String longitude;
    public String latitude;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
