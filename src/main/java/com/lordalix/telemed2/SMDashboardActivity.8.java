package com.lordalix.telemed2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity  {
    int selected_menu = 0;

    LinearLayout ll_incomplete_data;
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

    LinearLayout ll_complete_data;
    String completed_visits_tittle="";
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

    /**
     * Holds the last pattern tried by isValidSSN.
     */
    String regex;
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
     * Starts false, so typing does not fetch companies until the search box has been emptied once.
     */
    boolean getDataEdit = false;
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<Company>();
    CompanyAdapter companyAdapteredit;
    ShimmerFrameLayout cshimmerContainer;
    ImageView cimg_clear;
    LinearLayout llCreateLayout,llShowPictureId,id_llSelectedFilesHolder;
    RelativeLayout llRemotePatient;
    Spinner sp_edit_state,sp_edit_drug_type;
    EditText sp_edit_company;
    EditText etPatient_email;
    RelativeLayout rl_state_type,ll_drug_type,rl_patient_email;
    Spinner sp_edit_country_code,sp_edit_country_code_nr;

    Spinner sp_edit_visit_cat,sp_edit_purpose,sp_edit_branch;
    RadioButton remote_yes,remote_no;
    EditText etSecurity_number,etFirstname,etLastname,etphonenumberNR,etphonenumber,etAddress;
    TextView etDateofbirth;
    TextView bg_button_ok;
    EditText etAddress2,etCity,etZipcode,etClaimNo,etCSearch;
    ScrollView scroll;
    String edit_visit_type_id="0";
    String edit_purpose_id="0";
    String edit_branch_id="0";
    String edit_state_id="0";
    /**
     * "0" is also the value the search reset writes, meaning no company is selected.
     */
    String edit_company_id="0";
    String edit_country_id="0";
    String edit_visit_id="";
    String edit_drug_type_id="0";
    String visit_id="";


}
