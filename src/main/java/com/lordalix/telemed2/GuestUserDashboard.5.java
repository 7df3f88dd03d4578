package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Guest dashboard screen. The members here build its popups and route visit actions to other
 * screens.
 */
public class GuestUserDashboard extends Activity {

    /**
     * Sent as sKey in the follow-up and remote-patient requests; empty until set.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * Id of the visit chosen for rescheduling, set when the reschedule row is tapped.
     */
    String reschedule_id = "";


    WebView pdfView;
    LinearLayout linearLayout;
    TextView scheduleto;

    /**
     * Shows url in a full-screen dialog. Only addresses starting with http, https included, are
     * loaded. For anything else the progress holder is hidden and the view stays empty.
     */
    public void showCovidForm(String url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestUserDashboard.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            // Not cancelable, so back and outside taps do not close it; only tvBack dismisses it.
            visit_historydialog.setCancelable(false);

            String pdf_url = url;
            Log.e("pdf_url", pdf_url);

            // Both views go into fields, so each call replaces the ones from an earlier dialog.
            linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);

            linearLayout.setVisibility(View.VISIBLE);

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();

            if (pdf_url.startsWith("http")){

                loadPDFWithFallback(pdfView, pdf_url, linearLayout);

            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // A failure while building the dialog is only printed, and the dialog may then never
            // appear.
            ex.printStackTrace();
        }
    }

    /**
     * Shows an image in a zoomable dialog. Remote images go through Glide; other URIs are set
     * directly on the view.
     */
    private void showImagePopup(String url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            visit_historydialog.setContentView(R.layout.popup_webview_image);
            visit_historydialog.setCancelable(false);

            TouchImageView simpleDraweeView = visit_historydialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setImageURI(Uri.parse(url));
            // Zoom is reset to 1 so each popup opens unscaled.
            simpleDraweeView.setZoom(1.0f);

            LinearLayout progress = visit_historydialog.findViewById(R.id.ll_progress_holder);

            if (url.startsWith("http")){
                progress.setVisibility(View.VISIBLE);

                // Glide.with(this) ties the request to this activity's lifecycle. The loaded
                // bitmap replaces the image set above and hides the progress holder.
                Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        simpleDraweeView.setImageBitmap(resource);
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                simpleDraweeView.setImageURI(Uri.parse(url));
            }

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when both dates hold the same millisecond instant; earlier and later both
     * give false. The formatter is used only for the printed text. A null date throws
     * NullPointerException.
     */
    public boolean compareDatesByCompareTo(DateFormat formatter, Date date1, Date date2) {
        if (date1.compareTo(date2) == 0) {
            System.out.println(formatter.format(date1) + " and " + formatter.format(date2) + " are equal to each other");
            return true;
        } else if (date1.compareTo(date2) < 0) {
            System.out.println(formatter.format(date1) + " is less than " + formatter.format(date2));
            return false;
        } else if (date1.compareTo(date2) > 0) {
            System.out.println(formatter.format(date1) + " is greater than " + formatter.format(date2));
            return false;
        } else {
            return false;
        }
    }

    /**
     * Yes/No dialog for one visit. Yes fetches follow-up data and then opens doctor search or
     * visit creation, depending on the visit status and the remote-patient answer. No only closes
     * the dialog.
     */
    private void showcannotenteralertmessage(String message, final Visit record) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView message2 = dialog.findViewById(R.id.tvdestroymessage);
            message2.setText(message);

            TextView title = dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imagePopUp = dialog.findViewById(R.id.imgPopUp);
            imagePopUp.setImageResource(R.drawable.pop_info_icon);
            TextView cancel = dialog.findViewById(R.id.tvDesCancel);
            TextView ok = dialog.findViewById(R.id.tvDesOk);
            ok.setText("Yes");
            cancel.setText("No");

            final Animation slideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopUp.startAnimation(slideDown2);
                    ll_content_view.startAnimation(slideUp2);
                    Handler handler = new Handler();
                    // Dismissal and the request wait 500 ms so the exit animations started above
                    // can play first.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Map<String, Object> parameters = new HashMap<String, Object>();
                            parameters.put("sKey", LOGIN_SESSION_KEY);
                            parameters.put("iVisitId", record.getVisitId());

                            final JSONObject jsonObject1 = new JSONObject(parameters);
                            // The remote-patient request is sent only from this success callback,
                            // so it always follows the follow-up data request and never runs
                            // beside it.
                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestUserDashboard.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, jsonObject1, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        // Any failure in this block, the missing parent id
                                        // included, lands in the catch below, and no screen opens.
                                        JSONObject jObj2 = result.getJSONObject("d");
                                        // throws when the response carries no parent visit id
                                        jObj2.getLong("parentvisit_id");
                                        // Reached only when parentvisit_id is present. A non-zero
                                        // status opens the doctor search, a zero status opens
                                        // visit creation.
                                        if (record.getStatus() != 0) {

                                            Map<String, Object> parameters = new HashMap<String, Object>();
                                            parameters.put("sKey", LOGIN_SESSION_KEY);
                                            // This endpoint takes the id under sVisitID, while the
                                            // follow-up request above sends it as iVisitId.
                                            parameters.put("sVisitID", record.getVisitId());
                                            final JSONObject jsonObject2 = new JSONObject(parameters);

                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestUserDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject2, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                                    try {
                                                        Log.e("555", "54321");
                                                        System.out.println(result);
                                                        JSONObject jObj = result.getJSONObject("d");
                                                        // Both branches open the same screen with the same
                                                        // extras. Only RemotePatient differs: yes when
                                                        // status is true, no otherwise.
                                                        if (jObj.getBoolean("status")) {
                                                            Log.e("000", "00022");
                                                            Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "yes");
                                                            intent.putExtra("RemotePatientNames", record.getName());

                                                            startActivity(intent);
                                                        } else {
                                                            Log.e("000", "12342443887");
                                                            Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "no");
                                                            intent.putExtra("RemotePatientNames", record.getName());
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return null;
                                                }
                                            });
                                        } else {
                                            Map<String, Object> parameters = new HashMap<String, Object>();
                                            parameters.put("sKey", LOGIN_SESSION_KEY);
                                            parameters.put("sVisitID", record.getVisitId());
                                            final JSONObject jsonObject2 = new JSONObject(parameters);
                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestUserDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject2, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                                    try {

                                                        Log.e("444", "54321");
                                                        System.out.println(result);
                                                        JSONObject jObj = result.getJSONObject("d");
                                                        // Same yes/no split as the doctor-search path. This
                                                        // path sets from_dash_board, whereas the
                                                        // doctor-search path sets from_dashboard.
                                                        if (jObj.getBoolean("status")) {
                                                            Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("RemotePatient", "yes");
                                                            intent.putExtra("from_dash_board", true);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("RemotePatient", "no");
                                                            intent.putExtra("from_dash_board", true);
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    return null;
                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopUp.startAnimation(slideDown2);
                    ll_content_view.startAnimation(slideUp2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entrance animations start only after show(), so they play on the visible dialog.
            imagePopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showrScheduleAlert(final String visit_id, final Visit visitr) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_reshedule);
            dialog.setCancelable(false);

            TextView message = dialog.findViewById(R.id.tvdestroymessage);
            // Uses the text stored under key 45 in AppController's dynamicMessages when present,
            // else the built-in English text.
            if (AppController.getInstance().dynamicMessages.containsKey("45"))
            {
                message.setText(AppController.getInstance().dynamicMessages.get("45"));
            } else {
                message.setText("Do you want to reschedule this visit?");
            }

            TextView title = dialog.findViewById(R.id.txtPoptittle);

            TextView txt_pop_pname = dialog.findViewById(R.id.txt_pop_pname);
            TextView txt_pop_cname = dialog.findViewById(R.id.txt_pop_cname);
            TextView txt_pop_bname = dialog.findViewById(R.id.txt_pop_bname);
            TextView txt_pop_fdate = dialog.findViewById(R.id.txt_pop_fdate);
            TextView txt_pop_schedule = dialog.findViewById(R.id.txt_pop_schedule);

            txt_pop_pname.setText(visitr.name);
            txt_pop_cname.setText(visitr.recompany);
            txt_pop_bname.setText(visitr.rebranch);

            // The service text is split on commas. "A, B" puts A in the date row and B in the time
            // row. Anything after a second comma is dropped.
            String[] output_r = visitr.dateOfService.split(",");
            if (output_r.length > 1) {
                txt_pop_fdate.setText(output_r[0].trim());
                txt_pop_schedule.setText(output_r[1].trim());
            } else {
                txt_pop_fdate.setText(output_r[0].trim());
                txt_pop_schedule.setText("N/A");
                LinearLayout llScheduleTime = dialog.findViewById(R.id.llScheduleTime);
                llScheduleTime.setVisibility(View.GONE);
            }

            LinearLayout llReschedule = dialog.findViewById(R.id.llReschedule);
            // Held in a field, not a local, so it stays reachable outside this method. Each new
            // dialog replaces it.
            scheduleto = dialog.findViewById(R.id.txt_pop_scheduleto);

            llReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK handler sends reschedule_id rather than visit_id, so it is recorded
                    // here. The date field is cleared so a date must be picked again each time the
                    // picker opens.
                    reschedule_id = visit_id;
                    scheduleto.setText("");
                    loaddatepicker();
                }
            });

            final ImageView imagePopUp = dialog.findViewById(R.id.imgPopUp);
            imagePopUp.setImageResource(R.drawable.pop_info_icon);
            TextView cancel = dialog.findViewById(R.id.tvDesCancel);
            TextView ok = dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // OK is refused while scheduleto is blank. Since tapping the reschedule row
                    // clears it, OK stays blocked until a date comes back from the picker.
                    if (scheduleto.getText().toString().trim().equals("")) {
                        showalertmessage("Please select Reschedule date");
                    } else {
                        imagePopUp.startAnimation(slideDown2);
                        ll_content_view.startAnimation(slideUp2);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // Reason type and subtype go as "0", and the comment as a single
                                // space.
                                rescheduleVisit(reschedule_id, scheduleto.getText().toString().trim(), "0", "0", " ");
                            }
                        }, 500);

                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopUp.startAnimation(slideDown2);
                    ll_content_view.startAnimation(slideUp2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imagePopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);

            Log.e("visitr", String.valueOf(visitr));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Posts a new date for one visit, then reloads the visit list. The session key here is
     * SharedPrefManager's user ID, not LOGIN_SESSION_KEY.
     */
    public void  rescheduleVisit(String visitId, String scheduleDate, String reasonTypeId, String patientReasonSubTypeId, String reAppointmentReason) {
        String key = SharedPrefManager.getInstance(getApplicationContext()).getUserID();
        // With an empty key nothing is sent, and the caller gets no sign of it.
        if (!key.equals("")) {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", key);
            parameters.put("iVisitId", visitId);
            parameters.put("sFollowUp_Date", scheduleDate);
            parameters.put("iReasonTypeId", reasonTypeId);
            parameters.put("iPatientReasonSubTypeId", patientReasonSubTypeId);
            parameters.put("comments", reAppointmentReason);

            final JSONObject jsonObject = new JSONObject(parameters);
            // the session key is left out of the log
            Map<String, String> loggedParameters = new HashMap<String, String>(parameters);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParameters).toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestUserDashboard.this, CONSTANTS.RESCHEDULE_VISIT, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("reschedule response: ", result.toString());
                        // The list is reloaded on any response that reaches this callback; the
                        // response content is not checked.
                        populateVisitListView(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });
        }
    }

    private void loaddatepicker() {
        DatePickerDialog date;
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        date = new DatePickerDialog(GuestUserDashboard.this,
                myDateListener, year, month, day);
        // The minimum date is the current moment, so earlier days cannot be chosen while today
        // can. Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        date.getDatePicker().setMinDate(c.getTimeInMillis());
        date.show();
    }
}
