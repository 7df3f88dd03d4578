package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Doctor-side video call screen. It listens for session, publisher, subscriber, archive,
 * connection, signal and reconnection events of the OpenTok session, and for touch events.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    // Spinners: Branch/Injury/Body Part/Diagnosis/etc
    Spinner sp_patient_referral,spbranch,spinjurytype,spbodypart,spdiagnosis,spworkstatus,spcheckstatus,spinjurytype2,spbodypart2,spdiagnosis2,sp_job_category,sp_referral_type,sp_referral_sub_type;

    // Layouts and their visibility
    boolean multipleinjuries_yn=false;
    RelativeLayout rlCompanyProtocol, rlPurpose, rlProviderComments, rlPTComments;
    RelativeLayout rlInjuryInfo2, rlInjuryInfo_sub2;
    RelativeLayout rl_job_category, rlSelectedServices, rlServices,  ll_referral_type, ll_referral_sub_type, ll_sessions;
    LinearLayout container_layout_history,md_sub2, ll_wa_initial, ll_covid_layout, ll_work_zip, llfollowupdates, llTestsHolder;
    RelativeLayout rl_container_history;

    // Other Layouts for Prescription Form
    RelativeLayout rlOtherTest;
    LinearLayout llPrescriptionform;
    TextView txtAddCompanyProtocol;

    // ImageView
    ImageView iv_injury_info2,img_wa_initial, img_covid_history, minus2, img_protocol;

    // Others
    TextView tv_heading_II,tvsessionscompleted,tvsessionspending,services_total_price,tvfollowupdate;
    TextView tvCompany,questionnare;
    EditText tvPatientname;

    // Buttons
    Button bnCompleteExam;

    // RadioButtons
    RadioButton rbdocremoteyes,rbdocremoteno,remoteno,rbtestyes,rbtestno,rbcovidyes,rbcovidno;

    // Strings
    String add;
    Context context;

    // Checkboxes
    CheckBox cbOther,cbMotrin,cbAleve,cbBenadryl,cbTylenol,cbAntibiotic,cbicepack,cbBandage,cbhotpack,cbbiofreeze;

    // EditText
    EditText etProviderComments, etAllergies, etReferralScript, ethistoryPrescriptionform, etPrescriptionform;

    RecyclerView rv_selected_services;

    // Selected Items
    public String LOGIN_SESSION_KEY="";
    /**
     * Labels of the known tests, index-aligned with test_list_id.
     */
    ArrayList<String> test_list=new ArrayList<>();
    /**
     * Ids of the known tests, index-aligned with test_list.
     */
    ArrayList<String> test_list_id=new ArrayList<>();
    /**
     * Set from the activity's session text when the history dialog opens; 0 when that text is
     * empty or not an integer.
     */
    int completed_sessions=0;

    /**
     * "2" sends the history view to the drug-visit dialog.
     */
    String pre_visit_type="";
    int i=0;
    /**
     * Path appended to the PDF base URL when the questionnaire link is clicked.
     */
    String his_questions_url="";
    /**
     * Set from the last visit history response.
     */
    boolean isPharmacy = false;
    /**
     * Decides whether the COVID section is visible in the history dialog.
     */
    private boolean showcovid = false;

    /**
     * Shows a read-only dialog of a past visit. Visits with pre_visit_type "2" go to the
     * drug-visit history instead.
     */
    private void showvisithistory(String requestID) {
        if (pre_visit_type.equals("2")) {
            showDrugvisithistory(requestID);

        } else {
            // Any exception while building the dialog is only printed. If it happens before
            // show(), no dialog appears.
            try {

                // Create Dialog
                final Dialog dialog1 = new Dialog(this, R.style.AppTheme);
                dialog1.setContentView(R.layout.visit_history);
                // Back does not close the dialog; only the cancel label dismisses it.
                dialog1.setCancelable(false);

                // Set Layout Visibility
                RelativeLayout ll_followup_set_layout = (RelativeLayout) dialog1.findViewById(R.id.llfollowuplayout);
                LinearLayout ll_pre_form_layout = (LinearLayout) dialog1.findViewById(R.id.llPrescriptionform);
                container_layout_history = (LinearLayout) dialog1.findViewById(R.id.llUploadedfiles);
                rl_container_history = (RelativeLayout) dialog1.findViewById(R.id.rlUploadedImages);
                TextView tv_cancel = (TextView) dialog1.findViewById(R.id.tvCancelvisithistory);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });

                // Set Labels
                TextView tvvisithistory = (TextView) dialog1.findViewById(R.id.tvvisithistorydate);
                TextView tvPhysicianname = (TextView) dialog1.findViewById(R.id.tvPhysician_name);
                // These locals shadow fields of the same names. Writes below affect only the
                // dialog's views and leave the activity's views unchanged.
                TextView tvPatientname = (TextView) dialog1.findViewById(R.id.tvPatientname);
                TextView tvCompany = (TextView) dialog1.findViewById(R.id.tvCompany);
                TextView tvLang = (TextView) dialog1.findViewById(R.id.tvLang);

                // Set Spinners
                Spinner spbranch = dialog1.findViewById(R.id.spbranch);
                Spinner spinjurytype = dialog1.findViewById(R.id.spinjurytype);
                Spinner spbodypart = dialog1.findViewById(R.id.spbodypart);
                Spinner spdiagnosis = dialog1.findViewById(R.id.spdiagnosis);
                Spinner spworkstatus = dialog1.findViewById(R.id.spworkstatus);
                Spinner spcheckstatus = dialog1.findViewById(R.id.spcheckstatus);
                LinearLayout llfollowupupdates = dialog1.findViewById(R.id.llfollowupdates);
                LinearLayout llSessions = dialog1.findViewById(R.id.llsessionscompleted);
                TextView tvfollowupdate = dialog1.findViewById(R.id.tvfollowupdate);
                EditText etSessions = dialog1.findViewById(R.id.tvsessions);
                // History is read-only, so entry controls are disabled or hidden throughout.
                etSessions.setEnabled(false);

                TextView tvNofoSessions = dialog1.findViewById(R.id.tvnofosessions);
                TextView tvSessionscompleted = dialog1.findViewById(R.id.tvsessionscompleted);
                TextView tvSessionsPending = dialog1.findViewById(R.id.tvsessionspending);
                TextView tvClinic_new = dialog1.findViewById(R.id.tv_choose_clinic_new);
                Spinner sp_referral_new = dialog1.findViewById(R.id.sp_patient_referral);
                Spinner sp_referral_type_new = dialog1.findViewById(R.id.sp_referral_type);
                Spinner sp_referral_sub_type_new = dialog1.findViewById(R.id.sp_referral_sub_type);
                RelativeLayout ll_referral_type_new = dialog1.findViewById(R.id.ll_referral_type);
                RelativeLayout ll_referral_sub_type_new = dialog1.findViewById(R.id.ll_referral_sub_type);
                // Company Protocol
                LinearLayout linearLayout_company_protocol = dialog1.findViewById(R.id.ll_company_protocol);
                // Protocol entry is not offered in the history view.
                linearLayout_company_protocol.setVisibility(View.GONE);


                CheckBox cbOther = dialog1.findViewById(R.id.cbOther);
                CheckBox cbMotrin = dialog1.findViewById(R.id.cbMotrin);
                CheckBox cbAleve = dialog1.findViewById(R.id.cbAleve);
                CheckBox cbBenadryl = dialog1.findViewById(R.id.cbBenadryl);
                CheckBox cbTylenol = dialog1.findViewById(R.id.cbTylenol);
                CheckBox cbAntibiotic = dialog1.findViewById(R.id.cbAntibiotic);
                CheckBox cbicepack = dialog1.findViewById(R.id.cbicepack);
                CheckBox cbBandage = dialog1.findViewById(R.id.cbBandage);
                CheckBox cbhotpack = dialog1.findViewById(R.id.cbhotpack);
                CheckBox cbbiofreeze = dialog1.findViewById(R.id.cbbiofreeze);

                RadioButton rbdocremoteyes = (RadioButton) dialog1.findViewById(R.id.rbdocremoteyes);
                RadioButton rbdocremoteno = (RadioButton) dialog1.findViewById(R.id.rbdocremoteno);
                RadioButton rbpreyes = (RadioButton) dialog1.findViewById(R.id.rbpresyes);
                RadioButton rbpreno = (RadioButton) dialog1.findViewById(R.id.rbpresno);

                RadioButton rbcovidyes = dialog1.findViewById(R.id.rbcovidyes);
                RadioButton rbcovidno = dialog1.findViewById(R.id.rbcovidno);


                // Google Map
                ImageView img_covid_history = dialog1.findViewById(R.id.img_covid_history);
                RelativeLayout google_dropdown_layout = dialog1.findViewById(R.id.google_dropdown_layout);
                Spinner locSpinner = (Spinner) dialog1.findViewById(R.id.locSpinner);
                rbcovidyes.setEnabled(false);
                rbcovidno.setEnabled(false);
                LinearLayout ll_ccovid_layout = dialog1.findViewById(R.id.ll_covid_layout);
                LinearLayout ll_work_zip_code_new = dialog1.findViewById(R.id.ll_work_zip_new);
                EditText et_work_zip_new = dialog1.findViewById(R.id.et_work_zip_new);
                // The COVID section follows the activity's showcovid flag, not the response.
                if (showcovid) {
                    ll_ccovid_layout.setVisibility(View.VISIBLE);
                } else {
                    ll_ccovid_layout.setVisibility(View.GONE);
                }
                // Job Category
                RelativeLayout rl_job_category_new = dialog1.findViewById(R.id.rl_job_category);
                rl_job_category_new.setVisibility(View.GONE);
                Spinner sp_job_category_new = dialog1.findViewById(R.id.sp_job_category);

                LinearLayout llprescribe = dialog1.findViewById(R.id.llpres);
                EditText etPrescription = (EditText) dialog1.findViewById(R.id.et_pres);
                EditText etReferralCommentsnew = (EditText) dialog1.findViewById(R.id.etReferralScript);
                EditText etProviderCommntnew = (EditText) dialog1.findViewById(R.id.etProviderComments);
                EditText etPtCommenttsnew = (EditText) dialog1.findViewById(R.id.etPtComments);

                EditText etAllergiesnew = (EditText) dialog1.findViewById(R.id.et_allergie);

                // New Company Protocol
                RelativeLayout rlCompanyProtocolnew = dialog1.findViewById(R.id.rlCompanyProtocol);
                rlCompanyProtocolnew.setVisibility(View.GONE);

                EditText edtCompanyProtocol = (EditText) dialog1.findViewById(R.id.etCompanyProtocol);
                TextView txtAddCompanyProtocol = (TextView) dialog1.findViewById(R.id.txtAddCompanyProtocol);
                ImageView img_protocol = (ImageView) dialog1.findViewById(R.id.img_protocol);
                txtAddCompanyProtocol.setVisibility(View.GONE);
                img_protocol.setVisibility(View.GONE);

                Button bncomplete = (Button) dialog1.findViewById(R.id.bnCompleteExam);
                // The complete-exam action is not available on a past visit.
                bncomplete.setVisibility(View.GONE);
                EditText ethisPrescriptionform = (EditText) dialog1.findViewById(R.id.etPrescriptionform);
                RelativeLayout rlServices = dialog1.findViewById(R.id.rlServices);
                // Service selection is hidden; only the already-selected services list is shown.
                rlServices.setVisibility(View.GONE);
                RelativeLayout rlServicesSelected = dialog1.findViewById(R.id.rlSelectedServices);
                TextView totalPrice = dialog1.findViewById(R.id.services_total_price);
                ArrayList<ServiceCategory> sc = new ArrayList<>();
                SelectedServicesAdapter ssAdapter = new SelectedServicesAdapter(sc, this, true);
                RecyclerView rv_selected_services = dialog1.findViewById(R.id.rv_selected_services);
                rv_selected_services.setLayoutManager(new LinearLayoutManager(this));
                rv_selected_services.setAdapter(ssAdapter);
                // sc and ssAdapter are handed over to be filled with the visit's selected services
                // and total price.
                getCategoryServicesListHistory(sc, ssAdapter, totalPrice, rlServicesSelected);

                RelativeLayout rltestrqd = (RelativeLayout) dialog1.findViewById(R.id.llTestResultsRequired);
                LinearLayout llTestHolder = (LinearLayout) dialog1.findViewById(R.id.llTestsHolder);
                EditText etOtherTest = (EditText) dialog1.findViewById(R.id.etOtherTests);
                RelativeLayout rlOtherTest = (RelativeLayout) dialog1.findViewById(R.id.rlOtherTest);
                RadioButton rbtestyes = (RadioButton) dialog1.findViewById(R.id.rbtestyes);
                RadioButton rbtestno = (RadioButton) dialog1.findViewById(R.id.rbtestno);

                RelativeLayout rl_PTComments = (RelativeLayout) dialog1.findViewById(R.id.rlPTComments);
                RelativeLayout rlProviderComments = (RelativeLayout) dialog1.findViewById(R.id.rlProviderComments);

                LinearLayout ll_work_zip = (LinearLayout) dialog1.findViewById(R.id.ll_work_zip);
                RadioButton remoteyes = (RadioButton) dialog1.findViewById(R.id.remoteyes);
                RadioButton remoteno = (RadioButton) dialog1.findViewById(R.id.remoteno);
                TextView tv_heading = (TextView) dialog1.findViewById(R.id.tv_heading_II);
                TextView tvMulitipleInstructions = (TextView) dialog1.findViewById(R.id.multiple_instruction);
                tvMulitipleInstructions.setVisibility(View.GONE);
                ImageView iv_injury_info2 = (ImageView) dialog1.findViewById(R.id.iv_injury_info2);
                ImageView minus2 = (ImageView) dialog1.findViewById(R.id.minus2);
                RelativeLayout rlInjuryInfo2 = (RelativeLayout) dialog1.findViewById(R.id.rlInjuryInfo2);
                RelativeLayout rlInjuryInfo_sub2 = (RelativeLayout) dialog1.findViewById(R.id.rlInjuryInfo_sub2);
                LinearLayout md_sub2 = (LinearLayout) dialog1.findViewById(R.id.md_sub2);
                Spinner spinjurytype2 = dialog1.findViewById(R.id.spinjurytype2);
                Spinner spbodypart2 = dialog1.findViewById(R.id.spbodypart2);
                Spinner spdiagnosis2 = dialog1.findViewById(R.id.spdiagnosis2);
                // Remote Patient
                if (ll_work_zip.getVisibility() == View.VISIBLE) {
                    ll_referral_type.setVisibility(View.GONE);
                }

                // Reads the session count from the activity's own form, not from this visit. Empty
                // or non-integer text (for example "2.5" or "abc") falls back to 0, while "3"
                // gives 3. Because completed_sessions is a field, opening the history also changes
                // this activity state.
                try {
                    if (tvsessionscompleted.getText().toString().equals("")) {
                        completed_sessions = 0;
                    } else {
                        completed_sessions = Integer.valueOf(tvsessionscompleted.getText().toString());
                    }
                } catch (Exception e) {
                    completed_sessions = 0;
                }

                // This only sets the comment panels until the response arrives. The handler
                // chooses them again from PT_Comments, and that later choice wins.
                if (completed_sessions == 0) {
                    rl_PTComments.setVisibility(View.GONE);
                    rlProviderComments.setVisibility(View.VISIBLE);
                } else {
                    rl_PTComments.setVisibility(View.VISIBLE);
                    rlProviderComments.setVisibility(View.GONE);
                }

                TextView txtWAInitial = dialog1.findViewById(R.id.txtWAInitial);
                // Relabels the WA form row for the history context.
                txtWAInitial.setText("Previous Form:");
                LinearLayout ll_waInitial = dialog1.findViewById(R.id.ll_wa_initial);
                ll_waInitial.setVisibility(View.GONE);
                ImageView img_waInitial = dialog1.findViewById(R.id.img_wa_initial);
                img_waInitial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getWAParenForm(false);
                    }
                });
                // Mirrors the activity's own WA form row: the dialog shows its row only if the
                // activity's row is currently visible.
                if (ll_wa_initial.getVisibility() == View.VISIBLE) {
                    ll_waInitial.setVisibility(View.VISIBLE);
                }
                // New -- Purpose Of Visit
                RelativeLayout rlPurposeOfVisitnew = dialog1.findViewById(R.id.rlPurpose);
                Spinner sp_purpose_of_visit_new = dialog1.findViewById(R.id.sppurpose);

                // The request carries only the session key and the visit id; everything shown
                // below comes from the "d" object of the response.
                Map<String, String> param = new HashMap<>();
                param.put("sKey", LOGIN_SESSION_KEY);
                param.put("iVisitId", requestID);
                JSONObject jsonObject1 = new JSONObject(param);
                DataModel dataModel = DataModel.sharedInstance();
                Boolean showProgress = true;
                Context mContext = NewDoctorVideoCalling.this.context;
                String url = CONSTANTS.GET_VISIT_HISTORY_URL;
                dataModel.volleyJsonObjectPost1(showProgress, mContext, url, jsonObject1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {
                            System.out.println("his_ress" + response);
                            Log.e("history", response.toString());
                            // Every getString/getBoolean below throws JSONException if its key is
                            // absent. The first missing key ends the fill at that point: views set
                            // before it keep their values, and views after it keep their layout
                            // defaults.
                            JSONObject d = response.getJSONObject("d");
                            // multipleinjuries_yn is an activity field, so this value outlives the
                            // dialog.
                            multipleinjuries_yn = d.getBoolean("multipleinjuries_yn");
                            String doc_name = d.getString("doc_name");
                            String fname = d.getString("first_name");
                            String lname = d.getString("last_name");
                            // Built as "first last". An empty first name leaves a leading space.
                            String patientname = fname + " " + lname;
                            String company_name = d.getString("company_name");
                            String language_name = d.getString("Language_Name");
                            String InjuryType1 = d.getString("injuryType");
                            String branch_name = d.getString("companybranch_Name");
                            String BodyPartType1 = d.getString("bodypartType");
                            String Diagnosis1 = d.getString("diagnosis");
                            String InjuryType2 = d.getString("InjuryTypeName1");
                            String BodyPartType2 = d.getString("BodyPartName1");
                            String Diagnosis2 = d.getString("DiagnosisName1");
                            String workstatus = d.getString("workstatus");
                            String checkoutstatus = d.getString("Patient_Checkout_Status");
                            String checkoutstatusid = d.getString("Patient_Checkout_Status_Id");
                            String followupDate = d.getString("followup_Date");
                            String no_of_sessions = d.getString("Number_Of_Sessions");
                            String sessions_completed = d.getString("Visit_Session");
                            String sessions_pending = d.getString("Pending_Session");
                            String job_category = d.getString("Job_Category");

                            // Lab - result
                            boolean result_required_yn = d.getBoolean("ResultRequired_YN");
                            String test_ids = d.getString("Test_Ids");
                            String test_other = d.getString("Test_Other");

                            // The job category row appears only when a category was stored.
                            if(!job_category.equals("")){
                                rl_job_category_new.setVisibility(View.VISIBLE);
                                // Each value is shown as the only item of a disabled spinner, so
                                // the stored choice is visible but cannot be changed.
                                ArrayList<String> ljc = new ArrayList<>();
                                ljc.add(job_category);
                                ArrayAdapter aajc = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, ljc);
                                aajc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job_category_new.setAdapter(aajc);
                                sp_job_category_new.setEnabled(false);
                            }else {
                                rl_job_category_new.setVisibility(View.GONE);
                            }

                            // A status id of "0" or an empty status name is displayed as "Select".
                            if (checkoutstatusid.equals("0") || checkoutstatus.equals("")) {
                                checkoutstatus = "Select";
                            }

                            // Covid19_YN is optional, and the has() guard keeps an absent key from
                            // aborting the fill. Only true changes the radios; false or absent
                            // leaves both unchecked.
                            if (d.has("Covid19_YN")) {
                                if (d.getBoolean("Covid19_YN")) {
                                    rbcovidyes.setChecked(true);
                                }
                            }

                            // Referral Region
                            String referral_str = d.getString("referral_name");
                            Log.e("referral_str", referral_str);
                            String referral_type = d.getString("referral_type_name");
                            String referral_sub_type = d.getString("referral_subtype_name");
                            // "NONE" or an empty referral shows a placeholder. A PHARMACY referral
                            // counts only when the provider_room config's isPharmacyVisible is
                            // true; otherwise it is shown as no referral.
                            if (referral_str.equalsIgnoreCase("NONE") || referral_str.equalsIgnoreCase("")) {
                                referral_str = "--select-- ";
                            } else if (referral_str.equalsIgnoreCase("PHARMACY")) {
                                // getJSONObject/getBoolean throw if provider_room or the flag is
                                // missing. In that case the remaining fields are not filled.
                                boolean isPharmacyEnable = AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible");
                                if (!isPharmacyEnable) {
                                    referral_str = "--select-- ";
                                    isPharmacy = false;
                                    ll_work_zip_code_new.setVisibility(View.GONE);
                                    google_dropdown_layout.setVisibility(View.GONE);
                                } else {
                                    isPharmacy = true;
                                    ll_work_zip_code_new.setVisibility(View.VISIBLE);
                                    et_work_zip_new.setText(d.getString("Work_Zip_Code"));
                                    // Writes the activity's location_id and moves the activity's
                                    // locSpinner, not the dialog's locSpinner.
                                    location_id = d.getString("Pharmacy_ID");
                                    NewDoctorVideoCalling.this.locSpinner.setSelection(loc_ids.indexOf(location_id));
                                }
                            } else {
                                isPharmacy = false;
                                ll_work_zip_code_new.setVisibility(View.GONE);
                                et_work_zip_new.setEnabled(false);
                            }
                            // isPharmacy is a field, so the last viewed history also leaves it set
                            // for the activity.
                            if (isPharmacy) {
                                tvClinic_new.setText("Choose a Pharmacy");
                                ll_referral_type.setVisibility(View.GONE);
                                google_dropdown_layout.setVisibility(View.VISIBLE);
                            } else {
                                tvClinic_new.setText("Choose a Clinic");
                                ll_work_zip.setVisibility(View.GONE);
                                google_dropdown_layout.setVisibility(View.GONE);
                            }
                            // Empty type or subtype becomes "--select--". The exact comparisons
                            // further down then hide the matching rows, so both strings must stay
                            // identical.
                            if (referral_type.equalsIgnoreCase("")) {
                                referral_type = "--select--";
                            }
                            if (referral_sub_type.equalsIgnoreCase("")) {
                                referral_sub_type = "--select--";
                            }
                            // Referral Region
                            boolean RemotePatient_YN = d.getBoolean("RemotePatient_YN");
                            // The prescription radios mirror PrescriptionRequired_YN and are
                            // locked just after.
                            if (d.getBoolean("PrescriptionRequired_YN")) {
                                llprescribe.setVisibility(View.VISIBLE);
                                rbpreyes.setChecked(true);
                                rbpreno.setChecked(false);
                            } else {
                                llprescribe.setVisibility(View.GONE);
                                rbpreno.setChecked(true);
                                rbpreyes.setChecked(false);
                            }
                            rbpreno.setEnabled(false);
                            rbpreyes.setEnabled(false);
                            String pre_url = d.getString("prescription");
                            etPrescription.setText(pre_url);
                            // A null key listener blocks typing but keeps the field focusable and
                            // scrollable. Disabling the field would also stop scrolling.
                            etPrescription.setKeyListener(null);

                            // While the field has focus, the parent is asked not to intercept, so
                            // drags scroll the field's own text instead of the dialog. Returning
                            // false keeps the default touch handling.
                            etPrescription.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etPrescription.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });
                            String medicine_prescription = d.getString("rx");
                            String medicine_prescription_spec = d.getString("rx_other");
                            String provider_comments_for_referral = d.getString("referral_script");
                            String provider_comments = d.getString("provider_comments");
                            String PT_Comments = d.getString("PT_Comments");
                            String Allergies = d.getString("Allergies");
                            String referral_id = d.getString("referral_id");
                            Log.e("Allergies", Allergies);

                            String Protocol = d.getString("Protocol");
                            String visit_date = d.getString("visit_Date");

                            // Referral Region
                            String Location_Name = "";
                            // With referral_id "5", the pharmacy name is used only when the config
                            // flag is on. Otherwise Location_Name stays empty and the location row
                            // is hidden below.
                            if (referral_id.equals("5")) {
                                // Pharmacy
                                boolean isPharmacyEnable = AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible");
                                if (isPharmacyEnable) {
                                    // Pharmacy_Name is required in the response only when this
                                    // branch runs.
                                    Location_Name = d.getString("Pharmacy_Name");
                                }
                            } else {
                                Location_Name = d.getString("Location_Name");
                            }

                            ArrayList<String> loc = new ArrayList<>();

                            // This runs after the pharmacy/clinic branch, so it has the last word
                            // on google_dropdown_layout: the location row is visible exactly when
                            // a location name was found.
                            if (!Location_Name.equals("")) {
                                google_dropdown_layout.setVisibility(View.VISIBLE);
                                loc.add(Location_Name);
                                ArrayAdapter aal = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, loc);
                                aal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                locSpinner.setAdapter(aal);
                                locSpinner.setEnabled(false);
                                // A full alpha keeps the disabled spinner readable at full
                                // opacity.
                                locSpinner.setAlpha(1);
                            } else {
                                google_dropdown_layout.setVisibility(View.GONE);
                                loc.clear();
                            }
                            tvvisithistory.setText(visit_date);
                            tvPhysicianname.setText(doc_name);
                            tvPatientname.setText(patientname);
                            tvCompany.setText(company_name);
                            tvLang.setText(language_name);

                            // The dialog's patient name view is disabled so it cannot be edited.
                            tvPatientname.setEnabled(false);

                            // An empty branch is displayed as "None" rather than a blank item.
                            if (branch_name.equals("")) {
                                branch_name = "None";
                            }
                            ArrayList<String> likes1 = new ArrayList<>();
                            likes1.add(branch_name);
                            ArrayAdapter aa1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, likes1);
                            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(aa1);
                            spbranch.setEnabled(false);
                            spbranch.setAlpha(1);

                            ArrayList<String> injury = new ArrayList<>();
                            injury.add(InjuryType1);
                            ArrayAdapter ainjury = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, injury);
                            ainjury.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinjurytype.setAdapter(ainjury);
                            spinjurytype.setEnabled(false);
                            spinjurytype.setAlpha(1);

                            ArrayList<String> bodypart = new ArrayList<>();
                            bodypart.add(BodyPartType1);
                            ArrayAdapter abodypart = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bodypart);
                            abodypart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbodypart.setAdapter(abodypart);
                            spbodypart.setEnabled(false);

                            ArrayList<String> diagnosis = new ArrayList<>();
                            diagnosis.add(Diagnosis1);
                            ArrayAdapter adiagnosis = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, diagnosis);
                            adiagnosis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spdiagnosis.setAdapter(adiagnosis);
                            spdiagnosis.setEnabled(false);

                            // The default is no second injury; the block below switches to two
                            // injuries only when every condition holds.
                            remoteno.setChecked(true);
                            tv_heading.setText("Injury Info:");
                            // The second injury is shown only when the provider_room config allows
                            // multiple injuries, InjuryType2 is neither "" nor "0", and the
                            // response's multipleinjuries_yn is true. The gate reads the
                            // "InjuryType2" key, while the displayed names come from the "*Name1"
                            // keys read above.
                            boolean isMultipleInjury = AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury");
                            if(isMultipleInjury){
                                if (!d.getString("InjuryType2").equals("") && !d.getString("InjuryType2").equals("0") && multipleinjuries_yn) {
                                    tv_heading.setText("Injury Info 1:");
                                    remoteyes.setChecked(true);
                                    remoteyes.setEnabled(false);
                                    remoteno.setEnabled(false);
                                    rlInjuryInfo2.setVisibility(View.VISIBLE);
                                    rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                                    md_sub2.setVisibility(View.VISIBLE);
                                    iv_injury_info2.setVisibility(View.GONE);
                                    minus2.setVisibility(View.GONE);

                                    ArrayList<String> injury1 = new ArrayList<>();
                                    injury1.add(InjuryType2);
                                    ArrayAdapter ainjury1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, injury1);
                                    ainjury1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinjurytype2.setAdapter(ainjury1);
                                    spinjurytype2.setEnabled(false);
                                    spinjurytype2.setAlpha(1);

                                    ArrayList<String> bodypart1 = new ArrayList<>();
                                    bodypart1.add(BodyPartType2);
                                    ArrayAdapter abodypart1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bodypart1);
                                    abodypart1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spbodypart2.setAdapter(abodypart1);
                                    spbodypart2.setEnabled(false);

                                    ArrayList<String> diagnosis1 = new ArrayList<>();
                                    diagnosis1.add(Diagnosis2);
                                    ArrayAdapter adiagnosis1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, diagnosis1);
                                    adiagnosis1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spdiagnosis2.setAdapter(adiagnosis1);
                                    spdiagnosis2.setEnabled(false);
                                } else {
                                    tv_heading.setText("Injury Info:");
                                }
                                // With no second injury id, the radios are locked on no, even
                                // after the branch above.
                                if (d.getString("InjuryType2").equals("")) {
                                    remoteno.setChecked(true);
                                    tv_heading.setText("Injury Info:");
                                    remoteyes.setEnabled(false);
                                    remoteno.setEnabled(false);
                                }
                            }
                            ArrayList<String> work_status = new ArrayList<>();
                            // Now add the variable in the arrayList :
                            work_status.add(workstatus);
                            ArrayAdapter awork = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, work_status);
                            awork.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spworkstatus.setAdapter(awork);
                            spworkstatus.setEnabled(false);

                            ArrayList<String> check_status = new ArrayList<>();
                            // Now add the variable in the arrayList :
                            check_status.add(checkoutstatus);
                            ArrayAdapter acheck = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, check_status);
                            acheck.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spcheckstatus.setAdapter(acheck);
                            spcheckstatus.setEnabled(false);

                            ArrayList<String> purpose = new ArrayList<>();
                            // Purpose Of Visit
                            String purposeOfVisit = "Select";
                            // PurposeOfVisit is optional. When it is absent, the spinner shows
                            // "Select" and the row's visibility is left as the layout sets it.
                            // When it is present, PurposeOfVisit_Id is also required and "0" hides
                            // the row.
                            if (d.has("PurposeOfVisit")) {
                                if (!d.getString("PurposeOfVisit_Id").equals("0")) {
                                    purposeOfVisit = d.getString("PurposeOfVisit");
                                    rlPurposeOfVisitnew.setVisibility(View.VISIBLE);
                                } else {
                                    rlPurposeOfVisitnew.setVisibility(View.GONE);
                                    purposeOfVisit = "Select";
                                }
                            }
                            purpose.add(purposeOfVisit);
                            ArrayAdapter<String> ap_purpose_of_visit = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, purpose);
                            ap_purpose_of_visit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_purpose_of_visit_new.setAdapter(ap_purpose_of_visit);
                            sp_purpose_of_visit_new.setEnabled(false);

                            // Only status id "2" reveals the follow-up date row.
                            if (checkoutstatusid.equals("2")) {
                                llfollowupupdates.setVisibility(View.VISIBLE);
                                tvfollowupdate.setText(followupDate);
                            }
                            if (no_of_sessions.equals("0") || no_of_sessions.equals("")) {
                                llSessions.setVisibility(View.GONE);
                            } else {
                                llSessions.setVisibility(View.GONE);
                                tvNofoSessions.setText(no_of_sessions);
                                tvSessionscompleted.setText(sessions_completed);
                                tvSessionsPending.setText(sessions_pending);
                            }

                            ArrayList<String> referral = new ArrayList<>();
                            referral.add(referral_str);
                            ArrayAdapter ap_referral = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral);
                            ap_referral.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_new.setAdapter(ap_referral);
                            sp_referral_new.setEnabled(false);

                            ArrayList<String> referral_typeL = new ArrayList<>();
                            referral_typeL.add(referral_type);
                            ArrayAdapter ap_referral_type = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_typeL);
                            ap_referral_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_type_new.setAdapter(ap_referral_type);
                            sp_referral_type_new.setEnabled(false);
                            // Hidden only on the exact placeholder set above.
                            if (referral_type.equalsIgnoreCase("--select--")) {
                                ll_referral_type_new.setVisibility(View.GONE);
                            }

                            ArrayList<String> referral_sub_typeL = new ArrayList<>();
                            referral_sub_typeL.add(referral_sub_type);
                            ArrayAdapter ap_referral_sub_type = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_sub_typeL);
                            ap_referral_sub_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_sub_type_new.setAdapter(ap_referral_sub_type);
                            sp_referral_sub_type_new.setEnabled(false);
                            // Hidden only on the exact placeholder set above.
                            if (referral_sub_type.equalsIgnoreCase("--select--")) {
                                ll_referral_sub_type_new.setVisibility(View.GONE);
                            }

                            etReferralCommentsnew.setText(provider_comments_for_referral);
                            etReferralCommentsnew.setKeyListener(null);
                            etReferralCommentsnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etReferralCommentsnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            etProviderCommntnew.setText(provider_comments);
                            etPtCommenttsnew.setText(PT_Comments);
                            etAllergiesnew.setText(Allergies);
                            etAllergiesnew.setKeyListener(null);

                            etAllergiesnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etAllergiesnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            etProviderCommntnew.setKeyListener(null);

                            etProviderCommntnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etProviderCommntnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            etPtCommenttsnew.setKeyListener(null);

                            etPtCommenttsnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etPtCommenttsnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            // This runs after the session-count choice made before the request and
                            // overrides it. A non-empty PT_Comments shows the PT panel; otherwise
                            // the provider comments panel is shown.
                            if (PT_Comments.equals("")) {
                                rl_PTComments.setVisibility(View.GONE);
                                rlProviderComments.setVisibility(View.VISIBLE);
                            } else {
                                rl_PTComments.setVisibility(View.VISIBLE);
                                rlProviderComments.setVisibility(View.GONE);
                            }


                            etOtherTest.setKeyListener(null);
                            etOtherTest.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etOtherTest.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            edtCompanyProtocol.setText(Protocol);
                            edtCompanyProtocol.setKeyListener(null);
                            edtCompanyProtocol.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (edtCompanyProtocol.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });


                            // Non-empty rx_other shows the free-text prescription form and checks
                            // Other, even if rx does not list "Other".
                            if (medicine_prescription_spec.length() > 0) {
                                ll_pre_form_layout.setVisibility(View.VISIBLE);
                                ethisPrescriptionform.setVisibility(View.VISIBLE);
                                cbOther.setChecked(true);
                            }
                            ethisPrescriptionform.setText(medicine_prescription_spec);

                            ethisPrescriptionform.setKeyListener(null);
                            ethisPrescriptionform.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (ethisPrescriptionform.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            // The rx field is a comma-separated list matched exactly and
                            // case-sensitively, with no trimming. For example, "Motrin,IcePack"
                            // checks two boxes, but "Motrin, IcePack" checks only Motrin because "
                            // IcePack" matches no case. Unknown tokens are ignored, and an empty
                            // rx splits to [""], so nothing is checked.
                            String[] list = medicine_prescription.split(",");
                            for (int i = 0; i < list.length; i++) {
                                System.out.println(list[i]);
                                switch (list[i]) {
                                    case "Motrin":
                                        cbMotrin.setChecked(true);
                                        break;
                                    case "HotPack":
                                        cbhotpack.setChecked(true);
                                        break;
                                    case "IcePack":
                                        cbicepack.setChecked(true);
                                        break;
                                    case "AntibioticOintment":
                                        cbAntibiotic.setChecked(true);
                                        break;
                                    case "Aleve":
                                        cbAleve.setChecked(true);
                                        break;
                                    case "Other":
                                        cbOther.setChecked(true);
                                        break;
                                    case "Tylenol":
                                        cbTylenol.setChecked(true);
                                        break;
                                    case "Bandage":
                                        cbBandage.setChecked(true);
                                        break;
                                    case "Benadryl":
                                        cbBenadryl.setChecked(true);
                                        break;
                                    case "Biofreeze":
                                        cbbiofreeze.setChecked(true);
                                        break;
                                }
                            }

                            // The remote-patient radios mirror RemotePatient_YN and are locked
                            // either way.
                            if (RemotePatient_YN) {
                                rbdocremoteyes.setChecked(true);
                                rbdocremoteno.setChecked(false);
                                rbdocremoteyes.setEnabled(false);
                                rbdocremoteno.setEnabled(false);
                            } else {
                                rbdocremoteno.setChecked(true);
                                rbdocremoteyes.setChecked(false);
                                rbdocremoteyes.setEnabled(false);
                                rbdocremoteno.setEnabled(false);
                            }

                            rbdocremoteyes.setEnabled(false);
                            rbdocremoteno.setEnabled(false);

                            rbpreyes.setEnabled(false);
                            rbpreno.setEnabled(false);
                            // Not clickable rather than disabled, so the boxes cannot be toggled
                            // yet are not drawn greyed out.
                            cbOther.setClickable(false);
                            cbMotrin.setClickable(false);
                            cbAleve.setClickable(false);
                            cbBenadryl.setClickable(false);
                            cbTylenol.setClickable(false);
                            cbAntibiotic.setClickable(false);
                            cbicepack.setClickable(false);
                            cbBandage.setClickable(false);
                            cbhotpack.setClickable(false);
                            cbbiofreeze.setClickable(false);

                            rbtestno.setEnabled(false);
                            rbtestyes.setEnabled(false);


                            if (result_required_yn) {
                                rltestrqd.setVisibility(View.GONE);
                                rbtestyes.setChecked(true);
                            } else {
                                rltestrqd.setVisibility(View.GONE);
                                rbtestno.setChecked(true);
                            }

                            // Test_Ids is a comma-separated id list compared by exact string match
                            // against test_list_id. For example, "1,3" checks the boxes whose ids
                            // are "1" and "3"; " 3" with a space would match nothing.
                            String[] strings = test_ids.split(",");
                            ArrayList<String> list1 = new ArrayList<>(Arrays.asList(strings));

                            // test_list and test_list_id are parallel lists: entry i of one is the
                            // label for entry i of the other. test_list_id must be at least as
                            // long as test_list, or get(i) throws and the rest of the fill is
                            // skipped.
                            for (int i = 0; i < test_list.size(); i++) {
                                // One disabled checkbox per known test, tagged with its id. A new
                                // dialog is built each time, so boxes do not pile up.
                                CheckBox cb = new CheckBox(NewDoctorVideoCalling.this);
                                cb.setText(test_list.get(i));
                                cb.setTag(test_list_id.get(i));
                                if (list1.contains(test_list_id.get(i))) {
                                    cb.setChecked(true);
                                }
                                cb.setEnabled(false);
                                llTestHolder.addView(cb);
                            }
                            Utils.enableScroll(etOtherTest);
                            // When the stored ids include "3", the free-text test entry is filled
                            // and shown.
                            if (list1.contains("3")) {
                                etOtherTest.setText(test_other);
                                rlOtherTest.setVisibility(View.VISIBLE);
                            }

                            LinearLayout llquestionnaire = (LinearLayout) dialog1.findViewById(R.id.llQuestionnaireLink);
                            TextView txtHoffmanquestionnaire = (TextView) dialog1.findViewById(R.id.txtHoffmanquestionnaire);

                            // his_questions_url is read when the link is clicked, not when the
                            // listener is set. The value assigned further down is therefore the
                            // one used.
                            llquestionnaire.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showQuestionnaire(DataModel.sharedInstance().Caduceus_PDF_API + his_questions_url, txtHoffmanquestionnaire.getText().toString());
                                }
                            });
                            // An empty Message hides the questionnaire link. Otherwise Message
                            // becomes the URL path and Label_Name the link text.
                            String message = d.getString("Message");
                            if (message.equals("")) {
                                llquestionnaire.setVisibility(View.GONE);
                            } else {
                                his_questions_url = d.getString("Message");
                                llquestionnaire.setVisibility(View.VISIBLE);
                                txtHoffmanquestionnaire.setText(d.getString("Label_Name"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // This caller builds no visit list; the return value is unused here.
                        return null;
                    }
                });


                // Shown right after the request call; everything the callback fills is applied to
                // this same dialog's views.
                dialog1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
