package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the doctor side of a video visit; it takes OpenTok session, publisher, subscriber,
 * archive, connection, signal and reconnection callbacks, plus touch events.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    TextView tvVisitHistory, tvVisitHistory2;
    public boolean isCompleteVisit = false;
    TextView etMHRcomments;
    boolean iscompleteexamclicked=false;

    Button  bnCompleteExam;
    ImageView iv_injury_info2;
    LinearLayout llaudioonly;
    String status="";
    String state_abbr = "";
    String reqId;
    String referal_id_new;
    boolean state_form = false;
    LinearLayout md_sub2;
    LinearLayout ll_wa_initial;
    ImageView img_covid_history;

    EditText et_work_zip;
    LinearLayout ll_work_zip;

    Context context;

    /**
     * iv_injury_info2 is shown only while md_sub2 is not visible.
     */
    private void checkVisibilityAndSetRadioButton() {
        if (md_sub2.getVisibility() == View.VISIBLE) {
            iv_injury_info2.setVisibility(View.GONE);
        } else {
            iv_injury_info2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The button is disabled before validation so repeated taps cannot start a second submission.
     * It stays disabled until getVisitStateOnSuccess runs with frompurpose true.
     */
    private void bnCompleteExamAction() {
        try {
            iscompleteexamclicked = true;
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
            if(visit.getCurrentExam().equals("")) {
                if(ll_work_zip.getVisibility() == View.VISIBLE) {
                    // The alert shows only when the configured work_zip_code message is non-empty.
                    // If that message is empty, a blank zip falls through to checkAllergies.
                    if(et_work_zip.getText().toString().trim().equals("") && !AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code").equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code"));
                    }
                    else {
                        checkAllergies();
                    }
                }
                else {
                    checkAllergies();
                }
            }
            else {
                if ( etMHRcomments.getText().toString().trim().equals("")) {
                    // The server-supplied message "32" replaces the built-in text when it is
                    // present.
                    if(AppController.getInstance().dynamicMessages.containsKey("32"))
                        showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                    else
                        showalertmessage("Please enter Physician comments");

                } else {
                    updateExamStatus(true);
                }
            }
        }
        catch (JSONException e) {
            // Unlike the other handlers in this class, a JSON lookup failure here is rethrown
            // unchecked instead of being logged.
            throw new RuntimeException(e);
        }
    }

    public String LOGIN_SESSION_KEY = "";

    String pre_visit_type = "";

    Visit visit = null;

    private void showSwitchToAudio() {
        try{
            Map<String, String> map = new HashMap<String, String>();
            map.put("sKey", LOGIN_SESSION_KEY);
            map.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(map);
            Log.e("log_params", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.SHOW_SWITCH_AUDIO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try{
                        Log.e("switch_audio_p", response.toString());
                        // getBoolean throws if "d" is missing or not a boolean. The exception is
                        // caught, so switchAudio and the audio-only layout keep their previous
                        // state.
                        switchAudio = response.getBoolean("d");
                        Log.d("switch_audio_p", String.valueOf(switchAudio));
                        if(switchAudio){
                            llaudioonly.setVisibility(View.VISIBLE);
                        }
                        else{
                            llaudioonly.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return null;
                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    boolean switchAudio = false;
    /**
     * Only the first element of the response array is read. An empty array throws at
     * getJSONObject(0), which is caught, so reqId keeps its old value and getAcuityImages is
     * skipped.
     */
    private void getVisitDetails() {

        try{
            Map<String, String> paramterMap = new HashMap<String, String>();
            paramterMap.put("sKey", LOGIN_SESSION_KEY);
            paramterMap.put("visit_id", strvisitid);
            Log.e("visit_sate_params",paramterMap.toString());

            JSONObject parameters = new JSONObject(paramterMap);
            DataModel.sharedInstance().volleyJsonObjectGETNoContextArray(false, context, CONSTANTS.SR_DETAILS_GET, parameters, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray response) {
                    try{
                        Log.e("visit_sate",response.toString());
                        JSONObject jo = response.getJSONObject(0);
                        // reqId is assigned before getAcuityImages is called.
                        reqId = jo.getString("request_id");
                        getAcuityImages();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Both branches post the same parameters to VISIT_LEVEL_STATE and end in
     * getVisitStateOnSuccess. The first branch gets a raw string and parses it into a JSONObject;
     * the second gets the object directly and is called with true as its first argument.
     */
    private void getVisitState(boolean fromcompleteexam, String protocolresponse, boolean frompurpose) {
        try{
            Map<String, String> paramterMap = new HashMap<String, String>();
            paramterMap.put("sKey", LOGIN_SESSION_KEY);
            paramterMap.put("iVisitId", strvisitid);
            paramterMap.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());
            Log.e("visit_sate_params",paramterMap.toString());

            JSONObject parameters = new JSONObject(paramterMap);
            if (!fromcompleteexam) {
                DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.VISIT_LEVEL_STATE, parameters, new DataModel.ServerCallback1() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("visit_sate",response);
                            JSONObject jobj = new JSONObject(response);
                            getVisitStateOnSuccess(fromcompleteexam, jobj, protocolresponse, frompurpose);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            }else {
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.VISIT_LEVEL_STATE, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try{
                            Log.e("visit_sate",response.toString());
                            getVisitStateOnSuccess(fromcompleteexam, response, protocolresponse, frompurpose);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        return null;
                    }

                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * The label is reset to "Complete Exam" first, so a form label from an earlier call never
     * carries over to a state without a form. getProtocolOnSuccess runs whatever the state
     * response holds.
     */
    private void getVisitStateOnSuccess (boolean fromcompleteexam, JSONObject response, String protocolresponse, boolean frompurpose) {
        try{
            bnCompleteExam.setText("Complete Exam");
            getProtocolOnSuccess(protocolresponse);
            if(response.has("d") && response.getJSONObject("d").has("StateForm_YN")) {

                state_form = response.getJSONObject("d").getBoolean("StateForm_YN");
                state_abbr = response.getJSONObject("d").getString("State_Abbr");
                // Only FL, TX, WA, OR, GA, CA, NY and NV, matched case-insensitively, switch the
                // label when StateForm_YN is true. Any other state keeps "Complete Exam".
                if(state_form && state_abbr.equalsIgnoreCase("FL")){
                    bnCompleteExam.setText("Continue to Form");


                }else
                if(state_form && state_abbr.equalsIgnoreCase("TX")){
                    bnCompleteExam.setText("Continue to Form");

                }else
                if(state_form && state_abbr.equalsIgnoreCase("WA") ){
                    bnCompleteExam.setText("Continue to Form");
                    // A WA follow-up also shows ll_wa_initial. Nothing here hides it again.
                    if(status.equalsIgnoreCase("Followup")){
                        ll_wa_initial.setVisibility(View.VISIBLE);
                    }
                }else
                if(state_form && state_abbr.equalsIgnoreCase("OR")){
                    bnCompleteExam.setText("Continue to Form");

                }else
                if(state_form && state_abbr.equalsIgnoreCase("GA")){
                    bnCompleteExam.setText("Continue to Form");

                }else
                if(state_form && state_abbr.equalsIgnoreCase("CA")) {
                    bnCompleteExam.setText("Continue to Form");

                }else if(state_form && state_abbr.equalsIgnoreCase("NY")){
                    bnCompleteExam.setText("Continue to Form");

                }else if(state_form && state_abbr.equalsIgnoreCase("NV")){
                    bnCompleteExam.setText("Continue to Form");

                }

                // Dashboard type 12 overrides any state label with "Submit".
                if (SharedPrefManager.getInstance(this).getDashBoardType() == 12){
                    bnCompleteExam.setText("Submit");
                }

                // Only reached when "d" has StateForm_YN, so a response without it never continues
                // to loadcompleteexamfinal, even from Complete Exam.
                if (fromcompleteexam) {
                    loadcompleteexamfinal(getCheckBoxValues());
                }

            }

            // This is the only place here that re-enables the Complete Exam button. Any exception
            // above jumps to the catch and leaves it disabled.
            if (frompurpose) {
                bnCompleteExam.setEnabled(true);
                bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void checkvisithistory() {
        try{
            Map<String, String> paramterMap = new HashMap<String, String>();
            paramterMap.put("sKey", LOGIN_SESSION_KEY);
            paramterMap.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(paramterMap);
            Log.e("his_params",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.GET_VISIT_HISTORY_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try{
                        System.out.println(response);
                        // Fields are assigned in order, so a missing key partway through leaves
                        // the earlier ones, such as referal_id_new, updated and the later ones
                        // untouched.
                        JSONObject jo = response.getJSONObject("d");
                        Log.e("his_response1",jo.toString());
                        String doc_name = jo.getString("doc_name");
                        String company_name = jo.getString("company_name");
                        referal_id_new =  jo.getString("referral_id");
                        referal_id_new.equals("5");

                        pre_visit_type = jo.getString("PurposeOfVisit_Id");

                        boolean isCovid19 = jo.getBoolean("Covid19_YN");
                        if (isCovid19)
                            img_covid_history.setVisibility(View.VISIBLE);
                        else
                            img_covid_history.setVisibility(View.GONE);

                        // Both history labels need non-empty doc_name and company_name.
                        // tvVisitHistory2 also needs isCompleteVisit. Otherwise both are hidden.
                        if(doc_name.length() != 0 && company_name.length() != 0) {
                            if (isCompleteVisit) {
                                tvVisitHistory2.setVisibility(View.VISIBLE);
                                tvVisitHistory.setVisibility(View.VISIBLE);
                            } else {
                                tvVisitHistory.setVisibility(View.VISIBLE);
                                tvVisitHistory2.setVisibility(View.GONE);
                            }

                        } else {
                            if (isCompleteVisit) {
                                tvVisitHistory2.setVisibility(View.GONE);
                                tvVisitHistory.setVisibility(View.GONE);
                            } else {
                                tvVisitHistory.setVisibility(View.GONE);
                                tvVisitHistory2.setVisibility(View.GONE);
                            }
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return null;
                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    String strvisitid;


    /**
     * The earliest selectable date is tomorrow in both dashboard branches, so today and past dates
     * cannot be picked.
     */
    private void loaddatepickerinjury() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, +1);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                myDateListenerinjury, mYear, mMonth, mDay+1);
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12){
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        else{
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    public void pharmacyValidation(){
        // An empty zip alerts with the work_zip_code message, but only when that message is
        // non-empty. A filled zip with locSpinner still at position 0 alerts with
        // pharmacy_validation.
        if (et_work_zip.getText().toString().trim().length() == 0) {
            try {
                if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code").equals("")) {
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!et_work_zip.getText().toString().trim().equals("") && locSpinner.getSelectedItemPosition()==0) {
                try{
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("pharmacy_validation"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
