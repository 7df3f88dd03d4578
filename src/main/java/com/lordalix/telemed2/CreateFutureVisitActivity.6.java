package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    Button bncreatenewvisit;
    EditText etFirstname, etLastname, etPatient_email;
    TextView etDateofbirth, etDateofinjury;
    EditText etAddress, etAddress2, etCity, etState, etZipcode;
    EditText etHR_email, etClaimNo, etAD_email;
    RelativeLayout rl_hr_email, rl_ad_email;
    TextView tv_injury, tv_hr_email_domain;
    RadioButton rbremoteyes;

    Spinner spstate;
    HashMap<String, String> hash_state_list;
    String state_id = "0";
    RelativeLayout llState, rlClaimNo;
    String follow_up_visit = "";

    String selected_country_code = "+1";

    EditText etphonenumber, etphonenumberNR;
    ArrayList<String> fileid = new ArrayList<>();


    public void showssndetailscompletely(String ssnpatientkey1){
        // Inserts dashes after the third and fifth digits of the first run of six or more digits,
        // e.g. "123456789" becomes "123-45-6789". Input without such a run is sent unchanged.
        final String ssnnumber = ssnpatientkey1.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
        try {
            Map<String, String> map1 = new HashMap<>();
            map1.put("sKey", LOGIN_SESSION_KEY);
            map1.put("SSN", ssnnumber);
            JSONObject followupparameters = new JSONObject(map1);
            // Two-step lookup. The status call decides whether to fetch details or ask about a
            // visit already in the queue, and the details call fills and locks the identity
            // fields.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.CHECK_SSN_STATUS_DETAILS_URL, followupparameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        System.out.println(result);
                        // "d" is true when no visit is queued for this SSN, so the prefill may go
                        // ahead.
                        boolean ssn_str = result.getBoolean("d");
                        if (ssn_str) {
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("sKey", LOGIN_SESSION_KEY);
                            map1.put("SSN", ssnnumber);
                            JSONObject followupparameters = new JSONObject(map1);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_DETAILS_URL, followupparameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        JSONObject json =  result.getJSONObject("d");
                                        String first_name = json.getString("first_name");
                                        String last_name = json.getString("last_name");
                                        String state_order = json.getString("state_id");
                                        // date_of_birth arrives as MM/dd/yyyy
                                        String[] items = json.getString("date_of_birth").split("/");
                                        String patient_email = json.getString("patient_email");

                                        etFirstname.setText(first_name);
                                        etLastname.setText(last_name);
                                        etPatient_email.setText(patient_email);
                                        // Reorders MM/dd/yyyy into yyyy-MM-dd, e.g. "07/04/1980"
                                        // becomes "1980-07-04", the format validationcreatevisit
                                        // parses. If the date has fewer than three parts, the
                                        // caught exception leaves the name and email filled but
                                        // nothing locked and no state set.
                                        etDateofbirth.setText(items[2]+"-"+items[0]+"-"+items[1]);

                                        // Fields filled from the SSN record are disabled so they
                                        // stay as the server returned them.
                                        etFirstname.setEnabled(false);
                                        etLastname.setEnabled(false);
                                        etPatient_email.setEnabled(false);
                                        etDateofbirth.setEnabled(false);
                                        // Setting state_id to a non-"0" value passes the state
                                        // check, and hiding the spinner keeps it from being chosen
                                        // again.
                                        state_id = state_order;
                                        // Returns null when the server's state id is not a key of
                                        // hash_state_list.
                                        String stateprint = hash_state_list.get(state_order);
                                        etState.setText(stateprint);
                                        etState.setVisibility(View.VISIBLE);
                                        llState.setVisibility(View.GONE);
                                        etState.setEnabled(false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });

                        } else {
                            showalreadycreatevisit("Visit is already in queue. Do you want to continue to create one more visit",ssnnumber);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean validateaditionalemail(String emails) {
        String newmail = emails.trim().replaceAll("\n", "").trim();
        String email1 = newmail.replaceAll(" ", "");
        if (email1.contains(",")) {
            boolean flag;
            String[] allem = email1.split(",");
            int i;
            flag = true;
            for (i = 0; i < allem.length; i++) {
                Log.e("email", allem[i]);
                if (!allem[i].matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                    flag = false;
                }
            }
            return flag;
        } else {
            return email1.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
        }
    }

    private boolean validateaditionhremail(String emails, String domian) {
        // The caller rejects an HR value containing "@", so the "@" must come from the domain
        // text, e.g. "jdoe" + "@corp.com".
        String full = emails + domian;
        // Checked before joining, because "jdoe." + "@corp.com" would still match the pattern
        // below.
        if(emails.endsWith(".")){
            return false;
        }
        if (!full.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
            return false;
        }
        return true;
    }

    private boolean validateaditionpatinet(String patientemail) {
        if(patientemail.endsWith(".")){
            return false;
        }
        // Unlike the HR and additional-email checks, this allows uppercase, multi-level domains
        // and a suffix of two or more letters.
        String EMAIL_PATTERN2 = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        if (!(patientemail.matches(EMAIL_PATTERN2))) {
            return false;
        }if(patientemail.contains("@")){
            String[] allem = patientemail.split("@");
            if(allem.length>0){
                if(allem[0].endsWith(".")){
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Runs the checks in a fixed order and shows only the first failing message. When every check
     * passes, it calls createVisit if files are attached, otherwise checkinglockpatient.
     */
    private void validationcreatevisit() {
        Log.e("email", "validationcreatevisit");


        try {
            // Without a remote patient, etphonenumberNR is required. With one, etphonenumber is
            // checked further down instead.
            if (!rbremoteyes.isChecked() && (etphonenumberNR.getText().toString().trim() == null || etphonenumberNR.getText().toString().trim().length() == 0)){
                showalertmessage(getDynamicMessage("phonenumber","Please enter Phone Number"));
            }
            else   if(!rbremoteyes.isChecked() && !etphonenumberNR.getText().toString().trim().matches("^[0-9]*$")){
                showalertmessage("Please enter valid Phone Number");
            }


            else if (etDateofbirth.getText().toString().trim() == null || etDateofbirth.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofbirth));
            } else if (etDateofinjury.getText().toString().trim() == null || etDateofinjury.getText().toString().trim().length() == 0) {
                // The label text picks between the injury and drug-test wording for the same
                // missing date.
                if (tv_injury.getText().toString().toLowerCase().contains("injury")) {
                    showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofinjury));
                } else {
                    showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofdrug));
                }
            } else {
                // Same yyyy-MM-dd format that the SSN prefill writes. A date that fails to parse
                // lands in the ParseException catch and shows no message.
                SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date1 = dates.parse(etDateofbirth.getText().toString());
                    Date date2 = dates.parse(etDateofinjury.getText().toString());

                    // Date of birth must be on or before the injury date, and equal dates pass.
                    if (!(date1.compareTo(date2) <= 0)) {
                        if (tv_injury.getText().toString().toLowerCase().contains("injury")) {
                            showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofbirth_value));
                        } else {
                            showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofbirth_value_drug));
                        }
                    } else {
                        try {

                            // In visitPage, an empty string marks the field as optional. A
                            // non-empty string both makes the field required and is the message
                            // shown.
                            String claim_m = AppController.getInstance().manAll.getJSONObject("visitPage").getString("claim_number");

                            // The claim number is only required while its row is visible and the
                            // field is editable.
                            if (!claim_m.equals("") && (rlClaimNo.getVisibility() == View.VISIBLE) && etClaimNo.isEnabled() && (etClaimNo.getText().toString().trim().equals(""))) {

                                showalertmessage(AppController.getInstance().dynamicMessages.get("claim_number"));
                            }
                            else {


                                updateCreateVisitLog("All Mandatory fields entered");


                                updateCreateVisitLog("Phone number "+ selected_country_code + "-" + etphonenumber.getText().toString() +  " for remote patient");

                                if (rl_hr_email.getVisibility() != View.GONE && (etHR_email.getText().toString().trim() == null || etHR_email.getText().toString().trim().length() == 0)) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("hr_email"));
                                } else if (rl_hr_email.getVisibility() != View.GONE && etHR_email.getText().toString().contains("@")) {
                                    // the HR domain is appended from tv_hr_email_domain, so only the local part is typed
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("hr_email_validation"));
                                } else if (etPatient_email.getText().toString().contains(" ") || !(etPatient_email.getText().toString().trim().length() == 0 || validateaditionpatinet(etPatient_email.getText().toString()))) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("patient_email_validation"));
                                }

                                else if (rl_hr_email.getVisibility() != View.GONE && validateaditionhremail(etHR_email.getText().toString(), tv_hr_email_domain.getText().toString()) == false) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("hr_email_valid"));
                                } else if (rl_ad_email.getVisibility() != View.GONE && etAD_email.getText().toString().trim().length() != 0 && validateaditionalemail(etAD_email.getText().toString().trim()) == false) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("additonal_email"));
                                }

                                else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1").equals("") && etAddress.getText().toString().trim().equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1"));
                            }else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2").equals("") && etAddress2.getText().toString().trim().equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2"));
                            }
                                else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("City").equals("") && etCity.getText().toString().trim().equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("City"));
                            }
                                else if (state_id.equals("0") && spstate.isEnabled()) {
                                    showalertmessage(getDynamicMessage("state",getResources().getString(com.lordalix.telemed2.R.string.validate_state)));
                                } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code").equals("") && etZipcode.getText().toString().trim().equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code"));
                                } else if (rbremoteyes.isChecked()) {
                                    if ((etphonenumber.getText().toString().trim() == null || etphonenumber.getText().toString().trim().length() == 0)) {
                                        showalertmessage(getDynamicMessage("remote_phonenumber","Please enter Remote Patient Phone Number"));
                                    } else if (!etphonenumber.getText().toString().trim().matches("^[0-9]*$")) {
                                        showalertmessage("Please enter valid Phone Number");
                                    } else {
                                        // With attachments the visit is created directly.
                                        // Otherwise checkinglockpatient runs first.
                                        if (fileid.size() > 0) {
                                            createVisit();
                                        } else {
                                            checkinglockpatient();
                                        }
                                    }
                                } else {
                                    updateCreateVisitLog("All Mandatory fields entered");
                                    if (fileid.size() > 0) {
                                        createVisit();
                                    } else {
                                        checkinglockpatient();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is disabled before any request, so a second tap cannot start another submission.
     * Nothing in this class enables it again.
     */
    private void createVisit() {
        bncreatenewvisit.setEnabled(false);
        bncreatenewvisit.setBackgroundColor(getResources().getColor(com.lordalix.telemed2.R.color.light_gray));
        // The follow-up check runs only for a follow-up visit opened without any of these three
        // extras. Every other case submits directly.
        if (!getIntent().hasExtra("InValidID") && !getIntent().hasExtra("ssnVisitId") && !getIntent().hasExtra("from_future_visits_dashboard") && (follow_up_visit.length() > 0)) {
            checkforcompletedVisit();
        } else {
            loadsubmitcreatevisit();
        }

    }

    /**
     * Stops with the server's message when a follow-up is not allowed or is patient-level.
     * Otherwise it submits the visit.
     */
    private void checkforcompletedVisit() {
        Map<String, String> map = new HashMap<>();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", follow_up_visit);
        JSONObject obj = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, CreateFutureVisitActivity.this, CONSTANTS.GET_FOLLOW_CHECK_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check", result.toString());
                    JSONObject sess1 = result.getJSONObject("d");
                    if (!sess1.getBoolean("FollowUp_Visit_Create_YN")) {
                         // Progress is hidden only on the stopping paths. loadsubmitcreatevisit is
                         // reached with it still shown.
                         DataModel.sharedInstance().hideProgress();
                        showVisitCreated(sess1.getString("message"), true);
                    } else {
                        if (sess1.getBoolean("Patient_Level_YN")) {
                             DataModel.sharedInstance().hideProgress();
                            showVisitCreated(sess1.getString("message"), true);
                        } else {
                            loadsubmitcreatevisit();

                        }
                    }


                } catch (Exception e) {
                    // A malformed response is only printed, so the screen stays with the submit
                    // button disabled.
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    private void showVisitCreated(String message, final boolean fromcompleted) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, com.lordalix.telemed2.R.style.CustomAlertDialog);
            dialog.setContentView(com.lordalix.telemed2.R.layout.error_message_alert_new);
            final TextView tvCancel = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvpoperrorok);
            TextView tvdestrymessagd = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tverrormessage);

            TextView tvtittle = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.txtPoptittle);
            tvtittle.setText("Info");

            final ImageView imageView = dialog.findViewById(com.lordalix.telemed2.R.id.imgPopUp);
            imageView.setImageResource(com.lordalix.telemed2.R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = dialog.findViewById(com.lordalix.telemed2.R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up_exit);
            final Animation slide_down_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down);
            final Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up);

            tvdestrymessagd.setText(message);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Returns to SMDashboardActivity with the session key and login name,
                            // and finish() keeps Back from reopening this screen.
                            Intent logoutPage = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            logoutPage.putExtra("key", LOGIN_SESSION_KEY);
                            logoutPage.putExtra("loginname", LOGIN_NAME);
                            CreateFutureVisitActivity.this.startActivity(logoutPage);
                            finish();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down_animation);
            ll_content_view.startAnimation(slide_up_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation shown when no documents are attached. Yes creates the visit, and No only closes
     * the dialog.
     */
    private void showFileAlert() {


        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, com.lordalix.telemed2.R.style.CustomAlertDialog);
            dialog.setContentView(com.lordalix.telemed2.R.layout.message_destroy_animation);
            // Back cannot dismiss it, so only Yes or No closes it.
            dialog.setCancelable(false);
            TextView tvdestrymessagd = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvdestroymessage);
            tvdestrymessagd.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("futurevisit_nodocuments_msg"));
            TextView tvtittle = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.txtPoptittle);
            tvtittle.setText("Document's Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(com.lordalix.telemed2.R.id.imgPopUp);
            imgPopUp.setImageResource(com.lordalix.telemed2.R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(com.lordalix.telemed2.R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up_exit);


            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Goes straight to createVisit, bypassing validationcreatevisit and
                            // checkinglockpatient.
                            createVisit();
                        }
                    }, 500);


                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            updateCreateVisitLog("Scanned copy of Test results are not uploaded. Do you want to continue?");


            // The entry animations start after show() so the views are already attached.
            final Animation slide_down_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down);
            final Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up);
            imgPopUp.startAnimation(slide_down_animation);
            ll_content_view.startAnimation(slide_up_animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
