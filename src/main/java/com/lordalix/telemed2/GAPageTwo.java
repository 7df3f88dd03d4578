/*
 * Shows and saves the second page of the Georgia form, which holds the employer's codes, address,
 * contact details and state. Opening the view starts a chain of server calls: getSpinnerValues
 * lets one load run at a time, getStates fills the state spinner, and its callback then calls
 * getValues to put the saved answers into the fields. The isgetCalling flag links these steps, and
 * the state and stateId lists must stay aligned by index. Continue posts the fields through
 * submitTexasForm, and on success the host GeorgiaFormActivity moves the pager on.
 */
package com.lordalix.telemed2;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//GAPageTwo
public class GAPageTwo extends Fragment {

    private int page;
    private String title;
    EditText Employer_Naics_Code,Employer_Nature_Of_Business,Employer_Mailing_Address,Employer_Phone_Number,Employer_Fein,
            Employer_City,Employer_Zip,Employer_Email_Address;
    Spinner Employer_State_Id;
    Button btn_continue,btn_later;
    /**
     * Set while the state list and saved values are loading, so a repeated getSpinnerValues call
     * does not start a second load. It is cleared when the saved-values callback finishes or when
     * the state reply cannot be parsed.
     */
    boolean isgetCalling=false;
    /**
     * state and stateId are parallel lists: spinner position i shows state[i] and stands for
     * stateId[i]. Index 0 holds the "Select"/"0" placeholder, and getStates rebuilds both lists on
     * each call.
     */
    private ArrayList<String> state = new ArrayList<>();
    private ArrayList<String> stateId = new ArrayList<>();
    boolean isMandatorySatisfied = false;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private ArrayList<String> workstatus = new ArrayList<>();
    private ArrayList<String> workstatusid = new ArrayList<>();

    // newInstance constructor for creating fragment with arguments
    public static GAPageTwo newInstance(int page, String title) {
        // The page number and title go into the arguments Bundle so they survive fragment
        // recreation, and onCreate reads them back under the same keys.
        GAPageTwo fragmentFirst = new GAPageTwo();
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
        // getArguments() returns null if the fragment was not made through newInstance, so this
        // line needs that path.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the fragment layout we defined above for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_form_page_two, container, false);
        Employer_Naics_Code = (EditText) view.findViewById(R.id.Employer_Naics_Code);
        Employer_Nature_Of_Business = (EditText) view.findViewById(R.id.Employer_Nature_Of_Business);
        Employer_Mailing_Address = (EditText) view.findViewById(R.id.Employer_Mailing_Address);
        Employer_Phone_Number = (EditText) view.findViewById(R.id.Employer_Phone_Number);
        Employer_Fein = (EditText) view.findViewById(R.id.Employer_Fein);
        Employer_City = (EditText) view.findViewById(R.id.Employer_City);
        Employer_Zip = (EditText) view.findViewById(R.id.Employer_Zip);
        Employer_Email_Address = (EditText) view.findViewById(R.id.Employer_Email_Address);
        Employer_State_Id = (Spinner) view.findViewById(R.id.Employer_State_Id);

        btn_continue = (Button)view.findViewById(R.id.btn_continue);
        // validateForm only passes the call to submitTexasForm, so a tap posts the fields exactly
        // as they were typed.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });


        btn_later = (Button)view.findViewById(R.id.btn_later);
        // The later button is shown only when completeLater_YN is true in the georgia_form
        // settings of AppController's manAll. If that object or key is missing, the exception is
        // logged and the visibility from the layout stays.
        try {
            if(AppController.getInstance().manAll.getJSONObject("georgia_form").getBoolean("completeLater_YN"))
                btn_later.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host must be GeorgiaFormActivity, because any other activity makes this cast throw.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GeorgiaFormActivity)getActivity()).continueLaterClicked();
            }
        });

        // Starts the states request. Saved values are requested only after it succeeds, so the
        // spinner ids exist before a saved state id is matched against them.
        getSpinnerValues();

        return view;
    }


    /**
     * Turns the spinner placeholder "Select", in any case, into an empty string, and otherwise
     * returns String.valueOf, which gives "null" for a null value.
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Clears both lists, then posts the user key and the table name to the states endpoint. Its
     * callback rebuilds the aligned lists and then calls getValues.
     */
    public void getStates() {
        try {
            state.clear();
            stateId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName", "tblStates");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.STATE_LIST_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");

                        // The placeholder is added first so it sits at index 0. For a reply where
                        // d is [{"id":"5","name":"Georgia"}], stateId becomes ["0","5"] and state
                        // becomes ["Select","Georgia"].
                        stateId.add("0");
                        state.add("Select");
                        // When the reply is empty, no adapter is set here, but getValues still
                        // runs below.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject details = jsonArray.getJSONObject(i);
                                String stateID= details.getString("id");
                                String stateName = details.getString("name");
                                stateId.add(stateID);
                                state.add(stateName);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_item, state);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            Employer_State_Id.setAdapter(adapter);
                        }
                        // Calling getValues inside this callback is what makes the saved values
                        // load after the states.
                        getValues();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clearing the flag lets a later getSpinnerValues call try again after a
                        // bad reply.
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
     * Puts the trimmed field values and the chosen state id into oGeorgiaForm, wraps that object
     * with the user key, and posts it to the page-two endpoint. On success, the activity is asked
     * to move on with moveToNextPage(1).
     */
    private void submitTexasForm() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObject.put("Employer_Naics_Code", Employer_Naics_Code.getText().toString().trim());
            jsonObject.put("Employer_Nature_Of_Business", Employer_Nature_Of_Business.getText().toString().trim());
            jsonObject.put("Employer_Mailing_Address", Employer_Mailing_Address.getText().toString().trim());
            jsonObject.put("Employer_Phone_Number", Employer_Phone_Number.getText().toString().trim());
            jsonObject.put("Employer_Fein", Employer_Fein.getText().toString().trim());
            jsonObject.put("Employer_City", Employer_City.getText().toString().trim());
            jsonObject.put("Employer_Zip", Employer_Zip.getText().toString().trim());
            jsonObject.put("Employer_Phone_Number", Employer_Phone_Number.getText().toString().trim());
            jsonObject.put("Employer_Email_Address", Employer_Email_Address.getText().toString().trim());
            // This relies on the aligned lists. If the placeholder or nothing is selected, "0" is sent.
            jsonObject.put("Employer_State_Id", Utils.idAt(stateId, Employer_State_Id.getSelectedItemPosition()));
            jsonObject.put("Mode", "app");

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID() );
            jsonObject2.put("oGeorgiaForm", jsonObject);
            Log.d("CA", jsonObject2.toString());
            String url = CONSTANTS.GA_PAGE_TWO;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonObject2, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // A failure here is caught and logged, and the page stays where it is. One
                    // example is a detached fragment, where getActivity() returns null.
                    try {
                        ((GeorgiaFormActivity)getActivity()).moveToNextPage(1);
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
     * The first call sets isgetCalling and starts getStates. Calls made while the flag is set
     * return at once, without starting a request.
     */
    public void getSpinnerValues() {
        //For Caliing Only Once , if Already getting No Need To Call
        if (!isgetCalling) {
            isgetCalling = true;
        }else{
            return;
        }
        getStates();
    }


    private void validateForm() {
        submitTexasForm();
    }


    /**
     * Shows a custom error dialog with the given message and runs entry animations on the icon and
     * the content. OK plays the exit animations and dismisses the dialog 500 ms later, so the
     * animations can finish first.
     */
    private void showValidationAlert(String sMessage) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView tvOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView textView = (TextView) dialog.findViewById(R.id.tverrormessage);
            textView.setText(sMessage);
            TextView txtPoptittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tvOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });
            dialog.show();

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user key and visit id, then fills each field from the d object of the reply.
     */
    public void getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", jsonObject.toString());
            Log.d("fed_url: ", CONSTANTS.GA_PAGE_TWO_GET);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_PAGE_TWO_GET, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("ca_one", result.toString());
                        // getString throws when a key is missing, which stops the filling at that
                        // field, so the fields after it keep their old text.
                        JSONObject jsonObject1 = result.getJSONObject("d");
                        Employer_Naics_Code.setText(jsonObject1.getString("Employer_Naics_Code"));
                        Employer_Nature_Of_Business.setText(jsonObject1.getString("Employer_Nature_Of_Business"));
                        Employer_Mailing_Address.setText(jsonObject1.getString("Employer_Mailing_Address"));
                        Employer_Phone_Number.setText(jsonObject1.getString("Employer_Phone_Number"));
                        Employer_Fein.setText(jsonObject1.getString("Employer_Fein"));
                        Employer_City.setText(jsonObject1.getString("Employer_City"));
                        Employer_Zip.setText(jsonObject1.getString("Employer_Zip"));
                        Employer_Email_Address.setText(jsonObject1.getString("Employer_Email_Address"));
                        // Because the lists are aligned, the index of the saved id in stateId is
                        // its spinner position. For example, "5" at index 1 selects "Georgia". An
                        // id that is not in the list selects the placeholder at 0.
                        if(stateId.contains(jsonObject1.getString("Employer_State_Id"))){
                            Employer_State_Id.setSelection(stateId.indexOf(jsonObject1.getString("Employer_State_Id")));
                        }else{
                            Employer_State_Id.setSelection(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is cleared whether or not filling the fields threw, so a later load
                    // can run.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
