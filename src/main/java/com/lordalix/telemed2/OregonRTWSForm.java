/*
 * Runs a six-page return-to-work form, where each page is a list of field descriptors that
 * generateUI turns into views, fills from the server, validates and posts before moving on. The
 * page index current_page ties together PageFields, INSERT_API, GET_API and the "PageN" block of
 * the shared oregon_rtws_form configuration, which supplies label text and, for any tag it
 * contains, a mandatory message. Loading runs as a chain of network callbacks: pages 0 and 1 first
 * fetch their spinner option lists one after another, and every page ends in callGetApi, which
 * writes saved answers into the widgets and then wires the work-status spinner. The footer button
 * posts the page through callInsertAPI, whose success callback advances the page. After the last
 * page, generatePDF asks the server for a document and opens it in WebViewActivity. Named
 * descriptor references such as Lift_Pounds are reassigned on each build and drive the show/hide
 * rules between spinners and the rows that depend on them.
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
 * All form state lives in fields of the activity. The views are thrown away and rebuilt on every
 * page change, while the DynamicFormFeild descriptors in PageFields last for the whole activity
 * and carry widget references and mandatory flags from one build to the next.
 */
public class OregonRTWSForm extends AppCompatActivity {

    /**
     * Zero-based page index, from 0 to 5. It picks the descriptor list, the insert and get
     * endpoints at the same position, and the configuration block "Page" + (current_page + 1). For
     * example, index 2 reads "Page3", fetches from GET_ACTIVITY_RESTRICTIONS_ONE and posts to
     * INSERT_ACTIVITY_RESTRICTIONS_ONE.
     */
    int current_page = 0;
    /**
     * One descriptor list per page, in display order. Descriptors are created once in onCreate and
     * reused on every visit to their page, so the widget references and the isMandatory flag
     * stored in them persist. Only the widgets themselves are replaced when a page is rebuilt.
     */
    ArrayList<ArrayList<DynamicFormFeild>> PageFields = new ArrayList<>();
    /**
     * Footer button of the page being shown; it is reassigned whenever a footer descriptor is
     * built.
     */
    Button next;
    /**
     * main_container is the layout from the content view and is emptied on each build. container
     * is a fresh vertical layout made on each build that holds the page's rows and is placed
     * inside a new ScrollView.
     */
    LinearLayout container, main_container;
    TextView tvBack,page_tittle;
    /**
     * Insert and fetch endpoints are indexed by page, so their order must match the page order in
     * PageFields, since both lists are read with current_page.
     */
    ArrayList<String> INSERT_API = new ArrayList<>();
    ArrayList<String> GET_API = new ArrayList<>();
    /**
     * Configuration object for the current page, read from oregon_rtws_form as "Page1" to "Page6".
     * A key equal to a field's tag marks that field mandatory and holds the message shown when the
     * field is left empty. Local variables of the same name in callInsertAPI, callGetApi and
     * generatePDF shadow this field and leave it unchanged.
     */
    JSONObject oUser = null;
    ScrollView mScrollView;
    /**
     * Set to false before the option lists of pages 0 and 1 are fetched, and to true once
     * callGetApi has written the saved answers. The work-status listener acts only while it is
     * true.
     */
    boolean isLoadingCompleted = false;
    /**
     * Descriptors that take part in show/hide rules. Each is looked up by tag during a build and
     * keeps pointing at the descriptor from the page where it was last found, so it stays set
     * after the user moves to another page.
     */
    DynamicFormFeild Work_Status_Id,Expected_To_Improve_Id,Work_Status_To_Date,Lift_Pounds,Carry_Pounds,Push_Pounds,Pull_Pounds,
            Work_Status_From_Date,Lift_Restriction_Id,Carry_Restriction_Id,Push_Restriction_Id, Pull_Restriction_Id;
    /**
     * Result of the last validateForm run; it is reset to true at the start of every run.
     */
    boolean isMandatorySatisfied = false;
    /**
     * Index, within the current page, of the date field whose picker is open. It is written just
     * before the picker shows and read back by myDateListener.
     */
    int selected_date_index = 0;

    /**
     * One listener shared by every date picker. It writes into the descriptor at
     * selected_date_index on the current page, so the most recently opened picker decides which
     * row receives the date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Month arrives zero-based, so one is added before padding. Month 2 and day 7 become
            // "03" and "07", and the stored text is 03/07 followed by a slash and the year.
            String MM = String.valueOf((month + 1));
            MM = MM.length() == 1 ? ("0" + MM) : MM;

            String dd = String.valueOf(day);
            dd = dd.length() == 1 ? ("0" + dd) : dd;

            PageFields.get(current_page).get(selected_date_index).textview.setText(MM + "/" + dd + "/" + year);

        }
    };

    /**
     * Builds the six page definitions and both endpoint lists, then renders page 0. Nothing is
     * fetched here directly; loading starts from the generateUI call at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dynamic_form);
        page_tittle = (TextView)findViewById(R.id.page_tittle);
        page_tittle.setText("Oregon Return to Work Status Form");
        page_tittle.setTextSize(14);
        // The title text view takes the place of the action bar, so the bar is hidden when one is
        // present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        tvBack = findViewById(R.id.tvBack);
        // The on-screen back label steps to the previous page and rebuilds it, which reloads that
        // page's saved answers from the server. On page 0 it leaves for the dashboard without the
        // completelater extra.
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

        //Page Content Part 1
        ArrayList<DynamicFormFeild> Page1 = new ArrayList<>();
        // Page 0. Each tag string is used as the JSON key for both loading and saving, and each
        // label key is looked up in the Page1 configuration block. The two Work_Status date rows
        // start hidden on every build and are revealed by the work-status spinner's listener.
        Page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "txtALblReturn_Form_To", "Return_Form_To",true));
        Page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"drpLblExpected_To_Improve_Id","Expected_To_Improve_Id",true));
        Page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Work Status"));
        Page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"drpLblWork_Status_Id","Work_Status_Id"));
        Page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"dateLblWork_Status_From_Date","Work_Status_From_Date"));
        Page1.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE,"dateLblWork_Status_To_Date","Work_Status_To_Date"));
        Page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblTotal_Hours", "Total_Hours"));
        Page1.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page1);

        //Page Content Part 2
        ArrayList<DynamicFormFeild> Page2 = new ArrayList<>();
        // Page 1. Each restriction spinner is followed by its pounds box, whose visibility the
        // spinner's listener controls. These tags must match the names that generateUI looks up,
        // or the listener is not installed and the pounds reference is not taken.
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER, "Lift/carry/push/pull restrictions", 0, true));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Lift restrictions"));
        Page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"drpLblLift_Restriction_Id","Lift_Restriction_Id"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblLift_Pounds", "Lift_Pounds"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblLift_Duration_Hours_Per_Day", "Lift_Duration_Hours_Per_Day"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblLift_Duration_Hours_Per_One_Time", "Lift_Duration_Hours_Per_One_Time"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Carry restrictions"));
        Page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"drpLblCarry_Restriction_Id","Carry_Restriction_Id"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCarry_Pounds", "Carry_Pounds"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCarry_Duration_Hours_Per_Day", "Carry_Duration_Hours_Per_Day"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCarry_Duration_Hours_Per_One_Time", "Carry_Duration_Hours_Per_One_Time"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Push restrictions"));
        Page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"drpLblPush_Restriction_Id","Push_Restriction_Id"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPush_Pounds", "Push_Pounds"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPush_Duration_Hours_Per_Day", "Push_Duration_Hours_Per_Day"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPush_Duration_Hours_Per_One_Time", "Push_Duration_Hours_Per_One_Time"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Pull restrictions"));
        Page2.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER,"drpLblPull_Restriction_Id","Pull_Restriction_Id"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPull_Pounds", "Pull_Pounds"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPull_Duration_Hours_Per_Day", "Pull_Duration_Hours_Per_Day"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPull_Duration_Hours_Per_One_Time", "Pull_Duration_Hours_Per_One_Time"));
        Page2.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page2);

        //Page Content Page 3
        ArrayList<DynamicFormFeild> Page3 = new ArrayList<>();
        // Pages 2 to 4 hold only titles, numeric questions and a footer. Because they have no
        // spinners, getValues loads them with callGetApi alone.
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Activity restrictions "));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblStand_Hours_Per_Day", "Stand_Hours_Per_Day"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblStand_Hours_Per_One_Time", "Stand_Hours_Per_One_Time"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblWalk_Hours_Per_Day", "Walk_Hours_Per_Day"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblWalk_Hours_Per_One_Time", "Walk_Hours_Per_One_Time"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblSit_Hours_Per_Day", "Sit_Hours_Per_Day"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblSit_Hours_Per_One_Time", "Sit_Hours_Per_One_Time"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblDrive_Hours_Per_Day", "Drive_Hours_Per_Day"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblDrive_Hours_Per_One_Time", "Drive_Hours_Per_One_Time"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblKneel_Hours_Per_Day", "Kneel_Hours_Per_Day"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblKneel_Hours_Per_One_Time", "Kneel_Hours_Per_One_Time"));
        Page3.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page3);

        //Page Content Page 4
        ArrayList<DynamicFormFeild> Page4 = new ArrayList<>();
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Activity restrictions "));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblTwist_Hours_Per_Day", "Twist_Hours_Per_Day"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblTwist_Hours_Per_One_Time", "Twist_Hours_Per_One_Time"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblClimb_Hours_Per_Day", "Climb_Hours_Per_Day"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblClimb_Hours_Per_One_Time", "Climb_Hours_Per_One_Time"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblBend_Hours_Per_Day", "Bend_Hours_Per_Day"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblBend_Hours_Per_One_Time", "Bend_Hours_Per_One_Time"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblAbove_Shoulders_Per_Day", "Above_Shoulders_Per_Day"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblAbove_Shoulders_Per_One_Time", "Above_Shoulders_Per_One_Time"));
        Page4.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page4);

        //Page Content Page 5
        ArrayList<DynamicFormFeild> Page5 = new ArrayList<>();
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Activity restrictions "));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCrawl_Hours_Per_Day", "Crawl_Hours_Per_Day"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCrawl_Hours_Per_One_Time", "Crawl_Hours_Per_One_Time"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCrouch_Hours_Per_Day", "Crouch_Hours_Per_Day"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblCrouch_Hours_Per_One_Time", "Crouch_Hours_Per_One_Time"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblBalance_Hours_Per_Day", "Balance_Hours_Per_Day"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblBalance_Hours_Per_One_Time", "Balance_Hours_Per_One_Time"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblBelow_Shoulders_Per_Day", "Below_Shoulders_Per_Day"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblBelow_Shoulders_Per_One_Time", "Below_Shoulders_Per_One_Time"));
        Page5.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page5);

        //Page Content Page 6
        ArrayList<DynamicFormFeild> Page6 = new ArrayList<>();
        // Last page. Its footer reads Submit, and a successful insert here leads to generatePDF
        // instead of another page.
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Hand use restrictions"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblFine_Actions_Left_Hand", "Fine_Actions_Left_Hand"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblFine_Actions_Right_Hand", "Fine_Actions_Right_Hand"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblKeyBoarding_Left_Hand", "KeyBoarding_Left_Hand"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblKeyBoarding_Right_Hand", "KeyBoarding_Right_Hand"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblGrasp_Left_Hand", "Grasp_Left_Hand"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblGrasp_Right_Hand", "Grasp_Right_Hand"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Foot use restrictions"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblRaise_Left_Foot", "Raise_Left_Foot"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblRaise_Right_Foot", "Raise_Right_Foot"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPush_Left_Foot", "Push_Left_Foot"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "txtLblPush_Right_Foot", "Push_Right_Foot"));
        Page6.add(new DynamicFormFeild(DynamicFormFeild.TYPE_AREA, "txtALblNotes_Other_Restrictions", "Notes_Other_Restrictions"));
        Page6.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Submit"));
        PageFields.add(Page6);

        // Six entries in each list, one per page, in page order.
        INSERT_API.add(CONSTANTS.INSERT_WORK_STATUS);
        INSERT_API.add(CONSTANTS.INSERT_RESTRICTIONS);
        INSERT_API.add(CONSTANTS.INSERT_ACTIVITY_RESTRICTIONS_ONE);
        INSERT_API.add(CONSTANTS.INSERT_ACTIVITY_RESTRICTIONS_TWO);
        INSERT_API.add(CONSTANTS.INSERT_ACTIVITY_RESTRICTIONS_THREE);
        INSERT_API.add(CONSTANTS.INSERT_HAND_FOOT_RESTRICTIONS);

        GET_API.add(CONSTANTS.GET_WORK_STATUS);
        GET_API.add(CONSTANTS.GET_RESTRICTIONS);
        GET_API.add(CONSTANTS.GET_ACTIVITY_RESTRICTIONS_ONE);
        GET_API.add(CONSTANTS.GET_ACTIVITY_RESTRICTIONS_TWO);
        GET_API.add(CONSTANTS.GET_ACTIVITY_RESTRICTIONS_THREE);
        GET_API.add(CONSTANTS.GET_HAND_FOOT_RESTRICTIONS);

        // Must be assigned before generateUI runs, because generateUI empties and refills it.
        main_container = (LinearLayout) findViewById(R.id.container);
        generateUI();

    }

    /**
     * Rebuilds the whole screen for current_page in three passes. The first pass inflates one row
     * per descriptor and stores its widgets back into the descriptor. The second reads mandatory
     * flags and wires the dependent-row listeners. The third applies mandatory styling and starts
     * loading values. Because widgets are stored in the shared descriptors, calling it again for
     * the same page replaces the references that validation and saving use.
     */
    private void generateUI() {

        // Old rows are dropped so that only the current page's widgets remain attached to the
        // screen.
        main_container.removeAllViews();
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);


        try {
            // If the configuration has no block for this page, the exception is printed and oUser
            // keeps whatever it held before, which is null on the first build.
            oUser = AppController.getInstance().manAll.getJSONObject("oregon_rtws_form").getJSONObject("Page" + (current_page + 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // FORM
        if (Work_Status_Id != null) {
            // Otherwise the spinner from the previous build keeps its listener. Detaching it stops
            // that discarded spinner from hiding or clearing date rows while the page is replaced;
            // setSpinner installs a fresh listener after loading.
            Work_Status_Id.spinner.setOnItemSelectedListener(null);
        }
        // First pass: each branch inflates the layout for one descriptor type, stores the input
        // widget and the row container in the descriptor, and appends the row in page order.
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {

            if (SWAFormQuestion.TYPE_TITLE == PageFields.get(current_page).get(i).type) {

                // Title rows show their text directly, with no configuration lookup.
                View view = LayoutInflater.from(this).inflate(R.layout.swa_title_item, null, false);
                TextView text = (TextView) view.findViewById(R.id.txtFormTitle);
                text.setText(PageFields.get(current_page).get(i).tittle);

                // A hideBorder descriptor gets a white row background; every branch below repeats
                // the same check.
                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }


                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                // The row container is kept in each descriptor so later code can hide the whole
                // row and validateForm can skip rows that are not visible.
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);

            } else if (SWAFormQuestion.TYPE_HEADER == PageFields.get(current_page).get(i).type)  {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_header_item, null, false);
                TextView text = (TextView) view.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(i).description);

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }


                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);
            }
            else if (SWAFormQuestion.TYPE_QUESTION == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_text_box_item, null, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                try {
                    // The label key is the descriptor's description. It is read from the same page
                    // block that holds the mandatory messages and passed through
                    // CONSTANTS.mandatoryCheck. If the key is absent, the layout's default label
                    // stays and the row still works.
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_rtws_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EditText et = (EditText) view.findViewById(R.id.value);
                // Question and area rows both store their EditText in textarea, which validation,
                // saving and the pounds rules all read.
                PageFields.get(current_page).get(i).textarea = et;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);

            } else if (DynamicFormFeild.TYPE_AREA == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_text_area_item, null, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_rtws_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EditText et = (EditText) view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = et;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);

            } else if (DynamicFormFeild.TYPE_DATE == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_date_item, null, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_rtws_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView tv = (TextView) view.findViewById(R.id.value);
                // Date rows keep a TextView rather than an EditText, so their text is filled only
                // by the picker or by loaded values.
                PageFields.get(current_page).get(i).textview = tv;

                // The loop index is copied into a final local so the click listener refers to this
                // row's position on the current page.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loaddatepicker(index);
                    }
                });

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);

            } else if (DynamicFormFeild.TYPE_TIME == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_time_item, null, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_rtws_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView tv = (TextView) view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textview = tv;

                // Time rows follow the same pattern as date rows but open timePicker with the
                // captured index.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker(index);
                    }
                });

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);
            }
            else if (DynamicFormFeild.TYPE_SPINNER == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_spinner_item, null, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                try {
                    label.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_rtws_form").getJSONObject("Page" + (current_page + 1)).getString(PageFields.get(current_page).get(i).description)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Spinner sp = (Spinner) view.findViewById(R.id.value);
                // Only the widget is stored here. Its adapter and ids list come later from the
                // option-list requests started by getValues.
                PageFields.get(current_page).get(i).spinner = sp;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);

            } else if (DynamicFormFeild.TYPE_CHECK == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_item, null, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                // Check rows take their label from description directly instead of from the
                // configuration.
                label.setText(PageFields.get(current_page).get(i).description);

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).checkBox = checkBox;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);
            } else if (DynamicFormFeild.TYPE_CHECK_AREA == PageFields.get(current_page).get(i).type) {

                // Check-area rows have no label. Their text box is hidden in the second pass and
                // shown by the checkbox named by master_tag.
                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_text_item, null, false);

                EditText et = (EditText) view.findViewById(R.id.value);
                PageFields.get(current_page).get(i).textarea = et;

                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);

            } else if (SWAFormQuestion.TYPE_DIVIDER == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_bottom_item, null, false);

                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(i).container = ll;
                container.addView(view);


            } else if (SWAFormQuestion.TYPE_FOOTER == PageFields.get(current_page).get(i).type) {

                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_end_item, null, false);

                // The footer button submits through validateForm, so nothing is posted unless
                // every visible mandatory row passes.
                next = (Button) view.findViewById(R.id.btn_continue);
                next.setText(PageFields.get(current_page).get(i).tittle);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateForm();
                    }
                });

                LinearLayout ll = (LinearLayout) view.findViewById(R.id.container);
                if (PageFields.get(current_page).get(i).hideBorder) {
                    LinearLayout lll = (LinearLayout) view.findViewById(R.id.container);
                    lll.setBackgroundResource(R.color.white);
                }

                PageFields.get(current_page).get(i).container = (LinearLayout) ll.findViewById(R.id.container);
                container.addView(view);

            }

        }

        // All of the page's rows scroll as one block inside a ScrollView created for each build.
        ScrollView sf = new ScrollView(this);
        sf.addView(container);
        main_container.addView(sf);

        // Second pass. It runs after every row exists, so lookups by tag can find widgets anywhere
        // on the page.
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            try {
                // A field is mandatory exactly when the page's configuration block has a key equal
                // to its tag. The flag is only ever set here and never cleared. If oUser is null,
                // the exception is caught for that descriptor and the wiring below still runs.
                if (oUser.has(PageFields.get(current_page).get(i).tag)) {
                    PageFields.get(current_page).get(i).isMandatory = true;
                    PageFields.get(current_page).get(i).mandatoryMessage = oUser.getString(PageFields.get(current_page).get(i).tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The text box starts hidden. Ticking the master checkbox shows it; unticking hides it
            // and empties it, so text typed before unticking is discarded.
            if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK_AREA) {
                PageFields.get(current_page).get(i).textarea.setVisibility(View.GONE);
                final int index = i;
                ((CheckBox)getItembytag(PageFields.get(current_page).get(i).master_tag)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
            } else if (PageFields.get(current_page).get(i).tag.equals("Expected_To_Improve_Id")) {
                Expected_To_Improve_Id = PageFields.get(current_page).get(i);
                Expected_To_Improve_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (PageFields.get(current_page).get(i).tag.equals("Work_Status_Id")) {
                // Only the reference is taken here. The listener is installed by setSpinner once
                // saved values have loaded.
                Work_Status_Id = PageFields.get(current_page).get(i);

            } else if (PageFields.get(current_page).get(i).tag.equals("Work_Status_From_Date")) {
                Work_Status_From_Date = PageFields.get(current_page).get(i);
                // Both date rows start hidden on each build and reappear only through the
                // work-status listener. Hidden rows are also skipped by validateForm, so dates
                // that are not shown are never demanded.
                Work_Status_From_Date.container.setVisibility(View.GONE);
            } else if (PageFields.get(current_page).get(i).tag.equals("Work_Status_To_Date")) {
                Work_Status_To_Date = PageFields.get(current_page).get(i);
                Work_Status_To_Date.container.setVisibility(View.GONE);
            } else if (PageFields.get(current_page).get(i).tag.equals("Lift_Restriction_Id")) {
                // The pounds descriptor is assigned later in this same loop. This works because
                // the listener reads Lift_Pounds only when a selection is reported, after the loop
                // has finished.
                Lift_Restriction_Id = PageFields.get(current_page).get(i);
                Lift_Restriction_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // ids holds the placeholder "0" at position 0, followed by the server ids.
                        // Choosing the placeholder hides the pounds row and empties it. Any other
                        // choice shows the row, emptying it first if it was already showing, so
                        // switching from one real option to another also discards the number typed
                        // before.
                        if (Lift_Restriction_Id.ids.get(position).equals("0")) {
                            Lift_Pounds.container.setVisibility(View.GONE);
                            Lift_Pounds.textarea.setText("");
                        } else {
                            if (Lift_Pounds.container.getVisibility() == View.VISIBLE) {
                                Lift_Pounds.textarea.setText("");
                            }
                            Lift_Pounds.container.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (PageFields.get(current_page).get(i).tag.equals("Lift_Pounds")) {
                Lift_Pounds = PageFields.get(current_page).get(i);
            } else if (PageFields.get(current_page).get(i).tag.equals("Carry_Restriction_Id")) {
                Carry_Restriction_Id = PageFields.get(current_page).get(i);
                // The carry spinner repeats the lift rule for the carry pounds row.
                Carry_Restriction_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (Carry_Restriction_Id.ids.get(position).equals("0")) {
                            Carry_Pounds.container.setVisibility(View.GONE);
                            Carry_Pounds.textarea.setText("");
                        } else {
                            if (Carry_Pounds.container.getVisibility() == View.VISIBLE) {
                                Carry_Pounds.textarea.setText("");
                            }
                            Carry_Pounds.container.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (PageFields.get(current_page).get(i).tag.equals("Carry_Pounds")) {
                Carry_Pounds = PageFields.get(current_page).get(i);
            } else if (PageFields.get(current_page).get(i).tag.equals("Push_Restriction_Id")) {
                Push_Restriction_Id = PageFields.get(current_page).get(i);
                // The push spinner repeats the lift rule for the push pounds row.
                Push_Restriction_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (Push_Restriction_Id.ids.get(position).equals("0")) {
                            Push_Pounds.container.setVisibility(View.GONE);
                            Push_Pounds.textarea.setText("");
                        } else {
                            if (Push_Pounds.container.getVisibility() == View.VISIBLE) {
                                Push_Pounds.textarea.setText("");
                            }
                            Push_Pounds.container.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (PageFields.get(current_page).get(i).tag.equals("Push_Pounds")) {
                Push_Pounds = PageFields.get(current_page).get(i);
            } else if (PageFields.get(current_page).get(i).tag.equals("Pull_Restriction_Id")) {
                Pull_Restriction_Id = PageFields.get(current_page).get(i);
                // The pull spinner repeats the lift rule for the pull pounds row.
                Pull_Restriction_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (Pull_Restriction_Id.ids.get(position).equals("0")) {
                            Pull_Pounds.container.setVisibility(View.GONE);
                            Pull_Pounds.textarea.setText("");
                        } else {
                            if (Pull_Pounds.container.getVisibility() == View.VISIBLE) {
                                Pull_Pounds.textarea.setText("");
                            }
                            Pull_Pounds.container.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (PageFields.get(current_page).get(i).tag.equals("Pull_Pounds")) {
                Pull_Pounds = PageFields.get(current_page).get(i);
            }
        }

        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0 && current_page == 0) {
            tvBack.setVisibility(View.VISIBLE);
        }else{
            tvBack.setVisibility(View.VISIBLE);
        }



        // Mandatory styling for text, area and date rows can be applied now. Spinners wait for
        // spinnerMandatory because their ids lists have not loaded yet.
        setDropdownMandatory();
        // Loading is asynchronous, so generateUI returns before any saved values arrive.
        getValues();
    }


    /**
     * Despite its name, it applies Utils.setSPMandatoryDynamic only to mandatory area, date and
     * question widgets; spinners are left to spinnerMandatory.
     */
    public void setDropdownMandatory() {
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_AREA) {
                if(PageFields.get(current_page).get(i).isMandatory) {
                    Utils.setSPMandatoryDynamic(PageFields.get(current_page).get(i).textarea);
                }
            }  else if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_DATE) {
                if(PageFields.get(current_page).get(i).isMandatory) {
                    Utils.setSPMandatoryDynamic(PageFields.get(current_page).get(i).textview);
                }
            } else if (PageFields.get(current_page).get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                if(PageFields.get(current_page).get(i).isMandatory) {
                    Utils.setSPMandatoryDynamic(PageFields.get(current_page).get(i).textarea);
                }
            }

        }

    }

    /**
     * Runs after values load and after each work-status change. It passes each mandatory spinner
     * together with its ids list, so the option-list requests must already have assigned ids.
     */
    public void spinnerMandatory() {

        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SPINNER) {
                if (PageFields.get(current_page).get(i).isMandatory) {
                    Utils.setSPMandatoryDynamicCreateVisit(PageFields.get(current_page).get(i).spinner, PageFields.get(current_page).get(i).ids);
                }
            }
        }

    }

    //validation
    private void validateForm() {

        // Checks the current page's mandatory rows in order and stops at the first visible one
        // that Utils.isMandatorySatisfied rejects, showing that row's mandatoryMessage. Only when
        // no row fails does it post the page. Time, checkbox and check-area rows are not checked,
        // and any exception ends the run without posting.
        try {

            isMandatorySatisfied = true;

            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                Log.e("validate","size "+PageFields.get(current_page).size());

                if(PageFields.get(current_page).get(i).isMandatory) {
                    Log.e("validate","Mandatory "+ PageFields.get(current_page).get(i).isMandatory);

                    // Hidden rows are never required; this covers pounds rows after a placeholder
                    // choice and date rows while work status is "0".
                    if(PageFields.get(current_page).get(i).container.getVisibility() == View.VISIBLE) {
                        if ((PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_AREA && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).textarea)) ||
                                (PageFields.get(current_page).get(i).type == SWAFormQuestion.TYPE_QUESTION && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).textarea)) ||
                                (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_SPINNER && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).spinner, PageFields.get(current_page).get(i).ids)) ||
                                (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_DATE && !Utils.isMandatorySatisfied(PageFields.get(current_page).get(i).textview))) {


                            isMandatorySatisfied = false;
                            Log.e("validate","popup "+PageFields.get(current_page).get(i).mandatoryMessage);
                            showValidationAlert(PageFields.get(current_page).get(i).mandatoryMessage);
                            // Only the first failing row is reported, so the user sees one message
                            // per tap.
                            break;
                        }
                    }
                }
            }

            if (isMandatorySatisfied) {
                callInsertAPI();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Shows an error dialog with the given message. OK plays the exit animations and dismisses the
     * dialog 500 ms later. Any failure while building the dialog is printed and no dialog appears.
     */
    private void showValidationAlert(String mesg) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();
            TextView ok_txt = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView message_txt = (TextView) dialog.findViewById(R.id.tverrormessage);
            message_txt.setText(mesg);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animSlidedown_exit = AnimationUtils.loadAnimation(this,
                    R.anim.slide_down_exit);

            final Animation animSlideUp_exit = AnimationUtils.loadAnimation(this,
                    R.anim.slide_up_exit);


            // to slide in the images

            final Animation animSlidedown = AnimationUtils.loadAnimation(this,
                    R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(this,
                    R.anim.slide_up);

            ok_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    imageView.startAnimation(animSlidedown_exit);
                    ll_content_view.startAnimation(animSlideUp_exit);
                    // Dismissal waits 500 ms, so the exit animations started just above run while
                    // the views are still on screen.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 500);

                }
            });

            // The enter animations are started right after show, once the dialog's views are
            // displayed.
            dialog.show();
            imageView.startAnimation(animSlidedown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens ProviderDashboard with the user id and name from SharedPrefManager. A non-empty
     * argument only adds a "completelater" extra with an empty value, so the extra's presence, not
     * its text, carries the signal. gotoDashBoard() passes "" and adds nothing.
     */
    public void gotoDashBoard(String completelater) {
        Intent dashBoard = new Intent(this, ProviderDashboard.class);
        dashBoard.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        dashBoard.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        dashBoard.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        if (!completelater.equals("")) {
            dashBoard.putExtra("completelater", "");
        }
        dashBoard.setFlags(268468224);
        startActivity(dashBoard);
    }

    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens WebViewActivity on the given URL. Unlike gotoDashBoard, the "key" extra is copied from
     * this activity's own launch intent, so it is null if that intent carried none.
     */
    public void gotoPDF(String URL) {
        Intent callsubmit = new Intent(this, WebViewActivity.class);
        callsubmit.putExtra("key", this.getIntent().getStringExtra("key"));
        callsubmit.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        callsubmit.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        callsubmit.putExtra("url", URL);
        callsubmit.setFlags(268468224);
        startActivity(callsubmit);
    }

    public void continueClicked() {
    }

    /**
     * Asks for confirmation before leaving for the dashboard with the completelater extra.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");

    }

    /**
     * Non-cancelable info dialog with two choices. OK dismisses it after the exit animations and
     * opens the dashboard with "completelater"; cancel only dismisses it.
     */
    private void showContinueLaterAlert(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView message_txt = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message_txt.setText(message);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView cancel_txt = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok_txt = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animSlidedown_exit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUp_exit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            ok_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(animSlidedown_exit);
                    ll_content_view.startAnimation(animSlideUp_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Navigation happens inside the delayed runnable, right after the
                            // dismiss.
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            cancel_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    imageView.startAnimation(animSlidedown_exit);
                    ll_content_view.startAnimation(animSlideUp_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();

            Animation animSlidedown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);
            Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animSlidedown);
            ll_content_view.startAnimation(animSlideUp);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The system back action is replaced by a message, so it never finishes the activity. Moving
     * back through pages goes through the tvBack label instead.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Uses the same dialog layout as showValidationAlert, titled Info and made non-cancelable so
     * that only OK closes it.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView ok_txt = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            TextView message_txt = (TextView) dialog.findViewById(R.id.tverrormessage);
            message_txt.setText(message);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animSlidedown_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUp_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            // to slide in the images

            final Animation animSlidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    imageView.startAnimation(animSlidedown_exit);
                    ll_content_view.startAnimation(animSlideUp_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 500);

                }
            });

            dialog.show();
            imageView.startAnimation(animSlidedown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker preset to today. The target row is stored in selected_date_index before
     * the dialog shows, and myDateListener writes the chosen date there in zero-padded
     * month/day/year form.
     */
    private void loaddatepicker(int pos) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(this, myDateListener, mYear, mMonth, mDay);
        selected_date_index = pos;
        mDatePicker.show();
    }

    /**
     * Opens a time picker preset to the current time. It writes the chosen time into the row at
     * pos on the current page, as text ending in AM or PM.
     */
    private void timePicker(final int pos) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        // The listener captures pos directly, so unlike the date picker no shared index is needed.
        // The dialog is created in 24-hour mode, while the stored text uses a 12-hour clock.
        mTimePicker = new TimePickerDialog(OregonRTWSForm.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                String time = "";
                // Hours 12 to 23 are PM and 0 to 11 are AM. Hours above 12 lose 12 before padding,
                // so hour 15 and minute 5 become "03:05 PM", hour 12 stays "12" and hour 0 becomes
                // "12".
                if (selectedHour > 11) {
                    time = "PM";
                    if(selectedHour>12)
                        selectedHour = selectedHour - 12;
                } else {
                    time = "AM";
                    if(selectedHour==0)
                        selectedHour = 12;
                }

                String hourStr = selectedHour > 9 ? String.valueOf(selectedHour) : ("0" + String.valueOf(selectedHour));
                String minutes = selectedMinute > 9 ? String.valueOf(selectedMinute) : ("0" + String.valueOf(selectedMinute));

                PageFields.get(current_page).get(pos).textview.setText(hourStr + ":" + minutes + " " + time);

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Collects the current page's values into one JSON object keyed by each descriptor's tag, with
     * every descriptor on the page included. Checkbox rows go through getvalueCheckbox and all
     * others through getvalue. If a put fails, the exception is printed and the object holds only
     * the keys added before it.
     */
    private JSONObject getJsonFromFields() {
        JSONObject oParameters = new JSONObject();
        try {
            for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK) {
                    oParameters.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalueCheckbox());
                } else {
                    oParameters.put(PageFields.get(current_page).get(i).tag, PageFields.get(current_page).get(i).getvalue());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oParameters;
    }

    /**
     * Posts the current page and moves forward when the success callback runs: pages 0 to 4
     * advance and rebuild, while page 5, the last, triggers generatePDF. The request carries sKey
     * at the top level and puts the field values, visit_id and Mode "app" inside oForm_OregonForm.
     */
    private void callInsertAPI() {

        try {
            // This local shadows the configuration field of the same name, which stays untouched.
            JSONObject oUser = getJsonFromFields();
            oUser.put("visit_id", SharedPrefManager.getInstance(this).getVisitID());
            oUser.put("Mode", "app");

            JSONObject oRequest = new JSONObject();
            oRequest.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            oRequest.put("oForm_OregonForm", oUser);

            // The endpoint is read by page index, so INSERT_API must have an entry for every page.
            String API = INSERT_API.get(current_page);

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, API, oRequest, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        // With six pages, PageFields.size() - 1 is 5. On page 4 the index moves to
                        // 5 and the Submit page is built; on page 5 the form is finished and the
                        // document is requested.
                        if (current_page < (PageFields.size() - 1)) {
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
     * Fetches saved answers for the current page from GET_API at the same index and writes them
     * into the widgets built by generateUI. Fields whose tag is absent from the response keep
     * their freshly built empty state. After the values are written, it marks loading complete,
     * installs the work-status listener and applies spinner mandatory styling, in that order.
     */
    public void callGetApi(){
        try {

            JSONObject oUser = new JSONObject();
            oUser.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            oUser.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            String API = GET_API.get(current_page);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, API, oUser, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {


                        Log.d("washington2",result.toString());
                        // The answers sit under "d". If that object is absent, the exception is
                        // printed and none of the steps below run.
                        JSONObject response = result.getJSONObject("d");
                        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
                            if (response.has(PageFields.get(current_page).get(i).tag)) {
                                if (PageFields.get(current_page).get(i).type == DynamicFormFeild.TYPE_CHECK) {
                                    // Checkbox values are read as booleans and all others as
                                    // strings, matching the split in getJsonFromFields.
                                    PageFields.get(current_page).get(i).setValue(response.getBoolean(PageFields.get(current_page).get(i).tag));
                                } else {
                                    PageFields.get(current_page).get(i).setValue(response.getString(PageFields.get(current_page).get(i).tag));
                                }
                            }
                        }
                        // Must be set before setSpinner, so the work-status listener acts on the
                        // next selection it reports.
                        isLoadingCompleted = true;
                        // setSpinner dereferences Work_Status_Id, which is assigned when page 0 is
                        // built. onCreate always builds page 0 first, so the reference is set by
                        // the time any page loads.
                        setSpinner();
                        spinnerMandatory();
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
     * Picks the loading chain for the page. Page 0 loads improvement and work-status options
     * before answers, page 1 loads four restriction option lists before answers, and every other
     * page loads answers directly. isLoadingCompleted is lowered only for the two chained pages.
     */
    private void getValues() {

        if (current_page == 0) {
            isLoadingCompleted = false;
            getImprove("Expected_To_Improve_Id");
        } else if (current_page == 1) {
            isLoadingCompleted = false;
            getLift("Lift_Restriction_Id");
        } else {
            callGetApi();
        }

    }

    /**
     * First link of page 0's chain. It posts sKey and iVisitId to GET_IMPROVE_VALUES and builds a
     * label list and an ids list, both starting with a "Select" placeholder whose id is "0". It
     * attaches them to the descriptor whose tag matches, then calls getWorkStatus.
     */
    public void getImprove(final String tag) {
        try {

            final ArrayList<String> improve = new ArrayList<String>();
            final ArrayList<String> improveId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_IMPROVE_VALUES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray mArray = result.getJSONArray("d");

                        // The placeholder keeps spinner position and ids index aligned. With
                        // server rows whose ids are "3" and "5", ids becomes "0", "3", "5", and
                        // spinner position 2 maps to "5".
                        improveId.add("0");
                        improve.add("Select");

                        // With an empty array no adapter is set and the chain stops here, so
                        // getWorkStatus and callGetApi never run and saved answers are not loaded.
                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.getJSONObject(i);
                                String Improve_id = mObject.getString("Expected_To_Improve_Id");
                                String Improve = mObject.getString("Expected_To_Improve");

                                improveId.add(Improve_id);
                                improve.add(Improve);
                            }

                            // The adapter shows the labels, while ids stays parallel to them by
                            // position and is stored on the descriptor.
                            ArrayAdapter<String> t = new ArrayAdapter<String>(OregonRTWSForm.this, android.R.layout.simple_spinner_item, improve);
                            t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            for (int j = 0; j < PageFields.get(current_page).size(); j++) {

                                // Every descriptor on the page with the matching tag receives the
                                // same adapter and ids list.
                                if (PageFields.get(current_page).get(j).tag.equals(tag)) {
                                    PageFields.get(current_page).get(j).ids = improveId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(t);

                                }
                            }
                            getWorkStatus("Work_Status_Id");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Second link of page 0's chain. It has the same shape as getImprove, reads Work_Status_Id and
     * Work_Status from GET_WORK_STATUS_VALUES, and ends in callGetApi.
     */
    public void getWorkStatus(final String tag) {
        try {

            final ArrayList<String> workStatus = new ArrayList<String>();
            final ArrayList<String> workStatusId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_WORK_STATUS_VALUES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray mArray = result.getJSONArray("d");

                        workStatusId.add("0");
                        workStatus.add("Select");

                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.getJSONObject(i);
                                String workStatus_id = mObject.getString("Work_Status_Id");
                                String WorkStatus = mObject.getString("Work_Status");

                                workStatusId.add(workStatus_id);
                                workStatus.add(WorkStatus);
                            }

                            ArrayAdapter<String> t = new ArrayAdapter<String>(OregonRTWSForm.this, android.R.layout.simple_spinner_item, workStatus);
                            t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            for (int j = 0; j < PageFields.get(current_page).size(); j++) {

                                if (PageFields.get(current_page).get(j).tag.equals(tag)) {
                                    // These ids are the values setSpinner compares with "0" and
                                    // "1", so the ids the server returns decide which date rows
                                    // appear.
                                    PageFields.get(current_page).get(j).ids = workStatusId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(t);

                                }
                            }
                            // Answers load only after both spinners have adapters, so saved
                            // selections arrive once the option lists are in place.
                            callGetApi();
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts page 1's chain of four requests to GET_RESTRICTION_DURATION_VALUES: lift, then carry,
     * push and pull. Each request starts only from the previous one's success callback. Every step
     * reads Lift_Restriction_Id and Lift_Restriction from each row, so all four spinners are
     * filled from the same kind of response, each with its own list objects.
     */
    public void getLift(final String tag) {
        try {

            final ArrayList<String> lift = new ArrayList<String>();
            final ArrayList<String> liftId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_RESTRICTION_DURATION_VALUES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray mArray = result.getJSONArray("d");

                        liftId.add("0");
                        lift.add("Select");

                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.getJSONObject(i);
                                String lift_id = mObject.getString("Lift_Restriction_Id");
                                String liftResql = mObject.getString("Lift_Restriction");

                                liftId.add(lift_id);
                                lift.add(liftResql);
                            }

                            ArrayAdapter<String> t = new ArrayAdapter<String>(OregonRTWSForm.this, android.R.layout.simple_spinner_item, lift);
                            t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // The lift listener compares its ids against "0", so this list must
                            // keep the placeholder at position 0.
                            for (int j = 0; j < PageFields.get(current_page).size(); j++) {

                                if (PageFields.get(current_page).get(j).tag.equals(tag)) {
                                    PageFields.get(current_page).get(j).ids = liftId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(t);

                                }
                            }

                            // Chaining keeps the requests in a fixed order. An empty array or a
                            // parse error at any step stops the rest of the chain, including
                            // callGetApi.
                            getCarry("Carry_Restriction_Id");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link of page 1's chain; it builds fresh lists for the carry spinner and then calls
     * getPush.
     */
    public void getCarry(final String tag) {
        try {

            final ArrayList<String> carry = new ArrayList<String>();
            final ArrayList<String> carryId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_RESTRICTION_DURATION_VALUES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray mArray = result.getJSONArray("d");

                        carryId.add("0");
                        carry.add("Select");

                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.getJSONObject(i);
                                // Rows are read with the lift key names, as in getLift.
                                String carry_id = mObject.getString("Lift_Restriction_Id");
                                String carryResql = mObject.getString("Lift_Restriction");

                                carryId.add(carry_id);
                                carry.add(carryResql);
                            }

                            ArrayAdapter<String> t = new ArrayAdapter<String>(OregonRTWSForm.this, android.R.layout.simple_spinner_item, carry);
                            t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            for (int j = 0; j < PageFields.get(current_page).size(); j++) {

                                if (PageFields.get(current_page).get(j).tag.equals(tag)) {
                                    PageFields.get(current_page).get(j).ids = carryId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(t);

                                }
                            }
                            getPush("Push_Restriction_Id");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third link; it fills the push spinner and then calls getPull.
     */
    public void getPush(final String tag) {
        try {

            final ArrayList<String> push = new ArrayList<String>();
            final ArrayList<String> pushId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_RESTRICTION_DURATION_VALUES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray mArray = result.getJSONArray("d");

                        pushId.add("0");
                        push.add("Select");

                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.getJSONObject(i);
                                String push_id = mObject.getString("Lift_Restriction_Id");
                                String pushResql = mObject.getString("Lift_Restriction");

                                pushId.add(push_id);
                                push.add(pushResql);
                            }

                            ArrayAdapter<String> t = new ArrayAdapter<String>(OregonRTWSForm.this, android.R.layout.simple_spinner_item, push);
                            t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            for (int j = 0; j < PageFields.get(current_page).size(); j++) {

                                if (PageFields.get(current_page).get(j).tag.equals(tag)) {
                                    PageFields.get(current_page).get(j).ids = pushId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(t);

                                }
                            }
                            getPull("Pull_Restriction_Id");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last option-list link of page 1; it fills the pull spinner and then loads saved answers
     * through callGetApi.
     */
    public void getPull(final String tag) {
        try {

            final ArrayList<String> pull = new ArrayList<String>();
            final ArrayList<String> pullId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            JSONObject json = new JSONObject(params);
            Log.d("parameters: ", json.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_RESTRICTION_DURATION_VALUES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray mArray = result.getJSONArray("d");

                        pullId.add("0");
                        pull.add("Select");

                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObject = mArray.getJSONObject(i);
                                String pull_id = mObject.getString("Lift_Restriction_Id");
                                String pullResql = mObject.getString("Lift_Restriction");

                                pullId.add(pull_id);
                                pull.add(pullResql);
                            }

                            ArrayAdapter<String> t = new ArrayAdapter<String>(OregonRTWSForm.this, android.R.layout.simple_spinner_item, pull);
                            t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            for (int j = 0; j < PageFields.get(current_page).size(); j++) {

                                if (PageFields.get(current_page).get(j).tag.equals(tag)) {
                                    PageFields.get(current_page).get(j).ids = pullId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(t);

                                }
                            }

                            // By this point all four restriction spinners hold adapters and ids
                            // lists, which their listeners and spinnerMandatory read.
                            callGetApi();
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void moveToNextPage(int arg) {
    }
    /**
     * Called after the last page's insert succeeds. It asks GENERATE_OREGON_RTWS_FORM for a
     * document for the visit and opens the returned path, appended to
     * CONSTANTS.FLORIDAFORM_VIEW_PDF, in WebViewActivity.
     */
    private void generatePDF() {

        JSONObject oUser = new JSONObject();
        try {
            oUser.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            oUser.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            // bSendMail is the inverse of the stored getFROI flag, so it is true when that flag is
            // false.
            if (SharedPrefManager.getInstance(getApplicationContext()).getFROI())
                oUser.put("bSendMail", false);
            else
                oUser.put("bSendMail", true);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, CONSTANTS.GENERATE_OREGON_RTWS_FORM, oUser, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject objPat = result.getJSONObject("d");
                        // The path is read from d.message. If it is absent, the exception is
                        // printed and the user stays on the last page.
                        String fileUrl = objPat.getString("message");
                        gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + fileUrl);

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
     * Returns the checkBox reference of the first descriptor on the current page whose tag
     * matches, or null when no tag matches.
     */
    private View getItembytag(String tag) {
        Log.e("mastert_tag", tag);
        for (int i = 0; i < PageFields.get(current_page).size(); i++) {
            if (PageFields.get(current_page).get(i).tag.equals(tag)) {
                return PageFields.get(current_page).get(i).checkBox;
            }
        }
        return null;
    }
    /**
     * Installs the work-status listener that decides which date rows show. Id "0" hides and
     * empties both rows, id "1" shows only the from date and empties the to date, and any other id
     * shows both. Nothing happens while isLoadingCompleted is false, and spinnerMandatory runs
     * again after each change.
     */
    public void setSpinner() {

        Work_Status_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("Work Status", "onItemSelected: " + position);
                if (isLoadingCompleted) {
                    // Id "0" is the "Select" placeholder added in getWorkStatus.
                    if (Work_Status_Id.ids.get(position).equals("0")) {
                        Work_Status_To_Date.container.setVisibility(View.GONE);
                        Work_Status_From_Date.container.setVisibility(View.GONE);

                        Work_Status_To_Date.textview.setText("");
                        Work_Status_From_Date.textview.setText("");

                    } else if (Work_Status_Id.ids.get(position).equals("1")) {
                        Work_Status_From_Date.container.setVisibility(View.VISIBLE);

                        Work_Status_To_Date.container.setVisibility(View.GONE);

                        Work_Status_To_Date.textview.setText("");
                    } else {
                        // Both dates are emptied only when both rows were already showing. Moving
                        // from id "1" to another id keeps the from date and adds an empty to row.
                        // If the spinner reports its loaded selection right after setSpinner, the
                        // rows are still hidden from generateUI, so dates loaded for such a status
                        // are kept.
                        if (Work_Status_From_Date.container.getVisibility() == View.VISIBLE && Work_Status_To_Date.container.getVisibility() == View.VISIBLE) {
                            Work_Status_To_Date.textview.setText("");
                            Work_Status_From_Date.textview.setText("");
                        }
                        Work_Status_From_Date.container.setVisibility(View.VISIBLE);

                        Work_Status_To_Date.container.setVisibility(View.VISIBLE);
                    }
                    spinnerMandatory();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){

            }
        });
    }
}
