/*
 * Fragment that shows one page of a multi-page form: clinical service fields, two checkboxes,
 * three spinners and three date fields. The continue button runs validateForm, which on success
 * calls submitForm to post the fields as nested JSON and then asks the host FloridaFormActivity to
 * move to the next page. getValues resets the widgets, fetches the saved record for the current
 * visit and fills them back in. The flag form_submitted chooses between the create and update
 * URLs. The one-shot string date_str carries a date into the functional-limitations spinner
 * listener. resetForm and getValues touch the view fields, so they may only run after onCreateView
 * has bound them.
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
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FloridaFormPageTwo extends Fragment {

    private String title;
    /**
     * Filled in onCreate from the arguments bundle that newInstance writes.
     */
    private int page;
    EditText ed_principal_phy, ed_speciality, ed_daignostics, ed_specific, ed_pharma, ed_dme, ed_sip, ed_in_office, ed_sf, ed_injectable, ed_attendant_care, ed_comments;
    TextView ed_nflp, ed_flp, ed_date;
    CheckBox cb_no_clinical, cb_no_change;
    Spinner sp_specialist, sp_medicine, sp_functional_limitations;
    Button btn_continue, btn_later;
    /**
     * Becomes true after a successful post or after getValues loads a record with a nonzero
     * Record_Cnt, and resetForm sets it back to false; while true, submitForm posts to the update
     * URL instead of the create URL.
     */
    boolean form_submitted = false;
    LinearLayout ll_date;
    LinearLayout ll_cb_no_change, ll_change_clinical_services;
    TextView tv_functional_limitations;
    /**
     * Date that the functional-limitations spinner listener should show when its date row appears;
     * getValues or the third date picker sets it, and the listener clears it after reading it, so
     * each value is used at most once.
     */
    String date_str = "";

    /**
     * Stores page and title in the arguments bundle under "someInt" and "someTitle", the keys
     * onCreate reads back; the framework keeps arguments across fragment re-creation, unlike
     * constructor parameters.
     */
    public static FloridaFormPageTwo newInstance(int page, String title) {
        FloridaFormPageTwo fragmentFirst = new FloridaFormPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds when the fragment is built through
        // newInstance; a missing page falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.florida_form_page_two, container, false);
        // Cleared so that a date left over from an earlier view cannot be applied by the spinner
        // listener of this new view.
        date_str = "";
        ed_principal_phy = (EditText) view.findViewById(R.id.ed_principal);
        ed_speciality = (EditText) view.findViewById(R.id.ed_speciality);
        ed_daignostics = (EditText) view.findViewById(R.id.ed_testing);
        ed_specific = (EditText) view.findViewById(R.id.ed_specific);
        ed_pharma = (EditText) view.findViewById(R.id.ed_pharma);
        ed_dme = (EditText) view.findViewById(R.id.ed_dme);
        ed_sip = (EditText) view.findViewById(R.id.ed_surgical);
        ed_in_office = (EditText) view.findViewById(R.id.ed_in_office);
        ed_sf = (EditText) view.findViewById(R.id.ed_surgical_facility);
        ed_injectable = (EditText) view.findViewById(R.id.ed_injectables);
        ed_attendant_care = (EditText) view.findViewById(R.id.ed_attendant_care);
        ed_comments = (EditText) view.findViewById(R.id.ed_comments);
        ed_nflp = (TextView) view.findViewById(R.id.ed_functional);
        ed_flp = (TextView) view.findViewById(R.id.ed_non_functional);
        ed_date = (TextView) view.findViewById(R.id.ed_date);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        // All three date fields start at today's date, in the MM/dd/yyyy form that getCurrentDate
        // and the picker listeners both produce.
        ed_nflp.setText(getCurrentDate());
        ed_flp.setText(getCurrentDate());
        ed_date.setText(getCurrentDate());
        tv_functional_limitations = (TextView) view.findViewById(R.id.tv_functional_limitations);
        try {
            // The label text comes from the "drpLblFunctionalLimitations" entry of the
            // "florida_form" object in AppController's manAll JSON, passed through
            // CONSTANTS.mandatoryCheck; on a JSONException the label keeps its layout text.
            tv_functional_limitations.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("florida_form").getString("drpLblFunctionalLimitations")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each date field opens its own picker, and that picker's listener writes only back into
        // the field that opened it.
        ed_nflp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaddatepickenflp();
            }
        });
        ed_flp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaddatepickeflp();
            }
        });
        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaddatepicker();
            }
        });
        cb_no_clinical = (CheckBox) view.findViewById(R.id.cb_no_clinical);
        cb_no_change = (CheckBox) view.findViewById(R.id.cb_no_change);
        ll_cb_no_change = (LinearLayout) view.findViewById(R.id.ll_cb_no_change);
        ll_change_clinical_services = (LinearLayout) view.findViewById(R.id.ll_change_in_clinical);
        sp_specialist = (Spinner) view.findViewById(R.id.sp_specialist);
        sp_medicine = (Spinner) view.findViewById(R.id.sp_physical_medicine);
        // Position 0 of this spinner counts as nothing chosen in validateForm, and getValues
        // selects it when the stored value is empty; formatValue sends the label "Select" as an
        // empty string.
        ArrayAdapter<String> specialist_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.special_consultation_values);
        specialist_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_specialist = (Spinner) view.findViewById(R.id.sp_specialist);
        sp_specialist.setAdapter(specialist_adapter);

        ArrayAdapter<String> pheysical_medicine_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.special_physical_medicine_values);
        pheysical_medicine_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_medicine = (Spinner) view.findViewById(R.id.sp_physical_medicine);
        sp_medicine.setAdapter(pheysical_medicine_adapter);

        // Item positions matter here: validateForm rejects 0, submitForm treats 1 as the
        // functional-limitations date, and any other position as the no-functional-limitations
        // date.
        ArrayAdapter<String> functional_limitation_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values_yes_no);
        functional_limitation_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_functional_limitations = (Spinner) view.findViewById(R.id.sp_functional_limitations);
        sp_functional_limitations.setAdapter(functional_limitation_adapter);
        // Hides the date row at position 0; for any other position it shows the row and prefers a
        // pending date_str over today. Example: getValues stores the server's no-limitations date
        // in date_str and selects 2, so this listener shows that date in ed_date and then clears
        // date_str.
        sp_functional_limitations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utils.setSPMandatory(sp_functional_limitations);
                Log.e("sp_fl_selected", String.valueOf(i));
                // At position 0 the date is reset to today and any pending date is dropped, so a
                // later switch to a non-zero position starts from today.
                if(i == 0){
                    ll_date.setVisibility(View.GONE);
                    ed_date.setText(getCurrentDate());
                    date_str = "";
                }
                else {
                    ll_date.setVisibility(View.VISIBLE);
                    ed_date.setText(getCurrentDate());
                    // Consumes date_str in both branches; a date chosen with the third picker
                    // therefore carries over once when the user moves between positions 1 and 2.
                    if(!date_str.equals("")){
                        ed_date.setText(date_str);
                        date_str = "";
                    }
                    else{
                        ed_date.setText(getCurrentDate());
                        date_str = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_later = (Button) view.findViewById(R.id.btn_later);
        // Submitting goes through validateForm, which calls submitForm only when its rules pass.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
        try {
            // The "complete later" button is shown only when "completeLater_YN" in the
            // florida_form settings is true; a missing key or any other exception leaves the
            // layout's own visibility.
            if (AppController.getInstance().manAll.getJSONObject("florida_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The cast requires the host activity to be FloridaFormActivity; any other host throws
        // ClassCastException on click.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FloridaFormActivity)getActivity()).continueLaterClicked();
            }
        });
        // Both branches clear every clinical service field and spinner, but not the comments.
        // Checking hides both sections, and unchecking shows them. The nested
        // cb_no_change.setChecked(false) fires that box's listener only if its state changes. By
        // then cb_no_clinical already holds its new state, so that listener keeps the services
        // section hidden while this box is checked.
        cb_no_clinical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    ll_cb_no_change.setVisibility(View.GONE);
                    ll_change_clinical_services.setVisibility(View.GONE);
                    cb_no_change.setChecked(false);
                    sp_specialist.setSelection(0);
                    sp_medicine.setSelection(0);
                    ed_principal_phy.setText("");
                    ed_speciality.setText("");
                    ed_daignostics.setText("");
                    ed_pharma.setText("");
                    ed_specific.setText("");
                    ed_dme.setText("");
                    ed_sip.setText("");
                    ed_in_office.setText("");
                    ed_sf.setText("");
                    ed_injectable.setText("");
                    ed_attendant_care.setText("");
                }
                else{
                    ll_cb_no_change.setVisibility(View.VISIBLE);
                    cb_no_change.setChecked(false);
                    ll_change_clinical_services.setVisibility(View.VISIBLE);
                    sp_specialist.setSelection(0);
                    sp_medicine.setSelection(0);
                    ed_principal_phy.setText("");
                    ed_speciality.setText("");
                    ed_daignostics.setText("");
                    ed_pharma.setText("");
                    ed_specific.setText("");
                    ed_dme.setText("");
                    ed_sip.setText("");
                    ed_in_office.setText("");
                    ed_sf.setText("");
                    ed_injectable.setText("");
                    ed_attendant_care.setText("");
                }
            }
        });
        // Checking hides the service section and clears it; unchecking shows the section again
        // only if cb_no_clinical is not checked, because that box hides the same section on its
        // own.
        cb_no_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    ll_change_clinical_services.setVisibility(View.GONE);
                    sp_specialist.setSelection(0);
                    sp_medicine.setSelection(0);
                    ed_principal_phy.setText("");
                    ed_speciality.setText("");
                    ed_daignostics.setText("");
                    ed_pharma.setText("");
                    ed_specific.setText("");
                    ed_dme.setText("");
                    ed_sip.setText("");
                    ed_in_office.setText("");
                    ed_sf.setText("");
                    ed_injectable.setText("");
                    ed_attendant_care.setText("");
                }
                else{
                    if(!cb_no_clinical.isChecked()){
                        ll_change_clinical_services.setVisibility(View.VISIBLE);
                    }
                    sp_specialist.setSelection(0);
                    sp_medicine.setSelection(0);
                    ed_principal_phy.setText("");
                    ed_speciality.setText("");
                    ed_daignostics.setText("");
                    ed_pharma.setText("");
                    ed_specific.setText("");
                    ed_dme.setText("");
                    ed_sip.setText("");
                    ed_in_office.setText("");
                    ed_sf.setText("");
                    ed_injectable.setText("");
                    ed_attendant_care.setText("");
                }
            }
        });
        // Sets the starting state after both listeners are attached, so any change from the
        // layout's initial check state runs them and hides or clears the sections to match.
        cb_no_clinical.setChecked(true);
        cb_no_change.setChecked(false);
        Utils.enableScroll(ed_comments);
        return view;
    }

    /**
     * Rules: if either checkbox is checked, only the functional-limitations spinner must be off
     * position 0. Otherwise at least one service spinner or trimmed text field must be filled
     * before that spinner is checked. Example: both boxes unchecked, all fields blank and both
     * service spinners at 0 gives the "atleast one" alert; typing text in ed_dme with the
     * limitations spinner at 0 gives the Functional Limitations alert.
     */
    private void validateForm() {
        if(cb_no_change.isChecked() || cb_no_clinical.isChecked()){
            if (sp_functional_limitations.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Functional Limitations/Restrictions");
            } else {
                submitForm();
            }
        }
        else {
            // Text is trimmed first, so a field holding only spaces counts as empty.
            if (sp_specialist.getSelectedItemPosition() != 0 || ed_principal_phy.getText().toString().trim().length() != 0 || ed_speciality.getText().toString().trim().length() != 0
                    || ed_daignostics.getText().toString().trim().length() != 0 || sp_medicine.getSelectedItemPosition() != 0 || ed_specific.getText().toString().trim().length() != 0
                    || ed_pharma.getText().toString().trim().length() != 0 || ed_dme.getText().toString().trim().length() != 0 || ed_sip.getText().toString().trim().length() != 0
                    || ed_in_office.getText().toString().trim().length() != 0 || ed_sf.getText().toString().trim().length() != 0 || ed_injectable.getText().toString().trim().length() != 0
                    || ed_attendant_care.getText().toString().trim().length() != 0
            ) {
                if (sp_functional_limitations.getSelectedItemPosition() == 0) {
                    showValidationAlert("Please select Functional Limitations/Restrictions");
                }
                else {
                    submitForm();
                }
            } else {
                showValidationAlert("Please select/enter atleast one clinical service field");
            }
        }
    }

    /**
     * Builds the record as the "oManagementnFunctionalLimitations" object next to "sKey", the user
     * ID, and posts it. Spinner labels go through formatValue, and every text field is trimmed.
     */
    private void submitForm() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObject1.put("No_Clinical_Services_YN", cb_no_clinical.isChecked());
            jsonObject1.put("No_Change_In_TreatmentPlan_YN", cb_no_change.isChecked());
            jsonObject1.put("Specialist_Consultation", formatValue(sp_specialist.getSelectedItem()));
            jsonObject1.put("Physical_Medicine", formatValue(sp_medicine.getSelectedItem()));
            jsonObject1.put("Principal_Physician", ed_principal_phy.getText().toString().trim());
            jsonObject1.put("Speciality", ed_speciality.getText().toString().trim());
            jsonObject1.put("Diagnostic_Testing", ed_daignostics.getText().toString().trim());
            jsonObject1.put("Specific_Instructions", ed_specific.getText().toString().trim());
            jsonObject1.put("Pharmaceuticals", ed_pharma.getText().toString().trim());
            jsonObject1.put("DME_Or_MedicalSupplies", ed_dme.getText().toString().trim());
            jsonObject1.put("Surgical_Intervention_Procedures", ed_sip.getText().toString().trim());
            jsonObject1.put("InOffice", ed_in_office.getText().toString().trim());
            jsonObject1.put("Surgical_Facility", ed_sf.getText().toString().trim());
            jsonObject1.put("Injectables", ed_injectable.getText().toString().trim());
            jsonObject1.put("Attendant_Care", ed_attendant_care.getText().toString().trim());
            // ed_date is sent under exactly one of the two date keys and the other is sent empty.
            // Since validateForm has already rejected position 0, the else branch covers position
            // 2 and beyond, which getValues maps back from a non-empty
            // No_Functional_Limitations_Prescribed_Date.
            if (sp_functional_limitations.getSelectedItemPosition() == 1) {
                jsonObject1.put("Functional_Limitations_Prescribed_Date", ed_date.getText().toString().trim());
                jsonObject1.put("No_Functional_Limitations_Prescribed_Date", "");
            } else {
                jsonObject1.put("Functional_Limitations_Prescribed_Date", "");
                jsonObject1.put("No_Functional_Limitations_Prescribed_Date", ed_date.getText().toString().trim());
            }
            jsonObject1.put("Comments", ed_comments.getText().toString().trim());
            jsonObject1.put("Mode_Section3n4", "App");

            jsonObject.put("oManagementnFunctionalLimitations", jsonObject1);
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("florida_form_one: ", jsonObject.toString());
        String url = CONSTANTS.FLORIDAFORM_PAGE_TWO;
        // The first save of a visit posts to the create URL, and every save after a success or a
        // loaded record posts to the update URL.
        if (form_submitted) {
            url = CONSTANTS.FLORIDAFORM_PAGE_TWO_UPDATE;
        }
        // Disabled so a second tap cannot send a duplicate post while this one is in flight; only
        // the success callback below enables it again.
        btn_continue.setEnabled(false);
        DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonObject, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("florida_form_two_out: ", result.toString());
                    ((FloridaFormActivity) getActivity()).moveToNextPage(1);
                    form_submitted = true;
                    btn_continue.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback's list result is not used by this caller, so null is returned.
                return null;
            }
        });
    }


    /**
     * Builds a custom Dialog from error_message_alert_new with the given message and the title
     * "Error". It plays slide-in animations once shown, and when OK is tapped it plays slide-out
     * animations before dismissing. Any exception while building it is only logged, so no alert
     * appears.
     */
    private void showValidationAlert(String msg) {

        try {

            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvErrortxt = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView errortitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvErrortxt.setText(msg);
            errortitle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animFadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation animupentry = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation animdownentry = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);


            // The Handler is created inside onClick on the main thread, so the delayed dismiss
            // runs on that thread's looper after the 500 ms the exit animations are given.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(animFadein);
                    ll_content_view.startAnimation(animFadeout);
                    // Dismiss once the exit animations have played
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            // The entry animations start after show so that the icon and content views are already
            // attached to a visible window.
            dialog.show();
            imageView.startAnimation(animupentry);
            ll_content_view.startAnimation(animdownentry);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens on today's date with the current moment as the minimum date, so earlier days cannot be
     * picked but today can; the result goes to ed_nflp through myDateListenernflp.
     */
    private void loaddatepickenflp() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListenernflp, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * DatePicker months are zero-based, hence the +1; month and day are zero-padded to two digits.
     * Example: monthOfYear 2 and dayOfMonth 7 give "03/07/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListenernflp = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1) {
                day = "0" + day;
            }
            ed_nflp.setText(month + "/" + day + "/" + year);
        }

    };

    /**
     * Same limits as the other pickers: it opens on today and forbids earlier days; the result
     * goes to ed_flp through myDateListenerflp.
     */
    private void loaddatepickeflp() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListenerflp, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Formats the picked date as MM/dd/yyyy with zero-based month correction and padding, and
     * writes it only to ed_flp.
     */
    private DatePickerDialog.OnDateSetListener myDateListenerflp = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1) {
                day = "0" + day;
            }
            ed_flp.setText(month + "/" + day + "/" + year);
        }

    };

    /**
     * Picker for the functional-limitations date row; it opens on today, forbids earlier days and
     * reports to myDateListener.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Besides showing the date, it saves the same string in date_str so the spinner listener can
     * keep it when the selection moves between non-zero positions.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1) {
                day = "0" + day;
            }
            ed_date.setText(month + "/" + day + "/" + year);
            date_str = month + "/" + day + "/" + year;
        }

    };

    /**
     * Today's date in MM/dd/yyyy, with the zero-based Calendar month raised by one and month and
     * day padded to two digits, the same format the picker listeners write.
     */
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        String month = String.valueOf(mMonth + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(mDay);
        if (day.length() == 1) {
            day = "0" + day;
        }
        return month + "/" + day + "/" + String.valueOf(mYear);
    }

    /**
     * Turns the placeholder label "Select", in any letter case, into an empty string and passes
     * every other value through String.valueOf, so a null item is sent as the text "null".
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Puts the page back to defaults. Both checkboxes end up checked, so their listeners leave the
     * service sections hidden and cleared. Selecting spinner position 0 hides the date row through
     * its listener. It must run after onCreateView has bound the views.
     */
    public void resetForm() {
        form_submitted = false;
        ed_comments.setText("");
        ed_nflp.setText(getCurrentDate());
        ed_flp.setText(getCurrentDate());
        cb_no_clinical.setChecked(true);
        cb_no_change.setChecked(true);
        sp_specialist.setSelection(0);
        sp_medicine.setSelection(0);
        ed_principal_phy.setText("");
        ed_speciality.setText("");
        ed_daignostics.setText("");
        ed_specific.setText("");
        ed_pharma.setText("");
        ed_dme.setText("");
        ed_sip.setText("");
        ed_in_office.setText("");
        ed_sf.setText("");
        ed_injectable.setText("");
        ed_attendant_care.setText("");
        ed_date.setText(getCurrentDate());
        date_str = "";
        sp_functional_limitations.setSelection(0);
    }

    /**
     * Calls resetForm first, so an empty or failed reply leaves the page at defaults. It then
     * posts the user ID and visit ID, and fills the widgets from the "d" object of the reply. A
     * reply without Record_Cnt changes nothing further, and a Record_Cnt of 0 resets again.
     */
    public void getValues() {
        resetForm();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FLORIDAFORM_PAGE_TWO_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("florida_form_two_get: ", result.toString());
                        JSONObject temp = result.getJSONObject("d");
                        if (temp.has("Record_Cnt")) {
                            if (temp.getInt("Record_Cnt") == 0) {
                                resetForm();
                            } else {
                                form_submitted = true;
                                ed_comments.setText(temp.getString("Comments"));
                                // Both dates filled is treated like neither: the spinner goes to 0
                                // with no pending date. With only one date filled, that date is
                                // placed in date_str and the spinner goes to 2 for the
                                // no-limitations date or to 1 for the limitations date, so the
                                // spinner listener shows it.
                                if(!temp.getString("No_Functional_Limitations_Prescribed_Date").equals("") && !temp.getString("Functional_Limitations_Prescribed_Date").equals("")){
                                    date_str = "";
                                    sp_functional_limitations.setSelection(0);
                                }else if(!temp.getString("No_Functional_Limitations_Prescribed_Date").equals("")) {
                                    date_str = temp.getString("No_Functional_Limitations_Prescribed_Date");
                                    sp_functional_limitations.setSelection(2);
                                }else if(!temp.getString("Functional_Limitations_Prescribed_Date").equals("")) {
                                    date_str = temp.getString("Functional_Limitations_Prescribed_Date");
                                    sp_functional_limitations.setSelection(1);
                                }
                                else{
                                    date_str = "";
                                    sp_functional_limitations.setSelection(0);
                                }

                                // The two picker fields take the stored strings as they are, so an
                                // empty stored date leaves them blank rather than at today.
                                ed_nflp.setText(temp.getString("No_Functional_Limitations_Prescribed_Date"));
                                ed_flp.setText(temp.getString("Functional_Limitations_Prescribed_Date"));
                                // The checkboxes are set before the service fields because their
                                // listeners clear every service field and spinner; filling the
                                // fields first would let those listeners wipe them out.
                                cb_no_clinical.setChecked(temp.getBoolean("No_Clinical_Services_YN"));
                                cb_no_change.setChecked(temp.getBoolean("No_Change_In_TreatmentPlan_YN"));
                                // The stored label is looked up by its position in the same list
                                // the spinner adapter was built from; an empty value selects
                                // position 0.
                                if (!temp.getString("Specialist_Consultation").equalsIgnoreCase(""))
                                    sp_specialist.setSelection(CONSTANTS.special_consultation_values.indexOf(temp.getString("Specialist_Consultation")));
                                else sp_specialist.setSelection(0);
                                if (!temp.getString("Physical_Medicine").equalsIgnoreCase(""))
                                    sp_medicine.setSelection(CONSTANTS.special_physical_medicine_values.indexOf(temp.getString("Physical_Medicine")));
                                else sp_medicine.setSelection(0);
                                ed_principal_phy.setText(temp.getString("Principal_Physician"));
                                ed_speciality.setText(temp.getString("Speciality"));
                                ed_daignostics.setText(temp.getString("Diagnostic_Testing"));
                                ed_specific.setText(temp.getString("Specific_Instructions"));
                                ed_pharma.setText(temp.getString("Pharmaceuticals"));
                                ed_dme.setText(temp.getString("DME_Or_MedicalSupplies"));
                                ed_sip.setText(temp.getString("Surgical_Intervention_Procedures"));
                                ed_in_office.setText(temp.getString("InOffice"));
                                ed_sf.setText(temp.getString("Surgical_Facility"));
                                ed_injectable.setText(temp.getString("Injectables"));
                                ed_attendant_care.setText(temp.getString("Attendant_Care"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            // Only a failure to build the request body lands here, and then no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Parses the string with the Date(String) constructor and discards the result, so it returns
     * an empty string for any input that parses and throws IllegalArgumentException for input that
     * does not.
     */
    private String formatDate(String date_string) {
        new Date(date_string);
        return "";
    }
}
