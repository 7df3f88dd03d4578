package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps documents for a visit in three groups: general uploads, MQR files and picture IDs. The
 * flags isMQRFile and isPictureFile decide which group viewing, deleting and uploading act on.
 */
public class GuestCreateVisit extends Activity {

    public String LOGIN_SESSION_KEY = "";
    String follow_up_visit = "";

    LinearLayout llSelectedfilesholder;
    LinearLayout id_llSelectedFilesHolder;
    RelativeLayout llResultInfo;
    WebView pdfView;
    Context context;

    /**
     * Clear both flags for the general group. Set exactly one of them for the MQR or picture-ID
     * group. Set them before calling showImage, showDeleteAlert or the encode task, because those
     * read the flags when they run.
     */
    boolean isMQRFile = false, isPictureFile = false;
    /**
     * Holds the Base64 text of the file most recently encoded. The upload methods send it as
     * sFileStream.
     */
    String encodedString = "";


    /**
     * In each group the name, path, extension and id lists are parallel. A row's view tag is an
     * index into them, so a change to one list needs the same change to the others.
     */
    ArrayList<String> filename = new ArrayList<String>();
    ArrayList<String> filepath = new ArrayList<String>();
    ArrayList<String> fileext = new ArrayList<String>();
    ArrayList<String> fileid = new ArrayList<String>();

    ArrayList<String> mqr_filename = new ArrayList<String>();
    ArrayList<String> mqr_filepath = new ArrayList<String>();
    ArrayList<String> mqr_fileext = new ArrayList<String>();
    ArrayList<String> mqr_fileid = new ArrayList<String>();

    ArrayList<String> id_filename = new ArrayList<String>();
    ArrayList<String> id_filepath = new ArrayList<String>();
    ArrayList<String> id_fileext = new ArrayList<String>();
    ArrayList<String> id_fileid = new ArrayList<String>();

    /**
     * Each flag is true for a file that already exists on the server. It is appended next to the
     * matching id, so its index lines up with fileid.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<Boolean>();
    /**
     * Encodes off the main thread, then starts the upload on the main thread. The upload it picks
     * follows the flags as they stand when encoding finishes, not when it started.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String encodedStringFile = "";
            for(String fam : params) {
                // Every pass reads params[0]. EncodeFile passes exactly one path.
                encodedStringFile = GuestCreateVisit.getBase64FromPath(params[0]);
            }
            return encodedStringFile;
        }

        @Override
        protected void onPostExecute(String encodedStringFile) {
            // Store the text before dispatching, because each upload method reads encodedString
            // rather than taking a parameter.
            encodedString = encodedStringFile;
            if(isMQRFile)
                mqrUploadImage();
            else if (isPictureFile)
                pictureIdUploadImage();
            else
                uploadImage();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Lists the general files already uploaded for the visit and adds a tappable row for each one.
     * When the response has been handled, it moves on to the SSN documents.
     */
    private void getUploadedFiles(String ssn, String visitId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // A non-empty follow_up_visit takes the place of the visit id that was passed in.
            params.put("iVisitId", !follow_up_visit.equals("") ? follow_up_visit:visitId);
            JSONObject obj = new JSONObject(params);
            // Logging the post parameters without the session key
            Log.d("parameters: ", "iVisitId=" + params.get("iVisitId"));

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        if(result != null && result.length() != 0){
                            String file_name = "", file_id ="";
                            JSONObject obj = new JSONObject(result);
                            JSONArray jsonArray = obj.getJSONArray("d");
                            // With an empty "d" array no rows are added and llResultInfo stays in
                            // whatever state it had.
                            if(jsonArray.length() != 0) {
                                if(jsonArray.length() > 0){
                                    llResultInfo.setVisibility(View.VISIBLE);
                                }
                                for(int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                                    String message = jsonObj.getString("message");
                                    // The server returns a relative "message" path. Adding the API
                                    // base turns it into an http(s) URL, so showImage and
                                    // showCovidForm open it remotely.
                                    String str = DataModel.sharedInstance().Caduceus_PDF_API + message;
                                    file_name = jsonObj.getString("Test_Result_File_Name");
                                    file_id = jsonObj.getString("Test_Result_File_Id");
                                    fileid.add(file_id);
                                    document_id_notToUpload.add(true);
                                    filepath.add(str);
                                    // The name stops at the first dot and the extension starts at
                                    // the last dot, dot included. For example, "lab.result.pdf"
                                    // gives the name "lab" and the extension ".pdf". A name with
                                    // no dot throws StringIndexOutOfBoundsException. That
                                    // exception gets past the JSONException catch.
                                    filename.add(file_name.substring(0, file_name.indexOf(".")));
                                    fileext.add(file_name.substring(file_name.lastIndexOf(".")));

                                    LinearLayout linearLayout = new LinearLayout(GuestCreateVisit.this);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView txtV = new TextView(GuestCreateVisit.this);
                                    txtV.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                    txtV.setText(file_name);
                                    txtV.setTextColor(getResources().getColor(R.color.blue));
                                    txtV.setPaintFlags(txtV.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

                                    // The tag is set right after the add, so size() - 1 is this
                                    // row's own index in filepath.
                                    txtV.setTag(filepath.size() - 1);
                                    txtV.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            isPictureFile = false;
                                            // Parse the tag instead of capturing j, so the
                                            // listener uses the index stored on the view.
                                            showImage(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(txtV);

                                    ImageView imageView = new ImageView(GuestCreateVisit.this);
                                    LinearLayout.LayoutParams lpIV = new LinearLayout.LayoutParams(
                                            dpToPx(30),
                                            dpToPx(30));
                                    lpIV.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    imageView.setImageResource(R.drawable.pop_error_icon);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setLayoutParams(lpIV);
                                    imageView.setTag(filepath.size() - 1);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            isPictureFile = false;
                                            showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(imageView);
                                    LinearLayout.LayoutParams layoutParams_enclosing = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams_enclosing.setMargins(0, 0, 0, 10);
                                    linearLayout.setLayoutParams(layoutParams_enclosing);
                                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                                    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    llSelectedfilesholder.addView(linearLayout);
                                }
                            }
                        }
                        // Runs even when the result is empty. It is skipped only if parsing throws
                        // a JSONException.
                        loadDocumentsPerSSN(ssn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as getUploadedFiles, but for picture-ID files. It uses the ID_Card_* fields and
     * the id_* lists and does not go on to another load. The parameter is the visit id, not a
     * server result.
     */
    private void getPictureIdUploadedFiles(String result) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", !follow_up_visit.equals("") ? follow_up_visit:result);
            JSONObject obj = new JSONObject(params);
            // Logging the post parameters without the session key
            Log.d("parameters: ", "iVisitId=" + params.get("iVisitId"));

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PICTURE_FILES_UPLOADED, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        if(result != null && result.length() != 0){
                            String file_name = "", file_id ="";
                            JSONObject obj = new JSONObject(result);
                            JSONArray jsonArray = obj.getJSONArray("d");
                            if(jsonArray.length() != 0) {

                                for(int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                                    String message = jsonObj.getString("message");
                                    String str = DataModel.sharedInstance().Caduceus_PDF_API + message;
                                    file_name = jsonObj.getString("ID_Card_File_Name");
                                    file_id = jsonObj.getString("ID_Card_File_Id");
                                    id_fileid.add(file_id);
                                    picture_document_id_notToUpload.add(true);
                                    id_filepath.add(str);
                                    id_filename.add(file_name.substring(0, file_name.indexOf(".")));
                                    id_fileext.add(file_name.substring(file_name.lastIndexOf(".")));

                                    LinearLayout linearLayout = new LinearLayout(GuestCreateVisit.this);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView txtV = new TextView(GuestCreateVisit.this);
                                    txtV.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                    txtV.setText(file_name);
                                    txtV.setTextColor(getResources().getColor(R.color.blue));
                                    txtV.setPaintFlags(txtV.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

                                    txtV.setTag(id_filepath.size() - 1);
                                    txtV.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            // Marks the picture-ID group so showImage reads from
                                            // id_filepath.
                                            isPictureFile = true;
                                            showImage(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(txtV);

                                    ImageView imageView = new ImageView(GuestCreateVisit.this);
                                    LinearLayout.LayoutParams lpIV = new LinearLayout.LayoutParams(
                                            dpToPx(30),
                                            dpToPx(30));
                                    lpIV.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    imageView.setImageResource(R.drawable.pop_error_icon);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setLayoutParams(lpIV);
                                    imageView.setTag(id_filepath.size() - 1);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            isMQRFile = false;
                                            isPictureFile = true;
                                            showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                                        }
                                    });
                                    linearLayout.addView(imageView);
                                    LinearLayout.LayoutParams layoutParams_enclosing = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams_enclosing.setMargins(0, 0, 0, 10);
                                    linearLayout.setLayoutParams(layoutParams_enclosing);
                                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                                    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    id_llSelectedFilesHolder.addView(linearLayout);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	private void dispatchTakePictureIntent() {
		// Camera capture writes the full image to a FileProvider URI, not a thumbnail in the
		// result extras.
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				// If the file can't be created, photoFile stays null and the camera is not
				// started.
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority string has to match a FileProvider declared for the app. If it
				// doesn't, getUriForFile throws IllegalArgumentException.
				Uri photoURI = FileProvider.getUriForFile(this,
						"com.lordalix.telemed2.provider",
						photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				// The result comes back to onActivityResult with request code 555.
				startActivityForResult(takePictureIntent, 555);
			}
		}
	}

    /**
     * Opens the file at imagePosition in the group chosen by the flags. A .pdf opens in the
     * WebView dialog and .png, .jpg, .jpeg and .bmp open in the image popup. The match ignores
     * case. Any other extension does nothing. The index must be in range for that group's filepath
     * list.
     */
    public void showImage(int imagePosition){
	    if(isMQRFile){
            if (mqr_filepath.get(imagePosition).toLowerCase().endsWith(".pdf")) {
                showCovidForm(mqr_filepath.get(imagePosition));
                return;
            } else if (mqr_filepath.get(imagePosition).toLowerCase().endsWith(".png") || mqr_filepath.get(imagePosition).toLowerCase().endsWith(".jpg") ||
                    mqr_filepath.get(imagePosition).toLowerCase().endsWith(".jpeg") || mqr_filepath.get(imagePosition).toLowerCase().endsWith(".bmp")) {
                showImagePopup(mqr_filepath.get(imagePosition));
                return;
            }
        } else if(isPictureFile){
	        if (id_filepath.get(imagePosition).toLowerCase().endsWith(".pdf")) {
                showCovidForm(id_filepath.get(imagePosition));
                return;
            } else if (id_filepath.get(imagePosition).toLowerCase().endsWith(".png") || id_filepath.get(imagePosition).toLowerCase().endsWith(".jpg") ||
                    id_filepath.get(imagePosition).toLowerCase().endsWith(".jpeg") || id_filepath.get(imagePosition).toLowerCase().endsWith(".bmp")) {
                showImagePopup(id_filepath.get(imagePosition));
                return;
            }
        } else{
            if (filepath.get(imagePosition).toLowerCase().endsWith(".pdf")) {
                showCovidForm(filepath.get(imagePosition));
                return;
            } else if (filepath.get(imagePosition).toLowerCase().endsWith(".png") || filepath.get(imagePosition).toLowerCase().endsWith(".jpg") ||
                    filepath.get(imagePosition).toLowerCase().endsWith(".jpeg") || filepath.get(imagePosition).toLowerCase().endsWith(".bmp")) {
                showImagePopup(filepath.get(imagePosition));
                return;
            }
        }
    }

	private void EncodeFile(String filePath){
        // Runs the encode task with a single path. The matching upload starts when it finishes.
        new EncodeFilesTask().execute(filePath);
    }

    public void showCovidForm(String pdf_url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestCreateVisit.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            // Cannot be cancelled, so the only way to close it is tvBack.
            visit_historydialog.setCancelable(false);
            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            Log.e("pdf_url", pdf_url);
            final LinearLayout linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);
            // The Docs viewer page needs JavaScript and DOM storage to render.
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);


            // The progress holder shows while a page loads and hides when it finishes or when a
            // load error is reported.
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

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    linearLayout.setVisibility(View.GONE);
                }
            });
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            // Shown before loadUrl, so the progress holder appears over the empty dialog while
            // loading.
            visit_historydialog.show();
            if (pdf_url.startsWith("http")) {
                try {
                    // The document URL is encoded as a query value so its own "?" and "&" stay
                    // inside the url parameter.
                    pdf_url = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf_url, "UTF-8");
                    pdfView.loadUrl(pdf_url);
                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                String docPath = "file://" + pdf_url.replace("file://", "");
                pdfView.loadUrl(docPath);
                pdfView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the general file encoded last. Its name and extension are taken from the end of the
     * lists, so they must be appended before EncodeFile runs.
     */
    private void uploadImage() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sFileStream", encodedString);
            // "0" is sent when the visit is not a follow-up.
            params.put("sPrevVisitId", (follow_up_visit.equals("") ? "0" : follow_up_visit));
            params.put("sFileExt", fileext.get(fileext.size() - 1));
            // Spaces in the name become underscores, so "blood test" is sent as "blood_test".
            params.put("sFileName", filename.get(filename.size() - 1).replace(" ", "_"));
            JSONObject obj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.UPLOAD_FILE, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // "d" holds the id the server gave the new file. A non-integer value
                        // throws JSONException and no id is added.
                        Integer string = obj.getInt("d");
                        Log.e("uploadresponse", result);
                        fileid.add(string.toString());
                        // The new id and its flag are appended together, keeping fileid and
                        // document_id_notToUpload the same length.
                        document_id_notToUpload.add(true);
                        Log.e("fileids", Utils.listocsv(fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MQR version of uploadImage. It reads the tail of the mqr_* lists and appends the returned id
     * to mqr_fileid.
     */
    private void mqrUploadImage() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sFileStream", encodedString);
            params.put("sPrevVisitId", (follow_up_visit.equals("") ? "0" : follow_up_visit));
            params.put("sFileExt", mqr_fileext.get(mqr_fileext.size() - 1));
            params.put("sFileName", mqr_filename.get(mqr_filename.size() - 1).replace(" ", "_"));
            JSONObject obj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_UPLOAD_FILES, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Integer string = obj.getInt("d");
                        Log.e("uploadresponse", result);
                        mqr_fileid.add(string.toString());
                        mqr_document_id_notToUpload.add(true);
                        Log.e("fileids", Utils.listocsv(mqr_fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picture-ID version of uploadImage. It reads the tail of the id_* lists and appends the
     * returned id to id_fileid.
     */
    private void pictureIdUploadImage() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sFileStream", encodedString);
            params.put("sPrevVisitId", (follow_up_visit.equals("") ? "0" : follow_up_visit));
            params.put("sFileExt", id_fileext.get(id_fileext.size() - 1));
            params.put("sFileName", id_filename.get(id_filename.size() - 1).replace(" ", "_"));
            JSONObject obj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_UPLOAD_FILE, obj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Integer string = obj.getInt("d");
                        Log.e("uploadresponse", result);
                        id_fileid.add(string.toString());
                        picture_document_id_notToUpload.add(true);
                        Log.e("picture_fileids", Utils.listocsv(id_fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows an image in a zoomable dialog. A remote URL is fetched as a bitmap with Glide, and a
     * local path is set directly as a URI.
     */
    private void showImagePopup(String img_url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            visit_historydialog.setContentView(R.layout.popup_webview_image);
            visit_historydialog.setCancelable(false);
            final TouchImageView simpleDraweeView = visit_historydialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setImageURI(Uri.parse(img_url));
            // A zoom of 1 starts the image at its fitted size.
            simpleDraweeView.setZoom(1f);

            final LinearLayout linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);

            if (img_url.startsWith("http")) {
                // The progress holder shows until Glide delivers the bitmap, and onResourceReady
                // hides it.
                linearLayout.setVisibility(View.VISIBLE);
                // Glide is tied to the activity context, so a load still running when the activity
                // is destroyed is dropped.
                Glide.with(context)
                        .asBitmap()
                        .load(img_url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                linearLayout.setVisibility(View.GONE);
                            }
                        });

            } else {
                simpleDraweeView.setImageURI(Uri.parse(img_url));
            }

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            visit_historydialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
