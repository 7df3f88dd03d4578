package com.lordalix.telemed2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
 * Video visit screen. It receives session, publisher, subscriber, archive, connection, signal and
 * reconnection callbacks, and touch events.
 */
public class NewSMVideoCalling extends Activity implements
        Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener,
        Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    CountDownTimer CDT;
    Dialog dialog;
    /**
     * It may be null. loadendsession unsubscribes it only when it is set.
     */
    Subscriber mSubscriber;
    /**
     * It may be null. Teardown in loadendsession checks it before unsubscribing or disconnecting.
     */
    Session mvideoSession;
    /**
     * This is sent as sKey in every abort and delete request.
     */
    public String LOGIN_SESSION_KEY;
    /**
     * This is sent as iVisitId in every abort and delete request and passed to getRemotePatient
     * once permissions are granted.
     */
    String visit_id;
    /**
     * It is set to true in gotoSettings just before the settings page opens.
     */
    boolean isReDirectedToPermissions;

    /**
     * This is an "Info" dialog with one button. Pressing it does more than close the dialog: it
     * also aborts the visit on the server and returns to the dashboard on success.
     */
    private void showparentvisitalertmessage(String errormessage) {
        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpopcancel = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormessage);
            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Info");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_info_icon);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpopcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    // The dismiss and the server call are delayed 500 ms so the exit animations
                    // just started have time to play. Dismissing at once would cut them off.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The countdown timer is cancelled before the abort request so it
                            // cannot fire while the visit is being ended.
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                                parameters.put("bAbort", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("parameters_abort: ", "iVisitId=" + visit_id);
                            // Each branch that aborts posts the same body: sKey, iVisitId and
                            // bAbort=true to CANCEL_SESSION_URL. Leaving the screen happens only
                            // in the success callback.
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        // removeHandler runs before gotoDashboard so its cleanup
                                        // happens while this activity is still the current screen.
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);

                }
            });
            // The entry animations start after show() so they run on views that are attached to
            // the window.
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks whether to abort or delete the visit. The dialog cannot be cancelled, so the user must
     * pick one of the two buttons.
     */
    private void loaddeletvisit() {
        try {

            final Dialog dialog;

            dialog = new Dialog(this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            // getJSONObject and getString throw JSONException when the sm_room entry or key is
            // absent. The outer catch then swallows it, and no dialog appears at all.
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_message"));

            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Info");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_info_icon);
            TextView tvpopcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            // The labels and actions cross the view ids here. tvDesOk shows the abort_popup_cancel
            // text and aborts the session. tvDesCancel shows the abort_popup_delete text and
            // deletes the visit.
            TextView tvpopOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvpopOk.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_cancel"));
            tvpopcancel.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_delete"));
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpopOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                                parameters.put("bAbort", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("parameters_abort:", "iVisitId=" + visit_id);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);

                }
            });
            tvpopcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            // JSONObject(Map) throws no checked exception, so unlike the abort
                            // branches this needs no try/catch. bAbort is not sent, and the
                            // request goes to DELETE_VISIT_URL instead of CANCEL_SESSION_URL.
                            final Map<String, String> params = new HashMap<>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            params.put("iVisitId", visit_id);
                            JSONObject parameters = new JSONObject(params);
                            Log.d("parameters: ", "iVisitId=" + visit_id);
                            // On success this path leaves the screen exactly as the abort path
                            // does, through removeHandler and then gotoDashboard.
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.DELETE_VISIT_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });

                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown when the visit cannot be deleted. OK aborts the session the same way as in
     * loaddeletvisit. Cancel only closes the dialog and leaves the visit running.
     */
    private void loadcancelvisit() {
        try {

            final Dialog dialog;

            dialog = new Dialog(this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("no_delete"));

            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Info");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_info_icon);
            TextView tvpopcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvpopOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvpopOk.setText("OK");
            tvpopcancel.setText("Cancel");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpopOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }

                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                                parameters.put("bAbort", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("parameters_abort:", "iVisitId=" + visit_id);
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        removeHandler();
                                        gotoDashboard();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);

                }
            });
            // This is the only button in these dialogs that makes no server call and leaves CDT
            // running.
            tvpopcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests camera, microphone and Bluetooth permissions in one batch under request code 7. The
     * result arrives in onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {


        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_PRIVILEGED, Manifest.permission.BLUETOOTH_SCAN}, 7);

    }

    @Override
    public void
    onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean PermissionCAMERA = false, PermissionREAD = false;
        switch (requestCode) {

            // 7 is the request code passed to ActivityCompat.requestPermissions in
            // RequestMultiplePermission. The two values must stay equal, or this branch never
            // runs.
            case 7:
                if (grantResults.length > 0) {
                    PermissionCAMERA = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // grantResults follows the order of the array passed in
                    // RequestMultiplePermission, so index 0 is CAMERA and index 1 is RECORD_AUDIO.
                    // Reordering that array changes which permissions this check reads.
                    PermissionREAD = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (PermissionCAMERA && PermissionREAD) {
                        // The remote patient is loaded only once both camera and microphone are
                        // granted. The Bluetooth results are not looked at here.
                        getRemotePatient(visit_id);
                    } else {
                        // On denial, this offers either the dashboard or this app's system
                        // settings page so the user can grant access by hand.
                        try {
                            final Dialog dialog;
                            dialog = new Dialog(this, R.style.CustomAlertDialog);
                            //setting custom layout to dialog
                            dialog.setContentView(R.layout.error_message_alert_new);
                            dialog.dismiss();

                            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

                            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            tvDesCancel.setVisibility(View.VISIBLE);

                            tvDesCancel.setText("Go to Settings");

                            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

                            tverrormessage.setText(getString(R.string.rationale_ask_again));

                            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

                            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);

                            imageview.setImageResource(R.drawable.pop_error_icon);

                            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

                            final Animation slide_down_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down_exit);

                            final Animation slide_up_exit = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up_exit);

                            final Animation slide_down = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_down);

                            final Animation slide_up = AnimationUtils.loadAnimation(NewSMVideoCalling.this, R.anim.slide_up);

                            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageview.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);

                                    Handler handler = new Handler();
                                    // Both buttons wait the same 500 ms for the exit animation
                                    // before they navigate away.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            gotoDashboard();

                                        }
                                    }, 500);

                                }
                            });

                            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageview.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            gotoSettings();
                                        }
                                    }, 500);
                                }
                            });
                            dialog.show();

                            imageview.startAnimation(slide_down);
                            ll_content_view.startAnimation(slide_up);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    public void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI with this app's package
        // name. That opens the settings page for this app, not a general one.
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);

        // The flag is set before startActivity, so it is already true by the time this screen
        // loses focus to the settings page.
        isReDirectedToPermissions = true;

        startActivity(intent);
    }

    /**
     * Returns true only when all seven checked permissions are granted, NFC included. A single
     * denial makes the whole result false.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);

        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);

        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH);

        int fourthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH_ADMIN);

        int fifthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH_CONNECT);

        int sisthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.BLUETOOTH_SCAN);

        int seventhPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.NFC);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED && fourthPermissionResult == PackageManager.PERMISSION_GRANTED && fifthPermissionResult == PackageManager.PERMISSION_GRANTED && sisthPermissionResult == PackageManager.PERMISSION_GRANTED &&
                seventhPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * super.onBackPressed is not called, so the back key never closes this screen. It only shows
     * an error dialog.
     */
    @Override
    public void onBackPressed() {
        showalertmessage("Telemed: Back button is disabled");
    }

    /**
     * An "Error" dialog whose button only closes it. No server call is made and no navigation
     * happens.
     */
    private void showalertmessage(String errormessage) {
        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormessage);
            TextView tvPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPoptittle.setText("Error");
            ImageView imageview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageview.setImageResource(R.drawable.pop_error_icon);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageview.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends the session with no prompt. The video teardown happens only after the server replies
     * with success, so the call stays connected until then.
     */
    private void loadendsession() {
        try {
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("iVisitId", visit_id);
                parameters.put("bAbort", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("parameters_abort: ", "iVisitId=" + visit_id);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Log.d("enter room output: ", result.toString());
                        // The subscriber is unsubscribed before the session disconnects, in that
                        // order. Each step is guarded so that a session or subscriber that was
                        // never created is skipped.
                        if (mvideoSession != null) {
                            if (mSubscriber != null) {
                                mvideoSession.unsubscribe(mSubscriber);
                            }
                            mvideoSession.disconnect();
                        }
                        removeHandler();
                        gotoDashboard();
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
