package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONException;

public class GuestUserDashboard extends Activity {
    Button btn_cancel;
    ArrayList<String> reasons = new ArrayList<>();

    String selected_reason;

    /**
     * Builds the cancel dialog only after a fixed one-second wait behind the progress indicator.
     * The spinners bind the reasons and patient_reason lists as they stand when the dialog is
     * built.
     */
    public void cancelforReason(String visit_id, String name, Visit visit) {
        getReasons(true);
        DataModel.sharedInstance().showProgress(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowUpDeleteAlert(visit_id, name, visit);
            }
        }, 1000);

    }
    String reschedule_date;
    String selected_pt_reason;

    ArrayList<String> patient_reason=new ArrayList<>();

    /**
     * Shows the cancel-reason dialog. On OK, it checks the chosen reason and either deletes the
     * visit or hands the visit to the reschedule flow. Cancel closes the dialog without acting.
     */
    public void showFollowUpDeleteAlert(final String visit_id, String name, Visit visit) {
        get_sub_Reasons();
        Log.e("visit_ID", visit_id);
        // Hides the progress indicator that cancelforReason showed before its delay.
        DataModel.sharedInstance().hideProgress();
        // Every manAll lookup below can throw JSONException, and any failure here means no dialog
        // is shown. Exceptions thrown later inside the listeners run outside this try and are not
        // caught by it.
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.reasons_for_cancel);
            dialog.setCancelable(false);
            TextView textView = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView textView2 = (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView txt_patient_warning=(TextView) dialog.findViewById(R.id.tv_patient_warning);
            ((TextView) dialog.findViewById(R.id.tv_comments_warning)).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory")));
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMainHeading")));
            final LinearLayout ll_tv=(LinearLayout) dialog.findViewById(R.id.ll_other);
            // This looks up the same view id as tv_other below, so other_text and tv_other are one
            // field.
            final EditText other_text=(EditText) dialog.findViewById(R.id.tv_other);
            ((LinearLayout) dialog.findViewById(R.id.ll_tv_btn)).setVisibility(View.GONE);
            ((LinearLayout) dialog.findViewById(R.id.ll_buttons)).setVisibility(View.VISIBLE);

            final ImageView ivImage = (ImageView) dialog.findViewById(R.id.imgPopUp);
            ivImage.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout content_view=(LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animslidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideupdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animslideuptop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animslideupbottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            ivImage.startAnimation(animslideuptop);
            content_view.startAnimation(animslideupbottom);

            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

            final TextView reason = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            final LinearLayout ll_patient_reason = (LinearLayout) dialog.findViewById(R.id.ll_patient_language);
            final  LinearLayout ll_reason_type=(LinearLayout) dialog.findViewById(R.id.ll_reasonsub_type);
            ll_patient_reason.setVisibility(View.GONE);

            ((TextView) dialog.findViewById(R.id.tv_reason_abort)).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelHeading")));
            final TextView tv_reason_error = (TextView) dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory")));
            final EditText tv_other = (EditText) dialog.findViewById(R.id.tv_other);
            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.sp_lang);
            final Spinner sp_patient_reason = (Spinner) dialog.findViewById(R.id.sp_patient_reason);
            final TextView tv_remarks = (TextView) dialog.findViewById(R.id.tv_remarks);
            String reasonForCancelHeading = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading");

            // An empty configured heading falls back to the fixed "Comments :" label.
            if (!reasonForCancelHeading.equals("")) {
                try {
                    tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                tv_remarks.setText("Comments :");
            }
            final  LinearLayout ll_reasontype=(LinearLayout) dialog.findViewById(R.id.ll_reasontype);
            final  LinearLayout ll_rescheule=(LinearLayout) dialog.findViewById(R.id.ll_rescheule);
            final  TextView tvDesCancel=(TextView) dialog.findViewById(R.id.tvDesCancel);
            tvDesCancel.setVisibility(View.VISIBLE);

            final LinearLayout ll_Reschedule_to =(LinearLayout) dialog.findViewById(R.id.ll_Reschedule_to);
            final TextView tv_reschedule_to=(TextView) dialog.findViewById(R.id.tv_reschedule_to);
            TextView tv_reschedule=(TextView) dialog.findViewById(R.id.tv_reschedule);
            tv_reschedule.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleHeading")));
            final TextView tv_patient_reason=(TextView) dialog.findViewById(R.id.tv_patient_reason);
            tv_patient_reason.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubHeading")));




            // The picker gives a zero-based month, so one is added, and month and day are
            // zero-padded to two digits. For example, monthOfYear 2, dayOfMonth 5 gives "03/05/"
            // followed by the year.
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    String str_monthOfYear=String.valueOf(monthOfYear + 1);

                    if(str_monthOfYear.length()==1){

                        str_monthOfYear="0"+str_monthOfYear;
                    }

                    String str_dayOfMonth=String.valueOf(dayOfMonth);

                    if(str_dayOfMonth.length()==1){

                        str_dayOfMonth="0"+str_dayOfMonth;
                    }

                    // The OK handler only checks that tv_reschedule_to is non-empty. It does not
                    // read this field.
                    reschedule_date = str_monthOfYear + "/"
                            + str_dayOfMonth + "/" + year;

                     tv_reschedule_to.setText(reschedule_date);
                    Log.e("catch",reschedule_date);

                }
            };


            ll_Reschedule_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar myCalendar = Calendar.getInstance();
                    int mYear = myCalendar.get(Calendar.YEAR);
                    int mMonth = myCalendar.get(Calendar.MONTH);
                    int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

                    // The picker opens on today's date.
                    DatePickerDialog dpd = new DatePickerDialog(GuestUserDashboard .this, date, mYear, mMonth, mDay);

                    Calendar c = Calendar.getInstance();
                    int year=mYear;
                    int month=mMonth;
                    int day=mDay;
                    // The current time of day is kept, so the minimum is the present moment rather
                    // than midnight.
                    c.set(year, month, day);
                    // Dates before today cannot be picked
                    dpd.getDatePicker().setMinDate(c.getTimeInMillis());
                    dpd.show();

                }
            });


            ArrayAdapter<String> adapter = new CustomAdapter(this, R.layout.company_item, R.id.tv, reasons);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(adapter);
            adapter.notifyDataSetChanged();



            ArrayAdapter<String> sub_adapter = new CustomAdapter(this, R.layout.company_item, R.id.tv, patient_reason);
            sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_patient_reason.setAdapter(sub_adapter);
            sub_adapter.notifyDataSetChanged();

            // selected_reason stores the spinner position as a string, and the OK handler branches
            // on it. This listener branches on the item text instead. The two agree only while the
            // reasons list keeps "Select" at 0, "The visit is no longer needed" at 1, "The visit
            // time does not work" at 2 and "Other" at 3.
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Typed comments are cleared whenever the main reason changes, so text from an
                    // earlier choice is not sent.
                    other_text.setText("");
                    tv_reason_error.setVisibility(View.GONE);
                    selected_reason = String.valueOf(i);

                    Log.e("position reason",selected_reason);

                    Log.e("selected reason",reasons.get(sp_lang.getSelectedItemPosition()));

                    if(reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit is no longer needed"))
                    {
                        ll_reason_type.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);
                        // Each time this reason is chosen, the sub-reason resets to its first
                        // entry.
                        sp_patient_reason.setSelection(0);

                    }
                    else if(reasons.get(sp_lang.getSelectedItemPosition()).equals("Other"))
                    {
                        ll_tv.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_reason_type.setVisibility(View.GONE);
                        try {
                            tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }
                    else if(reasons.get(sp_lang.getSelectedItemPosition()).equals("Select"))
                    {
                        ll_reason_type.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);

                    }
                    else if(reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit time does not work"))
                    {
                        ll_reason_type.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            sp_patient_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // selected_pt_reason is the sub-spinner position as a string. Position 0
                    // counts as no choice, and the OK handler treats position 4 as the entry that
                    // needs comments.
                    other_text.setText("");

                    try {
                        tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    selected_pt_reason = String.valueOf(i);

                    Log.e("selected sub reason",selected_pt_reason);

                    // Choosing the sub-reason "Other" shows the comment field. Any other choice
                    // hides it, along with the patient warning.
                    if(patient_reason.get(i).equals("Other"))
                    {
                        ll_tv.setVisibility(View.VISIBLE);
                    }
                    else{
                        txt_patient_warning.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            ((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 means no reason was chosen. The dialog stays open, and an alert
                    // is shown only when a message is configured.
                    if (selected_reason.equals("0")) {
                        try {
                            if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory").equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory"));
                                return;
                            }
                            else{
                                return;

                            }

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (selected_reason.equals("1")) {

                        // For "no longer needed", a sub-reason is required, and sub-position 4
                        // also needs typed comments.
                        if(selected_pt_reason.equals("0"))
                        {
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory"));
                                return;
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        else if(selected_pt_reason.equals("4")){


                            if (other_text.getText().toString().length() == 0)
                            {
                                try {
                                    // If the comments message is configured as empty, comments are
                                    // not required, and the visit is deleted with a single space
                                    // as the remark.
                                    if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory").equals("")){
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));
                                        return;
                                    }
                                    else{
                                        deleteVisit(visit_id,name,selected_reason,selected_pt_reason," ");
                                        dialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }

                            }

                            else{
                                deleteVisit(visit_id,name,selected_reason,selected_pt_reason,other_text.getText().toString().trim());
                                dialog.dismiss();
                            }

                        }

                        else {

                            // Every other sub-reason is deleted with a single space as the remark.
                            deleteVisit(visit_id,name,selected_reason,selected_pt_reason," ");
                            dialog.dismiss();
                        }
                    } else if (selected_reason.equals("2")) {
                        // Position 2 requires a date from the picker. If the configured message is
                        // empty, the visit is deleted with no date.
                        if (tv_reschedule_to.getText().toString().length() == 0) {
                            try {
                                if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleMandatory").equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleMandatory"));
                                    return;
                                }
                                else{
                                    deleteVisit(visit_id,name,selected_reason,selected_pt_reason," ");
                                    dialog.dismiss();
                                }

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }
                        else {
                            // When a date is chosen, this branch does not call deleteVisit. The
                            // visit goes to the reschedule alert instead, and the dialog is
                            // closed.
                            Log.e("catch2",reschedule_date);
                            RSAlertinDeleteicon_checklockpatient(visit);
                            ivImage.startAnimation(animslidedown);
                            content_view.startAnimation(slideupdown);
                            dialog.dismiss();
                        }

                    } else if (selected_reason.equals("3")) {
                        // Position 3 requires non-blank comments, unless the configured message is
                        // empty.
                        if (tv_other.getText().toString().trim().length() == 0) {
                            try {
                                if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory").equals("")){

                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));
                                    return;
                                }
                                else{
                                    deleteVisit(visit_id,name,selected_reason,selected_pt_reason,other_text.getText().toString().trim());
                                    dialog.dismiss();
                                }

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        } else {
                            // With the free-text reason, the sub-reason is always sent as "0".
                            deleteVisit(visit_id,name,selected_reason,"0",tv_other.getText().toString().trim());
                            dialog.dismiss();
                        }

                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit animations play for 500 ms before the dialog closes and the
                    // progress indicator is hidden.
                    ivImage.startAnimation(animslidedown);
                    content_view.startAnimation(slideupdown);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            DataModel.sharedInstance().hideProgress();
                        }
                    }, 500);


                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
