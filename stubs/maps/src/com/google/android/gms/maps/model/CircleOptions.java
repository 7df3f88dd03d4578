/*
 * Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), used because the real
 * map needs Google Play services, which the host here lacks. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

/** What a new circle shows: its center, radius in meters, and colours. */
public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
