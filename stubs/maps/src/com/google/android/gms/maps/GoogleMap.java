/*
 * Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), used because the real
 * map needs Google Play services, which the host here lacks. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: its markers and circles, the area the camera shows, and the one open info window,
 * which is shown in the fragment's frame with the view the info window adapter makes.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    FrameLayout frame;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    /** The area the camera shows. */
    private LatLngBounds shown;
    private Marker infoWindowOf;

    GoogleMap() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options);
        circles.add(c);
        return c;
    }

    /** Removes every marker and circle, and the open info window. */
    public void clear() {
        closeInfoWindow(infoWindowOf);
        markers.clear();
        circles.clear();
    }

    /** Moves the camera to show the update's area. */
    public void animateCamera(CameraUpdate update) {
        shown = update.bounds;
    }

    /** Opens the info window of a marker, closing the one open before. */
    public void openInfoWindow(Marker m) {
        closeInfoWindow(infoWindowOf);
        infoWindowOf = m;
        if (frame != null && infoWindowAdapter != null) {
            View v = infoWindowAdapter.getInfoWindow(m);
            if (v == null) {
                v = infoWindowAdapter.getInfoContents(m);
            }
            if (v != null) {
                frame.addView(v);
            }
        }
    }

    public void closeInfoWindow(Marker m) {
        if (m != null && m == infoWindowOf) {
            infoWindowOf = null;
            if (frame != null) {
                frame.removeAllViews();
            }
        }
    }

    public boolean isInfoWindowOpen(Marker m) {
        return m != null && m == infoWindowOf;
    }
}
