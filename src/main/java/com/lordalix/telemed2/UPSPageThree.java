/*
 * A fragment shows three spinners for lift weight, lift frequency and lift type, and submits the
 * chosen ids for the current visit. When the view is built, one chain of server calls fetches the
 * three option lists in turn and then the visit's saved values; each step starts the next only
 * after it has filled its spinner. Each spinner has a label list and an id list that match by
 * index, and the saved values are matched against those id lists to restore the selection.
 * Submitting posts the selected ids, then reads the visit's state-form flags, then asks the server
 * for a PDF whose address is passed to the host activity. The isgetCalling flag stops a second
 * fetch chain from starting while one is running.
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

/**
 * Keeps the selection lists, the fetch guard and the state-form result as instance state, because
 * the chained asynchronous callbacks read and write them across several requests.
 */
public class UPSPageThree extends Fragment {
    Button btn_continue,btn_later;
    Spinner sp_lift,sp_freq_lift,sp_type_lift;
    private int page;
    private String title;
    /**
     * form_submitted is never read or written in this class; state_form is set from the
     * visit-state response and decides the bSendMail flag when the PDF is requested.
     */
    boolean isgetCalling = false,form_submitted=false,state_form=false;
    String state_abbr = "";
    /**
     * Each label list and the id list below it match by index. Index 0 always holds the "Select"
     * label with id "0", so a spinner position can index the id list directly.
     */
    private ArrayList<String> workstatus = new ArrayList<>();
    private ArrayList<String> workstatusid = new ArrayList<>();
    private ArrayList<String> liftfreq = new ArrayList<>();
    private ArrayList<String> liftfreqid = new ArrayList<>();
    private ArrayList<String> lifttype = new ArrayList<>();
    private ArrayList<String> lifttypeid = new ArrayList<>();

    /**
     * Saves page and title under the keys "someInt" and "someTitle", which onCreate reads back.
     */
    public static UPSPageThree newInstance(int page, String title) {
        UPSPageThree fragmentFirst = new UPSPageThree();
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
        // Needs the fragment to be created through newInstance; if no arguments were set,
        // getArguments() returns null and this line throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.usps_page_three, container, false);
        btn_continue = view.findViewById(R.id.btn_continue);
        // The label is set in code, so it replaces whatever text the shared button layout gives
        // it.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        // The cast here and in the submit chain assumes the host is a UPSFormActivity; any other
        // host would throw a ClassCastException on click.
        btn_later = view.findViewById(R.id.btn_later);
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UPSFormActivity) getActivity()).continueLaterClicked();
            }
        });
        sp_lift = (Spinner)view.findViewById(R.id.sp_lift);
        sp_freq_lift = (Spinner)view.findViewById(R.id.sp_freq_lift);
        sp_type_lift = (Spinner)view.findViewById(R.id.sp_type_lift);
        // Starts the fetch chain each time the view is built; the guard inside getSpinnerValues
        // drops the call if a chain is still running.
        getSpinnerValues();
        return view;
    }

    /**
     * Maps the placeholder label to an empty string and leaves any other value as its string form.
     * For example "select" gives "", "Heavy" gives "Heavy", and null gives "null" because
     * String.valueOf is used.
     */
    private String formatValue(final Object response) {
        if(String.valueOf(response).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(response);
    }

    /**
     * Builds the inner oUPSForm object from the visit id and the three selected ids, wraps it with
     * the user key as sKey, and posts it. Each id comes from passing a spinner's position and its
     * matching id list to Utils.idAt; position 0 lines up with the placeholder id "0".
     */
    private void submitTexasForm() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            parameters.put("UPS_Specific_Restriction_Lift_Weights_Id", Utils.idAt(workstatusid, sp_lift.getSelectedItemPosition()));
            parameters.put("UPS_Specific_Restriction_Freq_Lift_Timings_Id", Utils.idAt(liftfreqid, sp_freq_lift.getSelectedItemPosition()));
            parameters.put("UPS_Lift_Type_Id", Utils.idAt(lifttypeid, sp_type_lift.getSelectedItemPosition()));
            parameters.put("Mode", "app");
            JSONObject jsonbody = new JSONObject();
            jsonbody.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonbody.put("oUPSForm",parameters);
            Log.d("oUPS_three: ",jsonbody.toString());
            String url = CONSTANTS.UPS_PAGE_THREE;

            // The submission callback is the only way into getVisitState, so the state lookup and
            // the PDF request run only after a successful save. It returns null because this
            // caller produces no visit list.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonbody, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        getVisitState();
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
     * Posts the visit id, the user key and the visit type id from shared preferences, then parses
     * the response text as JSON to decide how the PDF is requested.
     */
    private void getVisitState() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject param = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, param,
                    new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject response = null;
                                Log.e("visit_sate", result.toString());
                                response = new JSONObject(result);
                                // genaratePDF runs whenever "d" is present. state_form and
                                // state_abbr change only when "d" has StateForm_YN and
                                // StateForm_Id is "0"; otherwise they keep their earlier values,
                                // false and "" on a new fragment. If "d" has StateForm_YN but no
                                // StateForm_Id, getString throws, the catch swallows it, and no
                                // PDF is requested.
                                if (response.has("d")) {
                                    if (response.getJSONObject("d").has("StateForm_YN")) {
                                        if (response.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                            state_form = response.getJSONObject("d").getBoolean("StateForm_YN");
                                            state_abbr = response.getJSONObject("d").getString("State_Abbr");
                                        }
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

    /**
     * Requests PDF generation for the visit and hands the resulting address to the host activity.
     */
    private void genaratePDF(){

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Mail is requested only when neither a state form nor the FROI preference is set. If
            // state_form is true, or getFROI() is true, bSendMail is false.
            params.put("bSendMail", !(state_form) && !SharedPrefManager.getInstance(getActivity()).getFROI());
            Log.d("usps_params", params.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.UPS_FORM_GENARATE_PDF, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        Log.d("gerate_pdf", response.toString());
                        // The "message" field of "d" is appended to the view-PDF base constant to
                        // form the address given to gotoPDF; if "d" or "message" is missing, the
                        // exception is caught and nothing is opened.
                        JSONObject resultObj = response.getJSONObject("d");
                        ((UPSFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + resultObj.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * isgetCalling is set before the fetch chain starts and is cleared in getValues' callback or
     * when a step stops the chain (empty list, parse error), so a repeat call while the chain
     * runs starts no second chain.
     */
    public void getSpinnerValues(){
        // A chain is already running, so this call is dropped instead of clearing the lists that
        // chain is filling.
        if (isgetCalling){
            // Do Nothing
        }else{
            isgetCalling = true;
            getWorkStatusData();
        }

    }

    /**
     * The submit button comes here, and submission goes ahead with whatever the spinners show,
     * including the placeholder at position 0.
     */
    private void validateForm() {
        submitTexasForm();
    }

    /**
     * Builds a custom error dialog with the message and the error icon, and animates the icon and
     * content in on show and out on OK.
     */
    private void showValidationAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView btnOk = dialog.findViewById(R.id.tvpoperrorok);
            TextView textMessage = dialog.findViewById(R.id.tverrormessage);
            textMessage.setText(msg);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = dialog
                    .findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownExit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);
                    // Dismissal waits 500 ms so the exit animations started just before can play
                    // before the dialog disappears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // The entry animations start after show() so they run on views that are already
            // attached to the visible dialog.
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * First step of the fetch chain. It fills the lift-weight spinner and then calls
     * getLiftFrquency.
     */
    public void getWorkStatusData() {
        try {
            // The lists are cleared before the request so that running the chain again does not
            // add duplicate entries after the placeholder.
            workstatus.clear();
            workstatusid.clear();

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_UPS_LIFT_WEIGHTS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final String jsonString = result.toString();
                        if (jsonString != null && jsonString.length() != 0) {
                            JSONObject jObj = new JSONObject(jsonString);

                            final JSONArray jsonArray = jObj.getJSONArray("d");
                            // The placeholder goes in before the server entries so that it sits at
                            // index 0 in both lists.
                            workstatusid.add("0");
                            workstatus.add("Select");
                            // With an empty array no adapter is set and the chain stops here; the
                            // guard is cleared so a later getSpinnerValues call can start over.
                            // The lists still hold only the placeholder.
                            if (jsonArray.length() != 0) {
                                for (int pos = 0; pos < jsonArray.length(); pos++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(pos);
                                    final String ID = jsonObject.getString("UPS_Specific_Restriction_Lift_Weights_Id");
                                    final String Description = jsonObject.getString("UPS_Specific_Restriction_Lift_Weights");

                                    workstatusid.add(ID);
                                    workstatus.add(Description);
                                }
                                final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_lift.setAdapter(adapter);
                                // The next step starts only after this spinner has its adapter, so
                                // the requests run one at a time and in a fixed order.
                                getLiftFrquency();
                            } else {
                                isgetCalling = false;
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed response stops the chain, so the guard is cleared here to
                        // allow a retry.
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
     * Second step, started only from the lift-weight callback. It fills the frequency spinner in
     * the same way, with "0"/"Select" at index 0, and then starts getLiftTypes.
     */
    public void getLiftFrquency() {
        try{
            liftfreq.clear();
            liftfreqid.clear();

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_UPS_LIFT_FREQ, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final String jsonString = result.toString();
                        if (jsonString != null && jsonString.length() != 0) {
                            JSONObject jObj = new JSONObject(jsonString);

                            final JSONArray jsonArray = jObj.getJSONArray("d");
                            liftfreqid.add("0");
                            liftfreq.add("Select");
                            if (jsonArray.length() != 0) {
                                for (int pos = 0; pos < jsonArray.length(); pos++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(pos);
                                    final String ID = jsonObject.getString("UPS_Specific_Restriction_Freq_Lift_Timings_Id");
                                    final String Description = jsonObject.getString("UPS_Specific_Restriction_Freq_Lift_Timings");

                                    liftfreqid.add(ID);
                                    liftfreq.add(Description);
                                }
                                final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        getActivity(), android.R.layout.simple_spinner_item, liftfreq);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_freq_lift.setAdapter(adapter);
                                // The chain goes on to the lift types only after the frequency
                                // adapter is in place.
                                getLiftTypes();
                            } else {
                                // An empty frequency list ends the chain and releases the guard,
                                // leaving the lift-type spinner without a new adapter.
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
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Third step, started only from the frequency callback. It fills the lift-type spinner and
     * then calls getValues, so all three id lists are complete before the saved values are
     * matched.
     */
    public void getLiftTypes() {
        try{
            lifttype.clear();
            lifttypeid.clear();

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_UPS_LIFT_TYPE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final String jsonString = result.toString();
                        if (jsonString != null && jsonString.length() != 0) {
                            JSONObject jObj = new JSONObject(jsonString);

                            final JSONArray jsonArray = jObj.getJSONArray("d");
                            lifttypeid.add("0");
                            lifttype.add("Select");
                            if (jsonArray.length() != 0) {
                                for (int pos = 0; pos < jsonArray.length(); pos++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(pos);
                                    final String ID = jsonObject.getString("UPS_Lift_Type_Id");
                                    final String Description = jsonObject.getString("UPS_Lift_Type");

                                    lifttypeid.add(ID);
                                    lifttype.add(Description);
                                }
                                final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        getActivity(), android.R.layout.simple_spinner_item, lifttype);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_type_lift.setAdapter(adapter);
                                // getValues must come after all three adapters are set, because
                                // setSelection positions come from indexOf on the id lists.
                                getValues();
                            } else {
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
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Last step. It loads the visit's saved ids and selects them in the spinners. The first
     * argument to the post helper is false here, whereas the list requests pass true.
     */
    public void getValues() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.UPS_PAGE_THREE_GET, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("fed_two",result.toString());
                        JSONObject resultObj = result.getJSONObject("d");

                        // Each saved id is applied only if the matching id list contains it, and
                        // indexOf gives the spinner position because the lists run parallel to the
                        // adapters. For example, with ids ["0","5","7"] a saved "7" selects
                        // position 2, while an unknown id leaves the spinner at position 0, which
                        // is what a new adapter starts at.
                        if(workstatusid.contains(resultObj.getString("UPS_Specific_Restriction_Lift_Weights_Id")))
                            sp_lift.setSelection(workstatusid.indexOf(resultObj.getString("UPS_Specific_Restriction_Lift_Weights_Id")));

                        if(liftfreqid.contains(resultObj.getString("UPS_Specific_Restriction_Freq_Lift_Timings_Id")))
                            sp_freq_lift.setSelection(liftfreqid.indexOf(resultObj.getString("UPS_Specific_Restriction_Freq_Lift_Timings_Id")));

                        if(lifttypeid.contains(resultObj.getString("UPS_Lift_Type_Id")))
                            sp_type_lift.setSelection(lifttypeid.indexOf(resultObj.getString("UPS_Lift_Type_Id")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The guard is cleared here once the whole chain has reached this step,
                    // whether or not the saved values parsed.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker set to today. Calendar.MONTH is zero-based, which matches what
     * DatePickerDialog expects for its month argument.
     */
    private void loaddatepicker(){

        int year;
        int month;
        int day;

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(            getActivity(),
                myDateListener, year, month, day);
        dialog.show();
    }
    /**
     * Receives the date chosen in the picker opened by loaddatepicker.
     */
    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int dayOfMonth) {
            String strday = String.valueOf(dayOfMonth);
            // Pads a one-digit day to two characters, so 7 becomes "07" while 15 stays "15".
            if(strday.length()==1)
                strday ="0"+strday;

            // The picker reports months from 0, so 1 is added before padding; March arrives as 2
            // and becomes "03".
            String strMonth = String.valueOf(month+1);
            if(strMonth.length()==1)
                strMonth ="0"+strMonth;
        }
    };
}
