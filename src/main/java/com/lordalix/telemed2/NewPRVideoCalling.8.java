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

public class NewPRVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    private static final String LOG_TAG = Fragment.class
            .getSimpleName();

    CountDownTimer CDT;
    Button bnAudioOnly;
    Button bnEndsession;
    Dialog dialog;
    ImageView img_mute;
    ImageView img_video;
    LinearLayout ll_hold_view;
    LinearLayout ll_translate_view;
    LinearLayout ll_video_view;
    LinearLayout llaudioonly;
    Publisher mPublisher;
    FrameLayout mPublisherViewContainer;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    FrameLayout mSubscriberViewContainer;
    Session mvideoSession;
    RadioButton rbaudiono;
    RadioButton rbaudioyes;
    LinearLayout screenSubContainer;
    Subscriber screenSubscriber;
    TextView tvDoctorStatus;
    ImageView tvEndsession;

    String current_exam_id;
    String visit_id,visit_type,provider_language;
    public String LOGIN_SESSION_KEY;
    public String doctorname;

    boolean issessionclosed;
    boolean isdoctorconnected;
    boolean isabortcallclicked;
    boolean isOnHOld;
    boolean isCallHold;
    boolean isVideoOff;
    boolean fromSignal;
    boolean waitForProvider;
    boolean isScreenSharing;
    boolean isProviderAborted;
    int timer;

    private boolean isErrorshown;

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG,
                "onError: " + opentokError.getErrorDomain() + " : "
                        + opentokError.getErrorCode() + " - "
                        + opentokError.getMessage() + " in session: "
                        + session.getSessionId());

        // An "already connected" error never ends the call. After an abort, a CLOSE signal or an
        // earlier error dialog, every later error is only logged, so a burst of errors shows at
        // most one dialog.
        if(opentokError.getMessage().toLowerCase().contains("already connected")||isabortcallclicked||issessionclosed||isErrorshown){
            return;
        }

        // The same isdoctorconnected flag picks the message here and the exit path in the dialog's
        // OK handler.
        if(!isdoctorconnected) {

            // Server-supplied dynamicMessages override the built-in text whenever the key is
            // present. The literal is used only when the key is missing.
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
     * Shows a blocking error dialog. After OK, the exit animations run for 500 ms, one email may
     * be sent, and then the call screen is left.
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
            // When the provider aborted, the message argument is ignored and the provider-abort
            // text, or override 16, is shown with the info icon.
            if (isProviderAborted) {
                errormessage.setText("Alert! This call is aborted by Provider.");
                if (AppController.getInstance().dynamicMessages.containsKey("16")) {
                    errormessage.setText(AppController.getInstance().dynamicMessages.get("16"));
                }
                imageView.setImageResource(R.drawable.pop_info_icon);
                txtPoptittle.setText("Info");
            } else {
                // Only the caller's message is parsed as HTML. The provider-abort text is set as
                // plain text.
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
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                            if(message.contains("other user\u2019s") || message.equals(AppController.getInstance().dynamicMessages.get("35"))){
                                sendEmailOnDisconnect();
                            }else {
                                if(!isdoctorconnected){
                                    sendEmailOnSlowNetwork();
                                }
                            }

                            // Before the provider joined, the call ends through loadendsession.
                            // Afterwards, handlers are removed first and then the dashboard opens.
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
            // Set only after show() succeeds. From here on, onError returns early for every later
            // error.
            isErrorshown = true;
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Log.e(type,data);
        String currentConnectionId=session.getConnection().getConnectionId();
        // Signals sent to the whole session also reach the sender, so signals whose connection id
        // matches this device's own connection are skipped and only the other side's signals are
        // handled.
        if(!connection.getConnectionId().equals(currentConnectionId)) {

            if (type.equalsIgnoreCase("PING")) {

                // PING means the provider has logged in, so the pending countdown is cancelled.
                if (CDT != null) {
                    CDT.cancel();
                }

                doctorname=data;
                // data carries the provider's name. When it is empty, the "<XXXXXXXXX>"
                // placeholder in the override text is replaced with an empty string.
                if(doctorname.length()!=0 && doctorname!=null){
                    // visit_type "2" uses the Medical Assistant wording and override 11. Every
                    // other visit type uses the name and override 7.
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

                        // Only in the nameless visit_type "2" case is the existing subscriber's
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

                // ACK answers the PING and goes to every connection in the session.
                mvideoSession.sendSignal("ACK","");

                // While the provider's call is awaited, the abort and audio-only controls are
                // disabled. The audio-only button becomes visible but cannot be pressed.
                tvEndsession.setEnabled(false);
                tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                bnEndsession.setEnabled(false);
                bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                bnAudioOnly.setVisibility(View.VISIBLE);
                bnAudioOnly.setEnabled(false);
                bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);

                // Cleared here; CURRENTEXAMMH sets it again.
                waitForProvider=false;

            }else if(type.equalsIgnoreCase("CALLING")){
                this.doctorname=data;
                loadanswerpopup();

            }else if(type.equalsIgnoreCase("CLOSE")){
                // Set before disconnecting, so errors raised while the session tears down are
                // ignored by onError.
                issessionclosed=true;
                if(mvideoSession!=null) {
                    if (mSubscriber != null){
                        mvideoSession.unsubscribe(mSubscriber);
                    }
                    if(mSubscriber2!=null){
                        mvideoSession.unsubscribe(mSubscriber2);
                    }
                    if (mPublisher != null) {
                        // The publisher view is hidden before unpublishing, so it does not stay on
                        // screen.
                        mPublisherViewContainer.setVisibility(View.INVISIBLE);
                        mvideoSession.unpublish(mPublisher);
                    }
                    mvideoSession.disconnect();

                }

                // After the session closes, a server lookup decides what ends the screen: the
                // "Call Ended" dialog or the rating alert.
                isUserGlobaluser();

            }else if(type.equalsIgnoreCase("CALL_HOLD") || type.equalsIgnoreCase("HOLD_SM")) {
                Log.d("Signal","call hold or Hold sm ");
                // The two hold types keep separate flags. Any data other than "ON", compared
                // case-insensitively, counts as a release.
                if (data.equalsIgnoreCase("ON")) {
                    if(type.equalsIgnoreCase("CALL_HOLD")) {
                        isCallHold = true;
                    }else{
                        isOnHOld=true;
                    }

                    if (mvideoSession != null) {
                        // The session is paused and local audio and video stop while on hold.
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

                    callSMHOldMethod();
                    callSMHOldLog();

                    llaudioonly.setVisibility(View.GONE);

                } else {
                    if(type.equalsIgnoreCase("CALL_HOLD")) {
                        isCallHold = false;
                    }else{
                        isOnHOld=false;
                    }
                    // Media resumes only when both hold flags are clear. For example, CALL_HOLD
                    // "OFF" while HOLD_SM is still "ON" leaves audio, video and the hold view
                    // unchanged.
                    if (!isCallHold && !isOnHOld){
                        if (mvideoSession != null) {
                            mvideoSession.onResume();
                        }

                        if (mPublisher != null) {
                            mPublisher.setPublishAudio(true);
                            // Video is restored only when the audio-only radio button is not
                            // checked. Audio always comes back.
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

                        // The screen-share view returns only if sharing is still active.
                        if(screenSubscriber!=null && isScreenSharing){
                            screenSubContainer.setVisibility(View.VISIBLE);
                            screenSubscriber.setSubscribeToVideo(isScreenSharing);
                        }


                        callSMHOldLog();

                    }
                }
            }else if(type.equalsIgnoreCase("TRANSLATE")){

                speak(data);
            }else if(type.equalsIgnoreCase("DOCLANGCODE")){
                provider_language=data;
            }else if(type.equalsIgnoreCase("PROVABORT")){

                isProviderAborted=true;

            }else if(type.equalsIgnoreCase("VIDEOOFF")){

                mPublisher.setPublishVideo(false);
                isVideoOff=true;
                if(AppController.getInstance().dynamicMessages.containsKey("28")){
                    showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
                }else{
                    showInfoAlert("This is Audio call only");
                }
                img_video.setImageResource( R.drawable.ic_video_camera_off);
                // Set just before the radio button changes, recording that the switch came from a
                // signal rather than the user.
                fromSignal=true;
                rbaudioyes.setChecked(true);
                Log.d("Signal","Signal Received off- from signal is made true");

            }else if(type.equalsIgnoreCase("VIDEOON")){

                // VIDEOON keeps video off while either hold flag is set.
                mPublisher.setPublishVideo(!isOnHOld && !isCallHold);
                isVideoOff=false;
                Toast.makeText(NewPRVideoCalling.this,"Video ON",Toast.LENGTH_SHORT).show();
                img_video.setImageResource( R.drawable.ic_video_camera);
                fromSignal=true;
                rbaudiono.setChecked(true);
                Log.d("Signal","Signal Received on- from signal is made true");

            }else if(type.equalsIgnoreCase("SHARE")){
                Log.d("Signal","Share called");
                isScreenSharing=true;
                // During a screen share, the camera video of the first subscriber is turned off.
                if(mSubscriber!=null){
                    mSubscriber.setSubscribeToVideo(false);
                }

            }else if(type.equalsIgnoreCase("STOPSHARE")){
                Log.d("Signal","stop Share called");
                isScreenSharing=false;
                if(mSubscriber!=null){
                    mSubscriber.setSubscribeToVideo(true);
                    // The container is cleared before the subscriber view is re-added, so it holds
                    // exactly one view.
                    mSubscriberViewContainer.removeAllViews();
                    mSubscriberViewContainer.addView(mSubscriber.getView());
                }
            }else if(type.equalsIgnoreCase("current_exam_id")){

                // The exam id is stored before examStartTimeUpdate runs.
                current_exam_id=data;

                examStartTimeUpdate();

            }else if(type.equalsIgnoreCase("CURRENTEXAMMH")){

                // Marks that the call is waiting for a provider; the next PING clears it.
                waitForProvider=true;

                Log.e("wait","signal_received");
                // If the status text is missing from manAll, the error is only logged and the old
                // status stays on screen.
                try {
                    tvDoctorStatus.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("transfer_sm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadremotesenddoctornotification(visit_id,true);

            }else if(type.equalsIgnoreCase("DISABLETRANSLATOR")){

                try {
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("translator_disabled_message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The translate view and mute icon are hidden even when the message lookup fails.
                ll_translate_view.setVisibility(View.GONE);
                img_mute.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Posts the login session key. When "d.status" is true the "Call Ended" dialog is shown,
     * otherwise the rating alert. If the response cannot be parsed, the error is only logged and
     * neither dialog appears.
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

                // The returned list is not used by this caller.
                return null;
            }
        });
    }

    /**
     * Shows the "Call Ended" info dialog, or override 38. After OK and the 500 ms animation, it
     * always removes handlers and returns to the dashboard.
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
     * Shows an info dialog whose OK only dismisses it, so the call continues. The message is set
     * as plain text, not HTML.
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
}
