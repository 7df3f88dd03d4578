/*
 * Caches a visit row's child views once; populateFrom then binds a Visit to them. It shows or
 * hides parts of the row from the visit's flags and text, fills the labels and installs click
 * handlers. The handlers cast the given Context to one of the dashboard activities, chosen by the
 * same flags, and call into it, so the holder must be bound with the activity that matches the
 * visit's kind. The row background is tinted when the visit's doc_id matches the id kept by
 * SharedPrefManager.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VisitViewHolder
{
    public View status;
    public TextView name;
    public TextView company;
    public TextView clinicName;
    public TextView dateOfService;
    public TextView tvFollowuptitle;
    public TextView tvStatetitle,visitType;
    public LinearLayout ll_stateName;
    public TextView jobName,examTextView;
    LinearLayout llDelete,lleditstatelicense;
    LinearLayout imgReschedule;
    LinearLayout llContainer;


    /**
     * v must be inflated from a layout holding all these ids; otherwise the fields stay null and
     * populateFrom fails.
     */
    VisitViewHolder(View v)
    {
        status = (View) v.findViewById(R.id.statusIndicator);
        name = (TextView) v.findViewById(R.id.PatientNameTextView);
        company = (TextView) v.findViewById(R.id.CompanyNameTextView);
        clinicName = (TextView) v.findViewById(R.id.ClinicNameTextView);
        dateOfService = (TextView) v.findViewById(R.id.DateOfServiceTextView);
        tvFollowuptitle =(TextView) v.findViewById(R.id.tvFollowuptitle);
        tvStatetitle =(TextView) v.findViewById(R.id.tvStateName);
        ll_stateName =(LinearLayout) v.findViewById(R.id.ll_stateName);
        jobName = (TextView) v.findViewById(R.id.jobNameTextView);
        llDelete = (LinearLayout) v.findViewById(R.id.delete);
        imgReschedule = (LinearLayout) v.findViewById(R.id.llreschedule);
        llContainer =(LinearLayout) v.findViewById(R.id.container);
        examTextView = (TextView) v.findViewById(R.id.examTextView);

        visitType =  (TextView) v.findViewById(R.id.VisitTypeTextView);
        lleditstatelicense =(LinearLayout) v.findViewById(R.id.lleditstatelicense);
    }

    void populateFrom(final Visit r, final Context activity)
    {
        Log.e("Visit r", r.toString());
        // The delete control shows when any one of the four flags is set and hides only when all
        // are false.
        if(!r.SMDeletable_YN && !r.incompleteDelete_YN && !r.SelfPatDeletable_YN && !r.isProviderLicense)
        {
          llDelete.setVisibility(View.GONE);
        }
        else
            llDelete.setVisibility(View.VISIBLE);

        // License rows show the edit control and hide the name and company labels.
        if (r.isProviderLicense){
            lleditstatelicense.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            company.setVisibility(View.GONE);

        }else
            lleditstatelicense.setVisibility(View.GONE);


        if(!r.visit_type_name.equals(""))
        {
            visitType.setVisibility(View.VISIBLE);
            visitType.setText(r.visit_type_name);

        }
        else
            visitType.setVisibility(View.GONE);

        // status 1 gives a transparent indicator with no follow-up title or reschedule control.
        // Any other status paints the follow-up colour, shows the title, and shows reschedule only
        // when show_reschedule is set.
        if(r.status==1)
        {
            status.setBackgroundColor(Color.parseColor("#00000000"));
            dateOfService.setText(r.dateOfService);
            tvFollowuptitle.setVisibility(View.GONE);
            imgReschedule.setVisibility(View.GONE);
        }
        else
        {
            status.setBackgroundResource(R.color.followUpIndicator);
            tvFollowuptitle.setVisibility(View.VISIBLE);
            dateOfService.setText(r.dateOfService);
            if(r.show_reschedule)
                imgReschedule.setVisibility(View.VISIBLE);
            else
                imgReschedule.setVisibility(View.GONE);
        }
        name.setText(r.name);
        // An empty branch leaves just the company; otherwise both are joined, e.g. company "A" and
        // branch "B" show "A - B".
        if(r.branch.equals(""))
            company.setText(r.company);
        else
            company.setText(r.company + " - " + r.branch);

        // The exam label hides only when the list is empty and currentExam is also empty;
        // otherwise getCurrentExam fills it and refreshes r.currentExam.
        if (r.exam.size() <= 0 && r.currentExam.isEmpty())
        {
            examTextView.setVisibility(View.GONE);
        }
        else
        {
            examTextView.setVisibility(View.VISIBLE);
            try
            {
                examTextView.setText(r.getCurrentExam());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if(r.stateName.equals(""))
        {
            ll_stateName.setVisibility(View.GONE);
        }
        else
        {
            ll_stateName.setVisibility(View.VISIBLE);
            tvStatetitle.setText(r.stateName);
        }
        if(!r.clinic_name.equals(""))
        {
            clinicName.setText(r.clinic_name);
            clinicName .setVisibility(View.VISIBLE);

        }
        else
            clinicName.setVisibility(View.GONE);
        if(!r.job_name.equals(""))
        {
            jobName.setText(r.job_name);
            jobName.setVisibility(View.VISIBLE);
        }
        else
        {
            jobName.setVisibility(View.GONE);
        }
        // Delete is routed by priority: license rows go to ProviderDashboard, then SMDeletable_YN,
        // incompleteDelete_YN and SelfPatDeletable_YN in that order. For the SM and self-patient
        // cases, status 1 asks for a plain delete and any other status a cancel with reason. The
        // cast throws ClassCastException when activity is a different activity type.
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                {
                    if (r.isProviderLicense)
                    {
                        ((ProviderDashboard) activity).showalertmessageforLicenseDelete(r);
                    } else {
                        if (r.SMDeletable_YN) {
                            if (r.status == 1)
                                ((SMDashboardActivity) activity).showDeleteAlert(r.visit_id, r.name);
                            else {
                                ((SMDashboardActivity) activity).cancelforReason(r.visit_id, r.name, r);
                            }
                        } else if (r.incompleteDelete_YN) {
                            ((SMDashboardActivity) activity).showIncompleteDeleteAlert(r.visit_id, r.name);
                        } else if (r.SelfPatDeletable_YN) {
                            if (r.status == 1) {
                                ((GuestUserDashboard) activity).showDeleteAlert(r.visit_id, r.name);
                            } else {
                                ((GuestUserDashboard) activity).cancelforReason(r.visit_id, r.name, r);
                            }
                        }
                    }
                }
            }
        });

        // Passes false with the row's state name, date of service and license date to the provider
        // dashboard's license dialog.
        lleditstatelicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProviderDashboard) activity).showLicensealertforupdate(false,r.stateName,r.dateOfService,r.license_date);
                Log.e("ProviderLicense","EDITPROVIDERLICENCE");
            }
        });

        // Rows with SelfPatDeletable_YN go to the guest dashboard, all others to the SM dashboard.
        imgReschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity!=null)
                {
                    if (r.SelfPatDeletable_YN)
                        ((GuestUserDashboard) activity).checkinglockpatientBeforeReScheduleAlert(r);
                    else
                        ((SMDashboardActivity) activity).checkinglockpatientBeforeReScheduleAlert(r);
                }
            }
        });
        try
        {
            // The tint applies only when canChangeColor is set and doc_id is not "0" and equals
            // the telemed id from SharedPrefManager. Its red, green and blue values come from the
            // "provider_room" object in AppController's manAll; otherwise the row is white. If
            // reading those values throws, the error is logged and the row keeps whatever
            // background it had.
            if(r.canChangeColor && !r.doc_id.equals("0")&&r.doc_id.equals(SharedPrefManager.getInstance(activity).getTelemedID()))
                llContainer.setBackgroundColor(Color.rgb(AppController.getInstance().manAll.getJSONObject("provider_room").getInt("red_value"),AppController.getInstance().manAll.getJSONObject("provider_room").getInt("green_value"),AppController.getInstance().manAll.getJSONObject("provider_room").getInt("blue_value")));
            else
                llContainer.setBackgroundColor(Color.rgb(255,255,255));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
