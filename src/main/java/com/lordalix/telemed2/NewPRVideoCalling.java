package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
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
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

public class NewPRVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener
{
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    public static final int RequestPermissionCode = 7;
    /**
     * This evaluates to "Fragment", the simple name of the Fragment class, not this activity's
     * name.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    private final boolean isSMClosed = false;
    public String LOGIN_SESSION_KEY = "";
    Session mvideoSession;
    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";
    String visit_id = "";
    String visit_type = "";
    boolean issessionconnected = false;
    boolean issessionclosed = false;
    boolean isconnected = false;
    boolean isdoctorconnected = false;
    String strremote = "no";
    String RemotePatientNames = "";
    boolean isOnHOld = false;
    boolean isCallHold = false;
    String video_url = "";
    boolean isActivityloaded = false;
    boolean isReDirectedToPermissions = false;
    boolean fromSignal = false;
    boolean callAgainClicked = false;
    Handler handlerNotify = new Handler();
    boolean isRemoteVisit = false;

    ImageView img_video;
    GifImageView img_mic;
    ImageView img_mute;

    EditText tv_input;
    TextView tv_info;

    LinearLayout linearLayout;
    LinearLayout llaudioonly;

    WebView pdfView;
    ImageView tvEndsession;
    LinearLayout mPlayerLayout;
    TextView tvRemotePatienttitle;
    boolean waitForProvider = false;

    String provider_language = "en";

    TextView tv_translate;
    LinearLayout ll_translate_view;

    private ViewGroup mRrootLayout;
    private int publisher_margin;
    private int _xDelta;
    private int _yDelta;
    private int publisher_height;
    private int publisher_width;

    TextToSpeech t1;
    int timer = 0;
    int dialogTocancel = 0;
    boolean isVideoOff = false;

    Dialog dialog;
    Dialog reconnectdialog;
    Dialog showPDFPopupdialog;
    Dialog showImagePopupdialog;

    int rating = 0;

    boolean isTransinitiated = false;
    boolean isttsiitiated = false;

    private SpeechService mSpeechService;
    private final SpeechService.Listener mSpeechServiceListener =
            new SpeechService.Listener() {
                @Override
                public void onSpeechRecognized(final String text, final boolean isFinal) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_info.setText("Speech Data Processed");
                        }
                    });
                    if (!TextUtils.isEmpty(text)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isFinal) {
                                    // A final result is appended to the accumulated text. With
                                    // translated_previous "good" and text "morning" it becomes
                                    // "good morning". The first result starts with a space, since
                                    // previous begins empty.
                                    translated_previous =  translated_previous + " " + text;
                                    setRecognisedText(translated_previous);
                                } else {
                                    // An interim result replaces the previous interim result
                                    // rather than accumulating. It is shown after the final text
                                    // until a final result arrives.
                                    translated_current = text;
                                    setRecognisedText(translated_previous + " " + translated_current);
                                }
                            }
                        });
                    }
                }
            };

    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mSpeechService = SpeechService.from(binder);
            Log.e("service", "connected");
            // The listener is registered with the value of language at bind time. A later change
            // to language has no effect until the service is bound again.
            mSpeechService.addListener(mSpeechServiceListener, language);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSpeechService.removeListener(mSpeechServiceListener);
            // Cleared so the voice callbacks, which check for null, stop forwarding audio once the
            // service is gone.
            mSpeechService = null;
        }

    };

    private final Callback mVoiceCallback = new Callback() {

        @Override
        public void onVoiceStart(int sampleRate) {
            if (mSpeechService != null) {
                // The locale passed here is fixed at "hi-IN" and does not follow the language
                // field.
                if (mSpeechService.startRecognizing(sampleRate, "hi-IN")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_info.setText("Recognising");
                        }
                    });
                } else {
                    // recognition could not start: rebind the speech service
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_info.setText("Translator not initialised");
                            // Unbinding throws if the connection is not currently bound, so the
                            // failure is swallowed and the bind below still runs.
                            try {
                                getApplicationContext().unbindService(mServiceConnection);
                            }catch(Exception ex) {}
                            getApplicationContext().bindService(new Intent(NewPRVideoCalling.this, SpeechService.class),
                                    mServiceConnection, BIND_AUTO_CREATE);
                        }
                    });
                }
            }
        }

        @Override
        public void onVoice(byte[] data, int sampleRate) {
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

    private boolean runhandeler=true;
    private boolean isErrorshown=false;
    final Runnable r = new Runnable() {
        @Override
        public void run() {
            Log.e("runnable", "done");
            // Clearing runhandeler stops the visit recheck even if this runnable is already
            // posted.
            if (runhandeler) {
                recheckvisit(visit_id);
            }
        }
    };

    String language = "hi";
    String doc_language = "en";
    String sm_language = "en";


    boolean isScreenSharing = false;


    /**
     * Starts muted, so the main subscriber's audio stays off until unmuted.
     */
    boolean isMute =true;
    boolean isRecording =false;

    private final int REQUEST_SPEECH_RECOGNIZER = 3000;
    Translate translate;

    // shows recognised speech unless text-to-speech is currently speaking
    private void setRecognisedText(String s) {
        // Text is shown only while recording. It is also held back while text-to-speech is
        // speaking; when no TTS engine exists, it is always shown.
        if (isRecording) {
            if (t1 != null) {
                if (!t1.isSpeaking()) {
                    tv_input.setText(s);
                }
            } else {
                tv_input.setText(s);
            }
        }
    }

    public void getTranslateService()
    {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // Credentials are fetched over the network, which is why this runs on a background
                // thread.
                try (InputStream is = new URL(CONSTANTS.GOOGLE_CREDENTIAL_FILE).openStream()) {
                    GoogleCredentials credentials = GoogleCredentials.fromStream(is);
                    TranslateOptions options = TranslateOptions.newBuilder().setCredentials(credentials).build();
                    translate = options.getService();

                    //to confirm translation initiated
                    isTransinitiated = true;
                    initialiseTTS();

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * This relies on getTranslateService having completed and on an existing session. The
     * translated text goes to the other participants as a "TRANSLATE" signal, targeting
     * provider_language.
     */
    public void translate(final String originalText)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String translatedText = translate.translate(originalText, Translate.TranslateOption.targetLanguage(provider_language), Translate.TranslateOption.model("base")).getTranslatedText();
                mvideoSession.sendSignal("TRANSLATE",translatedText);
            }
        });

    }

private void speak(String status)
{
    // Nothing is announced while the call is on hold. Otherwise the toast always shows, but speech
    // plays only once TTS is initialised.
    if(!isOnHOld)
    {
        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
        if (isttsiitiated) {
            // QUEUE_FLUSH drops any utterance still queued, so only the latest status is heard.
            t1.speak(status, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler callbacks are removed before the session is torn down.
        removeHandler();
        if (mvideoSession != null) {
            mvideoSession.disconnect();
        }
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
        }
        mSpeechService.removeListener(mSpeechServiceListener);
        getApplicationContext().unbindService(mServiceConnection);
        Log.e("destroy", "called");
        try
        {
            // The audio route is returned to the handset on exit. A failure here is only logged so
            // the rest of destruction is unaffected.
            BaseAudioDevice audioDevice = com.opentok.android.AudioDeviceManager.getAudioDevice() ;
            audioDevice.setOutputMode( BaseAudioDevice. OutputMode .Handset) ;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(isdoctorconnected)
        {
            if (mvideoSession != null) {
                mvideoSession.onPause();
                // Only sent once the doctor is connected. Publishing and subscribing are then
                // switched off, so neither side receives media while the activity is in the
                // background.
                mvideoSession.sendSignal("EMPREP_CALL_HOLD", "ON");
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
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until the activity has finished loading, so the first resume does not touch the
        // session or audio device.
        if(isActivityloaded) {

            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);

            // On return from the permission settings screen, the patient is loaded only if
            // permissions are now granted. Otherwise they are requested again.
            if(isReDirectedToPermissions)
            {
                isReDirectedToPermissions = false;
                if (CheckingPermissionIsEnabledOrNot()) {

                    getRemotePatient(visit_id);

                }
                else {

                    RequestMultiplePermission();
                }
            }
            else {
                if(!isOnHOld) {

                    if (mvideoSession != null) {
                        mvideoSession.onResume();
                    }
                    if (mSubscriber != null) {
                        // Main subscriber audio follows the mute flag; the second subscriber's
                        // audio is always turned on.
                        mSubscriber.setSubscribeToAudio(!isMute);
                    }
                    if (mSubscriber2 != null) {
                        mSubscriber2.setSubscribeToAudio(true);
                    }

                    if (isdoctorconnected) {
                        if (mvideoSession != null) {
                            mvideoSession.onResume();
                            // The peer is told the hold has ended before local media restarts,
                            // mirroring the "ON" signal sent in onPause.
                            mvideoSession.sendSignal("EMPREP_CALL_HOLD", "OFF");

                            if (mPublisher != null) {
                                mPublisher.setPublishAudio(true);
                                mPublisher.setPublishVideo(true);
                            }

                            if (mSubscriber2 != null) {
                                mSubscriber2.setSubscribeToAudio(true);
                                mSubscriber2.setSubscribeToVideo(true);
                            }

                            if (mSubscriber != null) {
                                mSubscriber.setSubscribeToAudio(true);
                                mSubscriber.setSubscribeToVideo(true);
                            }

                            // This runs after video was re-enabled above, so the audio-only choice
                            // wins. Moving it earlier would turn video back on for audio-only
                            // calls.
                            if (rbaudioyes.isChecked()) {
                                mPublisher.setPublishAudio(true);
                                mPublisher.setPublishVideo(false);
                            }
                        }
                    }
                }
            }
        }
    }

    private void setmute() {
        // The mute setting is applied only when strremote is "no".
        if(strremote.equals("no")) {
            mSubscriber.setSubscribeToAudio(!isMute);
        }
    }

    public void scaleView(View v, float startScale, float endScale) {
        // Scales around the view's centre, from startScale to endScale.
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation

        // Each half of the pulse takes 600 ms. REVERSE with INFINITE repeat makes it grow and
        // shrink until the animation is cleared.
        anim.setDuration(600);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    PlayerView player;
    FrameLayout mPublisherViewContainer;
    FrameLayout mSubscriberViewContainer;
    LinearLayout screenSubContainer;
    FrameLayout screenSubscriberFrame;

    ImageView img_send;
    LinearLayout ll_send;

    TextView tvRoomName;
    FrameLayout subscriber_container2;
    Subscriber mSubscriber;
    Publisher mPublisher;
    Subscriber mSubscriber2;
    Subscriber screenSubscriber;
    TextView tvDoctorStatus;
    Switch sw_sm;
    boolean switchAudio;
    TextView tvsmtitle;
    Button bnConnecttopatient;
    Button bnAudioOnly;
    boolean isabortcallclicked = false;
    boolean iscallaccepted = false;
    RadioButton rbaudioyes;
    RadioButton rbaudiono;
    RadioGroup rgaudioonly;
    ImageView iv_cam_switch;
    private int drag_bound_x;
    private int drag_bound_y;

    CountDownTimer CDT;
    CountDownTimer CDT2;

    LinearLayout ll_video_view;
    LinearLayout ll_hold_view;

    public String doctorname = "";
    public String patientname = "";
    public String LOGIN_NAME = "";
    Button bnEndsession;
    Button bnSMClosed;
    private final boolean isdoctorsentsignal = false;
    public String Visit_Type = "";
    public boolean isShareScreenDropped = false;

    boolean isProviderAborted = false;

    String current_exam_id = "0";

    /**
     * The concatenation of final recognition results; translated_current holds only the latest
     * interim result.
     */
    String translated_previous = "";
    String translated_current = "";
}
