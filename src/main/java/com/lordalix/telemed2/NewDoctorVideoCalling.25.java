package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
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
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener,PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener,
        Session.SignalListener,  Session.ReconnectionListener, View.OnTouchListener {
    public String LOGIN_SESSION_KEY = "";
    EditText tvPatientname;
    Context context;
    String add;

    LinearLayout ll_content_view;
    EditText etProviderComments;
    EditText etAllergies;

    String strvisitid;

    String injurytypeid = "0";
    String bodypartid = "0";
    String diagnosisid = "0";
    String workstatusid = "0";
    String checkstatusid = "0";
    Spinner spbranch;
    RelativeLayout rl_job_category;
    Spinner sp_job_category;
    String companyId = "0";

    boolean iscovid = false;

    String language = "en";
    String patient_language = "en";
    String patient_language_name = "English(United States)";
    String provider_language_id = "1";
    int i = 0;

    EditText etOtherTest;
    EditText etReferralScript;
    EditText etAddendum;

    boolean isResultsRequired = false;

    String PurposeOfVisit_Id ;

    ArrayList<String> languagelist;
    ArrayList<RecordGetter> languagerecordlist;
    HashMap<String, String> hash_lang_list;
    Spinner sp_lang;
    boolean isgetCalling = false;

    ArrayList<RecordGetter> branchrecordlist = new ArrayList<RecordGetter>();

    String prev_company_id = "";
    String prev_branch_id = "";

    EditText et_work_zip;

    ArrayList<RecordGetter> catrecordlist = new ArrayList<RecordGetter>();

    // Loads the stored provider form, fills it with the current screen values and saves it back.
    private void insertProviderAutoSave(final String checkboxvalues) {
        // While isgetCalling is true, this method sends nothing at all.
        if (!isgetCalling) {

            try {

                Map<String, Object> providerDataParams = new HashMap<String, Object>();

                providerDataParams.put("sKey", LOGIN_SESSION_KEY);
                providerDataParams.put("sType", "Form_Provider");
                providerDataParams.put("sUpdateType", "insert");
                providerDataParams.put("iObjectId", strvisitid);

                JSONObject provider_obj = new JSONObject(providerDataParams);

                Log.d("insert parameters: ", provider_obj.toString());

                // Two chained posts: the first returns the stored provider form under "d", and the
                // second sends that same object back as oFormProvider after the fields below
                // overwrite it. Any key not set here keeps its stored value.
                DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, "",
                        provider_obj, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                                try {

                                    String strsubcatid = "0";

                                    JSONObject sndproviderObj = new JSONObject();
                                    // This name shadows the outer request map. Here it is the form
                                    // returned by the server, edited in place. If "d" is missing
                                    // or is not an object, getJSONObject throws, the catch below
                                    // takes over, and the second post is never sent.
                                    JSONObject providerDataParams = responseObj.getJSONObject("d");
                                    Log.e("providerDataParams", "" + providerDataParams);
                                    providerDataParams.put("First_Name", tvPatientname.getText().toString());
                                    providerDataParams.put("Last_Name", tvPatientname.getText().toString());

                                    // A companyId of "0" is treated as unset, so the earlier value
                                    // is sent. For example, companyId "0" with prev_company_id
                                    // "12" sends "12", while companyId "7" sends "7".
                                    providerDataParams.put("Company_Id", companyId.equals("0")?prev_company_id:companyId);
                                    // A branch id of "0" is treated as unset and prev_branch_id is
                                    // sent in its place. The spinner position indexes
                                    // branchrecordlist, so both must hold the same items in the
                                    // same order. With nothing selected the position is -1, get
                                    // throws, and the save stops silently.
                                    providerDataParams.put("Branch_Id",  branchrecordlist.get(spbranch.getSelectedItemPosition()).strid.equals("0")?prev_branch_id: branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);

                                    // The job category is read from the spinner only while its row
                                    // is visible. Otherwise "0" is sent. The same position-to-list
                                    // rule applies to catrecordlist.
                                    providerDataParams.put("Job_Category_Id", rl_job_category.getVisibility() == View.VISIBLE?catrecordlist.get(sp_job_category.getSelectedItemPosition()).strid:strsubcatid);
                                    providerDataParams.put("bodypart_id", formatValue(bodypartid));
                                    providerDataParams.put("diagnosis_id", formatValue(diagnosisid));
                                    providerDataParams.put("injurytype_id", formatValue(injurytypeid));
                                    providerDataParams.put("provider_comments", etProviderComments.getText().toString().trim());
                                    // The caller's checkbox string is sent unchanged.
                                    providerDataParams.put("rx", checkboxvalues);
                                    providerDataParams.put("Allergies", etAllergies.getText().toString().trim());
                                    providerDataParams.put("visit_id", formatValue(strvisitid));
                                    providerDataParams.put("workstatus_id", formatValue(workstatusid));
                                    providerDataParams.put("Patient_Checkout_Status_Id", formatValue(checkstatusid));
                                    // These flags go into the JSON as true or false, not as
                                    // strings.
                                    providerDataParams.put("Covid19_YN", iscovid);
                                    providerDataParams.put("ResultRequired_YN", isResultsRequired);
                                    providerDataParams.put("Test_Ids", "");
                                    providerDataParams.put("Test_Other", etOtherTest.getText().toString().trim());
                                    providerDataParams.put("referral_script", etReferralScript.getText().toString().trim());
                                    providerDataParams.put("PurposeOfVisit_Id", PurposeOfVisit_Id);
                                    providerDataParams.put("Addendum", etAddendum.getText().toString().trim());

                                    // loc_ids is indexed by the spinner position like the lists
                                    // above. An empty spinner throws here and ends the save.
                                    providerDataParams.put("Location_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));

                                    providerDataParams.put("Pharmacy_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));

                                    providerDataParams.put("Work_Zip_Code", et_work_zip.getText().toString().trim());

                                    sndproviderObj.put("sKey", LOGIN_SESSION_KEY);
                                    sndproviderObj.put("sUpdateType", "insert");
                                    sndproviderObj.put("oFormProvider", providerDataParams);

                                    Log.d("insert parameters", sndproviderObj.toString());

                                    // The save response is only logged. A failed save is neither
                                    // retried nor reported.
                                    DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, context, "",
                                            sndproviderObj, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                                                    try {

                                                        Log.d("insert response", responseObj.toString());

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return null;
                                                }
                                            });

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

    /**
     * Reports a network failure for the current visit. It uses the stored user id as sKey and
     * sends nothing when no user id is stored.
     */
    private void sendEmailOnDisconnect() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisistId", strvisitid);
        JSONObject obj = new JSONObject(params);

        Log.d("sendEmail:", obj.toString());


        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_FAILURE,
                obj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            Log.d("sendEmail Res:", responseObj.toString());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Uses the same user-id guard and sKey as sendEmailOnDisconnect. This request carries no visit
     * id.
     */
    private void sendEmailOnSlowNetwork() {
        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        JSONObject obj = new JSONObject(params);

        Log.d("parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_NETWORK_DOWN,
                obj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            // On success the visit is switched out of audio-call mode, which in
                            // turn writes the audio-call log.
                            updateAudioCallNoProgress(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Sets the visit's audio-call flag, and only from that request's success callback writes the
     * same flag to the audio-call log.
     */
    private void updateAudioCall(final boolean auido) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("bAudioCall", auido);

            JSONObject obj = new JSONObject(params);


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_PROV,
                    obj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {
                                updateAudioCallLogNoProgress(auido);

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
    /**
     * Sends the same two chained requests as updateAudioCall with the same arguments.
     */
    private void updateAudioCallNoProgress(final boolean auido) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            params.put("bAudioCall", auido);

            JSONObject obj = new JSONObject(params);


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_PROV,
                    obj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {
                                updateAudioCallLogNoProgress(auido);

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
    private void updateAudioCallLogNoProgress(final boolean audioCall) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            // The log endpoint takes the flag as bAudioCall_YN, unlike the bAudioCall key of the
            // flag update.
            params.put("bAudioCall_YN", audioCall);

            JSONObject obj = new JSONObject(params);

            Log.e("switch", obj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_AUDIO_CALL_LOG,
                    obj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {
                                Log.e("switch", responseObj.toString());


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

    /**
     * Posts a tracking record for entering the doctor room. The response is ignored.
     */
    private void loadtracking() {
        try {
            JSONObject param = new JSONObject();
            JSONObject params = new JSONObject();

            ConnectionDetector con = new ConnectionDetector(this);
            String wifi_name = "";
            // The wifi name is sent only when connected and non-empty. Otherwise an empty string
            // is sent.
            if (con.isConnectingToInternet() && con.getwifiname().length() > 0) {
                wifi_name = con.getwifiname();
            }

            // For example, model "X1" on SDK 33 gives "X1 (33)".
            params.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            params.put("device_OS", "Android");
            params.put("app_version", "5.8");
            params.put("user_Name", DataModel.sharedInstance().email);
            params.put("login_Status", "Success");
            params.put("wifi_name", wifi_name);
            params.put("reason", "Doctor Room");

            param.put("oLTrack", params);

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.LOGIN_TRACKING_URL,
                    param, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            return null;
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the language with this id and stores its code in patient_language. Ids "1" and "8"
     * stop there, and any other id goes on to load the language list.
     */
    private void getPatientLanguage(final String language_id) {
        Map<String, Object> providerDataParams = new HashMap<String, Object>();
        providerDataParams.put("sKey", LOGIN_SESSION_KEY);
        providerDataParams.put("iLanguageId", language_id);

        JSONObject sndObj = new JSONObject(providerDataParams);

        Log.d("lan_data", sndObj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.GET_VISIT_LANG,
                sndObj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            JSONObject dobj = responseObj.getJSONObject("d");
                            Log.d("lan_data", dobj.toString());
                            String v_lang_code = dobj.getString("Language_Code");
                            String v_lang_data = dobj.getString("Language_Data");

                            // patient_language is set for every id, including those that skip the
                            // prompt.
                            patient_language = v_lang_code;
                            // Language ids 1 and 8 need no language prompt
                            if (!language_id.equals("1") && !language_id.equals("8")) {
                                getLanguages(v_lang_data, v_lang_code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Rebuilds the language id/name collections from the languages table, then shows the
     * patient-language alert.
     */
    private void getLanguages(String v_lang_data, String v_lang_code) {
        languagerecordlist = new ArrayList<RecordGetter>();
        languagelist = new ArrayList<String>();
        hash_lang_list = new HashMap<String, String>();

        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tbltelemed_languages");

            JSONObject sndObj = new JSONObject(params);

            Log.d("parameters: ", sndObj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.LANG_LIST_URL,
                    sndObj, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                            try {

                                String result = responseObj.toString();

                                if (result != null && result.length() != 0) {
                                    JSONObject dataObj = new JSONObject(result);

                                    // The lists are cleared again here, so each response replaces
                                    // the contents instead of adding to what an earlier response
                                    // left.
                                    languagerecordlist.clear();
                                    languagelist.clear();
                                    hash_lang_list.clear();

                                    JSONArray jArr = dataObj.getJSONArray("d");

                                    // An empty "d" array leaves the collections empty and shows no
                                    // alert.
                                    if (jArr.length() != 0) {

                                        for (int i = 0; i < jArr.length(); i++) {

                                            JSONObject sjobj = jArr.getJSONObject(i);

                                            // Each field is read with getString. A record missing
                                            // "id" or "name" throws, leaves the lists partly
                                            // filled and skips the alert.
                                            String lan_id = sjobj.getString("id");
                                            String lan_name = sjobj.getString("name");

                                            RecordGetter record = new RecordGetter(lan_id,
                                                    lan_name);

                                            // Both lists are appended in the same order, so a
                                            // spinner position built from languagelist selects the
                                            // matching id in languagerecordlist.
                                            languagerecordlist.add(record);
                                            languagelist.add(lan_name);
                                            hash_lang_list.put(lan_id, lan_name);
                                        }

                                        // Server message "13" is used when present, with its
                                        // <XXXXXXXXX> placeholder replaced by the name held in
                                        // patient_language_name, not by the response data.
                                        if (AppController.getInstance().dynamicMessages.containsKey("13")) {
                                            showlanguagealertmessage(AppController.getInstance().dynamicMessages.get("13").replace("<XXXXXXXXX>", patient_language_name), patient_language_name);
                                        } else {
                                            showlanguagealertmessage("Patient\u2019s native language is " + patient_language_name + " for this visit", patient_language_name);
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
     * The dialog cannot be cancelled, so it closes only through the OK button, which also applies
     * the chosen provider language.
     */
    private void showselectlanguagealertmessage(String language_data) {
        try {

            final Dialog dialog = new Dialog(this,
                    R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.doctor_message_alert_new);
            dialog.setCancelable(false);

            TextView ivSucessok = (TextView) dialog
                    .findViewById(R.id.tvpoperrorok);

            TextView tvmsg = (TextView) dialog
                    .findViewById(R.id.tverrormessage);
            tvmsg.setText(language_data);

            TextView txtPoptittle = (TextView) dialog
                    .findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Language");

            TextView tv_patient_lan = (TextView) dialog
                    .findViewById(R.id.tv_patient_lan);
            tv_patient_lan.setText(language_data);

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            // The spinner items come straight from languagelist, so languagelist must already be
            // loaded before this dialog is shown.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languagelist);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(spinnerArrayAdapter);// Set the custom adapter to the spinner


            // Preselects the language with id "1" when it is in the list. Otherwise the spinner
            // stays on its first item.
            String strlangname = hash_lang_list.get("1");

            if (languagelist.contains(strlangname)) {
                int index = languagelist.indexOf(strlangname);
                sp_lang.setSelection(index);
            }

            final LinearLayout ll_content_view = (LinearLayout) dialog
                    .findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            ivSucessok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismiss after the exit animation has played
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                            // The selection is read after the dialog is dismissed. The position
                            // picks the matching record because languagerecordlist and
                            // languagelist are filled in the same order.
                            provider_language_id = languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid;
                            getProviderLanguageData();
                            UpdateProviderLanguage();

                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Fetches the provider's chosen language, stores its data in shared preferences and its code
     * in language. getTranslateService runs only after language has been set.
     */
    private void getProviderLanguageData() {
        Map<String, Object> patientLanguageParams = new HashMap<String, Object>();
        patientLanguageParams.put("sKey", LOGIN_SESSION_KEY);
        patientLanguageParams.put("iLanguageId", provider_language_id);

        JSONObject sndObj = new JSONObject(patientLanguageParams);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.GET_VISIT_LANG,
                sndObj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            JSONObject dobj = responseObj.getJSONObject("d");
                            Log.d("lan_data", dobj.toString());
                            String v_lang_code = dobj.getString("Language_Code");
                            String v_lang_data = dobj.getString("Language_Data");

                            SharedPrefManager.getInstance(NewDoctorVideoCalling.this).storeUserLang(v_lang_data);
                            language = v_lang_code;

                            getTranslateService();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Sends the stored user id as sKey, not LOGIN_SESSION_KEY. Nothing is sent when no user id is
     * stored.
     */
    private void UpdateProviderLanguage() {

        if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            return;
        }


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId", strvisitid);

        params.put("iLanguageId", provider_language_id);


        JSONObject obj = new JSONObject(params);

        Log.d("lan_parameters: ", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, getApplicationContext(), CONSTANTS.UPDATE_PROVIDER_LANGUAGE,
                obj, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject responseObj) {
                        try {

                            Log.d("lan_response: ", responseObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

}
