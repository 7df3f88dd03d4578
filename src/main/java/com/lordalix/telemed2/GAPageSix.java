/*
 * Shows one page of the Georgia form inside GeorgiaFormActivity and saves it to the server. When
 * the view is created, getSpinnerValues runs a chain of requests: getYesNo, getTreatment,
 * getBenifitsFor, then getValues. Each step starts from the previous step's success callback, so
 * every label/id list is filled before getValues turns saved ids into spinner positions. The three
 * date fields share one picker, and date_index records which field receives the picked date. The
 * continue button posts the whole page through submitTexasForm and, on success, asks the activity
 * to move on.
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

public class GAPageSix extends Fragment {

    /**
     * Filled in onCreate from the arguments that newInstance stores.
     */
    private int page;
    private String title;

    Button btn_continue,btn_later;

    /**
     * Guard for the spinner load chain. getSpinnerValues sets it, and the chain's end or any
     * stopping step clears it, so only one chain runs at a time.
     */
    boolean isgetCalling = false;

    /**
     * Selects which field the shared date listener writes to: 0 for Date_Of_Disability, 1 for
     * Date_First_Payment, 2 for Date_Paid. Each field's click listener sets it just before it
     * opens the picker.
     */
    int date_index = 0;
    /**
     * One listener serves all three date fields and writes the date as MM/dd/yyyy text, the same
     * text that submitTexasForm later sends.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int year, int month, int day) {

            // DatePicker months are zero-based, so one is added. Single digits are zero-padded:
            // month 0 and day 7 become "01" and "07".
            String months = String.valueOf(month+1);
            if(months.length() == 1){
                months = "0" + months;
            }

            String dayy = String.valueOf(day);
            if(dayy.length() == 1){
                dayy = "0" + dayy;
            }

            // Any index other than 0, 1 or 2 writes nothing.
            if(date_index == 0) {
                Date_Of_Disability.setText(months + "/" + dayy + "/" + year);
            }else if(date_index == 1){
                Date_First_Payment.setText(months + "/" + dayy + "/" + year);
            }else if(date_index == 2){
                Date_Paid.setText(months + "/" + dayy + "/" + year);
            }

        }
    };

    TextView Date_Of_Disability,Date_First_Payment,Date_Paid;
    /**
     * Each spinner is backed by a pair of parallel lists: labels for display and server ids at the
     * same index.
     */
    Spinner Previously_Medical,Payment_Type_Id,Benifits_For_Id;
    EditText Average_Weekly_Wage,Weekly_Benifit,Amount_Paid,Penality_Paid,Benifits_Payable_From,Partial_Disability,Partial_Disability_To,
            Partial_Disability_Weeks,Until;
    boolean isMandatorySatisfied = false;
    private ArrayList<String> workstatus = new ArrayList<>();
    private ArrayList<String> workstatusid = new ArrayList<>();

    /**
     * Yes/no choices for Previously_Medical, filled by getYesNo in server order with no
     * placeholder entry.
     */
    private ArrayList<String> yesno = new ArrayList<>();
    private ArrayList<String> yesnoid = new ArrayList<>();

    /**
     * Payment type choices for Payment_Type_Id, filled by getTreatment in server order with no
     * placeholder entry.
     */
    private ArrayList<String> payment = new ArrayList<>();
    private ArrayList<String> paymentid = new ArrayList<>();

    /**
     * Benefit choices for Benifits_For_Id. Index 0 always holds the "Select"/"0" placeholder that
     * getBenifitsFor adds before the server entries.
     */
    private ArrayList<String> benefits = new ArrayList<>();
    private ArrayList<String> benefitsid = new ArrayList<>();

    /**
     * Stores page and title in the fragment arguments under the keys that onCreate reads back.
     * Arguments are restored by the framework when it re-creates the fragment.
     */
    public static GAPageSix newInstance(int page, String title) {
        GAPageSix fragmentFirst = new GAPageSix();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance; without arguments, getArguments() returns
        // null.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ga_form_page_six, container, false);

        Date_Of_Disability = (TextView)view.findViewById(R.id.Date_Of_Disability);
        Date_First_Payment = (TextView)view.findViewById(R.id.Date_First_Payment);
        Date_Paid = (TextView)view.findViewById(R.id.Date_Paid);

        Previously_Medical = (Spinner)view.findViewById(R.id.Previously_Medical);
        Payment_Type_Id = (Spinner)view.findViewById(R.id.Payment_Type_Id);
        Benifits_For_Id = (Spinner)view.findViewById(R.id.Benifits_For_Id);

        Average_Weekly_Wage = view.findViewById(R.id.Average_Weekly_Wage);
        Weekly_Benifit  = view.findViewById(R.id.Weekly_Benifit);
        Amount_Paid  = view.findViewById(R.id.Amount_Paid);
        Penality_Paid  = view.findViewById(R.id.Penality_Paid);
        Benifits_Payable_From  = view.findViewById(R.id.Benifits_Payable_From);
        Partial_Disability  = view.findViewById(R.id.Partial_Disability);
        Partial_Disability_To  = view.findViewById(R.id.Partial_Disability_To);
        Partial_Disability_Weeks  = view.findViewById(R.id.Partial_Disability_Weeks);
        Until  = view.findViewById(R.id.Until);



        btn_continue = (Button)view.findViewById(R.id.btn_continue);
        // Continue goes through validateForm, which posts the page straight away.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });


        btn_later = (Button)view.findViewById(R.id.btn_later);
        // The later button is made visible only when the shared config's georgia_form object has
        // completeLater_YN set to true. A missing object or key throws, the error is printed, and
        // the button keeps its visibility from the layout.
        try {
            if (AppController.getInstance().manAll.getJSONObject("georgia_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Casts the host to GeorgiaFormActivity, which is where "complete later" is handled.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GeorgiaFormActivity)getActivity()).continueLaterClicked();
            }
        });

        // Setting date_index before opening the picker is what sends the picked date to this field
        // rather than to the last one touched.
        Date_Of_Disability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index = 0;
                loaddatepicker();
            }
        });

        Date_First_Payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index = 1;
                loaddatepicker();
            }
        });

        Date_Paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index = 2;
                loaddatepicker();
            }
        });

        // Loads the spinner lists and then the saved values each time the view is built. If a
        // chain is still running, isgetCalling turns this call into a no-op.
        getSpinnerValues();

        return view;
    }

    /**
     * Always opens at the current date from Calendar, not at the date already shown in the field.
     */
    private void loaddatepicker(){
        Calendar cal;
        int day;
        int month;
        int year;
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        // The picked year, month and day are passed to myDateListener, which formats them into the
        // field chosen by date_index.
        DatePickerDialog datepick = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        datepick.show();
    }

    /**
     * Maps a "Select" value, compared ignoring case, to an empty string and returns any other
     * value through String.valueOf, so null becomes the text "null".
     */
    private String formatValue(Object value){

        String val = "";
        if(String.valueOf(value).equalsIgnoreCase("Select")) {
            val = "";
        }else{
            val = String.valueOf(value);
        }

        return val;
    }

    /**
     * Sends every field of this page as it stands. Dates go in the MM/dd/yyyy text shown in the
     * view, and spinners are sent as the server id at the selected position, not as the label,
     * or as "0" while their list has not loaded.
     */
    private void submitTexasForm(){

        // Text fields are sent trimmed, exactly as typed. No parsing or number checks are done
        // here.
        JSONObject jsonObject = new JSONObject();
        try {
            // The visit id comes from SharedPrefManager, the same source getValues and the list
            // requests use, so the saved record matches the one loaded.
            jsonObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObject.put("Date_Of_Disability", Date_Of_Disability.getText().toString().trim());
            jsonObject.put("Date_First_Payment", Date_First_Payment.getText().toString().trim());
            jsonObject.put("Date_Paid", Date_Paid.getText().toString().trim());
            // Spinners are sent as the id at the selected position. For Benifits_For_Id, position
            // 0 is the placeholder, so id "0" is sent when nothing is chosen.
            jsonObject.put("Previously_Medical", Utils.idAt(yesnoid, Previously_Medical.getSelectedItemPosition()));
            jsonObject.put("Payment_Type_Id", Utils.idAt(paymentid, Payment_Type_Id.getSelectedItemPosition()));
            jsonObject.put("Benifits_For_Id",Utils.idAt(benefitsid, Benifits_For_Id.getSelectedItemPosition()));
            jsonObject.put("Average_Weekly_Wage", Average_Weekly_Wage.getText().toString().trim());
            jsonObject.put("Weekly_Benifit", Weekly_Benifit.getText().toString().trim());
            jsonObject.put("Amount_Paid", Amount_Paid.getText().toString().trim());
            jsonObject.put("Penality_Paid", Penality_Paid.getText().toString().trim());
            jsonObject.put("Benifits_Payable_From", Benifits_Payable_From.getText().toString().trim());
            jsonObject.put("Partial_Disability", Partial_Disability.getText().toString().trim());
            jsonObject.put("Partial_Disability_To", Partial_Disability_To.getText().toString().trim());
            jsonObject.put("Partial_Disability_Weeks", Partial_Disability_Weeks.getText().toString().trim());
            jsonObject.put("Until", Until.getText().toString().trim());
            jsonObject.put("Mode", "app");


            // The form object is wrapped with the user key as sKey under oGeorgiaForm.
            JSONObject requestobj = new JSONObject();
            requestobj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            requestobj.put("oGeorgiaForm", jsonObject);
            Log.d("CA",requestobj.toString());
            String url = CONSTANTS.GA_PAGE_SIX;
            // On success the activity moves to page index 5. If the fragment has left its activity
            // by then, getActivity() is null, and the resulting exception is caught and printed.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, requestobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        ((GeorgiaFormActivity) getActivity()).moveToNextPage(5);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            // Only the put calls throw JSONException. In that case the request is never sent and
            // the page stays as it is.
            e.printStackTrace();
        }
    }



    /**
     * Starts the load chain getYesNo, getTreatment, getBenifitsFor, then getValues. The flag is
     * cleared in the getValues callback, or when a list arrives after the page has left its
     * activity. If a step's list comes back empty or unreadable, the chain stops there and the
     * flag is cleared, so a later call can run the chain again.
     */
    public void getSpinnerValues(){
        // A call made while the chain is running does nothing, so spinners are not reloaded twice
        // at the same time.
        if(!isgetCalling){
            isgetCalling = true;
            getYesNo();
        }
    }


    /**
     * The continue button goes straight to submitTexasForm; no field is checked first.
     */
    private void validateForm(){
        submitTexasForm();
    }






    /**
     * Builds a custom error dialog whose icon and content slide in when shown and slide out on OK.
     * Failures, such as a missing activity, are caught and printed.
     */
    private void showValidationAlert(String message){
        try {
            final android.app.Dialog dialog = new android.app.Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtvw_popError = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtvw_popError.setText("Error");
            tverrormessage.setText(message);

            final ImageView image = (ImageView) dialog.findViewById(R.id.imgPopUp);
            image.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animslide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animslide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation animup1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation animup2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // The exit animations start first, and the dismissal waits 500 ms so they can play
            // before the dialog goes away.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    image.startAnimation(animslide_down_exit);
                    ll_content_view.startAnimation(animslide_up_exit);

                    // Handler() binds to the calling thread's looper, which is the main thread
                    // inside a click callback.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // The entry animations start after show() so the views are attached when they run.
            image.startAnimation(animup1);
            ll_content_view.startAnimation(animup2);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Last step of the load chain: fetches the saved page for this visit and fills every field. It
     * must run after the three list requests, because spinner selection is looked up in their id
     * lists.
     */
    public void getValues()
    {
        JSONObject jsonParams = new JSONObject();
        try {

            jsonParams.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonParams.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", jsonParams.toString());
            Log.d("fed_url: ", CONSTANTS.GA_PAGE_SIX_GET);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_PAGE_SIX_GET, jsonParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        Log.d("ca_one", result.toString());
                        // The response must hold an object "d". Each getString throws if its key
                        // is missing. That stops the filling at that field, and every later field
                        // keeps its previous text or selection.
                        JSONObject dobj = result.getJSONObject("d");

                        Date_Of_Disability.setText(dobj.getString("Date_Of_Disability"));
                        Date_First_Payment.setText(dobj.getString("Date_First_Payment"));
                        Date_Paid.setText(dobj.getString("Date_Paid"));
                        Average_Weekly_Wage.setText(dobj.getString("Average_Weekly_Wage"));
                        Weekly_Benifit.setText(dobj.getString("Weekly_Benifit"));
                        Amount_Paid.setText(dobj.getString("Amount_Paid"));
                        Penality_Paid.setText(dobj.getString("Penality_Paid"));
                        Benifits_Payable_From.setText(dobj.getString("Benifits_Payable_From"));
                        Partial_Disability.setText(dobj.getString("Partial_Disability"));
                        Partial_Disability_To.setText(dobj.getString("Partial_Disability_To"));
                        Partial_Disability_Weeks.setText(dobj.getString("Partial_Disability_Weeks"));
                        Until.setText(dobj.getString("Until"));

                        // Turns the saved id into a spinner position through the parallel id list.
                        // For example, if yesnoid is ["1","2"] and the saved value is "2",
                        // position 1 is selected. An unknown id selects position 0, which is the
                        // placeholder only for Benifits_For_Id.
                        if (yesnoid.contains(dobj.getString("Previously_Medical"))) {
                            int pos = yesnoid.indexOf(dobj.getString("Previously_Medical"));
                            Previously_Medical.setSelection(pos);
                        } else {
                            Previously_Medical.setSelection(0);
                        }

                        if (paymentid.contains(dobj.getString("Payment_Type_Id"))) {
                            int pos = paymentid.indexOf(dobj.getString("Payment_Type_Id"));
                            Payment_Type_Id.setSelection(pos);
                        } else {
                            Payment_Type_Id.setSelection(0);
                        }


                        if (benefitsid.contains(dobj.getString("Benifits_For_Id"))) {
                            int pos = benefitsid.indexOf(dobj.getString("Benifits_For_Id"));
                            Benifits_For_Id.setSelection(pos);
                        } else {
                            Benifits_For_Id.setSelection(0);
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Cleared after every outcome, including a parse exception, so a later
                    // getSpinnerValues can run the chain again.
                    isgetCalling = false;
                    return null ;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * First step of the chain: loads the yes/no choices for Previously_Medical and then starts
     * getTreatment.
     */
    public void getYesNo() {
        try {


            // Both lists are cleared before the request so that a rerun of the chain does not
            // append duplicates.
            yesno.clear();
            yesnoid.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jsonParams = new JSONObject(params);
            Log.d("parameters: ", jsonParams.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, jsonParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // Once the fragment has left its activity, there is no context for the
                    // adapter. The chain stops here and the flag is reset.
                    if (getActivity() == null) {
                        isgetCalling = false;
                        return null;
                    }

                    try {
                        // The response is parsed again from its text. The length check only skips
                        // parsing of an empty body.
                        String result1 = result.toString();
                        if (result1 != null && result1.length() != 0) {
                            JSONObject jsonObject = new JSONObject(result1);

                            // Expects "d" to be an array of objects with Test_Id and Test_Name. A
                            // missing key throws JSONException, which clears the flag, possibly
                            // after some items were already added.
                            JSONArray resultArray = jsonObject.getJSONArray("d");
                            if (resultArray.length() != 0) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject jsonobject = resultArray.getJSONObject(i);
                                    String id = jsonobject.getString("Test_Id");
                                    String name = jsonobject.getString("Test_Name");
                                    yesnoid.add(id);
                                    yesno.add(name);

                                }
                                // The adapter is built on the yesno list itself, so the spinner
                                // positions match yesnoid indices.
                                ArrayAdapter<String> systemAdapter
                                        = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                systemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Previously_Medical.setAdapter(systemAdapter);

                                // The next list is requested only after this one is set, which
                                // keeps the requests in order.
                                getTreatment();
                            } else {
                                // An empty list ends the chain here and allows a retry.
                                isgetCalling = false;
                            }
                        }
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
     * Second step of the chain: loads the payment types for Payment_Type_Id and then starts
     * getBenifitsFor.
     */
    public void getTreatment() {
        try {


            // Cleared before the request so a rerun does not append duplicates.
            payment.clear();
            paymentid.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jsonParams = new JSONObject(params);
            Log.d("parameters: ", jsonParams.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GA_PAYMENT_TYPE, jsonParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // Stops the chain and resets the flag if the fragment has left its activity.
                    if (getActivity() == null) {
                        isgetCalling = false;
                        return null;
                    }

                    try {
                        String result1 = result.toString();
                        if (result1 != null && result1.length() != 0) {
                            JSONObject jsonObject = new JSONObject(result1);

                            // Expects objects with Payment_Type_Id and Payment_Type in "d". A
                            // missing key throws and clears the flag.
                            JSONArray resultArray = jsonObject.getJSONArray("d");
                            if (resultArray.length() != 0) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject jsonobject = resultArray.getJSONObject(i);
                                    String id = jsonobject.getString("Payment_Type_Id");
                                    String name = jsonobject.getString("Payment_Type");
                                    paymentid.add(id);
                                    payment.add(name);

                                }
                                // No placeholder is added, so position 0 is the first payment type
                                // the server returns.
                                ArrayAdapter<String> systemAdapter
                                        = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, payment);
                                systemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Payment_Type_Id.setAdapter(systemAdapter);
                                // Moves on to the benefits list only after this spinner has its
                                // adapter.
                                getBenifitsFor();
                            } else {
                                // An empty payment list ends the chain and allows a retry.
                                isgetCalling = false;
                            }
                        }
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
     * Third step of the chain: loads the benefit choices for Benifits_For_Id and then starts
     * getValues.
     */
    public void getBenifitsFor() {
        try {


            // Cleared before the request so a rerun does not append duplicates.
            benefits.clear();
            benefitsid.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jsonParams = new JSONObject(params);
            Log.d("parameters: ", jsonParams.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GA_BENEFIT_TYPE, jsonParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // Stops the chain and resets the flag if the fragment has left its activity.
                    if (getActivity() == null) {
                        isgetCalling = false;
                        return null;
                    }

                    try {
                        String result1 = result.toString();
                        if (result1 != null && result1.length() != 0) {
                            JSONObject jsonObject = new JSONObject(result1);

                            JSONArray resultArray = jsonObject.getJSONArray("d");
                            if (resultArray.length() != 0) {

                                // The placeholder takes index 0, which shifts the server entries
                                // by one. With two server entries the lists hold three items, and
                                // server item i sits at position i+1.
                                benefitsid.add("0");
                                benefits.add("Select");

                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject jsonobject = resultArray.getJSONObject(i);
                                    // Each object in "d" must have Benifits_For_Id and
                                    // Benifits_For. A missing key throws and clears the flag.
                                    String id = jsonobject.getString("Benifits_For_Id");
                                    String name = jsonobject.getString("Benifits_For");
                                    benefitsid.add(id);
                                    benefits.add(name);

                                }
                                ArrayAdapter<String> systemAdapter
                                        = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, benefits);
                                systemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Benifits_For_Id.setAdapter(systemAdapter);

                                // The saved values are fetched only now, once all three id lists
                                // are filled.
                                getValues();
                            } else {
                                // An empty benefits list ends the chain without loading the saved
                                // values, and the flag is reset.
                                isgetCalling = false;
                            }
                        }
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
}
