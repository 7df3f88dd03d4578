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

/**
 * Screen for a call over an OpenTok session. The activity itself receives session, publisher,
 * subscriber, archive, connection, signal, reconnection and touch events.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    static final int MIN_DISTANCE = 150;
    /**
     * Uses Fragment's simple name, so log lines from this class are tagged "Fragment".
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    public static final int RequestPermissionCode = 7;
   
    private int _xDelta;
    private int _yDelta;
    private int drag_bound_x;
    private int drag_bound_y;
    Publisher mPublisher;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";
    Session mvideoSession;
    ScreenSharingCapturer screenSharingCapturer;
    Publisher mScreenPublisher;
    private ViewGroup mRrootLayout;
    private static RequestQueue reqQueue;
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
    String provider_language_id = "1";
    /**
     * Defaults of "0" are kept as strings and sent as text.
     */
    String branchid = "0";
    String job_category_id = "0";
    Switch sw_sm;
    WebView pdfView, webView;
    ArrayList<String> languagelist;
    ArrayList<String> resultlist;
    ArrayList<String> resultid;
    String resulttypeid = "0";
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
    Spinner spresult;
    EditText etAddendum, etReasonForLock;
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
    String PurposeOfVisit_Id;
    Dialog acuityDialog;

    TextView tv_addendum;

    TextView ishiharaResult, ishiharaTestLink;
    RelativeLayout ishiharaRlContainer;

    Spinner equiDistance;

    JSONArray acuityData;

    TextView comments;
    LinearLayout lluploadedimages, llCorrectValue, llVisitDetails;
    RelativeLayout rluploadedimages;

    ImageView cimg_clear;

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
    int i = 0;
    int j = 0;
    int click = 0;
    public boolean isSMDisconnected = false;

    ArrayList<String> completedIds = new ArrayList<>();

    private SpeechService mSpeechService;

    int acuity_index = 0;

    Visit visit = null;

    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    boolean getDataEdit = false;
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";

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

    // Translates the text into the patient's language and sends it over the session as a signal
    public void translate(final String originalText) {
        // The translate call is a blocking request, so it runs on a pool thread. patient_language
        // is read when the task runs, not when translate() is called.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String translatedText = translate.translate(originalText,
                        Translate.TranslateOption.targetLanguage(patient_language),
                        Translate.TranslateOption.model("base")).getTranslatedText();
                // Sent with signal type "TRANSLATE" to the other participants in mvideoSession.
                mvideoSession.sendSignal("TRANSLATE", translatedText);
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
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    JSONArray acuity_data = new JSONArray();

    boolean is_single_character = false;
    boolean is_alphabet = true;

    int selected_index = 0;

    ArrayList<String> testId = new ArrayList<>();
    ArrayList<String> testStatus = new ArrayList<>();
    ArrayList<Integer> imageIds = new ArrayList<>();
    ArrayList<Boolean> imageStatus = new ArrayList<>();
    ArrayList<String> imageComment = new ArrayList<>();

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

}
