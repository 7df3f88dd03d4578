/*
 * Shows one page of a multi-page injury form inside WashingtonFormActivity: spinners backed by
 * CONSTANTS.boolean_values_yes_no, the text boxes and two checkboxes they reveal, and three date
 * fields filled by one shared date picker. onCreateView loads mandatory-field labels from the
 * app-wide washington_form settings, gives all five spinners one adapter, and wires listeners that
 * show or hide the dependent inputs. getValues clears the page and fetches the saved answers for
 * the current visit. The fetched text and checkbox states are parked in fields that the spinner
 * listeners use once when the restored selections arrive. The continue button runs validateForm,
 * which on success has submitTexasForm post the answers and then ask the activity to move to the
 * next page.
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

public class WashingtonPageFour extends Fragment {
    private int page;
    private String title;
    Spinner sp_rtw,sp_gender,sp_marital,sp_prevent,sp_exposure;
    LinearLayout ll_return_date,ll_restricted_date,ll_prevented_date;
    LinearLayout ll_prevented_description;
    TextView return_date,prevented_date,restricted_date;
    EditText ed_other;
    /**
     * Which date field the next picker result goes to: 0 is the return date, 1 the restricted date
     * and 2 the prevented date. Each field's click listener sets it just before opening the
     * picker, and any other value makes onDateSet write nothing.
     */
    int date_type_selected = 0;
    Button btn_continue,btn_later;
    /**
     * Start values set in onCreateView: the return date takes the visit's date of service and the
     * other two take today; ed_other_txt keeps its empty start value.
     */
    String return_date_txt = "",restricted_date_txt= "",prevented_date_txt= "",ed_other_txt= "";
    EditText txtSimilarCondition,txtPreExisting,txtPreventInjury;
    TextView tv_treated_similar,tv_pre_existing,tv_prevent_recovery,tv_diagnosed;
    CheckBox cb_more,cb_less;
    /**
     * One-shot flags filled by getValues from the saved answers. The sp_exposure listener checks
     * the matching box when it sees a flag and then clears the flag, so only the first selection
     * after a load restores the saved state.
     */
    boolean cb_more_get;
    boolean cb_less_get;
    /**
     * Saved free-text answers waiting for their spinner listener. Each listener copies its value
     * into the text box the first time position 1 is shown and then empties it; any other position
     * empties it too.
     */
    String similar_txt = "",pre__txt = "",prevent_txt = "";

    /**
     * True while the load request from getValues is outstanding; the success callback sets it back
     * to false.
     */
    boolean isgetCalling = false;

    /**
     * Builds today's date as zero-padded MM/dd/yyyy. Calendar.MONTH counts from 0, so month 2
     * becomes "03", and day 5 becomes "05"; the year is written in full.
     */
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        String mon = String.valueOf(month+1);
        if(mon.length() == 1){
            mon = "0"+mon;
        }
        String day_ = String.valueOf(day);
        if(day_.length() == 1){
            day_ = "0"+day_;
        }
        return mon+"/"+day_+"/"+String.valueOf(year);
    }

    // newInstance constructor for creating fragment with arguments
    public static WashingtonPageFour newInstance(int page, String title) {
        WashingtonPageFour repairScheduleFragment = new WashingtonPageFour();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        repairScheduleFragment.setArguments(args);
        return repairScheduleFragment;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // page falls back to 0 when "someInt" is absent; the arguments bundle itself is expected
        // to be set, as newInstance does.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.washington_form_page_four, container, false);

        tv_treated_similar = view.findViewById(R.id.tv_treated_similar);
        tv_pre_existing = view.findViewById(R.id.tv_pre_existing);
        tv_prevent_recovery = view.findViewById(R.id.tv_prevent_recovery);
        tv_diagnosed = view.findViewById(R.id.tv_diagnosed);

        // Each label comes from the washington_form object of AppController's manAll settings,
        // passed through CONSTANTS.mandatoryCheckColumn. A missing key throws at that label and
        // leaves it and every later label in this block with the text from the layout.
        try {
            tv_treated_similar.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLblSimilarCondition")));
            tv_pre_existing.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLblPreExistingImpairment")));
            tv_prevent_recovery.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLblPreventRetardRecovery")));
            tv_diagnosed.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLblWorkInjury")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_continue = view.findViewById(R.id.btn_continue);

        // Continue never submits directly; validateForm decides whether the answers go to the
        // server or an error alert is shown.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);
        // The complete-later button becomes visible only when completeLater_YN is true; when it is
        // false or cannot be read, the visibility from the layout is kept.
        try {
            if(AppController.getInstance().manAll.getJSONObject("washington_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The click handler casts the host to WashingtonFormActivity, so this fragment must be
        // hosted by that activity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WashingtonFormActivity) getActivity()).continueLaterClicked();
            }
        });

        sp_rtw = view.findViewById(R.id.sp_rtw);
        sp_gender = view.findViewById(R.id.sp_gender);
        sp_marital = view.findViewById(R.id.sp_marital);
        sp_prevent = view.findViewById(R.id.sp_prevent_injury);
        sp_exposure = view.findViewById(R.id.sp_exposure);

        txtSimilarCondition = view.findViewById(R.id.txtSimilarCondition);
        txtPreExisting = view.findViewById(R.id.txtPreExisting);
        txtPreventInjury = view.findViewById(R.id.txtPreventInjury);

        cb_more = view.findViewById(R.id.cb_probable_more);
        cb_less = view.findViewById(R.id.cb_probable_less);

        sp_rtw = view.findViewById(R.id.sp_rtw);

        // The return date defaults to the stored visit date; an empty stored value falls back to
        // today's date from getCurrentDate.
        date_of_service = SharedPrefManager.getInstance(getActivity()).getVisitDate();
        if(date_of_service.equals("")){
            date_of_service = getCurrentDate();
        }

        return_date_txt = date_of_service;
        restricted_date_txt = getCurrentDate();
        prevented_date_txt= getCurrentDate();

        // One adapter is shared by all five spinners, so they list the same entries and position 0
        // means the same thing in each; validateForm treats that position as no answer.
        ArrayAdapter aa_sp_hl7 = null;
        aa_sp_hl7 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values_yes_no);
        aa_sp_hl7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_rtw.setAdapter(aa_sp_hl7);
        sp_gender.setAdapter(aa_sp_hl7);
        sp_marital.setAdapter(aa_sp_hl7);
        sp_prevent.setAdapter(aa_sp_hl7);
        sp_exposure.setAdapter(aa_sp_hl7);

        ll_return_date = view.findViewById(R.id.ll_return_date);
        ll_restricted_date = view.findViewById(R.id.ll_restricted_date);
        ll_prevented_date = view.findViewById(R.id.ll_prevented_date);
        ll_prevented_description = view.findViewById(R.id.ll_ed_other);
        ed_other = view.findViewById(R.id.ed_other);

        return_date = view.findViewById(R.id.ed_return_date);

        // Each of the three date fields records its own index in date_type_selected before opening
        // the picker, so the single shared listener knows where to write the result.
        return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 0;
                loaddatepicker();
            }
        });

        restricted_date = view.findViewById(R.id.ed_restricted_date);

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

        // Position 1 shows only cb_more and position 2 only cb_less. Every selection first
        // unchecks both, so a box hidden by the change is never submitted as "yes". A saved check
        // from getValues is applied once and its flag cleared.
        sp_exposure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_exposure);
                if(position == 1){
                    cb_more.setVisibility(View.VISIBLE);
                    cb_less.setVisibility(View.GONE);
                    cb_more.setChecked(false);
                    cb_less.setChecked(false);

                    if(cb_more_get){
                        cb_more.setChecked(true);
                        cb_more_get = false;
                    }
                }else if(position == 2){
                    cb_more.setVisibility(View.GONE);
                    cb_less.setVisibility(View.VISIBLE);
                    cb_more.setChecked(false);
                    cb_less.setChecked(false);
                    if(cb_less_get) {
                        cb_less.setChecked(true);
                        cb_less_get = false;
                    }
                }else{
                    cb_more.setVisibility(View.GONE);
                    cb_less.setVisibility(View.GONE);
                    cb_more.setChecked(false);
                    cb_less.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 1 reveals txtSimilarCondition. It fills the box from similar_txt when getValues
        // left a saved value, and clears that value so a later reselection starts empty. Other
        // positions hide the box and empty both the box and the cache, so a hidden answer is not
        // submitted.
        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_gender);
                if(position == 1){
                    txtSimilarCondition.setVisibility(View.VISIBLE);
                    if(!similar_txt.equals("")) {
                        txtSimilarCondition.setText(similar_txt);
                        similar_txt = "";
                    }else{
                        txtSimilarCondition.setText("");
                    }
                }else{
                    txtSimilarCondition.setVisibility(View.GONE);
                    txtSimilarCondition.setText("");
                    similar_txt = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Same show-or-clear rule as sp_gender, applied to txtPreExisting and pre__txt.
        sp_marital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_marital);
                if(position == 1){
                    txtPreExisting.setVisibility(View.VISIBLE);
                    if(!pre__txt.equals("")) {
                        txtPreExisting.setText(pre__txt);
                        pre__txt = "";
                    }else{
                        txtPreExisting.setText("");
                    }
                }else{
                    txtPreExisting.setVisibility(View.GONE);
                    pre__txt = "";
                    txtPreExisting.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Same show-or-clear rule again, applied to txtPreventInjury and prevent_txt.
        sp_prevent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_prevent);
                if(position == 1){
                    txtPreventInjury.setVisibility(View.VISIBLE);
                    if(!prevent_txt.equals("")) {
                        txtPreventInjury.setText(prevent_txt);
                        prevent_txt = "";
                    }else{
                        txtPreventInjury.setText("");
                    }
                }else{
                    txtPreventInjury.setVisibility(View.GONE);
                    prevent_txt = "";
                    txtPreventInjury.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        Utils.enableScroll(txtSimilarCondition);
        Utils.enableScroll(txtPreExisting);
        Utils.enableScroll(txtPreventInjury);
        return view;
    }

    /**
     * Turns a spinner's selected item into the value sent to the server: String.valueOf gives its
     * text, and the entry "Select", in any letter case, becomes an empty string.
     */
    private String formatValue(Object jsonText){
        if(String.valueOf(jsonText).equalsIgnoreCase("Select")){
            return "";
        }
        return String.valueOf(jsonText);
    }

    boolean form_submitted = false;

    /**
     * Collects the three text answers trimmed, the four spinner answers through formatValue and
     * each checkbox state, adds visit_id and Mode "app", and wraps them under oWashingtonForm next
     * to the user's sKey.
     */
    private void submitTexasForm(){
        JSONObject json_Params = new JSONObject();
        try {
            json_Params.put("visit_id",SharedPrefManager.getInstance(getActivity()).getVisitID());
            json_Params.put("Treated_For_Similar_Condition_Value",txtSimilarCondition.getText().toString().trim()); //Treated_For_Similar_Condition_Value
            json_Params.put("Pre_Existing_Impairment_Value",txtPreExisting.getText().toString().trim()); //Pre_Existing_Impairment_Value
            json_Params.put("Retard_Recovery_Value",txtPreventInjury.getText().toString().trim()); //Retard_Recovery_Value
            json_Params.put("Treated_For_Similar_Condition",formatValue(sp_gender.getSelectedItem())); //Treated_For_Similar_Condition
            json_Params.put("Pre_Existing_Impairment",formatValue(sp_marital.getSelectedItem())); //Pre_Existing_Impairment
            json_Params.put("Retard_Recovery",formatValue(sp_prevent.getSelectedItem())); //Retard_Recovery
            json_Params.put("Diagnosed_Condition",formatValue(sp_exposure.getSelectedItem())); //Diagnosed_Condition
            // Checkbox states are sent as the strings "yes" or "no", one of the spellings
            // getValues accepts when loading them back.
            if(cb_more.isChecked()){
                json_Params.put("Probably_51_Or_More","yes");
            }else{
                json_Params.put("Probably_51_Or_More","no");
            }

            if(cb_less.isChecked()){
                json_Params.put("Possibly_Less_Than_50","yes");
            }else{
                json_Params.put("Possibly_Less_Than_50","no");
            }

            json_Params.put("Mode","app");

            JSONObject json = new JSONObject();
            json.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            json.put("oWashingtonForm",json_Params);
            Log.d("wa_four_insert: ",json.toString());

            String url = CONSTANTS.WAFORM_PAGE_FIVE;
            if (form_submitted) {url = CONSTANTS.WAFORM_PAGE_FIVE;}

            // On a successful response the activity is asked to move to page index 3. An exception
            // there, for example when the fragment no longer has an activity, is only printed and
            // the page stays.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("texas form: ",result.toString());

                        ((WashingtonFormActivity) getActivity()).moveToNextPage(3);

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
     * Opens a DatePickerDialog set to today's date; the chosen date is handled by myDateListener,
     * not returned here.
     */
    private void loaddatepicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Pads day and month to two digits and writes MM/dd/yyyy into the field chosen by
     * date_type_selected. The month arrives counted from 0, so 0 becomes "01".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year,
                                      int month, int day) {

                    String days = String.valueOf(day);
                    if(days.length() == 1){
                        days = "0"+days;
                    }

                    String mon = String.valueOf(month+1);
                    if(mon.length() == 1){
                        mon = "0"+mon;
                    }

                    if(date_type_selected == 0){
                        return_date.setText(mon+"/"+days+"/"+year);
                    }
                    else if(date_type_selected == 1){
                        restricted_date.setText(mon+"/"+days+"/"+year);
                    }
                    else if(date_type_selected == 2){
                        prevented_date.setText(mon+"/"+days+"/"+year);
                    }
                }
            };

    boolean hadRestrictions = false;
    String date_of_service = "";
    /**
     * Clears the page first, so a failed or partial load leaves an empty form rather than an
     * earlier visit's answers. It then posts sKey and iVisitId to load the saved answers.
     */
    public void getValues(){
        ed_other.setText("");
        return_date.setText("");
        restricted_date.setText("");
        prevented_date.setText("");

        similar_txt = "";
        pre__txt = "";
        prevent_txt= "";

        sp_rtw.setSelection(0);
        hadRestrictions = false;
        sp_gender.setSelection(0);
        sp_marital.setSelection(0);
        sp_prevent.setSelection(0);
        sp_exposure.setSelection(0);

        JSONObject j = new JSONObject();
        try {
            j.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            j.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("wa four: ",j.toString());

            // A call made while the flag is set clears it and calls again, so a request is always
            // sent.
            if(!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.WAFORM_PAGE_FIVE_GET, j, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.d("wa4",result.toString());

                            // Answers sit under "d". getString throws when a key is missing, which
                            // skips every later field, but isgetCalling is still reset after the
                            // catch.
                            JSONObject jsonObject = result.getJSONObject("d");

                            // The text answers are cached before the spinners are moved, because
                            // the spinner listeners read these caches when the new selection is
                            // delivered.
                            similar_txt = jsonObject.getString("Treated_For_Similar_Condition_Value");
                            pre__txt = jsonObject.getString("Pre_Existing_Impairment_Value");
                            prevent_txt = jsonObject.getString("Retard_Recovery_Value");

                            // Stored values are matched against
                            // CONSTANTS.boolean_values_yes_no_lower by getValueIndex, ignoring
                            // case; an empty or unknown value selects position 0.
                            if(!jsonObject.getString("Treated_For_Similar_Condition").equalsIgnoreCase("")) {
                                sp_gender.setSelection(getValueIndex(jsonObject.getString("Treated_For_Similar_Condition"), CONSTANTS.boolean_values_yes_no_lower));
                            }else{
                                sp_gender.setSelection(0);
                            }

                            if(!jsonObject.getString("Pre_Existing_Impairment").equalsIgnoreCase("")) {
                                sp_marital.setSelection(getValueIndex(jsonObject.getString("Pre_Existing_Impairment"), CONSTANTS.boolean_values_yes_no_lower));
                            }else{
                                sp_marital.setSelection(0);
                            }

                            if(!jsonObject.getString("Retard_Recovery").equalsIgnoreCase("")) {
                                sp_prevent.setSelection(getValueIndex(jsonObject.getString("Retard_Recovery"), CONSTANTS.boolean_values_yes_no_lower));
                            }else{
                                sp_prevent.setSelection(0);
                            }

                            // Either "yes" or "true", in any case, counts as checked. The flags
                            // are set before sp_exposure is moved so its listener can apply them.
                            if(jsonObject.getString("Probably_51_Or_More").equalsIgnoreCase("yes") || jsonObject.getString("Probably_51_Or_More").equalsIgnoreCase("true")) {
                                cb_more_get = true;
                            }else{
                                cb_more_get = false;
                            }

                            if(jsonObject.getString("Possibly_Less_Than_50").equalsIgnoreCase("yes") || jsonObject.getString("Possibly_Less_Than_50").equalsIgnoreCase("true")) {
                                cb_less_get = true;
                            }else{
                                cb_less_get = false;
                            }

                            if(!jsonObject.getString("Diagnosed_Condition").equalsIgnoreCase("")) {
                                sp_exposure.setSelection(getValueIndex(jsonObject.getString("Diagnosed_Condition"), CONSTANTS.boolean_values_yes_no_lower));
                            }else{
                                sp_exposure.setSelection(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        isgetCalling = false;
                        return null;
                    }
                });
            }else{
                isgetCalling = false;
                getValues();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the questions top to bottom and shows only the first problem found: an unanswered
     * spinner at position 0, or position 1 with its revealed text box empty after trimming.
     * sp_exposure only needs an answer and the checkboxes are not checked; when everything passes,
     * the form is submitted.
     */
    private void validateForm(){
        if(sp_gender.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Worker treated for the same or Similar Condition");
        }else if((sp_gender.getSelectedItemPosition() == 1) && txtSimilarCondition.getText().toString().trim().equals("")) {
            showValidationAlert("Please enter Worker treated for the same or Similar Condition");
        }else if(sp_marital.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Pre-Existing Injured Area");
        }else if((sp_marital.getSelectedItemPosition() == 1) && txtPreExisting.getText().toString().trim().equals("")) {
            showValidationAlert("Please enter Pre-Existing Injured Area");
        }else if(sp_prevent.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Prevent or Retard Recovery");
        }else if((sp_prevent.getSelectedItemPosition() == 1) && txtPreventInjury.getText().toString().trim().equals("")) {
            showValidationAlert("Please enter Prevent or Retard Recovery");
        }else if(sp_exposure.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Diagnosed condition caused this Work Injury");
        }else{
            submitTexasForm();
        }
    }

    /**
     * Shows msg in a custom error dialog, with slide-in animations started right after show().
     * Tapping OK plays the exit animations and dismisses the dialog 500 ms later so they can
     * finish. Any exception while building the dialog is printed and no alert appears.
     */
    private void showValidationAlert(String msg){
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tv_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv_msg = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView tv_title = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tv_title.setText("Error");
            tv_msg.setText(msg);

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation a_out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation b_out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation a_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation b_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(a_out);
                    ll_content_view.startAnimation(b_out);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(a_in);
            ll_content_view.startAnimation(b_in);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when maxDate falls strictly before the date in the return date field, both
     * parsed as MM/dd/yyyy. Equal dates give false, and so does any parse failure, such as an
     * empty field.
     */
    private boolean validateDate(String maxDate){
        try {
            Log.e("true",maxDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date_formatted = dateFormat.parse(return_date.getText().toString().trim());
            Date date_formatted_end = dateFormat.parse(maxDate);
            if(date_formatted_end.before(date_formatted)){
                Log.e("true",maxDate);
                return true;
            }else{
                Log.e("false",maxDate);
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Lowercases value and returns its position in list, or 0 when it is absent. A stored "YES" is
     * looked up as "yes", so entries of list that are not lowercase can never match.
     */
    public int getValueIndex(String value,List<String> list){
        List<String> _list = list;
        if(list.contains(value.toLowerCase())) {
            return _list.indexOf(value.toLowerCase());
        }else{
            return 0;
        }
    }

    /**
     * Posts sKey and iVisitId to CONSTANTS.TEXASFORM_DELETE and, on success, asks the activity to
     * go to page index 0.
     */
    private void deleteActivityRestrictions(){
        JSONObject json_Params = new JSONObject();
        try {
            json_Params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            json_Params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", json_Params.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_DELETE, json_Params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("florida_form_three", result.toString());

                        // A response without a "d" object throws here, so navigation is skipped
                        // and the exception is only printed.
                        JSONObject jsonObject = result.getJSONObject("d");

                        ((WashingtonFormActivity)getActivity()).moveToNextPage(0);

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
