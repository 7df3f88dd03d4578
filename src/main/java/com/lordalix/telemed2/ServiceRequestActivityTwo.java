/*
 * Second step of creating or updating a service request: it takes the request JSON built by the
 * previous screen, collects address, city, zip and comments, lets the user attach files, and
 * submits everything to the server. Attachments come from the camera, the gallery or a document
 * picker, land in onActivityResult, are checked by fileSelected, Base64-encoded on a background
 * task and uploaded at once. The server id of each upload is collected in fileid and joined into
 * test_result_files when the form is submitted. Submit runs callCreateSRAPI while strVisitId is
 * "0" and callUpdateSRAPI otherwise; both log a visit-tracking record and show an alert whose OK
 * button decides the next screen. When the UpdateDetails extra is present, the visit id from the
 * intent switches the screen to update mode and getVisitDetails pre-fills the fields.
 */
package com.lordalix.telemed2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.barteksc.pdfviewer.util.FileUtils;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the form state in fields that its callbacks share. filepath, filename and
 * fileext grow together when a file is accepted, while fileid grows when that file's upload
 * response arrives.
 */
public class ServiceRequestActivityTwo extends AppCompatActivity {
    /**
     * Request number, set from ReqID in the create response or from request_id in the visit
     * details.
     */
    String reqId;
    TextView tv_addressOne;
    /**
     * address holds the raw label text from the create_sr table; address_label is the same text
     * with its final character dropped.
     */
    String address, address_label;
    String city, city_lbl;
    String zip, zip_lbl;
    /**
     * Value of the remote_patient extra, passed on unchanged as RemotePatient when
     * gotoSelectProvider opens the provider search.
     */
    String strRemote;
    /**
     * Request body received from the previous screen; generateJsonData writes the form values into
     * this same object and it is then posted as is.
     */
    JSONObject serviceRequest;
    Button submit, cancel;
    RelativeLayout llResultInfo;
    TextView tv_address1, tv_address2, tv_city, tv_zip, tv_request_comments;
    EditText etAddress1, etAddress2, etCity, etZip, etComments;
    TextView tvBack;
    ImageView img_select_file;
    LinearLayout llSelectedfilesholder;
    LinearLayout llExamsLayout;
    ImageView corporate_exams_img;
    TextView tv_file_name_one;
    /**
     * Set by each click on the exams header; true shows every exam checkbox, false shows only the
     * checked ones.
     */
    boolean isExpanded = false;

    /**
     * Checkboxes created by setCheckBoxes; each box's tag is the exam id string, and the selection
     * and visibility logic looks boxes up by that tag.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    boolean getDataEdit = false;
    /**
     * Company rows parsed by getEditCompanies; companyAdapteredit is built over this same list, so
     * it is refreshed with notifyDataSetChanged instead of being replaced.
     */
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<Company>();
    CompanyAdapter companyAdapteredit;
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";
    ShimmerFrameLayout cshimmerContainer;
    RecyclerView crecyclerView;
    EditText etCSearch;
    String company_id = "";
    /**
     * Branch names and ids are parallel lists: position i in editBranches names the branch whose
     * id is at position i in editBranchesID.
     */
    String edit_company_id = "0";
    Spinner sp_edit_branch;
    ArrayList<String> editBranches = new ArrayList<String>();
    ArrayList<String> editBranchesID = new ArrayList<String>();
    Spinner sp_state;
    /**
     * Parallel name and id lists for the state spinner; getStates puts a "Select" entry with id
     * "0" at position 0.
     */
    ArrayList<String> states = new ArrayList<String>();
    ArrayList<String> stateIds = new ArrayList<String>();
    /**
     * Comma-joined selectedIds, computed once in onCreate; no other code in this class assigns it
     * again.
     */
    String csv;
    /**
     * Parallel exam name and id lists filled by getExams and turned into checkboxes by
     * setCheckBoxes.
     */
    ArrayList<String> exams = new ArrayList<String>();
    ArrayList<String> examIds = new ArrayList<String>();
    /**
     * "0" means a new request, so submit creates one; any other value makes submit update that
     * visit. After a successful create it holds the returned VisitID, so a second submit on the
     * same screen goes to the update call.
     */
    String strVisitId = "0";
    int uploaded_index = 0;
    /**
     * Exam ids of the currently checked boxes, kept free of duplicates by the contains check in
     * the checkbox listener.
     */
    ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * Base64 text of the most recently encoded file; written by EncodeFilesTask.onPostExecute
     * right before uploadImage reads it.
     */
    String encodedString = "";
    /**
     * Absolute path of the file created for the camera; set by createImageFile before the capture
     * starts and read when result 555 arrives.
     */
    String currentPhotoPath;
    ImageView cimg_clear;

    CheckBox cb_back_check, cb_history_review, cb_ishihara, cb_acuity;
    CheckBox cb_covid_antigen, cb_drug_screen;

    /**
     * Allowed extensions, lower case with the leading dot; fileSelected clears and refills this
     * list on each call.
     */
    ArrayList<String> accepted_extensions = new ArrayList<String>();
    ArrayList<String> filename = new ArrayList<String>();
    ArrayList<String> filepath = new ArrayList<String>();
    ArrayList<String> fileext = new ArrayList<String>();
    /**
     * Server ids returned by uploadImage; deletefile removes the entry at the same position as in
     * the other three lists.
     */
    ArrayList<String> fileid = new ArrayList<String>();
    /**
     * Request code for the permission prompt, matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 7;

    /**
     * Builds the screen: reads labels and the incoming request JSON, wires the file, submit,
     * cancel, back and exams controls, and switches to update mode when the intent asks for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_service_request_two);
        // The action bar is hidden when present; the layout supplies its own back and cancel
        // controls.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        tv_addressOne = (TextView) findViewById(R.id.tv_address1);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_zip = (TextView) findViewById(R.id.tv_zip);

        try {
            // Parsing and all three label lookups share one try, so a missing or unparseable data
            // extra also leaves the label fields unset and serviceRequest null.
            serviceRequest = new JSONObject(getIntent().getStringExtra("data"));
            // The SSNumber value is masked with a regex before logging, so the logged JSON never
            // shows the number itself; only the pattern "SSNumber":"..." is replaced.
            Log.e("data", serviceRequest.toString().replaceAll("\"SSNumber\":\"[^\"]*\"", "\"SSNumber\":\"***\""));

            address = AppController.getInstance().manAll.getJSONObject("create_sr").getString("addressOneLbl");
            // Drops the last character of the label, for example "City:" becomes "City"; an empty
            // label would make substring throw, and the shared catch would skip the remaining
            // labels.
            address_label = address.substring(0, address.length() - 1);

            city = AppController.getInstance().manAll.getJSONObject("create_sr").getString("cityLbl");
            city_lbl = city.substring(0, city.length() - 1);

            zip = AppController.getInstance().manAll.getJSONObject("create_sr").getString("zipLbl");
            zip_lbl = zip.substring(0, zip.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same three views are looked up again further down and given CONSTANTS.mandatoryCheck
        // of the full label, so this stripped text stays visible only if that later block throws
        // before reaching them.
        tv_addressOne.setText(Html.fromHtml(address_label));
        tv_city.setText(Html.fromHtml(city_lbl));
        tv_zip.setText(Html.fromHtml(zip_lbl));

        // Read here so it can be forwarded when the flow moves on to the provider search.
        strRemote = getIntent().getStringExtra("remote_patient");

        etAddress1 = (EditText) findViewById(R.id.etAddress1);
        etAddress2 = (EditText) findViewById(R.id.etAddress2);
        etCity = (EditText) findViewById(R.id.etCity);
        etZip = (EditText) findViewById(R.id.etZip);
        etComments = (EditText) findViewById(R.id.etComments);

        tv_address1 = (TextView) findViewById(R.id.tv_address1);
        tv_address2 = (TextView) findViewById(R.id.tv_address2);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_zip = (TextView) findViewById(R.id.tv_zip);
        tv_request_comments = (TextView) findViewById(R.id.tv_request_comments);

        // Each label is read from the create_sr section of the app-wide label table; a missing key
        // stops the block at that label, leaving the remaining ones as they were.
        try {
            tv_address1.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("create_sr").getString("addressOneLbl")));
            tv_address2.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("create_sr").getString("addressTwoLbl")));
            tv_city.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("create_sr").getString("cityLbl")));
            tv_zip.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("create_sr").getString("zipLbl")));
            tv_request_comments.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("create_sr").getString("requestCommentsLbl")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        submit = (Button) findViewById(R.id.btnSubmit);
        cancel = (Button) findViewById(R.id.btnCancel);
        tvBack = findViewById(R.id.tvCancel);
        llResultInfo = (RelativeLayout) findViewById(R.id.llResultInfo);
        img_select_file = (ImageView) findViewById(R.id.img_select_file);
        tv_file_name_one = (TextView) findViewById(R.id.tv_file_name_one);
        llSelectedfilesholder = (LinearLayout) findViewById(R.id.llSelectedfilesholder);

        img_select_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and read-storage permissions must already be granted to open the
                // chooser directly; otherwise the request is made and onRequestPermissionsResult
                // opens the chooser if the first permission is granted.
                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();

                } else {
                    RequestMultiplePermission();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validations

                try {
                    // Required fields are checked in order address 1, city, zip, and only the
                    // first empty one is reported, using its message from create_sr. Address 2 and
                    // comments are optional. The comparison is with the raw text, without
                    // trimming.
                    if (etAddress1.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("address1"));
                    } else if (etCity.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("city"));
                    } else if (etZip.getText().toString().equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("create_sr").getString("zip"));
                    } else {
                        //call create api
                        if (strVisitId.equals("0")) {
                            callCreateSRAPI();
                        } else {
                            callUpdateSRAPI();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelAlert();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first step with the context it needs to rebuild itself: the
                // global flag and visit id when this screen came from there, and either the
                // update-mode visit id or the original request JSON. This activity is not finished
                // here.
                Intent go = new Intent(ServiceRequestActivityTwo.this, ServiceRequestActivity.class);
                if (getIntent().hasExtra("from_global_sm")) {
                    go.putExtra("visitId", getIntent().getStringExtra("visitId"));
                    go.putExtra("from_global_sm", "yes");
                } else {
                    go.putExtra("from_sm", "yes");
                }

                if (getIntent().hasExtra("UpdateDetails")) {
                    go.putExtra("UpdateDetails", "yes");
                    go.putExtra("visitId", getIntent().getStringExtra("visitId"));
                } else {
                    go.putExtra("data", getIntent().getStringExtra("data"));
                }
                startActivity(go);
            }
        });

        corporate_exams_img = (ImageView) findViewById(R.id.corporate_exams_img);
        llExamsLayout = (LinearLayout) findViewById(R.id.llExamsLayout);

        llExamsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the collapsed or expanded state, then setExams updates the arrow icon and
                // the checkbox visibility to match.
                isExpanded = !isExpanded;
                setExams();
            }
        });

        companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
        cshimmerContainer = findViewById(R.id.cshimmer_view_container);

        // selectedIds is still empty in onCreate, so this join happens before any exam is checked.
        csv = StringUtils.join(selectedIds, ",");

        etCSearch = (EditText) findViewById(R.id.etCSearch);


        // Update mode: taking the visit id from the intent makes submit call the update API, and
        // getVisitDetails fills the form from the server.
        if (getIntent().hasExtra("UpdateDetails")) {
            strVisitId = getIntent().getStringExtra("visitId");
            getVisitDetails();
        }
    }

    /**
     * Routes picker results by request code: 555 is the camera capture, 999 the gallery pick and
     * 444 the document picker, each ending in fileSelected or importFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The camera writes into the file passed as EXTRA_OUTPUT, so the result intent carries
            // no data and the saved currentPhotoPath is used instead.
            if (requestCode == 555 && resultCode == RESULT_OK) {
                try {
                    File imgFile = new File(currentPhotoPath);
                    fileSelected(imgFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 999) {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        try {
                            Uri selectedImageUri = data.getData();
                            // ImageFilePath.getPath turns the picked content URI into a file
                            // system path so it can be wrapped in a File.
                            String selectedImagePath = ImageFilePath.getPath(ServiceRequestActivityTwo.this, data.getData());
                            Log.i("file", "onActivityResult: file path : " + selectedImagePath);

                            File imgFile = new File(selectedImagePath);
                            fileSelected(imgFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == 444) {
                // Unlike the other branches, resultCode is not checked here; if the picker returns
                // no intent, data.getData() throws and the outer catch prints it.
                importFile(data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call comes after the handling, so fragments still see every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a picked URI into a local File before fileSelected: file URIs are resolved to their
     * path, and any other scheme is copied into the cache directory under its display name.
     */
    public void importFile(final Uri mediaPathUri) {
        File tmpFile;
        if (mediaPathUri.getScheme().toLowerCase().startsWith("file")) {
            String selectedImagePath = ImageFilePath.getPath(ServiceRequestActivityTwo.this, mediaPathUri);
            Log.i("file", "onActivityResult: file path : " + selectedImagePath);

            File imgFile = new File(selectedImagePath);
            fileSelected(imgFile);
        } else {
            // Content URIs are copied into the cache directory first
            String filename = new File(getFileName(mediaPathUri)).getName();
            tmpFile = new File(this.getCacheDir().getPath() + "/" + filename);
            try {
                String cachePath = this.getCacheDir().getCanonicalPath();
                // The canonical parent must be the cache directory itself; a display name such as
                // ".." resolves to the cache directory's parent and is rejected with an
                // IOException before anything is written.
                if (!cachePath.equals(tmpFile.getCanonicalFile().getParent())) {
                    throw new IOException("Invalid file name: " + filename);
                }
                // After the copy succeeds, the cached copy, not the provider's URI, is what gets
                // listed, previewed and encoded.
                tmpFile = copyToTempFile(mediaPathUri, tmpFile);
                fileSelected(tmpFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies the content behind a URI into tempFile and returns that same File; the resolver
     * returning no stream is turned into an IOException so importFile handles it like a failed
     * copy.
     */
    private File copyToTempFile(Uri uri, File tempFile) throws IOException {
        // Obtain an input stream from the URI
        InputStream UriInputStream = getContentResolver().openInputStream(uri);
        if (UriInputStream == null) {
            throw new IOException("Unable to obtain input stream from URI");
        }
        // FileUtils comes from the PDF viewer library and writes the stream's bytes into tempFile.
        FileUtils.copy(UriInputStream, tempFile);
        return tempFile;
    }

    /**
     * Reads the provider's display name from the first row of a query on the URI.
     */
    private String getFileName(Uri mediaPathUri) throws IllegalArgumentException {
        Cursor returnCursor = getContentResolver().query(mediaPathUri, null, null, null, null);
        // An empty result throws IllegalArgumentException, which importFile does not catch; it
        // reaches the outer catch in onActivityResult and the file is not added.
        if (returnCursor.getCount() <= 0) {
            returnCursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }
        returnCursor.moveToFirst();
        // getColumnIndexOrThrow throws when the provider has no DISPLAY_NAME column, and in that
        // case the cursor is not closed.
        String fileName = returnCursor.getString(returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        returnCursor.close();
        return fileName;
    }

    /**
     * Applies isExpanded: expanded shows every exam with an up arrow; collapsed shows only checked
     * exams with a down arrow.
     */
    private void setExams() {
        if (isExpanded) {
            corporate_exams_img.setImageResource(R.drawable.ic_drop_up);
            showAll();
        } else {
            corporate_exams_img.setImageResource(R.drawable.ic_drop_down);
            showSelected();
        }
    }

    /**
     * Loads the state list from CONSTANTS.STATE_LIST_URL by naming the tblStates table; the
     * reply's "d" array of id and name pairs fills the parallel states lists.
     */
    private void getStates() {
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("sTableName", "tblStates");

            JSONObject jsonObject = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, ServiceRequestActivityTwo.this, CONSTANTS.STATE_LIST_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonResponseViewPatient = result.toString();
                        if (jsonResponseViewPatient == null || jsonResponseViewPatient.length() == 0) {
                        } else {
                            JSONObject jsonObject = new JSONObject(jsonResponseViewPatient);
                            JSONArray jsonArrayResponse = jsonObject.getJSONArray("d");
                            // The placeholder goes first so that spinner position i maps to
                            // stateIds.get(i), with position 0 meaning no state ("0"). These lists
                            // are appended to without being cleared.
                            states.add("Select");
                            stateIds.add("0");
                            // The spinner gets an adapter only when at least one state came back;
                            // an empty array leaves it without one.
                            if (jsonArrayResponse.length() != 0) {
                                for (int i = 0; i < jsonArrayResponse.length(); i++) {
                                    JSONObject arrayObject = jsonArrayResponse.getJSONObject(i);
                                    String id = arrayObject.getString("id");
                                    String name = arrayObject.getString("name");
                                    states.add(name);
                                    stateIds.add(id);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ServiceRequestActivityTwo.this, android.R.layout.simple_spinner_item, states);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_state.setAdapter(dataAdapter);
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
     * Fetches the branches of the logged-in company and fills the branch spinner, replacing
     * whatever the lists held before.
     */
    private void getEditBranches() {
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            parameters.put("CompanyID", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getcompnayID());

            JSONObject jsonObject = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, ServiceRequestActivityTwo.this, CONSTANTS.SR_GET_BRANCH, jsonObject, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    try {
                        editBranches.clear();
                        editBranchesID.clear();
                        // A non-empty reply gets a "Select" entry first; an empty reply yields a
                        // single "None" entry. Both use id "0", so position 0 never carries a real
                        // branch id.
                        if (result.length() != 0) {
                            editBranches.add("Select");
                            editBranchesID.add("0");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject arrayObject = result.getJSONObject(i);
                                // This endpoint returns the keys CompanyID and CompanyName for
                                // each branch.
                                String id = arrayObject.getString("CompanyID");
                                String name = arrayObject.getString("CompanyName");
                                editBranches.add(name);
                                editBranchesID.add(id);
                            }
                        } else {
                            editBranches.add("None");
                            editBranchesID.add("0");
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ServiceRequestActivityTwo.this, android.R.layout.simple_spinner_item, editBranches);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_edit_branch.setAdapter(dataAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternative branch loader posting to BRANCH_LIST_COMPANY_URL; it reads CompanyId, adds no
     * placeholder entry, and replaces the lists only when the "d" array is non-empty.
     */
    private void loadbranchlistdata() {
        try {
            String companyid = SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getcompnayID();
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            parameters.put("iCompanyId", companyid);

            JSONObject jsonObject = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(false, ServiceRequestActivityTwo.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("branch", " " + result);
                    try {
                        String jsonResponseViewPatient = result.toString();
                        if (jsonResponseViewPatient == null || jsonResponseViewPatient.length() == 0) {

                        } else {
                            JSONObject jsonObject = new JSONObject(jsonResponseViewPatient);
                            JSONArray jsonArrayResponse = jsonObject.getJSONArray("d");
                            Log.d("branch", " " + jsonArrayResponse);
                            // With an empty array the old lists and the spinner's adapter are kept
                            // unchanged.
                            if (jsonArrayResponse.length() != 0) {
                                editBranches.clear();
                                editBranchesID.clear();

                                for (int i = 0; i < jsonArrayResponse.length(); i++) {

                                    JSONObject arrayObject = jsonArrayResponse.getJSONObject(i);
                                    String branchId = arrayObject.getString("CompanyId");
                                    String branchName = arrayObject.getString("CompanyName");

                                    RecordGetter obj = new RecordGetter(branchId, branchName);
                                    editBranches.add(branchName);
                                    editBranchesID.add(branchId);

                                }

                                ArrayAdapter<String> br = new ArrayAdapter<String>(ServiceRequestActivityTwo.this, android.R.layout.simple_spinner_item, editBranches);
                                br.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_branch.setAdapter(br);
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
     * Asks the server for companies matching the stored company name and refills
     * arrayOfCompaniesEdit, showing the shimmer placeholder while the request is in flight.
     */
    private void getEditCompanies(String companyName, String url) {
        //get Company List
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            parameters.put("company_name", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getcompnayname());
            JSONObject jsonObject = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject.toString());
            cshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectGETNoContextArray(false, ServiceRequestActivityTwo.this, CONSTANTS.SR_GET_COMP, jsonObject, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    // The shimmer is hidden as soon as any reply arrives, before parsing, so a
                    // parse failure still removes the loading state.
                    cshimmerContainer.setVisibility(View.GONE);
                    try {
                        // Clearing and notifying first makes the list show empty while the new
                        // rows are parsed.
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        for (int i = 0; i <= result.length() - 1; i++) {
                            // Each element is parsed in its own try, so one malformed company is
                            // logged and skipped while the rest are still added.
                            try {
                                JSONObject jsonobject = result.getJSONObject(i);
                                Log.e("Company Data", jsonobject.toString());
                                Company obj = new Company();
                                // company_id is read as an int and turned into text, so Company.id
                                // holds decimal digits, for example 42 becomes "42".
                                obj.id = String.valueOf(jsonobject.getInt("company_id"));
                                obj.name = String.valueOf(jsonobject.getString("company_name"));
                                arrayOfCompaniesEdit.add(obj);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapteredit.notifyDataSetChanged();
                        // When nothing usable came back, the info dialog shows the configurable
                        // message keyed "26" if the server supplied one, otherwise the built-in
                        // text.
                        if (arrayOfCompaniesEdit.size() == 0) {
                            if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            } else {
                                showinfomessage("No matching company records with this name.");
                            }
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

    /**
     * Links the uploaded files to the visit from the intent by posting the comma-joined fileid
     * list to DOC_RESULT_UPDATE, then shows a success alert whose OK button moves on like after a
     * create.
     */
    private void saveUploadedDocuments() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            jsonObject.put("visit_id", getIntent().getStringExtra("visitId"));
            // The ids are joined in list order; for example fileid ["12", "15"] is sent as
            // "12,15", and an empty list as an empty string.
            jsonObject.put("test_result_files", org.apache.commons.lang3.StringUtils.join(fileid, ","));
            DataModel.sharedInstance().volleyJsonObjectPost(true, ServiceRequestActivityTwo.this, CONSTANTS.DOC_RESULT_UPDATE, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatestatus: ", result.toString());
                        //inform user
                        ShowInfoAlert("Service Request created successfully");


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
     * Shows a one-button info dialog; the icon and content slide in on show, and on OK the exit
     * animations run before the dialog closes.
     */
    private void showinfomessage(String message) {

        try {
            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvbtnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tv_pop_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_pop_message.setText(message);
            TextView tv_header = dialog.findViewById(R.id.txtPoptittle);
            tv_header.setText("Info");
            ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            // Load animations
            Animation slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit); // Slide down off-screen
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit); // Slide up off-screen
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            // Click listener for OK button
            tvbtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        // Dismissal is delayed by 500 ms so the exit animations started just
                        // before can play out while the dialog is still visible.
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });
            // Show the dialog
            dialog.show();

            //slide up
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the exam catalog and, when at least one exam comes back, builds the checkboxes from
     * it.
     */
    private void getExams() {
        try {
            // The lists are cleared before the request is sent, so until the reply arrives they
            // are empty.
            exams.clear();
            examIds.clear();
            JSONObject parameter;
            parameter = new JSONObject();
            try {
                parameter.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, ServiceRequestActivityTwo.this, CONSTANTS.SR_GET_EXAMS, parameter, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {
                    try {
                        if (result == null || result.length() == 0) {
                        } else {
                            if (result.length() != 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jresponse = result.getJSONObject(i);

                                    // ExamID and ExamName are added at the same index, which
                                    // setCheckBoxes relies on to tag each box with its own exam
                                    // id.
                                    examIds.add(jresponse.getString("ExamID"));
                                    exams.add(jresponse.getString("ExamName"));
                                }
                                setCheckBoxes();
                            }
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

    /**
     * Asks whether to abandon the request; the dialog cannot be dismissed by tapping outside or
     * back, so the user must answer Yes or No.
     */
    private void showCancelAlert() {
        try {
            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);
            TextView message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText(AppController.getInstance().manAll.getJSONObject("create_sr").getString("request_cancel"));
            TextView tv_header = dialog.findViewById(R.id.txtPoptittle);
            tv_header.setText("Info");
            ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final TextView btnOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            btnOk.setText("Yes");
            final TextView btnCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            btnCancel.setText("No");

            // Load animations
            Animation slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit); // Slide down off-screen
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit); // Slide up off-screen

            // Click listener for OK button
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Leaving happens only after the dialog has been dismissed, so the
                            // window is not still showing when the activity finishes.
                            gotoSRDash();
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });

            // Click listener for Cancel button
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });

            // Show the dialog
            dialog.show();

            // Load animations
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the form into serviceRequest and returns that same object, keeping every key from the
     * previous screen and replacing only the keys written here.
     */
    private JSONObject generateJsonData() {
        try {
            // Comments is stored as the EditText's Editable rather than a trimmed String like the
            // other fields.
            serviceRequest.put("Comments", etComments.getText());
            serviceRequest.put("CompanyID", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getcompnayID());

            // Address, city and zip are trimmed, so surrounding spaces never reach the server.
            serviceRequest.put("Address1", etAddress1.getText().toString().trim());
            serviceRequest.put("Address2", etAddress2.getText().toString().trim());
            serviceRequest.put("City", etCity.getText().toString().trim());
            serviceRequest.put("zip", etZip.getText().toString().trim());
            // VisitID tells the server which visit to update; for a new request it is "0".
            serviceRequest.put("VisitID", strVisitId);
            // Joins the uploaded file ids, for example ["7", "9"] gives "7,9"; files whose upload
            // reply has not yet arrived are not in fileid and are left out.
            serviceRequest.put("test_result_files", org.apache.commons.lang3.StringUtils.join(fileid, ","));


            serviceRequest.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());


            // SSNumber is masked before logging, the same way as in onCreate.
            Log.e("create_sr", serviceRequest.toString().replaceAll("\"SSNumber\":\"[^\"]*\"", "\"SSNumber\":\"***\""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceRequest;
    }

    /**
     * Error-styled counterpart of showinfomessage, used for validation and unsupported-file
     * messages; OK only closes the dialog.
     */
    private void showalertmessage(String message) {

        try {
            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvbtnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tv_pop_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_pop_message.setText(message);
            TextView tv_header = dialog.findViewById(R.id.txtPoptittle);
            tv_header.setText("Error");
            ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            // Load animations
            Animation slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit); // Slide down off-screen
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit); // Slide up off-screen
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            // Click listener for OK button
            tvbtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });
            // Show the dialog
            dialog.show();

            //slide up
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog shown after create, update or document save; after OK it opens provider
     * selection in update mode, otherwise it returns to the dashboard.
     */
    private void ShowInfoAlert(String Message) {

        try {
            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvbtnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tv_pop_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_pop_message.setText(Message);
            TextView tv_header = dialog.findViewById(R.id.txtPoptittle);
            tv_header.setText("Info");
            ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            // Load animations
            Animation slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit); // Slide down off-screen
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit); // Slide up off-screen
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            // Click listener for OK button
            tvbtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            // The UpdateDetails extra, not strVisitId, decides the route, so a
                            // newly created request still goes back to the dashboard.
                            if (getIntent().hasExtra("UpdateDetails")) {
                                gotoSelectProvider();
                            } else {
                                gotoSRDash();
                            }
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });

            // Show the dialog
            dialog.show();

            //slide up
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the dashboard that matches the stored user type and finishes this screen;
     * CLEAR_TOP removes activities above an existing dashboard instance.
     */
    private void gotoSRDash() {
        // Only the exact stored value "god" chooses ServiceRequestDashBoard; any other value goes
        // to SMDashboardActivity with the user id and login name.
        if (SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getgoduser().equals("god")) {
            Intent go = new Intent(ServiceRequestActivityTwo.this, ServiceRequestDashBoard.class);
            go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(go);
            finish();
        } else {
            Intent go = new Intent(ServiceRequestActivityTwo.this, SMDashboardActivity.class);
            go.putExtra("key", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            go.putExtra("loginname", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserName());
            go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(go);
            finish();
        }
    }

    /**
     * Opens the provider search for the visit being edited, passing strVisitId, the remote patient
     * flag, the selectedId extra as current exam and placeholder doctor values "0" and "".
     */
    private void gotoSelectProvider() {
        // A new empty Visit supplies room name, language, visit type and patient names, so those
        // extras carry whatever defaults Visit has.
        Visit model = new Visit();
        Intent go = new Intent(ServiceRequestActivityTwo.this, DoctorSearchActivity.class);
        go.putExtra("from_sr_dashboard", "yes");
        go.putExtra("rome_name", model.roomName);
        go.putExtra("visitid", strVisitId);
        go.putExtra("lan", model.lang_id);
        go.putExtra("visittype", model.visit_type);
        go.putExtra("key", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
        go.putExtra("RemotePatient", strRemote);
        go.putExtra("docid", "0");
        go.putExtra("docname", "");
        go.putExtra("current_exam_id", getIntent().getStringExtra("selectedId"));
        go.putExtra("RemotePatientNames", model.getName());
        startActivity(go);
    }

    /**
     * Posts the built request to SR_INSERT; generateJsonData runs when the call is made, so the
     * form is read at submit time.
     */
    private void callCreateSRAPI() {
        try {
            DataModel.sharedInstance().volleyJsonObjectPost1(true, ServiceRequestActivityTwo.this, CONSTANTS.SR_INSERT, generateJsonData(), new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatevisitoutput: ", result.toString());
                        // Storing the new VisitID before the alert means later uploads send it as
                        // sPrevVisitId and a repeated submit updates rather than creates.
                        strVisitId = result.getString("VisitID");
                        reqId = result.getString("ReqID");
                        // The tracking record and the success message both run only when VisitID
                        // and ReqID exist in the reply; a missing key skips both.
                        createvisitlog(result.getString("VisitID"));
                        ShowInfoAlert(AppController.getInstance().manAll.getJSONObject("create_sr").getString("sr_created"));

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
     * Posts the built request to SR_UPDATE_INSERT for the visit in strVisitId, then logs tracking
     * and shows the updated message.
     */
    private void callUpdateSRAPI() {
        try {
            DataModel.sharedInstance().volleyJsonObjectPost1(true, ServiceRequestActivityTwo.this, CONSTANTS.SR_UPDATE_INSERT, generateJsonData(), new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatevisitoutput: ", result.toString());
                        createvisitlog(strVisitId);
                        ShowInfoAlert(AppController.getInstance().manAll.getJSONObject("create_sr").getString("sr_updated"));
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
     * Creates one checkbox per exam, tagged with its exam id, adds it to the exams layout and then
     * applies the current collapsed or expanded state.
     */
    public void setCheckBoxes() {

        LinearLayout ll = findViewById(R.id.examsLayout);
        // Only the list of boxes is cleared here; views already in the exams layout stay in place.
        checkBoxes.clear();
        for (int i = 0; i < exams.size(); i++) {
            final CheckBox checkBox = new CheckBox(this); // create a new CheckBox
            checkBox.setText(exams.get(i));
            checkBox.setTag(examIds.get(i));
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Checking adds the tag to selectedIds once; unchecking removes it. The tag is a
            // String from examIds, so contains and remove compare by string value.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedIds.contains(checkBox.getTag()))
                            selectedIds.add(String.valueOf(checkBox.getTag()));
                    } else {
                        if (selectedIds.contains(checkBox.getTag()))
                            selectedIds.remove(String.valueOf(checkBox.getTag()));
                    }
                }
            });
            ll.addView(checkBox);
            checkBoxes.add(checkBox);
        }
        // Called last so that in the default collapsed state every box, none of them checked yet,
        // is hidden right away.
        setExams();
    }

    /**
     * Enables every box and checks those whose id is in selectedIds; boxes not in the list keep
     * their current state.
     */
    private void setSelectedExams() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setEnabled(true);
            if (selectedIds.contains(checkBoxes.get(i).getTag())) {
                checkBoxes.get(i).setChecked(true);
            }
        }
    }

    /**
     * Makes every box visible, whatever its checked state.
     */
    private void showAll() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only boxes whose tag is in selectedIds and hides the rest with GONE, so hidden rows
     * take no space.
     */
    private void showSelected() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (selectedIds.contains(checkBoxes.get(i).getTag())) {
                checkBoxes.get(i).setVisibility(View.VISIBLE);
            } else {
                checkBoxes.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the saved visit and copies its address, city, zip and comments into the form so an
     * update starts from the stored values.
     */
    private void getVisitDetails() {
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            parameters.put("visit_id", getIntent().getStringExtra("visitId"));
            Log.e("visit_sate_params", parameters.toString());
            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPost(false, ServiceRequestActivityTwo.this, CONSTANTS.SR_DETAILS_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("visit_sate", result.toString().replaceAll("\"ss_number\":\"[^\"]*\"", "\"ss_number\":\"***\""));
                        // Only the first entry of visitDetailsGetEntities is used; an empty or
                        // missing array throws, and the form stays blank.
                        JSONObject jobj = result.getJSONArray("visitDetailsGetEntities").getJSONObject(0);
                        reqId = jobj.getString("request_id");


                        // The fields are filled in order, so a missing key stops at that field and
                        // leaves the later ones empty.
                        etAddress1.setText(jobj.getString("address"));
                        etAddress2.setText(jobj.getString("address2"));
                        etCity.setText(jobj.getString("city"));
                        etZip.setText(jobj.getString("zip"));
                        etComments.setText(jobj.getString("request_comments"));
                        String exist_companybranchid = jobj.getString("companybranch_id");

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
     * The superclass is never called, so system back does not leave this screen; it only shows a
     * message, and leaving goes through the back text, cancel or a completed submit.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Error-styled one-button dialog that shows the given message; OK only closes it.
     */
    private void showbackbuttonmessage(String message) {

        try {
            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvbtnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tv_pop_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_pop_message.setText(message);
            TextView tv_header = dialog.findViewById(R.id.txtPoptittle);
            tv_header.setText("Error");
            ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            // Load animations
            Animation slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit); // Slide down off-screen
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit); // Slide up off-screen
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            // Click listener for OK button
            tvbtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });
            // Show the dialog
            dialog.show();

            //slide up
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a tracking record for the visit to CREATE_VISIT_TRACKING_URL, nested under oVTrack
     * next to sKey. The reply is only logged.
     */
    private void createvisitlog(String visitid) {

        try {
            JSONObject getRequest = new JSONObject();
            JSONObject deviceResponse = new JSONObject();
            deviceResponse.put("visit_id", visitid);
            // The device name combines the model with the SDK level, for example a model "Pixel 6"
            // on SDK 33 gives "Pixel 6 (33)".
            deviceResponse.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            deviceResponse.put("device_OS", "Android");
            deviceResponse.put("app_version", "5.8");
            // The user name and password come from the DataModel singleton; login_Status is always
            // sent as "Success".
            deviceResponse.put("user_Name", DataModel.sharedInstance().email);
            deviceResponse.put("password", DataModel.sharedInstance().password);
            deviceResponse.put("login_Status", "Success");
            ConnectionDetector cd = new ConnectionDetector(ServiceRequestActivityTwo.this);
            // An empty Wi-Fi name is sent as an empty string.
            deviceResponse.put("wifi_name", cd.getwifiname().length() > 0 ? cd.getwifiname() : "");
            getRequest.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            getRequest.put("oVTrack", deviceResponse);
            Log.d("createlogintrack: ", visitid);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, ServiceRequestActivityTwo.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, getRequest, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject result) {
                    Log.e("tracking", result.toString());
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both CAMERA and READ_EXTERNAL_STORAGE are granted to the app.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
                FirstPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the reply to the prompt started with RequestPermissionCode; an empty result array,
     * which happens when the prompt is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {
        super.onRequestPermissionsResult(RC, per, PResult);
        if (RC == RequestPermissionCode && PResult.length > 0) {
            // Only the first result is checked, which corresponds to CAMERA, the first permission
            // in the requested array.
            if (PResult[0] == PackageManager.PERMISSION_GRANTED) {

                showFileChooserAlert();

            } else {
                try {
                    final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
                    dialog.setContentView(R.layout.error_message_alert_new);
                    dialog.dismiss();
                    final TextView tvbtnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                    final TextView tvbtnTwo = (TextView) dialog.findViewById(R.id.tvDesCancel);
                    // The second button is made visible and relabelled here because the shared
                    // error layout is otherwise used with a single OK button.
                    tvbtnTwo.setVisibility(View.VISIBLE);
                    tvbtnTwo.setText("Go to Settings");
                    final TextView tv_pop_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                    tv_pop_message.setText(getString(R.string.rationale_ask_again));
                    TextView tv_header = dialog.findViewById(R.id.txtPoptittle);

                    ImageView imageView = dialog.findViewById(R.id.imgPopUp);
                    imageView.setImageResource(R.drawable.pop_error_icon);
                    LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

                    // Load animations
                    Animation slideOutAnimation = AnimationUtils.loadAnimation(ServiceRequestActivityTwo.this,
                            R.anim.slide_down_exit); // Slide down off-screen
                    Animation slideInAnimation = AnimationUtils.loadAnimation(ServiceRequestActivityTwo.this,
                            R.anim.slide_up_exit); // Slide up off-screen
                    Animation slide_down = AnimationUtils.loadAnimation(ServiceRequestActivityTwo.this,
                            R.anim.slide_down);
                    Animation slide_up = AnimationUtils.loadAnimation(ServiceRequestActivityTwo.this,
                            R.anim.slide_up);
                    // Click listener for OK button
                    tvbtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Slide out the imageView
                            imageView.startAnimation(slideOutAnimation);

                            // Slide up ll_content_view under imageView
                            ll_content_view.startAnimation(slideInAnimation);

                            // Hide the dialog after animation ends
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                        }
                    });

                    // Click listener for the settings button
                    tvbtnTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Slide out the imageView
                            imageView.startAnimation(slideOutAnimation);

                            // Slide up ll_content_view under imageView
                            ll_content_view.startAnimation(slideInAnimation);

                            // Hide the dialog after animation ends
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // The settings screen opens after the dialog is gone, so the
                                    // user returns to this screen without a dialog still open.
                                    gotoSettings();
                                }
                            }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                        }
                    });

                    // Show the dialog
                    dialog.show();

                    //slide up
                    imageView.startAnimation(slide_down);
                    ll_content_view.startAnimation(slide_up);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the system settings page for this app, identified by a package: URI, where permissions
     * can be granted by hand.
     */
    public void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Offers camera, gallery, document or close; each choice closes the dialog after starting its
     * picker, and the result comes back through onActivityResult.
     */
    private void showFileChooserAlert() {

        try {
            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.file_type_select_pop);

            TextView txt_camera = (TextView) dialog.findViewById(R.id.txtCamera);
            TextView txt_gallery = (TextView) dialog.findViewById(R.id.txtGallery);
            TextView txt_file = (TextView) dialog.findViewById(R.id.txtfile);
            TextView txt_clo = (TextView) dialog.findViewById(R.id.txtclose);

            txt_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchTakePictureIntent();
                    dialog.dismiss();
                }
            });

            txt_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gallery pick limited to images, returning with request code 999.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 999);
                    dialog.dismiss();
                }
            });

            txt_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // The type is left open while EXTRA_MIME_TYPES narrows the picker to PDF, DOC
                    // and DOCX; CATEGORY_OPENABLE makes the picker offer only content that can be
                    // opened as a stream, which importFile needs.
                    intent2.setType("*/*");
                    String[] mimetypes = {"application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
                    intent2.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    intent2.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent2, "Select Document"), 444);
                    dialog.dismiss();
                }
            });

            txt_clo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera only when an app can handle the capture and a target file could be
     * created; otherwise the tap does nothing.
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
                // The authority must match the FileProvider declared for this package, because the
                // camera app can only write through a content URI granted by that provider.
                Uri photoURI = FileProvider.getUriForFile(this, "com.lordalix.telemed2" + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 555 is what onActivityResult uses to read back currentPhotoPath.
                startActivityForResult(takePictureIntent, 555);
            }
        }
    }

    /**
     * Creates an empty JPEG in the app's external pictures directory and records its path for the
     * camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds generated characters between this prefix and ".jpg", so two captures
        // in the same second still get different names.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // currentPhotoPath must be set before the camera starts, because request 555 builds its
        // File from this path.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks for camera, write-storage and media-audio access in one prompt; the answer arrives in
     * onRequestPermissionsResult under RequestPermissionCode.
     */
    private void RequestMultiplePermission() {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(ServiceRequestActivityTwo.this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_AUDIO
                }, RequestPermissionCode);

    }

    /**
     * Accepts a file by extension, records it in the parallel lists, adds a row with a preview
     * link and a delete button, and starts encoding and upload.
     */
    private void fileSelected(File file) {
        Log.e("esxt", file.getName());
        accepted_extensions.clear();
        accepted_extensions.add(".pdf");
        accepted_extensions.add(".jpg");
        accepted_extensions.add(".jpeg");
        accepted_extensions.add(".png");
        //doc, docx, png, jpeg, jpg, pdf
        accepted_extensions.add(".doc");
        accepted_extensions.add(".docx");
        Log.e("esxt", file.getName().substring(file.getName().lastIndexOf(".")));
        // The extension runs from the last dot and is lower-cased before the check, so "scan.PDF"
        // passes as ".pdf"; a name with no dot makes substring throw.
        if (accepted_extensions.contains(file.getName().substring(file.getName().lastIndexOf(".")).toLowerCase())) {
            //show file and upload
            filepath.add("file://" + file.getPath());
            // filename runs up to the first dot and fileext from the last, so "report.v2.pdf" is
            // stored as "report" and ".pdf"; fileext keeps the original case.
            filename.add(file.getName().substring(0, file.getName().indexOf(".")));
            fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));

            //Main Holder
            LinearLayout llholder = new LinearLayout(this);
            //set attributes
            llholder.setOrientation(LinearLayout.HORIZONTAL);
            //Main Holder End

            //Text
            TextView tvFileName = new TextView(this);
            tvFileName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            tvFileName.setText(file.getName());
            tvFileName.setTextColor(getResources().getColor(R.color.blue));
            tvFileName.setPaintFlags(tvFileName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Both the link and the delete button are tagged with the new entry's position in
            // filepath, which the click handlers use as the list index.
            tvFileName.setTag(filepath.size() - 1);
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    showImage(index);
                }
            });
            llholder.addView(tvFileName);


            //Delete icon

            ImageView btndelete = new ImageView(this);
            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
            params11.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
            btndelete.setImageResource(R.drawable.pop_error_icon);
            btndelete.setScaleType(ImageView.ScaleType.FIT_XY);
            btndelete.setLayoutParams(params11);
            btndelete.setTag(filepath.size() - 1);
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int index = Integer.parseInt(view.getTag().toString());
                    showDeleteAlert(index);

                }
            });
            llholder.addView(btndelete);
            ///Delete icon end

            //Main Holder
            LinearLayout.LayoutParams llholderparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llholderparams.setMargins(0, 0, 0, 10);
            llholder.setLayoutParams(llholderparams);
            llholder.setGravity(Gravity.CENTER_VERTICAL);
            llholder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            llSelectedfilesholder.addView(llholder);
            //Main holder

            EncodeFile(file.getPath());

        } else {
            // An unsupported extension shows the configurable message keyed "21" when present,
            // otherwise the built-in text, and nothing is added.
            if (AppController.getInstance().dynamicMessages.containsKey("21")) {
                showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
            } else {
                showalertmessage("This file format is not supported");
            }
        }
    }

    /**
     * Previews only image paths ending in png, jpg, jpeg or bmp; PDF and Word files do nothing
     * when tapped.
     */
    public void showImage(int index) {
        if (!filepath.get(index).toLowerCase().endsWith(".pdf") && (filepath.get(index).toLowerCase().endsWith(".png") || filepath.get(index).toLowerCase().endsWith(".jpg") ||
                filepath.get(index).toLowerCase().endsWith(".jpeg") || filepath.get(index).toLowerCase().endsWith(".bmp"))) {
            showImagePopup(filepath.get(index));
        }
    }

    /**
     * Runs the Base64 encoding off the main thread; its onPostExecute then calls uploadImage.
     */
    private void EncodeFile(String selectedImagePath) {
        new EncodeFilesTask().execute(selectedImagePath);
    }

    /**
     * Background task producing the Base64 text; onPostExecute runs on the main thread, where it
     * stores the result and starts the upload.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The loop always encodes params[0]; EncodeFile passes exactly one path.
            String encodedString = "";
            for (String path : params) {
                encodedString = getBase64FromPath(params[0]);
            }
            return encodedString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // The shared field is overwritten on each finished task, and uploadImage reads it
            // immediately in this same call.
            encodedString = result;
            Log.e("PostExecuteCalled", "onPostExecute: ");
            uploadImage();
        }
    }

    /**
     * Sends the most recently encoded file together with the last entries of fileext and filename,
     * and stores the returned id in fileid.
     */
    private void uploadImage() {
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            parameters.put("sFileStream", encodedString);
            // sPrevVisitId is "0" until a create succeeds or update mode sets the visit id.
            parameters.put("sPrevVisitId", strVisitId);
            parameters.put("sFileExt", fileext.get(fileext.size() - 1));
            // Spaces in the name become underscores, for example "my scan" is sent as "my_scan".
            parameters.put("sFileName", filename.get(filename.size() - 1).replace(" ", "_"));
            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonArrayPost(true, ServiceRequestActivityTwo.this, CONSTANTS.UPLOAD_SR_FILE, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The reply's "d" must be an integer id; otherwise the JSONException is
                        // printed and nothing is added to fileid.
                        Integer id = object.getInt("d");
                        Log.e("uploadresponse", response);
                        fileid.add(id.toString());
                        Log.e("fileids", Utils.listocsv(fileid));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole file into memory and returns it as Base64 with line breaks (DEFAULT flags), or
     * an empty string when the read fails.
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is 100 bytes larger than the file, and a single read call fills it; only
            // the number of bytes that call reports is encoded.
            byte[] buffer = new byte[(int) file.length() + 100];
            @SuppressWarnings("resource")
            int length = new FileInputStream(file).read(buffer);
            base64 = Base64.encodeToString(buffer, 0, length,
                    Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;

    }

    private void showImagePopup(String FileURL) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.popup_webview_image);
            TouchImageView idivAttachView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            idivAttachView.setImageURI(Uri.parse(FileURL));
            idivAttachView.setZoom(1.0f);
            final LinearLayout ll_progress_holder = (LinearLayout) dialog.findViewById(R.id.ll_progress_holder);
            //check url and load using glide
            if (FileURL.startsWith("http")) {
                ll_progress_holder.setVisibility(View.VISIBLE);
                // Glide delivers the bitmap asynchronously, and the progress holder is hidden only
                // once the bitmap has been applied.
                Glide.with(ServiceRequestActivityTwo.this).asBitmap().load(FileURL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //set image on imageview
                        idivAttachView.setImageBitmap(resource);
                        ll_progress_holder.setVisibility(View.GONE);
                    }
                });
            } else {
                idivAttachView.setImageURI(Uri.parse(FileURL));
            }

            TextView tvClose = (TextView) dialog.findViewById(R.id.tvBack);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms deletion of the attachment at index; the text is replaced by the configurable
     * message keyed "19" when present, and Yes calls deletefile after the exit animation.
     */
    private void showDeleteAlert(int index) {
        try {

            final Dialog dialog = new Dialog(ServiceRequestActivityTwo.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Do you want to delete scanned document?");
            if (AppController.getInstance().dynamicMessages.containsKey("19")) {
                message.setText(AppController.getInstance().dynamicMessages.get("19"));
            }

            TextView tv_header = dialog.findViewById(R.id.txtPoptittle);
            tv_header.setText("Info");
            ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final TextView btnCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView btnOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            // Load animations
            Animation slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit); // Slide down off-screen
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit); // Slide up off-screen

            // Click listener for OK button
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deletefile(index);
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration

                }
            });

            // Click listener for Cancel button
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slide out the imageView
                    imageView.startAnimation(slideOutAnimation);

                    // Slide up ll_content_view under imageView
                    ll_content_view.startAnimation(slideInAnimation);

                    // Hide the dialog after animation ends
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500); // Adjust the delay duration in milliseconds to match your animation duration
                }
            });
            dialog.show();

            // Load animations
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the uploaded file with the id at position pos on the server, then removes that
     * position from all four lists and redraws the rows.
     */
    private void deletefile(final int pos) {
        try {

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("sKey", SharedPrefManager.getInstance(ServiceRequestActivityTwo.this).getUserID());
            // The id comes from fileid at the same index as the row, so the row's position must
            // match its upload's position in fileid.
            parameters.put("iTestResultId", fileid.get(pos));
            JSONObject jsonObject = new JSONObject(parameters);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, ServiceRequestActivityTwo.this, CONSTANTS.DELETE_SR_FILE, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The reply must contain an object under "d"; if it does not, the
                        // JSONException leaves the lists and rows as they were.
                        JSONObject resobj = object.getJSONObject("d");
                        Log.e("uploadresponse", result);
                        // The same index is removed from every list so positions stay aligned; for
                        // example deleting index 1 of three files moves the old index 2 to index
                        // 1.
                        fileid.remove(pos);
                        filename.remove(pos);
                        fileext.remove(pos);
                        filepath.remove(pos);
                        rebuildfilesview();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Redraws every attachment row from the lists, giving the rows new tags 0 to n-1 so taps and
     * deletes match the shifted positions.
     */
    private void rebuildfilesview() {
        llSelectedfilesholder.removeAllViews();
        // Rows are built for the entries in fileid, so only files whose upload reply has arrived
        // are shown after a redraw.
        for (int i = 0; i < fileid.size(); i++) {
            //Main Holder
            LinearLayout llholder = new LinearLayout(this);
            //set attributes
            llholder.setOrientation(LinearLayout.HORIZONTAL);
            //Main Holder End

            //Text
            TextView tvFileName = new TextView(this);
            tvFileName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            // The display name is rebuilt from the stored name and extension; "report.v2.pdf"
            // appears as "report.pdf" because only the text up to the first dot was kept.
            tvFileName.setText(filename.get(i) + fileext.get(i));
            tvFileName.setTextColor(getResources().getColor(R.color.blue));
            tvFileName.setPaintFlags(tvFileName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvFileName.setTag(i);
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    showImage(index);
                }
            });
            llholder.addView(tvFileName);


            //Delete icon

            ImageView btndelete = new ImageView(this);
            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
            params11.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
            btndelete.setImageResource(R.drawable.pop_error_icon);
            btndelete.setScaleType(ImageView.ScaleType.FIT_XY);
            btndelete.setLayoutParams(params11);
            btndelete.setTag(i);
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int index = Integer.parseInt(view.getTag().toString());
                    showDeleteAlert(index);

                }
            });
            llholder.addView(btndelete);
            ///Delete icon end

            //Main Holder
            LinearLayout.LayoutParams llholderparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llholderparams.setMargins(0, 0, 0, 10);
            llholder.setLayoutParams(llholderparams);
            llholder.setGravity(Gravity.CENTER_VERTICAL);
            llholder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            llSelectedfilesholder.addView(llholder);


        }
        Log.e("fileidsr", Utils.listocsv(fileid));
    }

}
