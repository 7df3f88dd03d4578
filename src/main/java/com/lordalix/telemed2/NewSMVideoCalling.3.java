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
 * Activity for a video call visit. The methods shown post requests keyed by the login session key,
 * mostly together with the visit id, and play a rotating local video playlist.
 */
public class NewSMVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener{

    public String LOGIN_NAME;
    String visit_id;

    private void loadTelemedVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visit_id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_TELEMED_VIDEO, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response1) {
                try {
                    Log.e("GET_TELEMED_VIDEO", response1.toString());

                    JSONObject response = response1.getJSONObject("d");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    boolean switchAudio;

    private void showSwitchToAudio() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.SHOW_SWITCH_AUDIO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("switch_audio", response.toString());
                        // getBoolean also accepts the strings "true" and "false". If "d" is
                        // missing or not a boolean, the exception is caught and switchAudio keeps
                        // its earlier value, which is false until first set.
                        switchAudio = response.getBoolean("d");
                        Log.d("switch_audio", String.valueOf(switchAudio));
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

    private void logLeaveCallAlert() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_SM_LEAVE_CALL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    // The server response is ignored, so nothing here depends on whether the
                    // leave-call update succeeded.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertAfterHours() {
        // Time and date are both formatted from this one instant, so they always describe the same
        // moment in the device's default time zone.
        Date mCurrentDate = Calendar.getInstance().getTime();
        SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String time = mdformat.format(mCurrentDate);
        String sdate = date.format(mCurrentDate);
        Log.e("Local Time", time);
        Log.e("Local Date", sdate);

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("sTime", time);
            params.put("sDate", sdate);
            params.put("sDevice_os", "Android");
            // Model name followed by the SDK level in parentheses, e.g. "<model> (34)" on API
            // level 34.
            params.put("sDevice", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            params.put("sBrowser", "app");
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.INSERT_AFTER_HOURS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("log_res", response.toString());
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

    private void updateConnecttoDoctor(final boolean check) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_CONNECT_TO_DOCTOR, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("log_res", response.toString());
                            // The doctor notification is sent only after the server answers this
                            // update, and check is passed through unchanged.
                            loadremotesenddoctornotification(visit_id, check);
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

    private void updateCreateVisitLog(String descr) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sLog_Detail", descr);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("log_res", response.toString());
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

    public String LOGIN_SESSION_KEY;

    private void getRandom() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            // Reads which playlist was shown last time, starts the next one, then moves on to
            // permissions and the remote patient lookup.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.GET_RANDOM, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response1) {
                    try {
                        Log.e("result", response1.toString());

                        JSONObject response = response1.getJSONObject("d");

                        int vdo = 1;

                        // An empty stored value counts as 0, so the rotation below starts at
                        // playlist 1.
                        if (response.getString("Video").equals("")) {
                            vdo = 0;
                        } else {
                            vdo = Integer.parseInt(response.getString("Video"));
                        }

                        // Rotate to the next playlist after the one shown last time
                        if (vdo >= 2) {
                            vdo = 1;
                        } else {
                            vdo = vdo + 1;
                        }

                        // Worked rotation: stored 0 or empty gives 1, 1 gives 2, and 2 or more
                        // gives 1. A negative stored value can reach loadVideo as 0 or less, which
                        // selects the third list.
                        loadVideo(vdo);

                        Log.e("demo", "normal");

                        // This step comes after the playlist starts, so the video plays while
                        // permissions are requested.
                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }

                    } catch (Exception e) {
                        // Any failure, such as a missing "d" or a non-numeric "Video", falls back
                        // to playlist 1. The call setup below still runs, the same as on success.
                        e.printStackTrace();
                        loadVideo(1);

                        Log.e("demo", "error");

                        if (CheckingPermissionIsEnabledOrNot()) {
                            getRemotePatient(visit_id);
                        } else {
                            RequestMultiplePermission();
                        }

                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertRandom(String video) {
        try {
            JSONObject result = new JSONObject();
            result.put("Video", video);
            // oResult is built as a nested object rather than as a string entry in a flat map. A
            // JSONException from put is caught by the outer catch, and no request is sent.
            result.put("User_ID", SharedPrefManager.getInstance(this).getTelemedID());

            JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("oResult", result);

            Log.d("insert_parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.INSERT_RANDOM, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("insert_result", response.toString());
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

    ExoPlayer player;

    private void loadVideo(int vdo) {

        // This is a copy so the value recorded with insertRandom can differ from the argument.
        int vdo1 = vdo;
        PlayerView playerView = findViewById(R.id.playerView);
        playerView.requestFocus();
        // A new player is built on every call and assigned to the field. Any earlier player is not
        // released here.
        player = new ExoPlayer.Builder(this).build();

        List<MediaItem> videoItem = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_4),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        List<MediaItem> videoItem_2 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_4),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3)
        );

        List<MediaItem> videoItem_3 = Arrays.asList(
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_4),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_3),
                MediaItem.fromUri("android.resource://" + getPackageName() + "/" + R.raw.video_2)
        );

        if (vdo1 == 1) {
            player.setMediaItems(videoItem);
        } else if (vdo1 == 2) {
            player.setMediaItems(videoItem_2);
        } else {
            player.setMediaItems(videoItem_3);
            // The third list is recorded as 1, so the next getRandom rotation selects playlist 2.
            vdo1 = 1;
        }

        player.prepare();
        playerView.setPlayer(player);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    // All three lists hold three items, so this test is index 2 whichever list was
                    // loaded. After that item ends, playback always continues with the videoItem_2
                    // order from its start.
                    if (player.getCurrentPeriodIndex() == videoItem.size() - 1) {
                        player.setMediaItems(videoItem_2);
                        player.seekTo(0L);
                        player.play();
                    }
                    else {
                        player.seekToNext();
                    }
                }
            }
        });

        player.play();

        // The value stored here is what getRandom reads back next time to choose the following
        // playlist.
        insertRandom(String.valueOf(vdo1));
    }

    private void getsmname() {
        try {
            // A name that is already set is kept, and no request is made. Only a null or empty
            // name triggers the lookup.
            if (LOGIN_NAME != null && LOGIN_NAME.length() != 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.GETUSER_WS_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response1) {
                    try {
                        JSONObject response = response1.getJSONObject("d");

                        // First and last name joined by one space, e.g. "Ann" and "Lee" give "Ann
                        // Lee". A missing field leaves LOGIN_NAME unchanged.
                        LOGIN_NAME = response.getString("first_name") + " " + response.getString("last_name");
                        System.out.println(LOGIN_NAME);
                    } catch (JSONException e) {
                        e.printStackTrace();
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
}
