package com.lordalix.telemed2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the lookup lists for the edit form and positions each spinner on the id stored in the
 * matching edit_* field.
 */
public class SMDashboardActivity extends Activity {


    Spinner sp_edit_visit_cat, sp_edit_purpose, sp_edit_branch, sp_edit_state, sp_edit_country_code, sp_edit_country_code_nr, sp_edit_drug_type;


    EditText etCSearch;

    CompanyAdapter companyAdapteredit;

    ShimmerFrameLayout cshimmerContainer;
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<Company>();


    /**
     * Ids default to "0", which matches the "Select" placeholder in lists that add one.
     * edit_visit_id defaults to an empty string instead.
     */
    String edit_visit_type_id = "0",
            edit_purpose_id = "0",
            edit_branch_id = "0",
            edit_state_id = "0",
            edit_company_id = "0",
            edit_country_id = "0",
        edit_visit_id = "",
        edit_drug_type_id = "0";


    RelativeLayout rl_state_type;


    /**
     * Each name list is paired with an id list of the same length. Index i in one matches index i
     * in the other, and spinner positions are looked up through that index.
     */
    ArrayList<String> editCategories = new ArrayList<String>();
    ArrayList<String> editCategoriesId = new ArrayList<String>();

    ArrayList<String> editPurposes = new ArrayList<String>();
    ArrayList<String> editPurposesId = new ArrayList<String>();

    ArrayList<String> editBranches = new ArrayList<String>();
    ArrayList<String> editBranchesID = new ArrayList<String>();

    ArrayList<String> editStates = new ArrayList<String>();
    ArrayList<String> editStatesID = new ArrayList<String>();

    ArrayList<String> editCountries = new ArrayList<String>();
    ArrayList<String> editCountriesId = new ArrayList<String>();

    ArrayList<String> editDrugType = new ArrayList<String>();
    ArrayList<String> editDrugTypeId = new ArrayList<String>();

    /**
     * Shows or hides the state row depending on the server's answer for the current visit id.
     */
    private void showEditState() {
        try {


            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            postparams.put("iVisitId", edit_visit_id);

            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_GLOBAL_CORP_STATE_YN, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        JSONObject jsonResponse = (result.getJSONObject("d"));

                        // The "d" object's boolean status alone decides whether the state row is
                        // shown. A missing key throws JSONException and leaves the row's
                        // visibility unchanged.
                        if(jsonResponse.getBoolean("status")) {
                            rl_state_type.setVisibility(View.VISIBLE);
                        } else {
                            rl_state_type.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The return value of this callback is not used here. Null is returned on
                    // every path.
                    return null;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }





    /**
     * Reloads the company list by name search, filtered by visit category and purpose. The search
     * text is taken from etCSearch at call time.
     */
    private void getEditCompanies(String visit_category, String purpose_of_visit) {

        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            postparams.put("sCompanyName", etCSearch.getText().toString());
            postparams.put("iVisitTypeID", visit_category);
            postparams.put("iPurposeOfVisit", purpose_of_visit);

            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());

            // The shimmer is shown before the request and hidden in both onSuccess and onError.
            // Any new callback path must hide it too.
            cshimmerContainer.setVisibility(View.VISIBLE);

            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.GET_GOD_COMP_URL, jsonObject, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    cshimmerContainer.setVisibility(View.GONE);


                    try {
                        JSONArray jsonResponse = (result.getJSONArray("d"));

                        // The list is cleared and the adapter notified before parsing. A response
                        // that fails partway through therefore shows only the companies parsed so
                        // far.
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        for (int i = 0; i <= jsonResponse.length() - 1; i++) {
                            // Each record is parsed in its own try block, so a record missing
                            // CompanyId or CompanyName is logged and skipped while the rest are
                            // kept.
                            try {
                                JSONObject object = jsonResponse.getJSONObject(i);
                                Log.e("Company Data", object.toString());

                                Company m = new Company();

                                // CompanyId is read as an int and then turned into a string. A
                                // non-numeric id throws and drops that record.
                                m.id = String.valueOf(object.getInt("CompanyId"));
                                m.name = String.valueOf(object.getString("CompanyName"));

                                arrayOfCompaniesEdit.add(m);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }


                        }


                        companyAdapteredit.notifyDataSetChanged();
                        // An empty result shows dynamic message "26" when the app has it, and the
                        // built-in text otherwise.
                        if (arrayOfCompaniesEdit.size() == 0) {

                            if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            } else {
                                showinfomessage("No matching company records with this name.");
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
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
     * Fills the visit category spinner with a "Select" entry first, then the server's categories.
     * After that it loads purposes for the stored visit type.
     */
    private void getEditCategories() {

        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());

            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_CAT_NAMES, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String test = result.toString();
                        if (test == null || test.length() == 0) {
                            return null;
                        } else {

                            JSONObject obj = new JSONObject(test);
                            JSONArray jsonResponse = obj.getJSONArray("d");


                            editCategories.clear();
                            editCategoriesId.clear();
                            editCategories.add("Select");
                            editCategoriesId.add("0");
                            // On an empty array the lists keep only the "Select" entry and id "0".
                            // The spinner adapter is not replaced, and purposes are not requested.
                            if (jsonResponse.length() == 0) {
                                return null;
                            } else {

                                for (int i = 0; i < jsonResponse.length(); i++) {

                                    JSONObject object = jsonResponse.getJSONObject(i);
                                    String cat_id = object.getString("VisitType_Id");
                                    String cat_name = object.getString("VisitType");
                                    editCategories.add(cat_name);
                                    editCategoriesId.add(cat_id);
                                }

                                ArrayAdapter<String> statesAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editCategories); //selected item will look like a spinner set from XML
                                statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_visit_cat.setAdapter(statesAdapter);

                                // An unknown stored visit type id falls back to the "Select" entry
                                // at index 0.
                                if (editCategoriesId.contains(edit_visit_type_id)) {
                                    sp_edit_visit_cat.setSelection(editCategoriesId.indexOf(edit_visit_type_id));

                                } else {
                                    sp_edit_visit_cat.setSelection(0);
                                }


                                // Purposes are requested with the stored visit type id, not the
                                // spinner's current selection. If that id is missing from the
                                // list, the spinner falls back to "Select" but purposes still load
                                // for the stored id. This call is skipped when the category array
                                // is empty.
                                getEditPurposes(edit_visit_type_id);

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
     * Fills the purpose spinner for the given visit category, with "Select" and id "0" at index 0.
     */
    private void getEditPurposes(String visit_cat_id) {

        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            postparams.put("iVisitTypeID", visit_cat_id);


            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GLOBAL_PURPOSE_LIST_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String test = result.toString();
                        if (test == null || test.length() == 0) {
                            return null;
                        } else {

                            JSONObject obj = new JSONObject(test);
                            JSONArray jsonResponse = obj.getJSONArray("d");


                            editPurposes.clear();
                            editPurposesId.clear();
                            editPurposes.add("Select");
                            editPurposesId.add("0");
                            if (jsonResponse.length() == 0) {
                                return null;
                            } else {

                                for (int i = 0; i < jsonResponse.length(); i++) {

                                    JSONObject object = jsonResponse.getJSONObject(i);
                                    String cat_id = object.getString("PurposeOfVisit_Id");
                                    String cat_name = object.getString("PurposeOfVisit");
                                    editPurposes.add(cat_name);
                                    editPurposesId.add(cat_id);
                                }

                                ArrayAdapter<String> statesAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editPurposes); //selected item will look like a spinner set from XML
                                statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_purpose.setAdapter(statesAdapter);


                                // An unknown stored purpose id falls back to the "Select" entry at
                                // index 0.
                                if (editPurposesId.contains(edit_purpose_id)) {
                                    sp_edit_purpose.setSelection(editPurposesId.indexOf(edit_purpose_id));

                                } else {
                                    sp_edit_purpose.setSelection(0);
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
     * Fills the branch spinner for edit_company_id. Branch rows use the CompanyId and CompanyName
     * keys.
     */
    private void getEditBranches() {

        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            postparams.put("iCompanyId", edit_company_id);


            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String test = result.toString();
                        Log.e("branches", test + "");
                        if (test == null || test.length() == 0) {
                            return null;
                        } else {

                            JSONObject obj = new JSONObject(test);
                            JSONArray jsonResponse = obj.getJSONArray("d");


                            editBranches.clear();
                            editBranchesID.clear();
                            // Branches get no "Select" placeholder, so index 0 is the first real
                            // branch. The default id "0" selects a branch only if the server
                            // returns that id. Otherwise the first branch ends up selected.
                            if (jsonResponse.length() == 0) {
                                return null;
                            } else {

                                for (int i = 0; i < jsonResponse.length(); i++) {

                                    JSONObject object = jsonResponse.getJSONObject(i);
                                    String cat_id = object.getString("CompanyId");
                                    String cat_name = object.getString("CompanyName");
                                    editBranches.add(cat_name);
                                    editBranchesID.add(cat_id);
                                }

                                ArrayAdapter<String> statesAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editBranches); //selected item will look like a spinner set from XML
                                statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_branch.setAdapter(statesAdapter);

                                // When the stored branch id is not returned, the first branch is
                                // selected rather than leaving the spinner unset.
                                if (editBranchesID.contains(edit_branch_id)) {
                                    sp_edit_branch.setSelection(editBranchesID.indexOf(edit_branch_id));

                                } else {
                                    sp_edit_branch.setSelection(0);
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
     * Fills the state spinner from the tblStates table, with "Select" and id "0" at index 0.
     */
    private void getEditStates() {

        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            postparams.put("sTableName", "tblStates");

            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.STATE_LIST_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String test = result.toString();
                        if (test == null || test.length() == 0) {
                            return null;
                        } else {

                            JSONObject obj = new JSONObject(test);
                            JSONArray jsonResponse = obj.getJSONArray("d");


                            editStates.clear();
                            editStatesID.clear();

                            editStates.add("Select");
                            editStatesID.add("0");

                            if (jsonResponse.length() == 0) {
                                return null;
                            } else {

                                for (int i = 0; i < jsonResponse.length(); i++) {

                                    JSONObject object = jsonResponse.getJSONObject(i);
                                    String cat_id = object.getString("id");
                                    String cat_name = object.getString("name");
                                    editStates.add(cat_name);
                                    editStatesID.add(cat_id);
                                }

                                ArrayAdapter<String> statesAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editStates); //selected item will look like a spinner set from XML
                                statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_state.setAdapter(statesAdapter);


                                // An unknown stored state id falls back to the "Select" entry at
                                // index 0.
                                if (editStatesID.contains(edit_state_id)) {
                                    sp_edit_state.setSelection(editStatesID.indexOf(edit_state_id));

                                } else {
                                    sp_edit_state.setSelection(0);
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
     * Fills both country code spinners for edit_company_id from the same response.
     */
    private void getEditCountries() {

        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            postparams.put("iCompanyId", edit_company_id);


            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_COUNTRY_CODES, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String test = result.toString();
                        if (test == null || test.length() == 0) {
                            return null;
                        } else {

                            JSONObject obj = new JSONObject(test);
                            JSONArray jsonResponse = obj.getJSONArray("d");


                            editCountries.clear();
                            editCountriesId.clear();


                            // Countries also have no placeholder. On an empty array both lists are
                            // left empty, and neither country spinner's adapter is replaced.
                            if (jsonResponse.length() == 0) {
                                return null;
                            } else {


                                for (int i = 0; i < jsonResponse.length(); i++) {

                                    JSONObject object = jsonResponse.getJSONObject(i);
                                    String abbr = object.getString("Country_Abbr");
                                    String code = object.getString("Country_Code");
                                    editCountries.add(abbr);
                                    editCountriesId.add(code);
                                }

                                // Each country spinner gets its own adapter over the same list.
                                // Both show abbreviations while the parallel list holds the
                                // country codes.
                                ArrayAdapter<String> codeAdapterNr = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editCountries); //selected item will look like a spinner set from XML

                                codeAdapterNr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                sp_edit_country_code_nr.setAdapter(codeAdapterNr);

                                ArrayAdapter<String> codeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editCountries); //selected item will look like a spinner set from XML

                                codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                sp_edit_country_code.setAdapter(codeAdapter);


                                // Both country spinners are positioned by the index of the stored
                                // country code in the code list. That index is valid for the
                                // abbreviation list because the two lists are filled in step.
                                if (editCountriesId.contains(edit_country_id)) {
                                    sp_edit_country_code_nr.setSelection(editCountriesId.indexOf(edit_country_id));
                                    sp_edit_country_code.setSelection(editCountriesId.indexOf(edit_country_id));

                                } else {
                                    sp_edit_country_code_nr.setSelection(0);
                                    sp_edit_country_code.setSelection(0);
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
     * Fills the drug type spinner. No placeholder entry is added.
     */
    private void getEditDrugType() {
        try {
            Map<String, String> postparams = new HashMap<>();
            postparams.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());

            JSONObject jsonObject = new JSONObject(postparams);
            Log.d("parameters: ", jsonObject.toString());


            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.DRUG_TYPE_LIST_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String test = result.toString();
                        if (test == null || test.length() == 0) {
                            return null;
                        } else {

                            JSONObject obj = new JSONObject(test);
                            JSONArray jsonResponse = obj.getJSONArray("d");

                            editDrugType.clear();
                            editDrugTypeId.clear();

                            // Drug types get no placeholder either, so the fallback selection at
                            // index 0 is the first real drug type. An empty array leaves both
                            // lists empty and keeps the spinner's previous adapter.
                            if (jsonResponse.length() == 0) {
                                return null;
                            } else {

                                for (int i = 0; i < jsonResponse.length(); i++) {

                                    JSONObject object = jsonResponse.getJSONObject(i);
                                    String cat_name = object.getString("DrugType");
                                    String cat_id = object.getString("DrugType_Id");
                                    editDrugType.add(cat_name);
                                    editDrugTypeId.add(cat_id);
                                }

                                ArrayAdapter<String> statesAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, editDrugType); //selected item will look like a spinner set from XML
                                statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_edit_drug_type.setAdapter(statesAdapter);


                                if (editDrugTypeId.contains(edit_drug_type_id)) {
                                    sp_edit_drug_type.setSelection(editDrugTypeId.indexOf(edit_drug_type_id));

                                } else {
                                    sp_edit_drug_type.setSelection(0);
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



}
