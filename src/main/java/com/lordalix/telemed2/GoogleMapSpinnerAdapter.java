package com.lordalix.telemed2;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for the map's locations. Each row (layout google_maps_item) shows the location
 * name; the row of the location chosen on the map (showColor) is highlighted. It keeps its own
 * copy of the list, so the rows shown stay whole while the screen clears its list for a new load.
 */
public class GoogleMapSpinnerAdapter extends ArrayAdapter<LocationHolder> {

    LayoutInflater flater;

    public GoogleMapSpinnerAdapter(Activity context, int resouceId, int textviewId, List<LocationHolder> list) {
        super(context, resouceId, textviewId, new ArrayList<>(list));
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, parent, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, parent, position);
    }

    private View rowview(View convertView, ViewGroup parent, int position) {
        LocationHolder rowItem = getItem(position);
        View rowview = convertView;
        if (rowview == null) {
            rowview = flater.inflate(R.layout.google_maps_item, parent, false);
        }
        LinearLayout ll_loc = (LinearLayout) rowview.findViewById(R.id.ll_loc);
        TextView locName = (TextView) rowview.findViewById(R.id.locName);
        locName.setText(rowItem.name);
        ll_loc.setBackgroundColor(rowItem.showColor ? Color.parseColor("#AEAEAE") : Color.parseColor("#FFFFFF"));
        return rowview;
    }
}
