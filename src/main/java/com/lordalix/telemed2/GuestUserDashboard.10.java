package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestUserDashboard extends Activity {
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    boolean getAutoCheckOut;
    boolean isUserCheckoutYN;
    String ssn;
    String checkoutTypeId;
    String checkoutType;
    String checkoutNumberId;
    String CheckoutNumber;
    String CheckinTime;
    String CheckoutTime;
    ImageView checkout_run;
    ImageView checkout_time;
    public String LOGIN_SESSION_KEY = "";
    boolean isPatientLocked = false;

    private void GetUserCheckoutDetails() {
        try {
            Map<String, String> parameter = new HashMap<String, String>();
            // The session key here is LOGIN_SESSION_KEY, while the lock checks below send
            // SharedPrefManager's user ID as sKey.
            parameter.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jo_parameters = new JSONObject(parameter);
            // Only the parameter names are logged; the session key stays out of the log
            Log.d("parameters: ", parameter.keySet().toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestUserDashboard.this, CONSTANTS.GET_USER_CHECKOUT_DETAILS, jo_parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String responseStr = response.toString();
                        if (responseStr!=null &&  responseStr.length() != 0) {
                            Log.e("GetUserCheckoutDetails", "onSuccess: " + responseStr);
                            JSONObject jsonObject = new JSONObject(responseStr);
                            JSONObject dObject = jsonObject.getJSONObject("d");
                            // An empty "d" leaves every checkout field at its previous value.
                            // getBoolean throws on a missing key, so fields read before that key
                            // are updated and later ones, including IsUserCheckout_YN, are not.
                            if (dObject.length() != 0) {

                                checkoutTypeId = dObject.getString("CheckoutType_Id");
                                checkoutType = dObject.getString("CheckoutType");

                                checkoutNumberId = dObject.getString("CheckoutNumber_Id");
                                CheckoutNumber = dObject.getString("CheckoutNumber");

                                CheckinTime = dObject.getString("CheckinTime");
                                getAutoCheckOut = dObject.getBoolean("AutoCheckin_YN");
                                isUserCheckoutYN = dObject.getBoolean("IsUserCheckout_YN");
                                CheckoutTime = dObject.getString("CheckoutTime");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even after a parse failure, using whatever isUserCheckoutYN held
                    // before (false until first set, giving green). White icons mean checked out,
                    // green means not, and AppController.isCheckedOut is kept in step with the
                    // icons.
                    if (isUserCheckoutYN) {
                        checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
                        checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
                        AppController.getInstance().isCheckedOut = true;
                    } else {
                        checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
                        checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
                        AppController.getInstance().isCheckedOut = false;
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    String reschedule_date, selected_reason;


    /**
     * getdetailspopname only reaches the log and does not change the dialog text.
     */
    public void showErrorPopupForLockPatient(String getdetailspopname) {
        // Create and show the dialog
        try {

            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView close = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView msz = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ImageView popimage = dialog.findViewById(R.id.imgPopUp);
            LinearLayout ll_content = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            tittle.setText("Info");
            popimage.setImageResource(R.drawable.pop_info_icon);


            Animation exit_animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation exit_animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The message is read from the manAll text table. If "PrivateVisitPage" or its
            // "isPatientLocked" key is missing, the catch below swallows it and no dialog appears.
            msz.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("isPatientLocked")));

            Log.e("LockPatientName1", getdetailspopname);
            Log.e("LockPatientName2", String.valueOf(msz.getText().toString().trim()));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popimage.startAnimation(exit_animation_in);
                    ll_content.startAnimation(exit_animation_out);
                    // Dismissal waits 500 ms so the exit animations can play on the still-visible
                    // dialog.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                        }

                    }, 500);
                }
            });

            dialog.show();
            // The entry animations start after show() so they run on views that are already on
            // screen.
            popimage.startAnimation(animation_in);
            ll_content.startAnimation(animation_out);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkinglockpatientBeforeReScheduleAlert(Visit visit) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameter.put("sSSN", visit.ssn);
        JSONObject jo_parameters = new JSONObject(parameter);
        // Only the parameter names are logged; key and SSN stay out of the log
        Log.d("parameters: ", parameter.keySet().toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_LOCK_PATIENT_YN, jo_parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject dObject = response.getJSONObject("d");
                    boolean isLocked = dObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));
                    // isPatientLocked is only ever set to true here, never back to false.
                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient("");
                    } else {
                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        showrScheduleAlert(visit.visit_id, visit);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    // A response without "d" or "status" is rethrown unchecked from inside the
                    // server callback rather than being swallowed.
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }
    /**
     * Performs the same lock check as checkinglockpatientBeforeReScheduleAlert. The only
     * difference is that an unlocked patient is rescheduled directly instead of being shown the
     * alert.
     */
    public void RSAlertinDeleteicon_checklockpatient(Visit visit) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameter.put("sSSN", visit.ssn);
        JSONObject jo_parameters = new JSONObject(parameter);
        // Only the parameter names are logged; key and SSN stay out of the log
        Log.d("parameters: ", parameter.keySet().toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_LOCK_PATIENT_YN, jo_parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject dObject = response.getJSONObject("d");
                    boolean isLocked = dObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));
                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient("");
                    } else {
                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        // reschedule_date and selected_reason are read from fields at response
                        // time, so they must be set before this check is started.
                        rescheduleVisit(visit.visit_id, reschedule_date, selected_reason, "0", " ");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }


    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        // Configure WebView settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available without the on-screen zoom buttons.
        webView.getSettings().setDisplayZoomControls(false);
        // Wide viewport together with overview mode fits the viewer page to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Enable mixed content if needed
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Set user agent
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");


            webView.setWebViewClient(new WebViewClient() {
                private boolean hasTriedFallback = false;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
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

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);

                    // Try fallback if Google Docs viewer failed
                    if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                        hasTriedFallback = true;
                        Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                        try {
                            String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" +
                                    java.net.URLEncoder.encode(pdfUrl, "UTF-8");
                            view.loadUrl(mozillaUrl);
                            // Returning here keeps the progress layout visible and skips the toast
                            // while the fallback page loads.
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
                    // No fallback left
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    runOnUiThread(() -> {
                        Toast.makeText(GuestUserDashboard.this, "Failed to load PDF document: " + description, Toast.LENGTH_LONG).show();
                    });
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("WebView", "Should override PDF URL: " + url);
                    // Links that are not http or https are consumed without loading. Web links are
                    // loaded in this same WebView, so the error fallback above still applies to
                    // them.
                    if (!isWebUrl(url)) {
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

        try {
            String googlePdfUrl = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdfUrl, "UTF-8");
            Log.d("WebView", "Loading PDF via Google Docs: " + googlePdfUrl);
            webView.loadUrl(googlePdfUrl);
        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            webView.loadUrl(pdfUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // A string with no scheme parses to a null scheme, which fails both comparisons. The match
        // ignores case, so "HTTPS" passes.
        String scheme = android.net.Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }
    public class VisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public VisitAdapter(Activity context, int resource, ArrayList<Visit> list) {
            // The resource argument is ignored, and simple_list_item_1 is never used because
            // getView inflates its own layout.
            super(context, android.R.layout.simple_list_item_1, list);

        }


        public View getView(final int position, View convertView, ViewGroup parent2) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.visit_item, null);
            VisitViewHolder customLayout = new VisitViewHolder(convertView);

            convertView.setTag(customLayout);
            // Position indexes arrayOfVisits, not the list given to the constructor, so that field
            // must hold the same items in the same order. A fresh row and holder are inflated on
            // every call.
            customLayout.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this);
            return convertView;
        }
    }

    public class SRVisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public SRVisitAdapter(Activity context, int resource, ArrayList<Visit> list) {
            super(context, android.R.layout.simple_list_item_1, list);

        }


        public View getView(final int position, View convertView, ViewGroup parent2) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.sr_item, null);
            ServiceRequestHolder customLayout = new ServiceRequestHolder(convertView);

            convertView.setTag(customLayout);
            customLayout.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this);
            return convertView;
        }
    }


    public class ProtocolAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public ProtocolAdapter(Activity context, int resource, ArrayList<Visit> list) {
            super(context, android.R.layout.simple_list_item_1, list);

        }


        public View getView(final int position, View convertView, ViewGroup parent2) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.company_protocol_item, null);
            AddDocumentViewHolder customLayout = new AddDocumentViewHolder(convertView);

            convertView.setTag(customLayout);
            // Shares AddDocumentViewHolder with DocumentAdapter, and the true flag selects the
            // protocol form of the row.
            customLayout.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this, true);
            return convertView;
        }
    }


    public class DocumentAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public DocumentAdapter(Activity context, int resource, ArrayList<Visit> list) {
            super(context, android.R.layout.simple_list_item_1, list);

        }


        public View getView(final int position, View convertView, ViewGroup parent2) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.add_document, null);
            AddDocumentViewHolder customLayout = new AddDocumentViewHolder(convertView);

            convertView.setTag(customLayout);
            // The false flag selects the document form of the shared AddDocumentViewHolder row.
            customLayout.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this, false);
            return convertView;
        }
    }

}
