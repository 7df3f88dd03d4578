/*
 * Runs one video visit from the waiting screen to teardown. Once camera and microphone access is
 * confirmed, a remote-patient lookup picks one of two enter-room chains, and both end in
 * loadvideosession. The OpenTok session, publisher and subscriber callbacks then come back to this
 * activity. Provider signals such as PING, CALLING, CLOSE, the two holds and the video toggles set
 * shared flags like isdoctorconnected, isOnHOld and isCallHold, which onPause, onResume and the
 * stream callbacks all read. Two timers run beside the call: CDT, built from server minutes, leads
 * to showdashboardmessage, and handler task r, built from GET_TIMER seconds, re-sends the
 * enter-room notice while the visit is reported engaged. Typed or spoken text goes through the
 * translation client to the provider as TRANSLATE signals, and incoming TRANSLATE text is shown
 * and spoken.
 */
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
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import org.json.JSONException;
import android.os.Build;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;
import android.text.Html;
import android.view.animation.AnimationUtils;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Stream;
import com.opentok.android.Connection;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.speech.RecognizerIntent;
import android.webkit.WebViewClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;

/**
 * Activity for a video call visit. The methods shown post requests keyed by the login session key,
 * mostly together with the visit id, and play a rotating local video playlist.
 *
 * This screen holds one video visit. It listens to the session, publisher, subscriber and signals,
 * and also drives a server-timed wait that offers retry, doctor change or exit.
 *
 * Video visit screen. It receives session, publisher, subscriber, archive, connection, signal and
 * reconnection callbacks, and touch events.
 *
 * Patient-side video call screen. It receives the OpenTok session, publisher, subscriber, archive,
 * connection, signal and reconnection callbacks and drives call state from provider signals.
 *
 * Video-call screen for a visit. It receives the OpenTok session, publisher, subscriber, signal
 * and reconnection callbacks, lets a view be dragged by touch, and runs the post-call rating,
 * comment and mail requests.
 *
 * Video visit screen built on an OpenTok Session. The activity itself acts as the session,
 * publisher, subscriber, archive, connection, signal and reconnection listener, and as a touch
 * listener.
 */
public class NewSMVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener
{
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;

    /**
     * Request code for the permission prompt. RequestMultiplePermission and the case label in
     * onRequestPermissionsResult both use the literal 7, which equals this value, so changing only
     * this constant changes neither of them.
     */
    public static final int RequestPermissionCode = 7;
    /**
     * Resolves to the simple name of the Fragment class, not this activity, so every OpenTok
     * callback log below carries that tag.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();

    /**
     * Out-of-room wait timer. It is assigned by loadenteroom, sendNotificationAfterPatient and
     * both retry buttons in showdashboardmessage, each time with the server's minute count. It is
     * cancelled by a PING signal, by closeVisit and by the exit dialogs before they cancel the
     * session.
     */
    CountDownTimer CDT;
    /**
     * Sixty-second grace timer started when a stream named SHARE drops. At the end it shows the
     * disconnect alert only if isShareScreenDropped is still true, that is, if no camera stream
     * has arrived in the meantime.
     */
    CountDownTimer CDT2;
    /**
     * Request code that ties startSpeechRecognizer to the branch in onActivityResult that reads
     * its result.
     */
    private final int REQUEST_SPEECH_RECOGNIZER = 3000;
    /**
     * Holds the waiting-room playlist. It is hidden when the end button is pressed, when the
     * incoming-call popup opens, or when the first remote-patient stream arrives.
     */
    LinearLayout mPlayerLayout;
    /**
     * Replaced in onConnected(Session) each time the session connects. Hold signals, onPause,
     * onResume and the audio-only controls switch its audio and video on and off.
     */
    Publisher mPublisher;
    FrameLayout mPublisherViewContainer;
    /**
     * On non-remote visits each new camera stream replaces this subscriber. On remote visits it
     * keeps the first camera stream, whose stream name becomes patientname, and later streams go
     * to mSubscriber2.
     */
    Subscriber mSubscriber;
    /**
     * Second camera subscriber, used on remote visits for every stream after the first. Each new
     * stream unsubscribes the previous one here. Once the call is accepted, its view is titled
     * with doctorname.
     */
    Subscriber mSubscriber2;
    FrameLayout mSubscriberViewContainer;
    /**
     * Rebuilt by loadvideosession and set to null only there. After the disconnect calls in the
     * exit paths, it still refers to the closed session.
     */
    Session mvideoSession;
    /**
     * Waiting-room player built by loadVideo. It is released by the end button, by loadanswerpopup
     * and in onDestroy.
     */
    ExoPlayer player;
    /**
     * Translation client. It stays null until getTranslateService has downloaded credentials, so a
     * translate() call made earlier throws inside its try block and sends nothing.
     */
    Translate translate;

    WebView pdfView;
    ImageView tvEndsession;
    TextView tvRoomName;
    TextView tv_info;

    /**
     * tvsmtitle shows the first subscriber's stream name on remote visits. tvRemotePatienttitle
     * titles the second subscriber's view.
     */
    TextView tvsmtitle,tvRemotePatienttitle;
    TextView tvDoctorStatus;
    /**
     * Its label chooses the action in its click handler: "Notify Remote Patient" sends the patient
     * notice and "Connect to Doctor" starts the doctor notice. With any other label a click does
     * nothing.
     */
    Button bnConnecttopatient;
    // Bottom Button
    Button bnEndsession;
    Button bnSMClosed;

    /**
     * Audio-only choice. A checked rbaudioyes means the camera is not published. The user can
     * toggle it, and VIDEOOFF and VIDEOON signals mirror it, with fromSignal stopping the echo.
     */
    RadioGroup rgaudioonly;
    RadioButton rbaudioyes;
    RadioButton rbaudiono;

    /**
     * Text-to-speech engine, created once by initialiseTTS. speak() uses it only after
     * isttsiitiated turns true in its init callback.
     */
    TextToSpeech t1;

    LinearLayout ll_video_view;
    LinearLayout ll_hold_view;
    LinearLayout ll_translate_view;
    TextView tv_translate;
    EditText tv_input;
    Button bnAudioOnly;
    LinearLayout llaudioonly;
    /**
     * The image popup dialog. closePopUp dismisses it when dialogTocancel is 1.
     */
    Dialog showImagePopupdialog;
    /**
     * The PDF popup dialog. closePopUp dismisses it for any dialogTocancel value other than 1.
     */
    Dialog showPDFPopupdialog;
    LinearLayout screenSubContainer;

    ImageView img_mute;
    ImageView iv_cam_switch;
    ImageView img_send;
    LinearLayout ll_send;

    /**
     * Frame that holds the screen-share subscriber's view. Its parent screenSubContainer is hidden
     * during holds and shown again when sharing resumes.
     */
    FrameLayout screenSubscriberFrame;
    /**
     * Subscriber for a stream named SHARE, or for any stream that arrives while isScreenSharing is
     * true.
     */
    Subscriber screenSubscriber;

    /**
     * Root layout. Its measured size sets the drag bounds, and it is invalidated after each drag
     * step.
     */
    private ViewGroup mRrootLayout;
    /**
     * Distance between the finger's raw X and the view's left margin, taken on ACTION_DOWN. Moves
     * keep that distance, so the view does not jump to the finger.
     */
    private int _xDelta;
    private int _yDelta;
    /**
     * Largest left margin the dragged publisher may take: root width minus publisher width and
     * margin. It is set once, after the first layout pass.
     */
    private int drag_bound_x;
    /**
     * Largest top margin for the dragged publisher: root height minus publisher height and margin.
     */
    private int drag_bound_y;
    /**
     * Publisher view width in pixels from the dimension resources. It is used both for the layout
     * params and for the drag bounds.
     */
    private int publisher_width;
    private int publisher_height;
    private int publisher_margin;
    /**
     * Container for mSubscriber2. It is shown only on remote visits once the call has been
     * accepted.
     */
    FrameLayout subscriber_container2;
    ImageView img_video;
    LinearLayout linearLayout;
    GifImageView img_mic;
    /**
     * Hidden switch that sends HOLD_SM ON or OFF to the session when toggled.
     */
    Switch sw_sm;
    /**
     * Holds the boolean "d" from the SHOW_SWITCH_AUDIO response. It stays false if that request
     * fails.
     */
    boolean switchAudio;

        /**
         * Login key from the "key" extra, sent as sKey in most requests. The impersonation,
         * engaged-email and network-failure requests send the stored user ID as sKey instead.
         */
        public String LOGIN_SESSION_KEY=  "";
        /**
         * Provider name taken from PING and CALLING signal data. It fills the status text, the
         * room label and the second subscriber's title.
         */
        public String doctorname= "";
        /**
         * Set to the first remote stream's name. The Connect to Doctor handler rewrites the status
         * text only when this is non-empty.
         */
        public String patientname= "";
        /**
         * Name from shared preferences. It becomes the publisher's stream name and the data of the
         * SMCLOSED signal. getsmname fills it from the server only when it is empty.
         */
        public String LOGIN_NAME= "";
        public String Visit_Type= "";
        /**
         * Set when a SHARE stream drops and cleared when any camera stream arrives. The CDT2 timer
         * reads it to decide whether to alert.
         */
        public boolean isShareScreenDropped= false;
        /**
         * Filled from the create-session response together with SESSION_ID and TOKEN, and read by
         * loadvideosession to build and connect the session.
         */
        String API_KEY = "";
        String SESSION_ID = "";
        String TOKEN = "";
        /**
         * A visit_type of "2" selects the MA wording in the timeout messages.
         *
         * This is sent as iVisitId in every abort and delete request and passed to getRemotePatient
         * once permissions are granted.
         */
        String visit_id = "",visit_type="";
        /**
         * issessionconnected is set when the remote patient's stream arrives or the call is
         * accepted, and decides in onConnected(SubscriberKit) which subscriber is turned on.
         * isdoctorconnected is set on accepting CALLING and changes pause, resume, error text and
         * exit handling. issessionclosed and isabortcallclicked stop the drop and error alerts.
         */
        boolean issessionconnected=false,issessionclosed=false,isconnected=false,isdoctorconnected=false,isabortcallclicked=false,iscallaccepted=false;
    /**
     * Bound speech service. It stays null until onServiceConnected runs and again after a
     * disconnect, and the voice callback checks for that before each use.
     */
    private SpeechService mSpeechService;
        /**
         * "yes" or "no" from the remote-patient lookup. It starts as "no", so a visit counts as
         * non-remote until that response arrives.
         */
        String strremote="no",RemotePatientNames = "";
        /**
         * isOnHOld follows HOLD_SM and isCallHold follows CALL_HOLD. Media resumes only when both
         * are false, but speak() and onResume test only isOnHOld.
         */
        boolean isOnHOld=false;
        boolean isCallHold=false;
        String video_url = "";
        /**
         * Set in onCreate, before the first onResume, so onResume's work runs on every resume,
         * including the first.
         */
        boolean isActivityloaded = false;
        /**
         * Set by gotoSettings and read once by the next onResume, which then re-checks permissions
         * instead of resuming media.
         */
        boolean isReDirectedToPermissions = false;
    /**
     * Language handed to SpeechService.addListener. It comes from the "language" extra (default
     * "en") and is replaced by Language_Data when GET_VISIT_LANG answers.
     */
    String language = "hi";
    String doc_language = "en";
    /**
     * Language code from GET_VISIT_LANG. On accept, the translate bar is shown when it differs
     * from provider_language.
     */
    String sm_language = "en";
    /**
     * Last reconnecting dialog shown. onReconnected dismisses whichever dialog this field holds at
     * that moment.
     */
    Dialog reconnectdialog;
    /**
     * Starts true and becomes false on accept or when the mute icon turns sound back on. onResume
     * and setmute use it to restore mSubscriber audio.
     */
    boolean isMute = true;
    /**
     * True for audio-only. It is set from the Audiocall_YN extra, the audio-only button, the radio
     * group or a VIDEOOFF signal. On accept it decides whether the publisher sends video.
     */
    boolean isVideoOff = false;
    /**
     * True while the mic icon is in recording mode. Recognised speech is written to the input box
     * only in this state.
     */
    boolean isRecording = false;
    /**
     * Set just before the code checks a radio button in response to a signal. The radio listener
     * then consumes the flag and returns without sending a signal of its own.
     */
    boolean fromSignal = false;
    /**
     * Set by the Call again button. It sends the next timeout in showdashboardmessage down the
     * end-visit branch.
     */
    boolean callAgainClicked = false;
    /**
     * Handler created with the activity on the main thread. It runs r after the GET_TIMER delay.
     */
    Handler handlerNotify=new Handler();
    /**
     * Set when the lookup reports a remote patient. Accepting the call then shows the leave-call
     * button.
     */
    boolean isRemoteVisit=false;
    /**
     * Set by CURRENTEXAMMH and cleared by PING. While it is true, a dropped stream only removes
     * one subscriber view and raises no alert.
     */
    boolean waitForProvider=false;
    /**
     * True between the SHARE and STOPSHARE signals. Meanwhile every new stream is subscribed as a
     * screen share, whatever its name.
     */
    boolean isScreenSharing=false;
    /**
     * Chosen star value, 1 to 5. It is reset to 0 when the rating dialog opens and sent unchanged
     * if no star is tapped.
     */
    int rating=0;
    /**
     * Target language for outgoing translations, replaced by each DOCLANGCODE signal. It starts as
     * "en".
     */
    String provider_language="en";
    /**
     * Set by a PROVABORT signal. Later drop and error alerts then show the provider-abort text
     * with an info icon.
     */
    boolean isProviderAborted=false;
    boolean isTransinitiated=false;
    /**
     * Turns true only after the TTS engine reports a successful init. speak() checks it before
     * calling t1.
     */
    boolean isttsiitiated=false;
    /**
     * translated_previous collects final recognition results, and translated_current holds the
     * latest interim one. Starting to record clears both.
     */
    String translated_previous = "";
    String translated_current = "";
    /**
     * Shared dialog that loadanswerpopup fills with the incoming-call layout each time a CALLING
     * signal arrives.
     */
    Dialog dialog;
    /**
     * Receives speech results from SpeechService. Every UI change is posted through runOnUiThread,
     * so it works whichever thread delivers the result.
     */
    private final SpeechService.Listener mSpeechServiceListener= new SpeechService.Listener() {
        @Override
        public void onSpeechRecognized(final String text, final boolean isFinal) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_info.setText("Speech Data Processed");
                }
            });

            // Empty results change only the info label. Non-empty ones update the transcript.
            if (!TextUtils.isEmpty(text)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A final result is appended with a leading space, so an empty buffer plus
                        // "hello" gives " hello". An interim result is shown after the buffer
                        // without being stored, so "hello" followed by interim "how" shows " hello
                        // how".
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
    /**
     * Delay in seconds between visit rechecks, taken from GET_TIMER. A value of 0 makes getTimer
     * fetch it again from the server.
     */
    int timer=0;
    /**
     * Which popup is open: 0 none, 1 the image popup, 2 the PDF popup. closePopUp uses it to pick
     * the dialog to dismiss.
     */
    int dialogTocancel=0;
    /**
     * "0" unless the extra or a current_exam_id signal provides one. Any other value switches
     * create-session and enter-room to their _SR URLs and triggers examStartTimeUpdate.
     * gotoDashboard, showalertInvalid and the end button test only whether the extra exists.
     */
    String current_exam_id="0";
    /**
     * Writes recognised text to the input box only while recording. While TTS is speaking the
     * update is dropped, so text recognised during playback is not shown.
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
     * Builds the translation client on a background thread from a credentials file downloaded at
     * CONSTANTS.GOOGLE_CREDENTIAL_FILE, then starts TTS. It is called from onCreate and again once
     * the visit language is known.
     */
    public void getTranslateService() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Relaxes the strict-mode thread policy for this background thread so the
                // credential download and client setup run without policy checks.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                try {
                    URL url = new URL(CONSTANTS.GOOGLE_CREDENTIAL_FILE);
                    try (InputStream stream = url.openStream()) {
                        GoogleCredentials credentials = GoogleCredentials
                                .fromStream(stream);
                        TranslateOptions options = TranslateOptions.newBuilder().setCredentials(credentials).build();
                        // The client replaces any earlier one. It only becomes available once the
                        // stream has been read without an IOException.
                        translate = options.getService();
                        isTransinitiated=true;
                        initialiseTTS();
                    }
                } catch (IOException e) {
                    // On a download or parse failure the client stays as it was, null on the first
                    // call, and TTS is not started from here.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Translates the text on a background thread into provider_language with the "base" model and
     * sends the result to the session as a TRANSLATE signal. The other side's signal handler shows
     * and speaks that text.
     */
    public void translate(String qData){
        String originalText = qData;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                    try {
                        com.google.cloud.translate.Translation translation =
                                translate.translate(
                                        originalText,
                                        Translate.TranslateOption.targetLanguage(provider_language),
                                        Translate.TranslateOption.model("base"));
                        String test = translation.getTranslatedText();
                        // The translated text goes out as signal data. Any exception, including a
                        // missing client or session, is printed and nothing is sent.
                        mvideoSession.sendSignal("TRANSLATE",test);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }
    /**
     * Shows the text as a long toast and, once TTS is ready, speaks it with QUEUE_FLUSH, which
     * cuts off anything still being spoken. Nothing happens while HOLD_SM is on.
     */
    private void speak(String msg){
        if(!isOnHOld) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            if(isttsiitiated) {
              t1.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
    /**
     * Releases what the activity holds in a fixed order: the pending recheck task, the player, the
     * session, TTS, the speech listener and the service binding. Finally it sets the shared audio
     * device's output back to the handset.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the pending recheck first, so r cannot start a request after the activity is
        // gone.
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
        if (mSpeechService != null) {
            mSpeechService.removeListener(mSpeechServiceListener);
        }
        // The service was bound through the application context in onCreate, so it is unbound
        // through the same context.
        getApplicationContext().unbindService(mServiceConnection);
        Log.e("destroy","called");
        try{
            // The audio device is shared through AudioDeviceManager, so the speakerphone mode set
            // in onCreate is undone here. A failure is only printed.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the call on hold when the screen goes to the background after the call was accepted.
     * The session is paused, EMPREP_CALL_HOLD ON is signalled, and publishing and both subscribers
     * stop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null){
            player.setPlayWhenReady(false);
        }
        // Nothing is paused before acceptance, so the waiting stage keeps its session running in
        // the background.
        if(!isSMClosed && isdoctorconnected) {
            if (mvideoSession != null) {
                mvideoSession.onPause();
                // The hold signal goes out before publishing stops, so the other side learns of
                // the hold while this side is still publishing.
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

    /**
     * Restores what onPause stopped. It sends EMPREP_CALL_HOLD OFF and republishes only after
     * acceptance. After a trip to the settings screen it re-checks permissions instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreate sets this flag before the first resume, so this block also runs on first start.
        // With no session and no doctor yet, only the speakerphone line has any effect then.
        if(isActivityloaded) {

            // Speakerphone is set again on every resume because onDestroy of an earlier instance
            // may have switched the shared device back to the handset.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
            // Coming back from the settings screen: the flag is cleared first, so a second resume
            // does not repeat the check. Then either the visit setup continues or the prompt is
            // shown again.
            if (isReDirectedToPermissions) {
                isReDirectedToPermissions = false;
                if (!CheckingPermissionIsEnabledOrNot()) {
                    RequestMultiplePermission();
                } else {

                    getRemotePatient(visit_id);

                }
            } else {
                // Only HOLD_SM blocks media resume here. CALL_HOLD is not checked on this path.
                if (!isOnHOld) {
                    if (mvideoSession != null) {
                        mvideoSession.onResume();
                    }
                    // mSubscriber audio follows isMute, so a user mute survives backgrounding.
                    // mSubscriber2 audio is always switched back on.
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

                    // The hold-off signal and full media restore happen only once a doctor has
                    // accepted.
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
                            // When audio-only is selected, video is turned off again after the
                            // full restore above, so the publisher comes back sending sound only.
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
     * On non-remote visits, sets mSubscriber audio from isMute. mSubscriber must already exist,
     * because there is no null check.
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
     * Connects to SpeechService, bound in onCreate. On connect it registers the speech listener
     * with the current language. On disconnect it drops the listener and the reference.
     */
    public final ServiceConnection mServiceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mSpeechService = SpeechService.from(iBinder);
            Log.e("service","connected");
            // The listener gets the language value that is current at connect time. A later
            // GET_VISIT_LANG result does not re-register it.
            mSpeechService.addListener(mSpeechServiceListener,language);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSpeechService.removeListener(mSpeechServiceListener);
            mSpeechService = null;
        }

    };

    /**
     * Audio hook handed to CustomAudioDevice in onCreate. It feeds microphone buffers into
     * SpeechService recognition between start and end calls.
     */
    private final Callback mVoiceCallback = new Callback() {
        @Override
        public void onVoiceStart(int sampleRate) {
            if (mSpeechService != null) {
                // Recognition is always started with "hi-IN", whatever the language or sm_language
                // fields hold.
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
                                // Rebinding repeats the connection step and registers the listener
                                // again. An unbind failure is ignored, so binding still goes
                                // ahead.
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
                // The whole buffer length is passed to recognize, not the size argument.
                mSpeechService.recognize(data, data.length);

            }
        }

        @Override
        public void onVoiceEnd() {
            // Ends the current recognition pass. Final results arrive through
            // mSpeechServiceListener.
            if (mSpeechService != null) {
                mSpeechService.finishRecognizing();
            }
        }
    };
    /**
     * Read by onPause together with isdoctorconnected to decide whether to put the call on hold.
     */
    private boolean isSMClosed = false;
    /**
     * r rechecks the visit only while this is true. removeHandler sets it to true as it cancels r.
     */
    private boolean runhandeler = true;
    // Task scheduled on handlerNotify after the visit timer expires
    final Runnable r=new Runnable() {
        @Override
        public void run() {
            Log.e("runnable","done");
            // Each run asks whether the visit is engaged. If it is, the enter-room notice is sent
            // again and getTimer re-posts r, so the check repeats every timer seconds until
            // removeHandler cancels it.
            if(runhandeler) {
                recheckvisit(visit_id);
            }
        }
    };
    /**
     * Set once any destroy alert is shown. Later drop and error callbacks then skip their alerts,
     * so only one exit dialog appears.
     */
    private boolean isErrorshown = false;
    /**
     * Starts an endless pulse on the view, scaling around its centre from startScale to endScale
     * and back. It is used on the send icon with 1 to 0.5.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(600);
        // With infinite REVERSE repeats the icon shrinks over 600 ms and grows back over 600 ms,
        // for as long as the animation runs.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }
    private boolean isdoctorsentsignal=false;

    /**
     * Sets up the shared audio device, all controls and the intent-derived visit state. It then
     * starts two independent chains: getRandom, which leads to the permission check and visit
     * setup, and the speech-service binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The audio device is installed only when none exists yet. If one is already set, it is
        // kept, and this instance's voice callback is not attached.
        if (AudioDeviceManager.getAudioDevice() == null) {
            AudioDeviceManager.setAudioDevice(new CustomAudioDevice(this, mVoiceCallback));
        }
        AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
        isActivityloaded = true;
        setContentView(R.layout.activity_sm_videocalling);
        // The exam id changes which server URLs the session and enter-room calls use, so it is
        // read before any request is made.
        if(getIntent().hasExtra("current_exam_id")){
            current_exam_id = getIntent().getStringExtra("current_exam_id");
        }

        img_mic = (GifImageView) findViewById(R.id.iv_mic);
        img_send = (ImageView) findViewById(R.id.iv_send);
        img_mute = (ImageView) findViewById(R.id.iv_mute);
        img_video = (ImageView) findViewById(R.id.iv_video);
        img_video.setImageResource(R.drawable.ic_video_camera);
        ll_send = (LinearLayout) findViewById(R.id.ll_send_icon);
        ll_send.setVisibility(View.INVISIBLE);
        ll_translate_view = (LinearLayout) findViewById(R.id.ll_translate_view);
        ll_translate_view.setVisibility(View.GONE);
        img_mute.setVisibility(View.GONE);
        img_video.setVisibility(View.GONE);


        // Toggles recording mode. Stopping re-enables typing and shows send only if text is
        // present. Starting clears both transcript buffers and the box, so each recording starts
        // empty.
        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isRecording) {
                    isRecording = false;
                    tv_input.setEnabled(true);
                    tv_info.setVisibility(View.GONE);
                    img_mic.setImageResource(R.drawable.microphone);
                    if (tv_input.getText().toString().length() > 0) {
                        ll_send.setVisibility(View.VISIBLE);
                    } else {
                        ll_send.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // The input box is disabled while recording, so only recognised text, written
                    // by setRecognisedText, can fill it.
                    isRecording = true;
                    tv_input.setEnabled(false);
                    translated_previous = "";
                    translated_current = "";
                    tv_input.setText("");
                    tv_info.setVisibility(View.GONE);
                    img_mic.setImageResource(R.drawable.recording_gif);
                }
            }
        });
        // Mute follows mSubscriber's current audio state, not isMute. If mSubscriber is null the
        // tap does nothing, even when mSubscriber2 exists.
        img_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubscriber != null) {
                    // Turning mSubscriber's sound off also turns off mSubscriber2, and turning it
                    // on turns both on, so both remote voices always share one mute state.
                    if (mSubscriber.getSubscribeToAudio()) {
                        mSubscriber.setSubscribeToAudio(false);
                        if(mSubscriber2 != null){
                            mSubscriber2.setSubscribeToAudio(false);
                        }
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                        Toast.makeText(NewSMVideoCalling.this, "Mute ON", Toast.LENGTH_SHORT).show();
                    } else {
                        mSubscriber.setSubscribeToAudio(true);
                        if(mSubscriber2 != null){
                            mSubscriber2.setSubscribeToAudio(true);
                        }
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                        Toast.makeText(NewSMVideoCalling.this, "Mute OFF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Toggles camera publishing from the publisher's current state and tells the other side
        // with VIDEOOFF or VIDEOON. The radio group is not updated here.
        img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPublisher != null) {
                    if (mPublisher.getPublishVideo()) {
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        img_video.setImageResource(R.drawable.ic_video_camera_off);
                        Toast.makeText(NewSMVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOOFF", "");
                    } else {
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        img_video.setImageResource(R.drawable.ic_video_camera);
                        Toast.makeText(NewSMVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOON", "");
                    }
                }

            }
        });

        // Sends the typed or recognised text for translation and clears the box. Empty text is
        // ignored.
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_input.getText().toString().equals("")) {
                    translate(tv_input.getText().toString());
                    tv_input.setText("");
                }
            }
        });
        // The send icon pulses for the lifetime of the activity. Its container's visibility
        // decides whether it is seen.
        scaleView(img_send, 1f, .5f);

        TextView tvHoldMsg = (TextView) findViewById(R.id.tv_hold_message);
        tv_translate = (TextView) findViewById(R.id.tv_translate);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        tv_info.setText("");

        // First build of the translation client. GET_VISIT_LANG triggers another build when it
        // answers.
        getTranslateService();
        tv_input = (EditText) findViewById(R.id.tv_input_text);
        // Send is shown only for non-empty text outside recording mode. Recognised text written
        // while recording keeps it hidden until recording stops.
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    if (!isRecording) {
                        ll_send.setVisibility(View.VISIBLE);
                    } else {
                        ll_send.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ll_send.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A server-supplied dynamic message, when present, replaces the layout's hold text. The
        // same pattern recurs below for status and alert texts.
        if(AppController.getInstance().dynamicMessages.containsKey("6")){
            tvHoldMsg.setText(AppController.getInstance().dynamicMessages.get("6"));
        }



        mPlayerLayout = (LinearLayout) findViewById(R.id.playvideoframe);
        mPlayerLayout.setVisibility(View.VISIBLE);
        ll_video_view = (LinearLayout) findViewById(R.id.ll_video_view);
        ll_hold_view = (LinearLayout) findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);

        // The switch is hidden from the start, but toggling it in code would still send HOLD_SM ON
        // or OFF.
        sw_sm = (Switch) findViewById(R.id.sw_sm);
        sw_sm.setVisibility(View.GONE);
        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mvideoSession.sendSignal("HOLD_SM","ON");
                }else{
                    mvideoSession.sendSignal("HOLD_SM","OFF");
                }
            }
        });

        iv_cam_switch = (ImageView) findViewById(R.id.iv_cam_switch);
        // Switches between device cameras. Errors from cycleCamera are swallowed, and nothing
        // happens before the publisher exists.
        iv_cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisher != null) {
                  try{
                  mPublisher.cycleCamera();
                  }catch (Exception e){

                  }
                  }
            }
        });

        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);

        mRrootLayout = (ViewGroup) findViewById(R.id.root);

        // Waits for the first layout to learn the root size. It computes the drag bounds and parks
        // the publisher at the bottom-right corner. The listener removes itself so later layouts
        // do not move the view back.
        mRrootLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure we call this only once
                        mRrootLayout
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // The measured root width, despite the variable name, becomes the starting
                        // X bound.
                        int weight = mRrootLayout.getMeasuredWidth();
                        int height = mRrootLayout.getMeasuredHeight();
                        drag_bound_x = weight;
                        drag_bound_y = height;
                        Log.e("tag_weight",""+drag_bound_x);
                        Log.e("tag_height",""+drag_bound_y);
                        // Example: root 1080 by 1920, publisher 300 by 400, margin 40 gives bounds
                        // 740 and 1480, which are also the initial left and top margins.
                        drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                        drag_bound_y = drag_bound_y - publisher_height - publisher_margin;
                        // Place the publisher view in the bottom-right corner of the root layout
                        RelativeLayout.LayoutParams resizeParams = (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                        resizeParams.leftMargin = drag_bound_x;
                        resizeParams.topMargin = drag_bound_y;
                        mPublisherViewContainer.setLayoutParams(resizeParams);

                        mRrootLayout.invalidate();
                    }
                });

        // These sizes are assigned after the listener is registered. The listener runs only after
        // a layout pass, which happens after onCreate returns, so by then these fields are filled.
        publisher_width = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_end_margin));

        // Fresh params with only width and height. The margins are added later by the layout
        // listener.
        RelativeLayout.LayoutParams resizeParams = new RelativeLayout.LayoutParams(publisher_width, publisher_height);
        mPublisherViewContainer.setLayoutParams(resizeParams);
        // The activity's onTouch drags this container within the bounds computed above.
        mPublisherViewContainer.setOnTouchListener(this);





        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);

        subscriber_container2 = (FrameLayout) findViewById(R.id.subscriber_container2);

        screenSubContainer = (LinearLayout) findViewById(R.id.scree_subscriber_container);
        screenSubscriberFrame = (FrameLayout) findViewById(R.id.screenSubscriber);

        // Both end-call controls stay disabled until the remote-patient lookup returns and
        // afterGettingRemotePatient enables them.
        tvEndsession = (ImageView) findViewById(R.id.tvEndsession);

        tvEndsession.setEnabled(false);
        tvEndsession.setImageResource(R.drawable.icon_abort_disabled);

        bnEndsession = (Button) findViewById(R.id.bnEndCall);

        bnEndsession.setEnabled(false);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);


        bnSMClosed = findViewById(R.id.bnSMClose);
        try {
            // The button label comes from the server-supplied "sm_room" texts. If the key is
            // missing, the layout's default label stays.
            bnSMClosed.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_btn"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bnSMClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leave request is logged to the server as soon as the button is tapped,
                // before the user confirms in the dialog.
                logLeaveCallAlert();
                showLeaveCallAlert();
            }
        });

        tvRoomName = (TextView) findViewById(R.id.tvRoomName);
        tvRoomName.setVisibility(View.GONE);

        tvDoctorStatus = (TextView) findViewById(R.id.tvDoctorStatus);
        tvDoctorStatus.setVisibility(View.VISIBLE);

        bnConnecttopatient = (Button) findViewById(R.id.bnConnecttopatient);
        bnAudioOnly = (Button) findViewById(R.id.bnAudioOnly);

        // One-way switch to audio-only. It disables itself, stops camera publishing, signals
        // VIDEOOFF and records the change on the server. The radio group is not updated.
        bnAudioOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideoOff = true;
                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                if (mvideoSession != null) {
                    // isVideoOff was set to true just above, so this always sends VIDEOOFF.
                    mvideoSession.sendSignal(isVideoOff ?"VIDEOOFF" : "VIDEOON", "");
                    if (mPublisher != null) {
                        mPublisher.setPublishVideo(!isVideoOff);
                    }
                }
                updateAudioCall(isVideoOff);
            }
        });
        llaudioonly = (LinearLayout) findViewById(R.id.llaudioonly);
        llaudioonly.setVisibility(View.GONE);
        rgaudioonly = (RadioGroup) findViewById(R.id.rgaudioonly);
        rbaudioyes = findViewById(R.id.rbaudioyes);
        rbaudiono = findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);

        // The extra can start the visit as audio-only. These radio changes run before the listener
        // below is attached, so they send no signal.
        if(getIntent().hasExtra("Audiocall_YN")){
            isVideoOff = getIntent().getBooleanExtra("Audiocall_YN",false);
        }
        if (isVideoOff) {
            rbaudioyes.setChecked(true);
            rbaudiono.setChecked(false);
            if(AppController.getInstance().dynamicMessages.containsKey("28")){
                showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
            }else {
                showInfoAlert("This is Audio call only");
            }

        } else {
            rbaudioyes.setChecked(false);
            rbaudiono.setChecked(true);


        }
        // User changes send VIDEOOFF or VIDEOON, set camera publishing and record the choice on
        // the server. Changes made in response to a signal return early through fromSignal, so the
        // signal is not echoed back.
        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbaudioyes) {
                    // This branch clears the flag and skips sending, publishing and the server
                    // update.
                    if (fromSignal) {
                        Log.d("Signal", "ccl-yes-fromsignal-called");

                        fromSignal = false;
                        return;
                    }
                    mvideoSession.sendSignal("VIDEOOFF", "");
                    Log.d("SignalSend", "Video off signal sended");
                    mPublisher.setPublishVideo(false);
                    isVideoOff = true;
                    Toast.makeText(NewSMVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                    updateAudioCall(true);
                } else if (checkedId == R.id.rbaudiono) {
                    if (fromSignal) {
                        fromSignal = false;
                        return;
                    }
                    mvideoSession.sendSignal("VIDEOON", "");
                    Log.d("SignalSend", "Video on signal sended");
                    // Choosing video again does not publish the camera while either hold is
                    // active. The resume path in onSignalReceived turns it on later from
                    // rbaudioyes.
                    if(!isOnHOld && !isCallHold) {
                        mPublisher.setPublishVideo(true);
                    }else{
                        mPublisher.setPublishVideo(false);
                    }
                    isVideoOff = false;
                    updateAudioCall(false);
                    Toast.makeText(NewSMVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvRemotePatienttitle = (TextView) findViewById(R.id.tvRemotePatienttitle);
        tvsmtitle = (TextView) findViewById(R.id.tvsmtitle);
        // Reused by loadanswerpopup for every incoming call.
        dialog = new Dialog(this, R.style.CustomAlertDialog);
        // getExtras() is dereferenced without a check, so the activity must be started with an
        // extras bundle.
        if (getIntent().getExtras().getString("key") != null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }

        LOGIN_NAME = SharedPrefManager.getInstance(this).getUserName();
        if (getIntent().getExtras().getString("rome_name") != null) {
            tvRoomName.setText(getIntent().getExtras().getString("rome_name"));
        }
        if (getIntent().getExtras().getString("visitid") != null) {
            Log.e("visit ID new", getIntent().getExtras().getString("visitid"));
            visit_id = getIntent().getExtras().getString("visitid");
        }
        if (getIntent().getExtras().getString("visittype") != null) {
            visit_type = getIntent().getExtras().getString("visittype");
        }

        if (getIntent().getExtras().getString("RemotePatientNames") != null) {
            RemotePatientNames = getIntent().getExtras().getString("RemotePatientNames");
        }
        // With a language id, the real language is fetched from the server. Without one, "en-US"
        // is stored as the user language.
        if (getIntent().getExtras().getString("lan") != null) {
            getLanguages(getIntent().getExtras().getString("lan"));
        } else {
            SharedPrefManager.getInstance(this).storeUserLang("en-US");
        }
        // A missing "language" extra falls back to "en". A later GET_VISIT_LANG answer overwrites
        // it either way.
        language = getIntent().getExtras().getString("language");
        if(language == null){
            language = "en";
        }
        // Service-request visits, those started with a current_exam_id extra, first ask whether
        // they may be deleted. Other visits stop the playlist, mark the abort and clear the doctor
        // assignment, which leads to loadabortcall.
        tvEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the presence of the extra matters here, not whether its value is "0".
                if(getIntent().hasExtra("current_exam_id")){
                    loadabortSRcall();
                }else {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        player.release();
                    }
                    mPublisherViewContainer.setVisibility(View.VISIBLE);
                    mPlayerLayout.setVisibility(View.GONE);
                    mRrootLayout.invalidate();
                    // Set before any teardown, so the stream drops and session errors caused by
                    // leaving raise no alert.
                    isabortcallclicked = true;
                    tvEndsession.setEnabled(false);
                    tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                    bnEndsession.setEnabled(false);
                    bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    InsertImpersonationDetailsabort(visit_id, false);
                }
            }
        });
        // The bottom button repeats the icon's action by clicking it programmatically.
        bnEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEndsession.performClick();
            }
        });


        // A visit type of "2" uses the medical-assistant waiting text. Every other type uses the
        // provider text.
        if (visit_type.equals("2")) {
            tvDoctorStatus.setText("Please wait...we are attempting to connect you with a live Medical assistant. Thank you for your patience.");
            if(AppController.getInstance().dynamicMessages.containsKey("9")){
                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("9"));
            }
        } else {
            tvDoctorStatus.setText("Please wait... we are attempting to connect you with a live provider. Thank you for your patience.");
            if(AppController.getInstance().dynamicMessages.containsKey("1")){
                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("1"));
            }
        }

        // Branches on the button's current label. loadremotesendpatientnotification and
        // onStreamReceived rewrite that label as the remote-visit flow moves on.
        bnConnecttopatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Notify Remote Patient")) {
                    tvDoctorStatus.setText("Please wait...we are attempting to connect with patient, thank you for your patience. Once patient is connected you may connect to Doctor");
                    if(AppController.getInstance().dynamicMessages.containsKey("3")){
                        tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("3"));
                    }
                    loadremotesendpatientnotification(visit_id);
                } else if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Connect to Doctor")) {
                    // The status text is rewritten only when the remote patient's stream name is
                    // known. Either way the buttons below are disabled and the notices go out.
                    if (patientname.length() > 0) {
                        if (visit_type.equals("2")) {
                            tvDoctorStatus.setText("Please wait...we are attempting to connect  you with a live Medical assistant. Thank you for your patience.");
                            if(AppController.getInstance().dynamicMessages.containsKey("9")){
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("9"));
                            }
                        } else {
                            tvDoctorStatus.setText("Please wait...we are attempting to connect  you with a live provider. Thank you for your patience.");
                            if(AppController.getInstance().dynamicMessages.containsKey("1")){
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("1"));
                            }
                            // On remote visits a separate dynamic message, when present, overrides
                            // the provider text just set.
                            if (strremote.equalsIgnoreCase("yes")) {
                                if(AppController.getInstance().dynamicMessages.containsKey("4")){
                                    tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("4"));
                                }
                            }

                        }
                    }
                    bnConnecttopatient.setEnabled(false);
                    bnConnecttopatient.setVisibility(View.VISIBLE);
                    bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);

                    bnAudioOnly.setEnabled(false);
                    bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    // Starts the out-of-room timeout first. Then updateConnecttoDoctor(false)
                    // posts the connect update, which leads to the enter-room notice and getTimer.
                    sendNotificationAfterPatient();
                    updateConnecttoDoctor(false);
                }
            }
        });

        // The small self-view stays hidden until the call is answered or a remote patient's stream
        // arrives.
        mPublisherViewContainer.setVisibility(View.GONE);
        // getRandom picks the waiting playlist and then runs the permission check, which in turn
        // starts the remote lookup and session setup.
        getRandom();
        // Bound through the application context so that onDestroy and the rebind in the voice
        // callback can use the same context.
        getApplicationContext().bindService(new Intent(this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);
        updateCreateVisitLog("Emp rep/Global user entered in to room");
        showSwitchToAudio();
        // The exam start time is updated only for a real exam id, not the default "0".
        if(!current_exam_id.equals("0")){
            examStartTimeUpdate();
        }


    }

    /**
     * Posts GET_TELEMED_VIDEO for this visit and only logs the response. A missing "d" is printed
     * as a JSON error.
     */
    private void loadTelemedVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visit_id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_TELEMED_VIDEO, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response1) {
                try {
                    Log.e("GET_TELEMED_VIDEO", response1.toString());

                    JSONObject response = response1.getJSONObject("d");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Asks the server whether switching to audio is allowed and stores the boolean "d" in
     * switchAudio. Any failure leaves it false.
     */
    private void showSwitchToAudio() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.SHOW_SWITCH_AUDIO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("switch_audio", response.toString());
                        switchAudio = response.getBoolean("d");
                        Log.d("switch_audio", String.valueOf(switchAudio));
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
     * Records on the server that the leave-call button was tapped. The response is ignored.
     */
    private void logLeaveCallAlert() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_SM_LEAVE_CALL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the device's local time and date, formatted as HH:mm:ss and yyyy-MM-dd, with device
     * details to INSERT_AFTER_HOURS. onConnected calls it for non-remote visits.
     */
    private void insertAfterHours() {
        Date mCurrentDate = Calendar.getInstance().getTime();
        SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String time = mdformat.format(mCurrentDate);
        String sdate = date.format(mCurrentDate);
        Log.e("Local Time", time);
        Log.e("Local Date", sdate);

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("sTime", time);
            params.put("sDate", sdate);
            params.put("sDevice_os", "Android");
            // The device string is the model followed by the SDK level in parentheses, for example
            // the model name then " (33)".
            params.put("sDevice", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            params.put("sBrowser", "app");
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.INSERT_AFTER_HOURS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("log_res", response.toString());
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
     * Posts the connect-to-doctor update. On success it sends the enter-room notice, passing check
     * through as its enter-room flag.
     */
    private void updateConnecttoDoctor(final boolean check) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_CONNECT_TO_DOCTOR, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("log_res", response.toString());
                            // Runs only after the connect update succeeds, so the enter-room
                            // notice always follows it.
                            loadremotesenddoctornotification(visit_id, check);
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
     * Writes one text line to the visit log under the login key. The response is only logged.
     */
    private void updateCreateVisitLog(String descr) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sLog_Detail", descr);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("log_res", response.toString());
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
     * Reads the number of the playlist shown last time, loads the next one, then checks
     * permissions. That check leads to getRemotePatient or the permission prompt. Setup goes on
     * even if the playlist lookup fails.
     */
    private void getRandom() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.GET_RANDOM, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response1) {
                    try {
                        Log.e("result", response1.toString());

                        JSONObject response = response1.getJSONObject("d");

                        int vdo = 1;

                        // An empty "Video" counts as 0, so the rotation below turns it into 1.
                        if (response.getString("Video").equals("")) {
                            vdo = 0;
                        } else {
                            vdo = Integer.parseInt(response.getString("Video"));
                        }

                        // Rotate to the next playlist after the one shown last time
                        if (vdo >= 2) {
                            vdo = 1;
                        } else {
                            vdo = vdo + 1;
                        }

                        // Example: "1" becomes 2 and loads the second list, while "" or "2"
                        // becomes 1. A non-numeric value throws and takes the catch path with list
                        // 1.
                        loadVideo(vdo);

                        Log.e("demo", "normal");

                        // The visit setup runs here whether or not the playlist lookup succeeded,
                        // because the catch block repeats this same check.
                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadVideo(1);

                        Log.e("demo", "error");

                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }

                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which playlist was shown for this user, so the next getRandom can rotate to another
     * one.
     */
    private void insertRandom(String video) {
        try {
            JSONObject result = new JSONObject();
            result.put("Video", video);
            result.put("User_ID", SharedPrefManager.getInstance(this).getTelemedID());

            JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("oResult", result);

            Log.d("insert_parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.INSERT_RANDOM, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("insert_result", response.toString());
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
     * Builds a fresh player, plays one of three fixed orderings of the bundled clips, and records
     * the number used. Values other than 1 and 2 all select the third ordering.
     */
    private void loadVideo(int vdo) {

        int vdo1 = vdo;
        PlayerView playerView = findViewById(R.id.playerView);
        playerView.requestFocus();
        player = new ExoPlayer.Builder(this).build();

        List<MediaItem> videoItem = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_4),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        List<MediaItem> videoItem_2 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_4),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        List<MediaItem> videoItem_3 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_4),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2)
        );

        // Each list holds the same three clips in a different order. Only the start of playback
        // differs.
        if (vdo1 == 1) {
            player.setMediaItems(videoItem);
        } else if (vdo1 == 2) {
            player.setMediaItems(videoItem_2);
        } else {
            player.setMediaItems(videoItem_3);
            // The third ordering is recorded as 1, so the next visit's rotation goes to 2 rather
            // than back here.
            vdo1 = 1;
        }

        player.prepare();
        playerView.setPlayer(player);

        // When playback ends on the last of the three items, the second ordering is loaded and
        // restarted from its first item. Otherwise it skips to the next item.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    if (player.getCurrentPeriodIndex() == videoItem.size() - 1) {
                        player.setMediaItems(videoItem_2);
                        player.seekTo(0L);
                        player.play();
                    }
                    else {
                        player.seekToNext();
                    }
                }
            }
        });

        player.play();

        // The recorded value is vdo1, which may differ from vdo for the third ordering.
        insertRandom(String.valueOf(vdo1));
    }

    /**
     * Fetches the user's first and last name into LOGIN_NAME, joined by a space. It returns early
     * when a name is already known.
     */
    private void getsmname() {
        try {
            if (LOGIN_NAME != null && LOGIN_NAME.length() != 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.GETUSER_WS_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response1) {
                    try {
                        JSONObject response = response1.getJSONObject("d");

                        LOGIN_NAME = response.getString("first_name") + " " + response.getString("last_name");
                        System.out.println(LOGIN_NAME);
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
     * Runs when an out-of-room timer ends. If the intent names another doctor and Call again was
     * not used, it shows the doctor-change dialog once. Otherwise it shows the message and, on OK,
     * sends the engaged email, then the out-of-room update and the session cancel, and returns to
     * the dashboard.
     */
    private void showdashboardmessage(String message) {
        if (getIntent().hasExtra("docid") && !getIntent().getStringExtra("docid").equals("0") && !callAgainClicked) {
            try {
                // Resetting "docid" to "0" here means the doctor-change branch can be taken only
                // once per visit.
                getIntent().putExtra("docid", "0");
                final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.doc_change_alert);
                dialog.dismiss();
                TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                TextView emailMsg = (TextView) dialog.findViewById(R.id.tverrormessage);
                // The server message has its placeholder replaced by the "docname" extra and is
                // rendered as HTML. The message argument is not used in this branch.
                emailMsg.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("50").replace("<XXXXXXXXX>",getIntent().getStringExtra("docname"))));

                TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                txtPoptittle.setText("Info");
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
                imageView.setImageResource(R.drawable.pop_info_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down_exit);
                final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up_exit);
                final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
                final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up);

                // OK records the doctor assignment, which is "0" by now, starts a new out-of-room
                // timer and reconnects the session through loadvideosession.
                tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        imageView.startAnimation(animSlideDownExit);
                        ll_content_view.startAnimation(animSlideUpExit);
                        Handler handler = new Handler();
                        // The 500 ms delay lets the exit animations finish before the dialog
                        // closes and the requests start.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // The next available provider ("0") is recorded first. The
                                // out-of-room time request below is then sent without waiting for
                                // that call to return.
                                InsertImpersonationDetails(getIntent().getStringExtra("docid"));
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("sKey", LOGIN_SESSION_KEY);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(true), NewSMVideoCalling.this,
                                        CONSTANTS.GET_OUTOFROOM_TIME_URL,
                                        jsonObject,
                                        new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    System.out.println(response);
                                                    Log.d("respodndf4 ", response.toString());

                                                    // The server returns "d" in minutes and it is
                                                    // converted to milliseconds. For example, d = 3
                                                    // gives 3 * 60 * 1000 = 180000 ms. When the timer
                                                    // finishes it calls showdashboardmessage again, which
                                                    // with "docid" now "0" shows the end-visit message.
                                                    long timer = response.getInt("d") * 60 * 1000;


                                                    CDT = new CountDownTimer(timer, 1000) {

                                                        public void onTick(long millisUntilFinished) {
                                                            return;
                                                        }

                                                        public void onFinish() {
                                                            if (visit_type.equalsIgnoreCase("2")) {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            } else {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }
                                                        }
                                                    }.start();
                                                    // Reconnecting rebuilds the session from the stored
                                                    // key, session id and token. Any earlier session
                                                    // object is disconnected first.
                                                    loadvideosession();
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                            }
                        }, 500);
                    }
                });

                // Call again skips the doctor assignment and only restarts the timer and the
                // session.
                tvDesCancel.setText("Call again");
                tvDesCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        imageView.startAnimation(animSlideDownExit);
                        ll_content_view.startAnimation(animSlideUpExit);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // Once this is set, the next timeout in showdashboardmessage takes
                                // the else branch, which ends the visit instead of offering
                                // another retry. The OK button does not set it, but the "docid" of
                                // "0" put when this dialog opened takes that branch after OK too.
                                callAgainClicked = true;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("sKey", LOGIN_SESSION_KEY);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(true), NewSMVideoCalling.this,
                                        CONSTANTS.GET_OUTOFROOM_TIME_URL,
                                        jsonObject,
                                        new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    System.out.println(response);
                                                    Log.d("respodndf3 ", response.toString());

                                                    // The same minute-to-millisecond conversion as in
                                                    // the OK branch, for example 2 minutes gives 120000
                                                    // ms.
                                                    long timer = (response.getInt("d") * 60 * 1000);


                                                    CDT = new CountDownTimer(timer, 1000) {

                                                        public void onTick(long millisUntilFinished) {
                                                            return;
                                                        }

                                                        public void onFinish() {
                                                            if (visit_type.equalsIgnoreCase("2")) {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            } else {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }
                                                        }
                                                    }.start();
                                                    // A fresh session is built, so a provider can reach
                                                    // the visit again.
                                                    loadvideosession();
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                            }
                        }, 500);
                    }
                });

                dialog.show();
                imageView.startAnimation(animSlideDown);
                ll_content_view.startAnimation(animSlideUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // End-visit branch, also reached after the single doctor-change offer. OK sends the
            // engaged email, then posts the out-of-room update. Only after that succeeds is the
            // session cancelled and the dashboard opened.
            try {
                final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);
                dialog.dismiss();
                TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView emailMsg = (TextView) dialog.findViewById(R.id.tverrormessage);
                emailMsg.setText(message);

                TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                txtPoptittle.setText("Info");
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
                imageView.setImageResource(R.drawable.pop_info_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down_exit);
                final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up_exit);
                final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
                final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up);

                tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The email request is sent right away, without waiting for the dialog
                        // animation or the later requests.
                        SendEmailNotification(visit_id);
                        imageView.startAnimation(animSlideDownExit);
                        ll_content_view.startAnimation(animSlideUpExit);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("sKey", LOGIN_SESSION_KEY);
                                params.put("iVisitId", visit_id);
                                JSONObject parameters = new JSONObject(params);

                                Log.d("parameters: ", parameters.toString());
                                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.UPDATE_OUTOFROOM_URL, parameters, new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject response) {
                                        try {
                                            System.out.println(response);
                                            Log.d("enter room output: ", response.toString());

                                                JSONObject parameters_abort = new JSONObject();
                                                try {
                                                    parameters_abort.put("sKey", LOGIN_SESSION_KEY);
                                                    parameters_abort.put("iVisitId", visit_id);
                                                    parameters_abort.put("bAbort", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Log.d("parameters_abort: ", parameters_abort.toString());

                                                // The abort request is nested inside the out-of-room
                                                // callback, so it runs only after that update
                                                // succeeds.
                                                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters_abort, new DataModel.ServerCallback() {
                                                    @Override
                                                    public ArrayList<Visit> onSuccess(JSONObject response) {
                                                        try {
                                                            System.out.println(response);
                                                            Log.d("enter room output: ", response.toString());
                                                            removeHandler();
                                                            gotoDashboard();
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
                            }
                        }, 500);
                    }
                });


                dialog.show();
                imageView.startAnimation(animSlideDown);
                ll_content_view.startAnimation(animSlideUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the engaged-email request using the stored user ID as sKey. The response is ignored.
     */
    private void SendEmailNotification(String visit_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_id);
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NewSMVideoCalling.this, CONSTANTS.SEND_ENGAGED_EMAIL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                return null;
            }
        });
    }

    /**
     * Shorthand that records a doctor assignment without the cancel behaviour.
     */
    private void InsertImpersonationDetails(String docid) {
        InsertImpersonationDetails(docid, false);
    }

    /**
     * Records docid as the visit's doctor, using the "visitid" extra and the stored user ID as
     * sKey. On a true "d" it either closes the visit, when fromcancel is set, or re-sends the
     * enter-room notice.
     */
    private void InsertImpersonationDetails(String docid, final boolean fromcancel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(NewSMVideoCalling.this).getUserID());
        params.put("iVisitId", getIntent().getStringExtra("visitid"));
        params.put("iDocId", docid);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(false, NewSMVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.e("insert detials", response.toString());
                    // Only a true "d" continues. False or a missing value ends the chain with no
                    // message.
                    if (response.getBoolean("d")) {
                        if (fromcancel) {
                            closeVisit();
                        } else {
                            loadremotesenddoctornotification(visit_id,true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Clears the doctor assignment ("0") before an abort. For service-request visits (fromsr) it
     * first turns the audio-call flag off and leaves the session, then always shows the delete
     * dialog. Other visits need a true "d" to go on to loadabortcall.
     */
    private void InsertImpersonationDetailsabort(String visitid, final boolean fromsr) {
        // The service-request path tears down media before the server call, so the later dialog
        // appears with the session already closed.
        if (fromsr) {
            updateAudioCallNoProgress(false);
            if (mvideoSession != null) {
                if (mSubscriber != null) {
                    mvideoSession.unsubscribe(mSubscriber);
                }
                mvideoSession.disconnect();
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(NewSMVideoCalling.this).getUserID());
        params.put("iVisitId", visitid);
        params.put("iDocId", "0");
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, NewSMVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.e("insert detials", response.toString());
                    if (fromsr) {
                        loaddeletvisit();
                    } else {
                        if (response.getBoolean("d")) {
                            loadabortcall();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Turns the audio-call flag off and leaves the session. It then checks whether the visit has a
     * parent visit, which decides between the cancel-only dialog and the cancel-or-delete dialog.
     */
    private void loadabortcall() {
        updateAudioCallNoProgress(false);
        if (mvideoSession != null) {
            if (mSubscriber != null) {
                mvideoSession.unsubscribe(mSubscriber);
            }
            mvideoSession.disconnect();
        }

        try {
            if (mvideoSession != null) {
                if (mSubscriber != null) {
                    mvideoSession.unsubscribe(mSubscriber);
                }
                mvideoSession.disconnect();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, parameters, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        // A parentvisit_id above 0, for example 1520, leads to the cancel-only
                        // dialog. A value of 0 or less leads to loaddeletvisit, which offers
                        // cancel or delete.
                        if (response.getJSONObject("d").getLong("parentvisit_id") > 0) {
                            showparentvisitalertmessage("As you clicked on End Call, you will be redirected to dashboard ");
                        } else {
                            loaddeletvisit();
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
     * Asks the server whether this service-request visit may be deleted. If so, the doctor
     * assignment is cleared and the delete dialog follows. If not, the cancel-only dialog is
     * shown.
     */
    private void loadabortSRcall() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.IS_SR_VISIT_DELETABLE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        if (response.getBoolean("d")) {
                            InsertImpersonationDetailsabort(visit_id, true);
                        } else {
                            loadcancelvisit();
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
     * Cancels any pending recheck task and sets runhandeler to true. Every exit to the dashboard
     * calls it so no request fires after the activity finishes.
     */
    private void removeHandler() {
        try {
            runhandeler = true;
            if (handlerNotify != null)
                handlerNotify.removeCallbacks(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recheck task and the out-of-room timer, then cancels the session on the server and
     * opens the dashboard. After a doctor has joined, it opens the dashboard without the cancel
     * request.
     */
    private void closeVisit() {

        removeHandler();
        if (CDT != null)
            CDT.cancel();
        JSONObject parameters_abort = new JSONObject();
        try {
            parameters_abort.put("sKey", LOGIN_SESSION_KEY);
            parameters_abort.put("iVisitId", visit_id);
            parameters_abort.put("bAbort", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("parameters_abort:", parameters_abort.toString());
        // Once the doctor has joined, the session is not cancelled on the server
        if (isdoctorconnected){
            // The progress indicator is hidden here, because this early return skips the request
            // whose completion would otherwise end it.
            DataModel.sharedInstance().hideProgress();
            gotoDashboard();
            return;
        }

        DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters_abort, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                    Log.d("enter room output: ", response.toString());
                    gotoDashboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Service-request visits opened by a user whose stored flag equals "god" return to the
     * service-request dashboard. All others go to the main dashboard. Both pass the key and login
     * name, and the activity finishes.
     */
    private void gotoDashboard() {
        if (getIntent().hasExtra("current_exam_id") && SharedPrefManager.getInstance(this).getgoduser().equals("god")) {
            Intent mainPage = new Intent(NewSMVideoCalling.this, ServiceRequestDashBoard.class);
            mainPage.putExtra("key", LOGIN_SESSION_KEY);
            mainPage.putExtra("loginname", LOGIN_NAME);
            startActivity(mainPage);
            finish();

        } else {
            Intent mainPage = new Intent(NewSMVideoCalling.this, SMDashboardActivity.class);
            mainPage.putExtra("key", LOGIN_SESSION_KEY);
            mainPage.putExtra("loginname", LOGIN_NAME);
            startActivity(mainPage);
            finish();
        }
    }

    /**
     * Info dialog with one button. It cancels the out-of-room timer, then the session on the
     * server, and returns to the dashboard once the cancel succeeds.
     */
    private void showparentvisitalertmessage(String errormessage) {
        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpopcancel = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormessage);
            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Info");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_info_icon);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpopcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                                parameters.put("bAbort", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("parameters_abort: ", "iVisitId=" + visit_id);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog with two actions, both labelled from the server's "sm_room" texts. The
     * OK button cancels the session on the server and the other button deletes the visit. Both end
     * at the dashboard.
     */
    private void loaddeletvisit() {
        try {

            final Dialog dialog;

            dialog = new Dialog(this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_message"));

            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Info");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_info_icon);
            TextView tvpopcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvpopOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            // The OK button gets the "abort_popup_cancel" text and cancels the session. The cancel
            // button gets the "abort_popup_delete" text and deletes the visit.
            tvpopOk.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_cancel"));
            tvpopcancel.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_delete"));
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpopOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                                parameters.put("bAbort", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("parameters_abort:", "iVisitId=" + visit_id);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);

                }
            });
            // Deletes the visit instead of cancelling it. The dialog is not dismissed before the
            // dashboard opens.
            tvpopcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            final Map<String, String> params = new HashMap<>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            params.put("iVisitId", visit_id);
                            JSONObject parameters = new JSONObject(params);
                            Log.d("parameters: ", "iVisitId=" + visit_id);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.DELETE_VISIT_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });

                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown when a service-request visit may not be deleted. OK cancels the session and returns to
     * the dashboard, and Cancel only closes the dialog, so the user stays in the call screen.
     */
    private void loadcancelvisit() {
        try {

            final Dialog dialog;

            dialog = new Dialog(this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("no_delete"));

            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Info");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_info_icon);
            TextView tvpopcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvpopOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvpopOk.setText("OK");
            tvpopcancel.setText("Cancel");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpopOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                                parameters.put("bAbort", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("parameters_abort:", "iVisitId=" + visit_id);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);

                }
            });
            tvpopcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for camera, microphone and five Bluetooth permissions under request code 7. The result
     * arrives in onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {


        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_PRIVILEGED, Manifest.permission.BLUETOOTH_SCAN}, 7);

    }

    /**
     * Only the first two results, camera and record audio in request order, decide the outcome. If
     * both are granted, setup continues with the remote lookup. Otherwise a dialog offers the
     * dashboard or the app settings page.
     */
    @Override
    public void
    onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean PermissionCAMERA = false, PermissionREAD = false;
        switch (requestCode) {

            case 7:
                // An empty result array, which can come from an interrupted request, does nothing,
                // so the screen stays on the playlist.
                if (grantResults.length > 0) {
                    PermissionCAMERA = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    PermissionREAD = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (PermissionCAMERA && PermissionREAD) {
                        getRemotePatient(visit_id);
                    } else {
                        try {
                            final Dialog dialog;
                            dialog = new Dialog(this, R.style.CustomAlertDialog);
                            //setting custom layout to dialog
                            dialog.setContentView(R.layout.error_message_alert_new);
                            dialog.dismiss();

                            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

                            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            tvDesCancel.setVisibility(View.VISIBLE);

                            // The second button opens the app's settings page. onResume re-checks
                            // permissions when the user comes back.
                            tvDesCancel.setText("Go to Settings");

                            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

                            tverrormessage.setText(getString(R.string.rationale_ask_again));

                            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

                            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);

                            imageview.setImageResource(R.drawable.pop_error_icon);

                            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

                            final Animation slide_down_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down_exit);

                            final Animation slide_up_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up_exit);

                            final Animation slide_down = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down);

                            final Animation slide_up = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up);

                            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageview.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            gotoDashboard();

                                        }
                                    }, 500);

                                }
                            });

                            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageview.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            gotoSettings();
                                        }
                                    }, 500);
                                }
                            });
                            dialog.show();

                            imageview.startAnimation(slide_down);
                            ll_content_view.startAnimation(slide_up);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Opens this app's system settings page and marks the trip, so the next onResume re-checks
     * permissions instead of resuming media.
     */
    public void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);

        isReDirectedToPermissions = true;

        startActivity(intent);
    }

    /**
     * True only when all seven checks report granted, including NFC and the Bluetooth permissions.
     * A single denial sends the caller to the permission prompt.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);

        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);

        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH);

        int fourthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH_ADMIN);

        int fifthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH_CONNECT);

        int sisthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH_SCAN);

        int seventhPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.NFC);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED && fourthPermissionResult == PackageManager.PERMISSION_GRANTED && fifthPermissionResult == PackageManager.PERMISSION_GRANTED && sisthPermissionResult == PackageManager.PERMISSION_GRANTED &&
                seventhPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Back is replaced by an alert, so the only ways out are the end, leave and exit dialogs.
     */
    @Override
    public void onBackPressed() {
        showalertmessage("Telemed: Back button is disabled");
    }

    /**
     * Error-titled dialog whose button only closes it, after a 500 ms exit animation.
     */
    private void showalertmessage(String errormessage) {
        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormessage);
            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Error");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_error_icon);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the session on the server. Once that succeeds it leaves the OpenTok session and
     * returns to the dashboard. Media teardown waits for the server reply.
     */
    private void loadendsession() {
        try {
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("iVisitId", visit_id);
                parameters.put("bAbort", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("parameters_abort: ", "iVisitId=" + visit_id);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Log.d("enter room output: ", result.toString());
                        // The subscriber is unsubscribed before disconnect, and mSubscriber2 is
                        // left to the disconnect.
                        if (mvideoSession != null) {
                            if (mSubscriber != null) {
                                mvideoSession.unsubscribe(mSubscriber);
                            }
                            mvideoSession.disconnect();
                        }
                        removeHandler();
                        gotoDashboard();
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
     * Non-remote setup chain. It records visit tracking, creates the session to get the key, id
     * and token, and fetches the out-of-room minutes to start CDT. It then connects with
     * loadvideosession. Each step starts only inside the previous step's success callback, so a
     * failure stops the chain there.
     */
    private void loadenteroom(String visit_id)
    {
    	{
            try {
    			
            	JSONObject jsonparameters = new JSONObject();
     			
     			jsonparameters.put("sKey",LOGIN_SESSION_KEY);
     			jsonparameters.put("iVisitId",visit_id);
     			Log.d("createlogintrack: ",jsonparameters.toString());

                {
                    try {


                        try {

                            JSONObject parameters1 = new JSONObject();
                            JSONObject jsonparameters1 = new JSONObject();

                            jsonparameters1.put("visit_id", visit_id);

                            // Device details sent with the tracking record, in the same "model
                            // (SDK)" form used elsewhere.
                            String devicename= Build.MODEL+" ("+Build.VERSION.SDK_INT+")";

                            jsonparameters1.put("device_name",devicename);

                            jsonparameters1.put("device_OS","Android");

                            jsonparameters1.put("app_version","5.8");

                            jsonparameters1.put("user_Name",DataModel.sharedInstance().email);

                            jsonparameters1.put("password","");


                            jsonparameters1.put("login_Status","Success");
                            // The Wi-Fi name is sent when the detector returns one. An empty name
                            // stays empty.
                            ConnectionDetector cd = new ConnectionDetector(this);
                            String currentSSID=cd.getwifiname();
                            if (currentSSID.length()>0)
                            {
                                currentSSID=cd.getwifiname();
                            }
                            else
                            {
                                currentSSID="";
                            }
                            jsonparameters1.put("wifi_name",currentSSID);

                            parameters1.put("sKey", LOGIN_SESSION_KEY);
                            parameters1.put("oVTrack", jsonparameters1);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.CREATE_VISIT_TRACKING_URL,parameters1,new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {

                                    try {


                                        Map<String, String> parameters = new HashMap<>();
                                        JSONObject jsonparameters = null;

                                        parameters.put("sKey", LOGIN_SESSION_KEY);
                                        parameters.put("iVisitId",visit_id);
                                        jsonparameters = new JSONObject(parameters);
                                        // A current_exam_id other than "0" switches to the
                                        // service-request create-session URL.
                                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this,current_exam_id.equals("0")? CONSTANTS.CREATE_SESSION_URL: CONSTANTS.CREATE_SESSION_URL_SR,jsonparameters,new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {

                                                try {
                                                    System.out.println(response);
                                                    Log.d("session output: ", response.toString());
                                                    // All three values must be present in "d". A missing
                                                    // one throws, and the later timer and connect steps
                                                    // are skipped.
                                                    JSONObject jobj = response.getJSONObject("d");
                                                    API_KEY =jobj.getString("ApiKey");
                                                    SESSION_ID =jobj.getString("sessionId");
                                                    TOKEN =jobj.getString("Token");

                                                    Map<String, String> parameters = new HashMap<>();
                                                    JSONObject jsonparameters = null;

                                                    parameters.put("sKey", LOGIN_SESSION_KEY);
                                                    jsonparameters = new JSONObject(parameters);
                                                    Log.d("parameters: ", jsonparameters.toString());
                                                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL,jsonparameters,new DataModel.ServerCallback() {
                                                        @Override
                                                        public ArrayList<Visit> onSuccess(JSONObject response) {

                                                            try {
                                                                System.out.println(response);
                                                                Log.d("respodndf2 ",response.toString());
                                                                // server gives the waiting time in minutes
                                                                long timeout = (response.getInt("d") * 60 * 1000);
                                                                // Example: a "d" of 5 gives 300000 ms. If no PING
                                                                // arrives in that time, onFinish shows the timeout
                                                                // message.
                                                                CDT= new CountDownTimer(timeout, 1000) {
                                                                    public void onTick(long millisUntilFinished) {

                                                                    }

                                                                    public void onFinish() {
                                                                        if(visit_type.equalsIgnoreCase("2"))
                                                                        {
                                                                            if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                                showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                            }
                                                                            else
                                                                                showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                        }
                                                                        else {
                                                                            if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                                showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                            }
                                                                            else
                                                                                showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                        }

                                                                    }
                                                                }.start();

                                                                // The connect step runs after the timer starts, so
                                                                // the wait covers the whole time the session is
                                                                // being set up.
                                                                loadvideosession();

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

                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    return null;
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
     			
            }catch (Exception e) {
              e.printStackTrace();
           }

    	}
    
    }

    /**
     * Remote-visit setup chain: tracking, then session creation, then connect. It starts no
     * out-of-room timer. The timer starts later, when Connect to Doctor is pressed.
     */
    private void loadremoteenteroom(String visit_id)
    {

    {
          try {

        	  JSONObject jsonparameters = new JSONObject();
      			
      			jsonparameters.put("sKey",LOGIN_SESSION_KEY);
      			jsonparameters.put("iVisitId",visit_id);
      			Log.d("createlogintrack: ",jsonparameters.toString());

              {
                  try {


                      try {

                          JSONObject parameters1 = new JSONObject();
                          JSONObject jsonparameters1 = new JSONObject();

                          jsonparameters1.put("visit_id", visit_id);

                          String devicename= Build.MODEL+" ("+Build.VERSION.SDK_INT+")";

                          jsonparameters1.put("device_name",devicename);

                          jsonparameters1.put("device_OS","Android");

                          jsonparameters1.put("app_version","5.8");

                          jsonparameters1.put("user_Name",DataModel.sharedInstance().email);

                          jsonparameters1.put("password","");


                          jsonparameters1.put("login_Status","Success");
                          ConnectionDetector cd = new ConnectionDetector(this);
                          String currentSSID=cd.getwifiname();
                          if (currentSSID.length()>0)
                          {
                              currentSSID=cd.getwifiname();
                          }
                          else
                          {
                              currentSSID="";
                          }
                          jsonparameters1.put("wifi_name",currentSSID);

                          parameters1.put("sKey", LOGIN_SESSION_KEY);
                          parameters1.put("oVTrack", jsonparameters1);

                          DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.CREATE_VISIT_TRACKING_URL,parameters1,new DataModel.ServerCallback() {
                              @Override
                              public ArrayList<Visit> onSuccess(JSONObject response) {

                                  try {

                                      Map<String, String> parameters = new HashMap<>();
                                      JSONObject jsonparameters = null;

                                      parameters.put("sKey", LOGIN_SESSION_KEY);
                                      parameters.put("iVisitId",visit_id);
                                      jsonparameters = new JSONObject(parameters);
                                      DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this,current_exam_id.equals("0")? CONSTANTS.CREATE_SESSION_URL: CONSTANTS.CREATE_SESSION_URL_SR,jsonparameters,new DataModel.ServerCallback() {
                                          @Override
                                          public ArrayList<Visit> onSuccess(JSONObject response) {

                                              try {
                                                  System.out.println(response);
                                                  Log.d("session output: ", response.toString());
                                                  JSONObject jobj = response.getJSONObject("d");
                                                  API_KEY =jobj.getString("ApiKey");
                                                  SESSION_ID =jobj.getString("sessionId");
                                                  TOKEN =jobj.getString("Token");

                                                  // Connects right after the credentials arrive. The
                                                  // first remote stream then enables Connect to
                                                  // Doctor.
                                                  loadvideosession();

                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }
                                              return null;
                                          }
                                      });

                                  }
                                  catch (Exception e)
                                  {
                                      e.printStackTrace();
                                  }

                                  return null;
                              }
                          });

                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
                  catch (Exception e) {
                      e.printStackTrace();
                  }

              }
      			
          }catch (Exception e) {
            e.printStackTrace();
         }

    	}
    
    }
    
    /**
     * Posts the enter-room notice, using the service-request URL when an exam id is set, and then
     * starts or restarts the recheck timer. When entroomAPI is false, the Connect button is also
     * kept disabled.
     */
    private void loadremotesenddoctornotification(final String visit_id,final boolean entroomAPI)
    {

        try {


            Map<String, String> parameters = new HashMap<>();
            JSONObject jsonparameters = null;

            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId",visit_id);
            parameters.put("firebasetoken", "");
            jsonparameters = new JSONObject(parameters);
            Log.d("parameters: ", jsonparameters.toString());
            // The first argument to the post is the inverse of entroomAPI.
            DataModel.sharedInstance().volleyJsonObjectPost1(!entroomAPI, NewSMVideoCalling.this, current_exam_id.equals("0")?CONSTANTS.ENTER_ROOM_URL:CONSTANTS.ENTER_ROOM_URL_SR,jsonparameters,new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        System.out.println(response);

                        JSONObject jobj = response.getJSONObject("d");
                        // "d" and its "status" only have to be present. A missing one throws and
                        // skips getTimer, while true and false both continue.
                        jobj.getBoolean("status");

                        if(!entroomAPI) {
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
                            getTimer(visit_id);
                        }
                        else
                        {
                            getTimer(visit_id);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the out-of-room timeout for the Connect to Doctor step without reconnecting the
     * session. When it runs out, showdashboardmessage takes over.
     */
    private void sendNotificationAfterPatient()
    {
        Map<String, String> parameters = new HashMap<>();
        JSONObject jsonparameters = null;

        parameters.put("sKey", LOGIN_SESSION_KEY);
        jsonparameters = new JSONObject(parameters);
        Log.d("parameters: ", jsonparameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL,jsonparameters,new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {

                try {
                    System.out.println(response);
                    Log.d("respodndf1 ",response.toString());
                    // server gives the waiting time in minutes
                    long timeout = (response.getInt("d") * 60 * 1000);
                    // Example: a "d" of 3 gives 180000 ms. The timer replaces the CDT field but
                    // does not cancel an earlier timer.
                    CDT= new CountDownTimer(timeout, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            if(visit_type.equalsIgnoreCase("2"))
                            {
                                if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                }
                                else
                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                            }
                            else {
                                if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                }
                                else
                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                            }

                        }
                    }.start();




                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Asks the server to notify the remote patient, sending the id under sVisitID. Success leaves
     * both buttons disabled, and failure shows the server's message through showalertInvalid.
     */
    private void loadremotesendpatientnotification(String visit_id)
    {
        try {
            Map<String, String> parameters = new HashMap<>();
            JSONObject jsonparameters = null;

            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sVisitID",visit_id);
            jsonparameters = new JSONObject(parameters);
            Log.d("parameters: ", jsonparameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.SEND_NOTIFICATION_PATIENT_URL, jsonparameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        System.out.println(response);


                        JSONObject jobj = response.getJSONObject("d");
                        boolean iss = jobj.getBoolean("status");
                        // After a successful notice the button reads "Notify Remote Patient" but
                        // stays disabled. The first remote stream later relabels and enables it.
                        if (iss) {
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setText("Notify Remote Patient");
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
                            bnAudioOnly.setVisibility(View.VISIBLE);
                            bnAudioOnly.setEnabled(false);
                            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        } else {
                            showalertInvalid(NewSMVideoCalling.this,jobj.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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
	 * Error dialog whose OK cancels the out-of-room timer and leaves for the visit form, marked
	 * with the invalid visit id. Service-request visits go to the service-request screen, with the
	 * visit id and an update flag. The context argument is not used.
	 */
	public void showalertInvalid(Context context,String message) {
		try {


			final Dialog dialog=new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			dialog.dismiss();
			TextView viewcheckconn=(TextView) dialog.findViewById(R.id.tvpoperrorok);
			TextView errortext=(TextView) dialog.findViewById(R.id.tverrormessage);
			errortext.setText(message);
			TextView txtPoptittle=(TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Error");
			final ImageView imgPopUp=(ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_error_icon);
			final LinearLayout ll_content_view=(LinearLayout) dialog.findViewById(R.id.ll_content_view);

			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


			viewcheckconn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					final Handler handler = new Handler();
					// let the exit animations play before leaving the screen
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// The timer is cancelled before the activity finishes, so its timeout
							// cannot open a dialog after leaving.
							if (CDT != null)
							{
								CDT.cancel();
							}

								// Again only the presence of the extra chooses the destination.
								if(getIntent().hasExtra("current_exam_id"))
								{
									Intent callforhelp=new Intent(NewSMVideoCalling.this, ServiceRequestActivity.class);
									callforhelp.putExtra("key", LOGIN_SESSION_KEY);
									callforhelp.putExtra("InValidID",visit_id);
									callforhelp.putExtra("RemotePatient","yes");
                                    callforhelp.putExtra("visitId",getIntent().getStringExtra("visitid"));
                                    callforhelp.putExtra("UpdateDetails","yes");
									startActivity(callforhelp);
									finish();
								}
								else {
									Intent callforhelp = new Intent(NewSMVideoCalling.this, CreateVisitActivity.class);
									callforhelp.putExtra("key", LOGIN_SESSION_KEY);
									callforhelp.putExtra("InValidID", visit_id);
									callforhelp.putExtra("RemotePatient", "yes");
									startActivity(callforhelp);
									finish();
								}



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
     * Shows the incoming-call popup and plays the bundled ringtone. On accept it signals ACCEPTED,
     * turns on subscribers and publisher, sets the connected flags and status text, and shows the
     * translate bar when the languages differ. Reject does nothing.
     */
    private void loadanswerpopup() {
        try {
            // The shared dialog field is refilled on each CALLING signal, so a repeated signal
            // reuses the same dialog object.
            dialog.setContentView(R.layout.answer_calling_alert);
            dialog.setCancelable(false);
            // The waiting playlist is released as soon as a call comes in, and the self-view takes
            // its place.
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
            }
            mPublisherViewContainer.setVisibility(View.VISIBLE);
            mPlayerLayout.setVisibility(View.GONE);
            mRrootLayout.invalidate();
            TextView btnaccept = dialog.findViewById(R.id.tvAnswerCall);
            TextView tvRejectCall = dialog.findViewById(R.id.tvRejectCall);
            // The ringtone player releases itself when playback completes, so it needs no field.
            final MediaPlayer mplayer = MediaPlayer.create(this, R.raw.doctor_is_in);
            mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mplayer.start();
            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACCEPTED is signalled first, before any local media changes.
                    mvideoSession.sendSignal("ACCEPTED", "");
                    if (isRemoteVisit) {
                        bnSMClosed.setVisibility(View.VISIBLE);
                    }
                    if (mSubscriber != null) {
                        mSubscriberViewContainer.setVisibility(View.VISIBLE);
                        mSubscriber.setSubscribeToAudio(true);
                        mSubscriber.setSubscribeToVideo(true);
                        isMute = false;
                    }
                    // From here on, pausing puts the call on hold, errors use the in-call text,
                    // and closing skips the server cancel.
                    isdoctorconnected = true;
                    if (strremote.equalsIgnoreCase("yes")) {
                        subscriber_container2.setVisibility(View.VISIBLE);
                        tvRemotePatienttitle.setVisibility(View.VISIBLE);
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);
                        }
                    } else {
                        tvsmtitle.setVisibility(View.VISIBLE);
                    }
                    // The publisher must already exist here. Video follows isVideoOff, so an
                    // audio-only visit stays audio-only after accepting.
                    mPublisher.setPublishAudio(true);
                    mPublisher.setPublishVideo(!isVideoOff);
                    issessionconnected = true;
                    // The end controls stay disabled during the accepted call. The leave-call
                    // button is the exit for remote visits.
                    tvEndsession.setEnabled(false);
                    tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                    bnEndsession.setEnabled(false);
                    bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    iscallaccepted = true;
                    // Status messages are checked in order: the general connect text, then the
                    // remote-visit text, then the medical-assistant text. Each one present
                    // overrides the one before, and its placeholder is filled with doctorname or
                    // left empty.
                    if (doctorname != null && doctorname.length() != 0) {
                        tvDoctorStatus.setText("Connection established with " + doctorname);
                        if (AppController.getInstance().dynamicMessages.containsKey("2")) {
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", doctorname));
                        }
                        if (strremote.equalsIgnoreCase("yes")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", doctorname));
                            }
                        }
                        if (visit_type.equalsIgnoreCase("2")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("10")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", doctorname));
                            }
                        }
                    } else {
                        tvDoctorStatus.setText("Connection established with Dr");
                        if (AppController.getInstance().dynamicMessages.containsKey("2")) {
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", ""));
                        }
                        if (strremote.equalsIgnoreCase("yes")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", ""));
                            }
                        }
                        if (visit_type.equalsIgnoreCase("2")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("10")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", ""));
                            }
                        }
                    }
                    // The room label is set even though the label was hidden in onCreate.
                    tvRoomName.setText("Connected to: " + doctorname);
                    bnConnecttopatient.setEnabled(false);
                    bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    dialog.dismiss();
                    // The translate bar and mute icon appear only when the provider's language
                    // code differs from this side's. A later DISABLETRANSLATOR signal hides them
                    // again.
                    if (!provider_language.equals(sm_language)) {
                        ll_translate_view.setVisibility(View.VISIBLE);
                        img_mute.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Reject has no action, and the non-cancelable dialog stays open.
            tvRejectCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Disconnects and drops any existing session, then builds a new one from API_KEY and
     * SESSION_ID. It registers this activity for all session events and connects with TOKEN. The
     * publisher is created later, in onConnected.
     */
    private void loadvideosession() {
        Log.e("mvideSees", String.valueOf(mvideoSession));
        if (mvideoSession != null) {
            mvideoSession.disconnect();
            mvideoSession = null;
        }
        // Always true here, because the block above nulls any existing session.
        if (mvideoSession == null) {
            mvideoSession = new Session.Builder(this, API_KEY, SESSION_ID)
                    .build();
            mvideoSession.setSessionListener(this);
            mvideoSession.setSignalListener(this);
            mvideoSession.setConnectionListener(this);
            mvideoSession.setReconnectionListener(this);
            mvideoSession.setArchiveListener(this);
            mvideoSession.connect(TOKEN);
        }
    }


    /**
     * Builds a publisher at 7 fps, 32 kbps audio and low resolution, with audio off and video on.
     * Its view is inserted at index 0, so it sits behind the container's other children.
     */
    private void initializePublisher() {
        mPublisher = new Publisher.Builder(this).name(LOGIN_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7).audioBitrate(32000).resolution(Publisher.CameraCaptureResolution.LOW).build();
        mPublisher.setPublisherListener(this);
        mPublisher.setPublishAudio(false);
        mPublisher.setPublishVideo(true);
        mPublisher.startPreview();
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        mPublisherViewContainer.addView(mPublisher.getView(), 0);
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
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() + " - " + opentokError.getMessage());
    }

    /**
     * Creates and publishes a new publisher each time the session connects. On non-remote visits
     * it also sends the connect-to-doctor update, with the enter-room notice and timer, and the
     * after-hours record.
     */
    @Override
    public void onConnected(Session session) {
        Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
        mPublisher = new Publisher.Builder(this).name(LOGIN_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7).audioBitrate(32000).resolution(Publisher.CameraCaptureResolution.LOW).build();
        // Audio fallback is turned off, so the publisher is not switched to audio by the library.
        mPublisher.setAudioFallbackEnabled(false);
        mPublisher.setPublisherListener(this);
        mPublisher.setPublishAudio(true);
        mPublisher.setPublishVideo(true);
        mPublisher.startPreview();
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        mPublisherViewContainer.addView(mPublisher.getView());
        // A GLSurfaceView draws in its own window. Putting it on top keeps the small self-view
        // above the full-size subscriber view.
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mPublisher);
        isconnected = true;
        // Remote visits wait for the Connect to Doctor button instead of notifying here.
        if (!strremote.equalsIgnoreCase("yes")) {
            updateConnecttoDoctor(true);
            insertAfterHours();
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    }

    /**
     * Sorts each new stream. Screen shares go to the share frame. Non-remote visits give every
     * camera stream to mSubscriber. Remote visits give the first stream to mSubscriber and later
     * ones to mSubscriber2. Any active hold then mutes everything that exists.
     */
    @Override
    public void onStreamReceived(final Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

        // While isScreenSharing is true, any new stream is treated as the share, whatever its
        // name.
        if (stream.getName().equals("SHARE") || isScreenSharing) {
            // During a hold the share is still subscribed, but hidden with its sound and picture
            // off. The resume path turns it on when sharing is active.
            if (isOnHOld || isCallHold) {
                screenSubContainer.setVisibility(View.GONE);
                screenSubscriber = new Subscriber.Builder(this, stream).build();
                screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
                mvideoSession.subscribe(screenSubscriber);
                screenSubscriber.setSubscribeToAudio(false);
                screenSubscriber.setSubscribeToVideo(false);
                screenSubscriberFrame.addView(screenSubscriber.getView());
            } else {
                screenSubContainer.setVisibility(View.VISIBLE);
                screenSubscriber = new Subscriber.Builder(this, stream).build();
                screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
                mvideoSession.subscribe(screenSubscriber);
                screenSubscriber.setSubscribeToAudio(true);
                screenSubscriber.setSubscribeToVideo(true);
                screenSubscriberFrame.addView(screenSubscriber.getView());
            }

        } else {
            // Any camera stream cancels a pending share-drop alert.
            isShareScreenDropped = false;
            screenSubContainer.setVisibility(View.GONE);
            Log.e("Remote Patient", strremote);
            // On non-remote visits each new stream replaces mSubscriber without unsubscribing the
            // old one. onConnected(SubscriberKit) mutes it until the call is accepted.
            if (strremote.equalsIgnoreCase("no")) {
                mSubscriber = new Subscriber.Builder(this, stream).build();
                mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                mSubscriber.setSubscriberListener(this);
                mvideoSession.subscribe(mSubscriber);
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
                mSubscriberViewContainer.addView(mSubscriber.getView());
            } else {
                // The first camera stream of a remote visit starts muted. Its name fills the title
                // and patientname, and Connect to Doctor is enabled.
                if (mSubscriber == null) {
                    Log.e("in", "msubuul");
                    mSubscriber = new Subscriber.Builder(this, stream).build();
                    mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                    mSubscriber.setSubscriberListener(this);
                    mvideoSession.subscribe(mSubscriber);
                    mSubscriber.setSubscribeToAudio(false);
                    mSubscriber.setSubscribeToVideo(false);
                    mSubscriberViewContainer.addView(mSubscriber.getView());
                    String subscriberName = stream.getName();
                    if (strremote.equalsIgnoreCase("yes")) {
                        mPublisherViewContainer.setVisibility(View.VISIBLE);
                        mPlayerLayout.setVisibility(View.GONE);
                        mSubscriberViewContainer.setVisibility(View.VISIBLE);
                        tvsmtitle.setText(subscriberName);
                        patientname = subscriberName;
                        tvsmtitle.setVisibility(View.VISIBLE);
                        tvDoctorStatus.setText(" ");
                    } else {
                        mSubscriberViewContainer.setVisibility(View.GONE);
                        tvsmtitle.setText(subscriberName);
                        patientname = "";
                        tvsmtitle.setVisibility(View.GONE);
                    }
                    // Connect to Doctor is enabled only here, when the remote patient's stream
                    // arrives.
                    bnConnecttopatient.setText("Connect to Doctor");
                    bnConnecttopatient.setEnabled(true);
                    bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red);
                    if (strremote.toLowerCase().equals("yes")) {
                        bnAudioOnly.setEnabled(true);
                        bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red);
                    }
                    // Setting this makes onConnected(SubscriberKit) turn mSubscriber on once its
                    // subscriber connects.
                    issessionconnected = true;
                } else {
                    // Only one second subscriber is kept: a new stream unsubscribes the previous
                    // one.
                    if (mSubscriber2 != null) {
                        mvideoSession.unsubscribe(mSubscriber2);
                    }
                    mSubscriber2 = new Subscriber.Builder(this, stream).build();
                    mSubscriber2.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                    mSubscriber2.setSubscriberListener(this);
                    // Before acceptance the second stream is subscribed muted and its view hidden.
                    // After acceptance it is shown with sound and picture, titled with doctorname.
                    if (isdoctorconnected) {
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);
                        }
                    } else {
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(false);
                            mSubscriber2.setSubscribeToVideo(false);
                        }
                    }
                    mvideoSession.subscribe(mSubscriber2);
                    subscriber_container2.addView(mSubscriber2.getView());
                    String subscriberName2 = stream.getName();
                    tvRemotePatienttitle.setText(subscriberName2);
                    tvRemotePatienttitle.setVisibility(View.VISIBLE);
                    if (strremote.equalsIgnoreCase("yes")) {
                        if (isdoctorconnected) {
                            subscriber_container2.setVisibility(View.VISIBLE);
                            tvRemotePatienttitle.setText(doctorname);
                            tvRemotePatienttitle.setVisibility(View.VISIBLE);
                        } else {
                            subscriber_container2.setVisibility(View.GONE);
                            mSubscriber2.setSubscribeToAudio(false);
                            mSubscriber2.setSubscribeToVideo(false);
                            tvRemotePatienttitle.setVisibility(View.GONE);
                        }
                    } else {
                        subscriber_container2.setVisibility(View.GONE);
                        tvRemotePatienttitle.setVisibility(View.GONE);
                    }
                }
            }

        }

        // A stream arriving during either hold is muted right away, so a reconnecting participant
        // is not heard or seen until the hold ends.
        if (isOnHOld || isCallHold) {
            Log.e("isonHold", "iscallhold");
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
                Log.e("isonHold", "msub1");
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
                Log.e("isonHold", "msub2");
            }
            if (screenSubscriber != null) {
                screenSubContainer.setVisibility(View.GONE);
                screenSubscriber.setSubscribeToVideo(false);
                screenSubscriber.setSubscribeToAudio(false);
                Log.e("isonHold", "screen");
            }
        }

    }

    /**
     * Share drops start the 60 s grace timer. While waiting for a provider, a drop only removes a
     * view. Any other drop clears both subscribers and, unless the visit is already ending, shows
     * the disconnect or provider-abort alert.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // The SHARE check reads the dropped stream's name. The flags make every drop during
        // sharing or provider waiting take this quiet path.
        if (isScreenSharing || stream.getName().equals("SHARE") || waitForProvider) {
            if (stream.getName().equals("SHARE")) {
                isShareScreenDropped = true;
                 // Example: a SHARE drop followed by no camera stream within 60000 ms shows the
                 // low-connection alert. A camera stream arriving in that time clears the flag,
                 // and nothing is shown.
                 CDT2 = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (isShareScreenDropped) {
                            if (AppController.getInstance().dynamicMessages.containsKey("35")) {
                                showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
                            } else {
                                showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
                            }
                        }
                    }
                }.start();
            }
            // While waiting for a provider, the second subscriber is removed if there is one.
            // Otherwise the first is removed. Only one view is cleared per drop.
            if (waitForProvider) {
                if (mSubscriber2 != null) {
                    mSubscriber2 = null;
                    subscriber_container2.removeAllViews();
                    subscriber_container2.setVisibility(View.GONE);
                    return;
                } else {
                    if (mSubscriber != null) {
                        mSubscriber = null;
                        mSubscriberViewContainer.removeAllViews();
                        mSubscriberViewContainer.setVisibility(View.GONE);
                    }
                }
            }
            return;
        }

        // Both subscriber slots are cleared whichever stream dropped.
        if (mSubscriber != null) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
        }
        if (mSubscriber2 != null) {
            mSubscriber2 = null;
            subscriber_container2.removeAllViews();
        }
        // The alert is skipped once the session is closed, the end button was pressed or an alert
        // is already up. isProviderAborted picks its text.
        if (!issessionclosed) {
            if (!isabortcallclicked) {
                if (!isErrorshown) {
                    if (!isProviderAborted) {
                        if (AppController.getInstance().dynamicMessages.containsKey("35")) {
                            showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
                        } else {
                            showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
                        }
                    } else {
                        if (AppController.getInstance().dynamicMessages.containsKey("16")) {
                            showalertdestroymessage(AppController.getInstance().dynamicMessages.get("16"));
                        } else {
                            showalertdestroymessage("Alert! This call is aborted by Provider.");
                        }
                    }
                }
            }
        }

    }

    /**
     * Sets subscriber media when a subscriber connects. Once issessionconnected is true,
     * mSubscriber gets sound and picture. Before that, mSubscriber2 is turned on if a doctor is
     * connected, and otherwise both are muted.
     */
    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
        // Whichever subscriber triggered the callback, this branch acts on mSubscriber.
        if (issessionconnected) {
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
            }
        } else {
            if (isdoctorconnected) {
                if (mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                    mSubscriber2.setSubscribeToVideo(true);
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

    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() + " - " + opentokError.getMessage());
    }

    /**
     * Logs session errors and, unless the visit is already ending or alerted, shows a connection
     * alert. Its text differs before and after a doctor joins. OK on that alert then ends the
     * visit.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() + " - " + opentokError.getMessage() + " in session: " + session.getSessionId());
        // An "already connected" message is ignored, so reconnecting an already connected session
        // raises no alert.
        if (opentokError.getMessage().toLowerCase().contains("already connected"))
            return;
        if (!isabortcallclicked && !issessionclosed && !isErrorshown)
            if (!isdoctorconnected) {
                if (AppController.getInstance().dynamicMessages.containsKey("36"))
                    showalertdestroymessage(AppController.getInstance().dynamicMessages.get("36"));
                else
                    showalertdestroymessage("Alert! Please move to an area with a stronger connection to make a TeleMed call.");
            } else {
                if (AppController.getInstance().dynamicMessages.containsKey("37"))
                    showalertdestroymessage(AppController.getInstance().dynamicMessages.get("37"));
                else
                    showalertdestroymessage("Video session could not be established because of inadequate network speed, you will be redirected to Dashboard.");
            }
    }

    /**
     * Error dialog for connection loss. A provider abort overrides the text with an info variant.
     * OK sends the matching failure notice, then cancels the session on the server before a doctor
     * joined, or goes straight to the dashboard after.
     */
    private void showalertdestroymessage(final String message) {
        try {
            final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ImageView imagestatus = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagestatus.setImageResource(R.drawable.pop_error_icon);
            tvtittle.setText("Error");

            // The provider-abort text replaces whatever message was passed in. The message is
            // still used for the email choice below.
            if (isProviderAborted) {
                tverrormessage.setText("Alert! This call is aborted by Provider.");
                if (AppController.getInstance().dynamicMessages.containsKey("16"))
                    tverrormessage.setText(AppController.getInstance().dynamicMessages.get("16"));
                imagestatus.setImageResource(R.drawable.pop_info_icon);
                tvtittle.setText("Info");
            } else
                tverrormessage.setText(Html.fromHtml(message));
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation anim_bottom_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation anim_outside_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation anim_bottom_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation anim_outside_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagestatus.startAnimation(anim_bottom_exit);
                    ll_content_view.startAnimation(anim_outside_exit);
                    new Handler().postDelayed(new Runnable() {

                        // Using handler with postDelayed called runnable run method

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // A message matching the other-user disconnect text sends the
                            // disconnect notice. Any other message sends the slow-network notice,
                            // and only before a doctor has joined.
                            if (message.contains("other user’s")
                                    || message.equals(AppController.getInstance().dynamicMessages.get("35")))
                                sendEmailOnDisconnect();
                            else {
                                if (!isdoctorconnected)
                                    sendEmailOnSlowNetwork();
                            }
                            // Before a doctor joins, leaving cancels the session on the server.
                            // After that, the dashboard opens without a cancel.
                            if (!isdoctorconnected)
                                loadendsession();
                            else {
                                removeHandler();
                                gotoDashboard();
                            }

                        }
                    }, 500);
                }
            });
            dialog.show();
            // Set right after the dialog is shown, so further drops and errors do not stack more
            // dialogs.
            isErrorshown = true;
            imagestatus.startAnimation(anim_bottom_enter);
            ll_content_view.startAnimation(anim_outside_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles signals from other connections and ignores this client's own. Each type drives one
     * part of call state: provider arrival, incoming call, close, the two holds, translation,
     * language, abort, video mode, screen share, exam id, transfer and the translator switch.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Log.e(type, data);
        String connectionId = session.getConnection().getConnectionId();
        // Signals are broadcast to the whole session, including the sender, so the sender's own
        // echoes are dropped here.
        if (!connection.getConnectionId().equals(connectionId))
            if (type.equalsIgnoreCase("PING")) {
                // A PING means a provider has arrived, so the out-of-room timeout is cancelled and
                // cannot send the visit back.
                if (CDT != null)
                    CDT.cancel();
                doctorname = data;
                // Empty data gives the anonymous texts. In the medical-assistant case mSubscriber
                // is also muted. Otherwise the data, the provider name, fills the status text.
                if (data.length() == 0 || doctorname == null)
                    if (visit_type.equals("2")) {
                        tvDoctorStatus.setText("Medical Assistant has just logged in. Please accept the connection when he attempts to connect. Thank you.");
                        if (AppController.getInstance().dynamicMessages.containsKey("11"))
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("11").replace("<XXXXXXXXX>", ""));
                        if (mSubscriber != null)
                            mSubscriber.setSubscribeToAudio(false);
                    } else {
                        tvDoctorStatus.setText("Dr. has just logged in. Please accept the connection when he attempts to connect. Thank you.");
                        if (AppController.getInstance().dynamicMessages.containsKey("7"))
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("7").replace("<XXXXXXXXX>", ""));
                    }
                else
                    if (visit_type.equals("2")) {
                        tvDoctorStatus.setText("Medical Assistant has just logged in. Please accept the connection when he attempts to connect. Thank you.");
                        if (AppController.getInstance().dynamicMessages.containsKey("11"))
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("11").replace("<XXXXXXXXX>", data));
                    } else {
                        tvDoctorStatus.setText(data + " has just logged in. Please accept the connection when he attempts to connect. Thank you.");
                        if (AppController.getInstance().dynamicMessages.containsKey("7"))
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("7").replace("<XXXXXXXXX>", data));
                    }
                // ACK answers the PING. The end controls are disabled because a provider is now on
                // the visit.
                mvideoSession.sendSignal("ACK", "");
                tvEndsession.setEnabled(false);
                tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                bnEndsession.setEnabled(false);
                bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                bnAudioOnly.setVisibility(View.VISIBLE);
                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                // A provider arrival ends the transfer wait, so later stream drops raise alerts
                // again.
                waitForProvider = false;
            } else if (type.equalsIgnoreCase("CALLING")) {
                // CALLING data is stored as doctorname before the popup opens, so the accept
                // handler can use it in the status text.
                doctorname = data;
                loadanswerpopup();
            } else if (type.equalsIgnoreCase("CLOSE")) {
                // Set before teardown, so the stream drops caused by leaving show no alert.
                issessionclosed = true;
                if (mvideoSession != null) {
                    if (mSubscriber != null)
                        mvideoSession.unsubscribe(mSubscriber);
                    if (mSubscriber2 != null)
                        mvideoSession.unsubscribe(mSubscriber2);
                    if (mPublisher != null) {
                        mPublisherViewContainer.setVisibility(View.INVISIBLE);
                        mvideoSession.unpublish(mPublisher);
                    }
                    mvideoSession.disconnect();
                }
                // After closing, global users see a simple Call Ended dialog and everyone else is
                // asked for a rating.
                isUserGlobaluser();
            } else if (type.equalsIgnoreCase("CALL_HOLD") || type.equalsIgnoreCase("HOLD_SM")) {
                Log.d("Signal", "call hold or Hold sm ");
                // ON sets only the flag for its own signal type, then stops all media and shows
                // the hold view. It also posts the hold request and the hold log. The audio-only
                // panel is hidden too.
                if (data.equalsIgnoreCase("ON")) {
                    if (type.equalsIgnoreCase("CALL_HOLD"))
                        isCallHold = true;
                    else
                        isOnHOld = true;
                    if (mvideoSession != null)
                        mvideoSession.onPause();
                    if (mPublisher != null) {
                        mPublisher.setPublishAudio(false);
                        mPublisher.setPublishVideo(false);
                    }

                    ll_video_view.setVisibility(View.GONE);
                    ll_hold_view.setVisibility(View.VISIBLE);

                    if (mSubscriber != null) {
                        mSubscriber.setSubscribeToAudio(false);
                        mSubscriber.setSubscribeToVideo(false);
                    }
                    if (mSubscriber2 != null) {
                        mSubscriber2.setSubscribeToAudio(false);
                        mSubscriber2.setSubscribeToVideo(false);
                    }
                    if (screenSubscriber != null) {
                        screenSubContainer.setVisibility(View.GONE);
                        screenSubscriber.setSubscribeToVideo(false);
                    }
                    // callSMHOldMethod posts only on ON. callSMHOldLog runs on ON and again on the
                    // final OFF, sending the current isOnHOld value.
                    callSMHOldMethod();
                    callSMHOldLog();
                    llaudioonly.setVisibility(View.GONE);
                } else {
                    // Example: CALL_HOLD ON, then HOLD_SM ON, then CALL_HOLD OFF keeps everything
                    // paused because isOnHOld is still true. Only the later HOLD_SM OFF resumes.
                    if (type.equalsIgnoreCase("CALL_HOLD"))
                        isCallHold = false;
                    else
                        isOnHOld = false;
                    if (!isOnHOld && !isCallHold) {// resume only once no hold remains
                        if (mvideoSession != null)
                            mvideoSession.onResume();
                        if (mPublisher != null) {
                            mPublisher.setPublishAudio(true);
                            // On resume, the audio-only radio decides whether video returns for
                            // the publisher and both subscribers. Sound always returns.
                            mPublisher.setPublishVideo(!rbaudioyes.isChecked());
                        }
                        ll_video_view.setVisibility(View.VISIBLE);
                        ll_hold_view.setVisibility(View.GONE);
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(!rbaudioyes.isChecked());
                        }
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(!rbaudioyes.isChecked());
                        }
                        // The share view comes back only if sharing is still active. A STOPSHARE
                        // during the hold keeps it hidden.
                        if (screenSubscriber != null && isScreenSharing) {
                            screenSubContainer.setVisibility(View.VISIBLE);
                            screenSubscriber.setSubscribeToVideo(isScreenSharing);
                        }
                        callSMHOldLog();
                    }
                }
            } else if (type.equalsIgnoreCase("TRANSLATE"))
                speak(data);
            else if (type.equalsIgnoreCase("DOCLANGCODE"))
                provider_language = data;
            else if (type.equalsIgnoreCase("PROVABORT")) {
                // Only records the abort. The next drop or error alert then shows the
                // provider-abort text.
                isProviderAborted = true;
            } else if (type.equalsIgnoreCase("VIDEOOFF")) {
                // Mirrors the remote audio-only state: the camera stops publishing, the icon
                // changes, and rbaudioyes is checked. fromSignal is set to true before the radio
                // change, unless rbaudioyes is already checked and no change will follow.
                mPublisher.setPublishVideo(false);
                isVideoOff = true;
                if (AppController.getInstance().dynamicMessages.containsKey("28"))
                    showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                else
                    showInfoAlert("This is Audio call only");
                img_video.setImageResource(R.drawable.ic_video_camera_off);
                fromSignal = !rbaudioyes.isChecked();
                rbaudioyes.setChecked(true);
                Log.d("Signal", "Signal Received off- from signal is made true");
            } else if (type.equalsIgnoreCase("VIDEOON")) {
                // Video stays off while either hold is active, even though isVideoOff becomes
                // false.
                if (isOnHOld || isCallHold)
                    mPublisher.setPublishVideo(false);
                else
                    mPublisher.setPublishVideo(true);
                isVideoOff = false;
                Toast.makeText(NewSMVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                img_video.setImageResource(R.drawable.ic_video_camera);
                // Set so the radio listener returns early instead of sending VIDEOON back to the
                // session.
                fromSignal = true;
                rbaudiono.setChecked(true);
                Log.d("Signal", "Signal Received on- from signal is made true");
            } else if (type.equalsIgnoreCase("SHARE")) {
                Log.d("Signal", "Share called");
                // While sharing, the first subscriber's video is paused and any new stream is
                // subscribed as the share.
                isScreenSharing = true;
                if (mSubscriber != null)
                    mSubscriber.setSubscribeToVideo(false);
            } else if (type.equalsIgnoreCase("STOPSHARE")) {
                Log.d("Signal", "stop Share called");
                isScreenSharing = false;
                // The subscriber view is removed and added again so its renderer is reattached
                // after sharing stops.
                if (mSubscriber != null) {
                    mSubscriber.setSubscribeToVideo(true);
                    mSubscriberViewContainer.removeAllViews();
                    mSubscriberViewContainer.addView(mSubscriber.getView());
                }
            } else if (type.equalsIgnoreCase("current_exam_id")) {
                // The signalled exam id switches later session and enter-room calls to the
                // service-request URLs, and the exam start time is recorded right away.
                current_exam_id = data;
                examStartTimeUpdate();
            } else if (type.equalsIgnoreCase("CURRENTEXAMMH")) {
                // Transfer to another provider: drops are now quiet, the status shows the transfer
                // text, and the enter-room notice and recheck timer run again.
                waitForProvider = true;
                Log.e("wait", "signal_received");
                try {
                    tvDoctorStatus.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("transfer_sm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadremotesenddoctornotification(visit_id, true);
            } else if (type.equalsIgnoreCase("DISABLETRANSLATOR")) {
                // The translator is switched off from the other side: an alert explains it and the
                // translate bar and mute icon are hidden.
                try {
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("translator_disabled_message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_translate_view.setVisibility(View.GONE);
                img_mute.setVisibility(View.GONE);
            }
    }

    /**
     * Asks whether the login key belongs to a global user. A true status shows Call Ended, and
     * false shows the rating dialog.
     */
    private void isUserGlobaluser() {
        Map<String, String> postParam = new HashMap<>();
        postParam.put("sKey", LOGIN_SESSION_KEY);
        JSONObject js = new JSONObject(postParam);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewSMVideoCalling.this, CONSTANTS.GET_GLOBAL_USER, js, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.d("god_user", jsonObject.toString());
                    JSONObject responseJSON = jsonObject.getJSONObject("d");
                    if (responseJSON.getBoolean("status"))
                        showCallEnded();
                    else
                        showRatingAlert();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Info dialog after a call closes. OK stops the recheck task and opens the dashboard.
     */
    private void showCallEnded() {
        try {
            final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            if (AppController.getInstance().dynamicMessages.containsKey("38"))
                tverrormessage.setText(AppController.getInstance().dynamicMessages.get("38"));
            else
                tverrormessage.setText("Call Ended");
            TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView imagestatus = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagestatus.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation anim_bottom_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down_exit);
            final Animation anim_outside_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up_exit);
            final Animation anim_bottom_enter = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down);
            final Animation anim_outside_enter = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagestatus.startAnimation(anim_bottom_exit);
                    ll_content_view.startAnimation(anim_outside_exit);
                    new Handler().postDelayed(new Runnable() {

                        // Using handler with postDelayed called runnable run method

                        @Override
                        public void run() {
                            dialog.dismiss();
                            removeHandler();
                            gotoDashboard();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imagestatus.startAnimation(anim_bottom_enter);
            ll_content_view.startAnimation(anim_outside_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info dialog whose button only closes it. It is used for the audio-only notices.
     */
    private void showInfoAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView imagestatus = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagestatus.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation anim_bottom_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down_exit);
            final Animation anim_outside_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up_exit);
            final Animation anim_bottom_enter = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down);
            final Animation anim_outside_enter = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagestatus.startAnimation(anim_bottom_exit);
                    ll_content_view.startAnimation(anim_outside_exit);
                    new Handler().postDelayed(new Runnable() {

                        // Using handler with postDelayed called runnable run method

                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imagestatus.startAnimation(anim_bottom_enter);
            ll_content_view.startAnimation(anim_outside_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	 /**
	  * Non-cancelable five-star rating dialog with a comment box. Tapping a star highlights only
	  * that star. Submit sends the chosen rating and comment, and the dashboard opens once that
	  * request succeeds.
	  */
	 private void showRatingAlert() {
			try {
				final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
				dialog.setContentView(R.layout.doctor_rating_alert);
				dialog.setCancelable(false);

				TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
				final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
				Utils.enableScroll(tvComments);

				final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
				if(AppController.getInstance().dynamicMessages.containsKey("22"))
					tverrormessage.setText(AppController.getInstance().dynamicMessages.get("22"));

				final ImageView imgRating1 = (ImageView) dialog.findViewById(R.id.imgRating1);
				final ImageView imgRating2 = (ImageView) dialog.findViewById(R.id.imgRating2);
				final ImageView imgRating3 = (ImageView) dialog.findViewById(R.id.imgRating3);
				final ImageView imgRating4 = (ImageView) dialog.findViewById(R.id.imgRating4);
				final ImageView imgRating5 = (ImageView) dialog.findViewById(R.id.imgRating5);
				imgRating1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each star tap sets the rating and hides the prompt text, so the last tap
						// wins.
						rating =1;
						imgRating1.setImageResource(R.drawable.rating_active_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =2;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_active_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =3;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_active_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =4;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_active_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =5;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_active_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});

				final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
				Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
				final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
				Animation l_mInAnimationTodown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
				final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

				tvpoperrorok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ll_content_view.startAnimation(animFadeOut);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// The rating is sent after the dialog closes. With no star tapped
								// the value is 0.
								sendRating(rating, tvComments.getText().toString());
							}
						}, 500);

					}

				});
				dialog.show();
				// The reset happens after show, so a value left from an earlier dialog never
				// carries over.
				rating = 0;
				ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Posts the rating and comment for this visit. The dashboard opens only after the server
	 * responds. A failure leaves the user on this screen.
	 */
	private void sendRating(int rating, String comments) {
		Map<String, String> postVar = new HashMap<String, String>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		postVar.put("iRating", String.valueOf(rating));
		postVar.put("sComments", comments);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPost(true, NewSMVideoCalling.this, CONSTANTS.SEND_RATING_URL, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("rating res", result.getJSONObject("d").toString());
					removeHandler();
					gotoDashboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Asks whether the user wants to leave a comment. Yes records the choice and opens the comment
	 * box. No records it, then goes to the dashboard.
	 */
	private void showCommentConfirmAlert() {
		try {
			final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.message_destroy_animation);
			dialog.setCancelable(false);
			TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
			tvmessage.setText("Would you like to comment on your experience?");

			TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Info");

			final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_info_icon);
			LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

			TextView tvSave = (TextView) dialog.findViewById(R.id.tvDesOk);
			TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

			tvSave.setText("Yes");
			tvCancel.setText("No");

			final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation l_mOutAnimationTo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			tvSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imgPopUp.startAnimation(animFadeOut);
					ll_content_view.startAnimation(l_mOutAnimationTo);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The yes choice is posted without waiting. The mail goes out later,
							// after the comment itself is saved.
							sendCommentsYN(true);
							showCommentsAlert();
						}
					}, 500);
				}

			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animFadeOut);
					ll_content_view.startAnimation(l_mOutAnimationTo);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
							// Answering no still sends the comments mail, from the sendCommentsYN
							// callback.
							sendCommentsYN(false);
							removeHandler();
							gotoDashboard();
						}
					}, 500);
				}

			});

			dialog.show();

			Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
			imgPopUp.startAnimation(animFadeIn);
			ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comment entry dialog. Submit closes it and posts the text through sendComments.
	 */
	private void showCommentsAlert() {
		try {
			final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.doctor_comment_alert);
			dialog.setCancelable(false);

			TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Info");

			final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_info_icon);
			TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
			tvpoperrorok.setText("Submit");
			final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
			LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
			Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			Animation l_mInAnimationTodown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


			tvpoperrorok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animFadeIn);
					ll_content_view.startAnimation(animFadeOut);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							sendComments(tvComments.getText().toString());
						}
					}, 500);

				}
			});
			dialog.show();
			imgPopUp.startAnimation(l_mInAnimationTodown);
			ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the comment, then sends the comments mail and opens the dashboard. The mail request is
	 * not awaited.
	 */
	private void sendComments(String comments) {
		Map<String, String> postVar = new HashMap<String, String>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		postVar.put("sComment", comments);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPost(true, NewSMVideoCalling.this, CONSTANTS.SEND_COMMENTS, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("comments res", result.getJSONObject("d").toString());
					sendCommentsMail();
					removeHandler();
					gotoDashboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Records whether the user chose to comment. For a no, the comments mail is sent from here,
	 * since sendComments never runs.
	 */
	private void sendCommentsYN(final Boolean comments) {
		Map<String, Object> postVar = new HashMap<String, Object>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		postVar.put("bComment", comments);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.SEND_COMMENTS_YN, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("rating res", result.getJSONObject("d").toString());
					if(!comments){
						sendCommentsMail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Posts the comments-mail request for this visit. The response is only logged.
	 */
	private void sendCommentsMail() {
		Map<String, String> postVar = new HashMap<String, String>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.SEND_COMMENTS_MAIL, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("mail res", result.getJSONObject("d").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Each reconnecting event opens a new error dialog and stores it in reconnectdialog.
	 */
	@Override
	public void onReconnecting(Session session) {
		showereconnectingmessage("Session is reconnecting");
	}

	/**
	 * Closes the stored reconnecting dialog once the session is back.
	 */
	@Override
	public void onReconnected(Session session) {
		if(reconnectdialog != null){
			reconnectdialog.dismiss();
		}
	}

	/**
	 * Builds the reconnecting dialog into the shared field, so onReconnected can close it. Its OK
	 * button also closes it by hand.
	 */
	private void showereconnectingmessage(String messages) {

		try {
			reconnectdialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			reconnectdialog.setContentView(R.layout.error_message_alert_new);


			TextView tvpoperrorok = (TextView) reconnectdialog.findViewById(R.id.tvpoperrorok);

			TextView tverrormessage = (TextView) reconnectdialog.findViewById(R.id.tverrormessage);
			tverrormessage.setText(messages);

			TextView txtPoptittle = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Error");

			final ImageView imgPopUp = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_error_icon);

			final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
			final Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			Animation l_mInAnimationTodown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			tvpoperrorok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animFadeIn);
					ll_content_view.startAnimation(animFadeOut);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							reconnectdialog.dismiss();
						}
					}, 500);

				}

			});
			reconnectdialog.show();
			imgPopUp.startAnimation(l_mInAnimationTodown);

			ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Drags the touched view, keeping its top-left margins inside the drag bounds
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used, so the offset stays correct while the view moves under
        // the finger.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Example: a touch at raw X 900 on a view with left margin 740 stores an offset of
                // 160. A move to X 700 then gives left margin 540.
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
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Negative right and bottom margins stop the relative layout from squeezing the
                // view when it nears the right or bottom edge.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                // A new margin is applied only when it is strictly between 0 and the bound.
                // Otherwise that axis keeps its last value, while the other axis can still move.
                if (X - _xDelta < drag_bound_x && X - _xDelta > 0)
                    layoutParams.leftMargin = X - _xDelta;
                if (Y - _yDelta < drag_bound_y && Y - _yDelta > 0)
                    layoutParams.topMargin = Y - _yDelta;
                view.setLayoutParams(layoutParams);
                break;
        }
        mRrootLayout.invalidate();

		// Returning true consumes the event, so the following move events keep arriving at this
		// listener.
		return true;
	}

    /**
     * Asks whether this visit has a remote patient and sets strremote and isRemoteVisit, then
     * continues setup. It is reached from getRandom, the permission result or the return from
     * settings.
     */
    private void getRemotePatient(String visitID) {
        Map<String, String> postVar = new HashMap<String, String>();
        postVar.put("sKey", LOGIN_SESSION_KEY);
        postVar.put("sVisitID", visitID);
        JSONObject jsobj = new JSONObject(postVar);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsobj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                    Log.e("Remote Patient", result.toString());
                    JSONObject obj1 = result.getJSONObject("d");
                    // A false or missing status leaves the visit non-remote. Any parse failure
                    // stops setup before afterGettingRemotePatient.
                    if (obj1.getBoolean("status")) {
                        strremote = "yes";
                        isRemoteVisit = true;
                    } else {
                        strremote = "no";
                    }
                    afterGettingRemotePatient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Enables the end controls and sets the buttons for the visit kind, then starts the matching
     * enter-room chain.
     */
    private void afterGettingRemotePatient() {
        Log.e("after_getting_remote", "called");
        tvEndsession.setEnabled(true);
        tvEndsession.setImageResource(R.drawable.icon_abort);
        bnEndsession.setEnabled(true);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red);

        // Remote visits show Connect to Doctor and keep audio-only disabled until the patient's
        // stream arrives. Non-remote visits hide Connect and allow audio-only right away.
        if (strremote.equalsIgnoreCase("yes")) {
            bnConnecttopatient.setVisibility(View.VISIBLE);
            bnAudioOnly.setVisibility(View.VISIBLE);
            bnAudioOnly.setEnabled(false);
            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
            tvDoctorStatus.setText("");
        } else {
            bnConnecttopatient.setVisibility(View.GONE);
            bnAudioOnly.setVisibility(View.VISIBLE);
            bnAudioOnly.setEnabled(true);
            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red);
        }

        if (strremote.equalsIgnoreCase("yes")) {
            loadremoteenteroom(visit_id);
        } else {
            loadenteroom(visit_id);
        }
    }

    /**
     * Posts the hold request for this visit. It runs only when a hold turns on.
     */
    private void callSMHOldMethod() {
        Map<String, String> postVar = new HashMap<String, String>();
        postVar.put("sKey", LOGIN_SESSION_KEY);
        postVar.put("iVisitId", visit_id);
        JSONObject jsobj = new JSONObject(postVar);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.HOLD_SM_URL, jsobj, new DataModel.ServerCallback() {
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

    /**
     * Logs the hold state with bSMOnHold_YN set from isOnHOld. A CALL_HOLD alone is logged as
     * false.
     */
    private void callSMHOldLog() {
        try {
            final JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", visit_id);
            parameters.put("bSMOnHold_YN", isOnHOld);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, this, CONSTANTS.HOLD_SM_URL_LOG, parameters,

                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {
                            try {

                                System.out.println(response_response);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                    });
        } catch (Exception e) {

        }
    }


    /**
     * Reports a disconnect caused by the other side for this visit, using the stored user ID as
     * sKey. It is skipped when no user ID is stored.
     */
    private void sendEmailOnDisconnect() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        paramField.put("iVisistId", visit_id);
        JSONObject parameters = new JSONObject(paramField);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE, parameters,

                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response_response) {

                        return null;
                    }

                });
    }

    /**
     * Reports a slow network, then turns the visit's audio-call flag off once the report succeeds.
     * It is skipped when no user ID is stored.
     */
    private void sendEmailOnSlowNetwork() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject parameters = new JSONObject(paramField);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN, parameters,

                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response_response) {

                        try {
                            updateAudioCallNoProgress(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }


                });
    }

    private void closeVisitAfterSMDisconnected() {

    }

    /**
     * Posts a login-tracking record with the stored username, device details and the Wi-Fi name,
     * which is filled only when connected. The reason is "Doctor room".
     */
    private void loadtracking() {
        try {

            JSONObject parentParameters = new JSONObject();
            JSONObject childParam = new JSONObject();
            String username = getSharedPreferences("ApplicationSettings", 0).getString("AppUsername", null);
            String connectedNetworkName = "";
            ConnectionDetector connectionDetector = new ConnectionDetector(this);

            if (connectionDetector.isConnectingToInternet()) {

                if (connectionDetector.getwifiname().length() > 0) {
                    connectedNetworkName = connectionDetector.getwifiname();
                }
            }
            childParam.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            childParam.put("device_OS", "Android (" + Build.VERSION.SDK_INT + ")");
            childParam.put("app_version", "5.8");
            childParam.put("user_Name", username);
            childParam.put("password", "");
            childParam.put("login_Status", "Success");
            childParam.put("wifi_name", connectedNetworkName);
            childParam.put("reason", "Doctor room");
            parentParameters.put("oLTrack", childParam);
            Log.d("logintrack: ", parentParameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    false, this, CONSTANTS.LOGIN_TRACKING_URL, parentParameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {

                            return null;
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system speech recognizer with a free-form model. The reply arrives in
     * onActivityResult.
     */
    private void startSpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello");

        startActivityForResult(intent, REQUEST_SPEECH_RECOGNIZER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_SPEECH_RECOGNIZER matches startSpeechRecognizer. Only a RESULT_OK reply is read, and
        // only its first recognised phrase is logged.
        if (requestCode == REQUEST_SPEECH_RECOGNIZER && resultCode == RESULT_OK) {
            ArrayList<String> translated = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            Log.d("Translated", translated.get(0));
        }

    }

    /**
     * Creates the TTS engine on a background thread, once only. A successful init selects the "hi"
     * locale and marks TTS ready for speak().
     */
    private void initialiseTTS() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // A second call, for example after GET_VISIT_LANG rebuilds the translation client,
                // keeps the existing engine.
                if (t1 != null) {
                    return;
                }
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            // The locale is always "hi", whatever language the visit uses. An init
                            // error leaves isttsiitiated false, and speak() then only shows
                            // toasts.
                            t1.setLanguage(new Locale("hi"));
                            isttsiitiated = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the visit language by id. It stores Language_Data as the user language and in
     * language, and Language_Code in sm_language, then rebuilds the translation client.
     */
    private void getLanguages(String langId) {
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", LOGIN_SESSION_KEY);
        paramField.put("iLanguageId", langId);
        JSONObject parameters = new JSONObject(paramField);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                true, this, CONSTANTS.GET_VISIT_LANG, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {
                            JSONObject jsonData = response.getJSONObject("d");
                            Log.d("lan_data", jsonData.toString());
                            String lang_code = jsonData.getString("Language_Code");
                            String lang_data = jsonData.getString("Language_Data");
                            SharedPrefManager.getInstance(NewSMVideoCalling.this).storeUserLang(lang_data);
                            language = lang_data;
                            sm_language = lang_code;
                            getTranslateService();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
        );
    }

    /**
     * Asks whether the visit is still engaged. A true status sends the enter-room notice again,
     * which re-posts r through getTimer and keeps the recheck cycle running.
     */
    private void recheckvisit(final String visitid) {

        try {

            Map<String, String> paramField = new HashMap<String, String>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visitid);
            JSONObject parameters = new JSONObject(paramField);
            DataModel.sharedInstance().volleyJsonObjectPost1(
                    false, this, CONSTANTS.IS_VISIT_ENG_URL, parameters,

                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {
                            try {
                                System.out.println(response_response);
                                Log.d("visit_engaged", response_response.toString());
                                // A false or missing status ends the cycle, because r is not
                                // re-posted.
                                boolean isenaged = response_response.getJSONObject("d").getBoolean("status");
                                if (isenaged) {
                                    loadremotesenddoctornotification(visitid, true);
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
     * The first call fetches the delay in seconds from "d"."sessionId" and schedules r. Later
     * calls reuse the stored delay, removing any pending r before posting, so one run stays
     * queued.
     */
    private void getTimer(String visitId) {
        if(timer==0){
            try {
                Map<String, String> paramField = new HashMap<String, String>();
                paramField.put("sKey", LOGIN_SESSION_KEY);
                paramField.put("iVisitId", visitId);
                JSONObject parameters = new JSONObject(paramField);
                DataModel.sharedInstance().volleyJsonObjectPost1(
                        false, this, CONSTANTS.GET_TIMER, parameters,
                        new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response_response) {

                                try {
                                    Log.e("Timer Notification",response_response.toString());
                                    timer =response_response.getJSONObject("d").getInt("sessionId");
                                    // Example: 45 schedules r after 45000 ms. A 0 from the server
                                    // runs r on the next loop pass and leaves timer at 0, so the
                                    // next call fetches again.
                                    handlerNotify.postDelayed(r, timer * 1000);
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
        else {
            if(handlerNotify!=null){
              handlerNotify.removeCallbacks(r);
              handlerNotify.postDelayed(r, timer * 1000);
            }

        }

    }

    /**
     * Posts bAudioCall for this visit with the first argument true. On success it logs the same
     * value through updateAudioCallLogNoProgress.
     */
    private void updateAudioCall(final boolean auido) {
        try {
            Map<String, Object> paramField = new HashMap<String, Object>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visit_id);
            paramField.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(paramField);
            DataModel.sharedInstance().volleyJsonObjectPost1(
                    true, this, CONSTANTS.UPDATE_AUDIO_CALL, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {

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
     * Same audio-call update through the other post method. It is used during teardown and after
     * the slow-network report. Success also writes the log entry.
     */
    private void updateAudioCallNoProgress(final boolean auido) {
        try {
            Map<String, Object> paramField = new HashMap<String, Object>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visit_id);
            paramField.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(paramField);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, this, CONSTANTS.UPDATE_AUDIO_CALL, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {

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
     * Logs the audio-call state as bAudioCall_YN. It runs only after an audio-call update
     * succeeds.
     */
    private void updateAudioCallLogNoProgress(final boolean audioCall) {
        try {
            Map<String, Object> paramField = new HashMap<String, Object>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visit_id);
            paramField.put("bAudioCall_YN", audioCall);
            JSONObject parameters = new JSONObject(paramField);
            Log.e("switch", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, this, CONSTANTS.UPDATE_AUDIO_CALL_LOG, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {


                            try {
                                Log.e("switch_response",response_response.toString());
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
     * Clears the doctor assignment ("0") for a visit using the stored user ID as sKey, without
     * handling the response.
     */
    private void updatedoctorforSR(final String visitid) {

        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        paramField.put("iVisitId", visitid); //Visit
        paramField.put("iDocId", "0"); //Doctor
        JSONObject parameters = new JSONObject(paramField);
        Log.d("doc_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                true, this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters,

                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response_response) {
                        return null;
                    }

                });

    }

    /**
     * Chooses a viewer by file suffix. Lowercase .png, .jpg and .jpeg open the image popup and
     * .pdf opens the web viewer. Any other suffix, including uppercase ones, does nothing.
     */
    public void showImage(String fileURL) {
        if (fileURL.endsWith(".png") || fileURL.endsWith(".jpg") || fileURL.endsWith(".jpeg")) {
            showImagePopup(fileURL);
        } else if (fileURL.endsWith(".pdf")) {
            showCovidForm(fileURL);
        }
    }
    /**
     * Image popup with a zoomable view. HTTP URLs load through Glide with a progress view, and
     * other strings are shown as local URIs.
     */
    private void showImagePopup(String fileURL) {
        try{
            showImagePopupdialog = new Dialog(this, R.style.CustomAlertDialog);
            showImagePopupdialog.setContentView(R.layout.popup_webview_image);

            TouchImageView ivImage = (TouchImageView) showImagePopupdialog.findViewById(R.id.idDraweeView);
            ivImage.setZoom(1);
            LinearLayout progress  =showImagePopupdialog.findViewById(R.id.ll_progress_holder);
            // Only the http prefix decides remote loading, so https URLs also go through Glide.
            if(fileURL.startsWith("http")){
                progress.setVisibility(View.VISIBLE);
                Glide.with(this).asBitmap().load(fileURL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ivImage.setImageBitmap(resource);
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            else {
                ivImage.setImageURI(Uri.parse(fileURL));
            }


            TextView tv_back = (TextView) showImagePopupdialog.findViewById(R.id.tvBack);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePopupdialog.dismiss();
                    dialogTocancel=0;
                }
            });
            showImagePopupdialog.show();
            // Recorded after show, so closePopUp knows to dismiss the image dialog.
            dialogTocancel =1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows a PDF in a full-theme dialog through a web view. The progress holder is visible while
     * the page loads and hidden when it finishes or fails.
     */
    public void showCovidForm(String pdf_url) {
        try {
            showPDFPopupdialog = new Dialog(this,R.style.AppTheme);
            showPDFPopupdialog.setContentView(R.layout.popup_webview);
            Log.e("pdf_url",pdf_url);
            linearLayout = showPDFPopupdialog.findViewById(R.id.ll_progress_holder);

            pdfView=showPDFPopupdialog.findViewById(R.id.pdf_view);
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    linearLayout.setVisibility(View.VISIBLE);
                }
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

            TextView tv_back = (TextView) showPDFPopupdialog.findViewById(R.id.tvBack);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPDFPopupdialog.dismiss();
                    dialogTocancel=0;
                }
            });

            showPDFPopupdialog.show();
            dialogTocancel =2;
            try {
                // The PDF URL is URL-encoded and passed to the Google Docs viewer, which renders
                // it inside the web view.
                String googleDocs = "https://docs.google.com/gview?embedded=true&url=";
                pdfView.loadUrl(googleDocs +URLEncoder.encode(pdf_url, "UTF-8"));
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                linearLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }


    /**
     * Dismisses the image dialog when dialogTocancel is 1, and the PDF dialog for any other value,
     * including 0.
     */
    private void closePopUp() {
        if (dialogTocancel == 1) {
            showImagePopupdialog.dismiss();
        } else {
            showPDFPopupdialog.dismiss();
        }
    }
    /**
     * Posts the visit id, the current exam id and the login key to record the exam start time. The
     * response is only logged.
     */
    private void examStartTimeUpdate() {
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("visit_id", visit_id);
        paramField.put("exam_id", current_exam_id);
        paramField.put("sKey", LOGIN_SESSION_KEY);
        JSONObject parameters = new JSONObject(paramField);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                false, this, CONSTANTS.EXAM_START_TIME_UPDATE_SM, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {

                            Log.e("ExamStartTimeUpdate", response.toString());
                        } catch (Exception e) {
                        }
                        return null;
                    }
                }
        );
    }

    /**
     * Confirmation for leaving the call. Yes signals SMCLOSED with the user's name, marks the
     * session closed, unsubscribes, unpublishes and disconnects, then checks the user type to pick
     * the closing dialog. Cancel only closes it.
     */
    private void showLeaveCallAlert() {
        try {
            final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = ((TextView) dialog.findViewById(R.id.tvdestroymessage));
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_message"));
            TextView txtPoptittle = ((TextView) dialog.findViewById(R.id.txtPoptittle));
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
            final TextView chekboxTV = dialog.findViewById(R.id.tvDesOk);
            chekboxTV.setText("Yes");
            final TextView cancel = dialog.findViewById(R.id.tvDesCancel);
            cancel.setText("Cancel");
            Animation animDown_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animUp_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            chekboxTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(animDown_exit);
                    ll_content_view.startAnimation(animUp_exit);
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The signal is sent before teardown, while the session can still
                            // deliver it.
                            mvideoSession.sendSignal("SMCLOSED",LOGIN_NAME);
                            // Set before unsubscribing, so the stream drops caused by leaving
                            // raise no alert.
                            issessionclosed = true;
                            if(mvideoSession!=null){
                                if(mSubscriber!=null){
                                    mvideoSession.unsubscribe(mSubscriber);
                                }
                                if(mSubscriber2!=null){
                                    mvideoSession.unsubscribe(mSubscriber2);
                                }
                                if(mPublisher!=null){
                                    mPublisherViewContainer.setVisibility(View.INVISIBLE);
                                    mvideoSession.unpublish(mPublisher);
                                }
                                mvideoSession.disconnect();
                            }
                            // The same closing path as a CLOSE signal: global users get Call Ended
                            // and others get the rating dialog.
                            isUserGlobaluser();
                        }

                    };
                    handler.postDelayed(r, 500);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(animDown_exit);
                    ll_content_view.startAnimation(animUp_exit);
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });
            dialog.show();
            Animation animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animDown);
            ll_content_view.startAnimation(animUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Archive start and stop events are received but change nothing.
     */
    @Override
    public void onArchiveStarted(Session session, String id, String name) {

    }

    @Override
    public void onArchiveStopped(Session session, String id) {

    }

    /**
     * Connection create and destroy events are ignored. Stream callbacks handle participants
     * arriving and leaving.
     */
    @Override
    public void onConnectionCreated(Session session, Connection connection) {

    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {

    }
}
