package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.cloud.translate.Translate;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

/*
 * Video consultation screen used by the doctor during a visit: the UI widgets, the session and
 * publisher/subscriber objects, the speech and text-to-speech services, and the state flags
 * and lists used while the visit runs.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    /**
     * The three request codes have distinct values so that permission and settings results can be
     * told apart in their callbacks.
     */
    public static final int RequestPermissionCode = 7;
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    /**
     * The tag is the simple name of Fragment, so log lines carry "Fragment" rather than this
     * activity's name.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    /**
     * The request queue is static, so it is shared by every instance of this activity.
     */
    private static RequestQueue reqQueue;
    CountDownTimer CDT;
    String strvisitid;
    Session mvideoSession;
    SelectedServicesAdapter selectedServicesAdapter;
    RecyclerView rv_selected_services;
    private SpeechService mSpeechService;
    String PurposeOfVisit_Id;
    String PurposeOfVisit_Id_FA;
    int value;
    boolean multipleinjuries_yn = false;
    Context context;
    private int _xDelta;
    private int _yDelta;
    private int drag_bound_x;
    private int drag_bound_y;
    private int publisher_height;
    private int publisher_margin;
    private int publisher_width;
    private ViewGroup mRrootLayout;
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    public String LOGIN_NAME = "";
    public String DIAGNISIS_NAME = "";
    public boolean isCompleteVisit = false;
    public boolean isSMDisconnected = false;
    EditText ethistoryPrescriptionform, etAddendum, tvPatientname, edtLicense, etOtherTest, etPrescriptionform,
            etReferralScript, etCSearch, etPrescription, etAllergies, tv_input, etPTComments, etProviderComments, et_work_zip;
    TextView tv_heading_II,tvPatientlang, etMHRcomments, questionnare, tv_ref_subType, tv_pat_refferal, txtReferralScript, tv_addendum, txtAddCompanyProtocol, tv_diagnosis, tv_injuryType, tv_body_part, tv_category, tv_purpose, tv_workzip, tv_reason_for_lock, tv_provider_cmt, tv_pt_comments, tv_wrk_satuts, tv_chkStatus, tv_allergies, tvRemotePatienttitle, prescriptionDetailsLbl, tv_diagnosis2, tv_injuryType2, tv_body_part2, ishiharaResult, ishiharaTestLink, tvVisitHistory, tvVisitHistory2,
            tv_ref_script, tv_choose_clinic, tv_translate, tvCancelAcuity;
    RadioGroup rgaudioonly, rbtest, rg_pre, rgcovid, rgscreenshare, rgfollowup, Remotetype;
    RadioButton rbaudiono, rbaudioyes, rbtestno, rbfollowupno, rbfollowupyes, rbdocremoteyes, rbdocremoteno, remoteyes_mi, remoteno,
            rb_pre_yes, rb_pre_no, rbtestyes, rbcovidno, rbcovidyes, rbscreenyes, rbscreenno, rbLockYes, rbLockNo;
    CheckBox cbAleve, cbAntibiotic, cbBandage, cbBenadryl, cbMotrin, cbOther, cbTylenol, cbbiofreeze, cbhotpack, cbicepack;
    Button add_services, btnloadpharmacies, bnStartCall, bnCompleteExam, bnContinue;
    Dialog notconnectdialog, reconnectdialog;
    LinearLayout llSelectedFilesHolder, lluploadedimages, llPrescriptionform, llAddCompanyProtocol, llCompanySearch, llaudioonly, container_layout_history, llPictureIdFilesHolder, llShowPictureId, ll_ishiharaLink, mqr_llUploadedfiles, lldocPages, llpart2_1, llpart3, llSelectedfilesholder, linearLayout, llfollowupdates, stratcallframe,
            llIshiResult, ll_hold_container, ll_service_list, ll_mhr_incompleteLink, ll_pres, ll_question_link, ll_wa_initial, ll_send, ll_translate_view, ll_view_video, ll_video_view, ll_work_zip,
            ll_content_view, ll_hold_view, llTestsHolder, ll_covid_layout, ll_service_search, llSessionscompleted, llRemotePatient, llRecommendedTest, llReferralScript;

    ShimmerFrameLayout sshimmerContainer, cshimmerContainer;
    LinearLayout md_sub2;
    LinearLayout videoframe;
    Switch sw_sm;

    RelativeLayout ll_referral_sub_type, multiple_radiorl, llResultsReuired, llBranch, ll_sessions;
    RelativeLayout actionBar, rlPurpose, ll_referral_type, rlSelectedServices, rlResultInfo, rl_mhr_comments, rl_container_history, rlOtherTest, rlMedicalQuestionnaireImages, rlPTComments, rlProviderComments, rlReasonForLock, rlStateLicenseInfo, rlLock, rlPatientInfo, rlCompanyProtocol, rlAddendumContainer, rluploadedimages, rlReferralScript, rlProAddendum, rl_job_category, rlServices, rlInjuryInfo, rlInjuryInfo_sub2, rl_work_zip, rlInjuryInfo2;
    RecyclerView crecyclerView, services_recycler, ss_recycler;
    ArrayList<String> languagelist;
    ArrayList<String> statelist;
    ArrayList<RecordGetter> staterecordlist;
    HashMap<String, String> hash_state_list;
    HashMap<String, String> hash_lang_list;
    ArrayList<RecordGetter> languagerecordlist;
    ArrayList<String> injurylist, injurylist2;
    ArrayList<String> injuryid, injuryid2;
    ArrayList<String> patient_referral_list, referral_type_list, referral_sub_type_list;
    ArrayList<String> patient_referral_list_id, referral_type_list_id, referral_sub_type_list_id;
    ArrayList<String> diagnoslist, diagnoslist2;
    ArrayList<String> bodyid, bodyid2;
    ArrayList<String> workstatuslist = new ArrayList<>(), checkstatuslist = new ArrayList<>(), checkstatuslistname = new ArrayList<>(), test_list = new ArrayList<>(), test_list_id = new ArrayList<>();
    /**
     * These selection ids start as the string "0" rather than null.
     */
    String injurytypeid = "0", bodypartid = "0", diagnosisid = "0", workstatusid = "0", injury_id_status = "0", checkstatusid = "0", noofsessions = "0", branchid = "0", companyId = "0";
    String patient_referral_id, referal_id_new;
    Spinner sp_lang;
    Spinner spState_sl, spTestResult;
    Spinner spPurpose, sp_job_category, sp_patient_referral, sp_referral_type, sp_referral_sub_type;
    Spinner spbranch, spinjurytype, spbodypart, spdiagnosis, spworkstatus, spcheckstatus, sp_services_category, spinjurytype2, spbodypart2, spdiagnosis2, spexamstatus, finalWorkStatus;
    EditText etServiceSearch;
    TextView no_services_found, no_patients_found, tvStateLicenseInfo_state, tvStateLicenseInfo_License, tvBack, tvfollowupdate, tvsmtitle, tv_follow_date, tvnoofsessions, tvsessionscompleted, tvsessionspending, services_total_price, tvCompany, tv_info;
    String API_KEY = "", TOKEN = "", SESSION_ID = "";
    TextToSpeech t1, t2;
    boolean isReferralScript = false;
    String updatedReferralScript = "";
    EditTextV2 etAddendumComments;
    boolean prevPatientLocked = false;
    EditTextV2 etReasonForLock, etreasonforlock;
    ImageView img_video;
    Publisher mPublisher, mScreenPublisher;
    FrameLayout mPublisherViewContainer, subscriber_container2, mSubscriberViewContainer;
    Subscriber mSubscriber, mSubscriber2;
    CustomProgressDialogue progressDialog, startcallprogress;
    TouchImageView simpleDraweeView;
    boolean issessionconnected = false, iscovid = false, isfedex = false, isTexasFroi = false, isfedexca = false, isups = false, isusps = false, isfroi = false;
    String patient_name_rfs = "", dob_rfs = "", diagnosis_rfs = "", ReferralScript_rfs = "", date_created_rfs = "", phonenumber_rfs = "";
    boolean iscompleteexamclicked = false;
    String status = "";
    String state_id = "", state_abbr = "";
    boolean isErrorShown = false;
    String language = "en";
    /**
     * The patient language defaults to English, with language id "1", the same id as the provider
     * language default.
     */
    String patient_language = "en", patient_language_name = "English(United States)", patient_language_id = "1", provider_language_id = "1";
    boolean fromSignal = false;
    int numberOfsubs = 0;
    int i = 0, j = 0, click = 0, completed_sessions = 0, signalcount = 0;
    boolean showContainer = false, isconnected = false, switchAudio = false, isackstatus = false, isackping = false, isstartcallclicked = false, isacceptcall = false, followup = false;
    ImageView iv_injury_info2, img_mute, img_send, iv_cam_switch, minus2, tv_video_link;
    GifImageView img_mic;
    String remotepatientstatus = "";
    boolean state_form = false;
    String video_url = "";
    boolean isPrescriptionRequired = false;
    String pre_visit_type = "", visittypeid;
    boolean isActivityloaded = false;
    ArrayList<String> service_ids = new ArrayList<>();
    /**
     * total_price holds boxed Double values.
     */
    ArrayList<Double> total_price = new ArrayList<>();
    ImageView img_covid_history, img_wa_initial, img_protocol;
    WebView webView, pdfView;
    boolean isTransinitiated = false, isttsiitiated = false, isMute = false, isVideoOff = false, isRecording = false, isPlaying = false;
    String job_category_id = "0";
    boolean isResultsRequired = false;
    boolean getDataEdit = false;
    ArrayList<String> paths = new ArrayList<>();//To hold paths of image
    String protocolStr = "";
    boolean isPharmacy = false;
    ArrayList<String> files = new ArrayList<>();//To hold filenames of images
    String questions_url = "";
    boolean isgetCalling = false;
    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();
    ArrayList<String> branchlist = new ArrayList<>();
    HashMap<String, String> hash_brnach_list = new HashMap<>();
    boolean fromedit = false;
    String prev_company_id = "", prev_branch_id = "";
    /**
     * The referral ids also start as "0", while patient_referral_id and referal_id_new above start
     * as null.
     */
    String patient_referal_id = "0", subtypeid_referal_id = "0", subtypeid = "0";
    String temp_work_status_id = "0";
    int previousDiagnosis1Pos = 0;
    int previousdiagnosis2Pos = 0;
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    String translated_previous = "";
    String translated_current = "";
    Translate translate;
    String reqId;
    String add, companyname;
    ImageView imgReferralScript, cimg_clear, simg_clear;
    String his_questions_url = "";
    public String ssn;

    /**
     * Recognition callbacks may arrive off the UI thread, so every widget and text-field update
     * below is posted with runOnUiThread.
     */
    private final SpeechService.Listener mSpeechServiceListener =
            new SpeechService.Listener() {
                @Override
                public void onSpeechRecognized(final String text, final boolean isFinal) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This status is shown on every callback, even one with empty text
                            // that is otherwise ignored.
                            tv_info.setText("Speech Data Processed");
                        }
                    });
                    // Empty results are dropped, so an empty final result neither adds a space nor
                    // clears the text shown so far.
                    if (!TextUtils.isEmpty(text)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A final result is appended to translated_previous for good,
                                // while an interim result only replaces translated_current and is
                                // shown after it. For example, with "hello" already committed,
                                // interim "wor" shows "hello wor", and final "world" then commits
                                // "hello world".
                                if (isFinal) {
                                    // The separator is added even when translated_previous is
                                    // empty, so the first committed phrase starts with a space.
                                    translated_previous = translated_previous + " " + text;
                                    setRecognisedText(translated_previous);
                                } else {
                                    translated_current = text;
                                    // translated_current is not cleared when a final result
                                    // arrives, but it is only shown again once the next interim
                                    // result replaces it.
                                    setRecognisedText(translated_previous + " " + translated_current);
                                }
                            }
                        });


                    }
                }
            };

    ArrayList<String> reasons = new ArrayList<>();
    boolean isJobCatHasForm = false;


    ArrayList<RecordGetter> purposerecordlist = new ArrayList<>();
    ArrayList<String> purposelist = new ArrayList<>();
    HashMap<String, String> hash_purpose_list = new HashMap<>();
    boolean PurposeOfVisit_YN = true;
    boolean gotpurposes = false;
    int purpose_count = 1;
    boolean showpopup = true;
    String initialpurpose_of_visit = "";
    boolean isPurposeOfVisit_Changed = false;

    // Acuity
    JSONArray data, acuityData;
    Dialog acuityDialog;
    LinearLayout acuity_progress;
    /**
     * acuity_index starts at 0.
     */
    int acuity_index = 0;
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();

    ArrayList<String> srWorkStatusId = new ArrayList<>(), srWorkStatusName = new ArrayList<>(), categoryId = new ArrayList<>(), categoryName = new ArrayList<>();
    ArrayList<String> checkedServicesIds = new ArrayList<String>();

    String StateLicense_spPurpose = "";
    String injurytypeid2 = "0", bodypartid2 = "0", diagnosisid2 = "0", injury_id_status2 = "0";

    CompanyAdapter companyAdapteredit;

    String allergy_comments_without_date;
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    ArrayList<Services> arrayOfServices = new ArrayList<>();
    ArrayList<Services> arrayOfSearchServices = new ArrayList<>();
    ArrayList<ServiceCategory> arrayOfSelectedServices = new ArrayList<>();
    ArrayList<ServiceCategory> serviceCategories = new ArrayList<>();
    ServicesAdapter servicesAdapter, ssAdapter;
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";
    String temp_service_price = "";
    /**
     * service_price is a boxed Double that starts at 0.0 instead of null.
     */
    Double service_price = 0.0;
    boolean isReDirectedToPermissions = false;
    String follup_comments = "", follup_comments_pt = "", allergy_comments = "";
    boolean allergiesMan = false;
    String allergyAlert = "";
    boolean isAllExamsSubmited = false;
    ArrayList<DataItems> exams = new ArrayList<>();
    String mhrURL = "";
    /**
     * visit stays null until it is assigned, so it must be checked before use.
     */
    Visit visit = null;
    boolean isgetttingdiagnosis = false;
    boolean doc_id_updated = false;
    boolean isOnHOld = false;
    boolean isSeparateCall = true;
    boolean isptvist = false, isptvistincomplete = false, isptcomplete = false;
    ArrayList<CheckBox> test_chks = new ArrayList<>();
    ArrayList<String> selected_test_ids = new ArrayList<>();
    ArrayList<String> uploadedfiles = new ArrayList<>();
    ArrayList<String> uploadedMQRFiles = new ArrayList<>();
    ArrayList<String> uploadedIdFiles = new ArrayList<>();
    boolean isMQR = false;
    boolean isPictureId = false;
    ArrayList<String> testId = new ArrayList<>();
    ArrayList<String> testStatus = new ArrayList<>();
    ArrayList<Integer> imageIds = new ArrayList<>();
    ArrayList<Boolean> imageStatus = new ArrayList<>();
    ArrayList<String> imageComment = new ArrayList<>();
    /**
     * screenSharingCapturer is null until it is assigned.
     */
    ScreenSharingCapturer screenSharingCapturer;

    // Writes the picked follow-up date and saves the exam partially
    private final DatePickerDialog.OnDateSetListener myDateListenerinjury = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, so 1 is added before padding. For example, month
            // index 0 becomes "01".
            String monthStr = String.valueOf(month + 1);
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }
            // Single-digit days are padded to two digits, so day 5 becomes "05".
            String dayStr = String.valueOf(dayOfMonth);
            if (dayStr.length() == 1) {
                dayStr = "0" + dayStr;
            }
            tvfollowupdate.setText(year + "-" + monthStr + "-" + dayStr);
            // This is the text left in tvfollowupdate, month/day/year with padded parts, for
            // example "01/05/" followed by the year.
            tvfollowupdate.setText(monthStr + "/" + dayStr + "/" + year);
            // Every date pick triggers a partial exam save with the current checkbox values,
            // tagged "date".
            loadcompleteexamPartial(getCheckBoxValues(), "date");
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The listener is registered for "en-US" as soon as the binder arrives, so recognition
            // results can only reach this screen while the service is connected.
            mSpeechService = SpeechService.from(binder);
            mSpeechService.addListener(mSpeechServiceListener, "en-US");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost, not on a normal unbind.
            // mSpeechService is null afterwards, so any later use must check for null.
            mSpeechService.removeListener(mSpeechServiceListener);
            mSpeechService = null;
        }
    };
}
