package com.lordalix.telemed2;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Activity whose shown method opens a full-screen, read-only dialog with the recorded details of a
 * past visit, loaded from the server.
 */
public class CreateFutureVisitActivity extends Activity {

    /**
     * Used for every adapter and for the request in the history callback. It must be set before
     * showvisithistory runs.
     */
    Context context;
    /**
     * Sent as "sKey" with each history request. It starts empty and must be assigned before
     * showvisithistory runs.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * The method declares locals with these names, so it never reads or writes these fields.
     */
    Spinner sppurpose,spbranch;
    /**
     * Reset by each visit history response, not by this class's setup.
     */
    boolean multipleinjuries_yn = false;
    LinearLayout ll_wa_initial;

     /**
      * Builds the history dialog, hides the sections that do not apply, then fills it from the
      * server response. type must not be null, because equals is called on it before the try.
      * visit_id is sent unchanged as "iVisitId".
      */
     private void showvisithistory(final String visit_id, String type) {
        // type "2" shows the drug visit history instead

        if(type.equals("2")){
            // Returns so that the standard history dialog is never built for the drug type.
            showDrugvisithistory(visit_id);
            return;
        }
        try {

            final Dialog visithistory = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);
            visithistory.setContentView(R.layout.visit_history);
            // Back and outside taps do not close the dialog. Only the cancel text below dismisses
            // it.
            visithistory.setCancelable(false);
            RelativeLayout ll_followupdates = (RelativeLayout)visithistory.findViewById(R.id.llfollowuplayout);
            LinearLayout llPrescriptionform = (LinearLayout)visithistory.findViewById(R.id.llPrescriptionform);
            TextView cancel = (TextView)visithistory.findViewById(R.id.tvCancelvisithistory);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    visithistory.dismiss();
                }
            });

            RadioButton remoteYes = (RadioButton) visithistory.findViewById(R.id.remoteyes);
            RadioButton remoteNo = (RadioButton) visithistory.findViewById(R.id.remoteno);

            TextView heading_2 = (TextView) visithistory.findViewById(R.id.tv_heading_II);
            TextView instructions = (TextView) visithistory.findViewById(R.id.multiple_instruction);
            instructions.setVisibility(View.GONE);
            ImageView plus2 =(ImageView)visithistory.findViewById(R.id.iv_injury_info2);
            ImageView minus2 =(ImageView)visithistory.findViewById(R.id.minus2);

            ImageView plus3 =(ImageView)visithistory.findViewById(R.id.iv_injury_info3);
            ImageView minus3 =(ImageView)visithistory.findViewById(R.id.minus3);

            ImageView plus4 =(ImageView)visithistory.findViewById(R.id.iv_injury_info4);
            ImageView minus4 =(ImageView)visithistory.findViewById(R.id.minus4);

            RelativeLayout rlinjuryinfo2 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo2);
            RelativeLayout rlinjuryinfo_sub2 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo_sub2);

            RelativeLayout rlinjuryinfo3 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo3);
            RelativeLayout rlinjuryinfo_sub3 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo_sub3);

            RelativeLayout rlinjuryinfo4 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo4);
            RelativeLayout rlinjuryinfo_sub4 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo_sub4);

            LinearLayout md_sub2 = (LinearLayout)visithistory.findViewById(R.id.md_sub2);
            LinearLayout md_sub3 = (LinearLayout)visithistory.findViewById(R.id.md_sub3);
            LinearLayout md_sub4 = (LinearLayout)visithistory.findViewById(R.id.md_sub4);


            Spinner spinjurytype2 = (Spinner)visithistory.findViewById(R.id.spinjurytype2);
            Spinner spbodypart2 = (Spinner)visithistory.findViewById(R.id.spbodypart2);
            Spinner spdiag2 = (Spinner)visithistory.findViewById(R.id.spdiagnosis2);

            Spinner spinjurytype3 = (Spinner)visithistory.findViewById(R.id.spinjurytype3);
            Spinner spbodypart3 = (Spinner)visithistory.findViewById(R.id.spbodypart3);
            Spinner spdiag3 = (Spinner)visithistory.findViewById(R.id.spdiagnosis3);

            Spinner spinjurytype4 = (Spinner)visithistory.findViewById(R.id.spinjurytype4);
            Spinner spbodypart4 = (Spinner)visithistory.findViewById(R.id.spbodypart4);
            Spinner spdiag4 = (Spinner)visithistory.findViewById(R.id.spdiagnosis4);

            TextView tvvisithistorydate =(TextView)visithistory.findViewById(R.id.tvvisithistorydate);
            TextView docname =(TextView)visithistory.findViewById(R.id.tvPhysician_name);
            TextView patient_name =(TextView) visithistory.findViewById(R.id.tvPatientname);
            TextView company_name =(TextView)visithistory.findViewById(R.id.tvCompany);
            TextView language =(TextView)visithistory.findViewById(R.id.tvLang);
            Spinner spbranch=(Spinner)visithistory.findViewById(R.id.spbranch);

            Spinner injurytype =(Spinner)visithistory.findViewById(R.id.spinjurytype);
            Spinner bodypart =(Spinner)visithistory.findViewById(R.id.spbodypart);
            Spinner diagnosis =(Spinner)visithistory.findViewById(R.id.spdiagnosis);
            Spinner workstatus =(Spinner)visithistory.findViewById(R.id.spworkstatus);
            Spinner sp_checkout_status =(Spinner)visithistory.findViewById(R.id.spcheckstatus);
            LinearLayout ll_followup_dates=(LinearLayout)visithistory.findViewById(R.id.llfollowupdates);
            LinearLayout ll_sessions=(LinearLayout)visithistory.findViewById(R.id.llsessionscompleted);

            TextView followupdate =(TextView)visithistory.findViewById(R.id.tvfollowupdate);
            EditText nofo=(EditText)visithistory.findViewById(R.id.tvsessions);
            // The sessions count is display-only in the history view.
            nofo.setEnabled(false);
            TextView his_no_of_sessions=(TextView)visithistory.findViewById(R.id.tvnofosessions);
            TextView his_sessions_completed=(TextView)visithistory.findViewById(R.id.tvsessionscompleted);
            TextView his_sessions_pending=(TextView)visithistory.findViewById(R.id.tvsessionspending);
            Spinner spreferral=(Spinner)visithistory.findViewById(R.id.sp_patient_referral);
            Spinner sptype=(Spinner)visithistory.findViewById(R.id.sp_referral_type);
            Spinner spsubtype=(Spinner)visithistory.findViewById(R.id.sp_referral_sub_type);


            RelativeLayout ll_sptype =visithistory.findViewById(R.id.ll_referral_type);
            RelativeLayout ll_spsubtype =visithistory.findViewById(R.id.ll_referral_sub_type);

            LinearLayout ll_companyprotocol = (LinearLayout)visithistory.findViewById(R.id.ll_company_protocol);
            ll_companyprotocol.setVisibility(View.GONE);
            CheckBox cbOther = (CheckBox)visithistory.findViewById(R.id.cbOther);
            CheckBox cbMotrin = (CheckBox)visithistory.findViewById(R.id.cbMotrin);
            CheckBox cbAleve = (CheckBox)visithistory.findViewById(R.id.cbAleve);
            CheckBox cbBenadryl = (CheckBox)visithistory.findViewById(R.id.cbBenadryl);
            CheckBox cbTylenol = (CheckBox)visithistory.findViewById(R.id.cbTylenol);
            CheckBox cbAntibiotic = (CheckBox)visithistory.findViewById(R.id.cbAntibiotic);
            CheckBox cbicepack = (CheckBox)visithistory.findViewById(R.id.cbicepack);
            CheckBox cbBandage = (CheckBox)visithistory.findViewById(R.id.cbBandage);
            CheckBox cbhotpack = (CheckBox)visithistory.findViewById(R.id.cbhotpack);
            CheckBox cbbiofreeze = (CheckBox)visithistory.findViewById(R.id.cbbiofreeze);


            final RadioButton rbdocremoteyes = (RadioButton) visithistory.findViewById(R.id.rbdocremoteyes);
            final RadioButton rbdocremoteno = (RadioButton) visithistory.findViewById(R.id.rbdocremoteno);
            final RadioButton rbdocpreyes = (RadioButton) visithistory.findViewById(R.id.rbpresyes);
            final RadioButton rbdocpreno = (RadioButton) visithistory.findViewById(R.id.rbpresno);
            final RadioButton rbcovidyes = (RadioButton) visithistory.findViewById(R.id.rbcovidyes);
            final RadioButton rbCovidNo = (RadioButton) visithistory.findViewById(R.id.rbcovidno);
            ImageView imgCovidHistory = visithistory.findViewById(R.id.img_covid_history);
            final  RelativeLayout dropdown_layout =  visithistory.findViewById(R.id.google_dropdown_layout);
            final Spinner map_drop_down = (Spinner) visithistory.findViewById(R.id.locSpinner);
            // Covid answers are shown but cannot be changed.
            rbcovidyes.setEnabled(false);
            rbCovidNo.setEnabled(false);

            LinearLayout ll_covid = (LinearLayout)visithistory.findViewById(R.id.ll_covid_layout);
            ll_covid.setVisibility(View.GONE);
            // -- job category code-- //
            RelativeLayout rl_job_category = visithistory.findViewById(R.id.rl_job_category);
            rl_job_category.setVisibility(View.GONE);
            Spinner tv_job_category = (Spinner) visithistory.findViewById(R.id.sp_job_category);

            LinearLayout ll_Prescription = (LinearLayout)visithistory.findViewById(R.id.llpres);
            final EditText et_pres = (EditText) visithistory.findViewById(R.id.et_pres);
            EditText et_referral_script = (EditText)visithistory.findViewById(R.id.etReferralScript);
            EditText et_providercomments = (EditText)visithistory.findViewById(R.id.etProviderComments);
            EditText etPtComments = (EditText)visithistory.findViewById(R.id.etPtComments);
            EditText etHistoryallergie = (EditText)visithistory.findViewById(R.id.et_allergie);
            RelativeLayout rlcompany = (RelativeLayout)visithistory.findViewById(R.id.rlCompanyProtocol);
            rlcompany.setVisibility(View.GONE);
            final EditText etCompanyProtocol = (EditText)visithistory.findViewById(R.id.etCompanyProtocol);
            TextView txt_addprotocol = (TextView)visithistory.findViewById(R.id.txtAddCompanyProtocol);
            ImageView img_protocol = visithistory.findViewById(R.id.img_protocol);
            txt_addprotocol.setVisibility(View.GONE);
            img_protocol.setVisibility(View.GONE);
            Button bn_complete_exam = (Button)visithistory.findViewById(R.id.bnCompleteExam);
            bn_complete_exam.setVisibility(View.GONE);
            EditText ethistoryPrescriptionform = (EditText)visithistory.findViewById(R.id.etPrescriptionform);
            RelativeLayout rlTestResultsRequired = (RelativeLayout) visithistory.findViewById(R.id.llTestResultsRequired);
            LinearLayout llTestsHolder = visithistory.findViewById(R.id.llTestsHolder);
            EditText etTestOther = visithistory.findViewById(R.id.etOtherTests);
            RelativeLayout rlTestOther = visithistory.findViewById(R.id.rlOtherTest);
            RadioButton rbtestyes = (RadioButton) visithistory.findViewById(R.id.rbtestyes);
            RadioButton rbtestno = (RadioButton) visithistory.findViewById(R.id.rbtestno);

            RelativeLayout rlPtcomments = visithistory.findViewById(R.id.rlPTComments);
            RelativeLayout rlProvidercomments = visithistory.findViewById(R.id.rlProviderComments);

            RelativeLayout rlServices = visithistory.findViewById(R.id.rlServices);
            rlServices.setVisibility(View.GONE);

            RelativeLayout selectedServicesLayout = visithistory.findViewById(R.id.rlSelectedServices);
            TextView selectedServicesTotal = visithistory.findViewById(R.id.services_total_price);

            // The adapter and the services loader get this same list instance. Rows come from
            // whatever the loader puts into it.
            ArrayList<ServiceCategory> serviceCategories = new ArrayList<>();
            SelectedServicesAdapter servicesAdapter = new SelectedServicesAdapter(serviceCategories, CreateFutureVisitActivity.this, true);
	    RecyclerView selectedServicesList = visithistory.findViewById(R.id.rv_selected_services);
            selectedServicesList.setLayoutManager(new LinearLayoutManager(CreateFutureVisitActivity.this));
            selectedServicesList.setAdapter(servicesAdapter);

            // Receives the total text and the services layout so it can fill them for this visit.
            // It is called before the main history request is sent.
            getCategoryServicesListHistory(serviceCategories, servicesAdapter, visit_id, selectedServicesTotal, selectedServicesLayout);

            LinearLayout waInitialLayout = (LinearLayout)visithistory.findViewById(R.id.ll_wa_initial);
            TextView txtPreviousForm = (TextView)visithistory.findViewById(R.id.txtWAInitial);
            // Reuses the initial-form row with a history label. The row itself is hidden on the
            // next line.
            txtPreviousForm.setText("Previous Form:");
            waInitialLayout.setVisibility(View.GONE);

            ImageView img_view_wa_initial = (ImageView)visithistory.findViewById(R.id.img_wa_initial);
            img_view_wa_initial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            RelativeLayout rl_purpose = (RelativeLayout)visithistory.findViewById(R.id.rlPurpose);
            // The purpose row is forced visible because its spinner is filled from the response.
            rl_purpose.setVisibility(View.VISIBLE);
            Spinner sppurpose = (Spinner)visithistory.findViewById(R.id.sppurpose);

            String getvisithistory = CONSTANTS.GET_VISIT_HISTORY_URL;
            Map<String, String> DocNotes = new HashMap<String, String>();
            // The body is {"sKey": session key, "iVisitId": visit_id}. Both values go in as
            // strings, so visit 1042 is sent as "1042".
            DocNotes.put("sKey", LOGIN_SESSION_KEY);
            DocNotes.put("iVisitId", visit_id);
            JSONObject jsonObject = new JSONObject(DocNotes);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, getvisithistory, jsonObject, response -> {
                try {
                    System.out.println("his_ress"+response);
                    Log.e("history",response.toString());
                    // The payload sits under "d". Every getString and getBoolean here throws
                    // JSONException when its key is absent, and the catch below only prints it. So
                    // one missing key stops all filling after that point, and the remaining views
                    // keep their layout defaults. Only "Covid19_YN" and "PurposeOfVisit" are
                    // guarded with has() and may be omitted.
                    JSONObject jsonResp = response.getJSONObject("d");

                    // Writes the activity field, not a local. Every history response overwrites it
                    // for the rest of the activity.
                    multipleinjuries_yn =jsonResp.getBoolean("multipleinjuries_yn");
                    String docnametext = jsonResp.getString("doc_name");
                    String pt_name = jsonResp.getString("first_name") + " " + jsonResp.getString("last_name");
                    String company = jsonResp.getString("company_name");
                    String lang = jsonResp.getString("Language_Name");
                    String injurytypeid = jsonResp.getString("injuryType");
                    String branch = jsonResp.getString("companybranch_Name");
                    String bodypartid = jsonResp.getString("bodypartType");
                    // The "...Name1" keys feed the second injury row, which uses the views
                    // suffixed 2. The first injury uses injuryType, bodypartType and diagnosis.
                    String injurytype2 = jsonResp.getString("InjuryTypeName1");
                    String bodypart2 = jsonResp.getString("BodyPartName1");
                    String diag2 = jsonResp.getString("DiagnosisName1");
                    String diagnosisid = jsonResp.getString("diagnosis");
                    String wstid = jsonResp.getString("workstatus");
                    String checkout_status_name = jsonResp.getString("Patient_Checkout_Status");

                    String checkout_status_id = jsonResp.getString("Patient_Checkout_Status_Id");
                    String followup_date = jsonResp.getString("followup_Date");
                    String noofsessions = jsonResp.getString("Number_Of_Sessions");
                    String sessioncompleted = jsonResp.getString("Visit_Session");
                    String sessionpending = jsonResp.getString("Pending_Session");
                    String Job_Category = jsonResp.getString("Job_Category");
                    boolean ResultRequired_YN = jsonResp.getBoolean("ResultRequired_YN");
                    String Test_Ids =jsonResp.getString("Test_Ids");
                    String Test_Other =jsonResp.getString("Test_Other");

                    // -----   Job Category Code ----
                    if(!Job_Category.equals("")){
                        rl_job_category.setVisibility(View.VISIBLE);
                        ArrayList<String> jobCategories = new ArrayList<>();
                        jobCategories.add(Job_Category);
                        ArrayAdapter<String> jcAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, jobCategories);
                        jcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        tv_job_category.setAdapter(jcAdapter);
                        tv_job_category.setEnabled(false);
                    } else{
                        rl_job_category.setVisibility(View.GONE);
                    }

                    // A status id of "0" and a blank status name are both displayed as "Select".
                    if(checkout_status_id.equals("0") || checkout_status_name.equals("")){
                        checkout_status_name = "Select";
                    }
                    boolean Covid19_bool = false;
                    // Covid19_YN is optional. Only a true value checks a button, so false or
                    // absent leaves both unchecked. The covid section is hidden above in every
                    // case.
                    if(jsonResp.has("Covid19_YN"))
                    {
                        Covid19_bool = jsonResp.getBoolean("Covid19_YN");
                        if(Covid19_bool)
                        {
                            rbcovidyes.setChecked(true);
                        }

                    }

                    String referral_name = jsonResp.getString("referral_name");
                    String referral_type = jsonResp.getString("referral_type_name");
                    String referral_sub_type = jsonResp.getString("referral_subtype_name");

                    // Both "NONE" (any case) and an empty name become a placeholder with a
                    // trailing space. The type and subtype placeholders have no space. Any
                    // comparison against "--select--" therefore never matches the referral name.
                    if(referral_name.equalsIgnoreCase("NONE") || referral_name.equalsIgnoreCase("")){
                        referral_name = "--select-- ";
                    }
                    // This placeholder must stay identical to the string checked further down.
                    // That check is what hides the referral type row.
                    if(referral_type.equalsIgnoreCase("")){
                        referral_type = "--select--";
                    }
                    // This placeholder must match the later check that hides the subtype row.
                    if(referral_sub_type.equalsIgnoreCase("")){
                        referral_sub_type = "--select--";
                    }

                    boolean remote_patient =jsonResp.getBoolean("RemotePatient_YN");
                    boolean prescription =jsonResp.getBoolean("PrescriptionRequired_YN");
                    if(prescription)
                    {
                        ll_Prescription.setVisibility(View.VISIBLE);
                        rbdocpreyes.setChecked(true);
                        rbdocpreno.setChecked(false);
                    }
                    else{
                        ll_Prescription.setVisibility(View.GONE);
                        rbdocpreno.setChecked(true);
                        rbdocpreyes.setChecked(false);
                    }
                    rbdocpreno.setEnabled(false);
                    rbdocpreyes.setEnabled(false);
                    String presc =jsonResp.getString("prescription");
                    et_pres.setText(presc);
                    // Removing the key listener makes the field read-only while it stays focusable
                    // and scrollable. Disabling it would block scrolling inside the text.
                    et_pres.setKeyListener(null);
                    // When the field has focus, the parent is asked not to intercept, so a drag
                    // scrolls the text instead of the dialog. A touch on an unfocused field still
                    // scrolls the dialog. Returning false lets the EditText handle the event
                    // itself.
                    et_pres.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (et_pres.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    String rx =jsonResp.getString("rx");
                    String rxother =jsonResp.getString("rx_other");
                    String referral_script =jsonResp.getString("referral_script");
                    String provider_comments =jsonResp.getString("provider_comments");
                    String pt_comments =jsonResp.getString("PT_Comments");
                    String allergies = jsonResp.getString("Allergies");
                    String protocol = jsonResp.getString("Protocol");
                    String visit_date = jsonResp.getString("visit_Date");
                    String location = jsonResp.getString("Location_Name");

                    // The location spinner is revealed only for a non-empty name. Otherwise its
                    // container keeps its layout visibility.
                    if(!location.equals("")){
                        dropdown_layout.setVisibility(View.VISIBLE);
                        ArrayList<String> loc = new ArrayList<>();
                        loc.add(location);


                        ArrayAdapter<String> drop_down_Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, loc);
                        drop_down_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        map_drop_down.setAdapter(drop_down_Adapter);
                        map_drop_down.setEnabled(false);
                        // Sets full opacity on the disabled spinner so the read-only value stays
                        // readable.
                        map_drop_down.setAlpha(1f);

                    }
                    tvvisithistorydate.setText(visit_date);
                    docname.setText(docnametext);
                    patient_name.setText(pt_name);
                    company_name.setText(company);
                    language.setText(lang);

                    patient_name.setEnabled(false);
                    // An empty branch name is shown as "None" rather than as a blank spinner.
                    if(branch.equals("")){
                        branch = "None";
                    }
                    ArrayList<String> branchlist = new ArrayList<>();
                    branchlist.add(branch);
                    ArrayAdapter<String> branchadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, branchlist);
                    branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spbranch.setAdapter(branchadapter);
                    spbranch.setEnabled(false);
                    spbranch.setAlpha(1f);

                    //injuryType
                    ArrayList<String> injurytype1 = new ArrayList<>();
                    // The server text becomes the sole item and is shown verbatim. It is not
                    // looked up in any list. The spinner is disabled so that one item cannot be
                    // changed.
                    injurytype1.add(injurytypeid);
                    ArrayAdapter<String> inadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, injurytype1);
                    inadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    injurytype.setAdapter(inadapter);
                    injurytype.setEnabled(false);
                    injurytype.setAlpha(1f);

                    //bodyparts
                    ArrayList<String> bodyps = new ArrayList<>();
                    bodyps.add(bodypartid);
                    ArrayAdapter<String> bparadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bodyps);
                    bparadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    bodypart.setAdapter(bparadapter);
                    bodypart.setEnabled(false);

                    //diag
                    ArrayList<String> diags = new ArrayList<>();
                    diags.add(diagnosisid);
                    ArrayAdapter<String> diagadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, diags);
                    diagadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    diagnosis.setAdapter(diagadapter);
                    diagnosis.setEnabled(false);
                    // Sets the single-injury defaults before the multi-injury check. These values
                    // stand when the feature flag is off or the second injury does not qualify.
                    remoteNo.setChecked(true);
                    heading_2.setText("Injury Info:");

                    // This reads app-wide configuration, not the response. If "provider_room" or
                    // "isMultipleInjury" is missing, getJSONObject or getBoolean throws. Work
                    // status, checkout status, purpose, referral, comments, rx and tests are then
                    // never filled.
                    if(AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury"))
                    {
                        // The second injury block opens only when all three hold: InjuryType2 is
                        // not empty, InjuryType2 is not "0", and multipleinjuries_yn is true.
                        // InjuryType2 is used only as the test. The text shown comes from the
                        // "...Name1" keys.
                        if(!jsonResp.getString("InjuryType2").equals("") && !jsonResp.getString("InjuryType2").equals("0") && multipleinjuries_yn) {
                            heading_2.setText("Injury Info 1:");
                            remoteYes.setChecked(true);
                            remoteYes.setEnabled(false);
                            remoteNo.setEnabled(false);

                            rlinjuryinfo2.setVisibility(View.VISIBLE);
                            rlinjuryinfo_sub2.setVisibility(View.VISIBLE);
                            md_sub2.setVisibility(View.VISIBLE);
                            // Hides the add and remove icons, so the history view cannot add or
                            // drop injury rows.
                            plus2.setVisibility(View.GONE);
                            minus2.setVisibility(View.GONE);


                            //inj2
                            ArrayList<String> injurytype2items = new ArrayList<>();
                            injurytype2items.add(injurytype2);
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, injurytype2items);
                            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinjurytype2.setAdapter(adapter2);
                            spinjurytype2.setEnabled(false);
                            spinjurytype2.setAlpha(1f);

                            //bod2
                            ArrayList<String> bodyps2 = new ArrayList<>();
                            bodyps2.add(bodypart2);
                            ArrayAdapter<String> bp2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bodyps2);
                            bp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbodypart2.setAdapter(bp2);
                            spbodypart2.setEnabled(false);


                            //diag2
                            ArrayList<String> diag2items = new ArrayList<>();
                            diag2items.add(diag2);
                            ArrayAdapter<String> diag2adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, diag2items);
                            diag2adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spdiag2.setAdapter(diag2adapter);
                            spdiag2.setEnabled(false);
                        }

                        // Only an empty InjuryType2 locks the radio buttons in this branch. The
                        // heading and the remoteNo check repeat the defaults already set above.
                        if(jsonResp.getString("InjuryType2").equals("")) {
                            remoteNo.setChecked(true);
                            heading_2.setText("Injury Info:");
                            remoteYes.setEnabled(false);
                            remoteNo.setEnabled(false);

                        }
                    }

                    //work status
                    ArrayList<String> wstatus = new ArrayList<>();
                    wstatus.add(wstid);
                    ArrayAdapter<String> wstadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, wstatus);
                    wstadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    workstatus.setAdapter(wstadapter);
                    workstatus.setEnabled(false);

                    //check out status
                    ArrayList<String> checkout_status_list = new ArrayList<>();
                    checkout_status_list.add(checkout_status_name);
                    ArrayAdapter<String> chst = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, checkout_status_list);
                    chst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_checkout_status.setAdapter(chst);
                    sp_checkout_status.setEnabled(false);

                    //Purpose of visit
                    String purpose_name = "Select";
                    // PurposeOfVisit is optional. When it is absent, the disabled spinner shows
                    // "Select".
                    if(jsonResp.has("PurposeOfVisit")){
                        purpose_name = jsonResp.getString("PurposeOfVisit");
                    }

                    ArrayList<String> purpose = new ArrayList<>();
                    purpose.add(purpose_name);
                    ArrayAdapter<String> sppurpose_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, purpose);
                    sppurpose_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sppurpose.setAdapter(sppurpose_list);
                    sppurpose.setEnabled(false);



                    // Only checkout status "2" reveals and fills the follow-up date. Any other
                    // status leaves that row at its layout visibility.
                    if(checkout_status_id.equals("2")){
                        ll_followup_dates.setVisibility(View.VISIBLE);
                        followupdate.setText(followup_date);
                    }
                    if(noofsessions.equals("0") || noofsessions.equals(""))
                    {
                        ll_sessions.setVisibility(View.GONE);
                    }
                    else{

                        ll_sessions.setVisibility(View.GONE);
                        his_no_of_sessions.setText(String.valueOf(noofsessions));
                        his_sessions_completed.setText(String.valueOf(sessioncompleted));
                        his_sessions_pending.setText(String.valueOf(sessionpending));
                    }

                    //referral start

                    //spreferral
                    ArrayList<String> sprefer = new ArrayList<>();
                    sprefer.add(referral_name);
                    ArrayAdapter<String> sprefer_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sprefer);
                    sprefer_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spreferral.setAdapter(sprefer_list);
                    spreferral.setEnabled(false);

                    //ReferralType
                    ArrayList<String> sptyperefer = new ArrayList<>();
                    sptyperefer.add(referral_type);
                    ArrayAdapter<String> sptyperefer_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sptyperefer);
                    sptyperefer_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sptype.setAdapter(sptyperefer_list);
                    sptype.setEnabled(false);

                    // A missing referral type hides its row rather than showing a placeholder.
                    if(referral_type.equalsIgnoreCase("--select--")){
                        ll_sptype.setVisibility(View.GONE);
                    }

                    //ReferralSubType
                    ArrayList<String> spsubtyperefer = new ArrayList<>();
                    spsubtyperefer.add(referral_sub_type);
                    ArrayAdapter<String> spsubtyperefer_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spsubtyperefer);
                    spsubtyperefer_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spsubtype.setAdapter(spsubtyperefer_list);
                    spsubtype.setEnabled(false);

                    // A missing subtype hides its row. The referral name row is always left
                    // visible.
                    if(referral_sub_type.equalsIgnoreCase("--select--")){
                        ll_spsubtype.setVisibility(View.GONE);
                    }

                    //referral end
                    et_referral_script.setText(referral_script);
                    // Read-only with inner scrolling, as for the prescription text.
                    et_referral_script.setKeyListener(null);
                    et_referral_script.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (et_referral_script.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    et_providercomments.setText(provider_comments);
                    etPtComments.setText(pt_comments);
                    etHistoryallergie.setText(allergies);
                    etHistoryallergie.setKeyListener(null);
                    etHistoryallergie.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (etHistoryallergie.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    et_providercomments.setKeyListener(null);
                    et_providercomments.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (et_providercomments.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    etPtComments.setKeyListener(null);
                    etPtComments.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (etPtComments.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    // Patient comments and provider comments are mutually exclusive here. A
                    // non-empty patient comment hides the provider comment row, and an empty one
                    // shows the provider row instead.
                    if(pt_comments.equals(""))
                    {
                        rlPtcomments.setVisibility(View.GONE);
                        rlProvidercomments.setVisibility(View.VISIBLE);
                    }
                    else{
                        rlPtcomments.setVisibility(View.VISIBLE);
                        rlProvidercomments.setVisibility(View.GONE);

                    }

                    etTestOther.setKeyListener(null);
                    // Uses the same read-only, scroll-inside-the-field handling as the other
                    // history text fields.
                    etTestOther.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (etTestOther.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });



                    etCompanyProtocol.setText(protocol);
                    etCompanyProtocol.setKeyListener(null);
                    etCompanyProtocol.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (etCompanyProtocol.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    // Any "rx_other" text shows the prescription form and checks Other, even when
                    // "Other" is absent from rx. The text is set below in both cases.
                    if(rxother.length() >0)
                    {
                        llPrescriptionform.setVisibility(View.VISIBLE);
                        ethistoryPrescriptionform.setVisibility(View.VISIBLE);
                        cbOther.setChecked(true);
                    }
                    ethistoryPrescriptionform.setText(rxother);
                    ethistoryPrescriptionform.setKeyListener(null);
                    ethistoryPrescriptionform.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (ethistoryPrescriptionform.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });


                    // rx is a comma list matched exactly and case-sensitively, with no trimming.
                    // For example, "Motrin,IcePack" checks two boxes, but "Motrin, IcePack" checks
                    // only Motrin because " IcePack" keeps its space. An empty rx splits to one
                    // empty string and checks nothing.
                    String[] separated = rx.split(",");
                    for(int i=0;i<separated.length;i++)
                    {
                        System.out.println(separated[i]);

                        switch (separated[i])
                        {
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

                    if(remote_patient)
                    {
                        rbdocremoteyes.setChecked(true);
                        rbdocremoteno.setChecked(false);
                        rbdocremoteyes.setEnabled(false);
                        rbdocremoteno.setEnabled(false);
                    }else{
                        rbdocremoteno.setChecked(true);
                        rbdocremoteyes.setChecked(false);
                        rbdocremoteyes.setEnabled(false);
                        rbdocremoteno.setEnabled(false);
                    }
                    rbdocremoteyes.setEnabled(false);
                    rbdocremoteno.setEnabled(false);
                    rbdocpreyes.setEnabled(false);
                    rbdocpreno.setEnabled(false);

                    // Unclickable checkboxes ignore taps but keep their enabled look, unlike the
                    // radio buttons, which are disabled.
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

                    // Both branches keep the results section hidden. Only the radio state records
                    // the value.
                    if(ResultRequired_YN){
                        rlTestResultsRequired.setVisibility(View.GONE);
                        rbtestyes.setChecked(true);
                    }else{
                        rlTestResultsRequired.setVisibility(View.GONE);
                        rbtestno.setChecked(true);
                    }

                    // The same exact-match rule applies to the test ids. "1,3" gives ["1","3"] and
                    // reveals the other-tests field below, while "1, 3" gives " 3", which does not
                    // match "3". An empty Test_Ids gives a list holding one empty string.
                    String[] testIdsString = Test_Ids.split(",");
                    ArrayList<String> testIdsList = new ArrayList<>(Arrays.asList(testIdsString));

                    ArrayList<String> labtests = new ArrayList<>();

                    ArrayList<String> testvalues = new ArrayList<>();


                    // labtests and testvalues are read by the same index. testvalues must be at
                    // least as long as labtests, or get(i) throws and the catch ends the filling.
                    for(int i=0;i<labtests.size(); i++) {
                        CheckBox cb = new CheckBox(CreateFutureVisitActivity.this);
                        cb.setText(labtests.get(i));
                        cb.setTag(testvalues.get(i));
                        if(testIdsList.contains(testvalues.get(i))) {
                            cb.setChecked(true);
                        }
                        cb.setEnabled(false);
                        llTestsHolder.addView(cb);
                    }

                    Utils.enableScroll(etTestOther);

                    // Test id "3" is the only id that reveals the free-text other-tests field and
                    // its value.
                    if(testIdsList.contains("3")) {
                        etTestOther.setText(Test_Other);
                        rlTestOther.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            });

            // The dialog is shown after the request is issued, whatever the response holds. A
            // malformed response leaves its fields at their layout defaults.
            visithistory.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
