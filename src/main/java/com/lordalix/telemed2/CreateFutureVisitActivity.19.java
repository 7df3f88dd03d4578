package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {
    boolean isPatientLocked=false;

    TextView no_patients_found; // noPatientsFoundTextView

    TextView tv_injury;
    TextView tvVisitHistory;

    EditText etSecurity_number,etFirstname,etLastname,etphonenumberNR;
    EditText etAD_email,etPatient_email,etClaimNo,etAddress,etAddress2,etCity,etZipcode,etpSearch,etphonenumber;
    TextView etDateofbirth,etDateofinjury;
    Spinner spcountry,spCountryCode,spCountryCodeNR;
    RadioButton rbremoteno,rbremoteyes;
    RelativeLayout llMedicalQuestionnaire;
    String  date_drug_type_label, doi_label;

    LinearLayout llSelectedfilesholder,llphonenumberNR;

    String ssn_lockPT = "";

    public String LOGIN_SESSION_KEY="", LOGIN_NAME="";

    String PatientName = "";

    String follow_up_visit ="", follow_up_phnumber ="", purpose_visit_id = "";

    String DrugType_Id = "0";

    String encodedString = ""; // imageEncodedString

    ArrayList<String> filename = new ArrayList<>(); // imageNameString
    ArrayList<String> filepath = new ArrayList<>(); // imagePathString
    ArrayList<String> fileext = new ArrayList<>(); // imageExtString

    ArrayList<String> fileid = new ArrayList<>(); // imageDocumentId

    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>(); // documentIdNotYetUploaded

    ArrayList<Company> arrayOfPatients = new ArrayList<Company>(); // patientCompanyList

    PatientSSNAdapter patientAdapter;
    ImageView pimg_clear;//imgSearchClear
    ShimmerFrameLayout pshimmerContainer;//patientListLoader

    String selected_ssn="";
    boolean isMQRFile =false,isPictureFile =false;

    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String encodedString = "";
            for (String imagePath : strings) { // only the first path is encoded
                encodedString = getBase64FromPath(strings[0]);
            }
            return encodedString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Once encoding is done, upload to the matching section
            encodedString = result;
            // onPostExecute runs on the UI thread and writes the activity's encodedString field,
            // not the local in doInBackground. isMQRFile is checked before isPictureFile, so if
            // both are set the file goes to the questionnaire section. If neither is set it goes
            // to the general upload.
            if (isMQRFile) {
                mqrUploadImage();
            }
            else if(isPictureFile){
                pictureIdUploadImage();
            }
            else{
            uploadImage();} // Proceed with uploading the image
        }
    }

    /**
     * The confirmation dialog cannot be cancelled, so the user must tap Yes or No. Yes clears the
     * whole form.
     */
    private void showDataAlert() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tverrormessage.setText( "Do you want to clear the below data?");
            TextView txtPoptittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView img = (ImageView) dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_info_icon);

            final TextView tvsubmitcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvsubmitok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animationSlideDown_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation animationSlideUp_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            tvsubmitok.setText("Yes");
            tvsubmitcancel.setText("No");
            tvsubmitok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img.startAnimation(animationSlideDown_exit);
                    ll_content_view.startAnimation(animationSlideUp_exit);
                    // Clearing runs only after the exit animations have had time to play and the
                    // dialog is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            cleardata();
                        }
                    }, 500);

                }
            });
            tvsubmitcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img.startAnimation(animationSlideDown_exit);
                    ll_content_view.startAnimation(animationSlideUp_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            // This log entry is written as soon as the dialog opens, before the user picks Yes or
            // No.
            updateCreateVisitLog("search data cleared.");
            Animation animationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
            Animation animationSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
            img.startAnimation(animationSlideDown);
            ll_content_view.startAnimation(animationSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleardata(){

        no_patients_found.setVisibility(View.GONE);

        etpSearch.setText("");
        etpSearch.setEnabled(true);
        pimg_clear.setVisibility(View.GONE);

        arrayOfPatients.clear();
        patientAdapter.notifyDataSetChanged();

        pshimmerContainer.setVisibility(View.GONE);

        llMedicalQuestionnaire.setVisibility(View.GONE);

        etSecurity_number.setText("");
        etFirstname.setText("");
        etLastname.setText("");
        etphonenumber.setText("");
        follow_up_phnumber = "";
        etphonenumberNR.setText("");
        etAD_email.setText("");
        etPatient_email.setText("");
        etDateofbirth.setText("");
        etDateofinjury.setText("");
        etClaimNo.setText("");
        etAddress.setText("");
        etAddress2.setText("");
        etCity.setText("");
        etZipcode.setText("");
        // Resetting to "No remote" makes the NR phone number mandatory again under
        // checkPhoneNumberMandatory.
        rbremoteno.setChecked(true);

        spcountry.setSelection(0);
        spCountryCode.setSelection(0);
        spCountryCodeNR.setSelection(0);

        tvVisitHistory.setVisibility(View.GONE);

        // selected_ssn and follow_up_visit are cleared so later requests do not reuse the previous
        // patient or visit.
        selected_ssn = "";
        follow_up_visit = "";
        // The purpose id is re-read from preferences on every clear. The labels below depend on
        // it, so they must be set after this read.
        purpose_visit_id = SharedPrefManager.getInstance(this).getpurposeid();

        // Purpose "2" switches the date field to drug-test wording. Every other value uses injury
        // wording.
        if(purpose_visit_id.equals("2")) {
            etDateofinjury.setHint("Date of Drug test");
            tv_injury.setText(Html.fromHtml(date_drug_type_label));
        }else{
            etDateofinjury.setHint("Date of Injury");
            tv_injury.setText(Html.fromHtml(doi_label));
        }

        // The drug type is blanked before setDrugTypeindex, so the spinner index is recomputed
        // from an empty id.
        DrugType_Id = "";
        setDrugTypeindex();
        setEnglish();
        getCategory();

        // All three file groups are cleared, covering general files, questionnaire files and
        // picture IDs.
        clearFiles();
        clearMQRFiles();
        clearPictureIdFiles();
    }
    /**
     * This posts the visit id in follow_up_visit to the cancel-visit endpoint. On success it opens
     * the future-visits dashboard and closes this screen. It does nothing on failure here.
     */
    private void cancelPreviousVisit(){
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", follow_up_visit);

        JSONObject cancel_visit_parameters = new JSONObject(params);
        // Both cancel calls key the request on the stored user ID, while the document lookup uses
        // LOGIN_SESSION_KEY.
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.SM_CANCEL_VISIT, cancel_visit_parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.e("can_call",response.toString());

                    Intent p = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                    p.putExtra("key", LOGIN_SESSION_KEY);
                    p.putExtra("loginname", LOGIN_NAME);
                    p.putExtra("from_future_visits_dashboard", "yes");
                    startActivity(p);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * This has the same flow as cancelPreviousVisit but posts to the cancel-session endpoint.
     */
    private void abortFollowupVisit(){

        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", follow_up_visit);
        JSONObject abort_parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.CANCEL_SESSION_URL, abort_parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.e("can_call",response.toString());

                    Intent p = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                    p.putExtra("key", LOGIN_SESSION_KEY);
                    p.putExtra("loginname", LOGIN_NAME);
                    p.putExtra("from_future_visits_dashboard", "yes");
                    startActivity(p);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    private void showBranchAlert(){

    }

    // Looks up a label of the visit page, falling back to the given default
    private String getDynamicMessage(String id, String defaultMessage) {
        // Any lookup failure falls back to defaultMessage, including missing labels, a missing
        // visitPage object or a null manAll.
        try {
            return AppController.getInstance().manAll.getJSONObject("visitPage").getString(id);
        } catch (Exception e) {
            return defaultMessage;
        }
    }

    /**
     * The NR phone number is flagged mandatory only when the visit is not remote and the field is
     * empty. A remote visit or any entered text shows the normal background.
     */
    private void checkPhoneNumberMandatory(){
        if(!rbremoteyes.isChecked()&&etphonenumberNR.getText().toString().equals("")){
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        }else{
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_new);
        }
    }

    /**
     * This appends the patient's existing documents to the file lists and to
     * llSelectedfilesholder. It does not clear earlier entries, so calling it twice for one SSN
     * shows the documents twice.
     */
    private void loadDocumentsPerSSN(String selected_ssn) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", selected_ssn);

            JSONObject branchParams = new JSONObject(params);

            // Make the API call
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,CreateFutureVisitActivity.this,CONSTANTS.GET_PATIENT_DOC_PER_SSN, branchParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    Log.d("branch", " " + response);
                    try {
                        // Ensure the response is valid JSON
                        String responseString = response.toString();
                        // An empty response body skips all parsing, and no rows are added.
                        if (responseString != null && responseString.length() != 0) {
                            JSONObject j = new JSONObject(responseString);
                            JSONArray j_array = j.getJSONArray("d"); // "d" holds the document list

                            // Start ID for views
                            int startId = fileid.size();
                            Log.d("branch", " " + j_array);

                            // An empty "d" array leaves the lists and the holder view unchanged.
                            if (j_array.length() != 0) {
                                for (int i = 0; i < j_array.length(); i++) {
                                    JSONObject j_obj = j_array.getJSONObject(i);

                                    // The display path is the PDF API base joined with the
                                    // server's "message" field.
                                    String str_path = DataModel.sharedInstance().Caduceus_PDF_API + j_obj.getString("message");

                                    // Add the file path, ID, and other data
                                    filepath.add(str_path);
                                    fileid.add(j_obj.getString("Test_Result_File_Id"));
                                    document_id_notToUpload.add(false);
                                    filename.add(j_obj.getString("Test_Result_File_Name"));

                                    // Get file extension
                                    String file_path = j_obj.getString("Test_Result_File_Name");
                                    // The extension keeps its leading dot, so "scan.pdf" gives
                                    // ".pdf". A name with no dot makes lastIndexOf return -1, and
                                    // substring then throws StringIndexOutOfBoundsException, which
                                    // the JSONException catch below does not handle.
                                    String file_ext = file_path.substring(file_path.lastIndexOf("."));
                                    fileext.add(file_ext);

                                    // Create a new LinearLayout and TextView to display the file
                                    LinearLayout llnewFile = new LinearLayout(CreateFutureVisitActivity.this);
                                    llnewFile.setOrientation(LinearLayout.HORIZONTAL);

                                    String fileDisplayName = j_obj.getString("Test_Result_File_Name");
                                    TextView filePathTextView = new TextView(CreateFutureVisitActivity.this);
                                    filePathTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                                    filePathTextView.setText(fileDisplayName);
                                    filePathTextView.setTextColor(getResources().getColor(R.color.blue));
                                    filePathTextView.setPaintFlags(filePathTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    filePathTextView.setTag(startId + i);
                                    filePathTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The flag is cleared before showImage so the click is
                                            // treated as a general file, not a questionnaire file.
                                            isMQRFile = false;
                                            showImage(Integer.parseInt(v.getTag().toString()));
                                        }
                                    });
                                    llnewFile.addView(filePathTextView);

                                    LinearLayout.LayoutParams imgDelParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    imgDelParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);

                                    // Set the LinearLayout parameters and add it to the parent view
                                    LinearLayout.LayoutParams newKidViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    newKidViewParams.setMargins(0, 0, 0, 10); // Adjust bottom margin
                                    llnewFile.setLayoutParams(newKidViewParams);
                                    llnewFile.setGravity(Gravity.CENTER_VERTICAL);
                                    llnewFile.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

                                    llSelectedfilesholder.addView(llnewFile);
                                }
                            }
                        }
                    } catch (JSONException e) {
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
     * This asks the server whether the patient with ssn_lockPT is locked. ssn_lockPT must be set
     * before calling.
     */
    private void checkinglockpatient(){
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("sSSN", ssn_lockPT);

        JSONObject branchParams = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,CreateFutureVisitActivity.this,
                CONSTANTS.GET_LOCK_PATIENT_YN, branchParams, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject v) {
                        try {
                            // The server reply must carry d.status as a boolean. A missing or
                            // non-boolean value is rethrown unchecked from the callback instead of
                            // being swallowed.
                            boolean isLockedPatient = v.getJSONObject("d").getBoolean("status");

                            // A locked patient sends the user back to the dashboard through the
                            // popup. Only an unlocked patient continues to showFileAlert.
                            if (isLockedPatient) {
                                isPatientLocked = true;

                                Log.e("isPatientLockedtrue",""+isLockedPatient);
                                Log.e("LockPatientName",PatientName);

                                String firstname = etFirstname.getText().toString().trim();
                                String lastname = etLastname.getText().toString().trim();
                                String fullName = firstname + " " + lastname;

                                Log.e("LockPatientNamenew",fullName);
                                showErrorPopupForLockPatient(fullName);
                            } else {
                                showFileAlert();
                            }
                            return null;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }

                });
    }

    /**
     * The patientname argument is only logged. The text shown comes entirely from the visitPage
     * label.
     */
    private void showErrorPopupForLockPatient(String patientname) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            final TextView DialogOk = dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            final ImageView img = dialog.findViewById(R.id.imgPopUp);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            img.setImageResource(R.drawable.pop_info_icon);

            final Animation animationSlideDown_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animationSlideUp_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animationSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The message comes from the visitPage labels. If the key "isPatientLocked" is absent,
            // getString throws before dialog.show(), the outer catch prints it, and no popup
            // appears.
            tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("isPatientLocked")));
            Log.e("LockPatientName1",patientname);
            Log.e("LockPatientName2",tverrormessage.getText().toString().trim());

            // Set OnClickListener for the OK button
            DialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img.startAnimation(animationSlideDown_exit);
                    ll_content_view.startAnimation(animationSlideUp_exit);

                    // The delay gives the exit animations time to play before the dialog closes
                    // and the dashboard starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            Intent p = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            p.putExtra("key", LOGIN_SESSION_KEY);
                            p.putExtra("loginname", LOGIN_NAME);
                            p.putExtra("from_future_visits_dashboard", "yes");
                            startActivity(p);
                            // finish() removes this screen, so going back from the dashboard does
                            // not return to it.
                            finish();
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Start animations after the dialog is shown
            img.startAnimation(animationSlideDown);
            ll_content_view.startAnimation(animationSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
