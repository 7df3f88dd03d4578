package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.Connection;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    Button bnStartCall, bnCompleteExam;
    public String LOGIN_SESSION_KEY = "", DOCTOR_NAME = "", LOGIN_NAME = "";
    Subscriber mSubscriber, mSubscriber2;
    String API_KEY = "", SESSION_ID = "", TOKEN = "", add;
    boolean isconnected = false;
    int signalcount = 0;

    CountDownTimer CDT;
    Dialog notconnectdialog;
    String strvisitid;
    Context context;
    Session mvideoSession;
    Publisher mPublisher;
    CustomProgressDialogue progressDialog;
    boolean isackstatus = false, isackping = false, isacceptcall = false;
    CustomProgressDialogue startcallprogress;
    Spinner spbranch;
    RelativeLayout llBranch;
    TextView tvCompany;
    EditText tvPatientname;
    LinearLayout ll_content_view;

    private void showDrugvisithistory(String visit_id) {
        try {
            final Dialog visit_historydialog;
            visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.drug_visit_history);

            Button bnCompleteExam = (Button) visit_historydialog.findViewById(R.id.bnCompleteExam);
            bnCompleteExam.setVisibility(View.GONE);
            final TextView tvCancelvisithistory = (TextView) visit_historydialog.findViewById(R.id.tvCancelvisithistory);
            tvCancelvisithistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });
            final TextView tvvisithistorydate = visit_historydialog.findViewById(R.id.tvvisithistorydate);
            final TextView tvPhysician_name = visit_historydialog.findViewById(R.id.tvPhysician_name);
            final TextView tvPatientname = visit_historydialog.findViewById(R.id.tvPatientname);
            final TextView tvCompany = visit_historydialog.findViewById(R.id.tvCompany);
            final TextView tvLanguage = visit_historydialog.findViewById(R.id.tvLang);
            final Spinner spresult = visit_historydialog.findViewById(R.id.spresult);
            final EditText ma_comments = visit_historydialog.findViewById(R.id.etMAComments);
            final RelativeLayout llBranch = visit_historydialog.findViewById(R.id.llBranch);
            llBranch.setVisibility(View.GONE);
            final Spinner spbranch = visit_historydialog.findViewById(R.id.spbranch);
            spbranch.setVisibility(View.GONE);
            final TextView tvbranch_name = visit_historydialog.findViewById(R.id.tv_branch);
            tvbranch_name.setVisibility(View.GONE);

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("sKey", LOGIN_SESSION_KEY);
            parmas.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(parmas);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.GET_VISIT_HISTORY_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println("his_ress" + result);
                        Log.e("history22", result.toString());
                        JSONObject jsummary = result.getJSONObject("d");

                        String doctor_name = jsummary.getString("doc_name");
                        String patient_name = jsummary.getString("first_name") + " " + jsummary.getString("last_name");
                        String company_name = jsummary.getString("company_name");


                        String language_name = jsummary.getString("Language_Name");

                        String drug_result = jsummary.getString("MA_DrugScreenResult");
                        String comments = jsummary.getString("MA_Comments");
                        String visit_date = jsummary.getString("visit_Date");

                        tvvisithistorydate.setText(visit_date);
                        tvPhysician_name.setText(doctor_name);
                        tvPatientname.setText(patient_name);
                        tvCompany.setText(company_name);
                        tvLanguage.setText(language_name);
                        ma_comments.setText(comments);
                        ma_comments.setKeyListener(null);

                        ma_comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                if (ma_comments.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_SCROLL:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });

                        ArrayList<String> arrayList_result = new ArrayList<String>();
                        arrayList_result.add(drug_result);
                        ArrayAdapter<String> locationadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayList_result);
                        locationadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spresult.setAdapter(locationadapter);
                        spresult.setEnabled(false);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            visit_historydialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //************************* Visit Track Method****************************
    private void loadvisittracking() {
        try {

            if (DOCTOR_NAME != null && DOCTOR_NAME.length() != 0) {
                JSONObject obj = new JSONObject();
                JSONObject jobj = new JSONObject();
                jobj.put("visit_id", strvisitid);
                jobj.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                jobj.put("device_OS", "Android");
                jobj.put("app_version", "5.8");
                jobj.put("user_Name", DataModel.sharedInstance().email);
                jobj.put("password", DataModel.sharedInstance().password);
                jobj.put("login_Status", "Success");
                String wifi_name = "";
                ConnectionDetector cd = new ConnectionDetector(NewDoctorVideoCalling.this);
                if (cd.getwifiname().length() > 0) {
                    wifi_name = cd.getwifiname();
                }
                jobj.put("wifi_name", wifi_name);

                obj.put("sKey", LOGIN_SESSION_KEY);
                obj.put("oVTrack", jobj);

                Log.d("createlogintrack: ", "visit_id: " + strvisitid);

                DataModel.sharedInstance().volleyJsonObjectPost1(true, NewDoctorVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, obj, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        startcallprogress.show();
                        progressDialog.show();
                        checksmleftroomstatus();
                        return null;
                    }
                });
            } else {
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("sKey", LOGIN_SESSION_KEY);

                final JSONObject parameters = new JSONObject(parmas);

                Log.d("parameters: ", parameters.toString());

                DataModel.sharedInstance().volleyJsonObjectPost1(false, NewDoctorVideoCalling.this, CONSTANTS.GETUSER_WS_URL, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            JSONObject jsummary = result.getJSONObject("d");
                            DOCTOR_NAME = jsummary.getString("first_name") + " " + jsummary.getString("last_name");
                            JSONObject obj = new JSONObject();
                            JSONObject jobj = new JSONObject();
                            jobj.put("visit_id", strvisitid);
                            jobj.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                            jobj.put("device_OS", "Android");
                            jobj.put("app_version", "5.8");
                            jobj.put("user_Name", DataModel.sharedInstance().email);
                            jobj.put("password", DataModel.sharedInstance().password);
                            jobj.put("login_Status", "Success");

                            String wifi_name = "";
                            ConnectionDetector cd = new ConnectionDetector(NewDoctorVideoCalling.this);
                            if (cd.getwifiname().length() > 0) {
                                wifi_name = cd.getwifiname();
                            }
                            jobj.put("wifi_name", wifi_name);


                            obj.put("sKey", LOGIN_SESSION_KEY);
                            obj.put("oVTrack", jobj);

                            Log.d("createlogintrack: ", "visit_id: " + strvisitid);

                            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewDoctorVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, obj, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    startcallprogress.show();
                                    progressDialog.show();
                                    checksmleftroomstatus();
                                    return null;
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checksmleftroomstatus() {
        try {
            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("sKey", LOGIN_SESSION_KEY);
            parmas.put("iVisitId", strvisitid);
            JSONObject parameters = new JSONObject(parmas);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.PROVIDER_RETRY_COUNT_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Map<String, String> parmas = new HashMap<String, String>();
                        parmas.put("sKey", LOGIN_SESSION_KEY);
                        parmas.put("iVisitId", strvisitid);
                        JSONObject parameters1 = new JSONObject(parmas);
                        DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, parameters1, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.d("session output: ", "visit_id: " + strvisitid);
                                    JSONObject jsummary = result.getJSONObject("d");
                                    API_KEY = jsummary.getString("ApiKey");
                                    SESSION_ID = jsummary.getString("sessionId");
                                    TOKEN = jsummary.getString("Token");
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("sKey", LOGIN_SESSION_KEY);
                                    params.put("iVisitId", strvisitid);
                                    params.put("iDocId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());
                                    JSONObject parameters = new JSONObject(params);
                                    if (API_KEY.length() != 0 && SESSION_ID.length() != 0 && TOKEN.length() != 0) {
                                        sendsignalwait();
                                    } else {
                                        showendsessionalertmessage("As SM clicked on Abort/Delete call, you cannot enter into room.");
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
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //********************* SendSignalling Method************************
    private void sendsignalwait() {
        if (signalcount == 0) {
            signalcount = signalcount + 1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Connection connection = mvideoSession.getConnection();
                    if (connection == null || connection.getConnectionId() == null || !isconnected || !isackping || !isacceptcall) {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", signalcount);
                    }
                }
            }.start();
        } else if (signalcount == 1) {
            signalcount = signalcount + 1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Connection connection = mvideoSession.getConnection();
                    if (connection == null || connection.getConnectionId() == null || !isconnected || !isackstatus || !isacceptcall) {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", 1);
                    } else {
                        isackstatus = false;
                    }
                }
            }.start();
        } else {
            CDT = new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    showsendsignalmessage("Due to poor signal/low network SM is unable to accept your call, you will be redirected to dashboard", 2);
                    sendEmailOnDisconnect();
                }
            }.start();
        }
    }

    private void sendsignal() {
        if (DOCTOR_NAME.length() != 0) {
            mvideoSession.sendSignal("CALLING", DOCTOR_NAME);
        } else {
            mvideoSession.sendSignal("CALLING", "");
        }
    }

    private void showsendsignalmessage(String content, final int count) {
        try {
            notconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            notconnectdialog.setCancelable(false);
            notconnectdialog.setContentView(R.layout.error_message_alert_new);
            TextView ok = notconnectdialog.findViewById(R.id.tvpoperrorok);
            TextView message = notconnectdialog.findViewById(R.id.tverrormessage);
            message.setText(content);
            TextView title = notconnectdialog.findViewById(R.id.txtPoptittle);
            title.setText("Error");
            final ImageView imageView = (ImageView) notconnectdialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = notconnectdialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (count < 2) {
                                notconnectdialog.dismiss();
                                bnStartCall.setText("Start Call");
                                bnStartCall.setEnabled(true);
                                bnStartCall.setBackgroundResource(R.drawable.bg_btn_red);
                            } else {
                                if (mvideoSession != null) {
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
                                Intent i = new Intent(context, ProviderDashboard.class);
                                i.putExtra("key", LOGIN_SESSION_KEY);
                                i.putExtra("loginname", LOGIN_NAME);
                                startActivity(i);
                                finish();
                            }
                        }
                    }, 500);
                }
            });
            notconnectdialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
