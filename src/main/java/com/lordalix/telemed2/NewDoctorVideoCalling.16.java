package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.opentok.android.Connection;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor side of an OpenTok video visit. It reacts to session, publisher, subscriber, signal and
 * reconnection events and lets a view be dragged by touch.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity
        implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener,
        Session.SignalListener,
        Session.ReconnectionListener,
        View.OnTouchListener {

    /**
     * bnStartCall switches to "End Call" and bnCompleteExam is enabled only once the remote side
     * sends ACCEPTED.
     */
    Button bnStartCall, bnCompleteExam;

    ImageView img_mute, img_video;

    Session mvideoSession;
    Publisher mPublisher;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;

    RadioButton rbaudioyes, rbaudiono;

    TextView tvsmtitle, tvRemotePatienttitle;
    LinearLayout ll_content_view, ll_video_view;
    LinearLayout llaudioonly;

    Dialog notconnectdialog, reconnectdialog;
    Switch sw_sm;
    CustomProgressDialogue progressDialog,startcallprogress;
    CountDownTimer CDT;
    Context context;

    public String LOGIN_SESSION_KEY="", DOCTOR_NAME="", LOGIN_NAME="";
    public boolean isCompleteVisit=false, isSMDisconnected=false;
    boolean issessionconnected = false;
    /**
     * Compared with 1 when the own CALLING echo arrives.
     */
    int signalcount = 0;

    private ViewGroup mRrootLayout;
    private int _xDelta;
    private int _yDelta;
    private int drag_bound_x, drag_bound_y;

    /**
     * isackping is set by a remote ACK or PATIENTWEBACK. isackstatus is set when the CALLING echo
     * follows it and cleared on ACCEPTED.
     */
    boolean isackstatus = false, isackping = false;
    boolean isstartcallclicked = false;
    boolean isacceptcall = false;
    String remotepatientstatus = "";

    String strvisitid;

    LinearLayout ll_hold_container, ll_translate_view;

    String video_url = "";

    //Translation Variables
    String language = "en";
    String patient_language = "en";
    String patient_language_id = "1";
    String provider_language_id = "1";
    LinearLayout ll_hold_view;
    /**
     * Marks radio button changes that came from a remote signal rather than from the user.
     */
    boolean fromSignal = false;
    boolean isVideoOff = false;

    Visit visit = null;

    boolean isOnHOld = false;

    /**
     * True until the separate-call lookup returns, which decides whether recording starts on
     * ACCEPTED.
     */
    boolean isSeparateCall = true;

    /* Show Alert To Complete the respective Protocols*/
    private void showalertprotocol(String strmessage,String checkboxvalues) {
        Dialog alert;
        try {

            alert = new Dialog(this, R.style.CustomAlertDialog);
            alert.setContentView(R.layout.message_destroy_animation);
            alert.setCancelable(false);

            TextView tvMessage = (TextView) alert.findViewById(R.id.tvdestroymessage);
            TextView tvTitle = (TextView) alert.findViewById(R.id.txtPoptittle);
            tvMessage.setText(strmessage);
            tvTitle.setText("Success");

            final ImageView imageView = (ImageView) alert.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) alert.findViewById(R.id.ll_content_view);

            final TextView tvdesOk = (TextView) alert.findViewById(R.id.tvDesOk);
            final TextView tvdesCancel = (TextView) alert.findViewById(R.id.tvDesCancel);

            final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation fadeOutLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Dialog finalAlert = alert;
            tvdesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalAlert.dismiss();
                            // Runs only after the dialog is dismissed, so the exam completion
                            // starts with no alert showing.
                            loadcompleteexam(checkboxvalues);

                        }
                    }, 500);
                }
            });

            tvdesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            finalAlert.dismiss();
                        }
                    }, 500);


                }
            });
            alert.show();

            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation blinkLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(blinkAnimation);
            ll_content_view.startAnimation(blinkLinear);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Each new connection in the session gets a PING carrying the doctor name, or an empty string
     * when none is set.
     */
    @Override
    public void onConnectionCreated(Session session, Connection connection) {
        if (DOCTOR_NAME.length() != 0)
            mvideoSession.sendSignal("PING", DOCTOR_NAME);
        else
            mvideoSession.sendSignal("PING", "");

    }

    /**
     * OK only closes the alert. The cancel button returns to ProviderDashboard with the session
     * key and names, then finishes this screen.
     */
    private void showesmleftmessage(String strmessage) {

        Dialog alert;
        try {

            alert = new Dialog(this, R.style.CustomAlertDialog);
            alert.setContentView(R.layout.message_destroy_animation);
            alert.setCancelable(false);

            TextView tvMessage = (TextView) alert.findViewById(R.id.tvdestroymessage);
            TextView tvTitle = (TextView) alert.findViewById(R.id.txtPoptittle);
            tvMessage.setText(strmessage);
            tvTitle.setText("Error");

            final ImageView imageView = (ImageView) alert.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_up_logout);

            final TextView tvcancel = (TextView) alert.findViewById(R.id.tvDesCancel);
            final TextView tvOk = (TextView) alert.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) alert.findViewById(R.id.ll_content_view);

            final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation fadeOutLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Dialog finalAlert = alert;
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalAlert.dismiss();
                        }
                    }, 500);


                }
            });

            tvcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalAlert.dismiss();
                            Intent intent = new Intent(context, ProviderDashboard.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("DoctorName", DOCTOR_NAME);
                            intent.putExtra("loginname",LOGIN_NAME);
                            startActivity(intent);
                            // Finishing here keeps this screen from staying in the back stack
                            // behind the dashboard.
                            finish();
                        }
                    }, 500);


                }
            });


            alert.show();
            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation blinkLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(blinkAnimation);
            ll_content_view.startAnimation(blinkLinear);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Once isCompleteVisit is set, every signal is ignored and its only effect is to re-enable the
     * complete exam button.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {

        if (!isCompleteVisit) {

            String strconnid = session.getConnection().getConnectionId();
            // Signals from this session's own connection are echoes of what this side sent; any
            // other sender, or a null connection, takes the remote branch.
            if (connection != null && connection.getConnectionId().equals(strconnid)) {
                if (type.equalsIgnoreCase("CALLING")) {
                    // The echoed CALLING counts as acknowledged only on the first send
                    // (signalcount 1) and only after a remote ACK or PATIENTWEBACK has set
                    // isackping.
                    if (signalcount == 1 && isackping) {
                        isackstatus = true;

                    }
                }
            } else {

                if (type.equalsIgnoreCase("ACCEPTED")) {
                    updateDocIdForSRVisit();
                    if (CDT != null) {
                        // onFinish is run directly so the timer's end-of-wait work happens now,
                        // and cancel then stops the timer from firing it a second time.
                        CDT.onFinish();
                        CDT.cancel();
                        isackstatus = false;
                    }

                    // These three dialogs are dismissed without null checks, so they must exist
                    // before any ACCEPTED signal arrives.
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    notconnectdialog.dismiss();

                    // Translation is offered only when the patient language id is neither "1" nor
                    // "8" and differs from the provider's. LANG carries the patient language and
                    // DOCLANGCODE the provider's.
                    if (!patient_language_id.equals("1") && !patient_language_id.equals("8") && !patient_language_id.equals(provider_language_id)) {
                        ll_translate_view.setVisibility(LinearLayout.VISIBLE);
                        img_mute.setVisibility(ImageView.VISIBLE);
                        mvideoSession.sendSignal("LANG", patient_language);
                        mvideoSession.sendSignal("DOCLANGCODE", language);
                    }


                    // Keeps the camera off if a VIDEOOFF signal came before the call was accepted.
                    mPublisher.setPublishVideo(!isVideoOff);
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

                    mPublisher.setPublishAudio(true);
                    issessionconnected = true;
                    llaudioonly.setVisibility(View.VISIBLE);
                    setExamLink();

                    bnStartCall.setText("End Call");
                    bnStartCall.setEnabled(true);
                    bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);

                    bnCompleteExam.setEnabled(true);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                    isstartcallclicked = true;
                    isacceptcall = true;
                    // Unlike the signal types, this payload is compared exactly and
                    // case-sensitively, so the sender's spelling must match.
                    if (data.equals("PatientConnnected")) {
                        ll_hold_container.setVisibility(View.GONE);
                    }

                    // visit must be set by now. isSeparateCall stays true until the separate-call
                    // lookup answers, so recording starts by default.
                    if (visit.currentExamId.equals("0") || isSeparateCall) {
                        startRecording();
                    }


                    // This runs after the PatientConnnected check, so a "yes" status shows the
                    // hold container even if it was just hidden.
                    if (remotepatientstatus.equalsIgnoreCase("yes")) {
                        ll_hold_container.setVisibility(View.VISIBLE);
                    }
                } else if (!type.equalsIgnoreCase("ACK") && !type.equalsIgnoreCase("PATIENTWEBACK")) {
                    if (type.equalsIgnoreCase("EMPREP_CALL_HOLD")) {
                        // Only "ON" (any case) puts the call on hold. Every other payload resumes
                        // it.
                        if (data.equalsIgnoreCase("ON")) {
                            isOnHOld = true;
                            mvideoSession.onPause();
                            mPublisher.setPublishAudio(false);
                            mPublisher.setPublishVideo(false);

                            ll_video_view.setVisibility(LinearLayout.GONE);
                            ll_hold_view.setVisibility(LinearLayout.VISIBLE);

                            if (mSubscriber != null) {
                                mSubscriber.setSubscribeToAudio(false);
                                mSubscriber.setSubscribeToVideo(false);
                            }
                            if (mSubscriber2 != null) {
                                mSubscriber2.setSubscribeToAudio(false);
                                mSubscriber2.setSubscribeToVideo(false);
                            }

                            callSMHOldMethod();

                        } else {
                            isOnHOld = false;
                            mvideoSession.onResume();
                            mPublisher.setPublishAudio(true);
                            // On resume, video follows the audio-only radio button, not
                            // isVideoOff.
                            mPublisher.setPublishVideo(!rbaudioyes.isChecked());

                            ll_video_view.setVisibility(LinearLayout.VISIBLE);
                            ll_hold_view.setVisibility(LinearLayout.GONE);

                            if (mSubscriber != null) {
                                mSubscriber.setSubscribeToAudio(true);
                                mSubscriber.setSubscribeToVideo(!rbaudioyes.isChecked());
                            }
                            if (mSubscriber2 != null) {
                                mSubscriber2.setSubscribeToAudio(true);
                                mSubscriber2.setSubscribeToVideo(!rbaudioyes.isChecked());
                            }

                        }
                    } else if (type.equalsIgnoreCase("TRANSLATE")) {
                        if (!patient_language_id.equals(provider_language_id)) {
                            speak(data);
                        }
                    } else if (type.equalsIgnoreCase("VIDEOOFF")) {
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        // Uses the server-supplied text for key "28" when present, else the
                        // built-in wording.
                        if (AppController.getInstance().dynamicMessages.containsKey("28")) {
                            showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                        } else
                            showInfoAlert("This is Audio call only");

                        img_video.setImageResource(R.drawable.ic_video_camera_off);

                        // fromSignal is set before setChecked, so it is already true when any
                        // change listener on the radio button runs.
                        fromSignal = true;
                        rbaudioyes.setChecked(true);



                    } else if (type.equalsIgnoreCase("VIDEOON")) {
                        mPublisher.setPublishVideo(true);
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(true);

                        }

                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);

                        }

                        img_video.setImageResource(R.drawable.ic_video_camera);
                        Toast.makeText(this, "Video ON", Toast.LENGTH_SHORT).show();
                        isVideoOff = false;

                        fromSignal = true;
                        rbaudiono.setChecked(true);
                    } else if (type.equalsIgnoreCase("SMCLOSED")) {
                        isSMDisconnected = true;
                        sw_sm.setVisibility(Switch.GONE);
                    } else if (type.equalsIgnoreCase("DISABLETRANSLATOR")) {
                        String transmsg = "";
                        try {
                            // If the room message can't be read, no alert appears, but the
                            // translate controls are still hidden below.
                            JSONObject room = AppController.getInstance().manAll.getJSONObject("provider_room");
                            transmsg = room.getString("translator_disabled_message");
                            showalertmessage(transmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ll_translate_view.setVisibility(LinearLayout.GONE);
                        img_mute.setVisibility(ImageView.GONE);
                    }

                } else {
                    isackping = true;
                    if (type.equalsIgnoreCase("PATIENTWEBACK"))
                        ll_hold_container.setVisibility(View.GONE);
                }
            }
        } else {
            bnCompleteExam.setEnabled(true);
        }
    }


    /**
     * Links the signed-in doctor to the visit: sKey is the user id and iDocId the telemed id. The
     * reply is only logged and changes no state.
     */
    private void updateDocIdForSRVisit() {
        Map map = new HashMap();
        map.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
        map.put("iVisitId", strvisitid);
        map.put("iDocId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());

        JSONObject postData = new JSONObject(map);
        Log.d("insert_parameters: ", postData.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, postData, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject post) {
                try {
                    Log.e("insert detials", post.toString());
                    if (post.getBoolean("d"))
                        Log.e("inserted details true", post.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    /**
     * Sets isSeparateCall from the "d" flag. If the reply can't be parsed, the previous value,
     * true by default, is kept.
     */
    private void checkForSeparateCall() {
        Map map = new HashMap();
        map.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
        map.put("iVisitId", strvisitid);

        JSONObject postData = new JSONObject(map);
        Log.d("insert_parameters: ", postData.toString());

        DataModel.sharedInstance().volleyJsonObjectPost(true, NewDoctorVideoCalling.this, CONSTANTS.SR_SEPARATE_CALL, postData, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject post) {
                try {
                    Log.e("separate call details", post.toString());
                    isSeparateCall = post.getBoolean("d");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }





    @Override
    public void onReconnecting(Session session) {
        showereconnectingmessage("Session is reconnecting");
    }


    /**
     * After a reconnect, tells the other side the hold is off and publishes audio and video again.
     */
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

    /**
     * The dialog is kept in a field so onReconnected can dismiss it. Each call replaces the
     * reference with a new dialog.
     */
    private void showereconnectingmessage(String strmessage) {
        try {
            reconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            reconnectdialog.setContentView(R.layout.error_message_alert_new);
            reconnectdialog.setCancelable(false);

            TextView tvMessage = (TextView) reconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverr = (TextView) reconnectdialog.findViewById(R.id.tverrormessage);
            tverr.setText(strmessage);
            TextView tvTitle = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
            tvTitle.setText("Error");

            final ImageView imageView = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
            final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation fadeOutLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation blinkLinear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(fadeOut);
                    ll_content_view.startAnimation(fadeOutLinear);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectdialog.dismiss();
                        }
                    }, 500);


                }
            });
            reconnectdialog.show();

            imageView.startAnimation(blinkAnimation);
            ll_content_view.startAnimation(blinkLinear);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lets the touched view be dragged within the drag bounds
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking drops the pointer index bits, so secondary-pointer events still match the plain
        // action constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Stores the finger's offset from the view's margins so the view moves with the
                // finger instead of jumping. With the finger at X 300 and leftMargin 100, the
                // offset is 200; moving to 350 gives leftMargin 150.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;

            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Negative right and bottom margins let the view extend past the parent's edge
                // rather than being compressed as it nears it.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                // Each axis is bounded on its own, strictly between 0 and the drag bound. A move
                // out of range leaves that margin where it was.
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
        // Consuming every event keeps the MOVE events coming to this listener.
        return true;
    }

    /**
     * Opens the player with video_url as it stands, which is empty unless set elsewhere.
     */
    public void initializeVideoPlayer() {


        Log.e("VideoUrl", video_url);
        Intent in = new Intent(NewDoctorVideoCalling.this, VideoPlayerActivity.class);
        in.putExtra("video_url", video_url);
        startActivity(in);
    }

}
