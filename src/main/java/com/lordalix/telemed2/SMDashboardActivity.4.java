package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the admin discharge dialog and the follow-up data load that runs after a
 * discharge succeeds.
 */
public class SMDashboardActivity extends Activity {

    /**
     * Sent as "sKey" in the discharge and follow-up requests; it stays empty until something
     * assigns it.
     */
    public String LOGIN_SESSION_KEY = "";

    /**
     * Include flags, parallel by index to fileid, mqr_fileid and id_fileid; true means the id at
     * the same index goes into the upload list.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();

    ArrayList<String> fileid = new ArrayList<>();
    ArrayList<String> mqr_fileid = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();
    String first_name, last_name, date_of_birth, date_of_injury, ssn;
    String ssn_new;
    String patient_email;
    String test_ids = "";
    String PurposeOfVisit_Id, Visit_Category_Type_Id, Country_Id, Job_Category_Id, Claim_Number, RemotePatient_YN, DrugType_Id;
    /**
     * Stays "0" until loadfollowupdata reads Number_Of_Sessions.
     */
    String no_of_sessions = "0";
    boolean selfPay = false;
    /**
     * follow_up_visit is set when the discharge dialog opens and is the visit id that
     * loadfollowupdata posts.
     */
    String follow_up_visit = "", parentvisit_id = "", follow_up_phnumber = "";
    String state_id = "0";
    String branch_id = "0";
    String Zip_Code, Address1, Address2, City;
    boolean followupvisit_completedYN = false;
    String lan_id = "";
    String state_Abbr = "";
    String visit_id = "";

    //Admin Discharge
    RadioGroup rgDischarge;
    /**
     * Reassigned every time the discharge dialog is built.
     */
    RadioButton rbDischargeYes, rbDischargeNo;


    /**
     * Builds and shows the discharge dialog for one visit. Yes reveals Submit and the comments
     * box, which must then hold a non-blank reason; a successful post dismisses the dialog,
     * reloads follow-up data and shows a success popup.
     */
    private void showPopupforadmindischarge(final Visit visit) {
        try {

            // Must be set before the request, since the success callback calls loadfollowupdata,
            // which reads this field.
            follow_up_visit = visit.visit_id;

            final Dialog dismissDialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dismissDialog.setContentView(R.layout.admindischarge_popup);

            final RelativeLayout rlMainBackground = (RelativeLayout) dismissDialog.findViewById(R.id.rl_popup_background);
            final RelativeLayout rlProviderComments = (RelativeLayout) dismissDialog.findViewById(R.id.rl_provider_comments);

            final LinearLayout llMain = (LinearLayout) dismissDialog.findViewById(R.id.ll_content_view);
            final LinearLayout llHorizontalContent = (LinearLayout) dismissDialog.findViewById(R.id.ll_horizontal_content);

            final LinearLayout llPatientDetails = (LinearLayout) dismissDialog.findViewById(R.id.ll_patient_details);
            final LinearLayout llPatientName = (LinearLayout) dismissDialog.findViewById(R.id.ll_patient_name);
            final LinearLayout llSSN = (LinearLayout) dismissDialog.findViewById(R.id.ll_ssn);
            final LinearLayout llCompanyName = (LinearLayout) dismissDialog.findViewById(R.id.ll_company_name);
            final LinearLayout llBranchName = (LinearLayout) dismissDialog.findViewById(R.id.ll_branch_name);
            final LinearLayout llLastVisitDate = (LinearLayout) dismissDialog.findViewById(R.id.ll_last_visit_date);
            final LinearLayout llCheckoutFor = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for);
            final LinearLayout llCheckoutForLabel = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for_label);
            final LinearLayout llCheckoutForSpinner = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for_spinner);
            final LinearLayout llCheckoutForSpinnerMain = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for_spinner_container);
            final LinearLayout llDischarge = (LinearLayout) dismissDialog.findViewById(R.id.ll_discharge);
            final LinearLayout llButton = (LinearLayout) dismissDialog.findViewById(R.id.ll_buttons);
            final LinearLayout llButtonContainer = (LinearLayout) dismissDialog.findViewById(R.id.ll_buttons_container);

            final TextView tvPopupTitle = (TextView) dismissDialog.findViewById(R.id.txt_popup_title);
            final TextView tvPatientNameLabel = (TextView) dismissDialog.findViewById(R.id.tv_patient_name_label);
            final TextView tvPatientNameColon = (TextView) dismissDialog.findViewById(R.id.tv_patient_name_colon);
            final TextView tvPatientNameValue = (TextView) dismissDialog.findViewById(R.id.tv_patient_name_value);
            final TextView tvSSNLabel = (TextView) dismissDialog.findViewById(R.id.tv_ssn_label);
            final TextView tvSSNColon = (TextView) dismissDialog.findViewById(R.id.tv_ssn_colon);
            final TextView tvSSNValue = (TextView) dismissDialog.findViewById(R.id.tv_ssn_value);
            final TextView tvCompanyNameLabel = (TextView) dismissDialog.findViewById(R.id.tv_company_name_label);
            final TextView tvCompanyNameColon = (TextView) dismissDialog.findViewById(R.id.tv_company_name_colon);
            final TextView tvCompanyNameValue = (TextView) dismissDialog.findViewById(R.id.tv_company_name_value);
            final TextView tvBranchNameLabel = (TextView) dismissDialog.findViewById(R.id.tv_branch_name_label);
            final TextView tvBranchNameColon = (TextView) dismissDialog.findViewById(R.id.tv_branch_name_colon);
            final TextView tvBranchNameValue = (TextView) dismissDialog.findViewById(R.id.tv_branch_name_value);
            final TextView tvLastVisitDateLabel = (TextView) dismissDialog.findViewById(R.id.tv_last_visit_date_label);
            final TextView tvLastVisitDateColon = (TextView) dismissDialog.findViewById(R.id.tv_last_visit_date_colon);
            final TextView tvLastVisitDateValue = (TextView) dismissDialog.findViewById(R.id.tv_last_visit_date_value);
            final TextView tvCheckOutForLabel = (TextView) dismissDialog.findViewById(R.id.tv_check_out_for_label);
            final TextView tvCheckOutForColon = (TextView) dismissDialog.findViewById(R.id.tv_check_out_for_colon);
            final TextView tvDischargeLabel = (TextView) dismissDialog.findViewById(R.id.tv_discharge_label);
            final TextView tvDischargeColon = (TextView) dismissDialog.findViewById(R.id.tv_discharge_colon);
            final TextView tvProviderComentsLabel = (TextView) dismissDialog.findViewById(R.id.tv_provider_comments_label);

            // If "sm_room" or "DischargeReason" is missing, the JSONException goes to the outer
            // catch before show(), so no dialog appears.
            tvProviderComentsLabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("sm_room").getString("DischargeReason")));

            final TextView tvSubmit = (TextView) dismissDialog.findViewById(R.id.tv_submit);
            final TextView tvCancel = (TextView) dismissDialog.findViewById(R.id.tv_cancel);

            final ImageView icon = (ImageView) dismissDialog.findViewById(R.id.img_popup_icon);
            icon.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dismissDialog.findViewById(R.id.ll_content_view);

            // Exit animations, played on submit and cancel; the next two are entry animations.
            final Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            icon.startAnimation(animation3);
            ll_content_view.startAnimation(animation4);

            final Spinner spDischargeFor = (Spinner) dismissDialog.findViewById(R.id.spinner_checkout_for);

            rgDischarge = (RadioGroup) dismissDialog.findViewById(R.id.rg_discharge);
            rbDischargeYes = (RadioButton) dismissDialog.findViewById(R.id.rb_discharge_yes);
            rbDischargeNo = (RadioButton) dismissDialog.findViewById(R.id.rb_discharge_no);

            // Only choosing Yes makes Submit visible.
            rbDischargeYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSubmit.setVisibility(View.VISIBLE);
                }
            });

            rbDischargeNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After No, Submit is hidden and Cancel is the way out.
                    tvSubmit.setVisibility(View.GONE);
                }
            });


            final EditText etProviderComments = (EditText) dismissDialog.findViewById(R.id.et_provider_comments);

            tvPatientNameValue.setText(visit.name);
            tvSSNValue.setText(visit.ssn);
            tvCompanyNameValue.setText(visit.company);
            if (visit.branch.equals("")) {
                tvBranchNameValue.setText("None");
            } else {
                tvBranchNameValue.setText(visit.branch);
            }

            // Keeps everything before the first space, so a "date time" value shows only its date;
            // with no space the whole string is kept, and an empty string gives "".
            String[] dateAndTime = visit.dateOfService.split(" ");
            String date = dateAndTime[0];
            Log.e("visit.dateOfService", visit.dateOfService);

            tvLastVisitDateValue.setText(date);
            tvPatientNameValue.setText(visit.name);
            Log.e("tvPatientNameValue", date);
            tvSSNValue.setText(visit.ssn);
            tvCompanyNameValue.setText(visit.company);
            tvBranchNameValue.setText(visit.branch);

            // The comments box is shown only while Yes is checked; its visibility decides below
            // whether a reason is required.
            rgDischarge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_discharge_yes) {
                        rlProviderComments.setVisibility(View.VISIBLE);
                    } else {
                        rlProviderComments.setVisibility(View.GONE);
                    }
                }
            });


            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Validation and the request run 500 ms after the tap; this try only
                        // covers scheduling, and exceptions thrown later inside run() do not reach
                        // its catch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // A discharge reason is required when the comments box is shown
                                if (rlProviderComments.getVisibility() == View.VISIBLE) {
                                    // Whitespace-only text counts as empty. Returning here skips
                                    // the exit animations, so the dialog stays open for
                                    // correction.
                                    if (etProviderComments.getText().toString().trim().equals("")) {

                                        try {
                                            showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_room").getString("ReasonForDischarge"));
                                        } catch (JSONException e) {
                                            // A missing message key surfaces as an unchecked
                                            // exception from the delayed runnable.
                                            throw new RuntimeException(e);
                                        }

                                        return;
                                    }
                                }

                                // The exit animations start before the request; the dialog itself
                                // is dismissed only in the success callback.
                                icon.startAnimation(animation1);
                                ll_content_view.startAnimation(animation2);

                                if (rbDischargeYes.isChecked()) {
                                    try {
                                        JSONObject parameters = new JSONObject();
                                        parameters.put("sKey", LOGIN_SESSION_KEY);
                                        parameters.put("iVisitId", visit.visit_id);
                                        parameters.put("DischargeReason", etProviderComments.getText().toString().trim());
                                        // This branch runs only when Yes is checked, so this is
                                        // always true.
                                        parameters.put("Discharge_YN", rbDischargeYes.isChecked());

                                        // Failures in the success handling are swallowed, and the
                                        // null return is what this callback gives back.
                                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, SMDashboardActivity.this, CONSTANTS.INSERT_DISCHARGE_DETAILS, parameters, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                                Log.d("showSuccessPopupForA;", result.toString());
                                                try {
                                                    dismissDialog.dismiss();
                                                    // Reloads using follow_up_visit, which was set to
                                                    // this visit's id when the dialog opened.
                                                    loadfollowupdata();
                                                    showSuccessPopupForAdminDischarge(visit.name);
                                                } catch (Exception e) {

                                                }
                                                return null;
                                            }
                                        });
                                    } catch (Exception e) {

                                    }

                                } else {
                                    // Without Yes checked, the dialog closes without any request.
                                    dismissDialog.dismiss();
                                }
                            }
                        }, 500);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showalertmessage("Error in Admin Discharge submit button");
                    }


                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icon.startAnimation(animation1);
                    ll_content_view.startAnimation(animation2);

                    // Dismissal waits 500 ms so the exit animations can run first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog.dismiss();
                        }
                    }, 500);
                }
            });


            // Shown only after every view and listener is set up.
            dismissDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects fileid entries whose flag at the same index is true. For example, flags
     * [true,false,true] with ids [a,b,c] pass [a,c] to Utils.listocsv. fileid must be at least as
     * long as the flag list, or get(i) throws.
     */
    private String generateDocIdToUpload() {
        ArrayList<String> docList = new ArrayList<>();

        for (int i = 0; i < document_id_notToUpload.size(); i++) {
            if (document_id_notToUpload.get(i)) {
                docList.add(fileid.get(i));
            }
        }

        return Utils.listocsv(docList);
    }

    /**
     * Same rule for mqr_fileid, driven by mqr_document_id_notToUpload.
     */
    private String generateMQRDocIdToUpload() {
        ArrayList<String> docList = new ArrayList<>();

        for (int i = 0; i < mqr_document_id_notToUpload.size(); i++) {
            if (mqr_document_id_notToUpload.get(i)) {
                docList.add(mqr_fileid.get(i));
            }
        }

        return Utils.listocsv(docList);
    }


    /**
     * Same rule for id_fileid, driven by picture_document_id_notToUpload.
     */
    private String generatePictureDocIdToUpload() {
        ArrayList<String> docList = new ArrayList<>();

        for (int i = 0; i < picture_document_id_notToUpload.size(); i++) {
            if (picture_document_id_notToUpload.get(i)) {
                docList.add(id_fileid.get(i));
            }
        }

        return Utils.listocsv(docList);
    }

    /**
     * Posts sKey and follow_up_visit, then copies the fields of "d" into this activity. Fields are
     * assigned in order, so a missing key or a malformed date stops the copy partway: fields set
     * before it hold new values, and later ones keep their previous values.
     */
    private void loadfollowupdata() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", follow_up_visit);

            JSONObject parameters = new JSONObject(params);
            Log.d("followupparameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        JSONObject detailsJsonObj = result.getJSONObject("d");
                        Log.e("follow_up", detailsJsonObj.toString());
                        first_name = detailsJsonObj.getString("first_name");
                        last_name = detailsJsonObj.getString("last_name");
                        ssn_new = detailsJsonObj.getString("ssn");
                        // Strips every dash, so "12-34" becomes "1234".
                        if (ssn_new.contains("-")) {
                            ssn_new = ssn_new.replace("-", "");
                        }
                        state_id = detailsJsonObj.getString("state_id");
                        state_Abbr = detailsJsonObj.getString("State_Abbr");

                        date_of_birth = detailsJsonObj.getString("date_of_birth");
                        date_of_injury = detailsJsonObj.getString("date_of_injury");

                        // Both dates are split on "/". A value with fewer than two parts makes
                        // birth[1] or injury[1] throw, which ends the copy at that point.
                        String[] birth = date_of_birth.split("/");
                        String[] injury = date_of_injury.split("/");

                        // org.json getBoolean accepts a JSON boolean or the strings
                        // "true"/"false"; anything else throws.
                        selfPay = detailsJsonObj.getBoolean("SelfPayVisit_YN");

                        // Pads the first two parts to two digits, so "3" becomes "03".
                        if (birth[0].length() == 1) {
                            birth[0] = "0" + birth[0];
                        }

                        if (birth[1].length() == 1) {
                            birth[1] = "0" + birth[1];
                        }

                        if (injury[0].length() == 1) {
                            injury[0] = "0" + injury[0];
                        }

                        if (injury[1].length() == 1) {
                            injury[1] = "0" + injury[1];
                        }

                        patient_email = detailsJsonObj.getString("patient_email");
                        detailsJsonObj.getString("HR_Email");
                        test_ids = detailsJsonObj.getString("Test_Ids");

                        PurposeOfVisit_Id = detailsJsonObj.getString("PurposeOfVisit_Id");
                        Visit_Category_Type_Id = detailsJsonObj.getString("Visit_Category_Type_Id");
                        Country_Id = detailsJsonObj.getString("Country_Id");
                        detailsJsonObj.getString("rfv");
                        parentvisit_id = detailsJsonObj.getString("parentvisit_id");
                        follow_up_phnumber = detailsJsonObj.getString("PhoneNumber");

                        // An empty PhoneNumber falls back to NR_PhoneNumber, which may also be
                        // empty.
                        if (follow_up_phnumber.equals("")) {
                            follow_up_phnumber = detailsJsonObj.getString("NR_PhoneNumber");
                        }
                        followupvisit_completedYN = detailsJsonObj.getBoolean("followupvisit_completedYN");

                        follow_up_phnumber.split("-");

                        String branch_id_last = detailsJsonObj.getString("branch_id");
                        Log.e("branch_id", branch_id_last);
                        branch_id = branch_id_last;

                        Country_Id = detailsJsonObj.getString("Country_Id");

                        // Fall back to language 1 when none is set
                        lan_id = detailsJsonObj.getString("Language_Id");
                        if (lan_id.equals("") || lan_id.equals("0")) {
                            lan_id = "1";
                        } else {
                            lan_id = detailsJsonObj.getString("Language_Id");
                        }

                        Job_Category_Id = detailsJsonObj.getString("Job_Category_Id");

                        // Only a case-insensitive "true" gives "yes"; any other value, including
                        // "1", gives "no".
                        if (detailsJsonObj.getString("RemotePatient_YN").equalsIgnoreCase("true")) {
                            RemotePatient_YN = "yes";
                        } else {
                            RemotePatient_YN = "no";
                        }

                        no_of_sessions = detailsJsonObj.getString("Number_Of_Sessions");

                        // DrugType_Id is the one optional key here and defaults to "0"; every
                        // other key is required by getString.
                        if (detailsJsonObj.has("DrugType_Id"))
                            DrugType_Id = detailsJsonObj.getString("DrugType_Id");
                        else
                            DrugType_Id = "0";

                        Claim_Number = detailsJsonObj.getString("Claim_Number");
                        Zip_Code = detailsJsonObj.getString("Zip_Code");
                        Address1 = detailsJsonObj.getString("Address1");
                        Address2 = detailsJsonObj.getString("Address2");
                        City = detailsJsonObj.getString("City");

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



}
