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
    Context context;
    ArrayList<String> country_names;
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
    boolean isUploadIdMandatoryField;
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
    TextView no_patients_found;
    PatientSSNAdapter patientAdapter;
    TextView patient_search_heading;
    WebView pdfView;
    String phone_no_label;

    ImageView pimg_clear;

    RecyclerView precyclerView;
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
    boolean regularTranslator_YN;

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
    boolean multipleinjuries_yn = false;
    /**
     * "0" together with bulkupload_yn false marks a visit that did not come from a bulk upload.
     */
    String bulkuploaduser_id = "0";
    boolean bulkupload_yn = false;
    String ssn_lockPT = "";
    boolean isPatientLocked = false;
    String PatientName = "";
    public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";
    boolean isWalshGroup = false;
    String company_name = "";
    String contact_name = "";
    String rfv = "Telemedicine";

    /**
     * These ids start as "0" so a value is present even when nothing has been selected.
     */
    String state_id = "0";
    String branch_id = "0";
    String creditcard_id = "4";
    String visit_id = "0";
    String patient_name = "";
    String credit_card_id = "none";

    ArrayList<String> branchlist = new ArrayList<>();
    boolean visit_follow = false;
    String follow_up_visit = "", parentvisit_id = "", follow_up_phnumber = "";
    int follow_up_country_code_index = 0;
    boolean newselected = true, existingselected = false, followupselected = false, followupvisit_completedYN = false;
    String sMode = "";
    boolean state_specific = true;
    /**
     * Remote-patient flags start as "no", and the country code defaults to "+1" until another one
     * is picked.
     */
    String strremotepatient = "no", remotepatientstatus = "no", selected_country_code = "+1";
    boolean abort = true;
    String pre_visit_id = "", ssn_visit_id = "";
    Boolean from_method = false;
    int yesclicked_count = 0;
    String lan = "", test_ids = "";
    String follow_up_lanid = "1";
    boolean isMQRFile = false, isPictureFile = false;
    String selected_ssn = "";
    boolean from_doctor_selection = false;
    boolean getData = true;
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

    //    Document picker implementation
    String encodedString = "";
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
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

    Double service_price = 0.0;
    String DrugType_Id = "0";
    String history_vist_id = "", history_vist_type = "";
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();
}
