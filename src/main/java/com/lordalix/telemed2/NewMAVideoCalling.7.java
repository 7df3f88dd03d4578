package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Hosts the OpenTok video call for a visit and receives session, publisher, subscriber, archive,
 * connection, signal and reconnection callbacks itself.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener,Session.SignalListener,
        Session.ReconnectionListener,View.OnTouchListener  {

    ImageView img_mute;
    /**
     * Set once the network error alert has been shown, so later session errors don't stack another
     * dialog on top of it.
     */
    private boolean isErrorShown;

    CustomProgressDialogue progressDialog;
    CustomProgressDialogue startcallprogress;

    /**
     * This tag resolves to "Fragment", not to this activity's name, so filter logs by that.
     */
    private static final String LOG_TAG = Fragment.class.getSimpleName();

    Context context;

     Dialog acuityDialog;

    Session mvideoSession;
    Publisher mPublisher;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;

    LinearLayout ll_translate_view;
    Button bnCompleteExam;
    TextView tvCancelAcuity;
    boolean iscompleteexamclicked=false;


    String strvisitid="";
    Visit visit=null;
    boolean transfertodoc=false;

    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    public String LOGIN_NAME= "";

    /**
     * Counts calls to stopRecording. Only the first call posts the stop-recording request, and
     * later calls go straight to visit tracking.
     */
    int click=0;

     /**
      * Ends the call and routes to visit tracking. On a transfer, the stop-recording request and
      * the click guard are both skipped.
      */
     public void stopRecording(final String checkboxvalues) {

        // The signal goes out before unsubscribing, unpublishing and disconnecting, because a
        // signal sent after disconnect cannot reach the other side.
        if(transfertodoc) {
            if (mvideoSession != null) {
                if(transfertodoc) {
                    mvideoSession.sendSignal("CURRENTEXAMMH", "");
                }else{
                    mvideoSession.sendSignal("CLOSE", "");
                }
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
                ll_translate_view.setVisibility(View.GONE);
                img_mute.setVisibility(View.GONE);
            }
            updateExamIDinLog();
            loadvisittrackingoncompleteexam("completeexam");
            return;

        }

        try {
            // The guard is checked and raised before the request is posted, so a second tap while
            // the request is in flight takes the else branch instead of posting again.
            if (click == 0) {
                click = click + 1;
                Map<String, String> jasonparams = new HashMap<String, String>();
                jasonparams.put("sKey", LOGIN_SESSION_KEY);
                jasonparams.put("iVisitId", strvisitid);

                JSONObject json = new JSONObject(jasonparams);
                Log.d("start recording output: ", json.toString());

                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.STOP_RECORDING_URL, json, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject json) {

                        try {

                            System.out.println(json);
                            Log.d("session output: ", json.toString());
                            // The teardown runs only after the server answers, so the call stays
                            // live until the recording has been stopped.
                            if (mvideoSession != null) {
                                if(transfertodoc) {
                                    mvideoSession.sendSignal("CURRENTEXAMMH", "");
                                }else{
                                    mvideoSession.sendSignal("CLOSE", "");
                                }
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
                                ll_translate_view.setVisibility(View.GONE);
                                img_mute.setVisibility(View.GONE);
                            }
                            // With no current exam, the user chooses between finishing and
                            // staying. Otherwise the completed exam ids are logged and tracking
                            // proceeds as a completed exam.
                            if (visit.currentExam.equals("")) {
                                DataModel.sharedInstance().hideProgress();
                                // The server-supplied message under key "48", when present,
                                // overrides the built-in text.
                                if (AppController.getInstance().dynamicMessages.containsKey("48")) {

                                    showrecordalertmessage(AppController.getInstance().dynamicMessages.get("48"),checkboxvalues);
                                } else {
                                    showrecordalertmessage("The video is uploaded.If you need to continue with the visit, please select cancel, otherwise select OK.",checkboxvalues);
                                }
                            } else {

                                updateExamIDinLog();
                                loadvisittrackingoncompleteexam("completeexam");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;

                    }


                });
            }
            else{
                // Once any exam exists on the visit, "completeexam" replaces the caller's checkbox
                // values.
                if(visit.exams.length()>0){
                    loadvisittrackingoncompleteexam("completeexam");
                    return;
                }
                loadvisittrackingoncompleteexam(checkboxvalues);
            }
        }catch(Exception e){e.printStackTrace();}


    }
    /**
     * Exam ids that updateExamIDinLog sends joined by commas, e.g. ["12","15"] becomes "12,15",
     * and an empty list becomes "".
     */
    ArrayList<String> completedIds=new ArrayList<>();
    /**
     * Fire-and-forget. The reply is only printed, and a failure here does not stop the tracking
     * call that follows it at both call sites.
     */
    public void updateExamIDinLog() {
        try {
            JSONObject jasonparams = new JSONObject();
            jasonparams.put("sKey", LOGIN_SESSION_KEY);
            jasonparams.put("iVisitId", strvisitid);
            jasonparams.put("bSeperateCall", true);
            jasonparams.put("sExamId", StringUtils.join(completedIds, ","));

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, CONSTANTS.UPDATE_EXAM_LOG, jasonparams, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject json) {
                    try {
                        System.out.println(json);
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
     * Asks whether to finish the visit after the upload. OK continues to tracking with the given
     * checkbox values, and Cancel re-enables Complete Exam.
     */
    private void showrecordalertmessage(String message, final String checkboxvalues) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog is not cancelable, so back cannot dismiss it and one of the two buttons
            // must be chosen.
            dialog.setCancelable(false);
            TextView _tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            _tvmessage.setText(message);

            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");
            final ImageView imageville = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageville.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the next step runs.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                            loadvisittrackingoncompleteexam(checkboxvalues);

                        }

                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            DataModel.sharedInstance().hideProgress();

                            // The button is re-enabled here because Cancel keeps the user on this
                            // screen to continue the visit.
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            dialog.dismiss();
                        }

                    }, 500);

                }

            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageville.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Closes an open acuity dialog by reusing its cancel button's click handler, so the same
     * cleanup runs as for a manual cancel.
     */
    private void closePrevioustExam() {
        if (acuityDialog != null) {
            tvCancelAcuity.performClick();
        }

    }

    /**
     * Offers the next exam. Yes moves to it and tells the other side, and No reopens editing of
     * previousExam.
     */
    private void shownextExamAlert(final String examName, final String previousExam) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView _tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The text comes from manAll.service_request.next_exam with "<XXXXX>" replaced by the
            // exam name. If either key is missing, the exception is caught and no dialog appears.
            _tvmessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("next_exam").replace("<XXXXX>", examName));

            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");
            final ImageView imageville = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageville.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvyes = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvno = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvyes.setText("Yes");
            tvno.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                            dialog.dismiss();

                            // The exam link is set before the signal, so the id sent reflects the
                            // exam just selected.
                            setExamLink();

                            // A failed signal is only logged, so the local switch to the next exam
                            // stands either way.
                            try {

                                mvideoSession.sendSignal("current_exam_id",visit.getCurrentExamID());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 500);

                }
            });

            tvno.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            dialog.dismiss();
                            showEditInfo(previousExam);


                        }

                    }, 500);

                }

            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageville.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * A new connection is greeted with PING carrying the doctor's name, or an empty payload when
     * no name is set.
     */
    @Override
    public void onConnectionCreated(Session session, com.opentok.android.Connection connection) {

        if(DOCTOR_NAME.length()!=0){
            mvideoSession.sendSignal("PING",DOCTOR_NAME);
        }else{
            mvideoSession.sendSignal("PING","");
        }
    }


    @Override
    protected void onDestroy() {
        if (mvideoSession != null) {
            mvideoSession.disconnect();
        }

        super.onDestroy();
    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
        Log.d(LOG_TAG, "SM is disconnected onConnectionDestroyed: ");
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG, "onSESSIONError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage() + " in session: " + session.getSessionId());
        // Errors whose message contains "already connected", in any case, are ignored entirely: no
        // dialogs are dismissed and no alert is shown.
        if(!opentokError.getMessage().toLowerCase().contains("already connected")) {
            if(startcallprogress!=null) {
                startcallprogress.dismiss();
            }
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }


                // No alert after Complete Exam was tapped, since the call is being ended on
                // purpose, and at most one alert while isErrorShown is set.
                if(!iscompleteexamclicked&&!isErrorShown){

                    // The server-supplied message under key "43", when present, overrides the
                    // built-in text.
                    if(AppController.getInstance().dynamicMessages.containsKey("43")){
                        showesmleftmessage(AppController.getInstance().dynamicMessages.get("43"));
                    }else{
                        showesmleftmessage("The quality of your network is not adequate to continue Video/Audio call further. Please click Ok to complete exam or click Cancel to redirect to dashboard.");
                    }
                    sendEmailOnSlowNetwork();
                    isErrorShown=true;
                }



        }

    }

    /**
     * Network error alert. OK only dismisses it, and Cancel opens the dashboard with the session
     * key, doctor name and login name.
     */
    private void showesmleftmessage(String massge){
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView _tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            _tvmessage.setText(massge);

            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Error");
            final ImageView imageville = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageville.setImageResource(R.drawable.pop_up_logout);

            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                        }

                    }, 500);

                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageville.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The same three extras are passed along so the dashboard keeps the
                            // logged-in session.
                            Intent intent=new Intent(context, MADashBoard.class);

                            intent.putExtra("key",LOGIN_SESSION_KEY);
                            intent.putExtra("DoctorName",DOCTOR_NAME);
                            intent.putExtra("loginname",LOGIN_NAME);
                            startActivity(intent);

                        }

                    }, 500);

                }

            });

            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageville.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
