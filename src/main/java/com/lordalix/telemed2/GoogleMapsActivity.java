/*
 * Shows clinic or pharmacy locations from a server on a map and keeps the map in step with a
 * spinner of the same locations. onCreate looks up the views, reads a zoom distance from
 * configuration and requests the map. onMapReady then installs the marker, map and spinner
 * listeners. getLocations and getPharmacyLocations clear the parallel lists and the map, post a
 * request, and on success rebuild the lists, the spinner adapter and the markers, add a center
 * marker and a radius circle, and animate the camera. Spinner choices, marker taps and map taps
 * all end in onItemSelected, which recolors the markers and moves the camera.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapsActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Set only in onMapReady. The request callbacks use it without a null check, so a reply must
     * not arrive before the map is ready.
     */
    GoogleMap mMap;
    Spinner locSpinner;
    /**
     * Entries shown by the spinner adapter. Index i here, index i in loc_names and loc_ids, and
     * spinner position i all refer to the same place, which is why each loader clears and refills
     * them together.
     */
    ArrayList<LocationHolder> locations = new ArrayList<>();
    RelativeLayout mapLayout;
    TextView tv_choose_clinic, tv_firstname;
    /**
     * Center of the search area as text, taken from the last record of a reply. The empty string
     * means no center is known, and the code that frames the whole area skips its camera move
     * then.
     */
    String center_lat = "", center_lng = "";
    GoogleMapSpinnerAdapter mapsAdapter;
    ArrayList<String> loc_names = new ArrayList<>();
    /**
     * Filled only by getPharmacyLocations, entry for entry alongside loc_names and loc_ids.
     */
    ArrayList<String> new_loc_names = new ArrayList<>();
    ArrayList<String> loc_ids = new ArrayList<>();
    ArrayList<String> new_loc_ids = new ArrayList<>();
    /**
     * Id to preselect after a load: if loc_ids contains it, the spinner moves to that index. The
     * pharmacy load sets it back to "0" after using it.
     */
    String location_id;
    /**
     * Radius in meters, since both computeOffset and CircleOptions.radius take meters. It comes
     * from the last record of a reply and sizes both the center circle and the camera box for the
     * whole area.
     */
    float map_radius;
    /**
     * Distance in meters around a chosen location, used to frame the camera on it. It stays null
     * if the configuration lookup throws JSONException, and then choosing a location does not move
     * the camera.
     */
    Double zoom_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_videocalling);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.google_map);
        locSpinner = findViewById(R.id.locSpinner);
        mapLayout = findViewById(R.id.google_map_layout);
        tv_choose_clinic = findViewById(R.id.tv_choose_clinic);
        try {
            // Read from the app-wide configuration object under provider_room, then parsed from
            // text into a number.
            zoom_level = Double.parseDouble(AppController.getInstance().manAll.getJSONObject("provider_room").getString("zoom_level"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setup continues in onMapReady once the map is available. The fragment lookup above must
        // find R.id.google_map in this layout, or this call fails on null.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A marker tap selects the spinner entry whose name equals the marker title, so the
        // spinner listener does the recoloring and camera work. If two entries share a name, the
        // later one is the selection that remains.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                for (int i = 0; i < locations.size(); i++) {
                    if (marker.getTitle().equals(locations.get(i).name)){
                        locations.get(i).showColor = true;
                        locSpinner.setSelection(i);
                    }else {
                        locations.get(i).showColor = false;
                    }
                }
                // Returning false keeps the map's default marker behavior, which moves to the
                // marker and opens its info window.
                return false;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Position 0 is the placeholder after a clinic load or a load of several
                // pharmacies, so tapping empty map resets the view to the whole area. After a
                // single-pharmacy load, position 0 is that pharmacy instead.
                locSpinner.setSelection(0);
            }
        });


        locSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Guards the index lookups below. While locations is empty, a selection changes
                // nothing.
                if (locations.size() > 0) {
                    for (int i = 0; i < locations.size(); i++) {
                        locations.get(i).showColor = false;
                    }
                    // The placeholder is found by its name in loc_names at the current position,
                    // ignoring case, and it never gets showColor set to true.
                    if (loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("select")) {
                        locations.get(position).showColor = false;
                    } else {
                        locations.get(position).showColor = true;
                    }

                    // The placeholder and any entry with empty coordinates have no marker, so only
                    // real markers open their info window here.
                    if (locations.get(position).marker == null) {
                        Log.d("Maps", "Null");
                    } else {
                        Log.d("Maps", "Not Null");
                        locations.get(position).marker.showInfoWindow();
                    }

                        // An entry with both coordinates set is a real location: every marker's
                        // icon is reset from markerColor, the camera frames that entry, and then
                        // it gets the clicked icon. Otherwise, for example the placeholder, the
                        // icons are reset, open windows close and the whole area is framed.
                        if (!locations.get(position).latitude.equals("") && !locations.get(position).longitude.equals("")) {
                        for (int i = 0; i < locations.size() ; i++) {
                            if (locations.get(i).marker != null) {
                                if (locations.get(i).markerColor){
                                    locations.get(i).marker.setIcon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.selected_clinic_marker));
                                }else {
                                    locations.get(i).marker.setIcon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.clinic_marker));
                                }
                            }
                            }
                        LatLng latLng = new LatLng(Double.parseDouble(locations.get(position).latitude),
                                Double.parseDouble(locations.get(position).longitude));
                        if (zoom_level != null) {
                        // A box through the four points lying zoom_level meters north, east, south
                        // and west of the spot holds a circle of that radius. For example, a
                        // zoom_level of 500 gives a view about 1 km across, plus 10 dp of padding
                        // on each side.
                        LatLngBounds bounds = new LatLngBounds.Builder()
                                .include(SphericalUtil.computeOffset(latLng, zoom_level, 0))
                                .include(SphericalUtil.computeOffset(latLng, zoom_level, 90))
                                .include(SphericalUtil.computeOffset(latLng, zoom_level, 180))
                                .include(SphericalUtil.computeOffset(latLng, zoom_level, 270))
                                .build();
                        int padding = CONSTANTS.convertDpToPx(GoogleMapsActivity.this, 10);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        }
                        // This comes after the reset loop so that the chosen marker ends up with
                        // the clicked icon and not its normal one.
                        locations.get(position).marker.setIcon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.clicked_clinic_marker));
                    } else {
                        // With no known center, this branch leaves both the icons and the camera
                        // unchanged.
                        if (!center_lat.equals("") && !center_lng.equals("")) {
                            for (int i = 0; i < locations.size(); i++) {
                                if (locations.get(i).marker != null) {
                                    if (locations.get(i).markerColor){
                                        locations.get(i).marker.setIcon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.selected_clinic_marker));
                                    }else {
                                        locations.get(i).marker.setIcon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.clinic_marker));
                                    }
                                    // Closes any window that an earlier selection opened, so the
                                    // overview shows no stale label.
                                    if (locations.get(i).marker.isInfoWindowShown()) {
                                        locations.get(i).marker.hideInfoWindow();
                                    }
                                }
                            }
                            LatLng latLng = new LatLng(Double.parseDouble(center_lat),
                                    Double.parseDouble(center_lng));
                            LatLngBounds bounds = new LatLngBounds.Builder()
                                    .include(SphericalUtil.computeOffset(latLng, map_radius, 0))
                                    .include(SphericalUtil.computeOffset(latLng, map_radius, 90))
                                    .include(SphericalUtil.computeOffset(latLng, map_radius, 180))
                                    .include(SphericalUtil.computeOffset(latLng, map_radius, 270))
                                    .build();
                            int padding = CONSTANTS.convertDpToPx(GoogleMapsActivity.this, 10);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        }
                    }
                    // Redraws the spinner rows so that showColor changes appear. mapsAdapter is
                    // always set when locations is non-empty, because the same callback fills
                    // both.
                    mapsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /**
     * Draws a drawable resource onto an ARGB_8888 bitmap at the drawable's intrinsic size and
     * wraps it for use as a marker icon. The method's name matches the Maps class, but the
     * qualified call BitmapDescriptorFactory.fromBitmap below still reaches the library class.
     */
    private BitmapDescriptor BitmapDescriptorFactory(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // A drawable's bounds start out empty, so without this line the draw call would paint
        // nothing onto the bitmap.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Loads the clinic locations for a visit and referral subtype, then rebuilds the lists,
     * spinner and map from the reply. An empty list in the reply leaves the earlier adapter in the
     * spinner even though the lists were cleared.
     */
    public  void getLocations(String sKey, String iVisitId, String iReferralSubTypeId) {
        try {
            // The label text comes from configuration. Any failure here is only logged, and the
            // request still goes ahead.
            tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("chooseClinicLbl")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The lists are cleared before the request so that each reply fills fresh ones.
            // mMap.clear removes the old markers, the center marker and the circle.
            loc_names.clear();
            loc_ids.clear();
            locations.clear();
            if (mMap != null) {
                mMap.clear();
            }
            // The new request for this endpoint is issued right after this call, so clearing old
            // ones first keeps an earlier reply from refilling the lists that were just emptied.
            AppSingleton.getInstance(GoogleMapsActivity.this).cancelPendingRequests(CONSTANTS.GET_CLINIC_LOCATIONS);
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", sKey);
            postParam.put("iVisitId", iVisitId);
            postParam.put("iReferralSubTypeId", iReferralSubTypeId);
            // The request body is a JSON object holding the three values as strings.
            JSONObject object = new JSONObject(postParam);
            Log.d("CHECK status", object.toString());

            // Only a successful reply is handled here. Each record needs every key read below, or
            // parsing stops at JSONException, keeping the entries added before the failing record.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GoogleMapsActivity.this, CONSTANTS.GET_CLINIC_LOCATIONS, object, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Clinics", "onSuccess: " + result);
                    if (result != null && result.length() != 0) {
                        try {
                            JSONObject root = new JSONObject(result);
                            JSONArray list = root.getJSONArray("d");
                            // An empty list adds no placeholder and no adapter, so the spinner
                            // keeps its earlier adapter.
                            if (!(list.length() <= 0)) {
                                // Position 0 is a placeholder with id "0" and empty coordinates.
                                // It gets no marker, and choosing it shows the whole area.
                                loc_ids.add("0");
                                loc_names.add("select");
                                locations.add(new LocationHolder("select", "", "", "0", false, false));
                                for (int j = 0; j < list.length(); j++) {
                                    JSONObject obj = list.getJSONObject(j);
                                    // Each record carries the center and the radius. Every pass of
                                    // the loop overwrites them, so the values from the last record
                                    // are the ones used.
                                    center_lat = obj.getString("C_Lat");
                                    center_lng = obj.getString("C_Lng");
                                    String locname = obj.getString("Location_Name");
                                    loc_names.add(locname);
                                    String locID = obj.getString("Location_ID");
                                    loc_ids.add(locID);
                                    String lat = obj.getString("Lat");
                                    String lng = obj.getString("Lng");
                                    map_radius = obj.getLong("Map_Radius");
                                    boolean isCaduceusClinic = obj.getBoolean("IsCaduceusClinic_YN");
                                    locations.add(new LocationHolder(locname, lat, lng, locID, isCaduceusClinic, false));
                                }
                                mapsAdapter = new GoogleMapSpinnerAdapter(GoogleMapsActivity.this, android.R.layout.simple_spinner_item, R.id.ll_loc, locations);
                                mapsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                locSpinner.setAdapter(mapsAdapter);
                                // For example, with location_id "17" and loc_ids ["0","12","17"],
                                // indexOf returns 2 and the spinner selects the second clinic.
                                if (loc_ids.contains(location_id)) {
                                    int currentPosition = loc_ids.indexOf(location_id);
                                    locSpinner.setSelection(currentPosition);
                                } else {
                                    locSpinner.setSelection(0);
                                }
                            }
                            // Adds a marker for each entry that has both coordinates and keeps it
                            // on the entry, so that a later selection can change its icon. The
                            // marker title is the entry name, which the marker-click listener
                            // compares against.
                            for (int i = 0; i < locations.size(); i++) {
                                if (!locations.get(i).latitude.equals("") && !locations.get(i).longitude.equals("")) {
                                    double lat = Double.parseDouble(locations.get(i).latitude);
                                    double lng = Double.parseDouble(locations.get(i).longitude);
                                    LatLng loc = new LatLng(lat, lng);
                                    if (locations.get(i).markerColor) {
                                        locations.get(i).marker = mMap.addMarker(new MarkerOptions().position(loc).title(locations.get(i).name).icon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.selected_clinic_marker)));
                                    }else {
                                        locations.get(i).marker = mMap.addMarker(new MarkerOptions().position(loc).title(locations.get(i).name).icon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.clinic_marker)));
                                    }
                                }
                            }
                            // Without a center, no center marker, camera move, info window adapter
                            // or circle is set up on this load.
                            if (center_lat.equals("") || center_lng.equals("")) {
                                return;
                            }
                            double latitude = Double.parseDouble(center_lat);
                            double longitude = Double.parseDouble(center_lng);
                            LatLng loc = new LatLng(latitude, longitude);
                            // The center marker's title is empty, so it matches no entry name, and
                            // tapping it clears showColor without changing the selection.
                            mMap.addMarker(new MarkerOptions().position(loc).title("").icon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.ic_baseline_location_on_24)));
                            // The same four-point box as in selection, this time sized by
                            // map_radius. For example, 8000 frames an area about 16 km across.
                            LatLngBounds bounds = new LatLngBounds.Builder()
                                    .include(SphericalUtil.computeOffset(loc, map_radius, 0))
                                    .include(SphericalUtil.computeOffset(loc, map_radius, 90))
                                    .include(SphericalUtil.computeOffset(loc, map_radius, 180))
                                    .include(SphericalUtil.computeOffset(loc, map_radius, 270))
                                    .build();
                            int padding = CONSTANTS.convertDpToPx(GoogleMapsActivity.this, 10);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                            // Installed again on every successful load, replacing the earlier
                            // adapter.
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                @Override
                                // Return null here, so that getInfoContents() is called next.
                                public View getInfoWindow(Marker arg0) {
                                    return null;
                                }

                                @Override
                                public View getInfoContents(Marker marker) {
                                    // Builds the window content as one black, bold title that may
                                    // wrap over several lines.
                                    LinearLayout info = new LinearLayout(GoogleMapsActivity.this);
                                    info.setOrientation(LinearLayout.VERTICAL);

                                    TextView title = new TextView(GoogleMapsActivity.this);
                                    title.setTextColor(Color.BLACK);
                                    title.setTypeface(null, Typeface.BOLD);
                                    title.setText(marker.getTitle());
                                    title.setSingleLine(false);
                                    info.addView(title);
                                    return info;
                                }

                            });
                            // Marks the search area as a circle of map_radius meters around the
                            // center, the same distance the camera box above uses.
                            CircleOptions circleOptions = new CircleOptions();
                            circleOptions.center(loc);
                            circleOptions.radius(map_radius);
                            circleOptions.fillColor(0x220000FF);
                            circleOptions.strokeColor(0x559B6D00);
                            circleOptions.strokeWidth(5);
                            mMap.addCircle(circleOptions);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads pharmacy locations by the same flow as getLocations, with other request fields and
     * labels, and also fills the new_loc lists. Unlike getLocations, any parsed reply, even an
     * empty one, installs a fresh adapter, and the placeholder is added only when more than one
     * pharmacy comes back.
     */
    public  void getPharmacyLocations(String sKey, String sWorkZipCode, String iCompanyId, String iVisitId, String iPatientReferralTypeId) {
        loc_names.clear();
        new_loc_ids.clear();
        new_loc_names.clear();
        loc_ids.clear();
        locations.clear();
        if (mMap != null) {
            mMap.clear();
        }
        try {
            tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("choosePharmacyLbl")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in getLocations, this comes right before the pharmacy request is sent, so an earlier
        // reply for this endpoint does not refill the lists that were just cleared.
        AppSingleton.getInstance(GoogleMapsActivity.this).cancelPendingRequests(CONSTANTS.GET_PHARMACY_LOCATIONS);
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("sKey", sKey);
        postParam.put("sWorkZipCode", sWorkZipCode);
        postParam.put("iCompanyId", iCompanyId);
        postParam.put("iVisitId", iVisitId);
        postParam.put("iPatientReferralTypeId", iPatientReferralTypeId);
        JSONObject object = new JSONObject(postParam);
        Log.d("pharmacy status", object.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, GoogleMapsActivity.this, CONSTANTS.GET_PHARMACY_LOCATIONS, object, new DataModel.ServerCallback1() {
            @Override
            public void onSuccess(String result) {
                Log.e("Pharmacy", "onSuccess: " + result);
                if (result != null && result.length() != 0) {
                    try {
                        JSONObject root = new JSONObject(result);
                        JSONArray list = root.getJSONArray("d");
                        // With two or more pharmacies, the list starts with a placeholder, as the
                        // clinic list does. With exactly one there is none, so that pharmacy sits
                        // at position 0 and is selected and framed directly; for example, one
                        // record gives loc_ids ["id"], and selection 0 lands on it.
                        if (list.length() > 1) {
                            loc_ids.add("0");
                            new_loc_ids.add("0");
                            loc_names.add("select");
                            new_loc_names.add("select");
                            locations.add(new LocationHolder("select", "", "", "0", false, false));
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject obj = list.getJSONObject(j);
                                center_lat = obj.getString("C_Lat");
                                center_lng = obj.getString("C_Lng");
                                String locname = obj.getString("Pharmacy_Name");
                                loc_names.add(locname);
                                new_loc_names.add(locname);
                                String locID = obj.getString("Pharmacy_ID");
                                loc_ids.add(locID);
                                new_loc_ids.add(locID);
                                String lat = obj.getString("Lat");
                                String lng = obj.getString("Lng");
                                map_radius = obj.getLong("Map_Radius");
                                boolean isCaduceusClinic = obj.getBoolean("IsCaduceusClinic_YN");
                                locations.add(new LocationHolder(locname, lat, lng, locID, isCaduceusClinic, false));
                            }
                            mapsAdapter = new GoogleMapSpinnerAdapter(GoogleMapsActivity.this, android.R.layout.simple_spinner_item, R.id.ll_loc, locations);
                            mapsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            locSpinner.setAdapter(mapsAdapter);
                            if (loc_ids.contains(location_id)) {
                                int currentPosition = loc_ids.indexOf(location_id);
                                locSpinner.setSelection(currentPosition);
                                // Set back after use, so a later load without a new id finds "0"
                                // and lands on the placeholder when there is one.
                                location_id = "0";
                            } else {
                                locSpinner.setSelection(0);
                            }
                        } else {
                            // With an empty list this installs an adapter over no entries, and the
                            // spinner listener then does nothing because locations is empty.
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject obj = list.getJSONObject(j);
                                center_lat = obj.getString("C_Lat");
                                center_lng = obj.getString("C_Lng");
                                String locname = obj.getString("Pharmacy_Name");
                                loc_names.add(locname);
                                new_loc_names.add(locname);
                                String locID = obj.getString("Pharmacy_ID");
                                loc_ids.add(locID);
                                new_loc_ids.add(locID);
                                String lat = obj.getString("Lat");
                                String lng = obj.getString("Lng");
                                map_radius = obj.getLong("Map_Radius");
                                boolean isCaduceusClinic = obj.getBoolean("IsCaduceusClinic_YN");
                                locations.add(new LocationHolder(locname, lat, lng, locID, isCaduceusClinic, false));
                            }
                            mapsAdapter = new GoogleMapSpinnerAdapter(GoogleMapsActivity.this, android.R.layout.simple_spinner_item, R.id.ll_loc, locations);
                            mapsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            locSpinner.setAdapter(mapsAdapter);
                            if (loc_ids.contains(location_id)) {
                                int currentPosition = loc_ids.indexOf(location_id);
                                locSpinner.setSelection(currentPosition);
                                location_id = "0";
                            } else {
                                locSpinner.setSelection(0);
                            }
                        }
                        // Markers are created as in getLocations. The placeholder, when present,
                        // is skipped because its coordinates are empty.
                        for (int i = 0; i < locations.size(); i++) {
                            if (!locations.get(i).latitude.equals("") && !locations.get(i).longitude.equals("")) {
                                double lat = Double.parseDouble(locations.get(i).latitude);
                                double lng = Double.parseDouble(locations.get(i).longitude);
                                LatLng loc = new LatLng(lat, lng);
                                if (locations.get(i).markerColor) {
                                    locations.get(i).marker = mMap.addMarker(new MarkerOptions().position(loc).title(locations.get(i).name).icon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.selected_clinic_marker)));
                                }else {
                                    locations.get(i).marker = mMap.addMarker(new MarkerOptions().position(loc).title(locations.get(i).name).icon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.clinic_marker)));
                                }
                            }
                        }
                        // Neither loader resets center_lat and center_lng. After a reply with no
                        // records, the earlier values still pass this check, and the old area is
                        // drawn again.
                        if (center_lat.equals("") || center_lng.equals("")) {
                            return;
                        }
                        double latitude = Double.parseDouble(center_lat);
                        double longitude = Double.parseDouble(center_lng);
                        LatLng loc = new LatLng(latitude, longitude);
                        // Marks the center of the search area with its own icon and an empty
                        // title, which no entry name matches.
                        mMap.addMarker(new MarkerOptions().position(loc).title("").icon(BitmapDescriptorFactory(getApplicationContext(), R.drawable.ic_baseline_location_on_24)));
                        LatLngBounds bounds = new LatLngBounds.Builder()
                                .include(SphericalUtil.computeOffset(loc, map_radius, 0))
                                .include(SphericalUtil.computeOffset(loc, map_radius, 90))
                                .include(SphericalUtil.computeOffset(loc, map_radius, 180))
                                .include(SphericalUtil.computeOffset(loc, map_radius, 270))
                                .build();
                        int padding = CONSTANTS.convertDpToPx(GoogleMapsActivity.this, 10);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        // Replaces any earlier adapter each time a pharmacy load succeeds.
                        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                            @Override
                            // Return null here, so that getInfoContents() is called next.
                            public View getInfoWindow(Marker arg0) {
                                return null;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                LinearLayout info = new LinearLayout(GoogleMapsActivity.this);
                                info.setOrientation(LinearLayout.VERTICAL);

                                TextView title = new TextView(GoogleMapsActivity.this);
                                title.setTextColor(Color.BLACK);
                                title.setTypeface(null, Typeface.BOLD);
                                title.setText(marker.getTitle());
                                title.setSingleLine(false);
                                info.addView(title);
                                return info;
                            }

                        });
                        // Draws the search area around the center with the last record's radius,
                        // matching the camera box built above.
                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(loc);
                        circleOptions.radius(map_radius);
                        circleOptions.fillColor(0x220000FF);
                        circleOptions.strokeColor(0x559B6D00);
                        circleOptions.strokeWidth(5);
                        mMap.addCircle(circleOptions);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
        });
    }
}
