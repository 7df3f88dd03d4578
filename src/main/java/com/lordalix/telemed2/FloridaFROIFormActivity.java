/*
 * Drives a four-page Florida FROI data-entry form. Each page's widgets are built at runtime from
 * lists of DynamicFormFeild descriptors, and the page is saved to a server one page at a time. The
 * descriptors live in PageFields, indexed by current_page, and the same index picks that page's
 * insert and fetch endpoints from INSERT_API and GET_API. Building a page starts a chain of lookup
 * requests that fill its spinners, and the last step of that chain loads the stored answers into
 * the widgets. The footer button posts the page and then either advances or, after the last page,
 * requests a PDF and opens it in a web view.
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
 * All form state is kept in fields of the activity itself. Network callbacks therefore read
 * current_page at the moment they complete, not the page that issued the request.
 */
public class FloridaFROIFormActivity extends AppCompatActivity {
    TextView tvBack,page_tittle;
    LinearLayout main_container,container;
    /**
     * Zero-based index of the page on screen. It picks the descriptor list from PageFields and the
     * endpoints from INSERT_API and GET_API, so it must stay between 0 and 3, one less than the
     * four pages added in onCreate.
     */
    int current_page = 0;
    /**
     * One inner list per page, in display order. Each descriptor also holds references to the
     * widgets generateUI created for it, and those references are replaced every time its page is
     * rebuilt.
     */
    ArrayList<ArrayList<DynamicFormFeild>> PageFields = new ArrayList<ArrayList<DynamicFormFeild>>();
    /**
     * The footer button of the page currently built; it is reassigned on every generateUI call.
     */
    Button next;
    /**
     * Insert endpoints, kept parallel to PageFields: entry n is posted when page n is submitted.
     */
    ArrayList<String> INSERT_API=new ArrayList<String>();
    /**
     * Fetch endpoints with the same indexing, used by callGetApi to reload stored answers for the
     * visible page.
     */
    ArrayList<String> GET_API=new ArrayList<String>();
    ScrollView mScrollView;
    /**
     * The "Returned to work" spinner, captured while page index 1 is built. It is used only to
     * attach the listener that shows or hides the return date row.
     */
    Spinner Returned_To_Work_Id;
    /**
     * Row container of the return-to-work date field, toggled by the spinner above.
     */
    LinearLayout Returned_To_Work_Date_container;
    /**
     * Index, within the current page, of the date row whose picker was opened. loaddatepicker sets
     * it before the dialog shows, and myDateListener reads it when a date is confirmed.
     */
    int selected_date_index = 0;
    /**
     * One shared callback serves every date row. It writes into the row at selected_date_index on
     * whatever page current_page names when the date is confirmed.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker months are zero-based, so one is added. Single digits are padded with a
            // leading zero, so a picker month of 2 and day of 5 give "03/05/" followed by the
            // four-digit year.
            String months_name = String.valueOf(month + 1);
            if (months_name.length() == 1) {
                months_name = "0" + months_name;
            }
            String chk_day = String.valueOf(day);
            if (chk_day.length() == 1) {
                chk_day = "0" + chk_day;
            }
            // The text goes into the descriptor's TextView; date rows have no editor, so this is
            // the only way their text is set apart from restored values.
            PageFields.get(current_page).get(selected_date_index).textview.setText(months_name + "/" + chk_day + "/" + year);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the title text, the back text and the host container that generateUI
        // fills.
        setContentView(R.layout.activity_new_dynamic_form);
        page_tittle=(TextView)findViewById(R.id.page_tittle);
        page_tittle.setText("Florida FROI");
        // The action bar is hidden; the layout's own title and back text take its place.
        if (getSupportActionBar() != null) {getSupportActionBar().hide();}
        tvBack=(TextView)findViewById(R.id.tvBack);
        // The back text steps to the previous page and rebuilds it from scratch, which runs that
        // page's lookups and stored-value fetch again. On page 0 it leaves for the dashboard
        // without the "completelater" extra.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(current_page > 0){
                   --current_page;
                   generateUI();
               }else{
                   gotoDashBoard();
               }
            }
        });
        //Page 1
        ArrayList<DynamicFormFeild> page1 = new ArrayList<DynamicFormFeild>();
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Received by claims-handling entity :","Received_Claims_Handling_Entity",true));
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Sent to division date :","Sent_Division_Date",true));
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Division received date :","Division_Received_Date",true));
        // Type constants come from both SWAFormQuestion and DynamicFormFeild. generateUI compares
        // a field's type against each constant in turn, so a field whose type matches none of its
        // branches gets no view at all.
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Employee information"));
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Street/apt # :","Employee_Street"));
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"City :","Employee_City"));
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"State :","Employee_State_Id"));
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Zip :","Employee_Zip"));
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Area Code :","Employee_Area_Code"));
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Number :","Employee_Number"));
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Occupation :","Occupation"));
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Sex :","Gender_Id"));
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_TIME,"Time of accident :","Accident_Time"));
        page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Employee's description of accident (include cause of injury) :","Employee_Description"));
        // The footer becomes the page's submit button, labelled with this text; its click calls
        // callInsertAPI.
        page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Continue"));
        PageFields.add(page1);
        //Page 2
        ArrayList<DynamicFormFeild> page2 = new ArrayList<DynamicFormFeild>();
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Employer information"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"D.B.A :","Dba"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Area code :","Employer_Area_Code"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Number :","Employer_Number"));
        // Header rows only show their description text and take no input.
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Employer's location address (if different)",0));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Street :","Employer_Diff_Street"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"City :","Employer_Diff_City"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"State :","Employer_Diff_State_Id"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Zip :","Employer_Diff_Zip"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Location # (if applicable) :","Employer_Diff_Location"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,"Place of accident (street, city, state, zip)","0"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Street :","Accident_Street"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"City :","Accident_City"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"State :","Accident_State_Id"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Zip :","Accident_Zip"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"County of accident :","Accident_County"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Federal i.d. number (fein) :","Fein"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Nature of business :","Nature_Of_Business"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Date employed :","Date_Employed"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Last date employee worked :","Last_Date_Worked"));
        // The selection in this spinner controls whether the next date row is visible; the
        // listener is attached in generateUI for page index 1.
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Returned to work :","Returned_To_Work_Id"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"If yes, give date :","Returned_To_Work_Date"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Date of death :","Date_Of_Death"));
        page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Agree with description of accident?","Agree_Description_Of_Accident_Id"));
        page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Continue"));
        // Page order in PageFields is the order in which the pages are shown and submitted.
        PageFields.add(page2);
        //Page 3
        ArrayList<DynamicFormFeild> page3 = new ArrayList<DynamicFormFeild>();
        page3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Date first reported (month/day/year) :","Date_First_Reported"));
        page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Policy/member number :","Policy_Number"));
        page3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Paid for date of injury?","Paid_Id"));
        page3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Will you continue to pay wages instead of worker's comp?","Continue_To_Pay_Wages_Id"));
        page3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Last day wages will be paid instead of workers' comp","Last_Date_Wages_Paid"));
        page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Rate of pay :","Rate_Of_Pay"));
        page3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Rate per :","Rate_Per_Id"));
        page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Number of hours per day :","Hours_Per_Day"));
        page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Number of hours per week :","Hours_Per_Week"));
        page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Number of days per week :","Days_Per_Week"));
        page3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Authorized by employer :","Authorized_By_Employer_Id"));
        page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Continue"));
        PageFields.add(page3);
        //Page 4
        ArrayList<DynamicFormFeild> page4 = new ArrayList<DynamicFormFeild>();
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Claims-handling entity information"));
        // Checkbox fields are written with getvalueCheckbox and restored from a JSON boolean.
        // Every other field type uses getvalue and a JSON string.
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Denied case - dwc-12, notice of denial attached :","Denied_Case_YN"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Indemnity only denied case - dwc-12, notice of denial attached :","Indemnity_YN"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"Medical only which became lost time case (complete all required information in #3)","Medical_Only_YN"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Employee\u2019s 8th day of disability","Employee_8_Day_Of_Disability"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Entity\u2019s knowledge of 8th day of disability","Entity_Knowledge_8_Day_Of_Disability"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Lost time case - 1st day of disability :","Lost_Time_Case"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"Full salary in lieu of comp?","Salary_In_Lieu_Id"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Full salary end date :","Salary_End_Date"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"Date first payment mailed :","Date_First_Salary"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"AWW :","Aww"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Comp rate :","Comp_Rate"));
        // This spinner's items come from getSettlement, the last lookup in page index 3's chain.
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"T.T :","Settlement_Type_Id"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Penalty amount paid in 1st payment $ :","Penalty_Amount"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Interest amount paid in 1st payment $ :","Interest_Amount"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Remarks :","Remarks"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Insurer code # :","Insurer_Code"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Employee's class code :","Employee_Class_Code"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Employer's naics code :","Employer_Naics_Code"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Service co/tpa code # :","Service_Code"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Claims-handling entity file # :","Claims_Handling_Entity_File"));
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Insurer name  :","Insurer_Name"));
        page4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA,"Claims-handling entity name, address & telephone :","Claims_Handling_Entity_Address"));
        // On the last page the footer reads Submit. A successful insert there leads to generatePDF
        // instead of another page.
        page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER,"Submit"));
        PageFields.add(page4);
        // These four adds must follow the page order above, because both endpoint lists are read
        // by current_page.
        INSERT_API.add(CONSTANTS.FLORIDA_FROI_PAGE_ONE);
        INSERT_API.add(CONSTANTS.FLORIDA_FROI_PAGE_TWO);
        INSERT_API.add(CONSTANTS.FLORIDA_FROI_PAGE_THREE);
        INSERT_API.add(CONSTANTS.FLORIDA_FROI_PAGE_FOUR);
        GET_API.add(CONSTANTS.FLORIDA_FROI_PAGE_ONE_GET);
        GET_API.add(CONSTANTS.FLORIDA_FROI_PAGE_TWO_GET);
        GET_API.add(CONSTANTS.FLORIDA_FROI_PAGE_THREE_GET);
        GET_API.add(CONSTANTS.FLORIDA_FROI_PAGE_FOUR_GET);
        // The layout's container hosts the scroll view that generateUI replaces on every build.
        main_container=(LinearLayout)findViewById(R.id.container);
        // Builds page 0. Its lookups and stored values then load asynchronously through the chain
        // started in getValues.
        generateUI();
    }
    /**
     * Rebuilds the whole current page. The old views are discarded, each descriptor gets a freshly
     * inflated row and fresh widget references, and getValues then starts the lookup chain. That
     * chain fills the spinners and finally restores the saved answers.
     */
    private void generateUI() {
        // Clearing first keeps only one page's scroll view in the host at a time.
        main_container.removeAllViews();
        // A new vertical column is made for each build and later wrapped in a new ScrollView.
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // Each branch inflates the layout for one field type and sets its label. It then stores
        // the input widget and row container on the descriptor and paints the row white when
        // hideBorder is set.
        for(int i=0;i<PageFields.get(current_page).size();i++){
            if(SWAFormQuestion.TYPE_TITLE == PageFields.get(current_page).get(i).type){
                // Titles show the tittle text, while headers and input rows show description.
                View v = LayoutInflater.from(this).inflate(R.layout.swa_title_item, null,false);
                TextView tittle = (TextView)v.findViewById(R.id.txtFormTitle);
                tittle.setText(PageFields.get(current_page).get(i).tittle);
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                // The container reference is looked up through the title TextView rather than the
                // inflated row.
                PageFields.get(current_page).get(i).container = (LinearLayout)tittle.findViewById(R.id.container);
            }else if(SWAFormQuestion.TYPE_HEADER == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_header_item, null,false);
                TextView label = (TextView)v.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)label.findViewById(R.id.container);
            }else if(SWAFormQuestion.TYPE_QUESTION == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_text_box_item, null,false);
                TextView label = (TextView)v.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);
                EditText value = (EditText)v.findViewById(R.id.value);
                // Text boxes and text areas share the textarea slot, so both types are handled by
                // the same descriptor member.
                PageFields.get(current_page).get(i).textarea = value;
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)value.findViewById(R.id.container);
            }else if(DynamicFormFeild.TYPE_AREA == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_text_area_item, null,false);
                TextView label = (TextView)v.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);
                EditText value = (EditText)v.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = value;
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)value.findViewById(R.id.container);
            }else if(DynamicFormFeild.TYPE_DATE == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_date_item, null,false);
                TextView date_tv_label = (TextView)v.findViewById(R.id.label);
                date_tv_label.setText(PageFields.get(current_page).get(i).description);
                TextView date_txt_view = (TextView)v.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview = date_txt_view;
                // A final copy of the loop index is needed by the anonymous listener. It is an
                // index into the current page's list, so the picked value lands in the matching
                // descriptor.
                final int finalI = i;
                date_txt_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loaddatepicker(finalI);
                    }
                });
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                // Unlike most branches, this container comes from the inflated row itself. The
                // return-to-work toggle uses this reference to hide the whole date row.
                PageFields.get(current_page).get(i).container = (LinearLayout)v.findViewById(R.id.container);
            }else if(DynamicFormFeild.TYPE_TIME == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_time_item, null,false);
                TextView time_tv_label = (TextView)v.findViewById(R.id.label);
                time_tv_label.setText(PageFields.get(current_page).get(i).description);
                TextView time_text_view = (TextView)v.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview = time_text_view;
                final int finalI = i;
                time_text_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker(finalI);
                    }
                });
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)time_text_view.findViewById(R.id.container);
            }else if(DynamicFormFeild.TYPE_SPINNER == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_spinner_item, null,false);
                TextView txt_label = (TextView)v.findViewById(R.id.label);
                txt_label.setText(PageFields.get(current_page).get(i).description);
                Spinner spinner = (Spinner)v.findViewById(R.id.value);
                PageFields.get(current_page).get(i).spinner = spinner;
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)spinner.findViewById(R.id.container);
            }else if(DynamicFormFeild.TYPE_CHECK == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_item, null,false);
                TextView label_txt = (TextView)v.findViewById(R.id.label);
                label_txt.setText(PageFields.get(current_page).get(i).description);
                CheckBox check_box = (CheckBox)v.findViewById(R.id.value);
                PageFields.get(current_page).get(i).checkBox = check_box;
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)check_box.findViewById(R.id.container);
            }else if(SWAFormQuestion.TYPE_DIVIDER == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_bottom_item, null, false);
                LinearLayout divider_container = (LinearLayout)v.findViewById(R.id.container);
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)divider_container.findViewById(R.id.container);
            }else if(SWAFormQuestion.TYPE_FOOTER == PageFields.get(current_page).get(i).type){
                View v = LayoutInflater.from(this).inflate(R.layout.dynamic_end_item, null, false);
                next = (Button)v.findViewById(R.id.btn_continue);
                next.setText(PageFields.get(current_page).get(i).tittle);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callInsertAPI();
                    }
                });
                LinearLayout footer_container = (LinearLayout)v.findViewById(R.id.container);
                if(PageFields.get(current_page).get(i).hideBorder){
                    v.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                container.addView(v);
                PageFields.get(current_page).get(i).container = (LinearLayout)footer_container.findViewById(R.id.container);
            }
           // Captures the two widgets the return-to-work toggle needs. Every descriptor's tag is
           // compared here, so each field on every page must have a non-null tag.
           if(PageFields.get(current_page).get(i).tag.equals("Returned_To_Work_Id")){
               Returned_To_Work_Id = PageFields.get(current_page).get(i).spinner;
           }else if(PageFields.get(current_page).get(i).tag.equals("Returned_To_Work_Date")){
               Returned_To_Work_Date_container = PageFields.get(current_page).get(i).container;
           }
        }
        // A new ScrollView is made for every build, so each page opens scrolled to the top.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        main_container.addView(scrollView);
        if(SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType()==0 && current_page==0) {
            tvBack.setVisibility(View.VISIBLE);
        }else{
            tvBack.setVisibility(View.VISIBLE);
        }
        // The listener is attached only while page index 1 is shown, the only page defining both
        // tags, so the loop above has just set both references. Spinner position 1 shows the date
        // row and any other position hides it. Positions count items in the order the yes/no
        // lookup returns them, with no placeholder first.
        if(current_page == 1) {
            Returned_To_Work_Id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   if(position==1){
                       Returned_To_Work_Date_container.setVisibility(View.VISIBLE);
                   }else{
                       Returned_To_Work_Date_container.setVisibility(View.GONE);
                   }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The lookup chain starts last, after every spinner exists, because its callbacks set
        // adapters on the spinners stored above.
        getValues();
    }
    /**
     * Error popup with slide-in animations. The OK text plays the exit animations and closes the
     * dialog half a second later.
     */
    private void showValidationAlert(String alert_message) {
        try {
            final android.app.Dialog dialog = new android.app.Dialog(this ,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();
            TextView tvok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView)  dialog.findViewById(R.id.txtPoptittle);
            // The caller's message goes into the body, under a fixed "Error" title.
            tverrormessage.setText(alert_message);
            txtPoptittle.setText("Error");
            final  ImageView imageView  = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this,R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this,R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            // The 500 ms delay lets the exit animations run before the dialog disappears.
            tvok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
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
            // The entry animations slide the icon and content in once the dialog is showing.
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Public hooks with empty bodies; nothing in this activity calls them.
     */
    public void continueClicked() {

    }
    public void moveToNextPage(int page) {

    }
    /**
     * Returns to the provider dashboard with the user id and name read from SharedPrefManager. Any
     * non-empty message adds a "completelater" extra whose value is always empty, so only its
     * presence differs. The new-task and clear-task flags empty the back stack, so this form
     * cannot be reached again with the back key.
     */
    public void gotoDashBoard(String message) {
        Intent mintent = new Intent(this, ProviderDashboard.class);
        mintent.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        mintent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        mintent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        if(!message.equals("")){
            mintent.putExtra("completelater", "");
        }
        mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mintent);
    }
    /**
     * Plain exit used by the back text on page 0. It passes an empty message, so no
     * "completelater" extra is added.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }


    /**
     * Opens the generated PDF in WebViewActivity, passing the full address built by generatePDF as
     * url and setting isFROI to true. The key extra is copied from the intent that started this
     * activity, while gotoDashBoard reads it from SharedPrefManager. The task is cleared the same
     * way as in gotoDashBoard.
     */
    public void gotoPDF(String drivetranslog) {
        Intent mintent = new Intent(this, WebViewActivity.class);
        mintent.putExtra("key", getIntent().getStringExtra("key"));
        mintent.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        mintent.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        mintent.putExtra("url", drivetranslog);
        mintent.putExtra("isFROI", true);
        mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mintent);
    }

    /**
     * Shows a confirmation before the user leaves the form to finish it later.
     */
    public void continueLaterClicked() {
        String msg = "Form can be completed later from Telemed website/app. Thank you.";
        showContinueLaterAlert(msg);
    }

    /**
     * Two-button info popup that tapping outside or pressing back cannot close. OK goes to the
     * dashboard with "completelater"; Cancel only closes the popup.
     */
    private void showContinueLaterAlert(String alert_message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Non-cancelable, so the user must choose one of the two buttons.
            dialog.setCancelable(false);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            TextView txtPoptittle = (TextView)  dialog.findViewById(R.id.txtPoptittle);
            tvmessage.setText(alert_message);
            txtPoptittle.setText("Info");
            final  ImageView imageView  = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            TextView tvcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            tvok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The dialog is dismissed before navigating, and the non-empty message
                            // makes gotoDashBoard add the "completelater" extra.
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });
            // Cancel plays the same exit animations but stays on the form.
            tvcancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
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
            // The entry animations are loaded after show and started right away on the icon and
            // content.
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is never called, so the system back key never finishes this activity. Only the back
     * text and the dialogs navigate away.
     */
    @Override
    public void onBackPressed() {
        String msg = "Telemed: Back button is disabled";
        showbackbuttonmessage(msg);
    }

    /**
     * Same popup as showValidationAlert, but with an "Info" title and info icon, and
     * non-cancelable so only OK closes it.
     */
    private void showbackbuttonmessage(String alert_message) {
        try {
            final android.app.Dialog dialog = new android.app.Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.setCancelable(false);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView)  dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(alert_message);
            txtPoptittle.setText("Info");
            final  ImageView imageView  = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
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
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a date picker preset to today, not to the row's current text. The row index is stored
     * for myDateListener before the dialog is shown.
     */
    private void loaddatepicker(int selected_am_date) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);
        // This must be set before show, because myDateListener reads it to find the row.
        selected_date_index = selected_am_date;
        datePickerDialog.show();
    }
    /**
     * Opens a time picker preset to the current time and writes the choice into row pos as
     * twelve-hour text with AM or PM.
     */
    private void timePicker(final int pos) {
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog TimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker tp, int hour, int min) {

                // Hours 12 to 23 are PM. Hours 13 to 23 drop by 12 and 0 becomes 12, so 13:07
                // shows "01:07 PM", 0:30 shows "12:30 AM" and 12:05 stays "12:05 PM".
                String aM_PM = "AM";
                if (hour > 11) {
                    aM_PM = "PM";
                }
                if (hour > 12) {
                    hour = hour - 12;
                } else if (hour == 0) {
                    hour = 12;
                }
                String selhour = "";
                // The hour and minute are each padded to two digits, so 9 becomes "09" and 10
                // stays "10".
                if (hour > 9) {
                    selhour = String.valueOf(hour);
                } else {
                    selhour = "0" + String.valueOf(hour);
                }
                String selmin = "";
                if (min > 9) {
                    selmin = String.valueOf(min);
                } else {
                    selmin = "0" + String.valueOf(min);
                }
                // The row is looked up through current_page when the time is confirmed, using the
                // index captured when the picker opened.
                PageFields.get(current_page).get(pos).textview.setText(selhour + ":"
                        + selmin + " " + aM_PM);
            }
        }, mHour, mMinute, true);
        TimePickerDialog.setTitle("Select Time");
        TimePickerDialog.show();
    }

    /**
     * Loads the sex options for the spinner tagged gender_tag on the current page and then calls
     * callGetApi. This is the last step of page 0's lookup chain.
     */
    public  void getGender(final String gender_tag) {
        final ArrayList<String> gender=new ArrayList<String>();
        final ArrayList<String> genderId=new ArrayList<String>();
        try {
            gender.clear();
            genderId.clear();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postParam.put("sTableName", "tblWorkStatus");
            JSONObject obj = new JSONObject(postParam);
            Log.d("parameters: ", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(Boolean.valueOf(false),FloridaFROIFormActivity.this, CONSTANTS.GET_GENDER, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        // "Select" with id "0" always goes first. A response with two rows
                        // therefore yields three entries, and spinner position p lines up with ids
                        // entry p.
                        genderId.add("0");
                        gender.add("Select");
                        // With an empty array, neither the adapter is set nor callGetApi reached,
                        // so page 0's stored answers are not loaded.
                        if (jsonArray.length() != 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonArraypart = jsonArray.getJSONObject(j);
                                String Sex_ID = jsonArraypart.getString("Sex_ID");
                                String Sex = jsonArraypart.getString("Sex");
                                genderId.add(Sex_ID);
                                gender.add(Sex);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FloridaFROIFormActivity.this, android.R.layout.simple_spinner_item, gender);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // The spinner is found by tag rather than position, so rows can be
                            // reordered without changing this lookup.
                            for(int i=0;i<PageFields.get(current_page).size();i++){
                                if(PageFields.get(current_page).get(i).tag.equals(gender_tag)){
                                    PageFields.get(current_page).get(i).ids = genderId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(adapter);
                                }
                            }
                            // Stored answers are fetched only after the adapter and ids list are
                            // in place on the spinner.
                            callGetApi();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one entry per descriptor on the current page, keyed by its tag. Checkboxes use
     * getvalueCheckbox and every other row uses getvalue, including title, header and footer rows.
     * An exception stops the loop, and the object returned then holds only the entries put before
     * it.
     */
    private JSONObject getJsonFromFields(){
        JSONObject params = new JSONObject();
        try{
            for(int i=0;i<PageFields.get(current_page).size();i++){
                if(PageFields.get(current_page).get(i).type==DynamicFormFeild.TYPE_CHECK){
                    params.put(PageFields.get(current_page).get(i).tag,PageFields.get(current_page).get(i).getvalueCheckbox());
                }else {
                    params.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalue());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Saves the visible page. The field object gains visit_id from SharedPrefManager and Mode
     * "app", is wrapped under oFROIForm next to sKey, and is posted to the INSERT_API entry for
     * current_page.
     */
    private void callInsertAPI(){
        try {
            JSONObject swa_insert_param = getJsonFromFields();
            swa_insert_param.put("visit_id", SharedPrefManager.getInstance(this).getVisitID());
            swa_insert_param.put("Mode", "app");
            JSONObject param = new JSONObject();
            param.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            param.put("oFROIForm", swa_insert_param);
            // The endpoint is chosen from current_page when the button is pressed, so each page
            // writes to its own insert endpoint.
            String INSERT_FROI_API = INSERT_API.get(current_page);
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, INSERT_FROI_API, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("insertFROI1",response.toString());
                        // Only onSuccess is handled here, so the page changes only after a
                        // successful response. A success advances and rebuilds the next page. On
                        // index 3, the last of four, it requests the PDF instead.
                        if (current_page < (PageFields.size() - 1)) {
                            ++current_page;
                            generateUI();
                        } else {
                            generatePDF();
                        }
                    }catch(Exception e){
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
     * Loads stored answers for the current page from its GET_API entry, keyed by visit and user.
     * The response's d object is keyed by field tag.
     */
    public void callGetApi() {
        try {
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, FloridaFROIFormActivity.this, GET_API.get(current_page), params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("washington2",response.toString());
                        JSONObject dataJSON = response.getJSONObject("d");
                        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                            // Keys missing from the response leave that row as built. Checkboxes
                            // take a JSON boolean and all other rows a string.
                            if (dataJSON.has(PageFields.get(current_page).get(i).tag)) {
                                if(PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK){
                                    PageFields.get(current_page).get(i).setValue(dataJSON.getBoolean(PageFields.get(current_page).get(i).tag));
                                }else{
                                    PageFields.get(current_page).get(i).setValue(dataJSON.getString(PageFields.get(current_page).get(i).tag));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts each page's lookup chain; the last step of each chain calls callGetApi. Page 0 loads
     * states, then gender. Page 1 loads states, then yes/no. Page 2 loads rates, then the four-tag
     * yes/no. Page 3 loads yes/no, then settlement types.
     */
    private void getValues() {
        if(current_page == 0){
            // Page 0 has one state spinner, so the same tag fills both parameters.
            getStates("Employee_State_Id","Employee_State_Id");
        }else if(current_page == 1){
            // Page index 1 has two state spinners, the employer location and the accident place.
            getStates("Employer_Diff_State_Id","Accident_State_Id");
        }else if(current_page == 2){
            getRates("Rate_Per_Id");
        }else if(current_page == 3){
            // Page index 3 has one yes/no spinner, so its tag fills both parameters.
            getYesNo("Salary_In_Lieu_Id","Salary_In_Lieu_Id");
        }
    }

    /**
     * Loads the state list and sets it on the spinners whose tags equal either parameter; the
     * parameter names are just the two tags to match. Once the response is parsed, the chain moves
     * on: to gender on page 0 and to the two-tag yes/no lookup otherwise.
     */
    public  void getStates(final String Employee_State_Id, final String Accident_State_Id) {
        try {
            final ArrayList<String> state=new ArrayList<String>();
            final ArrayList<String> stateId=new ArrayList<String>();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postParam.put("sTableName", "tblStates");
            JSONObject obj = new JSONObject(postParam);
            Log.d("parameters: ", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,FloridaFROIFormActivity.this, CONSTANTS.STATE_LIST_URL, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        // A placeholder with id "0" goes first, as in getGender, so list positions
                        // stay aligned with the ids.
                        stateId.add("0");
                        state.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonArraypart = jsonArray.getJSONObject(j);
                                String Sex_ID = jsonArraypart.getString("id");
                                String Sex = jsonArraypart.getString("name");
                                stateId.add(Sex_ID);
                                state.add(Sex);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FloridaFROIFormActivity.this, android.R.layout.simple_spinner_item, state);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // When both tags match, the spinners share one adapter and one ids
                            // list.
                            for(int i=0;i<PageFields.get(current_page).size();i++){
                                if(PageFields.get(current_page).get(i).tag.equals(Employee_State_Id)){
                                    PageFields.get(current_page).get(i).ids = stateId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(adapter);
                                }
                                if(PageFields.get(current_page).get(i).tag.equals(Accident_State_Id)){
                                    PageFields.get(current_page).get(i).ids = stateId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(adapter);
                                }
                            }
                        }
                        // This runs whether or not the array had rows, unlike getGender, so an
                        // empty state list does not stop the chain.
                        if(current_page == 0){
                            getGender("Gender_Id");
                        }else{
                            getYesNo("Returned_To_Work_Id","Agree_Description_Of_Accident_Id");
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to build the PDF for the visit with bSendMail set to true, then opens the
     * result. The response's d.message is appended to FLORIDAFORM_VIEW_PDF to form the URL passed
     * to gotoPDF.
     */
    private void generatePDF() {
        JSONObject param = new JSONObject();
        try {
            param.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            param.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            param.put("bSendMail",true);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, FloridaFROIFormActivity.this, CONSTANTS.FLORIDA_FROI_FORM_GENARATE_PDF, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("gerate_pdf",response.toString());
                        JSONObject j3 = response.getJSONObject("d");
                        gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF +j3.getString("message"));
                    }catch(Exception e){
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
     * Label and id lists shared by both getYesNo overloads. Each call clears them before its
     * request, and the adapter built afterwards wraps these same list objects.
     */
    private ArrayList<String> yesno = new ArrayList<String>();
    private ArrayList<String> yesnoid = new ArrayList<String>();

    /**
     * Loads yes/no options without a placeholder, so position 0 is the first option the server
     * returns. Sets them on the spinners tagged tag1 and tag2, then continues the chain: to
     * settlement types on page index 3, otherwise to callGetApi.
     */
    public  void getYesNo(final String tag1, final String tag2) {
         try {
            yesno.clear();
            yesnoid.clear();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postParam.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject obj = new JSONObject(postParam);
            Log.d("parameters: ", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,FloridaFROIFormActivity.this, CONSTANTS.GET_CA_FEDEX_YES_NO, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        // The response is serialised and parsed again into a fresh JSONObject
                        // before d is read.
                        String jsonStr = response.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject sc = new JSONObject(jsonStr);
                            JSONArray array = sc.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String ID = c.getString("Test_Id");
                                    String STATUS = c.getString("Test_Name");
                                    yesnoid.add(ID);
                                    yesno.add(STATUS);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FloridaFROIFormActivity.this, android.R.layout.simple_spinner_item, yesno);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int y=0;y<PageFields.get(current_page).size();y++){
                                    if(PageFields.get(current_page).get(y).tag.equals(tag1)){
                                        PageFields.get(current_page).get(y).ids = yesnoid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(y).tag.equals(tag2)){
                                        PageFields.get(current_page).get(y).ids = yesnoid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                }
                            }
                            // This runs even when the array was empty, so the chain reaches its
                            // last step after any parsable response.
                            if(current_page == 3){
                                getSettlement("Settlement_Type_Id");
                            }else {
                                callGetApi();
                            }
                        }
                    } catch (JSONException e) {
                            e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Four-tag form, used by page index 2 through getRates. It calls callGetApi only when
     * current_page is 2, so on any other page the chain stops here.
     */
    public  void getYesNo(final String tag1, final String tag2, final String tag3, final String tag4) {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postParam.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject obj = new JSONObject(postParam);
            Log.d("parameters: ", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,FloridaFROIFormActivity.this, CONSTANTS.GET_CA_FEDEX_YES_NO, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String jsonStr = response.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject sc = new JSONObject(jsonStr);
                            JSONArray array = sc.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String ID = c.getString("Test_Id");
                                    String STATUS = c.getString("Test_Name");
                                    yesnoid.add(ID);
                                    yesno.add(STATUS);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FloridaFROIFormActivity.this, android.R.layout.simple_spinner_item, yesno);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int y=0;y<PageFields.get(current_page).size();y++){
                                    if(PageFields.get(current_page).get(y).tag.equals(tag1)){
                                        PageFields.get(current_page).get(y).ids = yesnoid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(y).tag.equals(tag2)){
                                        PageFields.get(current_page).get(y).ids = yesnoid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(y).tag.equals(tag3)){
                                        PageFields.get(current_page).get(y).ids = yesnoid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(y).tag.equals(tag4)){
                                        PageFields.get(current_page).get(y).ids = yesnoid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                }
                            }
                            // The page check is made when the response arrives, not when the
                            // request was sent.
                            if(current_page == 2){
                                callGetApi();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rate labels and ids, cleared on each getRates call and wrapped by the adapter built from
     * them.
     */
    private ArrayList<String> rate = new ArrayList<String>();
    private ArrayList<String> rateid = new ArrayList<String>();
    /**
     * Loads pay-rate periods for the spinner tagged tag, then loads options for the page's yes/no
     * spinners through the four-tag getYesNo.
     */
    public  void getRates(final String tag) {
        try {
            rate.clear();
            rateid.clear();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postParam.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject obj = new JSONObject(postParam);
            Log.d("parameters: ", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,FloridaFROIFormActivity.this, CONSTANTS.FLORIDA_FROI_RATES, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String jsonStr = response.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject sc = new JSONObject(jsonStr);
                            JSONArray array = sc.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    // Each rate row supplies the id stored in ids and the label
                                    // shown in the spinner.
                                    String ID = c.getString("Rate_Per_Id");
                                    String STATUS = c.getString("Rate");
                                    rateid.add(ID);
                                    rate.add(STATUS);

                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FloridaFROIFormActivity.this, android.R.layout.simple_spinner_item, rate);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int j=0;j<PageFields.get(current_page).size();j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(tag)){
                                        PageFields.get(current_page).get(j).ids = rateid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                }
                            }
                            // "Paid_Id" fills two tag slots, so that spinner receives the same
                            // adapter twice and the outcome is unchanged.
                            getYesNo("Authorized_By_Employer_Id","Continue_To_Pay_Wages_Id","Paid_Id","Paid_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Settlement labels and ids, cleared on each getSettlement call.
     */
    private ArrayList<String> setelment = new ArrayList<String>();
    private ArrayList<String> setelmentid = new ArrayList<String>();
    /**
     * Loads settlement types for the spinner tagged tag on page index 3, then ends that page's
     * chain with callGetApi.
     */
    public  void getSettlement(final String tag) {
        try {
            setelment.clear();
            setelmentid.clear();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postParam.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject obj = new JSONObject(postParam);
            Log.d("parameters: ", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.FLORIDA_FROI_SETELMENT, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String jsonStr = response.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject sc = new JSONObject(jsonStr);
                            JSONArray array = sc.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    String ID = c.getString("Settlement_Type_Id");
                                    String STATUS = c.getString("Settlement_Type");
                                    setelmentid.add(ID);
                                    setelment.add(STATUS);

                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FloridaFROIFormActivity.this, android.R.layout.simple_spinner_item, setelment);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for(int y=0;y<PageFields.get(current_page).size();y++){
                                    if(PageFields.get(current_page).get(y).tag.equals(tag)){
                                        PageFields.get(current_page).get(y).ids = setelmentid;
                                        PageFields.get(current_page).get(y).spinner.setAdapter(adapter);
                                    }
                                }
                            }
                            // Reached after any parsable response, with rows or without, so page
                            // index 3 always gets its stored answers requested.
                            callGetApi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
