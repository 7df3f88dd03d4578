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
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import org.json.JSONException;
import java.util.Calendar;
import java.util.Map;
import org.json.JSONObject;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Arrays;
import android.os.Build;
import com.opentok.android.Connection;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Html;
import org.apache.commons.lang3.StringUtils;
import android.opengl.GLSurfaceView;
import com.opentok.android.OpentokError;
import com.opentok.android.Stream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import android.graphics.Bitmap;
import android.view.Gravity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.view.WindowManager;
import java.net.URLEncoder;

/**
 * Video consultation screen used by the doctor during a visit: the UI widgets, the session and
 * publisher/subscriber objects, the speech and text-to-speech services, and the state flags
 * and lists used while the visit runs.
 *
 * Video call screen that translates the doctor's recognised speech into patient_language, sends
 * the result to the session as a "TRANSLATE" signal and speaks it on the device.
 *
 * Provider-side visit screen. It holds the OpenTok session, publisher and up to two subscribers
 * for the call, together with the exam form the provider fills in during or after it. It listens
 * to session, publisher, subscriber, archive, connection, signal and reconnection events, and
 * handles touches on the publisher view itself.
 *
 * Activity for the doctor side of a video visit; it takes OpenTok session, publisher, subscriber,
 * archive, connection, signal and reconnection callbacks, plus touch events.
 *
 * Video-call screen for the doctor, which also holds the follow-up injury form: one injury block
 * plus an optional second one.
 *
 * Doctor-side video call screen. It listens for session, publisher, subscriber, archive,
 * connection, signal and reconnection events of the OpenTok session, and for touch events.
 *
 * Activity for the provider side of a video visit, which receives OpenTok session, publisher,
 * subscriber, archive, connection, signal and reconnection callbacks.
 *
 * Video-call activity built on GoogleMapsActivity that receives OpenTok session, publisher,
 * subscriber, archive, connection, signal and reconnection events, and handles touches on its
 * views.
 *
 * Doctor side of a video visit. It drives the video session, the camera and screen publishers, two
 * subscribers, and the visit status spinners.
 *
 * Doctor-side video call screen. It publishes the local camera and shows at most two remote
 * streams, the first in mSubscriberViewContainer and the second in subscriber_container2. It also
 * drives the recording and exam-completion requests.
 *
 * Doctor side of an OpenTok video visit. It reacts to session, publisher, subscriber, signal and
 * reconnection events and lets a view be dragged by touch.
 *
 * Video call screen that also fills three chained referral spinners (patient referral, referral
 * type, referral sub type) from the server. mapLayout is inherited from GoogleMapsActivity.
 *
 * Activity for the doctor's side of a video call. It handles OpenTok session, publisher,
 * subscriber, archive, signal and reconnection events, and it lists the patient's uploaded files,
 * questionnaire files and picture-ID files.
 *
 * The video-call screen for the doctor. It implements the OpenTok session, publisher and
 * subscriber listeners, and it also holds the company protocol and the form flags for the visit.
 *
 * Visit screen that also acts as the OpenTok session, publisher, subscriber and signal listener;
 * the methods here load the questionnaire link, the branch list and the history save for the visit
 * in strvisitid.
 *
 * Visit screen that carries the OpenTok session, publisher, subscriber, signal and reconnection
 * callbacks together with the visit form.
 *
 * Provider video-call screen: dialogs for aborting a call and choosing an abort reason,
 * lookups of the visit's PDF forms, and validation or info messages.
 *
 * Call screen that also loads companies, branches, job categories, MHR documents and the
 * incomplete-visit video URL through DataModel posts. It shows info, screen-share and MHR dialogs
 * over the OpenTok session it listens to.
 *
 * Service-selection state for a visit lives in three lists. serviceCategories holds what the visit
 * already has, grouped by category. arrayOfServices holds the category's other services, and
 * arrayOfSearchServices holds search hits. Each change to one of these lists is followed by a
 * notifyDataSetChanged on its adapter.
 *
 * Activity that receives the OpenTok session, publisher, subscriber, archive, connection, signal
 * and reconnection callbacks, and here also drives the service-category history, the referral
 * script dialog and the patient-lock requests.
 *
 * Video-call activity that also takes session, publisher, subscriber, archive, connection, signal
 * and reconnection callbacks. The methods shown cover the state-license and visit-purpose flow,
 * plus loading PDFs into a WebView.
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
     *
     * This resolves to "Fragment", not to this class's name, so every log line here appears under
     * that tag.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    /**
     * The request queue is static, so it is shared by every instance of this activity.
     */
    private static RequestQueue reqQueue;
    CountDownTimer CDT;
    /**
     * Visit id sent with the abort-reason and cancel-session requests.
     */
    String strvisitid;
    Session mvideoSession;
    SelectedServicesAdapter selectedServicesAdapter;
    RecyclerView rv_selected_services;
    private SpeechService mSpeechService;
    String PurposeOfVisit_Id;
    String PurposeOfVisit_Id_FA;
    int value;
    // Layouts and their visibility
    /**
     * Taken from the server's multipleinjuries_yn flag. It gates whether the second injury's IDs
     * are used and its block is shown.
     */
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
    // Selected Items
    /**
     * Sent as sKey with each request to the server.
     *
     * Both values are passed to ProviderDashboard as the "key" and "loginname" extras whenever
     * this screen leaves for the dashboard, and LOGIN_SESSION_KEY is also sent as "sKey" when
     * cancelling.
     *
     * Passed to ProviderDashboard as "key"; it stays empty unless assigned elsewhere.
     *
     * Every list request sends this value as it stands at call time, so it must be set before the
     * loaders run.
     *
     * Sent as sKey in every request below.
     *
     * This key is sent as sKey with every protocol request, so it must be set before any of them
     * runs.
     *
     * Empty until set. Requests made before then send an empty sKey.
     */
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    /**
     * Passed to ProviderDashboard as "loginname"; it stays empty unless assigned elsewhere.
     */
    public String LOGIN_NAME = "";
    public String DIAGNISIS_NAME = "";
    /**
     * When this is false and isacceptcall is true, clicking a file offers screen sharing first.
     * Otherwise the file opens directly.
     */
    public boolean isCompleteVisit = false;
    public boolean isSMDisconnected = false;
    // EditText
    EditText ethistoryPrescriptionform, etAddendum, tvPatientname, edtLicense, etOtherTest, etPrescriptionform,
            etReferralScript, etCSearch, etPrescription, etAllergies, tv_input, etPTComments, etProviderComments, et_work_zip;
    // Others
    TextView tv_heading_II,tvPatientlang, etMHRcomments, questionnare, tv_ref_subType, tv_pat_refferal, txtReferralScript, tv_addendum, txtAddCompanyProtocol, tv_diagnosis, tv_injuryType, tv_body_part, tv_category, tv_purpose, tv_workzip, tv_reason_for_lock, tv_provider_cmt, tv_pt_comments, tv_wrk_satuts, tv_chkStatus, tv_allergies, tvRemotePatienttitle, prescriptionDetailsLbl, tv_diagnosis2, tv_injuryType2, tv_body_part2, ishiharaResult, ishiharaTestLink, tvVisitHistory, tvVisitHistory2,
            tv_ref_script, tv_choose_clinic, tv_translate, tvCancelAcuity;
    RadioGroup rgaudioonly, rbtest, rg_pre, rgcovid, rgscreenshare, rgfollowup, Remotetype;
    // RadioButtons
    RadioButton rbaudiono, rbaudioyes, rbtestno, rbfollowupno, rbfollowupyes, rbdocremoteyes, rbdocremoteno, remoteyes_mi, remoteno,
            rb_pre_yes, rb_pre_no, rbtestyes, rbcovidno, rbcovidyes, rbscreenyes, rbscreenno, rbLockYes, rbLockNo;
    // Checkboxes
    CheckBox cbAleve, cbAntibiotic, cbBandage, cbBenadryl, cbMotrin, cbOther, cbTylenol, cbbiofreeze, cbhotpack, cbicepack;
    // Buttons
    /**
     * bnStartCall switches to "End Call" and bnCompleteExam is enabled only once the remote side
     * sends ACCEPTED.
     */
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
    // Other Layouts for Prescription Form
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
    /**
     * Referral ids in the same order as the sp_patient_referral entries. Ids "0", "1" and "5" get
     * their own handling in the selection listener.
     */
    ArrayList<String> patient_referral_list_id, referral_type_list_id, referral_sub_type_list_id;
    ArrayList<String> diagnoslist, diagnoslist2;
    ArrayList<String> bodyid, bodyid2;
    /**
     * Labels of the known tests, index-aligned with test_list_id.
     *
     * Ids of the known tests, index-aligned with test_list.
     */
    ArrayList<String> workstatuslist = new ArrayList<>(), checkstatuslist = new ArrayList<>(), checkstatuslistname = new ArrayList<>(), test_list = new ArrayList<>(), test_list_id = new ArrayList<>();
    /**
     * These selection ids start as the string "0" rather than null.
     *
     * "0" means no selection. These keep "0" unless the server returns a non-"0" ID.
     *
     * "0" is the starting value for each id. loadinjurynew treats both "0" and "" as no choice and
     * does not cascade to body parts for them.
     *
     * "0" matches the id of the "None" placeholder entry, so a visit with no branch selects that
     * entry when the server returns no branches.
     *
     * "0" is the default for ids that have no selection. The job category check treats "0" the
     * same as empty.
     *
     * "0" is the id given to the "None" branch placeholder, so an unset branchid selects that
     * entry when it is present.
     */
    String injurytypeid = "0", bodypartid = "0", diagnosisid = "0", workstatusid = "0", injury_id_status = "0", checkstatusid = "0", noofsessions = "0", branchid = "0", companyId = "0";
    String patient_referral_id, referal_id_new;
    Spinner sp_lang;
    Spinner spState_sl, spTestResult;
    // Spinners: Branch/Injury/Body Part/Diagnosis/etc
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
    /**
     * The cancel flow unsubscribes both subscribers before disconnecting the session.
     */
    Subscriber mSubscriber, mSubscriber2;
    CustomProgressDialogue progressDialog, startcallprogress;
    TouchImageView simpleDraweeView;
    /**
     * Only one of these form flags is set from a protocol response. Each one changes the
     * complete-exam button to "Continue to Form".
     */
    boolean issessionconnected = false, iscovid = false, isfedex = false, isTexasFroi = false, isfedexca = false, isups = false, isusps = false, isfroi = false;
    String patient_name_rfs = "", dob_rfs = "", diagnosis_rfs = "", ReferralScript_rfs = "", date_created_rfs = "", phonenumber_rfs = "";
    boolean iscompleteexamclicked = false;
    /**
     * Starts as empty rather than null, so the equalsIgnoreCase calls in the routes cannot throw
     * unless null is assigned later.
     */
    String status = "";
    String state_id = "", state_abbr = "";
    boolean isErrorShown = false;
    //Translation Variables
    String language = "en";
    /**
     * The patient language defaults to English, with language id "1", the same id as the provider
     * language default.
     */
    String patient_language = "en", patient_language_name = "English(United States)", patient_language_id = "1", provider_language_id = "1";
    /**
     * Marks radio button changes that came from a remote signal rather than from the user.
     */
    boolean fromSignal = false;
    /**
     * Goes up in onConnected(SubscriberKit) and down in onDisconnected(SubscriberKit), so it
     * counts subscribers currently connected.
     */
    int numberOfsubs = 0;
    /**
     * Set from the activity's session text when the history dialog opens; 0 when that text is
     * empty or not an integer.
     *
     * Stays 0 until the first stopRecording call. After that, further calls skip the
     * stop-recording request and go straight to visit tracking.
     *
     * Compared with 1 when the own CALLING echo arrives.
     */
    int i = 0, j = 0, click = 0, completed_sessions = 0, signalcount = 0;
    /**
     * isackping is set by a remote ACK or PATIENTWEBACK. isackstatus is set when the CALLING echo
     * follows it and cleared on ACCEPTED.
     *
     * PurposeOfVisit_YN starts true until a partial load replaces it.
     */
    boolean showContainer = false, isconnected = false, switchAudio = false, isackstatus = false, isackping = false, isstartcallclicked = false, isacceptcall = false, followup = false;
    // ImageView
    ImageView iv_injury_info2, img_mute, img_send, iv_cam_switch, minus2, tv_video_link;
    GifImageView img_mic;
    /**
     * Compared case-insensitively with "yes" in getReasons to decide whether the reason with
     * appt_id "3" is offered.
     */
    String remotepatientstatus = "";
    boolean state_form = false;
    String video_url = "";
    boolean isPrescriptionRequired = false;
    /**
     * "2" sends the history view to the drug-visit dialog.
     */
    String pre_visit_type = "", visittypeid;
    /**
     * Makes sure getPartialUpdate runs at most once, even if permissions are granted again later.
     */
    boolean isActivityloaded = false;
    ArrayList<String> service_ids = new ArrayList<>();
    /**
     * total_price holds boxed Double values.
     */
    ArrayList<Double> total_price = new ArrayList<>();
    ImageView img_covid_history, img_wa_initial, img_protocol;
    WebView webView, pdfView;
    /**
     * Read only when a camera publisher is built. Changing it later has no effect on the current
     * publisher.
     */
    boolean isTransinitiated = false, isttsiitiated = false, isMute = false, isVideoOff = false, isRecording = false, isPlaying = false;
    /**
     * "0" means no job category. The job category row stays hidden while it holds "0".
     *
     * "0" is sent as the job category until a real one is set.
     *
     * "0" matches the id of the "Select" placeholder that getJobCategoryCheck installs when the
     * company has no job categories.
     */
    String job_category_id = "0";
    boolean isResultsRequired = false;
    boolean getDataEdit = false;
    ArrayList<String> paths = new ArrayList<>();//To hold paths of image
    String protocolStr = "";
    /**
     * Set from the last visit history response.
     */
    boolean isPharmacy = false;
    /**
     * These are the full URLs of the protocol files, looked up by the row tags.
     */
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
     *
     * Ids default to "0", the placeholder id, so with nothing stored the spinners select
     * "--select--".
     *
     * Reset to "0" whenever the referral sub-type selection returns to position 0.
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
    // Strings
    String add, companyname;
    ImageView imgReferralScript, cimg_clear, simg_clear;
    /**
     * Path appended to the PDF base URL when the questionnaire link is clicked.
     */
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

    /**
     * Spinner entries for the abort dialog. Index 0 is always the "Select" placeholder and the
     * last index opens the free-text remarks field. getReasons rebuilds this list on every abort
     * attempt.
     */
    ArrayList<String> reasons = new ArrayList<>();
    boolean isJobCatHasForm = false;


    ArrayList<RecordGetter> purposerecordlist = new ArrayList<>();
    ArrayList<String> purposelist = new ArrayList<>();
    HashMap<String, String> hash_purpose_list = new HashMap<>();
    boolean PurposeOfVisit_YN = true;
    boolean gotpurposes = false;
    /**
     * Starts at 1 so purpose changes are handled from the first user selection.
     */
    int purpose_count = 1;
    boolean showpopup = true;
    /**
     * Empty until set, so it matches no real id and any change away from it prompts.
     */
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
    /**
     * Second-injury IDs. They change only when the server reports multiple injuries and a non-"0"
     * second injury type.
     *
     * "0" means unselected, the same as for the first set.
     */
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
     *
     * Holds the last total computed from the services in a category list; each recompute resets it
     * to zero first, so repeated calls never accumulate.
     */
    Double service_price = 0.0;
    /**
     * Set just before opening the system app settings page.
     */
    boolean isReDirectedToPermissions = false;
    /**
     * These are set by checkAllergies and read by loadvalidations. On a failed response they keep
     * their previous values.
     */
    String follup_comments = "", follup_comments_pt = "", allergy_comments = "";
    boolean allergiesMan = false;
    String allergyAlert = "";
    boolean isAllExamsSubmited = false;
    /**
     * Rebuilt by getExamStatus, then edited and shown by showExamResultsPopup.
     */
    ArrayList<DataItems> exams = new ArrayList<>();
    String mhrURL = "";
    /**
     * visit stays null until it is assigned, so it must be checked before use.
     */
    Visit visit = null;
    boolean isgetttingdiagnosis = false;
    boolean doc_id_updated = false;
    boolean isOnHOld = false;
    /**
     * True until the separate-call lookup returns, which decides whether recording starts on
     * ACCEPTED.
     */
    boolean isSeparateCall = true;
    /**
     * Set true only from the async reply to checkforpendingvisit, so reading it before that reply
     * arrives still gives the earlier value.
     *
     * Set true only from the async reply to checkforcompletevisit; like the pending flag, it lags
     * the request until the server answers.
     */
    boolean isptvist = false, isptvistincomplete = false, isptcomplete = false;
    /**
     * One checkbox per entry of test_list, in the same order.
     */
    ArrayList<CheckBox> test_chks = new ArrayList<>();
    /**
     * Ids of the checked recommended tests, without duplicates.
     */
    ArrayList<String> selected_test_ids = new ArrayList<>();
    /**
     * File links built from the latest upload reply. Link tags store indexes into this list.
     */
    ArrayList<String> uploadedfiles = new ArrayList<>();
    ArrayList<String> uploadedMQRFiles = new ArrayList<>();
    ArrayList<String> uploadedIdFiles = new ArrayList<>();
    /**
     * These select which file list showImage indexes. When both are false, the per-SSN list is
     * used.
     */
    boolean isMQR = false;
    boolean isPictureId = false;
    /**
     * testId and testStatus are index-parallel, and so are srWorkStatusId and srWorkStatusName.
     * Add to or remove from each pair together.
     *
     * These are parallel lists: testId holds the status id for the label at the same index in
     * testStatus.
     */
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

    public void getTranslateService() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try (InputStream is = new URL(CONSTANTS.GOOGLE_CREDENTIAL_FILE).openStream()) {
                    GoogleCredentials credentials = GoogleCredentials.fromStream(is);
                    TranslateOptions options = TranslateOptions.newBuilder().setCredentials(credentials).build();
                    translate = options.getService();
                    isTransinitiated = true;
                    // Speech engines are started only once the translator exists; if the
                    // credentials fail to load, translate stays null and neither engine is
                    // created.
                    initialiseTTS();
                } catch (
                        IOException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private void initialiseTTS() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            // language is read once here; later changes to the field do not affect
                            // t1.
                            t1.setLanguage(new Locale(language));

                            // t2 is created only after t1 reports success, so if t1 fails,
                            // isttsiitiated stays false and both speak methods stay silent.
                            initialiseTTSTwo();

                        }
                    }
                });


            }


        });
    }

    private void initialiseTTSTwo() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                t2 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            t2.setLanguage(new Locale(patient_language));
                            isttsiitiated = true;
                        }
                    }
                });
            }


        });
    }

    private final Callback mVoiceCallback = new Callback() {
        @Override
        public void onVoiceStart(int sampleRate) {
            if (mSpeechService != null) {
                // Recognition always uses "en-US", whatever language holds.
                if (mSpeechService.startRecognizing(sampleRate, "en-US")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_info.setText("Recognising");
                        }
                    });

                } else {
                    // Speech service could not start: rebind it
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_info.setText("Translator not initialised");


                            // Unbinding a connection that is not currently bound throws, so the
                            // exception is ignored and the service is bound again either way.
                            try {
                                getApplicationContext().unbindService(mServiceConnection);
                            } catch (Exception e) {
                            }
                            getApplicationContext().bindService(new Intent(NewDoctorVideoCalling.this, SpeechService.class),
                                    mServiceConnection, BIND_AUTO_CREATE);

                        }
                    });

                }
            }

        }

        @Override
        public void onVoice(byte[] data, int size) {
            if (mSpeechService != null) {
                mSpeechService.recognize(data, data.length);
            }
        }

        @Override
        public void onVoiceEnd() {
            if (mSpeechService != null) {
                mSpeechService.finishRecognizing();
            }
        }

    };


    /**
     * Runs off the UI thread and does nothing until getTranslateService has set translate; a
     * failed translation is only logged. The translated text goes to the other side of the call
     * first and is then spoken locally on t2.
     */
    public void translate(String input) {
        final String originalText = input;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (translate == null) {
                    return;
                }
                try {
                    Translation translation =
                            translate.translate(
                                    originalText,
                                    Translate.TranslateOption.targetLanguage(patient_language),
                                    Translate.TranslateOption.model("base"));

                    String translatedText = translation.getTranslatedText();
                    mvideoSession.sendSignal("TRANSLATE", translatedText);
                    speakonly(translatedText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void speak(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
        if (isttsiitiated) {
            HashMap<String, String> myHashAlarm = new HashMap();
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(1));
            // QUEUE_FLUSH drops any utterance still queued on t1.
            t1.speak(string, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        }


    }


    private void speakonly(String string) {

        if (isttsiitiated) {
            HashMap<String, String> myHashAlarm = new HashMap();
            // Volume ranges from 0.0 to 1.0, so the patient-language voice plays at half the level
            // of t1.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(.5));
            t2.speak(string, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        }


    }

    /**
     * Recognised text is written to tv_input only while isRecording is true; results that arrive
     * while t1 is speaking are dropped rather than queued.
     */
    private void setRecognisedText(String text) {
        Log.e("txt_from_recog", text);
        if (isRecording) {
            if (t1 != null) {

                if (!t1.isSpeaking()) {
                    tv_input.setText(text);
                }
            } else {
                tv_input.setText(text);
            }


        }


    }


    /**
     * Decides whether the COVID section is visible in the history dialog.
     */
    private boolean showcovid = false;

    /**
     * Set only in updateReason, just before the PROVABORT signal goes out. Nothing here resets it.
     */
    private boolean isprovideraborted = false;


    /**
     * Pulses v around its centre from startScale to endScale and back again indefinitely. The
     * pulse lasts until the view's animation is cleared.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(600);
        // With REVERSE each leg takes 600 ms, so for example 1.0 to 1.2 and back to 1.0 takes 1.2
        // s.
        anim.setRepeatCount(Animation.INFINITE);

        anim.setRepeatMode(Animation.REVERSE);

        v.startAnimation(anim);
    }

    /**
     * Sets up the audio device and all views and listeners, then reads the visit from the intent.
     * The intent decides edit mode, completed versus live visit, audio-only and remote patient.
     * The initial data for the current exam id is loaded last.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The OpenTok audio device is process-wide. It is installed only when none exists yet, so
        // a second instance of this screen reuses the device the first one created. The
        // speakerphone output mode is applied on every creation.
        if (AudioDeviceManager.getAudioDevice() == null){
            CustomAudioDevice audioDevice =
                    new CustomAudioDevice(this,mVoiceCallback);
            AudioDeviceManager.setAudioDevice(audioDevice);
        }
        AudioDeviceManager.getAudioDevice().setOutputMode(
                BaseAudioDevice.OutputMode.SpeakerPhone);
        Fresco.initialize(this);
        if(getIntent().hasExtra("visit"))
            visit = (Visit) getIntent().getSerializableExtra("visit");
        llSelectedfilesholder = (LinearLayout)findViewById(R.id.llSelectedfilesholder);
        ll_ishiharaLink = (LinearLayout)findViewById(R.id.ll_ishiharaLink);
        Remotetype = (RadioGroup)findViewById(R.id.Remotetype);
        remoteyes_mi = (RadioButton)findViewById(R.id.remoteyes);
        remoteno = (RadioButton)findViewById(R.id.remoteno);
        rlInjuryInfo2 = (RelativeLayout)findViewById(R.id.rlInjuryInfo2);
        spinjurytype2 = (Spinner)findViewById(R.id.spinjurytype2);
        spbodypart2 = (Spinner)findViewById(R.id.spbodypart2);
        spdiagnosis2 = (Spinner)findViewById(R.id.spdiagnosis2);
        rlInjuryInfo_sub2 = (RelativeLayout)findViewById(R.id.rlInjuryInfo_sub2);
        iv_injury_info2 = (ImageView)findViewById(R.id.iv_injury_info2);
        minus2 = (ImageView)findViewById(R.id.minus2);
        md_sub2 = (LinearLayout)findViewById(R.id.md_sub2);
        tv_heading_II = (TextView)findViewById(R.id.tv_heading_II);
        tv_heading_II.setText("Injury Info:");

        // "No" is the starting state, so the second injury block opens only when the user selects
        // "yes".
        remoteno.setChecked(true);
        // The second injury block is opened only while its injury type is still at the placeholder
        // (position 0). If a second injury is already filled in, selecting "yes" changes nothing.
        remoteyes_mi.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(spinjurytype2.getSelectedItemPosition() == 0)
                {
                    multipleinjuries_yn = true;
                    tv_heading_II.setText("Injury Info 1:");
                    rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                    iv_injury_info2.setVisibility(View.VISIBLE);
                    rlInjuryInfo2.setVisibility(View.VISIBLE);
                    md_sub2.setVisibility(View.GONE);
                    minus2.setVisibility(View.GONE);
                }
            }
        });

        // The heading and multipleinjuries_yn are reset before the user has answered. The No path
        // sets them back. When a second injury type is chosen, a confirmation is shown before
        // anything is discarded. Otherwise the second injury block is collapsed directly.
        remoteno.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                tv_heading_II.setText("Injury Info:");
                multipleinjuries_yn = false;
                if(spinjurytype2.getSelectedItemPosition() != 0)
                {
                    final Dialog dialog = new Dialog(NewDoctorVideoCalling.this,R.style.CustomAlertDialog);
                    dialog.setContentView(R.layout.message_destroy_animation);
                    dialog.setCancelable(false);
                    final TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
                    try
                    {
                        tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Clear_Data"));
                    }
                    catch (JSONException e)
                    {
                        throw new RuntimeException(e);
                    }

                    final TextView txtPoptittle=(TextView)dialog.findViewById(R.id.txtPoptittle);
                    txtPoptittle.setText("Warning");
                    Log.e("checktitlefdjklfsk","1");
                    final ImageView imgPopUp=(ImageView)dialog.findViewById(R.id.imgPopUp);
                    imgPopUp.setImageResource(R.drawable.pop_error_icon);
                    final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
                    final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
                    tvDesOk.setText("Yes");
                    final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                    tvDesCancel.setText("No");
                    final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                    final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                    tvDesOk.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {

                            imgPopUp.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);


                            // The dialog is dismissed only after a 500 ms delay, giving the exit
                            // animations started just above time to play.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    dialog.dismiss();
                                    remoteyes_mi.setEnabled(true);

                                    rlInjuryInfo2.setVisibility(View.GONE);
                                    rlInjuryInfo_sub2.setVisibility(View.GONE);
                                    iv_injury_info2.setVisibility(View.GONE);
                                    minus2.setVisibility(View.GONE);

                                    spinjurytype2.setSelection(0);
                                    spbodypart2.setSelection(0);
                                    spdiagnosis2.setSelection(0);

                                    // "0" is the value this screen uses for "nothing selected" in
                                    // its id fields. After the spinners are reset, the second
                                    // injury reads as empty.
                                    injurytypeid2 = "0";
                                    bodypartid2 = "0";
                                    diagnosisid2 = "0";
                                    tv_heading_II.setText("Injury Info:");
                                }
                            }, 500);
                        }
                    });
                    tvDesCancel.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {

                            imgPopUp.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        // Declining keeps the second injury. The radio goes back
                                        // to "yes", and the multiple-injury flag is set only if a
                                        // second diagnosis has actually been chosen.
                                        tv_heading_II.setText("Injury Info 1:");
                                        remoteyes_mi.setChecked(true);
                                        if(spdiagnosis2.getSelectedItemPosition() != 0)
                                            multipleinjuries_yn =true;
                                        else
                                            multipleinjuries_yn =false;

                                    remoteno.setChecked(false);
                                        dialog.dismiss();

                                }
                            }, 500);
                        }
                    });
                    // The dialog is shown before its entry animations start, because the views
                    // must be attached for the animations to run.
                    dialog.show();
                    final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                    final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    imgPopUp.startAnimation(slide_down);
                    ll_content_view.startAnimation(slide_up);
                }
                else
                {
                    if(spinjurytype.getSelectedItemPosition() == 0 && spbodypart.getSelectedItemPosition() == 0 &&
                            ( spdiagnosis.getSelectedItemPosition() == 0 ||
                                    spinjurytype.getSelectedItemPosition()!=0 )
                            && spbodypart.getSelectedItemPosition() != 0
                            && spdiagnosis.getSelectedItemPosition() != 0)

                    {
                        remoteyes_mi.setEnabled(true);

                        rlInjuryInfo2.setVisibility(View.GONE);
                        rlInjuryInfo_sub2.setVisibility(View.GONE);
                        iv_injury_info2.setVisibility(View.GONE);
                        minus2.setVisibility(View.GONE);

                        spinjurytype2.setSelection(0);
                        spbodypart2.setSelection(0);
                        spdiagnosis2.setSelection(0);

                        injurytypeid2 = "0";
                        bodypartid2 = "0";
                        diagnosisid2 = "0";
                        tv_heading_II.setText("Injury Info:");
                    }
                    else
                    {
                        if(spinjurytype2.getSelectedItemPosition()==0 ) {
                            remoteyes_mi.setEnabled(true);

                            rlInjuryInfo2.setVisibility(View.GONE);
                            rlInjuryInfo_sub2.setVisibility(View.GONE);
                            iv_injury_info2.setVisibility(View.GONE);
                            minus2.setVisibility(View.GONE);

                            spinjurytype2.setSelection(0);
                            spbodypart2.setSelection(0);
                            spdiagnosis2.setSelection(0);

                         tv_heading_II.setText("Injury Info:");

                        }
                    }
                }
            }
        });
        iv_injury_info2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // A second injury can be added only after every enabled field of the first injury
                // has a choice. A disabled spinner left at the placeholder does not block it.
                if ((spinjurytype.getSelectedItemPosition() == 0 && spinjurytype.isEnabled()) ||
                        (spbodypart.getSelectedItemPosition() == 0 && spbodypart.isEnabled()) ||
                        (spdiagnosis.getSelectedItemPosition() == 0 && spdiagnosis.isEnabled())) {
                    try {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("InjuryInfo1"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (spinjurytype.getSelectedItemPosition() != 0&&
                        spbodypart.getSelectedItemPosition() != 0
                        && spdiagnosis.getSelectedItemPosition() != 0)
                {
                    iv_injury_info2.setVisibility(View.GONE);
                    md_sub2.setVisibility(View.VISIBLE);
                    rlInjuryInfo2.setVisibility(View.VISIBLE);
                    minus2.setVisibility(View.VISIBLE);

                }else
                 {
                    // This is reached only when some first-injury field is still at the
                    // placeholder but disabled. Dashboard types 0 and 1 then open the second block
                    // if the diagnosis is disabled or set. Other types do not open it.
                    int dash_board_type = SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType();
                    if(dash_board_type==1||dash_board_type==0)
                    {
                        if (!spdiagnosis.isEnabled() || spdiagnosis.getSelectedItemPosition() != 0) {
                            iv_injury_info2.setVisibility(View.GONE);
                            md_sub2.setVisibility(View.VISIBLE);
                            rlInjuryInfo2.setVisibility(View.VISIBLE);
                            minus2.setVisibility(View.VISIBLE);

                        }
                    }
                }


            }
        });
        minus2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                    // If a second injury type is chosen, removing the block needs confirmation.
                    // Confirming clears all three second-injury spinners and ids and puts the
                    // radio back to "no".
                    if ( spinjurytype2.getSelectedItemPosition() != 0){
                        final Dialog dialog = new Dialog(NewDoctorVideoCalling.this,R.style.CustomAlertDialog);
                        dialog.setContentView(R.layout.message_destroy_animation);
                        dialog.setCancelable(false);
                        final TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

                        try
                        {
                            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Injury_YN"));
                        }
                        catch (JSONException e)
                        {
                            throw new RuntimeException(e);
                        }
                        final TextView txtPoptittle=(TextView)dialog.findViewById(R.id.txtPoptittle);
                        txtPoptittle.setText("Info");
                        Log.e("checktitlefdjklfsk","2");
                        final ImageView imgPopUp=(ImageView)dialog.findViewById(R.id.imgPopUp);
                        imgPopUp.setImageResource(R.drawable.pop_info_icon);
                        final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
                        final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
                        tvDesOk.setText("Yes");
                        final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                        tvDesCancel.setText("No");
                        final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                        final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                        tvDesOk.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {

                                imgPopUp.startAnimation(slide_down_exit);
                                ll_content_view.startAnimation(slide_up_exit);


                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        dialog.dismiss();
                                        md_sub2.setVisibility(View.GONE);
                                        minus2.setVisibility(View.GONE);
                                        iv_injury_info2.setVisibility(View.VISIBLE);
                                        spinjurytype2.setSelection(0);
                                        spbodypart2.setSelection(0);
                                        spdiagnosis2.setSelection(0);
                                        injurytypeid2 ="0";
                                        bodypartid2 ="0";
                                        diagnosisid2= "0";
                                        remoteno.setChecked(true);
                                        multipleinjuries_yn  = false;
                                        remoteno.setEnabled(true);
                                        remoteyes_mi.setEnabled(true);
                                      rlInjuryInfo2.setVisibility(View.GONE);


                                    }
                                }, 500);
                            }
                        });
                        tvDesCancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {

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
                        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                        imgPopUp.startAnimation(slide_down);
                        ll_content_view.startAnimation(slide_up);
                    }
                    // With no second injury type chosen, the block collapses without asking.
                    if(spinjurytype2.getSelectedItemPosition()==0){
                        md_sub2.setVisibility(View.GONE);
                        minus2.setVisibility(View.GONE);
                        iv_injury_info2.setVisibility(View.VISIBLE);
                        spinjurytype2.setSelection(0);
                    }


            }
        });
        checkVisibilityAndSetRadioButton();
        // The incomplete-MHR link does the same thing as the medical history link.
        ll_mhr_incompleteLink=findViewById(R.id.ll_mhr_link_incomplete);
        ll_mhr_incompleteLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Log.e("MHR","1");
                ishiharaTestLink.performClick();
            }
        });
        llShowPictureId= (LinearLayout)findViewById(R.id.llShowPictureId);
        ll_hold_container= (LinearLayout)findViewById(R.id.ll_hold_container);
        llCompanySearch = (LinearLayout)findViewById(R.id.llCompanySearch);
        ll_hold_container.setVisibility(View.GONE);
        cshimmerContainer = (ShimmerFrameLayout)findViewById(R.id.cshimmer_view_container);
        rl_work_zip = (RelativeLayout)findViewById(R.id.rl_work_zip);
        ll_work_zip= (LinearLayout) findViewById(R.id.ll_work_zip);
        btnloadpharmacies= (Button) findViewById(R.id.btnloadpharmacies);
        btnloadpharmacies.setEnabled(false);
        btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red_disabl);
        et_work_zip = (EditText)findViewById(R.id.et_work_zip);
        et_work_zip.setEnabled(true);
        tv_workzip = findViewById(R.id.tv_workzip);
        // All labels come from the provider_room section of manAll. One missing key throws and
        // skips every label after it in this block, and those keep their layout text.
        try {
            tv_injuryType = (TextView) findViewById(R.id.tv_injuryType);
            tv_injuryType.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injuryTypeLbl")));
            tv_body_part = (TextView) findViewById(R.id.tv_body_part);
            tv_body_part.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("bodyPartLbl")));
            tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
            tv_diagnosis.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("diagnosisLbl")));
            tv_injuryType2 = (TextView) findViewById(R.id.tv_injuryType2);
            tv_injuryType2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injuryTypeLbl")));
            tv_body_part2 = (TextView) findViewById(R.id.tv_body_part2);
            tv_body_part2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("bodyPartLbl")));
            tv_diagnosis2 = (TextView) findViewById(R.id.tv_diagnosis2);
            tv_diagnosis2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("diagnosisLbl")));
            tv_category = (TextView) findViewById(R.id.tv_category);
            tv_category.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("categoryLbl")));
            tv_allergies = (TextView) findViewById(R.id.tv_allergies);
            tv_allergies.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("allergiesLbl")));
            tv_provider_cmt = (TextView) findViewById(R.id.tv_provider_cmt);
            tv_provider_cmt.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("providerCommentsLbl")));
            tv_pat_refferal = (TextView) findViewById(R.id.tv_pat_refferal);
            tv_pat_refferal.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referralTypeLbl")));
            tv_ref_subType = (TextView) findViewById(R.id.tv_ref_subType);
            tv_ref_subType.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referralSubTypeLbl")));
            tv_chkStatus = (TextView) findViewById(R.id.tv_chkStatus);
            tv_chkStatus.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("checkOutStatusLbl")));
            tv_wrk_satuts = (TextView) findViewById(R.id.tv_work_status);
            tv_wrk_satuts.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workStatusLbl")));
            tv_follow_date = findViewById(R.id.tv_follow_date);
            tv_follow_date.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("followupDateLbl")));
            tv_choose_clinic = findViewById(R.id.tv_choose_clinic);
            tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("chooseClinicLbl")));

            tv_addendum = findViewById(R.id.tv_addendum_part3);
            tv_addendum.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendumLbl")));
            prescriptionDetailsLbl = findViewById(R.id.prescriptionDetailsLbl);
            prescriptionDetailsLbl.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("prescriptionDetailsLbl")));
            tv_pt_comments = findViewById(R.id.tv_pt_comments);
            tv_pt_comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ptCommentsLbl")));
            tv_workzip.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workzipcodeLbl")));

        }catch (Exception e){
        e.printStackTrace();
    }
        cimg_clear=(ImageView)findViewById(R.id.cimg_clear);
        // Clearing the company resets companyId to "0", re-enables typing and drops any listed
        // results.
        cimg_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                etCSearch.setText("");
                etCSearch.setEnabled(true);
                cimg_clear.setVisibility(View.GONE);
                companyId = "0";
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                cshimmerContainer.setVisibility(View.GONE);

            }
        });
        crecyclerView =(RecyclerView)findViewById(R.id.rv_company_edit);
        companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
        LinearLayoutManager cmanager = new LinearLayoutManager(this);
        crecyclerView.setLayoutManager(cmanager);
        DividerItemDecoration ccustomDividerItemDecoration = new DividerItemDecoration(this,
                cmanager.getOrientation());
        crecyclerView.addItemDecoration(ccustomDividerItemDecoration);
        crecyclerView.setAdapter(companyAdapteredit);
        // getDataEdit is cleared before setText. The company TextWatcher fires on that setText and
        // would otherwise start a new company search for the name just chosen. The field is then
        // locked until the clear icon is tapped.
        crecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), crecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(android.view.View view, final int position) {
                Company company = arrayOfCompaniesEdit.get(position);
                multipleinjuries_yn = company.multipleinjuries_yn;
                getDataEdit = false;
                etCSearch.setText(company.name);
                etCSearch.setEnabled(false);
                temp_company_id_edit = company.id;
                temp_company_name_edit = company.name;
                companyId = temp_company_id_edit;
                cimg_clear.setVisibility(View.VISIBLE);
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                getEditBranches();
                getJobCategoryCheck(false);

            }

            @Override
            public void onLongClick(android.view.View view, int position) {
            }
        }));


        services_total_price=(TextView)findViewById(R.id.services_total_price);
        services_recycler = (RecyclerView)findViewById(R.id.rv_services);
        servicesAdapter = new ServicesAdapter(arrayOfServices);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        services_recycler.setLayoutManager(layoutManager1);
        DividerItemDecoration customDividerItemDecoration = new DividerItemDecoration(this,
                layoutManager1.getOrientation());
        services_recycler.addItemDecoration(customDividerItemDecoration);
        services_recycler.setAdapter(servicesAdapter);
        // With no spare views of type 0 in the pool, a service row is never rebound from a
        // recycled view. Each row's checkbox therefore starts from its own binding.
        services_recycler.getRecycledViewPool().setMaxRecycledViews(0, 0);
        service_ids = new ArrayList<>();
        services_recycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), services_recycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(android.view.View itemView, final int position) {
                CheckBox service_checkbox = (CheckBox) itemView.findViewById(R.id.services_checkbox);
                // The check listener is attached only when a row is first tapped. It writes the
                // checked state back into arrayOfServices at the position captured at that tap, so
                // that list must not be reordered while rows are on screen.
                service_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        arrayOfServices.get(position).isChecked = isChecked;
                    }
                });
            }

            @Override
            public void onLongClick(android.view.View view, int position) {

            }
        }));
        etServiceSearch = (EditText)findViewById(R.id.etServiceSearch);
        no_patients_found = (TextView)findViewById(R.id.ss_no_patients_found) ;
        no_services_found = (TextView) findViewById(R.id.no_services_found);
        simg_clear=(ImageView)findViewById(R.id.simg_clear);
        simg_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                etServiceSearch.setText("");
                etServiceSearch.setEnabled(true);
                simg_clear.setVisibility(View.GONE);
                arrayOfSearchServices.clear();
                ssAdapter.notifyDataSetChanged();
                no_patients_found.setVisibility(View.GONE);
                sshimmerContainer.setVisibility(View.GONE);
                getServices(false);
            }
        });
        sshimmerContainer = (ShimmerFrameLayout)findViewById(R.id.sshimmer_view_container);
        ss_recycler=(RecyclerView)findViewById(R.id.rv_service_patient);
        ssAdapter = new ServicesAdapter(arrayOfSearchServices);
        LinearLayoutManager lManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, lManager.getOrientation());
        ss_recycler.setLayoutManager(lManager);
        ss_recycler.addItemDecoration(dividerItemDecoration);
        ss_recycler.setAdapter(ssAdapter);
        etServiceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke clears the results and cancels in-flight requests tagged
                // CPT_GET_SERVICES_LIST, so a late reply to an older query cannot refill the list.
                // A search starts only from 3 characters, and only while getDataEdit is set.
                // Falling back to 2 or fewer characters sets getDataEdit again, so typing can
                // resume searching after a result was picked.
                arrayOfSearchServices.clear();
                ssAdapter.notifyDataSetChanged();
                no_patients_found.setVisibility(View.GONE);
                AppSingleton.getInstance(NewDoctorVideoCalling.this).cancelPendingRequests(CONSTANTS.CPT_GET_SERVICES_LIST);
                if (charSequence.toString().length() > 2) {
                    if (getDataEdit) {
                        simg_clear.setVisibility(View.VISIBLE);
                        sshimmerContainer.setVisibility(View.VISIBLE);
                        getServices(true);
                    }
                } else {
                    getDataEdit = true;
                    simg_clear.setVisibility(View.GONE);
                    sshimmerContainer.setVisibility(View.GONE);
                    arrayOfSearchServices.clear();
                    ssAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ss_recycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), ss_recycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(android.view.View view, int position) {
                Services service = arrayOfSearchServices.get(position);
                // getDataEdit is cleared first because setText further down fires the search
                // TextWatcher. Without this, choosing a result would immediately search again for
                // its own name.
                getDataEdit = false;
                temp_company_id_edit = service.id;
                temp_company_name_edit = service.name;
                temp_service_price = service.price;
                no_patients_found.setVisibility(View.GONE);
                // skip services that are already among the selected categories
                boolean isavailable = false;
                // A searched service counts as already added only when both its id and its name
                // match an entry in one of the selected categories. The break leaves only the
                // inner loop, but the flag stays set for the rest of the scan.
                for (int i = 0; i < serviceCategories.size(); i++) {
                    for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
                        if (temp_company_id_edit.equals(serviceCategories.get(i).services.get(j).id)
                                && temp_company_name_edit.equals(serviceCategories.get(i).services.get(j).name)) {
                            isavailable = true;
                            break;
                        }
                    }
                }
                if (isavailable) {
                    try {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_already_exists"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    etServiceSearch.setText(service.name);
                    etServiceSearch.setEnabled(false);
                    simg_clear.setVisibility(View.VISIBLE);
                    arrayOfSearchServices.clear();
                    ssAdapter.notifyDataSetChanged();
                    arrayOfServices.clear();
                    servicesAdapter.notifyDataSetChanged();
                    setSearchedServiceCheck();
                    addSearchedService();
                }
            }

            @Override
            public void onLongClick(android.view.View view, int position) {

            }
        }));
        etCSearch = (EditText)findViewById(R.id.etCSearch);
        etCSearch.setEnabled(false);

        etCSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text clears the chosen company (companyId "0") and is the only place this
                // watcher sets getDataEdit again. One or two characters also reset companyId to
                // "0" but do not search. A search needs 3 or more characters while getDataEdit is
                // set.
                if (charSequence.toString().equals("")) {
                    companyId = "0";
                    cimg_clear.setVisibility(View.GONE);
                    cshimmerContainer.setVisibility(View.GONE);
                    arrayOfCompaniesEdit.clear();
                    companyAdapteredit.notifyDataSetChanged();
                    getDataEdit = true;
                } else {
                    cimg_clear.setVisibility(View.VISIBLE);
                    if (charSequence.toString().length() > 2) {
                        if (getDataEdit) {
                            getEditCompanies(visittypeid, PurposeOfVisit_Id);
                        }
                    } else {
                        companyId = "0";
                        cimg_clear.setVisibility(View.GONE);
                        cshimmerContainer.setVisibility(View.GONE);
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ll_content_view = (LinearLayout)findViewById(R.id.ll_content_view);
        ll_video_view = findViewById(R.id.videoframe);
        ll_hold_view = (LinearLayout)findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);
        TextView tv_hold_message = (TextView)findViewById(R.id.tv_hold_message);
        // The hold message is replaced only when dynamic message "29" exists. Otherwise the layout
        // text stays.
        if(AppController.getInstance().dynamicMessages.containsKey("29"))
            tv_hold_message.setText(AppController.getInstance().dynamicMessages.get("29"));

        rlPurpose = (RelativeLayout)findViewById(R.id.rlPurpose);
        spPurpose = (Spinner)findViewById(R.id.sppurpose);
        llaudioonly = (LinearLayout)findViewById(R.id.llaudioonly);
        llaudioonly.setVisibility(View.GONE);
        rgaudioonly = (RadioGroup)findViewById(R.id.rgaudioonly);
        rbaudioyes = (RadioButton)findViewById(R.id.rbaudioyes);
        rbaudiono = (RadioButton)findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);
        ishiharaTestLink = (TextView)findViewById(R.id.ishiharaTestLink);
        try {
            ishiharaTestLink.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_medical_history"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ishiharaTestLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ishiharaTestLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // During a live, accepted call the link opens the screen-share popup. After a
                // completed visit it opens the MHR URL. In any other state the tap does nothing.
                if(!isCompleteVisit && isacceptcall){
                    showAcuityScreenSharePopup();
                } else {
                    if(isCompleteVisit) {
                        showAcuityPopup(mhrURL,false);
                    }
                }
            }
        });
        // Audio-only is taken from the intent. When it is set, the audio radio starts on "yes" and
        // an info alert is shown: dynamic message "28" if present, otherwise a fixed text.
        if(getIntent().hasExtra("Audiocall_YN"))
            isVideoOff=getIntent().getBooleanExtra("Audiocall_YN",false);
        if (isVideoOff){
            rbaudioyes.setChecked(true);
            rbaudiono.setChecked(false);
            if(AppController.getInstance().dynamicMessages.containsKey("28"))
                showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
            else
                showInfoAlert("This is Audio call only");
        }else{
            rbaudioyes.setChecked(false);
            rbaudiono.setChecked(true);

        }
        // A change made in response to a remote signal sets fromSignal beforehand. That change
        // only clears the flag, so the state received from the other side is not sent back as a
        // new signal. A change made locally sends VIDEOOFF or VIDEOON, toggles publishing and
        // records the new mode through updateAudioCall.
        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rbaudioyes){
                        if(fromSignal){
                            fromSignal = false;
                        }else {
                            //camera off
                            mvideoSession.sendSignal("VIDEOOFF", "");
                            mPublisher.setPublishVideo(false);
                            isVideoOff = true;
                            Toast.makeText(NewDoctorVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                            updateAudioCall(true);
                        }
                }else if(i==R.id.rbaudiono){
                    //camera on
                    if(fromSignal){
                        fromSignal = false;
                    }else {
                        mvideoSession.sendSignal("VIDEOON","");
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        updateAudioCall(false);
                        Toast.makeText(NewDoctorVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rgscreenshare = (RadioGroup)findViewById(R.id.rgscreenshare);
        rbscreenyes = (RadioButton)findViewById(R.id.rbscreenyes);
        rbscreenno = (RadioButton)findViewById(R.id.rbscreenno);
        rbscreenno.setChecked(true);
        spbranch = (Spinner)findViewById(R.id.spbranch);
        llBranch = (RelativeLayout)findViewById(R.id.llBranch);
        spbranch.setEnabled(false);
        SharedPrefManager.getInstance(NewDoctorVideoCalling.this).storeUserLang("en-US");
        rluploadedimages=(RelativeLayout)findViewById(R.id.rlUploadedImages);
        rlMedicalQuestionnaireImages=(RelativeLayout)findViewById(R.id.rlMedicalQuestionnaireImages);
        rlMedicalQuestionnaireImages.setVisibility(View.GONE);
        lluploadedimages = (LinearLayout)findViewById(R.id.llUploadedfiles);
        mqr_llUploadedfiles = (LinearLayout)findViewById(R.id.mqr_llUploadedfiles);
        llPictureIdFilesHolder = (LinearLayout)findViewById(R.id.llPictureIdFilesHolder);
        rluploadedimages.setVisibility(View.GONE);
        llResultsReuired = (RelativeLayout)findViewById(R.id.llTestResultsRequired);
        llResultsReuired.setVisibility(View.GONE);
        rlPTComments =  (RelativeLayout)findViewById(R.id.rlPTComments);
        rlOtherTest = (RelativeLayout)findViewById(R.id.rlOtherTest);
        rlProviderComments = (RelativeLayout)findViewById(R.id.rlProviderComments);
        rl_job_category = (RelativeLayout)findViewById(R.id.rl_job_category);
        sp_job_category = (Spinner)findViewById(R.id.sp_job_category);
        // Position 0 is the placeholder and maps to "0". Any other position reads catrecordlist at
        // the same index, so that list and the spinner's adapter must stay aligned.
        sp_job_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if (i == 0) {
                    job_category_id = "0";
                } else {
                    Log.e("job_category_id1", job_category_id);

                    job_category_id = catrecordlist.get(i).strid;
                    Log.e("job_category_id1", job_category_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ll_translate_view = (LinearLayout)findViewById(R.id.ll_translate_view);
        ll_translate_view.setVisibility(View.GONE);
        tv_translate = (TextView)findViewById(R.id.tv_translate);
        tv_info = (TextView)findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        tv_info.setText("");
        ll_covid_layout = (LinearLayout)findViewById(R.id.ll_covid_layout);
        ll_covid_layout.setVisibility(View.GONE);
        llTestsHolder = (LinearLayout)findViewById(R.id.llTestsHolder);

        llRecommendedTest = (LinearLayout)findViewById(R.id.Tests);
        llRecommendedTest.setVisibility(View.GONE);
        img_mic = (GifImageView)findViewById(R.id.iv_mic);
        img_send = (ImageView)findViewById(R.id.iv_send);
        img_mute = findViewById(R.id.iv_mute);
        img_video = findViewById(R.id.iv_video);
        img_video.setVisibility(View.GONE);
        img_mute.setVisibility(View.GONE);
        ll_send = (LinearLayout)findViewById(R.id.ll_send_icon);
        ll_send.setVisibility(View.INVISIBLE);
        tv_input = (EditText)findViewById(R.id.tv_input_text);
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only when there is text and recording is off.
                if(s.toString().length()>0){
                    if(!isRecording) {
                        ll_send.setVisibility(android.view.View.VISIBLE);
                    }else {
                        ll_send.setVisibility(android.view.View.INVISIBLE);
                    }
                }else{
                    ll_send.setVisibility(android.view.View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        img_mic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Starting to record clears the input and both translation buffers and locks the
                // field. The send button then stays hidden, because the text watcher only shows it
                // when not recording. Stopping unlocks the field and shows send only if text is
                // present.
                if(isRecording){
                    isRecording = false;
                    tv_info.setVisibility(View.GONE);
                    tv_input.setEnabled(true);
                    img_mic.setImageResource(R.drawable.microphone);
                    if(tv_input.getText().toString().length()>0){
                        ll_send.setVisibility(android.view.View.VISIBLE);
                    }else {
                        ll_send.setVisibility(android.view.View.INVISIBLE);
                    }
                }else{
                    isRecording = true;
                    tv_input.setText("");
                    translated_previous = "";
                    translated_current = "";
                    tv_input.setEnabled(false);
                    tv_info.setVisibility(View.GONE);
                    img_mic.setImageResource(R.drawable.recording_gif);

                }
            }
        });
        img_mute.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Muting is keyed on the first subscriber's audio state and applies the same state
                // to the second subscriber when there is one. Without a first subscriber the tap
                // does nothing.
                if(mSubscriber!=null){
                    if(mSubscriber.getSubscribeToAudio()){
                        mSubscriber.setSubscribeToAudio(false);
                        if(mSubscriber2!=null)
                            mSubscriber2.setSubscribeToAudio(false);
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                        Toast.makeText(NewDoctorVideoCalling.this, "Mute ON", Toast.LENGTH_SHORT).show();
                    }else{
                        mSubscriber.setSubscribeToAudio(true);
                        if(mSubscriber2!=null)
                            mSubscriber2.setSubscribeToAudio(true);
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                        Toast.makeText(NewDoctorVideoCalling.this, "Mute OFF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        img_video.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping switches local video publishing and tells the other side with VIDEOOFF
                // or VIDEOON. Nothing happens before a publisher exists.
                if(mPublisher!=null){
                    if(mPublisher.getPublishVideo()) {
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        img_video.setImageResource(R.drawable.ic_video_camera_off);
                        Toast.makeText(NewDoctorVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOOFF","");
                    }else{
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        img_video.setImageResource(R.drawable.ic_video_camera);
                        Toast.makeText(NewDoctorVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOON","");
                    }
                }
            }
        });
        ll_send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Only non-empty text is sent for translation. The field is then cleared, which
                // hides the send button again.
                if(!tv_input.getText().toString().equals("")){
                    translate(tv_input.getText().toString());
                    tv_input.setText("");
                }
            }
        });
        scaleView(img_send, (float) 1.0, (float) 0.5);

        txtAddCompanyProtocol=findViewById(R.id.txtAddCompanyProtocol);
        img_protocol= findViewById(R.id.img_protocol);
        img_covid_history= findViewById(R.id.img_covid_history);
        img_covid_history.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getCovidForm();
            }
        });
        ll_wa_initial= findViewById(R.id.ll_wa_initial);
        ll_wa_initial.setVisibility(android.view.View.GONE);
        img_wa_initial= findViewById(R.id.img_wa_initial);

        img_wa_initial.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getWAParenForm(true);
            }
        });

        txtAddCompanyProtocol.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showalertprotocol();
            }
        });
        img_protocol.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v)
            {
                txtAddCompanyProtocol.performClick();
            }
        });
        ll_referral_type = (RelativeLayout)findViewById(R.id.ll_referral_type);
        ll_referral_type.setVisibility(View.GONE);
        ll_referral_sub_type = (RelativeLayout)findViewById(R.id.ll_referral_sub_type);

        ll_hold_container.setVisibility(View.GONE);
        sp_patient_referral = (Spinner)findViewById(R.id.sp_patient_referral);
        sp_referral_type = (Spinner)findViewById(R.id.sp_referral_type);
        sp_referral_sub_type = (Spinner)findViewById(R.id.sp_referral_sub_type);
        // Each referral type selection rebuilds the sub-type list from scratch with the
        // "--select--" / "0" placeholder. referral_type_list_id must line up index for index with
        // this spinner's adapter. Choosing the "0" type also hides the map, clears the sub-type id
        // and sets isgetCalling to false.
        sp_referral_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(!referral_type_list_id.get(i).equals("0")){
                    ll_referral_sub_type.setVisibility(View.VISIBLE);
                    referral_sub_type_list = new ArrayList<>();
                    referral_sub_type_list_id = new ArrayList<>();
                    referral_sub_type_list.add("--select--");
                    referral_sub_type_list_id.add("0");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item,referral_sub_type_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_referral_sub_type.setAdapter(adapter);
                    sp_referral_sub_type.setSelection(0);
                    getReferralSubType();
                }else {
                    isgetCalling = false;
                    ll_referral_sub_type.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.GONE);
                    referral_sub_type_list = new ArrayList<>();
                    referral_sub_type_list_id = new ArrayList<>();

                    referral_sub_type_list.add("--select--");
                    referral_sub_type_list_id.add("0");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item,referral_sub_type_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_referral_sub_type.setAdapter(adapter);
                    sp_referral_sub_type.setSelection(0);
                    subtypeid_referal_id = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_referral_sub_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // A real sub-type saves a partial exam, clears the previous map markers and
                // location list, then fetches locations for that sub-type. Position 0 only hides
                // the map.
                if(i != 0){

                    loadcompleteexamPartial(getCheckBoxValues(),"sub type");

                    if (mMap != null) {
                        mMap.clear();
                    }
                    locations.clear();

                    mapLayout.setVisibility(View.VISIBLE);
                    getLocations(LOGIN_SESSION_KEY, strvisitid,referral_sub_type_list_id.get(i));

                }else{
                    mapLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Position 0 is the placeholder and gives branchid "0". Otherwise the id comes
                // from branchrecordlist at the same index, so that list must match the spinner's
                // adapter.
                if (i != 0) {
                    loadcompleteexamPartial(getCheckBoxValues(),"branch");
                    branchid= branchrecordlist.get(spbranch.getSelectedItemPosition()).strid;
                }
                else {
                    branchid = "0";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sw_sm = (Switch) findViewById(R.id.sw_sm);

        // The switch tells the other side to hold or release, as HOLD_SM with "ON" or "OFF".
        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mvideoSession.sendSignal("HOLD_SM","ON");
                }
                else{
                    mvideoSession.sendSignal("HOLD_SM","OFF");

                }
            }
        });
        actionBar =(RelativeLayout)findViewById(R.id.my_toolbar);
        actionBar.setVisibility(android.view.View.GONE);
        tv_video_link= (ImageView) findViewById(R.id.tv_view_video);
        ll_view_video = (LinearLayout)findViewById(R.id.ll_view_video);
        ll_view_video.setVisibility(android.view.View.VISIBLE);
        ll_pres=(LinearLayout)findViewById(R.id.llpres);
        etPrescription=(EditText) findViewById(R.id.et_pres);
        etPrescription.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etPrescription.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // While the field has focus, the parent is told not to intercept touches, so a
                    // drag scrolls the text instead of the page. A scroll action hands
                    // interception back. Returning false lets the EditText handle the event as
                    // usual.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        etAddendum=(EditText) findViewById(R.id.etAddendum);
        etAddendum.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etAddendum.hasFocus()) {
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
        etAddendumComments = findViewById(R.id.etAddendumComments);
        rlProAddendum=(RelativeLayout)findViewById(R.id.rlProAddendum);
        rlProAddendum.setVisibility(android.view.View.GONE);
        rg_pre=(RadioGroup)findViewById(R.id.rgpres);
        rb_pre_no=(RadioButton)findViewById(R.id.rbpresno);
        rb_pre_yes=(RadioButton)findViewById(R.id.rbpresyes);

        tv_video_link.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                initializeVideoPlayer();
            }
        });
        tvBack=(TextView)findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                gotToDash();
            }
        });
        iv_cam_switch = (ImageView) findViewById(R.id.iv_cam_switch);

        iv_cam_switch.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {
                if (mPublisher != null){
                    try {
                        mPublisher.cycleCamera();
                    } catch (Exception ee){
                        mPublisher.cycleCamera();
                    }
                }
            }
        });
        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);
        mRrootLayout = (ViewGroup) findViewById(R.id.root);
        // place the publisher view in the bottom-right corner once the root layout is measured
        mRrootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the corner placement happens once. Later
                // layout passes do not undo wherever the view has since been moved.
                mRrootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int rootWidth = mRrootLayout.getMeasuredWidth();
                int rootHeight = mRrootLayout.getMeasuredHeight();
                drag_bound_x = rootWidth;
                drag_bound_y = rootHeight;
                Log.e("tag",""+drag_bound_x);
                Log.e("tag_height",""+drag_bound_y);
                // This moves the top-left corner so the publisher view sits in the bottom-right
                // corner, one margin away from each edge. For example, a 1080 x 1920 px root with
                // a 300 x 400 px publisher and a 40 px margin gives leftMargin 740 and topMargin
                // 1480. The same values are kept in drag_bound_x and drag_bound_y as the furthest
                // position.
                drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                drag_bound_y = drag_bound_y - publisher_height - publisher_margin;
                // This cast only holds while the publisher container's parent is a RelativeLayout.
                // The params set on it below are of that type.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                lp.leftMargin = drag_bound_x;
                lp.topMargin = drag_bound_y;
                mPublisherViewContainer.setLayoutParams(lp);
                mRrootLayout.invalidate();
            }
        });
        // These sizes are computed after the global layout listener is registered. That is still
        // in time, because the listener only runs on the first layout pass, and that pass comes
        // after onCreate returns. The listener must not run earlier, or it would subtract zeros.
        publisher_width = CONSTANTS.convertDpToPx(this,
                getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(this,
                getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(this,
                getResources().getDimension(R.dimen.publisher_end_margin));
        // These params replace whatever the layout file gave the container, so its size comes only
        // from the dimension resources. Its position is filled in later by the global layout
        // listener.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                (int) (publisher_width), (int) (publisher_height));
        mPublisherViewContainer.setLayoutParams(rlParams);
        // Touches on the small publisher view are handled by this activity's own onTouch, which
        // the class declares by implementing View.OnTouchListener.
        mPublisherViewContainer.setOnTouchListener(this);
        context = this;
        tvVisitHistory = (TextView)findViewById(R.id.tvVisitHistory);
        tvVisitHistory2 = (TextView)findViewById(R.id.tvVisitHistory2);
        tvfollowupdate = (TextView)findViewById(R.id.tvfollowupdate);
        tvsessionscompleted = (TextView)findViewById(R.id.tvsessionscompleted);
        tvnoofsessions = (TextView)findViewById(R.id.tvnofosessions);
        tvsessionspending = (TextView)findViewById(R.id.tvsessionspending);
        rgfollowup = (RadioGroup)findViewById(R.id.rgfollowup);
        rgcovid = (RadioGroup)findViewById(R.id.rgpatinettype);
        rbcovidyes = (RadioButton)findViewById(R.id.rbcovidyes);
        rbcovidno = (RadioButton)findViewById(R.id.rbcovidno);
        rbcovidyes.setEnabled(false);
        rbcovidno.setEnabled(false);
        rbtest = (RadioGroup)findViewById(R.id.rgtest);
        rbtestyes = (RadioButton)findViewById(R.id.rbtestyes);
        rbtestno = (RadioButton)findViewById(R.id.rbtestno);
        rbtest.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Both answers start the tests from nothing: selected ids, the other-test text and
                // every test checkbox are cleared. Only "yes" shows the test list.
                if(i==R.id.rbtestyes){
                    llRecommendedTest.setVisibility(android.view.View.VISIBLE);
                    isResultsRequired = false;
                    selected_test_ids.clear();
                    etOtherTest.setText("");
                    rlOtherTest.setVisibility(View.GONE);
                    for(int j = 0;j<test_chks.size();j++){
                        test_chks.get(j).setChecked(false);
                    }
                }else if(i==R.id.rbtestno){
                    llRecommendedTest.setVisibility(android.view.View.GONE);
                    isResultsRequired = false;
                    selected_test_ids.clear();
                    etOtherTest.setText("");
                    rlOtherTest.setVisibility(View.GONE);
                    for(int j = 0;j<test_chks.size();j++){
                        test_chks.get(j).setChecked(false);
                    }
                }
            }
        });
        rbfollowupyes = (RadioButton)findViewById(R.id.rbfollowupyes);
        rbfollowupno = (RadioButton)findViewById(R.id.rbfollowupno);
        llfollowupdates = (LinearLayout)findViewById(R.id.llfollowupdates);
        ll_sessions = (RelativeLayout) findViewById(R.id.llsessions);
        llSessionscompleted = (LinearLayout)findViewById(R.id.llsessionscompleted);
        llRemotePatient = (LinearLayout)findViewById(R.id.llRemotePatient);
        lldocPages =(LinearLayout) findViewById(R.id.docPages);
        llpart3 = (LinearLayout) findViewById(R.id.part3);
        llpart2_1 = (LinearLayout) findViewById(R.id.part2_1);
        rlInjuryInfo = (RelativeLayout) findViewById(R.id.rlInjuryInfo);
        multiple_radiorl = (RelativeLayout) findViewById(R.id.radiolayout);
        llAddCompanyProtocol =(LinearLayout) findViewById(R.id.llAddCompanyProtocol);
        rl_mhr_comments = (RelativeLayout)findViewById(R.id.rl_mhr_comments);
        rlResultInfo =(RelativeLayout)findViewById(R.id.rlResultInfo);
        rlPatientInfo =(RelativeLayout)findViewById(R.id.rlPatientInfo);
        bnContinue =(Button)findViewById(R.id.bnContinueExam);
        etMHRcomments= (TextView) findViewById(R.id.etMHRComments);
        rbdocremoteyes = (RadioButton) findViewById(R.id.rbdocremoteyes);
        rbdocremoteno = (RadioButton)findViewById(R.id.rbdocremoteno);
        tvRemotePatienttitle= (TextView) findViewById(R.id.tvRemotePatienttitle);
        tvsmtitle = (TextView) findViewById(R.id.tvsmtitle);
        startcallprogress = new CustomProgressDialogue(NewDoctorVideoCalling.this);
        startcallprogress.setCancelable(false);
        progressDialog = new CustomProgressDialogue(NewDoctorVideoCalling.this);
        progressDialog.setCancelable(false);
        notconnectdialog  = new Dialog(this, R.style.CustomAlertDialog);
        cbOther = (CheckBox)findViewById(R.id.cbOther);
        cbMotrin = (CheckBox) findViewById(R.id.cbMotrin);
        cbAleve = (CheckBox) findViewById(R.id.cbAleve);
        cbBenadryl = (CheckBox)findViewById(R.id.cbBenadryl);
        cbTylenol = (CheckBox)findViewById(R.id.cbTylenol);
        cbAntibiotic = (CheckBox)findViewById(R.id.cbAntibiotic);
        cbicepack = (CheckBox)findViewById(R.id.cbicepack);
        cbBandage = (CheckBox)findViewById(R.id.cbBandage);
        cbhotpack = (CheckBox)findViewById(R.id.cbhotpack);
        cbbiofreeze = (CheckBox)findViewById(R.id.cbbiofreeze);
        etReferralScript = findViewById(R.id.etReferralScript);
        etProviderComments = (EditText)findViewById(R.id.etProviderComments);
        etPTComments = (EditText)findViewById(R.id.etPtComments);
        etAllergies = (EditText)findViewById(R.id.et_allergie);
        etOtherTest = (EditText) findViewById(R.id.etOtherTests);
        Utils.enableScroll(etOtherTest);
        etPrescriptionform = (EditText) findViewById(R.id.etPrescriptionform);
        llPrescriptionform = (LinearLayout) findViewById(R.id.llPrescriptionform);
        stratcallframe = (LinearLayout) findViewById(R.id.stratcallframe);
        videoframe = (LinearLayout) findViewById(R.id.videoframe);
        bnStartCall = (Button)findViewById(R.id.bnStartCall);
        bnCompleteExam = (Button)findViewById(R.id.bnCompleteExam);
        spinjurytype = (Spinner) findViewById(R.id.spinjurytype);
        spworkstatus =(Spinner) findViewById(R.id.spworkstatus);
        spcheckstatus =(Spinner) findViewById(R.id.spcheckstatus);
        checkstatuslist = new ArrayList<>();
        checkstatuslistname = new ArrayList<>();
        checkstatuslist.add("0");
        checkstatuslistname.add("Select");
        // The spinner gets its adapter from loadcheckstatuslist only: a placeholder selected
        // before then would reset checkstatusid to "0" after the saved status was loaded.
        spbodypart = (Spinner) findViewById(R.id.spbodypart);
        spdiagnosis = (Spinner) findViewById(R.id.spdiagnosis);
        tvPatientname = (EditText) findViewById(R.id.tvPatientname);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvPatientlang = findViewById(R.id.tvLang);
        mSubscriberViewContainer = (FrameLayout)findViewById(R.id.subscriber_container);
        subscriber_container2 =(FrameLayout)findViewById(R.id.subscriber_container2);
        etReferralScript.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etReferralScript.hasFocus()) {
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
        etProviderComments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etProviderComments.hasFocus()) {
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
        etMHRcomments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etMHRcomments.hasFocus()) {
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
        // With no key listener, the addendum comments cannot be typed into but can still be
        // focused and scrolled.
        etAddendumComments.setKeyListener(null);
        et_work_zip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the zip has fewer than 5 characters, the map and the loaded locations are
                // dropped and the load button is enabled again.
                if (et_work_zip.getText().toString().length() < 5) {
                    mapLayout.setVisibility(View.GONE);
                    locations.clear();
                    btnloadpharmacies.setEnabled(true);
                    btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red);
                    locSpinner.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnloadpharmacies.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The partial exam is saved and the button disabled before the lookup, so a second
                // tap cannot start another one. Editing the zip enables the button again.
                loadcompleteexamPartial(getCheckBoxValues(),"pharmacy");
                btnloadpharmacies.setEnabled(false);
                btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red_disable);
                // Pharmacy lookup needs at least 5 characters after trimming, for example "12345".
                // With fewer, the map stays hidden and the provider_room "work_zip_code" message
                // is shown, if that message is not empty.
                if (et_work_zip.getText().toString().trim().length() > 4) {
                    if (mMap != null) {
                        mMap.clear();
                    }
                    locations.clear();
                    mapLayout.setVisibility(View.VISIBLE);
                    getPharmacyLocations(LOGIN_SESSION_KEY, et_work_zip.getText().toString(),
                            companyId, strvisitid, "5");
                }else {
                    mapLayout.setVisibility(View.GONE);
                    try {
                        if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code").equals("")) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        etAddendumComments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etAddendumComments.hasFocus()) {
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
        etAllergies.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etAllergies.hasFocus()) {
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
        etPTComments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etPTComments.hasFocus()) {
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
        etPrescriptionform.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etPrescriptionform.hasFocus()) {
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
        etProviderComments.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
            }
        });
        etPTComments.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
            }
        });
        // Leaving the prescription form field saves a partial exam.
        etPrescriptionform.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (!hasFocus)
                    loadcompleteexamPartial(getCheckBoxValues(),"et form");
            }
        });
        // Leaving the prescription field saves a partial exam.
        etPrescription.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (!hasFocus)
                    loadcompleteexamPartial(getCheckBoxValues(),"et pre");
            }
        });
        rlServices = (RelativeLayout)findViewById(R.id.rlServices);
        rlServices.setVisibility(View.GONE);
        rlSelectedServices= (RelativeLayout)findViewById(R.id.rlSelectedServices);
        ll_service_search =(LinearLayout) findViewById(R.id.ll_service_search);
        ll_service_list = (LinearLayout)findViewById(R.id.ll_service_list);
        sp_services_category = (Spinner)findViewById(R.id.sp_services_category);
        add_services = (Button)findViewById(R.id.btn_services_add);
        rv_selected_services = (RecyclerView) findViewById(R.id.rv_selected_services);
        LinearLayoutManager earningManager = new LinearLayoutManager(this);
        rv_selected_services.setLayoutManager(earningManager);
        selectedServicesAdapter = new SelectedServicesAdapter( serviceCategories,this,false);
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                cmanager.getOrientation());
        rv_selected_services.addItemDecoration(decoration);
        rv_selected_services.setAdapter(selectedServicesAdapter);



        sp_services_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Category id "0" is the placeholder and hides search, list and the add button. A
                // real category clears the search text and loads that category's services.
                if(categoryId.get(i).equals("0")){
                    ll_service_search.setVisibility(View.GONE);
                    ll_service_list.setVisibility(View.GONE);
                    add_services.setVisibility(View.GONE);
                    services_recycler.smoothScrollToPosition(0);
                }else {
                    ll_service_search.setVisibility(View.VISIBLE);
                    etServiceSearch.setText("");
                    add_services.setVisibility(View.VISIBLE);
                    getServices(false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        add_services.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                try {
                    // Nothing is added unless at least one service is checked. If the selected
                    // category is not in serviceCategories yet (index below 0), it is created with
                    // the checked services. Otherwise the services are appended to the existing
                    // entry.
                    if(getCheckedServices().length()!=0) {
                        ArrayList<Services> servicesArrayList = new ArrayList<>();
                        for (int s = 0; s < arrayOfServices.size(); s++) {
                            if (arrayOfServices.get(s).isChecked) {
                                servicesArrayList.add(new Services(arrayOfServices.get(s).id, arrayOfServices.get(s).name, arrayOfServices.get(s).price));
                            }
                        }
                        if (getCategoryIndex(categoryId.get(sp_services_category.getSelectedItemPosition())) < 0) {
                            ServiceCategory cat_list = new ServiceCategory(categoryId.get(sp_services_category.getSelectedItemPosition()), categoryName.get(sp_services_category.getSelectedItemPosition()));
                            cat_list.services = servicesArrayList;
                            serviceCategories.add(cat_list);
                            showSuccessMessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_added_successfully"));
                        } else {
                            for (int j = 0; j < servicesArrayList.size(); j++) {
                                serviceCategories.get(getCategoryIndex(categoryId.get(sp_services_category.getSelectedItemPosition()))).services.add(servicesArrayList.get(j));
                            }
                            showSuccessMessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_added_successfully"));
                        }
                        selectedServicesAdapter.notifyDataSetChanged();
                        for (int s = 0; s < arrayOfServices.size(); s++) {
                            for (int j = 0; j < servicesArrayList.size(); j++) {
                                if (arrayOfServices.get(s).id == servicesArrayList.get(j).id)
                                    arrayOfServices.remove(s);
                            }
                        }
                        // After adding, the list of services still available is refreshed. The
                        // empty message shows when none remain, and the total and category
                        // visibility are recalculated.
                        servicesAdapter.notifyDataSetChanged();
                        if (arrayOfServices.size() == 0) {
                            no_services_found.setVisibility(View.VISIBLE);
                        } else {
                            no_services_found.setVisibility(View.GONE);
                        }
                        getTotalServicePrice();
                        setCategoryVisibility();
                        insertCategoryServices(categoryId.get(sp_services_category.getSelectedItemPosition()));
                        Log.e("add", String.valueOf(serviceCategories.size()));
                    }else {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("add_atleast_one_service"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        injurylist = new ArrayList<>();
        injurylist2 = new ArrayList<>();
        injuryid = new ArrayList<>();
        injuryid2 = new ArrayList<>();
        patient_referral_list = new ArrayList<>();
        referral_type_list = new ArrayList<>();
        referral_sub_type_list = new ArrayList<>();
        patient_referral_list_id = new ArrayList<>();
        referral_type_list_id = new ArrayList<>();
        referral_sub_type_list_id = new ArrayList<>();
        rlAddendumContainer = (RelativeLayout)findViewById(R.id.rlAddendumContainer);
        rlLock = (RelativeLayout)findViewById(R.id.rlLock);
        rbLockYes = (RadioButton) findViewById(R.id.rblockyes);
        rbLockNo = (RadioButton) findViewById(R.id.rblockno);
        rlReasonForLock = (RelativeLayout) findViewById(R.id.rl_reason_for_lock);
        etreasonforlock = (EditTextV2) findViewById(R.id.et_reason_for_lock);
        tv_reason_for_lock = (TextView) findViewById(R.id.tv_reason_for_lock);
        // The lock starts at "no", with the reason field hidden.
        rbLockNo.setChecked(true);
        // The scroll is posted so it runs after the newly shown reason field has been laid out.
        // That way FOCUS_DOWN reaches the real bottom.
        final ScrollView sv = (ScrollView) findViewById(R.id.scrolviewindoc);
        staterecordlist = new ArrayList<>();
        statelist = new ArrayList<>();
        hash_state_list = new HashMap<>();
        rlStateLicenseInfo= (RelativeLayout)findViewById(R.id.rlStateLicenseInfo_sli);
        rlStateLicenseInfo.setVisibility(View.GONE);
        spState_sl =(Spinner)findViewById(R.id.spState_sli);
        edtLicense=(EditText) findViewById(R.id.edtLicense_sli);
        tvStateLicenseInfo_state = (TextView) findViewById(R.id.tvState_sli);
        tvStateLicenseInfo_License = (TextView) findViewById(R.id.tv_license_sli);
        rbLockYes.setOnClickListener(new android.view.View.OnClickListener() {
            // Switching the lock either way clears any reason typed before.
            @Override
            public void onClick(android.view.View v) {
                etreasonforlock.setText("");
                rlReasonForLock.setVisibility(View.VISIBLE);
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        rbLockNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                etreasonforlock.setText("");
                rlReasonForLock.setVisibility(View.GONE);
            }
        });
        reqQueue = Volley.newRequestQueue(context);
        // getExtras() must be non-null here. Patient name, company and visit id are applied only
        // when all three are present.
        if(getIntent().getExtras().getString("PatientName")!=null && getIntent().getExtras().getString("CompanyName")!=null && getIntent().getExtras().getString("Visitid")!=null) {
            tvPatientname.setText(getIntent().getExtras().getString("PatientName"));
            // Dashboard type 12 is the edit-visit mode; the title is set to "Edit Visit" for it
            // further down. In that mode the patient name is editable and the addendum is shown.
            // The lock option is shown only for role "PR".
            if(SharedPrefManager.getInstance(this).getDashBoardType() == 12)
            {
                tvPatientname.setEnabled(true);
                rlAddendumContainer.setVisibility(android.view.View.VISIBLE);
                String role = SharedPrefManager.getInstance(this).getCurrentRoleType();
                if (role.equals("PR"))
                    rlLock.setVisibility(android.view.View.VISIBLE);
                else
                    rlLock.setVisibility(android.view.View.GONE);
                try{
                    tv_reason_for_lock.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("LockReason_Lbl")));
                }
                catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else
            {
                tvPatientname.setEnabled(false);
                rlAddendumContainer.setVisibility(android.view.View.GONE);
                rlLock.setVisibility(android.view.View.GONE);
                rlStateLicenseInfo.setVisibility(View.GONE);
            }
            tvCompany.setText(getIntent().getExtras().getString("CompanyName"));
            etCSearch.setText(getIntent().getExtras().getString("CompanyName"));
            companyname = getIntent().getExtras().getString("CompanyName");
            if(getIntent().hasExtra("CompanyId"))
                companyId = getIntent().getExtras().getString("CompanyId");
            if(getIntent().hasExtra("BranchId"))
                branchid= getIntent().getExtras().getString("BranchId");
            strvisitid = getIntent().getExtras().getString("Visitid");
            SharedPrefManager.getInstance(this).storeVisitID(strvisitid);
            SharedPrefManager.getInstance(this).storeVisitDate(getCurrentDate());
            status = getIntent().getExtras().getString("Status");
        }
        if(getIntent().getExtras().getString("lan")!=null) {
            patient_language_id = getIntent().getExtras().getString("lan");
            patient_language_name = getIntent().getExtras().getString("lan_name");
            // An empty language name shows "English (United States)". The stored language id is
            // kept as given.
            if (patient_language_name.equals("")) {
                tvPatientlang.setText("English (United States)");
            } else {
                tvPatientlang.setText(getIntent().getExtras().getString("lan_name"));
            }
        }
        Log.e("lan",patient_language_id);
        if(getIntent().getExtras().getString("key")!=null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }
        if(getIntent().getExtras().getString("DoctorName")!=null) {
            DOCTOR_NAME = getIntent().getExtras().getString("DoctorName");
        }
        DOCTOR_NAME = SharedPrefManager.getInstance(this).getUserName();
        if(getIntent().getExtras().getString("loginname")!=null) {
            LOGIN_NAME = getIntent().getExtras().getString("loginname");
        }
        LOGIN_NAME = SharedPrefManager.getInstance(this).getUserName();
        if(getIntent().getExtras().getString("RemotePatient")!=null) {
            remotepatientstatus = getIntent().getExtras().getString("RemotePatient");
        }
        if(getIntent().getExtras().getBoolean("isCompleteVisit")) {
            isCompleteVisit = getIntent().getExtras().getBoolean("isCompleteVisit");
        }
        if(getIntent().hasExtra("video_id")){
            String video_id = getIntent().getExtras().getString("video_id");
            // The recording URL is the remote or regular archive base plus the id plus
            // "/archive.mp4". For example, id "abc" with a regular visit gives
            // ARCHEIVE_URL_REGULAR + "abc/archive.mp4". An empty or missing id leaves video_url
            // unchanged. The incomplete-video lookup runs whenever the extra exists.
            if(video_id!=null&&video_id.length()>0){
                if (remotepatientstatus.equalsIgnoreCase("yes")){
                    video_url= CONSTANTS.ARCHEIVE_URL_REMOTE + video_id + "/archive.mp4";
                }else{
                    video_url= CONSTANTS.ARCHEIVE_URL_REGULAR + video_id + "/archive.mp4";
                }

            }
            getIncompleteVideo();
        }
        // A job category passed in the intent becomes the only choice of a locked spinner. The
        // record list, name list and id map are rebuilt to hold the "Select" placeholder at
        // position 0 and that entry after it, which is selected.
        if(getIntent().hasExtra("Job_Category")){
            String job_category = getIntent().getStringExtra("Job_Category");
            if(!job_category.equals("")){
                Log.e("job_category_id1", job_category_id);
                job_category_id = getIntent().getStringExtra("Job_Category_Id");
                catrecordlist.clear();
                catlist.clear();
                cathashlist.clear();
                catrecordlist.add(new RecordGetter("0" , "Select"));
                catlist.add("Select");
                cathashlist.put("0" , "Select");
                RecordGetter getter  = new RecordGetter(job_category_id,job_category);
                catrecordlist.add(getter);
                catlist.add(job_category);
                cathashlist.put(job_category_id,job_category);
                ArrayAdapter<String> adapterspeciality = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item,catlist);
                adapterspeciality.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_job_category.setAdapter(adapterspeciality);
                sp_job_category.setSelection(1);
                rl_job_category.setVisibility(android.view.View.VISIBLE);
                sp_job_category.setEnabled(false);
            }
        }
        // A completed visit has no live call. The call and start frames are hidden, the toolbar is
        // shown, and the recording link appears only when a URL was built.
        if(isCompleteVisit){
            bnCompleteExam.setEnabled(true);
            videoframe.setVisibility(android.view.View.GONE);
            stratcallframe.setVisibility(android.view.View.GONE);
            actionBar.setVisibility(android.view.View.VISIBLE);
            if (!video_url.equals("")){
                ll_view_video.setVisibility(android.view.View.VISIBLE);
            }
            if(visit.getCurrentExamID().equals("2")) {
                ll_mhr_incompleteLink.setVisibility(android.view.View.VISIBLE);
            }
        }else {
            // For an open visit, the recording link is offered only in edit mode (dashboard type
            // 12) when a URL exists. Otherwise it is hidden.
            if(SharedPrefManager.getInstance(this).getDashBoardType()==12) {
                if (!video_url.equals("")){
                    ll_view_video.setVisibility(android.view.View.VISIBLE);
                }
            }else{
                ll_view_video.setVisibility(android.view.View.GONE);
            }
            bnCompleteExam.setEnabled(false);
            actionBar.setVisibility(android.view.View.GONE);
            loadtracking();
        }
        // The remote-patient radio only reflects the intent value and is disabled either way.
        if(remotepatientstatus.equalsIgnoreCase("yes")){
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
        cbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    llPrescriptionform.setVisibility(android.view.View.VISIBLE);
                else {
                    llPrescriptionform.setVisibility(android.view.View.GONE);
                    etPrescriptionform.setText("");
                }
            }
        });

        spinjurytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Injury fields react only in two cases: status "Followup" when the dashboard type
                // is 12, or status "Normal". Any other status leaves the ids untouched. In
                // follow-up mode position 0 is the placeholder. In Normal mode an empty id marks
                // it. Clearing the type also clears body part and diagnosis and empties their
                // spinners.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String injuryid_temp = injuryid.get(i);
                        if (i != 0) {
                            injury_id_status = injuryid_temp;
                            injurytypeid = injuryid_temp;
                            loadbodypartlist(injuryid_temp);
                        } else {
                            injurytypeid = "0";
                            bodypartid = "0";
                            diagnosisid = "0";
                            spbodypart.setAdapter(null);
                            spdiagnosis.setAdapter(null);
                            if (isgetCalling) {
                                getUploadedFiles();
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String injuryid_temp = injuryid.get(i);
                    if(injuryid_temp.length() > 0){
                        injury_id_status = injuryid_temp;
                        injurytypeid = injuryid_temp;
                        loadbodypartlist(injuryid_temp);
                    }else{
                        injurytypeid = "0";
                        bodypartid = "0";
                        diagnosisid = "0";
                        spbodypart.setAdapter(null);
                        spdiagnosis.setAdapter(null);
                        if (isgetCalling) {
                            getUploadedFiles();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spbodypart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // In follow-up edit mode, position 0 clears both body part and diagnosis.
                // Otherwise a non-empty body part id loads the diagnosis list for the current
                // injury type. Normal mode uses an empty id as the placeholder instead.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        if(i==0){
                            bodypartid="0";
                            diagnosisid = "0";
                            spdiagnosis.setAdapter(null);
                        }
                        else{
                            String bodyid_temp = bodyid.get(i);
                            bodypartid = bodyid_temp;
                            if(!bodypartid.equals(""))
                                loaddiagnosislist(injury_id_status,bodypartid);
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String bodyid_temp = bodyid.get(i);
                    if(bodyid_temp.length() > 0){
                        bodypartid = bodyid_temp;
                        loaddiagnosislist(injury_id_status,bodyid_temp);
                    }else{
                        bodypartid = "0";
                        diagnosisid= "0";
                        spdiagnosis.setAdapter(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spdiagnosis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String diagnosisid_temp = diagnoslist.get(i);
                        // The same diagnosis may not be chosen for both injuries. In follow-up
                        // edit mode a clash resets this spinner to the placeholder. In Normal mode
                        // a clash restores the last accepted position, kept in
                        // previousDiagnosis1Pos. Only a real choice (position above 0) saves a
                        // partial exam.
                        if(diagnosisid_temp.equals(diagnosisid2) && i!=0){
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Injury2"));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            spdiagnosis.setSelection(0);
                        }else{
                            previousDiagnosis1Pos = i;
                            if(i==0){
                                diagnosisid = "0";
                            }else{
                                diagnosisid = diagnosisid_temp;
                                if(i>0)
                                    loadcompleteexamPartial(getCheckBoxValues(),"diagnosis");
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String diagnosisid_temp = diagnoslist.get(i);
                    if(diagnosisid_temp.equals(diagnosisid2) && i!=0){
                        showalertmessage("Diagnosis already selected in Injury Info2.");
                        spdiagnosis.setSelection(previousDiagnosis1Pos);
                    }else{
                        previousDiagnosis1Pos = i;
                        if(diagnosisid_temp.length() > 0){
                            diagnosisid = diagnosisid_temp;
                            if(i>0)
                                loadcompleteexamPartial(getCheckBoxValues(),"diagnosis");
                        }else{
                            diagnosisid = "0";
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinjurytype2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // This is the second-injury copy of the injury type handler. It writes the ...2
                // ids and fills the second body part spinner.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String injuryid_temp = injuryid2.get(i);
                        if (i != 0) {
                            injury_id_status2 = injuryid_temp;
                            injurytypeid2 = injuryid_temp;
                            loadbodypartlist2(injuryid_temp);
                        } else {
                            injurytypeid2 = "0";
                            bodypartid2 = "0";
                            diagnosisid2 = "0";
                            spbodypart2.setAdapter(null);
                            spdiagnosis2.setAdapter(null);
                            if (isgetCalling) {
                                getUploadedFiles();
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String injuryid_temp = injuryid2.get(i);
                    if(injuryid_temp.length() > 0){
                        injury_id_status2 = injuryid_temp;
                        injurytypeid2 = injuryid_temp;
                        loadbodypartlist2(injuryid_temp);
                    }else{
                        injurytypeid2 = "0";
                        bodypartid2 = "0";
                        diagnosisid2 = "0";
                        spbodypart2.setAdapter(null);
                        spdiagnosis2.setAdapter(null);
                        if (isgetCalling) {
                            getUploadedFiles();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spbodypart2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // This is the second-injury copy of the body part handler. It loads the diagnosis
                // list for injury_id_status2.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        if(i==0){
                            bodypartid2="0";
                            diagnosisid2 = "0";
                            spdiagnosis2.setAdapter(null);
                        }
                        else{
                            String bodyid_temp = bodyid2.get(i);
                            bodypartid2 = bodyid_temp;
                            if(!bodypartid2.equals(""))
                                loaddiagnosislist2(injury_id_status2,bodypartid2);
                        }
                    }

                }else if(status.equalsIgnoreCase("Normal")){

                    String bodyid_temp = bodyid2.get(i);
                    if(bodyid_temp.length() > 0){
                        bodypartid2 = bodyid_temp;
                        loaddiagnosislist2(injury_id_status2,bodyid_temp);

                    }else{
                        bodypartid2 = "0";
                        diagnosisid2= "0";
                        spdiagnosis2.setAdapter(null);

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spdiagnosis2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String diagnosisid_temp = diagnoslist2.get(i);
                        // This mirrors the first diagnosis spinner. A diagnosis already used by
                        // injury 1 is refused, and follow-up edit mode and Normal mode recover
                        // differently, as there.
                        if(diagnosisid_temp.equals(diagnosisid) && i!=0){
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Injury1"));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            spdiagnosis2.setSelection(0);
                        }else{
                            previousdiagnosis2Pos = i;
                            if(i==0){
                                diagnosisid2 = "0";
                            }else{
                                diagnosisid2 = diagnosisid_temp;
                                if(i>0)
                                    loadcompleteexamPartial(getCheckBoxValues(),"diagnosis");
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String diagnosisid_temp = diagnoslist2.get(i);
                    if(diagnosisid_temp.equals(diagnosisid) && i!=0){
                        showalertmessage("Diagnosis already selected in Injury Info1.");
                        spdiagnosis2.setSelection(previousdiagnosis2Pos);
                    }else{
                        previousdiagnosis2Pos = i;
                        if(diagnosisid_temp.length() > 0){
                            diagnosisid2 = diagnosisid_temp;
                            if(i>0)
                                loadcompleteexamPartial(getCheckBoxValues(),"diagnosis2");
                        } else{
                            diagnosisid2 = "0";
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spworkstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // An empty id leaves workstatusid empty and nothing is saved. Any other id is
                // stored and saved as a partial exam.
                String workstatusid_temp = workstatuslist.get(i);
                if(workstatusid_temp.length() > 0){
                    workstatusid = workstatusid_temp;
                    loadcompleteexamPartial(getCheckBoxValues(),"work");
                }else{
                    workstatusid = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spcheckstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                String workstatusid_temp = checkstatuslist.get(i);
                if(workstatusid_temp.length() > 0){
                    checkstatusid = workstatusid_temp;
                }else{
                    checkstatusid = "";
                }
                // Check status "2" opens the follow-up date section and resets the test choice to
                // "no". For any other status the follow-up section is closed and cleared first.
                // Because followup has just been set to false, status "3" then always reopens the
                // section. Statuses other than "2", "3" and the placeholder "0" save a partial
                // exam.
                if(checkstatusid.equals("2")){

                    rbtestno.setChecked(true);
                    if(!followup){
                        followup = true;
                        llfollowupdates.setVisibility(android.view.View.VISIBLE);
                        llResultsReuired.setVisibility(android.view.View.GONE);
                        rbtestno.setChecked(true);
                        selected_test_ids.clear();
                    }
                }else {
                    followup = false;
                    llfollowupdates.setVisibility(android.view.View.GONE);
                    tvfollowupdate.setText("");
                    rbtestno.setChecked(true);
                    llResultsReuired.setVisibility(android.view.View.GONE);
                    rbtestno.setChecked(true);
                    selected_test_ids.clear();
                    if(checkstatusid.equals("3")) {
                        if(!followup){
                            followup = true;
                            llfollowupdates.setVisibility(android.view.View.VISIBLE);
                            llResultsReuired.setVisibility(android.view.View.GONE);
                            rbtestno.setChecked(true);
                            selected_test_ids.clear();
                        }
                    }else if(!checkstatusid.equals("0")) {
                        loadcompleteexamPartial(getCheckBoxValues(), "check");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The start button begins disabled and greyed, with the label that the click handler
        // treats as "not ready". It stays that way until something else relabels and enables it.
        bnStartCall.setText("Please Wait...");
        bnStartCall.setEnabled(false);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);
        if(!isCompleteVisit) {
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
        }else {
            bnCompleteExam.setEnabled(true);
        }
        bnStartCall.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The button label doubles as the call state. "Please Wait..." means the call is
                // not ready and a tap does nothing. "End Call" means a call is live and a tap asks
                // before aborting. Any other label starts the visit. Changing these strings where
                // the button is set up, without changing them here too, changes what a tap does.
                if(bnStartCall.getText().toString().equalsIgnoreCase("Please Wait..."))
                {
                    // call is not ready yet
                }else if(bnStartCall.getText().toString().equalsIgnoreCase("End Call")){
                    showAbortAlert();
                }else {
                    // A remote-patient visit lets the call start with up to 2 existing
                    // subscribers. A regular visit allows 1. More than that shows the
                    // visit-engaged message instead of starting.
                    if (remotepatientstatus.equals("yes")) {
                        if(numberOfsubs>2){
                            showalertmessageVisitengaged(AppController.getInstance().dynamicMessages.get("39"));
                        }else {
                            loadvisittracking();
                        }
                    } else {
                        if(numberOfsubs>1){
                            showalertmessageVisitengaged(AppController.getInstance().dynamicMessages.get("39"));
                        }else {
                            loadvisittracking();
                        }
                    }
                }
            }
        });
        spexamstatus = (Spinner) findViewById(R.id.spexamstatus);

        bnCompleteExam.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                bnCompleteExamAction();
            }
        });
        tvVisitHistory.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showvisithistory(strvisitid);
            }
        });
        tvVisitHistory2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showvisithistory(strvisitid);
            }
        });
        rgfollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rbfollowupyes){
                    followup = true;
                    llfollowupdates.setVisibility(android.view.View.VISIBLE);
                    tvfollowupdate.setText("");
                }else if(i==R.id.rbfollowupno){
                    followup = false;
                    llfollowupdates.setVisibility(android.view.View.GONE);
                }
            }
        });
        rg_pre.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Each answer clears the prescription text and sets whether a prescription is
                // required.
                if(i==R.id.rbpresyes){
                    ll_pres.setVisibility(android.view.View.VISIBLE);
                    etPrescription.setText("");
                    isPrescriptionRequired = true;
                }else if(i==R.id.rbpresno){
                    ll_pres.setVisibility(android.view.View.GONE);
                    etPrescription.setText("");
                    isPrescriptionRequired = false;
                }
            }
        });
        tvfollowupdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                loaddatepickerinjury();

            }
        });
        // The partial update runs and isActivityloaded is set only when the permissions are
        // already granted. Otherwise they are requested instead.
        if (CheckingPermissionIsEnabledOrNot()) {
            getPartialUpdate();
            isActivityloaded = true;

        }else {
            RequestMultiplePermission();
        }
        // User level "8" sees the PT comments field in place of the provider comments field.
        if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getuserlevelid().equals("8"))
        {
            rlPTComments.setVisibility(android.view.View.VISIBLE);
            rlProviderComments.setVisibility(android.view.View.GONE);

        }
        ll_question_link = (LinearLayout)findViewById(R.id.llQuestionnaireLink);
        ll_question_link.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // This reads questionnare, which is assigned further down in onCreate. It is still
                // set in time, because the click can only arrive after onCreate returns.
                showQuestionnaire(DataModel.sharedInstance().Caduceus_PDF_API + questions_url,questionnare.getText().toString());
            }
        });
        checkForSeparateCall();
        // Exam id "0" runs the full intake fetches: protocol, questionnaire, history and pending
        // or complete checks. Any other id hides the history links and relabels the complete
        // button "Submit".
        if(visit.getCurrentExamID().equals("0")){
            getProtocol(false,false);
            getquestioner();
            checkvisithistory();
            checkforpendingvisit("");
            checkforcompletevisit("");
        }else{
            tvVisitHistory.setVisibility(android.view.View.GONE);
            tvVisitHistory2.setVisibility(android.view.View.GONE);
            bnCompleteExam.setText("Submit");
        }
        // The speech service is bound through the application context, so it is not tied to this
        // activity's context.
        getApplicationContext().bindService(new Intent(this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);
        if(!isCompleteVisit)
            getPatientLanguage(patient_language_id);
        TextView tvTittle = (TextView)findViewById(R.id.tvTittle);
        questionnare = (TextView)findViewById(R.id.txtHoffmanquestionnaire);
        if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
        {
            tvTittle.setText("Edit Visit");
            getJobCategoryCheck(true);
        }
        if(!visit.getCurrentExamID().equals("0")){
            try {
                tvTittle.setText(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_incomplete_visit"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        rlCompanyProtocol = (RelativeLayout)findViewById(R.id.rlCompanyProtocol);
        getCategoryList();
        getCategoryServicesList();
        // Exam id "2" switches to the reduced layout. The injury, document, protocol and part
        // 2/part 3 sections are hidden, and the patient info, MHR comments and complete button are
        // shown. That layout's data is then loaded.
        if(visit.getCurrentExamID().equals("2")){
            llAddCompanyProtocol.setVisibility(View.GONE);
            llRemotePatient.setVisibility(View.VISIBLE);
            rlInjuryInfo.setVisibility(View.GONE);
            rlInjuryInfo2.setVisibility(View.GONE);
            multiple_radiorl.setVisibility(View.GONE);
            lldocPages.setVisibility(View.GONE);
            llpart3.setVisibility(View.GONE);
            llpart2_1.setVisibility(View.GONE);
            rluploadedimages.setVisibility(View.GONE);
            rlMedicalQuestionnaireImages.setVisibility(View.GONE);
            rlCompanyProtocol.setVisibility(View.GONE);
            rlPatientInfo.setVisibility(View.VISIBLE);
            rl_mhr_comments.setVisibility(View.VISIBLE);
            bnCompleteExam.setVisibility(View.VISIBLE);
            getUploadedFilesSR();
            examStartTimeUpdate();
            workStatusGet();
            examStatusGet();
            getExamStatus();


        }
        rlReferralScript = (RelativeLayout)findViewById(R.id.rlreferralscript);
        llReferralScript = (LinearLayout)findViewById(R.id.ll_referralscript);
        llSelectedFilesHolder = (LinearLayout)findViewById(R.id.llSelectedfilesholder);
        txtReferralScript = (TextView) findViewById(R.id.txt_referralscript);
        imgReferralScript = (ImageView)findViewById(R.id.img_referralscript);
        llReferralScript.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                isReferralScript = true;
                showReferralScriptsPopup(strvisitid);
            }
        });

    }

    /**
     * iv_injury_info2 is shown only while md_sub2 is not visible.
     */
    private void checkVisibilityAndSetRadioButton() {
        if (md_sub2.getVisibility() == View.VISIBLE) {
            iv_injury_info2.setVisibility(View.GONE);
        } else {
            iv_injury_info2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The button is disabled before validation so repeated taps cannot start a second submission.
     * It stays disabled until getVisitStateOnSuccess runs with frompurpose true.
     */
    private void bnCompleteExamAction() {
        try {
            iscompleteexamclicked = true;
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
            if(visit.getCurrentExam().equals("")) {
                if(ll_work_zip.getVisibility() == View.VISIBLE) {
                    // The alert shows only when the configured work_zip_code message is non-empty.
                    // If that message is empty, a blank zip falls through to checkAllergies.
                    if(et_work_zip.getText().toString().trim().equals("") && !AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code").equals("")) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code"));
                    }
                    else {
                        checkAllergies();
                    }
                }
                else {
                    checkAllergies();
                }
            }
            else {
                if ( etMHRcomments.getText().toString().trim().equals("")) {
                    // The server-supplied message "32" replaces the built-in text when it is
                    // present.
                    if(AppController.getInstance().dynamicMessages.containsKey("32"))
                        showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                    else
                        showalertmessage("Please enter Physician comments");

                } else {
                    updateExamStatus(true);
                }
            }
        }
        catch (JSONException e) {
            // Unlike the other handlers in this class, a JSON lookup failure here is rethrown
            // unchecked instead of being logged.
            throw new RuntimeException(e);
        }
    }

    private void showSwitchToAudio() {
        try{
            Map<String, String> map = new HashMap<String, String>();
            map.put("sKey", LOGIN_SESSION_KEY);
            map.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(map);
            Log.e("log_params", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.SHOW_SWITCH_AUDIO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try{
                        Log.e("switch_audio_p", response.toString());
                        // getBoolean throws if "d" is missing or not a boolean. The exception is
                        // caught, so switchAudio and the audio-only layout keep their previous
                        // state.
                        switchAudio = response.getBoolean("d");
                        Log.d("switch_audio_p", String.valueOf(switchAudio));
                        if(switchAudio){
                            llaudioonly.setVisibility(View.VISIBLE);
                        }
                        else{
                            llaudioonly.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return null;
                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Only the first element of the response array is read. An empty array throws at
     * getJSONObject(0), which is caught, so reqId keeps its old value and getAcuityImages is
     * skipped.
     */
    private void getVisitDetails() {

        try{
            Map<String, String> paramterMap = new HashMap<String, String>();
            paramterMap.put("sKey", LOGIN_SESSION_KEY);
            paramterMap.put("visit_id", strvisitid);
            Log.e("visit_sate_params",paramterMap.toString());

            JSONObject parameters = new JSONObject(paramterMap);
            DataModel.sharedInstance().volleyJsonObjectGETNoContextArray(false, context, CONSTANTS.SR_DETAILS_GET, parameters, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray response) {
                    try{
                        Log.e("visit_sate",response.toString());
                        JSONObject jo = response.getJSONObject(0);
                        // reqId is assigned before getAcuityImages is called.
                        reqId = jo.getString("request_id");
                        getAcuityImages();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Both branches post the same parameters to VISIT_LEVEL_STATE and end in
     * getVisitStateOnSuccess. The first branch gets a raw string and parses it into a JSONObject;
     * the second gets the object directly and is called with true as its first argument.
     */
    private void getVisitState(boolean fromcompleteexam, String protocolresponse, boolean frompurpose) {
        try{
            Map<String, String> paramterMap = new HashMap<String, String>();
            paramterMap.put("sKey", LOGIN_SESSION_KEY);
            paramterMap.put("iVisitId", strvisitid);
            paramterMap.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());
            Log.e("visit_sate_params",paramterMap.toString());

            JSONObject parameters = new JSONObject(paramterMap);
            if (!fromcompleteexam) {
                DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.VISIT_LEVEL_STATE, parameters, new DataModel.ServerCallback1() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("visit_sate",response);
                            JSONObject jobj = new JSONObject(response);
                            getVisitStateOnSuccess(fromcompleteexam, jobj, protocolresponse, frompurpose);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            }else {
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.VISIT_LEVEL_STATE, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try{
                            Log.e("visit_sate",response.toString());
                            getVisitStateOnSuccess(fromcompleteexam, response, protocolresponse, frompurpose);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        return null;
                    }

                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * The label is reset to "Complete Exam" first, so a form label from an earlier call never
     * carries over to a state without a form. getProtocolOnSuccess runs whatever the state
     * response holds.
     */
    private void getVisitStateOnSuccess (boolean fromcompleteexam, JSONObject response, String protocolresponse, boolean frompurpose) {
        try{
            bnCompleteExam.setText("Complete Exam");
            getProtocolOnSuccess(protocolresponse);
            if(response.has("d") && response.getJSONObject("d").has("StateForm_YN")) {

                state_form = response.getJSONObject("d").getBoolean("StateForm_YN");
                state_abbr = response.getJSONObject("d").getString("State_Abbr");
                // Only FL, TX, WA, OR, GA, CA, NY and NV, matched case-insensitively, switch the
                // label when StateForm_YN is true. Any other state keeps "Complete Exam".
                if(state_form && state_abbr.equalsIgnoreCase("FL")){
                    bnCompleteExam.setText("Continue to Form");


                }else
                if(state_form && state_abbr.equalsIgnoreCase("TX")){
                    bnCompleteExam.setText("Continue to Form");

                }else
                if(state_form && state_abbr.equalsIgnoreCase("WA") ){
                    bnCompleteExam.setText("Continue to Form");
                    // A WA follow-up also shows ll_wa_initial. Nothing here hides it again.
                    if(status.equalsIgnoreCase("Followup")){
                        ll_wa_initial.setVisibility(View.VISIBLE);
                    }
                }else
                if(state_form && state_abbr.equalsIgnoreCase("OR")){
                    bnCompleteExam.setText("Continue to Form");

                }else
                if(state_form && state_abbr.equalsIgnoreCase("GA")){
                    bnCompleteExam.setText("Continue to Form");

                }else
                if(state_form && state_abbr.equalsIgnoreCase("CA")) {
                    bnCompleteExam.setText("Continue to Form");

                }else if(state_form && state_abbr.equalsIgnoreCase("NY")){
                    bnCompleteExam.setText("Continue to Form");

                }else if(state_form && state_abbr.equalsIgnoreCase("NV")){
                    bnCompleteExam.setText("Continue to Form");

                }

                // Dashboard type 12 overrides any state label with "Submit".
                if (SharedPrefManager.getInstance(this).getDashBoardType() == 12){
                    bnCompleteExam.setText("Submit");
                }

                // Only reached when "d" has StateForm_YN, so a response without it never continues
                // to loadcompleteexamfinal, even from Complete Exam.
                if (fromcompleteexam) {
                    loadcompleteexamfinal(getCheckBoxValues());
                }

            }

            // This is the only place here that re-enables the Complete Exam button. Any exception
            // above jumps to the catch and leaves it disabled.
            if (frompurpose) {
                bnCompleteExam.setEnabled(true);
                bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void checkvisithistory() {
        try{
            Map<String, String> paramterMap = new HashMap<String, String>();
            paramterMap.put("sKey", LOGIN_SESSION_KEY);
            paramterMap.put("iVisitId", strvisitid);

            JSONObject parameters = new JSONObject(paramterMap);
            Log.e("his_params",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.GET_VISIT_HISTORY_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try{
                        System.out.println(response);
                        // Fields are assigned in order, so a missing key partway through leaves
                        // the earlier ones, such as referal_id_new, updated and the later ones
                        // untouched.
                        JSONObject jo = response.getJSONObject("d");
                        Log.e("his_response1",jo.toString());
                        String doc_name = jo.getString("doc_name");
                        String company_name = jo.getString("company_name");
                        referal_id_new =  jo.getString("referral_id");
                        referal_id_new.equals("5");

                        pre_visit_type = jo.getString("PurposeOfVisit_Id");

                        boolean isCovid19 = jo.getBoolean("Covid19_YN");
                        if (isCovid19)
                            img_covid_history.setVisibility(View.VISIBLE);
                        else
                            img_covid_history.setVisibility(View.GONE);

                        // Both history labels need non-empty doc_name and company_name.
                        // tvVisitHistory2 also needs isCompleteVisit. Otherwise both are hidden.
                        if(doc_name.length() != 0 && company_name.length() != 0) {
                            if (isCompleteVisit) {
                                tvVisitHistory2.setVisibility(View.VISIBLE);
                                tvVisitHistory.setVisibility(View.VISIBLE);
                            } else {
                                tvVisitHistory.setVisibility(View.VISIBLE);
                                tvVisitHistory2.setVisibility(View.GONE);
                            }

                        } else {
                            if (isCompleteVisit) {
                                tvVisitHistory2.setVisibility(View.GONE);
                                tvVisitHistory.setVisibility(View.GONE);
                            } else {
                                tvVisitHistory.setVisibility(View.GONE);
                                tvVisitHistory2.setVisibility(View.GONE);
                            }
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return null;
                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * The earliest selectable date is tomorrow in both dashboard branches, so today and past dates
     * cannot be picked.
     */
    private void loaddatepickerinjury() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, +1);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                myDateListenerinjury, mYear, mMonth, mDay+1);
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12){
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        else{
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    public void pharmacyValidation(){
        // An empty zip alerts with the work_zip_code message, but only when that message is
        // non-empty. A filled zip with locSpinner still at position 0 alerts with
        // pharmacy_validation.
        if (et_work_zip.getText().toString().trim().length() == 0) {
            try {
                if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code").equals("")) {
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!et_work_zip.getText().toString().trim().equals("") && locSpinner.getSelectedItemPosition()==0) {
                try{
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("pharmacy_validation"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fills the follow-up form for strvisitid from the server. Failures are only printed, so a
     * missing JSON key leaves the form partly filled.
     */
    private void loadfollowupdetails()
    {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject visit_history_params = new JSONObject(params);

            Log.e("visit_history_params", visit_history_params.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.GETFOLLOWUPVISIT_PROVIDER_ROOM_DETAILS_URL, visit_history_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObj) {

                    try {
                        System.out.println(resultObj);
                        // Every getString/getBoolean below throws if its key is absent. The catch
                        // then skips all later UI setup, including getPreviousAllergies.
                        JSONObject jsonObj = resultObj.getJSONObject("d");
                        Log.e("oUSER", jsonObj.toString());

                        String dbinjurytype1 = jsonObj.getString("injuryType");
                        String dbinjurybodypart1 = jsonObj.getString("bodypartType");
                        String dbinjurydiag1 = jsonObj.getString("diagnosis");
                        String dbinjurytype2 = jsonObj.getString("InjuryTypeName1");
                        String dbinjurytypebodypart2 = jsonObj.getString("BodyPartName1");
                        String dbinjurydiag2 = jsonObj.getString("DiagnosisName1");

                        multipleinjuries_yn = jsonObj.getBoolean("multipleinjuries_yn");

                        String s_provider_comments = jsonObj.getString("provider_comments");

                        // The previous comments get a new stamped line appended, e.g. "Knee pain"
                        // becomes "Knee pain", a line break, then "Follow Up - MM/dd/yyyy:" with
                        // today's date.
                        String toDate = new SimpleDateFormat("MM/dd/yyyy").format(System.currentTimeMillis());
                        s_provider_comments = s_provider_comments + System.getProperty("line.separator") + "Follow Up - "+toDate+":";
                        etProviderComments.setText(s_provider_comments);

                        // Keeps the prefilled text, including the stamp line, in follup_comments.
                        follup_comments = s_provider_comments;

                        etProviderComments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                if (etProviderComments.hasFocus()) {
                                    // While the field has focus, the parent is told not to
                                    // intercept, so dragging scrolls the text instead of the
                                    // surrounding view.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // A scroll action hands interception back to the parent and
                                    // consumes the event.
                                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                    }
                                }
                                // Returning false lets the EditText still handle the touch itself.
                                return false;
                            }
                        });

                        // PT_Comments is optional. Without it the PT field is left as is and
                        // follup_comments_pt stays "".
                        if(jsonObj.has("PT_Comments"))
                        {
                            String PT_Comments = jsonObj.getString("PT_Comments");
                            etPTComments.setText(PT_Comments+ System.getProperty("line.separator") + "Follow Up - "+toDate+":");
                            follup_comments_pt = etPTComments.getText().toString();
                        }

                        etPTComments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                if (etPTComments.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });

                        String s_injurytypeid = jsonObj.getString("Injurytype_id");
                        String s_bodypartid = jsonObj.getString("Bodypart_id");
                        String s_diagnosisid = jsonObj.getString("Diagnosis_id");


                        // A "0" from the server never overwrites an ID already held in the field.
                        if(!s_injurytypeid.equalsIgnoreCase("0"))
                        {
                            injurytypeid = s_injurytypeid;
                        }

                        if(!s_bodypartid.equalsIgnoreCase("0"))
                        {
                            bodypartid = s_bodypartid;
                        }
                        if(!s_diagnosisid.equalsIgnoreCase("0"))
                        {
                            diagnosisid = s_diagnosisid;
                        }


                        String  s_injurytypeid2 = jsonObj.getString("InjuryType2");

                        // The second injury's body part and diagnosis are read only when its type
                        // is non-"0" and multiple injuries are flagged.
                        if(!s_injurytypeid2.equalsIgnoreCase("0"))
                        {
                            if (multipleinjuries_yn) {
                                injurytypeid2 = s_injurytypeid2;
                                if(!injurytypeid2.equalsIgnoreCase("0"))
                                {
                                    remoteyes_mi.setChecked(true);
                                    remoteyes_mi.setEnabled(false);

                                    bodypartid2 = jsonObj.getString("BodyPart2");
                                    diagnosisid2 = jsonObj.getString("Diagnosis2");
                                }
                            }
                        }


                        // Each spinner gets a one-item adapter holding the name from the server.
                        // It shows the saved value, while the IDs are kept in the fields above.
                        List<String> list1 = new ArrayList<String>();
                        list1.add(dbinjurytype1);
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item,
                                list1);
                        dataAdapter1
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinjurytype.setAdapter(dataAdapter1);

                        // The spinners are editable only when getDashBoardType() returns 12.
                        if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                            spinjurytype.setEnabled(true);
                        }else{
                            spinjurytype.setEnabled(false);
                        }
                        // Full opacity keeps the spinner from looking dimmed when it is disabled.
                        spinjurytype.setAlpha((float) 1);

                        final List<String> list8 = new ArrayList<String>();
                        list8.add(dbinjurybodypart1);
                        ArrayAdapter<String> dataAdapter8 = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item,
                                list8);
                        dataAdapter8
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spbodypart.setAdapter(dataAdapter8);

                        if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                            spbodypart.setEnabled(true);
                        }else{
                            spbodypart.setEnabled(false);
                        }

                        List<String> list9 = new ArrayList<String>();
                        list9.add(dbinjurydiag1);
                        ArrayAdapter<String> dataAdapter9 = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item,
                                list9);
                        dataAdapter9
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spdiagnosis.setAdapter(dataAdapter9);
                        spdiagnosis.setEnabled(false);

                        if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                            spdiagnosis.setEnabled(true);
                        }else{
                            spdiagnosis.setEnabled(false);
                        }

                        // Defaults to the single-injury choice. The block below checks
                        // remoteyes_mi instead when a second injury exists.
                        remoteno.setChecked(true);

                        tv_heading_II.setText("Injury Info:");

                        // MULTIPLE INJURIES
                        if (!jsonObj.getString("InjuryType2").equals("") && !jsonObj.getString("InjuryType2").equals("0") && multipleinjuries_yn)
                        {
                            // Relabels the first block once a second block is shown.
                            tv_heading_II.setText("Injury Info 1:");
                            remoteyes_mi.setChecked(true);
                            remoteyes_mi.setEnabled(false);
                            // Both radio buttons are locked so the number of injuries cannot
                            // change on a follow-up.
                            remoteno.setEnabled(false);

                            rlInjuryInfo2.setVisibility(View.VISIBLE);
                            rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                            md_sub2.setVisibility(View.VISIBLE);
                            // Hides the controls that add or remove the second injury block.
                            iv_injury_info2.setVisibility(View.GONE);
                            minus2.setVisibility(View.GONE);

                            loadinjurynew2();

                            List<String> list2 = new ArrayList<String>();
                            list2.add(dbinjurytype2);
                            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
                                    context,
                                    android.R.layout.simple_spinner_item, list2);
                            dataAdapter2
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinjurytype2.setAdapter(dataAdapter2);

                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                                spinjurytype2.setEnabled(true);
                            }else{
                                spinjurytype2.setEnabled(false);
                            }

                            spinjurytype2.setAlpha((float) 1);

                            List<String> list10 = new ArrayList<String>();
                            list10.add(dbinjurytypebodypart2);
                            ArrayAdapter<String> dataAdapter10 = new ArrayAdapter<String>(
                                    context,
                                    android.R.layout.simple_spinner_item, list10);
                            dataAdapter10
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbodypart2.setAdapter(dataAdapter10);

                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                                spbodypart2.setEnabled(true);
                            }else{
                                spbodypart2.setEnabled(false);
                            }

                            List<String> list11 = new ArrayList<String>();
                            list11.add(dbinjurydiag2);
                            ArrayAdapter<String> dataAdapter11 = new ArrayAdapter<String>(
                                    context,
                                    android.R.layout.simple_spinner_item, list11);
                            dataAdapter11
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spdiagnosis2.setAdapter(dataAdapter11);

                            spdiagnosis2.setEnabled(false);

                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                                spdiagnosis2.setEnabled(true);
                            }else{
                                spdiagnosis2.setEnabled(false);
                            }
                        }
                        else
                        {
                            // With no saved second injury, the multiple-injury option is locked
                            // off.
                            remoteyes_mi.setEnabled(false);
                        }

                        // Runs only if every step above succeeded.
                        getPreviousAllergies();

                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    // This callback returns no visit list.
                    return null;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a read-only dialog of a past visit. Visits with pre_visit_type "2" go to the
     * drug-visit history instead.
     */
    private void showvisithistory(String requestID) {
        if (pre_visit_type.equals("2")) {
            showDrugvisithistory(requestID);

        } else {
            // Any exception while building the dialog is only printed. If it happens before
            // show(), no dialog appears.
            try {

                // Create Dialog
                final Dialog dialog1 = new Dialog(this, R.style.AppTheme);
                dialog1.setContentView(R.layout.visit_history);
                // Back does not close the dialog; only the cancel label dismisses it.
                dialog1.setCancelable(false);

                // Set Layout Visibility
                RelativeLayout ll_followup_set_layout = (RelativeLayout) dialog1.findViewById(R.id.llfollowuplayout);
                LinearLayout ll_pre_form_layout = (LinearLayout) dialog1.findViewById(R.id.llPrescriptionform);
                container_layout_history = (LinearLayout) dialog1.findViewById(R.id.llUploadedfiles);
                rl_container_history = (RelativeLayout) dialog1.findViewById(R.id.rlUploadedImages);
                TextView tv_cancel = (TextView) dialog1.findViewById(R.id.tvCancelvisithistory);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });

                // Set Labels
                TextView tvvisithistory = (TextView) dialog1.findViewById(R.id.tvvisithistorydate);
                TextView tvPhysicianname = (TextView) dialog1.findViewById(R.id.tvPhysician_name);
                // These locals shadow fields of the same names. Writes below affect only the
                // dialog's views and leave the activity's views unchanged.
                TextView tvPatientname = (TextView) dialog1.findViewById(R.id.tvPatientname);
                TextView tvCompany = (TextView) dialog1.findViewById(R.id.tvCompany);
                TextView tvLang = (TextView) dialog1.findViewById(R.id.tvLang);

                // Set Spinners
                Spinner spbranch = dialog1.findViewById(R.id.spbranch);
                Spinner spinjurytype = dialog1.findViewById(R.id.spinjurytype);
                Spinner spbodypart = dialog1.findViewById(R.id.spbodypart);
                Spinner spdiagnosis = dialog1.findViewById(R.id.spdiagnosis);
                Spinner spworkstatus = dialog1.findViewById(R.id.spworkstatus);
                Spinner spcheckstatus = dialog1.findViewById(R.id.spcheckstatus);
                LinearLayout llfollowupupdates = dialog1.findViewById(R.id.llfollowupdates);
                LinearLayout llSessions = dialog1.findViewById(R.id.llsessionscompleted);
                TextView tvfollowupdate = dialog1.findViewById(R.id.tvfollowupdate);
                EditText etSessions = dialog1.findViewById(R.id.tvsessions);
                // History is read-only, so entry controls are disabled or hidden throughout.
                etSessions.setEnabled(false);

                TextView tvNofoSessions = dialog1.findViewById(R.id.tvnofosessions);
                TextView tvSessionscompleted = dialog1.findViewById(R.id.tvsessionscompleted);
                TextView tvSessionsPending = dialog1.findViewById(R.id.tvsessionspending);
                TextView tvClinic_new = dialog1.findViewById(R.id.tv_choose_clinic_new);
                Spinner sp_referral_new = dialog1.findViewById(R.id.sp_patient_referral);
                Spinner sp_referral_type_new = dialog1.findViewById(R.id.sp_referral_type);
                Spinner sp_referral_sub_type_new = dialog1.findViewById(R.id.sp_referral_sub_type);
                RelativeLayout ll_referral_type_new = dialog1.findViewById(R.id.ll_referral_type);
                RelativeLayout ll_referral_sub_type_new = dialog1.findViewById(R.id.ll_referral_sub_type);
                // Company Protocol
                LinearLayout linearLayout_company_protocol = dialog1.findViewById(R.id.ll_company_protocol);
                // Protocol entry is not offered in the history view.
                linearLayout_company_protocol.setVisibility(View.GONE);


                CheckBox cbOther = dialog1.findViewById(R.id.cbOther);
                CheckBox cbMotrin = dialog1.findViewById(R.id.cbMotrin);
                CheckBox cbAleve = dialog1.findViewById(R.id.cbAleve);
                CheckBox cbBenadryl = dialog1.findViewById(R.id.cbBenadryl);
                CheckBox cbTylenol = dialog1.findViewById(R.id.cbTylenol);
                CheckBox cbAntibiotic = dialog1.findViewById(R.id.cbAntibiotic);
                CheckBox cbicepack = dialog1.findViewById(R.id.cbicepack);
                CheckBox cbBandage = dialog1.findViewById(R.id.cbBandage);
                CheckBox cbhotpack = dialog1.findViewById(R.id.cbhotpack);
                CheckBox cbbiofreeze = dialog1.findViewById(R.id.cbbiofreeze);

                RadioButton rbdocremoteyes = (RadioButton) dialog1.findViewById(R.id.rbdocremoteyes);
                RadioButton rbdocremoteno = (RadioButton) dialog1.findViewById(R.id.rbdocremoteno);
                RadioButton rbpreyes = (RadioButton) dialog1.findViewById(R.id.rbpresyes);
                RadioButton rbpreno = (RadioButton) dialog1.findViewById(R.id.rbpresno);

                RadioButton rbcovidyes = dialog1.findViewById(R.id.rbcovidyes);
                RadioButton rbcovidno = dialog1.findViewById(R.id.rbcovidno);


                // Google Map
                ImageView img_covid_history = dialog1.findViewById(R.id.img_covid_history);
                RelativeLayout google_dropdown_layout = dialog1.findViewById(R.id.google_dropdown_layout);
                Spinner locSpinner = (Spinner) dialog1.findViewById(R.id.locSpinner);
                rbcovidyes.setEnabled(false);
                rbcovidno.setEnabled(false);
                LinearLayout ll_ccovid_layout = dialog1.findViewById(R.id.ll_covid_layout);
                LinearLayout ll_work_zip_code_new = dialog1.findViewById(R.id.ll_work_zip_new);
                EditText et_work_zip_new = dialog1.findViewById(R.id.et_work_zip_new);
                // The COVID section follows the activity's showcovid flag, not the response.
                if (showcovid) {
                    ll_ccovid_layout.setVisibility(View.VISIBLE);
                } else {
                    ll_ccovid_layout.setVisibility(View.GONE);
                }
                // Job Category
                RelativeLayout rl_job_category_new = dialog1.findViewById(R.id.rl_job_category);
                rl_job_category_new.setVisibility(View.GONE);
                Spinner sp_job_category_new = dialog1.findViewById(R.id.sp_job_category);

                LinearLayout llprescribe = dialog1.findViewById(R.id.llpres);
                EditText etPrescription = (EditText) dialog1.findViewById(R.id.et_pres);
                EditText etReferralCommentsnew = (EditText) dialog1.findViewById(R.id.etReferralScript);
                EditText etProviderCommntnew = (EditText) dialog1.findViewById(R.id.etProviderComments);
                EditText etPtCommenttsnew = (EditText) dialog1.findViewById(R.id.etPtComments);

                EditText etAllergiesnew = (EditText) dialog1.findViewById(R.id.et_allergie);

                // New Company Protocol
                RelativeLayout rlCompanyProtocolnew = dialog1.findViewById(R.id.rlCompanyProtocol);
                rlCompanyProtocolnew.setVisibility(View.GONE);

                EditText edtCompanyProtocol = (EditText) dialog1.findViewById(R.id.etCompanyProtocol);
                TextView txtAddCompanyProtocol = (TextView) dialog1.findViewById(R.id.txtAddCompanyProtocol);
                ImageView img_protocol = (ImageView) dialog1.findViewById(R.id.img_protocol);
                txtAddCompanyProtocol.setVisibility(View.GONE);
                img_protocol.setVisibility(View.GONE);

                Button bncomplete = (Button) dialog1.findViewById(R.id.bnCompleteExam);
                // The complete-exam action is not available on a past visit.
                bncomplete.setVisibility(View.GONE);
                EditText ethisPrescriptionform = (EditText) dialog1.findViewById(R.id.etPrescriptionform);
                RelativeLayout rlServices = dialog1.findViewById(R.id.rlServices);
                // Service selection is hidden; only the already-selected services list is shown.
                rlServices.setVisibility(View.GONE);
                RelativeLayout rlServicesSelected = dialog1.findViewById(R.id.rlSelectedServices);
                TextView totalPrice = dialog1.findViewById(R.id.services_total_price);
                ArrayList<ServiceCategory> sc = new ArrayList<>();
                SelectedServicesAdapter ssAdapter = new SelectedServicesAdapter(sc, this, true);
                RecyclerView rv_selected_services = dialog1.findViewById(R.id.rv_selected_services);
                rv_selected_services.setLayoutManager(new LinearLayoutManager(this));
                rv_selected_services.setAdapter(ssAdapter);
                // sc and ssAdapter are handed over to be filled with the visit's selected services
                // and total price.
                getCategoryServicesListHistory(sc, ssAdapter, totalPrice, rlServicesSelected);

                RelativeLayout rltestrqd = (RelativeLayout) dialog1.findViewById(R.id.llTestResultsRequired);
                LinearLayout llTestHolder = (LinearLayout) dialog1.findViewById(R.id.llTestsHolder);
                EditText etOtherTest = (EditText) dialog1.findViewById(R.id.etOtherTests);
                RelativeLayout rlOtherTest = (RelativeLayout) dialog1.findViewById(R.id.rlOtherTest);
                RadioButton rbtestyes = (RadioButton) dialog1.findViewById(R.id.rbtestyes);
                RadioButton rbtestno = (RadioButton) dialog1.findViewById(R.id.rbtestno);

                RelativeLayout rl_PTComments = (RelativeLayout) dialog1.findViewById(R.id.rlPTComments);
                RelativeLayout rlProviderComments = (RelativeLayout) dialog1.findViewById(R.id.rlProviderComments);

                LinearLayout ll_work_zip = (LinearLayout) dialog1.findViewById(R.id.ll_work_zip);
                RadioButton remoteyes = (RadioButton) dialog1.findViewById(R.id.remoteyes);
                RadioButton remoteno = (RadioButton) dialog1.findViewById(R.id.remoteno);
                TextView tv_heading = (TextView) dialog1.findViewById(R.id.tv_heading_II);
                TextView tvMulitipleInstructions = (TextView) dialog1.findViewById(R.id.multiple_instruction);
                tvMulitipleInstructions.setVisibility(View.GONE);
                ImageView iv_injury_info2 = (ImageView) dialog1.findViewById(R.id.iv_injury_info2);
                ImageView minus2 = (ImageView) dialog1.findViewById(R.id.minus2);
                RelativeLayout rlInjuryInfo2 = (RelativeLayout) dialog1.findViewById(R.id.rlInjuryInfo2);
                RelativeLayout rlInjuryInfo_sub2 = (RelativeLayout) dialog1.findViewById(R.id.rlInjuryInfo_sub2);
                LinearLayout md_sub2 = (LinearLayout) dialog1.findViewById(R.id.md_sub2);
                Spinner spinjurytype2 = dialog1.findViewById(R.id.spinjurytype2);
                Spinner spbodypart2 = dialog1.findViewById(R.id.spbodypart2);
                Spinner spdiagnosis2 = dialog1.findViewById(R.id.spdiagnosis2);
                // Remote Patient
                if (ll_work_zip.getVisibility() == View.VISIBLE) {
                    ll_referral_type.setVisibility(View.GONE);
                }

                // Reads the session count from the activity's own form, not from this visit. Empty
                // or non-integer text (for example "2.5" or "abc") falls back to 0, while "3"
                // gives 3. Because completed_sessions is a field, opening the history also changes
                // this activity state.
                try {
                    if (tvsessionscompleted.getText().toString().equals("")) {
                        completed_sessions = 0;
                    } else {
                        completed_sessions = Integer.valueOf(tvsessionscompleted.getText().toString());
                    }
                } catch (Exception e) {
                    completed_sessions = 0;
                }

                // This only sets the comment panels until the response arrives. The handler
                // chooses them again from PT_Comments, and that later choice wins.
                if (completed_sessions == 0) {
                    rl_PTComments.setVisibility(View.GONE);
                    rlProviderComments.setVisibility(View.VISIBLE);
                } else {
                    rl_PTComments.setVisibility(View.VISIBLE);
                    rlProviderComments.setVisibility(View.GONE);
                }

                TextView txtWAInitial = dialog1.findViewById(R.id.txtWAInitial);
                // Relabels the WA form row for the history context.
                txtWAInitial.setText("Previous Form:");
                LinearLayout ll_waInitial = dialog1.findViewById(R.id.ll_wa_initial);
                ll_waInitial.setVisibility(View.GONE);
                ImageView img_waInitial = dialog1.findViewById(R.id.img_wa_initial);
                img_waInitial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getWAParenForm(false);
                    }
                });
                // Mirrors the activity's own WA form row: the dialog shows its row only if the
                // activity's row is currently visible.
                if (ll_wa_initial.getVisibility() == View.VISIBLE) {
                    ll_waInitial.setVisibility(View.VISIBLE);
                }
                // New -- Purpose Of Visit
                RelativeLayout rlPurposeOfVisitnew = dialog1.findViewById(R.id.rlPurpose);
                Spinner sp_purpose_of_visit_new = dialog1.findViewById(R.id.sppurpose);

                // The request carries only the session key and the visit id; everything shown
                // below comes from the "d" object of the response.
                Map<String, String> param = new HashMap<>();
                param.put("sKey", LOGIN_SESSION_KEY);
                param.put("iVisitId", requestID);
                JSONObject jsonObject1 = new JSONObject(param);
                DataModel dataModel = DataModel.sharedInstance();
                Boolean showProgress = true;
                Context mContext = NewDoctorVideoCalling.this.context;
                String url = CONSTANTS.GET_VISIT_HISTORY_URL;
                dataModel.volleyJsonObjectPost1(showProgress, mContext, url, jsonObject1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {
                            System.out.println("his_ress" + response);
                            Log.e("history", response.toString());
                            // Every getString/getBoolean below throws JSONException if its key is
                            // absent. The first missing key ends the fill at that point: views set
                            // before it keep their values, and views after it keep their layout
                            // defaults.
                            JSONObject d = response.getJSONObject("d");
                            // multipleinjuries_yn is an activity field, so this value outlives the
                            // dialog.
                            multipleinjuries_yn = d.getBoolean("multipleinjuries_yn");
                            String doc_name = d.getString("doc_name");
                            String fname = d.getString("first_name");
                            String lname = d.getString("last_name");
                            // Built as "first last". An empty first name leaves a leading space.
                            String patientname = fname + " " + lname;
                            String company_name = d.getString("company_name");
                            String language_name = d.getString("Language_Name");
                            String InjuryType1 = d.getString("injuryType");
                            String branch_name = d.getString("companybranch_Name");
                            String BodyPartType1 = d.getString("bodypartType");
                            String Diagnosis1 = d.getString("diagnosis");
                            String InjuryType2 = d.getString("InjuryTypeName1");
                            String BodyPartType2 = d.getString("BodyPartName1");
                            String Diagnosis2 = d.getString("DiagnosisName1");
                            String workstatus = d.getString("workstatus");
                            String checkoutstatus = d.getString("Patient_Checkout_Status");
                            String checkoutstatusid = d.getString("Patient_Checkout_Status_Id");
                            String followupDate = d.getString("followup_Date");
                            String no_of_sessions = d.getString("Number_Of_Sessions");
                            String sessions_completed = d.getString("Visit_Session");
                            String sessions_pending = d.getString("Pending_Session");
                            String job_category = d.getString("Job_Category");

                            // Lab - result
                            boolean result_required_yn = d.getBoolean("ResultRequired_YN");
                            String test_ids = d.getString("Test_Ids");
                            String test_other = d.getString("Test_Other");

                            // The job category row appears only when a category was stored.
                            if(!job_category.equals("")){
                                rl_job_category_new.setVisibility(View.VISIBLE);
                                // Each value is shown as the only item of a disabled spinner, so
                                // the stored choice is visible but cannot be changed.
                                ArrayList<String> ljc = new ArrayList<>();
                                ljc.add(job_category);
                                ArrayAdapter aajc = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, ljc);
                                aajc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job_category_new.setAdapter(aajc);
                                sp_job_category_new.setEnabled(false);
                            }else {
                                rl_job_category_new.setVisibility(View.GONE);
                            }

                            // A status id of "0" or an empty status name is displayed as "Select".
                            if (checkoutstatusid.equals("0") || checkoutstatus.equals("")) {
                                checkoutstatus = "Select";
                            }

                            // Covid19_YN is optional, and the has() guard keeps an absent key from
                            // aborting the fill. Only true changes the radios; false or absent
                            // leaves both unchecked.
                            if (d.has("Covid19_YN")) {
                                if (d.getBoolean("Covid19_YN")) {
                                    rbcovidyes.setChecked(true);
                                }
                            }

                            // Referral Region
                            String referral_str = d.getString("referral_name");
                            Log.e("referral_str", referral_str);
                            String referral_type = d.getString("referral_type_name");
                            String referral_sub_type = d.getString("referral_subtype_name");
                            // "NONE" or an empty referral shows a placeholder. A PHARMACY referral
                            // counts only when the provider_room config's isPharmacyVisible is
                            // true; otherwise it is shown as no referral.
                            if (referral_str.equalsIgnoreCase("NONE") || referral_str.equalsIgnoreCase("")) {
                                referral_str = "--select-- ";
                            } else if (referral_str.equalsIgnoreCase("PHARMACY")) {
                                // getJSONObject/getBoolean throw if provider_room or the flag is
                                // missing. In that case the remaining fields are not filled.
                                boolean isPharmacyEnable = AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible");
                                if (!isPharmacyEnable) {
                                    referral_str = "--select-- ";
                                    isPharmacy = false;
                                    ll_work_zip_code_new.setVisibility(View.GONE);
                                    google_dropdown_layout.setVisibility(View.GONE);
                                } else {
                                    isPharmacy = true;
                                    ll_work_zip_code_new.setVisibility(View.VISIBLE);
                                    et_work_zip_new.setText(d.getString("Work_Zip_Code"));
                                    // A local location_id and the dialog's locSpinner, so the
                                    // activity's location_id and locSpinner keep the current
                                    // visit's pharmacy.
                                    String location_id = d.getString("Pharmacy_ID");
                                    locSpinner.setSelection(loc_ids.indexOf(location_id));
                                }
                            } else {
                                isPharmacy = false;
                                ll_work_zip_code_new.setVisibility(View.GONE);
                                et_work_zip_new.setEnabled(false);
                            }
                            // isPharmacy is a field, so the last viewed history also leaves it set
                            // for the activity.
                            if (isPharmacy) {
                                tvClinic_new.setText("Choose a Pharmacy");
                                ll_referral_type.setVisibility(View.GONE);
                                google_dropdown_layout.setVisibility(View.VISIBLE);
                            } else {
                                tvClinic_new.setText("Choose a Clinic");
                                ll_work_zip.setVisibility(View.GONE);
                                google_dropdown_layout.setVisibility(View.GONE);
                            }
                            // Empty type or subtype becomes "--select--". The exact comparisons
                            // further down then hide the matching rows, so both strings must stay
                            // identical.
                            if (referral_type.equalsIgnoreCase("")) {
                                referral_type = "--select--";
                            }
                            if (referral_sub_type.equalsIgnoreCase("")) {
                                referral_sub_type = "--select--";
                            }
                            // Referral Region
                            boolean RemotePatient_YN = d.getBoolean("RemotePatient_YN");
                            // The prescription radios mirror PrescriptionRequired_YN and are
                            // locked just after.
                            if (d.getBoolean("PrescriptionRequired_YN")) {
                                llprescribe.setVisibility(View.VISIBLE);
                                rbpreyes.setChecked(true);
                                rbpreno.setChecked(false);
                            } else {
                                llprescribe.setVisibility(View.GONE);
                                rbpreno.setChecked(true);
                                rbpreyes.setChecked(false);
                            }
                            rbpreno.setEnabled(false);
                            rbpreyes.setEnabled(false);
                            String pre_url = d.getString("prescription");
                            etPrescription.setText(pre_url);
                            // A null key listener blocks typing but keeps the field focusable and
                            // scrollable. Disabling the field would also stop scrolling.
                            etPrescription.setKeyListener(null);

                            // While the field has focus, the parent is asked not to intercept, so
                            // drags scroll the field's own text instead of the dialog. Returning
                            // false keeps the default touch handling.
                            etPrescription.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etPrescription.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });
                            String medicine_prescription = d.getString("rx");
                            String medicine_prescription_spec = d.getString("rx_other");
                            String provider_comments_for_referral = d.getString("referral_script");
                            String provider_comments = d.getString("provider_comments");
                            String PT_Comments = d.getString("PT_Comments");
                            String Allergies = d.getString("Allergies");
                            String referral_id = d.getString("referral_id");
                            Log.e("Allergies", Allergies);

                            String Protocol = d.getString("Protocol");
                            String visit_date = d.getString("visit_Date");

                            // Referral Region
                            String Location_Name = "";
                            // With referral_id "5", the pharmacy name is used only when the config
                            // flag is on. Otherwise Location_Name stays empty and the location row
                            // is hidden below.
                            if (referral_id.equals("5")) {
                                // Pharmacy
                                boolean isPharmacyEnable = AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible");
                                if (isPharmacyEnable) {
                                    // Pharmacy_Name is required in the response only when this
                                    // branch runs.
                                    Location_Name = d.getString("Pharmacy_Name");
                                }
                            } else {
                                Location_Name = d.getString("Location_Name");
                            }

                            ArrayList<String> loc = new ArrayList<>();

                            // This runs after the pharmacy/clinic branch, so it has the last word
                            // on google_dropdown_layout: the location row is visible exactly when
                            // a location name was found.
                            if (!Location_Name.equals("")) {
                                google_dropdown_layout.setVisibility(View.VISIBLE);
                                loc.add(Location_Name);
                                ArrayAdapter aal = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, loc);
                                aal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                locSpinner.setAdapter(aal);
                                locSpinner.setEnabled(false);
                                // A full alpha keeps the disabled spinner readable at full
                                // opacity.
                                locSpinner.setAlpha(1);
                            } else {
                                google_dropdown_layout.setVisibility(View.GONE);
                                loc.clear();
                            }
                            tvvisithistory.setText(visit_date);
                            tvPhysicianname.setText(doc_name);
                            tvPatientname.setText(patientname);
                            tvCompany.setText(company_name);
                            tvLang.setText(language_name);

                            // The dialog's patient name view is disabled so it cannot be edited.
                            tvPatientname.setEnabled(false);

                            // An empty branch is displayed as "None" rather than a blank item.
                            if (branch_name.equals("")) {
                                branch_name = "None";
                            }
                            ArrayList<String> likes1 = new ArrayList<>();
                            likes1.add(branch_name);
                            ArrayAdapter aa1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, likes1);
                            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(aa1);
                            spbranch.setEnabled(false);
                            spbranch.setAlpha(1);

                            ArrayList<String> injury = new ArrayList<>();
                            injury.add(InjuryType1);
                            ArrayAdapter ainjury = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, injury);
                            ainjury.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinjurytype.setAdapter(ainjury);
                            spinjurytype.setEnabled(false);
                            spinjurytype.setAlpha(1);

                            ArrayList<String> bodypart = new ArrayList<>();
                            bodypart.add(BodyPartType1);
                            ArrayAdapter abodypart = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bodypart);
                            abodypart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbodypart.setAdapter(abodypart);
                            spbodypart.setEnabled(false);

                            ArrayList<String> diagnosis = new ArrayList<>();
                            diagnosis.add(Diagnosis1);
                            ArrayAdapter adiagnosis = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, diagnosis);
                            adiagnosis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spdiagnosis.setAdapter(adiagnosis);
                            spdiagnosis.setEnabled(false);

                            // The default is no second injury; the block below switches to two
                            // injuries only when every condition holds.
                            remoteno.setChecked(true);
                            tv_heading.setText("Injury Info:");
                            // The second injury is shown only when the provider_room config allows
                            // multiple injuries, InjuryType2 is neither "" nor "0", and the
                            // response's multipleinjuries_yn is true. The gate reads the
                            // "InjuryType2" key, while the displayed names come from the "*Name1"
                            // keys read above.
                            boolean isMultipleInjury = AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury");
                            if(isMultipleInjury){
                                if (!d.getString("InjuryType2").equals("") && !d.getString("InjuryType2").equals("0") && multipleinjuries_yn) {
                                    tv_heading.setText("Injury Info 1:");
                                    remoteyes.setChecked(true);
                                    remoteyes.setEnabled(false);
                                    remoteno.setEnabled(false);
                                    rlInjuryInfo2.setVisibility(View.VISIBLE);
                                    rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                                    md_sub2.setVisibility(View.VISIBLE);
                                    iv_injury_info2.setVisibility(View.GONE);
                                    minus2.setVisibility(View.GONE);

                                    ArrayList<String> injury1 = new ArrayList<>();
                                    injury1.add(InjuryType2);
                                    ArrayAdapter ainjury1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, injury1);
                                    ainjury1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinjurytype2.setAdapter(ainjury1);
                                    spinjurytype2.setEnabled(false);
                                    spinjurytype2.setAlpha(1);

                                    ArrayList<String> bodypart1 = new ArrayList<>();
                                    bodypart1.add(BodyPartType2);
                                    ArrayAdapter abodypart1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bodypart1);
                                    abodypart1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spbodypart2.setAdapter(abodypart1);
                                    spbodypart2.setEnabled(false);

                                    ArrayList<String> diagnosis1 = new ArrayList<>();
                                    diagnosis1.add(Diagnosis2);
                                    ArrayAdapter adiagnosis1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, diagnosis1);
                                    adiagnosis1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spdiagnosis2.setAdapter(adiagnosis1);
                                    spdiagnosis2.setEnabled(false);
                                } else {
                                    tv_heading.setText("Injury Info:");
                                }
                                // With no second injury id, the radios are locked on no, even
                                // after the branch above.
                                if (d.getString("InjuryType2").equals("")) {
                                    remoteno.setChecked(true);
                                    tv_heading.setText("Injury Info:");
                                    remoteyes.setEnabled(false);
                                    remoteno.setEnabled(false);
                                }
                            }
                            ArrayList<String> work_status = new ArrayList<>();
                            // Now add the variable in the arrayList :
                            work_status.add(workstatus);
                            ArrayAdapter awork = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, work_status);
                            awork.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spworkstatus.setAdapter(awork);
                            spworkstatus.setEnabled(false);

                            ArrayList<String> check_status = new ArrayList<>();
                            // Now add the variable in the arrayList :
                            check_status.add(checkoutstatus);
                            ArrayAdapter acheck = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, check_status);
                            acheck.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spcheckstatus.setAdapter(acheck);
                            spcheckstatus.setEnabled(false);

                            ArrayList<String> purpose = new ArrayList<>();
                            // Purpose Of Visit
                            String purposeOfVisit = "Select";
                            // PurposeOfVisit is optional. When it is absent, the spinner shows
                            // "Select" and the row's visibility is left as the layout sets it.
                            // When it is present, PurposeOfVisit_Id is also required and "0" hides
                            // the row.
                            if (d.has("PurposeOfVisit")) {
                                if (!d.getString("PurposeOfVisit_Id").equals("0")) {
                                    purposeOfVisit = d.getString("PurposeOfVisit");
                                    rlPurposeOfVisitnew.setVisibility(View.VISIBLE);
                                } else {
                                    rlPurposeOfVisitnew.setVisibility(View.GONE);
                                    purposeOfVisit = "Select";
                                }
                            }
                            purpose.add(purposeOfVisit);
                            ArrayAdapter<String> ap_purpose_of_visit = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, purpose);
                            ap_purpose_of_visit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_purpose_of_visit_new.setAdapter(ap_purpose_of_visit);
                            sp_purpose_of_visit_new.setEnabled(false);

                            // Only status id "2" reveals the follow-up date row.
                            if (checkoutstatusid.equals("2")) {
                                llfollowupupdates.setVisibility(View.VISIBLE);
                                tvfollowupdate.setText(followupDate);
                            }
                            if (no_of_sessions.equals("0") || no_of_sessions.equals("")) {
                                llSessions.setVisibility(View.GONE);
                            } else {
                                llSessions.setVisibility(View.GONE);
                                tvNofoSessions.setText(no_of_sessions);
                                tvSessionscompleted.setText(sessions_completed);
                                tvSessionsPending.setText(sessions_pending);
                            }

                            ArrayList<String> referral = new ArrayList<>();
                            referral.add(referral_str);
                            ArrayAdapter ap_referral = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral);
                            ap_referral.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_new.setAdapter(ap_referral);
                            sp_referral_new.setEnabled(false);

                            ArrayList<String> referral_typeL = new ArrayList<>();
                            referral_typeL.add(referral_type);
                            ArrayAdapter ap_referral_type = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_typeL);
                            ap_referral_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_type_new.setAdapter(ap_referral_type);
                            sp_referral_type_new.setEnabled(false);
                            // Hidden only on the exact placeholder set above.
                            if (referral_type.equalsIgnoreCase("--select--")) {
                                ll_referral_type_new.setVisibility(View.GONE);
                            }

                            ArrayList<String> referral_sub_typeL = new ArrayList<>();
                            referral_sub_typeL.add(referral_sub_type);
                            ArrayAdapter ap_referral_sub_type = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_sub_typeL);
                            ap_referral_sub_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_sub_type_new.setAdapter(ap_referral_sub_type);
                            sp_referral_sub_type_new.setEnabled(false);
                            // Hidden only on the exact placeholder set above.
                            if (referral_sub_type.equalsIgnoreCase("--select--")) {
                                ll_referral_sub_type_new.setVisibility(View.GONE);
                            }

                            etReferralCommentsnew.setText(provider_comments_for_referral);
                            etReferralCommentsnew.setKeyListener(null);
                            etReferralCommentsnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etReferralCommentsnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            etProviderCommntnew.setText(provider_comments);
                            etPtCommenttsnew.setText(PT_Comments);
                            etAllergiesnew.setText(Allergies);
                            etAllergiesnew.setKeyListener(null);

                            etAllergiesnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etAllergiesnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            etProviderCommntnew.setKeyListener(null);

                            etProviderCommntnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etProviderCommntnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            etPtCommenttsnew.setKeyListener(null);

                            etPtCommenttsnew.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etPtCommenttsnew.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            // This runs after the session-count choice made before the request and
                            // overrides it. A non-empty PT_Comments shows the PT panel; otherwise
                            // the provider comments panel is shown.
                            if (PT_Comments.equals("")) {
                                rl_PTComments.setVisibility(View.GONE);
                                rlProviderComments.setVisibility(View.VISIBLE);
                            } else {
                                rl_PTComments.setVisibility(View.VISIBLE);
                                rlProviderComments.setVisibility(View.GONE);
                            }


                            etOtherTest.setKeyListener(null);
                            etOtherTest.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (etOtherTest.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            edtCompanyProtocol.setText(Protocol);
                            edtCompanyProtocol.setKeyListener(null);
                            edtCompanyProtocol.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (edtCompanyProtocol.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });


                            // Non-empty rx_other shows the free-text prescription form and checks
                            // Other, even if rx does not list "Other".
                            if (medicine_prescription_spec.length() > 0) {
                                ll_pre_form_layout.setVisibility(View.VISIBLE);
                                ethisPrescriptionform.setVisibility(View.VISIBLE);
                                cbOther.setChecked(true);
                            }
                            ethisPrescriptionform.setText(medicine_prescription_spec);

                            ethisPrescriptionform.setKeyListener(null);
                            ethisPrescriptionform.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (ethisPrescriptionform.hasFocus()) {
                                        view.getParent().requestDisallowInterceptTouchEvent(true);
                                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                            case MotionEvent.ACTION_SCROLL:
                                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                                return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            // The rx field is a comma-separated list matched exactly and
                            // case-sensitively, with no trimming. For example, "Motrin,IcePack"
                            // checks two boxes, but "Motrin, IcePack" checks only Motrin because "
                            // IcePack" matches no case. Unknown tokens are ignored, and an empty
                            // rx splits to [""], so nothing is checked.
                            String[] list = medicine_prescription.split(",");
                            for (int i = 0; i < list.length; i++) {
                                System.out.println(list[i]);
                                switch (list[i]) {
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

                            // The remote-patient radios mirror RemotePatient_YN and are locked
                            // either way.
                            if (RemotePatient_YN) {
                                rbdocremoteyes.setChecked(true);
                                rbdocremoteno.setChecked(false);
                                rbdocremoteyes.setEnabled(false);
                                rbdocremoteno.setEnabled(false);
                            } else {
                                rbdocremoteno.setChecked(true);
                                rbdocremoteyes.setChecked(false);
                                rbdocremoteyes.setEnabled(false);
                                rbdocremoteno.setEnabled(false);
                            }

                            rbdocremoteyes.setEnabled(false);
                            rbdocremoteno.setEnabled(false);

                            rbpreyes.setEnabled(false);
                            rbpreno.setEnabled(false);
                            // Not clickable rather than disabled, so the boxes cannot be toggled
                            // yet are not drawn greyed out.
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


                            if (result_required_yn) {
                                rltestrqd.setVisibility(View.GONE);
                                rbtestyes.setChecked(true);
                            } else {
                                rltestrqd.setVisibility(View.GONE);
                                rbtestno.setChecked(true);
                            }

                            // Test_Ids is a comma-separated id list compared by exact string match
                            // against test_list_id. For example, "1,3" checks the boxes whose ids
                            // are "1" and "3"; " 3" with a space would match nothing.
                            String[] strings = test_ids.split(",");
                            ArrayList<String> list1 = new ArrayList<>(Arrays.asList(strings));

                            // test_list and test_list_id are parallel lists: entry i of one is the
                            // label for entry i of the other. test_list_id must be at least as
                            // long as test_list, or get(i) throws and the rest of the fill is
                            // skipped.
                            for (int i = 0; i < test_list.size(); i++) {
                                // One disabled checkbox per known test, tagged with its id. A new
                                // dialog is built each time, so boxes do not pile up.
                                CheckBox cb = new CheckBox(NewDoctorVideoCalling.this);
                                cb.setText(test_list.get(i));
                                cb.setTag(test_list_id.get(i));
                                if (list1.contains(test_list_id.get(i))) {
                                    cb.setChecked(true);
                                }
                                cb.setEnabled(false);
                                llTestHolder.addView(cb);
                            }
                            Utils.enableScroll(etOtherTest);
                            // When the stored ids include "3", the free-text test entry is filled
                            // and shown.
                            if (list1.contains("3")) {
                                etOtherTest.setText(test_other);
                                rlOtherTest.setVisibility(View.VISIBLE);
                            }

                            LinearLayout llquestionnaire = (LinearLayout) dialog1.findViewById(R.id.llQuestionnaireLink);
                            TextView txtHoffmanquestionnaire = (TextView) dialog1.findViewById(R.id.txtHoffmanquestionnaire);

                            // his_questions_url is read when the link is clicked, not when the
                            // listener is set. The value assigned further down is therefore the
                            // one used.
                            llquestionnaire.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showQuestionnaire(DataModel.sharedInstance().Caduceus_PDF_API + his_questions_url, txtHoffmanquestionnaire.getText().toString());
                                }
                            });
                            // An empty Message hides the questionnaire link. Otherwise Message
                            // becomes the URL path and Label_Name the link text.
                            String message = d.getString("Message");
                            if (message.equals("")) {
                                llquestionnaire.setVisibility(View.GONE);
                            } else {
                                his_questions_url = d.getString("Message");
                                llquestionnaire.setVisibility(View.VISIBLE);
                                txtHoffmanquestionnaire.setText(d.getString("Label_Name"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // This caller builds no visit list; the return value is unused here.
                        return null;
                    }
                });


                // Shown right after the request call; everything the callback fills is applied to
                // this same dialog's views.
                dialog1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDrugvisithistory(String visit_id) {
        try {
            final Dialog visit_historydialog;
            visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.drug_visit_history);

            Button bnCompleteExam = (Button) visit_historydialog.findViewById(R.id.bnCompleteExam);
            bnCompleteExam.setVisibility(View.GONE);
            final TextView tvCancelvisithistory = (TextView) visit_historydialog.findViewById(R.id.tvCancelvisithistory);
            tvCancelvisithistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });
            final TextView tvvisithistorydate = visit_historydialog.findViewById(R.id.tvvisithistorydate);
            final TextView tvPhysician_name = visit_historydialog.findViewById(R.id.tvPhysician_name);
            final TextView tvPatientname = visit_historydialog.findViewById(R.id.tvPatientname);
            final TextView tvCompany = visit_historydialog.findViewById(R.id.tvCompany);
            final TextView tvLanguage = visit_historydialog.findViewById(R.id.tvLang);
            final Spinner spresult = visit_historydialog.findViewById(R.id.spresult);
            final EditText ma_comments = visit_historydialog.findViewById(R.id.etMAComments);
            final RelativeLayout llBranch = visit_historydialog.findViewById(R.id.llBranch);
            llBranch.setVisibility(View.GONE);
            final Spinner spbranch = visit_historydialog.findViewById(R.id.spbranch);
            spbranch.setVisibility(View.GONE);
            final TextView tvbranch_name = visit_historydialog.findViewById(R.id.tv_branch);
            tvbranch_name.setVisibility(View.GONE);

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("sKey", LOGIN_SESSION_KEY);
            parmas.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(parmas);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.GET_VISIT_HISTORY_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println("his_ress" + result);
                        Log.e("history22", result.toString());
                        JSONObject jsummary = result.getJSONObject("d");

                        String doctor_name = jsummary.getString("doc_name");
                        String patient_name = jsummary.getString("first_name") + " " + jsummary.getString("last_name");
                        String company_name = jsummary.getString("company_name");


                        String language_name = jsummary.getString("Language_Name");

                        String drug_result = jsummary.getString("MA_DrugScreenResult");
                        String comments = jsummary.getString("MA_Comments");
                        String visit_date = jsummary.getString("visit_Date");

                        tvvisithistorydate.setText(visit_date);
                        tvPhysician_name.setText(doctor_name);
                        tvPatientname.setText(patient_name);
                        tvCompany.setText(company_name);
                        tvLanguage.setText(language_name);
                        ma_comments.setText(comments);
                        ma_comments.setKeyListener(null);

                        ma_comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                if (ma_comments.hasFocus()) {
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

                        ArrayList<String> arrayList_result = new ArrayList<String>();
                        arrayList_result.add(drug_result);
                        ArrayAdapter<String> locationadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayList_result);
                        locationadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spresult.setAdapter(locationadapter);
                        spresult.setEnabled(false);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            visit_historydialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //************************* Visit Track Method****************************
    private void loadvisittracking() {
        try {

            if (DOCTOR_NAME != null && DOCTOR_NAME.length() != 0) {
                JSONObject obj = new JSONObject();
                JSONObject jobj = new JSONObject();
                jobj.put("visit_id", strvisitid);
                jobj.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                jobj.put("device_OS", "Android");
                jobj.put("app_version", "5.8");
                jobj.put("user_Name", DataModel.sharedInstance().email);
                jobj.put("password", "");
                jobj.put("login_Status", "Success");
                String wifi_name = "";
                ConnectionDetector cd = new ConnectionDetector(NewDoctorVideoCalling.this);
                if (cd.getwifiname().length() > 0) {
                    wifi_name = cd.getwifiname();
                }
                jobj.put("wifi_name", wifi_name);

                obj.put("sKey", LOGIN_SESSION_KEY);
                obj.put("oVTrack", jobj);

                Log.d("createlogintrack: ", "visit_id: " + strvisitid);

                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewDoctorVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, obj, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        startcallprogress.show();
                        progressDialog.show();
                        checksmleftroomstatus();
                        return null;
                    }
                });
            } else {
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("sKey", LOGIN_SESSION_KEY);

                final JSONObject parameters = new JSONObject(parmas);

                Log.d("parameters: ", parameters.toString());

                DataModel.sharedInstance().volleyJsonObjectPost1(false, NewDoctorVideoCalling.this, CONSTANTS.GETUSER_WS_URL, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            JSONObject jsummary = result.getJSONObject("d");
                            DOCTOR_NAME = jsummary.getString("first_name") + " " + jsummary.getString("last_name");
                            JSONObject obj = new JSONObject();
                            JSONObject jobj = new JSONObject();
                            jobj.put("visit_id", strvisitid);
                            jobj.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                            jobj.put("device_OS", "Android");
                            jobj.put("app_version", "5.8");
                            jobj.put("user_Name", DataModel.sharedInstance().email);
                            jobj.put("password", "");
                            jobj.put("login_Status", "Success");

                            String wifi_name = "";
                            ConnectionDetector cd = new ConnectionDetector(NewDoctorVideoCalling.this);
                            if (cd.getwifiname().length() > 0) {
                                wifi_name = cd.getwifiname();
                            }
                            jobj.put("wifi_name", wifi_name);


                            obj.put("sKey", LOGIN_SESSION_KEY);
                            obj.put("oVTrack", jobj);

                            Log.d("createlogintrack: ", "visit_id: " + strvisitid);

                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewDoctorVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, obj, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    startcallprogress.show();
                                    progressDialog.show();
                                    checksmleftroomstatus();
                                    return null;
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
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

    private void checksmleftroomstatus() {
        try {
            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("sKey", LOGIN_SESSION_KEY);
            parmas.put("iVisitId", strvisitid);
            JSONObject parameters = new JSONObject(parmas);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.PROVIDER_RETRY_COUNT_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Map<String, String> parmas = new HashMap<String, String>();
                        parmas.put("sKey", LOGIN_SESSION_KEY);
                        parmas.put("iVisitId", strvisitid);
                        JSONObject parameters1 = new JSONObject(parmas);
                        DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, parameters1, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.d("session output: ", "visit_id: " + strvisitid);
                                    JSONObject jsummary = result.getJSONObject("d");
                                    API_KEY = jsummary.getString("ApiKey");
                                    SESSION_ID = jsummary.getString("sessionId");
                                    TOKEN = jsummary.getString("Token");
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("sKey", LOGIN_SESSION_KEY);
                                    params.put("iVisitId", strvisitid);
                                    params.put("iDocId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());
                                    JSONObject parameters = new JSONObject(params);
                                    if (API_KEY.length() != 0 && SESSION_ID.length() != 0 && TOKEN.length() != 0) {
                                        sendsignalwait();
                                    } else {
                                        showendsessionalertmessage("As SM clicked on Abort/Delete call, you cannot enter into room.");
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

    //********************* SendSignalling Method************************
    private void sendsignalwait() {
        if (signalcount == 0) {
            signalcount = signalcount + 1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Connection connection = mvideoSession.getConnection();
                    if (connection == null || connection.getConnectionId() == null || !isconnected || !isackping || !isacceptcall) {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", signalcount);
                    }
                }
            }.start();
        } else if (signalcount == 1) {
            signalcount = signalcount + 1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Connection connection = mvideoSession.getConnection();
                    if (connection == null || connection.getConnectionId() == null || !isconnected || !isackstatus || !isacceptcall) {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", 1);
                    } else {
                        isackstatus = false;
                    }
                }
            }.start();
        } else {
            CDT = new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    showsendsignalmessage("Due to poor signal/low network SM is unable to accept your call, you will be redirected to dashboard", 2);
                    sendEmailOnDisconnect();
                }
            }.start();
        }
    }

    private void sendsignal() {
        if (DOCTOR_NAME.length() != 0) {
            mvideoSession.sendSignal("CALLING", DOCTOR_NAME);
        } else {
            mvideoSession.sendSignal("CALLING", "");
        }
    }

    private void showsendsignalmessage(String content, final int count) {
        try {
            notconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            notconnectdialog.setCancelable(false);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            TextView ok = notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView message = notconnectdialog.findViewById(R.id.tverrormessage);
            message.setText(content);
            TextView title = notconnectdialog.findViewById(R.id.txtPoptittle);
            title.setText("Error");
            final ImageView imageView = (ImageView) notconnectdialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = notconnectdialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (count < 2) {
                                notconnectdialog.dismiss();
                                bnStartCall.setText("Start Call");
                                bnStartCall.setEnabled(true);
                                bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);
                            } else {
                                if (mvideoSession != null) {
                                    if (mSubscriber != null) {
                                        mvideoSession.unsubscribe(mSubscriber);
                                    }
                                    if (mSubscriber2 != null) {
                                        mvideoSession.unsubscribe(mSubscriber2);
                                    }
                                    if (mPublisher != null) {
                                        mvideoSession.unpublish(mPublisher);
                                    }
                                    mvideoSession.disconnect();
                                }
                                Intent i = new Intent(context, ProviderDashboard.class);
                                i.putExtra("key", LOGIN_SESSION_KEY);
                                i.putExtra("loginname", LOGIN_NAME);
                                startActivity(i);
                                finish();
                            }
                        }
                    }, 500);
                }
            });
            notconnectdialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********SHOW ERROR MESSAGES******************/

    private void showendsessionalertmessage(String message) {
        try {
            // The dialog cannot be cancelled, so tapping OK is the only way out, and that leaves
            // for the dashboard.
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_out);
                    ll_content_view.startAnimation(slide_up_out);
                    // The 500 ms delay lets the exit animations play before the dialog closes and
                    // this activity finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent i = new Intent(context, ProviderDashboard.class);
                            i.putExtra("key", LOGIN_SESSION_KEY);
                            i.putExtra("loginname", LOGIN_NAME);
                            startActivity(i);
                            finish();

                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down_in);
            ll_content_view.startAnimation(slide_up_in);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void RequestMultiplePermission() {
        // Request code 7 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH,Manifest.permission.NFC}, 7);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty grantResults array when the request is interrupted, so nothing
        // happens in that case.
        if (requestCode == 7 && grantResults.length > 0) {
            // Indexes follow the order of the request array: camera is 0 and record audio is 1.
            boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean RecordAudioPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            // Only camera and microphone decide the outcome here; Bluetooth and NFC results are
            // not checked.
            if (!( CameraPermission && RecordAudioPermission)) {
                try {
                    final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
                    dialog.setContentView(R.layout.error_message_alert_new);
                    dialog.dismiss();

                    final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
                    TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
                    tvDesCancel.setVisibility(View.VISIBLE);
                    tvDesCancel.setText("Go to Settings");
                    TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
                    tverrormessage.setText(getString(R.string.rationale_ask_again));
                    TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
                    final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
                    imgPopUp.setImageResource(R.drawable.pop_error_icon);
                    final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                    Animation slide_down_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
                    final Animation slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
                    Animation slide_down_in = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                    Animation slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    // OK leads to the dashboard, while the second button opens the app's system
                    // settings page.
                    tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgPopUp.startAnimation(slide_down_out);
                            ll_content_view.startAnimation(slide_up_out);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    gotToDash();

                                }
                            }, 500);
                        }
                    });
                    tvDesCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgPopUp.startAnimation(slide_down_out);
                            ll_content_view.startAnimation(slide_up_out);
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
                    imgPopUp.startAnimation(slide_down_in);
                    ll_content_view.startAnimation(slide_up_in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns without loading the visit content while camera or microphone is denied.
                return;
            } else {
                // getPartialUpdate runs only on the first grant that includes both camera and
                // microphone.
                if (!isActivityloaded) {
                    getPartialUpdate();
                    isActivityloaded = true;
                }
            }
        }
    }

    /**
     * Opens this app's system details page so the user can grant permissions there.
     */
    public void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        // The flag is set before startActivity so it is already true when this activity is paused.
        isReDirectedToPermissions = true;
        startActivity(intent);
    }

    /**
     * Returns true only when all seven permissions are granted, including the Bluetooth ones that
     * RequestMultiplePermission does not ask for.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH);
        int FourthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADMIN);
        int FifthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
        int SixthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN);
        int SeventhPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.NFC);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED && FourthPermissionResult == PackageManager.PERMISSION_GRANTED && FifthPermissionResult == PackageManager.PERMISSION_GRANTED && SixthPermissionResult == PackageManager.PERMISSION_GRANTED && SeventhPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * super is not called, so Back never closes this screen; it only shows an info dialog.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Unlike the error dialog, OK here only closes the dialog and the user stays on the call
     * screen.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_out);
                    ll_content_view.startAnimation(slide_up_out);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down_in);
            ll_content_view.startAnimation(slide_up_in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*******************For cancel session************************************/

    private void loadcancelprovidersession() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", strvisitid);
            JSONObject json3 = new JSONObject(parameters);
            Log.d("parameters: ", json3.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.CANCEL_PROVIDER_SESSION_URL, json3,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                System.out.println(jsonObject);
                                Log.d("enter room output: ", jsonObject.toString());


                                //************Releasing the subscriber if it is established earlier*****************************//
                                if (mvideoSession != null) {
                                    if (mSubscriber != null) {
                                        mvideoSession.unsubscribe(mSubscriber);
                                    }
                                    if (mSubscriber2 != null) {
                                        mvideoSession.unsubscribe(mSubscriber2);
                                    }
                                    mvideoSession.disconnect();
                                }




                                // If unsubscribe or disconnect throws, the catch below skips this
                                // navigation and the user stays on this screen.
                                Intent i = new Intent(context, ProviderDashboard.class);
                                i.putExtra("key", LOGIN_SESSION_KEY);
                                i.putExtra("loginname", LOGIN_NAME);
                                startActivity(i);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This callback builds no visit list, so it returns null.
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a comma-separated list of the checked items in a fixed order, with no trailing comma,
     * and returns "" when nothing is checked.
     */
    private String getCheckBoxValues() {
        String CheckValue = "";
        if (cbMotrin.isChecked()) {
            // The first item added has no leading comma; every later item is prefixed with ",".
            if (CheckValue.length() == 0) {
                CheckValue = cbMotrin.getText().toString();
            } else {
                CheckValue = "," + cbMotrin.getText().toString();
            }

        }

        if (cbAleve.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbAleve.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbAleve.getText().toString();
            }

        }

        if (cbBenadryl.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbBenadryl.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbBenadryl.getText().toString();
            }


        }

        if (cbTylenol.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbTylenol.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbTylenol.getText().toString();
            }


        }

        if (cbAntibiotic.isChecked()) {
            if (CheckValue.length() == 0) {
                // Antibiotic ointment, ice pack, hot pack and Other store fixed tokens instead of
                // their label text. For example, Aleve and ice pack checked gives "<Aleve
                // label>,IcePack".
                CheckValue = "AntibioticOintment";
            } else {
                CheckValue = CheckValue + "," + "AntibioticOintment";
            }
        }

        if (cbicepack.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = "IcePack";
            } else {
                CheckValue = CheckValue + "," + "IcePack";
            }
        }

        if (cbBandage.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbBandage.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbBandage.getText().toString();
            }


        }

        if (cbhotpack.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = "HotPack";
            } else {
                CheckValue = CheckValue + "," + "HotPack";
            }


        }

        if (cbbiofreeze.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbbiofreeze.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbbiofreeze.getText().toString();
            }

        }

        if (cbOther.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = "Other";
            } else {
                CheckValue = CheckValue + "," + "Other";
            }

        }

        return CheckValue;
    }

    /**
     * Restores the checkboxes from a stored list using a case-insensitive substring test, so
     * checkvalue must not be null. A label that appears inside another stored token also matches.
     */
    private void setCheckBoxValues(String checkvalue) {
        // Boxes are only ever set to checked here and never cleared, so earlier checks stay in
        // place.
        if (checkvalue.toLowerCase().contains(cbMotrin.getText().toString().toLowerCase())) {
            cbMotrin.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbAleve.getText().toString().toLowerCase())) {
            cbAleve.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbBenadryl.getText().toString().toLowerCase())) {
            cbBenadryl.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbTylenol.getText().toString().toLowerCase())) {
            cbTylenol.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains("AntibioticOintment".toLowerCase())) {
            cbAntibiotic.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains("IcePack".toLowerCase())) {
            cbicepack.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbBandage.getText().toString().toLowerCase())) {
            cbBandage.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains("HotPack".toLowerCase())) {
            cbhotpack.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbbiofreeze.getText().toString().toLowerCase())) {
            cbbiofreeze.setChecked(true);
        }
        // This reads back using cbOther's label text, while getCheckBoxValues writes the literal
        // "Other".
        if (checkvalue.toLowerCase().contains(cbOther.getText().toString().toLowerCase())) {
            cbOther.setChecked(true);
        }

    }


	/**
	 * Runs the checkout checks in a fixed order. It shows only the first failing message and
	 * returns, so each later check may assume the earlier ones passed. When every check passes it
	 * hands off to aftervalidating. Any exception is printed and swallowed, for example a
	 * JSONException from a missing provider_room key. In that case no message shows and nothing is
	 * submitted.
	 */
	private void loadvalidations() {
		try {
			boolean b = false;

			// While the button still reads "Please Wait..." on an incomplete visit, the call has
			// not started, so nothing is validated.
			if (!isCompleteVisit && bnStartCall.getText().toString().equalsIgnoreCase("Please Wait...")) {
				Toast.makeText(context, "Please start Call..", Toast.LENGTH_LONG).show();
				return;
			}

			// Job category applies only to dashboard type 12, only while its row is visible, and
			// only when the configured message is non-empty. Both "0" and "" mean nothing was
			// chosen.
			if(SharedPrefManager.getInstance(this).getDashBoardType() == 12 && rl_job_category.getVisibility() != View.GONE && !AppController.getInstance().manAll.getJSONObject("provider_room").getString("jobcategory").equals("") && (job_category_id.equals("0") || job_category_id.equals(""))) {
				showalertmessage("Please select Job Category");
				return;
			}

			// "0" marks an unselected injury, body part or diagnosis id.
			if (injurytypeid.equalsIgnoreCase("0")) {
				showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injury_mandatory"));
				return;
			}

			if (bodypartid.equalsIgnoreCase("0")) {
				showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("bodypart_mandatory"));
				return;
			}

			if (diagnosisid.equalsIgnoreCase("0")) {
				showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("diagnosis_mandatory"));
				return;
			}
			// This branch adds the second injury, body part and diagnosis checks. The else branch
			// below repeats the shared checks and the lock handling without them.
			if (remoteyes_mi.isChecked()) {
				// The second set is required only while md_sub2 is visible.
				if (injurytypeid2.equalsIgnoreCase("0") && md_sub2.getVisibility() != View.GONE) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injury_type2"));
					return;
				}
				if (bodypartid2.equalsIgnoreCase("0") && md_sub2.getVisibility() != View.GONE) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("BodyPart2"));
					return;
				}
				if (diagnosisid2.equalsIgnoreCase("0") && md_sub2.getVisibility() != View.GONE) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Diagnosis2"));
					return;
				}
				// ---------------------service category---------------------//
				if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						&& rlServices.getVisibility() != View.GONE) {
					// Position 0 means no category. This fails only when there is no category and
					// also no selected service.
					b = (sp_services_category.getSelectedItemPosition() == 0) && (getSelectedServices().length() == 0)
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") && rlServices.getVisibility() != View.GONE
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") ==true;
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_category_validation"));
						return;
					}
				}
				// --------------------------is services
				// mandatory---------------------//
				if (!AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						|| rlServices.getVisibility() == View.GONE) {
				} else {
					// A non-empty is_services_mandatory message turns this check on. The same
					// string is the message shown.
					b = (!AppController.getInstance().manAll.getJSONObject("provider_room")
							.getString("is_services_mandatory").equals("")) && (getSelectedServices().length() == 0);
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("is_services_mandatory"));
						return;
					}
				}
				if (isPrescriptionRequired && etPrescription.getText().toString().trim().equals("")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("prescription_details_mandatory"));
					return;
				}
				// Requires allergies only when checkAllergies set allergiesMan. On a Followup
				// visit, text left equal to the earlier allergy_comments counts as empty.
				// Dashboard type 12 rejects only a blank field. For example, with status
				// "Followup", earlier text "None" and field "None", other dashboards fail but type
				// 12 passes.
				b = allergiesMan
						&& ((etAllergies.getText().toString().trim().equals(status.equals("Followup") ? allergy_comments.trim() : "")
						|| etAllergies.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etAllergies.getText().toString().trim().equals("")));
				if (b) {
					showalertmessage(allergyAlert);
					return;
				}
				// Referral position 0 means no referral, so referral type and subtype are then not
				// required.
				if (sp_patient_referral.getSelectedItemPosition() != 0 && ll_referral_type.getVisibility() != View.GONE
						&& sp_referral_type.getSelectedItemPosition() == 0) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referraltype_mandatory"));
					return;
				}
				// An adapter holding a single entry leaves nothing to pick, so the subtype is not
				// demanded.
				if (sp_patient_referral.getSelectedItemPosition() != 0
						&& ll_referral_sub_type.getVisibility() != View.GONE && sp_referral_sub_type.getSelectedItemPosition() == 0
						&& sp_referral_sub_type.getAdapter().getCount() != 1) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referal_subtype_mandatory"));
					return;
				}
				// With the map shown and "select" still chosen, this always fails. Referral
				// position 5 gets the pharmacy message, and every other position gets the clinic
				// message. loc_names must stay index-aligned with locSpinner.
				if (mapLayout.getVisibility() == View.GONE || !loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("select")) {

				} else if (sp_patient_referral.getSelectedItemPosition() != 5) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("clinic_validation"));
					return;
				} else if (!loc_names.get(locSpinner.getSelectedItemPosition())
						.equalsIgnoreCase("NO PHARMACIES")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("pharmacy_validation"));
					return;
				}
				// Uses the same rule as allergies: on a Followup visit, unchanged earlier comments
				// count as empty except on dashboard type 12. A configured dynamic message "32"
				// replaces the default text.
				if (rlProviderComments.getVisibility() != View.GONE) {
					b = (etProviderComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments.trim() : "")
							|| etProviderComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etProviderComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("32")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
						} else {
							showalertmessage("Please enter Physician comments");
						}
						return;
					}
				}
				// Uses the same rule as physician comments, with dynamic message "34".
				if (rlPTComments.getVisibility() != View.GONE) {
					b = (etPTComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments_pt.trim() : "")
							|| etPTComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etPTComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("34")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("34"));
						} else {
							showalertmessage("Please enter PT comments");
						}
						return;
					}
				}

				// "0" means no checkout status was chosen.
				if (!checkstatusid.equals("0")) {
					String checkboxvalues = getCheckBoxValues();
					// A follow-up needs a date first, then the recommended tests, then a work
					// status.
					if (followup) {
						if (tvfollowupdate.getText().toString().trim() == null
								|| tvfollowupdate.getText().toString().trim().length() == 0) {
							showalertmessage("Please select Follow Up Date");
							return;
						} else {
								// Tests are required only when isResultsRequired is set.
								if (isResultsRequired && selected_test_ids.size() == 0) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("recommended_test_mandatory"));
								return;
							}
								// Selecting test id "3" requires the free-text field.
								if (selected_test_ids.contains("3") && etOtherTest.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("other_recom_mandatory"));
									return;
								}
							// Work status uses an empty string, not "0", for "not chosen".
							if (workstatusid.length() != 0) {
								// An empty addendum message disables this check. The addendum is
								// also required only while its container is visible.
								if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE
										&& etAddendum.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
									return;
								}
								// Passes only with No checked, or with Yes checked and a reason
								// entered. Neither button checked fails.
								if (!((rbLockYes.isChecked() && etreasonforlock.getText().toString().trim().length() != 0) || rbLockNo.isChecked())){
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("LockReason"));
									return;
								}
								else if(rbLockYes.isChecked() && SharedPrefManager.getInstance(this).getDashBoardType() == 12){
									LockPatientDetailsInsertUpdate(true);
								}
								else {
									// Clears an earlier lock on dashboard type 12 before the visit
									// is completed.
									if (SharedPrefManager.getInstance(this).getDashBoardType() == 12 && prevPatientLocked) {
										LockPatientDetailsInsertUpdate(false);
									}
									aftervalidating(checkboxvalues);
								}

							} else {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
								return;
							}
						}
					} else {
						if (workstatusid.length() == 0) {
							showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
							return;
						} else {

							if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE && etAddendum.getText().toString().trim().equals("")) {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
								return;
							}

							// The non-followup path applies the same lock handling but skips the
							// lock reason check.
							if(rbLockYes.isChecked() && SharedPrefManager.getInstance(this).getDashBoardType() == 12){
								LockPatientDetailsInsertUpdate(true);
							}
							else {
								if (SharedPrefManager.getInstance(this).getDashBoardType() == 12 && prevPatientLocked) {
									LockPatientDetailsInsertUpdate(false);
								}
								aftervalidating(checkboxvalues);
							}

						}
					}
				} else {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("checkout_status_mandatory"));
					return;
				}
			} else {
				// ---------------------service category---------------------//
				if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						&& rlServices.getVisibility() != View.GONE) {
					b = (sp_services_category.getSelectedItemPosition() == 0) && (getSelectedServices().length() == 0)
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") && rlServices.getVisibility() != View.GONE
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") ==true;
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_category_validation"));
						return;
					}
				}
				// --------------------------is services
				// mandatory---------------------//
				if (!AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						|| rlServices.getVisibility() == View.GONE) {
				} else {
					b = (!AppController.getInstance().manAll.getJSONObject("provider_room")
							.getString("is_services_mandatory").equals("")) && (getSelectedServices().length() == 0);
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("is_services_mandatory"));
						return;
					}
				}
				if (isPrescriptionRequired && etPrescription.getText().toString().trim().equals("")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("prescription_details_mandatory"));
					return;
				}
				b = allergiesMan
						&& ((etAllergies.getText().toString().trim().equals(status.equals("Followup") ? allergy_comments.trim() : "")
						|| etAllergies.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etAllergies.getText().toString().trim().equals("")));
				if (b) {
					showalertmessage(allergyAlert);
					return;
				}
				if (sp_patient_referral.getSelectedItemPosition() != 0 && ll_referral_type.getVisibility() != View.GONE
						&& sp_referral_type.getSelectedItemPosition() == 0) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referraltype_mandatory"));
					return;
				}
				if (sp_patient_referral.getSelectedItemPosition() != 0
						&& ll_referral_sub_type.getVisibility() != View.GONE && sp_referral_sub_type.getSelectedItemPosition() == 0
						&& sp_referral_sub_type.getAdapter().getCount() != 1) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referal_subtype_mandatory"));
					return;
				}
				if (mapLayout.getVisibility() == View.GONE || !loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("select")) {
				} else if (sp_patient_referral.getSelectedItemPosition() != 5) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("clinic_validation"));
					return;
				} else if (!loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("NO PHARMACIES")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("pharmacy_validation"));
					return;
				}
				if (rlProviderComments.getVisibility() != View.GONE) {
					b = (etProviderComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments.trim() : "")
							|| etProviderComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etProviderComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("32")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
						} else {
							showalertmessage("Please enter Physician comments");
						}
						return;
					}
				}
				if (rlPTComments.getVisibility() != View.GONE) {
					b = (etPTComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments_pt.trim() : "")
							|| etPTComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etPTComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("34")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("34"));
						} else {
							showalertmessage("Please enter PT comments");
						}
						return;
					}
				}

				if (!checkstatusid.equals("0")) {
					String checkboxvalues = getCheckBoxValues();
					if (followup) {

						if (tvfollowupdate.getText().toString().trim() == null
								|| tvfollowupdate.getText().toString().trim().length() == 0) {
							showalertmessage("Please select Follow Up Date");
							return;
						} else {
								if (isResultsRequired && selected_test_ids.size() == 0) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("recommended_test_mandatory"));
								return;
							}
								if (selected_test_ids.contains("3") && etOtherTest.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("other_recom_mandatory"));
									return;
								}
							if (workstatusid.length() != 0) {
								if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE
										&& etAddendum.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
									return;
								}
								if (rbLockYes.isChecked() && SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
									LockPatientDetailsInsertUpdate(true);
									return;
								}
								if (SharedPrefManager.getInstance(this).getDashBoardType() == 12 && prevPatientLocked) {
									LockPatientDetailsInsertUpdate(false);
								}
								aftervalidating(checkboxvalues);
							} else {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
								return;
							}
						}
					} else {
						if (workstatusid.length() == 0) {
							showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
							return;
						} else {

							if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE && etAddendum.getText().toString().trim().equals("")) {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
								return;
							}
							if (rbLockYes.isChecked() && SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
								LockPatientDetailsInsertUpdate(true);
								return;
							}
							if (SharedPrefManager.getInstance(this).getDashBoardType() == 12 && prevPatientLocked) {
								LockPatientDetailsInsertUpdate(false);
							}
							aftervalidating(checkboxvalues);


						}
					}
				} else {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("checkout_status_mandatory"));
					return;
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the session key and visit id. The response is only logged.
	 */
	private void updateDoctorID()
	{
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sKey", LOGIN_SESSION_KEY);
			params.put("iVisitId", strvisitid);

			JSONObject jso = new JSONObject(params);
			Log.e("log_params",jso.toString());
			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_DOCTOR_ID
					, jso
					, new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {
								Log.e("log_res",response.toString());

							} catch (final Exception e) {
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
	 * Asks the server whether allergies are mandatory for this visit. It then runs loadvalidations
	 * from the callback, so validation always sees the fresh flag. If "d" or "status" is missing,
	 * the JSONException is caught and validation never runs.
	 */
	private void checkAllergies() {

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sKey", LOGIN_SESSION_KEY);
			params.put("iVisitId", strvisitid);

			JSONObject jso = new JSONObject(params);
			Log.d("allergie parameters: ", jso.toString());
			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.MAN_CHECK
					, jso
					, new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {

								JSONObject jsonObject = response.getJSONObject("d");

								allergiesMan = jsonObject.getBoolean("status");
								allergyAlert = " Please enter Allergies";

								loadvalidations();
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
	 * Sends the partial "complete" update only for dashboards other than type 12, and only when
	 * the purpose of visit is unchanged.
	 */
	private void aftervalidatingnew(final String checkboxvalues) {

		if (SharedPrefManager.getInstance(this).getDashBoardType() != 12 && !isPurposeOfVisit_Changed)
			loadcompleteexamPartial(checkboxvalues, "complete");
		Integer iAvailableSessions = 0, iRemainingSession = 0;
		try {
			// A blank or non-numeric session count becomes 0.
			iAvailableSessions = tvsessionspending.getText().toString().equals("") ? 0
					: Integer.valueOf(tvsessionspending.getText().toString());
		} catch (Exception e) {
			iAvailableSessions = 0;
			iRemainingSession = 0;
			e.printStackTrace();
		}

		// A PT visit whose chosen status value is "1" and that has more than one session left asks
		// for confirmation first. For example, "3" sessions asks, while "1" goes straight to
		// tracking.
		if (isptvist && checkstatuslist.get(spcheckstatus.getSelectedItemPosition()).equals("1")
				&& iAvailableSessions > 1) {
			showCommentConfirmAlert(checkboxvalues);
		} else {
			// An incomplete visit stops the recording. A completed visit reports completeexam.
			if (!isCompleteVisit)
				loadvisittrackingoncompleteexam(checkboxvalues, "stoprecording");
			else
				loadvisittrackingoncompleteexam(checkboxvalues, "completeexam");
		}

	}
	/**
	 * This is the single entry point used by loadvalidations once every check has passed.
	 */
	private void aftervalidating(final String checkboxvalues) {

		aftervalidatingnew(checkboxvalues);

	}

    /**
     * Posts the stored visit id and user id and sets isptvistincomplete when the reply's "d" is
     * true. It returns before the reply arrives, and any failure is only printed.
     */
    private void checkforpendingvisit(String strforcase) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("iVisitId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
            Log.e("pending_pt_params", params.toString());
            JSONObject parameters = new JSONObject(params);

            // Volley Service
            DataModel.sharedInstance().volleyJsonArrayPost(false,NewDoctorVideoCalling.this,CONSTANTS.PT_VISIT_PENDING, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("pending_pt", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws if "d" is absent or is neither a boolean nor the text
                        // "true" or "false"; the catch below then leaves the flag unchanged.
                        boolean respo = jsonObject.getBoolean("d");
                        // Only a true "d" sets the flag; a false reply does not clear a flag
                        // already set by an earlier reply.
                        if (respo == true) {
                            isptvistincomplete = true;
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
     * Same request shape as checkforpendingvisit, but against the completed-visit endpoint, and it
     * sets isptcomplete.
     */
    private void checkforcompletevisit(String strforcase) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("iVisitId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
            Log.e("complete_pt_params", params.toString());
            JSONObject parameters = new JSONObject(params);

            // Volley Service
            DataModel.sharedInstance().volleyJsonArrayPost(false,NewDoctorVideoCalling.this,CONSTANTS.PT_VISIT_Completed, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("complete_pt", response);
                        JSONObject jsonObject = new JSONObject(response);
                        boolean respo = jsonObject.getBoolean("d");
                        if (respo == true) {
                            isptcomplete = true;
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
     * The referral spinner goes back to its first entry before the notice appears, whether or not
     * the dialog can be built.
     */
    private void showPTConfirmAlert() {
        sp_patient_referral.setSelection(0);
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so Back and outside taps are ignored; the OK text is the only way to
            // close it, and it closes only after the exit animations.
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText("This visit is a PT Visit");

            // A server-supplied text under key "31" replaces the built-in message; without that
            // key the default text stays.
            if (AppController.getInstance().dynamicMessages.containsKey("31"))
                tvMessage.setText(AppController.getInstance().dynamicMessages.get("31"));

            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Info");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_info_icon);

            // This local shadows the ll_content_view field, so the slide animations act on the
            // dialog's own content view and never on the activity's layout.
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is removed;
                    // dismissing at once would cut them off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Entry animations start after show() so the dialog's views are attached and visible
            // when they run.
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error dialog whose OK ends the visit screen and returns to the provider dashboard.
     */
    private void showalertmessageVisitengaged(String result) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // After OK, this leaves the call screen for ProviderDashboard, passing
                            // on the login session key and name so the dashboard keeps the
                            // session.
                            Intent iLogin = new Intent(context, ProviderDashboard.class);
                            iLogin.putExtra("key", LOGIN_SESSION_KEY);
                            iLogin.putExtra("loginname", LOGIN_NAME);
                            startActivity(iLogin);
                            // Finishing removes this activity from the back stack, so Back from
                            // the dashboard does not return to the engaged visit.
                            finish();
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Info dialog that chains into the language-selection dialog with resultlanguage once OK is
     * pressed.
     */
    private void showlanguagealertmessage(String result , final String resultlanguage) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            // The message is rendered as HTML; this two-argument Html.fromHtml needs API level 24
            // or later.
            tvMessage.setText(Html.fromHtml(result , Html.FROM_HTML_MODE_COMPACT));
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Info");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The language-selection dialog is opened before this one is
                            // dismissed, so there is no moment with no dialog on screen.
                            showselectlanguagealertmessage(resultlanguage);
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides any progress indicator first, so the error is not shown under a spinner.
     */
    private void showalertmessage(String result) {

        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // OK re-enables the complete-exam button and restores its red
                            // background, so the action can be tried again after the error.
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Success dialog that hides progress and, after OK, resets a non-empty service search.
     */
    private void showSuccessMessage(String result) {

        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Success");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                                // The search box is cleared through the clear icon's own click
                                // handler, and only when it holds non-blank text; whitespace alone
                                // counts as empty.
                                if (!etServiceSearch.getText().toString().trim().equals(""))
                                simg_clear.performClick();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Error dialog that hides progress and, on OK, only dismisses itself.
     */
    private void showTranslatorAlertMessage(String result) {
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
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
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike showalertmessage, this does not hide the progress indicator, and its OK button only
     * dismisses the dialog.
     */
    private void showalertmessageprotocol(String result) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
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

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dashboard type 12 routes to the partial path, tagged "complete"; every other type, including
     * an unset one, goes to the final path.
     */
    private void loadcompleteexam(final String strsendtext) {
        if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
            loadcompleteexamPartial(strsendtext,"complete");

        }else
            loadcompleteexamfinal(strsendtext);

    }

	private void loadcompleteexamfinal(final String checkboxvalues) {

		if (!visit.currentExamId.equals("0")&& !isAllExamsSubmited) {
			DataModel.sharedInstance().hideProgress();
			showExamResultsPopup();
			return;
		}

		if (!visit.currentExam.equals("")) {
			bodypartid = "0";
			injurytypeid = "0";
			diagnosisid = "0";
			workstatusid = "0";
		}


		try {


			Map<String, String> jsonItemsCompleteExam = new HashMap<>();
			jsonItemsCompleteExam.put("sKey", LOGIN_SESSION_KEY);

			jsonItemsCompleteExam.put("sType", "Form_Provider");
			jsonItemsCompleteExam.put("sUpdateType", "edit");
			jsonItemsCompleteExam.put("iObjectId", strvisitid);


			JSONObject parameters = new JSONObject(jsonItemsCompleteExam);
			Log.d("parameters: ", parameters.toString());

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.RETURNOBJECT_WS_URL,
					parameters, new DataModel.ServerCallback() {

						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {
								JSONObject parameters = new JSONObject();
								JSONObject jsonItemsCompleteExam = response.getJSONObject("d");

								System.out.println(jsonItemsCompleteExam);

								putPatientName(jsonItemsCompleteExam);
								jsonItemsCompleteExam.put("Company_Id", companyId.equals("0") ? prev_company_id : companyId);
								jsonItemsCompleteExam.put("Branch_Id", branchrecordlist.get(spbranch.getSelectedItemPosition()).carditem.equalsIgnoreCase("select") ? prev_branch_id : branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);
								jsonItemsCompleteExam.put("bodypart_id", bodypartid);
								Log.e("job_category_id1", job_category_id);
								jsonItemsCompleteExam.put("Job_Category_Id", job_category_id);
								jsonItemsCompleteExam.put("diagnosis_id", diagnosisid);
								jsonItemsCompleteExam.put("injurytype_id", injurytypeid);

								if (remoteyes_mi.isChecked()) {
									jsonItemsCompleteExam.put("InjuryType2", injurytypeid2);
									jsonItemsCompleteExam.put("BodyPart2", bodypartid2);
									jsonItemsCompleteExam.put("Diagnosis2", diagnosisid2);
								} else {
									jsonItemsCompleteExam.put("InjuryType2", "0");
									jsonItemsCompleteExam.put("BodyPart2", "0");
									jsonItemsCompleteExam.put("Diagnosis2", "0");
								}

								jsonItemsCompleteExam.put("provider_comments", rlProviderComments.getVisibility()==View.VISIBLE?etProviderComments.getText().toString():"");
								jsonItemsCompleteExam.put("PT_Comments", rlPTComments.getVisibility()==View.VISIBLE?etPTComments.getText().toString():"");

								if (isReferralScript)
									jsonItemsCompleteExam.put("referral_script", updatedReferralScript);
								else
									jsonItemsCompleteExam.put("referral_script", etReferralScript.getText().toString());


								jsonItemsCompleteExam.put("rx", checkboxvalues);

								if (allergy_comments.equalsIgnoreCase(etAllergies.getText().toString().trim()) && !status.equalsIgnoreCase("Followup"))
									jsonItemsCompleteExam.put("Allergies", etAllergies.getText().toString().trim());
								else
									jsonItemsCompleteExam.put("Allergies", etAllergies.getText().toString().trim());

								jsonItemsCompleteExam.put("visit_id", strvisitid);
								jsonItemsCompleteExam.put("workstatus_id", workstatusid);
								jsonItemsCompleteExam.put("Patient_Checkout_Status_Id", formatValue(checkstatusid));
								jsonItemsCompleteExam.put("Number_Of_Sessions", "0");
								jsonItemsCompleteExam.put("Covid19_YN", iscovid);
								jsonItemsCompleteExam.put("ResultRequired_YN", isResultsRequired);
								jsonItemsCompleteExam.put("Test_Ids", "");

								if (rlOtherTest.getVisibility() == View.VISIBLE) {
									jsonItemsCompleteExam.put("Test_Other", etOtherTest.getText().toString());
								}

								if (patient_referral_list_id.size() == 0) {
									jsonItemsCompleteExam.put("referral_id", "0");
								}
								else {
									jsonItemsCompleteExam.put("referral_id", formatValue(patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())));
								}

								if (referral_type_list_id.size() == 0) {
									jsonItemsCompleteExam.put("referral_type_id", "0");

								}
								else {
									jsonItemsCompleteExam.put("referral_type_id", formatValue(referral_type_list_id.get(sp_referral_type.getSelectedItemPosition())));
								}

								if (referral_sub_type_list_id.size() == 0) {

									jsonItemsCompleteExam.put("referral_subtype_id", "0");
								}
								else {
									jsonItemsCompleteExam.put("referral_subtype_id", formatValue(referral_sub_type_list_id.get(sp_referral_sub_type.getSelectedItemPosition())));
								}

								jsonItemsCompleteExam.put("rx_other", etPrescriptionform.getText().toString());

								if (isPrescriptionRequired) {
									jsonItemsCompleteExam.put("PrescriptionRequired_YN", true);
									jsonItemsCompleteExam.put("prescription", etPrescription.getText().toString().trim());

								}
								else {
									jsonItemsCompleteExam.put("PrescriptionRequired_YN", false);
									jsonItemsCompleteExam.put("prescription", "");
								}

								if (followup) {
									jsonItemsCompleteExam.put("followup_required", true);
									jsonItemsCompleteExam.put("followup_date", tvfollowupdate.getText().toString());
								}

								jsonItemsCompleteExam.put("PurposeOfVisit_Id", PurposeOfVisit_Id);
								jsonItemsCompleteExam.put("Addendum", etAddendum.getText().toString());

								if(mapLayout.getVisibility() == View.VISIBLE) {
									if(sp_patient_referral.getSelectedItemPosition() == 5) {
										jsonItemsCompleteExam.put("Pharmacy_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));
										jsonItemsCompleteExam.put("Pharmacy_Name", loc_names.get(locSpinner.getSelectedItemPosition()));
										jsonItemsCompleteExam.put("Work_Zip_Code", et_work_zip.getText().toString());
									}
									else {
										jsonItemsCompleteExam.put("Location_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));
									}
								}
								else {
									jsonItemsCompleteExam.put("Location_ID", "0");
								}

								if (remoteyes_mi.isChecked() && !diagnosisid2.equalsIgnoreCase("0"))
									jsonItemsCompleteExam.put("multipleinjuries_yn", true);
								else
									jsonItemsCompleteExam.put("multipleinjuries_yn", false);

								if (!visit.getCurrentExamID().equals("0")){

									jsonItemsCompleteExam.put("PurposeOfVisit_Id", "0");
									jsonItemsCompleteExam.put("Visit_Type_Id", "2");

									jsonItemsCompleteExam.put("doc_id", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());
									jsonItemsCompleteExam.put("provider_comments", getMHRComments());
								}

								jsonItemsCompleteExam.put("LockPatientReason", etreasonforlock.getText().toString().trim());
								jsonItemsCompleteExam.put("Service_IDs", getSelectedServices());

								parameters.put("sKey", LOGIN_SESSION_KEY);
								parameters.put("sUpdateType", "edit");
								parameters.put("oFormProvider", jsonItemsCompleteExam);

								Log.d("complete exam", parameters.toString());

								DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, context, visit.getCurrentExamID().equals("0") ? CONSTANTS.COMPLETE_EXAM_URL : CONSTANTS.COMPLETE_EXAM_URL_SR,
										parameters, new DataModel.ServerCallback() {

											@Override
											public ArrayList<Visit> onSuccess(JSONObject response) {
												closeSession();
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

	private String getMHRComments() {
		String result = "";
		for (int i = 0; i < exams.size(); i++) {
			if (exams.get(i).id.equals("2")) {
				result = exams.get(i).type;
				return result;
			}
		}
		return  result;
	}

	private void closeSession() {

		try {
			Map<String, String> jsonItemsSessionStatus = new HashMap<>();
			jsonItemsSessionStatus.put("sKey", LOGIN_SESSION_KEY);
			jsonItemsSessionStatus.put("iVisitId", strvisitid);

			JSONObject parameters = new JSONObject(jsonItemsSessionStatus);
			Log.d("parameters: ", parameters.toString());

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, context, CONSTANTS.CLOSE_SESSION_URL, parameters,
					new DataModel.ServerCallback() {

						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {
								System.out.println(response);
								Log.d("enter room output: ", response.toString());

								Log.d("Job SWA", job_category_id + " " + isJobCatHasForm);

								// Once the session is closed, open the form or screen that fits this visit
								if(rbLockYes.isChecked())
									gotToDash();
								else if (!job_category_id.equals("0") && isJobCatHasForm) {
									goToSWA();
								} else if (isusps) {
									goToUSPSForm();
								} else if (isups) {
									goToUPSForm();
								} else if (isfedex) {
									goToFedForm();
								} else if (isTexasFroi) {
									goToTexasFROI();
								} else if (isfedexca) {
									goToFedFormCA();
								}
								else if (iscovid) {

									goToCovidForm();

								}

								else if (state_form && state_abbr.equalsIgnoreCase("FL")) {

									goToFlorida();

								}
								else if (state_form && state_abbr.equalsIgnoreCase("TX")) {

									goToTexas();

								}
								else if (state_form && state_abbr.equalsIgnoreCase("WA")) {

									goToWashington();

								}else if (state_form && state_abbr.equalsIgnoreCase("OR")) {

									goToOregon();

								}else if (state_form && state_abbr.equalsIgnoreCase("GA")) {

									goToGeorgia();

								}else if (state_form && state_abbr.equalsIgnoreCase("CA")) {

									goToCA();

								}else if (state_form && state_abbr.equalsIgnoreCase("NY")) {

									goToNY();

								}else if (state_form && state_abbr.equalsIgnoreCase("NV")) {

									goToNevada();

								}

								else if (isfroi) {
									goToFROIForm();
								} else if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
									showEditInfo();
								} else if (!visit.getCurrentExamID().equals("0")) {
									showEditInfo(visit.getCurrentExam());
								} else {
									gotToDash();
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

	private void showEditInfo(final String examName) {

		try {
			final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);

			dialog.dismiss();
			dialog.setCancelable(false);
			final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

			final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

			String exam = AppController.getInstance().manAll.getJSONObject("service_request").getString("completed_exam");
			exam = exam.replace("<XXXXX>", examName);
			tverrormessage.setText(exam);

			final TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

			txtPoptittle.setText("Info");

			final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_info_icon);

			final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);

			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

			final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			tvpoperrorok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							gotToDash();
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

	private void completeExamSR() {
		loadvisittrackingoncompleteexam("", "stoprecording");
	}

	private void loadvisittrackingoncompleteexam(String checkboxvalues, final String action) {
		try {

			JSONObject check_results = new JSONObject();
			JSONObject oVTrack = new JSONObject();
			oVTrack.put("visit_id", strvisitid);
			oVTrack.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
			oVTrack.put("device_OS", "Android");
			oVTrack.put("app_version", "5.8");
			oVTrack.put("user_Name", DataModel.sharedInstance().email);
			oVTrack.put("password", DataModel.sharedInstance().password);
			oVTrack.put("login_Status", "Success");

			ConnectionDetector cd = new ConnectionDetector(this);

			oVTrack.put("wifi_name", cd.getwifiname().length() > 0 ? cd.getwifiname() : "");
			check_results.put("sKey", LOGIN_SESSION_KEY);
			check_results.put("oVTrack", oVTrack);

			// Log the tracking data without the password or session key
			JSONObject loggedTrack = new JSONObject(oVTrack.toString());
			loggedTrack.remove("password");
			Log.d("createlogintrack: ", loggedTrack.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.CREATE_VISIT_TRACKING_URL,
					check_results, new DataModel.ServerCallback() {

						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							return null;
						}
					});
			if (action.equals("stoprecording")){

				stopRecording(checkboxvalues);
			}

			else
				loadcompleteexam(checkboxvalues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String formatValue(String id) {
		return id.equals("")?"0":id;
	}

	private String reformatValue(String id) {
		return id.equals("0")?"":id;
	}
    private void goToFlorida() {
        Intent intent = new Intent(context, FloridaFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        // NEW_TASK together with CLEAR_TASK clears the current task, so the form becomes the only
        // activity and Back does not return to the call screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // Without a selected diagnosis the route stops with an alert and the call screen stays
            // open. finish() runs only after startActivity succeeds.
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goToTexas() {
        Intent intent = new Intent(context, TexasFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goToWashington() {
        // A status of "Followup", in any case, opens the WAP form instead. An empty status takes
        // this first branch.
        if (!status.equalsIgnoreCase("Followup")) {
            Intent intent = new Intent(context, WashingtonFormActivity.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent(context, WAPFormActivity.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void goToOregon() {
        // A status of "Followup", in any case, opens the Oregon RTWS form instead of the standard
        // Oregon form.
        if (!status.equalsIgnoreCase("Followup")) {
            Intent intent = new Intent(context, OregonFormActivity.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent(context, OregonRTWSForm.class);
            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                if (spdiagnosis.getSelectedItem() != null) {
                    intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SP","ERRO");
                    showalertmessage("Can not get diagnosis value..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void goToGeorgia() {
        Intent intent = new Intent(context, GeorgiaFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The key and names come from SharedPrefManager rather than the activity fields. Diagnosis is
     * always empty, and this route does not call finish().
     */
    private void goToCA() {
        final Intent intent = new Intent(NewDoctorVideoCalling.this, CAFedexFormActivity.class);
        intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Diagnosis", "");
        startActivity(intent);
    }
    private void goToNY() {
        // Only the presence of the "isNYPIR" extra is tested, not its value. When present, the
        // server call is skipped and the progress form always opens.
        if (getIntent().hasExtra("isNYPIR")) {
            Intent intent = new Intent(NewDoctorVideoCalling.this, NYProgressForm.class);
            intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
            intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
            intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Diagnosis", "");
            startActivity(intent);
        } else {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("iVisitID", SharedPrefManager.getInstance(this).getVisitID());
                params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
                params.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());
                JSONObject jsonObject = new JSONObject(params);

                // The server answers whether this visit is a follow-up; that picks the NY form
                DataModel.sharedInstance().volleyJsonArrayPost(true, this, CONSTANTS.VISIT_IS_FOLLOW_UP, jsonObject, new DataModel.ServerCallback1() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.e("visit_sate", result);
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean throws if "d" is missing or not a boolean. The catch then
                            // opens no form, and the user stays on this screen.
                            boolean isFollow = jsonObject.getBoolean("d");
                            if (isFollow) {
                                Intent intent = new Intent(NewDoctorVideoCalling.this, NYProgressForm.class);
                                intent.putExtra("key", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
                                intent.putExtra("DoctorName", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.putExtra("loginname", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("Diagnosis", "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(NewDoctorVideoCalling.this, NYPhysicianForm.class);
                                intent.putExtra("key", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
                                intent.putExtra("DoctorName", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.putExtra("loginname", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("Diagnosis", "");
                                startActivity(intent);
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
    }
    private void goToNevada() {
        Intent intent = new Intent(context, NevadaForm.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goToCovidForm() {
        Intent intent = new Intent(context, CovidFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The Fed, UPS, USPS and FROI routes need no diagnosis. They always send empty Diagnosis and
     * Job_Category_Id values and never show the diagnosis alert.
     */
    private void goToFedForm() {
        Intent intent = new Intent(context, FedexFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToFedFormCA() {
        Intent intent = new Intent(context, CAFedexFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToUPSForm() {
        Intent intent = new Intent(context, UPSFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToUSPSForm() {
        Intent intent = new Intent(context, USPSFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToFROIForm() {
        Intent intent = new Intent(context, FROIFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        // Only this route sets isFROI to true.
        intent.putExtra("isFROI",true);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToTexasFROI() {
        Intent intent = new Intent(context, TexasFROIFormActivity.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("Job_Category_Id",  "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("Diagnosis", "");
        startActivity(intent);
        finish();
    }
    private void goToSWA() {
        Intent intent = new Intent(context, SWAFormActivity.class);
        intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        // This is the only route that sends job_category_id, which stays "0" unless it is
        // reassigned. The credentials come from SharedPrefManager.
        intent.putExtra("Job_Category_Id", job_category_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (spdiagnosis.getSelectedItem() != null) {
                intent.putExtra("Diagnosis", spdiagnosis.getSelectedItem().toString().trim());

                startActivity(intent);
                finish();
            } else {
                Log.e("SP","ERRO");
                showalertmessage("Can not get diagnosis value..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns to the dashboard without checking the diagnosis.
     */
    private void gotToDash() {
        Intent intent = new Intent(context, ProviderDashboard.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }

    /**
     * Fetches exam statuses for strvisitid and rebuilds exams asynchronously, using the user id as
     * sKey.
     */
    private void getExamStatus() {
        try {
            // The list is cleared before the request is sent and refilled only when the response
            // arrives. Until then exams is empty, and a popup opened in that gap shows no rows.
            exams.clear();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject1.put("visit_id", strvisitid);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.EXAM_STATUS_GET, jsonObject1, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // A missing "d" throws and is caught, and an empty array adds nothing.
                        // Both cases leave exams empty.
                        JSONArray jsonArray = result.getJSONArray("d");
                        if (jsonArray != null) {
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.e("SR", jsonObject.toString());
                                    // The MHR exam takes its details from the physician comments field
                                    if (jsonObject.getString("exam_id").equals("2")) {
                                        mhrURL = jsonObject.getString("exam_document");
                                        // For MHR, the stored text is the comments field at
                                        // response time, not the server's status_details. If
                                        // several MHR rows arrive, mhrURL keeps the last
                                        // exam_document.
                                        DataItems info = new DataItems(jsonObject.getString("exam_id"), jsonObject.getString("exam_name"), jsonObject.getString("status_id"), jsonObject.getString("status_name"), etMHRcomments.getText().toString(), jsonObject.getString("exam_id"));
                                        exams.add(info);
                                        Log.e("mhrURL", mhrURL);
                                    } else {
                                        DataItems info = new DataItems(jsonObject.getString("exam_id"), jsonObject.getString("exam_name"), jsonObject.getString("status_id"), jsonObject.getString("status_name"), jsonObject.getString("status_details"), jsonObject.getString("exam_id"));
                                        exams.add(info);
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
    }

    /**
     * Builds the read-only summary popup and validates every exam, the comments and the final work
     * status before updateExamResult is called.
     */
    private void showExamResultsPopup() {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.exam_result_layout);
            // Not cancelable, so Back and taps outside leave the popup open.
            dialog.setCancelable(false);
            final TextView header = dialog.findViewById(R.id.MHRWorkStatusLbl);
            header.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRWorkStatusLbl")));
            EditText tvPatientname = dialog.findViewById(R.id.demoPatientName);
            EditText tvCompany = dialog.findViewById(R.id.demoCompanyName);
            EditText tvBranch = dialog.findViewById(R.id.demoBranchName);
            Button submit = dialog.findViewById(R.id.examSubmit);
            EditTextV2 etProviderResult = dialog.findViewById(R.id.etProviderResult);
            RecyclerView resultsView = dialog.findViewById(R.id.resultView);
            // Kept in the field so the submit handler reads this dialog's spinner.
            finalWorkStatus = dialog.findViewById(R.id.spWorkStatus);
            for (int i = 0; i < exams.size(); i++) {
                if (exams.get(i).id.equals("2")) {
                    // The MHR row (exam id "2") takes its text from the physician comments field
                    // as it is when the popup opens. This replaces whatever was stored when the
                    // exams were loaded.
                    exams.get(i).type = etMHRcomments.getText().toString();
                    // testId is read at the MHR status spinner's position, so it must hold one
                    // entry per spinner item, in the same order. This copy runs before the adapter
                    // below is built, so the list shows the status chosen on the main screen.
                    exams.get(i).statusId = testId.get(spexamstatus.getSelectedItemPosition());
                }
            }
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, srWorkStatusName);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            finalWorkStatus.setAdapter(adapter1);
            resultsView.setLayoutManager(new LinearLayoutManager(NewDoctorVideoCalling.this));
            resultsView.setAdapter(new ExamsStatusAdapter(exams, NewDoctorVideoCalling.this, testId, testStatus));
            // The dialog's locals shadow the activity fields of the same name. "this." reads the
            // activity's own views, so the popup shows their current values.
            tvPatientname.setText(this.tvPatientname.getText().toString());
            tvCompany.setText(this.tvCompany.getText().toString());
            // If no branch is selected, getSelectedItem() returns null and this line throws. The
            // outer catch swallows it and the dialog is never shown.
            tvBranch.setText(this.spbranch.getSelectedItem().toString());
            etProviderResult.setText(etMHRcomments.getText().toString());
            // These fields are display-only copies of the main screen's values.
            tvPatientname.setEnabled(false);
            tvCompany.setEnabled(false);
            tvBranch.setEnabled(false);
            resultsView.setEnabled(false);
            etProviderResult.setEnabled(false);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        for (int i = 0; i < exams.size(); i++) {
                            // Checks run in list order and stop at the first failing exam, so each
                            // tap shows only one message. For the MHR row, a blank comment is
                            // reported before a missing status.
                            if (exams.get(i).id.equals("2") && exams.get(i).type.trim().equals("")) {
                                // Message "32" from the server's dynamic messages takes priority.
                                // The English text is only used when that key is absent.
                                if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                                    showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                                } else {
                                    showalertmessage("Please enter Physician comments");
                                }
                                return;
                            } else if (exams.get(i).statusId.equals("0") && !exams.get(i).id.equals("1")) {
                                if (exams.get(i).id.equals("2")) {
                                    showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("mhr_exam_status"));
                                } else {
                                    // The "<XXXX>" placeholder in the configured message is
                                    // replaced with this exam's name.
                                    showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_exam_status_all").replace("<XXXX>", exams.get(i).name));
                                }
                                return;
                            }
                        }
                        // This box holds a copy of etMHRcomments. An empty comment therefore
                        // blocks submit here even when the list has no MHR exam.
                        if (etProviderResult.getText().toString().trim().equals("")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                                showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                            } else {
                                showalertmessage("Please enter Physician comments");
                            }
                            return;
                        }
                        // Position 0 of the work status spinner counts as "nothing chosen", so
                        // srWorkStatusName must begin with a placeholder entry.
                        if (finalWorkStatus.getSelectedItemPosition() == 0) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_work_status"));
                        } else {
                            // srWorkStatusId is read at the spinner position, so it must stay
                            // parallel to srWorkStatusName, which feeds the adapter.
                            updateExamResult(srWorkStatusId.get(finalWorkStatus.getSelectedItemPosition()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Exam ids are joined in the order of exams, and getStatusIdCSV walks the same list, so the
     * nth id lines up with the nth status. For example, ids "4" and "9" give "4,9". An empty list
     * gives "". StringUtils.join writes a null element as an empty field, so "4", null, "7" gives
     * "4,,7" and the positions still line up.
     */
    private String getExamIdCSV() {
        ArrayList<String> examIds = new ArrayList<String>();
        for (int i = 0; i < exams.size(); i++) {
            examIds.add(exams.get(i).id);
        }
        return StringUtils.join(examIds, ",");
    }
    /**
     * This must iterate exams in the same order as getExamIdCSV, or the server would pair statuses
     * with the wrong exams.
     */
    private String getStatusIdCSV() {
        ArrayList<String> statusIds = new ArrayList<String>();
        for (int i = 0; i < exams.size(); i++) {
            statusIds.add(exams.get(i).statusId);
        }
        return StringUtils.join(statusIds, ",");
    }
    /**
     * Sends the exam and status lists with value as workstatus_id. On success the exams are marked
     * submitted and the completed-exam view is reloaded.
     */
    private void updateExamResult(String value) {
        try {
            JSONObject params = new JSONObject();
            // This request keys on the stored user id, while the list requests send
            // LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("visit_id", strvisitid);
            params.put("exam_id", getExamIdCSV());
            params.put("status_id", getStatusIdCSV());
            params.put("workstatus_id", value);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this,
                    CONSTANTS.EXAM_STATUS_UPDATE_PROVIDER,
                    params,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("examresultstatus: ", result.toString());

                                // A missing or non-array "d" is only logged. The submitted flag is
                                // still set and loadcompleteexam still runs.
                                try {
                                    result.getJSONArray("d");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isAllExamsSubmited = true;

                                loadcompleteexam("");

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
     * Shows an info dialog. It uses dynamic message "57" when present and falls back to fixed text
     * otherwise. OK leads to the dashboard.
     */
    private void showEditInfo() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            if (AppController.getInstance().dynamicMessages.containsKey("57")) {
                tverrormessage.setText(AppController.getInstance().dynamicMessages.get("57"));
            } else {
                tverrormessage.setText("Details updated successfully");
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the dashboard opens. The Handler is created on the click's
                    // thread, so the runnable runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            gotToDash();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show() so the views are attached when they run.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The first injury set always loads. The second loads only when provider_room.isMultipleInjury
     * is true. If that key is missing or not a boolean, the exception is dropped and the second
     * set is silently skipped.
     */
    public void loadinjurylist() {
        loadinjurynew();
        try {
            if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury")) {
                loadinjurynew2();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Loads injury types into the first spinner. When dashboard type is 12, loadsavetohistory runs
     * before the request is sent.
     */
    public void loadinjurynew() {
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
            loadsavetohistory();
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tblInjuryTypes");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // The lists are cleared only when a response arrives. A null or empty
                        // result leaves them empty and does not touch the spinner.
                        injurylist.clear();
                        injuryid.clear();
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            // Position 0 is the "--select--" placeholder paired with an empty id.
                            // That keeps spinner position p equal to index p in injuryid.
                            injurylist.add("--select--");
                            injuryid.add("");
                            // When "d" is empty, no adapter is set, so the spinner keeps whatever
                            // it showed before.
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    injurylist.add(namelabel);
                                    injuryid.add(id);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, injurylist);
                                dataAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinjurytype.setAdapter(dataAdapter);
                                // This restores the saved injury type. On dashboard 12 with a real
                                // id it goes on to the body part list. If the id is not listed,
                                // the placeholder is selected and getUploadedFiles runs instead.
                                if (injuryid.contains(injurytypeid)) {
                                    spinjurytype.setSelection(injuryid.indexOf(injurytypeid));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!injurytypeid.equalsIgnoreCase("0"))
                                            && (!injurytypeid.equalsIgnoreCase(""))) {
                                        loadbodypartlist(injurytypeid);
                                    }
                                } else {
                                    spinjurytype.setSelection(0);
                                    getUploadedFiles();
                                }
                            }
                        }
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
     * Mirrors loadinjurynew for the second injury set. The lists are cleared before the request
     * rather than in the callback. No getUploadedFiles call is made when the saved id is not
     * found.
     */
    public void loadinjurynew2() {
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
            loadsavetohistory();
        }
        try {
            injurylist2.clear();
            injuryid2.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tblInjuryTypes");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            injurylist2.add("--select--");
                            injuryid2.add("");
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    injurylist2.add(namelabel);
                                    injuryid2.add(id);
                                }
                                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, injurylist2);
                                dataAdapter1
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinjurytype2.setAdapter(dataAdapter1);
                                if (injuryid2.contains(injurytypeid2)) {
                                    spinjurytype2.setSelection(injuryid2.indexOf(injurytypeid2));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!injurytypeid2.equalsIgnoreCase("0"))
                                            && (!injurytypeid2.equalsIgnoreCase(""))) {
                                        loadbodypartlist2(injurytypeid2);
                                    }
                                } else {
                                    spinjurytype2.setSelection(0);

                                }
                            }
                        }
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
     * The injuryid parameter hides the injuryid field list. Here it is only sent as iInjuryTypeId.
     */
    private void loadbodypartlist(String injuryid) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iInjuryTypeId", injuryid);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.BODY_PART_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            ArrayList<String> bodylist = new ArrayList<>();
                            // bodyid is replaced with a new list on each response, so its indexes
                            // match only the adapter built from this response.
                            bodyid = new ArrayList<>();
                            bodylist.add("--select--");
                            bodyid.add("");
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    bodyid.add(id);
                                    bodylist.add(namelabel);
                                }
                                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, bodylist);
                                dataAdapter2
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbodypart.setAdapter(dataAdapter2);

                                // With the default "0", this branch runs only if the server lists
                                // an id "0". Otherwise the placeholder is selected and
                                // getUploadedFiles runs.
                                if (bodyid.contains(bodypartid)) {
                                    spbodypart.setSelection(bodyid.indexOf(bodypartid));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!bodypartid.equals("")))
                                        loaddiagnosislist(injurytypeid, bodypartid);
                                }
                                else {
                                    spbodypart.setSelection(0);
                                    getUploadedFiles();

                                }
                            }
                        }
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
     * Second-set counterpart of loadbodypartlist. It fills bodyid2 and cascades to
     * loaddiagnosislist2 on dashboard 12.
     */
    private void loadbodypartlist2(String injuryid) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iInjuryTypeId", injuryid);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.BODY_PART_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            ArrayList<String> bodylist2 = new ArrayList<>();
                            bodyid2 = new ArrayList<>();
                            bodylist2.add("--select--");
                            bodyid2.add("");
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    bodyid2.add(id);
                                    bodylist2.add(namelabel);
                                }
                                ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, bodylist2);
                                dataAdapter3
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbodypart2.setAdapter(dataAdapter3);

                                if (bodyid2.contains(bodypartid2)) {
                                    spbodypart2.setSelection(bodyid2.indexOf(bodypartid2));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!bodypartid2.equals("")))
                                        loaddiagnosislist2(injurytypeid2, bodypartid2);
                                } else {
                                    spbodypart2.setSelection(0);

                                }
                            }
                        }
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
     * Loads diagnoses for an injury type and body part pair. isgetttingdiagnosis is set before the
     * request is sent.
     */
    private void loaddiagnosislist(final String injuryid, String bodyid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iInjuryTypeId", injuryid);
        params.put("iBodyPartId", bodyid);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        isgetttingdiagnosis = true;
        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.DIAGNOSIS_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null && result.length() != 0) {
                        JSONObject jsondata = new JSONObject(result);
                        JSONArray ob1 = jsondata.getJSONArray("d");
                        // names feed the spinner, diagnoslist keeps the matching ids
                        ArrayList<String> diagnosisnames = new ArrayList<>();
                        diagnosisnames.add("--select--");
                        // diagnoslist is replaced on each response. The empty id at index 0 pairs
                        // with the "--select--" placeholder.
                        diagnoslist = new ArrayList<>();
                        diagnoslist.add("");
                        if (ob1.length() != 0) {
                            for (int i = 0; i < ob1.length(); i++) {
                                // convert each object to json object
                                JSONObject explrObject1 = ob1.getJSONObject(i);
                                String id = explrObject1.getString("id");
                                diagnosisnames.add(explrObject1.getString("name"));
                                diagnoslist.add(id);
                            }
                            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_item, diagnosisnames);
                            dataAdapter4
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                            spdiagnosis.setAdapter(dataAdapter4);
                            // This restores the saved diagnosis when the server still lists it.
                            // Otherwise the placeholder is selected.
                            if (diagnoslist.contains(diagnosisid))
                                spdiagnosis.setSelection(diagnoslist.indexOf(diagnosisid));
                            else
                                spdiagnosis.setSelection(0);

                            // getUploadedFiles follows the diagnosis load only when isgetCalling
                            // is set. The second set never triggers it.
                            if (isgetCalling)
                                getUploadedFiles();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isgetttingdiagnosis = false;
                }
            }
        });
    }

    /**
     * Second-set counterpart of loaddiagnosislist. It fills diagnoslist2 and restores
     * diagnosisid2.
     */
    private void loaddiagnosislist2(String injuryid, String bodyid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iInjuryTypeId", injuryid);
        params.put("iBodyPartId", bodyid);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        isgetttingdiagnosis = true;
        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.DIAGNOSIS_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null && result.length() != 0) {
                        JSONObject jsondata = new JSONObject(result);
                        JSONArray ob1 = jsondata.getJSONArray("d");
                        // names feed the spinner, diagnoslist2 keeps the matching ids
                        ArrayList<String> diagnosisnames2 = new ArrayList<>();
                        diagnosisnames2.add("--select--");
                        diagnoslist2 = new ArrayList<>();
                        diagnoslist2.add("");
                        if (ob1.length() != 0) {
                            for (int i = 0; i < ob1.length(); i++) {
                                // convert each object to json object
                                JSONObject explrObject1 = ob1.getJSONObject(i);
                                String id = explrObject1.getString("id");
                                diagnosisnames2.add(explrObject1.getString("name"));
                                diagnoslist2.add(id);
                            }
                            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_item, diagnosisnames2);
                            dataAdapter4
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                            spdiagnosis2.setAdapter(dataAdapter4);
                            if (diagnoslist2.contains(diagnosisid2))
                                spdiagnosis2.setSelection(diagnoslist2.indexOf(diagnosisid2));
                            else
                                spdiagnosis2.setSelection(0);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isgetttingdiagnosis = false;
                }
            }
        });
    }


    public void loadworkstatuslist(){

        // The "" placeholder is added as the request is sent (the reply's list starts with it as
        // well), so later calls, also those made while the request is pending, skip the request
        // and the getPatientReferral call.
        if(workstatuslist.size()==0) {
            workstatuslist.add("");
            try {

                Map<String, String> postParamsret = new HashMap<>();
                postParamsret.put("sKey", LOGIN_SESSION_KEY);
                postParamsret.put("sTableName", "tblWorkStatus");
                JSONObject parentObjectret = new JSONObject(postParamsret);


                DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, parentObjectret, new DataModel.ServerCallback1() {

                    @Override
                    public void onSuccess(String result){
                        try {

                            if (result != null && result.length() != 0) {
                                JSONObject object = new JSONObject(result);
                                JSONArray feedArray = object.getJSONArray("d");

                                // Names and ids are kept in two parallel lists that share indexes,
                                // and index 0 is a placeholder in both. With rows {id "5", name
                                // "A"} and {id "7", name "B"} the names are [--select--, A, B] and
                                // the ids are ["", "5", "7"], so spinner position 2 maps to id
                                // "7".
                                ArrayList<String> workstatuslist1 = new ArrayList<>();
                                workstatuslist1.add("--select--");

                                workstatuslist = new ArrayList<>();
                                workstatuslist.add("");


                                // With an empty "d" array the spinner keeps its previous adapter,
                                // while workstatuslist is already reset to just [""].
                                if (feedArray.length() != 0) {


                                    for (int i = 0; i < feedArray.length(); i++) {
                                        JSONObject model = feedArray.getJSONObject(i);

                                        String worksatusid = model.getString("id");
                                        String worksatusname = model.getString("name");
                                        workstatuslist1.add(worksatusname);
                                        workstatuslist.add(worksatusid);


                                    }
                                    ArrayAdapter serverCodesAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, workstatuslist1);
                                    serverCodesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spworkstatus.setAdapter(serverCodesAdapter);
                                    // Restores the earlier choice by id. The default "0" falls
                                    // back to the placeholder unless the server returns an id "0".
                                    if (workstatuslist.contains(workstatusid)) {
                                        spworkstatus.setSelection(workstatuslist.indexOf(workstatusid));
                                    } else {
                                        spworkstatus.setSelection(0);
                                    }

                                }
                            }
                            // This runs after any non-JSON-failing response, even an empty one, so
                            // the referral load follows the work-status load. A JSONException
                            // skips it.
                            getPatientReferral();

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadcheckstatuslist(){

        try {
        Map<String, String> postParamsret = new HashMap<>();
        postParamsret.put("sKey", LOGIN_SESSION_KEY);

        // Users whose level id is "8" always send referral id "99" and never read the referral
        // spinner for the request.
        if( SharedPrefManager.getInstance(this).getuserlevelid().equals("8")  ){
            postParamsret.put("iReferralId", "99");
        }else{
            // The selected spinner position indexes patient_referral_list_id, so that list must
            // stay aligned with the referral spinner's adapter.
            postParamsret.put("iReferralId", patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()));}

        JSONObject parentObjectret = new JSONObject(postParamsret);

        Log.d("CHECK status",parentObjectret.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.CHECK_STATUS_LIST_URL, parentObjectret, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {

                            JSONObject object = new JSONObject(result);
                            Log.d("check response",object.toString());
                            JSONArray feedArray = object.getJSONArray("d");
                            // Same placeholder scheme as the work-status lists, with "Select"
                            // paired with id "0".
                            checkstatuslistname = new ArrayList<>();
                            checkstatuslistname.add("Select");
                            checkstatuslist = new ArrayList<>();
                            checkstatuslist.add("0");
                            if (feedArray.length() != 0) {
                                for (int i = 0; i < feedArray.length(); i++) {
                                    JSONObject model = feedArray.getJSONObject(i);
                                    String checkstatusid = model.getString("Checkout_Status_Id");
                                    String checkstatusname = model.getString("Checkout_Status");
                                    checkstatuslistname.add(checkstatusname);
                                    checkstatuslist.add(checkstatusid);
                                }
                                ArrayAdapter serverCodesAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, checkstatuslistname);
                                serverCodesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcheckstatus.setAdapter(serverCodesAdapter);
                                // The loop's local checkstatusid is out of scope here, so this
                                // matches the field, which defaults to "0". That value is the id
                                // of the "Select" placeholder, so the default lands on position 0.
                                if (checkstatuslist.contains(checkstatusid)) {
                                    spcheckstatus.setSelection(checkstatuslist.indexOf(checkstatusid));

                                }
                                else {
                                    spcheckstatus.setSelection(0);
                                }
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            });
            // This runs right after the request is queued, not after its response. It only ever
            // shows the referral-type row, for referral ids "2", "3" or "4", and never hides it.
            if(patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()).equals("2") || patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()).equals("3") || patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()).equals("4")){
                ll_referral_type.setVisibility(View.VISIBLE);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The early-exit flow: confirm, then ask for a reason in showCommentsAlert, then sendComments,
     * then visit tracking. "No" ends the flow and restores the complete button.
     */
    private void showCommentConfirmAlert(final String values) {
        DataModel.sharedInstance().hideProgress();
        try {

            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Discontinue PT before completing all sessions?");
            // When the server supplies dynamic message "32", it replaces the default text.
            if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                tvdestroymessage.setText(AppController.getInstance().dynamicMessages.get("32"));
            }

            TextView popTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            popTitle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);

            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The comments dialog opens only after this one is dismissed, so the
                            // two never show together.
                            showCommentsAlert(values);

                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Restores the complete button so the user can try again after
                            // declining.
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }
                    }, 500);

                }
            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);

            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showCommentsAlert(final String values) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_comment_alert);
            dialog.setCancelable(false);
            TextView popTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            popTitle.setText("Info");


            TextView popMSG = (TextView) dialog.findViewById(R.id.tvFieldTitle);
            popMSG.setText("Reason for Early Exit :");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);

            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);

            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The text is read after the dialog is dismissed. Blank input is sent
                            // as an empty string.
                            sendComments(tvComments.getText().toString(), values);
                        }
                    }, 500);

                }
            });

            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the early-exit reason, then records tracking as "stoprecording" or "completeexam"
     * depending on isCompleteVisit.
     */
    private void sendComments(String comments,final String value)
    {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("sKey", LOGIN_SESSION_KEY);
        postParams.put("iVisitId", strvisitid);
        postParams.put("sEarlyExitReason", comments);
        JSONObject parentObject = new JSONObject(postParams);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.SEND_REASON, parentObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject object) {

                try{
                    Log.d("comments res",object.getJSONObject("d").toString());
                    if(!isCompleteVisit) {
                        loadvisittrackingoncompleteexam(value, "stoprecording");
                    }
                    else {
                        loadvisittrackingoncompleteexam(value, "completeexam");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * A chain of three steps: assign the visit, then fetch the provider session, then connect. A
     * false status stops the chain and shows dynamic message "39".
     */
    private void loadenteroom(){

        try{
            Map<String, String> postParams = new HashMap<>();
            postParams.put("sKey", LOGIN_SESSION_KEY);
            postParams.put("iVisitId", strvisitid);

            final JSONObject returnasignparameters = new JSONObject(postParams);
            // bIsIncompleteVisit is sent the value of isCompleteVisit as a JSON boolean. It is
            // added after the map is built because the map only holds strings.
            returnasignparameters.put("bIsIncompleteVisit", isCompleteVisit);

            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.ASSIGN_VISIT_URL, returnasignparameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.e("assign_params", returnasignparameters.toString());
                        Log.e("assign_response", object.toString());

                        JSONObject code_object = object.getJSONObject("d");

                        boolean status = code_object.getBoolean("status");
                        if (status) {

                            Map<String, String> postParams = new HashMap<>();
                            postParams.put("sKey", LOGIN_SESSION_KEY);
                            postParams.put("iVisitId", strvisitid);

                            final JSONObject parentObject = new JSONObject(postParams);

                            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.GET_PROVIDER_SESSION_URL, parentObject, new DataModel.ServerCallback() {

                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject object) {


                                    try {

                                        System.out.println(object);
                                        Log.d("session output: ", object.toString());

                                        JSONObject jsonObject = object.getJSONObject("d");
                                        // These three fields must be filled before
                                        // loadvideosession, which reads them to build and connect
                                        // the session.
                                        API_KEY = jsonObject.getString("ApiKey");
                                        SESSION_ID = jsonObject.getString("sessionId");
                                        TOKEN = jsonObject.getString("Token");
                                        Map<String, String> postParams = new HashMap<>();
                                        postParams.put("sKey", LOGIN_SESSION_KEY);
                                        postParams.put("iVisitId", strvisitid);

                                        postParams.put("iDocId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());

                                        final JSONObject co_paramobj = new JSONObject(postParams);


                                        loadvideosession();


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });


                        } else {
                            showalertmessageVisitengaged(AppController.getInstance().dynamicMessages.get("39"));
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return null;
                }
            });

        }catch (Exception e){e.printStackTrace();}

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void loadvideosession(){
        // Every listener is attached before connect, so onConnected and the other callbacks reach
        // this activity.
        mvideoSession = new Session.Builder(this, API_KEY, SESSION_ID).build();
        mvideoSession.setSessionListener(this);
        mvideoSession.setSignalListener(this);
        mvideoSession.setConnectionListener(this);
        mvideoSession.setReconnectionListener(this);
        mvideoSession.setArchiveListener(this);

            mvideoSession.connect(TOKEN);
            // This does not wait for onConnected; it only readies the Start Call button.
            // Publishing happens in onConnected.
            initializePublisher();

    }

    private void initializePublisher(){
        bnStartCall.setText("Start Call");
        bnStartCall.setEnabled(true);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);
        initializeget();
    }
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
        // Captions are turned on for mPublisher once its own stream exists.
        mPublisher.setPublishCaptions(true);
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onPUBError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() +  " - " + opentokError.getMessage());
    }
    /**
     * Screen sharing is torn down before the camera publisher is built, so only one of the two is
     * published at a time. Passing share=true also signals STOPSHARE so the other side can switch
     * back. An earlier camera publisher is destroyed and its view removed first.
     */
    private void  publishCamera(boolean share){

        if(mScreenPublisher!=null) {
            mvideoSession.unpublish(mScreenPublisher);
        }

        if(screenSharingCapturer!=null) {
            screenSharingCapturer.stopCapture();
            screenSharingCapturer.destroy();
        }

        if(share){

            mvideoSession.sendSignal("STOPSHARE","");
        }
        if (mPublisher != null) {
            mPublisherViewContainer.removeView(mPublisher.getView());
            mPublisher.destroy();
        }
        // Low-bandwidth camera settings: 7 fps, low resolution and 32000 bps (32 kbps) audio.
        mPublisher = new Publisher.Builder(this).name(DOCTOR_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                .audioBitrate(32000)
                .resolution(Publisher.CameraCaptureResolution.LOW)
                .build();
        mPublisher.setAudioFallbackEnabled(false);
        mPublisher.setPublisherListener(this);

        // Until the call is accepted, both audio and video are off. After that, audio follows
        // isconnected and video follows isVideoOff.
        if(isacceptcall){
            // isconnected is set in onConnected only after publishCamera returns, so the first
            // camera publisher built there uses its earlier value for audio.
            mPublisher.setPublishAudio(isconnected);
            mPublisher.setPublishVideo(!isVideoOff);
        }
        else{
            mPublisher.setPublishAudio(false);
            mPublisher.setPublishVideo(false);
        }
        mPublisher.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
        mPublisherViewContainer.addView(mPublisher.getView());
        // Keeps the GL surface drawn above the other views in the window.
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mPublisher);



    }

    /**
     * SHARE is signalled before the camera is unpublished, then a screen-type publisher fed by
     * ScreenSharingCapturer on the given view is published.
     */
    private void  publishScreen(View v){

        mvideoSession.sendSignal("SHARE","SHARESCREEN");

        if(mPublisher!=null) {
            mvideoSession.unpublish(mPublisher);
        }

        screenSharingCapturer = new ScreenSharingCapturer(this,v);

        mScreenPublisher = new Publisher.Builder(this).name("SHARE").capturer(screenSharingCapturer)
                    .build();
        mScreenPublisher.setPublisherVideoType(PublisherKit.PublisherKitVideoType.PublisherKitVideoTypeScreen);
        mScreenPublisher.setAudioFallbackEnabled(false);

        if (mScreenPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mScreenPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mScreenPublisher);



    }

    @Override
    public void onConnected(Session session) {

        // Normal visits publish the camera on connect. When isCompleteVisit is set, the session is
        // closed right away instead.
        if(!isCompleteVisit) {
            Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
            publishCamera(false);
            isconnected =true;
        }
        else {
            mPublisher = new Publisher.Builder(this).name(DOCTOR_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                    .audioBitrate(32000)
                    .resolution(Publisher.CameraCaptureResolution.LOW)
                    .build();
            if (mvideoSession != null) {
                // CLOSE is signalled before unsubscribing and disconnecting, while the session can
                // still send.
                mvideoSession.sendSignal("CLOSE","");
                if (mSubscriber != null) {
                    mvideoSession.unsubscribe(mSubscriber);
                }
                if (mSubscriber2 != null) {
                    mvideoSession.unsubscribe(mSubscriber2);
                }
                if (mPublisher != null) {
                    mvideoSession.unpublish(mPublisher);
                }
                mvideoSession.disconnect();
            }
            // The complete button is re-enabled only after the teardown calls have been issued.
            bnCompleteExam.setEnabled(true);
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // Once the visit is marked complete, new streams are ignored and nothing is subscribed.
        if (!isCompleteVisit) {
            Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());
            // The doctor ID is sent once per activity instance, on the first remote stream that
            // arrives.
            if (!doc_id_updated) {
                updateDoctorID();
                doc_id_updated = true;
            }
            // Slots fill in arrival order: the first stream takes mSubscriber and the second takes
            // mSubscriber2.
            if (mSubscriber == null) {
                mSubscriber = new Subscriber.Builder(NewDoctorVideoCalling.this, stream).build();
                // Fill scaling crops the video to cover the whole container instead of
                // letterboxing it.
                mSubscriber.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                mSubscriber.setSubscriberListener(NewDoctorVideoCalling.this);
                mvideoSession.subscribe(mSubscriber);
                mSubscriberViewContainer.addView(mSubscriber.getView());
                mSubscriberViewContainer.setVisibility(View.VISIBLE);
                String name = stream.getName();
                tvsmtitle.setText(name);
                // Both branches hide the first-stream title, so remotepatientstatus does not
                // change what is shown for this slot.
                if (remotepatientstatus.equalsIgnoreCase("yes")) {
                    String streamName = stream.getName();
                    tvsmtitle.setText(streamName);
                    tvsmtitle.setVisibility(View.GONE);
                } else {
                    String streamName = stream.getName();
                    tvsmtitle.setText(streamName);
                    tvsmtitle.setVisibility(View.GONE);
                }
            } else {
                if (mSubscriber2 == null) {
                    mSubscriber2 = new Subscriber.Builder(NewDoctorVideoCalling.this, stream).build();
                    mSubscriber2.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                    mSubscriber2.setSubscriberListener(NewDoctorVideoCalling.this);
                    mvideoSession.subscribe(mSubscriber2);
                    subscriber_container2.addView(mSubscriber2.getView());
                    subscriber_container2.setVisibility(View.VISIBLE);
                    showContainer = true;
                    String name = stream.getName();
                    tvRemotePatienttitle.setText(name);
                    tvRemotePatienttitle.setVisibility(View.VISIBLE);
                    // Only when remotepatientstatus is "yes" (any case) does the second video stay
                    // visible. Otherwise it is subscribed but its container is hidden.
                    if (remotepatientstatus.equalsIgnoreCase("yes")) {
                        String streamName = stream.getName();
                        tvRemotePatienttitle.setText(streamName);
                        tvRemotePatienttitle.setVisibility(View.GONE);
                        subscriber_container2.setVisibility(View.VISIBLE);
                    } else {
                        String streamName = stream.getName();
                        tvRemotePatienttitle.setText(streamName);
                        subscriber_container2.setVisibility(View.GONE);
                        tvRemotePatienttitle.setVisibility(View.GONE);
                    }
                } else {
                    // With both slots taken, a further stream is not subscribed. It only switches
                    // audio and video of the existing subscribers on or off, depending on whether
                    // the session is connected.
                    if (issessionconnected) {
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(true);
                            mSubscriber.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                                @Override
                                public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                                    Log.d(LOG_TAG, "Caption received: " + captionText + " | Final: " + isFinal);
                                }
                            });
                        }
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);
                            mSubscriber2.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                                @Override
                                public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                                    Log.d(LOG_TAG, "Caption received (sub2): " + captionText + " | Final: " + isFinal);
                                }
                            });
                        }

                    } else {
                        // When the session is not connected, audio and video are switched off but
                        // captions listeners are left as they were.
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(false);
                            mSubscriber.setSubscribeToVideo(false);
                        }
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(false);
                            mSubscriber2.setSubscribeToVideo(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // isSMDisconnected means one known participant left. Any other drop clears both
        // subscribers and their views, whichever stream dropped.
        if (!isSMDisconnected) {
            if (mSubscriber != null) {
                mSubscriber.setCaptionsListener(null);
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setCaptionsListener(null);
                mSubscriber2 = null;
                subscriber_container2.removeAllViews();
            }
            if (startcallprogress != null)
                startcallprogress.dismiss();

            // The warning is skipped when the doctor is already completing the exam or has
            // aborted, because the drop is then expected.
            if (!iscompleteexamclicked && !isprovideraborted) {
                // isErrorShown is never cleared in this class, so the message and the disconnect
                // email go out at most once per screen.
                if (!isErrorShown) {
                    // Server-supplied text under key "43" takes priority; the literal is the
                    // fallback.
                    if (AppController.getInstance().dynamicMessages.containsKey("43"))
                        showesmleftmessage(AppController.getInstance().dynamicMessages.get("43"));
                    else
                        showesmleftmessage("The quality of network at other end not adequate to continue Video/Audio call further. Please click Ok to complete exam or click Cancel to redirect to dashboard.");
                    sendEmailOnDisconnect();
                    isErrorShown = true;
                }
            }
        } else {
            // The flag is consumed here so that the next drop goes through the normal path.
            isSMDisconnected = false;
            String streamName = mSubscriber.getStream().getName();
            // If the first slot holds the stream named after the patient, the second slot is
            // cleared; otherwise the first slot is cleared.
            if (streamName.equals(tvPatientname.getText().toString())) {
                mSubscriber2 = null;
                subscriber_container2.removeAllViews();
                subscriber_container2.setVisibility(View.GONE);
                tvRemotePatienttitle.setText("");
            } else {
                //SM
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
                mSubscriberViewContainer.setVisibility(View.GONE);
                tvsmtitle.setText("");
            }
        }
    }

    @Override
    public void onConnected(SubscriberKit subscriber) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriber.getStream().getStreamId());
        numberOfsubs = numberOfsubs + 1;
        // This applies to both subscribers, not only the one that just connected.
        if (issessionconnected) {
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
                // Captions are switched on only here, when a subscriber connects while the session
                // is connected.
                mSubscriber.setSubscribeToCaptions(true);
                mSubscriber.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                    @Override
                    public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                        Log.d(LOG_TAG, "Caption received: " + captionText + " | Final: " + isFinal);
                    }
                });
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(true);
                mSubscriber2.setSubscribeToVideo(true);
                mSubscriber2.setSubscribeToCaptions(true);
                mSubscriber2.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                    @Override
                    public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                        Log.d(LOG_TAG, "Caption received (sub2): " + captionText + " | Final: " + isFinal);
                    }
                });
            }

        } else {
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
            }
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
        numberOfsubs = numberOfsubs - 1;
        // This clears the first subscriber's captions listener whichever subscriber disconnected.
        mSubscriber.setCaptionsListener(null);
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        // Both progress dialogs are dismissed so a subscriber failure does not leave a spinner
        // over the call.
        if (startcallprogress != null) {
            startcallprogress.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e(LOG_TAG, "onSUBError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage());
    }

    /**
     * Asks the server to start recording this session for the current visit and exam.
     */
    public void startRecording() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("sessionId", SESSION_ID);
            params.put("sExamId", visit.getCurrentExamID());

            JSONObject sendObj = new JSONObject(params);
            Log.d("start recording output: ", sendObj.toString());
            //Api Calling
            String url = visit.getCurrentExamID().equals("0") == true ? CONSTANTS.START_RECORDING_URL : CONSTANTS.START_SR_RECORDING;
            DataModel.sharedInstance().volleyRecordingPost(false, context, url, sendObj, new DataModel.ServerLoginCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Log.d("session output: ", result.toString());
                        // Provider assignment is checked only after recording has started
                        // successfully.
                        checkProviderAssignedDelete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String message) {
                    // A login-elsewhere error is matched by this exact text. It sends the user
                    // back to Login; any other error shows the generic server error.
                    if (message.contains("You already logged in another device.")) {
                        showloginalertmessage(message);
                    } else {
                        DataModel.sharedInstance().showservererror(getApplicationContext());
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCaptionToServer(String text, String languageCode, long timestamp) {
        // The request runs on its own thread because Android rejects network calls on the main
        // thread. The caller gets no result and failures are only printed.
        new Thread(() -> {
            try {
                URL url = new URL("https://your-backend.com/store-caption");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
                conn.setDoOutput(true);

                // Build JSON body
                JSONObject body = new JSONObject();
                body.put("text", text);
                body.put("language", languageCode);
                body.put("timestamp", timestamp);
                String jsonInputString = body.toString();

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // Reading the response code makes the request actually go out and waits for it to
                // finish. The code itself is discarded.
                conn.getResponseCode();

                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void showloginalertmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // The dialog cannot be cancelled, so the only way out is the OK tap that leads to
            // Login.
            dialog.setCancelable(false);
            TextView lblMessage = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUPAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUPAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            lblMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownAnimationout);
                    ll_content_view.startAnimation(slideUPAnimationout);
                    // The 500 ms delay lets the exit animations play before the dialog closes and
                    // the screen changes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(NewDoctorVideoCalling.this, Login.class);
                            // CLEAR_TOP removes the activities above an existing Login instance,
                            // so Back does not return to the call.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUPAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops recording, tears down the call, then continues exam completion. checkboxvalues is
     * passed on unchanged to the next step.
     */
    public void stopRecording(String checkboxvalues) {
        try {
            if (click == 0) {
                click = click + 1;
                Map<String, String> params = new HashMap<>();
                params.put("sKey", LOGIN_SESSION_KEY);
                params.put("iVisitId", strvisitid);

                JSONObject sendObj = new JSONObject(params);
                Log.d("start recording output: ", sendObj.toString());
                //Api Calling
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, context, CONSTANTS.STOP_RECORDING_URL, sendObj, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            System.out.println(result);
                            Log.d("session output: ", result.toString());

                            if (mvideoSession != null) {
                                // The CLOSE signal is sent before unsubscribing and disconnecting,
                                // because signals can only be sent while the session is still
                                // connected.
                                mvideoSession.sendSignal("CLOSE", "");
                                if (mSubscriber != null)
                                    mvideoSession.unsubscribe(mSubscriber);
                                if (mSubscriber2 != null)
                                    mvideoSession.unsubscribe(mSubscriber2);
                                if (mPublisher != null)
                                    mvideoSession.unpublish(mPublisher);
                                mvideoSession.disconnect();
                                ll_translate_view.setVisibility(View.GONE);
                                img_mute.setVisibility(View.GONE);
                            }

                            // Start Call is disabled so the torn-down session is not started again
                            // from this screen.
                            bnStartCall.setEnabled(false);
                            bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);

                            // An empty currentExam means no exam is in progress. The user is then
                            // asked whether to continue the visit (text key "48"); otherwise the
                            // exam ID is logged and completion is loaded.
                            if (visit.currentExam.equals("")) {
                                DataModel.sharedInstance().hideProgress();
                                if (AppController.getInstance().dynamicMessages.containsKey("48"))
                                    showalertprotocol(AppController.getInstance().dynamicMessages.get("48"), checkboxvalues);
                                else
                                    showalertprotocol("The video is uploaded.If you need to continue with the visit, please select cancel, otherwise select OK.", checkboxvalues);
                            } else {
                                updateExamIDinLog();
                                loadcompleteexam(checkboxvalues);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            } else {
                // This is a repeat call after the stop request was already sent, so only visit
                // tracking runs.
                loadvisittrackingoncompleteexam(checkboxvalues, "completeexam");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current exam ID and the separate-call flag to the exam log. The response is only
     * printed and does not affect the flow.
     */
    public void updateExamIDinLog() {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("sKey", LOGIN_SESSION_KEY);
            sendObj.put("iVisitId", strvisitid);
            sendObj.put("bSeperateCall", isSeparateCall);
            sendObj.put("sExamId", visit.currentExamId);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.UPDATE_EXAM_LOG, sendObj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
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
     * OK completes the exam through visit tracking. Cancel keeps the visit open.
     */
    private void showrecordalertmessage(String message, String checkboxvalues) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView lblMessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            lblMessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);

            final Animation slideDownAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUPAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownAnimationout);
                    ll_content_view.startAnimation(slideUPAnimationout);
                    // The 500 ms delay lets the exit animations finish before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            loadvisittrackingoncompleteexam(checkboxvalues, "completeexam");
                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownAnimationout);
                    ll_content_view.startAnimation(slideUPAnimationout);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancel hides the progress and re-enables Complete Exam so the doctor
                            // can try again later.
                            DataModel.sharedInstance().hideProgress();
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            final Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUPAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imgPopUp.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUPAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show Alert To Complete the respective Protocols*/
    private void showalertprotocol(String strmessage,String checkboxvalues) {
        Dialog alert;
        try {

            alert = new Dialog(this, R.style.CustomAlertDialog);
            alert.setContentView(R.layout.message_destroy_animation);
            alert.setCancelable(false);

            TextView tvMessage = (TextView) alert.findViewById(R.id.tvdestroymessage);
            TextView tvTitle = (TextView) alert.findViewById(R.id.txtPoptittle);
            tvMessage.setText(strmessage);
            tvTitle.setText("Success");

            final ImageView imageView = (ImageView) alert.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) alert.findViewById(R.id.ll_content_view);

            final TextView tvdesOk = (TextView) alert.findViewById(R.id.tvDesOk);
            final TextView tvdesCancel = (TextView) alert.findViewById(R.id.tvDesCancel);

            final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation fadeOutLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Dialog finalAlert = alert;
            tvdesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalAlert.dismiss();
                            // Runs only after the dialog is dismissed, so the exam completion
                            // starts with no alert showing.
                            loadcompleteexam(checkboxvalues);

                        }
                    }, 500);
                }
            });

            tvdesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            finalAlert.dismiss();
                        }
                    }, 500);


                }
            });
            alert.show();

            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation blinkLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(blinkAnimation);
            ll_content_view.startAnimation(blinkLinear);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Each new connection in the session gets a PING carrying the doctor name, or an empty string
     * when none is set.
     */
    @Override
    public void onConnectionCreated(Session session, Connection connection) {
        if (DOCTOR_NAME.length() != 0)
            mvideoSession.sendSignal("PING", DOCTOR_NAME);
        else
            mvideoSession.sendSignal("PING", "");

    }

    /**
     * OK only closes the alert. The cancel button returns to ProviderDashboard with the session
     * key and names, then finishes this screen.
     */
    private void showesmleftmessage(String strmessage) {

        Dialog alert;
        try {

            alert = new Dialog(this, R.style.CustomAlertDialog);
            alert.setContentView(R.layout.message_destroy_animation);
            alert.setCancelable(false);

            TextView tvMessage = (TextView) alert.findViewById(R.id.tvdestroymessage);
            TextView tvTitle = (TextView) alert.findViewById(R.id.txtPoptittle);
            tvMessage.setText(strmessage);
            tvTitle.setText("Error");

            final ImageView imageView = (ImageView) alert.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_up_logout);

            final TextView tvcancel = (TextView) alert.findViewById(R.id.tvDesCancel);
            final TextView tvOk = (TextView) alert.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) alert.findViewById(R.id.ll_content_view);

            final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation fadeOutLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Dialog finalAlert = alert;
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalAlert.dismiss();
                        }
                    }, 500);


                }
            });

            tvcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalAlert.dismiss();
                            Intent intent = new Intent(context, ProviderDashboard.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("DoctorName", DOCTOR_NAME);
                            intent.putExtra("loginname",LOGIN_NAME);
                            startActivity(intent);
                            // Finishing here keeps this screen from staying in the back stack
                            // behind the dashboard.
                            finish();
                        }
                    }, 500);


                }
            });


            alert.show();
            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation blinkLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(blinkAnimation);
            ll_content_view.startAnimation(blinkLinear);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Once isCompleteVisit is set, every signal is ignored and its only effect is to re-enable the
     * complete exam button.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {

        if (!isCompleteVisit) {

            String strconnid = session.getConnection().getConnectionId();
            // Signals from this session's own connection are echoes of what this side sent; any
            // other sender, or a null connection, takes the remote branch.
            if (connection != null && connection.getConnectionId().equals(strconnid)) {
                if (type.equalsIgnoreCase("CALLING")) {
                    // The echoed CALLING counts as acknowledged only on the first send
                    // (signalcount 1) and only after a remote ACK or PATIENTWEBACK has set
                    // isackping.
                    if (signalcount == 1 && isackping) {
                        isackstatus = true;

                    }
                }
            } else {

                if (type.equalsIgnoreCase("ACCEPTED")) {
                    updateDocIdForSRVisit();
                    if (CDT != null) {
                        // The call was answered: cancel stops the timer before its end-of-wait
                        // check can report the call as not accepted.
                        CDT.cancel();
                        isackstatus = false;
                    }

                    // These three dialogs are dismissed without null checks, so they must exist
                    // before any ACCEPTED signal arrives.
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    notconnectdialog.dismiss();

                    // Translation is offered only when the patient language id is neither "1" nor
                    // "8" and differs from the provider's. LANG carries the patient language and
                    // DOCLANGCODE the provider's.
                    if (!patient_language_id.equals("1") && !patient_language_id.equals("8") && !patient_language_id.equals(provider_language_id)) {
                        ll_translate_view.setVisibility(LinearLayout.VISIBLE);
                        img_mute.setVisibility(ImageView.VISIBLE);
                        mvideoSession.sendSignal("LANG", patient_language);
                        mvideoSession.sendSignal("DOCLANGCODE", language);
                    }


                    // Keeps the camera off if a VIDEOOFF signal came before the call was accepted.
                    mPublisher.setPublishVideo(!isVideoOff);
                    if (mSubscriber != null) {
                        mSubscriber.setSubscribeToAudio(true);
                        mSubscriber.setSubscribeToVideo(true);
                        tvsmtitle.setVisibility(View.VISIBLE);
                    }

                    if (mSubscriber2 != null) {
                        mSubscriber2.setSubscribeToAudio(true);
                        mSubscriber2.setSubscribeToVideo(true);
                        tvRemotePatienttitle.setVisibility(View.VISIBLE);
                    }

                    mPublisher.setPublishAudio(true);
                    issessionconnected = true;
                    llaudioonly.setVisibility(View.VISIBLE);
                    setExamLink();

                    bnStartCall.setText("End Call");
                    bnStartCall.setEnabled(true);
                    bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);

                    bnCompleteExam.setEnabled(true);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                    isstartcallclicked = true;
                    isacceptcall = true;
                    // Unlike the signal types, this payload is compared exactly and
                    // case-sensitively, so the sender's spelling must match.
                    if (data.equals("PatientConnnected")) {
                        ll_hold_container.setVisibility(View.GONE);
                    }

                    // visit must be set by now. isSeparateCall stays true until the separate-call
                    // lookup answers, so recording starts by default.
                    if (visit.currentExamId.equals("0") || isSeparateCall) {
                        startRecording();
                    }


                    // This runs after the PatientConnnected check, so a "yes" status shows the
                    // hold container even if it was just hidden.
                    if (remotepatientstatus.equalsIgnoreCase("yes")) {
                        ll_hold_container.setVisibility(View.VISIBLE);
                    }
                } else if (!type.equalsIgnoreCase("ACK") && !type.equalsIgnoreCase("PATIENTWEBACK")) {
                    if (type.equalsIgnoreCase("EMPREP_CALL_HOLD")) {
                        // Only "ON" (any case) puts the call on hold. Every other payload resumes
                        // it.
                        if (data.equalsIgnoreCase("ON")) {
                            isOnHOld = true;
                            mvideoSession.onPause();
                            mPublisher.setPublishAudio(false);
                            mPublisher.setPublishVideo(false);

                            ll_video_view.setVisibility(LinearLayout.GONE);
                            ll_hold_view.setVisibility(LinearLayout.VISIBLE);

                            if (mSubscriber != null) {
                                mSubscriber.setSubscribeToAudio(false);
                                mSubscriber.setSubscribeToVideo(false);
                            }
                            if (mSubscriber2 != null) {
                                mSubscriber2.setSubscribeToAudio(false);
                                mSubscriber2.setSubscribeToVideo(false);
                            }

                            callSMHOldMethod();

                        } else {
                            isOnHOld = false;
                            mvideoSession.onResume();
                            mPublisher.setPublishAudio(true);
                            // On resume, video follows the audio-only radio button, not
                            // isVideoOff.
                            mPublisher.setPublishVideo(!rbaudioyes.isChecked());

                            ll_video_view.setVisibility(LinearLayout.VISIBLE);
                            ll_hold_view.setVisibility(LinearLayout.GONE);

                            if (mSubscriber != null) {
                                mSubscriber.setSubscribeToAudio(true);
                                mSubscriber.setSubscribeToVideo(!rbaudioyes.isChecked());
                            }
                            if (mSubscriber2 != null) {
                                mSubscriber2.setSubscribeToAudio(true);
                                mSubscriber2.setSubscribeToVideo(!rbaudioyes.isChecked());
                            }

                        }
                    } else if (type.equalsIgnoreCase("TRANSLATE")) {
                        if (!patient_language_id.equals(provider_language_id)) {
                            speak(data);
                        }
                    } else if (type.equalsIgnoreCase("VIDEOOFF")) {
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        // Uses the server-supplied text for key "28" when present, else the
                        // built-in wording.
                        if (AppController.getInstance().dynamicMessages.containsKey("28")) {
                            showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                        } else
                            showInfoAlert("This is Audio call only");

                        img_video.setImageResource(R.drawable.ic_video_camera_off);

                        // fromSignal is set before setChecked, so it is already true when any
                        // change listener on the radio button runs; it stays false when
                        // rbaudioyes is already checked and no change will follow.
                        fromSignal = !rbaudioyes.isChecked();
                        rbaudioyes.setChecked(true);



                    } else if (type.equalsIgnoreCase("VIDEOON")) {
                        mPublisher.setPublishVideo(true);
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(true);

                        }

                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);

                        }

                        img_video.setImageResource(R.drawable.ic_video_camera);
                        Toast.makeText(this, "Video ON", Toast.LENGTH_SHORT).show();
                        isVideoOff = false;

                        fromSignal = true;
                        rbaudiono.setChecked(true);
                    } else if (type.equalsIgnoreCase("SMCLOSED")) {
                        isSMDisconnected = true;
                        sw_sm.setVisibility(Switch.GONE);
                    } else if (type.equalsIgnoreCase("DISABLETRANSLATOR")) {
                        String transmsg = "";
                        try {
                            // If the room message can't be read, no alert appears, but the
                            // translate controls are still hidden below.
                            JSONObject room = AppController.getInstance().manAll.getJSONObject("provider_room");
                            transmsg = room.getString("translator_disabled_message");
                            showalertmessage(transmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ll_translate_view.setVisibility(LinearLayout.GONE);
                        img_mute.setVisibility(ImageView.GONE);
                    }

                } else {
                    isackping = true;
                    if (type.equalsIgnoreCase("PATIENTWEBACK"))
                        ll_hold_container.setVisibility(View.GONE);
                }
            }
        } else {
            bnCompleteExam.setEnabled(true);
        }
    }


    /**
     * Links the signed-in doctor to the visit: sKey is the user id and iDocId the telemed id. The
     * reply is only logged and changes no state.
     */
    private void updateDocIdForSRVisit() {
        Map map = new HashMap();
        map.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
        map.put("iVisitId", strvisitid);
        map.put("iDocId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());

        JSONObject postData = new JSONObject(map);
        Log.d("insert_parameters: ", postData.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, postData, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject post) {
                try {
                    Log.e("insert detials", post.toString());
                    if (post.getBoolean("d"))
                        Log.e("inserted details true", post.toString());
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
     * Sets isSeparateCall from the "d" flag. If the reply can't be parsed, the previous value,
     * true by default, is kept.
     */
    private void checkForSeparateCall() {
        Map map = new HashMap();
        map.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
        map.put("iVisitId", strvisitid);

        JSONObject postData = new JSONObject(map);
        Log.d("insert_parameters: ", postData.toString());

        DataModel.sharedInstance().volleyJsonObjectPost(true, NewDoctorVideoCalling.this, CONSTANTS.SR_SEPARATE_CALL, postData, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject post) {
                try {
                    Log.e("separate call details", post.toString());
                    isSeparateCall = post.getBoolean("d");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }





    @Override
    public void onReconnecting(Session session) {
        showereconnectingmessage("Session is reconnecting");
    }


    /**
     * After a reconnect, tells the other side the hold is off and publishes audio and video again.
     */
    @Override
    public void onReconnected(Session session) {
        if (reconnectdialog != null) {
            reconnectdialog.dismiss();
        }
        mvideoSession.sendSignal("CALL_HOLD", "OFF");
        if (mPublisher != null) {
            mPublisher.setPublishAudio(true);
            mPublisher.setPublishVideo(true);

        }


    }

    /**
     * The dialog is kept in a field so onReconnected can dismiss it. Each call replaces the
     * reference with a new dialog.
     */
    private void showereconnectingmessage(String strmessage) {
        try {
            reconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            reconnectdialog.setContentView(R.layout.error_message_alert_new);
            reconnectdialog.setCancelable(false);

            TextView tvMessage = (TextView) reconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverr = (TextView) reconnectdialog.findViewById(R.id.tverrormessage);
            tverr.setText(strmessage);
            TextView tvTitle = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
            tvTitle.setText("Error");

            final ImageView imageView = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
            final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation fadeOutLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation blinkLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectdialog.dismiss();
                        }
                    }, 500);


                }
            });
            reconnectdialog.show();

            imageView.startAnimation(blinkAnimation);
            ll_content_view.startAnimation(blinkLinear);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lets the touched view be dragged within the drag bounds
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking drops the pointer index bits, so secondary-pointer events still match the plain
        // action constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Stores the finger's offset from the view's margins so the view moves with the
                // finger instead of jumping. With the finger at X 300 and leftMargin 100, the
                // offset is 200; moving to 350 gives leftMargin 150.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;

            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Negative right and bottom margins let the view extend past the parent's edge
                // rather than being compressed as it nears it.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                // Each axis is bounded on its own, strictly between 0 and the drag bound. A move
                // out of range leaves that margin where it was.
                if (X - _xDelta < drag_bound_x && X - _xDelta > 0) {
                    layoutParams.leftMargin = X - _xDelta;
                }
                if (Y - _yDelta < drag_bound_y && Y - _yDelta > 0) {
                    layoutParams.topMargin = Y - _yDelta;
                }
                view.setLayoutParams(layoutParams);
                break;
        }


        mRrootLayout.invalidate();
        // Consuming every event keeps the MOVE events coming to this listener.
        return true;
    }

    /**
     * Opens the player with video_url as it stands, which is empty unless set elsewhere.
     */
    public void initializeVideoPlayer() {


        Log.e("VideoUrl", video_url);
        Intent in = new Intent(NewDoctorVideoCalling.this, VideoPlayerActivity.class);
        in.putExtra("video_url", video_url);
        startActivity(in);
    }

    /**
     * Loads patient referral options, restores the stored choice, and sets the visibility of the
     * referral, map, zip and session sections from it.
     */
    private void getPatientReferral() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);

            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PATIENT_REFERAL, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject object = new JSONObject(result);
                            JSONArray t = object.getJSONArray("d");


                            // Index 0 of both lists is the "--select--" placeholder with id "0".
                            // Names and ids are always added in pairs, so a spinner position
                            // indexes the id list directly.
                            patient_referral_list = new ArrayList<>();
                            patient_referral_list_id = new ArrayList<>();
                            patient_referral_list.add("--select--");
                            patient_referral_list_id.add("0");

                            // With an empty array no adapter is set and the spinner keeps its old
                            // contents, but getReferralType below still runs.
                            if (t.length() != 0) {

                                for (int n = 0; n < t.length(); n++) {
                                    JSONObject jsonObject = t.getJSONObject(n);
                                    String id = jsonObject.getString("referral_id");
                                    String name = jsonObject.getString("referral_name");

                                    // Entries named NONE, in any case, are left out of both lists
                                    // together, so the lists stay aligned.
                                    if (!name.equalsIgnoreCase("NONE")) {
                                        patient_referral_list.add(name);
                                        patient_referral_list_id.add(id);
                                    }
                                }

                                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, patient_referral_list);
                                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_patient_referral.setAdapter(dataAdapter2);

                                if (patient_referral_list_id.contains(patient_referal_id)) {
                                    sp_patient_referral.setSelection(patient_referral_list_id.indexOf(patient_referal_id));
                                } else {
                                    sp_patient_referral.setSelection(0);
                                }

                                // The branches key on the server id, not the spinner position. Ids
                                // "0" and "1" hide the referral and map sections, "5" depends on
                                // the pharmacy flag, and any other id opens the referral type
                                // section. The position is valid because the adapter was just
                                // built from this list.
                                if ((patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())).equals("0")) {
                                    ll_referral_type.setVisibility(View.GONE);
                                    ll_referral_sub_type.setVisibility(View.GONE);
                                    mapLayout.setVisibility(View.GONE);
                                    sp_referral_type.setSelection(0);
                                    sp_referral_sub_type.setSelection(0);
                                    subtypeid_referal_id = "0";

                                    et_work_zip.setText("");

                                    ll_sessions.setVisibility(View.GONE);
                                    loadcheckstatuslist();

                                } else if ((patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())).equals("1")) {
                                    ll_referral_type.setVisibility(View.GONE);
                                    ll_referral_sub_type.setVisibility(View.GONE);
                                    mapLayout.setVisibility(View.GONE);
                                    sp_referral_type.setSelection(0);
                                    sp_referral_sub_type.setSelection(0);
                                    subtypeid_referal_id = "0";

                                    et_work_zip.setText("");

                                    ll_sessions.setVisibility(View.GONE);
                                    loadcheckstatuslist();

                                } else if ((patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())).equals("5")) {

                                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible")) {
                                        ll_referral_type.setVisibility(View.GONE);
                                        ll_referral_sub_type.setVisibility(View.GONE);
                                        mapLayout.setVisibility(View.VISIBLE);

                                        // The label lookup has its own catch, so a missing label
                                        // only logs and the rest of the branch still runs.
                                        try {
                                            tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("choosePharmacyLbl")));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        sp_referral_type.setSelection(0);
                                        sp_referral_sub_type.setSelection(0);
                                        subtypeid_referal_id = "0";

                                        ll_sessions.setVisibility(View.GONE);
                                        loadcheckstatuslist();

                                    } else {
                                        ll_referral_type.setVisibility(View.GONE);
                                        ll_referral_sub_type.setVisibility(View.GONE);
                                        mapLayout.setVisibility(View.GONE);
                                        sp_referral_type.setSelection(0);
                                        sp_referral_sub_type.setSelection(0);
                                        // With the pharmacy option hidden, option 5 cannot stay
                                        // chosen. Only this branch also moves the patient referral
                                        // spinner itself back to the placeholder.
                                        sp_patient_referral.setSelection(0);
                                        subtypeid_referal_id = "0";

                                        ll_sessions.setVisibility(View.GONE);
                                        loadcheckstatuslist();
                                    }
                                } else {
                                    Log.e("visible2", "visible2");
                                    ll_referral_type.setVisibility(View.VISIBLE);

                                    try {
                                        tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("chooseClinicLbl")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only this branch hides the zip row. The branches for ids 0
                                    // and 1 clear the zip text but leave the row's visibility as
                                    // it was.
                                    ll_work_zip.setVisibility(View.GONE);
                                    ll_referral_sub_type.setVisibility(View.GONE);
                                    et_work_zip.setText("");
                                    sp_referral_type.setSelection(0);
                                    sp_referral_sub_type.setSelection(0);

                                    ll_sessions.setVisibility(View.GONE);
                                    loadcheckstatuslist();

                                }
                            }

                            // Requests are chained: patient referrals, then referral types, then
                            // getNumberofSessions, each started from the previous response. A null
                            // or empty result stops the chain here.
                            getReferralType();

                        }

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
     * Loads referral types. When the stored type is not in the new list, the sub type spinner is
     * emptied as well.
     */
    private void getReferralType() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);

            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_REFERAL_TYPE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject object = new JSONObject(result);
                            JSONArray t = object.getJSONArray("d");


                            referral_type_list = new ArrayList<>();
                            referral_type_list_id = new ArrayList<>();
                            referral_type_list.add("--select--");
                            referral_type_list_id.add("0");
                            if (t.length() != 0) {

                                for (int n = 0; n < t.length(); n++) {
                                    JSONObject jsonObject = t.getJSONObject(n);
                                    String id = jsonObject.getString("referral_type_id");
                                    String name = jsonObject.getString("referral_type_name");

                                    referral_type_list.add(name);
                                    referral_type_list_id.add(id);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_type_list);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_referral_type.setAdapter(adapter);

                                // Restores the type stored in subtypeid_referal_id. The branches
                                // for ids 0, 1 and 5 above set it to "0", which selects the
                                // placeholder.
                                if (referral_type_list_id.contains(subtypeid_referal_id)) {
                                    sp_referral_type.setSelection(referral_type_list_id.indexOf(subtypeid_referal_id));
                                } else {
                                    sp_referral_type.setSelection(0);

                                    // No known referral type selected: reset the sub type spinner to its placeholder
                                    referral_sub_type_list = new ArrayList<>();
                                    referral_sub_type_list_id = new ArrayList<>();
                                    referral_sub_type_list.add("--select--");
                                    referral_sub_type_list_id.add("0");
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_sub_type_list);
                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_referral_sub_type.setAdapter(adapter2);
                                }
                            }

                            // Runs even when the type array is empty.
                            getNumberofSessions();

                        }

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
     * Loads the sub types for the referral type currently selected in sp_referral_type.
     */
    private void getReferralSubType() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // The type id is looked up by spinner position, so referral_type_list_id must already
            // be filled by getReferralType and match the adapter. If it is still null the lookup
            // throws, the catch below only logs it, and no request is sent.
            params.put("iReferralTypeId", referral_type_list_id.get(sp_referral_type.getSelectedItemPosition()));

            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_REFERAL_SUB_TYPE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject object = new JSONObject(result);
                            referral_sub_type_list = new ArrayList<>();
                            referral_sub_type_list_id = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("d");

                            referral_sub_type_list.add("--select--");
                            referral_sub_type_list_id.add("0");

                            if (jsonArray.length() != 0) {
                                // This i is local and shadows the field i, which stays unchanged.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("referral_subtype_id");
                                    String name = jsonObject.getString("referral_subtype_name");
                                    referral_sub_type_list.add(name);
                                    referral_sub_type_list_id.add(id);

                                }
                            }

                            // Unlike the other two lists, the adapter is set even for an empty
                            // array, so the spinner always shows at least the placeholder.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_sub_type_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_sub_type.setAdapter(adapter);

                            // A stored subtypeid that is not in the new list is reset to "0", so
                            // it never points at a sub type of another referral type.
                            if (referral_sub_type_list_id.contains(subtypeid)) {
                                sp_referral_sub_type.setSelection(referral_sub_type_list_id.indexOf(subtypeid));
                            } else {
                                subtypeid = "0";
                                sp_referral_sub_type.setSelection(0);
                            }
                            // Cleared once the response is handled, and also on a parse error
                            // below.
                            isgetCalling = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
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


    private void getUploadedFilesNewPerSSN() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", ssn);

            JSONObject jsonObject = new JSONObject(params);
            // Only the parameter names are logged; the session key and SSN stay out of the log
            Log.d("parameters: ", params.keySet().toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false,context, CONSTANTS.GET_PATIENT_DOC_PER_SSN, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("files_data", result);
                        // A null or empty response is skipped and the section keeps its current
                        // visibility.
                        if (result != null && result.length() != 0) {

                            JSONObject resultObject = new JSONObject(result);
                            JSONArray resultArray = resultObject.getJSONArray("d");
                            // An empty "d" array leaves the section hidden or as it was. It is
                            // only shown when there is at least one file.
                            if (resultArray.length() != 0) {

                                rluploadedimages.setVisibility(View.VISIBLE);

                                // New entries are appended after the files already listed
                                int j=uploadedfiles.size();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject11 = resultArray.getJSONObject(i);

                                        // The file URL is the server prefix followed by the
                                        // "message" value, and its suffix later decides how the
                                        // file opens.
                                        String filename = DataModel.sharedInstance().Caduceus_PDF_API+jsonObject11.getString("message");
                                        uploadedfiles.add(filename);
                                        String testName=jsonObject11.getString("Test_Result_File_Name");

                                        TextView textView = new TextView(NewDoctorVideoCalling.this);
                                        textView.setText(testName);
                                        textView.setTextColor(getResources().getColor(R.color.blue));

                                        textView.setPaintFlags(textView.getPaintFlags() |
                                                Paint.UNDERLINE_TEXT_FLAG);

                                        // The tag is an index into uploadedfiles, which is never
                                        // cleared here, so each tag is offset by the entries from
                                        // earlier responses: with 3 files already listed, a
                                        // response of 2 tags its rows 3 and 4.
                                        textView.setTag(j+i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isMQR = false;
                                                isPictureId = false;
                                                if(!isCompleteVisit && isacceptcall){
                                                    // The flags above must be set before this call,
                                                    // because showImage picks the list (MQR, picture ID
                                                    // or per-SSN) from isMQR and isPictureId and then
                                                    // indexes it with this tag.
                                                    showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                }else {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            }
                                        });
                                        lluploadedimages.addView(textView);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getUploadedMQRFiles() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject jsonObject = new JSONObject(params);
            // Only the parameter names are logged; the session key stays out of the log
            Log.d("parameters: ", params.keySet().toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false,context, CONSTANTS.MQR_GET_FILES_UPLOADED, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("files_data", result);
                        if (result != null && result.length() != 0) {

                            JSONObject resultObject = new JSONObject(result);
                            JSONArray resultArray = resultObject.getJSONArray("d");

                            // The list is replaced on every response, so tags restart at 0 and
                            // index only the files from this response.
                            uploadedMQRFiles = new ArrayList<>();

                            if (resultArray.length() != 0) {

                                rlMedicalQuestionnaireImages.setVisibility(View.VISIBLE);

                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject11 = resultArray.getJSONObject(i);

                                        String filename = DataModel.sharedInstance().Caduceus_PDF_API+jsonObject11.getString("message");
                                        uploadedMQRFiles.add(filename);
                                        String testName=jsonObject11.getString("Test_Result_File_Name");

                                        TextView textView = new TextView(NewDoctorVideoCalling.this);
                                        textView.setText(testName);
                                        textView.setTextColor(getResources().getColor(R.color.blue));

                                        textView.setPaintFlags(textView.getPaintFlags() |
                                                Paint.UNDERLINE_TEXT_FLAG);

                                        // The tag is the position within uploadedMQRFiles. The
                                        // click sets isMQR so that showImage indexes this list.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isMQR = true;
                                                isPictureId = false;
                                                if(!isCompleteVisit && isacceptcall){
                                                    showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                }else {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            }
                                        });


                                        mqr_llUploadedfiles.addView(textView);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getUploadedIdFiles() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject jsonObject = new JSONObject(params);
            // Only the parameter names are logged; the session key stays out of the log
            Log.d("parameters: ", params.keySet().toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false,this, CONSTANTS.GET_PICTURE_FILES_UPLOADED, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        if (result != null && result.length() != 0) {

                            JSONObject resultObject = new JSONObject(result);
                            JSONArray resultArray = resultObject.getJSONArray("d");

                            // The list is replaced on every response, so tags restart at 0 and
                            // index only the files from this response.
                            uploadedIdFiles = new ArrayList<>();

                            if (resultArray.length() != 0) {

                                llShowPictureId.setVisibility(View.VISIBLE);

                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject11 = resultArray.getJSONObject(i);

                                        String filename = DataModel.sharedInstance().Caduceus_PDF_API+jsonObject11.getString("message");
                                        uploadedIdFiles.add(filename);

                                        String testName=jsonObject11.getString("ID_Card_File_Name");

                                        // Each ID file gets its own bordered horizontal row,
                                        // spaced 10 px below the next. The weight of 1 lets the
                                        // name take up the row's free width.
                                        LinearLayout linearLayout=new LinearLayout(NewDoctorVideoCalling.this);
                                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                        TextView textView = new TextView(NewDoctorVideoCalling.this);
                                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                        textView.setText(testName);
                                        textView.setTextColor(getResources().getColor(R.color.blue));

                                        textView.setPaintFlags(textView.getPaintFlags() |
                                                Paint.UNDERLINE_TEXT_FLAG);

                                        // The tag is the position within uploadedIdFiles. The
                                        // click sets isPictureId so that showImage indexes this
                                        // list.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isMQR = false;
                                                isPictureId = true;
                                                if(!isCompleteVisit && isacceptcall){
                                                    showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                }else {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            }
                                        });

                                        linearLayout.addView(textView);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(0, 0, 0, 10);
                                        linearLayout.setLayoutParams(params);

                                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                                        linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

                                        llPictureIdFilesHolder.addView(linearLayout);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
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
     * Index i must be valid for the list chosen by isMQR and isPictureId, which the row click sets
     * just before. The file type comes only from the URL's lower-cased suffix: png, jpg and jpeg
     * open as an image, pdf goes to showCovidForm, and anything else goes to showAllDocuments with
     * false.
     */
    public void showImage(int i, boolean isCallaccepted){
        if(isMQR){
            String url=uploadedMQRFiles.get(i);
            if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedMQRFiles.get(i), isCallaccepted);
            }else if (url.toLowerCase().endsWith(".pdf")){
                showCovidForm(uploadedMQRFiles.get(i), isCallaccepted);
            }else {
                showAllDocuments(uploadedMQRFiles.get(i), false);
            }
        }else if(isPictureId){
            String url=uploadedIdFiles.get(i);
            if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")){
                showImagePopup(uploadedIdFiles.get(i), isCallaccepted);
            }else if (url.toLowerCase().endsWith(".pdf")){
                showCovidForm(uploadedIdFiles.get(i), isCallaccepted);
            }else {
                showAllDocuments(uploadedIdFiles.get(i), false);
            }
        }else {
            String url=uploadedfiles.get(i);
            if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedfiles.get(i), isCallaccepted);
            }else if (url.toLowerCase().endsWith(".pdf")){
                showCovidForm(uploadedfiles.get(i), isCallaccepted);
            }else {
                showAllDocuments(uploadedfiles.get(i), false);
            }
        }

    }

    private void showImagePopup(String imageURL, boolean isCallaccepted) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.popup_webview_image);
            // The dialog is not cancelable, so tvBack is the only way out, and that keeps the
            // switch back to the camera on the close path.
            dialog.setCancelable(false);
            RelativeLayout rlContainer = (RelativeLayout) dialog.findViewById(R.id.rlContainer);

            TouchImageView simpleDraweeView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            // Zoom is reset to 1 so every popup opens unzoomed.
            simpleDraweeView.setZoom(1);

            LinearLayout ll_progress_holder = (LinearLayout) dialog.findViewById(R.id.ll_progress_holder);

            Log.d("ImageURL", "url"+imageURL);

            // Remote URLs are fetched through Glide with a progress indicator that is hidden once
            // the bitmap arrives. Any other string is treated as a local URI and shown at once.
            if(imageURL.startsWith("http")){
                ll_progress_holder.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(imageURL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                ll_progress_holder.setVisibility(View.GONE);
                            }
                        });
            }else {
                simpleDraweeView.setImageURI(Uri.parse(imageURL));
            }

            TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // This returns the published stream to the camera only when this popup started
                    // screen sharing.
                    if(isCallaccepted){
                        publishCamera(true);
                    }
                }
            });
            dialog.show();

            // Screen publishing starts only after dialog.show(), so rlContainer is already on
            // screen when it is handed to publishScreen.
            if(isCallaccepted){
                publishScreen(rlContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to share the chosen file on screen before opening it. Yes opens it with
     * isCallaccepted true, No opens it without sharing. Position refers to whichever list the
     * flags selected before this popup was shown.
     */
    private void showScreenSharePopup(final int position) {
        try {
            final Dialog dialogHolder = new Dialog(this, R.style.CustomAlertDialog);
            dialogHolder.setContentView(R.layout.message_destroy_animation);
            dialogHolder.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialogHolder.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Do you want to start screen sharing ?");

            TextView txtPoptittle = (TextView) dialogHolder.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Screen sharing");

            final ImageView imageView = (ImageView) dialogHolder.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialogHolder.findViewById(R.id.ll_content_view);

            final TextView tvDesOk = (TextView) dialogHolder.findViewById(R.id.tvDesOk);
            tvDesOk.setText("Yes");
            TextView tvDesCancel = (TextView) dialogHolder.findViewById(R.id.tvDesCancel);
            tvDesCancel.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations finish before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogHolder.dismiss();
                            showImage(position, true);
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the Yes path, the file opens before this dialog is dismissed.
                            // Neither path starts screen sharing here.
                            showImage(position, false);
                            dialogHolder.dismiss();
                        }
                    }, 500);
                }
            });
            dialogHolder.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added below.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        int iMonth = month+1;

        String sMonth = String.valueOf(iMonth);

        if(sMonth.length() == 1) {
            sMonth = "0"+sMonth;
        }

        String sDate = String.valueOf(day);

        if(sDate.length() == 1) {
            sDate = "0"+sDate;
        }

        // Month and day are zero-padded to two digits: month index 2 and day 5 give "03/05/"
        // followed by the four-digit year.
        String value = sMonth+"/"
                +sDate+"/"
                +year;

        return value;
    }
    
    private void examStatusGet() {
        try {
            // Both lists are cleared when the request is made and refilled only when the response
            // arrives, so they stay empty until then.
            testId.clear();
            testStatus.clear();
            JSONObject jsonObject = new JSONObject();
            // The exam status request uses the stored user id as its key, not LOGIN_SESSION_KEY.
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            DataModel.sharedInstance().volleyJsonObjectPost(false,this, CONSTANTS.CORP_EXAM_STATUS_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("examstatus: ", result.toString());
                        JSONArray jsonArray = result.getJSONArray("d");
                        // Index 0 is a "Select" placeholder with id "0", so a spinner position
                        // maps to the status id at the same index in testId.
                        testId.add("0");
                        testStatus.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String status_id = jsonObject1.getString("status_id");
                            String testName = jsonObject1.getString("status_name");
                            testId.add(status_id);
                            testStatus.add(testName);
                        }

                        // The adapter is backed by testStatus itself, so the spinner shows
                        // whatever that list holds.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                NewDoctorVideoCalling.this, android.R.layout.simple_spinner_item, testStatus);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //Setting the ArrayAdapter data on the Spinner
                        spexamstatus.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The return value is not used; the results go into testId, testStatus and the
                    // spinner instead.
                    return null;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one Ishihara plate in a dialog and steps through the plates in paths using the field i
     * as the current index, which runs from 0 to 14. When screenshare is true, the image container
     * is published as the screen stream until Back is tapped.
     */
    private void showIshiharaPopup(String pic, boolean screenshare) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.ishihara_image_layout);
            RelativeLayout rlContainer=(RelativeLayout) dialog.findViewById(R.id.rlContainer);
            llIshiResult=(LinearLayout) dialog.findViewById(R.id.ll_ishiharaTestResult);
            ishiharaResult=(TextView) dialog.findViewById(R.id.ishiharaResult);
            RelativeLayout IshiharaImageContainer=(RelativeLayout) dialog.findViewById(R.id.IshiharaImageContainer);
            ImageView previous=(ImageView) dialog.findViewById(R.id.ishiharaPrevious);
            ImageView next=(ImageView) dialog.findViewById(R.id.ishiharaNext);
            RadioGroup rgCorrectValue=(RadioGroup)dialog.findViewById(R.id.rgCorrectValue);
            RadioButton rbValueYes=(RadioButton)dialog.findViewById(R.id.rbValueYes);
            RadioButton rbValueNo=(RadioButton)dialog.findViewById(R.id.rbValueNo);
            EditText etValueNo=(EditText) dialog.findViewById(R.id.etValueNo);
            etValueNo.setVisibility(View.GONE);
            rbValueYes.setChecked(true);
            // 1.png is the first plate, so Previous starts disabled. For any other starting
            // picture it stays enabled.
            if (pic.equals("1.png")){
                previous.setEnabled(false);
                previous.setBackgroundResource(R.drawable.bg_btn_red_disable);
            }
            simpleDraweeView=(TouchImageView) dialog.findViewById(R.id.idDraweeView);
            LinearLayout progress=(LinearLayout)dialog.findViewById(R.id.ll_progress_holder);

            // add is kept in a field because the Previous and Next listeners build each plate URL
            // as add plus paths.get(i).
            add = DataModel.sharedInstance().Caduceus_BASE +"ishihara/";
            String p = add + pic;
            Log.d("ImageURL", p);

            // Remote URLs are loaded through Glide, with the progress holder shown until the
            // bitmap arrives. Any other string is handed to the view as a local URI, and no
            // progress is shown.
            if (p.startsWith("http")) {
                progress.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(p)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                progress.setVisibility(View.GONE);
                            }
                        });
            } else {
                simpleDraweeView.setImageURI(Uri.parse(p));
            }
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.d("ImageURL", "onClick: previous button clicked ---"+i);
                        // Previous decrements the field i before the bounds checks. At 0 it
                        // disables itself, and anywhere below 14 it re-enables Next.
                        i--;
                        if (i == 0) {
                            previous.setEnabled(false);
                            previous.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        }
                        if (i < 14) {
                            next.setBackgroundResource(R.drawable.bg_btn_red);
                            next.setEnabled(true);
                        }

                        // Going back hides the score panel, which ImageResultGet shows only once
                        // the index reaches 14.
                        llIshiResult.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .asBitmap()
                                .load(add+paths.get(i))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        simpleDraweeView.setImageBitmap(resource);
                                        progress.setVisibility(View.GONE);
                                    }
                                });

                        // The visit id is a fixed literal here, the same one ImageResultSave and
                        // ImageResultGet send.
                        Map<String, String> params = new HashMap();
                        params.put("VisitID", String.valueOf(1831482));
                        params.put("sKey", LOGIN_SESSION_KEY);
                        JSONObject json = new JSONObject(params);
                        DataModel.sharedInstance().volleyJsonObjectPost(false, NewDoctorVideoCalling.this, CONSTANTS.IMAGE_RECOGNITION_RESULT_GET, json, new DataModel.ServerCallback() {

                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("Result_Get", result.toString());
                                    JSONArray images = result.getJSONArray("d");
                                    imageIds.clear();
                                    imageStatus.clear();
                                    imageComment.clear();
                                    // This loop's i shadows the field only inside the loop. After
                                    // it, i is the field again, so the answer restored below is
                                    // the one for the plate now shown.
                                    for (int i = 0; i < images.length(); i++) {

                                        JSONObject object = images.getJSONObject(i);
                                        int img_Id = object.getInt("image_id");
                                        String img_path = object.getString("image_path");
                                        boolean img_status = object.getBoolean("status");
                                        String img_comment = object.getString("comments");
                                        imageIds.add(img_Id);
                                        imageStatus.add(img_status);
                                        imageComment.add(img_comment);
                                    }

                                    // Checking rbValueNo fires the group listener, which makes
                                    // etValueNo visible before the saved comment is written into
                                    // it.
                                    if (imageStatus.get(i))
                                        rbValueYes.setChecked(true);
                                    else {
                                        rbValueNo.setChecked(true);
                                        etValueNo.setText(imageComment.get(i));
                                    }


                                } catch (JSONException e) { }
                                return null;
                            }
                        });
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Log.d("ImageURL", "onClick: next button clicked ---"+i);
                        // 14 is the last index, so paths must hold at least 15 entries for Next to
                        // reach the end.
                        if (i < 14) {
                            // The index is advanced before the save, so the image_id sent below is
                            // the new value of i.
                            i++;

                            progress.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .asBitmap()
                                    .load(add+paths.get(i))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            simpleDraweeView.setImageBitmap(resource);
                                            progress.setVisibility(View.GONE);
                                        }
                                    });

                            // Yes is sent as status 1 and No as status 0. If neither is checked, j
                            // keeps its previous value.
                            if (rbValueYes.isChecked()) {
                                j = 1;
                            } else if (rbValueNo.isChecked()) {
                                j = 0;
                            }
                            // The save reads etValueNo before the Yes reset below, because
                            // checking Yes clears that field through the group listener.
                            ImageResultSave(i, j, etValueNo.getText().toString());
                            rbValueYes.setChecked(true);
                        } else {
                            next.setEnabled(false);
                            next.setBackgroundResource(R.drawable.bg_btn_red_disable);
                            ImageResultSave(i, j, etValueNo.getText().toString());
                        }
                    }
                    catch (Exception e){

                    }
                    // Previous is re-enabled after any Next press that leaves i at 1 or more,
                    // including one that ended in an exception.
                    if (i>=1){
                        previous.setEnabled(true);
                        previous.setBackgroundResource(R.drawable.bg_btn_red);
                    }

                }
            });

            rgCorrectValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rbValueYes) {
                        etValueNo.setVisibility(View.GONE);
                        etValueNo.setText("");
                    } else if (i == R.id.rbValueNo) {
                        etValueNo.setVisibility(View.VISIBLE);
                    }
                }
            });
            ((TextView) dialog.findViewById(R.id.tvBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Leaving a shared popup switches the published stream back to the camera.
                    if (screenshare)
                        publishCamera(true);
                }
            });
            dialog.show();

            // Screen publishing starts only after show(), so the container is already attached to
            // the dialog's window.
            if (screenshare)
            publishScreen(IshiharaImageContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills data and paths from the server with the ordered plate file names. paths is appended to
     * and never cleared in this code, and both popups read plate names from data and paths.
     */
    private void getIsiharaImages(){
        Map<String, String> params = new HashMap();
        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContextData(false, this, CONSTANTS.GET_Ishihara_ALL, json, new DataModel.ServerCallback3() {

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("ishi_all", result.toString());
                    data=result.getJSONArray("d");
                    for (int i = 0; i < data.length(); i++){
                        paths.add(data.getString(i));
                    }
                } catch (Exception e) { e.printStackTrace(); }
                return null;
            }

            public String onError(String error) {
                return "";
            }
        });
    }
    /**
     * These i and j parameters shadow the fields. The callback reads the field through
     * NewDoctorVideoCalling.this.i.
     */
    private void ImageResultSave(int i, int j,String et_value){
        Map<String, String> params = new HashMap();
        params.put("visit_id", "1831482");
        params.put("image_id", String.valueOf(i));
        params.put("status", String.valueOf(j));
        params.put("comments", et_value);
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost1(false, this, CONSTANTS.IMAGE_RECOGNITION_RESULT_SAVE, json, new DataModel.ServerCallback() {

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("Result_Save", result.toString());
                    // Once the current index is 14, every successful save also fetches the stored
                    // results, which lets the score appear.
                    if (NewDoctorVideoCalling.this.i == 14){
                        ImageResultGet();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Reloads the stored per-plate answers. When the index is at 14, it also shows the score in
     * the popup created most recently, because llIshiResult and ishiharaResult point there.
     */
    private void ImageResultGet(){
        Map<String, String> params = new HashMap();
        params.put("VisitID", String.valueOf(1831482));
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost1(false, this, CONSTANTS.IMAGE_RECOGNITION_RESULT_GET, json, new DataModel.ServerCallback() {

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("Result_Get", result.toString());
                    JSONArray images = result.getJSONArray("d");
                    imageIds.clear();
                    imageStatus.clear();
                    imageComment.clear();
                    for (int i = 0; i < images.length(); i++) {

                        JSONObject object = images.getJSONObject(i);
                        int img_Id = object.getInt("image_id");
                        Log.d("img_Id", img_Id+"");
                        String img_path = object.getString("image_path");
                        boolean img_status = object.getBoolean("status");
                        Log.d("img_status", "add  :"+img_status);
                        String img_comment = object.getString("comments");
                        Log.d("img_comment" , "add: "+img_comment);

                        imageIds.add(img_Id);
                        imageStatus.add(img_status);
                        imageComment.add(img_comment);
                   }
                    // With the loop's i out of scope, this is the field index.
                    if (i == 14){
                        llIshiResult.setVisibility(View.VISIBLE);
                        value = 0;
                        // The score is the number of true statuses over a fixed 14. For example,
                        // 11 correct entries display as 11/14.
                        for (int i = 0; i < imageStatus.size(); i++){
                            if (imageStatus.get(i))
                                value++;
                        }
                        ishiharaResult.setText(value+"/14");
                    }
                } catch (Exception e) { e.printStackTrace(); }
                return null;
            }
        });
    }
    /**
     * Asks whether to share the screen before the test starts. Yes opens the first plate with
     * screen sharing on; No only closes the prompt.
     */
    private void showIshiharaScreenPopup() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so the prompt closes only through Yes or No.
            dialog.setCancelable(false);

            TextView message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Do you want to share screen for Ishihara Test ?");
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Screen sharing");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView yes = (TextView) dialog.findViewById(R.id.tvDesOk);
            yes.setText("yes");
            TextView no = (TextView) dialog.findViewById(R.id.tvDesCancel);
            no.setText("no");

            final Animation slideDowngone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideupgone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // yes
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDowngone);
                    ll_content_view.startAnimation(slideupgone);
                    // Dismissal waits 500 ms so the exit animations can play on the dialog's views
                    // first.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            try {
                                // data must already have been filled by getIsiharaImages, since
                                // the first plate name comes from data.getString(0).
                                showIshiharaPopup(data.getString(0),true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });

            // no
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDowngone);
                    ll_content_view.startAnimation(slideupgone);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });

            dialog.show();
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            // start animation
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slideup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Call media is restored only after the activity has finished loading.
        if(isActivityloaded){
            // Output is forced to the speakerphone on every resume.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
            // Media is restored only for an accepted call that is not on hold. CALL_HOLD OFF here
            // pairs with the CALL_HOLD ON that onPause sends.
            if (!isOnHOld && isacceptcall) {
                if (mvideoSession != null) {
                    mvideoSession.onResume();
                    mvideoSession.sendSignal("CALL_HOLD", "OFF");
                }

                if (mSubscriber != null) {
                    // isMute controls both the incoming and outgoing audio together.
                    if (isMute) {
                        mSubscriber.setSubscribeToAudio(false);
                        mPublisher.setPublishAudio(false);
                    } else {
                        mSubscriber.setSubscribeToAudio(true);
                        mPublisher.setPublishAudio(true);
                    }
                    mSubscriber.setSubscribeToVideo(true);


                }

                if (mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                    mSubscriber2.setSubscribeToVideo(true);
                }

                if (mPublisher != null) {

                    // With rbaudioyes checked, the publisher sends audio only and no camera video.
                    if (rbaudioyes.isChecked()) {
                        mPublisher.setPublishAudio(true);
                        mPublisher.setPublishVideo(false);
                    } else {
                        mPublisher.setPublishAudio(true);
                        mPublisher.setPublishVideo(true);
                    }
                }
            }
        }
            // The flag is cleared before the permission check, so this branch runs only once per
            // return from the permissions screen. If permissions are still missing, the request is
            // made again.
            if(isReDirectedToPermissions){
                Log.e("Activity Loaded", "onResume: 2");
                isReDirectedToPermissions =false;
                if(CheckingPermissionIsEnabledOrNot()){
                    Log.e("Activity Loaded", "onResume: 3");
                    getPartialUpdate();
                    // Setting this flag enables the media restore above on later resumes.
                    isActivityloaded = true;
                }else {
                    RequestMultiplePermission();
                }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the visit is complete, pausing leaves the streams untouched.
        if (!isCompleteVisit) {
            if (mvideoSession != null) {
                // The hold signal is sent first and the session is paused after it. All outgoing
                // and incoming audio and video then stop until onResume.
                mvideoSession.sendSignal("CALL_HOLD", "ON");
                mvideoSession.onPause();
            }

            if (mPublisher != null) {
                mPublisher.setPublishAudio(false);
                mPublisher.setPublishVideo(false);
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
            }
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mvideoSession != null) {
            mvideoSession.disconnect();
        }
        if (reqQueue != null) {
            reqQueue.stop();
        }
        // Only t1 is null-checked, but t2 is stopped in the same branch, so both must be created
        // together.
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
            t2.stop();
            t2.shutdown();
        }

        // The listener is removed (when the service is bound) and the service unbound before the
        // service is stopped.
        if (mSpeechService != null) {
            mSpeechService.removeListener(mSpeechServiceListener);
        }
        getApplicationContext().unbindService(mServiceConnection);
        stopService(new Intent(NewDoctorVideoCalling.this, SpeechService.class));

        Log.e("destroy", "called");

        try{
            // Output is returned to the handset after the session disconnects. Any failure here is
            // printed and ignored, so the rest of onDestroy has already run.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showalertprotocol() {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.company_protocol_alert);
            dialog.setCancelable(false);
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            final TextView tvremoteyes = dialog.findViewById(R.id.tvremoteyes);
            final TextView tvremoteno = dialog.findViewById(R.id.tvremoteno);

            final EditText edtProtocol = dialog.findViewById(R.id.edtProtocol);

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);

            final Animation a_slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation a_slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation a_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation a_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The label text itself is the state. Only the exact text "ADD COMPANY PROTOCOL" opens
            // the dialog in add mode, and any other text opens it in view mode.
            if (txtAddCompanyProtocol.getText().equals("ADD COMPANY PROTOCOL")) {
                imgPopUp.setImageResource(R.drawable.pop_add_icon);
                txtPoptittle.setText("ADD COMPANY PROTOCOL");
            } else {
                imgPopUp.setImageResource(R.drawable.pop_view_icon);
                txtPoptittle.setText("VIEW COMPANY PROTOCOL");
            }

            edtProtocol.setText(protocolStr);
            Utils.enableScroll(edtProtocol);

            tvremoteyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank or whitespace-only input shows a message and leaves the dialog open.
                    if (edtProtocol.getText().toString().trim().equals("")) {
                        showalertmessageprotocol("Please enter Protocol.");
                    } else {

                        // Saving, dismissing and sending all happen 500 ms after the tap, not at
                        // once.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // protocolStr keeps the trimmed text, while the request below
                                // sends the text untrimmed.
                                protocolStr = edtProtocol.getText().toString().trim();
                                dialog.dismiss();
                                txtAddCompanyProtocol.setText("VIEW COMPANY PROTOCOL");
                                img_protocol.setImageResource(R.drawable.view_protocol_icon);
                                InsertProtocol(edtProtocol.getText().toString());
                            }
                        }, 500);

                    }

                }
            });

            tvremoteno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(a_slide_down_exit);
                    ll_content_view.startAnimation(a_slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog goes away.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Entry animations start after show() so they run on views that are on screen.
            imgPopUp.startAnimation(a_slide_down);
            ll_content_view.startAnimation(a_slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the protocol text for the current visit. The label and icon are changed again once the
     * server replies.
     */
    private void InsertProtocol(String protocol) {
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sProtocol", protocol);
            params.put("iVisitId", strvisitid);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.INSERT_PROTOCOL, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Parsing only validates the response
                        new JSONObject(result);
                        Log.e("insert_proto", result);
                        // These are the same three outcomes as when a protocol is loaded, decided
                        // here by the text that was sent. A failed permission lookup throws, is
                        // logged, and leaves the UI unchanged.
                        if (protocol.equals("") && AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getBoolean("provider_edit_protocol_yn")) {
                            txtAddCompanyProtocol.setText("ADD COMPANY PROTOCOL");
                            img_protocol.setImageResource(R.drawable.add_protocol_icon);
                            protocolStr = "";
                        } else if (!protocol.equals("")) {
                            txtAddCompanyProtocol.setText("VIEW COMPANY PROTOCOL");
                            img_protocol.setImageResource(R.drawable.view_protocol_icon);
                        } else {
                            rlCompanyProtocol.setVisibility(View.GONE);
                        }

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
     * Loads the visit's protocol files and builds one row per file, then hands the raw response on
     * to getVisitState. fromCompleteexam picks the request call: true uses the call with the
     * progress flag on and a parsed JSON object as the result.
     */
    private void getProtocol(final boolean fromCompleteexam, final boolean frompurpose) {
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            // With frompurpose set, the complete-exam button is disabled before the request is
            // sent. This method never enables it again.
            if (!fromCompleteexam) {
                if (frompurpose){
                    bnCompleteExam.setEnabled(false);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
                }

                DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PROTOCOL, parameters, new DataModel.ServerCallback1() {

                    @Override
                    public void onSuccess(String result) {

                        try {
                            String itemName;
                            String[] image;
                            List<String> itemList = null;
                            JSONObject obj = new JSONObject(result);
                            JSONObject d_object = obj.getJSONObject("d");

                            // File names come as one comma-separated string. An empty value still
                            // splits into one empty name, so the loop always runs at least once
                            // and always adds one URL.
                            image = d_object.getString("CompanyProtocol_Document_File_Name").split(",");

                            itemList = new ArrayList<>(Arrays.asList(image));


                            for (int i = 0; i < itemList.size(); i++) {
                                itemName = itemList.get(i);
                                // The file name is joined to the base as it stands, without
                                // encoding.
                                String url = DataModel.sharedInstance().Caduceus_API_PROTOCOL + itemName;
                                // files is only appended to here and never cleared. Each row's tag
                                // is its position within this response and is read back as an
                                // index into files, so a tag finds its own URL only while files
                                // was empty before this loop.
                                files.add(url);
                                Log.e("url", "onSuccess: " + url);

                                final LinearLayout llfilehandle = new LinearLayout(NewDoctorVideoCalling.this);
                                llfilehandle.setOrientation(LinearLayout.HORIZONTAL);

                                final TextView fileselectedtype = new TextView(NewDoctorVideoCalling.this);
                                // Width 0 with weight 1 lets the name take all the width left
                                // beside the icon.
                                LinearLayout.LayoutParams fileselectedtypetxtparam = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                fileselectedtype.setLayoutParams(fileselectedtypetxtparam);

                                fileselectedtype.setText(itemName);

                                fileselectedtype.setTextColor(NewDoctorVideoCalling.this.getResources().getColor(R.color.blue));
                                fileselectedtype.setPaintFlags(fileselectedtype.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                fileselectedtype.setTag(i);

                                fileselectedtype.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Matching uses the lowercased URL, so "Scan.JPG" opens as
                                        // an image. png, jpg and jpeg open the image popup, pdf
                                        // opens showCovidForm, and any other suffix opens
                                        // showAllDocuments.
                                        if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(v.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        }
                                    }
                                });
                                llfilehandle.addView(fileselectedtype);

                                final ImageView img_view = new ImageView(NewDoctorVideoCalling.this);
                                // The icon is 30 dp square with 5 dp on each side.
                                LinearLayout.LayoutParams layoutParamsimg_view = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
                                layoutParamsimg_view.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
                                img_view.setImageResource(R.drawable.view_protocol_icon);
                                img_view.setScaleType(ImageView.ScaleType.FIT_XY);
                                img_view.setLayoutParams(layoutParamsimg_view);
                                img_view.setTag(i);
                                img_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(view.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(view.getTag().toString())),false);


                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(view.getTag().toString())),false);

                                        }


                                    }
                                });

                                llfilehandle.addView(img_view);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // setMargins takes pixels, so this is 10 px below each row, not 10
                                // dp.
                                params.setMargins(0, 0, 0, 10);
                                llfilehandle.setLayoutParams(params);
                                llfilehandle.setGravity(Gravity.CENTER_VERTICAL);
                                llfilehandle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                // A row with an empty name gets no row in the list, but its URL
                                // was still added to files above, so later indexes stay aligned
                                // with this response.
                                if (!itemName.equals("")) {
                                    llSelectedfilesholder.addView(llfilehandle);
                                }

                            }


                        } catch (JSONException e) {
                            // A malformed response only stops the row building. getVisitState
                            // still runs with the same response.
                            e.printStackTrace();
                        }

                        getVisitState(fromCompleteexam, result,frompurpose);

                    }
                });
            } else {
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.GET_PROTOCOL, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            String itemName;
                            String[] image;
                            List<String> itemList = null;
                            JSONObject d_object = result.getJSONObject("d");

                            image = d_object.getString("CompanyProtocol_Document_File_Name").split(",");

                            itemList = new ArrayList<>(Arrays.asList(image));


                            for (int i = 0; i < itemList.size(); i++) {
                                itemName = itemList.get(i);
                                String url = DataModel.sharedInstance().Caduceus_API_PROTOCOL + itemName;
                                files.add(url);

                                final LinearLayout llfilehandle = new LinearLayout(NewDoctorVideoCalling.this);
                                llfilehandle.setOrientation(LinearLayout.HORIZONTAL);

                                final TextView fileselectedtype = new TextView(NewDoctorVideoCalling.this);
                                LinearLayout.LayoutParams fileselectedtypetxtparam = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                fileselectedtype.setLayoutParams(fileselectedtypetxtparam);

                                fileselectedtype.setText(itemName);

                                fileselectedtype.setTextColor(NewDoctorVideoCalling.this.getResources().getColor(R.color.blue));
                                fileselectedtype.setPaintFlags(fileselectedtype.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                fileselectedtype.setTag(i);

                                fileselectedtype.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(v.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        }
                                    }
                                });
                                llfilehandle.addView(fileselectedtype);

                                final ImageView img_view = new ImageView(NewDoctorVideoCalling.this);
                                LinearLayout.LayoutParams layoutParamsimg_view = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
                                layoutParamsimg_view.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
                                img_view.setImageResource(R.drawable.view_protocol_icon);
                                img_view.setScaleType(ImageView.ScaleType.FIT_XY);
                                img_view.setLayoutParams(layoutParamsimg_view);
                                img_view.setTag(i);
                                img_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(view.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(view.getTag().toString())),false);


                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(view.getTag().toString())),false);

                                        }


                                    }
                                });

                                llfilehandle.addView(img_view);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 0, 0, 10);
                                llfilehandle.setLayoutParams(params);
                                llfilehandle.setGravity(Gravity.CENTER_VERTICAL);
                                llfilehandle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                // Unlike the other request path, this one adds a row even when the
                                // name is empty, for example when the server sends no files.
                                llSelectedfilesholder.addView(llfilehandle);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The parsed object is turned back into a string so getVisitState receives
                        // the same kind of input on both paths.
                        getVisitState(fromCompleteexam, result.toString(),frompurpose);
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Applies a GET_PROTOCOL response: protocol text, the covid section's visibility, which form
     * flag is set, and the complete-exam button label.
     */
    private void getProtocolOnSuccess(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject mainObject = obj.getJSONObject("d");
            Log.e("get_proto", result);

            // An empty message with edit permission resets to add mode. A non-empty message
            // switches to view mode and becomes the stored protocol. An empty message without
            // permission hides the protocol section.
            if (mainObject.getString("message").equals("") && AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getBoolean("provider_edit_protocol_yn")) {
                txtAddCompanyProtocol.setText("ADD COMPANY PROTOCOL");
                img_protocol.setImageResource(R.drawable.add_protocol_icon);
                protocolStr = "";
            }else if (!mainObject.getString("message").equals("")) {
                txtAddCompanyProtocol.setText("VIEW COMPANY PROTOCOL");
                img_protocol.setImageResource(R.drawable.view_protocol_icon);
                protocolStr = mainObject.getString("message");
            } else {
                rlCompanyProtocol.setVisibility(View.GONE);
            }


            // getBoolean throws if a key is missing. The JSONException skips every later step
            // here, including the job-category lookup, the FROI store and the Submit label.
            if (mainObject.getBoolean("status")) {
                ll_covid_layout.setVisibility(View.VISIBLE);
                showcovid = true;
            } else {
                ll_covid_layout.setVisibility(View.GONE);
                showcovid = false;
            }

            // Only the first true flag in this order is set: Covid, FedexCA, Fedex, UPS, USPS,
            // FROI. Later keys are not read once one is true. The other flags keep whatever values
            // they had before.
            if (mainObject.getBoolean("CovidForm_YN")) {
                iscovid = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("FedexCAForm_YN")) {
                isfedexca = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("FedexForm_YN")) {
                isfedex = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("UPSForm_YN")) {
                isups = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("USPSForm_YN")) {
                isusps = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("FROIForm_YN")) {
                isfroi = true;
                SharedPrefManager.getInstance(getApplicationContext()).storeFROI(true);
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else {
                iscovid = false;
                isfedex = false;
                isTexasFroi = false;
                isups = false;
                isusps = false;
                isfroi = false;
                rbcovidyes.setChecked(false);
                rbcovidno.setChecked(true);

            }
            // "0" is the default for no job category, so the lookup runs only once a real id is
            // set.
            if (!job_category_id.equals("0")) {
                getJobCatFromYN();
            }
            // This is read even when an earlier flag won the chain above. For example, with
            // CovidForm_YN and FROIForm_YN both true, iscovid is set and isfroi is not, yet FROI
            // is still stored.
            if (mainObject.getBoolean("FROIForm_YN")) {
                SharedPrefManager.getInstance(getApplicationContext()).storeFROI(true);
            }

            // Dashboard type 12 must be checked after the form chain, because it overrides the
            // "Continue to Form" label.
            if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
                bnCompleteExam.setText("Submit");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void getquestioner() {

        try {

            Map<String, String> params = new HashMap<>();

            params.put("sKey", LOGIN_SESSION_KEY);

            params.put("iVisitId", strvisitid);

            JSONObject parameter = new JSONObject(params);
            Log.d("question_parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_QUESTINNAIRE, parameter, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        // A response without a "d" array throws and is caught below, which leaves
                        // the link's visibility unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("d");

                        Log.e("get_questio", response);

                        if (jsonArray.length() > 0) {

                            // Only the first element of "d" is read; an empty "message" means
                            // there is no questionnaire, so the link stays hidden.
                            if (jsonArray.getJSONObject(0).getString("message").equals("")) {
                                ll_question_link.setVisibility(View.GONE);
                            } else {
                                // The URL is kept for later use, and the label comes from the same
                                // first element.
                                questions_url = jsonArray.getJSONObject(0).getString("message");
                                ll_question_link.setVisibility(View.VISIBLE);
                                questionnare.setText(jsonArray.getJSONObject(0).getString("Label_Name"));
                            }


                        } else {
                            ll_question_link.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void loadbranchlistdata() {
        // On dashboard type 12 the spinner can be changed only when a branch is already set; on
        // every other dashboard it is read-only and company search is hidden.
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
            Log.e("branch_data_id", branchid);

            if (branchid.equals("0")) {
                spbranch.setEnabled(false);

            } else {

                spbranch.setEnabled(true);
            }
            llCompanySearch.setVisibility(View.VISIBLE);
        } else {
            spbranch.setEnabled(false);
            llCompanySearch.setVisibility(View.GONE);
        }

        try {

            Map<String, String> params = new HashMap<>();

            params.put("sKey", LOGIN_SESSION_KEY);

            params.put("iCompanyId", companyId);

            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String response = result.toString();
                        if (response != null && response.length() != 0) {

                            JSONObject jsonObject = new JSONObject(response);

                            Log.e("branch_data", jsonObject.toString());
                            JSONArray dArray = jsonObject.getJSONArray("d");


                            // Seeds a "None" entry with id "0", in place of any earlier entries.
                            // It survives only when the server returns no branches, because a
                            // non-empty result clears all three collections first.
                            branchrecordlist.clear();
                            branchlist.clear();
                            hash_brnach_list.clear();
                            String itemname = "None";
                            RecordGetter record = null;

                            record = new RecordGetter("0", itemname);

                            branchrecordlist.add(record);
                            branchlist.add(itemname);
                            hash_brnach_list.put("0", "None");

                            if (dArray.length() != 0) {
                                // The list, the names and the id-to-name map are cleared together
                                // so that spinner positions stay aligned with branchrecordlist.
                                branchrecordlist.clear();

                                branchlist.clear();

                                hash_brnach_list.clear();
                                llBranch.setVisibility(View.VISIBLE);

                                for (int i = 0; i < dArray.length(); i++) {

                                    JSONObject json_pro = dArray.getJSONObject(i);
                                    String itemid = json_pro.getString("CompanyId");

                                    itemname = json_pro.getString("CompanyName");


                                    record = new RecordGetter(itemid, itemname);
                                    branchrecordlist.add(record);
                                    branchlist.add(itemname);

                                    hash_brnach_list.put(itemid, itemname);


                                }


                                //setting adapter to spinner.
                                ArrayAdapter<String> adapterauhtonicate = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                adapterauhtonicate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(adapterauhtonicate);

                                if (hash_brnach_list.containsKey(branchid)) {


                                    // The saved branch id is resolved to its name and then to a
                                    // position. indexOf returns the first match, so two branches
                                    // with the same name select the first one.
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));


                                } else {
                                    // An unknown or stale branch id falls back to the first entry.
                                    spbranch.setSelection(0);
                                }
                            } else {
                                ArrayAdapter<String> adapterauhtonicate = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                adapterauhtonicate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(adapterauhtonicate);

                                llBranch.setVisibility(View.VISIBLE);

                                if (hash_brnach_list.containsKey(branchid)) {


                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));


                                } else {
                                    spbranch.setSelection(0);
                                }

                            }

                            // The next step runs only after the spinner is filled. A completed
                            // visit reloads its data, while any other visit goes on to enter the
                            // room. A JSON error above skips both.
                            if(!isCompleteVisit)
                                loadenteroom();
                            else
                                initializeget();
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


    private void checkProviderAssignedDelete() {

        Map<String, String> params = new HashMap<>();

        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", strvisitid);

        JSONObject parameter = new JSONObject(params);


        // The reply is only logged, so nothing on screen depends on whether the delete succeeded.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewDoctorVideoCalling.this, CONSTANTS.DOC_ASSIGNED_DASHBOARD_DELETE, parameter, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {


                    Log.d("doc assigned ", result.toString());


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    private void loadsavetohistory() {
        try {

            Map<String, String> params = new HashMap<>();

            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.SAVE_TO_HISTORY_URL, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String response = result.toString();
                        if (response != null && response.length() != 0) {

                            JSONObject jsonObject = new JSONObject(response);

                            Log.e("history_data", jsonObject.toString());
                            // "d" must be a boolean or a JSONException is thrown and fromedit
                            // stays as it was. When it is a boolean, fromedit ends up false
                            // whatever its value.
                            if (jsonObject.getBoolean("d")) {

                                fromedit = false;

                            } else {

                                fromedit = false;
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

    // Loads the saved partial exam of the current visit and fills the screen with it.
    private void getPartialUpdate() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", LOGIN_SESSION_KEY);
        parameters.put("iVisitID", strvisitid);
        JSONObject jsonobj = new JSONObject(parameters);
        Log.d("parameters: ", jsonobj.toString());

        // Set before the request is sent, so it is already true while the response is pending.
        isgetCalling = true;
        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_GET_URL, jsonobj, new DataModel.ServerCallback1() {

            @Override

            public void onSuccess(String result) {

                JSONObject obj;
                try {

                    JSONObject jsonobj2 = new JSONObject(result);
                    obj = jsonobj2.getJSONObject("d");

                    Log.e("get_partial", result);

                    multipleinjuries_yn = obj.getBoolean("multipleinjuries_yn");
                    job_category_id = obj.getString("Job_Category_Id");
                    bodypartid = reformatValue(obj.getString("bodypart_id"));
                    companyId = obj.getString("Company_Id");
                    visittypeid = obj.getString("Visit_Type_Id");

                    SharedPrefManager.getInstance(NewDoctorVideoCalling.this).storetypenameID(obj.getString("Visit_Type_Id"));

                    prev_company_id = companyId;
                    branchid = obj.getString("Branch_Id");
                    prev_branch_id = branchid;
                    diagnosisid = reformatValue(obj.getString("diagnosis_id"));
                    injurytypeid = reformatValue(obj.getString("injurytype_id"));

                    // The second injury block is shown only when the provider room allows multiple
                    // injuries and this visit is marked as having them.
                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury")
                            && obj.getBoolean("multipleinjuries_yn")) {
                        remoteyes_mi.setChecked(true);
                        diagnosisid2 = reformatValue(obj.getString("Diagnosis2"));
                        injurytypeid2 = reformatValue(obj.getString("InjuryType2"));
                        bodypartid2 = reformatValue(obj.getString("BodyPart2"));
                        tv_heading_II.setText("Injury Info 1:");
                        remoteyes_mi.setChecked(true);
                        remoteyes_mi.setEnabled(true);
                        remoteno.setEnabled(true);
                        rlInjuryInfo2.setVisibility(View.VISIBLE);
                        rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                        md_sub2.setVisibility(View.VISIBLE);
                        iv_injury_info2.setVisibility(View.GONE);
                        minus2.setVisibility(View.VISIBLE);
                    } else {
                        // Reset to "0" so second-injury ids from an earlier load do not carry over
                        // when the flag or the visit says there is one injury.
                        diagnosisid2 = "0";
                        injurytypeid2 = "0";
                        bodypartid2 = "0";
                    }

                    RadioButton remoteyesView = (RadioButton) findViewById(R.id.remoteyes);
                    RadioButton remotenoView = (RadioButton) findViewById(R.id.remoteno);

                    RelativeLayout injuryInfo2Layout = (RelativeLayout) findViewById(R.id.rlInjuryInfo2);
                    RelativeLayout injuryInfoSub2Layout = (RelativeLayout) findViewById(R.id.rlInjuryInfo_sub2);

                    ImageView injuryInfo2Icon = (ImageView) findViewById(R.id.iv_injury_info2);
                    ImageView minus2Icon = (ImageView) findViewById(R.id.minus2);
                    LinearLayout mdSub2Layout = (LinearLayout) findViewById(R.id.md_sub2);
                    ((TextView) findViewById(R.id.tv_heading_II)).setText("Injury Info:");


                    workstatusid = reformatValue(obj.getString("workstatus_id"));
                    checkstatusid = reformatValue(obj.getString("Patient_Checkout_Status_Id"));
                    noofsessions = obj.getString("Number_Of_Sessions");
                    // A stored "0" sessions count is shown as an empty field rather than as 0.
                    if (noofsessions.equals("0")) {
                        noofsessions = "";
                    }
                    subtypeid = obj.getString("referral_subtype_id");

                    subtypeid_referal_id = obj.getString("referral_type_id");

                    patient_referal_id = obj.getString("referral_id");

                    // Referral id "5" uses pharmacy locations and takes the selection from
                    // Pharmacy_ID. Every other referral uses Location_ID.
                    if (patient_referal_id.equals("5")) {

                        if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible")) {

                            ll_work_zip.setVisibility(View.VISIBLE);
                            ll_referral_type.setVisibility(View.GONE);

                            et_work_zip.setText(obj.getString("Work_Zip_Code"));

                            btnloadpharmacies.setEnabled(false);
                            btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red_disabl);

                            mapLayout.setVisibility(View.VISIBLE);
                            // The zip code comes from the saved visit, so the load button is
                            // disabled and the map is filled straight away.
                            getPharmacyLocations(LOGIN_SESSION_KEY, obj.getString("Work_Zip_Code"), companyId, strvisitid, "5");

                            location_id = obj.getString("Pharmacy_ID");
                            locSpinner.setSelection(loc_ids.indexOf(location_id));

                        } else {

                            ll_work_zip.setVisibility(View.GONE);
                            ll_referral_type.setVisibility(View.GONE);
                            et_work_zip.setText("");

                            sp_patient_referral.setSelection(0);

                            mapLayout.setVisibility(View.GONE);
                        }

                    } else {
                        location_id = obj.getString("Location_ID");
                        locSpinner.setSelection(loc_ids.indexOf(location_id));
                    }
                    temp_work_status_id = workstatusid;
                    etPrescriptionform.setText(obj.getString("rx_other"));
                    etAllergies.setText(obj.getString("Allergies"));


                    // Services are only ever checked here, never unchecked, so items already
                    // checked stay checked. An id is matched only if it equals a list entry
                    // exactly, so "3,7" matches "3" and "7" but not " 7".
                    String[] servicearray = obj.getString("Service_IDs").split(",");

                    List<String> servicelist = new ArrayList<>(Arrays.asList(servicearray));

                    for (int ii = 0; ii < arrayOfServices.size(); ii++) {
                        if (servicelist.contains(arrayOfServices.get(ii).id)) {
                            arrayOfServices.get(ii).isChecked = true;
                        }
                    }

                    // The adapter is refreshed and the total recomputed only after every matching
                    // service is marked, so the price covers the full loaded set.
                    servicesAdapter.notifyDataSetChanged();
                    getTotalServicePrice();
                    setCheckBoxValues(obj.getString("rx"));
                    // Dashes are stripped, so 123-45-6789 is kept as 123456789.
                    ssn = obj.getString("SSN").replace("-", "");
                    etProviderComments.setText(obj.getString("provider_comments"));

                    etAddendum.setText(obj.getString("Addendum"));

                    // An empty previous addendum hides the whole panel.
                    if(obj.getString("Prev_Addendum").equals("")){
                        rlProAddendum.setVisibility(View.GONE);
                    }
                    else {
                        rlProAddendum.setVisibility(View.VISIBLE);
                        // The stored text holds a literal backslash followed by n. Each one
                        // becomes a real line break padded with spaces.
                        etAddendumComments.setText(obj.getString("Prev_Addendum").replace("\\n", " \n "));
                    }

                    // Comments and allergies are also kept as loaded, apart from the editable
                    // fields.
                    follup_comments = obj.getString("provider_comments");

                    allergy_comments = obj.getString("Allergies");
                    etPTComments.setText(obj.getString("PT_Comments"));
                    follup_comments_pt = obj.getString("PT_Comments");

                    etReferralScript.setText(obj.getString("referral_script"));

                    // The referral script details are fetched only on dashboard type 12 and only
                    // when a script was saved. The callback fills only the _rfs fields and returns
                    // null.
                    if (!obj.getString("referral_script").equals("") && SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                        rlReferralScript.setVisibility(View.VISIBLE);
                        Map<String, String> params1 = new HashMap<String, String>();
                        params1.put("sKey", LOGIN_SESSION_KEY);
                        params1.put("iVisitID", strvisitid);
                        JSONObject jsonobj1 = new JSONObject(params1);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, context, CONSTANTS.GET_REFERRAL_SCRIPTS_DATA, jsonobj1, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                JSONObject rsoUser;
                                try {
                                    Log.e("rsdata", result.toString());
                                    rsoUser = result.getJSONObject("d");
                                    Log.e("rsoUser", rsoUser.toString());

                                    patient_name_rfs = rsoUser.getString("Patient_Name");
                                    dob_rfs = rsoUser.getString("DateOfBirth");
                                    diagnosis_rfs = rsoUser.getString("Diagnosis");
                                    ReferralScript_rfs = rsoUser.getString("ReferralScript");
                                    date_created_rfs = rsoUser.getString("Date_Created");
                                    phonenumber_rfs = rsoUser.getString("PhoneNumber");


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    } else {
                        rlReferralScript.setVisibility(View.GONE);
                    }


                    // When follow-up is not required, the flag and radio button are cleared, but
                    // the date text is left as it was.
                    if (obj.getBoolean("followup_required")) {
                        followup = true;
                        rbfollowupyes.setChecked(true);
                        tvfollowupdate.setText(obj.getString("followup_date"));
                    } else {
                        followup = false;
                        rbfollowupyes.setChecked(false);
                    }


                    // When no prescription is required, only the flag is cleared. The radio
                    // buttons and prescription text are not touched.
                    if (obj.getBoolean("PrescriptionRequired_YN")) {
                        isPrescriptionRequired = true;
                        rb_pre_yes.setChecked(true);
                        rb_pre_no.setChecked(false);
                        etPrescription.setText(obj.getString("prescription"));
                    } else {
                        isPrescriptionRequired = false;
                    }

                    PurposeOfVisit_Id = obj.getString("PurposeOfVisit_Id");
                    // Keeps the purpose of visit as loaded, separate from PurposeOfVisit_Id, which
                    // may change later.
                    initialpurpose_of_visit = PurposeOfVisit_Id;

                    PurposeOfVisit_YN = obj.getBoolean("PurposeOfVisit_YN");

                    getPreviousAllergies();
                    getUploadedFilesNew();
                    getUploadedMQRFiles();
                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("show_patient_id")) {
                        getUploadedIdFiles();
                    }

                    if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                        // A job category of "" or "0" counts as none, so the branch list is loaded
                        // instead.
                        if (!job_category_id.equals("") && !job_category_id.equals("0")) {
                            getJobCategory(false);
                        } else {
                            loadbranchlistdata();
                        }
                    } else {
                        loadbranchlistdata();
                    }

                    if (obj.getBoolean("IsLockPatient_YN")) {
                        // Keeps the lock state as loaded, separate from the radio buttons.
                        prevPatientLocked = obj.getBoolean("IsLockPatient_YN");
                        rbLockYes.setChecked(true);
                        rlReasonForLock.setVisibility(View.VISIBLE);
                        etreasonforlock.setText(obj.getString("LockPatientReason"));
                    } else {
                        prevPatientLocked = false;
                        rbLockNo.setChecked(true);
                        rlReasonForLock.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isgetCalling = false;


                }
            }

        });
    }

    /**
     * Chooses what to load from the visit status, ignoring case. A status other than Followup or
     * Normal loads nothing.
     */
    private void initializeget() {

        if (status.equalsIgnoreCase("Followup")) {

            // A completed follow-up shows both history links. An open one shows only the first.
            if(isCompleteVisit){
                tvVisitHistory2.setVisibility(View.VISIBLE);
                tvVisitHistory.setVisibility(View.VISIBLE);

            }
            else {

                tvVisitHistory.setVisibility(View.VISIBLE);
                tvVisitHistory2.setVisibility(View.GONE);

            }
            // Dashboard type 12 loads the injury list even for follow-ups. Other types load the
            // follow-up details.
            if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
                loadinjurylist();
            } else {
                loadfollowupdetails();
            }
        } else if (status.equalsIgnoreCase("Normal")) {
            loadinjurylist();
        }
    }


    /**
     * This fills the job category spinner from the server. Entry 0 is always "Select" with id "0".
     * The row is hidden when the server returns no categories. When not called for a company
     * change, the branch list is loaded next.
     */
    private void getJobCategory(final boolean oncompanychage) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.JOB_CATEGORY_LIST_URL, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                    try {
                        String caseResult = resultObj.toString();
                        // A response with no content leaves the spinner, visibility and branch
                        // list untouched.
                        if (caseResult != null && caseResult.length() != 0) {
                            JSONObject obj = new JSONObject(caseResult);
                            JSONArray d = obj.getJSONArray("d");
                            // The placeholder is appended before the response is checked. If the
                            // list comes back empty, it is added after whatever the collections
                            // already held.
                            RecordGetter record = new RecordGetter("0" , "Select");
                            catrecordlist.add(record);
                            catlist.add("Select");
                            cathashlist.put("0" , "Select");
                            if (!(d.length() == 0)) {
                                // The response has entries, so the lists are rebuilt from scratch
                                // with exactly one "Select" entry at index 0 and id "0". The three
                                // collections must stay in the same order because the spinner
                                // position is used to index catrecordlist when the form is saved.
                                catrecordlist.clear();
                                catlist.clear();
                                cathashlist.clear();
                                catrecordlist.add(record);
                                catlist.add("Select");
                                cathashlist.put("0" , "Select");
                                rl_job_category.setVisibility(View.VISIBLE);
                                for (int i = 0; i < d.length(); i++) {
                                    final JSONObject jobjt = d.getJSONObject(i);
                                    String id = jobjt.getString("Job_Category_Id");
                                    String category = jobjt.getString("Job_Category");
                                    RecordGetter record2 = new RecordGetter(id ,category);
                                    catrecordlist.add(record2);
                                    catlist.add(category);
                                    cathashlist.put(id , category);
                                }


                                ArrayAdapter<String> adaptercategory = new ArrayAdapter<String>(
                                        context,
                                        android.R.layout.simple_spinner_item, catlist);
                                adaptercategory
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job_category.setAdapter(adaptercategory);

                                rl_job_category.setVisibility(View.VISIBLE);
                                Log.e("job_id" , job_category_id);
                                // The saved job_category_id is matched by name through indexOf. If
                                // two categories share a name, the first one is selected. An id
                                // missing from the map leaves the spinner at its current position.
                                if (cathashlist.containsKey(job_category_id)) {
                                    sp_job_category.setSelection(catlist.indexOf(cathashlist.get(job_category_id)));
                                }
                            } else {

                                // With no categories, catlist still backs the spinner, and the row
                                // is hidden. The save then sends "0" as the job category.
                                ArrayAdapter<String> adaptercategory = new ArrayAdapter<String>(
                                        context,
                                        android.R.layout.simple_spinner_item, catlist);
                                adaptercategory
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_job_category.setAdapter(adaptercategory);

                                rl_job_category.setVisibility(View.GONE);

                            }
                            // A company change skips the branch reload. Otherwise the branch list
                            // is loaded only after the categories have arrived.
                            if(!oncompanychage){
                                loadbranchlistdata();
                            }
                            // Only dashboard type 12 may change the job category. Other types see
                            // it read only.
                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                                sp_job_category.setEnabled(true);

                            }
                            else{
                                sp_job_category.setEnabled(false);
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
     * Puts the name shown in tvPatientname into a provider form fetched from the server, as its
     * First_Name and Last_Name. The form already holds the visit's names, which are kept while the
     * shown name is still those names joined; a name edited on screen is split at its last space,
     * the last word being the last name.
     */
    private void putPatientName(JSONObject form) throws JSONException {
        String name = tvPatientname.getText().toString().trim();
        if (!name.equals((form.optString("First_Name") + " " + form.optString("Last_Name")).trim())) {
            int cut = name.lastIndexOf(' ');
            form.put("First_Name", cut < 0 ? name : name.substring(0, cut).trim());
            form.put("Last_Name", cut < 0 ? "" : name.substring(cut + 1));
        }
    }

    // Loads the provider form for the visit, fills it with the current screen values and posts it as a partial complete exam.
    private void loadcompleteexamPartial(final String checkboxvalues , final String source) {
        Log.e("source",source);

        // Dashboard type 12 saves only when the exam is being completed or the purpose of visit
        // has changed. Every other dashboard type saves on each call. When isgetCalling is true,
        // nothing is sent.
        if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12 || source.equals("complete") || isPurposeOfVisit_Changed)){
            if(!isgetCalling) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("sKey", LOGIN_SESSION_KEY);
                    // The current provider form is fetched first and edited in place. It is then
                    // posted back as oFormProvider, so any key not put below keeps the server's
                    // value.
                    params.put("sType", "Form_Provider");
                    params.put("sUpdateType", "edit");
                    params.put("iObjectId", strvisitid);

                    JSONObject json = new JSONObject(params);
                    Log.d("source:", source);
                    Log.d("partial parameters: ", json.toString());
                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.RETURNOBJECT_WS_URL, json, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                            try {
                                JSONObject creditCardDataParams = new JSONObject();
                                JSONObject obj = resultObj.getJSONObject("d");
                                System.out.println(obj);
                                Log.e("creditCardDataParams", obj.toString());
                                putPatientName(obj);
                                // A companyId of "0" means no company was chosen on screen, so the
                                // previously saved company is kept.
                                obj.put("Company_Id", companyId.equals("0") ? prev_company_id : companyId);
                                // A branch whose card item reads "select" (any case) is the
                                // placeholder, so the previously saved branch id is sent instead.
                                // An empty branchrecordlist makes get throw, and the catch below
                                // then drops the whole save.
                                obj.put("Branch_Id", branchrecordlist.get(spbranch.getSelectedItemPosition()).carditem.equalsIgnoreCase("select") ? prev_branch_id : branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);
                                // A hidden job category row sends "0". A visible row sends the id
                                // at the spinner position, which relies on catrecordlist matching
                                // catlist entry for entry.
                                if (rl_job_category.getVisibility() == View.VISIBLE) {
                                    obj.put("Job_Category_Id", catrecordlist.get(sp_job_category.getSelectedItemPosition()).strid);
                                }
                                else
                                    obj.put("Job_Category_Id", "0");

                                obj.put("bodypart_id", formatValue(bodypartid));

                                obj.put("diagnosis_id", formatValue(diagnosisid));

                                // The second injury fields are written only for multiple injuries.
                                // When unchecked, these keys keep what the server returned.
                                if (remoteyes_mi.isChecked()) {
                                    obj.put("InjuryType2", formatValue(injurytypeid2));
                                    obj.put("BodyPart2", formatValue(bodypartid2));
                                    obj.put("Diagnosis2", formatValue(diagnosisid2));

                                }
                                obj.put("injurytype_id", formatValue(injurytypeid));
                                // Text from hidden comment rows is sent as empty strings, not as
                                // what the fields still hold.
                                obj.put("provider_comments", (rlProviderComments.getVisibility()==View.VISIBLE) ? etProviderComments.getText().toString() : "");
                                obj.put("PT_Comments", (rlPTComments.getVisibility()==View.VISIBLE) ? etPTComments.getText().toString() : "");
                                obj.put("referral_script", etReferralScript.getText().toString());
                                // When isReferralScript is set, the edited script replaces the
                                // text typed in the field.
                                if (isReferralScript) {
                                    obj.put("referral_script", updatedReferralScript);
                                } else {
                                    obj.put("referral_script", etReferralScript.getText().toString());
                                }
                                obj.put("rx", checkboxvalues);
                                if (allergy_comments.equalsIgnoreCase(etAllergies.getText().toString().trim()) && !status.equalsIgnoreCase("Followup")) {
                                    obj.put("Allergies", etAllergies.getText().toString().trim());
                                } else {
                                    obj.put("Allergies", etAllergies.getText().toString().trim());
                                }
                                obj.put("visit_id", formatValue(strvisitid));
                                obj.put("workstatus_id", formatValue(workstatusid));
                                obj.put("Patient_Checkout_Status_Id", formatValue(checkstatusid));
                                obj.put("Number_Of_Sessions", "0");
                                obj.put("Covid19_YN", iscovid);
                                obj.put("ResultRequired_YN", isResultsRequired);
                                obj.put("Test_Ids", "");
                                // Test_Other is sent only while its row is visible. Otherwise the
                                // fetched value stays.
                                if (rlOtherTest.getVisibility() == View.VISIBLE) {
                                    obj.put("Test_Other", etOtherTest.getText().toString());
                                }
                                // An empty id list sends "0". Otherwise the id at the spinner's
                                // selected position is sent, so each id list must be filled in the
                                // same order as its spinner's items.
                                if (patient_referral_list_id.size() == 0) {
                                    obj.put("referral_id", "0");
                                } else {
                                    obj.put("referral_id", formatValue(patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())));
                                }

                                if (referral_type_list_id.size() == 0) {
                                    obj.put("referral_type_id", "0");
                                } else {
                                    obj.put("referral_type_id", formatValue(referral_type_list_id.get(sp_referral_type.getSelectedItemPosition())));
                                }

                                if (referral_sub_type_list_id.size() == 0) {
                                    obj.put("referral_subtype_id", "0");
                                } else {
                                    obj.put("referral_subtype_id", formatValue(referral_sub_type_list_id.get(sp_referral_sub_type.getSelectedItemPosition())));
                                }
                                String rx_other = etPrescriptionform.getText().toString();

                                obj.put("rx_other", rx_other);
                                obj.put("rx_other", rx_other);
                                // When no prescription is required, the prescription text is
                                // cleared rather than left as fetched.
                                if (isPrescriptionRequired) {
                                    obj.put("PrescriptionRequired_YN", true);

                                    obj.put("prescription", etPrescription.getText().toString().trim());
                                } else {
                                    obj.put("PrescriptionRequired_YN", false);
                                    obj.put("prescription", "");
                                }
                                // Without a follow up, the follow up keys are not written and keep
                                // the server's values.
                                if (followup) {
                                    obj.put("followup_required", true);
                                    obj.put("followup_date", tvfollowupdate.getText().toString());
                                }
                                obj.put("PurposeOfVisit_Id", PurposeOfVisit_Id);
                                obj.put("Addendum", etAddendum.getText().toString());
                                // With the map hidden, Location_ID is "0". When the work zip row
                                // is shown, the location spinner is read as pharmacies and its id,
                                // name and the zip are sent. Otherwise the same spinner position
                                // is sent as Location_ID.
                                if (mapLayout.getVisibility() == View.VISIBLE) {
                                    if (ll_work_zip.getVisibility() == View.VISIBLE) {
                                        obj.put("Pharmacy_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));
                                        obj.put("Work_Zip_Code", et_work_zip.getText().toString().trim());
                                        obj.put("Pharmacy_Name", loc_names.get(locSpinner.getSelectedItemPosition()));
                                    } else {
                                        obj.put("Location_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));

                                    }

                                } else {
                                    // Location_ID is always present in the posted form, using "0"
                                    // when no location applies.
                                    obj.put("Location_ID", "0");
                                }

                                // This flag always mirrors the multiple injury choice, even when
                                // the second injury fields were not written.
                                if (remoteyes_mi.isChecked()) {
                                    obj.put("multipleinjuries_yn", true);

                                } else {
                                    obj.put("multipleinjuries_yn", false);

                                }
                                creditCardDataParams.put("sKey", LOGIN_SESSION_KEY);
                                creditCardDataParams.put("sUpdateType", "edit");

                                creditCardDataParams.put("oFormProvider", obj);
                                Log.d("partial parameters", creditCardDataParams.toString());

                                // Only a completion on dashboard type 12 uses the progress post.
                                // Its success either shows the lock popup or calls
                                // getProtocol(true, false). All other saves post with the first
                                // argument false and call getProtocol(false, true) only when the
                                // purpose of visit changed.
                                if (source.equals("complete") && SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                                    DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_URL, creditCardDataParams, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                                            try {
                                                System.out.println("Response from Partail COMPLETE_EXAM_URL API ::::" + resultObj);

                                                Log.d("complete exam output: ", resultObj.toString());

                                                Map<String, String> params2 = new HashMap<>();

                                                params2.put("sKey", LOGIN_SESSION_KEY);
                                                params2.put("iVisitId", strvisitid);

                                                JSONObject json = new JSONObject(params2);
                                                if (rbLockYes.isChecked()) {
                                                    showSuccessPopupForLockPatient(visit.name);
                                                } else {
                                                    getProtocol(true, false);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }

                                    });
                                } else {
                                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_URL, creditCardDataParams, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                                            try {


                                                System.out.println("Response from Partail COMPLETE_EXAM_URL API ::::" + resultObj);

                                                Log.d("complete exam output: ", resultObj.toString());

                                                Map<String, String> params2 = new HashMap<>();

                                                params2.put("sKey", LOGIN_SESSION_KEY);
                                                params2.put("iVisitId", strvisitid);

                                                JSONObject json = new JSONObject(params2);

                                                if (isPurposeOfVisit_Changed) {
                                                    Log.d("LoadPartial", "loadCompleteExamisBeingCalled");
                                                    getProtocol(false, true);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }

                                    });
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
        }
    }

    // Loads the stored provider form, fills it with the current screen values and saves it back.
    private void insertProviderAutoSave(final String checkboxvalues) {
        // While isgetCalling is true, this method sends nothing at all.
        if (!isgetCalling) {

            try {

                Map<String, Object> providerDataParams = new HashMap<String, Object>();

                providerDataParams.put("sKey", LOGIN_SESSION_KEY);
                providerDataParams.put("sType", "Form_Provider");
                providerDataParams.put("sUpdateType", "insert");
                providerDataParams.put("iObjectId", strvisitid);

                JSONObject provider_obj = new JSONObject(providerDataParams);

                Log.d("insert parameters: ", provider_obj.toString());

                // Two chained posts: the first returns the stored provider form under "d", and the
                // second sends that same object back as oFormProvider after the fields below
                // overwrite it. Any key not set here keeps its stored value.
                DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, "",
                        provider_obj, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                                try {

                                    String strsubcatid = "0";

                                    JSONObject sndproviderObj = new JSONObject();
                                    // This name shadows the outer request map. Here it is the form
                                    // returned by the server, edited in place. If "d" is missing
                                    // or is not an object, getJSONObject throws, the catch below
                                    // takes over, and the second post is never sent.
                                    JSONObject providerDataParams = responseObj.getJSONObject("d");
                                    Log.e("providerDataParams", "" + providerDataParams);
                                    putPatientName(providerDataParams);

                                    // A companyId of "0" is treated as unset, so the earlier value
                                    // is sent. For example, companyId "0" with prev_company_id
                                    // "12" sends "12", while companyId "7" sends "7".
                                    providerDataParams.put("Company_Id", companyId.equals("0")?prev_company_id:companyId);
                                    // A branch id of "0" is treated as unset and prev_branch_id is
                                    // sent in its place. The spinner position indexes
                                    // branchrecordlist, so both must hold the same items in the
                                    // same order. With nothing selected the position is -1, get
                                    // throws, and the save stops silently.
                                    providerDataParams.put("Branch_Id",  branchrecordlist.get(spbranch.getSelectedItemPosition()).strid.equals("0")?prev_branch_id: branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);

                                    // The job category is read from the spinner only while its row
                                    // is visible. Otherwise "0" is sent. The same position-to-list
                                    // rule applies to catrecordlist.
                                    providerDataParams.put("Job_Category_Id", rl_job_category.getVisibility() == View.VISIBLE?catrecordlist.get(sp_job_category.getSelectedItemPosition()).strid:strsubcatid);
                                    providerDataParams.put("bodypart_id", formatValue(bodypartid));
                                    providerDataParams.put("diagnosis_id", formatValue(diagnosisid));
                                    providerDataParams.put("injurytype_id", formatValue(injurytypeid));
                                    providerDataParams.put("provider_comments", etProviderComments.getText().toString().trim());
                                    // The caller's checkbox string is sent unchanged.
                                    providerDataParams.put("rx", checkboxvalues);
                                    providerDataParams.put("Allergies", etAllergies.getText().toString().trim());
                                    providerDataParams.put("visit_id", formatValue(strvisitid));
                                    providerDataParams.put("workstatus_id", formatValue(workstatusid));
                                    providerDataParams.put("Patient_Checkout_Status_Id", formatValue(checkstatusid));
                                    // These flags go into the JSON as true or false, not as
                                    // strings.
                                    providerDataParams.put("Covid19_YN", iscovid);
                                    providerDataParams.put("ResultRequired_YN", isResultsRequired);
                                    providerDataParams.put("Test_Ids", "");
                                    providerDataParams.put("Test_Other", etOtherTest.getText().toString().trim());
                                    providerDataParams.put("referral_script", etReferralScript.getText().toString().trim());
                                    providerDataParams.put("PurposeOfVisit_Id", PurposeOfVisit_Id);
                                    providerDataParams.put("Addendum", etAddendum.getText().toString().trim());

                                    // loc_ids is indexed by the spinner position like the lists
                                    // above. An empty spinner throws here and ends the save.
                                    providerDataParams.put("Location_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));

                                    providerDataParams.put("Pharmacy_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));

                                    providerDataParams.put("Work_Zip_Code", et_work_zip.getText().toString().trim());

                                    sndproviderObj.put("sKey", LOGIN_SESSION_KEY);
                                    sndproviderObj.put("sUpdateType", "insert");
                                    sndproviderObj.put("oFormProvider", providerDataParams);

                                    Log.d("insert parameters", sndproviderObj.toString());

                                    // The save response is only logged. A failed save is neither
                                    // retried nor reported.
                                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, "",
                                            sndproviderObj, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                                                    try {

                                                        Log.d("insert response", responseObj.toString());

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
    }

    /**
     * Reports a network failure for the current visit. It uses the stored user id as sKey and
     * sends nothing when no user id is stored.
     */
    private void sendEmailOnDisconnect() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisistId", strvisitid);
        JSONObject obj = new JSONObject(params);

        Log.d("sendEmail:", obj.toString());


        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE,
                obj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            Log.d("sendEmail Res:", responseObj.toString());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Uses the same user-id guard and sKey as sendEmailOnDisconnect. This request carries no visit
     * id.
     */
    private void sendEmailOnSlowNetwork() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject obj = new JSONObject(params);

        Log.d("parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN,
                obj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            // On success the visit is switched out of audio-call mode, which in
                            // turn writes the audio-call log.
                            updateAudioCallNoProgress(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Sets the visit's audio-call flag, and only from that request's success callback writes the
     * same flag to the audio-call log.
     */
    private void updateAudioCall(final boolean auido) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("bAudioCall", auido);

            JSONObject obj = new JSONObject(params);


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_PROV,
                    obj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {
                                updateAudioCallLogNoProgress(auido);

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
     * Sends the same two chained requests as updateAudioCall with the same arguments.
     */
    private void updateAudioCallNoProgress(final boolean auido) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("bAudioCall", auido);

            JSONObject obj = new JSONObject(params);


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_PROV,
                    obj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {
                                updateAudioCallLogNoProgress(auido);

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
    private void updateAudioCallLogNoProgress(final boolean audioCall) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            // The log endpoint takes the flag as bAudioCall_YN, unlike the bAudioCall key of the
            // flag update.
            params.put("bAudioCall_YN", audioCall);

            JSONObject obj = new JSONObject(params);

            Log.e("switch", obj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_LOG,
                    obj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {
                                Log.e("switch", responseObj.toString());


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
     * Posts a tracking record for entering the doctor room. The response is ignored.
     */
    private void loadtracking() {
        try {
            JSONObject param = new JSONObject();
            JSONObject params = new JSONObject();

            ConnectionDetector con = new ConnectionDetector(this);
            String wifi_name = "";
            // The wifi name is sent only when connected and non-empty. Otherwise an empty string
            // is sent.
            if (con.isConnectingToInternet() && con.getwifiname().length() > 0) {
                wifi_name = con.getwifiname();
            }

            // For example, model "X1" on SDK 33 gives "X1 (33)".
            params.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            params.put("device_OS", "Android");
            params.put("app_version", "5.8");
            params.put("user_Name", DataModel.sharedInstance().email);
            params.put("login_Status", "Success");
            params.put("wifi_name", wifi_name);
            params.put("reason", "Doctor Room");

            param.put("oLTrack", params);

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.LOGIN_TRACKING_URL,
                    param, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            return null;
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the language with this id and stores its code in patient_language. Ids "1" and "8"
     * stop there, and any other id goes on to load the language list.
     */
    private void getPatientLanguage(final String language_id) {
        Map<String, Object> providerDataParams = new HashMap<String, Object>();
        providerDataParams.put("sKey", LOGIN_SESSION_KEY);
        providerDataParams.put("iLanguageId", language_id);

        JSONObject sndObj = new JSONObject(providerDataParams);

        Log.d("lan_data", sndObj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.GET_VISIT_LANG,
                sndObj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            JSONObject dobj = responseObj.getJSONObject("d");
                            Log.d("lan_data", dobj.toString());
                            String v_lang_code = dobj.getString("Language_Code");
                            String v_lang_data = dobj.getString("Language_Data");

                            // patient_language is set for every id, including those that skip the
                            // prompt.
                            patient_language = v_lang_code;
                            // Language ids 1 and 8 need no language prompt
                            if (!language_id.equals("1") && !language_id.equals("8")) {
                                getLanguages(v_lang_data, v_lang_code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Rebuilds the language id/name collections from the languages table, then shows the
     * patient-language alert.
     */
    private void getLanguages(String v_lang_data, String v_lang_code) {
        languagerecordlist = new ArrayList<RecordGetter>();
        languagelist = new ArrayList<String>();
        hash_lang_list = new HashMap<String, String>();

        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tbltelemed_languages");

            JSONObject sndObj = new JSONObject(params);

            Log.d("parameters: ", sndObj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.LANG_LIST_URL,
                    sndObj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {

                                String result = responseObj.toString();

                                if (result != null && result.length() != 0) {
                                    JSONObject dataObj = new JSONObject(result);

                                    // The lists are cleared again here, so each response replaces
                                    // the contents instead of adding to what an earlier response
                                    // left.
                                    languagerecordlist.clear();
                                    languagelist.clear();
                                    hash_lang_list.clear();

                                    JSONArray jArr = dataObj.getJSONArray("d");

                                    // An empty "d" array leaves the collections empty and shows no
                                    // alert.
                                    if (jArr.length() != 0) {

                                        for (int i = 0; i < jArr.length(); i++) {

                                            JSONObject sjobj = jArr.getJSONObject(i);

                                            // Each field is read with getString. A record missing
                                            // "id" or "name" throws, leaves the lists partly
                                            // filled and skips the alert.
                                            String lan_id = sjobj.getString("id");
                                            String lan_name = sjobj.getString("name");

                                            RecordGetter record = new RecordGetter(lan_id,
                                                    lan_name);

                                            // Both lists are appended in the same order, so a
                                            // spinner position built from languagelist selects the
                                            // matching id in languagerecordlist.
                                            languagerecordlist.add(record);
                                            languagelist.add(lan_name);
                                            hash_lang_list.put(lan_id, lan_name);
                                        }

                                        // Server message "13" is used when present, with its
                                        // <XXXXXXXXX> placeholder replaced by the name held in
                                        // patient_language_name, not by the response data.
                                        if (AppController.getInstance().dynamicMessages.containsKey("13")) {
                                            showlanguagealertmessage(AppController.getInstance().dynamicMessages.get("13").replace("<XXXXXXXXX>", patient_language_name), patient_language_name);
                                        } else {
                                            showlanguagealertmessage("Patient\u2019s native language is " + patient_language_name + " for this visit", patient_language_name);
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
     * The dialog cannot be cancelled, so it closes only through the OK button, which also applies
     * the chosen provider language.
     */
    private void showselectlanguagealertmessage(String language_data) {
        try {

            final Dialog dialog = new Dialog(this,
                    R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.doctor_message_alert_new);
            dialog.setCancelable(false);

            TextView ivSucessok = (TextView) dialog
                    .findViewById(R.id.tvpoperrorok);

            TextView tvmsg = (TextView) dialog
                    .findViewById(R.id.tverrormessage);
            tvmsg.setText(language_data);

            TextView txtPoptittle = (TextView) dialog
                    .findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Language");

            TextView tv_patient_lan = (TextView) dialog
                    .findViewById(R.id.tv_patient_lan);
            tv_patient_lan.setText(language_data);

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            // The spinner items come straight from languagelist, so languagelist must already be
            // loaded before this dialog is shown.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languagelist);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(spinnerArrayAdapter);// Set the custom adapter to the spinner


            // Preselects the language with id "1" when it is in the list. Otherwise the spinner
            // stays on its first item.
            String strlangname = hash_lang_list.get("1");

            if (languagelist.contains(strlangname)) {
                int index = languagelist.indexOf(strlangname);
                sp_lang.setSelection(index);
            }

            final LinearLayout ll_content_view = (LinearLayout) dialog
                    .findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            ivSucessok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismiss after the exit animation has played
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                            // The selection is read after the dialog is dismissed. The position
                            // picks the matching record because languagerecordlist and
                            // languagelist are filled in the same order.
                            provider_language_id = languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid;
                            getProviderLanguageData();
                            UpdateProviderLanguage();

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
     * Fetches the provider's chosen language, stores its data in shared preferences and its code
     * in language. getTranslateService runs only after language has been set.
     */
    private void getProviderLanguageData() {
        Map<String, Object> patientLanguageParams = new HashMap<String, Object>();
        patientLanguageParams.put("sKey", LOGIN_SESSION_KEY);
        patientLanguageParams.put("iLanguageId", provider_language_id);

        JSONObject sndObj = new JSONObject(patientLanguageParams);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.GET_VISIT_LANG,
                sndObj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            JSONObject dobj = responseObj.getJSONObject("d");
                            Log.d("lan_data", dobj.toString());
                            String v_lang_code = dobj.getString("Language_Code");
                            String v_lang_data = dobj.getString("Language_Data");

                            SharedPrefManager.getInstance(NewDoctorVideoCalling.this).storeUserLang(v_lang_data);
                            language = v_lang_code;

                            getTranslateService();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Sends the stored user id as sKey, not LOGIN_SESSION_KEY. Nothing is sent when no user id is
     * stored.
     */
    private void UpdateProviderLanguage() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId", strvisitid);

        params.put("iLanguageId", provider_language_id);


        JSONObject obj = new JSONObject(params);

        Log.d("lan_parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_PROVIDER_LANGUAGE,
                obj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            Log.d("lan_response: ", responseObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * First step of the abort flow. OK dismisses this prompt and fetches the reason list. Cancel
     * only dismisses, so the call carries on untouched.
     */
    private void showAbortAlert() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so back or an outside tap cannot skip the choice; only OK or Cancel
            // closes it.
            dialog.setCancelable(false);
            TextView tvdestroymessage = dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Do you want to end the call?");
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);

                    // The 500 ms delay lets the exit animations play before the dialog is removed
                    // and the reason request starts.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            getReasons();
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();


                        }
                    }, 500);
                }
            });
            dialog.show();


            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the abort flow. A valid choice is required before updateReason runs: any
     * entry but "Select", and for the last entry also non-blank remarks. Message fills both the
     * message text and the hidden language row.
     */
    private void showAbortReason(String Message) {
        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_message_alert_new);

            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Reason for Abort");
            TextView tv_patient_lan = dialog.findViewById(R.id.tv_patient_lan);
            tv_patient_lan.setText(Message);
            LinearLayout ll_patient_language = dialog.findViewById(R.id.ll_patient_language);
            // This layout is shared with a language prompt, so the language row is hidden here.
            ll_patient_language.setVisibility(View.GONE);

            LinearLayout ll_other = dialog.findViewById(R.id.ll_other);
            // The remarks row starts visible, but the spinner's first selection callback hides it
            // unless the last entry is chosen.
            ll_other.setVisibility(View.VISIBLE);
            TextView tv_reason_abort = dialog.findViewById(R.id.tv_reason_abort);
            tv_reason_abort.setText("Reason for Abort:");
            final TextView tv_reason_error = dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText("Please select Reason for Abort");
            final EditText et_reason = dialog.findViewById(R.id.tv_other);
            et_reason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing clears any earlier error so it does not linger while remarks are
                    // entered.
                    tv_reason_error.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            final ArrayAdapter<String> dataAdapter = new CustomAdapter(this,
                    R.layout.company_item, R.id.tv, reasons);
            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(dataAdapter);
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    tv_reason_error.setVisibility(View.GONE);
                    // Only the last entry shows the remarks box. Every selection change clears the
                    // remarks, so text typed for one choice never carries over to another.
                    if (reasons.size() - 1 == i) {
                        ll_other.setVisibility(View.VISIBLE);
                        tv_reason_error.setText("Please select Reason for Abort");
                        et_reason.setText("");
                    } else {
                        ll_other.setVisibility(View.GONE);
                        tv_reason_error.setText("Please select Reason for Abort");
                        et_reason.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position 0 check runs first. If every fetched reason was filtered out,
                    // reasons is just ["Select"], index 0 is also the last index, and OK only ever
                    // shows this error.
                    if (sp_lang.getSelectedItemPosition() == 0) {
                        tv_reason_error.setVisibility(View.VISIBLE);
                        tv_reason_error.setText("Please select Reason for Abort");
                    } else {
                        tv_reason_error.setVisibility(View.GONE);
                        if (sp_lang.getSelectedItemPosition() == reasons.size() - 1) {
                            // Whitespace-only remarks count as empty, because of the trim.
                            if (et_reason.getText().toString().trim().equals("")) {
                                tv_reason_error.setText("Please enter Remarks");
                                tv_reason_error.setVisibility(View.VISIBLE);

                            } else {
                                tv_reason_error.setVisibility(View.GONE);
                                imageView.startAnimation(slideDown);
                                ll_content_view.startAnimation(slideUp);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The remarks text is read after the dialog is
                                                // dismissed; the EditText still holds it.
                                                updateReason(et_reason.getText().toString());
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        } else {
                            tv_reason_error.setVisibility(View.GONE);
                            imageView.startAnimation(slideDown);
                            ll_content_view.startAnimation(slideUp);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The reason sent is the display text of the chosen
                                            // entry, not its appt_id.
                                            updateReason(reasons.get(sp_lang.getSelectedItemPosition()));
                                        }
                                    });
                                }
                            }, 500);
                        }

                    }

                }
            });

            dialog.show();
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads abort reasons for this session key and opens the reason dialog on success. If "d" is
     * empty, or a parse error occurs, no dialog appears and the abort goes no further.
     */
    private void getReasons() {
        try {

            Map<String, String> args = new HashMap<>();
            args.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(args);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, NewDoctorVideoCalling.this, CONSTANTS.REASON_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String dataResponse = result.toString();
                        Log.e("reason", result.toString());
                        if (dataResponse == null || dataResponse.length() == 0) {

                        } else {
                            JSONObject jobj = new JSONObject(dataResponse);

                            // Cleared before parsing so reasons from an earlier attempt are not
                            // kept. If "d" then turns out empty, the list stays empty.
                            reasons.clear();
                            JSONArray dataarray = jobj.getJSONArray("d");
                            if (dataarray.length() == 0) {

                            } else {
                                // The placeholder goes in before the server entries, so a server
                                // entry's index in reasons is one more than its index in "d".
                                // Skipped entries with appt_id "3" shift the rest down.
                                reasons.add("Select");
                                for (int i = 0; i < dataarray.length(); i++) {
                                    JSONObject jobjvalues = dataarray.getJSONObject(i);
                                    String sdata = jobjvalues.getString("message");
                                    String id = jobjvalues.getString("appt_id");
                                    // The reason with appt_id "3" is listed only when
                                    // remotepatientstatus is "yes", in any case. All other reasons
                                    // are always listed.
                                    if (id.equals("3")) {
                                        if (remotepatientstatus.equalsIgnoreCase("yes")) {
                                            reasons.add(sdata);
                                        }
                                    } else {
                                        reasons.add(sdata);
                                    }
                                }
                                showAbortReason("");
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
     * Marks the abort, tells the other session participants through the PROVABORT signal, then
     * records the reason. mvideoSession must already be set. The call is torn down only after the
     * reason request succeeds.
     */
    private void updateReason(String reason) {
        isprovideraborted=true;
        mvideoSession.sendSignal("PROVABORT", "");
        Map<String, String> args = new HashMap<>();
        // This request keys on the stored user id, not LOGIN_SESSION_KEY as the other abort
        // requests do.
        args.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        args.put("iVisitId", strvisitid);
        args.put("sReason", reason);
        JSONObject parameters = new JSONObject(args);
        Log.d("lan_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_PROVIDER_REASON, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("lan_response: ", result.toString());
                    abortCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }

    /**
     * Leaves the video session and cancels the visit with bAbort set, then returns to the provider
     * dashboard.
     */
    private void abortCall() {
        if (mvideoSession != null) {
            // Unsubscribe runs before disconnect, while the session is still connected.
            if (mSubscriber != null) {
                mvideoSession.unsubscribe(mSubscriber);
            }
            mvideoSession.disconnect();
        }

        {
            // The cancel request is sent even when there is no session to leave. If a put fails,
            // the request goes out with whatever fields were already added.
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("iVisitId", strvisitid);
                parameters.put("bAbort", true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("parameters_abort:", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewDoctorVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Log.d("enter room output: ", result.toString());
                        updateAudioCallNoProgress(false);
                        // The dashboard gets the same key and login name this screen was given.
                        // finish() removes this screen so back does not return to the ended call.
                        Intent cancel = new Intent(NewDoctorVideoCalling.this, ProviderDashboard.class);
                        cancel.putExtra("key", LOGIN_SESSION_KEY);
                        cancel.putExtra("loginname", LOGIN_NAME);
                        startActivity(cancel);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            });
        }

    }

    /**
     * Fetches the COVID-19 PDF name for the stored visit. A value in d.message ending in ".pdf" is
     * opened under the FLORIDAFORM_VIEW_PDF base path. For example, "a.pdf" becomes
     * FLORIDAFORM_VIEW_PDF + "a.pdf". Any other value shows an error.
     */
    private void getCovidForm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.COVID_GET_PDF, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject jsonMessage = result.getJSONObject("d");
                        String url = jsonMessage.getString("message");
                        if (url.endsWith(".pdf")) {
                            showCovidForm(CONSTANTS.FLORIDAFORM_VIEW_PDF + jsonMessage.getString("message"), false);
                        } else {
                            // Server-supplied message "17" replaces the built-in text when
                            // AppController holds it.
                            if (AppController.getInstance().dynamicMessages.containsKey("17")) {
                                showValidationAlert(AppController.getInstance().dynamicMessages.get("17"));
                            } else {
                                showValidationAlert("Completed Covid-19 PDF is not available for this visit");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isParent picks the Parent_File_Name field; otherwise Previous_File_Name is used. The same
     * field is read again to build the view URL.
     */
    private void getWAParenForm(final boolean isParent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.WAP_GET_PDF, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject jsonMessage = result.getJSONObject("d");
                        String url = jsonMessage.getString(isParent ? "Parent_File_Name" : "Previous_File_Name");
                        if (url.endsWith(".pdf")) {
                            showCovidForm(CONSTANTS.FLORIDAFORM_VIEW_PDF + (isParent ? jsonMessage.getString("Parent_File_Name") : jsonMessage.getString("Previous_File_Name")), false);
                        } else {
                            // Both branches show the same text, so message "17" does not change
                            // what is displayed here.
                            if (AppController.getInstance().dynamicMessages.containsKey("17")) {
                                showValidationAlert("Wasington PDF is not available for this visit");
                            } else {
                                showValidationAlert("Wasington PDF is not available for this visit");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Error popup. Closing it also re-enables bnCompleteExam and restores its red background, so
     * bnCompleteExam must be set before this is shown.
     */
    private void showValidationAlert(String Message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);

            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(this, R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Info popup with the same layout and animations as showValidationAlert. Closing it only
     * dismisses the dialog and leaves bnCompleteExam unchanged.
     */
    private void showInfoAlert(String Message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);


            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);

            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(this, R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();


                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Each call replaces linearLayout and pdfView with the views of the newest dialog. Earlier
     * dialogs lose their field references.
     */
    public void showQuestionnaire( final String documentPath, String title) {
        try{
            final Dialog visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview_questions);
            RelativeLayout layout1=visit_historydialog.findViewById(R.id.rlContainer);

            String pdfUrl=CONSTANTS.doctopdf(documentPath);
            Log.e("pdf",pdfUrl);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView=(WebView)visit_historydialog.findViewById(R.id.pdf_view);

            // The progress holder is shown first and handed to loadPDFWithFallback along with the
            // view.
            linearLayout.setVisibility(View.VISIBLE);
            ImageView imgClose=(ImageView)visit_historydialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            TextView tvTtt=(TextView)visit_historydialog.findViewById(R.id.tvTittle);
            tvTtt.setText(title);
            visit_historydialog.show();
            loadPDFWithFallback(pdfView,pdfUrl,linearLayout);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The dialog cannot be cancelled, so tvBack is the only way out. In screen-share mode, closing
     * it switches publishing back to the camera.
     */
    public void showCovidForm( final String pdfUrl,boolean screenshare) {

        try{
            final android.app.Dialog visit_historydialog = new android.app.Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);

            RelativeLayout layout1=visit_historydialog.findViewById(R.id.rlContainer);
            Log.e("pdf_url",pdfUrl);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView=(WebView)visit_historydialog.findViewById(R.id.pdf_view);

            linearLayout.setVisibility(View.VISIBLE);
            TextView tvBack=(TextView)visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                    if (screenshare){
                        publishCamera(true);

                    }

                }
            });
            // The dialog is shown before publishScreen so the container passed to it is already
            // attached and visible.
            visit_historydialog.show();

            if (screenshare){

                publishScreen(layout1);

            }
            loadPDFWithFallback(pdfView,pdfUrl,linearLayout);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * documentUrl is appended to the viewer query unencoded. Its own query characters are read as
     * part of the viewer's URL.
     */
    public void showAllDocuments( final String documentUrl,boolean screenshare) {

        try{
            final android.app.Dialog visit_historydialog = new android.app.Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.activity_document_webview);
            visit_historydialog.setCancelable(false);

            RelativeLayout layout1=visit_historydialog.findViewById(R.id.rlContainer);
            Log.e("pdf_url",documentUrl);
            webView=(WebView)visit_historydialog.findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new MyBrowser());
            WebSettings webSettings = webView.getSettings();
            // JavaScript stays on because the embedded document viewer renders through script.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + documentUrl);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);

            // This dialog hides the progress holder straight away and shows the web view directly,
            // unlike the PDF dialogs.
            linearLayout.setVisibility(View.GONE);
            TextView tvBack=(TextView)visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                    if (screenshare){
                            publishCamera(true);
                        }

                }
            });
            visit_historydialog.show();

            if (screenshare){

                    publishScreen(layout1);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Every link is loaded in the same WebView. Returning true stops the system from handing the
     * link to an outside browser.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The reply is only printed. Nothing in the activity changes whether the call succeeds or
     * fails.
     */
    private void callSMHOldMethod() {
        Map<String, String> params = new HashMap();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", strvisitid);

        JSONObject jsonObject = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this,
                CONSTANTS.HOLD_SM_URL, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            System.out.println(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                });

    }

    private void getJobCatFromYN() {
        try {
            Map<String, String> params = new HashMap();


            params.put("iJobCategoryId", job_category_id);
            // This request sends the stored user ID as sKey, not LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", strvisitid);


            JSONObject jsonObject = new JSONObject(params);

            Log.e("ca_params", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(false, NewDoctorVideoCalling.this,
                    CONSTANTS.VISIT_IS_SWA, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("getJobCatFromYN", result.toString());

                                // Only a true "d" changes the button label. A false reply clears
                                // the flag but leaves whatever label is already shown.
                                if (result.getBoolean("d")) {
                                    isJobCatHasForm = true;
                                    if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                                        bnCompleteExam.setText("Submit");
                                    } else {
                                        bnCompleteExam.setText("  Continue to Form");
                                    }

                                } else {
                                    isJobCatHasForm = false;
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


    private void getPreviousAllergies() {
        try {
            Map<String, String> params = new HashMap();
            params.put("iVisitId", strvisitid);
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());


            JSONObject jsonObject = new JSONObject(params);

            Log.e("allergies_params", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this,
                    CONSTANTS.GET_PREV_ALLERGIES, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("allergies_response", result.toString());
                                JSONObject obj = result.getJSONObject("d");
                                String timeStamp = new SimpleDateFormat("MM/dd/yyyy")
                                        .format(System.currentTimeMillis());

                                // Only a non-empty previous entry is prefilled. The text becomes
                                // the old allergies, a line break, today's date as MM/dd/yyyy and
                                // a colon, so the provider writes after a dated prompt. With no
                                // previous entry, allergy_comments stays "" and
                                // allergy_comments_without_date stays null.
                                if (!obj.getString("Allergies").equals("")) {

                                    String value = obj.getString("Allergies") + System.getProperty("line.separator") + timeStamp + ":";
                                    etAllergies.setText(value);
                                    allergy_comments = value;
                                    allergy_comments_without_date = obj.getString("Allergies");


                                }
                                // Uploaded files are fetched only after this reply parses. A
                                // missing "d" or "Allergies" key skips the call.
                                getUploadedFiles();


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

    /*------------------------Purpose of Visit------------------*/

    private void loadpurposelistdata() {

        // The list is fetched only while it is empty. Once filled, later calls skip the request
        // and go straight to loadworkstatuslist. gotpurposes is reset so the next callback is
        // treated as spinner setup.
        if (purposerecordlist.size() == 0) {
            purposerecordlist.clear();
            purposelist.clear();
            hash_purpose_list.clear();

            gotpurposes = false;
            try {


                Map<String, String> params = new HashMap();
                params.put("sKey", LOGIN_SESSION_KEY);
                params.put("iVisitTypeID", visittypeid);


                JSONObject jsonObject = new JSONObject(params);
                DataModel.sharedInstance().volleyJsonArrayPost(false, NewDoctorVideoCalling.this,
                        CONSTANTS.PROVIDER_PURPOSE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    Log.d("purpose data: ", result);
                                    // An empty or null response skips the adapter, the visibility
                                    // change and loadworkstatuslist entirely.
                                    if (result != null && result.length() != 0) {


                                        JSONObject js = new JSONObject(result);
                                        JSONArray jsonArr = js.getJSONArray("d");
                                        if (jsonArr.length() != 0) {

                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                JSONObject json_data = jsonArr.getJSONObject(i);

                                                String giveaway_id = json_data.getString("PurposeOfVisit_Id");
                                                String giveaway = json_data.getString("PurposeOfVisit");
                                                RecordGetter get = new RecordGetter(giveaway_id, giveaway);
                                                purposerecordlist.add(get);
                                                purposelist.add(giveaway);

                                                hash_purpose_list.put(giveaway_id, giveaway);
                                            }
                                        }

                                        // The adapter is set even when "d" is an empty array,
                                        // which leaves the spinner with no items.
                                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, purposelist);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spPurpose.setAdapter(adapter);

                                        // Selection is matched by display name through indexOf. If
                                        // two purposes share a name, the first one wins even when
                                        // the id points at the later one.
                                        if (hash_purpose_list.containsKey(PurposeOfVisit_Id))
                                            spPurpose.setSelection(purposelist.indexOf(hash_purpose_list.get(PurposeOfVisit_Id)));
                                        else
                                            spPurpose.setSelection(0);

                                        // When PurposeOfVisit_YN is false, the row is hidden and
                                        // no selection listener is attached, so the purpose can
                                        // only come from the stored id.
                                        if (PurposeOfVisit_YN) {

                                            rlPurpose.setVisibility(View.VISIBLE);
                                            spPurpose.setOnItemSelectedListener(
                                                    new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                            // the first selection comes from setting up the spinner
                                                            if (gotpurposes) {
                                                                // Entries whose id is "0" never trigger a change or
                                                                // a request.
                                                                if (!purposerecordlist.get(position).strid.equals("0")) {


                                                                    // While purpose_count is 0, one selection is
                                                                    // swallowed and the count is raised. It starts at 1,
                                                                    // so this branch is normally taken.
                                                                    if (purpose_count != 0) {
                                                                        // Prompts only when the new id differs from the
                                                                        // stored initial purpose. Otherwise the id is taken
                                                                        // at once. After Cancel in showPurposeAlert,
                                                                        // showpopup is still false, so the spinner reset
                                                                        // lands here. That turns the popup back on and
                                                                        // reapplies the initial id without asking again.
                                                                        if (showpopup && !initialpurpose_of_visit.equals(purposerecordlist.get(position).strid)) {


                                                                            // Message "53" carries a <XXXXXXXXX> placeholder
                                                                            // that is replaced with the chosen purpose name.
                                                                            showPurposeAlert(AppController.getInstance().dynamicMessages.get("53").replace("<XXXXXXXXX>", purposelist.get(position)), purposerecordlist.get(position).strid);
                                                                        } else {

                                                                            showpopup = true;
                                                                            PurposeOfVisit_Id = purposerecordlist.get(position).strid;
                                                                            // Dashboard type 12 stores the new id without
                                                                            // reloading the partial exam.
                                                                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12)

                                                                                loadcompleteexamPartial(getCheckBoxValues(), "changed");

                                                                        }
                                                                    } else
                                                                        purpose_count++;
                                                                }

                                                            } else gotpurposes = true;
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    }
                                            );


                                        } else
                                            rlPurpose.setVisibility(View.GONE);

                                        // A provider without a license for the visit's state confirms first aid.
                                        getStateLicenseYN();
                                        loadworkstatuslist();


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else loadworkstatuslist();
    }


    /**
     * showpopup is cleared before the dialog opens. Any selection event fired while the dialog is
     * up, including the Cancel revert, then goes through the direct branch instead of opening a
     * second alert.
     */
    private void showPurposeAlert(final String msg, final String id) {

        showpopup = false;


        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdes = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdes.setText(msg);

            TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");

            final ImageView imagePop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagePop.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            tvDesOk.setText("OK");
            tvDesCancel.setText("Cancel");

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imagePop.startAnimation(zoom_in);
                    ll_content_view.startAnimation(slide_up_exit);

                    // The 500 ms delay lets the exit animations run before the dialog is
                    // dismissed. The purpose id is stored and sent only after the dismiss, on the
                    // thread that handled the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            PurposeOfVisit_Id = id;


                            showpopup = true;
                            InsertPurpose(id);
                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imagePop.startAnimation(zoom_in);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            // Cancel restores the initial purpose by name. If that id is not in
                            // the loaded list, it falls back to position 0.
                            if (hash_purpose_list.containsKey(initialpurpose_of_visit))
                                spPurpose.setSelection(purposelist.indexOf(hash_purpose_list.get(initialpurpose_of_visit)));
                            else
                                spPurpose.setSelection(0);


                        }
                    }, 500);
                }
            });

            dialog.show();

            Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imagePop.startAnimation(zoom);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void InsertPurpose(String strid) {
        try {
            // The flag is set before the request goes out, so it stays true even if the update
            // never succeeds.
            isPurposeOfVisit_Changed = true;
            Map<String, String> params = new HashMap();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iPurposeOfVisitId", strid);
            params.put("iVisitId", strvisitid);


            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());


            // For every dashboard type except 12, the button is disabled before the request. It is
            // disabled again after the partial reload, and nothing in this method re-enables it.
            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12) {
                bnCompleteExam.setEnabled(false);
                bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
            }

            DataModel.sharedInstance().volleyJsonArrayPost(false, context,
                    CONSTANTS.UPDATE_PURPOSE_OF_VISIT, jsonObject, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The reply is parsed only as a check. A non-JSON reply throws
                                // JSONException and skips the partial reload.
                                JSONObject js = new JSONObject(result);

                                Log.e("insert_purpose", result);


                                if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12) {

                                    loadcompleteexamPartial(getCheckBoxValues(), "changed");

                                    bnCompleteExam.setEnabled(false);
                                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
                                }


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
     * Searches companies by the text in etCSearch for the given visit type and purpose. The
     * shimmer stays visible until either callback runs, and both callbacks hide it.
     */
    private void getEditCompanies(String visittype_id, String PurposeOfVisit) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCompanyName", etCSearch.getText().toString());
            params.put("iVisitTypeID", visittype_id);
            params.put("iPurposeOfVisit", PurposeOfVisit);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            cshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true,NewDoctorVideoCalling.this, CONSTANTS.GET_GOD_COMP_URL, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    cshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray d = response.getJSONArray("d");
                        // Clearing and notifying first means a response with an empty "d" array
                        // leaves no earlier companies in the list.
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        // The try sits inside the loop so that one malformed entry is skipped and
                        // the rest are still added.
                        for (int k = 0; k <= (d.length() - 1); k++) {
                            try {
                                JSONObject data = d.getJSONObject(k);
                                Log.e("Company Data", data.toString());
                                Company empdata = new Company();
                                // CompanyId is read as an int and kept as a string. The id is an
                                // int from the server but a string to Company.
                                empdata.id = String.valueOf(data.getInt("CompanyId"));
                                empdata.name = data.getString("CompanyName");
                                arrayOfCompaniesEdit.add(empdata);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapteredit.notifyDataSetChanged();

                        // Also reached when every entry failed to parse. Server message "26", when
                        // loaded, replaces the built-in text.
                        if (arrayOfCompaniesEdit.size() == 0) {

                            if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            } else {
                                showinfomessage("No matching company records with this name.");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String response) {
                    // On error the list keeps whatever it held before this search.
                    cshimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an "Info" dialog with slide-in animations. OK plays the exit animations, then
     * dismisses.
     */
    private void showinfomessage(String alertsmessage) {

        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView mButtonYes = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(alertsmessage);
            TextView txtPoptittle = ((TextView) dialog.findViewById(R.id.txtPoptittle));
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            LinearLayout tvDestroy = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation pagedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation pageup = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation popupup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation popdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            mButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(pagedown);
                    tvDestroy.startAnimation(pageup);
                    // The 500 ms delay lets the exit animations run before the dialog is removed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(popupup);
            tvDestroy.startAnimation(popdown);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Loads branches of companyId into spbranch, in place of those of any earlier company. A "None"
     * entry with id "0" is added before the length check. It remains only when the server returns
     * no branches.
     */
    private void getEditBranches() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", companyId);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,NewDoctorVideoCalling.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String jsonResult = response.toString();
                        if (jsonResult != null && jsonResult.length() != 0) {
                            JSONObject data = new JSONObject(jsonResult);
                            Log.e("branch_data", data.toString());
                            JSONArray arr = data.getJSONArray("d");
                            // The lists are cleared first, so an earlier company's branches are
                            // not offered (or saved) for this one.
                            branchrecordlist.clear();
                            branchlist.clear();
                            hash_brnach_list.clear();
                            final RecordGetter datall = new RecordGetter("0", "None");
                            branchrecordlist.add(datall);
                            branchlist.add("None");
                            hash_brnach_list.put("0", "None");
                            Log.e("branchid",branchid);
                            if (arr.length() != 0) {
                                // A non-empty result drops the placeholder and any earlier
                                // entries, so the spinner holds only server branches, and the row
                                // is shown.
                                branchrecordlist.clear();
                                branchlist.clear();
                                hash_brnach_list.clear();
                                llBranch.setVisibility(View.VISIBLE);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject localJSONObject = arr.getJSONObject(i);
                                    String cid = localJSONObject.getString("CompanyId");
                                    String cna = localJSONObject.getString("CompanyName");
                                    final RecordGetter datag = new RecordGetter(cid, cna);
                                    branchrecordlist.add(datag);
                                    branchlist.add(cna);
                                    hash_brnach_list.put(cid, cna);
                                }
                                ArrayAdapter<String> ad = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(ad);
                                // Selection goes through the name. indexOf returns the first
                                // match, so if two branches share a name, the first one is
                                // selected.
                                if (hash_brnach_list.containsKey(branchid)) {
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    spbranch.setSelection(0);
                                }


                            } else {
                                // With no branches, the spinner lists only the placeholder added
                                // above.
                                ArrayAdapter<String> ad = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(ad);
                                llBranch.setVisibility(View.VISIBLE);
                                if (hash_brnach_list.containsKey(branchid)) {
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    // Both values of branchid disable the spinner here, so with no
                                    // branches the user cannot change the selection.
                                    if (branchid.equals("0")) {
                                        spbranch.setEnabled(false);
                                    } else {
                                        spbranch.setEnabled(false);
                                    }
                                    spbranch.setSelection(0);
                                }
                            }
                        }
                    } catch (JSONException e) {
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
     * Fetches documents for reqId. Each ID and path are appended at the same index of two parallel
     * lists. The lists are not cleared here, so each call adds to what is already there.
     */
    private void getAcuityImages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("reqID", reqId);

        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(false,this, CONSTANTS.DOCUMENTS_GET, json, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(final JSONObject response) {
                try {
                    Log.e("AcuityImagesGet", response.toString());

                    acuityData = response.getJSONArray("d");
                    for (int i = 0; i < acuityData.length(); i++) {
                        JSONObject data = acuityData.getJSONObject(i);
                        // Both fields are read before either add, so an entry missing one of them
                        // is added to neither list and the lists stay aligned. An exception stops
                        // the loop and keeps the entries already added.
                        int imgId = data.getInt("DocumentID");
                        String imagepath = data.getString("DocumentPath");
                        acuity_imgId_list.add(imgId);
                        acuity_imgPath_list.add(imagepath);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Stores the "d" string of the response in video_url. If the call fails or "d" is missing, the
     * previous value stays, "" at first.
     */
    private void getIncompleteVideo() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,NewDoctorVideoCalling.this, CONSTANTS.GET_INCOMPLETE_VIDEOS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("video",response.toString());
                        video_url= response.getString("d");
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
     * Asks whether companyId has job categories. If it does, they are loaded with the inverted
     * onPageload flag. If not, the spinner is reset to a single "Select" entry with id "0",
     * job_category_id is reset to "0" and the row is hidden.
     */
    private void getJobCategoryCheck(final boolean onPageload) {
        try {
            String url = CONSTANTS.JOB_CATEGORY_CHECK_COMPANY;
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", companyId);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,NewDoctorVideoCalling.this, url, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        // getBoolean throws if "d" is absent or not a boolean, and then the
                        // spinner and row are left unchanged.
                        boolean isdata = response.getBoolean("d");
                        if(isdata){
                            getJobCategory(!(onPageload));
                        }
                        else{
                            catrecordlist.clear();
                            catlist.clear();
                            cathashlist.clear();
                            final RecordGetter datall = new RecordGetter("0", "Select");
                            catrecordlist.add(datall);
                            catlist.add("Select");
                            cathashlist.put("0", "Select");
                            ArrayAdapter<String> adt1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, catlist);
                            adt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_job_category.setAdapter(adt1);
                            job_category_id="0";
                            rl_job_category.setVisibility(View.GONE);
                        }
                    }
                    catch (JSONException e) {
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
     * Asks whether to share the screen while the MHR document is shown. Not cancelable, so the
     * dialog closes only through Yes or No. The texts come from the "service_request" labels, and
     * a missing key lands in the catch, so no dialog appears.
     */
    private void showAcuityScreenSharePopup() {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("mhr_share_message"));

            TextView txtMsg = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtMsg.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("mhr_share_title"));
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            LinearLayout tvDestroy = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            TextView mButtonYes = (TextView) dialog.findViewById(R.id.tvDesOk);
            mButtonYes.setText("Yes");
            TextView mButtonNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            mButtonNo.setText("No");

            final Animation pagedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation pageup = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            // Yes opens the MHR popup with screen sharing, No opens it without. Both wait 500 ms
            // for the exit animations.
            mButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(pagedown);
                    tvDestroy.startAnimation(pageup);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showAcuityPopup(mhrURL, true);
                        }
                    }, 500);
                }
            });
            mButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(pagedown);
                    tvDestroy.startAnimation(pageup);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAcuityPopup(mhrURL, false);
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            Animation popupup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation popdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(popupup);
            tvDestroy.startAnimation(popdown);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the MHR document from uri in a WebView, with a required physician comment. When
     * screenshare is true, the screen is published while the dialog is open, and the camera is
     * published again on submit or back.
     */
    private void showAcuityPopup(String uri, boolean screenshare) {
        try {
            Log.e("MHR", "2");
            acuityDialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            acuityDialog.setContentView(R.layout.mhr_layout);
            acuityDialog.setCancelable(false);
            // Pan mode shifts the window to keep the focused comment field above the keyboard
            // instead of resizing the layout, so the document view keeps its size.
            acuityDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            RelativeLayout rlContainer = (RelativeLayout) acuityDialog.findViewById(R.id.rlContainer);
            EditText etValue = (EditText) acuityDialog.findViewById(R.id.etValueNo);
            final EditTextV2 mhrComments = (EditTextV2) acuityDialog.findViewById(R.id.etMHRComments);
            Button acuitySubmit = (Button) acuityDialog.findViewById(R.id.acuitySubmit);

            TextView MHRProviderCommentsLbl = (TextView) acuityDialog.findViewById(R.id.MHRProviderCommentsLbl);
            // The label text passes through mandatoryCheckColumn before display, since the comment
            // is mandatory.
            MHRProviderCommentsLbl.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRProviderCommentsLbl")));

            pdfView = (WebView) acuityDialog.findViewById(R.id.pdf_view);
            linearLayout = acuityDialog.findViewById(R.id.ll_progress_holder);
            // The progress holder is made visible before loading starts and is handed to
            // loadPDFWithFallback together with the view.
            linearLayout.setVisibility(View.VISIBLE);
            Log.d("pdfurl", uri);
            loadPDFWithFallback(pdfView, uri, linearLayout);

            acuitySubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // trim() makes a whitespace-only comment count as empty. Server message "32",
                    // when loaded, replaces the built-in text.
                    if (mhrComments.getText().toString().trim().equals("")) {
                        if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                            showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                        } else {
                            showalertmessage("Please enter Physician comments");
                        }
                    } else {
                        acuityDialog.dismiss();
                        // Only a submitted comment is copied to etMHRcomments. Back leaves that
                        // field as it was.
                        etMHRcomments.setText(mhrComments.getText().toString());
                        if(screenshare){
                            publishCamera(true);
                        }
                    }
                }
            });
            tvCancelAcuity = (TextView) acuityDialog.findViewById(R.id.tvBack);
            tvCancelAcuity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back skips the comment check but still switches back to the camera when
                    // sharing, so the screen is not left published after the dialog closes.
                    acuityDialog.dismiss();
                    if (screenshare) {
                        publishCamera(true);
                    }

                }
            });

            acuityDialog.show();
            // Publishing starts after show() so that pdfView is already part of the displayed
            // dialog.
            if (screenshare) {
                publishScreen(pdfView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void getUploadedFilesSR() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey",LOGIN_SESSION_KEY);
            params.put("iVisitId",strvisitid);
            final JSONObject parametersJson;

            parametersJson = new JSONObject(params);
            Log.d("parameters: ", parametersJson.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_SR_UPLOADED_FILES_PROVIDER, parametersJson, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        // A null or empty response body adds nothing.
                        if(result!=null && result.length()!=0) {
                            JSONObject response = new JSONObject(result);
                            JSONArray array = response.getJSONArray("d");
                            acuityData = array;
                            for (int i = 0; i < acuityData.length(); i++) {
                                JSONObject acuityObj = acuityData.getJSONObject(i);
                                // Each entry's "message" is appended to the PDF base URL to form
                                // the file address.
                                String acuityImgStr = DataModel.sharedInstance().Caduceus_PDF_API + acuityObj.getString("message");

                                // A 1 is added for every path so the id and path lists always have
                                // the same length. Neither list is cleared, so calling this again
                                // appends a second copy.
                                acuity_imgId_list.add(1);
                                acuity_imgPath_list.add(acuityImgStr);

                                // This only warms Glide's cache so the images load faster when
                                // shown later. Nothing is displayed here.
                                Glide.with(NewDoctorVideoCalling.this)
                                        .asBitmap()
                                        .load(acuityImgStr)
                                        .preload();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showMHRWebView(final String url) {
        try {
            final Dialog dialoge = new Dialog(this, R.style.CustomAlertDialog);
            dialoge.setContentView(R.layout.mhr_webview_layout);
            // Not cancelable, so the back key and outside taps do nothing. Only tvBack closes the
            // dialog.
            dialoge.setCancelable(false);

            final LinearLayout progress_Bar = (LinearLayout) dialoge.findViewById(R.id.ll_progress_holder);
            final RelativeLayout content = (RelativeLayout) dialoge.findViewById(R.id.rlContainer);

            final WebView webView = (WebView) dialoge.findViewById(R.id.web_view);

            TextView tvBack = (TextView) dialoge.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoge.dismiss();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL in the same WebView keeps followed
                    // links inside the dialog instead of handing them to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress holder is shown on every page start, including redirects and
                    // followed links. It is hidden again in onPageFinished.
                    progress_Bar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progress_Bar.setVisibility(View.GONE);
                }
            });
            webView.loadUrl(url);

            dialoge.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateExamStatus(boolean b) {
        try {
            JSONObject j = new JSONObject();
            // sKey here is the stored user id, not LOGIN_SESSION_KEY.
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            j.put("visit_id", strvisitid);
            j.put("exam_id", visit.getCurrentExamID());
            j.put("status_id", "2");
            j.put("workstatus_id", "0");

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.SR_EXAM_UPDATE, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatestatus: ", result.toString());
                        // An empty next-exam id marks the last exam, so the visit is completed.
                        // Otherwise the exam layout is refreshed.
                        if (visit.getNextExamID().equals("")) {
                            completeExamSR();
                        } else {
                            setExamLink();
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

    private void setExamLink() {
        if (visit == null) return;
        // Only exam id "2" changes the layout. Any other id leaves every view's visibility as it
        // was.
        if (visit.getCurrentExamID().equals("2")) {

            ll_ishiharaLink.setVisibility(View.VISIBLE);
            // rl_mhr_comments is set GONE here and VISIBLE below. The later call wins, so it ends
            // up visible.
            rl_mhr_comments.setVisibility(View.GONE);
            llAddCompanyProtocol.setVisibility(View.GONE);
            llRemotePatient.setVisibility(View.VISIBLE);
            rlInjuryInfo.setVisibility(View.GONE);
            multiple_radiorl.setVisibility(View.GONE);
            rlInjuryInfo2.setVisibility(View.GONE);
            lldocPages.setVisibility(View.GONE);
            llpart3.setVisibility(View.GONE);
            llpart2_1.setVisibility(View.GONE);
            rlPatientInfo.setVisibility(View.VISIBLE);
            rl_mhr_comments.setVisibility(View.VISIBLE);
            rluploadedimages.setVisibility(View.GONE);
            rlMedicalQuestionnaireImages.setVisibility(View.GONE);
            bnCompleteExam.setVisibility(View.VISIBLE);



        }
    }

    private void examStartTimeUpdate() {

        Map<String, String> params = new HashMap<>();
        params.put("visit_id", strvisitid);
        // visit must be set before this runs. Nothing here checks for null or catches the
        // resulting exception.
        params.put("exam_id", visit.getCurrentExamID());
        params.put("sKey", LOGIN_SESSION_KEY);

        final JSONObject parametersJson;
        parametersJson = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.EXAM_START_TIME_UPDATE, parametersJson, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                try {
                    // The response is only logged. A failed update leaves no trace on screen.
                    Log.e("ExamStartTimeUpdate", resultObj.toString());

                } catch (Exception e) {

                }
                return null;
            }
        });
    }










    private void workStatusGet() {
        try {
            // The lists are cleared at once, but they are refilled only when the response arrives.
            // Until then they are empty.
            srWorkStatusId.clear();
            srWorkStatusName.clear();


            JSONObject j = new JSONObject();
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.SR_WORK_STATUS_GET, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("workstatus: ", result.toString());
                        // If "d" is missing this throws before the placeholder is added, and both
                        // lists stay empty from the clear above.
                        JSONArray array = result.getJSONArray("d");

                        // Index 0 is a "Select" placeholder with id "0". Real statuses start at
                        // index 1, keeping id and name lists aligned by position.
                        srWorkStatusId.add("0");
                        srWorkStatusName.add("Select");

                       for(int i=0;i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String status_id = obj.getString("status_id");
                            String status_name = obj.getString("status_name");
                            srWorkStatusId.add(status_id);
                            srWorkStatusName.add(status_name);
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
    public void getServices(final boolean b) {
        // Spinner position 0 sends no request. Any other position indexes categoryId directly, so
        // categoryId and the spinner's categoryName adapter must stay in the same order.
        if (sp_services_category.getSelectedItemPosition() != 0) {
            try {
                final JSONObject j = new JSONObject();
                j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
                j.put("sServiceName", etServiceSearch.getText().toString());
                j.put("iVisitId", strvisitid);
                j.put("iCategoryId", categoryId.get(sp_services_category.getSelectedItemPosition()));

                no_patients_found.setVisibility(View.GONE);
                ll_service_list.setVisibility(View.GONE);
                // Clearing before the request empties the visible list while the call is in
                // flight. b picks which list and adapter are reset: the search list when true, the
                // category list when false.
                if (b) {
                    arrayOfSearchServices.clear();
                    ssAdapter.notifyDataSetChanged();
                } else {
                    arrayOfServices.clear();
                    servicesAdapter.notifyDataSetChanged();
                }
                DataModel.sharedInstance().volleyJsonObjectPost(!b, this, CONSTANTS.CPT_GET_SERVICES_LIST, j, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            sshimmerContainer.setVisibility(View.GONE);
                            Log.d("workstatus: ", result.toString());
                            JSONArray array = result.getJSONArray("d");

                            // The list is cleared a second time when the response arrives. This
                            // way the list holds only this response's rows, even if another call
                            // filled it while this request was running.
                            if (b) {
                                arrayOfSearchServices.clear();
                                ssAdapter.notifyDataSetChanged();
                            } else {
                                arrayOfServices.clear();
                                servicesAdapter.notifyDataSetChanged();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String service_id = obj.getString("Service_ID");
                                String service_name = obj.getString("Service_Name");
                                String service_price = obj.getString("Service_Price");
                                if (b) {
                                    Log.e("calls", "search :");
                                    arrayOfSearchServices.add(new Services(service_id, service_name, service_price, true));
                                } else {
                                    // Skip services that are already selected in a category
                                    boolean temp = true;
                                    // Services are matched by id only. The scan keeps going after
                                    // a match, so the cost is every selected service for each
                                    // returned row.
                                    for (int j = 0; j < serviceCategories.size(); j++) {
                                        for (int k = 0; k < serviceCategories.get(j).services.size(); k++) {
                                            if (serviceCategories.get(j).services.get(k).id.equals(service_id)) {
                                                temp = false;
                                            }
                                        }
                                    }
                                    if (temp) {
                                        arrayOfServices.add(new Services(service_id, service_name, service_price, false, false));
                                    }
                                }
                            }
                            if (b) {
                                ssAdapter.notifyDataSetChanged();
                                ll_service_list.setVisibility(View.VISIBLE);
                                // In search mode an empty result reuses no_patients_found as the
                                // "nothing found" label. That label was hidden before the request
                                // was sent.
                                if (arrayOfSearchServices.size() == 0) {
                                    no_patients_found.setVisibility(View.VISIBLE);
                                }
                            } else {
                                servicesAdapter.notifyDataSetChanged();
                                // This jumps back to the top so a new category's list does not
                                // open at the old scroll offset.
                                services_recycler.getLayoutManager().scrollToPosition(0);
                                ll_service_list.setVisibility(View.VISIBLE);
                                if (arrayOfServices.size() == 0) {
                                    no_services_found.setVisibility(View.VISIBLE);
                                } else {
                                    no_services_found.setVisibility(View.GONE);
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
    }

    public void getTotalServicePrice() {
        service_price = 0.0;

        for (int i = 0; i < serviceCategories.size(); i++) {
            for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
                // Price strings are parsed as they come from the server. A non-numeric price
                // throws NumberFormatException, which is not caught here.
                service_price = service_price + (Double.parseDouble(serviceCategories.get(i).services.get(j).price));
            }
        }
        // The total has two decimals, for example 12.5 + 30 shows "$42.50". String.format uses the
        // default locale, so the decimal separator follows the device settings.
        services_total_price.setText("$" + String.format("%.2f", service_price));
    }

    public void addServicesToServicesList(String id, String name, String value) {

        for (int i = 0; i < arrayOfServices.size(); i++) {
            if (!arrayOfServices.get(i).id.contains(id)) {

                arrayOfServices.add(new Services(id, name, value, false, false));

                break;
            }
        }

        servicesAdapter.notifyDataSetChanged();
    }

    public void setSearchedServiceCheck() {
        for (int i = 0; i < arrayOfServices.size(); i++) {
            // Both id and name must match. Every matching entry is checked, and with no match
            // nothing changes.
            if (temp_company_id_edit.equals(arrayOfServices.get(i).id) &&
                    temp_company_name_edit.equals(arrayOfServices.get(i).name)) {
                arrayOfServices.get(i).isChecked = true;
            }
        }
        servicesAdapter.notifyDataSetChanged();
    }

    public void addSearchedService() {
        // The entry is appended with no duplicate check, so calling this twice lists the service
        // twice.
        arrayOfServices.add(new Services(temp_company_id_edit, temp_company_name_edit, temp_service_price, false, true));
        servicesAdapter.notifyDataSetChanged();
    }

    private int getCategoryIndex(String id) {

        for (int i = 0; i < serviceCategories.size(); i++) {
            if (serviceCategories.get(i).id.equals(id)) {
                Log.e("Index", "getCategoryIndex: " + i);
                return i;
            }
        }
        Log.e("Index", "getCategoryIndex: " + "-1");
        return -1;
    }

    public void getCategoryList() {

        try {
            categoryId.clear();
            categoryName.clear();

            JSONObject j = new JSONObject();
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            j.put("iVisitId", strvisitid);

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_CATEGORY_LIST, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryList", result.toString());
                        JSONArray array = result.getJSONArray("d");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String id = obj.getString("Category_ID");
                            String name = obj.getString("Category_Name");

                            // categoryId and categoryName are filled side by side, so index i in
                            // one matches index i in the other and the spinner position.
                            categoryId.add(id);
                            categoryName.add(name);

                            Log.e("CategoryId", "onSuccess: " + categoryId.get(i));

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, categoryName);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_services_category.setAdapter(adapter);
                        // The services block is only ever shown here, never hidden. With zero
                        // categories it keeps whatever visibility it had.
                        if (categoryId.size() > 0) {
                            rlServices.setVisibility(View.VISIBLE);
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

    public void getCategoryServicesList() {

        try {
            JSONObject j = new JSONObject();
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            j.put("iVisitId", strvisitid);

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_CATEGORY_SERVICES_LIST, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryServicesList", result.toString());
                        JSONArray array = result.getJSONArray("d");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String category_id = obj.getString("Category_ID");
                            String category_name = obj.getString("Category_Name");
                            String service_id = obj.getString("Service_ID");
                            String service_name = obj.getString("Service_Name");
                            String service_price = obj.getString("Service_Price");

                            // The response is a flat list of rows, one per service, each repeating
                            // its category. The first row seen for a Category_ID creates the
                            // group, and later rows append to it. serviceCategories is not cleared
                            // first, so calling this again appends the same rows again.
                            if (getCategoryIndex(category_id) < 0) {
                                ServiceCategory serviceCategory = new ServiceCategory(category_id, category_name);
                                serviceCategory.services.add(new Services(service_id, service_name, service_price));
                                serviceCategories.add(serviceCategory);
                            } else {
                                serviceCategories.get(getCategoryIndex(category_id))
                                        .services.add(new Services(service_id, service_name, service_price));
                            }

                        }

                        selectedServicesAdapter.notifyDataSetChanged();
                        getTotalServicePrice();
                        if (serviceCategories.size() > 0) {
                            rlSelectedServices.setVisibility(View.VISIBLE);
                        } else {
                            rlSelectedServices.setVisibility(View.GONE);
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
     * Returns the ids of every service in every category, comma-joined in category order, for
     * example "12,15,40". It returns "" when nothing is selected. Duplicate ids are kept.
     * service_ids is reused and rebuilt on each call.
     */
    private String getSelectedServices() {
        service_ids.clear();
        for (int i = 0; i < serviceCategories.size(); i++) {
            for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
                service_ids.add(serviceCategories.get(i).services.get(j).id);
            }
        }
        return StringUtils.join(service_ids, ",");
    }

    /**
     * Only entries flagged isChecked in the category list count. Search results are not included.
     * It returns "" when none are checked.
     */
    private String getCheckedServices() {
        checkedServicesIds.clear();

        for (int i = 0; i < arrayOfServices.size(); i++) {
            if (arrayOfServices.get(i).isChecked) {
                checkedServicesIds.add(arrayOfServices.get(i).id);
            }
        }
        return StringUtils.join(checkedServicesIds, ",");
    }

    /**
     * The panel is shown when at least one category still has a service. With no categories, or
     * only empty ones, it is hidden. This differs from the count-only check after loading.
     */
    public void setCategoryVisibility() {
        boolean flag = true;
        for (int k = 0; k < serviceCategories.size(); k++) {
            if (serviceCategories.get(k).services.size() != 0) {
                flag = false;
            }
        }
        if (flag) {
            rlSelectedServices.setVisibility(View.GONE);
        } else {
            rlSelectedServices.setVisibility(View.VISIBLE);
        }
    }

	public void getCategoryServicesListHistory(ArrayList<ServiceCategory> serviceCategories, SelectedServicesAdapter itemsAdapter, TextView tvIncludedServicePrice, RelativeLayout rl_selected_services) {
		try {
			JSONObject postParam = new JSONObject();
			postParam.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			postParam.put("iVisitId", strvisitid);
			DataModel.sharedInstance().volleyJsonObjectPost(false, NewDoctorVideoCalling.this, CONSTANTS.GET_CATEGORY_SERVICES_LIST_HISTORY, postParam, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {

					try {
						Log.e("categoryServicesListHis", response.toString());
						// Each row of "d" is one service. Rows are grouped by Category_ID into the
						// given list, and a category is added the first time its id appears.
						JSONArray res = response.getJSONArray("d");

						for (int i = 0; i < res.length(); i++) {
							JSONObject jo = res.getJSONObject(i);

							String cat_id = jo.getString("Category_ID");
							String cat_name = jo.getString("Category_Name");
							String s_id = jo.getString("Service_ID");
							String s_name = jo.getString("Service_Name");
							String s_price = jo.getString("Service_Price");
							// Matching is by Category_ID only, so rows with the same id but a
							// different Category_Name join the first category created.
							int index = getCategoryIndexHistory(cat_id, serviceCategories);

							if (index < 0) {
								ServiceCategory serviceCategory = new ServiceCategory(cat_id, cat_name);
								serviceCategory.services.add(new Services(s_id, s_name, s_price));
								serviceCategories.add(serviceCategory);
							} else {
								serviceCategories.get(index).services.add(new Services(s_id, s_name, s_price));
							}
						}
						itemsAdapter.notifyDataSetChanged();
						if (serviceCategories.size() > 0) {
							rl_selected_services.setVisibility(View.VISIBLE);
						} else {
							rl_selected_services.setVisibility(View.GONE);
						}

						// The total is summed over every category in the list, including any that
						// were there before this response. For example, prices "10.5" and "4.25"
						// give "$14.75".
						service_price = 0.0;
						for (int x = 0; x < serviceCategories.size(); x++) {
							for (int y = 0; y < serviceCategories.get(x).services.size(); y++) {
								// A price that is not numeric throws here. The outer catch then
								// leaves the price label unchanged, although the list and its
								// visibility were already updated above.
								service_price = service_price + (Double.parseDouble(serviceCategories.get(x).services.get(y).price));
							}
						}
						tvIncludedServicePrice.setText("$" + String.format("%.2f", service_price));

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
	 * Recomputes the total from the activity's own serviceCategories field, not from a list passed
	 * in.
	 */
	public void getTotalServicePriceHistory(TextView tvIncludedServicePrice) {

		service_price = 0.0;
		for (int x = 0; x < serviceCategories.size(); x++) {
			for (int y = 0; y < serviceCategories.get(x).services.size(); y++) {
				service_price = service_price + (Double.parseDouble(serviceCategories.get(x).services.get(y).price));
			}
		}
		tvIncludedServicePrice.setText("$" + String.format("%.2f", service_price));

	}

	/**
	 * Linear search that returns the first category with this id, or -1 if there is none. Every
	 * stored id must be non-null, because equals is called on it.
	 */
	private int getCategoryIndexHistory(String id, ArrayList<ServiceCategory> cats) {
		for (int i = 0; i < cats.size(); i++) {
			ServiceCategory serviceCategory = cats.get(i);
			if (serviceCategory.id.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public void insertCategoryServices(String categoryId) {
		try {

			JSONObject postParam = new JSONObject();
			postParam.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			postParam.put("iVisitId", strvisitid);
			postParam.put("iCategoryId", categoryId);
			// Sends the ids of the services under this category as one comma-separated string.
			postParam.put("sServiceIDs", insertSelectedServices(categoryId));

			DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.INSERT_CATEGORY_SERVICES, postParam, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						Log.e("InsertCategoryServices", response.toString());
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
	 * Collects service ids from every category whose id matches, in list order. For example,
	 * services "3" and "7" give "3,7". No match gives an empty string.
	 */
	private String insertSelectedServices(String categoryId) {
		ArrayList<String> services_id = new ArrayList<>();
		for (int i = 0; i < serviceCategories.size(); i++) {
			if (serviceCategories.get(i).id.equals(categoryId)) {
				for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
					services_id.add(serviceCategories.get(i).services.get(j).id);
				}
			}
		}
		return StringUtils.join(services_id, ",");
	}

	private void showReferralScriptsPopup(String referralScript) {
		try {
			final Dialog dialogM = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
			dialogM.setContentView(R.layout.referral_scripts);
			// The dialog can be closed only with the submit or cancel button.
			dialogM.setCancelable(false);

			TextView titleTextView = (TextView) dialogM.findViewById(R.id.titleTextView);
			TextView dateLabelTextView = (TextView) dialogM.findViewById(R.id.dateLabelTextView);
			final TextView nameLabelTextView = (TextView) dialogM.findViewById(R.id.nameLabelTextView);
			final TextView phoneNumberLabelTextView = (TextView) dialogM.findViewById(R.id.phoneNumberLabelTextView);
			final TextView dobLabelTextView = (TextView) dialogM.findViewById(R.id.dobLabelTextView);
			final TextView diagnosisLabelTextView = (TextView) dialogM.findViewById(R.id.diagnosisLabelTextView);
			final TextView dateValueTextView = (TextView) dialogM.findViewById(R.id.dateValueTextView);
			final TextView nameValueTextView = (TextView) dialogM.findViewById(R.id.nameValueTextView);
			final TextView phoneNumberValueTextView = (TextView) dialogM.findViewById(R.id.phoneNumberValueTextView);
			final TextView dobValueTextView = (TextView) dialogM.findViewById(R.id.dobValueTextView);
			final TextView diagnosisValueTextView = (TextView) dialogM.findViewById(R.id.diagnosisValueTextView);
			TextView descriptionLabelTextView = (TextView) dialogM.findViewById(R.id.descriptionLabelTextView);
			descriptionLabelTextView.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Description_Lbl")));
			final EditText descriptionEditText = (EditText) dialogM.findViewById(R.id.descriptionEditText);

			// Keeps only the text before the first space. An empty value gives an empty string
			// rather than an exception.
			String date_check = date_created_rfs.split(" ")[0];

			// These views show the values already held in the fields when the dialog opens. The
			// fetch below stores its results in the fields only and does not refresh these views.
			dateValueTextView.setText(date_check);
			phoneNumberValueTextView.setText(phonenumber_rfs);
			nameValueTextView.setText(patient_name_rfs);
			dobValueTextView.setText(dob_rfs);
			diagnosisValueTextView.setText(diagnosis_rfs);
			descriptionEditText.setText(etReferralScript.getText().toString().trim());

			progressDialog = new CustomProgressDialogue(NewDoctorVideoCalling.this);


			descriptionEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Either text field updates updatedReferralScript, so the most recent edit in
					// either one wins.
					updatedReferralScript = descriptionEditText.getText().toString().trim();


				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			etReferralScript.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updatedReferralScript = etReferralScript.getText().toString().trim();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// keep scrolling inside the focused description field
			descriptionEditText.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if (descriptionEditText.hasFocus()) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
							v.getParent().requestDisallowInterceptTouchEvent(false);
							return true;
						}
					}
					// Returning false lets the EditText handle the touch itself as well.
					return false;
				}
			});

			Map<String, String> Parameters = new HashMap<String, String>();
			Parameters.put("sKey", LOGIN_SESSION_KEY);
			Parameters.put("iVisitID", strvisitid);
			JSONObject jobj = new JSONObject(Parameters);
			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, context, CONSTANTS.GET_REFERRAL_SCRIPTS_DATA, jobj, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						Log.e("rsdata", response.toString());
						JSONObject rsoUser = response.getJSONObject("d");
						Log.e("rsoUser", rsoUser.toString());

						patient_name_rfs = rsoUser.getString("Patient_Name");
						dob_rfs = rsoUser.getString("DateOfBirth");
						diagnosis_rfs = rsoUser.getString("Diagnosis");
						ReferralScript_rfs = rsoUser.getString("ReferralScript");
						date_created_rfs = rsoUser.getString("Date_Created");
						phonenumber_rfs = rsoUser.getString("PhoneNumber");


					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});

			Button submitButton = (Button) dialogM.findViewById(R.id.submitButton);
			Button cancelButton = (Button) dialogM.findViewById(R.id.cancelButton);

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					try {


						// A blank description shows the mandatory-field alert and leaves the
						// dialog open.
						if (descriptionEditText.getText().toString().trim().isEmpty()) {

							showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("DescriptionMandatory"));
						} else {

							// The description is copied back to the screen's referral field before
							// the dialog is dismissed.
							etReferralScript.setText(descriptionEditText.getText().toString().trim());
							Log.e("etReferralScript2", etReferralScript.toString());
							descriptionEditText.setText(etReferralScript.getText().toString().trim());
							Log.e("descriptionEditText1", descriptionEditText.toString());
							dialogM.dismiss();
						}


					} catch (Exception e) {
						throw new RuntimeException(e);
					}


				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel clears the fields shown and resets isReferralScript. Text typed in
					// the dialog is not copied back.
					DataModel.sharedInstance().progressDialog.dismiss();

					dateValueTextView.setText("");
					nameValueTextView.setText("");
					phoneNumberValueTextView.setText("");
					dobValueTextView.setText("");
					diagnosisValueTextView.setText("");
					isReferralScript = false;

					dialogM.dismiss();
				}
			});

			dialogM.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void showSuccessPopupForLockPatient(String patientFullName) {
		try {
			final Dialog dialogM = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
			dialogM.setContentView(R.layout.error_message_alert_new);
			TextView doctornotwaitOK = (TextView) dialogM.findViewById(R.id.tvpoperrorok);
			TextView popup_message = (TextView) dialogM.findViewById(R.id.tverrormessage);
			TextView popupTitle = (TextView) dialogM.findViewById(R.id.txtPoptittle);
			ImageView imgPopUp = (ImageView) dialogM.findViewById(R.id.imgPopUp);
			LinearLayout ll_content_view = (LinearLayout) dialogM.findViewById(R.id.ll_content_view);
			popupTitle.setText("Success");
			imgPopUp.setImageResource(R.drawable.pop_success_icon);
			// load the animation
			final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

			final Animation animSlideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation animSlideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			String msg = AppController.getInstance().manAll.getJSONObject("provider_room").getString("patient_lock");
			// The placeholder in the message template is replaced by the patient name, and the
			// result is rendered as HTML.
			msg = msg.replace("<XXXXXXXXX>", patientFullName);

			popup_message.setText(Html.fromHtml(msg));
			getCheckBoxValues();

			doctornotwaitOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imgPopUp.startAnimation(animSlideDown);
					ll_content_view.startAnimation(animSlideUp);
					// The 500 ms delay lets the exit animations play before the dialog closes and
					// the dashboard opens. The login key and name are passed on to it.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							dialogM.dismiss();
							Intent intent = new Intent(NewDoctorVideoCalling.this, ProviderDashboard.class);
							intent.putExtra("key", LOGIN_SESSION_KEY);
							intent.putExtra("loginname", LOGIN_NAME);
							startActivity(intent);
						}
					}, 500);
				}
			});
			dialogM.show();
			// The entrance animations start after show() so that they run on views that are
			// attached.
			imgPopUp.startAnimation(animSlideDown2);
			ll_content_view.startAnimation(animSlideUp2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void insertLockPatientDetails() {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			params.put("iVisitId", strvisitid);
			params.put("LockReason", etreasonforlock.getText().toString().trim());
			// Lock_YN is sent as a JSON boolean taken from the radio button state.
			params.put("Lock_YN", rbLockYes.isChecked());
			params.put("PatientName", tvPatientname.getText().toString().trim());

			JSONObject jsonParams = new JSONObject(params);
			Log.d("lock patient In: ", jsonParams.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.INSERT_LOCK_PATIENT_DETAILS, jsonParams, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						JSONObject jsonObject = response.getJSONObject("d");
						boolean status = jsonObject.getBoolean("status");
						// The success popup is shown whether status is true or false. Only the log
						// message differs.
						showSuccessPopupForLockPatient(visit.name);
						if (status) {
							Log.d("Lock Status", "Patient details locked successfully.");

						} else {
							Log.d("Lock Status", "Failed to lock patient details.");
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

	private void UpdateLockPatientDetails() {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			params.put("iVisitId", strvisitid);
			params.put("LockReason", etreasonforlock.getText().toString().trim());
			params.put("Lock_YN", rbLockYes.isChecked());
			params.put("PatientName", tvPatientname.getText().toString());

			JSONObject jsonParams = new JSONObject(params);
			Log.d("parameters: ", jsonParams.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_LOCK_PATIENT_DETAILS, jsonParams, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						JSONObject jsonObject = response.getJSONObject("d");
						boolean status = jsonObject.getBoolean("status");
						if (status) {
							Log.d("Lock Status", "Patient details locked successfully.");
						} else {
							Log.d("Lock Status", "Failed to lock patient details.");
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
	 * Whether the success popup appears depends on the caller's isDataAvailable flag, not on the
	 * response.
	 */
	private void LockPatientDetailsInsertUpdate(boolean isDataAvailable) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			params.put("iVisitId", strvisitid);
			params.put("PatientName", tvPatientname.getText().toString());
			params.put("Lock_YN", rbLockYes.isChecked());
			params.put("LockReason", etreasonforlock.getText().toString().trim());
			JSONObject jsonParams = new JSONObject(params);
			Log.d("parametersLIU: ", jsonParams.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.LOCKPATIENTDETAILS_INSERT_UPDATE, jsonParams, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						// If "d" is missing, the exception is caught and neither branch runs, so
						// no popup is shown.
						JSONObject jsonObject = response.getJSONObject("d");
						if (isDataAvailable) {
							showSuccessPopupForLockPatient(visit.name);
							Log.d("Lock Status", "Patient details inserted successfully.");
						} else {
							Log.d("Lock Status", "Failed to lock patient details.");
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

    private void setMandatoryFields() {

    }

    /*===============================================Start:State License Info=====================================================================
===========================================
    ===========================================
===========================================
    ===========================================
===========================================
    ===========================================
    ===========================================
    ===========================================*/
    private void StateLicenseInfoFieldSpinner() {
        // Asks the server for the rows of tblStates and fills the state spinner with "Select"
        // followed by each returned name.
        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sTableName", "tblStates");

            JSONObject jsonObj = new JSONObject(parameters);
            Log.d("parameters: ", jsonObj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, NewDoctorVideoCalling.this, CONSTANTS.STATE_LIST_URL, jsonObj, new DataModel.ServerCallback() {

                @Override

                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String response = result.toString();

                        if (response != null && response.length() != 0) {

                            // The result is turned back into a string and parsed again. An empty
                            // string skips the whole block.
                            JSONObject _jsonresponse = new JSONObject(response);
                            JSONArray _jsonret = _jsonresponse.getJSONArray("d");

                            // "Select" with id "0" sits at position 0, so spinner positions match
                            // staterecordlist indexes. The placeholder is added even when the
                            // server returns no states, but the adapter is only set when it
                            // returns at least one.
                            RecordGetter obj_select = new RecordGetter("0", "Select");
                            staterecordlist.add(obj_select);
                            statelist.add("Select");
                            hash_state_list.put("0", "Select");

                            if (_jsonret.length() != 0) {
                                for (int i = 0; i < _jsonret.length(); i++) {

                                    JSONObject json_data = _jsonret.getJSONObject(i);
                                    String strid = json_data.getString("id");
                                    String strname = json_data.getString("name");

                                    RecordGetter obj = new RecordGetter(strid, strname);
                                    staterecordlist.add(obj);
                                    statelist.add(strname);
                                    hash_state_list.put(strid, strname);
                                }

                                ArrayAdapter<String> dataAdapterfor_Vendor = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, statelist);

                                dataAdapterfor_Vendor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                spState_sl.setAdapter(dataAdapterfor_Vendor);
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
     * Asks whether this visit needs a state license. Only a true Status stores the returned
     * purpose id and shows the confirmation popup; false or a JSON error does nothing more.
     */
    private void getStateLicenseYN() {
        try {

            Map<String, String> parameters = new HashMap<>();
            // This call sends the stored user ID as sKey, while the state-list call sends
            // LOGIN_SESSION_KEY.
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId", strvisitid);

            JSONObject jsonObj = new JSONObject(parameters);

            Log.d("parametersGSL: ", jsonObj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(false), this, CONSTANTS.GET_STATE_LICENSE_YN, jsonObj, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject jslt = result.getJSONObject("d");

                        boolean Status = jslt.getBoolean("Status");
                        Log.d("GetSL_YN Status",String.valueOf(Status));

                        if (Status)
                        {
                            PurposeOfVisit_Id_FA = jslt.getString("PurposeOfVisit_Id");
                            StateLicense_spPurpose = PurposeOfVisit_Id_FA;

                            showInfoPopupForFirstAid("");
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
     * Shows the first-aid confirmation. Tapping OK selects the purpose from StateLicense_spPurpose
     * and then saves it through insertStateLicense.
     */
    private void showInfoPopupForFirstAid(String patient_name) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView odkay = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView errmsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            imgpop.setImageResource(R.drawable.pop_info_icon);

            Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            // The text comes from the manAll JSON under provider_room/ConfirmFirstAid and is
            // rendered as HTML. If either key is missing, the exception is caught below and no
            // dialog appears.
            String str_provider = AppController.getInstance().manAll.getJSONObject("provider_room").getString("ConfirmFirstAid");

            errmsg.setText(Html.fromHtml(str_provider));
            odkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imgpop.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    // Waits 500 ms so the exit animations started above can play before the dialog
                    // is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                            // StateLicense_spPurpose holds a purpose id; hash_purpose_list maps it
                            // to the row text, and indexOf finds that text's position in
                            // purposelist.
                            spPurpose.setSelection(purposelist.indexOf((hash_purpose_list.get(StateLicense_spPurpose))));

                            // This runs after setSelection so insertStateLicense reads the newly
                            // selected position rather than the old one.
                            insertStateLicense();

                        }
                    }, 500);
                }
            });
            // Entry animations start after show() so they run on views that are attached.
            dialog.show();
            imgpop.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the visit's purpose using the id of the currently selected purpose row. The response
     * body is only checked for a "d" object.
     */
    private void insertStateLicense() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId", strvisitid);
            // The spinner position indexes purposerecordlist directly, so purposelist (the spinner
            // rows) and purposerecordlist must be filled in the same order with the same length.
            parameters.put("iPurposeOfVisitId", purposerecordlist.get(spPurpose.getSelectedItemPosition()).strid);

            JSONObject jresult = new JSONObject(parameters);

            Log.d("parametersISL: ", jresult.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(false), this, CONSTANTS.INSERT_STATE_LICENSE, jresult, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        JSONObject jsonobject = result.getJSONObject("d");

                        Log.d("InsertSL Status", "State license inserted successfully.");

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
    /*===============================================End:State License Info=====================================================================
===========================================
    ===========================================
===========================================
    ===========================================
===========================================
    ===========================================
    ===========================================
    ===========================================*/

    @Override
    public void onArchiveStarted(Session session, String archiveId, String archiveName) {
    }

    @Override
    public void onArchiveStopped(Session session, String archiveId) {
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
    }

    /**
     * Load PDF URL with fallback options
     * @param webView The WebView to load the PDF in
     * @param pdfUrl The URL of the PDF
     * @param progressLayout The progress layout to show/hide
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // File and content access are turned off; only remote http(s) pages are loaded into this
        // WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        webView.setWebViewClient(new WebViewClient() {
            // Kept per WebViewClient instance, one flag per fallback step, so each
            // loadPDFWithFallback call issues each fallback load at most once. Once both are set,
            // any later error goes to the final branch below.
            private boolean hasTriedFallback = false;
            private boolean hasTriedDirect = false;

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "Loading PDF URL: " + url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "PDF page finished loading: " + url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            // This four-argument form is the legacy callback, which reports errors for the main
            // page load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);

                // Try fallback with different viewer if Google Docs fails
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                    try {
                        String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" +
                                java.net.URLEncoder.encode(pdfUrl, "UTF-8");
                        view.loadUrl(mozillaUrl);
                        // Returns early so the progress view stays visible; the new load's
                        // onPageStarted and onPageFinished manage it from here.
                        return;
                    } catch (Exception e) {
                        Log.e("WebView", "Error encoding for PDF.js", e);
                    }
                } else if (!hasTriedDirect && failingUrl.contains("mozilla.github.io")) {
                    hasTriedDirect = true;
                    Log.d("WebView", "PDF.js failed, trying direct URL");
                    view.loadUrl(pdfUrl);
                    return;
                }

                // Final fallback - hide progress and show error
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                // Show error message to user
                runOnUiThread(() -> {
                    Toast.makeText(NewDoctorVideoCalling.this,
                        "Failed to load PDF document: " + description,
                        Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "Should override PDF URL: " + url);
                view.loadUrl(url);
                return true;
            }
        });

        // Try Google Docs viewer first
        try {
            // The PDF URL is encoded so its own '?', '&' and '=' stay inside the viewer's url
            // parameter and are not read as viewer parameters.
            String googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=" + java.net.URLEncoder.encode(pdfUrl, "UTF-8");
            Log.d("WebView", "Loading PDF via Google Docs: " + googleDocsUrl);
            webView.loadUrl(googleDocsUrl);
        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            // If encoding fails, the raw URL is loaded with no viewer in front of it.
            webView.loadUrl(pdfUrl);
        }
    }
}
