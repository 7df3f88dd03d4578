/*
 * Builds on CompanyAdapter's binding: after the parent fills a row, the whole row view gets a
 * click listener that passes that position's Company to the listener given at construction.
 */
package com.lordalix.telemed2;

import android.view.View;

import java.util.ArrayList;

/**
 * CompanyAdapter whose rows report a tap: the listener gets the Company of the row tapped.
 */
public class ContentAdapter extends CompanyAdapter {

    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Company item);
    }

    public ContentAdapter(ArrayList<Company> ofCompanies, OnItemClickListener listener) {
        super(ofCompanies);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item is captured at bind time; rebinding the view for another position replaces the
        // listener, so a tap reports the row shown.
        final Company item = arrayOfCompanies.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }
}
