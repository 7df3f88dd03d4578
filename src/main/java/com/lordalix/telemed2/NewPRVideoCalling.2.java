package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.google.cloud.translate.Translate;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

public class NewPRVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    public String LOGIN_SESSION_KEY;
    public String LOGIN_NAME;
    public String patientname;
    String strremote, visit_type, RemotePatientNames, visit_id;
    // Views
    FrameLayout mPublisherViewContainer, mSubscriberViewContainer, subscriber_container2, screenSubscriberFrame;
    LinearLayout screenSubContainer, mPlayerLayout, ll_video_view, ll_hold_view, ll_translate_view;
    LinearLayout llaudioonly, ll_send;
    TextView tvRoomName, tvDoctorStatus, tvsmtitle, tvRemotePatienttitle;
    Button bnConnecttopatient, bnSMClosed, bnEndsession, bnAudioOnly;
    RadioGroup rgaudioonly;
    RadioButton rbaudioyes, rbaudiono;
    Dialog dialog;
    ImageView tvEndsession, iv_cam_switch, img_video, img_mute, img_send;
    GifImageView img_mic;
    boolean isabortcallclicked;
    boolean isOnHOld;
    Switch sw_sm;
    boolean isActivityloaded;
    boolean isCallHold;
    boolean isVideoOff;
    String language;
    String current_exam_id;
    /**
     * To translate the text
     */
    Translate translate;
    TextView tv_translate, tv_info;

    boolean isMute;
    EditText tv_input;

    boolean fromSignal;

    /**
     * To check the state of mic button
     */
    boolean isRecording;

    /**
     * To store the previous and current text
     */
    String translated_previous, translated_current;


    public final ServiceConnection mServiceConnection;
    private final Callback mVoiceCallback;
    // OpenTok Calling
    Session mvideoSession;
    Publisher mPublisher;
    Subscriber mSubscriber, mSubscriber2;
    Subscriber screenSubscriber;
    private int drag_bound_x;
    private int drag_bound_y;
    private int publisher_width;
    private int publisher_height;
    private int publisher_margin;
    private ViewGroup mRrootLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The audio device is held statically by AudioDeviceManager, so it is installed only once.
        // A later instance reuses the earlier device, along with the callback that device was
        // built with.
        if (AudioDeviceManager.getAudioDevice() == null) {
            AudioDeviceManager.setAudioDevice(new CustomAudioDevice(this, mVoiceCallback));
        }

        // The output mode is applied every time, even when the device is reused, so each call
        // starts on the speaker.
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

        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mic button toggles recording. Stopping re-enables typing and shows the send
                // icon only when text exists. Starting clears the previous and current translated
                // text and the input, and locks typing.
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

        img_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mute acts only once mSubscriber exists. The second subscriber follows the first
                // one's state rather than its own.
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

        img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local publish state changes first, then the peer is told with VIDEOOFF or
                // VIDEOON. mvideoSession must be non-null whenever mPublisher is.
                if (mPublisher != null) {
                    if (mPublisher.getPublishVideo() == true) {

                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        img_video.setImageResource(R.drawable.ic_video_camera_off);
                        Toast.makeText(NewPRVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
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


        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input is ignored. The field is cleared right after its text is handed to
                // translate.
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

        getTranslateService();

        tv_input = (EditText) findViewById(R.id.tv_input_text);

        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon is shown only when there is text and no recording is in progress.
                // Clearing the input at the start of recording therefore hides it.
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

        // Dynamic message 6, when present, replaces the layout's hold text.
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

        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A CompoundButton listener also fires on programmatic setChecked calls. Any such
                // change sends HOLD_SM ON or OFF.
                if (isChecked) {
                    //call hold
                    mvideoSession.sendSignal("HOLD_SM", "ON");

                } else {
                    mvideoSession.sendSignal("HOLD_SM", "OFF");
                    //call unhold;

                }
            }
        });

        iv_cam_switch = (ImageView) findViewById(R.id.iv_cam_switch);
        iv_cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPublisher != null) {

                    // Exceptions from cycleCamera are swallowed, so the button simply does nothing
                    // when the switch fails.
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
        // This runs once, on the first layout pass, because the listener removes itself first. By
        // then publisher_width, height and margin below have been set. The publisher is parked at
        // the bottom-right corner: a 1080x1920 root with a 300x400 preview and a 30 margin gives
        // left 750 and top 1490. The same values become the drag limits.
        mRrootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mRrootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int drag_bound_x_temp = mRrootLayout.getMeasuredWidth();
                int drag_bound_y_temp = mRrootLayout.getMeasuredHeight();
                drag_bound_x = drag_bound_x_temp;
                drag_bound_y = drag_bound_y_temp;
                Log.e("tag_weight", "" + drag_bound_x);
                Log.e("tag_height", "" + drag_bound_y);
                drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                drag_bound_y = drag_bound_y - publisher_height - publisher_margin;
                // The cast holds only while the publisher container sits in a RelativeLayout,
                // which the params set further down also assume.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                lParams.leftMargin = drag_bound_x;
                lParams.topMargin = drag_bound_y;
                mPublisherViewContainer.setLayoutParams(lParams);
                mRrootLayout.invalidate();
            }
        });
        publisher_width = CONSTANTS.convertDpToPx(NewPRVideoCalling.this, getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(NewPRVideoCalling.this, getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(NewPRVideoCalling.this, getResources().getDimension(R.dimen.publisher_end_margin));
        // The container's layout params are replaced with a fixed-size RelativeLayout set. The
        // layout listener above then edits only these margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(publisher_width, publisher_height);
        mPublisherViewContainer.setLayoutParams(layoutParams);
        // Touches on the preview are handled by this activity's onTouch, which uses the drag
        // bounds computed above.
        mPublisherViewContainer.setOnTouchListener(this);

        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);
        subscriber_container2 = (FrameLayout) findViewById(R.id.subscriber_container2);
        screenSubContainer = (LinearLayout) findViewById(R.id.scree_subscriber_container);
        screenSubscriberFrame = (FrameLayout) findViewById(R.id.screenSubscriber);

        tvEndsession = (ImageView) findViewById(R.id.tvEndsession);
        // Both end-session controls start disabled.
        tvEndsession.setEnabled(false);
        tvEndsession.setImageResource(R.drawable.icon_abort_disabled);

        bnEndsession = (Button) findViewById(R.id.bnEndCall);
        bnEndsession.setEnabled(false);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);

        bnSMClosed = (Button) findViewById(R.id.bnSMClose);

        try {
            bnSMClosed.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_btn"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
        bnAudioOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Audio-only is one-way: it forces isVideoOff to true and disables its own button.
                // The signal and publisher change happen only when a session exists, but the UI
                // switch happens regardless.
                isVideoOff = true;

                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);

                if (mvideoSession != null) {
                    mvideoSession.sendSignal(isVideoOff ? "VIDEOOFF" : "VIDEOON", "");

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
        rbaudioyes = (RadioButton) findViewById(R.id.rbaudioyes);
        rbaudiono = (RadioButton) findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);

        // The Audiocall_YN extra pre-selects a radio button before the group listener is attached
        // below. That way the initial state sends no VIDEOON or VIDEOOFF signal.
        if (getIntent().hasExtra("Audiocall_YN")) {
            isVideoOff = getIntent().getBooleanExtra("Audiocall_YN", false);
        }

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

        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rbaudioyes) {

                    // fromSignal marks a check change made in response to a received signal. That
                    // change is not echoed back to the session, and the flag is reset after one
                    // use.
                    if (fromSignal) {
                        Log.d("Signal", "ccl-yes-fromsignal-called");
                        fromSignal = false;
                    } else {
                        // This path assumes mvideoSession and mPublisher already exist when the
                        // user changes the radio choice.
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
                        // Turning video back on still keeps it unpublished while the call is on
                        // hold.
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

        dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);

        // Every launch must carry extras, since getExtras() is dereferenced without a null check.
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

        // Without a lan extra, the stored user language falls back to en-US.
        if (getIntent().getExtras().getString("lan") != null) {
            getLanguages(getIntent().getExtras().getString("lan"));
        } else {
            SharedPrefManager.getInstance(NewPRVideoCalling.this).storeUserLang("en-US");
        }

        language = getIntent().getExtras().getString("language");

        // The language extra is optional and defaults to en.
        if (language == null) {
            language = "en";
        }

        tvEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an exam id present, ending takes the abort path. Otherwise the preview is
                // shown, the player hidden, and both end controls disabled before the abort is
                // recorded.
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

        bnEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button shares one end-call path with the abort icon.
                tvEndsession.performClick();
            }
        });

        // visit_type must be non-null. A value of 2 selects the medical-assistant wording, and
        // anything else selects the provider wording. A dynamic message, when present, overrides
        // the built-in text.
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

        bnConnecttopatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label acts as its state. The action depends on which of the two
                // exact labels is showing, ignoring case.
                if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Notify Remote Patient")) {
                    tvDoctorStatus.setText("Please wait...we are attempting to connect with patient, thank you for your patience. Once patient is connected you may connect to Doctor");
                    if (AppController.getInstance().dynamicMessages.containsKey("3")) {
                        tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("3"));
                    }
                    loadremotesendpatientnotification(visit_id);
                } else if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Connect to Doctor")) {
                    // patientname and strremote must be non-null when Connect to Doctor is
                    // pressed.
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
                    // The connect and audio-only buttons are disabled before notifying, so a
                    // second tap cannot send again.
                    bnConnecttopatient.setEnabled(false);
                    bnConnecttopatient.setVisibility(View.VISIBLE);
                    bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);

                    bnAudioOnly.setEnabled(false);
                    bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);

                    sendNotificationAfterPatient();
                    updateConnecttoDoctor(false);
                }
            }
        });

        // The preview stays hidden until the user ends the session.
        mPublisherViewContainer.setVisibility(View.GONE);

        getRandom();

        // The binding is made on the application context, so it must also be released through
        // getApplicationContext().
        getApplicationContext().bindService(new Intent(this, SpeechService.class),
                mServiceConnection, BIND_AUTO_CREATE);
        updateCreateVisitLog("Emp rep/Global user entered in to room");
        showSwitchToAudio();

        // the exam id extra is optional
        if (current_exam_id != null && !current_exam_id.equals("0")) {
            examStartTimeUpdate();
        }
    }

}
