/*
 * Fragment for one page of a multi-page injury form: it shows the injury address, city, country,
 * last-worked date, first-visit date and prior-treatment fields, and saves and reloads them
 * through server calls. onCreateView binds the views, wires the buttons and the two date pickers,
 * and marks as mandatory the fields whose tags appear among the values of AppController's
 * CAMandatory map. Continue runs validateForm, which calls submitTexasForm only when every checked
 * mandatory field is filled; a successful save asks the host activity to move on. getValues, also
 * reached through getSpinnerValues and getWorkStatusData, reloads saved answers into the fields.
 * getVisitState reads the visit's state flags into state_form and state_abbr before calling
 * genaratePDF, which uses state_form.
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

public class CAFedexPageThree extends Fragment {
    EditText etPatientAddress, etCity, etRendered, etCountry;
    TextView txtDate, txtdateFirst;
    Button btn_continue, btn_later;
    /**
     * Set back to false each time getValues gets a reply, whether or not the reply parsed.
     */
    boolean isgetCalling = false;
    /**
     * Tells the shared date listener which text view gets the picked date: 0 for txtDate, 1 for
     * txtdateFirst. Each date view's click handler sets it just before opening the picker.
     */
    int dateindex = 0;

    /**
     * List order is the validation order, so it decides which alert the user sees first when
     * several fields are empty.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    Spinner sp_work_status;
    boolean form_submitted = false;
    /**
     * Result of the last validateForm run; it is reset to true at the start of every run.
     */
    boolean isMandatorySatisfied = false;
    /**
     * Read from the fragment arguments in onCreate.
     */
    private int page;
    private String title;
    /**
     * Display values and matching ids; getWorkStatusData clears both lists at the start of each
     * request.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    private ArrayList<String> workstatusid = new ArrayList<String>();
    /**
     * One listener serves both date fields, with dateindex choosing the target. Example: month
     * index 2 and day 5 give "03/05/" followed by the four-digit year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int day) {
            // Month and day are zero-padded to two digits (MM/dd/yyyy)
            String temp1 = (month + 1) + "";
            // DatePicker months are zero-based, so one is added before padding; month index 11
            // becomes "12" and needs no padding.
            if (temp1.length() == 1)
                temp1 = "0" + temp1;

            String temp2 = (day) + "";
            if (temp2.length() == 1)
                temp2 = "0" + temp2;

            // Any dateindex other than 0 or 1 leaves both fields unchanged.
            if (dateindex == 0) {
                txtDate.setText(temp1 + "/" + temp2 + "/" + year);
            }
            if (dateindex == 1) {
                txtdateFirst.setText(temp1 + "/" + temp2 + "/" + year);
            }
        }
    };
    /**
     * Filled in by getVisitState only when the reply's StateForm_Id is "0"; otherwise they keep
     * false and the empty string.
     */
    boolean state_form = false;
    String state_abbr = "";

    // newInstance constructor for creating fragment with arguments
    public static CAFedexPageThree newInstance(int page, String title) {
        CAFedexPageThree fedFedexPageTwo = new CAFedexPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fedFedexPageTwo.setArguments(args);
        return fedFedexPageTwo;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null if the fragment was built without newInstance, and this line
        // would then throw.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // false leaves attaching the view to the Fragment framework; attaching here as well would
        // add the view to the container twice.
        View view = inflater.inflate(R.layout.ca_fedex_form_page_three, container, false);

        etPatientAddress = view.findViewById(R.id.injuryAddress);
        etCity = view.findViewById(R.id.etCity);
        etRendered = view.findViewById(R.id.etrendered);
        etCountry = view.findViewById(R.id.etCountry);
        txtDate = view.findViewById(R.id.txtDate);
        txtdateFirst = view.findViewById(R.id.txtDateFirstVisit);
        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
        btn_later = view.findViewById(R.id.btn_later);
        // The "Complete later" button is shown only when the completeLater_YN flag of the form
        // settings is true. A missing key or object throws, is caught, and leaves the layout's own
        // visibility.
        try {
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

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before the picker opens, because the listener reads it only when the
                // user confirms a date.
                dateindex = 0;
                loaddatepicker();
            }
        });
        txtdateFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateindex = 1;
                loaddatepicker();
            }
        });

        // The list belongs to the fragment instance and outlives its view, so clearing it stops
        // duplicate entries when onCreateView runs again.
        mandatoryFeilds.clear();
        // Each tag is matched against the values of CAMandatory, and it is also the JSON key the
        // field is saved under.
        mandatoryFeilds.add(new MandatoryFeilds(etPatientAddress, "Injury_Occurred_Address",
                "Please enter Patient address No. and street where Inj. occurred"));
        mandatoryFeilds.add(new MandatoryFeilds(etCity, "Injury_City", "City where Inj occurred"));
        mandatoryFeilds.add(new MandatoryFeilds(etCountry, "Injury_Country", "Please enter Country"));
        mandatoryFeilds.add(new MandatoryFeilds(txtDate, "Injury_Last_Date_Worked", "Please select Date last worked"));
        mandatoryFeilds.add(new MandatoryFeilds(etRendered, "Injury_Previously_Rendered_Treatment", "Please enter Have you or your office previously rendered treatment"));

        // Only entries whose tag is among CAMandatory's values get the mandatory marking. type
        // picks which of id, ide or ids holds the view to mark; any other type marks nothing.
        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            if (AppController.getInstance().CAMandatory.containsValue((mandatoryFeilds.get(i).tag))) {
                if (mandatoryFeilds.get(i).type == 0) {
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).id);
                } else if (mandatoryFeilds.get(i).type == 1) {
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ide);
                } else if (mandatoryFeilds.get(i).type == 2) {
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ids);
                }
            }
        }
        return view;
    }


    /**
     * Maps the placeholder "Select", in any letter case, to an empty string and passes everything
     * else through String.valueOf, so a null value becomes "null".
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Saves the page. Each field is trimmed, the visit id and "Mode" are added, and the result is
     * nested with the user key under its own key. The first-visit date is sent even though it is
     * not in the mandatory list.
     */
    private void submitTexasForm() {

        JSONObject oForm_FedexDetails = new JSONObject();
        try {
            oForm_FedexDetails.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm_FedexDetails.put("Injury_Occurred_Address", etPatientAddress.getText().toString().trim());
            oForm_FedexDetails.put("Injury_City", etCity.getText().toString().trim());
            oForm_FedexDetails.put("Injury_Country", etCountry.getText().toString().trim());
            oForm_FedexDetails.put("Injury_Last_Date_Worked", txtDate.getText().toString().trim());
            oForm_FedexDetails.put("Injury_First_Visit_Date", txtdateFirst.getText().toString().trim());
            oForm_FedexDetails.put("Injury_Previously_Rendered_Treatment", etRendered.getText().toString().trim());
            oForm_FedexDetails.put("Mode", "app");
            JSONObject postParams = new JSONObject();
            postParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            postParams.put("oFedexForm", oForm_FedexDetails);

            Log.d("oForm_Fedexform: ", postParams.toString());

            String url = CONSTANTS.CA_FED_PAGE_THREE;

            // On success the host activity moves to page index 2. If the fragment is detached by
            // then, getActivity returns null, and the resulting exception is caught and only
            // logged.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, postParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        ((CAFedexFormActivity) getActivity()).moveToNextPage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The callback's return value is not used here, so null is returned.
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the form PDF. bSendMail is true only when state_form and the stored FROI
     * flag are both false; if either is true, no mail is requested.
     */
    private void genaratePDF() {
        JSONObject oForm_FedexDetails = new JSONObject();
        try {
            oForm_FedexDetails.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            oForm_FedexDetails.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm_FedexDetails.put("bSendMail", state_form || SharedPrefManager.getInstance(getActivity()).getFROI() ? false : true);
            String url = CONSTANTS.FED_FORM_GENARATE_PDF;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, oForm_FedexDetails, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        // The "message" string inside the reply's "d" object is appended to the
                        // PDF view base URL, and that string is given to the host activity to
                        // open.
                        JSONObject oWF_Accident_form = result.getJSONObject("d");
                        ((CAFedexFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + oWF_Accident_form.getString("message"));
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
     * Public entry point that just reloads the saved field values through getValues.
     */
    public void getSpinnerValues() {
        getValues();
    }

    /**
     * The first required field that fails stops the loop with a single alert, so later failures
     * appear only on the next tap. Only types 0 and 1 are checked here; type 2 entries add no
     * check.
     */
    private void validateForm() {

        isMandatorySatisfied = true;
        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            if (AppController.getInstance().CAMandatory.containsValue((mandatoryFeilds.get(i).tag))) {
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
                }
            }
        }

        // Submission happens only when no checked field failed. A field whose tag is not in
        // CAMandatory never blocks it.
        if (isMandatorySatisfied) {
            submitTexasForm();
        }
    }

    /**
     * Shows an error dialog with the given message. The entry animations start after show() so the
     * views are on screen; any exception, for example a detached fragment, is logged and no dialog
     * appears.
     */
    private void showValidationAlert(String alert) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormsg.setText(alert);
            TextView popTitle = dialog.findViewById(R.id.txtPoptittle);
            popTitle.setText("Error");

            final ImageView imgError = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgError.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit animations play first, and the dismiss is delayed 500 ms so they
                    // can finish before the dialog disappears.
                    imgError.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Created on the click's thread, the UI thread, so the delayed dismiss runs on
                    // that same thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgError.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the user key and visit id and reads the "d" array from the reply. A non-empty array
     * ends with one call to getValues. An empty or null reply, or a JSON error while parsing,
     * skips that reload.
     */
    public void getWorkStatusData() {
        try {
            workstatus.clear();
            workstatusid.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            String url = CONSTANTS.GET_FEDEX_WS;
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), url, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String resultResponse) {
                    try {
                        if (resultResponse != null && resultResponse.length() != 0) {
                            JSONObject jObj = new JSONObject(resultResponse);
                            JSONArray jsonArray = jObj.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                JSONObject object;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    object = jsonArray.getJSONObject(i);
                                    String id = object.getString("WorkStatus_Date_Value_Id");
                                    if (object.getString("WorkStatus_Date_Value").equalsIgnoreCase("other")) {
                                    }
                                }
                                // Runs once after the loop rather than once per entry.
                                getValues();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the page from saved values. A missing key throws, so the fields after the failing one
     * keep their current text. A JSON null shows as an empty field.
     */
    public void getValues() {

        JSONObject fed_params = new JSONObject();
        try {
            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", fed_params.toString());
            String URL = CONSTANTS.CA_FED_PAGE_THREE_GET;
            // Runs asynchronously, so the fields change only after the server replies, not when
            // getValues returns.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, fed_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("ca_three", result.toString());
                        JSONObject jsonObject = result.getJSONObject("d");
                        etPatientAddress.setText(Utils.textOf(jsonObject, "Injury_Occurred_Address"));
                        etCity.setText(Utils.textOf(jsonObject, "Injury_City"));
                        etCountry.setText(Utils.textOf(jsonObject, "Injury_Country"));
                        txtDate.setText(Utils.textOf(jsonObject, "Injury_Last_Date_Worked"));
                        txtdateFirst.setText(Utils.textOf(jsonObject, "Injury_First_Visit_Date"));
                        etRendered.setText(Utils.textOf(jsonObject, "Injury_Previously_Rendered_Treatment"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try block, so the flag is cleared even when parsing threw.
                    isgetCalling = false;
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker that starts on the current date; Calendar months are zero-based, which
     * matches what DatePickerDialog expects.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
                myDateListener, mYear, mMonth, mDay);

        datePicker.show();
    }

    /**
     * Posts the visit id, user key and visit type id. When the reply has "d", the state fields are
     * copied only if StateForm_YN exists and StateForm_Id equals "0", and genaratePDF is called
     * after that check, so it sees the updated state_form.
     */
    private void getVisitState() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());

            String url = CONSTANTS.VISIT_LEVEL_STATE;
            JSONObject foemParams = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), url, foemParams, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String resultResponse) {
                    try {
                        Log.e("visit_sate", resultResponse.toString());
                        JSONObject jObj = new JSONObject(resultResponse);
                        if (jObj.has("d")) {
                            // If StateForm_YN exists but StateForm_Id does not, getString throws.
                            // The exception is caught below and genaratePDF is not called.
                            if (jObj.getJSONObject("d").has("StateForm_YN") && jObj.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                state_form = jObj.getJSONObject("d").getBoolean("StateForm_YN");
                                state_abbr = jObj.getJSONObject("d").getString("State_Abbr");
                            }

                            // A reply without a "d" object leads to no PDF request.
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
