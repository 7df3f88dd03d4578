package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Service;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {

    public String LOGIN_SESSION_KEY = "";
    EditText etFirstname, etLastname, etSecurity_number, etClaimNo,etPatient_email;
    EditText etAddress, etAddress2, etCity, etZipcode,etCountryCode,etphonenumber,etState,etBranch;
    TextView etFutureDate, etDateofbirth, etDateofinjury;
    EditText etHR_email, etAD_email,etphonenumberNR;
    Spinner spCountryCode,spCountryCodeNR;
    String state_id = "0";
    String branch_id = "0";
    Spinner spstate, spcountry, spbranch, sp_lang, spcategory, sppurpose, time,spVisitType;
    RelativeLayout llState, llBranch, rlClaimNo ,llResultInfo;
    RelativeLayout rl_hr_email, rl_ad_email;
    ArrayList<String> statelist;
    ArrayList<String> purposelist;
    ArrayList<String> countrylist;
    ArrayList<String> languagelist,categoryidlist;
    HashMap<String, String> hash_state_list, hash_brnach_list, hash_lang_list, hash_purpose_list;
    ArrayList<String> branchlist = new ArrayList<String>();
    String follow_up_visit = "";
    String parentvisit_id = "";
    String follow_up_phnumber = "";
    int follow_up_country_code_index = 0;
    boolean followupvisit_completedYN = false;
    RadioButton rbremoteyes, rbremoteno;
    String strremotepatient = "no";
    String pre_visit_id = "";
    int yesclicked_count = 0;
    String test_ids = "";
    String follow_up_lanid = "1";

    String selected_ssn = "";

    ArrayList<String> timeId = new ArrayList<>();
    String purpose_visit_id = "";
    String no_of_sessions = "0";

    ArrayList<String> catlist = new ArrayList<String>();
    HashMap<String, String> cathashlist = new HashMap<>();

    ArrayList<String> countrycodes = new ArrayList<String>();
    ArrayList<String> countrynames = new ArrayList<String>();
    HashMap<String, String> countrynameshashlist = new HashMap<>();
    String DrugType_Id = "0";

    String history_vist_id = "";
    String history_vist_type = "";
  /**
   * Fetches the visit by id and fills the form from the "d" object of the reply. Fields are set in
   * order, so an exception part way leaves earlier fields filled and later ones as they were.
   */
  private void loadfollowupdata(String Visit_ID) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", Visit_ID);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("followupparameters: ",jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, CreateFutureVisitActivity.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject getjs = result.getJSONObject("d");
                        Log.e("follow_up",getjs.toString());
                        String fname = getjs.getString("first_name");
                        String lastname = getjs.getString("last_name");
                        String ssn = getjs.getString("ssn");
                        // Dashes are removed so the SSN field and the later file and validation
                        // calls all get digits only.
                        if (ssn.contains("-")) {
                            ssn = ssn.replace("-", "");
                        }
                        String state_id_result =  getjs.getString("state_id");
                        String StateAbbr = getjs.getString("State_Abbr");
                        String Time_Id = getjs.getString("Time_Id");
                        getjs.getString("Time");
                        String Futuredate = getjs.getString("Future_Date");
                        // Parsing and re-formatting with the same pattern pads a single-digit
                        // month or day. Anything after the day, such as a time part, is dropped.
                        SimpleDateFormat precedFmt = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = precedFmt.parse(Futuredate);
                        Futuredate = precedFmt.format(date);

                        // Brackets, parentheses and braces are stripped before splitting on "/".
                        // The value must then split into month, day and year, or the index reads
                        // below throw.
                        String strPolicy = getjs.getString("date_of_birth").replaceAll("[\\[\\](){}]", "");
                        String strInjury = getjs.getString("date_of_injury");

                        String[] policySplit = strPolicy.split("/");
                        String[] injurysplit = strInjury.split("/");

                        String month_policy = policySplit[0];
                        String day_policy = policySplit[1];

                        String month_injury = injurysplit[0];
                        String day_injury = injurysplit[1];

                        // Single-digit parts gain a leading zero so the field shows
                        // year-month-day. For example, "3/7/1980" is shown as "1980-03-07".
                        if(month_policy.length()==1){
                            month_policy = "0"+month_policy;
                        }
                        if(day_policy.length()==1){
                            day_policy = "0"+day_policy;
                        }

                        if(month_injury.length()==1){
                            month_injury = "0"+month_injury;
                        }
                        if(day_injury.length()==1){
                            day_injury = "0"+day_injury;
                        }

                        String email = getjs.getString("patient_email");
                        String hr_email = getjs.getString("HR_Email");
                        boolean result_requiredyn = getjs.getBoolean("ResultRequired_YN");
                        if(result_requiredyn){
                            llResultInfo.setVisibility(View.VISIBLE);
                        }else{
                            llResultInfo.setVisibility(View.VISIBLE);
                        }
                        test_ids = getjs.getString("Test_Ids");

                        purpose_visit_id = getjs.getString("PurposeOfVisit_Id");

                        // The history fields take the visit id in follow_up_visit and the purpose
                        // id from this reply.
                        history_vist_id = follow_up_visit;
                        history_vist_type = purpose_visit_id;

                        String country_id = getjs.getString("Country_Id");


                        if((rl_hr_email.getVisibility()==View.VISIBLE)){
                            // Only the part before "@" is kept. An empty value or one without "@"
                            // stays as it is. An input of just "@" splits into an empty array,
                            // which is why the length is checked.
                            String hr_Array[] = hr_email.split("@");
                            if(hr_Array.length>0){
                                hr_email = hr_Array[0];
                            }

                            etHR_email.setText(hr_email);
                        }
                        if((rl_ad_email.getVisibility()==View.VISIBLE)){
                            etAD_email.setText(hr_email);
                        }
                        getjs.getString("rfv");
                        parentvisit_id = getjs.getString("parentvisit_id");
                        follow_up_phnumber = getjs.getString("PhoneNumber");

                        // If there is no main phone number, the NR number is used instead.
                        if(follow_up_phnumber.equals("")){
                            follow_up_phnumber = getjs.getString("NR_PhoneNumber");
                        }
                        followupvisit_completedYN = getjs.getBoolean("followupvisit_completedYN");
                        etState.setText(StateAbbr);
                        state_id = state_id_result;
                        etFirstname.setText(fname);
                        etLastname.setText(lastname);
                        etPatient_email.setText(email);
                        etFutureDate.setText(Futuredate);
                        // The future date can be edited only when the screen was opened with the
                        // "from_future_visits_dashboard" extra.
                        if(getIntent().hasExtra("from_future_visits_dashboard")){
                            etFutureDate.setEnabled(true);
                        }else{
                            etFutureDate.setEnabled(false);
                        }
                        etDateofbirth.setText(policySplit[2] + "-" + month_policy + "-" + day_policy);
                        etDateofinjury.setText(injurysplit[2] + "-" + month_injury + "-" + day_injury);
                        etSecurity_number.setText(ssn);

                        if(!parentvisit_id.equals("0") || !parentvisit_id.equals("")){
                            if((ssn.equals(""))){
                                etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                            }else{
                                etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);
                            }
                        }
                        String phone_extension = "";
                        // Phone number comes as "<country code>-<number>"
                        String[] separated = follow_up_phnumber.split("-");


                        if (separated.length > 1) {
                            int index_code = countrycodes.indexOf(separated[0]);
                            if(index_code>=0){
                                follow_up_country_code_index = index_code;
                                if(countrylist.size()>follow_up_country_code_index){
                                    phone_extension  =  countrylist.get(follow_up_country_code_index);
                                }
                            }else{
                                // An unknown code falls back to the first entry, which needs
                                // countrylist to be non-empty.
                                phone_extension = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }
                            etCountryCode.setText(phone_extension);
                            etphonenumber.setText(separated[1]);
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        } else {
                            etphonenumber.setText(follow_up_phnumber);
                            spCountryCode.setVisibility(View.VISIBLE);
                        }


                        // The NR number is shown only when it has a "-" separated code, and only
                        // the part after the first "-" is used.
                        String[] separatednr = getjs.getString("NR_PhoneNumber").split("-");
                        if (separatednr.length > 1) {
                            etphonenumberNR.setText(separatednr[1]);
                        }



                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);

                        // The server's state id is mapped to a name and then to a spinner
                        // position. If the name is not in statelist, state_id is reset to "0" so
                        // the id kept matches the shown selection.
                        if(!state_id.equals("0")) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            state_id = state_id_result;
                            String State_name = hash_state_list.get(state_id);
                            etState.setText(State_name);

                            if (statelist.contains(State_name)) {
                                spstate.setSelection(statelist.indexOf(State_name));
                            } else {
                                state_id = "0";
                                spstate.setSelection(0);
                            }
                        }else{
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(false);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            spstate.setSelection(0);
                        }



                        String branchRes = getjs.getString("branch_id");
                        Log.e("branch_id",branchRes);
                        branch_id  = branchRes;
                        // Branch follows the same id to name to position lookup as state. If the
                        // name is missing from branchlist, branch_id falls back to "0".
                        if(!branch_id.equals("0")) {

                            llBranch.setVisibility(View.VISIBLE);
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);

                            branch_id = branchRes;
                            String brnach_name = hash_brnach_list.get(branch_id);
                            etBranch.setText(brnach_name);
                            if (branchlist.contains(brnach_name)) {
                                spbranch.setSelection(branchlist.indexOf(brnach_name));
                            } else {
                                branch_id = "0";
                                spbranch.setSelection(0);
                            }
                        }else{
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            spbranch.setSelection(0);
                        }
                        if (!Time_Id.equals("0")) {
                            String Time_value = Time_Id;
                            // Time_Id is read as a position in timeId, so it must be a number
                            // below timeId.size(). Otherwise the fill stops here.
                            Time_value = timeId.get(Integer.parseInt(Time_value));
                            time.setSelection(timeId.indexOf(Time_value));
                        } else {
                            time.setSelection(0);
                        }
                        String lang_result = getjs.getString("Language_Id");
                        // An empty or "0" language id falls back to "1". That id is also kept in
                        // follow_up_lanid.
                        if (lang_result.equals("") || lang_result.equals("0")) {
                            lang_result = "1";
                        }
                        String lang = hash_lang_list.get(lang_result);
                        follow_up_lanid = lang_result;
                        if(languagelist.contains(lang)){
                            sp_lang.setSelection(languagelist.indexOf(lang));
                        }
                        spcategory.setEnabled(true);
                        String catid = getjs.getString("Job_Category_Id");
                        if (!catid.equals("") && !catid.equals("0")) {
                            String category_name = cathashlist.get(catid);

                            if (catlist.contains(category_name)){
                                spcategory.setSelection(catlist.indexOf(category_name));
                            } else {
                                spcategory.setSelection(0);
                            }
                        } else {
                            spcategory.setSelection(0);
                        }

                        // Each file list is cleared before its fetch so it shows only this visit's
                        // files. The SSN used is the one with dashes removed.
                        clearFiles();
                        getUploadedFiles(ssn,follow_up_visit);
                        clearMQRFiles();
                        getMQRUploadedFiles(ssn,follow_up_visit);
                        clearPictureIdFiles();
                        getPictureIdUploadedFiles(follow_up_visit);
                        String remote_patient_yn = getjs.getString("RemotePatient_YN");
                        if(remote_patient_yn.equalsIgnoreCase("true")){
                            strremotepatient = "yes";
                        }else{
                            strremotepatient = "no";
                        }

                        no_of_sessions = getjs.getString("Number_Of_Sessions");

                        // When pre_visit_id is set, the patient is treated as remote whatever the
                        // server sent. The phone field gets focus and the keyboard opens, and the
                        // country code spinner is shown but locked.
                        if (!pre_visit_id.equals("")) {
                            strremotepatient = "yes";
                            etphonenumber.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etphonenumber, InputMethodManager.SHOW_FORCED);

                            etCountryCode.setVisibility(View.GONE);
                            spCountryCode.setVisibility(View.VISIBLE);
                            spCountryCode.setEnabled(false);
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                            etphonenumber.setEnabled(true);
                            rbremoteyes.setEnabled(true);
                            rbremoteno.setEnabled(true);
                        }
                        // A remote patient resets the yes-click counter. Otherwise the "no" button
                        // is checked.
                        if (strremotepatient.equals("yes")) {
                            yesclicked_count = 0;
                        } else {
                            rbremoteno.setChecked(true);
                        }

                        // Purpose is found through the id to name map. An empty, "0" or unknown id
                        // selects the first entry.
                        if (!purpose_visit_id.equals("") && !purpose_visit_id.equals("0")) {
                            String purpose_name = hash_purpose_list.get(purpose_visit_id);
                            if (purposelist.contains(purpose_name)) {
                                sppurpose.setSelection(purposelist.indexOf(purpose_name));
                            } else {
                                sppurpose.setSelection(0);
                            }
                        } else {
                            sppurpose.setSelection(0);
                        }

                        // DrugType_Id is optional in the reply. It is set, or reset to "0", before
                        // setDrugTypeindex runs.
                        if(getjs.has("DrugType_Id")) {
                            DrugType_Id = getjs.getString("DrugType_Id");
                        }else{
                            DrugType_Id = "0";
                        }

                        setDrugTypeindex();
                        // All three country spinners are set to the same position, so their
                        // adapters must share the order of countrynames.
                        if(!country_id.equals("") && !country_id.equals("0")){
                            String country_name = countrynameshashlist.get(country_id);
                            if(countrynames.contains(country_name)){
                                spcountry.setSelection(countrynames.indexOf(country_name));
                                spCountryCode.setSelection(countrynames.indexOf(country_name));
                                spCountryCodeNR.setSelection(countrynames.indexOf(country_name));
                            }else {
                                spcountry.setSelection(0);
                                spCountryCode.setSelection(0);
                                spCountryCodeNR.setSelection(0);
                            }
                        }else{
                            spcountry.setSelection(0);
                            spCountryCode.setSelection(0);
                        }



                        // Visit type is matched by id directly against categoryidlist, with no id
                        // to name map.
                        if (categoryidlist.contains(getjs.getString("Visit_Category_Type_Id"))) {
                            spVisitType.setSelection(categoryidlist.indexOf(getjs.getString("Visit_Category_Type_Id")));
                        } else {
                            spVisitType.setSelection(0);
                        }

                        if (!selected_ssn.equals("")) {
                            spVisitType.setEnabled(true);
                            sppurpose.setEnabled(true);
                        }



                        String claim_number = getjs.getString("Claim_Number");
                        etClaimNo.setText(claim_number);
                        // Claim number rules apply only when a parent visit id is present and not
                        // "0". The enable and visibility flags come from the "visitPage" section
                        // of AppController's manAll.
                        if(!parentvisit_id.equals("") && !parentvisit_id.equals("0")){
                            if(claim_number.equals("")){
                                JSONObject objmen = AppController.getInstance().manAll.getJSONObject("visitPage");
                                if(objmen.getBoolean("claim_number_enable")){

                                    etClaimNo.setEnabled(true);
                                }else{
                                    etClaimNo.setEnabled(false);
                                }
                                if(objmen.getBoolean("claim_number_visibility")){
                                    rlClaimNo.setVisibility(View.VISIBLE);
                                }else{
                                    rlClaimNo.setVisibility(View.GONE);
                                }
                            }else{
                                rlClaimNo.setVisibility(View.VISIBLE);
                                JSONObject objmen = AppController.getInstance().manAll.getJSONObject("visitPage");
                                if(objmen.getBoolean("claim_number_value_enable")){
                                    etClaimNo.setEnabled(true);
                                }else{
                                    etClaimNo.setEnabled(false);
                                }
                            }
                        }

                        String zipcode = getjs.getString("Zip_Code");
                        etZipcode.setText(zipcode);
                        String address1 = getjs.getString("Address1");
                        etAddress.setText(address1);
                        String address2 = getjs.getString("Address2");
                        etAddress2.setText(address2);
                        String city = getjs.getString("City");
                        etCity.setText(city);

                        // These run after every spinner and list has been set from the reply. SSN
                        // validation runs last, on the SSN with dashes removed.
                        setPurposeListner();
                        Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);

                        getssnvalidation(ssn);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback always returns null; the form is filled as a side effect.
                    return null;
                }
            });



        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
