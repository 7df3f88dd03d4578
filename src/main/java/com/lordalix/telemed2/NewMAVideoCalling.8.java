package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Connection;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class NewMAVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    String language = "en";
    String patient_language = "en";
    String patient_language_id = "1";
    String provider_language_id = "1";
    TextView tvsmtitle, tvRemotePatienttitle;
    Switch sw_sm;

    CustomProgressDialogue progressDialog;

    private int _xDelta;
    private int _yDelta;
    CountDownTimer CDT;

    Button bnCompleteExam;
    ImageView img_mute;
    LinearLayout ll_hold_container;
    LinearLayout ll_hold_view;
    LinearLayout ll_translate_view;
    LinearLayout ll_video_view;
    LinearLayout llaudioonly;
    Session mvideoSession;
    RadioButton rbaudiono;
    RadioButton rbaudioyes;

    int signalcount = 0;
    boolean isackstatus = false;
    boolean isackping = false;
    boolean isstartcallclicked = false;
    boolean isacceptcall = false;
    String strvisitid = "";
    boolean fromSignal = false;
    boolean isVideoOff = false;
    boolean isActivityloaded = false;

    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    Publisher mPublisher;

    public boolean isCompleteVisit = false;
    public boolean isSMDisconnected = false;
    private ViewGroup mRrootLayout;
    Button bnStartCall;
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
                        CDT.onFinish();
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
                    fromSignal = true;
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

    // On reconnecting
    Dialog reconnectdialog;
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

    private int drag_bound_x;
    private int drag_bound_y;

    public void initializeVideoPlayer(){
        Intent intent = new Intent(this,VideoPlayerActivity.class);
        intent.putExtra("video_url",video_url);
        startActivity(intent);
    }

    public String LOGIN_SESSION_KEY = "";

    boolean issessionconnected=false;
    String video_url = "";
    boolean isMute = false;

    boolean isOnHOld = false;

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
            }
        }
    }


    CustomProgressDialogue startcallprogress;

    Dialog notconnectdialog;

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
}
