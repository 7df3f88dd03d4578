package com.lordalix.telemed2;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity running an OpenTok video visit. It publishes either the camera or a shared view,
 * subscribes to the remote stream, and steps through the visit's exams.
 */
public class NewMAVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener
        , SubscriberKit.SubscriberListener
        , Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    boolean isconnected = false;
    boolean isacceptcall = false;
    String add;
    String strvisitid = "";
    public boolean isCompleteVisit = false;
    String video_url = "";
    int i = 0;
    Visit visit = null;
    boolean isVideoOff = false, transfertodoc = false;
    ArrayList<String> completedIds = new ArrayList<String>();

    int value;
    ArrayList<String> branchlist = new ArrayList<>();
    ArrayList<Integer> imageIds = new ArrayList<>();
    ArrayList<Boolean> imageStatus = new ArrayList<>();
    ArrayList<String> imageComment = new ArrayList<>();
    ArrayList<IshiharaSlide> slides = new ArrayList<>();
    org.json.JSONArray data = new JSONArray();
    ArrayList<String> paths = new ArrayList<String>();
    boolean switchAudio = false;
    boolean isLastExam;

    String previousExam = "", workStatusIdString = "0", examStatusIdString = "0";
    ArrayList<String> workStatusId = new ArrayList<>();
    ArrayList<String> workStatusName = new ArrayList<>();
    Spinner spbranch;

    Session mvideoSession;
    FrameLayout mSubscriberViewContainer, mPublisherViewContainer;
    ScreenSharingCapturer screenSharingCapturer;
    Publisher mPublisher, mScreenPublisher;
    Subscriber mSubscriber;
    TextView ishiResultText, ishiharaResult, pName, cName, bName, ishiSlideNo, ishiSlideText;
    RelativeLayout ishiharaRlContainer;
    Button bnCompleteExam, ishiSubmit, completeExam;
    LinearLayout ll_acuityLink, ll_view_video, ll_ishiharaLink,
            llVisitDetails, llaudioonly, llResult, llMAComments, llTestResult, llWorkStatus, llCorrectValue;
    ImageView previous, next;
    TextView comments;

    /**
     * Loads the Ishihara image names and creates one slide per image. Errors are only logged.
     */
    private void getIsiharaImages() {
        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContextData(false, NewMAVideoCalling.this, CONSTANTS.GET_Ishihara_ALL, object, new DataModel.ServerCallback3() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject jobj) {
                try {
                    Log.e("ishi_all", jobj.toString());
                    data = jobj.getJSONArray("d");
                    for (int i = 0; i < data.length(); i++) {

                        paths.add(data.getString(i));
                        // Slides are numbered from 1, so the third entry of "d" becomes slide 3.
                        // paths and slides grow in step and are never cleared here, so a second
                        // call appends to them.
                        slides.add(new IshiharaSlide(strvisitid, i + 1, 1, "", SharedPrefManager.getInstance(NewMAVideoCalling.this).getTelemedID(), LOGIN_SESSION_KEY));
                        // After the loop, add holds only the last URL.
                        add = DataModel.sharedInstance().Caduceus_BASE + "ishihara/" + data.getString(i);
                        // Each image is preloaded so it need not be fetched when its slide is
                        // shown.
                        Glide.with(NewMAVideoCalling.this).asBitmap().load(add).preload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public String onError(String msg) {
                return "";
            }
        });
    }

    /**
     * Shows the Ishihara score from the local slide states, then returns to the camera.
     */
    private void localImageResultGet() {

        // This is reset so a repeated call does not add to an earlier count.
        value = 0;

        for (int i = 0; i < slides.size(); i++) {
            // Only slides with status 1 count as correct. The result is shown against all slides,
            // so 9 of 14 reads "9/14".
            if (slides.get(i).status == 1) {
                value++;
            }
            Log.d("Value", "onSuccess:" + value);
        }

        ishiSlideText.setVisibility(View.GONE);
        ishiSlideNo.setVisibility(View.GONE);
        ishiharaRlContainer.setVisibility(View.INVISIBLE);
        ishiResultText.setVisibility(View.VISIBLE);
        ishiharaResult.setVisibility(View.VISIBLE);
        llVisitDetails.setVisibility(View.VISIBLE);

        pName.setText(getIntent().getExtras().getString("PatientName"));
        cName.setText(getIntent().getExtras().getString("CompanyName"));
        // This requires the intent extras and a branch list that holds the spinner's selected
        // position. Otherwise these lines throw.
        bName.setText(branchlist.get(spbranch.getSelectedItemPosition()));
        ishiharaResult.setText(value + "/" + slides.size());

        llCorrectValue.setVisibility(View.GONE);
        comments.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        ishiSubmit.setVisibility(View.GONE);

        llTestResult.setVisibility(View.VISIBLE);
        // The work status choice appears only on the last exam of the visit.
        if (isLastExam) {
            llWorkStatus.setVisibility(View.VISIBLE);
        } else {
            llWorkStatus.setVisibility(View.GONE);
        }

        completeExam.setVisibility(View.VISIBLE);

        // This ends any screen share and tells the other side with STOPSHARE.
        publishCamera(true);
    }

    /**
     * Fetches the stored image results for this visit from the server.
     */
    private void ImageResultGet() {

        Map<String, String> params = new HashMap<>();
        params.put("VisitID", strvisitid);
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject object = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPost1(true, NewMAVideoCalling.this, CONSTANTS.IMAGE_RECOGNITION_RESULT_GET, object, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject jobj) {
                try {
                    Log.e("Result_Get", jobj.toString());
                    org.json.JSONArray data = jobj.getJSONArray("d");
                    // The three lists are cleared and filled together so that one index refers to
                    // the same image in each.
                    imageIds.clear();
                    imageStatus.clear();
                    imageComment.clear();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        int imageId = object.getInt("image_id");
                        Log.d("img_Id", "" + imageId);

                        // The path is not kept, but getString still throws if "image_path" is
                        // absent, which ends parsing through the catch with the three lists only
                        // partly filled.
                        object.getString("image_path");

                        boolean status = object.getBoolean("status");
                        Log.d("img_status", "add  :" + status);
                        String comments = object.getString("comments");
                        Log.d("img_comment", "add: " + comments);

                        imageIds.add(imageId);
                        imageStatus.add(status);
                        imageComment.add(comments);

                    }

                    if (i == paths.size()) {
                        value = 0;

                        for (int i = 0; i < imageStatus.size(); i++) {
                            if (imageStatus.get(i) == true) {
                                value++;
                            }
                            Log.d("Value", "onSuccess:" + value);
                        }

                        ishiSlideText.setVisibility(View.GONE);
                        ishiSlideNo.setVisibility(View.GONE);
                        ishiharaRlContainer.setVisibility(View.INVISIBLE);
                        ishiResultText.setVisibility(View.VISIBLE);
                        ishiharaResult.setVisibility(View.VISIBLE);
                        llVisitDetails.setVisibility(View.VISIBLE);

                        pName.setText(getIntent().getExtras().getString("PatientName"));
                        cName.setText(getIntent().getExtras().getString("CompanyName"));
                        bName.setText(branchlist.get(spbranch.getSelectedItemPosition()));
                        ishiharaResult.setText(value + "/14");

                        llCorrectValue.setVisibility(View.GONE);
                        previous.setVisibility(View.GONE);
                        next.setVisibility(View.GONE);
                        ishiSubmit.setVisibility(View.GONE);

                        llTestResult.setVisibility(View.VISIBLE);
                        completeExam.setVisibility(View.VISIBLE);

                        publishCamera(true);
                        // Detaching and re-adding the subscriber view makes it the last child of
                        // its container after the camera is republished.
                        mSubscriberViewContainer.removeView(mSubscriber.getView());
                        mSubscriberViewContainer.addView(mSubscriber.getView());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Replaces the camera stream with a stream of the given view.
     */
    private void publishScreen(View view) {
        // The SHARE signal goes out before the camera is unpublished and the screen stream is
        // published.
        mvideoSession.sendSignal("SHARE", "SHARESCREEN");
        if (mPublisher != null)
            mvideoSession.unpublish(mPublisher);

        screenSharingCapturer = new ScreenSharingCapturer(this, view);
        mScreenPublisher = new Publisher.Builder(this).name("SHARE").capturer(screenSharingCapturer).build();
        mScreenPublisher.setPublisherVideoType(PublisherKit.PublisherKitVideoType.PublisherKitVideoTypeScreen);
        // With audio fallback off, the stream is not cut down to audio only when the link
        // degrades.
        mScreenPublisher.setAudioFallbackEnabled(false);
        // A GLSurfaceView draws in its own surface layer, and setZOrderOnTop places it above the
        // other views.
        if (mScreenPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mScreenPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mScreenPublisher);
    }

    /**
     * Switches back from screen sharing to a new camera publisher.
     */
    private void publishCamera(boolean isSignal) {

        // The screen publisher is withdrawn, and its capturer stopped and destroyed, before the
        // camera is published again.
        if (mScreenPublisher != null)
            mvideoSession.unpublish(mScreenPublisher);

        if (screenSharingCapturer != null) {
            screenSharingCapturer.stopCapture();
            screenSharingCapturer.destroy();
        }

        // STOPSHARE is sent only when asked for, so a caller can restore the camera without
        // telling the other side.
        if (isSignal) {
            mvideoSession.sendSignal("STOPSHARE", "");
            Log.d("SignalMADoc", "stop Share signal send");
        }
        // A fresh camera publisher is built on every switch back, at 7 frames per second, LOW
        // resolution and 32000 bit/s audio.
        mPublisher = new Publisher.Builder(this)
                .name(DOCTOR_NAME)
                .frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                .audioBitrate(32000)
                .resolution(Publisher.CameraCaptureResolution.LOW)
                .build();
        mPublisher.setAudioFallbackEnabled(false);
        mPublisher.setPublisherListener(this);
        if (isacceptcall) {
            // Audio goes out only once the call is accepted and connected, and video once accepted
            // unless it was turned off. Before acceptance the new publisher sends nothing.
            mPublisher.setPublishAudio(isconnected);
            mPublisher.setPublishVideo(!isVideoOff);
        } else {
            mPublisher.setPublishAudio(false);
            mPublisher.setPublishVideo(false);
        }
        mPublisher.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
        mPublisherViewContainer.addView(mPublisher.getView());

        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mPublisher);
    }

    private void getIncompleteVideo() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject object = new JSONObject(params);
            Log.d("parameters: ", object.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewMAVideoCalling.this, CONSTANTS.GET_INCOMPLETE_VIDEOS, object, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.e("video", jobj.toString());
                        // video_url is stored in every case, but the view-video link appears only
                        // for a completed visit.
                        video_url = jobj.getString("d");
                        if (isCompleteVisit) {
                            ll_view_video.setVisibility(View.VISIBLE);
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

    private void showSwitchToAudio() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            final JSONObject object = new JSONObject(params);
            Log.e("log_params", object.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewMAVideoCalling.this, CONSTANTS.SHOW_SWITCH_AUDIO, object, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.e("switch_audio_p", jobj.toString());

                        // If "d" is missing or not a boolean, the audio-only option keeps its
                        // current visibility.
                        switchAudio = jobj.getBoolean("d");
                        Log.d("switch_audio_p", String.valueOf(switchAudio));

                        if (switchAudio) {
                            llaudioonly.setVisibility(View.VISIBLE);
                        } else {
                            llaudioonly.setVisibility(View.GONE);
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

    private void setExamLink() {
        // The defaults are reset first so links from the previous exam do not remain.
        ll_ishiharaLink.setVisibility(View.GONE);
        ll_acuityLink.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        llMAComments.setVisibility(View.VISIBLE);
        bnCompleteExam.setVisibility(View.VISIBLE);

        if (visit != null) {

            // ID "6" shows the Ishihara link and "5" the acuity link, and both hide the result,
            // comments and complete button. Any other ID, or no visit, keeps the defaults.
            if (visit.getCurrentExamID().equals("6")) {
                ll_ishiharaLink.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                llMAComments.setVisibility(View.GONE);
                bnCompleteExam.setVisibility(View.GONE);
            } else if (visit.getCurrentExamID().equals("5")) {
                ll_acuityLink.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                llMAComments.setVisibility(View.GONE);
                bnCompleteExam.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the chosen exam and work status IDs and moves on to whatever exam the server returns.
     */
    private void updateExamStatus(boolean isComplete) {
        try {
            // The exam ID is recorded as completed before the request, whatever the server
            // replies.
            completedIds.add(visit.getCurrentExamID());

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            obj.put("visit_id", strvisitid);
            obj.put("exam_id", visit.getCurrentExamID());
            // Both IDs stay "0" unless one is chosen, which is the ID the "Select" entry carries.
            obj.put("status_id", examStatusIdString);
            obj.put("workstatus_id", workStatusIdString);

            DataModel.sharedInstance().volleyJsonObjectPost(true, NewMAVideoCalling.this, CONSTANTS.SR_EXAM_UPDATE, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.d("updatestatus: ", jobj.toString());

                        // An empty "d" means there is no next exam. A first entry with exam_id "2"
                        // means transfer to the doctor. Any other first entry becomes the visit's
                        // current exam.
                        JSONArray data = jobj.getJSONArray("d");
                        if (data.length() == 0) {
                            showEditInfo(visit.getCurrentExam());

                        } else {
                            JSONObject templateobject = data.getJSONObject(0);
                            if (templateobject.getString("exam_id").equals("2")) {
                                transfertodoc = true;
                                showTransferInfo(visit.currentExam, templateobject.getString("exam_name"));
                            } else {
                                visit.currentExamId = templateobject.getString("exam_id");
                                // The old name is kept so the alert can show both exams.
                                previousExam = visit.currentExam;
                                visit.currentExam = templateobject.getString("exam_name");
                                shownextExamAlert(visit.currentExam, previousExam);
                            }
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

    private void workStatusGet() {
        try {
            workStatusId.clear();
            workStatusName.clear();

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, NewMAVideoCalling.this, CONSTANTS.SR_WORK_STATUS_GET, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.d("workstatus: ", jobj.toString());

                        JSONArray data = jobj.getJSONArray("d");

                        // "Select" with ID "0" sits at index 0, so a spinner position is also an
                        // index into workStatusId and workStatusName.
                        workStatusId.add("0");
                        workStatusName.add("Select");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String id = object.getString("status_id");
                            String name = object.getString("status_name");

                            workStatusId.add(id);
                            workStatusName.add(name);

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
     * Asks whether the current exam is the visit's last, then reloads the work statuses.
     */
    private void checkForLastExam() {
        try {
            workStatusId.clear();
            workStatusName.clear();

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            obj.put("visit_id", strvisitid);
            obj.put("exam_id", visit.getCurrentExamID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, NewMAVideoCalling.this, CONSTANTS.SR_CHECK_LAST_EXAM, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jobj) {
                    try {
                        Log.d("last exam: ", jobj.toString());

                        JSONArray data = jobj.getJSONArray("d");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // With several entries the last one decides. An empty "d" leaves
                            // isLastExam as it was.
                            isLastExam = object.getBoolean("is_last_exam");
                        }

                        // Work statuses are fetched only after the last-exam flag is known.
                        workStatusGet();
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

    ArrayList<String> eqDistance = new ArrayList<>();
    ArrayList<String> eqDistanceIds = new ArrayList<>();

    private void getReason() {
        try {
            eqDistance.clear();
            eqDistanceIds.clear();

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectGETNoContext(false, NewMAVideoCalling.this, CONSTANTS.GET_EQ, obj, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray jobj) {
                    try {

                        // The "Select" placeholder is added only when entries arrive. A null or
                        // empty reply leaves both lists empty.
                        if (jobj != null && jobj.length() != 0) {
                            eqDistance.add("Select");
                            eqDistanceIds.add("0");
                            if (jobj.length() != 0) {
                                for (int i = 0; i < jobj.length(); i++) {
                                    JSONObject obj = jobj.getJSONObject(i);
                                    eqDistance.add(obj.getString("equival_value"));
                                    eqDistanceIds.add(obj.getString("equival_id"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
