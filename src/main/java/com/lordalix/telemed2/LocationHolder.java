package com.lordalix.telemed2;

import com.google.android.gms.maps.model.Marker;

/**
 * A clinic or pharmacy shown on the map and in the location spinner. Coordinates stay strings
 * ("" for the placeholder row). markerColor marks the app's own clinics; showColor the row
 * currently chosen. marker is the map marker once one is added.
 */
public class LocationHolder {
    public String name;
    public String latitude;
    public String longitude;
    public String id;
    public boolean markerColor;
    public boolean showColor;
    public Marker marker;

    public LocationHolder(String name, String latitude, String longitude, String id, boolean markerColor, boolean showColor) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
        this.markerColor = markerColor;
        this.showColor = showColor;
    }
}
