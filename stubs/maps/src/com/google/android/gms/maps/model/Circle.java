/*
 * Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), used because the real
 * map needs Google Play services, which the host here lacks. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

/** A circle on a map. */
public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
