/*
 * Shows a PDF named by the intent's "url" extra inside a WebView, or an error dialog when that
 * value does not end in ".pdf". onCreate binds the views and installs a first WebViewClient that
 * only toggles the progress holder. loadPDFWithFallback then replaces that client with one that
 * tries the Google Docs viewer first, then PDF.js, then the raw URL, and shows a toast when no
 * step is left. The hardware back key only shows an info dialog, and the back label returns to
 * ProviderDashboard in a fresh task.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReferralScriptPdf extends AppCompatActivity {

    WebView pdfView;
    /**
     * Progress holder. Whichever WebViewClient is current shows it when a page starts and hides it
     * when the page finishes or fails.
     */
    LinearLayout linearLayout;
    /**
     * Starts empty so the ".pdf" check in onCreate runs on a non-null string when the intent has
     * no "url" extra; an empty value takes the error-dialog branch.
     */
    String url = "";


    TextView complete, continueToForm;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_script);
        complete = findViewById(R.id.tvBack);
        continueToForm = findViewById(R.id.btnContinueStateForm);
        pdfView = findViewById(R.id.pdf_view);
        linearLayout = findViewById(R.id.ll_progress_holder);

        // Configure WebView settings
        pdfView.getSettings().setJavaScriptEnabled(true);
        // DOM storage and JavaScript stay on for the viewer pages loaded later. Overview mode with
        // a wide viewport fits the page to the screen width, and pinch zoom works while the
        // on-screen zoom buttons stay hidden.
        pdfView.getSettings().setDomStorageEnabled(true);
        pdfView.getSettings().setBuiltInZoomControls(true);
        pdfView.getSettings().setDisplayZoomControls(false);
        pdfView.getSettings().setLoadWithOverviewMode(true);
        pdfView.getSettings().setUseWideViewPort(true);

        // Set WebViewClient to handle page loading
        pdfView.setWebViewClient(new WebViewClient() {
            // This client only toggles the progress holder. It is in effect only until
            // loadPDFWithFallback installs its own client, which replaces it.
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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load also hides the progress holder, so it does not stay visible after
                // an error.
                linearLayout.setVisibility(View.GONE);
            }
        });

        // Get PDF URL from intent
        if (getIntent().hasExtra("url")) {
            // When the extra is present, its value replaces the empty default.
            url = getIntent().getStringExtra("url");
            Log.e("pdf", url);
        }

        // Load PDF
        if (url.endsWith(".pdf")) {
            // Only a URL ending exactly in ".pdf" is loaded. The check is case-sensitive, so
            // "file.PDF", or a URL with a query after the extension such as "a.pdf?x=1", goes to
            // the error branch.
            try {
                loadPDFWithFallback(pdfView, url, linearLayout);
                // The WebView is made visible as soon as the first load is queued, before any page
                // has finished.
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                // If setting up the load throws, only the progress holder is hidden and no dialog
                // is shown.
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
            try {
                // The error text is the "pdferrmsg" string in the "provider_room" object of
                // AppController's manAll JSON. If either key is missing, getJSONObject or
                // getString throws, and the catch below means no dialog appears.
                JSONObject profileObj = AppController.getInstance().manAll.getJSONObject("provider_room");
                // show dialog error not a pdf file
                showFileError(profileObj.getString("pdferrmsg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The tvBack label is the way back to the dashboard, since the hardware back key is
        // intercepted in onBackPressed.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDashBoard();
            }
        });

        continueToForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPrescriptionForm();
            }
        });

    }

    /**
     * Loads pdfUrl through a chain of viewers. It first opens the Google Docs viewer with the
     * URL-encoded address, and each reported load error moves one step on: to PDF.js, then to
     * pdfUrl itself, and finally to a toast reporting the failure. progressBar may be null, in
     * which case no progress is shown. The WebViewClient set here replaces the one installed in
     * onCreate.
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressBar) {
        // Local file and content-provider access are turned off, and HTTP subresources on HTTPS
        // pages are refused.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // A fixed mobile Chrome user-agent string is sent with every request this WebView makes.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        // Create a better WebViewClient with fallback mechanism
        webView.setWebViewClient(new WebViewClient() {
            // One flag per fallback step, so this client issues each fallback load at most once.
            private boolean hasTriedFallback = false;
            // Both flags live in this client instance, so each new call to loadPDFWithFallback
            // starts the chain over.
            private boolean hasTriedDirect = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "Loading PDF URL: " + url);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "PDF page finished loading: " + url);
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);

                // The branch is chosen by which host failed. A docs.google.com failure moves on to
                // PDF.js, and a mozilla.github.io failure moves on to the raw URL. A second
                // docs.google.com failure, or a failure whose URL contains neither host, matches
                // neither branch and falls through to the toast.
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    // If Google Docs failed, try PDF.js as fallback
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");

                    try {
                        String encodedUrl = URLEncoder.encode(pdfUrl, "UTF-8");
                        String pdfJsUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" + encodedUrl;
                        view.loadUrl(pdfJsUrl);
                        // Returning skips the error toast because another attempt is now under
                        // way.
                        return;
                    } catch (Exception e) {
                        // The catch has no return, so an encoding failure drops through to the
                        // toast without PDF.js being tried.
                        Log.e("WebView", "Error encoding for PDF.js", e);
                    }
                } else if (!hasTriedDirect && failingUrl.contains("mozilla.github.io")) {
                    // If PDF.js failed, try direct URL as last resort
                    hasTriedDirect = true;
                    Log.d("WebView", "PDF.js failed, trying direct URL");
                    // The raw URL is the last step. If it fails, it matches neither host check and
                    // reaches the toast below.
                    view.loadUrl(pdfUrl);
                    return;
                }
                // No fallback left, show error
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // The toast is posted through runOnUiThread and carries the WebView's error
                // description.
                runOnUiThread(() -> {
                    Toast.makeText(ReferralScriptPdf.this,
                            "Failed to load PDF document: " + description,
                            Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "Should override PDF URL: " + url);
                // Allow web navigation within WebView
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                // Returning true stops the WebView from navigating on its own. http and https
                // links are reloaded here with loadUrl, while other schemes such as mailto: or
                // intent:, and a null URL, are dropped.
                if (scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Try Google Docs first
        try {
            // The first attempt wraps the encoded URL in the Google Docs viewer's embedded mode.
            String encodedUrl = URLEncoder.encode(pdfUrl, "UTF-8");
            String googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=" + encodedUrl;
            Log.d("WebView", "Loading PDF via Google Docs: " + googleDocsUrl);
            webView.loadUrl(googleDocsUrl);
        } catch (Exception e) {
            // An encoding failure skips both viewers and loads pdfUrl directly. The client above
            // then treats any error on it as final.
            Log.e("WebView", "Error encoding PDF URL", e);
            // Try direct URL if encoding fails
            webView.loadUrl(pdfUrl);
        }
    }

    public void gotoPrescriptionForm() {
    }

    /**
     * Forwards the key, DoctorName and loginname extras this screen received, so the dashboard
     * gets the same values. An extra that is absent is forwarded as null.
     */
    public void gotoDashBoard() {
        Intent intent = new Intent(this, ProviderDashboard.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        // NEW_TASK with CLEAR_TASK drops this activity and the rest of its task, leaving
        // ProviderDashboard as the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * super is not called, so back does not finish the activity. The user sees an info dialog
     * instead and must leave through the on-screen controls.
     */
    @Override
    public void onBackPressed() {
        String nClickbtn = "Telemed: Back button is disabled";
        showbackbuttonmessage(nClickbtn);
    }

    /* to handle system back on provider button */
    private void showbackbuttonmessage(String message) {
        // Builds the shared alert layout with an "Info" title and icon. Any failure while building
        // it is caught and only printed.
        try {
            final Dialog popDialog = new Dialog(this, R.style.CustomAlertDialog);
            popDialog.setContentView(R.layout.error_message_alert_new);
            final TextView okButton = (TextView) popDialog.findViewById(R.id.tvpoperrorok);
            final TextView message_pop_up = (TextView) popDialog.findViewById(R.id.tverrormessage);
            message_pop_up.setText(message);
            TextView tittle_pop_up = (TextView) popDialog.findViewById(R.id.txtPoptittle);
            tittle_pop_up.setText("Info");
            final ImageView imageView = (ImageView) popDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) popDialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            // Tapping OK plays the exit animations first and dismisses the dialog 500 ms later,
            // giving them time to run before the window closes.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popDialog.dismiss();
                        }
                    }, 500);
                }
            });
            popDialog.show();
            // The entrance animations start right after show(), so they play as the dialog
            // appears.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //show popup not a pdf file
    private void showFileError(String message) {
        // Same dialog as showbackbuttonmessage, but titled "Error" with the error icon, and its
        // animations are loaded from the activity context rather than the application context.
        try {
            final Dialog popDialog = new Dialog(this, R.style.CustomAlertDialog);
            popDialog.setContentView(R.layout.error_message_alert_new);
            final TextView okButton = (TextView) popDialog.findViewById(R.id.tvpoperrorok);
            final TextView message_pop_up = (TextView) popDialog.findViewById(R.id.tverrormessage);
            message_pop_up.setText(message);
            TextView tittle_pop_up = (TextView) popDialog.findViewById(R.id.txtPoptittle);
            tittle_pop_up.setText("Error");
            final ImageView imageView = (ImageView) popDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) popDialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The same 500 ms delay lets the exit animations finish before dismissal. OK
                    // only closes the dialog and leaves the user on this screen.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popDialog.dismiss();
                        }
                    }, 500);
                }
            });
            popDialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
