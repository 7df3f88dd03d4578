package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Guest screen for creating a visit: it gathers patient details, SSN, contact data, an ID picture
 * and card expiry, then runs the checks in the Continue handler. All labels and most messages come
 * from the "PrivateVisitPage" object of AppController's manAll JSON.
 */
public class GuestCreateVisit extends Activity {

    /**
     * Year text from gu_spyyyy. It is "" until a year is selected.
     */
    String stringspYYYY="";
    boolean isMQRFile=false,isPictureFile=false;
    /**
     * The SSN passed in with ssnVisitId.
     */
    String selected_ssn="";
    TextView tv_visit_type, tv_firstname, tv_lastname, tv_take_picture_id
            , tv_ssn, tv_phonenumbernr, tv_date, tv_country, tv_patients_email, tv_address1
            , tv_relationship, tv_address2, tv_city, tv_zipcode ,
            tv_prev_visit_scan_docs, tv_language, tv_injury, tv_state, tv_file_name, gu_tv_CRN,
            gu_tv_mmyy, gu_tv_yyyy, gu_tv_cvv;
    EditText etFirstname, etLastname, etSecurity_number, etphonenumberNR, etPatient_email,
            etAddress, etAddress2, etCity, etZipcode, etState, gu_etCVV, gu_etCRN;
    TextView etDateofbirth, etDateofinjury;
    LinearLayout llphonenumberNR, create_layout, llSelectedfilesholder,
            id_llSelectedFilesHolder, llRelation;
    RelativeLayout rlVisitCategory, rlFutureVisitInfo, rl_patient_email,
            rl_language_info, llResultInfo, llCreditcard;
    Spinner spVisitType, spCountryCodeNR, spcountry, sp_lang, spstate, gu_spMM, gu_spyyyy;
    ImageView take_picture_id, img_file_select;
    Button bncreatenewvisit;
    public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";
    Context context;
    TextView tvCancel;
    RelativeLayout llState;
    ArrayList<RecordGetter> staterecordlist, languagerecordlist,
            relationrecordlist,
            branchrecordlist, purposerecordlist,
            drugrecordlist;
    ArrayList<String> statelist, languagelist,
            purposelist, drugtypelist;
    ArrayList<String> branchlist = new ArrayList<>();
    ArrayList<String> ssnlist, ssnnewtypelist;
    ArrayList<RecordGetter> recordlist;
    ArrayList<String> categorylist, categoryidlist, relationshipList, relationshipIdList;
    ArrayList<RecordGetter> regions_title = new ArrayList<>();

    ArrayList<String> new_regions_name = new ArrayList<>();
    ArrayList<String> new_regions_name_id = new ArrayList<>();
    HashMap<String, String> new_regions_list = new HashMap<>();
    ArrayList<String> countrylist;
    ArrayList<String> countrycodes = new ArrayList<>();
    RadioButton radioButtonSelf, radioButtonFamily;
    String ssn_lockPT = "";
    /**
     * "0" until a state is picked from spstate.
     */
    String state_id = "0";
    HashMap<String, String> hash_brnach_list, hash_purpose_list,
            hash_drug_list;
    HashMap<String, String> hash_state_list, hash_lang_list;
    String stringspMM;
    /**
     * Must be true together with existingselected for the existing-patient branch of Continue to
     * run.
     */
    boolean visit_follow = false;
    String follow_up_visit = "";
    /**
     * At most one mode is meant to be active. Follow-up mode clears newselected.
     */
    boolean newselected = true, existingselected = false, followupselected = false;
    String remotepatientstatus = "no";
    Spinner sprelation;

    String selected_country_code = "+1";
    /**
     * Taken from the RemoteAbort extra, and true when it is absent.
     */
    boolean abort = true;
    String pre_visit_id = "";
    String ssn_visit_id = "";
    String lan = "";
    PatientSSNAdapter patientAdapter;
    ArrayList<Company> arrayOfPatients = new ArrayList<>();

    boolean from_doctor_selection=false;
    /**
     * Cleared when the screen is opened with an SSN visit id.
     */
    boolean getData=true;

    /**
     * When true, Continue requires at least one entry in id_fileid.
     */
    boolean isUploadIdMandatoryField = true;
    /**
     * Ids of uploaded ID files. Its size is what the upload check reads.
     */
    ArrayList<String> id_fileid = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
// Initialize Fresco
        Fresco.initialize(this);
        setContentView(R.layout.guest_createvisit);


        tv_visit_type = findViewById(R.id.gu_tv_visit_type);
        tv_firstname = findViewById(R.id.gu_firstname_tv);
        tv_lastname = findViewById(R.id.gu_tv_lastname);
        tv_take_picture_id = findViewById(R.id.gu_take_picture_id_tv);
        tv_ssn = findViewById(R.id.gu_tv_ssn);
        tv_phonenumbernr = findViewById(R.id.gu_tv_phonenumbernr);
        tv_date = findViewById(R.id.gu_tv_date);
        tv_country = findViewById(R.id.gu_tv_country);
        tv_patients_email = findViewById(R.id.gu_tv_email);
        tv_address1 = findViewById(R.id.gu_tv_address1);
        tv_relationship = findViewById(R.id.tv_relationship);
        tv_address2 = findViewById(R.id.gu_tv_address2);
        tv_city = findViewById(R.id.gu_tv_city);
        tv_prev_visit_scan_docs = findViewById(R.id.gu_tv_prev_visit_scan_docs);
        tv_language = findViewById(R.id.gu_tv_lang);
        tv_injury = findViewById(R.id.gu_tv_injury);
        tv_state = findViewById(R.id.gu_tv_state);
        tv_zipcode = findViewById(R.id.gu_tv_zipcode);
        tv_file_name = findViewById(R.id.gu_tv_file_name);
        tvCancel = findViewById(R.id.gu_tvCancel);
        etDateofbirth = findViewById(R.id.gu_etDateofbirth);
        etDateofinjury = findViewById(R.id.gu_etDateofinjury);
        etFirstname = findViewById(R.id.gu_etFirstname);
        etLastname = findViewById(R.id.gu_etLastname);
        etSecurity_number = findViewById(R.id.gu_etSecurity_number);
        etphonenumberNR = findViewById(R.id.gu_etphonenumberNR);
        etPatient_email = findViewById(R.id.gu_etPatient_email);
        etAddress = findViewById(R.id.gu_etAddress1);
        etAddress2 = findViewById(R.id.gu_etAddress2);
        etCity = findViewById(R.id.gu_etCity);
        etState = findViewById(R.id.gu_etState);
        etZipcode = findViewById(R.id.gu_etZipCode);
        spVisitType = findViewById(R.id.gu_spVisitType);
        spCountryCodeNR = findViewById(R.id.gu_spCountryCodeNR);
        spcountry = findViewById(R.id.gu_spCountry);
        spstate = findViewById(R.id.gu_spstate);
        sp_lang = findViewById(R.id.gu_splang);
        bncreatenewvisit = findViewById(R.id.gu_bncreatenewvisit);
        take_picture_id = findViewById(R.id.gu_take_picture_id);
        img_file_select = findViewById(R.id.gu_img_select_file);
        create_layout = findViewById(R.id.gu_llCreateLayout);
        id_llSelectedFilesHolder = findViewById(R.id.gu_llPictureIdSelectedFilesHolder);
        llphonenumberNR = findViewById(R.id.gu_llphonenumberNR);
        llSelectedfilesholder = findViewById(R.id.gu_llSelectedfilesholder);
        rlVisitCategory = findViewById(R.id.gu_llVisitType);
        rlFutureVisitInfo = findViewById(R.id.gu_rl_future_visit_info);
        rl_patient_email = findViewById((R.id.gu_rl_patient_email));
        llState = findViewById(R.id.gu_llState);
        rl_language_info = findViewById(R.id.gu_rl_language_info);
        llResultInfo = findViewById(R.id.gu_llResultInfo);
        llCreditcard = findViewById(R.id.gu_llPaymentLayout);
        gu_tv_CRN = findViewById(R.id.gu_tv_CRN);
        gu_tv_mmyy = findViewById(R.id.gu_tv_mmyy);
        gu_tv_cvv = findViewById(R.id.gu_tv_cvv);
        gu_tv_yyyy = findViewById(R.id.gu_tv_yyyy);
        gu_etCRN = findViewById(R.id.gu_etCRN);
        gu_spMM = findViewById(R.id.gu_spmm);
        gu_etCVV = findViewById(R.id.gu_etCVV);
        gu_spyyyy = findViewById(R.id.gu_spyyyy);
        try {
            // A missing label key throws and is rethrown, so the activity fails to start instead
            // of showing blank labels.
            tv_visit_type.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("visitTypeLbl")));
            tv_firstname.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("firstNameLbl")));
            tv_lastname.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("lastNameLbl")));
            tv_ssn.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssnLbl")));
            tv_phonenumbernr.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("phoneNumberLbl")));
            tv_date.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("dobLbl")));
            tv_state.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("stateLbl")));
            tv_zipcode.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("zipLbl")));
            tv_injury.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("doiLbl")));
            tv_take_picture_id.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("takePictureIDLbl")));
            tv_patients_email.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("patientEmailLbl")));
            tv_address1.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("addressOneLbl")));
            tv_address2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("addressTwoLbl")));
            tv_country.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("countryLbl")));
            tv_city.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("cityLbl")));
            tv_prev_visit_scan_docs.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Prev_VisitScanDocsLbl")));
            tv_language.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("LanguageLbl")));
            tv_relationship.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("RelationShipLbl")));
            gu_tv_CRN.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("CardNumberLbl")));
            gu_tv_mmyy.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("MMYYLbl")));
            gu_tv_yyyy.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("YYYYLbl")));
            gu_tv_cvv.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("cvvLbl")));
        } catch (
                JSONException e) {
            throw new RuntimeException(e);
        }

        LinearLayoutManager lm = new LinearLayoutManager(this);
        patientAdapter = new PatientSSNAdapter(arrayOfPatients);

        context = GuestCreateVisit.this;

        img_file_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both pickers open the same chooser. Only isPictureFile differs, so these flags
                // must be set before the chooser or permission request runs.
                isMQRFile=false;
                isPictureFile=false;

                // Without the permissions, the chooser is not opened. The user must tap again
                // after granting them.
                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();
                } else {
                    RequestMultiplePermission();

                }
            }
        });

        try {
            tv_take_picture_id.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("takePictureIDLbl")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        take_picture_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the chosen file as the ID picture rather than a general document.
                isMQRFile=false;
                isPictureFile=true;


                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();
                } else {
                    RequestMultiplePermission();
                }
            }
        });

        categorylist = new ArrayList<>();
        categoryidlist = new ArrayList<>();
        relationshipList = new ArrayList<>();
        relationshipIdList = new ArrayList<>();
        // The adapter wraps categorylist itself, so entries added to that list later appear once
        // the adapter is notified. The spinner is disabled, so the user sees the visit type but
        // cannot change it.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categorylist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVisitType.setAdapter(dataAdapter);
        spVisitType.setSelection(0);
        spVisitType.setEnabled(false);


        // Disabled so the dialling code follows the country choice only. It starts as "+1" until a
        // country is picked.
        spCountryCodeNR.setEnabled(false);
        selected_country_code = "+1";

        countrylist = new ArrayList<>();
        ArrayAdapter<String> dataAdaptercc = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
        dataAdaptercc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountryCodeNR.setAdapter(dataAdaptercc);
        staterecordlist = new ArrayList<>();
        statelist = new ArrayList<>();
        hash_state_list = new HashMap<>();

        languagerecordlist = new ArrayList<>();
        relationrecordlist = new ArrayList<>();

        languagelist = new ArrayList<>();
        hash_lang_list = new HashMap<>();
        ArrayAdapter<String> spLangAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languagelist);
        spLangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_lang.setAdapter(spLangAdapter);

        branchrecordlist = new ArrayList<>();
        branchlist = new ArrayList<>();
        hash_brnach_list = new HashMap<>();
        purposerecordlist = new ArrayList<>();
        purposelist = new ArrayList<>();
        hash_purpose_list = new HashMap<>();
        drugrecordlist = new ArrayList<>();
        drugtypelist = new ArrayList<>();
        hash_drug_list = new HashMap<>();

        regions_title = new ArrayList<>();
        new_regions_name = new ArrayList<>();
        new_regions_name_id = new ArrayList<>();
        new_regions_list = new HashMap<>();


        etphonenumberNR.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the phone field's mandatory marker on every keystroke.
                checkPhoneNumberMandatory();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etPatient_email.setText(SharedPrefManager.getInstance(getApplicationContext()).getUserName());
        etSecurity_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setSPMandatory(etSecurity_number);

                // Validation fires each time the trimmed text is exactly 9 characters long, so
                // editing a digit within a 9-character number validates again. ssn_lockPT keeps
                // the last value sent.
                if(etSecurity_number.getText().toString().trim().length()==9) {
                    getssnvalidation(etSecurity_number.getText().toString());
                    ssn_lockPT = etSecurity_number.getText().toString();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ssnlist = new ArrayList<>();
        ssnnewtypelist = new ArrayList<>();
        recordlist = new ArrayList<>();
        //======== Navigation================
        if (getIntent().getExtras().getString("key") != null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }
        if (getIntent().getExtras().getString("loginname") != null) {
            LOGIN_NAME = getIntent().getExtras().getString("loginname");
        }

        // follow-up care
        if (getIntent().getExtras().getString("visitid") != null) {
            Log.e("VisitId", getIntent().getExtras().getString("visitid"));

            follow_up_visit = getIntent().getExtras().getString("visitid");
        }

        if (getIntent().getExtras().getString("RemotePatient") != null) {
            remotepatientstatus = getIntent().getExtras().getString("RemotePatient");
        }


        // Without the extra, abort stays true.
        if (getIntent().hasExtra("RemoteAbort")) {
            abort = getIntent().getBooleanExtra("RemoteAbort", true);
        } else {
            abort = true;
        }

        if (getIntent().getExtras().getString("lan") != null) {
            lan = getIntent().getExtras().getString("lan");
        }

        // InValidID overrides any visitid passed, so the screen continues that visit. Cancel then
        // takes the cancelPreviousVisit path.
        if (getIntent().hasExtra("InValidID")) {
            pre_visit_id = getIntent().getStringExtra("InValidID");
            follow_up_visit = pre_visit_id;

        } else {
            pre_visit_id = "";

        }

        // When an SSN visit id is passed, getData is cleared and the SSN chosen earlier arrives
        // with it.
        if (getIntent().hasExtra("ssnVisitId")) {
            ssn_visit_id = getIntent().getStringExtra("ssnVisitId");
            selected_ssn = getIntent().getStringExtra("selectedSSN");
            getData = false;
        } else {
            ssn_visit_id = "";
        }


        if (getIntent().hasExtra("from_doctor_selection")) {
            from_doctor_selection = true;
        }

        // A visit id of "0" counts as no follow-up. Any other non-empty id switches the screen to
        // follow-up mode, and the three mode flags decide which SSN branch the Continue handler
        // takes.
        if (follow_up_visit.length() > 0 && !follow_up_visit.equalsIgnoreCase("0")) {
            Log.e("follow_up_visit", follow_up_visit);

            followupselected = true;
            newselected = false;
            bncreatenewvisit.setText("Continue");

        }


        spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                Utils.setSPMandatoryDynamicCreateVisit(spstate);

                // Both branches do the same lookup. position indexes staterecordlist, so that list
                // must stay in the same order as the items shown by spstate.
                if (follow_up_visit.length() > 0) {

                    RecordGetter recd = staterecordlist.get(position);
                    state_id = recd.strid;

                    Log.d("state_id", state_id);

                } else {

                    RecordGetter recd = staterecordlist.get(position);
                    state_id = recd.strid;
                    Log.d("state_id", state_id);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel routing: a replaced invalid visit is cancelled first. From doctor
                // selection, a follow-up is aborted, and otherwise the user returns to the
                // dashboard. Every other case goes straight to the dashboard.
                if (getIntent().hasExtra("InValidID")) {
                    cancelPreviousVisit();
                } else {
                    if(getIntent().hasExtra("from_doctor_selection")){
                        if (follow_up_visit.equals("")) {
                            // The session key and login name are passed back so the dashboard
                            // keeps the same session.
                            Intent j = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            j.putExtra("key", LOGIN_SESSION_KEY);
                            j.putExtra("loginname", LOGIN_NAME);
                            startActivity(j);
                            finish();
                        } else {
                            abortFollowupVisit();
                        }
                    }
                    else{
                        Intent j = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                        j.putExtra("key", LOGIN_SESSION_KEY);
                        j.putExtra("loginname", LOGIN_NAME);
                        startActivity(j);
                        finish();
                    }

                }
            }


        });
        bncreatenewvisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged before any check, so every tap is recorded even when the form is
                // rejected.
                updateCreateVisitLog(etPatient_email.getText().toString());
                updateCreateVisitLog("Emp rep/Global user clicked on ‘Continue’ button");

                try {
                    // Checks run in this order and only the first failure is shown. The
                    // relationship row counts only while visible: Family must be checked and the
                    // spinner must be past position 0, which is treated as "nothing chosen".
                    if ((llRelation.getVisibility() != View.GONE) && (!radioButtonFamily.isChecked() || sprelation.getSelectedItemPosition() == 0)) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Relationship"));
                    } else if (etFirstname.getText().toString().trim() == null || etFirstname.getText().toString().trim().length() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("firstname"));
                    } else if (etLastname.getText().toString().trim() == null || etLastname.getText().toString().trim().length() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("lastname"));
                    } else if (isUploadIdMandatoryField && id_fileid.size() <= 0 && !AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("upload_id_card").equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("upload_id_card"));
                    } else {
                        Log.d("new", "true");

                        // Exactly one mode branch runs: new, existing with visit_follow, or
                        // follow-up. If none of those flags holds, a tap that passes the checks
                        // above does nothing further.
                        if (newselected) {
                            Log.d("new", "true");
                            // Strips - + . ^ : and , before the length check, so "123-45-6789"
                            // becomes "123456789" and passes as 9 digits.
                            String securitynumber = etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "");
                            if (securitynumber.trim() == null || securitynumber.trim().length() == 0) {
                                showalertmessage(getDynamicMessage("ssn_textfieldmsg", getResources()
                                        .getString(R.string.validate_security)));
                            } else if (securitynumber.trim() == null || securitynumber.trim().length() != 9) {
                                showalertmessage(getDynamicMessage("ssn_validation", getResources()
                                        .getString(R.string.validate_security_number)));

                            } else if (!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(securitynumber)) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message"));
                            } else {
                                validationcreatevisit();
                            }

                        } else if (existingselected && visit_follow) {
                            String getenteredSSN = etSecurity_number.getText().toString().trim();
                            String securitynumber = getenteredSSN.replaceAll("[-+.^:,]", "");
                            // In this mode and in follow-up mode, the length is measured on the
                            // trimmed text before separators are stripped. So "123-45-6789" is 11
                            // characters here and is rejected.
                            if (getenteredSSN.length() != 9) {
                                showalertmessage(getDynamicMessage("ssn_validation", getResources()
                                        .getString(R.string.validate_security_number)));

                            } else if (!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(securitynumber)) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message"));
                            } else {
                                validationcreatevisit();
                            }

                        } else if (followupselected) {

                            String getenteredSSN = etSecurity_number.getText().toString().trim();
                            String securitynumber = getenteredSSN.replaceAll("[-+.^:,]", "");
                            if (getenteredSSN.length() != 9) {
                                showalertmessage(getDynamicMessage("ssn_validation", getResources()
                                        .getString(R.string.validate_security_number)));

                            } else if (!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(securitynumber)) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message"));
                            } else {
                                validationcreatevisit();
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        try {
            // The month list is required: a missing key stops the activity. A missing year list
            // (550) is only logged, and the year spinner is left without items.
            JSONArray Jary5 = AppController.getInstance().manAll.getJSONObject("yearsandmonth_dropdown").getJSONArray("months");
            ArrayList<String> month = new ArrayList<String>();
            for (int i = 0; i < Jary5.length(); i++) {
                String empty = Jary5.getString(i);
                month.add(empty);
            }
            ArrayAdapter<String> spinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month);
            spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gu_spMM.setAdapter(spinner);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        gu_spMM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Holds the month text as displayed. It stays null until the spinner reports its
                // first selection.
                stringspMM = parent.getItemAtPosition(position).toString();
                Log.e("spMM", stringspMM);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        try {
            JSONArray jsonArray = AppController.getInstance().manAll.getJSONObject("yearsandmonth_dropdown").getJSONArray("years");
            ArrayList<String> yearArrayList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String element = jsonArray.getString(i);
                yearArrayList.add(element);
            }
            ArrayAdapter<String> spinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, yearArrayList);
            spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gu_spyyyy.setAdapter(spinner);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        gu_spyyyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Starts as "" and holds the year text as displayed once a year is selected.
                stringspYYYY = parent.getItemAtPosition(position).toString();
                Log.e("stringspYYYY", stringspYYYY);


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        etDateofbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Hides the keyboard before the picker opens. With no focused view, the call
                    // throws, and the exception is ignored so the picker still opens.
                    InputMethodManager inputManager = (InputMethodManager) GuestCreateVisit.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(GuestCreateVisit.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }

                loaddatepicker();
            }
        });

        etDateofinjury.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) GuestCreateVisit.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(GuestCreateVisit.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                loaddatepickerinjury();
            }
        });

        sprelation = findViewById(R.id.sprelation);
        ArrayAdapter<String> dataRelationShipAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relationshipList);
        dataRelationShipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprelation.setAdapter(dataRelationShipAdapter);
        llRelation = findViewById(R.id.ll_relation);
        // The relationship row starts hidden because Self is the default choice.
        llRelation.setVisibility(View.GONE);

        radioButtonSelf = findViewById(R.id.SFremoteyes);
        radioButtonFamily = findViewById(R.id.SFremoteno);
        radioButtonSelf.setChecked(true);

        radioButtonSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to position 0 keeps a stale relationship from being kept while the row
                // is hidden.
                llRelation.setVisibility(View.GONE);
                sprelation.setSelection(0);
            }
        });

        radioButtonFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRelation.setVisibility(View.VISIBLE);
            }
        });

        // These loads run only after every list, adapter and listener above exists.
        getCategory();
        getPatientFamilyList();
        spcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // The code spinner is driven by the country spinner's position, so both lists must
                // hold countries in the same order. With no codes loaded, it falls back to
                // position 0.
                if (countrycodes.size() > 0) {
                    getStateYN();

                    spCountryCodeNR.setSelection(position);
                } else {

                    spCountryCodeNR.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        super.onCreate(savedInstanceState);
    }

}
