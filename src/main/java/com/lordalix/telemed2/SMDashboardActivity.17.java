package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    int selected_menu = 0;

    ArrayList<Company> arrayOfCompanies = new ArrayList<Company>();
    ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
    CompanyAdapter companyAdapter, patientAdapter;
    LinearLayout ll_company_change;
    ShimmerFrameLayout shimmerContainer, pshimmerContainer;
    String visit_id = "";
    String temp_type = "", temp_purpose = "";
    TextView no_patients_found;
    EditText etSearch, etpSearch;
    private void sendRating(int rating, String comments) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        // visit_id is sent unchanged, so a rating sent before a visit is set goes out with an
        // empty iVisitId.
        params.put("iVisitId", visit_id);
        params.put("iRating", String.valueOf(rating));
        params.put("sComments", comments);
        JSONObject jsonbody = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, CONSTANTS.SEND_RATING_URL, jsonbody, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject d = jsonObject.getJSONObject("d");
                    Log.d("rating res", d.toString());
                    // Restart this same screen with the same session key and login name, and
                    // finish the current instance so it does not stay on the back stack. If "d" is
                    // missing or not an object, the exception is swallowed and no restart happens.
                    Intent intent = new Intent(SMDashboardActivity.this, SMDashboardActivity.class);
                    intent.putExtra("key", LOGIN_SESSION_KEY);
                    intent.putExtra("loginname", LOGIN_NAME);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Maps selected_menu to the patient search endpoint. Menus 0 and 2 also depend on the "god"
     * user flag, compared case-insensitively. Any menu not listed, such as 3 to 6 or 14 and 15,
     * returns an empty string.
     */
    private String getPatientSearchUrl() {
        String patient_search = "";
        if (selected_menu == 0) {
            if(SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god")){
                patient_search= CONSTANTS.GET_GOD_PATIENTS_URL;
            }else {
                patient_search= CONSTANTS.GET_SM_VISIT_PATIENT_SEARCH;
            }

        } else if (selected_menu == 1) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_VISITS_PATIENTS;
        } else if (selected_menu == 48) {
            patient_search= CONSTANTS.GET_FOLLOW_UP_ADMIN_DISCHARGE;
        } else if (selected_menu == 2) {
            if(SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god")){
                patient_search= CONSTANTS.GET_GLOBAL_COM_VISITS_PATIENTS;
            }else {
                patient_search= CONSTANTS.GET_SM_COM_VISITS_PATIENTS;
            }

        } else if (selected_menu == 7) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_STATE_PATIENTS;
        } else if (selected_menu == 8) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_COVID_PATIENTS;
        }else if (selected_menu == 9) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_SWA_PATIENTS;
        }else if (selected_menu == 10) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_FEDEX_PATIENTS;
        }else if (selected_menu == 11) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_USPS_PATIENTS;
        }else if (selected_menu == 12) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_FROI_PATIENTS;
        }else if (selected_menu == 13) {
            patient_search= CONSTANTS.GET_GLOBAL_INC_UPS_PATIENTS;
        }  else if (selected_menu == 16) {
            patient_search= CONSTANTS.SR_LIST_SEARCH;
        }else if (selected_menu == 17) {
            patient_search= CONSTANTS.GET_PATIENT_DOC_SEARCH;
        }   else if (selected_menu == 18) {
            patient_search= CONSTANTS.FUTURE_VISIT_SEARCH;
        }  else if (selected_menu == 19) {
            patient_search= CONSTANTS.CP_DOCUMENTS_DASHBOARD_SEARCH;
        }
        return patient_search;
    }
    /**
     * Maps selected_menu to the visit list endpoint. Menus 0, 16 and 17 are not listed here and
     * return an empty string, even though they do have patient search URLs.
     */
    private String getVisitLoadingURL() {
        String Visitloadingurl = "";
        if (selected_menu == 1) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_VISITS;
        } else if (selected_menu == 2) {
            if(SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god")){
                Visitloadingurl= CONSTANTS.GET_GLOBAL_COM_VISITS;
            }else {
                Visitloadingurl= CONSTANTS.GET_SM_COM_VISITS;
            }

        }
        else if (selected_menu == 48) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_FOLLOWUP_VISITS_ADMINDISCHARGE;
        } else if (selected_menu == 7) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_STATE_FORMS;
        } else if (selected_menu == 8) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_COVID_FORMS;
        }else if (selected_menu == 9) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_SWA_FORMS;
        }else if (selected_menu == 10) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_FEDEX_FORMS;
        }else if (selected_menu == 11) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_USPS_FORMS;
        }else if (selected_menu == 12) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_FROI_FORMS;
        }else if (selected_menu == 13) {
            Visitloadingurl= CONSTANTS.GET_GLOBAL_INC_UPS_FORMS;
        } else if (selected_menu == 18) {
            Visitloadingurl= CONSTANTS.FUTURE_VISIT_DASHBOARD;
        } else if (selected_menu == 19) {
            Visitloadingurl= CONSTANTS.CP_DOCUMENTS_DASHBOARD_LIST;
        }
        return Visitloadingurl;
    }
/**
 * Each menu number selects its own loader. A menu outside these branches loads nothing, but the
 * no-patients text is still hidden.
 */
private void loadVisits(String selectedCompanyId, String selected_orgid) {
    no_patients_found.setVisibility(View.GONE);
    // The company-change row is shown only to a god user on menu 0.
    if (selected_menu == 0  && SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god")) {
        ll_company_change.setVisibility(View.VISIBLE);
    } else {
        ll_company_change.setVisibility(View.GONE);
    }
    if (selected_menu == 0) {  //loading incomplete visits
        // A god user with no company chosen gets no request at all; the local list is rebuilt and
        // the drawer closed so a company can be picked first.
        if(SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god") && !SharedPrefManager.getInstance(this).getCompanySelected()){
            prepareListData(false);
            closeDrawer();
        } else {
            getIncompleteVisitsList(selectedCompanyId);
        }
    } else if (selected_menu == 1) {  //loading incomplete visits - SM
        getIncompleteVisitsListGlobalsm(selectedCompanyId);
    } else if (selected_menu == 2) {  //loading completed visits
        getCompletedVisitsList(selectedCompanyId, selected_orgid);
    } else if (selected_menu == 7 || selected_menu == 8 || selected_menu == 9 || selected_menu == 10 || selected_menu == 11 || selected_menu == 12 || selected_menu == 13) { //reloading incomplete state forms visits - SM
        getIncompleteStateFormsListGlobalsm(selectedCompanyId);
    } else if (selected_menu == 17){ // loading add documents visits
        getAddDocumentsList(selectedCompanyId);
    } else if (selected_menu == 18){ // loading future visits
        populateVisitListViewFutureVisits(selectedCompanyId);
    } else if (selected_menu == 19){ // loading cp documents visits
        // The selected company is ignored on this menu; the list is always requested with "0".
        getCompanyProtocolDocumentsDashboardList("0");
    }else if (selected_menu == 48) {  // loading follow-up visits
        Log.e("ppltVstlstVwFllwp", getVisitLoadingURL().toString());
        populateVisitListViewFollowUp(selectedCompanyId);
    }
}
    private void getPatients() {
        // Clear the list before sending the request so rows from the previous search are never
        // shown while the new results load.
        arrayOfPatients.clear();
        patientAdapter.notifyDataSetChanged();
        try {
            JSONObject jsonBody = new JSONObject();
            // sKey here is the user ID from preferences, not LOGIN_SESSION_KEY.
            jsonBody.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            jsonBody.put("sPatientName", etpSearch.getText().toString());
            // The follow-up menu always searches the document company, with branch "0" and
            // bFollowup forced to true. Other menus take the company, branch, follow-up, category
            // and purpose values from preferences.
            if(selected_menu==48)
            {
                jsonBody.put("iCompanyId", SharedPrefManager.getInstance(this).getDocCompanyID());
                jsonBody.put("iBranchCompanyId", "0");
                jsonBody.put("bFollowup", true);
            }
            else {
                jsonBody.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
                jsonBody.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
                jsonBody.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());
                jsonBody.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());
                jsonBody.put("iPurposeOfVisit", SharedPrefManager.getInstance(this).getpurposeid());
            }
            Log.d("search parameters:", jsonBody.toString());
            Log.d("patinetsurl", getPatientSearchUrl());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, this, getPatientSearchUrl(), jsonBody, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    // The shimmer is hidden in both onSuccess and onError, so it never stays
                    // visible after the request ends.
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jArray = jsonObject.getJSONArray("d");
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                        // For an empty array the bound is -1, so the loop body never runs.
                        for (int i = 0; i <= jArray.length() - 1; i++) {
                            // Each row has its own try block, so a row with a missing field is
                            // logged and skipped while the remaining rows are still added.
                            try {
                                JSONObject c;
                                Company tempCompany = null;
                                c = jArray.getJSONObject(i);
                                Log.e("Company Data", c.toString());
                                tempCompany = new Company();
                                // getPatientSearchUrl() is evaluated again for every row, so the
                                // field mapping follows selected_menu as it stands when the
                                // response arrives, not when the request was sent. The URL
                                // comparisons only work because each menu maps to its own
                                // constant.
                                if(getPatientSearchUrl().equals(CONSTANTS.GET_SM_VISIT_PATIENT_SEARCH)){
                                    tempCompany.id = c.getString("first_name");
                                    tempCompany.name = c.getString("first_name");
                                }else {
                                    if(getPatientSearchUrl().equals(CONSTANTS.GET_FOLLOW_UP_ADMIN_DISCHARGE))
                                    {
                                        // In the follow-up discharge search only the name is
                                        // filled ("Ann" and "Lee" give "Ann Lee"); id is left as
                                        // Company sets it.
                                        tempCompany.name = c.getString("first_name")+" "+c.getString("last_name");
                                    }
                                    else {
                                        if (c.has("ssn")) {
                                            tempCompany.id = c.getString("ssn");
                                        } else {
                                            // Prefer ssn as the row id when the server sends it;
                                            // otherwise fall back to the display name, which is
                                            // Patient_Name on menu 0 and first_name on every other
                                            // menu.
                                            tempCompany.id = c.getString((selected_menu == 0) ? "Patient_Name" : "first_name");
                                        }
                                        tempCompany.name = c.getString((selected_menu == 0) ? "Patient_Name" : "first_name");
                                        if (selected_menu == 2) {
                                            // The DOB is concatenated with no separator, so
                                            // first_name "Ann" becomes "Ann" followed directly by
                                            // the display_DOB text.
                                            tempCompany.name += c.getString("display_DOB");
                                        }
                                    }
                                }
                                arrayOfPatients.add(tempCompany);
                                // This runs only after a row has been added, so an empty or fully
                                // unparseable result never reaches it.
                                if (DataModel.sharedInstance().progressDialog != null) {
                                    DataModel.sharedInstance().hideProgress();
                                }
                            } catch (JSONException jex) {
                                Log.d("WEB SERVICE DATA ERROR", jex.toString());
                                jex.printStackTrace();
                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        no_patients_found.setVisibility(View.GONE);
                        patientAdapter.notifyDataSetChanged();
                        // An empty result hides the company-change row as well as showing the
                        // no-patients text.
                        if (arrayOfPatients.size() == 0) {
                            ll_company_change.setVisibility(View.GONE);
                            no_patients_found.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                @Override
                public String onError(String jsonObject) {
                    pshimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception jex) {
            jex.printStackTrace();
        }
    }

    private void getCompanies() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCompanyName", etSearch.getText().toString());
            // The type and purpose filters come from temp_type and temp_purpose, and are sent as
            // empty strings until they are set.
            params.put("iVisitTypeID", temp_type);
            params.put("iPurposeOfVisit", temp_purpose);
            JSONObject jsonbody = new JSONObject(params);
            Log.d("parameters: ", jsonbody.toString());
            shimmerContainer.setVisibility(View.VISIBLE);
            Log.e("selectedmenugc", String.valueOf(selected_menu));
            // Menu 17 uses the add-document company list and menu 18 the future-visit company
            // list. Every other menu falls back to the god company list.
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, this, (selected_menu == 17) ? CONSTANTS.GET_COMPANIES_ADD_DOC : (selected_menu == 18) ? CONSTANTS.FUTURE_EMR_TELEMED_COMPANIES : CONSTANTS.GET_GOD_COMP_URL, jsonbody, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    shimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jArray = jsonObject.getJSONArray("d");
                        arrayOfCompanies.clear();
                        companyAdapter.notifyDataSetChanged();
                        for (int i = 0; i <= jArray.length() - 1; i++) {
                            try {
                                JSONObject c = jArray.getJSONObject(i);
                                Log.e("Company Data", c.toString());
                                Company tempCompany = new Company();
                                // CompanyId is read as an int, so a value that cannot be converted
                                // makes getInt throw JSONException. That row is then skipped.
                                tempCompany.id = String.valueOf(c.getInt("CompanyId"));
                                tempCompany.name = String.valueOf(c.getString("CompanyName"));
                                arrayOfCompanies.add(tempCompany);
                            } catch (JSONException jex) {
                                Log.d("WEB SERVICE DATA ERROR", jex.toString());
                                jex.printStackTrace();
                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        companyAdapter.notifyDataSetChanged();
                        if (arrayOfCompanies.size() == 0) {
                            // Message key "26" from dynamicMessages overrides the built-in text
                            // when the server has supplied it.
                            if(AppController.getInstance().dynamicMessages.containsKey("26")){
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            }else {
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
                public String onError(String jsonObject) {
                    shimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * This is the service-request variant of getCompanies. It reads snake_case keys (company_id,
     * company_name) and passes false as the first request flag instead of true.
     */
    private void getServiceRequestCompanies() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("company_name", etSearch.getText().toString());
            JSONObject jsonbody = new JSONObject(params);
            Log.d("parameters: ", jsonbody.toString());
            shimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(false, this, CONSTANTS.SR_GET_COMP, jsonbody, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    shimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jArray = jsonObject.getJSONArray("d");
                        arrayOfCompanies.clear();
                        companyAdapter.notifyDataSetChanged();
                        for (int i = 0; i <= jArray.length() - 1; i++) {
                            try {
                                JSONObject c = jArray.getJSONObject(i);
                                Log.e("Company Data", c.toString());
                                Company tempCompany = new Company();
                                // company_id must be convertible to an int; otherwise this row
                                // alone is dropped.
                                tempCompany.id = String.valueOf(c.getInt("company_id"));
                                tempCompany.name = String.valueOf(c.getString("company_name"));
                                arrayOfCompanies.add(tempCompany);
                            } catch (JSONException jex) {
                                Log.d("WEB SERVICE DATA ERROR", jex.toString());
                                jex.printStackTrace();
                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        companyAdapter.notifyDataSetChanged();
                        if (arrayOfCompanies.size() == 0) {
                            if(AppController.getInstance().dynamicMessages.containsKey("26")){
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            }else {
                                showinfomessage("No matching company records with this name.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String jsonObject) {
                    shimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
