/*
 * Drives the first page of a visit's work-status form. On creation it fetches the list of work
 * statuses, fills the spinner, and then fetches the visit's saved values to preselect the status
 * and dates. The saved dates pass through strDate1 and strDate2 to the spinner listener, which
 * places them once. A date picker writes into the field named by selected_date. Continue runs
 * validation and then posts the page. Depending on the button's label, the activity either moves
 * to the next page or the code chains getVisitState, then genaratePDF, and hands the resulting PDF
 * URL to the activity.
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

public class UPSPageOne extends Fragment {

    private int page;
    private String title;
    Spinner sp_work_status;
    TextView txtDate,txtrDate;
    LinearLayout llDate,llrdate;
    TextView tv_work_status,tv_txtDate,tv_regular_date;
    Button btn_continue,btn_later;
    /**
     * Set to true when a status load starts. It stays true until the load chain finishes, so
     * repeated getSpinnerValues calls don't start overlapping requests.
     */
    boolean isgetCalling=false;
    /**
     * Tells the shared date listener which field to fill: 1 is the first date and 2 is the regular
     * duty date. Any other value makes onDateSet write nothing.
     */
    int selected_date=0;

    /**
     * Dates loaded by getValues and held until the spinner listener places them. They are reset to
     * "" right after use, so later status changes leave the fields empty.
     */
    String strDate2="";String strDate1="";
    boolean form_submitted=false;
    // creating array list for spinner data.
    private ArrayList<String> workstatus = new ArrayList<>();
    /**
     * Kept parallel to workstatus, so index i in both lists refers to the same option. Index 0 is
     * always the "0"/"Select" placeholder added before the server rows.
     */
    private ArrayList<String> workstatusid = new ArrayList<>();

    // Writes the picked date as MM/dd/yyyy into the field chosen by selected_date.
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so one is added. Month and day are zero-padded to
            // two digits, so month 0 and day 5 become "01" and "05".
            String strmonth = String.valueOf(month + 1);
            if (strmonth.length() == 1) {
                strmonth = "0" + strmonth;
            }

            String strday = String.valueOf(day);
            if (strday.length() == 1) {
                strday = "0" + strday;
            }
            if (selected_date==1){
                txtDate.setText(strmonth + "/" + strday + "/" + year);
            }else if (selected_date==2){
                txtrDate.setText(strmonth + "/" + strday + "/" + year);
            }

        }
    };
    /**
     * Filled by getVisitState and read by genaratePDF when it decides bSendMail.
     */
    boolean state_form=false;
    String state_abbr="";

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static UPSPageOne newInstance(int page, String title) {
        UPSPageOne fragment = new UPSPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created with arguments, as newInstance does.
        // Otherwise getArguments returns null and this line throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.usps_one, container, false);

        tv_work_status=view.findViewById(R.id.tv_work_status);
        tv_txtDate=view.findViewById(R.id.textView11);
        tv_regular_date=view.findViewById(R.id.tv_regular_date);

        // Labels come from the "ups_form" object in AppController's manAll and pass through
        // CONSTANTS.mandatoryCheckColumn. If any key is missing, the JSONException skips the
        // remaining label assignments in this block.
        try {
            tv_work_status.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("ups_form").getString("drpLblWorkStatus")));
            tv_txtDate.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("ups_form").getString("dateLblDate")));
            tv_regular_date.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("ups_form").getString("dateLblRegularDutyDate")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        btn_continue=view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check in validateForm passes.
                validateForm();
            }
        });
        btn_later=view.findViewById(R.id.btn_later);

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UPSFormActivity) getActivity()).continueLaterClicked();
            }
        });
        txtDate=view.findViewById(R.id.txtDate);
        llDate=view.findViewById(R.id.llDate);

        txtrDate=view.findViewById(R.id.txtReturnDate);
        llrdate=view.findViewById(R.id.llDate2);

        // The regular duty date row starts hidden. It appears only when spinner position 3 is
        // chosen or when getValues reports status id "3".
        llrdate.setVisibility(View.GONE);

        txtDate.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field marker is set before the dialog opens, so the shared listener writes
                // into the text view that was tapped.
                selected_date=1;
                loaddatepicker();
            }
        });
        txtrDate.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selected_date=2;
                loaddatepicker();
            }
        });
        sp_work_status=view.findViewById(R.id.sp_work_status);
        sp_work_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Both dates are cleared on every selection. Position 0 hides both rows and leaves
                // strDate1 and strDate2 untouched, so saved dates survive until a real status is
                // picked. Position 3 shows both rows and switches the first label to the
                // restricted-duty text. Any other position shows only the first date under the
                // default label.
                Utils.setSPMandatory(sp_work_status);
                txtrDate.setText("");
                txtDate.setText("");
                if (i==0){
                    llrdate.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    txtDate.setText("");
                    txtrDate.setText("");
                }else if (i==3){
                    try {
                        tv_txtDate.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("ups_form").getString("dateLblRestrictedDutyOn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    llDate.setVisibility(View.VISIBLE);

                    // The saved value is used once and then emptied. A later change back to this
                    // status therefore starts blank instead of restoring the loaded date.
                    if (!strDate1.equals("")){
                        txtDate.setText(strDate1);
                        strDate1="";
                    }
                    llrdate.setVisibility(View.VISIBLE);
                    if (!strDate2.equals("")){
                        txtrDate.setText(strDate2);
                        strDate2="";
                    }
                }else {
                    try {
                        tv_txtDate.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("ups_form").getString("dateLblDate")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This branch refills only the first date. strDate2 keeps its value, so it can
                    // still be placed if position 3 is chosen later.
                    if (!strDate1.equals("")){
                        txtDate.setText(strDate1);
                        strDate1="";
                    }
                    llDate.setVisibility(View.VISIBLE);
                    llrdate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Called last, after every view is bound, because the network callbacks use
        // sp_work_status, llrdate and txtrDate.
        getSpinnerValues();
        return view;
    }


    /**
     * Maps the "Select" placeholder, matched case-insensitively, to an empty string. Any other
     * value is returned as its String.valueOf text, so null becomes "null".
     */
    private String formatValue(Object value){
        if (String.valueOf(value).equalsIgnoreCase("Select")){
            return "";
        }else{
            return String.valueOf(value);
        }
    }

    /**
     * Builds the page payload: the visit id, the status id at the spinner's position, both dates
     * and a mode flag. This is wrapped with the user key. validateForm has already ensured the
     * position is at least 1, so the list lookup stays within the loaded ids.
     */
    private void submitTexasForm(){
        JSONObject ob2 = new JSONObject();
        try {
            ob2.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            ob2.put("UPS_WorkStatus_Id", workstatusid.get(sp_work_status.getSelectedItemPosition()));
            ob2.put("Date_1", txtDate.getText().toString());
            // A hidden regular duty row always sends an empty Date_2, so only statuses that show
            // the row carry a second date.
            if (llrdate.getVisibility()==View.VISIBLE){
                ob2.put("Date_2", txtrDate.getText().toString());
            }else{
                ob2.put("Date_2", "");
            }

            ob2.put("Mode", "app");

            JSONObject ob1 = new JSONObject();
            ob1.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            ob1.put("oUPSForm", ob2);
            Log.d("oUPSForm: ", ob1.toString());

            String url = CONSTANTS.UPS_PAGE_ONE;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, ob1,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try
                            {

                                // The button's label picks the outcome. "Submit", in any letter
                                // case, starts the getVisitState to genaratePDF chain. Any other
                                // label asks the activity to move on with moveToNextPage(0).
                                if (btn_continue.getText().toString().toLowerCase().equals("submit")) {
                                    getVisitState();
                                } else {
                                    ((UPSFormActivity) getActivity()).moveToNextPage(0);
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
     * Requests PDF generation for the current visit. The response's d.message is appended to
     * CONSTANTS.FLORIDAFORM_VIEW_PDF to form the URL passed to the activity's gotoPDF. A missing
     * "d" or "message" throws, which is caught, so no navigation happens.
     */
    private void genaratePDF() {
        JSONObject ob2 = new JSONObject();
        try {
            ob2.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            ob2.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Mail is requested only when both flags are false. For example, state_form true or
            // getFROI true each send false.
            ob2.put("bSendMail",
                    !state_form
                            && !SharedPrefManager.getInstance(getActivity()).getFROI());

            Log.e("usps_params", ob2.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(),
                    CONSTANTS.FED_FORM_GENARATE_PDF, ob2,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("gerate_pdf", response.toString());
                                JSONObject obj = response.getJSONObject("d");

                                String pdf_url = CONSTANTS.FLORIDAFORM_VIEW_PDF + obj.getString("message");

                                ((UPSFormActivity) getActivity()).gotoPDF(pdf_url);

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


    public void getSpinnerValues(){
        // Guards against a second fetch while one is in flight. The flag is reset in the getValues
        // callback, or when the status list comes back empty or fails to parse.
        if (isgetCalling==false) {
            isgetCalling=true;
            getWorkStatusData();
        }
    }

    private void validateForm(){
        // The checks run in order and only the first failure is shown. The second date is required
        // only while its row is visible. A status list that has not loaded (position -1) counts as
        // no status chosen.
        if (sp_work_status.getSelectedItemPosition()<=0){
            showValidationAlert("Please select current work status");
        }else if (txtDate.getText().toString().trim().equals("")) {
            showValidationAlert("Please select Date");
        }else if (llrdate.getVisibility()==View.VISIBLE && txtrDate.getText().toString().trim().equals("")) {
            showValidationAlert("Please select Regular Duty Date");
        }else{
            submitTexasForm();
        }
    }

    /**
     * Builds the custom error dialog with the given message and plays slide-in animations on the
     * icon and content when it is shown. Any exception while building it is caught and logged, so
     * the user sees no alert.
     */
    private void showValidationAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();

            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);

            tverrormessage.setText(msg);

            TextView literrorTextView = dialog.findViewById(R.id.txtPoptittle);
            literrorTextView.setText("Error");

            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation  animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    // Dismissal waits 500 ms so the exit animations can play before the dialog
                    // disappears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();
            imageView.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Both lists are cleared before the request so a repeated load doesn't append duplicate
     * options. The response must be a JSON object whose "d" array holds items with
     * UPS_WorkStatus_Id and UPS_WorkStatus. Each item is appended in order after the placeholder.
     */
    public void getWorkStatusData() {
        try {
            workstatus.clear();
            workstatusid.clear();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.GET_UPS_WS, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {

                    try {
                        // A null or empty response adds nothing and sets no adapter, so the
                        // spinner keeps its previous contents.
                        if(response!=null && response.length()!=0){
                            JSONObject manageArray = new JSONObject(response);
                            JSONArray jsonArray = manageArray.getJSONArray("d");
                            workstatusid.add("0");
                            workstatus.add("Select");

                            // If the server returns no statuses, no adapter is set, getValues
                            // is not called and isgetCalling is cleared.
                            if (jsonArray.length()!=0){
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject conditionObj = jsonArray.getJSONObject(i);
                                    String UPS_WorkStatus_Id = conditionObj.getString("UPS_WorkStatus_Id");
                                    String UPS_WorkStatus = conditionObj.getString("UPS_WorkStatus");
                                    workstatusid.add(UPS_WorkStatus_Id);
                                    workstatus.add(UPS_WorkStatus);
                                }

                                // on below line we are creating a new array adapter for spinner.
                                ArrayAdapter<String> conditionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                // below line is use to set drop down layout for our spinners.
                                conditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // below line is use for setting adapter for spinner.
                                sp_work_status.setAdapter(conditionAdapter);
                                // Saved values are requested only after the adapter is set, so
                                // getValues' setSelection indexes into the freshly built list.
                                getValues();
                            } else {
                                isgetCalling=false;
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling=false;
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the visit's saved values from d. It stores both dates for the spinner listener,
     * shows or hides the regular duty row from the saved status id, and selects the spinner entry
     * whose id matches.
     */
    public void getValues() {

        JSONObject ob2 = new JSONObject();
        try {
            ob2.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            ob2.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("ups_params: ", ob2.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.UPS_PAGE_ONE_GET, ob2,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("ups_one", response.toString());
                                JSONObject obj = response.getJSONObject("d");
                                String UPS_WorkStatus_Id = obj.getString("UPS_WorkStatus_Id");
                                // The value is not kept, but a missing key throws here and skips
                                // the remaining steps. The flag is still cleared by the line after
                                // the catch.
                                obj.getString("UPS_WorkStatus");
                                // A JSON null date counts as no date.
                                strDate1 = Utils.textOf(obj, "Date_1");
                                strDate2 = Utils.textOf(obj, "Date_2");

                                // For id "3" the second row is shown and filled right away, ahead
                                // of the spinner listener, which clears and refills it from
                                // strDate2 when position 3 is selected.
                                if (UPS_WorkStatus_Id.equals("3")){
                                    llrdate.setVisibility(View.VISIBLE);
                                    txtrDate.setText(Utils.textOf(obj, "Date_2"));
                                }else{
                                    llrdate.setVisibility(View.GONE);
                                    txtrDate.setText("");
                                }


                                // Lookup goes by id, not position. With ids ["0","1","2","3"] and
                                // saved id "3", index 3 is selected. An unknown id falls back to
                                // the placeholder at 0.
                                if(workstatusid.contains(UPS_WorkStatus_Id)) {
                                    sp_work_status.setSelection(workstatusid.indexOf(UPS_WorkStatus_Id));
                                }else {
                                    sp_work_status.setSelection(0);
                                }
                                
                                isgetCalling=false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs on both the success and the exception path, so a malformed
                            // response doesn't leave further loads blocked.
                            isgetCalling=false;
                            return null;
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //on below line we are creating a method for loading our date picker dialog.
    private void loaddatepicker() {
        // on below line we are getting our instance.
        Calendar c = Calendar.getInstance();

        // on below line we are getting
        // our day, month and year.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // The dialog opens at today's date. The result goes through myDateListener into the field
        // chosen by selected_date.
        int day = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(getActivity(), myDateListener, year, month, day).show();
    }



    /**
     * Posts the visit id, visit type id and user key, and parses the reply as a JSON object. When
     * "d" is present, genaratePDF is always called. Without "d", the chain stops and no PDF is
     * requested.
     */
    private void getVisitState() {
        try {

            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params1.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            params1.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject parameters1 = new JSONObject(params1);

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(),
                    CONSTANTS.VISIT_LEVEL_STATE, parameters1,
                    new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                Log.e("visit_sate", response.toString());
                                JSONObject manageArray = new JSONObject(response);

                                if (manageArray.has("d")) {
                                    // The state flag and abbreviation are updated only when
                                    // StateForm_YN exists and StateForm_Id is "0". Otherwise the
                                    // earlier values stay. A missing StateForm_Id throws, which is
                                    // caught, so genaratePDF is then skipped.
                                    if(manageArray.getJSONObject("d").has("StateForm_YN") && manageArray.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                        state_form =manageArray.getJSONObject("d").getBoolean("StateForm_YN");
                                        state_abbr =manageArray.getJSONObject("d").getString("State_Abbr");
                                    }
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
