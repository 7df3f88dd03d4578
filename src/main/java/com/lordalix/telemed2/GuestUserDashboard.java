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

public class GuestUserDashboard extends Activity {

    public String LOGIN_SESSION_KEY = "";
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
    boolean getData = true;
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
    String company_id = "";
    LinearLayout llTypeInfo;
    RelativeLayout llAddDocBranch;

    boolean validateSSN = false;

    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    ArrayList<Company> arrayOfPatients = new ArrayList<>();

    //SPINNER
    Spinner spcompany;
    Spinner sppurpose;
    Spinner changeTo;
    Spinner spDocbranch;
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
    int lastExpandedPosition = -1;
    LinearLayout llnewpatient;
    LinearLayout llpatientSearch;

    boolean menu_clicked = false;
    //VARIABLES
    LinearLayout ll_btns_layout;

    //All Edit Text
    EditText etSecurity_number;
    TextView etDateofbirth;

    String Branch;
    String CheckinTime;
    String CheckoutNumber;
    String CheckoutTime;
    TextView check_in_time;
    TextView current_date;
    TextView firstname;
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
    HashMap<String, String> hash_company_list;
    String branchName;
    WebView pdfView;
    ImageView img_pop_up_close;
    LinearLayout llCompanySearch;
    LinearLayout ll_sc_action_bar;
    String regex;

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
    String reschedule_id = "";
    String reschedule_date;
    TextView scheduleto;
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();


    ArrayList<String> purposelist = new ArrayList<>();
    String temp_company_id = "";
    String temp_company_name = "";
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";
    String temp_type = "";
    String temp_type_name = "";
    String temp_purpose = "";
    String temp_purpose_name = "";
    ArrayList<String> catnames = new ArrayList<>();
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasons_Id = new ArrayList<>();
    String selected_reason;
    ArrayList<String> patient_reason = new ArrayList<>();
    ArrayList<String> patient_reason_ID = new ArrayList<>();
    String selected_pt_reason;
    boolean autoCheckIn = true;
    ArrayList<String> checkoutId = new ArrayList<>();
    ArrayList<String> checkoutNames = new ArrayList<>();
    String checkoutTypeId;
    String checkoutType;
    String checkoutNumberId;
    LinearLayout linearLayout;


    String branch_label;
    ArrayList<String> checkoutNoId = new ArrayList<String>();
    ArrayList<String> checkoutNoNames = new ArrayList<>();

    ArrayList<String> id_filename = new ArrayList<>();
    ArrayList<String> id_filepath = new ArrayList<>();
    ArrayList<String> id_fileext = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();
    /**
     * "0" is the starting value of the edit company and branch ids, used before any selection is
     * made.
     */
    String edit_branch_id = "0";
    String edit_company_id = "0";

    TextView tvSignout;
    ImageView checkout_run;
    ImageView checkout_time;
    LinearLayout action_bar_global_user;

    Boolean isRefreshing;

    public void setTitlePage(String s) {
        try {
            // If the text equals the service-request "check" label, the configured dashboard label
            // is shown in its place. A missing key or object lands in the catch and leaves the
            // title as it was.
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
     * When h is empty, s is taken as a string resource id, not as text to display. A null h
     * throws.
     */
    public void setTitle(int s, String h) {
        if (h.equals("")) {
            tv_tittle.setText(s);
        } else {
            tv_tittle.setText(h);
        }
    }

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
        // Menu items with an empty child_to become top-level headers. Those under "24" go to the
        // first sublist, and those under "28" or "29" to the second. Items under any other parent
        // are dropped, so they never show in the drawer.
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

        // Headers are keyed by display name, so two headers with the same name keep only the last
        // child list. Headers "28" and "29" share one child list, and every other header shares
        // the same empty sub_List.
        for (int i = 0; i < listDataHeaderid.size(); i++) {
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
        selected_menu = SharedPrefManager.getInstance(this).getDashBoardType();
        dashboardposition = SharedPrefManager.getInstance(this).getDashBoardPosition();
        // With no saved position and dashboard type 0, the first header's name is used as the
        // position. If the menu is empty, that name is "".
        if (selected_menu == 0 && dashboardposition.equals("")) {
            dashboardposition = getPageTitle(0);
        }
        onNavigationItemSelected(selected_menu, dashboardposition);
        // This title is set after the navigation call, so it replaces any title that call set. It
        // always shows the first header, whatever menu was restored.
        setTitlePage(getPageTitle(0));

    }

    /**
     * Returns "" when there are no headers. With headers present, an index at or past their count
     * throws.
     */
    private String getPageTitle(int i) {
        if (listDataHeader.size() > 0) {
            return listDataHeader.get(i);
        } else {
            return "";
        }
    }

    /**
     * Rows come from arrayOfVisits, not from the list given to the constructor. That list must be
     * arrayOfVisits itself, or hold the same items, or a position can run past the end. The
     * resource argument is not used.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public VisitAdapter(Activity context, int resource, ArrayList<Visit> arrayList) {
            super(context, android.R.layout.simple_list_item_1, arrayList);
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            View row = cv;

            // A new row is inflated on every call and the recycled view is ignored, so each scroll
            // builds a fresh holder.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.visit_item, null);

            VisitViewHolder holder = new VisitViewHolder(row);

            row.setTag(holder);

            holder.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this);

            return row;
        }
    }

    /**
     * Same row rules as VisitAdapter, but rows use the service-request layout and holder. Rows are
     * still read from arrayOfVisits.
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
            row = inflater.inflate(R.layout.sr_item, null);

            ServiceRequestHolder holder = new ServiceRequestHolder(row);

            row.setTag(holder);

            holder.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this);

            return row;
        }
    }

}
