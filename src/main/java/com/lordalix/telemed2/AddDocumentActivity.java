/*
 * Lets a user attach documents to a patient record identified by SSN and name, either creating a
 * new record or, when started with an edit_document extra, updating an existing one. onCreate
 * reads its labels from the add_documents_protocol section of AppController's manAll config, loads
 * companies and then branches into disabled spinners, and in edit mode fetches the files already
 * uploaded. Each picked file (camera, gallery or document picker) is checked by extension and
 * listed as a row. It is then Base64-encoded on a background task and sent at once by uploadImage,
 * whose response supplies a document id reused by later uploads and a detail id for that file.
 * Submit validates the form and calls uploadDocument, which sends the comma-joined detail ids to
 * finish the record. The lists filepath, filename, fileext and fileid are indexed together, and
 * the views of every file row carry that index as their tag.
 */
package com.lordalix.telemed2;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDocumentActivity extends AppCompatActivity {


    TextView back;
    EditText lastName, firstName, SSN;
    ImageView img_select_file;
    Button submit;
    TextView fileName, fileNameTwo;
    public String LOGIN_SESSION_KEY = "";
    Spinner Ad_Company, Ad_Branch;
    /**
     * Company names and ids are parallel lists, and index 0 of each holds the "select"/"0"
     * placeholder added by loadSMCompanies, so spinner position n maps to getCompanyIds.get(n).
     */
    ArrayList<String> getCompanyNames = new ArrayList<>();
    ArrayList<String> getCompanyIds = new ArrayList<>();
    /**
     * Branch names and ids are parallel and are replaced wholesale by loadSMBranches. Unlike
     * companies they get no placeholder, so the branch check only fires when more than one branch
     * is listed and position 0 is selected.
     */
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();
    /**
     * Ties the permission request made in RequestMultiplePermission to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 7;
    String companyId = "", branchId = "";
    /**
     * Holds the status from the last getssnvalidation response. While it is true, submit refuses
     * with the ssn_invalid_message text.
     */
    boolean validateSSN = false;

    /**
     * Base64 of the most recently encoded file. EncodeFilesTask.onPostExecute writes it
     * immediately before uploadImage reads it.
     */
    String encodedString  = "";
    WebView pdfView;
    LinearLayout linearLayout;

    /**
     * Refilled on every fileSelected call. Entries include the leading dot and are lowercase,
     * because the picked name's extension is lowercased before the lookup.
     */
    ArrayList<String> accepted_extensions = new ArrayList<>();
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
    /**
     * Server detail ids. Entries come from getPatientDocumentUploaded for existing files and from
     * uploadImage responses for new ones, and loadDocumentIds joins them for the final submit.
     */
    ArrayList<String> fileid = new ArrayList<>();

    /**
     * Sent as iPrevDocumentId when not editing. It starts at "0" for the first upload and is
     * replaced by the PrevDocument_Id that each uploadImage response returns, so later files join
     * the same document.
     */
    String prevDocID = "0";
    String prevDocDetailsId = "";

    /**
     * Last pattern read by isValidSSN, which overwrites it on every non-empty entry.
     */
    String regex;
    String setBranch;
    LinearLayout llSelectedfilesholder;
    TextView tv_ssn, tv_firstname, tv_lastname,tv_company,tv_branch,sl_document;
    String ssn, First_Name, Last_Name,ssn_label,first_name_label,last_name_label,select_doc,branchName,companyName,select_doc_label;


    /**
     * Asks for camera, storage and media-audio permissions in one request. Camera is first in the
     * array, so grantResults[0] in the callback is its answer.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(AddDocumentActivity.this, new String[]
                {
                        CAMERA,
                        WRITE_EXTERNAL_STORAGE,
                        READ_MEDIA_AUDIO
                }, RequestPermissionCode);

    }

    // Only the camera permission decides whether the file chooser may be shown.
    public boolean CheckingPermissionIsEnabledOrNot() {

        int Camera = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);

        return Camera == PackageManager.PERMISSION_GRANTED;
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case RequestPermissionCode:

                // An empty grantResults array means the request was interrupted, and in that case
                // nothing is shown.
                if (grantResults.length > 0) {

                    // Index 0 matches CAMERA, the first permission requested. The other two
                    // results are not consulted.
                    boolean CameraPermissission = grantResults[0] == PackageManager.PERMISSION_GRANTED;


                    // A granted camera permission goes straight to the file chooser, without
                    // re-running the form checks done in img_select_file's click handler.
                    if (CameraPermissission) {

                        showFileChooserAlert();
                    } else {

                        try {
                            // On denial, shows the error dialog with an extra "Go to Settings"
                            // button that opens this app's system settings page, where the
                            // permission can be granted by hand.
                            final Dialog dialogdermotological = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
                            dialogdermotological.setContentView(R.layout.error_message_alert_new);

                            dialogdermotological.dismiss();
                            final TextView tvpoperrorok = (TextView) dialogdermotological.findViewById(R.id.tvpoperrorok);
                            final TextView tvDesCancel = (TextView) dialogdermotological.findViewById(R.id.tvDesCancel);
                            tvDesCancel.setVisibility(View.VISIBLE);
                            tvDesCancel.setText("Go to Settings");
                            final TextView tverrormessage = (TextView) dialogdermotological.findViewById(R.id.tverrormessage);

                            tverrormessage.setText(getString(R.string.rationale_ask_again));
                            TextView text = (TextView) dialogdermotological.findViewById(R.id.txtPoptittle);


                            final ImageView imgPopUp = (ImageView) dialogdermotological.findViewById(R.id.imgPopUp);
                            imgPopUp.setImageResource(R.drawable.pop_error_icon);

                            final LinearLayout ll_content_view = (LinearLayout) dialogdermotological.findViewById(R.id.ll_content_view);

                            final Animation slide_down_exit = AnimationUtils.loadAnimation(AddDocumentActivity.this, R.anim.slide_down_exit);
                            final Animation slide_up_exit = AnimationUtils.loadAnimation(AddDocumentActivity.this, R.anim.slide_up_exit);
                            final Animation slide_down_enter = AnimationUtils.loadAnimation(AddDocumentActivity.this, R.anim.slide_down);
                            final Animation slide_up_enter = AnimationUtils.loadAnimation(AddDocumentActivity.this, R.anim.slide_up);

                            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    // The 500 ms delay lets the exit animations play before the
                                    // dialog is dismissed. The other animated dialogs in this
                                    // class use the same pattern.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            dialogdermotological.dismiss();
                                        }
                                    }, 500);

                                }
                            });

                            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            dialogdermotological.dismiss();
                                            gotoSettings();
                                        }
                                    }, 500);
                                }
                            });

                            dialogdermotological.show();

                            imgPopUp.startAnimation(slide_down_enter);
                            ll_content_view.startAnimation(slide_up_enter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Builds an application-details settings intent whose data is a package: URI naming this app,
     * so the system opens this app's own settings page.
     */
    public void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_documents_view);

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().hide();
        }

        back = (TextView) findViewById(R.id.tvSignout);
        lastName = (EditText) findViewById(R.id.etLastname);
        firstName = (EditText) findViewById(R.id.etFirstname);
        SSN = (EditText) findViewById(R.id.et_security_number);
        fileName = (TextView) findViewById(R.id.tv_file_name);
        fileNameTwo = (TextView) findViewById(R.id.tv_file_name_two);
        img_select_file = (ImageView) findViewById(R.id.img_select_file);
        submit = (Button) findViewById(R.id.SM_btn_continue2);
        tv_ssn = (TextView) findViewById(R.id.tv_ssn);
        tv_firstname = (TextView) findViewById(R.id.tv_firstname);
        tv_lastname = (TextView) findViewById(R.id.tv_lastname);
        sl_document = (TextView) findViewById(R.id.sl_document);
        // Any missing key raises JSONException, which is rethrown as a RuntimeException and stops
        // onCreate.
        try {
            ssn = (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssnLbl"));
            // substring drops the final character of each label before display, so a 4-character
            // label keeps its first 3. The company and branch labels go through
            // CONSTANTS.mandatoryCheckColumn instead.
            ssn_label = ssn.substring(0, ssn.length() - 1);
            First_Name = (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("firstNameLbl"));
            first_name_label = First_Name.substring(0, First_Name.length() - 1);
            Last_Name = (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("lastNameLbl"));
            last_name_label = Last_Name.substring(0, Last_Name.length() - 1);
            select_doc = (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("select_documents"));
            tv_company = (TextView) findViewById(R.id.tv_company);
            tv_company.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("drpCompanyLblDisable")));
            tv_branch = (TextView) findViewById(R.id.tv_branch);
            tv_branch.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("drpBranchLblDisable")));
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Labels are parsed as HTML, so any markup in the config is rendered rather than shown as
        // text.
        tv_ssn.setText(Html.fromHtml(ssn_label));
        tv_firstname.setText(Html.fromHtml(first_name_label));
        tv_lastname.setText(Html.fromHtml(last_name_label));
        sl_document.setText(Html.fromHtml(select_doc));

        Ad_Company = findViewById(R.id.spCompany);
        Ad_Branch = findViewById(R.id.sp_branch);
        llSelectedfilesholder = (LinearLayout) findViewById(R.id.llSelectedfilesholder);
        // Going back starts the dashboard with add_document_activity=yes. This activity is not
        // finished here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent backIntent = new Intent(AddDocumentActivity.this, SMDashboardActivity.class);
                backIntent.putExtra("add_document_activity","yes");
                startActivity(backIntent);
            }
        });

        // Edit mode: the extra holds the existing document id. It is used here to load that
        // document's files and later as iPrevDocumentId in both upload calls. The fields are
        // prefilled from the extras, and the prefilled SSN is checked once against the server.
        if (getIntent().hasExtra("edit_document")) {
            submit.setText("Update");
            firstName.setText(getIntent().getStringExtra("first_name"));
            lastName.setText(getIntent().getStringExtra("last_name"));
            SSN.setText(getIntent().getStringExtra("ssn"));
            getPatientDocumentUploaded(getIntent().getStringExtra("edit_document"));
            getssnvalidation(SSN.getText().toString());
        }
        // Company and branch are display-only. Both upload calls read their ids from
        // SharedPrefManager, not from these spinners.
        Ad_Company.setEnabled(false);
        Ad_Branch.setEnabled(false);



        SSN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires a server check whenever the trimmed text is exactly 9 characters after a
                // change. Typing a 10th character does not recheck, while deleting back to 9
                // checks again.
                if (SSN.getText().toString().trim().length() == 9) {
                        getssnvalidation(SSN.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Picking a file needs the camera permission and a valid form. Without the permission only
        // the request is made, and the permission callback then opens the chooser directly.
        img_select_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (CheckingPermissionIsEnabledOrNot()) {

                        // Checks run in order and stop at the first failure, each showing its
                        // config message: empty SSN, SSN not 9 characters, SSN failing the
                        // ssn_invalid patterns (only when ssn_invalid_message is non-empty), empty
                        // first name, empty last name, and finally an unselected branch.
                        if(SSN.getText().toString().trim().equals("")) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn"));
                        } else if(!(SSN.getText().toString().trim().length() == 9)) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_valid"));
                        } else if(!AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_invalid_message").equals("") && !isValidSSN(SSN.getText().toString().trim())) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_invalid_message"));
                        } else if(firstName.getText().toString().trim().equals("")) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("first_name"));
                        } else if(lastName.getText().toString().trim().equals("")) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("last_name"));
                        }
                        else if (getBranchNames.size() > 1 && Ad_Branch.getSelectedItemPosition() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("branch"));
                        } else {
                            showFileChooserAlert();
                        }

                    } else {

                        RequestMultiplePermission();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Uses the same order of checks as file selection, plus the server verdict held in
        // validateSSN, and a final requirement that at least one file row is shown.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if(SSN.getText().toString().trim().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn"));
                    } else if(!(SSN.getText().toString().trim().length() == 9)) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_valid"));
                    } else if(validateSSN) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_invalid_message"));
                    } else if(!AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_invalid_message").equals("") && !isValidSSN(SSN.getText().toString().trim())) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("ssn_invalid_message"));
                    } else if(firstName.getText().toString().trim().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("first_name"));
                    } else if(lastName.getText().toString().trim().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("last_name"));
                    }
                    else  if (getBranchNames.size() > 1 && Ad_Branch.getSelectedItemPosition() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("branch"));
                        } else  if(llSelectedfilesholder.getChildAt(0)==null)
                        {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("upload_doc_mandatory"));
                        } else {
                        uploadDocument();
                        }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadSMCompanies();
    }
    /**
     * Returns true only if the SSN matches every non-empty pattern in the config's ssn_invalid
     * array. An empty array, or any exception such as a missing key or a malformed pattern, yields
     * true. Example: with patterns \d{9} and [^0].*, the value 012345678 passes the first but
     * fails the second, so the result is false.
     */
    private boolean isValidSSN(String ssn) {
        try {

            if(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getJSONArray("ssn_invalid").length() > 0) {
                for(int i = 0; i < AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getJSONArray("ssn_invalid").length(); i++) {
                    if(!AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getJSONArray("ssn_invalid").get(i).toString().equals("")) {
                         regex = AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getJSONArray("ssn_invalid").get(i).toString();

                        Pattern p = Pattern.compile(regex);
                        // A null SSN counts as invalid, but only once a non-empty pattern has been
                        // reached.
                        if (ssn == null) {
                            return false;
                        }

                        //Matching the compiled pattern in the String
                        Matcher m = p.matcher(ssn);

                        // matches() requires the whole SSN to fit the pattern, not just a part of
                        // it.
                        if(!m.matches())
                            return false;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts the user key and SSN to the SSN validation endpoint. A true status is stored in
     * validateSSN, its message is shown, and the SSN field is passed to Utils.setSPMandatory. A
     * false status only hides the progress dialog. Failures while parsing or while setting up the
     * request are silently ignored.
     */
    private void getssnvalidation(String ssn) {
        try {
            Map<String, String> followup_details = new HashMap<>();
            followup_details.put("sKey", SharedPrefManager.getInstance(AddDocumentActivity.this).getUserID());
            followup_details.put("sSSN", ssn);
            final JSONObject parameters = new JSONObject(followup_details);
            Log.d("followupparameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_SSN_VALIDATION, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("ssn validation: ", result.toString());
                    try {
                        JSONObject data = result.getJSONObject("d");
                        boolean status = data.getBoolean("status");
                        // validateSSN keeps the latest server answer, so a later check returning
                        // false clears an earlier true.
                        validateSSN = data.getBoolean("status");
                        String message = data.getString("message");
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }
                        if (status) {
                            showalertmessage(message);
                            Utils.setSPMandatory(SSN);
                        } else {
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Loads the companies for the stored doc company name and fills the company spinner, with the
     * placeholder first. It selects the edit company or the stored company id, then chains
     * loadSMBranches so branches are requested only after companies have arrived.
     */
    public void loadSMCompanies() {

        Map<String, String> jsondata = new HashMap<>();
        jsondata.put("sKey", SharedPrefManager.getInstance(AddDocumentActivity.this).getUserID());
        jsondata.put("sCompanyName", SharedPrefManager.getInstance(AddDocumentActivity.this).getDocCompanyName());
        JSONObject parameters = new JSONObject(jsondata);
        DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(false, this, CONSTANTS.GET_COMPANIES_ADD_DOC, parameters, new DataModel.ServerCallback3() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {

                    Log.d("Companies", "" + result);
                    JSONArray jsonArray = result.getJSONArray("d");

                    // Putting the placeholder at index 0 in both lists keeps names and ids aligned
                    // for the indexOf lookups below.
                    getCompanyNames.add("select");
                    getCompanyIds.add("0");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String companyId = jsonObject.getString("CompanyId");
                        String companyName = jsonObject.getString("CompanyName");
                        getCompanyIds.add(companyId);
                        getCompanyNames.add(companyName);
                    }
                    ArrayAdapter arrayAdapter = new ArrayAdapter(AddDocumentActivity.this, android.R.layout.simple_spinner_dropdown_item, getCompanyNames);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Ad_Company.setAdapter(arrayAdapter);

                    // indexOf maps an id to its spinner position. Example: ids ["0","12","7"] and
                    // id "7" select position 2.
                    if(getIntent().hasExtra("edit_document")){
                        Ad_Company.setSelection(getCompanyIds.indexOf(getIntent().getStringExtra("edit_company_id")));
                    }else
                    {
                        Ad_Company.setSelection(getCompanyIds.indexOf(SharedPrefManager.getInstance(AddDocumentActivity.this).getDocCompanyID()));
                    }
                    loadSMBranches();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public String onError(String error) {
                return null;
            }
        });

    }

    /**
     * Requests branches for the edit_company_id extra if present, otherwise for the stored doc
     * company id, then rebuilds the branch spinner from the response.
     */
    public void loadSMBranches() {

        Map<String, String> jsondata = new HashMap<>();
        jsondata.put("sKey", SharedPrefManager.getInstance(AddDocumentActivity.this).getUserID());

        jsondata.put("iCompanyId", getIntent().hasExtra("edit_company_id")?getIntent().getStringExtra("edit_company_id"):SharedPrefManager.getInstance(AddDocumentActivity.this).getDocCompanyID());

        JSONObject parameters = new JSONObject(jsondata);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    String data = result.toString();
                    Log.d("Branches", " " + result);
                    if (data != null) {
                        if (data.length() != 0) {
                            JSONObject mainObject = new JSONObject(data);
                            JSONArray jsonArray = mainObject.getJSONArray("d");
                            // An empty branch array leaves the previous lists and adapter
                            // untouched.
                            if (jsonArray.length() != 0) {
                                getBranchIds.clear();
                                getBranchNames.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Branch entries come back under the CompanyId and CompanyName
                                    // keys.
                                    String branchId = jsonObject.getString("CompanyId");
                                    String branchName = jsonObject.getString("CompanyName");
                                    getBranchIds.add(branchId);
                                    getBranchNames.add(branchName);

                                    Log.e("Edit", "show" + branchId);
                                }
                                ArrayAdapter arrayAdapter = new ArrayAdapter(AddDocumentActivity.this, android.R.layout.simple_spinner_item, getBranchNames);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Ad_Branch.setAdapter(arrayAdapter);

                                // Selects the branch id passed for editing, or else the stored
                                // add-doc branch id.
                                if(getIntent().hasExtra("edit_document")){
                                    Ad_Branch.setSelection(getBranchIds.indexOf(getIntent().getStringExtra("edit_branch_id")));
                                }else{
                                    Ad_Branch.setSelection(getBranchIds.indexOf(SharedPrefManager.getInstance(AddDocumentActivity.this).getAddDocBranchID()));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Fetches the files of an existing document, appends each to the four parallel lists, and adds
     * a row for it, in response order.
     */
    public void getPatientDocumentUploaded(String PreviousDocID) {

        Map<String, String> jsonData = new HashMap<>();
        jsonData.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        jsonData.put("iPrevDocumentId", PreviousDocID);

        JSONObject parameters = new JSONObject(jsonData);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.GET_PATIENT_DOC_UPLOADED, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("Patient", "onSuccess: " + result.toString());
                    JSONArray jsonArray = result.getJSONArray("d");

                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry has its own try, so one malformed entry is logged and
                            // skipped while the rest are still listed.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String testResultPath = jsonObject.getString("message");
                               // The server's path is prefixed with DataModel's Caduceus_PDF_API
                               // to form the value that showImage later opens.
                               String  resultTestresult=DataModel.sharedInstance().Caduceus_PDF_API+testResultPath;

                                filepath.add(resultTestresult);
                                fileid.add(jsonObject.getString("Test_Result_File_Id"));
                                filename.add(jsonObject.getString("Test_Result_File_Name"));
                                // The extension is everything from the last dot, so
                                // "scan.final.pdf" gives ".pdf".
                                fileext.add(jsonObject.getString("Test_Result_File_Name").substring(jsonObject.getString("Test_Result_File_Name").lastIndexOf(".")));


                                final LinearLayout fl = new LinearLayout(AddDocumentActivity.this);
                                fl.setOrientation(LinearLayout.HORIZONTAL);

                                String sArray = jsonObject.getString("Test_Result_File_Name");

                                TextView mTextView = new TextView(AddDocumentActivity.this);
                                mTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                                mTextView.setText(sArray);
                                mTextView.setTextColor(getResources().getColor(R.color.blue));
                                mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                // Tag i is the entry's position in the response. showImage and
                                // showDeleteAlert use it as an index into the parallel lists.
                                mTextView.setTag(i);

                                mTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showImage(Integer.parseInt(view.getTag().toString()));
                                    }
                                });
                                fl.addView(mTextView);


                                ImageView mImageView = new ImageView(AddDocumentActivity.this);
                                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
                                mLayoutParams.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
                                mImageView.setImageResource(R.drawable.pop_error_icon);
                                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                mImageView.setLayoutParams(mLayoutParams);
                                mImageView.setTag(i);

                                mImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Deleting a file loaded from the server is allowed unless
                                        // the caller passed doc_deletable=false. Rows for newly
                                        // picked files have no such check.
                                        if(getIntent().getBooleanExtra("doc_deletable", true)) {
                                            showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                                        } else {
                                            showPatientDocumentNotDeletable();
                                        }
                                    }
                                });

                                fl.addView(mImageView);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 10);
                                fl.setLayoutParams(layoutParams);
                                fl.setGravity(Gravity.CENTER_VERTICAL);
                                fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                llSelectedfilesholder.addView(fl);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Offers three sources, each with its own request code handled in onActivityResult: camera
     * 555, gallery 999 and document picker 444. Choosing one dismisses the dialog right away.
     */
    private void showFileChooserAlert() {
        try {
            final Dialog dialog1 = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            dialog1.setContentView(R.layout.file_type_select_pop);
            TextView tvCamera = (TextView) dialog1.findViewById(R.id.txtCamera);
            TextView tvGallery = (TextView) dialog1.findViewById(R.id.txtGallery);
            TextView tvfile = (TextView) dialog1.findViewById(R.id.txtfile);
            TextView tvclose = (TextView) dialog1.findViewById(R.id.txtclose);

            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchTakePictureIntent();
                    dialog1.dismiss();
                }
            });

            tvGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent MultiIntent = new Intent(Intent.ACTION_PICK);
                    MultiIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(MultiIntent, "Select Picture"), 999);
                    dialog1.dismiss();
                }
            });

            tvfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    String[] mimeTypes = {"application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}; // .doc & .docx
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "Select Document"), 444);
                    dialog1.dismiss();
                }
            });

            tvclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });

            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Absolute path of the last temp photo file. createImageFile sets it, and onActivityResult
     * reads it back for request 555, because the camera app writes to the output URI it was given
     * instead of returning the image in the result intent.
     */
    String currentPhotoPath;

    /**
     * Starts the camera only if some app can handle ACTION_IMAGE_CAPTURE and the temp file could
     * be created; otherwise nothing happens.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The file is handed over as a FileProvider content URI so the camera app can
                // write into this app's pictures directory. The authority string must match a
                // FileProvider registered for this package.
                Uri fileProvider = FileProvider.getUriForFile(AddDocumentActivity.this, "com.lordalix.telemed2.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
                startActivityForResult(takePictureIntent, 555);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory, named JPEG_ followed by a
     * yyyyMMdd_HHmmss timestamp and an underscore. createTempFile adds a unique part, so two shots
     * in the same second do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = (getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        File image = File.createTempFile(
                "JPEG_" + timeStamp + "_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Generic error dialog: "Error" title, error icon, the given message, and an OK button that
     * dismisses it after the exit animation.
     */
    private void showalertmessage(String Message) {
        try {
            final Dialog dialogdermotological = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            dialogdermotological.setContentView(R.layout.error_message_alert_new);
            dialogdermotological.dismiss();
            final TextView tvpoperrorok = (TextView) dialogdermotological.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialogdermotological.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView text = (TextView) dialogdermotological.findViewById(R.id.txtPoptittle);

            text.setText("Error");

            final ImageView imgPopUp = (ImageView) dialogdermotological.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialogdermotological.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialogdermotological.dismiss();
                        }
                    }, 500);

                }
            });

            dialogdermotological.show();
            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Info dialog that back or an outside tap cannot cancel; only OK closes it.
     */
    public void showPatientDocumentNotDeletable() {
        try {
            final Dialog dialogdermotological = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            dialogdermotological.setContentView(R.layout.error_message_alert_new);
            dialogdermotological.setCancelable(false);

            final TextView tverrormessage = (TextView) dialogdermotological.findViewById(R.id.tverrormessage);
            tverrormessage.setText("This patient document cannot be deleted");

            TextView text = (TextView) dialogdermotological.findViewById(R.id.txtPoptittle);
            text.setText("Info");

            final ImageView imgPopUp = (ImageView) dialogdermotological.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView tvpoperrorok = (TextView) dialogdermotological.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            final LinearLayout ll_content_view = (LinearLayout) dialogdermotological.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogdermotological.dismiss();
                        }
                    }, 500);
                }
            });

            dialogdermotological.show();

            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private String getDynamicMessage(String key, String defaultMessage) {
        String finalMessage = defaultMessage;
        try {

            finalMessage = AppController.getInstance().manAll.getJSONObject("visitPage").getString("id");
        } catch (Exception e) {
            return defaultMessage;
        }
        return finalMessage;
    }

    /**
     * Uses dynamicMessages entry "40" when present, else a fixed English message.
     */
    private String getBranchValidationMessage() {
        if (AppController.getInstance().dynamicMessages.containsKey("40"))
            return AppController.getInstance().dynamicMessages.get("40");
        else
            return "Please select branch";
    }
    private void fileSelected(File file) {
        Log.e("esxt", file.getName());
        accepted_extensions.clear();
        accepted_extensions.add(".pdf");
        accepted_extensions.add(".jpg");
        accepted_extensions.add(".jpeg");
        accepted_extensions.add(".png");
        accepted_extensions.add(".doc");
        accepted_extensions.add(".docx");

        Log.e("esxt", file.getName().substring(file.getName().lastIndexOf(".")));
        // Example: "Scan.PDF" yields ".PDF", which is lowercased to ".pdf" and accepted, while
        // fileext stores the original ".PDF".
        if (accepted_extensions.contains(file.getName().substring(file.getName().lastIndexOf(".")).toLowerCase())) {
            filepath.add("file://"+file.getPath());
            filename.add(file.getName());
            fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));

            final LinearLayout fl = new LinearLayout(AddDocumentActivity.this);
            fl.setOrientation(LinearLayout.HORIZONTAL);

            String sArray = file.getName();

            TextView mTextView = new TextView(AddDocumentActivity.this);
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mTextView.setText(sArray);
            mTextView.setTextColor(getResources().getColor(R.color.blue));
            mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The tag is the new last index, shared by the name and the delete icon of this row.
            mTextView.setTag(filepath.size() - 1);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            fl.addView(mTextView);

            ImageView mImageView = new ImageView(AddDocumentActivity.this);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
            mLayoutParams.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
            mImageView.setImageResource(R.drawable.pop_error_icon);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(mLayoutParams);
            mImageView.setTag(filepath.size() - 1);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                }
            });
            fl.addView(mImageView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 10);
            fl.setLayoutParams(layoutParams);
            fl.setGravity(Gravity.CENTER_VERTICAL);
            fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            llSelectedfilesholder.addView(fl);
            String filepath = file.getPath();
            EncodeFile(filepath);

        } else {

            if (AppController.getInstance().dynamicMessages.containsKey("21"))
                showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
            else
                showalertmessage("This file format is not supported");
        }
    }
    /**
     * Chooses a viewer by suffix, ignoring case: PDFs go to the web view dialog, and png, jpg,
     * jpeg and bmp go to the zoomable image dialog. Other suffixes, including .doc and .docx, open
     * nothing.
     */
    public void showImage(int position) {
        if (filepath.get(position).toLowerCase().endsWith(".pdf")) {
            showCovidForm(filepath.get(position));
        } else if (filepath.get(position).toLowerCase().endsWith(".png") || filepath.get(position).toLowerCase().endsWith(".jpg") || filepath.get(position).toLowerCase().endsWith(".jpeg") || filepath.get(position).toLowerCase().endsWith(".bmp")) {
            showImagePopup(filepath.get(position));
        }

    }

    /**
     * URLs starting with http are fetched as bitmaps by Glide while the progress holder shows. Any
     * other value is set on the view as a URI directly.
     */
    private void showImagePopup(String imageURL) {
        try {
            final Dialog imageview = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            imageview.setContentView(R.layout.popup_webview_image);
            imageview.setCancelable(false);
            final TouchImageView idDraweeView = (TouchImageView) imageview.findViewById(R.id.idDraweeView);

            idDraweeView.setImageURI(Uri.parse(imageURL));
            idDraweeView.setZoom(1f);
            final LinearLayout ll_progress_holder = (LinearLayout)imageview.findViewById(R.id.ll_progress_holder);
            if(imageURL.startsWith("http"))
            {

                ll_progress_holder.setVisibility(View.VISIBLE);
                Glide.with(this).asBitmap().load(imageURL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        idDraweeView.setImageBitmap(resource);
                        ll_progress_holder.setVisibility(View.GONE);
                    }
                });
            }else {
                idDraweeView.setImageURI(Uri.parse(imageURL));
            }
            final TextView tvBack = (TextView) imageview.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.dismiss();
                }
            });
            imageview.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Full-screen dialog with a WebView for PDFs. The progress holder is visible from page start
     * until the page finishes or an error is reported.
     */
    public void showCovidForm(String imageURL) {
        try {
            final Dialog dialog = new Dialog(AddDocumentActivity.this, R.style.AppTheme);
            dialog.setContentView(R.layout.popup_webview);
            dialog.setCancelable(false);
            Log.e("pdf_url",imageURL);
            linearLayout  = dialog.findViewById(R.id.ll_progress_holder);
            pdfView = dialog.findViewById(R.id.pdf_view);
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    linearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    linearLayout.setVisibility(View.GONE);
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    linearLayout.setVisibility(View.GONE);
                }
            });

            TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Remote PDFs are shown through the Google Docs viewer
            if(imageURL.startsWith("http"))
            {
                // URL-encoding keeps the document URL's own ? and & characters inside the viewer's
                // url parameter.
                String urlViewer = "https://docs.google.com/gview?embedded=true&url="+ URLEncoder.encode(imageURL, "UTF-8");
                pdfView.loadUrl(urlViewer);
                pdfView.setVisibility(View.VISIBLE);
            }else {
                pdfView.loadUrl("file://" + imageURL);
                pdfView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before removing the file at index pos. The message is dynamicMessages "19" when
     * present, otherwise the fixed text set first.
     */
    private void showDeleteAlert(int pos) {
        try {
            final Dialog dialogdermotological = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            dialogdermotological.setContentView(R.layout.message_destroy_animation);
            dialogdermotological.setCancelable(false);

            final TextView tvdestroymessage = (TextView) dialogdermotological.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Do you want to delete scanned document?");
            if (AppController.getInstance().dynamicMessages.containsKey("19"))
                tvdestroymessage.setText(AppController.getInstance().dynamicMessages.get("19"));

            TextView text = (TextView) dialogdermotological.findViewById(R.id.txtPoptittle);
            text.setText("Info");

            final ImageView imgPopUp = (ImageView) dialogdermotological.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView tvOk = (TextView) dialogdermotological.findViewById(R.id.tvDesOk);
            final TextView tvCancel = (TextView) dialogdermotological.findViewById(R.id.tvDesCancel);
            tvOk.setText("Yes");
            tvCancel.setText("No");

            final LinearLayout ll_content_view = (LinearLayout) dialogdermotological.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogdermotological.dismiss();
                            // The file is removed only on Yes, after the dialog is gone.
                            deletefile(pos);
                        }
                    }, 500);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogdermotological.dismiss();
                        }
                    }, 500);
                }
            });

            dialogdermotological.show();

            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes index pos from all four parallel lists together so they stay aligned, then rebuilds
     * every row so the tags are renumbered. Example: deleting index 1 of [a,b,c] leaves [a,c]
     * tagged 0 and 1. No request is sent; the removed id simply drops out of the ids joined for
     * the final submit.
     */
    private void deletefile(int pos) {
        fileid.remove(pos);
        filename.remove(pos);
        fileext.remove(pos);
        filepath.remove(pos);
        rebuildfilesview();
    }


    private void rebuildfilesview() {
        llSelectedfilesholder.removeAllViews();
        // The number of rows rebuilt is taken from fileid's size.
        for (int i = 0; i < fileid.size(); i++) {
            final LinearLayout fl = new LinearLayout(AddDocumentActivity.this);
            fl.setOrientation(LinearLayout.HORIZONTAL);

            TextView mTextView = new TextView(AddDocumentActivity.this);
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mTextView.setText(filename.get(i));
            mTextView.setTextColor(getResources().getColor(R.color.blue));
            mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mTextView.setTag(i);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            fl.addView(mTextView);

            ImageView mImageView = new ImageView(AddDocumentActivity.this);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
            mLayoutParams.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
            mImageView.setImageResource(R.drawable.pop_error_icon);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(mLayoutParams);
            mImageView.setTag(i);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                }
            });

            fl.addView(mImageView);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 10);
            fl.setLayoutParams(layoutParams);
            fl.setGravity(Gravity.CENTER_VERTICAL);
            fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

            llSelectedfilesholder.addView(fl);

        }
        Log.e("fileidsr", Utils.listocsv(fileid));
    }

    /**
     * Runs the Base64 encoding off the main thread. The upload starts from onPostExecute once
     * encoding finishes.
     */
    private void EncodeFile(String filePath) {

        new EncodeFilesTask().execute(filePath);

    }
    /**
     * The result is stored in encodedString, and uploadImage is then triggered on the main thread.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... filePath) {
            // code to be executed in a background thread
            String base64 = "";
            int count = filePath.length;
            for (int i=0; i<count; i++) {


                // EncodeFile passes a single path, so the result is the Base64 of that one file.
                base64 = getBase64FromPath(filePath[0]);

            }
            return base64;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
        @Override
        protected void onPostExecute(String result) {
            encodedString = result;
            // result is the value returned from doInBackground
            Log.e("PostExecuteCalled", "onPostExecute: " );
            uploadImage();
        }

    }

    /**
     * Reads the file with a single read into a buffer 100 bytes longer than the file, then
     * Base64-encodes only the bytes read. Base64.DEFAULT wraps the output in 76-character lines
     * ending in newlines. An IOException is logged and an empty string is returned.
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            byte[] buffer = new byte[(int) file.length() + 100];
            @SuppressWarnings("resource")
            int length = new FileInputStream(file).read(buffer);
            base64 = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }
    /**
     * Sends the most recently added file to the create endpoint: the last entries of filename and
     * fileext, together with encodedString. The form fields and the stored company and branch ids
     * go with it.
     */
    private void uploadImage() {
        try {

            Map<String, String> jsondata = new HashMap<>();
            jsondata.put("sKey", SharedPrefManager.getInstance(AddDocumentActivity.this).getUserID());
            jsondata.put("iPrevDocumentId", getIntent().hasExtra("edit_document")?getIntent().getStringExtra("edit_document"):prevDocID);
            jsondata.put("sFirstName", firstName.getText().toString());
            jsondata.put("sLastName", lastName.getText().toString());
            jsondata.put("sSSN", SSN.getText().toString());
            jsondata.put("iCompanyId", SharedPrefManager.getInstance(AddDocumentActivity.this).getDocCompanyID());
            jsondata.put("iCompanybranchId", SharedPrefManager.getInstance(AddDocumentActivity.this).getAddDocBranchID());
            // Spaces in the name become underscores, so "my scan.jpg" is sent as "my_scan.jpg".
            jsondata.put("sFileName", filename.get(filename.size()-1).replace(" ", "_"));
            jsondata.put("sFileStream", encodedString);
            jsondata.put("sFileExt", fileext.get(fileext.size()-1));

            JSONObject parameters = new JSONObject(jsondata);

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.CREATE_PATIENT_DOC, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        if (data != null) {
                            if (data.length() != 0) {
                                JSONObject mainObject = new JSONObject(data);
                                JSONObject finalObj = mainObject.getJSONObject("d");

                                Log.e("data", " " + result.toString());
                                // Storing PrevDocument_Id makes every later upload and the final
                                // submit target the same document. The detail id becomes this
                                // file's fileid entry.
                                prevDocID = finalObj.getString("PrevDocument_Id");
                                prevDocDetailsId = finalObj.getString("PrevDocumentDetail_Id");
                                fileid.add(prevDocDetailsId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Final submit: sends the form fields and the comma-joined fileid list. It then shows the
     * update or create success message from config, depending on edit mode.
     */
    private void uploadDocument() {
        try {
            Map<String, String> jsondata = new HashMap<>();
            jsondata.put("sKey", SharedPrefManager.getInstance(AddDocumentActivity.this).getUserID());
            // In edit mode the extra's document id takes the place of prevDocID.
            jsondata.put("iPrevDocumentId", getIntent().hasExtra("edit_document")?getIntent().getStringExtra("edit_document"):prevDocID);
            jsondata.put("sFirstName", firstName.getText().toString());
            jsondata.put("sLastName", lastName.getText().toString());
            jsondata.put("sSSN", SSN.getText().toString());
            jsondata.put("iCompanyId", SharedPrefManager.getInstance(AddDocumentActivity.this).getDocCompanyID());
            jsondata.put("iCompanybranchId", SharedPrefManager.getInstance(AddDocumentActivity.this).getAddDocBranchID());
            jsondata.put("sPrevDocumentDetailsIds", loadDocumentIds());

            JSONObject parameters = new JSONObject(jsondata);

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.CREATE_FINAL_PATIENT_UPLOAD_DOCUMENT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        if (data != null) {
                            if (data.length() != 0) {
                                JSONObject mainObject = new JSONObject(data);
                                JSONObject finalObj = mainObject.getJSONObject("d");

                                Log.e("data", " " + result.toString());

                                if(getIntent().hasExtra("edit_document")) {
                                    showDocumentSuccessAlert(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_update_success"));
                                } else {
                                    showDocumentSuccessAlert(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_create_success"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog whose OK button opens the dashboard with add_document_activity=yes once the
     * exit animation has run.
     */
    private void showDocumentSuccessAlert(String Message) {
        try {
            final Dialog dialogdermotological = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            dialogdermotological.setContentView(R.layout.error_message_alert_new);
            dialogdermotological.dismiss();
            final TextView tvpoperrorok = (TextView) dialogdermotological.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialogdermotological.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView text = (TextView) dialogdermotological.findViewById(R.id.txtPoptittle);

            text.setText("Info");

            final ImageView imgPopUp = (ImageView) dialogdermotological.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialogdermotological.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialogdermotological.dismiss();
                            Intent backIntent = new Intent(AddDocumentActivity.this, SMDashboardActivity.class);
                            backIntent.putExtra("add_document_activity","yes");
                            startActivity(backIntent);
                        }
                    }, 500);

                }
            });

            dialogdermotological.show();
            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins fileid with commas, so ["15","22"] gives "15,22".
     */
    private String loadDocumentIds() {
        ArrayList<String> ids = new ArrayList<>();

        for (int i = 0; i < fileid.size(); i++) {
            String s = fileid.get(i);
            ids.add(s);
        }

        return StringUtils.join(fileid,",");
    }
    /**
     * Dispatches on request code: 555 is the camera photo at currentPhotoPath, 999 is a gallery
     * image copied into the cache, and 444 is a picked document passed to importFile. Any
     * exception is logged, and super is still called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 555 && resultCode == RESULT_OK) {
                try {
                    File file = new File(currentPhotoPath);
                    fileSelected(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (requestCode == 999 && resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        try {

                            Uri fileUri = data.getData();
                            String fileName = getFileName(data.getData());
                            // Copying into the cache gives fileSelected a real File that carries
                            // the display name and its extension, which the content URI alone does
                            // not.
                            File fileToDownload = cacheFileFor(fileName);

                            File file = null;

                            try {
                                file = copyToTempFile(fileUri, fileToDownload);
                                fileSelected(file);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }else {
                    if(requestCode==444){

                        Uri fileUri = data.getData();
                        importFile(fileUri);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * file: URIs are resolved to a path through ImageFilePath. Any other scheme is first copied
     * into the cache under its display name.
     */
    public void importFile(Uri fileUri) {

        if (fileUri.getScheme().toLowerCase().startsWith("file")) {
            // Get the file path of file URI
            String filePath = ImageFilePath.getPath(this, fileUri);
            Log.i("file", "onActivityResult: file path : " + filePath);
            fileSelected(new File(filePath));

        } else {
            String fileName = this.getFileName(fileUri);

            try {
                File fileToDownload = cacheFileFor(fileName);
                fileSelected(copyToTempFile(fileUri, fileToDownload));

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Keeps only the last segment of the name and checks that the canonical target lies inside the
     * cache directory. A name such as "../x.pdf" therefore becomes x.pdf in the cache, and
     * anything that resolves elsewhere throws IOException.
     */
    private File cacheFileFor(String fileName) throws IOException {
        File cacheDir = getCacheDir();
        File target = new File(cacheDir, new File(fileName).getName());
        if (!target.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator))
            throw new IOException("Invalid file name");
        return target;
    }

    /**
     * Copies the stream in 4096-byte chunks, replacing any existing file with that name, and
     * closes both streams even when a read or write fails.
     */
    private File copyToTempFile(Uri sourceUri, File fileToCopy) throws IOException {

        ContentResolver contentResolver = this.getContentResolver();
        InputStream inputStream = contentResolver.openInputStream(sourceUri);

        if (inputStream == null)
            throw new IOException("Unable to obtain input stream from URI");

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(fileToCopy);

            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, bytesRead);

        } finally {

            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();
        }

        return fileToCopy;
    }

    /**
     * Reads DISPLAY_NAME from the first row of the provider's query. A null or empty cursor throws
     * IllegalArgumentException, which ends up in onActivityResult's catch.
     */
    @SuppressLint("Range")
    private String getFileName(Uri sourceUri) throws IllegalArgumentException {

        Cursor returnCursor = this.getContentResolver().query(sourceUri, null, null, null, null);

        if (returnCursor != null && returnCursor.getCount() > 0) {
            returnCursor.moveToFirst();
            String fileName = returnCursor.getString(returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            returnCursor.close();
            return fileName;
        } else {
            if (returnCursor != null)
                returnCursor.close();

            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }


    }

    /**
     * Back is blocked: only an info dialog is shown. Leaving goes through the back link or the
     * success dialog.
     */
    @Override
    public void onBackPressed() {


        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Info-styled version of the alert dialog, used for the back-button notice.
     */
    private void showbackbuttonmessage(String Message) {
        try {
            final Dialog dialogdermotological = new Dialog(AddDocumentActivity.this, R.style.CustomAlertDialog);
            dialogdermotological.setContentView(R.layout.error_message_alert_new);
            dialogdermotological.dismiss();
            final TextView tvpoperrorok = (TextView) dialogdermotological.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialogdermotological.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView text = (TextView) dialogdermotological.findViewById(R.id.txtPoptittle);

            text.setText("Info");

            final ImageView imgPopUp = (ImageView) dialogdermotological.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialogdermotological.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialogdermotological.dismiss();
                        }
                    }, 500);

                }
            });

            dialogdermotological.show();
            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
