package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.text.Html;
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

/**
 * Cancel flow for a visit: a yes/no confirm, and a reason dialog whose spinners are bound directly
 * to the reasons and patient_reason lists. The chosen reason and sub-reason are kept as spinner
 * positions in string form ("0", "1", ...), not as the displayed text.
 */
public class SMDashboardActivity extends Activity{

    Button btn_cancel;
    ArrayList<String> reasons = new ArrayList<String>();
    ArrayList<String> patient_reason = new ArrayList<String>();

    /**
     * Stays null until the sub-reason spinner reports a selection. The OK handler compares it with
     * equals, so it must be set before that path runs.
     */
    String selected_pt_reason;
    String selected_reason;
    /**
     * Month first, both month and day padded to two digits. monthOfYear 2 and dayOfMonth 5 give
     * "03/05/" followed by the four-digit year.
     */
    String reschedule_date;

    /**
     * Yes and No both play the exit animations and wait 500 ms before dismissing. Only Yes calls
     * deleteIncompleteVisit, and it does so after the dismiss. Any exception while building the
     * dialog is printed and swallowed, so the dialog may not appear.
     */
    public void showIncompleteDeleteAlert(final String visit_id, final String name) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);


            TextView txtMsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The message comes from the "loginPage" config when it has del_statusmsg. The name
            // replaces the <XXXXXXXXX> placeholder before Html.fromHtml, so the name is parsed as
            // part of that markup. Without the key, a fixed plain-text question is shown.
            if (AppController.getInstance().manAll.getJSONObject("loginPage").has("del_statusmsg")) {
                String strdsc = AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_statusmsg");
                strdsc = strdsc.replace("<XXXXXXXXX>", name);
                txtMsg.setText(Html.fromHtml(strdsc));
            } else
                txtMsg.setText("Do you want to cancel the visit for patient '" + name + "' ?");

            TextView tv_popmessgae = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv_popmessgae.setText("Info");

            final ImageView imageViewimg = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageViewimg.setImageResource(R.drawable.pop_info_icon);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView textbutton = (TextView) dialog.findViewById(R.id.tvDesOk);
            cancelButton.setText("No");
            textbutton.setText("Yes");
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            textbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewimg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deleteIncompleteVisit(visit_id, name);
                        }
                    }, 500);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewimg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The dialog is shown before the entry animations start on its views.
            dialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageViewimg.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 1000 ms wait is fixed and does not follow from the load finishing. Whatever the lists
     * hold when the dialog is built is what the spinners start with. The progress shown here is
     * hidden by showFollowUpDeleteAlert.
     */
    public void cancelforReason(final String visit_id, final String name, final Visit obj_visit) {
        getReasons(true);
        DataModel.sharedInstance().showProgress(SMDashboardActivity.this);

        // give the reason lists time to load before showing the dialog
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowUpDeleteAlert(visit_id, name, obj_visit);
            }
        }, 1000);

    }

   
    /**
     * visit_id must be non-null: the log call dereferences it outside the try. The labels are read
     * from the "sm_dashboard" config. A missing key throws JSONException, which the outer catch
     * prints, and the dialog is then never shown.
     */
    public void showFollowUpDeleteAlert(final String visit_id, final String name, final Visit obj_visit) {

        get_sub_Reasons();
        Log.e("visit_ID", visit_id.toString());
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.reasons_for_cancel);
            dialog.setCancelable(false);

            final TextView tvError = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView tv_patient_warning = (TextView) dialog.findViewById(R.id.tv_patient_warning);
            final TextView tv_warning = (TextView) dialog.findViewById(R.id.tv_comments_warning);
            tv_warning.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory")));
            TextView popupTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            popupTitle.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMainHeading")));

            final LinearLayout ll_other = (LinearLayout) dialog.findViewById(R.id.ll_other);
            final EditText tv_other = (EditText) dialog.findViewById(R.id.tv_other);

            final LinearLayout ll_information_view = (LinearLayout) dialog.findViewById(R.id.ll_tv_btn);
            ll_information_view.setVisibility(View.GONE);
            final LinearLayout ll_button_view = (LinearLayout) dialog.findViewById(R.id.ll_buttons);
            ll_button_view.setVisibility(View.VISIBLE);

            final ImageView imageViewimg = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageViewimg.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);


            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageViewimg.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            final TextView tv_patient_language = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            LinearLayout ll_patient_language = (LinearLayout) dialog.findViewById(R.id.ll_patient_language);
            final LinearLayout ll_reason_sub_type = (LinearLayout) dialog.findViewById(R.id.ll_reasonsub_type);
            ll_patient_language.setVisibility(View.GONE);

            TextView tv_reason_abort=(TextView) dialog.findViewById(R.id.tv_reason_abort);
            tv_reason_abort.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelHeading")));
            final TextView tv_reason_error = (TextView) dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory")));


            // Same view as tv_other (both R.id.tv_other). Clearing tv_abort clears the "Other"
            // comment box.
            final EditText tv_abort = (EditText) dialog.findViewById(R.id.tv_other);
            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.sp_lang);
            final Spinner sp_patient_reason = (Spinner) dialog.findViewById(R.id.sp_patient_reason);
            final TextView tv_remarks = (TextView) dialog.findViewById(R.id.tv_remarks);

            String getcomment_category = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading");
            // An empty comments heading in config falls back to the fixed "Comments :" label.
            if (!getcomment_category.equals("")) {
                try {
                    tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else{
                tv_remarks.setText("Comments :");
            }
            final LinearLayout ll_reasontype = (LinearLayout) dialog.findViewById(R.id.ll_reasontype);

            final LinearLayout ll_rescheule = (LinearLayout) dialog.findViewById(R.id.ll_rescheule);
            TextView pop_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            pop_cancel.setVisibility(View.VISIBLE);


            final LinearLayout ll_reschedule_date = (LinearLayout) dialog.findViewById(R.id.ll_Reschedule_to);
            final TextView tv_reschedule_date = (TextView) dialog.findViewById(R.id.tv_reschedule_to);
            
            final TextView tv_reschedule_heading = (TextView) dialog.findViewById(R.id.tv_reschedule);
            tv_reschedule_heading.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleHeading")));
            

            final TextView tv_reason_sub = (TextView) dialog.findViewById(R.id.tv_patient_reason);
            tv_reason_sub.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubHeading")));
            final DatePickerDialog.OnDateSetListener rescheduleDAte = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // DatePicker months are zero-based, hence the +1.
                    String month_str = String.valueOf(monthOfYear + 1);
                    if (month_str.length() == 1) {
                        month_str = "0" + (month_str);
                    }
                    String day_str = String.valueOf(dayOfMonth);
                    if (day_str.length() == 1) {
                        day_str = "0" + (day_str);
                    }
                    reschedule_date = month_str + "/" + day_str + "/" + year;
                    tv_reschedule_date.setText(reschedule_date);
                    Log.e("catch", reschedule_date.toString());
                }
            };
            ll_reschedule_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog picker = new DatePickerDialog(SMDashboardActivity.this,
                            rescheduleDAte, year, month, day);
                    // c keeps the current time of day, so the minimum is the present moment. Today
                    // stays selectable and earlier days do not.
                    Calendar c = Calendar.getInstance();
                    c.set(year, month, day);
                    // no dates in the past
                    picker.getDatePicker().setMinDate(c.getTimeInMillis());

                    picker.show();
                }
            });

            //reason adapterr
            ArrayAdapter<String> dataAdapter = new CustomAdapter(SMDashboardActivity.this, R.layout.company_item, R.id.tv, reasons);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

            //patient reason adapter
            ArrayAdapter<String> dataAdapter_patient_reason = new CustomAdapter(SMDashboardActivity.this, R.layout.company_item, R.id.tv, patient_reason);
            dataAdapter_patient_reason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_patient_reason.setAdapter(dataAdapter_patient_reason);
            dataAdapter_patient_reason.notifyDataSetChanged();

            // A spinner normally reports its first item once laid out, which sets selected_reason
            // to "0" before any user choice. Every selection clears the comment box and the error
            // label. The branches match the displayed text literally. Text that matches none of
            // them leaves every section's visibility unchanged.
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
                    tv_abort.setText("");
                    tv_reason_error.setVisibility(View.GONE);
                    
                    selected_reason = String.valueOf(position) ;
                    Log.e("position reason",selected_reason.toString());
                    Log.e("selected reason", reasons.get(sp_lang.getSelectedItemPosition()));
                    if (reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit is no longer needed")){
                        ll_reason_sub_type.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                        // Resetting the sub-reason to its first item stops a choice made under an
                        // earlier main reason from carrying over.
                        sp_patient_reason.setSelection(0);
                    }
                    else if (reasons.get(sp_lang.getSelectedItemPosition()).equals("Other")){
                        ll_other.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_reason_sub_type.setVisibility(View.GONE);
                        try {
                            tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }
                    else if ((reasons.get(sp_lang.getSelectedItemPosition()).equals("Select"))){
                        ll_reason_sub_type.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);

                    }
                    else if (reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit time does not work")){
                        ll_reason_sub_type.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            // Choosing any sub-reason clears the comment and resets the comments heading. Only the
            // "Other" entry keeps the comment box visible.
            sp_patient_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
                    tv_abort.setText("");
                    try {
                        tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    selected_pt_reason = String.valueOf(position) ;
                    Log.e("selected sub reason",selected_pt_reason.toString());
                    if (patient_reason.get(position).equals("Other")){
                        ll_other.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_patient_warning.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                    }

                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });



            final Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // selected_reason and selected_pt_reason hold spinner positions
                    if(selected_reason.equals("0")){
                        try {
                            String getResaonforcancelMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory");
                            if (!getResaonforcancelMandatory.equals("")) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory"));
                                return;
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        }
                    else if(selected_reason.equals("1")){
                        // Sub-reason position 0 means nothing chosen and always blocks. Position 4
                        // needs a comment, but only while reasonForCancelCommentsMandatory is
                        // non-empty. Otherwise the delete goes ahead with a single space as the
                        // comment.
                        if(selected_pt_reason.equals("0")){

                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory"));
                                return;
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            }
                       else if(selected_pt_reason.equals("4")){
                            if (tv_abort.getText().toString().trim().length() == 0){
                                
                                try {
                                    String getResaonforcancelCommentMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory");
                                    if (!getResaonforcancelCommentMandatory.equals("")) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));

                                        return;
                                    }
                                    // deleteVisit runs before the dismiss.
                                    deleteVisit(visit_id, name,selected_reason,selected_pt_reason," ");
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            else{
                                deleteVisit(visit_id, name, selected_reason, selected_pt_reason, tv_abort.getText().toString().trim());
                                dialog.dismiss();
                            }
                           }
                        else{
                            deleteVisit(visit_id, name,selected_reason,selected_pt_reason," ");
                            dialog.dismiss();
                        }


                    }
                    else if(selected_reason.equals("2")){
                        // This checks the label text, not the reschedule_date field. Whether an
                        // empty date blocks is decided by reasonForCancelCommentsMandatory, while
                        // the message shown is reasonForCancelRescheduleMandatory. When that
                        // comments key is empty, the visit is deleted with no date.
                        if(tv_reschedule_date.getText().toString().length() == 0){
                            try {
                                String getResaonforcancelCommentMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory");
                                if (!getResaonforcancelCommentMandatory.equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleMandatory"));
                                    return;
                                }
                                deleteVisit(visit_id, name,selected_reason,selected_pt_reason," ");
                                dialog.dismiss();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            }
                        else {
                            Log.e("catch2", reschedule_date);
                            
                            // With a date chosen, the visit object goes to
                            // RSAlertinDeleteicon_checklockpatient instead of deleteVisit. The
                            // dialog is dismissed at once, so the exit animations just started are
                            // cut short.
                            RSAlertinDeleteicon_checklockpatient(obj_visit);
                            imageViewimg.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);
                            dialog.dismiss();

                        }

                    }

                    else if(selected_reason.equals("3")){
                        // Here an empty comment blocks only while the comments-mandatory text is
                        // non-empty. Otherwise the empty trimmed comment is sent as is.
                        if (tv_abort.getText().toString().trim().length() == 0){
                        
                            try {
                                String getResaonforcancelCommentMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory");
                                if (!getResaonforcancelCommentMandatory.equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));

                                    return;
                                }
                                deleteVisit(visit_id, name , selected_reason, selected_pt_reason, tv_abort.getText().toString().trim());
                                dialog.dismiss();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        else{
                            // With a comment given, the sub-reason is sent as "0" whatever the
                            // sub-reason spinner last held.
                            deleteVisit(visit_id, name , selected_reason, "0", tv_abort.getText().toString().trim());
                            dialog.dismiss();
                        }

                    }


                }
            });

            // This local btn_cancel hides the field of the same name, which the dialog never sets.
            // Cancel waits 500 ms for the exit animations, then dismisses and hides the progress
            // indicator.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewimg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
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
