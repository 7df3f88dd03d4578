/*
 * Third page of a COVID visit form: it loads the saved history and return-to-work answers for the
 * current visit, lets the user choose between a return-to-work date and follow-up information, and
 * submits the page. onCreateView wires the views and ends by calling getValues, which resets the
 * fields and fills them from the server response. Submitting runs validateForm, then
 * submitTexasForm. Its success callback calls getVisitState, which calls genaratePDF, which hands
 * a PDF path to the hosting CovidFormActivity. The isgetCalling flag is shared with the checkbox
 * listeners so that checkbox changes made while loading do not clear fields.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidPageThree extends Fragment {

    EditText hopi, hosp, surgeries, injuries, illness, medications, allergies,restrictions,questionaire;
    CheckBox cb_rtw, cb_date_unknown;
    TextView tv_date, tv_followUP, rtw_date, follow_date;
    Button btn_continue, btn_later;
    private int page;
    private String title;
    /**
     * While true, both checkbox listeners ignore changes. It is set by getValues and cleared only
     * at the end of the load success callback, so the setChecked calls made while loading do not
     * wipe the restored fields.
     */
    boolean isgetCalling = false;
    boolean hadRestrictions = false;
    /**
     * Tells the shared date listener which text view to write: 1 for the return-to-work date, 2
     * for the follow-up date. It stays 0 until either field is tapped, and with 0 a picked date is
     * written nowhere.
     */
    int selected_date = 0;
    LinearLayout ll_rtw_info,ll_follow_info;
    boolean form_submitted = false;
    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();
    /**
     * Filled by getVisitState from the visit state response. genaratePDF sends the negation of
     * state_form as bSendMail, so with the default false the PDF request sets bSendMail to true.
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * Stores page and title in the arguments bundle under "someInt" and "someTitle". onCreate
     * reads the bundle back without a null check, so the fragment needs its arguments set this
     * way.
     */
    public static CovidPageThree newInstance(int page, String title) {
        CovidPageThree fragmentFirst = new CovidPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "someInt" yields page 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covid_form_page_three, container, false);
        tv_date = view.findViewById(R.id.tv_date);
        tv_followUP = view.findViewById(R.id.tv_followUP);
        // Both date labels come from the "covid_form" object of AppController's manAll JSON,
        // passed through CONSTANTS.mandatoryCheck. If a key is missing, the exception is only
        // logged and any label not yet set keeps the text from the layout.
        try {
            tv_date.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("covid_form").getString("dateLblRTW")));
            tv_followUP.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("covid_form").getString("dateLblFollowUp")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hopi = view.findViewById(R.id.hopi);
        hosp = view.findViewById(R.id.hosp);
        surgeries = view.findViewById(R.id.surgeries);
        injuries = view.findViewById(R.id.injuries);
        illness = view.findViewById(R.id.illness);
        medications = view.findViewById(R.id.medications);
        allergies = view.findViewById(R.id.allergies);
        questionaire = view.findViewById(R.id.questionnaire);
        restrictions = view.findViewById(R.id.rtw_restrictions);
        ll_rtw_info = view.findViewById(R.id.ll_rtw_info);
        ll_follow_info = view.findViewById(R.id.ll_followup_info);

        Utils.enableScroll(hopi);
        Utils.enableScroll(hosp);
        Utils.enableScroll(surgeries);
        Utils.enableScroll(injuries);
        Utils.enableScroll(illness);
        Utils.enableScroll(medications);
        Utils.enableScroll(allergies);
        Utils.enableScroll(restrictions);
        Utils.enableScroll(questionaire);

        cb_rtw = view.findViewById(R.id.cb_rtw);
        cb_date_unknown = view.findViewById(R.id.cb_date_unknown);
        rtw_date = view.findViewById(R.id.rtw_date);
        follow_date = view.findViewById(R.id.followup_date);

        btn_continue = view.findViewById(R.id.btn_continue);
        // The continue button is relabeled Submit and runs validation. The continue-later button
        // is hidden but keeps a listener that casts the host activity to CovidFormActivity.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
        btn_later = view.findViewById(R.id.btn_later);
        btn_later.setVisibility(View.GONE);
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ((CovidFormActivity) getActivity()).continueLaterClicked();
            }
        });

        // Checking return-to-work shows the RTW panel and the date-unknown box and hides the
        // follow-up panel; unchecking does the reverse. Both branches uncheck date-unknown and
        // clear both dates and the restrictions, so switching modes always starts from empty
        // values.
        cb_rtw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isgetCalling) {
                    if(isChecked){
                        ll_rtw_info.setVisibility(View.VISIBLE);
                        cb_date_unknown.setVisibility(View.VISIBLE);
                        cb_date_unknown.setChecked(false);
                        ll_follow_info.setVisibility(View.GONE);
                        follow_date.setText("");
                        rtw_date.setText("");
                        restrictions.setText("");
                    }else {
                        ll_rtw_info.setVisibility(View.GONE);
                        cb_date_unknown.setVisibility(View.GONE);
                        ll_follow_info.setVisibility(View.VISIBLE);
                        cb_date_unknown.setChecked(false);
                        follow_date.setText("");
                        rtw_date.setText("");
                        restrictions.setText("");
                    }
                }
            }
        });

        // Checking date-unknown hides the RTW panel and clears the date and restrictions.
        // validateForm then accepts the form with no RTW date, and submitTexasForm sends an empty
        // Rtw_Date. Unchecking shows the panel again, also emptied.
        cb_date_unknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isgetCalling) {
                    if (isChecked) {
                        ll_rtw_info.setVisibility(View.GONE);
                        rtw_date.setText("");
                        restrictions.setText("");
                    } else {
                        ll_rtw_info.setVisibility(View.VISIBLE);
                        rtw_date.setText("");
                        restrictions.setText("");
                    }
                }
            }
        });

        // selected_date must be set before the picker opens because one listener serves both date
        // fields.
        rtw_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_date = 1;
                loaddatepicker();
            }
        });

        follow_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_date = 2;
                loaddatepicker();
            }
        });

        // Called after all listeners are attached. getValues raises isgetCalling before the resets
        // in getValuesAfterGender, so those resets do not run the listeners' clearing logic.
        getValues();

        return view;
    }

    /**
     * Maps the text Select, in any letter case, to an empty string; other values pass through
     * String.valueOf, so null becomes the text "null".
     */
    private String formatValue(Object object) {
        String val = String.valueOf(object);
        if (val.equalsIgnoreCase("Select")) {
            val = "";
        }

        return val;
    }

    /**
     * Builds oCOVID19Form from the trimmed text fields and posts it with the user ID as sKey. Only
     * one mode's data is sent. With RTW checked, Followup_Info is empty and the restrictions and
     * RTW date are sent. Otherwise the follow-up text is sent untrimmed and both RTW keys are
     * empty.
     */
    private void submitTexasForm() {
        JSONObject oForm_TexasForm = new JSONObject();
        try {
            oForm_TexasForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm_TexasForm.put("Hopi", hopi.getText().toString().trim());
            oForm_TexasForm.put("Pmh_Hospitalizations", hosp.getText().toString().trim());
            oForm_TexasForm.put("Pmh_Surgeries", surgeries.getText().toString().trim());
            oForm_TexasForm.put("Pmh_Injuries", injuries.getText().toString().trim());
            oForm_TexasForm.put("Pmh_Illnesses", illness.getText().toString().trim());
            oForm_TexasForm.put("Pmh_Allergies", allergies.getText().toString().trim());
            oForm_TexasForm.put("Pmh_Medications", medications.getText().toString().trim());
            oForm_TexasForm.put("Questionnaire_For_Rtw", questionaire.getText().toString().trim());

            if (cb_rtw.isChecked()) {
                oForm_TexasForm.put("Followup_Info", "");
                oForm_TexasForm.put("Rtw_Restrictions", restrictions.getText().toString().trim());
                oForm_TexasForm.put("Rtw_Date", rtw_date.getText().toString().trim());
            } else {
                oForm_TexasForm.put("Followup_Info", follow_date.getText().toString());
                oForm_TexasForm.put("Rtw_Restrictions", "");
                oForm_TexasForm.put("Rtw_Date", "");
            }
            oForm_TexasForm.put("Mode", "app");

            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oCOVID19Form", oForm_TexasForm);
            Log.d("oForm_OregonForm: ", params.toString());
            String url = CONSTANTS.COVID_PAGE_THREE;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        // A successful save starts the chain: check the visit's state form, then
                        // request the PDF.
                        getVisitState();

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
     * Re-entry guard: a second call while a load is still pending does nothing. The flag is
     * cleared in the load callback.
     */
    public void getValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getValuesAfterGender();
        }
    }

    /**
     * Checks in order. RTW mode without date-unknown needs an RTW date. Follow-up mode needs a
     * follow-up date. Submission happens only when neither check fails. Example: RTW checked,
     * date-unknown checked and an empty date passes straight to submitTexasForm.
     */
    private void validateForm() {
      if(cb_rtw.isChecked() && !cb_date_unknown.isChecked() && rtw_date.getText().toString().equals("")){
          showValidationAlert("Please select Date of RTW");
      }
      else if(!cb_rtw.isChecked() && follow_date.getText().toString().equals("")){
          showValidationAlert("Please select Follow-up information required");
      }
      else{
          submitTexasForm();
      }
    }

    /**
     * Builds a custom error dialog that shows the message under the title Error. After show(),
     * entry animations play on the icon and the content; any exception while building it is only
     * logged.
     */
    private void showValidationAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView txtMsg = dialog.findViewById(R.id.tverrormessage);
            txtMsg.setText(msg);
            TextView txtTitle = dialog.findViewById(R.id.txtPoptittle);
            txtTitle.setText("Error");
            final ImageView tick = dialog.findViewById(R.id.imgPopUp);
            tick.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slid1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slid2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // The exit animations start first, and dismissal waits 500 ms so they can play before
            // the dialog closes.
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tick.startAnimation(slide_down);
                    ll_content_view.startAnimation(slide_up);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            tick.startAnimation(slid1);
            ll_content_view.startAnimation(slid2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the fields and puts the page in follow-up mode with the RTW panel hidden, then asks
     * the server for the saved page for this user ID and visit ID.
     */
    public void getValuesAfterGender() {
        hopi.setText("");
        hosp.setText("");
        surgeries.setText("");
        injuries.setText("");
        illness.setText("");
        allergies.setText("");
        medications.setText("");
        cb_rtw.setChecked(false);
        ll_follow_info.setVisibility(View.VISIBLE);
        follow_date.setText("");
        ll_rtw_info.setVisibility(View.GONE);
        restrictions.setText("");
        rtw_date.setText("");
        hadRestrictions = false;

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", params.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.COVID_PAGE_THREE_GET, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("or_one", result.toString());
                        // Reads the response's "d" object. getString throws on any missing key,
                        // and the catch stops filling the remaining fields.
                        JSONObject oGet_TexaForm = result.getJSONObject("d");
                        hopi.setText(oGet_TexaForm.getString("Hopi"));
                        hosp.setText(oGet_TexaForm.getString("Pmh_Hospitalizations"));
                        surgeries.setText(oGet_TexaForm.getString("Pmh_Surgeries"));
                        injuries.setText(oGet_TexaForm.getString("Pmh_Injuries"));
                        illness.setText(oGet_TexaForm.getString("Pmh_Illnesses"));
                        allergies.setText(oGet_TexaForm.getString("Pmh_Allergies"));
                        medications.setText(oGet_TexaForm.getString("Pmh_Medications"));
                        questionaire.setText(oGet_TexaForm.getString("Questionnaire_For_Rtw"));
                        // Follow-up info takes priority: a non-empty Followup_Info selects
                        // follow-up mode even if an RTW date is also present. When both are empty,
                        // the reset state set above stays, with follow-up mode and empty dates.
                        if (!oGet_TexaForm.getString("Followup_Info").equals("")) {
                            cb_rtw.setChecked(false);
                            ll_follow_info.setVisibility(View.VISIBLE);
                            ll_rtw_info.setVisibility(View.GONE);
                            restrictions.setText("");
                            rtw_date.setText("");
                            follow_date.setText(oGet_TexaForm.getString("Followup_Info"));
                            } else {
                            if (!oGet_TexaForm.getString("Rtw_Date").equals("")) {
                                cb_rtw.setChecked(true);
                                ll_follow_info.setVisibility(View.GONE);
                                ll_rtw_info.setVisibility(View.VISIBLE);
                                restrictions.setText(oGet_TexaForm.getString("Rtw_Restrictions"));
                                rtw_date.setText(oGet_TexaForm.getString("Rtw_Date"));
                                follow_date.setText("");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after the try/catch, so a malformed response still re-enables the
                    // checkbox listeners.
                    isgetCalling = false;

                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DatePicker months are zero-based, so one is added, and month and day are padded to two
     * digits. Example: month 2 and day 5 give "03/05/" followed by the year, written to the field
     * chosen by selected_date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            String m = String.valueOf(month + 1);
            if (m.length() == 1) {
                m = "0" + m;
            }
            String d = String.valueOf(day);
            if (d.length() == 1) {
                d = "0" + d;
            }
            if (selected_date == 1) {
                rtw_date.setText(m + "/" + d + "/" + year);
            }  else if (selected_date == 2) {
                follow_date.setText(m + "/" + d + "/" + year);
            }
        }
    };

    /**
     * Opens a picker on today's date. The minimum date is set to the current moment, so earlier
     * days cannot be chosen.
     */
    private void loaddatepicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(), myDateListener, year, month, day);

        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Requests PDF generation for this visit, with bSendMail as the negation of state_form. The
     * response's "d.message" is appended to CONSTANTS.FLORIDAFORM_VIEW_PDF and passed to the host
     * activity's gotoPDF. A missing key is only logged, and no PDF is opened.
     */
    private void genaratePDF(){

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("bSendMail",(!state_form));
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.COVID_GENARATE_PDF, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject oGet_TexaForm = result.getJSONObject("d");
                        ((CovidFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+oGet_TexaForm.getString("message"));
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
     * Posts the visit ID, user ID and visit type ID as a string map to
     * CONSTANTS.VISIT_LEVEL_STATE, then parses the string result as JSON.
     */
    private void getVisitState(){
        try {

            Map<String, String> params = new HashMap<>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject oParams = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonArrayPost(false, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, oParams, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                         Log.e("visit_sate", result.toString());
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(result);
                        if (jsonObject.has("d")) {

                            // state_form and state_abbr are updated only when StateForm_YN is
                            // present and StateForm_Id is "0"; otherwise they keep earlier values.
                            // If StateForm_YN is present but StateForm_Id is missing, getString
                            // throws and genaratePDF is never reached. The PDF request is made
                            // whenever "d" exists and this check does not throw.
                            if(jsonObject.getJSONObject("d").has("StateForm_YN") && jsonObject.getJSONObject("d").getString("StateForm_Id").equals("0")){
                                state_form = jsonObject.getJSONObject("d").getBoolean("StateForm_YN");
                                state_abbr = jsonObject.getJSONObject("d").getString("State_Abbr");
                            }
                            genaratePDF();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
