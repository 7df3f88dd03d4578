/*
 * Shows a USPS form page with injury history, clinical findings, disabling conditions, a
 * resume-work date and regular-work answers, then loads saved answers and posts edits back to the
 * server. onCreateView wires the views and calls getSpinnerValues, which fills the three yes/no
 * spinners and then requests the work type list; only after that list arrives does getValues fetch
 * saved answers, so every list exists before any selection is restored. Continue runs validateForm
 * and then submitTexasForm. After a successful post, a button labelled Submit leads through
 * getVisitState and genaratePDF to the PDF screen, while Continue moves the host activity to the
 * next page.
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

public class USPSPageOne extends Fragment {

    /**
     * Page index and title read back from the arguments bundle in onCreate.
     */
    private int page;
    private String title;
    TextView tv_describe, tv_regular_work, txttimelabel,txtHoursLabel;
    LinearLayout lltimelayout;
    TextView txtDate,txtDateLabel;
    /**
     * Guard flag so that only one load chain (work types, then saved values) runs at a time.
     */
    boolean isgetCalling = false;
    LinearLayout llHistoryDescribe;
    Button btn_continue, btn_later;

    EditText etDescribe, etDescription, etDisablingConditions, etHours;

    boolean form_submitted = false;

    // newInstance constructor for creating fragment with arguments
    public static USPSPageOne newInstance(int page, String title) {
        // The keys "someInt" and "someTitle" must match the ones onCreate reads back.
        USPSPageOne fragmentFirst = new USPSPageOne();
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
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance; a missing page key falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.us_page, container, false);

        tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        tv_regular_work = (TextView) view.findViewById(R.id.tv_regular_work);
        txttimelabel = (TextView) view.findViewById(R.id.txttimelabel);
        txtHoursLabel = (TextView) view.findViewById(R.id.txtHoursLabel);

        try {
            // All four labels share one try block, so a missing "usps_form" object or key throws
            // on that label and leaves it and every later label with their layout text.
            tv_describe.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("usps_form").getString("txtALblDescribe")));
            tv_regular_work.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("usps_form").getString("drpLblRegularWork")));
            txttimelabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("usps_form").getString("drpLblFullTimePartTime")));
            txtHoursLabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("usps_form").getString("txtLblHoursPerDay")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);

        try {
            // The later button is only ever made visible here; when the flag is false, or the key
            // is missing and the exception is caught, it keeps whatever visibility the layout
            // gives it.
            boolean completeLater = AppController.getInstance().manAll.getJSONObject("usps_form").getBoolean("completeLater_YN");

            if (completeLater) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((USPSFormActivity) getActivity()).continueLaterClicked();
            }
        });


        txtDate=(TextView)view.findViewById(R.id.txtDate);

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the resume-work date as the target, because the shared date listener
                // writes to txtDate only when selected_date is 1.
                selected_date=1;
                loaddatepicker();
            }
        });

        llHistoryDescribe = (LinearLayout) view.findViewById(R.id.llHistoryDescribe);

        txtDateLabel=(TextView)view.findViewById(R.id.txtDateLabel);
        txtHoursLabel=(TextView)view.findViewById(R.id.txtHoursLabel);

        lltimelayout = (LinearLayout) view.findViewById(R.id.llTime);

        txttimelabel=(TextView)view.findViewById(R.id.txttimelabel);

        sp_work_status = (Spinner) view.findViewById(R.id.sp_work_status);
        sp_resume = (Spinner) view.findViewById(R.id.sp_resume);
        sp_history = (Spinner) view.findViewById(R.id.sp_history);
        sp_time = (Spinner) view.findViewById(R.id.sp_time);

        etDescribe = (EditText) view.findViewById(R.id.etDescribe);
        etDescription = (EditText) view.findViewById(R.id.etDescription);
        etDisablingConditions = (EditText) view.findViewById(R.id.etDisabling);
        etHours = (EditText) view.findViewById(R.id.etHours);


        sp_work_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // The adapter's positions 0, 1 and 2 hold Select, Yes and No, so
                // historystatus.get(i) turns the position back into that label.
                Utils.setSPMandatory(sp_work_status);

                // Yes relabels the button to Submit, which later decides the path taken after the
                // post, and shows the full/part-time spinner and the hours field; Select and No
                // hide them again so validateForm skips their checks.
                if (historystatus.get(i).equals("Yes")) {
                    btn_continue.setText("Submit");
                    lltimelayout.setVisibility(View.VISIBLE);
                    txttimelabel.setVisibility(View.VISIBLE);
                    txtHoursLabel.setVisibility(View.VISIBLE);
                    etHours.setVisibility(View.VISIBLE);
                } else {
                    btn_continue.setText("Continue");
                    lltimelayout.setVisibility(View.GONE);
                    txttimelabel.setVisibility(View.GONE);
                    txtHoursLabel.setVisibility(View.GONE);
                    etHours.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_resume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // The resume date row shows only for Yes; Select and No hide it, but any date
                // already entered stays in txtDate and is still posted.
                if (historystatus.get(i).equals("Yes")) {
                    txtDateLabel.setVisibility(View.VISIBLE);
                    txtDate.setVisibility(View.VISIBLE);
                } else {
                    txtDateLabel.setVisibility(View.GONE);
                    txtDate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_history.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // The description box opens when the history answer is No, and closes for Select
                // or Yes, which also turns off its check in validateForm.
                if (historystatus.get(i).equals("No")) {
                    llHistoryDescribe.setVisibility(View.VISIBLE);
                } else {
                    llHistoryDescribe.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Utils.setSPMandatory(sp_time);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        getSpinnerValues();
        return view;
    }

    private String formatValue(Object o){
        // Returns an empty string for the placeholder "Select" in any letter case; every other
        // value passes through String.valueOf, so a null becomes the text "null".
        if(String.valueOf(o).equalsIgnoreCase("Select")){
            return "";
        }
        else{
            return String.valueOf(o);
        }
    }

    private void submitTexasForm() {
        JSONObject jo = new JSONObject();
        try {
            // The visit id and the user id below both come from SharedPrefManager, so they reflect
            // whatever visit and user it holds at the moment of submission.
            jo.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Each spinner position is mapped back to its list entry. Position 0 sends the string
            // "Select" for the yes/no spinners and "0" for the work type, as does a work type
            // list that has not loaded.
            jo.put("USPS_History_Injury_By_Employee_YN", historystatus.get(sp_history.getSelectedItemPosition()));
            jo.put("USPS_History_Injury_By_Employee", etDescribe.getText().toString());
            jo.put("USPS_Clinical_Findings", etDescription.getText().toString());
            jo.put("USPS_Disabling_Conditions", etDisablingConditions.getText().toString());
            jo.put("USPS_Resume_Work_Date", txtDate.getText().toString());
            jo.put("USPS_Regular_Work_Hours", etHours.getText().toString());

            jo.put("USPS_Resume_Work_YN", historystatus.get(sp_resume.getSelectedItemPosition()));
            jo.put("USPS_Regular_Work_YN", historystatus.get(sp_work_status.getSelectedItemPosition()));
            jo.put("USPS_Regular_Work_Type_Id", Utils.idAt(workstatusid, sp_time.getSelectedItemPosition()));
            jo.put("Mode",  "app");

            JSONObject oUSPSForm = new JSONObject();

            oUSPSForm.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            oUSPSForm.put("oUSPSForm", jo);
            Log.d("oUSPSForm: ", oUSPSForm.toString());

            // The body is wrapped as { sKey, oUSPSForm: {...} }, with the user id beside the form
            // object rather than inside it.
            String url = CONSTANTS.USPS_PAGE_ONE;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, oUSPSForm, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        // The label was set by the work status listener, so answering Yes to
                        // regular work ends the form here and goes on to the state lookup and PDF,
                        // while any other answer moves the pager on.
                        if (btn_continue.getText().toString().toLowerCase().equals("submit")) {
                            getVisitState();
                        } else {
                            ((USPSFormActivity) getActivity()).moveToNextPage(0);
                        }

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


    public void getSpinnerValues() {
        // isgetCalling is cleared inside the getValues callback, or when the work type list comes
        // back empty or fails to parse. Until then, repeated calls do nothing.
        if (!isgetCalling) {
            isgetCalling = true;
            getWorkStatusData();
        }
    }

    private void validateForm() {
        // Checks run in order and stop at the first failure, so only one alert is shown at a time.
        if (llHistoryDescribe.getVisibility() == View.VISIBLE) {
            if (etDescribe.getText().toString().equals("")) {
                showValidationAlert("Please enter injury history description");
                return;
            }

        }

        // Position 0 is the Select placeholder, so this demands a real Yes or No.
        if (sp_work_status.getSelectedItemPosition() == 0) {
            showValidationAlert("Please select Employee Able to perform Regular work");
            return;
        }

        // These two checks apply only while the work status is Yes, since that is what makes the
        // time layout and hours field visible.
        if (lltimelayout.getVisibility() == View.VISIBLE) {
            if (sp_time.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Full-Time or Part-Time");
                return;
            }
        }

        if (etHours.getVisibility() == View.VISIBLE) {
            // The hours entry is trimmed before the check, so spaces alone count as empty.
            if (etHours.getText().toString().trim().equals("")) {
                showValidationAlert("Please enter Hours per day");
                return;
            }
        }

        submitTexasForm();
    }

    private void showValidationAlert(String error) {

        try {


            // The dialog is built fresh on every failed check, and any exception while building it
            // is caught and logged, so no alert appears.
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation slideDownAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation fadeOutAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // OK plays the exit animations first and dismisses after 500 ms, roughly the time the
            // animations get to run.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slideDownAnimation);
                    ll_content_view.startAnimation(fadeOutAnimation);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);


                }
            });

            dialog.show();

            // The entry animations start after show() so they play on a dialog that is on screen.
            imageView.startAnimation(slideDownAnimation1);
            ll_content_view.startAnimation(fadeOutAnimation1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label list shared by the three yes/no spinners through one adapter; listeners, submission
     * and restore all index it by position.
     */
    private ArrayList<String> historystatus = new ArrayList<>();
    private ArrayList<Boolean> histirystatusid = new ArrayList<>();
    private ArrayList<String> histirystatusstrings = new ArrayList<>();

    Spinner sp_work_status, sp_resume, sp_history, sp_time;

    /**
     * Parallel lists for the full/part-time spinner: index 0 is the "Select"/"0" placeholder and
     * index n+1 holds server row n, so a spinner position can index either list.
     */
    private ArrayList<String> workstatus = new ArrayList<>();
    private ArrayList<String> workstatusid = new ArrayList<>();


    public void getWorkStatusData() {

        // Clearing before refilling keeps exactly three entries, so repeated loads do not
        // duplicate Select/Yes/No.
        historystatus.clear();
        histirystatusid.clear();
        histirystatusstrings.clear();

        historystatus.add("Select");
        historystatus.add("Yes");
        historystatus.add("No");

        histirystatusid.add(false);
        histirystatusid.add(true);
        histirystatusid.add(false);

        histirystatusstrings.add("0");
        histirystatusstrings.add("1");
        histirystatusstrings.add("2");

        // One adapter serves three spinners, and each setAdapter can fire that spinner's listener
        // for position 0, which hides the dependent views until a saved answer is restored.
        ArrayAdapter<String> data = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, historystatus);
        data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_history.setAdapter(data);
        sp_resume.setAdapter(data);
        sp_work_status.setAdapter(data);

        try {

            // The lists are cleared before the request and refilled in the callback, so until it
            // returns the spinner keeps its previous adapter and the lists are empty.
            workstatus.clear();
            workstatusid.clear();

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject parameter = new JSONObject(parameters);
            Log.d("parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.GET_USPS_WS, parameter, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jo = new JSONObject(result);
                            JSONArray ja = jo.getJSONArray("d");

                            // The placeholder goes first; with two server rows the lists become
                            // ids ["0", id1, id2] and labels ["Select", type1, type2].
                            workstatusid.add("0");
                            workstatus.add("Select");

                            // With an empty array, sp_time gets no adapter, getValues is never
                            // called and isgetCalling is cleared.
                            if (ja.length() != 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject job = ja.getJSONObject(i);
                                    String ID = job.getString("USPS_Regular_Work_Type_Id");
                                    String status = job.getString("USPS_Regular_Work_Type");

                                    workstatusid.add(ID);
                                    workstatus.add(status);
                                }

                                ArrayAdapter<String> data = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_time.setAdapter(data);

                                // getValues runs only after sp_time has its adapter, so a saved
                                // type id can be matched to a spinner position.
                                getValues();
                            } else {
                                isgetCalling = false;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getValues() {
        JSONObject mapping = new JSONObject();
        try {
            mapping.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            mapping.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("ups_params: ", mapping.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.USPS_PAGE_ONE_GET, mapping, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        Log.d("usps_one", response.toString());

                        // A missing "d" object throws before any field is set; the catch still
                        // leads to clearing isgetCalling below.
                        JSONObject d = response.getJSONObject("d");

                        // A JSON null text shows as an empty field.
                        etDescribe.setText(Utils.textOf(d, "USPS_History_Injury_By_Employee"));

                        etDescription.setText(Utils.textOf(d, "USPS_Clinical_Findings"));

                        etDisablingConditions.setText(Utils.textOf(d, "USPS_Disabling_Conditions"));

                        txtDate.setText(Utils.textOf(d, "USPS_Resume_Work_Date"));

                        etHours.setText(Utils.textOf(d, "USPS_Regular_Work_Hours"));

                        // A saved yes/no string restores the selection only if it exactly matches
                        // an entry, such as "Yes"; otherwise the spinner stays put, and a change
                        // fires its listener, which updates the dependent views.
                        if (historystatus.contains(d.getString("USPS_History_Injury_By_Employee_YN")))
                            sp_history.setSelection(historystatus.indexOf(d.getString("USPS_History_Injury_By_Employee_YN")));

                        if (historystatus.contains(d.getString("USPS_Resume_Work_YN")))
                            sp_resume.setSelection(historystatus.indexOf(d.getString("USPS_Resume_Work_YN")));

                        if (historystatus.contains(d.getString("USPS_Regular_Work_YN")))
                            sp_work_status.setSelection(historystatus.indexOf(d.getString("USPS_Regular_Work_YN")));

                        // Type ids are compared as strings against workstatusid, so a saved id of
                        // "3" selects the position where "3" was added.
                        if (workstatusid.contains(d.getString("USPS_Regular_Work_Type_Id")))
                            sp_time.setSelection(workstatusid.indexOf(d.getString("USPS_Regular_Work_Type_Id")));

                        isgetCalling = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isgetCalling = false;
                    return null;
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Which date field the picker fills; 0 until the date text is tapped, then 1.
     */
    int selected_date=0;
    String strDate2="";



    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added; monthOfYear 2 and dayOfMonth 5 are
                    // padded to "03" and "05" and shown as 03/05 followed by the year.
                    String month = String.valueOf(monthOfYear+1);

                    String day = String.valueOf(dayOfMonth);

                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    if (day.length() == 1) {
                        day = "0" + day;
                    }

                    if(selected_date==1) {
                        txtDate.setText(month + "/" + day + "/" + year);
                    }
                }
            };
    private void loaddatepicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date, not on any date already in txtDate.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(getActivity(),
                myDateListener, mYear, mMonth, mDay);
        dp.show();
    }

    boolean state_form = false;
    String state_abbr = "";
    private void getVisitState() {
        try {

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // This request also sends the visit type id along with the visit and user ids.
            parameters.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject parameter = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, parameter, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {

                        Log.e("visit_sate", result.toString());

                        JSONObject jo = new JSONObject(result);

                        // genaratePDF runs whenever "d" exists; the state fields change only when
                        // StateForm_YN is present and StateForm_Id is "0", otherwise they keep
                        // their earlier values, which start as false and empty.
                        if (jo.has("d")) {
                            if (jo.getJSONObject("d").has("StateForm_YN"))
                                if (jo.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = jo.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = jo.getJSONObject("d").getString("State_Abbr");
                                }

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

    private void genaratePDF() {

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Mail is requested only when neither a state form nor the FROI flag applies; for
            // example, state_form false and FROI false send true, and either one being true sends
            // false.
            params.put("bSendMail", !state_form && !SharedPrefManager.getInstance(getActivity()).getFROI());

            Log.d("usps", params.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.USPS_FORM_GENARATE_PDF, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {


                    try {
                        Log.d("gerate_pdf", response.toString());

                        // The PDF viewer address is built by appending the returned message text
                        // to the FLORIDAFORM_VIEW_PDF prefix and passing it to the host activity.
                        JSONObject jo = response.getJSONObject("d");

                        ((USPSFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + jo.getString("message"));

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
}
