/*
 * Fragment for the third page of the Florida form: four spinners, a date field, comment, rating
 * and guide fields, and Submit and Complete-Later buttons. getValues clears the page and loads any
 * saved record for the current visit from the server. submitForm posts the page, then genaratePDF
 * asks the server for a PDF and hands its URL to FloridaFormActivity. The spinner listeners show
 * or hide the date and guide fields, and consume the one-shot values other_guide and mmi_date left
 * by getValues so that loaded text survives their reset. form_submitted chooses between the insert
 * and update endpoints.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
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

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FloridaFormPageThree extends Fragment {
    TextView ed_date,tv_mmi;
    EditText ed_mi_comments,ed_rating,ed_guide;
    Spinner sp_max_improve,sp_future_care,sp_rating,sp_loss;
    /**
     * True once the server holds this page's record, either after a successful submit or when
     * getValues finds one; submitForm then posts to the update URL instead of the insert URL.
     */
    boolean form_submitted =false;
    private int page;
    private String title;
    /**
     * Guide text loaded from the server, kept until the sp_rating listener fires for position 2
     * and copies it into ed_guide. That listener would otherwise see an empty field or clear the
     * text itself.
     */
    String other_guide = "";
    /**
     * Loaded MMI or anticipated MMI date, used once by the sp_max_improve listener in place of
     * today's date and then cleared.
     */
    String mmi_date = "";
    Button btn_continue, btn_later;

    // newInstance constructor for creating fragment with arguments
    public static FloridaFormPageThree newInstance(int page, String title) {
        // Page number and title travel in the arguments Bundle, so the system can restore them
        // when it recreates the fragment.
        FloridaFormPageThree fragmentFirst = new FloridaFormPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment must be built through
        // newInstance or given arguments some other way.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.florida_form_page_three, container, false);
        sp_max_improve = view.findViewById(R.id.sp_mmi);
        sp_future_care = view.findViewById(R.id.sp_fmca);
        sp_rating = view.findViewById(R.id.sp_rating_guide);
        sp_loss = view.findViewById(R.id.sp_loss);
        tv_mmi = view.findViewById(R.id.tv_mmi);
        try {
            // The label text comes from the florida_form section of the app-wide manAll JSON and
            // goes through CONSTANTS.mandatoryCheck; if the key is missing, the layout's own text
            // stays.
            tv_mmi.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("florida_form").getString("drpLblMaximumMedicalImprovement")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> spmaxdataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.maxMedicalImprovement_values);
        spmaxdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_max_improve.setAdapter(spmaxdataAdapter);


        ArrayAdapter<String> spfuturedataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values);
        spfuturedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_future_care.setAdapter(spfuturedataAdapter);


        ArrayAdapter<String> sprateedataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.permanentImpairmentCombo_values);
        sprateedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_rating.setAdapter(sprateedataAdapter);
        // Position 2 shows the free-text guide field. Any other position hides it and wipes both
        // the field and other_guide, so a guide never stays behind for a choice that does not use
        // it.
        sp_rating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The third entry lets the user type in the guide used
                if(pos == 2){
                    ed_guide.setVisibility(View.VISIBLE);
                    // Restores a loaded guide once, then clears other_guide so a later reselection
                    // by the user starts from the current field text.
                    if(!other_guide.equalsIgnoreCase("")){
                        ed_guide.setText(other_guide);
                        other_guide = "";
                    }
                }else{
                    ed_guide.setVisibility(View.GONE);
                    other_guide = "";
                    ed_guide.setText("");
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> sprecordedataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.residualClinicaldfCombo_values);
        sprecordedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_loss.setAdapter(sprecordedataAdapter);

        ed_mi_comments = view.findViewById(R.id.ed_mi_comments);
        ed_date = view.findViewById(R.id.ed_date);
        ed_rating = view.findViewById(R.id.ed_rating);
        ed_guide = view.findViewById(R.id.ed_guide);
        // Ratings typed by hand pass through a MinMaxFilter bounded by 0 and 100.
        ed_rating.setFilters(new InputFilter[]{ new MinMaxFilter("0", "100")});

        btn_continue = view.findViewById(R.id.btn_continue);
        // The shared button layout has its label replaced here, because this page ends the form
        // and submits it.
        btn_continue.setText("Submit");
        btn_later = view.findViewById(R.id.btn_later);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        try {
            // Complete Later is shown only when the florida_form config has completeLater_YN set
            // to true; a missing key or wrong type is caught and leaves the layout's default
            // visibility.
            if(AppController.getInstance().manAll.getJSONObject("florida_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FloridaFormActivity)getActivity()).continueLaterClicked();
            }
        });

        sp_max_improve.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Utils.setSPMandatory is applied to this spinner on every selection, before the
                // date field is handled.
                Utils.setSPMandatory(sp_max_improve);
                // Positions 1 and 3 need an (anticipated) MMI date
                if(pos == 1 || pos == 3){
                    // Position 1 (MMI reached) and position 3 (anticipated) both use ed_date;
                    // submitForm later decides which JSON key the date goes under from the same
                    // positions.
                    ed_date.setVisibility(View.VISIBLE);
                    // With no pending loaded date, the field defaults to today. Otherwise the
                    // loaded date is shown once and cleared, so switching away and back gives
                    // today's date.
                    if(mmi_date.equals("")){
                        ed_date.setText(getCurrentDate());
                    }else{
                        ed_date.setText(mmi_date);
                        mmi_date = "";
                    }
                }else{
                    // Hiding also clears the date, so a stale date is never sent for positions
                    // that do not use it.
                    ed_date.setVisibility(View.GONE);
                    ed_date.setText("");
                    mmi_date = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });
        Utils.enableScroll(ed_guide);
        return view;
    }

    private void loaddatepicker() {
        // The dialog opens on today and setMinDate blocks past days, so only today or later can be
        // picked.
        Calendar cal = Calendar.getInstance();
        int yearC = cal.get(Calendar.YEAR);
        int monthC = cal.get(Calendar.MONTH);
        int dayC = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(getActivity(), myDateListener, yearC, monthC, dayC);
        dp.getDatePicker().setMinDate(cal.getTimeInMillis());
        dp.show();
    }

    /**
     * DatePicker months are zero-based, so 1 is added before zero-padding; month 2 and day 5
     * become 03/05 followed by the four-digit year. getCurrentDate produces the same MM/dd/yyyy
     * form.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            String monthText = String.valueOf((month + 1));
            if(monthText.length() == 1){
                monthText = "0" + monthText;
            }
            String dayText = String.valueOf((day));
            if(dayText.length() == 1){
                dayText = "0" + dayText;
            }
            ed_date.setText(monthText + "/" + dayText + "/" + year);
        }
    };

    private void validateForm(){
        // Position 0 is the placeholder entry, and this spinner is the only field checked before
        // submitting.
        if(sp_max_improve.getSelectedItemPosition() == 0){
            showValidationAlert("Please select Maximum Medical Improvement");
            return;
        }
        submitForm();
    }


    private void submitForm() {
        JSONObject param = new JSONObject();
        JSONObject oMedicalImprovent = new JSONObject();
        try {
            // The visit id and user id are read from SharedPrefManager on each call, so they
            // reflect whichever visit is current when Submit is pressed.
            oMedicalImprovent.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oMedicalImprovent.put("Maximum_Medical_Improvement", formatValue(sp_max_improve.getSelectedItem()));
            // Only one of the two date keys carries ed_date, chosen by spinner position (1 fills
            // MMI_Date, 3 fills Anticipated_MMI_Date). Both keys are always present, empty when
            // unused.
            if(sp_max_improve.getSelectedItemPosition() == 1){
                oMedicalImprovent.put("MMI_Date", ed_date.getText().toString().trim());
                oMedicalImprovent.put("Anticipated_MMI_Date","");
            }else if (sp_max_improve.getSelectedItemPosition() == 3){
                oMedicalImprovent.put("MMI_Date", "");
                oMedicalImprovent.put("Anticipated_MMI_Date",ed_date.getText().toString().trim());
            }
            else{
                oMedicalImprovent.put("MMI_Date", "");
                oMedicalImprovent.put("Anticipated_MMI_Date","");
            }
            oMedicalImprovent.put("Future_Medical_Care_Anticipated", formatValue(sp_future_care.getSelectedItem()));
            oMedicalImprovent.put("Medical_Improvement_Comments", ed_mi_comments.getText().toString().trim());
            oMedicalImprovent.put("Permanent_Impairment_Rating", ed_rating.getText().toString().trim());
            oMedicalImprovent.put("Permanent_Impairment_Rating_Guide", formatValue(sp_rating.getSelectedItem()));
            oMedicalImprovent.put("Guide_Used", ed_guide.getText().toString().trim());
            oMedicalImprovent.put("Residual_Clinical_Dysfunction_FunctionalLoss", formatValue(sp_loss.getSelectedItem()));
            // Mode_Section5 is always sent as "app".
            oMedicalImprovent.put("Mode_Section5","app");

            param.put("oMedicalImprovent",oMedicalImprovent);
            param.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("florida_form_three: ",param.toString());

        String url = CONSTANTS.FLORIDAFORM_PAGE_THREE;
        if(form_submitted){
            url = CONSTANTS.FLORIDAFORM_PAGE_THREE_UPDATE;
        }
        // The button stays disabled while the request is in flight, which blocks duplicate posts.
        // It is re-enabled only in the success callback, including when that callback throws.
        btn_continue.setEnabled(false);
        DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, param, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("florida_form_two_out: ", result.toString());
                    // Marking the form as submitted before the PDF request makes any later Submit
                    // on this page go to the update endpoint.
                    form_submitted = true;
                    btn_continue.setEnabled(true);
                    genaratePDF();
                }catch (Exception e){
                    e.printStackTrace();
                    btn_continue.setEnabled(true);
                }
                return null;
            }
        });
    }


    private void showValidationAlert(String message){
        try {
            // Custom error dialog: it sets the message, an "Error" title and an error icon, then
            // animates the icon and content in after show().
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvcloseok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView msg = (TextView) dialog.findViewById(R.id.tverrormessage);
            msg.setText(message);
            TextView tvtitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtitle.setText("Error");
            final ImageView imageView=(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation slide_down= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tvcloseok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal waits 500 ms so the exit animations started just above can play
                    // before the dialog disappears.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation( slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a spinner item into the string sent to the server. The placeholder "Select", in any
     * letter case, becomes an empty string; other items go through String.valueOf, so a null item
     * becomes "null".
     */
    private  String formatValue(Object data){
        if(String.valueOf(data).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(data);
    }

    /**
     * Builds today's date as zero-padded MM/dd/yyyy, the same format as the date picker listener,
     * so the default and picked dates match.
     */
    private String getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String month_txt = String.valueOf((month + 1));
        if(month_txt.length() == 1){
            month_txt = "0" + month_txt;
        }
        String day_txt = String.valueOf((day));
        if(day_txt.length() == 1){
            day_txt = "0" + day_txt;
        }
        return month_txt + "/" + day_txt + "/" + String.valueOf(year);
    }

    /**
     * Resets every field and sets form_submitted to false first, so nothing from an earlier visit
     * shows while the request for the current visit runs.
     */
    public void getValues() {
        form_submitted = false;
        ed_mi_comments.setText("");
        ed_rating.setText("");
        ed_guide.setText("");
        ed_date.setText("");
        sp_max_improve.setSelection(0);
        sp_future_care.setSelection(0);
        sp_rating.setSelection(0);
        sp_loss.setSelection(0);
        JSONObject param = new JSONObject();
        try {
            param.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            param.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FLORIDAFORM_PAGE_THREE_GET, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("florida_form_three",result.toString());
                        JSONObject data = result.getJSONObject("d");
                        // The record is applied only when the response has Record_Cnt. 0 resets
                        // the page again and any other count fills it in; without the key the page
                        // stays cleared.
                        if(data.has("Record_Cnt")){
                            if(data.getInt("Record_Cnt") == 0){
                                form_submitted = false;
                                ed_mi_comments.setText("");
                                ed_rating.setText("");
                                ed_guide.setText("");
                                ed_date.setText("");
                                sp_max_improve.setSelection(0);
                                sp_future_care.setSelection(0);
                                sp_rating.setSelection(0);
                                sp_loss.setSelection(0);
                            }else{
                                form_submitted = true;
                                ed_mi_comments.setText(data.getString("Medical_Improvement_Comments"));
                                ed_rating.setText(data.getString("Permanent_Impairment_Rating"));
                                // The guide is both set directly and kept in other_guide, because
                                // the sp_rating listener fires after setSelection and would
                                // otherwise clear or replace the field.
                                other_guide = data.getString("Guide_Used");
                                ed_guide.setText(data.getString("Guide_Used"));
                                if (!data.getString("Maximum_Medical_Improvement").equalsIgnoreCase("")) {
                                    // Saved spinner texts are found with indexOf, which is
                                    // case-sensitive, so they must match an entry in the CONSTANTS
                                    // list exactly. An empty saved value selects the placeholder.
                                    sp_max_improve.setSelection(CONSTANTS.maxMedicalImprovement_values.indexOf(data.getString("Maximum_Medical_Improvement")));
                                } else {
                                    sp_max_improve.setSelection(0);
                                }
                                if (!data.getString("Future_Medical_Care_Anticipated").equalsIgnoreCase("")) {
                                    sp_future_care.setSelection(CONSTANTS.boolean_values.indexOf(data.getString("Future_Medical_Care_Anticipated")));
                                } else {
                                    sp_future_care.setSelection(0);
                                }
                                if (!data.getString("Permanent_Impairment_Rating_Guide").equalsIgnoreCase("")) {
                                    sp_rating.setSelection(CONSTANTS.permanentImpairmentCombo_values.indexOf(data.getString("Permanent_Impairment_Rating_Guide")));
                                } else {
                                    sp_rating.setSelection(0);
                                }
                                if (!data.getString("Residual_Clinical_Dysfunction_FunctionalLoss").equalsIgnoreCase("")) {
                                    sp_loss.setSelection(CONSTANTS.residualClinicaldfCombo_values.indexOf(data.getString("Residual_Clinical_Dysfunction_FunctionalLoss")));
                                } else {
                                    sp_loss.setSelection(0);
                                }

                                // Unlike the spinner lookup, this check ignores case. The date is
                                // also saved to mmi_date so the sp_max_improve listener, firing
                                // after setSelection, shows it instead of today's date.
                                if(data.getString("Maximum_Medical_Improvement").equalsIgnoreCase("Yes")){
                                    ed_date.setVisibility(View.VISIBLE);
                                    ed_date.setText(data.getString("MMI_Date"));
                                    mmi_date = data.getString("MMI_Date");
                                }else if(data.getString("Maximum_Medical_Improvement").equalsIgnoreCase("Anticipated")){
                                    ed_date.setVisibility(View.VISIBLE);
                                    ed_date.setText(data.getString("Anticipated_MMI_Date"));
                                    mmi_date = data.getString("Anticipated_MMI_Date");
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void genaratePDF(){
        JSONObject param = new JSONObject();
        try {
            param.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            param.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            // bSendMail is the negation of the stored FROI flag, so the server is asked to mail
            // the PDF only when that flag is false.
            param.put("bSendMail",!(SharedPrefManager.getInstance(getActivity()).getFROI()));

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FLORIDAFORM_GENARATE_PDF, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject json) {
                    try {
                        Log.d("gerate_pdf", json.toString());
                        JSONObject data = json.getJSONObject("d");
                        ((FloridaFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF +data.getString("message"));
                    }catch (Exception e){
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
     * Posts the user and visit ids to the mail endpoint. On success it reads d as a boolean, so a
     * non-boolean response throws and skips navigation, then opens the given PDF URL.
     */
    private void sendMail(String url){
        JSONObject param = new JSONObject();
        try {
            param.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            param.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            String pdfurl = url;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FLORIDAFORM_SEND_PDF_MAIL, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject json) {
                    try {
                        Log.d("gerate_pdf",json.toString());
                        json.getBoolean("d");
                        ((FloridaFormActivity)getActivity()).gotoPDF(pdfurl);
                    }catch (Exception e){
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
