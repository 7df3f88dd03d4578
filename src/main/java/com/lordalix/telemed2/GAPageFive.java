/*
 * Shows and saves a page of a Georgia injury-report form: injury time, county, dates, hospital,
 * wage, preparer, phone, three spinners and two checkboxes. On view creation it wires a time
 * picker and one shared date picker to the read-only fields, then starts a chain of posts:
 * getYesNo fills the yes/no lists, its success calls getTreatment, and that success calls
 * getValues to restore saved answers. The chain is ordered so that getValues can match saved ids
 * against loaded lists, and the isgetCalling flag keeps it from being started twice at once.
 * Continue posts every field through submitTexasForm, and the host GeorgiaFormActivity then moves
 * to another page.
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

public class GAPageFive extends Fragment {

    // Store instance variables
    private String title;
    private int page;

    /**
     * Time_Of_Injury is filled only by the time picker opened on tap or by getValues, never by
     * typing.
     */
    TextView Time_Of_Injury;
    EditText County_Of_Injury;
    EditText Injury_Occurred;
    EditText Hospital_Address;
    EditText Returned_Wage;
    EditText Report_Prepared_By;
    EditText Injury_Phone_Number;

    /**
     * These five date fields share one DatePickerDialog; date_index records which of them was
     * tapped so the shared listener knows where to write the picked date.
     */
    TextView First_Date_Failed;
    TextView Knowledge_Of_Injury_Date;
    TextView Fatal_Date;
    TextView Date_Of_Report;
    TextView Returned_Work_Date;

    /**
     * A spinner's selected position is turned into an id through the matching id list, yesnoid or
     * treatmentid, rather than by reading its text.
     */
    Spinner Received_Full_Pay;
    Spinner Initial_Treatment_Id;
    Spinner Injury_Employer_Premises;

    CheckBox Returned_Work_YN;
    CheckBox Fatal_YN;

    Button btn_continue;
    Button btn_later;
    LinearLayout llDate;
    LinearLayout llReturnDate;
    Spinner sp_work_status;
    TextView txtDate;
    TextView txtReturnDate;
    /**
     * True while the getYesNo, getTreatment, getValues chain is in flight; getSpinnerValues checks
     * it, and it is cleared at the end of getValues or when a list comes back empty or fails to
     * parse.
     */
    boolean isgetCalling=false;
    /**
     * Set to 0 to 4 by a date field's click listener just before loaddatepicker runs;
     * myDateListener reads it when the user confirms, and any other value writes nothing.
     */
    int date_index = 0;

    /**
     * Stores page and title under "someInt" and "someTitle", the keys onCreate reads, so the
     * fragment has to be built here for onCreate to find its arguments.
     */
    public static GAPageFive newInstance(int page, String title) {
        GAPageFive fragmentFirst = new GAPageFive();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no Bundle was set, so a fragment made without newInstance
        // fails here.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binds each view by id, attaches the picker and button listeners, then starts the spinner
        // loading chain before the view is returned.
        View view = inflater.inflate(R.layout.ga_form_page_five, container, false);

        Time_Of_Injury = (TextView) view.findViewById(R.id.Time_Of_Injury);
        County_Of_Injury = (EditText) view.findViewById(R.id.County_Of_Injury);
        Injury_Occurred = (EditText) view.findViewById(R.id.Injury_Occurred);
        Hospital_Address = (EditText) view.findViewById(R.id.Hospital_Address);
        Returned_Wage = (EditText) view.findViewById(R.id.Returned_Wage);
        Report_Prepared_By = (EditText) view.findViewById(R.id.Report_Prepared_By);
        Injury_Phone_Number = (EditText) view.findViewById(R.id.Injury_Phone_Number);
        First_Date_Failed = (TextView) view.findViewById(R.id.First_Date_Failed);
        Knowledge_Of_Injury_Date = (TextView) view.findViewById(R.id.Knowledge_Of_Injury_Date);
        Fatal_Date = (TextView) view.findViewById(R.id.Fatal_Date);
        Date_Of_Report = (TextView) view.findViewById(R.id.Date_Of_Report);
        Returned_Work_Date = (TextView) view.findViewById(R.id.Returned_Work_Date);

        Time_Of_Injury.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // The picker opens at the current hour and minute.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // The dialog runs in 24-hour mode, so onTimeSet gets hourOfDay from 0 to 23 and
                // rebuilds a 12-hour text with an AM/PM suffix.
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        String is_am_pm = "";
                        // Hours 12 to 23 are PM, and only hours above 12 drop by 12; hour 0
                        // becomes 12 AM. For example 13:05 becomes "01:05 PM", 12:30 stays "12:30
                        // PM", and 0:07 becomes "12:07 AM".
                        if (hourOfDay > 11) {
                            is_am_pm = "PM";
                            if (hourOfDay > 12) {
                                hourOfDay = hourOfDay - 12;
                            }
                        } else {
                            is_am_pm = "AM";
                            if (hourOfDay == 0) {
                                hourOfDay = 12;
                            }
                        }
                        // Hour and minute are left-padded to two digits, so 9 becomes "09".
                        String hr = String.valueOf(hourOfDay);
                        if (hr.length() == 1) {
                            hr = "0" + hr;
                        }

                        String minutes = String.valueOf(minute);
                        if (minutes.length() == 1) {
                            minutes = "0" + minutes;
                        }
                        Time_Of_Injury.setText(hr + ":" + minutes + " " + is_am_pm);
                    }
                }, mHour, mMinute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Each date field sets its own index before opening the shared picker; the indexes are 0
        // for First_Date_Failed through 4 for Returned_Work_Date, matching the branches in
        // myDateListener.
        First_Date_Failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_index = 0;
                loaddatepicker();
            }
        });
        Knowledge_Of_Injury_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_index = 1;
                loaddatepicker();
            }
        });
        Fatal_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_index = 2;
                loaddatepicker();
            }
        });
        Date_Of_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_index = 3;
                loaddatepicker();
            }
        });
        Returned_Work_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_index = 4;
                loaddatepicker();
            }
        });


        Received_Full_Pay = (Spinner) view.findViewById(R.id.Received_Full_Pay);
        Initial_Treatment_Id = (Spinner) view.findViewById(R.id.Initial_Treatment_Id);
        Injury_Employer_Premises = (Spinner) view.findViewById(R.id.Injury_Employer_Premises);

        Returned_Work_YN = (CheckBox) view.findViewById(R.id.Returned_Work_YN);
        Fatal_YN = (CheckBox) view.findViewById(R.id.Fatal_YN);

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // Continue goes through validateForm, which submits at once.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });


        btn_later = (Button) view.findViewById(R.id.btn_later);
        // btn_later is made visible only when the app-wide manAll object holds georgia_form with
        // completeLater_YN true. A missing object or key, or a null manAll, throws and is caught,
        // which leaves the button as the layout set it.
        try {
            JSONObject manall = AppController.getInstance().manAll;
            JSONObject gaJson = manall.getJSONObject("georgia_form");
            boolean completeLater_YN = gaJson.getBoolean("completeLater_YN");
            if(completeLater_YN){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast requires the host activity to be a GeorgiaFormActivity; any other host throws
        // ClassCastException on tap.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GeorgiaFormActivity) getActivity()).continueLaterClicked();
            }
        });

        // Starts loading the lists for the spinners; the saved answers are only filled in after
        // both lists arrive.
        getSpinnerValues();
        return view;
    }

    /**
     * Maps the spinner placeholder to an empty string, ignoring case, and any other object to its
     * String.valueOf text. For example "select" gives "" and "Yes" gives "Yes", while a null
     * object gives "null".
     */
    private String formatValue(Object obj) {
        String result = "";
        String temp = String.valueOf(obj);
        if (temp.equalsIgnoreCase("Select")) {
            result = "";
        } else {
            result = String.valueOf(obj);
        }
        return result;
    }

    /**
     * Collects every field into oTXForm, wraps it under oGeorgiaForm with the user id as sKey, and
     * posts it to GA_PAGE_FIVE. A JSONException while building is only printed, and nothing is
     * sent.
     */
    private void submitTexasForm() {
        JSONObject oTXForm = new JSONObject();
        try {
            // visit_id comes from SharedPrefManager, the same visit id that getYesNo, getTreatment
            // and getValues send as iVisitId.
            oTXForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Text fields are trimmed before sending, and empty ones are sent as empty strings,
            // since validateForm checks nothing.
            oTXForm.put("Time_Of_Injury", Time_Of_Injury.getText().toString().trim());
            oTXForm.put("County_Of_Injury", County_Of_Injury.getText().toString().trim());
            oTXForm.put("Injury_Occurred", Injury_Occurred.getText().toString().trim());
            oTXForm.put("Hospital_Address", Hospital_Address.getText().toString().trim());
            oTXForm.put("Returned_Wage", Returned_Wage.getText().toString().trim());
            oTXForm.put("Report_Prepared_By", Report_Prepared_By.getText().toString().trim());
            oTXForm.put("Injury_Phone_Number", Injury_Phone_Number.getText().toString().trim());
            oTXForm.put("First_Date_Failed", First_Date_Failed.getText().toString().trim());
            oTXForm.put("Knowledge_Of_Injury_Date", Knowledge_Of_Injury_Date.getText().toString().trim());
            oTXForm.put("Fatal_Date", Fatal_Date.getText().toString().trim());
            oTXForm.put("Date_Of_Report", Date_Of_Report.getText().toString().trim());
            oTXForm.put("Returned_Work_Date", Returned_Work_Date.getText().toString().trim());

            // Spinner positions are turned into ids by index. This depends on yesnoid and
            // treatmentid being in the same order as the lists shown in the spinners, which
            // getYesNo and getTreatment fill in step. A spinner whose list has not loaded sends
            // "0".
            oTXForm.put("Received_Full_Pay", Utils.idAt(yesnoid, Received_Full_Pay.getSelectedItemPosition()));
            oTXForm.put("Initial_Treatment_Id", Utils.idAt(treatmentid, Initial_Treatment_Id.getSelectedItemPosition()));
            oTXForm.put("Injury_Employer_Premises", Utils.idAt(yesnoid, Injury_Employer_Premises.getSelectedItemPosition()));

            // The checkboxes are sent as JSON booleans, the form getValues reads back with
            // getBoolean.
            oTXForm.put("Returned_Work_YN", Returned_Work_YN.isChecked());
            oTXForm.put("Fatal_YN", Fatal_YN.isChecked());

            // Mode is always "app" for this submission.
            oTXForm.put("Mode", "app");

            // The outer object carries only sKey and the nested form; the server reads the fields
            // from oGeorgiaForm.
            JSONObject parameters = new JSONObject();
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters.put("oGeorgiaForm", oTXForm);
            Log.d("CA", parameters.toString());
            String URL = CONSTANTS.GA_PAGE_FIVE;
            // The callback runs only when DataModel reports success. It asks the host activity to
            // move on with moveToNextPage(4) and returns null, because no Visit list is produced
            // here.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {

                            // The catch covers both the cast and a null activity, which happens if
                            // the response arrives after the fragment was detached.
                            try {
                                ((GeorgiaFormActivity) getActivity()).moveToNextPage(4);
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
     * Starts the loading chain unless it is already in flight, so repeated calls while a load is
     * running are ignored.
     */
    public void getSpinnerValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getYesNo();
        }
    }

    /**
     * Performs no checks and passes straight to submitTexasForm, so every tap of Continue posts
     * the form.
     */
    private void validateForm() {
        submitTexasForm();
    }

    /**
     * Builds a custom error dialog showing message under the title "Error", plays slide-in
     * animations once it is shown, and plays exit animations on OK before it closes. Any failure
     * while building it is printed and no dialog appears.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final String str_msg = message;
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(str_msg);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            // The exit animations are loaded up front so the OK handler can start them without
            // loading anything.
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            Animation slideDown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);


                    // Dismissal waits 500 ms so the exit animations can play before the dialog
                    // disappears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });


            dialog.show();


            // The entry animations start after show(), once the dialog's views are attached.
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches this visit's saved page-five answers from GA_PAGE_FIVE_GET and writes them into the
     * views. It runs only from getTreatment's success, after both id lists are filled, so saved
     * ids can be matched to spinner positions.
     */
    public void getValues() {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", parameters.toString());
            Log.d("fed_url: ", CONSTANTS.GA_PAGE_FIVE_GET);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_PAGE_FIVE_GET, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("ca_one", response.toString());
                                // The saved record is the object under "d".
                                JSONObject jsonObject = response.getJSONObject("d");
                                // getString throws on a missing key, so one absent field ends the
                                // try and leaves every later field, including the checkboxes,
                                // unset.
                                Time_Of_Injury.setText(jsonObject.getString("Time_Of_Injury"));
                                County_Of_Injury.setText(jsonObject.getString("County_Of_Injury"));
                                Injury_Occurred.setText(jsonObject.getString("Injury_Occurred"));
                                Hospital_Address.setText(jsonObject.getString("Hospital_Address"));
                                Returned_Wage.setText(jsonObject.getString("Returned_Wage"));
                                Report_Prepared_By.setText(jsonObject.getString("Report_Prepared_By"));
                                Injury_Phone_Number.setText(jsonObject.getString("Injury_Phone_Number"));
                                First_Date_Failed.setText(jsonObject.getString("First_Date_Failed"));
                                Knowledge_Of_Injury_Date.setText(jsonObject.getString("Knowledge_Of_Injury_Date"));
                                Fatal_Date.setText(jsonObject.getString("Fatal_Date"));
                                Date_Of_Report.setText(jsonObject.getString("Date_Of_Report"));
                                Returned_Work_Date.setText(jsonObject.getString("Returned_Work_Date"));

                                // yesnoid and the yes/no spinner list are filled in the same
                                // order, so the id's index is also its spinner position. For
                                // example with yesnoid ["1","2"] and a saved "2", the selection is
                                // 1; an unknown id falls back to position 0.
                                if (yesnoid.contains(jsonObject.getString("Received_Full_Pay"))) {
                                    Received_Full_Pay.setSelection(yesnoid.indexOf(jsonObject.getString("Received_Full_Pay")));
                                } else {
                                    Received_Full_Pay.setSelection(0);
                                }

                                // optString returns "" for a missing key instead of throwing, so a
                                // record without Injury_Employer_Premises selects position 0 and
                                // the fields after it still load.
                                if (yesnoid.contains(jsonObject.optString("Injury_Employer_Premises"))) {
                                    Injury_Employer_Premises.setSelection(yesnoid.indexOf(jsonObject.optString("Injury_Employer_Premises")));
                                } else {
                                    Injury_Employer_Premises.setSelection(0);
                                }
                                // Same index matching as above, against treatmentid and the
                                // treatment spinner.
                                if (treatmentid.contains(jsonObject.getString("Initial_Treatment_Id"))) {
                                    Initial_Treatment_Id.setSelection(treatmentid.indexOf(jsonObject.getString("Initial_Treatment_Id")));
                                } else {
                                    Initial_Treatment_Id.setSelection(0);
                                }
                                // getBoolean accepts true or false, or the strings "true" and
                                // "false"; any other value throws, which leaves Fatal_YN unset.
                                Returned_Work_YN.setChecked(jsonObject.getBoolean("Returned_Work_YN"));
                                Fatal_YN.setChecked(jsonObject.getBoolean("Fatal_YN"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Reset here, or where a list comes back empty or unreadable, so that
                            // a later getSpinnerValues call can run the whole chain again.
                            isgetCalling = false;
                            return null;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the picked date into MM/DD/YYYY text and writes it into the field chosen by
     * date_index.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // DatePicker months run from 0, so 1 is added; month 0 and day 5 give "01/05/"
            // followed by the year.
            String month_is = String.valueOf(month + 1);
            if (month_is.length() == 1) {
                month_is = "0" + month_is;
            }
            String day_is = String.valueOf(day);
            if (day_is.length() == 1) {
                day_is = "0" + day_is;
            }
            if (date_index == 0) {
                First_Date_Failed.setText(month_is + "/" + day_is + "/" + year);
            } else if (date_index == 1) {
                Knowledge_Of_Injury_Date.setText(month_is + "/" + day_is + "/" + year);
            } else if (date_index == 2) {
                Fatal_Date.setText(month_is + "/" + day_is + "/" + year);
            } else if (date_index == 3) {
                Date_Of_Report.setText(month_is + "/" + day_is + "/" + year);
            } else if (date_index == 4) {
                Returned_Work_Date.setText(month_is + "/" + day_is + "/" + year);
            }
        }
    };

    /**
     * Opens the shared date picker at today's date, with myDateListener as the callback; the
     * target field has to be chosen by setting date_index first.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int year;
        int month;
        int day;
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dateDialog = new DatePickerDialog(
                getActivity(), myDateListener, year, month, day);
        dateDialog.show();
    }


    /**
     * Two pairs of parallel lists: entry i of an id list belongs to entry i of its name list and
     * to spinner position i. The name lists back the spinner adapters, and the id lists turn
     * positions into ids and back.
     */
    private ArrayList<String> yesno = new ArrayList<>();
    private ArrayList<String> yesnoid = new ArrayList<>();
    private ArrayList<String> treatment = new ArrayList<>();
    private ArrayList<String> treatmentid = new ArrayList<>();

    /**
     * Posts to GET_CA_FEDEX_YES_NO and reads pairs of Test_Id and Test_Name from the "d" array. On
     * a non-empty list it gives both yes/no spinners an adapter and then calls getTreatment, the
     * next link in the chain.
     */
    public void getYesNo() {
        try {
            // Clearing first keeps a repeated load from appending duplicates, which would shift
            // the positions that the id lists depend on.
            yesno.clear();
            yesnoid.clear();
            Map<String, String> pager = new HashMap<String, String>();
            pager.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            pager.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject params = new JSONObject(pager);
            Log.d("parameters: ", params.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, params,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // The result is turned back into text and parsed again into a new
                                // JSONObject; toString never returns null, so the null check
                                // always passes.
                                String encResponse = result.toString();
                                if (encResponse != null && encResponse.length() != 0) {
                                    JSONObject response = new JSONObject(encResponse);
                                    JSONArray d = response.getJSONArray("d");
                                    // An empty list leaves both spinners without adapters and
                                    // stops the chain, so getTreatment and getValues never run;
                                    // the flag is then cleared so a later call can load again.
                                    if (d.length() != 0) {
                                        // A row without Test_Id or Test_Name throws, which leaves
                                        // the lists partly filled, sets no adapters, and clears
                                        // isgetCalling in the catch.
                                        for (int i = 0; i < d.length(); i++) {
                                            JSONObject jsonObject = d.getJSONObject(i);
                                            String Test_Id = jsonObject.getString("Test_Id");
                                            String Test_Name = jsonObject.getString("Test_Name");
                                            yesnoid.add(Test_Id);
                                            yesno.add(Test_Name);
                                        }

                                        // Each spinner gets its own adapter over the same yesno
                                        // list, so both show the same entries in the same order as
                                        // yesnoid.
                                        ArrayAdapter<String> adapterSpin = new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_spinner_item, yesno);
                                        adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        Received_Full_Pay.setAdapter(adapterSpin);

                                        ArrayAdapter<String> adapterSpin1 = new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_spinner_item, yesno);
                                        adapterSpin1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        Injury_Employer_Premises.setAdapter(adapterSpin1);

                                        getTreatment();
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
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to GA_TREATMENT_TYPE and fills treatmentid and treatment from Initial_Treatment_Id and
     * Initial_Treatment pairs, attaches the treatment spinner adapter, then calls getValues. An
     * empty list or a parse error clears isgetCalling and ends the chain.
     */
    public void getTreatment() {
        try {
            // Cleared for the same reason as the yes/no lists: stale entries would misalign ids
            // and positions.
            treatment.clear();
            treatmentid.clear();
            Map<String, String> pager = new HashMap<String, String>();
            pager.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            pager.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject params = new JSONObject(pager);
            Log.d("parameters: ", params.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GA_TREATMENT_TYPE, params,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                String encResponse = result.toString();
                                if (encResponse != null && encResponse.length() != 0) {
                                    JSONObject response = new JSONObject(encResponse);
                                    JSONArray d = response.getJSONArray("d");
                                    if (d.length() != 0) {
                                        for (int i = 0; i < d.length(); i++) {
                                            JSONObject jsonObject = d.getJSONObject(i);
                                            String Test_Id = jsonObject.getString("Initial_Treatment_Id");
                                            String Test_Name = jsonObject.getString("Initial_Treatment");
                                            treatmentid.add(Test_Id);
                                            treatment.add(Test_Name);
                                        }

                                        ArrayAdapter<String> adapterSpin = new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_spinner_item, treatment);
                                        adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        Initial_Treatment_Id.setAdapter(adapterSpin);
                                        // getValues is called only after this adapter is set, so
                                        // Initial_Treatment_Id.setSelection has entries to select
                                        // from.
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
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
