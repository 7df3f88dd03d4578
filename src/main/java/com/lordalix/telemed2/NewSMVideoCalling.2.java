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
import androidx.media3.exoplayer.ExoPlayer;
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

public class NewSMVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener,  Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener
     {


    FrameLayout mPublisherViewContainer;

    LinearLayout ll_send, ll_translate_view;
    EditText tv_input;
    TextView  tv_info;
    TextView tv_translate;


    FrameLayout mSubscriberViewContainer;
    FrameLayout subscriber_container2;

    Publisher mPublisher;
    Dialog dialog;

    Session mvideoSession;
    Translate translate;

    Subscriber mSubscriber;
    Subscriber mSubscriber2;

    public String LOGIN_NAME;
    FrameLayout screenSubscriberFrame;

    GifImageView img_mic;
    ImageView img_send, img_mute, img_video;



    LinearLayout llaudioonly, mPlayerLayout, ll_hold_view,ll_video_view;
    private ViewGroup mRrootLayout;
    RadioButton rbaudioyes, rbaudiono;
    RadioGroup rgaudioonly;
    String visit_id;
    String visit_type;
    boolean isabortcallclicked;

    // Bottom Button
    Button bnEndsession,bnConnecttopatient, bnSMClosed,bnAudioOnly;
    TextView tvDoctorStatus;
    ImageView tvEndsession;
    TextView tvRoomName;
    LinearLayout screenSubContainer;
    Subscriber screenSubscriber;
    private int drag_bound_x;
    private int drag_bound_y;
    private int publisher_width;
    private int publisher_height;
    private int publisher_margin;
    TextView tvRemotePatienttitle,tvsmtitle;
    ExoPlayer player;
    String strremote,RemotePatientNames;
    public String LOGIN_SESSION_KEY;
    ImageView iv_cam_switch;
    public String patientname;
    Switch sw_sm;
    boolean isOnHOld,isCallHold;
    boolean isActivityloaded;
    String language;
    boolean isMute;
    boolean isVideoOff;
    boolean isRecording;
    boolean fromSignal;
    String translated_previous;
    String translated_current;
    String current_exam_id;



    public final ServiceConnection mServiceConnection;
    private final Callback mVoiceCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The audio device is installed only when none is set yet. If one is already set, that
        // device is kept, and this instance's mVoiceCallback is not handed to a new one.
        if (AudioDeviceManager.getAudioDevice() == null) {
            AudioDeviceManager.setAudioDevice(new CustomAudioDevice(this, mVoiceCallback));
        }
        // Speakerphone output is applied on every create, including when an existing audio device
        // is reused.
        AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
        isActivityloaded = true;
        setContentView(R.layout.activity_sm_videocalling);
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


        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Stopping recording unlocks the input and shows send only if text was captured.
                // Starting recording locks the input and clears both the text and the translation
                // buffers.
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
                    tv_input.setEnabled(false);
                    translated_previous = "";
                    translated_current = "";
                    tv_input.setText("");
                    tv_info.setVisibility(View.GONE);
                    img_mic.setImageResource(R.drawable.recording_gif);
                }
            }
        });
        img_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute acts only once the first subscriber exists. The second subscriber, if
                // present, follows the first one's state. This only stops local playback, not the
                // published audio.
                if (mSubscriber != null) {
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

        img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPublisher != null) {
                    // The remote side learns about the camera state only through the VIDEOOFF and
                    // VIDEOON signal types, which carry an empty payload.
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

        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input is ignored. The text is cleared right after it is passed to
                // translate.
                if (!tv_input.getText().toString().equals("")) {
                    translate(tv_input.getText().toString());
                    tv_input.setText("");
                }
            }
        });
        scaleView(img_send, 1f, .5f);

        TextView tvHoldMsg = (TextView) findViewById(R.id.tv_hold_message);
        tv_translate = (TextView) findViewById(R.id.tv_translate);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        tv_info.setText("");

        getTranslateService();
        // tv_input and tv_info are assigned after the click listeners above that use them. This
        // works because those listeners run only on user taps, which happen after onCreate
        // finishes.
        tv_input = (EditText) findViewById(R.id.tv_input_text);
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Send stays hidden while recording or when the input is empty. INVISIBLE rather
                // than GONE keeps the row's layout from shifting.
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

        // Server-provided messages, looked up by key, override the text from the layout. Without
        // key "6" the layout text stays.
        if(AppController.getInstance().dynamicMessages.containsKey("6")){
            tvHoldMsg.setText(AppController.getInstance().dynamicMessages.get("6"));
        }



        mPlayerLayout = (LinearLayout) findViewById(R.id.playvideoframe);
        mPlayerLayout.setVisibility(View.VISIBLE);
        ll_video_view = (LinearLayout) findViewById(R.id.ll_video_view);
        ll_hold_view = (LinearLayout) findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);

        sw_sm = (Switch) findViewById(R.id.sw_sm);
        sw_sm.setVisibility(View.GONE);
        // This fires on every checked change, including a programmatic setChecked, and sends
        // HOLD_SM with "ON" or "OFF" as the data.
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
        iv_cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisher != null) {
                  // Exceptions from the camera switch are ignored, so a failed switch leaves the
                  // current camera in use.
                  try{
                  mPublisher.cycleCamera();
                  }catch (Exception e){

                  }
                  }
            }
        });

        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);

        mRrootLayout = (ViewGroup) findViewById(R.id.root);

        mRrootLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener removes itself on its first call, so the corner placement runs
                    // once. A later layout pass will not move the publisher back after the user
                    // has dragged it.
                    @Override
                    public void onGlobalLayout() {
                        // Ensure we call this only once
                        mRrootLayout
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        int weight = mRrootLayout.getMeasuredWidth();
                        int height = mRrootLayout.getMeasuredHeight();
                        drag_bound_x = weight;
                        drag_bound_y = height;
                        Log.e("tag_weight",""+drag_bound_x);
                        Log.e("tag_height",""+drag_bound_y);
                        // This turns the measured root size into the top-left offset of a
                        // publisher box placed in the bottom-right corner. For example, a
                        // 1080x1920 root with a 300x400 box and a 20 margin gives 760 and 1500.
                        // These values also bound how far the box can be placed.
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

        // These sizes are computed after the layout listener is registered but before it runs. The
        // first layout pass happens only after onCreate returns, so the listener sees the final
        // values.
        publisher_width = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_end_margin));

        // These params replace the ones from the layout file. The layout listener later casts them
        // to RelativeLayout.LayoutParams, so the container's parent must stay a RelativeLayout.
        RelativeLayout.LayoutParams resizeParams = new RelativeLayout.LayoutParams(publisher_width, publisher_height);
        mPublisherViewContainer.setLayoutParams(resizeParams);
        mPublisherViewContainer.setOnTouchListener(this);





        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);

        subscriber_container2 = (FrameLayout) findViewById(R.id.subscriber_container2);

        screenSubContainer = (LinearLayout) findViewById(R.id.scree_subscriber_container);
        screenSubscriberFrame = (FrameLayout) findViewById(R.id.screenSubscriber);

        tvEndsession = (ImageView) findViewById(R.id.tvEndsession);

        // Both end controls start disabled with their disabled artwork.
        tvEndsession.setEnabled(false);
        tvEndsession.setImageResource(R.drawable.icon_abort_disabled);

        bnEndsession = (Button) findViewById(R.id.bnEndCall);

        bnEndsession.setEnabled(false);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);


        bnSMClosed = findViewById(R.id.bnSMClose);
        // If the leave_call_btn entry is missing, the exception is logged and the button keeps its
        // layout label.
        try {
            bnSMClosed.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_btn"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bnSMClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Audio-only works one way here. The button disables itself, and the signal and
                // publisher change happen only if a session already exists. updateAudioCall runs
                // in every case.
                isVideoOff = true;
                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                if (mvideoSession != null) {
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

        // When the extra is absent, video stays on by default.
        if(getIntent().hasExtra("Audiocall_YN")){
            isVideoOff = getIntent().getBooleanExtra("Audiocall_YN",false);
        }
        // These radio states are set before the group's listener is attached below, so the initial
        // state sends no signal and does not touch mPublisher.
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
        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbaudioyes) {
                    // A check change caused by a received signal sets fromSignal first. The
                    // handler then clears the flag and returns without sending VIDEOON or VIDEOOFF
                    // back, so the two sides do not echo signals at each other. The flag covers
                    // only one change.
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
                    // Choosing video still keeps the camera unpublished while either hold flag is
                    // set. isVideoOff is cleared either way, so video can resume when the hold
                    // ends.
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
        dialog = new Dialog(this, R.style.CustomAlertDialog);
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
        // Without a "lan" extra, the stored user language is reset to en-US. The separate
        // "language" extra falls back to "en".
        if (getIntent().getExtras().getString("lan") != null) {
            getLanguages(getIntent().getExtras().getString("lan"));
        } else {
            SharedPrefManager.getInstance(this).storeUserLang("en-US");
        }
        language = getIntent().getExtras().getString("language");
        if(language == null){
            language = "en";
        }
        tvEndsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exam call aborts through loadabortSRcall. Otherwise the player is released,
                // the self view is shown, and both end controls are disabled before the abort
                // details are sent.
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
            public void onClick(View v) {
                // Both end controls share one path, so the abort logic lives only in the
                // tvEndsession listener.
                tvEndsession.performClick();
            }
        });


        // The built-in text is shown first and is replaced when the server supplies key "9" for
        // visit type "2", or key "1" for any other type.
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

        bnConnecttopatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the button's current label, ignoring case. Any label
                // other than these two exact strings makes a tap do nothing.
                if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Notify Remote Patient")) {
                    tvDoctorStatus.setText("Please wait...we are attempting to connect with patient, thank you for your patience. Once patient is connected you may connect to Doctor");
                    if(AppController.getInstance().dynamicMessages.containsKey("3")){
                        tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("3"));
                    }
                    loadremotesendpatientnotification(visit_id);
                } else if (bnConnecttopatient.getText().toString().equalsIgnoreCase("Connect to Doctor")) {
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
                            // For a remote visit, message key "4" takes precedence over key "1".
                            if (strremote.equalsIgnoreCase("yes")) {
                                if(AppController.getInstance().dynamicMessages.containsKey("4")){
                                    tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("4"));
                                }
                            }

                        }
                    }
                    // The button stays visible but disabled, and audio-only is locked too, once
                    // the doctor connection is requested.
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

        mPublisherViewContainer.setVisibility(View.GONE);
        getRandom();
        // The service is bound through the application context, so unbinding must also go through
        // getApplicationContext() with the same mServiceConnection.
        getApplicationContext().bindService(new Intent(this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);
        updateCreateVisitLog("Emp rep/Global user entered in to room");
        showSwitchToAudio();
        // The exam start time is updated only when the exam id is not "0".
        if(!current_exam_id.equals("0")){
            examStartTimeUpdate();
        }


    }

}
