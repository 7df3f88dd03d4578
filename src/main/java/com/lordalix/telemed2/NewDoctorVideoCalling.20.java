package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This file is an excerpt of NewDoctorVideoCalling. It covers the Ishihara colour test popups,
// their image navigation and result saving, and the activity's resume, pause and destroy handling.
// Members used here but declared elsewhere in the class:
//   private final SpeechService.Listener mSpeechServiceListener
//   private final ServiceConnection mServiceConnection
//   private void RequestMultiplePermission()
//   public boolean CheckingPermissionIsEnabledOrNot()
//   private void publishCamera(boolean z)
//   private void publishScreen(View view)
//   private void getPartialUpdate()
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener,View.OnTouchListener {
    String add;
    TextView ishiharaResult,tvBack;
    TouchImageView simpleDraweeView;
    int value;
    ArrayList<Integer> imageIds = new ArrayList<>();
    ArrayList<Boolean> imageStatus = new ArrayList<>();
    ArrayList<String> imageComment = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    JSONArray data;
    Context context;
    int i =0,j=0;
    LinearLayout llIshiResult;
    LinearLayout ll_content_view;
    Publisher mPublisher;
    private SpeechService mSpeechService;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    Session mvideoSession;
    RadioButton rbaudioyes;
    TextToSpeech t1;
    TextToSpeech t2;
    public String LOGIN_SESSION_KEY = "";
    public boolean isCompleteVisit = false;
    boolean isacceptcall = false;
    boolean isActivityloaded = false;
    boolean isMute = false;
    boolean isReDirectedToPermissions = false;
    boolean isOnHOld = false;

    /**
     * Shows one Ishihara plate in a dialog and steps through the plates in paths using the field i
     * as the current index, which runs from 0 to 14. When screenshare is true, the image container
     * is published as the screen stream until Back is tapped.
     */
    private void showIshiharaPopup(String pic, boolean screenshare) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.ishihara_image_layout);
            RelativeLayout rlContainer=(RelativeLayout) dialog.findViewById(R.id.rlContainer);
            llIshiResult=(LinearLayout) dialog.findViewById(R.id.ll_ishiharaTestResult);
            ishiharaResult=(TextView) dialog.findViewById(R.id.ishiharaResult);
            RelativeLayout IshiharaImageContainer=(RelativeLayout) dialog.findViewById(R.id.IshiharaImageContainer);
            ImageView previous=(ImageView) dialog.findViewById(R.id.ishiharaPrevious);
            ImageView next=(ImageView) dialog.findViewById(R.id.ishiharaNext);
            RadioGroup rgCorrectValue=(RadioGroup)dialog.findViewById(R.id.rgCorrectValue);
            RadioButton rbValueYes=(RadioButton)dialog.findViewById(R.id.rbValueYes);
            RadioButton rbValueNo=(RadioButton)dialog.findViewById(R.id.rbValueNo);
            EditText etValueNo=(EditText) dialog.findViewById(R.id.etValueNo);
            etValueNo.setVisibility(View.GONE);
            rbValueYes.setChecked(true);
            // 1.png is the first plate, so Previous starts disabled. For any other starting
            // picture it stays enabled.
            if (pic.equals("1.png")){
                previous.setEnabled(false);
                previous.setBackgroundResource(R.drawable.bg_btn_red_disable);
            }
            simpleDraweeView=(TouchImageView) dialog.findViewById(R.id.idDraweeView);
            LinearLayout progress=(LinearLayout)dialog.findViewById(R.id.ll_progress_holder);

            // add is kept in a field because the Previous and Next listeners build each plate URL
            // as add plus paths.get(i).
            add = DataModel.sharedInstance().Caduceus_BASE +"ishihara/";
            String p = add + pic;
            Log.d("ImageURL", p);

            // Remote URLs are loaded through Glide, with the progress holder shown until the
            // bitmap arrives. Any other string is handed to the view as a local URI, and no
            // progress is shown.
            if (p.startsWith("http")) {
                progress.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(p)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                progress.setVisibility(View.GONE);
                            }
                        });
            } else {
                simpleDraweeView.setImageURI(Uri.parse(p));
            }
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.d("ImageURL", "onClick: previous button clicked ---"+i);
                        // Previous decrements the field i before the bounds checks. At 0 it
                        // disables itself, and anywhere below 14 it re-enables Next.
                        i--;
                        if (i == 0) {
                            previous.setEnabled(false);
                            previous.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        }
                        if (i < 14) {
                            next.setBackgroundResource(R.drawable.bg_btn_red);
                            next.setEnabled(true);
                        }

                        // Going back hides the score panel, which ImageResultGet shows only once
                        // the index reaches 14.
                        llIshiResult.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .asBitmap()
                                .load(add+paths.get(i))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        simpleDraweeView.setImageBitmap(resource);
                                        progress.setVisibility(View.GONE);
                                    }
                                });

                        // The visit id is a fixed literal here, the same one ImageResultSave and
                        // ImageResultGet send.
                        Map<String, String> params = new HashMap();
                        params.put("VisitID", String.valueOf(1831482));
                        params.put("sKey", LOGIN_SESSION_KEY);
                        JSONObject json = new JSONObject(params);
                        DataModel.sharedInstance().volleyJsonObjectPost(false, NewDoctorVideoCalling.this, CONSTANTS.IMAGE_RECOGNITION_RESULT_GET, json, new DataModel.ServerCallback() {

                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("Result_Get", result.toString());
                                    JSONArray images = result.getJSONArray("d");
                                    imageIds.clear();
                                    imageStatus.clear();
                                    imageComment.clear();
                                    // This loop's i shadows the field only inside the loop. After
                                    // it, i is the field again, so the answer restored below is
                                    // the one for the plate now shown.
                                    for (int i = 0; i < images.length(); i++) {

                                        JSONObject object = images.getJSONObject(i);
                                        int img_Id = object.getInt("image_id");
                                        String img_path = object.getString("image_path");
                                        boolean img_status = object.getBoolean("status");
                                        String img_comment = object.getString("comments");
                                        imageIds.add(img_Id);
                                        imageStatus.add(img_status);
                                        imageComment.add(img_comment);
                                    }

                                    // Checking rbValueNo fires the group listener, which makes
                                    // etValueNo visible before the saved comment is written into
                                    // it.
                                    if (imageStatus.get(i))
                                        rbValueYes.setChecked(true);
                                    else {
                                        rbValueNo.setChecked(true);
                                        etValueNo.setText(imageComment.get(i));
                                    }


                                } catch (JSONException e) { }
                                return null;
                            }
                        });
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Log.d("ImageURL", "onClick: next button clicked ---"+i);
                        // 14 is the last index, so paths must hold at least 15 entries for Next to
                        // reach the end.
                        if (i < 14) {
                            // The index is advanced before the save, so the image_id sent below is
                            // the new value of i.
                            i++;

                            progress.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .asBitmap()
                                    .load(add+paths.get(i))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            simpleDraweeView.setImageBitmap(resource);
                                            progress.setVisibility(View.GONE);
                                        }
                                    });

                            // Yes is sent as status 1 and No as status 0. If neither is checked, j
                            // keeps its previous value.
                            if (rbValueYes.isChecked()) {
                                j = 1;
                            } else if (rbValueNo.isChecked()) {
                                j = 0;
                            }
                            // The save reads etValueNo before the Yes reset below, because
                            // checking Yes clears that field through the group listener.
                            ImageResultSave(i, j, etValueNo.getText().toString());
                            rbValueYes.setChecked(true);
                        } else {
                            next.setEnabled(false);
                            next.setBackgroundResource(R.drawable.bg_btn_red_disable);
                            ImageResultSave(i, j, etValueNo.getText().toString());
                        }
                    }
                    catch (Exception e){

                    }
                    // Previous is re-enabled after any Next press that leaves i at 1 or more,
                    // including one that ended in an exception.
                    if (i>=1){
                        previous.setEnabled(true);
                        previous.setBackgroundResource(R.drawable.bg_btn_red);
                    }

                }
            });

            rgCorrectValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rbValueYes) {
                        etValueNo.setVisibility(View.GONE);
                        etValueNo.setText("");
                    } else if (i == R.id.rbValueNo) {
                        etValueNo.setVisibility(View.VISIBLE);
                    }
                }
            });
            ((TextView) dialog.findViewById(R.id.tvBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Leaving a shared popup switches the published stream back to the camera.
                    if (screenshare)
                        publishCamera(true);
                }
            });
            dialog.show();

            // Screen publishing starts only after show(), so the container is already attached to
            // the dialog's window.
            if (screenshare)
            publishScreen(IshiharaImageContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills data and paths from the server with the ordered plate file names. paths is appended to
     * and never cleared in this code, and both popups read plate names from data and paths.
     */
    private void getIsiharaImages(){
        Map<String, String> params = new HashMap();
        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContextData(false, this, CONSTANTS.GET_Ishihara_ALL, json, new DataModel.ServerCallback3() {

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("ishi_all", result.toString());
                    data=result.getJSONArray("d");
                    for (int i = 0; i < data.length(); i++){
                        paths.add(data.getString(i));
                    }
                } catch (Exception e) { e.printStackTrace(); }
                return null;
            }

            public String onError(String error) {
                return "";
            }
        });
    }
    /**
     * These i and j parameters shadow the fields. The callback reads the field through
     * NewDoctorVideoCalling.this.i.
     */
    private void ImageResultSave(int i, int j,String et_value){
        Map<String, String> params = new HashMap();
        params.put("visit_id", "1831482");
        params.put("image_id", String.valueOf(i));
        params.put("status", String.valueOf(j));
        params.put("comments", et_value);
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost1(false, this, CONSTANTS.IMAGE_RECOGNITION_RESULT_SAVE, json, new DataModel.ServerCallback() {

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("Result_Save", result.toString());
                    // Once the current index is 14, every successful save also fetches the stored
                    // results, which lets the score appear.
                    if (NewDoctorVideoCalling.this.i == 14){
                        ImageResultGet();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Reloads the stored per-plate answers. When the index is at 14, it also shows the score in
     * the popup created most recently, because llIshiResult and ishiharaResult point there.
     */
    private void ImageResultGet(){
        Map<String, String> params = new HashMap();
        params.put("VisitID", String.valueOf(1831482));
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost1(false, this, CONSTANTS.IMAGE_RECOGNITION_RESULT_GET, json, new DataModel.ServerCallback() {

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("Result_Get", result.toString());
                    JSONArray images = result.getJSONArray("d");
                    imageIds.clear();
                    imageStatus.clear();
                    imageComment.clear();
                    for (int i = 0; i < images.length(); i++) {

                        JSONObject object = images.getJSONObject(i);
                        int img_Id = object.getInt("image_id");
                        Log.d("img_Id", img_Id+"");
                        String img_path = object.getString("image_path");
                        boolean img_status = object.getBoolean("status");
                        Log.d("img_status", "add  :"+img_status);
                        String img_comment = object.getString("comments");
                        Log.d("img_comment" , "add: "+img_comment);

                        imageIds.add(img_Id);
                        imageStatus.add(img_status);
                        imageComment.add(img_comment);
                   }
                    // With the loop's i out of scope, this is the field index.
                    if (i == 14){
                        llIshiResult.setVisibility(View.VISIBLE);
                        value = 0;
                        // The score is the number of true statuses over a fixed 14. For example,
                        // 11 correct entries display as 11/14.
                        for (int i = 0; i < imageStatus.size(); i++){
                            if (imageStatus.get(i))
                                value++;
                        }
                        ishiharaResult.setText(value+"/14");
                    }
                } catch (Exception e) { e.printStackTrace(); }
                return null;
            }
        });
    }
    /**
     * Asks whether to share the screen before the test starts. Yes opens the first plate with
     * screen sharing on; No only closes the prompt.
     */
    private void showIshiharaScreenPopup() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so the prompt closes only through Yes or No.
            dialog.setCancelable(false);

            TextView message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Do you want to share screen for Ishihara Test ?");
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Screen sharing");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView yes = (TextView) dialog.findViewById(R.id.tvDesOk);
            yes.setText("yes");
            TextView no = (TextView) dialog.findViewById(R.id.tvDesCancel);
            no.setText("no");

            final Animation slideDowngone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideupgone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // yes
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDowngone);
                    ll_content_view.startAnimation(slideupgone);
                    // Dismissal waits 500 ms so the exit animations can play on the dialog's views
                    // first.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            try {
                                // data must already have been filled by getIsiharaImages, since
                                // the first plate name comes from data.getString(0).
                                showIshiharaPopup(data.getString(0),true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });

            // no
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDowngone);
                    ll_content_view.startAnimation(slideupgone);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });

            dialog.show();
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            // start animation
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slideup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Call media is restored only after the activity has finished loading.
        if(isActivityloaded){
            // Output is forced to the speakerphone on every resume.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
            // Media is restored only for an accepted call that is not on hold. CALL_HOLD OFF here
            // pairs with the CALL_HOLD ON that onPause sends.
            if (!isOnHOld && isacceptcall) {
                if (mvideoSession != null) {
                    mvideoSession.onResume();
                    mvideoSession.sendSignal("CALL_HOLD", "OFF");
                }

                if (mSubscriber != null) {
                    // isMute controls both the incoming and outgoing audio together.
                    if (isMute) {
                        mSubscriber.setSubscribeToAudio(false);
                        mPublisher.setPublishAudio(false);
                    } else {
                        mSubscriber.setSubscribeToAudio(true);
                        mPublisher.setPublishAudio(true);
                    }
                    mSubscriber.setSubscribeToVideo(true);


                }

                if (mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                    mSubscriber2.setSubscribeToVideo(true);
                }

                if (mPublisher != null) {

                    // With rbaudioyes checked, the publisher sends audio only and no camera video.
                    if (rbaudioyes.isChecked()) {
                        mPublisher.setPublishAudio(true);
                        mPublisher.setPublishVideo(false);
                    } else {
                        mPublisher.setPublishAudio(true);
                        mPublisher.setPublishVideo(true);
                    }
                }
            }
        }
            // The flag is cleared before the permission check, so this branch runs only once per
            // return from the permissions screen. If permissions are still missing, the request is
            // made again.
            if(isReDirectedToPermissions){
                Log.e("Activity Loaded", "onResume: 2");
                isReDirectedToPermissions =false;
                if(CheckingPermissionIsEnabledOrNot()){
                    Log.e("Activity Loaded", "onResume: 3");
                    getPartialUpdate();
                    // Setting this flag enables the media restore above on later resumes.
                    isActivityloaded = true;
                }else {
                    RequestMultiplePermission();
                }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the visit is complete, pausing leaves the streams untouched.
        if (!isCompleteVisit) {
            if (mvideoSession != null) {
                // The hold signal is sent first and the session is paused after it. All outgoing
                // and incoming audio and video then stop until onResume.
                mvideoSession.sendSignal("CALL_HOLD", "ON");
                mvideoSession.onPause();
            }

            if (mPublisher != null) {
                mPublisher.setPublishAudio(false);
                mPublisher.setPublishVideo(false);
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
            }
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mvideoSession != null) {
            mvideoSession.disconnect();
        }
        // Only t1 is null-checked, but t2 is stopped in the same branch, so both must be created
        // together.
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
            t2.stop();
            t2.shutdown();
        }

        // The listener is removed and the service unbound before the service is stopped.
        mSpeechService.removeListener(mSpeechServiceListener);
        getApplicationContext().unbindService(mServiceConnection);
        stopService(new Intent(NewDoctorVideoCalling.this, SpeechService.class));

        Log.e("destroy", "called");

        try{
            // Output is returned to the handset after the session disconnects. Any failure here is
            // printed and ignored, so the rest of onDestroy has already run.
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
