package com.lordalix.telemed2;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements

        Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    Context context;
    public String LOGIN_SESSION_KEY = "";
    public boolean isCompleteVisit = false;
    RelativeLayout rlPTComments, rlProviderComments, ll_referral_sub_type, ll_referral_type, rlOtherTest, rl_job_category, ll_sessions, rl_container_history, rluploadedimages;
    LinearLayout llTestsHolder, llSessionscompleted, ll_work_zip,
            container_layout_history, lluploadedimages;
    ArrayList<String> test_list = new ArrayList<String>();
    ArrayList<String> test_list_id = new ArrayList<String>();
    String add;
    boolean isacceptcall = false;
    TextView tvnoofsessions, tvsessionscompleted, tvsessionspending;
    int i = 0;
    /**
     * Referral ids in the same order as the sp_patient_referral entries. Ids "0", "1" and "5" get
     * their own handling in the selection listener.
     */
    ArrayList<String> patient_referral_list_id;
    String patient_referral_id;
    /**
     * "0" means no job category. The job category row stays hidden while it holds "0".
     */
    String job_category_id = "0";
    boolean isptvist = false, isptvistincomplete = false, isptcomplete = false;

    /**
     * One checkbox per entry of test_list, in the same order.
     */
    ArrayList<CheckBox> test_chks = new ArrayList<CheckBox>();
    Spinner sp_patient_referral, sp_referral_type, sp_referral_sub_type;
    /**
     * Ids of the checked recommended tests, without duplicates.
     */
    ArrayList<String> selected_test_ids = new ArrayList<String>();
    /**
     * File links built from the latest upload reply. Link tags store indexes into this list.
     */
    ArrayList<String> uploadedfiles = new ArrayList<String>();
    EditText et_work_zip, etOtherTest;
    boolean isMQR = false, isPictureId = false;
    boolean isgetCalling = false;
    /**
     * Reset to "0" whenever the referral sub-type selection returns to position 0.
     */
    String subtypeid_referal_id = "0";
    String strvisitid;
    /**
     * Loads the session counts for strvisitid and decides whether the visit counts as PT. That
     * decision locks or frees the referral spinner and sets up its selection handling.
     */
    private void getNumberofSessions() {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_NUMBER_OF_SESSIONS, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (response != null) {
                            if (response.length() != 0) {
                                JSONObject results = new JSONObject(response);
                                Log.e("num_of_sessions", results.toString());
                                JSONObject d = results.getJSONObject("d");

                                boolean pt = d.getBoolean("PTStatus_YN");
                                if (pt){
                                    isptvist  = true;
                                    tvnoofsessions.setText(d.getString("Number_Of_Sessions"));
                                    tvsessionscompleted.setText(d.getString("Visit_Session"));
                                    tvsessionspending.setText(d.getString("Pending_Session"));
                                    llSessionscompleted.setVisibility(View.VISIBLE);
                                    rlPTComments.setVisibility(View.VISIBLE);
                                    rlProviderComments.setVisibility(View.GONE);

                                    // A PT visit forces referral "1": the spinner is locked on
                                    // that entry, and the type and sub-type selections return to
                                    // position 0.
                                    if (patient_referral_list_id.contains("1")){
                                        sp_patient_referral.setEnabled(false);
                                        loadcheckstatuslist();
                                        sp_patient_referral.setSelection(patient_referral_list_id.indexOf("1"));
                                        ll_referral_type.setVisibility(View.GONE);
                                        ll_referral_sub_type.setVisibility(View.GONE);
                                        sp_referral_type.setSelection(0);
                                        sp_referral_sub_type.setSelection(0);
                                        subtypeid_referal_id = "0";
                                    }
                                    job_category_id = "0";
                                    rl_job_category.setVisibility(View.GONE);

                                }else{
                                    isptvist  = false;
                                    // The job category row comes back only if a category other
                                    // than "0" was chosen earlier. A PT visit resets it to "0"
                                    // above.
                                    if (!job_category_id.equals("0")){
                                        rl_job_category.setVisibility(View.VISIBLE);
                                    }

                                }
                                // isgetCalling is reset only when a non-empty reply parses past
                                // PTStatus_YN. Null, empty or malformed replies leave it
                                // unchanged.
                                isgetCalling=false;
                                // A completed PT visit applies the same lock to referral "1" even
                                // when PTStatus_YN is false.
                                if (isptcomplete){
                                    if (patient_referral_list_id.contains("1")){
                                        sp_patient_referral.setEnabled(false);
                                        loadcheckstatuslist();
                                        sp_patient_referral.setSelection(patient_referral_list_id.indexOf("1"));
                                        ll_referral_type.setVisibility(View.GONE);
                                        ll_referral_sub_type.setVisibility(View.GONE);
                                        sp_referral_type.setSelection(0);
                                        sp_referral_sub_type.setSelection(0);
                                        subtypeid_referal_id = "0";
                                    }
                                }

                                // The item listener is attached only while the spinner is enabled.
                                // When a PT visit or a completed PT visit has locked it to
                                // referral "1", this call sets no listener.
                                if (sp_patient_referral.isEnabled()) {
                                    sp_patient_referral.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // Spinner position i indexes patient_referral_list_id
                                            // directly, so the adapter order must match that list.
                                            // This parameter i shadows the field i.
                                            patient_referral_id = patient_referral_list_id.get(i);
                                            locations.clear();
                                            loadcheckstatuslist();
                                            et_work_zip.setText("");
                                            if (patient_referral_list_id.get(i).equals("0")) {
                                                ll_referral_type.setVisibility(View.GONE);
                                                ll_referral_sub_type.setVisibility(View.GONE);
                                                ll_work_zip.setVisibility(View.GONE);
                                                et_work_zip.setText("");
                                                mapLayout.setVisibility(View.GONE);

                                                ll_work_zip.setVisibility(View.GONE);
                                                sp_referral_type.setSelection(0);
                                                sp_referral_sub_type.setSelection(0);
                                                subtypeid_referal_id = "0";

                                                ll_sessions.setVisibility(View.GONE);


                                            } else if (patient_referral_list_id.get(i).equals("1")) {
                                                ll_referral_type.setVisibility(View.GONE);
                                                ll_referral_sub_type.setVisibility(View.GONE);
                                                et_work_zip.setText("");
                                                mapLayout.setVisibility(View.GONE);

                                                ll_work_zip.setVisibility(View.GONE);

                                                sp_referral_type.setSelection(0);
                                                sp_referral_sub_type.setSelection(0);
                                                subtypeid_referal_id = "0";
                                                ll_sessions.setVisibility(View.GONE);
                                                // The PT confirmation appears only when an
                                                // incomplete PT visit exists and the server did not
                                                // mark this visit as PT.
                                                if (isptvistincomplete && !isptvist){
                                                    showPTConfirmAlert();
                                                }


                                            } else if (patient_referral_list_id.get(i).equals("5")) {
                                                try {
                                                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible")) {
                                                        ll_referral_type.setVisibility(View.GONE);
                                                        ll_referral_sub_type.setVisibility(View.GONE);

                                                        ll_work_zip.setVisibility(View.VISIBLE);
                                                        Utils.setSPMandatoryDynamicCreateVisit(et_work_zip);


                                                        mapLayout.setVisibility(View.GONE);
                                                        sp_referral_type.setSelection(0);
                                                        sp_referral_sub_type.setSelection(0);
                                                        subtypeid_referal_id = "0";
                                                        ll_sessions.setVisibility(View.GONE);
                                                    } else {

                                                        ll_referral_type.setVisibility(View.GONE);
                                                        ll_referral_sub_type.setVisibility(View.GONE);
                                                        ll_work_zip.setVisibility(View.GONE);
                                                        Utils.setSPMandatoryDynamicCreateVisit(et_work_zip);


                                                        mapLayout.setVisibility(View.GONE);
                                                        // With the pharmacy option hidden, choosing "5"
                                                        // moves the spinner back to position 0, and Android
                                                        // then calls onItemSelected again for that position.
                                                        sp_patient_referral.setSelection(0);
                                                        sp_referral_type.setSelection(0);
                                                        sp_referral_sub_type.setSelection(0);
                                                        subtypeid_referal_id = "0";
                                                        ll_sessions.setVisibility(View.GONE);
                                                    }
                                                } catch (JSONException e) {
                                                    // A manAll object without provider_room or
                                                    // isPharmacyVisible stops the selection with an
                                                    // unchecked exception instead of being logged.
                                                    throw new RuntimeException(e);
                                                }
                                            } else {
                                                ll_work_zip.setVisibility(View.GONE);
                                                ll_referral_sub_type.setVisibility(View.GONE);

                                                sp_referral_type.setSelection(0);
                                                sp_referral_sub_type.setSelection(0);

                                                ll_sessions.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // setMandatoryFields runs on every success callback, including null or empty
                    // replies and after a JSONException, because it sits outside the try.
                    setMandatoryFields();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Fetches the recommended tests and builds one checkbox per test. It then chains into
     * getNumberofSessions.
     */
    private void getRecommendedTest() {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_RECOMMENDED_TEST, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (response != null) {
                            if (response.length() != 0) {
                                JSONObject results = new JSONObject(response);
                                JSONArray d = results.getJSONArray("d");
                                // Lists and views are rebuilt from scratch on each reply. This
                                // keeps test_list, test_list_id and test_chks index-aligned with
                                // the holder's children.
                                test_chks.clear();
                                test_list = new ArrayList<>();
                                test_list_id = new ArrayList<>();
                                llTestsHolder.removeAllViews();
                                if (d.length()!=0){
                                    for (int i=0; i<d.length(); i++){
                                        JSONObject o = d.getJSONObject(i);
                                        String Test_Id = o.getString("Test_Id");
                                        String Test_Name = o.getString("Test_Name");
                                        test_list.add(Test_Name);
                                        test_list_id.add(Test_Id);
                                        final CheckBox checkBox = new CheckBox(NewDoctorVideoCalling.this);
                                        test_chks.add(checkBox);
                                        checkBox.setText(Test_Name);
                                        // The tag carries Test_Id so the listener reads the id
                                        // from the checkbox itself rather than from test_list_id.
                                        checkBox.setTag(Test_Id);
                                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                if (b){
                                                    // selected_test_ids holds each id at most once, so
                                                    // repeated check or uncheck events change nothing.
                                                    if (!selected_test_ids.contains(checkBox.getTag().toString())){
                                                        selected_test_ids.add(checkBox.getTag().toString());
                                                        // Test id "3" controls the free-text field. Checking
                                                        // shows it and unchecking hides it, and both clear
                                                        // its text.
                                                        if (checkBox.getTag().equals("3")) {
                                                            rlOtherTest.setVisibility(View.VISIBLE);
                                                            etOtherTest.setText("");
                                                        }
                                                    }

                                                } else{
                                                    if (selected_test_ids.contains(checkBox.getTag().toString())){
                                                        selected_test_ids.remove(checkBox.getTag().toString());
                                                        if (checkBox.getTag().equals("3")) {
                                                            rlOtherTest.setVisibility(View.GONE);
                                                            etOtherTest.setText("");
                                                        }
                                                    }
                                                }
                                                Log.e("chk",Utils.listocsv(selected_test_ids));
                                            }
                                        });
                                        llTestsHolder.addView(checkBox);

                                    }
                                }
                                // Sessions are fetched only after the test checkboxes are rebuilt,
                                // and only when the test reply is non-empty. An empty or
                                // unparsable reply skips the sessions call.
                                getNumberofSessions();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Delegates entirely to loadpurposelistdata.
     */
    private void getUploadedFiles() {
            loadpurposelistdata();
    }
    /**
     * Lists the visit's uploaded files in the history container. Tapping a name opens it with
     * showImage.
     */
    private void getUploadedFilesHistory() {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("files_data",response);
                        if (response != null) {
                            if (response.length() != 0) {
                                JSONObject results = new JSONObject(response);
                                JSONArray d = results.getJSONArray("d");
                                // Both this method and getUploadedFilesNew replace uploadedfiles,
                                // so a link's index refers to the list from whichever reply
                                // arrived last.
                                uploadedfiles  = new ArrayList<>();
                                if (d.length()!=0){
                                    // The history container becomes visible only when at least one
                                    // file is returned.
                                    rl_container_history.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < d.length(); i++) {
                                        // The per-entry try lets one unreadable entry be skipped
                                        // while the rest are still listed.
                                        try {
                                            JSONObject o = d.getJSONObject(i);
                                            // Each file link is Caduceus_PDF_API with the entry's
                                            // "message" appended.
                                            String readfile = DataModel.sharedInstance().Caduceus_PDF_API + o.getString("message");
                                            uploadedfiles.add(readfile);
                                            String Test_Result_File_Name = o.getString("Test_Result_File_Name");
                                            TextView textView = new TextView(NewDoctorVideoCalling.this);
                                            textView.setText(Test_Result_File_Name);
                                            textView.setTextColor(getResources().getColor(R.color.blue));
                                            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                            // Tag i is the index into uploadedfiles that showImage
                                            // receives.
                                            textView.setTag(i);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            });
                                            // When container_layout_history is null, entries still
                                            // go into uploadedfiles but no links are shown.
                                            if (container_layout_history != null) {
                                                container_layout_history.addView(textView);
                                            }


                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Lists the visit's uploaded files. Tapping a name shares or opens it depending on the call
     * state.
     */
    private void getUploadedFilesNew() {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("files_data",response);
                        if (response != null) {
                            if (response.length() != 0) {
                                JSONObject results = new JSONObject(response);
                                JSONArray d = results.getJSONArray("d");
                                uploadedfiles  = new ArrayList<>();
                                if (d.length()!=0){
                                    // The uploaded-files area becomes visible only when at least
                                    // one file is returned.
                                    rluploadedimages.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < d.length(); i++) {
                                        try {
                                            JSONObject o = d.getJSONObject(i);
                                            String readfile = DataModel.sharedInstance().Caduceus_PDF_API + o.getString("message");
                                            uploadedfiles.add(readfile);
                                            String Test_Result_File_Name = o.getString("Test_Result_File_Name");
                                            TextView textView = new TextView(NewDoctorVideoCalling.this);
                                            textView.setText(Test_Result_File_Name);
                                            textView.setTextColor(getResources().getColor(R.color.blue));
                                            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                            textView.setTag(i);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Both flags are cleared on every tap, before either
                                                    // path runs.
                                                    isMQR = false;
                                                    isPictureId = false;
                                                    // During an accepted call on an unfinished visit,
                                                    // tapping a file offers screen sharing. Otherwise
                                                    // the file opens through showImage.
                                                    if (!isCompleteVisit && isacceptcall){
                                                        showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                    }else{
                                                        showImage(Integer.parseInt(view.getTag().toString()),false);
                                                    }
                                                }
                                            });


                                            lluploadedimages.addView(textView);


                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }

                        // The per-SSN fetch runs once this list is handled, even when the list is
                        // empty. A JSONException skips it.
                        getUploadedFilesNewPerSSN();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
