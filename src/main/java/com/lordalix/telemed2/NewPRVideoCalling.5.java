package com.lordalix.telemed2;

import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_PRIVILEGED;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.NFC;
import static android.Manifest.permission.RECORD_AUDIO;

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
 * Screen for one video visit. It holds the video session, its subscriber and the visit
 * identifiers, and it handles the SDK's session, publisher, subscriber, archive, connection,
 * signal and reconnection callbacks. Back is disabled, so every way out of this screen goes
 * through one of the dialogs below.
 */
public class NewPRVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener
        , SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener
        , Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    /**
     * Null until a session exists. loadendsession checks it before unsubscribing or disconnecting.
     */
    Session mvideoSession;
    /**
     * May never have been started. Every use is null-checked before cancel().
     */
    CountDownTimer CDT;
    String visit_id;
    /**
     * Sent as "sKey" with "iVisitId" in every cancel and delete request made from this screen.
     */
    public String LOGIN_SESSION_KEY;
    Dialog dialog;
    /**
     * Set to true by gotoSettings just before the app's settings page is opened, so the screen can
     * tell it was left for the permission settings.
     */
    boolean isReDirectedToPermissions = false;
    Subscriber mSubscriber;

    /**
     * Info dialog showing the given text. Its OK button cancels the session on the server and
     * returns to the dashboard only if that request succeeds.
     */
    private void showparentvisitalertmessage(String sAlertRoom) {

        try {

           // This local dialog shadows the field of the same name. The field is not touched here.
           final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv_oper_error_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvAlertroom = dialog.findViewById(R.id.tverrormessage);
            tvAlertroom.setText(sAlertRoom);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_info_icon);



            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tv_oper_error_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    // The 500 ms delay lets the exit animations started just above play before the
                    // dialog is dismissed. The same delay is used in every dialog on this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            // The timer is stopped before the request is posted, whether or not
                            // the request later succeeds.
                            if (CDT != null) {
                                CDT.cancel();
                            }
                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            Log.d("parameters_abort: ", parameters.toString());
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                                    parameters, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());

                                                // Navigation happens only inside onSuccess. If the
                                                // cancel request fails, the dialog is already gone
                                                // but the screen stays open.
                                                removeHandler();
                                                gotoDashboard();


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }
                                    });

                        }
                    }, 500);
                }
            });


            // Entry animations are started after show(), once the dialog's views are attached.
            dialog.show();
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks whether to cancel the session or delete the visit
    private void loaddeletvisit() {

        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // With cancelable off, back and outside touches do nothing. Only the two buttons close
            // this dialog.
            dialog.setCancelable(false);


            TextView tv_destroy_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The texts come from the "sm_room" object of manAll. If that key or the string is
            // missing, a JSONException jumps to the outer catch and no dialog appears.
            tv_destroy_message.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_message"));

            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_info_icon);

            TextView tv_desCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tv_desOk = (TextView) dialog.findViewById(R.id.tvDesOk);


            tv_desOk.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_cancel"));
            tv_desCancel.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("abort_popup_delete"));


            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tv_desOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                                dialog.dismiss();

                                if (CDT != null) {
                                    CDT.cancel();
                                }


                                JSONObject parameters = new JSONObject();
                                try {
                                    parameters.put("sKey", LOGIN_SESSION_KEY);
                                    parameters.put("iVisitId", visit_id);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                Log.d("parameters_abort:", parameters.toString());
                                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                                        parameters, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                                try {
                                                    System.out.println(result);
                                                    Log.d("enter room output: ", result.toString());

                                                    removeHandler();
                                                    gotoDashboard();


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });



                        }
                    }, 500);
                }
            });

            // Delete path. It posts to DELETE_VISIT_URL and leaves for the dashboard only on
            // success. Unlike the other button, it does not call dismiss() here.
            tv_desCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (CDT != null) {
                                CDT.cancel();
                            }

                            // Same two keys as the cancel requests, built from a Map instead of
                            // put() calls, so no JSONException handling is needed.
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("sKey", LOGIN_SESSION_KEY);
                            parameters.put("iVisitId", visit_id);
                            JSONObject jsonobj = new JSONObject(parameters);
                            Log.d("parameters: ", jsonobj.toString());
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.DELETE_VISIT_URL,
                                    jsonobj, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());
                                                removeHandler();
                                                gotoDashboard();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }
                                    });

                        }
                    }, 500);
                }
            });
            dialog.show();
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Visit cannot be deleted: offers to cancel the session instead
    private void loadcancelvisit() {
        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);


            TextView tv_destroy_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // Reads "no_delete" from "sm_room". If it is missing, the dialog is never shown.
            tv_destroy_message.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("no_delete"));

            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_info_icon);

            TextView tv_desCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tv_desOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tv_desOk.setText("OK");
            tv_desCancel.setText("Cancel");


            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tv_desOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                                dialog.dismiss();
                            if (CDT != null) {
                                CDT.cancel();
                            }


                            JSONObject parameters = new JSONObject();
                            try {
                                parameters.put("sKey", LOGIN_SESSION_KEY);
                                parameters.put("iVisitId", visit_id);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            Log.d("parameters_abort:", parameters.toString());
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                                    parameters, new DataModel.ServerCallback() {
                                        @Override
                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                            try {
                                                System.out.println(result);
                                                Log.d("enter room output: ", result.toString());

                                                removeHandler();
                                               gotoDashboard();


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }
                                    });


                        }
                    }, 500);
                }
            });

            // This is the only dialog button on this screen that closes without a server call or
            // navigation.
            tv_desCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //RequestPermission
    private static final int MULTIPLE_PERMISSION_REQUEST = 7;

    /**
     * The order of this array matters. The result handler reads index 0 as CAMERA and index 1 as
     * RECORD_AUDIO, because results come back in request order.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(NewPRVideoCalling.this, new String[]
                {
                        CAMERA,
                        RECORD_AUDIO,
                        BLUETOOTH,
                        BLUETOOTH_ADMIN,
                        BLUETOOTH_CONNECT,
                        BLUETOOTH_PRIVILEGED,
                        BLUETOOTH_SCAN
                }, MULTIPLE_PERMISSION_REQUEST);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case MULTIPLE_PERMISSION_REQUEST:

                // Android delivers an empty result array when the permission request is
                // interrupted. In that case nothing happens: no dialog and no call setup.
                if (grantResults.length > 0) {

                    // Only camera and microphone decide whether the visit can go on. The results
                    // for the Bluetooth permissions are not read.
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;


                    boolean RecordAudioPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;


                    // If either one is denied, the user can go back to the dashboard or open the
                    // app settings to grant them.
                    if (!CameraPermission || !RecordAudioPermission) {

                        try {
                            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
                            dialog.setContentView(R.layout.error_message_alert_new);
                            dialog.dismiss();
                            TextView tv_oper_error_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                            TextView tv_desCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            // The layout's hidden second button is shown and reused as "Go to
                            // Settings".
                            tv_desCancel.setVisibility(View.VISIBLE);
                            tv_desCancel.setText("Go to Settings");
                              TextView tvAlertroom = dialog.findViewById(R.id.tverrormessage);
                            tvAlertroom.setText(getString(R.string.rationale_ask_again));
                            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
                            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
                            img_logo.setImageResource(R.drawable.pop_error_icon);
                            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
                            Animation a = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down_exit);
                            Animation b = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up_exit);
                            Animation c = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_down);
                            Animation d = AnimationUtils.loadAnimation(NewPRVideoCalling.this, R.anim.slide_up);
                            tv_oper_error_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    img_logo.startAnimation(a);
                                    ll_content_view.startAnimation(b);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            dialog.dismiss();
                                            // Leaves the visit without any server request. Unlike
                                            // the Info dialogs, it does not cancel the session.
                                            gotoDashboard();

                                        }
                                    }, 500);
                                }
                            });
                            tv_desCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    img_logo.startAnimation(a);
                                    ll_content_view.startAnimation(b);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            dialog.dismiss();
                                            gotoSettings();

                                        }
                                    }, 500);
                                }
                            });
                            dialog.show();
                            img_logo.startAnimation(c);
                            ll_content_view.startAnimation(d);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Reached only when both camera and microphone were granted.
                        getRemotePatient(visit_id);

                    }
                }

                break;
        }
    }

    /**
     * Opens the system details page for this app's own package, where permissions can be changed.
     */
    public void gotoSettings() {
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), null));
                // The flag is set before startActivity, so it is already true when this activity
                // is paused.
                isReDirectedToPermissions = true;
                startActivity(i);
    }



    /**
     * True only if all seven permissions are granted. This check includes NFC and excludes
     * BLUETOOTH_PRIVILEGED, and it is stricter than the result handler, which accepts camera and
     * microphone alone.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int RecordAudioPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        int BluetoothAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH);
        int BluetoothAdminAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_ADMIN);
        int BluetoothConnectAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_CONNECT);
        int BluetoothScanAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_SCAN);
        int NFCAccessPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), NFC);

        return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
                RecordAudioPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothAdminAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothConnectAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                BluetoothScanAccessPermissionResult == PackageManager.PERMISSION_GRANTED &&
                NFCAccessPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen. It only shows an error dialog.
        showalertmessage("Telemed: Back button is disabled");
    }

    /**
     * Error dialog whose OK button only dismisses it. It has no side effects on the session or the
     * timer.
     */
    private void showalertmessage(String s) {

        try {
            final Dialog dialog = new Dialog(NewPRVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv_oper_error_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvAlertroom = dialog.findViewById(R.id.tverrormessage);
            tvAlertroom.setText(s);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");
            ImageView img_logo = dialog.findViewById(R.id.imgPopUp);
            img_logo.setImageResource(R.drawable.pop_error_icon);

            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tv_oper_error_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_logo.startAnimation(a);
                    ll_content_view.startAnimation(b);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);
                }
            });


            dialog.show();
            img_logo.startAnimation(c);
            ll_content_view.startAnimation(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Cancels the session on the server without asking the user. Video teardown happens only after
     * the server reports success.
     */
    private void loadendsession() {


        try {

            JSONObject parameters = new JSONObject();
            try {
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("iVisitId", visit_id);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.d("parameters_abort: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL,
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                System.out.println(result);
                                Log.d("enter room output: ", result.toString());
                                // The subscriber is removed before disconnect while the session is
                                // still connected. Each step is skipped if its object was never
                                // created.
                                if (mvideoSession != null) {
                                    if (mSubscriber != null) {
                                        mvideoSession.unsubscribe(mSubscriber);
                                    }
                                    mvideoSession.disconnect();
                                }

                                // removeHandler runs before gotoDashboard, the same order used in
                                // every success path.
                                removeHandler();
                                gotoDashboard();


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
