package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video-call activity that also takes session, publisher, subscriber, archive, connection, signal
 * and reconnection callbacks. The methods shown cover the state-license and visit-purpose flow,
 * plus loading PDFs into a WebView.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener, PublisherKit.PublisherListener,SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    public String LOGIN_SESSION_KEY = "";
    String strvisitid;
    int i=0;
    ArrayList<RecordGetter> purposerecordlist = new ArrayList<>();
    ArrayList<String> purposelist = new ArrayList<>();
    HashMap<String,String> hash_purpose_list = new HashMap<>();
    String add;
    Spinner spState_sl, spPurpose;
    ArrayList<String> statelist;
    HashMap<String, String> hash_state_list;
    ArrayList<RecordGetter> staterecordlist;
    String StateLicense_spPurpose = "";
    LinearLayout ll_content_view;

    Context context;

    private void setMandatoryFields() {

    }

    /*===============================================Start:State License Info=====================================================================
===========================================
    ===========================================
===========================================
    ===========================================
===========================================
    ===========================================
    ===========================================
    ===========================================*/
    private void StateLicenseInfoFieldSpinner() {
        // Asks the server for the rows of tblStates and fills the state spinner with "Select"
        // followed by each returned name.
        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sTableName", "tblStates");

            JSONObject jsonObj = new JSONObject(parameters);
            Log.d("parameters: ", jsonObj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, NewDoctorVideoCalling.this, CONSTANTS.STATE_LIST_URL, jsonObj, new DataModel.ServerCallback() {

                @Override

                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String response = result.toString();

                        if (response != null && response.length() != 0) {

                            // The result is turned back into a string and parsed again. An empty
                            // string skips the whole block.
                            JSONObject _jsonresponse = new JSONObject(response);
                            JSONArray _jsonret = _jsonresponse.getJSONArray("d");

                            // "Select" with id "0" sits at position 0, so spinner positions match
                            // staterecordlist indexes. The placeholder is added even when the
                            // server returns no states, but the adapter is only set when it
                            // returns at least one.
                            RecordGetter obj_select = new RecordGetter("0", "Select");
                            staterecordlist.add(obj_select);
                            statelist.add("Select");
                            hash_state_list.put("0", "Select");

                            if (_jsonret.length() != 0) {
                                for (int i = 0; i < _jsonret.length(); i++) {

                                    JSONObject json_data = _jsonret.getJSONObject(i);
                                    String strid = json_data.getString("id");
                                    String strname = json_data.getString("name");

                                    RecordGetter obj = new RecordGetter(strid, strname);
                                    staterecordlist.add(obj);
                                    statelist.add(strname);
                                    hash_state_list.put(strid, strname);
                                }

                                ArrayAdapter<String> dataAdapterfor_Vendor = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, statelist);

                                dataAdapterfor_Vendor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                spState_sl.setAdapter(dataAdapterfor_Vendor);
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

    String PurposeOfVisit_Id_FA;
    /**
     * Asks whether this visit needs a state license. Only a true Status stores the returned
     * purpose id and shows the confirmation popup; false or a JSON error does nothing more.
     */
    private void getStateLicenseYN() {
        try {

            Map<String, String> parameters = new HashMap<>();
            // This call sends the stored user ID as sKey, while the state-list call sends
            // LOGIN_SESSION_KEY.
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId", strvisitid);

            JSONObject jsonObj = new JSONObject(parameters);

            Log.d("parametersGSL: ", jsonObj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(false), this, CONSTANTS.GET_STATE_LICENSE_YN, jsonObj, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject jslt = result.getJSONObject("d");

                        boolean Status = jslt.getBoolean("Status");
                        Log.d("GetSL_YN Status",String.valueOf(Status));

                        if (Status)
                        {
                            PurposeOfVisit_Id_FA = jslt.getString("PurposeOfVisit_Id");
                            StateLicense_spPurpose = PurposeOfVisit_Id_FA;

                            showInfoPopupForFirstAid("");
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
     * Shows the first-aid confirmation. Tapping OK selects the purpose from StateLicense_spPurpose
     * and then saves it through insertStateLicense.
     */
    private void showInfoPopupForFirstAid(String patient_name) {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView odkay = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView errmsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ImageView imgpop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            imgpop.setImageResource(R.drawable.pop_info_icon);

            Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            // The text comes from the manAll JSON under provider_room/ConfirmFirstAid and is
            // rendered as HTML. If either key is missing, the exception is caught below and no
            // dialog appears.
            String str_provider = AppController.getInstance().manAll.getJSONObject("provider_room").getString("ConfirmFirstAid");

            errmsg.setText(Html.fromHtml(str_provider));
            odkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imgpop.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    // Waits 500 ms so the exit animations started above can play before the dialog
                    // is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                            // StateLicense_spPurpose holds a purpose id; hash_purpose_list maps it
                            // to the row text, and indexOf finds that text's position in
                            // purposelist.
                            spPurpose.setSelection(purposelist.indexOf((hash_purpose_list.get(StateLicense_spPurpose))));

                            // This runs after setSelection so insertStateLicense reads the newly
                            // selected position rather than the old one.
                            insertStateLicense();

                        }
                    }, 500);
                }
            });
            // Entry animations start after show() so they run on views that are attached.
            dialog.show();
            imgpop.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the visit's purpose using the id of the currently selected purpose row. The response
     * body is only checked for a "d" object.
     */
    private void insertStateLicense() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId", strvisitid);
            // The spinner position indexes purposerecordlist directly, so purposelist (the spinner
            // rows) and purposerecordlist must be filled in the same order with the same length.
            parameters.put("iPurposeOfVisitId", purposerecordlist.get(spPurpose.getSelectedItemPosition()).strid);

            JSONObject jresult = new JSONObject(parameters);

            Log.d("parametersISL: ", jresult.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(false), this, CONSTANTS.INSERT_STATE_LICENSE, jresult, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        JSONObject jsonobject = result.getJSONObject("d");

                        Log.d("InsertSL Status", "State license inserted successfully.");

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
    /*===============================================End:State License Info=====================================================================
===========================================
    ===========================================
===========================================
    ===========================================
===========================================
    ===========================================
    ===========================================
    ===========================================*/

    @Override
    public void onArchiveStarted(Session session, String archiveId, String archiveName) {
    }

    @Override
    public void onArchiveStopped(Session session, String archiveId) {
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
    }

    private class MyBrowser extends WebViewClient {
        /**
         * Returning true after loadUrl keeps every link inside this WebView instead of handing it
         * to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Load PDF URL with fallback options
     * @param webView The WebView to load the PDF in
     * @param pdfUrl The URL of the PDF
     * @param progressLayout The progress layout to show/hide
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // File and content access are turned off; only remote http(s) pages are loaded into this
        // WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        webView.setWebViewClient(new WebViewClient() {
            // Kept per WebViewClient instance, so each loadPDFWithFallback call allows at most one
            // fallback load. Once set, any later error goes to the final branch below.
            private boolean hasTriedFallback = false;

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "Loading PDF URL: " + url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "PDF page finished loading: " + url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            // This four-argument form is the legacy callback, which reports errors for the main
            // page load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);

                // Try fallback with different viewer if Google Docs fails
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                    try {
                        String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" +
                                java.net.URLEncoder.encode(pdfUrl, "UTF-8");
                        view.loadUrl(mozillaUrl);
                        // Returns early so the progress view stays visible; the new load's
                        // onPageStarted and onPageFinished manage it from here.
                        return;
                    } catch (Exception e) {
                        Log.e("WebView", "Error encoding for PDF.js", e);
                    }
                } else if (!hasTriedFallback && failingUrl.contains("mozilla.github.io")) {
                    hasTriedFallback = true;
                    Log.d("WebView", "PDF.js failed, trying direct URL");
                    view.loadUrl(pdfUrl);
                    return;
                }

                // Final fallback - hide progress and show error
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                // Show error message to user
                runOnUiThread(() -> {
                    Toast.makeText(NewDoctorVideoCalling.this,
                        "Failed to load PDF document: " + description,
                        Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "Should override PDF URL: " + url);
                view.loadUrl(url);
                return true;
            }
        });

        // Try Google Docs viewer first
        try {
            // The PDF URL is encoded so its own '?', '&' and '=' stay inside the viewer's url
            // parameter and are not read as viewer parameters.
            String googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=" + java.net.URLEncoder.encode(pdfUrl, "UTF-8");
            Log.d("WebView", "Loading PDF via Google Docs: " + googleDocsUrl);
            webView.loadUrl(googleDocsUrl);
        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            // If encoding fails, the raw URL is loaded with no viewer in front of it.
            webView.loadUrl(pdfUrl);
        }
    }
}
