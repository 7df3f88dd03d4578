package com.lordalix.telemed2;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This file is one section of the NewDoctorVideoCalling class. This section loads the job
// category choices and builds and posts the partial complete-exam form data, then handles
// the response. Members used here but declared in other sections are listed below:
//   private String formatValue(String s)
//   private void getProtocol(boolean fromCompleteexam, boolean frompurpose)
//   private void loadbranchlistdata()
//   private void showSuccessPopupForLockPatient(String s)
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    String PurposeOfVisit_Id;
    String add;
    Context context;
    EditText etAddendum;
    EditText etAllergies;
    EditText etOtherTest;
    EditText etPTComments;
    EditText etPrescription;
    EditText etPrescriptionform;
    EditText etProviderComments;
    EditText etReferralScript;
    EditText et_work_zip;
    LinearLayout ll_work_zip;
    ArrayList<String> patient_referral_list_id;
    RadioButton rbLockYes;
    ArrayList<String> referral_sub_type_list_id;
    ArrayList<String> referral_type_list_id;
    RelativeLayout rlOtherTest;
    RelativeLayout rlPTComments;
    RelativeLayout rlProviderComments;
    Spinner sp_patient_referral;
    Spinner sp_referral_sub_type;
    Spinner sp_referral_type;
    String strvisitid;
    EditText tvPatientname;
    TextView tvfollowupdate;
    public String LOGIN_SESSION_KEY = "";
    boolean isReferralScript = false;
    String updatedReferralScript = "";
    String injurytypeid = "0";
    String bodypartid = "0";
    String diagnosisid = "0";
    String workstatusid = "0";
    String checkstatusid = "0";
    String companyId = "0";
    boolean iscovid = false;
    boolean followup = false;
    String status = "";
    boolean isPrescriptionRequired = false;
    int i = 0;
    boolean isResultsRequired = false;
    Visit visit = null;
    String allergy_comments = "";
    boolean isgetCalling = false;

    Spinner spbranch;
    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();
    String prev_company_id = "", prev_branch_id = "";

    RelativeLayout rl_job_category;
    Spinner sp_job_category;
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    String job_category_id = "0";

    boolean isPurposeOfVisit_Changed = false;

    String injurytypeid2 = "0", bodypartid2 = "0", diagnosisid2 = "0";

    RadioButton remoteyes_mi;


    /**
     * This fills the job category spinner from the server. Entry 0 is always "Select" with id "0".
     * The row is hidden when the server returns no categories. When not called for a company
     * change, the branch list is loaded next.
     */
    private void getJobCategory(final boolean oncompanychage) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.JOB_CATEGORY_LIST_URL, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                    try {
                        String caseResult = resultObj.toString();
                        // A response with no content leaves the spinner, visibility and branch
                        // list untouched.
                        if (caseResult != null && caseResult.length() != 0) {
                            JSONObject obj = new JSONObject(caseResult);
                            JSONArray d = obj.getJSONArray("d");
                            // The placeholder is appended before the response is checked. If the
                            // list comes back empty, it is added after whatever the collections
                            // already held.
                            RecordGetter record = new RecordGetter("0" , "Select");
                            catrecordlist.add(record);
                            catlist.add("Select");
                            cathashlist.put("0" , "Select");
                            if (!(d.length() == 0)) {
                                // The response has entries, so the lists are rebuilt from scratch
                                // with exactly one "Select" entry at index 0 and id "0". The three
                                // collections must stay in the same order because the spinner
                                // position is used to index catrecordlist when the form is saved.
                                catrecordlist.clear();
                                catlist.clear();
                                cathashlist.clear();
                                catrecordlist.add(record);
                                catlist.add("Select");
                                cathashlist.put("0" , "Select");
                                rl_job_category.setVisibility(View.VISIBLE);
                                for (int i = 0; i < d.length(); i++) {
                                    final JSONObject jobjt = d.getJSONObject(i);
                                    String id = jobjt.getString("Job_Category_Id");
                                    String category = jobjt.getString("Job_Category");
                                    RecordGetter record2 = new RecordGetter(id ,category);
                                    catrecordlist.add(record2);
                                    catlist.add(category);
                                    cathashlist.put(id , category);
                                }


                                ArrayAdapter<String> adaptercategory = new ArrayAdapter<String>(
                                        context,
                                        android.R.layout.simple_spinner_item, catlist);
                                adaptercategory
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job_category.setAdapter(adaptercategory);

                                rl_job_category.setVisibility(View.VISIBLE);
                                Log.e("job_id" , job_category_id);
                                // The saved job_category_id is matched by name through indexOf. If
                                // two categories share a name, the first one is selected. An id
                                // missing from the map leaves the spinner at its current position.
                                if (cathashlist.containsKey(job_category_id)) {
                                    sp_job_category.setSelection(catlist.indexOf(cathashlist.get(job_category_id)));
                                }
                            } else {

                                // With no categories, catlist still backs the spinner, and the row
                                // is hidden. The save then sends "0" as the job category.
                                ArrayAdapter<String> adaptercategory = new ArrayAdapter<String>(
                                        context,
                                        android.R.layout.simple_spinner_item, catlist);
                                adaptercategory
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job_category.setAdapter(adaptercategory);

                                rl_job_category.setVisibility(View.GONE);

                            }
                            // A company change skips the branch reload. Otherwise the branch list
                            // is loaded only after the categories have arrived.
                            if(!oncompanychage){
                                loadbranchlistdata();
                            }
                            // Only dashboard type 12 may change the job category. Other types see
                            // it read only.
                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                                sp_job_category.setEnabled(true);

                            }
                            else{
                                sp_job_category.setEnabled(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the provider form for the visit, fills it with the current screen values and posts it as a partial complete exam.
    private void loadcompleteexamPartial(final String checkboxvalues , final String source) {
        Log.e("source",source);

        // Dashboard type 12 saves only when the exam is being completed or the purpose of visit
        // has changed. Every other dashboard type saves on each call. When isgetCalling is true,
        // nothing is sent.
        if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12 || source.equals("complete") || isPurposeOfVisit_Changed)){
            if(!isgetCalling) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("sKey", LOGIN_SESSION_KEY);
                    // The current provider form is fetched first and edited in place. It is then
                    // posted back as oFormProvider, so any key not put below keeps the server's
                    // value.
                    params.put("sType", "Form_Provider");
                    params.put("sUpdateType", "edit");
                    params.put("iObjectId", strvisitid);

                    JSONObject json = new JSONObject(params);
                    Log.d("source:", source);
                    Log.d("partial parameters: ", json.toString());
                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.RETURNOBJECT_WS_URL, json, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                            try {
                                JSONObject creditCardDataParams = new JSONObject();
                                JSONObject obj = resultObj.getJSONObject("d");
                                System.out.println(obj);
                                Log.e("creditCardDataParams", obj.toString());
                                obj.put("First_Name", tvPatientname.getText().toString());
                                obj.put("Last_Name", tvPatientname.getText().toString());
                                // A companyId of "0" means no company was chosen on screen, so the
                                // previously saved company is kept.
                                obj.put("Company_Id", companyId.equals("0") ? prev_company_id : companyId);
                                // A branch whose card item reads "select" (any case) is the
                                // placeholder, so the previously saved branch id is sent instead.
                                // An empty branchrecordlist makes get throw, and the catch below
                                // then drops the whole save.
                                obj.put("Branch_Id", branchrecordlist.get(spbranch.getSelectedItemPosition()).carditem.equalsIgnoreCase("select") ? prev_branch_id : branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);
                                // A hidden job category row sends "0". A visible row sends the id
                                // at the spinner position, which relies on catrecordlist matching
                                // catlist entry for entry.
                                if (rl_job_category.getVisibility() == View.VISIBLE) {
                                    obj.put("Job_Category_Id", catrecordlist.get(sp_job_category.getSelectedItemPosition()).strid);
                                }
                                else
                                    obj.put("Job_Category_Id", "0");

                                obj.put("bodypart_id", formatValue(bodypartid));

                                obj.put("diagnosis_id", formatValue(diagnosisid));

                                // The second injury fields are written only for multiple injuries.
                                // When unchecked, these keys keep what the server returned.
                                if (remoteyes_mi.isChecked()) {
                                    obj.put("InjuryType2", formatValue(injurytypeid2));
                                    obj.put("BodyPart2", formatValue(bodypartid2));
                                    obj.put("Diagnosis2", formatValue(diagnosisid2));

                                }
                                obj.put("injurytype_id", formatValue(injurytypeid));
                                // Text from hidden comment rows is sent as empty strings, not as
                                // what the fields still hold.
                                obj.put("provider_comments", (rlProviderComments.getVisibility()==View.VISIBLE) ? etProviderComments.getText().toString() : "");
                                obj.put("PT_Comments", (rlPTComments.getVisibility()==View.VISIBLE) ? etPTComments.getText().toString() : "");
                                obj.put("referral_script", etReferralScript.getText().toString());
                                // When isReferralScript is set, the edited script replaces the
                                // text typed in the field.
                                if (isReferralScript) {
                                    obj.put("referral_script", updatedReferralScript);
                                } else {
                                    obj.put("referral_script", etReferralScript.getText().toString());
                                }
                                obj.put("rx", checkboxvalues);
                                if (allergy_comments.equalsIgnoreCase(etAllergies.getText().toString().trim()) && !status.equalsIgnoreCase("Followup")) {
                                    obj.put("Allergies", etAllergies.getText().toString().trim());
                                } else {
                                    obj.put("Allergies", etAllergies.getText().toString().trim());
                                }
                                obj.put("visit_id", formatValue(strvisitid));
                                obj.put("workstatus_id", formatValue(workstatusid));
                                obj.put("Patient_Checkout_Status_Id", formatValue(checkstatusid));
                                obj.put("Number_Of_Sessions", "0");
                                obj.put("Covid19_YN", iscovid);
                                obj.put("ResultRequired_YN", isResultsRequired);
                                obj.put("Test_Ids", "");
                                // Test_Other is sent only while its row is visible. Otherwise the
                                // fetched value stays.
                                if (rlOtherTest.getVisibility() == View.VISIBLE) {
                                    obj.put("Test_Other", etOtherTest.getText().toString());
                                }
                                // An empty id list sends "0". Otherwise the id at the spinner's
                                // selected position is sent, so each id list must be filled in the
                                // same order as its spinner's items.
                                if (patient_referral_list_id.size() == 0) {
                                    obj.put("referral_id", "0");
                                } else {
                                    obj.put("referral_id", formatValue(patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())));
                                }

                                if (referral_type_list_id.size() == 0) {
                                    obj.put("referral_type_id", "0");
                                } else {
                                    obj.put("referral_type_id", formatValue(referral_type_list_id.get(sp_referral_type.getSelectedItemPosition())));
                                }

                                if (referral_sub_type_list_id.size() == 0) {
                                    obj.put("referral_subtype_id", "0");
                                } else {
                                    obj.put("referral_subtype_id", formatValue(referral_sub_type_list_id.get(sp_referral_sub_type.getSelectedItemPosition())));
                                }
                                String rx_other = etPrescriptionform.getText().toString();

                                obj.put("rx_other", rx_other);
                                obj.put("rx_other", rx_other);
                                // When no prescription is required, the prescription text is
                                // cleared rather than left as fetched.
                                if (isPrescriptionRequired) {
                                    obj.put("PrescriptionRequired_YN", true);

                                    obj.put("prescription", etPrescription.getText().toString().trim());
                                } else {
                                    obj.put("PrescriptionRequired_YN", false);
                                    obj.put("prescription", "");
                                }
                                // Without a follow up, the follow up keys are not written and keep
                                // the server's values.
                                if (followup) {
                                    obj.put("followup_required", true);
                                    obj.put("followup_date", tvfollowupdate.getText().toString());
                                }
                                obj.put("PurposeOfVisit_Id", PurposeOfVisit_Id);
                                obj.put("Addendum", etAddendum.getText().toString());
                                // With the map hidden, Location_ID is "0". When the work zip row
                                // is shown, the location spinner is read as pharmacies and its id,
                                // name and the zip are sent. Otherwise the same spinner position
                                // is sent as Location_ID.
                                if (mapLayout.getVisibility() == View.VISIBLE) {
                                    if (ll_work_zip.getVisibility() == View.VISIBLE) {
                                        obj.put("Pharmacy_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));
                                        obj.put("Work_Zip_Code", et_work_zip.getText().toString().trim());
                                        obj.put("Pharmacy_Name", loc_names.get(locSpinner.getSelectedItemPosition()));
                                    } else {
                                        obj.put("Location_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));

                                    }

                                } else {
                                    // Location_ID is always present in the posted form, using "0"
                                    // when no location applies.
                                    obj.put("Location_ID", "0");
                                }

                                // This flag always mirrors the multiple injury choice, even when
                                // the second injury fields were not written.
                                if (remoteyes_mi.isChecked()) {
                                    obj.put("multipleinjuries_yn", true);

                                } else {
                                    obj.put("multipleinjuries_yn", false);

                                }
                                creditCardDataParams.put("sKey", LOGIN_SESSION_KEY);
                                creditCardDataParams.put("sUpdateType", "edit");

                                creditCardDataParams.put("oFormProvider", obj);
                                Log.d("partial parameters", creditCardDataParams.toString());

                                // Only a completion on dashboard type 12 uses the progress post.
                                // Its success either shows the lock popup or calls
                                // getProtocol(true, false). All other saves post with the first
                                // argument false and call getProtocol(false, true) only when the
                                // purpose of visit changed.
                                if (source.equals("complete") && SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                                    DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_URL, creditCardDataParams, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                                            try {
                                                System.out.println("Response from Partail COMPLETE_EXAM_URL API ::::" + resultObj);

                                                Log.d("complete exam output: ", resultObj.toString());

                                                Map<String, String> params2 = new HashMap<>();

                                                params2.put("sKey", LOGIN_SESSION_KEY);
                                                params2.put("iVisitId", strvisitid);

                                                JSONObject json = new JSONObject(params2);
                                                if (rbLockYes.isChecked()) {
                                                    showSuccessPopupForLockPatient(visit.name);
                                                } else {
                                                    getProtocol(true, false);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }

                                    });
                                } else {
                                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_URL, creditCardDataParams, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                                            try {


                                                System.out.println("Response from Partail COMPLETE_EXAM_URL API ::::" + resultObj);

                                                Log.d("complete exam output: ", resultObj.toString());

                                                Map<String, String> params2 = new HashMap<>();

                                                params2.put("sKey", LOGIN_SESSION_KEY);
                                                params2.put("iVisitId", strvisitid);

                                                JSONObject json = new JSONObject(params2);

                                                if (isPurposeOfVisit_Changed) {
                                                    Log.d("LoadPartial", "loadCompleteExamisBeingCalled");
                                                    getProtocol(false, true);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
