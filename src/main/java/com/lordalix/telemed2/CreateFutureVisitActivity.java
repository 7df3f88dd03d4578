package com.lordalix.telemed2;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;
import org.json.JSONObject;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.util.Base64;
import androidx.core.content.FileProvider;
import java.io.FileInputStream;
import org.json.JSONArray;
import android.webkit.WebViewClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;
import java.text.ParseException;
import android.app.Service;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import java.util.regex.Pattern;
import android.widget.CheckBox;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for creating a future visit, or updating or continuing one when a visit id is passed in.
 * It covers patient search by name, the visit form, file uploads and validation before submission.
 *
 * Collects attachments for a future visit in three groups: general documents, MQR files and
 * picture ID. Each group keeps parallel name, path, extension and id lists plus a notToUpload flag
 * list, all addressed by the same index.
 *
 * Screen for creating a future visit. The branch, state and time-slot spinners are each filled
 * from a server list. Three upload kinds (general, mqr and picture ID) each keep their own
 * parallel lists of names, extensions, returned ids and flags.
 *
 * Keeps three groups of parallel lists: general test-result files, MQR files and picture ID files.
 * Within a group, index i in the name, path, extension, id and notToUpload lists must describe the
 * same file, so any add or remove has to touch all five lists.
 *
 * Builds a future-dated visit. The visit form is fetched from the server first, then filled from
 * this screen's fields and posted to the future-visit endpoint.
 *
 * Screen for creating or updating a future visit. After a visit exists, this code picks the
 * provider: it offers the previous provider, or it checks whether all providers are engaged and
 * looks up the state-specific doctor, or it opens provider search.
 *
 * Screen for creating a future visit. Back navigation is replaced by an info dialog, and several
 * steps are gated behind confirmation dialogs.
 *
 * Screen for creating a future visit. Each picker is filled from a server call, and the calls are
 * chained: getCategory, then getCountryNames, then loadbranchlistdata. The parallel lists are
 * indexed by spinner position.
 *
 * Activity whose shown method opens a full-screen, read-only dialog with the recorded details of a
 * past visit, loaded from the server.
 *
 * Screen for searching patients and building a future visit. It also shows past visit details,
 * service history and questionnaire documents in dialogs.
 */
public class CreateFutureVisitActivity extends Activity {

    public static final int RequestPermissionCode = 7;
    String Branch;
    String First_Name;
    String Last_Name;
    String Phone_No;
    Button bncreatenewvisit;
    String branch_label;
    ArrayList<RecordGetter> branchrecordlist;
    CreditCardAdapter cardadapter;
    ArrayList<String> categoryidlist;
    ArrayList<String> categorylist;
    ArrayList<String> companylist;
    ArrayList<RecordGetter> companyrecordlist;
    /**
     * Used for every adapter and for the request in the history callback. It must be set before
     * showvisithistory runs.
     */
    Context context;
    ArrayList<String> country_names;
    /**
     * Only countrycodes is initialized here. countrylist stays null until it is assigned, and
     * setRemotePatientAsYes reads it.
     */
    ArrayList<String> countrylist;
    LinearLayout create_layout;
    String currentPhotoPath;
    String date_drug_type;
    String date_drug_type_label;
    String date_of_birth;
    String dob;
    String dob_label;
    String doi;
    String doi_label;
    String drug_type;
    String drug_type_label;
    ArrayList<RecordGetter> drugrecordlist;
    ArrayList<String> drugtypelist;
    EditText etAD_email;
    EditText etAddress;
    EditText etAddress2;
    EditText etBranch;
    EditText etCity;
    EditText etClaimNo;
    EditText etCountryCode;
    TextView etDateofbirth;
    TextView etDateofinjury;
    EditText etDrugType;
    EditText etFirstname;
    TextView etFutureDate;
    EditText etHR_email;
    EditText etLastname;
    EditText etPatient_email;
    EditText etPurpose;
    EditText etSecurity_number;
    EditText etState;

    EditText etZipcode;
    EditText etpSearch;
    EditText etphonenumber;
    EditText etphonenumberNR;

    String first_name_label;
    HashMap<String, String> hash_brnach_list;
    HashMap<String, String> hash_company_list;
    HashMap<String, String> hash_country_list;
    HashMap<String, String> hash_drug_list;
    HashMap<String, String> hash_lang_list;
    HashMap<String, String> hash_purpose_list;
    HashMap<String, String> hash_state_list;
    String hr_mail;
    String hr_mail_label;
    LinearLayout id_llSelectedFilesHolder;

    ImageView img_file_select;
    ArrayList<String> languagelist;
    ArrayList<RecordGetter> languagerecordlist;
    String last_name_label;
    LinearLayout linearLayout;
    RelativeLayout llBranch;
    RelativeLayout llCategory;
    RelativeLayout llCreditcard;
    RelativeLayout llDrugType;
    RelativeLayout llMedicalQuestionnaire;
    RelativeLayout llPurpose;
    RelativeLayout llRemotePAtient;
    LinearLayout llRemoteYes;
    RelativeLayout llResultInfo;
    LinearLayout llSSNSpinner;


    LinearLayout llSelectedfilesholder;
    RelativeLayout llState;
    LinearLayout ll_followup_yesno;
    LinearLayout ll_mqr_mandatory;
    LinearLayout ll_wa_initial;

    LinearLayout llphonenumber;
    LinearLayout llphonenumberNR;
    LinearLayout llstatespecific;
    ExpandableHeightListView lvcardlist;
    private int mDay;

    private int mMonth;

    private int mYear;
    ImageView mqr_img_file_select;
    LinearLayout mqr_llSelectedfilesholder;
    TextView mqr_tv_file_name;
    String new_DOB;
    // noPatientsFoundTextView
    TextView no_patients_found;
    PatientSSNAdapter patientAdapter;
    TextView patient_search_heading;
    WebView pdfView;
    String phone_no_label;

    //imgSearchClear
    ImageView pimg_clear;

    RecyclerView precyclerView;
    //patientListLoader
    ShimmerFrameLayout pshimmerContainer;
    String purpose_visit;
    String purpose_visit_label;
    ArrayList<String> purposelist;
    ArrayList<RecordGetter> purposerecordlist;
    RadioButton rbremoteno;
    RadioButton rbremoteyes;
    RadioButton rbstateno;
    RadioButton rbstateyes;
    ArrayList<RecordGetter> recordlist;
    String regex;

    boolean remoteTranslator_YN;
    RadioGroup rgStatetype;
    RelativeLayout rlClaimNo;
    RelativeLayout rlVisitCategory;
    RelativeLayout rl_ad_email;
    RelativeLayout rl_future_visit_info;
    RelativeLayout rl_hr_email;
    RelativeLayout rl_language_info;
    RelativeLayout rl_patient_email;
    TextView search_heading;
    LinearLayout search_layout;
    Spinner spCountryCode;
    Spinner spCountryCodeNR;
    Spinner spDrugType;
    Spinner spVisitType;
    Spinner sp_lang;
    Spinner spbranch;
    Spinner spcategory;
    Spinner spcountry;
    /**
     * The method declares locals with these names, so it never reads or writes these fields.
     */
    Spinner sppurpose;
    Spinner spssn;
    Spinner spstate;
    String ssn;
    String ssn_label;
    ArrayList<String> ssnlist;
    ArrayList<String> ssnnewtypelist;
    String state;
    String state_label;
    ArrayList<String> statelist;
    ArrayList<RecordGetter> staterecordlist;
    ImageView take_picture_id;
    String take_picture_label;
    Spinner time;
    String time_label;
    TextView tvCancel;
    TextView tvCardDelete;
    TextView tvNewcard;
    TextView tvVisitHistory;
    TextView tv_branch;
    TextView tv_category_mqr;
    TextView tv_date;
    TextView tv_drugtype;
    TextView tv_file_name;
    TextView tv_firstname;
    TextView tv_future_date;
    TextView tv_hr_email;
    TextView tv_hr_email_domain;
    TextView tv_injury;
    TextView tv_job;
    TextView tv_lastname;
    TextView tv_medical_questionnaire;
    TextView tv_phonenumbernr;
    TextView tv_pp_visit;
    TextView tv_ssn;
    TextView tv_state;
    TextView tv_take_picture_id;
    TextView tv_time;
    TextView tv_visit_type;
    TextView tv_zipcode;
    TextView tveditcard;
    String visit_date;
    String visit_date_label;
    String visit_time;
    String visit_type;
    String visit_type_label;
    String zip;
    String zip_label;
    /**
     * Reset by each visit history response, not by this class's setup.
     */
    boolean multipleinjuries_yn = false;
    /**
     * "0" together with bulkupload_yn false marks a visit that did not come from a bulk upload.
     */
    String bulkuploaduser_id = "0";
    boolean bulkupload_yn = false;
    String ssn_lockPT = "";
    boolean isPatientLocked = false;
    String PatientName = "";
    /**
     * Sent as "sKey" on both mandatory-field requests; empty until assigned.
     *
     * Sent as "sKey" in both credit card requests and passed on as the "key" extra when
     * CreateVisitActivity is opened.
     *
     * Sent as sKey in every request this screen makes.
     *
     * Sent as "sKey" with each history request. It starts empty and must be assigned before
     * showvisithistory runs.
     *
     * Sent as sKey with every lookup; it stays empty until assigned.
     */
    public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";
    boolean isWalshGroup = false;
    String company_name = "";
    String contact_name = "";
    String rfv = "Telemedicine";

    /**
     * These ids start as "0" so a value is present even when nothing has been selected.
     *
     * "0" means no state selected. It is the value getStateYN writes when states are off.
     *
     * "0" marks no state selected.
     */
    String state_id = "0";
    /**
     * "0" means no branch chosen. It is replaced only when getBranchInfo finds branch settings.
     *
     * "0" marks no branch selected.
     */
    String branch_id = "0";
    String creditcard_id = "4";
    String visit_id = "0";
    String patient_name = "";
    /**
     * credit_card_id is sent as iObjectId exactly as held, so "none" goes out until it is
     * assigned. An empty follow_up_phnumber means no stored number, and setRemotePatientAsYes
     * branches on that.
     *
     * "none" means no card chosen. Any purpose change in getRemoteEnable puts it back.
     */
    String credit_card_id = "none";

    ArrayList<String> branchlist = new ArrayList<>();
    boolean visit_follow = false;
    /**
     * An empty follow_up_visit means a new visit. follow_up_lanid defaults to "1", the same id
     * setEnglish selects.
     *
     * Empty means a new visit. Any other text selects the follow-up paths in getRemoteEnable.
     */
    String follow_up_visit = "", parentvisit_id = "", follow_up_phnumber = "";
    int follow_up_country_code_index = 0;
    boolean newselected = true, existingselected = false, followupselected = false, followupvisit_completedYN = false;
    String sMode = "";
    /**
     * selected_ssn stays "" until an SSN is picked. That empty value is what turns off the SSN
     * extras and the session update.
     */
    boolean state_specific = true;
    /**
     * Remote-patient flags start as "no", and the country code defaults to "+1" until another one
     * is picked.
     *
     * Holds the string "yes" or "no", not a boolean; compare it with equals.
     *
     * Holds "yes" or "no", set from RemotePatient_YN.
     */
    String strremotepatient = "no", remotepatientstatus = "no", selected_country_code = "+1";
    boolean abort = true;
    String pre_visit_id = "", ssn_visit_id = "";
    Boolean from_method = false;
    int yesclicked_count = 0;
    String lan = "", test_ids = "";
    /**
     * Language id "1" is the default when a record gives none.
     */
    String follow_up_lanid = "1";
    /**
     * These two flags pick which of the three file groups showImage, showDeleteAlert and the
     * upload after encoding work on. Each row's click handler sets both flags before acting, so
     * whichever row was clicked last decides.
     */
    boolean isMQRFile = false, isPictureFile = false;
    String selected_ssn = "";
    boolean from_doctor_selection = false;
    boolean getData = true;
    // patientCompanyList
    ArrayList<Company> arrayOfPatients = new ArrayList<>();
    /**
     * Searches start against the future-visit search endpoint; this field holds whichever URL is
     * currently used.
     */
    String Searchurl = CONSTANTS.GET_CREATE_FUTURE_VISIT_SEARCH;

    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    ArrayList<String> CAMandatory = new ArrayList<>();
    HashMap<String, String> CAMandatoryMessages = new HashMap<>();

    boolean from_dash_board = false;

    boolean validateSSN = false;
    ArrayList<String> accepted_extensions = new ArrayList<>();

    // imageEncodedString
    //    Document picker implementation
    String encodedString = "";
    // imageNameString
    /**
     * filename, filepath, fileext and fileid are parallel lists: entry i in each describes the
     * same file, and row views keep i as their tag. Add and remove across all four together, or
     * tags point at the wrong file. The mqr_ and id_ groups follow the same rule.
     */
    ArrayList<String> filename = new ArrayList<>();
    // imagePathString
    ArrayList<String> filepath = new ArrayList<>();
    // imageExtString
    ArrayList<String> fileext = new ArrayList<>();
    // imageDocumentId
    /**
     * Each file id list is index-aligned with one of the boolean flag lists below. timeId is
     * index-aligned with the time spinner.
     */
    ArrayList<String> fileid = new ArrayList<>();
    ArrayList<String> mqr_filename = new ArrayList<>();
    ArrayList<String> mqr_filepath = new ArrayList<>();
    ArrayList<String> mqr_fileext = new ArrayList<>();
    ArrayList<String> mqr_fileid = new ArrayList<>();
    ArrayList<String> id_filename = new ArrayList<>();
    ArrayList<String> id_filepath = new ArrayList<>();
    ArrayList<String> id_fileext = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();


    ArrayList<String> timeId = new ArrayList<>();
    ArrayList<String> timeslot = new ArrayList<>();

    boolean forceBranchSelection = false;

    String purpose_visit_id = "";
    String no_of_sessions = "0";
    boolean isVisit_initial = false;

    /**
     * The request code sent here must equal the one checked in onRequestPermissionsResult, or the
     * grant is never acted on.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(CreateFutureVisitActivity.this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_AUDIO
                }, RequestPermissionCode);

    }

    /**
     * Requests with any other code are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionCode) {
            // An empty result array leaves the screen unchanged, with neither the chooser nor the
            // settings prompt.
            if (grantResults.length > 0) {
                // Only the first grant result decides whether the chooser opens; it belongs to
                // CAMERA, the first entry in the request array, so reordering that array changes
                // which permission gates file selection.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFileChooserAlert();
                } else {
                    try {
                        final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
                        dialog.setContentView(R.layout.error_message_alert_new);
                        dialog.dismiss();
                        TextView btn_ok = dialog.findViewById(R.id.tvpoperrorok);
                        final TextView btn_Cancel = dialog.findViewById(R.id.tvDesCancel);
                        // The cancel button is hidden in the shared error layout, so it is shown
                        // and relabelled here to serve as the settings shortcut.
                        btn_Cancel.setVisibility(View.VISIBLE);
                        btn_Cancel.setText("Go to Settings");

                        TextView message = dialog.findViewById(R.id.tverrormessage);
                        message.setText(getString(R.string.rationale_ask_again));
                        TextView head = dialog.findViewById(R.id.txtPoptittle);
                        final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
                        imgPopUp.setImageResource(R.drawable.pop_error_icon);

                        final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                        final Animation slide_down_exit = AnimationUtils.loadAnimation(
                                this,
                                R.anim.slide_down_exit
                        );
                        final Animation slide_up_exit = AnimationUtils.loadAnimation(
                                this,
                                R.anim.slide_up_exit
                        );
                        Animation slide_down_enter = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                        Animation slide_up_enter = AnimationUtils.loadAnimation(this, R.anim.slide_up);

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgPopUp.startAnimation(slide_down_exit);
                                ll_content_view.startAnimation(slide_up_exit);
                                // The dismiss waits 500 ms so the exit animations started above
                                // can play before the dialog disappears.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 500);

                            }
                        });
                        btn_Cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgPopUp.startAnimation(slide_down_exit);
                                ll_content_view.startAnimation(slide_up_exit);
                                // Settings are opened only after the delayed dismiss, so the exit
                                // animation finishes before the app is left.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        gotoSettings();
                                    }
                                }, 500);

                            }
                        });

                        dialog.show();
                        imgPopUp.startAnimation(slide_down_enter);
                        ll_content_view.startAnimation(slide_up_enter);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }
        }
    }

    public void gotoSettings() {

        // Opens this app's own details page in system settings, where a permission the user keeps
        // denying can still be granted by hand.
        Intent myAppSettings = new Intent();
        myAppSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        myAppSettings.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        // This uses the context field rather than the activity itself, so that field must be
        // assigned before the user can reach the settings button.
        context.startActivity(myAppSettings);

    }

    /**
     * Only CAMERA is checked here, so the storage and media permissions requested alongside it do
     * not affect this result.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Offers three sources (camera, image gallery or document), and every choice closes the
     * dialog.
     */
    private void showFileChooserAlert() {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.file_type_select_pop);

            TextView tvCamera = dialog.findViewById(R.id.txtCamera);
            TextView tvGallery = dialog.findViewById(R.id.txtGallery);
            TextView tvFile = dialog.findViewById(R.id.txtfile);
            TextView tvClose = dialog.findViewById(R.id.txtclose);

            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchTakePictureIntent();
                    // The dialog is dismissed after the launch call, so it closes whatever the
                    // camera step does.
                    dialog.dismiss();
                }
            });
            tvGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    // Request code 999 marks a gallery pick, and the result handler must use the
                    // same number to tell it apart from documents.
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 999);
                    dialog.dismiss();
                }
            });
            tvFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // The wildcard type is needed for EXTRA_MIME_TYPES to take effect, and that
                    // extra then narrows the picker to PDF, DOC and DOCX.
                    intent.setType("*/*");
                    String[] mimeTypes = {
                            "application/pdf",
                            "application/msword",  // .doc
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"  // .docx
                    };
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    // CATEGORY_OPENABLE limits results to items whose content can be opened as a
                    // stream.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Request code 444 marks a document pick; it must stay distinct from the
                    // gallery code 999.
                    startActivityForResult(Intent.createChooser(intent, "Select Document"), 444);
                    dialog.dismiss();
                }
            });
            tvClose.setOnClickListener(new View.OnClickListener() {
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
     * Fills the date of birth field; the injury and future-date listeners below are identical
     * apart from the field they write.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months run from 0 to 11, so one is added. Each part is padded to two
            // digits to give yyyy-MM-dd, so month index 2 and day 7 become "03" and "07".
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1)
                month = "0" + month;
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1)
                day = "0" + day;

            etDateofbirth.setText(year + "-" + month + "-" + day);

        }
    };
    /**
     * Same formatting as the date of birth listener, written to the date of injury field.
     */
    private DatePickerDialog.OnDateSetListener myDateListenerinjury = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1)
                month = "0" + month;
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1)
                day = "0" + day;

            etDateofinjury.setText(year + "-" + month + "-" + day);

        }
    };
    /**
     * Same formatting as the date of birth listener, written to the future visit date field.
     */
    private DatePickerDialog.OnDateSetListener myDateListenerFuture = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1)
                month = "0" + month;
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1)
                day = "0" + day;

            etFutureDate.setText(year + "-" + month + "-" + day);

        }
    };

    boolean loaded = false;
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<String, String>();
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();
    ArrayList<String> countrycodes = new ArrayList<>();
    HashMap<String, String> countryhashlist = new HashMap<String, String>();
    boolean enableBranch = true;
    boolean branch_yn = false;
    ArrayList<RecordGetter> countrynamerecordlist = new ArrayList<>();
    ArrayList<String> countrynames = new ArrayList<>();
    HashMap<String, String> countrynameshashlist = new HashMap<String, String>();
    String purpose_id = "";
    String dateOfInjury = "";
    String pre_visit_type = "";
    String his_questions_url = "";

    /**
     * Total that getCategoryServicesListHistory sums the service prices of one history dialog into.
     */
    Double service_price = 0.0;
    /**
     * Reset to "0" whenever the purpose is not "2".
     */
    String DrugType_Id = "0";
    String history_vist_id = "", history_vist_type = "";
    // documentIdNotYetUploaded
    /**
     * The flag at index i decides whether fileid at index i is sent. The same pairing holds for
     * the MQR and picture lists.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();
    /**
     * While false, no ID picture is required when submitting.
     */
    boolean isUploadIdMandatoryField = false;
    /**
     * Decides whether choosing a non-remote patient shows the language row.
     */
    boolean regularTranslator_YN = false;

    /**
     * Binds views and labels, reads the launch extras to pick new or follow-up mode, wires
     * listeners, sets the default future date and then starts the data loaders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco must be initialised before the layout is inflated, in case the layout holds any
        // of its views.
        Fresco.initialize(this);
        setContentView(R.layout.createvisit);
        pimg_clear = (ImageView) findViewById(R.id.pimg_clear);
        // The search subheading is bound to R.id.tv_firstname, while tv_firstname itself is bound
        // to R.id.firstname_tv.
        search_heading = (TextView) findViewById(R.id.tv_firstname);
        patient_search_heading = (TextView)findViewById(R.id.patient_search_heading);

        create_layout = (LinearLayout) findViewById(R.id.llCreateLayout);
        create_layout.setVisibility(View.VISIBLE);
        search_layout = (LinearLayout) findViewById(R.id.llSearchLayout);
        no_patients_found=(TextView)findViewById(R.id.no_patients_found);

        etClaimNo = (EditText) findViewById(R.id.etClaimNo);
        rlClaimNo=(RelativeLayout)findViewById(R.id.rlClaimNo);
        etZipcode = (EditText) findViewById(R.id.etZipCode);
        etAddress = (EditText) findViewById(R.id.etAddress1);
        etAddress2 = (EditText) findViewById(R.id.etAddress2);
        etCity = (EditText) findViewById(R.id.etCity);
        tv_future_date = (TextView) findViewById(R.id.tv_future_date);

        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_visit_type = (TextView) findViewById(R.id.tv_visit_type);
        tv_pp_visit = (TextView) findViewById(R.id.tv_visit);
        tv_drugtype = (TextView) findViewById(R.id.tv_drugtype);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        tv_firstname = (TextView) findViewById(R.id.firstname_tv);
        tv_lastname = (TextView) findViewById(R.id.tv_lastname);
        tv_take_picture_id = (TextView) findViewById(R.id.take_picture_id_tv);
        tv_ssn = (TextView) findViewById(R.id.tv_ssn);
        tv_phonenumbernr=(TextView)findViewById(R.id.tv_phonenumbernr);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_hr_email = (TextView) findViewById(R.id.tv_hr_email);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
        rl_patient_email = (RelativeLayout) findViewById(R.id.rl_patient_email);

        try {
            visit_type = AppController.getInstance().manAll.getJSONObject("visitPage").getString("visitTypeLbl");
            // Each label has its last character dropped before display, so a 7-character label
            // shows its first 6. An empty label makes substring(0, -1) throw
            // StringIndexOutOfBoundsException, which this catch does not handle.
            visit_type_label = visit_type.substring(0,visit_type.length()-1);
            purpose_visit = AppController.getInstance().manAll.getJSONObject("visitPage").getString("purposeOfVisitLbl");
            purpose_visit_label = purpose_visit.substring(0,purpose_visit.length()-1);
            drug_type = AppController.getInstance().manAll.getJSONObject("visitPage").getString("drugTypeLbl");
            drug_type_label = drug_type.substring(0,drug_type.length()-1);
            Branch = AppController.getInstance().manAll.getJSONObject("visitPage").getString("branchLbl");
            branch_label = Branch.substring(0,Branch.length()-1);
            First_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstNameLbl");
            first_name_label = First_Name.substring(0,First_Name.length()-1);
            visit_date = AppController.getInstance().manAll.getJSONObject("visitPage").getString("visitDateFutureLbl");
            visit_date_label = visit_date.substring(0,visit_date.length()-1);
            Last_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("lastNameLbl");
            last_name_label = Last_Name.substring(0,Last_Name.length()-1);
            // The picture ID label is kept whole, unlike the other labels.
            take_picture_label = AppController.getInstance().manAll.getJSONObject("visitPage").getString("takePictureIDLbl");
            Log.e("picture ID",take_picture_label);
            ssn = AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssnLbl");
            ssn_label = ssn.substring(0,ssn.length()-1);
            Phone_No = AppController.getInstance().manAll.getJSONObject("visitPage").getString("phoneNumberLbl");
            phone_no_label = Phone_No.substring(0,Phone_No.length()-1);
            dob = AppController.getInstance().manAll.getJSONObject("visitPage").getString("dobLbl");
            dob_label = dob.substring(0,dob.length()-1);
            date_drug_type = AppController.getInstance().manAll.getJSONObject("visitPage").getString("dateOfDrugLbl");
            date_drug_type_label = date_drug_type.substring(0,date_drug_type.length()-1);
            doi = AppController.getInstance().manAll.getJSONObject("visitPage").getString("doiLbl");
            doi_label = doi.substring(0,doi.length()-1);
            hr_mail = AppController.getInstance().manAll.getJSONObject("visitPage").getString("lblHRAdditionalEmail");
            hr_mail_label = hr_mail.substring(0,hr_mail.length()-1);
            state = AppController.getInstance().manAll.getJSONObject("visitPage").getString("stateLbl");
            state_label = state.substring(0,state.length()-1);
            zip = AppController.getInstance().manAll.getJSONObject("visitPage").getString("zipLbl");

            visit_time = AppController.getInstance().manAll.getJSONObject("visitPage").getString("timeFutureLbl");
            time_label = visit_time.substring(0,visit_time.length()-1);
            // The zip label is trimmed here, after the time label, from the value read just above.
            zip_label = zip.substring(0,zip.length()-1);
            // The drug type label is passed whole, without trimming its last character, through
            // the mandatory marker helper.
            tv_drugtype.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("visitPage").getString("drugTypeLbl")));
            tv_job.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("visitPage").getString("jobCategoryLbl")));

        } catch (JSONException e) {
            // Any missing label key fails onCreate outright, because these labels are required to
            // build the form. The search texts further down are only logged when missing.
            throw new RuntimeException(e);
        }
        // Labels may contain HTML markup, so it is rendered rather than shown as raw text.
        tv_visit_type.setText(Html.fromHtml(visit_type_label));


        tv_pp_visit.setText(Html.fromHtml(purpose_visit_label));
        tv_branch.setText(Html.fromHtml(branch_label));
        tv_firstname.setText(Html.fromHtml(first_name_label));
        tv_lastname.setText(Html.fromHtml(last_name_label));
        tv_ssn.setText(Html.fromHtml(ssn_label));
        tv_phonenumbernr.setText(Html.fromHtml(phone_no_label));
        tv_date.setText(Html.fromHtml(dob_label));
        tv_hr_email.setText(Html.fromHtml(hr_mail_label));
        tv_state.setText(Html.fromHtml(state_label));
        tv_zipcode.setText(Html.fromHtml(zip_label));
        tv_take_picture_id.setText(Html.fromHtml(take_picture_label));
        tv_future_date.setText(Html.fromHtml(visit_date_label));
        tv_time.setText(Html.fromHtml(time_label));

        llRemoteYes = (LinearLayout)findViewById(R.id.llRemoteYes);
        ll_followup_yesno = (LinearLayout)findViewById(R.id.ll_followup_yesno);
        ll_followup_yesno.setVisibility(View.GONE);

        // The message appears only while "Yes" is not already chosen.
        llRemoteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!rbremoteyes.isChecked())
                showremotemessage();
            }
        });

        Log.e("CompanyID","onCreate: "+SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());
        etpSearch=(EditText)findViewById(R.id.etPSearch);
        // The search heading, subheading and hint are optional. A missing key is only printed, and
        // the layout defaults stay.
        try {
            patient_search_heading.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("pateint_search_heading"));
            search_heading.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("pateint_search_sub_heading"));
            etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("visitPage").getString("pateint_search_place_holder"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every keystroke drops the chosen patient's DOB and name, empties the result list and
        // cancels any request tagged Searchurl. A lookup is then started only if the text
        // qualifies.
        etpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    new_DOB = "";
                    patient_name = "";
                    date_of_birth = "";

                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    no_patients_found.setVisibility(View.GONE);
                    create_layout.setVisibility(View.VISIBLE);
                    AppSingleton.getInstance(CreateFutureVisitActivity.this).cancelPendingRequests(Searchurl);
                    // A lookup needs at least 3 characters: "abc" searches, "ab" does not. It also
                    // needs getData to be true. Going back under 3 characters re-arms getData and
                    // re-enables the field.
                    if (s.toString().length() > 2) {
                        if(getData) {
                            getPatients();
                        }
                    } else {
                        getData=true;
                        etpSearch.setEnabled(true);
                        pshimmerContainer.setVisibility(View.GONE);
                        if(s.toString().equals("")){
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the watcher, including a lookup error, is printed and
                    // swallowed, so typing never crashes the screen.
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // The clear button stays hidden until a patient is selected.
        pimg_clear.setVisibility(View.GONE);
        pimg_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_patients_found.setVisibility(View.GONE);
                create_layout.setVisibility(View.VISIBLE);
                showDataAlert();
            }
        });

        // This view is created after the watcher above. The watcher reads the field only when it
        // fires, so the order is harmless.
        pshimmerContainer = (ShimmerFrameLayout) findViewById(R.id.pshimmer_view_container);
        pshimmerContainer.setVisibility(View.GONE);
        precyclerView = (RecyclerView) findViewById(R.id.rv_patient);

        LinearLayoutManager llm = new LinearLayoutManager(CreateFutureVisitActivity.this);
        precyclerView.setLayoutManager(llm);
        // The adapter wraps arrayOfPatients itself. The search code changes that list and then
        // calls notifyDataSetChanged.
        patientAdapter = new PatientSSNAdapter(arrayOfPatients);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(CreateFutureVisitActivity.this,llm.getOrientation());
        precyclerView.addItemDecoration(dividerItemDecoration);
        precyclerView.setAdapter(patientAdapter);

        // Order matters on a row tap. getData goes false before setText, so the search watcher
        // skips a new lookup. The watcher still blanks new_DOB and patient_name, so they are
        // assigned only after setText.
        precyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), precyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Read the tapped patient before the list is cleared further down.
                Company company=arrayOfPatients.get(position);
                getData=false;

                etpSearch.setText(company.name);
                selected_ssn=company.id;
                new_DOB=company.DOB;
                bulkuploaduser_id=company.bulkuploaduser_id;
                bulkupload_yn=company.bulkupload_yn;
                patient_name=company.srFirstName+" "+company.srLastName;
                // The search field stays locked until the clear button resets the selection.
                etpSearch.setEnabled(false);
                pimg_clear.setVisibility(View.VISIBLE);
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();
                no_patients_found.setVisibility(View.GONE);
                create_layout.setVisibility(View.VISIBLE);
                getvisitdetailsbasedonDOB(selected_ssn,new_DOB,patient_name);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        //assigning context
        context = this;
        img_file_select = (ImageView) findViewById(R.id.img_select_file);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        // The flags tell showFileChooserAlert which holder the picked file belongs to. Here it is
        // the general attachment, not the questionnaire file or the ID picture. The flags are set
        // only once permissions are granted.
        img_file_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //For getting all the permissions we should Request them at this stage

                if (!CheckingPermissionIsEnabledOrNot()) {
                    RequestMultiplePermission();
                }else{
                    isMQRFile=false;
                    isPictureFile= false;
                    showFileChooserAlert();
                }
            }
        });

        //Medical Questionnaire
        tv_medical_questionnaire = (TextView) findViewById(R.id.tv_medical_questionnaire);
        mqr_img_file_select = (ImageView) findViewById(R.id.mqr_img_select_file);
        mqr_tv_file_name = (TextView) findViewById(R.id.mqr_tv_file_name);
        mqr_img_file_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //For getting all the permissions we should Request them at this stage
                if (!CheckingPermissionIsEnabledOrNot()) {
                    RequestMultiplePermission();
                }else{
                    // Marks the next picked file as the questionnaire upload.
                    isMQRFile=true;
                    isPictureFile= false;
                    showFileChooserAlert();
                }
            }
        });

        tv_category_mqr = (TextView) findViewById(R.id.tv_category_mqr);
        try {
            tv_medical_questionnaire.setText(CONSTANTS
                    .mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("visitPage").getString("mqr_sub_heading")));
            tv_category_mqr.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("mqr_main_heading"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Take Picture ID
        take_picture_id = (ImageView) findViewById(R.id.take_picture_id);
        take_picture_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The flags are set before the permission check, so they are already in place for
                // the chooser once access is granted.
                isMQRFile=false;
                isPictureFile= true;
                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();
                } else {
                    RequestMultiplePermission();
                }
            }
        });
        time = (Spinner) findViewById(R.id.sptime);
        rlVisitCategory = (RelativeLayout) findViewById(R.id.llVisitType);
        rlVisitCategory.setVisibility(View.VISIBLE);
        categorylist = new ArrayList<String>();
        categoryidlist = new ArrayList<String>();
        spVisitType = (Spinner) findViewById(R.id.spVisitType);
        sppurpose = (Spinner) findViewById(R.id.sppurpose);
        ArrayAdapter adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, categorylist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVisitType.setAdapter(cardadapter);
        llResultInfo = (RelativeLayout)findViewById(R.id.llResultInfo);
        llResultInfo.setVisibility(View.VISIBLE);

        // Selected files by photo, gallery & files
        llSelectedfilesholder = (LinearLayout) findViewById(R.id.llSelectedfilesholder);
        mqr_llSelectedfilesholder = (LinearLayout) findViewById(R.id.mqr_llSelectedfilesholder);
        //Mandatory message
        ll_mqr_mandatory=(LinearLayout) findViewById(R.id.ll_MQ_mandatory);

        //Medical Questionnaire
        llMedicalQuestionnaire=(RelativeLayout) findViewById(R.id.llMedicalQuestionnaire);

        //Taking Picture ID
        id_llSelectedFilesHolder = (LinearLayout) findViewById(R.id.llPictureIdSelectedFilesHolder);

        tv_injury = (TextView) findViewById(R.id.tv_injury);

        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        etCountryCode.setVisibility(View.GONE);

        spCountryCode = (Spinner) findViewById(R.id.spCountryCode);
        spCountryCode.setEnabled(false);

        spCountryCodeNR = (Spinner) findViewById(R.id.spCountryCodeNR);
        spCountryCodeNR.setEnabled(false);

        rl_language_info=(RelativeLayout)findViewById(R.id.rl_language_info);
        rl_language_info.setVisibility(View.GONE);

        rl_hr_email=(RelativeLayout)findViewById(R.id.rl_hr_email);
        rl_hr_email.setVisibility(View.GONE);

        rl_ad_email=(RelativeLayout)findViewById(R.id.rl_ad_email);
        rl_ad_email.setVisibility(View.GONE);

        rl_future_visit_info=(RelativeLayout)findViewById(R.id.rl_future_visit_info);
        rl_future_visit_info.setVisibility(View.VISIBLE);

        tv_hr_email_domain=(TextView)findViewById(R.id.tv_hr_email_domain);
        etCountryCode.setVisibility(View.GONE);
        // The country code starts as "+1" and is not changed anywhere in this method.
        selected_country_code="+1";

        sp_lang = (Spinner) findViewById(R.id.splang);
        countrylist = new ArrayList<String>();
        ArrayAdapter country_adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, countrylist);
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountryCode.setAdapter(country_adapter);
        // Both country code spinners share one adapter over countrylist, so a change to that list
        // shows in both. Both are disabled, so the user cannot change them.
        spCountryCodeNR.setAdapter(country_adapter);

        spcountry = (Spinner) findViewById(R.id.spCountry);
        llRemotePAtient = (RelativeLayout) findViewById(R.id.llRemotePatient);
        llCreditcard = (RelativeLayout) findViewById(R.id.llPaymentLayout);

        //State
        staterecordlist= new ArrayList<RecordGetter>();
        statelist = new ArrayList<String>();
        hash_state_list = new HashMap<String, String>();

        languagerecordlist= new ArrayList<RecordGetter>();
        languagelist = new ArrayList<String>();
        hash_lang_list = new HashMap<String, String>();

        ArrayAdapter language_adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, languagelist);
        language_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_lang.setAdapter(language_adapter);


        branchrecordlist= new ArrayList<RecordGetter>();
        branchlist = new ArrayList<String>();
        hash_brnach_list = new HashMap<String, String>();

        //Purpose
        purposerecordlist= new ArrayList<RecordGetter>();
        purposelist = new ArrayList<String>();
        hash_purpose_list = new HashMap<String, String>();
        //Drug Type
        drugrecordlist= new ArrayList<RecordGetter>();
        drugtypelist = new ArrayList<String>();
        hash_drug_list = new HashMap<String, String>();

        etBranch = (EditText) findViewById(R.id.etBranch);
        llBranch = (RelativeLayout) findViewById(R.id.llBranch);
        llCategory = (RelativeLayout) findViewById(R.id.llJobCategory);
        llCategory.setVisibility(View.GONE);
        spbranch = (Spinner) findViewById(R.id.spbranch);
        spcategory = (Spinner) findViewById(R.id.spjobcat);
        etState = (EditText) findViewById(R.id.etState);
        llState = (RelativeLayout) findViewById(R.id.llState);
        spstate = (Spinner) findViewById(R.id.spstate);

        etPurpose = (EditText) findViewById(R.id.etPurpose);
        llPurpose = (RelativeLayout) findViewById(R.id.llPurpose);

        etDrugType = (EditText) findViewById(R.id.etDrugType);
        llDrugType = (RelativeLayout) findViewById(R.id.llDrugType);
        spDrugType = (Spinner) findViewById(R.id.spdrugtype);

        rbremoteyes = (RadioButton) findViewById(R.id.rbremoteyes);
        rbremoteno = (RadioButton) findViewById(R.id.rbremoteno);
        rgStatetype = (RadioGroup) findViewById(R.id.rbStateType);
        rbstateyes = (RadioButton) findViewById(R.id.rbStateYes);
        rbstateno = (RadioButton) findViewById(R.id.rbStateNo);
        llstatespecific=(LinearLayout) findViewById(R.id.ll_state_specific);
        llphonenumber=(LinearLayout) findViewById(R.id.llphonenumber);
        llphonenumberNR=(LinearLayout) findViewById(R.id.llphonenumberNR);
        etphonenumber = (EditText) findViewById(R.id.etphonenumber);
        etphonenumberNR = (EditText) findViewById(R.id.etphonenumberNR);
        etphonenumberNR.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               checkPhoneNumberMandatory();
                // While the remote patient section is visible, the second phone field mirrors
                // every change made here.
                if(llRemotePAtient.getVisibility()==View.VISIBLE){
                    etphonenumber.setText(etphonenumberNR.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvNewcard = (TextView) findViewById(R.id.tvNewcard);
        tveditcard = (TextView) findViewById(R.id.tveditcard);
        tvCardDelete = (TextView) findViewById(R.id.tvCardDelete);

        etDateofbirth = (TextView) findViewById(R.id.etDateofbirth);
        etDateofinjury = (TextView) findViewById(R.id.etDateofinjury);
        etFutureDate = (TextView) findViewById(R.id.etFutureDate);
        etFirstname = (EditText) findViewById(R.id.etFirstname);
        etLastname = (EditText) findViewById(R.id.etLastname);
        etPatient_email = (EditText) findViewById(R.id.etPatient_email);
        etHR_email=(EditText)findViewById((R.id.etPatient_hr_email));
        etAD_email=(EditText)findViewById((R.id.etPatient_ad_email));

        // While this field has focus, the parent is told not to intercept touches, so a drag
        // scrolls the field's text instead of the page.
        etAD_email.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (etAD_email.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // A scroll action hands interception back to the parent and is consumed here.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                // Returning false leaves normal touch handling, such as cursor placement, to the
                // EditText.
                return false;
            }
        });

        etSecurity_number = (EditText) findViewById(R.id.etSecurity_number);
        bncreatenewvisit = (Button) findViewById(R.id.bncreatenewvisit);
        // This default text is replaced at the follow-up branch for follow-up visits.
        bncreatenewvisit.setText("Create Future Visit");
        llSSNSpinner = (LinearLayout) findViewById(R.id.llSSNSpinner);
        spssn = (Spinner) findViewById(R.id.spssn);
        ssnlist = new ArrayList<String>();
        ssnnewtypelist = new ArrayList<String>();
        lvcardlist = (ExpandableHeightListView) findViewById(R.id.lvcardlist);
        recordlist = new ArrayList<RecordGetter>();
        LOGIN_SESSION_KEY = SharedPrefManager.getInstance(this).getUserID();
        LOGIN_NAME = SharedPrefManager.getInstance(this).getUserName();

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        if (getIntent().getExtras().getString("visitid") != null) {
            Log.e("VisitId", getIntent().getExtras().getString("visitid"));
            follow_up_visit = getIntent().getExtras().getString("visitid");
        }
        // InValidID names the visit the call could not go on with, so the screen continues it.
        if (getIntent().hasExtra("InValidID")) {
            pre_visit_id = getIntent().getStringExtra("InValidID");
            follow_up_visit = pre_visit_id;
        }
        // A visit id of "0" is turned into an empty string. From here on, follow_up_visit.length()
        // > 0 is the test for a follow-up visit.
        if (follow_up_visit.equals("0")) {
            follow_up_visit = "";
        }
        tvVisitHistory = (TextView) findViewById(R.id.tvVisitHistory);
        // With no patient picked from the search, history is shown for the visit passed in the
        // intent. Otherwise it is shown for the visit loaded for the chosen patient.
        tvVisitHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selected_ssn.equals("")) {
                    showvisithistory(follow_up_visit, pre_visit_type);
                } else {
                    showvisithistory(history_vist_id, history_vist_type);
                }
            }
        });
        // A patient can be preselected through the intent. getData is cleared before setText so
        // that filling the field does not start a search. The field is then locked, and only the
        // clear button can undo the selection.
        if(getIntent().hasExtra("ssnVisitId")){
            ssn_visit_id = getIntent().getStringExtra("ssnVisitId");
            selected_ssn = getIntent().getStringExtra("selectedSSN");
            getData=false;
            etpSearch.setEnabled(false);
            pimg_clear.setVisibility(View.VISIBLE);
            etpSearch.setText(getIntent().getStringExtra("ssnName"));
        }else {
            ssn_visit_id = "";
        }
        if (getIntent().hasExtra("from_doctor_selection")) {
            from_doctor_selection = true;
        }

        // Follow-up mode. The button reads "Update Future Visit" when opened from the future
        // visits dashboard and "Continue" otherwise. The search section is hidden only when no
        // patient is preselected.
        if (follow_up_visit.length() > 0) {
            followupselected =true;
            newselected=false;

            if (selected_ssn.equals("")) {
                if(getIntent().hasExtra("from_future_visits_dashboard")){
                    bncreatenewvisit.setText("Update Future Visit");
                }else {
                    bncreatenewvisit.setText("Continue");
                }
                search_layout.setVisibility(View.GONE);
            }

        } else {
            search_layout.setVisibility(View.VISIBLE);
        }
        cardadapter = new CreditCardAdapter(context, R.layout.card_record,
                recordlist);

        lvcardlist.setAdapter(cardadapter);
        lvcardlist.setExpanded(true);

        // The two remote radio buttons are not in a RadioGroup, so each one unchecks the other by
        // hand. checkPhoneNumberMandatory runs on both check and uncheck.
        rbremoteno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkPhoneNumberMandatory();
                if (isChecked) {
                    rbremoteyes.setChecked(false);
                    updateCreateVisitLog("Remote Patient -- No");
                    strremotepatient = "no";
                    etCountryCode.setText("");
                    llphonenumber.setVisibility(View.GONE);
                    // With a regular translator enabled, the language row is shown for non-remote
                    // patients. Otherwise it is hidden and the language falls back through
                    // setEnglish.
                    if(regularTranslator_YN) {
                        rl_language_info.setVisibility(View.VISIBLE);
                    }else{
                        rl_language_info.setVisibility(View.GONE);
                        setEnglish();
                    }
                }
            }
        });

        rbremoteyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkPhoneNumberMandatory();
                if (isChecked) {
                    rbremoteno.setChecked(false);
                    setRemotePatientAsYes();
                }

            }
        });
        // rbremoteno is checked after its listener is attached, so the "No" branch runs once at
        // startup. rbstateno is checked before the group listener exists, so the state handler
        // does not run then.
        rbstateno.setChecked(true);
        rbremoteno.setChecked(true);
        rgStatetype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId == R.id.rbStateYes) {
                    state_specific=true;
                    llState.setVisibility(View.VISIBLE);
                    spstate.setVisibility(View.VISIBLE);
                    etState.setVisibility(View.GONE);
                } else if (checkedId == R.id.rbStateNo) {
                    state_specific=true;
                    llState.setVisibility(View.GONE);
                    spstate.setVisibility(View.GONE);
                    etState.setVisibility(View.GONE);
                    // Turning state-specific off resets the spinner to its first row and state_id
                    // to "0", so no earlier state remains selected.
                    spstate.setSelection(0);
                    state_id = "0";
                }
            }
        });

        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spbranch);
                // In follow-up mode the branch choice does not change branch_id. The spinner only
                // refreshes its mandatory styling.
                if (follow_up_visit.length() > 0) {
                    return;
                }
                // pos indexes branchrecordlist directly, so that list must hold one record per
                // spinner row in the same order.
                RecordGetter getter = branchrecordlist.get(pos);
                branch_id = getter.strid;

                Log.d("branch_id", branch_id);

            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spDrugType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spDrugType);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spcategory);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spstate);

                // state_id follows the selected row in both modes. staterecordlist must stay
                // row-aligned with the spinner.
                if (follow_up_visit.length() > 0) {
                    RecordGetter getter = staterecordlist.get(pos);
                    state_id = getter.strid;
                    Log.d("state_id", state_id);
                } else {
                    RecordGetter getter = staterecordlist.get(pos);
                    state_id = getter.strid;
                    Log.d("state_id", state_id);
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        lvcardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                RecordGetter getter = recordlist.get(pos);
                credit_card_id = getter.getStrid();
                // credit_card_id tracks the last tapped card. The edit link is greyed out and
                // unclickable for the record with id "4" and enabled for any other.
                if (getter.getStrid().equalsIgnoreCase("4")) {
                    tveditcard.setTextColor(getResources().getColor(R.color.light_gray));
                    tveditcard.setClickable(false);
                } else {
                    tveditcard.setTextColor(getResources().getColor(R.color.blue));
                    tveditcard.setClickable(true);
                }
            }
        });
        // Cancel goes, in order of priority: cancel the previous visit when opened with InValidID,
        // abort the follow-up when opened from doctor selection, otherwise return to the
        // dashboard.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getIntent().hasExtra("InValidID")) {
                    cancelPreviousVisit();
                } else {
                    if (getIntent().hasExtra("from_doctor_selection")) {
                        abortFollowupVisit();
                    } else {
                        Intent smdashboard = new Intent(CreateFutureVisitActivity.this,
                                SMDashboardActivity.class);
                        smdashboard.putExtra("key", LOGIN_SESSION_KEY);
                        smdashboard.putExtra("loginname", LOGIN_NAME);
                        // The boolean dashboard extra is forwarded as the string "yes" or "no",
                        // and only when the incoming intent has it.
                        if(getIntent().hasExtra("from_future_visits_dashboard")) {
                            if (getIntent().getBooleanExtra("from_future_visits_dashboard",false)) {
                                smdashboard.putExtra("from_future_visits_dashboard", "yes");
                            }else {
                                smdashboard.putExtra("from_future_visits_dashboard", "no");
                            }
                        }
                        startActivity(smdashboard);
                        finish();
                    }
                }
            }
        });

        tvNewcard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent carddetails = new Intent(CreateFutureVisitActivity.this,
                        CreditcardActivity.class);
                carddetails.putExtra("key", LOGIN_SESSION_KEY);
                carddetails.putExtra("loginname", LOGIN_NAME);
                carddetails.putExtra("Type", "New");
                startActivity(carddetails);

            }
        });

        tveditcard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "none" means no card has been chosen, so the user is asked to pick or add one
                // instead.
                if (credit_card_id.equalsIgnoreCase("none")) {
                    showalertmessage("Please choose a credit card from the list or enter a new one. Thank you.");
                } else {
                    Intent carddetails = new Intent(CreateFutureVisitActivity.this,
                            CreditcardActivity.class);
                    carddetails.putExtra("Type", "Edit");
                    carddetails.putExtra("Creditcardid", credit_card_id);
                    carddetails.putExtra("key", LOGIN_SESSION_KEY);
                    carddetails.putExtra("loginname", LOGIN_NAME);
                    startActivity(carddetails);
                }
            }
        });

        // Checks run in a fixed order. The first one that fails shows its message and returns, so
        // the order decides which message the user sees and whether later fields are checked at
        // all.
        bncreatenewvisit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 updateCreateVisitLog(etPatient_email.getText().toString());
                 updateCreateVisitLog("Emp rep/Global user clicked on ‘Continue’ button");
                try {
                    if (rlVisitCategory.getVisibility() != View.GONE) {
                        if (spVisitType.getSelectedItemPosition() == 0) {
                            showalertmessagewithred(getDynamicMessage("visittype","Please select Visit Type"));
                            return;
                        }
                    }

                        // The purpose list is indexed by the spinner position, so
                        // purposerecordlist must stay row-aligned with the spinner's items. A
                        // record id of "0" counts as nothing chosen.
                        if (!purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid.equals("0")) {
                        } else {
                            showalertmessage(getDynamicMessage("purposeofvisit","Please select Purpose of Visit"));
                            return;
                        }

                        if(llDrugType.getVisibility()!=View.GONE) {
                            if (spDrugType.getSelectedItemPosition() == 0) {
                                showalertmessage(getDynamicMessage("drugtype","Please select Drug Type"));
                                return;
                            }
                        }

                        //Medical Questionnaire
                        if (llMedicalQuestionnaire.getVisibility()!= View.GONE) {
                            if (mqr_fileid.size()<=0) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("mqr_mandatory_message"));
                                return;
                            }
                        }
                        // A branch is enforced only when the spinner is enabled and
                        // forceBranchSelection is set. A record id of "0" counts as no branch.
                        if (spbranch.isEnabled()) {
                            if (forceBranchSelection) {
                                if (branchrecordlist.get(spbranch.getSelectedItemPosition()).strid.equals("0")) {
                                    showalertmessage(getBranchValidationMessage());
                                    return;
                                }
                            }
                        }
                        if(llCategory.getVisibility()!=View.GONE) {
                            if (spcategory.getSelectedItemPosition() == 0) {
                                showalertmessage(getDynamicMessage("jobcategory", "Please select job category"));
                                return;
                            }
                        }
                        if (etFirstname.getText().toString().trim() == null || etFirstname.getText().toString().trim().length() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstname"));
                            return;
                        } else if (etLastname.getText().toString().trim() == null || etLastname.getText().toString().trim().length() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("lastname"));
                            return;
                        }

                        //Taking Picture ID
                        if(isUploadIdMandatoryField) {
                            if (id_fileid.size() <= 0) {
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("upload_id_card").equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("upload_id_card"));
                                    return;
                                }
                            }
                        }

                        Log.d("new", "true");
                        // New patient path. The separators - + . ^ : , are stripped before the
                        // length check, so "123-45-6789" becomes "123456789" and passes as 9
                        // digits.
                        if (newselected) {
                            Log.d("new", "true");
                            String strCustomer_SSN = etSecurity_number.getText().toString().replaceAll("[-+.^:,]","");
                            if (strCustomer_SSN.trim() == null || strCustomer_SSN.trim().length() == 0) {
                                showalertmessage(getDynamicMessage("ssn_textfieldmsg",getResources().getString(R.string.validate_security)));
                                return;
                            }
                            else if (strCustomer_SSN.trim() != null && strCustomer_SSN.trim().length() == 9) {
                                strCustomer_SSN.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
                                // isValidSSN is consulted only when an ssn_invalid_message is
                                // configured.
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("")){
                                    if (!isValidSSN(strCustomer_SSN)) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                        return;
                                    }
                                }
                                // Submission goes to validationcreatevisit only while validateSSN
                                // is false. Otherwise the same invalid message is shown.
                                if(!validateSSN) {
                                    validationcreatevisit();
                                }else{
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                }

                            } else {
                                showalertmessage(getDynamicMessage("ssn_validation",getResources().getString(R.string.validate_security_number)));
                                return;
                            }
                        }
                        else if (existingselected && visit_follow) {
                                String strCustomer_SSN2 = etSecurity_number.getText().toString().trim();
                                String strCustomer_SSN = strCustomer_SSN2.replaceAll("[-+.^:,]", "");
                                if (strCustomer_SSN2.length() != 9) {
                                    showalertmessage(getDynamicMessage("ssn_validation",getResources().getString(R.string.validate_security_number)));
                                    return;
                                }
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("")){
                                    if (!isValidSSN(strCustomer_SSN)) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                        return;
                                    }
                                }
                                if(!validateSSN) {
                                    validationcreatevisit();
                                }else{
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                }

                        } else if (followupselected) {
                            if (follow_up_visit.length() > 0) {
                                String strCustomer_SSN2 = etSecurity_number.getText().toString().trim();
                                String strCustomer_SSN = strCustomer_SSN2.replaceAll("[-+.^:,]", "");
                                if (strCustomer_SSN2.length() != 9) {
                                    showalertmessage(getDynamicMessage("ssn_validation",getResources().getString(R.string.validate_security_number)));
                                    return;
                                }
                                if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("")){
                                    if (!isValidSSN(strCustomer_SSN)) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                        return;
                                    }
                                }
                                if(!validateSSN) {
                                    validationcreatevisit();
                                }else{
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                                }
                            }

                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvCardDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As for editing, a card must be chosen from the list first.
                if (credit_card_id.equalsIgnoreCase("none")) {
                    showalertmessage("Please choose a credit card from the list or enter a new one. Thank you.");
                } else {
                    showdeletemessage();
                }
            }
        });

        etDateofbirth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can be null when nothing has focus. The exception is
                    // ignored so the date picker still opens.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                }
                loaddatepicker();
            }
        });

        etDateofinjury.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                }
                loaddatepickerinjury();
            }
        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The future date starts as today or as tomorrow, depending on the config flag.
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("create_future_visit_for_today")) {
                c.add(Calendar.DATE, 0);  // number of days to add
                String formattedDate = df.format(c.getTime());
                etFutureDate.setText(formattedDate);
            }else{
                // Adding one day rolls the month and year as needed, so the last day of a month
                // becomes the first of the next. The result is written as yyyy-MM-dd.
                c.add(Calendar.DATE, 1);  // number of days to add
                String formattedDate = df.format(c.getTime());
                etFutureDate.setText(formattedDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        etFutureDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                }
                loaddatepickerfuture();
            }
        });


        // These loaders run after every view, list and listener above is assigned.
        getMandatoryFields();
        getMandatoryFieldsforWalshGroup();
        getCategory();
        getBranchCheck();
        getTranslatorenable();
        getSherwinCheck();
        loadcreditcardlist();

        super.onCreate(savedInstanceState);
    }

    private void getMandatoryFieldsforWalshGroup() {

        try {
            String iCompanyId = SharedPrefManager.getInstance(this).getcompnayID();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // This request sends the key "icompanyId" (lowercase i), while getMandatoryFields
            // sends "iCompanyId"; each must match its endpoint exactly.
            params.put("icompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            JSONObject finalObject = new JSONObject(params);
            Log.d("parameters: ", finalObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_MANDATORY_FIELDS_FOR_WALSH, finalObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("iCompanyId status", "onSuccess: " + result.toString());
                        JSONObject jObject = result.getJSONObject("d");
                        boolean status = jObject.getBoolean("status");
                        // isWalshGroup keeps its previous value when "d" or "status" is missing,
                        // since the exception is only logged.
                        isWalshGroup = status;

                        // Walsh group companies don't show the e-mail fields
                        if (status) {
                            rl_patient_email.setVisibility(View.GONE);
                            rl_ad_email.setVisibility(View.GONE);
                        } else {
                            rl_patient_email.setVisibility(View.VISIBLE);
                            // The HR row, shown when getSherwinCheck answered first, replaces this one.
                            rl_ad_email.setVisibility(rl_hr_email.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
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


    private void getMandatoryFields() {

        try {
            String iCompanyId = SharedPrefManager.getInstance(this).getcompnayID();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", iCompanyId);
            JSONObject finalObject = new JSONObject(params);
            Log.d("parameters: ", finalObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_MANDATORY_FIELDS, finalObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("Response", "onSuccess: " + result.toString());
                        JSONObject jObject = result.getJSONObject("d");
                        // isUploadIdMandatoryField stays false when the response lacks this key,
                        // because the exception is only logged.
                        isUploadIdMandatoryField = jObject.getBoolean("isUploadID_Mandatory_Field");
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

    public Uri getImageUri(Context inContext, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared image collection under the title "Title" and
        // returns its content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri contentUri) {
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                // Assumes the query returns at least one row and a DATA column. An empty cursor or
                // a column index of -1 makes getString throw, and the cursor is then left open.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(idx);
                cursor.close();
                return path;
            }
        }
        // An empty string, never null, is returned when there is no resolver or the query gives no
        // cursor.
        return "";
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random digits between prefix and suffix, so two captures in the
        // same second still get distinct files. The prefix meets its three-character minimum.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        // The absolute path is kept so onActivityResult can find the photo, since the result
        // intent is not read for this request.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 555: photo taken into currentPhotoPath
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {


            try {
                // Relies on currentPhotoPath having been set by createImageFile before the camera
                // was launched; the field is not restored from any saved state here.
                File file = new File(currentPhotoPath);
                  fileSelected(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                if (requestCode == 999 && resultCode == Activity.RESULT_OK
                        && data != null && data.getData() != null) {
                    // Copy the picked document into the cache directory
                    try {
                        Uri uri = data.getData();
                        String namestr = getFileName(data.getData());
                        // Keep only the last path segment so the copy stays inside the cache directory
                        String safeName = namestr == null ? null : new File(namestr).getName();
                        File file = new File(getCacheDir().getPath() + "/" + safeName);
                        try {
                            // fileSelected sees the cache copy, not the picked URI, so its stored
                            // path is a plain file path.
                            File newFile = copyToTempFile(uri, file);
                            fileSelected(newFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 444) {
                    // Unlike the other branches, neither resultCode nor a null data is checked
                    // here. A missing intent ends in the outer catch.
                    Uri uri = data.getData();
                    importFile(uri);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The superclass is called for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static int dpToPx(int dp) {
        // Truncates toward zero. At density 2.75, 30 dp gives 82.5 and so 82 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Also truncates, so a round trip can lose a unit. At density 2.75, 82 px gives 29 dp, not
        // 30.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    private void rebuildfilesview() {
        llSelectedfilesholder.removeAllViews();
        // Loops over fileid, but reads filename, fileext and document_id_notToUpload at the same
        // index. Those lists must be at least as long as fileid or get() throws.
        for (int ii = 0; ii < fileid.size(); ii++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText((filename.get(ii)) + (fileext.get(ii)));
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            file_name.setTag(ii);
            file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMQRFile = false;
                    isPictureFile = false;
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            ll.addView(file_name);
            // The delete icon appears only when the entry's notToUpload flag is true. Other rows
            // can be viewed but not removed.
            if (document_id_notToUpload.get(ii)) {
                ImageView ivDeleteFile = new ImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
                ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                ivDeleteFile.setLayoutParams(llp);
                ivDeleteFile.setTag(ii);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
                ll.addView(ivDeleteFile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            llSelectedfilesholder.addView(ll);
        }
        Log.e("fileidsr", Utils.listocsv(fileid));
    }

    private void rebuildMQRFilesView() {
        mqr_llSelectedfilesholder.removeAllViews();
        // Mirrors rebuildfilesview for the MQR lists, which must stay index-aligned with
        // mqr_fileid.
        for (int ii = 0; ii < mqr_fileid.size(); ii++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText((mqr_filename.get(ii)) + (mqr_fileext.get(ii)));
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            file_name.setTag(ii);
            file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMQRFile = true;
                    isPictureFile = false;
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            ll.addView(file_name);
            if (mqr_document_id_notToUpload.get(ii)) {
                ImageView ivDeleteFile = new ImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
                ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                ivDeleteFile.setLayoutParams(llp);
                ivDeleteFile.setTag(ii);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = true;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
                ll.addView(ivDeleteFile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            mqr_llSelectedfilesholder.addView(ll);
            // Any MQR row clears the mandatory highlight. The check below puts it back only when
            // the list is empty.
            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
        }
        if (mqr_fileid.size() == 0) {
            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        }
        Log.e("mqr_fileidsr", Utils.listocsv(mqr_fileid));
    }

    private void rebuildPictureIdFilesView() {
        id_llSelectedFilesHolder.removeAllViews();
        // Mirrors rebuildfilesview for the picture ID lists. This group has no mandatory highlight
        // to update.
        for (int ii = 0; ii < id_fileid.size(); ii++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText((id_filename.get(ii)) + (id_fileext.get(ii)));
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            file_name.setTag(ii);
            file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMQRFile = false;
                    isPictureFile = true;
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            ll.addView(file_name);
            if (picture_document_id_notToUpload.get(ii)) {
                ImageView ivDeleteFile = new ImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
                ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                ivDeleteFile.setLayoutParams(llp);
                ivDeleteFile.setTag(ii);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = true;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
                ll.addView(ivDeleteFile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            id_llSelectedFilesHolder.addView(ll);
        }
        Log.e("picture_fileidsr", Utils.listocsv(id_fileid));
    }

    private void fileSelected(File selectedfile) {
        Log.e("esxt", selectedfile.getName());
        // The list is cleared first so repeated calls do not keep adding the same six entries.
        accepted_extensions.clear();
        accepted_extensions.add(".pdf");
        accepted_extensions.add(".jpg");
        accepted_extensions.add(".jpeg");
        accepted_extensions.add(".png");
        accepted_extensions.add(".doc");
        accepted_extensions.add(".docx");

        Log.e("esxt", selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));

        // The extension is taken from the last dot and lowercased only for this check. A name with
        // no dot makes substring(-1) throw here, before any list is changed; onActivityResult
        // catches and logs it.
        if (accepted_extensions.contains(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")).toLowerCase())) {
            // Exactly one group gets the new entry, MQR winning over picture ID. The path, name
            // and extension lists of a group grow together, so index i means the same file in all
            // three.
            if (isMQRFile) {
                mqr_filepath.add("file://" + selectedfile.getPath());
                // The base name ends at the first dot but the extension starts at the last. For
                // "scan.v2.PDF" the name is "scan" and the extension is ".PDF", so the displayed
                // "scan.PDF" can differ from the file name on disk.
                mqr_filename.add(selectedfile.getName().substring(0, selectedfile.getName().indexOf(".")));
                mqr_fileext.add(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));
            } else if (isPictureFile) {
                id_filepath.add("file://" + selectedfile.getPath());
                id_filename.add(selectedfile.getName().substring(0, selectedfile.getName().indexOf(".")));
                id_fileext.add(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));
            } else {
                filepath.add("file://" + selectedfile.getPath());
                filename.add(selectedfile.getName().substring(0, selectedfile.getName().indexOf(".")));
                fileext.add(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));
            }

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText(selectedfile.getName());
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (isMQRFile) {
                // The tag is the new entry's index in its own group's lists. It stays right only
                // until an earlier entry is removed; the rebuild methods re-tag every row from 0.
                file_name.setTag(mqr_filepath.size() - 1);
                file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler sets both group flags before the call, because the
                        // index alone does not say which group's lists it belongs to.
                        isMQRFile = true;
                        isPictureFile = false;
                        showImage(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else if (isPictureFile) {
                file_name.setTag(id_filepath.size() - 1);
                file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPictureFile = true;
                        isMQRFile = false;
                        showImage(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else {
                file_name.setTag(filepath.size() - 1);
                file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = false;
                        showImage(Integer.parseInt(view.getTag().toString()));
                    }
                });
            }
            ll.addView(file_name);
            ImageView ivDeleteFile = new ImageView(this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
            llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
            ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
            ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
            ivDeleteFile.setLayoutParams(llp);
            ivDeleteFile.setTag(filepath.size() - 1);
            if (isMQRFile) {
                ivDeleteFile.setTag(mqr_filepath.size() - 1);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = true;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else if (isPictureFile) {
                ivDeleteFile.setTag(id_filepath.size() - 1);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = true;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else {
                ivDeleteFile.setTag(filepath.size() - 1);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
            }
            ll.addView(ivDeleteFile);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            if (isMQRFile) {
                mqr_llSelectedfilesholder.addView(ll);
                ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
            } else if (isPictureFile) {
                id_llSelectedFilesHolder.addView(ll);
            } else {
                llSelectedfilesholder.addView(ll);
            }

            // Encoding runs only after the path, name and extension have been stored and the row
            // added.
            EncodeFile(selectedfile.getPath());
        } else {
            // A server-supplied message under key "21" takes precedence over the built-in text.
            if (AppController.getInstance().dynamicMessages.containsKey("21")) {
                showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
            } else {
                showalertmessage("This file format is not supported");
            }
        }
    }

    private File copyToTempFile(Uri uri, File cacheFile) throws IOException {
        // A null stream is turned into an IOException so callers see one failure type.
        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Unable to obtain input stream from URI");
        }
        FileOutputStream outputStream = null;
        // Both streams are closed in finally. The input is closed even when the output file cannot
        // be opened.
        try {
            outputStream = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, writing only the len bytes
            // actually read.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return cacheFile;
    }

    /**
     * Turns a file path into Base64 in the background. onPostExecute stores the text in
     * encodedString and then calls the upload method for the group flagged when the task was made.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {
        private final boolean mqr = isMQRFile, picture = isPictureFile;

        protected String doInBackground(String... path) {
            String fileContent = "";

            for (String eachpath : path) {
                fileContent = getBase64FromPath(path[0]);

            }
            return fileContent;
        }

        // -- called from the publish progress
        protected void onProgressUpdate(Integer... progress) {

        }

        // -- called as soon as doInBackground method completes
        // -- notice that the third param gets passed to this method
        protected void onPostExecute(String result) {

            // This runs on the UI thread once encoding finishes. The group is the one flagged when
            // the file was picked, so a row click in between does not change the upload.
            encodedString = result;


            if (mqr) {
                mqrUploadImage();
            } else if (picture) {
                pictureIdUploadImage();
            } else {
                uploadImage();
            }
        }
    }

    /**
     * A file: URI is resolved to a path directly. Any other scheme is copied into the cache
     * directory under its display name, because the content cannot be opened as a path.
     */
    public void importFile(Uri uri) {

        Context context = this;


        String scheme = uri.getScheme().toLowerCase();
        if (scheme.startsWith("file")) {//Only used for local files
            String filePath = ImageFilePath.getPath(context, uri);
            Log.i("file", "onActivityResult: file path : " + filePath);
            File selected = new File(filePath);

            fileSelected(selected);
        } else {
            // getName keeps only the last path segment of the display name. Two picks with the
            // same name share one cache file, and the second copy replaces the first.
            String name = new File(getFileName(uri)).getName();
            File tempFile = new File(context.getCacheDir().getPath() + "/" + name);
            try {
                File file = copyToTempFile(uri, tempFile);
                fileSelected(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the display name from the first row. Throws IllegalArgumentException when the query
     * has no rows, and the cursor is closed before the throw.
     */
    private String getFileName(Uri uri) throws IllegalArgumentException {
        // Obtain a cursor with information regarding this uri
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }

        cursor.moveToFirst();

        // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
        // display-name column.
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));

        cursor.close();

        return fileName;
    }

    /**
     * The lists and the rows are cleared together, so no leftover row carries a tag into the
     * emptied lists.
     */
    public void clearFiles() {
        filename.clear();
        filepath.clear();
        fileid.clear();
        fileext.clear();
        document_id_notToUpload.clear();
        llSelectedfilesholder.removeAllViews();
    }

    public void clearMQRFiles() {
        mqr_filename.clear();
        mqr_filepath.clear();
        mqr_fileid.clear();
        mqr_fileext.clear();
        mqr_document_id_notToUpload.clear();
        mqr_llSelectedfilesholder.removeAllViews();
    }

    public void clearPictureIdFiles() {
        id_filename.clear();
        id_filepath.clear();
        id_fileid.clear();
        id_fileext.clear();
        picture_document_id_notToUpload.clear();
        id_llSelectedFilesHolder.removeAllViews();
    }

    //files from server with layout in upload files window
    private void getUploadedFiles(final String strIds, String visitId) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            // The session key goes to the server as sKey along with the visit id.
            params.put("sKey", LOGIN_SESSION_KEY);
            // A non-empty follow_up_visit overrides the visitId argument, so follow-up screens
            // list that visit's files.
            params.put("iVisitId", ((!follow_up_visit.equals("")) ? follow_up_visit : visitId));


            JSONObject jobj = new JSONObject(params);
            // the session key is left out of the log
            Log.d("parameters: ", "iVisitId: " + params.get("iVisitId"));
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, jobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);

                        if (result != null && result.length() != 0) {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jArray = jobj.getJSONArray("d");

                            if (jArray.length() != 0) {
                                // The results section becomes visible only when the server lists
                                // at least one file.
                                if (jArray.length() > 0)
                                    llResultInfo.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jResults = jArray.getJSONObject(i);

                                    String pdf_url = DataModel.sharedInstance().Caduceus_PDF_API + jResults.getString("message");
                                    String pdf_filename = jResults.getString("Test_Result_File_Name");
                                    String pdf_fileid = jResults.getString("Test_Result_File_Id");

                                    fileid.add(pdf_fileid);

                                    // true marks entries that came from the server, as opposed to
                                    // files picked on the device.
                                    document_id_notToUpload.add(true);

                                    // adding to arraylist
                                    filepath.add(pdf_url);
                                    // The name stops at the first dot and the extension starts at
                                    // the last one, so "scan.v2.pdf" gives "scan" and ".pdf".
                                    filename.add(pdf_filename.substring(0, pdf_filename.indexOf(".")));
                                    fileext.add(pdf_filename.substring(pdf_filename.lastIndexOf(".")));
                                    // row with the file name and a delete icon
                                    LinearLayout filelayout = new LinearLayout(CreateFutureVisitActivity.this);
                                    filelayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView filenames = new TextView(CreateFutureVisitActivity.this);
                                    // Width 0 with weight 1 lets the name take all the space the
                                    // fixed 30dp delete icon leaves.
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            0,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    filenames.setLayoutParams(params1);
                                    filenames.setText(pdf_filename);
                                    filenames.setTextColor(getResources().getColor(R.color.blue));
                                    filenames.setPaintFlags(filenames.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    // The tag is this row's index in filepath, taken right after
                                    // the add. It stays valid only while no earlier entry is
                                    // removed without rebuilding the rows.
                                    filenames.setTag(filepath.size() - 1);
                                    filenames.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = false;

                                            showImage(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(filenames);
                                    ImageView deleteFile = new ImageView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams deleteFileparams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    deleteFileparams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    deleteFile.setImageResource(R.drawable.pop_error_icon);
                                    deleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                                    deleteFile.setLayoutParams(deleteFileparams);
                                    deleteFile.setTag(filepath.size() - 1);
                                    deleteFile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = false;

                                            showDeleteAlert(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(deleteFile);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params2.setMargins(0, 0, 0, 10);
                                    filelayout.setLayoutParams(params2);
                                    filelayout.setGravity(Gravity.CENTER_VERTICAL);
                                    filelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    llSelectedfilesholder.addView(filelayout);
                                }

                            }
                        }
                        //load SSN files
                        loadDocumentsPerSSN(strIds);


                    } catch (JSONException jsonerror) {
                        jsonerror.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
        e.printStackTrace();
    }
    }

    //mqr files from server with layout in upload files window
    private void getMQRUploadedFiles(final String strIds, String visitId) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", ((!follow_up_visit.equals("")) ? follow_up_visit : visitId));

            JSONObject jobj = new JSONObject(params);
            // the session key is left out of the log
            Log.d("parameters: ", "iVisitId: " + params.get("iVisitId"));
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.MQR_GET_FILES_UPLOADED, jobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);

                        if (result != null && result.length() != 0) {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jArray = jobj.getJSONArray("d");

                            if (jArray.length() != 0) {


                                if (jArray.length() > 0) {
                                    llMedicalQuestionnaire.setVisibility(View.VISIBLE);

                                }

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jResults = jArray.getJSONObject(i);

                                    String pdf_url = DataModel.sharedInstance().Caduceus_PDF_API + jResults.getString("message");
                                    String pdf_filename = jResults.getString("Test_Result_File_Name");
                                    String pdf_fileid = jResults.getString("Test_Result_File_Id");


                                    mqr_fileid.add(pdf_fileid);
                                    // Once a questionnaire file exists, the mandatory box switches
                                    // to the plain edit-text background.
                                    if (mqr_fileid.size() > 0) {
                                        ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
                                    }

                                    mqr_document_id_notToUpload.add(true);

                                    // adding to arraylist
                                    mqr_filepath.add(pdf_url);
                                    mqr_filename.add(pdf_filename.substring(0, pdf_filename.indexOf(".")));
                                    mqr_fileext.add(pdf_filename.substring(pdf_filename.lastIndexOf(".")));
                                    // row with the file name and a delete icon
                                    LinearLayout filelayout = new LinearLayout(CreateFutureVisitActivity.this);
                                    filelayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView filenames = new TextView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            0,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    filenames.setLayoutParams(params1);
                                    filenames.setText(pdf_filename);
                                    filenames.setTextColor(getResources().getColor(R.color.blue));
                                    filenames.setPaintFlags(filenames.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    filenames.setTag(mqr_filepath.size() - 1);
                                    filenames.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = true;
                                            isPictureFile = false;


                                            showImage(Integer.parseInt(v.getTag().toString()));
                                        }
                                    });
                                    filelayout.addView(filenames);
                                    ImageView deleteFile = new ImageView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams deleteFileparams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    deleteFileparams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    deleteFile.setImageResource(R.drawable.pop_error_icon);
                                    deleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                                    deleteFile.setLayoutParams(deleteFileparams);
                                    deleteFile.setTag(mqr_filepath.size() - 1);
                                    deleteFile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            isMQRFile = true;
                                            isPictureFile = false;

                                            showDeleteAlert(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(deleteFile);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params2.setMargins(0, 0, 0, 10);
                                    filelayout.setLayoutParams(params2);
                                    filelayout.setGravity(Gravity.CENTER_VERTICAL);
                                    filelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    mqr_llSelectedfilesholder.addView(filelayout);
                                }

                            }
                        }

                    } catch (JSONException jsonerror) {
                        jsonerror.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //picture id files from server with layout in upload files window
    private void getPictureIdUploadedFiles(String visitId) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", ((!follow_up_visit.equals("")) ? follow_up_visit : visitId));

            JSONObject jobj = new JSONObject(params);
            // the session key is left out of the log
            Log.d("parameters: ", "iVisitId: " + params.get("iVisitId"));
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PICTURE_FILES_UPLOADED, jobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);

                        if (result != null && result.length() != 0) {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jArray = jobj.getJSONArray("d");


                            if (jArray.length() != 0) {


                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jResults = jArray.getJSONObject(i);

                                    String pdf_url = DataModel.sharedInstance().Caduceus_PDF_API + jResults.getString("message");
                                    String pdf_filename = jResults.getString("ID_Card_File_Name");
                                    String pdf_fileId = jResults.getString("ID_Card_File_Id");

                                    id_fileid.add(pdf_fileId);

                                    picture_document_id_notToUpload.add(true);

                                    // adding to arraylist
                                    id_filepath.add(pdf_url);
                                    id_filename.add(pdf_filename.substring(0, pdf_filename.indexOf(".")));
                                    id_fileext.add(pdf_filename.substring(pdf_filename.lastIndexOf(".")));
                                    // row with the file name and a delete icon
                                    LinearLayout filelayout = new LinearLayout(CreateFutureVisitActivity.this);
                                    filelayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView filenames = new TextView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            0,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    filenames.setLayoutParams(params1);
                                    filenames.setText(pdf_filename);
                                    filenames.setTextColor(getResources().getColor(R.color.blue));
                                    filenames.setPaintFlags(filenames.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    filenames.setTag(id_filepath.size() - 1);
                                    filenames.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = true;

                                            showImage(Integer.parseInt(v.getTag().toString()));
                                        }
                                    });
                                    filelayout.addView(filenames);
                                    ImageView deleteFile = new ImageView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams deleteFileparams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    deleteFileparams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    deleteFile.setImageResource(R.drawable.pop_error_icon);
                                    deleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                                    deleteFile.setLayoutParams(deleteFileparams);
                                    deleteFile.setTag(id_filepath.size() - 1);
                                    deleteFile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = true;

                                            showDeleteAlert(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(deleteFile);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params2.setMargins(0, 0, 0, 10);
                                    filelayout.setLayoutParams(params2);
                                    filelayout.setGravity(Gravity.CENTER_VERTICAL);
                                    filelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    id_llSelectedFilesHolder.addView(filelayout);
                                }

                            }
                        }

                    } catch (JSONException jsonerror) {
                        jsonerror.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera with a file of our own as the output. The full-size photo goes to
     * photoFile, and the result comes back with request code 555.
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
                // The authority string has to match the FileProvider declared by the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.lordalix.telemed2.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 555);
            }
        }
    }

    /**
     * k indexes the group chosen by the flags. The choice goes by the path suffix, ignoring case:
     * PDFs open in the form viewer, png, jpg, jpeg and bmp open in the image popup, and any other
     * type does nothing.
     */
    public void showImage(int k) {
        if (isMQRFile) {

            if (mqr_filepath.get(k).toLowerCase().endsWith(".pdf")) {

                showCovidForm(mqr_filepath.get(k));
            } else if (mqr_filepath.get(k).toLowerCase().endsWith(".png")
                    || mqr_filepath.get(k).toLowerCase().endsWith(".jpg")
                    || mqr_filepath.get(k).toLowerCase().endsWith(".jpeg")
                    || mqr_filepath.get(k).toLowerCase().endsWith(".bmp")) {

                showImagePopup(mqr_filepath.get(k));
            }

        } else if (isPictureFile) {
            if (id_filepath.get(k).toLowerCase().endsWith(".pdf")) {

                showCovidForm(id_filepath.get(k));
            } else if (id_filepath.get(k).toLowerCase().endsWith(".png")
                    || id_filepath.get(k).toLowerCase().endsWith(".jpg")
                    || id_filepath.get(k).toLowerCase().endsWith(".jpeg")
                    || id_filepath.get(k).toLowerCase().endsWith(".bmp")) {

                showImagePopup(id_filepath.get(k));
            }

        } else {

            if (filepath.get(k).toLowerCase().endsWith(".pdf")) {
                showCovidForm(filepath.get(k));
            } else if (filepath.get(k).toLowerCase().endsWith(".png")
                    || filepath.get(k).toLowerCase().endsWith(".jpg")
                    || filepath.get(k).toLowerCase().endsWith(".jpeg")
                    || filepath.get(k).toLowerCase().endsWith(".bmp")) {

                showImagePopup(filepath.get(k));
            }
        }
    }

    /**
     * Encodes off the UI thread. The upload starts from onPostExecute.
     */
    private void EncodeFile(String path) {
        new EncodeFilesTask().execute(path);
    }

    /**
     * Returns the file as Base64 text, or "" when reading fails. Base64.DEFAULT breaks the output
     * into lines.
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is 100 bytes larger than the file, and only the bytes actually read are
            // encoded, so the spare space never reaches the output.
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

    /**
     * Shows a PDF in a full-screen dialog that cannot be cancelled; only tvBack closes it. Each
     * call replaces the linearLayout and pdfView fields with the new dialog's views.
     */
    public void showCovidForm(String url) {
        try {
            final Dialog visit_historydialog = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);
            String pdf_url = url;
            Log.e("pdf_url", pdf_url);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = (WebView) visit_historydialog.findViewById(R.id.pdf_view);
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);

            pdfView.getSettings().setUseWideViewPort(true);

            pdfView.setWebViewClient(new WebViewClient() {


                // The progress holder shows while a page loads and hides when it finishes or
                // fails.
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


            TextView tvBack = (TextView) visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();

            // Any URL starting with "http" (including "https") takes the remote path.
            if (pdf_url.startsWith("http") ){
                try {
                    // remote PDFs are shown through the Google Docs viewer
                    String urlPdf = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf_url, "UTF-8");
                    pdfView.loadUrl(urlPdf);

                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // If encoding fails, nothing is loaded, and hiding the progress keeps the
                    // dialog from showing a spinner forever.
                    e.printStackTrace();
                    linearLayout.setVisibility(View.GONE);

                }
            } else{
                String url_of_pdf = pdf_url.replace("file://", "");

                pdfView.loadUrl("file://" + url_of_pdf);
                pdfView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sends the current encodedString as the most recent general file. The caller must set
     * encodedString and append to filename and fileext first. If either list is empty, get(size -
     * 1) throws, the outer catch swallows it and nothing is sent.
     */
    private void uploadImage() {
        try {
            
            
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sFileStream", encodedString);
            // An empty follow_up_visit is sent as "0", so the request always carries a numeric
            // previous-visit id.
            parameters.put("sPrevVisitId", follow_up_visit.equals("") ? "0" : follow_up_visit);
            parameters.put("sFileExt", fileext.get(fileext.size() - 1));
            // Spaces in the name become underscores, e.g. "lab result.pdf" is sent as
            // "lab_result.pdf".
            parameters.put("sFileName", filename.get(filename.size() - 1).replace(" ", "_"));
            JSONObject followupObject = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.UPLOAD_FILE, followupObject,new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Integer fileidValue = jsonObject.getInt("d");
                            Log.e("uploadresponse", result);
                            // The id and the true flag are appended together, so fileid and
                            // document_id_notToUpload stay the same length. If "d" is missing or
                            // not an int, neither list changes.
                            fileid.add(fileidValue.toString());
                            document_id_notToUpload.add(true);
                            Log.e("fileids", Utils.listocsv(fileid));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same flow as uploadImage, but for the mqr lists and endpoint. It also sends the shared
     * encodedString, so that must hold the mqr file's data when this is called.
     */
    private void mqrUploadImage() {
        try {
            
            
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sFileStream", encodedString);
            parameters.put("sPrevVisitId", follow_up_visit.equals("") ? "0" : follow_up_visit);
            parameters.put("sFileExt", mqr_fileext.get(mqr_fileext.size() - 1));
            parameters.put("sFileName", mqr_filename.get(mqr_filename.size() - 1).replace(" ", "_"));
            JSONObject followupObject = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_UPLOAD_FILES, followupObject,new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Integer fileidValue = jsonObject.getInt("d");
                        Log.e("uploadresponse", result);
                        // mqr_fileid and mqr_document_id_notToUpload grow together, one entry per
                        // successful upload.
                        mqr_fileid.add(fileidValue.toString());
                        mqr_document_id_notToUpload.add(true);
                        Log.e("fileids", Utils.listocsv(mqr_fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same flow as uploadImage, but for the picture-ID lists and endpoint. It reads the last
     * id_fileext and id_filename entries, which must be non-empty.
     */
    private void pictureIdUploadImage() {
        try {
            
            
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sFileStream", encodedString);
            parameters.put("sPrevVisitId", follow_up_visit.equals("") ? "0" : follow_up_visit);
            parameters.put("sFileExt", id_fileext.get(id_fileext.size() - 1));
            parameters.put("sFileName", id_filename.get(id_filename.size() - 1).replace(" ", "_"));
            JSONObject followupObject = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_UPLOAD_FILE, followupObject,new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Integer fileidValue = jsonObject.getInt("d");
                        Log.e("uploadresponse", result);
                        // id_fileid and picture_document_id_notToUpload grow together, one entry
                        // per successful upload.
                        id_fileid.add(fileidValue.toString());
                        picture_document_id_notToUpload.add(true);
                        Log.e("picture_fileids", Utils.listocsv(id_fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private void showImagePopup(String url) {
        try {

            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.popup_webview_image);
            dialog.setCancelable(false);
            TouchImageView simpleDraweeView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            // The URI is set before the remote check, so both paths start from it. For http URLs
            // the Glide bitmap then replaces it.
            simpleDraweeView.setImageURI(Uri.parse(url));
            // Resets zoom so each popup opens unscaled.
            simpleDraweeView.setZoom(1);
            final LinearLayout progress = (LinearLayout) dialog.findViewById(R.id.ll_progress_holder);
            if (url.startsWith("http")){
                // The progress is hidden only in onResourceReady, so it stays visible until a
                // bitmap arrives.
                progress.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                progress.setVisibility(View.GONE);
                            }
                        });
            }else{

                simpleDraweeView.setImageURI(Uri.parse(url));
            }


            TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * First step of a load chain: branches, then getJobCategoryCheck. The chain continues whether
     * or not branches come back.
     */
    private void loadbranchlistdata() {
        try {
          String companyID ="";
            // The future-visit company id is used only when both conditions hold: the user value
            // is "god" (any case) and the screen was opened with the from_future_visits_dashboard
            // extra. Otherwise the user's own company id is used.
            if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") && getIntent().hasExtra("from_future_visits_dashboard")){
                companyID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID();
            }else{
                companyID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID();
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iCompanyId", companyID);
            JSONObject followupObject = new JSONObject(parameters);

            Log.d("parameters: ", "iCompanyId=" + companyID);


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, followupObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    Log.d("branch", " " + object);
                    try {
                        String followups = object.toString();
                        if (followups != null && followups.length() != 0) {
                            JSONObject obj = new JSONObject(followups);
                            JSONArray array = obj.getJSONArray("d");
                            Log.d("branch", " " + array);

                            // The three branch collections are cleared before refilling, so a
                            // repeated load replaces the entries instead of duplicating them.
                            // llBranch is made visible only on this path.
                            if (array.length() != 0) {
                                llBranch.setVisibility(View.VISIBLE);
                                branchrecordlist.clear();
                                branchlist.clear();
                                hash_brnach_list.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    String companyid = jsonobject.getString("CompanyId");
                                    String companyName = jsonobject.getString("CompanyName");
                                    RecordGetter getter = new RecordGetter(companyid, companyName);

                                    // branchrecordlist and branchlist are appended in the same
                                    // order, so spinner position i matches
                                    // branchrecordlist.get(i). A repeated CompanyId overwrites its
                                    // map entry but still adds a row to both lists.
                                    branchrecordlist.add(getter);
                                    branchlist.add(companyName);
                                    hash_brnach_list.put(companyid,companyName);

                                }
                                ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter (context, android.R.layout.simple_spinner_item, branchlist);

                                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(spinnerArrayAdapter1);
                                getJobCategoryCheck();




                            }else{
                                // With no branches, a single "None" entry with id "0" is added so
                                // the spinner has one item. The collections are cleared first here
                                // too.
                                RecordGetter getter = new RecordGetter("0", "None");

                                branchrecordlist.clear();
                                branchlist.clear();
                                hash_brnach_list.clear();
                                branchrecordlist.add(getter);
                                branchlist.add("None");
                                hash_brnach_list.put("0","None");
                                ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter (context, android.R.layout.simple_spinner_item, branchlist);

                                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(spinnerArrayAdapter1);
                                getJobCategoryCheck();






                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Second load chain: states, then time slots, then loaddrugtypelistdata.
     */
    private void loadstatelistdata() {
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sTableName", "tblStates");

            JSONObject followupObject = new JSONObject(parameters);

            Log.d("parameters: ", "sTableName=tblStates");


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.STATE_LIST_URL, followupObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    try {
                        String followups = object.toString();
                        if (followups != null && followups.length() != 0) {
                            JSONObject obj = new JSONObject(followups);
                            JSONArray array = obj.getJSONArray("d");
                            // The "Select" placeholder with id "0" goes in first, so spinner
                            // position 0 is the placeholder and position i matches
                            // staterecordlist.get(i). The lists are cleared first, so a repeated
                            // call does not append another placeholder.
                            RecordGetter getter = new RecordGetter("0", "Select");

                            staterecordlist.clear();
                            statelist.clear();
                            hash_state_list.clear();
                            staterecordlist.add(getter);
                            statelist.add("Select");
                            hash_state_list.put("0","Select");
                            // With an empty state array, the placeholder is still added but no
                            // adapter is set and loadtimeslotsdata is not called, so the rest of
                            // the chain stops here.
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    String stateid = jsonobject.getString("id");
                                    String statname = jsonobject.getString("name");
                                    RecordGetter getter1 = new RecordGetter(stateid, statname);

                                    staterecordlist.add(getter1);
                                    statelist.add(statname);
                                    hash_state_list.put(stateid,statname);

                                }

                                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter (context, android.R.layout.simple_spinner_item, statelist);

                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spstate.setAdapter(spinnerArrayAdapter);
                                loadtimeslotsdata();



                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void loadtimeslotsdata() {
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);

            JSONObject followupObject = new JSONObject(parameters);


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.FUTURE_VISIT_TIME_SLOT, followupObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    try {
                        String times = object.toString();
                        if (times != null && times.length() != 0) {
                            JSONObject obj = new JSONObject(times);
                            JSONArray array = obj.getJSONArray("d");

                            // With no time slots, the spinner keeps its previous adapter and
                            // loaddrugtypelistdata is not called.
                            if (array.length() != 0) {
                                timeId.clear();
                                timeslot.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    String TimeId = jsonobject.getString("Time_Id");
                                    String timeslots = jsonobject.getString("Time");

                                    // timeId and timeslot are parallel. The spinner shows
                                    // timeslot, so position i maps to timeId.get(i). Both lists
                                    // are cleared before the loop.
                                    timeId.add(TimeId);
                                    timeslot.add(timeslots);

                                }

                                ArrayAdapter spinnerArrayAdapter2 = new ArrayAdapter (context, android.R.layout.simple_spinner_item, timeslot);

                                spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                time.setAdapter(spinnerArrayAdapter2);
                                loaddrugtypelistdata();




                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to reuse the stored details for an SSN that already has a visit. tvDesOk is
     * labelled "Ok" and loads those details; tvDesCancel is labelled "Cancel" and clears the form.
     */
    private void showalreadycreatevisit(String destroy_mes,String ssn) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy);
            dialog.setCancelable(false);
            TextView pro_c = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            pro_c.setText(destroy_mes);

            TextView yesBtn = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView noBtn = (TextView) dialog.findViewById(R.id.tvDesOk);
            noBtn.setText("Ok");
            yesBtn.setText("Cancel");
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // fetch the stored patient details for this SSN and fill the form
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("sKey", LOGIN_SESSION_KEY);
                    parameters.put("SSN", ssn);
                    JSONObject followupObject = new JSONObject(parameters);

                    DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_DETAILS_URL, followupObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject object) {
                            try {
                                JSONObject userobject = object.getJSONObject("d");
                                String first_name = userobject.getString("first_name");
                                String last_name = userobject.getString("last_name");
                                String state_id = userobject.getString("state_id");
                                String datebirth = userobject.getString("date_of_birth");
                                String patientemail = userobject.getString("patient_email");
                                // date_of_birth comes as MM/dd/yyyy, the field shows yyyy-MM-dd
                                String[] date = datebirth.split("/");
                                etFirstname.setText(first_name);
                                etLastname.setText(last_name);
                                etPatient_email.setText(patientemail);
                                // If the date has fewer than three parts, this throws and the
                                // generic catch handles it. The name and email fields are already
                                // filled by then, but the fields stay in their current enabled
                                // state.
                                etDateofbirth.setText(date[2] + "-" + date[0] + "-" + date[1]);
                                etFirstname.setEnabled(true);
                                etLastname.setEnabled(true);
                                etPatient_email.setEnabled(true);
                                etDateofbirth.setEnabled(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }
            });

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The SSN is cleared too, so the user starts over with a new number.
                    etFirstname.setText("");
                    etLastname.setText("");
                    etPatient_email.setText("");
                    etDateofbirth.setText("");
                    etSecurity_number.setText("");

                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                }
            });
            dialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public void showssndetailscompletely(String ssnpatientkey1){
        // Inserts dashes after the third and fifth digits of the first run of six or more digits,
        // e.g. "123456789" becomes "123-45-6789". Input without such a run is sent unchanged.
        final String ssnnumber = ssnpatientkey1.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
        try {
            Map<String, String> map1 = new HashMap<>();
            map1.put("sKey", LOGIN_SESSION_KEY);
            map1.put("SSN", ssnnumber);
            JSONObject followupparameters = new JSONObject(map1);
            // Two-step lookup. The status call decides whether to fetch details or ask about a
            // visit already in the queue, and the details call fills and locks the identity
            // fields.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.CHECK_SSN_STATUS_DETAILS_URL, followupparameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        System.out.println(result);
                        // "d" is true when no visit is queued for this SSN, so the prefill may go
                        // ahead.
                        boolean ssn_str = result.getBoolean("d");
                        if (ssn_str) {
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("sKey", LOGIN_SESSION_KEY);
                            map1.put("SSN", ssnnumber);
                            JSONObject followupparameters = new JSONObject(map1);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_DETAILS_URL, followupparameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        JSONObject json =  result.getJSONObject("d");
                                        String first_name = json.getString("first_name");
                                        String last_name = json.getString("last_name");
                                        String state_order = json.getString("state_id");
                                        // date_of_birth arrives as MM/dd/yyyy
                                        String[] items = json.getString("date_of_birth").split("/");
                                        String patient_email = json.getString("patient_email");

                                        etFirstname.setText(first_name);
                                        etLastname.setText(last_name);
                                        etPatient_email.setText(patient_email);
                                        // Reorders MM/dd/yyyy into yyyy-MM-dd, e.g. "07/04/1980"
                                        // becomes "1980-07-04", the format validationcreatevisit
                                        // parses. If the date has fewer than three parts, the
                                        // caught exception leaves the name and email filled but
                                        // nothing locked and no state set.
                                        etDateofbirth.setText(items[2]+"-"+items[0]+"-"+items[1]);

                                        // Fields filled from the SSN record are disabled so they
                                        // stay as the server returned them.
                                        etFirstname.setEnabled(false);
                                        etLastname.setEnabled(false);
                                        etPatient_email.setEnabled(false);
                                        etDateofbirth.setEnabled(false);
                                        // Setting state_id to a non-"0" value passes the state
                                        // check, and hiding the spinner keeps it from being chosen
                                        // again.
                                        state_id = state_order;
                                        // Returns null when the server's state id is not a key of
                                        // hash_state_list.
                                        String stateprint = hash_state_list.get(state_order);
                                        etState.setText(stateprint);
                                        etState.setVisibility(View.VISIBLE);
                                        llState.setVisibility(View.GONE);
                                        etState.setEnabled(false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });

                        } else {
                            showalreadycreatevisit("Visit is already in queue. Do you want to continue to create one more visit",ssnnumber);
                        }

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


    private boolean validateaditionalemail(String emails) {
        String newmail = emails.trim().replaceAll("\n", "").trim();
        String email1 = newmail.replaceAll(" ", "");
        if (email1.contains(",")) {
            boolean flag;
            String[] allem = email1.split(",");
            int i;
            flag = true;
            for (i = 0; i < allem.length; i++) {
                Log.e("email", allem[i]);
                if (!allem[i].matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                    flag = false;
                }
            }
            return flag;
        } else {
            return email1.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+");
        }
    }

    private boolean validateaditionhremail(String emails, String domian) {
        // The caller rejects an HR value containing "@", so the "@" must come from the domain
        // text, e.g. "jdoe" + "@corp.com".
        String full = emails + domian;
        // Checked before joining, because "jdoe." + "@corp.com" would still match the pattern
        // below.
        if(emails.endsWith(".")){
            return false;
        }
        if (!full.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            return false;
        }
        return true;
    }

    private boolean validateaditionpatinet(String patientemail) {
        if(patientemail.endsWith(".")){
            return false;
        }
        // Unlike the HR and additional-email checks, this also allows "%" and "+" before the "@",
        // and needs a suffix of two or more letters.
        String EMAIL_PATTERN2 = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        if (!(patientemail.matches(EMAIL_PATTERN2))) {
            return false;
        }if(patientemail.contains("@")){
            String[] allem = patientemail.split("@");
            if(allem.length>0){
                if(allem[0].endsWith(".")){
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Runs the checks in a fixed order and shows only the first failing message. When every check
     * passes, it calls createVisit if files are attached, otherwise checkinglockpatient.
     */
    private void validationcreatevisit() {
        Log.e("email", "validationcreatevisit");


        try {
            // Without a remote patient, etphonenumberNR is required. With one, etphonenumber is
            // checked further down instead.
            if (!rbremoteyes.isChecked() && (etphonenumberNR.getText().toString().trim() == null || etphonenumberNR.getText().toString().trim().length() == 0)){
                showalertmessage(getDynamicMessage("phonenumber","Please enter Phone Number"));
            }
            else   if(!rbremoteyes.isChecked() && !etphonenumberNR.getText().toString().trim().matches("^[0-9]*$")){
                showalertmessage("Please enter valid Phone Number");
            }


            else if (etDateofbirth.getText().toString().trim() == null || etDateofbirth.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofbirth));
            } else if (etDateofinjury.getText().toString().trim() == null || etDateofinjury.getText().toString().trim().length() == 0) {
                // The label text picks between the injury and drug-test wording for the same
                // missing date.
                if (tv_injury.getText().toString().toLowerCase().contains("injury")) {
                    showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofinjury));
                } else {
                    showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofdrug));
                }
            } else {
                // Same yyyy-MM-dd format that the SSN prefill writes. A date that fails to parse
                // lands in the ParseException catch and shows no message.
                SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date1 = dates.parse(etDateofbirth.getText().toString());
                    Date date2 = dates.parse(etDateofinjury.getText().toString());

                    // Date of birth must be on or before the injury date, and equal dates pass.
                    if (!(date1.compareTo(date2) <= 0)) {
                        if (tv_injury.getText().toString().toLowerCase().contains("injury")) {
                            showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofbirth_value));
                        } else {
                            showalertmessage(getResources().getString(com.lordalix.telemed2.R.string.validate_dateofbirth_value_drug));
                        }
                    } else {
                        try {

                            // In visitPage, an empty string marks the field as optional. A
                            // non-empty string both makes the field required and is the message
                            // shown.
                            String claim_m = AppController.getInstance().manAll.getJSONObject("visitPage").getString("claim_number");

                            // The claim number is only required while its row is visible and the
                            // field is editable.
                            if (!claim_m.equals("") && (rlClaimNo.getVisibility() == View.VISIBLE) && etClaimNo.isEnabled() && (etClaimNo.getText().toString().trim().equals(""))) {

                                showalertmessage(AppController.getInstance().dynamicMessages.get("claim_number"));
                            }
                            else {


                                updateCreateVisitLog("All Mandatory fields entered");


                                updateCreateVisitLog("Phone number "+ selected_country_code + "-" + etphonenumber.getText().toString() +  " for remote patient");

                                if (rl_hr_email.getVisibility() != View.GONE && (etHR_email.getText().toString().trim() == null || etHR_email.getText().toString().trim().length() == 0)) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("hr_email"));
                                } else if (rl_hr_email.getVisibility() != View.GONE && etHR_email.getText().toString().contains("@")) {
                                    // the HR domain is appended from tv_hr_email_domain, so only the local part is typed
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("hr_email_validation"));
                                } else if (etPatient_email.getText().toString().contains(" ") || !(etPatient_email.getText().toString().trim().length() == 0 || validateaditionpatinet(etPatient_email.getText().toString()))) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("patient_email_validation"));
                                }

                                else if (rl_hr_email.getVisibility() != View.GONE && validateaditionhremail(etHR_email.getText().toString(), tv_hr_email_domain.getText().toString()) == false) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("hr_email_valid"));
                                } else if (rl_ad_email.getVisibility() != View.GONE && etAD_email.getText().toString().trim().length() != 0 && validateaditionalemail(etAD_email.getText().toString().trim()) == false) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("additonal_email"));
                                }

                                else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1").equals("") && etAddress.getText().toString().trim().equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1"));
                            }else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2").equals("") && etAddress2.getText().toString().trim().equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2"));
                            }
                                else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("City").equals("") && etCity.getText().toString().trim().equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("City"));
                            }
                                else if (state_id.equals("0") && spstate.isEnabled()) {
                                    showalertmessage(getDynamicMessage("state",getResources().getString(com.lordalix.telemed2.R.string.validate_state)));
                                } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code").equals("") && etZipcode.getText().toString().trim().equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code"));
                                } else if (rbremoteyes.isChecked()) {
                                    if ((etphonenumber.getText().toString().trim() == null || etphonenumber.getText().toString().trim().length() == 0)) {
                                        showalertmessage(getDynamicMessage("remote_phonenumber","Please enter Remote Patient Phone Number"));
                                    } else if (!etphonenumber.getText().toString().trim().matches("^[0-9]*$")) {
                                        showalertmessage("Please enter valid Phone Number");
                                    } else {
                                        // With attachments the visit is created directly.
                                        // Otherwise checkinglockpatient runs first.
                                        if (fileid.size() > 0) {
                                            createVisit();
                                        } else {
                                            checkinglockpatient();
                                        }
                                    }
                                } else {
                                    updateCreateVisitLog("All Mandatory fields entered");
                                    if (fileid.size() > 0) {
                                        createVisit();
                                    } else {
                                        checkinglockpatient();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is disabled before any request, so a second tap cannot start another submission.
     * Nothing in this class enables it again.
     */
    private void createVisit() {
        bncreatenewvisit.setEnabled(false);
        bncreatenewvisit.setBackgroundColor(getResources().getColor(com.lordalix.telemed2.R.color.light_gray));
        // The follow-up check runs only for a follow-up visit opened without any of these three
        // extras. Every other case submits directly.
        if (!getIntent().hasExtra("InValidID") && !getIntent().hasExtra("ssnVisitId") && !getIntent().hasExtra("from_future_visits_dashboard") && (follow_up_visit.length() > 0)) {
            checkforcompletedVisit();
        } else {
            loadsubmitcreatevisit();
        }

    }

    /**
     * Stops with the server's message when a follow-up is not allowed or is patient-level.
     * Otherwise it submits the visit.
     */
    private void checkforcompletedVisit() {
        Map<String, String> map = new HashMap<>();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", follow_up_visit);
        JSONObject obj = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, CreateFutureVisitActivity.this, CONSTANTS.GET_FOLLOW_CHECK_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check", result.toString());
                    JSONObject sess1 = result.getJSONObject("d");
                    if (!sess1.getBoolean("FollowUp_Visit_Create_YN")) {
                         // Progress is hidden only on the stopping paths. loadsubmitcreatevisit is
                         // reached with it still shown.
                         DataModel.sharedInstance().hideProgress();
                        showVisitCreated(sess1.getString("message"), true);
                    } else {
                        if (sess1.getBoolean("Patient_Level_YN")) {
                             DataModel.sharedInstance().hideProgress();
                            showVisitCreated(sess1.getString("message"), true);
                        } else {
                            loadsubmitcreatevisit();

                        }
                    }


                } catch (Exception e) {
                    // A malformed response is only printed, so the screen stays with the submit
                    // button disabled.
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    private void showVisitCreated(String message, final boolean fromcompleted) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, com.lordalix.telemed2.R.style.CustomAlertDialog);
            dialog.setContentView(com.lordalix.telemed2.R.layout.error_message_alert_new);
            final TextView tvCancel = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvpoperrorok);
            TextView tvdestrymessagd = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tverrormessage);

            TextView tvtittle = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.txtPoptittle);
            tvtittle.setText("Info");

            final ImageView imageView = dialog.findViewById(com.lordalix.telemed2.R.id.imgPopUp);
            imageView.setImageResource(com.lordalix.telemed2.R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = dialog.findViewById(com.lordalix.telemed2.R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up_exit);
            final Animation slide_down_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down);
            final Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up);

            tvdestrymessagd.setText(message);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Returns to SMDashboardActivity with the session key and login name,
                            // and finish() keeps Back from reopening this screen.
                            Intent logoutPage = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            logoutPage.putExtra("key", LOGIN_SESSION_KEY);
                            logoutPage.putExtra("loginname", LOGIN_NAME);
                            CreateFutureVisitActivity.this.startActivity(logoutPage);
                            finish();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down_animation);
            ll_content_view.startAnimation(slide_up_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation shown when no documents are attached. Yes creates the visit, and No only closes
     * the dialog.
     */
    private void showFileAlert() {


        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, com.lordalix.telemed2.R.style.CustomAlertDialog);
            dialog.setContentView(com.lordalix.telemed2.R.layout.message_destroy_animation);
            // Back cannot dismiss it, so only Yes or No closes it.
            dialog.setCancelable(false);
            TextView tvdestrymessagd = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvdestroymessage);
            tvdestrymessagd.setText(AppController.getInstance().manAll.getJSONObject("visitPage").getString("futurevisit_nodocuments_msg"));
            TextView tvtittle = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.txtPoptittle);
            tvtittle.setText("Document's Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(com.lordalix.telemed2.R.id.imgPopUp);
            imgPopUp.setImageResource(com.lordalix.telemed2.R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(com.lordalix.telemed2.R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(com.lordalix.telemed2.R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up_exit);


            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Goes straight to createVisit, bypassing validationcreatevisit and
                            // checkinglockpatient.
                            createVisit();
                        }
                    }, 500);


                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            updateCreateVisitLog("Scanned copy of Test results are not uploaded. Do you want to continue?");


            // The entry animations start after show() so the views are already attached.
            final Animation slide_down_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_down);
            final Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(), com.lordalix.telemed2.R.anim.slide_up);
            imgPopUp.startAnimation(slide_down_animation);
            ll_content_view.startAnimation(slide_up_animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting the file at pos. The dialog cannot be cancelled, so it closes only
     * through Yes or No. The file group comes from isMQRFile and isPictureFile when Yes is
     * pressed, and MQR wins if both flags are set.
     */
    private void showDeleteAlert(final int pos) {
        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText("Do you want to delete scanned document?");
            // Server-supplied message "19" replaces the default prompt when present.
            if ((AppController.getInstance().dynamicMessages.containsKey("19"))) {
                tvmsg.setText(AppController.getInstance().dynamicMessages.get("19"));
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");


            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            TextView tvdescancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvdesOK = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvdesOK.setText("Yes");
            tvdescancel.setText("No");

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation SlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation SlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            tvdesOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    imageView.startAnimation(SlideDownExit);
                    ll_content_view.startAnimation(SlideUpExit);

                    // Waits 500 ms so the exit animations started above can play before the dialog
                    // is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // the active file type decides which list the entry is removed from
                            if (isMQRFile) {
                                deleteMQRFile(pos);
                            } else if (isPictureFile) {
                                deletePictureFile(pos);
                            } else {
                                deletefile(pos);
                            }

                        }
                    }, 500);
                }
            });

            tvdescancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(SlideDownExit);
                    ll_content_view.startAnimation(SlideUpExit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });


            // The entry animations start after show(), once the dialog's views are on screen.
            dialog.show();
            final Animation SlideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation SlideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(SlideDownAnim);
            ll_content_view.startAnimation(SlideUpAnim);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Deletes the general file at pos on the server, then drops it locally. The local lists change
     * only after a response that parses and holds a "d" object. A missing "d" throws JSONException
     * and leaves all five lists as they were.
     */
    private void deletefile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iTestResultId", fileid.get(pos));

            JSONObject jsonObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.DELETE_FILE, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    JSONObject result;
                    try {
                        result = new JSONObject(dataJSONArray);

                        result = result.getJSONObject("d");
                        Log.e("uploadresponse", dataJSONArray);
                        // Removal by the same index in all five lists keeps them aligned. Each
                        // remove shifts later entries down by one, so positions shown before the
                        // rebuild are stale.
                        fileid.remove(pos);
                        filename.remove(pos);
                        fileext.remove(pos);
                        filepath.remove(pos);
                        document_id_notToUpload.remove(pos);
                        rebuildfilesview();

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
     * Same flow as deletefile, against the MQR endpoint and the mqr_ lists.
     */
    private void deleteMQRFile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iTestResultId", mqr_fileid.get(pos));

            JSONObject jsonObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_DELETE_FILE, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    JSONObject result;
                    try {
                        result = new JSONObject(dataJSONArray);

                        result = result.getJSONObject("d");
                        Log.e("uploadresponse", dataJSONArray);
                        mqr_fileid.remove(pos);
                        mqr_filename.remove(pos);
                        mqr_fileext.remove(pos);
                        mqr_filepath.remove(pos);
                        mqr_document_id_notToUpload.remove(pos);
                        rebuildMQRFilesView();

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
     * Same flow as deletefile, but the server key is iIDcardFileId rather than iTestResultId.
     */
    private void deletePictureFile(final int pos) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iIDcardFileId", id_fileid.get(pos));

            JSONObject jsonObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_DELETE_FILE, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    JSONObject result;
                    try {
                        result = new JSONObject(dataJSONArray);

                        result = result.getJSONObject("d");
                        Log.e("uploadresponse", dataJSONArray);
                        id_fileid.remove(pos);
                        id_filename.remove(pos);
                        id_fileext.remove(pos);
                        id_filepath.remove(pos);
                        picture_document_id_notToUpload.remove(pos);
                        rebuildPictureIdFilesView();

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
     * A visit is created only when at least one general file exists. The MQR and picture lists are
     * not checked here. With no general files the user gets the file alert instead.
     */
    private void showBranchPopup() {
        if (fileid.size() > 0) {
            createVisit();
            return;
        }

        showFileAlert();
    }

    /**
     * Server message "40" overrides the built-in text when present.
     */
    private String getBranchValidationMessage() {
        if (AppController.getInstance().dynamicMessages.containsKey("40")) {
            return AppController.getInstance().dynamicMessages.get("40");
        }
        return "Please select branch";
    }

    private void loadssnlist(boolean iUpdate) {
        try {

            // follow_up_visit starts as "", so unless it is set elsewhere this takes the
            // empty-purpose path. That path hides the progress indicator itself because no request
            // is made.
            if (follow_up_visit.length() > 0) {
                loadfollowupdata(follow_up_visit);
            } else {
                DataModel.sharedInstance().hideProgress();
                loademptypurpose();
                setPurposeListner();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the SSN spinner from the server's list of existing SSNs. "Select" is always the first
     * spinner item.
     */
    private void loadexsistingssnlist() {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sMode", "EXISTING");

            JSONObject jsonObj = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.GET_SSN_LIST_URL, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    try {

                        // A null or empty response and an empty "d" array both end in a spinner
                        // that holds only "Select". A response without a "d" array throws
                        // JSONException and leaves the spinner unchanged.
                        if (dataJSONArray == null || dataJSONArray.length() == 0) {
                            ssnlist = new ArrayList<String>();
                            ssnlist.add("Select");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ssnlist);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spssn.setAdapter(adapter);
                        } else {

                            JSONObject jsonObject = new JSONObject(dataJSONArray);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            ssnlist = new ArrayList<String>();
                            ssnlist.add("Select");

                            if (jsonArray.length() != 0) {

                                // Response entry i lands at ssnlist index i + 1 because of the
                                // "Select" entry. ssnnewtypelist gets no placeholder.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String ssn = jsonArray.getJSONObject(i).getString("ssn");
                                    ssnlist.add(ssn);
                                    // same SSN with separators and punctuation stripped
                                    String newssn = ssn.replaceAll(new String("[\\-\\+\\.\\^:,]"), "");
                                    // Example: "123-45-6789" becomes "123456789".
                                    ssnnewtypelist.add(newssn);
                                }


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ssnlist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spssn.setAdapter(adapter);

                            } else {
                                ssnlist = new ArrayList<String>();
                                ssnlist.add("Select");
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ssnlist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spssn.setAdapter(adapter);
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
   * Fetches the visit by id and fills the form from the "d" object of the reply. Fields are set in
   * order, so an exception part way leaves earlier fields filled and later ones as they were.
   */
  private void loadfollowupdata(String Visit_ID) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", Visit_ID);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("followupparameters: ",jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, CreateFutureVisitActivity.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject getjs = result.getJSONObject("d");
                        Log.e("follow_up",getjs.toString());
                        String fname = getjs.getString("first_name");
                        String lastname = getjs.getString("last_name");
                        String ssn = getjs.getString("ssn");
                        // Dashes are removed so the SSN field and the later file and validation
                        // calls all get digits only.
                        if (ssn.contains("-")) {
                            ssn = ssn.replace("-", "");
                        }
                        String state_id_result =  getjs.getString("state_id");
                        String StateAbbr = getjs.getString("State_Abbr");
                        String Time_Id = getjs.getString("Time_Id");
                        getjs.getString("Time");
                        String Futuredate = getjs.getString("Future_Date");
                        // Parsing and re-formatting with the same pattern pads a single-digit
                        // month or day. Anything after the day, such as a time part, is dropped.
                        SimpleDateFormat precedFmt = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = precedFmt.parse(Futuredate);
                        Futuredate = precedFmt.format(date);

                        // Brackets, parentheses and braces are stripped before splitting on "/".
                        // The value must then split into month, day and year, or the index reads
                        // below throw.
                        String strPolicy = getjs.getString("date_of_birth").replaceAll("[\\[\\](){}]", "");
                        String strInjury = getjs.getString("date_of_injury");

                        String[] policySplit = strPolicy.split("/");
                        String[] injurysplit = strInjury.split("/");

                        String month_policy = policySplit[0];
                        String day_policy = policySplit[1];

                        String month_injury = injurysplit[0];
                        String day_injury = injurysplit[1];

                        // Single-digit parts gain a leading zero so the field shows
                        // year-month-day. For example, "3/7/1980" is shown as "1980-03-07".
                        if(month_policy.length()==1){
                            month_policy = "0"+month_policy;
                        }
                        if(day_policy.length()==1){
                            day_policy = "0"+day_policy;
                        }

                        if(month_injury.length()==1){
                            month_injury = "0"+month_injury;
                        }
                        if(day_injury.length()==1){
                            day_injury = "0"+day_injury;
                        }

                        String email = getjs.getString("patient_email");
                        String hr_email = getjs.getString("HR_Email");
                        boolean result_requiredyn = getjs.getBoolean("ResultRequired_YN");
                        if(result_requiredyn){
                            llResultInfo.setVisibility(View.VISIBLE);
                        }else{
                            llResultInfo.setVisibility(View.VISIBLE);
                        }
                        test_ids = getjs.getString("Test_Ids");

                        purpose_visit_id = getjs.getString("PurposeOfVisit_Id");

                        // The history fields take the visit id in follow_up_visit and the purpose
                        // id from this reply.
                        history_vist_id = follow_up_visit;
                        history_vist_type = purpose_visit_id;

                        String country_id = getjs.getString("Country_Id");


                        if((rl_hr_email.getVisibility()==View.VISIBLE)){
                            // Only the part before "@" is kept. An empty value or one without "@"
                            // stays as it is. An input of just "@" splits into an empty array,
                            // which is why the length is checked.
                            String hr_Array[] = hr_email.split("@");
                            if(hr_Array.length>0){
                                hr_email = hr_Array[0];
                            }

                            etHR_email.setText(hr_email);
                        }
                        if((rl_ad_email.getVisibility()==View.VISIBLE)){
                            etAD_email.setText(hr_email);
                        }
                        getjs.getString("rfv");
                        parentvisit_id = getjs.getString("parentvisit_id");
                        follow_up_phnumber = getjs.getString("PhoneNumber");

                        // If there is no main phone number, the NR number is used instead.
                        if(follow_up_phnumber.equals("")){
                            follow_up_phnumber = getjs.getString("NR_PhoneNumber");
                        }
                        followupvisit_completedYN = getjs.getBoolean("followupvisit_completedYN");
                        etState.setText(StateAbbr);
                        state_id = state_id_result;
                        etFirstname.setText(fname);
                        etLastname.setText(lastname);
                        etPatient_email.setText(email);
                        etFutureDate.setText(Futuredate);
                        // The future date can be edited only when the screen was opened with the
                        // "from_future_visits_dashboard" extra.
                        if(getIntent().hasExtra("from_future_visits_dashboard")){
                            etFutureDate.setEnabled(true);
                        }else{
                            etFutureDate.setEnabled(false);
                        }
                        etDateofbirth.setText(policySplit[2] + "-" + month_policy + "-" + day_policy);
                        etDateofinjury.setText(injurysplit[2] + "-" + month_injury + "-" + day_injury);
                        etSecurity_number.setText(ssn);

                        if(!parentvisit_id.equals("0") || !parentvisit_id.equals("")){
                            if((ssn.equals(""))){
                                etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                            }else{
                                etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);
                            }
                        }
                        String phone_extension = "";
                        // Phone number comes as "<country code>-<number>"
                        String[] separated = follow_up_phnumber.split("-");


                        if (separated.length > 1) {
                            int index_code = countrycodes.indexOf(separated[0]);
                            if(index_code>=0){
                                follow_up_country_code_index = index_code;
                                if(countrylist.size()>follow_up_country_code_index){
                                    phone_extension  =  countrylist.get(follow_up_country_code_index);
                                }
                            }else{
                                // An unknown code falls back to the first entry, which needs
                                // countrylist to be non-empty.
                                phone_extension = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }
                            etCountryCode.setText(phone_extension);
                            etphonenumber.setText(separated[1]);
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        } else {
                            etphonenumber.setText(follow_up_phnumber);
                            spCountryCode.setVisibility(View.VISIBLE);
                        }


                        // The NR number is shown only when it has a "-" separated code, and only
                        // the part after the first "-" is used.
                        String[] separatednr = getjs.getString("NR_PhoneNumber").split("-");
                        if (separatednr.length > 1) {
                            etphonenumberNR.setText(separatednr[1]);
                        }



                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);

                        // The server's state id is mapped to a name and then to a spinner
                        // position. If the name is not in statelist, state_id is reset to "0" so
                        // the id kept matches the shown selection.
                        if(!state_id.equals("0")) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            state_id = state_id_result;
                            String State_name = hash_state_list.get(state_id);
                            etState.setText(State_name);

                            if (statelist.contains(State_name)) {
                                spstate.setSelection(statelist.indexOf(State_name));
                            } else {
                                state_id = "0";
                                spstate.setSelection(0);
                            }
                        }else{
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(false);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            spstate.setSelection(0);
                        }



                        String branchRes = getjs.getString("branch_id");
                        Log.e("branch_id",branchRes);
                        branch_id  = branchRes;
                        // Branch follows the same id to name to position lookup as state. If the
                        // name is missing from branchlist, branch_id falls back to "0".
                        if(!branch_id.equals("0")) {

                            llBranch.setVisibility(View.VISIBLE);
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);

                            branch_id = branchRes;
                            String brnach_name = hash_brnach_list.get(branch_id);
                            etBranch.setText(brnach_name);
                            if (branchlist.contains(brnach_name)) {
                                spbranch.setSelection(branchlist.indexOf(brnach_name));
                            } else {
                                branch_id = "0";
                                spbranch.setSelection(0);
                            }
                        }else{
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            spbranch.setSelection(0);
                        }
                        if (!Time_Id.equals("0")) {
                            String Time_value = Time_Id;
                            time.setSelection(timeId.indexOf(Time_value));
                        } else {
                            time.setSelection(0);
                        }
                        String lang_result = getjs.getString("Language_Id");
                        // An empty or "0" language id falls back to "1". That id is also kept in
                        // follow_up_lanid.
                        if (lang_result.equals("") || lang_result.equals("0")) {
                            lang_result = "1";
                        }
                        String lang = hash_lang_list.get(lang_result);
                        follow_up_lanid = lang_result;
                        if(languagelist.contains(lang)){
                            sp_lang.setSelection(languagelist.indexOf(lang));
                        }
                        spcategory.setEnabled(true);
                        String catid = getjs.getString("Job_Category_Id");
                        if (!catid.equals("") && !catid.equals("0")) {
                            String category_name = cathashlist.get(catid);

                            if (catlist.contains(category_name)){
                                spcategory.setSelection(catlist.indexOf(category_name));
                            } else {
                                spcategory.setSelection(0);
                            }
                        } else {
                            spcategory.setSelection(0);
                        }

                        // Each file list is cleared before its fetch so it shows only this visit's
                        // files. The SSN used is the one with dashes removed.
                        clearFiles();
                        getUploadedFiles(ssn,follow_up_visit);
                        clearMQRFiles();
                        getMQRUploadedFiles(ssn,follow_up_visit);
                        clearPictureIdFiles();
                        getPictureIdUploadedFiles(follow_up_visit);
                        String remote_patient_yn = getjs.getString("RemotePatient_YN");
                        if(remote_patient_yn.equalsIgnoreCase("true")){
                            strremotepatient = "yes";
                        }else{
                            strremotepatient = "no";
                        }

                        no_of_sessions = getjs.getString("Number_Of_Sessions");

                        // When pre_visit_id is set, the patient is treated as remote whatever the
                        // server sent. The phone field gets focus and the keyboard opens, and the
                        // country code spinner is shown but locked.
                        if (!pre_visit_id.equals("")) {
                            strremotepatient = "yes";
                            etphonenumber.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etphonenumber, InputMethodManager.SHOW_FORCED);

                            etCountryCode.setVisibility(View.GONE);
                            spCountryCode.setVisibility(View.VISIBLE);
                            spCountryCode.setEnabled(false);
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                            etphonenumber.setEnabled(true);
                            rbremoteyes.setEnabled(true);
                            rbremoteno.setEnabled(true);
                        }
                        // A remote patient resets the yes-click counter. Otherwise the "no" button
                        // is checked.
                        if (strremotepatient.equals("yes")) {
                            yesclicked_count = 0;
                        } else {
                            rbremoteno.setChecked(true);
                        }

                        // Purpose is found through the id to name map. An empty, "0" or unknown id
                        // selects the first entry.
                        if (!purpose_visit_id.equals("") && !purpose_visit_id.equals("0")) {
                            String purpose_name = hash_purpose_list.get(purpose_visit_id);
                            if (purposelist.contains(purpose_name)) {
                                sppurpose.setSelection(purposelist.indexOf(purpose_name));
                            } else {
                                sppurpose.setSelection(0);
                            }
                        } else {
                            sppurpose.setSelection(0);
                        }

                        // DrugType_Id is optional in the reply. It is set, or reset to "0", before
                        // setDrugTypeindex runs.
                        if(getjs.has("DrugType_Id")) {
                            DrugType_Id = getjs.getString("DrugType_Id");
                        }else{
                            DrugType_Id = "0";
                        }

                        setDrugTypeindex();
                        // All three country spinners are set to the same position, so their
                        // adapters must share the order of countrynames.
                        if(!country_id.equals("") && !country_id.equals("0")){
                            String country_name = countrynameshashlist.get(country_id);
                            if(countrynames.contains(country_name)){
                                spcountry.setSelection(countrynames.indexOf(country_name));
                                spCountryCode.setSelection(countrynames.indexOf(country_name));
                                spCountryCodeNR.setSelection(countrynames.indexOf(country_name));
                            }else {
                                spcountry.setSelection(0);
                                spCountryCode.setSelection(0);
                                spCountryCodeNR.setSelection(0);
                            }
                        }else{
                            spcountry.setSelection(0);
                            spCountryCode.setSelection(0);
                        }



                        // Visit type is matched by id directly against categoryidlist, with no id
                        // to name map.
                        if (categoryidlist.contains(getjs.getString("Visit_Category_Type_Id"))) {
                            spVisitType.setSelection(categoryidlist.indexOf(getjs.getString("Visit_Category_Type_Id")));
                        } else {
                            spVisitType.setSelection(0);
                        }

                        if (!selected_ssn.equals("")) {
                            spVisitType.setEnabled(true);
                            sppurpose.setEnabled(true);
                        }



                        String claim_number = getjs.getString("Claim_Number");
                        etClaimNo.setText(claim_number);
                        // Claim number rules apply only when a parent visit id is present and not
                        // "0". The enable and visibility flags come from the "visitPage" section
                        // of AppController's manAll.
                        if(!parentvisit_id.equals("") && !parentvisit_id.equals("0")){
                            if(claim_number.equals("")){
                                JSONObject objmen = AppController.getInstance().manAll.getJSONObject("visitPage");
                                if(objmen.getBoolean("claim_number_enable")){

                                    etClaimNo.setEnabled(true);
                                }else{
                                    etClaimNo.setEnabled(false);
                                }
                                if(objmen.getBoolean("claim_number_visibility")){
                                    rlClaimNo.setVisibility(View.VISIBLE);
                                }else{
                                    rlClaimNo.setVisibility(View.GONE);
                                }
                            }else{
                                rlClaimNo.setVisibility(View.VISIBLE);
                                JSONObject objmen = AppController.getInstance().manAll.getJSONObject("visitPage");
                                if(objmen.getBoolean("claim_number_value_enable")){
                                    etClaimNo.setEnabled(true);
                                }else{
                                    etClaimNo.setEnabled(false);
                                }
                            }
                        }

                        String zipcode = getjs.getString("Zip_Code");
                        etZipcode.setText(zipcode);
                        String address1 = getjs.getString("Address1");
                        etAddress.setText(address1);
                        String address2 = getjs.getString("Address2");
                        etAddress2.setText(address2);
                        String city = getjs.getString("City");
                        etCity.setText(city);

                        // These run after every spinner and list has been set from the reply. SSN
                        // validation runs last, on the SSN with dashes removed.
                        setPurposeListner();
                        Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);

                        getssnvalidation(ssn);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback always returns null; the form is filled as a side effect.
                    return null;
                }
            });



        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fetches the facesheet form with iObjectId "0" and only edits and prints the returned object
     * locally. Nothing is sent back.
     */
    private void loadcompanyid() {
        try {
            JSONObject jsonObjectLogin;
            Map<String, String> holder = new HashMap<>();
            holder.put("sKey", LOGIN_SESSION_KEY);
            holder.put("sType", "form_facesheet");
            holder.put("iObjectId", "0");
            jsonObjectLogin = new JSONObject(holder);
            DataModel.sharedInstance().volleyJsonObjectPost1(true,
                    CreateFutureVisitActivity.this,
                    CONSTANTS.RETURNOBJECT_WS_URL,
                    jsonObjectLogin,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject j1 = result.getJSONObject("d");
                                j1.getJSONObject("parentkey2").put("childkey", "data1");
                                System.out.println(j1);

                            } catch (JSONException j1) {
                                j1.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Sends the file ids whose flag is true, as one CSV string. If the flag list is longer than
     * fileid, get(i) throws.
     */
    private String generateDocIdToUpload() {
        ArrayList<String> fileId_to_upload = new ArrayList<>();
        for (int i = 0; i < document_id_notToUpload.size(); i++) {
            if (document_id_notToUpload.get(i)) {
                fileId_to_upload.add(fileid.get(i));
            }
        }
        return Utils.listocsv(fileId_to_upload);
    }
    private String generateMQRDocIdToUpload() {
        ArrayList<String> fileId_to_upload = new ArrayList<>();
        for (int i = 0; i < mqr_document_id_notToUpload.size(); i++) {
            if (mqr_document_id_notToUpload.get(i)) {
                fileId_to_upload.add(mqr_fileid.get(i));
            }
        }
        return Utils.listocsv(fileId_to_upload);
    }

    private String generatePictureDocIdToUpload() {
        ArrayList<String> fileId_to_upload = new ArrayList<>();
        for (int i = 0; i < picture_document_id_notToUpload.size(); i++) {
            if (picture_document_id_notToUpload.get(i)) {
                fileId_to_upload.add(id_fileid.get(i));
            }
        }
        return Utils.listocsv(fileId_to_upload);
    }
    /**
     * Two requests run in sequence. The first fetches the blank facesheet under key "d". The
     * second posts it, filled in, inside oFormFS. Any exception in either callback is only
     * printed, so no visit is created.
     */
    private void callcreatevisit() {
        try {
            JSONObject jsonObjectLogin;
            Map<String, String> holder = new HashMap<>();
            holder.put("sKey", LOGIN_SESSION_KEY);
            holder.put("sType", "form_facesheet");
            holder.put("iObjectId", "0");
            jsonObjectLogin = new JSONObject(holder);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true,
                    CreateFutureVisitActivity.this,
                    CONSTANTS.RETURNOBJECT_WS_URL,
                    jsonObjectLogin,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject jsonObjectCreateVisit = new JSONObject();
                                JSONObject j1 = result.getJSONObject("d");
                                System.out.println(j1);
                                // Spinner positions map one-to-one onto their lists. An empty list
                                // or a list out of step with its spinner throws here, and that
                                // aborts the whole request.
                                j1.put("Visit_Category_Type_Id", categoryidlist.get(spVisitType.getSelectedItemPosition()));
                                // Only a "god" user coming from the future visits dashboard books
                                // under the stored future company. Everyone else books under their
                                // own company.
                                if ((SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser()).equalsIgnoreCase("god") && getIntent().hasExtra("from_future_visits_dashboard")) {
                                    j1.put("company_id",
                                            SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID());
                                } else {
                                    j1.put("company_id",
                                            SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());
                                }
                                j1.put("first_name", etFirstname.getText().toString());
                                j1.put("last_name", etLastname.getText().toString());
                                j1.put("patient_email", etPatient_email.getText().toString());
                                j1.put("Address1", etAddress.getText().toString());
                                j1.put("Address2", etAddress2.getText().toString());
                                j1.put("City", etCity.getText().toString());
                                j1.put("date_of_birth", etDateofbirth.getText().toString());
                                j1.put("date_of_injury", etDateofinjury.getText().toString());
                                // File id fields are always present. With no flagged files they
                                // carry whatever listocsv returns for an empty list.
                                j1.put("Test_Result_File_Ids", generateDocIdToUpload());
                                j1.put("MQR_File_Ids", generateMQRDocIdToUpload());
                                j1.put("IDCard_File_IDs",generatePictureDocIdToUpload());
                                j1.put("Number_Of_Sessions", no_of_sessions);
                                if (rl_hr_email.getVisibility() == View.VISIBLE) {
                                    j1.put("HR_Email", etHR_email.getText().toString() + tv_hr_email_domain.getText().toString());
                                }
                                // If both email rows are visible, this value replaces the HR one
                                // above, because it is put last. Spaces and newlines are removed
                                // from the whole address.
                                if (rl_ad_email.getVisibility() == View.VISIBLE) {
                                    j1.put("HR_Email", etAD_email.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", ""));
                                }
                                if (newselected) {
                                    // Strips - + . ^ : and commas, then inserts dashes after the
                                    // 3rd and 5th digit. For example, "123.45.6789" becomes
                                    // "123456789" and then "123-45-6789". Input with spaces or
                                    // other separators between the groups does not match, so it is
                                    // sent without the inserted dashes.
                                    j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    j1.put("followup_YN", false);
                                    j1.put("Visit_Type", "Regular");
                                    j1.put("visit_id", "0");
                                } else if(existingselected && visit_follow){
									j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    j1.put("followup_YN", false);
                                    j1.put("Visit_Type", "Regular");
								}else if (followupselected && follow_up_visit.length() > 0) {
									// With no parent visit, the request goes out as a regular
									// visit under follow_up_visit's id. Both doctor-selection
									// paths send the same fields.
									if (parentvisit_id.equals("0") || parentvisit_id.equals("")) {
                                        j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        if (from_doctor_selection) {
                                            j1.put("visit_id", follow_up_visit);
                                            j1.put("followup_YN", false);
                                            j1.put("Visit_Type", "Regular");
                                        } else {
                                            j1.put("visit_id", follow_up_visit);
                                            j1.put("followup_YN", false);
                                            j1.put("Visit_Type", "Regular");
                                        }

                                    } else {
										// The parent is the visit being followed, so it is linked
										// directly through parentvisit_id.
										if (parentvisit_id.equalsIgnoreCase(follow_up_visit)) {
											j1.put("Visit_Type", "Follow-up");
                                            j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                            j1.put("followup_YN", true);
                                            j1.put("parentvisit_id", parentvisit_id);
										} else {
											j1.put("Visit_Type", "Follow-up");
                                            j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                            j1.put("followup_YN", true);

											// When the earlier follow-up is completed, a new
											// follow-up is started with id 0 and chained to both
											// ids. Otherwise the existing follow-up id is reused.
											if (followupvisit_completedYN) {
                                                j1.put("followup_visitId", 0);
                                                j1.put("Followup_parentvisitid", follow_up_visit);
                                                j1.put("parentvisit_id", parentvisit_id);
											} else {
                                                j1.put("followup_visitId", follow_up_visit);
											}
										}

									}

                                }
                                // Country code and number are joined with a dash. For example,
                                // "+1" and "5550100" give "+1-5550100".
                                j1.put("NR_PhoneNumber",  selected_country_code+"-"+etphonenumberNR.getText().toString());
                                j1.put("RemotePatient_YN", false);
                                j1.put("Country_Id", countryrecordlist.get(spcountry.getSelectedItemPosition()).strid);
                                llCreditcard.getVisibility();

                                // The credit card id is always sent as "0" from this screen.
                                j1.put("creditcard_id", "0");
                                j1.put("state_id", state_id);
                                j1.put("branch_id", branch_id);
                                j1.put("Job_Category_Id", catrecordlist.get(spcategory.getSelectedItemPosition()).strid);
                                j1.put("PurposeOfVisit_Id", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
                                j1.put("DrugType_Id", drugrecordlist.get(spDrugType.getSelectedItemPosition()).strid);
                                j1.put("Language_Id", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
                                j1.put("Claim_Number", etClaimNo.getText().toString());
                                j1.put("Zip_Code", etZipcode.getText().toString());
								j1.put("Future_Date", etFutureDate.getText().toString());
								// Time_Id comes from timeId at the time spinner's position, not
								// from the spinner's own item.
								j1.put("Time_Id", timeId.get(time.getSelectedItemPosition()));
                                j1.put("bulkupload_yn", bulkupload_yn);
                                j1.put("bulkuploaduser_id", bulkuploaduser_id);

                                // The session key goes both inside the form and on the wrapper.
                                jsonObjectCreateVisit.put("sKey", LOGIN_SESSION_KEY);
                                jsonObjectCreateVisit.put("oFormFS", j1);

                                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress
                                        (false, CreateFutureVisitActivity.this,
                                                CONSTANTS.CREATE_FUTURE_VISIT_URL, jsonObjectCreateVisit,
                                                new DataModel.ServerCallback() {

                                                    @Override
                                                    public ArrayList<Visit> onSuccess(JSONObject result) {
                                                        try {
                                                            Log.d("createvisitoutput: ", result.toString());

                                                            String room_name, Key;

                                                            // getString throws if "room_name" or "key" is
                                                            // missing. Execution then jumps to the catch, so
                                                            // nothing is logged or routed.
                                                            JSONObject j1 = result.getJSONObject("d");
                                                            room_name = j1.getString("room_name");
                                                            Key = j1.getString("key");
                                                            updateCreateVisitLog("Visit created with VisitID " + Key);
                                                            if (Key != null) {
                                                                // The dashboard path only shows a confirmation. The
                                                                // other paths move on to provider selection. The
                                                                // manAll flag decides whether engaged doctors are
                                                                // checked first.
                                                                if (getIntent().hasExtra("from_future_visits_dashboard")) {
                                                                    if (follow_up_visit.length() > 0) {
                                                                        showFutureVisitCreatedAlert(true, etFirstname.getText().toString() + " " + etLastname.getText().toString());
                                                                    } else {
                                                                        showFutureVisitCreatedAlert(false, etFirstname.getText().toString() + " " + etLastname.getText().toString());
                                                                    }
                                                                } else if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                                    checkDoctorsEngaged(Key, room_name);
                                                                } else {
                                                                    goToSelectDoctor(room_name, Key);
                                                                }
                                                            }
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the user every provider is engaged. Confirming sends the engaged email for visitId
     * and returns to the dashboard.
     */
    private void showEngagedDocAlert(String message, final String visitId) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_btn"));
            TextView tvpoperrolabel = dialog.findViewById(R.id.tverrormessage);
            tvpoperrolabel.setText(message);
            TextView popupTxt = dialog.findViewById(R.id.txtPoptittle);
            popupTxt.setText("Info");
            final ImageView pImg = dialog.findViewById(R.id.imgPopUp);
            pImg.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    pImg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the next screen starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendEmailNotification(visitId);
                            dialog.dismiss();
                            Intent intent = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            startActivity(intent);
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Entry animations start only after show(), once the views are attached.
            pImg.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fire-and-forget. The response is ignored. sKey here is the stored user id, not
     * LOGIN_SESSION_KEY.
     */
    private void SendEmailNotification(String iVisitId) {
        Map<String, String> holder = new HashMap<>();
        holder.put("sKey", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getUserID());
        holder.put("iVisitId", iVisitId);
		JSONObject getDoctorListObj = new JSONObject(holder);
		DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(
                false,
                CreateFutureVisitActivity.this,
                CONSTANTS.SEND_ENGAGED_EMAIL,
				getDoctorListObj,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        return null;
                    }
                }
        );
    }

    /**
     * Checks whether the chosen provider is busy before the visit is handed to them. doctorid must
     * be a numeric string.
     */
    private void getdocStatus(final String visitid, final String room_name, final String doctorid) {

        Map<String, String> holder = new HashMap<>();
        holder.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        holder.put("iVisitId", visitid);
        JSONObject parameters = new JSONObject(holder);
        Log.d("getdocStatus: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                true,
                CreateFutureVisitActivity.this,
                CONSTANTS.GET_PROVIDER_STATUS,
                parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            JSONObject j1 = null;
                            String output = result.toString();
                            Log.d("isDoctorcheckOUT: ", output.toString());
                            // The JSON is round-tripped through a string before the "d" object is
                            // read. If "d" or either boolean field is missing, a JSONException is
                            // thrown and nothing further happens.
                            if (output != null && output.length() != 0) {
                                JSONObject getObj = new JSONObject(output);
                                j1 = getObj.getJSONObject("d");
                                boolean IsInCheckoutYN = j1.getBoolean("IsInCheckout");
                                boolean IsInConferenceYN = j1.getBoolean("IsInConference");
                                Log.d("isDoctorcheckOUT: ", String.valueOf(IsInConferenceYN));
                                boolean IsInConference = IsInConferenceYN;
                                Log.d("isDoctorcheckOUT: ", String.valueOf(IsInConference));
                                int doctorid_int = Integer.parseInt(doctorid);
                                // A selected provider who is checking out or in a conference cannot take the visit
                                if ((IsInCheckoutYN == true || IsInConference == true) && doctorid_int > 0) {
                                    // The progress indicator is hidden here because this path
                                    // makes no further request that would close it.
                                    DataModel.sharedInstance().hideProgress();
                                    showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visitid);
                                } else {
                                    // The first argument is a single space string, passed as is.
                                    InsertImpersonationDetails(" ", doctorid, room_name, visitid);
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Looks up the doctor for this visit and passes d.Doc_ID on. Any exception, including a
     * missing key, is caught and ends the flow here with nothing shown.
     */
    private void getStateSpecific(final String room_name, final String visit_Id) {
        JSONObject obj_Language = null;

        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId",visit_Id);

        obj_Language = new JSONObject(parameters);

        Log.d("parameters state:",obj_Language.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, CreateFutureVisitActivity.this, CONSTANTS.GET_STATE_SPECIFIC, obj_Language, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("result specfic", result.toString());
                try {
                    JSONObject obj = result.getJSONObject("d");
                    String doc_id = obj.getString("Doc_ID");

                    // getdocStatus takes (visit, room, doctor), which is not the parameter order
                    // of this method.
                    getdocStatus(visit_Id,room_name,doc_id);
                } catch (Exception e) {

                }
                return null;
            }
        });
    }

    /**
     * Argument order here is (visit, room). getStateSpecific takes (room, visit), so check callers
     * against each signature.
     */
    private void checkDoctorsEngaged(final String visit_Id,final String room_name){
        try {
            JSONObject obj_Language = null;

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId",visit_Id);

            obj_Language = new JSONObject(parameters);

            Log.d("parameters for doc engaged: ",obj_Language.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.CHECK_DOCTORS_ENGAGED, obj_Language, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String  strResult = result.toString();
                        if(strResult!=null && strResult.length() != 0) {
                            JSONObject obj_result = new JSONObject(strResult);
                            // "d" is true when every provider is busy. The flow then stops with a
                            // message. Otherwise it goes on to the state-specific lookup.
                            boolean doctors_engaged = obj_result.getBoolean("d");
                            if(doctors_engaged) {
                                // Progress is hidden only on this branch. The other branch starts
                                // another request right away.
                                DataModel.sharedInstance().hideProgress();
                                showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);
                            }
                            else {
                                getStateSpecific(room_name,visit_Id);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * isUpdate chooses between the update and create success texts. msg_var replaces the "<XXXXX>"
     * placeholder, and the result is rendered as HTML.
     */
    private void showFutureVisitCreatedAlert(boolean isUpdate,String msg_var) {
        try {
            final Dialog ad = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            ad.setContentView(R.layout.error_message_alert_new);
            ad.dismiss();

            TextView tvpoperrorok=(TextView) ad.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage=(TextView) ad.findViewById(R.id.tverrormessage);

            if(isUpdate){
                tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("futurevisit_update_success").replace("<XXXXX>",msg_var)));
            }else{
                tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("futurevisit_create_success").replace("<XXXXX>",msg_var)));
            }

            TextView popup_title = (TextView) ad.findViewById(R.id.txtPoptittle);
            popup_title.setText("Success");

            final ImageView imageView = (ImageView) ad.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) ad.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    // The 500 ms delay lets the exit animations play before the dialog closes and
                    // the dashboard opens.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            Intent intent = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("loginname", LOGIN_NAME);
                            // This flag is sent only from this path. The in-conference Cancel path
                            // opens the dashboard without it.
                            intent.putExtra("from_future_visits_dashboard", "yes");
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            });
            ad.show();

            // Enter animations start after show(), so they run on views that are already attached.
            imageView.startAnimation(slide_down_enter_animation);
            ll_content_view.startAnimation(slide_up_enter_animation);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Does anything only when an SSN was chosen. The spinner positions index categorylist,
     * categoryidlist, purposelist and purposerecordlist, so each list must line up one-to-one with
     * its spinner's items.
     */
    private void update_purpose_in_session(){
        if(!selected_ssn.equals("")){
            SharedPrefManager.getInstance(this).storetypename(categorylist.get(spVisitType.getSelectedItemPosition()));
            SharedPrefManager.getInstance(this).storetypenameID(categoryidlist.get(spVisitType.getSelectedItemPosition()));
            SharedPrefManager.getInstance(this).storepurposename(purposelist.get(sppurpose.getSelectedItemPosition()));
            SharedPrefManager.getInstance(this).storepurposeid(purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
            SharedPrefManager.getInstance(this).storefollowupid(false);
        }
    }

    /**
     * Whatever state_specific holds, the visit is created through callcreatevisit.
     */
    private void loadsubmitcreatevisit(){
        if(state_specific){
            callcreatevisit();
        }
        else{
            callcreatevisit();
        }
    }

    /**
     * visit_Id is only used to query the previous provider. visit_id_new is the visit passed on to
     * every later step.
     */
    private void getPreviousDoctor(String visit_Id,final String room_name,final String visit_id_new) {
        JSONObject obj_Language = null;
        // These lists are replaced on every call, so results never carry over from an earlier
        // lookup.
        companyrecordlist  = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();

        try{
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId",visit_Id);

            obj_Language = new JSONObject(parameters);

            Log.d("parameters_pre: ",obj_Language.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, CreateFutureVisitActivity.this, CONSTANTS.GET_DOCTORS_PREV, obj_Language, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result1) {


                    try {
                        Log.d("res_pre: ",result1.toString());
                        String  strResult = result1.toString();
                        if(strResult!=null && strResult.length() != 0) {
                            JSONObject ob = new JSONObject(strResult);
                            JSONObject obj_result = ob.getJSONObject("d");
                            String doc_id = obj_result.getString("doc_id");
                            String doc_name = obj_result.getString("doc_name");
                            boolean IsInConference = obj_result.getBoolean("IsInConference");
                                // A doc_id of "0" means there is no previous provider, so the flow
                                // goes straight to provider selection. Any other id prompts the
                                // user to reuse that provider.
                                if(doc_id.equals("0")){
                                    // The visitPage flag picks the path. When true, the
                                    // all-engaged check runs first. When false, the search screen
                                    // opens directly.
                                    if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                        checkDoctorsEngaged(visit_id_new,room_name);
                                    }else{
                                        goToSelectDoctor(room_name, visit_id_new);
                                    }
                                }else{
                                    showPreviousDocAlert(doc_name,doc_id,room_name,visit_id_new,IsInConference);
                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer Yes or No. Yes keeps the previous
     * provider and No goes to provider selection.
     */
    private void showPreviousDocAlert(final String docname,final String doc_id,final String roomName,final String visit_id,final boolean isInconference) {
        try {
            final Dialog ad = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);

            ad.setContentView(R.layout.message_destroy_animation);
            ad.setCancelable(false);

            TextView tvdestroymessage=(TextView) ad.findViewById(R.id.tvdestroymessage);
            // This default text stays only when dynamic message "51" is absent. Otherwise "51" is
            // used with docname put in place of "<XXXXXXXXX>".
            tvdestroymessage.setText(Html.fromHtml("Initial visit was attended by "+docname+" Do you want the same provider for this call?"));

            if(AppController.getInstance().dynamicMessages.containsKey("51")) {
                tvdestroymessage.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("51").replace("<XXXXXXXXX>",docname)));
            }

            TextView popup_title = (TextView) ad.findViewById(R.id.txtPoptittle);
            popup_title.setText("Info");

            final ImageView imageView = (ImageView) ad.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) ad.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) ad.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) ad.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();

                            // The log always records the default wording, even when message "51"
                            // was shown.
                            updateCreateVisitLog("Initial visit was attended by "+docname+" Do you want the same provider for this call?- Yes");

                            // A previous provider who is in a conference needs a second
                            // confirmation. Otherwise the provider is assigned straight away.
                            if(isInconference){
                                showPreviousDocInConfAlert(docname,doc_id,roomName,visit_id);
                            }else {
                                InsertImpersonationDetails(docname,doc_id,roomName,visit_id);
                            }

                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            updateCreateVisitLog("Initial visit was attended by "+docname+" Do you want the same provider for this call?- No");
                            try {
                                if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                    checkDoctorsEngaged(visit_id,roomName);
                                }else{
                                    goToSelectDoctor(roomName, visit_id);
                                }
                            } catch (JSONException e) {
                                // A missing visitPage flag escapes the delayed task as an
                                // unchecked exception instead of being logged.
                                throw new RuntimeException(e);
                            }

                        }
                    }, 500);

                }
            });
            ad.show();

            Animation slide_down_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down_enter_animation);
            ll_content_view.startAnimation(slide_up_enter_animation);

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shown when the previous provider is in a conference. The user can go on to choose another
     * provider or go back to the dashboard.
     */
    private void showPreviousDocInConfAlert(final String docname,final String doc_id,final String roomName,final String visit_id) {
        try {
            final Dialog ad = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);

            ad.setContentView(R.layout.message_destroy_animation);
            ad.setCancelable(false);

            TextView tvdestroymessage=(TextView) ad.findViewById(R.id.tvdestroymessage);

            // Without dynamic message "52" the text keeps whatever the layout defines.
            if(AppController.getInstance().dynamicMessages.containsKey("52")) {
                tvdestroymessage.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("52").replace("<XXXXXXXXX>",docname)));
            }

            TextView popup_title = (TextView) ad.findViewById(R.id.txtPoptittle);
            popup_title.setText("Info");

            final ImageView imageView = (ImageView) ad.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) ad.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) ad.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) ad.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // The labels are swapped relative to the view ids. tvDesOk reads "Cancel" and
            // tvDesCancel reads "OK", and each handler below acts on the label, not the id.
            tvDesOk.setText("Cancel");
            tvDesCancel.setText("OK");

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , OK Clicked");
                            try {
                                if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                    checkDoctorsEngaged(visit_id,roomName);
                                }else{
                                    goToSelectDoctor(roomName, visit_id);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }
                    }, 500);

                }
            });

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , Cancel Clicked");
                            Intent intent = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("loginname", LOGIN_NAME);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });
            ad.show();

            Animation slide_down_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down_enter_animation);
            ll_content_view.startAnimation(slide_up_enter_animation);

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Assigns doc_id to the visit. The video call opens only when "d" is true. A false result
     * leaves the user on this screen with nothing shown.
     */
    private void InsertImpersonationDetails(final String docname,final String doc_id,final String roomName,final String visit_id){
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId",visit_id);
        parameters.put("iDocId",doc_id);

        JSONObject obj_Language = new JSONObject(parameters);

        Log.d("insert_parameters: ",obj_Language.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, CreateFutureVisitActivity.this, CONSTANTS.INSERT_DOCTOR_VISIT, obj_Language, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("insert detials", result.toString());
                    boolean isInsert = result.getBoolean("d");
                    if(isInsert){
                        gotoSMVideoCall(docname,doc_id,roomName,visit_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Opens provider search without finishing this activity. The SSN extras are added only when an
     * SSN was selected.
     */
    private void goToSelectDoctor(String roome_name,String visit_id){
        Intent intent = new Intent(CreateFutureVisitActivity.this, DoctorSearchActivity.class);
        if(!selected_ssn.equals("")){
            intent.putExtra("ssnVisitId", ssn_visit_id);
            intent.putExtra("selectedSSN", selected_ssn);
            intent.putExtra("ssnName", etpSearch.getText().toString());
        }
        intent.putExtra("rome_name", roome_name);
        intent.putExtra("visitid", visit_id);
        // purposerecordlist and languagerecordlist must already be filled and lined up with their
        // spinners, or these lookups go out of range.
        intent.putExtra("visittype", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
        intent.putExtra("key",LOGIN_SESSION_KEY);
        intent.putExtra("loginname",LOGIN_NAME);
        // Each name is trimmed before joining. "  Ann " and "Lee" give "Ann Lee", and two empty
        // fields give " ".
        intent.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        if (rbremoteyes.isChecked()) {
            // RemotePatient is sent as the string "yes" or "no", not as a boolean.
            intent.putExtra("RemotePatient", "yes");
        } else {
            intent.putExtra("RemotePatient", "no");
        }
        intent.putExtra("lan",languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
        intent.putExtra("from_future_visit","yes");
        startActivity(intent);
    }
    /**
     * Carries the same visit extras as goToSelectDoctor, without the SSN and from_future_visit
     * extras, and adds the chosen doctor's id and name.
     */
    private void gotoSMVideoCall(String docname,String doc_id,String roome_name,String visit_id) {
        Intent intent = new Intent(CreateFutureVisitActivity.this, NewSMVideoCalling.class);
        intent.putExtra("rome_name", roome_name);
        intent.putExtra("visitid", visit_id);
        intent.putExtra("visittype", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
        intent.putExtra("key",LOGIN_SESSION_KEY);
        intent.putExtra("loginname",LOGIN_NAME);
        intent.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        if (rbremoteyes.isChecked()) {
            intent.putExtra("RemotePatient", "yes");
        } else {
            intent.putExtra("RemotePatient", "no");
        }
        intent.putExtra("lan",languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
        intent.putExtra("docid", doc_id);
        intent.putExtra("docname", docname);
        startActivity(intent);
    }

    /**
     * Returns the first key whose value equals the given value, in the map's key-set order. With a
     * HashMap that order is not fixed, so if two keys share a value either may come back. Returns
     * null when nothing matches. A key mapped to null throws NullPointerException at the equals
     * call.
     */
    public static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Parses an XML string into a DOM Document, with DOCTYPE declarations turned off where the
     * parser supports that. Returns null if the parse fails.
     */
    private static Document convertStringToDocument(String xmlStr) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Not every parser knows this feature. When it is unknown, the exception is caught and
            // parsing goes ahead without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser without this feature; parse as before
        }
        Document doc = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(xmlStr)));
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" if that element is
     * empty. For <a>x<b/>y</a> it returns "x". If no element has the tag, item(0) is null and the
     * call throws NullPointerException.
     */
    private static String getNode(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * First of two confirmations before a patient is marked remote. YES opens
     * showremoteyesmessage, and NO puts the form back to "not remote".
     */
    private void showremotemessage() {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Are you sure that patient is \'Remote\'. Do you wish to continue?");
            TextView toolbar =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            toolbar.setText("Info");
            final TextView tvRemoteOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final TextView tvRemoteCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvRemoteCancel.setText("NO");
            tvRemoteOk.setText("YES");
            final ImageView iv_popup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_popup = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvRemoteOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    // The delay lets the exit animations run before the dialog is removed.
                    // Dismissing at once would cut them off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The second prompt opens only after this dialog is dismissed, so the
                            // two dialogs never show together.
                            showremoteyesmessage();
                        }
                    }, 500);
                }
            });
            tvRemoteCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // These three steps keep the radio button, strremotepatient and the
                            // phone section in agreement. Change them together.
                            rbremoteno.setChecked(true);
                            strremotepatient = "no";
                            llphonenumber.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });
            dialog.show();
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second confirmation. YES only checks rbremoteyes. strremotepatient and the phone section are
     * not changed here.
     */
    private void showremoteyesmessage() {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Is remote patient phone number available with you?");
            TextView toolbar =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            toolbar.setText("Info");
            final TextView tvRemoteOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final TextView tvRemoteCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvRemoteCancel.setText("NO");
            tvRemoteOk.setText("YES");
            final ImageView iv_popup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_popup = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvRemoteOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            rbremoteyes.setChecked(true);
                        }
                    }, 500);
                }
            });
            tvRemoteCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            rbremoteno.setChecked(true);
                            strremotepatient = "no";
                            llphonenumber.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });
            dialog.show();
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the patient remote. With no stored follow-up number, the number is copied from
     * etphonenumberNR. Otherwise the stored number is parsed. In both cases the country code
     * spinners follow spcountry.
     */
    private void setRemotePatientAsYes() {
        if (follow_up_phnumber.equals("")) {
            strremotepatient = "yes";
            etphonenumber.setText(etphonenumberNR.getText().toString());
            llphonenumber.setVisibility(View.VISIBLE);
            etCountryCode.setVisibility(View.GONE);
            spCountryCode.setVisibility(View.VISIBLE);
            // The code spinner is disabled so the user cannot pick a code that differs from
            // spcountry.
            spCountryCode.setEnabled(false);
            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
            // remoteTranslator_YN decides between showing the language section with the follow-up
            // language and hiding it with English.
            if (remoteTranslator_YN) {
                rl_language_info.setVisibility(View.VISIBLE);
                setFollowuplanguage();
            } else {
                rl_language_info.setVisibility(View.GONE);
                setEnglish();
            }
            updateCreateVisitLog("Remote Patient --Yes");
        } else {
            strremotepatient = "yes";
            llphonenumber.setVisibility(View.VISIBLE);
            etphonenumber.setEnabled(true);
            spCountryCode.setEnabled(false);
            etCountryCode.setVisibility(View.GONE);
            spCountryCode.setVisibility(View.VISIBLE);
            etCountryCode.setEnabled(false);
            if (remoteTranslator_YN) {
                rl_language_info.setVisibility(View.VISIBLE);
                setFollowuplanguage();
            } else {
                rl_language_info.setVisibility(View.GONE);
                setEnglish();
            }
            // stored number has the form "<country code>-<number>"
            String[] codesplit = follow_up_phnumber.split("-");
            // Only a number containing '-' is split into a code and a number. For example,
            // "44-12345" gives code "44" and number "12345".
            if (codesplit.length > 1) {
                String countryname = "";
                // A code not found in countrycodes falls back to the first country and index 0.
                // That path needs countrylist to be non-empty, because get(0) throws otherwise.
                if (countrycodes.contains(codesplit[0])) {
                    follow_up_country_code_index = countrycodes.indexOf(codesplit[0]);
                    // If the code is known but countrylist is shorter than countrycodes, the index
                    // is still stored and countryname stays empty.
                    if (countrylist.size() > follow_up_country_code_index) {
                        countryname = countrylist.get(follow_up_country_code_index);
                    }
                } else {
                    countryname = countrylist.get(0);
                    follow_up_country_code_index = 0;
                }
                // etCountryCode was hidden above, so the parsed country name is kept but not
                // shown.
                etCountryCode.setText(countryname);
                etphonenumber.setText(codesplit[1]);
                // The spinners follow spcountry, not the parsed code. The parsed code only reaches
                // follow_up_country_code_index and etCountryCode.
                spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
            } else {
                // Without a '-', the whole stored string is used as the number.
                etphonenumber.setText(follow_up_phnumber);
                spCountryCode.setVisibility(View.VISIBLE);
            }
            updateCreateVisitLog("Remote Patient --Yes");
        }
    }

    /*
    **** Popup message displaying code here ******
    */
    private void showalertmessage(String alertmessage) {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okbutton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(alertmessage);

            TextView tittle =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Error");
            final ImageView iv_popup =
                    (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_popup =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            updateCreateVisitLog(alertmessage);
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    **** Popup message displaying code here ******
    */
    private void showalertmessagewithred(String alertmessage) {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okbutton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(alertmessage);

            TextView tittle =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Error");

            final ImageView iv_popup =
                    (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_popup =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            updateCreateVisitLog(alertmessage);
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so Back never closes this screen. It only shows an info dialog.
     */
    @Override
    public void onBackPressed() {
        String message = "Telemed: Back button is disabled";
        showbackbuttonmessage(message);
    }

    /**
     * Info popup for the back button. Unlike the error popups, it does not log the message.
     */
    private void showbackbuttonmessage(String alertmessage) {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okbutton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(alertmessage);

            TextView tittle =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");

            final ImageView iv_popup =
                    (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_popup =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel only closes the dialog; OK closes it and deletes the selected card.
     */
    private void showdeletemessage() {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.delete_message_alert);
            dialog.dismiss();

            TextView buttoncancel = (TextView) dialog.findViewById(R.id.tvDelCancel);
            TextView buttonok = (TextView) dialog.findViewById(R.id.tvDelOk);

            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    loaddeletcreditcard();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the card list with the company's stored cards, {id, name} rows. A tapped row sets
     * credit_card_id, which editing and deleting act on.
     */
    private void loadcreditcardlist() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONArray cards = new JSONObject(result).getJSONArray("d");
                        recordlist.clear();
                        for (int i = 0; i < cards.length(); i++) {
                            recordlist.add(new RecordGetter(cards.getJSONObject(i).getString("id"), cards.getJSONObject(i).getString("name")));
                        }
                        cardadapter.notifyDataSetChanged();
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
     * Deletes the card in two chained requests. The first fetches the stored object for
     * credit_card_id. The second sends that object back with sUpdateType "Delete". The second
     * request is issued only from the first one's success callback, so the order is fixed.
     */
    private void loaddeletcreditcard() {
        try {
            Map<String, String> tosend = new HashMap<String, String>();
            tosend.put("sKey", LOGIN_SESSION_KEY);
            tosend.put("sType", "credit_card");
            tosend.put("iObjectId", credit_card_id);

            JSONObject object = new JSONObject(tosend);
            Log.d("parameters: ", object.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.RETURNOBJECT_WS_URL, object, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final JSONObject updatejson = new JSONObject();
                        // Throws JSONException if "d" is missing or is not an object. The catch
                        // below then skips the delete request.
                        JSONObject updateWebservice = result.getJSONObject("d");
                        System.out.println(updateWebservice);
                        // The fetched object gets creditcard_id added before it is sent back as
                        // oCreditCard.
                        updateWebservice.put("creditcard_id", credit_card_id);
                        updatejson.put("sKey", LOGIN_SESSION_KEY);
                        updatejson.put("sUpdateType", "Delete");
                        updatejson.put("oCreditCard", updateWebservice);
                        System.out.println(updatejson);
                        DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.UPDATE_CREDIT_CARD_URL, updatejson, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                // After a successful delete, CreateVisitActivity is opened with
                                // the same session key and login name.
                                Intent i = new Intent(CreateFutureVisitActivity.this, CreateVisitActivity.class);
                                i.putExtra("key", LOGIN_SESSION_KEY);
                                i.putExtra("loginname", LOGIN_NAME);
                                startActivity(i);
                                return null;
                            }
                        });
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
     * Birth date picker. It opens on the date 13 years ago, and that date is also the latest one
     * allowed. On day D, month M of year Y, the latest selectable date is day D, month M of year
     * Y−13.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // patient must be at least 13 years old
        DatePickerDialog mDatePicker = new DatePickerDialog(CreateFutureVisitActivity.this, myDateListener, year - 13, month, day);
        Calendar calendar_min_date = Calendar.getInstance();
        // Calendar is lenient by default, so on 29 February the day rolls over to 1 March of year
        // Y−13 (Y−13 is never a leap year when Y is). This set also keeps the current time of day.
        calendar_min_date.set(year - 13, month, day);
        mDatePicker.getDatePicker().setMaxDate(calendar_min_date.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * Injury date picker. It opens on today and allows no later date. There is no lower limit.
     */
    private void loaddatepickerinjury() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(CreateFutureVisitActivity.this, myDateListenerinjury, year, month, day);
        mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * Future visit picker. The earliest date is today when visitPage.create_future_visit_for_today
     * is true, and tomorrow otherwise.
     */
    private void loaddatepickerfuture() {
        Calendar calendar = Calendar.getInstance();
        try {
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("create_future_visit_for_today")) {
                // Adding 0 days leaves the calendar on today. Adding 1 on the last day of a month
                // rolls over to the 1st of the next month.
                calendar.add(Calendar.DAY_OF_MONTH, 0);
            } else calendar.add(Calendar.DAY_OF_MONTH, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(CreateFutureVisitActivity.this, myDateListenerFuture, year, month, day);
        // The minimum also carries the current time of day, because the calendar came from
        // getInstance.
        mDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * statename is a key into hash_state_list, and the message shows the mapped value. A missing
     * key prints "null" in the text.
     */
    private void showStateSpecificAlert(String statename) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.state_specific_alert);
            dialog.dismiss();
            TextView remoteyes = (TextView) dialog.findViewById(R.id.tvremoteyes);
            TextView remoteno = (TextView) dialog.findViewById(R.id.tvremoteno);
            TextView message = (TextView) dialog.findViewById(R.id.tvremotemessage);

            message.setText("Confirm create visit is for state of " + hash_state_list.get(statename) + "?");
            remoteyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Yes goes straight on to callcreatevisit and leaves the create button as it
                    // is.
                    callcreatevisit();
                }
            });
            remoteno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // No enables the create button again and restores its primary color.
                    bncreatenewvisit.setEnabled(true);
                    bncreatenewvisit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the visit type is the "0" placeholder. No request is made here, so the progress
     * indicator is hidden directly. The purpose list is left empty, and the drug type and injury
     * date are reset to defaults.
     */
    private void loademptypurpose() {
        DataModel.sharedInstance().hideProgress();
        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();
        if (llMedicalQuestionnaire.getVisibility() == View.VISIBLE)
            llMedicalQuestionnaire.setVisibility(View.GONE);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (context, android.R.layout.simple_spinner_item, purposelist);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(dataAdapter);

        llDrugType.setVisibility(View.GONE);
        DrugType_Id = "0";
        spDrugType.setSelection(0);

        etDateofinjury.setText("");
        etDateofinjury.setHint("Date of Injury");
        tv_injury.setText(Html.fromHtml(doi_label));
    }

    /**
     * An id of "0" selects the placeholder. A nonzero id that is not in hash_drug_list leaves the
     * current selection unchanged.
     */
    private void setDrugTypeindex() {
        Log.e("drug", DrugType_Id);
        if (!DrugType_Id.equals("0")) {
            if (hash_drug_list.containsKey(DrugType_Id)) {
                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));
            }
        } else
            spDrugType.setSelection(0);
    }

    /**
     * Clears the three purpose collections and rebuilds them from the response. The listener is
     * attached right after the request is issued, whether or not the request threw.
     */
    private void loadpurposelistdata(final boolean isSetListner) {

        if (llMedicalQuestionnaire.getVisibility() == View.VISIBLE)
            llMedicalQuestionnaire.setVisibility(View.GONE);
        try {
            Map<String, String> params = new HashMap<>();


            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitTypeID", categoryidlist.get(spVisitType.getSelectedItemPosition()));
            JSONObject jsonObject = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.PURPOSE_LIST_URL, jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObject) {
                    JSONArray purpose_list_array;
                    try {

                        String res_js = resultObject.toString();
                        Log.d("purpose data: ", res_js);

                        if (res_js != null && res_js.length() != 0) {
                            JSONObject jsonObjects = new JSONObject(res_js);
                            purpose_list_array = jsonObjects.getJSONArray("d");

                            // The lists are emptied only now: sppurpose shows purposelist until
                            // the new adapter is set below.
                            purposerecordlist.clear();
                            purposelist.clear();
                            hash_purpose_list.clear();
                            // Index 0 is always the "Select" placeholder with id "0", in all three
                            // collections. That keeps list positions aligned with
                            // purposerecordlist, which the purpose listener reads by spinner
                            // position.
                            RecordGetter selectobj = new RecordGetter("0", "Select");
                            purposerecordlist.add(selectobj);
                            purposelist.add("Select");
                            hash_purpose_list.put("0", "Select");
                            if (purpose_list_array.length() != 0) {
                                llPurpose.setVisibility(View.VISIBLE);
                                for (int i = 0; i < purpose_list_array.length(); i++) {
                                    JSONObject object = purpose_list_array.getJSONObject(i);
                                    // This local shadows the field of the same name. After the
                                    // loop, purpose_visit_id again refers to the field.
                                    String purpose_visit_id = object.getString("PurposeOfVisit_Id");
                                    String purpose_visit = object.getString("PurposeOfVisit");
                                    RecordGetter obj = new RecordGetter(purpose_visit_id, purpose_visit);
                                    purposerecordlist.add(obj);
                                    purposelist.add(purpose_visit);
                                    hash_purpose_list.put(purpose_visit_id, purpose_visit);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, purposelist);
                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(dataAdapter);

                                // Preselects the purpose held in the field, matched by display
                                // text. If two purposes share a name, indexOf picks the first.
                                if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                    sppurpose.setSelection(purposelist.indexOf(hash_purpose_list.get(purpose_visit_id)));
                                    // Emptied once applied, so later reloads of the list do not
                                    // reselect it.
                                    purpose_visit_id = "";
                                }
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, purposelist);
                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(dataAdapter);
                            }

                            // Reads the field. If it matched a loaded purpose above, it has
                            // already been emptied, so it stays "2" only when no loaded purpose
                            // had that id.
                            if (purpose_visit_id.equals("2")) {
                                etDateofinjury.setHint("Date of Drug test");
                                tv_injury.setText(Html.fromHtml(date_drug_type_label));
                            } else {
                                etDateofinjury.setHint("Date of Injury");
                                tv_injury.setText(Html.fromHtml(doi_label));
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

        if (isSetListner)
            setPurposeListner();
    }

    private void loaddrugtypelistdata() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonObject = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, this, CONSTANTS.DRUG_TYPE_LIST_URL, jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObject) {
                    JSONArray drug_type_array;
                    try {

                        String res_js = resultObject.toString();

                        if (res_js != null && res_js.length() != 0) {
                            JSONObject jsonObjects = new JSONObject(res_js);
                            drug_type_array = jsonObjects.getJSONArray("d");

                            RecordGetter obj1 = new RecordGetter("0", "Select");
                            // Cleared only after a response is parsed, so a failed request keeps
                            // the previous list.
                            drugrecordlist.clear();
                            drugtypelist.clear();
                            hash_drug_list.clear();

                            drugrecordlist.add(obj1);
                            drugtypelist.add("Select");
                            hash_drug_list.put("0", "Select");

                            if (drug_type_array.length() != 0) {
                                for (int i = 0; i < drug_type_array.length(); i++) {
                                    JSONObject object = drug_type_array.getJSONObject(i);
                                    String drugtype_id = object.getString("DrugType_Id");
                                    String drugtype = object.getString("DrugType");
                                    RecordGetter obj = new RecordGetter(drugtype_id, drugtype);
                                    drugrecordlist.add(obj);
                                    drugtypelist.add(drugtype);
                                    hash_drug_list.put(drugtype_id, drugtype);
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, drugtypelist);

                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);

                                spDrugType.setAdapter(dataAdapter);
                                // The drug type row is shown only when both stored values match:
                                // the user flag is "god" and the purpose id is "2".
                                if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equals("god") && SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getpurposeid().equals("2"))
                                    llDrugType.setVisibility(View.VISIBLE);
                                // getLanguages runs after the drug list is in place, on both the
                                // empty and non-empty paths.
                                getLanguages();
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, drugtypelist);

                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);

                                spDrugType.setAdapter(dataAdapter);

                                DrugType_Id = "0";
                                setDrugTypeindex();
                                llDrugType.setVisibility(View.GONE);
                                getLanguages();

                            }
                            // The adapter has just been replaced, so the stored DrugType_Id is
                            // applied again to restore the selection.
                            if (!DrugType_Id.equals("0") && hash_drug_list.containsKey(DrugType_Id)) {
                                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));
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


    private void setPurposeListner() {
        // Marks that the listeners below are attached.
        loaded = true;
        Utils.setSPMandatoryDynamicCreateVisit(sppurpose);
        // Android also calls this for the spinner's current selection once it is laid out.
        // Position indexes categoryidlist, whose "0" entry means no visit type.
        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spVisitType, categoryidlist);
                if (!categoryidlist.get(position).equals("0")) {
                    loadpurposelistdata(false);
                } else {
                    loademptypurpose();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sppurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(sppurpose);
                if (position != 0) {
                    // Purpose id "11" requires the medical questionnaire. Its row stays marked
                    // mandatory until at least one file id is in mqr_fileid.
                    if (purposerecordlist.get(position).strid.equals("11")) {
                        llMedicalQuestionnaire.setVisibility(View.VISIBLE);
                        if (mqr_fileid.size() == 0)
                            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                        else
                            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
                    } else {
                        llMedicalQuestionnaire.setVisibility(View.GONE);
                        ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
                    }

                    getRemoteEnable();

                } else {
                    llDrugType.setVisibility(View.GONE);
                    llMedicalQuestionnaire.setVisibility(View.GONE);
                    DrugType_Id = "0";
                    spDrugType.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Country positions are assumed to line up with countrycodes and both code
                // spinners. A position past the end of countrycodes falls back to index 0.
                if (countrycodes.size() > position) {
                    spCountryCode.setSelection(position);
                    spCountryCodeNR.setSelection(position);
                    getStateYN();
                } else {
                    spCountryCode.setSelection(0);
                    spCountryCodeNR.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etSecurity_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on the trimmed length. afterTextChanged below checks the untrimmed length,
                // so a plain nine-character entry triggers both.
                if (etSecurity_number.getText().toString().trim().length() == 9) {
                    getssnvalidation(etSecurity_number.getText().toString());
                    // Remembers the last nine-character value entered.
                    ssn_lockPT = etSecurity_number.getText().toString();
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(""))
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                else
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);

                String get = s.toString();
                if (get.length() == 9) {
                    // Documents for the previous SSN are cleared before loading those for the new
                    // one. This happens only while the search field is enabled.
                    if (etpSearch.isEnabled()) {
                        clearFiles();
                        loadDocumentsPerSSN(get);
                    }
                    if (follow_up_visit.length() <= 0) {

                    }
                    final String get_ssn = etSecurity_number.getText().toString();

                    if (get_ssn.equalsIgnoreCase("Select")) {
                        etFirstname.setText("");
                        etLastname.setText("");
                        etPatient_email.setText("");
                        etDateofbirth.setText("");
                        etSecurity_number.setText("");
                        etDateofinjury.setText("");
                        etState.setText("");
                        etFirstname.setEnabled(false);
                        etLastname.setEnabled(false);
                        etPatient_email.setEnabled(false);
                        etDateofbirth.setEnabled(false);
                        etState.setEnabled(false);
                        spstate.setEnabled(true);
                        state_id = "0";
                        spstate.setSelection(0);
                    } else {
                        try {
                            // The nine characters are split 3-2-4, so "123456789" is sent as
                            // "123-45-6789". substring assumes exactly nine characters, which the
                            // length check above guarantees.
                            Map<String, String> params = new HashMap<>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            // Sent as XXX-XX-XXXX
                            params.put("SSN", get_ssn.substring(0, 3) + "-" + get_ssn.substring(3, 5) + "-" + get_ssn.substring(5));

                            params.put("sMode", sMode);
                            JSONObject jsonObject = new JSONObject(params);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_DETAILS_URL, jsonObject, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject resultObject) {
                                    JSONObject results;
                                    try {
                                        results = resultObject.getJSONObject("d");
                                        Log.d("get_res_ssn", results.toString());

                                        String first_name = results.getString("first_name");
                                        // An empty first_name means the server has no matching
                                        // record.
                                        if (!first_name.equals("")) {
                                            String last_name = results.getString("last_name");
                                            results.getString("state_id");
                                            results.getString("branch_id");
                                            String dob = results.getString("date_of_birth");
                                            // Strips brackets, braces and parentheses, then splits
                                            // on "/". The date is expected as month/day/year.
                                            dob = dob.replaceAll("[\\[\\](){}]", "");
                                            String[] parts = dob.split("/");
                                            String patient_email = results.getString("patient_email");

                                            etFirstname.setText(first_name);

                                            etLastname.setText(last_name);

                                            etPatient_email.setText(patient_email);

                                            String get1, get2;
                                            // split always returns at least one element, so
                                            // parts[0] is present even with no "/".
                                            get1 = parts[0];
                                            if (get1.length() == 1) {
                                                get1 = "0" + get1;
                                            }
                                            // Needs month, day and year. With fewer parts, the
                                            // date of birth field is left as it was.
                                            if (parts.length > 2) {
                                                get2 = parts[1];
                                                if (get2.length() == 1) {
                                                    get2 = "0" + get2;
                                                }
                                                // Month and day are padded to two digits, so
                                                // "(3/7/1985)" becomes "1985-03-07".
                                                etDateofbirth.setText(parts[2] + "-" + get1 + "-" + get2);//YYYY-MM-DD
                                            }

                                            etFirstname.setEnabled(true);
                                            etLastname.setEnabled(true);
                                            etPatient_email.setEnabled(true);
                                            etDateofbirth.setEnabled(true);

                                        } else if (sMode.equals("EXISTING") && follow_up_visit.length() <= 0) {
                                            // The alert is shown only in EXISTING mode and outside
                                            // a follow-up visit. It uses dynamic message "24" when
                                            // present, otherwise the fixed text.
                                            if (AppController.getInstance().dynamicMessages.containsKey("24"))
                                                showalertmessage(AppController.getInstance().dynamicMessages.get("24"));
                                            else
                                                showalertmessage("No matching patient records with this ssn.");
                                        }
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
                } else {
                    // Any length other than nine re-enables manual entry and drops files loaded
                    // for an earlier SSN.
                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                    etState.setEnabled(true);
                    clearFiles();
                }
            }
        });
        // Runs once when the listeners are attached, as well as on each purpose selection above.
        getRemoteEnable();
    }

    /**
     * Every non-empty pattern in visitPage.ssn_invalid must match the whole string; the first
     * pattern that fails gives false. Empty entries are skipped. With no patterns, or if reading
     * the config or compiling a pattern throws, the result is true.
     */
    private boolean isValidSSN(String ssn) {
        try {
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").length() > 0) {

                for (int p = 0; p < AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").length(); p++) {
                    if (!AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").get(p).toString().equals("")) {
                        // The field ends up holding the last pattern checked.
                        regex = AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").get(p).toString();
                        Pattern pattern = Pattern.compile(regex);
                        // A null ssn gives false only once a non-empty pattern exists. With no
                        // such pattern, null passes as true.
                        if (ssn == null) {
                            return false;
                        }
                        boolean flag = pattern.matcher(ssn).matches();
                        if (flag == false)
                            return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Entry to the loading chain: languages, then country codes, then branch config, then
     * dataloadingcompleted. Each step starts only from the previous step's success callback, so an
     * empty or unparseable reply stops the chain and the form is never marked mandatory.
     */
    private void getLanguages() {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("sTableName", "tbltelemed_languages");

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            // The first argument is true only when loading a follow-up visit. The same flag is
            // passed in getCountryCodes and getBranchInfo.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, CreateFutureVisitActivity.this, CONSTANTS.LANG_LIST_URL, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        String postdata = response.toString();
                        if(postdata != null && postdata.length() != 0){
                            JSONObject json = new JSONObject(postdata);
                            JSONArray jsonarray = json.getJSONArray("d");
                            // An empty "d" array skips getCountryCodes, so the rest of the chain
                            // never runs.
                            if(jsonarray.length() != 0){
                                languagerecordlist.clear();
                                languagelist.clear();
                                hash_lang_list.clear();
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String id = jsonobj.getString("id");
                                    String name = jsonobj.getString("name");
                                    RecordGetter records = new RecordGetter(id, name);
                                    // The languagelist, languagerecordlist and hash_lang_list
                                    // fields have no initializer, so they must be created before
                                    // this callback runs. They are cleared above, so a second
                                    // call lists every language once.
                                    languagerecordlist.add(records);
                                    languagelist.add(name);
                                    hash_lang_list.put(id, name);
                                }
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languagelist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_lang.setAdapter(aa);

                                String hash_lang = hash_lang_list.get("1");
                                // The contains check keeps indexOf from returning -1 into
                                // setSelection. It also covers a missing id "1", where get returns
                                // null.
                                if (languagelist.contains(hash_lang)) {
                                    sp_lang.setSelection(languagelist.indexOf(hash_lang));
                                }
                                getCountryCodes();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getssnvalidation(String ssn) {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("sSSN", ssn);

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("followupparameters: ", jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_VALIDATION, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    Log.d("ssn validation: ", response.toString());
                    try {
                        JSONObject json = response.getJSONObject("d");
                        final boolean status = json.getBoolean("status");
                        // validateSSN mirrors the local status and stays set for later checks.
                        validateSSN = json.getBoolean("status");
                        String message = json.getString("message");
                        // The progress dialog is hidden only if one exists.
                        if(DataModel.sharedInstance().progressDialog != null){
                            DataModel.sharedInstance().hideProgress();
                        }
                        // A true status shows the server message and marks the SSN field
                        // mandatory. A false status only hides progress.
                        if(status){
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);
                        }else{
                            if(DataModel.sharedInstance().progressDialog != null){
                                DataModel.sharedInstance().hideProgress();
                            }

                        }
                    } catch (Exception e) {
                    }
                    return null;
                }
            });

        }catch (Exception e){
        }

    }

    private void setEnglish(){
        String hash_lang = hash_lang_list.get("1");
        if (languagelist.contains(hash_lang)) {
            sp_lang.setSelection(languagelist.indexOf(hash_lang));
        }
    }

    /**
     * Falls back to language id "1" when the follow-up language id is not in the loaded list.
     */
    private void setFollowuplanguage(){
        String hash_lang = hash_lang_list.get(follow_up_lanid);
        if (languagelist.contains(hash_lang)) {
            sp_lang.setSelection(languagelist.indexOf(hash_lang));
        }else{
           setEnglish();
        }
    }

    private void getBranchCheck() {
        try{
            Map<String, String> jsonParams = new HashMap<>();

            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            // This check uses the future company id for any "god" user, with no intent extra
            // required, unlike getJobCategoryCheck.
            jsonParams.put("iCompanyId", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") ? SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID() : SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("force",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CreateFutureVisitActivity.this, CONSTANTS.BRANCH_CHECK, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    Log.d("force",response.toString());
                    try {
                        // getBoolean throws if "d" is missing or not a boolean, and
                        // forceBranchSelection then keeps its previous value.
                        boolean isForce = response.getBoolean("d");
                        if(isForce){
                            forceBranchSelection = true;
                        }else{
                            forceBranchSelection = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getSherwinCheck() {
        try{
            Map<String, String> jsonParams = new HashMap<>();

            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("iCompanyId", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CreateFutureVisitActivity.this, CONSTANTS.JOB_CHECK_SHERWIN, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        Log.e("jobcheck", response.getJSONObject("d").toString());
                        String domain = response.getJSONObject("d").getString("domain");
                        // An empty domain leaves rl_hr_email untouched and shows the ad email row
                        // unless isWalshGroup is set. A non-empty domain swaps to the HR email row
                        // and shows the domain beside it.
                        if(domain.equals("")){
                            if (isWalshGroup) {
                                rl_ad_email.setVisibility(View.GONE);
                            } else {
                                rl_ad_email.setVisibility(View.VISIBLE);
                            }
                        }else{
                            rl_ad_email.setVisibility(View.GONE);
                            rl_hr_email.setVisibility(View.VISIBLE);
                            tv_hr_email_domain.setText(response.getJSONObject("d").getString("domain"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void getJobCategoryCheck() {
        try{
            String cID = "";
            // The future company id is used only for a "god" user who came from the future visits
            // dashboard. Every other case uses the login company id.
            if(SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") && getIntent().hasExtra("from_future_visits_dashboard")){
                cID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID();
            }else{
                cID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID();
            }
            Map<String, String> jsonParams = new HashMap<>();

            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("iCompanyId", cID);

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.JOB_CATEGORY_CHECK_COMPANY, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        Log.e("jobcheck", response.toString());
                        boolean isCat = response.getBoolean("d");
                        // When categories are off, the same "Select" placeholder is built locally
                        // and the section is hidden. The state list is loaded on both paths, so
                        // callers need not call it themselves.
                        if(isCat){
                            getJobCategory();
                        }else{
                            RecordGetter records = new RecordGetter("0", "Select");
                            catrecordlist.clear();
                            catlist.clear();
                            cathashlist.clear();
                            catrecordlist.add(records);
                            catlist.add("Select");
                            cathashlist.put("0", "Select");
                            ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catlist);
                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spcategory.setAdapter(aa);
                            loadstatelistdata();
                            llCategory.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getJobCategory() {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.JOB_CATEGORY_LIST_URL, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        String postdata = response.toString();
                        if(postdata != null && postdata.length() != 0){
                            JSONObject json = new JSONObject(postdata);
                            JSONArray jsonarray = json.getJSONArray("d");

                            // The "Select" placeholder with id "0" always comes first, so spinner
                            // position 0 means no category chosen.
                            RecordGetter records = new RecordGetter("0", "Select");
                            catrecordlist.clear();
                            catlist.clear();
                            cathashlist.clear();
                            catrecordlist.add(records);
                            catlist.add("Select");
                            cathashlist.put("0", "Select");
                            // With no categories returned, only the placeholder is shown and the
                            // category section is hidden. loadstatelistdata still runs exactly
                            // once on either path.
                            if(jsonarray.length() != 0){
                                llCategory.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String id = jsonobj.getString("Job_Category_Id");
                                    String name = jsonobj.getString("Job_Category");
                                    RecordGetter records1 = new RecordGetter(id, name);
                                    catrecordlist.add(records1);
                                    catlist.add(name);
                                    cathashlist.put(id, name);
                                }
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catlist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcategory.setAdapter(aa);
                                loadstatelistdata();
                            }else{
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catlist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcategory.setAdapter(aa);
                                loadstatelistdata();
                                llCategory.setVisibility(View.GONE);
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    private void getCountryCodes() {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, CreateFutureVisitActivity.this, CONSTANTS.GET_COUNTRY_CODES, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        String postdata = response.toString();
                        if(postdata != null && postdata.length() != 0){
                            JSONObject json = new JSONObject(postdata);
                            JSONArray jsonarray = json.getJSONArray("d");
                            if(jsonarray.length() != 0){
                                countryrecordlist.clear();
                                countrylist.clear();
                                countrycodes.clear();
                                countryhashlist.clear();
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String id = jsonobj.getString("Country_Id");
                                    String name = jsonobj.getString("Country_Abbr");
                                    String code = jsonobj.getString("Country_Code");

                                    // countrylist and countrycodes are filled in the same order,
                                    // so a spinner position is also the index of that country's
                                    // dialling code.
                                    RecordGetter records = new RecordGetter(id, name,code);
                                    countryrecordlist.add(records);
                                    countrylist.add(name);
                                    countrycodes.add(code);
                                    countryhashlist.put(id, name);
                                }

                                // Both country spinners share one adapter and therefore one list.
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCountryCode.setAdapter(aa);
                                spCountryCodeNR.setAdapter(aa);
                            }else{
                                // An empty reply still sets an empty adapter on both spinners.
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCountryCode.setAdapter(aa);
                                spCountryCodeNR.setAdapter(aa);
                            }
                            // Branch loading continues whether or not any countries came back.
                            getBranchInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getBranchInfo() {
        // Only "god" users or users with multiple companies ask the server for branch settings.
        // Everyone else goes straight to dataloadingcompleted with branch_yn false and
        // enableBranch true.
        if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") || SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getMultipleCompanies()) {
            try {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("sKey", LOGIN_SESSION_KEY);
                // A branch id of "0" means no branch, so the company id is sent instead. For
                // example, branch "0" and company "57" send "57", while branch "12" sends "12".
                jsonParams.put("iCompanyId", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID().equals("0") ? SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID() : SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID());

                JSONObject jsonBody = new JSONObject(jsonParams);

                Log.d("parameters: ", jsonBody.toString());
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, CreateFutureVisitActivity.this, CONSTANTS.BRANCH_CATEGORY_CHECK, jsonBody, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(final JSONObject response) {
                        try {
                            Log.e("branchcheck", response.getJSONObject("d").toString());
                            boolean branch_check = response.getJSONObject("d").getBoolean("Branch_YN");
                            if (branch_check) {
                                branch_yn = true;
                                branch_id = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID().equals("0") ? SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID() : SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID();
                                // the branch spinner is locked when Enable_YN is set
                                enableBranch = !response.getJSONObject("d").getBoolean("Enable_YN");
                                selectbranch();
                            }else if(SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getMultipleCompanies()){
                                branch_yn = true;
                                branch_id = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID();
                                selectbranch();
                            }

                            // Runs after either branch choice, and also when Branch_YN is false
                            // for a single-company user. A JSONException skips it, which leaves
                            // the progress indicator and mandatory markers unset.
                            dataloadingcompleted();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            dataloadingcompleted();
        }

    }

    private void selectbranch() {
        // Does nothing while branchlist is empty, so the preselection only happens if the branches
        // were loaded first.
        if (branchlist.size() > 0) {
            if(branch_yn){
                // hash_brnach_list maps branch id to name, and the name's position in branchlist
                // gives the spinner index.
                if (hash_brnach_list.containsKey(branch_id)) {
                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branch_id)));
                }
            }else{
                // Without a configured branch the first entry is selected.
                spbranch.setSelection(0);
            }
            if(enableBranch){
                spbranch.setEnabled(true);
            }else{
                spbranch.setEnabled(false);
            }
            Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
        }
    }



    private void dataloadingcompleted() {
        try {
            DataModel.sharedInstance().hideProgress();
            Utils.setSPMandatoryDynamicCreateVisit(spVisitType);
            Utils.setSPMandatoryDynamicCreateVisit(sppurpose);
            Utils.setSPMandatoryDynamicCreateVisit(spbranch);
            Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
            Utils.setSPMandatoryDynamicCreateVisit(spstate);
            Utils.setSPMandatoryDynamicCreateVisit(spDrugType);
            Utils.setSPMandatoryDynamicCreateVisit(spcategory);

            // Address fields are marked mandatory only when the visitPage config has a non-empty
            // value for them. If manAll has no "visitPage" object, the JSONException skips every
            // later step, including the follow-up or SSN load.
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etZipcode);
            }
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etAddress);
            }
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etAddress2);
            }
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("City").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etCity);
            }
            Utils.setSPMandatoryDynamicCreateVisit(etSecurity_number,false);
            Utils.setSPMandatoryDynamicCreateVisit(etFirstname);
            Utils.setSPMandatoryDynamicCreateVisit(etLastname);
            Utils.setSPMandatoryDynamicCreateVisit(etphonenumber);
            Utils.setSPMandatoryDynamicCreateVisit(etHR_email);
            Utils.setSPMandatoryDynamicCreateVisit(etDateofinjury);
            Utils.setSPMandatoryDynamicCreateVisit(etDateofbirth);
            checkPhoneNumberMandatory();
            // A non-empty follow_up_visit means this form continues an earlier visit and loads
            // that visit's data. Otherwise the SSN list loads and language id "1" is selected.
            if(follow_up_visit.length() > 0){
                loadfollowupdata(follow_up_visit);
            }else{
                loadssnlist(true);
                setEnglish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the countries into spcountry, then always moves on to loadbranchlistdata, even when
     * the list comes back empty. A JSON parse error stops the chain at this step.
     */
    private void getCountryNames() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("iCountryId", LOGIN_SESSION_KEY);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            // This entry holds the same value as sKey, so it is left out of the log as well.
            logParameter.remove("iCountryId");
            Log.d("parameters: ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true, CreateFutureVisitActivity.this, CONSTANTS.GET_COUNTRY_CODES,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                String response = resultJsonObject.toString();
                                if (response == null || response.length() == 0) {
                                    return null;
                                }

                                JSONObject object = new JSONObject(response);
                                JSONArray jsonResponseArray = object.getJSONArray("d");

                                int len = jsonResponseArray.length();
                                if (len != 0) {
                                    // countrynamerecordlist and countrynames are refilled in the
                                    // same loop, so a spcountry position indexes both lists alike.
                                    // getStateYN depends on this.
                                    countrynamerecordlist.clear();
                                    countrynames.clear();
                                    countrynameshashlist.clear();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonResponse = jsonResponseArray.getJSONObject(i);

                                        String strid = jsonResponse.getString("Country_Id");
                                        String strname = jsonResponse.getString("Country_Name");
                                        String strcode = jsonResponse.getString("Country_Code");
                                        RecordGetter recordgetter_obj = new RecordGetter(strid,
                                                strname, strcode);
                                        countrynamerecordlist.add(recordgetter_obj);
                                        countrynames.add(strname);
                                        countrynameshashlist.put(strid, strname);
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                            android.R.layout.simple_spinner_item, countrynames);
                                    dataAdapter
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    spcountry.setAdapter(dataAdapter);

                                }
                                // This runs after the country adapter is set, whether or not any
                                // rows arrived. Branch loading is the next link in the chain.
                                loadbranchlistdata();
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
     * Loads visit types into spVisitType, then starts getCountryNames. That makes this the first
     * call of the chain.
     */
    private void getCategory() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.d("parameters: ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true, CreateFutureVisitActivity.this, CONSTANTS.GET_CAT_NAMES,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                String response = resultJsonObject.toString();
                                if (response == null || response.length() == 0) {
                                    return null;
                                }

                                JSONObject object = new JSONObject(response);
                                JSONArray jsonResponseArray = object.getJSONArray("d");

                                int len = jsonResponseArray.length();
                                // Both lists are cleared before refilling, so repeated responses
                                // don't stack rows. Index 0 is a "Select" placeholder with id "0".
                                // Spinner positions then map straight into categoryidlist, so
                                // getRemoteEnable can read categoryidlist.get(position).
                                categorylist.clear();
                                categoryidlist.clear();
                                categorylist.add("Select");
                                categoryidlist.add("0");
                                if (len != 0) {
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonResponse = jsonResponseArray.getJSONObject(i);

                                        String strid = jsonResponse.getString("VisitType_Id");
                                        String strname = jsonResponse.getString("VisitType");
                                        categorylist.add(strname);
                                        categoryidlist.add(strid);
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                            android.R.layout.simple_spinner_item, categorylist);
                                    dataAdapter
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spVisitType.setAdapter(dataAdapter);

                                }
                                // Countries are requested only after a visit-type response parsed
                                // cleanly. A JSONException here means no country or branch data is
                                // loaded.
                                getCountryNames();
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
     * Asks whether the selected country uses states and branches, and enables or resets those
     * spinners to match. If spcountry has no selection, its position is -1 and the get throws. The
     * outer catch then swallows it, so no request is sent.
     */
    private void getStateYN() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("iCountryId", countrynamerecordlist.get(spcountry.getSelectedItemPosition()).strid);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.d("state yn ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(false,
                    CreateFutureVisitActivity.this,
                    CONSTANTS.GET_COUNTRY_NAMES, parameter,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                String response = resultJsonObject.toString();
                                if (response == null || response.length() == 0) {
                                    return null;
                                }

                                JSONObject object = new JSONObject(response);

                                JSONObject jsonResponse = object.getJSONObject("d");
                                boolean state_YN = jsonResponse.getBoolean("State_YN");
                                // States on: the spinner is re-enabled and put back to the saved
                                // state_id, found by looking its name up in hash_state_list and
                                // then in statelist.
                                if (state_YN == true) {
                                    if (statelist.size() > 0) {
                                        spstate.setSelection(0);
                                        spstate.setEnabled(true);
                                    }
                                    String strstate = hash_state_list.get(
                                            state_id);
                                    spstate.setSelection(statelist
                                            .indexOf(strstate));

                                } else {
                                    // States off: selection goes back to the first row and
                                    // state_id to "0", which the rest of the class treats as no
                                    // state.
                                    spstate.setSelection(0);
                                    state_id = "0";
                                    spstate.setEnabled(false);
                                }

                                boolean branch_YN = jsonResponse.getBoolean("Branch_YN");
                                if (branch_YN == true) {
                                    selectbranch();
                                } else {
                                    // The branch spinner is always disabled here. The selection
                                    // and branch_id are reset only when branchlist has rows, so an
                                    // empty list keeps any earlier branch_id.
                                    if (branchlist.size() > 0) {
                                        spbranch.setSelection(0);
                                        branch_id = "0";
                                    }
                                    spbranch.setEnabled(false);
                                }
                                // Called after both the state and the branch decisions above.
                                Utils.setSPMandatoryDynamicCreateVisit(spstate);
                                Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);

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
     * Sends a free-text detail line to the server log endpoint. The reply is only written to the
     * device log. sLog_Detail still appears in the local log; only sKey is removed.
     */
    private void updateCreateVisitLog(String log_detail) {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("sLog_Detail", log_detail);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.e("log_params", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, CreateFutureVisitActivity.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                Log.e("log_res", resultJsonObject.toString());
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
     * Reads the chosen visit type and purpose, and asks whether three-way calls are enabled.
     * Depending on follow_up_visit, it then resets the drug-type, card and remote-patient UI. Both
     * spinners need a selection, or a get(-1) throws and the outer catch drops the call.
     */
    private void getRemoteEnable() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("iVisitTypeId", categoryidlist.get(spVisitType.getSelectedItemPosition()));
            paramss.put("iPurposeOfVisitId", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);

            // Saved before the request, because the callback compares purpose_id and not the
            // spinner's current position.
            purpose_id = purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid;

            JSONObject parameter;

            if (paramss.containsKey("iVisitTypeId")) {

                parameter = new JSONObject(paramss);

                // keep the session key out of the log
                JSONObject logParameter = new JSONObject(paramss);
                logParameter.remove("sKey");
                Log.d("parameters: ", logParameter.toString());

                DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                        false, CreateFutureVisitActivity.this, CONSTANTS.IsThreeWayCallEnabled,
                        parameter, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                                try {

                                    Log.e("threeWayCheck", resultJsonObject.toString());

                                    // An empty follow_up_visit selects the new-visit paths. These
                                    // also move the date text when the label switches. The
                                    // follow-up paths change only the hint and keep what was
                                    // entered.
                                    if (follow_up_visit.length() == 0) {

                                        // Purpose "2" shows the drug-type block and relabels the
                                        // date as a drug test date. Any other purpose hides the
                                        // block and sets DrugType_Id to "0".
                                        if (purpose_id.equals("2")) {
                                            llDrugType.setVisibility(View.VISIBLE);
                                            setDrugTypeindex();
                                            // Any purpose change clears the chosen card: the list
                                            // choices are cleared, the adapter is set again, and
                                            // credit_card_id goes back to "none".
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Injury")) {
                                                // When switching from the injury label, the field is
                                                // loaded with the held dateOfInjury and the holder
                                                // is emptied.
                                                etDateofinjury.setText(dateOfInjury);
                                                dateOfInjury = "";
                                                etDateofinjury.setHint("Date of Drug test");
                                            }
                                            tv_injury.setText(Html.fromHtml(date_drug_type_label));

                                        } else {
                                            llDrugType.setVisibility(View.GONE);
                                            DrugType_Id = "0";
                                            setDrugTypeindex();
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Drug test")) {
                                                etDateofinjury.setText(dateOfInjury);
                                                dateOfInjury = "";
                                                etDateofinjury.setHint("Date of Injury");
                                            }
                                            tv_injury.setText(Html.fromHtml(doi_label));
                                        }

                                    } else {
                                        if (purpose_id.equals("2")) {
                                            llDrugType.setVisibility(View.VISIBLE);
                                            setDrugTypeindex();
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Injury")) {
                                                etDateofinjury.setHint("Date of Drug test");
                                            }
                                            tv_injury.setText(Html.fromHtml(date_drug_type_label));

                                        } else {
                                            llDrugType.setVisibility(View.GONE);
                                            DrugType_Id = "0";
                                            setDrugTypeindex();
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Drug test")) {
                                                etDateofinjury.setHint("Date of Injury");
                                            }
                                            tv_injury.setText(Html.fromHtml(doi_label));
                                        }
                                    }

                                    // Read after the purpose UI is updated. A missing or
                                    // non-boolean "d" throws here, so the purpose changes stay but
                                    // the remote-patient state is left as it was.
                                    boolean threeway_yn = resultJsonObject.getBoolean("d");
                                    // Three-way off, new visit: the card block is hidden and
                                    // remote is forced to "no".
                                    if (threeway_yn == false) {
                                        if (follow_up_visit.length() == 0) {
                                            llCreditcard.setVisibility(View.GONE);
                                            rbremoteno.setChecked(true);
                                            strremotepatient = "no";
                                            llphonenumber.setVisibility(View.GONE);
                                        }

                                    } else {
                                        if (follow_up_visit.length() == 0) {
                                            // Three-way on, new visit: yesclicked_count restarts
                                            // at 0 and rbremoteno is checked. getTranslatorenable
                                            // then follows the rbremoteno branch, because it reads
                                            // the radio state.
                                            strremotepatient = "yes";
                                            yesclicked_count = 0;
                                            rbremoteno.setChecked(true);
                                            llphonenumber.setVisibility(View.GONE);
                                            getTranslatorenable();
                                        } else {
                                            // Follow-up visits keep the earlier remote choice. The
                                            // "yes" layout is applied again only when that choice
                                            // was "yes".
                                            if (strremotepatient.equals("yes")) {
                                                setRemotePatientAsYes();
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches both translator flags, then shows or hides the language row depending on which
     * remote radio is checked. With neither radio checked, only the flags change.
     */
    private void getTranslatorenable() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.d("parameters: ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    false, CreateFutureVisitActivity.this, CONSTANTS.IS_TRANSLATOR_ENABLED,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                Log.e("transCheck", resultJsonObject.toString());
                                // Both flags come from the object "d". If RemoteTranslator_YN is
                                // missing, regularTranslator_YN is already updated before the
                                // exception, and the UI is left as it was.
                                regularTranslator_YN =
                                        resultJsonObject.getJSONObject("d").getBoolean("RegularTranslator_YN");
                                remoteTranslator_YN =
                                        resultJsonObject.getJSONObject("d").getBoolean("RemoteTranslator_YN");

                                if (rbremoteno.isChecked()) {
                                    Log.e("transCheck_no", resultJsonObject.toString());
                                    if (regularTranslator_YN) {
                                        rl_language_info.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_language_info.setVisibility(View.GONE);
                                        // With no translator available, the language row is hidden
                                        // and the language is set to English.
                                        setEnglish();
                                    }
                                } else if (rbremoteyes.isChecked()) {
                                    // Reapplies the remote-yes layout before the language row is
                                    // decided.
                                    setRemotePatientAsYes();
                                    if (remoteTranslator_YN) {
                                        rl_language_info.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_language_info.setVisibility(View.GONE);
                                        setEnglish();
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
      * Builds the history dialog, hides the sections that do not apply, then fills it from the
      * server response. type must not be null, because equals is called on it before the try.
      * visit_id is sent unchanged as "iVisitId".
      */
     private void showvisithistory(final String visit_id, String type) {
        // type "2" shows the drug visit history instead

        if(type.equals("2")){
            // Returns so that the standard history dialog is never built for the drug type.
            showDrugvisithistory(visit_id);
            return;
        }
        try {

            final Dialog visithistory = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);
            visithistory.setContentView(R.layout.visit_history);
            // Back and outside taps do not close the dialog. Only the cancel text below dismisses
            // it.
            visithistory.setCancelable(false);
            RelativeLayout ll_followupdates = (RelativeLayout)visithistory.findViewById(R.id.llfollowuplayout);
            LinearLayout llPrescriptionform = (LinearLayout)visithistory.findViewById(R.id.llPrescriptionform);
            TextView cancel = (TextView)visithistory.findViewById(R.id.tvCancelvisithistory);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    visithistory.dismiss();
                }
            });

            RadioButton remoteYes = (RadioButton) visithistory.findViewById(R.id.remoteyes);
            RadioButton remoteNo = (RadioButton) visithistory.findViewById(R.id.remoteno);

            TextView heading_2 = (TextView) visithistory.findViewById(R.id.tv_heading_II);
            TextView instructions = (TextView) visithistory.findViewById(R.id.multiple_instruction);
            instructions.setVisibility(View.GONE);
            ImageView plus2 =(ImageView)visithistory.findViewById(R.id.iv_injury_info2);
            ImageView minus2 =(ImageView)visithistory.findViewById(R.id.minus2);

            ImageView plus3 =(ImageView)visithistory.findViewById(R.id.iv_injury_info3);
            ImageView minus3 =(ImageView)visithistory.findViewById(R.id.minus3);

            ImageView plus4 =(ImageView)visithistory.findViewById(R.id.iv_injury_info4);
            ImageView minus4 =(ImageView)visithistory.findViewById(R.id.minus4);

            RelativeLayout rlinjuryinfo2 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo2);
            RelativeLayout rlinjuryinfo_sub2 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo_sub2);

            RelativeLayout rlinjuryinfo3 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo3);
            RelativeLayout rlinjuryinfo_sub3 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo_sub3);

            RelativeLayout rlinjuryinfo4 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo4);
            RelativeLayout rlinjuryinfo_sub4 = (RelativeLayout)visithistory.findViewById(R.id.rlInjuryInfo_sub4);

            LinearLayout md_sub2 = (LinearLayout)visithistory.findViewById(R.id.md_sub2);
            LinearLayout md_sub3 = (LinearLayout)visithistory.findViewById(R.id.md_sub3);
            LinearLayout md_sub4 = (LinearLayout)visithistory.findViewById(R.id.md_sub4);


            Spinner spinjurytype2 = (Spinner)visithistory.findViewById(R.id.spinjurytype2);
            Spinner spbodypart2 = (Spinner)visithistory.findViewById(R.id.spbodypart2);
            Spinner spdiag2 = (Spinner)visithistory.findViewById(R.id.spdiagnosis2);

            Spinner spinjurytype3 = (Spinner)visithistory.findViewById(R.id.spinjurytype3);
            Spinner spbodypart3 = (Spinner)visithistory.findViewById(R.id.spbodypart3);
            Spinner spdiag3 = (Spinner)visithistory.findViewById(R.id.spdiagnosis3);

            Spinner spinjurytype4 = (Spinner)visithistory.findViewById(R.id.spinjurytype4);
            Spinner spbodypart4 = (Spinner)visithistory.findViewById(R.id.spbodypart4);
            Spinner spdiag4 = (Spinner)visithistory.findViewById(R.id.spdiagnosis4);

            TextView tvvisithistorydate =(TextView)visithistory.findViewById(R.id.tvvisithistorydate);
            TextView docname =(TextView)visithistory.findViewById(R.id.tvPhysician_name);
            TextView patient_name =(TextView) visithistory.findViewById(R.id.tvPatientname);
            TextView company_name =(TextView)visithistory.findViewById(R.id.tvCompany);
            TextView language =(TextView)visithistory.findViewById(R.id.tvLang);
            Spinner spbranch=(Spinner)visithistory.findViewById(R.id.spbranch);

            Spinner injurytype =(Spinner)visithistory.findViewById(R.id.spinjurytype);
            Spinner bodypart =(Spinner)visithistory.findViewById(R.id.spbodypart);
            Spinner diagnosis =(Spinner)visithistory.findViewById(R.id.spdiagnosis);
            Spinner workstatus =(Spinner)visithistory.findViewById(R.id.spworkstatus);
            Spinner sp_checkout_status =(Spinner)visithistory.findViewById(R.id.spcheckstatus);
            LinearLayout ll_followup_dates=(LinearLayout)visithistory.findViewById(R.id.llfollowupdates);
            LinearLayout ll_sessions=(LinearLayout)visithistory.findViewById(R.id.llsessionscompleted);

            TextView followupdate =(TextView)visithistory.findViewById(R.id.tvfollowupdate);
            EditText nofo=(EditText)visithistory.findViewById(R.id.tvsessions);
            // The sessions count is display-only in the history view.
            nofo.setEnabled(false);
            TextView his_no_of_sessions=(TextView)visithistory.findViewById(R.id.tvnofosessions);
            TextView his_sessions_completed=(TextView)visithistory.findViewById(R.id.tvsessionscompleted);
            TextView his_sessions_pending=(TextView)visithistory.findViewById(R.id.tvsessionspending);
            Spinner spreferral=(Spinner)visithistory.findViewById(R.id.sp_patient_referral);
            Spinner sptype=(Spinner)visithistory.findViewById(R.id.sp_referral_type);
            Spinner spsubtype=(Spinner)visithistory.findViewById(R.id.sp_referral_sub_type);


            RelativeLayout ll_sptype =visithistory.findViewById(R.id.ll_referral_type);
            RelativeLayout ll_spsubtype =visithistory.findViewById(R.id.ll_referral_sub_type);

            LinearLayout ll_companyprotocol = (LinearLayout)visithistory.findViewById(R.id.ll_company_protocol);
            ll_companyprotocol.setVisibility(View.GONE);
            CheckBox cbOther = (CheckBox)visithistory.findViewById(R.id.cbOther);
            CheckBox cbMotrin = (CheckBox)visithistory.findViewById(R.id.cbMotrin);
            CheckBox cbAleve = (CheckBox)visithistory.findViewById(R.id.cbAleve);
            CheckBox cbBenadryl = (CheckBox)visithistory.findViewById(R.id.cbBenadryl);
            CheckBox cbTylenol = (CheckBox)visithistory.findViewById(R.id.cbTylenol);
            CheckBox cbAntibiotic = (CheckBox)visithistory.findViewById(R.id.cbAntibiotic);
            CheckBox cbicepack = (CheckBox)visithistory.findViewById(R.id.cbicepack);
            CheckBox cbBandage = (CheckBox)visithistory.findViewById(R.id.cbBandage);
            CheckBox cbhotpack = (CheckBox)visithistory.findViewById(R.id.cbhotpack);
            CheckBox cbbiofreeze = (CheckBox)visithistory.findViewById(R.id.cbbiofreeze);


            final RadioButton rbdocremoteyes = (RadioButton) visithistory.findViewById(R.id.rbdocremoteyes);
            final RadioButton rbdocremoteno = (RadioButton) visithistory.findViewById(R.id.rbdocremoteno);
            final RadioButton rbdocpreyes = (RadioButton) visithistory.findViewById(R.id.rbpresyes);
            final RadioButton rbdocpreno = (RadioButton) visithistory.findViewById(R.id.rbpresno);
            final RadioButton rbcovidyes = (RadioButton) visithistory.findViewById(R.id.rbcovidyes);
            final RadioButton rbCovidNo = (RadioButton) visithistory.findViewById(R.id.rbcovidno);
            ImageView imgCovidHistory = visithistory.findViewById(R.id.img_covid_history);
            final  RelativeLayout dropdown_layout =  visithistory.findViewById(R.id.google_dropdown_layout);
            final Spinner map_drop_down = (Spinner) visithistory.findViewById(R.id.locSpinner);
            // Covid answers are shown but cannot be changed.
            rbcovidyes.setEnabled(false);
            rbCovidNo.setEnabled(false);

            LinearLayout ll_covid = (LinearLayout)visithistory.findViewById(R.id.ll_covid_layout);
            ll_covid.setVisibility(View.GONE);
            // -- job category code-- //
            RelativeLayout rl_job_category = visithistory.findViewById(R.id.rl_job_category);
            rl_job_category.setVisibility(View.GONE);
            Spinner tv_job_category = (Spinner) visithistory.findViewById(R.id.sp_job_category);

            LinearLayout ll_Prescription = (LinearLayout)visithistory.findViewById(R.id.llpres);
            final EditText et_pres = (EditText) visithistory.findViewById(R.id.et_pres);
            EditText et_referral_script = (EditText)visithistory.findViewById(R.id.etReferralScript);
            EditText et_providercomments = (EditText)visithistory.findViewById(R.id.etProviderComments);
            EditText etPtComments = (EditText)visithistory.findViewById(R.id.etPtComments);
            EditText etHistoryallergie = (EditText)visithistory.findViewById(R.id.et_allergie);
            RelativeLayout rlcompany = (RelativeLayout)visithistory.findViewById(R.id.rlCompanyProtocol);
            rlcompany.setVisibility(View.GONE);
            final EditText etCompanyProtocol = (EditText)visithistory.findViewById(R.id.etCompanyProtocol);
            TextView txt_addprotocol = (TextView)visithistory.findViewById(R.id.txtAddCompanyProtocol);
            ImageView img_protocol = visithistory.findViewById(R.id.img_protocol);
            txt_addprotocol.setVisibility(View.GONE);
            img_protocol.setVisibility(View.GONE);
            Button bn_complete_exam = (Button)visithistory.findViewById(R.id.bnCompleteExam);
            bn_complete_exam.setVisibility(View.GONE);
            EditText ethistoryPrescriptionform = (EditText)visithistory.findViewById(R.id.etPrescriptionform);
            RelativeLayout rlTestResultsRequired = (RelativeLayout) visithistory.findViewById(R.id.llTestResultsRequired);
            LinearLayout llTestsHolder = visithistory.findViewById(R.id.llTestsHolder);
            EditText etTestOther = visithistory.findViewById(R.id.etOtherTests);
            RelativeLayout rlTestOther = visithistory.findViewById(R.id.rlOtherTest);
            RadioButton rbtestyes = (RadioButton) visithistory.findViewById(R.id.rbtestyes);
            RadioButton rbtestno = (RadioButton) visithistory.findViewById(R.id.rbtestno);

            RelativeLayout rlPtcomments = visithistory.findViewById(R.id.rlPTComments);
            RelativeLayout rlProvidercomments = visithistory.findViewById(R.id.rlProviderComments);

            RelativeLayout rlServices = visithistory.findViewById(R.id.rlServices);
            rlServices.setVisibility(View.GONE);

            RelativeLayout selectedServicesLayout = visithistory.findViewById(R.id.rlSelectedServices);
            TextView selectedServicesTotal = visithistory.findViewById(R.id.services_total_price);

            // The adapter and the services loader get this same list instance. Rows come from
            // whatever the loader puts into it.
            ArrayList<ServiceCategory> serviceCategories = new ArrayList<>();
            SelectedServicesAdapter servicesAdapter = new SelectedServicesAdapter(serviceCategories, CreateFutureVisitActivity.this, true);
	    RecyclerView selectedServicesList = visithistory.findViewById(R.id.rv_selected_services);
            selectedServicesList.setLayoutManager(new LinearLayoutManager(CreateFutureVisitActivity.this));
            selectedServicesList.setAdapter(servicesAdapter);

            // Receives the total text and the services layout so it can fill them for this visit.
            // It is called before the main history request is sent.
            getCategoryServicesListHistory(serviceCategories, servicesAdapter, visit_id, selectedServicesTotal, selectedServicesLayout);

            LinearLayout waInitialLayout = (LinearLayout)visithistory.findViewById(R.id.ll_wa_initial);
            TextView txtPreviousForm = (TextView)visithistory.findViewById(R.id.txtWAInitial);
            // Reuses the initial-form row with a history label. The row itself is hidden on the
            // next line.
            txtPreviousForm.setText("Previous Form:");
            waInitialLayout.setVisibility(View.GONE);

            ImageView img_view_wa_initial = (ImageView)visithistory.findViewById(R.id.img_wa_initial);
            img_view_wa_initial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            RelativeLayout rl_purpose = (RelativeLayout)visithistory.findViewById(R.id.rlPurpose);
            // The purpose row is forced visible because its spinner is filled from the response.
            rl_purpose.setVisibility(View.VISIBLE);
            Spinner sppurpose = (Spinner)visithistory.findViewById(R.id.sppurpose);

            String getvisithistory = CONSTANTS.GET_VISIT_HISTORY_URL;
            Map<String, String> DocNotes = new HashMap<String, String>();
            // The body is {"sKey": session key, "iVisitId": visit_id}. Both values go in as
            // strings, so visit 1042 is sent as "1042".
            DocNotes.put("sKey", LOGIN_SESSION_KEY);
            DocNotes.put("iVisitId", visit_id);
            JSONObject jsonObject = new JSONObject(DocNotes);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, getvisithistory, jsonObject, response -> {
                try {
                    System.out.println("his_ress"+response);
                    Log.e("history",response.toString());
                    // The payload sits under "d". Every getString and getBoolean here throws
                    // JSONException when its key is absent, and the catch below only prints it. So
                    // one missing key stops all filling after that point, and the remaining views
                    // keep their layout defaults. Only "Covid19_YN" and "PurposeOfVisit" are
                    // guarded with has() and may be omitted.
                    JSONObject jsonResp = response.getJSONObject("d");

                    // Writes the activity field, not a local. Every history response overwrites it
                    // for the rest of the activity.
                    multipleinjuries_yn =jsonResp.getBoolean("multipleinjuries_yn");
                    String docnametext = jsonResp.getString("doc_name");
                    String pt_name = jsonResp.getString("first_name") + " " + jsonResp.getString("last_name");
                    String company = jsonResp.getString("company_name");
                    String lang = jsonResp.getString("Language_Name");
                    String injurytypeid = jsonResp.getString("injuryType");
                    String branch = jsonResp.getString("companybranch_Name");
                    String bodypartid = jsonResp.getString("bodypartType");
                    // The "...Name1" keys feed the second injury row, which uses the views
                    // suffixed 2. The first injury uses injuryType, bodypartType and diagnosis.
                    String injurytype2 = jsonResp.getString("InjuryTypeName1");
                    String bodypart2 = jsonResp.getString("BodyPartName1");
                    String diag2 = jsonResp.getString("DiagnosisName1");
                    String diagnosisid = jsonResp.getString("diagnosis");
                    String wstid = jsonResp.getString("workstatus");
                    String checkout_status_name = jsonResp.getString("Patient_Checkout_Status");

                    String checkout_status_id = jsonResp.getString("Patient_Checkout_Status_Id");
                    String followup_date = jsonResp.getString("followup_Date");
                    String noofsessions = jsonResp.getString("Number_Of_Sessions");
                    String sessioncompleted = jsonResp.getString("Visit_Session");
                    String sessionpending = jsonResp.getString("Pending_Session");
                    String Job_Category = jsonResp.getString("Job_Category");
                    boolean ResultRequired_YN = jsonResp.getBoolean("ResultRequired_YN");
                    String Test_Ids =jsonResp.getString("Test_Ids");
                    String Test_Other =jsonResp.getString("Test_Other");

                    // -----   Job Category Code ----
                    if(!Job_Category.equals("")){
                        rl_job_category.setVisibility(View.VISIBLE);
                        ArrayList<String> jobCategories = new ArrayList<>();
                        jobCategories.add(Job_Category);
                        ArrayAdapter<String> jcAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, jobCategories);
                        jcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        tv_job_category.setAdapter(jcAdapter);
                        tv_job_category.setEnabled(false);
                    } else{
                        rl_job_category.setVisibility(View.GONE);
                    }

                    // A status id of "0" and a blank status name are both displayed as "Select".
                    if(checkout_status_id.equals("0") || checkout_status_name.equals("")){
                        checkout_status_name = "Select";
                    }
                    boolean Covid19_bool = false;
                    // Covid19_YN is optional. Only a true value checks a button, so false or
                    // absent leaves both unchecked. The covid section is hidden above in every
                    // case.
                    if(jsonResp.has("Covid19_YN"))
                    {
                        Covid19_bool = jsonResp.getBoolean("Covid19_YN");
                        if(Covid19_bool)
                        {
                            rbcovidyes.setChecked(true);
                        }

                    }

                    String referral_name = jsonResp.getString("referral_name");
                    String referral_type = jsonResp.getString("referral_type_name");
                    String referral_sub_type = jsonResp.getString("referral_subtype_name");

                    // Both "NONE" (any case) and an empty name become a placeholder with a
                    // trailing space. The type and subtype placeholders have no space. Any
                    // comparison against "--select--" therefore never matches the referral name.
                    if(referral_name.equalsIgnoreCase("NONE") || referral_name.equalsIgnoreCase("")){
                        referral_name = "--select-- ";
                    }
                    // This placeholder must stay identical to the string checked further down.
                    // That check is what hides the referral type row.
                    if(referral_type.equalsIgnoreCase("")){
                        referral_type = "--select--";
                    }
                    // This placeholder must match the later check that hides the subtype row.
                    if(referral_sub_type.equalsIgnoreCase("")){
                        referral_sub_type = "--select--";
                    }

                    boolean remote_patient =jsonResp.getBoolean("RemotePatient_YN");
                    boolean prescription =jsonResp.getBoolean("PrescriptionRequired_YN");
                    if(prescription)
                    {
                        ll_Prescription.setVisibility(View.VISIBLE);
                        rbdocpreyes.setChecked(true);
                        rbdocpreno.setChecked(false);
                    }
                    else{
                        ll_Prescription.setVisibility(View.GONE);
                        rbdocpreno.setChecked(true);
                        rbdocpreyes.setChecked(false);
                    }
                    rbdocpreno.setEnabled(false);
                    rbdocpreyes.setEnabled(false);
                    String presc =jsonResp.getString("prescription");
                    et_pres.setText(presc);
                    // Removing the key listener makes the field read-only while it stays focusable
                    // and scrollable. Disabling it would block scrolling inside the text.
                    et_pres.setKeyListener(null);
                    // When the field has focus, the parent is asked not to intercept, so a drag
                    // scrolls the text instead of the dialog. A touch on an unfocused field still
                    // scrolls the dialog. Returning false lets the EditText handle the event
                    // itself.
                    et_pres.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (et_pres.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    String rx =jsonResp.getString("rx");
                    String rxother =jsonResp.getString("rx_other");
                    String referral_script =jsonResp.getString("referral_script");
                    String provider_comments =jsonResp.getString("provider_comments");
                    String pt_comments =jsonResp.getString("PT_Comments");
                    String allergies = jsonResp.getString("Allergies");
                    String protocol = jsonResp.getString("Protocol");
                    String visit_date = jsonResp.getString("visit_Date");
                    String location = jsonResp.getString("Location_Name");

                    // The location spinner is revealed only for a non-empty name. Otherwise its
                    // container keeps its layout visibility.
                    if(!location.equals("")){
                        dropdown_layout.setVisibility(View.VISIBLE);
                        ArrayList<String> loc = new ArrayList<>();
                        loc.add(location);


                        ArrayAdapter<String> drop_down_Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, loc);
                        drop_down_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        map_drop_down.setAdapter(drop_down_Adapter);
                        map_drop_down.setEnabled(false);
                        // Sets full opacity on the disabled spinner so the read-only value stays
                        // readable.
                        map_drop_down.setAlpha(1f);

                    }
                    tvvisithistorydate.setText(visit_date);
                    docname.setText(docnametext);
                    patient_name.setText(pt_name);
                    company_name.setText(company);
                    language.setText(lang);

                    patient_name.setEnabled(false);
                    // An empty branch name is shown as "None" rather than as a blank spinner.
                    if(branch.equals("")){
                        branch = "None";
                    }
                    ArrayList<String> branchlist = new ArrayList<>();
                    branchlist.add(branch);
                    ArrayAdapter<String> branchadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, branchlist);
                    branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spbranch.setAdapter(branchadapter);
                    spbranch.setEnabled(false);
                    spbranch.setAlpha(1f);

                    //injuryType
                    ArrayList<String> injurytype1 = new ArrayList<>();
                    // The server text becomes the sole item and is shown verbatim. It is not
                    // looked up in any list. The spinner is disabled so that one item cannot be
                    // changed.
                    injurytype1.add(injurytypeid);
                    ArrayAdapter<String> inadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, injurytype1);
                    inadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    injurytype.setAdapter(inadapter);
                    injurytype.setEnabled(false);
                    injurytype.setAlpha(1f);

                    //bodyparts
                    ArrayList<String> bodyps = new ArrayList<>();
                    bodyps.add(bodypartid);
                    ArrayAdapter<String> bparadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bodyps);
                    bparadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    bodypart.setAdapter(bparadapter);
                    bodypart.setEnabled(false);

                    //diag
                    ArrayList<String> diags = new ArrayList<>();
                    diags.add(diagnosisid);
                    ArrayAdapter<String> diagadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, diags);
                    diagadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    diagnosis.setAdapter(diagadapter);
                    diagnosis.setEnabled(false);
                    // Sets the single-injury defaults before the multi-injury check. These values
                    // stand when the feature flag is off or the second injury does not qualify.
                    remoteNo.setChecked(true);
                    heading_2.setText("Injury Info:");

                    // This reads app-wide configuration, not the response. If "provider_room" or
                    // "isMultipleInjury" is missing, getJSONObject or getBoolean throws. Work
                    // status, checkout status, purpose, referral, comments, rx and tests are then
                    // never filled.
                    if(AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury"))
                    {
                        // The second injury block opens only when all three hold: InjuryType2 is
                        // not empty, InjuryType2 is not "0", and multipleinjuries_yn is true.
                        // InjuryType2 is used only as the test. The text shown comes from the
                        // "...Name1" keys.
                        if(!jsonResp.getString("InjuryType2").equals("") && !jsonResp.getString("InjuryType2").equals("0") && multipleinjuries_yn) {
                            heading_2.setText("Injury Info 1:");
                            remoteYes.setChecked(true);
                            remoteYes.setEnabled(false);
                            remoteNo.setEnabled(false);

                            rlinjuryinfo2.setVisibility(View.VISIBLE);
                            rlinjuryinfo_sub2.setVisibility(View.VISIBLE);
                            md_sub2.setVisibility(View.VISIBLE);
                            // Hides the add and remove icons, so the history view cannot add or
                            // drop injury rows.
                            plus2.setVisibility(View.GONE);
                            minus2.setVisibility(View.GONE);


                            //inj2
                            ArrayList<String> injurytype2items = new ArrayList<>();
                            injurytype2items.add(injurytype2);
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, injurytype2items);
                            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinjurytype2.setAdapter(adapter2);
                            spinjurytype2.setEnabled(false);
                            spinjurytype2.setAlpha(1f);

                            //bod2
                            ArrayList<String> bodyps2 = new ArrayList<>();
                            bodyps2.add(bodypart2);
                            ArrayAdapter<String> bp2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bodyps2);
                            bp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbodypart2.setAdapter(bp2);
                            spbodypart2.setEnabled(false);


                            //diag2
                            ArrayList<String> diag2items = new ArrayList<>();
                            diag2items.add(diag2);
                            ArrayAdapter<String> diag2adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, diag2items);
                            diag2adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spdiag2.setAdapter(diag2adapter);
                            spdiag2.setEnabled(false);
                        }

                        // Only an empty InjuryType2 locks the radio buttons in this branch. The
                        // heading and the remoteNo check repeat the defaults already set above.
                        if(jsonResp.getString("InjuryType2").equals("")) {
                            remoteNo.setChecked(true);
                            heading_2.setText("Injury Info:");
                            remoteYes.setEnabled(false);
                            remoteNo.setEnabled(false);

                        }
                    }

                    //work status
                    ArrayList<String> wstatus = new ArrayList<>();
                    wstatus.add(wstid);
                    ArrayAdapter<String> wstadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, wstatus);
                    wstadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    workstatus.setAdapter(wstadapter);
                    workstatus.setEnabled(false);

                    //check out status
                    ArrayList<String> checkout_status_list = new ArrayList<>();
                    checkout_status_list.add(checkout_status_name);
                    ArrayAdapter<String> chst = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, checkout_status_list);
                    chst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_checkout_status.setAdapter(chst);
                    sp_checkout_status.setEnabled(false);

                    //Purpose of visit
                    String purpose_name = "Select";
                    // PurposeOfVisit is optional. When it is absent, the disabled spinner shows
                    // "Select".
                    if(jsonResp.has("PurposeOfVisit")){
                        purpose_name = jsonResp.getString("PurposeOfVisit");
                    }

                    ArrayList<String> purpose = new ArrayList<>();
                    purpose.add(purpose_name);
                    ArrayAdapter<String> sppurpose_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, purpose);
                    sppurpose_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sppurpose.setAdapter(sppurpose_list);
                    sppurpose.setEnabled(false);



                    // Only checkout status "2" reveals and fills the follow-up date. Any other
                    // status leaves that row at its layout visibility.
                    if(checkout_status_id.equals("2")){
                        ll_followup_dates.setVisibility(View.VISIBLE);
                        followupdate.setText(followup_date);
                    }
                    if(noofsessions.equals("0") || noofsessions.equals(""))
                    {
                        ll_sessions.setVisibility(View.GONE);
                    }
                    else{

                        ll_sessions.setVisibility(View.GONE);
                        his_no_of_sessions.setText(String.valueOf(noofsessions));
                        his_sessions_completed.setText(String.valueOf(sessioncompleted));
                        his_sessions_pending.setText(String.valueOf(sessionpending));
                    }

                    //referral start

                    //spreferral
                    ArrayList<String> sprefer = new ArrayList<>();
                    sprefer.add(referral_name);
                    ArrayAdapter<String> sprefer_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sprefer);
                    sprefer_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spreferral.setAdapter(sprefer_list);
                    spreferral.setEnabled(false);

                    //ReferralType
                    ArrayList<String> sptyperefer = new ArrayList<>();
                    sptyperefer.add(referral_type);
                    ArrayAdapter<String> sptyperefer_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sptyperefer);
                    sptyperefer_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sptype.setAdapter(sptyperefer_list);
                    sptype.setEnabled(false);

                    // A missing referral type hides its row rather than showing a placeholder.
                    if(referral_type.equalsIgnoreCase("--select--")){
                        ll_sptype.setVisibility(View.GONE);
                    }

                    //ReferralSubType
                    ArrayList<String> spsubtyperefer = new ArrayList<>();
                    spsubtyperefer.add(referral_sub_type);
                    ArrayAdapter<String> spsubtyperefer_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spsubtyperefer);
                    spsubtyperefer_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spsubtype.setAdapter(spsubtyperefer_list);
                    spsubtype.setEnabled(false);

                    // A missing subtype hides its row. The referral name row is always left
                    // visible.
                    if(referral_sub_type.equalsIgnoreCase("--select--")){
                        ll_spsubtype.setVisibility(View.GONE);
                    }

                    //referral end
                    et_referral_script.setText(referral_script);
                    // Read-only with inner scrolling, as for the prescription text.
                    et_referral_script.setKeyListener(null);
                    et_referral_script.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (et_referral_script.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    et_providercomments.setText(provider_comments);
                    etPtComments.setText(pt_comments);
                    etHistoryallergie.setText(allergies);
                    etHistoryallergie.setKeyListener(null);
                    etHistoryallergie.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (etHistoryallergie.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    et_providercomments.setKeyListener(null);
                    et_providercomments.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (et_providercomments.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    etPtComments.setKeyListener(null);
                    etPtComments.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (etPtComments.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    // Patient comments and provider comments are mutually exclusive here. A
                    // non-empty patient comment hides the provider comment row, and an empty one
                    // shows the provider row instead.
                    if(pt_comments.equals(""))
                    {
                        rlPtcomments.setVisibility(View.GONE);
                        rlProvidercomments.setVisibility(View.VISIBLE);
                    }
                    else{
                        rlPtcomments.setVisibility(View.VISIBLE);
                        rlProvidercomments.setVisibility(View.GONE);

                    }

                    etTestOther.setKeyListener(null);
                    // Uses the same read-only, scroll-inside-the-field handling as the other
                    // history text fields.
                    etTestOther.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (etTestOther.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });



                    etCompanyProtocol.setText(protocol);
                    etCompanyProtocol.setKeyListener(null);
                    etCompanyProtocol.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (etCompanyProtocol.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });

                    // Any "rx_other" text shows the prescription form and checks Other, even when
                    // "Other" is absent from rx. The text is set below in both cases.
                    if(rxother.length() >0)
                    {
                        llPrescriptionform.setVisibility(View.VISIBLE);
                        ethistoryPrescriptionform.setVisibility(View.VISIBLE);
                        cbOther.setChecked(true);
                    }
                    ethistoryPrescriptionform.setText(rxother);
                    ethistoryPrescriptionform.setKeyListener(null);
                    ethistoryPrescriptionform.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tell the parent scroll view that touch if held down on edit box,
                            //and scroll the content of edit box
                            if (ethistoryPrescriptionform.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });


                    // rx is a comma list matched exactly and case-sensitively, with no trimming.
                    // For example, "Motrin,IcePack" checks two boxes, but "Motrin, IcePack" checks
                    // only Motrin because " IcePack" keeps its space. An empty rx splits to one
                    // empty string and checks nothing.
                    String[] separated = rx.split(",");
                    for(int i=0;i<separated.length;i++)
                    {
                        System.out.println(separated[i]);

                        switch (separated[i])
                        {
                            case "Motrin":
                                cbMotrin.setChecked(true);
                                break;
                            case "HotPack":
                                cbhotpack.setChecked(true);
                                break;
                            case "IcePack":
                                cbicepack.setChecked(true);
                                break;
                            case "AntibioticOintment":
                                cbAntibiotic.setChecked(true);
                                break;
                            case "Aleve":
                                cbAleve.setChecked(true);
                                break;
                            case "Other":
                                cbOther.setChecked(true);
                                break;
                            case "Tylenol":
                                cbTylenol.setChecked(true);
                                break;
                            case "Bandage":
                                cbBandage.setChecked(true);
                                break;
                            case "Benadryl":
                                cbBenadryl.setChecked(true);
                                break;
                            case "Biofreeze":
                                cbbiofreeze.setChecked(true);
                                break;
                        }
                    }

                    if(remote_patient)
                    {
                        rbdocremoteyes.setChecked(true);
                        rbdocremoteno.setChecked(false);
                        rbdocremoteyes.setEnabled(false);
                        rbdocremoteno.setEnabled(false);
                    }else{
                        rbdocremoteno.setChecked(true);
                        rbdocremoteyes.setChecked(false);
                        rbdocremoteyes.setEnabled(false);
                        rbdocremoteno.setEnabled(false);
                    }
                    rbdocremoteyes.setEnabled(false);
                    rbdocremoteno.setEnabled(false);
                    rbdocpreyes.setEnabled(false);
                    rbdocpreno.setEnabled(false);

                    // Unclickable checkboxes ignore taps but keep their enabled look, unlike the
                    // radio buttons, which are disabled.
                    cbOther.setClickable(false);
                    cbMotrin.setClickable(false);
                    cbAleve.setClickable(false);
                    cbBenadryl.setClickable(false);
                    cbTylenol.setClickable(false);
                    cbAntibiotic.setClickable(false);
                    cbicepack.setClickable(false);
                    cbBandage.setClickable(false);
                    cbhotpack.setClickable(false);
                    cbbiofreeze.setClickable(false);
                    rbtestno.setEnabled(false);
                    rbtestyes.setEnabled(false);

                    // Both branches keep the results section hidden. Only the radio state records
                    // the value.
                    if(ResultRequired_YN){
                        rlTestResultsRequired.setVisibility(View.GONE);
                        rbtestyes.setChecked(true);
                    }else{
                        rlTestResultsRequired.setVisibility(View.GONE);
                        rbtestno.setChecked(true);
                    }

                    // The same exact-match rule applies to the test ids. "1,3" gives ["1","3"] and
                    // reveals the other-tests field below, while "1, 3" gives " 3", which does not
                    // match "3". An empty Test_Ids gives a list holding one empty string.
                    String[] testIdsString = Test_Ids.split(",");
                    ArrayList<String> testIdsList = new ArrayList<>(Arrays.asList(testIdsString));

                    ArrayList<String> labtests = new ArrayList<>();

                    ArrayList<String> testvalues = new ArrayList<>();


                    // labtests and testvalues are read by the same index. testvalues must be at
                    // least as long as labtests, or get(i) throws and the catch ends the filling.
                    for(int i=0;i<labtests.size(); i++) {
                        CheckBox cb = new CheckBox(CreateFutureVisitActivity.this);
                        cb.setText(labtests.get(i));
                        cb.setTag(testvalues.get(i));
                        if(testIdsList.contains(testvalues.get(i))) {
                            cb.setChecked(true);
                        }
                        cb.setEnabled(false);
                        llTestsHolder.addView(cb);
                    }

                    Utils.enableScroll(etTestOther);

                    // Test id "3" is the only id that reveals the free-text other-tests field and
                    // its value.
                    if(testIdsList.contains("3")) {
                        etTestOther.setText(Test_Other);
                        rlTestOther.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            });

            // The dialog is shown after the request is issued, whatever the response holds. A
            // malformed response leaves its fields at their layout defaults.
            visithistory.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getCategoryServicesListHistory(final ArrayList<ServiceCategory> serviceCat, final SelectedServicesAdapter hAdapterHistory, String followup_visit, final TextView services_total, final RelativeLayout rlSelectedServices) {
        try {
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getUserID());
            params.put("iVisitId", followup_visit);

            final DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPost(false, CreateFutureVisitActivity.this, CONSTANTS.GET_CATEGORY_SERVICES_LIST_HISTORY, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryServicesListHis", result.toString());
                        JSONArray jarray = result.getJSONArray("d");

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jResult = jarray.getJSONObject(i);

                            String srCategory_ID = jResult.getString("Category_ID");
                            String srCategory_Name = jResult.getString("Category_Name");
                            String srService_ID = jResult.getString("Service_ID");
                            String srService_Name = jResult.getString("Service_Name");
                            String srService_Price = jResult.getString("Service_Price");

                            // Rows are grouped by Category_ID. A new category is appended in
                            // first-seen order, and later rows with the same ID join that
                            // category's services.
                            int index = getCategoryIndexHistory(srCategory_ID, serviceCat);
                            if (index < 0) {
                                ServiceCategory category = new ServiceCategory(srCategory_ID, srCategory_Name);
                                category.services.add(new Services(srService_ID, srService_Name, srService_Price));
                                serviceCat.add(category);
                            } else {
                                serviceCat.get(getCategoryIndexHistory(srCategory_ID, serviceCat)).services.add(new Services(srService_ID, srService_Name, srService_Price));
                            }

                        }

                        hAdapterHistory.notifyDataSetChanged();

                        // The selected-services block is shown only when at least one category
                        // exists.
                        if (serviceCat.size() > 0) {
                            rlSelectedServices.setVisibility(View.VISIBLE);
                        } else {
                            rlSelectedServices.setVisibility(View.GONE);

                        }
                        // Every service price in serviceCat is summed into service_price and shown
                        // with two decimals. It starts from zero, so prices 25 and 10.5 show "$35.50".
                        // A price that isn't a number throws, and the total text stays unchanged.
                        service_price = 0.0;
                        for (int i = 0; i < serviceCat.size(); i++) {
                            for (int j = 0; j < serviceCat.get(i).services.size(); j++) {
                                service_price = service_price + Double.parseDouble(serviceCat.get(i).services.get(j).price);
                            }
                        }

                        services_total.setText("$" + String.format("%.2f", service_price));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Linear search by category ID. Returns the first match, or -1 when absent or when the list is
     * empty.
     */
    private int getCategoryIndexHistory(String categoryID, ArrayList<ServiceCategory> serviceCat) {
        int index = -1;
        for (int i = 0; i < serviceCat.size(); i++) {
            ServiceCategory pageModel = serviceCat.get(i);
            if (pageModel.id.equals(categoryID)) {
                index = i;
                break;
            }
        }
        return index;
    }


    public void showQuestionnaire(String pdf, String title_question) {
        try {

            final Dialog visit_historydialog = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview_questions);
            final RelativeLayout rlContainer = (RelativeLayout) visit_historydialog.findViewById(R.id.rlContainer);
            String mainPDFurl = CONSTANTS.doctopdf(pdf);
            Log.e("pdf", mainPDFurl);

            linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);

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
                    // The progress holder is visible from page start until the page finishes or
                    // reports an error.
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


            ImageView imgClose = (ImageView) visit_historydialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            TextView tvTittle = (TextView) visit_historydialog.findViewById(R.id.tvTittle);
            tvTittle.setText(title_question);

            // The dialog is shown before loading starts, so the progress holder is visible during
            // the load.
            visit_historydialog.show();

            // Remote documents, http or https, are opened through the Google Docs viewer with the
            // address URL-encoded as its url parameter. Anything else is treated as a local path.
            if (mainPDFurl.startsWith("http")) {
                try {
                    String urldocs = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(mainPDFurl, "UTF-8");
                    pdfView.loadUrl(urldocs);

                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If encoding fails, nothing loads, so the progress holder is hidden here
                    // rather than in onPageFinished.
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                pdfView.loadUrl("file://" + mainPDFurl.replace("file://", ""));
                pdfView.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showDrugvisithistory(String visitids) {
        try {

            final Dialog visit_historydialog = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);

            visit_historydialog.setContentView(R.layout.drug_visit_history);

            Button bnCompleteExam = (Button) visit_historydialog.findViewById(R.id.bnCompleteExam);
            // This dialog is view-only here, so the completion button is hidden.
            bnCompleteExam.setVisibility(View.GONE);

            TextView tvCancelvisithistory = (TextView) visit_historydialog.findViewById(R.id.tvCancelvisithistory);
            tvCancelvisithistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            final TextView tvvisithistorydate = (TextView) visit_historydialog.findViewById(R.id.tvvisithistorydate);
            final TextView tvPhysician_name = (TextView) visit_historydialog.findViewById(R.id.tvPhysician_name);
            final TextView tvPatientname = (TextView) visit_historydialog.findViewById(R.id.tvPatientname);
            final TextView tvCompany = (TextView) visit_historydialog.findViewById(R.id.tvCompany);
            final TextView tvLanguage = (TextView) visit_historydialog.findViewById(R.id.tvLang);
            final Spinner spresult = (Spinner) visit_historydialog.findViewById(R.id.spresult);
            final EditText ma_comments = (EditText) visit_historydialog.findViewById(R.id.etMAComments);


            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visitids);

            JSONObject jsonObject = new JSONObject(params);
            DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPost1(true, (Context) context, CONSTANTS.GET_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println("his_ress" + result);
                        Log.e("history", result.toString());

                        JSONObject jResult = result.getJSONObject("d");
                        String srPhysician_name = jResult.getString("doc_name");
                        String srPatientname = jResult.getString("first_name") + " " + jResult.getString("last_name");
                        String srCompany = jResult.getString("company_name");
                        String srLanguage = jResult.getString("Language_Name");
                        String srspresult = jResult.getString("MA_DrugScreenResult");
                        String srMA_Comments = jResult.getString("MA_Comments");
                        String srDate = jResult.getString("visit_Date");
                        tvvisithistorydate.setText(srDate);
                        tvPhysician_name.setText(srPhysician_name);
                        tvPatientname.setText(srPatientname);
                        tvCompany.setText(srCompany);
                        tvLanguage.setText(srLanguage);
                        ma_comments.setText(srMA_Comments);
                        // Removing the key listener makes the comments read-only while the text
                        // still shows.
                        ma_comments.setKeyListener(null);
                        // let the read-only comments box scroll inside its parent
                        ma_comments.setOnTouchListener(new View.OnTouchListener() {

                            public boolean onTouch(View v, MotionEvent event) {
                                // While the box has focus, the parent is asked not to intercept
                                // touches, so dragging scrolls the box. Returning false leaves
                                // normal EditText handling in place.
                                if (ma_comments.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // ACTION_MASK strips the pointer index bits so the action can
                                    // be compared directly.
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_SCROLL:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });


                        // The spinner holds only the stored screening result and is disabled, so
                        // it displays the value and offers no choice.
                        final List<String> spinnerlabs = new ArrayList<String>();
                        spinnerlabs.add(srspresult);

                        ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerlabs);

                        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spresult.setAdapter(spinneradapter);
                        spresult.setEnabled(false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

            // The dialog opens at once. Its fields fill in when the history response arrives, and
            // stay blank if parsing fails.
            visit_historydialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkvisithistory() {
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", follow_up_visit);

            JSONObject jsonObject = new JSONObject(params);
            Log.e("his_params", jsonObject.toString());
            DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPost1(false, (Context) context, CONSTANTS.GET_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        JSONObject jResult = result.getJSONObject("d");
                        Log.e("his_response", jResult.toString());
                        String srPhysician_name = jResult.getString("doc_name");
                        String srCompany = jResult.getString("company_name");
                        // Stored as a side effect so later steps know the previous visit's
                        // purpose.
                        pre_visit_type = jResult.getString("PurposeOfVisit_Id");
                        // The visit history link appears only when both the doctor name and the
                        // company name are non-empty. A missing key throws before this point and
                        // leaves the visibility as it was.
                        if (srPhysician_name.length() != 0 && srCompany.length() != 0) {
                            tvVisitHistory.setVisibility(View.VISIBLE);

                        } else {
                            tvVisitHistory.setVisibility(View.GONE);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getPatients() {
        try {

            String BranchID = "0", CompanyID = "0";
            // Only a "god" user sends the stored future company and branch IDs. Every other user
            // sends "0" for both.
            if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god")) {
                CompanyID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID();
                BranchID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureBranchID();
            }

            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getUserID());
            params.put("sPatientName", etpSearch.getText().toString());
            params.put("iCompanyId", CompanyID);
            params.put("iBranchId", BranchID);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("search parameters:", jsonObject.toString());
            Log.d("patinetsurl", Searchurl);
            // The placeholder is shown and the empty message hidden before the request, so stale
            // "no patients" text isn't visible while searching.
            pshimmerContainer.setVisibility(View.VISIBLE);
            no_patients_found.setVisibility(View.GONE);
            DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPostNoContextCallBAck(true, CreateFutureVisitActivity.this, Searchurl, jsonObject, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");

                        // The old results are cleared only after a successful response, and the
                        // adapter is told right away so it never sees a changed list it wasn't
                        // notified about.
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each record has its own try block, so one malformed patient entry is
                            // skipped without dropping the rest of the results.
                            try {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.e("Company Data", jsonObject.toString());
                                Company company = new Company();
                                company.id = (jsonObject.getString("ssn"));
                                Log.e("Masked_SSN", jsonObject.getString("Masked_SSN"));
                                company.name = jsonObject.getString("first_name") + " " + jsonObject.getString("last_name") + jsonObject.getString("display_DOB");
                                date_of_birth = jsonObject.getString("date_of_birth");
                                Log.e("date_of_birth", date_of_birth);

                                String date_of_birth_Array[] = date_of_birth.split("/");

                                String month = "";
                                // The date arrives as month/day/year separated by slashes. Month
                                // and day are padded to two digits, so "3/7/1980" gives new_DOB
                                // "03-07-1980". A date with fewer than three parts throws inside
                                // this record's try block, so that patient is left out of the
                                // list.
                                if (date_of_birth_Array[0].length() == 1) {
                                    month = "0" + date_of_birth_Array[0];
                                } else {
                                    month = date_of_birth_Array[0];
                                }
                                String day = "";
                                if (date_of_birth_Array[1].length() == 1) {
                                    day = "0" + date_of_birth_Array[1];
                                } else {
                                    day = date_of_birth_Array[1];
                                }

                                new_DOB = month + "-" + day + "-" + date_of_birth_Array[2];

                                company.srFirstName = jsonObject.getString("first_name");
                                company.srLastName = jsonObject.getString("last_name");
                                // The model keeps the raw slash date, not the padded new_DOB.
                                // date_of_birth ends up holding the last record's raw value.
                                company.DOB = date_of_birth = jsonObject.getString("date_of_birth");
                                company.bulkuploaduser_id = jsonObject.getString("bulkuploaduser_id");
                                company.bulkupload_yn = jsonObject.getBoolean("bulkupload_yn");
                                arrayOfPatients.add(company);

                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }


                        patientAdapter.notifyDataSetChanged();
                        // no_patients_found was already hidden before the request. So only the
                        // empty case has to show it, and the create layout is shown only when at
                        // least one patient parsed.
                        if (arrayOfPatients.size() == 0) {
                            no_patients_found.setVisibility(View.VISIBLE);
                            create_layout.setVisibility(View.GONE);
                        } else {
                            create_layout.setVisibility(View.VISIBLE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;

                }

                @Override
                public String onError(String result) {
                    // The shimmer placeholder is hidden on both success and error, so it never
                    // stays up after a request ends.
                    pshimmerContainer.setVisibility(View.GONE);
                    return "";

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showinfomessage(String msg) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView tvPopTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPopTitle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    // Dismissal waits 500 ms so the exit animations started just above can play
                    // before the dialog is removed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show(), once the dialog's views are attached.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

/**
 * Looks up an earlier visit by SSN and fills the form from it, so a follow-up visit can be
 * created. The request carries the session key and the SSN as given. All form changes happen in
 * the callback, not when this method returns.
 */
private void getvisitdetailsbasedonssn(String str) {
        try {
            Map hashMap = new HashMap();
            hashMap.put("sKey", this.LOGIN_SESSION_KEY);
            hashMap.put("sSSN", str);
            JSONObject jsonObject = new JSONObject(hashMap);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, getGetSsnSearchDetailsUrl(), jsonObject, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject jSONObject) {
                    try {

                        // The record is wrapped under "d". Each getString or getBoolean throws if
                        // its key is missing, and the catch below then stops the fill, so any
                        // fields set before the missing key keep their new values.
                        jSONObject = jSONObject.getJSONObject("d");
                        Log.d("follow_up", jSONObject.toString());
                        String string = jSONObject.getString("first_name");
                        String string2 = jSONObject.getString("last_name");
                        String string3 = jSONObject.getString("ssn");
                        // The SSN is kept without dashes, e.g. "123-45-6789" becomes "123456789".
                        // This undashed form is shown and is also the key for the file lookups
                        // below.
                        if (string3.contains("-")) {
                            string3 = string3.replace("-", "");
                        }
                        String string4 = jSONObject.getString("state_id");
                        String string5 = jSONObject.getString("State_Abbr");
                        String string6 = jSONObject.getString("date_of_birth");
                        // date_of_birth arrives as MM/dd/yyyy; month and day are zero-padded
                        String[] split = string6.split("/");
                        if (split[0].length() == 1) {
                            string6 = "0" + split[0];
                        } else {
                            string6 = split[0];
                        }
                        String str = string6;
                        String str2;
                        if (split[1].length() == 1) {
                            str2 = "0" + split[1];
                        } else {
                            str2 = split[1];

                        }
                        String string7 = jSONObject.getString("patient_email");
                        String string8 = jSONObject.getString("HR_Email");
                        boolean resultRequired = jSONObject.getBoolean("ResultRequired_YN");
                        if (resultRequired) {
                            llResultInfo.setVisibility(View.VISIBLE);
                        } else {
                            llResultInfo.setVisibility(View.VISIBLE);
                        }
                        test_ids = jSONObject.getString("Test_Ids");
                        purpose_visit_id = jSONObject.getString("PurposeOfVisit_Id");
                        DrugType_Id = jSONObject.getString("DrugType_Id");
                        String string9 = jSONObject.getString("Country_Id");
                        if (rl_hr_email.getVisibility() == View.VISIBLE) {
                            String[] split2 = string8.split("@");
                            if (split2.length > 0) {
                                string8 = split2[0];
                            }
                            etHR_email.setText(string8);
                        }
                        if (rl_ad_email.getVisibility() == View.VISIBLE) {
                            etAD_email.setText(string8);
                        }
                        jSONObject.getString("rfv");
                        parentvisit_id = jSONObject.getString("parentvisit_id");
                        follow_up_phnumber = jSONObject.getString("PhoneNumber");
                        followupvisit_completedYN = jSONObject.getBoolean("followupvisit_completedYN");
                        etState.setText(string5);
                        state_id = string4;
                        etFirstname.setText(string);
                        etLastname.setText(string2);
                        etPatient_email.setText(string7);
                        // Rebuilt as yyyy-MM-dd, e.g. "3/7/1980" gives "1980-03-07". A date with
                        // fewer than three parts throws here and ends the fill.
                        etDateofbirth.setText(split[2] + "-" + str + "-" + str2);
                        etSecurity_number.setText(string3);
                        // NR_PhoneNumber is read as "code-number" and only the part after the
                        // first dash is used. Text after a second dash is dropped. When
                        // PhoneNumber is empty, this number also becomes the primary phone.
                        String[] split3 = jSONObject.getString("NR_PhoneNumber").split("-");
                        if (split3.length > 1) {
                            if (follow_up_phnumber.equals("")) {
                                follow_up_phnumber = split3[1];
                                etphonenumber.setText(follow_up_phnumber);
                            }
                            etphonenumberNR.setText(split3[1]);
                        }
                        String str3;
                        // A primary phone in "code-number" form has its code looked up in
                        // countrycodes, and the match's index is kept for later. An unknown code
                        // falls back to index 0. The number part then overwrites the NR field set
                        // just above. Without a dash, the whole string goes to the primary field.
                        String[] split5 = follow_up_phnumber.split("-");
                        if (split5.length > 1) {
                            if (countrycodes.contains(split5[0])) {
                                int indexOf = countrycodes.indexOf(split5[0]);
                                follow_up_country_code_index = indexOf;
                                // countrycodes and countrylist are separate lists, so an index
                                // valid in one may be past the end of the other.
                                if (countrylist.size() > indexOf) {
                                    str3 = countrylist.get(indexOf);
                                }
                                else {
                                    str3 = "";

                                }
                            } else {
                                str3 = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }
                            etCountryCode.setText(str3);
                            etphonenumberNR.setText(split5[1]);
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        } else {
                            etphonenumber.setText(follow_up_phnumber);
                            spCountryCode.setVisibility(View.VISIBLE);
                        }
                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);

                        // A state id of "0" means no state: the spinner is reset to position 0 and
                        // disabled. A known id whose name is missing from statelist is also reset
                        // to "0".
                        if (!state_id.equals("0")) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            state_id = string4;
                            // Ids map to display names and the spinner is matched by name, so with
                            // duplicate names the first match is selected.
                            String str4 = hash_state_list.get(string4);
                            etState.setText(str4);
                            if (statelist.contains(str4)) {
                                spstate.setSelection(statelist.indexOf(str4));
                            } else {
                                state_id = "0";
                                spstate.setSelection(0);
                            }
                        } else {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(false);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            spstate.setSelection(0);
                        }
                        String string10 = jSONObject.getString("branch_id");
                        Log.e("branch_id", string10);
                        branch_id = string10;
                        // A branch id of "0" swaps the spinner's adapter for a one-item list
                        // holding branch_name. branchlist itself is left unchanged.
                        if (!branch_id.equals("0")) {
                            llBranch.setVisibility(View.VISIBLE);
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            branch_id = string10;
                            String str5 = hash_brnach_list.get(string10);
                            etBranch.setText(str5);
                            if (branchlist.contains(str5)) {
                                spbranch.setSelection(branchlist.indexOf(str5));
                            } else {
                                branch_id = "0";
                                spbranch.setSelection(0);
                            }
                        } else {
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(jSONObject.getString("branch_name"));
                            ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, arrayList);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(arrayAdapter);
                        }
                        String string11 = jSONObject.getString("Language_Id");
                        // An empty or "0" language id defaults to "1". follow_up_lanid is stored
                        // even when the name is not in languagelist and the spinner stays where it
                        // was.
                        if (string11.equals("") || string11.equals("0")) {
                            string11 = "1";
                        }
                        String str6 = hash_lang_list.get(string11);
                        follow_up_lanid = string11;
                        if (languagelist.contains(str6)) {
                            sp_lang.setSelection(languagelist.indexOf(str6));
                        }
                        spcategory.setEnabled(true);
                        String string12 = jSONObject.getString("Job_Category_Id");
                        if (!string12.equals("") && !string12.equals("0")) {
                            String str7 = cathashlist.get(string12);

                            if (catlist.contains(str7)) {
                                spcategory.setSelection(catlist.indexOf(str7));
                            } else {
                                spcategory.setSelection(0);
                            }
                        } else {
                            spcategory.setSelection(0);
                        }
                        // Compared as text and ignoring case, so a JSON true and the string "True"
                        // both count as remote.
                        if (jSONObject.getString("RemotePatient_YN").equalsIgnoreCase("true")) {
                            strremotepatient = "yes";

                        } else {
                            strremotepatient = "no";
                        }
                        no_of_sessions = jSONObject.getString("Number_Of_Sessions");
                        if (strremotepatient.equals("yes")) {
                            // The count is reset before the yes button is checked.
                            yesclicked_count = 0;
                            rbremoteyes.setChecked(true);
                        } else {
                            rbremoteno.setChecked(true);
                        }
                        // With an empty or "0" country id, spCountryCodeNR is not reset and keeps
                        // its previous selection.
                        if (!string9.equals("") && !string9.equals("0")) {
                            String str8 = countrynameshashlist.get(string9);
                            if (countrynames.contains(str8)) {
                                spcountry.setSelection(countrynames.indexOf(str8));
                                spCountryCode.setSelection(countrynames.indexOf(str8));
                                spCountryCodeNR.setSelection(countrynames.indexOf(str8));
                            } else {
                                spcountry.setSelection(0);
                                spCountryCode.setSelection(0);
                                spCountryCodeNR.setSelection(0);
                            }
                        } else {
                            spcountry.setSelection(0);
                            spCountryCode.setSelection(0);
                        }
                        String visitCategoryTypeId = jSONObject.getString("Visit_Category_Type_Id");
                        // categoryidlist holds ids, so this match is by id, not by display name as
                        // for the other spinners.
                        if (categoryidlist.contains(visitCategoryTypeId)) {
                            spVisitType.setSelection(categoryidlist.indexOf(visitCategoryTypeId));
                        } else {
                            spVisitType.setSelection(0);
                        }
                        if (!purpose_visit_id.equals("") && !purpose_visit_id.equals("0")) {

                            String strpurpose_visit = hash_purpose_list.get(purpose_visit_id);
                            if (purposelist.contains(strpurpose_visit)) {
                                sppurpose.setSelection(purposelist.indexOf(strpurpose_visit));
                            } else {
                                sppurpose.setSelection(0);
                            }
                        } else {
                            sppurpose.setSelection(0);
                        }
                        spVisitType.setEnabled(true);
                        sppurpose.setEnabled(true);
                        history_vist_id = jSONObject.getString("visit_id");
                        history_vist_type = jSONObject.getString("PurposeOfVisit_Id");
                        // The history link is only ever made visible here, so after an earlier
                        // lookup it stays visible for a record without a visit id.
                        if (!history_vist_id.equals(""))
                            tvVisitHistory.setVisibility(View.VISIBLE);
                        // The drug type spinner changes only for a known non-zero id; otherwise it
                        // keeps its selection.
                        if (!DrugType_Id.equals("0")) {
                            if (hash_drug_list.containsKey(DrugType_Id)) {
                                Log.e("drug_cintains", DrugType_Id);
                                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));
                            }
                        }

                        // Purpose id "2" uses the drug-test date label. The date field is cleared
                        // only when the label actually switches between the two kinds, so repeated
                        // lookups of the same kind keep an entered date.
                        if (purpose_visit_id.equals("2")) {
                            if (tv_injury.getText().equals("Date of Injury")) {
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Drug test");
                            }
                            tv_injury.setText(Html.fromHtml(date_drug_type_label));
                        } else {
                            if (tv_injury.getText().equals("Date of Drug test")) {
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Injury");
                            }
                            tv_injury.setText(Html.fromHtml(doi_label));
                        }
                        // Read after the possible clear above, so this is empty whenever the label
                        // switched.
                        dateOfInjury = etDateofinjury.getText().toString();
                        String strclaimno = jSONObject.getString("Claim_Number");
                        etClaimNo.setText(strclaimno);
                        rlClaimNo.setVisibility(View.VISIBLE);
                        etClaimNo.setEnabled(true);


                        // The file lists are keyed by the undashed SSN and the earlier visit id.
                        // The picture-id list is cleared before it is fetched again.
                        getUploadedFiles(string3, history_vist_id);
                        getMQRUploadedFiles(string3, history_vist_id);
                        clearPictureIdFiles();
                        getPictureIdUploadedFiles(history_vist_id);

                        String zip_code = jSONObject.getString("Zip_Code");
                        etZipcode.setText(zip_code);

                        String patient_address1 = jSONObject.getString("Address1");
                        etAddress.setText(patient_address1);

                        String patient_address2 = jSONObject.getString("Address2");
                        etAddress2.setText(patient_address2);

                        String patient_city = jSONObject.getString("City");
                        etCity.setText(patient_city);
                        Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This lookup yields no visit list.
                    return null;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static String getGetSsnSearchDetailsUrl() {
        return CONSTANTS.GET_SSN_SEARCH_DETAILS_URL;
    }

    /**
     * Looks up an earlier visit by SSN, date of birth and patient name, then fills the form from
     * the "d" object of the reply. BranchId is always sent as "0". A missing key or a malformed
     * value stops the fill at that point, leaving the fields before it set and those after it
     * unchanged.
     */
    private void getvisitdetailsbasedonDOB(String ssn,String dob,String patientname){

        Map<String, String> MyData = new HashMap<String, String>();
        try {

            MyData.put("sKey",LOGIN_SESSION_KEY);
            MyData.put("sSSN",ssn);
            MyData.put("CompanyId",SharedPrefManager.getInstance(this).getcompnayID());
            MyData.put("BranchId", "0");
            MyData.put("DOB", dob);
            MyData.put("sPatientName", patientname);

            JSONObject jsonObject = new JSONObject(MyData);

            // The session key is left out of the logged parameters
            JSONObject logObject = new JSONObject(jsonObject.toString());
            // The log copy is parsed from the request's text, so removing sKey here does not touch
            // the object that is posted.
            logObject.remove("sKey");
            Log.d("followupparameters: ", logObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.GET_DOB_SEARCH_DETAILS_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jObj) {

                    try {


                        JSONObject obj = jObj.getJSONObject("d");
                        Log.d("follow_up", obj.toString());

                        history_vist_type = obj.getString("PurposeOfVisit_Id");
                        String first_name = obj.getString("first_name");
                        String last_name = obj.getString("last_name");
                        // This local shadows the ssn parameter, so the file lookups further down
                        // use the server's value with dashes removed, e.g. "123-45-6789" becomes
                        // "123456789".
                        String ssn = obj.getString("ssn");
                        if(ssn.contains("-")){
                            ssn = ssn.replace("-","");
                        }
                        String stateid = obj.getString("state_id");
                        String stateabbr = obj.getString("State_Abbr");
                        String Date_Of_Birth = obj.getString("date_of_birth");
                        // Brackets, parentheses and braces are stripped, then the date is split as
                        // month/day/year, e.g. "(3/7/1985)" gives ["3","7","1985"]. A date with
                        // fewer than three parts throws here, and the general catch ends the fill.
                        String[] dateofbirth = Date_Of_Birth.replaceAll("[\\[\\](){}]","").split("/");
                        // Pad single-digit month and day with a leading zero
                        String month = dateofbirth[0].length() == 1 ? "0" + dateofbirth[0] : dateofbirth[0];
                        String day = dateofbirth[1].length() == 1 ? "0" + dateofbirth[1] : dateofbirth[1];
                        String patientEmail = obj.getString("patient_email");
                        String hremail = obj.getString("HR_Email");

                        boolean resultrequiredYN = obj.getBoolean("ResultRequired_YN");
                        if (resultrequiredYN == true) {
                            llResultInfo.setVisibility(View.VISIBLE);
                        } else {
                            llResultInfo.setVisibility(View.VISIBLE);
                        }

                        test_ids = obj.getString("Test_Ids");
                        purpose_visit_id = obj.getString("PurposeOfVisit_Id");
                        DrugType_Id = obj.getString("DrugType_Id");
                        String country_id = obj.getString("Country_Id");

                        if (rl_hr_email.getVisibility() == View.VISIBLE) {
                            // Only the part before the first "@" is kept. A value with no "@" is
                            // kept whole.
                            String[] strhr_email = hremail.split("@");
                            if (strhr_email.length > 0) {
                                hremail = strhr_email[0];
                            }
                            etHR_email.setText(hremail);
                        }
                        if (rl_ad_email.getVisibility() == View.VISIBLE) {
                            // When the HR row is visible, hremail has already been cut to its
                            // local part at this point.
                            etAD_email.setText(hremail);
                        }

                        obj.getString("rfv");

                        parentvisit_id = obj.getString("parentvisit_id");
                        follow_up_phnumber = obj.getString("PhoneNumber");
                        followupvisit_completedYN = obj.getBoolean("followupvisit_completedYN");

                        etState.setText(stateabbr);
                        state_id = stateid;


                        etFirstname.setText(first_name);
                        etLastname.setText(last_name);
                        etPatient_email.setText(patientEmail);
                        // Shown as year-month-day, e.g. 1985-03-07.
                        etDateofbirth.setText(dateofbirth[2] + "-" + month + "-" + day);
                        etSecurity_number.setText(ssn);

                        String PhoneNo = obj.getString("NR_PhoneNumber");
                        // NR_PhoneNumber is read as "code-number", and only the part after the
                        // first dash is used, e.g. "1-5551234" gives "5551234". It becomes the
                        // main number only when PhoneNumber is empty.
                        String[] NRPhoneno = PhoneNo.split("-");
                        if (NRPhoneno.length > 1) {
                            if (follow_up_phnumber.equals("")){
                                follow_up_phnumber = NRPhoneno[1];
                                etphonenumber.setText(follow_up_phnumber);
                            }

                            etphonenumberNR.setText(NRPhoneno[1]);


                        }

                        // If the number was filled from NR_PhoneNumber above, it no longer carries
                        // a code. In that case it takes the else branch unless the number itself
                        // holds a dash.
                        String[] phonenumber = follow_up_phnumber.split("-");
                        if (phonenumber.length > 1) {

                            String code;
                            // An unknown code falls back to index 0, and so does the country name.
                            // An empty countrylist throws at that fallback.
                            if (countrycodes.contains(phonenumber[0])) {
                                int coccode_index = countrycodes.indexOf(phonenumber[0]);
                                follow_up_country_code_index = coccode_index;
                                if (countrylist.size() > coccode_index)
                                    code = countrylist.get(coccode_index);
                                else
                                    code = "";
                            } else {
                                code = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }
                            etCountryCode.setText(code);
                            etphonenumberNR.setText(phonenumber[1]);
                            // Both code spinners copy spcountry's current position. The country
                            // block below sets all three spinners again from Country_Id.
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        } else {
                            etphonenumber.setText(follow_up_phnumber);
                            spCountryCode.setVisibility(View.VISIBLE);
                        }

                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);

                        // bulkupload_yn still holds its earlier value here, because it is only
                        // read from this reply further down. The state spinner is shown but
                        // disabled only when there is no state and that earlier value is false.
                        if ((state_id.equals("0")) && (bulkupload_yn == false)) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(false);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            spstate.setSelection(0);
                        } else {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            state_id = stateid;
                            // The state id is mapped to its abbreviation. If the abbreviation is
                            // not in statelist, state_id is reset to "0" so an unmatched id is not
                            // kept.
                            String state_abbr = hash_state_list.get(stateid);
                            etState.setText(state_abbr);
                            if (statelist.contains(state_abbr)) {
                                spstate.setSelection(statelist.indexOf(state_abbr));
                            } else {
                                state_id = "0";
                                spstate.setSelection(0);
                            }
                        }


                        String branchid = obj.getString("branch_id");
                        Log.e("branch_id", branchid);
                        branch_id = branchid;
                        history_vist_id = obj.getString("visit_id");

                        if (!branch_id.equals("0")) {

                            Log.e("branch ",branch_id);
                            llBranch.setVisibility(View.VISIBLE);
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            branch_id = branchid;
                            // Same rule as for state: a branch name missing from branchlist resets
                            // branch_id to "0".
                            String branch_name = hash_brnach_list.get(branchid);

                            etBranch.setText(branch_name);

                            if (branchlist.contains(branch_name)) {
                                Log.e("branch Inside ",branch_id);

                                spbranch.setSelection(branchlist.indexOf(branch_name));
                            } else {
                                branch_id = "0";
                                spbranch.setSelection(0);
                            }
                        } else {

                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            spbranch.setSelection(0);
                        }


                        String lang_id = obj.getString("Language_Id");
                        // An empty or "0" language id defaults to "1". follow_up_lanid keeps the
                        // id even when its name is not in languagelist.
                        if ((lang_id.equals("")) || (lang_id.equals("0"))) lang_id = "1";
                        String lang = hash_lang_list.get(lang_id);
                        follow_up_lanid = lang_id;

                        if (languagelist.contains(lang)) {
                            sp_lang.setSelection(languagelist.indexOf(lang));
                        }

                        spcategory.setEnabled(true);
                        String job_category_id = obj.getString("Job_Category_Id");
                        if ((job_category_id.equals("")) || (job_category_id.equals("0"))) {
                            spcategory.setSelection(0);
                        } else {


                            // Category ids are mapped to names through cathashlist, then matched
                            // by name. Anything unmatched selects item 0.
                            String category = cathashlist.get(job_category_id);
                            if (catlist.contains(category)) {
                                spcategory.setSelection(catlist.indexOf(category));
                            } else {
                                spcategory.setSelection(0);
                            }
                        }

                        String remotepatienyyes = obj.getString("RemotePatient_YN");
                        // RemotePatient_YN is read as text and compared ignoring case. Anything
                        // other than "true" counts as "no".
                        if (remotepatienyyes.equalsIgnoreCase("true")) {
                            strremotepatient = "yes";
                        } else {
                            strremotepatient = "no";
                        }
                        no_of_sessions = obj.getString("Number_Of_Sessions");
                        if (strremotepatient.equals("yes")) {
                            yesclicked_count = 0;
                            rbremoteyes.setChecked(true);
                        } else {
                            rbremoteno.setChecked(true);
                        }

                        if ((country_id.equals("")) || (country_id.equals("0"))) {
                            spcountry.setSelection(0);
                            spCountryCode.setSelection(0);
                        } else {

                            // One index into countrynames drives all three country spinners, so
                            // their lists must share order.
                            String country_name = countrynameshashlist.get(country_id);
                            if (countrynames.contains(country_name)) {
                                spcountry.setSelection(countrynames.indexOf(country_name));
                                spCountryCode.setSelection(countrynames.indexOf(country_name));
                                spCountryCodeNR.setSelection(countrynames.indexOf(country_name));
                            } else {
                                spcountry.setSelection(0);
                                spCountryCode.setSelection(0);
                                spCountryCodeNR.setSelection(0);

                            }
                        }

                        String category_id = obj.getString("Visit_Category_Type_Id");

                        // The visit type is matched on its id directly, while the other spinners
                        // are matched on a name looked up by id.
                        if (categoryidlist.contains(category_id)) {
                            spVisitType.setSelection(categoryidlist.indexOf(category_id));

                        } else {
                            spVisitType.setSelection(0);

                        }
                        if ((purpose_visit_id.equals("")) || (purpose_visit_id.equals("0"))) {
                            sppurpose.setSelection(0);
                        } else {
                            String purpose_txt = hash_purpose_list.get(purpose_visit_id);
                            if (purposelist.contains(purpose_txt)) {
                                sppurpose.setSelection(purposelist.indexOf(purpose_txt));
                            } else {
                                sppurpose.setSelection(0);
                            }
                        }
                        spVisitType.setEnabled(true);
                        sppurpose.setEnabled(true);

                        history_vist_id = obj.getString("visit_id");
                        if(!(history_vist_id.equals(""))) {
                            // This visibility can be overridden below, where VisitCompleted_YN has
                            // the final say.
                            tvVisitHistory.setVisibility(View.VISIBLE);
                        }

                        if (!(DrugType_Id.equals("0"))) {

                            if (hash_drug_list.containsKey(DrugType_Id)) {
                                Log.e("drug_cintains", DrugType_Id);
                                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));

                            }
                        }

                        // Purpose "2" switches the date label to the drug-test text. The date is
                        // cleared only when the label currently shows the other wording, so a date
                        // entered under one meaning is not kept under the other.
                        if(purpose_visit_id.equals("2")){
                            if(tv_injury.getText().equals("Date of Injury")){
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Drug test");
                            }
                            tv_injury.setText(Html.fromHtml(date_drug_type_label));
                        }
                        else{

                            if(tv_injury.getText().equals("Date of Drug test")) {
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Injury");
                            }
                            tv_injury.setText(Html.fromHtml(doi_label));
                        }

                        // Read after any clearing above, so it holds "" whenever the label meaning
                        // changed.
                        dateOfInjury = etDateofinjury.getText().toString();

                        String claimno = obj.getString("Claim_Number");
                        etClaimNo.setText(claimno);
                        rlClaimNo.setVisibility(View.VISIBLE);
                        etClaimNo.setEnabled(true);

                        // The attachment lookups use the dash-free SSN and this reply's visit id.
                        // Picture-id files are cleared before they are fetched again.
                        getUploadedFiles(ssn, history_vist_id);
                        getMQRUploadedFiles(ssn, history_vist_id);
                        clearPictureIdFiles();
                        getPictureIdUploadedFiles(history_vist_id);

                        String zipcode = obj.getString("Zip_Code");
                        etZipcode.setText(zipcode);

                        String addr1 = obj.getString("Address1");
                        etAddress.setText(addr1);

                        String addr2 = obj.getString("Address2");
                        etAddress2.setText(addr2);


                        String city = obj.getString("City");
                        etCity.setText(city);

                        //bulk upload code//

                        bulkupload_yn = obj.getBoolean("bulkupload_yn");
                        bulkuploaduser_id = obj.getString("bulkuploaduser_id");


                        boolean visit_completedYN = obj.getBoolean("VisitCompleted_YN");
                        if(visit_completedYN){
                            tvVisitHistory.setVisibility(View.VISIBLE);
                        }else{
                            tvVisitHistory.setVisibility(View.GONE);
                        }
                        // Mandatory markers are applied last, after every spinner selection is
                        // set.
                        Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);
                    }
                    catch(JSONException e){
                        e.printStackTrace();

                    }
                    catch(Exception e){
                        e.printStackTrace();

                    }
                    // The reply only fills the form, and no visit list is built from it.
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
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
                                            // Both flags are cleared before showImage so the click is
                                            // treated as a general file, not a questionnaire or ID file.
                                            isMQRFile = false;
                                            isPictureFile = false;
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
