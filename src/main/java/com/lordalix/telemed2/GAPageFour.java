/*
 * Page four of a multi-page form: it collects the hire date, classification code, wage rate,
 * scheduled days off, days worked per week, a wage interval and an insurer type, then posts them
 * to the server. When the view is built, a chain of three requests runs one after another: wage
 * intervals, then insurer types, then the saved values, which fill the fields and select spinner
 * rows by id. Each spinner keeps two lists in step, one of labels and one of ids, with a
 * "Select"/"0" pair at position 0. The isgetCalling flag lets only one chain run at a time.
 * Continue posts the page and asks the host activity to move on; the later button hands control to
 * the host activity.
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

public class GAPageFour extends Fragment {
    Button btn_continue;
    Button btn_later;
    private String title;
    private int page;


    EditText Classification_Code_No, Wage_Rate, Scheduled_Days_Off, Days_Worked_Per_Week;
    Spinner Wage_Interval_Id, Insurer_Type_Code_Id;
    TextView Date_Hired;
    LinearLayout  ll_Date_hired;
    /**
     * True from the moment getSpinnerValues starts a chain until getValues' success callback ends
     * it, or until a list callback fails to parse its response.
     */
    boolean isgetCalling=false;
    private ArrayList<String> workstatus=new ArrayList<>();
    private ArrayList<String> workstatusid=new ArrayList<>();
    /**
     * Turns the picked date into MM/dd/yyyy text in Date_Hired. For example, month index 8 and day
     * 7 give "09/07/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // DatePicker months count from 0, so one is added before padding; without this, every
            // date would show the previous month.
            String sMonth = month + 1 + "";
            if (sMonth.length() == 1) {
                sMonth = "0" + sMonth;
            }
            String sDay = day + "";
            // Pads single-digit values to two characters, so 7 becomes "07"; values that already
            // have two digits are left as they are.
            if (sDay.length() == 1) {
                sDay = "0" + sDay;
            }

            String finalVal = sMonth + "/" + sDay + "/" + year;
            Date_Hired.setText(finalVal);
        }

    };
    /**
     * Parallel lists: wage holds the labels the spinner shows and wageid the id at the same
     * position, so a spinner position can be mapped to an id and back. The insurer pair below
     * follows the same rule.
     */
    private ArrayList<String> wage=new ArrayList<>();
    private ArrayList<String> wageid=new ArrayList<>();
    private ArrayList<String> insurertype=new ArrayList<>();
    private ArrayList<String> insurertypeid=new ArrayList<>();
    /**
     * Stores page and title under "someInt" and "someTitle"; onCreate reads them back with the
     * same keys.
     */
    public static GAPageFour newInstance(int page, String title) {
        GAPageFour fragmentFirst = new GAPageFour();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);

        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments bundle, which is only set when the fragment is made through
        // newInstance.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    } // onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_form_page_four, container, false);

        Classification_Code_No = (EditText) view.findViewById(R.id.Classification_Code_No);
        Wage_Rate = (EditText) view.findViewById(R.id.Wage_Rate);
        Scheduled_Days_Off = (EditText) view.findViewById(R.id.Scheduled_Days_Off);
        Date_Hired = (TextView) view.findViewById(R.id.Date_Hired);
        ll_Date_hired = view.findViewById(R.id.ll_Date_hired);
        Days_Worked_Per_Week = view.findViewById(R.id.Days_Worked_Per_Week);
        Wage_Interval_Id = view.findViewById(R.id.Wage_Interval_Id);
        Insurer_Type_Code_Id = view.findViewById(R.id.Insurer_Type_Code_Id);
        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
        btn_later = view.findViewById(R.id.btn_later);
        // Shows the later button only when the shared georgia_form object has completeLater_YN set
        // to true. A missing object or key throws, is caught, and leaves the button at the
        // visibility set in the layout.
        try {
            JSONObject ga_data= AppController.getInstance().manAll.getJSONObject("georgia_form");
            if(ga_data.getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assumes the host is a GeorgiaFormActivity; the click casts getActivity() to that type
        // and calls continueLaterClicked.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GeorgiaFormActivity)getActivity()).continueLaterClicked();
            }
        });
        // Tapping the date row opens a picker; the date is only written through myDateListener.
        ll_Date_hired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });
        // Runs each time the view is built, for example when the fragment comes back after its
        // view was destroyed. The flag stops a second chain from starting while one is still in
        // flight.
        getSpinnerValues();
        return view;
    }
    private String formatValue(Object fieldValue) {
        String result;
        String input = String.valueOf(fieldValue);
        if (input.equalsIgnoreCase("Select")) {
            result = "";
        } else {
            result = String.valueOf(fieldValue);
        }
        return result;
    }

    /**
     * Sends the page as oGeorgiaForm, together with sKey set to the user id. Text fields are
     * trimmed. For each spinner, the id list and the selected position are passed to Utils.idAt,
     * so the id lists must still line up with the adapters.
     */
    private void submitTexasForm() {
        JSONObject nObject = new JSONObject();
        try {
            // Sends visit_id from shared preferences; getValues uses the same value to load this
            // page back.
            nObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            nObject.put("Date_Hired", Date_Hired.getText().toString().trim());
            nObject.put("Classification_Code_No", Classification_Code_No.getText().toString().trim());
            nObject.put("Wage_Rate", Wage_Rate.getText().toString().trim());
            nObject.put("Scheduled_Days_Off", Scheduled_Days_Off.getText().toString().trim());
            nObject.put("Days_Worked_Per_Week", Days_Worked_Per_Week.getText().toString().trim());
            nObject.put("Wage_Interval_Id", Utils.idAt(wageid, Wage_Interval_Id.getSelectedItemPosition()));
            nObject.put("Insurer_Type_Code_Id", Utils.idAt(insurertypeid, Insurer_Type_Code_Id.getSelectedItemPosition()));
            // Mode is always sent as "app" for submissions made from this screen.
            nObject.put("Mode", "app");
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oGeorgiaForm", nObject);
            Log.d("CA", params.toString());
            String url = CONSTANTS.GA_PAGE_FOUR;
            // Only a success callback is supplied, so nothing in this fragment reacts when the
            // post fails.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // On success, moves the host to page index 3. If the fragment is detached,
                    // getActivity() is null, and the cast or call throws into the catch, so no
                    // page change happens.
                    try {
                        ((GeorgiaFormActivity)getActivity()).moveToNextPage(3);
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
     * Starts the chain wage intervals, then insurer types, then saved values. The flag blocks a
     * second chain until getValues' success callback clears it, or a list response cannot be
     * read. If any request in the chain never succeeds, later calls do nothing.
     */
    public void getSpinnerValues(){
        if(isgetCalling==false){
            isgetCalling=true;
            getWageInterval();
        }
    }
    /**
     * The Continue button leads here, and submission follows directly.
     */
    private void validateForm(){
        submitTexasForm();
    }
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView btnOk =  dialog.findViewById(R.id.tvpoperrorok);

            TextView txtMsg = dialog.findViewById(R.id.tverrormessage);
            txtMsg.setText(message);

            TextView txtTittle = dialog.findViewById(R.id.txtPoptittle);
            txtTittle.setText("Error");
            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);


                }
            });


            dialog.show();

            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Last step of the chain. It loads this visit's saved answers into the fields and selects the
     * spinner rows whose ids match. It must run after both id lists are filled, or every lookup
     * falls back to position 0.
     */
    public void getValues(){
        JSONObject simulationObj = new JSONObject();
        try {
            simulationObj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            simulationObj.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", simulationObj.toString());
            Log.d("fed_url: ",CONSTANTS.GA_PAGE_FOUR_GET);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,getActivity(), CONSTANTS.GA_PAGE_FOUR_GET, simulationObj, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("ca_one",result.toString());
                        // All values come from the "d" object. getString throws on the first
                        // missing key, so the fields after it keep their current text, and neither
                        // spinner selection is applied.
                        JSONObject jsonD= result.getJSONObject("d");
                        Date_Hired.setText(jsonD.getString("Date_Hired"));
                        Classification_Code_No.setText(jsonD.getString("Classification_Code_No"));
                        Wage_Rate.setText(jsonD.getString("Wage_Rate"));
                        Scheduled_Days_Off.setText(jsonD.getString("Scheduled_Days_Off"));
                        Days_Worked_Per_Week.setText(jsonD.getString("Days_Worked_Per_Week"));

                        // Matches the saved id against wageid and selects that position. With
                        // wageid ["0","3","5"] and a saved "5", the spinner moves to position 2.
                        // An unknown id selects position 0, the "Select" row.
                        if (wageid.contains(jsonD.getString("Wage_Interval_Id"))) {
                            Wage_Interval_Id.setSelection(wageid.indexOf(jsonD.getString("Wage_Interval_Id")));
                        } else {
                            Wage_Interval_Id.setSelection(0);
                        }
                        if (insurertypeid.contains(jsonD.getString("Insurer_Type_Code_Id"))) {
                            Insurer_Type_Code_Id.setSelection(insurertypeid.indexOf(jsonD.getString("Insurer_Type_Code_Id")));
                        } else {
                            Insurer_Type_Code_Id.setSelection(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared outside the try, so a badly formed response still ends the chain and
                    // lets getSpinnerValues start a new one.
                    isgetCalling=false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the picker at the device's current date, whatever Date_Hired already shows; the chosen
     * date replaces the text.
     */
    private void loaddatepicker() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), myDateListener, year, month, day);

        dpd.show();
    }
    /**
     * First step of the chain. It empties both wage lists before the request, so the lists are
     * rebuilt from scratch each time instead of gaining duplicates on repeat runs.
     */
    public void getWageInterval(){
        try {
            wage.clear();
            wageid.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject simulationObj = new JSONObject(params);

            Log.d("parameters: ", simulationObj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,getActivity(), CONSTANTS.GA_WAGE_INTERVAL, simulationObj, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject data) {
                    try {

                        JSONArray jsonArray = data.getJSONArray("d");
                        // Adds the placeholder before the server rows, which keeps "Select" at
                        // position 0 and its id "0" beside it.
                        wageid.add("0");
                        wage.add("Select");
                        // An empty array adds no rows and sets no adapter, but the chain still
                        // goes on to insurer types.
                        if (jsonArray.length() == 0) {

                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                String workstatusID=jsonObj.getString("Wage_Interval_Id");
                                String workstatusName=jsonObj.getString("Wage_Interval");
                                wageid.add(workstatusID);
                                wage.add(workstatusName);

                            }
                            // The adapter shows the wage list in order, so spinner position n
                            // matches wageid index n.
                            ArrayAdapter<String> workst = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_item,wage);
                            workst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            Wage_Interval_Id.setAdapter(workst);
                        }
                        // Called only after the wage lists are filled, so getValues later finds
                        // both lists ready.
                        getInsurerTypes();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without a readable "d" array stops the chain here. The flag
                        // is cleared so a later getSpinnerValues call can retry.
                        isgetCalling=false;
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
    /**
     * Second step, the same as getWageInterval but for insurer types. It reads
     * Insurer_Type_Code_Id and Insurer_Type_Code from each row and fills insurertypeid and
     * insurertype in step, with "Select"/"0" first.
     */
    public void getInsurerTypes(){
        try {
            insurertype.clear();
            insurertypeid.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject simulationObj = new JSONObject(params);

            Log.d("parameters: ", simulationObj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,getActivity(), CONSTANTS.GA_INSURER_TYPE, simulationObj, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject data) {
                    try {
                        JSONArray jsonArray = data.getJSONArray("d");
                        insurertypeid.add("0");
                        insurertype.add("Select");
                        if (jsonArray.length() == 0) {

                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                String workstatusID=jsonObj.getString("Insurer_Type_Code_Id");
                                String workstatusName=jsonObj.getString("Insurer_Type_Code");
                                insurertypeid.add(workstatusID);
                                insurertype.add(workstatusName);

                            }
                            ArrayAdapter<String> workst = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_item,insurertype);
                            workst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            Insurer_Type_Code_Id.setAdapter(workst);
                        }
                        // Starts the final step only once both spinners have their lists, so the
                        // saved ids can be matched to positions.
                        getValues();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure ends the chain and clears the flag, so getValues is not
                        // called and the saved values are not loaded.
                        isgetCalling=false;
                    }

                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
