/*
 * Second page of a patient form: it shows a gender spinner and five text fields, loads saved
 * answers from the server, checks the fields that the shared CAMandatory map marks as required,
 * and posts the page before asking the hosting CAFedexFormActivity to move on. Loading is a chain.
 * getSpinnerValues guards with isgetCalling, getGender fills the parallel gender and genderId
 * lists and the spinner, and only then does getValues select the saved gender and fill the text
 * fields. The Continue button runs validateForm, which stops at the first unmet required field and
 * otherwise calls submitTexasForm. getVisitState stores the visit's state flags in state_form and
 * state_abbr and then calls genaratePDF, which reads state_form to set bSendMail and opens the
 * returned PDF through the activity.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads its page number and title from the arguments that newInstance sets, and reaches the
 * hosting activity by casting getActivity() to CAFedexFormActivity for navigation.
 */
public class CAFedexPageTwo extends Fragment{
    // Store instance variables
    private String title;
    private int page;
    Spinner sp_work_status;
    /**
     * True while the gender-then-values load chain is in flight.
     */
    boolean isgetCalling=false;
    EditText etPatientInfo,etCity,etZipCode,etPhoneNumber,etOccupation;
    LinearLayout llDate,llReturnDate;
    TextView txtDate,txtReturnDate;
    Button btn_continue,btn_later;
    /**
     * Required-field candidates in display order; validateForm checks them in this order, so the
     * first unmet one decides which alert appears.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    boolean form_submitted=false;
    /**
     * Reset to true at the start of each validateForm call and set to false when a check fails.
     */
    boolean isMandatorySatisfied=false;


    // newInstance constructor for creating fragment with arguments
    public static CAFedexPageTwo newInstance(int page, String title) {
        CAFedexPageTwo fragmentFirst = new CAFedexPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a missing "someInt" key yields page 0 and a
        // missing title yields null.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ca_fedex_form_page_two, container, false);
        // The gender spinner is bound under the id sp_gender and kept in sp_work_status.
        sp_work_status = (Spinner) view.findViewById(R.id.sp_gender);
        etPatientInfo = (EditText) view.findViewById(R.id.etPatientInfo);
        etCity = (EditText) view.findViewById(R.id.etCity);
        etZipCode = (EditText) view.findViewById(R.id.etZip);
        etPhoneNumber = (EditText) view.findViewById(R.id.etPhone);
        etOccupation = (EditText) view.findViewById(R.id.etOccupation);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        btn_later = (Button) view.findViewById(R.id.btn_later);
        try {
            // Shows the Later button only when the form settings in manAll set completeLater_YN to
            // true; a missing object or key throws, the catch logs it, and the visibility from the
            // layout stays.
            if(AppController.getInstance().manAll.getJSONObject("fedexCA_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CAFedexFormActivity)getActivity()).continueLaterClicked();
            }
        });
        // Cleared first because the list is a field that outlives the view; if onCreateView runs
        // again for the same fragment, adding without clearing would double every entry.
        mandatoryFeilds.clear();
        // Each entry pairs a view with the server key it is checked against and the alert shown
        // when it fails; the tag strings match the keys that submitTexasForm posts.
        mandatoryFeilds.add(new MandatoryFeilds(sp_work_status,"Patient_Gender_Id","Please select Gender"));
        mandatoryFeilds.add(new MandatoryFeilds(etPatientInfo,"Patient_Address","Please enter Patient Address No. and Street"));
        mandatoryFeilds.add(new MandatoryFeilds(etCity,"Patient_City","Please enter City"));
        mandatoryFeilds.add(new MandatoryFeilds(etZipCode,"Patient_Zip_Code","Please enter Zip Code"));
        mandatoryFeilds.add(new MandatoryFeilds(etPhoneNumber,"Patient_Phone_Number","Please enter Phone Number"));
        mandatoryFeilds.add(new MandatoryFeilds(etOccupation,"Patient_Occupation","Please enter Occupation (Specific job title)"));


        // Marks only entries whose tag appears among the values, not the keys, of CAMandatory; the
        // type field picks which view reference is passed, so an entry whose type is not 0, 1 or 2
        // is left unmarked.
        for (int i =0;i<mandatoryFeilds.size();i++){
            if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)){
                if (mandatoryFeilds.get(i).type == 0)
                {
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).id);
                }
                else  if (mandatoryFeilds.get(i).type == 1)
                {
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ide);
                }
                else  if (mandatoryFeilds.get(i).type == 2)
                {
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ids);
                }
            }
        }
        if (AppController.getInstance().CAMandatory.containsValue("Patient_Gender_Id")) {
            // Registered only when gender is required; each selection passes the spinner and the
            // current genderId list back to Utils.setSPMandatoryDynamic.
            sp_work_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Utils.setSPMandatoryDynamic(sp_work_status,genderId);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        return view;
    }
    private String formatValue(Object value) {
        // Turns the spinner placeholder into an empty value: "select" in any letter case gives "",
        // and anything else gives its String.valueOf text, so a null value gives "null".
        return String.valueOf(value).equalsIgnoreCase("Select") ? "" : String.valueOf(value);
    }

    private void submitTexasForm() {
        // The payload keys match the tags in mandatoryFeilds, so a field marked as required is
        // checked under the same key that is posted.
        JSONObject fdex_params = new JSONObject();
        try {
            fdex_params.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // The spinner position indexes genderId; position 0 sends the placeholder id "0", and
            // so does a position genderId lacks, as before the gender list has loaded.
            fdex_params.put("Patient_Gender_Id", Utils.idAt(genderId, sp_work_status.getSelectedItemPosition()));
            // Text fields are sent trimmed, so a field holding only spaces is sent as an empty
            // string.
            fdex_params.put("Patient_Address", etPatientInfo.getText().toString().trim());
            fdex_params.put("Patient_City", etCity.getText().toString().trim());
            fdex_params.put("Patient_Zip_Code", etZipCode.getText().toString().trim());
            fdex_params.put("Patient_Phone_Number", etPhoneNumber.getText().toString().trim());
            fdex_params.put("Patient_Occupation", etOccupation.getText().toString().trim());
            fdex_params.put("Mode", "app");

            // The page fields are nested under oFedexForm beside the user key sKey, giving {sKey,
            // oFedexForm:{visit_id, Patient_..., Mode}}.
            JSONObject oForm_Fedexform = new JSONObject();
            oForm_Fedexform.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            oForm_Fedexform.put("oFedexForm", fdex_params);

            Log.d("oForm_Fedexform: ", oForm_Fedexform.toString());
            String url = CONSTANTS.CA_FED_PAGE_TWO;
            // moveToNextPage(1) is called only from the success callback; if the fragment has been
            // detached, getActivity() is null and the resulting exception is caught and logged.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, oForm_Fedexform, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try{
                        ((CAFedexFormActivity) getActivity()).moveToNextPage(1);
                    }catch (Exception e){e.printStackTrace();}
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void genaratePDF(){
        // Asks the server to build the PDF for the current visit and user, then opens the returned
        // file through the activity.
        JSONObject generate_params = new JSONObject();
        try {
            generate_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            generate_params.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            // bSendMail is true only when state_form and the stored FROI flag are both false; for
            // example, state_form true with FROI false sends false. state_form is set by
            // getVisitState, so this reads whatever that method last stored.
            generate_params.put("bSendMail",(!(state_form || SharedPrefManager.getInstance(getActivity()).getFROI())));


            String url = CONSTANTS.FED_FORM_GENARATE_PDF;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, generate_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try{
                        Log.d("gerate_pdf",response.toString());
                        // Expects d.message in the response; it is appended to
                        // FLORIDAFORM_VIEW_PDF to form the address passed to gotoPDF, and a
                        // missing key is caught and logged with no navigation.
                        JSONObject obj = response.getJSONObject("d");
                        ((CAFedexFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+obj.getString("message"));
                    }catch (Exception e){e.printStackTrace();}
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSpinnerValues() {
        // Blocks repeat loads. The flag is cleared in getValues' success callback, or when the
        // gender response fails to parse, so later calls do nothing until one of those happens.
        if(!isgetCalling){
            isgetCalling=true;
            getGender();
        }
    }
    private void validateForm()
    {
        // Starts as satisfied, so a page with no required entries submits at once.
        isMandatorySatisfied=true;
        for (int i=0;i<mandatoryFeilds.size();i++){
            // Entries not listed in CAMandatory are skipped, so an empty optional field never
            // blocks submission.
            if(AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag))
            {
                if(mandatoryFeilds.get(i).type==0)
                {
                    if(!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).id))
                    {
                        isMandatorySatisfied = false;
                        showValidationAlert(mandatoryFeilds.get(i).alert);
                        // Stops at the first failure so each tap shows only one alert; later
                        // required fields are checked on a later tap.
                        break;
                    }
                }
                else if(mandatoryFeilds.get(i).type==1)
                {
                    if(!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ide))
                    {
                        isMandatorySatisfied = false;
                        showValidationAlert(mandatoryFeilds.get(i).alert);
                        break;
                    }
                }
                else if(mandatoryFeilds.get(i).type==2)
                {
                    // Only type 2 passes genderId along with the view reference.
                    if(!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ids,genderId))
                    {
                        isMandatorySatisfied = false;
                        showValidationAlert(mandatoryFeilds.get(i).alert);
                        break;
                    }
                }
            }
        }
        if(isMandatorySatisfied) {
            submitTexasForm();
        }
    }
    private void showValidationAlert(String message) {
        // Builds a new error dialog on each call; if a view is missing from the layout or an
        // animation fails to load, the exception is caught and logged instead of thrown.
        try {
            final Dialog error_dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            error_dialog.setContentView(R.layout.error_message_alert_new);
            error_dialog.dismiss();
            final TextView okButton = (TextView) error_dialog.findViewById(R.id.tvpoperrorok);
            TextView errormes = (TextView) error_dialog.findViewById(R.id.tverrormessage);
            TextView tv_dialogtittle = (TextView) error_dialog.findViewById(R.id.txtPoptittle);
            final ImageView imageView = (ImageView) error_dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) error_dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation slide_down, slide_up;
            slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            errormes.setText(message);
            tv_dialogtittle.setText("Error");
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // dismiss after the exit animations have played
                    final Handler handler = new Handler();
                    // new Handler() binds to the looper of the calling thread, which here is the
                    // UI thread, because onClick runs there.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            error_dialog.dismiss();
                        }
                    }, 500);

                }
            });
            error_dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parallel lists: gender holds the spinner labels and genderId the matching ids at the same
     * index, with index 0 holding the "Select"/"0" placeholder once loaded.
     */
    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();

    public void getGender() {
        try {
            // Both lists are emptied before the request so that a reload replaces entries instead
            // of appending them; they stay empty until the response arrives.
            gender.clear();
            genderId.clear();
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            // The lookup is requested from table tblWorkStatus, and the Sex_ID and Sex fields of
            // each row are read below.
            params.put("sTableName", "tblWorkStatus");

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_GENDER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        JSONArray jGenderArray = response.getJSONArray("d");

                        // The placeholder is added before the rows, so server row i lands at index
                        // i + 1; with two rows the lists become ["0", id1, id2] and ["Select",
                        // name1, name2].
                        genderId.add("0");
                        gender.add("Select");

                        // With an empty array the adapter is not replaced, yet the placeholder is
                        // still in the lists and getValues still runs.
                        if (jGenderArray.length() != 0) {
                            for (int i = 0; i < jGenderArray.length(); i++) {
                                JSONObject mainObj = jGenderArray.getJSONObject(i);
                                // getString throws on a missing key and jumps to the catch below,
                                // which leaves the lists partly filled, skips the adapter and
                                // getValues, and clears isgetCalling.
                                String status_id = mainObj.getString("Sex_ID");
                                String status_name = mainObj.getString("Sex");

                                genderId.add(status_id);
                                gender.add(status_name);

                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, gender);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_work_status.setAdapter(dataAdapter);

                        }

                        // Called only after genderId is filled, because getValues maps the saved
                        // gender id to a spinner position through it.
                        getValues();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the saved page answers for the current visit and writes them into the views; it
     * relies on genderId already holding the loaded ids.
     */
    public void getValues() {
        JSONObject fed_params = new JSONObject();

        try {
            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", fed_params.toString());

            String url = CONSTANTS.CA_FED_PAGE_TWO_GET;
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), url, fed_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("ca_two",response.toString());
                        JSONObject obj = response.getJSONObject("d");

                        // Maps the saved id to its position: with genderId ["0", "3", "5"], a
                        // saved "5" selects position 2, while an id not in the list selects the
                        // placeholder at 0.
                        if(genderId.contains(obj.getString("Patient_Gender_Id")))
                        {
                            sp_work_status.setSelection(genderId.indexOf(obj.getString("Patient_Gender_Id")));
                        }
                        else
                        {
                            sp_work_status.setSelection(0);
                        }

                        // A JSON null shows as an empty field.
                        etPatientInfo.setText(Utils.textOf(obj, "Patient_Address"));
                        etCity.setText(Utils.textOf(obj, "Patient_City"));
                        etZipCode.setText(Utils.textOf(obj, "Patient_Zip_Code"));
                        etPhoneNumber.setText(Utils.textOf(obj, "Patient_Phone_Number"));
                        etOccupation.setText(Utils.textOf(obj, "Patient_Occupation"));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block whether or not parsing succeeded, so a malformed
                    // response still lets a later getSpinnerValues call load again.
                    isgetCalling=false;
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a date picker preset to the device's current date, and the chosen date arrives in
     * myDateListener.
     */
    private void loaddatepicker(){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker  =new DatePickerDialog(getActivity(), myDateListener,
                year, month, day);
        datePicker.show();
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the + 1; single digits are padded, so month index 0
            // becomes "01" and day 7 becomes "07", giving MM/DD/YYYY text.
            String month = String.valueOf(monthOfYear + 1);
            if(month.length()==1){
                month = "0"+month;
            }
            String day = String.valueOf(dayOfMonth);
            if(day.length()==1){
                day="0"+day;
            }
            txtDate.setText(month + "/"+day+"/"+year);

        }
    };
    /**
     * Filled by getVisitState and read by genaratePDF; stays false until a visit-state response
     * with StateForm_Id "0" sets it.
     */
    boolean state_form=false;
    String state_abbr="";
    /**
     * Fetches the visit's state-form flags and, once a response containing "d" arrives, chains
     * into genaratePDF so the PDF request sees the updated state_form.
     */
    private void getVisitState() {
        try {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());

            JSONObject visit_level_params = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, visit_level_params, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("visit_sate", result.toString());
                        // This callback receives a raw string, which is parsed into JSON here
                        // before its "d" object is read.
                        JSONObject mainObj = new JSONObject(result);

                        if (mainObj.has("d")) {
                            if (mainObj.getJSONObject("d").has("StateForm_YN")) {
                                // The flags change only when StateForm_Id is "0"; any other id
                                // keeps the previous state_form and state_abbr. A missing
                                // StateForm_Id makes getString throw, so the catch below logs it
                                // and genaratePDF is skipped.
                                if (mainObj.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = mainObj.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = mainObj.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            // Runs whenever "d" is present, even if StateForm_YN is absent.
                            genaratePDF();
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


}
