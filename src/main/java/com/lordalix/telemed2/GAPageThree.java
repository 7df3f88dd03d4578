/*
 * Drives the third page of a multi-page form, where the user enters insurer and claims office
 * details. When the view is created, the fragment binds its inputs and wires its two buttons. It
 * shows the "later" button only if a config flag says so, and then starts a two-step load. First
 * the state list is fetched into two parallel lists that feed the spinner. Only after that arrives
 * are the saved values for the current visit fetched and put into the fields and the spinner. On
 * Continue, the email is validated and every field is posted to the server; on success the host
 * activity moves to another page. isgetCalling keeps a second load from starting while one is in
 * progress.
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

public class GAPageThree extends Fragment{
    private int page;
    private String title;

    /**
     * Input fields bound in onCreateView; they are filled by getValues and read back by
     * submitTexasForm, so both of those need the view to exist.
     */
    EditText Insurer_Name, Insurer_Fein, Insurer_File_No,Claims_Office_Name,Claims_Office_Fein,Claims_Office_Phone,Claims_Office_Email,Claims_Office_SBWC, Claims_Office_Mailing_Address,Claims_Office_City,Claims_Office_Zip;

    Spinner Claims_Office_State_Id;

    Button btn_continue,btn_later;

    /**
     * Set to true by getSpinnerValues. It is cleared at the end of the getValues callback, or in
     * getStates when the state JSON fails to parse, so a later call can load again.
     */
    boolean isgetCalling = false;
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();

    /**
     * Parallel to stateId: entry i of state is the display name for id i. Index 0 is always the
     * "Select" placeholder, paired with id "0".
     */
    private ArrayList<String> state = new ArrayList<>();
    private ArrayList<String> stateId = new ArrayList<>();

    /**
     * Stores page and title under "someInt" and "someTitle"; onCreate reads them back from these
     * same keys.
     */
    public static GAPageThree newInstance(int page, String title) {
        GAPageThree fragmentFirst = new GAPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, and then this
        // line throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_form_page_three, container, false);

        Insurer_Name = (EditText) view.findViewById(R.id.Insurer_Name);
        Insurer_Fein = (EditText) view.findViewById(R.id.Insurer_Fein);
        Insurer_File_No = (EditText) view.findViewById(R.id.Insurer_File_No);
        Claims_Office_Name = (EditText) view.findViewById(R.id.Claims_Office_Name);
        Claims_Office_Fein = (EditText) view.findViewById(R.id.Claims_Office_Fein);
        Claims_Office_Phone = (EditText) view.findViewById(R.id.Claims_Office_Phone);
        Claims_Office_Email = (EditText) view.findViewById(R.id.Claims_Office_Email);
        Claims_Office_SBWC = (EditText) view.findViewById(R.id.Claims_Office_SBWC);
        Claims_Office_Mailing_Address = (EditText) view.findViewById(R.id.Claims_Office_Mailing_Address);
        Claims_Office_City = (EditText) view.findViewById(R.id.Claims_Office_City);
        Claims_Office_Zip = (EditText) view.findViewById(R.id.Claims_Office_Zip);
        Claims_Office_State_Id = (Spinner) view.findViewById(R.id.Claims_Office_State_Id);

        btn_continue = (Button)view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only through validateForm, which returns early when the email
                // check fails.
                validateForm();
            }
        });


        btn_later = (Button)view.findViewById(R.id.btn_later);
        // If manAll or the "georgia_form" entry or its key is missing, the exception is caught and
        // the button keeps the visibility its layout gives it.
        try {
            boolean completeLater = AppController.getInstance().manAll.getJSONObject("georgia_form").getBoolean("completeLater_YN");
            if (completeLater){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        // Casts the host to GeorgiaFormActivity, so this fragment can only be hosted by that
        // activity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GeorgiaFormActivity) getActivity()).continueLaterClicked();
            }
        });

        // Starts the load chain: states first, then saved values from inside the states callback.
        getSpinnerValues();
        return view;
    }

    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Fetches the states table and rebuilds both parallel lists, then calls getValues so saved
     * selections can be matched against the new ids.
     */
    public void getStates() {
        try {

            // Clearing first keeps a repeated load from duplicating entries or shifting the
            // placeholder away from index 0.
            state.clear();
            stateId.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName", "tblStates");
            JSONObject reqParams = new JSONObject(params);
            Log.d("parameters: ", reqParams.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.STATE_LIST_URL, reqParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonarray = result.getJSONArray("d");
                        // The placeholder goes in before the server rows, so each spinner position
                        // equals its index in stateId.
                        stateId.add("0");
                        state.add("Select");

                        // With an empty array no adapter is set, but getValues still runs and the
                        // text fields still get their saved values.
                        if (jsonarray.length() != 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String sid = jsonobject.getString("id");
                                String state_name = jsonobject.getString("name");
                                stateId.add(sid);
                                state.add(state_name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            Claims_Office_State_Id.setAdapter(dataAdapter);

                        }
                        // saved values are loaded once the state list is in place
                        getValues();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clears the guard only on a parse failure; on success, getValues clears
                        // it once the saved values have loaded.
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
     * Builds the page payload: each text field is trimmed, and the state is sent as an id looked
     * up from the spinner position.
     */
    private void submitTexasForm() {
        final JSONObject params = new JSONObject();
        try {
            params.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("Insurer_Name", Insurer_Name.getText().toString().trim());
            params.put("Insurer_Fein", Insurer_Fein.getText().toString().trim());
            params.put("Insurer_File_No", Insurer_File_No.getText().toString().trim());
            params.put("Claims_Office_Name", Claims_Office_Name.getText().toString().trim());
            params.put("Claims_Office_Fein",Claims_Office_Fein.getText().toString().trim());

            params.put("Claims_Office_Phone", Claims_Office_Phone.getText().toString().trim());
            params.put("Claims_Office_Email",Claims_Office_Email.getText().toString().trim());
            params.put("Claims_Office_SBWC", Claims_Office_SBWC.getText().toString().trim());
            params.put("Claims_Office_Mailing_Address", Claims_Office_Mailing_Address.getText().toString().trim());
            params.put("Claims_Office_City",Claims_Office_City.getText().toString().trim());

            params.put("Claims_Office_Zip", Claims_Office_Zip.getText().toString().trim());
            // getSelectedItemPosition returns -1 when nothing is selected, and Math.max turns that
            // into 0, the placeholder id "0". Choosing the third entry gives position 2, so
            // stateId.get(2) is sent.
            params.put("Claims_Office_State_Id",stateId.get(Math.max(Claims_Office_State_Id.getSelectedItemPosition(), 0)));

            params.put("Mode", "app");



                // The server expects the page fields nested under "oGeorgiaForm", next to the user
                // key.
                final JSONObject objParams = new JSONObject();
                objParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
                objParams.put("oGeorgiaForm", params);
                Log.d("CA", objParams.toString());
                String url = CONSTANTS.GA_PAGE_THREE;
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, objParams,
                        new DataModel.ServerCallback() {

                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                // getActivity() is null once the fragment is detached; the
                                // exception that follows is caught, so the page just doesn't
                                // advance.
                                try {
                                    ((GeorgiaFormActivity)getActivity()).moveToNextPage(2);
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
     * Stops a second getStates from clearing the lists while a load that uses them is still
     * running.
     */
    public void getSpinnerValues() {
        if (!isgetCalling){
            isgetCalling = true;
        getStates();
    }}
    private void validateForm() {
        try {

            // The email is optional: a blank value skips the pattern check, and only a non-empty
            // value must match.
            if (!Claims_Office_Email.getText().toString().trim().equals("")) {
                if (!Claims_Office_Email.getText().toString().trim().matches(emailPattern)){
                    // The alert text comes from the config object. If that key is missing, the
                    // exception is caught below and neither the alert nor the submit happens.
                    String message = AppController.getInstance().manAll.getJSONObject("georgia_form").getString("claimoffice_email");
                    showValidationAlert(message);
                    return;
                }
            }


            // Reached only when the email is blank or matches emailPattern.
            submitTexasForm();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            // These views live in the dialog's content layout, so they can be looked up only after
            // setContentView.
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation animationSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animationSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // OK plays the exit animations and then dismisses after 500 ms, so the animations run
            // before the window closes.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    imageView.startAnimation(animationSlideOut);
                    ll_content_view.startAnimation(animationSlideIn);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            });

            // The entry animations start after show(), once the dialog's views are on screen.
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the saved page data for the current visit and fills every field. It must run after
     * getStates has built stateId, or the saved state id can't be mapped to a spinner position.
     */
    public void getValues() {
        JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            reqParams.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", reqParams.toString());
            Log.d("fed_url: ", CONSTANTS.GA_PAGE_THREE_GET);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_PAGE_THREE_GET, reqParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("ca_one",result.toString());

                        JSONObject res = result.getJSONObject("d");

                        // getString throws if a key is missing, so filling stops at the first
                        // missing key: earlier fields keep their new values and later ones are
                        // left unchanged.
                        Insurer_Name.setText(res.getString("Insurer_Name"));
                        Insurer_Fein.setText(res.getString("Insurer_Fein"));
                        Insurer_File_No.setText(res.getString("Insurer_File_No"));
                        Claims_Office_Name.setText(res.getString("Claims_Office_Name"));
                        Claims_Office_Fein.setText(res.getString("Claims_Office_Fein"));
                        Claims_Office_Phone.setText(res.getString("Claims_Office_Phone"));
                        Claims_Office_Email.setText(res.getString("Claims_Office_Email"));
                        Claims_Office_SBWC.setText(res.getString("Claims_Office_SBWC"));
                        Claims_Office_Mailing_Address.setText(res.getString("Claims_Office_Mailing_Address"));
                        Claims_Office_City.setText(res.getString("Claims_Office_City"));
                        Claims_Office_Zip.setText(res.getString("Claims_Office_Zip"));

                        // Maps the saved id to a spinner position through the parallel list. With
                        // stateId ["0","5","9"] and a saved "9", position 2 is selected; an
                        // unknown id falls back to the placeholder at 0.
                        if (stateId.contains(res.getString("Claims_Office_State_Id")))
                            Claims_Office_State_Id.setSelection(stateId.indexOf(res.getString("Claims_Office_State_Id")));
                        else
                            Claims_Office_State_Id.setSelection(0);

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed outside the try, so the guard clears whether or not parsing
                    // succeeded.
                    isgetCalling = false;
                    return null;
                }

            });
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

}
