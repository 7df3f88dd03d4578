/*
 * Shows one page of a multi-page form inside a host activity. The page collects hire, personal,
 * occupation and pay details, marks required fields from a config object, and posts the answers to
 * the server. onCreateView binds the views and registers each field with a tag. It then reads the
 * page's rule list from AppController.manAll and starts a chain of lookup requests. Each request
 * fills one spinner's parallel label and id lists, and the last one loads saved answers into the
 * views. Continue checks the required fields in registration order, and only if all of them pass
 * does it submit and ask the activity to move on.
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

public class FROIPageThree extends Fragment {
    /**
     * Stores the page index under "someInt" and the title under "someTitle" in the arguments
     * bundle, which onCreate reads back.
     */
    public static FROIPageThree newInstance(int page, String title) {
        FROIPageThree fragmentFirst = new FROIPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    private int page;
    private String title;
    Button btn_continue,btn_later;
    TextView Date_Hired;
    Spinner Hire_State_Id,Gender_Id,Marital_Status_Id,Rate_Per_Id,Full_Pay_Id,Salary_Continue_Id;
    EditText Employee_Address,Occupation,Employment_Status,Dependents,Ncci_Class_Code,Rate,Rate_Other,Average_Weekly_Wages,
            Number_Of_Days_Worked;
    LinearLayout llRate_Other;
    /**
     * Guards the lookup chain so that only one run is in flight. It is set in getSpinnerValues and
     * reset when the chain ends or stops early.
     */
    boolean isgetCalling = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not built through newInstance, and this
        // line would then throw, so instances must come from the factory.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.froi_form_page_three, container, false);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_later = (Button)view.findViewById(R.id.btn_later);
        // The later button is shown only when froi_form.completeLater_YN is true. A missing key, a
        // non-boolean value or a missing config object lands in the catch, which leaves the button
        // as the layout inflated it.
        try{
            JSONObject json = AppController.getInstance().manAll.getJSONObject("froi_form");
            if(json.getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission happens only inside validateForm and only after every required field
                // passes, so this button never posts directly.
                validateForm();
            }
        });
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FROIFormActivity)getActivity()).continueLaterClicked();
            }
        });
        Date_Hired = (TextView) view.findViewById(R.id.Date_Hired);
        Hire_State_Id = (Spinner) view.findViewById(R.id.Hire_State_Id);
        Employee_Address = (EditText) view.findViewById(R.id.Employee_Address);
        Gender_Id = (Spinner) view.findViewById(R.id.Gender_Id);
        Marital_Status_Id= (Spinner) view.findViewById(R.id.Marital_Status_Id);
        Occupation = (EditText) view.findViewById(R.id.Occupation);
        Employment_Status= (EditText) view.findViewById(R.id.Employment_Status);
        Dependents = (EditText) view.findViewById(R.id.Dependents);
        Ncci_Class_Code= (EditText) view.findViewById(R.id.Ncci_Class_Code);
        Rate= (EditText) view.findViewById(R.id.Rate);
        Rate_Per_Id= (Spinner) view.findViewById(R.id.Rate_Per_Id);
        Rate_Other= (EditText) view.findViewById(R.id.Rate_Other);
        llRate_Other = (LinearLayout) view.findViewById(R.id.llRate_Other);
        // The other-rate row starts hidden and is revealed only by the rate-period listener below.
        llRate_Other.setVisibility(View.GONE);
        Average_Weekly_Wages= (EditText) view.findViewById(R.id.Average_Weekly_Wages);
        Number_Of_Days_Worked= (EditText) view.findViewById(R.id.Number_Of_Days_Worked);
        Full_Pay_Id= (Spinner) view.findViewById(R.id.Full_Pay_Id);
        Salary_Continue_Id= (Spinner) view.findViewById(R.id.Salary_Continue_Id);

        Date_Hired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a date picker whose listener writes the chosen date into Date_Hired as
                // text.
                loaddatepicker();
            }
        });

        Rate_Per_Id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the server id at the selected position from rateid, which getRate fills
                // before it attaches the adapter. Setting the adapter fires this callback for
                // position 0, whose id is "0", so the row stays hidden at first.
                if(rateid.get(i).equals("4")){
                    llRate_Other.setVisibility(View.VISIBLE);
                }else{
                    // Hiding the row also clears its text, so a previously typed other-rate value
                    // is sent as "" when another period is chosen.
                    llRate_Other.setVisibility(View.GONE);
                    Rate_Other.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The list is a field that outlives the view, so it is emptied before re-registering.
        // Without the clear, a second onCreateView on the same instance would add every field
        // twice.
        mandatoryFeilds.clear();
        // Each tag here must equal the "name" value of a Page3 config entry; only tags that match
        // are enforced as required.
        mandatoryFeilds.add(new MandatoryFeilds(Date_Hired,"Date_Hired",""));
        mandatoryFeilds.add(new MandatoryFeilds(Hire_State_Id,"Hire_State_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Employee_Address,"Employee_Address",""));
        mandatoryFeilds.add(new MandatoryFeilds(Gender_Id,"Gender_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Marital_Status_Id,"Marital_Status_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Occupation ,"Occupation",""));
        mandatoryFeilds.add(new MandatoryFeilds(Employment_Status,"Employment_Status",""));
        mandatoryFeilds.add(new MandatoryFeilds(Dependents,"Dependents",""));
        mandatoryFeilds.add(new MandatoryFeilds(Ncci_Class_Code,"Ncci_Class_Code",""));
        mandatoryFeilds.add(new MandatoryFeilds(Rate,"Rate",""));
        mandatoryFeilds.add(new MandatoryFeilds(Rate_Per_Id,"Rate_Per_Id",""));
        // Rate_Other is the one field registered with extra arguments, passing its container row
        // as well.
        mandatoryFeilds.add(new MandatoryFeilds(Rate_Other,"Rate_Other","",true,llRate_Other));
        mandatoryFeilds.add(new MandatoryFeilds(Average_Weekly_Wages,"Average_Weekly_Wages",""));
        mandatoryFeilds.add(new MandatoryFeilds(Number_Of_Days_Worked,"Number_Of_Days_Worked",""));
        mandatoryFeilds.add(new MandatoryFeilds(Full_Pay_Id,"Full_Pay_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Salary_Continue_Id,"Salary_Continue_Id",""));
        //Mandatory Validations
        try{
            // Each Page3 entry supplies a name and a validate_message. The name joins CAMandatory
            // and the message is keyed by that name, so every required tag has a message for
            // showValidationAlert.
            JSONArray ar = AppController.getInstance().manAll.getJSONObject("froi_form").getJSONArray("Page3");
            for(int i=0;i<ar.length();i++){
                String id = ar.getJSONObject(i).getString("id");
                String tagName = ar.getJSONObject(i).getString("name");
                String message = ar.getJSONObject(i).getString("validate_message");
                CAMandatoryMessages.put(tagName, message);
                // CAMandatory is not cleared between view creations, so repeat runs add duplicate
                // names. Only contains() reads it, so duplicates do not change which fields are
                // required.
                CAMandatory.add(tagName);
                Log.d(id,tagName+"->"+message);
            }
            // Marks each required non-spinner field through Utils.setSPMandatoryDynamic, passing
            // id for type 0 and ide for other non-spinner types. Type 2 fields are skipped here
            // and are checked only at validation.
            for(int i=0;i<mandatoryFeilds.size();i++){
                Log.d(String.valueOf(i),mandatoryFeilds.get(i).tag);
                if(CAMandatory.contains(mandatoryFeilds.get(i).tag)){
                    Log.d("i",mandatoryFeilds.get(i).tag);
                    if (mandatoryFeilds.get(i).type != 2) Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide);
                }else{
                    Log.d("else",mandatoryFeilds.get(i).tag);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        //Mandatory Validations - end

        getSpinnerValues();

        return view;
    }

    /**
     * Maps the placeholder label "Select", in any letter case, to ""; every other value becomes
     * String.valueOf(obj), so null turns into "null".
     */
    private String formatValue(Object obj){
        if(String.valueOf(obj).equalsIgnoreCase("Select"))
            return "";
        return String.valueOf(obj);
    }

    /**
     * Builds the page's field map plus visit id and Mode "app", wraps it with the user key under
     * sKey and oFROIForm, and posts it to FROI_PAGE_THREE. Text fields are sent exactly as shown,
     * so Date_Hired keeps the MM/dd/yyyy form written by the picker or whatever getValues
     * restored.
     */
    private void submitTexasForm(){
        JSONObject params = new JSONObject();
        try {
            params.put("visit_id",SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("Mode","app");
            params.put("Date_Hired",Date_Hired.getText().toString());
            // Spinner positions map to server ids through the parallel id lists. For example,
            // position 0 is the "Select" entry and sends "0". A spinner whose list has not loaded
            // also sends "0".
            params.put("Hire_State_Id",Utils.idAt(stateId, Hire_State_Id.getSelectedItemPosition()));
            params.put("Employee_Address",Employee_Address.getText().toString());
            params.put("Gender_Id",Utils.idAt(genderId, Gender_Id.getSelectedItemPosition()));
            params.put("Marital_Status_Id",Utils.idAt(maritalstatusid, Marital_Status_Id.getSelectedItemPosition()));
            params.put("Occupation",Occupation.getText().toString());
            params.put("Employment_Status",Employment_Status.getText().toString());
            params.put("Dependents",Dependents.getText().toString());
            params.put("Ncci_Class_Code",Ncci_Class_Code.getText().toString());
            params.put("Rate",Rate.getText().toString());
            params.put("Rate_Per_Id",Utils.idAt(rateid, Rate_Per_Id.getSelectedItemPosition()));
            // Sent even while the row is hidden; the rate-period listener clears it whenever a
            // period other than id "4" is chosen, so it normally goes out as "" then.
            params.put("Rate_Other",Rate_Other.getText().toString());
            params.put("Average_Weekly_Wages",Average_Weekly_Wages.getText().toString());
            params.put("Number_Of_Days_Worked",Number_Of_Days_Worked.getText().toString());
            params.put("Full_Pay_Id",Utils.idAt(yesnoid, Full_Pay_Id.getSelectedItemPosition()));
            params.put("Salary_Continue_Id",Utils.idAt(yesnoid, Salary_Continue_Id.getSelectedItemPosition()));
            JSONObject param1 = new JSONObject();
            param1.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            param1.put("oFROIForm",params);
            String url = CONSTANTS.FROI_PAGE_THREE;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, param1, new DataModel.ServerCallback() {
                // Runs only on a successful response. The return value is required by the callback
                // type and is not used here.
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jo_response) {
                    try {
                        ((FROIFormActivity) getActivity()).moveToNextPage(2);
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
     * Fields registered in onCreateView, in the order validateForm visits them.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<MandatoryFeilds>();
    /**
     * Tags the config marks as required; CAMandatoryMessages maps each such tag to its error text.
     */
    ArrayList<String> CAMandatory = new ArrayList<>();
    HashMap<String,String> CAMandatoryMessages = new HashMap<String,String>();
    boolean form_submitted = false;
    boolean isMandatorySatisfied = false;
    /**
     * Walks fields in registration order and checks only tags in CAMandatory. For spinners (type
     * 2) a field passes when its position is not 0. Other fields go to Utils.isMandatorySatisfied
     * with id for type 0 or ide otherwise. At the first failure it shows that tag's message and
     * stops. For example, if Date_Hired and Rate are both required and empty, only the Date_Hired
     * message appears, and the Rate message comes only after Date_Hired is filled and Continue is
     * tapped again.
     */
    private void validateForm(){
        isMandatorySatisfied = true;
        for(int i=0;i<mandatoryFeilds.size();i++){
            if(CAMandatory.contains(mandatoryFeilds.get(i).tag)){
                if(!(mandatoryFeilds.get(i).type == 2 ? mandatoryFeilds.get(i).ids.getSelectedItemPosition() != 0 : Utils.isMandatorySatisfied(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide))){
                    isMandatorySatisfied = false;
                    showValidationAlert(CAMandatoryMessages.get(mandatoryFeilds.get(i).tag));
                    break;
                }
            }
        }
        // Reaching here with the flag still true means no required field failed, including the
        // case where the config lists none.
        if(isMandatorySatisfied)
            submitTexasForm();
    }

    /**
     * Builds a dialog from error_message_alert_new, fills the title and message, and plays entry
     * animations after show(). Any failure, such as a missing view id or a detached fragment, is
     * logged and no dialog appears.
     */
    private void showValidationAlert(String msg){
        try {
            final Dialog error_dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            error_dialog.setContentView(R.layout.error_message_alert_new);
            error_dialog.dismiss();

            final TextView tvpoperrorok = (TextView) error_dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) error_dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            final TextView txtPoptittle = (TextView) error_dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) error_dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) error_dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // The OK tap starts the exit animations first and dismisses 500 ms later, which gives
            // the animations time to play before the window closes.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            error_dialog.dismiss();
                        }
                    }, 500);


                }
            });
            error_dialog.show();

            // Animations start after show() so they run on views that are already attached to the
            // visible dialog.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each label list feeds a spinner and its matching id list holds the server id at the same
     * index. Four pairs start with "Select" and "0" at index 0; the yes/no pair holds only server
     * rows.
     */
    private ArrayList<String> state = new ArrayList<String>();
    private ArrayList<String> stateId = new ArrayList<String>();
    private ArrayList<String> gender = new ArrayList<String>();
    private ArrayList<String> genderId = new ArrayList<String>();
    private ArrayList<String> maritalstatus = new ArrayList<String>();
    private ArrayList<String> maritalstatusid = new ArrayList<String>();
    private ArrayList<String> rate = new ArrayList<String>();
    private ArrayList<String> rateid = new ArrayList<String>();
    private ArrayList<String> yesno = new ArrayList<String>();
    private ArrayList<String> yesnoid = new ArrayList<String>();

    /**
     * Starts the lookup chain getStates, getGender, getMaritalStatus, getRate, getYesNo,
     * getValues, where each step is started from the previous step's success callback. The flag
     * stays true until getValues gets a response or the chain stops early, so repeat calls in
     * the meantime are ignored.
     */
    public void getSpinnerValues(){
        if(!isgetCalling) {
            isgetCalling = true;
            getStates();
        }
    }

    /**
     * First link of the chain. The lists are cleared up front so a repeat run rebuilds them rather
     * than appending. On success it adds the placeholder, appends the rows and attaches an adapter
     * only when rows came back, then always calls getGender, even for an empty array.
     */
    public void getStates(){
        try{
            state.clear();
            stateId.clear();

            Map<String,Object> params = new HashMap<String, Object>();
            params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName","tblStates");
            JSONObject param = new JSONObject(params);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.STATE_LIST_URL, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jo_response) {
                    try {
                        JSONArray d = jo_response.getJSONArray("d");
                        // The placeholder keeps labels and ids aligned with spinner positions, so
                        // server row 0 sits at position 1 with its id at stateId index 1.
                        stateId.add("0");
                        state.add("Select");
                        if (d.length() != 0) {
                            for (int i = 0; i < d.length(); i++) {
                                JSONObject value = d.getJSONObject(i);
                                String sttid = value.getString("id");
                                String sttxt = value.getString("name");
                                stateId.add(sttid);
                                state.add(sttxt);
                            }
                            final ArrayAdapter<String> substates = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                            substates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Attaching the adapter selects position 0, the "Select" entry, until
                            // getValues restores a saved choice.
                            Hire_State_Id.setAdapter(substates);
                        }
                        getGender();
                    } catch (JSONException e) {
                        // A malformed response ends the chain here by resetting the flag, so the
                        // later spinners stay unfilled until getSpinnerValues is called again.
                        isgetCalling = false;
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
     * Same pattern as getStates, reading Sex_ID and Sex from each row, then continuing to
     * getMaritalStatus.
     */
    public void getGender(){
        try{
            gender.clear();
            genderId.clear();

            Map<String,Object> params = new HashMap<String, Object>();
            params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName","tblWorkStatus");
            JSONObject param = new JSONObject(params);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_GENDER, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jo_response) {
                    try {
                        JSONArray d = jo_response.getJSONArray("d");
                        genderId.add("0");
                        gender.add("Select");
                        if (d.length() != 0) {
                            for (int i = 0; i < d.length(); i++) {
                                JSONObject value = d.getJSONObject(i);
                                String sttid = value.getString("Sex_ID");
                                String sttxt = value.getString("Sex");
                                genderId.add(sttid);
                                gender.add(sttxt);
                            }
                            final ArrayAdapter<String> substates = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, gender);
                            substates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            Gender_Id.setAdapter(substates);
                        }
                        getMaritalStatus();
                    } catch (JSONException e) {
                        isgetCalling = false;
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
     * Same pattern, reading Marital_Status_Id and Marital_Status, then continuing to getRate.
     */
    public void getMaritalStatus(){
        try{
            maritalstatus.clear();
            maritalstatusid.clear();

            Map<String,Object> params = new HashMap<String, Object>();
            params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName","tblWorkStatus");
            JSONObject param = new JSONObject(params);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.FROI_MARITAL_STATUS_GET, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jo_response) {
                    try {
                        JSONArray d = jo_response.getJSONArray("d");
                        maritalstatusid.add("0");
                        maritalstatus.add("Select");
                        if (d.length() != 0) {
                            for (int i = 0; i < d.length(); i++) {
                                JSONObject value = d.getJSONObject(i);
                                String sttid = value.getString("Marital_Status_Id");
                                String sttxt = value.getString("Marital_Status");
                                maritalstatusid.add(sttid);
                                maritalstatus.add(sttxt);
                            }
                            final ArrayAdapter<String> substates = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, maritalstatus);
                            substates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            Marital_Status_Id.setAdapter(substates);
                        }
                        getRate();
                    } catch (JSONException e) {
                        isgetCalling = false;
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
     * Same pattern, reading Rate_Per_Id and Interval. The id list is complete before setAdapter,
     * which matters because attaching the adapter fires the rate-period listener that indexes
     * rateid. It then continues to getYesNo.
     */
    public void getRate(){
        try{
            rate.clear();
            rateid.clear();

            Map<String,Object> params = new HashMap<String, Object>();
            params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName","tblWorkStatus");
            JSONObject param = new JSONObject(params);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.FROI_RATE_GET, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jo_response) {
                    try {
                        JSONArray d = jo_response.getJSONArray("d");
                        rateid.add("0");
                        rate.add("Select");
                        if (d.length() != 0) {
                            for (int i = 0; i < d.length(); i++) {
                                JSONObject value = d.getJSONObject(i);
                                String sttid = value.getString("Rate_Per_Id");
                                String sttxt = value.getString("Interval");
                                rateid.add(sttid);
                                rate.add(sttxt);
                            }
                            final ArrayAdapter<String> substates = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, rate);
                            substates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            Rate_Per_Id.setAdapter(substates);
                        }
                        getYesNo();
                    } catch (JSONException e) {
                        isgetCalling = false;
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
     * Unlike the others, this request sends the visit id and no table name, adds no placeholder,
     * and feeds one label list to two spinners, each through its own adapter. getValues is called
     * only when rows come back; an empty array resets the flag, so saved answers are not loaded.
     */
    public void getYesNo(){
        try{
            yesno.clear();
            yesnoid.clear();

            Map<String,Object> params = new HashMap<String, Object>();
            params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject param = new JSONObject(params);
            Log.d("parameters: ", param.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject joa) {
                    try{
                        String jobj = joa.toString();
                        if(jobj == null || jobj.length() == 0) {
                            isgetCalling = false;
                        }else{
                            // The response is reparsed from its string form before reading "d"; a
                            // parse failure lands in the catch below and ends the chain.
                            JSONObject jo_response = new JSONObject(jobj);
                            JSONArray d = jo_response.getJSONArray("d");
                            if(d.length() != 0){
                                for(int i=0;i<d.length();i++){
                                    JSONObject value = d.getJSONObject(i);
                                    String sttid = value.getString("Test_Id");
                                    String sttxt = value.getString("Test_Name");
                                    yesnoid.add(sttid);
                                    yesno.add(sttxt);
                                }
                                final ArrayAdapter<String> substates = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                substates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Full_Pay_Id.setAdapter(substates);

                                final ArrayAdapter<String> substates1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                substates1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Salary_Continue_Id.setAdapter(substates1);
                                getValues();
                            }else{
                                isgetCalling = false;
                            }
                        }
                    }catch (JSONException e){
                        isgetCalling = false;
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
     * Last link of the chain. It runs after every id list is filled, so indexOf can map each saved
     * id to a spinner position, for example a saved Hire_State_Id found at stateId index 5 selects
     * position 5. The flag is reset after any outcome of the fill, which lets a later
     * getSpinnerValues start again.
     */
    public void getValues() {
        JSONObject fed_params = new JSONObject();
        try {
            fed_params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", fed_params.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.FROI_PAGE_THREE_GET, fed_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jo_response) {
                    try {
                        Log.d("fed_two", jo_response.toString());
                        JSONObject d = jo_response.getJSONObject("d");

                        Date_Hired.setText(d.getString("Date_Hired"));
                        Hire_State_Id.setSelection(stateId.indexOf(d.getString("Hire_State_Id")));
                         Employee_Address.setText(d.getString("Employee_Address"));
                        Gender_Id.setSelection(genderId.indexOf(d.getString("Gender_Id")));
                        Marital_Status_Id.setSelection(maritalstatusid.indexOf(d.getString("Marital_Status_Id")));
                        Occupation.setText(d.getString("Occupation"));
                        Employment_Status.setText(d.getString("Employment_Status"));
                        Dependents.setText(d.getString("Dependents"));
                        Ncci_Class_Code.setText(d.getString("Ncci_Class_Code"));
                        Rate.setText(d.getString("Rate"));
                        // The text is set before the rate period is selected. If that selection
                        // changes the spinner's position, the listener fires and, for any id other
                        // than "4", hides the row and clears this text again.
                        Rate_Other.setText(d.getString("Rate_Other"));
                        Rate_Per_Id.setSelection(rateid.indexOf(d.getString("Rate_Per_Id")));
                        Average_Weekly_Wages.setText(d.getString("Average_Weekly_Wages"));
                        Number_Of_Days_Worked.setText(d.getString("Number_Of_Days_Worked"));
                        Full_Pay_Id.setSelection(yesnoid.indexOf(d.getString("Full_Pay_Id")));
                        Salary_Continue_Id.setSelection(yesnoid.indexOf(d.getString("Salary_Continue_Id")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isgetCalling = false;

                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives year, zero-based month and day. The month is shifted by one and both parts are
     * padded to two digits, so month index 2 and day 7 give "03/07/" followed by the four-digit
     * year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    String monthString = String.valueOf(arg2+1);
                    String dayOfMonthString = String.valueOf(arg3);
                    if(monthString.length()==1){
                        monthString = "0"+monthString;
                    }
                    if(dayOfMonthString.length()==1){
                        dayOfMonthString = "0"+dayOfMonthString;
                    }
                    String date = monthString+"/"+dayOfMonthString+"/"+arg1;

                    Date_Hired.setText(date);
                }
            };

    /**
     * The picker always opens at today's date from the default Calendar, not at the date already
     * shown in Date_Hired.
     */
    private void loaddatepicker(){
        // our current date
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth=c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), myDateListener, mYear,mMonth, mDay);
        dpDialog.show();
    }
}
