package com.lordalix.telemed2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyViewHolder> {
    private String[] mDataset;
    /**
     * Holds the caller's list itself, not a copy, so changes to it show only after the adapter is
     * notified.
     */
    ArrayList<Company> arrayOfCompanies=new ArrayList<>();

    // Provide a reference to the views for each data item
    // Each company name is shown in a TextView.
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public MyViewHolder(View view) {
            super(view);
            // Every row layout must contain a TextView with id tv, or binding fails.
            textView = (TextView) view.findViewById(R.id.tv);
        }
    }

    public CompanyAdapter(ArrayList<Company> ofCompanies) {
       this.arrayOfCompanies = ofCompanies;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CompanyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.company_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.textView.setText(arrayOfCompanies.get(position).name);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count always equals the list size, so rows past it are never bound.
        return arrayOfCompanies.size();
    }
}
