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
 * Patient-side video visit screen. It listens to the OpenTok session and runs the no-pickup
 * timeout flow, which either offers a newly assigned doctor or ends the visit and returns to the
 * dashboard.
 */
public class NewPRVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener , View.OnTouchListener {
Dialog dialog;
String visit_id, visit_type;
CountDownTimer CDT;

// Shows the "doctor changed" prompt when a doctor was assigned, otherwise an info message that ends the visit.
private void showdashboardmessage(String strmessage) {
    // The doctor-change prompt appears only while a doctor id other than "0" is in the intent and
    // "Call again" has not been pressed. After that, every later timeout falls through to the
    // end-visit message below.
    if (getIntent().hasExtra("docid") && !getIntent().getStringExtra("docid").equals("0") && !callAgainClicked) {
        try {
            getIntent().putExtra("docid", getIntent().getStringExtra("docid"));
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doc_change_alert);
            dialog.dismiss();
            TextView okBtn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            txtMessage.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("50").replace("<XXXXXXXXX>", getIntent().getStringExtra("docname"))));
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation an_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation an_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animationslidein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animationslideout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(an_slide_down);
                    ll_content_view.startAnimation(an_slide_up);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Accepting the new doctor records it with gotodash false, so a true
                            // result leads to the doctor notification rather than to the
                            // dashboard.
                            InsertImpersonationDetails(getIntent().getStringExtra("docid"));
                            JSONObject sttdatapojo = new JSONObject();
                            try {
                                sttdatapojo.put("sKey", LOGIN_SESSION_KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DataModel.sharedInstance().volleyJsonObjectPostNoContext((Boolean) true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, sttdatapojo, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        // The server returns the wait in minutes as "d". For
                                        // example, d = 5 gives 300000 ms. The long literal keeps
                                        // large values from overflowing int arithmetic.
                                        long time = result.getInt("d") * 60000L;
                                        // Only onFinish does any work, so the tick interval has no
                                        // effect. On expiry this method is called again, which
                                        // shows either this prompt or the end-visit message,
                                        // depending on callAgainClicked.
                                        CDT = new CountDownTimer(time, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Message "41", when present, is used for both visit
                                                // types. The built-in text only changes between MA
                                                // and doctor when that message is missing.
                                                if (visit_type.equalsIgnoreCase("2")) {
                                                    if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                    } else {
                                                        showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                    }
                                                } else if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                } else {
                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                }
                                            }
                                        }.start();
                                        // The video session is loaded only after the server has
                                        // answered and the timer is running. If the request fails,
                                        // the call is not retried from here.
                                        loadvideosession();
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
            tvDesCancel.setText("Call again");
            // This is the same dialog instance. Showing it here shows the one the buttons dismiss.
            final Dialog dialog2 = dialog;
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(an_slide_down);
                    ll_content_view.startAnimation(an_slide_up);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // This is set before the timer restarts, so the next timeout ends the
                            // visit instead of offering the doctor again.
                            callAgainClicked = true;
                            JSONObject sttdatapojo = new JSONObject();
                            try {
                                sttdatapojo.put("sKey", LOGIN_SESSION_KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DataModel.sharedInstance().volleyJsonObjectPostNoContext((Boolean) true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, sttdatapojo, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        Log.d("enter room output: ", result.toString());
                                        long time = result.getInt("d") * 60000L;
                                        CDT = new CountDownTimer(time, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                if (visit_type.equalsIgnoreCase("2")) {
                                                    if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                    } else {
                                                        showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                    }
                                                } else if (AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                } else {
                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                }
                                            }
                                        }.start();
                                        loadvideosession();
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
            dialog2.show();
            imageView.startAnimation(animationslidein);
            ll_content_view.startAnimation(animationslideout);
            // Returning on both success and failure means a problem while building this prompt
            // never falls through to the end-visit dialog.
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // End-visit path. OK sends the engaged email, then marks the visit out of room, then cancels
    // the session, then goes to the dashboard. Each step runs only after the previous request
    // succeeds.
    try {
        final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
        dialog.setContentView(R.layout.error_message_alert_new);
        dialog.dismiss();
        TextView okBtn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
        txtMessage.setText(strmessage);
        ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
        imageView.setImageResource(R.drawable.pop_info_icon);
        final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
        final Animation an_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
        final Animation an_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
        final Animation animationslidein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        final Animation animationslideout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email request is sent immediately, independent of whether the later requests
                // succeed.
                SendEmailNotification(visit_id);
                imageView.startAnimation(an_slide_down);
                ll_content_view.startAnimation(an_slide_up);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Map map = new HashMap();
                        map.put("sKey", LOGIN_SESSION_KEY);
                        map.put("iVisitId", visit_id);
                        JSONObject sttdatapojo = new JSONObject(map);
                        Log.d("parameters: ", sttdatapojo.toString());
                        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), NewPRVideoCalling.this, CONSTANTS.UPDATE_OUTOFROOM_URL, sttdatapojo, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    System.out.println(result);
                                    Log.d("enter room output: ", result.toString());
                                    JSONObject sttdatapojo = new JSONObject();
                                    try {
                                        sttdatapojo.put("sKey", LOGIN_SESSION_KEY);
                                        sttdatapojo.put("iVisitId", visit_id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("parameters_abort: ", sttdatapojo.toString());
                                    DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), NewPRVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, sttdatapojo, new DataModel.ServerCallback() {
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
        imageView.startAnimation(animationslidein);
        ll_content_view.startAnimation(animationslideout);
    } catch (Exception e2) {
        e2.printStackTrace();
    }
}

/**
 * The response is ignored. sKey here is the stored user id, not LOGIN_SESSION_KEY.
 */
private void SendEmailNotification(String visitId) {
    Map map = new HashMap();
    map.put("sKey", SharedPrefManager.getInstance(this).getUserID());
    map.put("iVisitId", visitId);
    JSONObject sttdatapojo = new JSONObject(map);
    DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(Boolean.valueOf(false), this, CONSTANTS.SEND_ENGAGED_EMAIL, sttdatapojo, new DataModel.ServerCallback() {
        @Override
        public ArrayList<Visit> onSuccess(JSONObject result) {
            return null;
        }
    });
}

/**
 * Defaults gotodash to false, so a successful insert sends the doctor notification.
 */
private void InsertImpersonationDetails(String docid) {
    InsertImpersonationDetails(docid, false);
}

/**
 * Assigns docid to the visit taken from the intent's "visitid" extra. A true result either closes
 * the visit or notifies the doctor. A false result does nothing further.
 */
private void InsertImpersonationDetails(String docid, final boolean gotodash) {
    Map map = new HashMap();
    map.put("sKey", SharedPrefManager.getInstance(this).getUserID());
    map.put("iVisitId", getIntent().getStringExtra("visitid"));
    map.put("iDocId", docid);
    JSONObject sttdatapojo = new JSONObject(map);
    Log.d("insert_parameters: ", sttdatapojo.toString());
    DataModel.sharedInstance().volleyJsonObjectPost(Boolean.valueOf(false), this, CONSTANTS.INSERT_DOCTOR_VISIT, sttdatapojo, new DataModel.ServerCallback() {
        @Override
        public ArrayList<Visit> onSuccess(JSONObject result) {
            try {
                Log.e("insert detials", result.toString());
                if (result.getBoolean("d")) {
                    if (gotodash) {
                        closeVisit();
                    } else
                        loadremotesenddoctornotification(visit_id, true);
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
 * Clears the doctor by sending "0", the same value the doctor-change prompt treats as no doctor.
 * With fromsr, the call is torn down before the request, and the visit is deleted whatever the
 * result. Otherwise the abort continues only when the result is true.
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
    Map map = new HashMap();
    map.put("sKey", SharedPrefManager.getInstance(this).getUserID());
    map.put("iVisitId", visitid);
    map.put("iDocId", "0");
    JSONObject sttdatapojo = new JSONObject(map);
    Log.d("insert_parameters: ", sttdatapojo.toString());
    DataModel.sharedInstance().volleyJsonObjectPost(Boolean.valueOf(true), this, CONSTANTS.INSERT_DOCTOR_VISIT, sttdatapojo, new DataModel.ServerCallback() {
        @Override
        public ArrayList<Visit> onSuccess(JSONObject result) {
            try {
                Log.e("insert detials", result.toString());
                if (fromsr)
                    loaddeletvisit();
                else if (result.getBoolean("d")) {
                    loadabortcall();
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
 * Disconnects the call, then asks for follow-up data. A visit with a parent (parentvisit_id > 0)
 * gets the alert, and any other visit is deleted. If the field is missing, the exception is caught
 * and nothing further happens.
 */
private void loadabortcall() {
    updateAudioCallNoProgress(false);
    if (mvideoSession != null) {
        if (mSubscriber != null) {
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
        Map map = new HashMap();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", visit_id);
        JSONObject sttdatapojo = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, sttdatapojo, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {

                    System.out.println(result);
                    long parentvisitid = result.getJSONObject("d").getLong("parentvisit_id");
                    if (parentvisitid > 0)
                        showparentvisitalertmessage("As you clicked on End Call, you will be redirected to dashboard ");
                    else
                        loaddeletvisit();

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
 * The server decides between deleting the visit, through the doctor-clearing abort with fromsr
 * true, and cancelling it.
 */
private void loadabortSRcall() {
    try {
        Map map = new HashMap();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", visit_id);
        JSONObject sttdatapojo = new JSONObject(map);
        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), this, CONSTANTS.IS_SR_VISIT_DELETABLE, sttdatapojo, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                    if (result.getBoolean("d"))
                        InsertImpersonationDetailsabort(visit_id, true);
                    else
                        loadcancelvisit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        return;
    } catch (Exception e) {
        e.printStackTrace();
        return;
    }
}
/**
 * The flag is set even when handlerNotify is null. Only pending posts of r are removed.
 */
private void removeHandler() {
    try {
        runhandeler = true;
        if (handlerNotify != null)
            handlerNotify.removeCallbacks(r);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * The notification handler and the timer are stopped first, so a late onFinish cannot reopen a
 * dialog after the screen has left.
 */
private void closeVisit() {
    removeHandler();
    if (CDT != null)
        CDT.cancel();

    JSONObject sttdatapojo2 = new JSONObject();
    try {
        sttdatapojo2.put("sKey", LOGIN_SESSION_KEY);
        sttdatapojo2.put("iVisitId", visit_id);
    } catch (JSONException e) {
        e.printStackTrace();
    }
    Log.d("parameters_abort:", sttdatapojo2.toString());
    // When the doctor is connected, no cancel request is sent. The progress indicator is hidden
    // here and the screen moves straight to the dashboard.
    if (isdoctorconnected) {
        DataModel.sharedInstance().hideProgress();
        gotoDashboard();
    } else
        DataModel.sharedInstance().volleyJsonObjectPost1(Boolean.valueOf(true), this, CONSTANTS.CANCEL_SESSION_URL, sttdatapojo2, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                    Log.d("enter room output: ", result.toString());
                    gotoDashboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
}
boolean isdoctorconnected;
/**
 * Passes the session key and login name on, then finishes this activity so Back does not return to
 * the call.
 */
private void gotoDashboard() {
    Intent intent = new Intent(this, GuestUserDashboard.class);
    intent.putExtra("key", LOGIN_SESSION_KEY);
    intent.putExtra("loginname", LOGIN_NAME);
    startActivity(intent);
    finish();
}
/**
 * Set only by "Call again". Once set, it stays set for the life of this activity.
 */
boolean callAgainClicked;
public String LOGIN_SESSION_KEY;
public String LOGIN_NAME;

Handler handlerNotify;
/**
 * This is the callback removeHandler removes from handlerNotify.
 */
final Runnable r;
private boolean runhandeler;
Subscriber mSubscriber;
Session mvideoSession;
}
