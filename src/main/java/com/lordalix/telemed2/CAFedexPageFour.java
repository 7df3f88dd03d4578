/*
 * Runs one page of a multi-page form inside its host activity. A load chain fills three spinners
 * and the page's saved answers: getSpinnerValues calls getYesNo, which fills the parallel
 * workstatus and workstatusid lists and attaches adapters, and then calls getValues to restore
 * saved text and selections. The isgetCalling flag stops a second chain from starting while one is
 * running. On continue, validateForm checks the fields whose tags appear as values in
 * AppController's CAMandatory map, stopping at the first one that fails. If all pass,
 * submitTexasForm posts the page and asks the activity to move on. getVisitState stores the
 * visit's state-form flags and then calls genaratePDF, which reads state_form when building its
 * request.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views, the option lists and the load flags in fields, because the spinner listeners,
 * button handlers and network callbacks all read and write them.
 */
public class CAFedexPageFour extends Fragment {
    /**
     * Set when a load starts and cleared at the end of the getValues callback, or when getYesNo
     * returns no options or fails to parse. If the getYesNo request never calls back, it stays
     * true and later getSpinnerValues calls do nothing.
     */
    boolean isgetCalling = false;
    /**
     * The list order decides which alert appears first, because validation stops at the first
     * failing entry. An entry is checked only when its tag is one of CAMandatory's values.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<MandatoryFeilds>();
    boolean form_submitted = false;
    Button btn_continue, btn_later;
    EditText etDescription, etSubjectiveComplaints, etPe, etXray, et_fidnings, et_impede;
    LinearLayout llDate, llFindings, llImped, llReturnDate;
    Spinner sp_diagnosis, sp_findings, sp_imped;
    TextView txtDate, txtReturnDate;
    /**
     * validateForm sets this to true at the start of each run and clears it on the first field
     * that fails.
     */
    boolean isMandatorySatisfied = false;
    private int page;
    private String title;
    /**
     * Holds the option names shown in the spinners. It is parallel to workstatusid, so index i
     * names the option whose id is workstatusid.get(i). getYesNo clears and refills both lists
     * together.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    private ArrayList<String> workstatusid = new ArrayList<String>();
    /**
     * Writes the picked date into txtDate as month/day/year, padding month and day to two digits.
     * For example, month index 0 and day 5 give "01/05/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            // zero-padded month
            String date = "";
            // DatePicker months start at zero, so one is added before padding. Month index 8
            // becomes "9", which is one digit and is padded to "09".
            if (String.valueOf(monthOfYear + 1).length() == 1) {
                date = "0" + String.valueOf(monthOfYear + 1);
            } else {
                date = String.valueOf(monthOfYear + 1);
            }

            // zero-padded day
            String date2 = "";
            if (String.valueOf(dayOfMonth).length() == 1) {
                date2 = "0" + String.valueOf(dayOfMonth);
            } else {
                date2 = String.valueOf(dayOfMonth);
            }
            txtDate.setText(date + "/" + date2 + "/" + year);
        }
    };
    /**
     * getVisitState sets both fields only when the reply's StateForm_Id is "0". genaratePDF reads
     * state_form to decide bSendMail.
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * Stores the page number and title in the argument bundle under the keys that onCreate reads
     * back. Values put in the argument bundle are kept when the system recreates the fragment.
     */
    public static CAFedexPageFour newInstance(int page, String title) {
        CAFedexPageFour fragmentFirst = new CAFedexPageFour();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance. Without arguments,
        // getArguments returns null and this call throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Spinners start with no adapter, and getYesNo attaches one once the options arrive. The
        // mandatory list is rebuilt each time the view is inflated.
        View view = inflater.inflate(R.layout.ca_fedex_form_page_four, container, false);

        etDescription = view.findViewById(R.id.etDescription);
        etSubjectiveComplaints = view.findViewById(R.id.etSubjectiveComplaints);
        etPe = view.findViewById(R.id.edPE);
        etXray = view.findViewById(R.id.etXray);
        et_fidnings = view.findViewById(R.id.etFindings);
        et_impede = view.findViewById(R.id.etImped);
        llFindings = view.findViewById(R.id.llFindings);
        llImped = view.findViewById(R.id.llImped);
        sp_findings = view.findViewById(R.id.sp_findings);
        sp_imped = view.findViewById(R.id.sp_imped);
        sp_diagnosis = view.findViewById(R.id.sp_diagnosis);
        sp_findings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reapplies the mandatory marking after each selection, but only when this
                // spinner's tag is configured as mandatory.
                if (AppController.getInstance().CAMandatory.containsValue("Consistent_YesNo_Id")) {
                    Utils.setSPMandatoryDynamic(sp_findings, workstatusid);
                }
                // Option id "2" shows the explanation box. Any other id hides it and empties it,
                // so stale text is not submitted. The position indexes workstatusid, which
                // getYesNo filled before attaching the adapter that makes this listener fire.
                if (workstatusid.get(position).equals("2")) {
                    llFindings.setVisibility(View.VISIBLE);
                } else {
                    llFindings.setVisibility(View.GONE);
                    et_fidnings.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });

        sp_imped.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (AppController.getInstance().CAMandatory.containsValue("Current_Condition_YesNo_Id")) {
                    Utils.setSPMandatoryDynamic(sp_imped, workstatusid);
                }
                // Here option id "1" reveals the explanation box. The findings spinner uses "2"
                // for its box.
                if (workstatusid.get(position).equals("1")) {
                    llImped.setVisibility(View.VISIBLE);
                } else {
                    llImped.setVisibility(View.GONE);
                    et_impede.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });
        sp_diagnosis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (AppController.getInstance().CAMandatory.containsValue("Diagnoses_YesNo_Id")) {
                    Utils.setSPMandatoryDynamic(sp_diagnosis, workstatusid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });

        btn_continue = (Button) view.findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A submit happens only through validateForm, and only when every configured
                // mandatory field passes.
                validateForm();


            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);
        try {
            // Shows the complete-later button only when the config flag is true. If the object or
            // key is missing, the error is caught, logged, and the button keeps its layout
            // visibility.
            if (AppController.getInstance().manAll.getJSONObject("fedexCA_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((CAFedexFormActivity) getActivity()).continueLaterClicked();

            }
        });
        // Clearing first keeps entries from doubling when the view is inflated again for the same
        // fragment instance.
        mandatoryFeilds.clear();
        mandatoryFeilds.add(new MandatoryFeilds(etXray, "Xray_Laboratory_Results", "Please enter X-ray and laboratory results"));
        mandatoryFeilds.add(new MandatoryFeilds(sp_diagnosis, "Diagnoses_YesNo_Id", "Please select diagnosis"));
        mandatoryFeilds.add(new MandatoryFeilds(sp_findings, "Consistent_YesNo_Id", "Please select findings"));
        // The extra arguments ask validation to check this field only while llFindings is not
        // GONE. For example, if findings is set to anything but id "2", the explanation box is
        // hidden and its check is skipped.
        mandatoryFeilds.add(new MandatoryFeilds(et_fidnings, "Consistent_No", "Please enter if no explain", true, llFindings));
        mandatoryFeilds.add(new MandatoryFeilds(sp_imped, "Current_Condition_YesNo_Id", "Please select current condition"));
        mandatoryFeilds.add(new MandatoryFeilds(et_impede, "Current_Condition_Yes", "Please enter If yes explain", true, llImped));
        return view;
    }

    /**
     * Turns the placeholder "Select", matched in any case, into an empty string. Any other value
     * comes back as its String.valueOf text.
     */
    private String formatValue(Object j) {
        String mscore = String.valueOf(j);

        if (mscore.equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(j);
    }

    /**
     * Builds the page object from the text fields and the selected spinner ids, wraps it with the
     * user key under oFedexForm, and posts it. A JSONException while building is logged and
     * nothing is sent.
     */
    private void submitTexasForm() {


        JSONObject jsonObjectForm = new JSONObject();
        try {
            jsonObjectForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObjectForm.put("Describe_Accident", etDescription.getText().toString());
            jsonObjectForm.put("Subjective_Complaints", etSubjectiveComplaints.getText().toString());
            jsonObjectForm.put("Physical_Examination", etPe.getText().toString());
            jsonObjectForm.put("Xray_Laboratory_Results", etXray.getText().toString());
            // The spinner's position maps to an id through workstatusid. This holds because all
            // three spinners use adapters over workstatus in the same order.
            jsonObjectForm.put("Diagnoses_YesNo_Id", workstatusid.get(sp_diagnosis.getSelectedItemPosition()));
            jsonObjectForm.put("Consistent_YesNo_Id", workstatusid.get(sp_findings.getSelectedItemPosition()));
            jsonObjectForm.put("Consistent_No", et_fidnings.getText().toString());
            jsonObjectForm.put("Current_Condition_YesNo_Id", workstatusid.get(sp_imped.getSelectedItemPosition()));
            jsonObjectForm.put("Current_Condition_Yes", et_impede.getText().toString());
            jsonObjectForm.put("Mode", "app");


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("oFedexForm", jsonObjectForm);
            Log.d("oForm_Fedexform: ", jsonObject.toString());
            String URL = CONSTANTS.CA_FED_PAGE_FOUR;

            // Only the success callback moves on, calling moveToNextPage with 3. The surrounding
            // try catches a missing or different host activity.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        ((CAFedexFormActivity) getActivity()).moveToNextPage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=========================================================================//
    private void genaratePDF() {

        // Asks the server to generate the visit's PDF. bSendMail is true only when both state_form
        // and the stored FROI flag are false. For example, state_form true makes it false whatever
        // FROI is.
        JSONObject reqvisitStatus = new JSONObject();
        try {
            reqvisitStatus.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            reqvisitStatus.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            reqvisitStatus.put("bSendMail", (!state_form && !SharedPrefManager.getInstance(getActivity()).getFROI()));
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FED_FORM_GENARATE_PDF, reqvisitStatus, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());

                        // The reply's d.message is appended to the view-PDF base URL, and the
                        // activity opens that address. A missing key is caught and logged.
                        JSONObject res = result.getJSONObject("d");
                        ((CAFedexFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + res.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //============================================================================//
    public void getSpinnerValues() {
        // Only one load chain can run at a time. Further calls do nothing until getValues, or a
        // failure path in getYesNo, clears the flag.
        if (!isgetCalling) {
            isgetCalling = true;
            getYesNo();

        }
    }

    ///////////// Validation Method //////////////////////////
    private void validateForm() {
        // Nothing is checked or sent until the options have loaded, because the spinner checks
        // and submitTexasForm index workstatusid by spinner position.
        if (workstatusid.isEmpty()) {
            return;
        }
        // Each configured entry is checked in list order. At the first failure its alert is shown
        // and the loop breaks, so each tap shows at most one alert.
        isMandatorySatisfied = true;
        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            // Entries whose tag is not among CAMandatory's values are skipped entirely.
            if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)) {
                //now check if that component visibility
                if (!mandatoryFeilds.get(i).checkVisibility || (mandatoryFeilds.get(i).view.getVisibility() != View.GONE)) {
                    // The type chooses which member holds the control: id, ide or ids. Type 2 also
                    // passes workstatusid, so the spinner check can look up option ids.
                    if (mandatoryFeilds.get(i).type == 0) {
                        if (!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).id)) {
                            isMandatorySatisfied = false;
                            showValidationAlert(mandatoryFeilds.get(i).alert);
                            break;
                        }
                    } else if (mandatoryFeilds.get(i).type == 1) {
                        if (!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ide)) {
                            isMandatorySatisfied = false;
                            showValidationAlert(mandatoryFeilds.get(i).alert);
                            break;
                        }
                    } else if (mandatoryFeilds.get(i).type == 2) {
                        if (!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ids, workstatusid)) {
                            isMandatorySatisfied = false;
                            showValidationAlert(mandatoryFeilds.get(i).alert);
                            break;
                        }
                    }
                }

            }

        }
        // Submits only when no entry failed during the loop above.
        if (isMandatorySatisfied) {
            submitTexasForm();
        }
    }

    private void showValidationAlert(String alertM) {
        try {
            // Builds the error dialog from a custom layout and style. Any exception, such as a
            // null activity after detaching, is caught and logged.
            final Dialog popup = new Dialog(getActivity(), R.style.CustomAlertDialog);
            popup.setContentView(R.layout.error_message_alert_new);
            popup.dismiss();
            TextView btn_ok = (TextView) popup.findViewById(R.id.tvpoperrorok);
            TextView tv_error_msg = (TextView) popup.findViewById(R.id.tverrormessage);
            TextView txt_tittle = (TextView) popup.findViewById(R.id.txtPoptittle);
            tv_error_msg.setText(alertM);
            txt_tittle.setText("Error");
            final ImageView imagpopup = (ImageView) popup.findViewById(R.id.imgPopUp);
            imagpopup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) popup.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            btn_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    imagpopup.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Waits 500 ms so the exit animations can play before the dialog closes.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popup.dismiss();
                        }
                    }, 500);

                }
            });
            // Shows the dialog first and then starts the entry animations on its icon and content
            // views.
            popup.show();
            imagpopup.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the yes/no options for the visit and fills the two parallel lists from each item's
     * Test_Id and Test_Name. It then gives all three spinners adapters, marks the mandatory
     * controls, and chains to getValues.
     */
    public void getYesNo() {
        try {

            // Clearing before the request keeps a reload from appending a second copy of the
            // options.
            workstatus.clear();
            workstatusid.clear();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String original_json = result.toString();
                        if (original_json != null && original_json.length() != 0) {


                            JSONObject jsonObject1 = new JSONObject(original_json);
                            JSONArray child = jsonObject1.getJSONArray("d");
                            // If the reply has no options, no adapters are attached and the flag
                            // is cleared. With workstatusid empty, validateForm then returns
                            // without checking anything.
                            if (child.length() != 0) {
                                for (int i = 0; i < child.length(); i++) {

                                    JSONObject jarr1 = child.getJSONObject(i);
                                    String workstatus_id = jarr1.getString("Test_Id");
                                    String workstatus_name = jarr1.getString("Test_Name");
                                    workstatusid.add(workstatus_id);
                                    workstatus.add(workstatus_name);
                                }

                                // Each spinner gets its own adapter, but all three share the
                                // workstatus list, so position i in any spinner stands for
                                // workstatusid.get(i).
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                // attaching data adapter to spinner
                                sp_findings.setAdapter(adapter);
                                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                // attaching data adapter to spinner
                                sp_imped.setAdapter(adapter1);
                                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                // attaching data adapter to spinner
                                sp_diagnosis.setAdapter(adapter2);

                                // Marking happens after the adapters are set, so the type 2
                                // spinner checks see populated options and workstatusid.
                                int i = 0;
                                for (i = 0; i < mandatoryFeilds.size(); i++) {
                                    if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)) {
                                        if (mandatoryFeilds.get(i).type == 0) {
                                            Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).id);
                                        } else if (mandatoryFeilds.get(i).type == 1) {
                                            Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ide);
                                        } else if (mandatoryFeilds.get(i).type == 2) {
                                            Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ids, workstatusid);
                                        }
                                    }
                                }
                                // getValues runs only after the options load, so saved ids can be
                                // matched against workstatusid when restoring selections.
                                getValues();
                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException e) {


                        e.printStackTrace();
                        // A parse failure clears the flag so a later getSpinnerValues can retry.
                        // Items added before the failure stay in the lists until the next getYesNo
                        // clears them.
                        isgetCalling = false;

                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isgetCalling = false;
        }

    }

    /**
     * Fetches the page's saved values. It fills the six text fields, then selects each spinner's
     * saved option if that id is among the loaded ids.
     */
    public void getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.CA_FED_PAGE_FOUR_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("fed_two", result.toString());

                        // Any missing key throws and skips every later assignment in this block,
                        // including the spinner selections. A JSON null text shows as empty.
                        JSONObject jsonObject1 = result.getJSONObject("d");

                        etDescription.setText(Utils.textOf(jsonObject1, "Describe_Accident"));
                        etSubjectiveComplaints.setText(Utils.textOf(jsonObject1, "Subjective_Complaints"));
                        etPe.setText(Utils.textOf(jsonObject1, "Physical_Examination"));
                        etXray.setText(Utils.textOf(jsonObject1, "Xray_Laboratory_Results"));
                        et_fidnings.setText(Utils.textOf(jsonObject1, "Consistent_No"));
                        et_impede.setText(Utils.textOf(jsonObject1, "Current_Condition_Yes"));


                        // The spinner moves only when the saved id is one of the loaded ids. For
                        // example, with ids "1" and "2" and a saved "2", the position is 1. An
                        // unknown id leaves the current selection.
                        if (workstatusid.contains(jsonObject1.getString("Diagnoses_YesNo_Id"))) {
                            sp_diagnosis.setSelection(workstatusid.indexOf(jsonObject1.getString("Diagnoses_YesNo_Id")));
                        }
                        if (workstatusid.contains(jsonObject1.getString("Consistent_YesNo_Id"))) {
                            sp_findings.setSelection(workstatusid.indexOf(jsonObject1.getString("Consistent_YesNo_Id")));
                        }
                        if (workstatusid.contains(jsonObject1.getString("Current_Condition_YesNo_Id"))) {
                            sp_imped.setSelection(workstatusid.indexOf(jsonObject1.getString("Current_Condition_YesNo_Id")));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after the try/catch, so the load chain ends and the flag clears
                    // even when parsing the reply failed.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a date picker set to the current year, month and day. myDateListener writes the chosen
     * date into txtDate.
     */
    private void loaddatepicker() {

        // date picker
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog _dateDialog = new DatePickerDialog(getActivity(),
                myDateListener,
                year,
                month,
                day);

        _dateDialog.show();

    }

    /**
     * Posts the visit id, the user key and the visit type id. When the reply has a d object, any
     * state-form flags are stored first, and then the PDF is requested.
     */
    private void getVisitState() {
        try {

            Map<String, Object> params = new HashMap<>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject jsonObject = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String json) {
                    try {
                        Log.e("visit_sate", json.toString());

                        JSONObject obj = new JSONObject(json);
                        if (obj.has("d")) {
                            if (obj.getJSONObject("d").has("StateForm_YN")) {
                                // The stored values change only when StateForm_YN is present and
                                // StateForm_Id is "0". Otherwise state_form keeps its earlier
                                // value, which starts as false.
                                if (obj.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = obj.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = obj.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            // genaratePDF is called after the state fields are updated, so its
                            // bSendMail reads the current state_form. It is called whenever d is
                            // present, even when the state-form fields are absent.
                            genaratePDF();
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

}
