/*
 * Second page of a multi-page claim form, held in a fragment that loads saved answers from the
 * server, marks fields as mandatory from app-wide configuration, validates them and posts them
 * back. onCreateView binds the views and builds mandatoryFeilds, then reads the "Page2" entries
 * from the "froi_form" configuration into CAMandatory and CAMandatoryMessages and calls
 * getSpinnerValues to fetch the stored values. The continue button runs validateForm, which calls
 * submitTexasForm only when every check passes; a successful post asks the hosting
 * FROIFormActivity to move to the next page. Both policy date fields share one DatePickerDialog
 * listener, and date_index records which field is being filled.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FROIPageTwo extends Fragment {

    // Store instance variables
    private String title;
    /**
     * Read from the arguments in onCreate but not used elsewhere in this class.
     */
    private int page;
    Button btn_continue,btn_later;
    /**
     * Guards getSpinnerValues so that a second fetch is not started while one is in flight; it is
     * cleared in getValues' success callback.
     */
    boolean isgetCalling =false;

    /**
     * Stores page and title in the fragment arguments under "someInt" and "someTitle", which
     * onCreate reads back; arguments are kept by the framework when the fragment is recreated.
     */
    public static FROIPageTwo newInstance(int page, String title) {
        FROIPageTwo fragmentFirst = new FROIPageTwo();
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
        // getArguments() is only set by newInstance, so creating this fragment any other way makes
        // this line throw; a missing "someInt" defaults to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.froi_form_page_two, container, false);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_later=(Button)view.findViewById(R.id.btn_later);
        // The "complete later" button is shown only when the "completeLater_YN" flag is true; if
        // the key or object is missing the exception is caught and the layout's own visibility
        // stays.
        try{
            if (AppController.getInstance().manAll.getJSONObject("froi_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        // The cast requires the hosting activity to be a FROIFormActivity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FROIFormActivity)getActivity()).continueLaterClicked();
            }
        });
        Carrier_Address=(EditText)view.findViewById(R.id.Carrier_Address);
        Carrier_Phone_Number=(EditText)view.findViewById(R.id.Carrier_Phone_Number);
        Carrier_Fein=(EditText)view.findViewById(R.id.Carrier_Fein);

        Policy_From=(TextView) view.findViewById(R.id.Policy_From);
        Policy_To=(TextView) view.findViewById(R.id.Policy_To);
        Self_Insurance_YN=(CheckBox) view.findViewById(R.id.Self_Insurance_YN);
        Policy_Number=(EditText)view.findViewById(R.id.Policy_Number);
        Claims_Address=(EditText)view.findViewById(R.id.Claims_Address);
        Claims_Phone_Number=(EditText)view.findViewById(R.id.Claims_Phone_Number);
        Claims_Fein=(EditText)view.findViewById(R.id.Claims_Fein);
        Agent_Name=(EditText)view.findViewById(R.id.Agent_Name);
        Agent_Code=(EditText)view.findViewById(R.id.Agent_Code);


        // Each date field sets date_index before opening the picker, so the shared myDateListener
        // knows which TextView to write.
        Policy_From.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index =1;
                loaddatepicker();
            }
        });

        Policy_To.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_index =2;
               loaddatepicker();
            }
        });

        // The list is a field and onCreateView can run again on the same instance when the view is
        // recreated, so clearing it keeps the entries from being added twice.
        mandatoryFeilds.clear();
        // List order is the order validateForm checks fields in, and so decides which alert the
        // user sees first; the tags must match the "name" values in the configuration and the keys
        // sent and received.
        mandatoryFeilds.add(new MandatoryFeilds(Carrier_Address, "Carrier_Address", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Carrier_Phone_Number, "Carrier_Phone_Number", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Policy_From, "Policy_From", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Policy_To, "Policy_To", ""));

        mandatoryFeilds.add(new MandatoryFeilds(Claims_Address, "Claims_Address", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Claims_Phone_Number, "Claims_Phone_Number", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Carrier_Fein, "Carrier_Fein", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Policy_Number, "Policy_Number", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Claims_Fein, "Claims_Fein", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Agent_Name, "Agent_Name", ""));
        mandatoryFeilds.add(new MandatoryFeilds(Agent_Code, "Agent_Code", ""));

        try{
            // Each configuration entry must have "id", "name" and "validate_message"; a missing
            // key throws, and the catch below skips the rest of the loop and the marking step.
            JSONArray jsonArray = AppController.getInstance().manAll.getJSONObject("froi_form").getJSONArray("Page2");

            for(int i=0; i<jsonArray.length();i++){
                String id          = jsonArray.getJSONObject(i).getString("id");
                String name        = jsonArray.getJSONObject(i).getString("name");
                String message     = jsonArray.getJSONObject(i).getString("validate_message");

                // The message keyed by field name is what validateForm shows when that field
                // fails.
                CAMandatoryMessages.put(name,message);
                CAMandatory.add(name);

                Log.d(id,name+"->"+message);
            }


            // Only fields whose tag appears in the configuration are passed to
            // Utils.setSPMandatoryDynamic; entries with type 2 are skipped here, type 0 passes id
            // and other types pass ide.
            for(int i=0;i<mandatoryFeilds.size();i++){
                Log.d(String.valueOf(i),mandatoryFeilds.get(i).tag);
                if(CAMandatory.contains(mandatoryFeilds.get(i).tag)){
                    Log.d("i",mandatoryFeilds.get(i).tag);
                    if (mandatoryFeilds.get(i).type != 2) Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide);
                }
                else{
                    Log.d("else",mandatoryFeilds.get(i).tag);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Starts loading the saved values for this visit once the views exist, because getValues
        // writes into them.
        getSpinnerValues();
        return view;

    }

    EditText Carrier_Address,Carrier_Phone_Number,Carrier_Fein,Policy_Number,Claims_Address,Claims_Phone_Number,
    Claims_Fein,Agent_Name,Agent_Code;

    CheckBox Self_Insurance_YN;

    TextView Policy_To,Policy_From;
    int date_index=0;
    /**
     * Filled in onCreateView; validateForm walks it in this order.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    ArrayList<String> CAMandatory = new ArrayList<>();
    HashMap<String, String> CAMandatoryMessages = new HashMap<>();

    /**
     * Returns an empty string when the value reads "Select" in any letter case, otherwise
     * String.valueOf of it, so a null argument becomes "null".
     */
    private String formatValue(Object str) {
        if (String.valueOf(str).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(str);
        }
    }

    boolean form_submitted=false;

    /**
     * Builds the form object from the current view contents and posts it; the date fields are sent
     * as the MM/dd/yyyy text the picker wrote.
     */
    private void submitTexasForm() {

            JSONObject oForm = new JSONObject();


        try {
            // The visit id comes from shared preferences and ties this page's data to the visit
            // that getValues loaded.
            oForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm.put("Mode", "app");

            oForm.put("Carrier_Address", Carrier_Address.getText().toString());
            oForm.put("Carrier_Phone_Number", Carrier_Phone_Number.getText().toString());
            oForm.put("Carrier_Fein", Carrier_Fein.getText().toString());

            oForm.put("Policy_From", Policy_From.getText().toString());
            oForm.put("Policy_To", Policy_To.getText().toString());
            // Sent as a JSON boolean, unlike the other fields, which are strings.
            oForm.put("Self_Insurance_YN", Self_Insurance_YN.isChecked());

            oForm.put("Policy_Number",Policy_Number.getText().toString());
            oForm.put("Claims_Address",Claims_Address.getText().toString());
            oForm.put("Claims_Phone_Number", Claims_Phone_Number.getText().toString());
            oForm.put("Claims_Fein",Claims_Fein.getText().toString());
            oForm.put("Agent_Name", Agent_Name.getText().toString());
            oForm.put("Agent_Code", Agent_Code.getText().toString());


            // The request wraps the form under "oFROIForm" next to the user's id in "sKey".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("oFROIForm", oForm);

            Log.d("oForm_Fedexform: ", jsonObject.toString());

            String url = CONSTANTS.FROI_PAGE_TWO;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    // getActivity() can be null once the fragment is detached, and the cast needs
                    // FROIFormActivity; either failure is caught here, so the page just does not
                    // advance.
                    try {
                        ((FROIFormActivity) getActivity()).moveToNextPage(1);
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
     * When a fetch is already running the call does nothing; otherwise it sets the flag and starts
     * one.
     */
    public void getSpinnerValues(){
        if (isgetCalling){
        }else {
            isgetCalling =true;
            getValues();
        }

    }
    boolean isMandatorySatisfied=false;


    /**
     * Resets the flag, then checks fields in list order and stops at the first failure, so only
     * one alert is shown per tap.
     */
    private void validateForm() {
        try {
            isMandatorySatisfied = true;
            for (int i = 0; i < mandatoryFeilds.size(); i++) {
                Log.d("else", mandatoryFeilds.get(i).tag);
                // The Policy_To entry checks the date pair instead of the mandatory rule: exactly
                // one date filled gives a "select" alert, and both filled with
                // compareDatesByCompareTo true gives the configured "date_validation" message.
                // When both are empty this entry passes.
                if(mandatoryFeilds.get(i).tag.equals("Policy_To")){
                    if (Policy_From.getText().toString().equals("") && !Policy_To.getText().toString().equals("")) {
                        isMandatorySatisfied = false;
                        showValidationAlert("Please select Policy From Date");
                        break;
                    }

                    else if (!Policy_From.getText().toString().equals("") && Policy_To.getText().toString().equals("")) {
                        isMandatorySatisfied = false;
                        showValidationAlert("Please select Policy To Date");
                        break;
                    }

                    else if (!Policy_From.getText().toString().equals("") && !Policy_To.getText().toString().equals("") && compareDatesByCompareTo(Policy_From.getText().toString(),Policy_To.getText().toString())) {
                        isMandatorySatisfied = false;
                        showValidationAlert(AppController.getInstance().manAll.getJSONObject("froi_form").getString("date_validation"));
                        break;
                    }
                } else if(CAMandatory.contains(mandatoryFeilds.get(i).tag)) {
                    // Type 2 entries pass when the ids spinner is past position 0; other entries
                    // go to Utils.isMandatorySatisfied with id for type 0 or ide otherwise.
                    if (!(mandatoryFeilds.get(i).type == 2 ? mandatoryFeilds.get(i).ids.getSelectedItemPosition() != 0 : Utils.isMandatorySatisfied(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide))) {
                        isMandatorySatisfied = false;
                        showValidationAlert(CAMandatoryMessages.get(mandatoryFeilds.get(i).tag));
                        break;
                    }
                }
            }

            // Reached with the flag still true only when the loop ran to the end; a thrown
            // exception, such as a missing "date_validation" key, is caught and nothing is
            // submitted.
            if (isMandatorySatisfied) {
                submitTexasForm();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the same three date-pair checks as validateForm but only shows the alert and does not
     * submit.
     */
    private void validateFormnew() {
        try{
            if (Policy_From.getText().toString().equals("") && !Policy_To.getText().toString().equals("")) {
                showValidationAlert("Please select Policy From Date");
            } else if (!Policy_From.getText().toString().equals("") && Policy_To.getText().toString().equals("")) {
                showValidationAlert("Please select Policy To Date");
            } else if (!Policy_From.getText().toString().equals("") && !Policy_To.getText().toString().equals("") && compareDatesByCompareTo(Policy_From.getText().toString(),Policy_To.getText().toString())) {
                showValidationAlert(AppController.getInstance().manAll.getJSONObject("froi_form").getString("date_validation"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false only when the views have an empty From and a filled To, or when the first date
     * is strictly earlier than the second. Equal dates, a later first date and a parse failure
     * (the ParseException is caught) all fall through to return true, which validateForm treats as
     * a date error.
     */
    public boolean compareDatesByCompareTo(String strDate1, String strDate2) {

        if (Policy_From.getText().toString().equals("") && !Policy_To.getText().toString().equals("")) {
            return false;
        } else {
            // The pattern matches the text myDateListener writes, month first with a four-digit
            // year.
            DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date1;
            try {
                date1 = sdf.parse(strDate1);

                Date date2 = sdf.parse(strDate2);

                if (date1.compareTo(date2) == 0) {
                    System.out.println(sdf.format(date1) + " and " + sdf.format(date2) + " are equal to each other");
                } else if (date1.compareTo(date2) < 0) {
                    System.out.println(sdf.format(date1) + " is less than " + sdf.format(date2));
                    return false;
                } else if (date1.compareTo(date2) > 0) {
                    System.out.println(sdf.format(date1) + " is greater than " + sdf.format(date2));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return true;
        }
    }


    /**
     * Builds a custom error dialog with the given message, shows it and plays slide-in animations
     * on the icon and content.
     */
    private void showValidationAlert(String alertMessage) {
        try {
            final Dialog mDialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            mDialog.setContentView(R.layout.error_message_alert_new);
            // Called before show(), while the dialog is not yet showing.
            mDialog.dismiss();
            final TextView tvok = (TextView) mDialog.findViewById(R.id.tvpoperrorok);
            final TextView mTextView = (TextView) mDialog.findViewById(R.id.tverrormessage);
            mTextView.setText(alertMessage);
            final TextView txt_title = (TextView) mDialog.findViewById(R.id.txtPoptittle);
            txt_title.setText("Error");

            final ImageView imageView = (ImageView) mDialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) mDialog.findViewById(R.id.ll_content_view);
            Animation animSlideDownMessage = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            Animation animSlideUpMessage = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            Animation animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            // Tapping OK plays the exit animations and dismisses only after 500 ms so the
            // animations can be seen; Handler() binds to the looper of the thread running the
            // click, which is the main thread.
            tvok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v) {
                    imageView.startAnimation(animSlideDownMessage);
                    ll_content_view.startAnimation(animSlideUpMessage);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mDialog.dismiss();

                        }

                    }, 500);
                }
            });

            mDialog.show();
            imageView.startAnimation(animSlideDown);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and visit id, then copies the "d" object of the response into the views.
     */
    public void getValues(){

        final JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("sKey",  SharedPrefManager.getInstance(getActivity()).getUserID());

            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", jsonObject.toString());

            // Runs on the network callback; the views written there are the ones bound in
            // onCreateView.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FROI_PAGE_TWO_GET
                    , jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                    try {

                        Log.d("fed_two", jsonObject.toString());


                        // getString and getBoolean throw on a missing key, so the fields are
                        // filled in this order up to the first missing one, and the catch leaves
                        // the rest as they were.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("d");

                        Carrier_Address.setText(jsonObject1.getString("Carrier_Address"));
                        Carrier_Phone_Number.setText(jsonObject1.getString("Carrier_Phone_Number"));
                        Carrier_Fein.setText(jsonObject1.getString("Carrier_Fein"));

                        Policy_From.setText(jsonObject1.getString("Policy_From"));
                        Policy_To.setText(jsonObject1.getString("Policy_To"));
                        Self_Insurance_YN.setChecked(jsonObject1.getBoolean("Self_Insurance_YN"));
                        Policy_Number.setText(jsonObject1.getString("Policy_Number"));
                        Claims_Address.setText(jsonObject1.getString("Claims_Address"));
                        Claims_Phone_Number.setText(jsonObject1.getString("Claims_Phone_Number"));

                        Claims_Fein.setText(jsonObject1.getString("Claims_Fein"));
                        Agent_Name.setText(jsonObject1.getString("Agent_Name"));
                        Agent_Code.setText(jsonObject1.getString("Agent_Code"));


                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Cleared after the try block so the guard in getSpinnerValues is released
                    // even when parsing the response fails.
                    isgetCalling =false;
                    return null;
                }
            });




        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the MM/dd/yyyy text from the picker's values and writes it to the field chosen by
     * date_index; any value other than 1 or 2 writes nothing.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month,
                              int day) {
            // DatePicker months start at 0, so 1 is added; month 0 becomes "1" and is then padded
            // to "01".
            String month_ = String.valueOf(month+1);
            if (month_.length()==1){
                month_="0"+month_;
            }
            // Days are padded the same way, so day 5 of month 0 gives "01/05/" followed by the
            // year.
            String day_ = String.valueOf(day);
            if (day_.length()==1){
                day_="0"+day_;
            }

            String date_str = month_+"/"+day_+"/"+year;

                if (date_index ==1) {
                    Policy_From.setText(date_str);
                }else if (date_index ==2) {
                    Policy_To.setText(date_str);
                }

        }
    };

    /**
     * The picker always opens on today's date, not on the date already in the field.
     */
    private void loaddatepicker(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                myDateListener, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

}
