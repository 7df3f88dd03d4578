package com.lordalix.telemed2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists services as checkbox rows with a two-decimal "$" price, or as plain text rows when a
 * service's hideViews flag is set. Both list fields start as the same list, so the flag and the
 * name in a row come from the same element. isChecked sets the checkbox state on every bind.
 */
public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.MyViewHolder> {

    ArrayList<Services> arrayOfServices = new ArrayList<>();
    ArrayList<Services> arrayOfSearchServices;

    public ServicesAdapter(ArrayList<Services> servicesList) {
        arrayOfServices = servicesList;
        arrayOfSearchServices = servicesList;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox serviceName;
        public TextView servicePrice, servicesText;

        public MyViewHolder(View view) {
            super(view);
            serviceName = (CheckBox) view.findViewById(R.id.services_checkbox);
            servicePrice = (TextView) view.findViewById(R.id.services_price);
            servicesText = (TextView)view.findViewById(R.id.services_text);
        }
    }


    @Override
    public ServicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_list, parent, false);

        return new ServicesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are not recycled, so a row never shows checkbox state or visibility left over
        // from another position.
        holder.setIsRecyclable(false);
        // A true hideViews shows only the name text, with the checkbox and price hidden.
        if (arrayOfSearchServices.get(position).hideViews) {
            holder.serviceName.setVisibility(View.GONE);
            holder.servicePrice.setVisibility(View.GONE);
            holder.servicesText.setVisibility(View.VISIBLE);
            holder.servicesText.setText(arrayOfServices.get(position).name);
        }
        else {
            holder.serviceName.setVisibility(View.VISIBLE);
            holder.servicePrice.setVisibility(View.VISIBLE);
            holder.servicesText.setVisibility(View.GONE);
            holder.serviceName.setText(arrayOfServices.get(position).name);
            // The price is parsed and rounded to two decimals, so "12.5" is shown as "$12.50"; a
            // price that is not numeric makes parseDouble throw.
            holder.servicePrice.setText("$" + String.format("%.2f", Double.parseDouble(arrayOfServices.get(position).price)));

            // The checkbox is set explicitly in both branches, so its state always follows
            // isChecked.
            if(arrayOfServices.get(position).isChecked){
                holder.serviceName.setChecked(true);
                holder.servicePrice.setText("$" + String.format("%.2f", Double.parseDouble(arrayOfServices.get(position).price)));
            }
            else{
                holder.serviceName.setChecked(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return arrayOfServices.size();
    }


}
