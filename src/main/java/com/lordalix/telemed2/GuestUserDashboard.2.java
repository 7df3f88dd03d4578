package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
 * Dashboard for guest users: a navigation drawer, a patient search with its visit list, a
 * company-selection popup and the check-in/checkout and new-visit actions. selected_menu holds the
 * current menu number (0 until a menu item is chosen), and it decides which actions and lists
 * apply.
 */
public class GuestUserDashboard extends Activity {

	TextView tvSignout;
	LinearLayout llnewpatient;
	TextView firstname,tv_lastname, tv_ssn,tv_phonenumbernr,tv_zipcode,tv_branh;
	TextView sc_tv_branch;
	EditText etSecurity_number;
	public String LOGIN_SESSION_KEY="";
	public String LOGIN_NAME="";
	TextView tv_firstname,tv_tittle,no_patients_found;
	ImageView menu_btn;
	ArrayList<Visit> arrayOfVisits=new ArrayList<Visit>();
	VisitAdapter visitAdapter;
	SRVisitAdapter srVisitAdapter;
	int selected_menu=0;
	ListView lvsmlist;
	LinearLayout ll_previous_details_layout, ll_complete_data, ll_incomplete_data;
	ImageView img_pop_up_close;
	LinearLayout ll_select_company_popup, ll_search_company_popup;
	LinearLayout ll_select_company_loadCompanySearch;
	LinearLayout ll_select_company_changeCompany;
	LinearLayout ll_select_company_actionbar;
	LinearLayout ll_visit_or_request;
	RelativeLayout llVisitType,rl_checkout;
	RadioGroup rgVisitSR;
	RadioButton rbCreateVisit,rbCreateSR;
	String First_Name,first_name_label;
	String Last_Name,last_name_label;
	String ssn,ssn_label;
	String Phone_No,phone_no_label;
	String zip,zip_label;
	String Branch,branch_label;
	LinearLayout ll_sc_action_bar;
	TextView sc_tv_ComSearch;
	TextView tv_remotePT_phoneNO;
	ImageView iv_company_change,add_user_icon, checkout_run, checkout_time;
	LinearLayout ll_company_change;
	TextView tv_company_change, tv_type_change;
	LinearLayout llTypeInfo;
	RecyclerView recyclerView;
	CompanyAdapter companyAdapter;
	CompanyAdapter companyAdapteredit;
	CompanyAdapter patientAdapter;
	RecyclerView precyclerView;
	RecyclerView crecyclerView;
	EditText etSearch, etCSearch;
	EditText etpSearch;
	ImageView img_clear, cimg_clear;
	ImageView pimg_clear;
	TextView tv_tittle_popup;
	Button btn_continue, btn_cancel;
	LinearLayout ll_btns_layout;
	LinearLayout llpatientSearch;
	Boolean isRefreshing;
	boolean getData = true;
	boolean getDataEdit = false;
	TextView tv_company;
	Spinner spcompany, sppurpose;
	RelativeLayout llCompanySelect, llAddDocBranch;
	LinearLayout llCompanySearch;
	RelativeLayout llPurpose;

	String company_id = "";

	ArrayList<Company> arrayOfCompanies=new ArrayList<Company>();
	ArrayList<Company> arrayOfCompaniesEdit=new ArrayList<Company>();
	ArrayList<Company> arrayOfPatients=new ArrayList<Company>();
	Spinner spVisitType,spDocbranch;
	String branchName;
	String branchId = "";
	String edit_company_id = "0";

	ArrayList<String> getBranchNames = new ArrayList<String>();
	ArrayList<String> getBranchIds = new ArrayList<String>();
	ArrayList<String> purposelist = new ArrayList<String>();

	ExpandableListView expandableList;
	List<String> listDataHeader ,listDataHeaderid,sublistDataHeaderid,sublistDataHeaderid4;
	List<String> sublistDataHeaderTittle,sublistDataHeaderTittle4;
	HashMap<String, List<String>> listDataChild;
	/**
	 * -1 means no group is expanded yet; the expand listener keeps at most one group open.
	 */
	int lastExpandedPosition = -1;
	boolean menu_clicked = false;

	ShimmerFrameLayout shimmerContainer;
	ShimmerFrameLayout pshimmerContainer;

	LinearLayout action_bar_global_user;

	String temp_company_id = "";
	String temp_company_name = "";
	String temp_company_id_edit = "";
	String temp_company_name_edit = "";
	String temp_type = "";
	String temp_type_name = "";
	String temp_purpose = "";
	String temp_purpose_name = "";
	boolean temp_followup;

	ArrayList<String> catnames = new ArrayList<String>();
	boolean isUserCheckoutYN;
	LinearLayout llFollowup;
	RadioGroup rgFollowup;
	RadioButton rbFollowupyes, rbFollowupno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_private_user);

		lvsmlist =  (ListView)findViewById(R.id.lvsmlist);
		lvsmlist.setAdapter(null);

		action_bar_global_user = (LinearLayout) findViewById(R.id.action_bar_global_user);

		ll_sc_action_bar = findViewById(R.id.ll_sc_action_bar);
		no_patients_found = findViewById(R.id.no_patients_found);
		no_patients_found.setText(AppController.getInstance().dynamicMessages.get("27"));
		ll_previous_details_layout = findViewById(R.id.ll_previous_visit_details_popup);
		ll_incomplete_data = findViewById(R.id.ll_visit_details_popup);
		ll_complete_data = findViewById(R.id.ll_edit_visit_details_popup);
		ll_select_company_actionbar = (LinearLayout) findViewById(R.id.ll_select_company_actionbar);
		ll_select_company_changeCompany = (LinearLayout) findViewById(R.id.ll_select_company_changeCompany);
		ll_select_company_loadCompanySearch = (LinearLayout) findViewById(R.id.ll_select_company_loadCompanySearch);
		ll_select_company_loadCompanySearch.setVisibility(View.GONE);
		ll_visit_or_request = (LinearLayout) findViewById(R.id.ll_VisitorServiceRequest);
		llVisitType = (RelativeLayout) findViewById(R.id.llVisitType);

		rgVisitSR = (RadioGroup) findViewById(R.id.rgVisitSR);
		rbCreateVisit = (RadioButton) findViewById(R.id.rbCreateVisit);
		rbCreateSR = (RadioButton) findViewById(R.id.rbCreateSR);

		rl_checkout = findViewById(R.id.rl_checkout);
		checkout_run = findViewById(R.id.img_run);
		checkout_time = findViewById(R.id.img_time);

		firstname = (TextView) findViewById(R.id.firstname_tv);
		tv_lastname = (TextView) findViewById(R.id.tv_lastname);
		tv_ssn = (TextView) findViewById(R.id.tv_ssn);
		tv_phonenumbernr = (TextView) findViewById(R.id.tv_phonenumbernr);
		tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
		tv_branh = (TextView) findViewById(R.id.tv_branh);
		sc_tv_branch = (TextView) findViewById(R.id.sc_tv_branch);

		// Every label here must exist in the loaded page JSON. A missing key throws JSONException,
		// which is rethrown unchecked and ends the activity's creation.
		try {
			First_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstNameLbl");
			// Keeps all but the final character of each label, e.g. a 6-character label keeps
			// characters 0 to 4. An empty label makes substring(0, -1) throw
			// StringIndexOutOfBoundsException.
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
			throw new RuntimeException(e);
		}

		// Labels are parsed as HTML, so markup in the stored text is rendered rather than shown
		// literally.
		firstname.setText(Html.fromHtml(first_name_label));
		tv_lastname.setText(Html.fromHtml(last_name_label));
		tv_ssn.setText(Html.fromHtml(ssn_label));
		tv_phonenumbernr.setText(Html.fromHtml(phone_no_label));
		tv_zipcode.setText(Html.fromHtml(zip_label));
		tv_branh.setText(Html.fromHtml(branch_label));
		sc_tv_branch.setText(Html.fromHtml(branch_label));

		// Both checkout icons are tinted white while checked out and green otherwise.
		if(AppController.getInstance().isCheckedOut) {
			checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
			checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
		} else {
			checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
			checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
		}

		rl_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isUserCheckoutYN picks the dialog: check-in prompt when set, checkout prompt
				// when not.
				if (isUserCheckoutYN) {
					showCheckInAlertMessage();
				} else {
					showCheckoutAlertMessage();
				}
			}
		});

		// An empty click listener makes these popups clickable, so taps on them are consumed
		// instead of reaching the views underneath. The same holds for ll_select_company_popup and
		// empty_view below.
		ll_previous_details_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		ll_incomplete_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		ll_complete_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		// The flag is reset to false each time the dashboard is created.
		SharedPrefManager.getInstance(GuestUserDashboard.this).storeFromSR(false);

		llTypeInfo = (LinearLayout) findViewById(R.id.ll_visit_cat);
		llTypeInfo.setVisibility(View.GONE);
		llpatientSearch = (LinearLayout) findViewById(R.id.ll_patient_search);
		llpatientSearch.setVisibility(View.GONE);
		tv_firstname=(TextView)findViewById(R.id.tv_firstname);
		etpSearch = (EditText)findViewById(R.id.etPSearch);

		ll_select_company_popup = (LinearLayout) findViewById(R.id.ll_select_company_popup);
		ll_select_company_popup.setVisibility(View.GONE);
		ll_search_company_popup = (LinearLayout) findViewById(R.id.ll_search_company_popup);
		ll_search_company_popup.setVisibility(View.GONE);

		company_id = SharedPrefManager.getInstance(GuestUserDashboard.this).getcompnayID();

		add_user_icon = (ImageView) findViewById(R.id.add_user_icon);

		img_pop_up_close = (ImageView) findViewById(R.id.img_pop_up_close);
		img_pop_up_close.setVisibility(View.VISIBLE);
		img_pop_up_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_select_company_popup.setVisibility(View.GONE);
				// Closing the popup also runs the patient-search clear handler. pimg_clear is
				// assigned further down in onCreate, which is fine because this only runs on a
				// later click.
				pimg_clear.performClick();
			}
		});

		ll_select_company_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		shimmerContainer = findViewById(R.id.shimmer_view_container);
		shimmerContainer.setVisibility(View.GONE);
		pshimmerContainer = findViewById(R.id.pshimmer_view_container);
		pshimmerContainer.setVisibility(View.GONE);

		// The shimmer animations start while the containers are GONE, so a container that is later
		// shown is already animating.
		shimmerContainer.startShimmerAnimation();
		pshimmerContainer.startShimmerAnimation();

		tv_tittle_popup = (TextView) findViewById(R.id.tv_title);
		tv_tittle_popup.setText("Select Company");

		ll_btns_layout = (LinearLayout) findViewById(R.id.ll_btns_layout);
		img_clear = (ImageView) findViewById(R.id.img_clear);
		pimg_clear = (ImageView) findViewById(R.id.pimg_clear);
		pimg_clear.setVisibility(View.GONE);

		// Resets the company search: the field becomes editable again and results are emptied.
		// etSearch is assigned further down; the handler only reads it on click.
		img_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
			public void onClick(View v) {
				etpSearch.setText("");
				etpSearch.setEnabled(true);
				pimg_clear.setVisibility(View.GONE);
				arrayOfPatients.clear();
				patientAdapter.notifyDataSetChanged();
				arrayOfVisits.clear();
				// Both visit adapters are null-checked because srVisitAdapter is not created in
				// onCreate, and visitAdapter is only created at its end.
				if(visitAdapter != null ) {
					visitAdapter.notifyDataSetChanged();
				}
				if(srVisitAdapter != null ) {
					srVisitAdapter.notifyDataSetChanged();
				}
				pshimmerContainer.setVisibility(View.GONE);
			}
		});

		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_select_company_popup.setVisibility(View.GONE);
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.rv_company);
		precyclerView = (RecyclerView) findViewById(R.id.rv_patient);
		crecyclerView = (RecyclerView) findViewById(R.id.rv_company_edit);

		// Each RecyclerView needs its own LinearLayoutManager, because RecyclerView rejects a
		// layout manager already attached to another view.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		LinearLayoutManager playoutManager = new LinearLayoutManager(this);
		precyclerView.setLayoutManager(playoutManager);

		LinearLayoutManager clayoutManager = new LinearLayoutManager(this);
		crecyclerView.setLayoutManager(clayoutManager);

		// The adapters wrap the activity's own lists. Code clears or fills those lists and then
		// calls notifyDataSetChanged on the matching adapter.
		companyAdapter = new CompanyAdapter(arrayOfCompanies);
		companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
		patientAdapter = new CompanyAdapter(arrayOfPatients);

		recyclerView.setAdapter(companyAdapter);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
		recyclerView.addItemDecoration(dividerItemDecoration);

		DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(this, playoutManager.getOrientation());
		precyclerView.addItemDecoration(dividerItemDecoration1);

		DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(this, clayoutManager.getOrientation());
		crecyclerView.addItemDecoration(dividerItemDecoration2);

		precyclerView.setAdapter(patientAdapter);
		crecyclerView.setAdapter(companyAdapteredit);

		etSearch = (EditText) findViewById(R.id.etSearch);
		spcompany = (Spinner) findViewById(R.id.spcompany);

		llCompanySelect = (RelativeLayout) findViewById(R.id.llCompanySelect);
		llAddDocBranch = (RelativeLayout) findViewById(R.id.rlAddDocBranch);
		spDocbranch = (Spinner) findViewById(R.id.spAddDocBranch);
		spDocbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// getBranchIds and getBranchNames must be parallel lists, in the same order as the
				// spinner's items, because one position indexes both.
				branchId = getBranchIds.get(position);
				branchName = getBranchNames.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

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

		ArrayList<String> plist = new ArrayList<String>();
		// The purpose spinner holds only the stored purpose name, so it shows one entry.
		plist.add(SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposename());

		ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(GuestUserDashboard.this,
				android.R.layout.simple_spinner_item, plist);
		dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sppurpose.setAdapter(dataAdapter4);

		// The follow-up row is shown only when the stored purpose id equals "1".
		if (SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposeid().equals("1")) {
			llFollowup.setVisibility(View.VISIBLE);
		} else {
			llFollowup.setVisibility(View.GONE);
		}

		img_clear.setVisibility(View.GONE);
		ll_btns_layout.setVisibility(View.VISIBLE);

		tvSignout =(TextView)findViewById(R.id.tvSignout);
		// setOnClickListener keeps only the last listener, so the sign-out listener set further
		// down replaces this one.
		tvSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iLogin = new Intent(GuestUserDashboard.this,Login.class);
				iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iLogin);
			}
		});

		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

			@Override
			public void onClick(View view, int position) {

				// The chosen company is read before arrayOfCompanies is cleared, since position
				// indexes that list.
				Company sCompany = (Company) arrayOfCompanies.get(position);

				getData = false;
				etSearch.setText(sCompany.name);
				etSearch.setEnabled(false);

				temp_company_id = sCompany.id;
				temp_company_name = sCompany.name;

				// Menus 17 and 18 show the branch row after a company is picked; other menus show
				// the buttons instead.
				if(selected_menu == 17 || selected_menu == 18) {
					llAddDocBranch.setVisibility(View.VISIBLE);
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
			public void onClick(View view, int position) {

				Company sCompany = (Company) arrayOfCompaniesEdit.get(position);

				getDataEdit = false;
				etCSearch.setText(sCompany.name);
				etCSearch.setEnabled(false);

				temp_company_id_edit = sCompany.id;
				temp_company_name_edit = sCompany.name;
				// edit_company_id is updated before getEditBranches() is called.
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
			public void onClick(View view, int position) {

				Company sCompany = (Company) arrayOfPatients.get(position);

				getData = false;
				etpSearch.setEnabled(false);
				etpSearch.setText(sCompany.name);
				pimg_clear.setVisibility(View.VISIBLE);

				// On menu 50, picking a patient fills the search field but does not load visits.
				if (selected_menu != 50) {
					loadVisits(sCompany.name, sCompany.id);
				}
				arrayOfPatients.clear();
				patientAdapter.notifyDataSetChanged();

			}
			@Override
			public void onLongClick(View view, int position) {



			}

		}));

		ll_company_change = (LinearLayout) findViewById(R.id.ll_company_change);
		ll_company_change.setVisibility(View.GONE);
		tv_company_change = (TextView) findViewById(R.id.tv_company_change);
		tv_type_change = (TextView) findViewById(R.id.tv_visit_cat);
		iv_company_change = (ImageView) findViewById(R.id.iv_company_change);

		iv_company_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// setMargins takes pixels, so these margins are 10 px regardless of screen
				// density.
				params.setMargins(10, 0, 10, 10);
				ll_select_company_popup.setVisibility(View.VISIBLE);
				// Reopening the popup starts from an empty company search.
				img_clear.performClick();
				ll_btns_layout.setVisibility(View.VISIBLE);
				ll_visit_or_request.setVisibility(View.GONE);
				action_bar_global_user.setVisibility(View.VISIBLE);
				tv_tittle_popup.setText("Select Company");
				ll_select_company_actionbar.setVisibility(View.GONE);
				ll_select_company_changeCompany.setVisibility(View.GONE);
				ll_select_company_loadCompanySearch.setPadding(10, 10, 10, 10);
				ll_select_company_loadCompanySearch.setLayoutParams(params);
				// Copies the stored type, purpose, follow-up and company into the temp_* fields.
				// The spinners and radio buttons are then set from these values.
				temp_type = SharedPrefManager.getInstance(GuestUserDashboard.this).gettypenameID();
				temp_type_name = SharedPrefManager.getInstance(GuestUserDashboard.this).gettypename();
				temp_purpose = SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposeid();
				temp_purpose_name = SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposename();
				temp_followup = SharedPrefManager.getInstance(GuestUserDashboard.this).getfollowupid();
				temp_company_id = SharedPrefManager.getInstance(GuestUserDashboard.this).getcompnayID();
				temp_company_name = SharedPrefManager.getInstance(GuestUserDashboard.this).getcompnayname();

				// Falls back to the first item when the stored name is not in the list, so indexOf
				// never returns -1 here.
				if(catnames.contains(temp_type_name)) {
					spVisitType.setSelection(catnames.indexOf(temp_type_name));
				} else {
					spVisitType.setSelection(0);
				}

				if(purposelist.contains(SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposename())) {
					sppurpose.setSelection(purposelist.indexOf(SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposename()));
				} else {
					sppurpose.setSelection(0);
				}

				if(temp_followup) {
					rbFollowupyes.setChecked(true);
				} else {
					rbFollowupno.setChecked(true);
				}

				// Follow-up companies are fetched only when the company selector is visible.
				if(llCompanySelect.getVisibility() == View.VISIBLE) {
					getFollowupCompanies();
				}
			}
		});

		((LinearLayout) findViewById(R.id.empty_view)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		tvSignout =(TextView)findViewById(R.id.tvSignout);
		llnewpatient = (LinearLayout)findViewById(R.id.llnewpatient);


		tv_tittle=(TextView)findViewById(R.id.tv_tittle_sm_dashboard);
		setTitle(R.string.title_activity_sm_dashboard);
		if (getActionBar() != null)
			getActionBar().hide();


		expandableList = (ExpandableListView) findViewById(R.id.navigationmenu);
		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

											 @Override
											 public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
												 // listDataHeaderid must be parallel to
												 // listDataHeader, since both are indexed by
												 // groupPosition.
												 Log.e("listDataHeaderidsm", listDataHeaderid.get(groupPosition));
												 // When the parent is click
												 if(listDataChild.get(listDataHeader.get(groupPosition)).size() == 0) {

													 // The patient search is cleared only when it has
													 // text. menu_clicked records that this clearing came
													 // from a menu tap.
													 if(!etpSearch.getText().toString().equals("")) {
														 menu_clicked = true;
														 etpSearch.setText("");
														 etpSearch.setEnabled(true);
														 pimg_clear.setVisibility(View.GONE);
														 arrayOfPatients.clear();
														 patientAdapter.notifyDataSetChanged();
														 pshimmerContainer.setVisibility(View.GONE);
													 }

													 // Only groups without children navigate. Ids "50"
													 // and "46" both go to menu 50, and "49" and "45" to
													 // menu 49; other ids do nothing.
													 if (listDataHeaderid.get(groupPosition).equals("50") || listDataHeaderid.get(groupPosition).equals("46")) {

														 onNavigationItemSelected(50, listDataHeader.get(groupPosition));

													 } else if (listDataHeaderid.get(groupPosition).equals("49") || listDataHeaderid.get(groupPosition).equals("45")) {

														 onNavigationItemSelected(49, listDataHeader.get(groupPosition));

													 }

												 }

												 // Returning false lets the list's default expand and
												 // collapse handling run.
												 return false;

											 }

										 }

				);

		// Listview child click listener
		expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

											 @Override
											 public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {

												 if(!etpSearch.getText().toString().equals("")) {
													 menu_clicked = true;
													 etpSearch.setText("");
													 etpSearch.setEnabled(true);
													 pimg_clear.setVisibility(View.GONE);
													 arrayOfPatients.clear();
													 patientAdapter.notifyDataSetChanged();
													 pshimmerContainer.setVisibility(View.GONE);
												 }

												 if (listDataChild.get(listDataHeader.get(groupPosition)).size() > 0) {

													 // Children of group "24" are looked up by
													 // childPosition in sublistDataHeaderid and
													 // sublistDataHeaderTittle. Those lists must hold
													 // that group's children in display order.
													 if (listDataHeaderid.get(groupPosition).equals("24")) {


														 if(sublistDataHeaderid .get(childPosition).equals("21")) {

															 onNavigationItemSelected(7, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("22")) {

															 onNavigationItemSelected(8, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("23")) {

															 onNavigationItemSelected(9, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("24")) {

															 onNavigationItemSelected(10, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("25")) {

															 onNavigationItemSelected(11, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("28")) {

															 onNavigationItemSelected(12, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("40")) {

															 onNavigationItemSelected(13, sublistDataHeaderTittle .get(childPosition));

														 } else if(sublistDataHeaderid .get(childPosition).equals("38")) {

															 onNavigationItemSelected(18, sublistDataHeaderTittle .get(childPosition));
														 }

													 }
													 // Groups "28" and "29" share sublistDataHeaderid4
													 // and sublistDataHeaderTittle4, again indexed by
													 // childPosition. Ids "43"/"41" map to menu 15 and
													 // "44"/"42" to menu 16.
													 if (listDataHeaderid.get(groupPosition).equals("28") || listDataHeaderid.get(groupPosition).equals("29")) {

														 if(sublistDataHeaderid4 .get(childPosition).equals("43") || sublistDataHeaderid4 .get(childPosition).equals("41")) {

														 	 onNavigationItemSelected(15, sublistDataHeaderTittle4 .get(childPosition));

														 } else if(sublistDataHeaderid4 .get(childPosition).equals("44") || sublistDataHeaderid4 .get(childPosition).equals("42")) {

															 onNavigationItemSelected(16, sublistDataHeaderTittle4 .get(childPosition));

														 }
													 }

												 }

												 return false;
											 }
										 }

				);

		// Listview Group expanded listener
		expandableList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses the previously open group so only one group stays expanded.
						if (lastExpandedPosition != -1
								&& groupPosition != lastExpandedPosition) {
							expandableList.collapseGroup(lastExpandedPosition);
						}
						lastExpandedPosition = groupPosition;
					}


				}

				);

		menu_btn = (ImageView) findViewById(R.id.iv_menu);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		LOGIN_SESSION_KEY=SharedPrefManager.getInstance(
				GuestUserDashboard.this).getUserID();
		LOGIN_NAME=SharedPrefManager.getInstance(
				GuestUserDashboard.this).getUserName();

		isRefreshing = false;

		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		// With the drawer indicator disabled, the toggle calls the toolbar navigation click
		// listener set below. That listener opens and closes the drawer by hand, using the custom
		// menu icon.
		toggle.setDrawerIndicatorEnabled(false);
		toggle.setHomeAsUpIndicator(R.drawable.menu);
		toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(drawer.isDrawerVisible(Gravity.START)) { // This will close the drawer when its open when clicking on Navigation Icon
					Log.e("qwertyui", "1111111111");
					drawer.closeDrawer(Gravity.START);
				} else  // this will open the drawer when navigation Icon is clicked
				{
					Log.e("qwertyui", "222222222222");
					drawer.openDrawer(Gravity.START);
				}

			}
		});


		drawer.addDrawerListener(toggle);

		// syncState runs after the listener is added so the toggle matches the drawer's current
		// state.
		toggle.syncState();

		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshVisitList);
		swipeRefreshLayout.setColorSchemeResources(R.color.refresh,R.color.refresh1, R.color.refresh2);

		// Set a listener to be notified when a refresh is invoked.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Shows the spinner for a second, then reloads the visit list when on menu 50.
				swipeRefreshLayout.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// isRefreshing is a Boolean object. It is set to false above, before any
						// refresh can fire, so toString here never sees null.
						Log.d("Are we Refreshing", isRefreshing.toString());
						swipeRefreshLayout.setRefreshing(false);
						if (!isRefreshing) {
							Log.d("Lets","refresh");
							// A pull to refresh only reloads visits on menu 50; on other menus it
							// just hides the spinner.
							if (selected_menu == 50) {
								Log.d("Lets","refresh");
								populateVisitListView(true);
							}
						}
					}
				}, 1000);
			}
		});

		tvSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map attributes = new HashMap<>();
				attributes.put("sKey", LOGIN_SESSION_KEY);

				JSONObject jsonObject = new JSONObject(attributes);

				DataModel.sharedInstance().volleyJsonObjectPost1(true, GuestUserDashboard.this,
						CONSTANTS.SIGN_OUT_URL, jsonObject,
						new DataModel.ServerCallback() {

							@Override
							public ArrayList<Visit> onSuccess(JSONObject result) {

								try {

									// The stored user id is cleared before returning to Login.
									// CLEAR_TOP plus finish() removes this dashboard from the back
									// stack.
									SharedPrefManager.getInstance(
											GuestUserDashboard.this).storeUserID(
											"");
									Intent iLogin = new Intent(
											GuestUserDashboard.this,
											Login.class);
									iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(iLogin);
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
				// While checked out, menus 0, 18 and 16 show the checkout-status message instead
				// of starting a visit; other menus go on to the session check.
				if (isUserCheckoutYN && (selected_menu == 0 || selected_menu == 18 || selected_menu == 16) ) {
					try {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in")
								.getString("checkout_status"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					Map attributes = new HashMap<>();
					attributes.put("sKey", LOGIN_SESSION_KEY);

					JSONObject jsonObject = new JSONObject(attributes);
					DataModel.sharedInstance().volleyCreateSessionPost(true,
							GuestUserDashboard.this,
							CONSTANTS.CREATE_SESSION_CHECK_URL, jsonObject,
							new DataModel.ServerLoginCallback() {

								@Override
								public ArrayList<Visit> onSuccess(JSONObject response) {
									String token;
									String sessionId;
									try {
										// The session id and token are read from the "d" object of
										// the response. A missing key throws JSONException, which
										// is only logged, so no screen opens.
										JSONObject obj = response.getJSONObject("d");
										sessionId = obj.getString("sessionId");
										token = obj.getString("Token");

										 if (sessionId != null && token != null) {

											Intent iNewVisit = new Intent(GuestUserDashboard.this,
													GuestCreateVisit.class);

											iNewVisit.putExtra("key", LOGIN_SESSION_KEY);
											iNewVisit.putExtra("loginname", LOGIN_NAME);
											// An empty visitid, with from_dash_board set, is
											// passed when opening the new-visit screen from here.
											iNewVisit.putExtra("visitid", "");
											iNewVisit.putExtra("from_dash_board", true);

											startActivity(iNewVisit);

										} else {

											showalertmessage("The quality of your network is not enough to start a video or audio call, please try it again later or connect to another network");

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

									// The already-logged-in case is detected by matching this text
									// in the error message. Any other error shows the generic
									// server error.
									if (error.contains("You already logged in another device.")) {

										showloginalertmessage(error);

									} else {
										DataModel.sharedInstance().showservererror(getApplicationContext());
									}

									return null;
								}

							});

				}

			}
		});

		etSecurity_number = (EditText) findViewById(R.id.etSecurity_number);
		etSecurity_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// validate once a full 9-digit SSN has been entered
				if(etSecurity_number.getText().toString().trim().length() == 9) {
					getssnvalidation(etSecurity_number.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The drawer's menu data is prepared before the visit adapter is attached and the visits
		// are loaded.
		prepareListData(false);
		arrayOfVisits.clear();
		visitAdapter = new VisitAdapter(GuestUserDashboard.this, R.layout.visit_item, arrayOfVisits);
		lvsmlist.setAdapter(visitAdapter);

		populateVisitListView(true);


		super.onCreate(savedInstanceState);
	}

}
