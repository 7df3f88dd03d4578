package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.Connection;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMAVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    RelativeLayout llBranch;
    TextView tv_branch;
    Spinner spbranch;
    Spinner spresult;

    TextView tvVisitHistory;
    TextView tvPatientname,tvCompany;
    EditText etMAComments;
    TextView tvVisitHistory2;
    String API_KEY = "";
    String SESSION_ID = "";
    String TOKEN = "";
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    Button bnCompleteExam;
    CustomProgressDialogue progressDialog,startcallprogress;

    boolean isconnected=false;
    int signalcount=0;
    CountDownTimer CDT;
    boolean isackstatus=false;
    boolean isackping=false;
    boolean isacceptcall=false;
    Session mvideoSession;
    Context context;
    String add;
    String strvisitid="";
    public boolean isCompleteVisit = false;
    Visit visit = null;


    private void getVisitState() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("iVisitTypeID",SharedPrefManager.getInstance(this).gettypenameID());
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonArrayPost(false, context, CONSTANTS.VISIT_LEVEL_STATE, jsonObject, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.e("visit_sate",response.toString());
                                // The response is only parsed; its content is not used
                                JSONObject jsonArray = new JSONObject(response);
                                jsonArray.has("d");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkvisithistory() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPostNoContext(true,context, CONSTANTS.GET_MA_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                System.out.println(response);

                                JSONObject jsonObject = response.getJSONObject("d");
                                String strphysician = jsonObject.getString("doc_name");
                                String strcompany = jsonObject.getString("company_name");
                                if (visit.getCurrentExamID().equals("0")){
                                    if (strphysician.length()==0 || strcompany.length() == 0){
                                        if (isCompleteVisit) {
                                            tvVisitHistory2.setVisibility(View.GONE);
                                            tvVisitHistory.setVisibility(View.GONE);
                                        }

                                        else {
                                            tvVisitHistory.setVisibility(View.GONE);
                                            tvVisitHistory2.setVisibility(View.GONE);
                                        }
                                    }
                                    else
                                    {
                                        if (isCompleteVisit) {
                                            tvVisitHistory2.setVisibility(View.VISIBLE);
                                            tvVisitHistory.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            tvVisitHistory.setVisibility(View.VISIBLE);
                                            tvVisitHistory2.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else
                                {
                                    tvVisitHistory.setVisibility(View.GONE);
                                }
                                loadenteroom();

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

    private void showvisithistory(String strvisitid) {
        try {
            Dialog visit_historydialog = new Dialog(NewMAVideoCalling.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.drug_visit_history);
            visit_historydialog.setCancelable(false);
            Button bnCompleteExam = (Button) visit_historydialog.findViewById(R.id.bnCompleteExam);
            bnCompleteExam.setVisibility(View.GONE);

            TextView tvCancelvisithistory = (TextView) visit_historydialog.findViewById(R.id.tvCancelvisithistory);
            tvCancelvisithistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            TextView tvvisithistorydate = visit_historydialog.findViewById(R.id.tvvisithistorydate);
            TextView tvPhysician_name = visit_historydialog.findViewById(R.id.tvPhysician_name);
            TextView tvPatientname = visit_historydialog.findViewById(R.id.tvPatientname );
            TextView tvCompany = visit_historydialog.findViewById(R.id.tvCompany );
            TextView tvLang = visit_historydialog.findViewById(R.id.tvLang );
            Spinner spresult;
            spresult = (Spinner) visit_historydialog.findViewById(R.id.spresult);
            RelativeLayout llBranch = (RelativeLayout) visit_historydialog.findViewById(R.id.llBranch);
            llBranch.setVisibility(View.GONE);
            Spinner spbranch = (Spinner) visit_historydialog.findViewById(R.id.spbranch);
            spbranch.setVisibility(View.GONE);
            TextView tv_branch = (TextView) visit_historydialog.findViewById(R.id.tv_branch);
            tv_branch.setVisibility(View.GONE);

            final EditText ma_comments = (EditText) visit_historydialog.findViewById(R.id.etMAComments);

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPost1(true, context, CONSTANTS.GET_MA_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                System.out.println("his_ress"+response);
                                Log.e("history",response.toString());
                                JSONObject jsonObject = response.getJSONObject("d");
                                String strphysician = jsonObject.getString("doc_name");
                                String strpatient = jsonObject.getString("first_name")+" "+jsonObject.getString("last_name");
                                String strcompany = jsonObject.getString("company_name");
                                String strlang = jsonObject.getString("Language_Name");
                                String strsmresult = jsonObject.getString("MA_DrugScreenResult");
                                String strsmcomments = jsonObject.getString("MA_Comments");
                                String strsmvisitdate = jsonObject.getString("visit_Date");

                                tvvisithistorydate.setText(strsmvisitdate);
                                tvPhysician_name.setText(strphysician);
                                tvPatientname.setText(strpatient);
                                tvCompany.setText(strcompany);
                                tvLang.setText(strlang);

                                ma_comments.setText(strsmcomments);
                                ma_comments.setKeyListener(null);
                                // Lets the read-only comments box scroll inside the dialog
                                ma_comments.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (ma_comments.hasFocus()) {
                                            v.getParent().requestDisallowInterceptTouchEvent(true);
                                            switch (event.getAction() & MotionEvent.ACTION_MASK){
                                                case MotionEvent.ACTION_SCROLL:
                                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                                    return true;
                                            }
                                        }
                                        return false;
                                    }
                                });

                                ArrayList<String> my_array = new ArrayList<String>();
                                my_array.add(strsmresult);

                                //Create an ArrayAdapter
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                        android.R.layout.simple_spinner_item, my_array);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spresult.setAdapter(adapter);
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

    private void loadvisittracking() {
        try {
            if (DOCTOR_NAME != null && DOCTOR_NAME.length() != 0) {
                JSONObject oVTrack = new JSONObject();
                JSONObject parameters = new JSONObject();
                oVTrack.put("visit_id", strvisitid);
                oVTrack.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
                oVTrack.put("device_OS", "Android");
                oVTrack.put("app_version", "5.8");
                oVTrack.put("user_Name", DataModel.sharedInstance().email);
                oVTrack.put("password", DataModel.sharedInstance().password);
                oVTrack.put("login_Status", "Success");
                ConnectionDetector cd = new ConnectionDetector(NewMAVideoCalling.this);
                String wifi = cd.getwifiname();
                if (wifi.length() > 0) {
                    oVTrack.put("wifi_name", cd.getwifiname());
                } else {
                    oVTrack.put("wifi_name", "");
                }
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("oVTrack", oVTrack);
                DataModel
                        .sharedInstance()
                        .volleyJsonObjectPost1(true, NewMAVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                startcallprogress.show();
                                progressDialog.show();
                                checksmleftroomstatus();
                                return null;
                            }
                        });

            } else {
                // The doctor's name is fetched first when it is not known yet
                Map<String, String> params = new HashMap<String, String>();
                params.put("sKey", LOGIN_SESSION_KEY);
                JSONObject jsonObject = new JSONObject(params);
                DataModel
                        .sharedInstance()
                        .volleyJsonObjectPost1(true, this, CONSTANTS.GETUSER_WS_URL, jsonObject, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(final JSONObject response) {
                                try {
                                    JSONObject jResponse = response.getJSONObject("d");
                                    String drname = jResponse.getString("first_name") + " " + jResponse.getString("last_name");
                                    DOCTOR_NAME = drname;
                                    JSONObject oVTrack = new JSONObject();
                                    JSONObject parameters = new JSONObject();
                                    oVTrack.put("visit_id", strvisitid);
                                    oVTrack.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
                                    oVTrack.put("device_OS", "Android");
                                    oVTrack.put("app_version", "5.8");
                                    oVTrack.put("user_Name", DataModel.sharedInstance().email);
                                    oVTrack.put("password", DataModel.sharedInstance().password);
                                    oVTrack.put("login_Status", "Success");
                                    ConnectionDetector cd = new ConnectionDetector(NewMAVideoCalling.this);
                                    String wifi = cd.getwifiname();
                                    if (wifi.length() > 0) {
                                        oVTrack.put("wifi_name", cd.getwifiname());
                                    } else {
                                        oVTrack.put("wifi_name", "");
                                    }
                                    parameters.put("sKey", LOGIN_SESSION_KEY);
                                    parameters.put("oVTrack", oVTrack);
                                    DataModel
                                            .sharedInstance()
                                            .volleyJsonObjectPost1(true, NewMAVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject response) {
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

    private void loadvisittrackingoncompleteexam(final String strmessage) {
        try {
            JSONObject oVTrack = new JSONObject();
            JSONObject parameters = new JSONObject();
            oVTrack.put("visit_id", strvisitid);
            oVTrack.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
            oVTrack.put("device_OS", "Android");
            oVTrack.put("app_version", "5.8");
            oVTrack.put("user_Name", DataModel.sharedInstance().email);
            oVTrack.put("password", DataModel.sharedInstance().password);
            oVTrack.put("login_Status", "Success");
            ConnectionDetector cd = new ConnectionDetector(this);
            String wifi = cd.getwifiname();
            if (wifi.length() > 0) {
                oVTrack.put("wifi_name", cd.getwifiname());
            } else {
                oVTrack.put("wifi_name", "");
            }
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("oVTrack", oVTrack);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPostNoContext(false, this, CONSTANTS.CREATE_VISIT_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {

                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadcompleteexam(strmessage);
    }

    private void checksmleftroomstatus() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(params);
            DataModel
                    .sharedInstance()
                    .volleyJsonObjectPost1(true, context, CONSTANTS.PROVIDER_RETRY_COUNT_URL, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                System.out.println(response);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("sKey", LOGIN_SESSION_KEY);
                                params.put("iVisitId", strvisitid);
                                JSONObject jsonObject = new JSONObject(params);
                                DataModel
                                        .sharedInstance()
                                        .volleyJsonObjectPost1(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, jsonObject, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    JSONObject jsonObject = response.getJSONObject("d");
                                                    API_KEY = jsonObject.getString("ApiKey");
                                                    SESSION_ID = jsonObject.getString("sessionId");
                                                    TOKEN = jsonObject.getString("Token");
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


    // Sends the call signal up to twice, waiting 40 seconds each time for the SM to answer
    private void sendsignalwait() {
        if (signalcount==0){
            signalcount=signalcount+1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Connection con = mvideoSession.getConnection();
                    if (con != null && con.getConnectionId() != null) {
                        if (isconnected && isackping && isacceptcall){
                            return;
                        }
                        else
                        {
                            progressDialog.dismiss();
                            startcallprogress.dismiss();
                            showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", signalcount);
                        }

                    }
                    else {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", signalcount);

                    }

                }
            }
                    .start();
        }
        else if (signalcount==1){
            signalcount=signalcount+1;
            sendsignal();
            CDT = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Connection con = mvideoSession.getConnection();
                    if (con != null && con.getConnectionId() != null) {
                        if (isconnected && isackstatus && isacceptcall){
                            isackstatus = false;
                            return;
                        }
                        else
                        {
                            progressDialog.dismiss();
                            startcallprogress.dismiss();
                            showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", 1);
                        }

                    }
                    else {
                        progressDialog.dismiss();
                        startcallprogress.dismiss();
                        showsendsignalmessage("Due to poor signal/low network, SM is unable to accept your call. Please try again", 1);
                    }
                }
            }
                    .start();
        }
        else
        {
            CDT = new CountDownTimer(40000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    startcallprogress.dismiss();
                    showsendsignalmessage("Due to poor signal/low network SM is unable to accept your call, you will be redirected to dashboard", 2);
                }
            }
                    .start();
        }
    }


    private void sendsignal() {
        if (DOCTOR_NAME.length() != 0){
            mvideoSession.sendSignal("CALLING", DOCTOR_NAME);
        }else{
            mvideoSession.sendSignal("CALLING", "");
        }

    }

}
