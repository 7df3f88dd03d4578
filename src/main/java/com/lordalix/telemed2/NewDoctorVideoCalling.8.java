package com.lordalix.telemed2;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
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
import org.json.JSONObject;

/**
 * Activity for the provider side of a video visit, which receives OpenTok session, publisher,
 * subscriber, archive, connection, signal and reconnection callbacks.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener ,View.OnTouchListener {
    /**
     * Both values are passed to ProviderDashboard as the "key" and "loginname" extras whenever
     * this screen leaves for the dashboard, and LOGIN_SESSION_KEY is also sent as "sKey" when
     * cancelling.
     */
    public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";

    Context context;
    /**
     * Makes sure getPartialUpdate runs at most once, even if permissions are granted again later.
     */
    boolean isActivityloaded = false;
    /**
     * Set just before opening the system app settings page.
     */
    boolean isReDirectedToPermissions = false;

    Session mvideoSession;
    /**
     * The cancel flow unsubscribes both subscribers before disconnecting the session.
     */
    Subscriber mSubscriber, mSubscriber2;
    String strvisitid;

    LinearLayout ll_content_view;

    CheckBox cbMotrin;
    CheckBox cbAleve;
    CheckBox cbBenadryl;
    CheckBox cbTylenol;
    CheckBox cbicepack;
    CheckBox cbAntibiotic;
    CheckBox cbBandage;
    CheckBox cbhotpack;
    CheckBox cbbiofreeze;
    CheckBox cbOther;

    /**********SHOW ERROR MESSAGES******************/

    private void showendsessionalertmessage(String message) {
        try {
            // The dialog cannot be cancelled, so tapping OK is the only way out, and that leaves
            // for the dashboard.
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_out);
                    ll_content_view.startAnimation(slide_up_out);
                    // The 500 ms delay lets the exit animations play before the dialog closes and
                    // this activity finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent i = new Intent(context, ProviderDashboard.class);
                            i.putExtra("key", LOGIN_SESSION_KEY);
                            i.putExtra("loginname", LOGIN_NAME);
                            startActivity(i);
                            finish();

                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down_in);
            ll_content_view.startAnimation(slide_up_in);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void RequestMultiplePermission() {
        // Request code 7 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH,Manifest.permission.NFC}, 7);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty grantResults array when the request is interrupted, so nothing
        // happens in that case.
        if (requestCode == 7 && grantResults.length > 0) {
            // Indexes follow the order of the request array: camera is 0 and record audio is 1.
            boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean RecordAudioPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            // Only camera and microphone decide the outcome here; Bluetooth and NFC results are
            // not checked.
            if (!( CameraPermission && RecordAudioPermission)) {
                try {
                    final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
                    dialog.setContentView(R.layout.error_message_alert_new);
                    dialog.dismiss();

                    final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
                    TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
                    tvDesCancel.setVisibility(View.VISIBLE);
                    tvDesCancel.setText("Go to Settings");
                    TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
                    tverrormessage.setText(getString(R.string.rationale_ask_again));
                    TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
                    final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
                    imgPopUp.setImageResource(R.drawable.pop_error_icon);
                    final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                    Animation slide_down_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
                    final Animation slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
                    Animation slide_down_in = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                    Animation slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    // OK leads to the dashboard, while the second button opens the app's system
                    // settings page.
                    tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgPopUp.startAnimation(slide_down_out);
                            ll_content_view.startAnimation(slide_up_out);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    gotToDash();

                                }
                            }, 500);
                        }
                    });
                    tvDesCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgPopUp.startAnimation(slide_down_out);
                            ll_content_view.startAnimation(slide_up_out);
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
                    imgPopUp.startAnimation(slide_down_in);
                    ll_content_view.startAnimation(slide_up_in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns without loading the visit content while camera or microphone is denied.
                return;
            } else {
                // getPartialUpdate runs only on the first grant that includes both camera and
                // microphone.
                if (!isActivityloaded) {
                    getPartialUpdate();
                    isActivityloaded = true;
                }
            }
        }
    }

    /**
     * Opens this app's system details page so the user can grant permissions there.
     */
    public void gotoSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        // The flag is set before startActivity so it is already true when this activity is paused.
        isReDirectedToPermissions = true;
        startActivity(intent);
    }

    /**
     * Returns true only when all seven permissions are granted, including the Bluetooth ones that
     * RequestMultiplePermission does not ask for.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH);
        int FourthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADMIN);
        int FifthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
        int SixthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN);
        int SeventhPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.NFC);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED && FourthPermissionResult == PackageManager.PERMISSION_GRANTED && FifthPermissionResult == PackageManager.PERMISSION_GRANTED && SixthPermissionResult == PackageManager.PERMISSION_GRANTED && SeventhPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * super is not called, so Back never closes this screen; it only shows an info dialog.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Unlike the error dialog, OK here only closes the dialog and the user stays on the call
     * screen.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_out);
                    ll_content_view.startAnimation(slide_up_out);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down_in);
            ll_content_view.startAnimation(slide_up_in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*******************For cancel session************************************/

    private void loadcancelprovidersession() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", strvisitid);
            JSONObject json3 = new JSONObject(parameters);
            Log.d("parameters: ", json3.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.CANCEL_PROVIDER_SESSION_URL, json3,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                System.out.println(jsonObject);
                                Log.d("enter room output: ", jsonObject.toString());


                                //************Releasing the subscriber if it is established earlier*****************************//
                                if (mvideoSession != null) {
                                    if (mSubscriber != null) {
                                        mvideoSession.unsubscribe(mSubscriber);
                                    }
                                    if (mSubscriber2 != null) {
                                        mvideoSession.unsubscribe(mSubscriber2);
                                    }
                                    mvideoSession.disconnect();
                                }




                                // If unsubscribe or disconnect throws, the catch below skips this
                                // navigation and the user stays on this screen.
                                Intent i = new Intent(context, ProviderDashboard.class);
                                i.putExtra("key", LOGIN_SESSION_KEY);
                                i.putExtra("loginname", LOGIN_NAME);
                                startActivity(i);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This callback builds no visit list, so it returns null.
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a comma-separated list of the checked items in a fixed order, with no trailing comma,
     * and returns "" when nothing is checked.
     */
    private String getCheckBoxValues() {
        String CheckValue = "";
        if (cbMotrin.isChecked()) {
            // The first item added has no leading comma; every later item is prefixed with ",".
            if (CheckValue.length() == 0) {
                CheckValue = cbMotrin.getText().toString();
            } else {
                CheckValue = "," + cbMotrin.getText().toString();
            }

        }

        if (cbAleve.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbAleve.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbAleve.getText().toString();
            }

        }

        if (cbBenadryl.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbBenadryl.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbBenadryl.getText().toString();
            }


        }

        if (cbTylenol.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbTylenol.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbTylenol.getText().toString();
            }


        }

        if (cbAntibiotic.isChecked()) {
            if (CheckValue.length() == 0) {
                // Antibiotic ointment, ice pack, hot pack and Other store fixed tokens instead of
                // their label text. For example, Aleve and ice pack checked gives "<Aleve
                // label>,IcePack".
                CheckValue = "AntibioticOintment";
            } else {
                CheckValue = CheckValue + "," + "AntibioticOintment";
            }
        }

        if (cbicepack.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = "IcePack";
            } else {
                CheckValue = CheckValue + "," + "IcePack";
            }
        }

        if (cbBandage.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbBandage.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbBandage.getText().toString();
            }


        }

        if (cbhotpack.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = "HotPack";
            } else {
                CheckValue = CheckValue + "," + "HotPack";
            }


        }

        if (cbbiofreeze.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = cbbiofreeze.getText().toString();
            } else {
                CheckValue = CheckValue + "," + cbbiofreeze.getText().toString();
            }

        }

        if (cbOther.isChecked()) {
            if (CheckValue.length() == 0) {
                CheckValue = "Other";
            } else {
                CheckValue = CheckValue + "," + "Other";
            }

        }

        return CheckValue;
    }

    /**
     * Restores the checkboxes from a stored list using a case-insensitive substring test, so
     * checkvalue must not be null. A label that appears inside another stored token also matches.
     */
    private void setCheckBoxValues(String checkvalue) {
        // Boxes are only ever set to checked here and never cleared, so earlier checks stay in
        // place.
        if (checkvalue.toLowerCase().contains(cbMotrin.getText().toString().toLowerCase())) {
            cbMotrin.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbAleve.getText().toString().toLowerCase())) {
            cbAleve.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbBenadryl.getText().toString().toLowerCase())) {
            cbBenadryl.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbTylenol.getText().toString().toLowerCase())) {
            cbTylenol.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains("AntibioticOintment".toLowerCase())) {
            cbAntibiotic.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains("IcePack".toLowerCase())) {
            cbicepack.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbBandage.getText().toString().toLowerCase())) {
            cbBandage.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains("HotPack".toLowerCase())) {
            cbhotpack.setChecked(true);
        }

        if (checkvalue.toLowerCase().contains(cbbiofreeze.getText().toString().toLowerCase())) {
            cbbiofreeze.setChecked(true);
        }
        // This reads back using cbOther's label text, while getCheckBoxValues writes the literal
        // "Other".
        if (checkvalue.toLowerCase().contains(cbOther.getText().toString().toLowerCase())) {
            cbOther.setChecked(true);
        }

    }



}
