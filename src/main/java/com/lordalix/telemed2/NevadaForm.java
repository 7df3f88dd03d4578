/*
 * Runs a six-page claim form inside one activity. onCreate declares each page as a list of field
 * descriptors, with one insert endpoint and one fetch endpoint per page. generateUI inflates the
 * current page, stores each widget back into its descriptor, marks mandatory fields from the
 * cached form configuration, and wires the spinners that show or hide follow-up fields. getValues
 * then loads dropdown options through chained requests, and callGetApi fills in the saved answers
 * last. The footer button validates and posts the page, then advances, or after the last page
 * requests a PDF and opens it. Every method indexes by current_page.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
 * Keeps the descriptors in PageFields alive for the whole activity while their widgets are
 * replaced on every rebuild. The named descriptor fields further down are shortcuts into
 * PageFields. generateUI assigns them when their page is built, and until then they hold their
 * default null.
 */
public class NevadaForm extends AppCompatActivity {
    /**
     * Zero-based page cursor that indexes PageFields, INSERT_API and GET_API, while current_page +
     * 1 names the "PageN" entry in the form configuration. It changes only through the back label
     * and a successful insert, so it stays between 0 and PageFields.size() - 1.
     */
    int current_page = 0;
    /**
     * One list per page, in display order. generateUI, the validators and every loader look rows
     * up by their position or tag in the list at current_page.
     */
    ArrayList<ArrayList<DynamicFormFeild>> PageFields = new ArrayList<ArrayList<DynamicFormFeild>>();
    /**
     * Parallel to PageFields: entry n is the endpoint callInsertAPI posts page n to.
     */
    ArrayList<String> INSERT_API = new ArrayList<String>();
    /**
     * Also parallel to PageFields: entry n is where callGetApi reads page n's saved answers.
     */
    ArrayList<String> GET_API = new ArrayList<String>();
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    TextView page_tittle;
    TextView tvBack;
    ArrayList<String> CAMandatory = new ArrayList<>();
    HashMap<String,String> CAMandatoryMessages = new HashMap<>();
    Button next;
    LinearLayout main_container;
    LinearLayout container;
    ScrollView mScrollView;
    /**
     * Configuration object for the page being built. Its keys are the tags of mandatory rows and
     * its values are the messages validateForm shows. A failed lookup in generateUI leaves the
     * previous page's object in place.
     */
    JSONObject oUser = null;
    /**
     * Read only by the Work_Status_Id listener in setSpinner, which ignores selections while this
     * is false.
     */
    boolean isLoadingCompleted = false;
    /**
     * Result of the last validateForm pass. It is reset to true at the start of each pass and
     * cleared by the first failing row.
     */
    boolean isMandatorySatisfied = false;
    /**
     * Descriptors whose visibility depends on other rows, or which control other rows.
     * generateUI's second loop captures them by tag so the spinner listeners can reach their
     * containers and widgets. The Work_Status ones are used by setSpinner and by the listener
     * reset at the start of generateUI.
     */
    DynamicFormFeild From_Date,To_Date,IndicateDate,Previous_Injury_Explain,Injured_Employee_Capable_Id,Influence_Of_Alcohol_Id,Explain,
            Remain_Off_Work_Id,Work_Status_From_Date,Work_Status_To_Date,Work_Status_Id,Previous_Injury_Id, Restrictions;


    /**
     * Builds all six page definitions and both endpoint lists before the first generateUI call,
     * because generateUI and getValues index these lists by current_page as soon as they run.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_dynamic_form);
        page_tittle = (TextView) findViewById(R.id.page_tittle);
        page_tittle.setText("Nevada Form");
        // The screen shows its own title row through page_tittle, so the action bar is hidden when
        // there is one.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        tvBack = findViewById(R.id.tvBack);
        // Back steps one page and rebuilds it without submitting the page being left, and
        // getValues then reloads the earlier page's answers from the server. On the first page
        // there is nothing to step back to, so it leaves for the dashboard.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_page > 0) {
                    current_page--;
                    generateUI();
                } else {
                    gotoDashBoard();
                }
            }
        });

//block - 1
        ArrayList<DynamicFormFeild> block_1 = new ArrayList<DynamicFormFeild>();
        // Input rows take a type, then a key whose text in this page's configuration becomes the
        // label, then a tag. The tag names the value in submitted and fetched JSON and in the
        // mandatory lookup. Title and footer rows carry only their display text.
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "EMPLOYEE's CLAIM - PROVIDE ALL INFORMATION REQUESTED"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblMI", "Middle_Initial"));
        block_1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblsex", "Sex_Id"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtALblHomeAddress", "Home_Address"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblAge ", "Age"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblHeight", "Height"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblWeight", "Weight"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCity", "City"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblMaillingAddress", "Mailing_Address"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblMallingCity", "Mailing_City"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblState", "Mailing_State"));
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblZip", "Mailing_Zip"));
        // Every page ends with a footer row. Its text becomes the button label and its click runs
        // validateForm.
        block_1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(block_1);
//block -2
        ArrayList<DynamicFormFeild> block_2 = new ArrayList<DynamicFormFeild>();
        block_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblInsurer", "Insurer"));
        block_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblThirdParty", "Third_Party_Administrator"));
        block_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblEmployeeOcu", "Employees_Occupation"));
        // Time rows hold 12-hour text written by timePicker. validateForm has no branch for them,
        // so a mandatory time row never blocks a page.
        block_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_TIME, "dateLblhoursInjury", "Hours_Injury"));
        block_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblEmployerNotified", "Date_Employer_Notified"));
        block_2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblLastDay", "Last_Day_Of_Work"));
        block_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblSupervisor", "Supervisor"));
        block_2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(block_2);
//block -3
        ArrayList<DynamicFormFeild> block_3 = new ArrayList<DynamicFormFeild>();
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtALbladdressOrLocation", "Address_Of_Accident"));
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblTimeOfAccident", "Doing_At_Time_Of_Accident"));
        block_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "txtALblThisInjuryOfAccident", "How_Did_This_Injury_Occur"));
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblIfYouBeliveOfAccident", "Relationship_To_Employment"));
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblWitnessOfAccident", "Witness"));
        // A header shows its second argument as literal text instead of looking it up as a label
        // key.
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER, "I CERTIFY THAT THE ABOVE IS TRUE AND CORRECT TO THE BEST OF MY KNOWLEDGE", ""));
        block_3.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblCertifyDate", "Employee_Date"));
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPlaceCertify", "Employee_Place"));
        block_3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(block_3);
//block -4
        ArrayList<DynamicFormFeild> block_4 = new ArrayList<DynamicFormFeild>();
        block_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "THIS REPORT MUST BE COMPLETED AND MAILED WITHIN 3 WORKING DAYS OF TREATMENT"));
        block_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPlaceReport", "Place"));
        block_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblNameOfFacility", "Name_Of_Facility"));
        block_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblReport", "Previous_Injury_Date"));
        block_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_TIME, "dateLblHourReport", "Previous_Injury_Hour"));
        // Influence_Of_Alcohol_Id and the Explain area below it are paired: generateUI hides
        // Explain unless the alcohol spinner's selected id is "1".
        block_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblIsInfluenceOfAlcohol", "Influence_Of_Alcohol_Id"));
        block_4.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "textALblEvidenceYes", "Explain"));
        block_4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(block_4);
//block -5
        ArrayList<DynamicFormFeild> block_5 = new ArrayList<DynamicFormFeild>();
        block_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblTreatment", "Treatment"));
        // Remain_Off_Work_Id controls the header and date pair below it and the capability
        // spinner, and the capability spinner in turn controls Restrictions. These tags must match
        // the ones generateUI's second loop looks for, or the listeners will reach null
        // descriptors.
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblHaveYouAdivice", "Remain_Off_Work_Id"));
        block_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER, "Indicate dates", "IndicateDate"));
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblFromDate", "From_Date"));
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblToDate", "To_Date"));
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblHaveYouAdiviceNo", "Injured_Employee_Capable_Id"));
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "txtALblIfModified", "Restrictions"));
        block_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblXrayFindings", "X_Ray_Findings"));
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblfromInformation", "As_Job_Incurred_Id"));
        block_5.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblInAdditional", "Additional_Medical_Care_Indicated_Id"));
        block_5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(block_5);
//block -6
        ArrayList<DynamicFormFeild> block_6 = new ArrayList<DynamicFormFeild>();
        // Previous_Injury_Id's selection shows or hides the Previous_Injury_Explain row that
        // follows it.
        block_6.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "drpLblKnowAnyInjuries", "Previous_Injury_Id"));
        block_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblExplainIfYes", "Previous_Injury_Explain"));
        block_6.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "dateLblICertify", "Form_Delivered_On"));
        block_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblProviderTaxID", "Providers_Tax_Id"));
        block_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblDegree", "Degree"));
        block_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtALblInsurerUse", "Insurers_Use_Only"));
        // The last page's footer reads Submit. Its click runs the same validation and insert,
        // after which callInsertAPI requests the PDF instead of advancing.
        block_6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Submit"));
        PageFields.add(block_6);


        // The order must match PageFields, because callInsertAPI and callGetApi pick their
        // endpoint by current_page. Page 0 uses the first entry of each list, and so on up to page
        // 5.
        INSERT_API.add(CONSTANTS.INSERT_NEVADA_PAGE_ONE);
        INSERT_API.add(CONSTANTS.INSERT_NEVADA_PAGE_TWO);
        INSERT_API.add(CONSTANTS.INSERT_NEVADA_PAGE_THREE);
        INSERT_API.add(CONSTANTS.INSERT_NEVADA_PAGE_FOUR);
        INSERT_API.add(CONSTANTS.INSERT_NEVADA_PAGE_FIVE);
        INSERT_API.add(CONSTANTS.INSERT_NEVADA_PAGE_SIX);

        GET_API.add(CONSTANTS.GET_NEVADA_PAGE_ONE);
        GET_API.add(CONSTANTS.GET_NEVADA_PAGE_TWO);
        GET_API.add(CONSTANTS.GET_NEVADA_PAGE_THREE);
        GET_API.add(CONSTANTS.GET_NEVADA_PAGE_FOUR);
        GET_API.add(CONSTANTS.GET_NEVADA_PAGE_FIVE);
        GET_API.add(CONSTANTS.GET_NEVADA_PAGE_SIX);

        // Host layout that generateUI clears and refills for every page.
        main_container = (LinearLayout) findViewById(R.id.container);

        generateUI();
    }
    /**
     * Reads one entry of the nevada_form configuration and returns it as plain text, with any HTML
     * markup rendered away by Html.fromHtml. A missing key is caught and yields an empty string.
     */
    public String mandatoryData(String key) {
        try {
            return Html.fromHtml(AppController.getInstance().manAll.getJSONObject("nevada_form").getString(key)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Rebuilds the screen for current_page in three passes. The first pass inflates one row per
     * descriptor and stores its widgets and container. The second sets the mandatory flags and
     * wires the show/hide listeners. The last styles mandatory inputs and starts loading options
     * and values. The order matters because the listeners and the styling use widgets stored by
     * the first pass.
     */
    private void generateUI() {
        // Discards the previous page's views. The descriptors keep pointing at those old widgets
        // until the first pass overwrites them.
        main_container.removeAllViews();
        container = new LinearLayout(NevadaForm.this);
        container.setOrientation(LinearLayout.VERTICAL);

        // Fetches this page's configuration object, for example "Page1" when current_page is 0.
        // The exception is swallowed, so oUser keeps its earlier value, or stays null on the first
        // build. In that case each per-field lookup in the second pass fails separately inside its
        // own try block.
        try {
            oUser = AppController.getInstance().manAll.getJSONObject("nevada_form").getJSONObject("Page" + (current_page + 1));
        } catch (Exception ex) {
        }

        // Detaches any listener setSpinner attached, so the old Work_Status_Id spinner stops
        // reacting while the page is rebuilt.
        if (Work_Status_Id != null)
            Work_Status_Id.spinner.setOnItemSelectedListener(null);

        // The type chain decides which row layout to inflate. A descriptor whose type matches none
        // of these branches gets no row and keeps no container.
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (SWAFormQuestion.TYPE_TITLE == PageFields.get(current_page).get(i).type) {
                View view_title = LayoutInflater.from(this).inflate(R.layout.swa_title_item, null, false);
                TextView txtFormTittle = (TextView) view_title.findViewById(R.id.txtFormTitle);
                txtFormTittle.setText(PageFields.get(current_page).get(i).tittle);

                // hideBorder replaces the row background with plain white, and every row type
                // below applies the same rule.
                if (PageFields.get(current_page).get(i).hideBorder)
                    view_title.findViewById(R.id.container).setBackgroundResource(R.color.white);

                // The container is stored for every row because the show/hide listeners and
                // validateForm act on containers, not on the inner widgets.
                PageFields.get(current_page).get(i).container = (LinearLayout) view_title.findViewById(R.id.container);
                container.addView(view_title);
            } else if (SWAFormQuestion.TYPE_HEADER == PageFields.get(current_page).get(i).type) {
                View view_title = LayoutInflater.from(this).inflate(R.layout.dynamic_header_item, null, false);
                TextView txtheader = (TextView) view_title.findViewById(R.id.label);
                // Headers show their description directly, not a label looked up by it.
                txtheader.setText(PageFields.get(current_page).get(i).description);
                if (PageFields.get(current_page).get(i).hideBorder)
                    view_title.findViewById(R.id.container).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout) view_title.findViewById(R.id.container);
                container.addView(view_title);
            } else if (SWAFormQuestion.TYPE_QUESTION == PageFields.get(current_page).get(i).type) {
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_text_box_item, null, false);
                TextView label = (TextView) view_input.findViewById(R.id.label);
                // The label text is looked up in this page's configuration by the descriptor's
                // description. A missing key only logs the exception and leaves the layout's
                // default label in place.
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("nevada_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EditText editText = (EditText) view_input.findViewById(R.id.value);
                // The EditText is kept on the descriptor, and setDropdownMandatory and
                // validateForm reach the input through this reference.
                PageFields.get(current_page).get(i).textarea = editText;

                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);

                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);
            } else if (DynamicFormFeild.TYPE_AREA == PageFields.get(current_page).get(i).type) {
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_text_area_item, null, false);
                TextView label = (TextView) view_input.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("nevada_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EditText editText = (EditText) view_input.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = editText;

                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);

                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);
            } else if (DynamicFormFeild.TYPE_DATE == PageFields.get(current_page).get(i).type) {
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_date_item, null, false);
                TextView label = (TextView) view_input.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("nevada_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TextView tvValue = (TextView) view_input.findViewById(R.id.value);
                // Date values appear in a TextView rather than being typed, and tapping it opens
                // the picker.
                PageFields.get(current_page).get(i).textview = tvValue;
                // finalI copies the loop index for the click handler. It is the row's position on
                // this page, and loaddatepicker hands it to myDateListener through
                // selected_date_index.
                int finalI = i;
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loaddatepicker(finalI);
                    }
                });
                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);

                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);
            } else if (DynamicFormFeild.TYPE_TIME == PageFields.get(current_page).get(i).type) {
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_time_item, null, false);
                TextView label = (TextView) view_input.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("nevada_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TextView tvValue = (TextView) view_input.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview = tvValue;
                // The time row records its position the same way, and timePicker writes the
                // formatted time back into this TextView.
                int finalI = i;
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePicker(finalI);
                    }
                });

                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);

            } else if (DynamicFormFeild.TYPE_SPINNER == PageFields.get(current_page).get(i).type) {
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_spinner_item, null, false);
                TextView label = (TextView) view_input.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("nevada_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner starts with no adapter. The page's loader in getValues later sets
                // the adapter together with the descriptor's ids list.
                Spinner spinner = (Spinner) view_input.findViewById(R.id.value);
                PageFields.get(current_page).get(i).spinner = spinner;
                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);

            } else if (DynamicFormFeild.TYPE_CHECK == PageFields.get(current_page).get(i).type) {
                // Check-box rows use the description directly as label text, unlike the other
                // inputs. getJsonFromFields sends their state as a boolean.
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_item, null, false);
                TextView label = (TextView) view_input.findViewById(R.id.label);
                label.setText(PageFields.get(current_page).get(i).description);
                CheckBox checkBox = (CheckBox) view_input.findViewById(R.id.value);
                PageFields.get(current_page).get(i).checkBox = checkBox;
                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);

            } else if (DynamicFormFeild.TYPE_CHECK_AREA == PageFields.get(current_page).get(i).type) {
                // A check-area row has no label of its own. Its text box is hidden in the second
                // pass and shown only while the check box named by master_tag is ticked.
                View view_input = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_text_item, null, false);
                EditText editText = (EditText) view_input.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = editText;
                if (PageFields.get(current_page).get(i).hideBorder)
                    view_input.findViewById(R.id.container).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout) view_input.findViewById(R.id.container);
                container.addView(view_input);

            } else if (SWAFormQuestion.TYPE_DIVIDER == PageFields.get(current_page).get(i).type) {
                // Divider rows reuse the bottom layout and store only their container, with no
                // input widget.
                View view = LayoutInflater.from(NevadaForm.this).inflate(R.layout.dynamic_bottom_item, null, false);
                LinearLayout button_container = (LinearLayout) view.findViewById(R.id.container);
                if (PageFields.get(current_page).get(i).hideBorder)
                    view.findViewById(R.id.container).setBackgroundResource(R.color.white);
                PageFields.get(current_page).get(i).container = (LinearLayout) view.findViewById(R.id.container);
                container.addView(view);

            } else if (SWAFormQuestion.TYPE_FOOTER == PageFields.get(current_page).get(i).type) {
                View view = LayoutInflater.from(NevadaForm.this).inflate(R.layout.dynamic_end_item, null, false);
                //Button
                next = (Button) view.findViewById(R.id.btn_continue);
                next.setText(PageFields.get(current_page).get(i).tittle);
                next.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        validateForm();
                    }
                });
                LinearLayout button_container = (LinearLayout) view.findViewById(R.id.container);
                if (PageFields.get(current_page).get(i).hideBorder)
                    view.findViewById(R.id.container).setBackgroundResource(R.color.white);
                // button_container itself carries the container id, so this lookup returns that
                // same layout.
                PageFields.get(current_page).get(i).container = (LinearLayout) button_container.findViewById(R.id.container);
                container.addView(view);
            }
        }
        // A fresh ScrollView wraps the page on each rebuild so that long pages scroll inside
        // main_container.
        ScrollView scroll = new ScrollView(NevadaForm.this);
        scroll.addView(container);
        main_container.addView(scroll);

        // The second pass runs after every row exists, so listeners can use widgets of rows
        // further down the page. It sets isMandatory on each descriptor whose tag is a key in
        // oUser and takes that key's value as the message validateForm shows.
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            // The try guards the oUser lookup for each field. With a null oUser, each field logs
            // an exception and keeps whatever mandatory flag it already had, since flags are only
            // ever set to true here.
            try{
                if (oUser.has(PageFields.get(current_page).get(i).tag)) {
                    PageFields.get(current_page).get(i).isMandatory = true;
                    PageFields.get(current_page).get(i).mandatoryMessage = oUser.getString(PageFields.get(current_page).get(i).tag);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // A check-area row's text box starts hidden. Its master must be a TYPE_CHECK row on
            // the same page, because getItembytag returns another widget or null for other types
            // and the cast expects a CheckBox. Unticking hides the box and clears its text so no
            // leftover text is submitted.
            if(PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK_AREA){
                PageFields.get(current_page).get(i).textarea.setVisibility(View.GONE);
                int finalI = i;
                ((CheckBox) getItembytag(PageFields.get(current_page).get(i).master_tag)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            PageFields.get(current_page).get(finalI).textarea.setVisibility(View.VISIBLE);
                        } else {
                            PageFields.get(current_page).get(finalI).textarea.setVisibility(View.GONE);
                            PageFields.get(current_page).get(finalI).textarea.setText("");
                        }
                    }
                });
            }else if(PageFields.get(current_page).get(i).tag.equals("Influence_Of_Alcohol_Id")){
             // The alcohol listener reads Explain when a selection happens, not when it is
             // attached, so it relies on this loop having already reached the Explain row further
             // down. Id "1" shows Explain. Any other id hides it and clears its text so a hidden
             // answer is not submitted.
             Influence_Of_Alcohol_Id = PageFields.get(current_page).get(i);
             Influence_Of_Alcohol_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                 @Override
                 public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                     // pos is the adapter position, turned into an id through the parallel ids
                     // list that getAlcoholInfluence filled.
                     if(Influence_Of_Alcohol_Id.ids.get(pos).equals("1")){
                         Explain.container.setVisibility(View.VISIBLE);
                     }
                     else {
                         Explain.container.setVisibility(View.GONE);
                         Explain.textarea.setText("");
                     }
                     // Every listener in this loop ends by calling spinnerMandatory, so the
                     // mandatory spinner styling is redone after each change.
                     spinnerMandatory();
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> adapterView) {

                 }
             });
            }else if(PageFields.get(current_page).get(i).tag.equals("Explain")){
                // Captured for the alcohol listener above. The two log lines trace its tag, type
                // and title.
                Explain = PageFields.get(current_page).get(i);
                Log.e("Explain",Explain.tag+"type "+Explain.type);
                Log.e("Explain",Explain.tittle);
            }else if(PageFields.get(current_page).get(i).tag.equals("Remain_Off_Work_Id")){
                // Like the alcohol listener, this one reaches IndicateDate, the date pair,
                // Injured_Employee_Capable_Id and Restrictions, which are all captured further
                // down this loop. It therefore depends on every one of those rows being present on
                // this page.
                Remain_Off_Work_Id = PageFields.get(current_page).get(i);
                Remain_Off_Work_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Id "1" shows the date header and both dates, hides the capability
                        // question and Restrictions, and resets the capability answer and clears
                        // the Restrictions text. Id "2" hides and clears the dates and shows the
                        // capability question, and Restrictions too when the capability answer is
                        // already "2". Any other id hides all of them and clears the dates.
                        if(Remain_Off_Work_Id.ids.get(pos).equals("1")){
                            IndicateDate.container.setVisibility(View.VISIBLE);
                            From_Date.container.setVisibility(View.VISIBLE);
                            To_Date.container.setVisibility(View.VISIBLE);
                            Injured_Employee_Capable_Id.container.setVisibility(View.GONE);
                            // Position 0 is the "Select" placeholder with id "0" that
                            // getInjuredEmployee puts first, so this resets the capability answer.
                            Injured_Employee_Capable_Id.spinner.setSelection(0);
                            if(Restrictions.container.getVisibility() == View.VISIBLE){
                                Restrictions.container.setVisibility(View.GONE);
                            }
                            // Restrictions text is cleared even when the row is already hidden, so
                            // an earlier answer is not submitted.
                            Restrictions.textarea.setText("");
                        }else if(Remain_Off_Work_Id.ids.get(pos).equals("2")){
                            IndicateDate.container.setVisibility(View.GONE);
                            From_Date.container.setVisibility(View.GONE);
                            // The dates are cleared when hidden, so getJsonFromFields sends empty
                            // values instead of old ones.
                            From_Date.textview.setText("");
                            To_Date.textview.setText("");
                            To_Date.container.setVisibility(View.GONE);
                            Injured_Employee_Capable_Id.container.setVisibility(View.VISIBLE);
                            // Restrictions comes back only if the capability answer already
                            // selected is "2", the same rule the capability listener applies.
                            if(Injured_Employee_Capable_Id.getvalue().equals("2")){
                                Restrictions.container.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // Unlike the "1" branch, this branch neither resets the capability
                            // spinner nor clears the Restrictions text. It only hides them.
                            IndicateDate.container.setVisibility(View.GONE);
                            From_Date.container.setVisibility(View.GONE);
                            To_Date.container.setVisibility(View.GONE);
                            From_Date.textview.setText("");
                            To_Date.textview.setText("");
                            Injured_Employee_Capable_Id.container.setVisibility(View.GONE);
                            if(Restrictions.container.getVisibility() == View.VISIBLE){
                                Restrictions.container.setVisibility(View.GONE);
                            }
                        }
                        spinnerMandatory();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else if(PageFields.get(current_page).get(i).tag.equals("IndicateDate")){
                // Plain captures: these rows have no listener of their own and are only shown,
                // hidden or cleared by other spinners.
                IndicateDate = PageFields.get(current_page).get(i);
            } else if(PageFields.get(current_page).get(i).tag.equals("From_Date")){
                From_Date = PageFields.get(current_page).get(i);
            } else if(PageFields.get(current_page).get(i).tag.equals("To_Date")){
                To_Date = PageFields.get(current_page).get(i);
            } else if(PageFields.get(current_page).get(i).tag.equals("Injured_Employee_Capable_Id")){
                // Id "2" shows Restrictions. Every other id, including the placeholder "0", hides
                // it and clears its text.
                Injured_Employee_Capable_Id = PageFields.get(current_page).get(i);
                Injured_Employee_Capable_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        if(Injured_Employee_Capable_Id.ids.get(pos).equals("2")){
                            Restrictions.container.setVisibility(View.VISIBLE);
                        }else {
                            Restrictions.container.setVisibility(View.GONE);
                            Restrictions.textarea.setText("");
                        }
                        spinnerMandatory();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else if(PageFields.get(current_page).get(i).tag.equals("Restrictions")){
                Restrictions = PageFields.get(current_page).get(i);
            }  else if(PageFields.get(current_page).get(i).tag.equals("Previous_Injury_Id")){
                // Id "1" reveals the explanation row. Any other id hides it and empties its text,
                // so the hidden row neither blocks validation nor submits stale text.
                Previous_Injury_Id = PageFields.get(current_page).get(i);
                Previous_Injury_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        if(Previous_Injury_Id.ids.get(pos).equals("1")){
                            Previous_Injury_Explain.container.setVisibility(View.VISIBLE);
                        }else {
                            Previous_Injury_Explain.container.setVisibility(View.GONE);
                            Previous_Injury_Explain.textarea.setText("");
                        }
                        spinnerMandatory();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else if(PageFields.get(current_page).get(i).tag.equals("Previous_Injury_Explain")){
                Previous_Injury_Explain = PageFields.get(current_page).get(i);
            }
        }

        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0 && current_page == 0) {
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
        Log.e("size", "tag " + mandatoryFeilds);
        // Text and date inputs get their mandatory styling here, once the flags are set. Spinners
        // are styled later by spinnerMandatory, which needs their ids lists and so runs after the
        // options arrive.
        setDropdownMandatory();
        // Starts the option and value loading for this page. The loaders answer through callbacks,
        // so the rows appear before the options and saved values do.
        getValues();
    }

    /**
     * Applies the shared mandatory styling to each mandatory AREA, QUESTION or DATE row on the
     * current page. Time, check and spinner rows are left alone.
     */
    public void setDropdownMandatory(){
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_AREA && PageFields.get(current_page).get(i).isMandatory) {
                Utils.setSPMandatoryDynamic(PageFields.get(current_page).get(i).textarea);
            }
            else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_DATE && PageFields.get(current_page).get(i).isMandatory) {
                Utils.setSPMandatoryDynamic(PageFields.get(current_page).get(i).textview);
            } else if (PageFields.get(current_page).get(i).type == SWAFormQuestion.TYPE_QUESTION && PageFields.get(current_page).get(i).isMandatory) {
                Utils.setSPMandatoryDynamic(PageFields.get(current_page).get(i).textarea);
            }
        }
    }

    /**
     * Passes each mandatory spinner on the current page, together with its ids list, to the shared
     * styling helper. It is rerun after every conditional selection change and after saved values
     * load, since both can change the selection.
     */
    public void spinnerMandatory(){
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SPINNER && PageFields.get(current_page).get(i).isMandatory) {
                Utils.setSPMandatoryDynamicCreateVisit(PageFields.get(current_page).get(i).spinner,PageFields.get(current_page).get(i).ids);
            }
        }
    }

    public void continueClicked()
    {

    }

    public void moveToNextPage(int index) {
    }

    /**
     * Walks the page in order and stops at the first mandatory row that is visible and fails
     * Utils.isMandatorySatisfied, then shows that row's message. Hidden rows are skipped, which is
     * why the show/hide listeners also clear what they hide. For example, if Explain is mandatory
     * but hidden because the alcohol id is not "1", the page submits without it.
     */
    private void validateForm() {
        try{
            isMandatorySatisfied = true;
            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                Log.e("validate","size "+PageFields.get(current_page).size());
                if (PageFields.get(current_page).get(i).isMandatory ) {
                    Log.e("validate","Mandatory "+PageFields.get(current_page).get(i).isMandatory);
                    if(PageFields.get(current_page).get(i).container.getVisibility() == View.VISIBLE) {
                        if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_AREA && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).textarea)) {
                            isMandatorySatisfied = false;
                            Log.e("validate", "popup " + PageFields.get(current_page).get(i).mandatoryMessage);
                            showValidationAlert(PageFields.get(current_page).get(i).mandatoryMessage);
                            break;
                        } else if (PageFields.get(current_page).get(i).type == SWAFormQuestion.TYPE_QUESTION && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).textarea)) {
                            isMandatorySatisfied = false;
                            Log.e("validate", "popup " + PageFields.get(current_page).get(i).mandatoryMessage);
                            showValidationAlert(PageFields.get(current_page).get(i).mandatoryMessage);
                            break;
                        } else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SPINNER && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).spinner,PageFields.get(current_page).get(i).ids)) {
                            isMandatorySatisfied = false;
                            Log.e("validate", "popup " + PageFields.get(current_page).get(i).mandatoryMessage);
                            showValidationAlert(PageFields.get(current_page).get(i).mandatoryMessage);
                            break;
                        } else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_DATE && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).textview)) {
                            isMandatorySatisfied = false;
                            Log.e("validate", "popup " + PageFields.get(current_page).get(i).mandatoryMessage);
                            showValidationAlert(PageFields.get(current_page).get(i).mandatoryMessage);
                            break;
                        }
                    }
                }
            }
            // The insert is sent only when no row failed. Any exception during the walk is
            // swallowed, and then nothing is sent.
            if (isMandatorySatisfied)
                callInsertAPI();
        }catch (Exception e){

        }
    }
    /**
     * Shows an error dialog with the given message and entrance animations. OK plays the exit
     * animations and dismisses after 500 ms so they can finish first.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(NevadaForm.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView text = (TextView) dialog.findViewById(R.id.tverrormessage);
            text.setText(message);
            TextView textPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            textPoptittle.setText("Error");
            Animation slide_down_exit, slide_up_exit, slide_down, slide_up;
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            slide_down_exit = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            slide_up_exit = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
            slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The Handler is created on the thread handling the click, so the delayed
                    // dismiss runs on that same thread once the exit animations have had 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns to the provider dashboard with the user id and name from shared preferences. A
     * non-empty argument adds a "completelater" extra with an empty value. CLEAR_TOP with NEW_TASK
     * closes any activities above an existing dashboard instance.
     */
    public void gotoDashBoard(String completeLater) {
        Intent intent = new Intent(NevadaForm.this, ProviderDashboard.class);
        intent.putExtra("key", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(NevadaForm.this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(NevadaForm.this).getUserName());
        if (!completeLater.equals(""))
            intent.putExtra("completelater", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Used by the back label on the first page. It adds no completelater extra.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens the generated form in WebViewActivity. Unlike gotoDashBoard, the "key" extra is copied
     * from the intent that started this activity instead of being read from shared preferences.
     */
    public void gotoPDF(String url) {
        Intent intent = new Intent(NevadaForm.this, WebViewActivity.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(NevadaForm.this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(NevadaForm.this).getUserName());
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Offers to leave the form unfinished. showContinueLaterAlert decides what each button does.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. OK waits 500 ms for the exit
     * animations, dismisses and goes to the dashboard with the completelater extra. Cancel only
     * dismisses, leaving the user on the current page.
     */
    private void showContinueLaterAlert(String message) {
        try {
            final Dialog dialog = new Dialog(NevadaForm.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView text = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            text.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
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
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system back action is replaced by an informational dialog and super is never called, so
     * the activity is not finished this way. Page navigation goes through tvBack instead.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Uses the same animated pattern as the validation alert, with an info icon and title. The
     * dialog cannot be cancelled, so OK is the only way to close it.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(NevadaForm.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView text = (TextView) dialog.findViewById(R.id.tverrormessage);
            text.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            Animation slide_down_exit, slide_up_exit, slide_down, slide_up;
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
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
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date dialog preset to today. The row's position is stored in selected_date_index
     * before the dialog is shown, because the shared myDateListener has no other way to know which
     * row to fill.
     */
    private void loaddatepicker(int i) {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(NevadaForm.this, myDateListener, mYear, mMonth, mDay);
        selected_date_index = i;
        datePickerDialog.show();
    }

    /**
     * Set by loaddatepicker and read by myDateListener. It is a position within the page at
     * current_page.
     */
    int selected_date_index = 0;
    /**
     * Writes MM/DD/YYYY with zero padding: month index 2 and day 5 become "03/05/" followed by the
     * year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
            // month is zero-based
            selectedMonth = selectedMonth + 1;
            String month = String.valueOf(selectedMonth);
            String day = String.valueOf(selectedDay);
            String year = String.valueOf(selectedYear);
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            // The text goes to the row at selected_date_index on whichever page is current when
            // the date is set.
            PageFields.get(current_page).get(selected_date_index).textview.setText(month + "/" + day + "/" + year);
        }
    };

    /**
     * The dialog runs in 24-hour mode, but the text is stored as 12-hour with AM/PM. For example,
     * 13:05 becomes "01:05 PM", 12:30 stays "12:30 PM", 9:07 becomes "09:07 AM" and 0:15 becomes
     * "12:15 AM".
     */
    private void timePicker(int pos) {
        // Presets the dialog to the current time. The result is written to the row at pos on
        // whichever page is current when the time is set.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(NevadaForm.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String am_pm;
                if (selectedHour > 11) {
                    am_pm = "PM";
                    if (selectedHour > 12) {
                        selectedHour = selectedHour - 12;
                    }
                } else {
                    am_pm = "AM";
                    if (selectedHour == 0) {
                        selectedHour = 12;
                    }
                }
                String selectedHour_new, selectedMnt_new;
                if (selectedHour > 9) {
                    selectedHour_new = String.valueOf(selectedHour);
                } else {
                    selectedHour_new = "0" + String.valueOf(selectedHour);
                }
                if (selectedMinute > 9) {
                    selectedMnt_new = String.valueOf(selectedMinute);
                } else {
                    selectedMnt_new = "0" + String.valueOf(selectedMinute);
                }
                PageFields.get(current_page).get(pos).textview.setText(selectedHour_new + ":" + selectedMnt_new + " " + am_pm);
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Builds the page payload keyed by each descriptor's tag. Check-box rows give
     * getvalueCheckbox, and every other descriptor, titles and footers included, gives getvalue.
     * An exception stops the loop, and the object built so far is returned.
     */
    private JSONObject getJsonFromFields() {
        JSONObject oForm = new JSONObject();
        try {
            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK)
                    oForm.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalueCheckbox());
                else
                    oForm.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oForm;
    }

    /**
     * Wraps the page values, plus visit_id and Mode "app", under oForm_NevadaForm next to the user
     * key, then posts them to this page's insert endpoint.
     */
    private void callInsertAPI() {
        try {
            JSONObject oForm = getJsonFromFields();

            oForm.put("visit_id", SharedPrefManager.getInstance(NevadaForm.this).getVisitID());

            oForm.put("Mode", "app");

            JSONObject parent = new JSONObject();
            // The user key travels beside the form object, not inside it. callGetApi and the
            // loaders also send it as sKey.
            parent.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parent.put("oForm_NevadaForm", oForm);

            String apiName = INSERT_API.get(current_page);

            DataModel.sharedInstance().volleyJsonObjectPost(true, NevadaForm.this, apiName, parent, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // With six pages the cursor advances from 0 up to 5. A success on page 5
                        // requests the PDF instead of advancing, so current_page never passes
                        // PageFields.size() - 1.
                        if (current_page < PageFields.size() - 1) {
                            current_page++;
                            generateUI();
                        } else {
                            generatePDF();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback interface returns a list, and this handler has none to give, so
                    // it returns null.
                    return null;
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches this page's saved answers by user key and visit id and writes each value whose key
     * matches a descriptor tag back into that descriptor. Tags missing from the response are left
     * untouched. It runs last in each page's loading chain, so spinner adapters and ids are
     * already in place when values are set.
     */
    public void callGetApi() {
        try {
            JSONObject parent = new JSONObject();
            parent.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parent.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NevadaForm.this, GET_API.get(current_page), parent, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("washington2", result.toString());
                        // The answers are expected as an object under "d" whose keys are the
                        // descriptor tags.
                        JSONObject oForm = result.getJSONObject("d");
                        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                String jsonKey = PageFields.get(current_page).get(i).tag;
                                    if (oForm.has(jsonKey)) {
                                        // Check-box rows read a boolean and all other rows a
                                        // string, matching how getJsonFromFields writes them.
                                        if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK)
                                            PageFields.get(current_page).get(i).setValue(oForm.getBoolean(PageFields.get(current_page).get(i).tag));
                                        else
                                            PageFields.get(current_page).get(i).setValue(oForm.getString(PageFields.get(current_page).get(i).tag));
                                    }

                        }
                            // Spinners are restyled because setting saved values can change their
                            // selection.
                            spinnerMandatory();
                        }
                         catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Chooses the loading chain by page. Page 0 loads gender, page 3 the alcohol options, page 4
     * four spinners in turn and page 5 the previous-injury options, and each chain can end in
     * callGetApi. Pages 1 and 2 have no spinners and go straight to callGetApi.
     */
    private void getValues(){

        if (current_page == 0) {
            getGender("Sex_Id");
        }else if (current_page == 3) {
            getAlcoholInfluence("Influence_Of_Alcohol_Id");
        } else if (current_page == 4) {
            getRemainOffWork("Remain_Off_Work_Id");
        }
        else if (current_page == 5) {
            getPreviousInjury("Previous_Injury_Id");
        }else {
            callGetApi();
        }
    }
    /**
     * Loads the sex options with a GET that carries only the user key and expects a bare array of
     * SexName and SexID objects. A null or empty array ends the chain here, so callGetApi is not
     * called and saved values are not loaded.
     */
    public void getGender(String tag) {
        try {
            ArrayList<String> gender = new ArrayList<>();
            ArrayList<String> genderId = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectGETNoContext(true, NevadaForm.this, CONSTANTS.SR_GET_GENDER, parameters, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray jsonArray) {
                    try {
                        if (jsonArray != null) {
                            if (jsonArray.length() != 0) {
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj1 = jsonArray.getJSONObject(i);
                                        gender.add(obj1.getString("SexName"));
                                        genderId.add(obj1.getString("SexID"));
                                    }
                                    // The adapter list and the ids list share positions, so a
                                    // selected position maps straight to an id. Every loader below
                                    // keeps the same pairing.
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, gender);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                        if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                            PageFields.get(current_page).get(i).ids = genderId;
                                            PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
                                        }
                                    }
                                    callGetApi();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the user key and visit id, then reads Test_Name and Test_Id pairs from the "d" array
     * into Influence_Of_Alcohol_Id. Unlike the other loaders, it calls callGetApi even when the
     * array is empty, leaving the spinner without an adapter.
     */
    public void getAlcoholInfluence(String tag) {
        try {
            ArrayList<String> AlcoholInfluence = new ArrayList<>();
            ArrayList<String> AlcoholInfluenceId = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parameterMap.put("iVisitId",SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false,NevadaForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String testId = obj1.getString("Test_Id");
                                String testName = obj1.getString("Test_Name");

                                AlcoholInfluenceId.add(testId);
                                AlcoholInfluence.add(testName);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, AlcoholInfluence);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = AlcoholInfluenceId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
                                }
                            }
                        }
                        callGetApi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * First step of page 4's chain. After filling Remain_Off_Work_Id it loads the capability
     * options, which load the job-incurred options, which load the medical-care options, which
     * finally call callGetApi. An empty array at any step stops the chain there.
     */
    public void getRemainOffWork(String tag) {
        try {
            ArrayList<String> OffWork = new ArrayList<>();
            ArrayList<String> OtherWorkId = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parameterMap.put("iVisitId",SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,NevadaForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String testId = obj1.getString("Test_Id");
                                String testName = obj1.getString("Test_Name");

                                OtherWorkId.add(testId);
                                OffWork.add(testName);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, OffWork);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = OtherWorkId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
                                }
                            }
                            getInjuredEmployee("Injured_Employee_Capable_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads Injured_Employee_Capable_Id and Injured_Employee_Capable pairs from a separate
     * endpoint and puts a "Select" entry with id "0" in front, so position 0 is a placeholder. The
     * Remain_Off_Work listener relies on this when it resets the spinner to position 0.
     */
    public void getInjuredEmployee(String tag) {
        try {
            ArrayList<String> injredKnowings = new ArrayList<>();
            ArrayList<String> injredKnowingsId = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parameterMap.put("iVisitId",SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,NevadaForm.this, CONSTANTS.GET_INJURED_EMPLOYEE_VALUES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        injredKnowingsId.add("0");
                        injredKnowings.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String testId = obj1.getString("Injured_Employee_Capable_Id");
                                String testName = obj1.getString("Injured_Employee_Capable");

                                injredKnowingsId.add(testId);
                                injredKnowings.add(testName);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, injredKnowings);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = injredKnowingsId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
                                }
                            }
                            getJobIncurred("As_Job_Incurred_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Uses the same request and parsing as the other Test_Id loaders. It fills As_Job_Incurred_Id
     * and then hands on to getMedicalCare.
     */
    public void getJobIncurred(String tag) {
        try {
            ArrayList<String> whatNew = new ArrayList<>();
            ArrayList<String> whatNewId = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parameterMap.put("iVisitId",SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,NevadaForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String testId = obj1.getString("Test_Id");
                                String testName = obj1.getString("Test_Name");

                                whatNewId.add(testId);
                                whatNew.add(testName);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, whatNew);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = whatNewId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
                                }
                            }
                            getMedicalCare("Additional_Medical_Care_Indicated_Id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Last spinner loader of page 4's chain. It fills Additional_Medical_Care_Indicated_Id and
     * then loads the saved answers, unless the array was empty.
     */
    public void getMedicalCare(String tag) {
        try {
            ArrayList<String> additionalCare = new ArrayList<>();
            ArrayList<String> additionalCareId = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parameterMap.put("iVisitId",SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false,NevadaForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String testId = obj1.getString("Test_Id");
                                String testName = obj1.getString("Test_Name");

                                additionalCareId.add(testId);
                                additionalCare.add(testName);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, additionalCare);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = additionalCareId;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills Previous_Injury_Id on page 5, then loads the saved answers. An empty array skips
     * callGetApi.
     */
    public void getPreviousInjury(String tag) {
        try {
            ArrayList<String> previousInjuryList = new ArrayList<>();
            ArrayList<String> previousInjuryIdList = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<String,String>();
            parameterMap.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parameterMap.put("iVisitId",SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(parameterMap);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,NevadaForm.this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String testId = obj1.getString("Test_Id");
                                String testName = obj1.getString("Test_Name");

                                previousInjuryIdList.add(testId);
                                previousInjuryList.add(testName);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NevadaForm.this, android.R.layout.simple_spinner_item, previousInjuryList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                                if(PageFields.get(current_page).get(i).tag.equals(tag)) {
                                    PageFields.get(current_page).get(i).ids = previousInjuryIdList;
                                    PageFields.get(current_page).get(i).spinner.setAdapter(dataAdapter);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the finished form for this visit, with bSendMail set to the negation of the stored
     * FROI flag. The message returned under "d" is appended to the FLORIDAFORM_VIEW_PDF base to
     * build the address that gotoPDF opens.
     */
    private void generatePDF(){

        JSONObject parent = new JSONObject();
        try {
            parent.put("sKey", SharedPrefManager.getInstance(NevadaForm.this).getUserID());
            parent.put("iVisitId", SharedPrefManager.getInstance(NevadaForm.this).getVisitID());
            parent.put("bSendMail", !SharedPrefManager.getInstance(getApplicationContext()).getFROI());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NevadaForm.this, CONSTANTS.GENERATE_NEVADA_FORM, parent, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject message = result.getJSONObject("d");

                        gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + message.getString("message"));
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
     * Returns the widget of the first current-page row whose tag matches and whose type is check,
     * area or spinner. Matching rows of other types are passed over, and null is returned when
     * nothing qualifies.
     */
    private View getItembytag(String tag) {
        Log.e("mastert_tag", tag);
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK)
                    return PageFields.get(current_page).get(i).checkBox;
                else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_AREA)
                    return PageFields.get(current_page).get(i).textarea;
                else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SPINNER)
                    return PageFields.get(current_page).get(i).spinner;
            }
        }
        return null;
    }
    /**
     * Same search as getItembytag, except that question rows also qualify and return their text
     * box.
     */
    private View getItemView(String tag){
        Log.e("mastert_tag", tag);
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK)
                    return PageFields.get(current_page).get(i).checkBox;
                else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_AREA)
                    return PageFields.get(current_page).get(i).textarea;
                else if (PageFields.get(current_page).get(i).type == SWAFormQuestion.TYPE_QUESTION)
                    return PageFields.get(current_page).get(i).textarea;
                else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SPINNER)
                    return PageFields.get(current_page).get(i).spinner;
            }
        }
        return null;
    }
    /**
     * Attaches the work-status rule to Work_Status_Id, which must already be assigned along with
     * both Work_Status date descriptors. Selections are ignored until isLoadingCompleted is true.
     * Id "0" hides and clears both dates, and id "1" shows only the start date and clears the end
     * date. Any other id shows both dates, clearing them first only if both were already visible.
     */
    public void setSpinner(){

        Work_Status_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                Log.e("Work Status", "onItemSelected: " + pos);

                if (isLoadingCompleted) {
                    if (Work_Status_Id.ids.get(pos).equals("0")) {
                        Work_Status_To_Date.container.setVisibility(View.GONE);
                        Work_Status_From_Date.container.setVisibility(View.GONE);
                        Work_Status_To_Date.textview.setText("");
                        Work_Status_From_Date.textview.setText("");
                    }
                    else if (Work_Status_Id.ids.get(pos).equals("1")) {
                        Work_Status_From_Date.container.setVisibility(View.VISIBLE);
                        Work_Status_To_Date.container.setVisibility(View.GONE);
                        Work_Status_To_Date.textview.setText("");
                    } else {
                        if (Work_Status_From_Date.container.getVisibility() == View.VISIBLE && Work_Status_To_Date.container.getVisibility() == View.VISIBLE){
                            Work_Status_To_Date.textview.setText("");
                            Work_Status_From_Date.textview.setText("");}
                        Work_Status_From_Date.container.setVisibility(View.VISIBLE);
                        Work_Status_To_Date.container.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
