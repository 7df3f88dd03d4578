/*
 * Drives a four-page progress-report form. onCreate declares each page as an ordered list of field
 * descriptors, and generateUI draws only the page at current_page, storing each drawn widget
 * inside its descriptor. After drawing, getValues starts a chain of network lookups for that page
 * that fills the dropdowns one after another and ends in callGetApi, which loads the values
 * already saved for the visit into the widgets. The footer button posts the page's values to that
 * page's insert endpoint; on success the code either advances current_page and redraws, or after
 * the last page requests a PDF and opens it in a web view. Every callback reads current_page when
 * it runs, so it acts on whichever page is showing at that moment.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds all form state: the page definitions, the widget references stored in them,
 * the option lists filled by lookup callbacks, and the descriptor fields that listeners use to
 * reach other rows. Widget references are replaced whenever generateUI runs. A reference kept from
 * an earlier render points at views that are no longer on screen.
 */
public class NYProgressForm extends AppCompatActivity {
    /**
     * Index into PageFields, INSERT_API and GET_API, from 0 to PageFields.size()-1. It goes up
     * only in the success callback of callInsertAPI and goes down only through the back label.
     */
    int current_page = 0;//zero based index
    TextView page_tittle;
    TextView tvBack;
    /**
     * Spinner of the Diagnostic_Tests_Id entry, reassigned each time generateUI wires that entry.
     */
    Spinner Diagnostic_Tests_Id;
    /**
     * Descriptors captured in the second pass of generateUI so that a spinner listener can reach
     * rows further down the same page. They keep pointing at the last render that assigned them.
     */
    DynamicFormFeild Provider_Specialty,BA_Id,Working_Now_Id,Work_Restrictions_Id,Work_Restrictions,Restrictions_Id,Patient_Return_Work_Id,Cannot_Return_Work,Can_Return_Work_Without_Limitations_Date,Can_Return_Work_With_Limitations_Date;

    /**
     * Footer button of the page on screen, replaced on every render.
     */
    Button next;
    /**
     * Appointment_Id is the follow-up spinner entry. Appointment_Id_dependents is overwritten by
     * many branches of the wiring loop. After page index 2 is wired it holds the Months entry, and
     * that is the row the appointment listener shows and hides.
     */
    DynamicFormFeild Appointment_Id,Appointment_Id_dependents;
    /**
     * One list per page in display order; the outer index matches current_page. The same
     * descriptor objects live for the whole activity, so the widget references inside them are
     * overwritten each time their page is drawn.
     */
    ArrayList<ArrayList<DynamicFormFeild>> PageFields = new ArrayList<>();
    /**
     * Save endpoints, one per page in the same order as PageFields; callInsertAPI takes the one at
     * current_page.
     */
    ArrayList<String> INSERT_API = new ArrayList<>();
    /**
     * Load endpoints, parallel to INSERT_API; callGetApi uses them to fetch the values already
     * stored for the visit.
     */
    ArrayList<String> GET_API = new ArrayList<>();
    /**
     * Rows shown only while the diagnostic-tests spinner is at position 1. The list is cleared and
     * refilled on each render.
     */
    ArrayList<DynamicFormFeild> Diagnostic_Tests_Id_dependents = new ArrayList<>();
    /**
     * Work-limitation checkboxes, shown only for the return-with-limitations choice. The list is
     * cleared and refilled on each render.
     */
    ArrayList<DynamicFormFeild> Can_Return_Work_With_Limitations_dependents = new ArrayList<>();
    /**
     * Position, within the current page, of the date row whose picker is open. It is set before
     * the dialog shows and read by myDateListener when a date is picked.
     */
    int selected_date_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to provide the page_tittle, tvBack and container views that are looked up
        // below.
        setContentView(R.layout.activity_new_dynamic_form);
        page_tittle = (TextView)findViewById(R.id.page_tittle);
        page_tittle.setText("New York Physician Progress Report");
        page_tittle.setTextSize(14);
        // The header row from the layout takes the place of the action bar.
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        tvBack = (TextView)findViewById(R.id.tvBack);
        // The header back label steps one page back and redraws it; the redraw reloads that page's
        // saved values through getValues. On the first page it leaves for the dashboard instead.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(current_page>0) {
                    current_page--;
                    generateUI();
                }
                else {
                    gotoDashBoard();
                }
            }
        });

        // page fields
        ArrayList<DynamicFormFeild> Page_one = new ArrayList<>();
        // Rows are drawn top to bottom in the order they are added here, and getJsonFromFields
        // writes them in the same order, one key per tag.
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "WCB Case Number(If known) :", "Wcb_Case_Number", true));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Carrier Case Number(If known) :", "Carrier_Case_Number", true));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Patient's Information"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Middle Name :", "Patient_MI"));
        // Header, title, divider and footer rows only show text and get no input widget, but
        // getJsonFromFields still writes them to the JSON.
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Address(If changed from previous report) :","0"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Number and Street :", "Patient_Street"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Patient_City"));
        // Spinner rows start without options; their adapter comes later from the lookup chosen in
        // getValues.
        Page_one.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Patient_State_Id"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Zip Code :", "Patient_Zip"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Patient's Account # :", "Patient_Account"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER,"","0"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Doctor's Information"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "WCB Authorization :", "Wcb_Authorization"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "WCB Rating Code :", "Wcb_Rating_Code"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Federal Tax ID :", "Federal_Tax"));
        Page_one.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "The Tax ID # is the :", "Tax_Id"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Billing group or practice name :", "Billing_Group"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Billing address - Number and Street :", "Billing_Street"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Billing_City"));
        Page_one.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Billing_State_Id"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Zip Code :", "Billing_Zip"));
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Billing phone :", "Billing_Phone"));
        // Each page ends with a footer. Its text becomes the label of the button that saves the
        // page.
        Page_one.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Continue"));
        // The order of adding defines page numbers, so this list is index 0.
        PageFields.add(Page_one);

        // page two
        ArrayList<DynamicFormFeild> Page_two = new ArrayList<>();
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Billing Information"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Employer's insurance carrier :", "Employer_Insurance_Carrier"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Carrier Code :", "Carrier_Code"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Insurance carrier's address - Number and Street :", "Carrier_Street"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Carrier_City"));
        Page_two.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Carrier_State_Id"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Zip Code :", "Carrier_Zip"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Diagnosis or nature of disease or injury:","0"));
        // A date row shows a text view that opens a date picker. The chosen date is written back
        // as MM/DD/YYYY text.
        Page_two.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Dates of service - From :", "Date_Service_From"));
        Page_two.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Dates of service - To :", "Date_Service_To"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Place of service :", "Service_Place"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Use WCB Codes - Procedures, Services or Supplies \n CPT/HCPCS :", "Cpt_Hcpcs"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "MODIFIER :", "Modifier"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Diagnosis Code :", "Diagnosis_Code"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "$ Charges :", "Charges"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Days / Units :", "Days_Units"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "COB :", "COB"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Zip code where service was rendered :", "Zip"));
        // Checkbox rows are written with getvalueCheckbox rather than getvalue, and callGetApi
        // reads them back with getBoolean.
        Page_two.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK, "Check here if services were provided by a WCB preferred provider organization (PPO) :", "Service_Wcb_YN"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Total Charge :", "Total_Charge"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Amount Paid (Carrier Use Only) :", "Amount_Paid"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Balance Due (Carrier Use Only) :", "Balance_Due"));
        Page_two.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Continue"));
        PageFields.add(Page_two);

        // page three
        ArrayList<DynamicFormFeild> Page_three = new ArrayList<>();
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Examination and Treatment"));
        // Multi-line text rows use their own layout but are read through an EditText, like
        // single-line questions.
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Describe any diagnostic test(s) rendered at this visit :", "Diagnostic_Tests"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"List any changes revealed by your most recent examination in the following area: area of injury, type/ nature of injury, patients subjective complaints or your objective findings :", "Changes_Recent_Examination"));
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "List additional body parts affected by this injury, if any :", "Additional_Body_Parts"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Based on your most recent examination, list changes to the original treatment plan,prescription medication or assistive devices. If any :", "Changes_Original_Treatment"));
        // Its answer controls whether the test and referral rows below are visible; spinner
        // position 1 shows them.
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Based on this examination, does the patient need diagnostic tests or referrals :", "Diagnostic_Tests_Id"));
        // generateUI matches these three headers by their exact description text. Changing the
        // wording here detaches them from the diagnostic-tests toggle.
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"If Yes, check all that apply :","0"));
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Tests:","0"));
        // generateUI lists the test and referral checkbox tags by name. A new checkbox here also
        // has to be added to that list, or it will not follow the diagnostic-tests toggle.
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"CT Scan", "CT_Scan_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"EMG/NCS", "EMG_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"MRI", "MRI_YN"));
        // A check-area row is a hidden text box tied to a checkbox through its master tag. It
        // appears while that checkbox is ticked and is emptied when the box is unticked.
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","MRI", "MRI_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Labs", "Labs_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","Labs", "Labs_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"X-rays", "Xrays_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","Xrays", "Xrays_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Other", "Other_Tests_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","Other_Tests", "Other_Tests_YN"));
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Referrals:","0"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Chiropractor", "Chiropractor_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Internist/Family Physician", "Family_Physician_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Occupational Therapist", "Occupational_Therapist_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Physical Therapist", "Physical_Therapist_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Specialist in", "Specialist_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","Specialist", "Specialist_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Other (Specify)", "Other_Referrals_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","Other_Referrals", "Other_Referrals_YN"));
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Describe treatment rendered today :", "Treatment_Rendered"));
        // Choosing the option whose id is 6 reveals the Months row below; any other choice hides
        // Months and empties it.
        Page_three.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"When is the patient's next follow-up appointment?", "Appointment_Id"));
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Months :", "Months"));
        Page_three.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Continue"));
        PageFields.add(Page_three);

        // page four
        ArrayList<DynamicFormFeild> Page_four = new ArrayList<>();
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Doctor's Opinion"));
        // Competent_Id and Complaints_Consistent_Id take their options from the shared yes/no
        // list, while Objective_Findings_Id has a lookup of its own.
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"In your opinion, was the incident that the patient described the competent medical cause of this injury/illness?","Competent_Id"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Are the patient's complaints consistent with his/her history of the injury/illness?","Complaints_Consistent_Id"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Is the patient's history of the injury/illness consistent with your objective findings?","Objective_Findings_Id"));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "What is the percentage (0-100%) of temporary impairment?", "Temporary_Impairment"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Describe findings and relevant diagnostic test results :", "Diagnostic_Test_Results"));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER,"","0" ));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Return to Work"));
        // Working_Now_Id id 1 reveals Work_Restrictions_Id. Work_Restrictions_Id id 1 in turn
        // reveals the description and duration rows.
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Is patient working now?","Working_Now_Id"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"If yes, are there work restrictions?","Work_Restrictions_Id"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"If yes, Describe work restrictions :","Work_Restrictions_describe"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"How long will the work restrictions apply?", "Restrictions_Id"));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Can patient return to work? (check ONLY one)","0"));
        // Ids 1, 2 and 3 decide which of the three rows that follow, and whether the limitation
        // checkboxes, are visible.
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"The patient return to work because","Patient_Return_Work_Id"));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "explain :", "Cannot_Return_Work"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Date :", "Can_Return_Work_Without_Limitations_Date"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Date :", "Can_Return_Work_With_Limitations_Date"));
        // The checkboxes from here through Work_Other_YN make up the limitation list, which only
        // the with-limitations choice shows.
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Bending/twisting", "Bending_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Climbing stairs/ladders", "Climbing_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Environmental conditions", "Environmental_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Kneeling", "Kneeling_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Lifting", "Lifting_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Operating heavy equipment", "Operating_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Operation of motor vehicles", "Operation_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Personal protective equipment", "Personal_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Sitting", "Sitting_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Standing", "Standing_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Use of public transportation", "Public_Transportation_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Use of upper extremities", "Upper_Extremitites_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Other (Explain)", "Work_Other_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK_AREA,"","Work_Other", "Work_Other_YN"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Describe/quantify the limitations :", "Quantify_Limitations"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"How long will these limitations apply? ","Limitations_Id"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"With whom will you discuss the patient's return to work and/or limitations?","Discuss_Id"));
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Would the patient benefit from vocational rehabilitation?","Rehabilitation_Id"));
        // BA_Id id 2 reveals the Provider_Specialty row directly below.
        Page_four.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Board Authorized Health Care Provider - Check one","BA_Id"));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Provider Specialty :", "Provider_Specialty"));
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Board Authorized Health Care Provider - Specialty :", "BA_Specialty"));
        // The last page's footer reads Submit. A successful save of this page starts PDF
        // generation instead of a page change.
        Page_four.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Submit"));
        PageFields.add(Page_four);

        // The order has to match PageFields: index n saves page n.
        INSERT_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_ONE);
        INSERT_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_TWO);
        INSERT_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_THREE);
        INSERT_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_FOUR);

        // Parallel to INSERT_API; callGetApi reads index current_page.
        GET_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_ONE_GET);
        GET_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_TWO_GET);
        GET_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_THREE_GET);
        GET_API.add(CONSTANTS.NYPROGRESS_FROI_PAGE_FOUR_GET);

        // main_container has to be set before generateUI, which empties and refills it.
        main_container = (LinearLayout)findViewById(R.id.container);
        generateUI();
    }

    /**
     * Starts the lookup chain for the page on screen. Each chain ends in callGetApi, so saved
     * values are applied only after the page's spinners have adapters and id lists. For example,
     * index 3 runs yes/no, objective findings, restrictions, return to work, limitations, discuss,
     * BA and then callGetApi.
     */
    private void getValues(){
        if(current_page==0){
            // Index 0 binds the state list to both state spinners, then continues with the
            // tax-type list.
            getStates("Patient_State_Id","Billing_State_Id");
        }else if(current_page==1){
            // Both arguments name the carrier state spinner, so only that spinner is bound.
            // getStates then goes straight to callGetApi for index 1.
            getStates("Carrier_State_Id","Carrier_State_Id");
        }else if(current_page==2){
            // The two-name overload binds yes/no options to Diagnostic_Tests_Id. For index 2 it
            // continues with the appointment list.
            getYesNo("Diagnostic_Tests_Id","Diagnostic_Tests_Id");
        }else if(current_page==3){
            // The five-name overload binds yes/no options to all five spinners. For index 3 it
            // continues with the objective-findings lookup.
            getYesNo("Competent_Id","Complaints_Consistent_Id","Working_Now_Id","Work_Restrictions_Id","Rehabilitation_Id");
        }
    }

    /**
     * Redraws current_page in two passes. The first pass inflates one row per entry and stores the
     * row's widgets and outer container in the entry. The second wires visibility listeners and
     * collects dependents, which needs every widget on the page to exist already. The method ends
     * by setting the back label and calling getValues, so each render fetches options and saved
     * values again.
     */
    private void generateUI(){
        // Cleared first so that drawing a page again, for example after going back, drops the
        // entries collected by the previous render.
        Diagnostic_Tests_Id_dependents.clear();
        Can_Return_Work_With_Limitations_dependents.clear();
        main_container.removeAllViews();
        // A new inner layout for each render. It is wrapped in a ScrollView further down so that
        // long pages scroll.
        container = new LinearLayout(NYProgressForm.this);
        container.setOrientation(LinearLayout.VERTICAL);
        // Branches are chosen by entry type. An entry whose type matches no branch gets no row and
        // no widget references.
        for(int i=0;i<PageFields.get(current_page).size();i++){
            // Title rows show tittle, while the other row types show description.
            if(SWAFormQuestion.TYPE_TITLE==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.swa_title_item, null, false);
                ((TextView)view.findViewById(R.id.txtFormTitle)).setText(PageFields.get(current_page).get(i).tittle);
                // hideBorder replaces the row background with plain white. Every row type checks
                // it in the same way.
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                // The stored container is the row's outer view; listeners hide and show whole rows
                // through it.
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(SWAFormQuestion.TYPE_HEADER==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_header_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(SWAFormQuestion.TYPE_QUESTION==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_text_box_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                EditText textarea = (EditText)view.findViewById(R.id.value);
                // Storing the EditText in the entry lets getvalue, setValue and the listeners
                // reach this row later.
                PageFields.get(current_page).get(i).textarea = textarea;
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(DynamicFormFeild.TYPE_AREA ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_text_area_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                EditText textarea = (EditText)view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = textarea;
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(DynamicFormFeild.TYPE_DATE ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_date_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                TextView value = (TextView)view.findViewById(R.id.value);
                // The text view, not an EditText, holds the date, so the date can only be set
                // through the picker.
                PageFields.get(current_page).get(i).textview=value;
                // The loop index is copied into a final local so that the click handler opens the
                // picker for this row's position.
                final int finalI = i;
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loaddatepicker(finalI);
                    }
                });
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(DynamicFormFeild.TYPE_TIME ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_time_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                TextView value = (TextView)view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview=value;
                // Time rows follow the date-row pattern but open timePicker, which receives the
                // position directly.
                final int finalI = i;
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePicker(finalI);
                    }
                });
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(DynamicFormFeild.TYPE_SPINNER ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_spinner_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                Spinner spinner = (Spinner)view.findViewById(R.id.value);
                // The spinner has no adapter yet; the lookup chain started by getValues sets one.
                PageFields.get(current_page).get(i).spinner=spinner;
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(DynamicFormFeild.TYPE_CHECK ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_check_box_item, null, false);
                ((TextView)view.findViewById(R.id.label)).setText(PageFields.get(current_page).get(i).description);
                // Despite its name, this local holds the row's CheckBox.
                CheckBox spinner = (CheckBox)view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).checkBox =spinner;
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(DynamicFormFeild.TYPE_CHECK_AREA ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_check_box_text_item, null, false);
                // Check-area rows have no label; only the EditText is kept, and the second pass
                // hides it.
                EditText textarea = (EditText) view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = textarea;
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(SWAFormQuestion.TYPE_DIVIDER ==PageFields.get(current_page).get(i).type){
                // Divider rows inflate a separator layout that has no input of its own.
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_bottom_item, null, false);
                LinearLayout container_buttom = (LinearLayout)view.findViewById(R.id.container);
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
            else if(SWAFormQuestion.TYPE_FOOTER ==PageFields.get(current_page).get(i).type){
                View view= LayoutInflater.from(NYProgressForm.this).inflate(R.layout.dynamic_end_item, null, false);
                // next always refers to the footer of the most recent render.
                next = (Button)view.findViewById(R.id.btn_continue);
                next.setText(PageFields.get(current_page).get(i).tittle);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The page advances only when the save request succeeds; see
                        // callInsertAPI.
                        callInsertAPI();
                    }
                });
                LinearLayout container_buttom = (LinearLayout)view.findViewById(R.id.container);
                if(PageFields.get(current_page).get(i).hideBorder)
                    ((LinearLayout)view.findViewById(R.id.container)).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout)view.findViewById(R.id.container);
                container.addView(view);
            }
        }
        // A ScrollView takes a single child, which is why all rows sit in one inner container.
        ScrollView sc = new ScrollView(NYProgressForm.this);
        sc.addView(container);
        main_container.addView(sc);

        // Second pass. All rows now exist, so an entry can look up its controlling checkbox or its
        // sibling rows by tag.
        for(int i=0;i<PageFields.get(current_page).size();i++){
            // set visibility or assign ids
            if(PageFields.get(current_page).get(i).type==(DynamicFormFeild.TYPE_CHECK_AREA)){
                ((PageFields.get(current_page).get(i).textarea)).setVisibility(View.GONE);
                // Hides the text box, then attaches a listener to the checkbox named by
                // master_tag. getItembytag searches only the current page, so the controlling
                // checkbox has to be on the same page as the text box.
                final int finalI = i;
                ((CheckBox)getItembytag(PageFields.get(current_page).get(i).master_tag)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Unticking hides the box and empties it, so an unticked item is saved
                        // with empty text rather than the old text.
                        if(b){
                            (PageFields.get(current_page).get(finalI).textarea).setVisibility(View.VISIBLE);
                        }else{
                            (PageFields.get(current_page).get(finalI).textarea).setVisibility(View.GONE);
                            (PageFields.get(current_page).get(finalI).textarea).setText("");
                        }
                    }
                });
            }
            // Branches match on tag and are tried in order, so an entry takes only the first
            // branch whose names it matches.
            if(PageFields.get(current_page).get(i).tag.equals("Diagnostic_Tests_Id")){
                Diagnostic_Tests_Id = PageFields.get(current_page).get(i).spinner;
                Diagnostic_Tests_Id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 1 is used rather than an id. getYesNo adds no Select row, so
                        // position 1 is the second option returned by the server.
                        if(i==1) {
                            for(int j=0;j<Diagnostic_Tests_Id_dependents.size();j++) {
                                Diagnostic_Tests_Id_dependents.get(j).container.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            // Hiding the group also unticks each checkbox in it. Each untick fires
                            // that box's check-area listener, which hides and empties its text box
                            // as well.
                            for(int j=0;j<Diagnostic_Tests_Id_dependents.size();j++) {
                                Diagnostic_Tests_Id_dependents.get(j).container.setVisibility(View.GONE);
                                if(Diagnostic_Tests_Id_dependents.get(j).type ==(DynamicFormFeild.TYPE_CHECK)){
                                    Diagnostic_Tests_Id_dependents.get(j).checkBox.setChecked(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Appointment_Id")){
                // The listener looks up the selected position in ids, the id list bound by
                // getAppointment. That list starts with id 0 for the Select row, so position 0
                // hides Months.
                Appointment_Id = PageFields.get(current_page).get(i);
                Appointment_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // For example, if the fifth server item has id 6, the leading Select row
                        // puts it at position 5, and choosing it shows Months.
                        if(Appointment_Id.ids.get(i).equals("6")){
                            Appointment_Id_dependents.container.setVisibility(View.VISIBLE);
                        }else{
                            Appointment_Id_dependents.container.setVisibility(View.GONE);
                            // Emptying the Months text when it is hidden keeps an old month count
                            // out of the saved data.
                            Appointment_Id_dependents.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else if(PageFields.get(current_page).get(i).tag.equals("CT_Scan_YN") || PageFields.get(current_page).get(i).tag.equals("EMG_YN")
                    || PageFields.get(current_page).get(i).tag.equals("MRI_YN") || PageFields.get(current_page).get(i).tag.equals("Labs_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Xrays_YN") || PageFields.get(current_page).get(i).tag.equals("Other_Tests_YN")){
                // The six test checkboxes join the diagnostic-tests dependents.
                Diagnostic_Tests_Id_dependents.add(PageFields.get(current_page).get(i));
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Chiropractor_YN") || PageFields.get(current_page).get(i).tag.equals("Family_Physician_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Occupational_Therapist_YN") || PageFields.get(current_page).get(i).tag.equals("Physical_Therapist_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Specialist_YN") || PageFields.get(current_page).get(i).tag.equals("Other_Referrals_YN")
                    || PageFields.get(current_page).get(i).description.equals("If Yes, check all that apply :") || PageFields.get(current_page).get(i).description.equals("Tests:")
                    || PageFields.get(current_page).get(i).description.equals("Referrals:")){
                // The referral checkboxes join the same group. The three headers are matched by
                // description text, so they hide and show with the checkboxes.
                Diagnostic_Tests_Id_dependents.add(PageFields.get(current_page).get(i));
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Bending_YN") || PageFields.get(current_page).get(i).tag.equals("Climbing_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Environmental_YN") || PageFields.get(current_page).get(i).tag.equals("Kneeling_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Lifting_YN") || PageFields.get(current_page).get(i).tag.equals("Operating_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Operation_YN") || PageFields.get(current_page).get(i).tag.equals("Personal_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Sitting_YN") || PageFields.get(current_page).get(i).tag.equals("Standing_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Public_Transportation_YN") || PageFields.get(current_page).get(i).tag.equals("Upper_Extremitites_YN")
                    || PageFields.get(current_page).get(i).tag.equals("Work_Other_YN")){
                // The limitation checkboxes are collected for the Patient_Return_Work_Id listener.
                Can_Return_Work_With_Limitations_dependents.add(PageFields.get(current_page).get(i));
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Months")){
                // Months becomes the row that the appointment listener toggles.
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Working_Now_Id")){
                // From here on each branch also overwrites Appointment_Id_dependents, but the
                // listeners read the named fields such as Working_Now_Id and Work_Restrictions_Id.
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Working_Now_Id = Appointment_Id_dependents;
                // The listener uses Work_Restrictions_Id, which is assigned later in this loop. It
                // runs only once the spinner has an adapter, which happens in a network callback
                // after this loop has finished.
                Working_Now_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Id 1 reveals the restrictions question. Any other id hides it and calls
                        // setValue with 0 on it.
                        if(Working_Now_Id.ids.get(i).equals("1")){
                            Work_Restrictions_Id.container.setVisibility(View.VISIBLE);
                        }else{
                            Work_Restrictions_Id.container.setVisibility(View.GONE);
                            Work_Restrictions_Id.setValue("0");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Work_Restrictions_Id")){
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Work_Restrictions_Id = Appointment_Id_dependents;
                Work_Restrictions_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Id 1 reveals both the description row and the duration row. Otherwise
                        // both are hidden and reset: the text to empty and the spinner through
                        // setValue with 0.
                        if(Work_Restrictions_Id.ids.get(i).equals("1")){
                            Work_Restrictions.container.setVisibility(View.VISIBLE);
                            Restrictions_Id.container.setVisibility(View.VISIBLE);
                        }else{
                            Work_Restrictions.container.setVisibility(View.GONE);
                            Work_Restrictions.setValue("");
                            Restrictions_Id.container.setVisibility(View.GONE);
                            Restrictions_Id.setValue("0");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Work_Restrictions_describe")){
                // The description row is captured so that the Work_Restrictions_Id listener can
                // show, hide and empty it.
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Work_Restrictions = Appointment_Id_dependents;
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Restrictions_Id")){
                // The duration spinner is captured for the same listener. Its options come from
                // getlRestrictions.
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Restrictions_Id = Appointment_Id_dependents;
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Patient_Return_Work_Id")){
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Patient_Return_Work_Id = Appointment_Id_dependents;
                // Reads three rows assigned later in this loop, plus the limitation checkbox list.
                // Like the other listeners it runs after the adapters are set, when all of these
                // are in place.
                Patient_Return_Work_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(Patient_Return_Work_Id.ids.get(i).equals("1")){//Patient cannot return to work at this time
                            Cannot_Return_Work.container.setVisibility(View.VISIBLE);
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_Without_Limitations_Date.textview.setText("");
                            Can_Return_Work_With_Limitations_Date.textview.setText("");
                            // Choosing cannot-return also hides and unticks the limitation
                            // checkboxes, so none of them is saved as ticked.
                            for(int j=0;j<Can_Return_Work_With_Limitations_dependents.size();j++){
                                Can_Return_Work_With_Limitations_dependents.get(j).container.setVisibility(View.GONE);
                                if(Can_Return_Work_With_Limitations_dependents.get(j).type ==(DynamicFormFeild.TYPE_CHECK)){
                                    Can_Return_Work_With_Limitations_dependents.get(j).checkBox.setChecked(false);
                                }
                            }
                        }
                        else if(Patient_Return_Work_Id.ids.get(i).equals("2")){//Patient can return to work without limitations
                            Cannot_Return_Work.container.setVisibility(View.GONE);
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.VISIBLE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.GONE);
                            Cannot_Return_Work.textarea.setText("");
                            Can_Return_Work_With_Limitations_Date.textview.setText("");
                            for(int j=0;j<Can_Return_Work_With_Limitations_dependents.size();j++){
                                Can_Return_Work_With_Limitations_dependents.get(j).container.setVisibility(View.GONE);
                                if(Can_Return_Work_With_Limitations_dependents.get(j).type ==(DynamicFormFeild.TYPE_CHECK)){
                                    Can_Return_Work_With_Limitations_dependents.get(j).checkBox.setChecked(false);
                                }
                            }
                        }
                        else if(Patient_Return_Work_Id.ids.get(i).equals("3")){//Patient can return to work with limitations
                            Cannot_Return_Work.container.setVisibility(View.GONE);
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.VISIBLE);
                            Cannot_Return_Work.textarea.setText("");
                            Can_Return_Work_Without_Limitations_Date.textview.setText("");
                            for(int j=0;j<Can_Return_Work_With_Limitations_dependents.size();j++){
                                // Only this branch reveals the limitation checkboxes. It shows
                                // them without changing whether they are ticked.
                                Can_Return_Work_With_Limitations_dependents.get(j).container.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            // Any other id, including 0 from the leading Select row, hides all
                            // three rows and empties every related value.
                            Cannot_Return_Work.container.setVisibility(View.GONE);
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.GONE);
                            Cannot_Return_Work.textarea.setText("");
                            Can_Return_Work_Without_Limitations_Date.textview.setText("");
                            Can_Return_Work_With_Limitations_Date.textview.setText("");
                            for(int j=0;j<Can_Return_Work_With_Limitations_dependents.size();j++){
                                Can_Return_Work_With_Limitations_dependents.get(j).container.setVisibility(View.GONE);
                                if(Can_Return_Work_With_Limitations_dependents.get(j).type ==(DynamicFormFeild.TYPE_CHECK)){
                                    Can_Return_Work_With_Limitations_dependents.get(j).checkBox.setChecked(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Cannot_Return_Work")){
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Cannot_Return_Work = Appointment_Id_dependents;
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Can_Return_Work_Without_Limitations_Date")){
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Can_Return_Work_Without_Limitations_Date = Appointment_Id_dependents;
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Can_Return_Work_With_Limitations_Date")){
                Appointment_Id_dependents = PageFields.get(current_page).get(i);
                Can_Return_Work_With_Limitations_Date = Appointment_Id_dependents;
            }
            else if(PageFields.get(current_page).get(i).tag.equals("BA_Id")){
                // Captured so that its listener can toggle Provider_Specialty.
                BA_Id = PageFields.get(current_page).get(i);
                BA_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Id 2 shows Provider_Specialty; other ids hide it and empty its text.
                        // Provider_Specialty is assigned two entries later in this loop, before
                        // any selection can arrive.
                        if(BA_Id.ids.get(i).equals("2")){
                            Provider_Specialty.container.setVisibility(View.VISIBLE);
                        }else{
                            Provider_Specialty.container.setVisibility(View.GONE);
                            Provider_Specialty.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else if(PageFields.get(current_page).get(i).tag.equals("Provider_Specialty")){
                // The row that the BA_Id listener shows and empties.
                Provider_Specialty = PageFields.get(current_page).get(i);
            }
        }
        // On the first page the back label is hidden only when the dashboard type stored in
        // SharedPrefManager is 0. In every other case it is shown.
        if(SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType()==0 && current_page == 0){
            tvBack.setVisibility(View.INVISIBLE);
        } else
            tvBack.setVisibility(View.VISIBLE);
        // Called after wiring, so the selection events raised when adapters are set find their
        // listeners already attached.
        getValues();
    }

    LinearLayout container;
    LinearLayout main_container;
    LinearLayout Another_Provider_Treat_Details_Container;
    LinearLayout Similar_Injury_When_Container;
    ScrollView mScrollView;
    /**
     * Shows an error dialog with an entry animation. OK plays the exit animations, then dismisses
     * the dialog 500 ms later. Any exception while building the dialog is only printed.
     */
    private void showValidationAlert(final String msg) {
        try {
            final Dialog dialog = new Dialog(NYProgressForm.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView tvTittle=(TextView)dialog.findViewById(R.id.txtPoptittle);
            tvmessage.setText(msg);
            tvTittle.setText("Error");
            final ImageView img=(ImageView)dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(NYProgressForm.this, R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(NYProgressForm.this, R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(NYProgressForm.this, R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(NYProgressForm.this, R.anim.slide_up);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay gives the exit animations time to run before the dialog
                    // disappears.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            img.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void continueClicked() {

    }

    public void moveToNextPage(int page){
    }

    /**
     * Opens the provider dashboard with the user id and name from SharedPrefManager. The new-task
     * and clear-task flags remove this form from the back stack.
     */
    public void gotoDashBoard(String more){
        Intent startNext=new Intent(this, ProviderDashboard.class);
        startNext.putExtra("key", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
        startNext.putExtra("DoctorName", SharedPrefManager.getInstance(NYProgressForm.this).getUserName());
        startNext.putExtra("loginname", SharedPrefManager.getInstance(NYProgressForm.this).getUserName());
        // Any non-empty argument adds a completelater extra with an empty value, so the receiver
        // can only test whether the key is present.
        if(!more.equals(""))
            startNext.putExtra("completelater", "");
        startNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startNext);
    }

    /**
     * Plain exit used by the back label on the first page; it sends no completelater extra.
     */
    public void gotoDashBoard(){
        gotoDashBoard("");
    }

    /**
     * Opens the given PDF address in WebViewActivity with isNY set. Unlike gotoDashBoard, it
     * copies the key extra from this activity's launch intent rather than from SharedPrefManager.
     */
    public void gotoPDF(String url){
        Intent pdf=new Intent(this,WebViewActivity.class);
        pdf.putExtra("key", getIntent().getStringExtra("key"));
        pdf.putExtra("DoctorName", SharedPrefManager.getInstance(NYProgressForm.this).getUserName());
        pdf.putExtra("loginname", SharedPrefManager.getInstance(NYProgressForm.this).getUserName());
        pdf.putExtra("url",url);
        pdf.putExtra("isNY",true);
        pdf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pdf);
    }

    /**
     * Tells the user that the form can be finished later. Confirming goes to the dashboard with
     * the completelater extra.
     */
    public void continueLaterClicked(){
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    private void showContinueLaterAlert(final String msg) {
        try {
            final Dialog dialog = new Dialog(NYProgressForm.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so it closes only through its two buttons.
            dialog.setCancelable(false);
            final TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            final TextView tvTittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvmessage.setText(msg);
            tvTittle.setText("Info");
            final ImageView img = (ImageView) dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_info_icon);
            final TextView tvNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvYes = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The non-empty argument marks this dashboard launch as a
                            // complete-later exit.
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });
            // Cancel only plays the exit animations and closes the dialog, leaving the form on the
            // same page.
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img.startAnimation(slide_down_exit);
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
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            img.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system back action only shows a message. Page navigation inside the form goes through
     * tvBack.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }
    /**
     * The same dialog as showValidationAlert, but titled Info, with the info icon, and not
     * cancelable.
     */
    private void showbackbuttonmessage(String msg) {
        try {
            final Dialog dialog = new Dialog(NYProgressForm.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView tvOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tvmessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView tvTittle=(TextView)dialog.findViewById(R.id.txtPoptittle);
            tvmessage.setText(msg);
            tvTittle.setText("Info");
            final ImageView img=(ImageView)dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            img.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker preset to today and records which row asked for it; myDateListener
     * writes the result.
     */
    private void loaddatepicker(int pos) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, mYear, mMonth, mDay);
        // Stored before the dialog appears because the shared listener has no other way to know
        // the row.
        selected_date_index = pos;
        dialog.show();
    }
    /**
     * Shared by all date rows. It writes into the row at selected_date_index on the page that is
     * current when the date is set.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // DatePicker months are zero-based, hence the +1, and single digits get a
                    // leading zero. For example, month index 2 and day 5 become 03 and 05, giving
                    // 03/05/ followed by the year.
                    String month=String.valueOf(arg2+1);
                    if(month.length()==1)
                        month="0"+month;

                    String day=String.valueOf(arg3);
                    if(day.length()==1)
                        day="0"+day;
                    String arrival="";
                    // The year is appended as given, without padding.
                    arrival=month+"/"+day+"/"+arg1;
                    // set selected date into textview
                    PageFields.get(current_page).get(selected_date_index).textview.setText(arrival);
                }
            };

    /**
     * Opens a time picker in 24-hour mode preset to the current time; the chosen time is written
     * back in 12-hour form.
     */
    private void timePicker(final int pos){
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY); // Current hour
        int minute = now.get(Calendar.MINUTE); // Current minute
        TimePickerDialog  timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int selectedHour, int selectedMinute) {
                String amOrpm = "";
                // Hours 12 to 23 are PM, and 13 to 23 drop by 12. For example 13:05 becomes "01:05
                // PM", 12:30 becomes "12:30 PM", 9:04 becomes "09:04 AM" and 0:15 becomes "12:15 AM".
                if(selectedHour>11) {
                    amOrpm = "PM";
                    if(selectedHour>12)
                        selectedHour = selectedHour-12;
                }
                else {
                    amOrpm = "AM";
                    if(selectedHour==0)
                        selectedHour = 12;
                }

                String shour = "";
                // Hours are padded to two digits after the 12-hour conversion, so 9 becomes 09 and
                // 12 stays 12.
                if(selectedHour>9)
                    shour = String.valueOf(selectedHour);
                else
                    shour = "0" + String.valueOf(selectedHour);

                // Minutes are padded in the same way: 7 becomes 07, so 9:07 shows as 09:07 AM.
                String sMinute = "";
                if(selectedMinute>9)
                    sMinute = String.valueOf(selectedMinute);
                else
                    sMinute = "0" + String.valueOf(selectedMinute);
                // Uses the pos captured when the picker opened, rather than a shared index as the
                // date rows do.
                PageFields.get(current_page).get(pos).textview.setText(shour + ":" + sMinute+ " " + amOrpm);
            }
        }, hour, minute, true);//Yes 24 hour time
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Loads gender options into the spinner with the given tag on the current page, then loads
     * saved values. The lists are local to each call, so each call binds new list objects.
     */
    public void getGender(final String tag) {
        final ArrayList<String> gender = new ArrayList<>();
        final ArrayList<String> genderId = new ArrayList<>();
        try {
            gender.clear();
            genderId.clear();

            Map<String, String> jsonValues = new HashMap<String, String>();

            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("sTableName", "tblWorkStatus");

            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NYProgressForm.this, CONSTANTS.GET_GENDER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        String id = "";
                        String name = "";

                        // A Select row with id 0 comes first, so spinner position n maps to
                        // element n of genderId.
                        genderId.add("0");
                        gender.add("Select");
                        // Unlike the other lookups, an empty server list here skips both the
                        // adapter and the call to callGetApi.
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Pulling items from the array
                                id = jsonObject.getString("Sex_ID");
                                name = jsonObject.getString("Sex");

                                genderId.add(id);
                                gender.add(name);

                            }

                            ArrayAdapter<String> arrayAdapter
                                    = new ArrayAdapter<String>(
                                    NYProgressForm.this, android.R.layout.simple_spinner_item, gender);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Matches by tag on the page that is showing when the response
                            // arrives.
                            for(int i=0;i<PageFields.get(current_page).size();i++) {
                                if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = genderId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                }
                            }
                            callGetApi();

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
     * Builds one key per entry of the current page, keyed by tag. Checkboxes use getvalueCheckbox;
     * every other entry, including titles and headers, uses getvalue. A repeated tag overwrites
     * the earlier value, as JSONObject.put does. Any exception stops the loop, and the values
     * collected so far are returned.
     */
    private JSONObject getJsonFromFields(){
        JSONObject data = new JSONObject();
        try {
            for(int i=0;i<PageFields.get(current_page).size();i++) {
                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK) {
                    data.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalueCheckbox());
                }
                else{
                    data.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalue());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Saves the current page. It adds visit_id and Mode app to the field values, wraps them under
     * oNYForm together with the user key, and posts them to the page's insert URL.
     */
    private void callInsertAPI(){
        try {
            JSONObject oSWAForm = getJsonFromFields();
            // The visit id comes from SharedPrefManager, the same source that callGetApi and
            // generatePDF use.
            oSWAForm.put("visit_id",SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            oSWAForm.put("Mode","app");
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            params.put("oNYForm", oSWAForm);
            // The URL is chosen before the request, so the page saved is the one that was showing
            // when the button was pressed.
            final String url=INSERT_API.get(current_page);
            // Only onSuccess is implemented here, and it is the only place where current_page
            // advances or the PDF is requested.
            DataModel.sharedInstance().volleyJsonObjectPost(true,NYProgressForm.this, url, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // go to the next page, or generate the PDF after the last one
                        if(current_page<PageFields.size()-1){
                            // Advancing and then redrawing starts the next page's lookup chain
                            // through getValues.
                            current_page++;
                            generateUI();
                        }
                        else{
                            generatePDF();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches stored values for the visit from the current page's load URL and writes them into
     * the widgets. Each entry whose tag appears in the response object d gets setValue: a boolean
     * for checkboxes and a string for everything else. Tags missing from the response leave their
     * entry unchanged. An exception, such as a missing d object, stops the update and is only
     * printed.
     */
    public void callGetApi(){
        try{
            JSONObject parameters = new JSONObject();
            parameters.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            // Chosen when the request is made; the response is applied to whichever page is
            // current when it arrives.
            final String url=GET_API.get(current_page);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NYProgressForm.this, url, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("washington2",result.toString());
                        JSONObject obj = result.getJSONObject("d");
                        for(int j=0;j<PageFields.get(current_page).size();j++) {
                            if (obj.has(PageFields.get(current_page).get(j).tag)) {
                                // A checkbox entry whose value in d is not a boolean makes
                                // getBoolean throw, which ends the loop for the remaining entries.
                                if(PageFields.get(current_page).get(j).type ==(DynamicFormFeild.TYPE_CHECK)){
                                    PageFields.get(current_page).get(j).setValue(obj.getBoolean(PageFields.get(current_page).get(j).tag));
                                }
                                else {
                                    PageFields.get(current_page).get(j).setValue(obj.getString(PageFields.get(current_page).get(j).tag));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the state list and binds one adapter and one id list to the spinners named tag and
     * tag2. It then continues the chain for the current page: the tax-type list for index 0, saved
     * values for index 1 or 2.
     */
    public void getStates(final String tag,final String tag2) {
        try {
            // New lists for each call, so the spinners bound here hold their own copies and are
            // not touched by later lookups.
            final ArrayList<String> state = new ArrayList<>();
            final ArrayList<String> stateId = new ArrayList<>();
            Map<String, String> jsonValues = new HashMap<String, String>();

            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("sTableName", "tblStates");

            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.STATE_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        String id = "";
                        String name = "";

                        // A Select row with id 0 comes first, so position n of the spinner maps to
                        // element n of stateId.
                        stateId.add("0");
                        state.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Pulling items from the array
                                id = jsonObject.getString("id");
                                name = jsonObject.getString("name");
                                stateId.add(id);
                                state.add(name);
                            }

                            ArrayAdapter<String> arrayAdapter
                                    = new ArrayAdapter<String>(
                                    NYProgressForm.this, android.R.layout.simple_spinner_item, state);

                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // When tag and tag2 are equal, only the first branch matches, so that
                            // spinner is bound once.
                            for(int i=0;i<PageFields.get(current_page).size();i++) {
                                if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = stateId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                }
                                else if (PageFields.get(current_page).get(i).tag.equals(tag2)) {
                                    PageFields.get(current_page).get(i).ids = stateId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                }
                            }
                        }
                        // Sits outside the empty-list check, so the chain continues even when the
                        // server returns no states.
                        if(current_page==0) {
                            getTax("Tax_Id");
                        }else if(current_page==1){
                            callGetApi();
                        }else if(current_page==2){
                            callGetApi();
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
     * Asks the server to build the PDF for the visit, then opens it. The returned d.message is
     * appended to the view address prefix, and the result is passed to gotoPDF.
     */
    private void generatePDF(){
        JSONObject parameters = new JSONObject();
        try {

            parameters.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            // bSendMail is the opposite of the FROI flag stored in SharedPrefManager.
            parameters.put("bSendMail",!SharedPrefManager.getInstance(NYProgressForm.this).getFROI());

            String GENERATE_PDF_URL = CONSTANTS.NYPROGRESS_FROI_GENERATE_PDF;

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NYProgressForm.this, GENERATE_PDF_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf",result.toString());
                        JSONObject jsonObject = result.getJSONObject("d");
                        String filemessage = jsonObject.getString("message");
                        gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+filemessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both getYesNo overloads. Each call empties and refills these same list objects,
     * which the adapters and the ids of the bound entries also reference.
     */
    private ArrayList<String>  yesno = new ArrayList<String>();
    private ArrayList<String>  yesnoid = new ArrayList<String>();

    /**
     * Binds yes/no options to up to two spinners by tag. Unlike the other lookups it adds no
     * Select row, so position 0 is the first server option. It continues with getAppointment on
     * index 2 and with callGetApi otherwise.
     */
    public void getYesNo(final String Returned_To_Work_Id,final String Agree_Description_Of_Accident_Id) {
        try {
            // Emptying here also empties the lists behind any adapter bound by an earlier call,
            // because they are the same objects.
            yesno.clear();
            yesnoid.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            if (jsonArray.length() != 0) {

                                // Each item supplies Test_Id and Test_Name, so positions in yesno
                                // and yesnoid match one to one.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Test_Id");
                                    name = jsonObject.getString("Test_Name");
                                    yesnoid.add(id);
                                    yesno.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, yesno);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(Returned_To_Work_Id)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                    if (PageFields.get(current_page).get(i).tag.equals(Agree_Description_Of_Accident_Id)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }

                            // do the next seed
                            if(current_page==2){
                                // Index 2 needs the appointment list before its saved values;
                                // other pages go straight to loading them.
                                getAppointment("Appointment_Id");
                            }else{
                                callGetApi();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Five-name version used for index 3. It binds the shared yes/no options to every matching
     * spinner. It starts the objective-findings lookup only when current_page is 3; on any other
     * page the chain stops here and no saved values are loaded.
     */
    public void getYesNo(final String tag1,final String tag2,final String tag3,final String tag4, final String tag5) {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Test_Id");
                                    name = jsonObject.getString("Test_Name");
                                    yesnoid.add(id);
                                    yesno.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, yesno);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // The else-if chain binds each spinner once, even if two of the
                                // names are the same.
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag1)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                    else if (PageFields.get(current_page).get(i).tag.equals(tag2)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                    else if (PageFields.get(current_page).get(i).tag.equals(tag3)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                    else if (PageFields.get(current_page).get(i).tag.equals(tag4)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                    else if (PageFields.get(current_page).get(i).tag.equals(tag5)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }

                            //call objective findings
                            if(current_page==3){
                                getObjectiveFindings("Objective_Findings_Id");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tax-type labels and ids, emptied and refilled on each getTax call.
     */
    private ArrayList<String> tax = new ArrayList<String>();
    private ArrayList<String> taxid = new ArrayList<String>();
    /**
     * Loads tax types into the spinner with the given tag, with Select and id 0 first. It then
     * loads saved values when the page is index 0.
     */
    public void getTax(final String tag) {
        try {
            tax.clear();
            taxid.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_TAX, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            taxid.add("0");
                            tax.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Tax_Id");
                                    name = jsonObject.getString("Tax");
                                    taxid.add(id);
                                    tax.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, tax);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = taxid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }

                            // do the next seed
                            if(current_page==0) {
                                // Final step of the index 0 chain, after both state spinners and
                                // the tax spinner are bound.
                                callGetApi();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doctor-type labels and ids, emptied and refilled on each getDoctorType call.
     */
    private ArrayList<String> doctorType = new ArrayList<String>();
    private ArrayList<String> doctorTypeId = new ArrayList<String>();
    /**
     * Loads doctor types, reading Doctor_Type_Id and Doctor_Type, into the tagged spinner with a
     * leading Select row with id 0. It then calls callGetApi whatever the current page is.
     */
    public void getDoctorType(final String tag) {
        try {
            doctorType.clear();
            doctorTypeId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_DOC_TYPE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            doctorTypeId.add("0");
                            doctorType.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Doctor_Type_Id");
                                    name = jsonObject.getString("Doctor_Type");
                                    doctorTypeId.add(id);
                                    doctorType.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, doctorType);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = doctorTypeId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }

                            // do the next seed
                            callGetApi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restriction-duration labels and ids for the Restrictions_Id spinner.
     */
    private ArrayList<String> medical = new ArrayList<String>();
    private ArrayList<String> medicalId = new ArrayList<String>();
    /**
     * Step of the index 3 chain. It fills the tagged spinner from Restrictions_Id and Restrictions
     * pairs, after a Select row with id 0, then continues with the return-to-work lookup.
     */
    public void getlRestrictions(final String tag) {
        try {
            medical.clear();
            medicalId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPROGRESS_FROI_MED_REST, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            medicalId.add("0");
                            medical.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Restrictions_Id");
                                    name = jsonObject.getString("Restrictions");
                                    medicalId.add(id);
                                    medical.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, medical);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = medicalId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getPatientReturnWork("Patient_Return_Work_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Follow-up appointment labels and ids; Appointment_Id listens on the ids list.
     */
    private ArrayList<String> appoint = new ArrayList<String>();
    private ArrayList<String> appointId = new ArrayList<String>();
    /**
     * Fills the appointment spinner, with a Select row with id 0 first, then loads saved values.
     * In this list, id 6 reveals the Months row.
     */
    public void getAppointment(final String tag) {
        try {
            appoint.clear();
            appointId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_APPOINTMENT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            appointId.add("0");
                            appoint.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Appointment_Id");
                                    name = jsonObject.getString("Appointment");
                                    appointId.add(id);
                                    appoint.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, appoint);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = appointId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            callGetApi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Device labels and ids for getDevice.
     */
    private ArrayList<String> device = new ArrayList<String>();
    private ArrayList<String> deviceId = new ArrayList<String>();

    /**
     * Fills the tagged spinner from Device_Id and Device pairs, with a Select row first, then
     * continues with getAppointment and therefore ends with saved values.
     */
    public void getDevice(final String tag) {
        try {
            device.clear();
            deviceId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_DEVICE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            deviceId.add("0");
                            device.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Device_Id");
                                    name = jsonObject.getString("Device");
                                    deviceId.add(id);
                                    device.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, device);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = deviceId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getAppointment("Appointment_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limitation-duration labels and ids for Limitations_Id.
     */
    private ArrayList<String> limit = new ArrayList<String>();
    private ArrayList<String> limitId = new ArrayList<String>();

    /**
     * Step of the index 3 chain after return to work. It fills Limitations_Id from Limitations_Id
     * and Limitations pairs, then continues with getDiscuss.
     */
    public void getLimitations(final String tag) {
        try {
            limit.clear();
            limitId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_LIMITATIONS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            limitId.add("0");
                            limit.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Limitations_Id");
                                    name = jsonObject.getString("Limitations");
                                    limitId.add(id);
                                    limit.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, limit);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = limitId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getDiscuss("Discuss_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels and ids for the return-to-work discussion spinner.
     */
    private ArrayList<String> discuss = new ArrayList<String>();
    private ArrayList<String> discussId = new ArrayList<String>();

    /**
     * Step of the index 3 chain. It fills Discuss_Id, with a Select row first, then continues with
     * getBA.
     */
    public void getDiscuss(final String tag) {
        try {
            discuss.clear();
            discussId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_DISCUSS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            discussId.add("0");
                            discuss.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Discuss_Id");
                                    name = jsonObject.getString("Discuss");
                                    discussId.add(id);
                                    discuss.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, discuss);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = discussId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getBA("BA_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Objective-findings labels and ids.
     */
    private ArrayList<String> find = new ArrayList<String>();
    private ArrayList<String> findId = new ArrayList<String>();

    /**
     * First lookup after the yes/no list on index 3. It fills Objective_Findings_Id, with a Select
     * row with id 0 first, then continues with getlRestrictions.
     */
    public void getObjectiveFindings(final String tag) {
        try {
            find.clear();
            findId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_OBJ_FINDINGS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            findId.add("0");
                            find.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Objective_Findings_Id");
                                    name = jsonObject.getString("Objective_Findings");
                                    findId.add(id);
                                    find.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, find);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = findId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getlRestrictions("Restrictions_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return-to-work labels and ids, read by the Patient_Return_Work_Id listener.
     */
    private ArrayList<String> patientReturn = new ArrayList<String>();
    private ArrayList<String> patientReturnId = new ArrayList<String>();

    /**
     * Fills Patient_Return_Work_Id, then continues with getLimitations. The leading Select row has
     * id 0, which falls into that listener's final branch and hides all three rows.
     */
    public void getPatientReturnWork(final String tag) {
        try {
            patientReturn.clear();
            patientReturnId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_PATIENT_RETURN_WORK, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            patientReturnId.add("0");
                            patientReturn.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("Patient_Return_Work_Id");
                                    name = jsonObject.getString("Patient_Return_Work");
                                    patientReturnId.add(id);
                                    patientReturn.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, patientReturn);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = patientReturnId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getLimitations("Limitations_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Patient-work labels and ids for getPatientWork.
     */
    private ArrayList<String> patientWork = new ArrayList<String>();
    private ArrayList<String> patientWorkId = new ArrayList<String>();

    /**
     * Fills the tagged spinner from PatientWork_Id and PatientWork pairs, with a Select row first,
     * then continues with getPatientReturnWork.
     */
    public void getPatientWork(final String tag) {
        try {
            patientWork.clear();
            patientWorkId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_PATIENT_WORK, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            patientWorkId.add("0");
                            patientWork.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("PatientWork_Id");
                                    name = jsonObject.getString("PatientWork");
                                    patientWorkId.add(id);
                                    patientWork.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, patientWork);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = patientWorkId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            getPatientReturnWork("Patient_Return_Work_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Provider authorization labels and ids, read by the BA_Id listener.
     */
    private ArrayList<String> ba = new ArrayList<String>();
    private ArrayList<String> baId = new ArrayList<String>();

    /**
     * Last lookup of the index 3 chain. It loads the BA options, where id 2 reveals
     * Provider_Specialty, then loads saved values.
     */
    public void getBA(final String tag) {
        try {
            ba.clear();
            baId.clear();
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(NYProgressForm.this).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(NYProgressForm.this).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, NYProgressForm.this, CONSTANTS.NYPREPORT_FROI_BA, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();

                        if (jsonStr != null && jsonStr.length()!=0) {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray jsonArray = obj.getJSONArray("d");
                            String id = "";
                            String name = "";

                            baId.add("0");
                            ba.add("Select");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Pulling items from the array
                                    id = jsonObject.getString("BA_Id");
                                    name = jsonObject.getString("BA");
                                    baId.add(id);
                                    ba.add(name);
                                }

                                ArrayAdapter<String> arrayAdapter
                                        = new ArrayAdapter<String>(
                                        NYProgressForm.this, android.R.layout.simple_spinner_item, ba);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int i=0;i<PageFields.get(current_page).size();i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = baId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(arrayAdapter);
                                    }
                                }
                            }
                            // do the next seed
                            callGetApi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the CheckBox of the first entry on the current page with the given tag, or null when
     * none matches. generateUI sets this widget only on checkbox rows.
     */
    private View getItembytag(String tag) {
        Log.e("mastert_tag",tag);
        for(int i=0;i<PageFields.get(current_page).size();i++){
            if(PageFields.get(current_page).get(i).tag.equals(tag)){
                return PageFields.get(current_page).get(i).checkBox;
            }
        }
        return null;
    }
}
