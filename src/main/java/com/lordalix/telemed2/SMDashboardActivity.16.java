package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {

    /**
     * bulkuploaduser_id and bulkupload_yn keep their defaults of "0" and false until a
     * completed-visit detail response sets them.
     */
    String bulkuploaduser_id = "0";
    boolean bulkupload_yn = false;
    /**
     * This key is sent as sKey in the visit detail and mandatory field requests. It stays empty
     * until it is assigned.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * This flag is set only by the mandatory-fields response; it is false until one arrives.
     */
    boolean isWalshGroup = false;
    /**
     * 0 means no rating is chosen; 1 to 5 come from the rating icons. It is reset to 0 each time
     * the rating dialog opens.
     */
    int rating = 0;
    RelativeLayout rl_patient_email;
    /**
     * The visit_id parameters of showEmailAlert and sendEmailOnDemand shadow this field.
     */
    String visit_id = "";


    /**
     * Fetches one incomplete visit by its id and hands the raw payload and the original record to
     * showIncompleteDataAlert.
     */
    private void getIncompleteVisitDetails(final Visit record) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", record.visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_GLOBAL_VISIT_DETAILS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        // The response payload is wrapped under "d". If that key is missing, the
                        // outer catch logs the error and no alert appears.
                        JSONObject object = result.getJSONObject("d");
                        try {

                            Log.e("VisitData", object.toString());
                            Visit visit = new Visit();
                            // Every getString call here throws if its key is absent, which skips
                            // showIncompleteDataAlert below; the error is only logged.
                            visit.name = object.getString("first_name") + " " + object.getString("last_name");
                            visit.company = object.getString("company_name");
                            if (!object.getString("branch_name").equals("")) {
                                visit.company = object.getString("company_name") + " - " + object.getString("branch_name");
                            }

                            showIncompleteDataAlert(true, object, record);


                        } catch (JSONException ex) {
                            Log.d("WEB SERVICE DATA ERROR", ex.toString());
                            ex.printStackTrace();
                        } catch (Exception e) {
                            Log.d("WEB SERVICE DATA ERROR", e.toString());
                            e.printStackTrace();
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
     * Fetches one completed visit, refreshes the email-row visibility for its company and opens
     * the completed-visit alert. It then stores the visit's bulk-upload fields.
     */
    private void getCompletedVisitDetails(final Visit record) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", record.visit_id);

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_GLOBAL_COM_VISITS_DETAILS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        JSONObject object = result.getJSONObject("d");
                        try {

                            Log.e("VisitData", object.toString());
                            Visit visit = new Visit();
                            visit.name = object.getString("first_name") + " " + object.getString("last_name");
                            visit.company = object.getString("company_name");
                            if (!object.getString("branch_name").equals("")) {
                                visit.company = object.getString("company_name") + " - " + object.getString("branch_name");
                            }

                            Log.e("New Company ID", object.getString("company_id"));

                            // This request goes out before the alert is shown, and its response
                            // arrives later, so the email row can change visibility while the
                            // completed-visit alert is already open.
                            getMandatoryFieldsforWalshGroup(object.getString("company_id"));
                            showCompletedDataAlert(true, object, record);

                            // These two fields are set only after showCompletedDataAlert has been
                            // called. If either key is missing, the JSONException leaves the
                            // values from an earlier visit in place.
                            bulkupload_yn = object.getBoolean("bulkupload_yn");
                            bulkuploaduser_id = object.getString("bulkuploaduser_id");

                        } catch (JSONException ex) {
                            Log.d("WEB SERVICE DATA ERROR", ex.toString());
                            ex.printStackTrace();
                        } catch (Exception e) {
                            Log.d("WEB SERVICE DATA ERROR", e.toString());
                            e.printStackTrace();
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

    // Asks the server whether the company skips the patient email field and shows or hides it accordingly.
    private void getMandatoryFieldsforWalshGroup(String iCompanyId) {
        try {
            SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayID();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("icompanyId", iCompanyId);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_MANDATORY_FIELDS_FOR_WALSH, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        Log.d("iCompanyId status", "onSuccess: " + result.toString());
                        JSONObject object = result.getJSONObject("d");
                        boolean status = object.getBoolean("status");
                        // The progress indicator is hidden only after "d" and "status" both parse;
                        // a malformed response skips this line.
                        DataModel.sharedInstance().hideProgress();
                        isWalshGroup = status;
                        if (isWalshGroup) {
                            // rl_patient_email must be bound before a response arrives. A null
                            // view throws inside the try, and the visibility then stays as it was.
                            rl_patient_email.setVisibility(View.GONE);
                        } else {
                            rl_patient_email.setVisibility(View.VISIBLE);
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
     * Asks for confirmation before emailing the completed visit. Only the ok-text button triggers
     * sendEmailOnDemand.
     */
    private void showEmailAlert(final String visit_id, final String visitName) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView TVONos = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The god-user flag decides which section of manAll supplies the text: "global_user"
            // or "sm_dashboard". A missing key throws before show(), so the dialog never appears.
            boolean isGod = SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god");
            if (isGod) {
                TVONos.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_popup_message"));
            } else {
                TVONos.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_popup_message"));
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            // TVODes_Yes is bound to tvDesCancel and shows the cancel text; it only dismisses.
            // TVODes_No is bound to tvDesOk, shows the ok text and is the button that sends the
            // email.
            TextView TVODes_Yes = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView TVODes_No = (TextView) dialog.findViewById(R.id.tvDesOk);
            if (isGod) {
                TVODes_Yes.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_popup_cancel_btn"));
                TVODes_No.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_popup_ok_btn"));
            } else {
                TVODes_Yes.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_popup_cancel_btn"));
                TVODes_No.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_popup_ok_btn"));
            }
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            TVODes_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDown);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay gives the exit animations time to run before the dialog is
                    // dismissed and the email request is sent.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            sendEmailOnDemand(visit_id, visitName);
                        }
                    }, 500);
                }
            });
            TVODes_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDown);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();

            Animation sliddown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slidup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(sliddown);
            ll_content_view.startAnimation(slidup); // start animation.
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendEmailOnDemand(final String visit_id, final String visitName) {
        // The sKey for this request comes from the stored user ID, not LOGIN_SESSION_KEY. When
        // that ID is empty the method returns without a request or popup, and the user gets no
        // message.
        String sKey = SharedPrefManager.getInstance(getApplicationContext()).getUserID();
        if (sKey.equals(""))
            return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId", visit_id);
        final JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.EMAIL_ON_DEMAND, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("on demand: ", result.toString());
                    // The success popup appears for any response that reaches onSuccess. The
                    // result body is only logged, not checked.
                    showSuccessPopup(visitName, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Lets the user choose between editing a completed visit and emailing it. Edit is preselected,
     * and the choice is acted on only after the dialog has been dismissed.
     */
    private void showEditVisitAlert(final Visit visit) {
        try {
            boolean isGod = SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god");
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.edit_visits_confirm_pop);
            dialog.setCancelable(false);
            TextView noBtn = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView yesBtn = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final RadioButton rb_mail = (RadioButton) dialog.findViewById(R.id.rb_mail);
            final RadioButton rb_edit = (RadioButton) dialog.findViewById(R.id.rb_edit);
            if (isGod) {
                noBtn.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_visit_pop_up_cancel_btn"));
                yesBtn.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_visit_pop_up_ok_btn"));
                rb_edit.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_option_text"));
                rb_mail.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("email_option_text"));
                txtPoptittle.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_visit_pop_up_message"));
            } else {
                noBtn.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_visit_pop_up_cancel_btn"));
                yesBtn.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_visit_pop_up_ok_btn"));
                rb_edit.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_option_text"));
                rb_mail.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("email_option_text"));
                txtPoptittle.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_visit_pop_up_message"));
            }
            // Each listener unchecks the other button, so at most one of edit and mail is checked
            // at a time.
            rb_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        rb_mail.setChecked(false);
                }
            });
            rb_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        rb_edit.setChecked(false);
                }
            });
            // This is set after both listeners are attached, so rb_mail is cleared through its
            // listener and exactly one option starts checked.
            rb_edit.setChecked(true);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Because exactly one option is checked, the else branch means mail.
                            // Edit fetches the completed-visit details, and that also refreshes
                            // the email-row visibility.
                            if (rb_edit.isChecked()) {
                                getCompletedVisitDetails(visit);
                            } else {
                                showEmailAlert(visit.visit_id, visit.name);
                            }
                        }
                    }, 500);

                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            Animation sliddown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slidup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            ll_content_view.startAnimation(slidup); // start animation.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects a rating from 1 to 5 and an optional comment, then sends both through sendRating
     * once the dialog has closed.
     */
    private void showRatingAlert() {
        try {

            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_rating_alert);
            dialog.setCancelable(false);

            TextView TVOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
            Utils.enableScroll(tvComments);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

            final ImageView imgRating1 = (ImageView) dialog.findViewById(R.id.imgRating1);
            final ImageView imgRating2 = (ImageView) dialog.findViewById(R.id.imgRating2);
            final ImageView imgRating3 = (ImageView) dialog.findViewById(R.id.imgRating3);
            final ImageView imgRating4 = (ImageView) dialog.findViewById(R.id.imgRating4);
            final ImageView imgRating5 = (ImageView) dialog.findViewById(R.id.imgRating5);
            // Each icon sets rating to its own value from 1 to 5, shows only its own active image,
            // resets the other four and hides the error.
            imgRating1.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 1;
                                                  imgRating1.setImageResource(R.drawable.rating_active_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating2.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 2;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_active_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating3.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 3;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_active_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating4.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 4;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_active_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating5.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 5;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_active_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation inslideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation inslide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            TVOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A rating of 0 means no icon has been picked. The
                                            // dialog stays open and shows the error until one of
                                            // the five icons is tapped.
                                            if (rating != 0) {
                                                ll_content_view.startAnimation(slide_up_exit);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dialog.dismiss();
                                                        // The rating and comment text are read when the
                                                        // delayed runnable runs, 500 ms after the tap. An
                                                        // empty comment is passed through as an empty
                                                        // string.
                                                        sendRating(rating, tvComments.getText().toString());
                                                    }
                                                }, 500);
                                            } else {
                                                tverrormessage.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

            );

            dialog.show();
            // The reset runs after show() but before any tap can be handled, so a rating picked in
            // an earlier dialog never carries over and OK starts out blocked.
            rating = 0;
            // Only the content view slides in here; the exit path uses slide_up_exit on the same
            // view.
            ll_content_view.startAnimation(inslide_up_exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
