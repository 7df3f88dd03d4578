package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a visit. Lookup lists load one request after another: drug types, then
 * languages, then country codes; job categories, then states. Each list keeps a "Select" entry
 * with id "0" at index 0 so spinner positions line up with the record lists.
 */
public class GuestCreateVisit extends Activity {

    /**
     * Sent as "sKey" with every request from this screen.
     */
    public String LOGIN_SESSION_KEY = "";
    TextView etDateofbirth ;

    TextView etDateofinjury, tv_injury;

    EditText etFirstname;

    EditText etLastname;

    EditText etPatient_email;

    EditText etSecurity_number;

    Spinner spcountry, sp_lang;
    Spinner spVisitType;

    Spinner spstate;

    EditText etState;
    /**
     * "0" means no state has been chosen.
     */
    String state_id = "0";

    String follow_up_visit = "";
    String sMode = "";

    String selected_ssn = "";
    String purpose_visit_id = "";



    boolean loaded = false;
    ArrayList<RecordGetter> purposerecordlist;
    ArrayList<String> purposelist;
    HashMap<String,String> hash_purpose_list;

    ArrayList<RecordGetter> drugrecordlist;
    ArrayList<String> drugtypelist;
    HashMap<String,String> hash_drug_list;

    ArrayList<RecordGetter> languagerecordlist;
    ArrayList<String> languagelist;
    HashMap<String,String> hash_lang_list;
    /**
     * catrecordlist, catlist and cathashlist hold the same job categories. The first two share
     * positions, and the map is keyed by id.
     */
    ArrayList<RecordGetter> catrecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> catlist = new ArrayList<String>();
    ArrayList<String> categoryidlist;
    HashMap<String,String> cathashlist = new HashMap<String,String>();
    String regex;
    ArrayList<String> countrycodes = new ArrayList<String>();
    Spinner spCountryCodeNR;
    /**
     * "0" means no drug type has been chosen. It is reset whenever the purpose list is emptied.
     */
    String DrugType_Id = "0";
    String date_drug_type_label;
    Context context;

    private void loaddatepicker(){

        // Get Current Date
        final Calendar c = Calendar.getInstance();


        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // date of birth must lie at least 13 years back
        int mYearMinus=mYear - 13;
        DatePickerDialog dpDialog=new DatePickerDialog(this, myDateListener, mYearMinus, mMonth, mDay);

        Calendar c1 = Calendar.getInstance();
        // Only the date fields are replaced, so the limit keeps the current time of day. On 29
        // February the year Y-13 is never a leap year, and the lenient Calendar rolls the date to
        // 1 March.
        c1.set(mYearMinus, mMonth, mDay);
        long today = c1.getTimeInMillis();

        dpDialog.getDatePicker().setMaxDate(today);
        dpDialog.show();

    }

    private void loaddatepickerinjury(){

        // Get Current Date
        final Calendar c = Calendar.getInstance();


        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpDialog=new DatePickerDialog(this, myDateListenerinjury, mYear, mMonth, mDay);

        long today = c.getTimeInMillis();
        // The picker opens on today and refuses future injury dates.
        dpDialog.getDatePicker().setMaxDate(today);
        dpDialog.show();

    }



    /**
     * Runs when the "Select" visit type (id "0") is chosen. It empties the purpose lists, drops
     * any chosen drug type and puts the date field back to its injury wording.
     */
    private void loademptypurpose(){
        DataModel.sharedInstance().hideProgress();

        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();

        DrugType_Id = "0";

        etDateofinjury.setText("");
        etDateofinjury.setHint("Date of Injury");

        try {
            // The label comes from the "doiLbl" entry of the "PrivateVisitPage" configuration. If
            // that entry is missing, the label keeps its previous text.
            tv_injury.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("doiLbl")));
        }
        catch ( JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * The request is asynchronous, so when isFromCreate is true the listeners are attached before
     * the purpose list arrives. The visit type listener calls back with false, so the listeners
     * are attached only once.
     */
    private void loadpurposelistdata(final boolean isFromCreate){
        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();
        try {

            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // categoryidlist must follow the same order as the visit type spinner items, or the
            // wrong type id is sent.
            params.put("iVisitTypeID", categoryidlist.get(spVisitType.getSelectedItemPosition()));
            JSONObject postData = new JSONObject(params);


            // The "god" value from SharedPrefManager chooses the global purpose endpoint instead
            // of the regular one.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,this,SharedPrefManager.getInstance(this).getgoduser().equals("god") ? CONSTANTS.GLOBAL_PURPOSE_LIST_URL : CONSTANTS.PURPOSE_LIST_URL , postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response= result.toString();
                        Log.d("purpose data: ", response);
                        if(response!=null && response.length() != 0){
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray j = jsonObject.getJSONArray("d");

                            // The lists are cleared again here because another response may have
                            // filled them after the request was sent. Without this, overlapping
                            // responses would add their entries to the same lists.
                            purposerecordlist.clear();
                            purposelist.clear();
                            hash_purpose_list.clear();

                            RecordGetter getter=new RecordGetter("0", "Select");
                            purposerecordlist.add(getter);

                            purposelist.add("Select");

                            hash_purpose_list.put("0", "Select");


                            // we do not have record
                            if (j.length()==0){
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,purposelist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            }
                            else{
                                for (int i = 0; i < j.length(); i++) {
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("PurposeOfVisit_Id");
                                    final String name = d.getString("PurposeOfVisit");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    purposerecordlist.add(rGetter);
                                    purposelist.add(name);
                                    hash_purpose_list.put(id, name);
                                }

                                if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                                    if (follow_up_visit.length() > 0) {
                                        if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                            purpose_visit_id = "";
                                        }
                                        else if(hash_purpose_list.containsKey(SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid())){
                                        }
                                    } else if(hash_purpose_list.containsKey(SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid())){
                                    }

                                    if (!selected_ssn.equals("")) {
                                        if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                            purpose_visit_id = "";
                                        }
                                    }
                                } else {
                                    if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                        purpose_visit_id = "";
                                    }
                                }
                            }

                            // Purpose id "2" switches the date field to drug-test wording. Any
                            // other id restores the injury wording and label.
                            if (purpose_visit_id.equals("2")) {
                                etDateofinjury.setHint("Date of Drug test");
                                Log.e("date drug type", date_drug_type_label);
                            }
                            else {
                                etDateofinjury.setHint("Date of Injury");
                                try {
                                    tv_injury.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("doiLbl")));
                                }
                                catch ( JSONException e){
                                    e.printStackTrace();
                                }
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

        if(isFromCreate)
            setPurposeListner();
    }

    private void loaddrugtypelistdata(){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject postData = new JSONObject(params);

            // The progress flag depends on whether this is a follow-up visit.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, this, CONSTANTS.DRUG_TYPE_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray j = jsonObject.getJSONArray("d");

                            RecordGetter getter = new RecordGetter("0", "Select");

                            drugrecordlist.clear();
                            drugtypelist.clear();
                            hash_drug_list.clear();

                            drugrecordlist.add(getter);

                            drugtypelist.add("Select");

                            hash_drug_list.put("0", "Select");


                            // we do not have record
                            if (j.length() == 0) {
                                // An empty drug type list still resets the choice and continues
                                // the chain with the languages.
                                DrugType_Id = "0";
                                getLanguages();
                            } else {
                                for (int i = 0; i < j.length(); i++) {
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("DrugType_Id");
                                    final String name = d.getString("DrugType");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    drugrecordlist.add(rGetter);
                                    drugtypelist.add(name);
                                    hash_drug_list.put(id, name);

                                }

                                if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                                    if (SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid().equals("2")) {
                                    }
                                }

                                // Languages are requested only after the drug types have been
                                // handled, which keeps the requests one after another.
                                getLanguages();
                            }

                            if (!DrugType_Id.equals("0")) {
                                if (hash_drug_list.containsKey(DrugType_Id)) {
                                }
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

    private void setPurposeListner(){

        // Set before the listeners are attached.
        loaded = true;

        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,int position, long id) {


                Utils.setSPMandatoryDynamicCreateVisit(spVisitType,categoryidlist);

                // Id "0" is the "Select" entry, so no purpose request is sent for it.
                if (!categoryidlist.get(position).equals("0")) {
                    loadpurposelistdata(false);
                } else {
                    loademptypurpose();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                getStateYN();
                // The country code spinner is assumed to list its entries in the same order as the
                // country spinner. Without codes it falls back to position 0.
                if(countrycodes.size()>0) {
                    spCountryCodeNR.setSelection(position);
                }else {
                    spCountryCodeNR.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etSecurity_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // A blank field gets the mandatory background again.
                if (s.toString().trim().equals("")){
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }else {
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);
                }
                // The lookup runs only at exactly 9 characters, the length of the bare digits. Any
                // other length takes the else branch below.
                if((s.toString()).length() == 9)
                {
                    String num = etSecurity_number.getText().toString();
                    num=num.replaceAll("[-+.^:,]", "");
                    num=num.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");

                    String num1 = "";
                    String num2 = "";
                    String num3 = "";
                    String s1 = etSecurity_number.getText().toString();

                    if (s1.equalsIgnoreCase("Select")) {
                        etFirstname.setText("");
                        etLastname.setText("");
                        etPatient_email.setText("");
                        etDateofbirth.setText("");
                        etSecurity_number.setText("");
                        etDateofinjury.setText("");
                        etState.setText("");

                        etFirstname.setEnabled(false);
                        etLastname.setEnabled(false);
                        etPatient_email.setEnabled(false);
                        etDateofbirth.setEnabled(false);
                        etState.setEnabled(false);

                        spstate.setEnabled(true);
                        state_id = "0";
                        spstate.setSelection(0);
                    } else {
                        try {
                            Map<String, String> params = new HashMap<>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            // The raw text is split 3/2/rest, so "123456789" is sent as
                            // "123-45-6789". Separators typed by the user are not removed from s1
                            // first.
                            num1 = s1.substring(0, 3);
                            num2 = s1.substring(3, 5);
                            num3 = s1.substring(5);

                            s1 = num1 + "-" + num2 + "-" + num3;
                            params.put("SSN", s1);
                            params.put("sMode", sMode);
                            JSONObject postData = new JSONObject(params);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,GuestCreateVisit.this, CONSTANTS.GET_SSN_DETAILS_URL, postData, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        JSONObject j = result.getJSONObject("d");
                                        Log.d("get_res_ssn", j.toString());

                                        // Every value is read before any field is set. A missing
                                        // key throws here and leaves the form untouched.
                                        final String first_name = j.getString("first_name");
                                        // An empty first_name is how the server reports that no
                                        // patient matched.
                                        if (!first_name.equals("")) {
                                            final String last_name = j.getString("last_name");
                                            final String state_id1 = j.getString("state_id");
                                            final String branch_id = j.getString("branch_id");
                                            String dob = j.getString("date_of_birth");

                                            // The server sends the date of birth as
                                            // month/day/year. It is shown zero-padded as
                                            // year-month-day, so "3/7/YYYY" becomes "YYYY-03-07".
                                            final String[] date = dob.split("/");
                                            final String patient_email = j.getString("patient_email");

                                            etFirstname.setText(first_name);
                                            etLastname.setText(last_name);
                                            etPatient_email.setText(patient_email);

                                            String m = date[0];

                                            if (m.length() == 1) {
                                                m = "0" + m;
                                            }

                                            // With fewer than three parts the date-of-birth field
                                            // keeps its previous text.
                                            if (date.length > 2) {
                                                String d = date[1];
                                                String y = date[2];

                                                if (d.length() == 1) {
                                                    d = "0" + d;
                                                }

                                                etDateofbirth.setText(y + "-" + m + "-" + d);
                                            }

                                            etFirstname.setEnabled(true);
                                            etLastname.setEnabled(true);
                                            etPatient_email.setEnabled(true);
                                            etDateofbirth.setEnabled(true);
                                        }
                                        else {
                                            // The no-match alert appears only for an
                                            // existing-patient lookup that is not a follow-up.
                                            // Message "24" from the server takes priority over the
                                            // built-in text.
                                            if (sMode.equals("EXISTING") && follow_up_visit.length() <= 0) {
                                                if (AppController.getInstance().dynamicMessages.containsKey("24")) {
                                                    showalertmessage(AppController.getInstance().dynamicMessages.get("24"));
                                                } else {
                                                    showalertmessage("No matching patient records with this ssn.".toString());
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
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
                } else {

                    // The patient fields are unlocked on any length other than 9, including while
                    // the user is still typing.
                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                    etState.setEnabled(true);
                    clearFiles();
                }
            }

        });
    }

    private boolean isValidSSN(String ssn){
        try {
            if(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").length()>0) {
                for(int i=0; i< AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").length(); i++) {
                    // Empty patterns are skipped. Every other pattern must match the whole SSN
                    // (matches(), not find()) for the result to stay true.
                    if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").get(i).toString().equals("")) {
                        regex = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getJSONArray("ssn_invalid").get(i).toString();
                        Pattern p = Pattern.compile(regex);
                        // A null SSN fails only once a non-empty pattern exists. With no patterns
                        // it passes.
                        if (ssn == null) {
                            return false;
                        }
                        if (!p.matcher(ssn).matches()) {
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return true;

    }

    private void getLanguages() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tbltelemed_languages");
            JSONObject postData = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length()>0, this, CONSTANTS.LANG_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response= result.toString();
                        if(response!=null && response.length() != 0){
                            JSONObject jsonObject= new JSONObject(response);
                            JSONArray j=jsonObject.getJSONArray("d");

                            // With no languages the adapter is not replaced and country codes are
                            // never requested, so the chain stops here.
                            if(j.length()==0){

                            }else{
                                // Entries are added without clearing first, so every call adds to
                                // the lists already loaded.
                                for(int i=0; i<j.length();i++){
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("id");
                                    final String name = d.getString("name");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    languagerecordlist.add(rGetter);
                                    languagelist.add(name);
                                    hash_lang_list.put(id, name);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,languagelist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_lang.setAdapter(adapter);

                                // Selects the entry with id "1" when present. If that id is
                                // absent, get() returns null, contains(null) is false and the
                                // selection stays unchanged.
                                String english = "1";
                                String value = hash_lang_list.get(english);
                                if(languagelist.contains(value)) {
                                    int position1 = languagelist.indexOf(value);
                                    sp_lang.setSelection(position1);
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

    /**
     * Same selection rule as the one applied after languages load: id "1" is chosen only if the
     * list holds it.
     */
    private void setEnglish() {
        String english = "1";
        String value = hash_lang_list.get(english);
        if(languagelist.contains(value)) {
            int position1 = languagelist.indexOf(value);
            sp_lang.setSelection(position1);
        }
    }

    private void getJobCategory() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject postData = new JSONObject(params);

            // The category lists are not cleared, so each call adds another "Select" entry and
            // another copy of the categories.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.JOB_CATEGORY_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response= result.toString();
                        if(response!=null && response.length() != 0){
                            JSONObject jsonObject= new JSONObject(response);
                            JSONArray j=jsonObject.getJSONArray("d");
                            RecordGetter  getter=new RecordGetter("0","Select");
                            catrecordlist.add(getter);

                            catlist.add("Select");

                            cathashlist.put("0","Select");

                            if(j.length()==0){
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,catlist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                loadstatelistdata();
                            }else{
                                for(int i=0; i<j.length();i++){
                                    JSONObject d = j.getJSONObject(i);
                                    final String id = d.getString("Job_Category_Id");
                                    final String name = d.getString("Job_Category");

                                    RecordGetter rGetter = new RecordGetter(id, name);
                                    catrecordlist.add(rGetter);
                                    catlist.add(name);
                                    cathashlist.put(id, name);
                                }
                                // States load only after the categories are handled, whether the
                                // list was empty or not.
                                loadstatelistdata();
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

}
