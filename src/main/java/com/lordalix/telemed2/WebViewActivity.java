/*
 * Displays a remote PDF in an embedded WebView and keeps the user on this screen until tvBack is
 * tapped. onCreate binds the views, consumes the FROI flag, reads the url extra and loads it
 * wrapped in the viewer address. A WebViewClient shows the progress holder while each page loads.
 * The system back key only raises an info dialog, so gotoDashBoard is the way out, and it forwards
 * the intent's session extras unchanged.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

/**
 * Shows the form PDF named by the "url" extra through the Google Docs viewer, as the other PDF
 * screens do. The form hosts open it after generating the PDF, with one flag saying which form it
 * came from (isFROI, isFedex, isNY, isNYPIR, isOregon, isSWA, isWA, or the String "isFlorida").
 * tvBack returns to ProviderDashboard with the "key", "DoctorName" and "loginname" extras.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    LinearLayout ll_progress_holder;
    TextView tvBack;
    /**
     * Starts empty so that, with no url extra, the log call and the encoding below still get a
     * non-null string; the viewer is then asked for an empty url.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The null check covers themes that provide no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvBack = (TextView) findViewById(R.id.tvBack);
        webView = (WebView) findViewById(R.id.web_view);
        ll_progress_holder = (LinearLayout) findViewById(R.id.ll_progress_holder);

        // The FROI form was the one still pending (getFROI kept the earlier forms from mailing);
        // once its PDF is made the flag is cleared for the next visit.
        if (getIntent().getBooleanExtra("isFROI", false)) {
            SharedPrefManager.getInstance(this).storeFROI(false);
        }

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        Log.d("pdf", url);

        // JavaScript is turned on for the viewer page, and the on-screen zoom buttons are hidden,
        // so zooming is by pinch gesture only.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at the start of every load, including navigations the viewer page makes
                // itself, and hidden again in onPageFinished.
                ll_progress_holder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ll_progress_holder.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView.
                view.loadUrl(url);
                // Returning true tells the WebView the load was already handled here, so it is not
                // passed on to another app.
                return true;
            }
        });

        try {
            // The PDF address is percent-encoded so its own query characters stay inside the
            // viewer's url parameter instead of splitting it; for example a.pdf?x=1&y=2 becomes
            // a.pdf%3Fx%3D1%26y%3D2.
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the raw url is loaded directly, without the viewer.
            webView.loadUrl(url);
        }

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDashBoard();
            }
        });
    }

    /**
     * Starts the dashboard in a fresh task, passing the three session extras on as received.
     */
    public void gotoDashBoard() {
        // The dashboard intent is built from this activity's own intent; an extra missing there is
        // forwarded as null.
        Intent intent = new Intent(WebViewActivity.this, ProviderDashboard.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        // Clearing the task removes every activity already in it, so the dashboard is left alone
        // and back cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never finishes this activity; the dialog is shown
        // instead.
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private void showbackbuttonmessage(String message) {
        // Any exception while building the dialog, for example a view missing from the layout, is
        // only printed, so a back press does not crash the screen.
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
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal waits 500 ms so the two exit animations can play before the dialog
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popDialog.dismiss();
                        }
                    }, 500);
                }
            });
            popDialog.show();
            // The enter animations start right after show() so they play on the visible dialog.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
