/*
 * Runs one page of an injury report form inside a pager: it binds the page's views, fills them
 * from the server and posts them back. getSpinnerValues starts a fixed load chain: getYesNo fills
 * the yes/no lists, then calls getStates to fill the state list, which calls getValues to restore
 * the saved answers. getValues comes last because it selects spinner entries by looking up saved
 * ids in those lists. Each pair of lists holds labels and ids at matching indexes, and insertFROI2
 * reads an id by the spinner's position. The field date_type_selected tells the one shared date
 * listener which of the three date views to fill.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class TexasFroiPageTwo extends Fragment {

    TextView time_of_injury, lost_time_began;
    /**
     * These spinners get adapters only from the load chain, so until it succeeds they have no
     * items and their selected position is -1.
     */
    Spinner regular_job, injury_state, employee_die;
    EditText location_of_injury, injury_street, injury_county, injury_city, injury_zipCode, injury_cause, list_witness, supervisors_name;
    /**
     * myDateListener fills these views with MM/DD/YYYY text, and getValues can overwrite them with
     * whatever text the server returns.
     */
    TextView work_return_date, date_reported;
    Button btn_continue;
    /**
     * Keeps getSpinnerValues from starting a second load chain while one is running. It is cleared
     * in the getValues success callback, or when a load step cannot parse its response.
     */
    boolean isgetCalling = false;
    /**
     * Routes the shared myDateListener to a view: 0 is lost_time_began, 1 is work_return_date and
     * 2 is date_reported. Each click listener sets it just before calling loaddatepicker.
     */
    int date_type_selected = 0;
    //yes no
    private ArrayList<String> yesno = new ArrayList<>();
    /**
     * Holds the Test_Id values, parallel to the yesno labels. Both regular_job and employee_die
     * use one adapter over yesno, so one position indexes this list for either spinner.
     */
    private ArrayList<String> yesnoid = new ArrayList<>();
    //states
    private ArrayList<String> state = new ArrayList<>();
    /**
     * Parallel to state. After getStates runs, index 0 is always the placeholder pair "0" and
     * "Select", so spinner position n maps to stateId.get(n).
     */
    private ArrayList<String> stateId = new ArrayList<>();

    /**
     * Stores the page number and title in the fragment arguments under "someInt" and "someTitle".
     * Nothing in this class reads them back.
     */
    public static TexasFroiPageTwo newInstance(int page, String title) {
        TexasFroiPageTwo fragmentFirst = new TexasFroiPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the view, binds it and wires listeners. No data is loaded here: the
        // spinners stay empty until getSpinnerValues runs the load chain.
        View root = inflater.inflate(R.layout.texas_froi_form_page_two, container, false);

        time_of_injury = (TextView) root.findViewById(R.id.Time_Of_Injury);
        lost_time_began = (TextView) root.findViewById(R.id.Lost_Time_Began);
        regular_job = (Spinner) root.findViewById(R.id.Regular_Job);
        location_of_injury = (EditText) root.findViewById(R.id.Injury_Location);
        injury_street = (EditText) root.findViewById(R.id.Injury_Street);
        injury_county = (EditText) root.findViewById(R.id.Injury_County);
        injury_city = (EditText) root.findViewById(R.id.Injury_City);
        injury_state = (Spinner) root.findViewById(R.id.Injury_State_Name);
        injury_zipCode = (EditText) root.findViewById(R.id.Injury_Zip);
        injury_cause = (EditText) root.findViewById(R.id.Injury_Cause);
        list_witness = (EditText) root.findViewById(R.id.List_Witnesses);
        work_return_date = (TextView) root.findViewById(R.id.Work_Return_Date);
        employee_die = (Spinner) root.findViewById(R.id.Employee_Die);
        supervisors_name = (EditText) root.findViewById(R.id.Supervisor_Name);
        date_reported = (TextView) root.findViewById(R.id.Date_Reported);
        btn_continue = (Button) root.findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting before the load chain has filled the spinners posts nothing, because
                // of the guard at the top of insertFROI2.
                insertFROI2();
            }
        });

        time_of_injury.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time, and the final true argument shows it in
                // 24-hour mode. onTimeSet still stores the result as 12-hour text.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                // Converts the picker's 24-hour hour to 12-hour text. For example, 13 becomes "01
                // PM", 12 stays "12 PM" and 0 becomes "12 AM".
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {

                        String am_pm;
                        if (hour > 11) {
                            am_pm = "PM";
                            if (hour > 12) {
                                hour = hour - 12;
                            }
                        } else {
                            am_pm = "AM";
                            if (hour == 0) {
                                hour = 12;
                            }
                        }
                        // Pads to two digits after the 12-hour conversion. For example, hour 1 and
                        // minute 5 give "01:05 PM" in the afternoon.
                        String sHour = hour > 9 ? String.valueOf(hour) : "0" + String.valueOf(hour);

                        String sMinute = minute > 9 ? String.valueOf(minute) : "0" + String.valueOf(minute);

                        time_of_injury.setText(sHour + ":" + sMinute + " " + am_pm);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        lost_time_began.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before loaddatepicker, because myDateListener reads it only when the
                // user confirms a date.
                date_type_selected = 0;
                loaddatepicker();
            }
        });

        // The selection listeners do nothing. insertFROI2 reads each spinner's position directly
        // when the user continues.
        regular_job.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        injury_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        work_return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });

        employee_die.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        date_reported.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 2;
                loaddatepicker();
            }
        });

        return root;
    }


    /**
     * Formats today's date as MM/DD/YYYY. Calendar.MONTH counts from 0, hence the +1, so month
     * index 2 with day 7 gives "03/07/" followed by the year.
     */
    private String getCurrentDate() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        String sMonth = String.valueOf(mMonth + 1);
        sMonth = sMonth.length() == 1 ? "0" + sMonth : sMonth;
        String sDay = String.valueOf(mDay);
        sDay = sDay.length() == 1 ? "0" + sDay : sDay;
        return sMonth + "/" + sDay + "/" + String.valueOf(mYear);
    }

    /**
     * Posts every field of this page. The id lists must already be filled: with no selection, the
     * position is -1 and the page is not posted.
     */
    private void insertFROI2() {
        // getSelectedItemPosition returns -1 for a spinner with no adapter or no items. This check
        // stops yesnoid.get or stateId.get from being called with -1.
        if (regular_job.getSelectedItemPosition() < 0 || injury_state.getSelectedItemPosition() < 0
                || employee_die.getSelectedItemPosition() < 0) {
            return;
        }
        JSONObject joRequest = new JSONObject();
        try {
            JSONObject joParameter = new JSONObject();
            // The form fields sit under "oFROIForm" together with the visit id and Mode "app",
            // while the user id goes at the top level as "sKey".
            joParameter.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            joParameter.put("Mode", "app");
            joParameter.put("Time_Of_Injury", time_of_injury.getText().toString());
            joParameter.put("Lost_Time_Began", lost_time_began.getText().toString());
            // The id comes from the parallel list at the spinner's position, and the label from
            // getSelectedItem, which is that adapter's String. For example, position 1 sends
            // yesnoid.get(1) with yesno.get(1).
            joParameter.put("Regular_Job_Id", yesnoid.get(regular_job.getSelectedItemPosition()));
            joParameter.put("Regular_Job", regular_job.getSelectedItem());
            joParameter.put("Injury_Location", location_of_injury.getText().toString());
            joParameter.put("Injury_Street", injury_street.getText().toString());
            joParameter.put("Injury_County", injury_county.getText().toString());
            joParameter.put("Injury_City", injury_city.getText().toString());
            // If the placeholder is still selected, this sends Injury_State_Id "0" and
            // Injury_State_Name "Select".
            joParameter.put("Injury_State_Id", stateId.get(injury_state.getSelectedItemPosition()));
            joParameter.put("Injury_State_Name", injury_state.getSelectedItem());
            joParameter.put("Injury_Zip", injury_zipCode.getText().toString());
            joParameter.put("Injury_Cause", injury_cause.getText().toString());
            joParameter.put("List_Witnesses", list_witness.getText().toString());
            joParameter.put("Work_Return_Date", work_return_date.getText().toString());
            joParameter.put("Employee_Die_Id", yesnoid.get(employee_die.getSelectedItemPosition()));
            joParameter.put("Employee_Die", employee_die.getSelectedItem());
            joParameter.put("Supervisor_Name", supervisors_name.getText().toString());
            joParameter.put("Date_Reported", date_reported.getText().toString());

            joRequest.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            joRequest.put("oFROIForm", joParameter);
            // The success callback casts the host activity to TexasFROIFormActivity and advances
            // it with moveToNextPage(1), so this page only works inside that activity.
            DataModel.sharedInstance().volleyJsonObjectPost(true, getActivity(), CONSTANTS.TEXASFORM_INSERT_FROI2, joRequest, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("insertFROI2", result.toString());
                    TexasFROIFormActivity ufa = ((TexasFROIFormActivity) getActivity());
                    ufa.moveToNextPage(1);
                    return null;
                }
            });
        } catch (JSONException e) {
            // A JSONException here happens before the post call, so the page is not sent and does
            // not advance.
            e.printStackTrace();
        }
    }

    /**
     * First step of the load chain. It reloads the yes/no labels and ids for the current user and
     * visit, puts them on both yes/no spinners, and then hands on to getStates.
     */
    public void getYesNo() {
        try {
            // Clearing both lists before the request keeps a reload from appending duplicates and
            // keeps labels and ids at matching indexes.
            yesno.clear();
            yesnoid.clear();
            Map map = new HashMap();
            map.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            map.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            final JSONObject jsonObjectPost = new JSONObject(map);
            Log.d("parameters: ", jsonObjectPost.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, jsonObjectPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String res = result.toString();
                        // The response is turned back into text and parsed again. Only a non-empty
                        // text moves the chain on to getStates.
                        if (res != null && res.length() != 0) {
                            JSONObject jsonObject = new JSONObject(res);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            // If "d" is empty, neither spinner gets an adapter, but getStates
                            // still runs.
                            if (jsonArray.length() != 0) {
                                for (int l = 0; l < jsonArray.length(); l++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(l);
                                    String Test_Id = jsonobject.getString("Test_Id");
                                    String Test_Name = jsonobject.getString("Test_Name");

                                    yesnoid.add(Test_Id);
                                    yesno.add(Test_Name);
                                }

                                // The adapter is backed by the yesno list itself, and both
                                // spinners share it, so both always show the same entries.
                                ArrayAdapter<String> pAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                regular_job.setAdapter(pAdapter);
                                employee_die.setAdapter(pAdapter);
                            }
                            getStates();
                        }
                    } catch (JSONException e) {
                        // A parse failure stops the chain here and clears isgetCalling, so a later
                        // getSpinnerValues call can try again.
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
     * Second step of the load chain. It loads the state names for the "tblStates" table, adds them
     * after a "Select" placeholder, and then calls getValues.
     */
    public void getStates() {
        try {
            state.clear();
            stateId.clear();
            Map map = new HashMap();
            map.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            map.put("sTableName", "tblStates");
            final JSONObject jsonObjectPost = new JSONObject(map);
            Log.d("parameters: ", jsonObjectPost.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.STATE_LIST_URL, jsonObjectPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("States", "onSuccess:" + result);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        // The placeholder is added before the array length is checked, so an empty
                        // "d" array still leaves the lists holding "0" and "Select", but no
                        // adapter is set.
                        stateId.add("0");
                        state.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(l);
                                String id = jsonobject.getString("id");
                                String name = jsonobject.getString("name");
                                stateId.add(id);
                                state.add(name);
                            }

                            ArrayAdapter<String> pAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, state);
                            pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            injury_state.setAdapter(pAdapter);
                        }
                        // Called only after the state ids are loaded, so the indexOf lookup in
                        // getValues can find the saved state.
                        getValues();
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
     * Entry point for loading. While a chain is running, further calls return at once instead of
     * starting a second set of requests and clearing the lists mid-load.
     */
    public void getSpinnerValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getYesNo();
        }
    }

    /**
     * Final step of the chain. It fetches this visit's saved answers from the "d" object and
     * writes them into the views. Each spinner is set to the index of its saved id in the matching
     * list: a saved Injury_State_Id of "0" selects the "Select" entry at position 0.
     */
    private void getValues() {
        Map map = new HashMap();
        map.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
        map.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
        final JSONObject jsonObjectPost = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.TEXASFORM_GET_FROI2, jsonObjectPost, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("GetFROI2", result.toString());
                    // getString throws on the first missing key. Views set before that key keep
                    // their new values, and the later views keep their old ones.
                    JSONObject jsonObject = result.getJSONObject("d");
                    time_of_injury.setText(jsonObject.getString("Time_Of_Injury"));
                    lost_time_began.setText(jsonObject.getString("Lost_Time_Began"));
                    regular_job.setSelection(yesnoid.indexOf(jsonObject.getString("Regular_Job_Id")));
                    location_of_injury.setText(jsonObject.getString("Injury_Location"));
                    injury_street.setText(jsonObject.getString("Injury_Street"));
                    injury_county.setText(jsonObject.getString("Injury_County"));
                    injury_city.setText(jsonObject.getString("Injury_City"));
                    injury_state.setSelection(stateId.indexOf(jsonObject.getString("Injury_State_Id")));
                    injury_zipCode.setText(jsonObject.getString("Injury_Zip"));
                    injury_cause.setText(jsonObject.getString("Injury_Cause"));
                    list_witness.setText(jsonObject.getString("List_Witnesses"));
                    work_return_date.setText(jsonObject.getString("Work_Return_Date"));
                    employee_die.setSelection(yesnoid.indexOf(jsonObject.getString("Employee_Die_Id")));
                    supervisors_name.setText(jsonObject.getString("Supervisor_Name"));
                    date_reported.setText(jsonObject.getString("Date_Reported"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after parsing whether or not it succeeded. This ends the chain so
                // getSpinnerValues can start another.
                isgetCalling = false;
                return null;
            }
        });
    }
    /**
     * Opens a date picker at today's date. The chosen date goes to myDateListener, which reads
     * date_type_selected to pick the target view.
     */
    private void loaddatepicker() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), myDateListener, mYear, mMonth, mDay);
        mDatePicker.show();
    }
    /**
     * Formats the picked date as MM/DD/YYYY. DatePicker months count from 0, so month 0 and day 5
     * give text starting with "01/05/".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int year, int month, int day) {

            String sMonth = String.valueOf(month + 1);
            sMonth = sMonth.length() == 1 ? "0" + sMonth : sMonth;
            String sDay = String.valueOf(day);
            sDay = sDay.length() == 1 ? "0" + sDay : sDay;

            // Only the values 0, 1 and 2 are handled, and the class only ever assigns these. Any
            // other value would leave every view unchanged.
            if(date_type_selected == 0){
                lost_time_began.setText(sMonth + "/" + sDay + "/" +year);
            }else if(date_type_selected == 1){
                work_return_date.setText(sMonth + "/" + sDay + "/" +year);
            }else if(date_type_selected == 2){
                date_reported.setText(sMonth + "/" + sDay + "/" +year);
            }


        }
    };
}
