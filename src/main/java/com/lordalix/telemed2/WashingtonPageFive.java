/*
 * Runs one page of a multi-step form hosted by WashingtonFormActivity. The page has two yes/no
 * spinners, each with an effective-date field, a panel of five restriction checkboxes with text
 * fields, and a days-off field. The spinner and checkbox listeners show, hide and clear the
 * dependent widgets, so hidden inputs are always empty when the page is submitted. getValues
 * resets the page and fills it from the server; the host must call it after onCreateView, because
 * it touches the widgets directly. Submit runs validateForm, which posts the answers, then
 * requests a PDF and hands its address to the activity.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WashingtonPageFive extends Fragment {

    /**
     * Days-off input and its container. The container is visible only while both sp_rtw and
     * sp_gender sit at position 2, and it is emptied whenever it is hidden.
     */
    EditText ed_off_work;
    LinearLayout ll_off_work;

    int date_type_selected = 0; // 0 : Return Date, 1: Restricted Date, 2: Prevented Date

    /**
     * These date fields hold MM/dd/yyyy text. They are filled only by myDateListener or by the
     * values getValues loads, and validation and submit read them directly.
     */
    TextView return_date, prevented_date,restricted_date;

    /**
     * Copied from the arguments bundle in onCreate.
     */
    private int page;
    private String title;

    LinearLayout ll_return_date,ll_restricted_date,ll_prevented_date;

    /**
     * One shared adapter backs all five spinners. sp_rtw controls the regular-work date, and
     * sp_gender controls the restricted date and the restrictions panel.
     */
    Spinner sp_marital,sp_gender,sp_prevent,sp_exposure,sp_rtw;

    /**
     * Each restriction field is enabled only while its checkbox is checked. Unchecking clears its
     * text first, so a cleared box never submits stale text.
     */
    EditText ed_lifting,ed_bending,ed_sitting,ed_standing,ed_other_res,ed_other;
    CheckBox cb_lifting,cb_bending,cb_sitting,cb_standing,cb_other;
    LinearLayout ll_work_restrictions,ll_prevented_description;

    Button btn_continue,btn_later;
    TextView tv_return_work, tv_effective_date, tv_released_work, tv_effective_date_work, tv_restrictions, tv_days_off;
    /**
     * return_date_txt and restricted_date_txt hold dates loaded by getValues until the matching
     * spinner listener moves them into the visible field and resets them to empty.
     */
    String return_date_txt = "", restricted_date_txt="", prevented_date_txt = "",ed_other_txt = "",off_work_txt = "";
    boolean isgetCalling = false;
    boolean hadRestrictions = false;
    boolean form_submitted = false;

    /**
     * Stores page and title under "someInt" and "someTitle" for onCreate to read back. A fragment
     * built without these arguments has null getArguments(), and onCreate then throws a
     * NullPointerException.
     */
    public static WashingtonPageFive newInstance(int page, String title) {
        WashingtonPageFive fragmentFirst = new WashingtonPageFive();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the key is absent from the bundle.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.washington_form_page_five, container, false);

        tv_return_work = view.findViewById(R.id.tv_return_work);
        tv_effective_date = view.findViewById(R.id.tv_effective_date);
        tv_released_work = view.findViewById(R.id.tv_released_work);
        tv_effective_date_work = view.findViewById(R.id.tv_effective_date_work);
        tv_restrictions = view.findViewById(R.id.tv_restrictions);
        tv_days_off = view.findViewById(R.id.tv_days_off);

        // All six labels are set inside one try block. The first missing key throws a
        // JSONException, and every label after it keeps its text from the layout.
        try {
            tv_return_work.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpReturnToRegularWork")));
            tv_effective_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("dateDateOfReturnToWork")));
            tv_released_work.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLightDuty")));
            tv_effective_date_work.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("dateReturnToWork")));
            tv_restrictions.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpRestrictions")));
            tv_days_off.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("txtDaysOffWork")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_continue = view.findViewById(R.id.btn_continue);
        // Replaces the layout's button text on this page.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Submission only happens through validateForm, which posts the form only when
                // every check passes.
                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);

        // Any exception, such as a missing form object or flag, is caught. The button then keeps
        // whatever visibility the layout gave it.
        try {
            if(AppController.getInstance().manAll.getJSONObject("washington_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast needs the host activity to be a WashingtonFormActivity, or a ClassCastException
        // is thrown on click.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WashingtonFormActivity) getActivity()).continueLaterClicked();
            }
        });

        sp_rtw = view.findViewById(R.id.sp_rtw);
        sp_gender = view.findViewById(R.id.sp_light_work);
        sp_marital = view.findViewById(R.id.sp_light_restrictions);
        sp_prevent = view.findViewById(R.id.sp_prevent_injury);
        sp_exposure = view.findViewById(R.id.sp_exposure);
        sp_rtw = view.findViewById(R.id.sp_rtw);

        // Today's date as MM/dd/yyyy, built by getCurrentDate.
        prevented_date_txt = getCurrentDate();

        // Sharing one adapter gives a position the same meaning in every spinner. validateForm's
        // position checks and getValueIndex's lookup into boolean_values_yes_no_lower both depend
        // on this.
        final ArrayAdapter<String> adpter_prevent = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, CONSTANTS.boolean_values_yes_no);
        adpter_prevent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_rtw.setAdapter(adpter_prevent);
        sp_gender.setAdapter(adpter_prevent);
        sp_marital.setAdapter(adpter_prevent);
        sp_prevent.setAdapter(adpter_prevent);
        sp_exposure.setAdapter(adpter_prevent);

        ll_return_date = view.findViewById(R.id.ll_return_date);
        ll_restricted_date = view.findViewById(R.id.ll_return_date_lioght);
        ll_off_work = view.findViewById(R.id.ll_off_work);

        ll_work_restrictions = view.findViewById(R.id.ll_work_restrictions);
        ll_prevented_date = view.findViewById(R.id.ll_prevented_date);
        ll_prevented_description = view.findViewById(R.id.ll_ed_other);

        ed_other = view.findViewById(R.id.ed_other);

        return_date = view.findViewById(R.id.ed_return_date);
        // Each date field first records its number in date_type_selected, so that the single
        // shared myDateListener knows which field to write.
        return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 0;
                loaddatepicker();
            }
        });

        restricted_date = view.findViewById(R.id.ed_return_date_light);
        restricted_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });

        prevented_date = view.findViewById(R.id.ed_prevented_date);
        prevented_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 2;
                loaddatepicker();
            }
        });

        cb_lifting = view.findViewById(R.id.cb_lifting);
        cb_bending = view.findViewById(R.id.cb_bending);
        cb_standing = view.findViewById(R.id.cb_standing);
        cb_sitting = view.findViewById(R.id.cb_sitting);
        cb_other = view.findViewById(R.id.cb_other);

        ed_lifting = view.findViewById(R.id.ed_lifting);
        ed_bending = view.findViewById(R.id.ed_bending);
        ed_standing = view.findViewById(R.id.ed_standing);
        ed_sitting = view.findViewById(R.id.ed_sitting);
        ed_other_res = view.findViewById(R.id.txt_other_res);
        ed_off_work = view.findViewById(R.id.ed_off_work);

        sp_rtw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 reveals the regular-work date field. Any other position hides the
                // field and empties it, so a hidden date is never submitted.
                Utils.setSPMandatory(sp_rtw);
                if(position == 1){
                    ll_return_date.setVisibility(View.VISIBLE);
                    // A date loaded by getValues is shown once and then discarded. If the user
                    // later reselects position 1, the field starts empty.
                    if(!return_date_txt.equals("")) {
                        return_date.setText(return_date_txt);
                        return_date_txt = "";
                    }else {
                        return_date.setText("");
                    }

                } else {
                    ll_return_date.setVisibility(View.GONE);
                    return_date.setText("");
                }

                // The days-off panel needs both spinners at position 2, and each listener checks
                // the other spinner's current position. The panel therefore tracks whichever
                // spinner changed last. For example, sp_rtw at 2 and then sp_gender at 2 shows it,
                // and moving sp_rtw to 1 hides it and clears ed_off_work.
                if(position == 2 && sp_gender.getSelectedItemPosition() == 2){
                    ll_off_work.setVisibility(View.VISIBLE);
                }else {
                    ll_off_work.setVisibility(View.GONE);
                    ed_off_work.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_gender);
                // Position 1 reveals both the light-duty date and the restrictions panel, and
                // restores a pending loaded date once, as the sp_rtw listener does.
                if(position == 1){
                    ll_restricted_date.setVisibility(View.VISIBLE);
                    ll_work_restrictions.setVisibility(View.VISIBLE);
                    if(!restricted_date_txt.equals("")){
                        restricted_date.setText(restricted_date_txt);
                        restricted_date_txt = "";
                    }else {
                        restricted_date.setText("");
                    }

                }else {
                    // Unchecking the five boxes fires their listeners for any box that was
                    // checked. Those listeners clear and disable the text fields, so no
                    // restriction text survives once the panel is hidden.
                    ll_restricted_date.setVisibility(View.GONE);
                    ll_work_restrictions.setVisibility(View.GONE);
                    restricted_date.setText("");
                    cb_lifting.setChecked(false);
                    cb_bending.setChecked(false);
                    cb_standing.setChecked(false);
                    cb_sitting.setChecked(false);
                    cb_other.setChecked(false);
                }

                // Mirrors the days-off check in the sp_rtw listener from this spinner's side.
                if(position == 2 && sp_rtw.getSelectedItemPosition() == 2){
                    ll_off_work.setVisibility(View.VISIBLE);
                }else{
                    ll_off_work.setVisibility(View.GONE);
                    ed_off_work.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cb_lifting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked enables the field. Unchecked clears it before disabling it, so the value
                // submitted for an unchecked restriction is always empty.
                if (b) {
                    ed_lifting.setEnabled(true);
                } else {
                    ed_lifting.setText("");
                    ed_lifting.setEnabled(false);
                }
                // Refreshes the field's background after every state change; see
                // setEditTextEnableMandatory.
                setEditTextEnableMandatory(ed_lifting);
            }
        });

        cb_bending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ed_bending.setEnabled(true);
                } else {
                    ed_bending.setText("");
                    ed_bending.setEnabled(false);
                }
                setEditTextEnableMandatory(ed_bending);
            }
        });

        cb_sitting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ed_sitting.setEnabled(true);
                } else {
                    ed_sitting.setText("");
                    ed_sitting.setEnabled(false);
                }
                setEditTextEnableMandatory(ed_sitting);
            }
        });

        cb_standing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ed_standing.setEnabled(true);
                } else {
                    ed_standing.setText("");
                    ed_standing.setEnabled(false);
                }
                setEditTextEnableMandatory(ed_standing);
            }
        });
        cb_other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ed_other_res.setEnabled(true);
                } else {
                    ed_other_res.setText("");
                    ed_other_res.setEnabled(false);
                }
                setEditTextEnableMandatory(ed_other_res);
            }
        });
        // Forces every restriction box to start unchecked. CompoundButton calls the listener only
        // when the state actually changes, so a box that is already unchecked leaves its field's
        // enabled state as the layout set it.
        cb_lifting.setChecked(false);
        cb_bending.setChecked(false);
        cb_standing.setChecked(false);
        cb_sitting.setChecked(false);
        cb_other.setChecked(false);

        Utils.enableScroll(ed_other_res);
        return view;
    }

    /**
     * Turns a spinner item into text for the request. "Select", in any letter case, becomes an
     * empty string, and every other item is sent as its String.valueOf text.
     */
    private String formatValue(Object strValue) {
        if(String.valueOf(strValue).equalsIgnoreCase("Select"))
            return "";
        return String.valueOf(strValue);
    }

    /**
     * Builds the request from the current widget values, nests it under "oWashingtonForm" next to
     * the user key, and posts it. Only a successful response continues to genaratePDF, so the PDF
     * is requested only after the server has answered the save.
     */
    private void submitTexasForm() {
        JSONObject params = new JSONObject();

        try {

            params.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            params.put("Return_Regular_Work", formatValue(sp_rtw.getSelectedItem()));
            // The date text goes out exactly as shown. It is empty whenever the spinner is not at
            // position 1, because the listener cleared it.
            params.put("Return_Regular_Work_Date", return_date.getText().toString());

            params.put("Return_Light_Duty", formatValue(sp_gender.getSelectedItem()));
            params.put("Return_Light_Duty_Date", restricted_date.getText().toString());

            params.put("Lifting", ed_lifting.getText().toString());
            params.put("Bending", ed_bending.getText().toString());
            params.put("Standing", ed_standing.getText().toString());
            params.put("Sitting", ed_sitting.getText().toString());
            params.put("Other", ed_other_res.getText().toString());

            // An empty days-off field is sent as "0". getValues turns a loaded "0" back into an
            // empty field, so the two directions match.
            if(ed_off_work.getText().toString().equals(""))
                params.put("Days_Of_WorkDue","0");
            else
                params.put("Days_Of_WorkDue", ed_off_work.getText().toString());
            params.put("Mode", "app");

            JSONObject joPost= new JSONObject();

            // The outer object carries the user key as "sKey" and the page data as
            // "oWashingtonForm".
            joPost.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            joPost.put("oWashingtonForm", params);


            Log.d("texas_params: ", "submitting page five");
            String api_URL = CONSTANTS.WAFORM_PAGE_SIX;

            if(form_submitted)
                api_URL = CONSTANTS.WAFORM_PAGE_SIX;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), api_URL, joPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("texas form: ", result.toString());

                        genaratePDF();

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
     * The dialog opens on today's date. Its result goes to myDateListener, which writes to the
     * field chosen by date_type_selected.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), myDateListener, year,month, day);
        dpd.show();
    }

    /**
     * Formats the picked date as MM/dd/yyyy with zero padding and writes it to one of the three
     * date fields.
     */
    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int arg1,
                              int arg2, int arg3) {
            // DatePicker months count from zero, so 1 is added before padding. For example, arg2 =
            // 2 and arg3 = 5 give "03/05/" followed by the four-digit year in arg1.
            String month = String.valueOf((arg2+1));
            if(month.length() == 1)
                month = "0"+month;
            String day = String.valueOf(arg3);
            if(day.length() == 1)
                day = "0"+day;

            // A date_type_selected value outside 0 to 2 matches no branch, and the picked date is
            // dropped.
            if(date_type_selected == 0)
                return_date.setText(month + "/" + day+"/" + (arg1));
            else if(date_type_selected == 1)
                restricted_date.setText(month + "/" + day+"/" +(arg1));
            else if(date_type_selected == 2)
                prevented_date.setText(month + "/" + day+"/" +(arg1));
        }
    };

    /**
     * Builds today's date in the same MM/dd/yyyy form as myDateListener. For example, month index
     * 0 with day 9 gives "01/09/" followed by the year.
     */
    private String getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        String month1 = String.valueOf((month+1));
        if(month1.length() == 1)
            month1 = "0"+month1;
        String day1 = String.valueOf((day));
        if(day1.length() == 1)
            day1 = "0"+day1;

        return  month1 + "/" + day1 + "/" + String.valueOf((year));
    }

    /**
     * Resets every input on the page and then asks the server for saved answers. The success
     * callback fills the widgets back in, and the spinner listeners react to the new selections.
     */
    public void getValues() {
        ed_other.setText("");
        return_date.setText("");
        restricted_date.setText("");
        prevented_date.setText("");

        sp_rtw.setSelection(0);


        hadRestrictions = false;

        sp_rtw.setSelection(0);
        sp_gender.setSelection(0);


        // Pending dates from an earlier load are cleared, so they cannot reappear after this
        // reset.
        return_date_txt = "";
        restricted_date_txt = "";

        return_date.setText("");
        restricted_date.setText("");

        cb_lifting.setChecked(false);
        cb_bending.setChecked(false);
        cb_standing.setChecked(false);
        cb_sitting.setChecked(false);
        cb_other.setChecked(false);

        // The fields are disabled explicitly because setChecked(false) on a box that is already
        // unchecked does not call its listener.
        ed_lifting.setEnabled(false);
        ed_bending.setEnabled(false);
        ed_standing.setEnabled(false);
        ed_sitting.setEnabled(false);
        ed_other_res.setEnabled(false);
        ed_off_work.setText("");

        // The request identifies the user by "sKey" and the visit by "iVisitId".
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());


            Log.d("texas_params: ", params.toString());
            // isgetCalling is cleared in the success callback. A call made while it is set clears
            // it and calls again, so a request is always sent.
            if(!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.WAFORM_PAGE_SIX_GET, params, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.d("florida_form_three", result.toString());

                            // The payload is under "d". A missing key, or any missing field below
                            // it, throws and is caught, and the fields set before that point keep
                            // their values.
                            JSONObject data = result.getJSONObject("d");


                            // The dates are stored as pending text before the spinners change. The
                            // spinner listeners, reacting to the new selection, move this text
                            // into the visible date fields.
                            return_date_txt = data.getString("Return_Regular_Work_Date");
                            restricted_date_txt = data.getString("Return_Light_Duty_Date");


                            // An empty value selects position 0. Otherwise the lowercased value is
                            // looked up in boolean_values_yes_no_lower, and an unknown value also
                            // falls back to 0.
                            if(!data.getString("Return_Regular_Work").equalsIgnoreCase(""))
                                sp_rtw.setSelection(getValueIndex(data.getString("Return_Regular_Work"), CONSTANTS.boolean_values_yes_no_lower));
                            else
                                sp_rtw.setSelection(0);

                            if(!data.getString("Return_Light_Duty").equalsIgnoreCase(""))
                                sp_gender.setSelection(getValueIndex(data.getString("Return_Light_Duty"), CONSTANTS.boolean_values_yes_no_lower));
                            else
                                sp_gender.setSelection(0);



                            // A box is checked whenever its loaded text is non-empty. The texts
                            // are set after the boxes, and since checking never clears a field,
                            // the loaded text is kept.
                            if(!data.getString("Lifting").equals("")){
                                cb_lifting.setChecked(true);
                                ed_lifting.setEnabled(true);
                            }
                            if(!data.getString("Bending").equals("")){
                                cb_bending.setChecked(true);
                                ed_bending.setEnabled(true);
                            }
                            if(!data.getString("Standing").equals("")){
                                cb_standing.setChecked(true);
                                ed_standing.setEnabled(true);
                            }
                            if(!data.getString("Sitting").equals("")){
                                cb_sitting.setChecked(true);
                                ed_sitting.setEnabled(true);
                            }
                            if(!data.getString("Other").equals("")){
                                cb_other.setChecked(true);
                                ed_other_res.setEnabled(true);
                            }

                            ed_lifting.setText(data.getString("Lifting"));
                            ed_bending.setText(data.getString("Bending"));
                            ed_standing.setText(data.getString("Standing"));
                            ed_sitting.setText(data.getString("Sitting"));
                            ed_other_res.setText(data.getString("Other"));

                            // "0" is the value submitTexasForm sends for an empty days-off field,
                            // so it is shown as an empty field again.
                            if(data.getString("Days_Of_WorkDue").equals("0")){
                                ed_off_work.setText("");
                            }else{
                                ed_off_work.setText(data.getString("Days_Of_WorkDue"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The flag is cleared after the try block, so a response that fails to
                        // parse still releases it for the next getValues call.
                        isgetCalling = false;
                        return null;
                    }
                });
            } else {
                isgetCalling = false;
                getValues();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs the checks in a fixed order and alerts on the first one that fails. Position 0 of
     * either spinner counts as unanswered. submitTexasForm is called only when every check passes.
     */
    private void validateForm() {

        if(sp_rtw.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Return to Regular Work");
        }
        else if(sp_rtw.getSelectedItemPosition() == 1 && return_date.getText().toString().equals("")) {
            showValidationAlert("Please select Effective date of Return to Work in Regular work");
        }
        else if(sp_gender.getSelectedItemPosition() == 0) {
            showValidationAlert("Please select Return to Light Duty");
        }
        else if(sp_gender.getSelectedItemPosition() == 1 && restricted_date.getText().toString().equals("")) {
            showValidationAlert("Please select Effective date of Return to Work in Light Duty");
        }
        else if(ll_work_restrictions.getVisibility() == View.VISIBLE && !cb_lifting.isChecked() && !cb_bending.isChecked() && !cb_standing.isChecked() && !cb_sitting.isChecked() && !cb_other.isChecked()) {
            showValidationAlert("'Please select atleast one Work Restrictions on Light Duty");
        }
        else if(ll_work_restrictions.getVisibility() == View.VISIBLE && cb_lifting.isChecked() && ed_lifting.getText().toString().equals("")){
            showValidationAlert("Please enter Lifting restriction");
        }
        else if(ll_work_restrictions.getVisibility() == View.VISIBLE && cb_bending.isChecked() && ed_bending.getText().toString().equals("")){
            showValidationAlert("Please enter Bending restriction");
        }
        else if(ll_work_restrictions.getVisibility() == View.VISIBLE && cb_standing.isChecked() && ed_standing.getText().toString().equals("")){
            showValidationAlert("Please enter Standing restriction");
        }
        else if(ll_work_restrictions.getVisibility() == View.VISIBLE && cb_sitting.isChecked() && ed_sitting.getText().toString().equals("")){
            showValidationAlert("Please enter Sitting restriction");
        }
        else if(ll_work_restrictions.getVisibility() == View.VISIBLE && cb_other.isChecked() && ed_other_res.getText().toString().equals("")){
            showValidationAlert("Please enter Other restriction");
        }
        else if(ll_off_work.getVisibility() == View.VISIBLE && ed_off_work.getText().toString().equals("")){
            showValidationAlert("Please enter no of days work due");
        }
        else {
            submitTexasForm();
        }
    }

    /**
     * Shows a custom error dialog with the message, animated in after show(). Any exception, such
     * as a layout missing one of the views, is caught, and no alert appears.
     */
    private void showValidationAlert(String message){
        try {
            final Dialog error = new Dialog(getActivity(), R.style.CustomAlertDialog);
            error.setContentView(R.layout.error_message_alert_new);
            error.dismiss();
            final TextView ok_btn = (TextView) error.findViewById(R.id.tvpoperrorok);
            TextView tv_error = (TextView) error.findViewById(R.id.tverrormessage);
            tv_error.setText(message);

            TextView txtPoptittle=(TextView) error.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imgPopUp = (ImageView) error.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) error.findViewById(R.id.ll_content_view);

            // The exit animations run when OK is tapped, and the entry animations run right after
            // show().
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal is delayed 500 ms so the exit animations can play before the
                    // dialog disappears.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            error.dismiss();
                        }
                    }, 500);
                }
            });

            error.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both return_date's text and after_date as MM/dd/yyyy. It returns true only when
     * after_date falls strictly before the return date. Any parse failure, such as an empty return
     * date, returns false.
     */
    private boolean validateDate(String after_date) {
        try {
            Log.e("true", after_date);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date d1 = sdf.parse(return_date.getText().toString().trim());
            Date d2 = sdf.parse(after_date);
            if(d2.before(d1)) {
                Log.e("true", after_date);
                return true;
            }  else {
                Log.e("false", after_date);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts the user and visit keys to the delete endpoint. On a successful response it sends the
     * activity to page 0.
     */
    private void deleteActivityRestrictions() {
        JSONObject joPost = new JSONObject();
        try {
            joPost.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            joPost.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", joPost.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_DELETE, joPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("florida_form_three", result.toString());

                        // getJSONObject throws when "d" is absent, which skips the page change
                        // below, so navigation requires a "d" object in the response.
                        JSONObject data = result.getJSONObject("d");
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
     * Asks the server to build the PDF with bSendMail false. It then passes FLORIDAFORM_VIEW_PDF
     * joined with the returned "message" to the activity's gotoPDF.
     */
    private void genaratePDF() {
        JSONObject joPost = new JSONObject();
        try {
            joPost.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            joPost.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            joPost.put("bSendMail", false);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.WAFORM_GENARATE_PDF, joPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());

                        // A response without "d", or without "message" inside it, throws and is
                        // caught, and no PDF is opened.
                        JSONObject data = result.getJSONObject("d");


                        ((WashingtonFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + data.getString("message"));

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
     * Matches the lowercased value against l1 and returns its index, or 0 when it is absent. For
     * example, a value whose lowercase form sits at index 2 gives 2. Index 0 is the position
     * validateForm treats as unanswered.
     */
    public int getValueIndex(String value, List<String> l1) {
        if(l1.contains(value.toLowerCase()))
            return l1.indexOf(value.toLowerCase());
        else return 0;
    }

    /**
     * Sets bg_edittext_mandatory as the background whether or not the field is enabled.
     */
    public static void setEditTextEnableMandatory(EditText editText) {
        if(editText.isEnabled())
            editText.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        else
            editText.setBackgroundResource(R.drawable.bg_edittext_mandatory);
    }

}
