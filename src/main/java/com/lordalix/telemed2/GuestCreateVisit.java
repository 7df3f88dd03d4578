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
    boolean visit_follow = false;
    String follow_up_visit = "";
    String parentvisit_id = "";

    String follow_up_phnumber = "";
    int follow_up_country_code_index = 0;

    boolean newselected = true;
    boolean existingselected = false,followupselected=false;
    boolean followupvisit_completedYN = false;
    String sMode = "";
    boolean state_specific = true;
    String strremotepatient = "no";
    String remotepatientstatus = "no";
    String selected_country_code = "+1";

    ArrayList<String> accepted_extensions = new ArrayList<>();

    boolean abort = true;
    String pre_visit_id = "";
    String ssn_visit_id = "";
    int yesclicked_count = 0;
    String lan = "";
    String test_ids = "";
    String follow_up_lanid = "1";
    boolean isMQRFile = false;
    boolean isPictureFile = false;
    String selected_ssn = "";
    boolean from_doctor_selection = false;
    boolean getData = true;
    boolean paymentdoneforfollowUp = false;
    ArrayList<Company> arrayOfPatients = new ArrayList<>();
    boolean validateSSN = false;
    boolean isUploadIdMandatoryField = true;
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

    boolean loaded = false;
    String emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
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
    String DrugType_Id = "0";
    String history_vist_id = "";
    String history_vist_type = "";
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
            int length = new FileInputStream(file).read(buffer);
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
}
