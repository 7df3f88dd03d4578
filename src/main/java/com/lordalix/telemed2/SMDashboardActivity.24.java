package com.lordalix.telemed2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard screen. selected_menu picks which company endpoint is searched and where the chosen
 * company and branch are stored.
 */
public class SMDashboardActivity extends Activity {

    public String LOGIN_SESSION_KEY = "";

    //for company search popup
    int selected_menu = 0;
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    CompanyAdapter companyAdapter;
    ShimmerFrameLayout shimmerContainer;

    // for branch selection
    ArrayList<String> getBranchNames = new ArrayList<>();
    /**
     * Kept parallel to getBranchNames: the same index refers to the same branch.
     */
    ArrayList<String> getBranchIds = new ArrayList<>();
    Spinner sc_branch;
    EditText etSearchCompany;

    /**
     * True while a typed company name should start a search. It is false after a result has been
     * picked, so that pick's text does not search again.
     */
    boolean sc_getData = true;
    String CheckoutTime;
    String temp_type = "", temp_purpose = "";
    String sc_temp_company_id = "", sc_temp_company_name = "", sc_branchId = "", checkoutTimeDate = "";
    EditText etSearch;

    LinearLayout llTypeInfo, llnewpatient, ll_company_change, ll_select_company_popup, ll_search_company_popup;
    LinearLayout llpatientSearch, ll_select_company_ok_btn;

    private String getLocalTime(String estTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
            // The input is read as a wall-clock time in the server_time_zone set in config, then
            // reformatted below in the device zone with seconds dropped. For example, a server
            // value ending "2:30:15 PM" with the server one hour ahead of the device comes out as
            // "1:30 PM" on the same date.
            sdf.setTimeZone(TimeZone.getTimeZone(AppController.getInstance().manAll.getJSONObject("check_in").getString("server_time_zone")));

            Date value = sdf.parse(estTime);
            Log.e("TimeZone", "value: " + value.toString());
            TimeZone timeZone = TimeZone.getDefault();
            sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");

            sdf.setTimeZone(TimeZone.getDefault());

            String formattedDate = sdf.format(value);
            // The formatted local time is also kept in this field as a side effect of every
            // successful call.
            checkoutTimeDate = formattedDate;
            Log.e("TimeZone", "getLocalTime: " + timeZone.getDisplayName());
            return formattedDate;
        } catch (Exception e) {
            // Any failure, including a missing config key or unparseable input, returns this fixed
            // text. Its dashes differ from the slashes of a real result, and checkoutTimeDate is
            // left as it was.
            return "00-00-0000 00:00";
        }
    }

    /**
     * CheckoutTime must match "MM/dd/yyyy h:mm a" and is read in the device zone; otherwise
     * ParseException is thrown. Type 1 adds hours and any other type adds whole days. For example,
     * 11:30 PM plus 2 hours gives 1:30 AM on the next date.
     */
    public String addHoursToNextCheckIn(int addHour, int type) throws ParseException {
        Calendar cal = Calendar.getInstance();
        String DATE_FORMAT_NOW = "MM/dd/yyyy h:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

        Date d1 = sdf.parse(CheckoutTime);

        cal.setTime(d1);

        if (type == 1) {
            cal.add(Calendar.HOUR, addHour);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, addHour);
        }

        Log.e("Hours", "addHoursToNextCheckIn: " + cal.getTime());

        return sdf.format(cal.getTime());
    }

    public String addMinutesToNextCheckIn() throws ParseException, JSONException {
        Calendar cal = Calendar.getInstance();
        String DATE_FORMAT_NOW = "MM/dd/yyyy h:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

        Date d1 = sdf.parse(CheckoutTime);

        cal.setTime(d1);
        // The minute count comes from auto_check_in_minutes in config. A value that is not an
        // integer throws NumberFormatException, which is not among the declared exceptions.
        cal.add(Calendar.MINUTE, Integer.parseInt(AppController.getInstance().manAll.getJSONObject("check_in").getString("auto_check_in_minutes")));

        Log.e("Hours", "addHoursToNextCheckIn: " + cal.getTime());

        return sdf.format(cal.getTime());
    }

    /**
     * Wires the company search panel: typing searches companies, tapping a result loads its
     * branches, and OK stores the choice for the current menu. Calling this again resets the
     * chosen company, name and branch.
     */
    public void showSearchCompanyPopup(){
        try {
            // lists and adapter local to this popup
            ArrayList<Company> arrayOfCompanies = new ArrayList<>();
            // These locals hide the fields of the same names, so this panel's results and branch
            // lists are separate from the ones getCompaniesforadmindischarge fills.
            CompanyAdapter companyAdapter = new CompanyAdapter(arrayOfCompanies);
            ArrayList<String> getBranchNames = new ArrayList<>();
            ArrayList<String> getBranchIds = new ArrayList<>();
            sc_temp_company_id = "";
            sc_temp_company_name = "";
            sc_branchId = "";
            etSearchCompany = findViewById(R.id.etSCSearch);
            ll_select_company_ok_btn = findViewById(R.id.SM_ll_btns_layout);
            ll_select_company_ok_btn.setVisibility(View.GONE);
            ImageView sc_clear = findViewById(R.id.scimg_clear);
            RecyclerView lvCompanies = findViewById(R.id.rv_search_company);
            lvCompanies.setLayoutManager(new LinearLayoutManager(this));
            lvCompanies.setAdapter(companyAdapter);
            ShimmerFrameLayout sc_shimmer = findViewById(R.id.sc_shimmer_view_container);
            sc_branch = findViewById(R.id.sc_sppurpose);
            Button btnOk = findViewById(R.id.cs_btn_ok);
            sc_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes getBranchIds, which is filled in step with
                    // getBranchNames, so the spinner's names and these ids share indexes.
                    sc_branchId = getBranchIds.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            sc_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearchCompany.setText("");
                    etSearchCompany.setEnabled(true);
                    // Only the id is cleared here. That is enough to make OK reject the selection,
                    // while the name and branch id keep their old values until the next pick.
                    sc_temp_company_id = "";
                    sc_clear.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    sc_shimmer.setVisibility(View.GONE);
                    try {
                        sc_branch.setAdapter(null);
                        ll_select_company_ok_btn.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            etSearchCompany.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        arrayOfCompanies.clear();
                        companyAdapter.notifyDataSetChanged();
                        // The endpoint chosen here must match the one the request below posts to.
                        // Menu 48 uses the admin-discharge list, 17 the add-documents list, and
                        // every other value the future-visit list.
                        AppSingleton.getInstance(SMDashboardActivity.this).cancelPendingRequests(
                                selected_menu == 48 ? CONSTANTS.GET_COMPANIES_ADMIN_DISCHARGE
                                        : selected_menu == 17 ? CONSTANTS.GET_COMPANIES_ADD_DOC : CONSTANTS.FUTURE_EMR_TELEMED_COMPANIES);
                        // A search is sent only from the third character on. Shorter text resets
                        // the picker: sc_getData returns to true and the field is editable again,
                        // so typing after a pick starts a new search.
                        if (s.toString().length() > 2) {
                            if (sc_getData) {
                                try {
                                    Map<String, String> param = new HashMap<>();
                                    param.put("sKey", LOGIN_SESSION_KEY);
                                    param.put("sCompanyName", etSearchCompany.getText().toString());
                                    param.put("iVisitTypeID", temp_type);
                                    param.put("iPurposeOfVisit", temp_purpose);
                                    JSONObject parameters = new JSONObject(param);
                                    Log.d("parameters: ", parameters.toString());
                                    sc_shimmer.setVisibility(View.VISIBLE);
                                    Log.e("selectedmenugc2", String.valueOf(selected_menu));
                                    DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, (selected_menu == 48) ? CONSTANTS.GET_COMPANIES_ADMIN_DISCHARGE
                                                    : (selected_menu == 17) ? CONSTANTS.GET_COMPANIES_ADD_DOC : CONSTANTS.FUTURE_EMR_TELEMED_COMPANIES, parameters,
                                            new DataModel.ServerCallback3() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject object) {
                                                    sc_shimmer.setVisibility(View.GONE);
                                                    try {
                                                        JSONArray jsonArray = object.getJSONArray("d");
                                                        arrayOfCompanies.clear();
                                                        companyAdapter.notifyDataSetChanged();
                                                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                                            try {
                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                Log.e("Company Data", jsonObject.toString());
                                                                Company tempCompany = new Company();
                                                                // CompanyId is read as an int, so a row whose id is
                                                                // not numeric throws here. That row is skipped and
                                                                // the remaining rows still load.
                                                                tempCompany.id = String.valueOf(jsonObject.getInt("CompanyId"));
                                                                tempCompany.name = String.valueOf(jsonObject.getString("CompanyName"));
                                                                arrayOfCompanies.add(tempCompany);
                                                            } catch (JSONException e) {
                                                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                                                e.printStackTrace();
                                                            } catch (Exception e) {
                                                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        companyAdapter.notifyDataSetChanged();
                                                        // An empty result shows the configurable message
                                                        // "26" when it is present, and the built-in text
                                                        // otherwise.
                                                        if (arrayOfCompanies.size() == 0) {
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
                                                public String onError(String error) {
                                                    // On error only the shimmer is hidden. The list
                                                    // stays as cleared when the text changed.
                                                    sc_shimmer.setVisibility(View.GONE);
                                                    return "";
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            sc_getData = true;
                            etSearchCompany.setEnabled(true);
                            sc_clear.setVisibility(View.GONE);
                            sc_shimmer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            lvCompanies.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), lvCompanies, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Company currentCompany = arrayOfCompanies.get(position);
                    // Set before setText so the onTextChanged call it triggers cancels and clears
                    // but sends no new search. A picked name of two characters or fewer falls into
                    // the short-text branch instead, which sets this back to true.
                    sc_getData = false;
                    etSearchCompany.setText(currentCompany.name);
                    etSearchCompany.setEnabled(false);
                    sc_temp_company_id = currentCompany.id;
                    sc_temp_company_name = currentCompany.name;
                    sc_clear.setVisibility(View.VISIBLE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();

                    Map<String, String> bparam = new HashMap<>();
                    // The branch request sends the stored user id as sKey, while the company
                    // search sends LOGIN_SESSION_KEY.
                    bparam.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
                    bparam.put("iCompanyId", sc_temp_company_id);
                    JSONObject parameters = new JSONObject(bparam);
                    Log.d("parameters: ", parameters.toString());
                    DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject object) {
                            try {
                                Log.d("Branches", " " + object);
                                String response = object.toString();
                                if (response != null && response.length() != 0) {
                                    // converting response to json object
                                    JSONObject jObj = new JSONObject(response);

                                    // parsing the json one by one
                                    JSONArray responsedata = jObj.getJSONArray("d");
                                    // Both branch lists are rebuilt only when at least one branch
                                    // comes back. An empty reply keeps the old lists and leaves
                                    // the OK button hidden.
                                    if (responsedata.length() != 0) {
                                        getBranchIds.clear();
                                        getBranchNames.clear();
                                        for (int i = 0; i < responsedata.length(); i++) {

                                            JSONObject emp = responsedata.getJSONObject(i);
                                            // Branch ids are read as strings here, unlike the
                                            // integer read used for companies.
                                            String id = emp.getString("CompanyId");
                                            String name = emp.getString("CompanyName");
                                            getBranchIds.add(id);
                                            getBranchNames.add(name);
                                        }
                                        ArrayAdapter branchAdapter = new ArrayAdapter(SMDashboardActivity.this, android.R.layout.simple_spinner_item, getBranchNames);
                                        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        sc_branch.setAdapter(branchAdapter);
                                        ll_select_company_ok_btn.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!sc_temp_company_id.equals("") && !etSearchCompany.getText().toString().trim().equals("")) {
                            // With more than one branch, position 0 counts as no choice and shows
                            // the branch_mandatory message. With a single branch, position 0 is
                            // accepted as the branch.
                            if (getBranchNames.size() > 1 && sc_branch.getSelectedItemPosition() == 0) {
                                showalertmessagevalidation(AppController.getInstance().manAll.getJSONObject("global_user").getString("branch_mandatory"));
                            } else {
                                ll_search_company_popup.setVisibility(View.GONE);
                                llpatientSearch.setVisibility(View.VISIBLE);
                                llnewpatient.setVisibility(View.VISIBLE);
                                // Menus 17 and 48 write the same stored company, name and branch
                                // keys, so the later choice replaces the earlier one. The other
                                // menus store only the future-visit company and branch ids.
                                if (selected_menu == 17) {
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeDocCompanyID(sc_temp_company_id);
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeDocCompanyName(sc_temp_company_name);
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeAddDocBranchID(sc_branchId);
                                    setTitlePage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("page_title"));
                                    getAddDocumentsList("");
                                } else if (selected_menu == 48) {
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeDocCompanyID(sc_temp_company_id);
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeDocCompanyName(sc_temp_company_name);
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeAddDocBranchID(sc_branchId);

                                    // Menu 48 hides the company panels and the type info and lists
                                    // visits without the new-patient option.
                                    llnewpatient.setVisibility(View.INVISIBLE);
                                    loadVisits("", "");
                                    ll_select_company_popup.setVisibility(View.GONE);
                                    ll_search_company_popup.setVisibility(View.GONE);
                                    ll_company_change.setVisibility(View.GONE);
                                    llpatientSearch.setVisibility(View.VISIBLE);
                                    llTypeInfo.setVisibility(View.GONE);
                                } else {
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeFutureCompanyID(sc_temp_company_id);
                                    SharedPrefManager.getInstance(SMDashboardActivity.this).storeFutureBranchID(sc_branchId);
                                    setTitlePage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("page_title_future_visits"));
                                    populateVisitListViewFutureVisits("");
                                }
                            }
                        } else {
                            showalertmessagevalidation(AppController.getInstance().manAll.getJSONObject("global_user").getString("company_mandatory"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Searches with the whole text of etSearch, with no minimum length. Results go into the
     * field-level list and adapter, not the popup's own list.
     */
    private void getCompaniesforadmindischarge() {

        try {
            Map<String, String> param = new HashMap<>();
            param.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            param.put("sCompanyName", etSearch.getText().toString());
            JSONObject parameters = new JSONObject(param);
            Log.d("parameters: ", parameters.toString());
            shimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, this, CONSTANTS.GET_COMPANIES_ADMIN_DISCHARGE, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    shimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = object.getJSONArray("d");
                        arrayOfCompanies.clear();
                        companyAdapter.notifyDataSetChanged();
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.e("Company Data", jsonObject.toString());
                                Company tempCompany = new Company();
                                tempCompany.id = String.valueOf(jsonObject.getInt("CompanyId"));
                                tempCompany.name = String.valueOf(jsonObject.getString("CompanyName"));
                                arrayOfCompanies.add(tempCompany);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapter.notifyDataSetChanged();
                        if (arrayOfCompanies.size() == 0) {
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
                public String onError(String error) {
                    shimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The returned status is only logged. Both true and false lead to the same outcome, and
     * nothing is shown to the user.
     */
    private void updateAdminDischargeServices(final String visit_id) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            param.put("iVisitId", visit_id);
            JSONObject parameters = new JSONObject(param);
            Log.d("paramsdiservices:", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_ADMIN_DISCHARGE_SERVICES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    try {
                        JSONObject jsonObject = object.getJSONObject("d");
                        boolean status = jsonObject.getBoolean("status");
                        if (status) {
                            Log.d("Discharge Status", String.valueOf(status));
                        } else {
                            Log.d("Discharge Status", String.valueOf(status));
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
