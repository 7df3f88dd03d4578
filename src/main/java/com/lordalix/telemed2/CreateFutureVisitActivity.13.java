package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {
Spinner spVisitType, spCountryCode, spCountryCodeNR, sppurpose, spstate ,sp_lang;
Spinner spDrugType, spcategory;
TextView etDateofinjury, etDateofbirth;
EditText etAddress, etAddress2, etCity, etFirstname, etHR_email, etLastname, etSecurity_number, etZipcode, etphonenumber;
RelativeLayout rl_ad_email, rl_hr_email;
TextView tv_hr_email_domain;

Context context;
    ArrayList<String> languagelist ;

    ArrayList<RecordGetter> languagerecordlist ;
    ArrayList<String> countrylist ;


    HashMap<String, String> hash_lang_list ;
    HashMap<String, String> hash_brnach_list ;
    Spinner spbranch;
    RelativeLayout llCategory;
    /**
     * Sent as sKey in every request this screen makes.
     */
    public String LOGIN_SESSION_KEY = "";
    boolean isWalshGroup = false;
    /**
     * "0" means no branch chosen. It is replaced only when getBranchInfo finds branch settings.
     */
    String branch_id="0";
    ArrayList<String> branchlist = new ArrayList<>();
    /**
     * An empty follow_up_visit means a new visit. follow_up_lanid defaults to "1", the same id
     * setEnglish selects.
     */
    String follow_up_visit = "",follow_up_lanid = "1";
    boolean validateSSN = false;
    boolean forceBranchSelection = false;
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();
    ArrayList<String> countrycodes = new ArrayList<>();
    HashMap<String, String> countryhashlist = new HashMap<>();
    boolean enableBranch = true;
    boolean branch_yn = false;

    /**
     * Entry to the loading chain: languages, then country codes, then branch config, then
     * dataloadingcompleted. Each step starts only from the previous step's success callback, so an
     * empty or unparseable reply stops the chain and the form is never marked mandatory.
     */
    private void getLanguages() {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("sTableName", "tbltelemed_languages");

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            // The first argument is true only when loading a follow-up visit. The same flag is
            // passed in getCountryCodes and getBranchInfo.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, CreateFutureVisitActivity.this, CONSTANTS.LANG_LIST_URL, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        String postdata = response.toString();
                        if(postdata != null && postdata.length() != 0){
                            JSONObject json = new JSONObject(postdata);
                            JSONArray jsonarray = json.getJSONArray("d");
                            // An empty "d" array skips getCountryCodes, so the rest of the chain
                            // never runs.
                            if(jsonarray.length() != 0){
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String id = jsonobj.getString("id");
                                    String name = jsonobj.getString("name");
                                    RecordGetter records = new RecordGetter(id, name);
                                    // The languagelist, languagerecordlist and hash_lang_list
                                    // fields have no initializer, so they must be created before
                                    // this callback runs. Entries are only appended, never
                                    // cleared, so a second call would list every language twice.
                                    languagerecordlist.add(records);
                                    languagelist.add(name);
                                    hash_lang_list.put(id, name);
                                }
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languagelist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_lang.setAdapter(aa);

                                String hash_lang = hash_lang_list.get("1");
                                // The contains check keeps indexOf from returning -1 into
                                // setSelection. It also covers a missing id "1", where get returns
                                // null.
                                if (languagelist.contains(hash_lang)) {
                                    sp_lang.setSelection(languagelist.indexOf(hash_lang));
                                }
                                getCountryCodes();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getssnvalidation(String ssn) {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("sSSN", ssn);

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("followupparameters: ", jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_VALIDATION, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    Log.d("ssn validation: ", response.toString());
                    try {
                        JSONObject json = response.getJSONObject("d");
                        final boolean status = json.getBoolean("status");
                        // validateSSN mirrors the local status and stays set for later checks.
                        validateSSN = json.getBoolean("status");
                        String message = json.getString("message");
                        // The progress dialog is hidden only if one exists.
                        if(DataModel.sharedInstance().progressDialog != null){
                            DataModel.sharedInstance().hideProgress();
                        }
                        // A true status shows the server message and marks the SSN field
                        // mandatory. A false status only hides progress.
                        if(status){
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);
                        }else{
                            if(DataModel.sharedInstance().progressDialog != null){
                                DataModel.sharedInstance().hideProgress();
                            }

                        }
                    } catch (Exception e) {
                    }
                    return null;
                }
            });

        }catch (Exception e){
        }

    }

    private void setEnglish(){
        String hash_lang = hash_lang_list.get("1");
        if (languagelist.contains(hash_lang)) {
            sp_lang.setSelection(languagelist.indexOf(hash_lang));
        }
    }

    /**
     * Falls back to language id "1" when the follow-up language id is not in the loaded list.
     */
    private void setFollowuplanguage(){
        String hash_lang = hash_lang_list.get(follow_up_lanid);
        if (languagelist.contains(hash_lang)) {
            sp_lang.setSelection(languagelist.indexOf(hash_lang));
        }else{
           setEnglish();
        }
    }

    private void getBranchCheck() {
        try{
            Map<String, String> jsonParams = new HashMap<>();

            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            // This check uses the future company id for any "god" user, with no intent extra
            // required, unlike getJobCategoryCheck.
            jsonParams.put("iCompanyId", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") ? SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID() : SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("force",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CreateFutureVisitActivity.this, CONSTANTS.BRANCH_CHECK, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    Log.d("force",response.toString());
                    try {
                        // getBoolean throws if "d" is missing or not a boolean, and
                        // forceBranchSelection then keeps its previous value.
                        boolean isForce = response.getBoolean("d");
                        if(isForce){
                            forceBranchSelection = true;
                        }else{
                            forceBranchSelection = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getSherwinCheck() {
        try{
            Map<String, String> jsonParams = new HashMap<>();

            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("iCompanyId", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CreateFutureVisitActivity.this, CONSTANTS.JOB_CHECK_SHERWIN, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        Log.e("jobcheck", response.getJSONObject("d").toString());
                        String domain = response.getJSONObject("d").getString("domain");
                        // An empty domain leaves rl_hr_email untouched and shows the ad email row
                        // unless isWalshGroup is set. A non-empty domain swaps to the HR email row
                        // and shows the domain beside it.
                        if(domain.equals("")){
                            if (isWalshGroup) {
                                rl_ad_email.setVisibility(View.GONE);
                            } else {
                                rl_ad_email.setVisibility(View.VISIBLE);
                            }
                        }else{
                            rl_ad_email.setVisibility(View.GONE);
                            rl_hr_email.setVisibility(View.VISIBLE);
                            tv_hr_email_domain.setText(response.getJSONObject("d").getString("domain"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void getJobCategoryCheck() {
        try{
            String cID = "";
            // The future company id is used only for a "god" user who came from the future visits
            // dashboard. Every other case uses the login company id.
            if(SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") && getIntent().hasExtra("from_future_visits_dashboard")){
                cID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID();
            }else{
                cID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID();
            }
            Map<String, String> jsonParams = new HashMap<>();

            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            jsonParams.put("iCompanyId", cID);

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.JOB_CATEGORY_CHECK_COMPANY, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        Log.e("jobcheck", response.toString());
                        boolean isCat = response.getBoolean("d");
                        // When categories are off, the same "Select" placeholder is built locally
                        // and the section is hidden. The state list is loaded on both paths, so
                        // callers need not call it themselves.
                        if(isCat){
                            getJobCategory();
                        }else{
                            RecordGetter records = new RecordGetter("0", "Select");
                            catrecordlist.add(records);
                            catlist.add("Select");
                            cathashlist.put("0", "Select");
                            ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catlist);
                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spcategory.setAdapter(aa);
                            loadstatelistdata();
                            llCategory.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getJobCategory() {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.JOB_CATEGORY_LIST_URL, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        String postdata = response.toString();
                        if(postdata != null && postdata.length() != 0){
                            JSONObject json = new JSONObject(postdata);
                            JSONArray jsonarray = json.getJSONArray("d");

                            // The "Select" placeholder with id "0" always comes first, so spinner
                            // position 0 means no category chosen.
                            RecordGetter records = new RecordGetter("0", "Select");
                            catrecordlist.add(records);
                            catlist.add("Select");
                            cathashlist.put("0", "Select");
                            // With no categories returned, only the placeholder is shown and the
                            // category section is hidden. loadstatelistdata still runs exactly
                            // once on either path.
                            if(jsonarray.length() != 0){
                                llCategory.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String id = jsonobj.getString("Job_Category_Id");
                                    String name = jsonobj.getString("Job_Category");
                                    RecordGetter records1 = new RecordGetter(id, name);
                                    catrecordlist.add(records1);
                                    catlist.add(name);
                                    cathashlist.put(id, name);
                                }
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catlist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcategory.setAdapter(aa);
                                loadstatelistdata();
                            }else{
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catlist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcategory.setAdapter(aa);
                                loadstatelistdata();
                                llCategory.setVisibility(View.GONE);
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    private void getCountryCodes() {
        try{
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("sKey", LOGIN_SESSION_KEY);

            JSONObject jsonBody = new JSONObject(jsonParams);

            Log.d("parameters: ",jsonBody.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, CreateFutureVisitActivity.this, CONSTANTS.GET_COUNTRY_CODES, jsonBody, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(final JSONObject response)
                {
                    try {
                        String postdata = response.toString();
                        if(postdata != null && postdata.length() != 0){
                            JSONObject json = new JSONObject(postdata);
                            JSONArray jsonarray = json.getJSONArray("d");
                            if(jsonarray.length() != 0){
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);

                                    String id = jsonobj.getString("Country_Id");
                                    String name = jsonobj.getString("Country_Abbr");
                                    String code = jsonobj.getString("Country_Code");

                                    // countrylist and countrycodes are filled in the same order,
                                    // so a spinner position is also the index of that country's
                                    // dialling code.
                                    RecordGetter records = new RecordGetter(id, name,code);
                                    countryrecordlist.add(records);
                                    countrylist.add(name);
                                    countrycodes.add(code);
                                    countryhashlist.put(id, name);
                                }

                                // Both country spinners share one adapter and therefore one list.
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCountryCode.setAdapter(aa);
                                spCountryCodeNR.setAdapter(aa);
                            }else{
                                // An empty reply still sets an empty adapter on both spinners.
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCountryCode.setAdapter(aa);
                                spCountryCodeNR.setAdapter(aa);
                            }
                            // Branch loading continues whether or not any countries came back.
                            getBranchInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getBranchInfo() {
        // Only "god" users or users with multiple companies ask the server for branch settings.
        // Everyone else goes straight to dataloadingcompleted with branch_yn false and
        // enableBranch true.
        if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god") || SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getMultipleCompanies()) {
            try {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("sKey", LOGIN_SESSION_KEY);
                // A branch id of "0" means no branch, so the company id is sent instead. For
                // example, branch "0" and company "57" send "57", while branch "12" sends "12".
                jsonParams.put("iCompanyId", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID().equals("0") ? SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID() : SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID());

                JSONObject jsonBody = new JSONObject(jsonParams);

                Log.d("parameters: ", jsonBody.toString());
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, CreateFutureVisitActivity.this, CONSTANTS.BRANCH_CATEGORY_CHECK, jsonBody, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(final JSONObject response) {
                        try {
                            Log.e("branchcheck", response.getJSONObject("d").toString());
                            boolean branch_check = response.getJSONObject("d").getBoolean("Branch_YN");
                            if (branch_check) {
                                branch_yn = true;
                                branch_id = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID().equals("0") ? SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID() : SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID();
                                // the branch spinner is locked when Enable_YN is set
                                enableBranch = !response.getJSONObject("d").getBoolean("Enable_YN");
                                selectbranch();
                            }else if(SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getMultipleCompanies()){
                                branch_yn = true;
                                branch_id = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getbranchID();
                                selectbranch();
                            }

                            // Runs after either branch choice, and also when Branch_YN is false
                            // for a single-company user. A JSONException skips it, which leaves
                            // the progress indicator and mandatory markers unset.
                            dataloadingcompleted();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            dataloadingcompleted();
        }

    }

    private void selectbranch() {
        // Does nothing while branchlist is empty, so the preselection only happens if the branches
        // were loaded first.
        if (branchlist.size() > 0) {
            if(branch_yn){
                // hash_brnach_list maps branch id to name, and the name's position in branchlist
                // gives the spinner index.
                if (hash_brnach_list.containsKey(branch_id)) {
                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branch_id)));
                }
            }else{
                // Without a configured branch the first entry is selected.
                spbranch.setSelection(0);
            }
            if(enableBranch){
                spbranch.setEnabled(true);
            }else{
                spbranch.setEnabled(false);
            }
            Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
        }
    }



    private void dataloadingcompleted() {
        try {
            DataModel.sharedInstance().hideProgress();
            Utils.setSPMandatoryDynamicCreateVisit(spVisitType);
            Utils.setSPMandatoryDynamicCreateVisit(sppurpose);
            Utils.setSPMandatoryDynamicCreateVisit(spbranch);
            Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
            Utils.setSPMandatoryDynamicCreateVisit(spstate);
            Utils.setSPMandatoryDynamicCreateVisit(spDrugType);
            Utils.setSPMandatoryDynamicCreateVisit(spcategory);

            // Address fields are marked mandatory only when the visitPage config has a non-empty
            // value for them. If manAll has no "visitPage" object, the JSONException skips every
            // later step, including the follow-up or SSN load.
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etZipcode);
            }
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etAddress);
            }
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etAddress2);
            }
            if(!AppController.getInstance().manAll.getJSONObject("visitPage").getString("City").equals("")) {
                Utils.setSPMandatoryDynamicCreateVisit(etCity);
            }
            Utils.setSPMandatoryDynamicCreateVisit(etSecurity_number,false);
            Utils.setSPMandatoryDynamicCreateVisit(etFirstname);
            Utils.setSPMandatoryDynamicCreateVisit(etLastname);
            Utils.setSPMandatoryDynamicCreateVisit(etphonenumber);
            Utils.setSPMandatoryDynamicCreateVisit(etHR_email);
            Utils.setSPMandatoryDynamicCreateVisit(etDateofinjury);
            Utils.setSPMandatoryDynamicCreateVisit(etDateofbirth);
            checkPhoneNumberMandatory();
            // A non-empty follow_up_visit means this form continues an earlier visit and loads
            // that visit's data. Otherwise the SSN list loads and language id "1" is selected.
            if(follow_up_visit.length() > 0){
                loadfollowupdata(follow_up_visit);
            }else{
                loadssnlist(true);
                setEnglish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
