/*
 * Spinner adapter for a list of provider names whose rows are coloured by a parallel list of
 * flags. A row whose flag is true takes its colour from the select_provider RGB values in
 * AppController's manAll JSON, and any other row is black. The closed spinner and its dropdown
 * both build rows through one shared method, which reuses convertView and keeps looked-up views in
 * a holder stored as the view's tag.
 */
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

public class DoctorSelectAdapter extends ArrayAdapter<String> {

    LayoutInflater flater;
    ArrayList<Boolean> engaged;

    /**
     * engaged must line up with list by position; the adapter keeps the caller's list object, not
     * a copy.
     */
    public DoctorSelectAdapter(Activity context, int resouceId, int textviewId, List<String> list, ArrayList<Boolean> engaged){

        super(context,resouceId,textviewId, list);
        flater = context.getLayoutInflater();
        this.engaged = engaged;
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
     * Rows are inflated from doctor_item every time, so the layout and text view ids passed to the
     * constructor do not shape these rows.
     */
    private View rowview(View convertView , int position){

        String rowItem = getItem(position);

        viewHolder holder ;
        View rowview = convertView;
        if (rowview==null) {

            holder = new viewHolder();
            rowview = flater.inflate(R.layout.doctor_item, null, false);

            holder.txtTitle = (TextView) rowview.findViewById(R.id.tv);
            holder.llContainer = (LinearLayout) rowview.findViewById(R.id.llContainer);

            rowview.setTag(holder);
        }else{
            holder = (viewHolder) rowview.getTag();
        }
        holder.txtTitle.setText(rowItem);
        // If the JSON lookup fails or engaged has no entry at this position, the exception is
        // printed and no colour is set, so a recycled row keeps the colour of its previous
        // position.
        try {
            if (engaged.get(position)) {
                holder.txtTitle.setTextColor(Color.rgb(AppController.getInstance().manAll.getJSONObject("select_provider").getInt("red_value")
                        , AppController.getInstance().manAll.getJSONObject("select_provider").getInt("green_value")
                        , AppController.getInstance().manAll.getJSONObject("select_provider").getInt("blue_value")));
            } else {
                holder.txtTitle.setTextColor(Color.rgb(0, 0, 0));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return rowview;

    }

    private class viewHolder{
        TextView txtTitle;
        LinearLayout llContainer;
    }
}
