package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {

    public String LOGIN_SESSION_KEY = "";

    String follow_up_visit = "";

    /**
     * These two flags pick which of the three file groups showImage, showDeleteAlert and the
     * upload after encoding work on. Each row's click handler sets both flags before acting, so
     * whichever row was clicked last decides.
     */
    boolean isMQRFile = false;
    boolean isPictureFile = false;

    Context context;

    LinearLayout llSelectedfilesholder;
    LinearLayout mqr_llSelectedfilesholder;
    LinearLayout id_llSelectedFilesHolder;
    RelativeLayout llResultInfo;
    RelativeLayout llMedicalQuestionnaire;
    LinearLayout ll_mqr_mandatory;

    /**
     * filename, filepath, fileext and fileid are parallel lists: entry i in each describes the
     * same file, and row views keep i as their tag. Add and remove across all four together, or
     * tags point at the wrong file. The mqr_ and id_ groups follow the same rule.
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

    ArrayList<Boolean> document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<Boolean>();

    /**
     * Turns a file path into Base64 in the background. onPostExecute stores the text in
     * encodedString and then calls the upload method for the flagged group.
     */
    private class EncodeFilesTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... path) {
            String fileContent = "";

            for (String eachpath : path) {
                fileContent = getBase64FromPath(path[0]);

            }
            return fileContent;
        }

        // -- called from the publish progress
        protected void onProgressUpdate(Integer... progress) {

        }

        // -- called as soon as doInBackground method completes
        // -- notice that the third param gets passed to this method
        protected void onPostExecute(String result) {

            // This runs on the UI thread once encoding finishes. The flags are read now, not when
            // the task started, so a row click in between sends the data to a different group's
            // upload.
            encodedString = result;


            if (isMQRFile) {
                mqrUploadImage();
            } else if (isPictureFile) {
                pictureIdUploadImage();
            } else {
                uploadImage();
            }
        }
    }

    /**
     * A file: URI is resolved to a path directly. Any other scheme is copied into the cache
     * directory under its display name, because the content cannot be opened as a path.
     */
    public void importFile(Uri uri) {

        Context context = this;


        String scheme = uri.getScheme().toLowerCase();
        if (scheme.startsWith("file")) {//Only used for local files
            String filePath = ImageFilePath.getPath(context, uri);
            Log.i("file", "onActivityResult: file path : " + filePath);
            File selected = new File(filePath);

            fileSelected(selected);
        } else {
            // getName keeps only the last path segment of the display name. Two picks with the
            // same name share one cache file, and the second copy replaces the first.
            String name = new File(getFileName(uri)).getName();
            File tempFile = new File(context.getCacheDir().getPath() + "/" + name);
            try {
                File file = copyToTempFile(uri, tempFile);
                fileSelected(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the display name from the first row. Throws IllegalArgumentException when the query
     * has no rows, and the cursor is closed before the throw.
     */
    private String getFileName(Uri uri) throws IllegalArgumentException {
        // Obtain a cursor with information regarding this uri
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }

        cursor.moveToFirst();

        // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
        // display-name column.
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));

        cursor.close();

        return fileName;
    }

    /**
     * The lists and the rows are cleared together, so no leftover row carries a tag into the
     * emptied lists.
     */
    public void clearFiles() {
        filename.clear();
        filepath.clear();
        fileid.clear();
        fileext.clear();
        llSelectedfilesholder.removeAllViews();
    }

    public void clearMQRFiles() {
        mqr_filename.clear();
        mqr_filepath.clear();
        mqr_fileid.clear();
        mqr_fileext.clear();
        mqr_llSelectedfilesholder.removeAllViews();
    }

    public void clearPictureIdFiles() {
        id_filename.clear();
        id_filepath.clear();
        id_fileid.clear();
        id_fileext.clear();
        id_llSelectedFilesHolder.removeAllViews();
    }

    //files from server with layout in upload files window
    private void getUploadedFiles(final String strIds, String visitId) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            // The session key goes to the server as sKey along with the visit id.
            params.put("sKey", LOGIN_SESSION_KEY);
            // A non-empty follow_up_visit overrides the visitId argument, so follow-up screens
            // list that visit's files.
            params.put("iVisitId", ((!follow_up_visit.equals("")) ? follow_up_visit : visitId));


            JSONObject jobj = new JSONObject(params);
            // the session key is left out of the log
            Log.d("parameters: ", "iVisitId: " + params.get("iVisitId"));
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_UPLOADED_FILES_PROVIDER, jobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);

                        if (result != null && result.length() != 0) {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jArray = jobj.getJSONArray("d");

                            if (jArray.length() != 0) {
                                // The results section becomes visible only when the server lists
                                // at least one file.
                                if (jArray.length() > 0)
                                    llResultInfo.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jResults = jArray.getJSONObject(i);

                                    String pdf_url = DataModel.sharedInstance().Caduceus_PDF_API + jResults.getString("message");
                                    String pdf_filename = jResults.getString("Test_Result_File_Name");
                                    String pdf_fileid = jResults.getString("Test_Result_File_Id");

                                    fileid.add(pdf_fileid);

                                    // true marks entries that came from the server, as opposed to
                                    // files picked on the device.
                                    document_id_notToUpload.add(true);

                                    // adding to arraylist
                                    filepath.add(pdf_url);
                                    // The name stops at the first dot and the extension starts at
                                    // the last one, so "scan.v2.pdf" gives "scan" and ".pdf".
                                    filename.add(pdf_filename.substring(0, pdf_filename.indexOf(".")));
                                    fileext.add(pdf_filename.substring(pdf_filename.lastIndexOf(".")));
                                    // row with the file name and a delete icon
                                    LinearLayout filelayout = new LinearLayout(CreateFutureVisitActivity.this);
                                    filelayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView filenames = new TextView(CreateFutureVisitActivity.this);
                                    // Width 0 with weight 1 lets the name take all the space the
                                    // fixed 30dp delete icon leaves.
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            0,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    filenames.setLayoutParams(params1);
                                    filenames.setText(pdf_filename);
                                    filenames.setTextColor(getResources().getColor(R.color.blue));
                                    filenames.setPaintFlags(filenames.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    // The tag is this row's index in filepath, taken right after
                                    // the add. It stays valid only while no earlier entry is
                                    // removed without rebuilding the rows.
                                    filenames.setTag(filepath.size() - 1);
                                    filenames.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = false;

                                            showImage(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(filenames);
                                    ImageView deleteFile = new ImageView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams deleteFileparams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    deleteFileparams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    deleteFile.setImageResource(R.drawable.pop_error_icon);
                                    deleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                                    deleteFile.setLayoutParams(deleteFileparams);
                                    deleteFile.setTag(filepath.size() - 1);
                                    deleteFile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = false;

                                            showDeleteAlert(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(deleteFile);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params2.setMargins(0, 0, 0, 10);
                                    filelayout.setLayoutParams(params2);
                                    filelayout.setGravity(Gravity.CENTER_VERTICAL);
                                    filelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    llSelectedfilesholder.addView(filelayout);
                                }

                            }
                        }
                        //load SSN files
                        loadDocumentsPerSSN(strIds);


                    } catch (JSONException jsonerror) {
                        jsonerror.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
        e.printStackTrace();
    }
    }

    //mqr files from server with layout in upload files window
    private void getMQRUploadedFiles(final String strIds, String visitId) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", ((!follow_up_visit.equals("")) ? follow_up_visit : visitId));

            JSONObject jobj = new JSONObject(params);
            // the session key is left out of the log
            Log.d("parameters: ", "iVisitId: " + params.get("iVisitId"));
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.MQR_GET_FILES_UPLOADED, jobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);

                        if (result != null && result.length() != 0) {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jArray = jobj.getJSONArray("d");

                            if (jArray.length() != 0) {


                                if (jArray.length() > 0) {
                                    llMedicalQuestionnaire.setVisibility(View.VISIBLE);

                                }

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jResults = jArray.getJSONObject(i);

                                    String pdf_url = DataModel.sharedInstance().Caduceus_PDF_API + jResults.getString("message");
                                    String pdf_filename = jResults.getString("Test_Result_File_Name");
                                    String pdf_fileid = jResults.getString("Test_Result_File_Id");


                                    mqr_fileid.add(pdf_fileid);
                                    // Once a questionnaire file exists, the mandatory box switches
                                    // to the plain edit-text background.
                                    if (mqr_fileid.size() > 0) {
                                        ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
                                    }

                                    mqr_document_id_notToUpload.add(true);

                                    // adding to arraylist
                                    mqr_filepath.add(pdf_url);
                                    mqr_filename.add(pdf_filename.substring(0, pdf_filename.indexOf(".")));
                                    mqr_fileext.add(pdf_filename.substring(pdf_filename.lastIndexOf(".")));
                                    // row with the file name and a delete icon
                                    LinearLayout filelayout = new LinearLayout(CreateFutureVisitActivity.this);
                                    filelayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView filenames = new TextView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            0,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    filenames.setLayoutParams(params1);
                                    filenames.setText(pdf_filename);
                                    filenames.setTextColor(getResources().getColor(R.color.blue));
                                    filenames.setPaintFlags(filenames.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    filenames.setTag(mqr_filepath.size() - 1);
                                    filenames.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = true;
                                            isPictureFile = false;


                                            showImage(Integer.parseInt(v.getTag().toString()));
                                        }
                                    });
                                    filelayout.addView(filenames);
                                    ImageView deleteFile = new ImageView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams deleteFileparams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    deleteFileparams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    deleteFile.setImageResource(R.drawable.pop_error_icon);
                                    deleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                                    deleteFile.setLayoutParams(deleteFileparams);
                                    deleteFile.setTag(mqr_filepath.size() - 1);
                                    deleteFile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            isMQRFile = true;
                                            isPictureFile = false;

                                            showDeleteAlert(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(deleteFile);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params2.setMargins(0, 0, 0, 10);
                                    filelayout.setLayoutParams(params2);
                                    filelayout.setGravity(Gravity.CENTER_VERTICAL);
                                    filelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    mqr_llSelectedfilesholder.addView(filelayout);
                                }

                            }
                        }

                    } catch (JSONException jsonerror) {
                        jsonerror.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //picture id files from server with layout in upload files window
    private void getPictureIdUploadedFiles(String visitId) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", ((!follow_up_visit.equals("")) ? follow_up_visit : visitId));

            JSONObject jobj = new JSONObject(params);
            // the session key is left out of the log
            Log.d("parameters: ", "iVisitId: " + params.get("iVisitId"));
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PICTURE_FILES_UPLOADED, jobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);

                        if (result != null && result.length() != 0) {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jArray = jobj.getJSONArray("d");


                            if (jArray.length() != 0) {


                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jResults = jArray.getJSONObject(i);

                                    String pdf_url = DataModel.sharedInstance().Caduceus_PDF_API + jResults.getString("message");
                                    String pdf_filename = jResults.getString("ID_Card_File_Name");
                                    String pdf_fileId = jResults.getString("ID_Card_File_Id");

                                    id_fileid.add(pdf_fileId);

                                    picture_document_id_notToUpload.add(true);

                                    // adding to arraylist
                                    id_filepath.add(pdf_url);
                                    id_filename.add(pdf_filename.substring(0, pdf_filename.indexOf(".")));
                                    id_fileext.add(pdf_filename.substring(pdf_filename.lastIndexOf(".")));
                                    // row with the file name and a delete icon
                                    LinearLayout filelayout = new LinearLayout(CreateFutureVisitActivity.this);
                                    filelayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView filenames = new TextView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            0,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    filenames.setLayoutParams(params1);
                                    filenames.setText(pdf_filename);
                                    filenames.setTextColor(getResources().getColor(R.color.blue));
                                    filenames.setPaintFlags(filenames.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    filenames.setTag(id_filepath.size() - 1);
                                    filenames.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = true;

                                            showImage(Integer.parseInt(v.getTag().toString()));
                                        }
                                    });
                                    filelayout.addView(filenames);
                                    ImageView deleteFile = new ImageView(CreateFutureVisitActivity.this);
                                    LinearLayout.LayoutParams deleteFileparams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                    deleteFileparams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                                    deleteFile.setImageResource(R.drawable.pop_error_icon);
                                    deleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                                    deleteFile.setLayoutParams(deleteFileparams);
                                    deleteFile.setTag(id_filepath.size() - 1);
                                    deleteFile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            isMQRFile = false;
                                            isPictureFile = true;

                                            showDeleteAlert(Integer.parseInt(v.getTag().toString()));

                                        }
                                    });
                                    filelayout.addView(deleteFile);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params2.setMargins(0, 0, 0, 10);
                                    filelayout.setLayoutParams(params2);
                                    filelayout.setGravity(Gravity.CENTER_VERTICAL);
                                    filelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                    id_llSelectedFilesHolder.addView(filelayout);
                                }

                            }
                        }

                    } catch (JSONException jsonerror) {
                        jsonerror.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera with a file of our own as the output. The full-size photo goes to
     * photoFile, and the result comes back with request code 555.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match the FileProvider declared by the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.lordalix.telemed2.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 555);
            }
        }
    }

    /**
     * k indexes the group chosen by the flags. The choice goes by the path suffix, ignoring case:
     * PDFs open in the form viewer, png, jpg, jpeg and bmp open in the image popup, and any other
     * type does nothing.
     */
    public void showImage(int k) {
        if (isMQRFile) {

            if (mqr_filepath.get(k).toLowerCase().endsWith(".pdf")) {

                showCovidForm(mqr_filepath.get(k));
            } else if (mqr_filepath.get(k).toLowerCase().endsWith(".png")
                    || mqr_filepath.get(k).toLowerCase().endsWith(".jpg")
                    || mqr_filepath.get(k).toLowerCase().endsWith(".jpeg")
                    || mqr_filepath.get(k).toLowerCase().endsWith(".bmp")) {

                showImagePopup(mqr_filepath.get(k));
            }

        } else if (isPictureFile) {
            if (id_filepath.get(k).toLowerCase().endsWith(".pdf")) {

                showCovidForm(id_filepath.get(k));
            } else if (id_filepath.get(k).toLowerCase().endsWith(".png")
                    || id_filepath.get(k).toLowerCase().endsWith(".jpg")
                    || id_filepath.get(k).toLowerCase().endsWith(".jpeg")
                    || id_filepath.get(k).toLowerCase().endsWith(".bmp")) {

                showImagePopup(id_filepath.get(k));
            }

        } else {

            if (filepath.get(k).toLowerCase().endsWith(".pdf")) {
                showCovidForm(filepath.get(k));
            } else if (filepath.get(k).toLowerCase().endsWith(".png")
                    || filepath.get(k).toLowerCase().endsWith(".jpg")
                    || filepath.get(k).toLowerCase().endsWith(".jpeg")
                    || filepath.get(k).toLowerCase().endsWith(".bmp")) {

                showImagePopup(filepath.get(k));
            }
        }
    }

    /**
     * Encodes off the UI thread. The upload starts from onPostExecute.
     */
    private void EncodeFile(String path) {
        new EncodeFilesTask().execute(path);
    }

    /**
     * Returns the file as Base64 text, or "" when reading fails. Base64.DEFAULT breaks the output
     * into lines.
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is 100 bytes larger than the file, and only the bytes actually read are
            // encoded, so the spare space never reaches the output.
            byte[] buffer = new byte[(int) file.length() + 100];
            @SuppressWarnings("resource")
            int length = new FileInputStream(file).read(buffer);
            base64 = Base64.encodeToString(buffer, 0, length,
                    Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

}
