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
import androidx.media3.exoplayer.ExoPlayer;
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

public class NewSMVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener
{
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;

    public static final int RequestPermissionCode = 7;
    private static final String LOG_TAG = Fragment.class.getSimpleName();

    CountDownTimer CDT;
    CountDownTimer CDT2;
    private final int REQUEST_SPEECH_RECOGNIZER = 3000;
    LinearLayout mPlayerLayout;
    Publisher mPublisher;
    FrameLayout mPublisherViewContainer;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    FrameLayout mSubscriberViewContainer;
    Session mvideoSession;
    ExoPlayer player;
    Translate translate;

    WebView pdfView;
    ImageView tvEndsession;
    TextView tvRoomName;
    TextView tv_info;

    TextView tvsmtitle,tvRemotePatienttitle;
    TextView tvDoctorStatus;
    Button bnConnecttopatient;
    Button bnEndsession;
    Button bnSMClosed;

    RadioGroup rgaudioonly;
    RadioButton rbaudioyes;
    RadioButton rbaudiono;

    TextToSpeech t1;

    LinearLayout ll_video_view;
    LinearLayout ll_hold_view;
    LinearLayout ll_translate_view;
    TextView tv_translate;
    EditText tv_input;
    Button bnAudioOnly;
    LinearLayout llaudioonly;
    Dialog showImagePopupdialog;
    Dialog showPDFPopupdialog;
    LinearLayout screenSubContainer;

    ImageView img_mute;
    ImageView iv_cam_switch;
    ImageView img_send;
    LinearLayout ll_send;

    FrameLayout screenSubscriberFrame;
    Subscriber screenSubscriber;

    private ViewGroup mRrootLayout;
    private int _xDelta;
    private int _yDelta;
    private int drag_bound_x;
    private int drag_bound_y;
    private int publisher_width;
    private int publisher_height;
    private int publisher_margin;
    FrameLayout subscriber_container2;
    ImageView img_video;
    LinearLayout linearLayout;
    GifImageView img_mic;
    Switch sw_sm;
    boolean switchAudio;

        public String LOGIN_SESSION_KEY=  "";
        public String doctorname= "";
        public String patientname= "";
        public String LOGIN_NAME= "";
        public String Visit_Type= "";
        public boolean isShareScreenDropped= false;
        String API_KEY = "";
        String SESSION_ID = "";
        String TOKEN = "";
        String visit_id = "",visit_type="";
        boolean issessionconnected=false,issessionclosed=false,isconnected=false,isdoctorconnected=false,isabortcallclicked=false,iscallaccepted=false;
    private SpeechService mSpeechService;
        String strremote="no",RemotePatientNames = "";
        boolean isOnHOld=false;
        boolean isCallHold=false;
        String video_url = "";
        boolean isActivityloaded = false;
        boolean isReDirectedToPermissions = false;
    String language = "hi";
    String doc_language = "en";
    String sm_language = "en";
    Dialog reconnectdialog;
    /**
     * Starts muted, so mSubscriber's audio stays off until isMute is cleared.
     */
    boolean isMute = true;
    boolean isVideoOff = false;
    boolean isRecording = false;
    boolean fromSignal = false;
    boolean callAgainClicked = false;
    Handler handlerNotify=new Handler();
    boolean isRemoteVisit=false;
    boolean waitForProvider=false;
    boolean isScreenSharing=false;
    int rating=0;
    String provider_language="en";
    boolean isProviderAborted=false;
    boolean isTransinitiated=false;
    boolean isttsiitiated=false;
    String translated_previous = "";
    String translated_current = "";
    Dialog dialog;
    /**
     * Final results are appended to translated_previous, each with a leading space, so a first
     * final "hello" makes " hello". Interim results only replace translated_current and are shown
     * after the accumulated text until a final result arrives.
     */
    private final SpeechService.Listener mSpeechServiceListener= new SpeechService.Listener() {
        @Override
        public void onSpeechRecognized(final String text, final boolean isFinal) {
            // Posting to the UI thread keeps all view updates there, whichever thread delivers the
            // recognition result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_info.setText("Speech Data Processed");
                }
            });

            // Empty results still update the status line above but leave the recognised text
            // unchanged.
            if (!TextUtils.isEmpty(text)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinal) {
                            translated_previous =  translated_previous +" "+text;
                            setRecognisedText(translated_previous);
                        } else {
                            translated_current =  text;
                            setRecognisedText(translated_previous +" "+translated_current);
                        }
                    }
                });
            }
        }
    };
    int timer=0;
    int dialogTocancel=0;
    String current_exam_id="0";
    /**
     * Writes into tv_input only while recording. While t1 is speaking the field is left as it is;
     * if t1 was never created, the text is always written.
     */
    private void setRecognisedText(String str){

        if(isRecording){

            if(t1 != null) {
                if (!t1.isSpeaking()) {
                    tv_input.setText(str);
                }
            }else{
                tv_input.setText(str);
            }
        }
    }
    /**
     * Loads the credentials and builds the translation client on a worker thread. isTransinitiated
     * and initialiseTTS follow only a successful load. On IOException, translate stays unset and
     * the flag stays false.
     */
    public void getTranslateService() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This policy applies only to the worker thread running this task. It lets the
                // blocking network read below run without a StrictMode violation.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                try {
                    URL url = new URL(CONSTANTS.GOOGLE_CREDENTIAL_FILE);
                    try (InputStream stream = url.openStream()) {
                        GoogleCredentials credentials = GoogleCredentials
                                .fromStream(stream);
                        TranslateOptions options = TranslateOptions.newBuilder().setCredentials(credentials).build();
                        translate = options.getService();
                        isTransinitiated=true;
                        initialiseTTS();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Requires translate and mvideoSession to be set, so getTranslateService must have completed
     * first. The translated text goes to the other session participants as a "TRANSLATE" signal,
     * in provider_language.
     */
    public void translate(String qData){
        String originalText = qData;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                        com.google.cloud.translate.Translation translation =
                                translate.translate(
                                        originalText,
                                        Translate.TranslateOption.targetLanguage(provider_language),
                                        Translate.TranslateOption.model("base"));
                        String test = translation.getTranslatedText();
                        mvideoSession.sendSignal("TRANSLATE",test);
            }
        });
    }
    /**
     * Does nothing while on hold. Otherwise the toast always shows, and speech follows only once
     * TTS is initialised. QUEUE_FLUSH drops any utterance still queued.
     */
    private void speak(String msg){
        if(!isOnHOld) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            if(isttsiitiated) {
              t1.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removed first so the pending recheck runnable cannot fire against a torn-down activity.
        removeHandler();
        if (player != null){
            player.release();
        }
        if(mvideoSession!=null){
            mvideoSession.disconnect();
        }
        if(t1 !=null) {
            t1.stop();
            t1.shutdown();
        }
        mSpeechService.removeListener(mSpeechServiceListener);
        // Unbinds through the application context, the same context that binds the service
        // elsewhere in this class.
        getApplicationContext().unbindService(mServiceConnection);
        Log.e("destroy","called");
        try{
            // Puts audio routing back on the handset after the call screen goes away. Any failure
            // is logged and ignored, so teardown still completes.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null){
            player.setPlayWhenReady(false);
        }
        if(!isSMClosed && isdoctorconnected) {
            if (mvideoSession != null) {
                mvideoSession.onPause();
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
        if(isActivityloaded) {

            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
            // Returning from the permission screen re-checks permissions instead of resuming the
            // call, and loads the remote patient only once they are granted.
            if (isReDirectedToPermissions) {
                isReDirectedToPermissions = false;
                if (!CheckingPermissionIsEnabledOrNot()) {
                    RequestMultiplePermission();
                } else {

                    getRemotePatient(visit_id);

                }
            } else {
                if (!isOnHOld) {
                    if (mvideoSession != null) {
                        mvideoSession.onResume();
                    }
                    // Outside a doctor connection, mSubscriber's audio follows isMute while
                    // mSubscriber2 always gets audio.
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

                    // With the doctor connected, the hold is lifted and every stream is
                    // re-enabled, including mSubscriber's audio whatever isMute says.
                    if (isdoctorconnected) {
                        if (mvideoSession != null) {
                            mvideoSession.onResume();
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
                            // Must come after the block above, because audio-only mode turns the
                            // published video back off.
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
    /**
     * Only applies when strremote is "no", and then mSubscriber must already exist.
     */
    private void setmute(){
        if(strremote.equals("no")){
            if(isMute){
                mSubscriber.setSubscribeToAudio(false);
            }else{
                mSubscriber.setSubscribeToAudio(true);
            }
        }
    }

    /**
     * The listener is registered with the current language on every (re)connection. It is dropped
     * and the reference cleared when the service goes away.
     */
    public final ServiceConnection mServiceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mSpeechService = SpeechService.from(iBinder);
            Log.e("service","connected");
            mSpeechService.addListener(mSpeechServiceListener,language);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSpeechService.removeListener(mSpeechServiceListener);
            mSpeechService = null;
        }

    };

    /**
     * Feeds captured audio into the speech service, which recognises it in "hi-IN" at the sample
     * rate reported by the recorder.
     */
    private final Callback mVoiceCallback = new Callback() {
        @Override
        public void onVoiceStart(int sampleRate) {
            if (mSpeechService != null) {
                if(mSpeechService.startRecognizing(sampleRate,"hi-IN")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_info.setText("Recognising");
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_info.setText("Translator not initialised");
                            // rebind the speech service so recognition can be retried
                            try{
                                // unbindService throws if the connection is not currently bound,
                                // so that case is swallowed before binding again.
                                getApplicationContext().unbindService(mServiceConnection);
                            }catch(Exception e){

                            }
                            getApplicationContext().bindService(new Intent(NewSMVideoCalling.this,SpeechService.class),mServiceConnection,BIND_AUTO_CREATE);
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
    private boolean isSMClosed = false;
    private boolean runhandeler = true;
    /**
     * Checks runhandeler when it runs, so a post already queued does nothing once the flag is
     * cleared.
     */
    final Runnable r=new Runnable() {
        @Override
        public void run() {
            Log.e("runnable","done");
            if(runhandeler) {
                recheckvisit(visit_id);
            }
        }
    };
    private boolean isErrorshown = false;
    /**
     * Pulses v about its centre from startScale to endScale in 600 ms and back, repeating until
     * the animation is cleared. For example, 1.0 to 1.2 gives a 1.2 s grow-and-shrink cycle.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(600);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }
    private boolean isdoctorsentsignal=false;

}
