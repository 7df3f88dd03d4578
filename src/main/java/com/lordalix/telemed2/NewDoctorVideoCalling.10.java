package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Video-call activity built on GoogleMapsActivity that receives OpenTok session, publisher,
 * subscriber, archive, connection, signal and reconnection events, and handles touches on its
 * views.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener,
        View.OnTouchListener {

    /**
     * Set true only from the async reply to checkforpendingvisit, so reading it before that reply
     * arrives still gives the earlier value.
     */
    boolean isptvistincomplete = false;
    /**
     * Set true only from the async reply to checkforcompletevisit; like the pending flag, it lags
     * the request until the server answers.
     */
    boolean isptcomplete = false;
    ImageView simg_clear;
    EditText etServiceSearch;
    Spinner sp_patient_referral;
    LinearLayout ll_content_view;
    Context context;

    /**
     * Passed to ProviderDashboard as "key"; it stays empty unless assigned elsewhere.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * Passed to ProviderDashboard as "loginname"; it stays empty unless assigned elsewhere.
     */
    public String LOGIN_NAME = "";

    Button bnCompleteExam;

    /**
     * Posts the stored visit id and user id and sets isptvistincomplete when the reply's "d" is
     * true. It returns before the reply arrives, and any failure is only printed.
     */
    private void checkforpendingvisit(String strforcase) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("iVisitId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
            Log.e("pending_pt_params", params.toString());
            JSONObject parameters = new JSONObject(params);

            // Volley Service
            DataModel.sharedInstance().volleyJsonArrayPost(false,NewDoctorVideoCalling.this,CONSTANTS.PT_VISIT_PENDING, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("pending_pt", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws if "d" is absent or is neither a boolean nor the text
                        // "true" or "false"; the catch below then leaves the flag unchanged.
                        boolean respo = jsonObject.getBoolean("d");
                        // Only a true "d" sets the flag; a false reply does not clear a flag
                        // already set by an earlier reply.
                        if (respo == true) {
                            isptvistincomplete = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as checkforpendingvisit, but against the completed-visit endpoint, and it
     * sets isptcomplete.
     */
    private void checkforcompletevisit(String strforcase) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("iVisitId", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
            Log.e("complete_pt_params", params.toString());
            JSONObject parameters = new JSONObject(params);

            // Volley Service
            DataModel.sharedInstance().volleyJsonArrayPost(false,NewDoctorVideoCalling.this,CONSTANTS.PT_VISIT_Completed, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("complete_pt", response);
                        JSONObject jsonObject = new JSONObject(response);
                        boolean respo = jsonObject.getBoolean("d");
                        if (respo == true) {
                            isptcomplete = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The referral spinner goes back to its first entry before the notice appears, whether or not
     * the dialog can be built.
     */
    private void showPTConfirmAlert() {
        sp_patient_referral.setSelection(0);
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so Back and outside taps are ignored; the OK text is the only way to
            // close it, and it closes only after the exit animations.
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText("This visit is a PT Visit");

            // A server-supplied text under key "31" replaces the built-in message; without that
            // key the default text stays.
            if (AppController.getInstance().dynamicMessages.containsKey("31"))
                tvMessage.setText(AppController.getInstance().dynamicMessages.get("31"));

            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Info");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_info_icon);

            // This local shadows the ll_content_view field, so the slide animations act on the
            // dialog's own content view and never on the activity's layout.
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is removed;
                    // dismissing at once would cut them off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Entry animations start after show() so the dialog's views are attached and visible
            // when they run.
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error dialog whose OK ends the visit screen and returns to the provider dashboard.
     */
    private void showalertmessageVisitengaged(String result) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // After OK, this leaves the call screen for ProviderDashboard, passing
                            // on the login session key and name so the dashboard keeps the
                            // session.
                            Intent iLogin = new Intent(context, ProviderDashboard.class);
                            iLogin.putExtra("key", LOGIN_SESSION_KEY);
                            iLogin.putExtra("loginname", LOGIN_NAME);
                            startActivity(iLogin);
                            // Finishing removes this activity from the back stack, so Back from
                            // the dashboard does not return to the engaged visit.
                            finish();
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Info dialog that chains into the language-selection dialog with resultlanguage once OK is
     * pressed.
     */
    private void showlanguagealertmessage(String result , final String resultlanguage) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            // The message is rendered as HTML; this two-argument Html.fromHtml needs API level 24
            // or later.
            tvMessage.setText(Html.fromHtml(result , Html.FROM_HTML_MODE_COMPACT));
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Info");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The language-selection dialog is opened before this one is
                            // dismissed, so there is no moment with no dialog on screen.
                            showselectlanguagealertmessage(resultlanguage);
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides any progress indicator first, so the error is not shown under a spinner.
     */
    private void showalertmessage(String result) {

        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // OK re-enables the complete-exam button and restores its red
                            // background, so the action can be tried again after the error.
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Success dialog that hides progress and, after OK, resets a non-empty service search.
     */
    private void showSuccessMessage(String result) {

        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Success");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                                // The search box is cleared through the clear icon's own click
                                // handler, and only when it holds non-blank text; whitespace alone
                                // counts as empty.
                                if (!etServiceSearch.getText().toString().trim().equals(""))
                                simg_clear.performClick();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Error dialog that hides progress and, on OK, only dismisses itself.
     */
    private void showTranslatorAlertMessage(String result) {
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike showalertmessage, this does not hide the progress indicator, and its OK button only
     * dismisses the dialog.
     */
    private void showalertmessageprotocol(String result) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(result);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");

            final ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dashboard type 12 routes to the partial path, tagged "complete"; every other type, including
     * an unset one, goes to the final path.
     */
    private void loadcompleteexam(final String strsendtext) {
        if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
            loadcompleteexamPartial(strsendtext,"complete");

        }else
            loadcompleteexamfinal(strsendtext);

    }

}
