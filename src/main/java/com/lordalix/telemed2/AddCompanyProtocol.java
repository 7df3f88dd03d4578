/*
 * Runs a screen where the user chooses a company, attaches documents from the camera, the gallery
 * or a document picker, types protocol text, and saves everything to a server. A company comes
 * either from a live search or, in edit mode, from the launching intent. Each picked file is
 * copied into local storage if needed, Base64-encoded on a background task and uploaded on its
 * own. The reply to that upload supplies the protocol document id kept in protocolID and a detail
 * id appended to fileid. Submit then sends the text and the comma-joined detail ids, after checks
 * chosen by the configured "mandatory_condition" value.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds all state: the company search results, the chosen company, the protocol id,
 * and four parallel per-file lists. The rows drawn into llSelectedfilesholder are tagged with
 * indexes into those lists, so adding, deleting or reloading files must keep the lists and the
 * rows in step.
 */
public class AddCompanyProtocol extends AppCompatActivity {

    TextView back,company_pro,cp_no_patients_found,sl_document;
    EditText etCompanyProtocolSearch,et_company_protocol;
    Button submit;
    ShimmerFrameLayout cp_shimmer_container;
    ImageView cp_img_clear,img_select_file;
    RecyclerView rv_company_protocol;
    TextView cp_company_name;
    LinearLayout ll_cp_company_name,ll_cp_company_search,llSelectedfilesholder;
    /**
     * Holds the company search results. The same list instance is handed to CompanyAdapter, so
     * clearing or filling it and then calling notifyDataSetChanged is what updates the
     * RecyclerView.
     */
    ArrayList<Company> arrayOfPatients = new ArrayList<>();
    CompanyAdapter patientAdapter;
    /**
     * temp_company_id holds the id picked from the search; the empty string means no pick yet. The
     * file button and submit check for that value while the search row is visible. The other three
     * strings hold labels read from the configuration JSON in onCreate.
     */
    String temp_company_name = "", temp_company_id = "",select_doc,company_pro_label,company_proto;
    /**
     * Set to false once a company is picked, so the setText that follows does not start a new
     * search. It is set back to true when the search text drops to two characters or fewer.
     */
    boolean getData = true;
    /**
     * Stays "0" until the server assigns a protocol document id. The same value goes with every
     * single-file upload and with the final submit, so all files attach to one record.
     */
    String protocolID = "0";
    /**
     * Base64 text of the file most recently picked. EncodeFilesTask writes it on the main thread
     * just before protocol_upload_document reads it.
     */
    String encodedString = "";
    /**
     * Refilled with the allowed extensions on each call to fileSelected. The entries are
     * lowercase, and the extension being checked is lowercased to match.
     */
    ArrayList<String> accepted_extensions = new ArrayList<>();
    /**
     * filename, filepath and fileext get one entry as soon as a file passes the extension check.
     * fileid gets its entry only when the upload reply arrives. Loading existing uploads also
     * appends to all four lists.
     */
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
    ArrayList<String> fileid = new ArrayList<>();
    /**
     * Request code shared by the permission request and the switch in onRequestPermissionsResult;
     * the two must stay equal.
     */
    public static final int RequestPermissionCode = 7;
    /**
     * Asks for camera, external storage write and media audio in one system dialog. The answer
     * arrives asynchronously in onRequestPermissionsResult, tagged with RequestPermissionCode.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(AddCompanyProtocol.this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_AUDIO
                }, RequestPermissionCode);

    }
    /**
     * Only the camera permission is checked, so the file button's gate depends on that grant
     * alone, whatever the state of the other two permissions.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Only grantResults[0], the camera entry because CAMERA is first in the request array, decides
     * the outcome. If it is granted, the file chooser opens at once. If it is denied, a dialog
     * offers to open the app's settings. An empty results array, which comes back when the request
     * is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case RequestPermissionCode:

                if (grantResults.length > 0) {

                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission) {
                        showFileChooserAlert();
                    } else {
                        try {
                            final Dialog dialog = new Dialog(AddCompanyProtocol.this, R.style.CustomAlertDialog);
                            dialog.setContentView(R.layout.error_message_alert_new);

                            dialog.dismiss();
                            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                            final TextView cancelButton = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            // The layout's cancel button is reused here as the "Go to Settings"
                            // action.
                            cancelButton.setVisibility(View.VISIBLE);
                            cancelButton.setText("Go to Settings");
                            TextView ermessage = (TextView) dialog.findViewById(R.id.tverrormessage);
                            ermessage.setText(getString(R.string.rationale_ask_again));
                            TextView ertitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                            final ImageView ericon = (ImageView) dialog.findViewById(R.id.imgPopUp);
                            ericon.setImageResource(R.drawable.pop_error_icon);
                            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                            final android.view.animation.Animation slideDown = AnimationUtils.loadAnimation(AddCompanyProtocol.this, R.anim.slide_down_exit);
                            final android.view.animation.Animation slideUp = AnimationUtils.loadAnimation(AddCompanyProtocol.this, R.anim.slide_up_exit);
                            android.view.animation.Animation slidedown_icon = AnimationUtils.loadAnimation(AddCompanyProtocol.this, R.anim.slide_down);
                            android.view.animation.Animation slideup_img = AnimationUtils.loadAnimation(AddCompanyProtocol.this, R.anim.slide_up);

                            // OK only closes the dialog, leaving the permission denied.
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ericon.startAnimation(slideDown);
                                    ll_content_view.startAnimation(slideUp);
                                    // The 500 ms delay lets the exit animations on the icon and
                                    // content finish before the dialog disappears.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    }, 500);
                                }
                            });

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ericon.startAnimation(slideDown);
                                    ll_content_view.startAnimation(slideUp);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // Settings opens only after the dismiss, so the dialog
                                            // is not left over the screen when the user returns.
                                            gotoSettings();
                                        }
                                    }, 500);
                                }
                            });
                            // Entrance animations start after show(), because the views need to be
                            // attached first.
                            dialog.show();

                            ericon.startAnimation(slidedown_icon);
                            ll_content_view.startAnimation(slideup_img);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }
    /**
     * Builds a "package:" URI for this app and opens the system's app details screen, where the
     * user can grant the camera permission by hand.
     */
    public void gotoSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        getApplicationContext().startActivity(intent);
    }
    /**
     * Reads the configuration labels, wires the views and the list, and picks new or edit mode
     * from the intent extras. It then attaches listeners for search, company pick, file pick,
     * clear and submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_protocol);
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        back = (TextView) findViewById(R.id.tvBack);
        sl_document = findViewById(R.id.sl_document);
        company_pro = findViewById(R.id.company_pro);
        cp_no_patients_found = findViewById(R.id.cp_no_patients_found);
        // All three labels come from the "add_documents_protocol" object in AppController's manAll
        // JSON. If any key is missing, the catch leaves the later strings unset.
        try {
            cp_no_patients_found.setText(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("no_companies"));
            select_doc = AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("select_documents");
            company_proto = AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("companyProtocolLbl");
            // Drops the last character of companyProtocolLbl; for example, a label "Protocol*"
            // becomes "Protocol".
            company_pro_label = company_proto.substring(0,company_proto.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Html.fromHtml lets the configured labels carry simple markup.
        sl_document.setText(Html.fromHtml(select_doc));
        company_pro.setText(Html.fromHtml(company_pro_label));
        cp_img_clear = findViewById(R.id.cp_img_clear);
        img_select_file = findViewById(R.id.img_select_file);
        et_company_protocol = findViewById(R.id.et_company_protocol);
        rv_company_protocol = (RecyclerView) findViewById(R.id.rv_company_protocol);
        ll_cp_company_name = findViewById(R.id.ll_cp_company_name);
        ll_cp_company_search = findViewById(R.id.ll_cp_company_search);
        cp_company_name = findViewById(R.id.cp_company_name);
        // The vertical LinearLayoutManager's orientation is reused for the divider, so the
        // dividers run between rows.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_company_protocol.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, mLayoutManager.getOrientation());
        rv_company_protocol.addItemDecoration(dividerItemDecoration);
        patientAdapter = new CompanyAdapter(arrayOfPatients);
        rv_company_protocol.setAdapter(patientAdapter);
        etCompanyProtocolSearch = findViewById(R.id.etCompanyProtocolSearch);
        submit = findViewById(R.id.cp_submit);
        cp_shimmer_container = findViewById(R.id.cp_shimmer_view_container);
        llSelectedfilesholder = findViewById(R.id.llSelectedfilesholder);
        // The intent must carry "company_id". The value "0" means a new protocol with a company
        // search. Any other value means edit mode: the company name is fixed, the search row is
        // hidden, the given protocol_document_id is reused, the button reads "Update", and the
        // existing uploads are loaded.
        if (!getIntent().getStringExtra("company_id").equals("0")){
            ll_cp_company_name.setVisibility(View.VISIBLE);
            cp_company_name.setText(getIntent().getStringExtra("company_name"));
            cp_company_name.setTextColor(getResources().getColor(R.color.blue));
            ll_cp_company_search.setVisibility(View.GONE);
            protocolID = getIntent().getStringExtra("protocol_document_id");
            submit.setText("Update");
            getCompanyProtocolDocumentsUploaded(protocolID);
        }
        // Opens the dashboard on top without finishing this activity. The hardware back key is
        // disabled below, so this is the screen's way out.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCompanyProtocol.this, SMDashboardActivity.class);
                startActivity(intent);
            }
        });
        etCompanyProtocolSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    cp_no_patients_found.setVisibility(View.GONE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    AppSingleton.getInstance(AddCompanyProtocol.this).cancelPendingRequests(CONSTANTS.CP_EMR_TELEMED_COMPANIES);
                    // A search starts at three or more characters. For example, "ab" only clears
                    // the list and hides the shimmer, while "abc" sends a request unless a company
                    // has just been picked.
                    if (s.toString().length() > 2) {
                        if (getData) {
                            getCompanyProtocolEMRCompanies();
                        }
                    } else {
                        // Shortening the text below three characters re-arms searching after a
                        // pick.
                        getData = true;
                        cp_shimmer_container.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Resets the chosen company and all local file state: the rows, the protocol text and the
        // four parallel lists. The search field becomes editable again.
        cp_img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temp_company_id = "";
                etCompanyProtocolSearch.setText("");
                etCompanyProtocolSearch.setEnabled(true);
                cp_img_clear.setVisibility(View.GONE);
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();

                cp_shimmer_container.setVisibility(View.GONE);

                llSelectedfilesholder.removeAllViews();
                et_company_protocol.setText("");
                fileid.clear();
                filename.clear();
                filepath.clear();
                fileext.clear();
            }
        });
        // A tap on a search result picks that company, locks the search field with the company
        // name, hides the results, and asks the server whether this company already has a
        // protocol.
        rv_company_protocol.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_company_protocol, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Company company = arrayOfPatients.get(position);
                // getData must be false before setText, because setText fires onTextChanged. With
                // getData false, the callback clears and cancels but does not search again.
                getData = false;
                etCompanyProtocolSearch.setEnabled(false);
                etCompanyProtocolSearch.setText(company.name);
                temp_company_id = company.id;
                temp_company_name = company.name;
                cp_img_clear.setVisibility(View.VISIBLE);
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();
                // The server lookup sets protocolID and reloads that company's uploaded files.
                getCompanyProtocolDocumentsDashboardList(company.id);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The permission check comes first. If the camera permission is missing, the request is
        // made and the chooser opens from onRequestPermissionsResult. Otherwise a company is
        // required while the search row is visible. In edit mode the row is hidden, so the company
        // check passes.
        img_select_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (CheckingPermissionIsEnabledOrNot()) {
                        if (temp_company_id.equals("") && ll_cp_company_search.getVisibility() == View.VISIBLE ){
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("company_mandatory"));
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
        // The company check runs first. After it, "mandatory_condition" chooses what the form must
        // contain: "0" needs nothing; "1" needs a file or text; "2" needs both, checking the file
        // first; "3" needs text; "4" needs a file. Any other value does nothing. A file counts as
        // present when llSelectedfilesholder has a first row, not by the lists.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (temp_company_id.equals("") && ll_cp_company_search.getVisibility() == View.VISIBLE ){
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("company_mandatory"));
                    } else if (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("mandatory_condition").equals("0")) {
                        final_protocol_upload_document();
                    } else if (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("mandatory_condition").equals("1")) {
                        // Text is trimmed first, so a protocol of only spaces counts as empty.
                        if (llSelectedfilesholder.getChildAt(0) == null && et_company_protocol.getText().toString().trim().equals("") ) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("edit_companyprotocol_mandatory"));
                        } else {
                            final_protocol_upload_document();
                        }
                    } else if (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("mandatory_condition").equals("2")) {
                        if (llSelectedfilesholder.getChildAt(0) == null ) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("upload_doc_mandatory"));
                        } else {
                            if (et_company_protocol.getText().toString().trim().equals("")) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("company_protocol_mandatory"));
                            } else {
                                final_protocol_upload_document();
                            }
                        }
                    } else if (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("mandatory_condition").equals("3")) {
                        if (et_company_protocol.getText().toString().trim().equals("")) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("company_protocol_mandatory"));
                        } else {
                            final_protocol_upload_document();
                        }
                    } else if (AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("mandatory_condition").equals("4")){
                        if (llSelectedfilesholder.getChildAt(0) == null ) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("upload_doc_mandatory"));
                        } else {
                            final_protocol_upload_document();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the user key and the current search text. The "d" array in the reply replaces the
     * result list with CompanyName and CompanyId pairs. A malformed item is logged and skipped
     * without losing the others.
     */
    private void getCompanyProtocolEMRCompanies() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            map.put("sCompanyName",etCompanyProtocolSearch.getText().toString());
            JSONObject parameter = new JSONObject(map);

            Log.d("parameters: ", parameter.toString());
            // The shimmer shows while the request is in flight, and both callbacks hide it again.
            cp_shimmer_container.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, this, CONSTANTS.CP_EMR_TELEMED_COMPANIES, parameter, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    cp_shimmer_container.setVisibility(View.GONE);
                    JSONArray eachItem;
                    try {
                        eachItem = result.getJSONArray("d");
                        // The list is cleared again on arrival, because keystrokes may have
                        // changed it since the request was sent.
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                        Log.d("DocSearch",result.toString());
                        for (int i = 0; i <= eachItem.length() - 1; i++) {
                            try {
                                JSONObject jsonObject = eachItem.getJSONObject(i);
                                Company company = new Company();
                                company.name = jsonObject.getString("CompanyName");
                                company.id = jsonObject.getString("CompanyId");
                                arrayOfPatients.add(company);
                                Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        patientAdapter.notifyDataSetChanged();
                        // An empty reply, or one whose items all failed to parse, shows the "no
                        // companies" label that each keystroke hides.
                        if (arrayOfPatients.size() == 0) {
                            cp_no_patients_found.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String errorvalue) {
                    cp_shimmer_container.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers three sources with different request codes: camera (REQUEST_TAKE_PHOTO), gallery
     * (999) and documents (444). onActivityResult sends each result on to fileSelected.
     */
    private void showFileChooserAlert() {

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.file_type_select_pop);

            TextView select_camera = (TextView) dialog.findViewById(R.id.txtCamera);
            TextView select_gallery = (TextView) dialog.findViewById(R.id.txtGallery);
            TextView select_file = (TextView) dialog.findViewById(R.id.txtfile);
            TextView text_cancel = (TextView) dialog.findViewById(R.id.txtclose);

            // The dialog is dismissed after the launch call, so the chooser is requested before
            // the dialog closes.
            select_camera.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dispatchTakePictureIntent();
                    dialog.dismiss();
                }
            });
            select_gallery.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent gallery = new Intent(Intent.ACTION_PICK);
                    gallery.setType("image/*");
                    startActivityForResult(Intent.createChooser(gallery, "Select Picture"), 999);
                    dialog.dismiss();

                }

            });
            select_file.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");

                    String[] mimetypes = {"application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "Select Document"), 444);
                    dialog.dismiss();
                }
            });

            text_cancel.setOnClickListener(new View.OnClickListener() {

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
     * Request code for the camera capture, checked in onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 555;
    /**
     * Absolute path of the file the camera writes into, set by createImageFile before the camera
     * is launched and read back in onActivityResult.
     */
    String currentPhotoPath;
    /**
     * Launches the camera only when some app can handle the capture intent and the target file was
     * created. If either fails, nothing happens and no result comes back.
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
                // FileProvider builds a content URI that the camera app may write to. The
                // authority string must match a provider this app declares, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.lordalix.telemed2.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's own external Pictures directory. The name prefix is
     * "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_", and createTempFile adds unique characters
     * before the suffix, so two captures in the same second do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be picked up in onActivityResult
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Encodes a picked file to Base64 off the main thread. onPostExecute runs on the main thread,
     * so encodedString is set before protocol_upload_document reads it. Each pick therefore
     * uploads the file that was just encoded. Callers pass a single path.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... param) {

            int count = param.length;
            String p_encoded_string = "";
            for (int i = 0; i < count; i++) {
                p_encoded_string = getBase64FromPath(param[0]);
            }
            return p_encoded_string;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(String result) {
            encodedString = result;
            Log.e("PostExecuteCalled", "onPostExecute: " );
            protocol_upload_document();
        }
    }
    /**
     * Starts a new task for each picked file. Separate picks run as separate tasks, each ending in
     * its own upload.
     */
    private void EncodeFile(String filepath) {

        new EncodeFilesTask().execute(filepath);

    }
    /**
     * Allocates a buffer 100 bytes larger than the file, reads into it once, and encodes only the
     * bytes read. Base64.DEFAULT wraps lines, so a 300-byte file gives 400 characters split by
     * newlines. An IOException is printed and the empty string is returned.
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
     * Uploads one file. The last entries of filename and fileext are the file fileSelected just
     * appended. Spaces in the name become underscores, so "lab report.pdf" is sent as
     * "lab_report.pdf". The Base64 text travels in sFileStream.
     */
    private void protocol_upload_document() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            map.put("iCompanyProtocolId",protocolID);
            // In edit mode the company comes from the intent; otherwise it is the company picked
            // in the search.
            map.put("iCompanyId",getIntent().getStringExtra("company_id").equals("0") ? temp_company_id : getIntent().getStringExtra("company_id"));
            map.put("sFileName",filename.get(filename.size()-1).replace(" ","_"));
            map.put("sFileStream",encodedString);
            map.put("sFileExt",fileext.get(fileext.size()-1));
            JSONObject parameter = new JSONObject(map);
    
            Log.e("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.CREATE_CP_UPLOAD_DOCUMENT, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String data_response = response.toString();
                        if (data_response != null && data_response.length() != 0) {
                            JSONObject data = new JSONObject(data_response).getJSONObject("d");
                            Log.e("data", " " + response.toString());
                            // Keeps the server's protocol id, so later uploads and the final
                            // submit all point at the same protocol record.
                            protocolID = data.getString("CompanyProtocol_Document_Id");
                            String file_id = data.getString("CompanyProtocol_Document_Detail_Id");
                            // The detail id is appended only when the reply arrives, so fileid can
                            // trail the other lists while an upload is still pending.
                            fileid.add(file_id);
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
     * Sends the protocol text and the detail ids of the files still listed. Files deleted locally
     * are simply left out of sCompanyProtocolDocumentDetailsIds. On success the message depends on
     * whether the screen was opened in edit mode.
     */
    private void final_protocol_upload_document() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            map.put("iCompanyProtocolId",protocolID);
            map.put("iCompanyId",getIntent().getStringExtra("company_id").equals("0") ? temp_company_id : getIntent().getStringExtra("company_id"));
            map.put("sCompanyProtocol",et_company_protocol.getText().toString());
            map.put("sCompanyProtocolDocumentDetailsIds",loadProtocolIds());
            JSONObject parameter = new JSONObject(map);
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.CREATE_FINAL_CP_UPLOAD_DOCUMENT, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String data_response = response.toString();
                        if (data_response != null && data_response.length() != 0) {
                            JSONObject data = new JSONObject(data_response).getJSONObject("d");
                            Log.e("data", " " + response.toString());
                            if (!getIntent().getStringExtra("company_id").equals("0")){
                                showCompanyProtocolCreatedAlert(true);
                            } else {
                                showCompanyProtocolCreatedAlert(false);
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
     * Shows a success message, with update or add text taken from the configuration. OK plays the
     * exit animations, then after 500 ms opens the dashboard and finishes this activity, so it is
     * not left on the back stack.
     */
    private void showCompanyProtocolCreatedAlert(boolean isUpdate) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            
            dialog.dismiss();
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView ermessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            if (isUpdate){
                ermessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("update_company_protocol_msg")));
            } else {
                ermessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("add_company_protocol_msg")));
            }
            TextView ertitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ertitle.setText("Success");
            final ImageView ericon = (ImageView) dialog.findViewById(R.id.imgPopUp);
            ericon.setImageResource(R.drawable.pop_success_icon);
            final LinearLayout     ll_content_view =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slidedown_icon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideup_img = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ericon.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(AddCompanyProtocol.this, SMDashboardActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            });
            dialog.show();

            ericon.startAnimation(slidedown_icon);
            ll_content_view.startAnimation(slideup_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins fileid with commas: ["12","15"] becomes "12,15", one id becomes that id alone, and an
     * empty list becomes "".
     */
    private
    String loadProtocolIds(){
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < fileid.size(); i++) {
            strings.add(fileid.get(i));
        }
        return StringUtils.join(fileid,",");

    }
    /**
     * Accepts a file whose extension, taken from the last "." and lowercased, is in
     * accepted_extensions. The file is then recorded, shown as a row and sent for encoding and
     * upload. For example, "Scan.PDF" passes as ".pdf", while "photo.bmp" is rejected with a
     * message.
     */
    private void fileSelected(File f) {

        String filepath;
        String filename;


        Log.e("esxt", f.getName());

        accepted_extensions.clear();
        accepted_extensions.add(".pdf");
        accepted_extensions.add(".jpg");
        accepted_extensions.add(".jpeg");
        accepted_extensions.add(".png");
        accepted_extensions.add(".doc");
        accepted_extensions.add(".docx");


        Log.e("esxt", f.getName().substring(f.getName().lastIndexOf(".")));
        if (accepted_extensions.contains(f.getName().substring(f.getName().lastIndexOf(".")).toLowerCase()))

        {
            filepath = "file://"+f.getPath();
            filename = f.getName();
            this.filepath.add(filepath);
            this.filename.add(filename);
            // The extension keeps its original case; for example, ".PDF" is stored and sent as it
            // is.
            this.fileext.add(f.getName().substring(f.getName().lastIndexOf(".")));


            LinearLayout lldoc = new LinearLayout(this);
            lldoc.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvPatientName = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tvPatientName.setLayoutParams(params);
            tvPatientName.setText(f.getName());
            tvPatientName.setTextColor(getResources().getColor(R.color.blue));
            tvPatientName.setPaintFlags(tvPatientName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The tag is this file's index in the parallel lists. The view and delete handlers
            // parse it back to an int.
            tvPatientName.setTag(this.filepath.size() - 1);
            tvPatientName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(Integer.parseInt(v.getTag().toString()));
                }
            });
            lldoc.addView(tvPatientName);

            ImageView ivDelete = new ImageView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
            params1.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
            ivDelete.setImageResource(R.drawable.pop_error_icon);
            ivDelete.setScaleType(ImageView.ScaleType.FIT_XY);
            ivDelete.setLayoutParams(params1);
            ivDelete.setTag(this.filepath.size() - 1);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAlert(Integer.parseInt(v.getTag().toString()));
                }
            });
            lldoc.addView(ivDelete);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, 10);


            lldoc.setLayoutParams(params2);
            lldoc.setGravity(Gravity.CENTER_VERTICAL);
            lldoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));


            // The row appears before the upload finishes, so submit's "has a file" check can pass
            // while fileid is still waiting for this file's id.
            llSelectedfilesholder.addView(lldoc);
            EncodeFile(f.getPath());
        } else {
            // A configured message under key "21" in dynamicMessages replaces the built-in
            // rejection text.
            if (AppController.getInstance().dynamicMessages.containsKey("21")){
                showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
            }else {
                showalertmessage("This file format is not supported");
            }
        }
    }

    /**
     * Asks before removing the file at the given list index. The dialog cannot be dismissed by
     * tapping outside, so only Yes or No closes it. Yes removes the file after the 500 ms exit
     * animation.
     */
    private void showDeleteAlert(int position) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
    
            dialog.setCancelable(false);
            TextView ermessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            ermessage.setText("Do you want to delete scanned document?");
            // A configured message under key "19" replaces the default question.
            if (AppController.getInstance().dynamicMessages.containsKey("19")){
                ermessage.setText(AppController.getInstance().dynamicMessages.get("19"));
            }
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView no = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView yes = (TextView) dialog.findViewById(R.id.tvDesOk);
            yes.setText("Yes");
            no.setText("No");
            final LinearLayout     ll_content_view =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deletefile(position);
                        }
                    }, 500);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            Animation slidedown_icon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideup_img = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(slidedown_icon);
            ll_content_view.startAnimation(slideup_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the same index from all four lists, then redraws every row so the tags match the
     * shifted indexes. For example, deleting index 1 of three files re-tags the old index 2 as 1.
     * No server call is made here; the removal reaches the server only through the ids sent on
     * submit.
     */
    private void deletefile(int positon) {
        fileid.remove(positon);
        filename.remove(positon);
        filepath.remove(positon);
        fileext.remove(positon);
        rebuildfilesview();
    }
    /**
     * Asks the server for the chosen company's protocol. If several items come back, the last
     * one's CompanyProtocol_Document_Id is kept; an empty array resets protocolID to "0". In both
     * cases the uploaded files for that id are then loaded.
     */
    private void getCompanyProtocolDocumentsDashboardList(String company_id) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sKey",SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            map.put("iCompanyId",company_id);
            JSONObject parameter = new JSONObject(map);
    
            Log.d("parameters: ", parameter.toString());
    
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, CONSTANTS.CP_DOCUMENTS_DASHBOARD_LIST, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONArray eachItem;
                    try {
                        eachItem = result.getJSONArray("d");
                        if (eachItem.length() != 0) {
                            for (int i = 0; i <= eachItem.length() - 1; i++) {
                                try {
                                    JSONObject jsonObject = eachItem.getJSONObject(i);
                                    Visit item = new Visit();
                                    protocolID = jsonObject.getString("CompanyProtocol_Document_Id");
            
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            protocolID = "0";
                        }
                        // Runs even when the id is "0", which clears the rows and asks the server
                        // for files under "0".
                        getCompanyProtocolDocumentsUploaded(protocolID);
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Clears the rows and asks the server for the files stored under the given protocol id; an
     * empty id is sent as "0". Each reply item may append to the parallel lists and add a row. The
     * protocol text box is set from each item in turn, so the last item's text stays.
     */
    public void getCompanyProtocolDocumentsUploaded(String protocolID) {
        llSelectedfilesholder.removeAllViews();
        Map<String, String> map = new HashMap<>();
        map.put("sKey",SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        map.put("iCompanyProtocolDocumentId",protocolID.equals("") ? "0" :protocolID);
        JSONObject parameter = new JSONObject(map);

        Log.d("parameters: ", parameter.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.CP_DOCUMENTS_UPLOADED, parameter, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject resultresult) {
                JSONArray eachItem;
                try {
                    Log.e("Patient", "onSuccess: " + resultresult.toString());
                    eachItem = resultresult.getJSONArray("d");
                    if (eachItem.length() != 0) {
                        for (int i = 0; i < eachItem.length(); i++) {
                            try {
                                JSONObject jsonObject = eachItem.getJSONObject(i);
                                String filename;
                                String filepath;
                                // A non-empty "message" is a server path. Prefixed with
                                // DataModel's Caduceus_PDF_API, it is stored in filepath so that
                                // showImage can open it later.
                                if (!jsonObject.getString("message").equals("")){
                                    String path = DataModel.sharedInstance().Caduceus_PDF_API;
                                    filepath = jsonObject.getString("message");
                                    filepath = path + filepath;
                                    AddCompanyProtocol.this.filepath.add(filepath);
                                }

                                filename = jsonObject.getString("CompanyProtocol_Document_File_Name");
                                // Only items with a non-empty file name add an id, name and
                                // extension, and only those items get a row below.
                                if (!filename.equals("")) {
                                    fileid.add(jsonObject.getString("CompanyProtocol_Document_Detail_Id"));
                                    AddCompanyProtocol.this.filename.add(jsonObject.getString("CompanyProtocol_Document_File_Name"));
                                    // The extension is taken from the last "." of the server's
                                    // file name, keeping its case.
                                    fileext.add(filename.substring(filename.lastIndexOf(".")));
                                }
                                et_company_protocol.setText(jsonObject.getString("CompanyProtocol"));
                                LinearLayout lldoc = new LinearLayout(AddCompanyProtocol.this);
                                lldoc.setOrientation(LinearLayout.HORIZONTAL);

                                TextView tvPatientName = new TextView(AddCompanyProtocol.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                tvPatientName.setLayoutParams(params);
                                tvPatientName.setText(filename);
                                tvPatientName.setTextColor(getResources().getColor(R.color.blue));
                                tvPatientName.setPaintFlags(tvPatientName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                // The tag is the item's position in the reply. The view and delete
                                // handlers use it as an index into the local lists.
                                tvPatientName.setTag(i);
                                tvPatientName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImage(Integer.parseInt(v.getTag().toString()));
                                    }
                                });
                                lldoc.addView(tvPatientName);

                                ImageView ivDelete = new ImageView(AddCompanyProtocol.this);
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
                                params1.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
                                ivDelete.setImageResource(R.drawable.pop_error_icon);
                                ivDelete.setScaleType(ImageView.ScaleType.FIT_XY);
                                ivDelete.setLayoutParams(params1);
                                ivDelete.setTag(i);
                                ivDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showDeleteAlert(Integer.parseInt(v.getTag().toString()));
                                    }
                                });
                                lldoc.addView(ivDelete);

                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params2.setMargins(0, 0, 0, 10);


                                lldoc.setLayoutParams(params2);
                                lldoc.setGravity(Gravity.CENTER_VERTICAL);
                                lldoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                if (!filename.equals("")){
                                    llSelectedfilesholder.addView(lldoc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;
            }
        });


    }
    /**
     * Redraws one row per fileid entry, showing filename at the same index and tagging both views
     * with that index. Called after a delete, so tags again run 0, 1, 2 and so on in list order.
     */
    private void rebuildfilesview() {
        llSelectedfilesholder.removeAllViews();
        for (int i = 0; i < fileid.size(); i++) {

            LinearLayout lldoc = new LinearLayout(this);
            lldoc.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvPatientName = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tvPatientName.setLayoutParams(params);
            tvPatientName.setText(filename.get(i));
            tvPatientName.setTextColor(getResources().getColor(R.color.blue));
            tvPatientName.setPaintFlags(tvPatientName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvPatientName.setTag(i);
            tvPatientName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(Integer.parseInt(v.getTag().toString()));
                }
            });
            lldoc.addView(tvPatientName);

            ImageView ivDelete = new ImageView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
            params1.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
            ivDelete.setImageResource(R.drawable.pop_error_icon);
            ivDelete.setScaleType(ImageView.ScaleType.FIT_XY);
            ivDelete.setLayoutParams(params1);
            ivDelete.setTag(i);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAlert(Integer.parseInt(v.getTag().toString()));
                }
            });
            lldoc.addView(ivDelete);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, 10);


            lldoc.setLayoutParams(params2);
            lldoc.setGravity(Gravity.CENTER_VERTICAL);
            lldoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

            llSelectedfilesholder.addView(lldoc);
        }
        Log.e("fileidsr", Utils.listocsv(fileid));
    }
    /**
     * Chooses a viewer from the lowercased ending of the stored path: ".pdf" goes to the web view,
     * and ".png", ".jpg", ".jpeg" or ".bmp" go to the zoomable image popup. Any other ending, such
     * as ".doc" or ".docx", opens nothing.
     */
    public void showImage(int tag) {
        if (filepath.get(tag).toLowerCase().endsWith(".pdf")) {
            showCovidForm(filepath.get(tag));
        } else if (filepath.get(tag).toLowerCase().endsWith(".png") || filepath.get(tag).toLowerCase().endsWith(".jpg") || filepath.get(tag).toLowerCase().endsWith(".jpeg") || filepath.get(tag).toLowerCase().endsWith(".bmp")) {
            showImagePopup(filepath.get(tag));
        }
    }
    private void showImagePopup(String filepath) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.popup_webview_image);
            dialog.setCancelable(false);
            final TouchImageView photo = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            photo.setImageURI(Uri.parse(filepath));
            photo.setZoom((float) 1.0);
            final LinearLayout ll_progress_holder = (LinearLayout) dialog.findViewById(R.id.ll_progress_holder);
            if (filepath.startsWith("http")) {
                ll_progress_holder.setVisibility(View.VISIBLE);
                Glide.with(this).asBitmap().load(filepath).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        photo.setImageBitmap(bitmap);
                        ll_progress_holder.setVisibility(View.GONE);
                    }
                });
            } else {
                photo.setImageURI(Uri.parse(filepath));
            }

            TextView tv_back = (TextView) dialog.findViewById(R.id.tvBack);
            tv_back.setOnClickListener(new View.OnClickListener() {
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
     * Kept as fields so the WebViewClient callbacks below can reach the progress row of the dialog
     * that is currently open.
     */
    LinearLayout ll_progress_holder;
    WebView pdf_view;
    public void showCovidForm(String covid_report) {
        try {
            final Dialog home_location_dialog = new Dialog(this, R.style.AppTheme);
            home_location_dialog.setContentView(R.layout.popup_webview);
            home_location_dialog.setCancelable(false);
            Log.e("pdf_url",covid_report);
            ll_progress_holder = (LinearLayout) home_location_dialog.findViewById(R.id.ll_progress_holder);
            pdf_view = (WebView) home_location_dialog.findViewById(R.id.pdf_view);
            // JavaScript and DOM storage are turned on for the viewer page loaded in this WebView.
            pdf_view.getSettings().setJavaScriptEnabled(true);
            pdf_view.getSettings().setDomStorageEnabled(true);

            WebSettings webSettings = pdf_view.getSettings();
            // Pinch zoom stays available while the on-screen zoom buttons are hidden. Overview
            // mode with a wide viewport fits the page to the screen width.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            pdf_view.getSettings().setLoadWithOverviewMode(true);
            pdf_view.getSettings().setUseWideViewPort(true);

            // The progress row shows while a page loads and hides when it finishes or fails, so an
            // error does not leave a spinner running.
            pdf_view.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ll_progress_holder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ll_progress_holder.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    ll_progress_holder.setVisibility(View.GONE);
                }

            });

            TextView back_file = (TextView) home_location_dialog.findViewById(R.id.tvBack);

            back_file.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    home_location_dialog.dismiss();
                }

            });

            // The dialog is shown before loadUrl, so the progress row is visible when
            // onPageStarted fires.
            home_location_dialog.show();

            if (covid_report.startsWith("http")) {
                try {
                    String pdf_url = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(covid_report, "UTF-8");
                    pdf_view.loadUrl(pdf_url);
                    pdf_view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_progress_holder.setVisibility(View.GONE);
                }
            } else {
                String pdf_url = "file://"+covid_report.replace("file://","");
                pdf_view.loadUrl(pdf_url);
                pdf_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends each picker result on to fileSelected. The camera result is read from
     * currentPhotoPath, because the capture was written to the file created earlier. A gallery
     * image is copied into the cache under its display name first. A document result goes to
     * importFile. Any exception is printed, and the superclass is still called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
                try {
                    File f = new File(currentPhotoPath);
                    fileSelected(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 999 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {

                    Uri uri = data.getData();
                    String fileName = getFileName(data.getData());

                    try {
                        File tempFile = cacheFileFor(fileName);
                        tempFile = copyToTempFile(uri, tempFile);
                        fileSelected(tempFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 444) {
                importFile(data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Imports a document picked with the document chooser.
     *
     * @param uri
     */
    public void importFile(Uri uri) {
        // A "file" URI is resolved to a real path with ImageFilePath and used in place. Any other
        // scheme, such as a content URI, is copied into the cache under its display name, so that
        // fileSelected always gets a readable local File.
        if (uri.getScheme().toLowerCase().startsWith("file")){
            String realPath = ImageFilePath.getPath(this, uri);
            Log.i("file", "onActivityResult: file path : "+realPath);

            File file = new File(realPath);
            fileSelected(file);
        } else{
            String fileName = getFileName(uri);

            try {
                File tempFile = cacheFileFor(fileName);
                tempFile = copyToTempFile(uri, tempFile);
                fileSelected(tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Keeps only the last segment of the name, so "docs/a.pdf" and "../a.pdf" both become "a.pdf"
     * in the cache directory. The canonical-path check throws if the result would still fall
     * outside that directory. The same display name maps to the same cache file, so a later copy
     * overwrites an earlier one.
     */
    private File cacheFileFor(String fileName) throws IOException {
        File cacheDir = getCacheDir();
        File tempFile = new File(cacheDir, new File(fileName).getName());
        if (!tempFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
            throw new IOException("File name is outside the cache directory");
        }
        return tempFile;
    }

    /**
     * Copies the stream in 4 KB chunks. The finally block closes both streams whether the copy
     * ends normally or with an exception. A null stream from the resolver is reported as an
     * IOException.
     */
    private File copyToTempFile(Uri uri, File tempFile) throws IOException {
        // Obtain an input stream from the URI
        InputStream inputStream = getContentResolver().openInputStream(uri);

        if (inputStream == null) {
            throw new IOException("Unable to obtain input stream from URI");
        }

        // Copy the stream to the temp file
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(tempFile);

            int read = 0;
            byte[] buffer = new byte[4096];
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
        }

        // Return the temp file
        return tempFile;
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row of the provider's metadata. An empty
     * cursor is closed and reported as an IllegalArgumentException; a missing column makes
     * getColumnIndexOrThrow throw.
     */
    private String getFileName(Uri uri) throws IllegalArgumentException {
        // Obtain a cursor with information regarding this uri
        Cursor cursor = getContentResolver()
                .query(uri, null, null, null, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }

        cursor.moveToFirst();

        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));

        cursor.close();

        return fileName;
    }
    /**
     * The hardware back key only shows an info message. The tvBack label is the screen's way back
     * to the dashboard.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }
    /**
     * Shows the given text in the shared alert layout with an "Info" title and icon. OK plays the
     * exit animations and dismisses after 500 ms.
     */
    private void showbackbuttonmessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView ermessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            ermessage.setText(message);

            TextView ertitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ertitle.setText("Info");

            final ImageView ericon = (ImageView) dialog.findViewById(R.id.imgPopUp);
            ericon.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout     ll_content_view =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final android.view.animation.Animation slideDown =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final android.view.animation.Animation slideUp =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            android.view.animation.Animation slidedown_icon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            android.view.animation.Animation slideup_img = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ericon.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            ericon.startAnimation(slidedown_icon);
            ll_content_view.startAnimation(slideup_img);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same dialog flow as the info message, but with an "Error" title and icon. Used for
     * validation failures and rejected file types.
     */
    private void showalertmessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView ermessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            ermessage.setText(message);

            TextView ertitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ertitle.setText("Error");

            final ImageView ericon = (ImageView) dialog.findViewById(R.id.imgPopUp);
            ericon.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout     ll_content_view =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final android.view.animation.Animation slideDown =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final android.view.animation.Animation slideUp =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            android.view.animation.Animation slidedown_icon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            android.view.animation.Animation slideup_img = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ericon.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            ericon.startAnimation(slidedown_icon);
            ll_content_view.startAnimation(slideup_img);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same layout and animation flow as the other message dialogs, with an "Info" title and icon.
     */
    private void showinfomessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);


            TextView ermessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            ermessage.setText(message);

            TextView ertitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ertitle.setText("Info");

            final ImageView ericon = (ImageView) dialog.findViewById(R.id.imgPopUp);
            ericon.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout     ll_content_view =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final android.view.animation.Animation slideDown =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final android.view.animation.Animation slideUp =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            android.view.animation.Animation slidedown_icon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            android.view.animation.Animation slideup_img = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ericon.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            ericon.startAnimation(slidedown_icon);
            ll_content_view.startAnimation(slideup_img);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
