package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a future visit. Each picker is filled from a server call, and the calls are
 * chained: getCategory, then getCountryNames, then loadbranchlistdata. The parallel lists are
 * indexed by spinner position.
 */
public class CreateFutureVisitActivity extends Activity {


    public String LOGIN_SESSION_KEY = "";
    ArrayList<String> categorylist;
    ArrayList<String> categoryidlist;

    /**
     * Loads the countries into spcountry, then always moves on to loadbranchlistdata, even when
     * the list comes back empty. A JSON parse error stops the chain at this step.
     */
    private void getCountryNames() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("iCountryId", LOGIN_SESSION_KEY);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            // This entry holds the same value as sKey, so it is left out of the log as well.
            logParameter.remove("iCountryId");
            Log.d("parameters: ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true, CreateFutureVisitActivity.this, CONSTANTS.GET_COUNTRY_CODES,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                String response = resultJsonObject.toString();
                                if (response == null || response.length() == 0) {
                                    return null;
                                }

                                JSONObject object = new JSONObject(response);
                                JSONArray jsonResponseArray = object.getJSONArray("d");

                                int len = jsonResponseArray.length();
                                if (len != 0) {
                                    // countrynamerecordlist and countrynames are appended in the
                                    // same loop, so a spcountry position indexes both lists alike.
                                    // getStateYN depends on this.
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonResponse = jsonResponseArray.getJSONObject(i);

                                        String strid = jsonResponse.getString("Country_Id");
                                        String strname = jsonResponse.getString("Country_Name");
                                        String strcode = jsonResponse.getString("Country_Code");
                                        RecordGetter recordgetter_obj = new RecordGetter(strid,
                                                strname, strcode);
                                        countrynamerecordlist.add(recordgetter_obj);
                                        countrynames.add(strname);
                                        countrynameshashlist.put(strid, strname);
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                            android.R.layout.simple_spinner_item, countrynames);
                                    dataAdapter
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    spcountry.setAdapter(dataAdapter);

                                }
                                // This runs after the country adapter is set, whether or not any
                                // rows arrived. Branch loading is the next link in the chain.
                                loadbranchlistdata();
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
     * Loads visit types into spVisitType, then starts getCountryNames. That makes this the first
     * call of the chain.
     */
    private void getCategory() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.d("parameters: ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true, CreateFutureVisitActivity.this, CONSTANTS.GET_CAT_NAMES,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                String response = resultJsonObject.toString();
                                if (response == null || response.length() == 0) {
                                    return null;
                                }

                                JSONObject object = new JSONObject(response);
                                JSONArray jsonResponseArray = object.getJSONArray("d");

                                int len = jsonResponseArray.length();
                                // Both lists are cleared before refilling, so repeated responses
                                // don't stack rows. Index 0 is a "Select" placeholder with id "0".
                                // Spinner positions then map straight into categoryidlist, so
                                // getRemoteEnable can read categoryidlist.get(position).
                                categorylist.clear();
                                categoryidlist.clear();
                                categorylist.add("Select");
                                categoryidlist.add("0");
                                if (len != 0) {
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonResponse = jsonResponseArray.getJSONObject(i);

                                        String strid = jsonResponse.getString("VisitType_Id");
                                        String strname = jsonResponse.getString("VisitType");
                                        categorylist.add(strname);
                                        categoryidlist.add(strid);
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                            android.R.layout.simple_spinner_item, categorylist);
                                    dataAdapter
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spVisitType.setAdapter(dataAdapter);

                                }
                                // Countries are requested only after a visit-type response parsed
                                // cleanly. A JSONException here means no country or branch data is
                                // loaded.
                                getCountryNames();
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

    String branch_id = "0";
    ArrayList<String> branchlist = new ArrayList<String>();

    /**
     * Asks whether the selected country uses states and branches, and enables or resets those
     * spinners to match. If spcountry has no selection, its position is -1 and the get throws. The
     * outer catch then swallows it, so no request is sent.
     */
    private void getStateYN() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("iCountryId", countrynamerecordlist.get(spcountry.getSelectedItemPosition()).strid);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.d("state yn ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(false,
                    CreateFutureVisitActivity.this,
                    CONSTANTS.GET_COUNTRY_NAMES, parameter,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                String response = resultJsonObject.toString();
                                if (response == null || response.length() == 0) {
                                    return null;
                                }

                                JSONObject object = new JSONObject(response);

                                JSONObject jsonResponse = object.getJSONObject("d");
                                boolean state_YN = jsonResponse.getBoolean("State_YN");
                                // States on: the spinner is re-enabled and put back to the saved
                                // state_id, found by looking its name up in hash_state_list and
                                // then in statelist.
                                if (state_YN == true) {
                                    if (statelist.size() > 0) {
                                        spstate.setSelection(0);
                                        spstate.setEnabled(true);
                                    }
                                    String strstate = hash_state_list.get(
                                            state_id);
                                    spstate.setSelection(statelist
                                            .indexOf(strstate));

                                } else {
                                    // States off: selection goes back to the first row and
                                    // state_id to "0", which the rest of the class treats as no
                                    // state.
                                    spstate.setSelection(0);
                                    state_id = "0";
                                    spstate.setEnabled(false);
                                }

                                boolean branch_YN = jsonResponse.getBoolean("Branch_YN");
                                if (branch_YN == true) {
                                    selectbranch();
                                } else {
                                    // The branch spinner is always disabled here. The selection
                                    // and branch_id are reset only when branchlist has rows, so an
                                    // empty list keeps any earlier branch_id.
                                    if (branchlist.size() > 0) {
                                        spbranch.setSelection(0);
                                        branch_id = "0";
                                    }
                                    spbranch.setEnabled(false);
                                }
                                // Called after both the state and the branch decisions above.
                                Utils.setSPMandatoryDynamicCreateVisit(spstate);
                                Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);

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
     * Sends a free-text detail line to the server log endpoint. The reply is only written to the
     * device log. sLog_Detail still appears in the local log; only sKey is removed.
     */
    private void updateCreateVisitLog(String log_detail) {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("sLog_Detail", log_detail);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.e("log_params", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    true, CreateFutureVisitActivity.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                Log.e("log_res", resultJsonObject.toString());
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
     * Reads the chosen visit type and purpose, and asks whether three-way calls are enabled.
     * Depending on follow_up_visit, it then resets the drug-type, card and remote-patient UI. Both
     * spinners need a selection, or a get(-1) throws and the outer catch drops the call.
     */
    private void getRemoteEnable() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);
            paramss.put("iVisitTypeId", categoryidlist.get(spVisitType.getSelectedItemPosition()));
            paramss.put("iPurposeOfVisitId", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);

            // Saved before the request, because the callback compares purpose_id and not the
            // spinner's current position.
            purpose_id = purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid;

            JSONObject parameter;

            if (paramss.containsKey("iVisitTypeId")) {

                parameter = new JSONObject(paramss);

                // keep the session key out of the log
                JSONObject logParameter = new JSONObject(paramss);
                logParameter.remove("sKey");
                Log.d("parameters: ", logParameter.toString());

                DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                        false, CreateFutureVisitActivity.this, CONSTANTS.IsThreeWayCallEnabled,
                        parameter, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                                try {

                                    Log.e("threeWayCheck", resultJsonObject.toString());

                                    // An empty follow_up_visit selects the new-visit paths. These
                                    // also move the date text when the label switches. The
                                    // follow-up paths change only the hint and keep what was
                                    // entered.
                                    if (follow_up_visit.length() == 0) {

                                        // Purpose "2" shows the drug-type block and relabels the
                                        // date as a drug test date. Any other purpose hides the
                                        // block and sets DrugType_Id to "0".
                                        if (purpose_id.equals("2")) {
                                            llDrugType.setVisibility(View.VISIBLE);
                                            setDrugTypeindex();
                                            // Any purpose change clears the chosen card: the list
                                            // choices are cleared, the adapter is set again, and
                                            // credit_card_id goes back to "none".
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Injury")) {
                                                // When switching from the injury label, the field is
                                                // loaded with the held dateOfInjury and the holder
                                                // is emptied.
                                                etDateofinjury.setText(dateOfInjury);
                                                dateOfInjury = "";
                                                etDateofinjury.setHint("Date of Drug test");
                                            }
                                            tv_injury.setText(Html.fromHtml(date_drug_type_label));

                                        } else {
                                            llDrugType.setVisibility(View.GONE);
                                            DrugType_Id = "0";
                                            setDrugTypeindex();
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Drug test")) {
                                                etDateofinjury.setText(dateOfInjury);
                                                dateOfInjury = "";
                                                etDateofinjury.setHint("Date of Injury");
                                            }
                                            tv_injury.setText(Html.fromHtml(doi_label));
                                        }

                                    } else {
                                        if (purpose_id.equals("2")) {
                                            llDrugType.setVisibility(View.VISIBLE);
                                            setDrugTypeindex();
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Injury")) {
                                                etDateofinjury.setHint("Date of Drug test");
                                            }
                                            tv_injury.setText(Html.fromHtml(date_drug_type_label));

                                        } else {
                                            llDrugType.setVisibility(View.GONE);
                                            DrugType_Id = "0";
                                            setDrugTypeindex();
                                            lvcardlist.clearChoices();
                                            lvcardlist.setAdapter(cardadapter);
                                            credit_card_id = "none";
                                            if (tv_injury.getText().equals("Date of Drug test")) {
                                                etDateofinjury.setHint("Date of Injury");
                                            }
                                            tv_injury.setText(Html.fromHtml(doi_label));
                                        }
                                    }

                                    // Read after the purpose UI is updated. A missing or
                                    // non-boolean "d" throws here, so the purpose changes stay but
                                    // the remote-patient state is left as it was.
                                    boolean threeway_yn = resultJsonObject.getBoolean("d");
                                    // Three-way off, new visit: the card block is hidden and
                                    // remote is forced to "no".
                                    if (threeway_yn == false) {
                                        if (follow_up_visit.length() == 0) {
                                            llCreditcard.setVisibility(View.GONE);
                                            rbremoteno.setChecked(true);
                                            strremotepatient = "no";
                                            llphonenumber.setVisibility(View.GONE);
                                        }

                                    } else {
                                        if (follow_up_visit.length() == 0) {
                                            // Three-way on, new visit: yesclicked_count restarts
                                            // at 0 and rbremoteno is checked. getTranslatorenable
                                            // then follows the rbremoteno branch, because it reads
                                            // the radio state.
                                            strremotepatient = "yes";
                                            yesclicked_count = 0;
                                            rbremoteno.setChecked(true);
                                            llphonenumber.setVisibility(View.GONE);
                                            getTranslatorenable();
                                        } else {
                                            // Follow-up visits keep the earlier remote choice. The
                                            // "yes" layout is applied again only when that choice
                                            // was "yes".
                                            if (strremotepatient.equals("yes")) {
                                                setRemotePatientAsYes();
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    boolean regularTranslator_YN, remoteTranslator_YN;

    /**
     * Fetches both translator flags, then shows or hides the language row depending on which
     * remote radio is checked. With neither radio checked, only the flags change.
     */
    private void getTranslatorenable() {

        try {

            Map<String, String> paramss = new HashMap<String, String>();
            paramss.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameter = new JSONObject(paramss);
            // keep the session key out of the log
            JSONObject logParameter = new JSONObject(paramss);
            logParameter.remove("sKey");
            Log.d("parameters: ", logParameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(
                    false, CreateFutureVisitActivity.this, CONSTANTS.IS_TRANSLATOR_ENABLED,
                    parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject resultJsonObject) {

                            try {

                                Log.e("transCheck", resultJsonObject.toString());
                                // Both flags come from the object "d". If RemoteTranslator_YN is
                                // missing, regularTranslator_YN is already updated before the
                                // exception, and the UI is left as it was.
                                regularTranslator_YN =
                                        resultJsonObject.getJSONObject("d").getBoolean("RegularTranslator_YN");
                                remoteTranslator_YN =
                                        resultJsonObject.getJSONObject("d").getBoolean("RemoteTranslator_YN");

                                if (rbremoteno.isChecked()) {
                                    Log.e("transCheck_no", resultJsonObject.toString());
                                    if (regularTranslator_YN) {
                                        rl_language_info.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_language_info.setVisibility(View.GONE);
                                        // With no translator available, the language row is hidden
                                        // and the language is set to English.
                                        setEnglish();
                                    }
                                } else if (rbremoteyes.isChecked()) {
                                    // Reapplies the remote-yes layout before the language row is
                                    // decided.
                                    setRemotePatientAsYes();
                                    if (remoteTranslator_YN) {
                                        rl_language_info.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_language_info.setVisibility(View.GONE);
                                        setEnglish();
                                    }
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

    Context context;
    RelativeLayout rl_language_info, llDrugType;
    int yesclicked_count = 0;
    LinearLayout llphonenumber;
    /**
     * "0" means no state selected. It is the value getStateYN writes when states are off.
     */
    String state_id = "0", purpose_id = "";
    ArrayList<RecordGetter> purposerecordlist;

    Spinner spcountry, spstate, spVisitType, spbranch, sppurpose;
    HashMap<String, String> hash_state_list;

    RadioButton rbremoteyes, rbremoteno;
    String strremotepatient = "no";
    ArrayList<RecordGetter> countrynamerecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> countrynames = new ArrayList<String>(), statelist;
    TextView etDateofinjury, tv_injury;
    String date_drug_type_label, doi_label;
    HashMap<String, String> countrynameshashlist = new HashMap<String, String>();
    ExpandableHeightListView lvcardlist;
    RelativeLayout llCreditcard;
    /**
     * "none" means no card chosen. Any purpose change in getRemoteEnable puts it back.
     */
    String credit_card_id = "none";
    CreditCardAdapter cardadapter;
    /**
     * Empty means a new visit. Any other text selects the follow-up paths in getRemoteEnable.
     */
    String follow_up_visit = "";
    String dateOfInjury = "";
    /**
     * Reset to "0" whenever the purpose is not "2".
     */
    String DrugType_Id = "0";
}
