package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a future visit. The branch, state and time-slot spinners are each filled
 * from a server list. Three upload kinds (general, mqr and picture ID) each keep their own
 * parallel lists of names, extensions, returned ids and flags.
 */
public class CreateFutureVisitActivity extends Activity {
    Context context;

    WebView pdfView;
    LinearLayout linearLayout;
    RelativeLayout llBranch;
   public String LOGIN_SESSION_KEY = "";
    Spinner time,spstate,spbranch;
    EditText etSecurity_number,etFirstname,etLastname,etPatient_email;
    TextView etDateofbirth;
  
   ArrayList<RecordGetter> branchrecordlist;
   ArrayList<RecordGetter> staterecordlist;
    
  
    ArrayList<String>statelist;
    HashMap<String, String> hash_brnach_list;
    HashMap<String, String> hash_state_list;
    ArrayList<String>branchlist=new ArrayList<>();
    String follow_up_visit = "";
    String encodedString = "";
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
    ArrayList<String> fileid = new ArrayList<>();
    ArrayList<String> mqr_filename = new ArrayList<>();
    ArrayList<String> mqr_fileext = new ArrayList<>();
    ArrayList<String> mqr_fileid = new ArrayList<>();
    ArrayList<String> id_filename = new ArrayList<>();
    ArrayList<String> id_fileext = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();
    ArrayList<String> timeId = new ArrayList<>();
    ArrayList<String> timeslot = new ArrayList<>();
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();

    /**
     * Shows a PDF in a full-screen dialog that cannot be cancelled; only tvBack closes it. Each
     * call replaces the linearLayout and pdfView fields with the new dialog's views.
     */
    public void showCovidForm(String url) {
        try {
            final Dialog visit_historydialog = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);
            String pdf_url = url;
            Log.e("pdf_url", pdf_url);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = (WebView) visit_historydialog.findViewById(R.id.pdf_view);
            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);

            pdfView.getSettings().setUseWideViewPort(true);

            pdfView.setWebViewClient(new WebViewClient() {


                // The progress holder shows while a page loads and hides when it finishes or
                // fails.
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


            TextView tvBack = (TextView) visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();

            // Any URL starting with "http" (including "https") takes the remote path.
            if (pdf_url.startsWith("http") ){
                try {
                    // remote PDFs are shown through the Google Docs viewer
                    String urlPdf = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf_url, "UTF-8");
                    pdfView.loadUrl(urlPdf);

                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // If encoding fails, nothing is loaded, and hiding the progress keeps the
                    // dialog from showing a spinner forever.
                    e.printStackTrace();
                    linearLayout.setVisibility(View.GONE);

                }
            } else{
                String url_of_pdf = pdf_url.replace("file://", "");

                pdfView.loadUrl("file://" + url_of_pdf);
                pdfView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sends the current encodedString as the most recent general file. The caller must set
     * encodedString and append to filename and fileext first. If either list is empty, get(size -
     * 1) throws, the outer catch swallows it and nothing is sent.
     */
    private void uploadImage() {
        try {
            
            
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sFileStream", encodedString);
            // An empty follow_up_visit is sent as "0", so the request always carries a numeric
            // previous-visit id.
            parameters.put("sPrevVisitId", follow_up_visit.equals("") ? "0" : follow_up_visit);
            parameters.put("sFileExt", fileext.get(fileext.size() - 1));
            // Spaces in the name become underscores, e.g. "lab result.pdf" is sent as
            // "lab_result.pdf".
            parameters.put("sFileName", filename.get(filename.size() - 1).replace(" ", "_"));
            JSONObject followupObject = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.UPLOAD_FILE, followupObject,new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Integer fileidValue = jsonObject.getInt("d");
                            Log.e("uploadresponse", result);
                            // The id and the true flag are appended together, so fileid and
                            // document_id_notToUpload stay the same length. If "d" is missing or
                            // not an int, neither list changes.
                            fileid.add(fileidValue.toString());
                            document_id_notToUpload.add(true);
                            Log.e("fileids", Utils.listocsv(fileid));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same flow as uploadImage, but for the mqr lists and endpoint. It also sends the shared
     * encodedString, so that must hold the mqr file's data when this is called.
     */
    private void mqrUploadImage() {
        try {
            
            
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sFileStream", encodedString);
            parameters.put("sPrevVisitId", follow_up_visit.equals("") ? "0" : follow_up_visit);
            parameters.put("sFileExt", mqr_fileext.get(mqr_fileext.size() - 1));
            parameters.put("sFileName", mqr_filename.get(mqr_filename.size() - 1).replace(" ", "_"));
            JSONObject followupObject = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_UPLOAD_FILES, followupObject,new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Integer fileidValue = jsonObject.getInt("d");
                        Log.e("uploadresponse", result);
                        // mqr_fileid and mqr_document_id_notToUpload grow together, one entry per
                        // successful upload.
                        mqr_fileid.add(fileidValue.toString());
                        mqr_document_id_notToUpload.add(true);
                        Log.e("fileids", Utils.listocsv(mqr_fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same flow as uploadImage, but for the picture-ID lists and endpoint. It reads the last
     * id_fileext and id_filename entries, which must be non-empty.
     */
    private void pictureIdUploadImage() {
        try {
            
            
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sFileStream", encodedString);
            parameters.put("sPrevVisitId", follow_up_visit.equals("") ? "0" : follow_up_visit);
            parameters.put("sFileExt", id_fileext.get(id_fileext.size() - 1));
            parameters.put("sFileName", id_filename.get(id_filename.size() - 1).replace(" ", "_"));
            JSONObject followupObject = new JSONObject(parameters);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_UPLOAD_FILE, followupObject,new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Integer fileidValue = jsonObject.getInt("d");
                        Log.e("uploadresponse", result);
                        // id_fileid and picture_document_id_notToUpload grow together, one entry
                        // per successful upload.
                        id_fileid.add(fileidValue.toString());
                        picture_document_id_notToUpload.add(true);
                        Log.e("picture_fileids", Utils.listocsv(id_fileid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private void showImagePopup(String url) {
        try {

            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.popup_webview_image);
            dialog.setCancelable(false);
            TouchImageView simpleDraweeView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            // The URI is set before the remote check, so both paths start from it. For http URLs
            // the Glide bitmap then replaces it.
            simpleDraweeView.setImageURI(Uri.parse(url));
            // Resets zoom so each popup opens unscaled.
            simpleDraweeView.setZoom(1);
            final LinearLayout progress = (LinearLayout) dialog.findViewById(R.id.ll_progress_holder);
            if (url.startsWith("http")){
                // The progress is hidden only in onResourceReady, so it stays visible until a
                // bitmap arrives.
                progress.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                progress.setVisibility(View.GONE);
                            }
                        });
            }else{

                simpleDraweeView.setImageURI(Uri.parse(url));
            }


            TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * First step of a load chain: branches, then getJobCategoryCheck. The chain continues whether
     * or not branches come back.
     */
    private void loadbranchlistdata() {
        try {
          String companyID ="";
            // The future-visit company id is used only when both conditions hold: the user value
            // is "god" (any case) and the screen was opened with the from_future_visits_dashboard
            // extra. Otherwise the user's own company id is used.
            if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") && getIntent().hasExtra("from_future_visits_dashboard")){
                companyID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID();
            }else{
                companyID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID();
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iCompanyId", companyID);
            JSONObject followupObject = new JSONObject(parameters);

            Log.d("parameters: ", "iCompanyId=" + companyID);


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, followupObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    Log.d("branch", " " + object);
                    try {
                        String followups = object.toString();
                        if (followups != null && followups.length() != 0) {
                            JSONObject obj = new JSONObject(followups);
                            JSONArray array = obj.getJSONArray("d");
                            Log.d("branch", " " + array);

                            // The three branch collections are cleared before refilling, so a
                            // repeated load replaces the entries instead of duplicating them.
                            // llBranch is made visible only on this path.
                            if (array.length() != 0) {
                                llBranch.setVisibility(View.VISIBLE);
                                branchrecordlist.clear();
                                branchlist.clear();
                                hash_brnach_list.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    String companyid = jsonobject.getString("CompanyId");
                                    String companyName = jsonobject.getString("CompanyName");
                                    RecordGetter getter = new RecordGetter(companyid, companyName);

                                    // branchrecordlist and branchlist are appended in the same
                                    // order, so spinner position i matches
                                    // branchrecordlist.get(i). A repeated CompanyId overwrites its
                                    // map entry but still adds a row to both lists.
                                    branchrecordlist.add(getter);
                                    branchlist.add(companyName);
                                    hash_brnach_list.put(companyid,companyName);

                                }
                                ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter (context, android.R.layout.simple_spinner_item, branchlist);

                                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(spinnerArrayAdapter1);
                                getJobCategoryCheck();




                            }else{
                                // With no branches, a single "None" entry with id "0" is added so
                                // the spinner has one item. This path does not clear the
                                // collections first.
                                RecordGetter getter = new RecordGetter("0", "None");

                                branchrecordlist.add(getter);
                                branchlist.add("None");
                                hash_brnach_list.put("0","None");
                                ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter (context, android.R.layout.simple_spinner_item, branchlist);

                                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(spinnerArrayAdapter1);
                                getJobCategoryCheck();






                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Second load chain: states, then time slots, then loaddrugtypelistdata.
     */
    private void loadstatelistdata() {
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sTableName", "tblStates");

            JSONObject followupObject = new JSONObject(parameters);

            Log.d("parameters: ", "sTableName=tblStates");


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.STATE_LIST_URL, followupObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    try {
                        String followups = object.toString();
                        if (followups != null && followups.length() != 0) {
                            JSONObject obj = new JSONObject(followups);
                            JSONArray array = obj.getJSONArray("d");
                            // The "Select" placeholder with id "0" goes in first, so spinner
                            // position 0 is the placeholder and position i matches
                            // staterecordlist.get(i). The lists are not cleared, so every call
                            // appends another placeholder.
                            RecordGetter getter = new RecordGetter("0", "Select");

                            staterecordlist.add(getter);
                            statelist.add("Select");
                            hash_state_list.put("0","Select");
                            // With an empty state array, the placeholder is still added but no
                            // adapter is set and loadtimeslotsdata is not called, so the rest of
                            // the chain stops here.
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    String stateid = jsonobject.getString("id");
                                    String statname = jsonobject.getString("name");
                                    RecordGetter getter1 = new RecordGetter(stateid, statname);

                                    staterecordlist.add(getter1);
                                    statelist.add(statname);
                                    hash_state_list.put(stateid,statname);

                                }

                                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter (context, android.R.layout.simple_spinner_item, statelist);

                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spstate.setAdapter(spinnerArrayAdapter);
                                loadtimeslotsdata();



                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void loadtimeslotsdata() {
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);

            JSONObject followupObject = new JSONObject(parameters);


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.FUTURE_VISIT_TIME_SLOT, followupObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    try {
                        String times = object.toString();
                        if (times != null && times.length() != 0) {
                            JSONObject obj = new JSONObject(times);
                            JSONArray array = obj.getJSONArray("d");

                            // With no time slots, the spinner keeps its previous adapter and
                            // loaddrugtypelistdata is not called.
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonobject = array.getJSONObject(i);
                                    String TimeId = jsonobject.getString("Time_Id");
                                    String timeslots = jsonobject.getString("Time");

                                    // timeId and timeslot are parallel. The spinner shows
                                    // timeslot, so position i maps to timeId.get(i). Neither list
                                    // is cleared before appending.
                                    timeId.add(TimeId);
                                    timeslot.add(timeslots);

                                }

                                ArrayAdapter spinnerArrayAdapter2 = new ArrayAdapter (context, android.R.layout.simple_spinner_item, timeslot);

                                spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                time.setAdapter(spinnerArrayAdapter2);
                                loaddrugtypelistdata();




                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to reuse the stored details for an SSN that already has a visit. tvDesOk is
     * labelled "Ok" and loads those details; tvDesCancel is labelled "Cancel" and clears the form.
     */
    private void showalreadycreatevisit(String destroy_mes,String ssn) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy);
            dialog.setCancelable(false);
            TextView pro_c = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            pro_c.setText(destroy_mes);

            TextView yesBtn = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView noBtn = (TextView) dialog.findViewById(R.id.tvDesOk);
            noBtn.setText("Ok");
            yesBtn.setText("Cancel");
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // fetch the stored patient details for this SSN and fill the form
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("sKey", LOGIN_SESSION_KEY);
                    parameters.put("SSN", ssn);
                    JSONObject followupObject = new JSONObject(parameters);

                    DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_DETAILS_URL, followupObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject object) {
                            try {
                                JSONObject userobject = object.getJSONObject("d");
                                String first_name = userobject.getString("first_name");
                                String last_name = userobject.getString("last_name");
                                String state_id = userobject.getString("state_id");
                                String datebirth = userobject.getString("date_of_birth");
                                String patientemail = userobject.getString("patient_email");
                                // date_of_birth comes as MM/dd/yyyy, the field shows yyyy-MM-dd
                                String[] date = datebirth.split("/");
                                etFirstname.setText(first_name);
                                etLastname.setText(last_name);
                                etPatient_email.setText(patientemail);
                                // If the date has fewer than three parts, this throws and the
                                // generic catch handles it. The name and email fields are already
                                // filled by then, but the fields stay in their current enabled
                                // state.
                                etDateofbirth.setText(date[2] + "-" + date[0] + "-" + date[1]);
                                etFirstname.setEnabled(true);
                                etLastname.setEnabled(true);
                                etPatient_email.setEnabled(true);
                                etDateofbirth.setEnabled(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }
            });

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The SSN is cleared too, so the user starts over with a new number.
                    etFirstname.setText("");
                    etLastname.setText("");
                    etPatient_email.setText("");
                    etDateofbirth.setText("");
                    etSecurity_number.setText("");

                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                }
            });
            dialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }

    }


}
