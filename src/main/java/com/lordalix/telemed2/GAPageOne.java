/*
 * Shows and submits a Georgia form page as an Android fragment. On view creation it binds five
 * text fields and a gender spinner. It then loads the gender list from the server and, only after
 * that list is in place, loads the page's saved values into the views. The continue button posts
 * the field values, keyed by the visit and user ids from SharedPrefManager, and asks the hosting
 * GeorgiaFormActivity to move on once the server answers. The isgetCalling flag stops a second
 * load chain from starting while one is running, and the gender and genderId lists are filled in
 * step so that one spinner position indexes both.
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

public class GAPageOne extends Fragment{

    private int page;
    private String title;
    EditText Employee_Board_Claim_No;
    EditText Employee_M_I;
    EditText Employee_Mailing_Address;
    EditText Employee_City;
    EditText Employee_Zip;
    Spinner Employee_Gender_Id;
    Button btn_continue;
    Button btn_later;
    /**
     * Set while a gender-then-values load chain is running. It is cleared by getValues' callback,
     * or by getGender's callback when the gender reply cannot be parsed.
     */
    boolean isgetCalling = false;
    /**
     * Parallel lists: gender holds the spinner labels and genderId holds the id at the same index.
     * Once loaded, both have the "Select"/"0" placeholder at index 0.
     */
    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();

    /**
     * Stores page and title in the arguments bundle under "someInt" and "someTitle", so they
     * survive fragment re-creation and can be read back in onCreate.
     */
    public static GAPageOne newInstance(int page, String title) {
        GAPageOne texasPageOne = new GAPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        texasPageOne.setArguments(args);
        return texasPageOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds when the fragment is made through
        // newInstance. page falls back to 0 if its key is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_form_page_one, container, false);

        Employee_Board_Claim_No = (EditText) view.findViewById(R.id.Employee_Board_Claim_No);
        Employee_M_I = (EditText) view.findViewById(R.id.Employee_M_I);
        Employee_Mailing_Address = (EditText) view.findViewById(R.id.Employee_Mailing_Address);
        Employee_City = (EditText) view.findViewById(R.id.Employee_City);
        Employee_Zip = (EditText) view.findViewById(R.id.Employee_Zip);
        Employee_Gender_Id = view.findViewById(R.id.Employee_Gender_Id);

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // Continue goes to submitTexasForm through validateForm, which does no checks on this
        // page.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        btn_later = (Button)view.findViewById(R.id.btn_later);
        // The later button is shown only when the "georgia_form" config's completeLater_YN flag is
        // true. If the config or the key is missing, the exception is logged and the button keeps
        // the visibility set in the layout.
        try{
            if(AppController.getInstance().manAll.getJSONObject("georgia_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GeorgiaFormActivity)getActivity()).continueLaterClicked();
            }
        });

        // The load chain starts only after every view is bound, because both of its callbacks
        // write into these fields.
        getSpinnerValues();
        return view;
    }

    /**
     * Maps the spinner placeholder "Select", in any letter case, to an empty string, and anything
     * else to its String.valueOf form, so null becomes "null".
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Builds the inner form object from the trimmed field texts, wraps it with the user key under
     * oGeorgiaForm, and posts it to GA_PAGE_ONE. The page changes only from the success callback.
     * A JSONException while building is logged and nothing is sent.
     */
    private void submitTexasForm() {

        JSONObject jsonobject3 = new JSONObject();
        try {
            jsonobject3.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonobject3.put("Employee_Board_Claim_No", Employee_Board_Claim_No.getText().toString().trim());
            jsonobject3.put("Employee_M_I", Employee_M_I.getText().toString().trim());
            jsonobject3.put("Employee_Mailing_Address", Employee_Mailing_Address.getText().toString().trim());
            jsonobject3.put("Employee_City", Employee_City.getText().toString().trim());
            jsonobject3.put("Employee_Zip", Employee_Zip.getText().toString().trim());
            int genderPosition = Employee_Gender_Id.getSelectedItemPosition();
            // "0" means no selection, also while the gender list hasn't loaded yet
            jsonobject3.put("Employee_Gender_Id", genderPosition >= 0 && genderPosition < genderId.size() ? genderId.get(genderPosition) : "0");
            jsonobject3.put("Mode", "app");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("oGeorgiaForm", jsonobject3);

            Log.d("CA", jsonObject.toString());

            String url1 = CONSTANTS.GA_PAGE_ONE;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url1, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    // An exception from the cast or the page move, such as when getActivity()
                    // returns null after the fragment is detached, is logged and swallowed.
                    try {
                        ((GeorgiaFormActivity)getActivity()).moveToNextPage(0);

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
     * Entry point for loading: it runs getGender, which in turn calls getValues, unless a chain is
     * already running.
     */
    public void getSpinnerValues(){
        if (!isgetCalling) {
            isgetCalling = true;
            getGender();
        }
    }

    public void getGender() {

        try {
            // Both lists are cleared together so they stay index-aligned until the reply refills
            // them.
            gender.clear();
            genderId.clear();

            Map<String, String> params = new HashMap();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName", "tblWorkStatus");

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_GENDER, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("d");
                        // The placeholder goes in first so that list index i matches spinner
                        // position i. Example: a reply with two rows whose Sex_ID values are "1"
                        // and "2" gives genderId ["0","1","2"], and picking spinner position 2
                        // sends "2".
                        genderId.add("0");
                        gender.add("Select");
                        // With an empty array no adapter is set, but both lists still hold the
                        // placeholder, so getValues can only fall back to position 0.
                        if(jsonArray.length()!=0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String sId = jsonObject1.getString("Sex_ID");
                                String sValue = jsonObject1.getString("Sex");
                                genderId.add(sId);
                                gender.add(sValue);
                            }
                            //Set the drop down labels
                            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, gender);
                            //Set the Drop down values
                            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            //Set the Drop down values to spinner
                            Employee_Gender_Id.setAdapter(dataAdapter1);
                        }
                        // Saved values are requested only after genderId is filled, so the saved
                        // gender id can be matched to a position. If parsing throws before this
                        // line, getValues never runs and isgetCalling is cleared below.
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
     * Does no checks on this page; it only forwards to submitTexasForm.
     */
    private void validateForm() {
        submitTexasForm();
    }

    /**
     * Builds a one-button error dialog from error_message_alert_new. Tapping OK starts the exit
     * animations and dismisses the dialog 500 ms later so they can play. Any failure while
     * building the dialog is logged and nothing is shown.
     */
    private void showValidationAlert(String sMessage) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv_continue = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_message.setText(sMessage);
            TextView tv_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv_title.setText("Error");
            final ImageView imglogout = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imglogout.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation mimgfromtop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation mllfromtop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation mimgfrombottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation mllfrombottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imglogout.startAnimation(mimgfromtop);
                    ll_content_view.startAnimation(mllfromtop);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();
            imglogout.startAnimation(mimgfrombottom);
            ll_content_view.startAnimation(mllfrombottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user key and visit id to GA_PAGE_ONE_GET and writes the values of the "d" object
     * into the views. getString throws when a key is missing, which stops the filling at that
     * field and leaves the later views unchanged. isgetCalling is cleared either way, so a later
     * getSpinnerValues can reload.
     */
    public void getValues() {
            JSONObject object = new JSONObject();
            try {
                object.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
                object.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

                Log.d("fed_params: ", object.toString());
                Log.d("fed_url: ", CONSTANTS.GA_PAGE_ONE_GET);
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_PAGE_ONE_GET, object, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {
                            Log.d("ca_one", response.toString());
                            JSONObject jsonObject = response.getJSONObject("d");
                            Employee_Board_Claim_No.setText(jsonObject.getString("Employee_Board_Claim_No"));
                            Employee_M_I.setText(jsonObject.getString("Employee_M_I"));
                            Employee_Mailing_Address.setText(jsonObject.getString("Employee_Mailing_Address"));
                            Employee_City.setText(jsonObject.getString("Employee_City"));
                            Employee_Zip.setText(jsonObject.getString("Employee_Zip"));
                            // The saved gender id becomes a spinner position through its index in
                            // genderId. An id not in the list selects position 0, the "Select"
                            // placeholder, just as "0" itself would.
                            if(genderId.contains(jsonObject.getString("Employee_Gender_Id"))){
                                Employee_Gender_Id.setSelection(genderId.indexOf(jsonObject.getString("Employee_Gender_Id")));
                            }else{
                                Employee_Gender_Id.setSelection(0);
                            }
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
}
