package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {
    public  String LOGIN_SESSION_KEY="";
    String reschedule_id="";



    /**
     * Shows a Yes/No info dialog for a visit that cannot be entered directly. On Yes it fetches
     * follow-up data and, only if that holds a parent visit id, routes the visit by its status. On
     * No it just closes.
     */
    private void showcannotenteralertmessage(String message, final Visit record) {

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Back and outside taps do not close the dialog, so the Yes and No buttons are the
            // only way out.
            dialog.setCancelable(false);

            TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmessage.setText(message);


            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOK = (TextView) dialog.findViewById(R.id.tvDesOk);

            tvDesOK.setText("Yes");
            tvDesCancel.setText("No");


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvDesOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    // The 500 ms delay gives the exit animations time to play before the dialog is
                    // dismissed. The follow-up request below is sent only after that delay, so a
                    // second tap on Yes inside the window posts a second run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            Map<String, Object> params = new HashMap<>();
                            params.put("sKey",LOGIN_SESSION_KEY);
                            params.put("iVisitId", record.getVisitId());

                            JSONObject jsonObject = new JSONObject(params);


                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,SMDashboardActivity.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, jsonObject, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                    try {
                                        System.out.println(jsonObject);
                                        // throws when the follow-up data is missing, which stops the flow here
                                        jsonObject.getJSONObject("d").getLong("parentvisit_id");

                                        // Status 0 leads to CreateVisitActivity, and any other
                                        // status leads to DoctorSearchActivity. Both branches
                                        // first ask the remote-patient endpoint and pass its
                                        // answer on as the RemotePatient extra, "yes" or "no".
                                        if (record.getStatus() == 0) {

                                            Map<String, Object> params = new HashMap<>();
                                            params.put("sKey",LOGIN_SESSION_KEY);
                                            // This request names the id sVisitID, while the
                                            // follow-up request above names it iVisitId. Each
                                            // endpoint receives the spelling it is given here.
                                            params.put("sVisitID", record.getVisitId());
                                            JSONObject jsonObject1 = new JSONObject(params);

                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,SMDashboardActivity.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject1, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject jsonObject2) {
                                                    try {
                                                        Log.e("444","54321");
                                                        System.out.println(jsonObject2);

                                                        JSONObject jsonObject3 = jsonObject2.getJSONObject("d");
                                                        // getJSONObject and getBoolean throw if "d" or
                                                        // "status" is missing. The catch below only logs it,
                                                        // so no screen opens and the user stays on the
                                                        // dashboard with the dialog already gone.
                                                        if (jsonObject3.getBoolean("status")) {


                                                            Intent start_create_visit = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                                            start_create_visit.putExtra("key",LOGIN_SESSION_KEY);
                                                            start_create_visit.putExtra("visitid", record.getVisitId());
                                                            start_create_visit.putExtra("lan", record.lang_id);
                                                            start_create_visit.putExtra("RemotePatient", "yes");
                                                            start_create_visit.putExtra("from_dash_board", true);

                                                            startActivity(start_create_visit);


                                                        } else {

                                                            Intent start_create_visit = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                                            start_create_visit.putExtra("key",LOGIN_SESSION_KEY);
                                                            start_create_visit.putExtra("visitid", record.getVisitId());
                                                            start_create_visit.putExtra("lan", record.lang_id);
                                                            start_create_visit.putExtra("RemotePatient", "no");
                                                            start_create_visit.putExtra("from_dash_board", true);

                                                            startActivity(start_create_visit);

                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    return null;
                                                }
                                            });


                                        } else {

                                            Map<String, Object> params = new HashMap<>();
                                            params.put("sKey", LOGIN_SESSION_KEY);
                                            params.put("sVisitID", record.getVisitId());
                                            JSONObject jsonObject1 = new JSONObject(params);

                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject1, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject jsonObject2) {
                                                    try {
                                                        Log.e("555", "54321");
                                                        System.out.println(jsonObject2);

                                                        JSONObject jsonObject3 = jsonObject2.getJSONObject("d");
                                                        if (jsonObject3.getBoolean("status")) {


                                                            Log.e("000", "00022");

                                                            Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                                            // The flag key here is from_dashboard, while the
                                                            // CreateVisitActivity branch uses from_dash_board.
                                                            // Each target activity gets the spelling written
                                                            // here.
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key",LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "yes");
                                                            intent.putExtra("RemotePatientNames",record.getName());
                                                            startActivity(intent);


                                                        } else {

                                                            Log.e("000", "12342443887");

                                                            Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key",LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "no");
                                                            intent.putExtra("RemotePatientNames",record.getName());
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    return null;
                                                }
                                            });

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });




                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);

                }
            });

            // The entry animations are started after show() so the views are attached and on
            // screen when they run.
            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    TextView scheduleto;




//  Re Schedule pop up


    public void showrScheduleAlert(final String visit_id,Visit visitr){

        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_reshedule);
            dialog.setCancelable(false);

            TextView tvmessage =(TextView)dialog.findViewById(R.id.tvdestroymessage);

            // Server-supplied text under message key "45" replaces the built-in question when
            // present.
            if(AppController.getInstance().dynamicMessages.containsKey("45")){

                tvmessage.setText(AppController.getInstance().dynamicMessages.get("45"));

            }else{

                tvmessage.setText("Do you want to reschedule this visit?");
            }


            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            TextView txt_pop_pname = (TextView) dialog.findViewById(R.id.txt_pop_pname);
            TextView txt_pop_cname = (TextView) dialog.findViewById(R.id.txt_pop_cname);
            TextView txt_pop_bname = (TextView) dialog.findViewById(R.id.txt_pop_bname);
            TextView txt_pop_fdate = (TextView) dialog.findViewById(R.id.txt_pop_fdate);
            TextView txt_pop_schedule = (TextView) dialog.findViewById(R.id.txt_pop_schedule);

            txt_pop_pname.setText(visitr.name);
            txt_pop_cname.setText(visitr.recompany);
            txt_pop_bname.setText(visitr.rebranch);


            // If dateOfService is null, split throws and the outer catch swallows it before
            // dialog.show(), so no dialog appears.
            String dos = visitr.dateOfService;

            // date of service comes as "date, time"
            String arr_vists[] = dos.split(",");

            // A value with a comma is split into a date and a time. Any text after a second comma
            // is dropped. A value without a comma is taken wholly as the date, and the time row is
            // hidden.
            if(arr_vists.length > 1 ){


                txt_pop_fdate.setText(arr_vists[0].trim());

                txt_pop_schedule.setText(arr_vists[1].trim());
            }else{

                txt_pop_fdate.setText(arr_vists[0].trim());

                txt_pop_schedule.setText("N/A");

                LinearLayout llScheduleTime = (LinearLayout) dialog.findViewById(R.id.llScheduleTime);
                llScheduleTime.setVisibility(View.GONE);
            }




            LinearLayout llReschedule = (LinearLayout) dialog.findViewById(R.id.llReschedule);
            // scheduleto is kept in a field rather than a local so code outside this method can
            // reach it. Each new reschedule dialog replaces it.
            scheduleto = (TextView) dialog.findViewById(R.id.txt_pop_scheduleto);


            llReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The OK handler reads reschedule_id, not visit_id. The id that is sent is
                    // therefore the one stored by the last tap on this row.
                    reschedule_id = visit_id;

                    // The old date is cleared before the picker opens. If the picker is dismissed
                    // without a choice, OK then fails the empty check instead of reusing an
                    // earlier date.
                    scheduleto.setText("");

                    loaddatepicker();



                }
            });






            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOK = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);



            tvDesOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // An empty or whitespace-only date shows an error and returns. The reschedule
                    // dialog stays open so the user can pick a date.
                    if(scheduleto.getText().toString().trim().equals("")){

                        showalertmessage("Please select Reschedule date");


                        return;

                    }


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            // A reschedule from this dialog always sends reason type "0", subtype
                            // "0" and a single space as the comment. The date is trimmed.
                            rescheduleVisit(reschedule_id,scheduleto.getText().toString().trim(),"0","0"," ");

                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);

                }
            });

            dialog.show();

            final Animation animSlideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(animSlideDown1);
            ll_content_view.startAnimation(animSlideUp1);

            Log.e("visitr",String.valueOf(visitr));


        } catch (Exception e) {
            e.printStackTrace();
        }



    }



    //  Re Schedule api

    public void rescheduleVisit(String visitId, String followUpDate, String reasonTypeId, String reasonSubTypeId, String comments) {

        // With no stored user id, the call returns silently and sends nothing.
        if(SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")){

            return;
        }

        Map<String,String> params=new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId",visitId);
        params.put("sFollowUp_Date",followUpDate);
        params.put("iReasonTypeId",reasonTypeId);
        params.put("iPatientReasonSubTypeId",reasonSubTypeId);
        params.put("comments",comments);

        JSONObject jsonObject= new JSONObject(params);

        Log.d("parameters: ", jsonObject.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,SMDashboardActivity.this,CONSTANTS.RESCHEDULE_VISIT, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try { Log.d("reschedule response: ", jsonObject.toString());

                    // The visit list is reloaded on any successful response. The response body is
                    // only logged and is not checked.
                    populateVisitListView(false,"");

                } catch (Exception e) {

                    e.printStackTrace();
                }

                return null;
            }
        });




    }

// Date picker for the reschedule date; past dates are disabled

    private void loaddatepicker() {

        Calendar c = Calendar.getInstance();
        int year_x = c.get(Calendar.YEAR);
        int month_x = c.get(Calendar.MONTH);
        int day_x = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, myDateListener, year_x, month_x, day_x);
        // The minimum is the current moment, so today stays selectable and earlier days are
        // disabled.
        dpd.getDatePicker().setMinDate(c.getTimeInMillis());


        dpd.show();
    }



    private void loaddatepickerdob() {

        Calendar c = Calendar.getInstance();
        // The picker opens 13 years back. The maximum date set below is that same day, so the
        // latest birth date that can be picked is exactly 13 years before today. For example, if
        // today is in year Y, the limit is the same month and day in Y - 13.
        int year_x = c.get(Calendar.YEAR)-13;
        int month_x = c.get(Calendar.MONTH);
        int day_x = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, myDateListenerdob, year_x, month_x, day_x);
        Calendar can = Calendar.getInstance();
        // Calendar is lenient, so on 29 February a non-leap target year rolls the limit over to 1
        // March. The limit also keeps the current time of day, because only year, month and day
        // are set.
        can.set(year_x,month_x,day_x);
        dpd.getDatePicker().setMaxDate(can.getTimeInMillis());


        dpd.show();
    }





    String visit_type;



    /**
     * Info dialog with a single OK button. OK closes the dialog and then selects navigation item 0
     * with its page title.
     */
    private void showVisitCreated(String message, final boolean closeActivity){

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView tvmessage =(TextView)dialog.findViewById(R.id.tverrormessage);
            tvmessage.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvTextMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            // Navigation runs after the dismiss so the dialog is gone before the
                            // page changes.
                            onNavigationItemSelected(0,getPageTitle(0));

                        }
                    }, 500);



                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Error dialog with a single OK button that only closes it. The caller's own dialog is left as
     * it was underneath.
     */
    private void showalertmessage(String message) {

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView tvmessage =(TextView)dialog.findViewById(R.id.tverrormessage);
            tvmessage.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            // The title and icon are what mark this as an error, compared with the info dialog
            // above, which shares the same layout.
            txtPoptittle.setText("Error");

            final ImageView imgPopUp = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvTextMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);



                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
