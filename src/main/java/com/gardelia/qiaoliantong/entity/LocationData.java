package com.gardelia.qiaoliantong.entity;

/**
 * Last known location: country and coordinate, stored as a single record.
 */
public class LocationData {
    private Country locationCountry;
    private float[] coordinate;

    public Country getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(Country locationCountry) {
        this.locationCountry = locationCountry;
    }

    public float[] getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float[] coordinate) {
        this.coordinate = coordinate;
    }
}
