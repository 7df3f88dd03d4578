package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONException;

/**
 * Screen for creating a future visit, or updating or continuing one when a visit id is passed in.
 * It covers patient search by name, the visit form, file uploads and validation before submission.
 */
public class CreateFutureVisitActivity extends Activity {
    String Branch;
    String First_Name;
    String Last_Name;
    String Phone_No;
    Button bncreatenewvisit;
    String branch_label;
    ArrayList<RecordGetter> branchrecordlist;
    CreditCardAdapter cardadapter;
    ArrayList<String> categoryidlist;
    ArrayList<String> categorylist;
    Context context;
    ArrayList<String> countrylist;
    LinearLayout create_layout;
    String date_drug_type;
    String date_drug_type_label;
    String date_of_birth;
    String dob;
    String dob_label;
    String doi;
    String doi_label;
    String drug_type;
    String drug_type_label;
    ArrayList<RecordGetter> drugrecordlist;
    ArrayList<String> drugtypelist;
    EditText etAD_email;
    EditText etAddress;
    EditText etAddress2;
    EditText etBranch;
    EditText etCity;
    EditText etClaimNo;
    EditText etCountryCode;
    TextView etDateofbirth;
    TextView etDateofinjury;
    EditText etDrugType;
    EditText etFirstname;
    TextView etFutureDate;
    EditText etHR_email;
    EditText etLastname;
    EditText etPatient_email;
    EditText etPurpose;
    EditText etSecurity_number;
    EditText etState;
    EditText etZipcode;
    EditText etpSearch;
    EditText etphonenumber;
    EditText etphonenumberNR;
    String first_name_label;
    HashMap<String, String> hash_brnach_list;
    HashMap<String, String> hash_drug_list;
    HashMap<String, String> hash_lang_list;
    HashMap<String, String> hash_purpose_list;
    HashMap<String, String> hash_state_list;
    String hr_mail;
    String hr_mail_label;
    LinearLayout id_llSelectedFilesHolder;
    ImageView img_file_select;
    /**
     * While false, no ID picture is required when submitting.
     */
    boolean isUploadIdMandatoryField = false;
    ArrayList<String> languagelist;
    ArrayList<RecordGetter> languagerecordlist;
    String last_name_label;
    RelativeLayout llBranch;
    RelativeLayout llCategory;
    RelativeLayout llCreditcard;
    RelativeLayout llDrugType;
    RelativeLayout llMedicalQuestionnaire;
    RelativeLayout llPurpose;
    RelativeLayout llRemotePAtient;
    LinearLayout llRemoteYes;
    RelativeLayout llResultInfo;
    LinearLayout llSSNSpinner;
    LinearLayout llSelectedfilesholder;
    RelativeLayout llState;
    LinearLayout ll_followup_yesno;
    LinearLayout ll_mqr_mandatory;
    LinearLayout llphonenumber;
    LinearLayout llphonenumberNR;
    LinearLayout llstatespecific;
    ExpandableHeightListView lvcardlist;
    ImageView mqr_img_file_select;
    LinearLayout mqr_llSelectedfilesholder;
    TextView mqr_tv_file_name;
    String new_DOB;
    TextView no_patients_found;
    PatientSSNAdapter patientAdapter;
    TextView patient_search_heading;
    String phone_no_label;
    ImageView pimg_clear;
    RecyclerView precyclerView;
    ShimmerFrameLayout pshimmerContainer;
    String purpose_visit;
    String purpose_visit_label;
    ArrayList<String> purposelist;
    ArrayList<RecordGetter> purposerecordlist;
    RadioButton rbremoteno;
    RadioButton rbremoteyes;
    RadioButton rbstateno;
    RadioButton rbstateyes;
    ArrayList<RecordGetter> recordlist;
    /**
     * Decides whether choosing a non-remote patient shows the language row.
     */
    boolean regularTranslator_YN = false;
    RadioGroup rgStatetype;
    RelativeLayout rlClaimNo;
    RelativeLayout rlVisitCategory;
    RelativeLayout rl_ad_email;
    RelativeLayout rl_future_visit_info;
    RelativeLayout rl_hr_email;
    RelativeLayout rl_language_info;
    RelativeLayout rl_patient_email;
    TextView search_heading;
    LinearLayout search_layout;
    Spinner spCountryCode;
    Spinner spCountryCodeNR;
    Spinner spDrugType;
    Spinner spVisitType;
    Spinner sp_lang;
    Spinner spbranch;
    Spinner spcategory;
    Spinner spcountry;
    Spinner sppurpose;
    Spinner spssn;
    Spinner spstate;
    String ssn;
    String ssn_label;
    ArrayList<String> ssnlist;
    ArrayList<String> ssnnewtypelist;
    String state;
    String state_label;
    ArrayList<String> statelist;
    ArrayList<RecordGetter> staterecordlist;
    ImageView take_picture_id;
    String take_picture_label;
    Spinner time;
    String time_label;
    TextView tvCancel;
    TextView tvCardDelete;
    TextView tvNewcard;
    TextView tvVisitHistory;
    TextView tv_branch;
    TextView tv_category_mqr;
    TextView tv_date;
    TextView tv_drugtype;
    TextView tv_file_name;
    TextView tv_firstname;
    TextView tv_future_date;
    TextView tv_hr_email;
    TextView tv_hr_email_domain;
    TextView tv_injury;
    TextView tv_job;
    TextView tv_lastname;

    /**
     * Binds views and labels, reads the launch extras to pick new or follow-up mode, wires
     * listeners, sets the default future date and then starts the data loaders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco must be initialised before the layout is inflated, in case the layout holds any
        // of its views.
        Fresco.initialize(this);
        setContentView(R.layout.createvisit);
        pimg_clear = (ImageView) findViewById(R.id.pimg_clear);
        // The search subheading is bound to R.id.tv_firstname, while tv_firstname itself is bound
        // to R.id.firstname_tv.
        search_heading = (TextView) findViewById(R.id.tv_firstname);
        patient_search_heading = (TextView)findViewById(R.id.patient_search_heading);

        create_layout = (LinearLayout) findViewById(R.id.llCreateLayout);
        create_layout.setVisibility(View.VISIBLE);
        search_layout = (LinearLayout) findViewById(R.id.llSearchLayout);
        no_patients_found=(TextView)findViewById(R.id.no_patients_found);

        etClaimNo = (EditText) findViewById(R.id.etClaimNo);
        rlClaimNo=(RelativeLayout)findViewById(R.id.rlClaimNo);
        etZipcode = (EditText) findViewById(R.id.etZipCode);
        etAddress = (EditText) findViewById(R.id.etAddress1);
        etAddress2 = (EditText) findViewById(R.id.etAddress2);
        etCity = (EditText) findViewById(R.id.etCity);
        tv_future_date = (TextView) findViewById(R.id.tv_future_date);

        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_visit_type = (TextView) findViewById(R.id.tv_visit_type);
        tv_pp_visit = (TextView) findViewById(R.id.tv_visit);
        tv_drugtype = (TextView) findViewById(R.id.tv_drugtype);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        tv_firstname = (TextView) findViewById(R.id.firstname_tv);
        tv_lastname = (TextView) findViewById(R.id.tv_lastname);
        tv_take_picture_id = (TextView) findViewById(R.id.take_picture_id_tv);
        tv_ssn = (TextView) findViewById(R.id.tv_ssn);
        tv_phonenumbernr=(TextView)findViewById(R.id.tv_phonenumbernr);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_hr_email = (TextView) findViewById(R.id.tv_hr_email);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
        rl_patient_email = (RelativeLayout) findViewById(R.id.rl_patient_email);

        try {
            visit_type = AppController.getInstance().manAll.getJSONObject("visitPage").getString("visitTypeLbl");
            // Each label has its last character dropped before display, so a 7-character label
            // shows its first 6. An empty label makes substring(0, -1) throw
            // StringIndexOutOfBoundsException, which this catch does not handle.
            visit_type_label = visit_type.substring(0,visit_type.length()-1);
            purpose_visit = AppController.getInstance().manAll.getJSONObject("visitPage").getString("purposeOfVisitLbl");
            purpose_visit_label = purpose_visit.substring(0,purpose_visit.length()-1);
            drug_type = AppController.getInstance().manAll.getJSONObject("visitPage").getString("drugTypeLbl");
            drug_type_label = drug_type.substring(0,drug_type.length()-1);
            Branch = AppController.getInstance().manAll.getJSONObject("visitPage").getString("branchLbl");
            branch_label = Branch.substring(0,Branch.length()-1);
            First_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstNameLbl");
            first_name_label = First_Name.substring(0,First_Name.length()-1);
            visit_date = AppController.getInstance().manAll.getJSONObject("visitPage").getString("visitDateFutureLbl");
            visit_date_label = visit_date.substring(0,visit_date.length()-1);
            Last_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("lastNameLbl");
            last_name_label = Last_Name.substring(0,Last_Name.length()-1);
            // The picture ID label is kept whole, unlike the other labels.
            take_picture_label = AppController.getInstance().manAll.getJSONObject("visitPage").getString("takePictureIDLbl");
            Log.e("picture ID",take_picture_label);
            ssn = AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssnLbl");
            ssn_label = ssn.substring(0,ssn.length()-1);
            Phone_No = AppController.getInstance().manAll.getJSONObject("visitPage").getString("phoneNumberLbl");
            phone_no_label = Phone_No.substring(0,Phone_No.length()-1);
            dob = AppController.getInstance().manAll.getJSONObject("visitPage").getString("dobLbl");
            dob_label = dob.substring(0,dob.length()-1);
            date_drug_type = AppController.getInstance().manAll.getJSONObject("visitPage").getString("dateOfDrugLbl");
            date_drug_type_label = date_drug_type.substring(0,date_drug_type.length()-1);
            doi = AppController.getInstance().manAll.getJSONObject("visitPage").getString("doiLbl");
            doi_label = doi.substring(0,doi.length()-1);
            hr_mail = AppController.getInstance().manAll.getJSONObject("visitPage").getString("lblHRAdditionalEmail");
            hr_mail_label = hr_mail.substring(0,hr_mail.length()-1);
            state = AppController.getInstance().manAll.getJSONObject("visitPage").getString("stateLbl");
            state_label = state.substring(0,state.length()-1);
            zip = AppController.getInstance().manAll.getJSONObject("visitPage").getString("zipLbl");

            visit_time = AppController.getInstance().manAll.getJSONObject("visitPage").getString("timeFutureLbl");
            time_label = visit_time.substring(0,visit_time.length()-1);
            // The zip label is trimmed here, after the time label, from the value read just above.
            zip_label = zip.substring(0,zip.length()-1);
            // The drug type label is passed whole, without trimming its last character, through
            // the mandatory marker helper.
            tv_drugtype.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("visitPage").getString("drugTypeLbl")));
            tv_job.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("visitPage").getString("jobCategoryLbl")));

        } catch (JSONException e) {
            // Any missing label key fails onCreate outright, because these labels are required to
            // build the form. The search texts further down are only logged when missing.
            throw new RuntimeException(e);
        }
        // Labels may contain HTML markup, so it is rendered rather than shown as raw text.
        tv_visit_type.setText(Html.fromHtml(visit_type_label));


        tv_pp_visit.setText(Html.fromHtml(purpose_visit_label));
        tv_branch.setText(Html.fromHtml(branch_label));
        tv_firstname.setText(Html.fromHtml(first_name_label));
        tv_lastname.setText(Html.fromHtml(last_name_label));
        tv_ssn.setText(Html.fromHtml(ssn_label));
        tv_phonenumbernr.setText(Html.fromHtml(phone_no_label));
        tv_date.setText(Html.fromHtml(dob_label));
        tv_hr_email.setText(Html.fromHtml(hr_mail_label));
        tv_state.setText(Html.fromHtml(state_label));
        tv_zipcode.setText(Html.fromHtml(zip_label));
        tv_take_picture_id.setText(Html.fromHtml(take_picture_label));
        tv_future_date.setText(Html.fromHtml(visit_date_label));
        tv_time.setText(Html.fromHtml(time_label));

        llRemoteYes = (LinearLayout)findViewById(R.id.llRemoteYes);
        ll_followup_yesno = (LinearLayout)findViewById(R.id.ll_followup_yesno);
        ll_followup_yesno.setVisibility(View.GONE);

        // The message appears only while "Yes" is not already chosen.
        llRemoteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!rbremoteyes.isChecked())
                showremotemessage();
            }
        });

        Log.e("CompanyID","onCreate: "+SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());
        etpSearch=(EditText)findViewById(R.id.etPSearch);
        // The search heading, subheading and hint are optional. A missing key is only printed, and
        // the layout defaults stay.
        try {
            patient_search_heading.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("pateint_search_heading"));
            search_heading.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("pateint_search_sub_heading"));
            etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("visitPage").getString("pateint_search_place_holder"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every keystroke drops the chosen patient's DOB and name, empties the result list and
        // cancels any request tagged Searchurl. A lookup is then started only if the text
        // qualifies.
        etpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    new_DOB = "";
                    patient_name = "";
                    date_of_birth = "";

                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    no_patients_found.setVisibility(View.GONE);
                    create_layout.setVisibility(View.VISIBLE);
                    AppSingleton.getInstance(CreateFutureVisitActivity.this).cancelPendingRequests(Searchurl);
                    // A lookup needs at least 3 characters: "abc" searches, "ab" does not. It also
                    // needs getData to be true. Going back under 3 characters re-arms getData and
                    // re-enables the field.
                    if (s.toString().length() > 2) {
                        if(getData) {
                            getPatients();
                        }
                    } else {
                        getData=true;
                        etpSearch.setEnabled(true);
                        pshimmerContainer.setVisibility(View.GONE);
                        if(s.toString().equals("")){
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the watcher, including a lookup error, is printed and
                    // swallowed, so typing never crashes the screen.
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // The clear button stays hidden until a patient is selected.
        pimg_clear.setVisibility(View.GONE);
        pimg_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_patients_found.setVisibility(View.GONE);
                create_layout.setVisibility(View.VISIBLE);
                showDataAlert();
            }
        });

        // This view is created after the watcher above. The watcher reads the field only when it
        // fires, so the order is harmless.
        pshimmerContainer = (ShimmerFrameLayout) findViewById(R.id.pshimmer_view_container);
        pshimmerContainer.setVisibility(View.GONE);
        precyclerView = (RecyclerView) findViewById(R.id.rv_patient);

        LinearLayoutManager llm = new LinearLayoutManager(CreateFutureVisitActivity.this);
        precyclerView.setLayoutManager(llm);
        // The adapter wraps arrayOfPatients itself. The search code changes that list and then
        // calls notifyDataSetChanged.
        patientAdapter = new PatientSSNAdapter(arrayOfPatients);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(CreateFutureVisitActivity.this,llm.getOrientation());
        precyclerView.addItemDecoration(dividerItemDecoration);
        precyclerView.setAdapter(patientAdapter);

        // Order matters on a row tap. getData goes false before setText, so the search watcher
        // skips a new lookup. The watcher still blanks new_DOB and patient_name, so they are
        // assigned only after setText.
        precyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), precyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Read the tapped patient before the list is cleared further down.
                Company company=arrayOfPatients.get(position);
                getData=false;

                etpSearch.setText(company.name);
                selected_ssn=company.id;
                new_DOB=company.DOB;
                bulkuploaduser_id=company.bulkuploaduser_id;
                bulkupload_yn=company.bulkupload_yn;
                patient_name=company.srFirstName+" "+company.srLastName;
                // The search field stays locked until the clear button resets the selection.
                etpSearch.setEnabled(false);
                pimg_clear.setVisibility(View.VISIBLE);
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();
                no_patients_found.setVisibility(View.GONE);
                create_layout.setVisibility(View.VISIBLE);
                getvisitdetailsbasedonDOB(selected_ssn,new_DOB,patient_name);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        //assigning context
        context = this;
        img_file_select = (ImageView) findViewById(R.id.img_select_file);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        // The flags tell showFileChooserAlert which holder the picked file belongs to. Here it is
        // the general attachment, not the questionnaire file or the ID picture. The flags are set
        // only once permissions are granted.
        img_file_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //For getting all the permissions we should Request them at this stage

                if (!CheckingPermissionIsEnabledOrNot()) {
                    RequestMultiplePermission();
                }else{
                    isMQRFile=false;
                    isPictureFile= false;
                    showFileChooserAlert();
                }
            }
        });

        //Medical Questionnaire
        tv_medical_questionnaire = (TextView) findViewById(R.id.tv_medical_questionnaire);
        mqr_img_file_select = (ImageView) findViewById(R.id.mqr_img_select_file);
        mqr_tv_file_name = (TextView) findViewById(R.id.mqr_tv_file_name);
        mqr_img_file_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //For getting all the permissions we should Request them at this stage
                if (!CheckingPermissionIsEnabledOrNot()) {
                    RequestMultiplePermission();
                }else{
                    // Marks the next picked file as the questionnaire upload.
                    isMQRFile=true;
                    isPictureFile= false;
                    showFileChooserAlert();
                }
            }
        });

        tv_category_mqr = (TextView) findViewById(R.id.tv_category_mqr);
        try {
            tv_medical_questionnaire.setText(CONSTANTS
                    .mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("visitPage").getString("mqr_sub_heading")));
            tv_category_mqr.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("mqr_main_heading"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Take Picture ID
        take_picture_id = (ImageView) findViewById(R.id.take_picture_id);
        take_picture_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The flags are set before the permission check, so they are already in place for
                // the chooser once access is granted.
                isMQRFile=false;
                isPictureFile= true;
                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();
                } else {
                    RequestMultiplePermission();
                }
            }
        });
        time = (Spinner) findViewById(R.id.sptime);
        rlVisitCategory = (RelativeLayout) findViewById(R.id.llVisitType);
        rlVisitCategory.setVisibility(View.VISIBLE);
        categorylist = new ArrayList<String>();
        categoryidlist = new ArrayList<String>();
        spVisitType = (Spinner) findViewById(R.id.spVisitType);
        sppurpose = (Spinner) findViewById(R.id.sppurpose);
        ArrayAdapter adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, categorylist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVisitType.setAdapter(cardadapter);
        llResultInfo = (RelativeLayout)findViewById(R.id.llResultInfo);
        llResultInfo.setVisibility(View.VISIBLE);

        // Selected files by photo, gallery & files
        llSelectedfilesholder = (LinearLayout) findViewById(R.id.llSelectedfilesholder);
        mqr_llSelectedfilesholder = (LinearLayout) findViewById(R.id.mqr_llSelectedfilesholder);
        //Mandatory message
        ll_mqr_mandatory=(LinearLayout) findViewById(R.id.ll_MQ_mandatory);

        //Medical Questionnaire
        llMedicalQuestionnaire=(RelativeLayout) findViewById(R.id.llMedicalQuestionnaire);

        //Taking Picture ID
        id_llSelectedFilesHolder = (LinearLayout) findViewById(R.id.llPictureIdSelectedFilesHolder);

        tv_injury = (TextView) findViewById(R.id.tv_injury);

        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        etCountryCode.setVisibility(View.GONE);

        spCountryCode = (Spinner) findViewById(R.id.spCountryCode);
        spCountryCode.setEnabled(false);

        spCountryCodeNR = (Spinner) findViewById(R.id.spCountryCodeNR);
        spCountryCodeNR.setEnabled(false);

        rl_language_info=(RelativeLayout)findViewById(R.id.rl_language_info);
        rl_language_info.setVisibility(View.GONE);

        rl_hr_email=(RelativeLayout)findViewById(R.id.rl_hr_email);
        rl_hr_email.setVisibility(View.GONE);

        rl_ad_email=(RelativeLayout)findViewById(R.id.rl_ad_email);
        rl_ad_email.setVisibility(View.GONE);

        rl_future_visit_info=(RelativeLayout)findViewById(R.id.rl_future_visit_info);
        rl_future_visit_info.setVisibility(View.VISIBLE);

        tv_hr_email_domain=(TextView)findViewById(R.id.tv_hr_email_domain);
        etCountryCode.setVisibility(View.GONE);
        // The country code starts as "+1" and is not changed anywhere in this method.
        selected_country_code="+1";

        sp_lang = (Spinner) findViewById(R.id.splang);
        countrylist = new ArrayList<String>();
        ArrayAdapter country_adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, countrylist);
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountryCode.setAdapter(country_adapter);
        // Both country code spinners share one adapter over countrylist, so a change to that list
        // shows in both. Both are disabled, so the user cannot change them.
        spCountryCodeNR.setAdapter(country_adapter);

        spcountry = (Spinner) findViewById(R.id.spCountry);
        llRemotePAtient = (RelativeLayout) findViewById(R.id.llRemotePatient);
        llCreditcard = (RelativeLayout) findViewById(R.id.llPaymentLayout);

        //State
        staterecordlist= new ArrayList<RecordGetter>();
        statelist = new ArrayList<String>();
        hash_state_list = new HashMap<String, String>();

        languagerecordlist= new ArrayList<RecordGetter>();
        languagelist = new ArrayList<String>();
        hash_lang_list = new HashMap<String, String>();

        ArrayAdapter language_adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, languagelist);
        language_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_lang.setAdapter(language_adapter);


        branchrecordlist= new ArrayList<RecordGetter>();
        branchlist = new ArrayList<String>();
        hash_brnach_list = new HashMap<String, String>();

        //Purpose
        purposerecordlist= new ArrayList<RecordGetter>();
        purposelist = new ArrayList<String>();
        hash_purpose_list = new HashMap<String, String>();
        //Drug Type
        drugrecordlist= new ArrayList<RecordGetter>();
        drugtypelist = new ArrayList<String>();
        hash_drug_list = new HashMap<String, String>();

        etBranch = (EditText) findViewById(R.id.etBranch);
        llBranch = (RelativeLayout) findViewById(R.id.llBranch);
        llCategory = (RelativeLayout) findViewById(R.id.llJobCategory);
        llCategory.setVisibility(View.GONE);
        spbranch = (Spinner) findViewById(R.id.spbranch);
        spcategory = (Spinner) findViewById(R.id.spjobcat);
        etState = (EditText) findViewById(R.id.etState);
        llState = (RelativeLayout) findViewById(R.id.llState);
        spstate = (Spinner) findViewById(R.id.spstate);

        etPurpose = (EditText) findViewById(R.id.etPurpose);
        llPurpose = (RelativeLayout) findViewById(R.id.llPurpose);

        etDrugType = (EditText) findViewById(R.id.etDrugType);
        llDrugType = (RelativeLayout) findViewById(R.id.llDrugType);
        spDrugType = (Spinner) findViewById(R.id.spdrugtype);

        rbremoteyes = (RadioButton) findViewById(R.id.rbremoteyes);
        rbremoteno = (RadioButton) findViewById(R.id.rbremoteno);
        rgStatetype = (RadioGroup) findViewById(R.id.rbStateType);
        rbstateyes = (RadioButton) findViewById(R.id.rbStateYes);
        rbstateno = (RadioButton) findViewById(R.id.rbStateNo);
        llstatespecific=(LinearLayout) findViewById(R.id.ll_state_specific);
        llphonenumber=(LinearLayout) findViewById(R.id.llphonenumber);
        llphonenumberNR=(LinearLayout) findViewById(R.id.llphonenumberNR);
        etphonenumber = (EditText) findViewById(R.id.etphonenumber);
        etphonenumberNR = (EditText) findViewById(R.id.etphonenumberNR);
        etphonenumberNR.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               checkPhoneNumberMandatory();
                // While the remote patient section is visible, the second phone field mirrors
                // every change made here.
                if(llRemotePAtient.getVisibility()==View.VISIBLE){
                    etphonenumber.setText(etphonenumberNR.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvNewcard = (TextView) findViewById(R.id.tvNewcard);
        tveditcard = (TextView) findViewById(R.id.tveditcard);
        tvCardDelete = (TextView) findViewById(R.id.tvCardDelete);

        etDateofbirth = (TextView) findViewById(R.id.etDateofbirth);
        etDateofinjury = (TextView) findViewById(R.id.etDateofinjury);
        etFutureDate = (TextView) findViewById(R.id.etFutureDate);
        etFirstname = (EditText) findViewById(R.id.etFirstname);
        etLastname = (EditText) findViewById(R.id.etLastname);
        etPatient_email = (EditText) findViewById(R.id.etPatient_email);
        etHR_email=(EditText)findViewById((R.id.etPatient_hr_email));
        etAD_email=(EditText)findViewById((R.id.etPatient_ad_email));

        // While this field has focus, the parent is told not to intercept touches, so a drag
        // scrolls the field's text instead of the page.
        etAD_email.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (etAD_email.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // A scroll action hands interception back to the parent and is consumed here.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                // Returning false leaves normal touch handling, such as cursor placement, to the
                // EditText.
                return false;
            }
        });

        etSecurity_number = (EditText) findViewById(R.id.etSecurity_number);
        bncreatenewvisit = (Button) findViewById(R.id.bncreatenewvisit);
        // This default text is replaced at the follow-up branch for follow-up visits.
        bncreatenewvisit.setText("Create Future Visit");
        llSSNSpinner = (LinearLayout) findViewById(R.id.llSSNSpinner);
        spssn = (Spinner) findViewById(R.id.spssn);
        ssnlist = new ArrayList<String>();
        ssnnewtypelist = new ArrayList<String>();
        lvcardlist = (ExpandableHeightListView) findViewById(R.id.lvcardlist);
        recordlist = new ArrayList<RecordGetter>();
        LOGIN_SESSION_KEY = SharedPrefManager.getInstance(this).getUserID();
        LOGIN_NAME = SharedPrefManager.getInstance(this).getUserName();

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        if (getIntent().getExtras().getString("visitid") != null) {
            Log.e("VisitId", getIntent().getExtras().getString("visitid"));
            follow_up_visit = getIntent().getExtras().getString("visitid");
        }
        // A visit id of "0" is turned into an empty string. From here on, follow_up_visit.length()
        // > 0 is the test for a follow-up visit.
        if (follow_up_visit.equals("0")) {
            follow_up_visit = "";
        }
        tvVisitHistory = (TextView) findViewById(R.id.tvVisitHistory);
        // With no patient picked from the search, history is shown for the visit passed in the
        // intent. Otherwise it is shown for the visit loaded for the chosen patient.
        tvVisitHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selected_ssn.equals("")) {
                    showvisithistory(follow_up_visit, pre_visit_type);
                } else {
                    showvisithistory(history_vist_id, history_vist_type);
                }
            }
        });
        // A patient can be preselected through the intent. getData is cleared before setText so
        // that filling the field does not start a search. The field is then locked, and only the
        // clear button can undo the selection.
        if(getIntent().hasExtra("ssnVisitId")){
            ssn_visit_id = getIntent().getStringExtra("ssnVisitId");
            selected_ssn = getIntent().getStringExtra("selectedSSN");
            getData=false;
            etpSearch.setEnabled(false);
            pimg_clear.setVisibility(View.VISIBLE);
            etpSearch.setText(getIntent().getStringExtra("ssnName"));
        }else {
            ssn_visit_id = "";
        }
        if (getIntent().hasExtra("from_doctor_selection")) {
            from_doctor_selection = true;
        }

        // Follow-up mode. The button reads "Update Future Visit" when opened from the future
        // visits dashboard and "Continue" otherwise. The search section is hidden only when no
        // patient is preselected.
        if (follow_up_visit.length() > 0) {
            followupselected =true;
            newselected=false;

            if (selected_ssn.equals("")) {
                if(getIntent().hasExtra("from_future_visits_dashboard")){
                    bncreatenewvisit.setText("Update Future Visit");
                }else {
                    bncreatenewvisit.setText("Continue");
                }
                search_layout.setVisibility(View.GONE);
            }

        } else {
            search_layout.setVisibility(View.VISIBLE);
        }
        cardadapter = new CreditCardAdapter(context, R.layout.card_record,
                recordlist);

        lvcardlist.setAdapter(cardadapter);
        lvcardlist.setExpanded(true);

        // The two remote radio buttons are not in a RadioGroup, so each one unchecks the other by
        // hand. checkPhoneNumberMandatory runs on both check and uncheck.
        rbremoteno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkPhoneNumberMandatory();
                if (isChecked) {
                    rbremoteyes.setChecked(false);
                    updateCreateVisitLog("Remote Patient -- No");
                    strremotepatient = "no";
                    etCountryCode.setText("");
                    llphonenumber.setVisibility(View.GONE);
                    // With a regular translator enabled, the language row is shown for non-remote
                    // patients. Otherwise it is hidden and the language falls back through
                    // setEnglish.
                    if(regularTranslator_YN) {
                        rl_language_info.setVisibility(View.VISIBLE);
                    }else{
                        rl_language_info.setVisibility(View.GONE);
                        setEnglish();
                    }
                }
            }
        });

        rbremoteyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkPhoneNumberMandatory();
                if (isChecked) {
                    rbremoteno.setChecked(false);
                    setRemotePatientAsYes();
                }

            }
        });
        // rbremoteno is checked after its listener is attached, so the "No" branch runs once at
        // startup. rbstateno is checked before the group listener exists, so the state handler
        // does not run then.
        rbstateno.setChecked(true);
        rbremoteno.setChecked(true);
        rgStatetype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId == R.id.rbStateYes) {
                    state_specific=true;
                    llState.setVisibility(View.VISIBLE);
                    spstate.setVisibility(View.VISIBLE);
                    etState.setVisibility(View.GONE);
                } else if (checkedId == R.id.rbStateNo) {
                    state_specific=true;
                    llState.setVisibility(View.GONE);
                    spstate.setVisibility(View.GONE);
                    etState.setVisibility(View.GONE);
                    // Turning state-specific off resets the spinner to its first row and state_id
                    // to "0", so no earlier state remains selected.
                    spstate.setSelection(0);
                    state_id = "0";
                }
            }
        });

        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spbranch);
                // In follow-up mode the branch choice does not change branch_id. The spinner only
                // refreshes its mandatory styling.
                if (follow_up_visit.length() > 0) {
                    return;
                }
                // pos indexes branchrecordlist directly, so that list must hold one record per
                // spinner row in the same order.
                RecordGetter getter = branchrecordlist.get(pos);
                branch_id = getter.strid;

                Log.d("branch_id", branch_id);

            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spDrugType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spDrugType);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spcategory);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spstate);

                // state_id follows the selected row in both modes. staterecordlist must stay
                // row-aligned with the spinner.
                if (follow_up_visit.length() > 0) {
                    RecordGetter getter = staterecordlist.get(pos);
                    state_id = getter.strid;
                    Log.d("state_id", state_id);
                } else {
                    RecordGetter getter = staterecordlist.get(pos);
                    state_id = getter.strid;
                    Log.d("state_id", state_id);
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        lvcardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                RecordGetter getter = recordlist.get(pos);
                credit_card_id = getter.getStrid();
                // credit_card_id tracks the last tapped card. The edit link is greyed out and
                // unclickable for the record with id "4" and enabled for any other.
                if (getter.getStrid().equalsIgnoreCase("4")) {
                    tveditcard.setTextColor(getResources().getColor(R.color.light_gray));
                    tveditcard.setClickable(false);
                } else {
                    tveditcard.setTextColor(getResources().getColor(R.color.blue));
                    tveditcard.setClickable(true);
                }
            }
        });
        // Cancel goes, in order of priority: cancel the previous visit when opened with InValidID,
        // abort the follow-up when opened from doctor selection, otherwise return to the
        // dashboard.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getIntent().hasExtra("InValidID")) {
                    cancelPreviousVisit();
                } else {
                    if (getIntent().hasExtra("from_doctor_selection")) {
                        abortFollowupVisit();
                    } else {
                        Intent smdashboard = new Intent(CreateFutureVisitActivity.this,
                                SMDashboardActivity.class);
                        smdashboard.putExtra("key", LOGIN_SESSION_KEY);
                        smdashboard.putExtra("loginname", LOGIN_NAME);
                        // The boolean dashboard extra is forwarded as the string "yes" or "no",
                        // and only when the incoming intent has it.
                        if(getIntent().hasExtra("from_future_visits_dashboard")) {
                            if (getIntent().getBooleanExtra("from_future_visits_dashboard",false)) {
                                smdashboard.putExtra("from_future_visits_dashboard", "yes");
                            }else {
                                smdashboard.putExtra("from_future_visits_dashboard", "no");
                            }
                        }
                        startActivity(smdashboard);
                        finish();
                    }
                }
            }
        });

        tvNewcard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent carddetails = new Intent(CreateFutureVisitActivity.this,
                        CreditcardActivity.class);
                carddetails.putExtra("key", LOGIN_SESSION_KEY);
                carddetails.putExtra("loginname", LOGIN_NAME);
                carddetails.putExtra("Type", "New");
                startActivity(carddetails);

            }
        });

        tveditcard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "none" means no card has been chosen, so the user is asked to pick or add one
                // instead.
                if (credit_card_id.equalsIgnoreCase("none")) {
                    showalertmessage("Please choose a credit card from the list or enter a new one. Thank you.");
                } else {
                    Intent carddetails = new Intent(CreateFutureVisitActivity.this,
                            CreditcardActivity.class);
                    carddetails.putExtra("Type", "Edit");
                    carddetails.putExtra("Creditcardid", credit_card_id);
                    carddetails.putExtra("key", LOGIN_SESSION_KEY);
                    carddetails.putExtra("loginname", LOGIN_NAME);
                    startActivity(carddetails);
                }
            }
        });

        // Checks run in a fixed order. The first one that fails shows its message and returns, so
        // the order decides which message the user sees and whether later fields are checked at
        // all.
        bncreatenewvisit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 updateCreateVisitLog(etPatient_email.getText().toString());
                 updateCreateVisitLog("Emp rep/Global user clicked on ‘Continue’ button");
                try {
                    if (rlVisitCategory.getVisibility() != View.GONE) {
                        if (spVisitType.getSelectedItemPosition() == 0) {
                            showalertmessagewithred(getDynamicMessage("visittype","Please select Visit Type"));
                            return;
                        }
                    }

                        // The purpose list is indexed by the spinner position, so
                        // purposerecordlist must stay row-aligned with the spinner's items. A
                        // record id of "0" counts as nothing chosen.
                        if (!purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid.equals("0")) {
                        } else {
                            showalertmessage(getDynamicMessage("purposeofvisit","Please select Purpose of Visit"));
                            return;
                        }

                        if(llDrugType.getVisibility()!=View.GONE) {
                            if (spDrugType.getSelectedItemPosition() == 0) {
                                showalertmessage(getDynamicMessage("drugtype","Please select Drug Type"));
                                return;
                            }
                        }

                        //Medical Questionnaire
                        if (llMedicalQuestionnaire.getVisibility()!= View.GONE) {
                            if (mqr_fileid.size()<=0) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("mqr_mandatory_message"));
                                return;
                            }
                        }
                        // A branch is enforced only when the spinner is enabled and
                        // forceBranchSelection is set. A record id of "0" counts as no branch.
                        if (spbranch.isEnabled()) {
                            if (forceBranchSelection) {
                                if (branchrecordlist.get(spbranch.getSelectedItemPosition()).strid.equals("0")) {
                                    showalertmessage(getBranchValidationMessage());
                                    return;
                                }
                            }
                        }
                        if(llCategory.getVisibility()!=View.GONE) {
                            if (spcategory.getSelectedItemPosition() == 0) {
                                showalertmessage(getDynamicMessage("jobcategory", "Please select job category"));
                                return;
                            }
                        }
                        if (etFirstname.getText().toString().trim() == null || etFirstname.getText().toString().trim().length() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstname"));
                            return;
                        } else if (etLastname.getText().toString().trim() == null || etLastname.getText().toString().trim().length() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("lastname"));
                            return;
                        }

                        //Taking Picture ID
                        if(isUploadIdMandatoryField) {
                            if (id_fileid.size() <= 0) {
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("upload_id_card").equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("upload_id_card"));
                                    return;
                                }
                            }
                        }

                        Log.d("new", "true");
                        // New patient path. The separators - + . ^ : , are stripped before the
                        // length check, so "123-45-6789" becomes "123456789" and passes as 9
                        // digits.
                        if (newselected) {
                            Log.d("new", "true");
                            String strCustomer_SSN = etSecurity_number.getText().toString().replaceAll("[-+.^:,]","");
                            if (strCustomer_SSN.trim() == null || strCustomer_SSN.trim().length() == 0) {
                                showalertmessage(getDynamicMessage("ssn_textfieldmsg",getResources().getString(R.string.validate_security)));
                                return;
                            }
                            else if (strCustomer_SSN.trim() != null && strCustomer_SSN.trim().length() == 9) {
                                strCustomer_SSN.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
                                // isValidSSN is consulted only when an ssn_invalid_message is
                                // configured.
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("")){
                                    if (!isValidSSN(strCustomer_SSN)) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                        return;
                                    }
                                }
                                // Submission goes to validationcreatevisit only while validateSSN
                                // is false. Otherwise the same invalid message is shown.
                                if(!validateSSN) {
                                    validationcreatevisit();
                                }else{
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                }

                            } else {
                                showalertmessage(getDynamicMessage("ssn_validation",getResources().getString(R.string.validate_security_number)));
                                return;
                            }
                        }
                        else if (existingselected && visit_follow) {
                                String strCustomer_SSN2 = etSecurity_number.getText().toString().trim();
                                String strCustomer_SSN = strCustomer_SSN2.replaceAll("[-+.^:,]", "");
                                if (strCustomer_SSN2.length() != 9) {
                                    showalertmessage(getDynamicMessage("ssn_validation",getResources().getString(R.string.validate_security_number)));
                                    return;
                                }
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("")){
                                    if (!isValidSSN(strCustomer_SSN)) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                        return;
                                    }
                                }
                                if(!validateSSN) {
                                    validationcreatevisit();
                                }else{
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                }

                        } else if (followupselected) {
                            if (follow_up_visit.length() > 0) {
                                String strCustomer_SSN2 = etSecurity_number.getText().toString().trim();
                                String strCustomer_SSN = strCustomer_SSN2.replaceAll("[-+.^:,]", "");
                                if (strCustomer_SSN2.length() != 9) {
                                    showalertmessage(getDynamicMessage("ssn_validation",getResources().getString(R.string.validate_security_number)));
                                    return;
                                }
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("")){
                                    if (!isValidSSN(strCustomer_SSN)) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                        return;
                                    }
                                }
                                if(!validateSSN) {
                                    validationcreatevisit();
                                }else{
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                }
                            }

                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvCardDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        etDateofbirth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can be null when nothing has focus. The exception is
                    // ignored so the date picker still opens.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                }
                loaddatepicker();
            }
        });

        etDateofinjury.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                }
                loaddatepickerinjury();
            }
        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The future date starts as today or as tomorrow, depending on the config flag.
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("create_future_visit_for_today")) {
                c.add(Calendar.DATE, 0);  // number of days to add
                String formattedDate = df.format(c.getTime());
                etFutureDate.setText(formattedDate);
            }else{
                // Adding one day rolls the month and year as needed, so the last day of a month
                // becomes the first of the next. The result is written as yyyy-MM-dd.
                c.add(Calendar.DATE, 1);  // number of days to add
                String formattedDate = df.format(c.getTime());
                etFutureDate.setText(formattedDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        etFutureDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                }
                loaddatepickerfuture();
            }
        });


        // These loaders run after every view, list and listener above is assigned.
        getMandatoryFields();
        getMandatoryFieldsforWalshGroup();
        getCategory();
        getBranchCheck();
        getTranslatorenable();
        getSherwinCheck();

        super.onCreate(savedInstanceState);
    }
}
