/*
 * Runs a six-page injury report form as an Android activity. Each page is a list of
 * DynamicFormFeild entries, and generateUI turns that list into inflated rows inside a fresh
 * ScrollView. Each time a page is built, getValues starts a page-specific chain of lookup
 * requests: each request fills one or more spinners and then starts the next. Every chain ends in
 * callGetApi, which copies the values already saved on the server for the current visit into the
 * new widgets. The footer button posts the page through callInsertAPI; on success the next page is
 * built, and after the last page generatePDF fetches the document and opens it. current_page is
 * the shared index that every builder, callback and lookup reads.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page definitions live for the whole activity, but their widgets are rebuilt on every page
 * change. Values shown after moving between pages therefore come from the server reload in
 * callGetApi, not from the widgets that were on screen before.
 */
public class NYFROIForm extends AppCompatActivity {

    /**
     * Vertical column holding the current page's rows. Each generateUI call replaces it with a new
     * instance and wraps it in a new ScrollView.
     */
    LinearLayout container;
    /**
     * Layout from activity_new_dynamic_form that receives the page's ScrollView. It is emptied at
     * the start of generateUI, so only one page is on screen at a time.
     */
    LinearLayout main_container;
    TextView page_tittle;
    /**
     * Top back control. It steps one page back, or opens the dashboard when on the first page. It
     * is the only way back, because onBackPressed only shows a message.
     */
    TextView tvBack;

    /**
     * Zero-based index of the page on screen, from 0 to 5. It indexes PageFields, INSERT_API and
     * GET_API together, so those three lists must keep the same length and page order. It changes
     * only just before generateUI runs again.
     */
    int current_page = 0;

    /**
     * One inner list per page, in display order. Each entry describes a row. After generateUI it
     * also holds the widget built for that row (textarea, textview, spinner or checkBox), which
     * getvalue, setValue and the lookup callbacks then read or fill.
     */
    ArrayList<ArrayList<DynamicFormFeild>> PageFields = new ArrayList<>();
    /**
     * Save endpoint for each page, filled in onCreate. callInsertAPI picks the one at
     * current_page.
     */
    ArrayList<String> INSERT_API = new ArrayList<>();
    /**
     * Load endpoint for each page, read by callGetApi at current_page.
     */
    ArrayList<String> GET_API = new ArrayList<>();
    /**
     * Footer button of the page built most recently; each footer row reassigns it.
     */
    Button next;
    ScrollView mScrollView;

    //search
    public EditText searcharea;
    /**
     * Together with searcharea, these point at the widgets of the search row built most recently.
     * Single fields are enough because each page has at most one TYPE_SEARCH row; pages three and
     * six have none.
     */
    public RecyclerView searchview;
    public String searchid;
    /**
     * Adapter for the country results list. A new one is created with each search row, and it is
     * notified whenever arrayOfPatients changes.
     */
    public ContentAdapter patientAdapter;
    /**
     * Country matches from getCountry, backing patientAdapter. One list serves every page. It is
     * cleared before each lookup and after a pick, which collapses the results list.
     */
    public ArrayList<Company> arrayOfPatients = new ArrayList<>();

    /**
     * Gate for the country lookup in the search box's TextWatcher. When true, typing can call
     * getCountry; it is false while a chosen or loaded country is shown. Every place that calls
     * searcharea.setText sets this flag first, so the watcher sees the intended value during that
     * same call.
     */
    boolean getData;
    /**
     * Loading placeholder of the search row, visible while a country request is in flight.
     */
    ShimmerFrameLayout pshimmerContainer;
    /**
     * Clear icon of the search row. It is visible only while a country is locked into the box.
     */
    ImageView img_clear;

    /**
     * Position, within the current page, of the date row whose picker is open. The single
     * myDateListener cannot tell which row opened it, so loaddatepicker records the row here
     * before showing the dialog.
     */
    int selected_date_index = 0;
    /**
     * Writes the picked date into the row at selected_date_index as MM/DD/YYYY, with month and day
     * padded to two digits.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                    // DatePicker months start at zero, so 1 is added. A month argument of 8
                    // becomes "9" and then "09" after padding.
                    String s_month = String.valueOf(arg2 + 1);
                    s_month = s_month.length() == 1 ? "0" + s_month : s_month;
                    String s_day = String.valueOf(arg3);
                    // A day of 5 becomes "05"; two-digit days pass through unchanged.
                    s_day = s_day.length() == 1 ? "0" + s_day : s_day;
                    // The target row is looked up on the current page at the moment the date is
                    // set. The page must therefore not change while the dialog is open.
                    PageFields.get(current_page).get(selected_date_index).textview.setText(s_month + "/" + s_day + "/" + arg1);
                }
            };

    /**
     * Option names and their ids, kept as parallel lists: position i in one matches position i in
     * the other. The id list is handed to the field along with an adapter over the name list.
     */
    private ArrayList<String> yesno = new ArrayList<String>();
    private ArrayList<String> yesnoid = new ArrayList<String>();

    /**
     * Filled by getCountry alongside arrayOfPatients, with a leading "Select"/"0" pair. The rows
     * shown to the user come from arrayOfPatients.
     */
    private ArrayList<String> country = new ArrayList<String>();
    private ArrayList<String> countryId = new ArrayList<String>();

    /**
     * The pairs below follow the same layout. Each belongs to one lookup method, which clears it
     * before its request and refills it with a "Select"/"0" entry first.
     */
    private ArrayList<String> workWeek = new ArrayList<String>();
    private ArrayList<String> workWeekId = new ArrayList<String>();

    private ArrayList<String> workDays = new ArrayList<String>();
    private ArrayList<String> workDaysId = new ArrayList<String>();

    private ArrayList<String> treat = new ArrayList<String>();
    private ArrayList<String> treatId = new ArrayList<String>();

    private ArrayList<String> death = new ArrayList<String>();
    private ArrayList<String> deathId = new ArrayList<String>();

    private ArrayList<String> workType = new ArrayList<String>();
    private ArrayList<String> workTypeId = new ArrayList<String>();

    private ArrayList<String> premises = new ArrayList<String>();
    private ArrayList<String> premisesId = new ArrayList<String>();

    private ArrayList<String> insureType = new ArrayList<String>();
    private ArrayList<String> insureTypeId = new ArrayList<String>();

    /**
     * Sets the header, builds all six page definitions and both endpoint lists, then renders page
     * 0. The definitions must exist before generateUI, because it reads
     * PageFields.get(current_page) at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dynamic_form);
        page_tittle = findViewById(R.id.page_tittle);
        page_tittle.setText("New York Employer FROI");

        // The screen draws its own header (page_tittle and tvBack), so the action bar is hidden
        // whenever one exists.
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        tvBack = findViewById(R.id.tvBack);
        // On a later page this steps back and rebuilds, which also reloads that page's saved
        // answers from the server through the lookup chain. On page 0 it opens the dashboard
        // instead.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current_page > 0) {
                    current_page--;
                    generateUI();
                } else {
                    gotoDashBoard();
                }
            }
        });


        //Page 1
        ArrayList<DynamicFormFeild> page_1 = new ArrayList<>();
        // Rows are added in display order. Input rows take a label and the tag used as the JSON
        // key both when saving and when loading. Title, divider and footer rows take only a
        // caption.
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "WCB case number(JCN) :", "WCB_Case_Number", true));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Claim administrator Claim number :", "Claim_Number", true));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Insurer/Claim Administrator Information"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Insurer name :", "Insurer_Name"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Insurer ID :", "Insurer_Id"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Name:", "Name"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Info/Attn :", "Insurer_Info"));

        page_1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Address :", "Insurer_Address"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Insurer_City"));
        page_1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Insurer_State_Id"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Postal code :", "Insurer_Zip"));
        // Country uses a search row rather than a spinner and carries two keys. callGetApi reads
        // the field's tag for the stored id and its master_tag for the name shown in the box.
        page_1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SEARCH, "Country :", "Insurer_Country_Id","Insurer_Country_Name"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Claim admin ID :", "Insurer_Claim_Admin"));
        page_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        // Pages are appended in order, so page_1 becomes index 0. The back control, the endpoint
        // lists and getValues all depend on this order.
        PageFields.add(page_1);

        //Page 2
        ArrayList<DynamicFormFeild> page_2 = new ArrayList<>();
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Employee Information"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Middle name/Initial :", "Employee_MI"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Suffix :", "Suffix"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Mailing Address :", "Employee_Address"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Employee_City"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Employee_State_Id"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Postal code :", "Employee_Zip"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SEARCH, "Country :", "Employee_Country_Id","Employee_Country_Name"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Date of hire :", "Date_Of_Hire"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Gender :", "Gender_Id"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Occupation description :", "Occupation"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER,"",0));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Claim Information"));
        // The only time row in the form. timePicker writes its text as hh:mm followed by AM or PM.
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_TIME, "Time of Injury :", "Time_Of_Injury"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Date employee had knowledge of injury :", "Knowledge_Of_Injury"));

        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Employment status :", "Employment_Status"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Date employee had knowledge of date of disability :", "Knowledge_Of_Disability"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Estimated weekly wage :", "Weekly_Wage"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "No of days worked per week :", "Days_Worked_Per_Week"));
        // Work week and work days are filled at the end of the page-two chain: getStates, then
        // getGender, then getWorkWeek, then getWorkDays.
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Work week type :", "Work_Week_Id"));
        page_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Work days scheduled :", "Work_Days_Id"));
        page_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(page_2);

        //Page 3
        ArrayList<DynamicFormFeild> page_3 = new ArrayList<>();
        page_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Employee Injury"));
        // This spinner, Salary_Paid_Id, Physical_Restriction_Id and Work_Same_Employer_Id share
        // one adapter and one id list. The four-tag getYesNo fills all of them together.
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Full wages paid for day of injury :", "Wages_Paid_Id"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Employer paid salary in lieu of compensation :", "Salary_Paid_Id"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Initial treatment :", "Initial_Treatment_Id"));

        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Death result of injury :", "Death_Result_Id"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Date of death :", "Date_Death"));
        page_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "No of Dependents :", "Number_Of_Dependents"));
        page_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Cause of injury :", "Cause_Injury"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Accident or Injury description :", "Injury_Description"));
        page_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER,"",0));
        page_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Work Status"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Initial date last day worked :", "Last_Day_Worked"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Return to work type :", "Return_Work_Type_Id"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Initial date disability began :", "Disability_Began_Date"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Physical Restrictions :", "Physical_Restriction_Id"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Initial return to work date :", "Return_Work_Date"));
        page_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Return to work same employer :", "Work_Same_Employer_Id"));
        page_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(page_3);

        //Page 4
        ArrayList<DynamicFormFeild> page_4 = new ArrayList<>();
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Accident Location and Witnesses"));
        // Premises is the first lookup on this page. Its callback then fills Organization_State_Id
        // through getStates.
        page_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Premises :", "Premises_Id"));
        page_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Organization name :", "Organization_Name"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Street :", "Organization_Street"));
        page_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Organization_State_Id"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Organization_City"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Postal code :", "Organization_Zip"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "County :", "Organization_County"));
        page_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SEARCH, "Country :", "Organization_Country_Id","Organization_Country"));
        page_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Location narrative :", "Organization_Location"));

        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "#Witness 1 :", "Witness_1"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Business phone number :", "Business_Phone_Number_1"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "#Witness 2 :", "Witness_2"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Business phone number :", "Business_Phone_Number_2"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "#Witness 3 :", "Witness_3"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Business phone number :", "Business_Phone_Number_3"));
        page_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(page_4);

        //Page 5
        ArrayList<DynamicFormFeild> page_5 = new ArrayList<>();
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Employer Information"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Employer FEIN :", "Employer_Fein"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "UI number :", "UI_Number"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Manual classification code :", "Classification_Code"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Industry code :", "Industry_Code"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Info/Attn :", "Employer_Info"));
        page_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "Physical Address :", "Physical_Address"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "City :", "Physical_City"));
        page_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "State :", "Physical_State_Id"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Postal code :", "Physical_Zip"));
        page_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SEARCH, "Country :", "Physical_Country_Id","Physical_Country"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Contact name :", "Contact_Name"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Contact business number :", "Contact_Business_Number"));
        page_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(page_5);

        //Page 6
        ArrayList<DynamicFormFeild> page_6 = new ArrayList<>();
        page_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Insured Information"));
        page_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Insured name :", "Insured_Name"));
        page_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Insured FEIN :", "Insured_Fein"));
        page_6.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Insured Type :", "Insured_Type_Id"));
        page_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Insured location ID :", "Insured_Location"));
        page_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Policy number ID :", "Policy_Number"));
        page_6.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Policy effective date :", "Policy_Effective_Date"));
        page_6.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Policy expiration date :", "Policy_Expiration_Date"));
        // The last footer reads Submit but runs the same callInsertAPI. The difference lies in
        // that method's success branch, which calls generatePDF instead of building another page.
        page_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Submit"));
        PageFields.add(page_6);

        //SET INSERT API
        INSERT_API.add(CONSTANTS.NYFROI_PAGE_ONE);
        INSERT_API.add(CONSTANTS.NYFROI_PAGE_TWO);
        INSERT_API.add(CONSTANTS.NYFROI_PAGE_THREE);
        INSERT_API.add(CONSTANTS.NYFROI_PAGE_FOUR);
        INSERT_API.add(CONSTANTS.NYFROI_PAGE_FIVE);
        INSERT_API.add(CONSTANTS.NYFROI_PAGE_SIX);

        //SET GET API
        GET_API.add(CONSTANTS.NYFROI_PAGE_ONE_GET);
        GET_API.add(CONSTANTS.NYFROI_PAGE_TWO_GET);
        GET_API.add(CONSTANTS.NYFROI_PAGE_THREE_GET);
        GET_API.add(CONSTANTS.NYFROI_PAGE_FOUR_GET);
        GET_API.add(CONSTANTS.NYFROI_PAGE_FIVE_GET);
        GET_API.add(CONSTANTS.NYFROI_PAGE_SIX_GET);

        // Host layout for the pages. It must be found before generateUI, which empties and fills
        // it.
        main_container = findViewById(R.id.container);

        // Renders page 0 and starts its lookup chain, which ends by loading saved values.
        generateUI();
    }

    /**
     * Rebuilds the current page from scratch. It empties main_container, inflates one row per
     * field into a new LinearLayout, stores each input widget on its field, wraps everything in a
     * ScrollView, wires the listeners that need all rows to exist, and finally calls getValues.
     * Earlier widgets are dropped, so unsaved typing on the previous page is not carried over.
     */
    private void generateUI() {
        // Removes the previous page's ScrollView, so rows from two pages never stack.
        main_container.removeAllViews();

        //generate ui
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            // Each branch matches one row kind. A field whose type matches no branch gets no row,
            // and its widget references stay unset.
            if (SWAFormQuestion.TYPE_TITLE == PageFields.get(current_page).get(i).type) {//Sub title
                View item = LayoutInflater.from(this).inflate(R.layout.swa_title_item, null, false);
                TextView title = item.findViewById(R.id.txtFormTitle);
                title.setText(PageFields.get(current_page).get(i).tittle);

                // hideBorder swaps the row background for plain white; every branch repeats the
                // same check.
                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (SWAFormQuestion.TYPE_HEADER == PageFields.get(current_page).get(i).type) {//Sub header
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_header_item, null, false);
                TextView title = item.findViewById(R.id.label);
                title.setText(PageFields.get(current_page).get(i).description);

                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (SWAFormQuestion.TYPE_QUESTION == PageFields.get(current_page).get(i).type) {//Question
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_text_box_item, null, false);
                TextView label = item.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);

                // Question and area rows both store their EditText in textarea, so reading, saving
                // and loading treat one-line and multi-line text alike.
                EditText value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = value;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_AREA == PageFields.get(current_page).get(i).type) {//ANSWER TEXT BOX
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_text_area_item, null, false);
                TextView label = item.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);

                EditText value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = value;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_DATE == PageFields.get(current_page).get(i).type) {//DATE
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_date_item, null, false);
                TextView label = item.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);


                // Date and time rows use a clickable TextView stored in textview, so their text
                // arrives only through the pickers.
                TextView value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview = value;

                // The loop index is copied into a final local so the click listener can capture
                // it. It identifies the row within the current page.
                final int index = i;
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loaddatepicker(index);
                    }
                });


                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_TIME == PageFields.get(current_page).get(i).type) {//TIME PICKER
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_time_item, null, false);
                TextView label = item.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);


                TextView value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview = value;

                final int index = i;
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePicker(index);
                    }
                });


                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_SPINNER == PageFields.get(current_page).get(i).type) {//SPINNER
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_spinner_item, null, false);
                TextView label = item.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);

                // The spinner starts empty. getValues fills it asynchronously and then sets the
                // adapter and ids on the field.
                Spinner value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).spinner = value;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_SEARCH == PageFields.get(current_page).get(i).type) {//SEARCH

                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_search_item, null, false);

                TextView title = item.findViewById(R.id.label);
                title.setText(PageFields.get(current_page).get(i).description);

                // The shared search fields are overwritten with this row's widgets. The second
                // loop below, the pick handler and getCountry all work through them.
                searcharea = item.findViewById(R.id.etPSearch);
                searchview = item.findViewById(R.id.rv_patient);
                // A new layout manager and adapter are created on each rebuild because the
                // RecyclerView itself is new.
                LinearLayoutManager managerInLoadMore = new LinearLayoutManager(NYFROIForm.this);
                searchview.setLayoutManager(managerInLoadMore);
                final int searchIndex = i;
                patientAdapter = new ContentAdapter(arrayOfPatients, new ContentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Company item) {
                        // A pick stores the id on the field, shows the clear icon, turns lookups
                        // off, locks the box with the chosen name, and empties the results.
                        // getData goes false before setText, so this text change does not start
                        // another lookup.
                        PageFields.get(current_page).get(searchIndex).searchid = item.id;
                        img_clear.setVisibility(View.VISIBLE);
                        getData = false;
                        searcharea.setEnabled(false);
                        searcharea.setText(item.name);
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                    }
                });
                DividerItemDecoration itemDecor = new DividerItemDecoration(NYFROIForm.this, managerInLoadMore.getOrientation());
                searchview.addItemDecoration(itemDecor);
                searchview.setAdapter(patientAdapter);

                img_clear = item.findViewById(R.id.pimg_clear);
                pshimmerContainer = item.findViewById(R.id.pshimmer_view_container);
                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_CHECK == PageFields.get(current_page).get(i).type) {//MULTI SELECT
                // Check rows and check-with-text rows. None of the six pages defined in onCreate
                // uses these types, but both the builder and the JSON reader handle them.
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_item, null, false);
                TextView label = item.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);

                CheckBox value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).checkBox = value;


                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (DynamicFormFeild.TYPE_CHECK_AREA == PageFields.get(current_page).get(i).type) {//MULTI SELECT WITH ANSWER TEXT BOX
                // Only the text box of a check-with-text row is kept here. The second loop hides
                // it and ties it to its master checkbox.
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_text_item, null, false);


                EditText value = item.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = value;


                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (SWAFormQuestion.TYPE_DIVIDER == PageFields.get(current_page).get(i).type) {
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_bottom_item, null, false);
                LinearLayout lnr_container = item.findViewById(R.id.container);
                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            } else if (SWAFormQuestion.TYPE_FOOTER == PageFields.get(current_page).get(i).type) {
                View item = LayoutInflater.from(this).inflate(R.layout.dynamic_end_item, null, false);
                // The caption, Continue or Submit, comes from the field's tittle. A tap posts the
                // page through callInsertAPI.
                next = item.findViewById(R.id.btn_continue);
                next.setText(PageFields.get(current_page).get(i).tittle);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callInsertAPI();
                    }
                });
                LinearLayout lnr_container = item.findViewById(R.id.container);
                if (PageFields.get(current_page).get(i).hideBorder) {
                    item.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }

                container.addView(item);

            }
        }

        // A new ScrollView for every page means each page opens scrolled to the top.
        ScrollView mScrollView = new ScrollView(this);
        mScrollView.addView(container);
        main_container.addView(mScrollView);

        // A second pass, run after every row exists. A check-with-text row finds its master
        // checkbox by tag, and that checkbox may belong to a row placed later in the list, so this
        // wiring cannot happen while the rows are inflated.
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK_AREA) {
                // The text box starts hidden and shows only while the master box is checked.
                // Unchecking hides it and clears its text, so an old answer is not saved.
                PageFields.get(current_page).get(i).textarea.setVisibility(View.GONE);
                final int index = i;

                // getItembytag returns null when no field has that tag. Each check-with-text
                // field's master_tag must therefore name a check field on the same page.
                CheckBox checkBox = (CheckBox) getItembytag(PageFields.get(current_page).get(i).master_tag);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PageFields.get(current_page).get(index).textarea.setVisibility(View.VISIBLE);
                        } else {
                            PageFields.get(current_page).get(index).textarea.setVisibility(View.GONE);
                            PageFields.get(current_page).get(index).textarea.setText("");
                        }

                    }
                });
            } else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SEARCH) {
                // Clearing unlocks the box and turns lookups back on. setText("") also reaches the
                // watcher's empty-text branch, which applies the same changes.
                img_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        img_clear.setVisibility(View.GONE);
                        searcharea.setText("");
                        searcharea.setEnabled(true);
                        getData = true;
                    }
                });
                // Lookups fire while typing once getData is true and the text has more than two
                // characters. Typing "abc" calls getCountry("abc"); typing "ab" does nothing.
                searcharea.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Empty text always reopens the search, whether it came from the clear
                        // icon, from deleted characters, or from callGetApi loading an empty name.
                        if (s.toString().equals("")) {
                            img_clear.setVisibility(View.GONE);
                            searcharea.setEnabled(true);
                            getData = true;
                        }
                        if (getData) {
                            if (s.toString().length() > 2) {
                                getCountry(s.toString());
                            }
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        // On the first page, the back control is made invisible (its space is kept) when the
        // stored dashboard type is 0. In every other case it stays visible.
        if ((SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) && (NYFROIForm.this.current_page == 0)) {
            tvBack.setVisibility(View.INVISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
        // Starts this page's lookup chain. Saved values load only at the end of the chain, after
        // the spinners have their adapters.
        getValues();
    }

    /**
     * Shows an error dialog with slide-in animations. The OK tap plays exit animations and
     * dismisses the dialog after a delay. Any exception while building the dialog is printed, and
     * no alert appears.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverror = dialog.findViewById(R.id.tverrormessage);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tverror.setText(message);
            tvtittle.setText("Error");
            final ImageView view = dialog.findViewById(R.id.imgPopUp);
            view.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final android.view.animation.Animation slide_down_alert_error = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final android.view.animation.Animation slide_up_alert_error = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
            android.view.animation.Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            android.view.animation.Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.startAnimation(slide_down_alert_error);
                    ll_content_view.startAnimation(slide_up_alert_error);
                    // The dismiss waits 500 ms so the exit animations can be seen before the
                    // dialog goes away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The entry animations start after show(), once the dialog's views are on screen.
            dialog.show();
            view.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void continueClicked() {
    }

    /**
     * Asks the user to confirm before leaving. The OK path in showContinueLaterAlert then opens
     * the dashboard with the completelater flag.
     */
    public void continueLaterClicked() {
        String message = "Form can be completed later from Telemed website/app. Thank you.";
        showContinueLaterAlert(message);
    }

    /**
     * Opens ProviderDashboard with the user's id and name from SharedPrefManager. CLEAR_TASK
     * together with NEW_TASK clears the current task, so this form is no longer on the back stack
     * afterwards.
     */
    public void gotoDashBoard(String flag) {
        Intent intent = new Intent(this, ProviderDashboard.class);
        intent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        // Any non-empty flag adds a "completelater" extra with an empty value. Only the extra's
        // presence carries meaning, and gotoDashBoard() passes "" to leave it off.
        if (!flag.equals(""))
            intent.putExtra("completelater", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void gotoDashBoard() {
        gotoDashBoard("");
    }


    /**
     * Opens WebViewActivity on the generated document, marked with isFROI. The task is cleared the
     * same way as in gotoDashBoard.
     */
    public void gotoPDF(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The key extra is taken from the intent that started this form, while the names come from
        // SharedPrefManager.
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        intent.putExtra("url", url);
        intent.putExtra("isFROI", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * System back is replaced by an info dialog, so the user can navigate only through tvBack and
     * the footer.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Uses the same layout and animations as the error alert, but titled Info with the info icon.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Non-cancelable, so only the OK tap closes it.
            dialog.setCancelable(false);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverror = dialog.findViewById(R.id.tverrormessage);
            tverror.setText(message);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView view = dialog.findViewById(R.id.imgPopUp);
            view.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final android.view.animation.Animation slide_down_alert_error = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final android.view.animation.Animation slide_up_alert_error = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            android.view.animation.Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            android.view.animation.Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.startAnimation(slide_down_alert_error);
                    ll_content_view.startAnimation(slide_up_alert_error);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            view.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button confirmation. setCancelable(false) keeps back presses and outside taps from
     * closing it, so the user must choose OK or Cancel.
     */
    private void showContinueLaterAlert(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tverror = dialog.findViewById(R.id.tvdestroymessage);
            tverror.setText(message);
            TextView tvtittle = dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView view = dialog.findViewById(R.id.imgPopUp);
            view.setImageResource(R.drawable.pop_info_icon);
            TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final android.view.animation.Animation slide_down_alert_error = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final android.view.animation.Animation slide_up_alert_error = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            // OK waits for the exit animations, dismisses, then goes to the dashboard with the
            // completelater flag.
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.startAnimation(slide_down_alert_error);
                    ll_content_view.startAnimation(slide_up_alert_error);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });
            // Cancel only dismisses, leaving the form on its current page.
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.startAnimation(slide_down_alert_error);
                    ll_content_view.startAnimation(slide_up_alert_error);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            android.view.animation.Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            android.view.animation.Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            view.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveToNextPage(int page_index) {
    }

    /**
     * Date picker block
     **/
    private void loaddatepicker(int index) {
        // Opens the picker on today's date.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH); // Note: zero based!
        int day = now.get(Calendar.DAY_OF_MONTH);
        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(this,
                myDateListener, year, month, day);
        // The row index is stored before show(), because the shared listener reads it only when
        // the user confirms a date.
        selected_date_index = index;
        picker.show();
    }

    /**
     * Time Picker block
     **/
    private void timePicker(final int pos) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        // The dialog opens at the current hour and minute. The listener captures pos directly, so
        // unlike dates no shared index is needed.
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);


        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String AM_PM = "AM";
                // The dialog returns 24-hour values, which are turned into 12-hour text. Hour 14,
                // minute 5 gives "02:05 PM". Hour 12 keeps 12 and gets PM. Hour 0 becomes 12 AM,
                // and hours 1 to 11 keep their number and get AM.
                if (hourOfDay > 11) {
                    AM_PM = "PM";
                    if (hourOfDay > 12) {
                        hourOfDay -= 12;
                    }
                } else if (hourOfDay == 0) {
                    hourOfDay = 12;
                }
                // Hour and minute are padded to two digits; minute 7 becomes "07".
                String hour = hourOfDay > 9 ? String.valueOf(hourOfDay) : "0" + String.valueOf(hourOfDay);
                String min = minute > 9 ? String.valueOf(minute) : "0" + String.valueOf(minute);

                PageFields.get(current_page).get(pos).textview.setText(hour + ":" + min + " " + AM_PM);
            }
        }, mHour, mMinute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Builds the save body from the current page. Every field, layout rows included, contributes
     * its tag as a key: check rows through getvalueCheckbox, all others through getvalue. If any
     * put throws, the loop stops and the object keeps only the entries added before the failure.
     */
    private JSONObject getJsonFromFields() {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK) {
                    object.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalueCheckbox());
                } else {
                    // Spinner, search, text, date and time rows all go through getvalue, so each
                    // kind must know how to read its own widget.
                    object.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Posts the current page, wrapped as oNYFROIForm, together with the user key. current_page
     * changes only inside the success callback, so a page whose save never succeeds stays on
     * screen.
     */
    private void callInsertAPI() {
        try {
            JSONObject body = getJsonFromFields();
            // The visit id and Mode "app" are added to the same body as the fields.
            body.put("visit_id", SharedPrefManager.getInstance(this).getVisitID());
            body.put("Mode", "app");

            JSONObject param = new JSONObject();
            param.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            param.put("oNYFROIForm", body);
            // The endpoint is picked by the page index at the time of the tap, and INSERT_API
            // holds one endpoint per page.
            String INSERT_URL = INSERT_API.get(current_page);
            DataModel.sharedInstance().volleyJsonObjectPost(true, NYFROIForm.this, INSERT_URL, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject responseData) {
                    try {
                        // With six pages, size() - 1 is 5. Pages 0 to 4 move forward and rebuild,
                        // and a successful save of page 5 starts generatePDF.
                        if (current_page < PageFields.size() - 1) {
                            current_page++;
                            generateUI();
                        } else {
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
     * Loads the saved answers for the current page and visit into the widgets generateUI built. It
     * is called last in each lookup chain, so the spinners already have adapters and ids.
     */
    public void callGetApi() {
        try {
            JSONObject param = new JSONObject();
            param.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            param.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            String GET_URL = GET_API.get(current_page);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NYFROIForm.this, GET_URL, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject responseData) {
                    try {
                        // Only fields whose tag appears in the "d" object are touched. Every other
                        // field keeps what the lookups and the builder left.
                        JSONObject d = responseData.getJSONObject("d");
                        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                            if (d.has(PageFields.get(current_page).get(i).tag)) {
                                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK) {
                                    // Check rows read a boolean, search rows two strings, and all
                                    // other rows one string under their tag.
                                    PageFields.get(current_page).get(i).setValue(d.getBoolean(PageFields.get(current_page).get(i).tag));
                                } else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SEARCH) {
                                    // A search row shows the saved name from its master_tag key
                                    // and keeps the id from its tag key. A non-empty name locks
                                    // the box and turns lookups off; an empty name opens the box.
                                    // getData is set before setText, so loading a name never fires
                                    // a lookup.
                                    if (!d.getString(PageFields.get(current_page).get(i).master_tag).trim().equals("")) {
                                        Log.e("search", "not empty");
                                        getData = false;
                                        searcharea.setEnabled(false);
                                        img_clear.setVisibility(View.VISIBLE);
                                    } else {
                                        Log.e("search", "empty");
                                        getData = true;
                                        searcharea.setEnabled(true);
                                        img_clear.setVisibility(View.GONE);
                                    }
                                    searcharea.setText(d.getString(PageFields.get(current_page).get(i).master_tag));
                                    PageFields.get(current_page).get(i).searchid = d.getString(PageFields.get(current_page).get(i).tag);
                                } else {
                                    // Spinner rows are handled here too. By this point they hold
                                    // the adapter and ids set earlier in the chain.
                                    PageFields.get(current_page).get(i).setValue(d.getString(PageFields.get(current_page).get(i).tag));
                                }
                            }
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
     * Picks the first lookup for the current page; each callback then starts the next step. Page
     * 0: states, then load. Page 1: states, gender, work week, work days, load. Page 2: yes/no,
     * initial treatment, death result, return-to-work type, load. Page 3: premises, states, load.
     * Page 4: states, load. Page 5: insured type, load. Any other index starts nothing.
     */
    private void getValues() {

        if (current_page == 0) {
            getStates("Insurer_State_Id");
        }else if (current_page == 1) {
            getStates("Employee_State_Id");
        } else if (current_page == 2) {
            getYesNo("Wages_Paid_Id", "Salary_Paid_Id", "Physical_Restriction_Id", "Work_Same_Employer_Id");
        }else if (current_page == 3) {
            getPremises("Premises_Id");
        }else if (current_page == 4) {
            getStates("Physical_State_Id");
        }else if (current_page == 5) {
            getInsuredType("Insured_Type_Id");
        }
    }

    /**
     * Fills the spinner with the matching tag from the state table. New lists are made on each
     * call, so every state spinner keeps its own ids. It then continues to getGender on page 1 and
     * to callGetApi on any other page.
     */
    public void getStates(String tag) {
        try {
            ArrayList<String> state = new ArrayList<String>();
            ArrayList<String> stateId = new ArrayList<String>();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sTableName", "tblStates");
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.STATE_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray array = response.getJSONArray("d");
                        // "Select" with id "0" goes first, so spinner position 0 means nothing
                        // chosen and position n maps to the n-th state returned.
                        stateId.add("0");
                        state.add("Select");
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);
                                String st_id = c.getString("id");
                                String st_name = c.getString("name");
                                stateId.add(st_id);
                                state.add(st_name);
                            }
                            ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, state);
                            dateAdapter.setDropDownViewResource
                                    (android.R.layout.simple_spinner_dropdown_item);
                            // Every field with a matching tag receives the adapter and ids. When
                            // the array is empty this block is skipped and the spinner gets no
                            // adapter, but the chain below still runs.
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = stateId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                }
                            }
                        }

                        // Page 1 still needs gender, work week and work days. The other pages that
                        // use states are finished and load their values.
                        if(NYFROIForm.this.current_page == 1) {
                            getGender("Gender_Id");
                        }else{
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
     * Same pattern as getStates, reading the Sex_ID and Sex keys into lists local to this call.
     */
    public void getGender(String tag) {
        ArrayList<String> gender = new ArrayList<String>();
        ArrayList<String> genderId = new ArrayList<String>();
        try {
            gender.clear();
            genderId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sTableName", "tblWorkStatus");
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_GENDER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray array = response.getJSONArray("d");
                        genderId.add("0");
                        gender.add("Select");
                        // The next step sits inside this non-empty check. getWorkWeek runs on page
                        // 1, callGetApi elsewhere. An empty gender list therefore ends the chain,
                        // and that page's saved values are not loaded.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);
                                String st_id = c.getString("Sex_ID");
                                String st_name = c.getString("Sex");
                                genderId.add(st_id);
                                gender.add(st_name);
                            }
                            ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, gender);
                            dateAdapter.setDropDownViewResource
                                    (android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = genderId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                }
                            }

                            if(NYFROIForm.this.current_page == 1) {
                                getWorkWeek("Work_Week_Id");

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to build the document for the current visit, then opens it through gotoPDF.
     * If the response lacks d.message, the exception is printed and nothing opens.
     */
    private void generatePDF() {
        JSONObject body = new JSONObject();
        try {
            body.put("sKey", SharedPrefManager.getInstance(NYFROIForm.this).getUserID());
            body.put("iVisitId", SharedPrefManager.getInstance(NYFROIForm.this).getVisitID());
            // bSendMail true is sent along with the visit id on every request.
            body.put("bSendMail", true);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NYFROIForm.this, CONSTANTS.NYFROI_GENERATE_PDF, body, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject responseData) {
                    try {
                        Log.d("gerate_pdf", responseData.toString());
                        JSONObject d = responseData.getJSONObject("d");
                        String path = d.getString("message");
                        // The path returned by the server is appended to the
                        // CONSTANTS.FLORIDAFORM_VIEW_PDF base to form the viewer URL.
                        String url = CONSTANTS.FLORIDAFORM_VIEW_PDF + path;
                        gotoPDF(url);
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
     * Two-tag version of the yes/no lookup. Both fields get one adapter and the shared yesnoid
     * list, with no "Select" entry, so position 0 is the server's first option. It starts no
     * further lookup.
     */
    public void getYesNo(String Returned_To_Work_Id, String Agree_Description_Of_Accident_Id) {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Test_Id");
                                    String st_name = c.getString("Test_Name");
                                    yesnoid.add(st_id);
                                    yesno.add(st_name);
                                }
                                ArrayAdapter dAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, yesno);
                                dAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(Returned_To_Work_Id)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dAdapter);
                                    }
                                    if (PageFields.get(current_page).get(i).tag.equals(Agree_Description_Of_Accident_Id)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dAdapter);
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
     * Four-tag yes/no lookup used on page 2. All four spinners share one adapter and the member
     * lists yesno and yesnoid, which are cleared before the request. Unlike the other lookups, no
     * "Select"/"0" entry is added, so position 0 is the server's first option.
     */
    public void getYesNo(String Wages_Paid_Id, String Salary_Paid_Id, String ywId3, String ywId4) {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    // The response is turned into text and parsed again. An empty string would
                    // skip both the fill and the next step of the chain.
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Test_Id");
                                    String st_name = c.getString("Test_Name");
                                    yesnoid.add(st_id);
                                    yesno.add(st_name);
                                }
                                ArrayAdapter dAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, yesno);
                                dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(Wages_Paid_Id)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dAdapter);
                                    }
                                    if (PageFields.get(current_page).get(i).tag.equals(Salary_Paid_Id)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dAdapter);
                                    }
                                    if (PageFields.get(current_page).get(i).tag.equals(ywId3)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dAdapter);
                                    }
                                    if (PageFields.get(current_page).get(i).tag.equals(ywId4)) {
                                        PageFields.get(current_page).get(i).ids = yesnoid;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dAdapter);
                                    }
                                }
                            }

                            // Runs whether or not the array was empty, so page 2 continues to
                            // initial treatment after any parsed response.
                            if (current_page == 2) {
                                getInitialTreatment("Initial_Treatment_Id");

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
     * search block
     **/
    public void getCountry(String s) {
        try {
            // Searches countries by the typed text and shows the matches in the search row's list.
            // First it asks AppSingleton to cancel pending requests tagged with the country URL,
            // and it clears the old results, so the list shows matches for the newest text.
            AppSingleton.getInstance(this).cancelPendingRequests(CONSTANTS.NYFROI_GET_COUNTRY);
            country.clear();
            countryId.clear();
            // The results list is emptied and redrawn before the request, so old matches vanish
            // while the shimmer placeholder shows.
            arrayOfPatients.clear();
            patientAdapter.notifyDataSetChanged();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCountryName", s);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.NYFROI_GET_COUNTRY, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        // The placeholder is hidden as soon as any response arrives, and again in
                        // the parse-failure branch.
                        pshimmerContainer.setVisibility(View.GONE);
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            // The "Select"/"0" pair goes only into the parallel country lists.
                            // arrayOfPatients receives just the real matches, so the results list
                            // has no placeholder row.
                            countryId.add("0");
                            country.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Country_Id");
                                    String st_name = c.getString("Country_Name");
                                    countryId.add(st_id);
                                    country.add(st_name);
                                    Company item = new Company(st_id, st_name);
                                    arrayOfPatients.add(item);
                                }

                                patientAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        pshimmerContainer.setVisibility(View.GONE);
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
     * Page 1 step: fills Work_Week_Id from Work_Week_Id and Work_Week pairs in the response.
     */
    public void getWorkWeek(String tag) {
        try {
            workWeek.clear();
            workWeekId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_GET_WORK_WEEK, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            workWeekId.add("0");
                            workWeek.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Work_Week_Id");
                                    String st_name = c.getString("Work_Week");
                                    workWeekId.add(st_id);
                                    workWeek.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, workWeek);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = workWeekId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
                                }
                            }

                            // Runs after any parsed response, even an empty list, so the chain
                            // always reaches getWorkDays.
                            getWorkDays("Work_Days_Id");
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
     * Final lookup of page 1, filling Work_Days_Id from Work_Days_Id and Work_Days pairs.
     */
    public void getWorkDays(String tag) {
        try {
            workDays.clear();
            workDaysId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_GET_WORK_DAYS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            workDaysId.add("0");
                            workDays.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Work_Days_Id");
                                    String st_name = c.getString("Work_Days");
                                    workDaysId.add(st_id);
                                    workDays.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, workDays);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = workDaysId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
                                }
                            }

                            // Ends page 1's chain by loading the saved answers, now that all four
                            // spinners have been filled.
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
     * Page 2 step after the yes/no lookup. It fills Initial_Treatment_Id from Initial_Treatment_Id
     * and Initial_Treatment pairs.
     */
    public void getInitialTreatment(String tag) {
        try {
            treat.clear();
            treatId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_INITIAL_TREATMENT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            treatId.add("0");
                            treat.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Initial_Treatment_Id");
                                    String st_name = c.getString("Initial_Treatment");
                                    treatId.add(st_id);
                                    treat.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, treat);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = treatId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
                                }
                            }

                            // Continues page 2's chain with the death result list.
                            getDeathResult("Death_Result_Id");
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
     * Fills Death_Result_Id from Death_Result_Id and Death_Result pairs, with a leading
     * "Select"/"0" entry.
     */
    public void getDeathResult(String tag) {
        try {
            death.clear();
            deathId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_DEATH_RESULT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            deathId.add("0");
                            death.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Death_Result_Id");
                                    String st_name = c.getString("Death_Result");
                                    deathId.add(st_id);
                                    death.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, death);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = deathId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
                                }
                            }

                            getReturnWorkType("Return_Work_Type_Id");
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
     * Last page-2 lookup. It fills Return_Work_Type_Id from Return_Work_Type_Id and
     * Return_Work_Type pairs, then loads saved values.
     */
    public void getReturnWorkType(String tag) {
        try {
            workType.clear();
            workTypeId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_RETURN_WORK_TYPE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            workTypeId.add("0");
                            workType.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Return_Work_Type_Id");
                                    String st_name = c.getString("Return_Work_Type");
                                    workTypeId.add(st_id);
                                    workType.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, workType);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = workTypeId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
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
     * First lookup on page 3, filling Premises_Id from Premises_Id and Premises pairs.
     */
    public void getPremises(String tag) {
        try {
            premises.clear();
            premisesId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_GET_PREMISES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            premisesId.add("0");
                            premises.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Premises_Id");
                                    String st_name = c.getString("Premises");
                                    premisesId.add(st_id);
                                    premises.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, premises);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = premisesId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
                                }
                            }

                            // getStates fills the organization state next. Because current_page is
                            // 3 here, getStates ends the chain with callGetApi rather than the
                            // page-1 gender step.
                            getStates("Organization_State_Id");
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
     * Only lookup on page 5. It fills Insured_Type_Id from Insured_Type_Id and Insured_Type pairs,
     * then calls callGetApi.
     */
    public void getInsuredType(String tag) {
        try {
            insureType.clear();
            insureTypeId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYFROI_INSURED_TYPE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    String yes_no_response = response.toString();
                    try {
                        if (yes_no_response != null && yes_no_response.length() != 0) {
                            JSONObject json = new JSONObject(yes_no_response);
                            JSONArray array = json.getJSONArray("d");
                            insureTypeId.add("0");
                            insureType.add("Select");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String st_id = c.getString("Insured_Type_Id");
                                    String st_name = c.getString("Insured_Type");
                                    insureTypeId.add(st_id);
                                    insureType.add(st_name);
                                }
                                ArrayAdapter dateAdapter = new ArrayAdapter(NYFROIForm.this, android.R.layout.simple_spinner_item, insureType);
                                dateAdapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                    if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                                        PageFields.get(current_page).get(i).ids = insureTypeId;
                                        PageFields.get(current_page).get(i).spinner.setAdapter(dateAdapter);
                                    }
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
     * Returns the checkBox of the first current-page field whose tag equals tag, or null if none
     * matches. It reads the widget stored by generateUI, so it only gives a result after the rows
     * have been built. A matching field of another type yields that field's checkBox, which
     * generateUI never set.
     */
    private View getItembytag(String tag) {
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                return PageFields.get(current_page).get(i).checkBox;
            }
        }
        return null;
    }

}
