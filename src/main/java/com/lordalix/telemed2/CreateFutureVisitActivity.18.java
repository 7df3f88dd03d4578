package com.lordalix.telemed2;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {

    EditText etFirstname, etLastname, etphonenumber,etphonenumberNR, etCity, etZipcode, etAddress, etAddress2,
            etSecurity_number, etClaimNo, etState, etBranch, etCountryCode;
    TextView etDateofinjury,tv_injury,tvVisitHistory,etDateofbirth;
    RelativeLayout llBranch, llState,rlClaimNo,rl_hr_email,rl_ad_email;
    String bulkuploaduser_id="0",date_drug_type_label,doi_label;
    boolean bulkupload_yn =false;
    Spinner spstate,sp_lang,spbranch,spcountry,spVisitType,spcategory,spCountryCode,  sppurpose,spDrugType,spCountryCodeNR;

    public String LOGIN_SESSION_KEY= "";
    String state_id="0", branch_id = "0";
    ArrayList<String> languagelist, branchlist = new ArrayList<>(), statelist,purposelist,countrylist,categoryidlist,drugtypelist;
    EditText etAD_email,etHR_email,etPatient_email;
    String parentvisit_id = "",follow_up_phnumber = "";
    int follow_up_country_code_index = 0;
    boolean followupvisit_completedYN = false;
    String strremotepatient = "no";
    int yesclicked_count = 0;
    HashMap<String, String>  hash_state_list, hash_brnach_list,hash_lang_list,hash_purpose_list,hash_drug_list;
    RelativeLayout llResultInfo;

    RadioButton rbremoteyes,rbremoteno;
    String test_ids = "", follow_up_lanid = "1",purpose_visit_id = "",no_of_sessions = "0";

    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();

    ArrayList<String> countrycodes = new ArrayList<>(), countrynames = new ArrayList<>();
    HashMap<String, String> countrynameshashlist = new HashMap<>();

    String dateOfInjury = "";

    String DrugType_Id="0";
    String history_vist_id = "",history_vist_type = "";

    /**
     * Looks up an earlier visit by SSN, date of birth and patient name, then fills the form from
     * the "d" object of the reply. BranchId is always sent as "0". A missing key or a malformed
     * value stops the fill at that point, leaving the fields before it set and those after it
     * unchanged.
     */
    private void getvisitdetailsbasedonDOB(String ssn,String dob,String patientname){

        Map<String, String> MyData = new HashMap<String, String>();
        try {

            MyData.put("sKey",LOGIN_SESSION_KEY);
            MyData.put("sSSN",ssn);
            MyData.put("CompanyId",SharedPrefManager.getInstance(this).getcompnayID());
            MyData.put("BranchId", "0");
            MyData.put("DOB", dob);
            MyData.put("sPatientName", patientname);

            JSONObject jsonObject = new JSONObject(MyData);

            // The session key is left out of the logged parameters
            JSONObject logObject = new JSONObject(jsonObject.toString());
            // The log copy is parsed from the request's text, so removing sKey here does not touch
            // the object that is posted.
            logObject.remove("sKey");
            Log.d("followupparameters: ", logObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.GET_DOB_SEARCH_DETAILS_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jObj) {

                    try {


                        JSONObject obj = jObj.getJSONObject("d");
                        Log.d("follow_up", obj.toString());

                        history_vist_type = obj.getString("PurposeOfVisit_Id");
                        String first_name = obj.getString("first_name");
                        String last_name = obj.getString("last_name");
                        // This local shadows the ssn parameter, so the file lookups further down
                        // use the server's value with dashes removed, e.g. "123-45-6789" becomes
                        // "123456789".
                        String ssn = obj.getString("ssn");
                        if(ssn.contains("-")){
                            ssn = ssn.replace("-","");
                        }
                        String stateid = obj.getString("state_id");
                        String stateabbr = obj.getString("State_Abbr");
                        String Date_Of_Birth = obj.getString("date_of_birth");
                        // Brackets, parentheses and braces are stripped, then the date is split as
                        // month/day/year, e.g. "(3/7/1985)" gives ["3","7","1985"]. A date with
                        // fewer than three parts throws here, and the general catch ends the fill.
                        String[] dateofbirth = Date_Of_Birth.replaceAll("[\\[\\](){}]","").split("/");
                        // Pad single-digit month and day with a leading zero
                        String month = dateofbirth[0].length() == 1 ? "0" + dateofbirth[0] : dateofbirth[0];
                        String day = dateofbirth[1].length() == 1 ? "0" + dateofbirth[1] : dateofbirth[1];
                        String patientEmail = obj.getString("patient_email");
                        String hremail = obj.getString("HR_Email");

                        boolean resultrequiredYN = obj.getBoolean("ResultRequired_YN");
                        if (resultrequiredYN == true) {
                            llResultInfo.setVisibility(View.VISIBLE);
                        } else {
                            llResultInfo.setVisibility(View.VISIBLE);
                        }

                        test_ids = obj.getString("Test_Ids");
                        purpose_visit_id = obj.getString("PurposeOfVisit_Id");
                        DrugType_Id = obj.getString("DrugType_Id");
                        String country_id = obj.getString("Country_Id");

                        if (rl_hr_email.getVisibility() == View.VISIBLE) {
                            // Only the part before the first "@" is kept. A value with no "@" is
                            // kept whole.
                            String[] strhr_email = hremail.split("@");
                            if (strhr_email.length > 0) {
                                hremail = strhr_email[0];
                            }
                            etHR_email.setText(hremail);
                        }
                        if (rl_ad_email.getVisibility() == View.VISIBLE) {
                            // When the HR row is visible, hremail has already been cut to its
                            // local part at this point.
                            etAD_email.setText(hremail);
                        }

                        obj.getString("rfv");

                        parentvisit_id = obj.getString("parentvisit_id");
                        follow_up_phnumber = obj.getString("PhoneNumber");
                        followupvisit_completedYN = obj.getBoolean("followupvisit_completedYN");

                        etState.setText(stateabbr);
                        state_id = stateid;


                        etFirstname.setText(first_name);
                        etLastname.setText(last_name);
                        etPatient_email.setText(patientEmail);
                        // Shown as year-month-day, e.g. 1985-03-07.
                        etDateofbirth.setText(dateofbirth[2] + "-" + month + "-" + day);
                        etSecurity_number.setText(ssn);

                        String PhoneNo = obj.getString("NR_PhoneNumber");
                        // NR_PhoneNumber is read as "code-number", and only the part after the
                        // first dash is used, e.g. "1-5551234" gives "5551234". It becomes the
                        // main number only when PhoneNumber is empty.
                        String[] NRPhoneno = PhoneNo.split("-");
                        if (NRPhoneno.length > 1) {
                            if (follow_up_phnumber.equals("")){
                                follow_up_phnumber = NRPhoneno[1];
                                etphonenumber.setText(follow_up_phnumber);
                            }

                            etphonenumberNR.setText(NRPhoneno[1]);


                        }

                        // If the number was filled from NR_PhoneNumber above, it no longer carries
                        // a code. In that case it takes the else branch unless the number itself
                        // holds a dash.
                        String[] phonenumber = follow_up_phnumber.split("-");
                        if (phonenumber.length > 1) {

                            String code;
                            // An unknown code falls back to index 0, and so does the country name.
                            // An empty countrylist throws at that fallback.
                            if (countrycodes.contains(phonenumber[0])) {
                                int coccode_index = countrycodes.indexOf(phonenumber[0]);
                                follow_up_country_code_index = coccode_index;
                                if (countrylist.size() > coccode_index)
                                    code = countrylist.get(coccode_index);
                                else
                                    code = "";
                            } else {
                                code = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }
                            etCountryCode.setText(code);
                            etphonenumberNR.setText(phonenumber[1]);
                            // Both code spinners copy spcountry's current position. The country
                            // block below sets all three spinners again from Country_Id.
                            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        } else {
                            etphonenumber.setText(follow_up_phnumber);
                            spCountryCode.setVisibility(View.VISIBLE);
                        }

                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);

                        // bulkupload_yn still holds its earlier value here, because it is only
                        // read from this reply further down. The state spinner is shown but
                        // disabled only when there is no state and that earlier value is false.
                        if ((state_id.equals("0")) && (bulkupload_yn == false)) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(false);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            spstate.setSelection(0);
                        } else {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            state_id = stateid;
                            // The state id is mapped to its abbreviation. If the abbreviation is
                            // not in statelist, state_id is reset to "0" so an unmatched id is not
                            // kept.
                            String state_abbr = hash_state_list.get(stateid);
                            etState.setText(state_abbr);
                            if (statelist.contains(state_abbr)) {
                                spstate.setSelection(statelist.indexOf(state_abbr));
                            } else {
                                state_id = "0";
                                spstate.setSelection(0);
                            }
                        }


                        String branchid = obj.getString("branch_id");
                        Log.e("branch_id", branchid);
                        branch_id = branchid;
                        history_vist_id = obj.getString("visit_id");

                        if (!branch_id.equals("0")) {

                            Log.e("branch ",branch_id);
                            llBranch.setVisibility(View.VISIBLE);
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            branch_id = branchid;
                            // Same rule as for state: a branch name missing from branchlist resets
                            // branch_id to "0".
                            String branch_name = hash_brnach_list.get(branchid);

                            etBranch.setText(branch_name);

                            if (branchlist.contains(branch_name)) {
                                Log.e("branch Inside ",branch_id);

                                spbranch.setSelection(branchlist.indexOf(branch_name));
                            } else {
                                branch_id = "0";
                                spbranch.setSelection(0);
                            }
                        } else {

                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            spbranch.setSelection(0);
                        }


                        String lang_id = obj.getString("Language_Id");
                        // An empty or "0" language id defaults to "1". follow_up_lanid keeps the
                        // id even when its name is not in languagelist.
                        if ((lang_id.equals("")) || (lang_id.equals("0"))) lang_id = "1";
                        String lang = hash_lang_list.get(lang_id);
                        follow_up_lanid = lang_id;

                        if (languagelist.contains(lang)) {
                            sp_lang.setSelection(languagelist.indexOf(lang));
                        }

                        spcategory.setEnabled(true);
                        String job_category_id = obj.getString("Job_Category_Id");
                        if ((job_category_id.equals("")) || (job_category_id.equals("0"))) {
                            spcategory.setSelection(0);
                        } else {


                            // Category ids are mapped to names through cathashlist, then matched
                            // by name. Anything unmatched selects item 0.
                            String category = cathashlist.get(job_category_id);
                            if (catlist.contains(category)) {
                                spcategory.setSelection(catlist.indexOf(category));
                            } else {
                                spcategory.setSelection(0);
                            }
                        }

                        String remotepatienyyes = obj.getString("RemotePatient_YN");
                        // RemotePatient_YN is read as text and compared ignoring case. Anything
                        // other than "true" counts as "no".
                        if (remotepatienyyes.equalsIgnoreCase("true")) {
                            strremotepatient = "yes";
                        } else {
                            strremotepatient = "no";
                        }
                        no_of_sessions = obj.getString("Number_Of_Sessions");
                        if (strremotepatient.equals("yes")) {
                            yesclicked_count = 0;
                            rbremoteyes.setChecked(true);
                        } else {
                            rbremoteno.setChecked(true);
                        }

                        if ((country_id.equals("")) || (country_id.equals("0"))) {
                            spcountry.setSelection(0);
                            spCountryCode.setSelection(0);
                        } else {

                            // One index into countrynames drives all three country spinners, so
                            // their lists must share order.
                            String country_name = countrynameshashlist.get(country_id);
                            if (countrynames.contains(country_name)) {
                                spcountry.setSelection(countrynames.indexOf(country_name));
                                spCountryCode.setSelection(countrynames.indexOf(country_name));
                                spCountryCodeNR.setSelection(countrynames.indexOf(country_name));
                            } else {
                                spcountry.setSelection(0);
                                spCountryCode.setSelection(0);
                                spCountryCodeNR.setSelection(0);

                            }
                        }

                        String category_id = obj.getString("Visit_Category_Type_Id");

                        // The visit type is matched on its id directly, while the other spinners
                        // are matched on a name looked up by id.
                        if (categoryidlist.contains(category_id)) {
                            spVisitType.setSelection(categoryidlist.indexOf(category_id));

                        } else {
                            spVisitType.setSelection(0);

                        }
                        if ((purpose_visit_id.equals("")) || (purpose_visit_id.equals("0"))) {
                            sppurpose.setSelection(0);
                        } else {
                            String purpose_txt = hash_purpose_list.get(purpose_visit_id);
                            if (purposelist.contains(purpose_txt)) {
                                sppurpose.setSelection(purposelist.indexOf(purpose_txt));
                            } else {
                                sppurpose.setSelection(0);
                            }
                        }
                        spVisitType.setEnabled(true);
                        sppurpose.setEnabled(true);

                        history_vist_id = obj.getString("visit_id");
                        if(!(history_vist_id.equals(""))) {
                            // This visibility can be overridden below, where VisitCompleted_YN has
                            // the final say.
                            tvVisitHistory.setVisibility(View.VISIBLE);
                        }

                        if (!(DrugType_Id.equals("0"))) {

                            if (hash_drug_list.containsKey(DrugType_Id)) {
                                Log.e("drug_cintains", DrugType_Id);
                                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));

                            }
                        }

                        // Purpose "2" switches the date label to the drug-test text. The date is
                        // cleared only when the label currently shows the other wording, so a date
                        // entered under one meaning is not kept under the other.
                        if(purpose_visit_id.equals("2")){
                            if(tv_injury.getText().equals("Date of Injury")){
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Drug test");
                            }
                            tv_injury.setText(Html.fromHtml(date_drug_type_label));
                        }
                        else{

                            if(tv_injury.getText().equals("Date of Drug test")) {
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Injury");
                            }
                            tv_injury.setText(Html.fromHtml(doi_label));
                        }

                        // Read after any clearing above, so it holds "" whenever the label meaning
                        // changed.
                        dateOfInjury = etDateofinjury.getText().toString();

                        String claimno = obj.getString("Claim_Number");
                        etClaimNo.setText(claimno);
                        rlClaimNo.setVisibility(View.VISIBLE);
                        etClaimNo.setEnabled(true);

                        // The attachment lookups use the dash-free SSN and this reply's visit id.
                        // Picture-id files are cleared before they are fetched again.
                        getUploadedFiles(ssn, history_vist_id);
                        getMQRUploadedFiles(ssn, history_vist_id);
                        clearPictureIdFiles();
                        getPictureIdUploadedFiles(history_vist_id);

                        String zipcode = obj.getString("Zip_Code");
                        etZipcode.setText(zipcode);

                        String addr1 = obj.getString("Address1");
                        etAddress.setText(addr1);

                        String addr2 = obj.getString("Address2");
                        etAddress2.setText(addr2);


                        String city = obj.getString("City");
                        etCity.setText(city);

                        //bulk upload code//

                        bulkupload_yn = obj.getBoolean("bulkupload_yn");
                        bulkuploaduser_id = obj.getString("bulkuploaduser_id");


                        boolean visit_completedYN = obj.getBoolean("VisitCompleted_YN");
                        if(visit_completedYN){
                            tvVisitHistory.setVisibility(View.VISIBLE);
                        }else{
                            tvVisitHistory.setVisibility(View.GONE);
                        }
                        // Mandatory markers are applied last, after every spinner selection is
                        // set.
                        Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);
                    }
                    catch(JSONException e){
                        e.printStackTrace();

                    }
                    catch(Exception e){
                        e.printStackTrace();

                    }
                    // The reply only fills the form, and no visit list is built from it.
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
