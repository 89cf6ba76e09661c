/*
 * Holds one reverse-geocoded position, from country down to place name, plus its coordinates.
 * Callers fill it only through the setters. There are no getters, so its values are read by
 * reflection through the field names that @Keep preserves.
 */
package com.huawei.ohos.suggestion.entity;

import androidx.annotation.Keep;

/**
 * Geocoded address of the last known location.
 */
@Keep
public class LocationBean {
    private String countryName;

    private String administrative;

    private String locality;

    private String subLocality;

    private String placeName;

    /**
     * A coordinate stays 0.0 when never set, which is also a real point on the equator, so an
     * unset value can't be told apart from a set one.
     */
    private double latitude;

    private double longitude;

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setAdministrative(String administrative) {
        this.administrative = administrative;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
