/*
 * A string adapter that uses one row layout, company_item, for both the closed view and the
 * dropdown entries. getView and getDropDownView both go through rowview, which recycles
 * convertView, keeps the TextView in a viewHolder tag, and sets the item text on it.
 */
package com.lordalix.telemed2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<String> {

    LayoutInflater flater;

    public CustomAdapter(Activity context, int resouceId, int textviewId, List<String> list){

        // The text view ID is passed to the superclass, but rowview sets the text itself on
        // R.id.tv.
        super(context,resouceId,textviewId, list);
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return rowview(convertView,position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return rowview(convertView,position);
    }

    /**
     * Inflates a new row only when there is none to reuse; otherwise it takes the holder from the
     * row's tag and only updates the text.
     */
    private View rowview(View convertView , int position){

        String rowItem = getItem(position);

        viewHolder holder ;
        View rowview = convertView;
        if (rowview==null) {

            holder = new viewHolder();
            rowview = flater.inflate(R.layout.company_item, null, false);

            holder.txtTitle = (TextView) rowview.findViewById(R.id.tv);
            rowview.setTag(holder);
        }else{
            holder = (viewHolder) rowview.getTag();
        }

        holder.txtTitle.setText(rowItem);

        return rowview;
    }
    private class viewHolder{
        TextView txtTitle;
    }

}
