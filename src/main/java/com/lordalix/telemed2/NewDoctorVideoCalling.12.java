package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {
    Context context;
    EditText tvPatientname;
    TextView tvCompany;
    public String LOGIN_SESSION_KEY = "", DOCTOR_NAME = "", LOGIN_NAME = "";
    String add;
    TextView etMHRcomments;
    Spinner spbranch, spdiagnosis, spexamstatus, finalWorkStatus;
    /**
     * Starts as empty rather than null, so the equalsIgnoreCase calls in the routes cannot throw
     * unless null is assigned later.
     */
    String status = "";

    int i = 0;
    String strvisitid, job_category_id = "0";
    private void goToFlorida() {
        Intent intent = new Intent(context, FloridaFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        // NEW_TASK together with CLEAR_TASK clears the current task, so the form becomes the only
        // activity and Back does not return to the call screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // Without a selected diagnosis the route stops with an alert and the call screen stays
            // open. finish() runs only after startActivity succeeds.
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goToTexas() {
        Intent intent = new Intent(context, TexasFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goToWashington() {
        // A status of "Followup", in any case, opens the WAP form instead. An empty status takes
        // this first branch.
        if (!status.equalsIgnoreCase("Followup")) {
            Intent intent = new Intent(context, WashingtonFormActivity.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent(context, WAPFormActivity.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void goToOregon() {
        // A status of "Followup", in any case, opens the Oregon RTWS form instead of the standard
        // Oregon form.
        if (!status.equalsIgnoreCase("Followup")) {
            Intent intent = new Intent(context, OregonFormActivity.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent(context, OregonRTWSForm.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void goToGeorgia() {
        Intent intent = new Intent(context, GeorgiaFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The key and names come from SharedPrefManager rather than the activity fields. Diagnosis is
     * always empty, and this route does not call finish().
     */
    private void goToCA() {
        final Intent intent = new Intent(NewDoctorVideoCalling.this, CAFedexFormActivity.class);
        intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Diagnosis", "");
        startActivity(intent);
    }
    private void goToNY() {
        // Only the presence of the "isNYPIR" extra is tested, not its value. When present, the
        // server call is skipped and the progress form always opens.
        if (getIntent().hasExtra("isNYPIR")) {
            Intent intent = new Intent(NewDoctorVideoCalling.this, NYProgressForm.class);
            intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
            intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
            intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Diagnosis", "");
            startActivity(intent);
        } else {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("iVisitID", SharedPrefManager.getInstance(this).getVisitID());
                params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
                params.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());
                JSONObject jsonObject = new JSONObject(params);

                // The server answers whether this visit is a follow-up; that picks the NY form
                DataModel.sharedInstance().volleyJsonArrayPost(true, this, CONSTANTS.VISIT_IS_FOLLOW_UP, jsonObject, new DataModel.ServerCallback1() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.e("visit_sate", result);
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean throws if "d" is missing or not a boolean. The catch then
                            // opens no form, and the user stays on this screen.
                            boolean isFollow = jsonObject.getBoolean("d");
                            if (isFollow) {
                                Intent intent = new Intent(NewDoctorVideoCalling.this, NYProgressForm.class);
                                intent.putExtra("key", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
                                intent.putExtra("DoctorName", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.putExtra("loginname", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("Diagnosis", "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(NewDoctorVideoCalling.this, NYPhysicianForm.class);
                                intent.putExtra("key", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
                                intent.putExtra("DoctorName", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.putExtra("loginname", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("Diagnosis", "");
                                startActivity(intent);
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
    private void goToNevada() {
        Intent intent = new Intent(context, NevadaForm.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goToCovidForm() {
        Intent intent = new Intent(context, CovidFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The Fed, UPS, USPS and FROI routes need no diagnosis. They always send empty Diagnosis and
     * Job_Category_Id values and never show the diagnosis alert.
     */
    private void goToFedForm() {
        Intent intent = new Intent(context, FedexFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToFedFormCA() {
        Intent intent = new Intent(context, CAFedexFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToUPSForm() {
        Intent intent = new Intent(context, UPSFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToUSPSForm() {
        Intent intent = new Intent(context, USPSFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToFROIForm() {
        Intent intent = new Intent(context, FROIFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        // Only this route sets isFROI to true.
        intent.putExtra("isFROI",true);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToTexasFROI() {
        Intent intent = new Intent(context, TexasFROIFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id",  "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToSWA() {
        Intent intent = new Intent(context, SWAFormActivity.class);
        intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        // This is the only route that sends job_category_id, which stays "0" unless it is
        // reassigned. The credentials come from SharedPrefManager.
        intent.putExtra("Job_Category_Id", job_category_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns to the dashboard without checking the diagnosis.
     */
    private void gotToDash() {
        Intent intent = new Intent(context, ProviderDashboard.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }

    /**
     * Rebuilt by getExamStatus, then edited and shown by showExamResultsPopup.
     */
    ArrayList<DataItems> exams = new ArrayList<>();
    String mhrURL = "";

    /**
     * Fetches exam statuses for strvisitid and rebuilds exams asynchronously, using the user id as
     * sKey.
     */
    private void getExamStatus() {
        try {
            // The list is cleared before the request is sent and refilled only when the response
            // arrives. Until then exams is empty, and a popup opened in that gap shows no rows.
            exams.clear();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject1.put("visit_id", strvisitid);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.EXAM_STATUS_GET, jsonObject1, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // A missing "d" throws and is caught, and an empty array adds nothing.
                        // Both cases leave exams empty.
                        JSONArray jsonArray = result.getJSONArray("d");
                        if (jsonArray != null) {
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.e("SR", jsonObject.toString());
                                    // The MHR exam takes its details from the physician comments field
                                    if (jsonObject.getString("exam_id").equals("2")) {
                                        mhrURL = jsonObject.getString("exam_document");
                                        // For MHR, the stored text is the comments field at
                                        // response time, not the server's status_details. If
                                        // several MHR rows arrive, mhrURL keeps the last
                                        // exam_document.
                                        DataItems info = new DataItems(jsonObject.getString("exam_id"), jsonObject.getString("exam_name"), jsonObject.getString("status_id"), jsonObject.getString("status_name"), etMHRcomments.getText().toString(), jsonObject.getString("exam_id"));
                                        exams.add(info);
                                        Log.e("mhrURL", mhrURL);
                                    } else {
                                        DataItems info = new DataItems(jsonObject.getString("exam_id"), jsonObject.getString("exam_name"), jsonObject.getString("status_id"), jsonObject.getString("status_name"), jsonObject.getString("status_details"), jsonObject.getString("exam_id"));
                                        exams.add(info);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * testId and testStatus are index-parallel, and so are srWorkStatusId and srWorkStatusName.
     * Add to or remove from each pair together.
     */
    ArrayList<String> testId = new ArrayList<>(), testStatus = new ArrayList<>();
    ArrayList<String> srWorkStatusId = new ArrayList<>(), srWorkStatusName = new ArrayList<>();

    /**
     * Builds the read-only summary popup and validates every exam, the comments and the final work
     * status before updateExamResult is called.
     */
    private void showExamResultsPopup() {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.exam_result_layout);
            // Not cancelable, so Back and taps outside leave the popup open.
            dialog.setCancelable(false);
            final TextView header = dialog.findViewById(R.id.MHRWorkStatusLbl);
            header.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRWorkStatusLbl")));
            EditText tvPatientname = dialog.findViewById(R.id.demoPatientName);
            EditText tvCompany = dialog.findViewById(R.id.demoCompanyName);
            EditText tvBranch = dialog.findViewById(R.id.demoBranchName);
            Button submit = dialog.findViewById(R.id.examSubmit);
            EditTextV2 etProviderResult = dialog.findViewById(R.id.etProviderResult);
            RecyclerView resultsView = dialog.findViewById(R.id.resultView);
            // Kept in the field so the submit handler reads this dialog's spinner.
            finalWorkStatus = dialog.findViewById(R.id.spWorkStatus);
            for (int i = 0; i < exams.size(); i++) {
                if (exams.get(i).id.equals("2")) {
                    // The MHR row (exam id "2") takes its text from the physician comments field
                    // as it is when the popup opens. This replaces whatever was stored when the
                    // exams were loaded.
                    exams.get(i).type = etMHRcomments.getText().toString();
                    // testId is read at the MHR status spinner's position, so it must hold one
                    // entry per spinner item, in the same order. This copy runs before the adapter
                    // below is built, so the list shows the status chosen on the main screen.
                    exams.get(i).statusId = testId.get(spexamstatus.getSelectedItemPosition());
                }
            }
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, srWorkStatusName);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            finalWorkStatus.setAdapter(adapter1);
            resultsView.setLayoutManager(new LinearLayoutManager(NewDoctorVideoCalling.this));
            resultsView.setAdapter(new ExamsStatusAdapter(exams, NewDoctorVideoCalling.this, testId, testStatus));
            // The dialog's locals shadow the activity fields of the same name. "this." reads the
            // activity's own views, so the popup shows their current values.
            tvPatientname.setText(this.tvPatientname.getText().toString());
            tvCompany.setText(this.tvCompany.getText().toString());
            // If no branch is selected, getSelectedItem() returns null and this line throws. The
            // outer catch swallows it and the dialog is never shown.
            tvBranch.setText(this.spbranch.getSelectedItem().toString());
            etProviderResult.setText(etMHRcomments.getText().toString());
            // These fields are display-only copies of the main screen's values.
            tvPatientname.setEnabled(false);
            tvCompany.setEnabled(false);
            tvBranch.setEnabled(false);
            resultsView.setEnabled(false);
            etProviderResult.setEnabled(false);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        for (int i = 0; i < exams.size(); i++) {
                            // Checks run in list order and stop at the first failing exam, so each
                            // tap shows only one message. For the MHR row, a blank comment is
                            // reported before a missing status.
                            if (exams.get(i).id.equals("2") && exams.get(i).type.trim().equals("")) {
                                // Message "32" from the server's dynamic messages takes priority.
                                // The English text is only used when that key is absent.
                                if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                                    showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                                } else {
                                    showalertmessage("Please enter Physician comments");
                                }
                                return;
                            } else if (exams.get(i).statusId.equals("0") && !exams.get(i).id.equals("1")) {
                                if (exams.get(i).id.equals("2")) {
                                    showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("mhr_exam_status"));
                                } else {
                                    // The "<XXXX>" placeholder in the configured message is
                                    // replaced with this exam's name.
                                    showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_exam_status_all").replace("<XXXX>", exams.get(i).name));
                                }
                                return;
                            }
                        }
                        // This box holds a copy of etMHRcomments. An empty comment therefore
                        // blocks submit here even when the list has no MHR exam.
                        if (etProviderResult.getText().toString().trim().equals("")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                                showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                            } else {
                                showalertmessage("Please enter Physician comments");
                            }
                            return;
                        }
                        // Position 0 of the work status spinner counts as "nothing chosen", so
                        // srWorkStatusName must begin with a placeholder entry.
                        if (finalWorkStatus.getSelectedItemPosition() == 0) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_work_status"));
                        } else {
                            // srWorkStatusId is read at the spinner position, so it must stay
                            // parallel to srWorkStatusName, which feeds the adapter.
                            updateExamResult(srWorkStatusId.get(finalWorkStatus.getSelectedItemPosition()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
