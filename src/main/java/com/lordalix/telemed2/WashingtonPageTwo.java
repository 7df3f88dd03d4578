/*
 * Shows and submits the second page of a Washington injury form inside WashingtonFormActivity: a
 * missed-work spinner with From and To dates, gender, marital status, number of dependents and an
 * injury description. getValues starts a chain in which the gender options load first, then the
 * marital options, then the saved answers for the current visit. Each step starts from the
 * previous step's response, so saved names can be matched to spinner positions. Continue runs
 * validateForm, which either shows an error dialog or posts the page as JSON and, on success, asks
 * the activity to move pages. Both date fields share one picker listener, and date_type_selected
 * tells it which field to fill.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashingtonPageTwo extends Fragment {

    private int page;
    private String title;
    /**
     * At sp_rtw position 1 the two date rows are shown and the dates are submitted; at any other
     * position the rows are hidden and cleared.
     */
    Spinner sp_rtw, sp_gender, sp_marital;
    EditText edtDescription, edtDependents;
    Button btn_later, btn_continue;
    TextView tv_from_date, tv_to_date, tv_description;

    /**
     * Target of the shared date listener: 0 writes return_date (From Date) and 1 writes
     * restricted_date (To Date). Each field's click handler sets it just before the picker opens.
     */
    int date_type_selected = 0;
    LinearLayout ll_return_date, ll_restricted_date;
    /**
     * One-shot caches read by the sp_rtw listener. The first time position 1 is selected, each
     * non-empty value is shown and then emptied, so later selections fall back to today's date.
     */
    String return_date_txt = "", restricted_date_txt = "";
    TextView return_date, restricted_date;
    boolean isgetCalling = false,hadRestrictions = false;
    /**
     * Only filled with today's date in onCreateView when still empty; it then seeds the From Date
     * cache.
     */
    String date_of_service = "";
    boolean form_submitted = false;

    /**
     * Both date fields use this one listener; which field it writes depends on date_type_selected
     * at the moment a date is set.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {


            // DatePicker months are zero-based, so 1 is added, and month and day are padded to two
            // digits to give MM/dd/yyyy, the pattern compareDatesByCompareTo parses. For example,
            // month index 2 and day 5 produce "03/05/" followed by the year.
            String month = String.valueOf(arg2 + 1);
            if (month.length() == 1)
                month = "0" + month;

            String day = String.valueOf(arg3);
            if (day.length() == 1)
                day = "0" + day;

            // Any value other than 0 or 1 leaves both fields unchanged.
            if (date_type_selected == 0) {
                return_date.setText(month + "/" + day + "/"
                        + arg1);
            } else if (date_type_selected == 1) {
                restricted_date.setText(month + "/" + day + "/"
                        + arg1);
            }
        }
    };

    /**
     * Builds today's date, using the default Calendar instance, in the same padded MM/dd/yyyy text
     * the picker listener writes.
     */
    private String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String month_txt = String.valueOf(month + 1);
        if (month_txt.length() == 1)
            month_txt = "0" + month_txt;
        String day_txt = String.valueOf(day);
        if (day_txt.length() == 1)
            day_txt = "0" + day_txt;

        return month_txt + "/" + day_txt + "/" + String.valueOf(year);
    }

    /**
     * The page and title are stored under "someInt" and "someTitle", which onCreate reads back.
     * onCreate depends on this arguments bundle, and in this document only this factory sets it.
     */
    public static WashingtonPageTwo newInstance(int page, String title) {
        WashingtonPageTwo fragmentFirst = new WashingtonPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // page falls back to 0 when the key is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.washington_form_page_two, container, false);

        tv_from_date = view.findViewById(R.id.tv_from_date);
        tv_to_date = view.findViewById(R.id.tv_to_date);
        tv_description = view.findViewById(R.id.tv_description);

        // All three labels are read from the "washington_form" object of the app-wide manAll JSON.
        // The first missing key throws, and any label after it keeps its layout text.
        try{
            tv_from_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("dateLblFromDate")));
            tv_to_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("dateLblToDate")));
            tv_description.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("txtALblInjuryOccurr")));
        }catch (JSONException e){
            e.printStackTrace();
        }

        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);
        // The button becomes visible only when completeLater_YN is true. If it is false or
        // missing, the button keeps the visibility set in the layout.
        try{
            if(AppController.getInstance().manAll.getJSONObject("washington_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){e.printStackTrace();}

        // The cast requires the host activity to be a WashingtonFormActivity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WashingtonFormActivity)getActivity()).continueLaterClicked();
            }
        });

        sp_rtw = view.findViewById(R.id.sp_rtw);
        sp_gender = view.findViewById(R.id.sp_gender);
        sp_marital = view.findViewById(R.id.sp_marital);
        edtDescription = view.findViewById(R.id.edtDescription);
        edtDependents = view.findViewById(R.id.edtDependents);
        // The From Date cache defaults to date_of_service, or to today, while the To Date cache
        // always starts at today.
        if(date_of_service.equals(""))
            date_of_service = getCurrentDate();
        return_date_txt = date_of_service;
        restricted_date_txt = getCurrentDate();
        // This yes/no adapter is also set on sp_marital below. getMarital gives sp_marital its own
        // adapter once the server options arrive.
        ArrayAdapter<String> rtw_dapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values_yes_no);
        rtw_dapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_rtw.setAdapter(rtw_dapter);

        sp_marital.setAdapter(rtw_dapter);

        // These gender options stay in place until getGender replaces the adapter with the server
        // list.
        ArrayAdapter<String> gender_adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, WA_FORM_CONSTANTS.gender);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_gender.setAdapter(gender_adapter);

        ll_return_date = view.findViewById(R.id.ll_return_date);
        ll_restricted_date = view.findViewById(R.id.ll_restricted_date);
        return_date = view.findViewById(R.id.ed_return_date);
        // Records the target field before opening the picker, so the shared listener writes here.
        return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type_selected = 0;
                loaddatepicker();
            }
        });

        restricted_date = view.findViewById(R.id.ed_restricted_date);

        restricted_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });

        // Runs on every selection, including the setSelection calls in getValuesFromDB. It first
        // hides and blanks both date rows, so dates loaded from the server survive only through
        // return_date_txt and restricted_date_txt.
        sp_rtw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ll_return_date.setVisibility(View.GONE);
                ll_restricted_date.setVisibility(View.GONE);
                return_date.setText("");
                restricted_date.setText("");
                // Example: a saved From_Date is cached by getValuesFromDB. When position 1 is then
                // selected, that date is shown and the cache is emptied. Switching away and back
                // to position 1 then shows today's date instead.
                if (position == 1) {
                    ll_return_date.setVisibility(View.VISIBLE);
                    ll_restricted_date.setVisibility(View.VISIBLE);
                    if (!return_date_txt.equals(""))
                    {
                        return_date.setText(return_date_txt);
                        return_date_txt = "";
                    }
                    else
                    {
                        return_date.setText(getCurrentDate());
                    }
                    if (!restricted_date_txt.equals(""))
                    {
                        restricted_date.setText(restricted_date_txt);
                        restricted_date_txt = "";
                    }
                    else
                    {
                        restricted_date.setText(getCurrentDate());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Utils.enableScroll(edtDescription);
        Utils.setSPMandatory(edtDescription);
        return view;
    }

    /**
     * Turns the spinner placeholder "Select" (in any letter case) into an empty string. Every
     * other item is sent as its String.valueOf text.
     */
    private String formatValue(Object data){
        if(String.valueOf(data).equalsIgnoreCase("Select"))
            return "";

        return String.valueOf(data);
    }

    /**
     * Builds the oWashingtonForm object with the visit id and posts it with the user id as sKey.
     * Sex_ID and MaritalStatus_ID are taken by spinner position from genderId and maritalId.
     * getGender and getMarital fill these in the same order as the displayed names, with index 0
     * holding the "Select"/"0" placeholder.
     */
    private void submitTexasForm() {

        JSONObject washington_form = new JSONObject();
        try {

            washington_form.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            washington_form.put("Sex", formatValue(sp_gender.getSelectedItem()));
            washington_form.put("Marital_Status", formatValue(sp_marital.getSelectedItem()));
            washington_form.put("Sex_ID", Utils.idAt(genderId, sp_gender.getSelectedItemPosition()));
            washington_form.put("MaritalStatus_ID", Utils.idAt(maritalId, sp_marital.getSelectedItemPosition()));
            washington_form.put("Missed_Work", formatValue(sp_rtw.getSelectedItem()));
            // Dates are sent only at position 1, when their rows are visible; otherwise both are
            // sent empty.
            if (sp_rtw.getSelectedItemPosition() == 1) {

                washington_form.put("From_Date", return_date.getText());
                washington_form.put("To_Date", restricted_date.getText());
            }
            else
            {
                washington_form.put("From_Date", "");
                washington_form.put("To_Date", "");
            }
            washington_form.put("Injury_Details", edtDescription.getText().toString().trim());
            // An empty dependents field is sent as "0". getValuesFromDB shows a saved "0" as an
            // empty field, so loading a page and saving it again keeps the same value.
            if(edtDependents.getText().toString().equals("")){
                washington_form.put("Number_Of_Dependents", "0");
            }else {
                washington_form.put("Number_Of_Dependents", edtDependents.getText().toString().trim());
            }
            washington_form.put("Mode", "app");

            JSONObject parameters_texas = new JSONObject();
            parameters_texas.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters_texas.put("oWashingtonForm", washington_form);

            Log.d("washington2: ", parameters_texas.toString());
            String URL = "";
            if (!form_submitted) {
                URL = CONSTANTS.WAFORM_PAGE_TWO;
            } else
                URL = CONSTANTS.WAFORM_PAGE_TWO;

            // On success the host activity is asked to move pages. Exceptions in the callback,
            // such as a fragment no longer attached to an activity, are caught and printed.
            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(), URL, parameters_texas, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        ((WashingtonFormActivity) getActivity()).moveToNextPage(1);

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
     * Opens on today's date with the current time as the maximum date, so no future day can be
     * picked. The chosen date then reaches the field selected by date_type_selected through
     * myDateListener.
     */
    private void loaddatepicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                myDateListener, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Resets every field to its default, then requests the saved answers for the current visit.
     * The response is matched by name against the gender and marital lists, which is why
     * getMarital calls this only after both lists are loaded.
     */
    public void getValuesFromDB(){

        this.sp_rtw.setSelection(0);
        return_date.setText(getCurrentDate());
        restricted_date.setText(getCurrentDate());
        sp_marital.setSelection(0);
        sp_gender.setSelection(0);
        edtDependents.setText("");
        edtDescription.setText("");
        this.sp_rtw.setSelection(0);
        hadRestrictions = false;
        JSONObject parameters_info = new JSONObject();
        try {

            parameters_info.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters_info.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", parameters_info.toString());
            // A call made while the flag is set clears it and calls again, so a request is always
            // sent.
            if (!isgetCalling)
            {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,getActivity(), CONSTANTS.WAFORM_PAGE_TWO_GET, parameters_info, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {

                        try {
                            Log.d("washington2", result.toString());

                            // Every field is read from "d". A missing key throws and is caught;
                            // fields set before that key stay filled, and the rest keep the
                            // defaults set at the start of this method.
                            JSONObject data = result.getJSONObject("d");

                            form_submitted = true;

                            // Cached before the setSelection below because the sp_rtw listener
                            // blanks both date fields and refills them only from these caches.
                            return_date_txt = data.getString("From_Date");
                            restricted_date_txt = data.getString("To_Date");
                            return_date.setText(return_date_txt);
                            restricted_date.setText(restricted_date_txt);
                            // Matched without regard to case through the lowercasing getValueIndex
                            // overload. A blank or unmatched value selects position 0.
                            if (!data.getString("Missed_Work").equalsIgnoreCase("")) {
                                sp_rtw.setSelection(getValueIndex(data.getString("Missed_Work"), CONSTANTS.boolean_values_yes_no_lower));
                            } else {
                                sp_rtw.setSelection(0);
                            }

                            if (!data.getString("Marital_Status").equalsIgnoreCase("")) {

                                // Matched exactly against the names getMarital loaded. No match
                                // gives index 0, the "Select" placeholder.
                                sp_marital.setSelection(getValueIndex(data.getString("Marital_Status"), marital));

                            } else {

                                sp_marital.setSelection(0);

                            }
                            if (!data.getString("Sex").equalsIgnoreCase("")) {
                                sp_gender.setSelection(getValueIndex(data.getString("Sex"), gender));
                            } else {
                                sp_gender.setSelection(0);
                            }

                            // The inverse of the submit rule: a saved "0" is shown as an empty
                            // field.
                            if(data.getString("Number_Of_Dependents").equals("0")){
                                edtDependents.setText("");
                            }
                            else{
                                edtDependents.setText(data.getString("Number_Of_Dependents"));
                            }

                            edtDescription.setText(data.getString("Injury_Details"));

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // The flag is cleared only when a response arrives. A request that never
                        // returns leaves it set until the next call clears it and sends again.
                        isgetCalling = false;

                        return null;
                    }
                });
            }
            else
            {
                isgetCalling = false;
                getValuesFromDB();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in order, and only the first failure is shown. The three date checks apply only
     * at sp_rtw position 1. Example: with From 03/10 and To 03/05 of the same year,
     * compareDatesByCompareTo returns true and the ordering alert appears.
     */
    private void validateForm() {
        if (sp_rtw.getSelectedItemPosition() == 1 && return_date.getText().toString().trim().equals("")) {
            showValidationAlert("Please select From Date");
        } else if (sp_rtw.getSelectedItemPosition() == 1 && restricted_date.getText().toString().trim().equals("")) {
            showValidationAlert("Please select To Date");
        } else if (sp_rtw.getSelectedItemPosition() == 1 && compareDatesByCompareTo(return_date.getText().toString(), restricted_date.getText().toString())) {
            showValidationAlert("From Date should be earlier than or equal to To Date");
        }
        else if (edtDescription.getText().toString().trim().equals("")) {
            // A server-supplied message under key "30" in dynamicMessages replaces the built-in
            // text when present.
            if (AppController.getInstance().dynamicMessages.containsKey("30")) {
                showValidationAlert(AppController.getInstance().dynamicMessages.get("30"));
            } else {
                showValidationAlert("Please describe in detail how your injury or exposure occurred");
            }
        } else {
            submitTexasForm();
        }
    }

    // Returns true when fromDate is after toDate or either date cannot be parsed.
    public boolean compareDatesByCompareTo(String fromDate, String toDate) {
        // Uses the same MM/dd/yyyy pattern the picker listener and getCurrentDate write, so field
        // text from either source parses.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            //Dates to compare
            Date date1 = dateFormat.parse(fromDate);
            Date date2 = dateFormat.parse(toDate);
            // Equal dates return false, so choosing the same day for From and To passes
            // validation.
            if (date1.compareTo(date2) == 0) {

                System.out.println(dateFormat.format(date1) + " and " + dateFormat.format(date2) + " are equal to each other");

                return false;
            } else if (date1.compareTo(date2) < 0) {

                System.out.println(dateFormat.format(date1) + " is less than " + dateFormat.format(date2));
                return false;

            } else if (date1.compareTo(date2) > 0) {

                System.out.println(dateFormat.format(date1) + " is greater than " + dateFormat.format(date2));
                return true;

            }

        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

        return true;
    }

    /**
     * Builds the custom error dialog and starts the entrance animations after show. OK plays the
     * exit animations and dismisses after 500 ms, leaving them time to run. Any exception, such as
     * having no activity, is caught, and then no dialog appears.
     */
    private void showValidationAlert(String error_message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error_message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDown =
                    AnimationUtils.loadAnimation(getActivity(),
                            R.anim.slide_down_exit);
            final Animation animSlideUP =
                    AnimationUtils.loadAnimation(getActivity(),
                            R.anim.slide_up_exit);

            final Animation animDown =
                    AnimationUtils.loadAnimation(getActivity(),
                            R.anim.slide_down);
            final Animation animUp =
                    AnimationUtils.loadAnimation(getActivity(),
                            R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(animSlideDown);
                    ll_content_view.startAnimation(animSlideUP);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(animDown);
            ll_content_view.startAnimation(animUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateDate(String version) {
        try {
            Log.e("true", version);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date strDate = dateFormat.parse(return_date.getText().toString().trim());
            Date currentDate = dateFormat.parse(version);
            if (currentDate.before(strDate)) {
                Log.e("true", version);
                return true;
            } else {
                Log.e("false", version);
            }

        } catch (Exception e) {

        }
        return false;
    }

    private void deleteActivityRestrictions() {

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(), CONSTANTS.TEXASFORM_DELETE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        Log.d("florida_form_three", result.toString());

                        result.getJSONObject("d");

                        ((WashingtonFormActivity) getActivity()).moveToNextPage(0);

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
     * Parallel lists: a name and its server id share the same index, and index 0 is the
     * "Select"/"0" placeholder that getGender adds.
     */
    private ArrayList<String> gender = new ArrayList<>(), genderId = new ArrayList<>();

    /**
     * Clears both lists, posts the request, and fills the lists from the response before calling
     * getMarital. The chain therefore continues even when "d" is empty, but stops if "d" is
     * missing, because the JSONException skips getMarital.
     */
    public void getGender(){

        try {
            gender.clear();
            genderId.clear();

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName","tblWorkStatus");

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_GENDER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        JSONArray dArray = result.getJSONArray("d");
                        genderId.add("0");
                        gender.add("Select");

                        // With an empty array, the spinner keeps its previous adapter while gender
                        // holds only the placeholder.
                        if (dArray.length() != 0) {

                            for (int i = 0; i < dArray.length(); i++) {
                                JSONObject jsonObject = dArray.getJSONObject(i);

                                String sex_id = jsonObject.getString("Sex_ID");
                                String sex = jsonObject.getString("Sex");
                                genderId.add(sex_id);
                                gender.add(sex);

                            }


                            ArrayAdapter<String> sp_gender_adaptor = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, gender);
                            sp_gender_adaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_gender.setAdapter(sp_gender_adaptor);
                        }

                        getMarital();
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
     * Same layout as gender and genderId: names and ids share an index, with the "Select"/"0"
     * placeholder at index 0.
     */
    private ArrayList<String> marital = new ArrayList<>(), maritalId = new ArrayList<>();

    public void getMarital(){

        try {
            marital.clear();
            maritalId.clear();

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName","tblWorkStatus");

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_MARITAL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        JSONArray dArray = result.getJSONArray("d");
                        maritalId.add("0");
                        marital.add("Select");

                        if (dArray.length() != 0) {

                            for (int i = 0; i < dArray.length(); i++) {
                                JSONObject jsonObject = dArray.getJSONObject(i);

                                String ms_id = jsonObject.getString("MaritalStatus_ID");
                                String marital = jsonObject.getString("MaritalStatus");
                                maritalId.add(ms_id);
                                // Inside the loop, the local String marital hides the field list,
                                // so the field is qualified here. At the adapter below, outside
                                // the loop, marital again names the field list.
                                WashingtonPageTwo.this.marital.add(marital);

                            }
                            ArrayAdapter<String> sp_marital_adaptor = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, marital);
                            sp_marital_adaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_marital.setAdapter(sp_marital_adaptor);
                        }

                        // getValuesFromDB starts only after both option lists are loaded, so the
                        // saved Sex and Marital_Status values can be matched to positions.
                        getValuesFromDB();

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
     * Exact, case-sensitive match that returns the first occurrence. A missing entry gives 0, the
     * first spinner item.
     */
    public int getValueIndex(String entry, ArrayList<String> arrayList) {

        if (arrayList.contains(entry)) {
            int index = arrayList.indexOf(entry);
            return index;
        }
        return 0;
    }

    /**
     * Lowercases the entry and then looks it up, so the list must hold lowercase values. Java
     * picks this overload when the list's static type is List rather than ArrayList. Example: the
     * entry "YES" becomes "yes", and its index in the list is returned.
     */
    public int getValueIndex(String entry, List<String> arrayList) {

        if (arrayList.contains(entry.toLowerCase())) {
            int index = arrayList.indexOf(entry.toLowerCase());
            return index;
        }
        return 0;
    }

    /**
     * Starts the load chain: gender options, then marital options, then the saved answers.
     */
    public void getValues(){
        getGender();
    }


    private void submitWAForm() {

        JSONObject info = new JSONObject();
        try {

            info.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            info.put("Rep_Address", "");
            info.put("Rep_City", "");
            info.put("Rep_Zip", "");
            info.put("Rep_Phone", "");
            info.put("Rep_State_Id", "50");
            info.put("Mode", "app");

            JSONObject parameters_texas = new JSONObject();
            parameters_texas.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters_texas.put("oWashingtonForm", info);

            String URL = "";
            if (!form_submitted) {
                URL = CONSTANTS.WAFORM_PAGE_THREE;
            } else
                URL = CONSTANTS.WAFORM_PAGE_THREE;


            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(), URL, parameters_texas, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        Log.d("texas form: ", result.toString());
                        ((WashingtonFormActivity) getActivity()).moveToNextPage(1);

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
