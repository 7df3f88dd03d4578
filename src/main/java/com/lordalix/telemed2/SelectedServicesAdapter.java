/*
 * Displays selected services grouped by category in a RecyclerView. Each ServiceCategory gets one
 * row, and each of its services is inflated into that row's LinearLayout with a name, a
 * "$"-prefixed price and a delete icon that is hidden in visit-history mode. Tapping the icon
 * opens a Yes/No dialog. Yes removes the service, drops the category once it is empty, lets a
 * NewDoctorVideoCalling host refresh, rebinds all rows, then shows a success dialog whose OK
 * button asks the host to reload services. The adapter keeps the caller's list by reference, so
 * these removals also change that list. Every dialog animates in and, on a button tap, animates
 * out and is dismissed after 500 ms.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SelectedServicesAdapter extends RecyclerView.Adapter<SelectedServicesAdapter.MyViewHolder> {

    /**
     * The empty list here is only a default; the constructor replaces it with the list passed in.
     */
    ArrayList<ServiceCategory> arrayOfSelectedServices = new ArrayList<>();
    Context context;
    /**
     * When true, the delete icons are hidden and the rows are read-only.
     */
    Boolean isVisitHistory;
    public SelectedServicesAdapter(ArrayList<ServiceCategory> servicesList, Context context, boolean isVisitHistory) {
        this.arrayOfSelectedServices = servicesList;
        this.context = context;
        this.isVisitHistory = isVisitHistory;
    }

    /**
     * Holds the category title and the container that onBindViewHolder refills with one inner row
     * per service.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName, servicePrice;
        public LinearLayout llservices;

        public MyViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.services_category);

            llservices = (LinearLayout) view.findViewById(R.id.llservices);

        }
    }


    @Override
    public SelectedServicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_services_list, parent, false);

        return new SelectedServicesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int categoryIndex) {

        holder.categoryName.setText(arrayOfSelectedServices.get(categoryIndex).name);

        // Holders are reused, so the container is cleared first; otherwise a reused row would keep
        // the previous category's services and append the new ones after them.
        holder.llservices.removeAllViews();
        for(int i = 0; i < arrayOfSelectedServices.get(categoryIndex).services.size(); i++){
            View innerView = LayoutInflater.from(holder.llservices.getContext())
                    .inflate(R.layout.selected_services_inner_list, null);
            final TextView servicesName = (TextView) innerView.findViewById(R.id.services_text);
            final TextView servicePrice = (TextView) innerView.findViewById(R.id.services_price);
            final ImageView deleteServices = (ImageView) innerView.findViewById(R.id.img_cancel);
            if(isVisitHistory){
                deleteServices.setVisibility(View.GONE);
            }
            else {
                deleteServices.setVisibility(View.VISIBLE);
            }

            holder.llservices.addView(innerView);
            // The loop index is copied into a final local so each click listener captures its own
            // service position; categoryIndex is the position at bind time.
            final int serviceIndex = i;
            servicesName.setText(arrayOfSelectedServices.get(categoryIndex).services.get(serviceIndex).name);
            // The stored price string is shown as-is after "$", without the two-decimal formatting
            // ServicesAdapter applies.
            servicePrice.setText("$" + arrayOfSelectedServices.get(categoryIndex).services.get(serviceIndex).price);

                        deleteServices.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCancelAlert(serviceIndex, categoryIndex, arrayOfSelectedServices.get(categoryIndex).services.get(serviceIndex).name);
                            }
                        });
        }
    }



    @Override
    public int getItemCount() {
        return arrayOfSelectedServices.size();
    }


    /**
     * Fills the confirmation text from AppController's manAll JSON at
     * provider_room.delete_service, with the placeholder token replaced by the service name. Any
     * exception, such as a missing key, is printed, and if it happens before dialog.show() no
     * dialog appears.
     */
    private void showCancelAlert(int serviceIndex, int categoryIndex, String servicesName) {
        try {
            final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The back button cannot close the dialog; only Yes or No dismisses it.
            dialog.setCancelable(false);
            LinearLayout ll_content_view;
            TextView okButton, cancelButton;
            final ImageView imgPop;
            TextView txtMessage, txtTitle;
            txtMessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            txtMessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("provider_room").getString("delete_service").replace("<XXXXXX>", servicesName)));

            txtTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtTitle.setText("Info");

            imgPop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPop.setImageResource(R.drawable.pop_info_icon);

            ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            okButton = (TextView) dialog.findViewById(R.id.tvDesOk);
            okButton.setText("Yes");
            cancelButton = (TextView) dialog.findViewById(R.id.tvDesCancel);
            cancelButton.setText("No");


            // Both exit animations are loaded once and shared by the Yes and No handlers.
            final Animation slideDownExit = AnimationUtils.loadAnimation(context, R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(context, R.anim.slide_up_exit);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPop.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the list is changed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            // The host receives the category id before anything is removed, while
                            // categoryIndex still points at that category; the size check keeps
                            // get() from running on an empty list.
                            if(context instanceof NewDoctorVideoCalling && arrayOfSelectedServices.size() > 0){
                                ((NewDoctorVideoCalling)context).insertCategoryServices(arrayOfSelectedServices.get(categoryIndex).id);
                            }

                            // Order matters: the service is removed first, and the category is
                            // removed only if it is now empty. For example, a category with one
                            // service drops to size 0 and is removed, so getItemCount falls by
                            // one.
                            arrayOfSelectedServices.get(categoryIndex).services.remove(serviceIndex);
                            if(arrayOfSelectedServices.get(categoryIndex).services.size() < 1){
                                arrayOfSelectedServices.remove(categoryIndex);
                            }
                            // The host recomputes category visibility and the total price only
                            // after the list has changed.
                            if(context instanceof NewDoctorVideoCalling){
                                ((NewDoctorVideoCalling)context).setCategoryVisibility();
                                ((NewDoctorVideoCalling)context).getTotalServicePrice();
                            }
                            // Rebinding every row rebuilds the inner views, so the remaining
                            // delete listeners capture up-to-date indexes.
                            notifyDataSetChanged();


                            // The name is passed in because the service has already been removed
                            // from the list.
                            showDeleteMessage(servicesName);
                        }
                    }, 500);

                }

            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPop.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            // The dialog is shown first and then the entry animations start on its image and
            // content views.
            dialog.show();

            Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            imgPop.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog built the same way, with text from provider_room.delete_service_success and
     * the service name replacing that string's placeholder token.
     */
    private void showDeleteMessage(String servicesName) {
        try {
            final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            LinearLayout ll_content_view;
            TextView delete;
            final ImageView imgPop;
            TextView txtMessage, txtTitle;
            delete = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            txtMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            txtMessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("provider_room").getString("delete_service_success").replace("<XXXXX>", servicesName)));

            txtTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtTitle.setText("Success");

            imgPop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPop.setImageResource(R.drawable.pop_success_icon);


            ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(context, R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(context, R.anim.slide_up_exit);


            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPop.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Only a NewDoctorVideoCalling host gets getServices(false) after the
                            // success dialog closes; with any other context the dialog just
                            // closes.
                            if(context instanceof NewDoctorVideoCalling){
                                ((NewDoctorVideoCalling)context).getServices(false);
                            }
                        }
                    }, 500);

                }

            });

            dialog.show();

            Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            imgPop.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
