/*
 * Runs the guest user's dashboard. onCreate binds the views, reads labels from the
 * AppController.manAll JSON, builds the drawer from AppController.dynamicMenu through
 * prepareListData and loads visits with populateVisitListView. Server calls go through DataModel
 * with the session key and carry on in callbacks, so each flow is a chain of callbacks. A visit
 * tap follows either the follow-up chain (checkforcompletedVisit, showPreviousDataAlert) or the
 * doctor chain (abortvisitgotodoctorselection through gotoSMVideoCall). arrayOfVisits is the only
 * row source for the list adapters, and selected_menu and isUserCheckoutYN decide what taps and
 * reloads do.
 */
package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.AdapterView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import android.graphics.Bitmap;
import android.net.Uri;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.util.Calendar;
import java.util.Date;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Toast;
import java.net.URLEncoder;

/**
 * Dashboard for guest users: a navigation drawer, a patient search with its visit list, a
 * company-selection popup and the check-in/checkout and new-visit actions. selected_menu holds the
 * current menu number (0 until a menu item is chosen), and it decides which actions and lists
 * apply.
 *
 * Dashboard listing the guest user's visits. Tapping a row either opens a future visit, starts a
 * new visit after a session check, or continues an existing visit through the follow-up or
 * doctor-selection flow.
 *
 * Guest dashboard screen. The members here build its popups and route visit actions to other
 * screens.
 *
 * Dashboard for guest users. Back navigation is disabled, and the visit list and company spinner
 * are rebuilt on each menu selection and each follow-up company request.
 *
 * Dashboard activity that loads cancellation reasons, patient sub-reasons and the dynamic menu,
 * deletes visits, and shows the success and check-in/check-out dialogs.
 */
public class GuestUserDashboard extends Activity {

    /**
     * Sent as sKey in the follow-up and remote-patient requests; empty until set.
     *
     * Sent as "sKey" with every request from this screen, and removed from each logged copy of the
     * parameters.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * Set in onCreate from the stored user name and passed as the "loginname" extra when the
     * new-patient button opens GuestCreateVisit.
     */
    public String LOGIN_NAME = "";

    //IMAGEVIEW
    ImageView menu_btn;

    //TEXTVIEW
    TextView tv_tittle;
    TextView tv_tittle_popup;
    TextView tv_remotePT_phoneNO;
    TextView no_patients_found;

    //shimmer
    ShimmerFrameLayout shimmerContainer;
    ShimmerFrameLayout pshimmerContainer;


    /**
     * Set to true by either lock-patient check when the server reports the patient as locked. No
     * shown code sets it back to false.
     */
    boolean isPatientLocked = false;


    //ARRAYLISTS
    ArrayList<Visit> arrayOfVisits = new ArrayList<>();

    //RECYCLERVIEW
    RecyclerView recyclerView;
    VisitAdapter visitAdapter;
    SRVisitAdapter srVisitAdapter;

    //VARIABLES
    int selected_menu = 0;
    String dashboardposition = "";
    /**
     * Set to false when a row is picked from the company or the patient search results.
     */
    boolean getData = true;
    /**
     * Set to false when a row is picked from the company edit results.
     */
    boolean getDataEdit = false;

    //Follow up
    RadioGroup rgFollowup;
    RadioButton rbFollowupyes;
    RadioButton rbFollowupno;
    LinearLayout llFollowup;

    Button btn_continue;
    Button btn_cancel;

    //ADD Patient
    RadioGroup rgVisitSR;
    RadioButton rbCreateVisit;
    RadioButton rbCreateSR;
    RelativeLayout llCompanySelect;
    RelativeLayout llPurpose;
    RelativeLayout llVisitType;

    CompanyAdapter companyAdapter;
    CompanyAdapter companyAdapteredit;
    RecyclerView crecyclerView;

    ArrayList<RecordGetter> companyrecordlist;
    ArrayList<String> companylist;
    ArrayAdapter<String> comadapter;
    EditText etCSearch;
    LinearLayout id_llSelectedFilesHolder;
    ImageView cimg_clear;


    //NewPatient
    EditText etpSearch;
    CompanyAdapter patientAdapter;
    RecyclerView precyclerView;
    /**
     * Loaded in onCreate from the company id stored in SharedPrefManager.
     */
    String company_id = "";
    LinearLayout llTypeInfo;
    RelativeLayout llAddDocBranch;

    /**
     * Holds the "status" flag from the last SSN validation reply. It keeps its previous value when
     * the reply fails to parse.
     */
    boolean validateSSN = false;

    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    ArrayList<Company> arrayOfPatients = new ArrayList<>();

    //SPINNER
    Spinner spcompany;
    Spinner sppurpose;
    Spinner changeTo;
    Spinner spDocbranch;
    /**
     * Updated by the branch spinner listener from getBranchIds at the selected position.
     */
    String branchId = "";
    Spinner checkout_for;
    Spinner sp_edit_branch;
    ImageView add_user_icon;


    Spinner spNoOfHours;
    Spinner spVisitType;

    //ExpandableListAdapter and listviews
    ExpandableListAdapter mMenuAdapter;
    ExpandableListView expandableList;
    List<String> listDataHeader;
    List<String> listDataHeaderid;
    List<String> sublistDataHeader;
    List<String> sublistDataHeaderid;
    List<String> sublistDataHeader4;
    List<String> sublistDataHeaderid4;
    List<String> sublistDataHeaderTittle;
    List<String> sublistDataHeaderTittle4;
    HashMap<String, List<String>> listDataChild;
    /**
     * -1 means no drawer group has been expanded yet. The expand listener collapses the group
     * stored here before it records the new one, so at most one group stays open.
     */
    int lastExpandedPosition = -1;
    LinearLayout llnewpatient;
    LinearLayout llpatientSearch;

    /**
     * Set to true when a drawer tap has to clear a non-empty patient search first.
     */
    boolean menu_clicked = false;
    //VARIABLES
    LinearLayout ll_btns_layout;

    //All Edit Text
    EditText etSecurity_number;
    TextView etDateofbirth;

    /**
     * Holds the raw branch label from manAll visitPage.branchLbl. branch_label keeps the same text
     * without its last character.
     */
    String Branch;
    /**
     * Check-in time, check-out time and check-out number, copied from the "d" object by
     * GetUserCheckoutDetails.
     */
    String CheckinTime;
    String CheckoutNumber;
    String CheckoutTime;
    TextView check_in_time;
    TextView current_date;
    TextView firstname;
    /**
     * Starts as AppController.isCheckedOut and is refreshed by GetUserCheckoutDetails. When true,
     * the checkout icon opens the check-in dialog, and visit taps and new visits on menus 0, 16
     * and 18 show the checkout_status message instead.
     */
    boolean isUserCheckoutYN;

    //ProfileCompanySearch
    TextView tv_company_change;
    RelativeLayout rl_checkout;
    LinearLayout ll_visit_or_request;

    //CompanySearch
    TextView sc_tv_ComSearch;
    EditText etSearch;
    ListView lvsmlist;

    LinearLayout ll_search_company_popup;
    LinearLayout ll_complete_data;
    LinearLayout ll_previous_details_layout;

    TextView tv_ssn;
    TextView tv_type_change;
    TextView tv_date;
    TextView tv_company;
    TextView tv_state;
    TextView tv_zipcode;
    TextView current_time;
    TextView tv_visit_type;
    TextView next_check_in;
    //Select company popup
    LinearLayout ll_company_change;
    ImageView img_clear;
    LinearLayout ll_select_company_popup;
    LinearLayout ll_select_company_actionbar;
    TextView tv_branh;

    TextView tv_firstname;
    TextView tv_lastname;

    LinearLayout ll_incomplete_data;
    TextView tv_phonenumbernr;
    ImageView iv_company_change;

    LinearLayout ll_select_company_changeCompany;
    LinearLayout ll_select_company_loadCompanySearch;
    TextView sc_tv_branch;

    ImageView pimg_clear;
    String zip,  phone_no_label, zip_label;
    boolean temp_followup = false;
    String ssn;
    String ssn_label, first_name_label, last_name_label, Last_Name;
    String Phone_No;
    String First_Name;
    /**
     * Maps company id to name. It always holds "0" to "Select" after loademptycompany or a
     * follow-up company reply, matching the placeholder at index 0 of companylist.
     */
    HashMap<String, String> hash_company_list;
    String branchName;
    WebView pdfView;
    ImageView img_pop_up_close;
    LinearLayout llCompanySearch;
    LinearLayout ll_sc_action_bar;
    String regex;

    /**
     * Copied from AutoCheckin_YN by GetUserCheckoutDetails.
     */
    boolean getAutoCheckOut = false;

    // Date of birth picker: writes the date as yyyy-MM-dd
    private final DatePickerDialog.OnDateSetListener myDateListenerdob = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String date = String.valueOf(dayOfMonth);
            if (date.length() == 1) {
                date = "0" + date;
            }
            etDateofbirth.setText(year + "-" + month + "-" + date);
        }
    };
    /**
     * Branch names and ids at matching indexes, filled by getEditBranches. A spinner position is
     * looked up in editBranchesID by the same index.
     */
    ArrayList<String> editBranches = new ArrayList<>();
    ArrayList<String> editBranchesID = new ArrayList<>();

    //reschedule
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String date = String.valueOf(dayOfMonth);
            if (date.length() == 1) {
                date = "0" + date;
            }
            scheduleto.setText(month + "/" + date + "/" + year);
            Log.e("Reschedule Date", scheduleto.getText().toString().trim());
        }
    };
    /**
     * Set to the visit id when the reschedule row is tapped, then sent by that dialog's OK button.
     */
    String reschedule_id = "";
    /**
     * Written as MM/dd/yyyy by the date picker in the cancel-reason dialog.
     * RSAlertinDeleteicon_checklockpatient later sends it as the new date.
     */
    String reschedule_date;
    TextView scheduleto;
    /**
     * Branch names and ids at matching indexes. The branch spinner listener reads both at the
     * selected position.
     */
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();


    /**
     * Searched by name when the company-change popup opens. A stored purpose name that is not
     * found selects position 0.
     */
    ArrayList<String> purposelist = new ArrayList<>();
    /**
     * Staging values for the company popup. The company-change icon copies them from
     * SharedPrefManager, and a company pick overwrites the id and name.
     */
    String temp_company_id = "";
    String temp_company_name = "";
    /**
     * Staging values for the company edit search. A pick stores the company here and in
     * edit_company_id before loading its branches.
     */
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";
    String temp_type = "";
    String temp_type_name = "";
    String temp_purpose = "";
    String temp_purpose_name = "";
    /**
     * Visit type names searched when the company-change popup opens. A name that is not found
     * selects position 0 of spVisitType.
     */
    ArrayList<String> catnames = new ArrayList<>();
    /**
     * Cancel reasons and their ids at matching indexes, with "Select"/"0" at index 0 once
     * getReasons has a non-empty reply.
     */
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasons_Id = new ArrayList<>();
    /**
     * Spinner position of the chosen cancel reason, kept as a string. The OK button in the cancel
     * dialog branches on "0" to "3", and deleteVisit receives this position as the reason type.
     */
    String selected_reason;
    ArrayList<String> patient_reason = new ArrayList<>();
    ArrayList<String> patient_reason_ID = new ArrayList<>();
    /**
     * Spinner position of the chosen patient sub-reason, kept as a string. Position "0" is the
     * placeholder and "4" asks for a comment.
     */
    String selected_pt_reason;
    /**
     * Set to the sub-reason spinner's adapter by showFollowUpDeleteAlert, so get_sub_Reasons can
     * notify it when its reply lands after the dialog is open.
     */
    ArrayAdapter<String> subReasonAdapter;
    /**
     * Matches the form's auto check-in radio from when the form opens. String.valueOf sends it as
     * "true" or "false".
     */
    boolean autoCheckIn = true;
    // Using a (ArrayList) to populate a Spinner
    ArrayList<String> checkoutId = new ArrayList<>();
    ArrayList<String> checkoutNames = new ArrayList<>();
    String checkoutTypeId;
    String checkoutType;
    String checkoutNumberId;
    LinearLayout linearLayout;


    String branch_label;
    /**
     * Check-out number ids and names at matching indexes with the spNoOfHours positions.
     * getCheckOutNumbers replaces both lists with new objects on each call, and a reply compares
     * list identity to see whether it is still current.
     */
    ArrayList<String> checkoutNoId = new ArrayList<String>();
    ArrayList<String> checkoutNoNames = new ArrayList<>();

    /**
     * Four parallel lists, one entry per attached file, at matching indexes. showImage reads paths
     * by index, and clearFileIds empties all four together.
     */
    ArrayList<String> id_filename = new ArrayList<>();
    ArrayList<String> id_filepath = new ArrayList<>();
    ArrayList<String> id_fileext = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();
    /**
     * "0" is the starting value of the edit company and branch ids, used before any selection is
     * made.
     *
     * Ids are kept as strings because they are matched against the CompanyId strings from the
     * branch response.
     */
    String edit_branch_id = "0";
    String edit_company_id = "0";

    TextView tvSignout;
    ImageView checkout_run;
    ImageView checkout_time;
    LinearLayout action_bar_global_user;

    /**
     * Boolean object, set to false in onCreate before the refresh listener can read it. Unboxing a
     * null here would throw.
     */
    Boolean isRefreshing;

    /**
     * When s equals the manAll service_request.sr_dashboard_check text, the title shows
     * service_request.sr_dashboard instead. Otherwise s is shown as given. A missing JSON key is
     * caught and leaves the title as it was.
     */
    public void setTitlePage(String s) {
        try {
            if (AppController.getInstance().manAll.getJSONObject("service_request").getString("sr_dashboard_check").equals(s)) {
                tv_tittle.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("sr_dashboard"));

            } else {

                tv_tittle.setText(s);
                Log.e("tittle", s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty h shows the string resource s, and any other h shows h. The one-argument setTitle
     * call in onCreate is Activity.setTitle, not this overload.
     */
    public void setTitle(int s, String h) {
        if (h.equals("")) {
            tv_tittle.setText(s);
        } else {
            tv_tittle.setText(h);
        }
    }

    /**
     * Rebuilds the drawer from AppController.dynamicMenu on every call. It then restores the
     * stored menu type and position and hands them to onNavigationItemSelected, so each call may
     * also reload the visit list. It is called from onCreate, from the getMenu reply and from
     * loadVisits.
     */
    private void prepareListData(boolean b) {
        listDataHeader = new ArrayList<String>();
        listDataHeaderid = new ArrayList<String>();
        sublistDataHeader = new ArrayList<String>();
        sublistDataHeaderid = new ArrayList<String>();
        sublistDataHeaderTittle = new ArrayList<String>();
        sublistDataHeader4 = new ArrayList<String>();
        sublistDataHeaderid4 = new ArrayList<String>();
        sublistDataHeaderTittle4 = new ArrayList<String>();
        MenuItem obj;

        listDataChild = new HashMap<String, List<String>>();
        // Items with an empty child_to become top-level headers. Items whose child_to is "24" go
        // to the first child list, and those whose child_to is "28" or "29" go to the second.
        // Items with any other parent are dropped.
        for (int i = 0; i < AppController.getInstance().dynamicMenu.size(); i++) {
            obj = AppController.getInstance().dynamicMenu.get(i);
            if (obj.child_to.equals("")) {
                listDataHeader.add(obj.name);
                listDataHeaderid.add(obj.id);
            } else if (obj.child_to.equals("24")) {
                sublistDataHeaderid.add(obj.id);
                sublistDataHeader.add(obj.name);
                sublistDataHeaderTittle.add(obj.display_name);
            } else if (obj.child_to.equals("28") || obj.child_to.equals("29")) {
                sublistDataHeaderid4.add(obj.id);
                sublistDataHeader4.add(obj.name);
                sublistDataHeaderTittle4.add(obj.display_name);
            }
        }
        //Add our data to the parent list
        List<String> sub_List = new ArrayList<String>();

        for (int i = 0; i < listDataHeaderid.size(); i++) {
            // Headers "28" and "29" both point to the same child list, so both groups show the
            // same children.
            if (listDataHeaderid.get(i).equals("24")) {
                listDataChild.put(listDataHeader.get(i), sublistDataHeader);
            } else if (listDataHeaderid.get(i).equals("28") || listDataHeaderid.get(i).equals("29")) {
                listDataChild.put(listDataHeader.get(i), sublistDataHeader4);
            } else {
                listDataChild.put(listDataHeader.get(i), sub_List);
            }
        }

        mMenuAdapter = new ExpandableListAdapter(GuestUserDashboard.this, listDataHeader, listDataChild, expandableList, listDataHeaderid, sublistDataHeaderid);

        //setting list adapter
        expandableList.setAdapter(mMenuAdapter);
        // The stored dashboard type and position override whatever selected_menu held before.
        selected_menu = SharedPrefManager.getInstance(this).getDashBoardType();
        dashboardposition = SharedPrefManager.getInstance(this).getDashBoardPosition();
        // With no stored type and no stored position, the first header's name is used as the
        // position.
        if (selected_menu == 0 && dashboardposition.equals("")) {
            dashboardposition = getPageTitle(0);
        }
        // Only a stored type of 50 loads visits here; 49 opens Login, and any other value just
        // clears the list and closes the drawer.
        onNavigationItemSelected(selected_menu, dashboardposition);
        // Runs after onNavigationItemSelected, so the first header's name replaces any title set
        // for menu 50.
        setTitlePage(getPageTitle(0));

    }

    /**
     * Returns the header at i, or "" when the menu has no entries. With one or more headers, an i
     * out of range throws.
     */
    private String getPageTitle(int i) {
        if (listDataHeader.size() > 0) {
            return listDataHeader.get(i);
        } else {
            return "";
        }
    }

    /**
     * ArrayAdapter for service-request rows. The count comes from the list given to super, but
     * rows are read from arrayOfVisits, so that list must be arrayOfVisits itself.
     */
    public class SRVisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public SRVisitAdapter(Activity context, int resource, ArrayList<Visit> arrayList) {
            super(context, android.R.layout.simple_list_item_1, arrayList);
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            View row = cv;

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new sr_item row is inflated on every call and the recycled view is not reused, so
            // each row gets a fresh ServiceRequestHolder.
            row = inflater.inflate(R.layout.sr_item, null);

            ServiceRequestHolder holder = new ServiceRequestHolder(row);

            row.setTag(holder);

            holder.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this);

            return row;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before any findViewById call, because every lookup below depends on
		// it.
		setContentView(R.layout.activity_private_user);

		lvsmlist =  (ListView)findViewById(R.id.lvsmlist);
		lvsmlist.setAdapter(null);

		action_bar_global_user = (LinearLayout) findViewById(R.id.action_bar_global_user);

		ll_sc_action_bar = findViewById(R.id.ll_sc_action_bar);
		no_patients_found = findViewById(R.id.no_patients_found);
		// Message "27" from AppController.dynamicMessages is the empty-result text. A missing key
		// gives null.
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

		// Each label drops its last character through substring(0, length - 1), so a 6-character
		// label keeps its first 5. An empty label throws StringIndexOutOfBoundsException, which
		// this catch does not handle. A missing JSON key is rethrown as RuntimeException and stops
		// onCreate.
		try {
			First_Name = AppController.getInstance().manAll.getJSONObject("visitPage").getString("firstNameLbl");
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

		// Labels are passed through Html.fromHtml, so markup in the manifest text is rendered, not
		// shown as raw tags.
		firstname.setText(Html.fromHtml(first_name_label));
		tv_lastname.setText(Html.fromHtml(last_name_label));
		tv_ssn.setText(Html.fromHtml(ssn_label));
		tv_phonenumbernr.setText(Html.fromHtml(phone_no_label));
		tv_zipcode.setText(Html.fromHtml(zip_label));
		tv_branh.setText(Html.fromHtml(branch_label));
		sc_tv_branch.setText(Html.fromHtml(branch_label));

		// Copies the global checkout state into the field that the click handlers on this screen
		// read.
		isUserCheckoutYN = AppController.getInstance().isCheckedOut;
		// White icons mean checked out and green means checked in. GetUserCheckoutDetails uses the
		// same colours.
		if(AppController.getInstance().isCheckedOut) {
			checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
			checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
		} else {
			checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
			checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
		}

		// isUserCheckoutYN is read at click time, so a later GetUserCheckoutDetails reply changes
		// which dialog opens.
		rl_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUserCheckoutYN) {
					showCheckInAlertMessage();
				} else {
					showCheckoutAlertMessage();
				}
			}
		});

		// Empty click listeners on the popup layouts make them clickable, so taps on a popup are
		// consumed and do not reach the views beneath it.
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

		// Stores the from-SR flag as false each time this screen is created.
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
		// Closing the popup also resets the patient search through pimg_clear's own listener.
		// patientAdapter is created further down in onCreate, before any tap can happen.
		img_pop_up_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_select_company_popup.setVisibility(View.GONE);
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

		// Both shimmers start while hidden, so they are already animating when made visible.
		shimmerContainer.startShimmerAnimation();
		pshimmerContainer.startShimmerAnimation();

		tv_tittle_popup = (TextView) findViewById(R.id.tv_title);
		tv_tittle_popup.setText("Select Company");

		ll_btns_layout = (LinearLayout) findViewById(R.id.ll_btns_layout);
		img_clear = (ImageView) findViewById(R.id.img_clear);
		pimg_clear = (ImageView) findViewById(R.id.pimg_clear);
		pimg_clear.setVisibility(View.GONE);

		// Resets the company search: empties and unlocks the box, hides this button and clears the
		// results. etSearch is bound further down in onCreate, before the first tap.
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

		// Resets the patient search and empties the visit list as well. The adapter null checks
		// cover adapters that have not been created yet.
		pimg_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etpSearch.setText("");
				etpSearch.setEnabled(true);
				pimg_clear.setVisibility(View.GONE);
				arrayOfPatients.clear();
				patientAdapter.notifyDataSetChanged();
				arrayOfVisits.clear();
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

		// Three RecyclerViews, each with its own LinearLayoutManager, divider and adapter over its
		// own list: company results, patient results and company edit results.
		recyclerView = (RecyclerView) findViewById(R.id.rv_company);
		precyclerView = (RecyclerView) findViewById(R.id.rv_patient);
		crecyclerView = (RecyclerView) findViewById(R.id.rv_company_edit);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		LinearLayoutManager playoutManager = new LinearLayoutManager(this);
		precyclerView.setLayoutManager(playoutManager);

		LinearLayoutManager clayoutManager = new LinearLayoutManager(this);
		crecyclerView.setLayoutManager(clayoutManager);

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
		// The spinner position is used as an index into getBranchIds and getBranchNames, so both
		// lists must be at least as long as the spinner's adapter.
		spDocbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

		// The purpose spinner starts with one entry, the purpose name stored in SharedPrefManager.
		ArrayList<String> plist = new ArrayList<String>();
		plist.add(SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposename());

		ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(GuestUserDashboard.this,
				android.R.layout.simple_spinner_item, plist);
		dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sppurpose.setAdapter(dataAdapter4);

		// The follow-up choice row is shown only when the stored purpose id is "1".
		if (SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposeid().equals("1")) {
			llFollowup.setVisibility(View.VISIBLE);
		} else {
			llFollowup.setVisibility(View.GONE);
		}

		img_clear.setVisibility(View.GONE);
		ll_btns_layout.setVisibility(View.VISIBLE);

		tvSignout =(TextView)findViewById(R.id.tvSignout);
		// A view keeps only one OnClickListener, so this one is replaced by the sign-out listener
		// set on tvSignout further down, which signs out through the server first.
		tvSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iLogin = new Intent(GuestUserDashboard.this,Login.class);
				iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iLogin);
			}
		});

		// A company pick fills and locks the search box and stores the company in the temp fields.
		// On menus 17 and 18 it shows the branch row, and on any other menu the buttons. It then
		// clears the result list.
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

			@Override
			public void onClick(View view, int position) {

				Company sCompany = (Company) arrayOfCompanies.get(position);

				getData = false;
				etSearch.setText(sCompany.name);
				etSearch.setEnabled(false);

				temp_company_id = sCompany.id;
				temp_company_name = sCompany.name;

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

		// A company edit pick stores the company in edit_company_id and then calls
		// getEditBranches, which posts that id.
		crecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), crecyclerView, new RecyclerTouchListener.ClickListener() {

			@Override
			public void onClick(View view, int position) {

				Company sCompany = (Company) arrayOfCompaniesEdit.get(position);

				getDataEdit = false;
				etCSearch.setText(sCompany.name);
				etCSearch.setEnabled(false);

				temp_company_id_edit = sCompany.id;
				temp_company_name_edit = sCompany.name;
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

		// A patient pick fills and locks the search box. It loads visits only when the menu is not
		// 50 and then clears the result list.
		precyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), precyclerView, new RecyclerTouchListener.ClickListener() {

			@Override
			public void onClick(View view, int position) {

				Company sCompany = (Company) arrayOfPatients.get(position);

				getData = false;
				etpSearch.setEnabled(false);
				etpSearch.setText(sCompany.name);
				pimg_clear.setVisibility(View.VISIBLE);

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

		// Opens the company popup with an empty search, then loads the stored type, purpose,
		// follow-up flag and company into the temp fields and spinners, so cancelling leaves
		// SharedPrefManager unchanged.
		iv_company_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Margins are given in pixels, since LayoutParams takes raw values.
				params.setMargins(10, 0, 10, 10);
				ll_select_company_popup.setVisibility(View.VISIBLE);
				img_clear.performClick();
				ll_btns_layout.setVisibility(View.VISIBLE);
				ll_visit_or_request.setVisibility(View.GONE);
				action_bar_global_user.setVisibility(View.VISIBLE);
				tv_tittle_popup.setText("Select Company");
				ll_select_company_actionbar.setVisibility(View.GONE);
				ll_select_company_changeCompany.setVisibility(View.GONE);
				ll_select_company_loadCompanySearch.setPadding(10, 10, 10, 10);
				ll_select_company_loadCompanySearch.setLayoutParams(params);
				temp_type = SharedPrefManager.getInstance(GuestUserDashboard.this).gettypenameID();
				temp_type_name = SharedPrefManager.getInstance(GuestUserDashboard.this).gettypename();
				temp_purpose = SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposeid();
				temp_purpose_name = SharedPrefManager.getInstance(GuestUserDashboard.this).getpurposename();
				temp_followup = SharedPrefManager.getInstance(GuestUserDashboard.this).getfollowupid();
				temp_company_id = SharedPrefManager.getInstance(GuestUserDashboard.this).getcompnayID();
				temp_company_name = SharedPrefManager.getInstance(GuestUserDashboard.this).getcompnayname();

				// A stored type name that is not in catnames selects position 0.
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

				// Follow-up choice is restored from the stored follow-up flag.
				if(temp_followup) {
					rbFollowupyes.setChecked(true);
				} else {
					rbFollowupno.setChecked(true);
				}

				// Follow-up companies are reloaded only when the company selector row is showing.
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
		// One-argument Activity.setTitle with the screen's string resource. The on-screen title
		// comes from setTitlePage later.
		setTitle(R.string.title_activity_sm_dashboard);
		if (getActionBar() != null)
			getActionBar().hide();


		// Only groups with no children act on a tap. Ids "50" and "46" map to menu 50, which loads
		// visits, and "49" and "45" map to menu 49, which returns to Login. Returning false lets
		// the list expand or collapse the group as usual.
		expandableList = (ExpandableListView) findViewById(R.id.navigationmenu);
		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

											 @Override
											 public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
												 Log.e("listDataHeaderidsm", listDataHeaderid.get(groupPosition));
												 // When the parent is click
												 if(listDataChild.get(listDataHeader.get(groupPosition)).size() == 0) {

													 // A non-empty patient search is cleared before
													 // switching menus, so old results are not shown
													 // under the new menu.
													 if(!etpSearch.getText().toString().equals("")) {
														 menu_clicked = true;
														 etpSearch.setText("");
														 etpSearch.setEnabled(true);
														 pimg_clear.setVisibility(View.GONE);
														 arrayOfPatients.clear();
														 patientAdapter.notifyDataSetChanged();
														 pshimmerContainer.setVisibility(View.GONE);
													 }

													 if (listDataHeaderid.get(groupPosition).equals("50") || listDataHeaderid.get(groupPosition).equals("46")) {

														 onNavigationItemSelected(50, listDataHeader.get(groupPosition));

													 } else if (listDataHeaderid.get(groupPosition).equals("49") || listDataHeaderid.get(groupPosition).equals("45")) {

														 onNavigationItemSelected(49, listDataHeader.get(groupPosition));

													 }

												 }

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
													 // A separate if, not an else-if, because this
													 // group's children are read from
													 // sublistDataHeaderid4 and never from the first
													 // child list.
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

					// Keeps one group open at a time: expanding a new group collapses the one
					// stored in lastExpandedPosition.
					@Override
					public void onGroupExpand(int groupPosition) {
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

		// The stored user id is used as the session key for every request from this screen.
		LOGIN_SESSION_KEY=SharedPrefManager.getInstance(
				GuestUserDashboard.this).getUserID();
		LOGIN_NAME=SharedPrefManager.getInstance(
				GuestUserDashboard.this).getUserName();

		isRefreshing = false;

		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The drawer indicator is turned off and a custom menu icon is set. The navigation click
		// listener then opens or closes the drawer.
		final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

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

		toggle.syncState();

		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshVisitList);
		swipeRefreshLayout.setColorSchemeResources(R.color.refresh,R.color.refresh1, R.color.refresh2);

		// Set a listener to be notified when a refresh is invoked.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// The spinner shows for one second. The reload then runs only when no load is pending
			// and the menu is 50.
			@Override
			public void onRefresh() {
				// Shows the spinner for a second, then reloads the visit list when on menu 50.
				swipeRefreshLayout.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("Are we Refreshing", isRefreshing.toString());
						swipeRefreshLayout.setRefreshing(false);
						if (!isRefreshing) {
							Log.d("Lets","refresh");
							if (selected_menu == 50) {
								Log.d("Lets","refresh");
								populateVisitListView(true);
							}
						}
					}
				}, 1000);
			}
		});

		// Posts the session key to sign out. On success it clears the stored user id, opens Login
		// above a cleared back stack and finishes this screen. When the request fails, the user
		// stays here.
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

		// When checked out on menus 0, 16 or 18, only the checkout_status message is shown.
		// Otherwise a session check must return a sessionId and Token before GuestCreateVisit
		// opens with an empty visit id.
		llnewpatient.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
										// getString throws when "d", "sessionId" or "Token" is
										// missing. The catch then swallows it, so no screen opens.
										JSONObject obj = response.getJSONObject("d");
										sessionId = obj.getString("sessionId");
										token = obj.getString("Token");

										 if (sessionId != null && token != null) {

											Intent iNewVisit = new Intent(GuestUserDashboard.this,
													GuestCreateVisit.class);

											iNewVisit.putExtra("key", LOGIN_SESSION_KEY);
											iNewVisit.putExtra("loginname", LOGIN_NAME);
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

									// A message containing the already-logged-in text sends the
									// user to Login. Any other error shows the generic server
									// error.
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
		// A check fires on each change that leaves exactly nine characters after trimming, so
		// editing within nine characters sends another request.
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

		// Builds the drawer first; it can already load visits when the stored menu is 50. The
		// visit adapter is then bound to arrayOfVisits, and populateVisitListView runs once more.
		prepareListData(false);
		arrayOfVisits.clear();
		visitAdapter = new VisitAdapter(GuestUserDashboard.this, R.layout.visit_item, arrayOfVisits);
		lvsmlist.setAdapter(visitAdapter);

		populateVisitListView(true);


		super.onCreate(savedInstanceState);
	}
    /**
     * List adapter for visit rows. The resourceId argument is not used; the base adapter is given
     * android.R.layout.simple_list_item_1, and getView inflates visit_item itself.
     *
     * Rows come from arrayOfVisits, not from the list given to the constructor. That list must be
     * arrayOfVisits itself, or hold the same items, or a position can run past the end. The
     * resource argument is not used.
     *
     * Row count comes from the list given to super, but getView reads rows from arrayOfVisits. The
     * list passed in must therefore be arrayOfVisits itself, or positions will not match.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {

        List        list    = new ArrayList();
        /**
         * The resourceId argument is ignored; rows are inflated from visit_item in getView.
         */
        public VisitAdapter(Activity context, int resourceId,ArrayList<Visit> items) {
            super(context,android.R.layout.simple_list_item_1, items);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row and holder are made on each call, and the recycled convertView is not
            // reused.
            View row = inflater.inflate(R.layout.visit_item, null);
            final VisitViewHolder holder = new VisitViewHolder(row);
            row.setTag(holder);

            final Visit item=arrayOfVisits.get(position);

            holder.populateFrom(item,GuestUserDashboard.this);
            return row;
        }
    }

    /**
     * Posts the key and SSN. A true status shows the server message in the error dialog and marks
     * the field mandatory. A false status only hides the progress. Parse and request errors are
     * swallowed.
     */
    private void getssnvalidation(String text) {
        try{
            Map map = new HashMap<>();
            map.put("sKey",LOGIN_SESSION_KEY );
            map.put("sSSN", text);
            JSONObject jsonobject = new JSONObject(map);

           DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,GuestUserDashboard.this, CONSTANTS.GET_SSN_VALIDATION, jsonobject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("ssn validation: ", result.toString());
                    try {
                        JSONObject root = result.getJSONObject("d");
                        boolean status =  root.getBoolean("status");
                        validateSSN = root.getBoolean("status");
                        String message =  root.getString("message");

                        if(DataModel.sharedInstance().progressDialog!= null){
                            DataModel.sharedInstance().hideProgress();
                        }

                        if (status){
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);

                        }else{
                            if(DataModel.sharedInstance().progressDialog!= null){
                                DataModel.sharedInstance().hideProgress();
                            }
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
     * Error dialog whose OK runs the exit animations, then after 500 ms dismisses the dialog and
     * opens Login above a cleared back stack.
     */
    private void showloginalertmessage(String message) {
        try{
            final Dialog dialog = new Dialog(GuestUserDashboard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(GuestUserDashboard.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 500);
                }
            });

            dialog.show();

            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Clears the list, posts the stored user id and rebuilds arrayOfVisits from the "d" array. The
     * adapter and the item click listener are both recreated on every load, and the argument only
     * controls the progress dialog.
     */
    private void populateVisitListView(final boolean isTobeProgressShow) {
        try{
            // isRefreshing is set back to false once a response has been handled, even when its
            // parse throws. If the request fails, it stays true.
            isRefreshing = true;
            arrayOfVisits.clear();
            if(visitAdapter != null)
                visitAdapter.notifyDataSetChanged();
            SharedPrefManager.getInstance(this).getcompnayID();

            Map map = new HashMap<>();
            map.put("sKey",SharedPrefManager.getInstance(this).getUserID());

            JSONObject jsonobject = new JSONObject(map);
            Log.d("follow parameters: ", jsonobject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(isTobeProgressShow,GuestUserDashboard.this, CONSTANTS.GET_SELF_PRIVATE_DASHBOARD_VISITSLIST, jsonobject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonObject = result.getJSONArray("d");
                        DataModel.sharedInstance().hideProgress();
                        // Each row is parsed in its own try, so a row missing any field is skipped
                        // and the rest still load.
                        for (int i = 0; i <= jsonObject.length()-1; i++) {
                            try {

                                JSONObject scores = jsonObject.getJSONObject(i);

                                Visit visit = new Visit();
                                // followup_YN true gives status 0, which procressVisitData treats
                                // as a follow-up visit. Any other value gives 1.
                                if(scores.getBoolean("followup_YN")==true){
                                    visit.status = 0;
                                }else{
                                    visit.status = 1;}

                                visit.abort = scores.getBoolean("Abort_YN");

                                visit.isFutureVisit=   scores.getBoolean("IsFutureVisit");
                                // Every loaded row is marked as reschedulable.
                                visit.show_reschedule = true;

                                visit.visit_id=  scores.getString("visit_id");
                                visit.lang_id = scores.getString("Language_Id");
                                visit.name = scores.getString("first_name") + " " + scores.getString("last_name");

                                visit.company = scores.getString("company_name");
                                visit.recompany= scores.getString("company_name");
                                visit.pp_visit_id=  scores.getString("PurposeOfVisit_Id");
                                visit.rebranch= scores.getString("branch_name");
                                // recompany and rebranch keep the raw names. company becomes "A -
                                // B" for company A and branch B, or just "A" when the branch is
                                // empty, in which case rebranch is "None".
                                if(visit.rebranch.equals("")){visit.rebranch="None";}

                                if (!scores.getString("branch_name").equals("")) {
                                    visit.company = scores.getString("company_name") + " - " + scores.getString("branch_name");
                                }

                                visit.dateOfService = scores.getString("date_of_service");
                                visit.roomName=  scores.getString("room_name");
                                visit.visit_type=  scores.getString("PurposeOfVisit_Id");
                                visit.SelfPatDeletable_YN=  scores.getBoolean("SelfPayVisit_YN");

                                visit.PrevVisit_Followup=  scores.getString("PrevVisit_Followup");
                                visit.Visit_Completed=  scores.getString("Visit_Completed");
                                visit.Followup_Count=  scores.getString("Followup_Count");


                                visit.workstatus = scores.getString("workstatus");
                                visit.ssn = scores.getString("ssn");

                                // Hyphens are removed so the lock check posts digits only; "12-34"
                                // becomes "1234".
                                if(visit.ssn.contains("-")) {
                                    visit.ssn = visit.ssn.replace("-", "");
                                }

                                arrayOfVisits.add(visit);

                            } catch (final JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (final Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        DataModel.sharedInstance().hideProgress();

                        // A new adapter is bound on each load over the same arrayOfVisits list.
                        visitAdapter = new VisitAdapter(GuestUserDashboard.this, R.layout.visit_item, arrayOfVisits);
                        lvsmlist.setAdapter(visitAdapter);
                        visitAdapter.notifyDataSetChanged();
                        if(DataModel.sharedInstance().progressDialog!= null){
                            DataModel.sharedInstance().hideProgress();
                        }
                        // Order of checks: checked-out shows a message; menu 1 ignores the tap; a
                        // non-aborted future visit opens CreateFutureVisitActivity; a row named
                        // "Create a new visit" in any letter case runs a session check; all other
                        // rows go to procressVisitData.
                        lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,int position, long id){
                                final Visit record = (Visit) arrayOfVisits.get(position);

                                if(isUserCheckoutYN){
                                    try {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{

                                    if(selected_menu==1){return;}

                                    if(!record.abort){
                                        if(record.isFutureVisit){
                                            Intent intent = new Intent(GuestUserDashboard.this, CreateFutureVisitActivity.class);
                                            intent.putExtra("visitid", record.getVisitId());
                                            Log.d("visitid parameters: ",record.getVisitId());
                                            startActivity(intent);
                                            return;
                                        }
                                    }

                                    // Unlike the new-patient button, this passes the row's visit
                                    // id and an empty RemotePatient extra to GuestCreateVisit.
                                    if(record.getName().equalsIgnoreCase("Create a new visit")){
                                        Map map = new HashMap<>();
                                        map.put("sKey",LOGIN_SESSION_KEY );

                                        JSONObject jsonobject = new JSONObject(map);
                                       DataModel.sharedInstance().volleyCreateSessionPost(true,GuestUserDashboard.this, CONSTANTS.CREATE_SESSION_CHECK_URL, jsonobject, new DataModel.ServerLoginCallback() {

                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject result) {

                                                try {

                                                    JSONObject root = result.getJSONObject("d");

                                                    String sessionId =  root.getString("sessionId");
                                                    String Token =  root.getString("Token");

                                                    if(sessionId != null && Token != null){
                                                        Intent guestUserCreateVisit = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                                        guestUserCreateVisit.putExtra("key", LOGIN_SESSION_KEY);
                                                        guestUserCreateVisit.putExtra("visitid", record.visit_id);
                                                        guestUserCreateVisit.putExtra("RemotePatient", "");
                                                        guestUserCreateVisit.putExtra("from_dash_board",true);

                                                        startActivity(guestUserCreateVisit);
                                                    }else{
                                                        showalertmessage("The quality of your network is not enough to start a video or audio call,please try it again later or connect to another network");
                                                    }

                                                }

                                                catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return null;

                                            }

                                            @Override
                                            public String onError(String message) {

                                                if(message.contains("You already logged in another device.")){
                                                    showloginalertmessage(message);
                                                }  else {
                                                    DataModel.sharedInstance().showservererror(getApplicationContext());
                                                }
                                                return null;
                                            }
                                        });
                                        return;
                                    }

                                    procressVisitData(record);

                                }
                            }});
                        // Cleared again after the catch blocks, so a parse failure still allows
                        // the next pull-to-refresh.
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    isRefreshing = false;
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether a follow-up may be created. A false FollowUp_Visit_Create_YN, or a
     * true Patient_Level_YN, shows the server message, and its OK returns to menu 0. Otherwise the
     * previous-visit popup opens with the date flag passed in.
     */
    private void checkforcompletedVisit(final boolean finalYour_date_is_outdated, final Visit record) {
        Map map = new HashMap<>();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", record.getVisitId());
        JSONObject jsonobject = new JSONObject(map);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,GuestUserDashboard.this, CONSTANTS.GET_FOLLOW_CHECK_URL, jsonobject, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check", result.toString());
                    JSONObject root = result.getJSONObject("d");

                    if (!root.getBoolean("FollowUp_Visit_Create_YN")) {
                        DataModel.sharedInstance().hideProgress();
                        Log.e("intial message", root.getString("message"));
                        showVisitCreated(root.getString("message"), true);
                    } else if (root.getBoolean("Patient_Level_YN")) {
                        DataModel.sharedInstance().hideProgress();
                        Log.e("intial message11", root.getString("message"));
                        showVisitCreated(root.getString("message"), true);
                    } else {
                        DataModel.sharedInstance().hideProgress();
                        showPreviousDataAlert(finalYour_date_is_outdated, record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Formats today as MM/dd/yyyy and parses both dates with the same pattern, so time of day is
     * dropped. DateFormat.parse reads from the start and ignores trailing text. A service date two
     * days ago or today gives true, tomorrow gives false, and a parse failure leaves false.
     */
    private void procressVisitData(Visit visit) {
        try {
            String dateOfService = visit.getDateOfService();
            Log.e("my_date", dateOfService);
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            String today = format.format(Long.valueOf(System.currentTimeMillis()));

            boolean your_date_is_outdated = false;
            try {
                your_date_is_outdated = compareDatesByCompareTo(format, format.parse(dateOfService), format.parse(today));
                Log.e("my_date_result", String.valueOf(your_date_is_outdated));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // status 0 marks a follow-up visit
            if (visit.getStatus().intValue() == 0) {
                checkforcompletedVisit(your_date_is_outdated, visit);
            } else {
                abortvisitgotodoctorselection(visit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads IsInCheckout and IsInConference from "d". When the doctor is busy and id is above 0,
     * the engaged alert shows. Otherwise InsertImpersonationDetails runs with id as a string, so a
     * Doc_ID of 0 continues even while busy.
     */
    private void getdocStatus(final String room_name, final String visit_Id, final Visit visit,int id) {
        Map map = new HashMap<>();
        map.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        map.put("iVisitId", visit_Id);
        JSONObject jsonobject = new JSONObject(map);
        Log.d("getdocStatus: ", jsonobject.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,GuestUserDashboard.this, CONSTANTS.GET_PROVIDER_STATUS, jsonobject, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {

                    String newResult = result.toString();
                    Log.d("isDoctorcheckOUT: ", newResult);
                    if (newResult != null && newResult.length() != 0) {
                        JSONObject jsonObject = new JSONObject(newResult);
                        JSONObject d = jsonObject.getJSONObject("d");

                        boolean isDoctorcheckOUT = d.getBoolean("IsInCheckout");
                        boolean isDoctorEngagestatus = d.getBoolean("IsInConference");

                        Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorEngagestatus));
                        Log.d("isDoctorEngagestatus: ", String.valueOf(isDoctorcheckOUT));

                        if (isDoctorcheckOUT || isDoctorEngagestatus) {
                            if(id>0){
                                DataModel.sharedInstance().hideProgress();
                                showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);
                            }else{
                                InsertImpersonationDetails(" ", String.valueOf(id), room_name, visit_Id, visit);
                            }

                        } else {
                            InsertImpersonationDetails(" ", String.valueOf(id), room_name, visit_Id, visit);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Info dialog whose OK first sends the engaged email for visit_id, then dismisses after the
     * 500 ms exit animation.
     */
    private void showEngagedDocAlert(String text, String visit_id) {
        try{

            final Dialog dialog = new Dialog(GuestUserDashboard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(text);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendEmailNotification(visit_id);

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();

            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Posts without a progress dialog and ignores the reply.
     */
    private void SendEmailNotification(String visit_id) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId", visit_id);

        JSONObject obj = new JSONObject(parameters);


        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, CONSTANTS.SEND_ENGAGED_EMAIL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                return null;
            }
        });

    }
    /**
     * Reads Doc_ID from "d" and passes it to getdocStatus. A missing field is swallowed, which
     * ends the chain with no message.
     */
    private void getStateSpecific( String  rome_nameq,String visit_id,Visit visit) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId", visit_id);
        JSONObject obj = new JSONObject(parameters);

        Log.d("parameters state:", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_STATE_SPECIFIC, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("result specfic", result.toString());
                try {
                    JSONObject njs = result.getJSONObject("d");
                    int DocID = njs.getInt("Doc_ID");
                    Log.e("result Doc_ID", String.valueOf(DocID));
                    getdocStatus( rome_nameq, visit_id, visit,DocID);


                } catch (Exception e) {
                }


                return null;
            }
        });
    }
    /**
     * "d" is a single boolean. True shows the engaged alert with the manifest text; false
     * continues to getStateSpecific.
     */
    private void checkDoctorsEngaged(String visit_id,String rome_name,Visit visit) {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId", visit_id);
            JSONObject obj = new JSONObject(parameters);

            Log.d("isngaged:", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.CHECK_DOCTORS_ENGAGED, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String cresul = result.toString();
                        if (cresul == null || cresul.length() == 0) {
                            return null;
                        }

                        JSONObject njs = new JSONObject(cresul);
                        boolean isDoctorEngaged = njs.getBoolean("d");
                        Log.d("isDoctorEngaged: ", String.valueOf(isDoctorEngaged));



                        if(isDoctorEngaged){
                            DataModel.sharedInstance().hideProgress();
                            showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"),visit_id);
                            return null;
                        }else {
                                 getStateSpecific( rome_name,visit_id, visit);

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
     * Asks whether the visit is for a remote patient, but either status leads to the same step.
     * When manAll visitPage.isSelectaProviderScreenVisible is true, it continues with
     * checkDoctorsEngaged. Otherwise DoctorSearchActivity opens with docid "0" and RemotePatient
     * "no".
     */
    private void abortvisitgotodoctorselection(Visit v) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", LOGIN_SESSION_KEY);
        parameters.put("sVisitID", v.getVisitId());

        JSONObject obj = new JSONObject(parameters);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {


                try {
                    Log.e("111", "54321");
                    System.out.println(result);
                    JSONObject newjs = result.getJSONObject("d");
                    if (newjs.getBoolean("status")) {
                        Log.e("000", "54321");

                        try {
                            if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                checkDoctorsEngaged(v.visit_id,v.roomName,v);

                            }else{
                                Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                                intent.putExtra("from_dashboard", true);
                                intent.putExtra("rome_name", v.getRoom());
                                intent.putExtra("visitid", v.getVisitId());
                                intent.putExtra("lan", v.lang_id);
                                intent.putExtra("visittype", v.visit_type);
                                intent.putExtra("key", LOGIN_SESSION_KEY);
                                intent.putExtra("RemotePatient", "no");
                                intent.putExtra("docid", "0");
                                intent.putExtra("docname", "");
                                intent.putExtra("RemotePatientNames", v.getName());
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            // The RuntimeException is a subclass of Exception, so the outer catch
                            // below prints it and the callback returns normally.
                            throw new RuntimeException(e);
                        }


                    } else {
                        Log.e("pp_visit type", v.toString());
                        Log.e("555555", "54321");
                        if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                            checkDoctorsEngaged(v.visit_id,v.roomName,v);

                        }else{
                            Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                            intent.putExtra("from_dashboard", true);
                            intent.putExtra("rome_name", v.getRoom());
                            intent.putExtra("visitid", v.getVisitId());
                            intent.putExtra("lan", v.lang_id);
                            intent.putExtra("visittype", v.visit_type);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("RemotePatient", "no");
                            intent.putExtra("docid", "0");
                            intent.putExtra("docname", "");
                            intent.putExtra("RemotePatientNames", v.getName());
                            startActivity(intent);


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }
    /**
     * Posts the visit and doctor ids. Only a "d" of true continues to gotoSMVideoCall; false does
     * nothing further.
     */
    private void InsertImpersonationDetails( String doc_name,String doc_id,String rome_name,String visit_id,Visit visit) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId", visit_id);
        parameters.put("iDocId", doc_id);

        JSONObject obj = new JSONObject(parameters);

        Log.d("insert_parameters: ", obj.toString());


        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.INSERT_DOCTOR_VISIT, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("insert detials", result.toString());

                    if(result.getBoolean("d")){
                        gotoSMVideoCall( doc_name,doc_id,rome_name,visit_id, visit);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }
    /**
     * Opens NewPRVideoCalling with extras taken from v and the doctor arguments. The
     * remote-patient status only chooses RemotePatient "yes" or "no".
     */
    private void gotoSMVideoCall(String doc_name,String doc_id,String rome_name, String visit_id,Visit v) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", LOGIN_SESSION_KEY);
        parameters.put("sVisitID", v.getVisitId());

        JSONObject obj = new JSONObject(parameters);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("222", "54321");
                    System.out.println(result);
                    JSONObject newjs = result.getJSONObject("d");
                    if (newjs.getBoolean("status")) {

                        Intent intent = new Intent(GuestUserDashboard.this, NewPRVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", v.getRoom());
                        intent.putExtra("visitid", v.getVisitId());
                        intent.putExtra("lan", v.lang_id);
                        intent.putExtra("visittype", v.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "yes");
                        intent.putExtra("docid", doc_id);
                        intent.putExtra("docname", doc_name);
                        intent.putExtra("RemotePatientNames", v.getName());
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(GuestUserDashboard.this, NewPRVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", v.getRoom());
                        intent.putExtra("visitid", v.getVisitId());
                        intent.putExtra("lan", v.lang_id);
                        intent.putExtra("visittype", v.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "no");
                        intent.putExtra("docid", doc_id);
                        intent.putExtra("docname", doc_name);
                        intent.putExtra("RemotePatientNames", v.getName());
                        startActivity(intent);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }







    /**
     * Fills the in-layout previous-visit popup from record. The buttons' listeners are set again
     * on each call and replace the previous ones. OK on a due date opens GuestCreateVisit. OK on a
     * date not yet due asks whether to edit the follow-up date.
     */
    private void showPreviousDataAlert(final boolean Your_date_is_outdated, Visit record) {
        try {

            ll_previous_details_layout.setVisibility(View.VISIBLE);

            TextView pre_txtPoptittle = (TextView) findViewById(R.id.pre_txtPoptittle);
            pre_txtPoptittle.setText("Previous visit details");
            final TextView pre_tvDesCancel = (TextView) findViewById(R.id.pre_tvDesCancel);

            ImageView pre_imgcancel = (ImageView) findViewById(R.id.pre_imgcancel);
            pre_imgcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pre_tvDesCancel.performClick();
                }
            });

            TextView pre_txt_pop_pname = (TextView) findViewById(R.id.pre_txt_pop_pname);
            TextView pre_txt_pop_cname = (TextView) findViewById(R.id.pre_txt_pop_cname);
            TextView pre_txt_pop_bname = (TextView) findViewById(R.id.pre_txt_pop_bname);
            TextView pre_txt_pop_previous_visit = (TextView) findViewById(R.id.pre_txt_pop_previous_visit);
            TextView pre_txt_pop_fnumber = (TextView) findViewById(R.id.pre_txt_pop_fnumber);
            TextView pre_txt_pop_cdate = (TextView) findViewById(R.id.pre_txt_pop_cdate);
            TextView pre_txt_pop_status = (TextView) findViewById(R.id.pre_txt_pop_status);

            pre_txt_pop_pname.setText(":" + record.name);
            // The split fields are set again just below from recompany and rebranch, so those raw
            // values are what the popup shows.
            String[] companyparts = record.company.split("-");
            if (companyparts.length > 1) {
                pre_txt_pop_cname.setText(":" + companyparts[0].trim());
                pre_txt_pop_bname.setText(":" + companyparts[1].trim());

            } else {
                pre_txt_pop_cname.setText(":" + companyparts[0].trim());
                pre_txt_pop_bname.setText(":None");
            }
            pre_txt_pop_cname.setText(":" + record.recompany);
            pre_txt_pop_bname.setText(":" + record.rebranch);
            pre_txt_pop_previous_visit.setText(":" + record.PrevVisit_Followup);
            pre_txt_pop_fnumber.setText(":" + record.Followup_Count);

            pre_txt_pop_cdate.setText(":" + record.Visit_Completed);
            pre_txt_pop_status.setText(":" + record.workstatus);

            LinearLayout pre_llFollownumber = (LinearLayout) findViewById(R.id.pre_llFollownumber);
            // The follow-up count row is hidden when the count is "0" or empty.
            if (record.Followup_Count.equals("0") || record.Followup_Count.equals("")) {
                pre_llFollownumber.setVisibility(View.GONE);
            } else {
                pre_llFollownumber.setVisibility(View.VISIBLE);
            }

            final TextView pre_tvDesOk = (TextView) findViewById(R.id.pre_tvDesOk);
            pre_tvDesOk.setText("Ok");
            pre_tvDesCancel.setText("Cancel");

            pre_tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);

                    if (Your_date_is_outdated) {

                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("sKey", LOGIN_SESSION_KEY);
                        parameters.put("sVisitID", record.getVisitId());
                        JSONObject obj = new JSONObject(parameters);
                        // The remote-patient status only chooses the RemotePatient extra. Both
                        // branches open GuestCreateVisit for this visit.
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestUserDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("333", "54321");
                                    System.out.println(result);
                                    JSONObject newjs = result.getJSONObject("d");
                                    if (newjs.getBoolean("status")) {

                                        Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);

                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "yes");
                                        intent.putExtra("from_dash_board", true);
                                        startActivity(intent);

                                    } else {

                                        Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "no");
                                        intent.putExtra("from_dash_board", true);
                                        startActivity(intent);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });

                    } else {
                        showcannotenteralertmessage("Follow Up visit not due as yet - Wish to edit date, click 'Yes'.", record);
                    }
                }
            });

            pre_tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts edit_company_id and rebuilds editBranches and editBranchesID from the "d" array, named
     * CompanyId and CompanyName in the reply. The spinner keeps edit_branch_id selected when it is
     * present, or position 0 otherwise. An empty array clears both lists without touching the
     * spinner.
     */
    private void getEditBranches() {
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iCompanyId", edit_company_id);
            JSONObject obj = new JSONObject(parameters);

            Log.d("parameters: ", obj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String resultString = response.toString();
                        Log.e("branches", resultString);
                        if (resultString == null || resultString.length() == 0) {
                            return null;
                        }
                        JSONObject signInResponse = new JSONObject(resultString);
                        JSONArray Jarry = signInResponse.getJSONArray("d");
                        editBranches.clear();
                        editBranchesID.clear();
                        if (Jarry.length() != 0) {
                            for (int i = 0; i < Jarry.length(); i++) {
                                JSONObject js = Jarry.getJSONObject(i);

                                String CompanyId = js.getString("CompanyId");
                                String CompanyName = js.getString("CompanyName");
                                editBranches.add(CompanyName);
                                editBranchesID.add(CompanyId);
                            }

                            ArrayAdapter<String> lan_adapter = new ArrayAdapter<String>(GuestUserDashboard.this,
                                    android.R.layout.simple_spinner_item, editBranches);
                            lan_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_edit_branch.setAdapter(lan_adapter);

                            if (editBranchesID.contains(edit_branch_id)) {
                                sp_edit_branch.setSelection(editBranchesID.indexOf(edit_branch_id));
                            } else {
                                sp_edit_branch.setSelection(0);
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
     * Empties the four file lists together and removes the file views from the holder layout, so
     * indexes stay aligned.
     */
    public void clearFileIds(){
        id_filename.clear();
        id_filepath.clear();
        id_fileid.clear();
        id_fileext.clear();
        id_llSelectedFilesHolder.removeAllViews();
    }


    /**
     * Chooses the viewer by file ending, in any letter case. ".pdf" opens the PDF dialog, the
     * listed image endings open the image popup, and any other ending does nothing. For example
     * "scan.PDF" opens as a PDF.
     */
    public void showImage(int i) {
        if (id_filepath.get(i).toLowerCase().endsWith(".pdf")) {
            showCovidForm(id_filepath.get(i));
        } else {
            if (id_filepath.get(i).toLowerCase().endsWith(".png") || id_filepath.get(i).toLowerCase().endsWith(".jpg")
                    || id_filepath.get(i).toLowerCase().endsWith(".jpeg") || id_filepath.get(i).toLowerCase().endsWith(".bmp")) {
                showImagePopup(id_filepath.get(i));
            }
        }
    }

    /**
     * Full-screen dialog using AppTheme. Only URLs starting with "http" are loaded through
     * loadPDFWithFallback; any other path hides the progress and shows an empty view.
     */
    public void showCovidForm(String url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestUserDashboard.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);

            String pdf_url = url;
            Log.e("pdf_url", pdf_url);

            linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);

            linearLayout.setVisibility(View.VISIBLE);

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();

            if (pdf_url.startsWith("http")){

                loadPDFWithFallback(pdfView, pdf_url, linearLayout);

            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For "http" URLs the image is fetched by Glide as a Bitmap, and the progress hides once it
     * arrives. Other values are given to setImageURI as a local URI.
     */
    private void showImagePopup(String url) {
        try {
            final Dialog visit_historydialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            visit_historydialog.setContentView(R.layout.popup_webview_image);
            visit_historydialog.setCancelable(false);

            TouchImageView simpleDraweeView = visit_historydialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setImageURI(Uri.parse(url));
            simpleDraweeView.setZoom(1.0f);

            LinearLayout progress = visit_historydialog.findViewById(R.id.ll_progress_holder);

            if (url.startsWith("http")){
                progress.setVisibility(View.VISIBLE);

                Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        simpleDraweeView.setImageBitmap(resource);
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                simpleDraweeView.setImageURI(Uri.parse(url));
            }

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when date1 holds the same millisecond instant as date2 or an earlier one; later
     * gives false. The formatter is used only for the printed text. A null date throws
     * NullPointerException.
     */
    public boolean compareDatesByCompareTo(DateFormat formatter, Date date1, Date date2) {
        if (date1.compareTo(date2) == 0) {
            System.out.println(formatter.format(date1) + " and " + formatter.format(date2) + " are equal to each other");
            return true;
        } else if (date1.compareTo(date2) < 0) {
            System.out.println(formatter.format(date1) + " is less than " + formatter.format(date2));
            return true;
        } else if (date1.compareTo(date2) > 0) {
            System.out.println(formatter.format(date1) + " is greater than " + formatter.format(date2));
            return false;
        } else {
            return false;
        }
    }

    /**
     * Yes waits for the 500 ms exit animation, then posts GET_FOLLOW_UP_DATA_URL. The record's
     * status picks the next screen, after a remote-patient check. Records reached through
     * showPreviousDataAlert have status 0 and take the GuestCreateVisit branch.
     */
    private void showcannotenteralertmessage(String message, final Visit record) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView message2 = dialog.findViewById(R.id.tvdestroymessage);
            message2.setText(message);

            TextView title = dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imagePopUp = dialog.findViewById(R.id.imgPopUp);
            imagePopUp.setImageResource(R.drawable.pop_info_icon);
            TextView cancel = dialog.findViewById(R.id.tvDesCancel);
            TextView ok = dialog.findViewById(R.id.tvDesOk);
            ok.setText("Yes");
            cancel.setText("No");

            final Animation slideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopUp.startAnimation(slideDown2);
                    ll_content_view.startAnimation(slideUp2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Map<String, Object> parameters = new HashMap<String, Object>();
                            parameters.put("sKey", LOGIN_SESSION_KEY);
                            parameters.put("iVisitId", record.getVisitId());

                            final JSONObject jsonObject1 = new JSONObject(parameters);
                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestUserDashboard.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, jsonObject1, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        System.out.println(result);
                                        JSONObject jObj2 = result.getJSONObject("d");
                                        // throws when the response carries no parent visit id
                                        jObj2.getLong("parentvisit_id");
                                        // A non-zero status goes to DoctorSearchActivity, and
                                        // status 0 to GuestCreateVisit. In both, the
                                        // remote-patient reply only sets RemotePatient to "yes" or
                                        // "no".
                                        if (record.getStatus() != 0) {

                                            Map<String, Object> parameters = new HashMap<String, Object>();
                                            parameters.put("sKey", LOGIN_SESSION_KEY);
                                            parameters.put("sVisitID", record.getVisitId());
                                            final JSONObject jsonObject2 = new JSONObject(parameters);

                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestUserDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject2, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                                    try {
                                                        Log.e("555", "54321");
                                                        System.out.println(result);
                                                        JSONObject jObj = result.getJSONObject("d");
                                                        if (jObj.getBoolean("status")) {
                                                            Log.e("000", "00022");
                                                            Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "yes");
                                                            intent.putExtra("RemotePatientNames", record.getName());

                                                            startActivity(intent);
                                                        } else {
                                                            Log.e("000", "12342443887");
                                                            Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "no");
                                                            intent.putExtra("RemotePatientNames", record.getName());
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return null;
                                                }
                                            });
                                        } else {
                                            Map<String, Object> parameters = new HashMap<String, Object>();
                                            parameters.put("sKey", LOGIN_SESSION_KEY);
                                            parameters.put("sVisitID", record.getVisitId());
                                            final JSONObject jsonObject2 = new JSONObject(parameters);
                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestUserDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject2, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                                    try {

                                                        Log.e("444", "54321");
                                                        System.out.println(result);
                                                        JSONObject jObj = result.getJSONObject("d");
                                                        if (jObj.getBoolean("status")) {
                                                            Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("RemotePatient", "yes");
                                                            intent.putExtra("from_dash_board", true);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("RemotePatient", "no");
                                                            intent.putExtra("from_dash_board", true);
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    return null;
                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        }
                    }, 500);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopUp.startAnimation(slideDown2);
                    ll_content_view.startAnimation(slideUp2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imagePopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the visit's details and a reschedule row. dateOfService is split at the first comma
     * into date and time, and with no comma the time row is hidden. OK requires a picked date,
     * then after 500 ms posts the reschedule with reason "0", sub-reason "0" and a blank comment.
     */
    public void showrScheduleAlert(final String visit_id, final Visit visitr) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_reshedule);
            dialog.setCancelable(false);

            TextView message = dialog.findViewById(R.id.tvdestroymessage);
            if (AppController.getInstance().dynamicMessages.containsKey("45"))
            {
                message.setText(AppController.getInstance().dynamicMessages.get("45"));
            } else {
                message.setText("Do you want to reschedule this visit?");
            }

            TextView title = dialog.findViewById(R.id.txtPoptittle);

            TextView txt_pop_pname = dialog.findViewById(R.id.txt_pop_pname);
            TextView txt_pop_cname = dialog.findViewById(R.id.txt_pop_cname);
            TextView txt_pop_bname = dialog.findViewById(R.id.txt_pop_bname);
            TextView txt_pop_fdate = dialog.findViewById(R.id.txt_pop_fdate);
            TextView txt_pop_schedule = dialog.findViewById(R.id.txt_pop_schedule);

            txt_pop_pname.setText(visitr.name);
            txt_pop_cname.setText(visitr.recompany);
            txt_pop_bname.setText(visitr.rebranch);

            String[] output_r = visitr.dateOfService.split(",");
            if (output_r.length > 1) {
                txt_pop_fdate.setText(output_r[0].trim());
                txt_pop_schedule.setText(output_r[1].trim());
            } else {
                txt_pop_fdate.setText(output_r[0].trim());
                txt_pop_schedule.setText("N/A");
                LinearLayout llScheduleTime = dialog.findViewById(R.id.llScheduleTime);
                llScheduleTime.setVisibility(View.GONE);
            }

            LinearLayout llReschedule = dialog.findViewById(R.id.llReschedule);
            scheduleto = dialog.findViewById(R.id.txt_pop_scheduleto);

            llReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reschedule_id = visit_id;
                    scheduleto.setText("");
                    loaddatepicker();
                }
            });

            final ImageView imagePopUp = dialog.findViewById(R.id.imgPopUp);
            imagePopUp.setImageResource(R.drawable.pop_info_icon);
            TextView cancel = dialog.findViewById(R.id.tvDesCancel);
            TextView ok = dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (scheduleto.getText().toString().trim().equals("")) {
                        showalertmessage("Please select Reschedule date");
                    } else {
                        imagePopUp.startAnimation(slideDown2);
                        ll_content_view.startAnimation(slideUp2);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // reschedule_id is always set here, because a date can only be
                                // picked through the reschedule row, which stores visit_id first.
                                rescheduleVisit(reschedule_id, scheduleto.getText().toString().trim(), "0", "0", " ");
                            }
                        }, 500);

                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopUp.startAnimation(slideDown2);
                    ll_content_view.startAnimation(slideUp2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imagePopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);

            Log.e("visitr", String.valueOf(visitr));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns without a request when no session key is stored. Any successful reply reloads the
     * visit list without a progress dialog, whatever its content.
     */
    public void  rescheduleVisit(String visitId, String scheduleDate, String reasonTypeId, String patientReasonSubTypeId, String reAppointmentReason) {
        String key = SharedPrefManager.getInstance(getApplicationContext()).getUserID();
        if (!key.equals("")) {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", key);
            parameters.put("iVisitId", visitId);
            parameters.put("sFollowUp_Date", scheduleDate);
            parameters.put("iReasonTypeId", reasonTypeId);
            parameters.put("iPatientReasonSubTypeId", patientReasonSubTypeId);
            parameters.put("comments", reAppointmentReason);

            final JSONObject jsonObject = new JSONObject(parameters);
            // the session key is left out of the log
            Map<String, String> loggedParameters = new HashMap<String, String>(parameters);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParameters).toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestUserDashboard.this, CONSTANTS.RESCHEDULE_VISIT, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("reschedule response: ", result.toString());
                        populateVisitListView(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Opens on today, and the minimum date is the current moment, so earlier days cannot be
     * picked.
     */
    private void loaddatepicker() {
        DatePickerDialog date;
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        date = new DatePickerDialog(GuestUserDashboard.this,
                myDateListener, year, month, day);
        date.getDatePicker().setMinDate(c.getTimeInMillis());
        date.show();
    }


    /**
     * Info dialog whose OK, after 500 ms, returns to menu 0 under the first header's name. That
     * clears the visit list and closes the drawer.
     */
    private void showVisitCreated(String message, boolean navigate) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            onNavigationItemSelected(0,getPageTitle(0));
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Error-titled dialog with the error icon; OK dismisses after the 500 ms exit animation.
     */
    private void showalertmessage(String message) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same as showalertmessage but titled "Info" with the info icon.
     */
    private void showinfomessage(String message) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * super.onBackPressed is not called, so back only shows a message and never leaves the screen.
     */
    @Override
    public void onBackPressed() {

        showbackbuttonmessage("Telemed: Back button is disabled");
    } // End of onBackPressed method

    private void showbackbuttonmessage(String message) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always clears the list and resets the patient search title and hint first. Id 50 stores the
     * menu, sets the title and loads visits. Id 49 opens Login and finishes this screen. Any other
     * id leaves selected_menu unchanged. Always returns true.
     */
    public boolean onNavigationItemSelected( int id, String title ){
        arrayOfVisits.clear();
        if(visitAdapter != null)
            visitAdapter.notifyDataSetChanged();
        add_user_icon.setImageResource(R.drawable.add_user);
        try {
            tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("patient_search").getString("page_title_patient_search"));
            etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("placeholder_text_patient"));
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        if( id == 50 ){
            selected_menu = 50;
            setTitlePage( title );
            populateVisitListView( true );
        }
        else if( id == 49 ){
            startActivity(new Intent(this, Login.class));
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    private void closeDrawer(){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * On menu 50 it reloads the visit list; otherwise it rebuilds the drawer, which restores the
     * stored menu, and closes the drawer.
     */
    private void loadVisits( String purpose_of_visit, String visit_type ){

        no_patients_found.setVisibility(View.GONE);
        ll_company_change.setVisibility(View.GONE);

        if( selected_menu == 50 ){
            populateVisitListView(true);
        }else{
            prepareListData( false );
            closeDrawer();
        }
    }

    /**
     * Resets the company spinner to a single "Select" entry with id "0", so it holds the
     * placeholder while follow-up companies load.
     */
    private void loademptycompany() {
        companyrecordlist = new ArrayList<RecordGetter>();
        companylist = new ArrayList<String>();
        hash_company_list= new HashMap<>();


        RecordGetter getter = new RecordGetter("0", "Select");
        companyrecordlist.add(getter);
        companylist.add("Select");
        hash_company_list.put("0", "Select");
        comadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, companylist);
        comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spcompany.setAdapter(comadapter);
    }
    /**
     * Posts the temp purpose and type ids. The reply rebuilds the three company lists, with
     * "Select"/"0" kept first and then server entries in order. An empty reply leaves just the
     * placeholder and, while the popup is open, shows message "26" or a default text.
     */
    private void getFollowupCompanies() {
        loademptycompany();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iPurposeOfVisit", temp_purpose);
            params.put("iVisitTypeID", temp_type);
            JSONObject post_params = new JSONObject(params);
            Log.d("folllow up parameters: ", post_params.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.GET_FOLLOWUP_COMPANIES, post_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String responsestring = response.toString();
                        if (responsestring == null || responsestring.length() == 0) {
                        } else {
                            JSONObject jsonObject = new JSONObject(responsestring);
                            JSONArray role_getstring = jsonObject.getJSONArray("d");

                            companyrecordlist.clear();
                            companylist.clear();
                            hash_company_list.clear();

                            RecordGetter getter = new RecordGetter("0", "Select");
                            companyrecordlist.add(getter);
                            companylist.add("Select");
                            hash_company_list.put("0", "Select");

                            if (role_getstring.length() == 0) {
                                comadapter = new ArrayAdapter<String>(GuestUserDashboard.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);
                                if (ll_select_company_popup.getVisibility() == View.VISIBLE) {
                                    // In this branch companylist holds only "Select", so the
                                    // message shows whenever the popup is open.
                                    if (companylist.size() == 1) {
                                        if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                            showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                                        } else {
                                            showinfomessage("No matching company records with this name.");
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < role_getstring.length(); i++) {
                                    JSONObject object = role_getstring.getJSONObject(i);
                                    String comid = object.getString("CompanyId");
                                    String comname = object.getString("CompanyName");
                                    RecordGetter getter1 = new RecordGetter(comid, comname);
                                    companyrecordlist.add(getter1);
                                    companylist.add(comname);
                                    hash_company_list.put(comid, comname);
                                }
                                comadapter = new ArrayAdapter<String>(GuestUserDashboard.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);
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
     * Confirms cancelling the visit. The manifest template has its placeholder replaced by the
     * patient name, and a default English text is used when the key is absent. Yes cancels with
     * reason "0", sub-reason "0" and a blank comment after the 500 ms exit animation.
     */
    public void showDeleteAlert(final String visit_id, final String name) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            final TextView tvDestroytittle = (TextView) dialog
                    .findViewById(R.id.tvdestroymessage);
            if (AppController.getInstance().manAll.getJSONObject("loginPage").has("del_statuscancelmsg"))
                tvDestroytittle.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_statuscancelmsg").replace("<XXXXXXXXX>", name)));
            else
                tvDestroytittle.setText("Do you want to cancel the visit for patient '"+name+"' ?");
            final TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final TextView tvDestrou_cancel = (TextView) dialog
                    .findViewById(R.id.tvDesCancel);
            final TextView tvDestrou_ok = (TextView) dialog
                    .findViewById(R.id.tvDesOk);
            tvDestrou_cancel.setText("No");
            tvDestrou_ok.setText("Yes");


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);


            tvDestrou_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deleteVisit(visit_id, name, "0", "0", " ");
                        }
                    }, 500);

                }
            });
            tvDestrou_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts loading the reasons and opens the dialog after a fixed 1000 ms instead of on the
     * reply. Whatever reasons holds at that moment is what the spinner adapter receives.
     */
    public void cancelforReason(String visit_id, String name, Visit visit) {
        getReasons(true);
        DataModel.sharedInstance().showProgress(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowUpDeleteAlert(visit_id, name, visit);
            }
        }, 1000);

    }

    /**
     * Loads the sub-reasons in the background and binds both spinners to the shared lists. The OK
     * button checks that each required choice or text is filled before deleteVisit or the
     * reschedule lock check runs. For example reason position 1 with sub-reason position 2 sends
     * "1", "2" and a blank comment.
     */
    public void showFollowUpDeleteAlert(final String visit_id, String name, Visit visit) {
        get_sub_Reasons();
        Log.e("visit_ID", visit_id);
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.reasons_for_cancel);
            dialog.setCancelable(false);
            TextView textView = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView textView2 = (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView txt_patient_warning=(TextView) dialog.findViewById(R.id.tv_patient_warning);
            ((TextView) dialog.findViewById(R.id.tv_comments_warning)).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory")));
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMainHeading")));
            final LinearLayout ll_tv=(LinearLayout) dialog.findViewById(R.id.ll_other);
            final EditText other_text=(EditText) dialog.findViewById(R.id.tv_other);
            ((LinearLayout) dialog.findViewById(R.id.ll_tv_btn)).setVisibility(View.GONE);
            ((LinearLayout) dialog.findViewById(R.id.ll_buttons)).setVisibility(View.VISIBLE);

            final ImageView ivImage = (ImageView) dialog.findViewById(R.id.imgPopUp);
            ivImage.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout content_view=(LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animslidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideupdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animslideuptop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animslideupbottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            ivImage.startAnimation(animslideuptop);
            content_view.startAnimation(animslideupbottom);

            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

            final TextView reason = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            final LinearLayout ll_patient_reason = (LinearLayout) dialog.findViewById(R.id.ll_patient_language);
            final  LinearLayout ll_reason_type=(LinearLayout) dialog.findViewById(R.id.ll_reasonsub_type);
            ll_patient_reason.setVisibility(View.GONE);

            ((TextView) dialog.findViewById(R.id.tv_reason_abort)).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelHeading")));
            final TextView tv_reason_error = (TextView) dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory")));
            final EditText tv_other = (EditText) dialog.findViewById(R.id.tv_other);
            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.sp_lang);
            final Spinner sp_patient_reason = (Spinner) dialog.findViewById(R.id.sp_patient_reason);
            final TextView tv_remarks = (TextView) dialog.findViewById(R.id.tv_remarks);
            String reasonForCancelHeading = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading");

            if (!reasonForCancelHeading.equals("")) {
                try {
                    tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                tv_remarks.setText("Comments :");
            }
            final  LinearLayout ll_reasontype=(LinearLayout) dialog.findViewById(R.id.ll_reasontype);
            final  LinearLayout ll_rescheule=(LinearLayout) dialog.findViewById(R.id.ll_rescheule);
            final  TextView tvDesCancel=(TextView) dialog.findViewById(R.id.tvDesCancel);
            tvDesCancel.setVisibility(View.VISIBLE);

            final LinearLayout ll_Reschedule_to =(LinearLayout) dialog.findViewById(R.id.ll_Reschedule_to);
            final TextView tv_reschedule_to=(TextView) dialog.findViewById(R.id.tv_reschedule_to);
            TextView tv_reschedule=(TextView) dialog.findViewById(R.id.tv_reschedule);
            tv_reschedule.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleHeading")));
            final TextView tv_patient_reason=(TextView) dialog.findViewById(R.id.tv_patient_reason);
            tv_patient_reason.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubHeading")));




            // Pads month and day to two digits and stores MM/dd/yyyy in reschedule_date, which the
            // reschedule lock check sends later.
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    String str_monthOfYear=String.valueOf(monthOfYear + 1);

                    if(str_monthOfYear.length()==1){

                        str_monthOfYear="0"+str_monthOfYear;
                    }

                    String str_dayOfMonth=String.valueOf(dayOfMonth);

                    if(str_dayOfMonth.length()==1){

                        str_dayOfMonth="0"+str_dayOfMonth;
                    }

                    reschedule_date = str_monthOfYear + "/"
                            + str_dayOfMonth + "/" + year;

                     tv_reschedule_to.setText(reschedule_date);
                    Log.e("catch",reschedule_date);

                }
            };


            ll_Reschedule_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar myCalendar = Calendar.getInstance();
                    int mYear = myCalendar.get(Calendar.YEAR);
                    int mMonth = myCalendar.get(Calendar.MONTH);
                    int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dpd = new DatePickerDialog(GuestUserDashboard .this, date, mYear, mMonth, mDay);

                    Calendar c = Calendar.getInstance();
                    int year=mYear;
                    int month=mMonth;
                    int day=mDay;
                    // The minimum is the current day and time, so earlier days cannot be picked.
                    c.set(year, month, day);
                    // Dates before today cannot be picked
                    dpd.getDatePicker().setMinDate(c.getTimeInMillis());
                    dpd.show();

                }
            });


            ArrayAdapter<String> adapter = new CustomAdapter(this, R.layout.company_item, R.id.tv, reasons);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(adapter);
            adapter.notifyDataSetChanged();



            ArrayAdapter<String> sub_adapter = new CustomAdapter(this, R.layout.company_item, R.id.tv, patient_reason);
            sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_patient_reason.setAdapter(sub_adapter);
            subReasonAdapter = sub_adapter;
            sub_adapter.notifyDataSetChanged();

            // Which extra rows show depends on the displayed reason text: "The visit is no longer
            // needed" shows the sub-reasons, "Other" the comment box, "The visit time does not
            // work" the reschedule date, and "Select" hides all three. Other texts leave
            // visibility unchanged.
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    other_text.setText("");
                    tv_reason_error.setVisibility(View.GONE);
                    selected_reason = String.valueOf(i);

                    Log.e("position reason",selected_reason);

                    Log.e("selected reason",reasons.get(sp_lang.getSelectedItemPosition()));

                    if(reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit is no longer needed"))
                    {
                        ll_reason_type.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);
                        sp_patient_reason.setSelection(0);

                    }
                    else if(reasons.get(sp_lang.getSelectedItemPosition()).equals("Other"))
                    {
                        ll_tv.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_reason_type.setVisibility(View.GONE);
                        try {
                            tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }
                    else if(reasons.get(sp_lang.getSelectedItemPosition()).equals("Select"))
                    {
                        ll_reason_type.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);

                    }
                    else if(reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit time does not work"))
                    {
                        ll_reason_type.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // Sub-reason "Other" shows the comment box, and any other choice hides it and the
            // patient warning.
            sp_patient_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    other_text.setText("");

                    try {
                        tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    selected_pt_reason = String.valueOf(i);

                    Log.e("selected sub reason",selected_pt_reason);

                    if(patient_reason.get(i).equals("Other"))
                    {
                        ll_tv.setVisibility(View.VISIBLE);
                    }
                    else{
                        txt_patient_warning.setVisibility(View.GONE);
                        ll_tv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            ((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 never submits; it shows the mandatory text when the manifest has
                    // one and otherwise does nothing.
                    if (selected_reason.equals("0")) {
                        try {
                            if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory").equals("")){
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory"));
                                return;
                            }
                            else{
                                return;

                            }

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (selected_reason.equals("1")) {

                        if(selected_pt_reason.equals("0"))
                        {
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory"));
                                return;
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        else if(selected_pt_reason.equals("4")){


                            if (other_text.getText().toString().length() == 0)
                            {
                                try {
                                    if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory").equals("")){
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));
                                        return;
                                    }
                                    else{
                                        deleteVisit(visit_id,name,selected_reason,selected_pt_reason," ");
                                        dialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }

                            }

                            else{
                                deleteVisit(visit_id,name,selected_reason,selected_pt_reason,other_text.getText().toString().trim());
                                dialog.dismiss();
                            }

                        }

                        else {

                            deleteVisit(visit_id,name,selected_reason,selected_pt_reason," ");
                            dialog.dismiss();
                        }
                    } else if (selected_reason.equals("2")) {
                        if (tv_reschedule_to.getText().toString().length() == 0) {
                            try {
                                if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleMandatory").equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleMandatory"));
                                    return;
                                }
                                else{
                                    deleteVisit(visit_id,name,selected_reason,selected_pt_reason," ");
                                    dialog.dismiss();
                                }

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }
                        else {
                            Log.e("catch2",reschedule_date);
                            RSAlertinDeleteicon_checklockpatient(visit);
                            ivImage.startAnimation(animslidedown);
                            content_view.startAnimation(slideupdown);
                            dialog.dismiss();
                        }

                    } else if (selected_reason.equals("3")) {
                        if (tv_other.getText().toString().trim().length() == 0) {
                            try {
                                if(!AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory").equals("")){

                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));
                                    return;
                                }
                                else{
                                    deleteVisit(visit_id,name,selected_reason,selected_pt_reason,other_text.getText().toString().trim());
                                    dialog.dismiss();
                                }

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        } else {
                            deleteVisit(visit_id,name,selected_reason,"0",tv_other.getText().toString().trim());
                            dialog.dismiss();
                        }

                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivImage.startAnimation(animslidedown);
                    content_view.startAnimation(slideupdown);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            DataModel.sharedInstance().hideProgress();
                        }
                    }, 500);


                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets reasons to "Select", then asks the server. Only a non-empty reply rebuilds reasons_Id
     * along with reasons, both starting "Select"/"0", so ids and names stay at matching indexes.
     */
    private void getReasons(boolean progressStatus) {
        reasons.clear();
        reasons.add("Select");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(progressStatus, GuestUserDashboard.this, CONSTANTS.VISIT_CANCEL_REASON, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonResponse = result.toString();
                        Log.e("cancel reason", result.toString());
                        if (jsonResponse != null && jsonResponse.length() != 0) {
                            JSONObject jobj = new JSONObject(jsonResponse);
                            // Cleared before the array is checked, so an empty "d" leaves reasons
                            // with only the "Select" entry. A missing "d" throws after the clear and
                            // leaves reasons with no entry.
                            reasons.clear();
                            JSONArray jsonArray = jobj.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                reasons.clear();
                                reasons_Id.clear();
                                reasons.add("Select");
                                reasons_Id.add("0");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objTemp = jsonArray.getJSONObject(i);
                                    String reason = objTemp.getString("reason_type");
                                    reasons.add(reason);
                                    Log.e("cancel reason name", reason);
                                    String reason_Type_ID = objTemp.getString("reason_type_id");
                                    reasons_Id.add(reason_Type_ID);
                                }
                            } else {
                                reasons.add("Select");
                                DataModel.sharedInstance().hideProgress();
                            }

                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills patient_reason and patient_reason_ID in parallel, with a "Select"/"0" placeholder at
     * index 0. It notifies the sub-reason adapter once the cancel dialog has bound one.
     */
    private void get_sub_Reasons() {
        patient_reason.clear();

        patient_reason.add("Select");

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // The sub-reasons are always requested for reason type "1".
            params.put("iReasonTypeId", "1");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(false, GuestUserDashboard.this, CONSTANTS.NEW_VISIT_CANCEL_SUB_REASON, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonResponse = result.toString();
                        Log.e("reason", result.toString());
                        if (jsonResponse != null && jsonResponse.length() != 0) {
                            JSONObject jobj = new JSONObject(jsonResponse);
                            patient_reason.clear();
                            JSONArray jsonArray = jobj.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                patient_reason.clear();
                                patient_reason_ID.clear();
                                patient_reason.add("Select");
                                patient_reason_ID.add("0");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objTemp = jsonArray.getJSONObject(i);
                                    String reason = objTemp.getString("patient_reason_type");
                                    patient_reason.add(reason);
                                    String reason_Type_ID = objTemp.getString("patient_reason_type_id");
                                    patient_reason_ID.add(reason_Type_ID);

                                    // The adapter is notified after each added item, so an open
                                    // dialog sees the list grow.
                                    if (subReasonAdapter != null)
                                        subReasonAdapter.notifyDataSetChanged();
                                    Log.e("patient reasons type", reason);
                                }
                            }
                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without a request when no session key is stored. On success it shows the manifest
     * del_cancel text with its placeholder replaced by the name.
     */
    public void deleteVisit(String visitId, final String name, String reasonType, String patient_reason_type, String notes) {
        final String userId = SharedPrefManager.getInstance(getApplicationContext()).getUserID();
        if (userId.equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId", visitId);
        params.put("iReasonTypeId", reasonType);
        params.put("iPatientReasonSubTypeId", patient_reason_type);
        params.put("comments", notes);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestUserDashboard.this, CONSTANTS.SM_DELETE_VISIT, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    dashboardDeleteVisitMessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_cancel").replace("<XXXXXXXXX>", name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Success dialog; the message is rendered as HTML. OK reloads visits unless the menu is 18,
     * then dismisses.
     */
    private void dashboardDeleteVisitMessage(String message) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);


            TextView tv = (TextView) dialog.findViewById(R.id.tverrormessage);

            tv.setText(Html.fromHtml(message));
            TextView txt_top = dialog.findViewById(R.id.txtPoptittle);
            txt_top.setText("Success");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (selected_menu != 18) {
                                populateVisitListView(false);
                            }
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears AppController.dynamicMenu, posts the role type and flattens the reply rows. A row
     * with SubMenu_Item_Id "0" is a parent. A child row adds its parent once, when that parent id
     * differs from the last one seen, and then adds itself with child_to set to the parent id.
     * Rows (5,0), (6,7), (6,8) give 5, 6, 7 and 8, with 7 and 8 under 6.
     */
    public void getMenu() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitType", SharedPrefManager.getInstance(GuestUserDashboard.this).getCurrentRoleType());
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());

        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestUserDashboard.this, CONSTANTS.GET_DYNAMIC_MENU, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONArray jsonArray = result.getJSONArray("d");
                    Log.d("menu : response ", jsonArray.toString());
                    String Menu_Item_Id = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.d(String.valueOf(i), jsonArray.getJSONObject(i).toString());
                        if (jsonArray.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {

                            MenuItem menuItem = new MenuItem(jsonArray.getJSONObject(i).getString("Menu_Item_Id"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), "");
                            AppController.getInstance().dynamicMenu.add(menuItem);
                            Menu_Item_Id = jsonArray.getJSONObject(i).getString("Menu_Item_Id");
                        } else {
                            if (!Menu_Item_Id.equals(jsonArray.getJSONObject(i).getString("Menu_Item_Id"))) {
                                MenuItem menuItem = new MenuItem(jsonArray.getJSONObject(i).getString("Menu_Item_Id"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), "");
                                AppController.getInstance().dynamicMenu.add(menuItem);
                                Menu_Item_Id = jsonArray.getJSONObject(i).getString("Menu_Item_Id");
                            }
                            MenuItem menuItem = new MenuItem(jsonArray.getJSONObject(i).getString("SubMenu_Item_Id"), jsonArray.getJSONObject(i).getString("SubMenu_Item_Name"), jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("Menu_Item_Id"));
                            AppController.getInstance().dynamicMenu.add(menuItem);
                        }
                    }
                    // The drawer is rebuilt from the new list; a failed request leaves dynamicMenu
                    // empty.
                    prepareListData(true);
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Asks whether to check out; Yes opens the check-out form after the 500 ms exit animation.
     */
    private void showCheckoutAlertMessage() {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tv.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout"));

            TextView txt_top = dialog.findViewById(R.id.txtPoptittle);
            txt_top.setText("Info");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            ok.setText("Yes");
            cancel.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showCheckoutEditAlertMessage(false);
                        }
                    }, 500);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to check back in. Yes posts an immediate check-in right away, while the dialog
     * is still dismissing.
     */
    private void showCheckInAlertMessage() {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tv.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_back"));

            TextView txt_top = dialog.findViewById(R.id.txtPoptittle);
            txt_top.setText("Info");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            ok.setText("Yes");
            cancel.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                    insertUserCheckout("0", "0", "false", true);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check-out form. Auto check-in "yes" submits type "0" and number "0". "No" requires a type
     * and a number, where position 0 of either spinner counts as not chosen. Types load after the
     * dialog shows, and numbers load on each type change.
     */
    private void showCheckoutEditAlertMessage(Boolean isCheckout) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.demo_dashboard);
            dialog.setCancelable(false);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.txtCheckOut);
            final ImageView imgCheckIn = (ImageView) dialog.findViewById(R.id.imgCheckout);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvSubmit);
            TextView tvCurrentLabel = (TextView) dialog.findViewById(R.id.current_checkout_date);
            TextView tvTimeLabel = (TextView) dialog.findViewById(R.id.current_checkout_time);
            current_date = (TextView) dialog.findViewById(R.id.current_date);
            current_time = (TextView) dialog.findViewById(R.id.current_time);
            RadioGroup checkIn = (RadioGroup) dialog.findViewById(R.id.immediate_checkIn);
            RadioGroup auto_checkIn = (RadioGroup) dialog.findViewById(R.id.rg_auto_checkIn);
            checkout_for = (Spinner) dialog.findViewById(R.id.checkout_for);
            spNoOfHours = (Spinner) dialog.findViewById(R.id.spNoOfHours);
            changeTo = (Spinner) dialog.findViewById(R.id.changeTo);

            LinearLayout ll_No_of_Hours = (LinearLayout) dialog.findViewById(R.id.ll_No_of_Hours);
            LinearLayout ll_check_in_date = (LinearLayout) dialog.findViewById(R.id.ll_check_in_date);
            LinearLayout ll_check_in_time = (LinearLayout) dialog.findViewById(R.id.ll_check_in_time);
            LinearLayout ll_changeTo = (LinearLayout) dialog.findViewById(R.id.ll_change_to);
            LinearLayout ll_checkIn = (LinearLayout) dialog.findViewById(R.id.ll_immediate_checkIn);
            LinearLayout ll_check_out_for = (LinearLayout) dialog.findViewById(R.id.ll_check_out_for);
            LinearLayout ll_auto_Checkin = (LinearLayout) dialog.findViewById(R.id.ll_auto_check_in);
            LinearLayout ll_next_check_in = (LinearLayout) dialog.findViewById(R.id.ll_next_check_in);

            TextView text_no_of_hours = (TextView) dialog.findViewById(R.id.text_no_of_hours);
            TextView check_in_date = (TextView) dialog.findViewById(R.id.check_in_date);
            check_in_time = (TextView) dialog.findViewById(R.id.check_in_time);
            next_check_in = (TextView) dialog.findViewById(R.id.next_check_in);

            // The number spinner starts with a single "Select" until getCheckOutNumbers binds
            // server data.
            List<String> checkOutList = new ArrayList<>(List.of("Select"));
            ArrayAdapter<String> dataAdapter_h = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, checkOutList);
            dataAdapter_h.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spNoOfHours.setAdapter(dataAdapter_h);

            // Matches autoCheckIn to the radio checked in the layout before the user changes it.
            autoCheckIn = auto_checkIn.getCheckedRadioButtonId() == R.id.auto_checkIn_yes;
            auto_checkIn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.auto_checkIn_yes) {
                        autoCheckIn = true;
                        checkout_for.setSelection(0);
                        ll_check_out_for.setVisibility(View.GONE);
                        if (ll_No_of_Hours.getVisibility() == View.VISIBLE) {
                            ll_No_of_Hours.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.auto_checkIn_no) {
                        autoCheckIn = false;
                        ll_check_out_for.setVisibility(View.VISIBLE);
                    }
                }
            });

            tvTitle.setText("Check Out");
            tvCurrentLabel.setText("Current Date");
            tvTimeLabel.setText("Current Time");
            String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
            current_date.setText(date);
            String time;
            // 12-hour time, upper-cased, so "09:05 pm" becomes "09:05 PM".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            time = simpleDateFormat.format(new Date());
            current_time.setText(time.toUpperCase());

            // A type id of "0" hides the number row; any other id shows it and loads that type's
            // numbers. The catch covers positions that the cleared lists no longer hold.
            checkout_for.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    try {
                        if (checkoutId.get(position).equals("0")) {
                            ll_No_of_Hours.setVisibility(View.GONE);
                        } else {
                            ll_No_of_Hours.setVisibility(View.VISIBLE);
                            text_no_of_hours.setText("No of " + checkoutNames.get(position));
                            getCheckOutNumbers(checkoutId.get(position));
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final Animation exitSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation exitSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_checkout_view);
            final Animation fromup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation fromdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (auto_checkIn.getCheckedRadioButtonId() == R.id.auto_checkIn_yes) {
                            insertUserCheckout("0", "0", String.valueOf(autoCheckIn), false);
                            imgCheckIn.startAnimation(exitSlideDown);
                            ll_content_view.startAnimation(exitSlideUp);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        } else if (checkout_for.getSelectedItemPosition() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_for"));
                        } else if (spNoOfHours.getSelectedItemPosition() == 0) {
                            String message = AppController.getInstance().manAll.getJSONObject("check_in").getString("no_of_days_or_hours");
                            message = message.replace("<XXXX>", checkoutNames.get(checkout_for.getSelectedItemPosition()));
                            showalertmessage(message);
                        } else {
                            // The values sent here are the server ids at the selected spinner
                            // positions, taken from checkoutId and checkoutNoId.
                            String selected_checkoutId = checkoutId.get(checkout_for.getSelectedItemPosition());
                            String selected_checkOutNoId = checkoutNoId.get(spNoOfHours.getSelectedItemPosition());
                            insertUserCheckout(selected_checkoutId, selected_checkOutNoId, String.valueOf(autoCheckIn), false);
                            imgCheckIn.startAnimation(exitSlideDown);
                            ll_content_view.startAnimation(exitSlideUp);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgCheckIn.startAnimation(exitSlideDown);
                    ll_content_view.startAnimation(exitSlideUp);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            getCheckOutTypes();
            imgCheckIn.startAnimation(fromup);
            ll_content_view.startAnimation(fromdown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both type lists before posting. Only a non-empty reply binds a new adapter to
     * checkout_for, so an empty reply leaves the spinner as it was.
     */
    private void getCheckOutTypes() {
        try {
            checkoutId.clear();
            checkoutNames.clear();
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("sKey", LOGIN_SESSION_KEY);
            final JSONObject parameters = new JSONObject(postparams);
            // The session key is kept out of the log
            Map<String, String> loggedParams = new HashMap<String, String>(postparams);
            loggedParams.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParams).toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_CHECKOUT_TYPES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                                    String checkoutTypeId = objectInArray.getString("CheckoutType_Id");
                                    String checkoutType = objectInArray.getString("CheckoutType");
                                    checkoutId.add(checkoutTypeId);
                                    checkoutNames.add(checkoutType);
                                }
                                ArrayAdapter<String> dataAdapter_checkout = new ArrayAdapter<String>(GuestUserDashboard.this, android.R.layout.simple_spinner_item, checkoutNames);
                                dataAdapter_checkout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                checkout_for.setAdapter(dataAdapter_checkout);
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

    private void getCheckOutNumbers(String checkOutId) {
        try {
            // New lists on each type change, so the numbers always belong to the latest selected
            // type, and the number spinner's adapter keeps its old list until the answer comes.
            checkoutNoId = new ArrayList<>();
            checkoutNoNames = new ArrayList<>();
            final ArrayList<String> requestNoIds = checkoutNoId;
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("sKey", LOGIN_SESSION_KEY);
            postparams.put("iCheckoutType", checkOutId);

            final JSONObject parameters = new JSONObject(postparams);
            // The session key is kept out of the log
            Map<String, String> loggedParams = new HashMap<String, String>(postparams);
            loggedParams.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParams).toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_CHECKOUT_NUMBERS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // A reply for a type that is no longer the latest request is dropped.
                    if (requestNoIds != checkoutNoId) {
                        return null;
                    }
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                                    String CheckoutNumberId = objectInArray.getString("CheckoutNumber_Id");
                                    String CheckoutNumber = objectInArray.getString("CheckoutNumber");
                                    checkoutNoId.add(CheckoutNumberId);
                                    checkoutNoNames.add(CheckoutNumber);
                                }
                                ArrayAdapter<String> dataAdapter_checkout = new ArrayAdapter<String>(GuestUserDashboard.this, android.R.layout.simple_spinner_item, checkoutNoNames);
                                dataAdapter_checkout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spNoOfHours.setAdapter(dataAdapter_checkout);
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
     * immediate picks the immediate check-in URL and the checkin_done message. Otherwise the
     * checkout URL and checkout_done are used. autCheckInYN is sent as the text "true" or "false".
     */
    private void insertUserCheckout(String checkoutTypeId, String CheckoutNoId, String autCheckInYN, boolean immediate) {
        try {
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("sKey", LOGIN_SESSION_KEY);
            postparams.put("iCheckoutTypeId", checkoutTypeId);
            postparams.put("iCheckoutNumberId", CheckoutNoId);
            postparams.put("bAutoCheckinYN", autCheckInYN);

            final JSONObject parameters = new JSONObject(postparams);
            // The session key is kept out of the log
            Map<String, String> loggedParams = new HashMap<String, String>(postparams);
            loggedParams.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParams).toString());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, (immediate) ? CONSTANTS.IMMEDIATE_CHECK_IN : CONSTANTS.INSERT_USER_CHECKOUT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("Insert User Checkout", "onSuccess: " + result.toString());
                        if (immediate) {
                            showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"), false);
                        } else {
                            showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), true);

                        }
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

    /**
     * Success dialog whose OK, after 500 ms, reloads visits when it follows a check-out on menu 0.
     * It then always refreshes the checkout state.
     */
    private void showCheckInMessage(String message, boolean isCheckout) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView dismiss = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView alertMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            alertMessage.setText(message);
            TextView alert_tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            alert_tittle.setText("Info");
            final ImageView imgPop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPop.setImageResource(R.drawable.pop_success_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation eCrossFireDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation eCrossFireUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation inCrossFireDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation inCrossFireUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPop.startAnimation(eCrossFireDown);
                    ll_content_view.startAnimation(eCrossFireUp);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (isCheckout && selected_menu == 0) {
                                populateVisitListView(true);
                            }
                            GetUserCheckoutDetails();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPop.startAnimation(inCrossFireDown);
            ll_content_view.startAnimation(inCrossFireUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetUserCheckoutDetails() {
        try {
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jo_parameters = new JSONObject(parameter);
            // Only the parameter names are logged; the session key stays out of the log
            Log.d("parameters: ", parameter.keySet().toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestUserDashboard.this, CONSTANTS.GET_USER_CHECKOUT_DETAILS, jo_parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String responseStr = response.toString();
                        if (responseStr!=null &&  responseStr.length() != 0) {
                            Log.e("GetUserCheckoutDetails", "onSuccess: " + responseStr);
                            JSONObject jsonObject = new JSONObject(responseStr);
                            JSONObject dObject = jsonObject.getJSONObject("d");
                            // An empty "d" object leaves all the stored checkout fields as they
                            // were.
                            if (dObject.length() != 0) {

                                checkoutTypeId = dObject.getString("CheckoutType_Id");
                                checkoutType = dObject.getString("CheckoutType");

                                checkoutNumberId = dObject.getString("CheckoutNumber_Id");
                                CheckoutNumber = dObject.getString("CheckoutNumber");

                                CheckinTime = dObject.getString("CheckinTime");
                                getAutoCheckOut = dObject.getBoolean("AutoCheckin_YN");
                                isUserCheckoutYN = dObject.getBoolean("IsUserCheckout_YN");
                                CheckoutTime = dObject.getString("CheckoutTime");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even after a parse failure, using whatever isUserCheckoutYN held
                    // before (AppController.isCheckedOut, loaded at start). White icons mean
                    // checked out, green means not, and AppController.isCheckedOut is kept in step
                    // with the icons.
                    if (isUserCheckoutYN) {
                        checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
                        checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.white));
                        AppController.getInstance().isCheckedOut = true;
                    } else {
                        checkout_run.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
                        checkout_time.setColorFilter(ContextCompat.getColor(GuestUserDashboard.this, R.color.new_green));
                        AppController.getInstance().isCheckedOut = false;
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The argument is only logged. The message shown is manAll PrivateVisitPage.isPatientLocked
     * rendered as HTML.
     */
    public void showErrorPopupForLockPatient(String getdetailspopname) {
        // Create and show the dialog
        try {

            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView close = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView msz = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            ImageView popimage = dialog.findViewById(R.id.imgPopUp);
            LinearLayout ll_content = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            tittle.setText("Info");
            popimage.setImageResource(R.drawable.pop_info_icon);


            Animation exit_animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation exit_animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            msz.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("isPatientLocked")));

            Log.e("LockPatientName1", getdetailspopname);
            Log.e("LockPatientName2", String.valueOf(msz.getText().toString().trim()));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popimage.startAnimation(exit_animation_in);
                    ll_content.startAnimation(exit_animation_out);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                        }

                    }, 500);
                }
            });

            dialog.show();
            popimage.startAnimation(animation_in);
            ll_content.startAnimation(animation_out);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the visit's hyphen-free SSN. A locked patient gets the lock popup, and any other
     * patient gets the reschedule dialog. A parse failure is rethrown as RuntimeException out of
     * the callback.
     */
    public void checkinglockpatientBeforeReScheduleAlert(Visit visit) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameter.put("sSSN", visit.ssn);
        JSONObject jo_parameters = new JSONObject(parameter);
        // Only the parameter names are logged; key and SSN stay out of the log
        Log.d("parameters: ", parameter.keySet().toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_LOCK_PATIENT_YN, jo_parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject dObject = response.getJSONObject("d");
                    boolean isLocked = dObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));
                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient("");
                    } else {
                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        showrScheduleAlert(visit.visit_id, visit);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }
    /**
     * Same lock check, but an unlocked patient is rescheduled right away to reschedule_date with
     * selected_reason as the reason type. The only caller is reason "2" in the cancel dialog, so
     * "2" is what is sent.
     */
    public void RSAlertinDeleteicon_checklockpatient(Visit visit) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameter.put("sSSN", visit.ssn);
        JSONObject jo_parameters = new JSONObject(parameter);
        // Only the parameter names are logged; key and SSN stay out of the log
        Log.d("parameters: ", parameter.keySet().toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_LOCK_PATIENT_YN, jo_parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject dObject = response.getJSONObject("d");
                    boolean isLocked = dObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));
                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient("");
                    } else {
                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        rescheduleVisit(visit.visit_id, reschedule_date, selected_reason, "0", " ");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }


    /**
     * Tries up to three loads in order: the Google Docs viewer, then the PDF.js viewer, then the
     * raw URL. Each fallback runs once, triggered when the previous step's URL fails. When no
     * fallback is left, the progress hides and a toast shows the error text.
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        // Configure WebView settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Enable mixed content if needed
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Set user agent
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");


            webView.setWebViewClient(new WebViewClient() {
                // One flag per fallback step, so each fallback load is tried at most once.
                private boolean hasTriedFallback = false;
                private boolean hasTriedDirect = false;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("WebView", "Loading PDF URL: " + url);
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("WebView", "PDF page finished loading: " + url);
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);

                    // Try fallback if Google Docs viewer failed
                    if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                        hasTriedFallback = true;
                        Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                        try {
                            String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" +
                                    java.net.URLEncoder.encode(pdfUrl, "UTF-8");
                            view.loadUrl(mozillaUrl);
                            return;
                        } catch (Exception e) {
                            Log.e("WebView", "Error encoding for PDF.js", e);
                        }
                    } else if (!hasTriedDirect && failingUrl.contains("mozilla.github.io")) {
                        hasTriedDirect = true;
                        Log.d("WebView", "PDF.js failed, trying direct URL");
                        view.loadUrl(pdfUrl);
                        return;
                    }
                    // No fallback left
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    runOnUiThread(() -> {
                        Toast.makeText(GuestUserDashboard.this, "Failed to load PDF document: " + description, Toast.LENGTH_LONG).show();
                    });
                }

                // Non-http(s) links are blocked by returning true without loading. http(s) links
                // are loaded in this same WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("WebView", "Should override PDF URL: " + url);
                    if (!isWebUrl(url)) {
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

        // The PDF URL is URL-encoded into the viewer's query; if encoding fails, the raw URL is
        // loaded instead.
        try {
            String googlePdfUrl = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdfUrl, "UTF-8");
            Log.d("WebView", "Loading PDF via Google Docs: " + googlePdfUrl);
            webView.loadUrl(googlePdfUrl);
        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            webView.loadUrl(pdfUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = android.net.Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }


    /**
     * Rows are company_protocol_item views filled by AddDocumentViewHolder with true. Like the
     * other adapters, rows are read from arrayOfVisits, so the list passed in must be that same
     * list.
     */
    public class ProtocolAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public ProtocolAdapter(Activity context, int resource, ArrayList<Visit> list) {
            super(context, android.R.layout.simple_list_item_1, list);

        }


        public View getView(final int position, View convertView, ViewGroup parent2) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.company_protocol_item, null);
            AddDocumentViewHolder customLayout = new AddDocumentViewHolder(convertView);

            convertView.setTag(customLayout);
            customLayout.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this, true);
            return convertView;
        }
    }


    /**
     * Rows are add_document views filled by AddDocumentViewHolder with false, read by position
     * from arrayOfVisits.
     */
    public class DocumentAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public DocumentAdapter(Activity context, int resource, ArrayList<Visit> list) {
            super(context, android.R.layout.simple_list_item_1, list);

        }


        public View getView(final int position, View convertView, ViewGroup parent2) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.add_document, null);
            AddDocumentViewHolder customLayout = new AddDocumentViewHolder(convertView);

            convertView.setTag(customLayout);
            customLayout.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this, false);
            return convertView;
        }
    }
}
