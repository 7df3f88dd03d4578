package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class NewPRVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    String API_KEY;
    String SESSION_ID;
    String TOKEN;
    public String LOGIN_SESSION_KEY ;
    String current_exam_id;
    CountDownTimer CDT;

    Button bnAudioOnly,bnConnecttopatient;
    String visit_id;
    String visit_type;
    Dialog dialog;

    private void loadenteroom(final String visit_id) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", LOGIN_SESSION_KEY);
            jsonObject.put("iVisitId", visit_id);
            Log.d("createlogintrack: ", jsonObject.toString());
            try{

                JSONObject jsonObject1 = new JSONObject();
                JSONObject json = new JSONObject();

                json.put("visit_id",visit_id);
                json.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                json.put("device_OS","Android");
                json.put("app_version","5.8");
                json.put("user_Name",DataModel.sharedInstance().email);
                json.put("password",DataModel.sharedInstance().password);
                json.put("login_Status","Success");
                ConnectionDetector connectionDetector = new ConnectionDetector(this);
                String networkName ="";
                if (connectionDetector.getwifiname().length()>0){
                    networkName = connectionDetector.getwifiname();
                }

                json.put("wifi_name",networkName);
                jsonObject1.put("sKey", LOGIN_SESSION_KEY);
                jsonObject1.put("oVTrack", json);

                DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, jsonObject1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {

                            Map<String, String> parametersSession = new HashMap<>();
                            parametersSession.put("sKey", LOGIN_SESSION_KEY);
                            parametersSession.put("iVisitId",visit_id);

                            JSONObject param1 = new JSONObject(parametersSession);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, current_exam_id.equals("0")?CONSTANTS.CREATE_SESSION_URL:CONSTANTS.CREATE_SESSION_URL_SR, param1, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {

                                    try {
                                        System.out.println(response);
                                        Log.d("session output: ", response.toString());
                                        JSONObject sessionCredinrials = response.getJSONObject("d");
                                        API_KEY  = sessionCredinrials.getString("ApiKey");
                                        SESSION_ID = sessionCredinrials.getString("sessionId");
                                        TOKEN = sessionCredinrials.getString("Token");

                                        Map<String, String> parameters1 = new HashMap<>();
                                        parameters1.put("sKey", LOGIN_SESSION_KEY);

                                        JSONObject param2 = new JSONObject(parameters1);
                                        Log.d("parameters: ", param2.toString());

                                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, param2, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                                try {
                                                    System.out.println(response);
                                                    Log.d("enter room output: ", response.toString());
                                                    int time =0;
                                                    long timeTotal = 0;
                                                    time = response.getInt("d");
                                                    timeTotal = time*60*1000L;

                                                    // Sends the user back to the dashboard when nobody picks the visit in time
                                                    CDT = new CountDownTimer(timeTotal, 1000) {
                                                        @Override
                                                        public void onTick(long millisUntilFinished) {
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            if(visit_type.equalsIgnoreCase("2")){
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                }else {
                                                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                }
                                                            }else {
                                                                if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                }else {
                                                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                                                }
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

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadremoteenteroom(final String visit_id) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", LOGIN_SESSION_KEY);
            jsonObject.put("iVisitId", visit_id);
            Log.d("createlogintrack: ", jsonObject.toString());
            try{

                JSONObject jsonObject1 = new JSONObject();
                JSONObject json = new JSONObject();

                json.put("visit_id",visit_id);
                json.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                json.put("device_OS","Android");
                json.put("app_version","5.8");
                json.put("user_Name",DataModel.sharedInstance().email);
                json.put("password",DataModel.sharedInstance().password);
                json.put("login_Status","Success");
                ConnectionDetector connectionDetector = new ConnectionDetector(this);
                String networkName ="";
                if (connectionDetector.getwifiname().length()>0){
                    networkName = connectionDetector.getwifiname();
                }

                json.put("wifi_name",networkName);
                jsonObject1.put("sKey", LOGIN_SESSION_KEY);
                jsonObject1.put("oVTrack", json);

                // Logs the tracking data without the password
                JSONObject loggedTrack = new JSONObject(jsonObject1.toString());
                loggedTrack.getJSONObject("oVTrack").remove("password");
                Log.d("createlogintrack: ", loggedTrack.toString());

                DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.CREATE_VISIT_TRACKING_URL, jsonObject1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {

                            Map<String, String> parametersSession = new HashMap<>();
                            parametersSession.put("sKey", LOGIN_SESSION_KEY);
                            parametersSession.put("iVisitId",visit_id);

                            JSONObject param1 = new JSONObject(parametersSession);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, current_exam_id.equals("0")?CONSTANTS.CREATE_SESSION_URL:CONSTANTS.CREATE_SESSION_URL_SR, param1, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {

                                    try {
                                        System.out.println(response);
                                        Log.d("session output: ", response.toString());
                                        JSONObject sessionCredinrials = response.getJSONObject("d");
                                        API_KEY  = sessionCredinrials.getString("ApiKey");
                                        SESSION_ID = sessionCredinrials.getString("sessionId");
                                        TOKEN = sessionCredinrials.getString("Token");

                                        loadvideosession();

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
            catch (Exception e){
                e.printStackTrace();
            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadremotesenddoctornotification(final String visit_id, final boolean skipNotificaiton) {

        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", visit_id);
            parameters.put("firebasetoken", "");

            JSONObject param = new JSONObject(parameters);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(!skipNotificaiton, NewPRVideoCalling.this, current_exam_id.equals("0") ?CONSTANTS.ENTER_ROOM_URL:CONSTANTS.ENTER_ROOM_URL_SR, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        JSONObject certificateJson = response.getJSONObject("d");
                        certificateJson.getBoolean("status");
                        if(!skipNotificaiton){
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);

                            getTimer(visit_id);

                        }else{
                            getTimer(visit_id);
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
    private void sendNotificationAfterPatient() {
        {

            Map<String, String> parameters1 = new HashMap<>();
            parameters1.put("sKey", LOGIN_SESSION_KEY);

            JSONObject param2 = new JSONObject(parameters1);
            Log.d("parameters: ", param2.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL, param2, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        Log.d("enter room output: ", response.toString());
                        int time =0;
                        long timeTotal = 0;
                        time = response.getInt("d");
                        timeTotal = time*60*1000L;

                        // Sends the user back to the dashboard when nobody picks the visit in time
                        CDT = new CountDownTimer(timeTotal, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if(visit_type.equalsIgnoreCase("2")){
                                    if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                    }else {
                                        showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                    }
                                }else {
                                    if (AppController.getInstance().dynamicMessages.containsKey("41")){
                                        showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                    }else {
                                        showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
                                    }
                                }

                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }
    }
    private void loadremotesendpatientnotification(String  visit_id) {

        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sVisitID", visit_id);

            JSONObject param = new JSONObject(parameters);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewPRVideoCalling.this, CONSTANTS.SEND_NOTIFICATION_PATIENT_URL, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        System.out.println(response);
                        JSONObject certificateJson = response.getJSONObject("d");
                        boolean t1 = certificateJson.getBoolean("status");
                        if(t1) {
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setText("Notify Remote Patient");
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);

                            bnAudioOnly.setVisibility(View.VISIBLE);
                            bnAudioOnly.setEnabled(false);
                            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        }else{
                            showalertInvalid(NewPRVideoCalling.this, certificateJson.getString("message"));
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
    public void showalertInvalid(Context mContext, String validationMessage){
        try{

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView cancel=(TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView message=(TextView)dialog.findViewById(R.id.tverrormessage);
            message.setText(validationMessage);
            TextView titletext=(TextView)dialog.findViewById(R.id.txtPoptittle);
            titletext.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation animSlideDownEnter = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation animSlideUpEnter = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if(CDT!=null) {
                                CDT.cancel();
                            }
                            Intent dialIntent = new Intent(NewPRVideoCalling.this, GuestCreateVisit.class);
                            dialIntent.putExtra("key",LOGIN_SESSION_KEY);
                            dialIntent.putExtra("InValidID",visit_id);
                            dialIntent.putExtra("RemotePatient","yes");
                            startActivity(dialIntent);
                            finish();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(animSlideDownEnter);
            ll_content_view.startAnimation(animSlideUpEnter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
