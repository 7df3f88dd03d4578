package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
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

public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener,View.OnTouchListener{
    Context context;
    public String LOGIN_SESSION_KEY = "";
    public String ssn;


    Spinner spbranch;
    LinearLayout llCompanySearch,linearLayout;
    boolean isacceptcall=false;
    LinearLayout ll_question_link, lluploadedimages;
    TextView questionnare;
    String add, companyId;
    String strvisitid = "";
    public boolean isCompleteVisit=false;
    WebView pdfView;
    String branchid = "0";
    RelativeLayout llBranch;
    int i = 0;
    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();
    ArrayList<String> branchlist = new ArrayList<>();
    HashMap<String, String> hash_brnach_list = new HashMap<String, String>();
    String questions_url = "";

    ArrayList<String> uploadedfiles = new ArrayList<>();

    boolean isPictureId = false;
    RelativeLayout rluploadedimages;


    /**
     * Fills the branch spinner for companyId and preselects the branch held in the branchid field.
     * Only dashboard type 2 lets the user change the branch.
     */
    private void loadbranchlistdata() {

        if (SharedPrefManager.getInstance(this).getDashBoardType() == 2) {
            spbranch.setEnabled(true);
            llCompanySearch.setVisibility(View.VISIBLE);
        } else {
            spbranch.setEnabled(false);
            llCompanySearch.setVisibility(View.GONE);

        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iCompanyId",companyId);

            JSONObject json_parameters = new JSONObject(params);
            Log.d("parameters - loadB", json_parameters.toString());

            // Items are appended to branchrecordlist, branchlist and hash_brnach_list, which are
            // not cleared here, so every call adds to what earlier calls left.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, json_parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String response = result.toString();
                        if (response != null && response.length() != 0) {

                            JSONObject obj = new JSONObject(response);

                            Log.e("branch_data", obj.toString());

                            JSONArray jArray = obj.getJSONArray("d");
                            new RecordGetter("0", "None");
                            if (jArray.length() != 0) {
                                llBranch.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject objrecord = jArray.getJSONObject(i);
                                    // This local shadows the branchid field only inside the loop.
                                    // The lookups after the loop use the field, which defaults to
                                    // "0".
                                    String branchid = objrecord.getString("CompanyId");
                                    String branchname = objrecord.getString("CompanyName");

                                    RecordGetter recordset = new RecordGetter(branchid, branchname);
                                    branchrecordlist.add(recordset);
                                    branchlist.add(branchname);
                                    hash_brnach_list.put(branchid, branchname);
                                }
                                ArrayAdapter<String> branchadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, branchlist);
                                branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(branchadapter);

                                if (hash_brnach_list.containsKey(branchid)) {
                                    // The selection is found by branch name, so if two branches
                                    // share a name, the first one in the list is chosen.
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    spbranch.setSelection(0);
                                }
                            } else {

                                // An empty array still installs an adapter over whatever
                                // branchlist already holds, which may be nothing, and falls back
                                // to position 0.
                                ArrayAdapter<String> branchadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, branchlist);
                                branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(branchadapter);
                                llBranch.setVisibility(View.VISIBLE);
                                if (hash_brnach_list.containsKey(branchid)) {
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    spbranch.setSelection(0);
                                }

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

    /**
     * Shows a one-button info dialog with slide-in animations. Tapping OK plays the exit
     * animations before dismissing.
     */
    private void showinfomessage(String message) {

        try {
            final Dialog alertDialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            alertDialog.setContentView(R.layout.error_message_alert_new);

            TextView tvpoperrorok = (TextView) alertDialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) alertDialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);

            TextView txtTittle = (TextView) alertDialog.findViewById(R.id.txtPoptittle);
            txtTittle.setText("Info");


            final ImageView imageView = (ImageView) alertDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) alertDialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismissal is delayed 500 ms so the exit animations can play. Dismissing at
                    // once would cut them off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 500);
                }
            });

            alertDialog.show();
            // The enter animations start after show() so they run on views that are already
            // attached to the dialog window.
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the questionnaire link only when the first element carries a non-empty message. Any
     * further elements are ignored.
     */
    private void getquestioner() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject json_parameters = new JSONObject(params);

            Log.d("question_parameters: ", json_parameters.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_QUESTINNAIRE, json_parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);

                        JSONArray jArray = obj.getJSONArray("d");
                        Log.e("get_questio", result);
                        if (jArray.length() > 0) {
                            if (jArray.getJSONObject(0).getString("message").equals("")) {
                                ll_question_link.setVisibility(View.GONE);
                            } else {
                                // The URL is kept in a field for when the user opens the
                                // questionnaire later.
                                questions_url = jArray.getJSONObject(0).getString("message");
                                ll_question_link.setVisibility(View.VISIBLE);
                                questionnare.setText(jArray.getJSONObject(0).getString("Label_Name"));
                            }
                        } else {
                            ll_question_link.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the questionnaire in a full-screen dialog with a WebView. Back does not close it, so
     * the close icon is the only way out.
     */
    public void showQuestionnaire(String url, String docname) {
        try {
            final Dialog visit_historydialog = new Dialog(NewMAVideoCalling.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview_questions);
            visit_historydialog.setCancelable(false);

            RelativeLayout rlContainer = visit_historydialog.findViewById(R.id.rlContainer);

            String googleDocsUrl = CONSTANTS.doctopdf(url);
            Log.e("pdf",googleDocsUrl);
            // The linearLayout and pdfView fields are overwritten on each call and point at the
            // latest dialog.
            linearLayout=visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView=visit_historydialog.findViewById(R.id.pdf_view);
            // JavaScript and DOM storage are turned on because the web viewers that load the
            // document need them.
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient(){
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
                    linearLayout.setVisibility(View.GONE);
                }
            });


            ImageView imgClose = (ImageView) visit_historydialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            TextView tvTittle = visit_historydialog.findViewById(R.id.tvTittle);
            tvTittle.setText(docname);

            visit_historydialog.show();
            try {
                // The dialog is shown first so the progress holder is visible while the first URL
                // loads.
                loadPDFWithFallback(pdfView, googleDocsUrl, linearLayout);
                pdfView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                linearLayout.setVisibility(View.GONE);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Loads the document first through the Google Docs viewer, then on error through PDF.js or the
     * raw URL. This replaces the WebViewClient set in showQuestionnaire, so only this client's
     * callbacks run from here on.
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        // Configure WebView settings for PDF handling
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Lets an https viewer page pull in http content where the WebView judges it acceptable,
        // instead of blocking all of it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        // Set WebView client with error handling
        webView.setWebViewClient(new WebViewClient() {
            // One flag covers both fallback branches, so this client makes at most one fallback
            // load. Any later error falls through to the toast.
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

                // Only errors from the viewer hosts trigger a fallback. An error on the direct URL
                // goes straight to the failure path.
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    // Try alternative PDF viewer
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                    try {
                        // The PDF URL is encoded so its own query string stays inside the file
                        // parameter and does not merge into the viewer's query.
                        String encodedUrl = URLEncoder.encode(pdfUrl, "UTF-8");
                        String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" + encodedUrl;
                        view.loadUrl(mozillaUrl);
                        // Returning here keeps the progress layout visible and suppresses the
                        // toast while the fallback loads.
                        return;
                    } catch (Exception e) {
                        Log.e("WebView", "Error encoding for PDF.js", e);
                    }
                } else if (!hasTriedFallback && failingUrl.contains("mozilla.github.io")) {
                    // Try direct PDF URL
                    hasTriedFallback = true;
                    Log.d("WebView", "PDF.js failed, trying direct URL");
                    view.loadUrl(pdfUrl);
                    return;
                }

                // If all attempts fail, show error message and hide progress
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                // The description from the failed load is shown to the user.
                runOnUiThread(() -> {
                    Toast.makeText(NewMAVideoCalling.this, "Failed to load PDF document: " + description, Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle all URLs in WebView
                Log.d("WebView", "Should override PDF URL: " + url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // Try multiple PDF viewing methods in order of preference
        try {
            // Method 1: Google Docs Viewer
            String encodedPdfUrl = URLEncoder.encode(pdfUrl, "UTF-8");
            String googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=" + encodedPdfUrl;
            Log.d("WebView", "Loading PDF via Google Docs: " + googleDocsUrl);
            webView.loadUrl(googleDocsUrl);

        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            // Method 2: Try direct PDF load
            webView.loadUrl(pdfUrl);
        }
    }

    /**
     * Rebuilds the list of visit file URLs, adds one tappable row per file, and then chains the
     * per-SSN request. The chain runs even when the response is empty, so the visit files are
     * always in the list before the SSN files are appended.
     */
    private void getUploadedFilesNew() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject json_parameters = new JSONObject(params);

            Log.d("parameters: ", json_parameters.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, json_parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        Log.e("files_data", result);
                        if (result != null && result.length() != 0) {

                            JSONObject obj = new JSONObject(result);

                            JSONArray jArray = obj.getJSONArray("d");
                            // The list is reset here, but rows already in lluploadedimages are
                            // kept.
                            uploadedfiles = new ArrayList<>();
                            if (jArray.length() != 0) {

                                rluploadedimages.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jArray.length(); i++) {

                                    try {
                                        JSONObject data_obj = jArray.getJSONObject(i);

                                        // Each URL is stored at the same index as the row's tag,
                                        // so a tag read back on click indexes uploadedfiles.
                                        String url = DataModel.sharedInstance().Caduceus_PDF_API + data_obj.getString("message");
                                        uploadedfiles.add(url);
                                        String filename = data_obj.getString("Test_Result_File_Name");
                                        TextView textView = new TextView(NewMAVideoCalling.this);
                                        textView.setText(filename);
                                        textView.setTextColor(getResources().getColor(R.color.blue));
                                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        // The tag is the loop index. For example, three visit
                                        // files get tags 0, 1 and 2.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isPictureId=false;
                                                // During an accepted call, tapping a file offers
                                                // screen sharing. Otherwise the file is opened
                                                // directly.
                                                if (isacceptcall) {
                                                    showScreenSharePopup(Integer.parseInt(v.getTag().toString()));
                                                } else {
                                                    showImage(Integer.parseInt(v.getTag().toString()), false);
                                                }
                                            }
                                        });

                                        lluploadedimages.addView(textView);


                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        getUploadedFilesNewPerSSN();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the patient's documents fetched by SSN after the visit files. It must run after
     * getUploadedFilesNew so the tag offset counts those files.
     */
    private void getUploadedFilesNewPerSSN() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", ssn);

            JSONObject json_parameters = new JSONObject(params);

            Log.d("parameters: ", json_parameters.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PATIENT_DOC_PER_SSN, json_parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        Log.e("files_data", result);
                        if (result != null && result.length() != 0) {

                            JSONObject obj = new JSONObject(result);

                            JSONArray jArray = obj.getJSONArray("d");
                            if (jArray.length() != 0) {

                                rluploadedimages.setVisibility(View.VISIBLE);
                                // Offset that continues the tags after the visit files. With 3
                                // visit files, two SSN files get tags 3 and 4.
                                int tag = uploadedfiles.size();
                                for (int i = 0; i < jArray.length(); i++) {

                                    try {
                                        JSONObject data_obj = jArray.getJSONObject(i);

                                        String url = DataModel.sharedInstance().Caduceus_PDF_API + data_obj.getString("message");
                                        uploadedfiles.add(url);
                                        String filename = data_obj.getString("Test_Result_File_Name");
                                        TextView textView = new TextView(NewMAVideoCalling.this);
                                        textView.setText(filename);
                                        textView.setTextColor(getResources().getColor(R.color.blue));
                                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        textView.setTag(tag + i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isPictureId=false;
                                                // Once the visit is complete, files always open
                                                // directly, even during an accepted call.
                                                if (!isCompleteVisit) {
                                                    if (isacceptcall) {
                                                        showScreenSharePopup(Integer.parseInt(v.getTag().toString()));
                                                    } else {
                                                        showImage(Integer.parseInt(v.getTag().toString()), false);
                                                    }
                                                } else {
                                                    showImage(Integer.parseInt(v.getTag().toString()), false);

                                                }
                                            }
                                        });

                                        lluploadedimages.addView(textView);


                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        // ID files are requested only when the provider_room config enables them.
                        // If either key is missing, a JSONException is thrown, caught below, and
                        // ID files are skipped.
                        if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("show_patient_id")){
                            getUploadedIdFiles();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
