package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * This screen holds one video visit. It listens to the session, publisher, subscriber and signals,
 * and also drives a server-timed wait that offers retry, doctor change or exit.
 */
public class NewSMVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener,
        View.OnTouchListener {

    Dialog dialog;

    Subscriber mSubscriber;
    Session mvideoSession;

    /**
     * A visit_type of "2" selects the MA wording in the timeout messages.
     */
    String visit_id, visit_type;

    public String LOGIN_SESSION_KEY;
    public String LOGIN_NAME;

    /**
     * This field is reassigned by each retry path. closeVisit cancels only the timer held here at
     * that moment.
     */
    CountDownTimer CDT;

    /**
     * When true, closeVisit skips the server-side session cancel and goes straight to the
     * dashboard.
     */
    boolean isdoctorconnected;
    /**
     * This becomes true after "Call again" and is never reset here, so the retry offer appears at
     * most once after that choice.
     */
    boolean callAgainClicked;

    Handler handlerNotify;
    /**
     * removeHandler sets this to true.
     */
    private boolean runhandeler;
    final Runnable r;


    private void showdashboardmessage(String message) {
        // The message argument is only shown in the else branch. This branch shows the text stored
        // under key "50" and offers a doctor switch or "Call again". It runs only while a "docid"
        // extra other than "0" is present and "Call again" has not yet been pressed.
        if (getIntent().hasExtra("docid") && !getIntent().getStringExtra("docid").equals("0") && !callAgainClicked) {
            try {
                getIntent().putExtra("docid", getIntent().getStringExtra("docid"));
                final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.doc_change_alert);
                dialog.dismiss();
                TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                TextView emailMsg = (TextView) dialog.findViewById(R.id.tverrormessage);
                // The "<XXXXXXXXX>" marker in message "50" is replaced with the "docname" extra
                // before the HTML is rendered.
                emailMsg.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("50").replace("<XXXXXXXXX>",getIntent().getStringExtra("docname"))));

                TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                txtPoptittle.setText("Info");
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
                imageView.setImageResource(R.drawable.pop_info_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down_exit);
                final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up_exit);
                final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
                final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up);

                tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        imageView.startAnimation(animSlideDownExit);
                        ll_content_view.startAnimation(animSlideUpExit);
                        Handler handler = new Handler();
                        // The 500 ms delay lets the exit animations started above run before the
                        // dialog is dismissed and the requests go out.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // The chosen doctor is recorded first. The out-of-room time
                                // request below is then sent without waiting for that call to
                                // return.
                                InsertImpersonationDetails(getIntent().getStringExtra("docid"));
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("sKey", LOGIN_SESSION_KEY);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(true), NewSMVideoCalling.this,
                                        CONSTANTS.GET_OUTOFROOM_TIME_URL,
                                        jsonObject,
                                        new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    System.out.println(response);
                                                    Log.d("respodndf4 ", response.toString());

                                                    // The server returns "d" in minutes and it is
                                                    // converted to milliseconds. For example, d = 3
                                                    // gives 3 * 60 * 1000 = 180000 ms. When the timer
                                                    // finishes it calls showdashboardmessage again, so
                                                    // each expiry prompts the user once more.
                                                    long timer = response.getInt("d") * 60 * 1000;


                                                    CDT = new CountDownTimer(timer, 1000) {

                                                        // Only onFinish matters; individual ticks do
                                                        // nothing.
                                                        public void onTick(long millisUntilFinished) {
                                                            return;
                                                        }

                                                        public void onFinish() {
                                                            // Key "41" takes precedence for both visit types.
                                                            // Only the fallback wording differs: visit_type "2"
                                                            // names an MA, and every other type names a doctor.
                                                            if (visit_type.equalsIgnoreCase("2")) {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            } else {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }
                                                        }
                                                    }.start();
                                                    // The video session is loaded while the new
                                                    // countdown is already running, so a timeout can
                                                    // still occur during it.
                                                    loadvideosession();
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                            }
                        }, 500);
                    }
                });

                tvDesCancel.setText("Call again");
                tvDesCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        imageView.startAnimation(animSlideDownExit);
                        ll_content_view.startAnimation(animSlideUpExit);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // Once this is set, the next timeout in showdashboardmessage takes
                                // the else branch, which ends the visit instead of offering
                                // another retry. The OK button never sets it, so choosing OK can
                                // bring this dialog back on each later timeout.
                                callAgainClicked = true;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("sKey", LOGIN_SESSION_KEY);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(true), NewSMVideoCalling.this,
                                        CONSTANTS.GET_OUTOFROOM_TIME_URL,
                                        jsonObject,
                                        new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    System.out.println(response);
                                                    Log.d("respodndf3 ", response.toString());

                                                    long timer = (response.getInt("d") * 60 * 1000);


                                                    CDT = new CountDownTimer(timer, 1000) {

                                                        public void onTick(long millisUntilFinished) {
                                                            return;
                                                        }

                                                        public void onFinish() {
                                                            if (visit_type.equalsIgnoreCase("2")) {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            } else {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                } else {
                                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }
                                                        }
                                                    }.start();
                                                    loadvideosession();
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                            }
                        }, 500);
                    }
                });

                dialog.show();
                imageView.startAnimation(animSlideDown);
                ll_content_view.startAnimation(animSlideUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);
                dialog.dismiss();
                TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView emailMsg = (TextView) dialog.findViewById(R.id.tverrormessage);
                emailMsg.setText(message);

                TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                txtPoptittle.setText("Info");
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
                imageView.setImageResource(R.drawable.pop_info_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down_exit);
                final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up_exit);
                final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
                final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up);

                tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The email request is sent immediately on click and does not depend on
                        // the out-of-room and cancel requests that follow.
                        SendEmailNotification(visit_id);
                        imageView.startAnimation(animSlideDownExit);
                        ll_content_view.startAnimation(animSlideUpExit);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("sKey", LOGIN_SESSION_KEY);
                                params.put("iVisitId", visit_id);
                                JSONObject parameters = new JSONObject(params);

                                Log.d("parameters: ", parameters.toString());
                                // These steps are chained: update out-of-room, then cancel the
                                // session with bAbort set, then stop the handler and go to the
                                // dashboard. Each step starts only from the previous step's
                                // onSuccess, so a failed request leaves the user on this screen.
                                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.UPDATE_OUTOFROOM_URL, parameters, new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject response) {
                                        try {
                                            System.out.println(response);
                                            Log.d("enter room output: ", response.toString());

                                                JSONObject parameters_abort = new JSONObject();
                                                try {
                                                    parameters_abort.put("sKey", LOGIN_SESSION_KEY);
                                                    parameters_abort.put("iVisitId", visit_id);
                                                    parameters_abort.put("bAbort", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Log.d("parameters_abort: ", parameters_abort.toString());

                                                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters_abort, new DataModel.ServerCallback() {
                                                    @Override
                                                    public ArrayList<Visit> onSuccess(JSONObject response) {
                                                        try {
                                                            System.out.println(response);
                                                            Log.d("enter room output: ", response.toString());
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
                                        return null;
                                    }
                                });
                            }
                        }, 500);
                    }
                });


                dialog.show();
                imageView.startAnimation(animSlideDown);
                ll_content_view.startAnimation(animSlideUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void SendEmailNotification(String visit_id) {
        Map<String, String> params = new HashMap<String, String>();
        // This request uses the stored user id as sKey, not LOGIN_SESSION_KEY.
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_id);
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NewSMVideoCalling.this, CONSTANTS.SEND_ENGAGED_EMAIL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                return null;
            }
        });
    }

    private void InsertImpersonationDetails(String docid) {
        // Plain callers go through the doctor-notification path, not the close-visit path.
        InsertImpersonationDetails(docid, false);
    }

    /**
     * The visit id comes from the "visitid" intent extra, but the doctor notification below uses
     * the visit_id field. Nothing follows unless the response "d" is true. On true, fromcancel
     * closes the visit, and otherwise the doctor is notified.
     */
    private void InsertImpersonationDetails(String docid, final boolean fromcancel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(NewSMVideoCalling.this).getUserID());
        params.put("iVisitId", getIntent().getStringExtra("visitid"));
        params.put("iDocId", docid);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(false, NewSMVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.e("insert detials", response.toString());
                    if (response.getBoolean("d")) {
                        if (fromcancel) {
                            closeVisit();
                        } else {
                            loadremotesenddoctornotification(visit_id,true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * With fromsr, the call audio and video are torn down before the request is sent. In that case
     * the visit is then deleted whatever "d" returns. Without fromsr, the abort follows only when
     * "d" is true.
     */
    private void InsertImpersonationDetailsabort(String visitid, final boolean fromsr) {
        if (fromsr) {
            updateAudioCallNoProgress(false);
            if (mvideoSession != null) {
                if (mSubscriber != null) {
                    mvideoSession.unsubscribe(mSubscriber);
                }
                mvideoSession.disconnect();
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(NewSMVideoCalling.this).getUserID());
        params.put("iVisitId", visitid);
        // The doctor id is always sent as "0" here, unlike InsertImpersonationDetails, which sends
        // the chosen id.
        params.put("iDocId", "0");
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, NewSMVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.e("insert detials", response.toString());
                    if (fromsr) {
                        loaddeletvisit();
                    } else {
                        if (response.getBoolean("d")) {
                            loadabortcall();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        });
    }

    private void loadabortcall() {
        updateAudioCallNoProgress(false);
        if (mvideoSession != null) {
            if (mSubscriber != null) {
                // The subscriber is removed from the session before the session itself is
                // disconnected.
                mvideoSession.unsubscribe(mSubscriber);
            }
            mvideoSession.disconnect();
        }

        try {
            if (mvideoSession != null) {
                if (mSubscriber != null) {
                    mvideoSession.unsubscribe(mSubscriber);
                }
                mvideoSession.disconnect();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, parameters, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        // A visit with a parent visit id above 0 is not deleted. The user gets the
                        // parent-visit alert instead.
                        if (response.getJSONObject("d").getLong("parentvisit_id") > 0) {
                            showparentvisitalertmessage("As you clicked on End Call, you will be redirected to dashboard ");
                        } else {
                            loaddeletvisit();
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
     * The server decides whether the visit can be deleted. If it can, the abort path tears down
     * the call and deletes the visit. Otherwise the visit is cancelled.
     */
    private void loadabortSRcall() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.IS_SR_VISIT_DELETABLE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        if (response.getBoolean("d")) {
                            InsertImpersonationDetailsabort(visit_id, true);
                        } else {
                            loadcancelvisit();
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

    private void removeHandler() {
        try {
            // The flag is set even when handlerNotify is null. removeCallbacks only drops pending
            // posts of r, not one that is already running.
            runhandeler = true;
            if (handlerNotify != null)
                handlerNotify.removeCallbacks(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeVisit() {

        // The handler and the countdown are stopped first so that no timeout dialog or notify
        // callback fires while leaving the screen.
        removeHandler();
        if (CDT != null)
            CDT.cancel();
        JSONObject parameters_abort = new JSONObject();
        try {
            parameters_abort.put("sKey", LOGIN_SESSION_KEY);
            parameters_abort.put("iVisitId", visit_id);
            parameters_abort.put("bAbort", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("parameters_abort:", parameters_abort.toString());
        // Once the doctor has joined, the session is not cancelled on the server
        if (isdoctorconnected){
            // No request follows on this path, so the progress indicator is hidden here directly.
            DataModel.sharedInstance().hideProgress();
            gotoDashboard();
            return;
        }

        // The dashboard opens only from onSuccess, so the cancel request must return before the
        // screen closes.
        DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters_abort, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                    Log.d("enter room output: ", response.toString());
                    gotoDashboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * The service request dashboard is used only when the "current_exam_id" extra is present and
     * the stored user flag equals "god". Both targets receive the session key and login name, and
     * this activity finishes so it leaves the back stack.
     */
    private void gotoDashboard() {
        if (getIntent().hasExtra("current_exam_id") && SharedPrefManager.getInstance(this).getgoduser().equals("god")) {
            Intent mainPage = new Intent(NewSMVideoCalling.this, ServiceRequestDashBoard.class);
            mainPage.putExtra("key", LOGIN_SESSION_KEY);
            mainPage.putExtra("loginname", LOGIN_NAME);
            startActivity(mainPage);
            finish();

        } else {
            Intent mainPage = new Intent(NewSMVideoCalling.this, SMDashboardActivity.class);
            mainPage.putExtra("key", LOGIN_SESSION_KEY);
            mainPage.putExtra("loginname", LOGIN_NAME);
            startActivity(mainPage);
            finish();
        }
    }

}
