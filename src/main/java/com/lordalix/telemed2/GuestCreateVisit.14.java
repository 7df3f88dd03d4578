package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestCreateVisit extends Activity {
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";


    EditText etFirstname, etLastname;
    String encodedString = "";
    boolean isMQRFile = false;
    boolean isPictureFile = false;
    boolean isPatientLocked = false;
    String ssn_lockPT = "", PatientName = "";

    ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Builds one CheckBox per exam. exams and examIds are parallel lists: index i pairs a label
     * with its id, so examIds must be at least as long as exams. This method only fills checkBoxes
     * and attaches none of them to a view.
     */
    public void setCheckBoxes() {
        // Cleared first so that calling this again does not keep boxes from an earlier list.
        checkBoxes.clear();

        // Dynamically create and add CheckBoxes
        for (int i = 0; i < exams.size(); i++) {
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(exams.get(i));
            checkBox.setTag(examIds.get(i));
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The guard keeps each exam id in selectedIds at most once, even if the
                        // listener fires repeatedly.
                        if (!selectedIds.contains(checkBox.getTag())) {
                            selectedIds.add(String.valueOf(checkBox.getTag()));
                        }
                    } else {
                        if (selectedIds.contains(checkBox.getTag())) {
                            // remove(String) drops the first entry equal to the tag's string form,
                            // which is the only one because of the add guard.
                            selectedIds.remove(String.valueOf(checkBox.getTag()));

                        }
                    }
                }
            });

            checkBoxes.add(checkBox);

        }


    }


    /**
     * Warns that the patient has an earlier visit. The labels are crossed with the view ids:
     * tvReqButton reads "OK" and continues the visit, while tvokButton reads "Cancel" and returns
     * to the dashboard.
     */
    private void showInfoPopupForSelfICVisits(final String PatientName) {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);



            TextView tvokButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvReqButton = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvReqButton.setVisibility(View.VISIBLE);
            tvReqButton.setText("OK");
            tvokButton.setText("Cancel");

            TextView tverrormsg = (TextView) dialog.findViewById(R.id.tverrormessage);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final Animation pop_down_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation pop_up_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation pop_down_anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation pop_up_anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // Throws JSONException if manAll lacks PrivateVisitPage or previousVisitMessage. The
            // catch below swallows it, so no dialog appears.
            JSONObject top = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage");

            tverrormsg.setText(Html.fromHtml(top.getString("previousVisitMessage").replaceAll("<XXXXXXXXX>", PatientName)));

            Log.e("LockPatientName1", PatientName);
            Log.e("LockPatientName2", tverrormsg.getText().toString().trim());

            tvokButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(pop_down_anim);
                    ll_content_view.startAnimation(pop_up_anim);
                    final Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the activity changes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent k = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            k.putExtra("key", LOGIN_SESSION_KEY);
                            k.putExtra("loginname", LOGIN_NAME);
                            startActivity(k);
                            // finish() removes this screen, so Back from the dashboard does not
                            // return here.
                            finish();

                        }
                    }, 500);
                }
            });
            tvReqButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(pop_down_anim);
                    ll_content_view.startAnimation(pop_up_anim);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Continuing needs at least one file id. A paid follow-up creates the
                            // visit directly; otherwise the fee alert is shown first.
                            if (fileid.size() > 0) {
                                if (paymentdoneforfollowUp) {
                                    createVisit();
                                } else {
                                    showConsultationfeealertmessage();
                                }
                            } else {
                                showFileAlert();
                            }


                        }
                    }, 500);

                }
            });


            dialog.show();
            imgPopUp.startAnimation(pop_down_anim1);
            ll_content_view.startAnimation(pop_up_anim1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server whether the patient for ssn_lockPT is locked. The expected response is
     * {"d":{"status":bool}}. True stops the flow with the lock popup; false moves on to the
     * incomplete-visit check.
     */
    private void checkinglockpatient() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        params.put("sSSN", ssn_lockPT);

        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, GuestCreateVisit.this, CONSTANTS.GET_LOCK_PATIENT_YN, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            boolean status = result.getJSONObject("d").getBoolean("status");
                            if (status) {
                                isPatientLocked = true;
                                Log.e("isPatientLockedtrue", String.valueOf(status));
                                Log.e("LockPatientName", PatientName);
                                // The popup name is taken from the edit fields, not from the
                                // PatientName field.
                                String PatientName2 = etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim();
                                Log.e("LockPatientNamenew", PatientName2);
                                showErrorPopupForLockPatient(PatientName2);
                            } else {
                                checkingselfIncompleteVisits();
                            }


                        } catch (JSONException e) {
                            // A response without d.status is rethrown unchecked rather than
                            // handled here.
                            throw new RuntimeException(e);

                        }
                        // This callback never builds visits, so it always returns null.
                        return null;
                    }
                });


    }

    /**
     * Has a single button, which always returns to the dashboard. PatientName is only logged; the
     * message text comes unchanged from the isPatientLocked entry.
     */
    private void showErrorPopupForLockPatient(final String PatientName) {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);


            TextView tvokButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final Animation pop_down_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation pop_up_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation pop_down_anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation pop_up_anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            JSONObject top = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage");
            tverrormsg.setText(Html.fromHtml(top.getString("isPatientLocked")));
            Log.e("LockPatientName1", PatientName);
            Log.e("LockPatientName2", tverrormsg.getText().toString().trim());

            tvokButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(pop_down_anim);
                    ll_content_view.startAnimation(pop_up_anim);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent k = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            k.putExtra("key", LOGIN_SESSION_KEY);
                            k.putExtra("loginname", LOGIN_NAME);
                            startActivity(k);
                            finish();

                        }
                    }, 500);
                }
            });


            dialog.show();
            imgPopUp.startAnimation(pop_down_anim1);
            ll_content_view.startAnimation(pop_up_anim1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stays false unless set elsewhere, so by default continuing shows the consultation fee alert.
     */
    boolean paymentdoneforfollowUp = false;

    ArrayList<String> fileid = new ArrayList<>();

    ArrayList<String> exams = new ArrayList<>();
    ArrayList<String> examIds = new ArrayList<>();

    /**
     * Produces a Base64 string off the UI thread. With no paths it returns the empty initial
     * value.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... filePaths) {
            String base64String = "";
            for (String filePath : filePaths) {
                base64String =  getBase64FromPath(filePaths[0]);
            }
            return base64String;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            encodedString = result;
            if (isMQRFile) {
                mqrUploadImage();
            } else if (isPictureFile) {
                pictureIdUploadImage();
            } else {
                uploadImage();
            }
        }
    }


}
