/*
 * Shows a visit's referral script and prescription for review and posts any edits back to the
 * server. onCreate fills patient, company and branch from intent extras and disables them.
 * getPartialUpdate then fetches the stored visit, using the user and visit IDs from
 * SharedPrefManager, and fills the remaining fields and three single-entry spinners. The submit
 * button calls updateProviderRsp, whose success dialog leads to ProviderDashboard; the back label
 * goes there directly, and the hardware back key only shows an info dialog.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralScriptUpdateActivity extends AppCompatActivity {

    EditText patientName;
    AutoCompleteTextView company,branch;
    Button submit;
    TextView back;
    /**
     * Text areas for the referral script and prescription. Unlike the fields disabled in onCreate,
     * this code does not disable them, and their text is what updateProviderRsp sends.
     */
    EditTextV2 referralScript, prescription;
    /**
     * Section wrappers that getPartialUpdate hides when the server returns an empty value for
     * their field.
     */
    LinearLayout llpres, llreferral;
    AutoCompleteTextView et_physician_name, et_physician_comments;
    /**
     * Each spinner is given a single-entry adapter holding the server's name value and is then
     * disabled, so it only displays that value.
     */
    Spinner injury_type,body_part,diagnosis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden only when the theme supplies one.
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.referral_script_update_activity);
        patientName = findViewById(R.id.etPatientName);
        company = findViewById(R.id.auttCompany);
        branch = findViewById(R.id.autt_branch);
        submit = findViewById(R.id.SM_btn_continue2);
        back = findViewById(R.id.tvSignout);
        referralScript = findViewById(R.id.et_referral);
        prescription = findViewById(R.id.et_pres);
        llpres = findViewById(R.id.llpres);
        llreferral = findViewById(R.id.llReferral);
        injury_type=findViewById(R.id.spinjurytype);
        body_part=findViewById(R.id.spbodypart);
        diagnosis=findViewById(R.id.spdiagnosis);


        et_physician_name = findViewById(R.id.atv_physician_name);
        et_physician_comments = findViewById(R.id.atv_physician_comments);
        // The display-only fields are disabled before any data arrives, so values from the intent
        // or the server cannot be edited.
        patientName.setEnabled(false);
        company.setEnabled(false);
        branch.setEnabled(false);
        et_physician_name.setEnabled(false);
        et_physician_comments.setEnabled(false);

        // All three values are read only when patient_name is present; company and branch are
        // expected to come with it.
        if (getIntent().hasExtra("patient_name")){
            patientName.setText(getIntent().getStringExtra("patient_name"));
            company.setText(getIntent().getStringExtra("company_name"));
            // An empty branch_name is shown as "none": "" displays "none", while "North" displays
            // as is.
            if (getIntent().getStringExtra("branch_name").equals("")){
                branch.setText("none");
            }else {
                branch.setText(getIntent().getStringExtra("branch_name"));
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDashBoard();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProviderRsp();
            }
        });

        // The fetch starts after the listeners are set, so submit can be tapped before the server
        // values have filled the form.
        getPartialUpdate();
    }

    /**
     * Posts {"sKey": user ID, "iVisitID": visit ID} to COMPLETE_EXAM_PARTIAL_GET_URL and fills the
     * form from the response's "d" object. Only a success callback is handled here.
     */
    private void getPartialUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this)
                .getUserID());
        params.put("iVisitID", SharedPrefManager.getInstance(this)
                .getVisitID());

        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonArrayPost(false, this, CONSTANTS.COMPLETE_EXAM_PARTIAL_GET_URL, jsonObject, new DataModel.ServerCallback1() {
            @Override
            public void onSuccess(String string) {

                try {
                    // Each getString below throws JSONException if its key is absent, which jumps
                    // to the catch and leaves all later fields unfilled. For example, a missing
                    // "prescription" still sets the referral text but skips the physician name,
                    // comments and spinners.
                    JSONObject object = (new JSONObject(string)).getJSONObject("d");
                    Log.e("get_partial", string);
                    // An empty referral_script hides its whole section rather than showing an
                    // empty box; prescription follows the same rule below.
                    if (!object.getString("referral_script").equals("")) {
                        referralScript.setText(object.getString("referral_script"));
                    } else {
                        llreferral.setVisibility(View.GONE);
                    }
                    if (!object.getString("prescription").equals("")) {
                        prescription.setText(object.getString("prescription"));
                    } else {
                        llpres.setVisibility(View.GONE);
                    }
                    et_physician_name.setText(object.getString("doc_name"));
                    et_physician_comments.setText(object.getString("provider_comments"));

                    String injury=object.getString("injurytype_name");
                    String body=object.getString("bodypart_name");
                    String daig=object.getString("diagnosis_name");

                    // A one-item list means the stored injury type is the spinner's only possible
                    // selection, and disabling it keeps that value fixed.
                    List<String> injurylist = new ArrayList<>();

                        injurylist.add(injury);

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ReferralScriptUpdateActivity.this,
                            android.R.layout.simple_spinner_item,injurylist);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    injury_type.setAdapter(dataAdapter);
                    injury_type.setEnabled(false);
                    // Opacity is forced to 1.0 after disabling, on this spinner only.
                    injury_type.setAlpha((float) 1.0);


                    List<String> bodyPartList = new ArrayList<>();
                    bodyPartList.add(body);


                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(ReferralScriptUpdateActivity.this,
                            android.R.layout.simple_spinner_item,bodyPartList);
                    dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    body_part.setAdapter(dataAdapter1);
                    body_part.setEnabled(false);



                    List<String> diagnosisList = new ArrayList<>();
                    diagnosisList.add(daig);


                    ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(ReferralScriptUpdateActivity.this,
                            android.R.layout.simple_spinner_item,diagnosisList);
                    dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    diagnosis.setAdapter(dataAdapter3);
                    diagnosis.setEnabled(false);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Sends {"sKey": user ID, "sUpdateType": "", "oFormProvider": {"referral_script",
     * "prescription", "visit_id"}} to UPDATE_PROVIDER_RSP. The referral text is sent as typed
     * while the prescription is trimmed, so "  Rx 1  " goes out as "Rx 1".
     */
    private void updateProviderRsp() {
        JSONObject jsonObject = new JSONObject();
        Log.d("parameters: ", jsonObject.toString());

        // The inner object is built first so that it can be nested under oFormProvider in the
        // outer body.
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("referral_script", referralScript.getText().toString());
            jsonObject2.put("prescription", prescription.getText().toString().trim());
            jsonObject2.put("visit_id", SharedPrefManager.getInstance(this).getVisitID());

            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject.put("sUpdateType", "");
            jsonObject.put("oFormProvider", jsonObject2);

        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }

        DataModel.sharedInstance().volleyJsonArrayPost(false, this, CONSTANTS.UPDATE_PROVIDER_RSP, jsonObject, new DataModel.ServerCallback1() {
            @Override
            public void onSuccess(String string) {

                try {
                    // parsed only to reject a malformed response
                    new JSONObject(string);
                    Log.e("get_partial", string);
                    // The success dialog is shown for any response that parses as a JSON object;
                    // its contents are not inspected.
                    showUpdateRsp("details updated successfully");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Info dialog shown after a successful update. Its OK button is the route from this form to
     * the dashboard.
     */
    private void showUpdateRsp(String message) {
        try {
            final Dialog popDialog = new Dialog(this, R.style.CustomAlertDialog);
            popDialog.setContentView(R.layout.error_message_alert_new);
            popDialog.dismiss();
            final TextView okButton = popDialog.findViewById(R.id.tvpoperrorok);
            final TextView message_pop_up = popDialog.findViewById(R.id.tverrormessage);
            message_pop_up.setText(message);
            TextView tittle_pop_up = popDialog.findViewById(R.id.txtPoptittle);
            tittle_pop_up.setText("Info");
            final ImageView imageView = popDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = popDialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // After the 500 ms exit-animation delay, the dialog closes and gotoDashBoard
                    // clears the task, so the user does not come back to this form.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popDialog.dismiss();
                            gotoDashBoard();
                        }
                    }, 500);
                }
            });
            popDialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Passes on the three extras this activity was started with, and clears the task so that
     * ProviderDashboard is the only screen left.
     */
    public void gotoDashBoard() {
        Intent intent = new Intent(this, ProviderDashboard.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * super is not called, so back does not leave this screen; it shows an info dialog instead.
     */
    @Override
    public void onBackPressed() {
        String nClickbtn = "Telemed: Back button is disabled";
        showbackbuttonmessage(nClickbtn);
    } /* to handle system back on provider button */
    /**
     * Same dialog as showUpdateRsp, but OK only dismisses it and stays on this form.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog popDialog = new Dialog(this, R.style.CustomAlertDialog);
            popDialog.setContentView(R.layout.error_message_alert_new);
            final TextView okButton = popDialog.findViewById(R.id.tvpoperrorok);
            final TextView message_pop_up = popDialog.findViewById(R.id.tverrormessage);
            message_pop_up.setText(message);
            TextView tittle_pop_up = popDialog.findViewById(R.id.txtPoptittle);
            tittle_pop_up.setText("Info");
            final ImageView imageView = popDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = popDialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popDialog.dismiss();
                        }
                    }, 500);
                }
            });
            popDialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
