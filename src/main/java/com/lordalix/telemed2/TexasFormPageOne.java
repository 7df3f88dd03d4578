/*
 * Drives the first page of a work-status form. A spinner chooses the return-to-work status, and
 * that choice shows or hides the return, restricted and prevented date rows and a comments box.
 * onCreateView wires the views and calls getValues, which loads saved answers into staging fields
 * and then sets the spinner. The spinner listener copies those staged values into the visible
 * fields, then resets them to defaults, so each staged value appears only once. Continue runs
 * validateForm and then submitTexasForm. After the server replies, the page either deletes earlier
 * restrictions first or goes straight to the next page.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TexasFormPageOne extends Fragment {

    private int page;
    private String title;

    Spinner sp_rtw;
    Button btn_continue, btn_later;
    LinearLayout ll_return_date, ll_restricted_date, ll_prevented_date, ll_prevented_description;
    EditText ed_other;
    TextView return_date, restricted_date, prevented_date;

    TextView tv_rtw, tv_return_date, tv_restricted_date, tv_prevented_date;

    // newInstance constructor for creating fragment with arguments
    public static TexasFormPageOne newInstance(int page, String title) {
        // The page index and title go into the arguments bundle so the Fragment framework can hand
        // them back when it recreates the fragment.
        TexasFormPageOne fragment = new TexasFormPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was created through newInstance.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.texas_form_page_one, container, false);

        btn_continue = (Button) view.findViewById(R.id.btn_continue);

        tv_rtw = (TextView) view.findViewById(R.id.tv_rtw);
        tv_return_date = (TextView) view.findViewById(R.id.tv_return_date);
        tv_restricted_date = (TextView) view.findViewById(R.id.tv_restricted_date);
        tv_prevented_date = (TextView) view.findViewById(R.id.tv_prevented_date);

        try {
            // Labels come from the "texas_form" object in the app-wide JSON. If any key is
            // missing, the JSONException skips every label after it, and those labels keep their
            // layout text.
            tv_rtw.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("drpLblReturntoWork")));
            tv_return_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("dateLblReturnDate")));
            tv_restricted_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("dateLblRestrictedDate")));
            tv_prevented_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("dateLblPreventedDate")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);
        try {
            // The later button is made visible only when the flag is true. A missing key is caught
            // and leaves the layout's default visibility.
            if (AppController.getInstance().manAll.getJSONObject("texas_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TexasFormActivity) getActivity()).continueLaterClicked();
            }
        });

        sp_rtw = (Spinner) view.findViewById(R.id.sp_rtw);

        // The visit date, or today when none is stored, becomes the default staged return date.
        // The restricted and prevented defaults are today.
        date_of_service = SharedPrefManager.getInstance(getActivity()).getVisitDate();

        if (date_of_service.equals("")) {
            date_of_service = getCurrentDate();
        }
        return_date_txt = date_of_service;
        restricted_date_txt = getCurrentDate();
        prevented_date_txt = getCurrentDate();

        // The listener treats the list positions this way: 0 means no status, 1 shows the return
        // date, 2 adds the restricted date, and 3 adds the prevented date and comments. getValues
        // looks up server statuses in this same list.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.return_to_work);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_rtw.setAdapter(adapter);

        ll_return_date = (LinearLayout) view.findViewById(R.id.ll_return_date);
        ll_restricted_date = (LinearLayout) view.findViewById(R.id.ll_restricted_date);
        ll_prevented_date = (LinearLayout) view.findViewById(R.id.ll_prevented_date);
        ll_prevented_description = (LinearLayout) view.findViewById(R.id.ll_ed_other);

        ed_other = (EditText) view.findViewById(R.id.ed_other);

        return_date = (TextView) view.findViewById(R.id.ed_return_date);
        return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the shared date listener which field receives the picked date: 0 is
                // return, 1 is restricted and 2 is prevented.
                date_type_selected = 0;
                loaddatepicker();
            }
        });

        restricted_date = (TextView) view.findViewById(R.id.ed_restricted_date);
        restricted_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });

        prevented_date = (TextView) view.findViewById(R.id.ed_prevented_date);
        prevented_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 2;
                loaddatepicker();
            }
        });

        sp_rtw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Every selection first hides all optional rows, then shows only those for the
                // chosen position.
                Utils.setSPMandatory(sp_rtw);
                ll_return_date.setVisibility(View.GONE);
                ll_restricted_date.setVisibility(View.GONE);
                ll_prevented_date.setVisibility(View.GONE);
                ll_prevented_description.setVisibility(View.GONE);

                // Position 0 empties every field and clears the activity's restrictions flag.
                if (pos == 0) {
                    ed_other.setText("");
                    return_date.setText("");
                    restricted_date.setText("");
                    prevented_date.setText("");
                    ((TexasFormActivity) getActivity()).isRestrictionsSelected = false;
                } else if (pos == 1) {
                    //show return date
                    ll_return_date.setVisibility(View.VISIBLE);

                    //set blank
                    ed_other.setText("");
                    return_date.setText("");
                    restricted_date.setText("");
                    prevented_date.setText("");

                    // The staged date is shown once, then reset to date_of_service. After a load,
                    // date_of_service equals the loaded return date, so reselecting this option
                    // shows that date again.
                    if (!return_date_txt.equals("")) {
                        return_date.setText(return_date_txt);
                        return_date_txt = date_of_service;
                    }
                    prevented_date.setText("");
                    ed_other.setText("");
                    restricted_date.setText("");

                    ((TexasFormActivity) getActivity()).isRestrictionsSelected = false;
                } else if (pos == 2) {
                    //show return date & restricted date
                    ll_return_date.setVisibility(View.VISIBLE);
                    ll_restricted_date.setVisibility(View.VISIBLE);

                    //set blank
                    ed_other.setText("");
                    return_date.setText("");
                    restricted_date.setText("");
                    prevented_date.setText("");

                    // After use, the staged restricted date falls back to today rather than to the
                    // loaded value.
                    if (!restricted_date_txt.equals("")) {
                        restricted_date.setText(restricted_date_txt);
                        restricted_date_txt = getCurrentDate();
                    }

                    if (!return_date_txt.equals("")) {
                        return_date.setText(return_date_txt);
                        return_date_txt = date_of_service;
                    }

                    prevented_date.setText("");
                    ed_other.setText("");

                    ((TexasFormActivity) getActivity()).isRestrictionsSelected = true;
                } else if (pos == 3) {
                    //show return date & prevented
                    ll_return_date.setVisibility(View.VISIBLE);
                    ll_prevented_date.setVisibility(View.VISIBLE);
                    ll_prevented_description.setVisibility(View.VISIBLE);

                    //set blank
                    ed_other.setText("");
                    return_date.setText("");
                    restricted_date.setText("");
                    prevented_date.setText("");

                    if (!return_date_txt.equals("")) {
                        return_date.setText(return_date_txt);
                        return_date_txt = date_of_service;
                    }

                    if (!prevented_date_txt.equals("")) {
                        prevented_date.setText(prevented_date_txt);
                        prevented_date_txt = getCurrentDate();
                    }

                    // Comments are staged only for position 3 and reset to empty after use, so
                    // reselecting later shows an empty box.
                    if (!ed_other_txt.equals("")) {
                        ed_other.setText(ed_other_txt);
                        ed_other_txt = "";
                    }

                    restricted_date.setText("");

                    ((TexasFormActivity) getActivity()).isRestrictionsSelected = false;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getValues();

        return view;
    }

    /**
     * Calendar months are zero-based, hence the +1. For example, month index 0 and day 5 give
     * "01/05/" followed by the year, which matches the MM/dd/yyyy pattern that validateDate
     * parses.
     */
    private String getCurrentDate() {
        final Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int day = calender.get(Calendar.DAY_OF_MONTH);

        String month_txt = String.valueOf(month + 1);
        if (month_txt.length() == 1) {
            month_txt = "0" + month_txt;
        }

        String day_txt = String.valueOf(day);
        if (day_txt.length() == 1) {
            day_txt = "0" + day_txt;
        }

        String date_txt = month_txt + "/" + day_txt + "/" + year;
        return date_txt;
    }

    /**
     * Maps the spinner's "Select" placeholder, in any letter case, to an empty string. A null item
     * becomes the text "null" through String.valueOf.
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        }

        return String.valueOf(value);
    }

    private void submitTexasForm() {
        JSONObject texas_obj = new JSONObject();
        try {
            texas_obj.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            texas_obj.put("Work_Status", formatValue(sp_rtw.getSelectedItem()));

            // Validation guarantees position 1, 2 or 3 here. The one Work_Status_Prevented_Date
            // key carries the restricted date for position 2 and the prevented date for position
            // 3, and getValues reads it back according to the status.
            if (sp_rtw.getSelectedItemPosition() == 1) { //return to work selected
                texas_obj.put("Work_Status_Return_Date", return_date.getText());
                texas_obj.put("Work_Status_Prevented_Date", "");
            } else if (sp_rtw.getSelectedItemPosition() == 2) { //restricted
                texas_obj.put("Work_Status_Return_Date", return_date.getText());
                texas_obj.put("Work_Status_Prevented_Date", restricted_date.getText());
            } else if (sp_rtw.getSelectedItemPosition() == 3) {
                texas_obj.put("Work_Status_Return_Date", return_date.getText());
                texas_obj.put("Work_Status_Prevented_Date", prevented_date.getText());
            }

            // Comments are sent for every status. The listener empties the box for positions 1 and
            // 2, so only position 3 normally carries text.
            texas_obj.put("Work_Status_Comments", ed_other.getText().toString().trim());
            texas_obj.put("Mode", "app");

            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oTexasForm", texas_obj);

            Log.d("texas_params: ", "submitting page one");

            String URL = CONSTANTS.TEXASFORM_PAGE_ONE;
            if (form_submitted) {
                URL = CONSTANTS.TEXASFORM_PAGE_ONE;
            }

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("texas form: ", object.toString());

                        // If the loaded status was "with restrictions" and the user now picked any
                        // other status, the delete request runs first and advances the page when
                        // it completes. Otherwise the page advances at once.
                        if ((hadRestrictions) && sp_rtw.getSelectedItemPosition() != 2) {
                            //Call delete method
                            deleteActivityRestrictions();
                        } else {
                            ((TexasFormActivity) getActivity()).moveToNextPage(0);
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
     * Staging values written by getValues and the initial defaults, and consumed by the spinner
     * listener.
     */
    int date_type_selected = 0;
    String return_date_txt = "", restricted_date_txt = "", prevented_date_txt = "", ed_other_txt = "";

    /**
     * The dialog always opens on today's date, whatever the target field currently holds.
     */
    private void loaddatepicker() {
        final Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int day = calender.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                myDateListener, year, month, day);
        dialog.show();

    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {

            // monthOfYear is zero-based. Month and day are zero-padded to keep the MM/dd/yyyy form
            // that validateDate parses.
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }


            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1) {
                day = "0" + day;
            }

            if (date_type_selected == 0) {
                return_date.setText(month + "/" + day + "/" + year);
            } else if (date_type_selected == 1) {
                restricted_date.setText(month + "/" + day + "/" + year);
            } else if (date_type_selected == 2) {
                prevented_date.setText(month + "/" + day + "/" + year);
            }
        }
    };

    String date_of_service = "";

    /**
     * Clears all fields and selects position 0 before the request. Only a later successful
     * response can restore the saved status.
     */
    public void getValues() {
        ed_other.setText("");
        return_date.setText("");
        restricted_date.setText("");
        prevented_date.setText("");
        sp_rtw.setSelection(0);
        hadRestrictions = false;

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", params.toString());

            String URL = CONSTANTS.TEXASFORM_PAGE_ONE_GET;

            // skip the request if one is already in progress
            if (!isgetCalling) {
                isgetCalling = true;
            } else {
                isgetCalling = false;
                return;
            }

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("florida_form_three", object.toString());
                        // Saved fields sit inside the "d" object. A missing key throws, skips the
                        // remaining staging and the spinner update, and the spinner stays at
                        // position 0.
                        JSONObject obj = object.getJSONObject("d");

                        form_submitted = true;
                        return_date_txt = obj.getString("Work_Status_Return_Date");
                        // Overwrites the visit date, so later resets of the staged return date use
                        // the loaded return date.
                        date_of_service = return_date_txt;

                        ed_other_txt = obj.getString("Work_Status_Comments");

                        // For "with restrictions", the shared prevented-date key holds the
                        // restricted date, and the prevented field is staged with the loaded
                        // return date. For "prevented" it is the other way round. hadRestrictions
                        // is set only in the first case.
                        if (obj.getString("Work_Status").equalsIgnoreCase("with restrictions")) {
                            restricted_date_txt = obj.getString("Work_Status_Prevented_Date");
                            prevented_date_txt = date_of_service;

                            hadRestrictions = true;

                        } else if ((obj.getString("Work_Status")).equalsIgnoreCase("prevented")) {
                            prevented_date_txt = obj.getString("Work_Status_Prevented_Date");
                            restricted_date_txt = date_of_service;
                        }

                        if (!obj.getString("Work_Status").equalsIgnoreCase("")) {
                            // indexOf needs an exact, case-sensitive match, unlike the
                            // case-insensitive checks above. Setting the selection fires the
                            // listener, which copies the staged values into the fields.
                            sp_rtw.setSelection(TEXAS_FORM_CONSTANTS.return_to_work.indexOf(obj.getString("Work_Status")));
                        } else {
                            sp_rtw.setSelection(0);
                        }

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

    boolean isgetCalling = false, hadRestrictions = false;

    /**
     * The checks run in order, and the first failure shows its message and stops. Position 1 needs
     * a return date. Position 2 also needs a restricted date no earlier than the return date.
     * Position 3 also needs a prevented date no earlier than the return date.
     */
    private void validateForm() {
        if (sp_rtw.getSelectedItemPosition() == 0) {
            showValidationAlert("Please select Return to Work");
            return;
        }

        if (sp_rtw.getSelectedItemPosition() == 1 &&
                return_date.getText().toString().trim().equals("")) {

            showValidationAlert("Please select Return Date");
            return;
        }

        if (sp_rtw.getSelectedItemPosition() == 2 &&
                return_date.getText().toString().trim().equals("")) {

            showValidationAlert("Please select Return Date");
            return;
        }

        if (sp_rtw.getSelectedItemPosition() == 2 &&
                restricted_date.getText().toString().trim().equals("")) {

            showValidationAlert("Please select Restricted Date");
            return;
        }

        // validateDate returns true only when the restricted date is strictly before the return
        // date, so an equal date passes. For example, a return date on the 10th with a restricted
        // date on the 9th of the same month is rejected.
        if (sp_rtw.getSelectedItemPosition() == 2 && validateDate(restricted_date.getText().toString().trim())) {
            showValidationAlert("Return Date should be earlier than or equal to Restricted Date");
            return;
        }

        if (sp_rtw.getSelectedItemPosition() == 3 &&
                return_date.getText().toString().trim().equals("")) {
            showValidationAlert("Please select Return Date");
            return;
        }

        if (sp_rtw.getSelectedItemPosition() == 3 &&
                prevented_date.getText().toString().trim().equals("")) {
            showValidationAlert("Please select Prevented Date");
            return;
        }

        if (sp_rtw.getSelectedItemPosition() == 3 && validateDate(prevented_date.getText().toString().trim())) {
            showValidationAlert("Return Date should be earlier than or equal to Prevented Date");
            return;
        }

        submitTexasForm();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Any exception while building it,
     * such as a missing view, is printed and no alert appears.
     */
    private void showValidationAlert(String alert_message) {
        try {

            final Dialog dialog;

            dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoprivisitpopok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvprivisitmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvprivisitmessage.setText(alert_message);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            // declare all the animations
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            tvpoprivisitpopok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();

            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the prevented_date_txt field and is the date under test. It is
     * compared with the return date field's current text. A parse failure on either date returns
     * false, so an unparseable date passes the order check.
     */
    private boolean validateDate(String prevented_date_txt) {
        try {
            Log.e("true", prevented_date_txt);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date strDate = sdf.parse(return_date.getText().toString().trim());
            if (sdf.parse(prevented_date_txt).before(strDate)) {
                Log.e("true", prevented_date_txt);
                return true;


            } else {
                Log.e("false", prevented_date_txt);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set when getValues gets a response containing "d". In the shown code it is only read in
     * submitTexasForm.
     */
    boolean form_submitted = false;

    /**
     * Posts the user and visit ids. The page advances only if the response contains a "d" object,
     * otherwise the exception is printed and the page stays.
     */
    private void deleteActivityRestrictions() {
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", "deleting activity restrictions");

            String URL = CONSTANTS.TEXASFORM_DELETE;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("florida_form_three", object.toString());
                        object.getJSONObject("d");

                        ((TexasFormActivity) getActivity()).moveToNextPage(0);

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
