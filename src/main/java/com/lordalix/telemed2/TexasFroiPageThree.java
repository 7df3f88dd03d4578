/*
 * Fragment for the third page of a Texas FROI form, which collects hire date, length of service,
 * payroll code, pay rates, work week and paycheck details and employee ownership. getSpinnerValues
 * starts a chain of requests: getYesNo fills the two yes/no spinners, then getPayCheck fills the
 * paycheck spinner, then getValues loads the saved answers and selects spinner items by stored id.
 * Each spinner's labels and ids sit in parallel lists, so a selected position maps to the matching
 * id. The continue button posts every field, with those ids, to the insert endpoint and then asks
 * the host activity to advance.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class TexasFroiPageThree extends Fragment {

    /**
     * Views are bound in onCreateView, so every field below is null until the view has been
     * created.
     */
    Button btn_continue;
    TextView date_hire;
    EditText service_cp_months,service_cp_years,service_occu_months,service_occu_years,payRoll_classification_code,occu_injured_worker,rate_pay_hourly,rate_pay_weekly,work_week_hours,work_week_days,pay_check,pay_check_for;
    Spinner hired_texas, employee_owner, pay_check_for_hd;
    /**
     * Only getSpinnerValues sets this, and only getYesNo, getPayCheck and getValues clear it.
     */
    boolean isgetCalling = false;
    /**
     * Parallel to payCheckList: the id at index i belongs to the label at index i. getPayCheck
     * puts the placeholder pair "0"/"Select" at index 0, so server entries start at position 1.
     */
    ArrayList<String> payCheckIdList = new ArrayList<>();
    ArrayList<String> payCheckList = new ArrayList<>();
    /**
     * Parallel to yesnoid, with no placeholder. The hired_texas and employee_owner spinners both
     * use it, so one id list serves both.
     */
    private ArrayList<String> yesno = new ArrayList<>();
    private ArrayList<String> yesnoid = new ArrayList<>();

    /**
     * Arguments someInt and someTitle are stored in the bundle, but nothing in this class reads
     * them back.
     */
    public static TexasFroiPageThree newInstance(int someInt, String someTitle) {
        TexasFroiPageThree fragmentFirst = new TexasFroiPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.texas_froi_form_page_three, container, false);

        date_hire =  (TextView) view.findViewById(R.id.Date_Hire);
        hired_texas = (Spinner) view.findViewById(R.id.Hired_Texas);
        service_cp_months = (EditText) view.findViewById(R.id.Service_CP_Months);
        service_cp_years = (EditText) view.findViewById(R.id.Service_CP_Years);
        service_occu_months = (EditText) view.findViewById(R.id.Service_Occu_Months);
        service_occu_years =  (EditText) view.findViewById(R.id.Service_Occu_Years);
        payRoll_classification_code =  (EditText) view.findViewById(R.id.Payroll_Classification_Code);
        occu_injured_worker =   (EditText) view.findViewById(R.id.Occu_Injured_Worker);
        rate_pay_hourly =  (EditText) view.findViewById(R.id.Rate_Pay_Hourly);
        rate_pay_weekly =  (EditText) view.findViewById(R.id.Rate_Pay_Weekly);
        work_week_hours =   (EditText) view.findViewById(R.id.Work_Week_Hours);
        work_week_days =   (EditText) view.findViewById(R.id.Work_Week_Days);
        pay_check =  (EditText) view.findViewById(R.id.Paycheck);
        pay_check_for =  (EditText) view.findViewById(R.id.Paycheck_For);
        pay_check_for_hd =  (Spinner) view.findViewById(R.id.Paycheck_For_HD);
        employee_owner =   (Spinner) view.findViewById(R.id.Employee_Owner);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);

        // Tapping the hire date opens a picker, and myDateListener writes the chosen date back
        // into this same TextView.
        date_hire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });

        // Submits the page; there is no field validation before sending.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertFROI3();
            }
        });
        return view;
    }

    /**
     * Writes the picked date as MM/dd/yyyy. DatePicker months are zero-based, hence the +1; for
     * example month 2 and day 5 become "03/05/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int day) {
                    String str_month = String.valueOf(month + 1);
                    if (str_month.length() == 1) {
                        str_month = "0" + str_month;
                    }
                    String str_date = String.valueOf(day);
                    if (str_date.length() == 1) {
                        str_date = "0" + str_date;
                    }
                    date_hire.setText(str_month + "/" + str_date + "/" + year);
                }
            };


    /**
     * Builds today's date in the same zero-padded MM/dd/yyyy format as myDateListener. Nothing in
     * this class calls it.
     */
    private String getCurrentDate(){
        Calendar mCal = Calendar.getInstance();
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        String str_month = String.valueOf(month + 1);
        if (str_month.length() == 1) {
            str_month = "0" + str_month;
        }
        String str_date = String.valueOf(day);
        if (str_date.length() == 1) {
            str_date = "0" + str_date;
        }
        return str_month + "/" + str_date + "/" + String.valueOf(year);
    }

    /**
     * Builds the oFROIForm payload from the current view contents. It wraps that payload with the
     * user key and posts it; the page advances only on a successful response.
     */
    private void insertFROI3() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            parameters.put("Mode", "app");
            parameters.put("Date_Hire", date_hire.getText());
            // The id is found by spinner position, which lines up with yesnoid because the adapter
            // was built from yesno in the same order. The label is sent alongside it.
            parameters.put("Hired_Texas_Id", Utils.idAt(yesnoid, hired_texas.getSelectedItemPosition()));
            parameters.put("Hired_Texas", hired_texas.getSelectedItem());
            parameters.put("Service_CP_Months", service_cp_months.getText());
            parameters.put("Service_CP_Years", service_cp_years.getText());
            parameters.put("Service_Occu_Months", service_occu_months.getText());
            parameters.put("Service_Occu_Years", service_occu_years.getText());
            parameters.put("Payroll_Classification_Code", payRoll_classification_code.getText());
            parameters.put("Occu_Injured_Worker", occu_injured_worker.getText());
            parameters.put("Rate_Pay_Hourly", rate_pay_hourly.getText());
            parameters.put("Rate_Pay_Weekly", rate_pay_weekly.getText());
            parameters.put("Work_Week_Hours", work_week_hours.getText());
            parameters.put("Work_Week_Days", work_week_days.getText());
            parameters.put("Paycheck", pay_check.getText());
            // Position 0 is the "Select" placeholder, which maps to id "0", so an unchosen
            // paycheck type is sent as "0".
            parameters.put("Paycheck_Id",Utils.idAt(payCheckIdList, pay_check_for_hd.getSelectedItemPosition()));
            parameters.put("Paycheck_For_HD",pay_check_for_hd.getSelectedItem());
            parameters.put("Paycheck_For",pay_check_for.getText());
            parameters.put("Employee_Owner_Id",Utils.idAt(yesnoid, employee_owner.getSelectedItemPosition()));
            parameters.put("Employee_Owner",employee_owner.getSelectedItem());

            // The outer object carries the user id as sKey and nests the form under oFROIForm.
            JSONObject parametersObject = new JSONObject();
            parametersObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parametersObject.put("oFROIForm", parameters);

                // The success callback casts the host to TexasFROIFormActivity, so this fragment
                // must be hosted by that activity. moveToNextPage(2) moves the form to the next
                // page.
                DataModel.sharedInstance().volleyJsonObjectPost(true, getActivity(), CONSTANTS.TEXASFORM_INSERT_FROI3, parametersObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("insertFROI3", result.toString());
                    ((TexasFROIFormActivity)getActivity()).moveToNextPage(2);
                    return null;
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the page stays where it is.
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain. Both lists are cleared first so that a repeated chain does not
     * append duplicate entries.
     */
    public void getPayCheck() {
        try {
            payCheckList.clear();
            payCheckIdList.clear();
            Map<String, Object> map = new HashMap<>();
            map.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject parameters = new JSONObject(map);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.TEXASFORM_GET_PAYCHECK, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("States", "onSuccess:" + result);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        // The placeholder pair is added even when the response array is empty. In
                        // that case no adapter is set, but getValues still runs.
                        payCheckIdList.add("0");
                        payCheckList.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject station = jsonArray.getJSONObject(i);
                                String Paycheck_Id = station.getString("Paycheck_Id");
                                String Paycheck_For_HD = station.getString("Paycheck_For_HD");
                                payCheckIdList.add(Paycheck_Id);
                                payCheckList.add(Paycheck_For_HD);
                            }
                            // The adapter holds a reference to payCheckList, so the list must stay
                            // in step with payCheckIdList for positions to keep their meaning.
                            ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, payCheckList);
                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            pay_check_for_hd.setAdapter(aa);
                        }
                        // Loading saved answers only after both id lists are filled lets getValues
                        // turn stored ids into spinner positions.
                        getValues();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clearing the flag here lets a later getSpinnerValues call retry, since
                        // getValues will not run to clear it.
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
     * First step of the chain. It sends the user and visit ids and expects a "d" array of
     * Test_Id/Test_Name pairs.
     */
    public void getYesNo() {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, Object> map = new HashMap<>();
            map.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            map.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(map);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject obj = null;
                            obj = new JSONObject(jsonStr);
                            JSONArray stateArray = obj.getJSONArray("d");
                            // With an empty array, both spinners keep whatever adapter they had,
                            // and yesnoid stays empty, so saved yes/no ids cannot be matched.
                            if (stateArray.length() != 0) {
                                for (int i = 0; i < stateArray.length(); i++) {
                                    JSONObject station = stateArray.getJSONObject(i);
                                    String id = station.getString("Test_Id");
                                    String state = station.getString("Test_Name");
                                    yesnoid.add(id);
                                    yesno.add(state);
                                }
                                ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Both spinners share one adapter, so they offer identical options
                                // and share the yesnoid positions.
                                hired_texas.setAdapter(aa);
                                employee_owner.setAdapter(aa);
                            }
                            // getPayCheck is called only when the response string is non-empty.
                            // Otherwise the chain stops here with the flag still set.
                            getPayCheck();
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
     * Entry point for filling the spinners and the saved answers. The flag stops a second chain
     * from starting while one is running, and it is cleared at the end of getValues' callback,
     * or when an earlier response in the chain cannot be read.
     */
    public void getSpinnerValues(){
        // A second call while a chain is running is ignored rather than queued.
        if(!isgetCalling) {
            isgetCalling = true;
            getYesNo();
        }
    }

    /**
     * Last step of the chain. It fetches the saved answers for this user and visit, with the first
     * argument false, unlike the earlier steps.
     */
    private void getValues() {
        Map<String, Object> map = new HashMap<>();
        map.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
        map.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
        JSONObject parameters = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.TEXASFORM_GET_FROI3, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONObject jsonObjectRoot = result.getJSONObject("d");

                    // getString throws if any key is missing, so every field after that point
                    // keeps its old value.
                    date_hire.setText(jsonObjectRoot.getString("Date_Hire"));
                    // indexOf turns the saved id into a spinner position. For example, with
                    // yesnoid ["1","2"] and a saved "2", position 1 is selected.
                    hired_texas.setSelection(yesnoid.indexOf(jsonObjectRoot.getString("Hired_Texas_Id")));
                    service_cp_months.setText(jsonObjectRoot.getString("Service_CP_Months"));
                    service_cp_years.setText(jsonObjectRoot.getString("Service_CP_Years"));
                    service_occu_months.setText(jsonObjectRoot.getString("Service_Occu_Months"));
                    service_occu_years.setText(jsonObjectRoot.getString("Service_Occu_Years"));
                    payRoll_classification_code.setText(jsonObjectRoot.getString("Payroll_Classification_Code"));
                    occu_injured_worker.setText(jsonObjectRoot.getString("Occu_Injured_Worker"));
                    rate_pay_hourly.setText(jsonObjectRoot.getString("Rate_Pay_Hourly"));
                    rate_pay_weekly.setText(jsonObjectRoot.getString("Rate_Pay_Weekly"));
                    work_week_hours.setText(jsonObjectRoot.getString("Work_Week_Hours"));
                    work_week_days.setText(jsonObjectRoot.getString("Work_Week_Days"));
                    pay_check.setText(jsonObjectRoot.getString("Paycheck"));
                    pay_check_for.setText(jsonObjectRoot.getString("Paycheck_For"));
                    // payCheckIdList includes the "0" placeholder at index 0, so a saved id that
                    // is first in the server list maps to position 1.
                    pay_check_for_hd.setSelection(payCheckIdList.indexOf(jsonObjectRoot.getString("Paycheck_Id")));
                    employee_owner.setSelection(yesnoid.indexOf(jsonObjectRoot.getString("Employee_Owner_Id")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared whether or not parsing succeeded, which ends the chain and allows
                // getSpinnerValues to start another.
                isgetCalling = false;
                return null;
            }
        });
    }

    /**
     * The picker always opens on today's date, not on the date already shown in date_hire.
     */
    private void loaddatepicker() {
        Calendar mCal = Calendar.getInstance();
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpDiag = new DatePickerDialog(
                getActivity(), myDateListener, year, month, day);
        dpDiag.show();
    }
}
