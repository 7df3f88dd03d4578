/*
 * Runs the first page of a multi-page Oregon form inside a fragment, and works against the server
 * in a fixed order. When the view is built, getValues requests the gender list and fills the
 * parallel gender/genderId lists. Only after that does it fetch the visit's saved answers, so the
 * saved Sex_ID can be matched to a spinner position. Continue checks the phone length, posts every
 * field nested under "oForm_OregonForm", and on success asks the host OregonFormActivity to move
 * to the next page. The isgetCalling flag, shared between these callbacks, keeps a second load
 * from overlapping a running one.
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

public class OregonPageOne extends Fragment {
    TextView txtNameOfInjuredWorker, txtSSN, txtLastDateWorked;
    Button btn_continue, btn_later;
    EditText edtClaimNumber, edtWCD, edtPolicy, edtWorkersStreet, edtWorkersTelephone, edtOccupation, edtCompanyName, edtInsurerName;
    Spinner sp_language, sp_gender;
    /**
     * isgetCalling stops a second load from starting while one is running. It is cleared when the
     * saved-values callback finishes, or when the gender list comes back empty or fails to parse.
     */
    boolean isgetCalling = false, hadRestrictions = false, form_submitted = false;
    private int page;
    private String title;
    /**
     * gender and genderId are parallel lists: entry i of one always pairs with entry i of the
     * other, and both start with the "Select"/"0" placeholder. A spinner position therefore
     * indexes the id directly. For example, a server list Male(1), Female(2) gives [Select, Male,
     * Female] and [0, 1, 2], so position 2 pairs with "2".
     */
    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();

    /**
     * Stores page and title under "someInt" and "someTitle", which onCreate reads back. Putting
     * them in the argument bundle lets them survive the framework recreating the fragment.
     */
    public static OregonPageOne newInstance(int page, String title) {
        OregonPageOne pageFragment = new OregonPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a null check, so the fragment must be created
        // through newInstance.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oregon_form_page, container, false);

        txtNameOfInjuredWorker = view.findViewById(R.id.txtNameOfInjuredWorker);
        txtSSN = view.findViewById(R.id.txtSSN);
        txtLastDateWorked = view.findViewById(R.id.txtLastDateWorked);
        sp_language = view.findViewById(R.id.sp_language);
        sp_gender = view.findViewById(R.id.sp_gender);

        // The language spinner starts with the constant list and is never user-editable. Once the
        // saved values arrive, it is replaced by a one-item list holding the stored language.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, WA_FORM_CONSTANTS.language);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_language.setAdapter(adapter);
        sp_language.setEnabled(false);

        edtWCD = view.findViewById(R.id.edtWCD);
        edtPolicy = view.findViewById(R.id.edtPolicy);
        edtClaimNumber = view.findViewById(R.id.edtClaimNumber);
        edtWorkersTelephone = view.findViewById(R.id.edtWorkersTelephone);
        edtWorkersStreet = view.findViewById(R.id.edtWorkersStreet);
        edtOccupation = view.findViewById(R.id.edtOccupation);
        edtCompanyName = view.findViewById(R.id.edtCompanyName);
        edtInsurerName = view.findViewById(R.id.edtInsurerName);

        Utils.enableScroll(edtWorkersStreet);
        Utils.enableScroll(edtCompanyName);
        Utils.enableScroll(edtInsurerName);


        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);

        // Shows btn_later only when the "oregon_form" entry of manAll has completeLater_YN true.
        // If the key is missing or not a boolean, the exception is caught and the button keeps the
        // visibility the layout gives it.
        try {
            JSONObject obj = AppController.getInstance().manAll.getJSONObject("oregon_form");
            boolean completeLater_YN = obj.getBoolean("completeLater_YN");
            if(completeLater_YN)
                btn_later.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host activity must be an OregonFormActivity, otherwise this cast throws when the
        // button is tapped.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OregonFormActivity)getActivity()).continueLaterClicked();
            }
        });
        txtLastDateWorked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                loaddatepicker();
            }
        });
        // Starts the gender-then-saved-values load every time the view is created. The
        // isgetCalling guard in getValues skips it if a load is already running.
        getValues();
        return view;
    }

    /**
     * Maps the spinner placeholder "Select", in any letter case, to an empty string so the
     * placeholder is never submitted as a real value. A null selection becomes the text "null"
     * through String.valueOf.
     */
    private String formatValue(Object value){
        if(String.valueOf(value).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(value);
    }

    /**
     * Builds the page payload from the current widget contents and posts it wrapped with the user
     * id as sKey. The success callback moves the host activity past page 0. Any failure there,
     * such as a detached activity, is caught and printed rather than crashing.
     */
    private void submitTexasForm(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObject.put("Worker_Address", edtWorkersStreet.getText().toString());
            jsonObject.put("Worker_Phone_Number", edtWorkersTelephone.getText().toString());
            jsonObject.put("Language", formatValue(sp_language.getSelectedItem()) );
            // The selected spinner position is passed with genderId, relying on the two lists
            // staying aligned.
            jsonObject.put("Sex_ID", Utils.idAt(genderId, sp_gender.getSelectedItemPosition()));
            jsonObject.put("Claim_Number", edtClaimNumber.getText().toString());
            jsonObject.put("Policy_No", edtPolicy.getText().toString());
            jsonObject.put("WCD_Employer_No", edtWCD.getText().toString());
            jsonObject.put("Worker_Occupation", edtOccupation.getText().toString());
            // Sends the date text as shown: MM/dd/yyyy when chosen through the picker, or whatever
            // form the server returned when loaded.
            jsonObject.put("Last_Date_Worked", txtLastDateWorked.getText().toString());
            jsonObject.put("Insurance_Company", edtCompanyName.getText().toString());
            jsonObject.put("Workers_Comp_Insurer_Name", edtInsurerName.getText().toString());
            
            jsonObject.put("Mode", "app");

            JSONObject oObject = new JSONObject();
            oObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            oObject.put("oForm_OregonForm", jsonObject);
            Log.d("oForm_OregonForm: ", "submitting page one");
            String url = CONSTANTS.ORFORM_PAGE_ONE;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, oObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        ((OregonFormActivity)getActivity()).moveToNextPage(0);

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

    public void getValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getGender();
        }
    }

    private void validateForm() {

        // The phone is optional. An empty or blank field submits directly, and a non-blank one
        // must be exactly 10 characters after trimming. For example, "5035551234" passes, while
        // "503-555-1234" (12 characters) shows the alert and stops.
        if (!edtWorkersTelephone.getText().toString().trim().equals("")){
            if (edtWorkersTelephone.getText().toString().trim().length()!= 10){
                showValidationAlert("Worker's Phone must contain 10 digits");
                return;
            }
            else{
                submitTexasForm();
            }
        } else{
            submitTexasForm();
        }
    }


    /**
     * Shows a custom error dialog, then plays slide-in animations on its icon and content after
     * show(). Any missing view or resource exception is caught so validation never crashes the
     * page.
     */
    private void showValidationAlert(String message){
        try
        {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

            final TextView tvMessage = dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(message);



            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource( R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation animSlideDownPopup = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation animSlideUpPopup = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            final Animation animSlideDownPopup1 = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            final Animation animSlideUpPopup1 = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            // Tapping OK plays the exit animations first. Dismissal is delayed 500 ms so the
            // animations can run before the window disappears.
            tvpoperrorok.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(animSlideDownPopup);
                    ll_content_view.startAnimation(animSlideUpPopup);
                    // The no-argument Handler binds to the current thread's looper, which here is
                    // the main thread running the click.
                    final Handler handler = new Handler();
                    handler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imgPopUp.startAnimation(animSlideDownPopup1);
            ll_content_view.startAnimation(animSlideUpPopup1);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Both lists are cleared first so a repeated call does not append a second copy of every
     * option.
     */
    public void getGender() {
        try {
            gender.clear();
            genderId.clear();
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject jsonObject = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject.toString());
            String url = CONSTANTS.GET_GENDER;
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), url, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // A null or empty response, a missing "d" array, or a parse error all skip
                        // loading. Control then falls through to clear isgetCalling.
                        if (result != null && result.length() != 0) {
                            JSONObject jobj_response = new JSONObject(result);
                            JSONArray jarray_stat = jobj_response.getJSONArray("d");
                            // The placeholder is added before any server entry so it always sits
                            // at index 0. setSelection(0) and formatValue depend on that position.
                            genderId.add("0");
                            gender.add("Select");

                            // The adapter is set and the saved values are fetched only when the
                            // server returns at least one gender. With an empty list, nothing
                            // loads and isgetCalling is cleared.
                            if (jarray_stat.length() != 0) {
                                for (int x = 0; x < jarray_stat.length(); x++) {
                                    JSONObject jobj_cat = jarray_stat.getJSONObject(x);
                                    String Sex_ID = jobj_cat.getString("Sex_ID");
                                    String Sex = jobj_cat.getString("Sex");
                                    // Entries named "other", in any case, are dropped from both
                                    // lists together, so the lists stay aligned.
                                    if(!Sex.equalsIgnoreCase("other")){
                                        genderId.add(Sex_ID);
                                        gender.add(Sex);
                                    }
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, gender);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_gender.setAdapter(adapter);
                                // The saved values are requested only after the adapter is in
                                // place, because their Sex_ID is looked up in genderId. The return
                                // skips clearing isgetCalling; the saved-values callback clears it
                                // instead.
                                getValuesAfterGender();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isgetCalling = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Blanks every field and resets the gender selection before the request. If the request fails
     * or returns partial data, no stale values from an earlier load remain.
     */
    public void getValuesAfterGender() {

        txtNameOfInjuredWorker.setText("");
        txtSSN.setText("");
        edtClaimNumber.setText("");
        edtWCD.setText("");
        edtPolicy.setText("");
        edtWorkersStreet.setText("");
        edtWorkersTelephone.setText("");
        edtOccupation.setText("");
        txtLastDateWorked.setText("" );
        edtCompanyName.setText("");
        edtInsurerName.setText("");
        sp_gender.setSelection(0);
        hadRestrictions = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", jsonObject.toString());
            String url = CONSTANTS.ORFORM_PAGE_ONE_GET;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("or_one", result.toString() );
                        // getString throws at the first missing key. Fields after that key keep
                        // the blank values set above, and the catch falls through to clear the
                        // flag.
                        JSONObject jsonObject = result.getJSONObject("d");
                        txtNameOfInjuredWorker.setText(jsonObject.getString("Worker_Name"));
                        txtSSN.setText(jsonObject.getString("SSN"));
                        edtClaimNumber.setText(jsonObject.getString("Claim_Number"));
                        edtWCD.setText(jsonObject.getString("WCD_Employer_No"));
                        edtPolicy.setText(jsonObject.getString("Policy_No"));
                        edtWorkersStreet.setText(jsonObject.getString("Worker_Address"));
                        edtWorkersTelephone.setText(jsonObject.getString("Worker_Phone_Number"));
                        edtOccupation.setText(jsonObject.getString("Worker_Occupation"));
                        txtLastDateWorked.setText( jsonObject.getString("Last_Date_Worked") );
                        edtCompanyName.setText(jsonObject.getString("Insurance_Company"));
                        edtInsurerName.setText(jsonObject.getString("Workers_Comp_Insurer_Name"));

                        // The language shown is the single stored value. Submission then sends
                        // exactly that string, or an empty string if it reads "Select".
                        ArrayList<String> languages = new ArrayList<>( );

                        languages.add( jsonObject.getString("Language") );
                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, languages);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_language.setAdapter(adapter);
                        sp_language.setEnabled(false);

                        // The saved Sex_ID's index in genderId is also its spinner position,
                        // because the lists are parallel. An id not in the list, including one
                        // belonging to a dropped "other" entry, selects the placeholder.
                        if(genderId.contains(jsonObject.getString("Sex_ID" ))){
                            sp_gender.setSelection( genderId.indexOf( jsonObject.getString("Sex_ID" )) );
                        }else{
                            sp_gender.setSelection( 0 );
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared whether or not parsing succeeded, so a later getValues call can run
                    // again.
                    isgetCalling = false;
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DatePicker months are zero-based, so 1 is added, and single-digit months and days are
     * zero-padded. For example, month index 2 and day 7 become "03/07/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear,
                              int dayOfMonth) {
            String month = String.valueOf( (monthOfYear + 1) );
            month = ( month.length() == 1)? "0".concat(month): month;
            String day = String.valueOf( dayOfMonth );
            day = ( day.length() == 1)? "0".concat(day): day;
            String Birthdate = month + "/" + day + "/" + year;
            txtLastDateWorked.setText(Birthdate);
        }
    };

    /**
     * Opens on today's date and caps the picker at the current time, so a future last-worked date
     * cannot be chosen.
     */
    private void loaddatepicker() {
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), myDateListener, yy, mm, dd);
        datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePicker.show();
    }

}
