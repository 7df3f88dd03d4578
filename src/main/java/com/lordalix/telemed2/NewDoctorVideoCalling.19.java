package com.lordalix.telemed2;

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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the doctor's side of a video call. It handles OpenTok session, publisher,
 * subscriber, archive, signal and reconnection events, and it lists the patient's uploaded files,
 * questionnaire files and picture-ID files.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener ,
        SubscriberKit.SubscriberListener , Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    public String LOGIN_SESSION_KEY = "";
    TextView tvBack;
    public String ssn;
    /**
     * When this is false and isacceptcall is true, clicking a file offers screen sharing first.
     * Otherwise the file opens directly.
     */
    public boolean isCompleteVisit=false;

    Context context;

    LinearLayout mqr_llUploadedfiles;
    boolean isacceptcall=false;
    int i=0;
    LinearLayout ll_content_view;
    ArrayList<String> uploadedfiles = new ArrayList<>();
    ArrayList<String> uploadedMQRFiles = new ArrayList<>();
    ArrayList<String> uploadedIdFiles = new ArrayList<>();
    TouchImageView simpleDraweeView;
    RelativeLayout rlMedicalQuestionnaireImages, rluploadedimages;
    LinearLayout llShowPictureId, llPictureIdFilesHolder, lluploadedimages;
    String strvisitid;
    String add;
    /**
     * These select which file list showImage indexes. When both are false, the per-SSN list is
     * used.
     */
    boolean isMQR = false, isPictureId = false;


    /**
     * These are parallel lists: testId holds the status id for the label at the same index in
     * testStatus.
     */
    ArrayList<String> testId = new ArrayList<>();
    ArrayList<String> testStatus = new ArrayList<>();

    Spinner spexamstatus;


    private void getUploadedFilesNewPerSSN() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", ssn);

            JSONObject jsonObject = new JSONObject(params);
            // Only the parameter names are logged; the session key and SSN stay out of the log
            Log.d("parameters: ", params.keySet().toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false,context, CONSTANTS.GET_PATIENT_DOC_PER_SSN, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("files_data", result);
                        // A null or empty response is skipped and the section keeps its current
                        // visibility.
                        if (result != null && result.length() != 0) {

                            JSONObject resultObject = new JSONObject(result);
                            JSONArray resultArray = resultObject.getJSONArray("d");
                            // An empty "d" array leaves the section hidden or as it was. It is
                            // only shown when there is at least one file.
                            if (resultArray.length() != 0) {

                                rluploadedimages.setVisibility(View.VISIBLE);

                                // New entries are appended after the files already listed
                                int j=uploadedfiles.size();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject11 = resultArray.getJSONObject(i);

                                        // The file URL is the server prefix followed by the
                                        // "message" value, and its suffix later decides how the
                                        // file opens.
                                        String filename = DataModel.sharedInstance().Caduceus_PDF_API+jsonObject11.getString("message");
                                        uploadedfiles.add(filename);
                                        String testName=jsonObject11.getString("Test_Result_File_Name");

                                        TextView textView = new TextView(NewDoctorVideoCalling.this);
                                        textView.setText(testName);
                                        textView.setTextColor(getResources().getColor(R.color.blue));

                                        textView.setPaintFlags(textView.getPaintFlags() |
                                                Paint.UNDERLINE_TEXT_FLAG);

                                        // The tag is an index into uploadedfiles, which is never
                                        // cleared here, so each tag is offset by the entries from
                                        // earlier responses: with 3 files already listed, a
                                        // response of 2 tags its rows 3 and 4.
                                        textView.setTag(j+i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isMQR = false;
                                                isPictureId = false;
                                                if(!isCompleteVisit && isacceptcall){
                                                    // The flags above must be set before this call,
                                                    // because showImage picks the list (MQR, picture ID
                                                    // or per-SSN) from isMQR and isPictureId and then
                                                    // indexes it with this tag.
                                                    showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                }else {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            }
                                        });
                                        lluploadedimages.addView(textView);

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

    private void getUploadedMQRFiles() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject jsonObject = new JSONObject(params);
            // Only the parameter names are logged; the session key stays out of the log
            Log.d("parameters: ", params.keySet().toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false,context, CONSTANTS.MQR_GET_FILES_UPLOADED, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("files_data", result);
                        if (result != null && result.length() != 0) {

                            JSONObject resultObject = new JSONObject(result);
                            JSONArray resultArray = resultObject.getJSONArray("d");

                            // The list is replaced on every response, so tags restart at 0 and
                            // index only the files from this response.
                            uploadedMQRFiles = new ArrayList<>();

                            if (resultArray.length() != 0) {

                                rlMedicalQuestionnaireImages.setVisibility(View.VISIBLE);

                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject11 = resultArray.getJSONObject(i);

                                        String filename = DataModel.sharedInstance().Caduceus_PDF_API+jsonObject11.getString("message");
                                        uploadedMQRFiles.add(filename);
                                        String testName=jsonObject11.getString("Test_Result_File_Name");

                                        TextView textView = new TextView(NewDoctorVideoCalling.this);
                                        textView.setText(testName);
                                        textView.setTextColor(getResources().getColor(R.color.blue));

                                        textView.setPaintFlags(textView.getPaintFlags() |
                                                Paint.UNDERLINE_TEXT_FLAG);

                                        // The tag is the position within uploadedMQRFiles. The
                                        // click sets isMQR so that showImage indexes this list.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isMQR = true;
                                                isPictureId = false;
                                                if(!isCompleteVisit && isacceptcall){
                                                    showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                }else {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            }
                                        });


                                        mqr_llUploadedfiles.addView(textView);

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

    private void getUploadedIdFiles() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject jsonObject = new JSONObject(params);
            // Only the parameter names are logged; the session key stays out of the log
            Log.d("parameters: ", params.keySet().toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false,this, CONSTANTS.GET_PICTURE_FILES_UPLOADED, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        if (result != null && result.length() != 0) {

                            JSONObject resultObject = new JSONObject(result);
                            JSONArray resultArray = resultObject.getJSONArray("d");

                            // The list is replaced on every response, so tags restart at 0 and
                            // index only the files from this response.
                            uploadedIdFiles = new ArrayList<>();

                            if (resultArray.length() != 0) {

                                llShowPictureId.setVisibility(View.VISIBLE);

                                for (int i = 0; i < resultArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject11 = resultArray.getJSONObject(i);

                                        String filename = DataModel.sharedInstance().Caduceus_PDF_API+jsonObject11.getString("message");
                                        uploadedIdFiles.add(filename);

                                        String testName=jsonObject11.getString("ID_Card_File_Name");

                                        // Each ID file gets its own bordered horizontal row,
                                        // spaced 10 px below the next. The weight of 1 lets the
                                        // name take up the row's free width.
                                        LinearLayout linearLayout=new LinearLayout(NewDoctorVideoCalling.this);
                                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                        TextView textView = new TextView(NewDoctorVideoCalling.this);
                                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                        textView.setText(testName);
                                        textView.setTextColor(getResources().getColor(R.color.blue));

                                        textView.setPaintFlags(textView.getPaintFlags() |
                                                Paint.UNDERLINE_TEXT_FLAG);

                                        // The tag is the position within uploadedIdFiles. The
                                        // click sets isPictureId so that showImage indexes this
                                        // list.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isMQR = false;
                                                isPictureId = true;
                                                if(!isCompleteVisit && isacceptcall){
                                                    showScreenSharePopup(Integer.parseInt(view.getTag().toString()));
                                                }else {
                                                    showImage(Integer.parseInt(view.getTag().toString()),false);
                                                }
                                            }
                                        });

                                        linearLayout.addView(textView);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(0, 0, 0, 10);
                                        linearLayout.setLayoutParams(params);

                                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                                        linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

                                        llPictureIdFilesHolder.addView(linearLayout);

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
     * Index i must be valid for the list chosen by isMQR and isPictureId, which the row click sets
     * just before. The file type comes only from the URL's lower-cased suffix: png, jpg and jpeg
     * open as an image, pdf goes to showCovidForm, and anything else goes to showAllDocuments with
     * false.
     */
    public void showImage(int i, boolean isCallaccepted){
        if(isMQR){
            String url=uploadedMQRFiles.get(i);
            if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedMQRFiles.get(i), isCallaccepted);
            }else if (url.toLowerCase().endsWith(".pdf")){
                showCovidForm(uploadedMQRFiles.get(i), isCallaccepted);
            }else {
                showAllDocuments(uploadedMQRFiles.get(i), false);
            }
        }else if(isPictureId){
            String url=uploadedIdFiles.get(i);
            if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")){
                showImagePopup(uploadedIdFiles.get(i), isCallaccepted);
            }else if (url.toLowerCase().endsWith(".pdf")){
                showCovidForm(uploadedIdFiles.get(i), isCallaccepted);
            }else {
                showAllDocuments(uploadedIdFiles.get(i), false);
            }
        }else {
            String url=uploadedfiles.get(i);
            if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                showImagePopup(uploadedfiles.get(i), isCallaccepted);
            }else if (url.toLowerCase().endsWith(".pdf")){
                showCovidForm(uploadedfiles.get(i), isCallaccepted);
            }else {
                showAllDocuments(uploadedfiles.get(i), false);
            }
        }

    }

    private void showImagePopup(String imageURL, boolean isCallaccepted) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.popup_webview_image);
            // The dialog is not cancelable, so tvBack is the only way out, and that keeps the
            // switch back to the camera on the close path.
            dialog.setCancelable(false);
            RelativeLayout rlContainer = (RelativeLayout) dialog.findViewById(R.id.rlContainer);

            TouchImageView simpleDraweeView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            // Zoom is reset to 1 so every popup opens unzoomed.
            simpleDraweeView.setZoom(1);

            LinearLayout ll_progress_holder = (LinearLayout) dialog.findViewById(R.id.ll_progress_holder);

            Log.d("ImageURL", "url"+imageURL);

            // Remote URLs are fetched through Glide with a progress indicator that is hidden once
            // the bitmap arrives. Any other string is treated as a local URI and shown at once.
            if(imageURL.startsWith("http")){
                ll_progress_holder.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(imageURL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                ll_progress_holder.setVisibility(View.GONE);
                            }
                        });
            }else {
                simpleDraweeView.setImageURI(Uri.parse(imageURL));
            }

            TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // This returns the published stream to the camera only when this popup started
                    // screen sharing.
                    if(isCallaccepted){
                        publishCamera(true);
                    }
                }
            });
            dialog.show();

            // Screen publishing starts only after dialog.show(), so rlContainer is already on
            // screen when it is handed to publishScreen.
            if(isCallaccepted){
                publishScreen(rlContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to share the chosen file on screen before opening it. Yes opens it with
     * isCallaccepted true, No opens it without sharing. Position refers to whichever list the
     * flags selected before this popup was shown.
     */
    private void showScreenSharePopup(final int position) {
        try {
            final Dialog dialogHolder = new Dialog(this, R.style.CustomAlertDialog);
            dialogHolder.setContentView(R.layout.message_destroy_animation);
            dialogHolder.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialogHolder.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("Do you want to start screen sharing ?");

            TextView txtPoptittle = (TextView) dialogHolder.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Screen sharing");

            final ImageView imageView = (ImageView) dialogHolder.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialogHolder.findViewById(R.id.ll_content_view);

            final TextView tvDesOk = (TextView) dialogHolder.findViewById(R.id.tvDesOk);
            tvDesOk.setText("Yes");
            TextView tvDesCancel = (TextView) dialogHolder.findViewById(R.id.tvDesCancel);
            tvDesCancel.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations finish before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogHolder.dismiss();
                            showImage(position, true);
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the Yes path, the file opens before this dialog is dismissed.
                            // Neither path starts screen sharing here.
                            showImage(position, false);
                            dialogHolder.dismiss();
                        }
                    }, 500);
                }
            });
            dialogHolder.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added below.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        int iMonth = month+1;

        String sMonth = String.valueOf(iMonth);

        if(sMonth.length() == 1) {
            sMonth = "0"+sMonth;
        }

        String sDate = String.valueOf(day);

        if(sDate.length() == 1) {
            sDate = "0"+sDate;
        }

        // Month and day are zero-padded to two digits: month index 2 and day 5 give "03/05/"
        // followed by the four-digit year.
        String value = sMonth+"/"
                +sDate+"/"
                +year;

        return value;
    }
    
    private void examStatusGet() {
        try {
            // Both lists are cleared when the request is made and refilled only when the response
            // arrives, so they stay empty until then.
            testId.clear();
            testStatus.clear();
            JSONObject jsonObject = new JSONObject();
            // The exam status request uses the stored user id as its key, not LOGIN_SESSION_KEY.
            jsonObject.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            DataModel.sharedInstance().volleyJsonObjectPost(false,this, CONSTANTS.CORP_EXAM_STATUS_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("examstatus: ", result.toString());
                        JSONArray jsonArray = result.getJSONArray("d");
                        // Index 0 is a "Select" placeholder with id "0", so a spinner position
                        // maps to the status id at the same index in testId.
                        testId.add("0");
                        testStatus.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String status_id = jsonObject1.getString("status_id");
                            String testName = jsonObject1.getString("status_name");
                            testId.add(status_id);
                            testStatus.add(testName);
                        }

                        // The adapter is backed by testStatus itself, so the spinner shows
                        // whatever that list holds.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                NewDoctorVideoCalling.this, android.R.layout.simple_spinner_item, testStatus);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //Setting the ArrayAdapter data on the Spinner
                        spexamstatus.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The return value is not used; the results go into testId, testStatus and the
                    // spinner instead.
                    return null;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
