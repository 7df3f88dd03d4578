package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opentok.android.Connection;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video visit screen built on an OpenTok Session. The activity itself acts as the session,
 * publisher, subscriber, archive, connection, signal and reconnection listener, and as a touch
 * listener.
 */
public class NewSMVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener ,  Session.ArchiveListener , Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    Session mvideoSession;
    Publisher mPublisher;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    FrameLayout mPublisherViewContainer;
    Dialog dialog,showPDFPopupdialog,showImagePopupdialog;
    LinearLayout linearLayout;
    WebView pdfView;
    TextToSpeech t1;
    String visit_id;
    boolean issessionclosed;
    boolean isOnHOld;
    String language;
    String sm_language;
    Handler handlerNotify;
    boolean isttsiitiated;
    /**
     * Visit length in seconds. 0 means it has not been fetched yet, which is what getTimer checks.
     */
    int timer;
    // Task scheduled on handlerNotify after the visit timer expires
    final Runnable r;


    public String LOGIN_SESSION_KEY, LOGIN_NAME;

    private void callSMHOldLog() {
        try {
            final JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", visit_id);
            // Sends the current value of isOnHOld, so it must be updated before this call. Any
            // failure while building the request is swallowed.
            parameters.put("bSMOnHold_YN", isOnHOld);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, this, CONSTANTS.HOLD_SM_URL_LOG, parameters,

                    new DataModel.ServerCallback<ArrayList<Visit>>() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {
                            try {

                                System.out.println(response_response);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                    });
        } catch (Exception e) {

        }
    }


    private void sendEmailOnDisconnect() {

        // Nothing is sent when no user ID is stored. The stored user ID, not LOGIN_SESSION_KEY, is
        // sent as sKey.
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        paramField.put("iVisistId", visit_id);
        JSONObject parameters = new JSONObject(paramField);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE, parameters,

                new DataModel.ServerCallback<ArrayList<Visit>>() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response_response) {

                        return null;
                    }

                });
    }

    private void sendEmailOnSlowNetwork() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject parameters = new JSONObject(paramField);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN, parameters,

                new DataModel.ServerCallback<ArrayList<Visit>>() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response_response) {

                        try {
                            // A successful slow-network report also marks the visit as not an
                            // audio call.
                            updateAudioCallNoProgress(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }


                });
    }

    private void closeVisitAfterSMDisconnected() {

    }

    private void loadtracking() {
        try {

            JSONObject parentParameters = new JSONObject();
            JSONObject childParam = new JSONObject();
            String username = getSharedPreferences("ApplicationSettings", 0).getString("AppUsername", null);
            String connectedNetworkName = "";
            ConnectionDetector connectionDetector = new ConnectionDetector(this);

            if (connectionDetector.isConnectingToInternet()) {

                // wifi_name is filled only when connected and the reported name is non-empty.
                // Otherwise it is sent as an empty string.
                if (connectionDetector.getwifiname().length() > 0) {
                    connectedNetworkName = connectionDetector.getwifiname();
                }
            }
            // For example, model "X" on SDK 33 gives "X (33)". app_version, password, login_Status
            // and reason are fixed values.
            childParam.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            childParam.put("device_OS", "Android (" + Build.VERSION.SDK_INT + ")");
            childParam.put("app_version", "5.8");
            // username is null when "AppUsername" was never saved. JSONObject.put with a null
            // value removes the key, so user_Name is then omitted.
            childParam.put("user_Name", username);
            childParam.put("password", "");
            childParam.put("login_Status", "Success");
            childParam.put("wifi_name", connectedNetworkName);
            childParam.put("reason", "Doctor room");
            parentParameters.put("oLTrack", childParam);
            Log.d("logintrack: ", parentParameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    false, this, CONSTANTS.LOGIN_TRACKING_URL, parentParameters,
                    new DataModel.ServerCallback<ArrayList<Visit>>() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {

                            return null;
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello");

        startActivityForResult(intent, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 matches startSpeechRecognizer. Only a RESULT_OK reply is read, and
        // only its first recognised phrase is logged.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            ArrayList<String> translated = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            Log.d("Translated", translated.get(0));
        }

    }

    private void initialiseTTS() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The TextToSpeech engine is built from a background task, and its init result
                // arrives later through onInit.
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // isttsiitiated turns true only when init did not report ERROR, with the
                        // locale fixed to "hi". It stays false otherwise.
                        if (status != TextToSpeech.ERROR) {
                            t1.setLanguage(new Locale("hi"));
                            isttsiitiated = true;
                        }
                    }
                });
            }
        });
    }

    private void getLanguages(String langId) {
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", LOGIN_SESSION_KEY);
        paramField.put("iLanguageId", langId);
        JSONObject parameters = new JSONObject(paramField);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                true, this, CONSTANTS.GET_VISIT_LANG, parameters,
                new DataModel.ServerCallback<ArrayList<Visit>>() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {
                            JSONObject jsonData = response.getJSONObject("d");
                            Log.d("lan_data", jsonData.toString());
                            // Both fields are read before anything is stored. If either key is
                            // missing, the preference, language and sm_language all stay
                            // unchanged, and getTranslateService is not called.
                            String lang_code = jsonData.getString("Language_Code");
                            String lang_data = jsonData.getString("Language_Data");
                            SharedPrefManager.getInstance(NewSMVideoCalling.this).storeUserLang(lang_data);
                            language = lang_data;
                            sm_language = lang_code;
                            // getTranslateService runs only after language and sm_language hold
                            // the new values.
                            getTranslateService();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
        );
    }

    private void recheckvisit(final String visitid) {

        try {

            Map<String, String> paramField = new HashMap<String, String>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visitid);
            JSONObject parameters = new JSONObject(paramField);
            DataModel.sharedInstance().volleyJsonObjectPost1(
                    false, this, CONSTANTS.IS_VISIT_ENG_URL, parameters,

                    new DataModel.ServerCallback<ArrayList<Visit>>() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {
                            try {
                                System.out.println(response_response);
                                Log.d("visit_engaged", response_response.toString());
                                // Only a true "status" under "d" triggers the doctor notification.
                                // False, or a missing key, does nothing.
                                boolean isenaged = response_response.getJSONObject("d").getBoolean("status");
                                if (isenaged) {
                                    loadremotesenddoctornotification(visitid, true);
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
     * The first call fetches the visit length from the server and stores it in timer. Every later
     * call only restarts the countdown. Because timer stays 0 until a response arrives, calls made
     * before then each send another request.
     */
    private void getTimer(String visitId) {
        if(timer==0){
            try {
                Map<String, String> paramField = new HashMap<String, String>();
                paramField.put("sKey", LOGIN_SESSION_KEY);
                paramField.put("iVisitId", visitId);
                JSONObject parameters = new JSONObject(paramField);
                DataModel.sharedInstance().volleyJsonObjectPost1(
                        false, this, CONSTANTS.GET_TIMER, parameters,
                        new DataModel.ServerCallback<ArrayList<Visit>>() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response_response) {

                                try {
                                    Log.e("Timer Notification",response_response.toString());
                                    // The value under "sessionId" is used as a number of seconds.
                                    // For example, 300 schedules r for 300 * 1000 = 300000 ms from
                                    // now.
                                    timer =response_response.getJSONObject("d").getInt("sessionId");
                                    // timer * 1000 is int arithmetic, so it holds millisecond
                                    // values only for timers up to 2147483 seconds.
                                    handlerNotify.postDelayed(r, timer * 1000);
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
        else {
            if(handlerNotify!=null){
              // Removing the pending r before posting again keeps only one expiry queued, so each
              // call pushes the deadline out instead of adding another run. If handlerNotify is
              // null, nothing is rescheduled.
              handlerNotify.removeCallbacks(r);
              handlerNotify.postDelayed(r, timer * 1000);
            }

        }

    }

    private void updateAudioCall(final boolean auido) {
        try {
            Map<String, Object> paramField = new HashMap<String, Object>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visit_id);
            paramField.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(paramField);
            DataModel.sharedInstance().volleyJsonObjectPost1(
                    true, this, CONSTANTS.UPDATE_AUDIO_CALL, parameters,
                    new DataModel.ServerCallback<ArrayList<Visit>>() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {

                            try {

                                // The log request is chained inside the success callback, so it is
                                // sent only after the audio-call update has returned. It uses the
                                // key bAudioCall_YN rather than bAudioCall.
                                updateAudioCallLogNoProgress(auido);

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
     * Sends the same update as updateAudioCall but through volleyJsonObjectPostNoContext.
     */
    private void updateAudioCallNoProgress(final boolean auido) {
        try {
            Map<String, Object> paramField = new HashMap<String, Object>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visit_id);
            paramField.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(paramField);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, this, CONSTANTS.UPDATE_AUDIO_CALL, parameters,
                    new DataModel.ServerCallback<ArrayList<Visit>>() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {

                            try {

                                updateAudioCallLogNoProgress(auido);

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
    private void updateAudioCallLogNoProgress(final boolean audioCall) {
        try {
            Map<String, Object> paramField = new HashMap<String, Object>();
            paramField.put("sKey", LOGIN_SESSION_KEY);
            paramField.put("iVisitId", visit_id);
            paramField.put("bAudioCall_YN", audioCall);
            JSONObject parameters = new JSONObject(paramField);
            Log.e("switch", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, this, CONSTANTS.UPDATE_AUDIO_CALL_LOG, parameters,
                    new DataModel.ServerCallback<ArrayList<Visit>>() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response_response) {


                            try {
                                Log.e("switch_response",response_response.toString());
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

    private void updatedoctorforSR(final String visitid) {

        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        paramField.put("iVisitId", visitid); //Visit
        // The doctor ID is always sent as "0". sKey comes from the stored user ID.
        paramField.put("iDocId", "0"); //Doctor
        JSONObject parameters = new JSONObject(paramField);
        Log.d("doc_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                true, this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters,

                new DataModel.ServerCallback<ArrayList<Visit>>() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response_response) {
                        return null;
                    }

                });

    }

    /**
     * Records which popup is open: 0 for none, 1 for the image popup from showImagePopup, and 2
     * for the PDF popup from showCovidForm.
     */
    int dialogTocancel;

    public void showImage(String fileURL) {
        // The extension check is case-sensitive and matches only a suffix. Names ending in ".PNG",
        // for instance, or carrying a query string match neither branch, and nothing is shown.
        if (fileURL.endsWith(".png") || fileURL.endsWith(".jpg") || fileURL.endsWith(".jpeg")) {
            showImagePopup(fileURL);
        } else if (fileURL.endsWith(".pdf")) {
            showCovidForm(fileURL);
        }
    }
    private void showImagePopup(String fileURL) {
        try{
            showImagePopupdialog = new Dialog(this, R.style.CustomAlertDialog);
            showImagePopupdialog.setContentView(R.layout.popup_webview_image);

            TouchImageView ivImage = (TouchImageView) showImagePopupdialog.findViewById(R.id.idDraweeView);
            // The zoom is reset to 1 so every new popup opens unzoomed.
            ivImage.setZoom(1);
            LinearLayout progress  =showImagePopupdialog.findViewById(R.id.ll_progress_holder);
            // URLs starting with "http" are fetched by Glide with the progress holder shown until
            // the bitmap arrives. Anything else is read as a local URI, and the progress holder is
            // left as the layout defines it.
            if(fileURL.startsWith("http")){
                progress.setVisibility(View.VISIBLE);
                Glide.with(this).asBitmap().load(fileURL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ivImage.setImageBitmap(resource);
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            else {
                ivImage.setImageURI(Uri.parse(fileURL));
            }


            TextView tv_back = (TextView) showImagePopupdialog.findViewById(R.id.tvBack);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePopupdialog.dismiss();
                    dialogTocancel=0;
                }
            });
            showImagePopupdialog.show();
            dialogTocancel =1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showCovidForm(String pdf_url) {
        try {
            showPDFPopupdialog = new Dialog(this,R.style.AppTheme);
            showPDFPopupdialog.setContentView(R.layout.popup_webview);
            Log.e("pdf_url",pdf_url);
            linearLayout = showPDFPopupdialog.findViewById(R.id.ll_progress_holder);

            pdfView=showPDFPopupdialog.findViewById(R.id.pdf_view);
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress holder is shown while a page loads and hidden on finish or on
                    // error, so it never stays visible after a failed load.
                    linearLayout.setVisibility(View.VISIBLE);
                }
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    linearLayout.setVisibility(View.GONE);
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    linearLayout.setVisibility(View.GONE);
                }
            });

            TextView tv_back = (TextView) showPDFPopupdialog.findViewById(R.id.tvBack);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPDFPopupdialog.dismiss();
                    dialogTocancel=0;
                }
            });

            showPDFPopupdialog.show();
            // dialogTocancel is set only after show() returns. If an exception occurs earlier, the
            // previous value is kept.
            dialogTocancel =2;
            try {
                // The PDF is shown through the Google Docs viewer rather than loaded directly. The
                // file URL is UTF-8 encoded so its own '?', '&' and '=' stay inside the viewer's
                // url parameter.
                String googleDocs = "https://docs.google.com/gview?embedded=true&url=";
                pdfView.loadUrl(googleDocs +URLEncoder.encode(pdf_url, "UTF-8"));
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                // If encoding or loading throws, the progress holder is hidden because
                // onPageStarted/onPageFinished will not follow.
                linearLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }


    /**
     * Any value other than 1, including 0, goes to the PDF dialog.
     */
    private void closePopUp() {
        if (dialogTocancel == 1) {
            showImagePopupdialog.dismiss();
        } else {
            showPDFPopupdialog.dismiss();
        }
    }

    String current_exam_id;
    private void examStartTimeUpdate() {
        Map<String, String> paramField = new HashMap<String, String>();
        paramField.put("visit_id", visit_id);
        // current_exam_id must be set before this call, because it is sent as exam_id.
        paramField.put("exam_id", current_exam_id);
        paramField.put("sKey", LOGIN_SESSION_KEY);
        JSONObject parameters = new JSONObject(paramField);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                false, this, CONSTANTS.EXAM_START_TIME_UPDATE_SM, parameters,
                new DataModel.ServerCallback<ArrayList<Visit>>() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {

                            Log.e("ExamStartTimeUpdate", response.toString());
                        } catch (Exception e) {
                        }
                        return null;
                    }
                }
        );
    }

    private void showLeaveCallAlert() {
        try {
            final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog cannot be dismissed with back or an outside touch. It closes only through
            // the Yes or Cancel handlers.
            dialog.setCancelable(false);
            TextView tvdestroymessage = ((TextView) dialog.findViewById(R.id.tvdestroymessage));
            // The message comes from the "sm_room" section of the manAll JSON. A missing key
            // throws, and the catch below means the dialog is never shown.
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_message"));
            TextView txtPoptittle = ((TextView) dialog.findViewById(R.id.txtPoptittle));
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
            final TextView chekboxTV = dialog.findViewById(R.id.tvDesOk);
            chekboxTV.setText("Yes");
            final TextView cancel = dialog.findViewById(R.id.tvDesCancel);
            cancel.setText("Cancel");
            Animation animDown_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animUp_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            chekboxTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(animDown_exit);
                    ll_content_view.startAnimation(animUp_exit);
                    Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations started above play before the
                    // dialog is dismissed and the call is torn down.
                    final Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The SMCLOSED signal carries LOGIN_NAME as its data and is sent
                            // before the disconnect below, while the session can still deliver
                            // signals.
                            mvideoSession.sendSignal("SMCLOSED",LOGIN_NAME);
                            // issessionclosed is set before any subscriber, publisher or session
                            // teardown runs.
                            issessionclosed = true;
                            if(mvideoSession!=null){
                                // Both subscribers are released and the publisher is unpublished
                                // before disconnect(). Each step is skipped when its object was
                                // never created.
                                if(mSubscriber!=null){
                                    mvideoSession.unsubscribe(mSubscriber);
                                }
                                if(mSubscriber2!=null){
                                    mvideoSession.unsubscribe(mSubscriber2);
                                }
                                if(mPublisher!=null){
                                    // The preview container is hidden before unpublishing, so the
                                    // local view does not stay on screen after the stream stops.
                                    mPublisherViewContainer.setVisibility(View.INVISIBLE);
                                    mvideoSession.unpublish(mPublisher);
                                }
                                mvideoSession.disconnect();
                            }
                            // isUserGlobaluser runs only after the session teardown above has been
                            // issued.
                            isUserGlobaluser();
                        }

                    };
                    handler.postDelayed(r, 500);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(animDown_exit);
                    ll_content_view.startAnimation(animUp_exit);
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        // Cancel only plays the exit animation and closes the dialog. The call is
                        // left running.
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });
            dialog.show();
            Animation animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animDown);
            ll_content_view.startAnimation(animUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onArchiveStarted(Session session, String id, String name) {

    }

    @Override
    public void onArchiveStopped(Session session, String id) {

    }

    @Override
    public void onConnectionCreated(Session session, Connection connection) {

    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {

    }
}
