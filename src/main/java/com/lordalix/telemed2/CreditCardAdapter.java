/*
 * A list adapter that shows the getCarditem text of each RecordGetter in a card_record row. Rows
 * are recycled: a new row stores its TextView in a ViewHolder tag, and a reused row reads the
 * holder back, so findViewById runs only once per row.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CreditCardAdapter extends ArrayAdapter<RecordGetter> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Refers to the same list handed to the superclass, so getCount and getView follow any change
     * made to that list.
     */
    ArrayList<RecordGetter> mList = new ArrayList<>();

    public CreditCardAdapter(Context context, int resource, ArrayList<RecordGetter> list) {
        super(context, resource, list);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
     // Exceptions are printed, and whatever view convertView holds at that point is returned.
     try {
            ViewHolder mViewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout parameters on the row's root element
                // are not applied.
                convertView = inflater.inflate(R.layout.card_record, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvcarditem = (TextView) convertView.findViewById(R.id.tvcarditem);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            String carditem = mList.get(position).getCarditem();
            mViewHolder.tvcarditem.setText(carditem);
            return convertView;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return convertView;
        }
    }private class ViewHolder {
        TextView tvcarditem;
    }
}
