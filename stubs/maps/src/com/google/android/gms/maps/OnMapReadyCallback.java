/*
 * Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), used because the real
 * map needs Google Play services, which the host here lacks: its SupportMapFragment never gets a
 * map. Only the members the app calls.
 */
package com.google.android.gms.maps;

/** Told when the map of a SupportMapFragment is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
