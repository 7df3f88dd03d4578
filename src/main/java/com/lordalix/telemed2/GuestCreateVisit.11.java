package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest flow for creating a visit and routing it either to manual provider search or to automatic
 * assignment and a video call.
 */
public class GuestCreateVisit extends Activity {
    EditText etFirstname;
    EditText etLastname;
    ArrayList<RecordGetter> languagerecordlist;
    Spinner sp_lang;
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    /**
     * ssn_visit_id and selected_ssn are forwarded only when selected_ssn is non-empty.
     */
    String ssn_visit_id = "";
    String selected_ssn = "";

    /**
     * Asks whether to continue a follow-up visit while the previous doctor is in a conference. OK
     * continues to provider assignment; Cancel aborts the follow-up.
     */
    private void showPreviousDocInConfAlert(String docName, String docId,String room_name,String visit_id_new) {
              try {
                  final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
                  dialog.setContentView(R.layout.message_destroy_animation);
                  dialog.setCancelable(false);
                  TextView oktxt = dialog.findViewById(R.id.tvdestroymessage);
                  // Message "52" is optional; without it the text keeps whatever the layout
                  // defines. The placeholder "<XXXXXXXXX>" is replaced by the doctor name before
                  // the string is rendered as HTML.
                  if (!AppController.getInstance().dynamicMessages.isEmpty() && AppController.getInstance().dynamicMessages.containsKey("52")) {
                      String prevDocMessage = AppController.getInstance().dynamicMessages.get("52");
                      prevDocMessage = prevDocMessage.replace("<XXXXXXXXX>", docName);
                      oktxt.setText(Html.fromHtml(prevDocMessage));
                  }
                  TextView oknormotxt = dialog.findViewById(R.id.txtPoptittle);
                  oknormotxt.setText("Info");
                  final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
                  imageView.setImageResource(R.drawable.pop_info_icon);
                  final TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
                  final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
                  final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                  //Animations
                  final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                  final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

                  tvDesOk.setText("Cancel");
                  tvDesCancel.setText("OK");

                  // The view with id tvDesCancel is labelled "OK" and tvDesOk is labelled
                  // "Cancel", so this listener is the one that continues the visit.
                  tvDesCancel.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          imageView.startAnimation(endDown);
                          ll_content_view.startAnimation(endUp);
                          // The 500 ms delay lets the exit animations play before the dialog is
                          // dismissed and the next step starts.
                          new android.os.Handler().postDelayed(new Runnable() {
                              public void run() {
                                  dialog.dismiss();
                                  updateCreateVisitLog(docName + "Provider in conference , OK Clicked");
                                  try {
                                      // When the flag is true, the provider is picked
                                      // automatically through the engaged-check chain. When it is
                                      // false, the user chooses one in DoctorSearchActivity.
                                      if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                          checkDoctorsEngaged(visit_id_new, room_name);
                                      } else {
                                          goToSelectDoctor(room_name, visit_id_new);
                                      }
                                  } catch (JSONException e) {
                                      // This runs in a Handler callback after the method has
                                      // returned, so the rethrown exception is not caught by the
                                      // method's outer catch.
                                      throw new RuntimeException(e);
                                  }
                              }
                          }, 500);
                      }
                  });
                  tvDesOk.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          imageView.startAnimation(endDown);
                          ll_content_view.startAnimation(endUp);
                          new android.os.Handler().postDelayed(new Runnable() {
                              public void run() {
                                  dialog.dismiss();
                                  updateCreateVisitLog(docName + "Provider in conference , Cancel Clicked");
                                  abortFollowupVisit();
                              }
                          }, 500);
                      }
                  });
                  dialog.show();
                  // Create and start our animations
                  Animation startDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                  Animation startUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                  imageView.startAnimation(startDown);
                  ll_content_view.startAnimation(startUp);

              } catch (Exception e) {
                  e.printStackTrace();
              }


    }

    /**
     * The same dialog as the conference case, for a previous doctor who is in checkout.
     */
    private void showPreviousDocInCheckOutAlert(String docName, String docId,String room_name,String visit_id_new) {
             try {
                 final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
                 dialog.setContentView(R.layout.message_destroy_animation);
                 dialog.setCancelable(false);
                 TextView oktxt = dialog.findViewById(R.id.tvdestroymessage);
                 // Unlike the conference alert, this key is required. If it is missing, the
                 // JSONException lands in the outer catch and no dialog appears.
                 String pre_doctor_in_checkout = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("pre_doctor_in_checkout");
                 pre_doctor_in_checkout = pre_doctor_in_checkout.replace("<XXXXXXXXX>", docName);
                 oktxt.setText(Html.fromHtml(pre_doctor_in_checkout));
                 TextView oknormotxt = dialog.findViewById(R.id.txtPoptittle);
                 oknormotxt.setText("Info");
                 final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
                 imageView.setImageResource(R.drawable.pop_info_icon);
                 final TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
                 final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
                 final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
                 //Animations
                 final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                 final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

                 tvDesOk.setText("Cancel");
                 tvDesCancel.setText("OK");

                 // This view is labelled "Cancel", so this path abandons the follow-up visit.
                 tvDesOk.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         imageView.startAnimation(endDown);
                         ll_content_view.startAnimation(endUp);
                         new android.os.Handler().postDelayed(new Runnable() {
                             public void run() {
                                 dialog.dismiss();
                                 updateCreateVisitLog(docName + "Provider in checkout , Cancel Clicked");
                                 abortFollowupVisit();
                             }
                         }, 500);
                     }
                 });
                 // This view is labelled "OK", so this path continues the visit, with the same
                 // branching as the conference alert.
                 tvDesCancel.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         imageView.startAnimation(endDown);
                         ll_content_view.startAnimation(endUp);
                         new android.os.Handler().postDelayed(new Runnable() {
                             public void run() {
                                 dialog.dismiss();
                                 updateCreateVisitLog(docName + "Provider in checkout , OK Clicked");
                                 try {
                                     if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                         checkDoctorsEngaged(visit_id_new, room_name);
                                     } else {
                                         goToSelectDoctor(room_name, visit_id_new);
                                     }
                                 } catch (JSONException e) {
                                     throw new RuntimeException(e);
                                 }
                             }
                         }, 500);
                     }
                 });
                 dialog.show();
                 // Create and start our animations
                 Animation startDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                 Animation startUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                 imageView.startAnimation(startDown);
                 ll_content_view.startAnimation(startUp);

             } catch (Exception e) {
                 e.printStackTrace();
             }

    }

    /**
     * Records the chosen doctor against the visit on the server, then opens the video call.
     */
    private void InsertImpersonationDetails(String docName,final String docId,final String room_name,final String visit_id) {

        Map<String, String> params = new HashMap<>();
        // The value sent as sKey is the stored user id, as in every request in this class.
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_id);
        params.put("iDocId", docId);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_paramDOC:", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.e("insert detials", result.toString());
                            // The video call starts only when the server answers "d" true. Any
                            // other answer leaves the user on this screen.
                            if (result.getBoolean("d")) {
                                gotoSMVideoCall(docName,docId,room_name,visit_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                });

    }

    private void goToSelectDoctor(String room_name, String visit_id) {
        Intent i = new Intent(GuestCreateVisit.this, DoctorSearchActivity.class);
        // The SSN extras are sent only when an SSN was selected; an empty selected_ssn means none.
        if (!selected_ssn.equals("")) {
            i.putExtra("ssnVisitId", ssn_visit_id);
            i.putExtra("selectedSSN",selected_ssn);
        }
        // Extra keys must match what the receiving activity reads, spelling included.
        i.putExtra("rome_name", room_name);
        i.putExtra("visitid", visit_id);
        i.putExtra("key", LOGIN_SESSION_KEY);
        i.putExtra("loginname", LOGIN_NAME);
        // Each name part is trimmed before joining, so " Ann " and "Lee" give "Ann Lee". Two empty
        // fields give a single space.
        i.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        // This needs a populated language list and a selection. With nothing selected, the spinner
        // reports -1 and get throws.
        i.putExtra("lan", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);

        startActivity(i);
    }
    private void gotoSMVideoCall(String docName,String docId,String room_name, String visit_id){
        Intent i = new Intent(GuestCreateVisit.this, NewPRVideoCalling.class);
        i.putExtra("rome_name", room_name);
        i.putExtra("visitid", visit_id);
        i.putExtra("key", LOGIN_SESSION_KEY);
        i.putExtra("loginname", LOGIN_NAME);
        i.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        i.putExtra("lan", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
        i.putExtra("docid", docId);
        i.putExtra("docname", docName);
        startActivity(i);
    }

    /**
     * Looks up the visit's Doc_ID and hands it to getdocStatus as the last argument. The third
     * argument is passed empty.
     */
    private void getStateSpecific(final String room_name, final String visit_Id) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters state:", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_STATE_SPECIFIC, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        Log.e("result specfic", result.toString());
                        try {
                            JSONObject obj = result.getJSONObject("d");
                            String docId = obj.getString("Doc_ID");

                            getdocStatus(visit_Id, room_name, "", docId);
                        } catch (Exception e) {
                        }


                        return null;
                    }
                });
    }

    private void getdocStatus(final String visit_Id, final String room_name, final String doc_id,final String doc_Id) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject parameters = new JSONObject(params);
        Log.d("getdocStatus: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.GET_PROVIDER_STATUS, parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            String json_str = result.toString();
                            Log.d("isDoctorcheckOUT: ", json_str);
                            if (json_str != null && json_str.length() != 0) {
                                JSONObject jsonobj_1 = new JSONObject(json_str);
                                JSONObject j = jsonobj_1.getJSONObject("d");
                                boolean isDoctorcheckOUT = j.getBoolean("IsInCheckout");
                                boolean isDoctorInConference = j.getBoolean("IsInConference");
                                Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorInConference));
                                Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorInConference));
                                // doc_Id must be a plain decimal string. A NumberFormatException
                                // is not a JSONException, so the catch below does not handle it.
                                int iDocId = Integer.parseInt(doc_Id);
                                // A provider blocks the visit only when one is assigned (id above
                                // 0) and is in conference or in checkout. For example,
                                // IsInConference false, IsInCheckout true and Doc_ID "17" shows
                                // the engaged alert. The same flags with Doc_ID "0" go on to
                                // insert the visit with provider id "0".
                                if ((isDoctorInConference || isDoctorcheckOUT) && iDocId > 0) {
                                    DataModel.sharedInstance().hideProgress();
                                    showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);
                                } else {
                                    // The doctor name passed on is a single space, so the video
                                    // call receives " " as docname.
                                    InsertImpersonationDetails(" ", doc_Id, room_name, visit_Id);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        return null;
                    }
                });
    }

    /**
     * This is the first step of the automatic assignment chain: engaged check, then
     * getStateSpecific, then getdocStatus, then InsertImpersonationDetails, then the video call.
     * Each step starts only from the previous step's success callback.
     */
    private void checkDoctorsEngaged(final String visit_Id, final String room_name) {
       try {
           Map<String, String> params = new HashMap<>();
           params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
           params.put("iVisitId", visit_Id);
           JSONObject parameters = new JSONObject(params);
           Log.d("parametersdoc1: ", parameters.toString());

           DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.CHECK_DOCTORS_ENGAGED, parameters,
                   new DataModel.ServerCallback() {
                       @Override
                       public ArrayList<Visit> onSuccess(JSONObject result) {
                           try {
                               String json_str = result.toString();
                               if (json_str != null && json_str.length() != 0) {
                                   JSONObject jsonobj_2 = new JSONObject(json_str);
                                   boolean isDoctorEngaged = jsonobj_2.getBoolean("d");
                                   Log.d("isDoctorEngaged: ", String.valueOf(isDoctorEngaged));
                                   // The progress indicator is hidden only where the chain stops.
                                   // The other branch leaves it up for the next request.
                                   if (isDoctorEngaged) {
                                       DataModel.sharedInstance().hideProgress();
                                       showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);

                                   } else {
                                       getStateSpecific(room_name, visit_Id);
                                   }
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                           return null;
                       }
                   });
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Shown when no provider is free. OK sends the engaged email for the visit and goes to the
     * guest dashboard.
     */
    private void showEngagedDocAlert(String s, String visit_id) {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView oktxt = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            // The button text comes from manAll. If select_provider or all_engaged_btn is missing,
            // the outer catch takes the exception and no dialog is shown.
            oktxt.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_btn"));
            TextView returntxt = (TextView) dialog.findViewById(R.id.tverrormessage);
            returntxt.setText(s);
            TextView oknormotxt = (TextView) dialog.findViewById(R.id.txtPoptittle);
            oknormotxt.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            //Animations
            final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            oktxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(endDown);
                    ll_content_view.startAnimation(endUp);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendEmailNotification(visit_id);
                            dialog.dismiss();
                            Intent i = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            startActivity(i);
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response is ignored, and the caller dismisses and leaves without waiting for it.
     */
    private void SendEmailNotification(String visit_id) {

                Map<String, String> params = new HashMap<>();
                params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
                params.put("iVisitId", visit_id);
                JSONObject parameters = new JSONObject(params);
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, CONSTANTS.SEND_ENGAGED_EMAIL, parameters,
                        new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                return null;
                            }
                        });

    }

    private   void showalertmessage(String message)
    {
        try{
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView oktxt= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView returntxt=(TextView)dialog.findViewById(R.id.tverrormessage);
            returntxt.setText(message);
            TextView oknormotxt= (TextView) dialog.findViewById(R.id.txtPoptittle);
            oknormotxt.setText("Error");
            final ImageView imageView = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            //Animations
            final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            oktxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(endDown);
                    ll_content_view.startAnimation(endUp);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // hideProgress is called only when a progress dialog exists.
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }

                        }
                    }, 500);

                }
            });
            dialog.show();
            // The error text is also written to the create-visit log each time this dialog is
            // shown.
            updateCreateVisitLog(message);
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * super is never called, so back never leaves this screen; it only shows the info dialog.
     */
    @Override
    public void onBackPressed() {
        // disable back button
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private   void showbackbuttonmessage(String message)
    {
        try{
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView oktxt= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView returntxt=(TextView)dialog.findViewById(R.id.tverrormessage);
            returntxt.setText(message);
            TextView oknormotxt= (TextView) dialog.findViewById(R.id.txtPoptittle);
            oknormotxt.setText("Info");
            final ImageView imageView = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            //Animations
            final Animation endDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation endUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            oktxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(endDown);
                    ll_content_view.startAnimation(endUp);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
 
}
