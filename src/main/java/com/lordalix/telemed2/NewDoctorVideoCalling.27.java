package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {


    EditText etAllergies;
    String strvisitid;
    /**
     * Empty until set. Requests made before then send an empty sKey.
     */
    public String LOGIN_SESSION_KEY = "";

    String add;
    Button bnCompleteExam;
    LinearLayout linearLayout;
    LinearLayout ll_content_view;
    WebView pdfView;
    WebView webView;
    TextView tvBack;


    int i = 0;

    RelativeLayout rlPurpose;
    Spinner spPurpose;


    /**
     * "0" is sent as the job category until a real one is set.
     */
    String job_category_id = "0";


    String allergy_comments = "";
    String allergy_comments_without_date;
    boolean isJobCatHasForm = false;

    Context context;


    ArrayList<RecordGetter> purposerecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> purposelist = new ArrayList<String>();

    HashMap<String, String> hash_purpose_list = new HashMap<String, String>();

    String PurposeOfVisit_Id, visittypeid;

    boolean PurposeOfVisit_YN = true;

    boolean gotpurposes = false;

    /**
     * Starts at 1 so purpose changes are handled from the first user selection.
     */
    int purpose_count = 1;

    boolean showpopup = true;

    /**
     * Empty until set, so it matches no real id and any change away from it prompts.
     */
    String initialpurpose_of_visit = "";

    boolean isPurposeOfVisit_Changed = false;


    /**
     * Each call replaces linearLayout and pdfView with the views of the newest dialog. Earlier
     * dialogs lose their field references.
     */
    public void showQuestionnaire( final String documentPath, String title) {
        try{
            final Dialog visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview_questions);
            RelativeLayout layout1=visit_historydialog.findViewById(R.id.rlContainer);

            String pdfUrl=CONSTANTS.doctopdf(documentPath);
            Log.e("pdf",pdfUrl);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView=(WebView)visit_historydialog.findViewById(R.id.pdf_view);

            // The progress holder is shown first and handed to loadPDFWithFallback along with the
            // view.
            linearLayout.setVisibility(View.VISIBLE);
            ImageView imgClose=(ImageView)visit_historydialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            TextView tvTtt=(TextView)visit_historydialog.findViewById(R.id.tvTittle);
            tvTtt.setText(title);
            visit_historydialog.show();
            loadPDFWithFallback(pdfView,pdfUrl,linearLayout);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The dialog cannot be cancelled, so tvBack is the only way out. In screen-share mode, closing
     * it switches publishing back to the camera.
     */
    public void showCovidForm( final String pdfUrl,boolean screenshare) {

        try{
            final android.app.Dialog visit_historydialog = new android.app.Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);

            RelativeLayout layout1=visit_historydialog.findViewById(R.id.rlContainer);
            Log.e("pdf_url",pdfUrl);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView=(WebView)visit_historydialog.findViewById(R.id.pdf_view);

            linearLayout.setVisibility(View.VISIBLE);
            TextView tvBack=(TextView)visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                    if (screenshare){
                        publishCamera(true);

                    }

                }
            });
            // The dialog is shown before publishScreen so the container passed to it is already
            // attached and visible.
            visit_historydialog.show();

            if (screenshare){

                publishScreen(layout1);

            }
            loadPDFWithFallback(pdfView,pdfUrl,linearLayout);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * documentUrl is appended to the viewer query unencoded. Its own query characters are read as
     * part of the viewer's URL.
     */
    public void showAllDocuments( final String documentUrl,boolean screenshare) {

        try{
            final android.app.Dialog visit_historydialog = new android.app.Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.activity_document_webview);
            visit_historydialog.setCancelable(false);

            RelativeLayout layout1=visit_historydialog.findViewById(R.id.rlContainer);
            Log.e("pdf_url",documentUrl);
            webView=(WebView)visit_historydialog.findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new MyBrowser());
            WebSettings webSettings = webView.getSettings();
            // JavaScript stays on because the embedded document viewer renders through script.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + documentUrl);
            linearLayout = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);

            // This dialog hides the progress holder straight away and shows the web view directly,
            // unlike the PDF dialogs.
            linearLayout.setVisibility(View.GONE);
            TextView tvBack=(TextView)visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                    if (screenshare){
                            publishCamera(true);
                        }

                }
            });
            visit_historydialog.show();

            if (screenshare){

                    publishScreen(layout1);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Every link is loaded in the same WebView. Returning true stops the system from handing the
     * link to an outside browser.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The reply is only printed. Nothing in the activity changes whether the call succeeds or
     * fails.
     */
    private void callSMHOldMethod() {
        Map<String, String> params = new HashMap();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", strvisitid);

        JSONObject jsonObject = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this,
                CONSTANTS.HOLD_SM_URL, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            System.out.println(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                });

    }

    private void getJobCatFromYN() {
        try {
            Map<String, String> params = new HashMap();


            params.put("iJobCategoryId", job_category_id);
            // This request sends the stored user ID as sKey, not LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", strvisitid);


            JSONObject jsonObject = new JSONObject(params);

            Log.e("ca_params", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(false, NewDoctorVideoCalling.this,
                    CONSTANTS.VISIT_IS_SWA, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("getJobCatFromYN", result.toString());

                                // Only a true "d" changes the button label. A false reply clears
                                // the flag but leaves whatever label is already shown.
                                if (result.getBoolean("d")) {
                                    isJobCatHasForm = true;
                                    if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
                                        bnCompleteExam.setText("Submit");
                                    } else {
                                        bnCompleteExam.setText("  Continue to Form");
                                    }

                                } else {
                                    isJobCatHasForm = false;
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


    private void getPreviousAllergies() {
        try {
            Map<String, String> params = new HashMap();
            params.put("iVisitId", strvisitid);
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());


            JSONObject jsonObject = new JSONObject(params);

            Log.e("allergies_params", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this,
                    CONSTANTS.GET_PREV_ALLERGIES, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("allergies_response", result.toString());
                                JSONObject obj = result.getJSONObject("d");
                                String timeStamp = new SimpleDateFormat("MM/dd/yyyy")
                                        .format(System.currentTimeMillis());

                                // Only a non-empty previous entry is prefilled. The text becomes
                                // the old allergies, a line break, today's date as MM/dd/yyyy and
                                // a colon, so the provider writes after a dated prompt. With no
                                // previous entry, allergy_comments stays "" and
                                // allergy_comments_without_date stays null.
                                if (!obj.getString("Allergies").equals("")) {

                                    String value = obj.getString("Allergies") + System.getProperty("line.separator") + timeStamp + ":";
                                    etAllergies.setText(value);
                                    allergy_comments = value;
                                    allergy_comments_without_date = obj.getString("Allergies");


                                }
                                // Uploaded files are fetched only after this reply parses. A
                                // missing "d" or "Allergies" key skips the call.
                                getUploadedFiles();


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

    /*------------------------Purpose of Visit------------------*/

    private void loadpurposelistdata() {

        // The list is fetched only while it is empty. Once filled, later calls skip the request
        // and go straight to loadworkstatuslist. gotpurposes is reset so the next callback is
        // treated as spinner setup.
        if (purposerecordlist.size() == 0) {
            purposerecordlist.clear();
            purposelist.clear();
            hash_purpose_list.clear();

            gotpurposes = false;
            try {


                Map<String, String> params = new HashMap();
                params.put("sKey", LOGIN_SESSION_KEY);
                params.put("iVisitTypeID", visittypeid);


                JSONObject jsonObject = new JSONObject(params);
                DataModel.sharedInstance().volleyJsonArrayPost(false, NewDoctorVideoCalling.this,
                        CONSTANTS.PROVIDER_PURPOSE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    Log.d("purpose data: ", result);
                                    // An empty or null response skips the adapter, the visibility
                                    // change and loadworkstatuslist entirely.
                                    if (result != null && result.length() != 0) {


                                        JSONObject js = new JSONObject(result);
                                        JSONArray jsonArr = js.getJSONArray("d");
                                        if (jsonArr.length() != 0) {

                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                JSONObject json_data = jsonArr.getJSONObject(i);

                                                String giveaway_id = json_data.getString("PurposeOfVisit_Id");
                                                String giveaway = json_data.getString("PurposeOfVisit");
                                                RecordGetter get = new RecordGetter(giveaway_id, giveaway);
                                                purposerecordlist.add(get);
                                                purposelist.add(giveaway);

                                                hash_purpose_list.put(giveaway_id, giveaway);
                                            }
                                        }

                                        // The adapter is set even when "d" is an empty array,
                                        // which leaves the spinner with no items.
                                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, purposelist);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spPurpose.setAdapter(adapter);

                                        // Selection is matched by display name through indexOf. If
                                        // two purposes share a name, the first one wins even when
                                        // the id points at the later one.
                                        if (hash_purpose_list.containsKey(PurposeOfVisit_Id))
                                            spPurpose.setSelection(purposelist.indexOf(hash_purpose_list.get(PurposeOfVisit_Id)));
                                        else
                                            spPurpose.setSelection(0);

                                        // When PurposeOfVisit_YN is false, the row is hidden and
                                        // no selection listener is attached, so the purpose can
                                        // only come from the stored id.
                                        if (PurposeOfVisit_YN) {

                                            rlPurpose.setVisibility(View.VISIBLE);
                                            spPurpose.setOnItemSelectedListener(
                                                    new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                            // the first selection comes from setting up the spinner
                                                            if (gotpurposes) {
                                                                // Entries whose id is "0" never trigger a change or
                                                                // a request.
                                                                if (!purposerecordlist.get(position).strid.equals("0")) {


                                                                    // While purpose_count is 0, one selection is
                                                                    // swallowed and the count is raised. It starts at 1,
                                                                    // so this branch is normally taken.
                                                                    if (purpose_count != 0) {
                                                                        // Prompts only when the new id differs from the
                                                                        // stored initial purpose. Otherwise the id is taken
                                                                        // at once. After Cancel in showPurposeAlert,
                                                                        // showpopup is still false, so the spinner reset
                                                                        // lands here. That turns the popup back on and
                                                                        // reapplies the initial id without asking again.
                                                                        if (showpopup && !initialpurpose_of_visit.equals(purposerecordlist.get(position).strid)) {


                                                                            // Message "53" carries a <XXXXXXXXX> placeholder
                                                                            // that is replaced with the chosen purpose name.
                                                                            showPurposeAlert(AppController.getInstance().dynamicMessages.get("53").replace("<XXXXXXXXX>", purposelist.get(position)), purposerecordlist.get(position).strid);
                                                                        } else {

                                                                            showpopup = true;
                                                                            PurposeOfVisit_Id = purposerecordlist.get(position).strid;
                                                                            // Dashboard type 12 stores the new id without
                                                                            // reloading the partial exam.
                                                                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12)

                                                                                loadcompleteexamPartial(getCheckBoxValues(), "changed");

                                                                        }
                                                                    } else
                                                                        purpose_count++;
                                                                }

                                                            } else gotpurposes = true;
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    }
                                            );


                                        } else
                                            rlPurpose.setVisibility(View.GONE);

                                        loadworkstatuslist();


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else loadworkstatuslist();
    }


    /**
     * showpopup is cleared before the dialog opens. Any selection event fired while the dialog is
     * up, including the Cancel revert, then goes through the direct branch instead of opening a
     * second alert.
     */
    private void showPurposeAlert(final String msg, final String id) {

        showpopup = false;


        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdes = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdes.setText(msg);

            TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");

            final ImageView imagePop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagePop.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            tvDesOk.setText("OK");
            tvDesCancel.setText("Cancel");

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imagePop.startAnimation(zoom_in);
                    ll_content_view.startAnimation(slide_up_exit);

                    // The 500 ms delay lets the exit animations run before the dialog is
                    // dismissed. The purpose id is stored and sent only after the dismiss, on the
                    // thread that handled the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            PurposeOfVisit_Id = id;


                            showpopup = true;
                            InsertPurpose(id);
                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imagePop.startAnimation(zoom_in);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            // Cancel restores the initial purpose by name. If that id is not in
                            // the loaded list, it falls back to position 0.
                            if (hash_purpose_list.containsKey(initialpurpose_of_visit))
                                spPurpose.setSelection(purposelist.indexOf(hash_purpose_list.get(initialpurpose_of_visit)));
                            else
                                spPurpose.setSelection(0);


                        }
                    }, 500);
                }
            });

            dialog.show();

            Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imagePop.startAnimation(zoom);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void InsertPurpose(String strid) {
        try {
            // The flag is set before the request goes out, so it stays true even if the update
            // never succeeds.
            isPurposeOfVisit_Changed = true;
            Map<String, String> params = new HashMap();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iPurposeOfVisitId", strid);
            params.put("iVisitId", strvisitid);


            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());


            // For every dashboard type except 12, the button is disabled before the request. It is
            // disabled again after the partial reload, and nothing in this method re-enables it.
            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12) {
                bnCompleteExam.setEnabled(false);
                bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
            }

            DataModel.sharedInstance().volleyJsonArrayPost(false, context,
                    CONSTANTS.UPDATE_PURPOSE_OF_VISIT, jsonObject, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The reply is parsed only as a check. A non-JSON reply throws
                                // JSONException and skips the partial reload.
                                JSONObject js = new JSONObject(result);

                                Log.e("insert_purpose", result);


                                if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() != 12) {

                                    loadcompleteexamPartial(getCheckBoxValues(), "changed");

                                    bnCompleteExam.setEnabled(false);
                                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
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
