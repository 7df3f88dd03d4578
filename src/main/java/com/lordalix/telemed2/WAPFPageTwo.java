/*
 * Shows the second page of a work-ability form as a fragment, with one spinner for the worker's
 * current capacity and eighteen activity spinners that share one option list. Creating the view
 * starts a fixed chain of three server requests: capacity options, then activity options, then the
 * values already saved for the visit, which pre-select the spinners. Each spinner position becomes
 * a server id through parallel label and id lists whose index 0 is a "Select" placeholder with id
 * "0". The continue button posts the chosen ids for the visit and, on success, asks the hosting
 * WAPFormActivity to move to the next page. The isgetCalling flag stops the loading chain from
 * starting twice.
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
 * Must be hosted by a WAPFormActivity, because both the later button and a successful submit cast
 * getActivity() to that class.
 */
public class WAPFPageTwo extends Fragment {
    private int page;
    private String title;
    Button btn_continue;
    Button btn_later;
    /**
     * sp_capacities takes its options from workstatus; every other spinner here and on the next
     * line takes them from workhours.
     */
    Spinner sp_capacities, sp_sit, sp_stand, sp_ladder, sp_climb_ladder, sp_stairs, sp_twist, sp_bend, sp_squat, sp_crawl;
    Spinner sp_reach, sp_shoulders, sp_keyboard, sp_wrist, sp_grasp, sp_fine, sp_foot, sp_high_imact, sp_low_impact;
    /**
     * Set while the capacity/hours/values load chain is running, and cleared when the chain ends
     * or fails, so that getSpinnerValues cannot start a second overlapping chain.
     */
    boolean isgetCalling = false;
    boolean hadRestrictions = false;
    /**
     * Becomes true only after getValues has restored every saved selection without an exception.
     */
    boolean form_submitted = false;

    /**
     * Passes page and title through the argument bundle under "someInt" and "someTitle", so they
     * are rebuilt when the system recreates the fragment.
     */
    public static WAPFPageTwo newInstance(int page, String title) {
        WAPFPageTwo fragmentFirst = new WAPFPageTwo ();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Reads the arguments without a null check, so the fragment has to be created through
        // newInstance; page falls back to 0 if "someInt" is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wapf_two, container, false);
        sp_capacities = view.findViewById(R.id.sp_capabilities);
        sp_sit = view.findViewById(R.id.sp_sit);
        sp_stand = view.findViewById(R.id.sp_stand);
        sp_ladder = view.findViewById(R.id.sp_ladder);
        sp_climb_ladder = view.findViewById(R.id.sp_climb_ladder);
        sp_stairs = view.findViewById(R.id.sp_stairs);
        sp_twist = view.findViewById(R.id.sp_twist);
        sp_bend = view.findViewById(R.id.sp_bend);
        sp_squat = view.findViewById(R.id.sp_squat);
        sp_crawl = view.findViewById(R.id.sp_crawl);
        sp_reach = view.findViewById(R.id.sp_reach);
        sp_shoulders = view.findViewById(R.id.sp_shoulders);
        sp_keyboard = view.findViewById(R.id.sp_keyboard);
        sp_wrist = view.findViewById(R.id.sp_wrist);
        sp_grasp = view.findViewById(R.id.sp_grasp);
        sp_fine = view.findViewById(R.id.sp_fine);
        sp_foot = view.findViewById(R.id.sp_foot);
        sp_high_imact = view.findViewById(R.id.sp_high_impact);
        sp_low_impact = view.findViewById(R.id.sp_low_impact);
        // Continue goes through validateForm, which at present submits straight away without
        // checking any selection.
        btn_continue = (Button) view.findViewById (R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        btn_later=(Button)view.findViewById(R.id.btn_later);

        try {
            // The later button is shown only when the shared manAll object holds an "apf_form"
            // whose "completeLater_YN" is true; if that key is missing or unreadable, the
            // exception is printed and the layout's own visibility stays in place.
            JSONObject oWAPForm = AppController.getInstance().manAll.getJSONObject("apf_form");
            if (oWAPForm.getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WAPFormActivity)getActivity()).continueLaterClicked();
            }
        });
        // Starts loading spinner options as soon as the views exist, because the network callbacks
        // set adapters on the spinner fields assigned above.
        getSpinnerValues();

        return view;
    }




    /**
     * Converts a value to its string form, but turns the "Select" placeholder (in any letter case,
     * such as "select") into an empty string; "7" stays "7".
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select"))
            return "";
        return String.valueOf(value);
    }

    /**
     * Builds the page-two payload by turning each spinner's selected position into an id through
     * the parallel id lists. It then posts the payload with the user id as "sKey" and moves the
     * host activity on only when the server call succeeds.
     */
    private void submitTexasForm() {
        JSONObject oWAPForm = new JSONObject ();
        try {
            oWAPForm.put("visit_id", SharedPrefManager.getInstance (getActivity ()).getVisitID ());
            // The position indexes workstatusid directly, so an untouched spinner at position 0
            // sends "0". This lookup relies on the lists having been filled; with empty lists, get
            // throws and the catch below prints the error and sends nothing.
            oWAPForm.put("Worker_Current_Capacity_Id", workstatusid.get(sp_capacities.getSelectedItemPosition ()));
            // Example: if workhoursid is ["0","12","15"] and sp_sit is at position 2, "15" is
            // sent; the labels and ids share indexes because getWorkHours appends them in pairs.
            oWAPForm.put("Sit_Worker_Related_Work_Injury_Id", workhoursid.get(sp_sit.getSelectedItemPosition ()));
            oWAPForm.put("Stand_Worker_Related_Work_Injury_Id", workhoursid.get(sp_stand.getSelectedItemPosition ()));
            // sp_ladder is stored under the "Perform_" key and sp_climb_ladder under "Ladder_";
            // getValues reads them back through the same pairing, so the two must be changed
            // together.
            oWAPForm.put("Perform_Worker_Related_Work_Injury_Id", workhoursid.get(sp_ladder.getSelectedItemPosition ()));
            oWAPForm.put("Ladder_Worker_Related_Work_Injury_Id", workhoursid.get(sp_climb_ladder.getSelectedItemPosition ()));
            oWAPForm.put("Stairs_Worker_Related_Work_Injury_Id", workhoursid.get(sp_stairs.getSelectedItemPosition ()));
            oWAPForm.put("Twist_Worker_Related_Work_Injury_Id", workhoursid.get(sp_twist.getSelectedItemPosition ()));
            oWAPForm.put("Bend_Worker_Related_Work_Injury_Id", workhoursid.get(sp_bend.getSelectedItemPosition ()));
            oWAPForm.put("Squat_Worker_Related_Work_Injury_Id", workhoursid.get(sp_squat.getSelectedItemPosition ()));
            oWAPForm.put("Crawl_Worker_Related_Work_Injury_Id", workhoursid.get(sp_crawl.getSelectedItemPosition ()));
            oWAPForm.put("Reach_Worker_Related_Work_Injury_Id", workhoursid.get(sp_reach.getSelectedItemPosition ()));
            oWAPForm.put("Shoulders_Worker_Related_Work_Injury_Id", workhoursid.get(sp_shoulders.getSelectedItemPosition ()));
            oWAPForm.put("Keyboard_Worker_Related_Work_Injury_Id", workhoursid.get(sp_keyboard.getSelectedItemPosition ()));
            oWAPForm.put("Wrist_Worker_Related_Work_Injury_Id", workhoursid.get(sp_wrist.getSelectedItemPosition ()));
            oWAPForm.put("Grasp_Worker_Related_Work_Injury_Id", workhoursid.get(sp_grasp.getSelectedItemPosition ()));
            oWAPForm.put("Manipulation_Worker_Related_Work_Injury_Id", workhoursid.get(sp_fine.getSelectedItemPosition ()));
            oWAPForm.put("Controls_Worker_Related_Work_Injury_Id", workhoursid.get(sp_foot.getSelectedItemPosition ()));
            oWAPForm.put("HighImpact_Worker_Related_Work_Injury_Id", workhoursid.get(sp_high_imact.getSelectedItemPosition ()));
            oWAPForm.put("LowImpact_Worker_Related_Work_Injury_Id", workhoursid.get(sp_low_impact.getSelectedItemPosition ()));
            oWAPForm.put("Mode", "app");

            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oWashingtonAPFForm", oWAPForm);
            String url = CONSTANTS.WAPFFORM_PAGE_TWO;
            // The first argument is true here, while getValues passes false; the meaning of that
            // flag lies inside DataModel.
            DataModel.sharedInstance ().volleyJsonObjectPost1 (true, getActivity (), url, params, new DataModel.ServerCallback () {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                    // moveToNextPage is wrapped because the fragment may no longer be attached
                    // when the reply arrives, in which case the cast or call fails and is only
                    // printed.
                    try {
                        ((WAPFormActivity) getActivity ()).moveToNextPage (1);
                    }catch (Exception e){
                        e.printStackTrace ();
                    }
                    return null;
                }
            });


        } catch (Exception e) {
            e.printStackTrace ();
        }

    }


    /**
     * Fetches the answers already saved for this visit and selects the matching spinner entries.
     * It must run only after both option lists and adapters exist, since selections are looked up
     * in workstatusid and workhoursid.
     */
    public void getValues() {
        // Reset at the start of every fetch.
        hadRestrictions = false;

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // the session key is left out of the log
            Log.d(  "params_wapf: ",params.optString("iVisitId"));

            // Runs only when no load is marked in progress, which is why getWorkHours clears the
            // flag just before calling this. If a load is already marked, no request is sent and
            // the flag is cleared, so the next call will fetch.
            if (!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.WAPFFORM_PAGE_TWO_GET, params, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                        try {
                            Log.d( "washington_apf_two",jsonObject.toString());

                            // getString throws when a key is missing, so the spinners after the
                            // first missing key keep their current selection and form_submitted
                            // stays false.
                            JSONObject fields = jsonObject.getJSONObject("d");
                            // A saved id that does not appear in the list, including "0", falls
                            // back to the "Select" placeholder at position 0.
                            if (workstatusid.contains(fields.getString("Worker_Current_Capacity_Id"))) {
                                sp_capacities.setSelection(workstatusid.indexOf(fields.getString("Worker_Current_Capacity_Id")));
                            } else {
                                sp_capacities.setSelection(0);
                            }
                            setSpinnerValue(fields.getString("Sit_Worker_Related_Work_Injury_Id"),sp_sit);
                            setSpinnerValue(fields.getString("Stand_Worker_Related_Work_Injury_Id"),sp_stand);
                            setSpinnerValue(fields.getString("Perform_Worker_Related_Work_Injury_Id"),sp_ladder);
                            setSpinnerValue(fields.getString("Ladder_Worker_Related_Work_Injury_Id"),sp_climb_ladder);
                            setSpinnerValue(fields.getString("Stairs_Worker_Related_Work_Injury_Id"),sp_stairs);
                            setSpinnerValue(fields.getString("Twist_Worker_Related_Work_Injury_Id"),sp_twist);
                            setSpinnerValue(fields.getString("Bend_Worker_Related_Work_Injury_Id"),sp_bend);
                            setSpinnerValue(fields.getString("Squat_Worker_Related_Work_Injury_Id"),sp_squat);
                            setSpinnerValue(fields.getString("Crawl_Worker_Related_Work_Injury_Id"),sp_crawl);
                            setSpinnerValue(fields.getString("Shoulders_Worker_Related_Work_Injury_Id"),sp_shoulders);
                            setSpinnerValue(fields.getString("Reach_Worker_Related_Work_Injury_Id"),sp_reach);
                            setSpinnerValue(fields.getString("Keyboard_Worker_Related_Work_Injury_Id"),sp_keyboard);
                            setSpinnerValue(fields.getString("Wrist_Worker_Related_Work_Injury_Id"),sp_wrist);
                            setSpinnerValue(fields.getString("Grasp_Worker_Related_Work_Injury_Id"),sp_grasp);
                            setSpinnerValue(fields.getString("Manipulation_Worker_Related_Work_Injury_Id"),sp_fine);
                            setSpinnerValue(fields.getString("Controls_Worker_Related_Work_Injury_Id"),sp_foot);
                            setSpinnerValue(fields.getString("HighImpact_Worker_Related_Work_Injury_Id"),sp_high_imact);
                            setSpinnerValue(fields.getString("LowImpact_Worker_Related_Work_Injury_Id"),sp_low_impact);
                            // Reached only when every field above was read without an exception.
                            form_submitted = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Cleared after the try, so the flag is also released when parsing fails.
                        isgetCalling = false;
                        return null;
                    }
                });


            } else {
                isgetCalling = false;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Finds the position of a saved activity id in workhoursid and selects it, or selects position
     * 0 when the id is absent; indexOf takes the first match if an id appears twice.
     */
    private void setSpinnerValue(String value,Spinner spinner){
        if (workhoursid.contains(value)) {
            spinner.setSelection(workhoursid.indexOf(value));
        } else {
            spinner.setSelection(0);
        }
    }

    private void validateForm() {

        submitTexasForm();

    }

    /**
     * Shows a custom error dialog with the given message. Its header and icon slide in on show and
     * slide out when OK is tapped, and any failure while building it is only printed.
     */
    private void showValidationAlert ( String message ) {

        try{
            final Dialog dialog = new Dialog (getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView (R.layout.error_message_alert_new);
            dialog.dismiss ();
            TextView tvpoperrorok=(TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage=(TextView)dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText (message);
            TextView txtheader=(TextView)dialog.findViewById(R.id.txtPoptittle);
            txtheader.setText("Error");
            final ImageView imgPopUp=(ImageView)dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view= (LinearLayout)dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation animSlideUpIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);
            final Animation animSlideDown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(animSlideDownIn);
                    ll_content_view.startAnimation(animSlideUpIn);
                    final Handler handler = new Handler();
                    // Dismissal waits 500 ms so the exit animations started just above can play
                    // before the dialog disappears.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The entry animations start after show(), once the dialog's views are on screen.
            dialog.show();
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);


        }catch (Exception e){
            e.printStackTrace ();
        }




    }

    /**
     * Opens a date picker preset to today's date; the chosen date is handled by myDateListener.
     */
    private void loaddatepicker() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        /**
         * Initiate DatePicker dialog
         */
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Calendar months start at 0, so one is added before padding. Example: month 2 and day 7 give
     * "03" and "07"; two-digit values are kept as they are.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mth=String.valueOf(month+1);
            if(mth.length()==1)
                mth="0"+mth;
            String dy=String.valueOf(day);
            if(dy.length()==1)
                dy="0"+dy;

        }
    };
    /**
     * workstatus holds the capacity labels shown in sp_capacities and workstatusid the matching
     * server ids at the same indexes; workhours and workhoursid below do the same for the activity
     * spinners.
     */
    private ArrayList<String> workstatus = new ArrayList<> ();
    private ArrayList<String> workstatusid = new ArrayList<> ();
    private ArrayList<String> workhours = new ArrayList<> ();
    private ArrayList<String> workhoursid = new ArrayList<> ();

    /**
     * Entry point of the loading chain. It marks the load as running and starts getCapacities,
     * which then calls getWorkHours, which in turn calls getValues.
     */
    public void getSpinnerValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getCapacities();
        }

    }
    /**
     * Clears the capacity lists, requests the capacity options for this user and visit, fills the
     * lists and the capacity spinner, and then hands on to getWorkHours.
     */
    public void getCapacities() {

        try {
            // The lists are cleared before the request goes out, so a reload replaces the earlier
            // entries instead of appending to them.
            workstatus.clear ();
            workstatusid.clear ();
            Map jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Builds the JSON body from a map holding the user id as "sKey" and the visit id as
            // "iVisitId"; only the visit id is logged.
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d ("parameters: ", parameters.optString ("iVisitId"));
            DataModel.sharedInstance ().volleyJsonObjectPostSigleProgress (true, getActivity (), CONSTANTS.GET_WAPF_CAPACITY, parameters, new DataModel.ServerCallback () {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString ();
                        // The reply is turned into a string and parsed again; reading "d" as an
                        // array throws if it is absent, which the catch handles by clearing
                        // isgetCalling.
                        if (response != null && response.length () != 0) {
                            JSONObject json = new JSONObject (response);
                            JSONArray jsonArray = json.getJSONArray ("d");
                            // The placeholder is added first so that position 0 is always "Select"
                            // with id "0", which lets submit and restore treat an untouched
                            // spinner as "0".
                            workstatusid.add("0");
                            workstatus.add("Select");
                            // With an empty "d" array the chain stops here: no adapter is set, the
                            // activity options are never requested, and the flag is cleared.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id=jsonObject.getString("Worker_Current_Capacity_Id");
                                    String stat=jsonObject.getString("Worker_Current_Capacity");
                                    workstatusid.add(id);
                                    workstatus.add(stat);
                                }

                                // The adapter is backed by the workstatus list itself, so the
                                // labels appear in the order the server returned them, after the
                                // placeholder.
                                final ArrayAdapter<String> optionsid = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                                        workstatus);
                                optionsid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_capacities.setAdapter(optionsid);
                                // The activity options are requested only after the capacity
                                // adapter is in place, keeping the three requests in sequence.
                                getWorkHours();


                            } else {
                                isgetCalling = false;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace ();
                        isgetCalling = false;
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace ();
        }


    }

    /**
     * Same pattern as getCapacities for the activity options: clear, request, add the placeholder,
     * fill the label and id lists in pairs, then give one adapter to all eighteen activity
     * spinners.
     */
    public void getWorkHours() {

        try {
            workhours.clear ();
            workhoursid.clear ();
            Map jsonValues = new HashMap<String, String>();
            jsonValues.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonValues.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(jsonValues);
            Log.d ("parameters: ", parameters.optString ("iVisitId"));
            DataModel.sharedInstance ().volleyJsonObjectPostSigleProgress (true, getActivity (), CONSTANTS.GET_WAPF_HOURS, parameters, new DataModel.ServerCallback () {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString ();
                        if (response != null && response.length () != 0) {
                            JSONObject json = new JSONObject (response);
                            JSONArray jsonArray = json.getJSONArray ("d");
                            // Adds the same placeholder pair as the capacity list, so index 0
                            // means "no choice" for every activity spinner.
                            workhoursid.add("0");
                            workhours.add("Select");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id=jsonObject.getString("Worker_Related_Work_Injury_Id");
                                    String stat=jsonObject.getString("Worker_Related_Work_Injury");
                                    workhoursid.add(id);
                                    workhours.add(stat);
                                }

                                // One adapter instance is shared by all eighteen spinners, so each
                                // of them shows the same labels at the same positions and one
                                // workhoursid lookup serves them all.
                                final ArrayAdapter<String> optionsid = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                                        workhours);
                                optionsid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_sit.setAdapter(optionsid);
                                sp_stand.setAdapter(optionsid);
                                sp_ladder.setAdapter(optionsid);
                                sp_climb_ladder.setAdapter(optionsid);
                                sp_stairs.setAdapter(optionsid);
                                sp_twist.setAdapter(optionsid);
                                sp_bend.setAdapter(optionsid);
                                sp_squat.setAdapter(optionsid);
                                sp_crawl.setAdapter(optionsid);
                                sp_reach.setAdapter(optionsid);
                                sp_shoulders.setAdapter(optionsid);
                                sp_keyboard.setAdapter(optionsid);
                                sp_wrist.setAdapter(optionsid);
                                sp_grasp.setAdapter(optionsid);
                                sp_fine.setAdapter(optionsid);
                                sp_foot.setAdapter(optionsid);
                                sp_high_imact.setAdapter(optionsid);
                                sp_low_impact.setAdapter(optionsid);
                                // The flag has to be cleared here because getValues sends its
                                // request only when isgetCalling is false.
                                isgetCalling = false;
                                // Saved answers are loaded last, when both id lists are complete,
                                // so that indexOf can find their positions.
                                getValues();


                            } else {
                                // As with capacities, an empty option list ends the chain without
                                // loading saved values.
                                isgetCalling = false;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace ();
                        isgetCalling = false;
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }
}
