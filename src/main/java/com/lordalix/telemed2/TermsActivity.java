/*
 * Displays a terms document in a WebView and waits for the user to switch on acceptance.
 * Acceptance then runs two server requests in a fixed order: first the acceptance post, then,
 * started only from its success callback, the check for several parent companies. Both requests
 * send the session key read from the "key" extra in onCreate as "sKey". The second callback picks
 * the next screen, records that choice in SharedPrefManager, forwards the key and login name, and
 * finishes this activity.
 */
package com.lordalix.telemed2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Terms of service for a safety manager whose getTosInfo answered tos_load "true". Login stored
 * the file path in DataModel.tosFilePath and passes the session "key". Switching switchterms on
 * records the acceptance (setTosInfo) and continues the SM routing Login would have done:
 * SMMultipleCompanies or SMDashboardActivity.
 */
public class TermsActivity extends AppCompatActivity {

    WebView wvTerms;
    Switch switchterms;
    /**
     * Stays null if the starting intent had no "key" extra, since getStringExtra then returns
     * null; that null is then put into both request bodies.
     */
    String LOGIN_SESSION_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsandservices);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");

        wvTerms = (WebView) findViewById(R.id.wvTerms);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        wvTerms.setWebViewClient(new WebViewClient());
        String tosurl = DataModel.sharedInstance().tosFilePath;
        Log.d("tos_filepath", String.valueOf(tosurl));
        // With no stored path nothing is loaded, but the switch below is still wired, so
        // acceptance can be sent for a blank page.
        if (tosurl != null) {
            try {
                // PDFs go through the Google Docs viewer, as elsewhere in the app.
                if (tosurl.toLowerCase().endsWith(".pdf")) {
                    // The path is URL-encoded as the viewer's url parameter so its own slashes, ?
                    // and & do not split the outer query; encode declares
                    // UnsupportedEncodingException, which the catch covers.
                    wvTerms.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(tosurl, "UTF-8"));
                } else {
                    wvTerms.loadUrl(tosurl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switchterms = (Switch) findViewById(R.id.switchterms);
        switchterms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the on state acts. Switching off sends nothing, and switching on again
                // posts the acceptance a second time.
                if (isChecked) {
                    acceptTerms();
                }
            }
        });
    }

    private void acceptTerms() {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject oTos = new JSONObject(postMap);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, TermsActivity.this, CONSTANTS.UPDATETOSINFOSET_WS_URL, oTos, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                // The reply is only logged; its content has no effect on the next step.
                Log.d("set_tos", result.toString());
                multipleParentCompaniesCheck();
                return null;
            }
        });
    }

    /**
     * Same check as Login.multipleParentCompaniesCheck: several parent companies lead to the
     * company choice, one to the SM dashboard.
     */
    private void multipleParentCompaniesCheck() {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject oMCPSM = new JSONObject(postMap);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, TermsActivity.this, CONSTANTS.HAS_MULTIPLE_PARENT_COMPANIES_PER_SM_URL, oMCPSM, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // If "d" is absent or not a boolean, getBoolean throws JSONException, the
                    // catch below prints it, and the user stays on this screen with the switch on.
                    Boolean value = result.getBoolean("d");
                    Log.d("Value", "" + value);
                    Intent mainIntent;
                    if (value) {
                        mainIntent = new Intent(TermsActivity.this, SMMultipleCompanies.class);
                        SharedPrefManager.getInstance(TermsActivity.this).storeMultipleCompanies(true);
                    } else {
                        mainIntent = new Intent(TermsActivity.this, SMDashboardActivity.class);
                        SharedPrefManager.getInstance(TermsActivity.this).storeMultipleCompanies(false);
                    }
                    mainIntent.putExtra("key", LOGIN_SESSION_KEY);
                    mainIntent.putExtra("loginname", SharedPrefManager.getInstance(TermsActivity.this).getUserName());
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    // finish() removes the terms screen, so back from the next screen does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
