/*
 * A form page for work and medication restrictions. Each "misc" checkbox enables its own text
 * fields or sub-checkboxes, and unchecking it clears them again. getValues fetches the visit's
 * saved answers and replays them through setChecked, so the same listeners unlock the dependent
 * fields before their text is filled in. Continue runs validateForm, which stops at the first
 * failed rule. If every rule passes, submitTexasForm posts the answers and tells the host
 * TexasFormActivity to move on. The three medication checkboxes travel as one comma-joined string,
 * built by generate_csv and read back by csv_to_ui.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TexasFormPageFour extends Fragment {

    /**
     * Page index and title copied from the fragment arguments in onCreate.
     */
    private int page;
    private String title;
    Button btn_continue,btn_later;
    CheckBox cb_max_hours,cb_prescription,cb_counter,cb_drowsy , cb_break,cb_wear,cb_crutches,cb_no_driving,
    cb_drive_automatic,cb_skin_contact,cb_running,cb_dressing_changes,cb_no_work,cb_extreme,cb_heights,cb_must_keep,
            cb_elevated,cb_clean_dry;
    EditText ed_max_hours,ed_breaks,ed_periods,ed_contact_with,ed_work_hours,ed_must_keep;
    /**
     * Chooses which date label myDateListener writes to: 0 is return_date, 1 is restricted_date, 2
     * is prevented_date, and any other value writes nothing.
     */
    int date_type_selected = 0;
    boolean form_submitted = false;
    Spinner sp_mcr;
    TextView return_date,restricted_date,prevented_date,tv_misc_heading,tv_medication_heading;
    LinearLayout ll_return_date,ll_restricted_date,ll_prevented_date,ll_prevented_description;
    /**
     * Standard fragment factory: the values go into the arguments Bundle so they survive the
     * system recreating the fragment, and onCreate reads them back under the same keys.
     */
    public static TexasFormPageFour newInstance(int page, String title) {
        TexasFormPageFour fragmentFirst = new TexasFormPageFour();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    /**
     * Relies on the arguments set by newInstance; a page missing from the Bundle falls back to 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }
    /**
     * Inflates the page, fills the headings from the server-driven "texas_form" settings in
     * AppController, wires the buttons and spinner, and sets the enable/clear listeners that tie
     * each parent checkbox to its dependent inputs.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.texas_form_page_four, container, false);

        tv_misc_heading = view.findViewById(R.id.tv_misc_heading);
        tv_medication_heading = view.findViewById(R.id.tv_medication_heading);


        // If either label key is missing from "texas_form", the JSONException is only printed and
        // the headings keep their layout text.
        try {
            tv_misc_heading.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("mandatoryInfoLblMiscRestrictions")));
            tv_medication_heading.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("mandatoryInfoLblMedicationRestrictions")));
        } catch (JSONException e) {
            e.printStackTrace();
        }



        btn_continue = view.findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);


        // The "later" button is made visible only when completeLater_YN is true; a missing key or
        // object is caught here and leaves the button as the layout declares it.
        try {
            if(AppController.getInstance().manAll.getJSONObject("texas_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The cast assumes this fragment is hosted by TexasFormActivity; any other host would
        // throw ClassCastException on click.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TexasFormActivity)getActivity()).continueLaterClicked();
            }
        });


        // The spinner's choices come from TEXAS_FORM_CONSTANTS.mcr_values, shown with the
        // platform's simple item and dropdown layouts.
        sp_mcr = (Spinner) view.findViewById(R.id.sp_mcr);
        ArrayAdapter<String> adapter_state=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.mcr_values);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mcr.setAdapter(adapter_state);
        sp_mcr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        cb_max_hours = view.findViewById(R.id.cb_max_hours);
        cb_break = view.findViewById(R.id.cb_break);
        cb_wear = view.findViewById(R.id.cb_wear);
        cb_crutches = view.findViewById(R.id.cb_crutches);
        cb_no_driving = view.findViewById(R.id.cb_no_driving);
        cb_drive_automatic = view.findViewById(R.id.cb_drive_automatic);
        cb_skin_contact = view.findViewById(R.id.cb_skin_contact);
        cb_running = view.findViewById(R.id.cb_running);
        cb_dressing_changes = view.findViewById(R.id.cb_dressing_changes);
        cb_no_work = view.findViewById(R.id.cb_no_work);
        cb_extreme = view.findViewById(R.id.cb_extreme);
        cb_heights = view.findViewById(R.id.cb_heights);
        cb_must_keep = view.findViewById(R.id.cb_must_keep);
        cb_elevated = view.findViewById(R.id.cb_elevated);
        cb_clean_dry = view.findViewById(R.id.cb_clean_dry);

        ed_max_hours = view.findViewById(R.id.ed_max_hours);
        ed_breaks = view.findViewById(R.id.ed_breaks);
        ed_periods = view.findViewById(R.id.ed_period);
        ed_contact_with = view.findViewById(R.id.ed_contact_with);
        ed_work_hours = view.findViewById(R.id.ed_work_hours);
        ed_must_keep = view.findViewById(R.id.ed_must_keep);


        // Dependent inputs start disabled; each one is unlocked only while its parent checkbox
        // (max hours, breaks, skin contact, no work, must keep) is checked.
        ed_max_hours.setEnabled(false);
        ed_breaks.setEnabled(false);
        ed_periods.setEnabled(false);
        ed_contact_with.setEnabled(false);
        ed_work_hours.setEnabled(false);
        ed_must_keep.setEnabled(false);
        cb_elevated.setEnabled(false);
        cb_clean_dry.setEnabled(false);
        cb_extreme.setEnabled(false);
        cb_heights.setEnabled(false);



        cb_prescription = view.findViewById(R.id.cb_prescription);
        cb_counter = view.findViewById(R.id.cb_counter);
        cb_drowsy = view.findViewById(R.id.cb_drowsy);

        // Checking enables the hours field and gives it the mandatory background; unchecking
        // restores the plain background and empties it, so submitTexasForm sends "" for an
        // unchecked option.
        cb_max_hours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ed_max_hours.setEnabled(true);
                    ed_max_hours.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else{
                    ed_max_hours.setBackgroundResource(R.drawable.bg_edittext);
                    ed_max_hours.setEnabled(false);
                    ed_max_hours.setText("");
                }
            }
        });


        // One checkbox controls two fields, the number of breaks and their duration; both are
        // enabled, marked mandatory, or cleared together.
        cb_break.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ed_breaks.setEnabled(true);
                    ed_periods.setEnabled(true);
                    ed_breaks.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                    ed_periods.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else{
                    ed_breaks.setEnabled(false);
                    ed_periods.setEnabled(false);
                    ed_breaks.setText("");
                    ed_periods.setText("");
                    ed_breaks.setBackgroundResource(R.drawable.bg_edittext);
                    ed_periods.setBackgroundResource(R.drawable.bg_edittext);
                }
            }
        });
        // The "with" text is only meaningful while skin contact is restricted, so unchecking wipes
        // it.
        cb_skin_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ed_contact_with.setEnabled(true);
                    ed_contact_with.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else{
                    ed_contact_with.setBackgroundResource(R.drawable.bg_edittext);
                    ed_contact_with.setEnabled(false);
                    ed_contact_with.setText("");
                }
            }
        });

        // Besides the hours field, this unlocks the extreme-temperature and heights checkboxes;
        // unchecking also unchecks them, so their values can't be sent while no_work is off.
        cb_no_work.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ed_work_hours.setEnabled(true);
                    cb_extreme.setEnabled(true);
                    cb_heights.setEnabled(true);
                    ed_work_hours.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else{
                    ed_work_hours.setEnabled(false);
                    ed_work_hours.setText("");
                    cb_extreme.setEnabled(false);
                    cb_heights.setEnabled(false);
                    cb_extreme.setChecked(false);
                    cb_heights.setChecked(false);
                    ed_work_hours.setBackgroundResource(R.drawable.bg_edittext);
                }
            }
        });

        // Mirrors the no_work listener: the restriction text plus the elevated and clean/dry
        // sub-options are enabled together and reset together.
        cb_must_keep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ed_must_keep.setEnabled(true);
                    cb_elevated.setEnabled(true);
                    cb_clean_dry.setEnabled(true);
                    ed_must_keep.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else{
                    ed_must_keep.setEnabled(false);
                    cb_elevated.setEnabled(false);
                    cb_clean_dry.setEnabled(false);
                    cb_elevated.setChecked(false);
                    cb_clean_dry.setChecked(false);
                    ed_must_keep.setText("");
                    ed_must_keep.setBackgroundResource(R.drawable.bg_edittext);
                }
            }
        });

        return view;
    }
    /**
     * Maps the placeholder "Select" (any letter case) to an empty string; any other value goes
     * through String.valueOf, so null becomes "null".
     */
    private String formatValue(Object value){

        if(String.valueOf(value).equalsIgnoreCase("Select")){
            return "";
        }else{
            return String.valueOf(value);
        }
    }
    /**
     * Writes the picked date as MM/dd/yyyy into the label chosen by date_type_selected.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {

            // DatePicker months are zero-based, so index 2 becomes "3" and then pads to "03"; a
            // day of 7 likewise becomes "07".
            String month = String.valueOf(arg2 + 1);
            if(month.length() == 1){
                month = "0"+month;
            }

            String day = String.valueOf(arg3);
            if(day.length() == 1){
                day = "0"+day;
            }

            if(date_type_selected == 0)
                return_date.setText( month  + "/" + day + "/" + arg1  );
            else if(date_type_selected == 1)
                restricted_date.setText( month  + "/" + day + "/" + arg1  );
            else if(date_type_selected == 2)
                prevented_date.setText( month  + "/" + day + "/" + arg1  );
        }

    };

    /**
     * Builds the page's JSON from the current widget state, wraps it with the user key, and posts
     * it; the page advances only from the success callback.
     */
    private void submitTexasForm(){

        JSONObject params = new JSONObject();
        try {
            params.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            // Text values are trimmed; options whose parent checkbox is off send "" because the
            // listeners cleared their fields.
            params.put("Misc_Max_Hours_Per_Day",ed_max_hours.getText().toString().trim());
            params.put("Sit_Breaks_Number",ed_breaks.getText().toString().trim());
            params.put("Sit_Breaks_Duration",ed_periods.getText().toString().trim());
            params.put("Splint_Work",cb_wear.isChecked());
            params.put("Crutches",cb_crutches.isChecked());
            params.put("NoDriving_Heavy_Equipment",cb_no_driving.isChecked());
            params.put("Drive_Automatic_Transmission",cb_drive_automatic.isChecked());
            params.put("No_Skin_Contact",cb_skin_contact.isChecked());
            params.put("No_Skin_Contact_With",ed_contact_with.getText().toString().trim());
            params.put("No_Running",cb_running.isChecked());
            params.put("Dressing_Changes",cb_dressing_changes.isChecked());
            params.put("No_Work",cb_no_work.isChecked());
            params.put("Work_Hours_Per_Day",ed_work_hours.getText().toString().trim());
            params.put("Work_In_Extreme_Hot_Cold",cb_extreme.isChecked());
            params.put("Work_At_Heights",cb_heights.isChecked());
            params.put("Must_Keep_Restrictions",ed_must_keep.getText().toString().trim());
            params.put("Must_Keep_Elevated",cb_elevated.isChecked());
            params.put("Must_Keep_Clean",cb_clean_dry.isChecked());
            // The medication checkboxes go out as one comma-separated string, for example
            // "Prescription,Drowsy".
            params.put("Medical_Restrictions",generate_csv());
            params.put("Mode", "app");




            // The server expects the form nested under "oTexasForm", with the user ID under "sKey"
            // beside it.
            JSONObject params_final = new JSONObject();

            params_final.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params_final.put("oTexasForm", params);


            // the session key stays out of the log
            Log.d("texas_params: ", params.toString());

            String url = CONSTANTS.TEXASFORM_PAGE_FOUR;
            if(form_submitted)
                url = CONSTANTS.TEXASFORM_PAGE_FOUR;
            // The callback interface requires an ArrayList<Visit> return, which is unused here,
            // hence null. Any exception thrown while logging or switching page is caught and
            // printed, which leaves the user on this page.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity() ,url , params_final, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("texas form: ", result.toString());

                                ((TexasFormActivity)getActivity()).moveToNextPage(3);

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
     * Opens a date picker that starts on today. Its result goes to myDateListener, which uses
     * date_type_selected to decide which label is updated.
     */
    private void loaddatepicker() {

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),
                myDateListener, mYear, mMonth, mDay);


        // Setting the minimum to the current time blocks choosing any earlier day.
        mDatePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        mDatePickerDialog.show();
    }
    /**
     * Loads the saved page for the current visit and fills the widgets. Checkbox states are set
     * before text, so the change listeners have already enabled the dependent fields.
     */
    public void getValues(){
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity() , CONSTANTS.TEXASFORM_PAGE_FOUR_GET, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject response =  result.getJSONObject("d");

                        Log.d("florida_form_four",response.toString());

                        // An empty saved value stands for "option not chosen"; a non-empty one
                        // checks the box first, since checking enables the field, and then fills
                        // the text.
                        if(response.getString("Misc_Max_Hours_Per_Day").equals("")){
                            cb_max_hours.setChecked(false);
                        }else{
                            cb_max_hours.setChecked(true);
                            ed_max_hours.setText(response.getString("Misc_Max_Hours_Per_Day"));
                        }

                        if(response.getString("Sit_Breaks_Number").equals("")){
                            cb_break.setChecked(false);
                        }else{
                            // The duration is restored only alongside a non-empty break count,
                            // matching validateForm, which requires both whenever the box is
                            // checked.
                            cb_break.setChecked(true);
                            ed_breaks.setText(response.getString("Sit_Breaks_Number"));
                            ed_periods.setText(response.getString("Sit_Breaks_Duration"));
                        }

                        if(response.getBoolean("Splint_Work")){
                            cb_wear.setChecked(true);
                        }else{
                            cb_wear.setChecked(false);
                        }

                        if(response.getBoolean("Crutches")){
                            cb_crutches.setChecked(true);
                        }else{
                            cb_crutches.setChecked(false);
                        }

                        if(response.getBoolean("NoDriving_Heavy_Equipment")){
                            cb_no_driving.setChecked(true);
                        }else{
                            cb_no_driving.setChecked(false);
                        }

                        if(response.getBoolean("Drive_Automatic_Transmission")){
                            cb_drive_automatic.setChecked(true);
                        }else{
                            cb_drive_automatic.setChecked(false);
                        }

                        if(response.getString("No_Skin_Contact_With").equals("")){
                            cb_skin_contact.setChecked(false);
                        }else{
                            cb_skin_contact.setChecked(true);
                            ed_contact_with.setText(response.getString("No_Skin_Contact_With"));
                        }

                        if(response.getBoolean("No_Running")){
                            cb_running.setChecked(true);
                        }else{
                            cb_running.setChecked(false);
                        }

                        if(response.getBoolean("Dressing_Changes")){
                            cb_dressing_changes.setChecked(true);
                        }else{
                            cb_dressing_changes.setChecked(false);
                        }

                        // Checking no_work first enables the extreme and heights checkboxes. Their
                        // saved values are applied only in this branch, because unchecking no_work
                        // already resets them.
                        if(response.getBoolean("No_Work")){
                            cb_no_work.setChecked(true);
                            ed_work_hours.setText(response.getString("Work_Hours_Per_Day"));
                            if(response.getBoolean("Work_In_Extreme_Hot_Cold")){
                                cb_extreme.setChecked(true);
                            }else{
                                cb_extreme.setChecked(false);
                            }
                            if(response.getBoolean("Work_At_Heights")){
                                cb_heights.setChecked(true);
                            }else{
                                cb_heights.setChecked(false);
                            }
                        }else{
                            cb_no_work.setChecked(false);
                        }

                        // The restriction text decides whether must_keep is checked; the elevated
                        // and clean flags are read only when it is.
                        if(response.getString("Must_Keep_Restrictions").equals("")){
                            cb_must_keep.setChecked(false);
                        }else{
                            cb_must_keep.setChecked(true);
                            ed_must_keep.setText(response.getString("Must_Keep_Restrictions"));
                            if(response.getBoolean("Must_Keep_Elevated")){
                                cb_elevated.setChecked(true);
                            }else{
                                cb_elevated.setChecked(false);
                            }
                            if(response.getBoolean("Must_Keep_Clean")){
                                cb_clean_dry.setChecked(true);
                            }else{
                                cb_clean_dry.setChecked(false);
                            }
                        }

                        // A non-empty string is decoded by csv_to_ui; an empty one clears all
                        // three medication checkboxes.
                        if(!response.getString("Medical_Restrictions").equalsIgnoreCase("")){
                            String csv = response.getString("Medical_Restrictions");
                            csv_to_ui(csv);
                        }else{
                            cb_prescription.setChecked(false);
                            cb_counter.setChecked(false);
                            cb_drowsy.setChecked(false);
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


    /**
     * Joins the checked medication options in a fixed order: Prescription, Counter, Drowsy. With
     * nothing checked the result is "", which validateForm treats as a failure.
     */
    private String generate_csv(){

        String csv = "";

        if(cb_prescription.isChecked())
            csv = getAppendString(csv ,  "Prescription");
        if(cb_counter.isChecked())
            csv = getAppendString(csv ,  "Counter");
        if(cb_drowsy.isChecked())
            csv = getAppendString(csv ,  "Drowsy");

        return csv;
    }

    /**
     * Adds a comma only after the first entry: ("", "Prescription") gives "Prescription", then
     * ("Prescription", "Counter") gives "Prescription,Counter".
     */
    private String getAppendString(String csv_former , String to_append){
        String string;

        if(csv_former.equals(""))
            string = to_append;
        else
            string = csv_former + "," + to_append;

        return  string;
    }

    /**
     * Reverses generate_csv by substring search, so the order of the tokens doesn't matter.
     */
    private void csv_to_ui(String csv){


        // Resetting first clears any option left over from a previous load before the matching
        // ones are checked.
        cb_prescription.setChecked(false);
        cb_counter.setChecked(false);
        cb_drowsy.setChecked(false);



        // For "Prescription,Drowsy", only the prescription and drowsy boxes end up checked.
        if(csv.contains("Prescription"))
            cb_prescription.setChecked(true);
        if(csv.contains("Counter"))
            cb_counter.setChecked(true);
        if(csv.contains("Drowsy"))
            cb_drowsy.setChecked(true);

    }

    /**
     * Runs the checks in order and shows only the first failure, then returns without submitting;
     * submitTexasForm is reached only when every rule passes.
     */
    public void validateForm(){

        // At least one top-level misc option is required. The sub-options (extreme, heights,
        // elevated, clean/dry) don't count here, since they can only be set under a parent.
        if(!cb_max_hours.isChecked() && !cb_break.isChecked() && !cb_wear.isChecked() && !cb_crutches.isChecked() && !cb_no_driving.isChecked()
        && !cb_drive_automatic.isChecked() && !cb_skin_contact.isChecked() && !cb_running.isChecked() && !cb_dressing_changes.isChecked() && !cb_no_work.isChecked()
        && !cb_must_keep.isChecked()){

            showValidationAlert(("Please select at least one Misc Restrictions"));

            return;

        }

        // Each checked parent must have its text filled; trimming means whitespace-only input
        // counts as empty.
        if(cb_max_hours.isChecked() && ed_max_hours.getText().toString().trim().equals("")){

            showValidationAlert(("Please enter Max hours per day (Misc Restrictions)"));

            return;

        }
        if(cb_break.isChecked() && ed_breaks.getText().toString().trim().equals("")){

            showValidationAlert(("Please enter Sit/Stretch breaks number (Misc Restrictions)"));

            return;

        }
        if(cb_break.isChecked() && ed_periods.getText().toString().trim().equals("")){

            showValidationAlert(("Please enter Sit/Stretch breaks per duration (Misc Restrictions)"));

            return;

        }

        if(cb_skin_contact.isChecked() && ed_contact_with.getText().toString().trim().equals("")){

            showValidationAlert(("Please enter no skin contact with (Misc Restrictions)"));

            return;

        }

        if(cb_no_work.isChecked() && ed_work_hours.getText().toString().trim().equals("")){

            showValidationAlert(("Please enter Work hours per day (Misc Restrictions)"));

            return;

        }

        // A checked no_work also needs one of its two sub-options, even when the hours field is
        // filled.
        if(cb_no_work.isChecked() && !cb_extreme.isChecked() && !cb_heights.isChecked()){

            showValidationAlert(("Please select at least one No Work Restrictions (Misc Restrictions)"));

            return;

        }

        if(cb_must_keep.isChecked() && ed_must_keep.getText().toString().trim().equals("")){

            showValidationAlert(("Please enter Must keep restrictions (Misc Restrictions)"));

            return;

        }

        if(cb_must_keep.isChecked() && !cb_elevated.isChecked() && !cb_clean_dry.isChecked()){

            showValidationAlert(("Please select at least one Must Keep Restrictions (Misc Restrictions)"));

            return;

        }

        // The medication check comes last, so its message appears only after all misc rules pass.
        if(generate_csv().equals("")){

            showValidationAlert("Please select at least one Medication Restrictions");

            return;

        }

        // Reached only with valid input; the network call and the page change happen inside.
        submitTexasForm();

    }


    /**
     * Shows a custom error popup with the given message and slide-in animations. Any exception
     * while building it is caught and printed, so a layout problem can't crash the validation
     * path.
     */
    private void showValidationAlert(String message){
        try {

            final Dialog dialog = new Dialog(getActivity(),R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();


            TextView tvpoperrorok =  dialog.findViewById(R.id.tvpoperrorok);

            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView =   dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view =   dialog.findViewById(R.id.ll_content_view);
            // The exit animations are loaded up front so the OK handler can play them without
            // loading anything.
            final Animation slide_down_exit= AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down_exit);
            final Animation slide_up_exit= AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up_exit);
            Animation slideDown= AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down);
            Animation slide_up= AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);

            // Tapping OK plays the exit animations and dismisses the dialog 500 ms later, giving
            // them time to run before the window disappears.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // A Handler made with no arguments binds to the current thread's Looper, which
                    // here is the UI thread running the click, so dismiss runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });




            // The entry animations start after show() so they play on a visible window.
            dialog.show();

            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slide_up);



        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
