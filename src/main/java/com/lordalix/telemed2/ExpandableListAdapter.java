/*
 * Feeds a side menu shown in an ExpandableListView. Each group is a header string, and its
 * children are looked up in a map keyed by that same header text. A list of header ids, aligned
 * with the headers by position, sets each group's icon. It overrides a first icon chosen by
 * position and, for position 1, by the user's role type. Group and child rows share one layout:
 * child rows hide the icon, and a group shows its arrow only when it has children.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Header titles in display order; they are also the keys into mListDataChild.
     */
    private List<String> mListDataHeader;
    ExpandableListView expandList;
    /**
     * Child titles for each header. Every header must have an entry here, because getChildrenCount
     * calls size() on the lookup result. Two headers with the same title share one child list.
     */
    private HashMap<String, List<String>> mListDataChild;

    /**
     * Ids aligned with mListDataHeader by index, read in getGroupView to choose icons.
     */
    private List<String> mListDataHeaderid;
    private List<String> msubListDataHeaderid;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData, ExpandableListView expandList, List<String> listDataHeaderid, List<String> subListDataHeaderid) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList = expandList;
        this.mListDataHeaderid = listDataHeaderid;
        this.msubListDataHeaderid = subListDataHeaderid;
    }

    @Override
    public int getGroupCount() {
        Log.d("GROUPCOUNT", String.valueOf(this.mListDataHeader.size()));
        return this.mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        Log.d("CHILD", mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosititon).toString());
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = String.valueOf(getGroup(groupPosition));
        Log.d("CHILD123", mListDataChild + mListDataHeader.toString());

        Log.e("ertyuio",  mListDataHeader + mListDataHeaderid.toString());

        // A recycled row is reused as it is, so every property this method sets must be set on
        // each call, as the typeface and text are here.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_item_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_icon);
        ImageView imageViewarrow = (ImageView) convertView.findViewById(R.id.item_indicator);

        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(headerTitle);

        // The first pass picks an icon by position; the id checks below may replace it.
        if (groupPosition == 0) {
            imageView.setImageResource(R.drawable.dash_board);
        } else if (groupPosition == 1) {
            // For position 1 the icon depends on the role type stored in SharedPrefManager;
            // "PRIVATE" gets the sign-out icon.
            if (SharedPrefManager.getInstance(mContext.getApplicationContext()).getCurrentRoleType().equals("PRIVATE")) {
                imageView.setImageResource(R.drawable.ic_sign_out_new);
            } else {
                imageView.setImageResource(R.drawable.incomplete_visits_icon);
            }
        } else if (groupPosition == 2) {
            imageView.setImageResource(R.drawable.incomplete_forms);
        } else if (groupPosition == 3) {
            imageView.setImageResource(R.drawable.completed_forms);
        } else if (groupPosition == 4) {
            imageView.setImageResource(R.drawable.completed_forms);
        } else {
            // Later positions start from the layout's own icon, as a freshly inflated row shows.
            imageView.setImageResource(R.drawable.ic_app);
        }
        // The second pass overrides the icon by header id. For example, a header with id "34" at
        // position 2 shows add_documents instead of incomplete_forms; an id that matches no case
        // keeps the first-pass icon.
        if(mListDataHeaderid.get(groupPosition).equals("19") || mListDataHeaderid.get(groupPosition).equals("17")){
            imageView.setImageResource(R.drawable.sn_completed);
        }else if(mListDataHeaderid.get(groupPosition).equals("22") || mListDataHeaderid.get(groupPosition).equals("21")  || mListDataHeaderid.get(groupPosition).equals("40")
                || mListDataHeaderid.get(groupPosition).equals("39") || mListDataHeaderid.get(groupPosition).equals("42") || mListDataHeaderid.get(groupPosition).equals("41")){
            imageView.setImageResource(R.drawable.ic_sign_out_new);
        }else if(mListDataHeaderid.get(groupPosition).equals("5") || mListDataHeaderid.get(groupPosition).equals("10")
                || mListDataHeaderid.get(groupPosition).equals("15")  || mListDataHeaderid.get(groupPosition).equals("25")){
            imageView.setImageResource(R.drawable.incomplete_visits_icon);
        }else if(mListDataHeaderid.get(groupPosition).equals("34")){
            imageView.setImageResource(R.drawable.add_documents);
        }else if(mListDataHeaderid.get(groupPosition).equals("37")){
            imageView.setImageResource(R.drawable.company_protocol);
        }else if(mListDataHeaderid.get(groupPosition).equals("28") || mListDataHeaderid.get(groupPosition).equals("29")
                || mListDataHeaderid.get(groupPosition).equals("38") || mListDataHeaderid.get(groupPosition).equals("36")){
            imageView.setImageResource(R.drawable.dash_board);
        }else if(mListDataHeaderid.get(groupPosition).equals("43") || mListDataHeaderid.get(groupPosition).equals("48")){
            imageView.setImageResource(R.drawable.icon_for_admindischarge);
        }else if(mListDataHeaderid.get(groupPosition).equals("44")){
            imageView.setImageResource(R.drawable.licenseinfoicon);
        }

// Condition for Arrow icon
        if (getChildrenCount(groupPosition) > 0) {
            // Set in both branches because a recycled row may carry the other state.
            imageViewarrow.setVisibility(View.VISIBLE);
        } else {
            imageViewarrow.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast holds because the map stores child titles as Strings.
        final String childText = (String) getChild(groupPosition, childPosition);


        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same layout as groups, and inflated without a parent, as getGroupView does.
            convertView = infalInflater.inflate(R.layout.menu_item_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_icon);

        textView.setText(childText);
        // INVISIBLE hides the icon but keeps the space it takes in the layout.
        imageView.setVisibility(View.INVISIBLE);

        return convertView;



    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Submenu rows must be selectable, or the list never reports their clicks.
        return true;
    }

}
