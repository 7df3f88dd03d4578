/*
 * Opens a full-screen WebView that shows a fixed remote document through the Google Docs viewer,
 * which renders the file as a web page. The action bar is hidden when present, and MyBrowser keeps
 * any link the page follows inside the same WebView.
 */
package com.lordalix.telemed2;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivityDocument extends AppCompatActivity {
    WebView webView;
    String url="";
    String filepath="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_webview);
        if(getSupportActionBar()!=null)
        getSupportActionBar().hide();
        url="http://203.0.113.10/test_result_files/file-sample_100kB_12162021085600.docx";

//webview loading the document through the Google Docs viewer
        webView =  findViewById(R.id.web_view);

        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new MyBrowser());

        // The document address is appended, unencoded, as the viewer's url query parameter.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url="+url);


    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
