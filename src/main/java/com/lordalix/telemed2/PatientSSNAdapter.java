/*
 * Shows a list of Company entries in a RecyclerView, one patient_ssn_item row per entry, with the
 * entry's name in one text view and its id in the other.
 */
package com.lordalix.telemed2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PatientSSNAdapter extends RecyclerView.Adapter<PatientSSNAdapter.MyViewHolder> {
    private String[] mDataset;
    ArrayList<Company> arrayOfCompanies;
    /**
     * Finds the two row text views once per created row, so binding does not search the layout
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView ssn;
        public MyViewHolder(View v) {
            super(v);
            this.textView = (TextView) v.findViewById(R.id.tv);
            this.ssn = (TextView) v.findViewById(R.id.tvssn);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy. Later changes to that list change what
     * the rows show and what the count returns.
     */
    public PatientSSNAdapter(ArrayList<Company> arrayOfCompanies) {
        this.arrayOfCompanies = arrayOfCompanies;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PatientSSNAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.patient_ssn_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position indexes straight into the list, so it has to stay within the list's current
        // size.
        holder.textView.setText(arrayOfCompanies.get(position).name);
        holder.ssn.setText(arrayOfCompanies.get(position).id);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return arrayOfCompanies.size();
    }
}
