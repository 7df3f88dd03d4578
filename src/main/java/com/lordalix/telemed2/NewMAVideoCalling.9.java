package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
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
 * Activity for the video call screen. It implements the OpenTok session, publisher, subscriber,
 * archive, connection, signal and reconnection listeners. The language, partial-exam, company and
 * branch flows below fill its views from server calls.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    String visittypeid;
    public String LOGIN_SESSION_KEY = "";
    String strvisitid = "";
    String language = "en";
    String patient_language_name = "English(United States)";
    /**
     * Starts as "1", the same id the language picker preselects, so an untouched picker keeps the
     * current value.
     */
    String provider_language_id = "1";
    Context context;

    Session mvideoSession;
    HashMap<String, String> hash_lang_list;
    ArrayList<String> languagelist;
    ArrayList<RecordGetter> languagerecordlist;
    Spinner sp_lang;
    CompanyAdapter companyAdapteredit;
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    int i = 0;

    ShimmerFrameLayout cshimmerContainer;
    EditText etCSearch;
    RelativeLayout llBranch;
    Spinner spbranch;
    /**
     * "0" stands for no branch. The branch loader also lists it as "None".
     */
    String branchid="0";
    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();
    ArrayList<String> branchlist = new ArrayList<>();
    HashMap<String, String> hash_brnach_list = new HashMap<>();

    /* Partial exam data */
    EditText etMAComments, etAddendum;
    /**
     * job_category_id and resulttypeid start at "0". Dashboard type 3 treats "0" or an empty job
     * category as unset.
     */
    String PurposeOfVisit_Id, companyId,job_category_id="0",add,resulttypeid ="0";
    Spinner spresult;
    ArrayList<String> resultid;
    public String ssn;

    /**
     * The parameters are not used. The request only sends the session key and the language table
     * name.
     */
    private void getLanguages(String s_visitid, String type) {
        languagerecordlist = new ArrayList<>();
        languagelist = new ArrayList<String>();
        hash_lang_list = new HashMap<>();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tbltelemed_languages");
            final JSONObject obj = new JSONObject(params);
            Log.d("parameters: ", obj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewMAVideoCalling.this, CONSTANTS.LANG_LIST_URL, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // The lists are cleared again here, so they hold only this response even
                        // if a reply to an earlier call was already applied.
                        languagerecordlist.clear();
                        languagelist.clear();
                        hash_lang_list.clear();
                        JSONArray resultArray = result.getJSONArray("d");
                        // With an empty list no dialog is shown, so the provider-language flow
                        // never starts.
                        if (resultArray.length() != 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject resultData = resultArray.getJSONObject(i);

                                String id = resultData.getString("id");
                                String name = resultData.getString("name");
                                RecordGetter getter = new RecordGetter(id, name);
                                languagerecordlist.add(getter);
                                // languagelist and languagerecordlist are filled in the same
                                // order. Later code relies on this, since a spinner position is
                                // used as an index into languagerecordlist.
                                languagelist.add(name);

                                hash_lang_list.put(id, name);
                            }
                            // Server message "13" takes priority. Its "<XXXXXXXXX>" placeholder is
                            // replaced by the patient's language name.
                            if (AppController.getInstance().dynamicMessages.containsKey("13")) {
                                showlanguagealertmessage(AppController.getInstance().dynamicMessages.get("13")
                                        .replace("<XXXXXXXXX>",patient_language_name),patient_language_name);
                            } else {
                                showlanguagealertmessage("Patient’s native language is "+patient_language_name+" for this visit",patient_language_name);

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
     * Second dialog in the language flow. It lets the provider pick a language, then saves the
     * choice and broadcasts it.
     */
    private void showselectlanguagealertmessage(String language_data) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_message_alert_new);
            dialog.setCancelable(false);
            TextView txtclose = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView dialogtvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            dialogtvmessage.setText(language_data);

            TextView txt_pop_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txt_pop_title.setText("Language");

            TextView tv_patient_lang = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            tv_patient_lang.setText(language_data);

            final ImageView imagview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagview.setImageResource(R.drawable.pop_info_icon);

            sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            ArrayAdapter<String> arrayspnr = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, languagelist);
            arrayspnr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(arrayspnr);

            // Preselect the language with id "1"
            String default_lang = hash_lang_list.get("1");
            // If the list has no id "1", default_lang is null, contains() is false and the spinner
            // stays on position 0.
            if (languagelist.contains(default_lang)) {
                int pos = languagelist.indexOf(default_lang);
                sp_lang.setSelection(pos);
            }

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            txtclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imagview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                // The 500 ms delay lets the exit animations play before the dialog is dismissed.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialog.dismiss();
                        // Maps the spinner position back to an id. For example, position 2 reads
                        // languagerecordlist.get(2).strid. This is only correct while both lists
                        // keep the same order.
                        provider_language_id=languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid;
                        // Two independent requests. One loads the language data and signals the
                        // call, the other records the choice for this visit.
                        getProviderLanguageData();
                        UpdateProviderLanguage();
                    }
                },500);

                }
            });
            dialog.show();
            imagview.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the data for provider_language_id, stores it in shared preferences and signals the new
     * code on the call.
     */
    private void getProviderLanguageData() {
        Map<String, String> param = new HashMap<>();
        param.put("sKey", LOGIN_SESSION_KEY);
        param.put("iLanguageId", provider_language_id);
        final JSONObject obj = new JSONObject(param);

        DataModel.sharedInstance().volleyJsonObjectPost(true, NewMAVideoCalling.this, CONSTANTS.GET_VISIT_LANG, obj, new DataModel.ServerCallback() {
            @Override

            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                         JSONObject json = result.getJSONObject("d");
                        Log.d("lan_data", json.toString());

                        String LANG_VISIT = json.getString("Language_Code");
                        String LANG_DATA = json.getString("Language_Data");
                        SharedPrefManager.getInstance(NewMAVideoCalling.this).storeUserLang(LANG_DATA);
                        language = LANG_VISIT;
                        // Sends the code to the other participants as signal type "DOCLANGCODE".
                        // If the send throws, the catch below also skips getTranslateService().
                        mvideoSession.sendSignal("DOCLANGCODE", language);
                        getTranslateService();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                return null;
            }

        });
    }

    /**
     * Does nothing when no user id is stored. Unlike most calls here, it sends the user id as sKey
     * instead of LOGIN_SESSION_KEY.
     */
    private void UpdateProviderLanguage() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals(""))
            return;
        Map<String, String> param = new HashMap<>();
        param.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        param.put("iVisitId", strvisitid);
        param.put("iLanguageId", provider_language_id);
        final JSONObject obj = new JSONObject(param);
        Log.d("lan_parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_PROVIDER_LANGUAGE, obj, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // The response is only logged. Success or failure does not change the screen.
                    Log.d("lan_response: ", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }
    /**
     * First dialog in the language flow. It shows the patient's language as HTML, and OK leads on
     * to the picker.
     */
    private void showlanguagealertmessage(String message,String lang_data) {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView txtclose = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView dialogtvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            dialogtvmessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));

            TextView txt_pop_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txt_pop_title.setText("Info");

            final ImageView imagview = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imagview.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            txtclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imagview.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The picker is shown before this dialog is dismissed, so no gap
                            // appears between the two.
                            showselectlanguagealertmessage(lang_data);
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imagview.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAudioCallLogNoProgress(boolean status) {
        try {
            // The map's values are Objects so that bAudioCall_YN goes out as a JSON boolean rather
            // than the string "true" or "false".
            Map<String, Object> param = new HashMap<>();
            param.put("sKey", LOGIN_SESSION_KEY);
            param.put("iVisitId", strvisitid);
            param.put("bAudioCall_YN", status);

            final JSONObject obj = new JSONObject(param);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewMAVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_LOG,
                    obj, new DataModel.ServerCallback() {
                        @Override

                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            return null;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the partial-exam fields for this visit. This reply comes back as a string and is
     * parsed here, unlike the JSONObject callbacks.
     */
    private void getPartialUpdate() {

        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitID", strvisitid);

        final JSONObject obj = new JSONObject(params);
        Log.d("parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.COMPLETE_EXAM_PARTIAL_GET_URL, obj, new DataModel.ServerCallback1() {
            @Override
            public void onSuccess(String result) {


                try {
                    JSONObject jobject = new JSONObject(result);
                    JSONObject resultArray = jobject.getJSONObject("d");
                    Log.e("get_partial_ma", result);
                    job_category_id =  resultArray.getString("Job_Category_Id");
                    visittypeid = resultArray.getString("Visit_Type_Id");
                    PurposeOfVisit_Id = resultArray.getString("PurposeOfVisit_Id");
                    companyId = resultArray.getString("Company_Id");
                    branchid = resultArray.getString("Branch_Id");
                    etMAComments.setText(resultArray.getString("MA_Comments"));
                    resulttypeid = resultArray.getString("MA_DrugScreenResult_Id");

                    etAddendum.setText( resultArray.getString("Addendum"));
                    // Dashes are stripped, so "123-45-6789" is kept as "123456789".
                    ssn=resultArray.getString("SSN").replace("-","");

                    // An unknown result id falls back to the first spinner entry.
                    if (resultid.contains(resulttypeid)) {
                        int cat_pos = resultid.indexOf(resulttypeid);
                        spresult.setSelection(cat_pos);
                    } else {
                        spresult.setSelection(0);
                    }
                    // Uploaded files are requested on every path, before the branch decision.
                    getUploadedFilesNew();
                    // Dashboard type 3 loads branches only when no job category is set
                    if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 3) {
                        if (job_category_id.equals("") || job_category_id.equals("0"))
                            loadbranchlistdata();
                    } else {
                        loadbranchlistdata();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Searches companies by the text in etCSearch for the given visit type and purpose.
     */
    private void getEditCompanies(String visitid, String purposeid) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCompanyName", etCSearch.getText().toString());
            params.put("iVisitTypeID", visitid);
            params.put("iPurposeOfVisit", purposeid);


            final JSONObject obj = new JSONObject(params);
            Log.d("parameters: ", obj.toString());
            // The shimmer is shown before the request, and both onSuccess and onError hide it
            // again.
            cshimmerContainer.setVisibility(View.VISIBLE);

            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, NewMAVideoCalling.this, CONSTANTS.GET_GOD_COMP_URL, obj, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    cshimmerContainer.setVisibility(View.GONE);

                    try {
                        JSONArray resultArray = result.getJSONArray("d");
                        // Clearing and notifying first empties the list on screen even if parsing
                        // fails later.
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        for (int i = 0; i <= resultArray.length() - 1; i++) {
                            // A per-record catch skips a bad entry and keeps the rest of the
                            // results.
                            try {
                                JSONObject resultData = resultArray.getJSONObject(i);
                                Log.e("Company Data", resultData.toString());
                                Company company = new Company();
                                // CompanyId is read as an int and stored as text. For example, 42
                                // becomes "42".
                                company.id = String.valueOf(resultData.getInt("CompanyId"));
                                company.name = String.valueOf(resultData.getString("CompanyName"));
                                arrayOfCompaniesEdit.add(company);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapteredit.notifyDataSetChanged();
                        // An empty result shows server message "26" if present, otherwise a
                        // built-in text.
                        if (arrayOfCompaniesEdit.size() == 0) {
                            if (AppController.getInstance().dynamicMessages.containsKey("26"))
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            else
                                showinfomessage("No matching company records with this name.");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    cshimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the branches of companyId into spbranch and preselects branchid.
     */
    private void getEditBranches() {
      // Only branchlist is cleared here. branchrecordlist and hash_brnach_list keep their earlier
      // entries.
      branchlist.clear();
        try {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        params.put("iCompanyId", companyId);
        final JSONObject obj = new JSONObject(params);
        Log.d("parameters: EditB", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, obj, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    String json_result = result.toString();
                    if (json_result != null && json_result.length() != 0) {
                        JSONObject jobject = new JSONObject(json_result);
                        Log.e("branch_data", jobject.toString());
                        JSONArray resultArray = jobject.getJSONArray("d");

                        // "None" goes into the record list and the map under id "0", but not into
                        // branchlist. The spinner shows only branchlist names.
                        RecordGetter getter1 = new RecordGetter("0", "None");
                        branchrecordlist.add(getter1);
                        hash_brnach_list.put("0", "None");

                        if (resultArray.length() != 0) {
                            llBranch.setVisibility(View.VISIBLE);
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject resultData = resultArray.getJSONObject(i);
                                // Branch ids and names come from the CompanyId and CompanyName
                                // fields.
                                String id = resultData.getString("CompanyId");
                                String name = resultData.getString("CompanyName");
                                RecordGetter getter = new RecordGetter(id, name);
                                branchrecordlist.add(getter);
                                branchlist.add(name);
                                hash_brnach_list.put(id, name);

                            }

                            ArrayAdapter<String> branchstrArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                            branchstrArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(branchstrArrayAdapter);
                            // The selection is found by name: id to name through the map, then
                            // name to position in branchlist. If two branches share a name, the
                            // first one wins.
                            if (hash_brnach_list.containsKey(branchid)) {
                                String branch_pos = hash_brnach_list.get(branchid);
                                spbranch.setSelection(branchlist.indexOf(branch_pos));
                            } else {
                                spbranch.setSelection(0);
                            }
                        } else {
                            // With no branches the spinner is still set up and llBranch is still
                            // shown.
                            ArrayAdapter<String> branchstrArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                            branchstrArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(branchstrArrayAdapter);
                            llBranch.setVisibility(View.VISIBLE);
                            if (hash_brnach_list.containsKey(branchid)) {
                                String branch_pos = hash_brnach_list.get(branchid);
                                spbranch.setSelection(branchlist.indexOf(branch_pos));
                            } else {
                                spbranch.setSelection(0);
                            }
                        }
                    }
                }catch (JSONException e) {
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
