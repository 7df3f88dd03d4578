package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestCreateVisit extends Activity {

    public String LOGIN_SESSION_KEY = "";
    Context context;
    String ssn_lockPT = "";
    String PatientName = "";
    RadioButton radioButtonSelf;
    RadioButton radioButtonFamily;
    LinearLayout llRelation;
    RelativeLayout llResultInfo;

    EditText etFirstname, etLastname, etPatient_email, etState, etSecurity_number, etZipcode, etCity, etAddress, etAddress2, etphonenumberNR;
    TextView etDateofbirth, etDateofinjury;
    RelativeLayout llState;
    Spinner spcountry, spCountryCodeNR, spVisitType, sp_lang, spstate, sprelation;
    String state_id = "0";
    String branch_id = "0";
    ArrayList<String> branchlist = new ArrayList<>();
    ArrayList<String> languagelist;
    ArrayList<String> relationshipList;
    ArrayList<String> statelist;
    ArrayList<String> categoryidlist;
    HashMap<String, String> hash_state_list;
    HashMap<String, String> hash_lang_list;
    HashMap<String, String> hash_brnach_list;
    HashMap<String, String> hash_purpose_list;
    ArrayList<String> purposelist;
    String follow_up_visit = "";
    String parentvisit_id = "", follow_up_phnumber = "";
    int follow_up_country_code_index = 0;
    boolean followupvisit_completedYN = false;
    String strremotepatient = "no";

    String pre_visit_id = "";
    int yesclicked_count = 0;

    String test_ids = "";
    String follow_up_lanid = "1";

    boolean from_doctor_selection = false;

    boolean validateSSN = false;
    ArrayList<String> fileid = new ArrayList<>();
    ArrayList<String> id_filename = new ArrayList<>(), id_filepath = new ArrayList<>(), id_fileext = new ArrayList<>(), id_fileid = new ArrayList<>();

    String purpose_visit_id = "", no_of_sessions = "0";
    boolean loaded = false;

    /**
     * Asks the server to delete the picture ID file at index pos. The local entry is dropped only
     * once the server answers.
     */
    private void deletePictureFile(int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iIDcardFileId", id_fileid.get(pos));
            JSONObject parameterObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_DELETE_FILE, parameterObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject jsonObj = json.getJSONObject("d");
                        Log.e("uploadresponse", result);
                        // id_fileid, id_filename, id_fileext, id_filepath and
                        // picture_document_id_notToUpload are parallel lists, so all five drop the
                        // same index together. If one were skipped, the others would point at the
                        // wrong files. A response without "d" throws before this point and leaves
                        // all five unchanged.
                        id_fileid.remove(pos);
                        id_filename.remove(pos);
                        id_fileext.remove(pos);
                        id_filepath.remove(pos);
                        picture_document_id_notToUpload.remove(pos);

                        // Redraws the picture ID list so it matches the shortened lists.
                        rebuildPictureIdFilesView();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ArrayList<String> countrylist;
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    ArrayList<String> countrycodes = new ArrayList<>();
    ArrayList<String> countrynames = new ArrayList<>();
    HashMap<String, String> countrynameshashlist = new HashMap<>();
    String DrugType_Id = "0";
    String history_vist_id = "";
    String history_vist_type = "";


    /**
     * A follow-up visit id takes precedence. Only when none is set is the "god" user check made.
     */
    private void loadssnlist(boolean status) {
        try {
            if (follow_up_visit.length() > 0) {
                loadfollowupdata();
            } else if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                if (categoryidlist.contains(SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID())) {
                    spVisitType.setSelection(categoryidlist.indexOf(
                            SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID()));
                    // The purpose list is fetched once; loaded stops later calls from requesting
                    // it again.
                    if (!loaded)
                        loadpurposelistdata(true);
                } else {
                    DataModel.sharedInstance().hideProgress();
                }
            } else {
                // Other users get no preselected visit type, so the purpose list starts empty.
                DataModel.sharedInstance().hideProgress();
                loademptypurpose();
                setPurposeListner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the SSN with the server. Here the request is keyed by the user id, not the session
     * key.
     */
    private void getssnvalidation(String ssn) {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
            params.put("sSSN", ssn);
            JSONObject parameterObj = new JSONObject(params);

            // Parameters hold the session key and the SSN, so they are not logged
            Log.d("followupparameters: ", "ssn validation request");

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_SSN_VALIDATION, parameterObj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    Log.d("ssn validation: ", result.toString());
                    try {
                        JSONObject jsonarrayObject = result.getJSONObject("d");
                        // validateSSN keeps the latest answer. A true status shows the server's
                        // message and marks the SSN field mandatory.
                        validateSSN = jsonarrayObject.getBoolean("status");
                        boolean status = jsonarrayObject.getBoolean("status");
                        String message = jsonarrayObject.getString("message");
                        if (DataModel.sharedInstance().progressDialog != null)
                            DataModel.sharedInstance().hideProgress();
                        if (status) {
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);
                        } else {
                            if (DataModel.sharedInstance().progressDialog != null)
                                DataModel.sharedInstance().hideProgress();

                        }
                    } catch (Exception e) {

                    }
                    return null;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Fills the form from an earlier visit so a follow-up can be created. Any missing key makes
     * getString throw. Filling then stops at that field, and the fields set before it keep their
     * new values.
     */
    private void loadfollowupdata() {

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", follow_up_visit);
            JSONObject parameterObj = new JSONObject(params);

            // The session key is left out of the log
            Log.d("followupparameters: ", "iVisitId=" + follow_up_visit);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestCreateVisit.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, parameterObj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject jsonarrayObject = result.getJSONObject("d");
                        // The response holds the patient's SSN, so only the visit id is logged
                        Log.e("follow_up", "iVisitId=" + follow_up_visit);

                        String FirstName = jsonarrayObject.getString("first_name");
                        String LastName = jsonarrayObject.getString("last_name");
                        PatientName = FirstName + " " + LastName;
                        String SSN = jsonarrayObject.getString("ssn");
                        ssn_lockPT = jsonarrayObject.getString("ssn");
                        // Dashes are dropped, so "123-45-6789" becomes "123456789" both in the
                        // field and in ssn_lockPT.
                        if (SSN.contains("-")) SSN = SSN.replace("-", "");
                        ssn_lockPT = SSN;

                        String state_id = jsonarrayObject.getString("state_id");
                        String state_name = jsonarrayObject.getString("State_Abbr");
                        // Brackets, parentheses and braces are stripped from the date of birth
                        // before it is split.
                        String dob = jsonarrayObject.getString("date_of_birth").replaceAll("[\\[\\](){}]", "");
                        String date_of_injury = jsonarrayObject.getString("date_of_injury");
                        // Dates arrive as month/day/year
                        String[] dateParts = dob.split("/");
                        String[] doiParts = date_of_injury.split("/");
                        // Both dates need three slash-separated parts. With fewer, an
                        // ArrayIndexOutOfBoundsException is thrown and caught below, before any
                        // field is filled.
                        String month = dateParts[0];
                        String day = dateParts[1];

                        // Single-digit parts get a leading zero, so "3/7/1985" is shown as
                        // "1985-03-07".
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        if (day.length() == 1) {
                            day = "0" + day;
                        }

                        String doi_month = doiParts[0];
                        String doi_day = doiParts[1];

                        if (doi_month.length() == 1) {
                            doi_month = "0" + doi_month;
                        }

                        if (doi_day.length() == 1) {
                            doi_day = "0" + doi_day;
                        }

                        String EmailAddress = jsonarrayObject.getString("patient_email");
                        String HREmail = jsonarrayObject.getString("HR_Email");
                        boolean ResultRequired_YN = jsonarrayObject.getBoolean("ResultRequired_YN");
                        if (ResultRequired_YN) {
                            llResultInfo.setVisibility(View.VISIBLE);
                        } else {
                            llResultInfo.setVisibility(View.VISIBLE);
                        }
                        test_ids = jsonarrayObject.getString("Test_Ids");
                        purpose_visit_id = jsonarrayObject.getString("PurposeOfVisit_Id");
                        history_vist_id = follow_up_visit;
                        history_vist_type = purpose_visit_id;
                        String country_id = jsonarrayObject.getString("Country_Id");
                        String rfv = "" + jsonarrayObject.getString("rfv");

                        getPaymentYN();
                        parentvisit_id = jsonarrayObject.getString("parentvisit_id");
                        follow_up_phnumber = jsonarrayObject.getString("PhoneNumber");
                        // An empty PhoneNumber falls back to NR_PhoneNumber.
                        if (follow_up_phnumber.equals(""))
                            follow_up_phnumber = jsonarrayObject.getString("NR_PhoneNumber");
                        followupvisit_completedYN = jsonarrayObject.getBoolean("followupvisit_completedYN");

                        etState.setText(state_name);
                        GuestCreateVisit.this.state_id = state_id;

                        boolean dependent = jsonarrayObject.getBoolean("Dependent_YN");
                        // For a dependent, the relation spinner and the self option are locked to
                        // the relation from the earlier visit. Otherwise both relation fields are
                        // "0".
                        if (dependent) {
                            radioButtonFamily.setChecked(true);
                            llRelation.setVisibility(View.VISIBLE);
                            relation_name = jsonarrayObject.getString("relationship_name");
                            relation_name_Id = jsonarrayObject.getString("relationship_ID");
                            sprelation.setSelection(relationshipList.indexOf(relation_name));
                            sprelation.setEnabled(false);
                            radioButtonSelf.setEnabled(false);

                        } else {
                            radioButtonSelf.setChecked(true);
                            llRelation.setVisibility(View.GONE);
                            relation_name = "0";
                            relation_name_Id = "0";
                        }

                        etFirstname.setText(FirstName);
                        etLastname.setText(LastName);
                        etPatient_email.setText(EmailAddress);
                        etDateofbirth.setText(dateParts[2] + "-" + month + "-" + day);
                        etDateofinjury.setText(doiParts[2] + "-" + doi_month + "-" + doi_day);
                        etSecurity_number.setText(SSN);

                        // An empty SSN gets the mandatory background so the user sees it must be
                        // filled.
                        if (SSN.equals(""))
                            etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                        else
                            etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);

                        // The number is expected as code-number, so "1-5551234" gives code "1".
                        // With no dash, the country code spinner and its stored index are left as
                        // they are.
                        String[] value = follow_up_phnumber.split("-");
                        if (value.length > 1) {
                            String country_code = value[0];

                            if (countrycodes.contains(country_code)) {
                                int code_index = countrycodes.indexOf(country_code);
                                follow_up_country_code_index = code_index;
                                if (countrylist.size() > code_index) {
                                    String country = countrylist.get(code_index);
                                }
                            } else {
                                String country = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }

                            // The country code spinner copies the country spinner's current
                            // position. The index found above is kept only in
                            // follow_up_country_code_index.
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        }
                        String nr_phoneno = jsonarrayObject.getString("NR_PhoneNumber");
                        String[] phone_value = nr_phoneno.split("-");
                        if (phone_value.length > 1) {
                            etphonenumberNR.setText(phone_value[1]);
                        }


                        etFirstname.setEnabled(true);
                        etLastname.setEnabled(true);
                        etPatient_email.setEnabled(true);
                        etDateofbirth.setEnabled(true);
                        etState.setEnabled(true);
                        etDateofinjury.setEnabled(true);
                        etSecurity_number.setEnabled(true);


                        // A state id of "0" means no state. The spinner is still shown, but it is
                        // disabled at its first entry.
                        if (!GuestCreateVisit.this.state_id.equals("0")) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            GuestCreateVisit.this.state_id = state_id;
                            String state_name1 = hash_state_list.get(state_id);
                            etState.setText(state_name1);
                            if (statelist.contains(state_name1)) {
                                spstate.setSelection(statelist.indexOf(state_name1));
                            } else {
                                // A state name not found in statelist resets state_id to "0". That
                                // way state_id never holds an id the spinner cannot show.
                                GuestCreateVisit.this.state_id = "0";
                                spstate.setSelection(0);
                            }
                        } else {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(false);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            spstate.setSelection(0);
                        }

                        //Branch
                        String branch_id = jsonarrayObject.getString("branch_id");
                        Log.e("branch_id", branch_id);
                        GuestCreateVisit.this.branch_id = branch_id;
                        // A branch whose name is not in branchlist is reset to "0".
                        if (!GuestCreateVisit.this.branch_id.equals("0")) {
                            GuestCreateVisit.this.branch_id = branch_id;
                            String brnach_name = hash_brnach_list.get(branch_id);
                            if (!branchlist.contains(brnach_name)) {
                                GuestCreateVisit.this.branch_id = "0";
                            }
                        }

                        //Language
                        {
                            String language_name = "";
                            String languageid = jsonarrayObject.getString("Language_Id");
                            // An empty or "0" language id falls back to "1".
                            if (languageid.equals("") || languageid.equals("0"))
                                languageid = "1";
                            language_name = hash_lang_list.get(languageid);
                            follow_up_lanid = languageid;
                            if (languagelist.contains(language_name)) {
                                sp_lang.setSelection(languagelist.indexOf(language_name));
                            }
                        }

                        //JobCategoryId
                        String Job_Category_Id = jsonarrayObject.getString("Job_Category_Id");
                        if (!Job_Category_Id.equals("") && !Job_Category_Id.equals("0")) {
                            String Job_Category_name = cathashlist.get(Job_Category_Id);
                            catlist.contains(Job_Category_name);
                        }

                        // Both file lists are cleared before the files for this visit are fetched,
                        // so entries from a previous load are not mixed in.
                        clearFiles();
                        clearPictureIdFiles();
                        //files
                        getUploadedFiles(SSN, follow_up_visit);
                        getPictureIdUploadedFiles(follow_up_visit);
                        String RemotePatient_YN = jsonarrayObject.getString("RemotePatient_YN");
                        if (RemotePatient_YN.equalsIgnoreCase("true")) {
                            strremotepatient = "yes";
                        } else {
                            strremotepatient = "no";
                        }


                        no_of_sessions = jsonarrayObject.getString("Number_Of_Sessions");
                        // A non-empty pre_visit_id forces remote patient to "yes", whatever the
                        // response said.
                        if (!pre_visit_id.equals("")) {
                            strremotepatient = "yes";
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
                        }

                        if (!from_doctor_selection && SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            yesclicked_count = 0;
                        } else {
                            if (strremotepatient.equals("yes")) {

                                yesclicked_count = 0;
                            }
                        }

                        //purpose_visit_id
                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            hash_purpose_list.containsKey(SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid());
                        } else {
                            if (!purpose_visit_id.equals("") && !purpose_visit_id.equals("0")) {
                                String purpose_name = hash_purpose_list.get(purpose_visit_id);
                                purposelist.contains(purpose_name);
                            }
                        }

                        // DrugType_Id is optional in the response and defaults to "0".
                        if (jsonarrayObject.has("DrugType_Id")) {
                            DrugType_Id = jsonarrayObject.getString("DrugType_Id");
                        } else {
                            DrugType_Id = "0";
                        }


                        // An empty or "0" country id, or a name not found in countrynames, selects
                        // the first entry in both the country and country code spinners.
                        if (country_id.equals("") || country_id.equals("0")) {
                            spcountry.setSelection(0);
                        } else {
                            String brnach_name = countrynameshashlist.get(country_id);
                            if (countrynames.contains(brnach_name)) {
                                spcountry.setSelection(countrynames.indexOf(brnach_name));
                                spCountryCodeNR.setSelection(countrynames.indexOf(brnach_name));

                            } else {
                                spcountry.setSelection(0);
                                spCountryCodeNR.setSelection(0);

                            }
                        }

                        // The "god" user keeps the stored visit type. Other users take the type
                        // from the response, or the first entry if it is unknown. The spinner is
                        // locked either way.
                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            if (categoryidlist.contains(SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID()))
                                spVisitType.setSelection(categoryidlist.indexOf(
                                        SharedPrefManager.getInstance(GuestCreateVisit.this).gettypenameID()));

                        } else {
                            String VisitCategorytypeId = jsonarrayObject.getString("Visit_Category_Type_Id");

                            if (categoryidlist.contains(VisitCategorytypeId)) {

                                spVisitType.setSelection(categoryidlist.indexOf(VisitCategorytypeId));

                            } else {
                                spVisitType.setSelection(0);

                            }
                        }
                        spVisitType.setEnabled(false);

                        jsonarrayObject.getString("Claim_Number");

                        String zipcode = jsonarrayObject.getString("Zip_Code");
                        etZipcode.setText(zipcode);
                        String Address1 = jsonarrayObject.getString("Address1");
                        etAddress.setText(Address1);
                        String Address2 = jsonarrayObject.getString("Address2");
                        etAddress2.setText(Address2);
                        String City = jsonarrayObject.getString("City");
                        etCity.setText(City);

                        setPurposeListner();
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);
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

    String relation_name;
    String relation_name_Id = " ";

    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();



    /**
     * Returns, as CSV, the file ids whose flag in document_id_notToUpload is true. The flags are
     * indexed in parallel with fileid, so fileid must hold at least as many entries as there are
     * flags.
     */
    private String generateDocIdToUpload(){
        ArrayList<String> docIdsToUpload = new ArrayList<>();
        for (int i = 0; i<document_id_notToUpload.size(); i++){
            boolean isAddAllowed = document_id_notToUpload.get(i);
            if (isAddAllowed){
                docIdsToUpload.add(fileid.get(i));
            }
        }
        return Utils.listocsv(docIdsToUpload);
    }
    /**
     * Same as above for picture ID files: id_fileid is read by the index of each true flag in
     * picture_document_id_notToUpload, so it must be at least as long as that list.
     */
    private String generatePictureDocIdToUpload(){
        ArrayList<String> docIdsToUpload = new ArrayList<>();
        for (int i = 0; i<picture_document_id_notToUpload.size(); i++){
            boolean isAddAllowed = picture_document_id_notToUpload.get(i);
            if (isAddAllowed){
                docIdsToUpload.add(id_fileid.get(i));
            }
        }
        return Utils.listocsv(docIdsToUpload);
    }
}
