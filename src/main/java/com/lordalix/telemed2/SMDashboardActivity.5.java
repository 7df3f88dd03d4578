package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {

    EditText etpSearch, etSecurity_number;

    String last_name;

    ArrayList<Visit> arrayOfVisits = new ArrayList<>();

    VisitAdapter visitAdapter;

    /**
     * Sent as sKey on every request made from this screen.
     */
    public String LOGIN_SESSION_KEY = "";

    String first_name,patient_email,Address1,Address2,City,PhoneNumber,date_of_birth,RemotePatient_YN,NR_PhoneNumber,HR_Email,date_of_injury,ssn_new,Country_Id;

    String Visit_Category_Type_Id,Job_Category_Id,PurposeOfVisit_Id,DrugType_Id,Language_Id,Claim_Number,Zip_Code;

    /**
     * Used as visit_id when there is no parent visit and the flow did not come from doctor
     * selection.
     */
    String pre_visit_id="";

    boolean validateSSN=false;

    /**
     * These defaults are sent as strings, not numbers, when never set.
     */
    String no_of_sessions="0";

    /**
     * followupselected starts true, so the follow-up branch is the fallback when neither new nor
     * existing-with-visit_follow is chosen.
     */
    boolean newselected=false,existingselected=false,selfPay=false,followupselected = true,visit_follow=false,
            from_doctor_selection=false;

    String follow_up_visit="",parentvisit_id="";

    boolean followupvisit_completedYN=false;

    String state_id = "0",branch_id="0";

    private void showSuccessPopupForAdminDischarge(String key) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvOk = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            txtPoptittle.setText("Success");
            imgPopUp.setImageResource(R.drawable.pop_success_icon);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            final JSONObject manAll = AppController.getInstance().manAll;
            // The literal placeholder token in the configured message is replaced with key. If the
            // patient_search or patient_discharge entry is missing, this throws and the popup is
            // never shown.
            tverrormessage.setText(Html.fromHtml(manAll.getJSONObject("patient_search").getString("patient_discharge").replace("<XXXXXXXXX>", key)));

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismissal waits 500 ms so the exit animations can play. The list reset and
                    // the create-visit request below start at once, not after dismissal.
                    new Handler().postDelayed(() -> dialog.dismiss(), 500);

                    arrayOfVisits.clear();
                    visitAdapter.notifyDataSetChanged();
                    etpSearch.setText("");

                    // Closing the success popup immediately starts creating the follow-on visit.
                    callcreatevisit();
                }
            });
            dialog.show();
            // Entry animations start after show so the views are attached.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Two chained requests. The first fetches the form_facesheet template for object id 0. Its "d"
     * object is filled in place and posted as oFormFS. Nesting the second call in the first
     * callback keeps them in order.
     */
    private void callcreatevisit(){
        try {

            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "form_facesheet");
            params.put("iObjectId", "0");

            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.RETURNOBJECT_WS_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject createVisitParmas = new JSONObject();
                        JSONObject object = result.getJSONObject("d");
                        System.out.println(object);
                        object.put("Visit_Category_Type_Id", Visit_Category_Type_Id);
                        object.put("company_id", SharedPrefManager.getInstance(SMDashboardActivity.this).getDocCompanyID());
                        object.put("first_name", first_name);
                        object.put("last_name", last_name);
                        object.put("patient_email", patient_email);
                        object.put("Address1", Address1);
                        object.put("Address2", Address2);
                        object.put("City", City);
                        object.put("date_of_birth", date_of_birth);
                        object.put("date_of_injury", date_of_injury);
                        object.put("Test_Result_File_Ids", generateDocIdToUpload());
                        object.put("MQR_File_Ids", generateMQRDocIdToUpload());
                        object.put("IDCard_File_IDs", generatePictureDocIdToUpload());
                        object.put("Number_Of_Sessions", no_of_sessions);
                        object.put("HR_Email", HR_Email);

                        // The SSN is sent as ddd-dd-dddd, with separators stripped first
                        if (newselected) {
                            // Example: "123.45-6789" is stripped to "123456789" and sent as
                            // "123-45-6789". The last group takes every remaining digit, so ten
                            // digits give ddd-dd-ddddd. Without six adjacent digits the stripped
                            // string is sent unchanged. A null ssn_new throws, and the catch below
                            // means no visit is created.
                            object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            object.put("followup_YN", false);
                            object.put("Visit_Type", "Regular");

                        } else if (existingselected && visit_follow) {
                            object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            object.put("followup_YN", false);
                            object.put("Visit_Type", "Regular");
                        }
                        else if (followupselected) {
                            // An empty follow_up_visit adds none of the visit-type or SSN fields.
                            if (follow_up_visit.length() > 0) {
                                // A parent id of "0" or "" means there is no parent, so a Regular
                                // visit is sent with an explicit visit_id instead of follow-up
                                // fields.
                                if (!(parentvisit_id.equals("0") || parentvisit_id.equals(""))) {
                                    // When the follow-up id equals the parent id, the follow-up
                                    // hangs directly off the parent visit.
                                    if (parentvisit_id.equalsIgnoreCase(follow_up_visit)) {
                                        object.put("Visit_Type", "Follow-up");
                                        object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        object.put("followup_YN", true);
                                        object.put("parentvisit_id", parentvisit_id);
                                    } else{
                                        object.put("Visit_Type", "Follow-up");
                                        object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        object.put("followup_YN", true);
                                        // Once the previous follow-up is completed, id 0 asks for
                                        // a new follow-up chained to that follow-up and to the
                                        // parent. Otherwise the still-open follow-up id is reused.
                                        if (followupvisit_completedYN){
                                            object.put("followup_visitId", 0);
                                            object.put("Followup_parentvisitid", follow_up_visit);
                                            object.put("parentvisit_id", parentvisit_id);
                                        }
                                        else {
                                            object.put("followup_visitId", follow_up_visit);
                                        }
                                    }
                                }
                                else
                                {
                                    object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    // Coming from doctor selection, follow_up_visit holds the
                                    // visit id. Otherwise pre_visit_id is used.
                                    if(from_doctor_selection){
                                        object.put("visit_id", follow_up_visit);
                                        object.put("followup_YN", false);
                                        object.put("Visit_Type", "Regular");
                                    }else {
                                        object.put("visit_id", pre_visit_id);
                                        object.put("followup_YN", false);
                                        object.put("Visit_Type", "Regular");
                                    }
                                }
                            }
                        }

                        object.put("NR_PhoneNumber", NR_PhoneNumber);
                        object.put("RemotePatient_YN", RemotePatient_YN);
                        object.put("PhoneNumber", PhoneNumber);
                        object.put("RemotePatient_YN", false);
                        object.put("Country_Id", Country_Id);
                        object.put("creditcard_id", "0");
                        object.put("state_id", state_id);
                        object.put("branch_id", branch_id);

                        object.put("Job_Category_Id", Job_Category_Id);
                        object.put("PurposeOfVisit_Id", PurposeOfVisit_Id);

                        SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god");

                        object.put("DrugType_Id", DrugType_Id);
                        object.put("Language_Id", Language_Id);
                        object.put("Claim_Number", Claim_Number);
                        object.put("Zip_Code", Zip_Code);
                        object.put("SelfPayVisit_YN", selfPay);

                        createVisitParmas.put("sKey", LOGIN_SESSION_KEY);
                        createVisitParmas.put("oFormFS", object);

                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this, CONSTANTS.CREATE_VISIT_URL, createVisitParmas, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.d("createvisitoutput: ", result.toString());

                                    JSONObject object = result.getJSONObject("d");
                                    // This throws when room_name is absent, so the discharge and
                                    // completion updates below run only when the response carries
                                    // it.
                                    object.getString("room_name");

                                    // The returned key is the new visit id. It feeds the discharge
                                    // update, the completion update and the log message, in that
                                    // order.
                                    final String visitId = object.getString("key");
                                    updateAdminDischargeServices(visitId);

                                    updateCreateNewVisitCompleted(visitId);
                                    String message = "Visit created with VisitID for Admin disCharge " + visitId;
                                    updateCreateVisitLog(message);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return null;
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the SSN for server-side validation.
     */
    private void getssnvalidation(String ssnnumber){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", ssnnumber);

            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_SSN_VALIDATION, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("ssn validation: ", result.toString());

                    try {
                        JSONObject object = result.getJSONObject("d");
                        final boolean status = object.getBoolean("status");
                        // Kept for later checks; it mirrors the server's status flag.
                        validateSSN = object.getBoolean("status");
                        final String message = object.getString("message");
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }
                        // A false status only hides the progress dialog. No message is shown and
                        // the field is left as is.
                        if (status) {
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);
                        }
                        else {
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                        }

                    }  catch (Exception ex) {

                    }
                    return null;
                }
            });
        }
        catch (Exception e){

        }

    }

    /**
     * An error popup whose OK button returns to Login once the exit animations finish. CLEAR_TOP
     * removes the activities above Login if it is already on the stack.
     */
    private void showloginalertmessage(String message){
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvOk = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent login = new Intent(SMDashboardActivity.this, Login.class);
                            // Without this flag, a second Login would be stacked over this screen.
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(login);
                        }
                    }, 500);
                }
            });
            dialog.show();

            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that always passes true as the first argument.
     */
    private void populateVisitListView(String s) {
        populateVisitListView(true, s);
    }
}
