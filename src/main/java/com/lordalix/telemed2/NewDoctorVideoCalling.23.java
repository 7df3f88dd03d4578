package com.lordalix.telemed2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visit screen that carries the OpenTok session, publisher, subscriber, signal and reconnection
 * callbacks together with the visit form.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements

        Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener,
        
        Session.SignalListener,
        Session.ReconnectionListener,
        View.OnTouchListener
{




    RadioButton rb_pre_no, rb_pre_yes;
    boolean multipleinjuries_yn = false, prevPatientLocked = false;

    TextView tv_heading_II, tvfollowupdate;
    ImageView iv_injury_info2, minus2;
    RadioButton remoteyes_mi, remoteno;

    RelativeLayout rlInjuryInfo2, rlInjuryInfo_sub2, ll_referral_type, rlProAddendum, rlReasonForLock, rlReferralScript;
    LinearLayout md_sub2, ll_work_zip;

    public String LOGIN_SESSION_KEY = "", ssn;
    public boolean isCompleteVisit = false;
    /**
     * "0" is the default for ids that have no selection. The job category check treats "0" the
     * same as empty.
     */
    String injurytypeid = "0", bodypartid = "0", diagnosisid = "0";
    String workstatusid = "0", checkstatusid = "0", noofsessions = "0", branchid = "0",
            companyId = "0", strvisitid, visittypeid, patient_name_rfs = "", dob_rfs = "",
            diagnosis_rfs = "", ReferralScript_rfs = "", date_created_rfs = "",
            phonenumber_rfs = "", status = "", job_category_id = "0",
            follup_comments = "",follup_comments_pt = "", allergy_comments = "",  subtypeid = "0",
            subtypeid_referal_id = "0", patient_referal_id = "0", PurposeOfVisit_Id, initialpurpose_of_visit = "";
    String temp_work_status_id = "0";
    String prev_company_id = "", prev_branch_id = "";
    boolean isgetCalling = false;
    ArrayList<Services> arrayOfServices = new ArrayList<>();
    EditTextV2 etAddendumComments, etreasonforlock;
    EditText etAddendum, etProviderComments, etPTComments;
    EditText etPrescriptionform, etAllergies, etPrescription, et_work_zip;
    Button btnloadpharmacies;
    Spinner sp_patient_referral;
    RadioButton rbLockYes, rbLockNo, rbfollowupyes;
    Context context;
    /**
     * PurposeOfVisit_YN starts true until a partial load replaces it.
     */
    boolean followup = false, isPrescriptionRequired = false, PurposeOfVisit_YN = true;
    int i = 0;
    ServicesAdapter servicesAdapter;


    EditText etReferralScript;

    String injurytypeid2 = "0", bodypartid2 = "0", diagnosisid2 ="0";
    TextView tvVisitHistory, tvVisitHistory2;

    // Loads the saved partial exam of the current visit and fills the screen with it.
    private void getPartialUpdate() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", LOGIN_SESSION_KEY);
        parameters.put("iVisitID", strvisitid);
        JSONObject jsonobj = new JSONObject(parameters);
        Log.d("parameters: ", jsonobj.toString());

        // Set before the request is sent, so it is already true while the response is pending.
        isgetCalling = true;
        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_GET_URL, jsonobj, new DataModel.ServerCallback1() {

            @Override

            public void onSuccess(String result) {

                JSONObject obj;
                try {

                    JSONObject jsonobj2 = new JSONObject(result);
                    obj = jsonobj2.getJSONObject("d");

                    Log.e("get_partial", result);

                    multipleinjuries_yn = obj.getBoolean("multipleinjuries_yn");
                    job_category_id = obj.getString("Job_Category_Id");
                    bodypartid = reformatValue(obj.getString("bodypart_id"));
                    companyId = obj.getString("Company_Id");
                    visittypeid = obj.getString("Visit_Type_Id");

                    SharedPrefManager.getInstance(NewDoctorVideoCalling.this).storetypenameID(obj.getString("Visit_Type_Id"));

                    prev_company_id = companyId;
                    branchid = obj.getString("Branch_Id");
                    prev_branch_id = branchid;
                    diagnosisid = reformatValue(obj.getString("diagnosis_id"));
                    injurytypeid = reformatValue(obj.getString("injurytype_id"));

                    // The second injury block is shown only when the provider room allows multiple
                    // injuries and this visit is marked as having them.
                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury")
                            && obj.getBoolean("multipleinjuries_yn")) {
                        remoteyes_mi.setChecked(true);
                        diagnosisid2 = reformatValue(obj.getString("Diagnosis2"));
                        injurytypeid2 = reformatValue(obj.getString("InjuryType2"));
                        bodypartid2 = reformatValue(obj.getString("BodyPart2"));
                        tv_heading_II.setText("Injury Info 1:");
                        remoteyes_mi.setChecked(true);
                        remoteyes_mi.setEnabled(true);
                        remoteno.setEnabled(true);
                        rlInjuryInfo2.setVisibility(View.VISIBLE);
                        rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                        md_sub2.setVisibility(View.VISIBLE);
                        iv_injury_info2.setVisibility(View.GONE);
                        minus2.setVisibility(View.VISIBLE);
                    } else {
                        // Reset to "0" so second-injury ids from an earlier load do not carry over
                        // when the flag or the visit says there is one injury.
                        diagnosisid2 = "0";
                        injurytypeid2 = "0";
                        bodypartid2 = "0";
                    }

                    RadioButton remoteyesView = (RadioButton) findViewById(R.id.remoteyes);
                    RadioButton remotenoView = (RadioButton) findViewById(R.id.remoteno);

                    RelativeLayout injuryInfo2Layout = (RelativeLayout) findViewById(R.id.rlInjuryInfo2);
                    RelativeLayout injuryInfoSub2Layout = (RelativeLayout) findViewById(R.id.rlInjuryInfo_sub2);

                    ImageView injuryInfo2Icon = (ImageView) findViewById(R.id.iv_injury_info2);
                    ImageView minus2Icon = (ImageView) findViewById(R.id.minus2);
                    LinearLayout mdSub2Layout = (LinearLayout) findViewById(R.id.md_sub2);
                    ((TextView) findViewById(R.id.tv_heading_II)).setText("Injury Info:");


                    workstatusid = reformatValue(obj.getString("workstatus_id"));
                    checkstatusid = reformatValue(obj.getString("Patient_Checkout_Status_Id"));
                    noofsessions = obj.getString("Number_Of_Sessions");
                    // A stored "0" sessions count is shown as an empty field rather than as 0.
                    if (noofsessions.equals("0")) {
                        noofsessions = "";
                    }
                    subtypeid = obj.getString("referral_subtype_id");

                    subtypeid_referal_id = obj.getString("referral_type_id");

                    patient_referal_id = obj.getString("referral_id");

                    // Referral id "5" uses pharmacy locations and takes the selection from
                    // Pharmacy_ID. Every other referral uses Location_ID.
                    if (patient_referal_id.equals("5")) {

                        if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible")) {

                            ll_work_zip.setVisibility(View.VISIBLE);
                            ll_referral_type.setVisibility(View.GONE);

                            et_work_zip.setText(obj.getString("Work_Zip_Code"));

                            btnloadpharmacies.setEnabled(false);
                            btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red_disabl);

                            mapLayout.setVisibility(View.VISIBLE);
                            // The zip code comes from the saved visit, so the load button is
                            // disabled and the map is filled straight away.
                            getPharmacyLocations(LOGIN_SESSION_KEY, obj.getString("Work_Zip_Code"), companyId, strvisitid, "5");

                            location_id = obj.getString("Pharmacy_ID");
                            locSpinner.setSelection(loc_ids.indexOf(location_id));

                        } else {

                            ll_work_zip.setVisibility(View.GONE);
                            ll_referral_type.setVisibility(View.GONE);
                            et_work_zip.setText("");

                            sp_patient_referral.setSelection(0);

                            mapLayout.setVisibility(View.GONE);
                        }

                    } else {
                        location_id = obj.getString("Location_ID");
                        locSpinner.setSelection(loc_ids.indexOf(location_id));
                    }
                    temp_work_status_id = workstatusid;
                    etPrescriptionform.setText(obj.getString("rx_other"));
                    etAllergies.setText(obj.getString("Allergies"));


                    // Services are only ever checked here, never unchecked, so items already
                    // checked stay checked. An id is matched only if it equals a list entry
                    // exactly, so "3,7" matches "3" and "7" but not " 7".
                    String[] servicearray = obj.getString("Service_IDs").split(",");

                    List<String> servicelist = new ArrayList<>(Arrays.asList(servicearray));

                    for (int ii = 0; ii < arrayOfServices.size(); ii++) {
                        if (servicelist.contains(arrayOfServices.get(ii).id)) {
                            arrayOfServices.get(ii).isChecked = true;
                        }
                    }

                    // The adapter is refreshed and the total recomputed only after every matching
                    // service is marked, so the price covers the full loaded set.
                    servicesAdapter.notifyDataSetChanged();
                    getTotalServicePrice();
                    setCheckBoxValues(obj.getString("rx"));
                    // Dashes are stripped, so 123-45-6789 is kept as 123456789.
                    ssn = obj.getString("SSN").replace("-", "");
                    etProviderComments.setText(obj.getString("provider_comments"));

                    etAddendum.setText(obj.getString("Addendum"));

                    // An empty previous addendum hides the whole panel.
                    if(obj.getString("Prev_Addendum").equals("")){
                        rlProAddendum.setVisibility(View.GONE);
                    }
                    else {
                        rlProAddendum.setVisibility(View.VISIBLE);
                        // The stored text holds a literal backslash followed by n. Each one
                        // becomes a real line break padded with spaces.
                        etAddendumComments.setText(obj.getString("Prev_Addendum").replace("\\n", " \n "));
                    }

                    // Comments and allergies are also kept as loaded, apart from the editable
                    // fields.
                    follup_comments = obj.getString("provider_comments");

                    allergy_comments = obj.getString("Allergies");
                    etPTComments.setText(obj.getString("PT_Comments"));
                    follup_comments_pt = obj.getString("PT_Comments");

                    etReferralScript.setText(obj.getString("referral_script"));

                    // The referral script details are fetched only on dashboard type 12 and only
                    // when a script was saved. The callback fills only the _rfs fields and returns
                    // null.
                    if (!obj.getString("referral_script").equals("") && SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                        rlReferralScript.setVisibility(View.VISIBLE);
                        Map<String, String> params1 = new HashMap<String, String>();
                        params1.put("sKey", LOGIN_SESSION_KEY);
                        params1.put("iVisitID", strvisitid);
                        JSONObject jsonobj1 = new JSONObject(params1);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, context, CONSTANTS.GET_REFERRAL_SCRIPTS_DATA, jsonobj1, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                JSONObject rsoUser;
                                try {
                                    Log.e("rsdata", result.toString());
                                    rsoUser = result.getJSONObject("d");
                                    Log.e("rsoUser", rsoUser.toString());

                                    patient_name_rfs = rsoUser.getString("Patient_Name");
                                    dob_rfs = rsoUser.getString("DateOfBirth");
                                    diagnosis_rfs = rsoUser.getString("Diagnosis");
                                    ReferralScript_rfs = rsoUser.getString("ReferralScript");
                                    date_created_rfs = rsoUser.getString("Date_Created");
                                    phonenumber_rfs = rsoUser.getString("PhoneNumber");


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    } else {
                        rlReferralScript.setVisibility(View.GONE);
                    }


                    // When follow-up is not required, the flag and radio button are cleared, but
                    // the date text is left as it was.
                    if (obj.getBoolean("followup_required")) {
                        followup = true;
                        rbfollowupyes.setChecked(true);
                        tvfollowupdate.setText(obj.getString("followup_date"));
                    } else {
                        followup = false;
                        rbfollowupyes.setChecked(false);
                    }


                    // When no prescription is required, only the flag is cleared. The radio
                    // buttons and prescription text are not touched.
                    if (obj.getBoolean("PrescriptionRequired_YN")) {
                        isPrescriptionRequired = true;
                        rb_pre_yes.setChecked(true);
                        rb_pre_no.setChecked(false);
                        etPrescription.setText(obj.getString("prescription"));
                    } else {
                        isPrescriptionRequired = false;
                    }

                    PurposeOfVisit_Id = obj.getString("PurposeOfVisit_Id");
                    // Keeps the purpose of visit as loaded, separate from PurposeOfVisit_Id, which
                    // may change later.
                    initialpurpose_of_visit = PurposeOfVisit_Id;

                    PurposeOfVisit_YN = obj.getBoolean("PurposeOfVisit_YN");

                    getPreviousAllergies();
                    getUploadedFilesNew();
                    getUploadedMQRFiles();
                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("show_patient_id")) {
                        getUploadedIdFiles();
                    }

                    if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                        // A job category of "" or "0" counts as none, so the branch list is loaded
                        // instead.
                        if (!job_category_id.equals("") && !job_category_id.equals("0")) {
                            getJobCategory(false);
                        } else {
                            loadbranchlistdata();
                        }
                    } else {
                        loadbranchlistdata();
                    }

                    if (obj.getBoolean("IsLockPatient_YN")) {
                        // Keeps the lock state as loaded, separate from the radio buttons.
                        prevPatientLocked = obj.getBoolean("IsLockPatient_YN");
                        rbLockYes.setChecked(true);
                        rlReasonForLock.setVisibility(View.VISIBLE);
                        etreasonforlock.setText(obj.getString("LockPatientReason"));
                    } else {
                        prevPatientLocked = false;
                        rbLockNo.setChecked(true);
                        rlReasonForLock.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isgetCalling = false;


                }
            }

        });
    }

    /**
     * Chooses what to load from the visit status, ignoring case. A status other than Followup or
     * Normal loads nothing.
     */
    private void initializeget() {

        if (status.equalsIgnoreCase("Followup")) {

            // A completed follow-up shows both history links. An open one shows only the first.
            if(isCompleteVisit){
                tvVisitHistory2.setVisibility(View.VISIBLE);
                tvVisitHistory.setVisibility(View.VISIBLE);

            }
            else {

                tvVisitHistory.setVisibility(View.VISIBLE);
                tvVisitHistory2.setVisibility(View.GONE);

            }
            // Dashboard type 12 loads the injury list even for follow-ups. Other types load the
            // follow-up details.
            if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
                loadinjurylist();
            } else {
                loadfollowupdetails();
            }
        } else if (status.equalsIgnoreCase("Normal")) {
            loadinjurylist();
        }
    }
}
