package com.lordalix.telemed2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * Video call screen that translates the doctor's recognised speech into patient_language, sends
 * the result to the session as a "TRANSLATE" signal and speaks it on the device.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity
        implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    TextToSpeech t1;
    Translate translate;
    TextToSpeech t2;
    private SpeechService mSpeechService;
    boolean isTransinitiated = false;
    boolean isttsiitiated = false;
    boolean isRecording = false;
    int i = 0;
    EditText tv_input;
    String language = "en";
    String patient_language = "en";
    Session mvideoSession;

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
     * Runs off the UI thread and needs translate to be set by getTranslateService first. The
     * translated text goes to the other side of the call first and is then spoken locally on t2.
     */
    public void translate(String input) {
        final String originalText = input;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Translation translation =
                        translate.translate(
                                originalText,
                                Translate.TranslateOption.targetLanguage(patient_language),
                                Translate.TranslateOption.model("base"));

                String translatedText = translation.getTranslatedText();
                mvideoSession.sendSignal("TRANSLATE", translatedText);
                speakonly(translatedText);

            }
        });

    }

    TextView tv_info;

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


    private boolean showcovid = false;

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


}
