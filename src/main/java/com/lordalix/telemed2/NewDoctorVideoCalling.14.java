package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor side of a video visit. It drives the video session, the camera and screen publishers, two
 * subscribers, and the visit status spinners.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener, PublisherKit.PublisherListener,SubscriberKit.SubscriberListener,
        Session.ArchiveListener,Session.ConnectionListener,Session.SignalListener,Session.ReconnectionListener,View.OnTouchListener {

    Spinner spworkstatus, spcheckstatus;
    private static final String LOG_TAG = Fragment.class.getSimpleName();
    public String LOGIN_SESSION_KEY = "";

    Context context;
    RelativeLayout ll_referral_type;
    public String DOCTOR_NAME = "";
    public boolean isCompleteVisit = false;

    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";

    Session mvideoSession;
    FrameLayout mPublisherViewContainer;
    Publisher mPublisher;
    Publisher mScreenPublisher;

    Subscriber mSubscriber;
    Subscriber mSubscriber2;

    Spinner sp_patient_referral;
    ArrayList<String> workstatuslist = new ArrayList<>();
    ArrayList<String> checkstatuslist = new ArrayList<>();
    ArrayList<String> checkstatuslistname = new ArrayList<>();
    ArrayList<String> patient_referral_list_id;


    String workstatusid = "0";
    String checkstatusid = "0";
    String add;
    boolean isconnected  =false;
    boolean isacceptcall = false;
    int i = 0;
    Button bnStartCall;
    Button bnCompleteExam;


    public void loadworkstatuslist(){

        // Once one response has been parsed, the list holds at least the "" placeholder, so later
        // calls skip the request and the getPatientReferral call.
        if(workstatuslist.size()==0) {
            try {

                Map<String, String> postParamsret = new HashMap<>();
                postParamsret.put("sKey", LOGIN_SESSION_KEY);
                postParamsret.put("sTableName", "tblWorkStatus");
                JSONObject parentObjectret = new JSONObject(postParamsret);


                DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, parentObjectret, new DataModel.ServerCallback1() {

                    @Override
                    public void onSuccess(String result){
                        try {

                            if (result != null && result.length() != 0) {
                                JSONObject object = new JSONObject(result);
                                JSONArray feedArray = object.getJSONArray("d");

                                // Names and ids are kept in two parallel lists that share indexes,
                                // and index 0 is a placeholder in both. With rows {id "5", name
                                // "A"} and {id "7", name "B"} the names are [--select--, A, B] and
                                // the ids are ["", "5", "7"], so spinner position 2 maps to id
                                // "7".
                                ArrayList<String> workstatuslist1 = new ArrayList<>();
                                workstatuslist1.add("--select--");

                                workstatuslist = new ArrayList<>();
                                workstatuslist.add("");


                                // With an empty "d" array the spinner keeps its previous adapter,
                                // while workstatuslist is already reset to just [""].
                                if (feedArray.length() != 0) {


                                    for (int i = 0; i < feedArray.length(); i++) {
                                        JSONObject model = feedArray.getJSONObject(i);

                                        String worksatusid = model.getString("id");
                                        String worksatusname = model.getString("name");
                                        workstatuslist1.add(worksatusname);
                                        workstatuslist.add(worksatusid);


                                    }
                                    ArrayAdapter serverCodesAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, workstatuslist1);
                                    serverCodesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spworkstatus.setAdapter(serverCodesAdapter);
                                    // Restores the earlier choice by id. The default "0" falls
                                    // back to the placeholder unless the server returns an id "0".
                                    if (workstatuslist.contains(workstatusid)) {
                                        spworkstatus.setSelection(workstatuslist.indexOf(workstatusid));
                                    } else {
                                        spworkstatus.setSelection(0);
                                    }

                                }
                            }
                            // This runs after any non-JSON-failing response, even an empty one, so
                            // the referral load follows the work-status load. A JSONException
                            // skips it.
                            getPatientReferral();

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadcheckstatuslist(){

        try {
        Map<String, String> postParamsret = new HashMap<>();
        postParamsret.put("sKey", LOGIN_SESSION_KEY);

        // Users whose level id is "8" always send referral id "99" and never read the referral
        // spinner for the request.
        if( SharedPrefManager.getInstance(this).getuserlevelid().equals("8")  ){
            postParamsret.put("iReferralId", "99");
        }else{
            // The selected spinner position indexes patient_referral_list_id, so that list must
            // stay aligned with the referral spinner's adapter.
            postParamsret.put("iReferralId", patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()));}

        JSONObject parentObjectret = new JSONObject(postParamsret);

        Log.d("CHECK status",parentObjectret.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.CHECK_STATUS_LIST_URL, parentObjectret, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {

                            JSONObject object = new JSONObject(result);
                            Log.d("check response",object.toString());
                            JSONArray feedArray = object.getJSONArray("d");
                            // Same placeholder scheme as the work-status lists, with "Select"
                            // paired with id "0".
                            checkstatuslistname = new ArrayList<>();
                            checkstatuslistname.add("Select");
                            checkstatuslist = new ArrayList<>();
                            checkstatuslist.add("0");
                            if (feedArray.length() != 0) {
                                for (int i = 0; i < feedArray.length(); i++) {
                                    JSONObject model = feedArray.getJSONObject(i);
                                    String checkstatusid = model.getString("Checkout_Status_Id");
                                    String checkstatusname = model.getString("Checkout_Status");
                                    checkstatuslistname.add(checkstatusname);
                                    checkstatuslist.add(checkstatusid);
                                }
                                ArrayAdapter serverCodesAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, checkstatuslistname);
                                serverCodesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcheckstatus.setAdapter(serverCodesAdapter);
                                // The loop's local checkstatusid is out of scope here, so this
                                // matches the field, which defaults to "0". That value is the id
                                // of the "Select" placeholder, so the default lands on position 0.
                                if (checkstatuslist.contains(checkstatusid)) {
                                    spcheckstatus.setSelection(checkstatuslist.indexOf(checkstatusid));

                                }
                                else {
                                    spcheckstatus.setSelection(0);
                                }
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            });
            // This runs right after the request is queued, not after its response. It only ever
            // shows the referral-type row, for referral ids "2", "3" or "4", and never hides it.
            if(patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()).equals("2") || patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()).equals("3") || patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition()).equals("4")){
                ll_referral_type.setVisibility(View.VISIBLE);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The early-exit flow: confirm, then ask for a reason in showCommentsAlert, then sendComments,
     * then visit tracking. "No" ends the flow and restores the complete button.
     */
    private void showCommentConfirmAlert(final String values) {
        DataModel.sharedInstance().hideProgress();
        try {

            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Discontinue PT before completing all sessions?");
            // When the server supplies dynamic message "32", it replaces the default text.
            if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                tvdestroymessage.setText(AppController.getInstance().dynamicMessages.get("32"));
            }

            TextView popTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            popTitle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);

            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The comments dialog opens only after this one is dismissed, so the
                            // two never show together.
                            showCommentsAlert(values);

                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Restores the complete button so the user can try again after
                            // declining.
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }
                    }, 500);

                }
            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);

            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    String strvisitid;

    private void showCommentsAlert(final String values) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_comment_alert);
            dialog.setCancelable(false);
            TextView popTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            popTitle.setText("Info");


            TextView popMSG = (TextView) dialog.findViewById(R.id.tvFieldTitle);
            popMSG.setText("Reason for Early Exit :");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);

            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);

            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The text is read after the dialog is dismissed. Blank input is sent
                            // as an empty string.
                            sendComments(tvComments.getText().toString(), values);
                        }
                    }, 500);

                }
            });

            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the early-exit reason, then records tracking as "stoprecording" or "completeexam"
     * depending on isCompleteVisit.
     */
    private void sendComments(String comments,final String value)
    {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("sKey", LOGIN_SESSION_KEY);
        postParams.put("iVisitId", strvisitid);
        postParams.put("sEarlyExitReason", comments);
        JSONObject parentObject = new JSONObject(postParams);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.SEND_REASON, parentObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject object) {

                try{
                    Log.d("comments res",object.getJSONObject("d").toString());
                    if(!isCompleteVisit) {
                        loadvisittrackingoncompleteexam(value, "stoprecording");
                    }
                    else {
                        loadvisittrackingoncompleteexam(value, "completeexam");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    LinearLayout ll_content_view;
    /**
     * A chain of three steps: assign the visit, then fetch the provider session, then connect. A
     * false status stops the chain and shows dynamic message "39".
     */
    private void loadenteroom(){

        try{
            Map<String, String> postParams = new HashMap<>();
            postParams.put("sKey", LOGIN_SESSION_KEY);
            postParams.put("iVisitId", strvisitid);

            final JSONObject returnasignparameters = new JSONObject(postParams);
            // bIsIncompleteVisit is sent the value of isCompleteVisit as a JSON boolean. It is
            // added after the map is built because the map only holds strings.
            returnasignparameters.put("bIsIncompleteVisit", isCompleteVisit);

            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.ASSIGN_VISIT_URL, returnasignparameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.e("assign_params", returnasignparameters.toString());
                        Log.e("assign_response", object.toString());

                        JSONObject code_object = object.getJSONObject("d");

                        boolean status = code_object.getBoolean("status");
                        if (status) {

                            Map<String, String> postParams = new HashMap<>();
                            postParams.put("sKey", LOGIN_SESSION_KEY);
                            postParams.put("iVisitId", strvisitid);

                            final JSONObject parentObject = new JSONObject(postParams);

                            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.GET_PROVIDER_SESSION_URL, parentObject, new DataModel.ServerCallback() {

                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject object) {


                                    try {

                                        System.out.println(object);
                                        Log.d("session output: ", object.toString());

                                        JSONObject jsonObject = object.getJSONObject("d");
                                        // These three fields must be filled before
                                        // loadvideosession, which reads them to build and connect
                                        // the session.
                                        API_KEY = jsonObject.getString("ApiKey");
                                        SESSION_ID = jsonObject.getString("sessionId");
                                        TOKEN = jsonObject.getString("Token");
                                        Map<String, String> postParams = new HashMap<>();
                                        postParams.put("sKey", LOGIN_SESSION_KEY);
                                        postParams.put("iVisitId", strvisitid);

                                        postParams.put("iDocId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());

                                        final JSONObject co_paramobj = new JSONObject(postParams);


                                        loadvideosession();


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });


                        } else {
                            showalertmessageVisitengaged(AppController.getInstance().dynamicMessages.get("39"));
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return null;
                }
            });

        }catch (Exception e){e.printStackTrace();}

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void loadvideosession(){
        // Every listener is attached before connect, so onConnected and the other callbacks reach
        // this activity.
        mvideoSession = new Session.Builder(this, API_KEY, SESSION_ID).build();
        mvideoSession.setSessionListener(this);
        mvideoSession.setSignalListener(this);
        mvideoSession.setConnectionListener(this);
        mvideoSession.setReconnectionListener(this);
        mvideoSession.setArchiveListener(this);

            mvideoSession.connect(TOKEN);
            // This does not wait for onConnected; it only readies the Start Call button.
            // Publishing happens in onConnected.
            initializePublisher();

    }

    private void initializePublisher(){
        bnStartCall.setText("Start Call");
        bnStartCall.setEnabled(true);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);
        initializeget();
    }
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
        // Captions are turned on for mPublisher once its own stream exists.
        mPublisher.setPublishCaptions(true);
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onPUBError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() +  " - " + opentokError.getMessage());
    }


    /**
     * Read only when a camera publisher is built. Changing it later has no effect on the current
     * publisher.
     */
    boolean isVideoOff = false;
    /**
     * Screen sharing is torn down before the camera publisher is built, so only one of the two is
     * published at a time. Passing share=true also signals STOPSHARE so the other side can switch
     * back.
     */
    private void  publishCamera(boolean share){

        if(mScreenPublisher!=null) {
            mvideoSession.unpublish(mScreenPublisher);
        }

        if(screenSharingCapturer!=null) {
            screenSharingCapturer.stopCapture();
            screenSharingCapturer.destroy();
        }

        if(share){

            mvideoSession.sendSignal("STOPSHARE","");
        }
        // Low-bandwidth camera settings: 7 fps, low resolution and 32000 bps (32 kbps) audio.
        mPublisher = new Publisher.Builder(this).name(DOCTOR_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                .audioBitrate(32000)
                .resolution(Publisher.CameraCaptureResolution.LOW)
                .build();
        mPublisher.setAudioFallbackEnabled(false);
        mPublisher.setPublisherListener(this);

        // Until the call is accepted, both audio and video are off. After that, audio follows
        // isconnected and video follows isVideoOff.
        if(isacceptcall){
            // isconnected is set in onConnected only after publishCamera returns, so the first
            // camera publisher built there uses its earlier value for audio.
            mPublisher.setPublishAudio(isconnected);
            mPublisher.setPublishVideo(!isVideoOff);
        }
        else{
            mPublisher.setPublishAudio(false);
            mPublisher.setPublishVideo(false);
        }
        mPublisher.getRenderer().setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
        mPublisherViewContainer.addView(mPublisher.getView());
        // Keeps the GL surface drawn above the other views in the window.
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mPublisher);



    }
ScreenSharingCapturer screenSharingCapturer;

    /**
     * SHARE is signalled before the camera is unpublished, then a screen-type publisher fed by
     * ScreenSharingCapturer on the given view is published.
     */
    private void  publishScreen(View v){

        mvideoSession.sendSignal("SHARE","SHARESCREEN");

        if(mPublisher!=null) {
            mvideoSession.unpublish(mPublisher);
        }

        screenSharingCapturer = new ScreenSharingCapturer(this,v);

        mScreenPublisher = new Publisher.Builder(this).name("SHARE").capturer(screenSharingCapturer)
                    .build();
        mScreenPublisher.setPublisherVideoType(PublisherKit.PublisherKitVideoType.PublisherKitVideoTypeScreen);
        mScreenPublisher.setAudioFallbackEnabled(false);

        if (mScreenPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mScreenPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mScreenPublisher);



    }

    @Override
    public void onConnected(Session session) {

        // Normal visits publish the camera on connect. When isCompleteVisit is set, the session is
        // closed right away instead.
        if(!isCompleteVisit) {
            Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
            publishCamera(false);
            isconnected =true;
        }
        else {
            mPublisher = new Publisher.Builder(this).name(DOCTOR_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7)
                    .audioBitrate(32000)
                    .resolution(Publisher.CameraCaptureResolution.LOW)
                    .build();
            if (mvideoSession != null) {
                // CLOSE is signalled before unsubscribing and disconnecting, while the session can
                // still send.
                mvideoSession.sendSignal("CLOSE","");
                if (mSubscriber != null) {
                    mvideoSession.unsubscribe(mSubscriber);
                }
                if (mSubscriber2 != null) {
                    mvideoSession.unsubscribe(mSubscriber2);
                }
                if (mPublisher != null) {
                    mvideoSession.unpublish(mPublisher);
                }
                mvideoSession.disconnect();
            }
            // The complete button is re-enabled only after the teardown calls have been issued.
            bnCompleteExam.setEnabled(true);
        }
    }


}
