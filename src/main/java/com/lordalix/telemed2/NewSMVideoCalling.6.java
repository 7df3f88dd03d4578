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

public class NewSMVideoCalling extends Activity
        implements Session.SessionListener, PublisherKit.PublisherListener,SubscriberKit.SubscriberListener
        , Session.ArchiveListener,Session.ConnectionListener ,Session.SignalListener ,Session.ReconnectionListener ,View.OnTouchListener

{

    public String LOGIN_SESSION_KEY;
    String current_exam_id,visit_id;
    String API_KEY;
    String SESSION_ID;
    Button bnConnecttopatient,bnAudioOnly;
    String TOKEN;
    String visit_type;
    Dialog dialog;
    CountDownTimer CDT;

    private void loadenteroom(String visit_id)
    {
    	{
            try {
    			
            	JSONObject jsonparameters = new JSONObject();
     			
     			jsonparameters.put("sKey",LOGIN_SESSION_KEY);
     			jsonparameters.put("iVisitId",visit_id);
     			Log.d("createlogintrack: ",jsonparameters.toString());

                {
                    try {


                        try {

                            JSONObject parameters1 = new JSONObject();
                            JSONObject jsonparameters1 = new JSONObject();

                            jsonparameters1.put("visit_id", visit_id);

                            String devicename= Build.MODEL+" ("+Build.VERSION.SDK_INT+")";

                            jsonparameters1.put("device_name",devicename);

                            jsonparameters1.put("device_OS","Android");

                            jsonparameters1.put("app_version","5.8");

                            jsonparameters1.put("user_Name",DataModel.sharedInstance().email);

                            jsonparameters1.put("password",DataModel.sharedInstance().password);


                            jsonparameters1.put("login_Status","Success");
                            ConnectionDetector cd = new ConnectionDetector(this);
                            String currentSSID=cd.getwifiname();
                            if (currentSSID.length()>0)
                            {
                                currentSSID=cd.getwifiname();
                            }
                            else
                            {
                                currentSSID="";
                            }
                            jsonparameters1.put("wifi_name",currentSSID);

                            parameters1.put("sKey", LOGIN_SESSION_KEY);
                            parameters1.put("oVTrack", jsonparameters1);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.CREATE_VISIT_TRACKING_URL,parameters1,new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {

                                    try {


                                        Map<String, String> parameters = new HashMap<>();
                                        JSONObject jsonparameters = null;

                                        parameters.put("sKey", LOGIN_SESSION_KEY);
                                        parameters.put("iVisitId",visit_id);
                                        jsonparameters = new JSONObject(parameters);
                                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this,current_exam_id.equals("0")? CONSTANTS.CREATE_SESSION_URL: CONSTANTS.CREATE_SESSION_URL_SR,jsonparameters,new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject response) {

                                                try {
                                                    System.out.println(response);
                                                    Log.d("session output: ", response.toString());
                                                    JSONObject jobj = response.getJSONObject("d");
                                                    API_KEY =jobj.getString("ApiKey");
                                                    SESSION_ID =jobj.getString("sessionId");
                                                    TOKEN =jobj.getString("Token");

                                                    Map<String, String> parameters = new HashMap<>();
                                                    JSONObject jsonparameters = null;

                                                    parameters.put("sKey", LOGIN_SESSION_KEY);
                                                    jsonparameters = new JSONObject(parameters);
                                                    Log.d("parameters: ", jsonparameters.toString());
                                                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL,jsonparameters,new DataModel.ServerCallback() {
                                                        @Override
                                                        public ArrayList<Visit> onSuccess(JSONObject response) {

                                                            try {
                                                                System.out.println(response);
                                                                Log.d("respodndf2 ",response.toString());
                                                                // server gives the waiting time in minutes
                                                                long timeout = (response.getInt("d") * 60 * 1000);
                                                                CDT= new CountDownTimer(timeout, 1000) {
                                                                    public void onTick(long millisUntilFinished) {

                                                                    }

                                                                    public void onFinish() {
                                                                        if(visit_type.equalsIgnoreCase("2"))
                                                                        {
                                                                            if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                                showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                            }
                                                                            else
                                                                                showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                                                                        }
                                                                        else {
                                                                            if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                                                                showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                                                            }
                                                                            else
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

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });

                                    }
                                    catch (Exception e)
                                    {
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
     			
            }catch (Exception e) {
              e.printStackTrace();
           }

    	}
    
    }

    private void loadremoteenteroom(String visit_id)
    {

    {
          try {

        	  JSONObject jsonparameters = new JSONObject();
      			
      			jsonparameters.put("sKey",LOGIN_SESSION_KEY);
      			jsonparameters.put("iVisitId",visit_id);
      			Log.d("createlogintrack: ",jsonparameters.toString());

              {
                  try {


                      try {

                          JSONObject parameters1 = new JSONObject();
                          JSONObject jsonparameters1 = new JSONObject();

                          jsonparameters1.put("visit_id", visit_id);

                          String devicename= Build.MODEL+" ("+Build.VERSION.SDK_INT+")";

                          jsonparameters1.put("device_name",devicename);

                          jsonparameters1.put("device_OS","Android");

                          jsonparameters1.put("app_version","5.8");

                          jsonparameters1.put("user_Name",DataModel.sharedInstance().email);

                          jsonparameters1.put("password",DataModel.sharedInstance().password);


                          jsonparameters1.put("login_Status","Success");
                          ConnectionDetector cd = new ConnectionDetector(this);
                          String currentSSID=cd.getwifiname();
                          if (currentSSID.length()>0)
                          {
                              currentSSID=cd.getwifiname();
                          }
                          else
                          {
                              currentSSID="";
                          }
                          jsonparameters1.put("wifi_name",currentSSID);

                          parameters1.put("sKey", LOGIN_SESSION_KEY);
                          parameters1.put("oVTrack", jsonparameters1);

                          DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.CREATE_VISIT_TRACKING_URL,parameters1,new DataModel.ServerCallback() {
                              @Override
                              public ArrayList<Visit> onSuccess(JSONObject response) {

                                  try {

                                      Map<String, String> parameters = new HashMap<>();
                                      JSONObject jsonparameters = null;

                                      parameters.put("sKey", LOGIN_SESSION_KEY);
                                      parameters.put("iVisitId",visit_id);
                                      jsonparameters = new JSONObject(parameters);
                                      DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this,current_exam_id.equals("0")? CONSTANTS.CREATE_SESSION_URL: CONSTANTS.CREATE_SESSION_URL_SR,jsonparameters,new DataModel.ServerCallback() {
                                          @Override
                                          public ArrayList<Visit> onSuccess(JSONObject response) {

                                              try {
                                                  System.out.println(response);
                                                  Log.d("session output: ", response.toString());
                                                  JSONObject jobj = response.getJSONObject("d");
                                                  API_KEY =jobj.getString("ApiKey");
                                                  SESSION_ID =jobj.getString("sessionId");
                                                  TOKEN =jobj.getString("Token");

                                                  loadvideosession();

                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }
                                              return null;
                                          }
                                      });

                                  }
                                  catch (Exception e)
                                  {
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
      			
          }catch (Exception e) {
            e.printStackTrace();
         }

    	}
    
    }
    
    private void loadremotesenddoctornotification(final String visit_id,final boolean entroomAPI)
    {

        try {


            Map<String, String> parameters = new HashMap<>();
            JSONObject jsonparameters = null;

            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId",visit_id);
            parameters.put("firebasetoken", "");
            jsonparameters = new JSONObject(parameters);
            Log.d("parameters: ", jsonparameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(!entroomAPI, NewSMVideoCalling.this, current_exam_id.equals("0")?CONSTANTS.ENTER_ROOM_URL:CONSTANTS.ENTER_ROOM_URL_SR,jsonparameters,new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        System.out.println(response);

                        JSONObject jobj = response.getJSONObject("d");
                        jobj.getBoolean("status");

                        if(!entroomAPI) {
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
                            getTimer(visit_id);
                        }
                        else
                        {
                            getTimer(visit_id);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendNotificationAfterPatient()
    {
        Map<String, String> parameters = new HashMap<>();
        JSONObject jsonparameters = null;

        parameters.put("sKey", LOGIN_SESSION_KEY);
        jsonparameters = new JSONObject(parameters);
        Log.d("parameters: ", jsonparameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.GET_OUTOFROOM_TIME_URL,jsonparameters,new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {

                try {
                    System.out.println(response);
                    Log.d("respodndf1 ",response.toString());
                    // server gives the waiting time in minutes
                    long timeout = (response.getInt("d") * 60 * 1000);
                    CDT= new CountDownTimer(timeout, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            if(visit_type.equalsIgnoreCase("2"))
                            {
                                if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                }
                                else
                                    showdashboardmessage("As MA didn’t pick your visit, you will be redirected to dashboard");
                            }
                            else {
                                if(AppController.getInstance().dynamicMessages.containsKey("41")) {
                                    showdashboardmessage(AppController.getInstance().dynamicMessages.get("41"));
                                }
                                else
                                    showdashboardmessage("As doctor didn’t pick your visit, you will be redirected to dashboard");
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

    private void loadremotesendpatientnotification(String visit_id)
    {
        try {
            Map<String, String> parameters = new HashMap<>();
            JSONObject jsonparameters = null;

            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sVisitID",visit_id);
            jsonparameters = new JSONObject(parameters);
            Log.d("parameters: ", jsonparameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, NewSMVideoCalling.this, CONSTANTS.SEND_NOTIFICATION_PATIENT_URL, jsonparameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        System.out.println(response);


                        JSONObject jobj = response.getJSONObject("d");
                        boolean iss = jobj.getBoolean("status");
                        if (iss) {
                            bnConnecttopatient.setEnabled(false);
                            bnConnecttopatient.setText("Notify Remote Patient");
                            bnConnecttopatient.setVisibility(View.VISIBLE);
                            bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
                            bnAudioOnly.setVisibility(View.VISIBLE);
                            bnAudioOnly.setEnabled(false);
                            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        } else {
                            showalertInvalid(NewSMVideoCalling.this,jobj.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



	public void showalertInvalid(Context context,String message) {
		try {


			final Dialog dialog=new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			dialog.dismiss();
			TextView viewcheckconn=(TextView) dialog.findViewById(R.id.tvpoperrorok);
			TextView errortext=(TextView) dialog.findViewById(R.id.tverrormessage);
			errortext.setText(message);
			TextView txtPoptittle=(TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Error");
			final ImageView imgPopUp=(ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_error_icon);
			final LinearLayout ll_content_view=(LinearLayout) dialog.findViewById(R.id.ll_content_view);

			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


			viewcheckconn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					final Handler handler = new Handler();
					// let the exit animations play before leaving the screen
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							if (CDT != null)
							{
								CDT.cancel();
							}

								if(getIntent().hasExtra("current_exam_id"))
								{
									Intent callforhelp=new Intent(NewSMVideoCalling.this, ServiceRequestActivity.class);
									callforhelp.putExtra("key", LOGIN_SESSION_KEY);
									callforhelp.putExtra("InValidID",visit_id);
									callforhelp.putExtra("RemotePatient","yes");
                                    callforhelp.putExtra("visitId",getIntent().getStringExtra("visitid"));
                                    callforhelp.putExtra("UpdateDetails","yes");
									startActivity(callforhelp);
									finish();
								}
								else {
									Intent callforhelp = new Intent(NewSMVideoCalling.this, CreateVisitActivity.class);
									callforhelp.putExtra("key", LOGIN_SESSION_KEY);
									callforhelp.putExtra("InValidID", visit_id);
									callforhelp.putExtra("RemotePatient", "yes");
									startActivity(callforhelp);
									finish();
								}



						}
					}, 500);
				}
			});
			dialog.show();
			imgPopUp.startAnimation(slide_down);
			ll_content_view.startAnimation(slide_up);



		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
