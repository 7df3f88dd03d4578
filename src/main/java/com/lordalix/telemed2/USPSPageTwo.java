/*
 * Shows one page of a multi-page form where the user enters a lifting weight and picks a frequency
 * and an hours option for each of nine activities, then sends these to the server. After the view
 * is built, three requests run in a fixed chain: frequency options, then hours options, then any
 * saved answers, which preselect the spinners. Each option list is held as a pair of parallel
 * lists, names for display and ids for sending, with a "Select" entry at index 0. The isgetCalling
 * flag stops a second load chain while one is running. The host activity's moveToNextPage and
 * continueLaterClicked move between pages.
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

/**
 * Must be hosted by USPSFormActivity, because the button and submit handlers cast getActivity() to
 * that type.
 */
public class USPSPageTwo extends Fragment
{
    /**
     * Set in onCreate from the "someInt" argument; defaults to 0 when the key is absent.
     */
    private int page;
    /**
     * Set in onCreate from the "someTitle" argument.
     */
    private String title;
    Button btn_continue, btn_later;

    /**
     * isgetCalling is true from the start of getSpinnerValues until the load chain ends in
     * getValues, or stops on an empty or unparsable option response.
     */
    boolean isgetCalling = false, form_submitted = false;


    // Variables...
    EditText ed_lifting_weight;
    /**
     * Nine frequency spinners that all share one adapter built in getFrequency.
     */
    Spinner sp_freq_lift, sp_freq_sit, sp_freq_stand, sp_freq_walk, sp_freq_climb, sp_freq_knee, sp_freq_bend, sp_freq_twist, sp_freq_pull;
    /**
     * Nine hours spinners that all share one adapter built in getUSPSHours.
     */
    Spinner sp_hours_lift, sp_hours_sit, sp_hours_stand, sp_hours_walk, sp_hours_climb, sp_hours_knee, sp_hours_bend, sp_hours_twist, sp_hours_pull;

    /**
     * Display names for the frequency spinners, indexed in step with workstatusid.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    /**
     * Frequency ids, where index i is the id of the spinner item at position i; index 0 is "0" for
     * the "Select" entry.
     */
    private ArrayList<String> workstatusid = new ArrayList<String>();
    /**
     * Display names for the hours spinners, indexed in step with liftfreqid.
     */
    private ArrayList<String> liftfreq = new ArrayList<String>();
    /**
     * Hours ids in step with liftfreq, with "0" at index 0 for "Select".
     */
    private ArrayList<String> liftfreqid = new ArrayList<String>();

    // Newinstance constructor for creating fragment with arguments
    public static USPSPageTwo newInstance(int page, String title)
    {
        // The keys "someInt" and "someTitle" must match the ones onCreate reads back.
        USPSPageTwo USPSPageTwo = new USPSPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        USPSPageTwo.setArguments(args);
        return USPSPageTwo;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment has to be created through
        // newInstance or given an argument bundle in some other way.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built from the us_page_one layout, and every view id looked up below must
        // exist in it.
        View view = inflater.inflate(R.layout.us_page_one, container, false);

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The continue button submits once validateForm finds both option lists loaded.
                validateForm();
            }
        });

        btn_later=(Button)view.findViewById(R.id.btn_later);

        // The later button stays at its layout default unless the "usps_form" object in
        // AppController's manAll data has completeLater_YN set to true; a missing key or object
        // lands in the catch and leaves it unchanged.
        try
        {
            if(AppController.getInstance().manAll.getJSONObject("usps_form").getBoolean("completeLater_YN"))
            {
                btn_later.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((USPSFormActivity) getActivity()).continueLaterClicked();
            }
        });

        // All fields are looked up before getSpinnerValues runs, because the async callbacks set
        // adapters and selections on them.
        ed_lifting_weight = (EditText) view.findViewById(R.id.ed_lifting_weight);

        sp_freq_lift = (Spinner) view.findViewById(R.id.sp_freq_lift);
        sp_freq_sit = (Spinner) view.findViewById(R.id.sp_freq_sit);
        sp_freq_stand = (Spinner) view.findViewById(R.id.sp_freq_stand);
        sp_freq_walk = (Spinner) view.findViewById(R.id.sp_freq_walk);
        sp_freq_climb = (Spinner) view.findViewById(R.id.sp_freq_climb);
        sp_freq_knee = (Spinner) view.findViewById(R.id.sp_freq_knee);
        sp_freq_bend = (Spinner) view.findViewById(R.id.sp_freq_bend);
        sp_freq_twist = (Spinner) view.findViewById(R.id.sp_freq_twist);
        sp_freq_pull = (Spinner) view.findViewById(R.id.sp_freq_pull);

        sp_hours_lift = (Spinner) view.findViewById(R.id.sp_hours_lift);
        sp_hours_sit = (Spinner) view.findViewById(R.id.sp_hours_sit);
        sp_hours_stand = (Spinner) view.findViewById(R.id.sp_hours_stand);
        sp_hours_walk = (Spinner) view.findViewById(R.id.sp_hours_walk);
        sp_hours_climb = (Spinner) view.findViewById(R.id.sp_hours_climb);
        sp_hours_knee = (Spinner) view.findViewById(R.id.sp_hours_knee);
        sp_hours_bend = (Spinner) view.findViewById(R.id.sp_hours_bend);
        sp_hours_twist = (Spinner) view.findViewById(R.id.sp_hours_twist);
        sp_hours_pull = (Spinner) view.findViewById(R.id.sp_hours_pull);

        // Starts the load chain. It has to run after the findViewById calls above, or the
        // callbacks would reach null spinner fields.
        getSpinnerValues();

        return view;
    }

    /**
     * Turns the "Select" placeholder (case-insensitive) into an empty string and any other value
     * into its String.valueOf text; a null argument becomes "null".
     */
    private String formatValue(Object text)
    {
        if (String.valueOf(text).equalsIgnoreCase("Select"))
        {
            return "";
        }
        else
        {
            return String.valueOf(text);
        }
    }

    /**
     * Builds the page payload by mapping each spinner's selected position to the id at that index
     * in the parallel id list, then posts it.
     */
    private void submitTexasForm()
    {
        JSONObject uspstwoParams = new JSONObject();

        try
        {
            uspstwoParams.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            uspstwoParams.put("USPS_Lifting_Wt", ed_lifting_weight.getText().toString().trim());
            // Position maps to id directly, so a spinner left on "Select" sends "0". For example,
            // with ids ["0","5","7"], picking position 2 sends "7". validateForm makes sure the
            // adapters exist, so the position is never the unset value.
            uspstwoParams.put("USPS_Lifting_Freequency_Id", workstatusid.get(sp_freq_lift.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Sitting_Freequency_Id", workstatusid.get(sp_freq_sit.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Standing_Freequency_Id", workstatusid.get(sp_freq_stand.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Walking_Freequency_Id", workstatusid.get(sp_freq_walk.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Climbing_Freequency_Id", workstatusid.get(sp_freq_climb.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Bending_Freequency_Id", workstatusid.get(sp_freq_bend.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Twisting_Freequency_Id", workstatusid.get(sp_freq_twist.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Kneeling_Freequency_Id", workstatusid.get(sp_freq_knee.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Pulling_Freequency_Id", workstatusid.get(sp_freq_pull.getSelectedItemPosition()));

            // Hours spinners use liftfreqid, the list that fills their adapter, not workstatusid.
            uspstwoParams.put("USPS_Lifting_Hours_Id", liftfreqid.get(sp_hours_lift.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Sitting_Hours_Id", liftfreqid.get(sp_hours_sit.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Standing_Hours_Id", liftfreqid.get(sp_hours_stand.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Walking_Hours_Id", liftfreqid.get(sp_hours_walk.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Climbing_Hours_Id", liftfreqid.get(sp_hours_climb.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Bending_Hours_Id", liftfreqid.get(sp_hours_bend.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Twisting_Hours_Id", liftfreqid.get(sp_hours_twist.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Kneeling_Hours_Id", liftfreqid.get(sp_hours_knee.getSelectedItemPosition()));
            uspstwoParams.put("USPS_Pulling_Hours_Id", liftfreqid.get(sp_hours_pull.getSelectedItemPosition()));

            uspstwoParams.put("Mode", "app");
            // The server expects the form nested under "oUSPSForm" next to the user key "sKey".
            JSONObject jsonData = new JSONObject();
            jsonData.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonData.put("oUSPSForm", uspstwoParams);

            Log.d("oUSPSForm: ",jsonData.toString());

            String url = CONSTANTS.USPS_PAGE_TWO;

            // Only the success callback moves on. The true flag is passed through to DataModel, as
            // in getFrequency and getUSPSHours.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonData, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response)
                {
                    // Goes to the next page. The catch covers a fragment that was detached before
                    // the response came back, when getActivity() may be null.
                    try {
                        ((USPSFormActivity) getActivity()).moveToNextPage(1);
                    } catch (Exception e) {e.printStackTrace();}

                    return null;
                }
            });

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs the load chain only when none is already running, so repeated calls do not clear the
     * lists while a request is still filling them.
     */
    public void getSpinnerValues()
    {
        if(!isgetCalling)
        {
            isgetCalling = true;
            getFrequency();
        }
    }

    /**
     * Checking only the two lift spinners is enough, because each callback sets one adapter on all
     * nine spinners of its group in a single block.
     */
    private void validateForm()
    {
        // Only the option lists must be loaded into the spinners before submitting.
        if (sp_freq_lift.getAdapter() == null || sp_hours_lift.getAdapter() == null)
        {
            showValidationAlert("Options are still loading. Please try again.");
            return;
        }
        submitTexasForm();
    }

    /**
     * Builds and shows an animated error dialog with the given message; any failure, such as a
     * missing view id or a detached fragment, is caught and only printed.
     */
    private void showValidationAlert(String errormessage)
    {
        try
        {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(errormessage);

            TextView txtPoptittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView=(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // The OK tap plays the exit animations first and dismisses after 500 ms, so the
            // animation can run before the dialog is removed.
            tvpoperrorok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            // The enter animations start after show(), when the dialog's views are attached.
            dialog.show();
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * First step of the load chain: it fetches the frequency options for the current user and
     * visit.
     */
    public  void getFrequency()
    {
        try{
            // The lists are cleared before the request, so a reload replaces the options instead
            // of adding to them.
            workstatus.clear();
            workstatusid.clear();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject jsp = new JSONObject(params);
            Log.d("parameters: ",jsp.toString());

            // Frequencies are loaded first, and only a success with a non-empty "d" array goes on
            // to the hours request. If this call returns no rows or fails to parse, the hours
            // spinners and saved values are not loaded and isgetCalling is cleared; if the request
            // fails, isgetCalling stays true.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_USPS_FREQ, jsp, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response)
                {
                    try
                    {
                        String output = response.toString();
                        // response.toString() on a JSONObject gives at least "{}", so in practice
                        // control always reaches the parse below.
                        if ((output != null) && (!output.isEmpty()) && (output.length() != 0))
                        {
                            JSONObject respObj = new JSONObject(output);
                            // A response without a "d" array throws JSONException, which lands in
                            // the catch below and clears the flag.
                            JSONArray freqArray = respObj.getJSONArray("d");
                            // The placeholder is added before the empty check. An empty array
                            // therefore leaves the lists holding only "Select"/"0" and the
                            // spinners without an adapter.
                            workstatusid.add("0");
                            workstatus.add("Select");
                            if (freqArray.length() != 0)
                            {
                                // Each row adds its id and name at the same index. For example,
                                // rows {5, Daily} and {7, Weekly} give names
                                // ["Select","Daily","Weekly"] and ids ["0","5","7"].
                                for (int i = 0; i < freqArray.length(); i++)
                                {
                                    JSONObject objstatus = freqArray.getJSONObject(i);
                                    String taskid = objstatus.getString("USPS_Tasks_Freequency_Id");
                                    String taskname = objstatus.getString("USPS_Tasks_Freequency");

                                    workstatusid.add(taskid);
                                    workstatus.add(taskname);
                                }

                                /** Spinner adapter 1 **/
                                ArrayAdapter<String> lifttasksadapter = new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                lifttasksadapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_freq_lift.setAdapter(lifttasksadapter);
                                sp_freq_sit.setAdapter(lifttasksadapter);
                                sp_freq_stand.setAdapter(lifttasksadapter);
                                sp_freq_walk.setAdapter(lifttasksadapter);
                                sp_freq_climb.setAdapter(lifttasksadapter);
                                sp_freq_knee.setAdapter(lifttasksadapter);
                                sp_freq_twist.setAdapter(lifttasksadapter);
                                sp_freq_bend.setAdapter(lifttasksadapter);
                                sp_freq_pull.setAdapter(lifttasksadapter);

                                // The hours request starts only after the frequency adapters are
                                // set, which keeps the chain in order.
                                getUSPSHours();
                            }
                            else
                            {
                                isgetCalling = false;
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        isgetCalling = false;
                    }

                    return null;
                }
            });
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Second step of the load chain: it builds the hours lists and adapter the same way
     * getFrequency builds the frequency ones.
     */
    public void getUSPSHours()
    {
        try{
            // Cleared for the same reason as in getFrequency, so a reload does not duplicate the
            // entries.
            liftfreq.clear();
            liftfreqid.clear();

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject jsp = new JSONObject(params);
            Log.d("parameters: ",jsp.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_USPS_HOURS, jsp, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response)
                {
                    try
                    {
                        String output = response.toString();
                        if ((output != null) && (!output.isEmpty()) && (output.length() != 0))
                        {
                            JSONObject respObj = new JSONObject(output);
                            JSONArray freqArray = respObj.getJSONArray("d");
                            // The "Select"/"0" placeholder at index 0 keeps the hours positions
                            // aligned with liftfreqid.
                            liftfreqid.add("0");
                            liftfreq.add("Select");
                            if (freqArray.length() != 0)
                            {
                                for (int i = 0; i < freqArray.length(); i++)
                                {
                                    JSONObject objstatus = freqArray.getJSONObject(i);
                                    String hoursid = objstatus.getString("USPS_Hours_Id");
                                    String hoursname = objstatus.getString("USPS_Hours");

                                    liftfreqid.add(hoursid);
                                    liftfreq.add(hoursname);
                                }

                                /** Spinner adapter 1 **/
                                ArrayAdapter<String> frqadapter = new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_item, liftfreq);
                                frqadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_hours_lift.setAdapter(frqadapter);
                                sp_hours_sit.setAdapter(frqadapter);
                                sp_hours_stand.setAdapter(frqadapter);
                                sp_hours_walk.setAdapter(frqadapter);
                                sp_hours_bend.setAdapter(frqadapter);
                                sp_hours_knee.setAdapter(frqadapter);
                                sp_hours_twist.setAdapter(frqadapter);
                                sp_hours_climb.setAdapter(frqadapter);
                                sp_hours_pull.setAdapter(frqadapter);

                                // Saved answers load only after both option lists exist, because
                                // each selection is found by looking the saved id up in those
                                // lists.
                                getValues();
                            }
                            else
                            {
                                // No hours rows: the chain ends here without loading saved
                                // answers, and the frequency spinners stay bound.
                                isgetCalling = false;
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        isgetCalling = false;
                    }

                    return null;
                }
            });
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Last step of the load chain: it fetches the answers already saved for this visit and applies
     * them to the fields.
     */
    public void getValues()
    {
        JSONObject fed_params = new JSONObject();
        try
        {
            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ",fed_params.toString());

            // Unlike the two option requests, this one passes false for the first flag.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.USPS_PAGE_TWO_GET, fed_params, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response)
                {
                    try
                    {
                        Log.d("fed_two", response.toString());
                        // Saved values are read from the "d" object; if it is missing, the catch
                        // skips all selections.
                        JSONObject respObj = response.getJSONObject("d");

                        // A JSON null weight shows as an empty field.
                        ed_lifting_weight.setText(Utils.textOf(respObj, "USPS_Lifting_Wt"));

                        // Each saved id is applied only when it exists in the option ids. indexOf
                        // gives its spinner position; for example, saved id "7" in ["0","5","7"]
                        // selects position 2. An unknown id leaves the spinner on "Select".
                        if(workstatusid.contains(respObj.getString("USPS_Lifting_Freequency_Id"))){
                            sp_freq_lift.setSelection(workstatusid.indexOf(respObj.getString("USPS_Lifting_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Sitting_Freequency_Id"))){
                            sp_freq_sit.setSelection(workstatusid.indexOf(respObj.getString("USPS_Sitting_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Standing_Freequency_Id"))){
                            sp_freq_stand.setSelection(workstatusid.indexOf(respObj.getString("USPS_Standing_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Walking_Freequency_Id"))){
                            sp_freq_walk.setSelection(workstatusid.indexOf(respObj.getString("USPS_Walking_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Climbing_Freequency_Id"))){
                            sp_freq_climb.setSelection(workstatusid.indexOf(respObj.getString("USPS_Climbing_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Kneeling_Freequency_Id"))){
                            sp_freq_knee.setSelection(workstatusid.indexOf(respObj.getString("USPS_Kneeling_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Bending_Freequency_Id"))){
                            sp_freq_bend.setSelection(workstatusid.indexOf(respObj.getString("USPS_Bending_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Twisting_Freequency_Id"))){
                            sp_freq_twist.setSelection(workstatusid.indexOf(respObj.getString("USPS_Twisting_Freequency_Id")));
                        }
                        if(workstatusid.contains(respObj.getString("USPS_Pulling_Freequency_Id"))){
                            sp_freq_pull.setSelection(workstatusid.indexOf(respObj.getString("USPS_Pulling_Freequency_Id")));
                        }

                        // Hours ids are looked up in liftfreqid, which matches the adapter on the
                        // hours spinners.
                        if(liftfreqid.contains(respObj.getString("USPS_Lifting_Hours_Id"))){
                            sp_hours_lift.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Lifting_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Sitting_Hours_Id"))){
                            sp_hours_sit.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Sitting_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Standing_Hours_Id"))){
                            sp_hours_stand.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Standing_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Walking_Hours_Id"))){
                            sp_hours_walk.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Walking_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Climbing_Hours_Id"))){
                            sp_hours_climb.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Climbing_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Kneeling_Hours_Id"))){
                            sp_hours_knee.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Kneeling_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Bending_Hours_Id"))){
                            sp_hours_bend.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Bending_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Twisting_Hours_Id"))){
                            sp_hours_twist.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Twisting_Hours_Id")));
                        }
                        if(liftfreqid.contains(respObj.getString("USPS_Pulling_Hours_Id"))){
                            sp_hours_pull.setSelection(liftfreqid.indexOf(respObj.getString("USPS_Pulling_Hours_Id")));
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The flag is cleared after success or any exception, so getSpinnerValues can
                    // run the chain again. It stays set only if this request fails.
                    isgetCalling = false;
                    return null;
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns the picked date into two-digit strings; the month is zero-based, so for example
     * monthOfYear 0 and dayOfMonth 5 become "01" and "05".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            String monthOfYearv = String.valueOf(monthOfYear + 1);
            if(monthOfYearv.length() == 1)
            {
                monthOfYearv = "0"+monthOfYearv;
            }

            String dayOfMonthv = String.valueOf(dayOfMonth);
            if(dayOfMonthv.length() == 1)
            {
                dayOfMonthv = "0"+dayOfMonthv;
            }
        }
    };

    /**
     * Opens a date picker on today's date. Calendar.MONTH is zero-based like the month
     * DatePickerDialog expects, so no adjustment is needed before the picker opens.
     */
    private void loaddatepicker()
    {
        Calendar c = Calendar.getInstance();
        int myYear = c.get(Calendar.YEAR);
        int myMonth = c.get(Calendar.MONTH);
        int myDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), myDateListener, myYear, myMonth, myDay);
        datePicker.show();
    }
}
