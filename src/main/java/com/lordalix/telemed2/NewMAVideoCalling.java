package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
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
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import org.json.JSONException;
import android.widget.ArrayAdapter;
import com.opentok.android.Connection;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.opentok.android.OpentokError;
import com.opentok.android.Stream;
import org.apache.commons.lang3.StringUtils;
import android.content.SharedPreferences;
import java.util.Calendar;
import android.text.Html;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import java.net.URLEncoder;
import android.net.Uri;
import android.view.Gravity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.opengl.GLSurfaceView;

/**
 * Screen for a call over an OpenTok session. The activity itself receives session, publisher,
 * subscriber, archive, connection, signal, reconnection and touch events.
 *
 * Video-call activity built on OpenTok. It listens for session, publisher, subscriber, archive,
 * connection, signal and reconnection events, and it also hosts the permission flow, the error and
 * info dialogs, and the end-of-call checks.
 *
 * Video-call screen for a visit. It receives call, archive, connection, signal and reconnection
 * events from the OpenTok session, and ends the visit by saving the exam form and closing the
 * session.
 *
 * Manages a video visit between a provider and a patient: session loading,
 * publisher setup, stream callbacks, recording and the login alert dialog.
 *
 * Hosts the OpenTok video call for a visit and receives session, publisher, subscriber, archive,
 * connection, signal and reconnection callbacks itself.
 *
 * Activity for the video call screen. It implements the OpenTok session, publisher, subscriber,
 * archive, connection, signal and reconnection listeners. The language, partial-exam, company and
 * branch flows below fill its views from server calls.
 *
 * Video-call activity that lists the files uploaded for a visit and opens them in popups. During
 * an accepted call it can switch the published stream from the camera to screen sharing of the
 * popup, and back again.
 *
 * Activity that also listens for OpenTok session, publisher and subscriber events. The part shown
 * runs the slide dialog and saves its answers.
 *
 * Activity running an OpenTok video visit. It publishes either the camera or a shared view,
 * subscribes to the remote stream, and steps through the visit's exams.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    static final int MIN_DISTANCE = 150;
    /**
     * Uses Fragment's simple name, so log lines from this class are tagged "Fragment".
     *
     * The tag is Fragment's simple name, so this activity logs under "Fragment".
     *
     * This tag resolves to "Fragment", not to this activity's name, so filter logs by that.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    public static final int RequestPermissionCode = 7;
   
    private int _xDelta;
    private int _yDelta;
    // Restrict the location of the associated Publisher with drag and touch events so that it remains
    // visible within the View that contains it.
    private int drag_bound_x;
    private int drag_bound_y;
    Publisher mPublisher;
    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";
    Session mvideoSession;
    ScreenSharingCapturer screenSharingCapturer;
    Publisher mScreenPublisher;
    private ViewGroup mRrootLayout;
    private static RequestQueue reqQueue;
    /**
     * Set once the network error alert has been shown, so later session errors don't stack another
     * dialog on top of it.
     */
    private boolean isErrorShown;
    boolean issessionconnected = false;
    ImageView iv_cam_switch;
    LinearLayout videoframe, stratcallframe, ll_video_view, ll_view_video;
    LinearLayout linearLayout, ll_hold_container, llResult, llWorkStatus, llMAComments, ll_hold_view;
    String questions_url = "";
    ArrayList<String> uploadedfiles = new ArrayList<>();
    ArrayList<String> uploadedIdFiles = new ArrayList<>();
    HashMap<String, String> hash_lang_list;
    HashMap<String, String> hash_brnach_list = new HashMap<>();
    boolean iscompleteexamclicked = false;
    boolean isconnected = false;
    /**
     * Must stay in the same order as the items shown in spbranch, because loadcompleteexam looks
     * up the branch by spinner position.
     */
    ArrayList<RecordGetter> branchrecordlist = new ArrayList();
    ArrayList<String> branchlist = new ArrayList();
    int signalcount = 0;
    boolean isackstatus = false;
    boolean isackping = false;
    boolean isstartcallclicked = false;
    boolean isacceptcall = false;
    boolean followup = false;
    String status = "";
    String state_id = "";
    String state_abbr = "";
    String strvisitid = "";
    /**
     * Picks between the live-call flow (false) and the completed-exam flow (true) in
     * loadvalidations and in the test popups.
     */
    public boolean isCompleteVisit = false;
    RelativeLayout llBranch;
    LinearLayout llCompanySearch;
    boolean state_form = false;
    String video_url = "";
    TextView one, two, three, four, five, six;
    String language = "en";
    /**
     * Language code used as the translation target. It defaults to English until changed.
     */
    String patient_language = "en";
    String patient_language_name = "English(United States)";
    String patient_language_id = "1";
    /**
     * Starts as "1", the same id the language picker preselects, so an untouched picker keeps the
     * current value.
     */
    String provider_language_id = "1";
    /**
     * Defaults of "0" are kept as strings and sent as text.
     *
     * "0" stands for no branch. The branch loader also lists it as "None".
     */
    String branchid = "0";
    String job_category_id = "0";
    Switch sw_sm;
    /**
     * Both fields are shared by the document dialogs and point at whichever dialog was opened
     * last.
     */
    WebView pdfView, webView;
    ArrayList<String> languagelist;
    /**
     * Parallel lists filled by loadinjurylist. Index 0 in both is the "Select" entry with an empty
     * id.
     */
    ArrayList<String> resultlist;
    ArrayList<String> resultid;
    /**
     * "0" and "" both count as no result chosen in loadvalidations.
     */
    String resulttypeid = "0";
    /**
     * LOGIN_SESSION_KEY is sent as "sKey" in every request and passed on to the dashboards along
     * with the two names.
     */
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    public String LOGIN_NAME = "";
    public String DIAGNISIS_NAME = "";
    public String ssn;
    TextView tvPatientlang, tvBack, questionnare, tvRemotePatienttitle, tvsmtitle, ishiSlideText, ishiSlideNo, tv_branch, tvVisitHistory;
    TextView tvVisitHistory2, pName, bName, tv_result, tvCompany;
    TextView tvPatientname, tvCancelAcuity, ishiResultText, acuityTestLink, cName;
    Button bnStartCall, bnCompleteExam, ishiSubmit;
    ImageView previous, next, img_mute, img_send;
    TouchImageView simpleDraweeView;
    Button completeExam;
    LinearLayout ll_question_link, ll_translate_view, ll_acuityLink, ll_ishiharaLink;
    ImageView tv_video_link;

    Spinner spbranch;
    /**
     * spresult positions index into resultlist/resultid. spbranch positions index into
     * branchrecordlist.
     */
    Spinner spresult;
    EditText etAddendum, etReasonForLock;
    /* Partial exam data */
    /**
     * Edit Company and branch Variables
     */
    EditText etCSearch, etMAComments, tv_input;
    RelativeLayout actionBar, rlAddendumContainer, rlReasonForLock, rlLock;
    RadioButton rbdocremoteyes, rbdocremoteno, rblockyes, rblockno;
    RadioGroup rgremote;
    RadioGroup rgaudioonly;
    RadioButton rbaudioyes, rbaudiono;
    LinearLayout llaudioonly;
    Spinner sp_lang;
    CustomProgressDialogue progressDialog;
    CustomProgressDialogue startcallprogress;
    // On reconnecting
    /**
     * Set only by showsendsignalmessage. The other dialogs use local variables with the same name
     * that hide this field.
     */
    Dialog reconnectdialog, notconnectdialog;
    CountDownTimer CDT;
    LinearLayout acuity_progress;
    FrameLayout mPublisherViewContainer, mSubscriberViewContainer, subscriber_container2, Ishi_subscriber, acuity_subscriber;
    GifImageView img_mic;
    RecyclerView crecyclerView;
    ShimmerFrameLayout cshimmerContainer;
    CompanyAdapter companyAdapteredit;
    String add;
    String companyId;
    String companyname;
    String visittypeid;
    TextView tv_info;
    Context context;
    LinearLayout ll_send;
    private float x1;
    private float x2;
    /**
     * job_category_id and resulttypeid start at "0". Dashboard type 3 treats "0" or an empty job
     * category as unset.
     */
    String PurposeOfVisit_Id;
    Dialog acuityDialog;

    TextView tv_addendum;

    TextView ishiharaResult, ishiharaTestLink;
    RelativeLayout ishiharaRlContainer;

    Spinner equiDistance;

    /**
     * Only acuity_data is initialised here; acuityData stays null until the acuity images response
     * assigns it.
     */
    JSONArray acuityData;

    TextView comments;
    LinearLayout lluploadedimages, llCorrectValue, llVisitDetails;
    RelativeLayout rluploadedimages;

    ImageView cimg_clear;

    /**
     * Variables translate chat *
     */
    Translate translate;
    TextToSpeech t1;
    LinearLayout llTestResult, llShowPictureId;
    LinearLayout llIshiResult;

    int value = 0;

    LinearLayout llPictureIdFilesHolder;

    boolean isMute = false;
    boolean isLastExam;

    private int publisher_width;
    private int publisher_height;
    private int publisher_margin;
    TextView tv_ma_comments;
    /**
     * i is the current slide index into both paths and slides, shared by every navigation handler.
     * It is not reset when a popup opens. j is the last status sent to ImageResultSave: 1 for yes,
     * 0 otherwise.
     */
    int i = 0;
    int j = 0;
    /**
     * Counts calls to stopRecording. Only the first call posts the stop-recording request, and
     * later calls go straight to visit tracking.
     */
    int click = 0;
    public boolean isSMDisconnected = false;

    /**
     * Exam ids that updateExamIDinLog sends joined by commas, e.g. ["12","15"] becomes "12,15",
     * and an empty list becomes "".
     */
    ArrayList<String> completedIds = new ArrayList<>();

    private SpeechService mSpeechService;

    /**
     * Position in acuity_imgPath_list of the chart the acuity popup opens.
     */
    int acuity_index = 0;

    Visit visit = null;

    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    boolean getDataEdit = false;
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";

    /**
     * Parallel lists like testId/testStatus: the name at a position maps to the id at that
     * position.
     */
    ArrayList<String> workStatusId = new ArrayList<>();
    ArrayList<String> workStatusName = new ArrayList<>();

    ArrayList<String> eqDistance = new ArrayList<>();
    ArrayList<String> eqDistanceIds = new ArrayList<>();


    /**
     * Loads credentials and builds the translation service on a pool thread, because reading the
     * URL is network I/O. Speech output is only initialised after this succeeds. On IOException,
     * translate stays unset and neither ready flag becomes true.
     */
    public void getTranslateService() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // try-with-resources closes the stream on both success and failure.
                try (InputStream is = new URL(CONSTANTS.GOOGLE_CREDENTIAL_FILE).openStream()) {
                    GoogleCredentials credentials = GoogleCredentials.fromStream(is);
                    TranslateOptions options =
                            TranslateOptions.newBuilder().setCredentials(credentials).build();
                    translate = options.getService();
                    // Set only after translate holds a built service.
                    isTransinitiated = true;
                    initialiseTTS();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The speech engine reports readiness through onInit. isttsiitiated becomes true only when the
     * status is not ERROR, and speak() checks that flag.
     */
    private void initialiseTTS() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            // The locale is taken from language at init time. Changing language
                            // later does not affect the engine.
                            t1.setLanguage(new Locale(language));
                            isttsiitiated = true;
                        }
                    }
                });
            }
        });

    }

    // Translates the text into the patient's language and sends it over the session as a signal.
    // Nothing happens until getTranslateService has set translate; a failed translation is only
    // logged.
    public void translate(final String originalText) {
        // The translate call is a blocking request, so it runs on a pool thread. patient_language
        // is read when the task runs, not when translate() is called.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (translate == null) return;
                try {
                    String translatedText = translate.translate(originalText,
                            Translate.TranslateOption.targetLanguage(patient_language),
                            Translate.TranslateOption.model("base")).getTranslatedText();
                    // Sent with signal type "TRANSLATE" to the other participants in mvideoSession.
                    mvideoSession.sendSignal("TRANSLATE", translatedText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The toast is always shown. Audio plays only once the engine has initialised. QUEUE_FLUSH
     * drops any utterance still queued or playing.
     */
    private void speak(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        if (isttsiitiated) {
            t1.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * On connect, the recognition listener is registered for "en-US". On disconnect it is removed
     * and the field is cleared, which makes the voice callbacks skip recognition.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            mSpeechService = SpeechService.from(binder);
            mSpeechService.addListener(mSpeechServiceListener, "en-US");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSpeechService.removeListener(mSpeechServiceListener);
            mSpeechService = null;
        }

    };

    /**
     * Final results are appended to translated_previous with a leading space, and interim results
     * replace translated_current. For example, final "hello" then interim "how are" shows " hello
     * how are". The next interim replaces "how are" rather than adding to it.
     */
    private final SpeechService.Listener mSpeechServiceListener =
            new SpeechService.Listener() {
                @Override
                public void onSpeechRecognized(final String text, final boolean isFinal) {
                    // These callbacks can arrive off the UI thread, so every view update is posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_info.setText("Speech Data Processed");
                        }
                    });
                    // Empty text only changes the status line and leaves the recognised text as it
                    // is.
                    if (!TextUtils.isEmpty(text)) {
                        NewMAVideoCalling.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinal) {
                                    translated_previous += " " + text;
                                    setRecognisedText(translated_previous);
                                } else {
                                    translated_current = text;
                                    setRecognisedText(translated_previous + " " + translated_current);
                                }
                            }
                        });
                    }
                }

            };
    /**
     * Both flags are set from background threads once the translator and the speech engine are
     * ready.
     */
    boolean isTransinitiated = false;
    boolean isttsiitiated = false;


    /**
     * Each callback does nothing while mSpeechService is null, so audio that arrives before
     * binding or after disconnection is dropped.
     */
    private final Callback mVoiceCallback = new Callback() {
        @Override
        public void onVoiceStart(int sampleRate) {

            if (mSpeechService != null) {
                boolean isSpeetInitialised = mSpeechService.startRecognizing(sampleRate, "en-US");
                // If recognition cannot start, the service is rebound. unbindService throws when
                // nothing is bound, and that exception is swallowed so bindService still runs and
                // BIND_AUTO_CREATE recreates the service.
                if (!isSpeetInitialised) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_info.setText("Translator not initialised");
                            try {
                                // Unbind and bind both go through the application context, so the
                                // unbind matches a binding made through it.
                                getApplicationContext().unbindService(mServiceConnection);

                            } catch (Exception e) {

                            }
                            getApplicationContext().bindService(new Intent(NewMAVideoCalling.this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_info.setText("Recognising");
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
     * translated_previous accumulates final recognition results. translated_current holds only the
     * latest interim result.
     */
    String translated_previous = "", translated_current = "";


    boolean isRecording = false;
    boolean isPlaying = false;

    boolean fromSignal = false;
    boolean isVideoOff = false;

    String remotepatientstatus = "";

    /**
     * The month from DatePicker is zero-based, so adding 1 gives 1 to 12. Single digits get a
     * leading zero, so March (2) becomes "03" and day 7 becomes "07".
     */
    private DatePickerDialog.OnDateSetListener myDateListenerinjury = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2,
                              int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            String month = String.valueOf(arg2 + 1);
            if (month.length() == 1)
                month = "0" + month;

            String day = String.valueOf(arg3);
            if (day.length() == 1)
                day = "0" + day;

        }
    };
    String his_questions_url = "";
    boolean transfertodoc = false;
    boolean doc_id_updated = false;

    ArrayList<RecordGetter> languagerecordlist;

    boolean isOnHOld = false;

    boolean isActivityloaded = false;

    boolean isPictureId = false;
    /**
     * Parallel lists: the image id and path for one acuity image share the same index.
     */
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    JSONArray acuity_data = new JSONArray();

    boolean is_single_character = false;
    boolean is_alphabet = true;

    int selected_index = 0;

    /**
     * Parallel lists of status ids and names, with a "Select" placeholder at index 0 once loaded.
     *
     * Parallel lists: the spinner shows testStatus, and the same position in testId gives the id
     * sent.
     */
    ArrayList<String> testId = new ArrayList<>();
    ArrayList<String> testStatus = new ArrayList<>();
    ArrayList<Integer> imageIds = new ArrayList<>();
    ArrayList<Boolean> imageStatus = new ArrayList<>();
    ArrayList<String> imageComment = new ArrayList<>();

    /**
     * slides.get(i) holds the answer for the image at paths.get(i), so both lists must keep the
     * same length and order.
     */
    ArrayList<IshiharaSlide> slides = new ArrayList<>();

    JSONArray data = new JSONArray();
    ArrayList<String> paths = new ArrayList<>();

    boolean switchAudio = false;
    String previousExam = "";

    String workStatusIdString ="0";
    String examStatusIdString = "0";


    /**
     * The view pulses from startScale to endScale around its centre, 600 ms each way. The reverse
     * repeat makes it grow and then shrink. The repeat count is infinite, so it runs until the
     * animation is cleared or replaced.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        // Without fill-after, the view would snap back to its unscaled size between frames.
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(600);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        v.startAnimation(anim);
    }

    /**
     * Text is applied only while isRecording is true. While t1 is speaking, the update is dropped,
     * not queued. If t1 was never created, text is always applied.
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
     * Shows a titled info dialog with slide-in animations. Any exception while building it is only
     * logged, and no dialog appears.
     */
    private void showInfoAlert(final String message) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView txtmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            txtmessage.setText(message);
            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");

            final ImageView iconView = (ImageView) dialog.findViewById(R.id.imgPopUp);

            iconView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout llContentView = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation a = AnimationUtils.loadAnimation(NewMAVideoCalling.this, R.anim.slide_down_exit);
            final Animation b = AnimationUtils.loadAnimation(NewMAVideoCalling.this, R.anim.slide_up_exit);

            Animation enter = AnimationUtils.loadAnimation(NewMAVideoCalling.this, R.anim.slide_down);
            Animation enter1 = AnimationUtils.loadAnimation(NewMAVideoCalling.this, R.anim.slide_up);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    iconView.startAnimation(a);
                    llContentView.startAnimation(b);

                    Handler pictureSelectHandler = new Handler();

                    // The 500 ms delay lets the exit animations play before the dialog is removed.
                    pictureSelectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            iconView.startAnimation(enter);
            llContentView.startAnimation(enter1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the audio-only flag for this visit. The follow-up log call runs only from the success
     * callback, with the same flag value.
     */
    private void updateAudioCall(final boolean auido) {
        try {

            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            // Kept as a Boolean so JSONObject writes it as a JSON true or false, not a string.
            params.put("bAudioCall", auido);
            final JSONObject json = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewMAVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_PROV, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom audio device is installed only when none is set yet. Speaker output is then
        // applied to whichever device is current.
        if (AudioDeviceManager.getAudioDevice() == null) {
            AudioDeviceManager.setAudioDevice(new CustomAudioDevice(NewMAVideoCalling.this, mVoiceCallback));
        }

        AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
        isActivityloaded = true;


        // From API 27 the activity method replaces the window flag for turning the screen on.
        if (Build.VERSION.SDK_INT >= 27) {
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }




        setContentView(R.layout.activity_ma_videocalling);

        // The stored user language is reset to en-US every time this screen opens.
        String SelectedLangCode ="en-US";
        SharedPrefManager.getInstance(NewMAVideoCalling.this).storeUserLang(SelectedLangCode);


        rgremote = (RadioGroup) findViewById(R.id.rgdocRemotetype);
        rbdocremoteyes = (RadioButton) findViewById(R.id.rbdocremoteyes);
        rbdocremoteno = (RadioButton) findViewById(R.id.rbdocremoteno);
        ll_ishiharaLink=(LinearLayout)findViewById(R.id.ll_ishiharaLink);
        try {
            tv_result= (TextView) findViewById(R.id.tv_result);
            // A missing label key in the "provider_room" section throws and ends onCreate. A
            // missing Ishihara link below is only logged, and the link keeps its layout text.
            tv_result.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("resultLbl")));
            tv_ma_comments= (TextView) findViewById(R.id.tv_ma_comments);
            tv_ma_comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLbl")));
            tv_addendum= (TextView) findViewById(R.id.tv_addendum);
            tv_addendum.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendumLbl")));

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ishiharaTestLink = findViewById(R.id.ishiharaTestLink);
        try {
            ishiharaTestLink.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_ishihara"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ishiharaTestLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ishiharaTestLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIshiharaScreenPopup();
            }
        });

        ll_acuityLink=(LinearLayout)findViewById(R.id.ll_acuityLink);
        acuityTestLink = findViewById(R.id.acuityTestLink);

        acuityTestLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        acuityTestLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAcuityScreenSharePopup();
            }
        });



        // Only a "yes" value, in any case, marks the patient as remote. A missing or other value
        // selects "no".
        if(getIntent().getExtras().getString("RemotePatient")!=null){
            remotepatientstatus=getIntent().getExtras().getString("RemotePatient");
        }

        // Both choices are disabled, so the remote flag is shown but cannot be changed here.
        rbdocremoteyes.setEnabled(false);
        rbdocremoteno.setEnabled(false);
        if(remotepatientstatus.equalsIgnoreCase("yes")){
            rgremote.clearCheck();
            rbdocremoteyes.setChecked(true);
            rbdocremoteno.setChecked(false);
        }else{
            rgremote.clearCheck();
            rbdocremoteno.setChecked(true);
            rbdocremoteyes.setChecked(false);
        }

        llaudioonly = (LinearLayout) findViewById(R.id.llaudioonly);
        llaudioonly.setVisibility(View.GONE);
        rgaudioonly = (RadioGroup) findViewById(R.id.rgaudioonly);
        rbaudioyes = (RadioButton) findViewById(R.id.rbaudioyes);
        rbaudiono = (RadioButton) findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);



        if (getIntent().hasExtra("Audiocall_YN"))
            isVideoOff = getIntent().getBooleanExtra("Audiocall_YN",false);

        if (isVideoOff) {
            rbaudioyes.setChecked(true);
            rbaudiono.setChecked(false);

            // Uses the server message when one exists under this key. Otherwise it falls back to
            // fixed text.
            if(AppController.getInstance().dynamicMessages.containsKey("28"))
                showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
            else
                showInfoAlert("This is Audio call only");
        }else{
            rbaudioyes.setChecked(false);
            rbaudiono.setChecked(true);
        }

        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A change caused by a received signal is not sent back
                if (checkedId == R.id.rbaudioyes) {

                    if (fromSignal){
                        fromSignal = false;
                      return;
                    }else{
                        // The session and publisher are dereferenced directly, so this only works
                        // once the call objects exist.
                        mvideoSession.sendSignal("VIDEOOFF", "");
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        Toast.makeText(NewMAVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                    }

                    updateAudioCall(true);

                } else if (checkedId == R.id.rbaudiono) {

                    if (fromSignal){
                        fromSignal = false;
                        return;
                    }else{
                        mvideoSession.sendSignal("VIDEOON", "");
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        updateAudioCall(false);
                        Toast.makeText(NewMAVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        ll_video_view = findViewById(R.id.videoframe);

        ll_hold_view = findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);

        ll_hold_container = findViewById(R.id.ll_hold_container);
        ll_hold_container.setVisibility(View.GONE);

        sw_sm = findViewById(R.id.sw_sm);
        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Sends on every change of the switch, including changes made with setChecked.
                    mvideoSession.sendSignal("HOLD_SM", "ON");
                }else{
                    mvideoSession.sendSignal("HOLD_SM", "OFF");
                }
            }
        });


        ll_translate_view = findViewById(R.id.ll_translate_view);
        ll_translate_view.setVisibility(View.GONE);
        tv_info = findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        img_mic = findViewById(R.id.iv_mic);
        img_send = findViewById(R.id.iv_send);

        img_mute = findViewById(R.id.iv_mute);
        img_mute.setVisibility(View.GONE);

        tv_input = findViewById(R.id.tv_input_text);
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon shows only when there is text and no recording is in progress.
                if (s.toString().length() > 0){
                    if (!isRecording)
                        ll_send.setVisibility(View.VISIBLE);
                    else{
                        ll_send.setVisibility(View.INVISIBLE);
                    }
                }else
                    ll_send.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text watcher above reads ll_send. Nothing changes the input text between attaching
        // the watcher and this lookup.
        ll_send = findViewById(R.id.ll_send_icon);
        ll_send.setVisibility(View.INVISIBLE);


        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRecording){

                    isRecording = false;
                    tv_info.setVisibility(View.GONE);
                    tv_input.setEnabled(true);
                    img_mic.setImageResource(R.drawable.microphone);

                    if (tv_input.getText().toString().length() > 0)
                        ll_send.setVisibility(View.VISIBLE);
                    else
                        ll_send.setVisibility(View.INVISIBLE);
                }else{
                    // Starting a recording empties the input and both translation buffers, and
                    // locks typing until recording stops.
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

        img_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each subscriber is toggled from its own current audio state. When both exist,
                // isMute and the icon end up showing the second one, and only the first one shows
                // a toast.
                if (mSubscriber != null){
                    if (mSubscriber.getSubscribeToAudio()){
                        mSubscriber.setSubscribeToAudio(false);
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                        Toast.makeText(NewMAVideoCalling.this, "Mute ON", Toast.LENGTH_SHORT).show();
                    }else{
                        mSubscriber.setSubscribeToAudio(true);
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                        Toast.makeText(NewMAVideoCalling.this, "Mute OFF", Toast.LENGTH_SHORT).show();
                    }
                }

               if (mSubscriber2 != null){
                    if (mSubscriber2.getSubscribeToAudio()){
                        mSubscriber2.setSubscribeToAudio(false);
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                    }else{
                        mSubscriber2.setSubscribeToAudio(true);
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                    }
                }
            }
        });

        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. The field is cleared after the text is handed to
                // translate.
                if (!tv_input.getText().toString().equals("")){
                    String inputText = tv_input.getText().toString();
                    translate(inputText);
                    tv_input.setText("");
                }
            }
        });

        scaleView(img_send, 1f, 0.5f);



        etMAComments=(EditText)findViewById(R.id.etMAComments);

        llResult=(LinearLayout)findViewById(R.id.llResult);
        llMAComments=(LinearLayout)findViewById(R.id.llMAComments);



        etMAComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field has focus, the parent is told not to intercept touches, so the
                // text scrolls inside the scrolling page. A scroll action gives interception back
                // and is consumed. Returning false lets the EditText still handle the touch
                // itself.
                if (etMAComments.hasFocus()) {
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
        etAddendum=(EditText)findViewById(R.id.etAddendum);

        etAddendum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        actionBar = findViewById(R.id.my_toolbar);
        actionBar.setVisibility(View.GONE);



        tv_video_link = findViewById(R.id.tv_view_video);
        ll_view_video = findViewById(R.id.ll_view_video);
        ll_view_video.setVisibility(View.GONE);

        tv_video_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeVideoPlayer();
            }
        });



        llShowPictureId = (LinearLayout) findViewById(R.id.llShowPictureId);
        llPictureIdFilesHolder = (LinearLayout) findViewById(R.id.llPictureIdFilesHolder);



        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard with the session key and login name. This activity is not
                // finished. context is assigned later in onCreate, before any click can happen.
                Intent intent = new Intent(context, MADashBoard.class);
                intent.putExtra("key", LOGIN_SESSION_KEY);
                intent.putExtra("loginname", LOGIN_NAME);
                startActivity(intent);
            }
        });

        iv_cam_switch = findViewById(R.id.iv_cam_switch);
        iv_cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from switching cameras are ignored.
                if (mPublisher != null){
                    try {
                        mPublisher.cycleCamera();
                    } catch (Exception e){

                    }
                }
            }
        });


        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);

        // Find the root view
        mRrootLayout = (ViewGroup) findViewById(R.id.root);

        /*
        ViewTreeObserver: whenever the global focus, the layout state in a View tree changes.
        We need to implement a OnGlobalLayoutListener to add a listener and callback method
        onGlobalLayout() to track layout states.
         */
        ViewTreeObserver viewTreeObserver = mRrootLayout.getViewTreeObserver();
        // Runs once after the first layout pass. publisher_width, publisher_height and
        // publisher_margin are assigned further down in onCreate, which still comes before that
        // pass, so the bounds below use the real sizes.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Remove the listener before changing the layout
                mRrootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Get width and height of the whole layout
                int width = mRrootLayout.getMeasuredWidth();
                int height = mRrootLayout.getMeasuredHeight();

                // The horizontal and vertical maximum activity range (x and y axis) of publisher view
                drag_bound_x = width;
                drag_bound_y = height;
                Log.e("tag", ""+ drag_bound_x);
                Log.e("tag_height", ""+drag_bound_y);
                // Subtract the width and height of the publisher view from the width and height of the layout
                drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                drag_bound_y = drag_bound_y - publisher_height - publisher_margin;

                // Beginning of the relative position of the publisher layout
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                params.leftMargin = drag_bound_x;
                params.topMargin = drag_bound_y;
                // Apply the layout change
                mPublisherViewContainer.setLayoutParams(params);
                // Redraw the root layout
                mRrootLayout.invalidate();
            }

        });

        // Publisher view size and margin, converted from DP to pixels
        publisher_width = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_end_margin));

        // Set initial layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(publisher_width, publisher_height);
        // Apply layout changes
        mPublisherViewContainer.setLayoutParams(params);
        // Set the OnTouch listener
        mPublisherViewContainer.setOnTouchListener(this);

        // Click handlers above use context. They only run after onCreate, by which time this
        // assignment has happened.
        context=this;
        tvVisitHistory = (TextView) findViewById(R.id.tvVisitHistory);
        tvVisitHistory2 = (TextView) findViewById(R.id.tvVisitHistory2);

        tvRemotePatienttitle = (TextView) findViewById(R.id.tvRemotePatienttitle);
        tvsmtitle = (TextView) findViewById(R.id.tvsmtitle);


        startcallprogress = new CustomProgressDialogue(NewMAVideoCalling.this);
        startcallprogress.setCancelable(false);
        progressDialog = new CustomProgressDialogue(NewMAVideoCalling.this);
        progressDialog.setCancelable(false);
        notconnectdialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
        stratcallframe = (LinearLayout) findViewById(R.id.stratcallframe);
        videoframe = (LinearLayout) findViewById(R.id.videoframe);
        bnStartCall = (Button) findViewById(R.id.bnStartCall);
        bnCompleteExam = (Button) findViewById(R.id.bnCompleteExam);

        // Dashboard type 2 also shows the addendum, enables the patient name, sets the title to
        // "Edit Visit" and forces complete-visit mode below.
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 2){
            bnCompleteExam.setText("Submit");
        }

        spresult = (Spinner) findViewById(R.id.spresult);
        tvPatientname = (TextView) findViewById(R.id.tvPatientname);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvPatientlang = (TextView) findViewById(R.id.tvLang);
        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);
        subscriber_container2 = (FrameLayout) findViewById(R.id.subscriber_container2);

        resultlist = new ArrayList<String>();
        resultid = new ArrayList<String>();
        reqQueue = Volley.newRequestQueue(context);


        llCompanySearch = (LinearLayout) findViewById(R.id.llCompanySearch);
        cshimmerContainer = (com.facebook.shimmer.ShimmerFrameLayout) findViewById(R.id.cshimmer_view_container);
        spbranch = (Spinner) findViewById(R.id.spbranch);
        llBranch = findViewById(R.id.llBranch);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        spbranch.setEnabled(false);
        cimg_clear = (ImageView) findViewById(R.id.cimg_clear);
        // Clearing makes the field editable again and sets companyId to "0", the same value an
        // emptied search field sets.
        cimg_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCSearch.setText("");
                etCSearch.setEnabled(true);
                cimg_clear.setVisibility(View.GONE);
                companyId = "0";
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                cshimmerContainer.setVisibility(View.GONE);
            }
        });

        crecyclerView = (RecyclerView) findViewById(R.id.rv_company_edit);
        LinearLayoutManager cverticalLayoutmanager2 = new LinearLayoutManager(this);
        crecyclerView.setLayoutManager(cverticalLayoutmanager2);
        RecyclerView.ItemDecoration itemDecoration2 = new DividerItemDecoration(this, cverticalLayoutmanager2.getOrientation());
        crecyclerView.addItemDecoration(itemDecoration2);
        companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
        crecyclerView.setAdapter(companyAdapteredit);
        crecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), crecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Picking a company fixes the field, stores the id and name, empties the result
                // list and then loads that company's branches.
                Company cBean = arrayOfCompaniesEdit.get(position);
                getDataEdit = false;
                etCSearch.setText(cBean.name);
                etCSearch.setEnabled(false);
                temp_company_id_edit = cBean.id;
                temp_company_name_edit = cBean.name;
                companyId = temp_company_id_edit;
                cimg_clear.setVisibility(View.VISIBLE);
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                getEditBranches();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        etCSearch = (EditText) findViewById(R.id.etCSearch);
        etCSearch.setEnabled(false);

        etCSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty field re-arms the search and resets the selection. One or two
                // characters only reset it.
                if (s.toString().equals("")) {
                    companyId = "0";
                    cimg_clear.setVisibility(View.GONE);
                    cshimmerContainer.setVisibility(View.GONE);
                    arrayOfCompaniesEdit.clear();
                    companyAdapteredit.notifyDataSetChanged();
                    getDataEdit = true;
                } else {
                    cimg_clear.setVisibility(View.VISIBLE);
                    // Search companies only after more than two characters
                    if (s.toString().length() > 2) {
                        if (getDataEdit)
                            getEditCompanies(visittypeid, PurposeOfVisit_Id);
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


        rlAddendumContainer = (RelativeLayout) findViewById(R.id.rlAddendumContainer);

        // Patient name, company name and visit id must all be present. Otherwise none of these
        // fields are set, and strvisitid stays "".
        if (getIntent().getExtras().getString("PatientName") != null) {
            if (getIntent().getExtras().getString("CompanyName") != null) {
                if (getIntent().getExtras().getString("Visitid") != null) {

                    tvPatientname.setText(getIntent().getExtras().getString("PatientName"));

                    if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 2) {
                        tvPatientname.setEnabled(true);
                        rlAddendumContainer.setVisibility(View.VISIBLE);
                    } else {
                        tvPatientname.setEnabled(false);
                        rlAddendumContainer.setVisibility(View.GONE);
                    }

                    tvCompany.setText(getIntent().getExtras().getString("CompanyName"));
                    // getDataEdit is still false here, so writing the company name into the search
                    // field never starts a search. A name of two characters or fewer sets
                    // companyId to "0" through the watcher.
                    etCSearch.setText(getIntent().getExtras().getString("CompanyName"));
                    companyname = getIntent().getExtras().getString("CompanyName");
                    // CompanyId is read after the search field is filled, so the watcher's reset
                    // to "0" above cannot overwrite it.
                    if (getIntent().hasExtra("CompanyId"))
                        companyId = getIntent().getExtras().getString("CompanyId");

                    strvisitid = getIntent().getExtras().getString("Visitid"); //getting visitID

                    SharedPrefManager.getInstance(NewMAVideoCalling.this).storeVisitID(strvisitid);
                    // The visit date stored is the date this screen was opened.
                    SharedPrefManager.getInstance(NewMAVideoCalling.this).storeVisitDate(getCurrentDate());

                    status = getIntent().getExtras().getString("Status");
                }
            }
        }

        if (getIntent().getExtras().getString("lan") != null) {
            patient_language_id = getIntent().getExtras().getString("lan");
            patient_language_name = getIntent().getExtras().getString("lan_name");

            // An empty language name shows the default language label.
            if (patient_language_name.equals(""))
                tvPatientlang.setText("English (United States)");
            else
                tvPatientlang.setText(getIntent().getExtras().getString("lan_name"));
        }
        Log.e("lan", patient_language_id);

        if (getIntent().getExtras().getString("key") != null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }
        if (getIntent().getExtras().getString("DoctorName") != null) {
            DOCTOR_NAME = getIntent().getExtras().getString("DoctorName");
        }

        // The stored user name always replaces any DoctorName extra. LOGIN_NAME below is handled
        // the same way.
        DOCTOR_NAME = SharedPrefManager.getInstance(NewMAVideoCalling.this).getUserName();

        if (getIntent().getExtras().getString("loginname") != null) {
            LOGIN_NAME = getIntent().getExtras().getString("loginname");
        }
        LOGIN_NAME = SharedPrefManager.getInstance(NewMAVideoCalling.this).getUserName();

        // The extra can only turn complete-visit mode on. A false value leaves the default.
        if (getIntent().getExtras().getBoolean("isCompleteVisit")) {
            isCompleteVisit = getIntent().getExtras().getBoolean("isCompleteVisit");
        }

        // The archive URL is the remote or regular base, followed by the video id and
        // "/archive.mp4". getIncompleteVideo runs whenever the extra exists, even when the id is
        // empty.
        if (getIntent().hasExtra("video_id")) {
            String video_id = getIntent().getExtras().getString("video_id");
            if (video_id != null && video_id.length() > 0){

                if (remotepatientstatus.equalsIgnoreCase("yes")) {

                    video_url = CONSTANTS.ARCHEIVE_URL_REMOTE + video_id + "/archive.mp4";
                } else {
                    video_url = CONSTANTS.ARCHEIVE_URL_REGULAR + video_id + "/archive.mp4";
                }


            }
            getIncompleteVideo();
        }


        // Dashboard types 1 and 2 always use complete-visit mode, whatever the extra said.
        if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 2 || SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 1) {
            isCompleteVisit = true;
        }

        // In complete-visit mode the call frames are hidden, and the video link shows only if an
        // archive URL was built. Otherwise tracking is loaded for a live call.
        if (isCompleteVisit) {
            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
            videoframe.setVisibility(View.GONE);
            stratcallframe.setVisibility(View.GONE);
            actionBar.setVisibility(View.VISIBLE);
            if (!video_url.equals(""))
                ll_view_video.setVisibility(View.VISIBLE);


        } else {
            ll_view_video.setVisibility(View.GONE);
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
            actionBar.setVisibility(View.GONE);
            loadtracking();
        }

        spresult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // resultid is indexed by spinner position, so it must stay in step with
                // resultlist. An empty id maps to "0".
                String selorderid = resultid.get(i);
                if (selorderid.length() > 0) {

                    resulttypeid = selorderid;
                } else {

                    resulttypeid = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The call cannot start until something later replaces this label and enables the button.
        bnStartCall.setText("Please Wait...");
        bnStartCall.setEnabled(false);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);

        if (!isCompleteVisit) {
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
        } else {
            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
        }

        bnStartCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the guard: while it reads "Please Wait..." a click
                // does nothing, so changing this text here or at 870 changes the behaviour.
                if (bnStartCall.getText().toString().equalsIgnoreCase("Please Wait..."))
                    return;

                loadvisittracking();
            }
        });

        bnCompleteExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The button is disabled right away, so a second tap cannot submit twice. An
                    // exam id of "0" goes through validation first. Any other id updates the exam
                    // status directly.
                    iscompleteexamclicked = true;
                    bnCompleteExam.setEnabled(false);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);

                    if (visit.getCurrentExamID().equals("0")) {
                        loadvalidations();
                    } else {
                        updateExamStatus(true);
                    }



                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        tvVisitHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showvisithistory(strvisitid);
            }
        });

        tvVisitHistory2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showvisithistory(strvisitid);
            }
        });

        // The visit history check runs only when the permissions are already granted.
        if (CheckingPermissionIsEnabledOrNot()) {
            checkvisithistory();

        } else {
            /* If permissions are not granted request permission from user */
            RequestMultiplePermission();
        }


        // Bound through the application context, so it must be unbound through the same context.
        getApplicationContext().bindService(new Intent(this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);

        if (!isCompleteVisit)
            getPatientLanguage(patient_language_id);

        ll_question_link = (LinearLayout) findViewById(R.id.llQuestionnaireLink);

        ll_question_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // questionnare is assigned further down in onCreate. The click reads it only after
                // onCreate has finished.
                showQuestionnaire(DataModel.sharedInstance().Caduceus_PDF_API + questions_url, questionnare.getText().toString());
            }
        });


        // visit is dereferenced below without a null check, so this extra is required.
        if (getIntent().hasExtra("visit")) {
                visit = (Visit) getIntent().getSerializableExtra("visit");
        }

        questionnare = (TextView) findViewById(R.id.txtHoffmanquestionnaire);

        // The questionnaire is fetched only when the current exam id is "0".
        if (visit.getCurrentExamID().equals("0")) {

            getquestioner();
        }

        rluploadedimages = (RelativeLayout) findViewById(R.id.rlUploadedImages);
        lluploadedimages = (LinearLayout) findViewById(R.id.llUploadedfiles);
        rluploadedimages.setVisibility(View.GONE);
        TextView pg_title = findViewById(R.id.page_tittle);

        if (SharedPrefManager.getInstance(this).getDashBoardType() == 2){
            pg_title.setText("Edit Visit");
        }

        // Glide's disk cache can only be cleared off the main thread, hence the separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This method deletes all the cache data in Glide
                Glide.get(NewMAVideoCalling.this).clearDiskCache();
            }
        }).start();


        // A non-empty current exam hides the exam links, the result and comment sections, and the
        // complete button. The block below loads that exam's images, reason and status under the
        // same condition.
        if(!visit.currentExam.equals("")){
            ll_ishiharaLink.setVisibility(View.GONE);
            ll_acuityLink.setVisibility(View.GONE);
            llResult.setVisibility(View.GONE);
            llMAComments.setVisibility(View.GONE);
            bnCompleteExam.setVisibility(View.GONE);
        }else {
            setExamLink();
        }


        if(!visit.currentExam.equals("")){
            getIsiharaImages();
            getAcuityImages();
            getReason();
            checkForLastExam();
            examStatusGet();
        }

    }


    private void getVisitState() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("iVisitTypeID",SharedPrefManager.getInstance(this).gettypenameID());
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonArrayPost(false, context, CONSTANTS.VISIT_LEVEL_STATE, jsonObject, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.e("visit_sate",response.toString());
                                // The response is only parsed; its content is not used
                                JSONObject jsonArray = new JSONObject(response);
                                jsonArray.has("d");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkvisithistory() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPostNoContext(true,context, CONSTANTS.GET_MA_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                System.out.println(response);

                                JSONObject jsonObject = response.getJSONObject("d");
                                String strphysician = jsonObject.getString("doc_name");
                                String strcompany = jsonObject.getString("company_name");
                                if (visit.getCurrentExamID().equals("0")){
                                    if (strphysician.length()==0 || strcompany.length() == 0){
                                        if (isCompleteVisit) {
                                            tvVisitHistory2.setVisibility(View.GONE);
                                            tvVisitHistory.setVisibility(View.GONE);
                                        }

                                        else {
                                            tvVisitHistory.setVisibility(View.GONE);
                                            tvVisitHistory2.setVisibility(View.GONE);
                                        }
                                    }
                                    else
                                    {
                                        if (isCompleteVisit) {
                                            tvVisitHistory2.setVisibility(View.VISIBLE);
                                            tvVisitHistory.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            tvVisitHistory.setVisibility(View.VISIBLE);
                                            tvVisitHistory2.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else
                                {
                                    tvVisitHistory.setVisibility(View.GONE);
                                }
                                loadenteroom();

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

    private void showvisithistory(String strvisitid) {
        try {
            Dialog visit_historydialog = new Dialog(NewMAVideoCalling.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.drug_visit_history);
            visit_historydialog.setCancelable(false);
            Button bnCompleteExam = (Button) visit_historydialog.findViewById(R.id.bnCompleteExam);
            bnCompleteExam.setVisibility(View.GONE);

            TextView tvCancelvisithistory = (TextView) visit_historydialog.findViewById(R.id.tvCancelvisithistory);
            tvCancelvisithistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            TextView tvvisithistorydate = visit_historydialog.findViewById(R.id.tvvisithistorydate);
            TextView tvPhysician_name = visit_historydialog.findViewById(R.id.tvPhysician_name);
            TextView tvPatientname = visit_historydialog.findViewById(R.id.tvPatientname );
            TextView tvCompany = visit_historydialog.findViewById(R.id.tvCompany );
            TextView tvLang = visit_historydialog.findViewById(R.id.tvLang );
            Spinner spresult;
            spresult = (Spinner) visit_historydialog.findViewById(R.id.spresult);
            RelativeLayout llBranch = (RelativeLayout) visit_historydialog.findViewById(R.id.llBranch);
            llBranch.setVisibility(View.GONE);
            Spinner spbranch = (Spinner) visit_historydialog.findViewById(R.id.spbranch);
            spbranch.setVisibility(View.GONE);
            TextView tv_branch = (TextView) visit_historydialog.findViewById(R.id.tv_branch);
            tv_branch.setVisibility(View.GONE);

            final EditText ma_comments = (EditText) visit_historydialog.findViewById(R.id.etMAComments);

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPost1(true, context, CONSTANTS.GET_MA_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                System.out.println("his_ress"+response);
                                Log.e("history",response.toString());
                                JSONObject jsonObject = response.getJSONObject("d");
                                String strphysician = jsonObject.getString("doc_name");
                                String strpatient = jsonObject.getString("first_name")+" "+jsonObject.getString("last_name");
                                String strcompany = jsonObject.getString("company_name");
                                String strlang = jsonObject.getString("Language_Name");
                                String strsmresult = jsonObject.getString("MA_DrugScreenResult");
                                String strsmcomments = jsonObject.getString("MA_Comments");
                                String strsmvisitdate = jsonObject.getString("visit_Date");

                                tvvisithistorydate.setText(strsmvisitdate);
                                tvPhysician_name.setText(strphysician);
                                tvPatientname.setText(strpatient);
                                tvCompany.setText(strcompany);
                                tvLang.setText(strlang);

                                ma_comments.setText(strsmcomments);
                                ma_comments.setKeyListener(null);
                                // Lets the read-only comments box scroll inside the dialog
                                ma_comments.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (ma_comments.hasFocus()) {
                                            v.getParent().requestDisallowInterceptTouchEvent(true);
                                            switch (event.getAction() & MotionEvent.ACTION_MASK){
                                                case MotionEvent.ACTION_SCROLL:
                                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                                    return true;
                                            }
                                        }
                                        return false;
                                    }
                                });

                                ArrayList<String> my_array = new ArrayList<String>();
                                my_array.add(strsmresult);

                                //Create an ArrayAdapter
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                        android.R.layout.simple_spinner_item, my_array);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spresult.setAdapter(adapter);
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

    private void loadvisittracking() {
        try {
            if (DOCTOR_NAME != null && DOCTOR_NAME.length() != 0) {
                JSONObject oVTrack = new JSONObject();
                JSONObject parameters = new JSONObject();
                oVTrack.put("visit_id", strvisitid);
                oVTrack.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
                oVTrack.put("device_OS", "Android");
                oVTrack.put("app_version", "5.8");
                oVTrack.put("user_Name", DataModel.sharedInstance().email);
                oVTrack.put("password", "");
                oVTrack.put("login_Status", "Success");
                ConnectionDetector cd = new ConnectionDetector(NewMAVideoCalling.this);
                String wifi = cd.getwifiname();
                if (wifi.length() > 0) {
                    oVTrack.put("wifi_name", cd.getwifiname());
                } else {
                    oVTrack.put("wifi_name", "");
                }
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("oVTrack", oVTrack);
                DataModel
                        .sharedInstance()
                        .volleyJsonObjectPost1(true, NewMAVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                startcallprogress.show();
                                progressDialog.show();
                                checksmleftroomstatus();
                                return null;
                            }
                        });

            } else {
                // The doctor's name is fetched first when it is not known yet
                Map<String, String> params = new HashMap<String, String>();
                params.put("sKey", LOGIN_SESSION_KEY);
                JSONObject jsonObject = new JSONObject(params);
                DataModel
                        .sharedInstance()
                        .volleyJsonObjectPost1(true, this, CONSTANTS.GETUSER_WS_URL, jsonObject, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(final JSONObject response) {
                                try {
                                    JSONObject jResponse = response.getJSONObject("d");
                                    String drname = jResponse.getString("first_name") + " " + jResponse.getString("last_name");
                                    DOCTOR_NAME = drname;
                                    JSONObject oVTrack = new JSONObject();
                                    JSONObject parameters = new JSONObject();
                                    oVTrack.put("visit_id", strvisitid);
                                    oVTrack.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
                                    oVTrack.put("device_OS", "Android");
                                    oVTrack.put("app_version", "5.8");
                                    oVTrack.put("user_Name", DataModel.sharedInstance().email);
                                    oVTrack.put("password", "");
                                    oVTrack.put("login_Status", "Success");
                                    ConnectionDetector cd = new ConnectionDetector(NewMAVideoCalling.this);
                                    String wifi = cd.getwifiname();
                                    if (wifi.length() > 0) {
                                        oVTrack.put("wifi_name", cd.getwifiname());
                                    } else {
                                        oVTrack.put("wifi_name", "");
                                    }
                                    parameters.put("sKey", LOGIN_SESSION_KEY);
                                    parameters.put("oVTrack", oVTrack);
                                    DataModel
                                            .sharedInstance()
                                            .volleyJsonObjectPost1(true, NewMAVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject response) {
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

    private void loadvisittrackingoncompleteexam(final String strmessage) {
        try {
            JSONObject oVTrack = new JSONObject();
            JSONObject parameters = new JSONObject();
            oVTrack.put("visit_id", strvisitid);
            oVTrack.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
            oVTrack.put("device_OS", "Android");
            oVTrack.put("app_version", "5.8");
            oVTrack.put("user_Name", DataModel.sharedInstance().email);
            oVTrack.put("password", DataModel.sharedInstance().password);
            oVTrack.put("login_Status", "Success");
            ConnectionDetector cd = new ConnectionDetector(this);
            String wifi = cd.getwifiname();
            if (wifi.length() > 0) {
                oVTrack.put("wifi_name", cd.getwifiname());
            } else {
                oVTrack.put("wifi_name", "");
            }
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("oVTrack", oVTrack);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPostNoContext(false, this, CONSTANTS.CREATE_VISIT_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {

                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadcompleteexam(strmessage);
    }

    private void checksmleftroomstatus() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPost1(true, context, CONSTANTS.PROVIDER_RETRY_COUNT_URL, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                System.out.println(response);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("sKey", LOGIN_SESSION_KEY);
                                params.put("iVisitId", strvisitid);
                                JSONObject jsonObject = new JSONObject(params);
                                DataModel
                                        .sharedInstance()
                                        .volleyJsonObjectPost1(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, jsonObject, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    JSONObject jsonObject = response.getJSONObject("d");
                                                    API_KEY = jsonObject.getString("ApiKey");
                                                    SESSION_ID = jsonObject.getString("sessionId");
                                                    TOKEN = jsonObject.getString("Token");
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


    // Sends the call signal up to twice, waiting 40 seconds each time for the SM to answer
    private void sendsignalwait() {
        if (signalcount==0){
            signalcount=signalcount+1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Connection con = mvideoSession.getConnection();
                    if (con != null && con.getConnectionId() != null) {
                        if (isconnected && isackping && isacceptcall){
                            return;
                        }
                        else
                        {
                            progressDialog.dismiss();
                            startcallprogress.dismiss();
                            showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", signalcount);
                        }

                    }
                    else {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", signalcount);

                    }

                }
            }
                    .start();
        }
        else if (signalcount==1){
            signalcount=signalcount+1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Connection con = mvideoSession.getConnection();
                    if (con != null && con.getConnectionId() != null) {
                        if (isconnected && isackstatus && isacceptcall){
                            isackstatus = false;
                            return;
                        }
                        else
                        {
                            progressDialog.dismiss();
                            startcallprogress.dismiss();
                            showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", 1);
                        }

                    }
                    else {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", 1);
                    }
                }
            }
                    .start();
        }
        else
        {
            CDT = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    showsendsignalmessage("Due to poor signal/low network SM is unable to accept your call, you will be redirected to dashboard", 2);
                }
            }
                    .start();
        }
    }


    private void sendsignal() {
        if (DOCTOR_NAME.length() != 0){
            mvideoSession.sendSignal("CALLING", DOCTOR_NAME);
        }else{
            mvideoSession.sendSignal("CALLING", "");
        }

    }

    /**
     * Error dialog for signalling failures. It is kept in the notconnectdialog field, so each call
     * replaces the previous reference. With count below 2 the user may retry; from 2 on, the
     * session is torn down and the dashboard opens.
     */
    private void showsendsignalmessage(String msg, final int count)
    {
        try {
            notconnectdialog = new Dialog(this,R.style.CustomAlertDialog);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = notconnectdialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView txtPoptittle = notconnectdialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = notconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = notconnectdialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // closing dialog
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // new Handler() binds to the looper of the current thread. Inside a click
                    // listener that is the main thread.
                    final Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed or the next screen opens. The same pattern is used in every dialog
                    // here.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Below two failed attempts the Start Call button goes back to its
                            // idle label, state and colour. This lets the user try again.
                            if(count < 2)
                            {
                                notconnectdialog.dismiss();
                                // This restores the label that loadvalidations compares against,
                                // so the "Please Wait..." check no longer blocks.
                                bnStartCall.setText("Start Call");
                                bnStartCall.setEnabled(true);
                                bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);
                            }else {
                                // Teardown order: subscribers and publisher are removed before
                                // disconnect. Each is null-checked because the call may have
                                // failed before they were created.
                                if (mvideoSession != null)
                                {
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
                                Intent intent = new Intent(context,MADashBoard.class);
                                intent.putExtra("key",LOGIN_SESSION_KEY);
                                intent.putExtra("loginname",LOGIN_NAME);
                                startActivity(intent);
                            }

                        }
                    }, 500);

                }
            });


            notconnectdialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Error dialog that always leads back to the dashboard once OK is tapped. It uses its own
     * local dialog and does not touch the field.
     */
    private void showendsessionalertmessage(String errormsg)
    {
        try {
            final Dialog notconnectdialog = new Dialog(this,R.style.CustomAlertDialog);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) notconnectdialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormsg);
            TextView txtPoptittle = (TextView) notconnectdialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView)  notconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) notconnectdialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // closing dialog
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            notconnectdialog.dismiss();
                            Intent intent = new Intent(context,MADashBoard.class);
                            intent.putExtra("key",LOGIN_SESSION_KEY);
                            intent.putExtra("loginname",LOGIN_NAME);
                            startActivity(intent);
                        }
                    }, 500);

                }
            });


            notconnectdialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 7 must match the case in onRequestPermissionsResult. The order CAMERA then
     * RECORD_AUDIO matters because the results are read by index 0 and 1.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(NewMAVideoCalling.this, new String[]
                {
                        Manifest.permission.CAMERA,

                        Manifest.permission.RECORD_AUDIO

                }, 7);

    }

    // Receiving permission result method for set action on permission.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {


            case 7:
                // An empty result array means the request was interrupted. In that case nothing
                // happens.
                if (grantResults.length > 0) {

                    boolean PermissionCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean PermissionAudio = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // The visit check runs only when both permissions are granted. Otherwise the
                    // rationale is shown, and OK asks again, so the prompt repeats until both are
                    // granted.
                    if (PermissionCamera && PermissionAudio) {


                        checkvisithistory();

                    } else {
                        try {
                            final Dialog notconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
                            notconnectdialog.setContentView(R.layout.error_message_alert_new);
                            notconnectdialog.dismiss();
                            TextView tvpoperrorok = (TextView) notconnectdialog.findViewById(R.id.tvpoperrorok);
                            TextView tverrormessage = (TextView) notconnectdialog.findViewById(R.id.tverrormessage);
                            tverrormessage.setText(getString(R.string.rationale_ask_again));
                            TextView txtPoptittle = (TextView) notconnectdialog.findViewById(R.id.txtPoptittle);
                            final ImageView imgPopUp = (ImageView)  notconnectdialog.findViewById(R.id.imgPopUp);
                            imgPopUp.setImageResource(R.drawable.pop_error_icon);
                            final LinearLayout ll_content_view = (LinearLayout) notconnectdialog.findViewById(R.id.ll_content_view);

                            final Animation slide_down_exit = AnimationUtils.loadAnimation(this,R.anim.slide_down_exit);
                            final Animation slide_up_exit = AnimationUtils.loadAnimation(this,R.anim.slide_up_exit);
                            Animation animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                            Animation animSlideUp = AnimationUtils.loadAnimation(this,R.anim.slide_up);



                            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // closing dialog
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            notconnectdialog.dismiss();
                                            RequestMultiplePermission();
                                        }
                                    }, 500);
                                }
                            });


                            notconnectdialog.show();
                            imgPopUp.startAnimation(animSlideDown);
                            ll_content_view.startAnimation(animSlideUp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Returns true only when camera and microphone are both granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED
                &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Back never leaves this screen. It only shows a notice, so the call can be left only through
     * the flows that start the dashboard.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");

    }
    /**
     * Notice dialog whose OK only dismisses it. Nothing else changes.
     */
    private void showbackbuttonmessage(String msg)
    {
        try {

            final Dialog notconnectdialog = new Dialog(this,R.style.CustomAlertDialog);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            notconnectdialog.dismiss();
            TextView tvpoperrorok = (TextView) notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) notconnectdialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView txtPoptittle = (TextView) notconnectdialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView)  notconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) notconnectdialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // closing dialog
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notconnectdialog.dismiss();

                        }
                    }, 500);
                }
            });


            notconnectdialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports the exam start for the current visit. visit must be set before this call, or
     * getCurrentExamID throws. The response is only logged.
     */
    private void examStartTimeUpdate()
    {
        Map<String, String> post_param;
        post_param = new HashMap<String, String>();
         post_param.put("visit_id", strvisitid);
        post_param.put("exam_id", visit.getCurrentExamID());
        post_param.put("sKey", LOGIN_SESSION_KEY);
        JSONObject jsonBody = new JSONObject(post_param);
        DataModel.sharedInstance().volleyJsonObjectPost(false,this, CONSTANTS.EXAM_START_TIME_UPDATE, jsonBody, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("ExamStartTimeUpdate", result.toString());
                } catch (Exception e) {

                }
                // The callback's return value is not used for this request, so null is returned.
                return null;
            }

        });
    }
    /**
     * Asks before starting the Ishihara test. If service_request has no start_ishihara, the
     * exception is caught and no dialog appears.
     */
    private void showIshiharaScreenPopup()
    {

        try {
            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so only OK or Cancel can close it.
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            String startishihara = AppController.getInstance().manAll.getJSONObject("service_request").getString("start_ishihara");

            tvdestroymessage.setText(startishihara);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView)  dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("OK");

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);


            // ok
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // paths must hold at least one entry when OK is tapped. This runs
                            // later on the handler, outside the surrounding try. The second
                            // argument is the inverse of isCompleteVisit.
                            showIshiharaPopup(paths.get(0),!isCompleteVisit);

                        }
                    }, 500);

                }
            });
            // cancel
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });

            dialog.show();
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Asks before starting the acuity test. The text comes from service_request.start_acuity; if
     * that key is missing, nothing is shown.
     */
    private  void  showAcuityScreenSharePopup()
    {
        try {
            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            String startacuity = AppController.getInstance().manAll.getJSONObject("service_request").getString("start_acuity");

            tvdestroymessage.setText(startacuity);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView)  dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("OK");

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);


            // ok
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // acuity_index must be a valid position in acuity_imgPath_list when OK
                            // is tapped. This runs outside the surrounding try.
                            showAcuityPopup(acuity_imgPath_list.get(acuity_index),!isCompleteVisit);
                        }
                    }, 500);

                }
            });
            // cancel
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });

            dialog.show();
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks run in a fixed order: call started, result chosen, MA comments, addendum, then
     * finish. Only the first failing check shows a message.
     */
    private void loadvalidations()
    {
        try {
            if(!isCompleteVisit) {
                // The button label doubles as the call state. If the "Please Wait..." text set
                // elsewhere changes, this check stops matching.
                if(bnStartCall.getText().toString().equalsIgnoreCase("Please Wait..."))
                {
                    Toast.makeText(context,"Please start Call..",Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // && binds tighter than ||, so this reads as (a result other than "0" or "" is chosen)
            // or (the result section is hidden). A hidden result section skips the result
            // requirement.
            if (!resulttypeid.equals("0") && !resulttypeid.equals("")|| llResult.getVisibility() == View.GONE ) {

                if (etMAComments.getText().toString().trim().equals("") && llMAComments.getVisibility() != View.GONE) {
                    // Message "33" from the server-provided table wins. The literal text is only a
                    // fallback.
                    if(AppController.getInstance().dynamicMessages.containsKey("33")){
                        showalertmessage(AppController.getInstance().dynamicMessages.get("33")) ;

                    }else {
                        showalertmessage(" Please enter MA comments");
                    }
                } else {
                    // The configured addendum text is both the switch and the message. An empty
                    // value turns the addendum requirement off.
                    if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") &&rlAddendumContainer.getVisibility() != View.GONE &&
                                etAddendum.getText().toString().trim().equals(""))
                    {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));

                    } else {
                        // An ongoing call ends through stopRecording. A completed visit goes
                        // straight to visit tracking.
                        if(!isCompleteVisit) {
                            if (rbaudioyes.isChecked()) {
                                rbaudiono.setChecked(true);

                            }
                            stopRecording("");
                        } else {
                                loadvisittrackingoncompleteexam("");

                        }
                    }
                }
            }else {
                // The result check failed. The message text comes from
                // provider_room.ma_result_mandatory.
                showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ma_result_mandatory")) ;
            }



        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Same error popup as showValidationAlert. It also re-enables bnCompleteExam and restores its
     * red background on OK, so the user can press Complete Exam again after this error.
     */
    private void showalertmessage(final String message) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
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
     * Error popup that only dismisses itself and leaves bnCompleteExam unchanged.
     */
    private void showValidationAlert(final String message) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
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

    // Loads the provider form, fills in the exam results and saves it, then closes the visit session.
    private void loadcompleteexam(String examid) {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "Form_Provider");
            params.put("sUpdateType", "edit");
            params.put("iObjectId", strvisitid);


            JSONObject jsonObject = new JSONObject(params);

            Log.d("parameters: ", jsonObject.toString());

            // Three requests run in a chain, each from the previous one's success callback: fetch
            // the provider form, save it, then close the session. If any step fails or throws, the
            // later steps never run, so the session is only closed after a successful save.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,
                    context, CONSTANTS.RETURNOBJECT_WS_URL, jsonObject,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                JSONObject finalparams = new JSONObject();



                                // The fetched form object is edited in place and sent back whole,
                                // so any field not overwritten below is saved as the server
                                // returned it.
                                JSONObject object = jsonObject.getJSONObject("d");

                                System.out.println(object);
                                // resulttypeid stays "0" unless a result has been chosen, so "0"
                                // is sent when nothing was picked.
                                object.put("MA_DrugScreenResult_Id",resulttypeid);



                                // The comments are trimmed, but the addendum on the next line is
                                // sent exactly as typed.
                                object.put("MA_Comments", etMAComments.getText().toString().trim());

                                object.put("Addendum", etAddendum.getText().toString());

                                object.put("Company_Id", companyId);
                                // spbranch positions must line up one-to-one with
                                // branchrecordlist. If no record exists at the selected
                                // position, the loaded branchid is sent instead.
                                int branchpos = spbranch.getSelectedItemPosition();
                                object.put("Branch_Id", branchpos >= 0 && branchpos < branchrecordlist.size() ? branchrecordlist.get(branchpos).strid : branchid);


                                object.put("visit_id", strvisitid);

                                finalparams.put("sKey", LOGIN_SESSION_KEY);
                                finalparams.put("sUpdateType", "edit");
                                finalparams.put("oFormProvider", object);

                                System.out.println("Input Params::::"+finalparams);

                                // visit must be set before this runs. A current exam id of "0"
                                // saves to COMPLETE_EXAM_URL, and any other id saves to
                                // COMPLETE_EXAM_URL_SR.
                                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,
                                        context, visit.getCurrentExamID().equals("0")?CONSTANTS.COMPLETE_EXAM_URL: CONSTANTS.COMPLETE_EXAM_URL_SR, finalparams,
                                        new DataModel.ServerCallback() {

                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                                                System.out.println("Response from COMPLETE_EXAM_URL API ::::"+jsonObject);


                                                try {
                                                    Log.d("complete exam output: ", jsonObject.toString());


                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("sKey", LOGIN_SESSION_KEY);
                                                    params.put("iVisitId", strvisitid);


                                                    JSONObject closeParams = new JSONObject(params);

                                                    Log.d("parameters: ", closeParams.toString());

                                                    DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,
                                                            context, CONSTANTS.CLOSE_SESSION_URL, closeParams,
                                                            new DataModel.ServerCallback() {

                                                                @Override
                                                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                                                    try {


                                                                        System.out.println(jsonObject);

                                                                        Log.d("enter room output: ", jsonObject.toString());

                                                                        // transfertodoc, set or cleared in showTransferInfo,
                                                                        // decides whether the closed visit goes on to
                                                                        // updatedoctorforSR. Otherwise the user is routed
                                                                        // through gotToDashConfirm.
                                                                        if (transfertodoc)
                                                                            updatedoctorforSR(strvisitid);
                                                                        else if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 3) {
                                                                            gotToDashConfirm();
                                                                        } else
                                                                            gotToDashConfirm();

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
                            return null;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Info popup that cannot be cancelled. OK is the only way out, and it continues into
     * loadvalidations.
     */
    private void showEditInfo(final String strexmname) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            // The message template comes from manAll under service_request/completed_exam, with
            // "<XXXXX>" replaced by the exam name. If either key is missing,
            // getJSONObject/getString throws, no dialog appears, and loadvalidations is never
            // reached.
            tverrormessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").
                    getString("completed_exam").replace("<XXXXX>",strexmname));
            txtPoptittle.setText("Info");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            loadvalidations();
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
     * Transfer prompt that cannot be cancelled. Both buttons continue to loadvalidations. They
     * differ only in whether transfertodoc is kept.
     */
    private void showTransferInfo(final String strexmname, final String strfromname) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            // Two placeholders are filled: "<XXXXX>" with the exam name and "<YYYYY>" with
            // strfromname.
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").
                    getString("transfer").replace("<XXXXX>",strexmname).
                    replace("<YYYYY>", strfromname));

            txtPoptittle.setText("Info");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            loadvalidations();
                        }

                    }, 500);


                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            // Clearing the flag here means loadcompleteexam closes the visit
                            // without calling updatedoctorforSR.
                            transfertodoc=false;
                            loadvalidations();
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
     * Role type 1 always gets the choice dialog, whatever isCompleteVisit is. Every other role
     * goes straight to the MA dashboard.
     */
    private void gotToDashConfirm() {
        if (SharedPrefManager.getInstance(this).getRoleType() == 1) {
            if (!isCompleteVisit) {
                showConfirmAlert();
            } else {
                showConfirmAlert();
            }
        } else {
            gotToDash();
        }
    }

    /**
     * NEW_TASK | CLEAR_TASK empties the back stack, so Back cannot return to this call screen
     * after the visit closes.
     */
    private void gotToDash() {
        Intent intent = new Intent(context, MADashBoard.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The role "PR" and dashboard type 0 are stored before the activity starts, so
     * ProviderDashboard reads the switched role.
     */
    private void gotToProviderDash() {
        SharedPrefManager.getInstance(this).storeCurrentRoleType("PR");
        SharedPrefManager.getInstance(this).storeDashBoardType(0);
        Intent intent = new Intent(context, ProviderDashboard.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("currentrole", "PR");
        intent.putExtra("currenttittle", SharedPrefManager.getInstance(this).getProviderDashboardName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Cannot be cancelled, so the user must choose. OK switches to the provider dashboard, and
     * Cancel goes to the MA dashboard.
     */
    private void showConfirmAlert() {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("provider_room").
                    getString("redirect_to_provider"));

            txtPoptittle.setText("Info");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);


            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);


            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            gotToProviderDash();
                        }

                    }, 500);


                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            gotToDash();
                        }

                    }, 500);


                }
            });

            dialog.show();

            // The entry animations are loaded after show(), which is fine because they are only
            // started on the next lines.
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fills the result spinner from the server. Entries are appended without clearing, so
     * resultlist and resultid must be empty before this call, or a second call duplicates every
     * entry, including "Select".
     */
    public void loadinjurylist() {
        try{
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey",  LOGIN_SESSION_KEY);
            params.put("sTableName",  "tblInjuryTypes");


            JSONObject jsonObject = new JSONObject(params);

            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    context, CONSTANTS.RESULT_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A null or empty response leaves both lists and the spinner
                                // untouched.
                                if (result != null) {

                                    if (result.length() != 0) {

                                        JSONObject jsonObj = new JSONObject(result);
                                        JSONArray jsonArray;
                                        jsonArray = jsonObj.getJSONArray("d");

                                        // The placeholder goes in before checking the array, so an
                                        // empty "d" still leaves a lone "Select" in the lists
                                        // while the spinner gets no adapter.
                                        resultlist.add("Select");
                                        resultid.add("");

                                        if (jsonArray.length() != 0) {

                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    JSONObject jsonObjbranch = jsonArray.getJSONObject(i);
                                                    // Each element must have both MA_DrugScreenResult_Id
                                                    // and MA_DrugScreenResult. A missing key throws
                                                    // JSONException, leaving the lists partly filled and
                                                    // no adapter set.
                                                    String id = jsonObjbranch.getString("MA_DrugScreenResult_Id");
                                                    String branchname = jsonObjbranch.getString("MA_DrugScreenResult");
                                                    resultlist.add(branchname);
                                                    resultid.add(id);

                                                }

                                                ArrayAdapter<String> dataAdaptersources = new ArrayAdapter<String>(context,
                                                        android.R.layout.simple_spinner_item, resultlist);
                                                dataAdaptersources.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spresult.setAdapter(dataAdaptersources);

                                                // Called only after the adapter is set, so it sees
                                                // the populated spinner. It never runs when the
                                                // response has no rows.
                                                getPartialUpdate();

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadenteroom() {
        try {

            final Map<String, String> post_params = new HashMap<String, String>();
            post_params.put("sKey", LOGIN_SESSION_KEY);
            post_params.put("iVisitId", strvisitid);
            JSONObject jsonObjPost = new JSONObject(post_params);
            // The flag is added after the JSONObject is built, so it goes out as a JSON boolean,
            // while the map's entries are all strings.
            jsonObjPost.put("bIsIncompleteVisit", isCompleteVisit);

            // Assign the visit, then fetch the provider's video session details

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, context, CONSTANTS.ASSIGN_VISIT_URL, jsonObjPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        final Map<String, String> post_params = new HashMap<String, String>();
                        post_params.put("sKey", LOGIN_SESSION_KEY);
                        post_params.put("iVisitId", strvisitid);
                        JSONObject jsonObjPost = new JSONObject(post_params);

                        // The session request starts only after the assign-visit call succeeds. If
                        // the first call fails or throws, no session details are fetched and the
                        // video session is never loaded.
                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, jsonObjPost, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {

                                    System.out.println(result);
                                    Log.d("session output: ", result.toString());

                                    // The payload sits under "d". A missing "d", ApiKey, sessionId
                                    // or Token throws a JSONException that is caught below. The
                                    // credentials then keep their earlier values and no session is
                                    // built.
                                    JSONObject jsonObject = result.getJSONObject("d");

                                    API_KEY = jsonObject.getString("ApiKey");
                                    SESSION_ID = jsonObject.getString("sessionId");
                                    TOKEN = jsonObject.getString("Token");

                                    // Only an ongoing visit opens a video session. A completed
                                    // visit skips the connection, enables Complete Exam and loads
                                    // the injury list directly.
                                    if (!isCompleteVisit) {
                                        loadvideosession();
                                    } else {
                                        bnCompleteExam.setEnabled(true);
                                        bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                                        loadinjurylist();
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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void loadvideosession() {
        // Initialize our session
        mvideoSession = new Session.Builder(NewMAVideoCalling.this, API_KEY, SESSION_ID).build();
        // All listeners are attached before connect(TOKEN), so early callbacks such as onConnected
        // reach this activity.
        mvideoSession.setSessionListener(NewMAVideoCalling.this);
        mvideoSession.setSignalListener(this);
        mvideoSession.setConnectionListener(this);
        mvideoSession.setReconnectionListener(this);
        mvideoSession.setArchiveListener(this);
        mvideoSession.connect(TOKEN);

        // This runs as soon as connect is requested, not after onConnected. The camera itself is
        // published later, in onConnected.
        initializePublisher();
    }

    private void initializePublisher() {
        bnStartCall.setText("Start Call");
        bnStartCall.setEnabled(true);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);

        // Ongoing visits load the injury list here, and only when status is "Normal" (any case).
        // Completed visits load it in loadenteroom instead.
        if (status.equalsIgnoreCase("Normal")) {

            loadinjurylist();
        }
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {

        Log.d(LOG_TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onPUBError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());

    }
    @Override
    public void onConnected(Session session) {

        // Ongoing visit: publish the camera and mark the call connected. Completed visit: build a
        // low-cost publisher (7 fps, 32000 bps audio, low resolution), then close everything down
        // right away.
        if (!isCompleteVisit) {

            Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());

            publishCamera(false);
            isconnected = true;

        } else {

            mPublisher = new Publisher.Builder(NewMAVideoCalling.this)
                    .name(DOCTOR_NAME) // video stream with a name associated with this stream.
                    .frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                    .audioBitrate(32000)
                    .resolution(Publisher.CameraCaptureResolution.LOW)
                    .build();

            // CLOSE is signalled before unsubscribing, unpublishing and disconnecting, because a
            // signal needs a live connection. It tells the other side to close its stream.
            if (mvideoSession != null) {

                //To close the stream for subscriber
                mvideoSession.sendSignal("CLOSE", "");

                //stop subscribing
                if (mSubscriber != null)
                    mvideoSession.unsubscribe(mSubscriber);

                if (mSubscriber2 != null)
                    mvideoSession.unsubscribe(mSubscriber2);

                //Stop Publishing
                if (mPublisher != null)
                    mvideoSession.unpublish(mPublisher);
                //Stop Session
                mvideoSession.disconnect();
            }

            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);

        }
    }
    /**
     * Posts the visit ID so the server records this provider for the visit. The response is only
     * logged.
     */
    private void updateDoctorID() {

        try {
            final Map<String, String> post_params = new HashMap<String, String>();
            post_params.put("sKey", LOGIN_SESSION_KEY);
            post_params.put("iVisitId", strvisitid);

            JSONObject jsonObjPost = new JSONObject(post_params);

            Log.e("log_params", jsonObjPost.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_DOCTOR_ID, jsonObjPost, new DataModel.ServerCallback() {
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

    @Override
    public void onDisconnected(Session session) {

        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    }


    @Override
    public void onStreamReceived(Session session, Stream stream) {

        if (!isCompleteVisit) {
            Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

            // The doctor-ID update is sent once per activity, on the first remote stream,
            // whichever slot that stream fills.
            if (!doc_id_updated) {
                updateDoctorID();

                doc_id_updated = true;
            }


            String streamname = "";

            // The first stream goes to the main container and the second to subscriber_container2.
            // Any further stream gets no subscriber of its own. It only switches audio and video
            // on or off for the two existing subscribers, according to issessionconnected.
            if (mSubscriber == null) {

                streamname = stream.getName();
                mSubscriber = new Subscriber.Builder(NewMAVideoCalling.this, stream).build();
                // Fill scaling crops the video to cover the container rather than letterboxing it.
                mSubscriber.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");

                mSubscriber.setSubscriberListener(NewMAVideoCalling.this);
                mvideoSession.subscribe(mSubscriber);

                mSubscriberViewContainer.addView(mSubscriber.getView());
                mSubscriberViewContainer.setVisibility(View.VISIBLE);

                String title = stream.getName();
                tvsmtitle.setText(title);
                tvsmtitle.setText(title);
                // The first subscriber's title is set but kept hidden, while the second slot's
                // title is shown.
                tvsmtitle.setVisibility(View.GONE);


            } else if (mSubscriber2 == null) {

                streamname = stream.getName();
                mSubscriber2 = new Subscriber.Builder(NewMAVideoCalling.this, stream).build();
                mSubscriber2.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");

                mSubscriber2.setSubscriberListener(NewMAVideoCalling.this);
                mvideoSession.subscribe(mSubscriber2);
                subscriber_container2.addView(mSubscriber2.getView());

                subscriber_container2.setVisibility(View.VISIBLE);

                String title = stream.getName();
                tvRemotePatienttitle.setText(title);
                tvRemotePatienttitle.setVisibility(View.VISIBLE);

            } else {
                if (issessionconnected) {

                    if (!(mSubscriber == null)) {
                        mSubscriber.setSubscribeToAudio(true);
                        mSubscriber.setSubscribeToVideo(true);
                    }

                    if (!(mSubscriber2 == null)) {
                        mSubscriber2.setSubscribeToAudio(true);
                        mSubscriber2.setSubscribeToVideo(true);
                    }

                } else {

                    if (!(mSubscriber == null)) {
                        mSubscriber.setSubscribeToAudio(false);
                        mSubscriber.setSubscribeToVideo(false);
                    }

                    if (!(mSubscriber2 == null)) {
                        mSubscriber2.setSubscribeToAudio(false);
                        mSubscriber2.setSubscribeToVideo(false);
                    }
                }
            }
        }
    }

    /**
     * Any dropped stream clears views. Whether the drop counts as unexpected depends on
     * isSMDisconnected.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // Unexpected drop: both subscribers and their views are cleared and any Start Call
        // progress is dismissed. Unless Complete Exam was clicked, the notice is shown and the
        // email sent once, guarded by isErrorShown.
        if (!isSMDisconnected) {
            if (mSubscriber != null) {
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
            }

            if (mSubscriber2 != null) {
                mSubscriber2 = null;
                subscriber_container2.removeAllViews();
            }

            if (startcallprogress != null) {
                startcallprogress.dismiss();
            }

            if (!iscompleteexamclicked) {
                if (!isErrorShown) {

                    // The text under key "43" from the dynamic messages is preferred, with
                    // built-in wording as the fallback.
                    if (AppController.getInstance().dynamicMessages.containsKey("43")) {
                        showesmleftmessage(AppController.getInstance().dynamicMessages.get("43"));
                    } else {
                        showesmleftmessage("The quality of network at other end not adequate to continue Video/Audio call further. Please click Ok to complete exam or click Cancel to redirect to dashboard.");
                    }

                    sendEmailOnDisconnect();

                    isErrorShown = true;
                }
            }
        } else {
            // The flag is consumed here, so only the next drop after it was set is treated as
            // expected.
            isSMDisconnected = false;
            // The first slot is cleared when its stream name differs from the patient name shown
            // in tvPatientname. Otherwise the second slot is cleared.
            if (!mSubscriber.getStream().getName().equals(tvPatientname.getText().toString())) {

                mSubscriber = null;

                mSubscriberViewContainer.removeAllViews();
                mSubscriberViewContainer.setVisibility(View.GONE);
                tvsmtitle.setText("");

            } else {

                mSubscriber2 = null;

                subscriber_container2.removeAllViews();
                subscriber_container2.setVisibility(View.GONE);
                tvsmtitle.setText("");

            }
        }
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());

        // Each subscriber connection sets audio and video on both slots together. They are enabled
        // only while issessionconnected is true and muted otherwise.
        if (issessionconnected) {

            if (!(mSubscriber == null)) {
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
            }

            if (!(mSubscriber2 == null)) {
                mSubscriber2.setSubscribeToAudio(true);
                mSubscriber2.setSubscribeToVideo(true);
            }

        } else {

            if (!(mSubscriber == null)) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
            }

            if (!(mSubscriber2 == null)) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
            }
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());

    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        // Both progress dialogs are dismissed, so a failed subscribe does not leave a spinner on
        // screen.
        if (startcallprogress != null) {
            startcallprogress.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e(LOG_TAG, "onSUBError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());

    }

    /**
     * Asks the server to start recording this session. visit must already be set, because its
     * current exam ID is both sent and used to choose the endpoint.
     */
    public void startRecording() {
        try {
            final Map<String, String> post_params = new HashMap<String, String>();
            post_params.put("sKey", LOGIN_SESSION_KEY);
            post_params.put("iVisitId", strvisitid);
            post_params.put("sessionId", SESSION_ID);
            post_params.put("sExamId", visit.getCurrentExamID());

            JSONObject jsonObjPost = new JSONObject(post_params);

            // Make a POST request and store response in JSON object
            Log.d("start recording output: ", jsonObjPost.toString());
            // Exam ID "0" uses START_RECORDING_URL, and any other ID uses START_SR_RECORDING.
            DataModel.sharedInstance().volleyRecordingPost(false, context, visit.getCurrentExamID().equals("0") ? CONSTANTS.START_RECORDING_URL : CONSTANTS.START_SR_RECORDING, jsonObjPost, new DataModel.ServerLoginCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        System.out.println(result);
                        Log.d("session output: ", result.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    // A login on another device sends the user back to login through the alert.
                    // Every other error shows the generic server error.
                    if (result.contains("You already logged in another device.")) {

                        showloginalertmessage(result);
                    } else {
                        DataModel.sharedInstance().showservererror(NewMAVideoCalling.this.getApplicationContext());
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an error dialog with the server text. Its OK button animates the dialog out and
     * returns to the login screen.
     */
    private void showloginalertmessage(String result) {

        try {
            final Dialog dialog2 = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog2.setContentView(R.layout.error_message_alert_new);
            dialog2.dismiss();

            TextView textview = (TextView) dialog2.findViewById(R.id.tvpoperrorok);
            TextView errormessage = (TextView) dialog2.findViewById(R.id.tverrormessage);
            errormessage.setText(result);
            TextView txtPoptittle = (TextView) dialog2.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView logo = (ImageView) dialog2.findViewById(R.id.imgPopUp);
            logo.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog2.findViewById(R.id.ll_content_view);
            Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slideupExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            final Animation finalSlideupExit = slideupExit;
            final Animation finalSlideDownExit = slideDownExit;
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    logo.startAnimation(finalSlideDownExit);
                    ll_content_view.startAnimation(finalSlideupExit);
                    // Let the exit animation finish before going back to login
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog2.dismiss();
                            Intent i = new Intent(NewMAVideoCalling.this, Login.class);
                            // CLEAR_TOP makes an existing Login in the task come forward,
                            // finishing the activities above it.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 500);
                }
            });
            // The enter animations start after show(), once the dialog's views are on screen.
            dialog2.show();
            logo.startAnimation(slidedown);
            ll_content_view.startAnimation(slideup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Ends the call and routes to visit tracking. On a transfer, the stop-recording request and
      * the click guard are both skipped.
      */
     public void stopRecording(final String checkboxvalues) {

        // The signal goes out before unsubscribing, unpublishing and disconnecting, because a
        // signal sent after disconnect cannot reach the other side.
        if(transfertodoc) {
            if (mvideoSession != null) {
                if(transfertodoc) {
                    mvideoSession.sendSignal("CURRENTEXAMMH", "");
                }else{
                    mvideoSession.sendSignal("CLOSE", "");
                }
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
                ll_translate_view.setVisibility(View.GONE);
                img_mute.setVisibility(View.GONE);
            }
            updateExamIDinLog();
            loadvisittrackingoncompleteexam("completeexam");
            return;

        }

        try {
            // The guard is checked and raised before the request is posted, so a second tap while
            // the request is in flight takes the else branch instead of posting again.
            if (click == 0) {
                click = click + 1;
                Map<String, String> jasonparams = new HashMap<String, String>();
                jasonparams.put("sKey", LOGIN_SESSION_KEY);
                jasonparams.put("iVisitId", strvisitid);

                JSONObject json = new JSONObject(jasonparams);
                Log.d("start recording output: ", json.toString());

                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.STOP_RECORDING_URL, json, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject json) {

                        try {

                            System.out.println(json);
                            Log.d("session output: ", json.toString());
                            // The teardown runs only after the server answers, so the call stays
                            // live until the recording has been stopped.
                            if (mvideoSession != null) {
                                if(transfertodoc) {
                                    mvideoSession.sendSignal("CURRENTEXAMMH", "");
                                }else{
                                    mvideoSession.sendSignal("CLOSE", "");
                                }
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
                                ll_translate_view.setVisibility(View.GONE);
                                img_mute.setVisibility(View.GONE);
                            }
                            // With no current exam, the user chooses between finishing and
                            // staying. Otherwise the completed exam ids are logged and tracking
                            // proceeds as a completed exam.
                            if (visit.currentExam.equals("")) {
                                DataModel.sharedInstance().hideProgress();
                                // The server-supplied message under key "48", when present,
                                // overrides the built-in text.
                                if (AppController.getInstance().dynamicMessages.containsKey("48")) {

                                    showrecordalertmessage(AppController.getInstance().dynamicMessages.get("48"),checkboxvalues);
                                } else {
                                    showrecordalertmessage("The video is uploaded.If you need to continue with the visit, please select cancel, otherwise select OK.",checkboxvalues);
                                }
                            } else {

                                updateExamIDinLog();
                                loadvisittrackingoncompleteexam("completeexam");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;

                    }


                });
            }
            else{
                // Once any exam exists on the visit, "completeexam" replaces the caller's checkbox
                // values.
                if(visit.exams.length()>0){
                    loadvisittrackingoncompleteexam("completeexam");
                    return;
                }
                loadvisittrackingoncompleteexam(checkboxvalues);
            }
        }catch(Exception e){e.printStackTrace();}


    }
    /**
     * Fire-and-forget. The reply is only printed, and a failure here does not stop the tracking
     * call that follows it at both call sites.
     */
    public void updateExamIDinLog() {
        try {
            JSONObject jasonparams = new JSONObject();
            jasonparams.put("sKey", LOGIN_SESSION_KEY);
            jasonparams.put("iVisitId", strvisitid);
            jasonparams.put("bSeperateCall", true);
            jasonparams.put("sExamId", StringUtils.join(completedIds, ","));

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.UPDATE_EXAM_LOG, jasonparams, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject json) {
                    try {
                        System.out.println(json);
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
     * Asks whether to finish the visit after the upload. OK continues to tracking with the given
     * checkbox values, and Cancel re-enables Complete Exam.
     */
    private void showrecordalertmessage(String message, final String checkboxvalues) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog is not cancelable, so back cannot dismiss it and one of the two buttons
            // must be chosen.
            dialog.setCancelable(false);
            TextView _tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            _tvmessage.setText(message);

            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");
            final ImageView imageville = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageville.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the next step runs.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                            loadvisittrackingoncompleteexam(checkboxvalues);

                        }

                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            DataModel.sharedInstance().hideProgress();

                            // The button is re-enabled here because Cancel keeps the user on this
                            // screen to continue the visit.
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            dialog.dismiss();
                        }

                    }, 500);

                }

            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageville.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Closes an open acuity dialog by reusing its cancel button's click handler, so the same
     * cleanup runs as for a manual cancel.
     */
    private void closePrevioustExam() {
        if (acuityDialog != null) {
            tvCancelAcuity.performClick();
        }

    }

    /**
     * Offers the next exam. Yes moves to it and tells the other side, and No reopens editing of
     * previousExam.
     */
    private void shownextExamAlert(final String examName, final String previousExam) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView _tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The text comes from manAll.service_request.next_exam with "<XXXXX>" replaced by the
            // exam name. If either key is missing, the exception is caught and no dialog appears.
            _tvmessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("next_exam").replace("<XXXXX>", examName));

            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");
            final ImageView imageville = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageville.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvyes = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvno = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvyes.setText("Yes");
            tvno.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            dialog.dismiss();

                            // The exam link is set before the signal, so the id sent reflects the
                            // exam just selected.
                            setExamLink();

                            // A failed signal is only logged, so the local switch to the next exam
                            // stands either way.
                            try {

                                mvideoSession.sendSignal("current_exam_id",visit.getCurrentExamID());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 500);

                }
            });

            tvno.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            dialog.dismiss();
                            showEditInfo(previousExam);


                        }

                    }, 500);

                }

            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageville.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * A new connection is greeted with PING carrying the doctor's name, or an empty payload when
     * no name is set.
     */
    @Override
    public void onConnectionCreated(Session session, com.opentok.android.Connection connection) {

        if(DOCTOR_NAME.length()!=0){
            mvideoSession.sendSignal("PING",DOCTOR_NAME);
        }else{
            mvideoSession.sendSignal("PING","");
        }
    }


    @Override
    protected void onDestroy() {
        if (mvideoSession != null) {
            mvideoSession.disconnect();
        }
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
        }
        if (mSpeechService != null) {
            mSpeechService.removeListener(mSpeechServiceListener);
        }
        try {
            getApplicationContext().unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reqQueue != null) {
            reqQueue.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
        Log.d(LOG_TAG, "SM is disconnected onConnectionDestroyed: ");
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG, "onSESSIONError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage() + " in session: " + session.getSessionId());
        // Errors whose message contains "already connected", in any case, are ignored entirely: no
        // dialogs are dismissed and no alert is shown.
        if(!opentokError.getMessage().toLowerCase().contains("already connected")) {
            if(startcallprogress!=null) {
                startcallprogress.dismiss();
            }
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }


                // No alert after Complete Exam was tapped, since the call is being ended on
                // purpose, and at most one alert while isErrorShown is set.
                if(!iscompleteexamclicked&&!isErrorShown){

                    // The server-supplied message under key "43", when present, overrides the
                    // built-in text.
                    if(AppController.getInstance().dynamicMessages.containsKey("43")){
                        showesmleftmessage(AppController.getInstance().dynamicMessages.get("43"));
                    }else{
                        showesmleftmessage("The quality of your network is not adequate to continue Video/Audio call further. Please click Ok to complete exam or click Cancel to redirect to dashboard.");
                    }
                    sendEmailOnSlowNetwork();
                    isErrorShown=true;
                }



        }

    }

    /**
     * Network error alert. OK only dismisses it, and Cancel opens the dashboard with the session
     * key, doctor name and login name.
     */
    private void showesmleftmessage(String massge){
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView _tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            _tvmessage.setText(massge);

            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Error");
            final ImageView imageville = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageville.setImageResource(R.drawable.pop_up_logout);

            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                        }

                    }, 500);

                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The same three extras are passed along so the dashboard keeps the
                            // logged-in session.
                            Intent intent=new Intent(context, MADashBoard.class);

                            intent.putExtra("key",LOGIN_SESSION_KEY);
                            intent.putExtra("DoctorName",DOCTOR_NAME);
                            intent.putExtra("loginname",LOGIN_NAME);
                            startActivity(intent);

                        }

                    }, 500);

                }

            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageville.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onSignalReceived(Session session, String to, final String data, Connection connection) {
        if (!isCompleteVisit) {
            final String remoteId = session.getConnection().getConnectionId();
            if (connection != null && connection.getConnectionId().equals(remoteId)) {
                // Own signal echoed back
                if (to.equalsIgnoreCase("CALLING") && signalcount == 1 && isackping) {
                    isackstatus = true;
                }
            } else {
                if (to.equalsIgnoreCase("ACCEPTED")) {

                    updateDocIdForSRVisit();

                    if (CDT != null) {
                        CDT.cancel();
                        isackstatus = false;
                    }
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    notconnectdialog.dismiss();

                    if(!(patient_language_id.equals("1") || patient_language_id.equals("8") || patient_language_id.equals(provider_language_id))) {
                        ll_translate_view.setVisibility(View.VISIBLE);
                        img_mute.setVisibility(View.VISIBLE);
                        mvideoSession.sendSignal("LANG", patient_language);
                        mvideoSession.sendSignal("DOCLANGCODE", language);
                    }


                    if (isVideoOff) {
                        mPublisher.setPublishVideo(false);
                    } else {
                        mPublisher.setPublishVideo(true);
                    }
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
                    // Patient Connected
                    if (data.equals("PatientConnnected")) {
                        ll_hold_container.setVisibility(View.GONE);
                    }
                    mPublisher.setPublishAudio(true);
                    issessionconnected=true;

                    llaudioonly.setVisibility(View.VISIBLE);
                    setExamLink();
                    bnStartCall.setText("Start Call");
                    bnStartCall.setEnabled(false);
                    bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    bnCompleteExam.setEnabled(true);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                    isstartcallclicked=true;
                    isacceptcall=true;
                    startRecording();
                } else if (to.equalsIgnoreCase("ACK") || to.equalsIgnoreCase("PATIENTWEBACK")) {
                    isackping = true;
                } else if (to.equalsIgnoreCase("TRANSLATE")) {
                    if(!patient_language_id.equals(provider_language_id)) {
                        speak(data);
                    }
                } else if (to.equalsIgnoreCase("VIDEOOFF")) {
                    Log.d("SignalReceived", "Video off signal received at MA ");
                    mPublisher.setPublishVideo(false);
                    isVideoOff = true;
                    if (AppController.getInstance().dynamicMessages.containsKey("28")) {
                        showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                    } else {
                        showInfoAlert("This is Audio call only");
                    }
                    fromSignal = !rbaudioyes.isChecked();
                    rbaudioyes.setChecked(true);
                } else if (to.equalsIgnoreCase("VIDEOON")) {
                    Log.d("SignalReceived", "Video on signal received at MA ");
                    mPublisher.setPublishVideo(true);
                    if (mSubscriber != null) {
                        mSubscriber.setSubscribeToAudio(true);
                        mSubscriber.setSubscribeToVideo(true);
                    }
                    if(mSubscriber2 !=null){
                        mSubscriber2.setSubscribeToAudio(true);
                        mSubscriber2.setSubscribeToVideo(true);
                    }
                    Toast.makeText(this, "Video ON", Toast.LENGTH_SHORT).show();
                    isVideoOff = false;
                    fromSignal = true;
                    rbaudiono.setChecked(true);
                } else if (to.equalsIgnoreCase("EMPREP_CALL_HOLD")) {
                    if (data.equalsIgnoreCase("ON")){
                        isOnHOld = true;
                        mvideoSession.onPause();
                        mPublisher.setPublishAudio(false);
                        mPublisher.setPublishVideo(false);
                        ll_video_view.setVisibility(View.GONE);
                        ll_hold_view.setVisibility(View.VISIBLE);
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(false);
                            mSubscriber.setSubscribeToVideo(false);
                        }
                        if(mSubscriber2!=null){
                            mSubscriber2.setSubscribeToAudio(false);
                            mSubscriber2.setSubscribeToVideo(false);
                        }
                        callSMHOldMethod();
                    } else {
                        isOnHOld = false;
                        mvideoSession.onResume();
                        mPublisher.setPublishAudio(true);
                        mPublisher.setPublishVideo(!rbaudioyes.isChecked());
                        ll_video_view.setVisibility(View.VISIBLE);
                        ll_hold_view.setVisibility(View.GONE);
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(!rbaudioyes.isChecked());
                        }
                        if(mSubscriber2 !=null){
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(!rbaudioyes.isChecked());
                        }

                    }
                } else if (to.equalsIgnoreCase("SMCLOSED")) {
                    isSMDisconnected = true;
                    sw_sm.setVisibility(View.GONE);
                }else if (to.equalsIgnoreCase("DISABLETRANSLATOR")) {
                    try {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("translator_disabled_message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ll_translate_view.setVisibility(View.GONE);
                    img_mute.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
        }
    }
    @Override
    public void onReconnecting(Session session) {
        showereconnectingmessage("Session is reconnecting");
    }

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

    // Notifies the server that the call is on hold
    private void callSMHOldMethod() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("sKey", LOGIN_SESSION_KEY);
        arguments.put("iVisitId", strvisitid);
        JSONObject jsonObject = new JSONObject(arguments);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewMAVideoCalling.this, CONSTANTS.HOLD_SM_URL, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void showereconnectingmessage(String message) {
        try {
            reconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            reconnectdialog.setContentView(R.layout.error_message_alert_new);

            TextView tvdialogOK = (TextView) reconnectdialog
                    .findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) reconnectdialog
                    .findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
            final ImageView imageView = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            tverrormessage.setText(message);

            txtPoptittle.setText("Error");
            final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
            final Animation moveup = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation movedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation moveup_1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation movedown_1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvdialogOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(moveup);
                    ll_content_view.startAnimation(movedown);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectdialog.dismiss();
                        }
                    }, 500);
                }
            });
            reconnectdialog.show();
            imageView.startAnimation(moveup_1);
            ll_content_view.startAnimation(movedown_1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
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
        return true;
    }

    public void initializeVideoPlayer(){
        Intent intent = new Intent(this,VideoPlayerActivity.class);
        intent.putExtra("video_url",video_url);
        startActivity(intent);
    }

    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String smonth = String.valueOf((month + 1));
        if (smonth.length() == 1) {
            smonth = "0" + smonth;
        }
        String sday = String.valueOf(day);
        if (sday.length() == 1) {
            sday = "0" + sday;
        }
        return smonth + "/" + sday  + "/"+ String.valueOf(year);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!isCompleteVisit) {
            if (mvideoSession != null) {
                mvideoSession.sendSignal("CALL_HOLD", "ON");
                mvideoSession.onPause();
            }
            if(mPublisher!=null) {
                mPublisher.setPublishAudio(false);
                mPublisher.setPublishVideo(false);
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
            }
            if (mSubscriber != null){
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isActivityloaded) {
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
            if (!bnStartCall.isEnabled()) {
                if (mvideoSession != null) {
                    mvideoSession.onResume();
                    mvideoSession.sendSignal("CALL_HOLD", "OFF");
                }

                if (mSubscriber != null) {
                    if (isMute) {
                        mSubscriber.setSubscribeToAudio(false);
                    } else {
                        mSubscriber.setSubscribeToAudio(true);
                    }
                }
                if (mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                }
                if (isacceptcall && !isOnHOld) {
                    if (mPublisher != null) {
                        mPublisher.setPublishAudio(true);
                        mPublisher.setPublishVideo(!isVideoOff);
                    }
                    if (mSubscriber != null) {
                        mSubscriber.setSubscribeToVideo(true);
                    }
                    if (mSubscriber2 != null) {
                        mSubscriber2.setSubscribeToVideo(true);
                    }
                }
            }
        }
    }

    private void sendEmailOnDisconnect() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        arguments.put("iVisistId", strvisitid);
        JSONObject jsonObject = new JSONObject(arguments);
        Log.d("parameters: ", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                return null;
            }
        });
    }

    private void sendEmailOnSlowNetwork() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject jsonObject = new JSONObject(arguments);
        Log.d("parameters: ", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    updateAudioCallNoProgress(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void updateAudioCallNoProgress(final boolean auido) {
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("sKey", LOGIN_SESSION_KEY);
            arguments.put("iVisitId", strvisitid);
            arguments.put("bAudioCall", auido);
            JSONObject jsonObject = new JSONObject(arguments);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewMAVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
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

    // Add tracking
    private void loadtracking() {
        try {
            final JSONObject postParams = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            final SharedPreferences app_preferences = getSharedPreferences(
                    "ApplicationSettings", 0);
            String strusername = app_preferences.getString("AppUsername", null);

            String wifiname = "";
            ConnectionDetector cd = new ConnectionDetector(this);
            if (cd.isConnectingToInternet()) {
                if (cd.getwifiname().length() > 0) {
                    wifiname = cd.getwifiname();
                }
            }

            jsonObject.put("device_name", Build.MODEL + " ("
                    + Build.VERSION.SDK_INT + ")");
            jsonObject.put("device_OS", "Android");
            jsonObject.put("app_version", "5.8");
            jsonObject.put("user_Name", DataModel.sharedInstance().email);
            jsonObject.put("password", DataModel.sharedInstance().password);
            jsonObject.put("login_Status", "Success");
            jsonObject.put("wifi_name", wifiname);
            jsonObject.put("reason", "MA Room");
            postParams.put("oLTrack", jsonObject);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewMAVideoCalling.this, CONSTANTS.LOGIN_TRACKING_URL, postParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPatientLanguage(final String language_id) {

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("sKey", LOGIN_SESSION_KEY);
        arguments.put("iLanguageId", language_id);
        JSONObject jsonObject = new JSONObject(arguments);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(!(language_id.equals("1") || language_id.equals("8")), this, CONSTANTS.GET_VISIT_LANG, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {

                    JSONObject data = response.getJSONObject("d");
                    Log.d("lan_data", data.toString());
                    String LanguageCode = data.getString("Language_Code");
                    String LanguageData = data.getString("Language_Data");
                    patient_language = LanguageCode;

                    if(!(language_id.equals("1") || language_id.equals("8"))) {
                        getLanguages(LanguageData, LanguageCode);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

    }

    /**
     * The parameters are not used. The request only sends the session key and the language table
     * name.
     */
    private void getLanguages(String s_visitid, String type) {
        languagerecordlist = new ArrayList<>();
        languagelist = new ArrayList<String>();
        hash_lang_list = new HashMap<>();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tbltelemed_languages");
            final JSONObject obj = new JSONObject(params);
            Log.d("parameters: ", obj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewMAVideoCalling.this, CONSTANTS.LANG_LIST_URL, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // The lists are cleared again here, so they hold only this response even
                        // if a reply to an earlier call was already applied.
                        languagerecordlist.clear();
                        languagelist.clear();
                        hash_lang_list.clear();
                        JSONArray resultArray = result.getJSONArray("d");
                        // With an empty list no dialog is shown, so the provider-language flow
                        // never starts.
                        if (resultArray.length() != 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject resultData = resultArray.getJSONObject(i);

                                String id = resultData.getString("id");
                                String name = resultData.getString("name");
                                RecordGetter getter = new RecordGetter(id, name);
                                languagerecordlist.add(getter);
                                // languagelist and languagerecordlist are filled in the same
                                // order. Later code relies on this, since a spinner position is
                                // used as an index into languagerecordlist.
                                languagelist.add(name);

                                hash_lang_list.put(id, name);
                            }
                            // Server message "13" takes priority. Its "<XXXXXXXXX>" placeholder is
                            // replaced by the patient's language name.
                            if (AppController.getInstance().dynamicMessages.containsKey("13")) {
                                showlanguagealertmessage(AppController.getInstance().dynamicMessages.get("13")
                                        .replace("<XXXXXXXXX>",patient_language_name),patient_language_name);
                            } else {
                                showlanguagealertmessage("Patient’s native language is "+patient_language_name+" for this visit",patient_language_name);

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
     * Second dialog in the language flow. It lets the provider pick a language, then saves the
     * choice and broadcasts it.
     */
    private void showselectlanguagealertmessage(String language_data) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_message_alert_new);
            dialog.setCancelable(false);
            TextView txtclose = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView dialogtvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            dialogtvmessage.setText(language_data);

            TextView txt_pop_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txt_pop_title.setText("Language");

            TextView tv_patient_lang = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            tv_patient_lang.setText(language_data);

            final ImageView imagview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagview.setImageResource(R.drawable.pop_info_icon);

            sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            ArrayAdapter<String> arrayspnr = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, languagelist);
            arrayspnr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(arrayspnr);

            // Preselect the language with id "1"
            String default_lang = hash_lang_list.get("1");
            // If the list has no id "1", default_lang is null, contains() is false and the spinner
            // stays on position 0.
            if (languagelist.contains(default_lang)) {
                int pos = languagelist.indexOf(default_lang);
                sp_lang.setSelection(pos);
            }

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            txtclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imagview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                // The 500 ms delay lets the exit animations play before the dialog is dismissed.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialog.dismiss();
                        // Maps the spinner position back to an id. For example, position 2 reads
                        // languagerecordlist.get(2).strid. This is only correct while both lists
                        // keep the same order.
                        provider_language_id=languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid;
                        // Two independent requests. One loads the language data and signals the
                        // call, the other records the choice for this visit.
                        getProviderLanguageData();
                        UpdateProviderLanguage();
                    }
                },500);

                }
            });
            dialog.show();
            imagview.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the data for provider_language_id, stores it in shared preferences and signals the new
     * code on the call.
     */
    private void getProviderLanguageData() {
        Map<String, String> param = new HashMap<>();
        param.put("sKey", LOGIN_SESSION_KEY);
        param.put("iLanguageId", provider_language_id);
        final JSONObject obj = new JSONObject(param);

        DataModel.sharedInstance().volleyJsonObjectPost(true, NewMAVideoCalling.this, CONSTANTS.GET_VISIT_LANG, obj, new DataModel.ServerCallback() {
            @Override

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                         JSONObject json = result.getJSONObject("d");
                        Log.d("lan_data", json.toString());

                        String LANG_VISIT = json.getString("Language_Code");
                        String LANG_DATA = json.getString("Language_Data");
                        SharedPrefManager.getInstance(NewMAVideoCalling.this).storeUserLang(LANG_DATA);
                        language = LANG_VISIT;
                        // Sends the code to the other participants as signal type "DOCLANGCODE"
                        // once the video session exists.
                        if (mvideoSession != null)
                            mvideoSession.sendSignal("DOCLANGCODE", language);
                        getTranslateService();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                return null;
            }

        });
    }

    /**
     * Does nothing when no user id is stored. Unlike most calls here, it sends the user id as sKey
     * instead of LOGIN_SESSION_KEY.
     */
    private void UpdateProviderLanguage() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals(""))
            return;
        Map<String, String> param = new HashMap<>();
        param.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        param.put("iVisitId", strvisitid);
        param.put("iLanguageId", provider_language_id);
        final JSONObject obj = new JSONObject(param);
        Log.d("lan_parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_PROVIDER_LANGUAGE, obj, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // The response is only logged. Success or failure does not change the screen.
                    Log.d("lan_response: ", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }
    /**
     * First dialog in the language flow. It shows the patient's language as HTML, and OK leads on
     * to the picker.
     */
    private void showlanguagealertmessage(String message,String lang_data) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView txtclose = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView dialogtvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            dialogtvmessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));

            TextView txt_pop_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txt_pop_title.setText("Info");

            final ImageView imagview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagview.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            txtclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imagview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The picker is shown before this dialog is dismissed, so no gap
                            // appears between the two.
                            showselectlanguagealertmessage(lang_data);
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imagview.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAudioCallLogNoProgress(boolean status) {
        try {
            // The map's values are Objects so that bAudioCall_YN goes out as a JSON boolean rather
            // than the string "true" or "false".
            Map<String, Object> param = new HashMap<>();
            param.put("sKey", LOGIN_SESSION_KEY);
            param.put("iVisitId", strvisitid);
            param.put("bAudioCall_YN", status);

            final JSONObject obj = new JSONObject(param);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewMAVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_LOG,
                    obj, new DataModel.ServerCallback() {
                        @Override

                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            return null;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the partial-exam fields for this visit. This reply comes back as a string and is
     * parsed here, unlike the JSONObject callbacks.
     */
    private void getPartialUpdate() {

        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitID", strvisitid);

        final JSONObject obj = new JSONObject(params);
        Log.d("parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_GET_URL, obj, new DataModel.ServerCallback1() {
            @Override
            public void onSuccess(String result) {


                try {
                    JSONObject jobject = new JSONObject(result);
                    JSONObject resultArray = jobject.getJSONObject("d");
                    Log.e("get_partial_ma", result);
                    job_category_id =  resultArray.getString("Job_Category_Id");
                    visittypeid = resultArray.getString("Visit_Type_Id");
                    PurposeOfVisit_Id = resultArray.getString("PurposeOfVisit_Id");
                    companyId = resultArray.getString("Company_Id");
                    branchid = resultArray.getString("Branch_Id");
                    etMAComments.setText(resultArray.getString("MA_Comments"));
                    resulttypeid = resultArray.getString("MA_DrugScreenResult_Id");

                    etAddendum.setText( resultArray.getString("Addendum"));
                    // Dashes are stripped, so "123-45-6789" is kept as "123456789".
                    ssn=resultArray.getString("SSN").replace("-","");

                    // An unknown result id falls back to the first spinner entry.
                    if (resultid.contains(resulttypeid)) {
                        int cat_pos = resultid.indexOf(resulttypeid);
                        spresult.setSelection(cat_pos);
                    } else {
                        spresult.setSelection(0);
                    }
                    // Uploaded files are requested on every path, before the branch decision.
                    getUploadedFilesNew();
                    // Dashboard type 3 loads branches only when no job category is set
                    if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 3) {
                        if (job_category_id.equals("") || job_category_id.equals("0"))
                            loadbranchlistdata();
                    } else {
                        loadbranchlistdata();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Searches companies by the text in etCSearch for the given visit type and purpose.
     */
    private void getEditCompanies(String visitid, String purposeid) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCompanyName", etCSearch.getText().toString());
            params.put("iVisitTypeID", visitid);
            params.put("iPurposeOfVisit", purposeid);


            final JSONObject obj = new JSONObject(params);
            Log.d("parameters: ", obj.toString());
            // The shimmer is shown before the request, and both onSuccess and onError hide it
            // again.
            cshimmerContainer.setVisibility(View.VISIBLE);

            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, NewMAVideoCalling.this, CONSTANTS.GET_GOD_COMP_URL, obj, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    cshimmerContainer.setVisibility(View.GONE);

                    try {
                        JSONArray resultArray = result.getJSONArray("d");
                        // Clearing and notifying first empties the list on screen even if parsing
                        // fails later.
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        for (int i = 0; i <= resultArray.length() - 1; i++) {
                            // A per-record catch skips a bad entry and keeps the rest of the
                            // results.
                            try {
                                JSONObject resultData = resultArray.getJSONObject(i);
                                Log.e("Company Data", resultData.toString());
                                Company company = new Company();
                                // CompanyId is read as an int and stored as text. For example, 42
                                // becomes "42".
                                company.id = String.valueOf(resultData.getInt("CompanyId"));
                                company.name = String.valueOf(resultData.getString("CompanyName"));
                                arrayOfCompaniesEdit.add(company);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapteredit.notifyDataSetChanged();
                        // An empty result shows server message "26" if present, otherwise a
                        // built-in text.
                        if (arrayOfCompaniesEdit.size() == 0) {
                            if (AppController.getInstance().dynamicMessages.containsKey("26"))
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            else
                                showinfomessage("No matching company records with this name.");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    cshimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the branches of companyId into spbranch and preselects branchid.
     */
    private void getEditBranches() {
      // branchlist, branchrecordlist and hash_brnach_list are all cleared here, so they hold
      // only this company's branches.
      branchlist.clear();
      branchrecordlist.clear();
      hash_brnach_list.clear();
        try {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iCompanyId", companyId);
        final JSONObject obj = new JSONObject(params);
        Log.d("parameters: EditB", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, obj, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    String json_result = result.toString();
                    if (json_result != null && json_result.length() != 0) {
                        JSONObject jobject = new JSONObject(json_result);
                        Log.e("branch_data", jobject.toString());
                        JSONArray resultArray = jobject.getJSONArray("d");

                        // "None" goes only into the map under id "0". The record list and
                        // branchlist get the same server rows, so spinner positions match record
                        // positions.
                        hash_brnach_list.put("0", "None");

                        if (resultArray.length() != 0) {
                            llBranch.setVisibility(View.VISIBLE);
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject resultData = resultArray.getJSONObject(i);
                                // Branch ids and names come from the CompanyId and CompanyName
                                // fields.
                                String id = resultData.getString("CompanyId");
                                String name = resultData.getString("CompanyName");
                                RecordGetter getter = new RecordGetter(id, name);
                                branchrecordlist.add(getter);
                                branchlist.add(name);
                                hash_brnach_list.put(id, name);

                            }

                            ArrayAdapter<String> branchstrArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                            branchstrArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(branchstrArrayAdapter);
                            // The selection is found by name: id to name through the map, then
                            // name to position in branchlist. If two branches share a name, the
                            // first one wins.
                            if (hash_brnach_list.containsKey(branchid)) {
                                String branch_pos = hash_brnach_list.get(branchid);
                                spbranch.setSelection(branchlist.indexOf(branch_pos));
                            } else {
                                spbranch.setSelection(0);
                            }
                        } else {
                            // With no branches the spinner is still set up and llBranch is still
                            // shown.
                            ArrayAdapter<String> branchstrArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                            branchstrArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(branchstrArrayAdapter);
                            llBranch.setVisibility(View.VISIBLE);
                            if (hash_brnach_list.containsKey(branchid)) {
                                String branch_pos = hash_brnach_list.get(branchid);
                                spbranch.setSelection(branchlist.indexOf(branch_pos));
                            } else {
                                spbranch.setSelection(0);
                            }
                        }
                    }
                }catch (JSONException e) {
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
     * Fills the branch spinner for companyId and preselects the branch held in the branchid field.
     * Only dashboard type 2 lets the user change the branch.
     */
    private void loadbranchlistdata() {

        if (SharedPrefManager.getInstance(this).getDashBoardType() == 2) {
            spbranch.setEnabled(true);
            llCompanySearch.setVisibility(View.VISIBLE);
        } else {
            spbranch.setEnabled(false);
            llCompanySearch.setVisibility(View.GONE);

        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iCompanyId",companyId);

            JSONObject json_parameters = new JSONObject(params);
            Log.d("parameters - loadB", json_parameters.toString());

            // Items are appended to branchrecordlist, branchlist and hash_brnach_list, which are
            // not cleared here, so every call adds to what earlier calls left.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, json_parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String response = result.toString();
                        if (response != null && response.length() != 0) {

                            JSONObject obj = new JSONObject(response);

                            Log.e("branch_data", obj.toString());

                            JSONArray jArray = obj.getJSONArray("d");
                            new RecordGetter("0", "None");
                            if (jArray.length() != 0) {
                                llBranch.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject objrecord = jArray.getJSONObject(i);
                                    // This local shadows the branchid field only inside the loop.
                                    // The lookups after the loop use the field, which defaults to
                                    // "0".
                                    String branchid = objrecord.getString("CompanyId");
                                    String branchname = objrecord.getString("CompanyName");

                                    RecordGetter recordset = new RecordGetter(branchid, branchname);
                                    branchrecordlist.add(recordset);
                                    branchlist.add(branchname);
                                    hash_brnach_list.put(branchid, branchname);
                                }
                                ArrayAdapter<String> branchadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, branchlist);
                                branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(branchadapter);

                                if (hash_brnach_list.containsKey(branchid)) {
                                    // The selection is found by branch name, so if two branches
                                    // share a name, the first one in the list is chosen.
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    spbranch.setSelection(0);
                                }
                            } else {

                                // An empty array still installs an adapter over whatever
                                // branchlist already holds, which may be nothing, and falls back
                                // to position 0.
                                ArrayAdapter<String> branchadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, branchlist);
                                branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(branchadapter);
                                llBranch.setVisibility(View.VISIBLE);
                                if (hash_brnach_list.containsKey(branchid)) {
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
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

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a one-button info dialog with slide-in animations. Tapping OK plays the exit
     * animations before dismissing.
     */
    private void showinfomessage(String message) {

        try {
            final Dialog alertDialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            alertDialog.setContentView(R.layout.error_message_alert_new);

            TextView tvpoperrorok = (TextView) alertDialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) alertDialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);

            TextView txtTittle = (TextView) alertDialog.findViewById(R.id.txtPoptittle);
            txtTittle.setText("Info");


            final ImageView imageView = (ImageView) alertDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) alertDialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismissal is delayed 500 ms so the exit animations can play. Dismissing at
                    // once would cut them off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 500);
                }
            });

            alertDialog.show();
            // The enter animations start after show() so they run on views that are already
            // attached to the dialog window.
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the questionnaire link only when the first element carries a non-empty message. Any
     * further elements are ignored.
     */
    private void getquestioner() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject json_parameters = new JSONObject(params);

            Log.d("question_parameters: ", json_parameters.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_QUESTINNAIRE, json_parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);

                        JSONArray jArray = obj.getJSONArray("d");
                        Log.e("get_questio", result);
                        if (jArray.length() > 0) {
                            if (jArray.getJSONObject(0).getString("message").equals("")) {
                                ll_question_link.setVisibility(View.GONE);
                            } else {
                                // The URL is kept in a field for when the user opens the
                                // questionnaire later.
                                questions_url = jArray.getJSONObject(0).getString("message");
                                ll_question_link.setVisibility(View.VISIBLE);
                                questionnare.setText(jArray.getJSONObject(0).getString("Label_Name"));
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

    /**
     * Opens the questionnaire in a full-screen dialog with a WebView. Back does not close it, so
     * the close icon is the only way out.
     */
    public void showQuestionnaire(String url, String docname) {
        try {
            final Dialog visit_historydialog = new Dialog(NewMAVideoCalling.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview_questions);
            visit_historydialog.setCancelable(false);

            RelativeLayout rlContainer = visit_historydialog.findViewById(R.id.rlContainer);

            String googleDocsUrl = CONSTANTS.doctopdf(url);
            Log.e("pdf",googleDocsUrl);
            // The linearLayout and pdfView fields are overwritten on each call and point at the
            // latest dialog.
            linearLayout=visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView=visit_historydialog.findViewById(R.id.pdf_view);
            // JavaScript and DOM storage are turned on because the web viewers that load the
            // document need them.
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient(){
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


            ImageView imgClose = (ImageView) visit_historydialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            TextView tvTittle = visit_historydialog.findViewById(R.id.tvTittle);
            tvTittle.setText(docname);

            visit_historydialog.show();
            try {
                // The dialog is shown first so the progress holder is visible while the first URL
                // loads.
                loadPDFWithFallback(pdfView, googleDocsUrl, linearLayout);
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                linearLayout.setVisibility(View.GONE);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Loads the document first through the Google Docs viewer, then on error through PDF.js or the
     * raw URL. This replaces the WebViewClient set in showQuestionnaire, so only this client's
     * callbacks run from here on.
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        // Configure WebView settings for PDF handling
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Lets an https viewer page pull in http content where the WebView judges it acceptable,
        // instead of blocking all of it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        // Set WebView client with error handling
        webView.setWebViewClient(new WebViewClient() {
            // One flag per fallback branch, so this client makes each fallback load at most once.
            // Any later error falls through to the toast.
            private boolean hasTriedFallback = false;
            private boolean hasTriedDirect = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);

                // Only errors from the viewer hosts trigger a fallback. An error on the direct URL
                // goes straight to the failure path.
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    // Try alternative PDF viewer
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                    try {
                        // The PDF URL is encoded so its own query string stays inside the file
                        // parameter and does not merge into the viewer's query.
                        String encodedUrl = URLEncoder.encode(pdfUrl, "UTF-8");
                        String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" + encodedUrl;
                        view.loadUrl(mozillaUrl);
                        // Returning here keeps the progress layout visible and suppresses the
                        // toast while the fallback loads.
                        return;
                    } catch (Exception e) {
                        Log.e("WebView", "Error encoding for PDF.js", e);
                    }
                } else if (!hasTriedDirect && failingUrl.contains("mozilla.github.io")) {
                    // Try direct PDF URL
                    hasTriedDirect = true;
                    Log.d("WebView", "PDF.js failed, trying direct URL");
                    view.loadUrl(pdfUrl);
                    return;
                }

                // If all attempts fail, show error message and hide progress
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                // The description from the failed load is shown to the user.
                runOnUiThread(() -> {
                    Toast.makeText(NewMAVideoCalling.this, "Failed to load PDF document: " + description, Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle all URLs in WebView
                Log.d("WebView", "Should override PDF URL: " + url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // Try multiple PDF viewing methods in order of preference
        try {
            // Method 1: Google Docs Viewer
            String encodedPdfUrl = URLEncoder.encode(pdfUrl, "UTF-8");
            String googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=" + encodedPdfUrl;
            Log.d("WebView", "Loading PDF via Google Docs: " + googleDocsUrl);
            webView.loadUrl(googleDocsUrl);

        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            // Method 2: Try direct PDF load
            webView.loadUrl(pdfUrl);
        }
    }

    /**
     * Rebuilds the list of visit file URLs, adds one tappable row per file, and then chains the
     * per-SSN request. The chain runs even when the response is empty, so the visit files are
     * always in the list before the SSN files are appended.
     */
    private void getUploadedFilesNew() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject json_parameters = new JSONObject(params);

            Log.d("parameters: ", json_parameters.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, json_parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        Log.e("files_data", result);
                        if (result != null && result.length() != 0) {

                            JSONObject obj = new JSONObject(result);

                            JSONArray jArray = obj.getJSONArray("d");
                            // The list is reset here, but rows already in lluploadedimages are
                            // kept.
                            uploadedfiles = new ArrayList<>();
                            if (jArray.length() != 0) {

                                rluploadedimages.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jArray.length(); i++) {

                                    try {
                                        JSONObject data_obj = jArray.getJSONObject(i);

                                        // Each URL is stored at the same index as the row's tag,
                                        // so a tag read back on click indexes uploadedfiles.
                                        String url = DataModel.sharedInstance().Caduceus_PDF_API + data_obj.getString("message");
                                        uploadedfiles.add(url);
                                        String filename = data_obj.getString("Test_Result_File_Name");
                                        TextView textView = new TextView(NewMAVideoCalling.this);
                                        textView.setText(filename);
                                        textView.setTextColor(getResources().getColor(R.color.blue));
                                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        // The tag is the loop index. For example, three visit
                                        // files get tags 0, 1 and 2.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isPictureId=false;
                                                // During an accepted call, tapping a file offers
                                                // screen sharing. Otherwise the file is opened
                                                // directly.
                                                if (isacceptcall) {
                                                    showScreenSharePopup(Integer.parseInt(v.getTag().toString()));
                                                } else {
                                                    showImage(Integer.parseInt(v.getTag().toString()), false);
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
                        getUploadedFilesNewPerSSN();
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
     * Appends the patient's documents fetched by SSN after the visit files. It must run after
     * getUploadedFilesNew so the tag offset counts those files.
     */
    private void getUploadedFilesNewPerSSN() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", ssn);

            JSONObject json_parameters = new JSONObject(params);

            Log.d("parameters: ", json_parameters.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PATIENT_DOC_PER_SSN, json_parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        Log.e("files_data", result);
                        if (result != null && result.length() != 0) {

                            JSONObject obj = new JSONObject(result);

                            JSONArray jArray = obj.getJSONArray("d");
                            if (jArray.length() != 0) {

                                rluploadedimages.setVisibility(View.VISIBLE);
                                // Offset that continues the tags after the visit files. With 3
                                // visit files, two SSN files get tags 3 and 4.
                                int tag = uploadedfiles.size();
                                for (int i = 0; i < jArray.length(); i++) {

                                    try {
                                        JSONObject data_obj = jArray.getJSONObject(i);

                                        String url = DataModel.sharedInstance().Caduceus_PDF_API + data_obj.getString("message");
                                        uploadedfiles.add(url);
                                        String filename = data_obj.getString("Test_Result_File_Name");
                                        TextView textView = new TextView(NewMAVideoCalling.this);
                                        textView.setText(filename);
                                        textView.setTextColor(getResources().getColor(R.color.blue));
                                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        textView.setTag(tag + i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isPictureId=false;
                                                // Once the visit is complete, files always open
                                                // directly, even during an accepted call.
                                                if (!isCompleteVisit) {
                                                    if (isacceptcall) {
                                                        showScreenSharePopup(Integer.parseInt(v.getTag().toString()));
                                                    } else {
                                                        showImage(Integer.parseInt(v.getTag().toString()), false);
                                                    }
                                                } else {
                                                    showImage(Integer.parseInt(v.getTag().toString()), false);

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
                        // ID files are requested only when the provider_room config enables them.
                        // If either key is missing, a JSONException is thrown, caught below, and
                        // ID files are skipped.
                        if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("show_patient_id")){
                            getUploadedIdFiles();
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
     * Posts the session key and visit id, then builds one clickable row per returned file. The
     * response is a JSON object whose "d" array holds a "message" path, which is prefixed with
     * Caduceus_PDF_API, and an "ID_Card_File_Name" label. A failing entry is skipped, and the loop
     * goes on with the next one.
     */
    private void getUploadedIdFiles() {
        try {
            Map<String, String> stringStringMap = new HashMap<>();
            stringStringMap.put("sKey", LOGIN_SESSION_KEY);
            stringStringMap.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(stringStringMap);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, NewMAVideoCalling.this, CONSTANTS.GET_PICTURE_FILES_UPLOADED, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("filename", response);
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONArray jsonArray = jsonObject1.getJSONArray("d");
                            // The list is rebuilt from this response, so indexes start again at 0.
                            uploadedIdFiles = new ArrayList<>();
                            // An empty array leaves the picture-id section's visibility unchanged.
                            if (jsonArray.length() != 0) {
                                llShowPictureId.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String fileUrl = DataModel.sharedInstance().Caduceus_PDF_API + jsonObject.getString("message");
                                        uploadedIdFiles.add(fileUrl);
                                        String fileName = jsonObject.getString("ID_Card_File_Name");
                                        Log.e("web ", jsonObject.getString("message") + jsonObject.getString("ID_Card_File_Name"));
                                        LinearLayout llHolder = new LinearLayout(NewMAVideoCalling.this);
                                        llHolder.setOrientation(LinearLayout.HORIZONTAL);
                                        TextView tvDocName = new TextView(NewMAVideoCalling.this);
                                        tvDocName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                        tvDocName.setText(fileName);
                                        tvDocName.setTextColor(getResources().getColor(R.color.blue));
                                        tvDocName.setPaintFlags(tvDocName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        // The tag is the row's index i, which showImage uses to
                                        // look up uploadedIdFiles. It points at the right file
                                        // only while every earlier entry in the loop was added to
                                        // the list.
                                        tvDocName.setTag(i);
                                        tvDocName.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The flag makes showImage read from
                                                // uploadedIdFiles. Nothing in this class resets it.
                                                isPictureId = true;
                                                // Screen sharing is offered only while a call has
                                                // been accepted and the visit is not complete.
                                                // Otherwise the file opens directly without sharing.
                                                if (!isCompleteVisit && isacceptcall) {
                                                    showScreenSharePopup(Integer.parseInt(v.getTag().toString()));
                                                } else {
                                                    showImage(Integer.parseInt(v.getTag().toString()), false);
                                                }
                                            }
                                        });
                                        llHolder.addView(tvDocName);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(0, 0, 0, 10);
                                        llHolder.setLayoutParams(layoutParams);
                                        llHolder.setGravity(Gravity.CENTER_VERTICAL);
                                        llHolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                        llPictureIdFilesHolder.addView(llHolder);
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
     * Picks a viewer from the lowercased file extension. ".png", ".jpg" and ".jpeg" open the image
     * popup, so "ID.JPG" is shown as an image. ".pdf" opens the PDF web view, and any other type
     * goes to the document viewer. isPictureId chooses between the ID-card list and uploadedfiles.
     * position must be a valid index into that list, because an out-of-range value throws here
     * with no catch.
     */
    public void showImage(int position, boolean isScreenShare) {
        if (isPictureId) {
            if (uploadedIdFiles.get(position).toLowerCase().endsWith(".png") || uploadedIdFiles.get(position).toLowerCase().endsWith(".jpg")
                    || uploadedIdFiles.get(position).toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedIdFiles.get(position), isScreenShare);
            } else if (uploadedIdFiles.get(position).toLowerCase().endsWith(".pdf")) {
                showCovidForm(uploadedIdFiles.get(position), isScreenShare);
            } else {
                // Other file types are always opened with screen sharing off, whatever
                // isScreenShare holds.
                showAllDocuments(uploadedIdFiles.get(position), false);

            }
        } else {
            if (uploadedfiles.get(position).toLowerCase().endsWith(".png") || uploadedfiles.get(position).toLowerCase().endsWith(".jpg")
                    || uploadedfiles.get(position).toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedfiles.get(position), isScreenShare);
            } else if (uploadedfiles.get(position).toLowerCase().endsWith(".pdf")) {
                showCovidForm(uploadedfiles.get(position), isScreenShare);
            } else {
                showAllDocuments(uploadedfiles.get(position), false);

            }
        }
    }


    /**
     * Remote http(s) images load through Glide, with the progress holder shown until the bitmap is
     * ready. Any other path is treated as a local URI.
     */
    private void showImagePopup(String uri_path, boolean isScreenShare) {
        try {
            final Dialog imagedialog = new Dialog(this, R.style.CustomAlertDialog);
            imagedialog.setContentView(R.layout.popup_webview_image);
            imagedialog.setCancelable(false);

            RelativeLayout rlContainer = (RelativeLayout) imagedialog.findViewById(R.id.rlContainer);
            final TouchImageView simpleDraweeView = (TouchImageView) imagedialog.findViewById(R.id.idDraweeView);
            // Zoom is reset to 1 so each popup starts unzoomed.
            simpleDraweeView.setZoom(1f);

            final LinearLayout rl_progress = (LinearLayout) imagedialog.findViewById(R.id.ll_progress_holder);
            if (uri_path.startsWith("http")) {
                rl_progress.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(uri_path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        simpleDraweeView.setImageBitmap(resource);
                        rl_progress.setVisibility(View.GONE);
                    }
                });

            } else {
                simpleDraweeView.setImageURI(Uri.parse(uri_path));
            }

            TextView tvBackDialog = (TextView) imagedialog.findViewById(R.id.tvBack);
            tvBackDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagedialog.dismiss();
                    // Switches publishing back to the camera after a shared view is closed.
                    if (isScreenShare) {
                        publishCamera(true);
                    }
                }
            });
            imagedialog.show();

            // Screen publishing starts after show(), when the dialog's container is on screen.
            if (isScreenShare) {
                publishScreen(rlContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a PDF in a full-screen WebView dialog. Remote URLs go through loadPDFWithFallback, and
     * local paths load as file URLs.
     */
    public void showCovidForm(String uri_path, boolean isScreenShare) {

        try {
            final Dialog visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);
            RelativeLayout rlContainer = (RelativeLayout) visit_historydialog.findViewById(R.id.rlContainer);
            Log.e("pdf_url", uri_path);
            // linearLayout is a field shared with showAllDocuments, and the WebViewClient
            // callbacks below read the field at the moment they fire. The most recently opened
            // dialog therefore owns the progress holder.
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);

            pdfView = (WebView) visit_historydialog.findViewById(R.id.pdf_view);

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
                    // The progress holder is shown when a page starts and hidden when it finishes
                    // or fails.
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
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                    if (isScreenShare) {
                        publishCamera(true);
                    }
                }
            });

            visit_historydialog.show();
            if (uri_path.startsWith("http")) {
                try {
                    loadPDFWithFallback(pdfView, uri_path, linearLayout);
                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                uri_path = uri_path.replace("file://", "");
                uri_path = "file://" + uri_path;
                pdfView.loadUrl(uri_path);
                pdfView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to screen-share the chosen picture-id file. Both answers open the file; only
     * "Yes" opens it with sharing on.
     */
    private void showScreenSharePopup(int position) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            ((TextView) dialog.findViewById(R.id.tvdestroymessage)).setText("Do you want to start screen sharing ?");
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Screen sharing");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvDesYes = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesYes.setText("Yes");

            TextView tvDesNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvDesNo.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The no-argument Handler posts to the looper of the thread that runs the
                    // click, the UI thread here. The 500 ms delay lets the exit animations play
                    // before the dialog is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showImage(position, true);

                        }
                    }, 500);
                }
            });

            tvDesNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showImage(position, false);
                        }
                    }, 500);
                }
            });

            dialog.show();

            // The entry animations start after show(), when the dialog's views are displayed.
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a document through the Google Docs embedded viewer, with uri_path appended as the url
     * parameter. No client callback hides the progress holder here, so it is hidden at once.
     */
    public void showAllDocuments(String uri_path, boolean isScreenShare) {
        final Dialog visit_historydialog;

        try {
            visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.activity_document_webview);

            RelativeLayout rlContainer = (RelativeLayout) visit_historydialog.findViewById(R.id.rlContainer);

            Log.e("pdf_url", uri_path);

            webView = (WebView) visit_historydialog.findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new MyBrowser());
            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + uri_path);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            linearLayout.setVisibility(View.GONE);

            TextView tvBack = (TextView) visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                    if (isScreenShare) {
                        publishCamera(true);
                    }
                }
            });

            visit_historydialog.show();
            if (isScreenShare) {
                publishScreen(rlContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the acuity images and preloads each one into Glide's cache, so later display does
     * not wait on the network. Ids and paths go into parallel lists at the same index. Entries are
     * appended, and this method never clears the lists.
     */
    private void getAcuityImages() {

        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject jsonObject1 = new JSONObject(stringStringMap);
        DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.ACUITY_IMAGES_GET, jsonObject1, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("AcuityImagesGet", jsonObject.toString());
                    acuityData = jsonObject.getJSONArray("d");
                    for (int i = 0; i < acuityData.length(); i++) {
                        JSONObject jsonObject11 = acuityData.getJSONObject(i);
                        int acuity_image_id = jsonObject11.getInt("acuity_image_id");
                        String image_path = jsonObject11.getString("image_path");
                        acuity_imgId_list.add(acuity_image_id);
                        acuity_imgPath_list.add(image_path);

                        Glide.with(NewMAVideoCalling.this).asBitmap().load(image_path).preload();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Requests the acuity test data using the current is_single_character and is_alphabet choices.
     * The progress holder is hidden only once a response with a "d" array has been parsed, just
     * before changeIshiharadata runs.
     */
    private void getAcuityData() {
        acuity_progress.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rows_length", 6);
            jsonObject.put("is_single_character", is_single_character);
            jsonObject.put("is_alphabet", is_alphabet);
            jsonObject.put("sKey", LOGIN_SESSION_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataModel.sharedInstance().volleyJsonObjectPost(false,
                NewMAVideoCalling.this, CONSTANTS.GET_Acuity_ALL, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                        try {
                            Log.e("ishi_all", jsonObject.toString());
                            acuity_data = jsonObject.getJSONArray("d");
                            acuity_progress.setVisibility(View.GONE);
                            changeIshiharadata();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Both tabs are first reset to the unselected style, then one is highlighted from
     * selected_index. Index 0 highlights view1 and 1 highlights view2; any other value leaves both
     * grey.
     */
    private void changeTabs(TextView view1, TextView view2) {
        view1.setBackgroundResource(R.drawable.bg_btn_grey_rect);
        view1.setTextColor(getResources().getColor(R.color.unselected_text_color));
        view2.setBackgroundResource(R.drawable.bg_btn_grey_rect);
        view2.setTextColor(getResources().getColor(R.color.unselected_text_color));

        if (selected_index == 0) {
            view1.setBackgroundResource(R.drawable.bg_btn_red_rect);
            view1.setTextColor(getResources().getColor(R.color.selected_text_color));
        } else if (selected_index == 1) {
            view2.setBackgroundResource(R.drawable.bg_btn_red_rect);
            view2.setTextColor(getResources().getColor(R.color.selected_text_color));
        }
    }

    private void examStatusGet() {
        try {
            // Both lists are emptied before the request is sent, so they are empty until the
            // response arrives.
            testId.clear();
            testStatus.clear();

            JSONObject jsonObject = new JSONObject();
            // Unlike the other requests, sKey here is the stored user id from SharedPrefManager,
            // not LOGIN_SESSION_KEY.
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.CORP_EXAM_STATUS_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    try {
                        Log.d("examstatus: ", jsonObject.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("d");
                        // A placeholder id "0" with the label "Select" goes at index 0, so testId
                        // and testStatus stay parallel and the first choice is a prompt rather
                        // than a real status.
                        testId.add("0");
                        testStatus.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String status_id = jsonObject1.getString("status_id");
                            String status_name = jsonObject1.getString("status_name");
                            testId.add(status_id);
                            testStatus.add(status_name);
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
    Subscriber mSubscriber = null, mSubscriber2 = null;

    /**
     * Builds and shows a new acuity dialog each time it is called. Any exception, such as a
     * missing "provider_room" key in manAll, is only printed, and the dialog may then not appear.
     * When screenshare is true, the chart layout is published and the patient's video is moved
     * into the dialog until it is closed.
     */
    private void showAcuityPopup(final String url, final boolean screenshare) {
        try {
            // Reset the chosen ids so a selection from an earlier opening is not carried into this
            // one.
            workStatusIdString = "0";
            examStatusIdString = "0";
            acuityDialog = new Dialog(this, R.style.CustomAlertDialog);
            acuityDialog.setContentView(R.layout.acuity_image_layout);
            ((TextView) (acuityDialog.findViewById(R.id.tv_equal_distance))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("equivalanceDistanceLblAcuity")));
            ((TextView) (acuityDialog.findViewById(R.id.tv_test_result))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRTestResultAcuityLbl")));
            ((TextView) (acuityDialog.findViewById(R.id.tv_acuty_comments))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblAcuity")));
            ((TextView) (acuityDialog.findViewById(R.id.txtLblAcuityWorkStatus))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workStatusLblAcuity")));
            acuityDialog.setCancelable(false);
            final Spinner testResult = acuityDialog.findViewById(R.id.spTestResult);
            // This local llWorkStatus hides the field of the same name. The submit check reads
            // this local one.
            LinearLayout llWorkStatus = acuityDialog.findViewById(R.id.llWorkStatus);
            Spinner workStatus = acuityDialog.findViewById(R.id.spWorkStatus);
            acuity_subscriber = acuityDialog.findViewById(R.id.subscriber_container);
            LinearLayout hold_container = acuityDialog.findViewById(R.id.acuity_hold_container);
            // This local sw_sm is the dialog's copy and hides the activity's switch field.
            Switch sw_sm = acuityDialog.findViewById(R.id.sw_sm);
            RelativeLayout rlContainer = acuityDialog.findViewById(R.id.rlContainer);
            LinearLayout acuityContainer = acuityDialog.findViewById(R.id.llAcuityContainer);
            RelativeLayout relativeLayout = acuityDialog.findViewById(R.id.AcuityImageLayout);
            final EditText etValueNo = acuityDialog.findViewById(R.id.etValueNo);
            equiDistance = acuityDialog.findViewById(R.id.equivalentDistance);
            Button acuitySubmit = acuityDialog.findViewById(R.id.acuitySubmit);
            final TouchImageView acuityImg = acuityDialog.findViewById(R.id.acuityDraweeView);
            final TouchImageView acuityDistance = acuityDialog.findViewById(R.id.acuityDistanceView);

            String distanceUrl = DataModel.sharedInstance().Caduceus_BASE + AppController.getInstance().manAll.getJSONObject("provider_room").getString("acuity_image");
            Log.d("DistanceUrl", distanceUrl);

            // The dialog switch is only offered while the activity's hold container is visible.
            if (ll_hold_container.getVisibility() == View.VISIBLE) {
                sw_sm.setVisibility(View.VISIBLE);
            } else {
                sw_sm.setVisibility(View.GONE);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter(NewMAVideoCalling.this, android.R.layout.simple_spinner_item, testStatus);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            testResult.setAdapter(adapter);
            testResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // testId runs parallel to testStatus, so both lists must have the same order
                    // and length. Position 0 counts as "nothing chosen" at submit.
                    examStatusIdString = testId.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            ArrayAdapter<String> adapterWorkStatus = new ArrayAdapter(NewMAVideoCalling.this, android.R.layout.simple_spinner_item, workStatusName);
            adapterWorkStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            workStatus.setAdapter(adapterWorkStatus);
            workStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // workStatusId runs parallel to workStatusName. Position 0 counts as "nothing
                    // chosen" at submit.
                    workStatusIdString = workStatusId.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The work status row appears only for the last exam, and submit checks it only while
            // it is visible.
            if (isLastExam) {
                llWorkStatus.setVisibility(View.VISIBLE);
            } else {
                llWorkStatus.setVisibility(View.GONE);
            }


            // Start the dialog switch in the same state as the activity's switch, so the clicks
            // forwarded below keep the two in step.
            sw_sm.setChecked(this.sw_sm.isChecked());
            sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each change of the dialog switch clicks the activity's switch once. If they
                    // started out different, they would stay opposite.
                    NewMAVideoCalling.this.sw_sm.performClick();
                }
            });

            // Remote URLs are loaded through Glide, and only then is the distance image loaded
            // too. Anything else is treated as a local URI, and the distance view stays empty.
            if (url.startsWith("http")) {
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        acuityImg.setImageBitmap(resource);
                    }
                });

                Glide.with(context).asBitmap().load(distanceUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        acuityDistance.setImageBitmap(resource);
                    }
                });
            } else {
                acuityImg.setImageURI(Uri.parse(url));
            }
            // The closed spinner also uses the dropdown item layout.
            ArrayAdapter<String> distanceAdapter = new ArrayAdapter(NewMAVideoCalling.this, android.R.layout.simple_spinner_dropdown_item, eqDistance);
            distanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            equiDistance.setAdapter(distanceAdapter);
            acuity_progress = acuityDialog.findViewById(R.id.ll_progress_holder);
            final ImageView acuityNext = acuityDialog.findViewById(R.id.acuityNext);
            final ImageView acuityPrev = acuityDialog.findViewById(R.id.acuityPrevious);
            final TextView lettersLink = acuityDialog.findViewById(R.id.lettersLink);
            final TextView numbersLink = acuityDialog.findViewById(R.id.numbersLink);
            lettersLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // acuity_imgPath_list must hold at least four entries. The letters tab starts
                    // at index 0 and the numbers tab at index 3.
                    acuity_index = 0;
                    selected_index = 0;
                    changeTabs(lettersLink, numbersLink);
                    acuityNext.setVisibility(View.VISIBLE);
                    acuityPrev.setVisibility(View.GONE);
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                }
            });

            numbersLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acuity_index = 3;
                    selected_index = 1;
                    changeTabs(lettersLink, numbersLink);
                    acuityNext.setVisibility(View.VISIBLE);
                    acuityPrev.setVisibility(View.GONE);
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                }
            });
            TextView linesLink = acuityDialog.findViewById(R.id.linesLink);
            // The underline is added to ishiharaTestLink's paint flags. That field must already be
            // set, or the exception aborts the whole dialog.
            linesLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            linesLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches the current chart between its single- and multiple-column image
                    if (acuity_index == 0) {
                        acuity_index = 2;
                        linesLink.setText("Multiple Column");
                    } else if (acuity_index == 2) {
                        acuity_index = 0;
                        linesLink.setText("Single Column");
                    } else if (acuity_index == 1) {
                        acuity_index = 3;
                        linesLink.setText("Multiple Column");
                    } else if (acuity_index == 3) {
                        acuity_index = 1;
                        linesLink.setText("Single Column");
                    }
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                }
            });

            acuityNext.setVisibility(View.VISIBLE);
            acuityPrev.setVisibility(View.GONE);
            acuityNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next and previous pair index 0 with 1 and index 3 with 2. Only one of the
                    // two arrows is visible at a time.
                    if (acuity_index == 0) {
                        acuity_index = 1;
                        linesLink.setText("Multiple Column");
                    } else if (acuity_index == 3) {
                        acuity_index = 2;
                        linesLink.setText("Multiple Column");
                    }
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                    acuityNext.setVisibility(View.GONE);
                    acuityPrev.setVisibility(View.VISIBLE);
                }
            });
            acuityPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (acuity_index == 1) {
                        acuity_index = 0;
                        linesLink.setText("Single Column");
                    } else if (acuity_index == 2) {
                        acuity_index = 3;
                        linesLink.setText("Single Column");
                    }
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                    acuityNext.setVisibility(View.VISIBLE);
                    acuityPrev.setVisibility(View.GONE);
                }
            });

            acuitySubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // eqDistanceIds runs parallel to eqDistance, and an id of "0" means no
                        // distance was chosen. The checks run in order and stop at the first
                        // failure: distance, test result, work status (only when shown), then
                        // comments.
                        if (eqDistanceIds.get(equiDistance.getSelectedItemPosition()).equals("0")) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("acuity_validation"));
                        } else if (testResult.getSelectedItemPosition() == 0) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_exam_status"));
                        } else if (llWorkStatus.getVisibility() == View.VISIBLE && workStatus.getSelectedItemPosition() == 0) {
                                showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_work_status"));
                        } else {
                            if (etValueNo.getText().toString().trim().equals("")) {
                                showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("acuity_comments_validation"));
                            } else {
                                // The save is sent without waiting for the response. The hidden
                                // back control then closes the dialog and restores the video views
                                // before the exam is completed.
                                acuityResultsSave(etValueNo.getText().toString());
                                tvCancelAcuity.performClick();
                                bnCompleteExam.performClick();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Kept hidden. It is only clicked from submit, so the dialog cannot be left another
            // way, as setCancelable(false) also ensures.
            tvCancelAcuity = acuityDialog.findViewById(R.id.tvBack);
            tvCancelAcuity.setVisibility(View.GONE);
            tvCancelAcuity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        acuityDialog.dismiss();
                        if (screenshare) {
                            publishCamera(true);
                            if (mSubscriber2 != null && tvPatientname.getText().toString().equals(mSubscriber2.getStream().getName())) {
                                Log.d("Acuity", "AcuitySharing:");
                                acuity_subscriber.removeView(mSubscriber2.getView());
                                subscriber_container2.addView(mSubscriber2.getView());
                            } else {
                                acuity_subscriber.removeView(mSubscriber.getView());
                                mSubscriberViewContainer.addView(mSubscriber.getView());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            one = acuityDialog.findViewById(R.id.one);
            two = acuityDialog.findViewById(R.id.two);
            three = acuityDialog.findViewById(R.id.three);
            four = acuityDialog.findViewById(R.id.four);
            five = acuityDialog.findViewById(R.id.five);
            six = acuityDialog.findViewById(R.id.six);
            // Blank the six chart lines so no layout text shows before acuity data fills them.
            one.setText("");
            two.setText("");
            three.setText("");
            four.setText("");
            five.setText("");
            six.setText("");

            getAcuityData();

            acuityDialog.show();

            // Record the exam start only after the dialog is on screen.
            examStartTimeUpdate();
            if (screenshare) {
                Log.d("ScreenShareAcuity", "Acuity");
                publishScreen(relativeLayout);
                if (mSubscriber2 != null && tvPatientname.getText().toString().equals(mSubscriber2.getStream().getName())) {
                    Log.d("Acuity", "AcuitySharing:");
                    // A view must be removed from its current parent before addView, or Android
                    // throws IllegalStateException.
                    subscriber_container2.removeView(mSubscriber2.getView());
                    acuity_subscriber.addView(mSubscriber2.getView());
                } else {
                    mSubscriberViewContainer.removeView(mSubscriber.getView());
                    acuity_subscriber.addView(mSubscriber.getView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the result for the chart at acuity_index. acuity_imgId_list must run parallel to
     * acuity_imgPath_list, so the id matches the image shown. The reply is only logged, and a
     * failed save does not reopen the dialog.
     */
    private void acuityResultsSave(String comment) {
        Map<String, String> param = new HashMap<>();
        param.put("visit_id", strvisitid);
        param.put("equival_id_id", eqDistanceIds.get(equiDistance.getSelectedItemPosition()));
        param.put("acuity_image_id", String.valueOf(acuity_imgId_list.get(acuity_index)));
        param.put("comments", comment);
        param.put("created_by", SharedPrefManager.getInstance(NewMAVideoCalling.this).getTelemedID());
        param.put("sKey", LOGIN_SESSION_KEY);
        JSONObject obj = new JSONObject(param);

        DataModel.sharedInstance().volleyJsonObjectPost1(false, NewMAVideoCalling.this, CONSTANTS.ACUITY_RESULT_SAVE, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("AcuityResultSave", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Fills the six lines from rows 0 to 5 of acuity_data. A missing row leaves its line empty
     * rather than stopping the others.
     */
    private void changeIshiharadata() {
        try {
            one.setText(getAcuityDataforeachline(0));
            two.setText(getAcuityDataforeachline(1));
            three.setText(getAcuityDataforeachline(2));
            four.setText(getAcuityDataforeachline(3));
            five.setText(getAcuityDataforeachline(4));
            six.setText(getAcuityDataforeachline(5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins one row of acuity_data with single spaces, for example ["E","F","P"] gives "E F P". A
     * missing or non-array row yields "". A failure partway through returns the words joined so
     * far.
     */
    private String getAcuityDataforeachline(int index) {
        String returndata = "";
        try {
            for (int i = 0; i < acuity_data.getJSONArray(index).length(); i++) {
                if (i == 0) {
                    returndata = acuity_data.getJSONArray(index).getString(i);
                } else {
                    returndata = returndata + " " + acuity_data.getJSONArray(index).getString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returndata;
    }

    /**
     * Builds a non-cancelable dialog for slides and loads path_id relative to the base's
     * "ishihara/" folder. With screenshare on, it publishes the image area and moves a subscriber
     * view into the dialog.
     */
    private void showIshiharaPopup(String path_id, boolean screenshare) {
        try {
            // Cleared on each popup so spinner ids from an earlier dialog do not carry over. They
            // stay "0" until a spinner reports a selection.
            workStatusIdString = "0";
            examStatusIdString = "0";
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.ishihara_image_layout);
            dialog.setCancelable(false);

            llTestResult = (LinearLayout) dialog.findViewById(R.id.llTestResult);
            comments = (TextView) dialog.findViewById(R.id.tv_ishi_comments);
            Spinner spTestResult = (Spinner) dialog.findViewById(R.id.spTestResult);
            llWorkStatus = (LinearLayout) dialog.findViewById(R.id.llWorkStatus);
            Spinner spWorkStatus = (Spinner) dialog.findViewById(R.id.spWorkStatus);

            Ishi_subscriber = (FrameLayout) dialog.findViewById(R.id.subscriber_container);
            RelativeLayout IshiharaImageResult = (RelativeLayout) dialog.findViewById(R.id.IshiharaImageResult);
            LinearLayout ishi_hold_container = (LinearLayout) dialog.findViewById(R.id.ishi_hold_container);
            Switch sw_ishi_sm = (Switch) dialog.findViewById(R.id.sw_sm);
            ishiSubmit = (Button) dialog.findViewById(R.id.ishiharaSubmit);
            llIshiResult = (LinearLayout) dialog.findViewById(R.id.ll_ishiharaTestResult);
            ishiharaResult = (TextView) dialog.findViewById(R.id.ishiharaResult);
            ishiResultText = (TextView) dialog.findViewById(R.id.ishiResultText);
            llCorrectValue = (LinearLayout) dialog.findViewById(R.id.llCorrectValue);
            ishiSlideText = (TextView) dialog.findViewById(R.id.ishiSlideText);
            ishiSlideNo = (TextView) dialog.findViewById(R.id.ishiSlideNo);
            ishiharaRlContainer = (RelativeLayout) dialog.findViewById(R.id.IshiharaImageContainer);
            previous = (ImageView) dialog.findViewById(R.id.ishiharaPrevious);
            next = (ImageView) dialog.findViewById(R.id.ishiharaNext);
            completeExam = (Button) dialog.findViewById(R.id.ishiharaCompleteExam);
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rgCorrectValue);
            final RadioButton rbValueYes = (RadioButton) dialog.findViewById(R.id.rbValueYes);
            final RadioButton rbValueNo = (RadioButton) dialog.findViewById(R.id.rbValueNo);
            final EditText valueNo = (EditText) dialog.findViewById(R.id.etValueNo);
            llVisitDetails = (LinearLayout) dialog.findViewById(R.id.llVisitDetails);
            pName = dialog.findViewById(R.id.pre_txt_pop_pname);
            cName = dialog.findViewById(R.id.pre_txt_pop_cname);
            bName = dialog.findViewById(R.id.pre_txt_pop_bname);
            rbValueYes.setChecked(true);

            // There is no slide before index 0, so previous is hidden there.
            if (i == 0) {
                previous.setVisibility(View.GONE);
            }

            simpleDraweeView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            final LinearLayout progress = dialog.findViewById(R.id.ll_progress_holder);
            add = DataModel.sharedInstance().Caduceus_BASE + "ishihara/";
            // path_id becomes base + "ishihara/" + path_id, e.g. "12.png" gives BASE +
            // "ishihara/12.png". Whether Glide or setImageURI handles it depends on whether the
            // base starts with "http".
            path_id = add + path_id;
            Log.d("ImageURL", "" + path_id);
            if (path_id.startsWith("http")) {
                // The progress holder is hidden only in onResourceReady, so it stays visible until
                // a bitmap arrives.
                progress.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(path_id)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                progress.setVisibility(View.GONE);
                            }
                        });
                // Slide numbers display 1-based: i = 0 shows " 1".
                ishiSlideNo.setText(" " + (i + 1));
            } else {
                simpleDraweeView.setImageURI(Uri.parse(path_id));
            }
            // The dialog switch is offered only while the activity's ll_hold_container is visible.
            if (ll_hold_container.getVisibility() == View.VISIBLE) {
                sw_ishi_sm.setVisibility(View.VISIBLE);
            } else {
                sw_ishi_sm.setVisibility(View.GONE);
            }
            final ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, testStatus);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTestResult.setAdapter(arrayAdapter);
            spTestResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    examStatusIdString = testId.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            final ArrayAdapter workAdpter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, workStatusName);
            workAdpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWorkStatus.setAdapter(workAdpter);
            spWorkStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    workStatusIdString = workStatusId.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The dialog switch copies sw_sm before its listener is attached. Attaching the
            // listener first would make this setChecked click sw_sm and flip it.
            sw_ishi_sm.setChecked(sw_sm.isChecked());
            sw_ishi_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clicking sw_sm toggles it and runs its own listener, so the two switches
                    // stay in step.
                    sw_sm.performClick();
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d("ImageURL", "onClick: previous button clicked ---" + i);
                        // Previous is hidden at index 0, so this button does not take i below 0.
                        // Stepping back always brings next back and hides submit.
                        i = i - 1;
                        if (i == 0) {
                            previous.setVisibility(View.GONE);
                        }
                        if (i < paths.size()) {
                            ishiSubmit.setVisibility(View.GONE);
                            next.setVisibility(View.VISIBLE);
                            next.setEnabled(true);
                            ishiSlideNo.setText("" + (i + 1));

                        }

                        Glide.with(context)
                                .asBitmap()
                                .load(add + paths.get(i))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        simpleDraweeView.setImageBitmap(resource);
                                        progress.setVisibility(View.GONE);
                                    }
                                });


                        // Restores the stored answer: status 1 checks yes and any other value
                        // checks no. The comment is restored either way.
                        if (slides.get(i).status == 1) {
                            rbValueYes.setChecked(true);
                            valueNo.setText(slides.get(i).comments);
                        } else {
                            rbValueNo.setChecked(true);
                            valueNo.setText(slides.get(i).comments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No requires comment text. If it is empty, an alert shows and the slide is
                    // neither saved nor advanced.
                    if (rbValueNo.isChecked() && valueNo.getText().toString().trim().isEmpty()) {
                        try {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ishihara_validation"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            Log.d("ImageURL", "onClick: next button clicked ---" + i);


                            // The answer is written into the current slide before i moves on.
                            slides.get(i).status = rbValueYes.isChecked() ? 1 : 0;
                            Log.d("status", String.valueOf(slides.get(i).status));
                            slides.get(i).comments = valueNo.getText().toString();
                            i++;


                            if (i < paths.size()) {
                                previous.setVisibility(View.VISIBLE);

                                // On the last slide (i == paths.size() - 1), next is replaced by
                                // submit.
                                if (i == paths.size() - 1) {
                                    next.setVisibility(View.GONE);
                                    ishiSubmit.setVisibility(View.VISIBLE);
                                }


                                ishiSlideNo.setText("" + (i + 1));
                                String img_path = add + paths.get(i);
                                Glide.with(context)
                                        .asBitmap()
                                        .load(img_path)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                simpleDraweeView.setImageBitmap(resource);
                                                progress.setVisibility(View.GONE);
                                            }
                                        });
                                if (!slides.get(i).comments.equals("")) {
                                    valueNo.setText(slides.get(i).comments);
                                } else {
                                    valueNo.setText("");
                                }
                                // The radio buttons still show the slide just answered here, so j
                                // records that answer before the block at 271 switches them to the
                                // new slide.
                                if (rbValueYes.isChecked()) {
                                    j = 1;
                                } else {
                                    j = 0;
                                }
                                // Save the collected results after every fifth slide
                                if ((i % 5) == 0 || i == paths.size()) {
                                    // With 12 slides this runs when i reaches 5 and 10. The save
                                    // after the last slide happens on the path at 285.
                                    ImageResultSave(i, j, valueNo.getText().toString(), false);
                                }
                                // Restores the new slide's stored answer and falls back to yes.
                                if (slides.get(i).status == 1 && slides.get(i).status != null) {
                                    rbValueYes.setChecked(true);
                                } else if (slides.get(i).status == 0 && slides.get(i).status != null) {
                                    rbValueNo.setChecked(true);
                                } else {
                                    rbValueYes.setChecked(true);
                                }
                            } else {
                                if (rbValueYes.isChecked()) {
                                    j = 1;
                                } else {
                                    j = 0;
                                }
                                localImageResultGet();
                                ImageResultSave(i, j, valueNo.getText().toString(), false);
                                valueNo.setVisibility(View.INVISIBLE);
                                valueNo.setText("");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (ishiSubmit.getVisibility() == View.VISIBLE) {
                        // Submit delegates to next, so the last slide gets the same comment check
                        // and save as the others. The listener is attached again on each next
                        // click while submit is visible.
                        ishiSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                next.performClick();
                            }
                        });
                    }
                    // Previous becomes usable once past the first slide.
                    if (i >= 1) {
                        previous.setEnabled(true);
                    }
                }
            });
            completeExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Position 0 of each spinner counts as no choice. Exam status is always
                        // required, but work status is required only while llWorkStatus is
                        // visible. Completion is handed to the activity's bnCompleteExam.
                        if (spTestResult.getSelectedItemPosition() == 0) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_exam_status"));
                        } else if (llWorkStatus.getVisibility() == View.VISIBLE) {
                            if (spWorkStatus.getSelectedItemPosition() == 0) {
                                showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_work_status"));
                            } else {
                                bnCompleteExam.performClick();
                            }
                        } else {
                            bnCompleteExam.performClick();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView txtLblTestResultIshihara = dialog.findViewById(R.id.txtLblTestResultIshihara);
            TextView txtLblWorkStatusIshihara = dialog.findViewById(R.id.txtLblWorkStatusIshihara);
            txtLblTestResultIshihara.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("testResultLblIshihara")));
            txtLblWorkStatusIshihara.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workStatusLblIshihara")));
            comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblIshihara")));
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The comments label switches to its mandatory wording when No is checked,
                    // matching the rule checked in the next handler. JSON errors here are rethrown
                    // unchecked instead of logged.
                    if (checkedId == R.id.rbValueYes) {
                        try {
                            comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblIshihara")));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (checkedId == R.id.rbValueNo) {
                        try {
                            comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblIshiaraMandatory")));

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });


            TextView txtBack = (TextView) dialog.findViewById(R.id.tvBack);
            txtBack.setVisibility(View.GONE);
            txtBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // Closing puts the camera back when the screen was shared and returns the
                        // main subscriber view to mSubscriberViewContainer.
                        if (screenshare) {
                            publishCamera(true);


                        }

                        Ishi_subscriber.removeAllViews();
                        mSubscriberViewContainer.addView(mSubscriber.getView());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
            // Exam start time is recorded only after the dialog is shown.
            examStartTimeUpdate();
            if (screenshare) {
                publishScreen(IshiharaImageResult);
                // A view can have only one parent, so each subscriber view is removed from its old
                // container before being added to the dialog. The second subscriber is moved only
                // when its stream name matches the patient name shown in tvPatientname; otherwise
                // the main subscriber is moved.
                if (mSubscriber2 != null && tvPatientname.getText().toString().equals(mSubscriber2.getStream().getName())) {
                    Log.d("Acuity", "AcuitySharing:");
                    subscriber_container2.removeView(mSubscriber2.getView());
                    Ishi_subscriber.addView(mSubscriber2.getView());
                } else {
                    mSubscriberViewContainer.removeView(mSubscriber.getView());
                    Ishi_subscriber.addView(mSubscriber.getView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * One JSON object per slide, in slides order. An empty list gives an empty array, and any
     * JSONException gives null.
     */
    private JSONArray parseJSON() {

        try {
            JSONArray result = new JSONArray();
            for (int i = 0; i < slides.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("visit_id", slides.get(i).visit_id);
                jsonObject.put("image_id", slides.get(i).image_id);
                jsonObject.put("status", slides.get(i).status);
                jsonObject.put("comments", slides.get(i).comments);
                jsonObject.put("created_by", slides.get(i).created_by);
                jsonObject.put("sKey", slides.get(i).sKey);
                result.put(jsonObject);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request body comes from LOGIN_SESSION_KEY and every slide via parseJSON. The success
     * callback only logs the response and returns null.
     */
    private void ImageResultSave(int slidePosition, int Status, String comment, final boolean showLoading) {
        try {
            JSONObject jsonObj1 = new JSONObject();
            jsonObj1.put("sKey", LOGIN_SESSION_KEY);
            jsonObj1.put("imageRecognitionResultsInps", parseJSON());

            DataModel.sharedInstance().volleyJsonObjectPost1(showLoading, NewMAVideoCalling.this, CONSTANTS.IMAGE_RECOGNITION_RESULT_SAVE_LIST, jsonObj1, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(org.json.JSONObject result) {
                    try {
                        final JSONObject jsonObj = result;
                        Log.e("Result_Save", jsonObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads the Ishihara image names and creates one slide per image. Errors are only logged.
     */
    private void getIsiharaImages() {
        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContextData(false, NewMAVideoCalling.this, CONSTANTS.GET_Ishihara_ALL, object, new DataModel.ServerCallback3() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject jobj) {
                try {
                    Log.e("ishi_all", jobj.toString());
                    data = jobj.getJSONArray("d");
                    for (int i = 0; i < data.length(); i++) {

                        paths.add(data.getString(i));
                        // Slides are numbered from 1, so the third entry of "d" becomes slide 3.
                        // paths and slides grow in step and are never cleared here, so a second
                        // call appends to them.
                        slides.add(new IshiharaSlide(strvisitid, i + 1, 1, "", SharedPrefManager.getInstance(NewMAVideoCalling.this).getTelemedID(), LOGIN_SESSION_KEY));
                        // After the loop, add holds only the last URL.
                        add = DataModel.sharedInstance().Caduceus_BASE + "ishihara/" + data.getString(i);
                        // Each image is preloaded so it need not be fetched when its slide is
                        // shown.
                        Glide.with(NewMAVideoCalling.this).asBitmap().load(add).preload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public String onError(String msg) {
                return "";
            }
        });
    }

    /**
     * Shows the Ishihara score from the local slide states, then, in a call, returns to the camera.
     */
    private void localImageResultGet() {

        // This is reset so a repeated call does not add to an earlier count.
        value = 0;

        for (int i = 0; i < slides.size(); i++) {
            // Only slides with status 1 count as correct. The result is shown against all slides,
            // so 9 of 14 reads "9/14".
            if (slides.get(i).status == 1) {
                value++;
            }
            Log.d("Value", "onSuccess:" + value);
        }

        ishiSlideText.setVisibility(View.GONE);
        ishiSlideNo.setVisibility(View.GONE);
        ishiharaRlContainer.setVisibility(View.INVISIBLE);
        ishiResultText.setVisibility(View.VISIBLE);
        ishiharaResult.setVisibility(View.VISIBLE);
        llVisitDetails.setVisibility(View.VISIBLE);

        pName.setText(getIntent().getExtras().getString("PatientName"));
        cName.setText(getIntent().getExtras().getString("CompanyName"));
        // This requires the intent extras and a branch list that holds the spinner's selected
        // position. Otherwise these lines throw.
        bName.setText(branchlist.get(spbranch.getSelectedItemPosition()));
        ishiharaResult.setText(value + "/" + slides.size());

        llCorrectValue.setVisibility(View.GONE);
        comments.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        ishiSubmit.setVisibility(View.GONE);

        llTestResult.setVisibility(View.VISIBLE);
        // The work status choice appears only on the last exam of the visit.
        if (isLastExam) {
            llWorkStatus.setVisibility(View.VISIBLE);
        } else {
            llWorkStatus.setVisibility(View.GONE);
        }

        completeExam.setVisibility(View.VISIBLE);

        // This ends the screen share and tells the other side with STOPSHARE. A completed visit
        // has no video session and shared nothing, so there is nothing to switch back.
        if (!isCompleteVisit)
            publishCamera(true);
    }

    /**
     * Fetches the stored image results for this visit from the server.
     */
    private void ImageResultGet() {

        Map<String, String> params = new HashMap<>();
        params.put("VisitID", strvisitid);
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject object = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPost1(true, NewMAVideoCalling.this, CONSTANTS.IMAGE_RECOGNITION_RESULT_GET, object, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject jobj) {
                try {
                    Log.e("Result_Get", jobj.toString());
                    org.json.JSONArray data = jobj.getJSONArray("d");
                    // The three lists are cleared and filled together so that one index refers to
                    // the same image in each.
                    imageIds.clear();
                    imageStatus.clear();
                    imageComment.clear();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        int imageId = object.getInt("image_id");
                        Log.d("img_Id", "" + imageId);

                        // The path is not kept, but getString still throws if "image_path" is
                        // absent, which ends parsing through the catch with the three lists only
                        // partly filled.
                        object.getString("image_path");

                        boolean status = object.getBoolean("status");
                        Log.d("img_status", "add  :" + status);
                        String comments = object.getString("comments");
                        Log.d("img_comment", "add: " + comments);

                        imageIds.add(imageId);
                        imageStatus.add(status);
                        imageComment.add(comments);

                    }

                    if (i == paths.size()) {
                        value = 0;

                        for (int i = 0; i < imageStatus.size(); i++) {
                            if (imageStatus.get(i) == true) {
                                value++;
                            }
                            Log.d("Value", "onSuccess:" + value);
                        }

                        ishiSlideText.setVisibility(View.GONE);
                        ishiSlideNo.setVisibility(View.GONE);
                        ishiharaRlContainer.setVisibility(View.INVISIBLE);
                        ishiResultText.setVisibility(View.VISIBLE);
                        ishiharaResult.setVisibility(View.VISIBLE);
                        llVisitDetails.setVisibility(View.VISIBLE);

                        pName.setText(getIntent().getExtras().getString("PatientName"));
                        cName.setText(getIntent().getExtras().getString("CompanyName"));
                        bName.setText(branchlist.get(spbranch.getSelectedItemPosition()));
                        ishiharaResult.setText(value + "/14");

                        llCorrectValue.setVisibility(View.GONE);
                        previous.setVisibility(View.GONE);
                        next.setVisibility(View.GONE);
                        ishiSubmit.setVisibility(View.GONE);

                        llTestResult.setVisibility(View.VISIBLE);
                        completeExam.setVisibility(View.VISIBLE);

                        publishCamera(true);
                        // Detaching and re-adding the subscriber view makes it the last child of
                        // its container after the camera is republished.
                        mSubscriberViewContainer.removeView(mSubscriber.getView());
                        mSubscriberViewContainer.addView(mSubscriber.getView());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Replaces the camera stream with a stream of the given view.
     */
    private void publishScreen(View view) {
        // The SHARE signal goes out before the camera is unpublished and the screen stream is
        // published.
        mvideoSession.sendSignal("SHARE", "SHARESCREEN");
        if (mPublisher != null)
            mvideoSession.unpublish(mPublisher);

        screenSharingCapturer = new ScreenSharingCapturer(this, view);
        mScreenPublisher = new Publisher.Builder(this).name("SHARE").capturer(screenSharingCapturer).build();
        mScreenPublisher.setPublisherVideoType(PublisherKit.PublisherKitVideoType.PublisherKitVideoTypeScreen);
        // With audio fallback off, the stream is not cut down to audio only when the link
        // degrades.
        mScreenPublisher.setAudioFallbackEnabled(false);
        // A GLSurfaceView draws in its own surface layer, and setZOrderOnTop places it above the
        // other views.
        if (mScreenPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mScreenPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mScreenPublisher);
    }

    /**
     * Switches back from screen sharing to a new camera publisher.
     */
    private void publishCamera(boolean isSignal) {

        // The screen publisher is withdrawn, and its capturer stopped and destroyed, before the
        // camera is published again.
        if (mScreenPublisher != null)
            mvideoSession.unpublish(mScreenPublisher);

        if (screenSharingCapturer != null) {
            screenSharingCapturer.stopCapture();
            screenSharingCapturer.destroy();
        }

        // STOPSHARE is sent only when asked for, so a caller can restore the camera without
        // telling the other side.
        if (isSignal) {
            mvideoSession.sendSignal("STOPSHARE", "");
            Log.d("SignalMADoc", "stop Share signal send");
        }
        if (mPublisher != null) {
            mPublisherViewContainer.removeView(mPublisher.getView());
            mPublisher.destroy();
        }
        // A fresh camera publisher is built on every switch back, at 7 frames per second, LOW
        // resolution and 32000 bit/s audio.
        mPublisher = new Publisher.Builder(this)
                .name(DOCTOR_NAME)
                .frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                .audioBitrate(32000)
                .resolution(Publisher.CameraCaptureResolution.LOW)
                .build();
        mPublisher.setAudioFallbackEnabled(false);
        mPublisher.setPublisherListener(this);
        if (isacceptcall) {
            // Audio goes out only once the call is accepted and connected, and video once accepted
            // unless it was turned off. Before acceptance the new publisher sends nothing.
            mPublisher.setPublishAudio(isconnected);
            mPublisher.setPublishVideo(!isVideoOff);
        } else {
            mPublisher.setPublishAudio(false);
            mPublisher.setPublishVideo(false);
        }
        mPublisher.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
        mPublisherViewContainer.addView(mPublisher.getView());

        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mPublisher);
    }

    private void getIncompleteVideo() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject object = new JSONObject(params);
            Log.d("parameters: ", object.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewMAVideoCalling.this, CONSTANTS.GET_INCOMPLETE_VIDEOS, object, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.e("video", jobj.toString());
                        // video_url is stored in every case, but the view-video link appears only
                        // for a completed visit.
                        video_url = jobj.getString("d");
                        if (isCompleteVisit) {
                            ll_view_video.setVisibility(View.VISIBLE);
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

    private void showSwitchToAudio() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            final JSONObject object = new JSONObject(params);
            Log.e("log_params", object.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewMAVideoCalling.this, CONSTANTS.SHOW_SWITCH_AUDIO, object, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.e("switch_audio_p", jobj.toString());

                        // If "d" is missing or not a boolean, the audio-only option keeps its
                        // current visibility.
                        switchAudio = jobj.getBoolean("d");
                        Log.d("switch_audio_p", String.valueOf(switchAudio));

                        if (switchAudio) {
                            llaudioonly.setVisibility(View.VISIBLE);
                        } else {
                            llaudioonly.setVisibility(View.GONE);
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
        // The defaults are reset first so links from the previous exam do not remain.
        ll_ishiharaLink.setVisibility(View.GONE);
        ll_acuityLink.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        llMAComments.setVisibility(View.VISIBLE);
        bnCompleteExam.setVisibility(View.VISIBLE);

        if (visit != null) {

            // ID "6" shows the Ishihara link and "5" the acuity link, and both hide the result,
            // comments and complete button. Any other ID, or no visit, keeps the defaults.
            if (visit.getCurrentExamID().equals("6")) {
                ll_ishiharaLink.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                llMAComments.setVisibility(View.GONE);
                bnCompleteExam.setVisibility(View.GONE);
            } else if (visit.getCurrentExamID().equals("5")) {
                ll_acuityLink.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                llMAComments.setVisibility(View.GONE);
                bnCompleteExam.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the chosen exam and work status IDs and moves on to whatever exam the server returns.
     */
    private void updateExamStatus(boolean isComplete) {
        try {
            // The exam ID is recorded as completed before the request, whatever the server
            // replies.
            completedIds.add(visit.getCurrentExamID());

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            obj.put("visit_id", strvisitid);
            obj.put("exam_id", visit.getCurrentExamID());
            // Both IDs stay "0" unless one is chosen, which is the ID the "Select" entry carries.
            obj.put("status_id", examStatusIdString);
            obj.put("workstatus_id", workStatusIdString);

            DataModel.sharedInstance().volleyJsonObjectPost(true, NewMAVideoCalling.this, CONSTANTS.SR_EXAM_UPDATE, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.d("updatestatus: ", jobj.toString());

                        // An empty "d" means there is no next exam. A first entry with exam_id "2"
                        // means transfer to the doctor. Any other first entry becomes the visit's
                        // current exam.
                        JSONArray data = jobj.getJSONArray("d");
                        if (data.length() == 0) {
                            showEditInfo(visit.getCurrentExam());

                        } else {
                            JSONObject templateobject = data.getJSONObject(0);
                            if (templateobject.getString("exam_id").equals("2")) {
                                transfertodoc = true;
                                showTransferInfo(visit.currentExam, templateobject.getString("exam_name"));
                            } else {
                                visit.currentExamId = templateobject.getString("exam_id");
                                // The old name is kept so the alert can show both exams.
                                previousExam = visit.currentExam;
                                visit.currentExam = templateobject.getString("exam_name");
                                shownextExamAlert(visit.currentExam, previousExam);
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

    private void workStatusGet() {
        try {
            workStatusId.clear();
            workStatusName.clear();

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, NewMAVideoCalling.this, CONSTANTS.SR_WORK_STATUS_GET, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.d("workstatus: ", jobj.toString());

                        JSONArray data = jobj.getJSONArray("d");

                        // "Select" with ID "0" sits at index 0, so a spinner position is also an
                        // index into workStatusId and workStatusName.
                        workStatusId.add("0");
                        workStatusName.add("Select");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String id = object.getString("status_id");
                            String name = object.getString("status_name");

                            workStatusId.add(id);
                            workStatusName.add(name);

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
     * Asks whether the current exam is the visit's last, then reloads the work statuses.
     */
    private void checkForLastExam() {
        try {
            workStatusId.clear();
            workStatusName.clear();

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            obj.put("visit_id", strvisitid);
            obj.put("exam_id", visit.getCurrentExamID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, NewMAVideoCalling.this, CONSTANTS.SR_CHECK_LAST_EXAM, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.d("last exam: ", jobj.toString());

                        JSONArray data = jobj.getJSONArray("d");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // With several entries the last one decides. An empty "d" leaves
                            // isLastExam as it was.
                            isLastExam = object.getBoolean("is_last_exam");
                        }

                        // Work statuses are fetched only after the last-exam flag is known.
                        workStatusGet();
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

    private void getReason() {
        try {
            eqDistance.clear();
            eqDistanceIds.clear();

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, NewMAVideoCalling.this, CONSTANTS.GET_EQ, obj, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray jobj) {
                    try {

                        // The "Select" placeholder is added only when entries arrive. A null or
                        // empty reply leaves both lists empty.
                        if (jobj != null && jobj.length() != 0) {
                            eqDistance.add("Select");
                            eqDistanceIds.add("0");
                            if (jobj.length() != 0) {
                                for (int i = 0; i < jobj.length(); i++) {
                                    JSONObject obj = jobj.getJSONObject(i);
                                    eqDistance.add(obj.getString("equival_value"));
                                    eqDistanceIds.add(obj.getString("equival_id"));
                                }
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


    private void updatedoctorforSR(String visitId) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(NewMAVideoCalling.this).getUserID());
        params.put("iVisitId", visitId);

        // Every value here is a String, so the visit ID is posted as text even though its key
        // suggests a number.
        JSONObject updateDocParams = new JSONObject(params);
        Log.d("doc_parameters: ", updateDocParams.toString());

        // The result body is never read; any successful response leads to the dashboard
        // confirmation.
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.TRANSFER_VISIT, updateDocParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject asc) {
                try {
                    if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 3)
                    {
                        gotToDashConfirm();
                    }
                    else {
                        gotToDashConfirm();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void updateDocIdForSRVisit() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        // strvisitid starts as an empty string and is sent unchanged, so it must be set before
        // this runs.
        params.put("iVisitId", strvisitid);
        params.put("iDocId",SharedPrefManager.getInstance(this).getTelemedID());

        final JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this,
                CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.e("insert detials", result.toString());
                            // getBoolean throws JSONException when "d" is missing or not a
                            // boolean; the catch below only prints it, so a failed insert ends
                            // silently.
                            boolean isInserted = result.getBoolean("d");
                            if (isInserted) {
                                Log.e("inserted details true",result.toString());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

    }

    /**
     * Archive start and stop are accepted but ignored.
     */
    @Override
    public void onArchiveStarted(Session session, String id, String name) {

    }

    @Override
    public void onArchiveStopped(Session session, String id) {

    }



    /**
     * Keeps every link the user follows inside the same WebView. Returning true tells the WebView
     * the URL was already handled.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the link, so this loadUrl is what
            // makes navigation happen at all, inside the same view.
            view.loadUrl(url);
            return true;
        }
    }
}
