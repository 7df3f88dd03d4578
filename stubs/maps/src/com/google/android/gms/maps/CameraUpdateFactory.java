/*
 * Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), used because the real
 * map needs Google Play services, which the host here lacks. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Makes camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A move that shows the whole area, padding pixels inside the map's edges. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
