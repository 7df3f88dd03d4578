/*
 * Runs an eight-page physician report inside one activity. onCreate describes each page as an
 * ordered list of DynamicFormFeild rows and pairs it, by page index, with a save URL and a load
 * URL; generateUI turns the page at current_page into views. After building a page, generateUI
 * wires show/hide rules between rows and calls getValues, which starts a chain of lookup requests
 * that fill the page's spinners one after another and ends in callGetApi, which writes the saved
 * answers back into the rows. The footer button posts the page through callInsertAPI; success
 * moves to the next page, and after the last page the server builds a PDF that gotoPDF opens.
 * current_page, PageFields and the row references set by generateUI are shared by every callback,
 * so each callback acts on whatever page is current when it runs.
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

public class NYPhysicianForm extends AppCompatActivity {
    /**
     * Index of the page on screen, from 0 to 7. PageFields, INSERT_API and GET_API are filled in
     * the same page order in onCreate, so this single index picks a page's rows, its save URL and
     * its load URL together.
     */
    int current_page = 0;
    ScrollView mScrollView;
    /**
     * One list of rows per page, in display order. Rows outlive page changes: each rebuild of a
     * page re-points its rows' view fields at freshly inflated views, while rows of pages not on
     * screen keep references to views that removeAllViews has already detached.
     */
    ArrayList<ArrayList<DynamicFormFeild>> PageFields = new ArrayList<>();
    /**
     * Holder taken from the content view; generateUI empties it and adds one ScrollView per
     * rebuild.
     */
    LinearLayout main_container;
    /**
     * Vertical layout built anew by each generateUI call; it receives one inflated row per field
     * and becomes the only child of the ScrollView.
     */
    LinearLayout container;
    /**
     * Save URL for each page, indexed like PageFields; callInsertAPI picks the entry at
     * current_page.
     */
    ArrayList<String> INSERT_API =new ArrayList<>();
    /**
     * Load URL for each page, indexed like PageFields; callGetApi picks the entry at current_page
     * to fetch the answers already stored for the visit.
     */
    ArrayList<String> GET_API =new ArrayList<>();
    TextView page_tittle;
    Button next;
    TextView tvBack;
    /**
     * Rows revealed only while the Diagnostic_Tests_Id spinner is at position 1. generateUI
     * empties this list and refills it in its wiring pass, so it holds only rows of the page on
     * screen.
     */
    ArrayList<DynamicFormFeild> Diagnostic_Tests_Id_dependents=new ArrayList<>();
    /**
     * Limitation checkboxes revealed only while Patient_Return_Work_Id has id "3". Like the list
     * above, it is rebuilt by each generateUI call and holds only rows of the current page.
     */
    ArrayList<DynamicFormFeild> Can_Return_Work_With_Limitations_dependents=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below and main_container lookup
        // read views from it.
        setContentView(R.layout.activity_new_dynamic_form);
        page_tittle = findViewById(R.id.page_tittle);
        page_tittle.setText("New York Physician Report");
        // The page title is drawn by the layout's own text view, so the action bar is hidden when
        // one exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        tvBack = findViewById(R.id.tvBack);
        // Back link inside the form. On pages 1 to 7 it steps back one page and rebuilds it, which
        // also reloads that page's lists and stored answers from the server; for example page 3
        // goes to page 2. On page 0 it leaves for the dashboard.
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


        // Each row's type chooses the layout generateUI inflates, its text is the visible label or
        // title, and its tag is the JSON key used both when the page is saved and when stored
        // answers are matched back. The order of add calls is the on-screen order.
        ArrayList<DynamicFormFeild> Page_0 = new ArrayList<>();
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Patient's Information"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Middle Name :", "Patient_MI"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "WCB Case :", "Patient_WCB"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Carrier Case :", "Carrier_Case"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Number and Street :", "Patient_Street"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "City :", "Patient_City"));
        // Spinner rows start empty; getStates attaches the state list to this row by its tag when
        // page 0 loads.
        Page_0.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "State :", "Patient_State_Id"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Zip Code :", "Patient_Zip"));
        // Filled by getGender, which getStates calls next on page 0.
        Page_0.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Gender :", "Patient_Gender_Id"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "On the date of injury/illness what was the patient's job title or description :", "Patient_JobTitle"));
        // TYPE_AREA rows inflate the multi-line text layout but store their EditText in the same
        // textarea field as single-line questions.
        Page_0.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "On the date of injury/illness what were the patient's usual work activities :", "Patient_Work_Activities"));
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Patient's Account #:", "Patient_Account"));
        // Every page ends with a TYPE_FOOTER row. Its button is the only control here that runs
        // callInsertAPI, so it is the only way forward to the next page.
        Page_0.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        // The position of each add call becomes the page index used by current_page and by the
        // page checks in getValues and the lookup callbacks.
        PageFields.add(Page_0);

        ArrayList<DynamicFormFeild> Page_1 = new ArrayList<>();
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Doctor's Information"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "WCB Authorization :", "WCB_Authorization"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "WCB Rating Code :", "WCB_Rating_Code"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Federal Tax ID :", "Federal_Tax"));
        // Filled by getTax, the first lookup of page 1.
        Page_1.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "The Tax ID # is the :", "Tax_Id"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Billing group or practice name :", "Billing_Group"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Billing address - Number and Street :", "Billing_Street"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "City :", "Billing_City"));
        // Filled by getStates, which getTax calls once the tax list is attached.
        Page_1.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "State :", "Billing_State_Id"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Zip Code :", "Billing_Zip"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Billing phone :", "Billing_Phone"));
        // Filled by getDoctorType, the last lookup of page 1 before stored answers are fetched.
        Page_1.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "You are a :", "Doctor_Type_Id"));
        Page_1.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page_1);


        ArrayList<DynamicFormFeild> Page_2 = new ArrayList<>();
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Billing Information"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Employer's insurance carrier :", "Insurance_Carrier"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Carrier Code :", "Carrier_Code"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Insurance carrier's address - Number and Street :", "Carrier_Street"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "City :", "Carrier_City"));
        // Filled by getStates, the only lookup page 2 runs before callGetApi.
        Page_2.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "State :", "Carrier_State_Id"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Zip Code :", "Carrier_Zip"));

        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Diagnosis or nature of disease or injury:", 0));
        // TYPE_DATE rows show a tappable text view; loaddatepicker writes the picked date into it
        // as MM/DD/YYYY.
        Page_2.add( new DynamicFormFeild( DynamicFormFeild.TYPE_DATE, "Dates of service - From :", "Date_Service_From"));
        Page_2.add( new DynamicFormFeild( DynamicFormFeild.TYPE_DATE, "Dates of service - To :", "Date_Service_To"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Place of service :", "Service_Place"));

        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Use WCB Codes - Procedures, Services or Supplies", 0));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "CPT/HCPCS :", "Cpt_Hcpcs"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "MODIFIER :", "Modifier"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Diagnosis Code :", "Diagnosis_Code"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "$ Charges :", "Charges"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Days / Units :", "Days_Units"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "COB :", "COB"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Zip code where service was rendered :", "Zip"));

        // TYPE_CHECK rows are saved through getvalueCheckbox and restored from a JSON boolean,
        // unlike every other row type, which is saved through getvalue and restored from a string.
        Page_2.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Check here if services were provided by a WCB preferred provider organization (PPO)", "Service_Wcb_YN"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Total Charge :", "Total_Charge"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Amount Paid (Carrier Use Only) :", "Amount_Paid"));
        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Balance Due (Carrier Use Only) :", "Balance_Due"));

        Page_2.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page_2);


        ArrayList<DynamicFormFeild> Page_3 = new ArrayList<>();
        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "History"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Based on the patient's history, where and how did the injury/illness happen :", "Injury_Where"));
        // Spinner whose id "3" reveals the Injury_Other row below it; other ids hide that row and
        // empty it.
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "How did you learn about the injury/illness :", "Injury_Learn_Id"));
        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Other(specify) :", "Injury_Other"));
        // Id "1" reveals Another_Provider_Treat_Details; other ids hide and empty it.
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Did another health provider treat this injury/illness including hospitalizaton and/or surgery?", "Another_Provider_Treat_Id"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "If yes, give details :", "Another_Provider_Treat_Details"));
        // Id "1" reveals Similar_Injury_When; other ids hide and empty it.
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Have you previously treated this patient for a similar work-related injury/illness?", "Similar_Injury_Id"));
        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "If yes, when :", "Similar_Injury_When"));
        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_DIVIDER, "", 0));
        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Exam Information - Patient's subjective complaints"));

        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Check all that apply and identify specific affected body part(s).", 0));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Numbness/Tingling :", "Numbness_YN"));
        // A TYPE_CHECK_AREA row carries the tag of its master checkbox as a fourth argument. Its
        // text box stays hidden until that checkbox is checked, and unchecking clears it. The
        // master must be on the same page, since getItembytag searches only the current page; with
        // no match it returns null and the wiring in generateUI throws a NullPointerException.
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Numbness_BodyPart", "Numbness_YN"));

        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Pain", "Pain_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA,"", "Pain_BodyPart", "Pain_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK,"Stiffness", "Stiffness_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Stiffness_BodyPart", "Stiffness_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Swelling", "Swelling_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Swelling_BodyPart", "Swelling_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Weakness", "Weakness_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Weakness_BodyPart", "Weakness_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Other", "Patient_Other_YN"));
        Page_3.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Patient_Other_BodyPart", "Patient_Other_YN"));
        Page_3.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page_3);

        ArrayList<DynamicFormFeild> Page_4 = new ArrayList<>();
        Page_4.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Exam Information - Type/nature of injury"));

        Page_4.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Check all that apply and identify specific affected body part(s).", 0));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Abrasion", "Abrasion_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Abrasion_BodyPart", "Abrasion_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Amputation", "Amputation_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Amputation_BodyPart", "Amputation_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Avulsion", "Avulsion_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Avulsion_BodyPart", "Avulsion_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Bite", "Bite_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Bite_BodyPart", "Bite_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Burn", "Burn_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Burn_BodyPart", "Burn_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Contusion/Hematoma", "Contusion_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Contusion_BodyPart", "Contusion_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Crush Injury", "Crush_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Crush_BodyPart", "Crush_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Dermatitis", "Dermatitis_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Dermatitis_BodyPart", "Dermatitis_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Dislocation", "Dislocation_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Dislocation_BodyPart", "Dislocation_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Fracture", "Fracture_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Fracture_BodyPart", "Fracture_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Hearing Loss", "Hearing_Loss_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Hearing_Loss_BodyPart", "Hearing_Loss_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Hernia", "Hernia_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Hernia_BodyPart", "Hernia_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Infectious Disease", "Infectious_Disease_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Infectious_Disease_BodyPart", "Infectious_Disease_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Inhalation Exposure", "Inhalation_Exposure_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Inhalation_Exposure_BodyPart", "Inhalation_Exposure_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Laceration", "Laceration_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Laceration_BodyPart", "Laceration_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Needle Stick", "Needle_Stick_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Needle_Stick_BodyPart", "Needle_Stick_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Poisoning/Toxic Effects", "Poisoning_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Poisoning_BodyPart", "Poisoning_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Psychological", "Psychological_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Psychological_BodyPart", "Psychological_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Puncture Wound", "Puncture_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Puncture_BodyPart", "Puncture_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Repetitive Strain Injury", "Repetitive_Injury_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Repetitive_Injury_BodyPart", "Repetitive_Injury_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Spinal Cord Injury", "Spinal_Injury_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Spinal_Injury_BodyPart", "Spinal_Injury_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Sprain/Strain", "Sprain_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Sprain_BodyPart", "Sprain_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Torn Ligament,Tendon or Muscle", "Muscle_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Muscle_BodyPart", "Muscle_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Vision Loss", "Vision_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Vision_BodyPart", "Vision_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Other", "Other_Type_YN"));
        Page_4.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Other_Type_BodyPart", "Other_Type_YN"));
        Page_4.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page_4);


        ArrayList<DynamicFormFeild> Page_5 = new ArrayList<>();
        Page_5.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Exam Information - Physical examination"));
        Page_5.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Check all relevant objective findings and identify specific affected body part(s)", 0));
        // A checkbox with no paired text box; it is saved on its own as a boolean.
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "None at present", "None_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Bruising", "Bruising_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Bruising_BodyPart", "Bruising_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Burns", "Burns_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Burns_BodyPart", "Burns_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Crepitation", "Crepitation_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Crepitation_BodyPart", "Crepitation_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Deformity", "Deformity_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Deformity_BodyPart", "Deformity_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Edema", "Edema_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Edema_BodyPart", "Edema_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Hematoma/Lump/Swelling", "Hematoma_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Hematoma_BodyPart", "Hematoma_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Joint Effusion", "Joint_Effusion_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Joint_Effusion_BodyPart", "Joint_Effusion_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Laceration/Sutures", "PE_Laceration_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "PE_Laceration_BodyPart", "PE_Laceration_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Pain/Tenderness", "PE_Pain_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "PE_Pain_BodyPart", "PE_Pain_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Scar", "Scar_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Scar_BodyPart", "Scar_YN"));

        // These two checkboxes have no paired text box, unlike the findings around them.
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Neuromuscular Findings", "NeuroMuscular_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Abnormal/Restricted ROM", "AbnormalROM_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Active ROM", "Active_ROM_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Active_ROM_BodyPart", "Active_ROM_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Passive ROM", "Passive_ROM_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Passive_ROM_BodyPart", "Passive_ROM_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Gait", "Gait_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Gait_BodyPart", "Gait_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Palpable Muscle Spasm", "Palpable_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Palpable_BodyPart", "Palpable_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Reflexes", "Reflexes_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Reflexes_BodyPart", "Reflexes_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Sensation", "Sensation_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Sensation_BodyPart", "Sensation_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Strength", "Strength_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Strength_BodyPart", "Strength_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Wasting/Muscle Atrophy", "Muscle_Atrophy_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Muscle_Atrophy_BodyPart", "Muscle_Atrophy_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Other findings", "PE_Other_YN"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "PE_Other_BodyPart", "PE_Other_YN"));
        // Plain text areas with no show/hide rule; they stay visible whatever else is chosen.
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Describe any diagnostic test(s) rendered at this visit :", "Diagnostic_Tests"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Describe any treatment(s) rendered at this visit :", "Treatments"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Describe prognosis for recovery :", "Prognosis"));
        // Its list comes from getYesNo, and id "1" reveals the Pre_Existing_Conditions row that
        // follows.
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Does the patient's medical history reveal any pre-existing condition(s) that may affect the treatment and/or prognosis?", "Pre_Existing_Conditions_Id"));
        Page_5.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "If yes, list and describe :", "Pre_Existing_Conditions"));
        Page_5.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page_5);



        ArrayList<DynamicFormFeild> Page_6 = new ArrayList<>();
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Doctor's Opinion"));
        // These opinion spinners are filled by the four-name getYesNo call in getValues;
        // Objective_Findings_Id gets its own list from getObjectiveFindings.
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "In your opinion, was the incident that the patient described the competent medical cause of this injury/illness?", "Competent_Id"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Are the patient's complaints consistent with his/her history of the injury/illness?", "Complaints_Consistent_Id"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Is the patient's history of the injury/illness consistent with your objective findings?", "Objective_Findings_Id"));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "What is the percentage (0-100%) of temporary impairment?", "Temporary_Impairment"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Describe findings and relevant diagnostic test results  :", "Diagnostic_Test_Results"));

        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_DIVIDER, "", 0));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Plan of Care"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "What is your proposed treatment?", "Proposed_Treatment"));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "list medications prescribed  :", "List_Medications"));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "list over-the-counter medications advised  :", "List_Over_The_Counter"));

        // Filled by getMedicalRestrictions. The explanation row after it has no show/hide rule and
        // stays visible.
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Medication restrictions  :", "Medication_Restrictions_Id"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Explain below  :", "Medication_Restrictions"));
        // Its list comes from getYesNo, and position 1 of that list reveals every Tests and
        // Referrals row below; other positions hide them and uncheck the checkboxes.
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Does the patient need diagnostic tests or referrals  :", "Diagnostic_Tests_Id"));

        // This header joins the Diagnostic_Tests_Id rule through its description text, not a tag,
        // so changing the label text would leave it visible when the rule hides the rest.
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Tests:", 0));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "CT Scan", "Ct_Scan_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "EMG/NCS", "Emg_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "MRI", "Mri_YN"));
        // The paired text box is saved under the key "Mri", separate from the Mri_YN checkbox that
        // shows it.
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Mri", "Mri_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Labs", "Labs_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Labs", "Labs_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "X-rays", "Xrays_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Xrays", "Xrays_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Other", "Other_Tests_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Other_Tests", "Other_Tests_YN"));

        // Joins the Diagnostic_Tests_Id rule by its description text, like the Tests header.
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_HEADER, "Referrals:", 0));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Chiropractor", "Chiropractor_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Internist/Family Physician", "Family_Physician_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Occupational Therapist", "Occupational_Therapist_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Physical Therapist", "PhysicalTherapist_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Specialist in", "Specialist_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Specialist", "Specialist_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Other", "Other_Referrals_YN"));
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Other_Referrals", "Other_Referrals_YN"));
        // Filled by getDevice; id "6" reveals Device_Other, and other ids hide and empty it.
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Assistive devices prescribed for this patient :", "Device_Id"));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Other (Specify) :", "Device_Other"));

        // Filled by getAppointment; id "6" reveals the Months row.
        Page_6.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "When is the patient's next follow-up appointment?", "Appointment_Id"));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Months :", "Months"));
        Page_6.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Continue"));
        PageFields.add(Page_6);


        ArrayList<DynamicFormFeild> Page_7 = new ArrayList<>();
        Page_7.add( new DynamicFormFeild( SWAFormQuestion.TYPE_TITLE, "Work Status"));
        // Its list comes from getYesNo; id "1" reveals the date row below, and other ids hide it
        // and blank its text.
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Has the patient missed work because of the injury/illness?", "Missed_Work_Id"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_DATE, "If yes, date patient first missed work :", "Date_First_Missed_Work"));
        // Its list comes from getYesNo; id "1" reveals PatientWork_Id, and other ids hide it and
        // set it back to "0".
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Is the patient currently working :", "Currently_Working_Id"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "If yes, did the patient return to :", "PatientWork_Id"));
        // Filled by getPatientReturnWork. Ids "1", "2" and "3" each reveal a different row set:
        // the explanation, the no-limitations date, or the limitations date plus the checkboxes
        // below.
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Can patient return to work?", "Patient_Return_Work_Id"));
        Page_7.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "explain :", "Cannot_Return_Work"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_DATE, "Can return to work without limitations date :", "Can_Return_Work_Without_Limitations_Date"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_DATE, "Can return to work with limitations date :", "Can_Return_Work_With_Limitations_Date"));
        // These checkboxes follow the Patient_Return_Work_Id rule only because generateUI lists
        // their tags by name; a new limitation checkbox has to be added to that list too.
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Bending/twisting", "Bending_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Climbing stairs/ladders", "Climbing_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Environmental conditions", "Environmental_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Kneeling", "Kneeling_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Lifting", "Lifting_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Operating heavy equipment", "Operating_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Operation of motor vehicles", "Operation_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Personal protective equipment", "Personal_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Sitting ", "Sitting_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Standing", "Standing_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Use of public transportation", "Public_Transportation_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Use of upper extremities", "Upper_Extremitites_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK, "Other(Explain)", "Work_Other_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_CHECK_AREA, "", "Work_Other", "Work_Other_YN"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_AREA, "Describe/quantify the limitations  :", "Quantify_Limitations"));

        // Filled by getLimitations, then getDiscuss and getBA fill the next two spinners in that
        // order.
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "How long will these limitations apply? ", "Limitations_Id"));
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "With whom will you discuss the patient's return to work and/or limitations?", "Discuss_Id"));
        // Id "2" reveals Provider_Specialty; BA_Specialty below has no show/hide rule.
        Page_7.add( new DynamicFormFeild( DynamicFormFeild.TYPE_SPINNER, "Board Authorized Health Care Provider - Check one", "BA_Id"));
        Page_7.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Provider Specialty :", "Provider_Specialty"));
        Page_7.add( new DynamicFormFeild( SWAFormQuestion.TYPE_QUESTION, "Board Authorized Health Care Provider - Specialty :", "BA_Specialty"));
        // The last footer: after this page saves, callInsertAPI calls generatePDF instead of
        // moving forward.
        Page_7.add( new DynamicFormFeild( SWAFormQuestion.TYPE_FOOTER, "Submit"));
        PageFields.add(Page_7);


        // Entries must stay in page order, since callInsertAPI indexes this list with
        // current_page.
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_ONE);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_TWO);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_THREE);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_FOUR);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_FIVE);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_SIX);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_SEVEN);
        INSERT_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_EIGHT);

        // Same page order as INSERT_API; callGetApi reads the entry at current_page.
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_ONE_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_TWO_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_THREE_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_FOUR_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_FIVE_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_SIX_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_SEVEN_GET);
        GET_API.add(CONSTANTS.NYPREPORT_FROI_PAGE_EIGHT_GET);

        // Must be looked up before the first generateUI call, which empties this layout and adds
        // the page into it.
        main_container = (LinearLayout) findViewById(R.id.container);
        generateUI();

    }

    private void generateUI() {
        // The wiring pass below appends to these lists, so they are emptied first; otherwise rows
        // of the page being left would remain and the listeners would toggle views that are no
        // longer shown.
        Diagnostic_Tests_Id_dependents.clear();
        Can_Return_Work_With_Limitations_dependents.clear();
        // Drops the previous page's views before the new page is built.
        main_container.removeAllViews();
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // First pass: inflate one row per field in page order. Each branch stores the row's
        // interactive view (text box, date text, spinner, checkbox) and its outer container in the
        // DynamicFormFeild, so saving, loading and the show/hide rules can reach them later
        // through the row alone.
        for (int j = 0; j < PageFields.get(current_page).size(); j++) {
            // The type constants are compared with ==, so they are numeric constants shared
            // between SWAFormQuestion and DynamicFormFeild.
            if (SWAFormQuestion.TYPE_TITLE == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.swa_title_item, null, false);
                TextView title = rowView.findViewById(R.id.txtFormTitle);
                title.setText(PageFields.get(current_page).get(j).tittle);
                // hideBorder swaps the row's background for plain white; the same check repeats in
                // every branch.
                if (PageFields.get(current_page).get(j).hideBorder) {

                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                // The container is kept so show/hide rules can hide the whole row, label included,
                // rather than just its input.
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (SWAFormQuestion.TYPE_HEADER == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_header_item, null, false);
                TextView title = rowView.findViewById(R.id.label);
                title.setText(PageFields.get(current_page).get(j).description);
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (SWAFormQuestion.TYPE_QUESTION == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_text_box_item, null, false);
                TextView text = rowView.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(j).description);
                EditText textarea = rowView.findViewById(R.id.value);
                // Single-line questions keep their EditText in textarea, the same field the
                // text-area and check-area rows use.
                PageFields.get(current_page).get(j).textarea = textarea;

                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (DynamicFormFeild.TYPE_AREA == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_text_area_item, null, false);
                TextView text = rowView.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(j).description);
                EditText textarea = rowView.findViewById(R.id.value);
                PageFields.get(current_page).get(j).textarea = textarea;

                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (DynamicFormFeild.TYPE_DATE == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_date_item, null, false);
                TextView text = rowView.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(j).description);
                TextView date = rowView.findViewById(R.id.value);
                PageFields.get(current_page).get(j).textview = date;
                // The index is copied into a final local because the anonymous listener can only
                // capture effectively final values; it points into the current page's list.
                final int finalJ = j;
                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the date dialog, which later writes into the row at this index.
                        loaddatepicker(finalJ);
                    }
                });
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (DynamicFormFeild.TYPE_TIME == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_time_item, null, false);
                TextView text = rowView.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(j).description);
                TextView time = rowView.findViewById(R.id.value);
                // Time rows store their text view in the same textview field that date rows use.
                PageFields.get(current_page).get(j).textview = time;
                final int finalJ = j;
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // timePicker formats the chosen time into this row's text view.
                        timePicker(finalJ);
                    }
                });
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (DynamicFormFeild.TYPE_SPINNER == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_spinner_item, null, false);
                TextView text = rowView.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(j).description);
                Spinner spinner = rowView.findViewById(R.id.value);

                // The spinner starts without an adapter; its list is attached later by one of the
                // lookup methods started from getValues.
                PageFields.get(current_page).get(j).spinner = spinner;
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (DynamicFormFeild.TYPE_CHECK == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_item, null, false);
                TextView text = rowView.findViewById(R.id.label);
                text.setText(PageFields.get(current_page).get(j).description);
                CheckBox checkBox = rowView.findViewById(R.id.value);
                PageFields.get(current_page).get(j).checkBox = checkBox;
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (DynamicFormFeild.TYPE_CHECK_AREA == PageFields.get(current_page).get(j).type) {
                // Check-area rows have no label of their own; only their text box is kept, and the
                // wiring pass hides it at first.
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_check_box_text_item, null, false);
                EditText textarea = rowView.findViewById(R.id.value);
                PageFields.get(current_page).get(j).textarea = textarea;
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (SWAFormQuestion.TYPE_DIVIDER == PageFields.get(current_page).get(j).type) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_bottom_item, null, false);
                LinearLayout header = rowView.findViewById(R.id.container);
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                PageFields.get(current_page).get(j).container = (LinearLayout) rowView.findViewById(R.id.container);
                container.addView(rowView);
            } else if (SWAFormQuestion.TYPE_FOOTER == PageFields.get(current_page).get(j).type) {
                // The footer's button saves the current page; its text comes from the row's title,
                // so it reads Continue or Submit.
                View rowView = LayoutInflater.from(this).inflate(R.layout.dynamic_end_item, null, false);
                Button mButton = rowView.findViewById(R.id.btn_continue);
                // Holds the button of the page last built.
                next = mButton;
                mButton.setText(PageFields.get(current_page).get(j).tittle);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callInsertAPI();
                    }
                });

                LinearLayout header = rowView.findViewById(R.id.container);
                if (PageFields.get(current_page).get(j).hideBorder) {
                    rowView.findViewById(R.id.container).setBackgroundResource(R.color.white);
                }
                // findViewById returns the view itself when its id matches, so this stores the
                // same layout that header refers to.
                PageFields.get(current_page).get(j).container = (LinearLayout) header.findViewById(R.id.container);
                container.addView(rowView);
            }

        }
        // A ScrollView takes a single child, which is why all rows go into one container first.
        ScrollView sv = new ScrollView(this);
        sv.addView(container);
        main_container.addView(sv);

        // wire up the dependent fields of the current page
        for (int j = 0; j < PageFields.get(current_page).size(); j++) {
            // Check-area text boxes start hidden, and the listener placed on their master checkbox
            // shows them when checked and hides them when unchecked.
            if (PageFields.get(current_page).get(j).type == DynamicFormFeild.TYPE_CHECK_AREA) {
                PageFields.get(current_page).get(j).textarea.setVisibility(View.GONE);
                final int finalJ = j;
                ((CheckBox) getItembytag(PageFields.get(current_page).get(j).master_tag)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isChecked reflects the new state, so the text box follows the checkbox
                        // at once.
                        if (isChecked) {
                            PageFields.get(current_page).get(finalJ).textarea.setVisibility(View.VISIBLE);
                        } else {
                            PageFields.get(current_page).get(finalJ).textarea.setVisibility(View.GONE);
                            // Clearing the text on uncheck means a hidden box does not keep an
                            // answer that the next save would read.
                            PageFields.get(current_page).get(finalJ).textarea.setText("");
                        }
                    }
                });

            } else if (PageFields.get(current_page).get(j).tag.equals("Pre_Existing_Conditions_Id")) {
                // The listener set here reads Pre_Existing_Conditions, which is assigned later in
                // this same loop because that row follows in page order. It still works because
                // selection callbacks run after the loop ends, once a lookup has attached the
                // spinner's list.
                Pre_Existing_Conditions_Id = PageFields.get(current_page).get(j);
                Pre_Existing_Conditions_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // ids is parallel to the spinner entries, so position maps to the server
                        // id. The yes/no list from getYesNo has no Select placeholder, so position
                        // 0 is the first server entry.
                        if(Pre_Existing_Conditions_Id.ids.get(position).equals("1")) {
                            Pre_Existing_Conditions.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Pre_Existing_Conditions.container.setVisibility(View.GONE);
                            // clear the textbox
                            Pre_Existing_Conditions.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Pre_Existing_Conditions")) {
                // Kept so the Pre_Existing_Conditions_Id listener can hide and empty this row.
                Pre_Existing_Conditions =  PageFields.get(current_page).get(j);

            }else if (PageFields.get(current_page).get(j).tag.equals("Injury_Learn_Id")) {
                // Same pattern as above: the row reference is stored so its listener can compare
                // the selected id from the getInjuryLearn list.
                Injury_Learn_Id = PageFields.get(current_page).get(j);
                Injury_Learn_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The getInjuryLearn list starts with Select at id "0", so id "3" is a
                        // server entry, not a position; with ids ["0","1","2","3"] the fourth
                        // entry matches.
                        if(Injury_Learn_Id.ids.get(position).equals("3")) {
                            Injury_Other.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Injury_Other.container.setVisibility(View.GONE);
                            // clear the textbox
                            Injury_Other.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Injury_Other")) {
                // The row revealed by Injury_Learn_Id; assigned after that spinner's listener is
                // set, which is fine since the listener runs later.
                Injury_Other =  PageFields.get(current_page).get(j);

            }else if (PageFields.get(current_page).get(j).tag.equals("Another_Provider_Treat_Id")) {
                // Its list comes from getYesNo, where no Select placeholder is added.
                Another_Provider_Treat_Id = PageFields.get(current_page).get(j);
                Another_Provider_Treat_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(Another_Provider_Treat_Id.ids.get(position).equals("1")) {
                            Another_Provider_Treat_Details.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Another_Provider_Treat_Details.container.setVisibility(View.GONE);
                            // clear the textbox
                            Another_Provider_Treat_Details.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Another_Provider_Treat_Details")) {
                // Target row for the Another_Provider_Treat_Id rule.
                Another_Provider_Treat_Details =  PageFields.get(current_page).get(j);

            }else if (PageFields.get(current_page).get(j).tag.equals("Missed_Work_Id")) {
                // Listener compares the selected yes/no id with "1" to reveal the date row.
                Missed_Work_Id = PageFields.get(current_page).get(j);
                Missed_Work_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(Missed_Work_Id.ids.get(position).equals("1")) {
                            Date_First_Missed_Work.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the date
                            Date_First_Missed_Work.container.setVisibility(View.GONE);
                            // clear the date
                            Date_First_Missed_Work.textview.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Date_First_Missed_Work")) {
                // Target row for the Missed_Work_Id rule.
                Date_First_Missed_Work =  PageFields.get(current_page).get(j);

            }else if (PageFields.get(current_page).get(j).tag.equals("Diagnostic_Tests_Id")) {
                // Only the Spinner is stored for this row, because its rule uses the position
                // directly and never needs the row's id list.
                Diagnostic_Tests_Id = PageFields.get(current_page).get(j).spinner;
                Diagnostic_Tests_Id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 1 is the second entry of the list from getYesNo, since that
                        // list has no placeholder at position 0.
                        if(position==1) {
                            // Shows headers and checkboxes alike by their containers.
                            for (int x = 0; x < Diagnostic_Tests_Id_dependents.size(); x++) {
                                Diagnostic_Tests_Id_dependents.get(x).container.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            // Any other position hides every dependent row again.
                            for (int x = 0; x < Diagnostic_Tests_Id_dependents.size(); x++) {
                                Diagnostic_Tests_Id_dependents.get(x).container.setVisibility(View.GONE);
                                // Only TYPE_CHECK rows are unchecked; headers are just hidden.
                                // Unchecking a master such as Mri_YN also fires its check-area
                                // listener, which hides and empties the paired text box.
                                if(Diagnostic_Tests_Id_dependents.get(x).type==DynamicFormFeild.TYPE_CHECK)
                                    Diagnostic_Tests_Id_dependents.get(x).checkBox.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Ct_Scan_YN") || PageFields.get(current_page).get(j).tag.equals("Emg_YN") ||
                    PageFields.get(current_page).get(j).tag.equals("Mri_YN") || PageFields.get(current_page).get(j).tag.equals("Labs_YN") ||
                    PageFields.get(current_page).get(j).tag.equals("Xrays_YN") || PageFields.get(current_page).get(j).tag.equals("Other_Tests_YN") ||
                    PageFields.get(current_page).get(j).tag.equals("Chiropractor_YN") || PageFields.get(current_page).get(j).tag.equals("Family_Physician_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Occupational_Therapist_YN") || PageFields.get(current_page).get(j).tag.equals("PhysicalTherapist_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Specialist_YN") || PageFields.get(current_page).get(j).tag.equals("Other_Referrals_YN")
                    || PageFields.get(current_page).get(j).description.equals("If Yes, check all that apply :") || PageFields.get(current_page).get(j).description.equals("Tests:")
            || PageFields.get(current_page).get(j).description.equals("Referrals:")) {
                // Checkboxes join by tag and headers by description text. Check-area rows never
                // reach this branch, because the first branch of this chain catches every
                // TYPE_CHECK_AREA row; they follow their master checkbox instead.
                Diagnostic_Tests_Id_dependents.add( PageFields.get(current_page).get(j) );

            }else if(PageFields.get(current_page).get(j).tag.equals("Bending_YN") || PageFields.get(current_page).get(j).tag.equals("Climbing_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Environmental_YN") || PageFields.get(current_page).get(j).tag.equals("Kneeling_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Lifting_YN") || PageFields.get(current_page).get(j).tag.equals("Operating_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Operation_YN") || PageFields.get(current_page).get(j).tag.equals("Personal_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Sitting_YN") || PageFields.get(current_page).get(j).tag.equals("Standing_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Public_Transportation_YN") || PageFields.get(current_page).get(j).tag.equals("Upper_Extremitites_YN")
                    || PageFields.get(current_page).get(j).tag.equals("Work_Other_YN")){
                // These rows are shown or hidden only through the Patient_Return_Work_Id listener;
                // check-area rows such as Work_Other follow Work_Other_YN instead.
                Can_Return_Work_With_Limitations_dependents.add(PageFields.get(current_page).get(j));
            }
            else if (PageFields.get(current_page).get(j).tag.equals("Appointment_Id")) {
                // Its list comes from getAppointment, which prepends Select with id "0".
                Appointment_Id = PageFields.get(current_page).get(j);
                Appointment_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reveals the row stored in Appointment_Id_dependents when the selected id
                        // is "6"; other ids hide it and empty its text.
                        if(Appointment_Id.ids.get(position).equals("6")) {
                            Appointment_Id_dependents.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Appointment_Id_dependents.container.setVisibility(View.GONE);
                            // clear the textbox
                            Appointment_Id_dependents.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Months")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);

            }else if (PageFields.get(current_page).get(j).tag.equals("Similar_Injury_Id")) {
                // Similar_Injury_Id's list comes from getYesNo, with no placeholder.
                Similar_Injury_Id = PageFields.get(current_page).get(j);
                Similar_Injury_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Id "1" reveals Similar_Injury_When; other ids hide and empty it.
                        if(Similar_Injury_Id.ids.get(position).equals("1")) {
                            Similar_Injury_When.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Similar_Injury_When.container.setVisibility(View.GONE);
                            // clear the textbox
                            Similar_Injury_When.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Similar_Injury_When")) {
                // Target row for the Similar_Injury_Id rule.
                Similar_Injury_When =  PageFields.get(current_page).get(j);

            }
            else if (PageFields.get(current_page).get(j).tag.equals("Currently_Working_Id")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);
                // The listener reads PatientWork_Id, which is assigned later in this loop because
                // that row follows on page 7.
                Currently_Working_Id = PageFields.get(current_page).get(j);
                Currently_Working_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Id "1" from the yes/no list reveals the return-to spinner.
                        if(Currently_Working_Id.ids.get(position).equals("1")) {
                            PatientWork_Id.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the spinner
                            PatientWork_Id.container.setVisibility(View.GONE);
                            // reset the spinner
                            PatientWork_Id.setValue("0");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }
            else if (PageFields.get(current_page).get(j).tag.equals("PatientWork_Id")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);
                // Target of the Currently_Working_Id rule.
                PatientWork_Id = PageFields.get(current_page).get(j);
            }
            else if (PageFields.get(current_page).get(j).tag.equals("Patient_Return_Work_Id")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);
                // Its list comes from getPatientReturnWork; the listener reads the explanation
                // row, both date rows and the limitation list, all filled later in this loop.
                Patient_Return_Work_Id = PageFields.get(current_page).get(j);
                Patient_Return_Work_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Id "1": only the explanation row stays visible; both dates are blanked
                        // and every limitation checkbox is hidden and unchecked.
                        if(Patient_Return_Work_Id.ids.get(position).equals("1")) {
                            // cannot return: show only the explanation
                            Cannot_Return_Work.container.setVisibility(View.VISIBLE);
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_Without_Limitations_Date.textview.setText("");
                            Can_Return_Work_With_Limitations_Date.textview.setText("");
                            // Hides and unchecks the limitation checkboxes; unchecking
                            // Work_Other_YN also hides and empties its paired text box.
                            for (int x = 0; x < Can_Return_Work_With_Limitations_dependents.size(); x++) {
                                Can_Return_Work_With_Limitations_dependents.get(x).container.setVisibility(View.GONE);
                                if(Can_Return_Work_With_Limitations_dependents.get(x).type==DynamicFormFeild.TYPE_CHECK)
                                    Can_Return_Work_With_Limitations_dependents.get(x).checkBox.setChecked(false);
                            }
                        }else if(Patient_Return_Work_Id.ids.get(position).equals("2")){
                            // without limitations: show only its date
                            Cannot_Return_Work.container.setVisibility(View.GONE);
                            // Id "2": only the no-limitations date is shown; the explanation and
                            // the other date are cleared.
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.VISIBLE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.GONE);
                            Cannot_Return_Work.textarea.setText("");
                            Can_Return_Work_With_Limitations_Date.textview.setText("");
                            for (int x = 0; x < Can_Return_Work_With_Limitations_dependents.size(); x++) {
                                Can_Return_Work_With_Limitations_dependents.get(x).container.setVisibility(View.GONE);
                                if(Can_Return_Work_With_Limitations_dependents.get(x).type==DynamicFormFeild.TYPE_CHECK)
                                    Can_Return_Work_With_Limitations_dependents.get(x).checkBox.setChecked(false);
                            }
                        }
                        else if(Patient_Return_Work_Id.ids.get(position).equals("3")){
                            // with limitations: show its date and the limitation checkboxes
                            Cannot_Return_Work.container.setVisibility(View.GONE);
                            // Id "3": the with-limitations date and every limitation checkbox are
                            // shown; the other two inputs are cleared.
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.VISIBLE);
                            Cannot_Return_Work.textarea.setText("");
                            Can_Return_Work_Without_Limitations_Date.textview.setText("");
                            for (int x = 0; x < Can_Return_Work_With_Limitations_dependents.size(); x++) {
                                Can_Return_Work_With_Limitations_dependents.get(x).container.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            // otherwise hide and clear everything
                            Cannot_Return_Work.container.setVisibility(View.GONE);
                            // Any other id, including the Select entry "0", hides all of these
                            // rows and clears their values.
                            Can_Return_Work_Without_Limitations_Date.container.setVisibility(View.GONE);
                            Can_Return_Work_With_Limitations_Date.container.setVisibility(View.GONE);
                            Cannot_Return_Work.textarea.setText("");
                            Can_Return_Work_Without_Limitations_Date.textview.setText("");
                            Can_Return_Work_With_Limitations_Date.textview.setText("");
                            for (int x = 0; x < Can_Return_Work_With_Limitations_dependents.size(); x++) {
                                Can_Return_Work_With_Limitations_dependents.get(x).container.setVisibility(View.GONE);
                                if(Can_Return_Work_With_Limitations_dependents.get(x).type==DynamicFormFeild.TYPE_CHECK)
                                    Can_Return_Work_With_Limitations_dependents.get(x).checkBox.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }
            else if (PageFields.get(current_page).get(j).tag.equals("Cannot_Return_Work")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);
                // Target rows of the Patient_Return_Work_Id rule are stored here and in the next
                // two branches.
                Cannot_Return_Work = PageFields.get(current_page).get(j);
            }
            else if (PageFields.get(current_page).get(j).tag.equals("Can_Return_Work_Without_Limitations_Date")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);
                Can_Return_Work_Without_Limitations_Date = PageFields.get(current_page).get(j);
            }
            else if (PageFields.get(current_page).get(j).tag.equals("Can_Return_Work_With_Limitations_Date")) {
                Appointment_Id_dependents =  PageFields.get(current_page).get(j);
                Can_Return_Work_With_Limitations_Date = PageFields.get(current_page).get(j);
            }
            else if (PageFields.get(current_page).get(j).tag.equals("BA_Id")) {
                // Its list comes from getBA, which prepends Select with id "0".
                BA_Id = PageFields.get(current_page).get(j);
                BA_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Id "2" reveals Provider_Specialty; other ids hide and empty it.
                        if(BA_Id.ids.get(position).equals("2")) {
                            Provider_Specialty.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Provider_Specialty.container.setVisibility(View.GONE);
                            // clear the textbox
                            Provider_Specialty.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }
            else if (PageFields.get(current_page).get(j).tag.equals("Provider_Specialty")) {
                // Target row for the BA_Id rule.
                Provider_Specialty =  PageFields.get(current_page).get(j);

            }else if (PageFields.get(current_page).get(j).tag.equals("Device_Id")) {
                // Its list comes from getDevice, which prepends Select with id "0".
                Device_Id = PageFields.get(current_page).get(j);
                Device_Id.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Id "6" reveals Device_Other; other ids hide and empty it.
                        if(Device_Id.ids.get(position).equals("6")) {
                            Device_Other.container.setVisibility(View.VISIBLE);
                        }
                        else{
                            // otherwise hide the textbox
                            Device_Other.container.setVisibility(View.GONE);
                            // clear the textbox
                            Device_Other.textarea.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });

            }else if (PageFields.get(current_page).get(j).tag.equals("Device_Other")) {
                // Target row for the Device_Id rule.
                Device_Other =  PageFields.get(current_page).get(j);

            }
        }
        // With dashboard type 0 the back link is hidden on page 0, the one page where it would
        // leave the form; every other case keeps it visible.
        if(SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType()==0 && current_page==0)
            tvBack.setVisibility(View.INVISIBLE);
        else
            tvBack.setVisibility(View.VISIBLE);
        // Loading starts only after the views exist, because the lookups attach adapters to the
        // spinners stored above and callGetApi writes into these rows.
        getValues();
    }

    /**
     * Row references set during generateUI's wiring pass and read by the spinner listeners when a
     * selection happens. They are not cleared between pages, so each holds the row from the last
     * page that assigned it.
     */
    DynamicFormFeild Pre_Existing_Conditions_Id,Injury_Learn_Id,Patient_Return_Work_Id,Missed_Work_Id,
            Another_Provider_Treat_Id,Appointment_Id,BA_Id,Device_Id,Currently_Working_Id,PatientWork_Id;
    Spinner Diagnostic_Tests_Id;
    /**
     * Rows that the listeners above show, hide and clear.
     */
    DynamicFormFeild Another_Provider_Treat_Details,Pre_Existing_Conditions,Injury_Other,Can_Return_Work_With_Limitations_Date,
            Can_Return_Work_Without_Limitations_Date, Cannot_Return_Work, Device_Other, Provider_Specialty,
            Appointment_Id_dependents, Date_First_Missed_Work,Similar_Injury_Id,Similar_Injury_When;

    private void showValidationAlert(String message){
        try {
            final Dialog dialog= new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView btnOK = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            final TextView descriptions=(TextView)dialog.findViewById(R.id.tverrormessage);
            descriptions.setText(message);

            final TextView txtPopTittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txtPopTittle.setText("Error");

            final ImageView imgPopUp = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view =  (LinearLayout)dialog.findViewById(R.id.ll_content_view);

            Animation mslide_down_exit = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            Animation mslide_up_exit = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
            final Animation mslide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            final Animation mslide_up   = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(mslide_down_exit);
                    ll_content_view.startAnimation(mslide_up_exit);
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
            imgPopUp.startAnimation(mslide_down);
            ll_content_view.startAnimation(mslide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the dashboard, passing the user id and user name from SharedPrefManager as
     * extras.
     */
    public void gotoDashBoard(String completelater) {
        Intent i = new Intent(this, ProviderDashboard.class);
        i.putExtra("key", SharedPrefManager.getInstance(NYPhysicianForm.this).getUserID());
        i.putExtra("DoctorName", SharedPrefManager.getInstance(NYPhysicianForm.this).getUserName());
        i.putExtra("loginname", SharedPrefManager.getInstance(NYPhysicianForm.this).getUserName());
        // The completelater extra, with an empty value, is added only when a non-empty marker is
        // passed; the no-argument overload passes "".
        if(!completelater.equals(""))
            i.putExtra("completelater", "");
        // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task and removes this form from
        // the back stack, so Back cannot return to it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Used by the back link on page 0; the dashboard opens without the completelater extra.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens the generated PDF in WebViewActivity; the key extra is copied from the intent that
     * launched this form rather than read from SharedPrefManager.
     */
    public void gotoPDF(String path) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        i.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        i.putExtra("url", path);
        // Flags the viewer that the PDF belongs to this report.
        i.putExtra("isNYPIR", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }



    public void continueClicked() {

    }

    public void moveToNextPage(int page) {

    }



    /**
     * Asks for confirmation before leaving; OK in the alert returns to the dashboard with the
     * completelater extra.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");

    }

    private void showContinueLaterAlert(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so the alert closes only through its two buttons.
            dialog.setCancelable(false);
            final TextView descriptions = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            descriptions.setText(message);

            final TextView txtPopTittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPopTittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView btnCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView btnOK = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation mslide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation mslide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            // OK plays the exit animations, then after 500 ms dismisses the alert and opens the
            // dashboard, letting the animations finish first.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(mslide_down_exit);
                    ll_content_view.startAnimation(mslide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);

                }
            });
            // Cancel plays the same exit animations and only dismisses, keeping the user on the
            // form.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(mslide_down_exit);
                    ll_content_view.startAnimation(mslide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            // The entry animations are started after show so they run on views that are attached
            // and visible.
            dialog.show();
            final Animation mslide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation mslide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(mslide_down);
            ll_content_view.startAnimation(mslide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so the system Back key neither finishes the activity nor leaves the
     * form; it only shows a message. Page navigation goes through the back link instead.
     */
    @Override
    public void onBackPressed() {

        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // The message cannot be dismissed by tapping outside; only OK closes it.
            dialog.setCancelable(false);
            final TextView btnOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView descriptions = (TextView) dialog.findViewById(R.id.tverrormessage);
            descriptions.setText(message);

            final TextView txtPopTittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPopTittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation mslide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation mslide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation mslide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation mslide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // OK runs the exit animations and dismisses 500 ms later, after they have played.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(mslide_down_exit);
                    ll_content_view.startAnimation(mslide_up_exit);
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

            imgPopUp.startAnimation(mslide_down);
            ll_content_view.startAnimation(mslide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * One listener serves every date row; it writes into the row whose index loaddatepicker stored
     * in selected_date_index just before showing the dialog.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // DatePicker months are zero-based, so one is added; a zero-based month 2 with day 5
            // becomes "03" and "05".
            month = month + 1;
            String mm = String.valueOf(month);
            // Single digits get a leading zero, giving a fixed two-digit month and day.
            if (mm.length() == 1)
                mm = "0" + mm;
            String dd = String.valueOf(day);
            if (dd.length() == 1)
                dd = "0" + dd;



            // Writes MM/DD/YYYY into the row on the page that is current when the date is
            // confirmed.
            PageFields.get(current_page).get(selected_date_index).textview.setText(mm + "/" + dd + "/"+ year);

        }
    };
    /**
     * Shared between loaddatepicker and myDateListener; only one date dialog is tracked at a time.
     */
    int selected_date_index =0;
    /**
     * Opens the date dialog preset to today and records which row it belongs to.
     */
    private void loaddatepicker(int j){
        Calendar mcurrentDate = Calendar.getInstance();

        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(this, myDateListener, mYear, mMonth, mDay);
        // Set before show so the listener knows its target row when the user confirms.
        selected_date_index =j;
        mDatePicker.show();
    }

    /**
     * Opens a time dialog preset to the current hour and minute and writes the result into row j
     * of the current page.
     */
    private void timePicker(int j){
        int  hour;
        int  minute;
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // The last constructor argument shows the dial in 24-hour mode, while the text written to
        // the row uses a 12-hour clock with AM or PM.
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String time = "";

                String am_pm;
                // Hours 12 to 23 are PM and 13 to 23 drop by twelve; hour 0 becomes 12 AM. For
                // example 13:07 becomes 01:07 PM and 0:30 becomes 12:30 AM.
                if (selectedHour > 11) {
                    am_pm = "PM";
                    if (selectedHour > 12)
                        selectedHour = selectedHour - 12;
                } else {
                    am_pm = "AM";
                    if (selectedHour == 0)
                        selectedHour = 12;
                }
                String h;
                String m;
                // Hours and minutes below ten get a leading zero, so 1 becomes "01".
                if(selectedHour >9)
                    h =String.valueOf(selectedHour);
                else
                    h = "0"+ String.valueOf(selectedHour);
                if(selectedMinute >9)
                    m =String.valueOf(selectedMinute);
                else
                    m = "0"+ String.valueOf(selectedMinute);
                time =h + ":" + m + " " + am_pm ;

                PageFields.get(current_page).get(j).textview.setText(time);

            }
        }, hour, minute, true);// 24 hour picker
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Loads the gender list for the row tagged Prefix_Id. The lists are local to each call, and
     * "Select" with id "0" is put first so spinner positions line up with ids: a server list of
     * two gives ids ["0", a, b]. On page 0 this is the second lookup, after getStates.
     */
    public void getGender(final String Prefix_Id) {
        final ArrayList<String> gender = new ArrayList<String>();
        final ArrayList<String> genderId = new ArrayList<String>();
        try {
            gender.clear();
            genderId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("sTableName", "tblWorkStatus");

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            // The request is posted with the no-context variant; the response is expected to carry
            // its items in a "d" array.
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_GENDER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        JSONArray array = result.getJSONArray("d");
                        genderId.add("0");
                        gender.add("Select");

                        // With an empty list neither the adapter is attached nor callGetApi is
                        // run, so stored answers for page 0 are not loaded in that case.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                String statid = item.getString("Sex_ID");
                                String statname = item.getString("Sex");
                                genderId.add(statid);
                                gender.add(statname);

                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this, android.R.layout.simple_spinner_item, gender);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Rows are found by tag on whatever page is current when the response
                            // arrives.
                            for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                if(PageFields.get(current_page).get(j).tag.equals(Prefix_Id)) {
                                    PageFields.get(current_page).get(j).ids = genderId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                }
                            }

                            // The stored answers are fetched only after the gender list is
                            // attached, so the saved selection has a list to land in.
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
     * Builds the save body for the current page: one key per row, named by the row's tag. Checkbox
     * rows are read with getvalueCheckbox and all other rows with getvalue.
     */
    private JSONObject getJsonFromFields(){
        JSONObject form_json = new JSONObject();
        try {
            for (int j = 0; j < PageFields.get(current_page).size(); j++) {
                if(PageFields.get(current_page).get(j).type  == DynamicFormFeild.TYPE_CHECK)
                    form_json.put(PageFields.get(current_page).get(j).tag, PageFields.get(current_page).get(j).getvalueCheckbox());
                else
                    form_json.put(PageFields.get(current_page).get(j).tag, PageFields.get(current_page).get(j).getvalue());
            }
        } catch (Exception e) {
            // An exception stops the loop but is only printed; the JSON built so far is still
            // returned and saved.
            e.printStackTrace();
        }
        return form_json;
    }

    /**
     * Saves the current page's answers and moves on when the server answers with success.
     */
    private void callInsertAPI() {
        try {
            JSONObject form_json = getJsonFromFields();
            // The visit id from SharedPrefManager and the Mode marker are added alongside the
            // field keys.
            form_json.put("visit_id", SharedPrefManager.getInstance(NYPhysicianForm.this).getVisitID());
            form_json.put("Mode", "app");

            JSONObject parameters = new JSONObject();
            parameters.put("sKey", SharedPrefManager.getInstance(NYPhysicianForm.this).getUserID());
            // The answers travel nested under oNYPIRForm, next to the user key.
            parameters.put("oNYPIRForm", form_json);
            // The URL is chosen by current_page, so each page posts to its own endpoint.
            String url = INSERT_API.get(current_page);
            DataModel.sharedInstance().volleyJsonObjectPost(true, NYPhysicianForm.this, url, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // Pages 0 to 6 advance one page and rebuild; after page 7, the
                                // last index PageFields.size()-1, the PDF is generated instead.
                                if(current_page<PageFields.size()-1){
                                    current_page++;
                                    generateUI();
                                }
                                else
                                    generatePDF();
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
     * Fetches the answers stored for the visit on the current page and writes them into its rows.
     * It runs at the end of each page's lookup chain, so spinners already hold their lists when
     * saved selections arrive.
     */
    public void callGetApi(){
        try {

                JSONObject parameters = new JSONObject();
                parameters.put("sKey", SharedPrefManager.getInstance(NYPhysicianForm.this).getUserID());
                parameters.put("iVisitId", SharedPrefManager.getInstance(NYPhysicianForm.this).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NYPhysicianForm.this, GET_API.get(current_page), parameters,
                        new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {

                                    Log.d("washington2", result.toString());
                                    // Unlike the lookup responses, "d" here is a single object
                                    // keyed by row tags.
                                    JSONObject array = result.getJSONObject("d");
                                    for (int j = 0; j < PageFields.get(current_page).size(); j++) {
                                        // Only rows whose tag appears in the response are touched;
                                        // checkbox rows read a JSON boolean and all others a
                                        // string, both passed to setValue.
                                        if(array.has(PageFields.get(current_page).get(j).tag))
                                            if(PageFields.get(current_page).get(j).type==DynamicFormFeild.TYPE_CHECK)
                                                PageFields.get(current_page).get(j).setValue(array.getBoolean(PageFields.get(current_page).get(j).tag));
                                            else
                                                PageFields.get(current_page).get(j).setValue(array.getString(PageFields.get(current_page).get(j).tag));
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

    // loads the spinner lists of the current page; the chain ends with callGetApi()
    private void getValues(){
        // A local copy of the page index is taken once, so one branch below starts the chain for
        // the page that was current when loading began.
        int current_page = this.current_page;
        // Pages 0 to 2 start with a list call whose callback runs the rest of that page's chain:
        // page 0 goes states, gender; page 1 tax, billing states, doctor type; page 2 carrier
        // states only.
        if(current_page ==0){
            getStates("Patient_State_Id");
        }
        else if(current_page ==1){
            getTax("Tax_Id");
        }
        else if(current_page ==2){
            getStates("Carrier_State_Id");

        }
        else if(current_page ==3){

            // Page 3 runs injury-learn, then the yes/no list for the two history questions.
            getInjuryLearn("Injury_Learn_Id");

        }
        else if(current_page ==4){

            // Page 4 has only checkboxes and text boxes, so it needs no lists and fetches stored
            // answers at once.
            callGetApi();

        }

       else if(current_page ==5){
            // The same tag is passed twice; the two-name getYesNo then ends the chain with
            // callGetApi since this is not page 7.
            getYesNo("Pre_Existing_Conditions_Id", "Pre_Existing_Conditions_Id");
        }
        else if(current_page ==6){
            // Page 6 runs yes/no, objective findings, medication restrictions, device and
            // appointment before callGetApi.
            getYesNo("Competent_Id", "Complaints_Consistent_Id", "Complaints_Consistent_Id", "Diagnostic_Tests_Id");
        }
        else if(current_page ==7){
            // Page 7 runs yes/no, then patient-work, return-to-work, limitations, discuss and BA
            // before callGetApi.
            getYesNo("Missed_Work_Id", "Currently_Working_Id");
        }
    }

    /**
     * Loads the state list for the row tagged StateDrop. Fresh local lists per call give each
     * state spinner its own list and ids, with "Select" at id "0" first.
     */
    public void getStates(final String StateDrop) {
        try {
            ArrayList<String> state = new ArrayList<String>();
            ArrayList<String> stateId = new ArrayList<String>();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("sTableName", "tblStates");

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.STATE_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        JSONArray array = result.getJSONArray("d");
                        stateId.add("0");
                        state.add("Select");

                        // With an empty list no adapter is attached, but the page's next step
                        // below still runs.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                String statid = item.getString("id");
                                String statname = item.getString("name");
                                stateId.add(statid);
                                state.add(statname);

                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                    android.R.layout.simple_spinner_item, state);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                if(PageFields.get(current_page).get(j).tag.equals(StateDrop)) {
                                    PageFields.get(current_page).get(j).ids = stateId;
                                    PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                }
                            }
                        }

                        // The next step depends on the page current when the response arrives:
                        // page 0 goes on to gender, page 1 to doctor type, page 2 to stored
                        // answers.
                        if(current_page ==0){
                            getGender("Patient_Gender_Id");
                        }
                        else if(current_page ==1){
                            getDoctorType("Doctor_Type_Id");
                        }
                        else if(current_page ==2){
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
     * Asks the server to build the report for the visit, with bSendMail set to false, then opens
     * it.
     */
    private void generatePDF(){
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("sKey", SharedPrefManager.getInstance(NYPhysicianForm.this).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(NYPhysicianForm.this).getVisitID());
            parameters.put("bSendMail", false);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, NYPhysicianForm.this, CONSTANTS.NYPREPORT_FROI_GENERATE_PDF, parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("gerate_pdf", result.toString());
                                JSONObject array = result.getJSONObject("d");
                                // The viewer URL is the base constant followed by the message
                                // string from "d".
                                gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF +array.getString("message"));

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
     * Shared by both getYesNo overloads and cleared at the start of each call; every spinner given
     * this list holds the same list objects.
     */
    private ArrayList<String> yesno = new ArrayList<String>();
    private ArrayList<String> yesnoid = new ArrayList<String>();
    /**
     * Loads the yes/no options and gives the same adapter and id list to the rows with either tag.
     * No "Select" placeholder is added, so position 0 is the first server entry.
     */
    public void getYesNo(final String Returned_To_Work_Id, final String Agree_Description_Of_Accident_Id) {
        try {
            yesno.clear();
            yesnoid.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        // The response is re-read from its text into a new object before "d" is
                        // taken.
                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            // An empty list attaches nothing, but the next step below still runs.
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Test_Id");
                                    String statname = item.getString("Test_Name");
                                    yesnoid.add(statid);
                                    yesno.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, yesno);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Returned_To_Work_Id)) {
                                        PageFields.get(current_page).get(j).ids = yesnoid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(j).tag.equals(Agree_Description_Of_Accident_Id)) {
                                        PageFields.get(current_page).get(j).ids = yesnoid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                }
                            }

                            // On page 7 the chain goes on to getPatientWork; on pages 3 and 5 the
                            // yes/no list is the last lookup and stored answers follow.
                            if(current_page==7){
                                getPatientWork("PatientWork_Id");
                            }
                            else{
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
     * Same as the two-name version but for up to four tags, each matched separately, so a tag
     * given twice is set twice with the same adapter.
     */
    public void getYesNo(final String Returned_To_Work_Id, final String Agree_Description_Of_Accident_Id,
                         final String Excessive_Treatment_Issue_Id, final String Independent_Medical_Examination_Id) {
        try {
            yesno.clear();
            yesnoid.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_CA_FEDEX_YES_NO, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Test_Id");
                                    String statname = item.getString("Test_Name");
                                    yesnoid.add(statid);
                                    yesno.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, yesno);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Returned_To_Work_Id)) {
                                        PageFields.get(current_page).get(j).ids = yesnoid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(j).tag.equals(Agree_Description_Of_Accident_Id)) {
                                        PageFields.get(current_page).get(j).ids = yesnoid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(j).tag.equals(Excessive_Treatment_Issue_Id)) {
                                        PageFields.get(current_page).get(j).ids = yesnoid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                    if(PageFields.get(current_page).get(j).tag.equals(Independent_Medical_Examination_Id)) {
                                        PageFields.get(current_page).get(j).ids = yesnoid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }
                                }
                            }

                            // Only page 6 continues from here, into getObjectiveFindings; on any
                            // other page the chain stops after this list.
                            if(current_page==6){
                                getObjectiveFindings("Objective_Findings_Id");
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
     * Kept in fields and cleared at the start of each getTax call.
     */
    private ArrayList<String> tax = new ArrayList<String>();
    private ArrayList<String> taxid = new ArrayList<String>();
    /**
     * First lookup of page 1. The list gets "Select" with id "0" first, then the server's Tax_Id
     * and Tax pairs.
     */
    public void getTax(final String TaxId) {
        try {
            tax.clear();
            taxid.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_TAX, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            taxid.add("0");
                            tax.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Tax_Id");
                                    String statname = item.getString("Tax");
                                    taxid.add(statid);
                                    tax.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, tax);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(TaxId)) {
                                        PageFields.get(current_page).get(j).ids = taxid;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Runs even when the tax list is empty; getStates then continues to
                            // getDoctorType because the page is 1.
                            getStates("Billing_State_Id");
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

    private ArrayList<String> doctorType = new ArrayList<String>();
    private ArrayList<String> doctorTypeId = new ArrayList<String>();
    /**
     * Last lookup of page 1: fills the row tagged Id from Doctor_Type_Id and Doctor_Type pairs,
     * then fetches stored answers.
     */
    public void getDoctorType(final String Id) {
        try {
            doctorType.clear();
            doctorTypeId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_DOC_TYPE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            doctorTypeId.add("0");
                            doctorType.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Doctor_Type_Id");
                                    String statname = item.getString("Doctor_Type");
                                    doctorTypeId.add(statid);
                                    doctorType.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, doctorType);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = doctorTypeId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }
                            // Runs whether or not the list had entries, as long as the response
                            // parsed.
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

    private ArrayList<String> injury = new ArrayList<String>();
    private ArrayList<String> injuryId = new ArrayList<String>();
    /**
     * First lookup of page 3; "Select" at id "0" comes first, so the Injury_Other rule's id "3"
     * refers to a server entry.
     */
    public void getInjuryLearn(final String Id) {
        try {
            injury.clear();
            injuryId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_INJ_LEARN, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            injuryId.add("0");
                            injury.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Injury_Learn_Id");
                                    String statname = item.getString("Learn");
                                    injuryId.add(statid);
                                    injury.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, injury);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = injuryId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the yes/no list for the two history spinners on this
                            // page.
                            getYesNo("Another_Provider_Treat_Id","Similar_Injury_Id");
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

    private ArrayList<String> medical = new ArrayList<String>();
    private ArrayList<String> medicalId = new ArrayList<String>();
    /**
     * Third lookup of page 6, after objective findings, filling the row tagged Id from
     * Medication_Restrictions_Id and Medication_Restrictions_Value pairs.
     */
    public void getMedicalRestrictions(final String Id) {
        try {
            medical.clear();
            medicalId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_MED_REST, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            medicalId.add("0");
                            medical.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Medication_Restrictions_Id");
                                    String statname = item.getString("Medication_Restrictions_Value");
                                    medicalId.add(statid);
                                    medical.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, medical);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = medicalId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the device list.
                            getDevice("Device_Id");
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

    private ArrayList<String> appoint = new ArrayList<String>();
    private ArrayList<String> appointId = new ArrayList<String>();
    /**
     * Last lookup of page 6: fills the appointment spinner, whose id "6" reveals the Months row,
     * then fetches stored answers.
     */
    public void getAppointment(final String Id) {
        try {
            appoint.clear();
            appointId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_APPOINTMENT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            appointId.add("0");
                            appoint.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Appointment_Id");
                                    String statname = item.getString("Appointment");
                                    appointId.add(statid);
                                    appoint.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, appoint);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = appointId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Runs whether or not the list had entries, as long as the response
                            // parsed.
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

    private ArrayList<String> device = new ArrayList<String>();
    private ArrayList<String> deviceId = new ArrayList<String>();
    /**
     * Fourth lookup of page 6, filling the row tagged Id from Device_Id and Device pairs; id "6"
     * in this list reveals Device_Other.
     */
    public void getDevice(final String Id) {
        try {
            device.clear();
            deviceId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_DEVICE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            deviceId.add("0");
                            device.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Device_Id");
                                    String statname = item.getString("Device");
                                    deviceId.add(statid);
                                    device.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, device);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = deviceId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the appointment list, the last one on page 6.
                            getAppointment("Appointment_Id");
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

    private ArrayList<String> limit = new ArrayList<String>();
    private ArrayList<String> limitId = new ArrayList<String>();
    /**
     * Fourth lookup of page 7, after return-to-work, filling the row tagged Id from Limitations_Id
     * and Limitations pairs.
     */
    public void getLimitations(final String Id) {
        try {
            limit.clear();
            limitId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_LIMITATIONS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            limitId.add("0");
                            limit.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Limitations_Id");
                                    String statname = item.getString("Limitations");
                                    limitId.add(statid);
                                    limit.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, limit);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = limitId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the discuss list.
                            getDiscuss("Discuss_Id");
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

    private ArrayList<String> discuss = new ArrayList<String>();
    private ArrayList<String> discussId = new ArrayList<String>();
    /**
     * Fifth lookup of page 7, filling the row tagged Id from Discuss_Id and Discuss pairs.
     */
    public void getDiscuss(final String Id) {
        try {
            discuss.clear();
            discussId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_DISCUSS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            discussId.add("0");
                            discuss.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Discuss_Id");
                                    String statname = item.getString("Discuss");
                                    discussId.add(statid);
                                    discuss.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, discuss);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = discussId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the BA list, the last one on page 7.
                            getBA("BA_Id");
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

    private ArrayList<String> find = new ArrayList<String>();
    private ArrayList<String> findId = new ArrayList<String>();
    /**
     * Second lookup of page 6, after the yes/no list, filling the row tagged Id from
     * Objective_Findings_Id and Objective_Findings pairs.
     */
    public void getObjectiveFindings(final String Id) {
        try {
            find.clear();
            findId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_OBJ_FINDINGS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            findId.add("0");
                            find.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Objective_Findings_Id");
                                    String statname = item.getString("Objective_Findings");
                                    findId.add(statid);
                                    find.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, find);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = findId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the medication restrictions list.
                            getMedicalRestrictions("Medication_Restrictions_Id");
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

    private ArrayList<String> patientReturn = new ArrayList<String>();
    private ArrayList<String> patientReturnId = new ArrayList<String>();
    /**
     * Third lookup of page 7: fills Patient_Return_Work_Id, whose ids "1", "2" and "3" drive the
     * return-to-work rule in generateUI.
     */
    public void getPatientReturnWork(final String Id) {
        try {
            patientReturn.clear();
            patientReturnId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_PATIENT_RETURN_WORK, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            patientReturnId.add("0");
                            patientReturn.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("Patient_Return_Work_Id");
                                    String statname = item.getString("Patient_Return_Work");
                                    patientReturnId.add(statid);
                                    patientReturn.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, patientReturn);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = patientReturnId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the limitations list.
                            getLimitations("Limitations_Id");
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

    private ArrayList<String> patientWork = new ArrayList<String>();
    private ArrayList<String> patientWorkId = new ArrayList<String>();
    /**
     * Second lookup of page 7, after yes/no. Its "Select" entry has id "0", the value the
     * Currently_Working_Id rule sets when it hides this spinner.
     */
    public void getPatientWork(final String Id) {
        try {
            patientWork.clear();
            patientWorkId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_PATIENT_WORK, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            patientWorkId.add("0");
                            patientWork.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("PatientWork_Id");
                                    String statname = item.getString("PatientWork");
                                    patientWorkId.add(statid);
                                    patientWork.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, patientWork);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = patientWorkId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // Continues with the return-to-work list.
                            getPatientReturnWork("Patient_Return_Work_Id");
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

    private ArrayList<String> ba = new ArrayList<String>();
    private ArrayList<String> baId = new ArrayList<String>();
    /**
     * Last lookup of page 7, filling the row tagged Id from BA_Id and BA pairs; id "2" in this
     * list reveals Provider_Specialty.
     */
    public void getBA(final String Id) {
        try {
            ba.clear();
            baId.clear();

            Map<String, Object> params = new HashMap<>();
            String key = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", key);
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.NYPREPORT_FROI_BA, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // the response holds the items in the "d" array
                    try {
                        String json_string = result.toString();


                        if (json_string != null && json_string.length() != 0) {
                            JSONObject object = new JSONObject(json_string);
                            JSONArray array = object.getJSONArray("d");

                            baId.add("0");
                            ba.add("Select");

                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String statid = item.getString("BA_Id");
                                    String statname = item.getString("BA");
                                    baId.add(statid);
                                    ba.add(statname);

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NYPhysicianForm.this,
                                        android.R.layout.simple_spinner_item, ba);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                for (int j = 0; j< PageFields.get(current_page).size(); j++){
                                    if(PageFields.get(current_page).get(j).tag.equals(Id)) {
                                        PageFields.get(current_page).get(j).ids = baId;
                                        PageFields.get(current_page).get(j).spinner.setAdapter(adapter);
                                    }

                                }
                            }

                            // With every page 7 list attached, the stored answers are fetched
                            // last.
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
     * Returns the checkbox of the first row on the current page whose tag equals master_tag, or
     * null when none matches. Check-area wiring relies on it, so a master tag must name a checkbox
     * row on the same page.
     */
    private View getItembytag(String master_tag) {
        Log.e("mastert_tag",master_tag);
        for (int j = 0; j < PageFields.get(current_page).size(); j++){
            if (PageFields.get(current_page).get(j).tag.equals(master_tag)) {
                return PageFields.get(current_page).get(j).checkBox;
            }
        }
        return null;
    }
}
