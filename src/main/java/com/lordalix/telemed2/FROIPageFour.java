/*
 * Runs page four of a multi-page injury report form as an Android fragment. It shows time pickers,
 * date pickers, a checkbox that hides the occurrence time, free-text fields and a server-filled
 * spinner. onCreateView binds the views and builds the list of checkable fields. Fields named in
 * the "Page4" array of the shared config are then marked as required. It also starts a chain that
 * loads the spinner choices and then the saved answers. Continue validates the required fields in
 * list order, posts the whole page and asks the host activity to move on.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FROIPageFour extends Fragment {

    /**
     * Continue starts validation, and only a passing form is posted. The second button is revealed
     * only when the config flag below reads true.
     */
    Button btn_continue,btn_later;
    EditText Contact_Name;
    EditText Phone_Number;
    EditText Injury_Code;
    EditText Body_Code;
    EditText Department_Address;
    EditText Equipment_Materilas;
    EditText Specific_Activity;
    EditText Work_Process;
    EditText Sequence_Of_Events;
    EditText Cause_Of_Injury_Code;

    /**
     * Tells the shared date listener which TextView to fill: 1 is the last work date, 2 the
     * notified date and 3 the disability start date. Each click handler sets it just before
     * opening the picker, and any other value makes the listener write nothing.
     */
    int date_index = 0;
    TextView Time_Work_Began;
    TextView Time_Of_Occurrence;
    CheckBox Cannot_Be_Determined_YN;
    TextView Last_Work_Date;
    TextView Notified_Date;
    TextView Disability_Began_Date;
    Spinner Employer_Premises_Id;
    /**
     * Each entry pairs a view with a tag. The tag is matched against the config names, so it must
     * equal the name the config uses for that field.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();

    /**
     * Names of the required fields, taken from the config's Page4 array. The map beside it holds
     * the alert text for each name, and both are filled in the same loop, so every name in the
     * list has a message.
     */
    ArrayList<String> CAMandatory = new ArrayList<>();
    HashMap<String, String> CAMandatoryMessages = new HashMap<String, String>();
    // Store instance variables
    private String title;
    private int page;
    LinearLayout llTime_Of_Occurence;
    // newInstance constructor for creating fragment with arguments
    public static FROIPageFour newInstance(int page, String title) {
        FROIPageFour fragmentFirst = new FROIPageFour();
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
        // When the bundle lacks the key, page falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.froi_form_page_four, container, false);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_later = (Button) view.findViewById(R.id.btn_later);

        // If the config has no froi_form object or no completeLater_YN flag, the exception is
        // caught and the button keeps the visibility set in the layout.
        try {
            JSONObject manAll = AppController.getInstance().manAll;
            JSONObject froi_form = manAll.getJSONObject("froi_form");

            if (froi_form.getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        // Saving for later is left to the host, and the cast requires the host activity to be a
        // FROIFormActivity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FROIFormActivity) getActivity()).continueLaterClicked();
            }
        });

        // These lookups must come before the listeners and the mandatory list below, since both
        // read these fields.
        Time_Work_Began = (TextView) view.findViewById(R.id.Time_Work_Began);
        Time_Of_Occurrence = (TextView) view.findViewById(R.id.Time_Of_Occurrence);
        llTime_Of_Occurence = (LinearLayout) view.findViewById(R.id.llTime_Of_Occurrence);
        Cannot_Be_Determined_YN = (CheckBox) view.findViewById(R.id.Cannot_Be_Determined_YN);
        Last_Work_Date = (TextView) view.findViewById(R.id.Last_Work_Date);
        Notified_Date = (TextView) view.findViewById(R.id.Notified_Date);
        Disability_Began_Date = (TextView) view.findViewById(R.id.Disability_Began_Date);
        Contact_Name = (EditText) view.findViewById(R.id.Contact_Name);
        Phone_Number = (EditText) view.findViewById(R.id.Phone_Number);
        Employer_Premises_Id = (Spinner) view.findViewById(R.id.Employer_Premises_Id);
        Injury_Code = (EditText) view.findViewById(R.id.Injury_Code);
        Body_Code = (EditText) view.findViewById(R.id.Body_Code);
        Department_Address = (EditText) view.findViewById(R.id.Department_Address);
        Equipment_Materilas = (EditText) view.findViewById(R.id.Equipment_Materilas);
        Specific_Activity = (EditText) view.findViewById(R.id.Specific_Activity);
        Work_Process = (EditText) view.findViewById(R.id.Work_Process);
        Sequence_Of_Events = (EditText) view.findViewById(R.id.Sequence_Of_Events);
        Cause_Of_Injury_Code = (EditText) view.findViewById(R.id.Cause_Of_Injury_Code);

        Time_Work_Began.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the current wall-clock time rather than at the time already
                // shown in the field.
                Calendar c = Calendar.getInstance();
                int hours = c.get(Calendar.HOUR_OF_DAY); // current hour
                int minutes = c.get(Calendar.MINUTE); // current minute

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String AM_PM;
                        // Converts to a 12-hour display. 13 becomes "01 PM", 12 stays "12 PM", 11
                        // stays "11 AM", and 0 becomes "12 AM".
                        if (selectedHour > 11) {
                            AM_PM = "PM";
                            if (selectedHour > 12)
                                selectedHour -= 12;
                        } else {
                            AM_PM = "AM";
                            if (selectedHour == 0)
                                selectedHour = 12;
                        }

                        // After the conversion above the hour is always between 1 and 12, so
                        // zero-padding makes it two digits. For example, 7 becomes "07" and 10
                        // stays "10".
                        String hours;
                        if (selectedHour > 9)
                            hours = String.valueOf(selectedHour);
                        else
                            hours = "0" + String.valueOf(selectedHour);

                        String mins;
                        if (selectedMinute > 9)
                            mins = String.valueOf(selectedMinute);
                        else
                            mins = "0" + String.valueOf(selectedMinute);


                        // Builds text such as "01:05 PM" from 13:05, or "12:00 AM" from 0:00. The
                        // true flag passed below sets only the dialog's clock style, not this
                        // 12-hour output.
                        String time = hours + ":" + mins + " " + AM_PM;

                        Time_Work_Began.setText(time);
                    }
                }, hours, minutes, true);// Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        Time_Of_Occurrence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same current-time starting point as the work-began picker, but the result
                // goes to the occurrence field.
                Calendar c = Calendar.getInstance();
                int hours = c.get(Calendar.HOUR_OF_DAY); // current hour
                int minutes = c.get(Calendar.MINUTE); // current minute

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String AM_PM;
                        // Same 12-hour conversion as the work-began picker, so 0 gives "12 AM" and
                        // 18:30 gives "06:30 PM".
                        if (selectedHour > 11) {
                            AM_PM = "PM";
                            if (selectedHour > 12)
                                selectedHour -= 12;
                        } else {
                            AM_PM = "AM";
                            if (selectedHour == 0)
                                selectedHour = 12;
                        }

                        String hours;
                        if (selectedHour > 9)
                            hours = String.valueOf(selectedHour);
                        else
                            hours = "0" + String.valueOf(selectedHour);

                        String mins;
                        if (selectedMinute > 9)
                            mins = String.valueOf(selectedMinute);
                        else
                            mins = "0" + String.valueOf(selectedMinute);


                        String time = hours + ":" + mins + " " + AM_PM;

                        Time_Of_Occurrence.setText(time);
                    }
                }, hours, minutes, true);// Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        // Checking the box hides the time row and blanks the time, so an empty Time_Of_Occurrence
        // is submitted. Unchecking only shows the row again and does not restore the earlier time.
        Cannot_Be_Determined_YN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    llTime_Of_Occurence.setVisibility(View.GONE);
                    Time_Of_Occurrence.setText("");
                }
                else {
                    llTime_Of_Occurence.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each date field records its own index before the picker opens, because all three share
        // one listener.
        Last_Work_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index = 1;
                loaddatepicker();
            }
        });
        Notified_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index = 2;
                loaddatepicker();
            }
        });
        Disability_Began_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index = 3;
                loaddatepicker();
            }
        });

        // onCreateView can run again on the same fragment instance. Clearing the list first stops
        // entries from piling up that still point at views from an older layout.
        mandatoryFeilds.clear();
        mandatoryFeilds.add(new MandatoryFeilds(Time_Work_Began, "Time_Work_Began", ""));
        // Only this entry is built with the extra flag and its enclosing row, which are handed to
        // MandatoryFeilds along with the view.
        mandatoryFeilds.add(new MandatoryFeilds(Time_Of_Occurrence, "Time_Of_Occurrence", "",true,llTime_Of_Occurence));
        mandatoryFeilds.add(new MandatoryFeilds(Last_Work_Date, "Last_Work_Date", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Notified_Date, "Notified_Date", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Disability_Began_Date, "Disability_Began_Date", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Contact_Name, "Contact_Name", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Phone_Number, "Phone_Number", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Employer_Premises_Id, "Employer_Premises_Id", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Injury_Code, "Injury_Code", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Body_Code, "Body_Code", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Department_Address, "Department_Address", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Equipment_Materilas, "Equipment_Materilas", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Specific_Activity, "Specific_Activity", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Work_Process, "Work_Process", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Sequence_Of_Events, "Sequence_Of_Events", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Cause_Of_Injury_Code, "Cause_Of_Injury_Code", ""));

        // Every Page4 element needs string keys id, name and validate_message. If a key is
        // missing, the exception jumps to the catch below, so the names after it are not added and
        // the marking loop never runs.
        try {
            JSONObject manAll = AppController.getInstance().manAll;
            JSONObject froi_form = manAll.getJSONObject("froi_form");
            JSONArray jArray = froi_form.getJSONArray("Page4");
            for (int i = 0; i < jArray.length(); i++) {
                String id = jArray.getJSONObject(i).getString("id");
                String name = jArray.getJSONObject(i).getString("name");
                String message = jArray.getJSONObject(i).getString("validate_message");

                CAMandatoryMessages.put(name, message);
                CAMandatory.add(name);

                Log.d(id, name + "->" + message);
            }
            // Calls Utils.setSPMandatoryDynamic for each field whose tag is configured. It passes
            // the id view for type 0 and the ide view for other types. Type 2 (spinner) entries
            // are skipped here.
            for (int i = 0; i < mandatoryFeilds.size(); i++) {
                Log.d(String.valueOf(i), mandatoryFeilds.get(i).tag);
                if (CAMandatory.contains(mandatoryFeilds.get(i).tag)) {
                    Log.d("i", mandatoryFeilds.get(i).tag);
                    if (mandatoryFeilds.get(i).type != 2) Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide);
                } else {
                    Log.d("else", mandatoryFeilds.get(i).tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the spinner-then-values fetch chain, guarded by isgetCalling.
        getSpinnerValues();

        return view;
    }

    /**
     * Two parallel lists: index i in each comes from the same element of the server's "d" array.
     * The spinner shows yesno, and the position chosen there is used to read the id from yesnoid.
     */
    private ArrayList<String> yesno = new ArrayList<>();
    private ArrayList<String> yesnoid = new ArrayList<>();

    /**
     * Empties both lists, then posts the user key and visit id. On success it fills the lists from
     * Test_Id and Test_Name, installs a new spinner adapter and then calls getValues. The saved
     * answers are fetched only after the choices exist, so a stored id can be turned into a
     * spinner position.
     */
    public void getYesNo() {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject jo = new JSONObject(params);
            Log.d("parameters: ", jo.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, jo,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // The reply is read again through its string form. A missing or
                                // non-array "d" throws JSONException, which clears isgetCalling.
                                String response = result.toString();
                                if (response != null && response.length() != 0) {

                                    JSONObject jsnobject = new JSONObject(response);
                                    JSONArray jsnarray = jsnobject.getJSONArray("d");
                                    // An empty list installs no adapter and skips getValues. It
                                    // only clears the guard so a later getSpinnerValues call can
                                    // try again.
                                    if (jsnarray.length() != 0) {
                                        for (int i = 0; i < jsnarray.length(); i++) {
                                            JSONObject c = jsnarray.getJSONObject(i);
                                            String conId = c.getString("Test_Id");
                                            String conName = c.getString("Test_Name");

                                            yesnoid.add(conId);
                                            yesno.add(conName);
                                        }
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        Employer_Premises_Id.setAdapter(dataAdapter);

                                        // Called after setAdapter so that setSelection in
                                        // getValues works on the filled list.
                                        getValues();

                                    } else {
                                        isgetCalling = false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isgetCalling = false;
                            }
                            return null;
                        }
                    }
            );
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current text or state of every field into oFROIForm, wraps it with the user key
     * and posts it to FROI_PAGE_FOUR. Only the success callback is handled here, and it asks the
     * host activity to advance.
     */
    private void submitTexasForm() {
        JSONObject oForm_Fedexform = new JSONObject();
        try {

            oForm_Fedexform.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm_Fedexform.put("Mode", "app");
            oForm_Fedexform.put("Time_Work_Began", Time_Work_Began.getText().toString());
            oForm_Fedexform.put("Time_Of_Occurrence", Time_Of_Occurrence.getText().toString());
            // Sent as a JSON boolean, while the other fields are sent as text.
            oForm_Fedexform.put("Cannot_Be_Determined_YN", Cannot_Be_Determined_YN.isChecked());
            oForm_Fedexform.put("Last_Work_Date", Last_Work_Date.getText());
            oForm_Fedexform.put("Notified_Date", Notified_Date.getText().toString());
            oForm_Fedexform.put("Disability_Began_Date", Disability_Began_Date.getText().toString());
            oForm_Fedexform.put("Contact_Name", Contact_Name.getText().toString());
            oForm_Fedexform.put("Phone_Number", Phone_Number.getText().toString());
            // The selected spinner position indexes yesnoid, which holds the ids in the same order
            // as the labels shown in the adapter. While the list has not loaded, "0" is sent.
            oForm_Fedexform.put("Employer_Premises_Id", Utils.idAt(yesnoid, Employer_Premises_Id.getSelectedItemPosition()));
            oForm_Fedexform.put("Injury_Code", Injury_Code.getText().toString());
            oForm_Fedexform.put("Body_Code", Body_Code.getText().toString());
            oForm_Fedexform.put("Department_Address", Department_Address.getText().toString());
            oForm_Fedexform.put("Equipment_Materilas", Equipment_Materilas.getText().toString());
            oForm_Fedexform.put("Specific_Activity", Specific_Activity.getText().toString());
            oForm_Fedexform.put("Work_Process", Work_Process.getText().toString());
            oForm_Fedexform.put("Sequence_Of_Events", Sequence_Of_Events.getText().toString());
            oForm_Fedexform.put("Cause_Of_Injury_Code", Cause_Of_Injury_Code.getText().toString());

            // The outer request body holds the user key plus the form object under oFROIForm.
            JSONObject jo = new JSONObject();
            jo.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jo.put("oFROIForm", oForm_Fedexform);

            Log.d("oForm_Fedexform: ", jo.toString());

            String url = CONSTANTS.FROI_PAGE_FOUR;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jo,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                ((FROIFormActivity) getActivity()).moveToNextPage(3);

                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }

            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set just before getYesNo starts. It is cleared when getValues' callback runs, or when
     * getYesNo gets an empty list or cannot read the reply. While it is true, getSpinnerValues
     * does nothing, so only one fetch chain runs at a time.
     */
    boolean isgetCalling = false;

    public void getSpinnerValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getYesNo();
        }
    }

    /**
     * Turns the placeholder "Select", in any case, into an empty string and turns anything else
     * into its String.valueOf text. For example, "SELECT" gives "" and null gives "null".
     */
    private String formatValue(Object obj) {
        if (String.valueOf(obj).equalsIgnoreCase("Select"))
            return "";
        return String.valueOf(obj);
    }

    boolean form_submitted = false;
    /**
     * Holds the outcome of the latest validateForm call. It is reset to true at the start of each
     * run.
     */
    boolean isMandatorySatisfied = false;

    /**
     * Walks the fields in list order and checks only those whose tag is configured. The first
     * failure shows its message and stops the walk, so the user sees one alert at a time and
     * nothing is posted. For example, if Contact_Name and Phone_Number are both required and
     * empty, only Contact_Name's message appears. With no configured names, the form is posted at
     * once.
     */
    private void validateForm() {
        isMandatorySatisfied = true;

        // run for loop for validation
        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            if (CAMandatory.contains(mandatoryFeilds.get(i).tag)) {
                // A spinner entry (type 2) passes only if its position is not 0, so the first
                // choice counts as unanswered. Other entries go to Utils.isMandatorySatisfied with
                // the id view for type 0 or the ide view otherwise.
                if (!(mandatoryFeilds.get(i).type == 2 ? mandatoryFeilds.get(i).ids.getSelectedItemPosition() != 0 : Utils.isMandatorySatisfied(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide))) {
                    isMandatorySatisfied = false;
                    showValidationAlert(CAMandatoryMessages.get(mandatoryFeilds.get(i).tag));
                    break;
                }
            }
        }

        if (isMandatorySatisfied) {
            submitTexasForm();
        }

    }

    /**
     * Shows a custom error dialog with entry animations that start after show. Its OK text plays
     * the exit animations and dismisses the dialog 500 ms later, which gives them time to run. Any
     * exception while building it is only printed, and then no alert appears.
     */
    private void showValidationAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView btcencel = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvErrorMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animslideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animslideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation animslideDown1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation animslideUp1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            tvErrorMessage.setText(msg);
            txtPoptittle.setText("Error");
            btcencel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animslideDown);

                    ll_content_view.startAnimation(animslideUp);

                    // A no-argument Handler uses the looper of the current thread, and click
                    // callbacks run on the main thread, so the dismiss is posted there.
                    Handler _handler = new Handler();
                    _handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                        }

                    }, 500);

                }
            });
            dialog.show();
            imgPopUp.startAnimation(animslideDown1);

            ll_content_view.startAnimation(animslideUp1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the saved page-four answers and writes them into the views in source order. If a key
     * is missing, the exception stops the filling at that point and leaves the later views as they
     * were. The guard is cleared either way.
     */
    public void getValues() {
        JSONObject jo = new JSONObject();
        try {

            jo.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jo.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());


            Log.d("fed_params: ", jo.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.FROI_PAGE_FOUR_GET, jo,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("fed_two", result.toString());

                                JSONObject GetDetailsObj = result.getJSONObject("d");

                                Time_Work_Began.setText(GetDetailsObj.getString("Time_Work_Began"));
                                Time_Of_Occurrence.setText(GetDetailsObj.getString("Time_Of_Occurrence"));
                                // Setting the checkbox triggers its listener. A true value
                                // therefore hides the row and clears the occurrence time that was
                                // just set on the line above.
                                Cannot_Be_Determined_YN.setChecked(GetDetailsObj.getBoolean("Cannot_Be_Determined_YN"));
                                Last_Work_Date.setText(GetDetailsObj.getString("Last_Work_Date"));
                                Notified_Date.setText(GetDetailsObj.getString("Notified_Date"));
                                Disability_Began_Date.setText(GetDetailsObj.getString("Disability_Began_Date"));
                                Contact_Name.setText(GetDetailsObj.getString("Contact_Name"));
                                Phone_Number.setText(GetDetailsObj.getString("Phone_Number"));
                                // Maps the saved id back to a spinner position through yesnoid.
                                // This depends on getYesNo having filled that list before it
                                // called this method. An id that is not in the list gives an index
                                // of -1.
                                Employer_Premises_Id.setSelection(yesnoid.indexOf(GetDetailsObj.getString("Employer_Premises_Id")));
                                Injury_Code.setText(GetDetailsObj.getString("Injury_Code"));
                                Body_Code.setText(GetDetailsObj.getString("Body_Code"));
                                Department_Address.setText(GetDetailsObj.getString("Department_Address"));
                                Equipment_Materilas.setText(GetDetailsObj.getString("Equipment_Materilas"));
                                Specific_Activity.setText(GetDetailsObj.getString("Specific_Activity"));
                                Work_Process.setText(GetDetailsObj.getString("Work_Process"));
                                Sequence_Of_Events.setText(GetDetailsObj.getString("Sequence_Of_Events"));
                                Cause_Of_Injury_Code.setText(GetDetailsObj.getString("Cause_Of_Injury_Code"));

                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                            // The flag is cleared here, or in getYesNo when the yes/no list comes
                            // back empty or cannot be read, so getSpinnerValues can fetch again for
                            // this fragment instance.
                            isgetCalling = false;
                            return null;
                        }
                    }

            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the three date fields, which date_index selects between. DatePicker months start
     * at 0, so month 2 with day 5 becomes "03/05/" followed by the year. Single-digit months and
     * days are zero-padded to build MM/dd/yyyy text.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {

            String month1 = "";
            String day = "";

            // month At start is 0, therefore added 1
            month += 1;

            month1 = String.valueOf(month);
            if (month1.length() == 1)
                month1 = "0" + month1;

            day = String.valueOf(dayOfMonth);
            if (day.length() == 1)
                day = "0" + day;

            if (date_index == 1) {
                Last_Work_Date.setText(month1 + "/" + day + "/" + year);
            } else if (date_index == 2) {
                Notified_Date.setText(month1 + "/" + day + "/" + year);
            } else if (date_index == 3) {
                Disability_Began_Date.setText(month1 + "/" + day + "/" + year);
            }
        }
    };

    /**
     * Always opens at today's date, whatever the target field already shows. The chosen date is
     * sent to myDateListener, which reads date_index as it was when the field was tapped.
     */
    private void loaddatepicker() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                myDateListener,
                year,
                month,
                day);
        dpd.show();
    }
}
