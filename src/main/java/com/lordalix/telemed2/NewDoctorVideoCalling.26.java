package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Provider video-call screen: dialogs for aborting a call and choosing an abort reason,
// lookups of the visit's PDF forms, and validation or info messages.
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        View.OnTouchListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener {

    /**
     * Visit id sent with the abort-reason and cancel-session requests.
     */
    String strvisitid;
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    /**
     * Compared case-insensitively with "yes" in getReasons to decide whether the reason with
     * appt_id "3" is offered.
     */
    String remotepatientstatus = "";
    String add;
    int i = 0;
    LinearLayout ll_content_view;
    /**
     * Spinner entries for the abort dialog. Index 0 is always the "Select" placeholder and the
     * last index opens the free-text remarks field. getReasons rebuilds this list on every abort
     * attempt.
     */
    ArrayList<String> reasons = new ArrayList<>();
    Spinner sp_lang;
    Session mvideoSession;
    Button bnCompleteExam;
    Subscriber mSubscriber;

    /**
     * First step of the abort flow. OK dismisses this prompt and fetches the reason list. Cancel
     * only dismisses, so the call carries on untouched.
     */
    private void showAbortAlert() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so back or an outside tap cannot skip the choice; only OK or Cancel
            // closes it.
            dialog.setCancelable(false);
            TextView tvdestroymessage = dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Do you want to end the call?");
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);

                    // The 500 ms delay lets the exit animations play before the dialog is removed
                    // and the reason request starts.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            getReasons();
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();


                        }
                    }, 500);
                }
            });
            dialog.show();


            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only in updateReason, just before the PROVABORT signal goes out. Nothing here resets it.
     */
    private boolean isprovideraborted = false;

    /**
     * Second step of the abort flow. A valid choice is required before updateReason runs: any
     * entry but "Select", and for the last entry also non-blank remarks. Message fills both the
     * message text and the hidden language row.
     */
    private void showAbortReason(String Message) {
        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_message_alert_new);

            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Reason for Abort");
            TextView tv_patient_lan = dialog.findViewById(R.id.tv_patient_lan);
            tv_patient_lan.setText(Message);
            LinearLayout ll_patient_language = dialog.findViewById(R.id.ll_patient_language);
            // This layout is shared with a language prompt, so the language row is hidden here.
            ll_patient_language.setVisibility(View.GONE);

            LinearLayout ll_other = dialog.findViewById(R.id.ll_other);
            // The remarks row starts visible, but the spinner's first selection callback hides it
            // unless the last entry is chosen.
            ll_other.setVisibility(View.VISIBLE);
            TextView tv_reason_abort = dialog.findViewById(R.id.tv_reason_abort);
            tv_reason_abort.setText("Reason for Abort:");
            final TextView tv_reason_error = dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText("Please select Reason for Abort");
            final EditText et_reason = dialog.findViewById(R.id.tv_other);
            et_reason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing clears any earlier error so it does not linger while remarks are
                    // entered.
                    tv_reason_error.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            final ArrayAdapter<String> dataAdapter = new CustomAdapter(this,
                    R.layout.company_item, R.id.tv, reasons);
            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(dataAdapter);
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    tv_reason_error.setVisibility(View.GONE);
                    // Only the last entry shows the remarks box. Every selection change clears the
                    // remarks, so text typed for one choice never carries over to another.
                    if (reasons.size() - 1 == i) {
                        ll_other.setVisibility(View.VISIBLE);
                        tv_reason_error.setText("Please select Reason for Abort");
                        et_reason.setText("");
                    } else {
                        ll_other.setVisibility(View.GONE);
                        tv_reason_error.setText("Please select Reason for Abort");
                        et_reason.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position 0 check runs first. If every fetched reason was filtered out,
                    // reasons is just ["Select"], index 0 is also the last index, and OK only ever
                    // shows this error.
                    if (sp_lang.getSelectedItemPosition() == 0) {
                        tv_reason_error.setVisibility(View.VISIBLE);
                        tv_reason_error.setText("Please select Reason for Abort");
                    } else {
                        tv_reason_error.setVisibility(View.GONE);
                        if (sp_lang.getSelectedItemPosition() == reasons.size() - 1) {
                            // Whitespace-only remarks count as empty, because of the trim.
                            if (et_reason.getText().toString().trim().equals("")) {
                                tv_reason_error.setText("Please enter Remarks");
                                tv_reason_error.setVisibility(View.VISIBLE);

                            } else {
                                tv_reason_error.setVisibility(View.GONE);
                                imageView.startAnimation(slideDown);
                                ll_content_view.startAnimation(slideUp);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The remarks text is read after the dialog is
                                                // dismissed; the EditText still holds it.
                                                updateReason(et_reason.getText().toString());
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        } else {
                            tv_reason_error.setVisibility(View.GONE);
                            imageView.startAnimation(slideDown);
                            ll_content_view.startAnimation(slideUp);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The reason sent is the display text of the chosen
                                            // entry, not its appt_id.
                                            updateReason(reasons.get(sp_lang.getSelectedItemPosition()));
                                        }
                                    });
                                }
                            }, 500);
                        }

                    }

                }
            });

            dialog.show();
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads abort reasons for this session key and opens the reason dialog on success. If "d" is
     * empty, or a parse error occurs, no dialog appears and the abort goes no further.
     */
    private void getReasons() {
        try {

            Map<String, String> args = new HashMap<>();
            args.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(args);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, NewDoctorVideoCalling.this, CONSTANTS.REASON_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String dataResponse = result.toString();
                        Log.e("reason", result.toString());
                        if (dataResponse == null || dataResponse.length() == 0) {

                        } else {
                            JSONObject jobj = new JSONObject(dataResponse);

                            // Cleared before parsing so reasons from an earlier attempt are not
                            // kept. If "d" then turns out empty, the list stays empty.
                            reasons.clear();
                            JSONArray dataarray = jobj.getJSONArray("d");
                            if (dataarray.length() == 0) {

                            } else {
                                // The placeholder goes in before the server entries, so a server
                                // entry's index in reasons is one more than its index in "d".
                                // Skipped entries with appt_id "3" shift the rest down.
                                reasons.add("Select");
                                for (int i = 0; i < dataarray.length(); i++) {
                                    JSONObject jobjvalues = dataarray.getJSONObject(i);
                                    String sdata = jobjvalues.getString("message");
                                    String id = jobjvalues.getString("appt_id");
                                    // The reason with appt_id "3" is listed only when
                                    // remotepatientstatus is "yes", in any case. All other reasons
                                    // are always listed.
                                    if (id.equals("3")) {
                                        if (remotepatientstatus.equalsIgnoreCase("yes")) {
                                            reasons.add(sdata);
                                        }
                                    } else {
                                        reasons.add(sdata);
                                    }
                                }
                                showAbortReason("");
                            }
                        }

                    } catch (JSONException e) {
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
     * Marks the abort, tells the other session participants through the PROVABORT signal, then
     * records the reason. mvideoSession must already be set. The call is torn down only after the
     * reason request succeeds.
     */
    private void updateReason(String reason) {
        isprovideraborted=true;
        mvideoSession.sendSignal("PROVABORT", "");
        Map<String, String> args = new HashMap<>();
        // This request keys on the stored user id, not LOGIN_SESSION_KEY as the other abort
        // requests do.
        args.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        args.put("iVisitId", strvisitid);
        args.put("sReason", reason);
        JSONObject parameters = new JSONObject(args);
        Log.d("lan_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_PROVIDER_REASON, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("lan_response: ", result.toString());
                    abortCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }

    /**
     * Leaves the video session and cancels the visit with bAbort set, then returns to the provider
     * dashboard.
     */
    private void abortCall() {
        if (mvideoSession != null) {
            // Unsubscribe runs before disconnect, while the session is still connected.
            if (mSubscriber != null) {
                mvideoSession.unsubscribe(mSubscriber);
            }
            mvideoSession.disconnect();
        }

        {
            // The cancel request is sent even when there is no session to leave. If a put fails,
            // the request goes out with whatever fields were already added.
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("sKey", LOGIN_SESSION_KEY);
                parameters.put("iVisitId", strvisitid);
                parameters.put("bAbort", true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("parameters_abort:", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewDoctorVideoCalling.this, CONSTANTS.CANCEL_SESSION_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        Log.d("enter room output: ", result.toString());
                        updateAudioCallNoProgress(false);
                        // The dashboard gets the same key and login name this screen was given.
                        // finish() removes this screen so back does not return to the ended call.
                        Intent cancel = new Intent(NewDoctorVideoCalling.this, ProviderDashboard.class);
                        cancel.putExtra("key", LOGIN_SESSION_KEY);
                        cancel.putExtra("loginname", LOGIN_NAME);
                        startActivity(cancel);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            });
        }

    }

    /**
     * Fetches the COVID-19 PDF name for the stored visit. A value in d.message ending in ".pdf" is
     * opened under the FLORIDAFORM_VIEW_PDF base path. For example, "a.pdf" becomes
     * FLORIDAFORM_VIEW_PDF + "a.pdf". Any other value shows an error.
     */
    private void getCovidForm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.COVID_GET_PDF, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject jsonMessage = result.getJSONObject("d");
                        String url = jsonMessage.getString("message");
                        if (url.endsWith(".pdf")) {
                            showCovidForm(CONSTANTS.FLORIDAFORM_VIEW_PDF + jsonMessage.getString("message"), false);
                        } else {
                            // Server-supplied message "17" replaces the built-in text when
                            // AppController holds it.
                            if (AppController.getInstance().dynamicMessages.containsKey("17")) {
                                showValidationAlert(AppController.getInstance().dynamicMessages.get("17"));
                            } else {
                                showValidationAlert("Completed Covid-19 PDF is not available for this visit");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isParent picks the Parent_File_Name field; otherwise Previous_File_Name is used. The same
     * field is read again to build the view URL.
     */
    private void getWAParenForm(final boolean isParent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.WAP_GET_PDF, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject jsonMessage = result.getJSONObject("d");
                        String url = jsonMessage.getString(isParent ? "Parent_File_Name" : "Previous_File_Name");
                        if (url.endsWith(".pdf")) {
                            showCovidForm(CONSTANTS.FLORIDAFORM_VIEW_PDF + (isParent ? jsonMessage.getString("Parent_File_Name") : jsonMessage.getString("Previous_File_Name")), false);
                        } else {
                            // Both branches show the same text, so message "17" does not change
                            // what is displayed here.
                            if (AppController.getInstance().dynamicMessages.containsKey("17")) {
                                showValidationAlert("Wasington PDF is not available for this visit");
                            } else {
                                showValidationAlert("Wasington PDF is not available for this visit");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Error popup. Closing it also re-enables bnCompleteExam and restores its red background, so
     * bnCompleteExam must be set before this is shown.
     */
    private void showValidationAlert(String Message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);

            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(this, R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Info popup with the same layout and animations as showValidationAlert. Closing it only
     * dismisses the dialog and leaves bnCompleteExam unchanged.
     */
    private void showInfoAlert(String Message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);


            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);

            // Show msg animation
            Animation slideDown_show = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            Animation slideUp_show = AnimationUtils.loadAnimation(this, R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slideDown);
                    ll_content_view.startAnimation(slideUp);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();


                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slideDown_show);
            ll_content_view.startAnimation(slideUp_show);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
