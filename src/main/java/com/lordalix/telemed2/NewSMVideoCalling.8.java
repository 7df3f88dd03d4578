package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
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
 * Patient-side video call screen. It receives the OpenTok session, publisher, subscriber, archive,
 * connection, signal and reconnection callbacks and drives call state from provider signals.
 */
public class NewSMVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    private static final String LOG_TAG = Fragment.class.getSimpleName();
    FrameLayout mPublisherViewContainer;
    FrameLayout mSubscriberViewContainer;
    Dialog dialog;
    Button bnEndsession;
    Button bnAudioOnly;
    Session mvideoSession;
    /**
     * isOnHOld tracks HOLD_SM and isCallHold tracks CALL_HOLD. Media stays paused while either
     * flag is true.
     */
    boolean isOnHOld;
    boolean isScreenSharing;
    LinearLayout llaudioonly;
    LinearLayout ll_video_view, ll_hold_view, ll_translate_view;
    RadioButton rbaudioyes, rbaudiono;
    TextView tvDoctorStatus;
    ImageView img_video, img_mute;
    boolean waitForProvider;
    ImageView tvEndsession;
    boolean isProviderAborted;
    int timer;
    public String doctorname;
    LinearLayout screenSubContainer;
    CountDownTimer CDT;
    public String LOGIN_SESSION_KEY;
    boolean isCallHold;
    boolean issessionclosed;
    boolean isdoctorconnected;
    boolean isabortcallclicked;
    String current_exam_id;
    Publisher mPublisher;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    Subscriber screenSubscriber;
    /**
     * Once true, onError shows no further alerts for this screen.
     */
    private boolean isErrorshown;
    String provider_language;
    String visit_id;
    boolean fromSignal;
    String visit_type;
    boolean isVideoOff;

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() + " - " + opentokError.getMessage() + " in session: " + session.getSessionId());
        // Errors about an already-connected session are ignored and never produce an alert.
        if (opentokError.getMessage().toLowerCase().contains("already connected"))
            return;
        // At most one network alert is shown. No alert is shown after the user aborts the call or
        // after a CLOSE signal. The text depends on whether the doctor had connected: dynamic
        // message 36 before the connection, 37 after it. The built-in English text is used when
        // that key is absent.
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
     * Shows a blocking error dialog whose OK button ends the visit. If the provider aborted the
     * call, the provider-abort text (dynamic message 16 if present) replaces the message passed
     * in, and the dialog is titled Info.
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
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed. The same pattern is used by every dialog in this class.
                    new Handler().postDelayed(new Runnable() {

                        // Using handler with postDelayed called runnable run method

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // A message containing "other user’s", or equal to dynamic message 35,
                            // reports a disconnect. Other messages report a slow network, but only
                            // when the doctor never connected.
                            if (message.contains("other user’s")
                                    || message.equals(AppController.getInstance().dynamicMessages.get("35")))
                                sendEmailOnDisconnect();
                            else {
                                if (!isdoctorconnected)
                                    sendEmailOnSlowNetwork();
                            }
                            // Before the doctor connects, the visit goes through loadendsession.
                            // After that, the handler is removed and the app returns to the
                            // dashboard.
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
            // Set after show so that later errors in the same call do not stack a second alert.
            isErrorshown = true;
            imagestatus.startAnimation(anim_bottom_enter);
            ll_content_view.startAnimation(anim_outside_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Log.e(type, data);
        String connectionId = session.getConnection().getConnectionId();
        // Signals sent from this device's own connection are ignored. Only signals from other
        // participants drive state here.
        if (!connection.getConnectionId().equals(connectionId))
            if (type.equalsIgnoreCase("PING")) {
                // A PING from the provider cancels the CDT countdown and marks that the provider
                // has arrived.
                if (CDT != null)
                    CDT.cancel();
                doctorname = data;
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
                // Replies ACK to the PING. The abort and end buttons are then disabled, and the
                // audio-only button is shown but disabled.
                mvideoSession.sendSignal("ACK", "");
                tvEndsession.setEnabled(false);
                tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                bnEndsession.setEnabled(false);
                bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                bnAudioOnly.setVisibility(View.VISIBLE);
                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                waitForProvider = false;
            } else if (type.equalsIgnoreCase("CALLING")) {
                doctorname = data;
                loadanswerpopup();
            } else if (type.equalsIgnoreCase("CLOSE")) {
                // issessionclosed is set before the disconnect so that any session error raised
                // while tearing down does not show the network alert in onError.
                issessionclosed = true;
                // Subscribers and the publisher are removed before the session disconnects. The
                // publisher view is hidden first so no frozen frame stays on screen.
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
                isUserGlobaluser();
            } else if (type.equalsIgnoreCase("CALL_HOLD") || type.equalsIgnoreCase("HOLD_SM")) {
                // Entering a hold mutes and blanks both directions. The session is paused,
                // publishing stops, every subscriber stops receiving, and the hold view replaces
                // the video view.
                Log.d("Signal", "call hold or Hold sm ");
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
                    callSMHOldMethod();
                    callSMHOldLog();
                    llaudioonly.setVisibility(View.GONE);
                } else {
                    if (type.equalsIgnoreCase("CALL_HOLD"))
                        isCallHold = false;
                    else
                        isOnHOld = false;
                    // Two independent holds can be active: CALL_HOLD sets isCallHold and HOLD_SM
                    // sets isOnHOld. Media resumes only after both are cleared, so releasing one
                    // hold while the other is still on leaves the call paused.
                    if (!isOnHOld && !isCallHold) {// resume only once no hold remains
                        if (mvideoSession != null)
                            mvideoSession.onResume();
                        if (mPublisher != null) {
                            mPublisher.setPublishAudio(true);
                            // The audio-only choice survives a hold. Video is published again only
                            // when rbaudioyes is not checked.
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
                        // The screen-share view comes back only if sharing was still active when
                        // the hold ended. A STOPSHARE received during the hold keeps it hidden.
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
                isProviderAborted = true;
            } else if (type.equalsIgnoreCase("VIDEOOFF")) {
                // Mirrors the remote audio-only state: the camera stops publishing, the icon
                // changes, and rbaudioyes is checked. fromSignal is set to true before the radio
                // change.
                mPublisher.setPublishVideo(false);
                isVideoOff = true;
                if (AppController.getInstance().dynamicMessages.containsKey("28"))
                    showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                else
                    showInfoAlert("This is Audio call only");
                img_video.setImageResource(R.drawable.ic_video_camera_off);
                fromSignal = true;
                rbaudioyes.setChecked(true);
                Log.d("Signal", "Signal Received off- from signal is made true");
            } else if (type.equalsIgnoreCase("VIDEOON")) {
                // A VIDEOON signal that arrives during either hold keeps the camera off. The
                // hold-release branch then restores video according to the radio buttons, which
                // this signal has just set to video-on.
                if (isOnHOld || isCallHold)
                    mPublisher.setPublishVideo(false);
                else
                    mPublisher.setPublishVideo(true);
                isVideoOff = false;
                Toast.makeText(NewSMVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                img_video.setImageResource(R.drawable.ic_video_camera);
                fromSignal = true;
                rbaudiono.setChecked(true);
                Log.d("Signal", "Signal Received on- from signal is made true");
            } else if (type.equalsIgnoreCase("SHARE")) {
                Log.d("Signal", "Share called");
                isScreenSharing = true;
                // While a screen is being shared, the camera video of the first subscriber is not
                // received.
                if (mSubscriber != null)
                    mSubscriber.setSubscribeToVideo(false);
            } else if (type.equalsIgnoreCase("STOPSHARE")) {
                Log.d("Signal", "stop Share called");
                isScreenSharing = false;
                if (mSubscriber != null) {
                    mSubscriber.setSubscribeToVideo(true);
                    // The container is cleared before the subscriber view is added back, so it
                    // holds exactly one view.
                    mSubscriberViewContainer.removeAllViews();
                    mSubscriberViewContainer.addView(mSubscriber.getView());
                }
            } else if (type.equalsIgnoreCase("current_exam_id")) {
                current_exam_id = data;
                examStartTimeUpdate();
            } else if (type.equalsIgnoreCase("CURRENTEXAMMH")) {
                // The status text comes from the service_request section of manAll. If that lookup
                // fails, the old text stays, and the provider notification is still sent.
                waitForProvider = true;
                Log.e("wait", "signal_received");
                try {
                    tvDoctorStatus.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("transfer_sm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadremotesenddoctornotification(visit_id, true);
            } else if (type.equalsIgnoreCase("DISABLETRANSLATOR")) {
                try {
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("translator_disabled_message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The translator controls are hidden even if the message text could not be read.
                ll_translate_view.setVisibility(View.GONE);
                img_mute.setVisibility(View.GONE);
            }
    }

    /**
     * Sends the login session key to GET_GLOBAL_USER. A true "status" in the "d" object shows the
     * Call Ended dialog, and false shows the rating alert. A malformed response is only logged, so
     * neither dialog appears.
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
     * Info dialog whose OK button removes the handler and returns to the dashboard. The text is
     * dynamic message 38, or "Call Ended" when that key is absent.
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
     * Informational dialog only. OK dismisses it after the exit animation, without changing call
     * state or navigating.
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
}
