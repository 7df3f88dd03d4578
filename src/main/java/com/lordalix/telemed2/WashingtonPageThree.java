/*
 * Shows one page of a multi-page form (objective findings, diagnostic studies and a referral to a
 * medical network), loads saved answers from the server and posts edited answers back. getValues
 * clears every input, puts the server text into stash strings and then moves the spinners, whose
 * listeners copy the stashed text into the fields they reveal, so the stash has to be filled
 * before a selection changes. validateForm checks spinner positions and required text in a fixed
 * order and calls submitTexasForm only when every check passes. A successful post asks the hosting
 * WashingtonFormActivity to change page. Field labels and the complete-later button come from a
 * shared JSON configuration read in onCreateView.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WashingtonPageThree extends Fragment {

    Button btn_continue,btn_later;
    EditText txtReferToName,ed_other,txtDiagnoOther,txtObjectiveOther,txtReferToAddress,txtReferToPhone;
    TextView tv_objective_findings,tv_refer_patient,tv_refer,tv_address,tv_phone,return_date;
    Spinner sp_rtw,sp_gender,sp_marital,sp_medical_network;
    LinearLayout ll_return_date,llReferTo;
    /**
     * Tells myDateListener which field gets the picked date: 0 is txtFirstDate, 1 is
     * restricted_date, 2 is prevented_date; any other value drops the result.
     */
    int date_type_selected = 0;
    String return_date_txt = "";
    String restricted_date_txt = "";
    String prevented_date_txt = "";
    /**
     * Stash strings hold server values until a spinner listener writes them into the matching
     * field and clears them; an empty stash makes the listener blank the field instead.
     */
    String ed_other_txt = "";
    String objective_other_txt = "";
    String diagno_other_txt = "";
    String ref_name_txt = "";
    String ref_address_txt = "";
    String ref_phone_txt = "";
    /**
     * Guards getValues against a second overlapping request; see the comment inside getValues for
     * how it is cleared.
     */
    boolean isgetCalling = false;
    /**
     * Only reset to false in the shown code.
     */
    boolean hadRestrictions = false;
    /**
     * Builds today's date as MM/dd/yyyy with two-digit month and day; Calendar months start at 0,
     * so month index 2 becomes "3" and then "03", and day 5 becomes "05".
     */
    private String getCurrentDate(){
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        String mm =  String.valueOf(mMonth + 1);
        if(mm.length()==1){
            mm = "0" + mm;
        }
        String dd =  String.valueOf(mDay);
        if(dd.length()==1){
            dd = "0" + dd;
        }
        return mm + "/" + dd + "/" + String.valueOf(mYear);
    }
    private int page;
    private String title;
    /**
     * Stores page and title in the argument bundle under "someInt" and "someTitle", the keys
     * onCreate reads back.
     */
    public static WashingtonPageThree newInstance(int page, String title) {
        WashingtonPageThree fragmentFirst = new WashingtonPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be built through
        // newInstance or otherwise be given arguments before onCreate.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }
    TextView txtFirstDate,restricted_date,prevented_date;
    LinearLayout ll_restricted_date,ll_prevented_date,ll_prevented_description;
    /**
     * Filled in onCreateView from the stored visit date, falling back to today's date when that is
     * empty.
     */
    String date_of_service = "";
    /**
     * Only read in submitTexasForm, where both outcomes pick the same URL.
     */
    boolean form_submitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
// Inflate the layout.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.washington_form_page_three, container, false);
        tv_objective_findings = (TextView) rootView.findViewById(R.id.tv_objective_findings);
        tv_refer_patient = (TextView) rootView.findViewById(R.id.tv_refer_patient);
        tv_refer = (TextView) rootView.findViewById(R.id.tv_refer);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);


        // All five labels come from the "washington_form" object of the shared configuration; they
        // share one try block, so a missing key leaves that label and every label after it unset.
        try {
            tv_objective_findings.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLblObjectiveFindings")));
            tv_refer_patient.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("washington_form").getString("drpLblReferPatient")));
            tv_refer.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("txtLblReferredTo")));
            tv_address.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("txtLblAddress")));
            tv_phone.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("washington_form").getString("txtLblPhone")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Continue never posts directly; it goes through validateForm, which submits only when
        // every check passes.
        btn_continue = rootView.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        btn_later = rootView.findViewById(R.id.btn_later);
        // The complete-later button is shown only when the configuration flag is true; a false
        // flag or any lookup error leaves the visibility the layout gives it.
        try {
            if(AppController.getInstance().manAll.getJSONObject("washington_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Casts the host to WashingtonFormActivity, so this fragment only works inside that
        // activity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WashingtonFormActivity)getActivity()).continueLaterClicked();
            }
        });

        sp_rtw = (Spinner) rootView.findViewById(R.id.sp_rtw);
        sp_gender = (Spinner) rootView.findViewById(R.id.sp_gender);
        sp_marital = (Spinner) rootView.findViewById(R.id.sp_marital);
        sp_medical_network = (Spinner) rootView.findViewById(R.id.sp_medical_network);
        llReferTo = (LinearLayout) rootView.findViewById(R.id.llReferTo);

        sp_rtw = (Spinner) rootView.findViewById(R.id.sp_rtw);
        // An empty stored visit date is replaced with today's date from getCurrentDate.
        date_of_service = SharedPrefManager.getInstance(getActivity()).getVisitDate();
        if(date_of_service.equals("")){
            date_of_service = getCurrentDate();
        }

        ll_return_date = (LinearLayout) rootView.findViewById(R.id.ll_return_date);
        ll_restricted_date = (LinearLayout) rootView.findViewById(R.id.ll_restricted_date);
        ll_prevented_date = (LinearLayout) rootView.findViewById(R.id.ll_prevented_date);
        ll_prevented_description = (LinearLayout) rootView.findViewById(R.id.ll_ed_other);
        ed_other = (EditText) rootView.findViewById(R.id.ed_other);
        return_date = (TextView) rootView.findViewById(R.id.ed_return_date);
        txtFirstDate = (TextView) rootView.findViewById(R.id.txtFirstDate);
        txtObjectiveOther = (EditText) rootView.findViewById(R.id.txtObjectiveOther);
        txtDiagnoOther = (EditText) rootView.findViewById(R.id.txtDiagnoOther);
        txtReferToName = (EditText) rootView.findViewById(R.id.txtReferToName);
        txtReferToAddress = (EditText) rootView.findViewById(R.id.txtReferToAddress);
        txtReferToPhone = (EditText) rootView.findViewById(R.id.txtReferToPhone);
        // Tapping the first-date field only selects target 0; it does not open the picker.
        txtFirstDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 0;
            }
        });
        restricted_date = (TextView) rootView.findViewById(R.id.ed_restricted_date);
        // Selecting target 1 before showing the picker makes the shared listener write the result
        // into restricted_date.
        restricted_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });
        prevented_date = (TextView) rootView.findViewById(R.id.ed_prevented_date);
        prevented_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_type_selected = 2;
                loaddatepicker();
            }
        });
        // One yes/no adapter backs three spinners, so position 0, 1 and 2 mean the same entries on
        // each; validateForm treats position 0 as nothing chosen and position 1 as the choice that
        // needs extra text.
        ArrayAdapter<String> myadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,CONSTANTS.boolean_values_yes_no);
        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_rtw.setAdapter(myadapter);
        sp_gender.setAdapter(myadapter);
        sp_medical_network.setAdapter(myadapter);


        // sp_gender holds Objective Findings: position 1 reveals txtObjectiveOther, and any other
        // position hides and clears it.
        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utils.setSPMandatory(sp_gender);
                if(i == 1){
                    // A non-empty stash means getValues loaded server text; writing it in and then
                    // clearing the stash means only the first selection after a load restores it.
                    if(!objective_other_txt.equals("")){
                        txtObjectiveOther.setText(objective_other_txt);
                        objective_other_txt = "";
                    } else {
                        txtObjectiveOther.setText("");
                    }
                    txtObjectiveOther.setVisibility(View.VISIBLE);
                } else {
                    // Clearing both the field and the stash keeps a later switch back to position
                    // 1 from bringing back the old server text.
                    txtObjectiveOther.setText("");
                    objective_other_txt = "";
                    txtObjectiveOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same restore-or-clear pattern as above, applied to txtDiagnoOther and diagno_other_txt.
        sp_marital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 1){
                    if(!diagno_other_txt.equals("")){
                        txtDiagnoOther.setText(diagno_other_txt);
                        diagno_other_txt = "";
                    } else {
                        txtDiagnoOther.setText("");
                    }
                    txtDiagnoOther.setVisibility(View.VISIBLE);
                } else {
                    txtDiagnoOther.setText("");
                    diagno_other_txt = "";
                    txtDiagnoOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 1 on the medical-network spinner reveals the referral block and restores the
        // stashed name, address and phone; any other position hides the block and clears both the
        // fields and the stash.
        sp_medical_network.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utils.setSPMandatory(sp_medical_network);
                if(i == 1){
                    llReferTo.setVisibility(View.VISIBLE);
                    // The diagnostic-studies field is also revealed here, and submitTexasForm
                    // sends its text when this spinner is at position 1.
                    txtDiagnoOther.setVisibility(View.VISIBLE);
                    if(!ref_name_txt.equals("")){
                        txtReferToName.setText(ref_name_txt);
                        ref_name_txt = "";
                    } else {
                        txtReferToName.setText("");
                    }
                    if(!ref_address_txt.equals("")){
                        txtReferToAddress.setText(ref_address_txt);
                        ref_address_txt = "";
                    } else {
                        txtReferToAddress.setText("");
                    }
                    if(!ref_phone_txt.equals("")){
                        txtReferToPhone.setText(ref_phone_txt);
                        ref_phone_txt = "";
                    } else {
                        txtReferToPhone.setText("");
                    }

                } else {
                    // Clearing the referral fields here means submitTexasForm sends empty strings
                    // for them whenever this spinner is not at position 1.
                    llReferTo.setVisibility(View.GONE);
                    txtReferToName.setText("");
                    txtReferToAddress.setText("");
                    txtReferToPhone.setText("");
                    ref_name_txt = "";
                    ref_address_txt = "";
                    ref_phone_txt = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Utils.enableScroll(txtObjectiveOther);
        Utils.enableScroll(txtReferToAddress);
        return rootView;
    }

    /**
     * Maps the spinner placeholder "Select" (any letter case) to an empty string; other values go
     * through String.valueOf, so a null item becomes the text "null".
     */
    private String formatValue(Object obj){
        if(String.valueOf(obj).equalsIgnoreCase("Select")){
            return "";
        } else {
            return String.valueOf(obj);
        }
    }

    /**
     * Builds the page payload from the current widgets, wraps it with the user id as "sKey" under
     * "oWashingtonForm", and posts it to WAFORM_PAGE_FOUR.
     */
    private void submitTexasForm(){
        JSONObject physiacianJson = new JSONObject();
        try{
            physiacianJson.put("visit_id",SharedPrefManager.getInstance(getActivity()).getVisitID());
            if(sp_gender.getSelectedItemPosition() == 1) {
                physiacianJson.put("Objective_Findings", formatValue(sp_gender.getSelectedItem()));
            } else {
                physiacianJson.put("Objective_Findings", formatValue(sp_gender.getSelectedItem()));
            }
            // The free-text findings are sent only when position 1 is chosen, so text left in a
            // hidden field is not sent.
            if(sp_gender.getSelectedItemPosition() == 1) {
                physiacianJson.put("Objective_Findings_Value", txtObjectiveOther.getText().toString().trim());
            } else {
                physiacianJson.put("Objective_Findings_Value", "");
            }
            // Diagnostic_Studies is sent when sp_gender or sp_medical_network is at position 1.
            if(sp_gender.getSelectedItemPosition() == 1 || sp_medical_network.getSelectedItemPosition() == 1) {
                physiacianJson.put("Diagnostic_Studies", txtDiagnoOther.getText().toString().trim());
            } else {
                physiacianJson.put("Diagnostic_Studies", "");
            }
            // The referral fields are read without checking the spinner; they are empty unless
            // position 1 was chosen, because the listener clears them otherwise.
            physiacianJson.put("Referred_To", txtReferToName.getText().toString().trim());
            physiacianJson.put("Medical_Network_Address", txtReferToAddress.getText().toString().trim());
            physiacianJson.put("Medical_Network_Phone", txtReferToPhone.getText().toString().trim());
            physiacianJson.put("Mode", "app");
            JSONObject json =  new JSONObject();
            json.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            json.put("oWashingtonForm",physiacianJson);
            Log.d("texas_params: ", json.toString());


            String urlToUse = CONSTANTS.WAFORM_PAGE_FOUR;
            if(form_submitted){
                urlToUse = CONSTANTS.WAFORM_PAGE_FOUR;
            }
            // The first argument is passed as true to the shared DataModel post helper; the
            // success callback moves the host to page index 2 and returns null because nothing
            // uses the visit list.
            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(),urlToUse, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("texas form: ", result.toString());
                        ((WashingtonFormActivity)getActivity()).moveToNextPage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a date picker set to today; the result goes to myDateListener, which routes it by
     * date_type_selected, so that field must be set before this call.
     */
    private void loaddatepicker(){
        Calendar date = Calendar.getInstance();
        int Ryear = date.get(Calendar.YEAR);
        int Rmonth = date.get(Calendar.MONTH);
        int Rday = date.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(getActivity(),myDateListener, Ryear, Rmonth, Rday);
        dp.show();
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the date in the dialog
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            // month is zero-based, so month 8 becomes "9" and is padded to "09"; days below 10 are
            // padded the same way.
            String mm = String.valueOf(month + 1);
            if (mm.length() == 1) {
                mm = "0" + mm;
            }
            String dd = String.valueOf(dayOfMonth);
            if (dd.length() == 1) {
                dd = "0" + dd;
            }
            if (date_type_selected == 0) {
                txtFirstDate.setText(mm + "/" + dd + "/" + year);
            } else if (date_type_selected == 1) {
                restricted_date.setText(mm + "/" + dd + "/" + year);
            } else if (date_type_selected == 2) {
                prevented_date.setText(mm + "/" + dd + "/" + year);
            }

        }
    };

    /**
     * Resets every input and stash on the page, then requests the saved page data for the current
     * visit; the response refills the fields and moves the spinners.
     */
    public void getValues(){

        ed_other.setText("");
        return_date.setText("");
        restricted_date.setText("");
        prevented_date.setText("");
        sp_rtw.setSelection(0);
        hadRestrictions = false;
        txtFirstDate.setText("");
        txtDiagnoOther.setText("");
        txtObjectiveOther.setText("");
        diagno_other_txt = "";
        objective_other_txt = "";
        ref_name_txt = "";
        ref_address_txt = "";
        ref_phone_txt = "";
        txtReferToName.setText("");
        txtReferToAddress.setText("");
        txtReferToPhone.setText("");
        sp_gender.setSelection(0);
        // Position 2 is the default for the medical network, which hides the referral block
        // through its listener.
        sp_medical_network.setSelection(2);

        // The request carries the user id as "sKey" and the visit id as "iVisitId".
        JSONObject getTexarmJson =  new JSONObject();
        try{
            getTexarmJson.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            getTexarmJson.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", getTexarmJson.toString());
            // A call made while the flag is set clears it and calls again, so a request is always
            // sent. The flag is only reset in onSuccess; if no success callback arrives, it stays
            // set until the next call clears it.
            if(!isgetCalling){
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(),CONSTANTS.WAFORM_PAGE_FOUR_GET, getTexarmJson, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.d("washing_three", result.toString());
                            // Every getString here throws when its key is missing, which skips all
                            // later steps of this block; the catch only logs it.
                            JSONObject object = result.getJSONObject("d");
                            txtFirstDate.setText(object.getString("Initial_Visit_Date"));
                            txtDiagnoOther.setText(object.getString("Diagnostic_Studies"));

                            // When "Objective_Findings_Value" is absent, the "Objective_Findings"
                            // text itself is used as the free-text value.
                            if(object.has("Objective_Findings_Value")){
                                txtObjectiveOther.setText(object.getString("Objective_Findings_Value"));
                            }else{
                                txtObjectiveOther.setText(object.getString("Objective_Findings"));
                            }

                            diagno_other_txt = object.getString("Diagnostic_Studies");
                            if(object.has("Objective_Findings_Value")){
                                objective_other_txt = object.getString("Objective_Findings_Value");
                            }else{
                                objective_other_txt = object.getString("Objective_Findings");
                            }

                            // This selection is replaced straight away by the getValueIndex result
                            // on the next line, so the spinner ends where the stored answer maps.
                            if(objective_other_txt.equals("")){
                                sp_gender.setSelection(0);
                            } else {
                                sp_gender.setSelection(1);
                            }
                            sp_gender.setSelection( getValueIndex(object.getString("Objective_Findings"),CONSTANTS.boolean_values_yes_no_lower));
                            // The referral values go both into the fields and into the stash, so
                            // the medical-network listener, which runs after setSelection,
                            // restores them instead of blanking them.
                            ref_name_txt = object.getString("Referred_To");
                            ref_address_txt = object.getString("Medical_Network_Address");
                            ref_phone_txt = object.getString("Medical_Network_Phone");
                            txtReferToName.setText(ref_name_txt);
                            txtReferToAddress.setText(ref_address_txt);
                            txtReferToPhone.setText(ref_phone_txt);
                            // A non-empty referral name selects position 1, which shows the
                            // referral block; otherwise position 2 hides it and clears the
                            // referral fields.
                            if(!ref_name_txt.equals("")){
                                sp_medical_network.setSelection(1);
                            } else {
                                sp_medical_network.setSelection(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch, so the guard is cleared even when parsing fails
                        // partway.
                        isgetCalling = false;
                        return null;
                    }
                });
            }else{
                isgetCalling = false;
                getValues();
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks run in a fixed order and only the first failure is shown; for example, position 1
     * with blank findings reports the findings before any network check runs.
     */
    private void validateForm(){

        if(sp_gender.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Objective Findings");
        }else if(sp_gender.getSelectedItemPosition() == 1 &&  txtObjectiveOther.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Objective Findings");
        }
        else if(sp_medical_network.getSelectedItemPosition() == 0){
            showValidationAlert("Please select L&I Medical Network");
        }
        else if(sp_medical_network.getSelectedItemPosition() == 1 && txtReferToName.getText().toString().trim().equals("") ){
            showValidationAlert("Please enter Referred to");
        } else if(sp_medical_network.getSelectedItemPosition() == 1 && txtReferToAddress.getText().toString().trim().equals("") ){
            showValidationAlert("Please enter Address");
        } else if(sp_medical_network.getSelectedItemPosition() == 1 && txtReferToPhone.getText().toString().trim().equals("") ){
            showValidationAlert("Please enter Phone number");
        }  else if(sp_medical_network.getSelectedItemPosition() == 1 && txtReferToPhone.getText().toString().trim().length() != 10 ){
            showValidationAlert(" Phone number must contain 10 digits.");
        }
        else {
            submitTexasForm();
        }

    }
    /**
     * Builds a custom error dialog showing the message, with entry animations on the icon and
     * content; any exception while building or showing it is logged and no alert appears.
     */
    private void showValidationAlert(final String txtToShow){
        try{
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView dialogButton = dialog.findViewById(R.id.tvpoperrorok);
            TextView erromessage = dialog.findViewById(R.id.tverrormessage);
            erromessage.setText(txtToShow);
            TextView txttittle = dialog.findViewById(R.id.txtPoptittle);
            txttittle.setText("Error");
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation anim_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation anim_game = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            final Animation anim_out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation anim_out2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(anim_out);
                    ll_content_view.startAnimation(anim_out2);
                    // The 500 ms delay lets the exit animations play before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(anim_in);
            ll_content_view.startAnimation(anim_game);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Parses return_date's text and the given value as MM/dd/yyyy and returns true only when the
     * value is strictly before the return date; equal dates, empty text or any parse failure
     * return false.
     */
    private boolean validateDate(String value) {
        try{
            Log.e("true",value);
            SimpleDateFormat sdfrmt = new SimpleDateFormat("MM/dd/yyyy");
            Date date_return = sdfrmt.parse( return_date.getText().toString().trim());
            Date date_value = sdfrmt.parse( value );
            if(date_value.before(date_return)){
                Log.e("true",value);
                return true;
            }else{
                Log.e("false",value);
                return false;
            }
        }catch(Exception ex){
        }
        return false;
    }
    /**
     * Posts the user and visit ids to TEXASFORM_DELETE; on success the host moves to page index 0.
     */
    private void deleteActivityRestrictions(){
        JSONObject texa =  new JSONObject();
        try{
            texa.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            texa.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", texa.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(),
                    CONSTANTS.TEXASFORM_DELETE, texa, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("florida_form_three", result.toString());
                                // getJSONObject throws when "d" is missing, which skips the page
                                // change and only logs the error.
                                result.getJSONObject("d");
                                ((WashingtonFormActivity)getActivity()).moveToNextPage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }
            );
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Lowercases toTest and returns its index in options, or 0 when it is absent; 0 is the
     * position validateForm treats as nothing chosen. For example, if options holds "yes" at index
     * 1, "Yes" maps to 1.
     */
    public int getValueIndex(final String toTest, List<String> options) {
        if(options.contains(toTest.toLowerCase())){
            return options.indexOf(toTest.toLowerCase());
        } else {
            return 0;
        }
    }
}
