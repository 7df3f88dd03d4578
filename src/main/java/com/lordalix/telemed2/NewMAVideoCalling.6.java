package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Manages a video visit between a provider and a patient: session loading,
 * publisher setup, stream callbacks, recording and the login alert dialog.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener ,View.OnTouchListener {

    /**
     * The tag is Fragment's simple name, so this activity logs under "Fragment".
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();

    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    public boolean isSMDisconnected = false;

    Context context;
    Session mvideoSession;
    Publisher mPublisher;
    Subscriber mSubscriber, mSubscriber2;

    boolean issessionconnected = false;
    boolean iscompleteexamclicked = false;
    boolean isconnected = false;
    private boolean isErrorShown;
    public boolean isCompleteVisit = false;
    boolean doc_id_updated = false;

    com.lordalix.telemed2.CustomProgressDialogue progressDialog;
    CustomProgressDialogue startcallprogress;

    String status = "";
    String strvisitid = "";

    Visit visit = null;

    FrameLayout mSubscriberViewContainer;

    FrameLayout subscriber_container2;

    Button bnStartCall;

    Button bnCompleteExam;

    TextView tvsmtitle;

    TextView tvRemotePatienttitle;

    TextView tvPatientname;

    private void loadenteroom() {
        try {

            final Map<String, String> post_params = new HashMap<String, String>();
            post_params.put("sKey", LOGIN_SESSION_KEY);
            post_params.put("iVisitId", strvisitid);
            JSONObject jsonObjPost = new JSONObject(post_params);
            // The flag is added after the JSONObject is built, so it goes out as a JSON boolean,
            // while the map's entries are all strings.
            jsonObjPost.put("bIsIncompleteVisit", isCompleteVisit);

            // Assign the visit, then fetch the provider's video session details

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, context, CONSTANTS.ASSIGN_VISIT_URL, jsonObjPost, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        final Map<String, String> post_params = new HashMap<String, String>();
                        post_params.put("sKey", LOGIN_SESSION_KEY);
                        post_params.put("iVisitId", strvisitid);
                        JSONObject jsonObjPost = new JSONObject(post_params);

                        // The session request starts only after the assign-visit call succeeds. If
                        // the first call fails or throws, no session details are fetched and the
                        // video session is never loaded.
                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, jsonObjPost, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {

                                    System.out.println(result);
                                    Log.d("session output: ", result.toString());

                                    // The payload sits under "d". A missing "d", ApiKey, sessionId
                                    // or Token throws a JSONException that is caught below. The
                                    // credentials then keep their earlier values and no session is
                                    // built.
                                    JSONObject jsonObject = result.getJSONObject("d");

                                    API_KEY = jsonObject.getString("ApiKey");
                                    SESSION_ID = jsonObject.getString("sessionId");
                                    TOKEN = jsonObject.getString("Token");

                                    // Only an ongoing visit opens a video session. A completed
                                    // visit skips the connection, enables Complete Exam and loads
                                    // the injury list directly.
                                    if (!isCompleteVisit) {
                                        loadvideosession();
                                    } else {
                                        bnCompleteExam.setEnabled(true);
                                        bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                                        loadinjurylist();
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
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void loadvideosession() {
        // Initialize our session
        mvideoSession = new Session.Builder(NewMAVideoCalling.this, API_KEY, SESSION_ID).build();
        // All listeners are attached before connect(TOKEN), so early callbacks such as onConnected
        // reach this activity.
        mvideoSession.setSessionListener(NewMAVideoCalling.this);
        mvideoSession.setSignalListener(this);
        mvideoSession.setConnectionListener(this);
        mvideoSession.setReconnectionListener(this);
        mvideoSession.setArchiveListener(this);
        mvideoSession.connect(TOKEN);

        // This runs as soon as connect is requested, not after onConnected. The camera itself is
        // published later, in onConnected.
        initializePublisher();
    }

    private void initializePublisher() {
        bnStartCall.setText("Start Call");
        bnStartCall.setEnabled(true);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);

        // Ongoing visits load the injury list here, and only when status is "Normal" (any case).
        // Completed visits load it in loadenteroom instead.
        if (status.equalsIgnoreCase("Normal")) {

            loadinjurylist();
        }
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
        Log.e(LOG_TAG, "onPUBError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());

    }
    @Override
    public void onConnected(Session session) {

        // Ongoing visit: publish the camera and mark the call connected. Completed visit: build a
        // low-cost publisher (7 fps, 32000 bps audio, low resolution), then close everything down
        // right away.
        if (!isCompleteVisit) {

            Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());

            publishCamera(false);
            isconnected = true;

        } else {

            mPublisher = new Publisher.Builder(NewMAVideoCalling.this)
                    .name(DOCTOR_NAME) // video stream with a name associated with this stream.
                    .frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                    .audioBitrate(32000)
                    .resolution(Publisher.CameraCaptureResolution.LOW)
                    .build();

            // CLOSE is signalled before unsubscribing, unpublishing and disconnecting, because a
            // signal needs a live connection. It tells the other side to close its stream.
            if (mvideoSession != null) {

                //To close the stream for subscriber
                mvideoSession.sendSignal("CLOSE", "");

                //stop subscribing
                if (mSubscriber != null)
                    mvideoSession.unsubscribe(mSubscriber);

                if (mSubscriber2 != null)
                    mvideoSession.unsubscribe(mSubscriber2);

                //Stop Publishing
                if (mPublisher != null)
                    mvideoSession.unpublish(mPublisher);
                //Stop Session
                mvideoSession.disconnect();
            }

            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);

        }
    }
    /**
     * Posts the visit ID so the server records this provider for the visit. The response is only
     * logged.
     */
    private void updateDoctorID() {

        try {
            final Map<String, String> post_params = new HashMap<String, String>();
            post_params.put("sKey", LOGIN_SESSION_KEY);
            post_params.put("iVisitId", strvisitid);

            JSONObject jsonObjPost = new JSONObject(post_params);

            Log.e("log_params", jsonObjPost.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_DOCTOR_ID, jsonObjPost, new DataModel.ServerCallback() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDisconnected(Session session) {

        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    }


    @Override
    public void onStreamReceived(Session session, Stream stream) {

        if (!isCompleteVisit) {
            Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

            // The doctor-ID update is sent once per activity, on the first remote stream,
            // whichever slot that stream fills.
            if (!doc_id_updated) {
                updateDoctorID();

                doc_id_updated = true;
            }


            String streamname = "";

            // The first stream goes to the main container and the second to subscriber_container2.
            // Any further stream gets no subscriber of its own. It only switches audio and video
            // on or off for the two existing subscribers, according to issessionconnected.
            if (mSubscriber == null) {

                streamname = stream.getName();
                mSubscriber = new Subscriber.Builder(NewMAVideoCalling.this, stream).build();
                // Fill scaling crops the video to cover the container rather than letterboxing it.
                mSubscriber.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");

                mSubscriber.setSubscriberListener(NewMAVideoCalling.this);
                mvideoSession.subscribe(mSubscriber);

                mSubscriberViewContainer.addView(mSubscriber.getView());
                mSubscriberViewContainer.setVisibility(View.VISIBLE);

                String title = stream.getName();
                tvsmtitle.setText(title);
                tvsmtitle.setText(title);
                // The first subscriber's title is set but kept hidden, while the second slot's
                // title is shown.
                tvsmtitle.setVisibility(View.GONE);


            } else if (mSubscriber2 == null) {

                streamname = stream.getName();
                mSubscriber2 = new Subscriber.Builder(NewMAVideoCalling.this, stream).build();
                mSubscriber2.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");

                mSubscriber2.setSubscriberListener(NewMAVideoCalling.this);
                mvideoSession.subscribe(mSubscriber2);
                subscriber_container2.addView(mSubscriber2.getView());

                subscriber_container2.setVisibility(View.VISIBLE);

                String title = stream.getName();
                tvRemotePatienttitle.setText(title);
                tvRemotePatienttitle.setVisibility(View.VISIBLE);

            } else {
                if (issessionconnected) {

                    if (!(mSubscriber == null)) {
                        mSubscriber.setSubscribeToAudio(true);
                        mSubscriber.setSubscribeToVideo(true);
                    }

                    if (!(mSubscriber2 == null)) {
                        mSubscriber2.setSubscribeToAudio(true);
                        mSubscriber2.setSubscribeToVideo(true);
                    }

                } else {

                    if (!(mSubscriber == null)) {
                        mSubscriber.setSubscribeToAudio(false);
                        mSubscriber.setSubscribeToVideo(false);
                    }

                    if (!(mSubscriber2 == null)) {
                        mSubscriber2.setSubscribeToAudio(false);
                        mSubscriber2.setSubscribeToVideo(false);
                    }
                }
            }
        }
    }

    /**
     * Any dropped stream clears views. Whether the drop counts as unexpected depends on
     * isSMDisconnected.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // Unexpected drop: both subscribers and their views are cleared and any Start Call
        // progress is dismissed. Unless Complete Exam was clicked, the notice is shown and the
        // email sent once, guarded by isErrorShown.
        if (!isSMDisconnected) {
            if (mSubscriber != null) {
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
            }

            if (mSubscriber2 != null) {
                mSubscriber2 = null;
                subscriber_container2.removeAllViews();
            }

            if (startcallprogress != null) {
                startcallprogress.dismiss();
            }

            if (!iscompleteexamclicked) {
                if (!isErrorShown) {

                    // The text under key "43" from the dynamic messages is preferred, with
                    // built-in wording as the fallback.
                    if (AppController.getInstance().dynamicMessages.containsKey("43")) {
                        showesmleftmessage(AppController.getInstance().dynamicMessages.get("43"));
                    } else {
                        showesmleftmessage("The quality of network at other end not adequate to continue Video/Audio call further. Please click Ok to complete exam or click Cancel to redirect to dashboard.");
                    }

                    sendEmailOnDisconnect();

                    isErrorShown = true;
                }
            }
        } else {
            // The flag is consumed here, so only the next drop after it was set is treated as
            // expected.
            isSMDisconnected = false;
            // The first slot is cleared when its stream name differs from the patient name shown
            // in tvPatientname. Otherwise the second slot is cleared.
            if (!mSubscriber.getStream().getName().equals(tvPatientname.getText().toString())) {

                mSubscriber = null;

                mSubscriberViewContainer.removeAllViews();
                mSubscriberViewContainer.setVisibility(View.GONE);
                tvsmtitle.setText("");

            } else {

                mSubscriber2 = null;

                subscriber_container2.removeAllViews();
                subscriber_container2.setVisibility(View.GONE);
                tvsmtitle.setText("");

            }
        }
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());

        // Each subscriber connection sets audio and video on both slots together. They are enabled
        // only while issessionconnected is true and muted otherwise.
        if (issessionconnected) {

            if (!(mSubscriber == null)) {
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
            }

            if (!(mSubscriber2 == null)) {
                mSubscriber2.setSubscribeToAudio(true);
                mSubscriber2.setSubscribeToVideo(true);
            }

        } else {

            if (!(mSubscriber == null)) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
            }

            if (!(mSubscriber2 == null)) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
            }
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());

    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        // Both progress dialogs are dismissed, so a failed subscribe does not leave a spinner on
        // screen.
        if (startcallprogress != null) {
            startcallprogress.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e(LOG_TAG, "onSUBError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());

    }

    /**
     * Asks the server to start recording this session. visit must already be set, because its
     * current exam ID is both sent and used to choose the endpoint.
     */
    public void startRecording() {
        try {
            final Map<String, String> post_params = new HashMap<String, String>();
            post_params.put("sKey", LOGIN_SESSION_KEY);
            post_params.put("iVisitId", strvisitid);
            post_params.put("sessionId", SESSION_ID);
            post_params.put("sExamId", visit.getCurrentExamID());

            JSONObject jsonObjPost = new JSONObject(post_params);

            // Make a POST request and store response in JSON object
            Log.d("start recording output: ", jsonObjPost.toString());
            // Exam ID "0" uses START_RECORDING_URL, and any other ID uses START_SR_RECORDING.
            DataModel.sharedInstance().volleyRecordingPost(false, context, visit.getCurrentExamID().equals("0") ? CONSTANTS.START_RECORDING_URL : CONSTANTS.START_SR_RECORDING, jsonObjPost, new DataModel.ServerLoginCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        System.out.println(result);
                        Log.d("session output: ", result.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    // A login on another device sends the user back to login through the alert.
                    // Every other error shows the generic server error.
                    if (result.contains("You already logged in another device.")) {

                        showloginalertmessage(result);
                    } else {
                        DataModel.sharedInstance().showservererror(NewMAVideoCalling.this.getApplicationContext());
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an error dialog with the server text. Its OK button animates the dialog out and
     * returns to the login screen.
     */
    private void showloginalertmessage(String result) {

        try {
            final Dialog dialog2 = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog2.setContentView(R.layout.error_message_alert_new);
            dialog2.dismiss();

            TextView textview = (TextView) dialog2.findViewById(R.id.tvpoperrorok);
            TextView errormessage = (TextView) dialog2.findViewById(R.id.tverrormessage);
            errormessage.setText(result);
            TextView txtPoptittle = (TextView) dialog2.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView logo = (ImageView) dialog2.findViewById(R.id.imgPopUp);
            logo.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog2.findViewById(R.id.ll_content_view);
            Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slideupExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            final Animation finalSlideupExit = slideupExit;
            final Animation finalSlideDownExit = slideDownExit;
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    logo.startAnimation(finalSlideDownExit);
                    ll_content_view.startAnimation(finalSlideupExit);
                    // Let the exit animation finish before going back to login
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog2.dismiss();
                            Intent i = new Intent(NewMAVideoCalling.this, Login.class);
                            // CLEAR_TOP makes an existing Login in the task come forward,
                            // finishing the activities above it.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, 500);
                }
            });
            // The enter animations start after show(), once the dialog's views are on screen.
            dialog2.show();
            logo.startAnimation(slidedown);
            ll_content_view.startAnimation(slideup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
