package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video-call activity that lists the files uploaded for a visit and opens them in popups. During
 * an accepted call it can switch the published stream from the camera to screen sharing of the
 * popup, and back again.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {


    Context context;


    public String LOGIN_SESSION_KEY = "";


    LinearLayout llPictureIdFilesHolder;
    boolean isacceptcall = false;
    String strvisitid = "";
    LinearLayout llShowPictureId;
    TouchImageView simpleDraweeView;

    public boolean isCompleteVisit = false;
    int i = 0;
    String add;

    TextView tvBack;
    ArrayList<String> uploadedfiles = new ArrayList<>();
    ArrayList<String> uploadedIdFiles = new ArrayList<>();
    boolean isPictureId = false;
    WebView pdfView;

    LinearLayout acuity_progress;


    /**
     * Parallel lists: the image id and path for one acuity image share the same index.
     */
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    /**
     * Only acuity_data is initialised here; acuityData stays null until the acuity images response
     * assigns it.
     */
    JSONArray acuityData, acuity_data = new JSONArray();

    boolean is_single_character = false, is_alphabet = true;
    int selected_index = 0;
    /**
     * Parallel lists of status ids and names, with a "Select" placeholder at index 0 once loaded.
     */
    ArrayList<String> testId = new ArrayList<>();
    ArrayList<String> testStatus = new ArrayList<>();

    /**
     * Keeps every link the user follows inside the same WebView. Returning true tells the WebView
     * the URL was already handled.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Posts the session key and visit id, then builds one clickable row per returned file. The
     * response is a JSON object whose "d" array holds a "message" path, which is prefixed with
     * Caduceus_PDF_API, and an "ID_Card_File_Name" label. A failing entry is skipped, and the loop
     * goes on with the next one.
     */
    private void getUploadedIdFiles() {
        try {
            Map<String, String> stringStringMap = new HashMap<>();
            stringStringMap.put("sKey", LOGIN_SESSION_KEY);
            stringStringMap.put("iVisitId", strvisitid);
            JSONObject jsonObject = new JSONObject(stringStringMap);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, NewMAVideoCalling.this, CONSTANTS.GET_PICTURE_FILES_UPLOADED, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("filename", response);
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONArray jsonArray = jsonObject1.getJSONArray("d");
                            // The list is rebuilt from this response, so indexes start again at 0.
                            uploadedIdFiles = new ArrayList<>();
                            // An empty array leaves the picture-id section's visibility unchanged.
                            if (jsonArray.length() != 0) {
                                llShowPictureId.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String fileUrl = DataModel.sharedInstance().Caduceus_PDF_API + jsonObject.getString("message");
                                        uploadedIdFiles.add(fileUrl);
                                        String fileName = jsonObject.getString("ID_Card_File_Name");
                                        Log.e("web ", jsonObject.getString("message") + jsonObject.getString("ID_Card_File_Name"));
                                        LinearLayout llHolder = new LinearLayout(NewMAVideoCalling.this);
                                        llHolder.setOrientation(LinearLayout.HORIZONTAL);
                                        TextView tvDocName = new TextView(NewMAVideoCalling.this);
                                        tvDocName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                        tvDocName.setText(fileName);
                                        tvDocName.setTextColor(getResources().getColor(R.color.blue));
                                        tvDocName.setPaintFlags(tvDocName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        // The tag is the row's index i, which showImage uses to
                                        // look up uploadedIdFiles. It points at the right file
                                        // only while every earlier entry in the loop was added to
                                        // the list.
                                        tvDocName.setTag(i);
                                        tvDocName.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The flag makes showImage read from
                                                // uploadedIdFiles. Nothing in this class resets it.
                                                isPictureId = true;
                                                // Screen sharing is offered only while a call has
                                                // been accepted and the visit is not complete.
                                                // Otherwise the file opens directly without sharing.
                                                if (!isCompleteVisit && isacceptcall) {
                                                    showScreenSharePopup(Integer.parseInt(v.getTag().toString()));
                                                } else {
                                                    showImage(Integer.parseInt(v.getTag().toString()), false);
                                                }
                                            }
                                        });
                                        llHolder.addView(tvDocName);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(0, 0, 0, 10);
                                        llHolder.setLayoutParams(layoutParams);
                                        llHolder.setGravity(Gravity.CENTER_VERTICAL);
                                        llHolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                        llPictureIdFilesHolder.addView(llHolder);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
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
     * Picks a viewer from the lowercased file extension. ".png", ".jpg" and ".jpeg" open the image
     * popup, so "ID.JPG" is shown as an image. ".pdf" opens the PDF web view, and any other type
     * goes to the document viewer. isPictureId chooses between the ID-card list and uploadedfiles.
     * position must be a valid index into that list, because an out-of-range value throws here
     * with no catch.
     */
    public void showImage(int position, boolean isScreenShare) {
        if (isPictureId) {
            if (uploadedIdFiles.get(position).toLowerCase().endsWith(".png") || uploadedIdFiles.get(position).toLowerCase().endsWith(".jpg")
                    || uploadedIdFiles.get(position).toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedIdFiles.get(position), isScreenShare);
            } else if (uploadedIdFiles.get(position).toLowerCase().endsWith(".pdf")) {
                showCovidForm(uploadedIdFiles.get(position), isScreenShare);
            } else {
                // Other file types are always opened with screen sharing off, whatever
                // isScreenShare holds.
                showAllDocuments(uploadedIdFiles.get(position), false);

            }
        } else {
            if (uploadedfiles.get(position).toLowerCase().endsWith(".png") || uploadedfiles.get(position).toLowerCase().endsWith(".jpg")
                    || uploadedfiles.get(position).toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedfiles.get(position), isScreenShare);
            } else if (uploadedfiles.get(position).toLowerCase().endsWith(".pdf")) {
                showCovidForm(uploadedfiles.get(position), isScreenShare);
            } else {
                showAllDocuments(uploadedfiles.get(position), false);

            }
        }
    }


    /**
     * Remote http(s) images load through Glide, with the progress holder shown until the bitmap is
     * ready. Any other path is treated as a local URI.
     */
    private void showImagePopup(String uri_path, boolean isScreenShare) {
        try {
            final Dialog imagedialog = new Dialog(this, R.style.CustomAlertDialog);
            imagedialog.setContentView(R.layout.popup_webview_image);
            imagedialog.setCancelable(false);

            RelativeLayout rlContainer = (RelativeLayout) imagedialog.findViewById(R.id.rlContainer);
            final TouchImageView simpleDraweeView = (TouchImageView) imagedialog.findViewById(R.id.idDraweeView);
            // Zoom is reset to 1 so each popup starts unzoomed.
            simpleDraweeView.setZoom(1f);

            final LinearLayout rl_progress = (LinearLayout) imagedialog.findViewById(R.id.ll_progress_holder);
            if (uri_path.startsWith("http")) {
                rl_progress.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(uri_path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        simpleDraweeView.setImageBitmap(resource);
                        rl_progress.setVisibility(View.GONE);
                    }
                });

            } else {
                simpleDraweeView.setImageURI(Uri.parse(uri_path));
            }

            TextView tvBackDialog = (TextView) imagedialog.findViewById(R.id.tvBack);
            tvBackDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagedialog.dismiss();
                    // Switches publishing back to the camera after a shared view is closed.
                    if (isScreenShare) {
                        publishCamera(true);
                    }
                }
            });
            imagedialog.show();

            // Screen publishing starts after show(), when the dialog's container is on screen.
            if (isScreenShare) {
                publishScreen(rlContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a PDF in a full-screen WebView dialog. Remote URLs go through loadPDFWithFallback, and
     * local paths load as file URLs.
     */
    public void showCovidForm(String uri_path, boolean isScreenShare) {

        try {
            final Dialog visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);
            RelativeLayout rlContainer = (RelativeLayout) visit_historydialog.findViewById(R.id.rlContainer);
            Log.e("pdf_url", uri_path);
            // linearLayout is a field shared with showAllDocuments, and the WebViewClient
            // callbacks below read the field at the moment they fire. The most recently opened
            // dialog therefore owns the progress holder.
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);

            pdfView = (WebView) visit_historydialog.findViewById(R.id.pdf_view);

            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);
            pdfView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress holder is shown when a page starts and hidden when it finishes
                    // or fails.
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

            TextView tvBack = (TextView) visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                    if (isScreenShare) {
                        publishCamera(true);
                    }
                }
            });

            visit_historydialog.show();
            if (uri_path.startsWith("http")) {
                try {
                    loadPDFWithFallback(pdfView, uri_path, linearLayout);
                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                uri_path = uri_path.replace("file://", "");
                uri_path = "file://" + uri_path;
                pdfView.loadUrl(uri_path);
                pdfView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to screen-share the chosen picture-id file. Both answers open the file; only
     * "Yes" opens it with sharing on.
     */
    private void showScreenSharePopup(int position) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            ((TextView) dialog.findViewById(R.id.tvdestroymessage)).setText("Do you want to start screen sharing ?");
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Screen sharing");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvDesYes = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesYes.setText("Yes");

            TextView tvDesNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvDesNo.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The no-argument Handler posts to the looper of the thread that runs the
                    // click, the UI thread here. The 500 ms delay lets the exit animations play
                    // before the dialog is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showImage(position, true);

                        }
                    }, 500);
                }
            });

            tvDesNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showImage(position, false);
                        }
                    }, 500);
                }
            });

            dialog.show();

            // The entry animations start after show(), when the dialog's views are displayed.
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both fields are shared by the document dialogs and point at whichever dialog was opened
     * last.
     */
    WebView webView;
    LinearLayout linearLayout;

    /**
     * Shows a document through the Google Docs embedded viewer, with uri_path appended as the url
     * parameter. No client callback hides the progress holder here, so it is hidden at once.
     */
    public void showAllDocuments(String uri_path, boolean isScreenShare) {
        final Dialog visit_historydialog;

        try {
            visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.activity_document_webview);

            RelativeLayout rlContainer = (RelativeLayout) visit_historydialog.findViewById(R.id.rlContainer);

            Log.e("pdf_url", uri_path);

            webView = (WebView) visit_historydialog.findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new MyBrowser());
            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + uri_path);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            linearLayout.setVisibility(View.GONE);

            TextView tvBack = (TextView) visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                    if (isScreenShare) {
                        publishCamera(true);
                    }
                }
            });

            visit_historydialog.show();
            if (isScreenShare) {
                publishScreen(rlContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the acuity images and preloads each one into Glide's cache, so later display does
     * not wait on the network. Ids and paths go into parallel lists at the same index. Entries are
     * appended, and this method never clears the lists.
     */
    private void getAcuityImages() {

        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject jsonObject1 = new JSONObject(stringStringMap);
        DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.ACUITY_IMAGES_GET, jsonObject1, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("AcuityImagesGet", jsonObject.toString());
                    acuityData = jsonObject.getJSONArray("d");
                    for (int i = 0; i < acuityData.length(); i++) {
                        JSONObject jsonObject11 = acuityData.getJSONObject(i);
                        int acuity_image_id = jsonObject11.getInt("acuity_image_id");
                        String image_path = jsonObject11.getString("image_path");
                        acuity_imgId_list.add(acuity_image_id);
                        acuity_imgPath_list.add(image_path);

                        Glide.with(NewMAVideoCalling.this).asBitmap().load(image_path).preload();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Requests the acuity test data using the current is_single_character and is_alphabet choices.
     * The progress holder is hidden only once a response with a "d" array has been parsed, just
     * before changeIshiharadata runs.
     */
    private void getAcuityData() {
        acuity_progress.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rows_length", 6);
            jsonObject.put("is_single_character", is_single_character);
            jsonObject.put("is_alphabet", is_alphabet);
            jsonObject.put("sKey", LOGIN_SESSION_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataModel.sharedInstance().volleyJsonObjectPost(false,
                NewMAVideoCalling.this, CONSTANTS.GET_Acuity_ALL, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                        try {
                            Log.e("ishi_all", jsonObject.toString());
                            acuity_data = jsonObject.getJSONArray("d");
                            acuity_progress.setVisibility(View.GONE);
                            changeIshiharadata();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Both tabs are first reset to the unselected style, then one is highlighted from
     * selected_index. Index 0 highlights view1 and 1 highlights view2; any other value leaves both
     * grey.
     */
    private void changeTabs(TextView view1, TextView view2) {
        view1.setBackgroundResource(R.drawable.bg_btn_grey_rect);
        view1.setTextColor(getResources().getColor(R.color.unselected_text_color));
        view2.setBackgroundResource(R.drawable.bg_btn_grey_rect);
        view2.setTextColor(getResources().getColor(R.color.unselected_text_color));

        if (selected_index == 0) {
            view1.setBackgroundResource(R.drawable.bg_btn_red_rect);
            view1.setTextColor(getResources().getColor(R.color.selected_text_color));
        } else if (selected_index == 1) {
            view2.setBackgroundResource(R.drawable.bg_btn_red_rect);
            view2.setTextColor(getResources().getColor(R.color.selected_text_color));
        }
    }

    private void examStatusGet() {
        try {
            // Both lists are emptied before the request is sent, so they are empty until the
            // response arrives.
            testId.clear();
            testStatus.clear();

            JSONObject jsonObject = new JSONObject();
            // Unlike the other requests, sKey here is the stored user id from SharedPrefManager,
            // not LOGIN_SESSION_KEY.
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.CORP_EXAM_STATUS_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    try {
                        Log.d("examstatus: ", jsonObject.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("d");
                        // A placeholder id "0" with the label "Select" goes at index 0, so testId
                        // and testStatus stay parallel and the first choice is a prompt rather
                        // than a real status.
                        testId.add("0");
                        testStatus.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String status_id = jsonObject1.getString("status_id");
                            String status_name = jsonObject1.getString("status_name");
                            testId.add(status_id);
                            testStatus.add(status_name);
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


}
