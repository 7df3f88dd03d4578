/*
 * Collects the first page of a service request (exams, branch, state, identity and contact
 * details), checks it, and hands it as JSON to ServiceRequestActivityTwo. onCreate reads every
 * field label from the "create_sr" section of AppController's manAll JSON. It then starts a chain
 * of server calls in which each reply handler starts the next: reasons, exams, branches, states,
 * genders, country codes and DLN states. Spinner and exam selections are restored only at the end
 * of that chain, from the "data" extra or, when "UpdateDetails" is present, from the server,
 * because a selection is an index into those lists. The parallel name and id lists, selectedIds
 * and serviceRequest are shared state that the submit handler and generateJsonData read back.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestActivity extends AppCompatActivity {
    /**
     * One CheckBox per loaded exam, in the same order as exams and examIds; each box's tag is its
     * exam id, which is what selectedIds, showSelected and setSelectedExams compare against.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Ids of the exams currently checked, kept free of duplicates by the checkbox listeners.
     * Submit needs at least one, passes the first as "selectedId" and joins all of them with
     * commas into CorporateExams. Restored ids are added here before their boxes are checked.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Exam names and their ids, filled together by getExams so that index i in one list belongs to
     * index i in the other.
     */
    ArrayList<String> exams = new ArrayList<>();
    ArrayList<String> examIds = new ArrayList<>();

    /**
     * Reason names for sp_reason, with their ids at the same index; the form sends and restores
     * the reason by its name, not by its id.
     */
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasonIds = new ArrayList<>();

    /**
     * Branch names shown in sp_edit_branch and their company ids at matching positions, so the
     * spinner position indexes both lists.
     */
    ArrayList<String> editBranches = new ArrayList<>();
    ArrayList<String> editBranchesID = new ArrayList<>();

    /**
     * State names and ids, where index 0 is the "Select"/"0" placeholder that getStates adds
     * first, so a spinner position maps straight to its id and position 0 can be rejected on
     * submit.
     */
    ArrayList<String> states = new ArrayList<>();
    ArrayList<String> stateIds = new ArrayList<>();

    /**
     * Gender names and ids exactly as the server returns them, with no placeholder row; the
     * selected position is sent as both SexID and GenderID.
     */
    ArrayList<String> genders = new ArrayList<>();
    ArrayList<String> genderIds = new ArrayList<>();

    /**
     * Job names and ids, with a leading "Select"/"0" row added when getJob receives data.
     */
    ArrayList<String> job = new ArrayList<>();
    ArrayList<String> jobIds = new ArrayList<>();

    /**
     * DLN state names shown in sp_dln_state, with their abbreviations at the same index; the
     * abbreviation is what is sent and what restoring matches on.
     */
    ArrayList<String> dlnStates = new ArrayList<>();
    ArrayList<String> dlnStateIds = new ArrayList<>();

    EditText etFirstname, etLastname, etPatient_email, etDln, etEmployeeId;
    EditText etSecurity_number;
    /**
     * Chooses the target and limit of the date picker: 0 writes the birth date and allows nothing
     * later than 13 years before today; any other value writes date_of_injury and allows up to
     * today.
     */
    int dateIndex = 0;
    TextView tvTittle, tvCancel;
    TextView date_of_injury, tv_services, tv_branch, tv_state, tv_ssn, tv_firstname, tv_lastname, tv_gender, tv_date, tv_phonenumbernr, tv_email, tv_driving_liecense, tv_empId, tv_dl_state, remote_phone_no;
    Spinner sp_reason, sp_state, sp_gender, sp_job, sp_edit_branch, sp_country_code, sp_dln_state, spCountryCode;
    Button btn_create_sr, submit;
    LinearLayout  llExamsLayout, llphonenumber, llphonenumberNR;
    RelativeLayout rl_patient_email;
    LinearLayout llRemoteYes;
    RadioButton rpYes, rpNo;
    EditText etphonenumber;
    EditText etphonenumberNR;
    EditText etCountryCode;
    ImageView corporate_exams_img;
    /**
     * isExpanded decides whether the exam list shows every box or only the checked ones.
     * validateSSN holds the status of the latest server SSN check, and true blocks submit.
     * isWalshgroup is set from the reply in getMandatoryFieldsforWalshGroup; when true it hides
     * the email row and lifts the email requirement.
     */
    boolean isExpanded = false, validateSSN = false, isWalshgroup=false;

    String remote_phNo;
    /**
     * Raw label texts from "create_sr"; each matching *_label field holds the same text with its
     * last character removed.
     */
    String service, branch, state, first_name, last_name, gender, dob, ssn, phone_no, patient_mail, liecence, emp_Id, csv, reqId;
    String service_label, branch_label, dob_label, first_name_label, last_name_label, gender_label, phoneNo_label, patientEmail_label, liecence_label, empID_label, state_label, ssn_label;
    String addressOne, addressOne_label, city, city_lbl, zip, zip_lbl, dlnState_label, dln_state;
    /**
     * Either "yes" or "no", taken from rpYes and passed on as the "remote_patient" extra.
     */
    String remotePatient;
    /**
     * Request JSON shared by all steps. It is parsed from the "data" extra when that parses;
     * otherwise it stays the empty object made in onCreate. generateJsonData then overwrites it
     * field by field.
     */
    JSONObject serviceRequest;
    TextView etDateofbirth;

    /**
     * Length of a full dashed SSN: 9 digits plus 2 dashes, as in 123-45-6789. It is used as the
     * input limit and is also the length that triggers the server check.
     */
    int maxLength = 11;
    /**
     * Text length just before each SSN edit, so the watcher can tell typing from deleting.
     */
    int prev_length = 0;

    /**
     * Last non-empty pattern read by isValidSSN; an empty entry in the pattern list reuses
     * whatever this already holds.
     */
    String regex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_service_request);

        // The action bar is hidden only if the activity actually has one.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        SharedPrefManager.getInstance(ServiceRequestActivity.this).storeFromSR(true);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        tv_services = (TextView) findViewById(R.id.tv_services);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_ssn = (TextView) findViewById(R.id.tv_ssn);
        tv_firstname = (TextView) findViewById(R.id.firstname_tv);
        tv_lastname = (TextView) findViewById(R.id.tv_lastname);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_phonenumbernr = (TextView) findViewById(R.id.tv_phonenumbernr);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_driving_liecense = (TextView) findViewById(R.id.tv_driving_liecense);
        tv_empId = (TextView) findViewById(R.id.tv_empId);
        tv_dl_state = (TextView) findViewById(R.id.tv_dl_state);
        remote_phone_no = (TextView) findViewById(R.id.remote_phone_no);
        rl_patient_email = (RelativeLayout) findViewById(R.id.rl_patient_email);

        // A missing key anywhere in this block throws a JSONException, which is rethrown unchecked
        // and ends onCreate instead of leaving some labels unset.
        try {
            service = AppController.getInstance().manAll.getJSONObject("create_sr").getString("servicesLbl");
            // Keeps all but the last character, so a label of 9 characters keeps its first 8. An
            // empty label makes substring throw StringIndexOutOfBoundsException, which this catch
            // does not handle.
            service_label = service.substring(0, service.length() - 1);

            branch = AppController.getInstance().manAll.getJSONObject("create_sr").getString("branchLbl");
            branch_label = branch.substring(0, branch.length() - 1);
            state = AppController.getInstance().manAll.getJSONObject("create_sr").getString("stateLbl");
            state_label = state.substring(0, state.length() - 1);
            ssn = AppController.getInstance().manAll.getJSONObject("create_sr").getString("ssnLbl");
            ssn_label = ssn.substring(0, ssn.length() - 1);
            first_name = AppController.getInstance().manAll.getJSONObject("create_sr").getString("firstNameLbl");
            first_name_label = first_name.substring(0, first_name.length() - 1);
            last_name = AppController.getInstance().manAll.getJSONObject("create_sr").getString("lastNameLbl");
            last_name_label = last_name.substring(0, last_name.length() - 1);
            gender = AppController.getInstance().manAll.getJSONObject("create_sr").getString("genderLbl");
            gender_label = gender.substring(0, gender.length() - 1);
            phone_no = AppController.getInstance().manAll.getJSONObject("create_sr").getString("phoneNumberLbl");
            phoneNo_label = phone_no.substring(0, phone_no.length() - 1);
            patient_mail = AppController.getInstance().manAll.getJSONObject("create_sr").getString("patientEmailLbl");
            patientEmail_label = patient_mail.substring(0, patient_mail.length() - 1);
            dob = AppController.getInstance().manAll.getJSONObject("create_sr").getString("dobLbl");
            dob_label = dob.substring(0, dob.length() - 1);
            liecence = AppController.getInstance().manAll.getJSONObject("create_sr").getString("licenceLbl");
            liecence_label = liecence.substring(0, liecence.length() - 1);
            emp_Id = AppController.getInstance().manAll.getJSONObject("create_sr").getString("employeeIDLbl");
            empID_label = emp_Id.substring(0, emp_Id.length() - 1);

            addressOne = AppController.getInstance().manAll.getJSONObject("create_sr").getString("addressOneLbl");
            addressOne_label = addressOne.substring(0, addressOne.length() - 1);
            city = AppController.getInstance().manAll.getJSONObject("create_sr").getString("cityLbl");
            city_lbl = city.substring(0, city.length() - 1);
            zip = AppController.getInstance().manAll.getJSONObject("create_sr").getString("zipLbl");
            zip_lbl = zip.substring(0, zip.length() - 1);

            // The remote phone label reuses phoneNumberLbl but keeps it whole, with no character
            // dropped.
            remote_phNo = AppController.getInstance().manAll.getJSONObject("create_sr").getString("phoneNumberLbl");
            // The DLN state label is passed through CONSTANTS.mandatoryCheck instead of being
            // trimmed like the others.
            tv_dl_state.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("create_sr").getString("dlnStateLbl")));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Html.fromHtml renders any markup inside the label text, so formatting tags in the
        // configuration show as styled text rather than raw tags.
        tv_services.setText(Html.fromHtml(service_label));
        tv_branch.setText(Html.fromHtml(branch_label));
        tv_state.setText(Html.fromHtml(state_label));
        tv_ssn.setText(Html.fromHtml(ssn_label));
        tv_firstname.setText(Html.fromHtml(first_name_label));
        tv_lastname.setText(Html.fromHtml(last_name_label));
        tv_gender.setText(Html.fromHtml(gender_label));
        tv_phonenumbernr.setText(Html.fromHtml(phoneNo_label));
        tv_email.setText(Html.fromHtml(patientEmail_label));
        tv_date.setText(Html.fromHtml(dob_label));
        tv_driving_liecense.setText(Html.fromHtml(liecence_label));
        tv_empId.setText(Html.fromHtml(empID_label));
        remote_phone_no.setText(Html.fromHtml(remote_phNo));


        serviceRequest = new JSONObject();
        Log.e("user_Id", SharedPrefManager.getInstance(ServiceRequestActivity.this).getTelemedID());
        etSecurity_number = findViewById(R.id.etSecurity_number);
        // Caps the SSN field at maxLength, so the dashed form cannot grow past 11 characters. The
        // filter also applies to text set from code.
        etSecurity_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        etFirstname = (EditText) findViewById(R.id.etFirstname);
        etLastname = (EditText) findViewById(R.id.etLastname);
        etphonenumberNR = (EditText) findViewById(R.id.etphonenumberNR);

        etPatient_email = (EditText) findViewById(R.id.etPatient_email);
        etDateofbirth = (TextView) findViewById(R.id.etDateofbirth);
        etDln = (EditText) findViewById(R.id.etDln);
        etEmployeeId = (EditText) findViewById(R.id.etEmployeeId);
        rpYes = (RadioButton) findViewById(R.id.rbpresyes);
        rpNo = (RadioButton) findViewById(R.id.rbpresno);
        llphonenumber = findViewById(R.id.llphonenumber);
        etCountryCode = findViewById(R.id.etCountryCode);
        llphonenumberNR = findViewById(R.id.llphonenumberNR);
        etphonenumber = (EditText) findViewById(R.id.etphonenumber);
        sp_state = (Spinner) findViewById(R.id.sp_state);
        spCountryCode = (Spinner) findViewById(R.id.spCountryCode);

        sp_edit_branch = (Spinner) findViewById(R.id.sp_branch);
        corporate_exams_img = (ImageView) findViewById(R.id.corporate_exams_img);
        llExamsLayout = (LinearLayout) findViewById(R.id.llExamsLayout);
        // Each tap on the header flips isExpanded and redraws the list, alternating between all
        // exams and only the checked ones.
        llExamsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                setExams();
            }
        });
        llRemoteYes = (LinearLayout) findViewById(R.id.llRemoteYes);
        // A tap on the remote row while Yes is not yet checked starts the two-step confirmation;
        // when Yes is already checked the tap does nothing.
        llRemoteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rpYes.isChecked()) {
                    showremotemessage();
                }
            }
        });

        // rpYes and rpNo are kept mutually exclusive by these two listeners: checking either one
        // unchecks the other.
        rpYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rpNo.setChecked(false);
                    llphonenumber.setVisibility(View.VISIBLE);
                    // When the other phone field already has a number, it is copied into the
                    // remote phone field as a starting value; an empty field copies nothing.
                    if (!etphonenumberNR.getText().toString().equals(""))
                        etphonenumber.setText(etphonenumberNR.getText().toString());
                }
            }
        });

        rpNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rpYes.setChecked(false);
                    // Clearing the number and its code text here matches generateJsonData, which
                    // sends an empty Phone when Yes is not checked.
                    etphonenumber.setText("");
                    etCountryCode.setText("");
                    llphonenumber.setVisibility(View.GONE);

                }
            }
        });

        sp_reason = (Spinner) findViewById(R.id.sp_reason);
        // sp_reason is shown but cannot be changed. Its position comes from restored data, or
        // stays at the first reason in the list, and that is the Reason that gets sent.
        sp_reason.setEnabled(false);
        sp_gender = (Spinner) findViewById(R.id.sp_gender);
        sp_country_code = (Spinner) findViewById(R.id.spCountryCodeNR);
        sp_dln_state = findViewById(R.id.dln_state);
        sp_job = (Spinner) findViewById(R.id.sp_job);

        // Both country spinners share one adapter, so the same index picks the same country in
        // each. The mirror is skipped until the codes have loaded, and while the patient is
        // remote, so the remote phone keeps its own code.
        sp_country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (countrycodes.size() > 0 && !rpYes.isChecked())
                    spCountryCode.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Cancel is the way off this screen, since onBackPressed only shows a notice.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSMDash();
            }
        });

        etDateofbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 selects birth-date mode, which both loaddatepicker and myDateListener read.
                dateIndex = 0;
                loaddatepicker();
            }
        });


        // date_of_injury is written only by the date listener when dateIndex is not 0.
        date_of_injury = (TextView) findViewById(R.id.date_of_injury);
        // Evaluated here and again at submit, so the next screen's "remote_patient" follows the
        // buttons as they are then.
        if (rpYes.isChecked())
            remotePatient = "yes";
        else
            remotePatient = "no";
        btn_create_sr = (Button) findViewById(R.id.btn_create_sr);


        // Inserts dashes while typing (XXX-XX-XXXX) and validates the complete number on the server
        etSecurity_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit so onTextChanged can compare it with the new
                // length.
                prev_length = s.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only growth is handled, so deleting a dash or digit never re-inserts a dash. The
                // setText calls below fire this watcher again with length 4 or 7, which matches no
                // branch, so they do not recurse further.
                if (prev_length < s.toString().length()) {
                    // Typing the third digit turns "123" into "123-" and moves the cursor to the
                    // end; at six characters "123-45" becomes "123-45-".
                    if (s.toString().length() == 3) {
                        etSecurity_number.setText(s.toString() + "-");
                        etSecurity_number.setSelection(etSecurity_number.getText().length());
                    } else if (s.toString().length() == 6) {
                        etSecurity_number.setText(s.toString() + "-");
                        etSecurity_number.setSelection(etSecurity_number.getText().length());
                    } else if (s.toString().length() == 11) {
                        getssnvalidation(etSecurity_number.getText().toString().replaceAll("-", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        btn_create_sr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The checks run in this order, and only the first failure is reported, using
                    // a message text from "create_sr". For gender, email and the SSN pattern, an
                    // empty message text turns that check off.
                    if (selectedIds.size() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("exams"));
                    } else if ((editBranchesID.size()>1)&&(sp_edit_branch.getSelectedItemPosition() == 0)) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("branch"));
                    } else if (sp_state.getSelectedItemPosition() <= 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("state"));
                    } else if (etSecurity_number.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("ssn"));
                    } else if (etSecurity_number.getText().toString().length() != 11) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("ssn_valid"));
                    } else if (validateSSN) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("ssn_invalid_message"));
                    } else if (!AppController.getInstance().manAll.getJSONObject("create_sr").getString("ssn_invalid_message").equals("") && !isValidSSN(etSecurity_number.getText().toString().replaceAll("[-+.^:,]", ""))) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("ssn_invalid_message"));
                    } else if (etFirstname.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("firstname"));
                    } else if (etLastname.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("lastname"));
                    } else if (!AppController.getInstance().manAll.getJSONObject("create_sr").getString("gender").equals("") && sp_gender.getSelectedItemPosition() <= 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("gender"));
                    } else if (etphonenumberNR.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("phonenumber"));
                    } else if ((!AppController.getInstance().manAll.getJSONObject("create_sr").getString("email").equals("")) && etPatient_email.getText().toString().trim().equals("") && (!isWalshgroup)) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("email"));
                    } else if (!validateaditionpatinet(etPatient_email.getText().toString().trim())) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("email_invalid"));
                    } else if (etDateofbirth.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("dob"));
                    } else if (etphonenumber.getText().toString().equals("") && llphonenumber.getVisibility() == View.VISIBLE) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("remote_phonenumber"));
                    } else if (sp_dln_state.getSelectedItemPosition() <= 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("dln_state"));
                    } else if (etDln.getText().toString().trim().equals("") && etEmployeeId.getText().toString().trim().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("dln_empId"));
                    }

                    else {
                        Intent intent = new Intent(ServiceRequestActivity.this, ServiceRequestActivityTwo.class);
                        // generateJsonData writes the form into serviceRequest first, and its
                        // string form travels as "data".
                        intent.putExtra("data", generateJsonData().toString());
                        // Recomputed at submit time because the value set in onCreate was taken
                        // before any user input.
                        remotePatient = rpYes.isChecked() ? "yes" : "no";
                        intent.putExtra("remote_patient", remotePatient);
                        intent.putExtra("visitId", getIntent().getStringExtra("visitId"));
                        // Only the first checked exam id goes as "selectedId"; the checks above
                        // guarantee there is at least one, and the full list travels inside "data"
                        // as CorporateExams.
                        intent.putExtra("selectedId", selectedIds.get(0));

                        // Mode markers on the incoming intent are passed on as "yes", so the next
                        // screen runs in the same mode; only their presence matters, not their
                        // values.
                        if (getIntent().hasExtra("UpdateDetails")) {
                            intent.putExtra("UpdateDetails", "yes");
                        }
                        if (getIntent().hasExtra("from_global_sm")) {
                            intent.putExtra("from_global_sm", "yes");
                        }
                        if (getIntent().hasExtra("from_sm")) {
                            intent.putExtra("from_sm", "yes");
                        }
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs alongside the list chain; its reply only sets isWalshgroup and the visibility of
        // the email row.
        getMandatoryFieldsforWalshGroup();
        // selectedIds is still empty at this point, so csv starts as an empty string.
        csv = StringUtils.join(selectedIds, ",");
        // Starts the load chain: reasons, then exams, branches, states, genders, country codes and
        // finally DLN states, whose handler restores the selections.
        getReason();
        try {
            // Text fields are restored at once here, while spinner and exam selections wait for
            // the end of the chain. A missing or unparsable "data" extra is caught, and
            // serviceRequest stays the empty object made above.
            serviceRequest = new JSONObject(getIntent().getStringExtra("data"));
            setJsonData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user key and company id and reads d.status from the reply. The status is copied
     * into isWalshgroup; true hides the email row and false shows it. Any failure while building
     * the request or reading the reply is caught and printed, leaving the row as the layout
     * defines it and isWalshgroup unchanged.
     */
    private void getMandatoryFieldsforWalshGroup() {
        try {
            SharedPrefManager.getInstance(ServiceRequestActivity.this).getcompnayID();
            Map<String, String> params = new HashMap<>();

            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            params.put("icompanyId", SharedPrefManager.getInstance(ServiceRequestActivity.this).getcompnayID());

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, ServiceRequestActivity.this, CONSTANTS.GET_MANDATORY_FIELDS_FOR_WALSH, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        Log.d("iCompanyId status", "onSuccess: " + result.toString());
                        result = result.getJSONObject("d");
                        boolean status = result.getBoolean("status");
                        isWalshgroup=result.getBoolean("status");
                        if (status) {

                            rl_patient_email.setVisibility(View.GONE);
                        } else {

                            rl_patient_email.setVisibility(View.VISIBLE);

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

    /**
     * Sends the digits-only SSN for a server check and stores the reply's d.status in validateSSN.
     * When the status is true, the server's message is shown and the field is marked through
     * Utils.setSPMandatory; when it is false, validateSSN is cleared, which allows submit again. A
     * reply that fails to parse before status is read leaves validateSSN as it was.
     */
    private void getssnvalidation(String ssn) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            params.put("sSSN", ssn);
            JSONObject jsonObject = new JSONObject(params);
            // The SSN is replaced with *** in the logged request, and in the logged reply below,
            // so the number does not reach the log in plain form.
            Log.d("followupparameters: ", jsonObject.toString().replace(ssn, "***"));

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, ServiceRequestActivity.this, CONSTANTS.GET_SSN_VALIDATION, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("ssn validation: ", result.toString().replace(ssn, "***"));
                    try {
                        result = result.getJSONObject("d");
                        boolean status = result.getBoolean("status");
                        validateSSN = result.getBoolean("status");
                        String message = result.getString("message");

                        // The progress dialog is hidden only if DataModel still holds one; the
                        // false branch below makes the same check.
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }

                        if (status) {
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);

                        } else if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Tests the digit string against each pattern in "create_sr".ssn_invalid and returns false at
     * the first pattern that does not match the whole string, since matches() needs a full match.
     * With one pattern for nine digits, "123456789" passes and "1234567890" fails. No patterns, or
     * any exception, including an invalid pattern, gives true.
     */
    private boolean isValidSSN(String ssn) {
        Pattern pattern;
        Matcher matcher;

        try {
            if (AppController.getInstance().manAll.getJSONObject("create_sr").getJSONArray("ssn_invalid").length() > 0) {
                for (int i = 0; i < AppController.getInstance().manAll.getJSONObject("create_sr").getJSONArray("ssn_invalid").length(); i++) {
                    // An empty entry leaves regex holding the previous pattern, so that pattern is
                    // applied again at this position.
                    if (!AppController.getInstance().manAll.getJSONObject("create_sr").getJSONArray("ssn_invalid").get(i).toString().equals("")) {
                        regex = AppController.getInstance().manAll.getJSONObject("create_sr").getJSONArray("ssn_invalid").get(i).toString();
                    }

                    pattern = Pattern.compile(regex);
                    if (ssn == null)
                        return false;

                    matcher = pattern.matcher(ssn);
                    if (!matcher.matches()) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds one checkbox per loaded exam, tags it with its exam id and keeps selectedIds in step
     * with its checked state. Boxes are appended to examsLayout in list order. setExams then
     * applies the current collapse state, so with nothing checked and the list collapsed every box
     * starts hidden.
     */
    public void setCheckBoxes() {
        LinearLayout examsLayout = (LinearLayout) findViewById(R.id.examsLayout);
        checkBoxes.clear();
        for (int i = 0; i < exams.size(); i++) {
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(exams.get(i));
            checkBox.setTag(examIds.get(i));
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // The contains checks keep each id at most once, so a box being checked
                        // again by setSelectedExams adds nothing, and unchecking removes the
                        // single copy.
                        if (!selectedIds.contains(checkBox.getTag()))
                            selectedIds.add(String.valueOf(checkBox.getTag()));
                    } else {
                        if (selectedIds.contains(checkBox.getTag()))
                            selectedIds.remove(String.valueOf(checkBox.getTag()));
                    }
                }
            });
            examsLayout.addView(checkBox);
            checkBoxes.add(checkBox);
        }
        setExams();
    }

    /**
     * Enables and checks every box whose id is already in selectedIds; setChecked fires the
     * listener, which finds the id already present and does not add it again.
     */
    private void setSelectedExams() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setEnabled(true);
            if (selectedIds.contains(checkBoxes.get(i).getTag()))
                checkBoxes.get(i).setChecked(true);
        }
    }

    /**
     * Sets the arrow icon and box visibility from isExpanded; it runs after the boxes are built
     * and after each header tap.
     */
    private void setExams() {
        if (isExpanded) {
            corporate_exams_img.setImageResource(R.drawable.ic_drop_up);
            showAll();
        } else {
            corporate_exams_img.setImageResource(R.drawable.ic_drop_down);
            showSelected();
        }
    }

    private void showAll() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapsed view: only checked exams stay visible, so with nothing selected the list shows no
     * boxes at all.
     */
    private void showSelected() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (selectedIds.contains(checkBoxes.get(i).getTag())) {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
            } else {
                checkBoxes.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the exams and builds the checkboxes only if at least one arrived. It then moves on to
     * loadbranchlistdata regardless, since that call sits outside the try.
     */
    private void getExams() {
        try {
            exams.clear();
            examIds.clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, ServiceRequestActivity.this, CONSTANTS.SR_GET_EXAMS, jsonObject, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    try {
                        // A null or empty array builds no boxes, so the exam check on submit
                        // cannot pass until exams exist.
                        if (result != null && result.length() != 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jObj = result.getJSONObject(i);
                                examIds.add(jObj.getString("ExamID"));
                                exams.add(jObj.getString("ExamName"));
                            }
                            setCheckBoxes();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadbranchlistdata();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives the non-remote phone row the mandatory background when the patient is not remote and
     * that phone is empty, and the normal background otherwise.
     */
    private void checkPhoneNumberMandatory() {
        if (!(rpYes.isChecked()) && etphonenumberNR.getText().toString().equals("")) {
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        } else {
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_new);
        }
    }

    /**
     * First of two confirmations before the patient is marked remote. YES plays the exit
     * animations and, after 500 ms, dismisses this dialog and opens showremoteyesmessage. NO waits
     * the same way, then checks rpNo and hides the remote phone row. The dialog is not cancelable,
     * so one of the two buttons has to be used.
     */
    private void showremotemessage() {
        try {
            final Dialog dialog = new Dialog(ServiceRequestActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Are you sure that patient is 'Remote'. Do you wish to continue?");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("YES");
            tvDesCancel.setText("NO");

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(zoomOut);
                    ll_content_view.startAnimation(zoomIn);

                    // The 500 ms delay lets the exit animations run before the dialog is
                    // dismissed; the other dialogs in this class use the same pattern.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            showremoteyesmessage();
                        }
                    }, 500);
                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(zoomOut);
                    ll_content_view.startAnimation(zoomIn);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            rpNo.setChecked(true);
                            llphonenumber.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });
            dialog.show();

            // Entry animations are started after show, so they play on the dialog as it appears.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(animation);
            ll_content_view.startAnimation(animation1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second confirmation. YES checks rpYes, whose listener unchecks rpNo, shows the phone row and
     * copies in the other number. NO checks rpNo, whose listener clears the remote number and code
     * and hides the row; the row is also hidden here directly.
     */
    private void showremoteyesmessage() {
        try {
            final Dialog dialog = new Dialog(ServiceRequestActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Is remote patient phone number available with you?");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("YES");
            tvDesCancel.setText("NO");

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(zoomOut);
                    ll_content_view.startAnimation(zoomIn);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            rpYes.setChecked(true);
                        }
                    }, 500);
                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(zoomOut);
                    ll_content_view.startAnimation(zoomIn);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            rpNo.setChecked(true);
                            llphonenumber.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });
            dialog.show();

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(animation);
            ll_content_view.startAnimation(animation1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateaditionpatinet(String pemail) {
        if (pemail.trim().equals("")) {
            return true;
        } else if (pemail.endsWith(".")) {
            return false;
        } else if (pemail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            if (pemail.contains("@")) {
                String array[] = pemail.split("@");
                if (array.length > 0) {
                    if (array[0].endsWith(".")) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shows message in the error dialog layout under the title "Error". OK plays the exit
     * animations and dismisses the dialog after 500 ms.
     */
    private void showalertmessage(String message) {
        try {
            final Dialog dialog = new Dialog(ServiceRequestActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);

            tverrormessage.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(zoomOut);
                    ll_content_view.startAnimation(zoomIn);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(animation);
            ll_content_view.startAnimation(animation1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads reasons into sp_reason without a placeholder row. Once the reply is handled, getExams
     * runs even if the list came back empty or failed to parse, because that call is outside the
     * try.
     */
    private void getReason() {
        try {
            reasons.clear();
            reasonIds.clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, ServiceRequestActivity.this, CONSTANTS.SR_GET_REASON, jsonObject, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    try {
                        if (result != null && result.length() != 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jObj = result.getJSONObject(i);
                                reasons.add(jObj.getString("reasonName"));
                                reasonIds.add(jObj.getString("reasonID"));
                            }
                            ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, reasons);
                            adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_reason.setAdapter(adRead);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getExams();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the company's branches from the d array. The name and id lists are replaced, and the
     * spinner gets a new adapter, only when at least one branch arrives. A reply without a d array
     * throws before getStates, and the chain stops there.
     */
    private void loadbranchlistdata() {
        try {
            String icompanyid = SharedPrefManager.getInstance(ServiceRequestActivity.this).getcompnayID();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            params.put("iCompanyId", icompanyid);

            JSONObject jsonObject = new JSONObject(params);

            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    Log.d("branch", " " + object);


                    String result;
                    JSONObject jobj;
                    JSONArray jarray;
                    try {
                        result = object.toString();
                        if (result != null && result.length() != 0) {
                            jobj = new JSONObject(result);

                            jarray = jobj.getJSONArray("d");
                            Log.d("branch", " " + jarray);
                            if (jarray.length() != 0) {

                                editBranches.clear();
                                editBranchesID.clear();
                                for (int i = 0; i < jarray.length(); i++) {
                                    jobj = jarray.getJSONObject(i);
                                    String id = jobj.getString("CompanyId");
                                    String name = jobj.getString("CompanyName");
                                    // The RecordGetter built here is not stored; only the two
                                    // lists feed the spinner.
                                    RecordGetter recordGetter = new RecordGetter(id, name);
                                    editBranches.add(name);
                                    editBranchesID.add(id);

                                }
                                ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, editBranches);
                                adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_branch.setAdapter(adRead);
                            }
                            // States are requested even when no branch came back, so states,
                            // genders, country codes and DLN states still load.
                            getStates();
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

    /**
     * Requests the tblStates table and builds the state lists with "Select"/"0" at index 0, so
     * spinner positions line up with stateIds and submit can reject the placeholder. The adapter
     * is set only when at least one state arrives. getGender follows only when the reply has text
     * and parses.
     */
    private void getStates() {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            params.put("sTableName", "tblStates");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, ServiceRequestActivity.this, CONSTANTS.STATE_LIST_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    String result;
                    JSONObject jobj;
                    JSONArray jarray;
                    try {
                        result = object.toString();
                        if (result != null && result.length() != 0) {
                            jobj = new JSONObject(result);
                            jarray = jobj.getJSONArray("d");
                            states.add("Select");
                            stateIds.add("0");
                            if (jarray.length() != 0) {
                                for (int i = 0; i < jarray.length(); i++) {
                                    jobj = jarray.getJSONObject(i);
                                    String id = jobj.getString("id");
                                    String name = jobj.getString("name");
                                    states.add(name);
                                    stateIds.add(id);
                                }
                                ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, states);
                                adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_state.setAdapter(adRead);
                            }
                            getGender();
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

    /**
     * Loads genders into sp_gender without a placeholder. getCountryCodes then runs after the
     * reply is handled, whether or not any gender arrived.
     */
    private void getGender() {
        try {
            genders.clear();
            genderIds.clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, ServiceRequestActivity.this, CONSTANTS.SR_GET_GENDER, jsonObject, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    try {
                        if (result != null && result.length() != 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jObj = result.getJSONObject(i);
                                genders.add(jObj.getString("SexName"));
                                genderIds.add(jObj.getString("SexID"));
                            }
                            ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, genders);
                            adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_gender.setAdapter(adRead);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getCountryCodes();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads job titles into sp_job with a "Select"/"0" first row when the reply holds any; it
     * starts no further call.
     */
    private void getJob() {
        try {
            job.clear();
            jobIds.clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, ServiceRequestActivity.this, CONSTANTS.SR_GET_JOBS, jsonObject, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    try {

                        if (result != null && result.length() != 0) {
                            job.add("Select");
                            jobIds.add("0");
                            if (result.length() != 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jObj = result.getJSONObject(i);
                                    job.add(jObj.getString("JobName"));
                                    jobIds.add(jObj.getString("JobID"));
                                }
                                ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, job);
                                adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job.setAdapter(adRead);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads DLN states, showing StateName and storing StateAbbr at the same index, then restores
     * the form. It is the last link of the chain, so every list a restored selection indexes into
     * is filled by then, or left empty if its load failed.
     */
    private void getDlnStates() {
        try {
            dlnStates.clear();
            dlnStateIds.clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, ServiceRequestActivity.this, CONSTANTS.SR_GET_DLN_STATES, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        if (result != null) {
                            JSONArray jarray = result.getJSONArray("d");
                            if (jarray.length() != 0) {
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jObj = jarray.getJSONObject(i);
                                    dlnStates.add(jObj.getString("StateName"));
                                    dlnStateIds.add(jObj.getString("StateAbbr"));
                                }
                                ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, dlnStates);
                                adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_dln_state.setAdapter(adRead);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With the "UpdateDetails" extra, the form is filled from the server record of
                    // the "visitId" extra; otherwise selections come from the "data" extra.
                    if (getIntent().hasExtra("UpdateDetails")) {
                        getVisitDetails();
                        etSecurity_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

                    } else {
                        try {
                            // The extra is parsed again, so the selections are taken from the
                            // incoming data as it was passed in.
                            serviceRequest = new JSONObject(getIntent().getStringExtra("data"));
                            setJsonDataSpinners();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only text fields, reading keys in order, and returns serviceRequest unchanged. Setting
     * SSNumber runs the SSN watcher, so a stored value of 11 characters such as "123-45-6789"
     * immediately sends "123456789" to the server check.
     */
    private JSONObject setJsonData() {
        try {
            etSecurity_number.setText(serviceRequest.getString("SSNumber"));
            etFirstname.setText(serviceRequest.getString("FirstName"));
            etLastname.setText(serviceRequest.getString("LastName"));
            etPatient_email.setText(serviceRequest.getString("Email"));
            etDateofbirth.setText(serviceRequest.getString("DateOfBirth"));
            // Expects "code-number" and keeps all that follows the first dash. A value without a
            // dash throws, and because these fields share one try, DLNumber and EmployeeID are
            // then left unset too.
            etphonenumberNR.setText(serviceRequest.getString("NR_PhoneNumber").split("-", 2)[1]);
            etDln.setText(serviceRequest.getString("DLNumber"));
            etEmployeeId.setText(serviceRequest.getString("EmployeeID"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceRequest;
    }

    /**
     * Runs only at the end of the load chain, after every spinner list has arrived, because a
     * selection is an index into those lists. Fields are matched by id, except Reason, which holds
     * the reason name. The remote phone and its country code come from "Phone", and the other
     * phone's code from "NR_PhoneNumber", each split on "-".
     * A value that isn't in its list gives an index of -1.
     */
    private JSONObject setJsonDataSpinners() {
        try {
            // Checking the buttons runs their listeners, so for a remote request the phone row is
            // shown before the number is written, and otherwise the remote fields are cleared and
            // hidden.
            if (serviceRequest.getBoolean("RemotePatient_YN")) {
                rpYes.setChecked(true);
                rpNo.setChecked(false);
                // Only the part after the first dash is the number; the code part before it
                // selects spCountryCode further down.
                etphonenumber.setText(serviceRequest.getString("Phone").split("-", 2)[1]);
            } else {
                rpYes.setChecked(false);
                rpNo.setChecked(true);
            }

            String report = serviceRequest.getString("Reason");
            String genderID = serviceRequest.getString("GenderID");
            String branchID = serviceRequest.getString("BranchID");
            String stateID = serviceRequest.getString("StateID");
            String dlnsate = serviceRequest.getString("DLNState");
            // The code before the first dash, so "1-5551234" gives "1".
            String phoneCode = serviceRequest.getString("Phone").split("-")[0];

            // CorporateExams is a comma-joined id list such as "3,7", split back into selectedIds
            // one id at a time.
            for (int i = 0; i < serviceRequest.getString("CorporateExams").split(",").length; i++) {
                selectedIds.add(serviceRequest.getString("CorporateExams").split(",")[i]);
            }
            setSelectedExams();
            // The click toggles isExpanded and calls setExams; starting from the collapsed state,
            // this expands the list so every exam shows with the restored ones checked.
            llExamsLayout.performClick();

            // Reason is looked up by its name; the other spinners are looked up by id in their id
            // lists.
            sp_reason.setSelection(reasons.indexOf(report));
            sp_edit_branch.setSelection(editBranchesID.indexOf(branchID));
            sp_state.setSelection(stateIds.indexOf(stateID));
            sp_gender.setSelection(genderIds.indexOf(genderID));
            sp_dln_state.setSelection(dlnStateIds.indexOf(dlnsate));
            spCountryCode.setSelection(countrycodes.indexOf(phoneCode));
            sp_country_code.setSelection(countrycodes.indexOf(serviceRequest.getString("NR_PhoneNumber").split("-")[0]));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceRequest;
    }

    /**
     * Opens a date picker that starts at today. For the birth date the latest selectable day is
     * the same day and month 13 years back; for any other date it is today.
     */
    private void loaddatepicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                myDateListener, mYear, mMonth, mDay);
        if (dateIndex == 0) {
            Calendar calendar = Calendar.getInstance();
            // Opened in year Y, the newest birth date that can be chosen is today's day and month
            // in year Y minus 13.
            calendar.set(mYear - 13, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        }
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months run from 0 to 11, so 1 is added. Month index 2 with day 7 gives
            // "03" and "07", written as 03/07/ followed by the year.
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }

            String date = String.valueOf(dayOfMonth);
            if (date.length() == 1) {
                date = "0" + date;
            }

            // dateIndex picks the target view; both targets get the same MM/DD/YYYY text.
            if (dateIndex == 0)
                etDateofbirth.setText((month + "/" + date + "/" + year));
            else
                date_of_injury.setText((month + "/" + date + "/" + year));
        }
    };

    /**
     * Country lists at matching indexes: the code written before the dash in phone values, the
     * abbreviation shown in both country spinners, and the id sent as country_id.
     */
    ArrayList<String> countrycodes = new ArrayList<>();
    ArrayList<String> countryIds = new ArrayList<>();
    ArrayList<String> countryIdNumber = new ArrayList<>();

    /**
     * Fills the three country lists and gives both country spinners one shared adapter of
     * abbreviations, or an empty one when no countries arrive. getDlnStates follows in either
     * case, since that call is outside the try.
     */
    private void getCountryCodes() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_COUNTRY_CODES, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    String result;
                    JSONObject jobj;
                    JSONArray jarray;
                    try {
                        result = object.toString();
                        if (result != null && result.length() != 0) {
                            jobj = new JSONObject(result);

                            jarray = jobj.getJSONArray("d");

                            if (jarray.length() != 0) {
                                for (int i = 0; i < jarray.length(); i++) {
                                    jobj = jarray.getJSONObject(i);
                                    String id = jobj.getString("Country_Id");
                                    String name = jobj.getString("Country_Abbr");
                                    String code = jobj.getString("Country_Code");
                                    RecordGetter recordGetter = new RecordGetter(id, name, code);
                                    countryIdNumber.add(id);
                                    countryIds.add(name);
                                    countrycodes.add(code);
                                }
                                ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, countryIds);
                                adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Because the adapter is shared, a position means the same country
                                // in both spinners, which the mirroring listener in onCreate
                                // relies on.
                                sp_country_code.setAdapter(adRead);
                                spCountryCode.setAdapter(adRead);
                            } else {
                                ArrayAdapter<String> adRead = new ArrayAdapter<String>(ServiceRequestActivity.this, android.R.layout.simple_spinner_item, countryIds);
                                adRead.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_country_code.setAdapter(adRead);
                                spCountryCode.setAdapter(adRead);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getDlnStates();
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored visit and fills the whole form from it, text and selections together,
     * since every list is loaded by now. Remote status is set first, so the button listeners run
     * before the phone fields are written. Exam ids from the status entities are appended to
     * selectedIds, then checked and expanded.
     */
    private void getVisitDetails() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            params.put("visit_id", getIntent().getStringExtra("visitId"));
            Log.e("visit_sate_params", params.toString());
            JSONObject jsonObject = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost(false, ServiceRequestActivity.this, CONSTANTS.SR_DETAILS_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        // The ss_number value is replaced by *** with a regex over the JSON text
                        // before logging.
                        Log.e("visit_sate", object.toString().replaceAll("\"ss_number\":\"[^\"]*\"", "\"ss_number\":\"***\""));
                        JSONObject details = object.getJSONArray("visitDetailsGetEntities").getJSONObject(0);
                        if (details.getBoolean("RemotePatient_YN"))
                            rpYes.setChecked(true);
                        else
                            rpNo.setChecked(true);

                        reqId = details.getString("request_id");
                        for (int i = 0; i < object.getJSONArray("visitCorpExamsStatusGetEntities").length(); i++) {
                            selectedIds.add(object.getJSONArray("visitCorpExamsStatusGetEntities").getJSONObject(i).getString("exam_id"));
                        }
                        setSelectedExams();
                        llExamsLayout.performClick();

                        etFirstname.setText(details.getString("first_name"));
                        etLastname.setText(details.getString("last_name"));
                        etPatient_email.setText(details.getString("patient_email"));
                        etDateofbirth.setText(details.getString("date_of_birth"));
                        etDln.setText(details.getString("dl_number"));
                        // Setting ss_number runs the SSN watcher, so an 11-character value
                        // triggers the server check again.
                        etSecurity_number.setText(details.getString("ss_number"));
                        etEmployeeId.setText(details.getString("employee_id"));
                        String phone = details.getString("cell_phone");
                        // Split on the first dash only; a phone without a dash leaves the remote
                        // number blank and uses the whole value as the country code.
                        String[] s = phone.split("-", 2);
                        etphonenumber.setText(s.length > 1 ? s[1] : "");
                        String phoneCode = s[0];
                        spCountryCode.setSelection(countrycodes.indexOf(phoneCode));
                        phone = details.getString("NR_PhoneNumber");
                        s = phone.split("-", 2);
                        etphonenumberNR.setText(s[1]);
                        phoneCode = s[0];
                        sp_country_code.setSelection(countrycodes.indexOf(phoneCode));

                        String branchID = details.getString("companybranch_id");

                        sp_edit_branch.setSelection(editBranchesID.indexOf(branchID));

                        String report = details.getString("reason");
                        String stateName = details.getString("state_name");
                        String genderId = details.getString("gender");
                        String dlnSate = details.getString("dln_state");

                        sp_reason.setSelection(reasons.indexOf(report));
                        // State is matched here by its name in states; setJsonDataSpinners matches
                        // it by id in stateIds instead.
                        sp_state.setSelection(states.indexOf(stateName));
                        sp_gender.setSelection(genderIds.indexOf(genderId));
                        sp_dln_state.setSelection(dlnStateIds.indexOf(dlnSate));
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

    /**
     * Writes the form into serviceRequest, overwriting keys loaded from "data" and keeping any
     * others. Spinner positions are mapped through their parallel lists, so a list that is still
     * empty throws, and the catch returns whatever was written before that point; only an empty
     * branch list gives BranchID "0" instead.
     */
    private JSONObject generateJsonData() {
        try {
            serviceRequest.put("CreatedBy", SharedPrefManager.getInstance(ServiceRequestActivity.this).getTelemedID());
            serviceRequest.put("CorporateExams", StringUtils.join(selectedIds, ","));

            serviceRequest.put("SSNumber", etSecurity_number.getText().toString());
            serviceRequest.put("FirstName", etFirstname.getText().toString());
            serviceRequest.put("LastName", etLastname.getText().toString());
            serviceRequest.put("Email", etPatient_email.getText().toString());
            // SexID and GenderID both come from the same gender position, so they always carry the
            // same id.
            serviceRequest.put("SexID", genderIds.get(sp_gender.getSelectedItemPosition()));
            serviceRequest.put("country_id", countryIdNumber.get(spCountryCode.getSelectedItemPosition()));
            // For a remote patient the value is "<code>-<number>", for example code "1" and number
            // "5551234" give "1-5551234"; otherwise it is empty. This phone takes its code from
            // spCountryCode, while NR_PhoneNumber takes its own from sp_country_code (the
            // spCountryCodeNR view); country_id uses spCountryCode.
            serviceRequest.put("Phone", rpYes.isChecked() ? countrycodes.get(spCountryCode.getSelectedItemPosition()) + "-" + etphonenumber.getText().toString() : "");
            serviceRequest.put("RemotePatient_YN", rpYes.isChecked());
            // NR_PhoneNumber always carries a code prefix from sp_country_code, even for a remote
            // patient; code "1" with "5550000" gives "1-5550000".
            serviceRequest.put("NR_PhoneNumber", countrycodes.get(sp_country_code.getSelectedItemPosition()) + "-" + etphonenumberNR.getText().toString());
            serviceRequest.put("DateOfBirth", etDateofbirth.getText().toString());
            serviceRequest.put("Reason", reasons.get(sp_reason.getSelectedItemPosition()));
            serviceRequest.put("GenderID", genderIds.get(sp_gender.getSelectedItemPosition()));
            // JobTitleID is fixed at 1, whatever sp_job shows.
            serviceRequest.put("JobTitleID", 1);
            serviceRequest.put("DLNState", dlnStateIds.get(sp_dln_state.getSelectedItemPosition()));
            serviceRequest.put("DLNumber", etDln.getText().toString());
            serviceRequest.put("EmployeeID", etEmployeeId.getText().toString());
            serviceRequest.put("BranchID", Utils.idAt(editBranchesID, sp_edit_branch.getSelectedItemPosition()));
            serviceRequest.put("StateID", stateIds.get(sp_state.getSelectedItemPosition()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceRequest;
    }

    /**
     * Leaves the form for a dashboard chosen by getgoduser. Any value other than "god" goes to
     * SMDashboardActivity with the user key, the login name and FLAG_ACTIVITY_CLEAR_TOP; "god"
     * goes to ServiceRequestDashBoard. Both paths finish this activity.
     */
    private void gotoSMDash() {
        if (!SharedPrefManager.getInstance(ServiceRequestActivity.this).getgoduser().equals("god")) {
            Intent intent = new Intent(ServiceRequestActivity.this, SMDashboardActivity.class);
            intent.putExtra("key", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserID());
            intent.putExtra("loginname", SharedPrefManager.getInstance(ServiceRequestActivity.this).getUserName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ServiceRequestActivity.this, ServiceRequestDashBoard.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back does not close the screen; it only shows a notice, so leaving goes through Cancel.
     */
    @Override
    public void onBackPressed() {
        String message="Telemed: Back button is disabled";
        showbackbuttonmessage(message);
    }
    /**
     * Uses the same error dialog and animations as showalertmessage, here for the back-button
     * notice.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(ServiceRequestActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);

            tverrormessage.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(zoomOut);
                    ll_content_view.startAnimation(zoomIn);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(animation);
            ll_content_view.startAnimation(animation1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
