package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard with a drawer menu. The current menu code decides which list, search, refresh and
 * create action apply. A popup picks the company, and for some menus a branch as well.
 */
public class SMDashboardActivity extends Activity {

    //Declare the variables....
    TextView tv_firstname, tvSignout, tv_tittle;
    EditText etSearch, etpSearch, etCSearch, etSecurity_number;
    ImageView img_clear, pimg_clear, cimg_clear, add_user_icon;
    ExpandableListView expandableList;
    ListView lvsmlist;
    ShimmerFrameLayout shimmerContainer, pshimmerContainer;
    List<String> listDataHeader;
    List<String> sublistDataHeaderTittle, sublistDataHeaderid, sublistDataHeaderTittle4, sublistDataHeaderid4, listDataHeaderid;
    HashMap<String, List<String>> listDataChild;

    TextView tv_lastname, tv_phonenumbernr, tv_zipcode;
    ImageView checkout_run, checkout_time, menu_btn;
    TextView sc_tv_ComSearch, sc_tv_branch, tv_ssn;
    String First_Name, Last_Name, phone_no_label, zip_label, ssn_label, ssn, Phone_No, zip, Branch, branch_label;
    TextView no_patients_found, tv_branh;
    LinearLayout ll_sc_action_bar;
    RelativeLayout rl_checkout;
    LinearLayout llpatientSearch, ll_search_company_popup, ll_select_company_actionbar, ll_select_company_changeCompany, ll_select_company_loadCompanySearch, ll_previous_details_layout, ll_incomplete_data, llnewpatient, ll_complete_data;
    RelativeLayout llVisitType;
    LinearLayout action_bar_global_user;
    /**
     * Stays "0" and false until a patient is picked from the search results.
     */
    String bulkuploaduser_id = "0";
    boolean bulkupload_yn = false;
    Spinner spVisitType;
    LinearLayout ll_select_company_popup;
    ImageView img_pop_up_close;
    TextView tv_tittle_popup;
    LinearLayout ll_btns_layout;
    Button btn_continue, btn_cancel;
    Spinner spcompany, sppurpose, spDocbranch;
    RecyclerView recyclerView, precyclerView, crecyclerView;
    ArrayList<Visit> arrayOfVisits = new ArrayList<>();
    public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";
    SRVisitAdapter srVisitAdapter;
    boolean isUserCheckoutYN;
    VisitAdapter visitAdapter;
    /**
     * Menu code that drives search, refresh and the create button. The values this file compares
     * are 0, 2, 16, 17, 18, 19 and 48, and anything else takes the default branch.
     */
    int selected_menu = 0;
    LinearLayout ll_visit_or_request;

    RadioGroup rgVisitSR, rgFollowup;
    RadioButton rbCreateVisit, rbCreateSR, rbFollowupyes, rbFollowupno;
    boolean temp_followup;

    /**
     * getData is false while a chosen item's name sits in a search box, so the watchers do not
     * search on it. It goes back to true when the text drops below three characters or a clear
     * button empties the box.
     */
    boolean getData = true, getDataEdit = false;
    String temp_type = "", temp_type_name = "", temp_purpose = "", temp_purpose_name = "";
    String company_id = "", branchId = "";
    String branchName;
    RelativeLayout llCompanySelect, llAddDocBranch;
    LinearLayout llFollowup;
    RelativeLayout llPurpose;
    LinearLayout llTypeInfo;
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    ArrayList<Company> arrayOfPatients = new ArrayList<>();
    LinearLayout llCompanySearch;
    CompanyAdapter companyAdapter, patientAdapter, companyAdapteredit;
    /**
     * Position of the one expanded drawer group, or -1 before any has been expanded.
     */
    int lastExpandedPosition = -1;
    TextView tv_company, tv_company_change, tv_remotePT_phoneNO, tv_type_change;
    boolean isCreateSR = false;
    Boolean isRefreshing;
    boolean menu_clicked = false;

    /*edit*/
    LinearLayout ll_company_change;
    ImageView iv_company_change;
    /**
     * Stays "0" until a company is picked in the edit list.
     */
    String edit_company_id = "0";
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();
    ArrayList<String> purposelist = new ArrayList<>();
    String temp_company_id = "", temp_company_name = "";
    String first_name_label, last_name_label;
    String temp_company_id_edit = "", temp_company_name_edit = "";
    ArrayList<String> catnames = new ArrayList<>();
    TextView firstname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_sm);
        lvsmlist = (ListView) findViewById(R.id.lvsmlist);
        lvsmlist.setAdapter(null);
        action_bar_global_user = (LinearLayout) findViewById(R.id.action_bar_global_user);
        ll_sc_action_bar = (LinearLayout) findViewById(R.id.ll_sc_action_bar);
        no_patients_found = (TextView) findViewById(R.id.no_patients_found);
        no_patients_found.setText(AppController.getInstance().dynamicMessages.get("27"));
        ll_previous_details_layout = (LinearLayout) findViewById(R.id.ll_previous_visit_details_popup);
        ll_incomplete_data = (LinearLayout) findViewById(R.id.ll_visit_details_popup);
        ll_complete_data = (LinearLayout) findViewById(R.id.ll_edit_visit_details_popup);
        ll_select_company_actionbar = (LinearLayout) findViewById(R.id.ll_select_company_actionbar);
        ll_select_company_changeCompany = (LinearLayout) findViewById(R.id.ll_select_company_changeCompany);
        ll_select_company_loadCompanySearch = (LinearLayout) findViewById(R.id.ll_select_company_loadCompanySearch);
        ll_visit_or_request = (LinearLayout) findViewById(R.id.ll_VisitorServiceRequest);
        llVisitType = (RelativeLayout) findViewById(R.id.llVisitType);

        rgVisitSR = (RadioGroup) findViewById(R.id.rgVisitSR);
        rbCreateVisit = (RadioButton) findViewById(R.id.rbCreateVisit);
        rbCreateSR = (RadioButton) findViewById(R.id.rbCreateSR);

        rl_checkout = (RelativeLayout) findViewById(R.id.rl_checkout);
        checkout_run = (ImageView) findViewById(R.id.img_run);
        checkout_time = (ImageView) findViewById(R.id.img_time);
        firstname = (TextView) findViewById(R.id.firstname_tv);
        tv_lastname = (TextView) findViewById(R.id.tv_lastname);
        tv_ssn = (TextView) findViewById(R.id.tv_ssn);
        tv_phonenumbernr = (TextView) findViewById(R.id.tv_phonenumbernr);
        tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
        tv_branh = (TextView) findViewById(R.id.tv_branh);
        sc_tv_branch = (TextView) findViewById(R.id.sc_tv_branch);
        try {
            First_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstNameLbl");
            // Each label loses its last character before it is shown in a column. A label of
            // length n keeps n-1 characters, so "Zip:" would become "Zip". An empty label makes
            // substring throw StringIndexOutOfBoundsException, which the JSONException catch does
            // not handle.
            first_name_label = First_Name.substring(0, First_Name.length() - 1);
            Last_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("lastNameLbl");
            last_name_label = Last_Name.substring(0, Last_Name.length() - 1);
            ssn = AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssnLbl");
            ssn_label = ssn.substring(0, ssn.length() - 1);
            Phone_No = AppController.getInstance().manAll.getJSONObject("visitPage").getString("phoneNumberLbl");
            phone_no_label = Phone_No.substring(0, Phone_No.length() - 1);
            zip = AppController.getInstance().manAll.getJSONObject("visitPage").getString("zipLbl");
            zip_label = zip.substring(0, zip.length() - 1);
            Branch = AppController.getInstance().manAll.getJSONObject("visitPage").getString("branchLbl");
            branch_label = Branch.substring(0, Branch.length() - 1);
            tv_remotePT_phoneNO = (TextView) findViewById(R.id.tv_remotePT_phoneNO);
            tv_remotePT_phoneNO.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("visitPage").getString("phoneNumberLbl")));
            tv_company = (TextView) findViewById(R.id.tv_company);
            tv_company.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("visitPage").getString("companyLbl")));
            sc_tv_ComSearch = (TextView) findViewById(R.id.sc_tv_Com_Search);
            sc_tv_ComSearch.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("global_user").getString("searchLblComany")));
        } catch (JSONException e) {
            // A missing label key is rethrown unchecked, so the activity cannot finish onCreate
            // without every one of these labels.
            throw new RuntimeException(e);
        }
        // The labels are parsed as HTML, so any markup in the configured text shows as styling,
        // not as literal tags.
        firstname.setText(Html.fromHtml(first_name_label));
        tv_lastname.setText(Html.fromHtml(last_name_label));
        tv_ssn.setText(Html.fromHtml(ssn_label));
        tv_phonenumbernr.setText(Html.fromHtml(phone_no_label));
        tv_zipcode.setText(Html.fromHtml(zip_label));
        tv_branh.setText(Html.fromHtml(branch_label));
        sc_tv_branch.setText(Html.fromHtml(branch_label));

        // The checkout icons take their color from the flag at creation time: white when checked
        // out, green otherwise.
        if (AppController.getInstance().isCheckedOut) {
            checkout_run.setColorFilter(ContextCompat.getColor(this, R.color.white));
            checkout_time.setColorFilter(ContextCompat.getColor(this, R.color.white));
        } else {
            checkout_run.setColorFilter(ContextCompat.getColor(this, R.color.new_green));
            checkout_time.setColorFilter(ContextCompat.getColor(this, R.color.new_green));
        }


        rl_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUserCheckoutYN starts false, so until it is set a tap offers checkout rather
                // than check-in.
                if (isUserCheckoutYN) {
                    showCheckInAlertMessage();
                } else {
                    showCheckoutAlertMessage();
                }
            }
        });


        // An empty click listener still makes the view clickable. Taps on the popup are consumed
        // and do not reach the views underneath.
        ll_previous_details_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_incomplete_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ll_complete_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The from-service-request flag is reset every time this dashboard is created.
        SharedPrefManager.getInstance(SMDashboardActivity.this).storeFromSR(false);
        llTypeInfo = (LinearLayout) findViewById(R.id.ll_visit_cat);
        llTypeInfo.setVisibility(View.GONE);


        llpatientSearch = (LinearLayout) findViewById(R.id.ll_patient_search);
        llpatientSearch.setVisibility(View.GONE);

        tv_firstname = (TextView) findViewById(R.id.tv_firstname);
        etpSearch = (EditText) findViewById(R.id.etPSearch);

        etpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    no_patients_found.setVisibility(View.GONE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();

                    arrayOfVisits.clear();
                    if (visitAdapter != null) {
                        visitAdapter.notifyDataSetChanged();
                    }
                    // Each keystroke first drops the old results and cancels any pending patient
                    // search request, so a late response from an earlier query cannot fill the
                    // list.
                    AppSingleton.getInstance(SMDashboardActivity.this).cancelPendingRequests(getPatientSearchUrl());

                    // A search runs only from the third character on. Shorter text never queries;
                    // it only resets the state below.
                    if (charSequence.toString().length() > 2) {
                        if (getData) {
                            // The menu code chooses what the box searches: 16, 17, 18 and 19 each
                            // have their own search, and every other code searches patients.
                            if (selected_menu == 16) {
                                searchServiceRequests();
                            } else if (selected_menu == 17) {
                                getDocumentsSearch();
                            } else if (selected_menu == 18) {
                                getFutureVisitsSearch();
                            } else if (selected_menu == 19) {
                                getCompanyProtocolDashboardSearch();
                            } else {
                                getPatients();

                            }
                            // Starting any search hides the company change row.
                            ll_company_change.setVisibility(View.GONE);




                        }
                    } else {

                        // The drawer handlers set menu_clicked just before they empty etpSearch.
                        // The text change that follows then skips the reset and reload here, and
                        // the flag is used up by that single change.
                        if (menu_clicked) {

                            menu_clicked = false;
                        } else {

                            getData = true;
                            etpSearch.setEnabled(true);
                            pshimmerContainer.setVisibility(View.GONE);
                            ll_company_change.setVisibility(View.GONE);

                            // Only a fully emptied box reloads the default list. With one or two
                            // characters the list is left cleared. Menu 2 is not reloaded here.
                            if (charSequence.toString().equals("")) {
                                if (selected_menu == 16) {
                                    getServiceRequests("", "", "");
                                } else {

                                    if (selected_menu != 2) loadVisits("", "");
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ll_select_company_popup = (LinearLayout) findViewById(R.id.ll_select_company_popup);
        ll_select_company_popup.setVisibility(View.GONE);

        ll_search_company_popup = (LinearLayout) findViewById(R.id.ll_search_company_popup);
        ll_search_company_popup.setVisibility(View.GONE);


        company_id = SharedPrefManager.getInstance(this).getcompnayID();

        add_user_icon = (ImageView) findViewById(R.id.add_user_icon);
        img_pop_up_close = (ImageView) findViewById(R.id.img_pop_up_close);
        img_pop_up_close.setVisibility(View.VISIBLE);
        img_pop_up_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_select_company_popup.setVisibility(View.GONE);
                // Closing the popup also clears the patient search, because it runs the same steps
                // as tapping pimg_clear.
                pimg_clear.performClick();
            }
        });

        ll_select_company_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmerContainer.setVisibility(View.GONE);
        pshimmerContainer = (ShimmerFrameLayout) findViewById(R.id.pshimmer_view_container);
        pshimmerContainer.setVisibility(View.GONE);
        // Both shimmers start while hidden, so they are already animating whenever a search makes
        // them visible.
        shimmerContainer.startShimmerAnimation();
        pshimmerContainer.startShimmerAnimation();

        tv_tittle_popup = (TextView) findViewById(R.id.tv_title);
        tv_tittle_popup.setText("Select Company");


        //popup
        ll_btns_layout = (LinearLayout) findViewById(R.id.ll_btns_layout);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        pimg_clear = (ImageView) findViewById(R.id.pimg_clear);
        pimg_clear.setVisibility(View.GONE);

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                etSearch.setEnabled(true);
                img_clear.setVisibility(View.GONE);
                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();
                shimmerContainer.setVisibility(View.GONE);
            }
        });

        pimg_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etpSearch.setText("");
                etpSearch.setEnabled(true);
                pimg_clear.setVisibility(View.GONE);
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();
                arrayOfVisits.clear();
                if (visitAdapter != null) {
                    visitAdapter.notifyDataSetChanged();
                }

                if (srVisitAdapter != null) {
                    srVisitAdapter.notifyDataSetChanged();
                }
                pshimmerContainer.setVisibility(View.GONE);
            }
        });


        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_select_company_popup.setVisibility(View.GONE);
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checks run in this order and only the first failure is shown: visit type,
                    // purpose, company, branch. Position 0 counts as "nothing chosen", but only
                    // while that row is visible.
                    if (spVisitType.getSelectedItemPosition() == 0 && llVisitType.getVisibility() == View.VISIBLE) {
                        showalertmessagevalidation(AppController.getInstance().manAll.getJSONObject("global_user").getString("visittype"));
                    } else if (sppurpose.getSelectedItemPosition() == 0 && llPurpose.getVisibility() == View.VISIBLE) {
                        showalertmessagevalidation(AppController.getInstance().manAll.getJSONObject("global_user").getString("purposeofvisit"));
                    } else if (temp_company_id.equals("") || temp_company_id.equals("0")) {
                        showalertmessagevalidation(AppController.getInstance().manAll.getJSONObject("global_user").getString("company_mandatory"));

                    } else if (llAddDocBranch.getVisibility() == View.VISIBLE && spDocbranch.getSelectedItemPosition() == 0 && getBranchNames.size() != 1) {
                        showalertmessagevalidation(AppController.getInstance().manAll.getJSONObject("global_user").getString("branch_mandatory"));
                    } else {
                        // Menus 17 and 18 store the chosen company and branch under their own keys
                        // and load their list at once. Every other menu goes through
                        // InsertImpersonationDetails with the company id.
                        if (selected_menu == 17 || selected_menu == 18) {
                            ll_select_company_popup.setVisibility(View.GONE);
                            llpatientSearch.setVisibility(View.VISIBLE);
                            llnewpatient.setVisibility(View.VISIBLE);
                            if (selected_menu == 17) {
                                SharedPrefManager.getInstance(SMDashboardActivity.this).storeDocCompanyID(temp_company_id);
                                SharedPrefManager.getInstance(SMDashboardActivity.this).storeAddDocBranchID(branchId);
                                setTitlePage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("page_title"));
                                getAddDocumentsList("");
                            } else {
                                SharedPrefManager.getInstance(SMDashboardActivity.this).storeFutureCompanyID(temp_company_id);
                                SharedPrefManager.getInstance(SMDashboardActivity.this).storeFutureBranchID(branchId);
                                setTitlePage("Future Visits");
                                populateVisitListViewFutureVisits("");
                            }
                        } else {
                            tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("pateint_search_sub_heading"));
                            etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("pateint_search_place_holder"));
                            add_user_icon.setImageResource(R.drawable.add_user);
                            InsertImpersonationDetails(temp_company_id);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        recyclerView = findViewById(R.id.rv_company);
        precyclerView = findViewById(R.id.rv_patient);
        crecyclerView = findViewById(R.id.rv_company_edit);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        LinearLayoutManager pLayoutManager = new LinearLayoutManager(this);
        precyclerView.setLayoutManager(pLayoutManager);

        LinearLayoutManager phoneLayoutManager = new LinearLayoutManager(this);
        crecyclerView.setLayoutManager(phoneLayoutManager);

        companyAdapter = new CompanyAdapter(arrayOfCompanies);
        companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
        patientAdapter = new CompanyAdapter(arrayOfPatients);
        recyclerView.setAdapter(companyAdapter);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        RecyclerView.ItemDecoration pdividerItemDecoration = new DividerItemDecoration(this, pLayoutManager.getOrientation());
        precyclerView.addItemDecoration(pdividerItemDecoration);
        RecyclerView.ItemDecoration cdividerItemDecoration = new DividerItemDecoration(this, phoneLayoutManager.getOrientation());
        crecyclerView.addItemDecoration(cdividerItemDecoration);
        precyclerView.setAdapter(patientAdapter);

        crecyclerView.setAdapter(companyAdapteredit);

        etSearch = (EditText) findViewById(R.id.etSearch);
        spcompany = (Spinner) findViewById(R.id.spcompany);
        llCompanySelect = (RelativeLayout) findViewById(R.id.llCompanySelect);
        llAddDocBranch = (RelativeLayout) findViewById(R.id.rlAddDocBranch);
        spDocbranch = (Spinner) findViewById(R.id.spAddDocBranch);
        spDocbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getBranchIds and getBranchNames are read with the same spinner position. They
                // must have the same length and the same order as the spinner items, or the id and
                // name will not match.
                branchId = getBranchIds.get(i);
                branchName = getBranchNames.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        llCompanySearch = (LinearLayout) findViewById(R.id.llCompanySearch);
        llCompanySearch.setVisibility(View.GONE);
        llCompanySelect.setVisibility(View.GONE);
        sppurpose = (Spinner) findViewById(R.id.sppurpose);
        llFollowup = (LinearLayout) findViewById(R.id.llFollowup);
        llPurpose = (RelativeLayout) findViewById(R.id.llPurpose);
        rgFollowup = (RadioGroup) findViewById(R.id.rgFollowup);
        rbFollowupyes = (RadioButton) findViewById(R.id.rbFollowupyes);
        rbFollowupno = (RadioButton) findViewById(R.id.rbFollowupno);


        List<String> con = new ArrayList<String>();
        // The purpose spinner starts with a single item, the stored purpose name. The follow-up
        // choice is shown only when the stored purpose id is "1".
        con.add(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename());
        ArrayAdapter<String> dataAdapterConfName = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, con);
        dataAdapterConfName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(dataAdapterConfName);
        if (SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposeid().equals("1")) {
            llFollowup.setVisibility(View.VISIBLE);
        } else {
            llFollowup.setVisibility(View.GONE);
        }


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();


                // The request being cancelled must match the one this mode would start:
                // SR_GET_COMP when creating a service request, otherwise the URL for menu 17, for
                // menu 18, or the default company URL.
                if (isCreateSR)
                    AppSingleton.getInstance(SMDashboardActivity.this).cancelPendingRequests(CONSTANTS.SR_GET_COMP);
                else {
                    Log.e("selectedmenugc3", String.valueOf(selected_menu));
                    AppSingleton.getInstance(SMDashboardActivity.this).cancelPendingRequests(selected_menu == 17 ? CONSTANTS.GET_COMPANIES_ADD_DOC : selected_menu == 18 ? CONSTANTS.FUTURE_EMR_TELEMED_COMPANIES : CONSTANTS.GET_GOD_COMP_URL);
                }


                if (charSequence.toString().length() > 2) {
                    if (getData) {
                        // The buttons stay hidden while the user types. They come back when a
                        // company is tapped (not for menus 17 and 18, which show the branch row
                        // instead) or when the popup is opened again.
                        ll_btns_layout.setVisibility(View.GONE);
                        if (isCreateSR)
                            getServiceRequestCompanies();
                        else getCompanies();

                        llAddDocBranch.setVisibility(View.GONE);

                    }

                } else {
                    getData = true;
                    ll_btns_layout.setVisibility(View.GONE);
                    img_clear.setVisibility(View.GONE);
                    etSearch.setEnabled(true);
                    shimmerContainer.setVisibility(View.GONE);
                    llAddDocBranch.setVisibility(View.GONE);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        img_clear.setVisibility(View.GONE);
        ll_btns_layout.setVisibility(View.VISIBLE);

        final TextView textView = (TextView) findViewById(R.id.tvSignout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SMDashboardActivity.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Company visit = arrayOfCompanies.get(position);
                // getData must be cleared before etSearch.setText, otherwise the watcher would
                // treat the chosen company name as typed text and search again.
                getData = false;

                etSearch.setText(visit.name);
                etSearch.setEnabled(false);
                temp_company_id = visit.id;
                temp_company_name = visit.name;

                // Menus 17 and 18 also need a branch, so the branch row is shown and filled for
                // the chosen company rather than enabling Continue at once.
                if (selected_menu == 17 || selected_menu == 18) {
                    llAddDocBranch.setVisibility(View.VISIBLE);
                    loadSMBranches(temp_company_id);
                } else {
                    ll_btns_layout.setVisibility(View.VISIBLE);
                }
                img_clear.setVisibility(View.VISIBLE);
                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        crecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), crecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Company visit = arrayOfCompaniesEdit.get(position);
                getDataEdit = false;

                etCSearch.setText(visit.name);
                etCSearch.setEnabled(false);
                temp_company_id_edit = visit.id;
                temp_company_name_edit = visit.name;
                // The company picked in the edit list also becomes edit_company_id, and its
                // branches are reloaded for it.
                edit_company_id = temp_company_id_edit;


                cimg_clear.setVisibility(View.VISIBLE);
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                getEditBranches();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        precyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), precyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {


                Company visit = arrayOfPatients.get(position);
                // getData is cleared before setText so the watcher skips a new search for the name
                // just chosen. The field stays disabled until pimg_clear re-enables it.
                getData = false;

                etpSearch.setEnabled(false);
                etpSearch.setText(visit.name);
                Log.e("asdfghjkl", "3");

                // The selected patient's bulk upload id and flag are kept for later actions on
                // this dashboard.
                bulkuploaduser_id = visit.bulkuploaduser_id;
                bulkupload_yn = visit.bulkupload_yn;

                pimg_clear.setVisibility(View.VISIBLE);

                // Menu 16 passes the patient's name parts and id, and menu 19 passes only the id.
                // Menu 48 looks up follow-ups by name alone, and every other menu loads visits by
                // name and id.
                if (selected_menu == 16) {
                    getServiceRequests(visit.srFirstName, visit.srLastName, visit.id);
                } else if (selected_menu == 19) {
                    getCompanyProtocolDocumentsDashboardList(visit.id);
                } else if (selected_menu == 48) {
                    populateVisitListViewFollowUp(visit.name);
                } else {
                    loadVisits(visit.name, visit.id);
                }

                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        ll_company_change = (LinearLayout) findViewById(R.id.ll_company_change);
        tv_company_change = (TextView) findViewById(R.id.tv_company_change);
        tv_type_change = (TextView) findViewById(R.id.tv_visit_cat);
        iv_company_change = (ImageView) findViewById(R.id.iv_company_change);

        iv_company_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout.LayoutParams popup_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // setMargins takes pixels, so these 10s do not scale with screen density.
                popup_layoutParams.setMargins(10, 0, 10, 10);
                ll_select_company_popup.setVisibility(View.VISIBLE);
                img_clear.performClick();
                ll_btns_layout.setVisibility(View.VISIBLE);


                ll_visit_or_request.setVisibility(View.GONE);
                action_bar_global_user.setVisibility(View.VISIBLE);
                tv_tittle_popup.setText("Select Company");
                ll_select_company_actionbar.setVisibility(View.GONE);
                ll_select_company_changeCompany.setVisibility(View.GONE);
                ll_select_company_loadCompanySearch.setPadding(10, 10, 10, 10);
                ll_select_company_loadCompanySearch.setLayoutParams(popup_layoutParams);
                // Reopening the popup fills the temporary fields with the saved type, purpose,
                // follow-up and company, so the form starts from what was last stored.
                temp_type = SharedPrefManager.getInstance(SMDashboardActivity.this).gettypenameID();
                temp_type_name = SharedPrefManager.getInstance(SMDashboardActivity.this).gettypename();
                temp_purpose = SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposeid();
                temp_purpose_name = SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename();
                temp_followup = SharedPrefManager.getInstance(SMDashboardActivity.this).getfollowupid();
                temp_company_id = SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayID();
                temp_company_name = SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayname();

                // catnames and purposelist must be in the same order as their spinners' items. A
                // saved name that is not in the list falls back to position 0, the "nothing
                // chosen" entry.
                if (catnames.contains(temp_type_name)) {
                    spVisitType.setSelection(catnames.indexOf(temp_type_name));
                } else {
                    spVisitType.setSelection(0);
                }

                if (purposelist.contains(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename())) {
                    sppurpose.setSelection(purposelist.indexOf(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename()));
                } else {
                    sppurpose.setSelection(0);
                }

                if (temp_followup) {
                    rbFollowupyes.setChecked(true);
                } else {
                    rbFollowupno.setChecked(true);
                }
                if (llCompanySelect.getVisibility() == View.VISIBLE)
                    getFollowupCompanies();
            }
        });

        LinearLayout empty_view = findViewById(R.id.empty_view);
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tvSignout = (TextView) findViewById(R.id.tvSignout);
        llnewpatient = (LinearLayout) findViewById(R.id.llnewpatient);

        tv_tittle = (TextView) findViewById(R.id.tv_tittle_sm_dashboard);
        setTitle(R.string.title_activity_sm_dashboard);


        if (getActionBar() != null)
            getActionBar().hide();
        expandableList = (ExpandableListView) findViewById(R.id.navigationmenu);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.e("listDataHeaderidsm", listDataHeaderid.get(groupPosition));

                // Only groups without children navigate on tap. Groups with children just expand,
                // and their items are handled by the child listener.
                if (listDataChild.get(listDataHeader.get(groupPosition)).size() == 0) {
                    if (!etpSearch.getText().toString().trim().equals("")) {
                        menu_clicked = true;
                        etpSearch.setText("");
                        etpSearch.setEnabled(true);
                        pimg_clear.setVisibility(View.GONE);
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                        pshimmerContainer.setVisibility(View.GONE);
                    }

                    // Several header ids map to the same internal menu code, for example "18" and
                    // "16" both go to 0, and "43" and "48" both go to 48.
                    if (listDataHeaderid.get(groupPosition).equals("18") || listDataHeaderid.get(groupPosition).equals("16")) {
                        onNavigationItemSelected(0, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("23")) {
                        onNavigationItemSelected(1, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("19") || listDataHeaderid.get(groupPosition).equals("17")) {
                        onNavigationItemSelected(2, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("20")) {
                        onNavigationItemSelected(3, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("22") || listDataHeaderid.get(groupPosition).equals("21")) {
                        onNavigationItemSelected(4, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("29")) {
                        onNavigationItemSelected(16, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("28")) {
                        onNavigationItemSelected(16, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("34")) {
                        onNavigationItemSelected(17, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("38")) {
                        onNavigationItemSelected(18, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("37")) {
                        onNavigationItemSelected(19, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("43")) {
                        onNavigationItemSelected(48, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("48")) {
                        onNavigationItemSelected(48, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("36")) {
                        onNavigationItemSelected(18, listDataHeader.get(groupPosition));
                    } else if (listDataHeaderid.get(groupPosition).equals("26")) {
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardType(0);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition("");
                        prepareListData(false);
                        closeDrawer();
                    }
                }

                // Returning false lets ExpandableListView still run its own expand and collapse on
                // the group.
                return false;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {

                if (!etpSearch.getText().toString().trim().equals("")) {
                    menu_clicked = true;
                    etpSearch.setText("");
                    etpSearch.setEnabled(true);
                    pimg_clear.setVisibility(View.GONE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    pshimmerContainer.setVisibility(View.GONE);
                }
                // Child ids are read from a different list for each parent. Group "24" uses
                // sublistDataHeaderid, and groups "28" and "29" use sublistDataHeaderid4. Each
                // list must line up with that group's child positions.
                if (listDataChild.get(listDataHeader.get(groupPosition)).size() > 0) {
                    if (listDataHeaderid.get(groupPosition).equals("24")) {
                        if (sublistDataHeaderid.get(childPosition).equals("21")) {
                            onNavigationItemSelected(7, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("22")) {
                            onNavigationItemSelected(8, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("23")) {
                            onNavigationItemSelected(9, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("24")) {
                            onNavigationItemSelected(10, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("25")) {
                            onNavigationItemSelected(11, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("28")) {
                            onNavigationItemSelected(12, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("40")) {
                            onNavigationItemSelected(13, sublistDataHeaderTittle.get(childPosition));
                        } else if (sublistDataHeaderid.get(childPosition).equals("38")) {
                            onNavigationItemSelected(18, sublistDataHeaderTittle.get(childPosition));
                        }
                    }
                    if (listDataHeaderid.get(groupPosition).equals("28") || listDataHeaderid.get(groupPosition).equals("29")) {
                        if (sublistDataHeaderid4.get(childPosition).equals("43") || sublistDataHeaderid4.get(childPosition).equals("41")) {
                            onNavigationItemSelected(15, sublistDataHeaderTittle4.get(childPosition));
                        } else if (sublistDataHeaderid4.get(childPosition).equals("44") || sublistDataHeaderid4.get(childPosition).equals("42")) {
                            onNavigationItemSelected(16, sublistDataHeaderTittle4.get(childPosition));
                        }
                    }


                }

                return false;
            }
        });

        // Keep only one menu group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // -1 means no group has been expanded yet. It is never reset on collapse, so
                // collapsing that same group again does nothing extra.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandableList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


        menu_btn = (ImageView) findViewById(R.id.iv_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        LOGIN_SESSION_KEY = SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID();

        LOGIN_NAME = SharedPrefManager.getInstance(SMDashboardActivity.this).getUserName();

        isRefreshing = false;


        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The drawer indicator is off so the custom menu icon shows. Because of that, the
        // navigation click listener has to open and close the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.menu);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshVisitList);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh, R.color.refresh1, R.color.refresh2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner always shows for a fixed 1000 ms, and the reload only starts after
                // that, if isRefreshing is false. Menu codes not listed below just stop the
                // spinner.
                swipeRefreshLayout.setRefreshing(true);
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.d("Are we Refreshing", isRefreshing.toString());
                        swipeRefreshLayout.setRefreshing(false);
                        if (!isRefreshing) {
                            Log.d("Lets", "refresh");
                            if (selected_menu == 0) {
                                Log.d("Lets", "refresh");
                                populateVisitListView("");
                            } else if (selected_menu == 2) {
                                Log.d("Incomplete", "Visits Refersh");
                                populateVisitListViewCompleted("", "");
                            } else if (selected_menu == 16) {
                                getServiceRequests("", "", "");
                            } else if (selected_menu == 17) {
                                getAddDocumentsList("");
                            } else if (selected_menu == 18) {
                                populateVisitListViewFutureVisits("");
                            } else if (selected_menu == 19) {
                                // Menu 19 refreshes with "0", not with a selected patient id.
                                getCompanyProtocolDocumentsDashboardList("0");
                            } else if (selected_menu == 48) {
                                populateVisitListViewFollowUp("");
                            }
                        }
                    }
                }, 1000);
            }
        });

        tvSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> paramsLounge = new HashMap();
                // Sign-out sends only the session key. On success the stored user id is blanked
                // before Login opens, the back stack above it is cleared with CLEAR_TOP, and this
                // activity finishes.
                paramsLounge.put("sKey", LOGIN_SESSION_KEY);
                JSONObject parameters = new JSONObject(paramsLounge);

                DataModel.sharedInstance().volleyJsonObjectPost1(true, SMDashboardActivity.this, CONSTANTS.SIGN_OUT_URL, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            SharedPrefManager.getInstance(SMDashboardActivity.this).storeUserID("");

                            Intent intent = new Intent(SMDashboardActivity.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        });

        llnewpatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the user is checked out, menus 0, 16 and 18 cannot create anything and
                // show the checkout status message. Other menus are not blocked.
                if (isUserCheckoutYN && (selected_menu == 0 || selected_menu == 18 || selected_menu == 16)) {
                    try {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (selected_menu == 16) {
                    gotoCreateServiceRequest();
                } else if (selected_menu == 17) {
                    gotoAddDocuments("", "", "", "", true, temp_company_id, branchId);
                } else if (selected_menu == 18) {
                    gotoAddFutureVisit("0");
                } else if (selected_menu == 19) {
                    gotoAddCompanyProtocol("0", "", "0", "0");
                } else {
                    Map<String, Object> paramsLounge = new HashMap();
                    paramsLounge.put("sKey", LOGIN_SESSION_KEY);
                    JSONObject parameters = new JSONObject(paramsLounge);
                    // Before a visit is created a session check runs. CreateVisitActivity opens
                    // only from its success callback.
                    DataModel.sharedInstance().volleyCreateSessionPost(true, SMDashboardActivity.this, CONSTANTS.CREATE_SESSION_CHECK_URL, parameters, new DataModel.ServerLoginCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // If "d", "sessionId" or "Token" is missing, getString throws
                                // JSONException, which is caught, and no screen opens.
                                JSONObject resultObj = result.getJSONObject("d");
                                String sessionId = resultObj.getString("sessionId");
                                String token = resultObj.getString("Token");
                                if (sessionId != null && token != null) {

                                    Intent intent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                    intent.putExtra("key", LOGIN_SESSION_KEY);
                                    intent.putExtra("loginname", LOGIN_NAME);
                                    intent.putExtra("visitid", "");
                                    intent.putExtra("from_dash_board", true);
                                    startActivity(intent);
                                } else {
                                    showalertmessage("The quality of your network is not enough to start a video or audio call, please try it again later or connect to another network");
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public String onError(String error) {
                            // The error text is matched literally. Only that message leads to the
                            // login alert, and any other error shows the generic server error.
                            if (error.contains("You already logged in another device.")) {
                                showloginalertmessage(error);
                            } else
                                DataModel.sharedInstance().showservererror(getApplicationContext());
                            return null;
                        }
                    });
                }

            }
        });
        etSecurity_number = (EditText) findViewById(R.id.etSecurity_number);
        etSecurity_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Validation runs whenever the trimmed text is exactly 9 characters, so it repeats
                // on every edit that leaves 9. The untrimmed text is what gets sent.
                if (etSecurity_number.getText().toString().trim().length() == 9) {
                    getssnvalidation(etSecurity_number.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getCategory();
        GetUserCheckoutDetails();
        showSearchCompanyPopup();
        prepareListData(false);


        super.onCreate(savedInstanceState);
    }


}
