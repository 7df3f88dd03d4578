/*
 * Shows one page of a multi-page form as an Android fragment: a work-status spinner, two date
 * fields that show only for some statuses, and three text fields. Loading runs getSpinnerValues,
 * then getYesNo, which fills the parallel lists workstatus and workstatusid, sets the spinner
 * adapter and mandatory markings, then calls getValues to fill in the stored answers and clear
 * isgetCalling. Submitting runs validateForm against the CAMandatory settings, then
 * submitTexasForm posts the answers, and on success genaratePDF asks for a PDF and passes its
 * address to the host activity. The two date fields share one date listener, which uses dateindex
 * to pick the target. The host activity must be a CAFedexFormActivity, because the button and PDF
 * callbacks cast to it.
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

public class CAFedexPageSix extends Fragment {
    /**
     * Read from the "someInt" argument in onCreate, defaulting to 0 when absent.
     */
    private int page;
    Spinner sp_work_status, sp_work_type;
    Button btn_continue, btn_later;
    EditText etRestrictions, etExecutedAt, etPhysicianSpeciality;
    TextView txtRegular;
    TextView txtModified;
    LinearLayout worktype;
    /**
     * True while the option-and-answer load is running; getSpinnerValues reads it and the load
     * callbacks clear it.
     */
    boolean isgetCalling = false;
    private String title;
    /**
     * Chooses which field a picked date goes to: 0 for txtRegular, 1 for txtModified. The field's
     * click listener sets it before the shared myDateListener reads it.
     */
    int dateindex = 0;
    /**
     * Rebuilt in onCreateView. validateForm stops at the first failing entry, so the list order
     * decides which alert the user sees first.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    boolean form_submitted = false;
    /**
     * Reset to true at the start of every validateForm run and only ever flipped to false there.
     */
    boolean isMandatorySatisfied = false;
    /**
     * Display names for the spinner. Index i here pairs with index i in workstatusid, and spinner
     * positions index both lists.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    /**
     * Option ids sent and stored by the server, kept in the same order as workstatus.
     */
    private ArrayList<String> workstatusid = new ArrayList<String>();

    /**
     * Puts page and title in the arguments bundle under "someInt" and "someTitle" so they survive
     * fragment recreation; onCreate reads them back.
     */
    public static CAFedexPageSix newInstance(int page, String title) {
        CAFedexPageSix fragmentFirst = new CAFedexPageSix();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments bundle that newInstance sets.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ca_fedex_form_page_six, container, false);
        txtRegular = (TextView) view.findViewById(R.id.txtRegular);
        txtModified = (TextView) view.findViewById(R.id.txtModified);
        sp_work_status = (Spinner) view.findViewById(R.id.sp_work_status);
        sp_work_type = (Spinner) view.findViewById(R.id.sp_worktype);
        worktype = (LinearLayout) view.findViewById(R.id.llworktype);

        etRestrictions = (EditText) view.findViewById(R.id.etRestrictions);
        etExecutedAt = (EditText) view.findViewById(R.id.etExecutedAt);
        etPhysicianSpeciality = (EditText) view.findViewById(R.id.etPhysicianSpeciality);

        // Tapping a date field opens a date picker for that field
        txtRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before opening the picker so the shared listener writes into txtRegular.
                dateindex = 0;
                loaddatepicker();
            }
        });
        txtModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before opening the picker so the shared listener writes into txtModified.
                dateindex = 1;
                loaddatepicker();
            }
        });

        sp_work_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When work status is configured as mandatory, the spinner's mandatory marking is
                // refreshed against workstatusid on every selection.
                if (AppController.getInstance().CAMandatory.containsValue("Perform_YesNo_Id")) {
                    Utils.setSPMandatoryDynamic(sp_work_status, workstatusid);
                }
                // A selected id of "1" hides the date section and empties both dates, so
                // submitTexasForm then sends "" for both. Any other id shows the section again
                // with whatever dates it holds.
                if (workstatusid.get(sp_work_status.getSelectedItemPosition()).equals("1")) {
                    worktype.setVisibility(View.GONE);
                    txtRegular.setText("");
                    txtModified.setText("");
                } else worktype.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // The layout's label is replaced, because this page's continue button submits the whole
        // form.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateForm();

            }
        });
        btn_later = (Button) view.findViewById(R.id.btn_later);
        try {
            // The later button is shown only when manAll has fedexCA_form.completeLater_YN set to
            // true. A missing key or any other exception is logged, and the button keeps the
            // visibility from its layout.
            if (AppController.getInstance().manAll.getJSONObject("fedexCA_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CAFedexFormActivity) getActivity()).continueLaterClicked();
            }
        });

        mandatoryFeilds.clear();
        // A field is checked only when its tag is a value in CAMandatory, and the last argument is
        // the alert text shown when the check fails.
        mandatoryFeilds.add(new MandatoryFeilds(sp_work_status, "Perform_YesNo_Id", "Please select work status"));
        // The true flag and the worktype layout make validateForm check the date only while that
        // section is not GONE.
        mandatoryFeilds.add(new MandatoryFeilds(txtRegular, "Regular_Work_Date", "Please select Regular work", true, worktype));
        mandatoryFeilds.add(new MandatoryFeilds(txtModified, "Modified_Work_Date", "Please select Modified work", true, worktype));
        mandatoryFeilds.add(new MandatoryFeilds(etRestrictions, "Specify_Restrictions", "Please enter Specify restrictions"));
        mandatoryFeilds.add(new MandatoryFeilds(etExecutedAt, "Executed_At", "Please enter Executed at"));
        mandatoryFeilds.add(new MandatoryFeilds(etPhysicianSpeciality, "Physician_Speciality", "Please enter Physician Speciality"));
        return view;
    }

    /**
     * Turns the placeholder "Select", in any letter case, into "" and passes every other value
     * through String.valueOf, so a null becomes the text "null".
     */
    private String formatValue(Object object) {
        if (String.valueOf(object).equalsIgnoreCase("Select")) return "";
        else return String.valueOf(object);
    }

    /**
     * Builds the answer object, wraps it with the user key, and posts it. The PDF is requested
     * only from the success callback, so it is built after the answers are saved.
     */
    private void submitTexasForm() {
        JSONObject object = new JSONObject();
        try {
            object.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // The placeholder id "0" is sent when the selected position does not exist in
            // workstatusid, as before the options have loaded.
            object.put("Perform_YesNo_Id", Utils.idAt(workstatusid, sp_work_status.getSelectedItemPosition()));
            object.put("Regular_Work_Date", txtRegular.getText().toString().trim());
            object.put("Modified_Work_Date", txtModified.getText().toString().trim());
            // Sent untrimmed, unlike the other text fields, so leading and trailing spaces reach
            // the server.
            object.put("Specify_Restrictions", etRestrictions.getText().toString());

            object.put("Executed_At", etExecutedAt.getText().toString().trim());
            object.put("Physician_Speciality", etPhysicianSpeciality.getText().toString().trim());
            object.put("Mode", "app");

            // The endpoint expects the user id as sKey and the answers nested under oFedexForm.
            JSONObject realObject = new JSONObject();
            realObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            realObject.put("oFedexForm", object);
            Log.d("oForm_Fedexform: ", realObject.toString());
            String urlProxySubmitForm = CONSTANTS.CA_FED_PAGE_SIX;
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), urlProxySubmitForm, realObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("response", result.toString());
                        // Chained here so the PDF request starts only after the server has
                        // accepted the submit.
                        genaratePDF();
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id, the visit id and bSendMail, which is the inverse of getFROI; for example,
     * getFROI true sends bSendMail false. On success it reads d.message and passes
     * FLORIDAFORM_VIEW_PDF joined with that message to the host's gotoPDF.
     */
    private void genaratePDF() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObject.put("bSendMail", !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.CA_FED_FORM_GENARATE_PDF, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        // Expects a response shaped like {"d":{"message":...}}. A missing key
                        // throws, is caught and logged, and no navigation happens.
                        JSONObject mainObject = result.getJSONObject("d");
                        String p = mainObject.getString("message");
                        ((CAFedexFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + p);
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

    /**
     * This guard stops a second load while one is running. The flag is cleared in the getValues
     * callback, or when the option list comes back empty or fails to parse. If the request fails,
     * the flag stays set and later calls do nothing.
     */
    public void getSpinnerValues() {
        // Only the first call does anything while a load is running, so repeated calls don't fire
        // duplicate requests.
        if (!isgetCalling) {
            isgetCalling = true;
            getYesNo();
        }
    }

    private void validateForm() {
        isMandatorySatisfied = true;
        // Walks fields in list order and stops at the first failure, so only one alert shows at a
        // time.
        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)) {
                // For a field with checkVisibility, the check runs only when its view is not GONE;
                // INVISIBLE still counts as shown. With status id "1" the worktype section is
                // GONE, so both dates are skipped.
                if (mandatoryFeilds.get(i).checkVisibility ? (mandatoryFeilds.get(i).view.getVisibility() != View.GONE) : true) {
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
                        // The spinner check also gets workstatusid so the selected position can be
                        // judged by its id, not only its label.
                        if (!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ids, workstatusid)) {
                            isMandatorySatisfied = false;
                            showValidationAlert(mandatoryFeilds.get(i).alert);
                            break;
                        }
                    }
                }
            }
        }

        // The form is submitted only when every configured and visible field passed.
        if (isMandatorySatisfied) {
            submitTexasForm();
        }
    }

    /**
     * Builds a custom error dialog, fills in the message and the "Error" title, and plays entry
     * animations. OK plays the exit animations and dismisses the dialog 500 ms later so they can
     * run. Any exception is logged and no dialog is shown.
     */
    private void showValidationAlert(String alerts) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView textError = (TextView) dialog.findViewById(R.id.tverrormessage);
            textError.setText(alerts);
            TextView textTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            textTitle.setText("Error");
            final ImageView imageView = (ImageView)
                    dialog.findViewById(R.id.imgPopUp);

            final LinearLayout ll_content_view = (LinearLayout)
                    dialog.findViewById(R.id.ll_content_view);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);

            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The Handler binds to the looper of the thread running the click, which is
                    // the UI thread, so dismiss runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            // The entry animations start after show so their views are attached to a window.
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the work-status options for this visit and fills the spinner. On success with
     * options it goes on to getValues, which clears isgetCalling.
     */
    public void getYesNo() {
        try {
            // Both lists are emptied first, so a reload replaces the options instead of adding
            // duplicates.
            workstatus.clear();
            workstatusid.clear();
            Map<String, String> parrams = new HashMap<String, String>();
            parrams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parrams.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject object = new JSONObject(parrams);
            Log.d("parameters: ", object.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, object, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonString = result.toString();
                        if (jsonString == null || jsonString.length() == 0) {
                            return null;
                        }
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Expects "d" to be an array of objects, each with Test_Id and Test_Name.
                        // A missing key throws JSONException, which clears isgetCalling below.
                        JSONArray array = jsonObject.getJSONArray("d");
                        // With no options, the adapter and styling are not set, getValues is not
                        // called, and isgetCalling is cleared.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobj = array.getJSONObject(i);
                                String Test_Id = jobj.getString("Test_Id");
                                String Test_Name = jobj.getString("Test_Name");
                                // Both lists are appended in the same step to keep their indexes
                                // paired.
                                workstatusid.add(Test_Id);
                                workstatus.add(Test_Name);
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_work_status.setAdapter(arrayAdapter);
                            // Mandatory markings are applied only once options exist, since the
                            // spinner's marking needs workstatusid.
                            for (int j = 0; j < mandatoryFeilds.size(); j++) {
                                if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(j).tag)) {
                                    if (mandatoryFeilds.get(j).type == 0) {
                                        Utils.setSPMandatoryDynamic(mandatoryFeilds.get(j).id);
                                    } else if (mandatoryFeilds.get(j).type == 1) {
                                        Utils.setSPMandatoryDynamic(mandatoryFeilds.get(j).ide);
                                    } else if (mandatoryFeilds.get(j).type == 2) {
                                        Utils.setSPMandatoryDynamic(mandatoryFeilds.get(j).ids, workstatusid);
                                    }
                                }
                            }
                            // Stored answers load only after the options, so the saved
                            // Perform_YesNo_Id can be matched to a spinner position.
                            getValues();
                        } else {
                            isgetCalling = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                    return null;
                }
            });
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    /**
     * Fills the page with the answers stored for this visit. Any missing key throws and stops the
     * remaining fields from being filled. A JSON null text shows as an empty field.
     */
    public void getValues() {
        // Fetches this visit's saved answers with the same user key and visit id that the options
        // request used.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", jObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.CA_FED_PAGE_SIX_GET, jObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("fed_six", result.toString());
                        JSONObject mainObject = result.getJSONObject("d");

                        etRestrictions.setText(Utils.textOf(mainObject, "Specify_Restrictions"));
                        etExecutedAt.setText(Utils.textOf(mainObject, "Executed_At"));
                        etPhysicianSpeciality.setText(Utils.textOf(mainObject, "Physician_Speciality"));

                        // The status is selected only when the saved id is among the loaded ids.
                        // For example, saved "2" with ids ["1","2"] selects position 1; an unknown
                        // id leaves the current selection.
                        if (workstatusid.contains(mainObject.getString("Perform_YesNo_Id")))
                            sp_work_status.setSelection(workstatusid.indexOf(mainObject.getString("Perform_YesNo_Id")));

                        // Dates are filled after the status is selected.
                        txtRegular.setText(Utils.textOf(mainObject, "Regular_Work_Date"));
                        txtModified.setText(Utils.textOf(mainObject, "Modified_Work_Date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed outside the try, so the flag clears whether or not the answers
                    // parsed.
                    isgetCalling = false;

                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker set to today's date on the device calendar. The chosen date goes to
     * myDateListener, which reads dateindex to pick the field.
     */
    private void loaddatepicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months start at 0, hence the +1. Month and day are zero-padded to two
            // digits, so monthOfYear 2 and day 5 become "03/05/" followed by the four-digit year.
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) month = "0" + month;
            String date = String.valueOf(dayOfMonth);
            if (date.length() == 1) date = "0" + date;
            // Separate ifs on dateindex: 0 writes txtRegular and 1 writes txtModified; any other
            // value changes neither field.
            if (dateindex == 0) {
                txtRegular.setText(month + "/" + date + "/" + year);
            }
            if (dateindex == 1) {
                txtModified.setText(month + "/" + date + "/" + year);
            }
        }

    };
    /**
     * Set only by getVisitState's callback.
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * Posts the visit id, user id and visit type id to the visit-state endpoint. When the response
     * has d, it calls genaratePDF, after first saving StateForm_YN and State_Abbr if d has
     * StateForm_YN and StateForm_Id is "0".
     */
    private void getVisitState() {
        try {
            Map<String, String> parrams = new HashMap<String, String>();
            parrams.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            parrams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parrams.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject object = new JSONObject(parrams);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, object, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("visit_sate", result.toString());
                        if (result.has("d")) {
                            if (result.getJSONObject("d").has("StateForm_YN")) {
                                // The flag and abbreviation are stored only for a StateForm_Id of
                                // "0"; any other id keeps their previous values.
                                if (result.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = result.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = result.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            genaratePDF();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

}
