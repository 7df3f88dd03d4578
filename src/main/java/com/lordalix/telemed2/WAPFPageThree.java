/*
 * Shows one page of a multi-page form inside a fragment of WAPFormActivity: work-injury frequency
 * spinners, weight fields, contact details, notes and an opioid choice. On view creation it chains
 * three server calls in order: getWorkHours fills the three frequency spinners, then getCapacities
 * fills the opioid spinner, then getValues loads any saved answers and selects them by id. The
 * spinners and the parallel id lists (workhours/workhoursid, workstatus/workstatusid) share
 * positions, so a spinner position maps straight to a server id. Continue posts all fields with
 * submitTexasForm and, on success, asks the activity to move to page 2. The isgetCalling flag
 * guards the load chain against being started twice.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class WAPFPageThree extends Fragment {


       /**
        * Page number and title are read from the arguments bundle in onCreate; nothing else in
        * this class reads them.
        */
       private int page;
       private String title;

    EditText et_lift,et_carry,et_push,et_other_restrictions,et_contact_name,et_notes,et_note_to_claim,et_new_diagnosis;
    CheckBox cb_employer_notified,cb_modified_duty,cb_may_need_assistance;
    TextView txt_contact_date;
    Button btn_continue,btn_later;
    RadioGroup rgOpiods;
    Spinner sp_lift,sp_carry,sp_push,sp_opioids;
    RadioButton rbAcutePain,rbChronicPain;






    /**
     * isgetCalling is set while a load request is running so the load chain is not restarted;
     * form_submitted becomes true once saved values have been applied to the views.
     */
    boolean isgetCalling = false,hadRestrictions = false,form_submitted = false;

    /**
     * Stores page and title under the keys "someInt" and "someTitle", which onCreate reads back,
     * so create this fragment through this factory.
     */
    public static WAPFPageThree newInstance(int page, String title) {
        WAPFPageThree pageFragment = new WAPFPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        pageFragment.setArguments(args);
        return pageFragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; the page number defaults to 0 if its key is
        // absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All view fields are bound here, so the load chain and submit must only run after this
        // method has assigned them.
        View view = inflater.inflate(R.layout.wapf_three, container, false);

         sp_lift = (Spinner)view.findViewById(R.id.sp_freq_lift);
         sp_carry = (Spinner)view.findViewById(R.id.sp_freq_carry);
         sp_push =  (Spinner)view.findViewById(R.id.sp_freq_push);
         sp_opioids = (Spinner)view.findViewById(R.id.sp_opioids);


         et_lift = (EditText)view.findViewById(R.id.ed_lift);
         et_carry = (EditText)view.findViewById(R.id.ed_carry);
         et_push  = (EditText)view.findViewById(R.id.ed_push);
         cb_employer_notified = (CheckBox)view.findViewById(R.id.cb_employer_notified);
         cb_modified_duty = (CheckBox)view.findViewById(R.id.cb_modified_duty);
         cb_may_need_assistance = (CheckBox)view.findViewById(R.id.cb_may_need_assistance);
         et_other_restrictions = (EditText)view.findViewById(R.id.et_other_restrictions);
         et_contact_name = (EditText)view.findViewById(R.id.et_contact_name);
         et_notes = (EditText)view.findViewById(R.id.et_notes);
         et_note_to_claim = (EditText)view.findViewById(R.id.et_note_to_claim);
         et_new_diagnosis = (EditText)view.findViewById(R.id.et_new_diagnosis);


         txt_contact_date = (TextView)view.findViewById(R.id.txt_contact_date);
         // Tapping the date text opens a picker whose listener writes the chosen date back into
         // this same TextView.
         txt_contact_date.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 loaddatepicker();
             }
         });


         btn_continue = (Button)view.findViewById(R.id.btn_continue);
         // validateForm currently just submits, so no field checks run before the post.
         btn_continue.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 validateForm();
             }
         });


        btn_later = (Button)view.findViewById(R.id.btn_later);

        // Shows the "later" button only when the app config's apf_form.completeLater_YN is true; a
        // missing key or object is caught and leaves the visibility as the layout defines it.
        try {
            JSONObject manAll = AppController.getInstance().manAll;
            JSONObject objA = manAll.getJSONObject("apf_form");
            boolean button_YN = objA.getBoolean("completeLater_YN");
            if (button_YN) {
                btn_later.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast requires the host activity to be a WAPFormActivity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WAPFormActivity)getActivity()).continueLaterClicked();
            }
        });


         // Starts the getWorkHours → getCapacities → getValues chain that fills the spinners and
         // then restores saved answers.
         getSpinnerValues();



        return view;
    }





    /**
     * Maps the placeholder text "Select" (any case) to an empty string and returns every other
     * value as its String.valueOf form.
     */
    private String formatValue(Object Value) {


        if(String.valueOf(Value).equalsIgnoreCase("Select"))
            return "";

        else {


            return String.valueOf(Value);
        }
    }

    /**
     * Builds the page's answers as a JSON object, wraps it with the user key, posts it, and on
     * success moves the activity on; JSON errors are only logged and nothing is sent.
     */
    private void submitTexasForm(){
        JSONObject object = new JSONObject();

        try {
            object.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            // The three frequency ids come from workhoursid at the spinner's selected position,
            // which works because the adapter lists and id lists share indexes with "Select"/"0"
            // at position 0.
            object.put("Lift_Worker_Related_Work_Injury_Id", Utils.idAt(workhoursid, sp_lift.getSelectedItemPosition()));
            object.put("Carry_Worker_Related_Work_Injury_Id", Utils.idAt(workhoursid, sp_carry.getSelectedItemPosition()));
            object.put("Push_Worker_Related_Work_Injury_Id", Utils.idAt(workhoursid, sp_push.getSelectedItemPosition()));

            // Weights and free-text fields are sent as the raw typed text, empty strings included.
            object.put("Lift_Weight",et_lift.getText().toString());
            object.put("Carry_Weight",et_carry.getText().toString());
            object.put("Push_Weight",et_push.getText().toString());
            object.put("Other_Restrictions",et_other_restrictions.getText().toString());

            object.put("Employer_Notified_Capabilities_YN",cb_employer_notified.isChecked());
            object.put("Modified_Duty_Available_YN",cb_modified_duty.isChecked());

            // The date is sent exactly as displayed, as MM/dd/yyyy when it was set through the
            // picker, otherwise whatever text getValues loaded.
            object.put("Date_Of_Contact",txt_contact_date.getText().toString());
            object.put("Name_Of_Contact",et_contact_name.getText().toString());

            object.put("Notes",et_notes.getText().toString());
            object.put("Note_Claim_Manager",et_note_to_claim.getText().toString());

            object.put("Assistance_To_Work_YN",cb_may_need_assistance.isChecked());

            object.put("New_Diagnosis",et_new_diagnosis.getText().toString());
            // The opioid id uses the separate workstatusid list, which belongs to sp_opioids and
            // not to the frequency spinners.
            object.put("Opioids_Id",Utils.idAt(workstatusid, sp_opioids.getSelectedItemPosition()));

            object.put("Mode","app");


            // The server expects the form nested under oWashingtonAPFForm beside the user key
            // sKey.
            JSONObject mainObj = new JSONObject();
            mainObj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            mainObj.put("oWashingtonAPFForm", object);

            Log.d("oWashingtonAPFForm: ", mainObj.toString());

            String URL = CONSTANTS.WAPFFORM_PAGE_THREE;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), URL, mainObj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    // Any failure while moving to the next page, such as the fragment no longer
                    // being attached, is caught and logged.
                    try {
                        ((WAPFormActivity)getActivity()).moveToNextPage(2);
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
    * Only starts loading when no load is marked as running; getWorkHours clears the flag again
    * when its response arrives.
    */
   public void  getSpinnerValues(){
        if(!isgetCalling){
            isgetCalling = true;
            getWorkHours();
        }
    }
    /**
     * Fetches the saved answers for the current user and visit and writes them into the views; it
     * must run after both id lists are filled, because spinner selection looks ids up in them.
     */
    public  void getValues(){

        hadRestrictions = false;

        JSONObject obj = new JSONObject();


        try {
            obj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            obj.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", obj.toString());



            String URL = CONSTANTS.WAPFFORM_PAGE_THREE_GET;
            // When a load is already marked as running, this call sends nothing and just clears
            // the flag.
            if(!isgetCalling) {

                isgetCalling = true;

                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), URL, obj, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {

                        try {

                            Log.d("washington_one", result.toString());

                            // The saved record sits under "d"; a missing key or a wrong type
                            // throws, and the catch below skips the remaining fields.
                            JSONObject object = result.getJSONObject("d");

                            // Relies on workhoursid already being filled by getWorkHours; an id
                            // not found there selects position 0.
                            setSpinnerValue(object.getString("Lift_Worker_Related_Work_Injury_Id"),sp_lift);
                            setSpinnerValue(object.getString("Carry_Worker_Related_Work_Injury_Id"),sp_carry);
                            setSpinnerValue(object.getString("Push_Worker_Related_Work_Injury_Id"),sp_push);

                            et_lift.setText(Utils.textOf(object, "Lift_Weight"));
                            et_carry.setText(Utils.textOf(object, "Carry_Weight"));
                            et_push.setText(Utils.textOf(object, "Push_Weight"));

                            et_other_restrictions.setText(Utils.textOf(object, "Other_Restrictions"));

                            cb_employer_notified.setChecked(object.getBoolean("Employer_Notified_Capabilities_YN"));
                            cb_modified_duty.setChecked(object.getBoolean("Modified_Duty_Available_YN"));

                            txt_contact_date.setText(Utils.textOf(object, "Date_Of_Contact"));
                            et_contact_name.setText(Utils.textOf(object, "Name_Of_Contact"));

                            et_notes.setText(Utils.textOf(object, "Notes"));
                            et_note_to_claim.setText(Utils.textOf(object, "Note_Claim_Manager"));

                            cb_may_need_assistance.setChecked(object.getBoolean("Assistance_To_Work_YN"));
                            et_new_diagnosis.setText(Utils.textOf(object, "New_Diagnosis"));


                            // Same lookup as setSpinnerValue but against the opioid id list; an
                            // unknown id falls back to the "Select" placeholder.
                            if(workstatusid.contains(object.getString("Opioids_Id")))
                                sp_opioids.setSelection(workstatusid.indexOf(object.getString("Opioids_Id")));
                            else
                                sp_opioids.setSelection(0);


                            // Reached only when every field above was read without an exception.
                            form_submitted = true;


                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // Cleared whether or not parsing succeeded, so a later getValues call can
                        // send a request again.
                        isgetCalling = false;


                        return null;
                    }
                });

            }else
                isgetCalling = false;

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects the position of Id in workhoursid; with workhoursid ["0","3","7"], Id "7" selects
     * position 2, and Id "9" selects 0.
     */
    private void setSpinnerValue(String Id, Spinner sp){

        if(workhoursid.contains(Id))
            sp.setSelection(workhoursid.indexOf(Id));
        else
            sp.setSelection(0);
    }

    /**
     * Single entry point for the Continue button, kept apart so checks can run before
     * submitTexasForm.
     */
    private void validateForm() {


        submitTexasForm();


    }

    /**
     * Builds a custom error dialog with the message and an "Error" title, shows it with slide-in
     * animations, and dismisses it with slide-out animations when OK is tapped; any failure is
     * caught and logged.
     */
    private void showValidationAlert(String message){
        try {


            final Dialog dialog;

            dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvlogreg = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvlabel_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvlabel_message.setText(message);
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // The exit animations start first, and the dismissal is delayed so they can play
            // before the dialog disappears.
            tvlogreg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    Handler handler = new Handler();
                    // The 500 ms delay gives the exit animations time to run before dismiss
                    // removes the view.
                    handler.postDelayed (new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });


            dialog.show();

            // Entry animations start after show so the views are attached when they run.
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }




    /**
     * Writes the picked date into txt_contact_date as zero-padded MM/dd/yyyy.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so 1 is added; monthOfYear 2 and dayOfMonth 5
            // become "03" and "05" after padding, giving 03/05/ followed by the year.
            String month = String.valueOf(monthOfYear+1),day = String.valueOf(dayOfMonth);

            if(month.length()==1)
                month = "0"+month;

            if(day.length()==1)
                day = "0"+day;



            txt_contact_date.setText(month+"/"+day+"/"+year);



        }



    };

    private void loaddatepicker() {
        // Opens the picker on today's date and ignores whatever date the field already shows.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        dpDialog.show();
    }


    /**
     * Each label list and its id list are parallel: index i in the label list (the spinner
     * position) matches index i in the id list, with "Select"/"0" at index 0 once loaded.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    private ArrayList<String> workstatusid = new ArrayList<String>();
    private ArrayList<String> workhours = new ArrayList<String>();
    private ArrayList<String> workhoursid = new ArrayList<String>();

    /**
     * Loads the opioid choices for sp_opioids and then calls getValues, so saved answers are
     * applied only after both spinners have their lists.
     */
    public void getCapacities() {
        try{

            // Both lists are cleared together before the request so their indexes stay aligned
            // after the reload.
            workstatus.clear();workstatusid.clear();

            Map<String, String> params = new HashMap<String, String>();

            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject obj = new JSONObject(params);

            Log.d("parameters: ", obj.toString());


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(),
                    CONSTANTS.GET_WAPF_OPIOIDS, obj, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {


                                String responseStr = result.toString();

                                if (responseStr != null && responseStr.length() != 0) {

                                    JSONObject jsonObject_1 = new JSONObject(responseStr);
                                    JSONArray jsonArray = jsonObject_1.getJSONArray("d");

                                    // The placeholder goes first so position 0 means nothing
                                    // chosen and is sent as id "0".
                                    workstatusid.add("0");
                                    workstatus.add("Select");
                                    // With an empty array the adapter is not set and getValues is
                                    // never called, so saved answers are not loaded.
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            String id = jsonObject.getString("Opioids_Id");
                                            String status = jsonObject.getString("Opioids");

                                            workstatusid.add(id);
                                            workstatus.add(status);

                                        }


                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        sp_opioids.setAdapter(dataAdapter);

                                        // Runs after the opioid adapter and id list exist, which
                                        // the opioid lookup in getValues needs.
                                        getValues();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    });
        }catch(Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * First step of the load chain: fills the frequency choices shared by the lift, carry and push
     * spinners, then calls getCapacities.
     */
    public void getWorkHours() {
        try{

            workhours.clear();workhoursid.clear();

            Map<String, String> params = new HashMap<String, String>();

            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject obj = new JSONObject(params);

            Log.d("parameters: ", obj.toString());


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(),
                    CONSTANTS.GET_WAPF_HOURS, obj, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {


                                String responseStr = result.toString();

                                if (responseStr != null && responseStr.length() != 0) {

                                    JSONObject jsonObject_1 = new JSONObject(responseStr);
                                    JSONArray jsonArray = jsonObject_1.getJSONArray("d");

                                    // Same placeholder rule as the opioid list: position 0 is
                                    // "Select" with id "0".
                                    workhoursid.add("0");
                                    workhours.add("Select");
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            String id = jsonObject.getString("Worker_Related_Work_Injury_Id");
                                            String status = jsonObject.getString("Worker_Related_Work_Injury");

                                            workhoursid.add(id);
                                            workhours.add(status);

                                        }


                                        // One adapter serves all three spinners because they offer
                                        // the same choices and map positions through the same
                                        // workhoursid list.
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workhours);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        sp_lift.setAdapter(dataAdapter);
                                        sp_carry.setAdapter(dataAdapter);
                                        sp_push.setAdapter(dataAdapter);


                                        // Cleared before getCapacities so that its later call to
                                        // getValues finds no load marked as running and sends the
                                        // request.
                                        isgetCalling = false;

                                        getCapacities();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();


                            }

                            // Cleared on every path, including parse errors and an empty array, so
                            // getSpinnerValues can start the chain again.
                            isgetCalling = false;

                            return null;
                        }
                    });
        }catch(Exception ex){
            ex.printStackTrace();
        }


    }





}
