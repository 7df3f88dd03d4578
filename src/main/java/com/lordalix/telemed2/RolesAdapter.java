/*
 * Array adapter of strings that draws each item with the company_item layout and fills the
 * TextView with id tv, both in the closed spinner and in its dropdown. Both paths go through
 * rowview. It inflates a new row only when no view is passed in for reuse; otherwise it takes the
 * viewHolder stored in the view's tag, and in both cases it sets the item text.
 */
package com.lordalix.telemed2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class RolesAdapter extends ArrayAdapter<String> {
    LayoutInflater flater;

    public RolesAdapter(Activity context, int resourceId,
                        int textviewId, List<String> list) {

        super(context, resourceId, textviewId, list);
        flater = context.getLayoutInflater();
    }

    private class viewHolder{
        TextView txtTitle;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        return rowview(convertView,position);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView,position);
    }

    /**
     * A recycled convertView must be one this adapter created, because its tag is cast to
     * viewHolder.
     */
    private View rowview(View convertView,int position){

        String rowItem= getItem(position);

        viewHolder holder ;
        View rowview = convertView;
        if (rowview==null) {

            holder = new viewHolder();
            rowview = flater.inflate(R.layout.company_item, null, false);

            holder.txtTitle = rowview.findViewById(R.id.tv);


            rowview.setTag(holder);
        }else{
            holder = (viewHolder) rowview.getTag();
        }
        holder.txtTitle.setText(rowItem);

        return rowview;
    }
}
