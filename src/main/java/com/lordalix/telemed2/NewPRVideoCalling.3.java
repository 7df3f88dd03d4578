package com.lordalix.telemed2;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call screen for a visit; it listens to the session, publisher, subscriber, archive, signal and
 * reconnection events and touch input. The server requests below are best-effort: any failure is
 * only printed, and the call carries on.
 */
public class NewPRVideoCalling extends Activity
        implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    boolean switchAudio;
    public String LOGIN_SESSION_KEY;
    public String LOGIN_NAME;
    String visit_id;

    private void showSwitchToAudio(){
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.SHOW_SWITCH_AUDIO, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("switch_audio", result.toString());
                        // switchAudio changes only when the response carries a boolean "d".
                        // Otherwise it keeps its previous value, which is false until the first
                        // successful response.
                        switchAudio = result.getBoolean("d");
                        Log.d("switch_audio", String.valueOf(switchAudio));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The callback type requires a list return, but none of these requests produce
                    // visits, so each one returns null.
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The response is ignored. The request only records the leave-call event on the server.
     */
    private void logLeaveCallAlert(){
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.UPDATE_SM_LEAVE_CALL, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void insertAfterHours(){
        // Date and time come from the device clock in its default time zone, not from the server.
        // They are sent as two separate fields, for example "14:05:09" for sTime.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String localTime = timeFormat.format(currentTime);
        String localDate = dateFormat.format(currentTime);

        Log.e("Local Time", localTime);
        Log.e("Local Date", localDate);

        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("sTime", localTime);
            params.put("sDate", localDate);
            params.put("sDevice_os", "Android");
            // The device field is the model name followed by the API level in parentheses.
            params.put("sDevice", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
            params.put("sBrowser", "app");
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.INSERT_AFTER_HOURS, JsonString, new DataModel.ServerCallback() {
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
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateConnecttoDoctor(final boolean PR_flag){
        try{
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.UPDATE_CONNECT_TO_DOCTOR, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try{
                        Log.e("log_res", result.toString());
                        // The doctor notification is sent only after the server answers this
                        // update. If the request fails, no notification goes out. PR_flag is
                        // passed through unchanged.
                        loadremotesenddoctornotification(visit_id,PR_flag);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the session key and the log text are sent. The visit id is not part of this request.
     */
    private void updateCreateVisitLog(String log_details){
        try{
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sLog_Detail", log_details);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try{
                        Log.e("log_res", result.toString());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getRandom(){
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_RANDOM, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("result", result.toString());
                        String video = result.getJSONObject("d").getString("Video");
                        // An empty Video is accepted without parsing. A non-empty value that is
                        // not an integer, for example "x", throws and takes the error path.
                        if(!video.equals("")){
                            // Only checks the value; a malformed number takes the error path
                            Integer.parseInt(result.getJSONObject("d").getString("Video"));
                        }
                        Log.e("demo","normal");
                        // Both this path and the error path below run the same permission check
                        // and patient load. A missing "d" or "Video", or a non-numeric value,
                        // never stops the visit from opening.
                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                        Log.e("demo","error");
                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request body is nested: sKey at the top, with Video and the stored telemed ID inside
     * oResult. A JSONException from put is caught below, and then nothing is sent.
     */
    private void insertRandom(String value){
        try {
            JSONObject valueJsonString = new JSONObject();
            valueJsonString.put("Video", value);
            valueJsonString.put("User_ID", SharedPrefManager.getInstance(NewPRVideoCalling.this).getTelemedID());
            JSONObject JsonString = new JSONObject();
            JsonString.put("sKey", LOGIN_SESSION_KEY);
            JsonString.put("oResult", valueJsonString);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.INSERT_RANDOM, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("insert_result", result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Loads one of three orderings of the bundled videos and plays them
    private void  loadVideo(final int videoNumber){
        PlayerView playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.requestFocus();

        ExoPlayer player = new ExoPlayer.Builder(NewPRVideoCalling.this).build();
        final List<MediaItem> mediaItems1 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_1),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        final List<MediaItem> mediaItems2 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_1),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        final List<MediaItem> mediaItems3 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_1),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2)
        );
        int index;
        if (videoNumber == 1) {
            index = 1;
            player.setMediaItems(mediaItems1);
        } else if(videoNumber == 2){
            index = 2;
            player.setMediaItems(mediaItems2);
        } else{
            // Any videoNumber other than 1 or 2 plays the third ordering but still reports index
            // 1. Only videoNumber 2 reports 2.
            index = 1;
            player.setMediaItems(mediaItems3);
        }
        player.prepare();
        // Assign the player instance to the PlayerView to display the video
        playerView.setPlayer(player);

        player.addListener(new Player.Listener(){
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    // All three lists hold three items, so this compares the current index with 2
                    // whichever list is loaded. Reaching the end of the last item always switches
                    // to the third ordering, even if another ordering was playing.
                    if (player.getCurrentPeriodIndex() == mediaItems1.size() - 1) {
                            // After the last item, start over with the third ordering
                            player.setMediaItems(mediaItems3);
                            player.seekTo(0);
                            player.play();
                    }
                    else {
                        player.seekToNext();
                    }
                }
            }
        });
        // Start playing the video
        player.play();
        // The reported index is sent as a string, for example "2", and is nested under
        // oResult.Video.
        insertRandom(String.valueOf(index));
    }

    private void getsmname() {
        try {
            // A name that is already set and not empty skips the request. A null or empty name
            // triggers a fetch.
            if (LOGIN_NAME != null && LOGIN_NAME.length() != 0) {
                return;
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject JsonString = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.GETUSER_WS_URL, JsonString, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject contact = result.getJSONObject("d");

                        // The name is stored as "first last" with a single space. If either field
                        // is missing, the exception leaves LOGIN_NAME unchanged.
                        LOGIN_NAME = contact.getString("first_name") + " " + contact.getString("last_name");

                        System.out.println(LOGIN_NAME);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
