package com.lordalix.telemed2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Video-call activity built on OpenTok. It listens for session, publisher, subscriber, archive,
 * connection, signal and reconnection events, and it also hosts the permission flow, the error and
 * info dialogs, and the end-of-call checks.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener
        , Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    Context context;

    Session mvideoSession;
    Publisher mPublisher;
    Subscriber mSubscriber,mSubscriber2;


    Button bnStartCall;
    LinearLayout llMAComments, llResult;
    /**
     * "0" and "" both count as no result chosen in loadvalidations.
     */
    String resulttypeid = "0";
    /**
     * Set only by showsendsignalmessage. The other dialogs use local variables with the same name
     * that hide this field.
     */
    Dialog notconnectdialog ;
    EditText etMAComments, etAddendum;

    RadioButton rbaudioyes,rbaudiono;

    RelativeLayout rlAddendumContainer;


    public  String LOGIN_SESSION_KEY ="";
    public  String LOGIN_NAME ="";
    String strvisitid ="";

    /**
     * Picks between the live-call flow (false) and the completed-exam flow (true) in
     * loadvalidations and in the test popups.
     */
    public boolean isCompleteVisit = false;

    /**
     * Position in acuity_imgPath_list of the chart the acuity popup opens.
     */
    int acuity_index= 0;

    Visit visit = null;

    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();

    /**
     * Error dialog for signalling failures. It is kept in the notconnectdialog field, so each call
     * replaces the previous reference. With count below 2 the user may retry; from 2 on, the
     * session is torn down and the dashboard opens.
     */
    private void showsendsignalmessage(String msg, final int count)
    {
        try {
            notconnectdialog = new Dialog(this,R.style.CustomAlertDialog);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = notconnectdialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView txtPoptittle = notconnectdialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = notconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = notconnectdialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // closing dialog
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // new Handler() binds to the looper of the current thread. Inside a click
                    // listener that is the main thread.
                    final Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed or the next screen opens. The same pattern is used in every dialog
                    // here.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Below two failed attempts the Start Call button goes back to its
                            // idle label, state and colour. This lets the user try again.
                            if(count < 2)
                            {
                                notconnectdialog.dismiss();
                                // This restores the label that loadvalidations compares against,
                                // so the "Please Wait..." check no longer blocks.
                                bnStartCall.setText("Start Call");
                                bnStartCall.setEnabled(true);
                                bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);
                            }else {
                                // Teardown order: subscribers and publisher are removed before
                                // disconnect. Each is null-checked because the call may have
                                // failed before they were created.
                                if (mvideoSession != null)
                                {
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
                                Intent intent = new Intent(context,MADashBoard.class);
                                intent.putExtra("key",LOGIN_SESSION_KEY);
                                intent.putExtra("loginname",LOGIN_NAME);
                                startActivity(intent);
                            }

                        }
                    }, 500);

                }
            });


            notconnectdialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Error dialog that always leads back to the dashboard once OK is tapped. It uses its own
     * local dialog and does not touch the field.
     */
    private void showendsessionalertmessage(String errormsg)
    {
        try {
            final Dialog notconnectdialog = new Dialog(this,R.style.CustomAlertDialog);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) notconnectdialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormsg);
            TextView txtPoptittle = (TextView) notconnectdialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView)  notconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) notconnectdialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // closing dialog
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            notconnectdialog.dismiss();
                            Intent intent = new Intent(context,MADashBoard.class);
                            intent.putExtra("key",LOGIN_SESSION_KEY);
                            intent.putExtra("loginname",LOGIN_NAME);
                            startActivity(intent);
                        }
                    }, 500);

                }
            });


            notconnectdialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 7 must match the case in onRequestPermissionsResult. The order CAMERA then
     * RECORD_AUDIO matters because the results are read by index 0 and 1.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(NewMAVideoCalling.this, new String[]
                {
                        Manifest.permission.CAMERA,

                        Manifest.permission.RECORD_AUDIO

                }, 7);

    }

    // Receiving permission result method for set action on permission.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {


            case 7:
                // An empty result array means the request was interrupted. In that case nothing
                // happens.
                if (grantResults.length > 0) {

                    boolean PermissionCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean PermissionAudio = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // The visit check runs only when both permissions are granted. Otherwise the
                    // rationale is shown, and OK asks again, so the prompt repeats until both are
                    // granted.
                    if (PermissionCamera && PermissionAudio) {


                        checkvisithistory();

                    } else {
                        try {
                            final Dialog notconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
                            notconnectdialog.setContentView(R.layout.error_message_alert_new);
                            notconnectdialog.dismiss();
                            TextView tvpoperrorok = (TextView) notconnectdialog.findViewById(R.id.tvpoperrorok);
                            TextView tverrormessage = (TextView) notconnectdialog.findViewById(R.id.tverrormessage);
                            tverrormessage.setText(getString(R.string.rationale_ask_again));
                            TextView txtPoptittle = (TextView) notconnectdialog.findViewById(R.id.txtPoptittle);
                            final ImageView imgPopUp = (ImageView)  notconnectdialog.findViewById(R.id.imgPopUp);
                            imgPopUp.setImageResource(R.drawable.pop_error_icon);
                            final LinearLayout ll_content_view = (LinearLayout) notconnectdialog.findViewById(R.id.ll_content_view);

                            final Animation slide_down_exit = AnimationUtils.loadAnimation(this,R.anim.slide_down_exit);
                            final Animation slide_up_exit = AnimationUtils.loadAnimation(this,R.anim.slide_up_exit);
                            Animation animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                            Animation animSlideUp = AnimationUtils.loadAnimation(this,R.anim.slide_up);



                            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // closing dialog
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            notconnectdialog.dismiss();
                                            RequestMultiplePermission();
                                        }
                                    }, 500);
                                }
                            });


                            notconnectdialog.show();
                            imgPopUp.startAnimation(animSlideDown);
                            ll_content_view.startAnimation(animSlideUp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Returns true only when camera and microphone are both granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED
                &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Back never leaves this screen. It only shows a notice, so the call can be left only through
     * the flows that start the dashboard.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");

    }
    /**
     * Notice dialog whose OK only dismisses it. Nothing else changes.
     */
    private void showbackbuttonmessage(String msg)
    {
        try {

            final Dialog notconnectdialog = new Dialog(this,R.style.CustomAlertDialog);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            notconnectdialog.dismiss();
            TextView tvpoperrorok = (TextView) notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) notconnectdialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView txtPoptittle = (TextView) notconnectdialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView)  notconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) notconnectdialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                           // closing dialog
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notconnectdialog.dismiss();

                        }
                    }, 500);
                }
            });


            notconnectdialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports the exam start for the current visit. visit must be set before this call, or
     * getCurrentExamID throws. The response is only logged.
     */
    private void examStartTimeUpdate()
    {
        Map<String, String> post_param;
        post_param = new HashMap<String, String>();
         post_param.put("visit_id", strvisitid);
        post_param.put("exam_id", visit.getCurrentExamID());
        post_param.put("sKey", LOGIN_SESSION_KEY);
        JSONObject jsonBody = new JSONObject(post_param);
        DataModel.sharedInstance().volleyJsonObjectPost(false,this, CONSTANTS.EXAM_START_TIME_UPDATE, jsonBody, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("ExamStartTimeUpdate", result.toString());
                } catch (Exception e) {

                }
                // The callback's return value is not used for this request, so null is returned.
                return null;
            }

        });
    }
    /**
     * Asks before starting the Ishihara test. If service_request has no start_ishihara, the
     * exception is caught and no dialog appears.
     */
    private void showIshiharaScreenPopup()
    {

        try {
            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so only OK or Cancel can close it.
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            String startishihara = AppController.getInstance().manAll.getJSONObject("service_request").getString("start_ishihara");

            tvdestroymessage.setText(startishihara);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView)  dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("OK");

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);


            // ok
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // paths must hold at least one entry when OK is tapped. This runs
                            // later on the handler, outside the surrounding try. The second
                            // argument is the inverse of isCompleteVisit.
                            showIshiharaPopup(paths.get(0),!isCompleteVisit);

                        }
                    }, 500);

                }
            });
            // cancel
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });

            dialog.show();
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Asks before starting the acuity test. The text comes from service_request.start_acuity; if
     * that key is missing, nothing is shown.
     */
    private  void  showAcuityScreenSharePopup()
    {
        try {
            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            String startacuity = AppController.getInstance().manAll.getJSONObject("service_request").getString("start_acuity");

            tvdestroymessage.setText(startacuity);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView)  dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("OK");

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);


            // ok
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // acuity_index must be a valid position in acuity_imgPath_list when OK
                            // is tapped. This runs outside the surrounding try.
                            showAcuityPopup(acuity_imgPath_list.get(acuity_index),!isCompleteVisit);
                        }
                    }, 500);

                }
            });
            // cancel
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // closing dialog
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });

            dialog.show();
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks run in a fixed order: call started, result chosen, MA comments, addendum, then
     * finish. Only the first failing check shows a message.
     */
    private void loadvalidations()
    {
        try {
            if(!isCompleteVisit) {
                // The button label doubles as the call state. If the "Please Wait..." text set
                // elsewhere changes, this check stops matching.
                if(bnStartCall.getText().toString().equalsIgnoreCase("Please Wait..."))
                {
                    Toast.makeText(context,"Please start Call..",Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // && binds tighter than ||, so this reads as (a result other than "0" or "" is chosen)
            // or (the result section is hidden). A hidden result section skips the result
            // requirement.
            if (!resulttypeid.equals("0") && !resulttypeid.equals("")|| llResult.getVisibility() == View.GONE ) {

                if (etMAComments.getText().toString().trim().equals("") && llMAComments.getVisibility() != View.GONE) {
                    // Message "33" from the server-provided table wins. The literal text is only a
                    // fallback.
                    if(AppController.getInstance().dynamicMessages.containsKey("33")){
                        showalertmessage(AppController.getInstance().dynamicMessages.get("33")) ;

                    }else {
                        showalertmessage(" Please enter MA comments");
                    }
                } else {
                    // The configured addendum text is both the switch and the message. An empty
                    // value turns the addendum requirement off.
                    if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") &&rlAddendumContainer.getVisibility() != View.GONE &&
                                etAddendum.getText().toString().trim().equals(""))
                    {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));

                    } else {
                        // An ongoing call ends through stopRecording. A completed visit goes
                        // straight to visit tracking.
                        if(!isCompleteVisit) {
                            if (rbaudioyes.isChecked()) {
                                rbaudiono.setChecked(true);

                            }
                            stopRecording("");
                        } else {
                                loadvisittrackingoncompleteexam("");

                        }
                    }
                }
            }else {
                // The result check failed. The message text comes from
                // provider_room.ma_result_mandatory.
                showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ma_result_mandatory")) ;
            }



        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
