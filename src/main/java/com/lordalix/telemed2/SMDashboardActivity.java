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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.AdapterView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.util.Map;
import org.json.JSONObject;
import android.app.Dialog;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import java.util.regex.Pattern;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Calendar;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import android.os.Build;
import java.util.Arrays;
import java.text.ParseException;
import java.util.TimeZone;

/**
 * This is the dashboard screen. Almost all state lives in package-visible fields shared with the
 * inner adapters and view holders, so those fields must be set before a list is shown.
 *
 * Dashboard with a drawer menu. The current menu code decides which list, search, refresh and
 * create action apply. A popup picks the company, and for some menus a branch as well.
 *
 * Activity hosting the admin discharge dialog and the follow-up data load that runs after a
 * discharge succeeds.
 *
 * Dashboard activity that lists visits from the server and routes taps on them to the
 * future-visit, create-visit, follow-up or doctor-selection flows.
 *
 * This dashboard routes a chosen visit. It first looks up the visit's previous provider and asks
 * whether to reuse them. It then opens provider search, the state-specific step or the video call,
 * and logs each answer to the server.
 *
 * Loads the lookup lists for the edit form and positions each spinner on the id stored in the
 * matching edit_* field.
 *
 * Dashboard screen whose drawer selections decide which panels are shown and which list fills
 * arrayOfVisits. All four list adapters read rows from that one shared list.
 *
 * Lists visits or patient documents in lvsmlist and loads branch choices into spDocbranch. Every
 * list load clears arrayOfVisits and rebuilds it from the "d" array of a server response. Both
 * adapters read rows from that same list by position, so it must not change between a rebuild and
 * the adapter's next draw.
 *
 * Cancel flow for a visit: a yes/no confirm, and a reason dialog whose spinners are bound directly
 * to the reasons and patient_reason lists. The chosen reason and sub-reason are kept as spinner
 * positions in string form ("0", "1", ...), not as the displayed text.
 *
 * Dashboard screen that loads visit-cancel reasons, deletes visits and patient documents through
 * server calls, and shows a slide-animated popup for each result.
 *
 * Dashboard screen. selected_menu picks which company endpoint is searched and where the chosen
 * company and branch are stored.
 *
 * Dashboard screen whose patient actions first ask the server whether the patient is locked. Every
 * lock check sends the user key from SharedPrefManager as sKey and the visit's SSN as sSSN.
 */
public class SMDashboardActivity extends Activity {
    TextView tv_date,tv_tittle,tv_tittle_popup,check_in_time,current_date,current_time,firstname,next_check_in,
            no_patients_found,sc_tv_ComSearch,sc_tv_branch,bg_button_ok;
    //Declare the variables....
    TextView
            tvSignout,
            tv_company_change,
            tv_company,
            tv_branh,
            tv_state,
            tv_visit_type,
            tv_PP_visit,
            tv_zipcode,
            tv_remotePT_phoneNO,
            tv_drug_type,
            tv_lastname,
            tv_firstname,
            tv_ssn,
            tv_phonenumbernr,scheduleto,tv_type_change;
    /**
     * These lists and the company list below are declared without a value, so they are null until
     * assigned. Unlike the lists that are built inline, they cannot be added to straight away.
     */
    ArrayList<RecordGetter> companyrecordlist,reasonsRecord;
    ArrayList<String> companylist;
    CompanyAdapter companyAdapter, companyAdapteredit,patientAdapter;
    ArrayAdapter<String> comadapter;
    /**
     * Both adapters wrap this list and getView reads it by position, so every loader that clears
     * it also empties whatever adapter is on screen. That is why each loader detaches the adapter
     * right after clearing.
     *
     * Every adapter's getView reads this field directly, so row positions index this list and not
     * the list passed to the adapter constructor.
     */
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    ListView lvsmlist;
    /**
     * Sent as "sKey" in the discharge and follow-up requests; it stays empty until something
     * assigns it.
     *
     * Sent as sKey on every request made from this screen.
     *
     * Sent as sKey to the session check and the follow-up check, while the other requests send the
     * stored user id instead.
     *
     * LOGIN_SESSION_KEY starts empty. It is sent as sKey in the visit-status and log requests and
     * passed on as the "key" extra.
     *
     * This key is sent as sKey in the visit detail and mandatory field requests. It stays empty
     * until it is assigned.
     *
     * getMenu sends this as sKey, so it must hold the session key before getMenu is called.
     */
    public String LOGIN_SESSION_KEY="";
    public String LOGIN_NAME="";
    ImageView menu_btn,img_clear,checkout_run,cimg_clear,pimg_clear,checkout_time;
    /*edit*/
    LinearLayout action_bar_global_user,ll_company_change,llExamsLayout,
            ll_previous_details_layout,ll_visit_or_request,ll_complete_data,ll_incomplete_data,
            ll_btns_layout,ll_sc_action_bar,ll_select_company_actionbar,ll_select_company_loadCompanySearch,
            ll_select_company_changeCompany,ll_select_company_ok_btn,ll_search_company_popup,ll_select_company_popup,
            llCreateLayout,llnewpatient,llpatientSearch,llFollowup,llTypeInfo,llCompanySearch;
    RelativeLayout llAddDocBranch,llVisitType,llRemotePatient,llPurpose,llCompanySelect;
    //Admin Discharge
    RadioGroup rgFollowup,rgVisitSR,rgDischarge;
    /**
     * Reassigned every time the discharge dialog is built.
     */
    RadioButton rbDischargeYes,rbDischargeNo,rbFollowupno,rbFollowupyes, rbCreateVisit,rbCreateSR,remote_no,remote_yes;
    ImageView iv_company_change,corporate_exams_img,add_user_icon,img_pop_up_close;

    String Last_Name;
    String First_Name;
    String Address1;
    String Address2;
    String City;
    String Zip_Code;
    String Claim_Number;
    Spinner spcompany,sppurpose,changeTo,checkout_for,spDocbranch,sc_branch;
    String PhoneNumber;
    String NR_PhoneNumber;
    String Country_Id;
    String Visit_Category_Type_Id;
    String PurposeOfVisit_Id;
    String RemotePatient_YN;
    String Language_Id;
    String Job_Category_Id;
    String Phone_No;
    String Branch;
    String CheckinTime;
    String CheckoutNumber;
    String CheckoutTime;
    String DrugType_Id;
    String HR_Email;
    /**
     * The visit_id parameters of showEmailAlert and sendEmailOnDemand shadow this field.
     */
    String visit_id="";
    ArrayList<RecordGetter> purposerecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> purposelist = new ArrayList<String>();
    HashMap<String, String> hash_purpose_list = new HashMap<String, String>();

    /**
     * These are sent by gotoAddDocuments for a new document and stay "" unless they are assigned
     * elsewhere.
     *
     * These start as empty strings and are overwritten from SharedPrefManager in getCategory. The
     * listeners then keep them in step with the user's choices.
     */
    String temp_company_id="",temp_company_name="",temp_company_id_edit="",temp_company_name_edit="";
    String temp_type="",temp_type_name="",temp_purpose="",temp_purpose_name="";

    ArrayList<RecordGetter> catnamerecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> catnames = new ArrayList<String>();
    HashMap<String, String> catnameshashlist = new HashMap<String, String>();

    ArrayList<String> sub_reason_list = new ArrayList<String>();
    /**
     * reasons/reasons_Id and patient_reason/patient_reason_ID are filled in step: each
     * response row adds one name and one id, after a "Select"/"0" pair at index 0.
     */
    ArrayList<String> reasons = new ArrayList<String>();
    ArrayList<String> reasons_Id = new ArrayList<String>();
    ArrayList<String> patient_reason = new ArrayList<String>();
    ArrayList<String> patient_reason_ID = new ArrayList<String>();
    ArrayList<String> checkoutId = new ArrayList<>();
    ArrayList<String> checkoutNames = new ArrayList<>();
    ArrayList<String> checkoutNoId = new ArrayList<>();
    ArrayList<String> checkoutNoNames = new ArrayList<>();
    /**
     * Stays null until the sub-reason spinner reports a selection. The OK handler compares it with
     * equals, so it must be set before that path runs.
     */
    String selected_pt_reason,checkoutTimeDate = "";
    String selected_reason,selectReason_alert,checkoutType;
    ShimmerFrameLayout cshimmerContainer;
    ShimmerFrameLayout pshimmerContainer;

    /**
     * 0 means no rating is chosen; 1 to 5 come from the rating icons. It is reset to 0 each time
     * the rating dialog opens.
     */
    int rating=0;
    RecyclerView recyclerView,crecyclerView,precyclerView;
    EditText etphonenumber,etphonenumberNR;
    EditText etSearchCompany,etCSearch,etpSearch;

    /**
     * This map is not created here and stays null until it is assigned. Calling get or put on it
     * first throws.
     */
    HashMap<String, String> hash_company_list;

    //Side Menu

    ExpandableListAdapter mMenuAdapter;
    ExpandableListView expandableList;
    List<String> listDataHeader;
    List<String> listDataHeaderid;
    HashMap<String, List<String>> listDataChild;
    List<String> sublistDataHeader,sublistDataHeaderTittle,sublistDataHeaderid;
    List<String> sublistDataHeader4,sublistDataHeaderTittle4,sublistDataHeaderid4;
    LinearLayout linearLayout;

    /**
     * Stays "0" and false until a patient is picked from the search results.
     *
     * bulkuploaduser_id and bulkupload_yn keep their defaults of "0" and false until a
     * completed-visit detail response sets them.
     */
    String bulkuploaduser_id="0";
    /**
     * Set to true by any lock check that reports a lock. The shown methods never set it back, so
     * once true it stays true for this activity instance.
     */
    boolean bulkupload_yn=false,isPatientLocked=false;
    SRVisitAdapter srVisitAdapter;
    VisitAdapter visitAdapter;
    ScrollView scroll;
    String new_doc_id=null;
    //for company search popup
    /**
     * Menu code that drives search, refresh and the create button. The values this file compares
     * are 0, 2, 16, 17, 18, 19 and 48, and anything else takes the default branch.
     *
     * Holds the drawer id last handled by onNavigationItemSelected, such as 0, 2, 16, 17, 18, 19
     * or 48.
     */
    int selected_menu=0;
    String dashboardposition="";
    /**
     * getData is false while a chosen item's name sits in a search box, so the watchers do not
     * search on it. It goes back to true when the text drops below three characters or a clear
     * button empties the box.
     */
    boolean getData=true;
    /**
     * Starts false, so typing does not fetch companies until the search box has been emptied once.
     */
    boolean getDataEdit=false;
    String company_id="",company_name="";
    boolean validateSSN=false;
    ArrayList<Company> arrayOfCompanies = new ArrayList<Company>();
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<Company>();
    /**
     * This list is shared by all four searches. Each response clears and refills it, so whichever
     * response arrives last decides what patientAdapter shows.
     */
    ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
    String branchId="";
    boolean changeComapanyDataLoaded=false;
    /**
     * Position of the one expanded drawer group, or -1 before any has been expanded.
     */
    int lastExpandedPosition=-1;
    boolean autoCheckIn=true;
    /**
     * This is a boxed Boolean that starts as null. Testing it in an if or assigning it to a
     * boolean before it is set throws a NullPointerException.
     *
     * Boxed and unset, so null until the first refresh starts.
     *
     * Null until the first load starts. Set back to false only after a response is fully handled,
     * so it stays true if the top-level parse throws or no success callback arrives.
     */
    Boolean isRefreshing;
    boolean isUserCheckoutYN;

    String completed_visits_tittle="";
    boolean isCreateSR=false;
    boolean addDocumentsisSelected=false,isImpersonated=false;
    ProtocolAdapter protocolAdapter;
    DocumentAdapter documentAdapter;
    /**
     * This flag is set only by the mandatory-fields response; it is false until one arrives.
     */
    boolean menu_clicked=false,isExpanded=false,isWalshGroup=false;
    ImageView id_img_select_file;
    LinearLayout id_llSelectedFilesHolder;
    /**
     * Include flags, parallel by index to fileid, mqr_fileid and id_fileid; true means the id at
     * the same index goes into the upload list.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<Boolean>();
    /**
     * These four lists are parallel, so one index names the same file in each. The index stored in
     * a row's tag relies on this.
     */
    ArrayList<String> filename = new ArrayList<String>(),filepath = new ArrayList<String>(),
            fileext = new ArrayList<String>(),fileid = new ArrayList<String>(),
            mqr_filename = new ArrayList<String>(),mqr_filepath = new ArrayList<String>(),
            mqr_fileext = new ArrayList<String>(),mqr_fileid = new ArrayList<String>(),
            id_filename = new ArrayList<String>(),id_filepath = new ArrayList<String>(),
            id_fileext = new ArrayList<String>(),id_fileid = new ArrayList<String>();

    /**
     * Stays "0" until loadfollowupdata reads Number_Of_Sessions.
     *
     * Used as visit_id when there is no parent visit and the flow did not come from doctor
     * selection.
     *
     * These defaults are sent as strings, not numbers, when never set.
     */
    String doi,pre_visit_id="",no_of_sessions="0";
    WebView pdfView;
    /**
     * followupselected starts true, so the follow-up branch is the fallback when neither new nor
     * existing-with-visit_follow is chosen.
     */
    boolean newselected=false,existingselected=false;
    boolean selfPay=false;
    boolean followupselected=true;
    /**
     * follow_up_visit is set when the discharge dialog opens and is the visit id that
     * loadfollowupdata posts.
     */
    String follow_up_visit="",parentvisit_id="";
    String follow_up_phnumber="";
    boolean visit_follow = false;
    boolean remotePatientResult;
    // RemotePatient_YN of each listed service request, by visit id.
    HashMap<String, Boolean> remotePatients = new HashMap<>();
    String state_id = "0";
    String branch_id = "0";
    boolean from_doctor_selection = false;

    String ssn_visit_id = "";
    boolean followupvisit_completedYN = false;
    String test_ids = "";
    Spinner spVisitType,spNoOfHours;
    ShimmerFrameLayout shimmerContainer;
    String lan_id = "";

    String state_Abbr = "", visit_type, visit_type_label,
            purpose_visit, purpose_visit_id, purpose_visit_label, state, state_label, checkoutNumberId, checkoutTypeId;
    /**
     * Holds the last pattern tried by isValidSSN.
     */
    String branchName, branch_label, country_id, date_drug_type, date_drug_type_label, date_of_birth, date_of_injury,
            dob, dob_label, doi_label, drug_type, drug_type_label, first_name, first_name_label, hr_mail, hr_mail_label,
            last_name, last_name_label, patient_email, phone_no_label, regex, ssn, ssn_label, ssn_new,
            take_picture_label, zip, zip_label;
    EditText sp_edit_company;
    Spinner sp_edit_visit_cat,sp_edit_purpose,sp_edit_branch,sp_edit_state,
            sp_edit_country_code,sp_edit_country_code_nr,sp_edit_drug_type;

    /**
     * Stays "0" until a company is picked in the edit list.
     *
     * "0" is also the value the search reset writes, meaning no company is selected.
     *
     * Ids default to "0", which matches the "Select" placeholder in lists that add one.
     * edit_visit_id defaults to an empty string instead.
     *
     * An id of "0" means nothing is selected. edit_visit_id stays "" until a visit is loaded.
     */
    String edit_visit_type_id = "0",edit_purpose_id = "0",edit_branch_id = "0",
            edit_state_id = "0",edit_company_id = "0",edit_country_id = "0",edit_visit_id = "",edit_drug_type_id = "0";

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

    boolean rescheduleCalled = false;
    String reschedule_id = "";

    // Formats the picked reschedule date as MM/dd/yyyy
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months run from 0, so one is added. A single digit is then padded, so
            // monthOfYear 2 and dayOfMonth 5 give "03/05/" followed by the year.
            String month = String.valueOf(monthOfYear + 1);
            String monthText = month.length() == 1 ? "0" + month : month;
            String day = String.valueOf(dayOfMonth);
            String dayText = day.length() == 1 ? "0" + day : day;
            scheduleto.setText(monthText + "/" + dayText + "/" + year);
            Log.e("Reschedule Date", scheduleto.getText().toString().trim());
        }
    };

    // Formats the picked date of birth as yyyy-MM-dd
    private DatePickerDialog.OnDateSetListener myDateListenerdob = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // This is the same zero-based month fix as the reschedule listener, but in year-first
            // order with hyphens. monthOfYear 2 and dayOfMonth 5 give the year followed by
            // "-03-05".
            String month = String.valueOf(monthOfYear + 1);
            String monthText = month.length() == 1 ? "0" + month : month;
            String day = String.valueOf(dayOfMonth);
            String dayText = day.length() == 1 ? "0" + day : day;
            // The date of birth goes into a TextView, not an EditText. It is only set through this
            // picker.
            etDateofbirth.setText(year + "-" + monthText + "-" + dayText);
        }
    };

    /**
     * Set by the first menu 17 or 18 selection that came from an intent extra, so that path runs
     * once per activity instance.
     */
    boolean showPopup = false;
    // for branch selection
    /**
     * Parallel lists: index i of getBranchNames is the spinner label for the id at index i of
     * getBranchIds. Both are cleared and refilled together, so they must stay the same length.
     */
    ArrayList<String> getBranchNames = new ArrayList<String>();
    /**
     * Kept parallel to getBranchNames: the same index refers to the same branch.
     */
    ArrayList<String> getBranchIds = new ArrayList<String>();

    String sc_temp_company_id = "", sc_temp_company_name = "", sc_branchId = "";
    /**
     * True while a typed company name should start a search. It is false after a result has been
     * picked, so that pick's text does not search again.
     */
    boolean sc_getData = true;

    RelativeLayout ll_drug_type;
    LinearLayout llShowPictureId;

    RelativeLayout rl_checkout,rl_patient_email,rl_state_type;
    EditText etFirstname,etLastname,etSecurity_number,etClaimNo,etAddress,etAddress2,
            etCity,etZipcode,etPatient_email,etSearch;
    TextView etDateofbirth;
    boolean getAutoCheckOut;
    Button btn_cancel,btn_continue;
    /**
     * Month first, both month and day padded to two digits. monthOfYear 2 and dayOfMonth 5 give
     * "03/05/" followed by the four-digit year.
     */
    String reschedule_date;


    /**
     * This lists visits with the visit_item layout, one VisitViewHolder per row.
     *
     * Rows come from arrayOfVisits by position, not from the list passed to the constructor. Build
     * this adapter over arrayOfVisits itself, or its count and the indexed list can differ.
     *
     * Draws each row from arrayOfVisits by position rather than from the adapter's own items.
     * Every construction shown passes arrayOfVisits itself, so the row count and the positions
     * always line up.
     *
     * Each row is inflated fresh on every call and filled from the activity's arrayOfVisits at the
     * same position. Row order therefore always matches the list the click listeners read.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();
        public VisitAdapter(Activity context, int resource, ArrayList<Visit> objects) {
            // The resource argument is dropped and simple_list_item_1 is always passed. That is
            // harmless only because getView below inflates its own layout and never uses the
            // default one.
            super(context, android.R.layout.simple_list_item_1,objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, so the layout and holder always match this
            // adapter, whatever convertView held.
            row = inflater.inflate(R.layout.visit_item, null);
            VisitViewHolder holder=new VisitViewHolder(row);
            row.setTag(holder);

            // The row is read from arrayOfVisits by position, while the item count comes from the
            // list given to the constructor. Both must hold the same visits in the same order, or
            // a position can fall outside arrayOfVisits and throw.
            holder.populateFrom(arrayOfVisits.get(position),SMDashboardActivity.this);

            return row;
        }
    }

    /**
     * This lists service requests with the sr_item layout, using ServiceRequestHolder over the
     * same arrayOfVisits.
     *
     * Shows service requests with sr_item rows. It has the same arrayOfVisits indexing rule as
     * VisitAdapter.
     *
     * getView reads arrayOfVisits directly rather than the adapter's own items, while the row
     * count comes from the list given to the constructor. Both must be the same list, as in
     * getServiceRequests.
     */
    public class SRVisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public SRVisitAdapter(Activity context, int resource, ArrayList<Visit> objects) {
            super(context, android.R.layout.simple_list_item_1,objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.sr_item, null);
            ServiceRequestHolder holder=new ServiceRequestHolder(row);
            row.setTag(holder);

            // This reads arrayOfVisits, not the adapter's own list, so the constructor's list must
            // match it in size and order.
            holder.populateFrom(arrayOfVisits.get(position),SMDashboardActivity.this);

            return row;
        }
    }
    /**
     * This lists company protocols with the company_protocol_item layout.
     *
     * Shows company protocol rows. It passes true to AddDocumentViewHolder, while DocumentAdapter
     * passes false for the same holder.
     *
     * Same pattern as VisitAdapter but with the protocol layout and AddDocumentViewHolder. It also
     * reads rows from arrayOfVisits.
     */
    public class ProtocolAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();
        public ProtocolAdapter(Activity context, int resource, ArrayList<Visit> objects) {
            super(context, android.R.layout.simple_list_item_1,objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.company_protocol_item, null);
            AddDocumentViewHolder holder=new AddDocumentViewHolder(row);
            row.setTag(holder);

            final Visit visit = arrayOfVisits.get(position);

            // The true flag is all that separates a protocol row from a document row.
            // DocumentAdapter passes false to the same holder class.
            holder.populateFrom(visit,SMDashboardActivity.this,true);

            return row;
        }
    }
    /**
     * This lists documents to add with the add_document layout.
     *
     * Shows add-document rows over arrayOfVisits. The same shared-list indexing rule applies.
     *
     * Works like VisitAdapter but uses the add_document layout.
     */
    public class DocumentAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();
        public DocumentAdapter(Activity context, int resource, ArrayList<Visit> objects) {
            super(context, android.R.layout.simple_list_item_1,objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.add_document, null);
            AddDocumentViewHolder holder = new AddDocumentViewHolder(row);
            row.setTag(holder);

            final Visit visit = arrayOfVisits.get(position);

            // This passes false where ProtocolAdapter passes true to the same
            // AddDocumentViewHolder. Only the flag and the layout differ between the two adapters.
            holder.populateFrom(visit,SMDashboardActivity.this,false);

            return row;
        }
    }
    /**
     * This sets the page title. The service-request dashboard check text is swapped for its
     * display label.
     */
    public void setTitlePage(String title){
        try{
            // When the title equals the configured "sr_dashboard_check" text, the "sr_dashboard"
            // label is shown in its place. Any other title is shown as given.
            if(AppController.getInstance().manAll.getJSONObject("service_request").getString("sr_dashboard_check").equals(title)){
                tv_tittle.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("sr_dashboard"));
            }
            else {
                tv_tittle.setText(title);
                Log.e("tittle", title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    boolean temp_followup = false;


    //the list Data part

    private void prepareListData(boolean loadfirst) {
        // Every list is rebuilt on each call, so the adapter gets fresh references and a repeated
        // call never piles up duplicate menu entries.
        listDataHeader = new ArrayList<String>();
        listDataHeaderid = new ArrayList<String>();
        sublistDataHeader = new ArrayList<String>();
        sublistDataHeaderid = new ArrayList<String>();
        sublistDataHeaderTittle = new ArrayList<String>();

        sublistDataHeader4 = new ArrayList<String>();
        sublistDataHeaderid4 = new ArrayList<String>();
        sublistDataHeaderTittle4 = new ArrayList<String>();

        listDataChild = new HashMap<String, List<String>>();

        // Split the dynamic menu into top-level headers and the children of menus 24, 28 and 29
          for(int i =0; i<AppController.getInstance().dynamicMenu.size();i++){
                MenuItem menuItem = AppController.getInstance().dynamicMenu.get(i);
                // An empty child_to marks a top-level entry; a null child_to would throw here.
                if(menuItem.child_to.equals("")) {
                    listDataHeader.add(menuItem.name);
                    listDataHeaderid.add(menuItem.id);
                }else{
                    if(menuItem.child_to.equals("24")){
                        sublistDataHeaderid.add(menuItem.id);
                        sublistDataHeader.add(menuItem.name);
                        sublistDataHeaderTittle.add(menuItem.display_name);
                    }else{
                        // Children of parents other than 24, 28 and 29 are dropped and never
                        // shown.
                        if(menuItem.child_to.equals("28") || menuItem.child_to.equals("29")){
                            sublistDataHeaderid4.add(menuItem.id);
                            sublistDataHeader4.add(menuItem.name);
                            sublistDataHeaderTittle4.add(menuItem.display_name);
                        }
                    }
                }
            }

        //Adding child data
        List<String> emptySubList = new ArrayList<>();
        for (int i =0;  i<listDataHeaderid.size(); i++){
            if(listDataHeaderid.get(i).equals("24")){
                // The list object itself is stored, so later changes to it show under header 24.
                listDataChild.put(listDataHeader.get(i), sublistDataHeader); // Header, Child data
            }else {
                if(listDataHeaderid.get(i).equals("28") || listDataHeaderid.get(i).equals("29")) {
                    // Headers 28 and 29 share one child list, so both always show the same
                    // children.
                    listDataChild.put(listDataHeader.get(i), sublistDataHeader4); // Header, Child data
                }else {
                    // Every other header shares this single empty list; adding to it would add
                    // children to all of them.
                    listDataChild.put(listDataHeader.get(i), emptySubList); // Header, Child data
                }
            }
        }

        // Only the ids of menu 24's children reach the adapter.
        mMenuAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild,expandableList,listDataHeaderid,sublistDataHeaderid);
        expandableList.setAdapter(mMenuAdapter);
        selected_menu = SharedPrefManager.getInstance(this).getDashBoardType();
        dashboardposition = SharedPrefManager.getInstance(this).getDashBoardPosition();

        // The first header's title is used only when there is no saved position and the saved type
        // is 0.
        if(dashboardposition.equals("") && selected_menu == 0) {
            dashboardposition = getPageTitle(0);
        }
        if(!loadfirst) {
            // && binds tighter than ||, so addDocumentsisSelected alone is enough to take this
            // branch.
            if (getIntent().hasExtra("activity") && SharedPrefManager.getInstance(this).getgoduser().equals("god")
                    || addDocumentsisSelected) {
                // Reset so that a later call without the flag restores the saved menu instead.
                addDocumentsisSelected = false;
                action_bar_global_user.setVisibility(View.GONE);
                llnewpatient.setVisibility(View.GONE);
                ll_search_company_popup.setVisibility(View.GONE);
                ll_select_company_popup.setVisibility(View.VISIBLE);
                try {
                    // On a JSONException the trace is printed and the title stays unchanged.
                    setTitlePage(AppController.getInstance().manAll.getJSONObject("global_user").getString("page_title_global_user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ll_visit_or_request.setVisibility(View.VISIBLE);
                rbCreateVisit.setChecked(true);
                llVisitType.setVisibility(View.VISIBLE);
                llPurpose.setVisibility(View.VISIBLE);
                // Set after Create Visit is checked above, so on a first call that check runs no
                // listener; each call replaces the earlier listener.
                rgVisitSR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.rbCreateVisit){
                            isCreateSR = false;
                            spVisitType.setSelection(0);
                            llVisitType.setVisibility(View.VISIBLE);
                            llPurpose.setVisibility(View.VISIBLE);
                            llCompanySearch.setVisibility(View.GONE);
                            ll_btns_layout.setVisibility(View.GONE);
                            // The adapter must be notified after clearing, or the list keeps
                            // drawing rows that are gone.
                            arrayOfCompanies.clear();
                            companyAdapter.notifyDataSetChanged();
                        }else if(checkedId == R.id.rbCreateSR){
                            setCreateSR();
                        }
                    }
                });


                llCompanySearch.setVisibility(View.GONE);
                img_clear.performClick();
                ll_btns_layout.setVisibility(View.GONE);

                temp_type = SharedPrefManager.getInstance(this).gettypenameID();
                temp_type_name = SharedPrefManager.getInstance(this).gettypename();
                temp_purpose = SharedPrefManager.getInstance(this).getpurposeid();
                temp_purpose_name = SharedPrefManager.getInstance(this).getpurposename();
                temp_followup = SharedPrefManager.getInstance(this).getfollowupid();

                temp_company_id = SharedPrefManager.getInstance(this).getcompnayID();
                temp_company_name = SharedPrefManager.getInstance(this).getcompnayname();

                // Matching is by display name; if the name is missing, the spinner falls back to
                // the first entry, and with duplicate names the first match wins.
                if(catnames.contains(temp_type_name))
                    spVisitType.setSelection(catnames.indexOf(temp_type_name));
                else spVisitType.setSelection(0);

                if(purposelist.contains(SharedPrefManager.getInstance(this).getpurposename()))
                    sppurpose.setSelection(purposelist.indexOf(SharedPrefManager.getInstance(this).getpurposename()));
                else sppurpose.setSelection(0);

                if(temp_followup){
                    rbFollowupyes.setChecked(true);
                }else{
                    rbFollowupno.setChecked(true);
                }

                // Follow-up companies are fetched only while the company select row is visible.
                if(llCompanySelect.getVisibility() == View.VISIBLE)
                    getFollowupCompanies();

                if(getIntent().hasExtra("fromSRDashboardBack")) {
                    rbCreateVisit.setChecked(true);
                }else {
                    rbCreateVisit.setChecked(true);
                }
            } else {
                // With no document flow pending, the saved menu type and position are restored.
                onNavigationItemSelected(selected_menu,dashboardposition);
            }
        }else{
            // On first load the title is always the first header's name, or "" if there are no
            // headers.
            setTitlePage(getPageTitle(0));
        }
    }

    /**
     * Switching to a service request resets the visit type to its first entry and clears the
     * search text.
     */
    private void setCreateSR(){
        isCreateSR = true;
        spVisitType.setSelection(0);
        llVisitType.setVisibility(View.GONE);
        llPurpose.setVisibility(View.GONE);
        llFollowup.setVisibility(View.GONE);
        llCompanySearch.setVisibility(View.VISIBLE);
        llCompanySelect.setVisibility(View.GONE);
        etSearch.setText("");
    }

    /**
     * Returns "" when there are no headers; with headers present, pos must be below their count.
     */
    private String getPageTitle(int pos){
        if (listDataHeader.size() > 0) {
            return listDataHeader.get(pos);
        }else
            return "";
    }

    /**
     * An empty dept_name falls back to the string resource; a null one would throw.
     */
    public void setTitle(int titleId, String dept_name){
        if(dept_name.equals(""))
            tv_tittle.setText(titleId);
        else
            tv_tittle.setText(dept_name);
    }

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


    /**
     * Builds and shows the discharge dialog for one visit. Yes reveals Submit and the comments
     * box, which must then hold a non-blank reason; a successful post dismisses the dialog,
     * reloads follow-up data and shows a success popup.
     */
    private void showPopupforadmindischarge(final Visit visit) {
        try {

            // Must be set before the request, since the success callback calls loadfollowupdata,
            // which reads this field.
            follow_up_visit = visit.visit_id;

            final Dialog dismissDialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dismissDialog.setContentView(R.layout.admindischarge_popup);

            final RelativeLayout rlMainBackground = (RelativeLayout) dismissDialog.findViewById(R.id.rl_popup_background);
            final RelativeLayout rlProviderComments = (RelativeLayout) dismissDialog.findViewById(R.id.rl_provider_comments);

            final LinearLayout llMain = (LinearLayout) dismissDialog.findViewById(R.id.ll_content_view);
            final LinearLayout llHorizontalContent = (LinearLayout) dismissDialog.findViewById(R.id.ll_horizontal_content);

            final LinearLayout llPatientDetails = (LinearLayout) dismissDialog.findViewById(R.id.ll_patient_details);
            final LinearLayout llPatientName = (LinearLayout) dismissDialog.findViewById(R.id.ll_patient_name);
            final LinearLayout llSSN = (LinearLayout) dismissDialog.findViewById(R.id.ll_ssn);
            final LinearLayout llCompanyName = (LinearLayout) dismissDialog.findViewById(R.id.ll_company_name);
            final LinearLayout llBranchName = (LinearLayout) dismissDialog.findViewById(R.id.ll_branch_name);
            final LinearLayout llLastVisitDate = (LinearLayout) dismissDialog.findViewById(R.id.ll_last_visit_date);
            final LinearLayout llCheckoutFor = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for);
            final LinearLayout llCheckoutForLabel = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for_label);
            final LinearLayout llCheckoutForSpinner = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for_spinner);
            final LinearLayout llCheckoutForSpinnerMain = (LinearLayout) dismissDialog.findViewById(R.id.ll_check_out_for_spinner_container);
            final LinearLayout llDischarge = (LinearLayout) dismissDialog.findViewById(R.id.ll_discharge);
            final LinearLayout llButton = (LinearLayout) dismissDialog.findViewById(R.id.ll_buttons);
            final LinearLayout llButtonContainer = (LinearLayout) dismissDialog.findViewById(R.id.ll_buttons_container);

            final TextView tvPopupTitle = (TextView) dismissDialog.findViewById(R.id.txt_popup_title);
            final TextView tvPatientNameLabel = (TextView) dismissDialog.findViewById(R.id.tv_patient_name_label);
            final TextView tvPatientNameColon = (TextView) dismissDialog.findViewById(R.id.tv_patient_name_colon);
            final TextView tvPatientNameValue = (TextView) dismissDialog.findViewById(R.id.tv_patient_name_value);
            final TextView tvSSNLabel = (TextView) dismissDialog.findViewById(R.id.tv_ssn_label);
            final TextView tvSSNColon = (TextView) dismissDialog.findViewById(R.id.tv_ssn_colon);
            final TextView tvSSNValue = (TextView) dismissDialog.findViewById(R.id.tv_ssn_value);
            final TextView tvCompanyNameLabel = (TextView) dismissDialog.findViewById(R.id.tv_company_name_label);
            final TextView tvCompanyNameColon = (TextView) dismissDialog.findViewById(R.id.tv_company_name_colon);
            final TextView tvCompanyNameValue = (TextView) dismissDialog.findViewById(R.id.tv_company_name_value);
            final TextView tvBranchNameLabel = (TextView) dismissDialog.findViewById(R.id.tv_branch_name_label);
            final TextView tvBranchNameColon = (TextView) dismissDialog.findViewById(R.id.tv_branch_name_colon);
            final TextView tvBranchNameValue = (TextView) dismissDialog.findViewById(R.id.tv_branch_name_value);
            final TextView tvLastVisitDateLabel = (TextView) dismissDialog.findViewById(R.id.tv_last_visit_date_label);
            final TextView tvLastVisitDateColon = (TextView) dismissDialog.findViewById(R.id.tv_last_visit_date_colon);
            final TextView tvLastVisitDateValue = (TextView) dismissDialog.findViewById(R.id.tv_last_visit_date_value);
            final TextView tvCheckOutForLabel = (TextView) dismissDialog.findViewById(R.id.tv_check_out_for_label);
            final TextView tvCheckOutForColon = (TextView) dismissDialog.findViewById(R.id.tv_check_out_for_colon);
            final TextView tvDischargeLabel = (TextView) dismissDialog.findViewById(R.id.tv_discharge_label);
            final TextView tvDischargeColon = (TextView) dismissDialog.findViewById(R.id.tv_discharge_colon);
            final TextView tvProviderComentsLabel = (TextView) dismissDialog.findViewById(R.id.tv_provider_comments_label);

            // If "sm_room" or "DischargeReason" is missing, the JSONException goes to the outer
            // catch before show(), so no dialog appears.
            tvProviderComentsLabel.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("sm_room").getString("DischargeReason")));

            final TextView tvSubmit = (TextView) dismissDialog.findViewById(R.id.tv_submit);
            final TextView tvCancel = (TextView) dismissDialog.findViewById(R.id.tv_cancel);

            final ImageView icon = (ImageView) dismissDialog.findViewById(R.id.img_popup_icon);
            icon.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dismissDialog.findViewById(R.id.ll_content_view);

            // Exit animations, played on submit and cancel; the next two are entry animations.
            final Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            icon.startAnimation(animation3);
            ll_content_view.startAnimation(animation4);

            final Spinner spDischargeFor = (Spinner) dismissDialog.findViewById(R.id.spinner_checkout_for);

            rgDischarge = (RadioGroup) dismissDialog.findViewById(R.id.rg_discharge);
            rbDischargeYes = (RadioButton) dismissDialog.findViewById(R.id.rb_discharge_yes);
            rbDischargeNo = (RadioButton) dismissDialog.findViewById(R.id.rb_discharge_no);

            // Only choosing Yes makes Submit visible.
            rbDischargeYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSubmit.setVisibility(View.VISIBLE);
                }
            });

            rbDischargeNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After No, Submit is hidden and Cancel is the way out.
                    tvSubmit.setVisibility(View.GONE);
                }
            });


            final EditText etProviderComments = (EditText) dismissDialog.findViewById(R.id.et_provider_comments);

            tvPatientNameValue.setText(visit.name);
            tvSSNValue.setText(visit.ssn);
            tvCompanyNameValue.setText(visit.company);
            if (visit.branch.equals("")) {
                tvBranchNameValue.setText("None");
            } else {
                tvBranchNameValue.setText(visit.branch);
            }

            // Keeps everything before the first space, so a "date time" value shows only its date;
            // with no space the whole string is kept, and an empty string gives "".
            String[] dateAndTime = visit.dateOfService.split(" ");
            String date = dateAndTime[0];
            Log.e("visit.dateOfService", visit.dateOfService);

            tvLastVisitDateValue.setText(date);
            tvPatientNameValue.setText(visit.name);
            Log.e("tvPatientNameValue", date);
            tvSSNValue.setText(visit.ssn);
            tvCompanyNameValue.setText(visit.company);
            tvBranchNameValue.setText(visit.branch);

            // The comments box is shown only while Yes is checked; its visibility decides below
            // whether a reason is required.
            rgDischarge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_discharge_yes) {
                        rlProviderComments.setVisibility(View.VISIBLE);
                    } else {
                        rlProviderComments.setVisibility(View.GONE);
                    }
                }
            });


            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Validation and the request run 500 ms after the tap; this try only
                        // covers scheduling, and exceptions thrown later inside run() do not reach
                        // its catch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // A discharge reason is required when the comments box is shown
                                if (rlProviderComments.getVisibility() == View.VISIBLE) {
                                    // Whitespace-only text counts as empty. Returning here skips
                                    // the exit animations, so the dialog stays open for
                                    // correction.
                                    if (etProviderComments.getText().toString().trim().equals("")) {

                                        try {
                                            showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_room").getString("ReasonForDischarge"));
                                        } catch (JSONException e) {
                                            // A missing message key surfaces as an unchecked
                                            // exception from the delayed runnable.
                                            throw new RuntimeException(e);
                                        }

                                        return;
                                    }
                                }

                                // The exit animations start before the request; the dialog itself
                                // is dismissed only in the success callback.
                                icon.startAnimation(animation1);
                                ll_content_view.startAnimation(animation2);

                                if (rbDischargeYes.isChecked()) {
                                    try {
                                        JSONObject parameters = new JSONObject();
                                        parameters.put("sKey", LOGIN_SESSION_KEY);
                                        parameters.put("iVisitId", visit.visit_id);
                                        parameters.put("DischargeReason", etProviderComments.getText().toString().trim());
                                        // This branch runs only when Yes is checked, so this is
                                        // always true.
                                        parameters.put("Discharge_YN", rbDischargeYes.isChecked());

                                        // Failures in the success handling are swallowed, and the
                                        // null return is what this callback gives back.
                                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, SMDashboardActivity.this, CONSTANTS.INSERT_DISCHARGE_DETAILS, parameters, new DataModel.ServerCallback() {
                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                                Log.d("showSuccessPopupForA;", result.toString());
                                                try {
                                                    dismissDialog.dismiss();
                                                    // Reloads using follow_up_visit, which was set to
                                                    // this visit's id when the dialog opened.
                                                    loadfollowupdata();
                                                    showSuccessPopupForAdminDischarge(visit.name);
                                                } catch (Exception e) {

                                                }
                                                return null;
                                            }
                                        });
                                    } catch (Exception e) {

                                    }

                                } else {
                                    // Without Yes checked, the dialog closes without any request.
                                    dismissDialog.dismiss();
                                }
                            }
                        }, 500);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showalertmessage("Error in Admin Discharge submit button");
                    }


                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icon.startAnimation(animation1);
                    ll_content_view.startAnimation(animation2);

                    // Dismissal waits 500 ms so the exit animations can run first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog.dismiss();
                        }
                    }, 500);
                }
            });


            // Shown only after every view and listener is set up.
            dismissDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects fileid entries whose flag at the same index is true. For example, flags
     * [true,false,true] with ids [a,b,c] pass [a,c] to Utils.listocsv. fileid must be at least as
     * long as the flag list, or get(i) throws.
     */
    private String generateDocIdToUpload() {
        ArrayList<String> docList = new ArrayList<>();

        for (int i = 0; i < document_id_notToUpload.size(); i++) {
            if (document_id_notToUpload.get(i)) {
                docList.add(fileid.get(i));
            }
        }

        return Utils.listocsv(docList);
    }

    /**
     * Same rule for mqr_fileid, driven by mqr_document_id_notToUpload.
     */
    private String generateMQRDocIdToUpload() {
        ArrayList<String> docList = new ArrayList<>();

        for (int i = 0; i < mqr_document_id_notToUpload.size(); i++) {
            if (mqr_document_id_notToUpload.get(i)) {
                docList.add(mqr_fileid.get(i));
            }
        }

        return Utils.listocsv(docList);
    }


    /**
     * Same rule for id_fileid, driven by picture_document_id_notToUpload.
     */
    private String generatePictureDocIdToUpload() {
        ArrayList<String> docList = new ArrayList<>();

        for (int i = 0; i < picture_document_id_notToUpload.size(); i++) {
            if (picture_document_id_notToUpload.get(i)) {
                docList.add(id_fileid.get(i));
            }
        }

        return Utils.listocsv(docList);
    }

    /**
     * Posts sKey and follow_up_visit, then copies the fields of "d" into this activity. Fields are
     * assigned in order, so a missing key or a malformed date stops the copy partway: fields set
     * before it hold new values, and later ones keep their previous values.
     */
    private void loadfollowupdata() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", follow_up_visit);

            JSONObject parameters = new JSONObject(params);
            Log.d("followupparameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        JSONObject detailsJsonObj = result.getJSONObject("d");
                        Log.e("follow_up", detailsJsonObj.toString());
                        first_name = detailsJsonObj.getString("first_name");
                        last_name = detailsJsonObj.getString("last_name");
                        ssn_new = detailsJsonObj.getString("ssn");
                        // Strips every dash, so "12-34" becomes "1234".
                        if (ssn_new.contains("-")) {
                            ssn_new = ssn_new.replace("-", "");
                        }
                        state_id = detailsJsonObj.getString("state_id");
                        state_Abbr = detailsJsonObj.getString("State_Abbr");

                        date_of_birth = detailsJsonObj.getString("date_of_birth");
                        date_of_injury = detailsJsonObj.getString("date_of_injury");

                        // Both dates are split on "/". A value with fewer than two parts makes
                        // birth[1] or injury[1] throw, which ends the copy at that point.
                        String[] birth = date_of_birth.split("/");
                        String[] injury = date_of_injury.split("/");

                        // org.json getBoolean accepts a JSON boolean or the strings
                        // "true"/"false"; anything else throws.
                        selfPay = detailsJsonObj.getBoolean("SelfPayVisit_YN");

                        // Pads the first two parts to two digits, so "3" becomes "03".
                        if (birth[0].length() == 1) {
                            birth[0] = "0" + birth[0];
                        }

                        if (birth[1].length() == 1) {
                            birth[1] = "0" + birth[1];
                        }

                        if (injury[0].length() == 1) {
                            injury[0] = "0" + injury[0];
                        }

                        if (injury[1].length() == 1) {
                            injury[1] = "0" + injury[1];
                        }

                        patient_email = detailsJsonObj.getString("patient_email");
                        detailsJsonObj.getString("HR_Email");
                        test_ids = detailsJsonObj.getString("Test_Ids");

                        PurposeOfVisit_Id = detailsJsonObj.getString("PurposeOfVisit_Id");
                        Visit_Category_Type_Id = detailsJsonObj.getString("Visit_Category_Type_Id");
                        Country_Id = detailsJsonObj.getString("Country_Id");
                        detailsJsonObj.getString("rfv");
                        parentvisit_id = detailsJsonObj.getString("parentvisit_id");
                        PhoneNumber = detailsJsonObj.getString("PhoneNumber");
                        NR_PhoneNumber = detailsJsonObj.getString("NR_PhoneNumber");
                        follow_up_phnumber = detailsJsonObj.getString("PhoneNumber");

                        // An empty PhoneNumber falls back to NR_PhoneNumber, which may also be
                        // empty.
                        if (follow_up_phnumber.equals("")) {
                            follow_up_phnumber = detailsJsonObj.getString("NR_PhoneNumber");
                        }
                        followupvisit_completedYN = detailsJsonObj.getBoolean("followupvisit_completedYN");

                        follow_up_phnumber.split("-");

                        String branch_id_last = detailsJsonObj.getString("branch_id");
                        Log.e("branch_id", branch_id_last);
                        branch_id = branch_id_last;

                        Country_Id = detailsJsonObj.getString("Country_Id");

                        // Fall back to language 1 when none is set
                        lan_id = detailsJsonObj.getString("Language_Id");
                        if (lan_id.equals("") || lan_id.equals("0")) {
                            lan_id = "1";
                        } else {
                            lan_id = detailsJsonObj.getString("Language_Id");
                        }

                        Job_Category_Id = detailsJsonObj.getString("Job_Category_Id");

                        // Only a case-insensitive "true" gives "yes"; any other value, including
                        // "1", gives "no".
                        if (detailsJsonObj.getString("RemotePatient_YN").equalsIgnoreCase("true")) {
                            RemotePatient_YN = "yes";
                        } else {
                            RemotePatient_YN = "no";
                        }

                        no_of_sessions = detailsJsonObj.getString("Number_Of_Sessions");

                        // DrugType_Id is the one optional key here and defaults to "0"; every
                        // other key is required by getString.
                        if (detailsJsonObj.has("DrugType_Id"))
                            DrugType_Id = detailsJsonObj.getString("DrugType_Id");
                        else
                            DrugType_Id = "0";

                        Claim_Number = detailsJsonObj.getString("Claim_Number");
                        Zip_Code = detailsJsonObj.getString("Zip_Code");
                        Address1 = detailsJsonObj.getString("Address1");
                        Address2 = detailsJsonObj.getString("Address2");
                        City = detailsJsonObj.getString("City");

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

    private void showSuccessPopupForAdminDischarge(String key) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvOk = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            txtPoptittle.setText("Success");
            imgPopUp.setImageResource(R.drawable.pop_success_icon);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            final JSONObject manAll = AppController.getInstance().manAll;
            // The literal placeholder token in the configured message is replaced with key. If the
            // patient_search or patient_discharge entry is missing, this throws and the popup is
            // never shown.
            tverrormessage.setText(Html.fromHtml(manAll.getJSONObject("patient_search").getString("patient_discharge").replace("<XXXXXXXXX>", key)));

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismissal waits 500 ms so the exit animations can play. The list reset and
                    // the create-visit request below start at once, not after dismissal.
                    new Handler().postDelayed(() -> dialog.dismiss(), 500);

                    arrayOfVisits.clear();
                    visitAdapter.notifyDataSetChanged();
                    etpSearch.setText("");

                    // Closing the success popup immediately starts creating the follow-on visit.
                    callcreatevisit();
                }
            });
            dialog.show();
            // Entry animations start after show so the views are attached.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Two chained requests. The first fetches the form_facesheet template for object id 0. Its "d"
     * object is filled in place and posted as oFormFS. Nesting the second call in the first
     * callback keeps them in order.
     */
    private void callcreatevisit(){
        try {

            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "form_facesheet");
            params.put("iObjectId", "0");

            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.RETURNOBJECT_WS_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject createVisitParmas = new JSONObject();
                        JSONObject object = result.getJSONObject("d");
                        System.out.println(object);
                        object.put("Visit_Category_Type_Id", Visit_Category_Type_Id);
                        object.put("company_id", SharedPrefManager.getInstance(SMDashboardActivity.this).getDocCompanyID());
                        object.put("first_name", first_name);
                        object.put("last_name", last_name);
                        object.put("patient_email", patient_email);
                        object.put("Address1", Address1);
                        object.put("Address2", Address2);
                        object.put("City", City);
                        object.put("date_of_birth", date_of_birth);
                        object.put("date_of_injury", date_of_injury);
                        object.put("Test_Result_File_Ids", generateDocIdToUpload());
                        object.put("MQR_File_Ids", generateMQRDocIdToUpload());
                        object.put("IDCard_File_IDs", generatePictureDocIdToUpload());
                        object.put("Number_Of_Sessions", no_of_sessions);
                        object.put("HR_Email", HR_Email);

                        // The SSN is sent as ddd-dd-dddd, with separators stripped first
                        if (newselected) {
                            // Example: "123.45-6789" is stripped to "123456789" and sent as
                            // "123-45-6789". The last group takes every remaining digit, so ten
                            // digits give ddd-dd-ddddd. Without six adjacent digits the stripped
                            // string is sent unchanged. A null ssn_new throws, and the catch below
                            // means no visit is created.
                            object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            object.put("followup_YN", false);
                            object.put("Visit_Type", "Regular");

                        } else if (existingselected && visit_follow) {
                            object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            object.put("followup_YN", false);
                            object.put("Visit_Type", "Regular");
                        }
                        else if (followupselected) {
                            // An empty follow_up_visit adds none of the visit-type or SSN fields.
                            if (follow_up_visit.length() > 0) {
                                // A parent id of "0" or "" means there is no parent, so a Regular
                                // visit is sent with an explicit visit_id instead of follow-up
                                // fields.
                                if (!(parentvisit_id.equals("0") || parentvisit_id.equals(""))) {
                                    // When the follow-up id equals the parent id, the follow-up
                                    // hangs directly off the parent visit.
                                    if (parentvisit_id.equalsIgnoreCase(follow_up_visit)) {
                                        object.put("Visit_Type", "Follow-up");
                                        object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        object.put("followup_YN", true);
                                        object.put("parentvisit_id", parentvisit_id);
                                    } else{
                                        object.put("Visit_Type", "Follow-up");
                                        object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        object.put("followup_YN", true);
                                        // Once the previous follow-up is completed, id 0 asks for
                                        // a new follow-up chained to that follow-up and to the
                                        // parent. Otherwise the still-open follow-up id is reused.
                                        if (followupvisit_completedYN){
                                            object.put("followup_visitId", 0);
                                            object.put("Followup_parentvisitid", follow_up_visit);
                                            object.put("parentvisit_id", parentvisit_id);
                                        }
                                        else {
                                            object.put("followup_visitId", follow_up_visit);
                                        }
                                    }
                                }
                                else
                                {
                                    object.put("ssn", ssn_new.replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    // Coming from doctor selection, follow_up_visit holds the
                                    // visit id. Otherwise pre_visit_id is used.
                                    if(from_doctor_selection){
                                        object.put("visit_id", follow_up_visit);
                                        object.put("followup_YN", false);
                                        object.put("Visit_Type", "Regular");
                                    }else {
                                        object.put("visit_id", pre_visit_id);
                                        object.put("followup_YN", false);
                                        object.put("Visit_Type", "Regular");
                                    }
                                }
                            }
                        }

                        object.put("NR_PhoneNumber", NR_PhoneNumber);
                        object.put("RemotePatient_YN", RemotePatient_YN);
                        object.put("PhoneNumber", PhoneNumber);
                        object.put("RemotePatient_YN", "yes".equals(RemotePatient_YN));
                        object.put("Country_Id", Country_Id);
                        object.put("creditcard_id", "0");
                        object.put("state_id", state_id);
                        object.put("branch_id", branch_id);

                        object.put("Job_Category_Id", Job_Category_Id);
                        object.put("PurposeOfVisit_Id", PurposeOfVisit_Id);

                        SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god");

                        object.put("DrugType_Id", DrugType_Id);
                        object.put("Language_Id", lan_id);
                        object.put("Claim_Number", Claim_Number);
                        object.put("Zip_Code", Zip_Code);
                        object.put("SelfPayVisit_YN", selfPay);

                        createVisitParmas.put("sKey", LOGIN_SESSION_KEY);
                        createVisitParmas.put("oFormFS", object);

                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this, CONSTANTS.CREATE_VISIT_URL, createVisitParmas, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.d("createvisitoutput: ", result.toString());

                                    JSONObject object = result.getJSONObject("d");
                                    // This throws when room_name is absent, so the discharge and
                                    // completion updates below run only when the response carries
                                    // it.
                                    object.getString("room_name");

                                    // The returned key is the new visit id. It feeds the discharge
                                    // update, the completion update and the log message, in that
                                    // order.
                                    final String visitId = object.getString("key");
                                    updateAdminDischargeServices(visitId);

                                    updateCreateNewVisitCompleted(visitId);
                                    String message = "Visit created with VisitID for Admin disCharge " + visitId;
                                    updateCreateVisitLog(message);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return null;
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the SSN for server-side validation.
     */
    private void getssnvalidation(String ssnnumber){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sSSN", ssnnumber);

            JSONObject parameters = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_SSN_VALIDATION, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("ssn validation: ", result.toString());

                    try {
                        JSONObject object = result.getJSONObject("d");
                        final boolean status = object.getBoolean("status");
                        // Kept for later checks; it mirrors the server's status flag.
                        validateSSN = object.getBoolean("status");
                        final String message = object.getString("message");
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }
                        // A false status only hides the progress dialog. No message is shown and
                        // the field is left as is.
                        if (status) {
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);
                        }
                        else {
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                        }

                    }  catch (Exception ex) {

                    }
                    return null;
                }
            });
        }
        catch (Exception e){

        }

    }

    /**
     * An error popup whose OK button returns to Login once the exit animations finish. CLEAR_TOP
     * removes the activities above Login if it is already on the stack.
     */
    private void showloginalertmessage(String message){
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvOk = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent login = new Intent(SMDashboardActivity.this, Login.class);
                            // Without this flag, a second Login would be stacked over this screen.
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(login);
                        }
                    }, 500);
                }
            });
            dialog.show();

            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that always passes true as the first argument.
     */
    private void populateVisitListView(String s) {
        populateVisitListView(true, s);
    }



    /**
     * filterString is sent as sPatientName. showBar controls whether the request shows a progress
     * indicator.
     */
    private void populateVisitListView( boolean showBar, String filterString) {
        try {
            isRefreshing = true;
            // The list is emptied before the request, so it stays empty if the request fails.
            arrayOfVisits.clear();
            String companyId = SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayID();
            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            params.put("iCompanyId", companyId);
            params.put("bFollowup", SharedPrefManager.getInstance(SMDashboardActivity.this).getfollowupid());
            params.put("iPurposeOfVisit", SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(SMDashboardActivity.this).gettypenameID());
            params.put("sPatientName",filterString);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("follow parameters: ", String.valueOf(jsonObject.toString()));
            // The "god" user value selects the follow-up endpoint. A null value throws here, the
            // outer catch swallows it, and no request is sent.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(showBar, SMDashboardActivity.this, SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god") ? CONSTANTS.GET_FOLLOW_UP_VISITS :CONSTANTS.GET_SM_VISIT_PATIENT_LIST , jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray ja_data = result.getJSONArray("d");
                        int length = ja_data.length();
                        // The progress indicator is hidden before parsing, so a response without
                        // "d" throws first and skips the hide.
                        DataModel.sharedInstance().hideProgress();
                        for (int i = 0; i <= length - 1; i++) {
                            // Each entry has its own try, so one malformed entry is skipped and
                            // the rest of the list still loads.
                            try {
                                JSONObject jsonObject = ja_data.getJSONObject(i);
                                Log.e("VisitData", jsonObject.toString());
                                Visit visit = new Visit();
                                // Status 0 marks a follow-up visit, and procressVisitData sends it
                                // to the completed-visit check. Any other status goes to doctor
                                // selection.
                                if (jsonObject.getBoolean("followup_YN")){
                                    visit.status = 0;
                                }else{
                                    visit.status = 1;
                                }

                                visit.abort = jsonObject.getBoolean("Abort_YN");
                                visit.isFutureVisit = jsonObject.getBoolean("IsFutureVisit");
                                // Every parsed visit can be rescheduled.
                                visit.show_reschedule = true;
                                visit.visit_id = jsonObject.getString("visit_id");
                                visit.lang_id = jsonObject.getString("Language_Id");
                                visit.name = jsonObject.getString("first_name") + " " + jsonObject.getString("last_name");
                                visit.company = jsonObject.getString("company_name");
                                // recompany keeps the bare company name while company gets the
                                // branch appended below. For company "X" and branch "Y": company
                                // is "X - Y", recompany is "X" and rebranch is "Y". An empty
                                // branch leaves company as "X" and sets rebranch to "None".
                                visit.recompany = jsonObject.getString("company_name");
                                visit.pp_visit_id = jsonObject.getString("PurposeOfVisit_Id");
                                visit.rebranch = jsonObject.getString("branch_name");
                                if(visit.rebranch.equals("")){
                                    visit.rebranch = "None";
                                }
                                if (!jsonObject.getString("branch_name").equals("")) {
                                    visit.company += " - " + jsonObject.getString("branch_name");
                                }
                                visit.dateOfService = jsonObject.getString("date_of_service");
                                visit.roomName = jsonObject.getString("room_name");
                                // visit_type and pp_visit_id both hold PurposeOfVisit_Id.
                                visit.visit_type = jsonObject.getString("PurposeOfVisit_Id");
                                visit.SMDeletable_YN = jsonObject.getBoolean("SMDeletable_YN");
                                visit.PrevVisit_Followup = jsonObject.getString("PrevVisit_Followup");
                                visit.Visit_Completed = jsonObject.getString("Visit_Completed");
                                visit.Followup_Count = jsonObject.getString("Followup_Count");
                                visit.workstatus = jsonObject.getString("workstatus");
                                visit.ssn = jsonObject.getString("ssn");
                                // Dashes are removed from the stored value, so "12-34" becomes
                                // "1234".
                                if(visit.ssn.contains("-"))
                                    visit.ssn = visit.ssn.replace("-","");
                                arrayOfVisits.add(visit);


                            } catch (JSONException jex) {
                                Log.d("WEB SERVICE DATA ERROR", jex.toString());
                                jex.printStackTrace();
                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        try {
                            // A new adapter and click listener are set on every refresh, after the
                            // list is filled.
                            visitAdapter = new VisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                            lvsmlist.setAdapter(visitAdapter);
                            lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                                    final Visit record = arrayOfVisits.get(position);
                                    // While the user is checked out, every tap only shows the
                                    // checkout message, whatever the visit.
                                    if(isUserCheckoutYN) {
                                        try {
                                            showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                                        } catch (JSONException jex) {
                                            jex.printStackTrace();
                                        }
                                    }else{
                                        if (selected_menu == 1){
                                            // items are not selectable in this menu
                                        } else{
                                            // Only non-aborted future visits open the future-visit
                                            // screen. Aborted future visits fall through to the
                                            // normal handling.
                                            if((!record.abort) && record.isFutureVisit) {
                                                Intent myintent = new Intent(SMDashboardActivity.this, CreateFutureVisitActivity.class);
                                                myintent.putExtra("visitid",record.getVisitId());
                                                Log.d("visitid parameters: ", String.valueOf(record.getVisitId().toString()));
                                                startActivity(myintent);
                                            } else {
                                                // The create row is recognised only by its display
                                                // name, compared without regard to case.
                                                if(record.getName().equalsIgnoreCase("Create a new visit")) {
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("sKey", LOGIN_SESSION_KEY);
                                                    JSONObject jsonObject = new JSONObject(params);
                                                    Log.d("parameters: ", String.valueOf(jsonObject.toString()));
                                                    DataModel.sharedInstance().volleyCreateSessionPost(true, SMDashboardActivity.this, CONSTANTS.CREATE_SESSION_CHECK_URL, jsonObject, new DataModel.ServerLoginCallback() {
                                                        @Override
                                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                                            String token = "";
                                                            String subsccription_id = "";
                                                            try {
                                                                JSONObject rec = result.getJSONObject("d");
                                                                subsccription_id = rec.getString("sessionId");
                                                                token = rec.getString("Token");
                                                                // A missing sessionId or Token key makes getString
                                                                // throw into the catch below. In that case no
                                                                // activity starts and no message is shown.
                                                                if (subsccription_id != null && token!=null) {
                                                                    Intent myintent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                                                    myintent.putExtra("key", LOGIN_SESSION_KEY);
                                                                    myintent.putExtra("visitid","");
                                                                    myintent.putExtra("RemotePatient","");
                                                                    // Marks that the create-visit screen was opened from
                                                                    // this dashboard.
                                                                    myintent.putExtra("from_dash_board",true);

                                                                    startActivity(myintent);

                                                                } else {
                                                                    showalertmessage("The quality of your network is not enough to start a video or audio call,please try it again later or connect to another network");
                                                                }
                                                            } catch (JSONException jex) {
                                                                jex.printStackTrace();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            return null;
                                                        }

                                                        @Override
                                                        public String onError(String error) {
                                                            // Routing depends on this exact substring of the
                                                            // server's error text. If the wording changes, the
                                                            // error falls back to the generic server error.
                                                            if (error.contains("You already logged in another device.")){
                                                                showloginalertmessage(error);
                                                            } else {
                                                                DataModel.sharedInstance().showservererror(getApplicationContext());
                                                            }
                                                            return null;
                                                        }
                                                    });

                                                }else{
                                                    procressVisitData(record);
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                            // Only this line resets the flag. It stays true if the request fails
                            // or any step above throws.
                            isRefreshing = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Progress is hidden before every dialog in this flow. outOfBounds is passed through unchanged
     * to showPreviousDataAlert.
     */
    private void checkforcompletedVisit(final boolean outOfBounds, final Visit record) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId",record.getVisitId()) ;
        JSONObject visitJson = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.GET_FOLLOW_CHECK_URL, visitJson, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check",result.toString());
                    JSONObject ja_data = result.getJSONObject("d");
                    boolean followUp = ja_data.getBoolean("FollowUp_Visit_Create_YN");
                    // Both the no-follow-up case and the patient-level case show the server
                    // message. Only a follow-up at visit level goes on to the previous-data alert.
                    if (!followUp) {
                        DataModel.sharedInstance().hideProgress();
                        Log.e("intial message",ja_data.getString("message"));
                        showVisitCreated(ja_data.getString("message"), true);
                    } else {
                        boolean Patient_Level = ja_data.getBoolean("Patient_Level_YN");
                        if (Patient_Level) {
                            DataModel.sharedInstance().hideProgress();
                            Log.e("intial message11",ja_data.getString("message"));
                            showVisitCreated(ja_data.getString("message"), true);
                        } else {
                            DataModel.sharedInstance().hideProgress();
                            showPreviousDataAlert(outOfBounds, record);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    private void procressVisitData(Visit record) {
        try {
            final String my_date = record.getDateOfService();
            Log.e("my_date", my_date);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            final String sys_date = df.format(System.currentTimeMillis());
            boolean outOfBounds = false;
            try {
                // If either date fails to parse, outOfBounds stays false. Formatting today and
                // parsing it back drops the time of day, so both values are midnight dates in the
                // MM/dd/yyyy format.
                outOfBounds = compareDatesByCompareTo(df, df.parse(my_date), df.parse(sys_date));
                Log.e("my_date_result", String.valueOf(outOfBounds));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status 0 is set from followup_YN in the list parser.
            if (record.getStatus() == 0) {

                checkforcompletedVisit(outOfBounds, record);

            } else {
                abortvisitgotodoctorselection(record);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The checkout and conference state comes from the server for this visit. The doctor id comes
     * from getStateSpecific.
     */
    private void getdocStatus(final String room_name, final String visit_Id, final Visit mainrecord, final int doc_id) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("getdocStatus: ", String.valueOf(jsonObject.toString()));
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this, CONSTANTS.GET_PROVIDER_STATUS, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try{
                    JSONObject josa;
                    String getPlanDetailsJSON = result.toString();
                    boolean isDoctorcheckOUT,isDoctorEngaged;
                    Log.d("isDoctorcheckOUT: ", String.valueOf(getPlanDetailsJSON.toString()));
                    if (getPlanDetailsJSON != null && getPlanDetailsJSON.length() != 0) {
                        josa = new JSONObject(getPlanDetailsJSON).getJSONObject("d");
                        isDoctorcheckOUT = josa.getBoolean("IsInCheckout");
                        isDoctorEngaged = josa.getBoolean("IsInConference");

                        Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorEngaged));
                        Log.d("isDoctorEngagestatus: ", String.valueOf(isDoctorcheckOUT));
                        // The engaged alert is shown only for a positive doctor id. With an id of
                        // 0 or less, the flow continues to InsertImpersonationDetails even if the
                        // provider is checked out or in conference, and the id is passed as text,
                        // so 0 becomes "0".
                        if ((isDoctorcheckOUT == true || isDoctorEngaged == true) && doc_id > 0) {
                            DataModel.sharedInstance().hideProgress();
                            String message = AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message");
                            showEngagedDocAlert(message, visit_Id);
                        } else {
                            String doc_check = String.valueOf(doc_id);
                            InsertImpersonationDetails(" ", doc_check, room_name, visit_Id, mainrecord);
                        }


                    }
                }catch (JSONException jex) {
                    jex.printStackTrace();
                }
                return null;
            }
        });
    }




    /**
     * Clicking OK sends the engaged-email notification and then closes the dialog after its exit
     * animation.
     */
    private void showEngagedDocAlert(String message, final String visit_id) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation SlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation SlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation SlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation SlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email request goes out on every OK tap, before the dialog closes.
                    SendEmailNotification(visit_id);
                    imageView.startAnimation(SlideDownExit);
                    ll_content_view.startAnimation(SlideUpExit);
                    // The 500 ms delay lets the exit animations run before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show() so the views are attached when they run.
            imageView.startAnimation(SlideDown);
            ll_content_view.startAnimation(SlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SendEmailNotification(String visitId) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visitId);
        JSONObject mJson = new JSONObject(params);
        // No progress bar and an ignored response: the notification is sent once, with no retry or
        // feedback.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, SMDashboardActivity.this, CONSTANTS.SEND_ENGAGED_EMAIL, mJson, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                return null;
            }
        });
    }

    private void getStateSpecific(final String room_name, final String visit_Id, final Visit mainrecord) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters state:", String.valueOf(jsonObject.toString()));
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.GET_STATE_SPECIFIC, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("result specfic",result.toString());
                try {
                    JSONObject ja_data = result.getJSONObject("d");
                    int doctorID = ja_data.getInt("Doc_ID");
                    Log.e("result Doc_ID",String.valueOf(doctorID));
                    getdocStatus(room_name, visit_Id, mainrecord, doctorID);
                } catch (Exception ex) {}
                return null;
            }
        });

    }



    /**
     * First step of the provider chain: checkDoctorsEngaged, then getStateSpecific, then
     * getdocStatus, then InsertImpersonationDetails. Here "d" is a single boolean, unlike the
     * other responses, where it holds an object or an array.
     */
    private void checkDoctorsEngaged(final String visit_Id, final String room_name, final Visit mainrecord) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            params.put("iVisitId", visit_Id) ;
            JSONObject jsonObject = new JSONObject(params);
            Log.d("isngaged:", String.valueOf(jsonObject.toString()));
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this, CONSTANTS.CHECK_DOCTORS_ENGAGED, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject josa;
                        String getPlanDetailsJSON = result.toString();
                        if (getPlanDetailsJSON != null && getPlanDetailsJSON.length() != 0) {
                            josa = new JSONObject(getPlanDetailsJSON);
                            boolean isdocEngaged= josa.getBoolean("d");
                            Log.d("isDoctorEngaged: ", String.valueOf(isdocEngaged));

                            if(isdocEngaged==true){
                                DataModel.sharedInstance().hideProgress();
                                String message = AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message");
                                showEngagedDocAlert(message,visit_Id);
                            }else{
                                getStateSpecific(room_name,visit_Id,mainrecord);
                            }
                        }
                    }catch (JSONException jex) {
                        jex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This checks whether the visit is for a remote patient, then sends the user to choose a
     * provider without any preselection.
     */
    private void abortvisitgotodoctorselection(Visit record) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitID", record.getVisitId());
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("111","54321");
                    System.out.println(result);
                    // The visit-status response wraps its fields in a "d" object. If "d" or
                    // "status" is missing, a JSONException is thrown, the catch below prints it,
                    // and the user stays on the dashboard.
                    JSONObject object = result.getJSONObject("d");
                    if (object.getBoolean("status")) {
                        Log.e("000","54321");
                        try {
                            // The "isSelectaProviderScreenVisible" flag under "visitPage" decides
                            // the route. When it is true, checkDoctorsEngaged runs. When it is
                            // false, DoctorSearchActivity opens with docid "0" and an empty
                            // docname, so no provider is preselected.
                            if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                checkDoctorsEngaged( record.visit_id,record.roomName, record);
                            }else{
                                Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                intent.putExtra("from_dashboard", true);
                                // "rome_name" is the key the target activity reads, so keep the
                                // spelling as it is.
                                intent.putExtra("rome_name", record.getRoom());
                                intent.putExtra("visitid", record.getVisitId());
                                intent.putExtra("lan", record.lang_id);
                                intent.putExtra("visittype", record.visit_type);
                                intent.putExtra("key", LOGIN_SESSION_KEY);
                                intent.putExtra("RemotePatient", "no");
                                intent.putExtra("docid", "0");
                                intent.putExtra("docname", "");
                                intent.putExtra("RemotePatientNames", record.getName());
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // This RuntimeException does not escape. The outer catch (Exception)
                            // at the end of onSuccess catches it, so a missing "visitPage" entry
                            // is only printed and nothing opens.
                            throw new RuntimeException(e);
                        }
                    } else {
                        Log.e("pp_visit type", record.toString());
                        Log.e("555555","54321");
                        if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                            checkDoctorsEngaged( record.visit_id,record.roomName, record);
                        }else{
                            Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                            intent.putExtra("from_dashboard", true);
                            intent.putExtra("rome_name", record.getRoom());
                            intent.putExtra("visitid", record.getVisitId());
                            intent.putExtra("lan", record.lang_id);
                            intent.putExtra("visittype", record.visit_type);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("RemotePatient", "no");
                            intent.putExtra("docid", "0");
                            intent.putExtra("docname", "");
                            intent.putExtra("RemotePatientNames", record.getName());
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


    private void getPreviousDoctor(Visit visit) {
        // The company collections are replaced with empty ones on every lookup, so nothing from an
        // earlier visit carries over.
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();
        try {
            Map<String, String> params = new HashMap<>();
            // This request sends the stored user ID as sKey, unlike the visit-status and log
            // calls, which send LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", visit.visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters_pre: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_DOCTORS_PREV, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("res_pre: ", result.toString());
                        String st = result.toString();
                        if (st != null && st.length() != 0) {
                            JSONObject object = new JSONObject(st).getJSONObject("d");
                            String docid = object.getString("doc_id");
                            String docname = object.getString("doc_name");
                            // IsInConference only matters if the user answers "Yes". It then
                            // routes to the in-conference alert instead of getStateSpecific.
                            boolean conus = object.getBoolean("IsInConference");
                            // doc_id is compared as the string "0". Only that exact value means no
                            // earlier provider and sends the visit straight to provider selection.
                            // Any other string, including "", is treated as a provider and shown
                            // to the user.
                            if (docid.equals("0")) {
                                abortvisitgotodoctorselection(visit);
                            } else {
                                showPreviousDocAlert(docname,docid,visit.roomName,visit.visit_id,conus,visit);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPreviousDocAlert(String docname,String docid,String room_name,String visit_id,boolean isinconference,Visit visit) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog is not cancelable, so the user must pick Yes or No. Back or an outside
            // touch cannot leave the visit without a route.
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(Html.fromHtml("Initial visit was attended by " + docname+ " Do you want the same provider for this call?"));
            // Dynamic message "51" replaces the default prompt when present. Every "<XXXXXXXXX>"
            // in it becomes docname. The result goes through Html.fromHtml, so markup in the
            // message or the name is rendered.
            if (AppController.getInstance().dynamicMessages.containsKey("51")) {
                String sMsgval =AppController.getInstance().dynamicMessages.get("51");
                sMsgval = sMsgval.replace("<XXXXXXXXX>",docname);
                tvdestroymessage.setText(Html.fromHtml(sMsgval));
            }
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView bg_button_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView bg_button_ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            // The exit animations are loaded once and shared by both buttons.
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            bg_button_ok.setText("Yes");
            bg_button_cancel.setText("No");
            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the next step runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                                // The logged text is always the default English prompt, even when
                                // dynamic message "51" was shown.
                                updateCreateVisitLog("Initial visit was attended by " + docname + " Do you want the same provider for this call?- Yes");
                                if(isinconference){
                                    showPreviousDocInConfAlert(docname,docid,visit);
                                }else{
                                    getStateSpecific(room_name,visit_id,visit);
                                }

                        }
                    }, 500);
                }
            });
            bg_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                                updateCreateVisitLog("Initial visit was attended by " + docname + " Do you want the same provider for this call?- No");
                                // "No" leads to the same getStateSpecific call as "Yes" with no
                                // conference. The previous provider's id is not passed along.
                                getStateSpecific(room_name,visit_id,visit);
                        }
                    }, 500);
                }
            });
            // show() comes before the enter animations start, so the views are attached when the
            // animations begin.
            dialog.show();
            //call animation;
            Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down_anim);
            ll_content_view.startAnimation(slide_up_anim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void InsertImpersonationDetails(String docname,String docid,String room_name,String visit_id,Visit visit) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visit_id);
        params.put("iDocId", docid);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("insert detials", result.toString());
                    // Here "d" is a plain boolean, not the object the visit-status endpoint
                    // returns. The call continues only on true. A false value leaves the user on
                    // the dashboard. A non-boolean value throws and is only printed.
                    if (result.getBoolean("d")) {
                        gotoSMVideoCall(docname, docid, room_name, visit_id,visit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void showPreviousDocInConfAlert(String docname,String docid,Visit record) {
        try{
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // There is no fallback text here. If dynamic message "52" is absent, the message view
            // keeps whatever the layout holds.
            if (AppController.getInstance().dynamicMessages.containsKey("52")) {
                String sMsgval =AppController.getInstance().dynamicMessages.get("52");
                sMsgval = sMsgval.replace("<XXXXXXXXX>",docname);
                tvdestroymessage.setText(Html.fromHtml(sMsgval));
            }
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView bg_button_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView bg_button_ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            // The labels are crossed on purpose. tvDesOk shows "Cancel" and tvDesCancel shows
            // "OK", and each listener below follows its label rather than its view id. Keep labels
            // and listeners paired if either one changes.
            bg_button_ok.setText("Cancel");
            bg_button_cancel.setText("OK");
            // "OK" on the in-conference alert gives up on the previous provider and goes back to
            // provider selection.
            bg_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , OK Clicked");
                            abortvisitgotodoctorselection(record);
                        }
                    }, 500);
                }
            });
            // "Cancel" only closes the alert and writes the log. No visit navigation follows.
            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , Cancel Clicked");
                        }
                    }, 500);
                }
            });
            dialog.show();
            //call animation;
            Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down_anim);
            ll_content_view.startAnimation(slide_up_anim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void gotoSMVideoCall(String docname,String docid,String room_name,String visit_id,Visit record) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitID", record.getVisitId());
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("222","54321");
                    System.out.println(result);
                    JSONObject object = result.getJSONObject("d");
                    // Both branches open NewSMVideoCalling with the given provider. Only the
                    // "RemotePatient" extra differs, "yes" when status is true and "no" otherwise.
                    // The room and visit id come from record, not from room_name and visit_id.
                    if (object.getBoolean("status")) {
                        Intent intent = new Intent(SMDashboardActivity.this, NewSMVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", record.getRoom());
                        intent.putExtra("visitid", record.getVisitId());
                        intent.putExtra("lan", record.lang_id);
                        intent.putExtra("visittype", record.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "yes");
                        intent.putExtra("docid", docid);
                        intent.putExtra("docname", docname);
                        intent.putExtra("RemotePatientNames", record.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SMDashboardActivity.this, NewSMVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", record.getRoom());
                        intent.putExtra("visitid", record.getVisitId());
                        intent.putExtra("lan", record.lang_id);
                        intent.putExtra("visittype", record.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "no");
                        intent.putExtra("docid", docid);
                        intent.putExtra("docname", docname);
                        intent.putExtra("RemotePatientNames", record.getName());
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
     * This posts a log line and returns at once. The response is only written to the log, so a
     * failed log never blocks the visit flow.
     */
    private void updateCreateVisitLog(String sLog_Detail) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sLog_Detail", sLog_Detail);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, SMDashboardActivity.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("log_res",result.toString());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showPreviousDataAlert(boolean finalYour_date_is_outdated, Visit record) {
        try{
            // The previous-visit details are an inline panel in the activity layout, not a dialog.
            // ll_previous_details_layout must be set before this runs. If it is null, the
            // NullPointerException is caught below and nothing appears.
            ll_previous_details_layout.setVisibility(View.VISIBLE);
            TextView title = (TextView)findViewById(R.id.pre_txtPoptittle);
            title.setText("Previous visit details");
            final TextView bg_button_cancel = (TextView)findViewById(R.id.pre_tvDesCancel);
            ImageView pre_imgcancel = (ImageView)findViewById(R.id.pre_imgcancel);
            // The close icon delegates to the Cancel button, so both hide the panel the same way.
            pre_imgcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bg_button_cancel.performClick();
                }
            });
            TextView pre_txt_pop_pname = (TextView)findViewById(R.id.pre_txt_pop_pname);
            TextView pre_txt_pop_cname = (TextView)findViewById(R.id.pre_txt_pop_cname);
            TextView pre_txt_pop_bname = (TextView)findViewById(R.id.pre_txt_pop_bname);
            TextView pre_txt_pop_previous_visit = (TextView)findViewById(R.id.pre_txt_pop_previous_visit);
            TextView pre_txt_pop_fnumber = (TextView)findViewById(R.id.pre_txt_pop_fnumber);
            TextView pre_txt_pop_cdate = (TextView)findViewById(R.id.pre_txt_pop_cdate);
            TextView pre_txt_pop_status = (TextView)findViewById(R.id.pre_txt_pop_status);
            pre_txt_pop_pname.setText(":"+record.name);
            // split("-") always returns at least one element, so cmp_arr[0] exists even when the
            // company name has no dash.
            String[] cmp_arr= record.company.split("-");
            if(cmp_arr.length > 1) {
                pre_txt_pop_cname.setText(":" + cmp_arr[0].trim());
                pre_txt_pop_bname.setText(":" + cmp_arr[1].trim());
            }else {
                pre_txt_pop_cname.setText(":" + cmp_arr[0].trim());
                pre_txt_pop_bname.setText(":None");
            }
            pre_txt_pop_cname.setText(":" + record.recompany);
            pre_txt_pop_bname.setText(":" + record.rebranch);
            pre_txt_pop_previous_visit.setText(":"+record.PrevVisit_Followup);
            pre_txt_pop_fnumber.setText(":"+record.Followup_Count);
            pre_txt_pop_cdate.setText(":"+record.Visit_Completed);
            pre_txt_pop_status.setText(":"+record.workstatus);
            LinearLayout pre_llFollownumber = (LinearLayout)findViewById(R.id.pre_llFollownumber);
            // The follow-up count row is hidden for "0" or an empty string. A null Followup_Count
            // throws here, and the catch leaves the panel visible with only the earlier fields
            // filled.
            if(record.Followup_Count.equalsIgnoreCase("0") || record.Followup_Count.equalsIgnoreCase("")){
                pre_llFollownumber.setVisibility(View.GONE);
            }else{
                pre_llFollownumber.setVisibility(View.VISIBLE);
            }
            final TextView bg_button_ok = (TextView)findViewById(R.id.pre_tvDesOk);
            bg_button_ok.setText("Ok");
            bg_button_cancel.setText("Cancel");
            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);
                    // Only a true flag continues to visit creation. Otherwise the user is told the
                    // follow-up is not yet due and offered a date edit.
                    if (finalYour_date_is_outdated) {
                        Map<String, String> params = new HashMap<>();
                        params.put("sKey", LOGIN_SESSION_KEY);
                        params.put("sVisitID", record.getVisitId());
                        JSONObject parameters = new JSONObject(params);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("333","54321");
                                    System.out.println(result);
                                    JSONObject object = result.getJSONObject("d");
                                    // As with the video call, status only switches "RemotePatient"
                                    // between "yes" and "no". Every other extra is the same.
                                    if (object.getBoolean("status")) {
                                        Intent intent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "yes");
                                        // CreateVisitActivity receives "from_dash_board", while
                                        // the other activities here receive "from_dashboard". Each
                                        // key must match its reader.
                                        intent.putExtra("from_dash_board",true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "no");
                                        intent.putExtra("from_dash_board",true);
                                        startActivity(intent);
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    } else {
                        showcannotenteralertmessage("Follow Up visit not due as yet - Wish to edit date, click 'Yes'.",record);
                    }
                }
            });
            bg_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fills the read-only overlay from jobjUser. The overlay becomes visible only as the last
     * step, so a missing key leaves it hidden.
     */
    private void showIncompleteDataAlert(boolean submitYN,JSONObject jobjUser,Visit visit) {
        try {

            LinearLayout ll_state_name=(LinearLayout) findViewById(R.id.ll_state_name);
            LinearLayout ll_cat_name=(LinearLayout) findViewById(R.id.ll_cat_name);
            TextView txt_pop_state=(TextView) findViewById(R.id.txt_pop_state);
            TextView txt_pop_job_cat=(TextView) findViewById(R.id.txt_pop_job_cat);
            TextView txt_pop_pname=(TextView) findViewById(R.id.txt_pop_pname);
            TextView txt_pop_ssn=(TextView) findViewById(R.id.txt_pop_ssn);
            TextView txt_pop_visit_type=(TextView) findViewById(R.id.txt_pop_visit_type);
            TextView txt_pop_visit_purpose=(TextView) findViewById(R.id.txt_pop_visit_purpose);
            TextView txt_pop_visit_follow=(TextView) findViewById(R.id.txt_pop_visit_follow);
            TextView txt_pop_visit_phone=(TextView) findViewById(R.id.txt_pop_visit_phone);
            TextView txt_pop_visit_remote=(TextView) findViewById(R.id.txt_pop_visit_remote);
            TextView txt_pop_cname=(TextView) findViewById(R.id.txt_pop_cname);
            TextView txt_pop_bname=(TextView) findViewById(R.id.txt_pop_bname);
            TextView txt_pop_cdate=(TextView) findViewById(R.id.txt_pop_cdate);
            TextView txt_pop_provider=(TextView) findViewById(R.id.txt_pop_provider);
            TextView txt_pop_statuas=(TextView) findViewById(R.id.txt_pop_statuas);

            TextView ok=(TextView) findViewById(R.id.tvDesOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only hides the overlay and changes no data.
                    ll_incomplete_data.setVisibility(View.GONE);
                }
            });

            Visit incompleteData=new Visit();
            // The name is first and last name joined by one space.
            String patientName=jobjUser.getString("first_name")+" "+jobjUser.getString("last_name");
            incompleteData.name=patientName;
            incompleteData.company=jobjUser.getString("company_name");
            // With a branch the company reads "A - B". With an empty branch it is the company name
            // alone.
            if(!jobjUser.getString("branch_name").equals("")){
                incompleteData.company=jobjUser.getString("company_name")+" - "+jobjUser.getString("branch_name");
            }
            txt_pop_cname.setText(": "+jobjUser.getString("company_name"));
            txt_pop_bname.setText(": "+jobjUser.getString("branch_name"));
            // The state row is hidden only when selected_menu is 1. The job category row and
            // visit.job_name_temp are used only when it is 9.
            if(selected_menu!=1){
                ll_state_name.setVisibility(View.VISIBLE);
            }else{
                ll_state_name.setVisibility(View.GONE);
            }
            txt_pop_state.setText(": "+jobjUser.getString("State_Name"));
            if(selected_menu==9){
                ll_cat_name.setVisibility(View.VISIBLE);
                txt_pop_job_cat.setText(": "+visit.job_name_temp);
            }else{
                ll_cat_name.setVisibility(View.GONE);
            }
            txt_pop_pname.setText(": "+incompleteData.name);
            txt_pop_ssn.setText(": "+jobjUser.getString("ssn"));
            txt_pop_visit_type.setText(": "+jobjUser.getString("Visit_Category_Type"));
            txt_pop_visit_purpose.setText(": "+jobjUser.getString("PurposeOfVisit"));
            txt_pop_visit_follow.setText(": "+jobjUser.getString("Visit_Type"));
            txt_pop_visit_remote.setText(": "+jobjUser.getString("RemotePatient"));
            txt_pop_visit_phone.setText(": "+jobjUser.getString("PhoneNumber"));

            txt_pop_cdate.setText(": "+jobjUser.getString("date_of_injury"));
            txt_pop_provider.setText(": "+jobjUser.getString("contact_name"));
            txt_pop_statuas.setText(": "+jobjUser.getString("Reason"));
            // consume clicks so they do not reach the views underneath
            ll_incomplete_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Shown only after every field is filled.
            ll_incomplete_data.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the edit form from jobjUser and shows it. Any missing key makes getString throw, and
     * the exception skips the rest, so the panel then stays hidden.
     */
    private void showCompletedDataAlert(boolean submitYN, JSONObject jobjUser, final Visit visit) {
        try {
            // Stored first so the id is set even if a later key is missing.
            edit_visit_id=visit.visit_id;
            cshimmerContainer=(ShimmerFrameLayout) findViewById(R.id.cshimmer_view_container);
            llCreateLayout=(LinearLayout)findViewById(R.id.llCreateLayout);
            llRemotePatient=(RelativeLayout)findViewById(R.id.llRemotePatient);
            bg_button_ok=(TextView) findViewById(R.id.save);
            etSecurity_number=(EditText) findViewById(R.id.etSecurity_number);
            etFirstname=(EditText) findViewById(R.id.etFirstname);
            etLastname=(EditText) findViewById(R.id.etLastname);
            etphonenumberNR =(EditText) findViewById(R.id.etphonenumberNR);
            etPatient_email =(EditText) findViewById(R.id.etPatient_email);
            etphonenumber=(EditText) findViewById(R.id.etphonenumber);
            etClaimNo=(EditText) findViewById(R.id.edit_visit_claimNo);
            etDateofbirth=(TextView) findViewById(R.id.etDateofbirth);
            etAddress=(EditText)findViewById(R.id.etAddress);
            etAddress2=(EditText)findViewById(R.id.etAddress2);
            etCity=(EditText)findViewById(R.id.etCity);
            etZipcode=(EditText)findViewById(R.id.edit_visit_Zipcode);
            sp_edit_state=(Spinner)findViewById(R.id.spEditState);
            rl_state_type=(RelativeLayout)findViewById(R.id.rlStateType);
            sp_edit_visit_cat=(Spinner)findViewById(R.id.spVisitTypeedit);
            sp_edit_purpose=(Spinner)findViewById(R.id.sppurposeedit);
            sp_edit_company=(EditText) findViewById(R.id.sp_edit_company);
            etCSearch=(EditText) findViewById(R.id.etCSearch);
            scroll=(ScrollView)findViewById(R.id.sc_edit_visit_scroll);
            cimg_clear=(ImageView)findViewById(R.id.cimg_clear);
            rl_patient_email=(RelativeLayout)findViewById(R.id.rl_patient_email);

            // The "god" user always sees the create and remote sections. For others they are
            // hidden unless sm_edit_visit_show_other_details is true, in which case their
            // visibility is left as it was.
            if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")){
                llCreateLayout.setVisibility(View.VISIBLE);
                llRemotePatient.setVisibility(View.VISIBLE);
            }else{
                if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("sm_edit_visit_show_other_details")){

                }else{
                    llCreateLayout.setVisibility(View.GONE);
                    llRemotePatient.setVisibility(View.GONE);
                }
            }

            etCSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // Clearing the box resets the company id to "0", empties the result list, and
                    // sets getDataEdit to true. That is the only place that reopens fetching.
                    if (s.toString().equals("")) {
                        // reset listview
                        edit_company_id="0";

                        cimg_clear.setVisibility(View.GONE);
                        cshimmerContainer.setVisibility(View.GONE);

                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                        getDataEdit=true;

                    } else {
                        cimg_clear.setVisibility(View.VISIBLE);
                        // Fetch only from 3 characters on ("ab" clears, "abc" fetches), and only
                        // while getDataEdit is true. Short text clears the id and list but leaves
                        // getDataEdit as it is.
                        if(s.toString().length()>2){
                            if(getDataEdit) {
                                getEditCompanies("1","1");
                            }

                         }else{

                            edit_company_id="0";

                            cimg_clear.setVisibility(View.GONE);
                            cshimmerContainer.setVisibility(View.GONE);

                            arrayOfCompaniesEdit.clear();
                            companyAdapteredit.notifyDataSetChanged();
                          }
                    }

                }


                @Override
                public void afterTextChanged(Editable s) {

                }

            });

            sp_edit_branch=(Spinner)findViewById(R.id.sp_edit_branch);
            ll_drug_type=(RelativeLayout)findViewById(R.id.llDrugType);
            ll_drug_type.setVisibility(View.GONE);
            sp_edit_drug_type=(Spinner)findViewById(R.id.sp_edit_drug_type);
            sp_edit_country_code_nr=(Spinner)findViewById(R.id.spCountryCodeNR);
            sp_edit_country_code=(Spinner)findViewById(R.id.spCountryCode);
            remote_yes=(RadioButton) findViewById(R.id.rbremoteyes);
            remote_no=(RadioButton) findViewById(R.id.rbremoteno);
            final LinearLayout llRemotePatientNumber=(LinearLayout)findViewById(R.id.llphonenumber);

            cimg_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etCSearch.setText("");
                    etCSearch.setEnabled(true);
                    cimg_clear.setVisibility(View.GONE);
                    edit_company_id="0";

                    arrayOfCompaniesEdit.clear();
                    companyAdapteredit.notifyDataSetChanged();
                    cshimmerContainer.setVisibility(View.GONE);
                }
            });

            llShowPictureId=(LinearLayout)findViewById(R.id.llShowPictureId);
            id_llSelectedFilesHolder=(LinearLayout)findViewById(R.id.llPictureIdSelectedFilesHolder);

            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Disabled before validation so repeated taps start only one validation.
                    // Nothing in this method enables it again.
                    bg_button_ok.setEnabled(false);
                    editVisitValidation(visit.name);

                }
            });

            TextView ss_cancel=(TextView)findViewById(R.id.cancel) ;
            ss_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_complete_data.setVisibility(View.GONE);
                    // Cancel restores the title saved in completed_visits_tittle, because this
                    // form replaces it with "Edit Visit".
                    setTitlePage(completed_visits_tittle);

                }
            });

            Visit incompleteData=new Visit();
            final String patientName=jobjUser.getString("first_name")+" "+jobjUser.getString("last_name");
            incompleteData.name=patientName;
            incompleteData.company=jobjUser.getString("company_name");
            if(!jobjUser.getString("branch_name").equals("")){
                incompleteData.company=jobjUser.getString("company_name")+" - "+jobjUser.getString("branch_name");
            }

            // Dashes are stripped for editing, e.g. "12-34" becomes "1234".
            etSecurity_number.setText(jobjUser.getString("ssn").replace("-",""));
            String ssn=jobjUser.getString("ssn");
            String new_ssn=ssn.replace("-","");
            etFirstname.setText(jobjUser.getString("first_name"));
            etLastname.setText(jobjUser.getString("last_name"));
            etClaimNo.setText(jobjUser.getString("Claim_Number"));
            etAddress.setText(jobjUser.getString("Address1"));
            etAddress2.setText(jobjUser.getString("Address2"));
            etCity.setText(jobjUser.getString("City"));
            etZipcode.setText(jobjUser.getString("Zip_Code"));


            if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("claim_number_enable_edit")){
                etClaimNo.setEnabled(true);
            }else{
                etClaimNo.setEnabled(false);

            }

            etPatient_email.setText(jobjUser.getString("patient_email"));

            // date of birth arrives as M/d/yyyy and is shown as yyyy-MM-dd
            String dob=jobjUser.getString("date_of_birth");
            // "3/7/1990" becomes "1990-03-07". Anything that does not split into exactly three
            // parts, for example a value without slashes, is shown unchanged.
            String[] array = dob.split("/");
            String month="";
            String day="";

            if(array.length==3){
                if(array[0].length()==1){
                    month="0"+array[0];
                }else{
                    month=array[0];
                }
                if(array[1].length()==1){
                    day="0"+array[1];
                }else{
                    day=array[1];
                }
                etDateofbirth.setText(array[2]+"-"+month+"-"+day);
            }else{
                etDateofbirth.setText(jobjUser.getString("date_of_birth"));

            }

            // "+1-5551234" gives country "+1" and number "5551234". Only the first two parts are
            // used, so "+1-555-1234" fills in "555". Without a dash the country falls back to "+1"
            // and the NR field keeps its current text.
            String[] phoneNRArray = jobjUser.getString("NR_PhoneNumber").split("-");
            if(phoneNRArray.length>1){
                edit_country_id=phoneNRArray[0];
                etphonenumberNR.setText(phoneNRArray[1]);
            }else{
                edit_country_id="+1";
            }
            // This runs after the NR number is parsed because it copies etphonenumberNR when
            // PhoneNumber has no dash. In that case it also resets edit_country_id to "+1",
            // overriding the code taken from NR_PhoneNumber. The country part of PhoneNumber
            // itself is never read.
            String[] phoneArray = jobjUser.getString("PhoneNumber").split("-");
            if(phoneArray.length>1){
                etphonenumber.setText(phoneArray[1]);
            }else{
                etphonenumber.setText(etphonenumberNR.getText().toString());
                edit_country_id="+1";
            }
            // Both radio listeners drive the same phone row. They are attached before the radio is
            // checked below, so the initial check already sets that row's visibility.
            remote_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        llRemotePatientNumber.setVisibility(View.VISIBLE);
                    }else{
                        llRemotePatientNumber.setVisibility(View.GONE);
                    }


                }
            });

            remote_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!isChecked){
                        llRemotePatientNumber.setVisibility(View.VISIBLE);
                    }else{
                        llRemotePatientNumber.setVisibility(View.GONE);
                    }


                }
            });
                // Checking one radio here fires its listener and sets the phone row's visibility
                // to match the stored flag.
                if(jobjUser.getBoolean("RemotePatient_YN")){
                    remote_yes.setChecked(true);
                }else{
                    remote_no.setChecked(true);
                }


            etDateofbirth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loaddatepickerdob();
                }
            });

            edit_visit_type_id=jobjUser.getString("Visit_Category_Type_Id");
            edit_purpose_id=jobjUser.getString("PurposeOfVisit_Id");
            edit_branch_id=jobjUser.getString("branch_id");
            edit_state_id=jobjUser.getString("state_id");
            edit_company_id=jobjUser.getString("company_id");
            edit_drug_type_id=jobjUser.getString("DrugType_Id");
            // The drug type row is shown only for purpose id "2".
            if(edit_purpose_id.equals("2")){
                ll_drug_type.setVisibility(View.VISIBLE);
            }else{
                ll_drug_type.setVisibility(View.GONE);

            }
            sp_edit_company.setText(jobjUser.getString("company_name"));
            sp_edit_company.setEnabled(false);
            // Setting the text here fires the watcher attached above, so with a name longer than 2
            // characters and getDataEdit true it calls getEditCompanies. The watcher also shows
            // cimg_clear, which is why the visibility block below has to run after this line.
            etCSearch. setText(jobjUser.getString("company_name"));
            etCSearch.setEnabled(false);

            // Only the "god" user is always offered the clear button. Pressing it enables the
            // company search again and resets the company id to "0".
            if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")){
                cimg_clear.setVisibility(View.VISIBLE);
            }else{
                if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("sm_edit_visit_show_other_details")){

                }else{
                    cimg_clear.setVisibility(View.GONE);

                }
            }

            // Each spinner gets a one-item adapter holding just the visit's current value.
            ArrayList<String> stateData=new ArrayList<String>();
            stateData.add(jobjUser.getString("State_Name"));
            ArrayAdapter<String> sp_state_adapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, stateData);
            sp_state_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_edit_state.setAdapter(sp_state_adapter);


            ArrayList<String> branchData=new ArrayList<String>();
            branchData.add(jobjUser.getString("branch_name"));
            ArrayAdapter<String> sp_branch_adapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, branchData);
            sp_branch_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_edit_branch.setAdapter(sp_branch_adapter);

            ArrayList<String> visitData=new ArrayList<String>();
            visitData.add(jobjUser.getString("Visit_Category_Type"));
            ArrayAdapter<String> sp_visit_adapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, visitData);
            sp_visit_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_edit_visit_cat.setAdapter(sp_visit_adapter);
            sp_edit_visit_cat.setEnabled(false);

            ArrayList<String> purposeData=new ArrayList<String>();
            purposeData.add(jobjUser.getString("PurposeOfVisit"));
            ArrayAdapter<String> sp_purpose_adapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposeData);
            sp_purpose_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_edit_purpose.setAdapter(sp_purpose_adapter);
            sp_edit_purpose.setEnabled(false);

            ArrayList<String> drugTypeData=new ArrayList<String>();
            drugTypeData.add(jobjUser.getString("DrugType"));
            ArrayAdapter<String> sp_drugtype_adapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, drugTypeData);
            sp_drugtype_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_edit_drug_type.setAdapter(sp_drugtype_adapter);

            // File ids are cleared before the uploaded picture ID files are requested.
            clearFileIds();
            getPictureIdUploadedFiles();

            getEditBranches();


            showEditState();
            getEditStates();
            getEditDrugType();

            // consume clicks so they do not reach the views underneath
            ll_incomplete_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            ll_complete_data.setVisibility(View.VISIBLE);

            // Once the panel is hidden, the form is scrolled back to the top, so the next opening
            // starts there.
            ll_complete_data.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (ll_complete_data.getVisibility() == View.GONE) {
                        scroll.scrollTo(0,0);
                    }
                }
            });

            setTitlePage("Edit Visit");
            // Disabled again after all the calls above, so the search box stays locked after the
            // form is filled.
            etCSearch.setEnabled(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // every non-empty pattern in the "ssn_invalid" setting has to match
    private boolean isValidSSN(String ssn) {
        // Any exception, such as a missing setting or a pattern that does not compile, falls
        // through to true. With no non-empty patterns, even a null ssn is accepted.
        try{
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").length() > 0) {
                for (int i = 0; i < AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").length(); i++) {
                    if (!AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").get(i).toString().equals("")) {
                        regex = AppController.getInstance().manAll.getJSONObject("visitPage").getJSONArray("ssn_invalid").get(i).toString();
                        Pattern pattern = Pattern.compile(regex);

                        if (ssn == null) {
                            return false;
                        }
                        // matches() needs the whole string to fit the pattern, not just a part of
                        // it.
                        if(!pattern.matcher(ssn).matches()) return false;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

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

    private void getPictureIdUploadedFiles() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", edit_visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", "iVisitId: " + edit_visit_id);
            DataModel.sharedInstance().volleyJsonArrayPost(false, this, CONSTANTS.GET_PICTURE_FILES_UPLOADED, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String value) {
                    try {
                        Log.e("filename", value);

                        // An empty or null response returns without touching the view.
                        if (value == null || value.length() == 0)
                            return;

                        JSONObject jsonResponse = new JSONObject(value);

                        // A missing or non-array "d" throws and is only logged. An empty array
                        // adds nothing.
                        JSONArray filesJsonArray = jsonResponse.getJSONArray("d");
                        if (filesJsonArray.length() == 0)
                            return;
                        for (int i = 0; i < filesJsonArray.length(); i++) {
                            JSONObject fileObj = filesJsonArray.getJSONObject(i);
                            // The path is the viewer base plus the "message" field, and showImage
                            // picks the viewer from this path's ending, not from
                            // ID_Card_File_Name.
                            String id_path = DataModel.sharedInstance().Caduceus_PDF_API + fileObj.getString("message");
                            String file_name = fileObj.getString("ID_Card_File_Name");
                            String id_file_id = fileObj.getString("ID_Card_File_Id");

                            id_fileid.add(id_file_id);
                            id_filepath.add(id_path);
                            // The name runs up to the first dot and the extension runs from the
                            // last dot, so "scan.front.jpg" gives "scan" and ".jpg".
                            id_filename.add(file_name.substring(0, file_name.indexOf(".")));
                            id_fileext.add(file_name.substring(file_name.lastIndexOf(".")));

                            LinearLayout ll1 = new LinearLayout(SMDashboardActivity.this);
                            ll1.setOrientation(LinearLayout.HORIZONTAL);

                            TextView tv = new TextView(SMDashboardActivity.this);
                            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            tv.setText(file_name);
                            tv.setTextColor(getResources().getColor(R.color.blue));
                            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                            // the tag holds the index of this file in id_filepath
                            tv.setTag(id_filepath.size() - 1);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tag is read back as the list index. It stays valid
                                    // because clearFileIds removes this row along with the list
                                    // entries.
                                    showImage(Integer.parseInt(view.getTag().toString()));
                                }
                            });
                            ll1.addView(tv);

                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params3.setMargins(0, 0, 0, 10);
                            ll1.setLayoutParams(params3);
                            ll1.setGravity(Gravity.CENTER_VERTICAL);
                            ll1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

                            id_llSelectedFilesHolder.addView(ll1);
                        }

                        // The size includes files from earlier loads that were not cleared.
                        if (id_fileid.size() > 0)
                            llShowPictureId.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lists and their rows are cleared together so tag indexes never point past the lists.
     * getPictureIdUploadedFiles only appends, so reloading without this duplicates rows.
     */
    public void clearFileIds() {
        id_filename.clear();
        id_filepath.clear();
        id_fileid.clear();
        id_fileext.clear();

        id_llSelectedFilesHolder.removeAllViews();
    }

    /**
     * The viewer is chosen from the case-insensitive ending of the path. Endings other than pdf,
     * png, jpg, jpeg and bmp do nothing.
     */
    public void showImage(int pos) {
        if (id_filepath.get(pos).toLowerCase().endsWith(".pdf"))
            showCovidForm(id_filepath.get(pos));
        else if (id_filepath.get(pos).toLowerCase().endsWith(".png") || id_filepath.get(pos).toLowerCase().endsWith(".jpg") || id_filepath.get(pos).toLowerCase().endsWith(".jpeg") || id_filepath.get(pos).toLowerCase().endsWith(".bmp"))
            showImagePopup(id_filepath.get(pos));
    }

    public void showCovidForm(String pdf_url) {
        try {
            // Because the dialog is not cancelable, the back key does not close it; only tvBack
            // does.
            Dialog visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);

            Log.e("pdf_url", pdf_url);

            linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);
            linearLayout.setVisibility(View.VISIBLE);

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });

            // The dialog is shown before loading so the progress overlay is visible while the
            // viewer loads.
            visit_historydialog.show();

            // This prefix also matches https. Any other path leaves the WebView empty with the
            // spinner hidden.
            if (pdf_url.startsWith("http")) {
                // Try multiple PDF viewers one after another
                loadPDFWithFallback(pdfView, pdf_url, linearLayout);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The document goes first to the Google Docs viewer. An error there switches once to the
     * PDF.js viewer, and an encoding failure loads the raw URL.
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        // Configure WebView for PDF viewing
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        webView.setWebViewClient(new WebViewClient() {
            // A new client is set on every call, with one flag per fallback step, so each dialog
            // tries each fallback load at most once. After both, any further error ends with the toast.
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
                
                // Try fallback PDF viewer if Google Docs fails
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                    try {
                        // The PDF URL is encoded so its own query string stays inside the file
                        // parameter. For example, "a?b=1" becomes "a%3Fb%3D1".
                        String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" + URLEncoder.encode(pdfUrl, "UTF-8");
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
                // Reaching here means no fallback was started, so the spinner is hidden and the
                // error is reported.
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                runOnUiThread(() -> {
                    Toast.makeText(SMDashboardActivity.this, 
                                 "Failed to load PDF document: " + description, 
                                 Toast.LENGTH_LONG).show();
                });
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "Should override PDF URL: " + url);
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Try Google Docs viewer first
        try {
            // If encoding fails, the raw PDF URL is loaded instead.
            String googleViewerUrl = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdfUrl, "UTF-8");
            Log.d("WebView", "Loading PDF via Google Docs: " + googleViewerUrl);
            webView.loadUrl(googleViewerUrl);
        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            // Fallback to direct PDF URL
            webView.loadUrl(pdfUrl);
        }
    }

    /**
     * An http URL is fetched as a bitmap by Glide, which replaces the spinner when ready. Any
     * other string is set as a local URI.
     */
    private void showImagePopup(String image_url) {
        try {
            Dialog visit_historydialog = new Dialog(this, R.style.CustomAlertDialog);
            visit_historydialog.setContentView(R.layout.popup_webview_image);
            visit_historydialog.setCancelable(false);
            final TouchImageView simpleDraweeView = (TouchImageView) visit_historydialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setImageURI(Uri.parse(image_url));

            simpleDraweeView.setZoom(1f);

            final LinearLayout progress = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            if (image_url.startsWith("http")) {
                progress.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .asBitmap()
                        .load(image_url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(bitmap);
                                progress.setVisibility(View.GONE);
                            }
                        });
            } else {
                simpleDraweeView.setImageURI(Uri.parse(image_url));
            }

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The checks run in order and only the first failure is shown. Each failure re-enables the OK
     * button so the user can retry. updateVisitDetails runs only when every check passes.
     */
    private void editVisitValidation(String patinet_name) {
        try {
            if (etFirstname.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter First Name");
                bg_button_ok.setEnabled(true);
            } else if (etLastname.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter Last Name");
                bg_button_ok.setEnabled(true);
            } else if (etSecurity_number.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter SSN number");
                bg_button_ok.setEnabled(true);
            } else if (etSecurity_number.getText().toString().trim().length() != 9) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_validation"));
                bg_button_ok.setEnabled(true);
            } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(etSecurity_number.getText().toString().replaceAll("-", ""))) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                bg_button_ok.setEnabled(true);
            } else if (validateSSN) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                bg_button_ok.setEnabled(true);
            } else if (etphonenumberNR.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter Phone Number");
                bg_button_ok.setEnabled(true);
            }
            else if (ll_drug_type.getVisibility() == View.VISIBLE && editDrugTypeId.get(sp_edit_drug_type.getSelectedItemPosition()).equalsIgnoreCase("0")) {
                showalertmessagevalidationEdit("Please select Drug Type");
                bg_button_ok.setEnabled(true);
            }
            else if (etPatient_email.getText().toString().trim().length() != 0 && validateaditionpatinet(etPatient_email.getText().toString())) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("patient_email_validation"));
                bg_button_ok.setEnabled(true);
            } else if (remote_yes.isChecked() && etphonenumber.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter Remote Patient Phone Number");
                bg_button_ok.setEnabled(true);
            }
            else if (edit_company_id.equals("") || edit_company_id.equals("0")) {
                showalertmessagevalidationEdit("Please select company");
                bg_button_ok.setEnabled(true);
            }
            else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1").equals("") && etAddress.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1"));
                bg_button_ok.setEnabled(true);
            } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2").equals("") && etAddress2.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2"));
                bg_button_ok.setEnabled(true);
            } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("City").trim().equals("") && etCity.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("City"));
                bg_button_ok.setEnabled(true);
            } else if (etZipcode.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code"));
                bg_button_ok.setEnabled(true);
            }
            else if (rl_state_type.getVisibility() == View.VISIBLE && editStatesID.get(sp_edit_state.getSelectedItemPosition()).equalsIgnoreCase("0")) {
                showalertmessagevalidationEdit("Please select State");
                bg_button_ok.setEnabled(true);
            } 
            else if (editBranches.isEmpty() || editBranches.get(sp_edit_branch.getSelectedItemPosition()).equalsIgnoreCase("Select")) {
                showalertmessagevalidationEdit("Please select Branch");
            } 
            else {
                updateVisitDetails(patinet_name);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private boolean validateaditionpatinet(String text) {
        if (text.endsWith(".")) {
            return true;
        }
        // Regular expression for email validation
        String emailRegex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";

        if (!text.matches(emailRegex)) {
            return true;
        }

        if (text.contains("@")) {
            String[] words = text.split("@");
            if (words.length > 0 && words[0].endsWith(".")) {
                return true;
            }
        }

        return false;
    }

    private void updateVisitDetails(final String patinet_name) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "form_facesheet");
            params.put("iObjectId", "0");
            JSONObject parameters = new JSONObject(params);
            parameters.remove("sKey");
            Log.d("parameters: ", parameters.toString());
            JSONObject editjsonvalues = new JSONObject();
            editjsonvalues.put("visit_id", edit_visit_id);
            editjsonvalues.put("first_name", etFirstname.getText().toString());
            editjsonvalues.put("last_name", etLastname.getText().toString());
            editjsonvalues.put("patient_email", etPatient_email.getText().toString());
            editjsonvalues.put("date_of_birth", etDateofbirth.getText().toString());
            editjsonvalues.put("Claim_Number", etClaimNo.getText().toString());
            editjsonvalues.put("Address1", etAddress.getText().toString());
            editjsonvalues.put("Address2", etAddress2.getText().toString());
            editjsonvalues.put("City", etCity.getText().toString());
            editjsonvalues.put("Zip_Code", etZipcode.getText().toString());
            editjsonvalues.put("state_id", editStatesID.get(sp_edit_state.getSelectedItemPosition()));
            // The SSN loses every - + . ^ : and comma, then gets dashes in a 3-2-rest layout, so
            // "123.45.6789" becomes "123-45-6789". Fewer than six digits leave the pattern
            // unmatched and the digits unchanged.
            editjsonvalues.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
            // The country id is prepended with a dash, so country "1" and "5551234567" give
            // "1-5551234567".
            editjsonvalues.put("NR_PhoneNumber", edit_country_id + "-" + etphonenumberNR.getText().toString());
            // The remote phone is sent only when the remote option is checked; otherwise an empty
            // string is sent.
            if (remote_yes.isChecked()) {
                editjsonvalues.put("RemotePatient_YN", true);
                editjsonvalues.put("PhoneNumber", edit_country_id + "-" + etphonenumber.getText().toString());
            } else {
                editjsonvalues.put("RemotePatient_YN", false);
                editjsonvalues.put("PhoneNumber", "");
            }
            editjsonvalues.put("company_id", edit_company_id);
            editjsonvalues.put("branch_id", editBranchesID.get(sp_edit_branch.getSelectedItemPosition()));
            editjsonvalues.put("PurposeOfVisit_Id", edit_purpose_id);
            editjsonvalues.put("Visit_Category_Type_Id", edit_visit_type_id);
            // Drug type is sent as "0" only when its row is GONE. When the row is visible or
            // INVISIBLE, the spinner selection is sent.
            if (ll_drug_type.getVisibility() == View.GONE)
                editjsonvalues.put("DrugType_Id", "0");
            else
                editjsonvalues.put("DrugType_Id", editDrugTypeId.get(sp_edit_drug_type.getSelectedItemPosition()));

            editjsonvalues.put("bulkupload_yn", bulkupload_yn);
            editjsonvalues.put("bulkuploaduser_id", bulkuploaduser_id);

            // The visit fields are nested under "oNFF", with the session key beside them.
            JSONObject createvisitparameter = new JSONObject();
            createvisitparameter.put("sKey", LOGIN_SESSION_KEY);
            createvisitparameter.put("oNFF", editjsonvalues);
            Log.d("createvisitparameter: ", editjsonvalues.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.UPDATE_GLOBAL_COM_VISITS_DETAILS, createvisitparameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatevisitoutput: ", result.toString());
                        // throws when the response has no "d" object
                        result.getJSONObject("d");
                        showSuccessPopup(patinet_name, true);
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
     * This returns true when d1 matches d2 to the millisecond or is earlier; later gives false.
     * df is used only for the printed message.
     */
    public boolean compareDatesByCompareTo(DateFormat df, Date d1, Date d2) {
        if (d1.compareTo(d2) == 0) {
            System.out.println(df.format(d1) + " and " + df.format(d2) + " are equal to each other");
            return true;
        } else if (d1.compareTo(d2) < 0) {
            System.out.println(df.format(d1) + " is less than " + df.format(d2));
            return true;
        } else if (d1.compareTo(d2) > 0)
            System.out.println(df.format(d1) + " is greater than " + df.format(d2));
        return false;
    }



    /**
     * Shows a Yes/No info dialog for a visit that cannot be entered directly. On Yes it fetches
     * follow-up data and, only if that holds a parent visit id, routes the visit by its status. On
     * No it just closes.
     */
    private void showcannotenteralertmessage(String message, final Visit record) {

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Back and outside taps do not close the dialog, so the Yes and No buttons are the
            // only way out.
            dialog.setCancelable(false);

            TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmessage.setText(message);


            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOK = (TextView) dialog.findViewById(R.id.tvDesOk);

            tvDesOK.setText("Yes");
            tvDesCancel.setText("No");


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvDesOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    // The 500 ms delay gives the exit animations time to play before the dialog is
                    // dismissed. The follow-up request below is sent only after that delay, so a
                    // second tap on Yes inside the window posts a second run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            Map<String, Object> params = new HashMap<>();
                            params.put("sKey",LOGIN_SESSION_KEY);
                            params.put("iVisitId", record.getVisitId());

                            JSONObject jsonObject = new JSONObject(params);


                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,SMDashboardActivity.this, CONSTANTS.GET_FOLLOW_UP_DATA_URL, jsonObject, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                    try {
                                        System.out.println(jsonObject);
                                        // throws when the follow-up data is missing, which stops the flow here
                                        jsonObject.getJSONObject("d").getLong("parentvisit_id");

                                        // Status 0 leads to CreateVisitActivity, and any other
                                        // status leads to DoctorSearchActivity. Both branches
                                        // first ask the remote-patient endpoint and pass its
                                        // answer on as the RemotePatient extra, "yes" or "no".
                                        if (record.getStatus() == 0) {

                                            Map<String, Object> params = new HashMap<>();
                                            params.put("sKey",LOGIN_SESSION_KEY);
                                            // This request names the id sVisitID, while the
                                            // follow-up request above names it iVisitId. Each
                                            // endpoint receives the spelling it is given here.
                                            params.put("sVisitID", record.getVisitId());
                                            JSONObject jsonObject1 = new JSONObject(params);

                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,SMDashboardActivity.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject1, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject jsonObject2) {
                                                    try {
                                                        Log.e("444","54321");
                                                        System.out.println(jsonObject2);

                                                        JSONObject jsonObject3 = jsonObject2.getJSONObject("d");
                                                        // getJSONObject and getBoolean throw if "d" or
                                                        // "status" is missing. The catch below only logs it,
                                                        // so no screen opens and the user stays on the
                                                        // dashboard with the dialog already gone.
                                                        if (jsonObject3.getBoolean("status")) {


                                                            Intent start_create_visit = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                                            start_create_visit.putExtra("key",LOGIN_SESSION_KEY);
                                                            start_create_visit.putExtra("visitid", record.getVisitId());
                                                            start_create_visit.putExtra("lan", record.lang_id);
                                                            start_create_visit.putExtra("RemotePatient", "yes");
                                                            start_create_visit.putExtra("from_dash_board", true);

                                                            startActivity(start_create_visit);


                                                        } else {

                                                            Intent start_create_visit = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                                            start_create_visit.putExtra("key",LOGIN_SESSION_KEY);
                                                            start_create_visit.putExtra("visitid", record.getVisitId());
                                                            start_create_visit.putExtra("lan", record.lang_id);
                                                            start_create_visit.putExtra("RemotePatient", "no");
                                                            start_create_visit.putExtra("from_dash_board", true);

                                                            startActivity(start_create_visit);

                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    return null;
                                                }
                                            });


                                        } else {

                                            Map<String, Object> params = new HashMap<>();
                                            params.put("sKey", LOGIN_SESSION_KEY);
                                            params.put("sVisitID", record.getVisitId());
                                            JSONObject jsonObject1 = new JSONObject(params);

                                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsonObject1, new DataModel.ServerCallback() {
                                                @Override
                                                public ArrayList<Visit> onSuccess(JSONObject jsonObject2) {
                                                    try {
                                                        Log.e("555", "54321");
                                                        System.out.println(jsonObject2);

                                                        JSONObject jsonObject3 = jsonObject2.getJSONObject("d");
                                                        if (jsonObject3.getBoolean("status")) {


                                                            Log.e("000", "00022");

                                                            Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                                            // The flag key here is from_dashboard, while the
                                                            // CreateVisitActivity branch uses from_dash_board.
                                                            // Each target activity gets the spelling written
                                                            // here.
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key",LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "yes");
                                                            intent.putExtra("RemotePatientNames",record.getName());
                                                            startActivity(intent);


                                                        } else {

                                                            Log.e("000", "12342443887");

                                                            Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                                            intent.putExtra("from_dashboard", true);
                                                            intent.putExtra("rome_name", record.getRoom());
                                                            intent.putExtra("visitid", record.getVisitId());
                                                            intent.putExtra("lan", record.lang_id);
                                                            intent.putExtra("visittype", record.visit_type);
                                                            intent.putExtra("key",LOGIN_SESSION_KEY);
                                                            intent.putExtra("RemotePatient", "no");
                                                            intent.putExtra("RemotePatientNames",record.getName());
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    return null;
                                                }
                                            });

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });




                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);

                }
            });

            // The entry animations are started after show() so the views are attached and on
            // screen when they run.
            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




//  Re Schedule pop up


    public void showrScheduleAlert(final String visit_id,Visit visitr){

        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_reshedule);
            dialog.setCancelable(false);

            TextView tvmessage =(TextView)dialog.findViewById(R.id.tvdestroymessage);

            // Server-supplied text under message key "45" replaces the built-in question when
            // present.
            if(AppController.getInstance().dynamicMessages.containsKey("45")){

                tvmessage.setText(AppController.getInstance().dynamicMessages.get("45"));

            }else{

                tvmessage.setText("Do you want to reschedule this visit?");
            }


            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            TextView txt_pop_pname = (TextView) dialog.findViewById(R.id.txt_pop_pname);
            TextView txt_pop_cname = (TextView) dialog.findViewById(R.id.txt_pop_cname);
            TextView txt_pop_bname = (TextView) dialog.findViewById(R.id.txt_pop_bname);
            TextView txt_pop_fdate = (TextView) dialog.findViewById(R.id.txt_pop_fdate);
            TextView txt_pop_schedule = (TextView) dialog.findViewById(R.id.txt_pop_schedule);

            txt_pop_pname.setText(visitr.name);
            txt_pop_cname.setText(visitr.recompany);
            txt_pop_bname.setText(visitr.rebranch);


            // If dateOfService is null, split throws and the outer catch swallows it before
            // dialog.show(), so no dialog appears.
            String dos = visitr.dateOfService;

            // date of service comes as "date, time"
            String arr_vists[] = dos.split(",");

            // A value with a comma is split into a date and a time. Any text after a second comma
            // is dropped. A value without a comma is taken wholly as the date, and the time row is
            // hidden.
            if(arr_vists.length > 1 ){


                txt_pop_fdate.setText(arr_vists[0].trim());

                txt_pop_schedule.setText(arr_vists[1].trim());
            }else{

                txt_pop_fdate.setText(arr_vists[0].trim());

                txt_pop_schedule.setText("N/A");

                LinearLayout llScheduleTime = (LinearLayout) dialog.findViewById(R.id.llScheduleTime);
                llScheduleTime.setVisibility(View.GONE);
            }




            LinearLayout llReschedule = (LinearLayout) dialog.findViewById(R.id.llReschedule);
            // scheduleto is kept in a field rather than a local so code outside this method can
            // reach it. Each new reschedule dialog replaces it.
            scheduleto = (TextView) dialog.findViewById(R.id.txt_pop_scheduleto);


            llReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The OK handler reads reschedule_id, not visit_id. The id that is sent is
                    // therefore the one stored by the last tap on this row.
                    reschedule_id = visit_id;

                    // The old date is cleared before the picker opens. If the picker is dismissed
                    // without a choice, OK then fails the empty check instead of reusing an
                    // earlier date.
                    scheduleto.setText("");

                    loaddatepicker();



                }
            });






            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOK = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);



            tvDesOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // An empty or whitespace-only date shows an error and returns. The reschedule
                    // dialog stays open so the user can pick a date.
                    if(scheduleto.getText().toString().trim().equals("")){

                        showalertmessage("Please select Reschedule date");


                        return;

                    }


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            // A reschedule from this dialog always sends reason type "0", subtype
                            // "0" and a single space as the comment. The date is trimmed.
                            rescheduleVisit(reschedule_id,scheduleto.getText().toString().trim(),"0","0"," ");

                        }
                    }, 500);

                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);

                }
            });

            dialog.show();

            final Animation animSlideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(animSlideDown1);
            ll_content_view.startAnimation(animSlideUp1);

            Log.e("visitr",String.valueOf(visitr));


        } catch (Exception e) {
            e.printStackTrace();
        }



    }



    //  Re Schedule api

    public void rescheduleVisit(String visitId, String followUpDate, String reasonTypeId, String reasonSubTypeId, String comments) {

        // With no stored user id, the call returns silently and sends nothing.
        if(SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")){

            return;
        }

        Map<String,String> params=new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId",visitId);
        params.put("sFollowUp_Date",followUpDate);
        params.put("iReasonTypeId",reasonTypeId);
        params.put("iPatientReasonSubTypeId",reasonSubTypeId);
        params.put("comments",comments);

        JSONObject jsonObject= new JSONObject(params);

        Log.d("parameters: ", jsonObject.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,SMDashboardActivity.this,CONSTANTS.RESCHEDULE_VISIT, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try { Log.d("reschedule response: ", jsonObject.toString());

                    // The visit list is reloaded on any successful response. The response body is
                    // only logged and is not checked.
                    populateVisitListView(false,"");

                } catch (Exception e) {

                    e.printStackTrace();
                }

                return null;
            }
        });




    }

// Date picker for the reschedule date; past dates are disabled

    private void loaddatepicker() {

        Calendar c = Calendar.getInstance();
        int year_x = c.get(Calendar.YEAR);
        int month_x = c.get(Calendar.MONTH);
        int day_x = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, myDateListener, year_x, month_x, day_x);
        // The minimum is the current moment, so today stays selectable and earlier days are
        // disabled.
        dpd.getDatePicker().setMinDate(c.getTimeInMillis());


        dpd.show();
    }



    private void loaddatepickerdob() {

        Calendar c = Calendar.getInstance();
        // The picker opens 13 years back. The maximum date set below is that same day, so the
        // latest birth date that can be picked is exactly 13 years before today. For example, if
        // today is in year Y, the limit is the same month and day in Y - 13.
        int year_x = c.get(Calendar.YEAR)-13;
        int month_x = c.get(Calendar.MONTH);
        int day_x = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, myDateListenerdob, year_x, month_x, day_x);
        Calendar can = Calendar.getInstance();
        // Calendar is lenient, so on 29 February a non-leap target year rolls the limit over to 1
        // March. The limit also keeps the current time of day, because only year, month and day
        // are set.
        can.set(year_x,month_x,day_x);
        dpd.getDatePicker().setMaxDate(can.getTimeInMillis());


        dpd.show();
    }



    /**
     * Info dialog with a single OK button. OK closes the dialog and then selects navigation item 0
     * with its page title.
     */
    private void showVisitCreated(String message, final boolean closeActivity){

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView tvmessage =(TextView)dialog.findViewById(R.id.tverrormessage);
            tvmessage.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvTextMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            // Navigation runs after the dismiss so the dialog is gone before the
                            // page changes.
                            onNavigationItemSelected(0,getPageTitle(0));

                        }
                    }, 500);



                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Error dialog with a single OK button that only closes it. The caller's own dialog is left as
     * it was underneath.
     */
    private void showalertmessage(String message) {

        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView tvmessage =(TextView)dialog.findViewById(R.id.tverrormessage);
            tvmessage.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            // The title and icon are what mark this as an error, compared with the info dialog
            // above, which shares the same layout.
            txtPoptittle.setText("Error");

            final ImageView imgPopUp = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



            tvTextMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                        }
                    }, 500);



                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Shows message e in the shared alert layout with an info title and icon. Any failure while
	 * building the dialog is printed and swallowed, so the caller is never interrupted.
	 */
	private void showinfomessage(String e){

		try {
			final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			final TextView okButton = (TextView)dialog.findViewById(R.id.tvpoperrorok);

			final TextView errormessage = (TextView)dialog.findViewById(R.id.tverrormessage);
			errormessage.setText(e);
			final TextView txtpoptittle =  (TextView)dialog.findViewById(R.id.txtPoptittle);
			txtpoptittle.setText("Info");
			final ImageView imageView =  (ImageView)dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_info_icon);
			final LinearLayout ll_content_view =  (LinearLayout)dialog.findViewById(R.id.ll_content_view);


			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

			final Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
			final Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);


			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Exit animations run first, and the dismiss is delayed 500 ms so they can
					// play before the dialog disappears.
					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
						}
					},500);

				}
			});

			dialog.show();

			// Entry animations start only after show(), so the slide plays on views that are
			// already on screen.
			imageView.startAnimation(slide_down_anim);
			ll_content_view.startAnimation(slide_up_anim);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses xmlStr into a normalized DOM. Returns null on any parse or configuration failure, so
	 * callers must check for null.
	 */
	private static Document convertStringToDocument(String xmlStr) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of parsed documents
		try {
			// If the parser rejects these features, the exception is ignored and parsing goes on
			// with its default entity handling.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// not every parser supports these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));
			// Normalizing merges adjacent text nodes, so getNode sees an element's text as one
			// first child.
			doc.getDocumentElement().normalize();
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns the value of the first child of the first tagName element under eElement, or "" if
	 * that element has no children. At least one tagName element must exist, because item(0) is
	 * dereferenced directly.
	 */
	private static String getNode(String tagName, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(tagName).item(0).getChildNodes();
		Node nValue = (Node) nlList.item(0);
		if (nValue != null)
			return nValue.getNodeValue();
		return "";
	}
	@Override
	public void onBackPressed() {
		// Back navigation never leaves this screen. It only shows the info popup.
		showbackbuttonmessage("Telemed: Back button is disabled");
	}
	/**
	 * Same dialog and animation sequence as showinfomessage, used for the back-button notice.
	 */
	private void showbackbuttonmessage(String e){

		try {
			final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			final TextView okButton = (TextView)dialog.findViewById(R.id.tvpoperrorok);

			final TextView errormessage = (TextView)dialog.findViewById(R.id.tverrormessage);
			errormessage.setText(e);
			final TextView txtpoptittle =  (TextView)dialog.findViewById(R.id.txtPoptittle);
			txtpoptittle.setText("Info");
			final ImageView imageView =  (ImageView)dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_info_icon);
			final LinearLayout ll_content_view =  (LinearLayout)dialog.findViewById(R.id.ll_content_view);


			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

			final Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
			final Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);


			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
						}
					},500);

				}
			});

			dialog.show();

			imageView.startAnimation(slide_down_anim);
			ll_content_view.startAnimation(slide_up_anim);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies drawer item menuItem. The id blocks are separate ifs, but the ids don't overlap, so
	 * at most one runs. An unknown id only resets the screen and closes the drawer. Always returns
	 * true.
	 */
	public boolean onNavigationItemSelected(int menuItem, String menuItemTitle) {
		// Handle navigation view item clicks here.
		int id = menuItem;

		// The list is emptied before any adapter is notified. Otherwise an adapter could be asked
		// for a position that no longer exists.
		arrayOfVisits.clear();
		if (visitAdapter != null) {
			visitAdapter.notifyDataSetChanged();
		}

		if (documentAdapter != null) {
			documentAdapter.notifyDataSetChanged();
		}
		if (protocolAdapter != null) {
			protocolAdapter.notifyDataSetChanged();
		}
		if (srVisitAdapter != null) {
			srVisitAdapter.notifyDataSetChanged();
		}
		// Every panel is hidden first, and each id block then shows only what it needs.
		ll_incomplete_data.setVisibility(View.GONE);
		ll_previous_details_layout.setVisibility(View.GONE);
		ll_complete_data.setVisibility(View.GONE);
		tvSignout.setVisibility(View.GONE);
		llnewpatient.setVisibility(View.GONE);
		no_patients_found.setVisibility(View.GONE);
		ll_search_company_popup.setVisibility(View.GONE);
		add_user_icon.setImageResource(R.drawable.add_user);
		try {
			// Default header and hint text. Menu ids 0 and 19 overwrite both, and 18 overwrites
			// the hint. On a JSONException the previous text stays.
			tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("patient_search").getString("page_title_patient_search"));
			etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("placeholder_text_patient"));
		} catch (JSONException e) {
			e.printStackTrace();
		}



		// The checkout row is keyed to the user kind: the "GSM" flag for "god" users and the "SM"
		// flag for everyone else. On a JSONException the row keeps its previous visibility.
		if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")) {
			try {
				if(AppController.getInstance().manAll.getJSONObject("check_out_option").getBoolean("GSM")){
					rl_checkout.setVisibility(View.VISIBLE);

				}else{
					rl_checkout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				if(AppController.getInstance().manAll.getJSONObject("check_out_option").getBoolean("SM")){
					rl_checkout.setVisibility(View.VISIBLE);

				}else{
					rl_checkout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}



		if (id == 0) {

			selected_menu = 0;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(0);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			try {
				tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("pateint_search_sub_heading"));
				etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("pateint_search_place_holder"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A "god" user without a selected company only gets the company-change panel. No
			// visits load until a company is chosen.
			if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god") && !SharedPrefManager.getInstance(SMDashboardActivity.this).getCompanySelected().equals(true)) {
				ll_company_change.setVisibility(View.VISIBLE);
			} else {
				setTitlePage(menuItemTitle);
				llnewpatient.setVisibility(View.VISIBLE);
				loadVisits("", "");
				if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")){
					ll_company_change.setVisibility(View.VISIBLE);
					llpatientSearch.setVisibility(View.VISIBLE);
					llTypeInfo.setVisibility(View.VISIBLE);
					ll_select_company_popup.setVisibility(View.GONE);
					tv_type_change.setText(SharedPrefManager.getInstance(SMDashboardActivity.this).gettypename());
					tv_company_change.setText(SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayname());
				}else{
					ll_company_change.setVisibility(View.GONE);
					llpatientSearch.setVisibility(View.VISIBLE);
					llTypeInfo.setVisibility(View.GONE);
				}

			}
		}
		// These ids share one list view. selected_menu and the stored dashboard type take the id
		// itself.
		if (id == 1 || id == 7|| id == 8|| id == 9|| id == 10 || id == 11 || id == 12|| id == 13) {

			selected_menu = id;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(id);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			addDocumentsisSelected = true;
			setTitlePage(menuItemTitle);
			llnewpatient.setVisibility(View.INVISIBLE);
			loadVisits("", "");
			ll_select_company_popup.setVisibility(View.GONE);
			ll_search_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llpatientSearch.setVisibility(View.VISIBLE);
			llTypeInfo.setVisibility(View.GONE);
		}


		// Unlike id 1, this block does not call loadVisits, so the list stays empty from the clear
		// above. It records the title in completed_visits_tittle.
		if (id == 2) {

			selected_menu = 2;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(2);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			addDocumentsisSelected = true;
			completed_visits_tittle = menuItemTitle;
			setTitlePage(menuItemTitle);
			llnewpatient.setVisibility(View.INVISIBLE);
			ll_select_company_popup.setVisibility(View.GONE);
			ll_search_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llpatientSearch.setVisibility(View.VISIBLE);
			llTypeInfo.setVisibility(View.GONE);
		}
		// Sign-out goes through tvSignout's own click handler. That handler must be set before
		// this menu is used.
		if (id == 4 || id == 14) {
			tvSignout.performClick();
		}
		if(id == 15) {
			gotoCreateServiceRequest();
		}
		// "god" users are sent to the service request dashboard. Other users get service requests
		// listed on this screen.
		if(id == 16 ){
			if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")) {
				gotoServiceRequestDashboard();
			}else{
				setTitlePage(menuItemTitle);
				selected_menu = 16;
				llpatientSearch.setVisibility(View.VISIBLE);
				llnewpatient.setVisibility(View.VISIBLE);
				ll_company_change.setVisibility(View.GONE);

				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(16);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
				getServiceRequests("","","");
			}
		}
		if (id == 17) {
			selected_menu = 17;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(17);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			setTitlePage(menuItemTitle);
			addDocumentsisSelected = true;
			ll_select_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llTypeInfo.setVisibility(View.GONE);
			if (ll_select_company_ok_btn.getVisibility() == View.VISIBLE) {
				ll_select_company_ok_btn.setVisibility(View.GONE);
			}
			add_user_icon.setImageResource(R.drawable.add_document);
			// The document list opens directly only on the first selection after launching with
			// "add_document_activity". Later selections fall through to the company search.
			if (getIntent().hasExtra("add_document_activity") && !showPopup) {
				showPopup = true;
				llnewpatient.setVisibility(View.VISIBLE);
				llpatientSearch.setVisibility(View.VISIBLE);
				getAddDocumentsList("");
			} else {
				setTitlePage("Select Company");
				ll_search_company_popup.setVisibility(View.VISIBLE);
				try {
					etSearchCompany.setText("");
					// Clearing the branch adapter drops branches from an earlier company search. A
					// failure here is printed and the panel is still shown.
					sc_branch.setAdapter(null);
				} catch (Exception es) {
					es.printStackTrace();
				}
				ll_sc_action_bar.setVisibility(View.GONE);
			}

		}
		if (id == 18) {
			if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")) {
				selected_menu = 18;
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(18);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
				setTitlePage(menuItemTitle);
				addDocumentsisSelected = true;
				ll_select_company_popup.setVisibility(View.GONE);
				ll_company_change.setVisibility(View.GONE);
				llTypeInfo.setVisibility(View.GONE);
				if (ll_select_company_ok_btn.getVisibility() == View.VISIBLE) {
					ll_select_company_ok_btn.setVisibility(View.GONE);
				}
				try {
					etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("futurueviit_place_holder_text"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This mirrors menu 17, keyed on "from_future_visits_dashboard". showPopup is
				// shared, so whichever of 17 or 18 runs first uses up the direct path.
				if (getIntent().hasExtra("from_future_visits_dashboard") && !showPopup) {
					showPopup = true;
					llpatientSearch.setVisibility(View.VISIBLE);
					llnewpatient.setVisibility(View.VISIBLE);
					populateVisitListViewFutureVisits("");
				} else {
					setTitlePage("Select Company");
					ll_search_company_popup.setVisibility(View.VISIBLE);
					try {
						etSearchCompany.setText("");
						sc_branch.setAdapter(null);
					} catch (Exception es) {
						es.printStackTrace();
					}
					ll_sc_action_bar.setVisibility(View.GONE);

				}
			}else{
				setTitlePage(menuItemTitle);
				selected_menu = 18;
				llpatientSearch.setVisibility(View.VISIBLE);
				llnewpatient.setVisibility(View.VISIBLE);
				try {
					etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("futurueviit_place_holder_text"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_company_change.setVisibility(View.GONE);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(18);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);

				populateVisitListViewFutureVisits("");
			}
		}
		if(id == 19){
			selected_menu = 19;
			setTitlePage(menuItemTitle);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(19);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			addDocumentsisSelected = true;
			ll_select_company_popup.setVisibility(View.GONE);
			ll_search_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llTypeInfo.setVisibility(View.GONE);
			try {
				tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("patient_search").getString("page_title_company_search"));
				etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("placeholder_text"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			llnewpatient.setVisibility(View.VISIBLE);
			llpatientSearch.setVisibility(View.VISIBLE);
			// Protocol documents are requested with "0" as the starting argument.
			getCompanyProtocolDocumentsDashboardList("0");

		}
		// Only "god" users get this view. For others this id just leaves the reset screen and
		// closes the drawer, though temp_type is still set to "1".
		if(id == 48){
			selected_menu = 48;
			temp_type = "1";
			if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")) {
				setTitlePage(menuItemTitle);
			ll_select_company_popup.setVisibility(View.VISIBLE);
			ll_search_company_popup.setVisibility(View.VISIBLE);
			ll_company_change.setVisibility(View.VISIBLE);
			llTypeInfo.setVisibility(View.GONE);
			if (ll_select_company_ok_btn.getVisibility() == View.VISIBLE) {
				ll_select_company_ok_btn.setVisibility(View.GONE);
			}
				try {
					etSearchCompany.setText("");
					sc_branch.setAdapter(null);
				} catch (Exception es) {
					es.printStackTrace();
				}
				ll_sc_action_bar.setVisibility(View.GONE);

		}
		}



		// The drawer is closed for every id, including ids that start another screen or sign out.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		return true;
	}

    /**
     * An empty edit_document opens the add flow using this screen's company and branch. Any other
     * value edits that document with the passed patient and company details. A null edit_document
     * throws on equals. company_name is always taken from temp_company_name, even when editing.
     */
    private void gotoAddDocuments(String edit_document,String firstname,String lastname,String ssn,boolean doc_deletable,String comp_id,String branch_id) {
        Intent intent = new Intent(this, AddDocumentActivity.class);
        if(!edit_document.equals("")) {
            Log.e("PrevDocId", "gotoAddDocuments: " + edit_document);
            intent.putExtra("edit_document",edit_document);
            intent.putExtra("first_name",firstname);
            intent.putExtra("last_name",lastname);
            intent.putExtra("ssn",ssn);
            intent.putExtra("doc_deletable",doc_deletable);
            intent.putExtra("edit_company_id",comp_id);
            intent.putExtra("edit_branch_id",branch_id);
        }else{
            intent.putExtra("company_id",temp_company_id);
            intent.putExtra("branch_name",branchName);
            intent.putExtra("branch_id", branchId);
        }
        intent.putExtra("company_name",temp_company_name);
        startActivity(intent);
    }

    private void gotoAddFutureVisit(String visit_id) {
        Intent intent = new Intent(this, CreateFutureVisitActivity.class);
        intent.putExtra("visitid", visit_id);
        intent.putExtra("from_future_visits_dashboard", true);
        startActivity(intent);
    }

    /**
     * The parameters shadow the fields of the same name, so the passed values are sent, not
     * temp_company_id or temp_company_name.
     */
    private void gotoAddCompanyProtocol(String visit_id, String  temp_company_name,String temp_company_id,String protocol_document_id) {
        Intent intent = new Intent(SMDashboardActivity.this, AddCompanyProtocol.class);
        intent.putExtra("visit_id", visit_id);
        intent.putExtra("company_name", temp_company_name);
        intent.putExtra("company_id", temp_company_id);
        intent.putExtra("protocol_document_id", protocol_document_id);
        startActivity(intent);
        // The dashboard closes after opening the protocol screen, and Back does not return to it.
        finish();
    }

    private void gotoCreateServiceRequest() {
        Intent intent = new Intent(SMDashboardActivity.this, ServiceRequestActivity.class);
        intent.putExtra("from_sm", "yes");
        startActivity(intent);
    }
    private void gotoServiceRequestDashboard() {
        Intent intent = new Intent(SMDashboardActivity.this, ServiceRequestDashBoard.class);
        intent.putExtra("from_global_sm", "yes");
        startActivity(intent);
    }

    /**
     * This assumes the layout contains R.id.drawer_layout; otherwise findViewById returns null and
     * closeDrawer throws.
     */
    private void closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    private void getIncompleteVisitsList(String search) {
        populateVisitListView(search);
    }

    private void getCompletedVisitsList(String department,String search) {
        populateVisitListViewCompleted(department,search);
    }

    private void getIncompleteVisitsListGlobalsm(String search) {
        populateVisitListViewIncomplete(false, search);

    }
    private void getIncompleteStateFormsListGlobalsm(String search) {
        populateVisitListViewIncompleteStateForms(search);

    }
    private void getServiceRequests(String firstname,String lastname,String ssn) {
        try {
            // The list is cleared before the request, so until the response arrives any adapter
            // already built on it shows no rows.
            arrayOfVisits.clear();

            final JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("first_name", firstname);
            parameters.put("last_name", lastname);
            parameters.put("ssn", ssn);
            parameters.put("company_id", SharedPrefManager.getInstance(this).getcompnayID());
            // This request sends the LOGIN_SESSION_KEY field as sKey, which stays "" unless it is
            // set elsewhere. The other searches send getUserID instead.
            DataModel.sharedInstance().volleyJsonObjectGETNoContextArray(true, SMDashboardActivity.this, CONSTANTS.SR_GET, parameters, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {

                    try {
                        // A null or empty result leaves the current adapter and click listener in
                        // place. No "nothing found" message is shown.
                        if (result != null && result.length() != 0) {
                            if (result.length() != 0) {
                                for (int t = 0; t < result.length(); t++) {

                                    JSONObject data = result.getJSONObject(t);
                                    Log.e("SR", data.toString());
                                    Visit visit = new Visit();
                                    visit.name = data.getString("Name");
                                    visit.company = data.getString("company_name");
                                    visit.branch = data.getString("branch_name");
                                    visit.visit_id = data.getString("visitID");
                                    visit.visit_type = data.getString("reason");
                                    visit.dateOfService = data.getString("visit_date");
                                    visit.hasDocuments = data.getBoolean("has_documents");
                                    // remotePatientResult is one field, overwritten by every row,
                                    // so after the loop it holds the last row's value; each row's
                                    // own value is kept in remotePatients for the click handler.
                                    remotePatientResult = data.getBoolean("RemotePatient_YN");
                                    remotePatients.put(visit.visit_id, remotePatientResult);
                                    // A row without "examsList" throws here, and the outer catch
                                    // ends the whole parse. Visits already added stay in
                                    // arrayOfVisits, but no adapter or click listener is set.
                                    for (int x = 0; x < data.getJSONArray("examsList").length(); x++) {
                                        JSONObject data2 = data.getJSONArray("examsList").getJSONObject(x);
                                        Exam exam = new Exam();
                                        exam.examId = data2.getString("exam_id");
                                        exam.status = data2.getString("status_id");
                                        exam.current_exam = data2.getBoolean("current_exam");
                                        // The server spells this key two ways. "Exam_name" is used
                                        // when present, otherwise "Exam_Name", and a missing key
                                        // fails the row.
                                        if (data2.has("Exam_name")) {
                                            exam.examName = data2.getString("Exam_name");
                                        } else
                                            exam.examName = data2.getString("Exam_Name");
                                        visit.exam.add(exam);
                                    }
                                    arrayOfVisits.add(visit);
                                }

                                // The layout argument is ignored; the constructor passes
                                // android.R.layout.simple_list_item_1 and getView inflates
                                // R.layout.sr_item.
                                srVisitAdapter = new SRVisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                                lvsmlist.setAdapter(srVisitAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Visit visit = arrayOfVisits.get(position);
                                        // A user who is checked out only gets the configured
                                        // message; no screen opens.
                                        if(isUserCheckoutYN) {

                                            try {
                                                showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }else {
                                            // Current exam "2" with no documents shows a message
                                            // instead of opening the visit.
                                            if (visit.getCurrentExamID().equals("2") && !visit.hasDocuments) {
                                                try {
                                                    showinfomessage(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_not_submitted"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                Log.e("000", "clicked");
                                                try {
                                                    // A server-driven flag picks between checking
                                                    // engaged doctors and going straight to
                                                    // DoctorSearchActivity.
                                                    if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")) {

                                                        checkDoctorsEngaged(visit.getVisitId(), visit.roomName, visit);
                                                    } else {
                                                        Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                                        intent.putExtra("from_sr_dashboard", "yes");
                                                        intent.putExtra("rome_name", visit.getRoom());
                                                        intent.putExtra("visitid", visit.getVisitId());
                                                        intent.putExtra("lan", visit.lang_id);
                                                        intent.putExtra("visittype", visit.visit_type);
                                                        intent.putExtra("key", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
                                                        if (Boolean.TRUE.equals(remotePatients.get(visit.getVisitId()))) {
                                                            intent.putExtra("RemotePatient", "yes");
                                                        } else {
                                                            intent.putExtra("RemotePatient", "no");
                                                        }
                                                        intent.putExtra("docid", "0");
                                                        intent.putExtra("docname", "");
                                                        intent.putExtra("current_exam_id", visit.getCurrentExamID());
                                                        intent.putExtra("RemotePatientNames", visit.getName());
                                                        startActivity(intent);
                                                        // finish() removes this dashboard from the back
                                                        // stack, so Back from the doctor search does not
                                                        // return here.
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    // Unlike every other JSON lookup in this class, a
                                                    // missing "visitPage" entry here is rethrown and
                                                    // crashes the click instead of only being printed.
                                                    throw new RuntimeException(e);
                                                }

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The search text is sent as typed, including an empty string. The shimmer is shown before the
     * call and hidden in both onSuccess and onError.
     */
    private void searchServiceRequests() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("search_key", etpSearch.getText().toString());
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            data.put("company_id", SharedPrefManager.getInstance(this).getcompnayID());
            data.put("user_id", SharedPrefManager.getInstance(this).getTelemedID());
            JSONObject parameters = new JSONObject(data);
            // A second copy is built only for logging so that the session key is left out of the
            // log.
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.SR_LIST_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = response.getJSONArray("d");
                        // When getData is false the response is parsed but dropped, and the list
                        // and adapter are left as they were.
                        if (getData) {
                            arrayOfPatients.clear();
                            // The adapter is notified right after clearing so the list never keeps
                            // a count larger than its backing data while rows are rebuilt.
                            patientAdapter.notifyDataSetChanged();
                            Log.d("SR", response.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                // The per-row try skips a malformed entry and keeps the rest. For
                                // example, 5 rows with one missing "ssn" yield 4 entries.
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    // Company is reused for patient rows here. The name is "first
                                    // last", and id carries the ssn rather than a company id.
                                    company.name = tempobj.getString("first_name") + " " + tempobj.getString("last_name");
                                    company.id = tempobj.getString("ssn");
                                    company.srFirstName = tempobj.getString("first_name");
                                    company.srLastName = tempobj.getString("last_name");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                // A server-supplied message under key "27" overrides the built-in
                                // text when present.
                                if (AppController.getInstance().dynamicMessages.containsKey("27"))

                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                else {
                                    showinfomessage("No matching patient records with this name.");

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nothing is returned to the caller; results reach the screen only through
                    // arrayOfPatients.
                    return null;
                }

                @Override
                public String onError(String result) {
                    pshimmerContainer.setVisibility(View.GONE);

                    // On error only the shimmer is hidden. The previous results and any message
                    // are left unchanged.
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The company and branch come from the add-document selection stored in SharedPrefManager, not
     * from the user's own company.
     */
    private void getDocumentsSearch() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            data.put("iCompanyId", SharedPrefManager.getInstance(this).getDocCompanyID());
            data.put("iCompanyBranchId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            data.put("sPatientName",etpSearch.getText().toString());
            JSONObject parameters = new JSONObject(data);
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.GET_PATIENT_DOC_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = response.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            Log.d("DocSearch", response.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    company.name = tempobj.getString("Patient_Name");
                                    // id carries "confCount" here, not a company id or ssn.
                                    company.id = tempobj.getString("confCount");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                if (AppController.getInstance().dynamicMessages.containsKey("27"))

                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                else {
                                    showinfomessage("No matching patient records with this name.");

                                }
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
                    pshimmerContainer.setVisibility(View.GONE);

                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFutureVisitsSearch() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            // A "god" user searches the company and branch chosen for future visits, and everyone
            // else searches their own. A null getgoduser() throws here.
            data.put("iCompanyId", (SharedPrefManager.getInstance(this).getgoduser().equals("god")?SharedPrefManager.getInstance(this).getFutureCompanyID():SharedPrefManager.getInstance(this).getcompnayID()));
            data.put("iCompanyBranchId", (SharedPrefManager.getInstance(this).getgoduser().equals("god")?SharedPrefManager.getInstance(this).getFutureBranchID():SharedPrefManager.getInstance(this).getbranchID()));
            data.put("sPatientName",etpSearch.getText().toString());
            JSONObject parameters = new JSONObject(data);
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.FUTURE_VISIT_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = response.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            Log.d("DocSearch", response.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    company.name = tempobj.getString("Patient_Name");
                                    // As in the document search, id holds "confCount".
                                    company.id = tempobj.getString("confCount");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                if (AppController.getInstance().dynamicMessages.containsKey("27"))

                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                else {
                                    showinfomessage("No matching patient records with this name.");

                                }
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
                    pshimmerContainer.setVisibility(View.GONE);

                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This search matches company names, so each row's id is a company id.
     */
    private void getCompanyProtocolDashboardSearch() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            data.put("sCompanyName",etpSearch.getText().toString());
            JSONObject parameters = new JSONObject(data);
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.CP_DOCUMENTS_DASHBOARD_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = result.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            Log.d("DocSearch", result.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    company.name = tempobj.getString("Company_Name");
                                    company.id = tempobj.getString("Company_Id");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                    // The empty-result text comes only from manAll. If that key is
                                    // missing, the JSONException is caught below and no message
                                    // appears.
                                    showinfomessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("no_companies"));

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
                    pshimmerContainer.setVisibility(View.GONE);

                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the patients with documents matching name, for the company and branch stored in
     * SharedPrefManager.
     */
    private void getAddDocumentsList(String name) {

        try {
            // Clearing and notifying first empties the visible list at once, so the old adapter
            // never draws indexes the cleared list no longer has.
            arrayOfVisits.clear();
            if (documentAdapter != null) {
                documentAdapter.notifyDataSetChanged();
            }
            JSONObject params_obj = new JSONObject();
            params_obj.put("sKey", LOGIN_SESSION_KEY);
            params_obj.put("iCompanyId", SharedPrefManager.getInstance(SMDashboardActivity.this).getDocCompanyID());
            params_obj.put("sPatientName", name);
            params_obj.put("iCompanyBranchId", SharedPrefManager.getInstance(SMDashboardActivity.this).getAddDocBranchID());


            DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, CONSTANTS.GET_PATIENT_DOC_LIST, params_obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        if(response != null && response.length() != 0) {
                            JSONArray resultsArr = response.getJSONArray("d");

                            // An empty "d" array leaves the list cleared and keeps the old
                            // adapter, so the screen shows no rows.
                            if (resultsArr.length() != 0) {
                                for (int i = 0; i < resultsArr.length(); i++) {
                                    JSONObject obj = resultsArr.getJSONObject(i);
                                    Log.e("Doc", obj.toString());
                                    Visit visit = new Visit();
                                    // Any missing field throws out of the whole loop to the catch
                                    // below. The rows already added stay in the list, but no new
                                    // adapter is set.
                                    visit.name = obj.getString("First_Name") + " " + obj.getString("Last_Name");
                                    visit.fname = obj.getString("First_Name");
                                    visit.lname = obj.getString("Last_Name");
                                    visit.company_id = obj.getString("Company_Id");
                                    visit.branch_id = obj.getString("CompanyBranch_Id");
                                    visit.doc_count = obj.getString("confCount");
                                    visit.ssn = obj.getString("SSN");
                                    visit.prev_document_id = obj.getString("PrevDocument_Id");
                                    visit.prev_doc_delete_YN = obj.getBoolean("PrevDocument_Delete_YN");

                                    arrayOfVisits.add(visit);
                                }


                                documentAdapter = new DocumentAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                                lvsmlist.setAdapter(documentAdapter);
                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        Visit visit = arrayOfVisits.get(i);

                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback always returns null here; results reach the screen only through
                    // the adapter.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the branches of company_id and fills the spinner with them. The key sent
     * here is the stored user id, not LOGIN_SESSION_KEY.
     */
    public void loadSMBranches(String company_id) {

        // If resetting the spinner fails, the failure is logged and the request still goes out.
        try {

            spDocbranch.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());

        params.put("iCompanyId", company_id);

        JSONObject obj = new JSONObject(params);
        // only the parameter names are logged, the session key stays out of the log
        Log.d("parameters: ", String.valueOf(obj.names()));


        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {

                try {
                    Log.d("Branches", " " + response);
                    String paramResponse = response.toString();

                    if (paramResponse != null && paramResponse.length() != 0) {
                        JSONObject resultsObj = new JSONObject(paramResponse);
                        JSONArray resultsArr = resultsObj.getJSONArray("d");

                        // With an empty array, the previous branch lists, spinner adapter and
                        // button visibility are left as they were.
                        if (resultsArr.length() != 0) {
                            getBranchIds.clear();
                            getBranchNames.clear();

                            for (int i = 0; i < resultsArr.length(); i++) {

                                JSONObject obj = resultsArr.getJSONObject(i);
                                // This local shadows the method's company_id; each entry's
                                // CompanyId becomes a branch id.
                                String company_id = obj.getString("CompanyId");
                                String branch_Name = obj.getString("CompanyName");

                                getBranchIds.add(company_id);
                                getBranchNames.add(branch_Name);
                            }

                            ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(SMDashboardActivity.this,
                                    android.R.layout.simple_spinner_item, getBranchNames);
                            companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spDocbranch.setAdapter(companyAdapter);
                            // The buttons are shown only once at least one branch has loaded.
                            ll_btns_layout.setVisibility(View.VISIBLE);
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
     * Loads visits for the SSN patSSN, using the company, purpose, category, branch and follow-up
     * filters stored in SharedPrefManager. The name is never sent because sPatientName is always
     * empty.
     */
    private void populateVisitListViewCompleted(String patientaname, String patSSN) {
        try {
            // isRefreshing is reset only after the adapter is set. It stays true if the response
            // has no "d" array or if anything outside the per-row catch throws.
            isRefreshing = true;
            arrayOfVisits.clear();

            // The list is looked up again and emptied before the request, so stale rows are gone
            // while it runs.
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", "");
            params.put("sSSN", patSSN);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());

            params.put("iPurposeOfVisit",SharedPrefManager.getInstance(this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());

            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            params.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());


            JSONObject obj = new JSONObject(params);
            // only the parameter names are logged, the session key stays out of the log
            Log.d("parameters: ", String.valueOf(obj.names()));
            Log.d("patinetsurl", getVisitLoadingURL());

            // a null name stops the request here
            patientaname.equals("");

            DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, getVisitLoadingURL(), obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        JSONArray resultsArr = response.getJSONArray("d");
                        Log.e("AtAdminDisCharge", resultsArr.toString());

                        for (int i = 0; i <= resultsArr.length() - 1; i++) {
                            // A bad row is logged and skipped, and the other rows still load.
                            try {
                                JSONObject obj = resultsArr.getJSONObject(i);
                                Visit visit = new Visit();
                                // followup_YN true gives status 0; false gives status 1.
                                boolean status = obj.getBoolean("followup_YN");
                                if (status)
                                    visit.status = 0;
                                else
                                    visit.status = 1;
                                visit.abort = true;
                                visit.visit_id = obj.getString("visit_id");
                                visit.name = obj.getString("first_name") + " " + obj.getString("last_name");
                                visit.company =obj.getString("company_name");
                                // The branch is appended only when it is non-empty. For example,
                                // company "A" and branch "B" give "A - B", while an empty branch
                                // leaves just "A".
                                if(!obj.getString("branch_name").equals(""))
                                visit.company += " - "+obj.getString("branch_name");
                                visit.dateOfService = obj.getString("date_of_service");
                                visit.roomName = obj.getString("room_name");
                                visit.visit_type = obj.getString("PurposeOfVisit_Id");

                                visit.job_id =obj.getString("Job_Category_Id");
                                visit.job_name =obj.getString("Job_Category");
                                visit.ssn = obj.getString("ssn");
                                // Every dash is removed, so "12-34-5" becomes "12345".
                                if (visit.ssn.contains("-")) {
                                    visit.ssn = visit.ssn.replace("-", "");
                                }
                                arrayOfVisits.add(visit);

                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        visitAdapter = new VisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);

                        lvsmlist.setAdapter(visitAdapter);


                        lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                                try {

                                    // Users whose stored role equals "god" in any case always go
                                    // to the edit check. Others go there only when the
                                    // sm_dashboard setting show_edit_vist is true, and otherwise
                                    // get the email alert. A missing setting throws, and the click
                                    // then does nothing. Position i indexes arrayOfVisits
                                    // directly, which holds because the adapter was built on that
                                    // same list.
                                    if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")) {
                                        BeforeEditVisitAlert_checkinglockpatient(arrayOfVisits.get(i));

                                    }else {
                                        if (AppController.getInstance().manAll.getJSONObject("sm_dashboard").getBoolean("show_edit_vist")) {
                                            BeforeEditVisitAlert_checkinglockpatient(arrayOfVisits.get(i));
                                        } else {
                                            showEmailAlert(arrayOfVisits.get(i).visit_id, arrayOfVisits.get(i).name);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        isRefreshing = false;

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

    /**
     * Loads follow-up visits whose name matches patientaname for the stored document company,
     * across all branches (branch id "0").
     */
    private void populateVisitListViewFollowUp(final String patientaname) {

        try {
            isRefreshing = true;

            arrayOfVisits.clear();

            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", patientaname);
            params.put("bFollowup", true);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getDocCompanyID());
            params.put("iBranchCompanyId", "0");

            JSONObject obj = new JSONObject(params);
            // only the parameter names are logged, the session key stays out of the log
            Log.d("parameters: ", String.valueOf(obj.names()));
            Log.d("patinetsurl", getVisitLoadingURL());

            // a null name stops the request here
            patientaname.equals("");

            DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, getVisitLoadingURL(), obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        JSONArray resultsArr = response.getJSONArray("d");

                        for (int i = 0; i <= resultsArr.length() - 1; i++) {
                            try {
                                JSONObject obj = resultsArr.getJSONObject(i);
                                Log.d("objad", String.valueOf(obj));

                                Visit visit = new Visit();
                                boolean status = obj.getBoolean("followup_YN");
                                if (status)
                                    visit.status = 0;
                                else
                                    visit.status = 1;
                                visit.abort = true;
                                visit.visit_id = obj.getString("visit_id");
                                visit.fname = obj.getString("first_name");
                                visit.lname = obj.getString("last_name");
                                visit.name = obj.getString("first_name") + " " + obj.getString("last_name");
                                visit.company = obj.getString("company_name");
                                visit.branch = obj.getString("branch_name");
                                visit.dateOfService = obj.getString("date_of_service");
                                visit.roomName = obj.getString("room_name");
                                visit.visit_type = obj.getString("PurposeOfVisit_Id");
                                visit.job_id =obj.getString("Job_Category_Id");
                                visit.job_name = obj.getString("Job_Category");
                                visit.ssn = obj.getString("ssn");
                                if (visit.ssn.contains("-")) {
                                    visit.ssn = visit.ssn.replace("-", "");
                                }
                                // An empty branch name is shown as "None".
                                if(obj.getString("branch_name").equals("")) {
                                    visit.branch = "None";
                                }
                                else
                                visit.branch = obj.getString("branch_name");

                                arrayOfVisits.add(visit);

                                // The progress dialog is hidden after each parsed row. If the
                                // array is empty or every row fails, it is not hidden here.
                                if (DataModel.sharedInstance().progressDialog != null) {
                                    DataModel.sharedInstance().hideProgress();
                                }

                            }catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }

                        }

                        visitAdapter = new VisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                        lvsmlist.setAdapter(visitAdapter);
                        lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // A tap acts only for users whose role equals "god" in any case;
                                // for everyone else it does nothing.
                                if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")) {
                                    BeforePopupadmindischarge_checkinglockpatient(arrayOfVisits.get(i));

                                    Log.e("arrayOfVisits",arrayOfVisits.get(i).toString());
                                }
                            }
                        });

                        isRefreshing = false;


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


    /**
     * Loads incomplete visits matching searchKey, filtered by company, purpose, category,
     * follow-up and branch values from SharedPrefManager. loadProgress is passed straight to the
     * request helper. Rows come from the "d" array of the response.
     */
    private void populateVisitListViewIncomplete(boolean loadProgress, String searchKey) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", searchKey);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            params.put("iPurposeOfVisit", SharedPrefManager.getInstance(this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());
            params.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());
            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            // The map is copied into this object before the logging copy is made, so removing sKey
            // from the log copy leaves the sent body with the key.
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            // Fails on a null search key before any request is sent
            searchKey.equals("");

            // The request completes later on its own callback. Exceptions thrown while parsing are
            // caught inside onSuccess, not by the surrounding try.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(loadProgress, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                // Same as i < length. An empty "d" array still installs an empty
                                // adapter and a click listener.
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    // Per-row guard: getString and getBoolean throw on a missing
                                    // key, so a row lacking any field read below is skipped. The
                                    // rest still load. The Visit is added only at the end, so a
                                    // half-filled row is never listed.
                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();

                                        // Status 0 marks a follow-up visit, 1 any other.
                                        if (series_temp.getBoolean("followup_YN") == true) {
                                            v.status = 0;
                                        } else {
                                            v.status = 1;
                                        }
                                        v.abort = true;
                                        v.visit_id = series_temp.getString("visit_id");

                                        v.name = series_temp.getString("first_name") + " " + series_temp.getString("last_name");
                                        v.company = series_temp.getString("company_name");

                                        // The branch is appended only when non-empty: company_name
                                        // "A" and branch_name "B" give "A - B", an empty branch
                                        // gives "A". The branch_name key must still be present.
                                        if (!series_temp.getString("branch_name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("branch_name");

                                        v.dateOfService = series_temp.getString("date_of_service");
                                        v.roomName = series_temp.getString("room_name");

                                        // visit_type holds the purpose id; the readable purpose
                                        // goes into visit_type_name below.
                                        v.visit_type = series_temp.getString("PurposeOfVisit_Id");

                                        v.job_id = series_temp.getString("Job_Category_Id");

                                        v.job_name = series_temp.getString("Job_Category");

                                        // Deletability comes from the server here; the
                                        // future-visit list sets it unconditionally instead.
                                        v.incompleteDelete_YN = series_temp.getBoolean("SMDeletable_YN");

                                        v.visit_type_name = series_temp.getString("PurposeOfVisit");

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                visitAdapter = new VisitAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(visitAdapter);

                                // Clicks resolve against arrayOfVisits by position. A later load
                                // clears and refills the same list, so positions always refer to
                                // the newest results.
                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        getIncompleteVisitDetails(arrayOfVisits.get(position));
                                    }
                                });

                                isRefreshing = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Results reach the screen through arrayOfVisits and the adapter; the
                            // return value is always null.
                            return null;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads protocol documents for one company, without a progress indicator. It uses the same URL
     * as the visit loaders, with only session key, company and branch.
     */
    private void getCompanyProtocolDocumentsDashboardList(String companyID) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            // The list was just cleared under this adapter, so it is notified before the list view
            // drops it.
            if (protocolAdapter != null) {
                protocolAdapter.notifyDataSetChanged();
            }
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", companyID);

            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();
                                        v.visit_id = series_temp.getString("visit_id");
                                        v.name = series_temp.getString("Company_Name");

                                        v.company_id = series_temp.getString("Company_Id");

                                        // An empty Date_Updated falls back to the creation date.
                                        // Date_Updated "" with Date_Created "X" gives "Created on:
                                        // X"; otherwise it gives "Updated on: " plus Date_Updated.
                                        v.dateOfService = series_temp.getString("Date_Updated").equals("") ? "Created on: " + series_temp.getString("Date_Created") : "Updated on: " + series_temp.getString("Date_Updated");

                                        v.roomName = series_temp.getString("room_name");

                                        v.protocol_document_id = series_temp.getString("CompanyProtocol_Document_Id");

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                protocolAdapter = new ProtocolAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(protocolAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // name holds Company_Name for protocol rows, so the
                                        // company name is what gets passed on here.
                                        gotoAddCompanyProtocol(arrayOfVisits.get(position).visit_id,
                                                arrayOfVisits.get(position).name, arrayOfVisits.get(position).company_id, arrayOfVisits.get(position).protocol_document_id);
                                    }
                                });

                                isRefreshing = false;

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


    /**
     * Loads future visits for searchKey without a progress indicator. Clicking a row opens it by
     * visit_id only.
     */
    private void populateVisitListViewFutureVisits(String searchKey) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", searchKey);
            // When getgoduser() equals "god", company and branch come from the Future getters;
            // otherwise from the user's own company and branch.
            if (SharedPrefManager.getInstance(this).getgoduser().equals("god")) {
                params.put("iCompanyId", SharedPrefManager.getInstance(this).getFutureCompanyID());
            } else {
                params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            }
            if (SharedPrefManager.getInstance(this).getgoduser().equals("god")) {
                params.put("iCompanyBranchId", SharedPrefManager.getInstance(this).getFutureBranchID());
            } else {
                params.put("iCompanyBranchId", SharedPrefManager.getInstance(this).getbranchID());
            }

            // iCompanyBranchId above and iBranchCompanyId here are separate keys, and both are
            // sent.
            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            // Fails on a null search key before any request is sent
            searchKey.equals("");

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();
                                        if (series_temp.getBoolean("followup_YN") == true) {
                                            v.status = 0;
                                        } else {
                                            v.status = 1;
                                        }
                                        v.abort = true;
                                        v.visit_id = series_temp.getString("visit_id");
                                        v.name = series_temp.getString("first_name") + " " + series_temp.getString("last_name");
                                        v.company = series_temp.getString("company_name");
                                        // Branch precedence: companybranch_Name, then branch_name,
                                        // then the company alone. companybranch_Name must exist on
                                        // every row. branch_name is read only when
                                        // companybranch_Name is empty.
                                        if (!series_temp.getString("companybranch_Name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("companybranch_Name");
                                        else if (!series_temp.getString("branch_name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("branch_name");
                                        else
                                            v.company = series_temp.getString("company_name");


                                        v.dateOfService = series_temp.getString("date_of_service");

                                        // Every future visit is marked deletable regardless of the
                                        // server data.
                                        v.SMDeletable_YN = true;

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                visitAdapter = new VisitAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(visitAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        gotoAddFutureVisit(arrayOfVisits.get(position).visit_id);
                                    }
                                });

                                isRefreshing = false;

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


    /**
     * Loads incomplete state-form visits. It uses the volleyJsonObjectPost helper with true, not
     * the Progressopt variant the other loaders use.
     */
    private void populateVisitListViewIncompleteStateForms(String searchKey) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", searchKey);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            params.put("iPurposeOfVisit", SharedPrefManager.getInstance(this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());
            params.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());
            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            // Fails on a null search key before any request is sent
            searchKey.equals("");

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();

                                        // Only the exact text "Follow-up" gives status 0; any
                                        // other value, including a different case, gives 1.
                                        if (series_temp.getString("Visit_Type").equals("Follow-up"))
                                            v.status = 0;
                                        else
                                            v.status = 1;
                                        v.abort = true;
                                        v.visit_id = series_temp.getString("visit_id");
                                        v.name = series_temp.getString("first_name") + " " + series_temp.getString("last_name");
                                        v.company = series_temp.getString("company_name");

                                        if (!series_temp.getString("branch_name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("branch_name");

                                        v.dateOfService = series_temp.getString("date_of_service");
                                        v.roomName = series_temp.getString("room_name");


                                        // hardcoded
                                        v.visit_type = "";

                                        // State_Name is read, and therefore required, only while
                                        // selected_menu is 7; otherwise it is left empty.
                                        if (selected_menu == 7) {
                                            v.stateName = series_temp.getString("State_Name");
                                        } else {
                                            v.stateName = "";
                                        }


                                        // The job category goes into job_name_temp here, not
                                        // job_name as in the incomplete-visit list.
                                        v.job_name_temp = series_temp.getString("Job_Category");

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                visitAdapter = new VisitAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(visitAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        getIncompleteVisitDetails(arrayOfVisits.get(position));
                                    }
                                });

                                isRefreshing = false;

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


    /**
     * Fetches one incomplete visit by its id and hands the raw payload and the original record to
     * showIncompleteDataAlert.
     */
    private void getIncompleteVisitDetails(final Visit record) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", record.visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_GLOBAL_VISIT_DETAILS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        // The response payload is wrapped under "d". If that key is missing, the
                        // outer catch logs the error and no alert appears.
                        JSONObject object = result.getJSONObject("d");
                        try {

                            Log.e("VisitData", object.toString());
                            Visit visit = new Visit();
                            // Every getString call here throws if its key is absent, which skips
                            // showIncompleteDataAlert below; the error is only logged.
                            visit.name = object.getString("first_name") + " " + object.getString("last_name");
                            visit.company = object.getString("company_name");
                            if (!object.getString("branch_name").equals("")) {
                                visit.company = object.getString("company_name") + " - " + object.getString("branch_name");
                            }

                            showIncompleteDataAlert(true, object, record);


                        } catch (JSONException ex) {
                            Log.d("WEB SERVICE DATA ERROR", ex.toString());
                            ex.printStackTrace();
                        } catch (Exception e) {
                            Log.d("WEB SERVICE DATA ERROR", e.toString());
                            e.printStackTrace();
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
     * Fetches one completed visit, refreshes the email-row visibility for its company and opens
     * the completed-visit alert. It then stores the visit's bulk-upload fields.
     */
    private void getCompletedVisitDetails(final Visit record) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", record.visit_id);

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_GLOBAL_COM_VISITS_DETAILS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        JSONObject object = result.getJSONObject("d");
                        try {

                            Log.e("VisitData", object.toString());
                            Visit visit = new Visit();
                            visit.name = object.getString("first_name") + " " + object.getString("last_name");
                            visit.company = object.getString("company_name");
                            if (!object.getString("branch_name").equals("")) {
                                visit.company = object.getString("company_name") + " - " + object.getString("branch_name");
                            }

                            Log.e("New Company ID", object.getString("company_id"));

                            // This request goes out before the alert is shown, and its response
                            // arrives later, so the email row can change visibility while the
                            // completed-visit alert is already open.
                            getMandatoryFieldsforWalshGroup(object.getString("company_id"));
                            showCompletedDataAlert(true, object, record);

                            // These two fields are set only after showCompletedDataAlert has been
                            // called. If either key is missing, the JSONException leaves the
                            // values from an earlier visit in place.
                            bulkupload_yn = object.getBoolean("bulkupload_yn");
                            bulkuploaduser_id = object.getString("bulkuploaduser_id");

                        } catch (JSONException ex) {
                            Log.d("WEB SERVICE DATA ERROR", ex.toString());
                            ex.printStackTrace();
                        } catch (Exception e) {
                            Log.d("WEB SERVICE DATA ERROR", e.toString());
                            e.printStackTrace();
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

    // Asks the server whether the company skips the patient email field and shows or hides it accordingly.
    private void getMandatoryFieldsforWalshGroup(String iCompanyId) {
        try {
            SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayID();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("icompanyId", iCompanyId);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_MANDATORY_FIELDS_FOR_WALSH, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    try {
                        Log.d("iCompanyId status", "onSuccess: " + result.toString());
                        JSONObject object = result.getJSONObject("d");
                        boolean status = object.getBoolean("status");
                        // The progress indicator is hidden only after "d" and "status" both parse;
                        // a malformed response skips this line.
                        DataModel.sharedInstance().hideProgress();
                        isWalshGroup = status;
                        if (isWalshGroup) {
                            // rl_patient_email must be bound before a response arrives. A null
                            // view throws inside the try, and the visibility then stays as it was.
                            rl_patient_email.setVisibility(View.GONE);
                        } else {
                            rl_patient_email.setVisibility(View.VISIBLE);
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
     * Asks for confirmation before emailing the completed visit. Only the ok-text button triggers
     * sendEmailOnDemand.
     */
    private void showEmailAlert(final String visit_id, final String visitName) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView TVONos = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The god-user flag decides which section of manAll supplies the text: "global_user"
            // or "sm_dashboard". A missing key throws before show(), so the dialog never appears.
            boolean isGod = SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god");
            if (isGod) {
                TVONos.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_popup_message"));
            } else {
                TVONos.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_popup_message"));
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            // TVODes_Yes is bound to tvDesCancel and shows the cancel text; it only dismisses.
            // TVODes_No is bound to tvDesOk, shows the ok text and is the button that sends the
            // email.
            TextView TVODes_Yes = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView TVODes_No = (TextView) dialog.findViewById(R.id.tvDesOk);
            if (isGod) {
                TVODes_Yes.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_popup_cancel_btn"));
                TVODes_No.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_popup_ok_btn"));
            } else {
                TVODes_Yes.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_popup_cancel_btn"));
                TVODes_No.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_popup_ok_btn"));
            }
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            TVODes_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDown);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay gives the exit animations time to run before the dialog is
                    // dismissed and the email request is sent.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            sendEmailOnDemand(visit_id, visitName);
                        }
                    }, 500);
                }
            });
            TVODes_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDown);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();

            Animation sliddown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slidup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(sliddown);
            ll_content_view.startAnimation(slidup); // start animation.
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendEmailOnDemand(final String visit_id, final String visitName) {
        // The sKey for this request comes from the stored user ID, not LOGIN_SESSION_KEY. When
        // that ID is empty the method returns without a request or popup, and the user gets no
        // message.
        String sKey = SharedPrefManager.getInstance(getApplicationContext()).getUserID();
        if (sKey.equals(""))
            return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId", visit_id);
        final JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.EMAIL_ON_DEMAND, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("on demand: ", result.toString());
                    // The success popup appears for any response that reaches onSuccess. The
                    // result body is only logged, not checked.
                    showSuccessPopup(visitName, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Lets the user choose between editing a completed visit and emailing it. Edit is preselected,
     * and the choice is acted on only after the dialog has been dismissed.
     */
    private void showEditVisitAlert(final Visit visit) {
        try {
            boolean isGod = SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god");
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.edit_visits_confirm_pop);
            dialog.setCancelable(false);
            TextView noBtn = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView yesBtn = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final RadioButton rb_mail = (RadioButton) dialog.findViewById(R.id.rb_mail);
            final RadioButton rb_edit = (RadioButton) dialog.findViewById(R.id.rb_edit);
            if (isGod) {
                noBtn.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_visit_pop_up_cancel_btn"));
                yesBtn.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_visit_pop_up_ok_btn"));
                rb_edit.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_option_text"));
                rb_mail.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("email_option_text"));
                txtPoptittle.setText(AppController.getInstance().manAll.getJSONObject("global_user").getString("edit_visit_pop_up_message"));
            } else {
                noBtn.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_visit_pop_up_cancel_btn"));
                yesBtn.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_visit_pop_up_ok_btn"));
                rb_edit.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_option_text"));
                rb_mail.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("email_option_text"));
                txtPoptittle.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("edit_visit_pop_up_message"));
            }
            // Each listener unchecks the other button, so at most one of edit and mail is checked
            // at a time.
            rb_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        rb_mail.setChecked(false);
                }
            });
            rb_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        rb_edit.setChecked(false);
                }
            });
            // This is set after both listeners are attached, so rb_mail is cleared through its
            // listener and exactly one option starts checked.
            rb_edit.setChecked(true);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Because exactly one option is checked, the else branch means mail.
                            // Edit fetches the completed-visit details, and that also refreshes
                            // the email-row visibility.
                            if (rb_edit.isChecked()) {
                                getCompletedVisitDetails(visit);
                            } else {
                                showEmailAlert(visit.visit_id, visit.name);
                            }
                        }
                    }, 500);

                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            Animation sliddown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slidup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            ll_content_view.startAnimation(slidup); // start animation.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects a rating from 1 to 5 and an optional comment, then sends both through sendRating
     * once the dialog has closed.
     */
    private void showRatingAlert() {
        try {

            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_rating_alert);
            dialog.setCancelable(false);

            TextView TVOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
            Utils.enableScroll(tvComments);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

            final ImageView imgRating1 = (ImageView) dialog.findViewById(R.id.imgRating1);
            final ImageView imgRating2 = (ImageView) dialog.findViewById(R.id.imgRating2);
            final ImageView imgRating3 = (ImageView) dialog.findViewById(R.id.imgRating3);
            final ImageView imgRating4 = (ImageView) dialog.findViewById(R.id.imgRating4);
            final ImageView imgRating5 = (ImageView) dialog.findViewById(R.id.imgRating5);
            // Each icon sets rating to its own value from 1 to 5, shows only its own active image,
            // resets the other four and hides the error.
            imgRating1.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 1;
                                                  imgRating1.setImageResource(R.drawable.rating_active_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating2.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 2;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_active_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating3.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 3;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_active_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating4.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 4;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_active_4);
                                                  imgRating5.setImageResource(R.drawable.rating_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            imgRating5.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  rating = 5;
                                                  imgRating1.setImageResource(R.drawable.rating_1);
                                                  imgRating2.setImageResource(R.drawable.rating_2);
                                                  imgRating3.setImageResource(R.drawable.rating_3);
                                                  imgRating4.setImageResource(R.drawable.rating_4);
                                                  imgRating5.setImageResource(R.drawable.rating_active_5);
                                                  tverrormessage.setVisibility(View.GONE);
                                              }
                                          }
            );
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation inslideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation inslide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            TVOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A rating of 0 means no icon has been picked. The
                                            // dialog stays open and shows the error until one of
                                            // the five icons is tapped.
                                            if (rating != 0) {
                                                ll_content_view.startAnimation(slide_up_exit);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dialog.dismiss();
                                                        // The rating and comment text are read when the
                                                        // delayed runnable runs, 500 ms after the tap. An
                                                        // empty comment is passed through as an empty
                                                        // string.
                                                        sendRating(rating, tvComments.getText().toString());
                                                    }
                                                }, 500);
                                            } else {
                                                tverrormessage.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

            );

            dialog.show();
            // The reset runs after show() but before any tap can be handled, so a rating picked in
            // an earlier dialog never carries over and OK starts out blocked.
            rating = 0;
            // Only the content view slides in here; the exit path uses slide_up_exit on the same
            // view.
            ll_content_view.startAnimation(inslide_up_exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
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

    private void InsertImpersonationDetails(final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iPurposeOfVisit", temp_purpose);
        params.put("bFollowup", temp_followup);
        params.put("iCompanyId", id);
        final JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.INSERT_COMPLETE_IMPERSONATE, parameters, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess
                    (JSONObject jsonObject) {

                try {
                    JSONObject result = jsonObject.getJSONObject("d");
                    Log.e("insert detials", result.toString());
                    boolean status = result.getBoolean("status");
                    if (status) {

                        SharedPrefManager.getInstance(SMDashboardActivity.this).storeUserID(result.getString("key"));
                        LOGIN_SESSION_KEY = result.getString("key");
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storegoduser("god");
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storecompanyname(temp_company_name);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storecompanyID(id);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storetypename(temp_type_name);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storetypenameID(temp_type);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storepurposename(temp_purpose_name);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storepurposeid(temp_purpose);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storefollowupid(temp_followup);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storeCompanySelected(true);
                        tv_type_change.setText(temp_type_name);
                        tv_company_change.setText(temp_company_name);
                        img_pop_up_close.performClick();
                        loadtracking("Success");

                        if (isCreateSR) {
                            ll_company_change.setVisibility(View.GONE);
                            Intent in = new Intent(SMDashboardActivity.this, ServiceRequestDashBoard.class);
                            in.putExtra("fromNavigation", "no");
                            startActivity(in);
                            finish();
                        } else {
                            llTypeInfo.setVisibility(View.VISIBLE);
                            llpatientSearch.setVisibility(View.VISIBLE);
                            llnewpatient.setVisibility(View.VISIBLE);
                            isImpersonated = true;
                            getMenu();
                        }

                    } else {
                        loadtracking("Failed");
                        if (AppController.getInstance().dynamicMessages.containsKey("14")) {

                            showwaitmessage(AppController.getInstance().dynamicMessages
                                    .get("14"));


                        } else {
                            showwaitmessage("Currently another global user is in session with this company, please try again in 15-20 minutes, or choose another company. Thank you");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception w) {
                    w.printStackTrace();
                }


                return null;
            }
        });

    }

    private void showwaitmessage(String userString) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView bg_button_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(userString);
            txtpoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);


            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {


                            dialog.dismiss();
                            arrayOfCompanies.clear();
                            companyAdapter.notifyDataSetChanged();
                            etSearch.setText("");
                            getData = true;

                        }
                    }, 500);


                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadtracking(String status) {
        String id = SharedPrefManager.getInstance(this).getUserID();
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GETUSER_WS_URL, parameters, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess
                    (JSONObject jsonObject) {
                try {
                    JSONObject oUser = jsonObject.getJSONObject("d");
                    SharedPrefManager.getInstance(getApplicationContext()).storeUserName(oUser.getString("first_name") + " " + oUser.getString("last_name"));
                    SharedPrefManager.getInstance(getApplicationContext()).storeTelemedID(oUser.getString("user_id"));
                    DataModel.sharedInstance().email = (oUser.getString("email_address"));
                    // The password in the user record is not kept; no request here needs it.
                    // log the user without the password
                    JSONObject loggedUser = new JSONObject(oUser.toString());
                    loggedUser.remove("password");
                    Log.d("oUser: ", loggedUser.toString());
                    JSONObject parameters = null;
                    try {
                        parameters = new JSONObject();

                        JSONObject loginTracking = new JSONObject();
                        ConnectionDetector cd = new ConnectionDetector(SMDashboardActivity.this);

                        String wifiName = "";

                        if (cd.isConnectingToInternet()) {

                            if (cd.getwifiname().length() > 0) {

                                wifiName = cd.getwifiname();

                            }
                        }

                        loginTracking.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
                        loginTracking.put("device_OS", "Android");
                        loginTracking.put("app_version", "5.8");
                        loginTracking.put("user_Name", DataModel.sharedInstance().email);
                        loginTracking.put("password", "");
                        loginTracking.put("login_Status", status);
                        loginTracking.put("wifi_name", wifiName);
                        loginTracking.put("reason", "Global user ok click");
                        parameters.put("oLTrack", loginTracking);

                        // log the tracking data without the password
                        JSONObject loggedTracking = new JSONObject(loginTracking.toString());
                        loggedTracking.remove("password");
                        Log.d("logintrack: ", loggedTracking.toString());

                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.LOGIN_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response) {

                                return null;
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception q) {
                        q.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception a) {
                    a.printStackTrace();
                }


                return null;
            }
        });
    }

    private void showalertmessagevalidationEdit(String usrText) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView bg_button_ok2 = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(Html.fromHtml(usrText));
            txtpoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);


            bg_button_ok2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            bg_button_ok.setEnabled(true);
                            dialog.dismiss();

                        }
                    }, 500);


                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showalertmessagevalidation(String usrText) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView bg_button_ok2 = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(Html.fromHtml(usrText));
            txtpoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);


            bg_button_ok2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {


                            dialog.dismiss();


                        }
                    }, 500);


                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loademptycompany() {
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();
        RecordGetter empty = new RecordGetter("0", "Select");
        companyrecordlist.add(empty);
        companylist.add("Select");
        hash_company_list.put("0", "Select");
        comadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, companylist);
        comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spcompany.setAdapter(comadapter);
    }

    private void getFollowupCompanies() {
        loademptycompany();
        try {
            Map<String, Object> params = new HashMap<>();
            String id = SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID();
            params.put("sKey", id);
            params.put("iPurposeOfVisit", temp_purpose);
            params.put("iVisitTypeID", temp_type);
            JSONObject parameters = new JSONObject(params);
            Log.d("folllow up parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, SMDashboardActivity.this, CONSTANTS.GET_FOLLOWUP_COMPANIES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                    try {
                        String jsonSessionsData = jsonObject.toString();
                        if (jsonSessionsData != null && jsonSessionsData.length() != 0) {
                            JSONObject mainObject = new JSONObject(jsonSessionsData);
                            JSONArray jArray = mainObject.getJSONArray("d");
                            companyrecordlist.clear();
                            companylist.clear();
                            hash_company_list.clear();
                            RecordGetter empty = new RecordGetter("0", "Select");
                            companyrecordlist.add(empty);
                            companylist.add("Select");
                            hash_company_list.put("0", "Select");
                            if (jArray.length() != 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    String id = jObject.getString("CompanyId");
                                    String companyname = jObject.getString("CompanyName");
                                    RecordGetter companyRecord = new RecordGetter(id, companyname);
                                    companyrecordlist.add(companyRecord);
                                    companylist.add(companyname);
                                    hash_company_list.put(id, companyname);
                                }
                                comadapter = new ArrayAdapter<>(SMDashboardActivity.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);
                            } else {
                                comadapter = new ArrayAdapter<>(SMDashboardActivity.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);

                                if (ll_select_company_popup.getVisibility() == View.VISIBLE && companylist.size() == 1) {
                                    if (AppController.getInstance().dynamicMessages.containsKey("26")) {

                                        showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                                    } else {

                                        showinfomessage("No matching company records with this name.");
                                    }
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
     * Rebinds the company spinner listener, then posts the user key and the current temp_type to
     * fetch the purposes for that visit type. temp_type must be set first; the visit type listener
     * does this before calling here.
     */
    private void loadpurposelistdata() {
        spcompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                try {
                    // A company at position 0 is copied whenever the list has entries. Other
                    // positions are copied only while the company popup is visible, and only then
                    // is the button row shown. Any exception thrown here is ignored.
                    if (arg2 != 0) {
                        if (ll_select_company_popup.getVisibility() == View.VISIBLE)
                        {
                            temp_company_id = companyrecordlist.get(arg2).strid;

                            temp_company_name = companyrecordlist.get(arg2).carditem;

                            ll_btns_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (companyrecordlist.size() > 0) {
                            temp_company_id = companyrecordlist.get(arg2).strid;
                            temp_company_name = companyrecordlist.get(arg2).carditem;
                        }
                        ll_btns_layout.setVisibility(View.VISIBLE);

                    }
                } catch (Exception ex) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
      String url = CONSTANTS.GLOBAL_PURPOSE_LIST_URL;


        try {

            Map<String, String> params = new HashMap<String, String>();
            String sKey = SharedPrefManager.getInstance(this).getUserID();
            String iVisitTypeID = temp_type;

            params.put("sKey", sKey);
            params.put("iVisitTypeID", iVisitTypeID);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters : ", "" + jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, url, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONArray jsonArray;
                    String response = result.toString();

                    if (response != null && response.length() != 0){
                        try {
                            JSONObject newobj = new JSONObject(response);
                            jsonArray	= newobj.getJSONArray("d");

                            // Every rebuild puts the "0"/"Select" entry first, so indexes in
                            // purposerecordlist match spinner positions. The purpose listener
                            // below looks records up by position.
                            purposerecordlist.clear();
                            purposelist.clear();
                            hash_purpose_list.clear();

                            RecordGetter recordGetter = new RecordGetter("0", "Select");
                            purposerecordlist.add(recordGetter);
                            purposelist.add("Select");
                            hash_purpose_list.put("0", "Select");
                            // An empty result still installs an adapter holding only "Select", and
                            // the purpose row is hidden.
                            if (jsonArray.length() != 0) {
                                llPurpose.setVisibility(View.VISIBLE);

                                for (int ic = 0; ic < jsonArray.length(); ic++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(ic);

                                    String purposeid = jsonobject
                                            .getString("PurposeOfVisit_Id");
                                    String purposevalue = jsonobject
                                            .getString("PurposeOfVisit");

                                    RecordGetter recordGetter1 = new RecordGetter(purposeid, purposevalue);
                                    purposerecordlist.add(recordGetter1);
                                    purposelist.add(purposevalue);
                                    hash_purpose_list.put(purposeid, purposevalue);
                                }
                                ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(purposeAdapter);

                            }
                            else {
                                ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(purposeAdapter);

                                llPurpose.setVisibility(View.GONE);
                            }

                            // The saved purpose is restored by display name, not by id. With
                            // duplicate names the first match wins, and an unknown name falls back
                            // to "Select" at index 0.
                            if(purposelist.contains(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename()))
                            {
                                sppurpose.setSelection(purposelist.indexOf(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename()));
                            }
                            else
                            {
                                sppurpose.setSelection(0);
                            }

                            if(temp_followup)
                            {
                                rbFollowupyes.setChecked(true);
                            }
                            else
                            {
                                rbFollowupno.setChecked(true);
                            }

                            // The purpose and follow-up listeners are attached only once, after
                            // the first purpose list parses. If parsing throws before the flag is
                            // set below, the flag stays false and the next successful load
                            // attaches them.
                            if(!changeComapanyDataLoaded) {

                                sppurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

                                        // These purposes offer the follow-up choice
                                        if (purposerecordlist.get(position).strid.equals("1") || purposerecordlist.get(position).strid.equals("5") ||
                                                purposerecordlist.get(position).strid.equals("6") || purposerecordlist.get(position).strid.equals("7") ||
                                                purposerecordlist.get(position).strid.equals("8") || purposerecordlist.get(position).strid.equals("11")) {

                                            // The company list is emptied and img_clear's click
                                            // handler runs on every purpose change, whichever
                                            // branch is taken.
                                            llFollowup.setVisibility(View.VISIBLE);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            // temp_purpose still holds the previous choice here,
                                            // because it is only updated at the end of this
                                            // method. Reselecting the saved purpose after a reload
                                            // keeps the saved follow-up answer, while picking a
                                            // different purpose resets it to "no".
                                            if (!temp_purpose.equals(purposerecordlist.get(position).strid)){
                                                rbFollowupno.setChecked(true);
                                                arrayOfCompanies.clear();
                                                companyAdapter.notifyDataSetChanged();
                                                img_clear.performClick();
                                                llCompanySelect.setVisibility(View.GONE);
                                                llCompanySearch.setVisibility(View.VISIBLE);
                                                temp_followup = false;
                                            }

                                        } else if (purposerecordlist.get(position).strid.equals("4")) {
                                            llFollowup.setVisibility(View.GONE);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            temp_purpose = purposerecordlist.get(position).strid;
                                            temp_purpose_name = purposerecordlist.get(position).carditem;
                                            rbFollowupno.setChecked(true);
                                            // Checking "no" before "yes" makes the follow-up group
                                            // report a change even when "yes" was already checked.
                                            // Its listener then runs the "yes" branch and loads
                                            // the follow-up companies.
                                            rbFollowupyes.setChecked(true);
                                            temp_followup = true;
                                        } else {
                                            llFollowup.setVisibility(View.GONE);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            rbFollowupno.setChecked(true);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            llCompanySelect.setVisibility(View.GONE);
                                            llCompanySearch.setVisibility(View.VISIBLE);
                                            temp_followup = false;
                                            // The "0" placeholder also hides the company search,
                                            // leaving no company input visible.
                                            if (purposerecordlist.get(position).strid.equals("0") ) {
                                                llCompanySearch.setVisibility(View.GONE);
                                            }
                                        }

                                        temp_purpose = purposerecordlist.get(position).strid;
                                        temp_purpose_name = purposerecordlist.get(position).carditem;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });

                                rgFollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                        // i is the id of the checked button. "Yes" shows the
                                        // company picker and loads the follow-up companies; any
                                        // other id shows the search row instead.
                                        if (i == R.id.rbFollowupyes) {

                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            llCompanySelect.setVisibility(View.VISIBLE);
                                            llCompanySearch.setVisibility(View.GONE);
                                            temp_followup = true;
                                            getFollowupCompanies();
                                        } else {
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            llCompanySelect.setVisibility(View.GONE);
                                            llCompanySearch.setVisibility(View.VISIBLE);
                                            temp_followup = false;
                                        }
                                    }
                                });
                            }


                            changeComapanyDataLoaded = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the saved selection from SharedPrefManager, sets the initial follow-up layout and then
     * requests the visit types. rbFollowupyes, rbFollowupno and sppurpose are not looked up here,
     * so they must already be bound before this runs.
     */
    private void getCategory(){

        temp_type = SharedPrefManager.getInstance(this).gettypenameID();
        temp_type_name = SharedPrefManager.getInstance(this).gettypename();
        temp_purpose = SharedPrefManager.getInstance(this).getpurposeid();
        temp_purpose_name = SharedPrefManager.getInstance(this).getpurposename();

        temp_followup = SharedPrefManager.getInstance(this).getfollowupid();
        temp_company_id = SharedPrefManager.getInstance(this).getcompnayID();
        temp_company_name = SharedPrefManager.getInstance(this).getcompnayname();

        spVisitType = (Spinner) findViewById(R.id.spVisitType);
        llCompanySelect = (RelativeLayout) findViewById(R.id.llCompanySelect);
        llCompanySearch = (LinearLayout) findViewById(R.id.llCompanySearch);
        llCompanySelect.setVisibility(View.GONE);
        llCompanySearch.setVisibility(View.GONE);
        llFollowup = (LinearLayout) findViewById(R.id.llFollowup);
        llFollowup.setVisibility(View.GONE);

        // rgFollowup has no listener yet when these buttons are checked. This only sets the
        // initial state and does not fetch follow-up companies.
        if(temp_followup)
        {
            rbFollowupyes.setChecked(true);
            llCompanySelect.setVisibility(View.VISIBLE);
            llCompanySearch.setVisibility(View.GONE);
        }
        else
        {
            rbFollowupno.setChecked(true);
            llCompanySelect.setVisibility(View.GONE);
            llCompanySearch.setVisibility(View.VISIBLE);
        }

        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The "0" placeholder clears the purposes locally instead of calling the server.
                if (!catnamerecordlist.get(position).strid.equals("0"))
                {
                        temp_type = catnamerecordlist.get(position).strid;
                        temp_type_name = catnamerecordlist.get(position).carditem;
                        loadpurposelistdata();
                }
                else
                {
                        loademptypurpose();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        String url = CONSTANTS.GET_CAT_NAMES;

        try {

            Map<String, String> params = new HashMap<String, String>();
            String userKey = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", userKey);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", "" + jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, url, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONArray jsonArray;

                    String response = result.toString();
                    if ( response != null && response.length() != 0){
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            jsonArray	= responseObj.getJSONArray("d");

                            catnamerecordlist.clear();
                            catnames.clear();
                            catnameshashlist.clear();
                            RecordGetter recordGetter = new RecordGetter("0", "Select", "0");
                            catnamerecordlist.add(recordGetter);
                            catnames.add("Select");
                            catnameshashlist.put("0", "Select");

                            // If no visit types come back, the spinner keeps its previous adapter,
                            // while the lists hold only the placeholder.
                            if (jsonArray.length() != 0) {
                                for (int ic = 0; ic < jsonArray.length(); ic++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(ic);

                                    String divissiontypeid = jsonobject
                                            .getString("VisitType_Id");
                                    String divissiontypevalue = jsonobject
                                            .getString("VisitType");

                                    RecordGetter recordGetter1 = new RecordGetter(divissiontypeid, divissiontypevalue);
                                    catnamerecordlist.add(recordGetter1);
                                    catnames.add(divissiontypevalue);
                                    catnameshashlist.put(divissiontypeid, divissiontypevalue);
                                }
                                ArrayAdapter<String> visittypeAdapters = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, catnames);

                                visittypeAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spVisitType.setAdapter(visittypeAdapters);

                                // Restores the saved visit type by name. The resulting selection
                                // fires the visit type listener, which fetches the purposes for
                                // that type or clears them for "Select".
                                if(catnames.contains(temp_type_name))
                                {
                                    spVisitType.setSelection(catnames.indexOf(temp_type_name));
                                }
                                else
                                {
                                    spVisitType.setSelection(0);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Resets the purpose spinner to the single "Select" entry without making a request. The
     * purpose row's visibility and the listeners are left unchanged.
     */
    private void loademptypurpose(){

        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();

        RecordGetter recordGetter = new RecordGetter("0", "Select");
        purposerecordlist.add(recordGetter);
        purposelist.add("Select");
        hash_purpose_list.put("0", "Select");

        ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposelist);
        purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(purposeAdapter);
    }

    /**
     * Asks before cancelling a visit. The dialog is not cancelable, so only the two buttons close
     * it.
     */
    public void showDeleteAlert(final String visit_id, final String name){
        try{

            final Dialog dialog = new Dialog(SMDashboardActivity.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvDestroyMsg = (TextView)dialog.findViewById(R.id.tvdestroymessage);

            // When the loaded text set has del_statuscancelmsg, that message is used with the
            // <XXXXXXXXX> marker replaced by the patient name and rendered as HTML. Otherwise a
            // fixed English prompt is shown.
            if ( AppController.getInstance().manAll.getJSONObject("loginPage").has("del_statuscancelmsg") ) {

                tvDestroyMsg.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_statuscancelmsg").replace("<XXXXXXXXX>", name)));
            }
            else{
                tvDestroyMsg.setText("Do you want to cancel the visit for patient '"+name+"' ?");
            }

            TextView txt_Pop_title = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txt_Pop_title.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDestoryCancel = (TextView)dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDestoryOk = (TextView)dialog.findViewById(R.id.tvDesOk);
            tvDestoryCancel.setText("No");
            tvDestoryOk.setText("Yes");

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDestoryOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal waits 500 ms so the exit animations can play. deleteVisit is
                    // called only after the dialog has closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deleteVisit(visit_id, name, "0","0"," ");
                        }
                    }, 500);
                }
            });

            tvDestoryCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Same 500 ms delay as "Yes", but nothing is deleted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The entry animations start after show(), once the dialog's views are on screen.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes and No both play the exit animations and wait 500 ms before dismissing. Only Yes calls
     * deleteIncompleteVisit, and it does so after the dismiss. Any exception while building the
     * dialog is printed and swallowed, so the dialog may not appear.
     */
    public void showIncompleteDeleteAlert(final String visit_id, final String name) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);


            TextView txtMsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The message comes from the "loginPage" config when it has del_statusmsg. The name
            // replaces the <XXXXXXXXX> placeholder before Html.fromHtml, so the name is parsed as
            // part of that markup. Without the key, a fixed plain-text question is shown.
            if (AppController.getInstance().manAll.getJSONObject("loginPage").has("del_statusmsg")) {
                String strdsc = AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_statusmsg");
                strdsc = strdsc.replace("<XXXXXXXXX>", name);
                txtMsg.setText(Html.fromHtml(strdsc));
            } else
                txtMsg.setText("Do you want to cancel the visit for patient '" + name + "' ?");

            TextView tv_popmessgae = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv_popmessgae.setText("Info");

            final ImageView imageViewimg = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageViewimg.setImageResource(R.drawable.pop_info_icon);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView textbutton = (TextView) dialog.findViewById(R.id.tvDesOk);
            cancelButton.setText("No");
            textbutton.setText("Yes");
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            textbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewimg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deleteIncompleteVisit(visit_id, name);
                        }
                    }, 500);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewimg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The dialog is shown before the entry animations start on its views.
            dialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageViewimg.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 1000 ms wait is fixed and does not follow from the load finishing. Whatever the lists
     * hold when the dialog is built is what the spinners start with. The progress shown here is
     * hidden by showFollowUpDeleteAlert.
     */
    public void cancelforReason(final String visit_id, final String name, final Visit obj_visit) {
        getReasons(true);
        DataModel.sharedInstance().showProgress(SMDashboardActivity.this);

        // give the reason lists time to load before showing the dialog
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowUpDeleteAlert(visit_id, name, obj_visit);
            }
        }, 1000);

    }

   
    /**
     * visit_id must be non-null: the log call dereferences it outside the try. The labels are read
     * from the "sm_dashboard" config. A missing key throws JSONException, which the outer catch
     * prints, and the dialog is then never shown.
     */
    public void showFollowUpDeleteAlert(final String visit_id, final String name, final Visit obj_visit) {

        get_sub_Reasons();
        Log.e("visit_ID", visit_id.toString());
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.reasons_for_cancel);
            dialog.setCancelable(false);

            final TextView tvError = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView tv_patient_warning = (TextView) dialog.findViewById(R.id.tv_patient_warning);
            final TextView tv_warning = (TextView) dialog.findViewById(R.id.tv_comments_warning);
            tv_warning.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory")));
            TextView popupTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            popupTitle.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMainHeading")));

            final LinearLayout ll_other = (LinearLayout) dialog.findViewById(R.id.ll_other);
            final EditText tv_other = (EditText) dialog.findViewById(R.id.tv_other);

            final LinearLayout ll_information_view = (LinearLayout) dialog.findViewById(R.id.ll_tv_btn);
            ll_information_view.setVisibility(View.GONE);
            final LinearLayout ll_button_view = (LinearLayout) dialog.findViewById(R.id.ll_buttons);
            ll_button_view.setVisibility(View.VISIBLE);

            final ImageView imageViewimg = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageViewimg.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);


            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageViewimg.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            final TextView tv_patient_language = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            LinearLayout ll_patient_language = (LinearLayout) dialog.findViewById(R.id.ll_patient_language);
            final LinearLayout ll_reason_sub_type = (LinearLayout) dialog.findViewById(R.id.ll_reasonsub_type);
            ll_patient_language.setVisibility(View.GONE);

            TextView tv_reason_abort=(TextView) dialog.findViewById(R.id.tv_reason_abort);
            tv_reason_abort.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelHeading")));
            final TextView tv_reason_error = (TextView) dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory")));


            // Same view as tv_other (both R.id.tv_other). Clearing tv_abort clears the "Other"
            // comment box.
            final EditText tv_abort = (EditText) dialog.findViewById(R.id.tv_other);
            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.sp_lang);
            final Spinner sp_patient_reason = (Spinner) dialog.findViewById(R.id.sp_patient_reason);
            final TextView tv_remarks = (TextView) dialog.findViewById(R.id.tv_remarks);

            String getcomment_category = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading");
            // An empty comments heading in config falls back to the fixed "Comments :" label.
            if (!getcomment_category.equals("")) {
                try {
                    tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else{
                tv_remarks.setText("Comments :");
            }
            final LinearLayout ll_reasontype = (LinearLayout) dialog.findViewById(R.id.ll_reasontype);

            final LinearLayout ll_rescheule = (LinearLayout) dialog.findViewById(R.id.ll_rescheule);
            TextView pop_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            pop_cancel.setVisibility(View.VISIBLE);


            final LinearLayout ll_reschedule_date = (LinearLayout) dialog.findViewById(R.id.ll_Reschedule_to);
            final TextView tv_reschedule_date = (TextView) dialog.findViewById(R.id.tv_reschedule_to);
            
            final TextView tv_reschedule_heading = (TextView) dialog.findViewById(R.id.tv_reschedule);
            tv_reschedule_heading.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleHeading")));
            

            final TextView tv_reason_sub = (TextView) dialog.findViewById(R.id.tv_patient_reason);
            tv_reason_sub.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubHeading")));
            final DatePickerDialog.OnDateSetListener rescheduleDAte = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // DatePicker months are zero-based, hence the +1.
                    String month_str = String.valueOf(monthOfYear + 1);
                    if (month_str.length() == 1) {
                        month_str = "0" + (month_str);
                    }
                    String day_str = String.valueOf(dayOfMonth);
                    if (day_str.length() == 1) {
                        day_str = "0" + (day_str);
                    }
                    reschedule_date = month_str + "/" + day_str + "/" + year;
                    tv_reschedule_date.setText(reschedule_date);
                    Log.e("catch", reschedule_date.toString());
                }
            };
            ll_reschedule_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog picker = new DatePickerDialog(SMDashboardActivity.this,
                            rescheduleDAte, year, month, day);
                    // c keeps the current time of day, so the minimum is the present moment. Today
                    // stays selectable and earlier days do not.
                    Calendar c = Calendar.getInstance();
                    c.set(year, month, day);
                    // no dates in the past
                    picker.getDatePicker().setMinDate(c.getTimeInMillis());

                    picker.show();
                }
            });

            //reason adapterr
            ArrayAdapter<String> dataAdapter = new CustomAdapter(SMDashboardActivity.this, R.layout.company_item, R.id.tv, reasons);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_lang.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

            //patient reason adapter
            ArrayAdapter<String> dataAdapter_patient_reason = new CustomAdapter(SMDashboardActivity.this, R.layout.company_item, R.id.tv, patient_reason);
            dataAdapter_patient_reason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_patient_reason.setAdapter(dataAdapter_patient_reason);
            dataAdapter_patient_reason.notifyDataSetChanged();

            // A spinner normally reports its first item once laid out, which sets selected_reason
            // to "0" before any user choice. Every selection clears the comment box and the error
            // label. The branches match the displayed text literally. Text that matches none of
            // them leaves every section's visibility unchanged.
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
                    tv_abort.setText("");
                    tv_reason_error.setVisibility(View.GONE);
                    
                    selected_reason = String.valueOf(position) ;
                    Log.e("position reason",selected_reason.toString());
                    Log.e("selected reason", reasons.get(sp_lang.getSelectedItemPosition()));
                    if (reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit is no longer needed")){
                        ll_reason_sub_type.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                        // Resetting the sub-reason to its first item stops a choice made under an
                        // earlier main reason from carrying over.
                        sp_patient_reason.setSelection(0);
                    }
                    else if (reasons.get(sp_lang.getSelectedItemPosition()).equals("Other")){
                        ll_other.setVisibility(View.VISIBLE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_reason_sub_type.setVisibility(View.GONE);
                        try {
                            tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }
                    else if ((reasons.get(sp_lang.getSelectedItemPosition()).equals("Select"))){
                        ll_reason_sub_type.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);

                    }
                    else if (reasons.get(sp_lang.getSelectedItemPosition()).equals("The visit time does not work")){
                        ll_reason_sub_type.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                        ll_rescheule.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            // Choosing any sub-reason clears the comment and resets the comments heading. Only the
            // "Other" entry keeps the comment box visible.
            sp_patient_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
                    tv_abort.setText("");
                    try {
                        tv_remarks.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsHeading")));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    selected_pt_reason = String.valueOf(position) ;
                    Log.e("selected sub reason",selected_pt_reason.toString());
                    if (patient_reason.get(position).equals("Other")){
                        ll_other.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_patient_warning.setVisibility(View.GONE);
                        ll_other.setVisibility(View.GONE);
                    }

                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });



            final Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // selected_reason and selected_pt_reason hold spinner positions
                    if(selected_reason.equals("0")){
                        try {
                            String getResaonforcancelMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory");
                            if (!getResaonforcancelMandatory.equals("")) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory"));
                                return;
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        }
                    else if(selected_reason.equals("1")){
                        // Sub-reason position 0 means nothing chosen and always blocks. Position 4
                        // needs a comment, but only while reasonForCancelCommentsMandatory is
                        // non-empty. Otherwise the delete goes ahead with a single space as the
                        // comment.
                        if(selected_pt_reason.equals("0")){

                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelSubMandatory"));
                                return;
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            }
                       else if(selected_pt_reason.equals("4")){
                            if (tv_abort.getText().toString().trim().length() == 0){
                                
                                try {
                                    String getResaonforcancelCommentMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory");
                                    if (!getResaonforcancelCommentMandatory.equals("")) {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));

                                        return;
                                    }
                                    // deleteVisit runs before the dismiss.
                                    deleteVisit(visit_id, name,selected_reason,selected_pt_reason," ");
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            else{
                                deleteVisit(visit_id, name, selected_reason, selected_pt_reason, tv_abort.getText().toString().trim());
                                dialog.dismiss();
                            }
                           }
                        else{
                            deleteVisit(visit_id, name,selected_reason,selected_pt_reason," ");
                            dialog.dismiss();
                        }


                    }
                    else if(selected_reason.equals("2")){
                        // This checks the label text, not the reschedule_date field. Whether an
                        // empty date blocks is decided by reasonForCancelCommentsMandatory, while
                        // the message shown is reasonForCancelRescheduleMandatory. When that
                        // comments key is empty, the visit is deleted with no date.
                        if(tv_reschedule_date.getText().toString().length() == 0){
                            try {
                                String getResaonforcancelCommentMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory");
                                if (!getResaonforcancelCommentMandatory.equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelRescheduleMandatory"));
                                    return;
                                }
                                deleteVisit(visit_id, name,selected_reason,selected_pt_reason," ");
                                dialog.dismiss();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            }
                        else {
                            Log.e("catch2", reschedule_date);
                            
                            // With a date chosen, the visit object goes to
                            // RSAlertinDeleteicon_checklockpatient instead of deleteVisit. The
                            // dialog is dismissed at once, so the exit animations just started are
                            // cut short.
                            RSAlertinDeleteicon_checklockpatient(obj_visit);
                            imageViewimg.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);
                            dialog.dismiss();

                        }

                    }

                    else if(selected_reason.equals("3")){
                        // Here an empty comment blocks only while the comments-mandatory text is
                        // non-empty. Otherwise the empty trimmed comment is sent as is.
                        if (tv_abort.getText().toString().trim().length() == 0){
                        
                            try {
                                String getResaonforcancelCommentMandatory = AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory");
                                if (!getResaonforcancelCommentMandatory.equals("")) {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelCommentsMandatory"));

                                    return;
                                }
                                deleteVisit(visit_id, name , selected_reason, selected_pt_reason, tv_abort.getText().toString().trim());
                                dialog.dismiss();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        else{
                            // With a comment given, the sub-reason is sent as "0" whatever the
                            // sub-reason spinner last held.
                            deleteVisit(visit_id, name , selected_reason, "0", tv_abort.getText().toString().trim());
                            dialog.dismiss();
                        }

                    }


                }
            });

            // This local btn_cancel hides the field of the same name, which the dialog never sets.
            // Cancel waits 500 ms for the exit animations, then dismisses and hides the progress
            // indicator.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewimg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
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
         * Loads the cancel reasons asynchronously. Until the response arrives, reasons holds only
         * the "Select" placeholder.
         */
        private void getReasons(boolean isProgressBarVisible) {
            reasons.clear();
            // The placeholder is added before the request, so a list bound to reasons has a first
            // entry while the call is pending.
            reasons.add("Select");

            try {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("sKey", LOGIN_SESSION_KEY);
                JSONObject jsonObject_parameter = new JSONObject(parameters);
                Log.d("parameters: ", jsonObject_parameter.toString());

                // isProgressBarVisible is passed through, so callers decide whether a progress
                // indicator shows for this load.
                DataModel.sharedInstance()
                        .volleyJsonObjectPostSigleProgressopt(isProgressBarVisible, SMDashboardActivity.this,
                                CONSTANTS.VISIT_CANCEL_REASON,
                                jsonObject_parameter,
                                new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                        try {
                                            // The response is parsed again from its string form,
                                            // so the object worked on is separate from the one
                                            // passed in.
                                            String strJson = jsonObject.toString();
                                            Log.e("cancel reason",jsonObject.toString());
                                            if (strJson != null && strJson.length() != 0) {

                                                JSONObject responceObject = new JSONObject(strJson);
                                                reasons.clear();

                                                // getJSONArray throws JSONException when "d" is
                                                // absent or not an array; the catch below only logs
                                                // it.
                                                JSONArray dArray = responceObject.getJSONArray("d");

                                                if (dArray.length() != 0) {

                                                    reasons.clear();
                                                    reasons.add("Select");
                                                    reasons_Id.add("0");

                                                    for (int i = 0; i < dArray.length(); i++) {
                                                        JSONObject jsnResObj = dArray.getJSONObject(i);
                                                        // getString throws when a row lacks "reason_type" or
                                                        // "reason_type_id". The loop stops there, and the
                                                        // lists keep the rows read so far.
                                                        String reason_type = jsnResObj.getString("reason_type");
                                                        reasons.add(reason_type);
                                                        Log.e("cancel reason name", reason_type);
                                                        String reason_type_id = jsnResObj.getString("reason_type_id");
                                                        reasons_Id.add(reason_type_id);
                                                    }
                                                } else {
                                                    DataModel.sharedInstance().showProgress(SMDashboardActivity.this);
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The reason lists are filled as a side effect; this
                                        // callback yields no visit list.
                                        return null;
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads the patient sub-reasons asynchronously, using the same placeholder and clearing
         * rules as getReasons.
         */
        private void get_sub_Reasons() {
            patient_reason.clear();
            patient_reason.add("Select");

            try {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("sKey", LOGIN_SESSION_KEY);
                // Sub-reasons are always requested for reason type id "1", whatever reason is
                // selected.
                parameters.put("iReasonTypeId", "1");
                JSONObject jsonObject_parameter = new JSONObject(parameters);
                Log.d("parameters: ", jsonObject_parameter.toString());

                DataModel.sharedInstance()
                        .volleyJsonObjectPost(false, SMDashboardActivity.this,
                                CONSTANTS.NEW_VISIT_CANCEL_SUB_REASON,
                                jsonObject_parameter,
                                new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                        try {
                                            String strJson = jsonObject.toString();
                                            Log.e("reason",jsonObject.toString());
                                            if (strJson != null && strJson.length() != 0) {

                                                JSONObject responceObject = new JSONObject(strJson);
                                                // As in getReasons, a missing or empty "d" leaves
                                                // patient_reason empty, without the "Select" entry.
                                                patient_reason.clear();

                                                JSONArray dArray = responceObject.getJSONArray("d");

                                                if (dArray.length() != 0) {

                                                    patient_reason.clear();
                                                    patient_reason.add("Select");
                                                    patient_reason_ID.add("0");

                                                    for (int i = 0; i < dArray.length(); i++) {
                                                        JSONObject jsnResObj = dArray.getJSONObject(i);
                                                        String reason_type = jsnResObj.getString("patient_reason_type");

                                                        patient_reason.add(reason_type);
                                                        String reason_type_id = jsnResObj.getString("patient_reason_type_id");
                                                        patient_reason_ID.add(reason_type_id);
                                                        // companyAdapter must be set before this response
                                                        // arrives. A null adapter throws
                                                        // NullPointerException, which the JSONException
                                                        // catch does not handle.
                                                        companyAdapter.notifyDataSetChanged();
                                                        Log.e("patient reasons type",reason_type.toString());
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
         * Cancels a visit with the chosen reason, sub-reason and comments, then shows a success
         * popup that names the visit.
         */
        public void deleteVisit(String visit_id, final String visit_name, String visit_reason_id,
                                String sub_visit_reason_id, String visit_comments) {

            // With no stored user id, it returns before any request is sent and no popup appears.
            if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
                return;
            }

            Map<String, String> parameters = new HashMap<String, String>();
            // sKey here is the stored user id, not LOGIN_SESSION_KEY as in the reason loaders.
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            parameters.put("iVisitId", visit_id);
            parameters.put("iReasonTypeId", visit_reason_id);
            parameters.put("iPatientReasonSubTypeId", sub_visit_reason_id);
            parameters.put("comments", visit_comments);

            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance()
                    .volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this,
                            CONSTANTS.SM_DELETE_VISIT,
                            jsonObject_parameter,
                            new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                    try {

                                        // "<XXXXXXXXX>" in the "loginPage"/"del_cancel" template
                                        // is replaced by visit_name, and the result is rendered as
                                        // HTML. If the lookup fails, the catch logs it and no
                                        // popup is shown.
                                        dashboardDeleteVisitMessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_cancel").replace("<XXXXXXXXX>", visit_name));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
        }

        /**
         * Success popup after a visit cancel. OK plays the exit animations, then reloads a visit
         * list and closes.
         */
        private void dashboardDeleteVisitMessage(String message) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);

                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                tv_error_message.setText(Html.fromHtml(message));
                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Success");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_success_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                // The "out" animations play on OK. The "in" animations play right after show().
                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        // The Handler is created on the thread handling the click, so the runnable
                        // runs there. The 500 ms delay lets the exit animations play before the
                        // list reloads and the dialog closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When selected_menu is 18, the future-visit list is reloaded;
                                // otherwise the default list is reloaded with an empty argument.
                                if (selected_menu == 18) {
                                   populateVisitListViewFutureVisits("");
                                } else {
                                    populateVisitListView(false, "");
                                }
                                // The reload starts before the dismiss, while the dialog is still
                                // showing.
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });

                dialog.show();
                // The animations start after show() so they run on views that are attached to the
                // dialog window.
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Success popup for an emailed completed visit. "<XXX>" in the chosen template is replaced
         * by the email address and rendered as HTML.
         */
        private void showSuccessPopup(String visitPatientEmailId, boolean isEdit) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);

                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);

                if (isEdit) {
                    // An edit uses the "visitPage" template. Otherwise, the user type picks
                    // "global_user" or "sm_dashboard".
                    tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("completed_visit_email_success_message").replace("<XXX>", visitPatientEmailId)));

                } else {
                    // The "god" check ignores case.
                    if (SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god")) {
                        tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_success_message").replace("<XXX>", visitPatientEmailId)));
                    } else {
                        tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_success_message").replace("<XXX>", visitPatientEmailId)));
                    }
                }


                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Success");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_success_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Only after an edit does closing hide the completed-visit form,
                                // restore the page title, trigger pimg_clear's click handler and
                                // re-enable bg_button_ok. These fields must be set before the
                                // delay ends.
                                if (isEdit) {
                                    ll_complete_data.setVisibility(View.GONE);
                                    setTitlePage(completed_visits_tittle);
                                    pimg_clear.performClick();
                                    bg_button_ok.setEnabled(true);
                                }
                            }
                        }, 500);
                    }
                });
                dialog.show();
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes an incomplete visit by id alone. It uses its own endpoint and the "del_msg"
         * template, and returns early when no user id is stored.
         */
        public void deleteIncompleteVisit(String visit_id, final String visit_name) {

            if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
                return;
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            parameters.put("iVisitId", visit_id);

            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance()
                    .volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this,
                            CONSTANTS.GLOBAL_SM_DELETE_INCOMPLETE_VISIT,
                            jsonObject_parameter,
                            new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                    try {

                                        deleteIncompleteVisitMessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_msg").replace("<XXXXXXXXX>", visit_name));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
        }

        /**
         * Success popup after deleting an incomplete visit. OK plays the exit animations, then
         * runs pimg_clear's click handler and closes.
         */
        private void deleteIncompleteVisitMessage(String message) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);

                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                tv_error_message.setText(Html.fromHtml(message));
                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Success");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_success_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The click on pimg_clear runs before the dismiss, while the
                                // dialog is still showing.
                                pimg_clear.performClick();
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });

                dialog.show();
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks for confirmation before deleting a patient document. Only "Yes" sends the delete
         * request, and "No" just closes.
         */
        public void showDeletePatientDocumentAlert(final String prev_document_deatils_id, String deleteDocumentFileName) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.message_destroy_animation);
                // Back and outside touches can't close the dialog, so it ends only through Yes or
                // No.
                dialog.setCancelable(false);

                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
                // This template uses the five-X placeholder "<XXXXX>", not the longer one used by
                // the visit messages.
                tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_delete_confirm")
                                .replace("<XXXXX>", deleteDocumentFileName)));

                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Info");

                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_info_icon);

                TextView tv_cancel_button = (TextView) dialog.findViewById(R.id.tvDesCancel);
                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvDesOk);

                tv_cancel_button.setText("No");
                tv_ok_button.setText("Yes");

                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog closes first. The delete request starts only after
                                // the 500 ms exit delay, with the id captured when the alert was
                                // built.
                                dialog.dismiss();

                                deletePatientDocument(prev_document_deatils_id);
                            }
                        }, 500);
                    }
                });

                tv_cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });

                dialog.show();

                // Here the entry animations are loaded after show(), right before they start.
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Info popup for a document the server reports as not deletable. Only OK can close it.
         */
        public void showPatientDocumentNotDeletable() {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);
                dialog.setCancelable(false);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                tv_error_message.setText("This patient document cannot be deleted");

                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Info");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_info_icon);

                TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                tvpoperrorok.setText("OK");

                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


                tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });
                dialog.show();
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Asks the server whether a document can be deleted. The popup is shown only on an
         * explicit false, and a true result leads to nothing further here.
         */
        public void isPatientDocumentDeletable(final String prev_document_deatils_id, final String document_file_name) {

            Map<String, String> parameters = new HashMap<String, String>();
            // sKey comes from the stored user id, with no empty-id check before sending.
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            parameters.put("iPrevDocumentDetailsId", prev_document_deatils_id);
            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this,
                    CONSTANTS.IS_PATIENT_DOC_DELETABLE,
                    jsonObject_parameter,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                // getBoolean throws when "IsPatientDocumentDeletableResult" is
                                // absent or not boolean. The catch only logs it, so no popup
                                // appears.
                                boolean result = jsonObject.getBoolean("IsPatientDocumentDeletableResult");

                                if (!result) {
                                    showPatientDocumentNotDeletable();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    });
        }


        /**
         * Sends the document delete and shows the success alert.
         */
        public void deletePatientDocument(final String prev_document_details_id) {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            // The value goes under "iPrevDocumentsId" here, while the deletable check sends the
            // same kind of id under "iPrevDocumentDetailsId".
            parameters.put("iPrevDocumentsId", prev_document_details_id);
            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this,
                    CONSTANTS.DELETE_PATIENT_DOC,
                    jsonObject_parameter,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                // The success alert is shown for any response passed to onSuccess;
                                // the response body is not read.
                                showDeleteSuccessAlert();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    });
        }

    /**
     * Confirms a finished document deletion. OK closes the dialog and reloads the documents list.
     */
    private void showDeleteSuccessAlert() {

        try {

            final Dialog dialog_document_validation;

            // Unlike the other dialogs, this one stays cancelable. Closing it with Back skips the
            // getAddDocumentsList("") reload that OK triggers.
            dialog_document_validation = new Dialog(this, R.style.CustomAlertDialog);

            dialog_document_validation.setContentView(R.layout.error_message_alert_new);

            TextView btnOK = (TextView) dialog_document_validation.findViewById(R.id.tvpoperrorok);

            TextView tvalertmessage = (TextView) dialog_document_validation.findViewById(R.id.tverrormessage);
            // A missing key in manAll throws before show(), so the catch below only logs it and no
            // dialog appears. The same holds for every alert in this class.
            tvalertmessage.setText(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_delete_success"));

            TextView txtPoptittle = (TextView) dialog_document_validation.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Success");

            final ImageView imgPopUp = (ImageView) dialog_document_validation.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog_document_validation.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);
                    // Dismissal waits 500 ms so the exit animations stay visible, and the list
                    // reloads only after the dialog is gone. A no-argument Handler posts to the
                    // looper of the thread handling the click, which here is the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_document_validation.dismiss();
                            getAddDocumentsList("");
                        }
                    }, 500);

                }
            });

            dialog_document_validation.show();
            // Entry animations start after show(), once the dialog's views are attached.
            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

	// -------------------------------------------------- show Document Edit confirmation alert message ---------------------------------------------------------
    public void showDocumentEditAlert( final String prevDocID, final String fname, final String lname, final String ssn, final boolean isDocDeletable, final String company_id, final String branch_id) {

        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Because it is not cancelable, Back and outside touches do nothing; only the two
            // buttons close the dialog.
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The placeholder is written like a tag, so it is replaced before Html.fromHtml parses
            // the text. For example, "Edit <XXXXX>?" with Ann and Lee becomes "Edit Ann Lee?".
            tvdestroymessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_edit_confirm").replace("<XXXXX>", fname + " " + lname)));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView btnrefuse = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnaccept = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                            Log.e("prevDocId", "showEditAlert: "+ prevDocID);
                            // The arguments reach gotoAddDocuments unchanged from
                            // showDocumentEditAlert, and only after the dialog has closed.
                            gotoAddDocuments(prevDocID, fname, lname, ssn, isDocDeletable, company_id, branch_id);

                        }
                    }, 500);

                }
            });
            btnrefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rebuilds AppController's dynamicMenu from the server menu for the current role type, then
     * refreshes the list through prepareListData(true).
     */
    public void getMenu(){
        Map<String, String> params = new HashMap();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitType", SharedPrefManager.getInstance(this).getCurrentRoleType());

        final JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        // The shared menu is emptied before the request goes out. If the call fails it stays
        // empty, and if parsing throws midway it stays partly filled, because prepareListData runs
        // only after every row parses.
        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_DYNAMIC_MENU, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject json_response) {
                try {
                    // The menu rows are read from the "d" array. A missing array or field throws
                    // and is caught below.
                    JSONArray jsonArrayUserList = json_response.getJSONArray("d");
                    Log.d("menu : response ", jsonArrayUserList.toString());
                    String menuid="";
                    for (int i = 0; i < jsonArrayUserList.length(); i++){
                        Log.d(String.valueOf(i), jsonArrayUserList.getJSONObject(i).toString());

                        // a SubMenu_Item_Id of "0" marks a top-level menu row
                        if(jsonArrayUserList.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")){
                            // This is a top-level item, so the fourth argument is empty. Submenu
                            // items put their Menu_Item_Id in that position instead.
                            MenuItem menuItem = new MenuItem(jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"),
                                    jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"),
                                    jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"), "");
                            AppController.getInstance().dynamicMenu.add(menuItem);
                            menuid = jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id");
                        }
                        else {
                            // add the parent menu once before its first submenu row
                            if(!menuid.equals(jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"))){
                                MenuItem menuItem = new MenuItem(jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"),
                                        jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"),
                                        jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"), "");
                                AppController.getInstance().dynamicMenu.add(menuItem);
                                menuid = jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id");
                            }


                            MenuItem menuItem = new MenuItem(jsonArrayUserList.getJSONObject(i).getString("SubMenu_Item_Id"),
                                    jsonArrayUserList.getJSONObject(i).getString("SubMenu_Item_Name"),
                                    jsonArrayUserList.getJSONObject(i).getString("title"),
                                    jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"));
                            AppController.getInstance().dynamicMenu.add(menuItem);
                        }
                    }
                    prepareListData(true);

                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                catch (Exception ex) {

                    ex.printStackTrace();
                }

                return null;
            }
        });


    }

    //--------------  show checkout confirmation alert message --------------------
    private void showCheckoutAlertMessage() {

        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout"));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView btnrefuse = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnaccept = (TextView) dialog.findViewById(R.id.tvDesOk);

            btnaccept.setText("Yes");
            btnrefuse.setText("No");

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    // The follow-up dialog opens only after this one is dismissed, so the two are
                    // never on screen together.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showCheckoutEditAlertMessage(false);
                        }
                    }, 500);
                }
            });

            btnrefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks the user to confirm. Yes checks the user out right away, and No only closes the dialog.
     */
    private void showCheckInAlertMessage() {

        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_back"));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView btnrefuse = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnaccept = (TextView) dialog.findViewById(R.id.tvDesOk);

            btnaccept.setText("Yes");
            btnrefuse.setText("No");

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    // Only the dismissal is delayed. The checkout request below starts at once,
                    // while the exit animation is still running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                    // confirming triggers an immediate checkout
                    insertUserCheckout("0","0","false", true);
                }
            });

            btnrefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
	/**
	 * Builds and shows the checkout dialog, then fetches the checkout types for its first spinner.
	 */
	private void showCheckoutEditAlertMessage(Boolean isCheckedIn) {
		Dialog dialog;
		try {
			dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.demo_dashboard);
			dialog.setCancelable(false);

			TextView txtCheckOut = (TextView) dialog.findViewById(R.id.txtCheckOut);
			ImageView imgCheckout = (ImageView) dialog.findViewById(R.id.imgCheckout);
			TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
			TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
			TextView current_checkout_date = (TextView) dialog.findViewById(R.id.current_checkout_date);
			TextView current_checkout_time = (TextView) dialog.findViewById(R.id.current_checkout_time);
			// These are instance fields, rebound to this dialog's views each time the dialog is
			// built.
			current_date = (TextView) dialog.findViewById(R.id.current_date);
			current_time = (TextView) dialog.findViewById(R.id.current_time);

			RadioGroup rgCheckInNo = (RadioGroup) dialog.findViewById(R.id.immediate_checkIn);
			RadioGroup rgAutoCheckInNo = (RadioGroup) dialog.findViewById(R.id.rg_auto_checkIn);
			checkout_for = (Spinner) dialog.findViewById(R.id.checkout_for);
			spNoOfHours = (Spinner) dialog.findViewById(R.id.spNoOfHours);
			changeTo = (Spinner) dialog.findViewById(R.id.changeTo);
			LinearLayout ll_No_of_Hours = (LinearLayout) dialog.findViewById(R.id.ll_No_of_Hours);
			LinearLayout ll_check_in_date = (LinearLayout) dialog.findViewById(R.id.ll_check_in_date);
			LinearLayout ll_check_in_time = (LinearLayout) dialog.findViewById(R.id.ll_check_in_time);
			LinearLayout ll_change_to = (LinearLayout) dialog.findViewById(R.id.ll_change_to);
			LinearLayout ll_immediate_checkIn = (LinearLayout) dialog.findViewById(R.id.ll_immediate_checkIn);
			LinearLayout ll_check_out_for = (LinearLayout) dialog.findViewById(R.id.ll_check_out_for);
			LinearLayout ll_auto_check_in = (LinearLayout) dialog.findViewById(R.id.ll_auto_check_in);
			LinearLayout ll_next_check_in = (LinearLayout) dialog.findViewById(R.id.ll_next_check_in);
			TextView text_no_of_hours = (TextView) dialog.findViewById(R.id.text_no_of_hours);
			TextView check_in_date = (TextView) dialog.findViewById(R.id.check_in_date);
			check_in_time = (TextView) dialog.findViewById(R.id.check_in_time);
			next_check_in = (TextView) dialog.findViewById(R.id.next_check_in);

			// The hours spinner starts with one placeholder entry, so position 0 counts as "not
			// chosen" until getCheckOutNumbers installs the real list.
			List<String> listOfHours = new ArrayList<>(Arrays.asList("Select"));
			ArrayAdapter<String> hourDataAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, listOfHours);
			hourDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spNoOfHours.setAdapter(hourDataAdapter);

			autoCheckIn = rgAutoCheckInNo.getCheckedRadioButtonId() == R.id.auto_checkIn_yes;
			rgAutoCheckInNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.auto_checkIn_yes) {
						autoCheckIn = true;
						// Choosing auto check-in resets the type to position 0 and hides the type
						// and hours rows, so submit takes the first branch.
						checkout_for.setSelection(0);
						ll_check_out_for.setVisibility(View.GONE);

						if (ll_No_of_Hours.getVisibility() == View.VISIBLE) {
							ll_No_of_Hours.setVisibility(View.GONE);
						}
					} else if (checkedId == R.id.auto_checkIn_no) {
						autoCheckIn = false;
						// Only the type row is shown here. The hours row appears only once a type
						// whose id is not "0" is selected.
						ll_check_out_for.setVisibility(View.VISIBLE);
					}
				}
			});

			txtCheckOut.setText("Check Out");
			current_checkout_date.setText("Current Date");
			current_checkout_time.setText("Current Time");

			// Both formats use the default locale. At 14:05 the time reads "02:05 pm" or "02:05
			// PM" depending on locale, and upper-casing makes the marker "PM".
			String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
			current_date.setText(date);
			String time = new SimpleDateFormat("hh:mm a").format(new Date());
			current_time.setText(time.toUpperCase());

			checkout_for.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						// Spinner positions index checkoutId and checkoutNames in parallel,
						// because the adapter is built from checkoutNames in the same loop that
						// fills checkoutId. A type id of "0" means no count is needed, so the
						// hours row is hidden and no numbers are requested.
						if (checkoutId.get(position).equals("0")) {
							ll_No_of_Hours.setVisibility(View.GONE);
						} else {
							ll_No_of_Hours.setVisibility(View.VISIBLE);
							// For example, a type named "Days" gives the label "No of Days".
							text_no_of_hours.setText("No of " + checkoutNames.get(position) + "");
							getCheckOutNumbers(checkoutId.get(position));
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});
			Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_checkout_view);
			final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			// These are copied into final locals so the anonymous listeners can capture them.
			final ImageView imgCheckIn = imgCheckout;
			final Dialog dialogCheckedIn = dialog;
			tvSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Auto check-in skips both pickers and sends "0" for the type and the
						// number. autoCheckIn is sent as the string "true" or "false".
						if (rgAutoCheckInNo.getCheckedRadioButtonId() == R.id.auto_checkIn_yes) {
							insertUserCheckout("0", "0", String.valueOf(autoCheckIn), false);
							imgCheckIn.startAnimation(animSlideDownExit);
							ll_content_view.startAnimation(animSlideUpExit);
							// The 500 ms delay lets the exit animations run before the dialog is
							// dismissed.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialogCheckedIn.dismiss();
								}
							}, 500);
						} else if (checkout_for.getSelectedItemPosition() == 0) {
							showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_for"));
						} else if (spNoOfHours.getSelectedItemPosition() == 0) {
							// The message template holds "<XXXX>", which is replaced with the
							// chosen type's name, e.g. "Days".
							showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("no_of_days_or_hours").replace("<XXXX>", checkoutNames.get(checkout_for.getSelectedItemPosition())));
						} else {
							// Only positions of 1 or more reach this call, because position 0 was
							// rejected above. The server ids at those positions are sent.
							insertUserCheckout(checkoutId.get(checkout_for.getSelectedItemPosition()), checkoutNoId.get(spNoOfHours.getSelectedItemPosition()), String.valueOf(autoCheckIn), false);
							imgCheckIn.startAnimation(animSlideDownExit);
							ll_content_view.startAnimation(animSlideUpExit);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialogCheckedIn.dismiss();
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
					imgCheckIn.startAnimation(animSlideDownExit);
					ll_content_view.startAnimation(animSlideUpExit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogCheckedIn.dismiss();
						}
					}, 500);
				}
			});

			dialog.show();

			// Types are requested only after the dialog is shown and checkout_for points at this
			// dialog's spinner, because the async callback sets its adapter on that field.
			getCheckOutTypes();

			imgCheckIn.startAnimation(animSlideDown);
			ll_content_view.startAnimation(animSlideUp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills checkoutId and checkoutNames from the "d" array and binds the names to checkout_for.
	 */
	private void getCheckOutTypes() {
		try {
			// Both lists are emptied before the request goes out, so until the response arrives
			// any position lookup in them throws. The item listener catches and ignores that.
			checkoutId.clear();
			checkoutNames.clear();

			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			JSONObject jsonObject = new JSONObject(parameters);

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.GET_CHECKOUT_TYPES, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					String apiResponse = result.toString();
					try {
						if (apiResponse != null && apiResponse.length() != 0) {
							JSONArray jsonArray = new JSONObject(apiResponse).getJSONArray("d");
							// An empty "d" array leaves the spinner's current adapter in place,
							// even though its backing lists were already cleared above.
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									String _checkOutId = obj.getString("CheckoutType_Id");
									String _checkOutNames = obj.getString("CheckoutType");
									checkoutId.add(_checkOutId);
									checkoutNames.add(_checkOutNames);
								}

								ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, checkoutNames);
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								checkout_for.setAdapter(dataAdapter);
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
	 * Inside this method checkoutId is the String parameter, which hides the list field of the
	 * same name, so the field list is not reachable here by that name.
	 */
	private void getCheckOutNumbers(String checkoutId) {
		try {
			// New lists, so the adapter of the numbers shown until now keeps its own rows.
			checkoutNoId = new ArrayList<>();
			checkoutNoNames = new ArrayList<>();
			final ArrayList<String> requestNoIds = checkoutNoId;

			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			parameters.put("iCheckoutType", checkoutId);
			JSONObject jsonObject = new JSONObject(parameters);

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.GET_CHECKOUT_NUMBERS, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					// A reply for a type that is no longer the latest request is dropped.
					if (requestNoIds != checkoutNoId) {
						return null;
					}
					String apiResponse = result.toString();
					try {
						if (apiResponse != null && apiResponse.length() != 0) {
							JSONArray jsonArray = new JSONObject(apiResponse).getJSONArray("d");
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									String _checkOutId = obj.getString("CheckoutNumber_Id");
									String _checkOutNames = obj.getString("CheckoutNumber");
									checkoutNoId.add(_checkOutId);
									checkoutNoNames.add(_checkOutNames);
								}

								ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, checkoutNoNames);
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spNoOfHours.setAdapter(dataAdapter);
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
	 * All values are sent as strings. autoCheckinYN carries "true" or "false".
	 */
	private void insertUserCheckout(String checkoutTypeId, String checkoutNumberId, String autoCheckinYN, final boolean isChecked) {
		try {
			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			parameters.put("iCheckoutTypeId", checkoutTypeId);
			parameters.put("iCheckoutNumberId", checkoutNumberId);
			parameters.put("bAutoCheckinYN", autoCheckinYN);
			JSONObject jsonObject = new JSONObject(parameters);

			// isChecked selects both the endpoint and the success text: immediate check-in versus
			// checkout.
			DataModel.sharedInstance().volleyJsonObjectPost(false, SMDashboardActivity.this, isChecked ? CONSTANTS.IMMEDIATE_CHECK_IN : CONSTANTS.INSERT_USER_CHECKOUT, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					try {
						Log.e("Insert User Checkout", "onSuccess: " + result.toString());

						if (isChecked) {
							// A check-in success passes checkout=false, so the OK handler does not
							// reload the visit list.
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
	 * The checkout flag decides whether the OK handler reloads the visit list before it refetches
	 * checkout details.
	 */
	private void showCheckInMessage(String message, final boolean checkout) {
		Dialog dialog;
		try {
			dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			dialog.setCancelable(false);
			TextView oKButton;
			oKButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
			TextView diaTextBody = (TextView) dialog.findViewById(R.id.tverrormessage);
			diaTextBody.setText(message);

			TextView txtPopTittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPopTittle.setText("Info");

			final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_success_icon);
			final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
			Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			final Dialog dialogCheckedIn = dialog;
			oKButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animSlideDownExit);
					ll_content_view.startAnimation(animSlideUpExit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogCheckedIn.dismiss();
							// The visit list is reloaded only after a checkout while selected_menu
							// is 0. Checkout details are fetched again in every case.
							if (checkout && selected_menu == 0) {
								populateVisitListView(false,"");
							}
							GetUserCheckoutDetails();
						}
					}, 500);
				}
			});

			dialog.show();
			imgPopUp.startAnimation(animSlideDown);
			ll_content_view.startAnimation(animSlideUp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the stored checkout state and recolours the checkout icons from it.
	 */
	private void GetUserCheckoutDetails() {
		try {
			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			JSONObject jsonObject = new JSONObject(parameters);

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_USER_CHECKOUT_DETAILS, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					try {
						String apiResponse = result.toString();
						if (apiResponse != null && apiResponse.length() != 0) {
							Log.e("GetUserCheckoutDetails", "onSuccess: " + apiResponse);
							JSONObject object = new JSONObject(apiResponse).getJSONObject("d");
							// The fields are overwritten only when "d" has content. Otherwise the
							// last fetched values stay.
							if (object.length() != 0) {
								checkoutTypeId = object.getString("CheckoutType_Id");
								checkoutType = object.getString("CheckoutType");
								checkoutNumberId = object.getString("CheckoutNumber_Id");
								CheckoutNumber = object.getString("CheckoutNumber");
								CheckinTime = object.getString("CheckinTime");
								getAutoCheckOut = object.getBoolean("AutoCheckin_YN");
								isUserCheckoutYN = object.getBoolean("IsUserCheckout_YN");
								CheckoutTime = object.getString("CheckoutTime");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// This runs even when parsing failed, so the icons reflect the last known
					// isUserCheckoutYN, which starts as false (green). The app-wide isCheckedOut
					// flag is kept in step with it.
					if (isUserCheckoutYN) {
						checkout_run.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.white));
						checkout_time.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.white));
						AppController.getInstance().isCheckedOut = true;
					} else {
						checkout_run.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.new_green));
						checkout_time.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.new_green));
						AppController.getInstance().isCheckedOut = false;
					}

					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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


    // Marks a newly created visit as completed on the server
    private void updateCreateNewVisitCompleted(String visitId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            params.put("iVisitId", visitId);

            JSONObject jsonParams = new JSONObject(params);
            Log.d("paramsvcompletion:", jsonParams.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.UPDATE_CREATE_NEW_VISIT_COMPLETED, jsonParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject data) {
                    try {
                        // The outcome is only logged. A false status or a parse error is neither
                        // retried nor shown to the user.
                        if (data.getJSONObject("d").getBoolean("status")) {
                            Log.d("VCompletion Status", "New visit marked as completed successfully.");
                        } else {
                            Log.d("VCompletion Status", "Failed to mark new visit as completed.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This request does not use the callback's visit list, so null is returned.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    FOR LOCK PATIENT-YN
    private void BeforePopupadmindischarge_checkinglockpatient(final Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    // The answer is read from d.status, where true means locked. If the key is
                    // missing or not a boolean, the JSONException is rethrown unchecked from the
                    // callback rather than swallowed.
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked){
                        isPatientLocked=true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        // The name is only written to the log; the popup text does not depend on
                        // it.
                        showErrorPopupForLockPatient(v.name);
                    } else {
                        Log.d("isLocked: ", "false, showing admin discharge popup");
                        // The discharge popup opens only after the server reports the patient as
                        // unlocked.
                        showPopupforadmindischarge(v);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    public void showErrorPopupForLockPatient(String lockpatientname) {
        try {
            final Dialog dialog1 = new Dialog(this, R.style.CustomAlertDialog);
            dialog1.setContentView(R.layout.error_message_alert_new);
            TextView okbutton = (TextView) dialog1.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog1.findViewById(R.id.tverrormessage);
            TextView txtPoptittle= (TextView) dialog1.findViewById(R.id.txtPoptittle);
            ImageView imgPopUp = (ImageView) dialog1.findViewById(R.id.imgPopUp);
            LinearLayout llContentView = (LinearLayout)dialog1.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            Animation slideToBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slideToTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slideToBottom1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideToTop1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The message comes from the visitPage.isPatientLocked entry of AppController's manAll
            // JSON and is rendered as HTML. If the entry is missing, this throws into the catch
            // below and no dialog is shown.
            tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("isPatientLocked")));
            Log.e("LockPatientName1",lockpatientname);
            Log.e("LockPatientName2",tverrormessage.getText().toString().trim());


            // The exit animations start first, and dismissal waits 500 ms so they can play before
            // the dialog's views are removed.
            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slideToBottom);
                    llContentView.startAnimation(slideToTop);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog1.dismiss();
                        }
                    },500);
                }
            });
            // The entry animations start after show() so they run on views that are already in the
            // displayed window.
            dialog1.show();
            imgPopUp.startAnimation(slideToBottom1);
            llContentView.startAnimation(slideToTop1);
        } catch (Exception e) {
            // Any failure while building the dialog is only printed. The caller gets no popup and
            // no other signal.
            e.printStackTrace();
        }
    }

    //    FOR LOCK PATIENT-YN before the reschedule alert
    public void checkinglockpatientBeforeReScheduleAlert(Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        // An empty name is harmless because the popup only logs the name.
                        showErrorPopupForLockPatient("");
                    } else {

                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        // The reschedule alert opens only after the server reports the patient as
                        // unlocked.
                        showrScheduleAlert(v.visit_id,v);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    // Checks the lock patient status before rescheduling the visit
    public void RSAlertinDeleteicon_checklockpatient(Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient("");
                    } else {
                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        // This relies on reschedule_date and selected_reason already being set on
                        // this activity. "0" and " " are always passed as the last two arguments.
                        rescheduleVisit( v.visit_id, reschedule_date, selected_reason, "0", " ");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }


    /// For LockPatientYN admin schedule edit alert

    private void BeforeEditVisitAlert_checkinglockpatient(final Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked){
                        isPatientLocked=true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient(v.name);
                    } else {
                        Log.d("isLocked: ", "false, showing EditVisitAlert");
                        // The edit alert opens only after the server reports the patient as
                        // unlocked.
                        showEditVisitAlert(v);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }
}
