/*
 * Sends the app's JSON web requests through Volley from one process-wide object, and turns
 * failures into modal alert dialogs. Callers get the object from sharedInstance and pass a full
 * URL, a JSON body and a callback. They choose a request method by its callback type and by how
 * much UI it should show. The request methods check connectivity, may show a progress dialog,
 * queue the request through AppSingleton and report the parsed response to the callback. Most of
 * them share the progressDialog and errormessage fields, so one call can cancel a spinner that
 * another call opened. Server errors are cut down to their "Message" text by trimMessage and then
 * either passed to the callback or shown by showalertmessage, showservererror or showServerError;
 * several of these send the user back to Login.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {
    private Context mContext;
    /**
     * Lazily created by sharedInstance; every screen that calls sharedInstance reads and writes
     * the same fields below.
     */
    private static DataModel mInstance;
    /**
     * Last trimmed server error, overwritten by the error handlers of several request methods.
     * Because it is shared, a later failing request replaces the text of an earlier one.
     */
    String errormessage = null;
    /**
     * Single progress dialog shared by most request methods and by showProgress and hideProgress.
     * Whichever call ran last decides which dialog instance this field points to. A call that
     * cancels through this field can therefore close a spinner that a different request opened.
     */
    CustomProgressDialogue progressDialog;
    /**
     * Public base addresses that callers combine with their own paths; the request methods in this
     * class take a complete URL as an argument instead.
     */
    public String Caduceus_API="https://telemed.example/ws_webrtc";
    public String Caduceus_PDF_API="https://telemed.example";
    public String Caduceus_BASE="https://telemed.example/";
    public String Caduceus_VIDEO_REGULAR="https://videostorage.example/videocontainer/REGULAR_PROJECT_ID/";
    public String Caduceus_VIDEO_REMOTE="https://videostorage.example/videocontainer/REMOTE_PROJECT_ID/";
    public String Caduceus_API_SR="https://telemed.example/TelemedWebAPI2";
    public String Caduceus_API_PROTOCOL="https://telemed.example/company_protocol_files/";
    public String Caduceus_FORGOT_PASSWORD="https://emr.example/EMR5WebAPI/telemed/";


    /**
     * Session values stored on the shared instance so that any screen holding sharedInstance can
     * read them after login; nothing in this class reads them.
     */
    public String QB_EXT_USER_ID;
    public JSONObject termsjson;
    public String email;
    public String password;
    public String key;

    public String firebaseAuthenticationToken;
    public String tosFilePath;

    /**
     * Does nothing; code is expected to obtain the object through sharedInstance.
     */
    protected DataModel(){
    }
    /**
     * Synchronized so that two threads calling this for the first time at once cannot each create
     * their own instance; every later call returns the stored object.
     */
    public static synchronized DataModel sharedInstance() {
        if(mInstance == null) {
            mInstance = new DataModel();
        }
        return mInstance;
    }

    /**
     * Posts credentials and reports the outcome on both callback methods. On a server error, the
     * body's "Message" text reaches onError. If there is no network response, for example on a
     * Volley timeout, e.networkResponse is null and reading its data throws; the catch then shows
     * the generic server error dialog instead of calling onError.
     */
    public void volleyLoginPost(final Boolean showProgressDialog,final Context ctx, String urlENtered, JSONObject jsonObject, final ServerLoginCallback callback) {
        try {
            // The login body carries credentials, so only the URL is logged
            Log.e("web_method", urlENtered);
            // Opens a new spinner only when none exists or the stored one is no longer showing, so
            // repeated calls do not stack two dialogs on top of each other.
            if (showProgressDialog) {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialogue(ctx);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }else{
                    if (!progressDialog.isShowing()) {
                        progressDialog = new CustomProgressDialogue(ctx);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                }
            }
            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            // When offline, the request is never queued and the callback is never called. The
            // caller learns of the failure only through the connectivity alert, which may move the
            // user to Login.
            if (!NetworkUtils.isNetworkConnected(ctx)){
                if (progressDialog!=null)
                    progressDialog.cancel();

                showconnectionalertmessage(ctx);
                return;

            }
            // With a non-null body this JsonObjectRequest constructor sends a POST; Volley
            // delivers both listeners on the main thread.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!showProgressDialog)
                                    progressDialog.cancel();
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response);

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (progressDialog!=null)
                                    progressDialog.cancel();



                            }
                            }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            // Connectivity is checked again because the failure may come from the
                            // network dropping after the request was queued; in that case the user
                            // sees the connectivity alert rather than a server message.
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }

                            try {
                                // For timeouts and lost connections Volley leaves networkResponse
                                // null. This line then throws a NullPointerException, which the
                                // catch below turns into showServerError.
                                Log.d("Server Error: ", new String(e
                                        .networkResponse.data));
                                if (progressDialog!=null)
                                    progressDialog.cancel();


                                String errormessage= new String(e
                                        .networkResponse.data);

                                // Example: a body of {"Message":"Invalid credentials"} yields
                                // "Invalid credentials". A body that is not JSON, or that lacks
                                // the key, is passed on unchanged.
                                String errormessageTrim = trimMessage(errormessage,"Message");
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessageTrim,urlENtered);

                                // The String that onError returns is ignored here.
                                callback.onError(errormessageTrim);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                               showServerError(ctx, showProgressDialog);
                            }
                        }
                    });
            // All requests that use this tag share it. Any code that cancels by this tag would
            // therefore drop the other requests queued under it as well.
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    "com.Telemed.volleyJsonObjectRequest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * General POST whose caller hears only about success. It creates a new dialog whenever one is
     * requested, replacing the reference held in progressDialog. On a server error the caller gets
     * nothing. The single-session message opens showalertmessage; any other message opens
     * showservererror, which asks the user to log in again and opens Login after OK.
     */
    public void volleyJsonObjectPost(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback callback) {
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            if (showProgressDialog) {


                progressDialog = new CustomProgressDialogue(ctx);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){


                // Cancels only when this call showed the dialog. A spinner left open by another
                // request is left open.
                if (showProgressDialog)
                    progressDialog.cancel();;

                        showconnectionalertmessage(ctx);
                        return;

            }



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (showProgressDialog)
                                    progressDialog.cancel();;

                                Log.d("VolleySuccess Handler: ", response.toString());


                                callback.onSuccess(response);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }


                            try {
                                Log.d("Server Error: ", new String(e
                                        .networkResponse.data));
                                if (showProgressDialog)
                                    progressDialog.cancel();;



                                // Stores the raw body in the shared errormessage field before
                                // trimming it, so the field holds this request's error after the
                                // handler runs.
                                errormessage= new String(e
                                        .networkResponse.data);

                                errormessage = trimMessage(errormessage,"Message");
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessage,urlENtered);

                                // Matched as a substring of the trimmed message, so the wording
                                // must match the server's text exactly, including case and the
                                // final period.
                                if (errormessage.contains("You already logged in another device.")){
                                        showalertmessage(ctx,errormessage);
                                }else{
                                    showservererror(ctx);
                                 }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                showServerError(ctx, showProgressDialog);
                            }
                        }
                    });



            // Tagged with the URL itself, so requests to the same endpoint share a tag in the
            // queue.
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as volleyLoginPost, except that a requested dialog is always new rather than
     * reused. Here onError is called before the error is logged, and the body is written to the
     * log in full.
     */
    public void volleyCreateSessionPost(final Boolean showProgressDialog,final Context ctx, String urlENtered, JSONObject jsonObject, final ServerLoginCallback callback) {
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            if (showProgressDialog) {


                progressDialog = new CustomProgressDialogue(ctx);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){


                if (showProgressDialog)
                    progressDialog.cancel();;

                showconnectionalertmessage(ctx);
                return;

            }



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (showProgressDialog)
                                    progressDialog.cancel();;

                                Log.d("VolleySuccess Handler: ", response.toString());


                                callback.onSuccess(response);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }
                            try {
                                Log.d("Server Error: ", new String(e
                                        .networkResponse.data));
                                if (showProgressDialog)
                                    progressDialog.cancel();;



                                String errormessage= new String(e
                                        .networkResponse.data);

                                String errormessageTrim = trimMessage(errormessage,"Message");
                                callback.onError(errormessageTrim);
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessageTrim,urlENtered);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                showServerError(ctx, showProgressDialog);
                            }
                        }
                    });



            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    "com.Telemed.volleyJsonObjectRequest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as volleyCreateSessionPost. When no dialog is requested, the spinner that
     * progressDialog currently points to is cancelled first. A caller can use this to close a
     * spinner left by an earlier request when this one starts.
     */
    public void volleyRecordingPost(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerLoginCallback callback) {
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            if (showProgressDialog) {


                progressDialog = new CustomProgressDialogue(ctx);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }else{
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){


                if (showProgressDialog)
                    progressDialog.cancel();;

                showconnectionalertmessage(ctx);
                return;

            }



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                                 if (showProgressDialog)
                                                     progressDialog.cancel();;

                                                     Log.d("VolleySuccess Handler: ", response.toString());


                                                     callback.onSuccess(response);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }
                            try {
                                Log.d("Server Error: ", new String(e
                                        .networkResponse.data));
                                if (showProgressDialog)
                                    progressDialog.cancel();;



                                String errormessage= new String(e
                                        .networkResponse.data);

                                String errormessageTrim = trimMessage(errormessage,"Message");
                                callback.onError(errormessageTrim);
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessageTrim,urlENtered);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                showServerError(ctx, showProgressDialog);
                            }
                        }
                    });



            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    "com.Telemed.volleyJsonObjectRequest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only a dialog that is currently showing. Any exception from the dialog is printed
     * and swallowed, so calling this when no dialog exists does nothing.
     */
    public void hideProgress(){
        try {

            if (progressDialog != null&& progressDialog.isShowing())
                progressDialog.cancel();;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same reuse rule as the request methods: a new dialog appears only if none exists or
     * the stored one has closed. The argument must be able to host a dialog.
     */
    public void showProgress(Context ctx){
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialogue(ctx);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }else{
            if (!progressDialog.isShowing()) {
                progressDialog = new CustomProgressDialogue(ctx);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * A requested dialog reuses one that is already showing. On error, every server message, not
     * just the single-session one, is shown through showalertmessage, which sends the user to
     * Login after OK. If networkResponse is null, the outer catch shows the generic server error.
     */
    public void volleyJsonObjectPostSigleProgress(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback callback) {
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            if (showProgressDialog) {
               if (progressDialog == null) {
                    progressDialog = new CustomProgressDialogue(ctx);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }else{
                   if (!progressDialog.isShowing()) {
                       progressDialog = new CustomProgressDialogue(ctx);
                       progressDialog.setCancelable(false);
                       progressDialog.show();
                   }
                }

            }

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){


                // Unlike volleyJsonObjectPost, this cancels any dialog stored in the field, even
                // one opened by a different request.
                if (progressDialog!=null)
                    progressDialog.cancel();;

                showconnectionalertmessage(ctx);
                return;

            }



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (!showProgressDialog)
                                    progressDialog.cancel();;

                                Log.d("VolleySuccess Handler: ", response.toString());


                                callback.onSuccess(response);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }
                            try {
                                Log.d("Server Error: ", "-->" +e.getLocalizedMessage());
                                if (progressDialog!=null)
                                    progressDialog.cancel();



                                errormessage= new String(e
                                        .networkResponse.data);


                                errormessage = trimMessage(errormessage,"Message");
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessage,urlENtered);

                                if (errormessage.contains("You already logged in another device.")){
                                     showalertmessage(ctx,errormessage);
                                }else{
                                    // Both branches call showalertmessage. The only difference for
                                    // the notification URL is an inner try, which prints a failure
                                    // there instead of letting it reach the outer catch and the
                                    // generic server error dialog.
                                    if (urlENtered.equalsIgnoreCase(CONSTANTS.SEND_NOTIFICATION_PATIENT_URL)){
                                        try {
                                            showalertmessage(ctx,errormessage);
                                        }catch (Exception e3){
                                            e3.printStackTrace();
                                        }
                                    }else{
                                        showalertmessage(ctx,errormessage);
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                showServerError(ctx, showProgressDialog);
                            }
                        }
                    });



            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    "com.Telemed.volleyJsonObjectRequest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or reuses the shared spinner whether or not showProgressDialog is set. The flag only
     * changes the success path and is passed on to showServerError. Error routing matches
     * volleyJsonObjectPostSigleProgress, with one addition: a failure from the app update check
     * opens the Update dialog and shows the server's message as HTML.
     */
    public void volleyJsonObjectPostSigleProgressopt(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback callback) {
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());

                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialogue(ctx);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }else{
                    if (!progressDialog.isShowing()) {
                        progressDialog = new CustomProgressDialogue(ctx);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                }



            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){


                if (progressDialog!=null)
                    progressDialog.cancel();;

                showconnectionalertmessage(ctx);
                return;

            }



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (!showProgressDialog)
                                    progressDialog.cancel();;

                                Log.d("VolleySuccess Handler: ", response.toString());


                                callback.onSuccess(response);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }
                            try {
                                Log.d("Server Error: ", "-->" +e.getLocalizedMessage());
                                if (progressDialog!=null)
                                    progressDialog.cancel();



                                errormessage= new String(e
                                        .networkResponse.data);


                                errormessage = trimMessage(errormessage,"Message");
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessage,urlENtered);

                                if (errormessage.contains("You already logged in another device.")){
                                    showalertmessage(ctx,errormessage);
                                }else{
                                    if (urlENtered.equalsIgnoreCase(CONSTANTS.SEND_NOTIFICATION_PATIENT_URL)){
                                        try {
                                            showalertmessage(ctx,errormessage);
                                        }catch (Exception e3){
                                            e3.printStackTrace();
                                        }
                                    }else if (urlENtered.equals(CONSTANTS.CHECK_APP_UPDATE_URL)){
                                        showalertmessageUpdate(errormessage,ctx);
                                    } else{
                                        showalertmessage(ctx,errormessage);
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                showServerError(ctx, showProgressDialog);
                            }
                        }
                    });



            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    "com.Telemed.volleyJsonObjectRequest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's update message with one visible button. Pressing it plays the exit
     * animations, dismisses the dialog 500 ms later and opens the app's store listing. Any
     * exception while building the dialog is printed, and no dialog appears.
     */
    private void showalertmessageUpdate(String message, final Context context){
        try {
            int style = R.style.CustomAlertDialog;
            final Dialog dialog = new Dialog(context, style);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView titleptext = (TextView) dialog.findViewById(R.id.txtPoptittle);
            titleptext.setText("App Info");
            // The message is parsed as HTML, so tags in the server text are rendered rather than
            // shown literally.
            tvmessage.setText(Html.fromHtml(message));
            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideAntiClock = AnimationUtils.loadAnimation(context, R.anim.slide_down_exit);
            final Animation slideClock = AnimationUtils.loadAnimation(context, R.anim.slide_up_exit);

            final Animation slideAntiClock1 = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            final Animation slideClock1= AnimationUtils.loadAnimation(context, R.anim.slide_up);

            okButton.setText("Update");
            tvDesCancel.setText("Cancel");
            // The cancel view is hidden, so Update is the only action the user sees. The listener
            // attached to it below only matters if the view is made visible.
            tvDesCancel.setVisibility(View.GONE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slideAntiClock);
                    ll_content_view.startAnimation(slideClock);

                    // A Handler created on the main thread posts the dismissal 500 ms later, which
                    // gives the exit animations time to play before the dialog disappears.
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            final String appPackageName = context.getPackageName();
                            String url_rate_app = "";
                            // Debug builds carry a "dev" suffix; the store listing uses the base package
                            if (appPackageName.endsWith("dev")){
                                // The replace call removes every occurrence of "dev", not only the
                                // suffix. Example: "com.x.devapp.appdev" becomes "com.x.app.app",
                                // so a package with "dev" elsewhere in its name opens a different
                                // listing.
                                url_rate_app = appPackageName.replace("dev","");
                            }else{
                                url_rate_app = appPackageName;
                            }
                            try {
                                // Tries the store app's own URI scheme first. If no installed app
                                // can handle it, startActivity throws ActivityNotFoundException
                                // and the web listing is opened in a browser instead.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url_rate_app)));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url_rate_app)));
                            }
                        }
                    }, 500);


                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideAntiClock);
                    ll_content_view.startAnimation(slideClock);
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The dialog is shown first and the entry animations start afterwards, because its
            // views only appear once the dialog is displayed.
            dialog.show();
            imageView.startAnimation(slideAntiClock1);
            ll_content_view.startAnimation(slideClock1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same request flow as volleyJsonObjectPost, but any server error shows its own text through
     * showalertmessage instead of the generic log-in-again dialog. When the response cannot be
     * read, for example a null networkResponse, the user sees a fixed unreachable-server message.
     * That message also goes through showalertmessage and so ends at Login after OK.
     */
    public void volleyJsonObjectPost1(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback callback) {
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            if (showProgressDialog) {


                progressDialog = new CustomProgressDialogue(ctx);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){


                if (showProgressDialog)
                    progressDialog.cancel();;

                showconnectionalertmessage(ctx);
                return;

            }



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (showProgressDialog)
                                    progressDialog.cancel();;

                                Log.d("VolleySuccess Handler: ", response.toString());


                                callback.onSuccess(response);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){

                                if (progressDialog!=null)
                                    progressDialog.cancel();

                                showconnectionalertmessage(ctx);
                                return;
                            }
                            try {
                                Log.d("Server Error: ", "-->" +e.getLocalizedMessage());
                                if (showProgressDialog)
                                    progressDialog.cancel();;



                                errormessage= new String(e
                                        .networkResponse.data);


                                errormessage = trimMessage(errormessage,"Message");
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessage,urlENtered);

                                if (errormessage.contains("You already logged in another device.")){
                                     showalertmessage(ctx,errormessage);
                                }else{
                                    if (urlENtered.equalsIgnoreCase(CONSTANTS.SEND_NOTIFICATION_PATIENT_URL)){
                                        try {
                                            showalertmessage(ctx,errormessage);
                                        }catch (Exception e3){
                                            e3.printStackTrace();
                                        }
                                    }else{
                                        showalertmessage(ctx,errormessage);
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                showalertmessage(ctx, "Server is unreachable, Please check your connection and try again.");
                            }
                        }
                    });



            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows no dialogs and no alerts. When offline it returns without calling the callback at all.
     * Otherwise it sends a GET with no body, so the jsonObject argument never reaches the server.
     * Any Volley error, and any exception thrown from onSuccess, is reported as onError(""), which
     * carries no detail.
     */
    public void volleyJsonObjectPostNoContextData(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback3 callback){
        try {

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){

                return;

            }


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlENtered, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception thrown by the caller's own onSuccess ends up here,
                                // so the caller can receive onError right after a partly completed
                                // onSuccess.
                                callback.onError("");

                            }
                            }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            callback.onError("");
                        }
                    });
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Silent POST for background lists: there is no spinner and no alert. When offline it returns
     * without calling the callback. Every failure reaches the caller as onError("") with no
     * message text.
     */
    public void volleyJsonObjectPostNoContextCallBAck(final Boolean showProgressDialog,final Context ctx, final String urlENtered, final JSONObject jsonObject, final ServerCallback3 callback){
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){

                return;

            }


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response);

                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError("");

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            logwebmethoderror(jsonObject.optString("sKey",""),"",urlENtered);
                            error.printStackTrace();
                            callback.onError("");
                        }
                    });

            // Drop a still pending request for these lists before queueing a new one
            if (urlENtered.equals(CONSTANTS.GET_GOD_COMP_URL)||urlENtered.equals(CONSTANTS.GET_DOC_PATIENTS_URL)
                    ||urlENtered.equals(CONSTANTS.GET_PT_PATIENTS_URL)
                    ) {
                AppSingleton.getInstance(ctx).cancelPendingRequests(urlENtered);
            }

            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget POST: showProgressDialog has no effect, nothing is shown, and failures of
     * any kind are dropped without calling the callback. The callback runs only for a successful
     * JSON object response.
     */
    public void volleyJsonObjectPostNoContext(Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback callback){
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){

                return;

            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Logs the request body a second time, next to the response, so
                                // the two appear together in the log.
                                Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload chosen by the ServerCallback1 type. It hands the response to the caller as its JSON
     * text rather than as an object, and on failure it only prints the error without calling back.
     */
    public void volleyJsonObjectPostNoContext(final Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback1 callback){
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){

                return;

            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            logwebmethoderror(jsonObject.optString("sKey",""),"",urlENtered);
                            error.printStackTrace();
                        }
                    });
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this posts a JSON object and passes the response body back as a string. It
     * keeps its spinner in a local variable instead of the shared field, so other requests cannot
     * cancel it. The error paths also match volleyJsonObjectPost: the single-session message opens
     * showalertmessage, any other server message opens showservererror, and an unreadable response
     * opens showServerError.
     */
    public void volleyJsonArrayPost(Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallback1 callback) {
        CustomProgressDialogue progressDialog1 = new CustomProgressDialogue(ctx);
        try{
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());
            if (showProgressDialog) {


                progressDialog1 = new CustomProgressDialogue(ctx);
                progressDialog1.setCancelable(false);
                progressDialog1.show();
            }
            // The listener classes below can capture only final or effectively final locals, so
            // the dialog is copied into a final variable once its value is settled.
            final CustomProgressDialogue finalProgressDialog = progressDialog1;;

            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)) {


                if (showProgressDialog)
                    finalProgressDialog.cancel();;

                showconnectionalertmessage(ctx);
                return;
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (showProgressDialog)
                                    finalProgressDialog.cancel();;

                                Log.d("VolleySuccess Handler: ", response.toString());


                                callback.onSuccess(response.toString());



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
                            if (!NetworkUtils.isNetworkConnected(ctx)){


                                if (finalProgressDialog != null)
                                    finalProgressDialog.cancel();;

                                showconnectionalertmessage(ctx);
                                return;
                            }
                            try {

                                Log.d("Server Error: ", new String(e
                                        .networkResponse.data));
                                if (showProgressDialog)
                                    finalProgressDialog.cancel();;



                                errormessage= new String(e
                                        .networkResponse.data);

                                errormessage = trimMessage(errormessage,"Message");
                                logwebmethoderror(jsonObject.optString("sKey",""),errormessage,urlENtered);

                                if (errormessage.contains("You already logged in another device.")){
                                    showalertmessage(ctx,errormessage);
                                }else{
                                    // sharedInstance returns this same object, so this is the same
                                    // call as showservererror(ctx).
                                    DataModel.sharedInstance().showservererror(ctx);
                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();

                                // Cancels the local spinner here, because showServerError cancels
                                // only the one stored in the shared field.
                                if (finalProgressDialog != null)
                                    finalProgressDialog.cancel();


                                showServerError(ctx, showProgressDialog);
                            }

                        }

                    });

            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    "com.Telemed.volleyJsonObjectRequest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the shared spinner, then shows a "Server Error / Please try again." dialog. Pressing
     * OK only dismisses it and does not navigate, unlike showservererror. The flag argument is not
     * read.
     */
    private void showServerError(final Context context, final Boolean showProgressDialog){



        if (progressDialog != null)
            progressDialog.cancel();


        try {
            int style = R.style.CustomAlertDialog;
            final Dialog dialog = new Dialog(context, style);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView titleptext = (TextView) dialog.findViewById(R.id.txtPoptittle);
            titleptext.setText("Server Error");
            tvmessage.setText("Please try again.");
            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideAntiClock = AnimationUtils.loadAnimation(context, R.anim.slide_down_exit);
            final Animation slideClock = AnimationUtils.loadAnimation(context, R.anim.slide_up_exit);

            final Animation slideAntiClock1 = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            final Animation slideClock1= AnimationUtils.loadAnimation(context, R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideAntiClock);
                    ll_content_view.startAnimation(slideClock);
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slideAntiClock1);
            ll_content_view.startAnimation(slideClock1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads one string field from a JSON error body, falling back to the raw text. A body that is
     * not JSON, or that lacks the key, makes the parser or getString throw JSONException, and the
     * original text is returned. Example: {"Message":"Bad key"} with key "Message" gives "Bad
     * key", while "<html>503</html>" comes back as it is.
     */
    public String trimMessage(String json, String key){
        String trimmedString;
        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return json;
        }
        return trimmedString;
    }
    public void logwebmethoderror(String sKEy,String errorMessage,String method){
    }


    /**
     * Shows the message under the title "Error". The OK button dismisses the dialog after the 500
     * ms exit animation and then always lands on the login flow. When AppController reports that
     * the app is on the login screen, the context is cast to Login and refreshed. If that cast or
     * refresh throws, for example because the context is a different activity, Login is started
     * with FLAG_ACTIVITY_CLEAR_TOP instead, as in the other branch.
     */
    public void showalertmessage(final Context context, final String message){
        try {
            int style = R.style.CustomAlertDialog;
            final Dialog dialog = new Dialog(context, style);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView titleptext = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvmessage.setText(message);
            titleptext.setText("Error");
            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideAntiClock = AnimationUtils.loadAnimation(context, R.anim.slide_down_exit);
            final Animation slideClock = AnimationUtils.loadAnimation(context, R.anim.slide_up_exit);

            final Animation slideAntiClock1 = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            final Animation slideClock1= AnimationUtils.loadAnimation(context, R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideAntiClock);
                    ll_content_view.startAnimation(slideClock);
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (AppController.getInstance().appisinlogin) {
                                try {
                                    ((Login) context).refresh();
                                }catch (Exception e){
                                    Intent intent = new Intent();
                                    intent.setClass(context, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(context, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slideAntiClock1);
            ll_content_view.startAnimation(slideClock1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable connectivity alert, so OK is the only way out of it. The message text depends
     * on the stored user type: for "sm" it adds a suggestion to call later. After OK the user is
     * sent to Login unless AppController's appisinfp flag is set. There is no try block here, so a
     * failure while building the dialog propagates to the calling method's catch.
     */
    private void showconnectionalertmessage(final Context content){
        int style = R.style.CustomAlertDialog;
        final Dialog dialog = new Dialog(content, style);
        dialog.setContentView(R.layout.error_message_alert_new);
        dialog.setCancelable(false);
        final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
        TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);

        // The user type is read on every call, so the text follows the current value in shared
        // preferences.
        if (SharedPrefManager.getInstance(content).getUserType().equals("sm")){
            tvmessage.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to " +
                    "make a TeleMed call.  Please move to a better area, or call later.</>"));
        }else{
            tvmessage.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to " +
                    "make a TeleMed call.  Please move to a better area.</>"));
        }


        TextView titleptext = (TextView) dialog.findViewById(R.id.txtPoptittle);
        titleptext.setText("Connectivity?");
        final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
        imageView.setImageResource(R.drawable.pop_error_icon);
        final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
        final Animation slideAntiClock = AnimationUtils.loadAnimation(content, R.anim.slide_down_exit);
        final Animation slideClock = AnimationUtils.loadAnimation(content, R.anim.slide_up_exit);

        final Animation slideAntiClock1 = AnimationUtils.loadAnimation(content, R.anim.slide_down);
        final Animation slideClock1= AnimationUtils.loadAnimation(content, R.anim.slide_up);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.startAnimation(slideAntiClock);
                ll_content_view.startAnimation(slideClock);
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (!AppController.getInstance().appisinfp) {
                            Intent  intent = new Intent();
                            intent.setClass(content,Login.class);
                            intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            content.startActivity(intent);
                        }
                    }
                }, 500);

            }
        });
        dialog.show();
        imageView.startAnimation(slideAntiClock1);
        ll_content_view.startAnimation(slideClock1);
        }

    /**
     * Non-cancelable "Please log in again." dialog used for generic server errors; after OK and
     * the 500 ms exit animation it always opens Login with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void showservererror(final Context context){
        try {
            int style = R.style.CustomAlertDialog;
            final Dialog dialog = new Dialog(context, style);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvmessage.setText("Please log in again.");
            TextView titleptext = (TextView) dialog.findViewById(R.id.txtPoptittle);
            titleptext.setText("Server Error");
            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideAntiClock = AnimationUtils.loadAnimation(context, R.anim.slide_down_exit);
            final Animation slideClock = AnimationUtils.loadAnimation(context, R.anim.slide_up_exit);

            final Animation slideAntiClock1 = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            final Animation slideClock1= AnimationUtils.loadAnimation(context, R.anim.slide_up);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slideAntiClock);
                    ll_content_view.startAnimation(slideClock);
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(context,Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slideAntiClock1);
            ll_content_view.startAnimation(slideClock1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds {"sKey": sKey, "sLog_Detail": detailFrom + "->" + detailTo} and posts it silently;
     * for example, "Waiting" and "InCall" produce "Waiting->InCall". The response is only written
     * to the log.
     */
    private void updateCreateVisitLog(String sKey, String detailFrom, String detailTo){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", sKey);
            params.put("sLog_Detail", detailFrom+"->"+detailTo);
            JSONObject jsonObject = new JSONObject(params);

            Log.e("log_params", jsonObject.toString());

            // The application context is enough here because this overload never opens a dialog,
            // so no Activity window is needed.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, AppController.getInstance(), CONSTANTS.UPDATE_CREATE_VISIT_LOG, jsonObject, new ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        Log.e("log_res", response.toString());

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
     * Success-only callback; the list it returns is discarded by every request method in this
     * class, so implementations may return null.
     */
    public interface ServerCallback {
        ArrayList<Visit> onSuccess(JSONObject response_s);
    }

    /**
     * onError receives the server's trimmed "Message" text, or the raw body when it is not JSON
     * with that key; its return value is ignored.
     */
    public interface ServerLoginCallback {
        ArrayList<Visit> onSuccess(JSONObject response_s);
        String onError(String response_s);
    }

    public interface ServerCallback1 {
        void onSuccess(String response_s);
    }

    private String convertJsonToURL(JsonObject jsonObject){
        return "";
    }


    /**
     * Same shape as ServerLoginCallback, but the methods here pass only "" to onError, so an
     * implementation cannot tell failure causes apart.
     */
    public interface ServerCallback3 {
        ArrayList<Visit> onSuccess(JSONObject response_s);
        String onError(String response_s);
    }

    /**
     * Despite its name, a non-null body makes this a POST. The response must be a JSON object
     * whose "d" entry is an array. A missing or non-array "d" throws inside the try, and the
     * callback is then never called; failures of the request itself are only printed.
     */
    public void volleyJsonObjectGETNoContext(Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallbackAray callback){
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());


            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){

                return;

            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response.getJSONArray("d"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like volleyJsonObjectGETNoContext, but for endpoints that answer with a bare JSON array. The
     * overridden parser wraps that array under "d" so the shared listener can read it. The shared
     * spinner is opened just before queuing and closed by either listener.
     */
    public void volleyJsonObjectGETNoContextArray(Boolean showProgressDialog,final Context ctx, String urlENtered, final JSONObject jsonObject, final ServerCallbackAray callback){
        try {
            Log.e("web_method", urlENtered + "-->" + jsonObject.toString());


            Log.d("Connected? ",NetworkUtils.isNetworkConnected(ctx)+"");
            if (!NetworkUtils.isNetworkConnected(ctx)){

                return;

            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(urlENtered, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closes whatever dialog the shared field points to at this moment,
                            // which may belong to a later request if one replaced it meanwhile.
                            if (progressDialog != null){
                                progressDialog.dismiss();
                            }
                            try {
                                Log.d("VolleySuccess Handler: ", response.toString());
                                callback.onSuccess(response.getJSONArray("d"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null){
                                progressDialog.dismiss();
                            }
                            error.printStackTrace();
                        }
                    }){
                // The server answers with a bare JSON array; wrap it under "d" so it fits a JsonObjectRequest
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    String responseData = "";
                    try {
                        // Decodes the body with the charset named in the response headers, and
                        // falls back to the platform default when that charset is not supported.
                        responseData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        responseData = new String(response.data);
                    }
                    try {
                        // Example: a body of [{"id":1},{"id":2}] becomes
                        // {"d":[{"id":1},{"id":2}]}, and the original cache headers are kept.
                        return Response.success(new JSONObject().put("d", new JSONArray(responseData)), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that is not a JSON array yields an empty object. The success listener
                    // then fails on getJSONArray("d") and does not call the callback, although it
                    // has already closed the spinner.
                    return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            // The spinner is opened after the request is built but before it is queued. Volley
            // delivers responses later on the main thread, so the listeners always find it already
            // assigned.
            if (showProgressDialog) {
                progressDialog = new CustomProgressDialogue(ctx);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            AppSingleton.getInstance(ctx).addToRequestQueue(jsonObjReq,
                    urlENtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the array found under the response's "d" key; it is not called when that key is
     * missing.
     */
    public interface ServerCallbackAray {
        void onSuccess(JSONArray response);
    }
}
