package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Doctor-side video call screen. It publishes the local camera and shows at most two remote
 * streams, the first in mSubscriberViewContainer and the second in subscriber_container2. It also
 * drives the recording and exam-completion requests.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    /**
     * This resolves to "Fragment", not to this class's name, so every log line here appears under
     * that tag.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    public String LOGIN_SESSION_KEY = "";
    Context context;

    public boolean isCompleteVisit = false;
    FrameLayout subscriber_container2, mSubscriberViewContainer;
    ImageView img_mute;
    EditText tvPatientname;
    TextView tvRemotePatienttitle, tvsmtitle;
    public boolean isSMDisconnected = false;
    Button bnStartCall, bnCompleteExam;
    String SESSION_ID = "";
    /**
     * Stays 0 until the first stopRecording call. After that, further calls skip the
     * stop-recording request and go straight to visit tracking.
     */
    int click = 0;
    boolean issessionconnected = false;
    boolean iscompleteexamclicked = false;
    String remotepatientstatus = "";
    boolean isErrorShown = false;
    /**
     * Goes up in onConnected(SubscriberKit) and down in onDisconnected(SubscriberKit), so it
     * counts subscribers currently connected.
     */
    int numberOfsubs = 0;
    boolean showContainer = false;
    LinearLayout ll_content_view, ll_translate_view;

    Visit visit = null;
    boolean doc_id_updated = false;
    Session mvideoSession;
    Subscriber mSubscriber, mSubscriber2;
    Publisher mPublisher;
    boolean isSeparateCall = true;
    private boolean isprovideraborted = false;
    CustomProgressDialogue progressDialog;
    CustomProgressDialogue startcallprogress;
    String strvisitid;

    @Override
    public void onDisconnected(Session session) {
        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // Once the visit is marked complete, new streams are ignored and nothing is subscribed.
        if (!isCompleteVisit) {
            Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());
            // The doctor ID is sent once per activity instance, on the first remote stream that
            // arrives.
            if (!doc_id_updated) {
                updateDoctorID();
                doc_id_updated = true;
            }
            // Slots fill in arrival order: the first stream takes mSubscriber and the second takes
            // mSubscriber2.
            if (mSubscriber == null) {
                mSubscriber = new Subscriber.Builder(NewDoctorVideoCalling.this, stream).build();
                // Fill scaling crops the video to cover the whole container instead of
                // letterboxing it.
                mSubscriber.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                mSubscriber.setSubscriberListener(NewDoctorVideoCalling.this);
                mvideoSession.subscribe(mSubscriber);
                mSubscriberViewContainer.addView(mSubscriber.getView());
                mSubscriberViewContainer.setVisibility(View.VISIBLE);
                String name = stream.getName();
                tvsmtitle.setText(name);
                // Both branches hide the first-stream title, so remotepatientstatus does not
                // change what is shown for this slot.
                if (remotepatientstatus.equalsIgnoreCase("yes")) {
                    String streamName = stream.getName();
                    tvsmtitle.setText(streamName);
                    tvsmtitle.setVisibility(View.GONE);
                } else {
                    String streamName = stream.getName();
                    tvsmtitle.setText(streamName);
                    tvsmtitle.setVisibility(View.GONE);
                }
            } else {
                if (mSubscriber2 == null) {
                    mSubscriber2 = new Subscriber.Builder(NewDoctorVideoCalling.this, stream).build();
                    mSubscriber2.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                    mSubscriber2.setSubscriberListener(NewDoctorVideoCalling.this);
                    mvideoSession.subscribe(mSubscriber2);
                    subscriber_container2.addView(mSubscriber2.getView());
                    subscriber_container2.setVisibility(View.VISIBLE);
                    showContainer = true;
                    String name = stream.getName();
                    tvRemotePatienttitle.setText(name);
                    tvRemotePatienttitle.setVisibility(View.VISIBLE);
                    // Only when remotepatientstatus is "yes" (any case) does the second video stay
                    // visible. Otherwise it is subscribed but its container is hidden.
                    if (remotepatientstatus.equalsIgnoreCase("yes")) {
                        String streamName = stream.getName();
                        tvRemotePatienttitle.setText(streamName);
                        tvRemotePatienttitle.setVisibility(View.GONE);
                        subscriber_container2.setVisibility(View.VISIBLE);
                    } else {
                        String streamName = stream.getName();
                        tvRemotePatienttitle.setText(streamName);
                        subscriber_container2.setVisibility(View.GONE);
                        tvRemotePatienttitle.setVisibility(View.GONE);
                    }
                } else {
                    // With both slots taken, a further stream is not subscribed. It only switches
                    // audio and video of the existing subscribers on or off, depending on whether
                    // the session is connected.
                    if (issessionconnected) {
                        if (mSubscriber != null) {
                            mSubscriber.setSubscribeToAudio(true);
                            mSubscriber.setSubscribeToVideo(true);
                            mSubscriber.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                                @Override
                                public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                                    Log.d(LOG_TAG, "Caption received: " + captionText + " | Final: " + isFinal);
                                }
                            });
                        }
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);
                            mSubscriber2.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                                @Override
                                public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                                    Log.d(LOG_TAG, "Caption received (sub2): " + captionText + " | Final: " + isFinal);
                                }
                            });
                        }

                    } else {
                        // When the session is not connected, audio and video are switched off but
                        // captions listeners are left as they were.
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
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // isSMDisconnected means one known participant left. Any other drop clears both
        // subscribers and their views, whichever stream dropped.
        if (!isSMDisconnected) {
            if (mSubscriber != null) {
                mSubscriber.setCaptionsListener(null);
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setCaptionsListener(null);
                mSubscriber2 = null;
                subscriber_container2.removeAllViews();
            }
            if (startcallprogress != null)
                startcallprogress.dismiss();

            // The warning is skipped when the doctor is already completing the exam or has
            // aborted, because the drop is then expected.
            if (!iscompleteexamclicked && !isprovideraborted) {
                // isErrorShown is never cleared in this class, so the message and the disconnect
                // email go out at most once per screen.
                if (!isErrorShown) {
                    // Server-supplied text under key "43" takes priority; the literal is the
                    // fallback.
                    if (AppController.getInstance().dynamicMessages.containsKey("43"))
                        showesmleftmessage(AppController.getInstance().dynamicMessages.get("43"));
                    else
                        showesmleftmessage("The quality of network at other end not adequate to continue Video/Audio call further. Please click Ok to complete exam or click Cancel to redirect to dashboard.");
                    sendEmailOnDisconnect();
                    isErrorShown = true;
                }
            }
        } else {
            // The flag is consumed here so that the next drop goes through the normal path.
            isSMDisconnected = false;
            String streamName = mSubscriber.getStream().getName();
            // If the first slot holds the stream named after the patient, the second slot is
            // cleared; otherwise the first slot is cleared.
            if (streamName.equals(tvPatientname.getText().toString())) {
                mSubscriber2 = null;
                subscriber_container2.removeAllViews();
                subscriber_container2.setVisibility(View.GONE);
                tvRemotePatienttitle.setText("");
            } else {
                //SM
                mSubscriber = null;
                mSubscriberViewContainer.removeAllViews();
                mSubscriberViewContainer.setVisibility(View.GONE);
                tvsmtitle.setText("");
            }
        }
    }

    @Override
    public void onConnected(SubscriberKit subscriber) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriber.getStream().getStreamId());
        numberOfsubs = numberOfsubs + 1;
        // This applies to both subscribers, not only the one that just connected.
        if (issessionconnected) {
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
                // Captions are switched on only here, when a subscriber connects while the session
                // is connected.
                mSubscriber.setSubscribeToCaptions(true);
                mSubscriber.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                    @Override
                    public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                        Log.d(LOG_TAG, "Caption received: " + captionText + " | Final: " + isFinal);
                    }
                });
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(true);
                mSubscriber2.setSubscribeToVideo(true);
                mSubscriber2.setSubscribeToCaptions(true);
                mSubscriber2.setCaptionsListener(new SubscriberKit.CaptionsListener() {
                    @Override
                    public void onCaptionText(SubscriberKit subscriber, String captionText, boolean isFinal) {
                        Log.d(LOG_TAG, "Caption received (sub2): " + captionText + " | Final: " + isFinal);
                    }
                });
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

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
        numberOfsubs = numberOfsubs - 1;
        // This clears the first subscriber's captions listener whichever subscriber disconnected.
        mSubscriber.setCaptionsListener(null);
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        // Both progress dialogs are dismissed so a subscriber failure does not leave a spinner
        // over the call.
        if (startcallprogress != null) {
            startcallprogress.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e(LOG_TAG, "onSUBError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage());
    }

    /**
     * Asks the server to start recording this session for the current visit and exam.
     */
    public void startRecording() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("sessionId", SESSION_ID);
            params.put("sExamId", visit.getCurrentExamID());

            JSONObject sendObj = new JSONObject(params);
            Log.d("start recording output: ", sendObj.toString());
            //Api Calling
            String url = visit.getCurrentExamID().equals("0") == true ? CONSTANTS.START_RECORDING_URL : CONSTANTS.START_SR_RECORDING;
            DataModel.sharedInstance().volleyRecordingPost(false, context, url, sendObj, new DataModel.ServerLoginCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Log.d("session output: ", result.toString());
                        // Provider assignment is checked only after recording has started
                        // successfully.
                        checkProviderAssignedDelete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String message) {
                    // A login-elsewhere error is matched by this exact text. It sends the user
                    // back to Login; any other error shows the generic server error.
                    if (message.contains("You already logged in another device.")) {
                        showloginalertmessage(message);
                    } else {
                        DataModel.sharedInstance().showservererror(getApplicationContext());
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCaptionToServer(String text, String languageCode, long timestamp) {
        // The request runs on its own thread because Android rejects network calls on the main
        // thread. The caller gets no result and failures are only printed.
        new Thread(() -> {
            try {
                URL url = new URL("https://your-backend.com/store-caption");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
                conn.setDoOutput(true);

                // Build JSON body
                JSONObject body = new JSONObject();
                body.put("text", text);
                body.put("language", languageCode);
                body.put("timestamp", timestamp);
                String jsonInputString = body.toString();

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // Reading the response code makes the request actually go out and waits for it to
                // finish. The code itself is discarded.
                conn.getResponseCode();

                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void showloginalertmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // The dialog cannot be cancelled, so the only way out is the OK tap that leads to
            // Login.
            dialog.setCancelable(false);
            TextView lblMessage = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUPAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUPAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            lblMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownAnimationout);
                    ll_content_view.startAnimation(slideUPAnimationout);
                    // The 500 ms delay lets the exit animations play before the dialog closes and
                    // the screen changes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(NewDoctorVideoCalling.this, Login.class);
                            // CLEAR_TOP removes the activities above an existing Login instance,
                            // so Back does not return to the call.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUPAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops recording, tears down the call, then continues exam completion. checkboxvalues is
     * passed on unchanged to the next step.
     */
    public void stopRecording(String checkboxvalues) {
        try {
            if (click == 0) {
                click = click + 1;
                Map<String, String> params = new HashMap<>();
                params.put("sKey", LOGIN_SESSION_KEY);
                params.put("iVisitId", strvisitid);

                JSONObject sendObj = new JSONObject(params);
                Log.d("start recording output: ", sendObj.toString());
                //Api Calling
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, context, CONSTANTS.STOP_RECORDING_URL, sendObj, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            System.out.println(result);
                            Log.d("session output: ", result.toString());

                            if (mvideoSession != null) {
                                // The CLOSE signal is sent before unsubscribing and disconnecting,
                                // because signals can only be sent while the session is still
                                // connected.
                                mvideoSession.sendSignal("CLOSE", "");
                                if (mSubscriber != null)
                                    mvideoSession.unsubscribe(mSubscriber);
                                if (mSubscriber2 != null)
                                    mvideoSession.unsubscribe(mSubscriber2);
                                if (mPublisher != null)
                                    mvideoSession.unpublish(mPublisher);
                                mvideoSession.disconnect();
                                ll_translate_view.setVisibility(View.GONE);
                                img_mute.setVisibility(View.GONE);
                            }

                            // Start Call is disabled so the torn-down session is not started again
                            // from this screen.
                            bnStartCall.setEnabled(false);
                            bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);

                            // An empty currentExam means no exam is in progress. The user is then
                            // asked whether to continue the visit (text key "48"); otherwise the
                            // exam ID is logged and completion is loaded.
                            if (visit.currentExam.equals("")) {
                                DataModel.sharedInstance().hideProgress();
                                if (AppController.getInstance().dynamicMessages.containsKey("48"))
                                    showalertprotocol(AppController.getInstance().dynamicMessages.get("48"), checkboxvalues);
                                else
                                    showalertprotocol("The video is uploaded.If you need to continue with the visit, please select cancel, otherwise select OK.", checkboxvalues);
                            } else {
                                updateExamIDinLog();
                                loadcompleteexam(checkboxvalues);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            } else {
                // This is a repeat call after the stop request was already sent, so only visit
                // tracking runs.
                loadvisittrackingoncompleteexam(checkboxvalues, "completeexam");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current exam ID and the separate-call flag to the exam log. The response is only
     * printed and does not affect the flow.
     */
    public void updateExamIDinLog() {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("sKey", LOGIN_SESSION_KEY);
            sendObj.put("iVisitId", strvisitid);
            sendObj.put("bSeperateCall", isSeparateCall);
            sendObj.put("sExamId", visit.currentExamId);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.UPDATE_EXAM_LOG, sendObj, new DataModel.ServerCallback() {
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
            e.printStackTrace();
        }
    }


    /**
     * OK completes the exam through visit tracking. Cancel keeps the visit open.
     */
    private void showrecordalertmessage(String message, String checkboxvalues) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView lblMessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            lblMessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);

            final Animation slideDownAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUPAnimationout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownAnimationout);
                    ll_content_view.startAnimation(slideUPAnimationout);
                    // The 500 ms delay lets the exit animations finish before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            loadvisittrackingoncompleteexam(checkboxvalues, "completeexam");
                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownAnimationout);
                    ll_content_view.startAnimation(slideUPAnimationout);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancel hides the progress and re-enables Complete Exam so the doctor
                            // can try again later.
                            DataModel.sharedInstance().hideProgress();
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            final Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUPAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imgPopUp.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUPAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
