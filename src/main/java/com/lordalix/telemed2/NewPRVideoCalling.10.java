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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity hosts the video visit: it listens for session, publisher, subscriber, archive,
 * connection, signal and reconnection events, and for touches. Connection and archive events are
 * received but ignored.
 */
public class NewPRVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    public String LOGIN_NAME;
    public String LOGIN_SESSION_KEY;
    String visit_id;
    WebView pdfView;
    TextToSpeech t1;
    boolean issessionclosed, isOnHOld;
    String language, sm_language;
    Handler handlerNotify;
    boolean isttsiitiated;
    /**
     * dialogTocancel records which popup is open: 0 for none, 1 for the image and 2 for the PDF.
     */
    int timer, dialogTocancel;

    String current_exam_id;

    Publisher mPublisher;
    FrameLayout mPublisherViewContainer;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    Session mvideoSession;

    /**
     * This field is final, so it is assigned once and getTimer always posts this same instance;
     * that is what lets removeCallbacks(r) cancel an earlier post.
     */
    final Runnable r;


    /**
     * This reports the current isOnHOld state for the visit; any failure while building or sending
     * it is silently ignored.
     */
    private void callSMHOldLog() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iVisitId", visit_id);
            parameters.put("bSMOnHold_YN", isOnHOld);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    NewPRVideoCalling.this, CONSTANTS.HOLD_SM_URL_LOG, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {

                                System.out.println(result);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    Dialog dialog;
    LinearLayout linearLayout;


    private void sendEmailOnDisconnect() {
        // With an empty user id no report is sent; the user id, not LOGIN_SESSION_KEY, is what
        // goes in as sKey.
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisistId", visit_id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                return null;
            }
        });
    }

    private void sendEmailOnSlowNetwork() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // Once the network-down report is accepted, the visit is marked as not an
                    // audio call, and that change is also logged.
                    updateAudioCallNoProgress(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void loadtracking() {

        try {

            JSONObject jsonResponse;

            JSONObject oLTrack = new JSONObject();
            // The username is null when it was never stored; org.json's put with a null value
            // removes the key, so user_Name is then left out of the payload.
            String username = getSharedPreferences("ApplicationSettings", MODE_PRIVATE).getString("AppUsername", null);

            ConnectionDetector networkIsConn = new ConnectionDetector(NewPRVideoCalling.this);

            // wifi_name stays empty when the device is offline or no network name is returned.
            String wifi_name = "";
            if (networkIsConn.isConnectingToInternet()) {
                if (networkIsConn.getwifiname().length() > 0) {
                    wifi_name = networkIsConn.getwifiname();
                }
            }

            // The model and SDK level are combined, so a model "X1" on SDK 33 gives "X1 (33)".
            oLTrack.put("device_name", android.os.Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            oLTrack.put("device_OS", "Android (" + Build.VERSION.SDK_INT + ")");
            oLTrack.put("app_version", "5.8");
            oLTrack.put("user_Name", username);
            oLTrack.put("password", "");
            oLTrack.put("login_Status", "Success");
            oLTrack.put("wifi_name", wifi_name);
            oLTrack.put("reason", "Doctor room");

            jsonResponse = new JSONObject();
            jsonResponse.put("oLTrack", oLTrack);
            Log.d("logintrack: ", jsonResponse.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.LOGIN_TRACKING_URL, jsonResponse, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    return null;
                }


            });


        } catch (
                JSONException e) {
            e.printStackTrace();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private void startSpeechRecognizer() {
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello");
        startActivityForResult(speechRecognizerIntent, 3000);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 matches startSpeechRecognizer, and only RESULT_OK carries a result
        // list; get(0) is the top-ranked recognition.
        if ((requestCode == 3000) &&
                (resultCode == Activity.RESULT_OK)) {
            final List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Log.d("Translated", results.get(0));
        }
    }

    private void initialiseTTS() {
        // The TextToSpeech engine is built off the main thread, and its language is set to Hindi
        // only inside onInit.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // Any status other than ERROR counts as ready; if setup fails,
                        // isttsiitiated stays false.
                        if (status != TextToSpeech.ERROR) {
                            t1.setLanguage(new Locale("hi"));
                            isttsiitiated = true;
                        }
                    }
                });

            }

        });
    }

    private void getLanguages(String language_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iLanguageId", language_id);
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.GET_VISIT_LANG, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // The payload is wrapped under "d"; a missing key throws, and then neither
                    // field changes and getTranslateService is not called.
                    JSONObject jobj = result.getJSONObject("d");
                    Log.d("lan_data", jobj.toString());
                    // Language_Code goes to sm_language and Language_Data to language and to
                    // shared preferences; getTranslateService runs only after both fields are set.
                    String language_data = jobj.getString("Language_Code");
                    String language_optional = jobj.getString("Language_Data");
                    SharedPrefManager.getInstance(NewPRVideoCalling.this).storeUserLang(language_optional);
                    language = language_optional;
                    sm_language = language_data;
                    getTranslateService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void recheckvisit(final String visit_id) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost1(false,
                    NewPRVideoCalling.this, CONSTANTS.IS_VISIT_ENG_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                System.out.println(result);
                                Log.d("visit_engaged", result.toString());
                                JSONObject jsonObject = result.getJSONObject("d");
                                boolean status = jsonObject.getBoolean("status");
                                // The doctor notification is resent only when the server reports
                                // status true; an absent or false status sends nothing.
                                if (status) {
                                    loadremotesenddoctornotification(visit_id, true);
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

    private void getTimer(String visit_id) {
        // A timer of 0 means the delay has not been fetched yet, so only the first call goes to
        // the server; later calls reuse the cached seconds and restart the countdown.
        if (timer == 0) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sKey", LOGIN_SESSION_KEY);
                params.put("iVisitId", visit_id);
                JSONObject parameters = new JSONObject(params);
                DataModel.sharedInstance().volleyJsonObjectPost1(false,
                        NewPRVideoCalling.this, CONSTANTS.GET_TIMER, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("Timer", result.toString());
                                    JSONObject jsonObject = result.getJSONObject("d");
                                    timer = jsonObject.getInt("sessionId");
                                    // The server's "sessionId" field is read as a delay in seconds
                                    // and converted to milliseconds; the 1000L literal makes the
                                    // product a long, so 90 becomes 90000 ms without any int
                                    // overflow.
                                    handlerNotify.postDelayed(r, timer * 1000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (handlerNotify != null) {
                // Removing the pending post first keeps a single countdown alive; without it,
                // every call would queue one more run of r.
                handlerNotify.removeCallbacks(r);
                handlerNotify.postDelayed(r, timer * 1000L);
            }

        }
    }

    private void updateAudioCall(final boolean auido) {
        try {
            // An Object map keeps bAudioCall a JSON boolean; the String maps elsewhere send every
            // value as text, such as iDocId "0".
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPost1(true,
                    NewPRVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // The log entry is written only after the audio-call update
                                // succeeds, and it carries the same flag under the key
                                // bAudioCall_YN.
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
     * This matches updateAudioCall except that it posts through volleyJsonObjectPostNoContext
     * instead of volleyJsonObjectPost1.
     */
    private void updateAudioCallNoProgress(final boolean auido) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("bAudioCall", auido);
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    NewPRVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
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
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visit_id);
            params.put("bAudioCall_YN", audioCall);
            JSONObject parameters = new JSONObject(params);
            Log.e("switch", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    NewPRVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_LOG, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("switch_response", result.toString());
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

    private void updatedoctorforSR(String visit_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId", visit_id);
        // The doctor id is always sent as the string "0".
        params.put("iDocId", (0) + "");

        JSONObject parameters = new JSONObject(params);
        Log.d("doc_parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewPRVideoCalling.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                return null;
            }
        });

    }

    public void showImage(String path) {
        // Only the suffix is checked, and the check is case-sensitive; "photo.JPG" or an address
        // without an extension matches neither branch and nothing is shown.
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            showImagePopup(path);
        } else if (path.endsWith(".pdf")) {
            showCovidForm(path);
        }
    }

    Dialog showImagePopupdialog;

    private void showImagePopup(String path) {


        try {
            showImagePopupdialog = new Dialog(this, R.
                    style.CustomAlertDialog);
            showImagePopupdialog.setContentView(R.layout.popup_webview_image);
            final TouchImageView simpleDraweeView = showImagePopupdialog.findViewById(R.id.idDraweeView);
            // The zoom is reset to 1 so each popup opens unscaled.
            simpleDraweeView.setZoom(1f);
            LinearLayout progress = showImagePopupdialog.findViewById(R.id.ll_progress_holder);
            // An "http" prefix also covers "https"; remote images load through Glide while the
            // progress holder stays visible, whereas local paths are parsed as a Uri with no
            // progress holder.
            if (path.startsWith("http")) {
                progress.setVisibility(View.VISIBLE);
                Glide.with(NewPRVideoCalling.this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        simpleDraweeView.setImageBitmap(resource);
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                Uri uri = Uri.parse(path);
                simpleDraweeView.setImageURI(uri);
            }

            TextView tvBack = showImagePopupdialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePopupdialog.dismiss();
                    dialogTocancel = 0;
                }
            });


            showImagePopupdialog.show();
            dialogTocancel = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Dialog showPDFPopupdialog;

    public void showCovidForm(String path) {
        try {
            showPDFPopupdialog = new Dialog(NewPRVideoCalling.this,
                    R.style.AppTheme);
            showPDFPopupdialog.setContentView(R.layout.popup_webview);

            String pdf_url = path;
            Log.e("pdf_url", pdf_url);
            linearLayout = showPDFPopupdialog.findViewById(R.id.ll_progress_holder);
            pdfView = showPDFPopupdialog.findViewById(R.id.pdf_view);
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            // Overview mode together with a wide viewport fits the page to the screen width, and
            // pinch zoom stays on without the on-screen zoom buttons.
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    linearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    linearLayout.setVisibility(View.GONE);
                }

                // A load error also hides the progress holder, so a failed page does not leave it
                // spinning.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    linearLayout.setVisibility(View.GONE);
                }
            });


            TextView tvBack = showPDFPopupdialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPDFPopupdialog.dismiss();
                    dialogTocancel = 0;
                }
            });


            // The dialog is shown before loading begins, so onPageStarted can reveal the progress
            // holder inside a visible dialog.
            showPDFPopupdialog.show();
            dialogTocancel = 2;
            // URLEncoder.encode with a named charset throws a checked exception, which is the
            // reason for this inner try; its catch hides the spinner because no page load will
            // ever start.
            try {
                // The PDF is shown through the Google Docs viewer
                pdf_url = "https://docs.google.com/gview?embedded=true&url="
                        + URLEncoder
                        .encode(pdf_url, "UTF-8");
                pdfView.loadUrl(pdf_url);
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the value 1 targets the image dialog; any other value, including 0, goes to the PDF
     * dialog.
     */
    private void closePopUp() {
        if (dialogTocancel == 1) {
            showImagePopupdialog.dismiss();
        } else {
            showPDFPopupdialog.dismiss();
        }
    }

    private void closeVisitAfterSMDisconnected() {
    }

    private void examStartTimeUpdate() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("visit_id", visit_id);
        params.put("exam_id", current_exam_id);
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject parameters = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewPRVideoCalling.this, CONSTANTS.EXAM_START_TIME_UPDATE_SM, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("ExamStartTimeUpdate", result.toString());
                } catch (Exception e) {

                }
                return null;
            }
        });

    }

    /**
     * Asks for confirmation before leaving the call; on "Yes" closes the video session.
     */
    private void showLeaveCallAlert() {
        try {
            final Dialog dialog = new Dialog(this, R.
                    style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog is not cancelable, so only Yes or Cancel can close it.
            dialog.setCancelable(false);
            TextView descriptionMessage = dialog.findViewById(R.id.tvdestroymessage);
            // If "sm_room" or "leave_call_message" is missing, a JSONException is thrown before
            // show() and the catch swallows it, so the alert never appears.
            descriptionMessage.setText(AppController.getInstance().manAll.getJSONObject("sm_room").getString("leave_call_message"));
            TextView headerTitle = dialog.findViewById(R.id.txtPoptittle);
            headerTitle.setText("Info");

            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            tvDesOk.setText("Yes");
            TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            tvDesCancel.setText("Cancel");

            final Animation slideDown_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            tvDesOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDown_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed; the Cancel path below uses the same delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The SMCLOSED signal goes out while the session is still connected,
                            // so it must stay ahead of disconnect().
                            mvideoSession.sendSignal("SMCLOSED", LOGIN_NAME);
                            // The flag is raised before any teardown call, so anything run during
                            // unsubscribe, unpublish or disconnect already sees it as true.
                            issessionclosed = true;
                            if (mvideoSession != null) {
                                if (mSubscriber != null) {
                                    // Subscribers are dropped and the publisher unpublished before
                                    // disconnect(), in that order; isUserGlobaluser runs only
                                    // after the whole teardown.
                                    mvideoSession.unsubscribe(mSubscriber);
                                }
                                if (mSubscriber2 != null) {
                                    mvideoSession.unsubscribe(mSubscriber2);
                                }
                                if (mPublisher != null) {
                                    mPublisherViewContainer.setVisibility(View.INVISIBLE);
                                    mvideoSession.unpublish(mPublisher);
                                }
                                mvideoSession.disconnect();
                            }
                            isUserGlobaluser();
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideDown_exit_animation);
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
            Animation slideDown_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageView.startAnimation(slideDown_animation);
            ll_content_view.startAnimation(slide_up_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onConnectionCreated(Session session, Connection connection) {

    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {

    }

    @Override
    public void onArchiveStarted(Session session, String id, String name) {

    }

    @Override
    public void onArchiveStopped(Session session, String id) {

    }


}
