/*
 * Third page of an Oregon form, shown as a fragment: it fills its widgets from the server, checks
 * the input and posts it back. `getValues` starts a chain of three requests: impairment options,
 * then work-status options, then the values already saved for the visit. Each request starts only
 * after the previous one succeeds, so the id lists are complete before a saved id is matched to a
 * spinner position. Submit runs `validateForm`, which posts the page only when every check passes
 * and then asks for a PDF whose path goes to the host activity. Several shared fields tie the
 * handlers together: `date_type_selected` routes the one date-picker listener, and
 * `fromDateStr`/`toDateStr` carry loaded dates across the work-status listener.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OregonPageThree extends Fragment {
    private int page;
    private String title;
    Button btn_continue,btn_later;
    CheckBox cb_send_records,cb_palliative,cb_hospitalized,cb_stationary;
    RadioButton cb_progress_report,cb_closing_report;
    EditText edtHospitalName,edtTreatmentLength;
    TextView txtanticipatedDate,fromDate,toDate;
    Spinner sp_impairment,sp_work_status;
    LinearLayout ll_hospital_name,ll_from_date,ll_to_date;
    TextView txtNextAppointmentDate,txtStationaryLabel,tv_select_report;
    /**
     * Tells `loaddatepicker` and `myDateListener` which view the picked date belongs to: 0 is the
     * stationary or anticipated date, 1 the from date, 2 the through date, 3 the next appointment.
     * Each click handler sets it before opening the picker.
     */
    int date_type_selected = 0;
    /**
     * Guards the saved-values request in `getValuesAfterworkStatus`. It is set before the request
     * and cleared in the success callback. A call made while it is set sends nothing and clears
     * the flag, so the call after that one goes through.
     */
    boolean isgetCalling=false;
    boolean hadRestrictions = false;
    boolean form_submitted = false;
    /**
     * `imapairment` holds display texts and `imapairmentId` the matching ids, index for index.
     * Index 0 is the "Select"/"0" placeholder, and the spinner adapter is built over
     * `imapairment`, so a spinner position is also an index into `imapairmentId`.
     */
    private ArrayList<String> imapairment = new ArrayList<>();
    private ArrayList<String> imapairmentId = new ArrayList<>();
    /**
     * Same pairing as the impairment lists: `workStatus` holds the texts and `workStatusId` the
     * ids, with the placeholder at 0 and spinner positions equal to list indexes.
     */
    private ArrayList<String> workStatus = new ArrayList<>();
    private ArrayList<String> workStatusId = new ArrayList<>();
    /**
     * Hold the start and end dates loaded from the server until the work-status listener puts them
     * back into the fields it has just cleared. The listener empties them after one use, so later
     * selections start blank.
     */
    String fromDateStr = "",toDateStr = "";
    /**
     * Stores page and title under the keys that `onCreate` reads back. Creating the fragment any
     * other way leaves the arguments bundle unset.
     */
    public static OregonPageThree newInstance(int page, String title) {
        OregonPageThree fragmentFirst = new OregonPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle set by `newInstance`; without it `getArguments()` returns null and
        // this line throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment host adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.oregon_form_page3, container, false);


        tv_select_report = (TextView) view.findViewById(R.id.tv_select_report);
        txtStationaryLabel = (TextView) view.findViewById(R.id.txtStationaryLabel);

        // Label texts come from the `oregon_form` object of the `AppController` config and pass
        // through `CONSTANTS.mandatoryCheck`. If a key is missing, the `JSONException` is caught
        // and printed, and the labels keep their layout text.
        try{
            tv_select_report.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_form").getString("radioLblSelectReport")));
            txtStationaryLabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_form").getString("dateLblAnticipatedDate")));
        }catch (JSONException je){je.printStackTrace();}


        cb_send_records = (CheckBox) view.findViewById(R.id.cb_send_records);
        cb_progress_report = (RadioButton) view.findViewById(R.id.cb_progress);
        cb_closing_report = (RadioButton) view.findViewById(R.id.cb_closing);
        cb_palliative = (CheckBox) view.findViewById(R.id.cb_palliative);
        cb_hospitalized = (CheckBox) view.findViewById(R.id.cb_hospitalized);
        cb_stationary = (CheckBox) view.findViewById(R.id.cb_stationary);
        txtanticipatedDate = (TextView) view.findViewById(R.id.txtanticipatedDate);
        fromDate = (TextView) view.findViewById(R.id.fromDate);
        toDate = (TextView) view.findViewById(R.id.toDate);

        // The four date fields share one dialog and one listener, so each handler only records
        // which field it is before opening the picker.
        txtanticipatedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 0;
                loaddatepicker();
            }
        });
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 2;
                loaddatepicker();
            }
        });

        edtHospitalName = (EditText) view.findViewById(R.id.edtHospitalName);
        txtNextAppointmentDate = (TextView) view.findViewById(R.id.txtAppointmentDate);
        edtTreatmentLength = (EditText) view.findViewById(R.id.edtTreatmentLength);
        sp_impairment = (Spinner) view.findViewById(R.id.sp_impairment);
        sp_work_status = (Spinner) view.findViewById(R.id.sp_work_status);
        ll_hospital_name = (LinearLayout) view.findViewById(R.id.ll_hospital_name);
        ll_from_date = (LinearLayout) view.findViewById(R.id.ll_from_date);
        ll_to_date = (LinearLayout) view.findViewById(R.id.ll_to_date);
        txtNextAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 3;
                loaddatepicker();
            }
        });

        // The hospital name row is visible only while "hospitalized" is checked. The name is
        // cleared on every toggle, so text typed earlier never survives being hidden and shown
        // again.
        cb_hospitalized.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_hospital_name.setVisibility(View.VISIBLE);
                    edtHospitalName.setText("");
                } else {
                    ll_hospital_name.setVisibility(View.GONE);
                    edtHospitalName.setText("");
                }
            }
        });
        // Checking "stationary" switches the date label between the config texts `dateLblDate` and
        // `dateLblAnticipatedDate`. The date is cleared either way, because its meaning changes
        // with the label.
        cb_stationary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    try {txtStationaryLabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_form").getString("dateLblDate")));}catch (JSONException je){je.printStackTrace();}
                    txtanticipatedDate.setText("");}
                else{
                    try {txtStationaryLabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_form").getString("dateLblAnticipatedDate")));}catch (JSONException je){je.printStackTrace();}
                    txtanticipatedDate.setText("");}
            }
        });

        // This listener and the next one keep the two report choices exclusive: checking one
        // clears the other.
        cb_closing_report.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && cb_progress_report.isChecked())
                    cb_progress_report.setChecked(false);
            }
        });

        // Clears the closing report when progress becomes checked, mirroring the listener above.
        cb_progress_report.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && cb_progress_report.isChecked())
                    cb_closing_report.setChecked(false);
            }
        });


        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // The continue button is relabelled "Submit". Its click only validates; submitting happens
        // inside `validateForm` when every check passes.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);
        // The later button is made visible only when the config flag `completeLater_YN` is true.
        // Any exception, such as a missing key, leaves the button at its layout visibility.
        try {
            if (AppController.getInstance().manAll.getJSONObject("oregon_form").getBoolean("completeLater_YN"))
                btn_later.setVisibility(View.VISIBLE);
        }catch (Exception e){e.printStackTrace();}
        // The cast requires the host activity to be an `OregonFormActivity`; any other host throws
        // `ClassCastException` on click.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OregonFormActivity)getActivity()).continueLaterClicked();
            }
        });

        return view;
    }

    private String formatValue(Object value){
        if(String.valueOf(value).equalsIgnoreCase("Select"))
            return "";
        return String.valueOf(value);
    }

    /**
     * Collects every widget into `json_data`, wraps it with the user key under `oForm_OregonForm`
     * and posts it to the page-three endpoint. Dates are sent as displayed text, which the picker
     * writes as MM/dd/yyyy. Fields on hidden rows are sent too; they are empty because the
     * hospital and work-status listeners clear them when hiding.
     */
    private void submitTexasForm(){
        JSONObject json_data = new JSONObject();
        try {
            // Uses the same visit id as the `iVisitId` sent by the loading request, so the save
            // targets the visit that was loaded.
            json_data.put("visit_id",SharedPrefManager.getInstance(getActivity()).getVisitID());
            json_data.put("Request_Insurer_To_SendRecords_YN",cb_send_records.isChecked());
            json_data.put("Progress_Report_YN",cb_progress_report.isChecked());
            json_data.put("Closing_Report_YN",cb_closing_report.isChecked());
            json_data.put("Palliative_Care_Request_YN",cb_palliative.isChecked());
            json_data.put("Inpatient_YN",cb_hospitalized.isChecked());
            json_data.put("Hospital_Name",edtHospitalName.getText().toString());
            json_data.put("Est_Length_Of_Further_Treatment",edtTreatmentLength.getText().toString());
            json_data.put("Appointment_Date",txtNextAppointmentDate.getText().toString());
            // The spinner position is used as an index into the id list, and the placeholder id "0"
            // is sent when no item is selected. This relies on the list and the adapter being built
            // together with the placeholder at 0.
            json_data.put("Permanent_Impairment",Utils.idAt(imapairmentId, sp_impairment.getSelectedItemPosition()));
            json_data.put("Medical_Stationary_YN",cb_stationary.isChecked());
            json_data.put("Medical_Stationary_Date",txtanticipatedDate.getText().toString());
            json_data.put("Work_Ability_Status",Utils.idAt(workStatusId, sp_work_status.getSelectedItemPosition()));
            json_data.put("Start_Date",fromDate.getText().toString());
            json_data.put("End_Date",toDate.getText().toString());
            json_data.put("Mode","app");
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oForm_OregonForm",json_data);
            Log.d("oForm_OregonForm: ","submitting page three");
            String url = CONSTANTS.ORFORM_PAGE_THREE;
            // The PDF is requested only after the save succeeds. Errors while requesting it are
            // caught and printed. The callback returns null because `ServerCallback` declares an
            // `ArrayList<Visit>` result that this page does not use.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        genaratePDF();
                    }catch (Exception e){e.printStackTrace();}
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for loading the page. It touches the views through its callbacks, so it has to
     * run after `onCreateView` has assigned them.
     */
    public void getValues(){
        getImpairment();
    }

    /**
     * Checks run in order and only the first failing one shows an alert; submission happens only
     * when none fails. The date is required whether or not "stationary" is checked; only the
     * message differs. Work-status positions 1 to 3 are the first three server items after the
     * placeholder. All three need a from date. Positions 2 and 3 also show a through-date row, so
     * a filled through date must not be earlier than the from date. Position 1 has no such check
     * because its through row is hidden.
     */
    private void validateForm(){
        if(!cb_progress_report.isChecked() && !cb_closing_report.isChecked())
            showValidationAlert("Please select Progress Report or Closing Report");
        else if(cb_hospitalized.isChecked() && edtHospitalName.getText().toString().trim().equals(""))
            showValidationAlert("Please enter Hospital name");
        else if(!cb_stationary.isChecked() && txtanticipatedDate.getText().toString().equals(""))
            showValidationAlert( "Please select Anticipated Date");
        else if (cb_stationary.isChecked() && txtanticipatedDate.getText().toString().equals(""))
            showValidationAlert("Please select Date");
        else if (sp_work_status.getSelectedItemPosition() == 1 && fromDate.getText().toString().equals(""))
            showValidationAlert("Please select From Date");
        else if (sp_work_status.getSelectedItemPosition() == 2 && fromDate.getText().toString().equals(""))
            showValidationAlert("Please select From Date");
        else if (sp_work_status.getSelectedItemPosition() == 2 && !toDate.getText().toString().equals("") && compareDatesByCompareTo(fromDate.getText().toString(),toDate.getText().toString()))
            showValidationAlert("From Date should be earlier than or equal to Through Date");
        else if (sp_work_status.getSelectedItemPosition() == 3 && fromDate.getText().toString().equals(""))
            showValidationAlert("Please select From Date");
        else if (sp_work_status.getSelectedItemPosition() == 3 && !toDate.getText().toString().equals("") && compareDatesByCompareTo(fromDate.getText().toString(),toDate.getText().toString()))
            showValidationAlert("From Date should be earlier than or equal to Through Date");
        else
            submitTexasForm();
    }

    // Returns true when fromDate is later than toDate or either date cannot be parsed.
    public boolean compareDatesByCompareTo(String fromDate,String toDate){
        // Starts as `true`, so a date that fails to parse counts as an ordering problem and blocks
        // the submit.
        boolean issue=true;
        // Uses the same MM/dd/yyyy pattern that `myDateListener` writes. `SimpleDateFormat` is
        // lenient by default, so an out-of-range part rolls over instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date d1 = simpleDateFormat.parse(fromDate);
            Date d2 = simpleDateFormat.parse(toDate);

            // Both dates parse to midnight in the same zone, so equal days compare as 0. Equal or
            // earlier gives `false` (valid); only a from date after the through date gives `true`.
            if(d1.compareTo(d2) == 0) {
                System.out.println(simpleDateFormat.format(d1) + " and " + simpleDateFormat.format(d2) + " are equal to each other");
                issue = false;
            } else if(d1.compareTo(d2) < 0) {
                System.out.println(simpleDateFormat.format(d1) + " is less than " + simpleDateFormat.format(d2));
                issue = false;
            } else if(d1.compareTo(d2) > 0) {
                System.out.println(simpleDateFormat.format(d1) + " is greater than " + simpleDateFormat.format(d2));
                issue=true;
            }
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            issue=true;
        }
        return issue;
    }
    /**
     * Shows a non-cancelable error dialog with slide-in animations on the icon and the content.
     * Because it cannot be cancelled, the OK text is the only way to close it. Any exception while
     * building the dialog is caught and printed, and no alert is shown.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView txtokbtn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView img = (ImageView) dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animUp_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            txtokbtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    img.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(animUp_exit);

                    // The dismissal waits 500 ms so the exit animations can run before the
                    // dialog's window is removed.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            // The enter animations start after `show()`, once the dialog's views are on screen.
            img.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Clears both impairment lists before the request, so a repeated load does not append to old
     * entries. The placeholder and the items are added only in the success callback.
     */
    public void getImpairment(){
        try {
            imapairment.clear();
            imapairmentId.clear();

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject json_data = new JSONObject(params);
            Log.d("parameters: ", json_data.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.GET_IMPAIRMENT, json_data, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String res) {
                    try {
                        if (res != null && res.length() != 0) {
                            JSONObject json = new JSONObject(res);
                            JSONArray json_practices = json.getJSONArray("d");
                            // The placeholder goes in first, which keeps index 0 as "Select"/"0"
                            // and every server item one position later in both lists.
                            imapairmentId.add("0");
                            imapairment.add("Select");
                            // With an empty `d` array, the lists hold only the placeholder, the
                            // spinner keeps its previous adapter and the chain stops there. An
                            // empty or null response string stops it before any entry is added.
                            if(json_practices.length() != 0){
                                for (int i = 0; i < json_practices.length(); i++) {
                                    JSONObject object = json_practices.getJSONObject(i);
                                    String id = object.getString("Permanent_Impairment_Caused_ID");
                                    String impairment = object.getString("Permanent_Impairment_Caused");
                                    imapairmentId.add(id);
                                    imapairment.add(impairment);
                                }
                                // The adapter wraps the same list object, so a spinner position
                                // always equals an index in `imapairmentId`.
                                ArrayAdapter<String> practiceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, imapairment);
                                practiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_impairment.setAdapter(practiceAdapter);

                                // Loading work status only here serializes the requests, so the
                                // impairment ids are in place before saved values are matched
                                // against them.
                                getworkStatus();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Follows the same pattern as `getImpairment` for the work-status lists. It attaches the
     * spinner listener and loads the saved values only when the server returns at least one
     * status.
     */
    public void getworkStatus(){
        try{
            workStatus.clear();
            workStatusId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject json_data = new JSONObject(params);
            Log.d("parameters: ", json_data.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.GET_STATUS, json_data, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String res) {
                    try {
                        if (res != null && res.length() != 0) {
                            JSONObject json = new JSONObject(res);
                            JSONArray json_practices = json.getJSONArray("d");
                            workStatusId.add("0");
                            workStatus.add("Select");
                            if(json_practices.length() != 0){
                                for (int i = 0; i < json_practices.length(); i++) {
                                    JSONObject object = json_practices.getJSONObject(i);
                                    String id = object.getString("Work_Ability_Status_ID");
                                    String status = object.getString("Work_Ability_Status");
                                    workStatusId.add(id);
                                    workStatus.add(status);
                                }
                                ArrayAdapter<String> practiceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workStatus);
                                practiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_work_status.setAdapter(practiceAdapter);

                                // The listener is attached only after the adapter exists, since
                                // its position numbers refer to this list.
                                setSPListner();

                                getValuesAfterworkStatus();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Blanks every widget before requesting the saved page, so a failed request leaves an empty
     * form rather than values from an earlier load. Checkboxes are reset before their text fields,
     * because their listeners clear those fields.
     */
    public void getValuesAfterworkStatus(){
        cb_send_records.setChecked(false);
        cb_progress_report.setChecked(false);
        cb_closing_report.setChecked(false);
        cb_palliative.setChecked(false);
        cb_hospitalized.setChecked(false);
        cb_stationary.setChecked(false);
        edtHospitalName.setText("");
        edtTreatmentLength.setText("");
        txtanticipatedDate.setText("");
        fromDate.setText("");
        toDate.setText("");
        txtNextAppointmentDate.setText("");
        sp_work_status.setSelection(0);
        sp_impairment.setSelection(0);

        JSONObject json_params = new JSONObject();
        try {
            json_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            json_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", json_params.toString());
            if (!isgetCalling) {
                isgetCalling = true;
                // The response holds the page under `d`. Any missing key throws, and the widgets
                // set before that key keep their loaded values.
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.ORFORM_PAGE_THREE_GET, json_params, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject object) {
                        try {
                            Log.d("washington_three", object.toString());
                            JSONObject json_page = object.getJSONObject("d");
                            cb_send_records.setChecked(json_page.getBoolean("Request_Insurer_To_SendRecords_YN"));
                            cb_progress_report.setChecked(json_page.getBoolean("Progress_Report_YN"));
                            cb_closing_report.setChecked(json_page.getBoolean("Closing_Report_YN"));
                            cb_palliative.setChecked(json_page.getBoolean("Palliative_Care_Request_YN"));
                            // The hospitalized and stationary checkboxes are set before the
                            // hospital name (472) and the stationary date (479). Their listeners
                            // clear those fields, so the reverse order would wipe the loaded text.
                            cb_hospitalized.setChecked(json_page.getBoolean("Inpatient_YN"));
                            cb_stationary.setChecked(json_page.getBoolean("Medical_Stationary_YN"));
                            edtHospitalName.setText(json_page.getString("Hospital_Name"));
                            edtTreatmentLength.setText(json_page.getString("Est_Length_Of_Further_Treatment"));
                            // An empty appointment date stays empty. Any other value is
                            // reformatted by `Utils.parseDateToddMMyyyy`. The stationary, start
                            // and end dates are shown exactly as received.
                            if(json_page.getString("Appointment_Date").equals(""))
                                txtNextAppointmentDate.setText("");
                            else
                                txtNextAppointmentDate.setText(Utils.parseDateToddMMyyyy(json_page.getString("Appointment_Date")));

                            txtanticipatedDate.setText(json_page.getString("Medical_Stationary_Date"));

                            // A saved id becomes a spinner position through its index in the
                            // parallel id list; an id not in the list falls back to the
                            // placeholder. For example, with ids ["0","7","9"] a saved "9" selects
                            // position 2.
                            if(imapairmentId.contains(json_page.getString("Permanent_Impairment"))){
                                sp_impairment.setSelection(imapairmentId.indexOf(json_page.getString("Permanent_Impairment")));
                            }else
                                sp_impairment.setSelection(0);

                            if(workStatusId.contains(json_page.getString("Work_Ability_Status"))){
                                sp_work_status.setSelection(workStatusId.indexOf(json_page.getString("Work_Ability_Status")));
                            }else
                                sp_work_status.setSelection(0);

                            // The dates are also kept in `fromDateStr`/`toDateStr`. When the
                            // work-status listener runs for the new selection it clears both
                            // fields, then refills them from these copies.
                            fromDate.setText(json_page.getString("Start_Date"));
                            toDate.setText(json_page.getString("End_Date"));
                            fromDateStr = json_page.getString("Start_Date");
                            toDateStr = json_page.getString("End_Date");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared after any response that reaches this callback, including one
                        // whose fields failed to parse, so a later load can send the request
                        // again.
                        isgetCalling = false;
                        return null;
                    }
                });
            }else
                isgetCalling=false;

        }catch (JSONException je){
            je.printStackTrace();
        }

    }

    /**
     * Each selection first hides both date rows and clears both fields, then shows rows by
     * position. Position 1 shows only the from row, positions 2 and 3 show both, and position 0 or
     * above 3 shows neither. Any loaded dates are restored into the shown fields once. At position
     * 0 both dates stay empty, so empty start and end dates are submitted.
     */
    private void setSPListner(){

        sp_work_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ll_from_date.setVisibility(View.GONE);
                ll_to_date.setVisibility(View.GONE);
                toDate.setText("");
                fromDate.setText("");
                Log.e("called","no work");
                if(i == 1){
                    ll_from_date.setVisibility(View.VISIBLE);
                    ll_to_date.setVisibility(View.GONE);
                    fromDate.setText(fromDateStr);
                    fromDateStr = "";
                }else if(i == 2){
                    ll_from_date.setVisibility(View.VISIBLE);
                    ll_to_date.setVisibility(View.VISIBLE);
                    fromDate.setText(fromDateStr);
                    toDate.setText(toDateStr);
                    fromDateStr = "";
                    toDateStr = "";
                }else if(i == 3){
                    ll_from_date.setVisibility(View.VISIBLE);
                    ll_to_date.setVisibility(View.VISIBLE);
                    fromDate.setText(fromDateStr);
                    toDate.setText(toDateStr);
                    fromDateStr = "";
                    toDateStr = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void loaddatepicker() {
        // `calendar` gives the dialog's initial day and, for types 1 to 3, also the minimum date.
        // Type 0 has no minimum, so past days can be picked for the stationary or anticipated
        // date.
        final java.util.Calendar calendar = java.util.Calendar.getInstance();

        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH);
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

        DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        // Every date except the anticipated date starts today; the next appointment starts tomorrow.
        if(date_type_selected != 0){
            if (date_type_selected == 3) {
                calendar.add(java.util.Calendar.HOUR_OF_DAY, 24);
            }
            // The minimum is a time in milliseconds taken from the current clock time. For type 3
            // it is exactly 24 hours ahead.
            dpDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        dpDialog.show();
    }
    /**
     * Writes the picked date as zero-padded MM/dd/yyyy into the field selected by
     * `date_type_selected`. This matches the pattern `compareDatesByCompareTo` parses. For
     * example, `monthOfYear` 2 (zero-based) and day 5 become "03/05/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String tempmonth = String.valueOf(monthOfYear + 1);
            if (tempmonth.length() == 1)
                tempmonth = "0" + tempmonth;

            String tempday = String.valueOf(dayOfMonth);
            if (tempday.length() == 1)
                tempday = "0" + tempday;

            if (date_type_selected == 0) {
                txtanticipatedDate.setText(tempmonth + "/" + tempday + "/" + year);
            } else if (date_type_selected == 1) {
                fromDate.setText(tempmonth + "/" + tempday + "/" + year);
            } else if (date_type_selected == 2) {
                toDate.setText(tempmonth + "/" + tempday + "/" + year);
            } else if (date_type_selected == 3) {
                txtNextAppointmentDate.setText(tempmonth + "/" + tempday + "/" + year);
            }
        }
    };

    /**
     * Asks the server to build the PDF for the current visit, with `bSendMail` false. On success,
     * `d.message` is appended to `CONSTANTS.FLORIDAFORM_VIEW_PDF` and passed to the host's
     * `gotoPDF`. Errors in the response are caught and printed, and no navigation happens.
     */
    private void genaratePDF(){
        JSONObject json_params = new JSONObject();
        try {
            json_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            json_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            json_params.put("bSendMail",false);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.ORFORM_GENARATE_PDF, json_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("gerate_pdf", object.toString());
                        JSONObject json = object.getJSONObject("d");
                        ((OregonFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+json.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (JSONException je){
            je.printStackTrace();
        }
    }
}
