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
import androidx.media3.exoplayer.ExoPlayer;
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
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_PRIVILEGED;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.NFC;
import static android.Manifest.permission.RECORD_AUDIO;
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
 * Call screen for a visit; it listens to the session, publisher, subscriber, archive, signal and
 * reconnection events and touch input. The server requests below are best-effort: any failure is
 * only printed, and the call carries on.
 *
 * Patient-side video visit screen. It listens to the OpenTok session and runs the no-pickup
 * timeout flow, which either offers a newly assigned doctor or ends the visit and returns to the
 * dashboard.
 *
 * Screen for one video visit. It holds the video session, its subscriber and the visit
 * identifiers, and it handles the SDK's session, publisher, subscriber, archive, connection,
 * signal and reconnection callbacks. Back is disabled, so every way out of this screen goes
 * through one of the dialogs below.
 *
 * Activity for one video visit. It keeps one session, one local publisher, up to two camera
 * subscribers (mSubscriber and mSubscriber2) and one screen-share subscriber, and acts as the
 * listener for all of them.
 *
 * Activity for a video visit, built on OpenTok session, publisher, subscriber, archive,
 * connection, signal and reconnection callbacks. It also acts as the touch listener that drags a
 * view inside mRrootLayout.
 *
 * This activity hosts the video visit: it listens for session, publisher, subscriber, archive,
 * connection, signal and reconnection events, and for touches. Connection and archive events are
 * received but ignored.
 */
public class NewPRVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener
{
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    public static final int RequestPermissionCode = 7;
    /**
     * Log tag for the SDK callbacks below. It is the simple name of the androidx Fragment class,
     * so these entries appear under "Fragment" rather than under this activity's name.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    private final boolean isSMClosed = false;
    /**
     * Login session key from the "key" extra. It goes out as sKey on most requests here and is
     * handed on to the dashboard, but the doctor-visit inserts and the engaged, disconnect and
     * slow-network emails send the stored user ID as sKey instead.
     */
    public String LOGIN_SESSION_KEY = "";
    // OpenTok Calling
    Session mvideoSession;
    /**
     * Session credentials, blank until the create-session response fills them from its "d" object
     * (ApiKey, sessionId, Token). loadvideosession reads them, so it must not run before that
     * response arrives. The Session in mvideoSession stays null until then, which is why most
     * handlers check it before use.
     */
    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";
    /**
     * Visit id from the "visitid" extra; most requests send it as iVisitId, and the remote-patient
     * endpoints send it as sVisitID.
     */
    String visit_id = "";
    /**
     * Visit type from the "visittype" extra; the value "2" selects the alternative status, answer
     * and timeout texts throughout this screen.
     */
    String visit_type = "";
    /**
     * Set true when the user answers the CALLING popup, or when the first stream of a remote visit
     * arrives. While it is true, onConnected(SubscriberKit) turns audio and video on for
     * mSubscriber.
     */
    boolean issessionconnected = false;
    /**
     * Set by the CLOSE signal and by the leave-call dialog before the session is torn down, so the
     * stream-drop and session-error callbacks caused by that teardown show no network alert.
     */
    boolean issessionclosed = false;
    boolean isconnected = false;
    /**
     * True once the user has answered the provider's call. It decides whether onPause and onResume
     * send hold signals and toggle media, whether the second subscriber is heard, whether
     * closeVisit skips the cancel request, and which text and exit path showalertdestroymessage
     * and the session onError use.
     */
    boolean isdoctorconnected = false;
    /**
     * Either "no" or "yes", set by getRemotePatient from the server's status. "yes" selects the
     * remote-patient flow, with the Connect to Doctor button and a second subscriber. It stays
     * "no" until that answer arrives.
     */
    String strremote = "no";
    String RemotePatientNames = "";
    /**
     * Hold flags from two separate signals: isOnHOld from HOLD_SM and isCallHold from CALL_HOLD.
     * Media resumes only when both are false. isOnHOld alone also silences speak and skips the
     * resume logic in onResume.
     */
    boolean isOnHOld = false;
    boolean isCallHold = false;
    String video_url = "";
    boolean isActivityloaded = false;
    /**
     * Set by gotoSettings; the next onResume clears it and re-runs the permission check instead of
     * resuming the call.
     */
    boolean isReDirectedToPermissions = false;
    /**
     * Set just before a received VIDEOOFF or VIDEOON signal changes the audio-only radio group.
     * The group's listener then consumes the flag instead of sending the signal back and posting
     * an audio-call update.
     */
    boolean fromSignal = false;
    /**
     * Set by the Call again choice; from then on showdashboardmessage skips the doctor-change
     * prompt and shows the end-visit message.
     */
    boolean callAgainClicked = false;
    /**
     * Created while the activity is built, so it posts to the main thread's queue; r and the
     * server chain it starts therefore begin on the UI thread. In this class it only ever carries
     * r.
     */
    Handler handlerNotify = new Handler();
    /**
     * Set together with strremote "yes"; when the call is answered it makes the leave-call button
     * visible.
     */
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
    /**
     * Set by the CURRENTEXAMMH signal and cleared by PING. While it is set, a dropped stream only
     * removes one subscriber (the second if present, otherwise the first) instead of ending the
     * call.
     */
    boolean waitForProvider = false;

    /**
     * Language code that outgoing translations target. It starts as "en" and a DOCLANGCODE signal
     * replaces it; answering the call shows the translate controls only when it differs from
     * sm_language.
     */
    String provider_language = "en";

    TextView tv_translate;
    LinearLayout ll_translate_view;

    /**
     * Root layout that bounds the draggable publisher preview. Its measured size after the first
     * layout pass sets drag_bound_x and drag_bound_y.
     */
    private ViewGroup mRrootLayout;
    private int publisher_margin;
    /**
     * Offsets between the finger's raw screen position and the view's left and top margins, taken
     * at ACTION_DOWN so that ACTION_MOVE keeps the grab point under the finger.
     */
    private int _xDelta;
    private int _yDelta;
    private int publisher_height;
    private int publisher_width;

    /**
     * Text-to-speech engine for received translations. initialiseTTS builds it on a worker thread,
     * and it is usable only after isttsiitiated turns true.
     */
    TextToSpeech t1;
    /**
     * Polling interval for r, in seconds, read once from GET_TIMER. The value 0 means it has not
     * been fetched yet, and getTimer then asks the server instead of re-posting.
     */
    int timer = 0;
    /**
     * Which popup is open: 1 for the image popup, 2 for the PDF popup, and 0 after either Back
     * button. closePopUp reads it.
     */
    int dialogTocancel = 0;
    boolean isVideoOff = false;

    Dialog dialog;
    Dialog reconnectdialog;
    Dialog showPDFPopupdialog;
    Dialog showImagePopupdialog;

    /**
     * Rating picked in the rating dialog, from 1 to 5. It is reset to 0 when the dialog opens and
     * is sent as 0 if Submit is pressed without a pick.
     */
    int rating = 0;

    boolean isTransinitiated = false;
    /**
     * Set in the TTS onInit on success. speak checks it so that nothing is spoken before the
     * engine and its language are ready.
     */
    boolean isttsiitiated = false;

    /**
     * Bound speech service. It is set in onServiceConnected and cleared in onServiceDisconnected,
     * and the audio callbacks check it because they can start before the binding completes.
     */
    private SpeechService mSpeechService;
    /**
     * Receives recognition results. Final results are appended to translated_previous, while
     * interim ones replace translated_current and are shown after it. Example: after a final
     * "hello" the buffer is " hello"; an interim "how" then shows " hello how"; a final "how are
     * you" makes it " hello how are you". All view updates go through runOnUiThread, so the
     * callback may come from any thread.
     */
    private final SpeechService.Listener mSpeechServiceListener =
            new SpeechService.Listener() {
                @Override
                public void onSpeechRecognized(final String text, final boolean isFinal) {
                    // The status line is updated even when the result text is empty.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_info.setText("Speech Data Processed");
                        }
                    });
                    if (!TextUtils.isEmpty(text)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Whether the text reaches tv_input is decided by
                                // setRecognisedText, which drops results while the mic is not
                                // recording or while text-to-speech is speaking.
                                if (isFinal) {
                                    translated_previous =  translated_previous + " " + text;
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
     * Bound through the application context in onCreate and again in the voice callback's retry
     * path; onDestroy unbinds it through the same context.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The listener is registered with the value of language at connect time. A later
            // change by getLanguages does not re-register it unless the service is bound again.
            mSpeechService = SpeechService.from(binder);
            Log.e("service", "connected");
            mSpeechService.addListener(mSpeechServiceListener, language);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSpeechService.removeListener(mSpeechServiceListener);
            mSpeechService = null;
        }

    };

    /**
     * Voice callbacks handed to CustomAudioDevice when onCreate installs that device. They bracket
     * each utterance: onVoiceStart opens a recognition stream, onVoice feeds the captured buffers,
     * and onVoiceEnd closes the stream. Each one does nothing while the speech service is not
     * bound.
     */
    private final Callback mVoiceCallback = new Callback() {

        @Override
        public void onVoiceStart(int sampleRate) {
            if (mSpeechService != null) {
                // Recognition starts with the fixed code "hi-IN", whatever the language field
                // holds.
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
                            // If recognition could not start, the service is unbound and bound
                            // again, so onServiceConnected registers the listener anew. The unbind
                            // throws when nothing is bound, and that exception is ignored.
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

    /**
     * Gate for r. removeHandler clears it and nothing in this class sets it back, so after any
     * exit path a post of r that still fires only logs.
     */
    private boolean runhandeler=true;
    /**
     * Set once showalertdestroymessage has shown its dialog. The drop and session-error handlers
     * then stay silent, so only one fatal alert appears.
     */
    private boolean isErrorshown=false;
    /**
     * This is the callback removeHandler removes from handlerNotify.
     *
     * This field is final, so it is assigned once and getTimer always posts this same instance;
     * that is what lets removeCallbacks(r) cancel an earlier post.
     */
    final Runnable r = new Runnable() {
        @Override
        public void run() {
            Log.e("runnable", "done");
            // recheckvisit can lead through loadremotesenddoctornotification to getTimer, which
            // re-posts r. This forms a poll every timer seconds that lasts while IS_VISIT_ENG
            // answers status true, and it ends once the answer is false or runhandeler is cleared.
            if (runhandeler) {
                recheckvisit(visit_id);
            }
        }
    };

    /**
     * Speech language given to the speech service listener. It defaults to "hi", is replaced by
     * the "language" extra (or "en" when that extra is absent), and later by Language_Data from
     * getLanguages.
     */
    String language = "hi";
    String doc_language = "en";
    /**
     * This user's language code, from Language_Code in getLanguages; it is compared with
     * provider_language when the call is answered.
     */
    String sm_language = "en";


    /**
     * Set by SHARE and cleared by STOPSHARE. While it is set, any received stream is treated as
     * the screen-share stream, and the first subscriber's video is turned off.
     */
    boolean isScreenSharing = false;


    /**
     * Starts true, so the first subscriber is not heard until the call is answered. The mute
     * button and the answer handler change it, and onResume applies it to mSubscriber's audio.
     */
    boolean isMute =true;
    /**
     * To check the state of mic button
     */
    boolean isRecording =false;

    /**
     * Request code matched in onActivityResult for the system speech recognizer.
     */
    private final int REQUEST_SPEECH_RECOGNIZER = 3000;
    /**
     * To translate the text
     */
    Translate translate;

    // shows recognised speech unless text-to-speech is currently speaking
    private void setRecognisedText(String s) {
        // Results are dropped while the mic toggle is off. They are also dropped while
        // text-to-speech is speaking, so a spoken incoming translation is not written into the
        // outgoing text.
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

    /**
     * Loads service-account credentials from the URL in CONSTANTS on an AsyncTask worker thread
     * and builds the Translate client; on success it also starts the TTS engine. On an IOException
     * translate stays as it was (null on the first run), so translate() does nothing. It runs from
     * onCreate and again after getLanguages, rebuilding the client and the TTS engine each time it
     * succeeds.
     */
    public void getTranslateService()
    {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // StrictMode thread policies are per thread, so this lifts the checks only on the
                // worker that runs this task, where the blocking network read happens.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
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
     * This does nothing until getTranslateService has completed, and a failed translation is only
     * logged; it relies on an existing session. The translated text goes to the other
     * participants as a "TRANSLATE" signal, targeting provider_language.
     */
    public void translate(final String originalText)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Returns silently while the Translate client is not built yet, so text sent that
                // early is dropped.
                if (translate == null) {
                    return;
                }
                try {
                    // provider_language is read when the task runs, so a DOCLANGCODE signal
                    // received before then already applies. Any exception, including one from the
                    // session call, is only printed.
                    String translatedText = translate.translate(originalText, Translate.TranslateOption.targetLanguage(provider_language), Translate.TranslateOption.model("base")).getTranslatedText();
                    mvideoSession.sendSignal("TRANSLATE",translatedText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

/**
 * Shows a received translation as a toast and, once TTS is ready, speaks it with QUEUE_FLUSH,
 * which cuts off any utterance still playing. While HOLD_SM keeps the user on hold the text is
 * neither shown nor spoken; CALL_HOLD alone does not block it.
 */
private void speak(String status)
{
    if(!isOnHOld)
    {
        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
        if (isttsiitiated) {
            t1.speak(status, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}

    /**
     * Teardown order: stop the polling runnable first so that no server chain starts, disconnect
     * the session, release the TTS engine, detach from and unbind the speech service, then set the
     * shared audio device back to the handset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeHandler();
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
        // The service was bound through the application context, so it is unbound through the same
        // context.
        getApplicationContext().unbindService(mServiceConnection);
        Log.e("destroy", "called");
        try
        {
            // The audio device is held by AudioDeviceManager rather than by this activity, so the
            // SpeakerPhone mode set in onCreate and onResume is switched back to the handset here.
            // A missing device throws, and the exception is caught.
            BaseAudioDevice audioDevice = com.opentok.android.AudioDeviceManager.getAudioDevice() ;
            audioDevice.setOutputMode( BaseAudioDevice. OutputMode .Handset) ;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs only after the call was answered: it pauses the session, tells the other side with
     * EMPREP_CALL_HOLD ON, and stops both sending and receiving media. Before the call is
     * answered, leaving the screen changes nothing in the session.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isdoctorconnected)
        {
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

    /**
     * isActivityloaded is set in onCreate and never cleared, so this runs on every resume. That
     * includes the first resume right after onCreate, when the session and subscribers are still
     * null and only the speaker mode is applied.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(isActivityloaded) {

            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);

            // Coming back from the app's settings screen: re-check permissions and restart the
            // start-up chain at getRemotePatient, or ask again if something is still missing.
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
                // While HOLD_SM holds the call nothing is resumed here; the OFF signal does that
                // instead. CALL_HOLD is not checked at this point.
                if(!isOnHOld) {

                    if (mvideoSession != null) {
                        mvideoSession.onResume();
                    }
                    if (mSubscriber != null) {
                        // The first subscriber's audio follows the mute flag and the second is
                        // always heard. If the call was answered, both are fully re-enabled just
                        // below.
                        mSubscriber.setSubscribeToAudio(!isMute);
                    }
                    if (mSubscriber2 != null) {
                        mSubscriber2.setSubscribeToAudio(true);
                    }

                    // Mirror of onPause: only an answered call sends EMPREP_CALL_HOLD OFF and
                    // restarts publishing and subscribing.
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

                            // If audio only was chosen, video publishing is switched back off
                            // after the blanket re-enable above.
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
     * Applies the mute flag to the first subscriber in non-remote visits only; mSubscriber must
     * exist.
     */
    private void setmute() {
        if(strremote.equals("no")) {
            mSubscriber.setSubscribeToAudio(!isMute);
        }
    }

    /**
     * Starts an endless pulse: the view scales from startScale to endScale around its centre over
     * 600 ms, then back, and repeats. With 1 and 0.5, as used for the send icon, it shrinks to
     * half size and grows back every 1.2 s.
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

    PlayerView player;
    // Views
    FrameLayout mPublisherViewContainer;
    FrameLayout mSubscriberViewContainer;
    LinearLayout screenSubContainer;
    FrameLayout screenSubscriberFrame;

    ImageView img_send;
    LinearLayout ll_send;

    TextView tvRoomName;
    FrameLayout subscriber_container2;
    /**
     * Camera subscribers. mSubscriber holds the first camera stream, and in a remote visit
     * mSubscriber2 holds a later one, shown in subscriber_container2. Each is set to null when its
     * stream drops.
     */
    Subscriber mSubscriber;
    Publisher mPublisher;
    Subscriber mSubscriber2;
    /**
     * Subscriber for a stream named "SHARE", or for any stream received while screen sharing is
     * flagged; it is shown in screenSubscriberFrame.
     */
    Subscriber screenSubscriber;
    TextView tvDoctorStatus;
    Switch sw_sm;
    /**
     * Server answer from SHOW_SWITCH_AUDIO; it stays false if that request fails or its reply
     * cannot be read.
     */
    boolean switchAudio;
    TextView tvsmtitle;
    Button bnConnecttopatient;
    Button bnAudioOnly;
    /**
     * Set when the user ends the session from the end button. It suppresses the drop and
     * session-error alerts that the teardown triggers.
     */
    boolean isabortcallclicked = false;
    boolean iscallaccepted = false;
    RadioButton rbaudioyes;
    RadioButton rbaudiono;
    RadioGroup rgaudioonly;
    ImageView iv_cam_switch;
    /**
     * Largest left and top margins the publisher preview may take while dragged. They are computed
     * once after the first layout, from the root size minus the preview size and margin.
     */
    private int drag_bound_x;
    private int drag_bound_y;

    /**
     * No-pickup timer whose onFinish leads to showdashboardmessage. Several paths start a new one,
     * a PING signal cancels it, and the exit dialogs cancel it before leaving.
     */
    CountDownTimer CDT;
    /**
     * One-minute timer started when the share-screen stream drops.
     */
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

    /**
     * Set by a PROVABORT signal; later drop alerts then use the provider-aborted text and an info
     * icon.
     */
    boolean isProviderAborted = false;

    /**
     * Stays "0" unless the "current_exam_id" extra or signal supplies another value. Any other
     * value makes session creation and enter-room use the _SR endpoints, and makes onCreate record
     * an exam start time. The end-session button tests only whether the extra exists, not its
     * value.
     */
    String current_exam_id = "0";

    /**
     * The concatenation of final recognition results; translated_current holds only the latest
     * interim result.
     *
     * To store the previous and current text
     */
    String translated_previous = "";
    String translated_current = "";



    /**
     * Sets up the screen and starts the visit: it installs the audio device, reads the intent
     * extras, wires the buttons, starts the server chain with getRandom and binds the speech
     * service. The session is not connected here; that happens only after the chain returns
     * credentials.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The audio device must be installed before any session or publisher is built. If one is
        // already installed it is kept as is, and this instance's mVoiceCallback is not attached
        // to it.
        if (AudioDeviceManager.getAudioDevice() == null) {
            AudioDeviceManager.setAudioDevice(new CustomAudioDevice(this, mVoiceCallback));
        }

        AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
        isActivityloaded = true;
        setContentView(R.layout.activity_sm_videocalling);

        if (getIntent().hasExtra("current_exam_id")) {
            current_exam_id = getIntent().getStringExtra("current_exam_id");
        }

        img_mic = (GifImageView) findViewById(R.id.iv_mic);
        img_send = (ImageView) findViewById(R.id.iv_send);
        img_mute = (ImageView) findViewById(R.id.iv_mute);
        img_video = (ImageView) findViewById(R.id.iv_video);
        img_video.setImageResource(R.drawable.ic_video_camera);

        // to show speech to text send icon

        ll_send = (LinearLayout) findViewById(R.id.ll_send_icon);
        ll_send.setVisibility(View.INVISIBLE);

        ll_translate_view = (LinearLayout) findViewById(R.id.ll_translate_view);
        ll_translate_view.setVisibility(View.GONE);

        img_mute.setVisibility(View.GONE);
        img_video.setVisibility(View.GONE);

        // The mic button only toggles whether recognised text is shown; recognition itself is
        // driven by the audio device callbacks. Stopping re-enables typing and shows the send icon
        // if text is present. Starting locks the field and clears both buffers, so a new utterance
        // starts empty.
        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
                    isRecording = true;
                    // Start listening to speech

                    tv_input.setEnabled(false);

                    translated_previous = "";
                    translated_current = "";
                    tv_input.setText(translated_current);

                    tv_info.setVisibility(View.GONE);

                    img_mic.setImageResource(R.drawable.recording_gif);
                }
            }
        });

        // Mutes or unmutes both camera subscribers, keyed off the first subscriber's current audio
        // state. Nothing happens while there is no first subscriber.
        img_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSubscriber != null) {
                    if (mSubscriber.getSubscribeToAudio() == true) {
                        // mute the audio

                        mSubscriber.setSubscribeToAudio(false);

                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(false);
                        }

                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                        Toast.makeText(NewPRVideoCalling.this, "Mute ON", Toast.LENGTH_SHORT).show();
                    } else {
                        mSubscriber.setSubscribeToAudio(true);
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                        }
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                        Toast.makeText(NewPRVideoCalling.this, "Mute OFF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Toggles local video and tells the other side with VIDEOOFF or VIDEOON.
        img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisher != null) {
                    if (mPublisher.getPublishVideo() == true) {

                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        img_video.setImageResource(R.drawable.ic_video_camera_off);
                        Toast.makeText(NewPRVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                        // In this class a received VIDEOOFF switches the radio group to audio only
                        // and stops local video, and VIDEOON does the reverse.
                        mvideoSession.sendSignal("VIDEOOFF", "");
                    } else {

                        mPublisher.setPublishVideo(true);

                        isVideoOff = false;
                        img_video.setImageResource(R.drawable.ic_video_camera);
                        Toast.makeText(NewPRVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOON", "");
                    }
                }
            }
        });


        // Sends typed or recognised text for translation. Clearing the field afterwards fires the
        // text watcher, which hides the send icon again.
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!tv_input.getText().toString().equals("")) {
                    translate(tv_input.getText().toString());
                    tv_input.setText("");
                }
            }
        });
        scaleView(img_send, 1f, 0.5f);

        TextView tvHoldMessage = (TextView) findViewById(R.id.tv_hold_message);
        tv_translate = (TextView) findViewById(R.id.tv_translate);

        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        tv_info.setText("");

        // Started here with the default language; getLanguages calls it again once the visit's
        // languages are known.
        getTranslateService();

        tv_input = (EditText) findViewById(R.id.tv_input_text);

        // The send icon is visible only when there is text and the mic is not recording. While the
        // mic records, results arrive, but sending waits until the mic is stopped.
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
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
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each dynamicMessages lookup in this class works the same way: the keyed server text
        // replaces the built-in text only when the key exists.
        if (AppController.getInstance().dynamicMessages.containsKey("6")) {
            tvHoldMessage.setText(AppController.getInstance().dynamicMessages.get("6"));
        }

        mPlayerLayout = (LinearLayout) findViewById(R.id.playvideoframe);
        mPlayerLayout.setVisibility(View.VISIBLE);

        ll_video_view = (LinearLayout) findViewById(R.id.ll_video_view);

        ll_hold_view = (LinearLayout) findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);

        sw_sm = (Switch) findViewById(R.id.sw_sm);
        sw_sm.setVisibility(View.GONE);

        // The switch is hidden here, but its listener sends HOLD_SM ON or OFF to the other side.
        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    //call hold
                    mvideoSession.sendSignal("HOLD_SM", "ON");

                } else {
                    mvideoSession.sendSignal("HOLD_SM", "OFF");
                    //call unhold;

                }
            }
        });

        // Any error while switching cameras is swallowed, so a failed switch leaves the current
        // camera in use.
        iv_cam_switch = (ImageView) findViewById(R.id.iv_cam_switch);
        iv_cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPublisher != null) {

                    try {

                        mPublisher.cycleCamera();
                    } catch (Exception e) {
                    }

                }
            }
        });

        // initialize view objects from your layout
        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);
        mRrootLayout = (ViewGroup) findViewById(R.id.root);
        // Runs after the first layout pass, when the root's size is known, and places the preview
        // at the bottom-right corner, which is also the drag limit. Example: a 1080 x 1920 root
        // with a 300 x 400 preview and a 40 px margin gives bounds 740 and 1480, so the preview
        // starts at left 740, top 1480. The preview sizes it uses are set below, before layout
        // happens.
        mRrootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed on its first call, so later layout passes do not move the preview back.
                mRrootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int drag_bound_x_temp = mRrootLayout.getMeasuredWidth();
                int drag_bound_y_temp = mRrootLayout.getMeasuredHeight();
                drag_bound_x = drag_bound_x_temp;
                drag_bound_y = drag_bound_y_temp;
                Log.e("tag_weight", "" + drag_bound_x);
                Log.e("tag_height", "" + drag_bound_y);
                drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                drag_bound_y = drag_bound_y - publisher_height - publisher_margin;
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                lParams.leftMargin = drag_bound_x;
                lParams.topMargin = drag_bound_y;
                mPublisherViewContainer.setLayoutParams(lParams);
                mRrootLayout.invalidate();
            }
        });
        // Preview width, height and margin come from dimension resources through
        // CONSTANTS.convertDpToPx; the global layout listener above reads them when it fires.
        publisher_width = CONSTANTS.convertDpToPx(NewPRVideoCalling.this, getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(NewPRVideoCalling.this, getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(NewPRVideoCalling.this, getResources().getDimension(R.dimen.publisher_end_margin));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(publisher_width, publisher_height);
        mPublisherViewContainer.setLayoutParams(layoutParams);
        // The activity's onTouch drags the preview.
        mPublisherViewContainer.setOnTouchListener(this);

        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);
        subscriber_container2 = (FrameLayout) findViewById(R.id.subscriber_container2);
        screenSubContainer = (LinearLayout) findViewById(R.id.scree_subscriber_container);
        screenSubscriberFrame = (FrameLayout) findViewById(R.id.screenSubscriber);

        tvEndsession = (ImageView) findViewById(R.id.tvEndsession);
        // The end controls stay disabled until afterGettingRemotePatient, so the visit cannot be
        // ended before the remote-visit check has answered.
        tvEndsession.setEnabled(false);
        tvEndsession.setImageResource(R.drawable.icon_abort_disabled);

        bnEndsession = (Button) findViewById(R.id.bnEndCall);
        bnEndsession.setEnabled(false);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);

        bnSMClosed = (Button) findViewById(R.id.bnSMClose);

        try {
            // Label from manAll's "sm_room" object; if the key is missing, the default label
            // stays.
            bnSMClosed.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_btn"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the leave request before the confirmation, so it is recorded even if the user then
        // cancels.
        bnSMClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // A one-way switch to audio only. isVideoOff is forced true, so the signal is always
        // VIDEOOFF, video publishing stops, and the button disables itself.
        bnAudioOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isVideoOff = true;

                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);

                if (mvideoSession != null) {
                    mvideoSession.sendSignal(isVideoOff ? "VIDEOOFF" : "VIDEOON", "");

                    if (mPublisher != null) {
                        mPublisher.setPublishVideo(!isVideoOff);
                    }
                }
                // Records the audio-only state on the server; its success also writes the
                // audio-call log.
                updateAudioCall(isVideoOff);
            }
        });

        llaudioonly = (LinearLayout) findViewById(R.id.llaudioonly);
        llaudioonly.setVisibility(View.GONE);
        rgaudioonly = (RadioGroup) findViewById(R.id.rgaudioonly);
        rbaudioyes = (RadioButton) findViewById(R.id.rbaudioyes);
        rbaudiono = (RadioButton) findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);

        // The caller can request audio-only mode through the "Audiocall_YN" extra.
        if (getIntent().hasExtra("Audiocall_YN")) {
            isVideoOff = getIntent().getBooleanExtra("Audiocall_YN", false);
        }

        // The radio group's listener is attached only below, so setting these buttons here sends
        // no signal and posts no update.
        if (isVideoOff) {
            rbaudioyes.setChecked(true);
            rbaudiono.setChecked(false);

            if (AppController.getInstance().dynamicMessages.containsKey("28")) {
                showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
            } else {
                showInfoAlert("This is Audio call only");
            }
        } else {
            rbaudioyes.setChecked(false);
            rbaudiono.setChecked(true);
        }

        // Changes made by the user send VIDEOOFF or VIDEOON, switch video publishing and update
        // the server. A change caused by a received signal only clears fromSignal, so the same
        // switch is not sent back. Turning video on publishes it only when neither hold is active.
        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rbaudioyes) {

                    if (fromSignal) {
                        Log.d("Signal", "ccl-yes-fromsignal-called");
                        fromSignal = false;
                    } else {
                        mvideoSession.sendSignal("VIDEOOFF", "");
                        Log.d("SignalSend", "Video off signal sended");
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        Toast.makeText(NewPRVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                        updateAudioCall(true);
                    }
                } else if (checkedId == R.id.rbaudiono) {

                    if (fromSignal) {
                        fromSignal = false;
                    } else {
                        mvideoSession.sendSignal("VIDEOON", "");
                        Log.d("SignalSend", "Video on signal sended");
                        mPublisher.setPublishVideo(isOnHOld || isCallHold ? false : true);
                        isVideoOff = false;
                        updateAudioCall(false);
                        Toast.makeText(NewPRVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tvRemotePatienttitle = (TextView) findViewById(R.id.tvRemotePatienttitle);
        tvsmtitle = (TextView) findViewById(R.id.tvsmtitle);

        // Shared dialog that loadanswerpopup reuses for the incoming-call prompt.
        dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);

        // getExtras() is used without a check, so this screen expects to be started with extras.
        if (getIntent().getExtras().getString("key") != null) {

            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }

        LOGIN_NAME = SharedPrefManager.getInstance(NewPRVideoCalling.this).getUserName();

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

        // With a "lan" extra, getLanguages fetches the language codes and later updates language
        // and sm_language. Without it, "en-US" is stored as the user's language.
        if (getIntent().getExtras().getString("lan") != null) {
            getLanguages(getIntent().getExtras().getString("lan"));
        } else {
            SharedPrefManager.getInstance(NewPRVideoCalling.this).storeUserLang("en-US");
        }

        // This value is used until getLanguages answers, if a "lan" extra started it; that answer
        // then replaces it.
        language = getIntent().getExtras().getString("language");

        if (language == null) {
            language = "en";
        }

        // With the exam-id extra present, the deletion rules are checked first through
        // loadabortSRcall. Otherwise the end controls are disabled against repeat taps,
        // isabortcallclicked silences the teardown alerts, and a doctor id of 0 is recorded;
        // loadabortcall then ends the session if the server confirms.
        tvEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getIntent().hasExtra("current_exam_id")) {
                    loadabortSRcall();
                } else {

                    mPublisherViewContainer.setVisibility(View.VISIBLE);

                    mPlayerLayout.setVisibility(View.GONE);
                    mRrootLayout.invalidate();

                    isabortcallclicked = true;
                    tvEndsession.setEnabled(false);
                    tvEndsession.setImageResource(R.drawable.icon_abort_disabled);

                    bnEndsession.setEnabled(false);
                    bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);

                    InsertImpersonationDetailsabort(visit_id, false);
                }
            }
        });

        // The large end button just triggers the icon's handler, so both share one path.
        bnEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvEndsession.performClick();
            }
        });

        if (visit_type.equals("2")) {
            tvDoctorStatus.setText("Please wait...we are attempting to connect you with a live Medical assistant. Thank you for your patience.");
            if (AppController.getInstance().dynamicMessages.containsKey("9")) {
                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("9"));
            }
        } else {
            tvDoctorStatus.setText("Please wait... we are attempting to connect you with a live provider. Thank you for your patience.");
            if (AppController.getInstance().dynamicMessages.containsKey("1")) {
                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("1"));
            }
        }

        // Acts by the button's current label. "Notify Remote Patient" asks the server to notify
        // the patient. "Connect to Doctor", set once the remote patient's stream arrives, starts
        // the no-pickup timer and the doctor notification, and disables the controls so they
        // cannot be pressed twice.
        bnConnecttopatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Notify Remote Patient")) {
                    tvDoctorStatus.setText("Please wait...we are attempting to connect with patient, thank you for your patience. Once patient is connected you may connect to Doctor");
                    if (AppController.getInstance().dynamicMessages.containsKey("3")) {
                        tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("3"));
                    }
                    loadremotesendpatientnotification(visit_id);
                } else if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Connect to Doctor")) {
                    // The status text changes only once a remote patient name is known; the
                    // remote-visit message replaces the provider one when strremote is "yes".
                    if (patientname.length() > 0) {
                        if (visit_type.equals("2")) {
                            tvDoctorStatus.setText("Please wait...we are attempting to connect  you with a live Medical assistant. Thank you for your patience.");
                            if (AppController.getInstance().dynamicMessages.containsKey("9")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("9"));
                            }
                        } else {
                            tvDoctorStatus.setText("Please wait...we are attempting to connect  you with a live provider. Thank you for your patience.");
                            if (AppController.getInstance().dynamicMessages.containsKey("1")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("1"));
                            }
                            if (strremote.equalsIgnoreCase("yes")) {
                                if (AppController.getInstance().dynamicMessages.containsKey("4")) {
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

                    // The timer request and the connect request go out together.
                    // updateConnecttoDoctor(false) then notifies the doctor with the progress
                    // overlay and starts polling.
                    sendNotificationAfterPatient();
                    updateConnecttoDoctor(false);
                }
            }
        });

        // The preview stays hidden until a call is answered, the end button is pressed, or a
        // remote patient's stream arrives.
        mPublisherViewContainer.setVisibility(View.GONE);

        // Start of the entry chain: getRandom, then the permission check, getRemotePatient,
        // afterGettingRemotePatient, the enter-room requests and finally loadvideosession.
        getRandom();

        getApplicationContext().bindService(new Intent(this, SpeechService.class),
                mServiceConnection, BIND_AUTO_CREATE);
        updateCreateVisitLog("Emp rep/Global user entered in to room");
        // Fetches whether switching to audio is allowed, into switchAudio.
        showSwitchToAudio();

        // the exam id extra is optional
        if (current_exam_id != null && !current_exam_id.equals("0")) {
            // Records the exam start time for a visit that arrived with an exam id.
            examStartTimeUpdate();
        }
    }

    private void showSwitchToAudio(){
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.SHOW_SWITCH_AUDIO, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("switch_audio", result.toString());
                        // A missing or non-boolean "d" throws here and leaves switchAudio
                        // unchanged.
                        switchAudio = result.getBoolean("d");
                        Log.d("switch_audio", String.valueOf(switchAudio));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void logLeaveCallAlert(){
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.UPDATE_SM_LEAVE_CALL, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the device's local time and date with device details for this visit; only onConnected
     * calls it, and only in non-remote visits. Example: a device clock at 2:05:09 pm gives sTime
     * "14:05:09", and sDate follows the year-month-day pattern.
     */
    private void insertAfterHours(){
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String localTime = timeFormat.format(currentTime);
        String localDate = dateFormat.format(currentTime);

        Log.e("Local Time", localTime);
        Log.e("Local Date", localDate);

        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("sTime", localTime);
            params.put("sDate", localDate);
            params.put("sDevice_os", "Android");
            // The device is sent as model plus SDK level, e.g. "ModelName (34)".
            params.put("sDevice", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
            params.put("sBrowser", "app");
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.INSERT_AFTER_HOURS, JsonString, new DataModel.ServerCallback() {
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
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the visit as connected to the doctor. On any successful reply it calls
     * loadremotesenddoctornotification with PR_flag as its skip flag: true from onConnected (no
     * progress overlay), false from the Connect to Doctor button.
     */
    private void updateConnecttoDoctor(final boolean PR_flag){
        try{
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.UPDATE_CONNECT_TO_DOCTOR, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try{
                        Log.e("log_res", result.toString());
                        loadremotesenddoctornotification(visit_id,PR_flag);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes a free-text visit log line; it is used once, on entering the room.
     */
    private void updateCreateVisitLog(String log_details){
        try{
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sLog_Detail", log_details);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try{
                        Log.e("log_res", result.toString());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads a "Video" value for the user. Whether it parses or not, the flow goes on to the
     * permission check and getRemotePatient, so the reply changes only what is logged.
     */
    private void getRandom(){
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_RANDOM, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("result", result.toString());
                        String video = result.getJSONObject("d").getString("Video");
                        if(!video.equals("")){
                            // Only checks the value; a malformed number takes the error path
                            Integer.parseInt(result.getJSONObject("d").getString("Video"));
                        }
                        Log.e("demo","normal");
                        // With permissions granted, the flow goes on to the remote-visit check;
                        // otherwise it requests them, and onRequestPermissionsResult continues the
                        // chain.
                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                        Log.e("demo","error");
                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores which video ordering was played, nested under oResult together with the telemed user
     * id.
     */
    private void insertRandom(String value){
        try {
            JSONObject valueJsonString = new JSONObject();
            valueJsonString.put("Video", value);
            valueJsonString.put("User_ID", SharedPrefManager.getInstance(NewPRVideoCalling.this).getTelemedID());
            JSONObject JsonString = new JSONObject();
            JsonString.put("sKey", LOGIN_SESSION_KEY);
            JsonString.put("oResult", valueJsonString);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.INSERT_RANDOM, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("insert_result", result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Loads one of three orderings of the bundled videos and plays them
    private void  loadVideo(final int videoNumber){
        PlayerView playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.requestFocus();

        ExoPlayer player = new ExoPlayer.Builder(NewPRVideoCalling.this).build();
        // The three orderings of the bundled clips: 1-2-3, 2-1-3 and 1-3-2.
        final List<MediaItem> mediaItems1 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_1),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        final List<MediaItem> mediaItems2 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_1),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        final List<MediaItem> mediaItems3 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_1),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2)
        );
        // index is what insertRandom records: 1 for orderings one and three, 2 for ordering two.
        // Any videoNumber other than 1 or 2 plays ordering three.
        int index;
        if (videoNumber == 1) {
            index = 1;
            player.setMediaItems(mediaItems1);
        } else if(videoNumber == 2){
            index = 2;
            player.setMediaItems(mediaItems2);
        } else{
            index = 1;
            player.setMediaItems(mediaItems3);
        }
        player.prepare();
        // Assign the player instance to the PlayerView to display the video
        playerView.setPlayer(player);

        // When playback ends on the last index (2 of 3) it restarts with ordering three; otherwise
        // it skips to the next item.
        player.addListener(new Player.Listener(){
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    if (player.getCurrentPeriodIndex() == mediaItems1.size() - 1) {
                            // After the last item, start over with the third ordering
                            player.setMediaItems(mediaItems3);
                            player.seekTo(0);
                            player.play();
                    }
                    else {
                        player.seekToNext();
                    }
                }
            }
        });
        // Start playing the video
        player.play();
        // Recorded right after playback starts, not when it finishes.
        insertRandom(String.valueOf(index));
    }

    /**
     * Fetches the user's name only when LOGIN_NAME, read from shared preferences in onCreate, is
     * empty; the name becomes "first last" from the reply.
     */
    private void getsmname() {
        try {
            if (LOGIN_NAME != null && LOGIN_NAME.length() != 0) {
                return;
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.GETUSER_WS_URL, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject contact = result.getJSONObject("d");

                        LOGIN_NAME = contact.getString("first_name") + " " + contact.getString("last_name");

                        System.out.println(LOGIN_NAME);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

    }

// Shows the "doctor changed" prompt when a doctor was assigned, otherwise an info message that ends the visit.
private void showdashboardmessage(String strmessage) {
    // The doctor-change prompt needs a "docid" extra other than "0" and no earlier Call again.
    // Anything else falls through to the end-visit dialog below.
    if (getIntent().hasExtra("docid") && !getIntent().getStringExtra("docid").equals("0") && !callAgainClicked) {
        try {
            // The extra is reset to "0" before the dialog shows, so the prompt is offered once and
            // the next timeout reaches the end-visit path.
            getIntent().putExtra("docid", "0");
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doc_change_alert);
            dialog.dismiss();
            TextView okBtn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            // Message key "50", with its placeholder replaced by the "docname" extra. If the key
            // is missing, the exception is caught below and no dialog appears.
            txtMessage.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("50").replace("<XXXXXXXXX>", getIntent().getStringExtra("docname"))));
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation an_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation an_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animationslidein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animationslideout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(an_slide_down);
                    ll_content_view.startAnimation(an_slide_up);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // OK sees another provider: the extra is "0" by now, so doctor 0
                            // (the next available) is recorded with gotodash false, and a true
                            // result leads to the doctor notification rather than to the
                            // dashboard.
                            InsertImpersonationDetails(getIntent().getStringExtra("docid"));
                            JSONObject sttdatapojo = new JSONObject();
                            try {
                                sttdatapojo.put("sKey", LOGIN_SESSION_KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DataModel.sharedInstance().volleyJsonObjectPostNoContext((Boolean) true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, sttdatapojo, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        // Converts the server's minutes to milliseconds: 5 gives
                                        // 300000 ms.
                                        long time = result.getInt("d") * 60000L;
                                        // Only onFinish does any work, so the tick interval has no
                                        // effect. On expiry this method is called again, which
                                        // shows the end-visit message, as "docid" is now "0".
                                        CDT = new CountDownTimer(time, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                if (visit_type.equalsIgnoreCase("2")) {
                                                    if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                    } else {
                                                        showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                    }
                                                } else if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                } else {
                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                }
                                            }
                                        }.start();
                                        // loadvideosession does nothing if the session already
                                        // exists, so this connects only when the session had not
                                        // been built yet.
                                        loadvideosession();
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
            // Call again keeps waiting on the same visit. It restarts the no-pickup timer without
            // recording another doctor, and callAgainClicked makes the next timeout end the visit.
            tvDesCancel.setText("Call again");
            final Dialog dialog2 = dialog;
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(an_slide_down);
                    ll_content_view.startAnimation(an_slide_up);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            callAgainClicked = true;
                            JSONObject sttdatapojo = new JSONObject();
                            try {
                                sttdatapojo.put("sKey", LOGIN_SESSION_KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DataModel.sharedInstance().volleyJsonObjectPostNoContext((Boolean) true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, sttdatapojo, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        long time = result.getInt("d") * 60000L;
                                        CDT = new CountDownTimer(time, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                if (visit_type.equalsIgnoreCase("2")) {
                                                    if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                    } else {
                                                        showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                    }
                                                } else if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                } else {
                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                }
                                            }
                                        }.start();
                                        loadvideosession();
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
            dialog2.show();
            imageView.startAnimation(animationslidein);
            ll_content_view.startAnimation(animationslideout);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // End-visit path. OK sends the engaged-visit email, then updates out-of-room, then cancels the
    // session, and only that last reply leads to the dashboard; each request waits for the one
    // before it.
    try {
        final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
        dialog.setContentView(R.layout.error_message_alert_new);
        dialog.dismiss();
        TextView okBtn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
        txtMessage.setText(strmessage);
        ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
        imageView.setImageResource(R.drawable.pop_info_icon);
        final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
        final Animation an_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
        final Animation an_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
        final Animation animationslidein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        final Animation animationslideout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendEmailNotification(visit_id);
                imageView.startAnimation(an_slide_down);
                ll_content_view.startAnimation(an_slide_up);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Map map = new HashMap();
                        map.put("sKey", LOGIN_SESSION_KEY);
                        map.put("iVisitId", visit_id);
                        JSONObject sttdatapojo = new JSONObject(map);
                        Log.d("parameters: ", sttdatapojo.toString());
                        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), NewPRVideoCalling.this, CONSTANTS.UPDATE_OUTOFROOM_URL, sttdatapojo, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    System.out.println(result);
                                    Log.d("enter room output: ", result.toString());
                                    JSONObject sttdatapojo = new JSONObject();
                                    try {
                                        sttdatapojo.put("sKey", LOGIN_SESSION_KEY);
                                        sttdatapojo.put("iVisitId", visit_id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("parameters_abort: ", sttdatapojo.toString());
                                    DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, sttdatapojo, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());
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
        imageView.startAnimation(animationslidein);
        ll_content_view.startAnimation(animationslideout);
    } catch (Exception e2) {
        e2.printStackTrace();
    }
}

/**
 * Sends the engaged email. sKey here is the stored user ID, not the session key, and the reply is
 * ignored.
 */
private void SendEmailNotification(String visitId) {
    Map map = new HashMap();
    map.put("sKey", SharedPrefManager.getInstance(this).getUserID());
    map.put("iVisitId", visitId);
    JSONObject sttdatapojo = new JSONObject(map);
    DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(Boolean.valueOf(false), this, CONSTANTS.SEND_ENGAGED_EMAIL, sttdatapojo, new DataModel.ServerCallback() {
        @Override
        public ArrayList<Visit> onSuccess(JSONObject result) {
            return null;
        }
    });
}

/**
 * Records the doctor and, on success, notifies the doctor rather than leaving.
 */
private void InsertImpersonationDetails(String docid) {
    InsertImpersonationDetails(docid, false);
}

/**
 * Records docid for the visit in the "visitid" extra, with the stored user ID as sKey. Only a
 * reply with d true continues: to closeVisit when gotodash is set, otherwise to the doctor
 * notification without a progress overlay. A false d ends the chain silently.
 */
private void InsertImpersonationDetails(String docid, final boolean gotodash) {
    Map map = new HashMap();
    map.put("sKey", SharedPrefManager.getInstance(this).getUserID());
    map.put("iVisitId", getIntent().getStringExtra("visitid"));
    map.put("iDocId", docid);
    JSONObject sttdatapojo = new JSONObject(map);
    Log.d("insert_parameters: ", sttdatapojo.toString());
    DataModel.sharedInstance().volleyJsonObjectPost(Boolean.valueOf(false), this, CONSTANTS.INSERT_DOCTOR_VISIT, sttdatapojo, new DataModel.ServerCallback() {
        @Override
        public ArrayList<Visit> onSuccess(JSONObject result) {
            try {
                Log.e("insert detials", result.toString());
                if (result.getBoolean("d")) {
                    if (gotodash) {
                        closeVisit();
                    } else
                        loadremotesenddoctornotification(visit_id, true);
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
 * Records doctor 0 for the visit. With fromsr set, the session is torn down before the request,
 * and the delete-or-cancel dialog follows whatever d says. Otherwise loadabortcall follows only
 * when d is true.
 */
private void InsertImpersonationDetailsabort(String visitid, final boolean fromsr) {
    if (fromsr) {
        updateAudioCallNoProgress(false);
        if (mvideoSession != null) {
            if (mSubscriber != null) {
                mvideoSession.unsubscribe(mSubscriber);
            }
            mvideoSession.disconnect();
        }
    }
    Map map = new HashMap();
    map.put("sKey", SharedPrefManager.getInstance(this).getUserID());
    map.put("iVisitId", visitid);
    map.put("iDocId", "0");
    JSONObject sttdatapojo = new JSONObject(map);
    Log.d("insert_parameters: ", sttdatapojo.toString());
    DataModel.sharedInstance().volleyJsonObjectPost(Boolean.valueOf(true), this, CONSTANTS.INSERT_DOCTOR_VISIT, sttdatapojo, new DataModel.ServerCallback() {
        @Override
        public ArrayList<Visit> onSuccess(JSONObject result) {
            try {
                Log.e("insert detials", result.toString());
                if (fromsr)
                    loaddeletvisit();
                else if (result.getBoolean("d")) {
                    loadabortcall();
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
 * Ends the session locally, posts bAudioCall false, then fetches follow-up data. A parent visit id
 * above 0 leads to the parent-visit alert (cancel and leave); anything else leads to the
 * delete-or-cancel dialog.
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
        Map map = new HashMap();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", visit_id);
        JSONObject sttdatapojo = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, sttdatapojo, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {

                    System.out.println(result);
                    long parentvisitid = result.getJSONObject("d").getLong("parentvisit_id");
                    if (parentvisitid > 0)
                        showparentvisitalertmessage("As you clicked on End Call, you will be redirected to dashboard ");
                    else
                        loaddeletvisit();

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
 * Asks whether this exam visit may be deleted. Yes leads through the fromsr abort path to the
 * delete-or-cancel dialog; no leads to the cancel-only dialog.
 */
private void loadabortSRcall() {
    try {
        Map map = new HashMap();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", visit_id);
        JSONObject sttdatapojo = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), this, CONSTANTS.IS_SR_VISIT_DELETABLE, sttdatapojo, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                    if (result.getBoolean("d"))
                        InsertImpersonationDetailsabort(visit_id, true);
                    else
                        loadcancelvisit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        return;
    } catch (Exception e) {
        e.printStackTrace();
        return;
    }
}
/**
 * Stops the polling loop: it clears the flag r checks and drops any pending post of r.
 */
private void removeHandler() {
    try {
        runhandeler = false;
        if (handlerNotify != null)
            handlerNotify.removeCallbacks(r);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Stops polling and the no-pickup timer, then leaves. An answered call goes straight to the
 * dashboard after hiding any progress overlay; otherwise the session is first cancelled on the
 * server.
 */
private void closeVisit() {
    removeHandler();
    if (CDT != null)
        CDT.cancel();

    JSONObject sttdatapojo2 = new JSONObject();
    try {
        sttdatapojo2.put("sKey", LOGIN_SESSION_KEY);
        sttdatapojo2.put("iVisitId", visit_id);
    } catch (JSONException e) {
        e.printStackTrace();
    }
    Log.d("parameters_abort:", sttdatapojo2.toString());
    if (isdoctorconnected) {
        DataModel.sharedInstance().hideProgress();
        gotoDashboard();
    } else
        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), this, CONSTANTS.CANCEL_SESSION_URL, sttdatapojo2, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                    Log.d("enter room output: ", result.toString());
                    gotoDashboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
}
/**
 * Opens the dashboard with the session key and name and finishes this activity, so Back does not
 * return to the call.
 */
private void gotoDashboard() {
    Intent intent = new Intent(this, GuestUserDashboard.class);
    intent.putExtra("key", LOGIN_SESSION_KEY);
    intent.putExtra("loginname", LOGIN_NAME);
    startActivity(intent);
    finish();
}

    /**
     * Info alert whose OK cancels the no-pickup timer, cancels the session on the server and
     * returns to the dashboard.
     */
    private void showparentvisitalertmessage(String sAlertRoom) {

        try {

           final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv_oper_error_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvAlertroom = dialog.findViewById(R.id.tverrormessage);
            tvAlertroom.setText(sAlertRoom);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_info_icon);



            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tv_oper_error_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            if (CDT != null) {
                                CDT.cancel();
                            }
                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            Log.d("parameters_abort: ", parameters.toString());
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                                    parameters, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());

                                                removeHandler();
                                                gotoDashboard();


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
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks whether to cancel the session or delete the visit
    private void loaddeletvisit() {

        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so the user must pick one of the two actions.
            dialog.setCancelable(false);


            TextView tv_destroy_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // Texts come from manAll's "sm_room" object; a missing key throws, the exception is
            // caught below, and no dialog appears.
            tv_destroy_message.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_message"));

            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_info_icon);

            TextView tv_desCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tv_desOk = (TextView) dialog.findViewById(R.id.tvDesOk);


            // The OK-side button carries the cancel text and cancels the session; the Cancel-side
            // button carries the delete text and deletes the visit.
            tv_desOk.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_cancel"));
            tv_desCancel.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_delete"));


            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tv_desOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                                dialog.dismiss();

                                if (CDT != null) {
                                    CDT.cancel();
                                }


                                JSONObject parameters = new JSONObject();
                                try {
                                    parameters.put("sKey", LOGIN_SESSION_KEY);
                                    parameters.put("iVisitId", visit_id);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                Log.d("parameters_abort:", parameters.toString());
                                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                                        parameters, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                                try {
                                                    System.out.println(result);
                                                    Log.d("enter room output: ", result.toString());

                                                    removeHandler();
                                                    gotoDashboard();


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

            // Delete path: cancels the timer, deletes the visit, then leaves.
            tv_desCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (CDT != null) {
                                CDT.cancel();
                            }

                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("sKey", LOGIN_SESSION_KEY);
                            parameters.put("iVisitId", visit_id);
                            JSONObject jsonobj = new JSONObject(parameters);
                            Log.d("parameters: ", jsonobj.toString());
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.DELETE_VISIT_URL,
                                    jsonobj, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());
                                                removeHandler();
                                                gotoDashboard();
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
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Visit cannot be deleted: offers to cancel the session instead
    private void loadcancelvisit() {
        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);


            TextView tv_destroy_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // Shown when the visit cannot be deleted. OK cancels the session and leaves; Cancel
            // only closes the dialog, and the call screen stays.
            tv_destroy_message.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("no_delete"));

            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_info_icon);

            TextView tv_desCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tv_desOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tv_desOk.setText("OK");
            tv_desCancel.setText("Cancel");


            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tv_desOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                                dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }


                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            Log.d("parameters_abort:", parameters.toString());
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                                    parameters, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());

                                                removeHandler();
                                               gotoDashboard();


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

            tv_desCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //RequestPermission
    private static final int MULTIPLE_PERMISSION_REQUEST = 7;

    /**
     * Requests the camera, microphone and Bluetooth permissions; the answer arrives in
     * onRequestPermissionsResult under request code 7.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(NewPRVideoCalling.this, new String[]
                {
                        CAMERA,
                        RECORD_AUDIO,
                        BLUETOOTH,
                        BLUETOOTH_ADMIN,
                        BLUETOOTH_CONNECT,
                        BLUETOOTH_PRIVILEGED,
                        BLUETOOTH_SCAN
                }, MULTIPLE_PERMISSION_REQUEST);

    }


    /**
     * Only camera and microphone decide the outcome, read from the first two result slots in
     * request order; the Bluetooth results are ignored. An empty result array, as from an
     * interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case MULTIPLE_PERMISSION_REQUEST:

                if (grantResults.length > 0) {

                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;


                    boolean RecordAudioPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;


                    // Denied: an explanation is shown; OK leaves for the dashboard, and the other
                    // button opens app settings, after which onResume checks again.
                    if (!CameraPermission || !RecordAudioPermission) {

                        try {
                            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
                            dialog.setContentView(R.layout.error_message_alert_new);
                            dialog.dismiss();
                            TextView tv_oper_error_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                            TextView tv_desCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            tv_desCancel.setVisibility(View.VISIBLE);
                            tv_desCancel.setText("Go to Settings");
                              TextView tvAlertroom = dialog.findViewById(R.id.tverrormessage);
                            tvAlertroom.setText(getString(R.string.rationale_ask_again));
                            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
                            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
                            img_logo.setImageResource(R.drawable.pop_error_icon);
                            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
                            Animation a = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down_exit);
                            Animation b = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up_exit);
                            Animation c = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down);
                            Animation d = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up);
                            tv_oper_error_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    img_logo.startAnimation(a);
                                    ll_content_view.startAnimation(b);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            dialog.dismiss();
                                            gotoDashboard();

                                        }
                                    }, 500);
                                }
                            });
                            tv_desCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    img_logo.startAnimation(a);
                                    ll_content_view.startAnimation(b);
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
                            img_logo.startAnimation(c);
                            ll_content_view.startAnimation(d);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Both granted: the start-up chain continues.
                        getRemotePatient(visit_id);

                    }
                }

                break;
        }
    }

    /**
     * Opens this app's page in system settings; the flag makes the next onResume re-check
     * permissions.
     */
    public void gotoSettings() {
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), null));
                isReDirectedToPermissions = true;
                startActivity(i);
    }



    /**
     * True only if all seven permissions checked here are granted, NFC included; any one missing
     * sends the flow to the permission request.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int RecordAudioPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        int BluetoothAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH);
        int BluetoothAdminAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_ADMIN);
        int BluetoothConnectAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_CONNECT);
        int BluetoothScanAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_SCAN);
        int NFCAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), NFC);

        return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
                RecordAudioPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothAdminAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothConnectAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothScanAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                NFCAccessPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Back only shows an alert; the call can only be left through its dialogs.
     */
    @Override
    public void onBackPressed() {
        showalertmessage("Telemed: Back button is disabled");
    }

    /**
     * Error-styled alert whose OK only closes it.
     */
    private void showalertmessage(String s) {

        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv_oper_error_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvAlertroom = dialog.findViewById(R.id.tverrormessage);
            tvAlertroom.setText(s);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_error_icon);

            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tv_oper_error_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);
                }
            });


            dialog.show();
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Cancels the session on the server and, once that succeeds, disconnects locally, stops
     * polling and leaves.
     */
    private void loadendsession() {


        try {

            JSONObject parameters = new JSONObject();
            try {
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("iVisitId", visit_id);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.d("parameters_abort: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                System.out.println(result);
                                Log.d("enter room output: ", result.toString());
                                if (mvideoSession != null) {
                                    if (mSubscriber != null) {
                                        mvideoSession.unsubscribe(mSubscriber);
                                    }
                                    mvideoSession.disconnect();
                                }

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

    }

    /**
     * Entry for non-remote visits, a chain in which each request starts only after the previous
     * reply: visit tracking, session creation (the _SR endpoint when current_exam_id is not "0"),
     * the out-of-room minutes, then the no-pickup timer and loadvideosession. An exception while
     * reading any reply stops the chain.
     */
    private void loadenteroom(final String visit_id) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", LOGIN_SESSION_KEY);
            jsonObject.put("iVisitId", visit_id);
            Log.d("createlogintrack: ", jsonObject.toString());
            try{

                JSONObject jsonObject1 = new JSONObject();
                JSONObject json = new JSONObject();

                json.put("visit_id",visit_id);
                json.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                json.put("device_OS","Android");
                json.put("app_version","5.8");
                json.put("user_Name",DataModel.sharedInstance().email);
                json.put("password","");
                json.put("login_Status","Success");
                // The Wi-Fi name is sent when the detector reports one, otherwise an empty string.
                ConnectionDetector connectionDetector = new ConnectionDetector(this);
                String networkName ="";
                if (connectionDetector.getwifiname().length()>0){
                    networkName = connectionDetector.getwifiname();
                }

                json.put("wifi_name",networkName);
                jsonObject1.put("sKey", LOGIN_SESSION_KEY);
                jsonObject1.put("oVTrack", json);

                DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, jsonObject1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {

                            Map<String, String> parametersSession = new HashMap<>();
                            parametersSession.put("sKey", LOGIN_SESSION_KEY);
                            parametersSession.put("iVisitId",visit_id);

                            JSONObject param1 = new JSONObject(parametersSession);

                            // current_exam_id is read when the tracking reply arrives, so an
                            // exam-id signal received before then already selects the _SR
                            // endpoint.
                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, current_exam_id.equals("0")?CONSTANTS.CREATE_SESSION_URL:CONSTANTS.CREATE_SESSION_URL_SR, param1, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {

                                    try {
                                        System.out.println(response);
                                        Log.d("session output: ", response.toString());
                                        // The credentials go into the fields that loadvideosession
                                        // reads.
                                        JSONObject sessionCredinrials = response.getJSONObject("d");
                                        API_KEY  = sessionCredinrials.getString("ApiKey");
                                        SESSION_ID = sessionCredinrials.getString("sessionId");
                                        TOKEN = sessionCredinrials.getString("Token");

                                        Map<String, String> parameters1 = new HashMap<>();
                                        parameters1.put("sKey", LOGIN_SESSION_KEY);

                                        JSONObject param2 = new JSONObject(parameters1);
                                        Log.d("parameters: ", param2.toString());

                                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, param2, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    System.out.println(response);
                                                    Log.d("enter room output: ", response.toString());
                                                    int time =0;
                                                    long timeTotal = 0;
                                                    time = response.getInt("d");
                                                    // Converts minutes to milliseconds: a d of 3 gives
                                                    // 180000 ms.
                                                    timeTotal = time*60*1000L;

                                                    // Sends the user back to the dashboard when nobody picks the visit in time
                                                    CDT = new CountDownTimer(timeTotal, 1000) {
                                                        @Override
                                                        public void onTick(long millisUntilFinished) {
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            if(visit_type.equalsIgnoreCase("2")){
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                }else {
                                                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }else {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                }else {
                                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }

                                                        }
                                                    }.start();
                                                    // Connects only after the timer is running, so the
                                                    // countdown covers the whole wait for a provider.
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

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry for remote-patient visits. It runs the same tracking and session-creation chain as
     * loadenteroom, but connects right away without the no-pickup timer; that timer starts later,
     * when Connect to Doctor is pressed.
     */
    private void loadremoteenteroom(final String visit_id) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", LOGIN_SESSION_KEY);
            jsonObject.put("iVisitId", visit_id);
            Log.d("createlogintrack: ", jsonObject.toString());
            try{

                JSONObject jsonObject1 = new JSONObject();
                JSONObject json = new JSONObject();

                json.put("visit_id",visit_id);
                json.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                json.put("device_OS","Android");
                json.put("app_version","5.8");
                json.put("user_Name",DataModel.sharedInstance().email);
                json.put("password","");
                json.put("login_Status","Success");
                ConnectionDetector connectionDetector = new ConnectionDetector(this);
                String networkName ="";
                if (connectionDetector.getwifiname().length()>0){
                    networkName = connectionDetector.getwifiname();
                }

                json.put("wifi_name",networkName);
                jsonObject1.put("sKey", LOGIN_SESSION_KEY);
                jsonObject1.put("oVTrack", json);

                // Logs the tracking data without the password
                JSONObject loggedTrack = new JSONObject(jsonObject1.toString());
                loggedTrack.getJSONObject("oVTrack").remove("password");
                Log.d("createlogintrack: ", loggedTrack.toString());

                DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, jsonObject1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {

                            Map<String, String> parametersSession = new HashMap<>();
                            parametersSession.put("sKey", LOGIN_SESSION_KEY);
                            parametersSession.put("iVisitId",visit_id);

                            JSONObject param1 = new JSONObject(parametersSession);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, current_exam_id.equals("0")?CONSTANTS.CREATE_SESSION_URL:CONSTANTS.CREATE_SESSION_URL_SR, param1, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {

                                    try {
                                        System.out.println(response);
                                        Log.d("session output: ", response.toString());
                                        JSONObject sessionCredinrials = response.getJSONObject("d");
                                        API_KEY  = sessionCredinrials.getString("ApiKey");
                                        SESSION_ID = sessionCredinrials.getString("sessionId");
                                        TOKEN = sessionCredinrials.getString("Token");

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
            catch (Exception e){
                e.printStackTrace();
            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the enter-room endpoint (the _SR one for exam visits), which notifies the doctor, with
     * the progress overlay shown unless skipNotificaiton is set. When the reply's "d" has a status
     * it arms the polling runnable through getTimer; without the skip flag it also disables the
     * connect button.
     */
    private void loadremotesenddoctornotification(final String visit_id, final boolean skipNotificaiton) {

        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", visit_id);
            parameters.put("firebasetoken", "");

            JSONObject param = new JSONObject(parameters);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(!skipNotificaiton, NewPRVideoCalling.this, current_exam_id.equals("0") ?CONSTANTS.ENTER_ROOM_URL:CONSTANTS.ENTER_ROOM_URL_SR, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        JSONObject certificateJson = response.getJSONObject("d");
                        // The status is read but does not change what follows; a missing key
                        // throws and skips getTimer.
                        certificateJson.getBoolean("status");
                        if(!skipNotificaiton){
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);

                            getTimer(visit_id);

                        }else{
                            getTimer(visit_id);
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
     * Fetches the out-of-room minutes and starts the no-pickup timer. Connect to Doctor uses it in
     * remote visits, where entering the room starts no timer.
     */
    private void sendNotificationAfterPatient() {
        {

            Map<String, String> parameters1 = new HashMap<>();
            parameters1.put("sKey", LOGIN_SESSION_KEY);

            JSONObject param2 = new JSONObject(parameters1);
            Log.d("parameters: ", param2.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, param2, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        Log.d("enter room output: ", response.toString());
                        int time =0;
                        long timeTotal = 0;
                        time = response.getInt("d");
                        timeTotal = time*60*1000L;

                        // Sends the user back to the dashboard when nobody picks the visit in time
                        CDT = new CountDownTimer(timeTotal, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if(visit_type.equalsIgnoreCase("2")){
                                    if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                    }else {
                                        showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                    }
                                }else {
                                    if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                    }else {
                                        showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                    }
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
    }
    /**
     * Asks the server to notify the remote patient. Status true relabels and disables the connect
     * button; false shows the server's message in an alert that sends the user to visit creation.
     */
    private void loadremotesendpatientnotification(String  visit_id) {

        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sVisitID", visit_id);

            JSONObject param = new JSONObject(parameters);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.SEND_NOTIFICATION_PATIENT_URL, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        JSONObject certificateJson = response.getJSONObject("d");
                        boolean t1 = certificateJson.getBoolean("status");
                        if(t1) {
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setText("Notify Remote Patient");
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);

                            bnAudioOnly.setVisibility(View.VISIBLE);
                            bnAudioOnly.setEnabled(false);
                            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        }else{
                            showalertInvalid(NewPRVideoCalling.this, certificateJson.getString("message"));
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
     * OK cancels the no-pickup timer, opens GuestCreateVisit with the key, the rejected visit id
     * as "InValidID" and RemotePatient "yes", and finishes this screen.
     */
    public void showalertInvalid(Context mContext, String validationMessage){
        try{

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView cancel=(TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView message=(TextView)dialog.findViewById(R.id.tverrormessage);
            message.setText(validationMessage);
            TextView titletext=(TextView)dialog.findViewById(R.id.txtPoptittle);
            titletext.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation animSlideDownEnter = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation animSlideUpEnter = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if(CDT!=null) {
                                CDT.cancel();
                            }
                            Intent dialIntent = new Intent(NewPRVideoCalling.this, GuestCreateVisit.class);
                            dialIntent.putExtra("key",LOGIN_SESSION_KEY);
                            dialIntent.putExtra("InValidID",visit_id);
                            dialIntent.putExtra("RemotePatient","yes");
                            startActivity(dialIntent);
                            finish();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(animSlideDownEnter);
            ll_content_view.startAnimation(animSlideUpEnter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Incoming-call prompt for a CALLING signal. It reuses the shared dialog and plays a ring
     * sound whose player is released on completion.
     */
    private void loadanswerpopup() {
		try {
			// Setting the content view inflates the layout again, so each prompt gets fresh
			// buttons and listeners from an earlier prompt are not kept.
			dialog.setContentView(R.layout.answer_calling_alert);
			dialog.setCancelable(false);

			mPublisherViewContainer.setVisibility(View.VISIBLE);
			mPlayerLayout.setVisibility(View.GONE);
			mRrootLayout.invalidate();

			TextView btnanswercall = (TextView) dialog.findViewById(R.id.tvAnswerCall);
			TextView btndeclinecall = (TextView) dialog.findViewById(R.id.tvRejectCall);
			 MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.doctor_is_in);
			 mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				 @Override
				 public void onCompletion(MediaPlayer mp) {
					 mp.release();
				 }
			 });
			 mediaPlayer.start();

			// Answer: send ACCEPTED, turn on the subscribers and the publisher's audio, and mark
			// the call as connected; the end buttons are disabled.
			btnanswercall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mvideoSession.sendSignal("ACCEPTED","");


					if(isRemoteVisit){
						bnSMClosed.setVisibility(View.VISIBLE);
					}
					boolean aSwitch=switchAudio;
					if (mSubscriber != null) {
						mSubscriberViewContainer.setVisibility(View.VISIBLE);
						mSubscriber.setSubscribeToAudio(true);
						mSubscriber.setSubscribeToVideo(true);

						isMute = false;

					}
					isdoctorconnected=true;

					// In a remote visit the second subscriber is shown and heard; otherwise the
					// title over the first subscriber is shown.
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

					mPublisher.setPublishAudio(true);

					// Video follows the audio-only choice.
					mPublisher.setPublishVideo(!isVideoOff);




					issessionconnected = true;

					tvEndsession.setEnabled(false);
					tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
					bnEndsession.setEnabled(false);
					bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);

					iscallaccepted = true;
					// Later assignments win: the generic text, then key "5" for remote visits,
					// then key "10" when visit_type is "2". Example: a remote visit of type "2"
					// with both keys present ends up with key "10"'s text.
					if (doctorname != null && doctorname.length() != 0) {

						tvDoctorStatus.setText("Connection established with " + doctorname);
						if(AppController.getInstance().dynamicMessages.containsKey("2")) {
							tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", doctorname));
						}

						if (strremote.equalsIgnoreCase("yes")) {
							if(AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", doctorname));
							}

						}
						if(visit_type.equalsIgnoreCase("2")){
							if(AppController.getInstance().dynamicMessages.containsKey("10")) {
								tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", doctorname));
							}
						}
					}else{
						tvDoctorStatus.setText("Connection established with Dr");
						if(AppController.getInstance().dynamicMessages.containsKey("2")) {
							tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", ""));
						}

						if (strremote.equalsIgnoreCase("yes")) {
							if(AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", ""));
							}

						}
						if(visit_type.equalsIgnoreCase("2")){
							if(AppController.getInstance().dynamicMessages.containsKey("10")) {
								tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", ""));
							}
						}



					}
					tvRoomName.setText("Connected to: " + doctorname);
					bnConnecttopatient.setEnabled(false);
					bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
					dialog.dismiss();

					// The translation controls and the mute button are shown only when the
					// provider's language code differs from this user's.
					if (!provider_language.equals(sm_language))
					{
						ll_translate_view.setVisibility(View.VISIBLE);
						img_mute.setVisibility(View.VISIBLE);
					}

				}
			});

			btndeclinecall.setOnClickListener(new View.OnClickListener() {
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
	 * Builds and connects the session once; later calls from the timer restart paths find it built
	 * and do nothing. All listeners are set before connect, so no early callback is missed.
	 */
	private void loadvideosession() {
		if (mvideoSession == null) {
			mvideoSession = (new Session.Builder(this, API_KEY, SESSION_ID)).build();
			mvideoSession.setSessionListener(this);
			mvideoSession.setSignalListener(this);
			mvideoSession.setConnectionListener(this);
			mvideoSession.setReconnectionListener(this);
			mvideoSession.setArchiveListener(this);
			mvideoSession.connect(TOKEN);
		}
	}

	/**
	 * Builds a preview-only publisher with audio off and puts its view beneath the container's
	 * other children (index 0).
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
		Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage());
	}


	/**
	 * Publishes the local camera once connected, at 7 fps, low resolution and 32 kbps audio, with
	 * the publisher's audio fallback turned off.
	 */
	@Override
	public void onConnected(Session session) {
		Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
		mPublisher = new Publisher.Builder(this).name(LOGIN_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7).audioBitrate(32000).resolution(Publisher.CameraCaptureResolution.LOW).build();
		mPublisher.setAudioFallbackEnabled(false);
		mPublisher.setPublisherListener(this);


		mPublisher.setPublishAudio(true);
		mPublisher.setPublishVideo(true);
		mPublisher.startPreview();
		mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);

		mPublisherViewContainer.addView(mPublisher.getView()); // Add the publisher view to the activity's view hierarchy
		// A GLSurfaceView preview is placed on top of other surfaces, so the small draggable
		// preview is drawn over the subscriber video.
		if (mPublisher.getView() instanceof GLSurfaceView) {
			((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
		}
		this.mvideoSession.publish(mPublisher);
		isconnected=true;

		// Non-remote visits notify the doctor and record the after-hours entry right away; remote
		// visits wait for Connect to Doctor.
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
	 * Places an incoming stream. A stream named "SHARE", or any stream while sharing is flagged,
	 * goes to the screen-share frame. In a non-remote visit a camera stream goes to mSubscriber,
	 * fully on. In a remote visit the first camera stream becomes mSubscriber, kept silent and
	 * dark, and enables Connect to Doctor; later ones replace mSubscriber2. Whatever arrives
	 * during a hold is muted at the end.
	 */
	@Override
	public void onStreamReceived(Session session, Stream stream) {
		Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

		if (stream.getName().equals("SHARE") || isScreenSharing) {
			// During a hold the share stream is subscribed but receives no audio or video, and its
			// container stays hidden.
			if (isOnHOld || isCallHold ) {
				screenSubContainer.setVisibility(View.GONE);
				screenSubscriber = new Subscriber.Builder(this, stream).build();
				screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
				this.mvideoSession.subscribe(screenSubscriber);
				screenSubscriber.setSubscribeToAudio(false);
				screenSubscriber.setSubscribeToVideo(false);
				screenSubscriberFrame.addView(screenSubscriber.getView());
			} else {
				screenSubContainer.setVisibility(View.VISIBLE);
				screenSubscriber = new Subscriber.Builder(this, stream).build();
				screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
				this.mvideoSession.subscribe(screenSubscriber);
				screenSubscriber.setSubscribeToAudio(true);
				screenSubscriber.setSubscribeToVideo(true);
				screenSubscriberFrame.addView(screenSubscriber.getView());

			}

		} else {
			// A camera stream arriving clears the flag the share-drop timer checks, so that
			// timer's alert is skipped.
			isShareScreenDropped = false;
			screenSubContainer.setVisibility(View.GONE);
			if (strremote.equalsIgnoreCase("no")) {
				mSubscriber = new Subscriber.Builder(this, stream).build();
				mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
				mSubscriber.setSubscriberListener(this);
				this.mvideoSession.subscribe(mSubscriber);
				mSubscriber.setSubscribeToAudio(true);
				mSubscriber.setSubscribeToVideo(true);
				mSubscriberViewContainer.addView(mSubscriber.getView());
			}
			else {

				if (mSubscriber == null) {
					Log.e("in","msubuul");
					mSubscriber = new Subscriber.Builder(this, stream).build();
					mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
					mSubscriber.setSubscriberListener(this);
					this.mvideoSession.subscribe(mSubscriber);
					// The remote patient's stream starts silent and dark until the call is
					// answered.
					mSubscriber.setSubscribeToAudio(false);
					mSubscriber.setSubscribeToVideo(false);
					mSubscriberViewContainer.addView(mSubscriber.getView());

					String patientname = stream.getName();
					if (strremote.equalsIgnoreCase("yes")) {
						mPublisherViewContainer.setVisibility(View.VISIBLE);
						mPlayerLayout.setVisibility(View.GONE);
						mSubscriberViewContainer.setVisibility(View.VISIBLE);
						tvsmtitle.setText(patientname);
						this.patientname = patientname;
						tvsmtitle.setVisibility(View.VISIBLE);
						tvDoctorStatus.setText(" ");
					} else {
						mSubscriberViewContainer.setVisibility(View.GONE);
						tvsmtitle.setText(patientname);
						this.patientname = "";
						tvsmtitle.setVisibility(View.GONE);
					}
					// The patient's arrival is what enables Connect to Doctor and, in remote
					// visits, the audio-only button.
					bnConnecttopatient.setText("Connect to Doctor");
					bnConnecttopatient.setEnabled(true);
					bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red);
					if (strremote.equalsIgnoreCase("yes")){
						bnAudioOnly.setEnabled(true);
						bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red);
					}

					issessionconnected = true;

				} else {
					// A newer stream replaces the second subscriber, and the old one is
					// unsubscribed first.
					if (mSubscriber2 != null) {
						mvideoSession.unsubscribe(mSubscriber2);
					}
					mSubscriber2 = new Subscriber.Builder(this, stream).build();
					mSubscriber2.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
					mSubscriber2.setSubscriberListener(this);
					// The second stream is heard and seen only once the call has been answered;
					// before that it is built silent and its container is hidden.
					if (isdoctorconnected) {
						if(mSubscriber2 != null) {
							mSubscriber2.setSubscribeToAudio(true);
							mSubscriber2.setSubscribeToVideo(true);
						}
					} else {
						if(mSubscriber2 != null) {
							mSubscriber2.setSubscribeToAudio(false);
							mSubscriber2.setSubscribeToVideo(false);
						}
					}
					this.mvideoSession.subscribe(mSubscriber2);
					subscriber_container2.addView(mSubscriber2.getView());
					String patientname = stream.getName();
					tvRemotePatienttitle.setText(patientname);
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

		// Final pass for holds: whatever was just built is switched off, so media stays paused
		// until the OFF signal.
		if (isOnHOld || isCallHold) {
			Log.e("isonHold","iscallhold");

			if (mSubscriber != null) {

				mSubscriber.setSubscribeToAudio(false);
				mSubscriber.setSubscribeToVideo(false);
				Log.e("isonHold","msub1");
			}
			if (mSubscriber2 != null) {

				mSubscriber2.setSubscribeToAudio(false);
				mSubscriber2.setSubscribeToVideo(false);
				Log.e("isonHold","msub2");
			}
			if (screenSubscriber != null) {
				screenSubContainer.setVisibility(View.GONE);
				screenSubscriber.setSubscribeToVideo(false);
				screenSubscriber.setSubscribeToAudio(false);
				Log.e("isonHold","screen");
			}
		}
	}

	/**
	 * Handles a dropped stream. A share-stream drop starts a one-minute grace timer. While waiting
	 * for a provider, one subscriber is removed quietly. Any other drop clears both camera
	 * subscribers and, unless the call was closed, aborted or already alerted, shows the fatal
	 * alert that ends the visit.
	 */
	@Override
	public void onStreamDropped(Session session, Stream stream) {
		Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
		if (isScreenSharing || stream.getName().equals("SHARE") ||  waitForProvider) {
			if (stream.getName().equals("SHARE")) {

				isShareScreenDropped = true;

				 // The alert appears only if no camera stream arrives within the minute, since
				 // onStreamReceived clears isShareScreenDropped for camera streams.
				 CDT2 =new CountDownTimer(1 * 60000, 1000) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						if (isShareScreenDropped) {
							if(AppController.getInstance().dynamicMessages.containsKey("35")) {
								showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
							}else{
								showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
							}
						}
					}
				}.start();
			}
			// Only one subscriber is dropped per event: the second if present, otherwise the
			// first.
			if (waitForProvider) {
				if (mSubscriber2 != null) {
					mSubscriber2 = null;
					subscriber_container2.removeAllViews();
					subscriber_container2.setVisibility(View.GONE);
				} else if (mSubscriber != null) {
					mSubscriber = null;
					mSubscriberViewContainer.removeAllViews();
					mSubscriberViewContainer.setVisibility(View.GONE);
				}
			}
		} else {
			if (mSubscriber != null) {
				mSubscriber = null;
				mSubscriberViewContainer.removeAllViews();
			}
			if (mSubscriber2 != null) {
				mSubscriber2 = null;
				subscriber_container2.removeAllViews();
			}
			// Suppressed once the call was closed, ended by this user, or already alerted.
			if (!issessionclosed && !isabortcallclicked && !isErrorshown) {
				// Provider-aborted calls get the abort text and others get the weak-connection
				// text; showalertdestroymessage checks the same flag again.
				if(!isProviderAborted){
					if(AppController.getInstance().dynamicMessages.containsKey("35")) {
						showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
					}else{
						showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
						}



					}else{
					if(AppController.getInstance().dynamicMessages.containsKey("16")) {
						showalertdestroymessage(AppController.getInstance().dynamicMessages.get("16"));
					}else{
						showalertdestroymessage("Alert! This call is aborted by Provider.");
					}


				}
			}
		}
	}

	/**
	 * Fires for each subscriber once its stream is connected. After the session is marked
	 * connected, the first subscriber is fully on. Before that, an answered call turns on the
	 * second subscriber, and an unanswered one keeps both off.
	 */
	@Override
	public void onConnected(SubscriberKit subscriberKit) {
		Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
		if (issessionconnected) {
			if (mSubscriber != null) {
				mSubscriber.setSubscribeToAudio(true);
				mSubscriber.setSubscribeToVideo(true);
			}
		}else {
			if (isdoctorconnected) {
			    if(mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                    mSubscriber2.setSubscribeToVideo(true);
                }
			} else {
                if(mSubscriber != null) {
                    mSubscriber.setSubscribeToAudio(false);
                    mSubscriber.setSubscribeToVideo(false);
                }
                if(mSubscriber2 != null) {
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
		Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage());
	}

    /**
     * Session errors are ignored when the message says the session is already connected, and once
     * the call is closed, ended or alerted. Otherwise the alert text depends on whether the call
     * had been answered, and the alert ends the visit.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG,
                "onError: " + opentokError.getErrorDomain() + " : "
                        + opentokError.getErrorCode() + " - "
                        + opentokError.getMessage() + " in session: "
                        + session.getSessionId());

        if(opentokError.getMessage().toLowerCase().contains("already connected")||isabortcallclicked||issessionclosed||isErrorshown){
            return;
        }

        if(!isdoctorconnected) {

            if(AppController.getInstance().dynamicMessages.containsKey("36")){
                showalertdestroymessage(AppController.getInstance().dynamicMessages.get("36"));
            }else{
                showalertdestroymessage("Alert! Please move to an area with a stronger connection to make a TeleMed call.");
            }

        }else{

            if(AppController.getInstance().dynamicMessages.containsKey("37")){
                showalertdestroymessage(AppController.getInstance().dynamicMessages.get("37"));
            }else {
                showalertdestroymessage("Video session could not be established because of inadequate network speed, you will be redirected to Dashboard.");
            }
        }
    }

    /**
     * Shows the fatal error dialog and marks isErrorshown so no second one appears. On OK it sends
     * a network email, then either cancels the session on the server (unanswered call) or goes
     * straight to the dashboard (answered call).
     */
    private void showalertdestroymessage(final String message) {
        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView btn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            txtPoptittle.setText("Error");
            // A provider abort overrides the given message with the abort text and the info
            // styling.
            if (isProviderAborted) {
                errormessage.setText("Alert! This call is aborted by Provider.");
                if (AppController.getInstance().dynamicMessages.containsKey("16")) {
                    errormessage.setText(AppController.getInstance().dynamicMessages.get("16"));
                }
                imageView.setImageResource(R.drawable.pop_info_icon);
                txtPoptittle.setText("Info");
            } else {
                errormessage.setText(Html.fromHtml(message));
            }

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                            // Disconnect messages, recognised by the built-in text or by the key
                            // "35" text, send the disconnect email; other messages send the
                            // slow-network email, and only for an unanswered call.
                            if(message.contains("other user\u2019s") || message.equals(AppController.getInstance().dynamicMessages.get("35"))){
                                sendEmailOnDisconnect();
                            }else {
                                if(!isdoctorconnected){
                                    sendEmailOnSlowNetwork();
                                }
                            }

                            if (!isdoctorconnected) {
                                loadendsession();
                            }else{

                                removeHandler();
                                gotoDashboard();

                            }

                        }
                    }, 500);
                }
            });

            dialog.show();
            // Set after show; if building the dialog throws, the flag stays false and a later
            // error can try again.
            isErrorshown = true;
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches provider signals by type. Signals sent from this device's own connection are
     * ignored, since the session delivers them to the sender too.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Log.e(type,data);
        String currentConnectionId=session.getConnection().getConnectionId();
        if(!connection.getConnectionId().equals(currentConnectionId)) {

            if (type.equalsIgnoreCase("PING")) {

                // PING means a provider has logged in: stop the no-pickup timer, show who it is,
                // answer with ACK, and keep the end and audio-only buttons disabled while waiting
                // for CALLING.
                if (CDT != null) {
                    CDT.cancel();
                }

                // The signal data is the provider's name; empty data gives the nameless texts.
                doctorname=data;
                if(doctorname.length()!=0 && doctorname!=null){
                    if(visit_type.equals("2")){
                        tvDoctorStatus.setText("Medical Assistant has just logged in. Please accept the connection when he attempts to connect. Thank you.");

                        if(AppController.getInstance().dynamicMessages.containsKey("11")){
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("11").replace("<XXXXXXXXX>",doctorname));
                        }

                    }else {
                        tvDoctorStatus.setText(doctorname + " has just logged in. Please accept the connection when he attempts to connect. Thank you.");

                        if (AppController.getInstance().dynamicMessages.containsKey("7")) {
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("7").replace("<XXXXXXXXX>",doctorname));
                        }
                    }

                }else{

                    if(visit_type.equals("2")){

                        tvDoctorStatus.setText("Medical Assistant has just logged in. Please accept the connection when he attempts to connect. Thank you.");

                        if(AppController.getInstance().dynamicMessages.containsKey("11")){
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("11").replace("<XXXXXXXXX>",""));
                        }

                        // Only in this nameless medical-assistant case is the first subscriber's
                        // audio turned off.
                        if(mSubscriber!=null){
                            mSubscriber.setSubscribeToAudio(false);
                        }
                    }else{

                        tvDoctorStatus.setText("Dr. has just logged in. Please accept the connection when he attempts to connect. Thank you.");

                        if(AppController.getInstance().dynamicMessages.containsKey("7")){
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("7").replace("<XXXXXXXXX>",""));
                        }
                    }

                }

                mvideoSession.sendSignal("ACK","");

                tvEndsession.setEnabled(false);
                tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                bnEndsession.setEnabled(false);
                bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                bnAudioOnly.setVisibility(View.VISIBLE);
                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);

                waitForProvider=false;

            }else if(type.equalsIgnoreCase("CALLING")){
                // CALLING carries the provider's name and opens the answer prompt.
                this.doctorname=data;
                loadanswerpopup();

            }else if(type.equalsIgnoreCase("CLOSE")){
                // CLOSE ends the call from the other side. The flag is set first so the drops
                // caused by the teardown raise no alert; the global-user check then picks the
                // closing dialog.
                issessionclosed=true;
                if(mvideoSession!=null) {
                    if (mSubscriber != null){
                        mvideoSession.unsubscribe(mSubscriber);
                    }
                    if(mSubscriber2!=null){
                        mvideoSession.unsubscribe(mSubscriber2);
                    }
                    if (mPublisher != null) {
                        mPublisherViewContainer.setVisibility(View.INVISIBLE);
                        mvideoSession.unpublish(mPublisher);
                    }
                    mvideoSession.disconnect();

                }

                isUserGlobaluser();

            }else if(type.equalsIgnoreCase("CALL_HOLD") || type.equalsIgnoreCase("HOLD_SM")) {
                Log.d("Signal","call hold or Hold sm ");
                // ON sets the flag for its own signal type and pauses everything; OFF clears its
                // own flag and resumes only when both flags are clear. Example: CALL_HOLD ON,
                // HOLD_SM ON, then CALL_HOLD OFF keeps the call held; HOLD_SM OFF then resumes it.
                if (data.equalsIgnoreCase("ON")) {
                    if(type.equalsIgnoreCase("CALL_HOLD")) {
                        isCallHold = true;
                    }else{
                        isOnHOld=true;
                    }

                    if (mvideoSession != null) {
                        mvideoSession.onPause();
                    }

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

                    if (mSubscriber2!= null) {
                        mSubscriber2.setSubscribeToAudio(false);
                        mSubscriber2.setSubscribeToVideo(false);
                    }

                    if(screenSubscriber!=null){
                        screenSubContainer.setVisibility(View.GONE);
                        screenSubscriber.setSubscribeToVideo(false);
                    }

                    // Holding notifies the server and writes a hold log, while resuming writes
                    // only the log. The log's bSMOnHold_YN reports isOnHOld, not isCallHold.
                    callSMHOldMethod();
                    callSMHOldLog();

                    llaudioonly.setVisibility(View.GONE);

                } else {
                    if(type.equalsIgnoreCase("CALL_HOLD")) {
                        isCallHold = false;
                    }else{
                        isOnHOld=false;
                    }
                    if (!isCallHold && !isOnHOld){
                        if (mvideoSession != null) {
                            mvideoSession.onResume();
                        }

                        if (mPublisher != null) {
                            mPublisher.setPublishAudio(true);
                            // Resumed video respects the audio-only choice, for both publishing
                            // and receiving.
                            mPublisher.setPublishVideo(!rbaudioyes.isChecked());
                        }

                        ll_video_view.setVisibility(View.VISIBLE);
                        ll_hold_view.setVisibility(View.GONE);

                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(!rbaudioyes.isChecked());
                        }
                        if (mSubscriber2!= null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(!rbaudioyes.isChecked());
                        }

                        // The share view comes back only if sharing is still on.
                        if(screenSubscriber!=null && isScreenSharing){
                            screenSubContainer.setVisibility(View.VISIBLE);
                            screenSubscriber.setSubscribeToVideo(isScreenSharing);
                        }


                        callSMHOldLog();

                    }
                }
            }else if(type.equalsIgnoreCase("TRANSLATE")){

                // Received translations are shown and spoken.
                speak(data);
            }else if(type.equalsIgnoreCase("DOCLANGCODE")){
                // Sets the target language for outgoing translations.
                provider_language=data;
            }else if(type.equalsIgnoreCase("PROVABORT")){

                // Takes effect at the next drop alert.
                isProviderAborted=true;

            }else if(type.equalsIgnoreCase("VIDEOOFF")){

                // The other side went audio only, so local video stops and the info alert explains
                // it.
                mPublisher.setPublishVideo(false);
                isVideoOff=true;
                if(AppController.getInstance().dynamicMessages.containsKey("28")){
                    showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                }else{
                    showInfoAlert("This is Audio call only");
                }
                img_video.setImageResource( R.drawable.ic_video_camera_off);
                // Set just before the radio button changes, recording that the switch came from a
                // signal rather than the user; left false when rbaudioyes is already checked and
                // no change will follow.
                fromSignal=!rbaudioyes.isChecked();
                rbaudioyes.setChecked(true);
                Log.d("Signal","Signal Received off- from signal is made true");

            }else if(type.equalsIgnoreCase("VIDEOON")){

                // Video comes back only if no hold is active, and the radio change that follows is
                // flagged as signal-driven.
                mPublisher.setPublishVideo(!isOnHOld && !isCallHold);
                isVideoOff=false;
                Toast.makeText(NewPRVideoCalling.this,"Video ON",Toast.LENGTH_SHORT).show();
                img_video.setImageResource( R.drawable.ic_video_camera);
                fromSignal=true;
                rbaudiono.setChecked(true);
                Log.d("Signal","Signal Received on- from signal is made true");

            }else if(type.equalsIgnoreCase("SHARE")){
                Log.d("Signal","Share called");
                // The provider started sharing; the first subscriber's video is turned off while
                // the share stream is shown.
                isScreenSharing=true;
                if(mSubscriber!=null){
                    mSubscriber.setSubscribeToVideo(false);
                }

            }else if(type.equalsIgnoreCase("STOPSHARE")){
                Log.d("Signal","stop Share called");
                isScreenSharing=false;
                if(mSubscriber!=null){
                    mSubscriber.setSubscribeToVideo(true);
                    // The subscriber's view is removed and added again, so it is back in the
                    // container after sharing.
                    mSubscriberViewContainer.removeAllViews();
                    mSubscriberViewContainer.addView(mSubscriber.getView());
                }
            }else if(type.equalsIgnoreCase("current_exam_id")){

                // An exam id from the provider switches later session and enter-room requests to
                // the exam endpoints and records the exam start time.
                current_exam_id=data;

                examStartTimeUpdate();

            }else if(type.equalsIgnoreCase("CURRENTEXAMMH")){

                // The provider is handing over: drops are handled quietly, the transfer text is
                // shown, and the doctor is notified again without progress, which also re-arms
                // polling.
                waitForProvider=true;

                Log.e("wait","signal_received");
                try {
                    tvDoctorStatus.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("transfer_sm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadremotesenddoctornotification(visit_id,true);

            }else if(type.equalsIgnoreCase("DISABLETRANSLATOR")){

                // The provider turned the translator off; the user is told and its controls are
                // hidden.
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

    /**
     * Chooses the closing dialog: status true gives the call-ended notice, false the rating
     * dialog.
     */
    private void isUserGlobaluser() {

        Map<String,String> params=new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        JSONObject jsonObject=new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,NewPRVideoCalling.this, CONSTANTS.GET_GLOBAL_USER, jsonObject, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                try {
                    Log.d("god_user",result.toString());

                    JSONObject jsonObject=result.getJSONObject("d");

                    boolean status=jsonObject.getBoolean("status");

                    if(status){
                        //global user
                        showCallEnded();
                    }else{
                        //not global user
                        showRatingAlert();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    /**
     * Info alert whose OK stops polling and leaves.
     */
    private void showCallEnded() {

        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView btn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

            if (AppController.getInstance().dynamicMessages.containsKey("38")) {
                errormessage.setText(AppController.getInstance().dynamicMessages.get("38"));
            }else{
                errormessage.setText("Call Ended");
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            removeHandler();
                            gotoDashboard();

                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Info alert whose OK only closes it.
     */
    private void showInfoAlert(final String message) {
        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView btn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rating dialog: tapping image n sets rating to n, highlights only that image and hides the
     * prompt. Submit sends the rating and comments, and the reply leads to the dashboard.
     */
    private void showRatingAlert(){
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_rating_alert);
            dialog.setCancelable(false);

            TextView view = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
            Utils.enableScroll(tvComments);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            if( AppController.getInstance().dynamicMessages.containsKey("22")) {
                tverrormessage.setText(AppController.getInstance().dynamicMessages.get("22"));
            }


            final ImageView imgRating1 = (ImageView) dialog.findViewById(R.id.imgRating1);
            final ImageView imgRating2 = (ImageView) dialog.findViewById(R.id.imgRating2);
            final ImageView imgRating3 = (ImageView) dialog.findViewById(R.id.imgRating3);
            final ImageView imgRating4 = (ImageView) dialog.findViewById(R.id.imgRating4);
            final ImageView imgRating5 = (ImageView) dialog.findViewById(R.id.imgRating5);
            imgRating1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating=1;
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
                    rating=2;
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
                    rating=3;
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
                    rating=4;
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
                    rating=5;
                    imgRating1.setImageResource(R.drawable.rating_1);
                    imgRating2.setImageResource(R.drawable.rating_2);
                    imgRating3.setImageResource(R.drawable.rating_3);
                    imgRating4.setImageResource(R.drawable.rating_4);
                    imgRating5.setImageResource(R.drawable.rating_active_5);
                    tverrormessage.setVisibility(View.GONE);

                }
            });

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendRating(rating,tvComments.getText().toString());
                        }
                    }, 500);

                }
            });


            dialog.show();
            // Reset after show, so each opening starts with no rating.
            rating = 0;
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the rating and comments; on a reply whose "d" can be read, it stops polling and
     * leaves.
     */
    private void sendRating(int rating, String comments) {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("iVisitId",visit_id);
        params.put("iRating",String.valueOf(rating));
        params.put("sComments",comments);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true,this, CONSTANTS.SEND_RATING_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("rating res",response.getJSONObject("d").toString());
                    removeHandler();
                    gotoDashboard();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Asks whether to comment. Yes records true and opens the comment box; No records false, which
     * also sends the comments mail, and leaves.
     */
    private void showCommentConfirmAlert(){
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView view = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            view.setText("Would you like to comment on your experience?");

            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendCommentsYN(true);
                            showCommentsAlert();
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
                            dialog.dismiss();
                            sendCommentsYN(false);
                            removeHandler();
                            gotoDashboard();
                        }
                    }, 500);

                }
            });

            dialog.show();

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Comment box; Submit posts the text through sendComments.
     */
    private void showCommentsAlert(){
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_comment_alert);
            dialog.setCancelable(false);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView view = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            view.setText("Submit");
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendComments(tvComments.getText().toString());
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
     * Posts the comment, then on success sends the comments mail, stops polling and leaves.
     */
    private void sendComments(String s) {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("iVisitId",visit_id);
        params.put("sComment",s);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true,this, CONSTANTS.SEND_COMMENTS, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("comments res",response.getJSONObject("d").toString());
                    sendCommentsMail();
                    removeHandler();
                    gotoDashboard();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void sendCommentsYN(Boolean YN) {
        // Object values keep bComment a JSON boolean rather than a string.
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visit_id);
        params.put("bComment", YN);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.SEND_COMMENTS_YN, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("rating res", response.getJSONObject("d").toString());
                    // For a Yes answer the mail is sent later, by sendComments, after the comment
                    // is posted.
                    if(YN==false){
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
     * Asks the server to send the comments mail; the reply is only logged.
     */
    private void sendCommentsMail() {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("iVisitId",visit_id);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,this, CONSTANTS.SEND_COMMENTS_MAIL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("mail res",response.getJSONObject("d").toString());


                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Each reconnect shows a new error dialog and stores it in reconnectdialog; onReconnected
     * dismisses the latest one.
     */
    @Override
    public void onReconnecting(Session session) {

        showereconnectingmessage("Session is reconnecting");

    }

    @Override
    public void onReconnected(Session session) {
        if (reconnectdialog != null) {
            reconnectdialog.dismiss();
        }
    }

    private void showereconnectingmessage(String emessage) {

        try {
            reconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            reconnectdialog.setContentView(R.layout.error_message_alert_new);

            TextView okButton = (TextView) reconnectdialog.findViewById(R.id.tvpoperrorok);

            TextView msg = (TextView) reconnectdialog.findViewById(R.id.tverrormessage);
            msg.setText(emessage);
            TextView title = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
            title.setText("Error");

            final ImageView imgPopUp = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectdialog.dismiss();
                        }
                    }, 500);

                }
            });
            reconnectdialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drags the preview within the root. ACTION_DOWN stores the offsets between the raw touch
     * point and the current margins; ACTION_MOVE sets each margin to the raw point minus its
     * offset, but only when the result lies strictly between 0 and that axis's bound. Example: a
     * down at (800, 1500) with margins (740, 1480) stores (60, 20); a move to (500, 900) gives
     * margins (440, 880); a move to x 50 gives -10, so left stays put.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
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
                // Drag the view, keeping it within the drag bounds
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                if (X - _xDelta < drag_bound_x && X - _xDelta > 0)
                    layoutParams.leftMargin = X - _xDelta;
                if (Y - _yDelta < drag_bound_y && Y - _yDelta > 0)
                    layoutParams.topMargin = Y - _yDelta;
                view.setLayoutParams(layoutParams);
                break;

        }

        mRrootLayout.invalidate();

        // Returning true consumes the gesture, so the view keeps receiving the move events that
        // follow.
        return true;
    }

    /**
     * Asks whether this visit has a remote patient. Status true sets strremote to "yes" and
     * isRemoteVisit, false sets "no", and either way the start-up chain continues.
     */
    private void getRemotePatient(String visit_id) {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("sVisitID",visit_id);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                    boolean d=response.getJSONObject("d").getBoolean("status");
                    if(d==true)
                    {
                        strremote="yes";
                        isRemoteVisit=true;
                    }
                    else
                    {
                        strremote="no";
                    }
                    afterGettingRemotePatient();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Enables the end controls now that the visit kind is known. Remote visits show Connect to
     * Doctor and keep audio-only disabled until the patient's stream arrives, while other visits
     * hide it and enable audio-only. Then the matching enter-room chain starts.
     */
    private void afterGettingRemotePatient(){
        Log.e("after_getting_remote", "called");
        tvEndsession.setEnabled(true);
        tvEndsession.setImageResource(R.drawable.icon_abort);
        bnEndsession.setEnabled(true);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red);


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
     * Tells the server the call went on hold; the reply is only printed.
     */
    private void callSMHOldMethod(){
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visit_id);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.HOLD_SM_URL, obj, new DataModel.ServerCallback() {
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


    /**
     * Writes the hold log with the current isOnHOld value; errors while building the request are
     * ignored.
     */
    private void callSMHOldLog() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", visit_id);
            parameters.put("bSMOnHold_YN", isOnHOld);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    NewPRVideoCalling.this, CONSTANTS.HOLD_SM_URL_LOG, parameters, new DataModel.ServerCallback() {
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
        }
    }


    /**
     * Reports a disconnect for this visit; it is skipped when no user id is stored. The visit id
     * goes under the key "iVisistId" as written.
     */
    private void sendEmailOnDisconnect() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisistId", visit_id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                return null;
            }
        });
    }

    /**
     * Reports a slow network for the stored user, then posts bAudioCall false; it is skipped when
     * no user id is stored.
     */
    private void sendEmailOnSlowNetwork() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    updateAudioCallNoProgress(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Posts a login-tracking record with device details, the stored user name and the reason
     * "Doctor room". A null user name is left out, since org.json removes a key that is put with
     * null.
     */
    private void loadtracking() {

        try {

            JSONObject jsonResponse;

            JSONObject oLTrack = new JSONObject();
            String username = getSharedPreferences("ApplicationSettings", MODE_PRIVATE).getString("AppUsername", null);

            ConnectionDetector networkIsConn = new ConnectionDetector(NewPRVideoCalling.this);

            String wifi_name = "";
            if (networkIsConn.isConnectingToInternet()) {
                if (networkIsConn.getwifiname().length() > 0) {
                    wifi_name = networkIsConn.getwifiname();
                }
            }

            oLTrack.put("device_name", android.os.Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            oLTrack.put("device_OS", "Android (" + Build.VERSION.SDK_INT + ")");
            oLTrack.put("app_version", "5.8");
            oLTrack.put("user_Name", username);
            oLTrack.put("password", "");
            oLTrack.put("login_Status", "Success");
            oLTrack.put("wifi_name", wifi_name);
            oLTrack.put("reason", "Doctor room");

            jsonResponse = new JSONObject();
            jsonResponse.put("oLTrack", oLTrack);
            Log.d("logintrack: ", jsonResponse.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.LOGIN_TRACKING_URL, jsonResponse, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    return null;
                }


            });


        } catch (
                JSONException e) {
            e.printStackTrace();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system speech recognizer in free-form mode; its result comes back in
     * onActivityResult.
     */
    private void startSpeechRecognizer() {
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello");
        startActivityForResult(speechRecognizerIntent, REQUEST_SPEECH_RECOGNIZER);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_SPEECH_RECOGNIZER matches startSpeechRecognizer, and only RESULT_OK carries a result
        // list; get(0) is the top-ranked recognition.
        if ((requestCode == REQUEST_SPEECH_RECOGNIZER) &&
                (resultCode == Activity.RESULT_OK)) {
            final List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the best result is logged.
            Log.d("Translated", results.get(0));
        }
    }

    private void initialiseTTS() {
        // The TextToSpeech engine is built off the main thread, and its language is set to Hindi
        // only inside onInit. An engine from an earlier call is shut down before it is replaced.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (t1 != null) {
                    t1.shutdown();
                }
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // The flag turns true only on success, so speak stays silent if TTS failed
                        // to start.
                        if (status != TextToSpeech.ERROR) {
                            t1.setLanguage(new Locale("hi"));
                            isttsiitiated = true;
                        }
                    }
                });

            }

        });
    }

    /**
     * Fetches the visit's languages. Language_Data becomes the stored user language and the speech
     * language, Language_Code becomes sm_language, and the Translate client and TTS are then
     * rebuilt.
     */
    private void getLanguages(String language_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iLanguageId", language_id);
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_VISIT_LANG, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONObject jobj = result.getJSONObject("d");
                    Log.d("lan_data", jobj.toString());
                    String language_data = jobj.getString("Language_Code");
                    String language_optional = jobj.getString("Language_Data");
                    SharedPrefManager.getInstance(NewPRVideoCalling.this).storeUserLang(language_optional);
                    language = language_optional;
                    sm_language = language_data;
                    getTranslateService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Asks whether the visit is engaged. Status true notifies the doctor again without progress,
     * which re-posts r through getTimer; false, or a reply that cannot be read, ends the polling.
     */
    private void recheckvisit(final String visit_id) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost1(false,
                    NewPRVideoCalling.this, CONSTANTS.IS_VISIT_ENG_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                System.out.println(result);
                                Log.d("visit_engaged", result.toString());
                                JSONObject jsonObject = result.getJSONObject("d");
                                boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    loadremotesenddoctornotification(visit_id, true);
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
     * Arms r. The first call reads the interval in seconds from the "sessionId" field of the reply
     * and posts r after it, e.g. 30 gives 30000 ms. Later calls reuse the stored value and remove
     * any pending post first, so a repeat does not queue a second post.
     */
    private void getTimer(String visit_id) {
        if (timer == 0) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sKey", LOGIN_SESSION_KEY);
                params.put("iVisitId", visit_id);
                JSONObject parameters = new JSONObject(params);
                DataModel.sharedInstance().volleyJsonObjectPost1(false,
                        NewPRVideoCalling.this, CONSTANTS.GET_TIMER, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("Timer", result.toString());
                                    JSONObject jsonObject = result.getJSONObject("d");
                                    timer = jsonObject.getInt("sessionId");
                                    handlerNotify.postDelayed(r, timer * 1000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (handlerNotify != null) {
                handlerNotify.removeCallbacks(r);
                handlerNotify.postDelayed(r, timer * 1000L);
            }

        }
    }

    /**
     * Records the audio-only state with the progress overlay; on success it also writes the
     * audio-call log with the same value.
     */
    private void updateAudioCall(final boolean auido) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost1(true,
                    NewPRVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL, parameters, new DataModel.ServerCallback() {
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

    /**
     * Same request as updateAudioCall but without the progress overlay; the abort and slow-network
     * paths use it.
     */
    private void updateAudioCallNoProgress(final boolean auido) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    NewPRVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL, parameters, new DataModel.ServerCallback() {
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

    /**
     * Writes the audio-call log; the reply is only logged.
     */
    private void updateAudioCallLogNoProgress(final boolean audioCall) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("bAudioCall_YN", audioCall);
            JSONObject parameters = new JSONObject(params);
            Log.e("switch", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    NewPRVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_LOG, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("switch_response", result.toString());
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
     * Records doctor id 0 for the given visit, with the stored user ID as sKey; the reply is
     * ignored.
     */
    private void updatedoctorforSR(String visit_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_id);
        params.put("iDocId", (0) + "");

        JSONObject parameters = new JSONObject(params);
        Log.d("doc_parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                return null;
            }
        });

    }

    /**
     * Opens a file by its lower-case extension: .png, .jpg and .jpeg in the image popup, .pdf in
     * the PDF viewer. Other paths are ignored.
     */
    public void showImage(String path) {
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            showImagePopup(path);
        } else if (path.endsWith(".pdf")) {
            showCovidForm(path);
        }
    }

    /**
     * Image popup. Paths starting with http load asynchronously through Glide while a progress
     * holder shows; other paths are set directly as a local URI, and the progress holder keeps the
     * layout's visibility.
     */
    private void showImagePopup(String path) {


        try {
            showImagePopupdialog = new Dialog(this, R.
                    style.CustomAlertDialog);
            showImagePopupdialog.setContentView(R.layout.popup_webview_image);
            final TouchImageView simpleDraweeView = showImagePopupdialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setZoom(1f);
            LinearLayout progress = showImagePopupdialog.findViewById(R.id.ll_progress_holder);
            if (path.startsWith("http")) {
                progress.setVisibility(View.VISIBLE);
                Glide.with(NewPRVideoCalling.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        simpleDraweeView.setImageBitmap(resource);
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                Uri uri = Uri.parse(path);
                simpleDraweeView.setImageURI(uri);
            }

            TextView tvBack = showImagePopupdialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePopupdialog.dismiss();
                    dialogTocancel = 0;
                }
            });


            showImagePopupdialog.show();
            dialogTocancel = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen PDF viewer. The path is URL-encoded into the viewer's query so it travels as one
     * parameter, and the progress holder follows the page start, finish and error events.
     */
    public void showCovidForm(String path) {
        try {
            showPDFPopupdialog = new Dialog(NewPRVideoCalling.this,
                    R.style.AppTheme);
            showPDFPopupdialog.setContentView(R.layout.popup_webview);

            String pdf_url = path;
            Log.e("pdf_url", pdf_url);
            linearLayout = showPDFPopupdialog.findViewById(R.id.ll_progress_holder);
            pdfView = showPDFPopupdialog.findViewById(R.id.pdf_view);
            // JavaScript and DOM storage are enabled for the hosted viewer page.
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


            TextView tvBack = showPDFPopupdialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPDFPopupdialog.dismiss();
                    dialogTocancel = 0;
                }
            });


            showPDFPopupdialog.show();
            // The popup is shown before the load starts, so the progress holder is visible while
            // the viewer fetches.
            dialogTocancel = 2;
            try {
                // The PDF is shown through the Google Docs viewer
                pdf_url = "https://docs.google.com/gview?embedded=true&url="
                        + URLEncoder
                        .encode(pdf_url, "UTF-8");
                pdfView.loadUrl(pdf_url);
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the popup marked by dialogTocancel; any value other than 1 closes the PDF popup.
     */
    private void closePopUp() {
        if (dialogTocancel == 1) {
            showImagePopupdialog.dismiss();
        } else {
            showPDFPopupdialog.dismiss();
        }
    }

    private void closeVisitAfterSMDisconnected() {
    }

    /**
     * Records the exam start time for this visit and current_exam_id; the reply is only logged.
     */
    private void examStartTimeUpdate() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("visit_id", visit_id);
        params.put("exam_id", current_exam_id);
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject parameters = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.EXAM_START_TIME_UPDATE_SM, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("ExamStartTimeUpdate", result.toString());
                } catch (Exception e) {

                }
                return null;
            }
        });

    }

    /**
     * Asks for confirmation before leaving the call; on "Yes" closes the video session.
     */
    private void showLeaveCallAlert() {
        try {
            final Dialog dialog = new Dialog(this, R.
                    style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView descriptionMessage = dialog.findViewById(R.id.tvdestroymessage);
            descriptionMessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_message"));
            TextView headerTitle = dialog.findViewById(R.id.txtPoptittle);
            headerTitle.setText("Info");

            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("Yes");
            TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            tvDesCancel.setText("Cancel");

            final Animation slideDown_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            tvDesOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDown_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The signal goes out before the teardown, while the session is still
                            // connected. issessionclosed is set before unsubscribing, so the drops
                            // that follow raise no alert.
                            mvideoSession.sendSignal("SMCLOSED", LOGIN_NAME);
                            issessionclosed = true;
                            if (mvideoSession != null) {
                                if (mSubscriber != null) {
                                    mvideoSession.unsubscribe(mSubscriber);
                                }
                                if (mSubscriber2 != null) {
                                    mvideoSession.unsubscribe(mSubscriber2);
                                }
                                if (mPublisher != null) {
                                    mPublisherViewContainer.setVisibility(View.INVISIBLE);
                                    mvideoSession.unpublish(mPublisher);
                                }
                                mvideoSession.disconnect();
                            }
                            // The global-user check then shows either the call-ended notice or the
                            // rating dialog.
                            isUserGlobaluser();
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDown_exit_animation);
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
            Animation slideDown_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageView.startAnimation(slideDown_animation);
            ll_content_view.startAnimation(slide_up_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onConnectionCreated(Session session, Connection connection) {

    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {

    }

    @Override
    public void onArchiveStarted(Session session, String id, String name) {

    }

    @Override
    public void onArchiveStopped(Session session, String id) {

    }
}
