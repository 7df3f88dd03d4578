package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import org.json.JSONArray;
import org.json.JSONException;
import android.app.Dialog;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import android.text.TextUtils;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;
import android.text.Html;
import java.util.regex.Pattern;
import android.widget.CompoundButton;

/**
 * Guest screen for creating a visit: it gathers patient details, SSN, contact data, an ID picture
 * and card expiry, then runs the checks in the Continue handler. All labels and most messages come
 * from the "PrivateVisitPage" object of AppController's manAll JSON.
 *
 * Keeps documents for a visit in three groups: general uploads, MQR files and picture IDs. The
 * flags isMQRFile and isPictureFile decide which group viewing, deleting and uploading act on.
 *
 * Screen where a guest fills in patient details for a new visit. It loads the state list, looks up
 * an existing patient by SSN, keeps the uploaded file lists and checks follow-up and self-pay
 * rules before a visit is created.
 *
 * Guest flow for booking a self-pay visit. The facesheet template is fetched, filled from the form
 * and posted back, and the app then moves on to payment or provider selection. Several ids are
 * kept as strings, where "0" or "" means unset.
 *
 * Guest flow for creating a visit and routing it either to manual provider search or to automatic
 * assignment and a video call.
 *
 * Screen for creating a visit. Lookup lists load one request after another: drug types, then
 * languages, then country codes; job categories, then states. Each list keeps a "Select" entry
 * with id "0" at index 0 so spinner positions line up with the record lists.
 *
 * Guest screen for creating a visit. It loads country codes, visit types, country names and states
 * from the server and lists the patient's stored documents for attachment.
 */
public class GuestCreateVisit  extends Activity {

    /**
     * The host differs from LIVE_API_URL only by the "apitest" subdomain. Both share the same
     * request path.
     */
    private static final String API_URL = "https://apitest.authorize.net/xml/v1/request.api";
    private static final String LIVE_API_URL = "https://api.authorize.net/xml/v1/request.api";
    private static String API_LOGIN_ID = "YOUR_API_LOGIN_ID";
    private static String TRANSACTION_KEY = "";
    private static String mode = "";
    private static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
    String cardType;

    LinearLayout create_layout;
    RelativeLayout rlVisitCategory,rlFutureVisitInfo,llCreditcard;
    RelativeLayout llResultInfo;
    RadioButton radioButtonSelf;
    RadioButton radioButtonFamily;
    LinearLayout llRelation;
    TextView tv_prev_visit_scan_docs;
    String stringspMM;
    public static final int RequestPermissionCode = 7;
    TextView tv_firstname,tv_lastname,tv_address1,tv_address2,tv_zipcode,tv_state,tv_country,
            tv_phonenumbernr,tv_city,tv_relationship,tv_date,tv_injury,tv_ssn,tv_visit_type,
            tv_language,tv_patients_email,tv_file_name,tv_take_picture_id;
    EditText etFirstname,etLastname,etAddress,etAddress2,etZipcode,etCity,
            etState,etphonenumberNR,etSecurity_number,etPatient_email,gu_etCRN,gu_etCVV;
    Button bncreatenewvisit,bnpay;
    WebView pdfView;
    RelativeLayout llState, rl_language_info, rl_patient_email;
    LinearLayout llphonenumberNR, llSelectedfilesholder;
    ImageView img_file_select;
    TextView gu_tv_CRN, gu_tv_mmyy,gu_tv_yyyy, gu_tv_cvv;

    LinearLayout id_llSelectedFilesHolder;

    Spinner sprelation;
    TextView etDateofbirth,etDateofinjury;
    TextView tvVisitHistory;
    Spinner spVisitType,sp_lang,spcountry,spstate,spCountryCodeNR;
    TextView tvCancel;

    ArrayList<String> relationshipList,relationshipIdList,companylist,categoryidlist,categorylist,languagelist,
            drugtypelist,purposelist,statelist,ssnlist,
            ssnnewtypelist,countrylist;

    HashMap<String, String> hash_company_list;
    HashMap<String, String> hash_purpose_list;
    HashMap<String, String> hash_state_list;
    HashMap<String, String> hash_lang_list;
    HashMap<String, String> hash_brnach_list;
    HashMap<String, String> hash_drug_list;
    PatientSSNAdapter patientAdapter;
    String paymentResponse;

    String customerProfile_Id;
    String customerPaymentProfile_Id;
    String transId;

    String regex;
    String errorMessageTrans;
    String transresponceCode;
    String maskedcard;
    Context context;
    String date_drug_type_label;
    String relation_name;

    ArrayList<RecordGetter> companyrecordlist;
    ArrayList<RecordGetter> branchrecordlist;
    ArrayList<RecordGetter> drugrecordlist;
    ArrayList<RecordGetter> purposerecordlist;
    ArrayList<RecordGetter> staterecordlist;
    ArrayList<RecordGetter> recordlist;
    ArrayList<RecordGetter> relationrecordlist;
    ArrayList<RecordGetter> languagerecordlist;

    ImageView take_picture_id;

    String currentPhotoPath;

    /**
     * Sent as "sKey" with every request from this screen.
     */
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    boolean isPatientLocked = false;
    List<String> optionsList = new ArrayList<>();
    ArrayList<RecordGetter> regions_title = new ArrayList<>();
    ArrayList<String> new_regions_name = new ArrayList<>();
    ArrayList<String> new_regions_name_id = new ArrayList<>();
    HashMap<String, String> new_regions_list = new HashMap<>();
    String ssn_lockPT = "";
    String PatientName = "";
    /**
     * "0" until a state is picked from spstate.
     *
     * "0" is the id of the "Select" placeholder that loadstatelistdata puts first, so an untouched
     * form carries the placeholder id.
     *
     * "0" means no state has been chosen.
     *
     * "0" means no state is selected or the country has none.
     */
    String state_id = "0";
    String branch_id = "0";
    String creditcard_id = "4";

    /**
     * Scales by the system display density and truncates toward zero. At density 2.0, 16 dp gives
     * 32 px. At 1.5, 15 dp gives 22 px, not 23.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * This inverts dpToPx, also truncating. At density 2.0, 33 px gives 16 dp, so a round trip can
     * lose a pixel.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }


    String purpose_visit_id = "";
    String no_of_sessions = "0";

    String visit_id = "0";
    ArrayList<String> branchlist = new ArrayList<>();
    /**
     * Must be true together with existingselected for the existing-patient branch of Continue to
     * run.
     */
    boolean visit_follow = false;
    /**
     * Empty means this is not a follow-up visit. Several calls check its length.
     */
    String follow_up_visit = "";
    String parentvisit_id = "";

    String follow_up_phnumber = "";
    int follow_up_country_code_index = 0;

    /**
     * At most one mode is meant to be active. Follow-up mode clears newselected.
     */
    boolean newselected = true;
    boolean existingselected = false,followupselected=false;
    boolean followupvisit_completedYN = false;
    String sMode = "";
    boolean state_specific = true;
    String strremotepatient = "no";
    String remotepatientstatus = "no";
    /**
     * Dialling prefix joined to the phone number in NR_PhoneNumber. It keeps this value unless the
     * selection changes it.
     */
    String selected_country_code = "+1";

    ArrayList<String> accepted_extensions = new ArrayList<>();

    /**
     * Taken from the RemoteAbort extra, and true when it is absent.
     */
    boolean abort = true;
    String pre_visit_id = "";
    /**
     * ssn_visit_id and selected_ssn are forwarded only when selected_ssn is non-empty.
     */
    String ssn_visit_id = "";
    int yesclicked_count = 0;
    String lan = "";
    String test_ids = "";
    String follow_up_lanid = "1";
    /**
     * Clear both flags for the general group. Set exactly one of them for the MQR or picture-ID
     * group. Set them before calling showImage, showDeleteAlert or the encode task, because those
     * read the flags when they run.
     */
    boolean isMQRFile = false;
    boolean isPictureFile = false;
    /**
     * The SSN passed in with ssnVisitId.
     */
    String selected_ssn = "";
    boolean from_doctor_selection = false;
    /**
     * Cleared when the screen is opened with an SSN visit id.
     */
    boolean getData = true;
    /**
     * Stays false unless set elsewhere, so by default continuing shows the consultation fee alert.
     */
    boolean paymentdoneforfollowUp = false;
    ArrayList<Company> arrayOfPatients = new ArrayList<>();
    boolean validateSSN = false;
    /**
     * When true, Continue requires at least one entry in id_fileid.
     */
    boolean isUploadIdMandatoryField = true;
    /**
     * Holds the Base64 text of the file most recently encoded. The upload methods send it as
     * sFileStream.
     */
    String encodedString = "";
    /**
     * In each group the name, path, extension and id lists are parallel. A row's view tag is an
     * index into them, so a change to one list needs the same change to the others.
     *
     * These four lists run in parallel: index i in each describes the same uploaded file. Every
     * add or remove has to touch all of them at the same index.
     */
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
    /**
     * Ids of uploaded ID files. Its size is what the upload check reads.
     */
    ArrayList<String> id_fileid = new ArrayList<>();

    boolean loaded = false;
    String emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
    /**
     * catrecordlist, catlist and cathashlist hold the same job categories. The first two share
     * positions, and the map is keyed by id.
     */
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();
    ArrayList<String> countrycodes = new ArrayList<>();
    HashMap<String, String> countryhashlist = new HashMap<>();
    String visit_price = "";
    ArrayList<RecordGetter> countrynamerecordlist = new ArrayList<>();
    ArrayList<String> countrynames = new ArrayList<>();
    HashMap<String, String> countrynameshashlist = new HashMap<>();
    Double service_price = 0.0;
    /**
     * "0" means no drug type has been chosen. It is reset whenever the purpose list is emptied.
     */
    String DrugType_Id = "0";
    String history_vist_id = "";
    String history_vist_type = "";
    /**
     * Each flag is true for a file that already exists on the server. It is appended next to the
     * matching id, so its index lines up with fileid.
     *
     * These run in parallel with the file lists above and the MQR lists, and are removed at the
     * same index.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();
    ArrayList<String> exams = new ArrayList<>();
    ArrayList<String> examIds = new ArrayList<>();
    ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    ArrayList<String> selectedIds = new ArrayList<>();


    // Reads the file into a buffer and returns the bytes read as Base64, or "" on I/O failure.
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is sized from the file length cast to int. The extra 100 bytes are slack
            // that never reaches the output, because only the count returned by read is encoded.
            byte[] buffer = new byte[(int) file.length() + 100];
            int length;
            try (FileInputStream fis = new FileInputStream(file)) {
                length = fis.read(buffer);
            }
            // Base64.DEFAULT breaks the output into lines with newlines. Whatever consumes this
            // string has to accept embedded line breaks.
            base64 = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    // Writes the picked date of birth as yyyy-mm-dd
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthIndex,int dayOfMonth) {
            // DatePicker months are zero-based, so index 0 becomes "1" and then "01" after
            // padding.
            String month = String.valueOf(monthIndex+1);
            // Padding keeps every part at a fixed width, so day 5 of month index 2 writes as
            // yyyy-03-05.
            if(month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if(day.length() == 1) {
                day = "0" + day;
            }
            etDateofbirth.setText(year+"-"+ month +"-"+day);
        }
    };

    // Writes the picked date of injury as yyyy-mm-dd
    private final DatePickerDialog.OnDateSetListener myDateListenerinjury = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthIndex, int dayOfMonth) {
            // As in the birth-date listener, the zero-based month index is shifted before padding.
            String month = String.valueOf(monthIndex+1);
            if(month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if(day.length() == 1) {
                day = "0" + day;
            }
            etDateofinjury.setText(year+"-"+ month +"-"+day);
        }
    };


    /**
     * This starts as a single space, not an empty string, so an isEmpty() check treats the initial
     * value as set.
     */
    String relation_name_Id = " ";
    Spinner gu_spMM;
    Spinner gu_spyyyy;
    /**
     * Year text from gu_spyyyy. It is "" until a year is selected.
     */
    String YYYY = "", stringspYYYY = "";

    // Returns the first key mapped to the given value, or null if none is.
    public static Object getKeyFromValue(Map hm, Object value) {
        // The scan is linear over keySet order. If several keys share the value, which one is
        // returned depends on the map's iteration order, and for a HashMap that order is not
        // defined.
        for (Object o : hm.keySet()) {
            // A key mapped to null makes this call throw NullPointerException before any later key
            // is checked. The value argument itself may be null without error, since equals(null)
            // just returns false.
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }
    String errorCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
// Initialize Fresco
        Fresco.initialize(this);
        setContentView(R.layout.guest_createvisit);


        tv_visit_type = findViewById(R.id.gu_tv_visit_type);
        tv_firstname = findViewById(R.id.gu_firstname_tv);
        tv_lastname = findViewById(R.id.gu_tv_lastname);
        tv_take_picture_id = findViewById(R.id.gu_take_picture_id_tv);
        tv_ssn = findViewById(R.id.gu_tv_ssn);
        tv_phonenumbernr = findViewById(R.id.gu_tv_phonenumbernr);
        tv_date = findViewById(R.id.gu_tv_date);
        tv_country = findViewById(R.id.gu_tv_country);
        tv_patients_email = findViewById(R.id.gu_tv_email);
        tv_address1 = findViewById(R.id.gu_tv_address1);
        tv_relationship = findViewById(R.id.tv_relationship);
        tv_address2 = findViewById(R.id.gu_tv_address2);
        tv_city = findViewById(R.id.gu_tv_city);
        tv_prev_visit_scan_docs = findViewById(R.id.gu_tv_prev_visit_scan_docs);
        tv_language = findViewById(R.id.gu_tv_lang);
        tv_injury = findViewById(R.id.gu_tv_injury);
        tv_state = findViewById(R.id.gu_tv_state);
        tv_zipcode = findViewById(R.id.gu_tv_zipcode);
        tv_file_name = findViewById(R.id.gu_tv_file_name);
        tvCancel = findViewById(R.id.gu_tvCancel);
        etDateofbirth = findViewById(R.id.gu_etDateofbirth);
        etDateofinjury = findViewById(R.id.gu_etDateofinjury);
        etFirstname = findViewById(R.id.gu_etFirstname);
        etLastname = findViewById(R.id.gu_etLastname);
        etSecurity_number = findViewById(R.id.gu_etSecurity_number);
        etphonenumberNR = findViewById(R.id.gu_etphonenumberNR);
        etPatient_email = findViewById(R.id.gu_etPatient_email);
        etAddress = findViewById(R.id.gu_etAddress1);
        etAddress2 = findViewById(R.id.gu_etAddress2);
        etCity = findViewById(R.id.gu_etCity);
        etState = findViewById(R.id.gu_etState);
        etZipcode = findViewById(R.id.gu_etZipCode);
        spVisitType = findViewById(R.id.gu_spVisitType);
        spCountryCodeNR = findViewById(R.id.gu_spCountryCodeNR);
        spcountry = findViewById(R.id.gu_spCountry);
        spstate = findViewById(R.id.gu_spstate);
        sp_lang = findViewById(R.id.gu_splang);
        bncreatenewvisit = findViewById(R.id.gu_bncreatenewvisit);
        take_picture_id = findViewById(R.id.gu_take_picture_id);
        img_file_select = findViewById(R.id.gu_img_select_file);
        create_layout = findViewById(R.id.gu_llCreateLayout);
        id_llSelectedFilesHolder = findViewById(R.id.gu_llPictureIdSelectedFilesHolder);
        llphonenumberNR = findViewById(R.id.gu_llphonenumberNR);
        llSelectedfilesholder = findViewById(R.id.gu_llSelectedfilesholder);
        rlVisitCategory = findViewById(R.id.gu_llVisitType);
        rlFutureVisitInfo = findViewById(R.id.gu_rl_future_visit_info);
        rl_patient_email = findViewById((R.id.gu_rl_patient_email));
        llState = findViewById(R.id.gu_llState);
        rl_language_info = findViewById(R.id.gu_rl_language_info);
        llResultInfo = findViewById(R.id.gu_llResultInfo);
        llCreditcard = findViewById(R.id.gu_llPaymentLayout);
        gu_tv_CRN = findViewById(R.id.gu_tv_CRN);
        gu_tv_mmyy = findViewById(R.id.gu_tv_mmyy);
        gu_tv_cvv = findViewById(R.id.gu_tv_cvv);
        gu_tv_yyyy = findViewById(R.id.gu_tv_yyyy);
        gu_etCRN = findViewById(R.id.gu_etCRN);
        gu_spMM = findViewById(R.id.gu_spmm);
        gu_etCVV = findViewById(R.id.gu_etCVV);
        gu_spyyyy = findViewById(R.id.gu_spyyyy);
        try {
            // A missing label key throws and is rethrown, so the activity fails to start instead
            // of showing blank labels.
            tv_visit_type.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("visitTypeLbl")));
            tv_firstname.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("firstNameLbl")));
            tv_lastname.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("lastNameLbl")));
            tv_ssn.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssnLbl")));
            tv_phonenumbernr.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("phoneNumberLbl")));
            tv_date.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("dobLbl")));
            tv_state.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("stateLbl")));
            tv_zipcode.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("zipLbl")));
            tv_injury.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("doiLbl")));
            tv_take_picture_id.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("takePictureIDLbl")));
            tv_patients_email.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("patientEmailLbl")));
            tv_address1.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("addressOneLbl")));
            tv_address2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("addressTwoLbl")));
            tv_country.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("countryLbl")));
            tv_city.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("cityLbl")));
            tv_prev_visit_scan_docs.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Prev_VisitScanDocsLbl")));
            tv_language.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("LanguageLbl")));
            tv_relationship.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("RelationShipLbl")));
            gu_tv_CRN.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("CardNumberLbl")));
            gu_tv_mmyy.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("MMYYLbl")));
            gu_tv_yyyy.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("YYYYLbl")));
            gu_tv_cvv.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("cvvLbl")));
        } catch (
                JSONException e) {
            throw new RuntimeException(e);
        }

        LinearLayoutManager lm = new LinearLayoutManager(this);
        patientAdapter = new PatientSSNAdapter(arrayOfPatients);

        context = GuestCreateVisit.this;

        img_file_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both pickers open the same chooser. Only isPictureFile differs, so these flags
                // must be set before the chooser or permission request runs.
                isMQRFile=false;
                isPictureFile=false;

                // Without the permissions, the chooser is not opened. The user must tap again
                // after granting them.
                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();
                } else {
                    RequestMultiplePermission();

                }
            }
        });

        try {
            tv_take_picture_id.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("takePictureIDLbl")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        take_picture_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the chosen file as the ID picture rather than a general document.
                isMQRFile=false;
                isPictureFile=true;


                if (CheckingPermissionIsEnabledOrNot()) {
                    showFileChooserAlert();
                } else {
                    RequestMultiplePermission();
                }
            }
        });

        categorylist = new ArrayList<>();
        categoryidlist = new ArrayList<>();
        relationshipList = new ArrayList<>();
        relationshipIdList = new ArrayList<>();
        // The adapter wraps categorylist itself, so entries added to that list later appear once
        // the adapter is notified. The spinner is disabled, so the user sees the visit type but
        // cannot change it.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categorylist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVisitType.setAdapter(dataAdapter);
        spVisitType.setSelection(0);
        spVisitType.setEnabled(false);


        // Disabled so the dialling code follows the country choice only. It starts as "+1" until a
        // country is picked.
        spCountryCodeNR.setEnabled(false);
        selected_country_code = "+1";

        countrylist = new ArrayList<>();
        ArrayAdapter<String> dataAdaptercc = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
        dataAdaptercc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountryCodeNR.setAdapter(dataAdaptercc);
        staterecordlist = new ArrayList<>();
        statelist = new ArrayList<>();
        hash_state_list = new HashMap<>();

        languagerecordlist = new ArrayList<>();
        relationrecordlist = new ArrayList<>();

        languagelist = new ArrayList<>();
        hash_lang_list = new HashMap<>();
        ArrayAdapter<String> spLangAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languagelist);
        spLangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_lang.setAdapter(spLangAdapter);

        branchrecordlist = new ArrayList<>();
        branchlist = new ArrayList<>();
        hash_brnach_list = new HashMap<>();
        purposerecordlist = new ArrayList<>();
        purposelist = new ArrayList<>();
        hash_purpose_list = new HashMap<>();
        drugrecordlist = new ArrayList<>();
        drugtypelist = new ArrayList<>();
        hash_drug_list = new HashMap<>();

        regions_title = new ArrayList<>();
        new_regions_name = new ArrayList<>();
        new_regions_name_id = new ArrayList<>();
        new_regions_list = new HashMap<>();


        etphonenumberNR.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the phone field's mandatory marker on every keystroke.
                checkPhoneNumberMandatory();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etPatient_email.setText(SharedPrefManager.getInstance(getApplicationContext()).getUserName());
        etSecurity_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setSPMandatory(etSecurity_number);

                // Validation fires each time the trimmed text is exactly 9 characters long, so
                // editing a digit within a 9-character number validates again. ssn_lockPT keeps
                // the last value sent.
                if(etSecurity_number.getText().toString().trim().length()==9) {
                    getssnvalidation(etSecurity_number.getText().toString());
                    ssn_lockPT = etSecurity_number.getText().toString();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ssnlist = new ArrayList<>();
        ssnnewtypelist = new ArrayList<>();
        recordlist = new ArrayList<>();
        //======== Navigation================
        if (getIntent().getExtras().getString("key") != null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }
        if (getIntent().getExtras().getString("loginname") != null) {
            LOGIN_NAME = getIntent().getExtras().getString("loginname");
        }

        // follow-up care
        if (getIntent().getExtras().getString("visitid") != null) {
            Log.e("VisitId", getIntent().getExtras().getString("visitid"));

            follow_up_visit = getIntent().getExtras().getString("visitid");
        }

        if (getIntent().getExtras().getString("RemotePatient") != null) {
            remotepatientstatus = getIntent().getExtras().getString("RemotePatient");
        }


        // Without the extra, abort stays true.
        if (getIntent().hasExtra("RemoteAbort")) {
            abort = getIntent().getBooleanExtra("RemoteAbort", true);
        } else {
            abort = true;
        }

        if (getIntent().getExtras().getString("lan") != null) {
            lan = getIntent().getExtras().getString("lan");
        }

        // InValidID overrides any visitid passed, so the screen continues that visit. Cancel then
        // takes the cancelPreviousVisit path.
        if (getIntent().hasExtra("InValidID")) {
            pre_visit_id = getIntent().getStringExtra("InValidID");
            follow_up_visit = pre_visit_id;

        } else {
            pre_visit_id = "";

        }

        // When an SSN visit id is passed, getData is cleared and the SSN chosen earlier arrives
        // with it.
        if (getIntent().hasExtra("ssnVisitId")) {
            ssn_visit_id = getIntent().getStringExtra("ssnVisitId");
            selected_ssn = getIntent().getStringExtra("selectedSSN");
            getData = false;
        } else {
            ssn_visit_id = "";
        }


        if (getIntent().hasExtra("from_doctor_selection")) {
            from_doctor_selection = true;
        }

        // A visit id of "0" counts as no follow-up. Any other non-empty id switches the screen to
        // follow-up mode, and the three mode flags decide which SSN branch the Continue handler
        // takes.
        if (follow_up_visit.length() > 0 && !follow_up_visit.equalsIgnoreCase("0")) {
            Log.e("follow_up_visit", follow_up_visit);

            followupselected = true;
            newselected = false;
            bncreatenewvisit.setText("Continue");

        }


        spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                Utils.setSPMandatoryDynamicCreateVisit(spstate);

                // Both branches do the same lookup. position indexes staterecordlist, so that list
                // must stay in the same order as the items shown by spstate.
                if (follow_up_visit.length() > 0) {

                    RecordGetter recd = staterecordlist.get(position);
                    state_id = recd.strid;

                    Log.d("state_id", state_id);

                } else {

                    RecordGetter recd = staterecordlist.get(position);
                    state_id = recd.strid;
                    Log.d("state_id", state_id);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel routing: a replaced invalid visit is cancelled first. From doctor
                // selection, a follow-up is aborted, and otherwise the user returns to the
                // dashboard. Every other case goes straight to the dashboard.
                if (getIntent().hasExtra("InValidID")) {
                    cancelPreviousVisit();
                } else {
                    if(getIntent().hasExtra("from_doctor_selection")){
                        if (follow_up_visit.equals("")) {
                            // The session key and login name are passed back so the dashboard
                            // keeps the same session.
                            Intent j = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            j.putExtra("key", LOGIN_SESSION_KEY);
                            j.putExtra("loginname", LOGIN_NAME);
                            startActivity(j);
                            finish();
                        } else {
                            abortFollowupVisit();
                        }
                    }
                    else{
                        Intent j = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                        j.putExtra("key", LOGIN_SESSION_KEY);
                        j.putExtra("loginname", LOGIN_NAME);
                        startActivity(j);
                        finish();
                    }

                }
            }


        });
        bncreatenewvisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged before any check, so every tap is recorded even when the form is
                // rejected.
                updateCreateVisitLog(etPatient_email.getText().toString());
                updateCreateVisitLog("Emp rep/Global user clicked on ‘Continue’ button");

                try {
                    // Checks run in this order and only the first failure is shown. The
                    // relationship row counts only while visible: Family must be checked and the
                    // spinner must be past position 0, which is treated as "nothing chosen".
                    if ((llRelation.getVisibility() != View.GONE) && (!radioButtonFamily.isChecked() || sprelation.getSelectedItemPosition() == 0)) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Relationship"));
                    } else if (etFirstname.getText().toString().trim() == null || etFirstname.getText().toString().trim().length() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("firstname"));
                    } else if (etLastname.getText().toString().trim() == null || etLastname.getText().toString().trim().length() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("lastname"));
                    } else if (isUploadIdMandatoryField && id_fileid.size() <= 0 && !AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("upload_id_card").equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("upload_id_card"));
                    } else {
                        Log.d("new", "true");

                        // Exactly one mode branch runs: new, existing with visit_follow, or
                        // follow-up. If none of those flags holds, a tap that passes the checks
                        // above does nothing further.
                        if (newselected) {
                            Log.d("new", "true");
                            // Strips - + . ^ : and , before the length check, so "123-45-6789"
                            // becomes "123456789" and passes as 9 digits.
                            String securitynumber = etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "");
                            if (securitynumber.trim() == null || securitynumber.trim().length() == 0) {
                                showalertmessage(getDynamicMessage("ssn_textfieldmsg", getResources()
                                        .getString(R.string.validate_security)));
                            } else if (securitynumber.trim() == null || securitynumber.trim().length() != 9) {
                                showalertmessage(getDynamicMessage("ssn_validation", getResources()
                                        .getString(R.string.validate_security_number)));

                            } else if (!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(securitynumber)) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message"));
                            } else {
                                validationcreatevisit();
                            }

                        } else if (existingselected && visit_follow) {
                            String getenteredSSN = etSecurity_number.getText().toString().trim();
                            String securitynumber = getenteredSSN.replaceAll("[-+.^:,]", "");
                            // In this mode and in follow-up mode, the length is measured on the
                            // trimmed text before separators are stripped. So "123-45-6789" is 11
                            // characters here and is rejected.
                            if (getenteredSSN.length() != 9) {
                                showalertmessage(getDynamicMessage("ssn_validation", getResources()
                                        .getString(R.string.validate_security_number)));

                            } else if (!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(securitynumber)) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message"));
                            } else {
                                validationcreatevisit();
                            }

                        } else if (followupselected) {

                            String getenteredSSN = etSecurity_number.getText().toString().trim();
                            String securitynumber = getenteredSSN.replaceAll("[-+.^:,]", "");
                            if (getenteredSSN.length() != 9) {
                                showalertmessage(getDynamicMessage("ssn_validation", getResources()
                                        .getString(R.string.validate_security_number)));

                            } else if (!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(securitynumber)) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ssn_invalid_message"));
                            } else {
                                validationcreatevisit();
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        try {
            // The month list is required: a missing key stops the activity. A missing year list
            // (550) is only logged, and the year spinner is left without items.
            JSONArray Jary5 = AppController.getInstance().manAll.getJSONObject("yearsandmonth_dropdown").getJSONArray("months");
            ArrayList<String> month = new ArrayList<String>();
            for (int i = 0; i < Jary5.length(); i++) {
                String empty = Jary5.getString(i);
                month.add(empty);
            }
            ArrayAdapter<String> spinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month);
            spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gu_spMM.setAdapter(spinner);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        gu_spMM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Holds the month text as displayed. It stays null until the spinner reports its
                // first selection.
                stringspMM = parent.getItemAtPosition(position).toString();
                Log.e("spMM", stringspMM);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        try {
            JSONArray jsonArray = AppController.getInstance().manAll.getJSONObject("yearsandmonth_dropdown").getJSONArray("years");
            ArrayList<String> yearArrayList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String element = jsonArray.getString(i);
                yearArrayList.add(element);
            }
            ArrayAdapter<String> spinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, yearArrayList);
            spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gu_spyyyy.setAdapter(spinner);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        gu_spyyyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Starts as "" and holds the year text as displayed once a year is selected.
                stringspYYYY = parent.getItemAtPosition(position).toString();
                Log.e("stringspYYYY", stringspYYYY);


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        etDateofbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Hides the keyboard before the picker opens. With no focused view, the call
                    // throws, and the exception is ignored so the picker still opens.
                    InputMethodManager inputManager = (InputMethodManager) GuestCreateVisit.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(GuestCreateVisit.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }

                loaddatepicker();
            }
        });

        etDateofinjury.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) GuestCreateVisit.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(GuestCreateVisit.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                loaddatepickerinjury();
            }
        });

        sprelation = findViewById(R.id.sprelation);
        ArrayAdapter<String> dataRelationShipAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relationshipList);
        dataRelationShipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprelation.setAdapter(dataRelationShipAdapter);
        llRelation = findViewById(R.id.ll_relation);
        // The relationship row starts hidden because Self is the default choice.
        llRelation.setVisibility(View.GONE);

        radioButtonSelf = findViewById(R.id.SFremoteyes);
        radioButtonFamily = findViewById(R.id.SFremoteno);
        radioButtonSelf.setChecked(true);

        radioButtonSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to position 0 keeps a stale relationship from being kept while the row
                // is hidden.
                llRelation.setVisibility(View.GONE);
                sprelation.setSelection(0);
            }
        });

        radioButtonFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRelation.setVisibility(View.VISIBLE);
            }
        });

        // These loads run only after every list, adapter and listener above exists.
        getCategory();
        getPatientFamilyList();
        spcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // The code spinner is driven by the country spinner's position, so both lists must
                // hold countries in the same order. With no codes loaded, it falls back to
                // position 0.
                if (countrycodes.size() > 0) {
                    getStateYN();

                    spCountryCodeNR.setSelection(position);
                } else {

                    spCountryCodeNR.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        super.onCreate(savedInstanceState);
    }

    private void showConsultationfeealertmessage() {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            dialog.dismiss();

            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView yes = (TextView) dialog.findViewById(R.id.tvDesCancel);
            yes.setVisibility(View.VISIBLE);
            yes.setText("Yes");
            ok.setText("No");

            TextView error_message = (TextView) dialog.findViewById(R.id.tverrormessage);

            if (AppController.getInstance().dynamicMessages.containsKey("61") || AppController.getInstance().dynamicMessages.containsKey("60")) {
                if (followupselected)
                    error_message.setText(AppController.getInstance().dynamicMessages.get("61"));
                else
                    error_message.setText(AppController.getInstance().dynamicMessages.get("60"));

            } else {
                Log.e("ConsultationMessage", String.valueOf(AppController.getInstance().dynamicMessages.get("61")));
            }
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    dialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAuthorizedPaymentGatewayDetails();
                            getPriceDetails();


                        }
                    }, 500);
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            DataModel.sharedInstance().hideProgress();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void getAuthorizedPaymentGatewayDetails() {
        Map<String, String> authorizeparam = new HashMap<>();

        authorizeparam.put("sKey", LOGIN_SESSION_KEY);

        JSONObject paramsGateway = new JSONObject(authorizeparam);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_AUTHORIZED_PAYMENT_GATEWAY_DETAILS, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("resultGateway", result.toString());

                try {

                    JSONObject data = result.getJSONObject("d");
                    String APILoginId = data.getString("LoginId");
                    String TRANSACTION_KEY = data.getString("TransactionKey");
                    String clientKey = data.getString("ClientKey");
                    boolean Production_env = data.getBoolean("Production_env");

                    Log.d("PaymentDetails", "LoginId: " + APILoginId + ", ClientKey: " + clientKey + ", Production_env: " + Production_env);
                    GuestCreateVisit.API_LOGIN_ID = APILoginId;
                    GuestCreateVisit.TRANSACTION_KEY = TRANSACTION_KEY;



                    getCustmerProfileAndPaymentProfileDetails(Production_env);

                    if (Production_env) {
                        mode = AppController.getInstance().manAll.getJSONObject("AndroidMode").getString("liveMode");
                    } else {
                        mode = AppController.getInstance().manAll.getJSONObject("AndroidMode").getString("testMode");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }

    private void getPriceDetails() {

        Map<String, String> priceParams = new HashMap<>();
        priceParams.put("sKey", LOGIN_SESSION_KEY);

        priceParams.put("sVisitType", follow_up_visit.length() > 0 ? "Follow-up" : "Regular");

        JSONObject paramsGateway = new JSONObject(priceParams);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_PRICES_FOR_SELF_PAY_VISITS, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("resultPrice", result.toString());

                try {
                    JSONObject data = result.getJSONObject("d");

                    visit_price = data.getString("consultationFee");
                    Log.e("resultvisit_price", visit_price);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }


    private void getPaymentYN() {
        Map<String, String> priceParams = new HashMap<>();
        priceParams.put("sKey", LOGIN_SESSION_KEY);

        priceParams.put("iVisitId", follow_up_visit);

        JSONObject paramsGateway = new JSONObject(priceParams);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, GuestCreateVisit.this, CONSTANTS.GET_SELF_PAY_PAYMENT_YN, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("PAymentYN", result.toString());

                try {
                    JSONObject data = result.getJSONObject("d");
                    paymentdoneforfollowUp = data.getBoolean("consultation_Yn");

                    if (paymentdoneforfollowUp) {
                        llCreditcard.setVisibility(View.GONE);
                    } else {
                        llCreditcard.setVisibility(View.VISIBLE);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }


    private void getCustmerProfileAndPaymentProfileDetails(final boolean enviroment) {

        Map<String, String> priceParams = new HashMap<>();
        priceParams.put("sKey", LOGIN_SESSION_KEY);

        JSONObject paramsGateway = new JSONObject(priceParams);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_PAY_PROFILE_DETAILS_FOR_SELF_PAY, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("GET_PAY_PROFILE_DETAILS", result.toString());

                try {
                    JSONObject data = result.getJSONObject("d");

                    String customerProfileId = data.getString("CustomerProfileId");

                    if (customerProfileId.equals("")) {
                        createCustomerProfile(enviroment);
                    } else {
                        customerProfile_Id = data.getString("CustomerProfileId");
                        customerPaymentProfile_Id = data.getString("CustomerPaymentProfileId");

                        getCustomerProfile(customerProfile_Id, enviroment);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    private void createCustomerProfile(boolean environment) {
        try {

            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(generateCreateCustomerProfileXml(), MediaType.get("application/xml; charset=utf-8"));

            Request request = new Request.Builder()
                    .url(environment ? AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("liveApiUrl") : AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("apiUrl"))
                    .post(body)
                    .header("Content-Type", "application/xml")
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Handle request failure
                    Log.e("CreateProfile", "Request failed: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showalertmessage("Unable to reach the payment service. Please try again.");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Handle response from API
                    String xmlResponse = response.body().string();
                    Log.e("CreateProfile", "Profile creation response: " + xmlResponse);


                    Log.e("CreateProfile", "Profile creation response: " + response);

                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new StringReader(xmlResponse)));

                        // Create a JSONObject to hold the response data
                        JSONObject jsonResponse = new JSONObject();


                        NodeList resultCodeNode = doc.getElementsByTagName("resultCode");
                        if (resultCodeNode.getLength() > 0) {
                            String resultCode = resultCodeNode.item(0).getTextContent();
                            jsonResponse.put("resultCode", resultCode);
                        }

                        // Retrieve customer profile ID
                        NodeList customerProfileNode = doc.getElementsByTagName("customerProfileId");
                        if (customerProfileNode.getLength() > 0) {
                            String customerProfileId = customerProfileNode.item(0).getTextContent();
                            jsonResponse.put("customerProfileId", customerProfileId);

                            customerProfile_Id = customerProfileId;
                        }

                        // Retrieve the response message text
                        NodeList textNode = doc.getElementsByTagName("text");
                        if (textNode.getLength() > 0) {
                            String textMessage = textNode.item(0).getTextContent();
                            jsonResponse.put("text", textMessage);
                        }

                        Log.e("jsonProfile", jsonResponse.toString());

                        NodeList code = doc.getElementsByTagName("code");
                        if (code.getLength() > 0) {
                            String CodeResp = code.item(0).getTextContent();
                            jsonResponse.put("code", CodeResp);
                        }

                        paymentResponse = response.toString();


                        transresponceCode = jsonResponse.getString("code");

                        if (jsonResponse.getString("resultCode").equalsIgnoreCase("OK")) {
                            sendCreateCustomerPaymentProfileRequest(environment);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String message = jsonResponse.getString("text");
                                        // Regular expression to match any content inside parentheses
                                        String cleanedMessage = message.replaceAll("\\(.*?\\)", "").trim();


                                        if (jsonResponse.getString("code").equals("E00003")) {
                                            showalertmessage("The credit card number is invalid.");
                                        } else if (jsonResponse.getString("code").equals("E00015")) {
                                            showalertmessage(jsonResponse.getString("text"));
                                        } else if (jsonResponse.getString("code").equals("E00027")) {
                                            showalertmessage(cleanedMessage);
                                        } else {
                                            showalertmessage("The credit card number is invalid.");
                                        }
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("CreateProfile", "Error while parsing response: " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showalertmessage("Please enter valid card details.");
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void getCustomerProfile(String customerProfileIdStr, final boolean environment) {
        try {

            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create("<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<getCustomerProfileRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                    "<merchantAuthentication>" +
                    "<name>" + API_LOGIN_ID + "</name>" +
                    "<transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                    "</merchantAuthentication>" +
                    "<customerProfileId>" + customerProfileIdStr + "</customerProfileId>" +
                    "</getCustomerProfileRequest>", MediaType.get("application/xml; charset=utf-8"));

            Request request = new Request.Builder()
                    .url(environment ? AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("liveApiUrl") : AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("apiUrl"))
                    .post(body)
                    .header("Content-Type", "application/xml")
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Handle request failure
                    Log.e("getCustomerProfile", "Request failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Handle response from API
                    String xmlResponse = response.body().string();
                    Log.e("getCustomerProfile", "Response XML: " + xmlResponse);

                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new StringReader(xmlResponse)));

                        // Create a JSONObject to hold the response data
                        JSONObject jsonResponse = new JSONObject();

                        // Check for the result code
                        NodeList resultCodeNode = doc.getElementsByTagName("resultCode");
                        if (resultCodeNode.getLength() > 0) {
                            String resultCode = resultCodeNode.item(0).getTextContent();
                            jsonResponse.put("resultCode", resultCode);

                            if ("Ok".equalsIgnoreCase(resultCode)) {
                                // Parse profile details
                                NodeList profileNode = doc.getElementsByTagName("profile");
                                if (profileNode.getLength() > 0) {
                                    Node profile = profileNode.item(0);
                                    Element profileElement = (Element) profile;

                                    // Extract specific fields (e.g., first name, last name)
                                    NodeList firstNameNode = profileElement.getElementsByTagName("firstName");
                                    if (firstNameNode.getLength() > 0) {
                                        String firstName = firstNameNode.item(0).getTextContent();
                                        Log.e("getCustomerProfile", "Customer First Name: " + firstName);
                                    }

                                    NodeList lastNameNode = profileElement.getElementsByTagName("lastName");
                                    if (lastNameNode.getLength() > 0) {
                                        String lastName = lastNameNode.item(0).getTextContent();
                                        Log.e("getCustomerProfile", "Customer Last Name: " + lastName);
                                    }

                                    NodeList emailNode = profileElement.getElementsByTagName("email");
                                    if (emailNode.getLength() > 0) {
                                        String email = emailNode.item(0).getTextContent();
                                        Log.e("getCustomerProfile", "Customer Email: " + email);
                                    }

                                    NodeList customerProfileNode = doc.getElementsByTagName("customerProfileId");
                                    if (customerProfileNode.getLength() > 0) {
                                        String customerProfileId = customerProfileNode.item(0).getTextContent();
                                        jsonResponse.put("customerProfileId", customerProfileId);

                                        customerProfile_Id = customerProfileId;

                                    }

                                    NodeList customerPaymentProfileNode = doc.getElementsByTagName("customerPaymentProfileId");
                                    if (customerPaymentProfileNode.getLength() > 0) {
                                        String customerProfileId = customerPaymentProfileNode.item(0).getTextContent();
                                        jsonResponse.put("customerPaymentProfileId", customerProfileId);

                                        customerPaymentProfile_Id = jsonResponse.getString("customerPaymentProfileId");

                                    }

                                    NodeList cardNumberNode = doc.getElementsByTagName("cardNumber");
                                    if (cardNumberNode.getLength() > 0) {
                                        String cardNumber = cardNumberNode.item(0).getTextContent();
                                        jsonResponse.put("maskedCard", cardNumber);

                                        maskedcard = jsonResponse.getString("maskedCard");

                                    }

                                    NodeList cardTypeNode = doc.getElementsByTagName("cardType");
                                    if (cardTypeNode.getLength() > 0) {
                                        String cardtype = cardTypeNode.item(0).getTextContent();
                                        jsonResponse.put("cardType", cardtype);

                                        cardType = jsonResponse.getString("cardType");

                                    }
                                }

                                String lastfourdigits_from_payment_profile = "", lastfourdigits_enterdbyuser = "";

                                if (gu_etCRN.getText().toString().trim().length() >= 4) {
                                    lastfourdigits_enterdbyuser = gu_etCRN.getText().toString().trim().substring(gu_etCRN.getText().toString().trim().length() - 4);
                                }

                                if (jsonResponse.getString("maskedCard").length() >= 4) {
                                    lastfourdigits_from_payment_profile = jsonResponse.getString("maskedCard").substring(jsonResponse.getString("maskedCard").length() - 4);
                                }

                                Log.e("LastDIGITofCard", lastfourdigits_enterdbyuser + " --- " + lastfourdigits_from_payment_profile);


                                // Reuse the stored payment profile only when it holds the card the user entered
                                if (lastfourdigits_enterdbyuser.equals(lastfourdigits_from_payment_profile)) {

                                    initiateTransactionWithProfile(customerProfile_Id, customerPaymentProfile_Id, environment);
                                } else {

                                    sendCreateCustomerPaymentProfileRequest(environment);

                                }

                            } else {
                                Log.e("getCustomerProfile", "Failed to get customer profile");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void initiateTransactionWithProfile(String customerProfileId, String customerPaymentProfileId,boolean live_mode) {
        OkHttpClient client = new OkHttpClient();

        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createTransactionRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "<merchantAuthentication>" +
                "<name>" + API_LOGIN_ID + "</name>" +
                "<transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "</merchantAuthentication>" +
                "<transactionRequest>" +
                "<transactionType>authCaptureTransaction</transactionType>" +
                "<amount>" + visit_price + "</amount>" +
                "<profile>" +
                "<customerProfileId>" + customerProfileId + "</customerProfileId>" +
                "<paymentProfile>" +
                "<paymentProfileId>" + customerPaymentProfileId + "</paymentProfileId>" +
                "</paymentProfile>" +
                "</profile>" +
                "</transactionRequest>" +
                "</createTransactionRequest>";

        String apiUrl = live_mode
                ? "https://api2.authorize.net/xml/v1/request.api"
                : "https://apitest.authorize.net/xml/v1/request.api";

        RequestBody requestBody = RequestBody.create(xml, MediaType.get("application/xml; charset=utf-8"));

        Request request = new Request.Builder()
                .url(apiUrl)
                .post(requestBody)
                .header("Content-Type", "application/xml")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("initiateTransaction", "Request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.e("initiateTransaction", "Response XML: " + responseBody);
                // Parse XML response using DocumentBuilder
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document xmlDoc = builder.parse(new InputSource(new StringReader(responseBody)));
                    JSONObject response_Json = new JSONObject();
                    paymentResponse=responseBody;

                    NodeList resultCodeNode = xmlDoc.getElementsByTagName("resultCode");
                    if (resultCodeNode.getLength() > 0) {
                        response_Json.put("resultCode", resultCodeNode.item(0).getTextContent());

                        Log.e("initiateTransaction", "Transaction was successful.");
                        NodeList transIdNode = xmlDoc.getElementsByTagName("transId");
                        response_Json.put("transactionId", transIdNode.item(0).getTextContent());
                        transId= response_Json.getString("transactionId");

                        NodeList responseCodeNode = xmlDoc.getElementsByTagName("responseCode");
                        response_Json.put("responseCode", responseCodeNode.item(0).getTextContent());
                        transresponceCode=response_Json.getString("responseCode");

                        NodeList accountTypeNode = xmlDoc.getElementsByTagName("accountType");
                        if (accountTypeNode.getLength() > 0) {
                            response_Json.put("cardType", accountTypeNode.item(0).getTextContent());
                            cardType= response_Json.getString("cardType");
                        }
                        NodeList cardNumberNode = xmlDoc.getElementsByTagName("accountNumber");
                        if (cardNumberNode.getLength() > 0) {
                            response_Json.put("accountNumber", cardNumberNode.item(0).getTextContent());
                            maskedcard= response_Json.getString("accountNumber");
                        }

                        NodeList textNode = xmlDoc.getElementsByTagName("text");
                        String messageText = textNode.item(0).getTextContent();
                        response_Json.put("errorText",messageText);
                        Log.e("initiateTransaction", "Error: " + messageText);
                        errorMessageTrans=response_Json.getString("errorText");

                        if(response_Json.getString("resultCode").equalsIgnoreCase("Ok")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createVisit();
                                }
                            });
                        }else {
                            gatewayErrorResponse();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Function for create customer paymentProfile
    private void sendCreateCustomerPaymentProfileRequest(boolean live_mode) {
        try {
            OkHttpClient client = new OkHttpClient();
            String xmlRequest = generateCreateCustomerPaymentProfileXml();

            RequestBody body = RequestBody.create(xmlRequest, MediaType.get("application/xml; charset=utf-8"));

            Request.Builder requestBuilder = new Request.Builder();

            if (live_mode) {
                requestBuilder.url(AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("liveApiUrl"));
            } else {
                requestBuilder.url(AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("apiUrl"));
            }

            // Send the request asynchronously
            client.newCall(requestBuilder.post(body).header("Content-Type", "application/xml").build())
                    .enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Log error response
                            Log.e("CreatePaymentProfile", "Request failed: " + e.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showalertmessage("Unable to reach the payment service. Please try again.");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseBody = response.body().string();
                            Log.e("CreatePaymentProfile", "Payment profile creation response: " + responseBody);
                            Log.e("CreatePayresponse", "Payment profile creation response: " + response);

                            try {
                                // Parse XML response using DocumentBuilder
                                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                                Document xmlDoc = builder.parse(new InputSource(new StringReader(responseBody)));

                                // Create a JSONObject to hold the parsed response
                                JSONObject response_Json = new JSONObject();

                                // Extracting resultCode
                                NodeList resultCodeNode = xmlDoc.getElementsByTagName("resultCode");
                                if (resultCodeNode.getLength() > 0) {
                                    response_Json.put("resultCode", resultCodeNode.item(0).getTextContent());
                                }

                                // Extracting customerPaymentProfileId
                                NodeList customerPaymentProfileIdNode = xmlDoc.getElementsByTagName("customerPaymentProfileId");
                                if (customerPaymentProfileIdNode.getLength() > 0) {
                                    response_Json.put("customerPaymentProfileId", customerPaymentProfileIdNode.item(0).getTextContent());
                                    customerPaymentProfile_Id=response_Json.getString("customerPaymentProfileId");
                                }
                                else {
                                    response_Json.put("customerPaymentProfileId","");
                                }
                                NodeList error_Message_text = xmlDoc.getElementsByTagName("text");
                                if (error_Message_text.getLength() > 0) {
                                    response_Json.put("text", error_Message_text.item(0).getTextContent());
                                    errorMessageTrans=response_Json.getString("text");
                                }
                                NodeList error_code = xmlDoc.getElementsByTagName("code");
                                if (error_code.getLength() > 0) {
                                    response_Json.put("code", error_code.item(0).getTextContent());
                                    errorCode=response_Json.getString("code");
                                }
                                Log.e("CreatePaymentProfile", "JSON Response: " + response_Json);
                                paymentResponse=response.toString();
                                transresponceCode=response_Json.getString("code");

                                if(response_Json.getString("resultCode").equalsIgnoreCase("Error") || response_Json.getString("resultCode").equalsIgnoreCase("Ok")) {
                                    if (!response_Json.getString("customerPaymentProfileId").equals("")) {
                                        // Perform the transaction
                                        initiateTransactionWithProfile(customerProfile_Id, customerPaymentProfile_Id, live_mode);
                                        return;
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (errorCode.equalsIgnoreCase("E00027") || errorCode.equalsIgnoreCase("E00003")) {
                                                    showalertmessage("The credit card number is invalid.");
                                                } else {
                                                    showalertmessage(errorMessageTrans);
                                                }
                                            }
                                        });
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("CreateProfile", "Error while parsing response: " + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showalertmessage("Please enter valid card details.");
                                    }
                                });
                            }
                        }
                    });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Function to generate the XML request payload for createCustomerProfileRequest
    private String generateCreateCustomerProfileXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createCustomerProfileRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "    <merchantAuthentication>" +
                "        <name>" + API_LOGIN_ID + "</name>" +
                "        <transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "    </merchantAuthentication>" +
                "    <profile>" +
                "        <description>Customer profile</description>" +
                "        <email>" + TextUtils.htmlEncode(etPatient_email.getText().toString().trim()) + "</email>" +
                "        <paymentProfiles>" +
                "            <customerType>individual</customerType>" +
                "            <payment>" +
                "                <creditCard>" +
                "                    <cardNumber>" + TextUtils.htmlEncode(gu_etCRN.getText().toString().trim()) + "</cardNumber>" +
                "                    <expirationDate>" + stringspMM+stringspYYYY + "</expirationDate>" +
                "                </creditCard>" +
                "            </payment>" +
                "        </paymentProfiles>" +
                "    </profile>" +
                "    <validationMode>" + mode + "</validationMode>" +
                "</createCustomerProfileRequest>";
    }
    // Function to generate the XML request payload for createCustomerPaymentProfileRequest
    private String generateCreateCustomerPaymentProfileXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createCustomerPaymentProfileRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "    <merchantAuthentication>" +
                "        <name>" + API_LOGIN_ID + "</name>" +
                "        <transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "    </merchantAuthentication>" +
                "    <customerProfileId>" + customerProfile_Id + "</customerProfileId>" +
                "    <paymentProfile>" +
                "        <payment>" +
                "            <creditCard>" +
                "                <cardNumber>" + TextUtils.htmlEncode(gu_etCRN.getText().toString().trim()) + "</cardNumber>" +
                "                <expirationDate>" + stringspMM+stringspYYYY + "</expirationDate>" +
                "            </creditCard>" +
                "        </payment>" +
                "    </paymentProfile>" +
                "    <validationMode>" + mode + "</validationMode>" +
                "</createCustomerPaymentProfileRequest>";
    }


    private void gatewaySuccessResponse(String maskedcard,String transId,String transresponceCode,String cardType,String paymentResponse,String visit_id){
        Map mapJsonroot = new HashMap();
        mapJsonroot.put("sKey", LOGIN_SESSION_KEY);
        mapJsonroot.put("sMaskedCardNumber", maskedcard);
        mapJsonroot.put("sTransactionId", transId);
        mapJsonroot.put("customerProfileId", customerProfile_Id);
        mapJsonroot.put("customerPaymentField", customerPaymentProfile_Id);
        mapJsonroot.put("sResponseCode", transresponceCode);
        mapJsonroot.put("iVisitId", visit_id);
        mapJsonroot.put("sResponseCode", transresponceCode);
        mapJsonroot.put("sAccountType", cardType);
        mapJsonroot.put("paymentResponse", paymentResponse);
        JSONObject jsonParams = new JSONObject(mapJsonroot);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestCreateVisit.this,CONSTANTS.INSERT_PAYMENT_SUCCESS_RESPONSE , jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject d = response.getJSONObject("d");
                    boolean status = d.getBoolean("status");
                    String message = d.getString("message");
                    Log.e("SuccessResponse",response.toString());

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    private void gatewayErrorResponse(){
        Map mapJsonroot = new HashMap();
        mapJsonroot.put("sKey", LOGIN_SESSION_KEY);
        mapJsonroot.put("sResponseCode",transresponceCode);
        mapJsonroot.put("paymentResponse", paymentResponse);
        JSONObject jsonParams = new JSONObject(mapJsonroot);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestCreateVisit.this,CONSTANTS.INSERT_PAYMENT_ERROR_RESPONSE , jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject d = response.getJSONObject("d");
                    boolean  status = d.getBoolean("status");
                    String  Message=AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("PaymentUnsuccess");
                    showalertmessage(Message);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    private void showPaymentalertmessage( String message, String visit_id,String room_name) {
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            final TextView ok_button= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView alert_message= (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView alert_title= (TextView) dialog.findViewById(R.id.txtPoptittle);

            alert_message.setText(message);
            alert_title.setText("Success");
            final ImageView img=(ImageView)dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_success_icon);
            final LinearLayout ll_content_view= (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    img.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (follow_up_visit.length() > 0 && ssn_visit_id.equals("")) {
                                if (parentvisit_id.equals("0") || parentvisit_id.equals("")) {
                                    DataModel.sharedInstance().hideProgress();
                                    try {
                                        boolean doctors_condition = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible");
                                        if (doctors_condition) {
                                            checkDoctorsEngaged(visit_id,room_name);
                                        }else {
                                            goToSelectDoctor(room_name, visit_id);
                                        }
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                } else {
                                    getPreviousDoctor(follow_up_visit, room_name, visit_id);
                                }
                            } else {
                                DataModel.sharedInstance().hideProgress();
                                try {
                                    boolean  doctors_condition= AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible");
                                    if (doctors_condition) {
                                        checkDoctorsEngaged(visit_id,room_name);
                                    }else {
                                        goToSelectDoctor(room_name, visit_id);
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    }, 500);
                }
            });

            dialog.show();
            updateCreateVisitLog(message);
            img.startAnimation(slideDown1);
            ll_content_view.startAnimation(slideUp1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAdditionalServicesAlert(String message) {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            dialog.dismiss();

            final TextView ok_button= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView Additional_service_Button= (TextView) dialog.findViewById(R.id.tvDesCancel);
            Additional_service_Button.setVisibility(View.VISIBLE);
            Additional_service_Button.setText("Yes");
            ok_button.setText("No");
            final TextView alert_message= (TextView) dialog.findViewById(R.id.tverrormessage);
            if (AppController.getInstance().dynamicMessages.containsKey("61") || AppController.getInstance().dynamicMessages.containsKey("60")){
                String additionalmessage=followupselected?AppController.getInstance().dynamicMessages.get("61"):AppController.getInstance().dynamicMessages.get("60");
                alert_message.setText(additionalmessage);
            }
            else {
                Log.e("ConsultationMessage",String.valueOf(AppController.getInstance().dynamicMessages.get("61")));
            }

            final TextView alert_title= (TextView) dialog.findViewById(R.id.txtPoptittle);
            alert_title.setText("Info");
            final ImageView img=(ImageView)dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view= (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            Additional_service_Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    img.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit1);
                    dialog.dismiss();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 500);
                }
            });

            ok_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    img.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit1);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            DataModel.sharedInstance().hideProgress();
                        }
                    }, 500);
                }
            });

            dialog.show();
            img.startAnimation(slideDown1);
            ll_content_view.startAnimation(slideUp1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createVisit() {
        bncreatenewvisit.setEnabled(false);
        bncreatenewvisit.setBackgroundColor(getResources().getColor(R.color.light_gray));

        if (!getIntent().hasExtra("InValidID") && !getIntent().hasExtra("ssnVisitId") && !getIntent().hasExtra("from_doctor_selection")) {
            if (follow_up_visit.length() > 0) {
                checkforcompletedVisit();
            } else {
                loadsubmitcreatevisit();
            }
        } else {
            loadsubmitcreatevisit();
        }
    }

    private String generateXmlPayload() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createTransactionRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "    <merchantAuthentication>" +
                "        <name>" + API_LOGIN_ID + "</name>" +
                "        <transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "    </merchantAuthentication>" +
                "    <transactionRequest>" +
                "        <transactionType>authOnlyTransaction</transactionType>" +
                "        <amount>175</amount>" +
                "        <payment>" +
                "            <creditCard>" +
                "                <cardNumber>" + TextUtils.htmlEncode(gu_etCRN.getText().toString().trim())+ "</cardNumber>" +
                "                <expirationDate>" + stringspMM+stringspYYYY + "</expirationDate>" +
                "                <cardCode>" + TextUtils.htmlEncode(gu_etCVV.getText().toString().trim()) + "</cardCode>" +
                "            </creditCard>" +
                "        </payment>" +
                "    </transactionRequest>" +
                "</createTransactionRequest>";
    }
    private void validationcreatevisit() {

        Log.e("email","validationcreatevisit");
        try{
            if (etphonenumberNR.getText().toString().trim()==null ||
                    etphonenumberNR.getText().toString().trim().length()==0){
                showalertmessage(getDynamicMessage("phonenumber","Please enter Phone Number"));
            }
            else if(!etphonenumberNR.getText().toString().trim().matches("^[0-9]*$")){
                showalertmessage("Please enter valid Phone Number");

            }
            else if (etDateofbirth.getText().toString().trim()==null ||
                    etDateofbirth.getText().toString().trim().length()==0){
                showalertmessage(getResources().getString(R.string.validate_dateofbirth));

            }
            else if (etDateofinjury.getText().toString().trim()==null ||
                    etDateofinjury.getText().toString().trim().length()==0){
                // The label text picks the message: any label containing "injury", in any case,
                // gets the injury wording, and every other label gets the drug wording.
                if(tv_injury.getText().toString().toLowerCase().contains("injury".toLowerCase())){
                    showalertmessage(getResources().getString(R.string.validate_dateofinjury));
                }
                else {
                    showalertmessage(getResources().getString(R.string.validate_dateofdrug));
                }


            }
            else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {

                    Date dob = simpleDateFormat.parse(etDateofbirth.getText().toString());
                    Date doi = simpleDateFormat.parse(etDateofinjury.getText().toString());

                    // Equal dates pass, so the date of birth may be the same day as the date of
                    // injury but never after it. A date that does not parse lands in the
                    // ParseException catch below, which only prints the trace and shows no alert.
                    if(dob.compareTo(doi)<=0){
                        try {

                            // Logged before the email and address checks run, so the entry does
                            // not mean those checks passed.
                            updateCreateVisitLog("All Mandatory fields entered");
                            // Email is optional: empty text passes. Any space anywhere is
                            // rejected, because the space test runs on the untrimmed text, so
                            // leading or trailing blanks also fail.
                            if((!etPatient_email.getText().toString().contains(" "))&&(etPatient_email.getText().toString().trim().length() == 0||etPatient_email.getText().toString().matches(emailPattern))){
                                // A non-empty message in "PrivateVisitPage" marks the field as mandatory
                                if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address1").equals("")
                                        && etAddress.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address1"));
                                }
                                else if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address2").equals("")
                                        && etAddress2.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address2"));
                                }
                                else if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("City").equals("")
                                        && etCity.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("City"));
                                }
                                else if(state_id.equals("0") && spstate.isEnabled()){
                                    showalertmessage(getDynamicMessage("state",getResources().getString(R.string.validate_state)));
                                }
                                else if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("zip_code").equals("")
                                        && etZipcode.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("zip_code"));
                                }
                                else if(paymentdoneforfollowUp){
                                    checkinglockpatient();

                                }
                                else if(gu_etCRN.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("CardNumberValidation"));

                                }else if(gu_spMM.getSelectedItemPosition()==0){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ExpiryMonthValidation"));

                                }else if(gu_spyyyy.getSelectedItemPosition()==0){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ExpiryYearValidation"));

                                } else if(gu_etCVV.getText().toString().trim().length()!=0 && gu_etCVV.getText().toString().trim().length()<=2){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("CVVValidation"));

                                }

                                else {


                                    updateCreateVisitLog("All Mandatory fields entered");
                                    // The progress indicator is shown before the lock check.
                                    // showFileAlert hides it again if that dialog is reached.
                                    DataModel.sharedInstance().showProgress(this);
                                    if(fileid.size()>0){
                                        checkinglockpatient();
                                    }
                                    else{
                                        checkinglockpatient();

                                    }
                                }
                            }
                            else {

                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("patient_email_validation"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        if(tv_injury.getText().toString().toLowerCase().contains("injury".toLowerCase())){
                            showalertmessage(getResources().getString(R.string.validate_dateofbirth_value));
                        }
                        else {
                            showalertmessage(getResources().getString(R.string.validate_dateofbirth_value_drug));
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Hides the progress indicator first, because this dialog can open while it is still showing.
     * setCancelable(false) means only Yes or No can close it.
     */
    private void showFileAlert() {

        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroy_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroy_message.setText("Scanned copy of Test results are not uploaded. Do you want to continue?");
            // A server-supplied message under key "18" replaces the default text.
            if(AppController.getInstance().dynamicMessages.containsKey("18")){
                tvdestroy_message.setText(AppController.getInstance().dynamicMessages.get("18"));
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Document's Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            ok.setText("Yes");
            cancel.setText("No");

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The dismiss waits 500 ms so the exit animations can play. Any exception here
                    // is rethrown as a RuntimeException on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                                // If the follow-up is paid, the visit is created directly.
                                // Otherwise the consultation fee prompt is shown.
                                if (paymentdoneforfollowUp)
                                    createVisit();
                                else
                                    showConsultationfeealertmessage();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }, 500);

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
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

            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);

            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void insertConsultationPaymentDetails( String visitId) {

        final Map<String, Object> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visitId);
        // The visit type is "FollowUp" only when followupselected is set; every other visit is
        // sent as "Regular".
        params.put("sVisitType", followupselected?"FollowUp":"Regular");
        params.put("sCustomerProfileId", customerProfile_Id);
        params.put("sCustomerPaymentProfileId", customerPaymentProfile_Id);



        final JSONObject[] myobj = new JSONObject[1];
        myobj[0] = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.INSERT_CONSULTATION_PAYMENT_DETAILS, myobj[0], new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response)  {


                try {
                    JSONObject json=null;

                    // A response without "d", "status" or "message" throws inside the callback.
                    json = response.getJSONObject("d");
                    Boolean status = json.getBoolean("status");
                    String message = json.getString("message");



                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                return null;

            }


        });
    }

    private void UpdateConsultationPaymentdetails( String visitId) {

        final Map<String, Object> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visitId);
        // The fee is sent as the visit_price string. bConsultationYn and balance_Yn are always
        // true and false here.
        params.put("iConsultationFee",visit_price);
        params.put("bConsultationYn",true);
        params.put("balance_Yn",false);


        final JSONObject[] myobj = new JSONObject[1];
        myobj[0] = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_CONSULTATION_PAYMENT_DETAILS, myobj[0], new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response)  {


                try {
                    JSONObject json=null;

                    json = response.getJSONObject("d");
                    Boolean status = json.getBoolean("status");
                    String message = json.getString("message");



                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                return null;

            }


        });
    }


    /**
     * Fills the patient fields only where they are empty. The card number, expiry spinners and CVV
     * are always overwritten.
     */
    private void autofillFieldsForCreateVisit() {
        // Get the current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
// Format to get the date in the desired format
        SimpleDateFormat lastnamedateFormat  = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        // Six digits: day, month and two-digit year, used as the last name.
        String currentDatelastname = lastnamedateFormat.format(new Date());

        // Generate random values for other fields
        Random random = new Random();
        // 123456790 plus 0 to 688888889 gives 123456790 to 812345679, so the value is always 9
        // digits.
        String randomSSN = String.valueOf(123456790 + random.nextInt(688888890)); // Random 9-digit number
        // 1234 plus 0 to 8998 gives 1234 to 10232, so the zip may be 4 or 5 digits.
        String randomZip = String.valueOf( 1234+random.nextInt(8999));
        // nextDouble is below 1, so the offset is at most 2069000000 and the number falls between
        // 2121000000 and 4190000000, always 10 digits.
        String randomPhoneNumber = String.valueOf(2121000000L + (long) (random.nextDouble() * 2069000001L)); // Random phone number
        if(etFirstname.getText().length() == 0)
            etFirstname.setText("pAy_");
        if(etLastname.getText().length() == 0)
            etLastname.setText(currentDatelastname);
        if(etSecurity_number.getText().length() == 0)
            etSecurity_number.setText(randomSSN);
        if(etphonenumberNR.getText().length() == 0)
            etphonenumberNR.setText(randomPhoneNumber);
        if(etZipcode.getText().length() == 0)
            etZipcode.setText(randomZip);
        // Get the current date
        Calendar calendar = Calendar.getInstance();

            // Generate a random age between 20 and 35 years
            int currentYear = calendar.get(Calendar.YEAR);
            // nextInt(16) yields 0 to 15, so the age is 20 to 35 inclusive.
            int randomAge = 20 + random.nextInt(16); // Random age between 20 and 35
            int randomBirthYear = currentYear - randomAge;

            // Generate a random day of the year (1 to 365)
            int randomDayOfYear = 1 + random.nextInt(365);

            // Set the random birth year and day of the year
            calendar.set(Calendar.YEAR, randomBirthYear);
            // DAY_OF_YEAR is set after YEAR so the day lands in the chosen birth year. Day 366 is
            // never drawn. The birth date is always before today, so the birth-before-injury check
            // passes against today's injury date.
            calendar.set(Calendar.DAY_OF_YEAR, randomDayOfYear);

            // Get the random date and set it to the corresponding EditText
            String randomDate = dateFormat.format(calendar.getTime());
        // Uses the same yyyy-MM-dd pattern that validationcreatevisit parses, so the filled date
        // is accepted there.
        if(etDateofbirth.getText().length() == 0)
            etDateofbirth.setText(randomDate);
        if(etDateofinjury.getText().length() == 0)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etDateofinjury.setText(currentDate);

                }
            });

        // The state spinner is only moved when it is still on position 0.
        if(spstate.getSelectedItemPosition() == 0)
            spstate .setSelection(11);
        // Pick one of the test card numbers at random
        ArrayList<String> CardNumbermaster = new ArrayList<String>();
        CardNumbermaster.add("370000000000002");
        CardNumbermaster.add("6011000000000012");
        CardNumbermaster.add("3088000000000017");
        CardNumbermaster.add("4007000000027");
        CardNumbermaster.add("4012888818888");
        CardNumbermaster.add("4111111111111111");
        CardNumbermaster.add("5424000000000015");
        CardNumbermaster.add("2223000010309703");
        CardNumbermaster.add("2223000010309711");


        Random randomcard = new Random();
        String selectedCardNumbermaster = CardNumbermaster.get(randomcard.nextInt(CardNumbermaster.size()));
                // Set the random card number
        gu_etCRN.setText(selectedCardNumbermaster);

        // Fixed selections for the MM and YYYY spinners
        gu_spMM.setSelection(6);

        gu_spyyyy.setSelection(2);

        // Generate random values for other fields
        String randomCVV = String.valueOf( 1234+random.nextInt(8999));
        gu_etCVV.setText(randomCVV);

    }
    private void getPatientFamilyList(){

        try {
            final Map<String, Object> params = new HashMap<>();
            params.put("sKey",this.LOGIN_SESSION_KEY);
            final JSONObject myobj =  new JSONObject(params);
            // Only the key names are logged, not the session key value.
            Log.d("parametersprv: ", String.valueOf(myobj.names()));

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,this, CONSTANTS.GET_PATIENT_FAMILY_LIST,myobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String result=response.toString();
                        Log.e("PatientFamilyList",result);
                        if (result != null && result.length() != 0) {
                            final JSONObject object = new JSONObject(result);
                            JSONArray prvarray=  object.getJSONArray("d");
                            // The name and id lists are cleared and then filled in step, so index
                            // i in relationshipList matches index i in relationshipIdList. Index 0
                            // is always "Select" with id "0".
                            relationshipList.clear();
                            relationshipIdList.clear();
                            RecordGetter datumstate=new RecordGetter("0", "Select");
                            relationrecordlist.add(datumstate);
                            relationshipList.add("Select");
                            relationshipIdList.add("0");
                            // With an empty "d" array, no new adapter is set and the spinner keeps
                            // whatever it showed before.
                            if(prvarray.length()!=0){
                                for(int i=0;i<prvarray.length();i++){
                                    JSONObject datumstatearray=    prvarray.getJSONObject(i);
                                    String Id=datumstatearray.getString("relationship_ID");
                                    String relationshiptype=datumstatearray.getString("relationship_name");

                                    RecordGetter datumstate1=  new RecordGetter(Id, relationshiptype);
                                    relationrecordlist.add(datumstate1);
                                    relationshipList.add(relationshiptype);
                                    relationshipIdList.add(Id);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, relationshipList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sprelation.setAdapter(adapter);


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

    ///////////// Requesting Permission ///////////////

    private void RequestMultiplePermission() {
         Log.e("Request","RequestMultiplePermission: ");
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_AUDIO,

                }, 7);
    }


    //// Permission Result ////
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("Permission ","onRequestPermissionsResult:  Cancel");
        switch (requestCode) {

            // 7 is the request code passed in RequestMultiplePermission; results with any other
            // code are ignored.
            case 7:
                // Only grantResults[0] decides the outcome. That is CAMERA, the first entry in the
                // request array, so the other two results are ignored.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showFileChooserAlert();
                    }
                    else {
                        try {
                            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
                            dialog.setContentView(R.layout.error_message_alert_new);
                            dialog.dismiss();
                            final TextView errorback = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                            final TextView errorsetting = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            errorsetting.setVisibility(View.VISIBLE);
                            errorsetting.setText("Go to Settings");
                            TextView errorBodTextView = (TextView) dialog.findViewById(R.id.tverrormessage);
                            errorBodTextView.setText(getString(R.string.rationale_ask_again));
                            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
                            imgPopUp.setImageResource(R.drawable.pop_error_icon);
                            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
                            final Animation slide_down_exit = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_down_exit);
                            final Animation slide_up_exit = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_up_exit);
                            final Animation slidedown = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_down);

                            final Animation slideup = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_up);
                            errorback.setOnClickListener(new View.OnClickListener() {
                                @Override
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
                            errorsetting.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // The dialog is dismissed first, then the app settings
                                            // page opens.
                                            gotoSettings();
                                        }
                                    }, 500);

                                }
                            });
                            dialog.show();
                            imgPopUp.startAnimation(slidedown);
                            ll_content_view.startAnimation(slideup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    public void gotoSettings() {

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the settings screen open this app's
        // details page.
        final Uri uri = Uri.fromParts("package", this.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        // Starts through the context field, so context must be assigned before this is called.
        context.startActivity(intent);
    }

    /**
     * Checks CAMERA only, not the other two permissions requested in RequestMultiplePermission.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {


        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

	/**
	 * Shows the source picker: camera, gallery or document. Each option dismisses the dialog after
	 * starting its request.
	 */
	private void showFileChooserAlert() {

		try {
			final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.file_type_select_pop);
			TextView txtCamera = (TextView) dialog.findViewById(R.id.txtCamera);
			TextView txtGallery = (TextView) dialog.findViewById(R.id.txtGallery);
			TextView txtfile = (TextView) dialog.findViewById(R.id.txtfile);
			TextView txtClose = (TextView) dialog.findViewById(R.id.txtclose);

			txtCamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dispatchTakePictureIntent();
					dialog.dismiss();
				}
			});

			txtGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(Intent.ACTION_PICK);
					in.setType("image/*");
					startActivityForResult(Intent.createChooser(in, "Select Picture"), 999);
					dialog.dismiss();
				}
			});

			txtfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.setType("*/*");
					// Limit the picker to PDF and Word documents
					intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
							"application/pdf",
							"application/msword",
							"application/vnd.openxmlformats-officedocument.wordprocessingml.document"
					});

					// CATEGORY_OPENABLE limits the results to documents that openInputStream can
					// read, as copyToTempFile requires.
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(Intent.createChooser(intent, "Select Document"), 444);
					dialog.dismiss();
				}
			});

			txtClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// insertImage stores the bitmap in MediaStore and returns its content URI as a string.
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Returns "" when there is no resolver or the query returns no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = "";
		if (getContentResolver() != null) {
			Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				path = cursor.getString(idx);
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * createTempFile adds random characters between the prefix and ".jpg", so two shots in the
	 * same second still get different files.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
			imageFileName, /* prefix */
			".jpg", /* suffix */
			storageDir /* directory */
		);

		// Read back when request 555 returns.
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Request codes: 555 is the camera, 999 is the gallery and 444 is the document picker.
	 * Exceptions are logged and never rethrown, and super is always called afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 555 && resultCode == RESULT_OK) {

				// Request code 555 is the camera capture; the photo is read from currentPhotoPath,
				// which createImageFile set before the camera was launched.
				fileSelected(new File(currentPhotoPath));
			} else if (requestCode == 999 && resultCode == RESULT_OK) {
				if (data != null) {
					if (data.getData() != null) {
						try {

							Uri uri = data.getData();
							Log.i("data", "onActivityResult: " + uri);

							String displayName = getFileName(data.getData());


							try {
								// Gallery images are copied into the cache under their display
								// name, so picking the same name again overwrites the earlier
								// copy.
								File fl = cacheFileFor(displayName);
								fileSelected(copyToTempFile(uri, fl));
							} catch (IOException e) {
								e.printStackTrace();
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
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
	 * Rebuilds the general file rows from the parallel lists. Existing rows are removed first so
	 * they are not duplicated. filename, fileext and document_id_notToUpload must each have at
	 * least fileid.size() entries.
	 */
	private void rebuildfilesview() {
		llSelectedfilesholder.removeAllViews();


		for (int i = 0; i < fileid.size(); i++) {
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(filename.get(i) + fileext.get(i));
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// The tag holds the row index that the click handlers read back as an int.
			txtFile.setTag(i);
			txtFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isMQRFile = false;
					isPictureFile = false;
					showImage(Integer.parseInt((v.getTag()).toString()));
				}
			});


			llTemp.addView(txtFile);
			// The error icon, which opens the delete prompt, is shown only for entries flagged in
			// document_id_notToUpload.
			if (document_id_notToUpload.get(i) == true) {
				ImageView imgError = new ImageView(this);
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
				tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
				imgError.setImageResource(R.drawable.pop_error_icon);

				imgError.setScaleType(ImageView.ScaleType.FIT_XY);
				imgError.setLayoutParams(tempParams);
				imgError.setTag(i);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = false;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});

				llTemp.addView(imgError);
			}
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(tempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

			llSelectedfilesholder.addView(llTemp);

		}
		Log.e("fileidsr", Utils.listocsv(fileid));
	}

	private void rebuildMQRFilesView() {

		for (int i = 0; i < mqr_fileid.size(); i++) {
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(mqr_filename.get(i) + mqr_fileext.get(i));
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txtFile.setTag(i);
			txtFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isMQRFile = true;
					isPictureFile = false;
					showImage(Integer.parseInt((v.getTag()).toString()));

				}
			});


			llTemp.addView(txtFile);
			if (mqr_document_id_notToUpload.get(i) == true) {
				ImageView imgError = new ImageView(this);
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
				tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
				imgError.setImageResource(R.drawable.pop_error_icon);

				imgError.setScaleType(ImageView.ScaleType.FIT_XY);
				imgError.setLayoutParams(tempParams);
				imgError.setTag(i);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = true;
						isPictureFile = false;

						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});


				llTemp.addView(imgError);
			}
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(tempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

		}
		int size = mqr_fileid.size();
		Log.e("mqr_fileidsr", Utils.listocsv(mqr_fileid));
	}

	/**
	 * Rebuilds the picture-ID rows the same way, using the id_ lists and
	 * picture_document_id_notToUpload.
	 */
	private void rebuildPictureIdFilesView() {

		id_llSelectedFilesHolder.removeAllViews();

		for (int i = 0; i < id_fileid.size(); i++) {
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(id_filename.get(i) + id_fileext.get(i));
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txtFile.setTag(i);
			txtFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isMQRFile = false;
					isPictureFile = true;
					showImage(Integer.parseInt((v.getTag()).toString()));
				}
			});


			llTemp.addView(txtFile);
			if (picture_document_id_notToUpload.get(i) == true) {
				ImageView imgError = new ImageView(this);
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
				tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
				imgError.setImageResource(R.drawable.pop_error_icon);

				imgError.setScaleType(ImageView.ScaleType.FIT_XY);
				imgError.setLayoutParams(tempParams);
				imgError.setTag(i);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = true;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});


				llTemp.addView(imgError);
			}
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(tempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

			id_llSelectedFilesHolder.addView(llTemp);

		}
		Log.e("picture_fileidsr", Utils.listocsv(id_fileid));
	}

	/**
	 * Adds an accepted file to the current group, shows a row with an error icon that opens the
	 * delete prompt, and passes the path to EncodeFile. Rejected files only produce an alert.
	 */
	private void fileSelected(File file) {
		Log.e("esxt", file.getName());
		// The accepted list is cleared and refilled on every call, so repeated calls do not add
		// duplicates.
		accepted_extensions.clear();
		accepted_extensions.add(".pdf");
		accepted_extensions.add(".jpg");
		accepted_extensions.add(".jpeg");
		accepted_extensions.add(".png");
		accepted_extensions.add(".doc");
		accepted_extensions.add(".docx");
		accepted_extensions.add(".mp3");
		Log.e("esxt", file.getName().substring(file.getName().lastIndexOf(".")));

		// Only the text after the last dot is checked, lowercased, so "SCAN.PDF" passes. The name
		// must contain a dot, or substring(-1) throws.
		if (accepted_extensions.contains((file.getName().substring(file.getName().lastIndexOf("."))).toLowerCase())) {
			// isMQRFile and isPictureFile pick which group of parallel lists receives the file. If
			// neither is set, the file goes to the general group. Callers set the flags before the
			// picker opens.
			if (isMQRFile) {
				mqr_filepath.add("file://" + file.getPath());
				// The base name stops at the first dot and the extension starts at the last, so
				// "scan.v2.pdf" is stored as "scan" and ".pdf".
				mqr_filename.add(file.getName().substring(0, file.getName().indexOf(".")));
				mqr_fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));
			} else if (isPictureFile) {
				id_filepath.add("file://" + file.getPath());
				id_filename.add(file.getName().substring(0, file.getName().indexOf(".")));
				id_fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));
			} else {
				filepath.add("file://" + file.getPath());
				filename.add(file.getName().substring(0, file.getName().indexOf(".")));
				fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));
			}
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(file.getName());
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			if (isMQRFile) {
				// The tag is this entry's index in its group's lists, and it must stay in step
				// with those lists. showImage and showDeleteAlert get the index from the tag and
				// the group from the flags, so each listener sets the flags again before calling
				// them.
				txtFile.setTag((mqr_filepath.size()) - 1);
				txtFile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = true;
						isPictureFile = false;
						showImage(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else if (isPictureFile) {
				txtFile.setTag(id_filepath.size() - 1);
				txtFile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isPictureFile = true;
						isMQRFile = false;
						showImage(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else {
				txtFile.setTag((filepath.size()) - 1);
				txtFile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = false;
						showImage(Integer.parseInt((v.getTag()).toString()));
					}
				});
			}

			llTemp.addView(txtFile);
			ImageView imgError = new ImageView(this);
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
			tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
			imgError.setImageResource(R.drawable.pop_error_icon);
			imgError.setScaleType(ImageView.ScaleType.FIT_XY);

			imgError.setLayoutParams(tempParams);
			if (isMQRFile) {
				imgError.setTag((mqr_filepath.size()) - 1);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = true;
						isPictureFile = false;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else if (isPictureFile) {
				imgError.setTag(id_filepath.size() - 1);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = true;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else {
				imgError.setTag((filepath.size()) - 1);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = false;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});
			}

			llTemp.addView(imgError);
			LinearLayout.LayoutParams modTempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			modTempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(modTempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
			// Rows are attached here only for the picture-ID and general groups.
			if (!isMQRFile) {
				if (isPictureFile) {
					id_llSelectedFilesHolder.addView(llTemp);
				} else {


					llSelectedfilesholder.addView(llTemp);

				}
			}
			EncodeFile(file.getPath());

		} else {
			// Message key "21" overrides the default text when the server-supplied messages
			// contain it.
			if (AppController.getInstance().dynamicMessages.containsKey("21")) {
				showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
			} else {
				showalertmessage("This file format is not supported");
			}

		}

	}
	/**
	 * Copies the URI's content into tempFile in 4096-byte chunks, overwriting any earlier file of
	 * the same name. Both streams are closed in the finally block, even when the copy throws.
	 */
	private File copyToTempFile(Uri uri, File tempFile) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Unable to obtain input stream from URI");
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
            }
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
		return tempFile;
	}

	/**
	 * File URIs already point at a path on disk. Other schemes are copied into the cache first, so
	 * fileSelected always gets a local File.
	 */
	public void importFile(Uri returnUri) {
		if ((returnUri.getScheme().toLowerCase()).startsWith("file")) {
			String path = ImageFilePath.getPath(this, returnUri);
			Log.i("file", "onActivityResult: file path : " + path);
			fileSelected(new File(path));

		} else {
			String displayName = getFileName(returnUri);
			try {
				File fl = cacheFileFor(displayName);
				fileSelected(copyToTempFile(returnUri, fl));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a path in the cache directory from a provider-supplied display name. getName() drops
	 * any directory parts, so "../../x.pdf" becomes "x.pdf", and the canonical-path check rejects
	 * anything that still resolves outside the cache directory. A null name becomes the file name
	 * "null".
	 */
	private File cacheFileFor(String displayName) throws IOException {
		File base = getCacheDir();
		File fl = new File(base, new File(String.valueOf(displayName)).getName());
		if (!fl.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid file name: " + displayName);
		}
		return fl;
	}

	/**
	 * Reads the display name from the provider. It throws IllegalArgumentException when the query
	 * returns no rows, and getColumnIndexOrThrow throws when the DISPLAY_NAME column is missing.
	 */
	private String getFileName(Uri uri) throws IllegalArgumentException {
		// Obtain a cursor with information regarding this uri
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);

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
	 * The general lists are parallel and must be cleared together, along with their rows, or
	 * indices stored in view tags would point at the wrong entries.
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

	}

	/**
	 * Clears the picture-ID lists and removes their rows.
	 */
	public void clearPictureIdFiles() {
		id_filename.clear();
		id_filepath.clear();
		id_fileid.clear();
		id_fileext.clear();

		id_llSelectedFilesHolder.removeAllViews();

		
	}
    /**
     * Encodes off the main thread, then starts the upload on the main thread. The upload it picks
     * follows the flags as they stand when the task is made, at the pick.
     *
     * Produces a Base64 string off the UI thread. With no paths it returns the empty initial
     * value.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {
        private final boolean mqr = isMQRFile, picture = isPictureFile;

        @Override
        protected String doInBackground(String... params) {
            String encodedStringFile = "";
            for(String fam : params) {
                // Every pass reads params[0]. EncodeFile passes exactly one path.
                encodedStringFile = GuestCreateVisit.getBase64FromPath(params[0]);
            }
            return encodedStringFile;
        }

        @Override
        protected void onPostExecute(String encodedStringFile) {
            // Store the text before dispatching, because each upload method reads encodedString
            // rather than taking a parameter.
            encodedString = encodedStringFile;
            if(mqr)
                mqrUploadImage();
            else if (picture)
                pictureIdUploadImage();
            else
                uploadImage();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Lists the general files already uploaded for the visit and adds a tappable row for each one.
     * When the response has been handled, it moves on to the SSN documents.
     */
    private void getUploadedFiles(String ssn, String visitId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // A non-empty follow_up_visit takes the place of the visit id that was passed in.
            params.put("iVisitId", !follow_up_visit.equals("") ? follow_up_visit:visitId);
            JSONObject obj = new JSONObject(params);
            // Logging the post parameters without the session key
            Log.d("parameters: ", "iVisitId=" + params.get("iVisitId"));

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        if(result != null && result.length() != 0){
                            String file_name = "", file_id ="";
                            JSONObject obj = new JSONObject(result);
                            JSONArray jsonArray = obj.getJSONArray("d");
                            // With an empty "d" array no rows are added and llResultInfo stays in
                            // whatever state it had.
                            if(jsonArray.length() != 0) {
                                if(jsonArray.length() > 0){
                                    llResultInfo.setVisibility(View.VISIBLE);
                                }
                                for(int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                                    String message = jsonObj.getString("message");
                                    // The server returns a relative "message" path. Adding the API
                                    // base turns it into an http(s) URL, so showImage and
                                    // showCovidForm open it remotely.
                                    String str = DataModel.sharedInstance().Caduceus_PDF_API + message;
                                    file_name = jsonObj.getString("Test_Result_File_Name");
                                    file_id = jsonObj.getString("Test_Result_File_Id");
                                    fileid.add(file_id);
                                    document_id_notToUpload.add(true);
                                    filepath.add(str);
                                    // The name stops at the first dot and the extension starts at
                                    // the last dot, dot included. For example, "lab.result.pdf"
                                    // gives the name "lab" and the extension ".pdf". A name with
                                    // no dot throws StringIndexOutOfBoundsException. That
                                    // exception gets past the JSONException catch.
                                    filename.add(file_name.substring(0, file_name.indexOf(".")));
                                    fileext.add(file_name.substring(file_name.lastIndexOf(".")));

                                    LinearLayout linearLayout = new LinearLayout(GuestCreateVisit.this);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView txtV = new TextView(GuestCreateVisit.this);
                                    txtV.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                    txtV.setText(file_name);
                                    txtV.setTextColor(getResources().getColor(R.color.blue));
                                    txtV.setPaintFlags(txtV.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

                                    // The tag is set right after the add, so size() - 1 is this
                                    // row's own index in filepath.
                                    txtV.setTag(filepath.size() - 1);
                                    txtV.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            isPictureFile = false;
                                            // Parse the tag instead of capturing j, so the
                                            // listener uses the index stored on the view.
                                            showImage(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(txtV);

                                    ImageView imageView = new ImageView(GuestCreateVisit.this);
                                    LinearLayout.LayoutParams lpIV = new LinearLayout.LayoutParams(
                                            dpToPx(30),
                                            dpToPx(30));
                                    lpIV.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    imageView.setImageResource(R.drawable.pop_error_icon);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setLayoutParams(lpIV);
                                    imageView.setTag(filepath.size() - 1);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            isPictureFile = false;
                                            showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(imageView);
                                    LinearLayout.LayoutParams layoutParams_enclosing = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams_enclosing.setMargins(0, 0, 0, 10);
                                    linearLayout.setLayoutParams(layoutParams_enclosing);
                                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                                    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    llSelectedfilesholder.addView(linearLayout);
                                }
                            }
                        }
                        // Runs even when the result is empty. It is skipped only if parsing throws
                        // a JSONException.
                        loadDocumentsPerSSN(ssn);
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
     * Same flow as getUploadedFiles, but for picture-ID files. It uses the ID_Card_* fields and
     * the id_* lists and does not go on to another load. The parameter is the visit id, not a
     * server result.
     */
    private void getPictureIdUploadedFiles(String result) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", !follow_up_visit.equals("") ? follow_up_visit:result);
            JSONObject obj = new JSONObject(params);
            // Logging the post parameters without the session key
            Log.d("parameters: ", "iVisitId=" + params.get("iVisitId"));

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PICTURE_FILES_UPLOADED, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        if(result != null && result.length() != 0){
                            String file_name = "", file_id ="";
                            JSONObject obj = new JSONObject(result);
                            JSONArray jsonArray = obj.getJSONArray("d");
                            if(jsonArray.length() != 0) {

                                for(int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                                    String message = jsonObj.getString("message");
                                    String str = DataModel.sharedInstance().Caduceus_PDF_API + message;
                                    file_name = jsonObj.getString("ID_Card_File_Name");
                                    file_id = jsonObj.getString("ID_Card_File_Id");
                                    id_fileid.add(file_id);
                                    picture_document_id_notToUpload.add(true);
                                    id_filepath.add(str);
                                    id_filename.add(file_name.substring(0, file_name.indexOf(".")));
                                    id_fileext.add(file_name.substring(file_name.lastIndexOf(".")));

                                    LinearLayout linearLayout = new LinearLayout(GuestCreateVisit.this);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView txtV = new TextView(GuestCreateVisit.this);
                                    txtV.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                    txtV.setText(file_name);
                                    txtV.setTextColor(getResources().getColor(R.color.blue));
                                    txtV.setPaintFlags(txtV.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

                                    txtV.setTag(id_filepath.size() - 1);
                                    txtV.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            // Marks the picture-ID group so showImage reads from
                                            // id_filepath.
                                            isPictureFile = true;
                                            showImage(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(txtV);

                                    ImageView imageView = new ImageView(GuestCreateVisit.this);
                                    LinearLayout.LayoutParams lpIV = new LinearLayout.LayoutParams(
                                            dpToPx(30),
                                            dpToPx(30));
                                    lpIV.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    imageView.setImageResource(R.drawable.pop_error_icon);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setLayoutParams(lpIV);
                                    imageView.setTag(id_filepath.size() - 1);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            isPictureFile = true;
                                            showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(imageView);
                                    LinearLayout.LayoutParams layoutParams_enclosing = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams_enclosing.setMargins(0, 0, 0, 10);
                                    linearLayout.setLayoutParams(layoutParams_enclosing);
                                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                                    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    id_llSelectedFilesHolder.addView(linearLayout);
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

	private void dispatchTakePictureIntent() {
		// Camera capture writes the full image to a FileProvider URI, not a thumbnail in the
		// result extras.
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				// If the file can't be created, photoFile stays null and the camera is not
				// started.
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority string has to match a FileProvider declared for the app. If it
				// doesn't, getUriForFile throws IllegalArgumentException.
				Uri photoURI = FileProvider.getUriForFile(this,
						"com.lordalix.telemed2.provider",
						photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				// The result comes back to onActivityResult with request code 555.
				startActivityForResult(takePictureIntent, 555);
			}
		}
	}

    /**
     * Opens the file at imagePosition in the group chosen by the flags. A .pdf opens in the
     * WebView dialog and .png, .jpg, .jpeg and .bmp open in the image popup. The match ignores
     * case. Any other extension does nothing. The index must be in range for that group's filepath
     * list.
     */
    public void showImage(int imagePosition){
	    if(isMQRFile){
            if (mqr_filepath.get(imagePosition).toLowerCase().endsWith(".pdf")) {
                showCovidForm(mqr_filepath.get(imagePosition));
                return;
            } else if (mqr_filepath.get(imagePosition).toLowerCase().endsWith(".png") || mqr_filepath.get(imagePosition).toLowerCase().endsWith(".jpg") ||
                    mqr_filepath.get(imagePosition).toLowerCase().endsWith(".jpeg") || mqr_filepath.get(imagePosition).toLowerCase().endsWith(".bmp")) {
                showImagePopup(mqr_filepath.get(imagePosition));
                return;
            }
        } else if(isPictureFile){
	        if (id_filepath.get(imagePosition).toLowerCase().endsWith(".pdf")) {
                showCovidForm(id_filepath.get(imagePosition));
                return;
            } else if (id_filepath.get(imagePosition).toLowerCase().endsWith(".png") || id_filepath.get(imagePosition).toLowerCase().endsWith(".jpg") ||
                    id_filepath.get(imagePosition).toLowerCase().endsWith(".jpeg") || id_filepath.get(imagePosition).toLowerCase().endsWith(".bmp")) {
                showImagePopup(id_filepath.get(imagePosition));
                return;
            }
        } else{
            if (filepath.get(imagePosition).toLowerCase().endsWith(".pdf")) {
                showCovidForm(filepath.get(imagePosition));
                return;
            } else if (filepath.get(imagePosition).toLowerCase().endsWith(".png") || filepath.get(imagePosition).toLowerCase().endsWith(".jpg") ||
                    filepath.get(imagePosition).toLowerCase().endsWith(".jpeg") || filepath.get(imagePosition).toLowerCase().endsWith(".bmp")) {
                showImagePopup(filepath.get(imagePosition));
                return;
            }
        }
    }

	private void EncodeFile(String filePath){
        // Runs the encode task with a single path. The matching upload starts when it finishes.
        new EncodeFilesTask().execute(filePath);
    }

    public void showCovidForm(String pdf_url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestCreateVisit.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            // Cannot be cancelled, so the only way to close it is tvBack.
            visit_historydialog.setCancelable(false);
            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            Log.e("pdf_url", pdf_url);
            final LinearLayout linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);
            // The Docs viewer page needs JavaScript and DOM storage to render.
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);


            // The progress holder shows while a page loads and hides when it finishes or when a
            // load error is reported.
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
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            // Shown before loadUrl, so the progress holder appears over the empty dialog while
            // loading.
            visit_historydialog.show();
            if (pdf_url.startsWith("http")) {
                try {
                    // The document URL is encoded as a query value so its own "?" and "&" stay
                    // inside the url parameter.
                    pdf_url = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf_url, "UTF-8");
                    pdfView.loadUrl(pdf_url);
                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                String docPath = "file://" + pdf_url.replace("file://", "");
                pdfView.loadUrl(docPath);
                pdfView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the general file encoded last. Its name and extension are taken from the end of the
     * lists, so they must be appended before EncodeFile runs.
     */
    private void uploadImage() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sFileStream", encodedString);
            // "0" is sent when the visit is not a follow-up.
            params.put("sPrevVisitId", (follow_up_visit.equals("") ? "0" : follow_up_visit));
            params.put("sFileExt", fileext.get(fileext.size() - 1));
            // Spaces in the name become underscores, so "blood test" is sent as "blood_test".
            params.put("sFileName", filename.get(filename.size() - 1).replace(" ", "_"));
            JSONObject obj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.UPLOAD_FILE, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // "d" holds the id the server gave the new file. A non-integer value
                        // throws JSONException and no id is added.
                        Integer string = obj.getInt("d");
                        Log.e("uploadresponse", result);
                        fileid.add(string.toString());
                        // The new id and its flag are appended together, keeping fileid and
                        // document_id_notToUpload the same length.
                        document_id_notToUpload.add(true);
                        Log.e("fileids", Utils.listocsv(fileid));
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
     * MQR version of uploadImage. It reads the tail of the mqr_* lists and appends the returned id
     * to mqr_fileid.
     */
    private void mqrUploadImage() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sFileStream", encodedString);
            params.put("sPrevVisitId", (follow_up_visit.equals("") ? "0" : follow_up_visit));
            params.put("sFileExt", mqr_fileext.get(mqr_fileext.size() - 1));
            params.put("sFileName", mqr_filename.get(mqr_filename.size() - 1).replace(" ", "_"));
            JSONObject obj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_UPLOAD_FILES, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Integer string = obj.getInt("d");
                        Log.e("uploadresponse", result);
                        mqr_fileid.add(string.toString());
                        mqr_document_id_notToUpload.add(true);
                        Log.e("fileids", Utils.listocsv(mqr_fileid));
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
     * Picture-ID version of uploadImage. It reads the tail of the id_* lists and appends the
     * returned id to id_fileid.
     */
    private void pictureIdUploadImage() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sFileStream", encodedString);
            params.put("sPrevVisitId", (follow_up_visit.equals("") ? "0" : follow_up_visit));
            params.put("sFileExt", id_fileext.get(id_fileext.size() - 1));
            params.put("sFileName", id_filename.get(id_filename.size() - 1).replace(" ", "_"));
            JSONObject obj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_UPLOAD_FILE, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Integer string = obj.getInt("d");
                        Log.e("uploadresponse", result);
                        id_fileid.add(string.toString());
                        picture_document_id_notToUpload.add(true);
                        Log.e("picture_fileids", Utils.listocsv(id_fileid));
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
     * Shows an image in a zoomable dialog. A remote URL is fetched as a bitmap with Glide, and a
     * local path is set directly as a URI.
     */
    private void showImagePopup(String img_url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            visit_historydialog.setContentView(R.layout.popup_webview_image);
            visit_historydialog.setCancelable(false);
            final TouchImageView simpleDraweeView = visit_historydialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setImageURI(Uri.parse(img_url));
            // A zoom of 1 starts the image at its fitted size.
            simpleDraweeView.setZoom(1f);

            final LinearLayout linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);

            if (img_url.startsWith("http")) {
                // The progress holder shows until Glide delivers the bitmap, and onResourceReady
                // hides it.
                linearLayout.setVisibility(View.VISIBLE);
                // Glide is tied to the activity context, so a load still running when the activity
                // is destroyed is dropped.
                Glide.with(context)
                        .asBitmap()
                        .load(img_url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                linearLayout.setVisibility(View.GONE);
                            }
                        });

            } else {
                simpleDraweeView.setImageURI(Uri.parse(img_url));
            }

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            visit_historydialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the states and fills the spinner, then chains the drug type load. The lists are
     * appended to, not cleared, so a second call would add a second "Select" entry and a second
     * copy of every state.
     */
    private void loadstatelistdata() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tblStates");
            JSONObject parameters = new JSONObject(params);
            // only the parameter names are logged, the session key stays out of the log
            Log.d("parameters: ", String.valueOf(parameters.names()));
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.STATE_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonresult = result.toString();
                        if (jsonresult != null) {
                            if (jsonresult.length() != 0) {
                                JSONObject jSongo2 = new JSONObject(jsonresult);
                                JSONArray jarray = jSongo2.getJSONArray("d");
                                // The placeholder goes in at index 0 of both lists, so spinner
                                // position i matches staterecordlist.get(i). It is added even when
                                // the server returns no states.
                                RecordGetter record = new RecordGetter("0", "Select");
                                staterecordlist.add(record);
                                statelist.add("Select");
                                hash_state_list.put("0", "Select");
                                if (jarray.length() != 0) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject jsonobject = jarray.getJSONObject(i);
                                        String id = jsonobject.getString("id");
                                        String name = jsonobject.getString("name");
                                        RecordGetter record2 = new RecordGetter(id, name);
                                        staterecordlist.add(record2);
                                        statelist.add(name);
                                        hash_state_list.put(id, name);
                                    }
                                    // The adapter is only set when at least one state came back.
                                    // With an empty array the spinner keeps its old adapter and
                                    // drug types are not loaded.
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, statelist);
                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spstate.setAdapter(adapter2);

                                    // Drug types load only after the states have arrived.
                                    loaddrugtypelistdata();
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
     * Shown when the SSN already has a visit in the queue. The dialog cannot be dismissed by
     * tapping outside, so the user has to choose Ok or Cancel.
     */
    private void showalreadycreatevisit(String Message, String ssnvalue) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(Message);
            TextView btnNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnDone = (TextView) dialog.findViewById(R.id.tvDesOk);
            btnDone.setText("Ok");
            btnNo.setText("Cancel");

            btnDone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Ok fetches the stored details for the same dashed SSN but leaves the fields
                    // editable, unlike the path in showssndetailscompletely.
                    dialog.dismiss();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sKey", LOGIN_SESSION_KEY);
                    params.put("SSN", ssnvalue);
                    JSONObject parameters = new JSONObject(params);
                    // only the parameter names are logged, the session key and SSN stay out of the log
                    Log.d("followupparameters: ", String.valueOf(parameters.names()));
                    DataModel.sharedInstance().volleyJsonObjectPost1(true, GuestCreateVisit.this, CONSTANTS.GET_SSN_DETAILS_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject outerobject = result.getJSONObject("d");
                                String firstname = outerobject.getString("first_name");
                                String lastname = outerobject.getString("last_name");
                                outerobject.getString("state_id");
                                String date_of_birth = outerobject.getString("date_of_birth");
                                // Bracket, parenthesis and brace characters are stripped before
                                // splitting on "/". For example "(04/15/1990)" becomes parts 04,
                                // 15, 1990.
                                String[] replace_date_of_birth = date_of_birth.replaceAll("[\\[\\](){}]", "").split("/");
                                String patient_email = outerobject.getString("patient_email");

                                etFirstname.setText(firstname);
                                etLastname.setText(lastname);
                                etPatient_email.setText(patient_email);
                                // Reorders month/day/year into year-month-day, so "04/15/1990" is
                                // shown as "1990-04-15". With fewer than three parts this throws.
                                // The names and email are already filled in by then, but the date
                                // is not.
                                etDateofbirth.setText(replace_date_of_birth[2] + "-" + replace_date_of_birth[0] + "-" + replace_date_of_birth[1]);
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
            // Cancel clears every field, including the SSN, so the user starts over.
            btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the SSN may start a new visit. If it may, the stored patient details are
     * filled in and locked. If not, the queue dialog is shown instead.
     */
    public void showssndetailscompletely(String ssnnumber) {
        // Inserts dashes after the third and fifth digits: "123456789" becomes "123-45-6789". It
        // needs at least six digits in a row, so input that is already dashed stays the same.
        final String ssnnumber1 = ssnnumber.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("SSN", ssnnumber1);
            JSONObject parameters = new JSONObject(params);
            // only the parameter names are logged, the session key and SSN stay out of the log
            Log.d("followupparameters: ", String.valueOf(parameters.names()));
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.CHECK_SSN_STATUS_DETAILS_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result1) {
                    try {
                        System.out.println(result1);
                        // A true "d" means no visit is queued for this SSN.
                        if (result1.getBoolean("d")) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            params.put("SSN", ssnnumber1);
                            JSONObject parameters = new JSONObject(params);
                            Log.d("followupparameters: ", String.valueOf(parameters.names()));
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, GuestCreateVisit.this, CONSTANTS.GET_SSN_DETAILS_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        JSONObject outerobject = result.getJSONObject("d");
                                        String firstname = outerobject.getString("first_name");
                                        String lastname = outerobject.getString("last_name");
                                        String state_id = outerobject.getString("state_id");
                                        String date_of_birth = outerobject.getString("date_of_birth");
                                        // Unlike the queue dialog path, no brackets are stripped
                                        // here, so the value must be a plain month/day/year
                                        // string.
                                        String[] replace_date_of_birth = date_of_birth.split("/");
                                        String patient_email = outerobject.getString("patient_email");
                                        etFirstname.setText(firstname);
                                        etLastname.setText(lastname);
                                        etPatient_email.setText(patient_email);
                                        etDateofbirth.setText(replace_date_of_birth[2] + "-" + replace_date_of_birth[0] + "-" + replace_date_of_birth[1]);
                                        // The fields are locked because the details come from the
                                        // stored record for this SSN.
                                        etFirstname.setEnabled(false);
                                        etLastname.setEnabled(false);
                                        etPatient_email.setEnabled(false);
                                        etDateofbirth.setEnabled(false);
                                        // The local state_id shadows the field, so the qualified
                                        // name is needed to store it on the activity.
                                        GuestCreateVisit.this.state_id = state_id;
                                        // This depends on the state list already being loaded. An
                                        // id that is not in the map gives a null name.
                                        String statename = hash_state_list.get(state_id);
                                        etState.setText(statename);
                                        etState.setVisibility(View.VISIBLE);
                                        // Swaps the state spinner for the read-only text showing
                                        // the stored state.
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
                            showalreadycreatevisit("Visit is already in queue. Do you want to continue to create one more visit", ssnnumber1);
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

    private boolean validateaditionpatinet(String patient_email) {
        if (patient_email.endsWith(".")) {
            return false;
        }
        String EMAIL_PATTERN = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        if (!patient_email.matches(EMAIL_PATTERN)) {
            return false;
        }
        if (patient_email.contains("@")) {
            String[] parts = patient_email.split("@");
            if (parts.length > 0 && parts[0].endsWith(".")) {
                return false;
            }
        }
        return true;
    }

    //Self-IC Visits
    private void checkingselfIncompleteVisits() {
        // The key here is the user ID from SharedPrefManager, not LOGIN_SESSION_KEY.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        JSONObject parameters = new JSONObject(params);
        // only the parameter names are logged, the key stays out of the log
        Log.d("parameters: ", String.valueOf(parameters.names()));
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, GuestCreateVisit.this, CONSTANTS.GET_SELF_INCOMPLETE_VISIT_ALERT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONObject outerobject = result.getJSONObject("d");
                    Log.e("resultsdfjsg", result.toString());
                    boolean selfPayVisit = outerobject.getBoolean("SelfPayVisit_YN");
                    String selfvisitmessage = outerobject.getString("Doc_Name");
                    Log.e("Privatemessage", selfvisitmessage);
                    // A pending self-pay visit shows its message and stops here, without creating
                    // a visit.
                    if (selfPayVisit) {
                        showInfoPopupForSelfICVisits(selfvisitmessage);
                    } else {
                        Log.e("Privatemessage", selfvisitmessage);
                        // At least one uploaded file is required. After that, the fee alert is
                        // skipped only when the follow-up payment is already done.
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
                } catch (JSONException e) {
                    // A missing key is rethrown out of the callback instead of being printed like
                    // the other handlers do.
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    /**
     * Asks the server whether the follow-up visit may be created. Creation goes on only if it is
     * allowed and Patient_Level_YN is false. Otherwise the server message is shown and the user
     * goes back to the dashboard.
     */
    private void checkforcompletedVisit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", follow_up_visit);
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_FOLLOW_CHECK_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check321", result.toString());
                    JSONObject outerobject = result.getJSONObject("d");
                    boolean patientallowToCreateVisit = outerobject.getBoolean("FollowUp_Visit_Create_YN");
                    if (patientallowToCreateVisit) {
                        boolean segmentlevel = outerobject.getBoolean("Patient_Level_YN");
                        if (!segmentlevel) {
                            loadsubmitcreatevisit();
                        } else {
                            // The stopping branches hide the progress indicator before showing the
                            // message. The creation branch leaves it as it is.
                            DataModel.sharedInstance().hideProgress();
                            String messagess = outerobject.getString("message");
                            showVisitCreated(messagess, true);
                        }
                    } else {
                        DataModel.sharedInstance().hideProgress();
                        String messagess = outerobject.getString("message");
                        showVisitCreated(messagess, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * OK always dismisses the dialog, opens GuestUserDashboard with the key and login name, and
     * finishes this activity.
     */
    private void showVisitCreated(String messages, boolean isFromFollowup) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(messages);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations run before the dialog goes away.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Intent login = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            login.putExtra("key", LOGIN_SESSION_KEY);
                            login.putExtra("loginname", LOGIN_NAME);
                            startActivity(login);
                            // Finishing means Back from the dashboard does not return to this
                            // form.
                            finish();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show() so the views are attached.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks before deleting the file at pos. Which list pos refers to depends on isMQRFile and
     * isPictureFile.
     */
    private void showDeleteAlert(final int pos) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tverrormessage.setText("Do you want to delete your ID?");
            if (isPictureFile) {
                JSONObject mainobj = null;
                try {
                    mainobj = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage");
                    tverrormessage.setText(mainobj.getString("delete_id_card"));
                } catch (JSONException e) {
                    // A missing text key throws here. The outer catch handles it, so the dialog is
                    // then never shown.
                    throw new RuntimeException(e);
                }
            } else {
                // Without message "19" the default text set above stays.
                if (AppController.getInstance().dynamicMessages.containsKey("19")) {
                    String msgss = AppController.getInstance().dynamicMessages.get("19");
                    tverrormessage.setText(msgss);
                }
            }

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView btnNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnDone = (TextView) dialog.findViewById(R.id.tvDesOk);
            btnDone.setText("Yes");
            btnNo.setText("No");
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            btnDone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The flags are read when the delayed task runs, not when the dialog
                            // was built. isMQRFile wins if both are set.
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
            btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deletefile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // If pos is out of range this throws before any request is sent, and the outer catch
            // handles it.
            params.put("iTestResultId", fileid.get(pos));
            JSONObject parameters = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.DELETE_FILE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jos = new JSONObject(result);
                        jos.getJSONObject("d");
                        Log.e("uploadresponse", result);
                        // Entries are removed only after the reply parses with a "d" object. All
                        // five lists drop the same index so they stay aligned.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as deletefile, but for the MQR lists and their delete endpoint.
     */
    private void deleteMQRFile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iTestResultId", mqr_fileid.get(pos));
            JSONObject parameters = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_DELETE_FILE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jos = new JSONObject(result);
                        jos.getJSONObject("d");
                        Log.e("uploadresponse", result);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete the picture ID file at index pos. The local entry is dropped only
     * once the server answers.
     */
    private void deletePictureFile(int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iIDcardFileId", id_fileid.get(pos));
            JSONObject parameterObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_DELETE_FILE, parameterObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject jsonObj = json.getJSONObject("d");
                        Log.e("uploadresponse", result);
                        // id_fileid, id_filename, id_fileext, id_filepath and
                        // picture_document_id_notToUpload are parallel lists, so all five drop the
                        // same index together. If one were skipped, the others would point at the
                        // wrong files. A response without "d" throws before this point and leaves
                        // all five unchanged.
                        id_fileid.remove(pos);
                        id_filename.remove(pos);
                        id_fileext.remove(pos);
                        id_filepath.remove(pos);
                        picture_document_id_notToUpload.remove(pos);

                        // Redraws the picture ID list so it matches the shortened lists.
                        rebuildPictureIdFilesView();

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
     * A follow-up visit id takes precedence. Only when none is set is the "god" user check made.
     */
    private void loadssnlist(boolean status) {
        try {
            if (follow_up_visit.length() > 0) {
                loadfollowupdata();
            } else if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                if (categoryidlist.contains(SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID())) {
                    spVisitType.setSelection(categoryidlist.indexOf(
                            SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID()));
                    // The purpose list is fetched once; loaded stops later calls from requesting
                    // it again.
                    if (!loaded)
                        loadpurposelistdata(true);
                } else {
                    DataModel.sharedInstance().hideProgress();
                }
            } else {
                // Other users get no preselected visit type, so the purpose list starts empty.
                DataModel.sharedInstance().hideProgress();
                loademptypurpose();
                setPurposeListner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the SSN with the server. Here the request is keyed by the user id, not the session
     * key.
     */
    private void getssnvalidation(String ssn) {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
            params.put("sSSN", ssn);
            JSONObject parameterObj = new JSONObject(params);

            // Parameters hold the session key and the SSN, so they are not logged
            Log.d("followupparameters: ", "ssn validation request");

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_SSN_VALIDATION, parameterObj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    Log.d("ssn validation: ", result.toString());
                    try {
                        JSONObject jsonarrayObject = result.getJSONObject("d");
                        // validateSSN keeps the latest answer. A true status shows the server's
                        // message and marks the SSN field mandatory.
                        validateSSN = jsonarrayObject.getBoolean("status");
                        boolean status = jsonarrayObject.getBoolean("status");
                        String message = jsonarrayObject.getString("message");
                        if (DataModel.sharedInstance().progressDialog != null)
                            DataModel.sharedInstance().hideProgress();
                        if (status) {
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);
                        } else {
                            if (DataModel.sharedInstance().progressDialog != null)
                                DataModel.sharedInstance().hideProgress();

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
     * Fills the form from an earlier visit so a follow-up can be created. Any missing key makes
     * getString throw. Filling then stops at that field, and the fields set before it keep their
     * new values.
     */
    private void loadfollowupdata() {

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", follow_up_visit);
            JSONObject parameterObj = new JSONObject(params);

            // The session key is left out of the log
            Log.d("followupparameters: ", "iVisitId=" + follow_up_visit);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestCreateVisit.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, parameterObj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject jsonarrayObject = result.getJSONObject("d");
                        // The response holds the patient's SSN, so only the visit id is logged
                        Log.e("follow_up", "iVisitId=" + follow_up_visit);

                        String FirstName = jsonarrayObject.getString("first_name");
                        String LastName = jsonarrayObject.getString("last_name");
                        PatientName = FirstName + " " + LastName;
                        String SSN = jsonarrayObject.getString("ssn");
                        ssn_lockPT = jsonarrayObject.getString("ssn");
                        // Dashes are dropped, so "123-45-6789" becomes "123456789" both in the
                        // field and in ssn_lockPT.
                        if (SSN.contains("-")) SSN = SSN.replace("-", "");
                        ssn_lockPT = SSN;

                        String state_id = jsonarrayObject.getString("state_id");
                        String state_name = jsonarrayObject.getString("State_Abbr");
                        // Brackets, parentheses and braces are stripped from the date of birth
                        // before it is split.
                        String dob = jsonarrayObject.getString("date_of_birth").replaceAll("[\\[\\](){}]", "");
                        String date_of_injury = jsonarrayObject.getString("date_of_injury");
                        // Dates arrive as month/day/year
                        String[] dateParts = dob.split("/");
                        String[] doiParts = date_of_injury.split("/");
                        // Both dates need three slash-separated parts. With fewer, an
                        // ArrayIndexOutOfBoundsException is thrown and caught below, before any
                        // field is filled.
                        String month = dateParts[0];
                        String day = dateParts[1];

                        // Single-digit parts get a leading zero, so "3/7/1985" is shown as
                        // "1985-03-07".
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        if (day.length() == 1) {
                            day = "0" + day;
                        }

                        String doi_month = doiParts[0];
                        String doi_day = doiParts[1];

                        if (doi_month.length() == 1) {
                            doi_month = "0" + doi_month;
                        }

                        if (doi_day.length() == 1) {
                            doi_day = "0" + doi_day;
                        }

                        String EmailAddress = jsonarrayObject.getString("patient_email");
                        String HREmail = jsonarrayObject.getString("HR_Email");
                        boolean ResultRequired_YN = jsonarrayObject.getBoolean("ResultRequired_YN");
                        if (ResultRequired_YN) {
                            llResultInfo.setVisibility(View.VISIBLE);
                        } else {
                            llResultInfo.setVisibility(View.VISIBLE);
                        }
                        test_ids = jsonarrayObject.getString("Test_Ids");
                        purpose_visit_id = jsonarrayObject.getString("PurposeOfVisit_Id");
                        history_vist_id = follow_up_visit;
                        history_vist_type = purpose_visit_id;
                        String country_id = jsonarrayObject.getString("Country_Id");
                        String rfv = "" + jsonarrayObject.getString("rfv");

                        getPaymentYN();
                        parentvisit_id = jsonarrayObject.getString("parentvisit_id");
                        follow_up_phnumber = jsonarrayObject.getString("PhoneNumber");
                        // An empty PhoneNumber falls back to NR_PhoneNumber.
                        if (follow_up_phnumber.equals(""))
                            follow_up_phnumber = jsonarrayObject.getString("NR_PhoneNumber");
                        followupvisit_completedYN = jsonarrayObject.getBoolean("followupvisit_completedYN");

                        etState.setText(state_name);
                        GuestCreateVisit.this.state_id = state_id;

                        boolean dependent = jsonarrayObject.getBoolean("Dependent_YN");
                        // For a dependent, the relation spinner and the self option are locked to
                        // the relation from the earlier visit. Otherwise both relation fields are
                        // "0".
                        if (dependent) {
                            radioButtonFamily.setChecked(true);
                            llRelation.setVisibility(View.VISIBLE);
                            relation_name = jsonarrayObject.getString("relationship_name");
                            relation_name_Id = jsonarrayObject.getString("relationship_ID");
                            sprelation.setSelection(relationshipList.indexOf(relation_name));
                            sprelation.setEnabled(false);
                            radioButtonSelf.setEnabled(false);

                        } else {
                            radioButtonSelf.setChecked(true);
                            llRelation.setVisibility(View.GONE);
                            relation_name = "0";
                            relation_name_Id = "0";
                        }

                        etFirstname.setText(FirstName);
                        etLastname.setText(LastName);
                        etPatient_email.setText(EmailAddress);
                        etDateofbirth.setText(dateParts[2] + "-" + month + "-" + day);
                        etDateofinjury.setText(doiParts[2] + "-" + doi_month + "-" + doi_day);
                        etSecurity_number.setText(SSN);

                        // An empty SSN gets the mandatory background so the user sees it must be
                        // filled.
                        if (SSN.equals(""))
                            etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                        else
                            etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);

                        // The number is expected as code-number, so "1-5551234" gives code "1".
                        // With no dash, the country code spinner and its stored index are left as
                        // they are.
                        String[] value = follow_up_phnumber.split("-");
                        if (value.length > 1) {
                            String country_code = value[0];

                            if (countrycodes.contains(country_code)) {
                                int code_index = countrycodes.indexOf(country_code);
                                follow_up_country_code_index = code_index;
                                if (countrylist.size() > code_index) {
                                    String country = countrylist.get(code_index);
                                }
                            } else {
                                String country = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }

                            // The country code spinner copies the country spinner's current
                            // position. The index found above is kept only in
                            // follow_up_country_code_index.
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        }
                        String nr_phoneno = jsonarrayObject.getString("NR_PhoneNumber");
                        String[] phone_value = nr_phoneno.split("-");
                        if (phone_value.length > 1) {
                            etphonenumberNR.setText(phone_value[1]);
                        }


                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);


                        // A state id of "0" means no state. The spinner is still shown, but it is
                        // disabled at its first entry.
                        if (!GuestCreateVisit.this.state_id.equals("0")) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            GuestCreateVisit.this.state_id = state_id;
                            String state_name1 = hash_state_list.get(state_id);
                            etState.setText(state_name1);
                            if (statelist.contains(state_name1)) {
                                spstate.setSelection(statelist.indexOf(state_name1));
                            } else {
                                // A state name not found in statelist resets state_id to "0". That
                                // way state_id never holds an id the spinner cannot show.
                                GuestCreateVisit.this.state_id = "0";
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

                        //Branch
                        String branch_id = jsonarrayObject.getString("branch_id");
                        Log.e("branch_id", branch_id);
                        GuestCreateVisit.this.branch_id = branch_id;
                        // A branch whose name is not in branchlist is reset to "0".
                        if (!GuestCreateVisit.this.branch_id.equals("0")) {
                            GuestCreateVisit.this.branch_id = branch_id;
                            String brnach_name = hash_brnach_list.get(branch_id);
                            if (!branchlist.contains(brnach_name)) {
                                GuestCreateVisit.this.branch_id = "0";
                            }
                        }

                        //Language
                        {
                            String language_name = "";
                            String languageid = jsonarrayObject.getString("Language_Id");
                            // An empty or "0" language id falls back to "1".
                            if (languageid.equals("") || languageid.equals("0"))
                                languageid = "1";
                            language_name = hash_lang_list.get(languageid);
                            follow_up_lanid = languageid;
                            if (languagelist.contains(language_name)) {
                                sp_lang.setSelection(languagelist.indexOf(language_name));
                            }
                        }

                        //JobCategoryId
                        String Job_Category_Id = jsonarrayObject.getString("Job_Category_Id");
                        if (!Job_Category_Id.equals("") && !Job_Category_Id.equals("0")) {
                            String Job_Category_name = cathashlist.get(Job_Category_Id);
                            catlist.contains(Job_Category_name);
                        }

                        // Both file lists are cleared before the files for this visit are fetched,
                        // so entries from a previous load are not mixed in.
                        clearFiles();
                        clearPictureIdFiles();
                        //files
                        getUploadedFiles(SSN, follow_up_visit);
                        getPictureIdUploadedFiles(follow_up_visit);
                        String RemotePatient_YN = jsonarrayObject.getString("RemotePatient_YN");
                        if (RemotePatient_YN.equalsIgnoreCase("true")) {
                            strremotepatient = "yes";
                        } else {
                            strremotepatient = "no";
                        }


                        no_of_sessions = jsonarrayObject.getString("Number_Of_Sessions");
                        // A non-empty pre_visit_id forces remote patient to "yes", whatever the
                        // response said.
                        if (!pre_visit_id.equals("")) {
                            strremotepatient = "yes";
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        }

                        if (!from_doctor_selection && SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            yesclicked_count = 0;
                        } else {
                            if (strremotepatient.equals("yes")) {

                                yesclicked_count = 0;
                            }
                        }

                        //purpose_visit_id
                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            hash_purpose_list.containsKey(SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid());
                        } else {
                            if (!purpose_visit_id.equals("") && !purpose_visit_id.equals("0")) {
                                String purpose_name = hash_purpose_list.get(purpose_visit_id);
                                purposelist.contains(purpose_name);
                            }
                        }

                        // DrugType_Id is optional in the response and defaults to "0".
                        if (jsonarrayObject.has("DrugType_Id")) {
                            DrugType_Id = jsonarrayObject.getString("DrugType_Id");
                        } else {
                            DrugType_Id = "0";
                        }


                        // An empty or "0" country id, or a name not found in countrynames, selects
                        // the first entry in both the country and country code spinners.
                        if (country_id.equals("") || country_id.equals("0")) {
                            spcountry.setSelection(0);
                        } else {
                            String brnach_name = countrynameshashlist.get(country_id);
                            if (countrynames.contains(brnach_name)) {
                                spcountry.setSelection(countrynames.indexOf(brnach_name));
                                spCountryCodeNR.setSelection(countrynames.indexOf(brnach_name));

                            } else {
                                spcountry.setSelection(0);
                                spCountryCodeNR.setSelection(0);

                            }
                        }

                        // The "god" user keeps the stored visit type. Other users take the type
                        // from the response, or the first entry if it is unknown. The spinner is
                        // locked either way.
                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            if (categoryidlist.contains(SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID()))
                                spVisitType.setSelection(categoryidlist.indexOf(
                                        SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID()));

                        } else {
                            String VisitCategorytypeId = jsonarrayObject.getString("Visit_Category_Type_Id");

                            if (categoryidlist.contains(VisitCategorytypeId)) {

                                spVisitType.setSelection(categoryidlist.indexOf(VisitCategorytypeId));

                            } else {
                                spVisitType.setSelection(0);

                            }
                        }
                        spVisitType.setEnabled(false);

                        jsonarrayObject.getString("Claim_Number");

                        String zipcode = jsonarrayObject.getString("Zip_Code");
                        etZipcode.setText(zipcode);
                        String Address1 = jsonarrayObject.getString("Address1");
                        etAddress.setText(Address1);
                        String Address2 = jsonarrayObject.getString("Address2");
                        etAddress2.setText(Address2);
                        String City = jsonarrayObject.getString("City");
                        etCity.setText(City);

                        setPurposeListner();
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);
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
     * Returns, as CSV, the file ids whose flag in document_id_notToUpload is true. The flags are
     * indexed in parallel with fileid, so fileid must hold at least as many entries as there are
     * flags.
     */
    private String generateDocIdToUpload(){
        ArrayList<String> docIdsToUpload = new ArrayList<>();
        for (int i = 0; i<document_id_notToUpload.size(); i++){
            boolean isAddAllowed = document_id_notToUpload.get(i);
            if (isAddAllowed){
                docIdsToUpload.add(fileid.get(i));
            }
        }
        return Utils.listocsv(docIdsToUpload);
    }
    /**
     * Same as above for picture ID files: id_fileid is read by the index of each true flag in
     * picture_document_id_notToUpload, so it must be at least as long as that list.
     */
    private String generatePictureDocIdToUpload(){
        ArrayList<String> docIdsToUpload = new ArrayList<>();
        for (int i = 0; i<picture_document_id_notToUpload.size(); i++){
            boolean isAddAllowed = picture_document_id_notToUpload.get(i);
            if (isAddAllowed){
                docIdsToUpload.add(id_fileid.get(i));
            }
        }
        return Utils.listocsv(docIdsToUpload);
    }


    /**
     * Makes two calls in sequence. The first returns an empty facesheet under "d". The form is
     * written into that object, which is then posted under "oFormFS" to CREATE_VISIT_URL. Any
     * exception in either step is printed and nothing further happens.
     */
    private void callcreatevisit() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "form_facesheet");
            // Object id 0 asks for a blank facesheet rather than an existing one.
            params.put("iObjectId", "0");
            JSONObject customParams = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.RETURNOBJECT_WS_URL, customParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        Log.e("responsegupr", result.toString());
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1 = result.getJSONObject("d");
                        Log.d("Params01: ", jsonObject1.toString());

                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            // Index is the spinner position, so categoryidlist must line up item
                            // for item with the spinner's adapter. With no selection the position
                            // is -1, get() throws, and the outer catch drops the request.
                            jsonObject1.put("Visit_Category_Type_Id", categoryidlist.get(spVisitType.getSelectedItemPosition()));
                        } else {
                            jsonObject1.put("Visit_Category_Type_Id", categoryidlist.get(spVisitType.getSelectedItemPosition()));
                        }
                        jsonObject1.put("company_id", SharedPrefManager.getInstance(GuestCreateVisit.this).getcompnayID());

                        jsonObject1.put("first_name", etFirstname.getText().toString());
                        jsonObject1.put("last_name", etLastname.getText().toString());
                        jsonObject1.put("last_name", etLastname.getText().toString());
                        jsonObject1.put("patient_email", etPatient_email.getText().toString());
                        jsonObject1.put("Address1", etAddress.getText().toString());
                        jsonObject1.put("Address2", etAddress2.getText().toString());
                        jsonObject1.put("City", etCity.getText().toString());
                        jsonObject1.put("date_of_birth", etDateofbirth.getText().toString());
                        jsonObject1.put("date_of_injury", etDateofinjury.getText().toString());

                        // Ids of files uploaded earlier on this screen. Test results and ID-card
                        // pictures are kept as separate lists.
                        jsonObject1.put("Test_Result_File_Ids", generateDocIdToUpload());
                        jsonObject1.put("IDCard_File_IDs", generatePictureDocIdToUpload());
                        jsonObject1.put("Number_Of_Sessions", "0");
                        Log.d("creditCardDataParams1: ", jsonObject1.toString());
                        // Exactly one visit-kind branch runs. If none matches, ssn, followup_YN
                        // and Visit_Type are not put, so the template's own values are sent. This
                        // happens when existing is chosen without visit_follow, or follow-up is
                        // chosen with follow_up_visit empty.
                        if (newselected) {

                            // Strips - + . ^ : and commas, then regroups as 3-2-rest digits. For
                            // example "123.45.6789" becomes "123456789", then "123-45-6789". Below
                            // six digits the pattern does not match and the bare digits are sent.
                            // Spaces are not stripped.
                            jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            jsonObject1.put("followup_YN", false);
                            jsonObject1.put("Visit_Type", "Regular");

                        } else if (existingselected && visit_follow) {
                            Log.d("creditCardDataParams2: ", jsonObject1.toString());
                            jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            jsonObject1.put("followup_YN", false);
                            jsonObject1.put("Visit_Type", "Regular");
                        } else if (followupselected) {
                            Log.d("creditCardDataParams3: ", jsonObject1.toString());
                            // Follow-up data is only added when a previous visit id is known.
                            if (follow_up_visit.length() > 0) {
                                Log.d("creditCardDataParams4: ", jsonObject1.toString());
                                // A real parent id means the visit is booked as a follow-up.
                                // Without one it falls to the Regular branch below.
                                if (!parentvisit_id.equals("0") && !parentvisit_id.equals("")) {
                                    // The parent is the visit being followed up, so only
                                    // parentvisit_id is needed.
                                    if (parentvisit_id.equalsIgnoreCase(follow_up_visit)) {
                                        jsonObject1.put("Visit_Type", "Follow-up");
                                        jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        jsonObject1.put("followup_YN", true);
                                        jsonObject1.put("parentvisit_id", parentvisit_id);
                                    } else {
                                        jsonObject1.put("Visit_Type", "Follow-up");
                                        jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        jsonObject1.put("followup_YN", true);
                                        // Once the earlier follow-up is complete, followup_visitId
                                        // 0 asks for a new one. The earlier visit is passed as
                                        // Followup_parentvisitid. If it is not complete, the
                                        // existing follow-up id is reused.
                                        if (followupvisit_completedYN) {
                                            jsonObject1.put("followup_visitId", 0);
                                            jsonObject1.put("Followup_parentvisitid", follow_up_visit);
                                            jsonObject1.put("parentvisit_id", parentvisit_id);
                                        } else {
                                            jsonObject1.put("followup_visitId", follow_up_visit);
                                        }
                                    }
                                } else {
                                    Log.d("creditCardDataParams5: ", jsonObject1.toString());
                                    jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    // The visit id comes from follow_up_visit when arriving from
                                    // doctor selection, and from pre_visit_id otherwise.
                                    if (from_doctor_selection) {
                                        jsonObject1.put("visit_id", follow_up_visit);
                                        jsonObject1.put("followup_YN", false);
                                        jsonObject1.put("Visit_Type", "Regular");
                                    } else {
                                        jsonObject1.put("visit_id", pre_visit_id);
                                        jsonObject1.put("followup_YN", false);
                                        jsonObject1.put("Visit_Type", "Regular");
                                    }
                                }

                            }

                        }
                        // For example "+1" and "5551234567" give "+1-5551234567".
                        jsonObject1.put("NR_PhoneNumber", selected_country_code + "-" + etphonenumberNR.getText().toString());
                        // Same alignment rule as the category list, here for countries.
                        jsonObject1.put("Country_Id", countryrecordlist.get(spcountry.getSelectedItemPosition()).strid);

                        jsonObject1.put("creditcard_id", "0");
                        jsonObject1.put("state_id", state_id);
                        jsonObject1.put("branch_id", "0");
                        // Purpose of visit is only sent when the stored god-user value is "god".
                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            jsonObject1.put("Global_PurposeOfVisit_Id", SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid());
                        }
                        jsonObject1.put("Language_Id", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
                        jsonObject1.put("Zip_Code", etZipcode.getText().toString());
                        jsonObject1.put("SelfPayVisit_YN", true);

                        // FamilyId is the selected relation id for a dependent, and "0" when the
                        // patient is not a dependent.
                        if (radioButtonFamily.isChecked()) {
                            jsonObject1.put("Dependent_YN", true);
                            jsonObject1.put("FamilyId", relationrecordlist.get(sprelation.getSelectedItemPosition()).strid);
                        } else {
                            jsonObject1.put("Dependent_YN", false);
                            jsonObject1.put("FamilyId", "0");
                        }
                        // The same session key authorises both the template fetch and the create
                        // call.
                        jsonObject.put("sKey", LOGIN_SESSION_KEY);
                        jsonObject.put("oFormFS", jsonObject1);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.CREATE_VISIT_URL, jsonObject, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.d("createvisprivatevisit: ", result.toString());


                                    JSONObject jsonObject = result.getJSONObject("d");
                                    String roomName = jsonObject.getString("room_name");
                                    String visitKey = jsonObject.getString("key");
                                    // Logged before any branch, so every created visit is recorded
                                    // even if a later step fails.
                                    updateCreateVisitLog("Visit created with VisitID " + visitKey);

                                    Log.e("keypr", visitKey);
                                    if (visitKey != null) {

                                        // The payment steps need the new visit key, so they can
                                        // only run after creation. Insert, gateway response and
                                        // update are called in that order, then the success alert.
                                        if (!paymentdoneforfollowUp) {
                                            insertConsultationPaymentDetails(visitKey);
                                            gatewaySuccessResponse(maskedcard, transId, transresponceCode, cardType, paymentResponse, visitKey);
                                            UpdateConsultationPaymentdetails(visitKey);
                                            showPaymentalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("SuccessFulPay"), visitKey, roomName);
                                        } else {
                                            if (follow_up_visit.length() > 0) {
                                                // A non-empty ssn_visit_id takes priority over the
                                                // previous-doctor lookup.
                                                if (!ssn_visit_id.equals("")) {
                                                    DataModel.sharedInstance().hideProgress();
                                                    try {
                                                        // A config flag picks the screen.
                                                        // checkDoctorsEngaged takes (key, room) while
                                                        // goToSelectDoctor takes (room, key), so keep the
                                                        // argument order when editing.
                                                        if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                            checkDoctorsEngaged(visitKey, roomName);
                                                        } else {
                                                            goToSelectDoctor(roomName, visitKey);
                                                        }
                                                    } catch (JSONException e) {
                                                        // This RuntimeException is inside the outer try, so
                                                        // the catch below prints it and nothing else
                                                        // happens.
                                                        throw new RuntimeException(e);
                                                    }
                                                } else if (!parentvisit_id.equals("0") && !parentvisit_id.equals("")) {
                                                    // The earlier visit's doctor is looked up first, so
                                                    // the patient can be offered the same provider.
                                                    getPreviousDoctor(follow_up_visit, roomName, visitKey);
                                                } else {
                                                    DataModel.sharedInstance().hideProgress();
                                                    try {
                                                        if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                            checkDoctorsEngaged(visitKey, roomName);
                                                        } else {
                                                            goToSelectDoctor(roomName, visitKey);
                                                        }
                                                    } catch (JSONException e) {
                                                        throw new RuntimeException(e);
                                                    }
                                                }
                                            } else {
                                                DataModel.sharedInstance().hideProgress();
                                                try {
                                                    if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                        checkDoctorsEngaged(visitKey, roomName);
                                                    } else {
                                                        goToSelectDoctor(roomName, visitKey);
                                                    }
                                                } catch (JSONException e) {
                                                    throw new RuntimeException(e);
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
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadsubmitcreatevisit() {
        if (state_specific) {
            callcreatevisit();
        } else {
            callcreatevisit();
        }
    }

    /**
     * Asks the server which doctor handled visit_id. The parameter hides the visit_id field, so
     * inside this method it is the earlier visit. visit_id_new is the visit just created.
     */
    private void getPreviousDoctor(String visit_id, String room_name, String visit_id_new) {

        // Company lists are reset to empty before the lookup.
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<String, String>();

        try {
            Map<String, String> params = new HashMap<String, String>();
            // The user id is sent as the session key here, not LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", visit_id);
            JSONObject customParams = new JSONObject(params);
            // The first argument is false here, unlike the create calls, which pass true.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestCreateVisit.this, CONSTANTS.GET_DOCTORS_PREV, customParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        Log.d("res_previous DOC: ", result.toString());
                        String res = result.toString();

                        if (res != null && res.length() != 0) {
                            JSONObject jsonObjectDoc = new JSONObject(res);
                            JSONObject jsonObject = jsonObjectDoc.getJSONObject("d");
                            String docId = jsonObject.getString("doc_id");
                            String docName = jsonObject.getString("doc_name");
                            boolean isInconference = jsonObject.getBoolean("IsInConference");
                            boolean IsInCheckout = jsonObject.getBoolean("IsInCheckout");
                            // A doc_id of "0" means no earlier doctor, so this goes straight to
                            // provider selection.
                            if (docId.equals("0")) {
                                if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                    checkDoctorsEngaged(visit_id_new, room_name);
                                } else {
                                    goToSelectDoctor(room_name, visit_id_new);
                                }
                            } else {
                                showPreviousDocAlert(docName, docId, room_name, visit_id_new, isInconference, IsInCheckout);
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
     * Asks whether to keep the earlier doctor. The dialog cannot be cancelled, so one of the two
     * buttons must be tapped.
     */
    private void showPreviousDocAlert(String docName, String docId, String room_name, String visit_id_new, boolean isInconference, boolean IsInCheckout) {
        try {
            Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = dialog.findViewById(R.id.tvdestroymessage);
            Log.e("prevois doc : ", docId);
            // docName is inserted into HTML, so any markup in the name is rendered.
            tvdestroymessage.setText(Html.fromHtml("Initial visit was attended by " + docName + " Do you want the same provider for this call?"));

            // Server message "51" overrides the default text when present. Its "<XXXXXXXXX>" token
            // is replaced by the doctor name.
            if (AppController.getInstance().dynamicMessages.containsKey("51")) {
                String str_message = AppController.getInstance().dynamicMessages.get("51");
                str_message = str_message.replace("<XXXXXXXXX>", docName);
                tvdestroymessage.setText(Html.fromHtml(str_message));
            }

            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            Animation sld_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation sld_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(sld_down_exit);
                    ll_content_view.startAnimation(sld_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            updateCreateVisitLog("Initial visit was attended by " + docName + " Do you want the same provider for this call?- Yes");

                            // In-conference is checked before in-checkout. Only a doctor in
                            // neither state leads to impersonation details being inserted.
                            if (isInconference) {
                                showPreviousDocInConfAlert(docName, docId, room_name, visit_id_new);
                            } else if (IsInCheckout) {
                                showPreviousDocInCheckOutAlert(docName, docId, room_name, visit_id_new);
                            } else {
                                Log.e("insertDeatils", docName + docId + room_name + visit_id_new);
                                InsertImpersonationDetails(docName, docId, room_name, visit_id_new);
                            }
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(sld_down_exit);
                    ll_content_view.startAnimation(sld_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The log keeps the question with the answer, so Yes and No can be
                            // told apart.
                            updateCreateVisitLog("Initial visit was attended by " + docName + " Do you want the same provider for this call?- No");
                            try {
                                if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                    checkDoctorsEngaged(visit_id_new, room_name);
                                } else {
                                    goToSelectDoctor(room_name, visit_id_new);
                                }
                            } catch (JSONException e) {
                                // This throw is not inside any catch in this Runnable, so it
                                // escapes from the posted callback.
                                throw new RuntimeException(e);
                            }
                        }
                    }, 500);
                }
            });
            dialog.show();

            // Entry animations start after show(), so the views are attached when they run.
            Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation in1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(in);
            ll_content_view.startAnimation(in1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks whether to continue a follow-up visit while the previous doctor is in a conference. OK
     * continues to provider assignment; Cancel aborts the follow-up.
     */
    private void showPreviousDocInConfAlert(String docName, String docId,String room_name,String visit_id_new) {
              try {
                  final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
                  dialog.setContentView(R.layout.message_destroy_animation);
                  dialog.setCancelable(false);
                  TextView oktxt = dialog.findViewById(R.id.tvdestroymessage);
                  // Message "52" is optional; without it the text keeps whatever the layout
                  // defines. The placeholder "<XXXXXXXXX>" is replaced by the doctor name before
                  // the string is rendered as HTML.
                  if (!AppController.getInstance().dynamicMessages.isEmpty() && AppController.getInstance().dynamicMessages.containsKey("52")) {
                      String prevDocMessage = AppController.getInstance().dynamicMessages.get("52");
                      prevDocMessage = prevDocMessage.replace("<XXXXXXXXX>", docName);
                      oktxt.setText(Html.fromHtml(prevDocMessage));
                  }
                  TextView oknormotxt = dialog.findViewById(R.id.txtPoptittle);
                  oknormotxt.setText("Info");
                  final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
                  imageView.setImageResource(R.drawable.pop_info_icon);
                  final TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
                  final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
                  final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                  //Animations
                  final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                  final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

                  tvDesOk.setText("Cancel");
                  tvDesCancel.setText("OK");

                  // The view with id tvDesCancel is labelled "OK" and tvDesOk is labelled
                  // "Cancel", so this listener is the one that continues the visit.
                  tvDesCancel.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          imageView.startAnimation(endDown);
                          ll_content_view.startAnimation(endUp);
                          // The 500 ms delay lets the exit animations play before the dialog is
                          // dismissed and the next step starts.
                          new android.os.Handler().postDelayed(new Runnable() {
                              public void run() {
                                  dialog.dismiss();
                                  updateCreateVisitLog(docName + "Provider in conference , OK Clicked");
                                  try {
                                      // When the flag is true, the provider is picked
                                      // automatically through the engaged-check chain. When it is
                                      // false, the user chooses one in DoctorSearchActivity.
                                      if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                          checkDoctorsEngaged(visit_id_new, room_name);
                                      } else {
                                          goToSelectDoctor(room_name, visit_id_new);
                                      }
                                  } catch (JSONException e) {
                                      // This runs in a Handler callback after the method has
                                      // returned, so the rethrown exception is not caught by the
                                      // method's outer catch.
                                      throw new RuntimeException(e);
                                  }
                              }
                          }, 500);
                      }
                  });
                  tvDesOk.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          imageView.startAnimation(endDown);
                          ll_content_view.startAnimation(endUp);
                          new android.os.Handler().postDelayed(new Runnable() {
                              public void run() {
                                  dialog.dismiss();
                                  updateCreateVisitLog(docName + "Provider in conference , Cancel Clicked");
                                  abortFollowupVisit();
                              }
                          }, 500);
                      }
                  });
                  dialog.show();
                  // Create and start our animations
                  Animation startDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                  Animation startUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                  imageView.startAnimation(startDown);
                  ll_content_view.startAnimation(startUp);

              } catch (Exception e) {
                  e.printStackTrace();
              }


    }

    /**
     * The same dialog as the conference case, for a previous doctor who is in checkout.
     */
    private void showPreviousDocInCheckOutAlert(String docName, String docId,String room_name,String visit_id_new) {
             try {
                 final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
                 dialog.setContentView(R.layout.message_destroy_animation);
                 dialog.setCancelable(false);
                 TextView oktxt = dialog.findViewById(R.id.tvdestroymessage);
                 // Unlike the conference alert, this key is required. If it is missing, the
                 // JSONException lands in the outer catch and no dialog appears.
                 String pre_doctor_in_checkout = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("pre_doctor_in_checkout");
                 pre_doctor_in_checkout = pre_doctor_in_checkout.replace("<XXXXXXXXX>", docName);
                 oktxt.setText(Html.fromHtml(pre_doctor_in_checkout));
                 TextView oknormotxt = dialog.findViewById(R.id.txtPoptittle);
                 oknormotxt.setText("Info");
                 final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
                 imageView.setImageResource(R.drawable.pop_info_icon);
                 final TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
                 final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
                 final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                 //Animations
                 final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                 final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

                 tvDesOk.setText("Cancel");
                 tvDesCancel.setText("OK");

                 // This view is labelled "Cancel", so this path abandons the follow-up visit.
                 tvDesOk.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         imageView.startAnimation(endDown);
                         ll_content_view.startAnimation(endUp);
                         new android.os.Handler().postDelayed(new Runnable() {
                             public void run() {
                                 dialog.dismiss();
                                 updateCreateVisitLog(docName + "Provider in checkout , Cancel Clicked");
                                 abortFollowupVisit();
                             }
                         }, 500);
                     }
                 });
                 // This view is labelled "OK", so this path continues the visit, with the same
                 // branching as the conference alert.
                 tvDesCancel.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         imageView.startAnimation(endDown);
                         ll_content_view.startAnimation(endUp);
                         new android.os.Handler().postDelayed(new Runnable() {
                             public void run() {
                                 dialog.dismiss();
                                 updateCreateVisitLog(docName + "Provider in checkout , OK Clicked");
                                 try {
                                     if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                         checkDoctorsEngaged(visit_id_new, room_name);
                                     } else {
                                         goToSelectDoctor(room_name, visit_id_new);
                                     }
                                 } catch (JSONException e) {
                                     throw new RuntimeException(e);
                                 }
                             }
                         }, 500);
                     }
                 });
                 dialog.show();
                 // Create and start our animations
                 Animation startDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                 Animation startUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                 imageView.startAnimation(startDown);
                 ll_content_view.startAnimation(startUp);

             } catch (Exception e) {
                 e.printStackTrace();
             }

    }

    /**
     * Records the chosen doctor against the visit on the server, then opens the video call.
     */
    private void InsertImpersonationDetails(String docName,final String docId,final String room_name,final String visit_id) {

        Map<String, String> params = new HashMap<>();
        // The value sent as sKey is the stored user id, as in every request in this class.
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_id);
        params.put("iDocId", docId);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_paramDOC:", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.e("insert detials", result.toString());
                            // The video call starts only when the server answers "d" true. Any
                            // other answer leaves the user on this screen.
                            if (result.getBoolean("d")) {
                                gotoSMVideoCall(docName,docId,room_name,visit_id);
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

    private void goToSelectDoctor(String room_name, String visit_id) {
        Intent i = new Intent(GuestCreateVisit.this, DoctorSearchActivity.class);
        // The SSN extras are sent only when an SSN was selected; an empty selected_ssn means none.
        if (!selected_ssn.equals("")) {
            i.putExtra("ssnVisitId", ssn_visit_id);
            i.putExtra("selectedSSN",selected_ssn);
        }
        // Extra keys must match what the receiving activity reads, spelling included.
        i.putExtra("rome_name", room_name);
        i.putExtra("visitid", visit_id);
        i.putExtra("key", LOGIN_SESSION_KEY);
        i.putExtra("loginname", LOGIN_NAME);
        // Each name part is trimmed before joining, so " Ann " and "Lee" give "Ann Lee". Two empty
        // fields give a single space.
        i.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        // This needs a populated language list and a selection. With nothing selected, the spinner
        // reports -1 and get throws.
        i.putExtra("lan", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);

        startActivity(i);
    }
    private void gotoSMVideoCall(String docName,String docId,String room_name, String visit_id){
        Intent i = new Intent(GuestCreateVisit.this, NewPRVideoCalling.class);
        i.putExtra("rome_name", room_name);
        i.putExtra("visitid", visit_id);
        i.putExtra("key", LOGIN_SESSION_KEY);
        i.putExtra("loginname", LOGIN_NAME);
        i.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        i.putExtra("lan", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
        i.putExtra("docid", docId);
        i.putExtra("docname", docName);
        startActivity(i);
    }

    /**
     * Looks up the visit's Doc_ID and hands it to getdocStatus as the last argument. The third
     * argument is passed empty.
     */
    private void getStateSpecific(final String room_name, final String visit_Id) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters state:", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_STATE_SPECIFIC, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        Log.e("result specfic", result.toString());
                        try {
                            JSONObject obj = result.getJSONObject("d");
                            String docId = obj.getString("Doc_ID");

                            getdocStatus(visit_Id, room_name, "", docId);
                        } catch (Exception e) {
                        }


                        return null;
                    }
                });
    }

    private void getdocStatus(final String visit_Id, final String room_name, final String doc_id,final String doc_Id) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject parameters = new JSONObject(params);
        Log.d("getdocStatus: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.GET_PROVIDER_STATUS, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            String json_str = result.toString();
                            Log.d("isDoctorcheckOUT: ", json_str);
                            if (json_str != null && json_str.length() != 0) {
                                JSONObject jsonobj_1 = new JSONObject(json_str);
                                JSONObject j = jsonobj_1.getJSONObject("d");
                                boolean isDoctorcheckOUT = j.getBoolean("IsInCheckout");
                                boolean isDoctorInConference = j.getBoolean("IsInConference");
                                Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorInConference));
                                Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorInConference));
                                // doc_Id must be a plain decimal string. A NumberFormatException
                                // is not a JSONException, so the catch below does not handle it.
                                int iDocId = Integer.parseInt(doc_Id);
                                // A provider blocks the visit only when one is assigned (id above
                                // 0) and is in conference or in checkout. For example,
                                // IsInConference false, IsInCheckout true and Doc_ID "17" shows
                                // the engaged alert. The same flags with Doc_ID "0" go on to
                                // insert the visit with provider id "0".
                                if ((isDoctorInConference || isDoctorcheckOUT) && iDocId > 0) {
                                    DataModel.sharedInstance().hideProgress();
                                    showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);
                                } else {
                                    // The doctor name passed on is a single space, so the video
                                    // call receives " " as docname.
                                    InsertImpersonationDetails(" ", doc_Id, room_name, visit_Id);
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
     * This is the first step of the automatic assignment chain: engaged check, then
     * getStateSpecific, then getdocStatus, then InsertImpersonationDetails, then the video call.
     * Each step starts only from the previous step's success callback.
     */
    private void checkDoctorsEngaged(final String visit_Id, final String room_name) {
       try {
           Map<String, String> params = new HashMap<>();
           params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
           params.put("iVisitId", visit_Id);
           JSONObject parameters = new JSONObject(params);
           Log.d("parametersdoc1: ", parameters.toString());

           DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.CHECK_DOCTORS_ENGAGED, parameters,
                   new DataModel.ServerCallback() {
                       @Override
                       public ArrayList<Visit> onSuccess(JSONObject result) {
                           try {
                               String json_str = result.toString();
                               if (json_str != null && json_str.length() != 0) {
                                   JSONObject jsonobj_2 = new JSONObject(json_str);
                                   boolean isDoctorEngaged = jsonobj_2.getBoolean("d");
                                   Log.d("isDoctorEngaged: ", String.valueOf(isDoctorEngaged));
                                   // The progress indicator is hidden only where the chain stops.
                                   // The other branch leaves it up for the next request.
                                   if (isDoctorEngaged) {
                                       DataModel.sharedInstance().hideProgress();
                                       showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);

                                   } else {
                                       getStateSpecific(room_name, visit_Id);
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
     * Shown when no provider is free. OK sends the engaged email for the visit and goes to the
     * guest dashboard.
     */
    private void showEngagedDocAlert(String s, String visit_id) {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView oktxt = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            // The button text comes from manAll. If select_provider or all_engaged_btn is missing,
            // the outer catch takes the exception and no dialog is shown.
            oktxt.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_btn"));
            TextView returntxt = (TextView) dialog.findViewById(R.id.tverrormessage);
            returntxt.setText(s);
            TextView oknormotxt = (TextView) dialog.findViewById(R.id.txtPoptittle);
            oknormotxt.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            //Animations
            final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            oktxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(endDown);
                    ll_content_view.startAnimation(endUp);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendEmailNotification(visit_id);
                            dialog.dismiss();
                            Intent i = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            startActivity(i);
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response is ignored, and the caller dismisses and leaves without waiting for it.
     */
    private void SendEmailNotification(String visit_id) {

                Map<String, String> params = new HashMap<>();
                params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
                params.put("iVisitId", visit_id);
                JSONObject parameters = new JSONObject(params);
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, CONSTANTS.SEND_ENGAGED_EMAIL, parameters,
                        new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                return null;
                            }
                        });

    }

    private   void showalertmessage(String message)
    {
        try{
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView oktxt= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView returntxt=(TextView)dialog.findViewById(R.id.tverrormessage);
            returntxt.setText(message);
            TextView oknormotxt= (TextView) dialog.findViewById(R.id.txtPoptittle);
            oknormotxt.setText("Error");
            final ImageView imageView = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            //Animations
            final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            oktxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(endDown);
                    ll_content_view.startAnimation(endUp);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // hideProgress is called only when a progress dialog exists.
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }

                        }
                    }, 500);

                }
            });
            dialog.show();
            // The error text is also written to the create-visit log each time this dialog is
            // shown.
            updateCreateVisitLog(message);
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * super is never called, so back never leaves this screen; it only shows the info dialog.
     */
    @Override
    public void onBackPressed() {
        // disable back button
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private   void showbackbuttonmessage(String message)
    {
        try{
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView oktxt= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView returntxt=(TextView)dialog.findViewById(R.id.tverrormessage);
            returntxt.setText(message);
            TextView oknormotxt= (TextView) dialog.findViewById(R.id.txtPoptittle);
            oknormotxt.setText("Info");
            final ImageView imageView = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            //Animations
            final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            oktxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(endDown);
                    ll_content_view.startAnimation(endUp);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loaddatepicker(){

        // Get Current Date
        final Calendar c = Calendar.getInstance();


        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // date of birth must lie at least 13 years back
        int mYearMinus=mYear - 13;
        DatePickerDialog dpDialog=new DatePickerDialog(this, myDateListener, mYearMinus, mMonth, mDay);

        Calendar c1 = Calendar.getInstance();
        // Only the date fields are replaced, so the limit keeps the current time of day. On 29
        // February the year Y-13 is never a leap year, and the lenient Calendar rolls the date to
        // 1 March.
        c1.set(mYearMinus, mMonth, mDay);
        long today = c1.getTimeInMillis();

        dpDialog.getDatePicker().setMaxDate(today);
        dpDialog.show();

    }

    private void loaddatepickerinjury(){

        // Get Current Date
        final Calendar c = Calendar.getInstance();


        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpDialog=new DatePickerDialog(this, myDateListenerinjury, mYear, mMonth, mDay);

        long today = c.getTimeInMillis();
        // The picker opens on today and refuses future injury dates.
        dpDialog.getDatePicker().setMaxDate(today);
        dpDialog.show();

    }



    /**
     * Runs when the "Select" visit type (id "0") is chosen. It empties the purpose lists, drops
     * any chosen drug type and puts the date field back to its injury wording.
     */
    private void loademptypurpose(){
        DataModel.sharedInstance().hideProgress();

        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();

        DrugType_Id = "0";

        etDateofinjury.setText("");
        etDateofinjury.setHint("Date of Injury");

        try {
            // The label comes from the "doiLbl" entry of the "PrivateVisitPage" configuration. If
            // that entry is missing, the label keeps its previous text.
            tv_injury.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("doiLbl")));
        }
        catch ( JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * The request is asynchronous, so when isFromCreate is true the listeners are attached before
     * the purpose list arrives. The visit type listener calls back with false, so the listeners
     * are attached only once.
     */
    private void loadpurposelistdata(final boolean isFromCreate){
        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();
        try {

            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // categoryidlist must follow the same order as the visit type spinner items, or the
            // wrong type id is sent.
            params.put("iVisitTypeID", categoryidlist.get(spVisitType.getSelectedItemPosition()));
            JSONObject postData = new JSONObject(params);


            // The "god" value from SharedPrefManager chooses the global purpose endpoint instead
            // of the regular one.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,this,SharedPrefManager.getInstance(this).getgoduser().equals("god") ? CONSTANTS.GLOBAL_PURPOSE_LIST_URL : CONSTANTS.PURPOSE_LIST_URL , postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response= result.toString();
                        Log.d("purpose data: ", response);
                        if(response!=null && response.length() != 0){
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray j = jsonObject.getJSONArray("d");

                            // The lists are cleared again here because another response may have
                            // filled them after the request was sent. Without this, overlapping
                            // responses would add their entries to the same lists.
                            purposerecordlist.clear();
                            purposelist.clear();
                            hash_purpose_list.clear();

                            RecordGetter getter=new RecordGetter("0", "Select");
                            purposerecordlist.add(getter);

                            purposelist.add("Select");

                            hash_purpose_list.put("0", "Select");


                            // we do not have record
                            if (j.length()==0){
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,purposelist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            }
                            else{
                                for (int i = 0; i < j.length(); i++) {
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("PurposeOfVisit_Id");
                                    final String name = d.getString("PurposeOfVisit");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    purposerecordlist.add(rGetter);
                                    purposelist.add(name);
                                    hash_purpose_list.put(id, name);
                                }

                                if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                                    if (follow_up_visit.length() > 0) {
                                        if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                            purpose_visit_id = "";
                                        }
                                        else if(hash_purpose_list.containsKey(SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid())){
                                        }
                                    } else if(hash_purpose_list.containsKey(SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid())){
                                    }

                                    if (!selected_ssn.equals("")) {
                                        if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                            purpose_visit_id = "";
                                        }
                                    }
                                } else {
                                    if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                        purpose_visit_id = "";
                                    }
                                }
                            }

                            // Purpose id "2" switches the date field to drug-test wording. Any
                            // other id restores the injury wording and label.
                            if (purpose_visit_id.equals("2")) {
                                etDateofinjury.setHint("Date of Drug test");
                                Log.e("date drug type", date_drug_type_label);
                            }
                            else {
                                etDateofinjury.setHint("Date of Injury");
                                try {
                                    tv_injury.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("doiLbl")));
                                }
                                catch ( JSONException e){
                                    e.printStackTrace();
                                }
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

        if(isFromCreate)
            setPurposeListner();
    }

    private void loaddrugtypelistdata(){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject postData = new JSONObject(params);

            // The progress flag depends on whether this is a follow-up visit.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, this, CONSTANTS.DRUG_TYPE_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray j = jsonObject.getJSONArray("d");

                            RecordGetter getter = new RecordGetter("0", "Select");

                            drugrecordlist.clear();
                            drugtypelist.clear();
                            hash_drug_list.clear();

                            drugrecordlist.add(getter);

                            drugtypelist.add("Select");

                            hash_drug_list.put("0", "Select");


                            // we do not have record
                            if (j.length() == 0) {
                                // An empty drug type list still resets the choice and continues
                                // the chain with the languages.
                                DrugType_Id = "0";
                                getLanguages();
                            } else {
                                for (int i = 0; i < j.length(); i++) {
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("DrugType_Id");
                                    final String name = d.getString("DrugType");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    drugrecordlist.add(rGetter);
                                    drugtypelist.add(name);
                                    hash_drug_list.put(id, name);

                                }

                                if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                                    if (SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid().equals("2")) {
                                    }
                                }

                                // Languages are requested only after the drug types have been
                                // handled, which keeps the requests one after another.
                                getLanguages();
                            }

                            if (!DrugType_Id.equals("0")) {
                                if (hash_drug_list.containsKey(DrugType_Id)) {
                                }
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

    private void setPurposeListner(){

        // Set before the listeners are attached.
        loaded = true;

        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,int position, long id) {


                Utils.setSPMandatoryDynamicCreateVisit(spVisitType,categoryidlist);

                // Id "0" is the "Select" entry, so no purpose request is sent for it.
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

        spcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                getStateYN();
                // The country code spinner is assumed to list its entries in the same order as the
                // country spinner. Without codes it falls back to position 0.
                if(countrycodes.size()>0) {
                    spCountryCodeNR.setSelection(position);
                }else {
                    spCountryCodeNR.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etSecurity_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // A blank field gets the mandatory background again.
                if (s.toString().trim().equals("")){
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }else {
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);
                }
                // The lookup runs only at exactly 9 characters, the length of the bare digits. Any
                // other length takes the else branch below.
                if((s.toString()).length() == 9)
                {
                    String num = etSecurity_number.getText().toString();
                    num=num.replaceAll("[-+.^:,]", "");
                    num=num.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");

                    String num1 = "";
                    String num2 = "";
                    String num3 = "";
                    String s1 = etSecurity_number.getText().toString();

                    if (s1.equalsIgnoreCase("Select")) {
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
                            Map<String, String> params = new HashMap<>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            // The raw text is split 3/2/rest, so "123456789" is sent as
                            // "123-45-6789". Separators typed by the user are not removed from s1
                            // first.
                            num1 = s1.substring(0, 3);
                            num2 = s1.substring(3, 5);
                            num3 = s1.substring(5);

                            s1 = num1 + "-" + num2 + "-" + num3;
                            params.put("SSN", s1);
                            params.put("sMode", sMode);
                            JSONObject postData = new JSONObject(params);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,GuestCreateVisit.this, CONSTANTS.GET_SSN_DETAILS_URL, postData, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        JSONObject j = result.getJSONObject("d");
                                        Log.d("get_res_ssn", j.toString());

                                        // Every value is read before any field is set. A missing
                                        // key throws here and leaves the form untouched.
                                        final String first_name = j.getString("first_name");
                                        // An empty first_name is how the server reports that no
                                        // patient matched.
                                        if (!first_name.equals("")) {
                                            final String last_name = j.getString("last_name");
                                            final String state_id1 = j.getString("state_id");
                                            final String branch_id = j.getString("branch_id");
                                            String dob = j.getString("date_of_birth");

                                            // The server sends the date of birth as
                                            // month/day/year. It is shown zero-padded as
                                            // year-month-day, so "3/7/YYYY" becomes "YYYY-03-07".
                                            final String[] date = dob.split("/");
                                            final String patient_email = j.getString("patient_email");

                                            etFirstname.setText(first_name);
                                            etLastname.setText(last_name);
                                            etPatient_email.setText(patient_email);

                                            String m = date[0];

                                            if (m.length() == 1) {
                                                m = "0" + m;
                                            }

                                            // With fewer than three parts the date-of-birth field
                                            // keeps its previous text.
                                            if (date.length > 2) {
                                                String d = date[1];
                                                String y = date[2];

                                                if (d.length() == 1) {
                                                    d = "0" + d;
                                                }

                                                etDateofbirth.setText(y + "-" + m + "-" + d);
                                            }

                                            etFirstname.setEnabled(true);
                                            etLastname.setEnabled(true);
                                            etPatient_email.setEnabled(true);
                                            etDateofbirth.setEnabled(true);
                                        }
                                        else {
                                            // The no-match alert appears only for an
                                            // existing-patient lookup that is not a follow-up.
                                            // Message "24" from the server takes priority over the
                                            // built-in text.
                                            if (sMode.equals("EXISTING") && follow_up_visit.length() <= 0) {
                                                if (AppController.getInstance().dynamicMessages.containsKey("24")) {
                                                    showalertmessage(AppController.getInstance().dynamicMessages.get("24"));
                                                } else {
                                                    showalertmessage("No matching patient records with this ssn.".toString());
                                                }
                                            }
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

                    // The patient fields are unlocked on any length other than 9, including while
                    // the user is still typing.
                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                    etState.setEnabled(true);
                    clearFiles();
                }
            }

        });
    }

    private boolean isValidSSN(String ssn){
        try {
            if(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").length()>0) {
                for(int i=0; i< AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").length(); i++) {
                    // Empty patterns are skipped. Every other pattern must match the whole SSN
                    // (matches(), not find()) for the result to stay true.
                    if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").get(i).toString().equals("")) {
                        regex = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").get(i).toString();
                        Pattern p = Pattern.compile(regex);
                        // A null SSN fails only once a non-empty pattern exists. With no patterns
                        // it passes.
                        if (ssn == null) {
                            return false;
                        }
                        if (!p.matcher(ssn).matches()) {
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return true;

    }

    private void getLanguages() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tbltelemed_languages");
            JSONObject postData = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length()>0, this, CONSTANTS.LANG_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response= result.toString();
                        if(response!=null && response.length() != 0){
                            JSONObject jsonObject= new JSONObject(response);
                            JSONArray j=jsonObject.getJSONArray("d");

                            // With no languages the adapter is not replaced and country codes are
                            // never requested, so the chain stops here.
                            if(j.length()==0){

                            }else{
                                // Entries are added without clearing first, so every call adds to
                                // the lists already loaded.
                                for(int i=0; i<j.length();i++){
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("id");
                                    final String name = d.getString("name");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    languagerecordlist.add(rGetter);
                                    languagelist.add(name);
                                    hash_lang_list.put(id, name);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,languagelist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_lang.setAdapter(adapter);

                                // Selects the entry with id "1" when present. If that id is
                                // absent, get() returns null, contains(null) is false and the
                                // selection stays unchanged.
                                String english = "1";
                                String value = hash_lang_list.get(english);
                                if(languagelist.contains(value)) {
                                    int position1 = languagelist.indexOf(value);
                                    sp_lang.setSelection(position1);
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

    /**
     * Same selection rule as the one applied after languages load: id "1" is chosen only if the
     * list holds it.
     */
    private void setEnglish() {
        String english = "1";
        String value = hash_lang_list.get(english);
        if(languagelist.contains(value)) {
            int position1 = languagelist.indexOf(value);
            sp_lang.setSelection(position1);
        }
    }

    private void getJobCategory() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject postData = new JSONObject(params);

            // The category lists are not cleared, so each call adds another "Select" entry and
            // another copy of the categories.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.JOB_CATEGORY_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response= result.toString();
                        if(response!=null && response.length() != 0){
                            JSONObject jsonObject= new JSONObject(response);
                            JSONArray j=jsonObject.getJSONArray("d");
                            RecordGetter  getter=new RecordGetter("0","Select");
                            catrecordlist.add(getter);

                            catlist.add("Select");

                            cathashlist.put("0","Select");

                            if(j.length()==0){
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,catlist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                loadstatelistdata();
                            }else{
                                for(int i=0; i<j.length();i++){
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("Job_Category_Id");
                                    final String name = d.getString("Job_Category");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    catrecordlist.add(rGetter);
                                    catlist.add(name);
                                    cathashlist.put(id, name);
                                }
                                // States load only after the categories are handled, whether the
                                // list was empty or not.
                                loadstatelistdata();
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
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(parameters);
            // The first argument to volleyJsonObjectPostSigleProgress follows whether this is a
            // follow-up visit, which is when loadfollowupdata runs afterwards.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, GuestCreateVisit.this, CONSTANTS.GET_COUNTRY_CODES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String key = appObj.getString("Country_Id");
                                String text = appObj.getString("Country_Abbr");
                                String text2 = appObj.getString("Country_Code");
                                RecordGetter getter = new RecordGetter(key, text, text2);
                                // countryrecordlist, countrylist and countrycodes are filled at
                                // the same index, so spinner position i matches entry i in each.
                                // countryhashlist maps Country_Id to the abbreviation.
                                countryrecordlist.add(getter);
                                countrylist.add(text);
                                countrycodes.add(text2);
                                countryhashlist.put(key, text);
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCountryCodeNR.setAdapter(aAdapter);
                        } else {
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCountryCodeNR.setAdapter(aAdapter);
                        }
                        // Follow-up data is loaded only after the country code spinner has its
                        // adapter, so the follow-up values can be selected in it.
                        if (follow_up_visit.length() > 0)
                            loadfollowupdata();
                        else
                            loadssnlist(true);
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

    private void getCountryNames() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iCountryId", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.GET_COUNTRY_CODES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String key = appObj.getString("Country_Id");
                                String text = appObj.getString("Country_Name");
                                String text2 = appObj.getString("Country_Code");
                                RecordGetter getter = new RecordGetter(key, text, text2);
                                // countrynamerecordlist is filled at the same index as the spinner
                                // items. getStateYN relies on this to read the Country_Id for the
                                // selected position.
                                countrynamerecordlist.add(getter);
                                countrynames.add(text);
                                countrynameshashlist.put(key, text);
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrynames);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spcountry.setAdapter(aAdapter);
                            // Defaults the country to "United States". indexOf gives -1 if that
                            // name is not in the list.
                            spcountry.setSelection(countrynames.indexOf("United States"));

                            String selectedCode = SharedPrefManager.getInstance(getApplicationContext()).getKeyCountryName();

                            Log.e(selectedCode, "Guest_Country");
                        }
                        // Runs even when no countries came back.
                        loadstatelistdata();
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

    private void getCategory() {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.GET_PRIVATE_VISIT_DROPDOWN, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        Log.e("Private Visit", data);
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        // Only categorylist and categoryidlist are reset here. optionsList keeps
                        // growing on every call.
                        categorylist.clear();
                        categoryidlist.clear();

                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String id = appObj.getString("PrivateVisitType_Id");
                                String name = appObj.getString("PrivateVisitType");
                                optionsList.add(name);
                                categorylist.add(name);
                                categoryidlist.add(id);
                            }

                            ArrayAdapter<String> aAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, categorylist);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spVisitType.setAdapter(aAdapter);

                            // With a single visit type there is nothing to choose, so the spinner
                            // is locked on it.
                            spVisitType.setEnabled(categorylist.size() > 1);
                        }
                        // Categories, then country names, then the state list: each step starts
                        // only after the previous response arrives.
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


    private void getStateYN() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            // Uses the selected spinner position as an index into countrynamerecordlist, so that
            // list must already be loaded.
            parameters.put("iCountryId", countrynamerecordlist.get(spcountry.getSelectedItemPosition()).strid);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPost(false, GuestCreateVisit.this, CONSTANTS.GET_COUNTRY_NAMES,
                    json, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                String data = result.toString();
                                if (data == null || data.length() == 0)
                                    return null;
                                JSONObject jObjIn = new JSONObject(data);
                                JSONObject appObj = jObjIn.getJSONObject("d");
                                boolean isResult = appObj.getBoolean("State_YN");
                                // State_YN says whether the chosen country uses states. If it
                                // does, the spinner is re-enabled and the previously stored
                                // state_id is reselected by name.
                                if (isResult) {
                                    if (statelist.size() > 0) {
                                        spstate.setSelection(0);
                                        spstate.setEnabled(true);
                                    }
                                    String stateName = hash_state_list.get(state_id);
                                    // indexOf gives -1 when state_id has no name in
                                    // hash_state_list or the name is not in statelist.
                                    spstate.setSelection(statelist.indexOf(stateName));
                                } else {
                                    spstate.setSelection(0);
                                    // "0" is the value state_id holds when no state applies.
                                    state_id = "0";
                                    spstate.setEnabled(false);
                                }
                                // Refreshes the mandatory marker after the state spinner's enabled
                                // state or selection changes.
                                Utils.setSPMandatoryDynamicCreateVisit(spstate);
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
     * Fire-and-forget: the response is only logged.
     */
    private void updateCreateVisitLog(String log_details) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sLog_Detail", log_details);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, GuestCreateVisit.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("log_res", result.toString());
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

    public void getCategoryServicesListHistory(ArrayList<ServiceCategory> serviceCat, SelectedServicesAdapter ssAdapter, String visit_id, TextView services_total, RelativeLayout rlSelectedServices) {
        try {
            JSONObject json = new JSONObject();
            // This request uses the stored user ID as sKey rather than LOGIN_SESSION_KEY.
            json.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
            json.put("iVisitId", visit_id);
            DataModel.sharedInstance().volleyJsonObjectPost(false, GuestCreateVisit.this, CONSTANTS.GET_CATEGORY_SERVICES_LIST_HISTORY, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryServicesListHis", result.toString());
                        JSONArray jsonArray = result.getJSONArray("d");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String category_id = object.getString("Category_ID");
                            String category_name = object.getString("Category_Name");
                            String service_id = object.getString("Service_ID");
                            String service_name = object.getString("Service_Name");
                            // This local String shadows the service_price field only inside this
                            // loop.
                            String service_price = object.getString("Service_Price");

                            // Groups services by Category_ID in first-seen order and merges into
                            // any categories serviceCat already holds.
                            if (getCategoryIndexHistory(category_id, serviceCat) < 0) {
                                ServiceCategory serviceCategory = new ServiceCategory(category_id, category_name);
                                serviceCategory.services.add(new Services(service_id, service_name, service_price));
                                serviceCat.add(serviceCategory);
                            } else {
                                serviceCat.get(getCategoryIndexHistory(category_id, serviceCat)).services.add(new Services(service_id, service_name, service_price));
                            }
                        }

                        ssAdapter.notifyDataSetChanged();

                        if (serviceCat.size() > 0) {
                            rlSelectedServices.setVisibility(View.VISIBLE);
                        } else {
                            rlSelectedServices.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < serviceCat.size(); i++) {
                            for (int j = 0; j < serviceCat.get(i).services.size(); j++) {
                                // Sums every service across all categories on top of whatever the
                                // service_price field already holds. From 0.0, prices "10.5" and
                                // "4.25" give "$14.75". This line is outside the loop that
                                // declares the local String service_price, so it refers to the
                                // Double field.
                                service_price = Double.parseDouble(serviceCat.get(i).services.get(j).price) + service_price;
                            }
                        }
                        services_total.setText("$" + String.format("%.2f", service_price));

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
     * Linear scan with an exact string match. Returns -1 when the category is not present.
     */
    private int getCategoryIndexHistory(String category_id, ArrayList<ServiceCategory> serviceCat) {
        for (int i = 0; i < serviceCat.size(); i++) {
            if (serviceCat.get(i).id.equals(category_id)) {
                return i;
            }
        }
        return -1;
    }

    public void showQuestionnaire(String message, String Title) {
        try {
            final Dialog dialog = new Dialog(this, R.style.AppTheme);
            dialog.setContentView(R.layout.popup_webview_questions);

            RelativeLayout rlContainer = (RelativeLayout) dialog.findViewById(R.id.rlContainer);
            String pdf_url = CONSTANTS.doctopdf(message);
            Log.e("pdf", pdf_url);
            pdfView = (WebView) dialog.findViewById(R.id.pdf_view);
            ImageView imgclose = (ImageView) dialog.findViewById(R.id.imgClose);
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView textView = (TextView) dialog.findViewById(R.id.tvTittle);
            textView.setText(Title);

            // The dialog is shown before loading starts, so it appears while the WebView fetches
            // the file.
            dialog.show();

            // Checking for "http" also matches https. Remote files open through the Google Docs
            // viewer. The target URL is encoded so its own query string stays inside the single
            // url parameter.
            if (pdf_url.startsWith("http")) {
                try {
                    String pdf_url2 = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf_url, "UTF-8");
                    pdfView.loadUrl(pdf_url2);
                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String text1 = "file://" + pdf_url.replace("file://", "");
                pdfView.loadUrl(text1);
                pdfView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPreviousVisit() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        parameters.put("iVisitId", follow_up_visit);
        JSONObject json = new JSONObject(parameters);
        // Navigation happens on any successful response whatever its content. finish() removes
        // this screen so Back does not return to it.
        DataModel.sharedInstance().volleyJsonObjectPost(true, GuestCreateVisit.this, CONSTANTS.SM_CANCEL_VISIT, json, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("can_call", result.toString());
                    Intent i = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                    i.putExtra("key", LOGIN_SESSION_KEY);
                    i.putExtra("loginname", LOGIN_NAME);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void abortFollowupVisit() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        parameters.put("iVisitId", follow_up_visit);
        JSONObject json = new JSONObject(parameters);
        // Same flow as cancelPreviousVisit but against CANCEL_SESSION_URL.
        DataModel.sharedInstance().volleyJsonObjectPost(true, GuestCreateVisit.this, CONSTANTS.CANCEL_SESSION_URL, json, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("can_call", result.toString());
                    Intent i = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                    i.putExtra("key", LOGIN_SESSION_KEY);
                    i.putExtra("loginname", LOGIN_NAME);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * type is the key read from PrivateVisitPage. Any failure, such as a missing page or key,
     * falls back to the given name.
     */
    private String getDynamicMessage(String type, String name) {
        try {
            JSONObject obj = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage");
            return obj.getString(type);
        } catch (Exception e) {
            return name;
        }
    }

    private void checkPhoneNumberMandatory() {
        // Only an empty field counts as missing; whitespace counts as filled.
        if (etphonenumberNR.getText().toString().equals("")) {
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        } else {
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_new);
        }
    }

    private void loadDocumentsPerSSN(String sSSN) {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sSSN", sSSN);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestCreateVisit.this, CONSTANTS.GET_PATIENT_DOC_PER_SSN, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("branch", " " + result);
                    try {
                        String data = result.toString();
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        // Captured before appending so each new row's tag lines up with its
                        // position in filepath, fileid, filename and fileext.
                        int intialSize = fileid.size();
                        Log.d("branch", " " + appList);
                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String file_path = DataModel.sharedInstance().Caduceus_PDF_API + appObj.getString("message");
                                filepath.add(file_path);
                                fileid.add(appObj.getString("Test_Result_File_Id"));
                                // document_id_notToUpload must grow in step with fileid so the
                                // same index addresses both.
                                document_id_notToUpload.add(false);
                                filename.add(appObj.getString("Test_Result_File_Name"));
                                // Test_Result_File_Name is expected to contain a '.'. The stored
                                // extension includes the dot, so "scan.pdf" gives ".pdf".
                                fileext.add(appObj.getString("Test_Result_File_Name").substring(appObj.getString("Test_Result_File_Name").lastIndexOf(".")));


                                LinearLayout llFileHolder = new LinearLayout(GuestCreateVisit.this);
                                llFileHolder.setOrientation(LinearLayout.HORIZONTAL);

                                String filename_created = appObj.getString("Test_Result_File_Name");
                                TextView tvFile = new TextView(GuestCreateVisit.this);
                                // Zero width with weight 1 lets the file name take the row's
                                // remaining width.
                                tvFile.setLayoutParams(new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1.0f));
                                tvFile.setText(filename_created);
                                tvFile.setTextColor(getResources().getColor(R.color.blue));
                                tvFile.setPaintFlags(tvFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                // The tag is this file's index in the shared parallel lists. New
                                // rows are numbered after the entries already there, so with 2
                                // existing files the first row here gets tag 2.
                                tvFile.setTag((intialSize + i));
                                tvFile.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // These are shared fields, so the most recent click
                                        // decides their values.
                                        isPictureFile = false;
                                        isMQRFile = false;
                                        showImage(Integer.parseInt(v.getTag().toString()));
                                    }
                                });
                                llFileHolder.addView(tvFile);

                                LinearLayout.LayoutParams params_removefile = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                params_removefile.setMargins(dpToPx(5), 0, dpToPx(5), 0);

                                LinearLayout.LayoutParams params_space = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The bottom margin is 10 pixels, not dp.
                                params_space.setMargins(0, 0, 0, 10);
                                llFileHolder.setLayoutParams(params_space);

                                llFileHolder.setGravity(Gravity.CENTER_VERTICAL);
                                llFileHolder.setBackgroundDrawable(GuestCreateVisit.this.getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                llSelectedfilesholder.addView(llFileHolder);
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
        Log.d("parameters: ", String.valueOf(parameters.names()));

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
}
