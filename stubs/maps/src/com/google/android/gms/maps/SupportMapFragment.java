/*
 * Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), used because the real
 * map needs Google Play services, which the host here lacks: its SupportMapFragment never gets a
 * map. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A fragment holding one map. Its view is a plain frame that shows the open info window; the
 * map itself draws no tiles.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        map.frame = frame;
        return frame;
    }

    /** Hands the map to the callback on the main thread, as soon as the caller's work there is done. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
