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

/**
 * This is the dashboard screen. Almost all state lives in package-visible fields shared with the
 * inner adapters and view holders, so those fields must be set before a list is shown.
 */
public class SMDashboardActivity extends Activity {
    TextView tv_date,tv_tittle,tv_tittle_popup,check_in_time,current_date,current_time,firstname,next_check_in,
            no_patients_found,sc_tv_ComSearch,sc_tv_branch,bg_button_ok;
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
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    ListView lvsmlist;
    public String LOGIN_SESSION_KEY="";
    public String LOGIN_NAME="";
    ImageView menu_btn,img_clear,checkout_run,cimg_clear,pimg_clear,checkout_time;
    LinearLayout action_bar_global_user,ll_company_change,llExamsLayout,
            ll_previous_details_layout,ll_visit_or_request,ll_complete_data,ll_incomplete_data,
            ll_btns_layout,ll_sc_action_bar,ll_select_company_actionbar,ll_select_company_loadCompanySearch,
            ll_select_company_changeCompany,ll_select_company_ok_btn,ll_search_company_popup,ll_select_company_popup,
            llCreateLayout,llnewpatient,llpatientSearch,llFollowup,llTypeInfo,llCompanySearch;
    RelativeLayout llAddDocBranch,llVisitType,llRemotePatient,llPurpose,llCompanySelect;
    RadioGroup rgFollowup,rgVisitSR,rgDischarge;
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
    String visit_id="";
    ArrayList<RecordGetter> purposerecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> purposelist = new ArrayList<String>();
    HashMap<String, String> hash_purpose_list = new HashMap<String, String>();

    String temp_company_id="",temp_company_name="",temp_company_id_edit="",temp_company_name_edit="";
    String temp_type="",temp_type_name="",temp_purpose="",temp_purpose_name="";

    ArrayList<RecordGetter> catnamerecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> catnames = new ArrayList<String>();
    HashMap<String, String> catnameshashlist = new HashMap<String, String>();

    ArrayList<String> sub_reason_list = new ArrayList<String>();
    ArrayList<String> reasons = new ArrayList<String>();
    ArrayList<String> reasons_Id = new ArrayList<String>();
    ArrayList<String> patient_reason = new ArrayList<String>();
    ArrayList<String> patient_reason_ID = new ArrayList<String>();
    ArrayList<String> checkoutId = new ArrayList<>();
    ArrayList<String> checkoutNames = new ArrayList<>();
    ArrayList<String> checkoutNoId = new ArrayList<>();
    ArrayList<String> checkoutNoNames = new ArrayList<>();
    String selected_pt_reason,checkoutTimeDate = "";
    String selected_reason,selectReason_alert,checkoutType;
    ShimmerFrameLayout cshimmerContainer;
    ShimmerFrameLayout pshimmerContainer;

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

    String bulkuploaduser_id="0";
    boolean bulkupload_yn=false,isPatientLocked=false;
    SRVisitAdapter srVisitAdapter;
    VisitAdapter visitAdapter;
    ScrollView scroll;
    String new_doc_id=null;
    int selected_menu=0;
    String dashboardposition="";
    boolean getData=true;
    boolean getDataEdit=false;
    String company_id="",company_name="";
    boolean validateSSN=false;
    ArrayList<Company> arrayOfCompanies = new ArrayList<Company>();
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<Company>();
    ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
    String branchId="";
    boolean changeComapanyDataLoaded=false;
    int lastExpandedPosition=-1;
    boolean autoCheckIn=true;
    /**
     * This is a boxed Boolean that starts as null. Testing it in an if or assigning it to a
     * boolean before it is set throws a NullPointerException.
     */
    Boolean isRefreshing;
    boolean isUserCheckoutYN;

    String completed_visits_tittle="";
    boolean isCreateSR=false;
    boolean addDocumentsisSelected=false,isImpersonated=false;
    ProtocolAdapter protocolAdapter;
    DocumentAdapter documentAdapter;
    boolean menu_clicked=false,isExpanded=false,isWalshGroup=false;
    ImageView id_img_select_file;
    LinearLayout id_llSelectedFilesHolder;
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<Boolean>();
    ArrayList<String> filename = new ArrayList<String>(),filepath = new ArrayList<String>(),
            fileext = new ArrayList<String>(),fileid = new ArrayList<String>(),
            mqr_filename = new ArrayList<String>(),mqr_filepath = new ArrayList<String>(),
            mqr_fileext = new ArrayList<String>(),mqr_fileid = new ArrayList<String>(),
            id_filename = new ArrayList<String>(),id_filepath = new ArrayList<String>(),
            id_fileext = new ArrayList<String>(),id_fileid = new ArrayList<String>();

    String doi,pre_visit_id="",no_of_sessions="0";
    WebView pdfView;
    boolean newselected=false,existingselected=false;
    boolean selfPay=false;
    boolean followupselected=true;
    boolean temp_followup;
    String follow_up_visit="",parentvisit_id="";
    String follow_up_phnumber="";
    boolean visit_follow = false;
    boolean remotePatientResult;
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
    String branchName, branch_label, country_id, date_drug_type, date_drug_type_label, date_of_birth, date_of_injury,
            dob, dob_label, doi_label, drug_type, drug_type_label, first_name, first_name_label, hr_mail, hr_mail_label,
            last_name, last_name_label, patient_email, phone_no_label, regex, ssn, ssn_label, ssn_new,
            take_picture_label, zip, zip_label;
    EditText sp_edit_company;
    Spinner sp_edit_visit_cat,sp_edit_purpose,sp_edit_branch,sp_edit_state,
            sp_edit_country_code,sp_edit_country_code_nr,sp_edit_drug_type;

    String edit_visit_type_id = "0",edit_purpose_id = "0",edit_branch_id = "0",
            edit_state_id = "0",edit_company_id = "0",edit_country_id = "0",edit_visit_id = "",edit_drug_type_id = "0";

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

    boolean showPopup = false;
    ArrayList<String> getBranchNames = new ArrayList<String>();
    ArrayList<String> getBranchIds = new ArrayList<String>();

    String sc_temp_company_id = "", sc_temp_company_name = "", sc_branchId = "";
    boolean sc_getData = true;

    RelativeLayout ll_drug_type;
    LinearLayout llShowPictureId;

    RelativeLayout rl_checkout,rl_patient_email,rl_state_type;
    EditText etFirstname,etLastname,etSecurity_number,etClaimNo,etAddress,etAddress2,
            etCity,etZipcode,etPatient_email,etSearch;
    TextView etDateofbirth;
    boolean getAutoCheckOut;
    Button btn_cancel,btn_continue;
    String reschedule_date;


    /**
     * This lists visits with the visit_item layout, one VisitViewHolder per row.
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
}
