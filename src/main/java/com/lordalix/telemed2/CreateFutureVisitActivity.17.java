package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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
    EditText etFirstname, etLastname, etSecurity_number, etClaimNo, etphonenumber, etZipcode, etCity;
    TextView etDateofbirth, etDateofinjury;
    Spinner spVisitType, spbranch;
    Spinner sp_lang, spstate, spcountry, sppurpose, spDrugType, spCountryCode,spCountryCodeNR;
    TextView tv_injury;
    TextView tvVisitHistory;

    /**
     * Sent as sKey with every lookup; it stays empty until assigned.
     */
    public String LOGIN_SESSION_KEY = "";
    RelativeLayout llResultInfo;
    /**
     * "0" marks no state selected.
     */
    String state_id = "0";
    RelativeLayout llState;
    RelativeLayout llBranch;
    RelativeLayout rl_hr_email, rl_ad_email;
    EditText etHR_email, etAD_email;
    /**
     * "0" marks no branch selected.
     */
    String branch_id = "0";
    ArrayList<String> branchlist = new ArrayList<String>();
    String parentvisit_id = "";
    String follow_up_phnumber = "";
    EditText etState;
    EditText etCountryCode;
    EditText etBranch;
    int follow_up_country_code_index = 0;
    boolean followupvisit_completedYN = false;
    Context context;
    /**
     * Holds "yes" or "no", set from RemotePatient_YN.
     */
    String strremotepatient = "no";
    RadioButton rbremoteyes, rbremoteno;
    int yesclicked_count = 0;
    String test_ids = "";
    /**
     * Language id "1" is the default when a record gives none.
     */
    String follow_up_lanid = "1", purpose_visit_id = "";
    String no_of_sessions = "0";

    ArrayList<String> catlist = new ArrayList<String>();
    HashMap<String, String> cathashlist = new HashMap<String, String>();
    HashMap<String, String> hash_drug_list,hash_purpose_list;

    HashMap<String, String> hash_brnach_list;

    Spinner spcategory;
    EditText etPatient_email;
    EditText etAddress, etAddress2, etphonenumberNR;

    ArrayList<String> countrycodes = new ArrayList<String>();
    ArrayList<String> languagelist;
    ArrayList<String> statelist;
    ArrayList<String> countrylist, drugtypelist;
    ArrayList<String> countrynames = new ArrayList<String>();
    HashMap<String, String> countrynameshashlist = new HashMap<String, String>();
    HashMap<String, String> hash_state_list, hash_lang_list;
    String dateOfInjury = "";
    String DrugType_Id = "0";
    String history_vist_id = "", history_vist_type = "";
    RelativeLayout rlClaimNo;
    String date_drug_type_label, doi_label;
    ArrayList<String> purposelist;
    ArrayList<String> categoryidlist;

/**
 * Looks up an earlier visit by SSN and fills the form from it, so a follow-up visit can be
 * created. The request carries the session key and the SSN as given. All form changes happen in
 * the callback, not when this method returns.
 */
private void getvisitdetailsbasedonssn(String str) {
        try {
            Map hashMap = new HashMap();
            hashMap.put("sKey", this.LOGIN_SESSION_KEY);
            hashMap.put("sSSN", str);
            JSONObject jsonObject = new JSONObject(hashMap);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, getGetSsnSearchDetailsUrl(), jsonObject, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject jSONObject) {
                    try {

                        // The record is wrapped under "d". Each getString or getBoolean throws if
                        // its key is missing, and the catch below then stops the fill, so any
                        // fields set before the missing key keep their new values.
                        jSONObject = jSONObject.getJSONObject("d");
                        Log.d("follow_up", jSONObject.toString());
                        String string = jSONObject.getString("first_name");
                        String string2 = jSONObject.getString("last_name");
                        String string3 = jSONObject.getString("ssn");
                        // The SSN is kept without dashes, e.g. "123-45-6789" becomes "123456789".
                        // This undashed form is shown and is also the key for the file lookups
                        // below.
                        if (string3.contains("-")) {
                            string3 = string3.replace("-", "");
                        }
                        String string4 = jSONObject.getString("state_id");
                        String string5 = jSONObject.getString("State_Abbr");
                        String string6 = jSONObject.getString("date_of_birth");
                        // date_of_birth arrives as MM/dd/yyyy; month and day are zero-padded
                        String[] split = string6.split("/");
                        if (split[0].length() == 1) {
                            string6 = "0" + split[0];
                        } else {
                            string6 = split[0];
                        }
                        String str = string6;
                        String str2;
                        if (split[1].length() == 1) {
                            str2 = "0" + split[1];
                        } else {
                            str2 = split[1];

                        }
                        String string7 = jSONObject.getString("patient_email");
                        String string8 = jSONObject.getString("HR_Email");
                        boolean resultRequired = jSONObject.getBoolean("ResultRequired_YN");
                        if (resultRequired) {
                            llResultInfo.setVisibility(View.VISIBLE);
                        } else {
                            llResultInfo.setVisibility(View.VISIBLE);
                        }
                        test_ids = jSONObject.getString("Test_Ids");
                        purpose_visit_id = jSONObject.getString("PurposeOfVisit_Id");
                        DrugType_Id = jSONObject.getString("DrugType_Id");
                        String string9 = jSONObject.getString("Country_Id");
                        if (rl_hr_email.getVisibility() == View.VISIBLE) {
                            String[] split2 = string8.split("@");
                            if (split2.length > 0) {
                                string8 = split2[0];
                            }
                            etHR_email.setText(string8);
                        }
                        if (rl_ad_email.getVisibility() == View.VISIBLE) {
                            etAD_email.setText(string8);
                        }
                        jSONObject.getString("rfv");
                        parentvisit_id = jSONObject.getString("parentvisit_id");
                        follow_up_phnumber = jSONObject.getString("PhoneNumber");
                        followupvisit_completedYN = jSONObject.getBoolean("followupvisit_completedYN");
                        etState.setText(string5);
                        state_id = string4;
                        etFirstname.setText(string);
                        etLastname.setText(string2);
                        etPatient_email.setText(string7);
                        // Rebuilt as yyyy-MM-dd, e.g. "3/7/1980" gives "1980-03-07". A date with
                        // fewer than three parts throws here and ends the fill.
                        etDateofbirth.setText(split[2] + "-" + str + "-" + str2);
                        etSecurity_number.setText(string3);
                        // NR_PhoneNumber is read as "code-number" and only the part after the
                        // first dash is used. Text after a second dash is dropped. When
                        // PhoneNumber is empty, this number also becomes the primary phone.
                        String[] split3 = jSONObject.getString("NR_PhoneNumber").split("-");
                        if (split3.length > 1) {
                            if (follow_up_phnumber.equals("")) {
                                follow_up_phnumber = split3[1];
                                etphonenumber.setText(follow_up_phnumber);
                            }
                            etphonenumberNR.setText(split3[1]);
                        }
                        String str3;
                        // A primary phone in "code-number" form has its code looked up in
                        // countrycodes, and the match's index is kept for later. An unknown code
                        // falls back to index 0. The number part then overwrites the NR field set
                        // just above. Without a dash, the whole string goes to the primary field.
                        String[] split5 = follow_up_phnumber.split("-");
                        if (split5.length > 1) {
                            if (countrycodes.contains(split5[0])) {
                                int indexOf = countrycodes.indexOf(split5[0]);
                                follow_up_country_code_index = indexOf;
                                // countrycodes and countrylist are separate lists, so an index
                                // valid in one may be past the end of the other.
                                if (countrylist.size() > indexOf) {
                                    str3 = countrylist.get(indexOf);
                                }
                                else {
                                    str3 = "";

                                }
                            } else {
                                str3 = countrylist.get(0);
                                follow_up_country_code_index = 0;
                            }
                            etCountryCode.setText(str3);
                            etphonenumberNR.setText(split5[1]);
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

                        // A state id of "0" means no state: the spinner is reset to position 0 and
                        // disabled. A known id whose name is missing from statelist is also reset
                        // to "0".
                        if (!state_id.equals("0")) {
                            llState.setVisibility(View.VISIBLE);
                            spstate.setVisibility(View.VISIBLE);
                            spstate.setEnabled(true);
                            spcountry.setEnabled(true);
                            etState.setVisibility(View.GONE);
                            state_id = string4;
                            // Ids map to display names and the spinner is matched by name, so with
                            // duplicate names the first match is selected.
                            String str4 = hash_state_list.get(string4);
                            etState.setText(str4);
                            if (statelist.contains(str4)) {
                                spstate.setSelection(statelist.indexOf(str4));
                            } else {
                                state_id = "0";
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
                        String string10 = jSONObject.getString("branch_id");
                        Log.e("branch_id", string10);
                        branch_id = string10;
                        // A branch id of "0" swaps the spinner's adapter for a one-item list
                        // holding branch_name. branchlist itself is left unchanged.
                        if (!branch_id.equals("0")) {
                            llBranch.setVisibility(View.VISIBLE);
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            branch_id = string10;
                            String str5 = hash_brnach_list.get(string10);
                            etBranch.setText(str5);
                            if (branchlist.contains(str5)) {
                                spbranch.setSelection(branchlist.indexOf(str5));
                            } else {
                                branch_id = "0";
                                spbranch.setSelection(0);
                            }
                        } else {
                            spbranch.setVisibility(View.VISIBLE);
                            spbranch.setEnabled(true);
                            etBranch.setVisibility(View.GONE);
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(jSONObject.getString("branch_name"));
                            ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, arrayList);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbranch.setAdapter(arrayAdapter);
                        }
                        String string11 = jSONObject.getString("Language_Id");
                        // An empty or "0" language id defaults to "1". follow_up_lanid is stored
                        // even when the name is not in languagelist and the spinner stays where it
                        // was.
                        if (string11.equals("") || string11.equals("0")) {
                            string11 = "1";
                        }
                        String str6 = hash_lang_list.get(string11);
                        follow_up_lanid = string11;
                        if (languagelist.contains(str6)) {
                            sp_lang.setSelection(languagelist.indexOf(str6));
                        }
                        spcategory.setEnabled(true);
                        String string12 = jSONObject.getString("Job_Category_Id");
                        if (!string12.equals("") && !string12.equals("0")) {
                            String str7 = cathashlist.get(string12);

                            if (catlist.contains(str7)) {
                                spcategory.setSelection(catlist.indexOf(str7));
                            } else {
                                spcategory.setSelection(0);
                            }
                        } else {
                            spcategory.setSelection(0);
                        }
                        // Compared as text and ignoring case, so a JSON true and the string "True"
                        // both count as remote.
                        if (jSONObject.getString("RemotePatient_YN").equalsIgnoreCase("true")) {
                            strremotepatient = "yes";

                        } else {
                            strremotepatient = "no";
                        }
                        no_of_sessions = jSONObject.getString("Number_Of_Sessions");
                        if (strremotepatient.equals("yes")) {
                            // The count is reset before the yes button is checked.
                            yesclicked_count = 0;
                            rbremoteyes.setChecked(true);
                        } else {
                            rbremoteno.setChecked(true);
                        }
                        // With an empty or "0" country id, spCountryCodeNR is not reset and keeps
                        // its previous selection.
                        if (!string9.equals("") && !string9.equals("0")) {
                            String str8 = countrynameshashlist.get(string9);
                            if (countrynames.contains(str8)) {
                                spcountry.setSelection(countrynames.indexOf(str8));
                                spCountryCode.setSelection(countrynames.indexOf(str8));
                                spCountryCodeNR.setSelection(countrynames.indexOf(str8));
                            } else {
                                spcountry.setSelection(0);
                                spCountryCode.setSelection(0);
                                spCountryCodeNR.setSelection(0);
                            }
                        } else {
                            spcountry.setSelection(0);
                            spCountryCode.setSelection(0);
                        }
                        String visitCategoryTypeId = jSONObject.getString("Visit_Category_Type_Id");
                        // categoryidlist holds ids, so this match is by id, not by display name as
                        // for the other spinners.
                        if (categoryidlist.contains(visitCategoryTypeId)) {
                            spVisitType.setSelection(categoryidlist.indexOf(visitCategoryTypeId));
                        } else {
                            spVisitType.setSelection(0);
                        }
                        if (!purpose_visit_id.equals("") && !purpose_visit_id.equals("0")) {

                            String strpurpose_visit = hash_purpose_list.get(purpose_visit_id);
                            if (purposelist.contains(strpurpose_visit)) {
                                sppurpose.setSelection(purposelist.indexOf(strpurpose_visit));
                            } else {
                                sppurpose.setSelection(0);
                            }
                        } else {
                            sppurpose.setSelection(0);
                        }
                        spVisitType.setEnabled(true);
                        sppurpose.setEnabled(true);
                        history_vist_id = jSONObject.getString("visit_id");
                        history_vist_type = jSONObject.getString("PurposeOfVisit_Id");
                        // The history link is only ever made visible here, so after an earlier
                        // lookup it stays visible for a record without a visit id.
                        if (!history_vist_id.equals(""))
                            tvVisitHistory.setVisibility(View.VISIBLE);
                        // The drug type spinner changes only for a known non-zero id; otherwise it
                        // keeps its selection.
                        if (!DrugType_Id.equals("0")) {
                            if (hash_drug_list.containsKey(DrugType_Id)) {
                                Log.e("drug_cintains", DrugType_Id);
                                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));
                            }
                        }

                        // Purpose id "2" uses the drug-test date label. The date field is cleared
                        // only when the label actually switches between the two kinds, so repeated
                        // lookups of the same kind keep an entered date.
                        if (purpose_visit_id.equals("2")) {
                            if (tv_injury.getText().equals("Date of Injury")) {
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Drug test");
                            }
                            tv_injury.setText(Html.fromHtml(date_drug_type_label));
                        } else {
                            if (tv_injury.getText().equals("Date of Drug test")) {
                                etDateofinjury.setText("");
                                etDateofinjury.setHint("Date of Injury");
                            }
                            tv_injury.setText(Html.fromHtml(doi_label));
                        }
                        // Read after the possible clear above, so this is empty whenever the label
                        // switched.
                        dateOfInjury = etDateofinjury.getText().toString();
                        String strclaimno = jSONObject.getString("Claim_Number");
                        etClaimNo.setText(strclaimno);
                        rlClaimNo.setVisibility(View.VISIBLE);
                        etClaimNo.setEnabled(true);


                        // The file lists are keyed by the undashed SSN and the earlier visit id.
                        // The picture-id list is cleared before it is fetched again.
                        getUploadedFiles(string3, history_vist_id);
                        getMQRUploadedFiles(string3, history_vist_id);
                        clearPictureIdFiles();
                        getPictureIdUploadedFiles(history_vist_id);

                        String zip_code = jSONObject.getString("Zip_Code");
                        etZipcode.setText(zip_code);

                        String patient_address1 = jSONObject.getString("Address1");
                        etAddress.setText(patient_address1);

                        String patient_address2 = jSONObject.getString("Address2");
                        etAddress2.setText(patient_address2);

                        String patient_city = jSONObject.getString("City");
                        etCity.setText(patient_city);
                        Utils.setSPMandatoryDynamicCreateVisitBranch(spbranch, branchlist);
                        Utils.setSPMandatoryDynamicCreateVisit(spstate);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This lookup yields no visit list.
                    return null;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static String getGetSsnSearchDetailsUrl() {
        return CONSTANTS.GET_SSN_SEARCH_DETAILS_URL;
    }
}
