package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call screen that also loads companies, branches, job categories, MHR documents and the
 * incomplete-visit video URL through DataModel posts. It shows info, screen-share and MHR dialogs
 * over the OpenTok session it listens to.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener,
        View.OnTouchListener {

    public String LOGIN_SESSION_KEY = "";
    /**
     * "0" is the id given to the "None" branch placeholder, so an unset branchid selects that
     * entry when it is present.
     */
    String branchid = "0", companyId = "0";
    String video_url="";
    int i=0;
    /**
     * "0" matches the id of the "Select" placeholder that getJobCategoryCheck installs when the
     * company has no job categories.
     */
    String job_category_id="0";
    Context context;
    Spinner spbranch, sp_job_category;
    EditText etCSearch;
    RelativeLayout llBranch;
    ShimmerFrameLayout cshimmerContainer;
    RelativeLayout rl_job_category;
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    CompanyAdapter companyAdapteredit;
    /**
     * Searches companies by the text in etCSearch for the given visit type and purpose. The
     * shimmer stays visible until either callback runs, and both callbacks hide it.
     */
    private void getEditCompanies(String visittype_id, String PurposeOfVisit) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCompanyName", etCSearch.getText().toString());
            params.put("iVisitTypeID", visittype_id);
            params.put("iPurposeOfVisit", PurposeOfVisit);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            cshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true,NewDoctorVideoCalling.this, CONSTANTS.GET_GOD_COMP_URL, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    cshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray d = response.getJSONArray("d");
                        // Clearing and notifying first means a response with an empty "d" array
                        // leaves no earlier companies in the list.
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        // The try sits inside the loop so that one malformed entry is skipped and
                        // the rest are still added.
                        for (int k = 0; k <= (d.length() - 1); k++) {
                            try {
                                JSONObject data = d.getJSONObject(k);
                                Log.e("Company Data", data.toString());
                                Company empdata = new Company();
                                // CompanyId is read as an int and kept as a string. The id is an
                                // int from the server but a string to Company.
                                empdata.id = String.valueOf(data.getInt("CompanyId"));
                                empdata.name = data.getString("CompanyName");
                                arrayOfCompaniesEdit.add(empdata);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapteredit.notifyDataSetChanged();

                        // Also reached when every entry failed to parse. Server message "26", when
                        // loaded, replaces the built-in text.
                        if (arrayOfCompaniesEdit.size() == 0) {

                            if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            } else {
                                showinfomessage("No matching company records with this name.");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String response) {
                    // On error the list keeps whatever it held before this search.
                    cshimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an "Info" dialog with slide-in animations. OK plays the exit animations, then
     * dismisses.
     */
    private void showinfomessage(String alertsmessage) {

        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView mButtonYes = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(alertsmessage);
            TextView txtPoptittle = ((TextView) dialog.findViewById(R.id.txtPoptittle));
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            LinearLayout tvDestroy = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation pagedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation pageup = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation popupup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation popdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            mButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(pagedown);
                    tvDestroy.startAnimation(pageup);
                    // The 500 ms delay lets the exit animations run before the dialog is removed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(popupup);
            tvDestroy.startAnimation(popdown);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();
    ArrayList<String> branchlist = new ArrayList<>();
    HashMap<String, String> hash_brnach_list = new HashMap<>();
    /**
     * Loads branches of companyId into spbranch. A "None" entry with id "0" is appended before the
     * length check. It remains only when the server returns no branches.
     */
    private void getEditBranches() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", companyId);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,NewDoctorVideoCalling.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String jsonResult = response.toString();
                        if (jsonResult != null && jsonResult.length() != 0) {
                            JSONObject data = new JSONObject(jsonResult);
                            Log.e("branch_data", data.toString());
                            JSONArray arr = data.getJSONArray("d");
                            final RecordGetter datall = new RecordGetter("0", "None");
                            branchrecordlist.add(datall);
                            branchlist.add("None");
                            hash_brnach_list.put("0", "None");
                            Log.e("branchid",branchid);
                            if (arr.length() != 0) {
                                // A non-empty result drops the placeholder and any earlier
                                // entries, so the spinner holds only server branches, and the row
                                // is shown.
                                branchrecordlist.clear();
                                branchlist.clear();
                                hash_brnach_list.clear();
                                llBranch.setVisibility(View.VISIBLE);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject localJSONObject = arr.getJSONObject(i);
                                    String cid = localJSONObject.getString("CompanyId");
                                    String cna = localJSONObject.getString("CompanyName");
                                    final RecordGetter datag = new RecordGetter(cid, cna);
                                    branchrecordlist.add(datag);
                                    branchlist.add(cna);
                                    hash_brnach_list.put(cid, cna);
                                }
                                ArrayAdapter<String> ad = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(ad);
                                // Selection goes through the name. indexOf returns the first
                                // match, so if two branches share a name, the first one is
                                // selected.
                                if (hash_brnach_list.containsKey(branchid)) {
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    spbranch.setSelection(0);
                                }


                            } else {
                                // With no branches, the spinner lists whatever branchlist holds,
                                // including the placeholder added above.
                                ArrayAdapter<String> ad = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(ad);
                                llBranch.setVisibility(View.VISIBLE);
                                if (hash_brnach_list.containsKey(branchid)) {
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));
                                } else {
                                    // Both values of branchid disable the spinner here, so with no
                                    // branches the user cannot change the selection.
                                    if (branchid.equals("0")) {
                                        spbranch.setEnabled(false);
                                    } else {
                                        spbranch.setEnabled(false);
                                    }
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    String add;
    String reqId;
    Dialog acuityDialog;
    WebView pdfView;
    LinearLayout ll_content_view;
    TextView tvBack, tvCancelAcuity;
    LinearLayout linearLayout;
    String mhrURL="";
    TextView etMHRcomments;

    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    JSONArray acuityData;
    /**
     * Fetches documents for reqId. Each ID and path are appended at the same index of two parallel
     * lists. The lists are not cleared here, so each call adds to what is already there.
     */
    private void getAcuityImages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("reqID", reqId);

        JSONObject json = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(false,this, CONSTANTS.DOCUMENTS_GET, json, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(final JSONObject response) {
                try {
                    Log.e("AcuityImagesGet", response.toString());

                    acuityData = response.getJSONArray("d");
                    for (int i = 0; i < acuityData.length(); i++) {
                        JSONObject data = acuityData.getJSONObject(i);
                        // Both fields are read before either add, so an entry missing one of them
                        // is added to neither list and the lists stay aligned. An exception stops
                        // the loop and keeps the entries already added.
                        int imgId = data.getInt("DocumentID");
                        String imagepath = data.getString("DocumentPath");
                        acuity_imgId_list.add(imgId);
                        acuity_imgPath_list.add(imagepath);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    String strvisitid;
    /**
     * Stores the "d" string of the response in video_url. If the call fails or "d" is missing, the
     * previous value stays, "" at first.
     */
    private void getIncompleteVideo() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,NewDoctorVideoCalling.this, CONSTANTS.GET_INCOMPLETE_VIDEOS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("video",response.toString());
                        video_url= response.getString("d");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks whether companyId has job categories. If it does, they are loaded with the inverted
     * onPageload flag. If not, the spinner is reset to a single "Select" entry with id "0",
     * job_category_id is reset to "0" and the row is hidden.
     */
    private void getJobCategoryCheck(final boolean onPageload) {
        try {
            String url = CONSTANTS.JOB_CATEGORY_CHECK_COMPANY;
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", companyId);
            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,NewDoctorVideoCalling.this, url, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        // getBoolean throws if "d" is absent or not a boolean, and then the
                        // spinner and row are left unchanged.
                        boolean isdata = response.getBoolean("d");
                        if(isdata){
                            getJobCategory(!(onPageload));
                        }
                        else{
                            catrecordlist.clear();
                            catlist.clear();
                            cathashlist.clear();
                            final RecordGetter datall = new RecordGetter("0", "Select");
                            catrecordlist.add(datall);
                            catlist.add("Select");
                            cathashlist.put("0", "Select");
                            ArrayAdapter<String> adt1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, catlist);
                            adt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_job_category.setAdapter(adt1);
                            job_category_id="0";
                            rl_job_category.setVisibility(View.GONE);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();

                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    /**
     * Asks whether to share the screen while the MHR document is shown. Not cancelable, so the
     * dialog closes only through Yes or No. The texts come from the "service_request" labels, and
     * a missing key lands in the catch, so no dialog appears.
     */
    private void showAcuityScreenSharePopup() {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("mhr_share_message"));

            TextView txtMsg = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtMsg.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("mhr_share_title"));
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            LinearLayout tvDestroy = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            TextView mButtonYes = (TextView) dialog.findViewById(R.id.tvDesOk);
            mButtonYes.setText("Yes");
            TextView mButtonNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            mButtonNo.setText("No");

            final Animation pagedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation pageup = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            // Yes opens the MHR popup with screen sharing, No opens it without. Both wait 500 ms
            // for the exit animations.
            mButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(pagedown);
                    tvDestroy.startAnimation(pageup);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showAcuityPopup(mhrURL, true);
                        }
                    }, 500);
                }
            });
            mButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(pagedown);
                    tvDestroy.startAnimation(pageup);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAcuityPopup(mhrURL, false);
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            Animation popupup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation popdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(popupup);
            tvDestroy.startAnimation(popdown);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the MHR document from uri in a WebView, with a required physician comment. When
     * screenshare is true, the screen is published while the dialog is open, and the camera is
     * published again on submit or back.
     */
    private void showAcuityPopup(String uri, boolean screenshare) {
        try {
            Log.e("MHR", "2");
            acuityDialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            acuityDialog.setContentView(R.layout.mhr_layout);
            acuityDialog.setCancelable(false);
            // Pan mode shifts the window to keep the focused comment field above the keyboard
            // instead of resizing the layout, so the document view keeps its size.
            acuityDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            RelativeLayout rlContainer = (RelativeLayout) acuityDialog.findViewById(R.id.rlContainer);
            EditText etValue = (EditText) acuityDialog.findViewById(R.id.etValueNo);
            final EditTextV2 mhrComments = (EditTextV2) acuityDialog.findViewById(R.id.etMHRComments);
            Button acuitySubmit = (Button) acuityDialog.findViewById(R.id.acuitySubmit);

            TextView MHRProviderCommentsLbl = (TextView) acuityDialog.findViewById(R.id.MHRProviderCommentsLbl);
            // The label text passes through mandatoryCheckColumn before display, since the comment
            // is mandatory.
            MHRProviderCommentsLbl.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRProviderCommentsLbl")));

            pdfView = (WebView) acuityDialog.findViewById(R.id.pdf_view);
            linearLayout = acuityDialog.findViewById(R.id.ll_progress_holder);
            // The progress holder is made visible before loading starts and is handed to
            // loadPDFWithFallback together with the view.
            linearLayout.setVisibility(View.VISIBLE);
            Log.d("pdfurl", uri);
            loadPDFWithFallback(pdfView, uri, linearLayout);

            acuitySubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // trim() makes a whitespace-only comment count as empty. Server message "32",
                    // when loaded, replaces the built-in text.
                    if (mhrComments.getText().toString().trim().equals("")) {
                        if (AppController.getInstance().dynamicMessages.containsKey("32")) {
                            showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
                        } else {
                            showalertmessage("Please enter Physician comments");
                        }
                    } else {
                        acuityDialog.dismiss();
                        // Only a submitted comment is copied to etMHRcomments. Back leaves that
                        // field as it was.
                        etMHRcomments.setText(mhrComments.getText().toString());
                        if(screenshare){
                            publishCamera(true);
                        }
                    }
                }
            });
            tvCancelAcuity = (TextView) acuityDialog.findViewById(R.id.tvBack);
            tvCancelAcuity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back skips the comment check but still switches back to the camera when
                    // sharing, so the screen is not left published after the dialog closes.
                    acuityDialog.dismiss();
                    if (screenshare) {
                        publishCamera(true);
                    }

                }
            });

            acuityDialog.show();
            // Publishing starts after show() so that pdfView is already part of the displayed
            // dialog.
            if (screenshare) {
                publishScreen(pdfView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
