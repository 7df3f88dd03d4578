package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFutureVisitActivity extends Activity {

    boolean loaded;
    Spinner sppurpose, spstate, spVisitType, spcountry;
    Context context;
    EditText etState;
    EditText etpSearch;
    String date_drug_type_label, doi_label;
    EditText etSecurity_number, etPatient_email;
    EditText etFirstname, etLastname;
    TextView etDateofbirth, etDateofinjury;

    ArrayList<String> drugtypelist, purposelist;
    ArrayList<RecordGetter> purposerecordlist, drugrecordlist;

    HashMap<String, String> hash_purpose_list;
    HashMap<String, String> hash_drug_list;
    RelativeLayout llPurpose;
    LinearLayout ll_mqr_mandatory;
    public String LOGIN_SESSION_KEY = "";
    RelativeLayout llDrugType;
    Spinner spDrugType;
    String regex;
    String ssn_lockPT = "";
    String state_id = "0";
    String follow_up_visit = "";
    String sMode = "";
    RelativeLayout llMedicalQuestionnaire;

    ArrayList<String> mqr_fileid = new ArrayList<>();

    TextView tv_injury;
    String purpose_visit_id = "";

    /**
     * Used when the visit type is the "0" placeholder. No request is made here, so the progress
     * indicator is hidden directly. The purpose list is left empty, and the drug type and injury
     * date are reset to defaults.
     */
    private void loademptypurpose() {
        DataModel.sharedInstance().hideProgress();
        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();
        if (llMedicalQuestionnaire.getVisibility() == View.VISIBLE)
            llMedicalQuestionnaire.setVisibility(View.GONE);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (context, android.R.layout.simple_spinner_item, purposelist);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(dataAdapter);

        llDrugType.setVisibility(View.GONE);
        DrugType_Id = "0";
        spDrugType.setSelection(0);

        etDateofinjury.setText("");
        etDateofinjury.setHint("Date of Injury");
        tv_injury.setText(Html.fromHtml(doi_label));
    }

    /**
     * An id of "0" selects the placeholder. A nonzero id that is not in hash_drug_list leaves the
     * current selection unchanged.
     */
    private void setDrugTypeindex() {
        Log.e("drug", DrugType_Id);
        if (!DrugType_Id.equals("0")) {
            if (hash_drug_list.containsKey(DrugType_Id)) {
                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));
            }
        } else
            spDrugType.setSelection(0);
    }

    /**
     * Clears the three purpose collections and rebuilds them from the response. The listener is
     * attached right after the request is issued, whether or not the request threw.
     */
    private void loadpurposelistdata(final boolean isSetListner) {

        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();
        if (llMedicalQuestionnaire.getVisibility() == View.VISIBLE)
            llMedicalQuestionnaire.setVisibility(View.GONE);
        try {
            Map<String, String> params = new HashMap<>();


            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitTypeID", categoryidlist.get(spVisitType.getSelectedItemPosition()));
            JSONObject jsonObject = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.PURPOSE_LIST_URL, jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObject) {
                    JSONArray purpose_list_array;
                    try {

                        String res_js = resultObject.toString();
                        Log.d("purpose data: ", res_js);

                        if (res_js != null && res_js.length() != 0) {
                            JSONObject jsonObjects = new JSONObject(res_js);
                            purpose_list_array = jsonObjects.getJSONArray("d");

                            // Index 0 is always the "Select" placeholder with id "0", in all three
                            // collections. That keeps list positions aligned with
                            // purposerecordlist, which the purpose listener reads by spinner
                            // position.
                            RecordGetter selectobj = new RecordGetter("0", "Select");
                            purposerecordlist.add(selectobj);
                            purposelist.add("Select");
                            hash_purpose_list.put("0", "Select");
                            if (purpose_list_array.length() != 0) {
                                llPurpose.setVisibility(View.VISIBLE);
                                for (int i = 0; i < purpose_list_array.length(); i++) {
                                    JSONObject object = purpose_list_array.getJSONObject(i);
                                    // This local shadows the field of the same name. After the
                                    // loop, purpose_visit_id again refers to the field.
                                    String purpose_visit_id = object.getString("PurposeOfVisit_Id");
                                    String purpose_visit = object.getString("PurposeOfVisit");
                                    RecordGetter obj = new RecordGetter(purpose_visit_id, purpose_visit);
                                    purposerecordlist.add(obj);
                                    purposelist.add(purpose_visit);
                                    hash_purpose_list.put(purpose_visit_id, purpose_visit);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, purposelist);
                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(dataAdapter);

                                // Preselects the purpose held in the field, matched by display
                                // text. If two purposes share a name, indexOf picks the first.
                                if (hash_purpose_list.containsKey(purpose_visit_id)) {
                                    sppurpose.setSelection(purposelist.indexOf(hash_purpose_list.get(purpose_visit_id)));
                                    // Emptied once applied, so later reloads of the list do not
                                    // reselect it.
                                    purpose_visit_id = "";
                                }
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, purposelist);
                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(dataAdapter);
                            }

                            // Reads the field. If it matched a loaded purpose above, it has
                            // already been emptied, so it stays "2" only when no loaded purpose
                            // had that id.
                            if (purpose_visit_id.equals("2")) {
                                etDateofinjury.setHint("Date of Drug test");
                                tv_injury.setText(Html.fromHtml(date_drug_type_label));
                            } else {
                                etDateofinjury.setHint("Date of Injury");
                                tv_injury.setText(Html.fromHtml(doi_label));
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

        if (isSetListner)
            setPurposeListner();
    }

    private void loaddrugtypelistdata() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonObject = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, this, CONSTANTS.DRUG_TYPE_LIST_URL, jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObject) {
                    JSONArray drug_type_array;
                    try {

                        String res_js = resultObject.toString();

                        if (res_js != null && res_js.length() != 0) {
                            JSONObject jsonObjects = new JSONObject(res_js);
                            drug_type_array = jsonObjects.getJSONArray("d");

                            RecordGetter obj1 = new RecordGetter("0", "Select");
                            // Cleared only after a response is parsed, so a failed request keeps
                            // the previous list.
                            drugrecordlist.clear();
                            drugtypelist.clear();
                            hash_drug_list.clear();

                            drugrecordlist.add(obj1);
                            drugtypelist.add("Select");
                            hash_drug_list.put("0", "Select");

                            if (drug_type_array.length() != 0) {
                                for (int i = 0; i < drug_type_array.length(); i++) {
                                    JSONObject object = drug_type_array.getJSONObject(i);
                                    String drugtype_id = object.getString("DrugType_Id");
                                    String drugtype = object.getString("DrugType");
                                    RecordGetter obj = new RecordGetter(drugtype_id, drugtype);
                                    drugrecordlist.add(obj);
                                    drugtypelist.add(drugtype);
                                    hash_drug_list.put(drugtype_id, drugtype);
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, drugtypelist);

                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);

                                spDrugType.setAdapter(dataAdapter);
                                // The drug type row is shown only when both stored values match:
                                // the user flag is "god" and the purpose id is "2".
                                if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equals("god") && SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getpurposeid().equals("2"))
                                    llDrugType.setVisibility(View.VISIBLE);
                                // getLanguages runs after the drug list is in place, on both the
                                // empty and non-empty paths.
                                getLanguages();
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                        (context, android.R.layout.simple_spinner_item, drugtypelist);

                                dataAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);

                                spDrugType.setAdapter(dataAdapter);

                                DrugType_Id = "0";
                                setDrugTypeindex();
                                llDrugType.setVisibility(View.GONE);
                                getLanguages();

                            }
                            // The adapter has just been replaced, so the stored DrugType_Id is
                            // applied again to restore the selection.
                            if (!DrugType_Id.equals("0") && hash_drug_list.containsKey(DrugType_Id)) {
                                spDrugType.setSelection(drugtypelist.indexOf(hash_drug_list.get(DrugType_Id)));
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

    String DrugType_Id = "0";
    ArrayList<String> categoryidlist;
    ArrayList<String> countrycodes = new ArrayList<>();
    Spinner spCountryCode, spCountryCodeNR;


    private void setPurposeListner() {
        // Marks that the listeners below are attached.
        loaded = true;
        Utils.setSPMandatoryDynamicCreateVisit(sppurpose);
        // Android also calls this for the spinner's current selection once it is laid out.
        // Position indexes categoryidlist, whose "0" entry means no visit type.
        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(spVisitType, categoryidlist);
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

        sppurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Utils.setSPMandatoryDynamicCreateVisit(sppurpose);
                if (position != 0) {
                    // Purpose id "11" requires the medical questionnaire. Its row stays marked
                    // mandatory until at least one file id is in mqr_fileid.
                    if (purposerecordlist.get(position).strid.equals("11")) {
                        llMedicalQuestionnaire.setVisibility(View.VISIBLE);
                        if (mqr_fileid.size() == 0)
                            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                        else
                            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
                    } else {
                        llMedicalQuestionnaire.setVisibility(View.GONE);
                        ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
                    }

                    getRemoteEnable();

                } else {
                    llDrugType.setVisibility(View.GONE);
                    llMedicalQuestionnaire.setVisibility(View.GONE);
                    DrugType_Id = "0";
                    spDrugType.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spcountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Country positions are assumed to line up with countrycodes and both code
                // spinners. A position past the end of countrycodes falls back to index 0.
                if (countrycodes.size() > position) {
                    spCountryCode.setSelection(position);
                    spCountryCodeNR.setSelection(position);
                    getStateYN();
                } else {
                    spCountryCode.setSelection(0);
                    spCountryCodeNR.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etSecurity_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on the trimmed length. afterTextChanged below checks the untrimmed length,
                // so a plain nine-character entry triggers both.
                if (etSecurity_number.getText().toString().trim().length() == 9) {
                    getssnvalidation(etSecurity_number.getText().toString());
                    // Remembers the last nine-character value entered.
                    ssn_lockPT = etSecurity_number.getText().toString();
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(""))
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                else
                    etSecurity_number.setBackgroundResource(R.drawable.bg_edittext);

                String get = s.toString();
                if (get.length() == 9) {
                    // Documents for the previous SSN are cleared before loading those for the new
                    // one. This happens only while the search field is enabled.
                    if (etpSearch.isEnabled()) {
                        clearFiles();
                        loadDocumentsPerSSN(get);
                    }
                    if (follow_up_visit.length() <= 0) {

                    }
                    final String get_ssn = etSecurity_number.getText().toString();

                    if (get_ssn.equalsIgnoreCase("Select")) {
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
                            // The nine characters are split 3-2-4, so "123456789" is sent as
                            // "123-45-6789". substring assumes exactly nine characters, which the
                            // length check above guarantees.
                            Map<String, String> params = new HashMap<>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            // Sent as XXX-XX-XXXX
                            params.put("SSN", get_ssn.substring(0, 3) + "-" + get_ssn.substring(3, 5) + "-" + get_ssn.substring(5));

                            params.put("sMode", sMode);
                            JSONObject jsonObject = new JSONObject(params);

                            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CreateFutureVisitActivity.this, CONSTANTS.GET_SSN_DETAILS_URL, jsonObject, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject resultObject) {
                                    JSONObject results;
                                    try {
                                        results = resultObject.getJSONObject("d");
                                        Log.d("get_res_ssn", results.toString());

                                        String first_name = results.getString("first_name");
                                        // An empty first_name means the server has no matching
                                        // record.
                                        if (!first_name.equals("")) {
                                            String last_name = results.getString("last_name");
                                            results.getString("state_id");
                                            results.getString("branch_id");
                                            String dob = results.getString("date_of_birth");
                                            // Strips brackets, braces and parentheses, then splits
                                            // on "/". The date is expected as month/day/year.
                                            dob = dob.replaceAll("[\\[\\](){}]", "");
                                            String[] parts = dob.split("/");
                                            String patient_email = results.getString("patient_email");

                                            etFirstname.setText(first_name);

                                            etLastname.setText(last_name);

                                            etPatient_email.setText(patient_email);

                                            String get1, get2;
                                            // split always returns at least one element, so
                                            // parts[0] is present even with no "/".
                                            get1 = parts[0];
                                            if (get1.length() == 1) {
                                                get1 = "0" + get1;
                                            }
                                            // Needs month, day and year. With fewer parts, the
                                            // date of birth field is left as it was.
                                            if (parts.length > 2) {
                                                get2 = parts[1];
                                                if (get2.length() == 1) {
                                                    get2 = "0" + get2;
                                                }
                                                // Month and day are padded to two digits, so
                                                // "(3/7/1985)" becomes "1985-03-07".
                                                etDateofbirth.setText(parts[2] + "-" + get1 + "-" + get2);//YYYY-MM-DD
                                            }

                                            etFirstname.setEnabled(true);
                                            etLastname.setEnabled(true);
                                            etPatient_email.setEnabled(true);
                                            etDateofbirth.setEnabled(true);

                                        } else if (sMode.equals("EXISTING") && follow_up_visit.length() <= 0) {
                                            // The alert is shown only in EXISTING mode and outside
                                            // a follow-up visit. It uses dynamic message "24" when
                                            // present, otherwise the fixed text.
                                            if (AppController.getInstance().dynamicMessages.containsKey("24"))
                                                showalertmessage(AppController.getInstance().dynamicMessages.get("24"));
                                            else
                                                showalertmessage("No matching patient records with this ssn.");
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
                    // Any length other than nine re-enables manual entry and drops files loaded
                    // for an earlier SSN.
                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                    etState.setEnabled(true);
                    clearFiles();
                }
            }
        });
        // Runs once when the listeners are attached, as well as on each purpose selection above.
        getRemoteEnable();
    }

    /**
     * Every non-empty pattern in visitPage.ssn_invalid must match the whole string; the first
     * pattern that fails gives false. Empty entries are skipped. With no patterns, or if reading
     * the config or compiling a pattern throws, the result is true.
     */
    private boolean isValidSSN(String ssn) {
        try {
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").length() > 0) {

                for (int p = 0; p < AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").length(); p++) {
                    if (!AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").get(p).toString().equals("")) {
                        // The field ends up holding the last pattern checked.
                        regex = AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").get(p).toString();
                        Pattern pattern = Pattern.compile(regex);
                        // A null ssn gives false only once a non-empty pattern exists. With no
                        // such pattern, null passes as true.
                        if (ssn == null) {
                            return false;
                        }
                        boolean flag = pattern.matcher(ssn).matches();
                        if (flag == false)
                            return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
