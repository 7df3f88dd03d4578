/*
 * Shows the third page of a Texas form as a Fragment: motion restriction spinners with optional
 * free-text "Other" fields, plus a lift/carry spinner that reveals weight, hours or free-text
 * rows. The host calls getValues to clear the page and refill it from the server response for the
 * current visit. Continue runs validateForm, which stops at the first failed rule and shows one
 * alert through showValidationAlert, or else calls submitTexasForm to post the page. Pending lift
 * values from the server sit in three string fields until the lift/carry spinner's listener moves
 * them into the visible inputs. The host activity must be a TexasFormActivity, since both the
 * later button and a successful submit cast to it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TexasFormPageThree extends Fragment {

    int date_type_selected = 0;

    private int page;

    //instance of TextView
    TextView tv_motion_heading,tv_lift_carry_heading, tv_weight,
            tv_hours, tv_lift_others;
    LinearLayout ll_hours, ll_weight, ll_others;
    /**
     * Lift values loaded by getValues, held here until the sp_carry listener puts them into their
     * fields; each is reset to "" once used, so a later reselection does not bring back old server
     * text.
     */
    String wight_txt = "", hours_txt = "", others_txt = "";
    EditText ed_other_motion_restrictions,ed_lift_others, ed_lift_hours, ed_lift_weight;
    EditText ed_walking, ed_climbing, ed_grasping, ed_flexion, ed_reaching, ed_overhead, ed_keyboarding;
    Spinner sp_walking, sp_climbing, sp_grasping, sp_flexion, sp_reaching, sp_overhead, sp_keyboarding, sp_carry;
    Button btn_continue, btn_later;
    boolean form_submitted = false;


    // newInstance constructor for creating fragment with arguments
    public static TexasFormPageThree newInstance(int page, String title) {
        // Stores the page number and title in the argument Bundle under "someInt" and "someTitle",
        // the keys that onCreate reads back.
        TexasFormPageThree fragmentFirst = new TexasFormPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;

    }

    private String title;

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be built with
        // newInstance or given the same arguments some other way.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page, sets its labels from the shared configuration JSON, binds every view
        // to its field and wires the listeners; getValues and validateForm read these fields, so
        // they depend on this method having run.
        View view = inflater.inflate(R.layout.texas_form_page_three, container, false);

        //instance of textview
        tv_motion_heading = (TextView) view.findViewById(R.id.tv_motion_heading);
        tv_lift_carry_heading = (TextView) view.findViewById(R.id.tv_lift_carry_heading);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_hours = (TextView) view.findViewById(R.id.tv_hours);
        tv_lift_others = (TextView) view.findViewById(R.id.tv_lift_others);

        // Every label comes from the "texas_form" object in AppController's manAll JSON. All five
        // calls share one try block, so a missing key stops at that line, and that label and the
        // ones after it keep their layout text.
        try {
            tv_motion_heading.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("mandatoryInfoLblMotionRestriction")));
            tv_lift_carry_heading.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("mandatoryInfoLblLiftCarryRestrictions")));
            tv_weight.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("txtLblWeight")));
            tv_hours.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("txtLblHours")));
            tv_lift_others.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("txtLblOther")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //instance of button
        btn_continue = (Button) view.findViewById(R.id.btn_continue);

        // Continue never submits directly; validateForm decides whether submitTexasForm runs.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        //instance of button(except btn_continue)
        btn_later = (Button) view.findViewById(R.id.btn_later);

        //complete later button functioanlity
        try {
            // The later button is made visible only when completeLater_YN is true. Otherwise, or
            // if reading the flag throws, it keeps the visibility set in the layout.
            if (AppController.getInstance().manAll.getJSONObject("texas_form").getBoolean("completeLater_YN"))
                btn_later.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Delegates to the host activity, which must be a TexasFormActivity or the cast throws.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TexasFormActivity) getActivity()).continueLaterClicked();
            }
        });

        //ll_hours = linearlayout
        ll_hours = (LinearLayout) view.findViewById(R.id.ll_hours);
        ll_weight = (LinearLayout) view.findViewById(R.id.ll_weigth);
        ll_others = (LinearLayout) view.findViewById(R.id.ll_lift_others);

        //editext of TexasFormPageThree
        ed_lift_hours = (EditText) view.findViewById(R.id.ed_lift_hours);
        ed_lift_weight = (EditText) view.findViewById(R.id.ed_lift_weight);
        ed_lift_others = (EditText) view.findViewById(R.id.ed_lift_others);

        //spinner
        sp_carry = (Spinner) view.findViewById(R.id.sp_carry);

        //array adapter for carry
        ArrayAdapter<String> lift_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.lift_values);

        // The lift/carry spinner uses TEXAS_FORM_CONSTANTS.lift_values; the motion spinners below
        // use restriction_values. getValues matches server strings back to positions with indexOf
        // on these same lists, so the lists and the adapters must stay in step.
        lift_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_carry.setAdapter(lift_adapter);

        //edittext of texasform
        ed_walking = (EditText) view.findViewById(R.id.ed_walking_other);
        ed_climbing = (EditText) view.findViewById(R.id.ed_climbing);
        ed_grasping = (EditText) view.findViewById(R.id.ed_grasping);
        ed_flexion = (EditText) view.findViewById(R.id.ed_flexion_other);
        ed_reaching = (EditText) view.findViewById(R.id.ed_reaching_other);
        ed_overhead = (EditText) view.findViewById(R.id.ed_overhead_other);
        ed_keyboarding = (EditText) view.findViewById(R.id.ed_keyboarding_other);


        //spnner of texasform
        sp_walking = (Spinner) view.findViewById(R.id.sp_walking);
        sp_climbing = (Spinner) view.findViewById(R.id.sp_climbing);
        sp_grasping = (Spinner) view.findViewById(R.id.sp_grasping);
        sp_flexion = (Spinner) view.findViewById(R.id.sp_flexion);
        sp_reaching = (Spinner) view.findViewById(R.id.sp_reaching);
        sp_overhead = (Spinner) view.findViewById(R.id.sp_overhead);
        sp_keyboarding = (Spinner) view.findViewById(R.id.sp_keyboarding);

        //array adapter for sp_walking
        ArrayAdapter<String> sp_walking_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_walking_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_walking.setAdapter(sp_walking_adapter);

        //array adapter for sp_climbing
        ArrayAdapter<String> sp_climbing_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_climbing_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_climbing.setAdapter(sp_climbing_adapter);

        //array adapter for sp_grasping
        ArrayAdapter<String> sp_grasping_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_grasping_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_grasping.setAdapter(sp_grasping_adapter);

        //array adapter for sp_flexion
        ArrayAdapter<String> sp_flexion_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_flexion_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_flexion.setAdapter(sp_flexion_adapter);

        //array adapter for sp_reaching
        ArrayAdapter<String> sp_reaching_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_reaching_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_reaching.setAdapter(sp_reaching_adapter);

        //array adapter for sp_overhead
        ArrayAdapter<String> sp_overhead_adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_overhead_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_overhead.setAdapter(sp_overhead_adapter);

        //sp_keyboarding shares the adapter of sp_overhead
        new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                TEXAS_FORM_CONSTANTS.restriction_values);

        sp_overhead_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        sp_keyboarding.setAdapter(sp_overhead_adapter);

        //EditText of texasform
        ed_other_motion_restrictions = (EditText) view.findViewById(R.id.ed_other_motion_restrictions);

        // The selected position picks which lift detail rows are shown: 1 shows weight and hours,
        // 3 shows the Other text, and 2 or any other position hides all three. Fields that are
        // hidden are emptied, so hidden values are sent as "" on submit.
        sp_carry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Other: uses any pending server text for the Other field once, then clears the
                // weight and hours inputs.
                if (position == 3) {
                    ll_others.setVisibility(View.VISIBLE);
                    ll_hours.setVisibility(View.GONE);
                    ll_weight.setVisibility(View.GONE);
                    if (!others_txt.equals("")) {
                        ed_lift_others.setText(others_txt);
                        others_txt = "";
                    }
                    ed_lift_hours.setText("");
                    ed_lift_weight.setText("");

                } else if (position == 1) {
                    // Weight and hours: fills both inputs from pending server values if present,
                    // consuming them, and clears the Other input. For example, with wight_txt "20"
                    // and hours_txt "4", the fields get "20" and "4" and both pending strings
                    // become "".
                    ll_others.setVisibility(View.GONE);
                    ll_hours.setVisibility(View.VISIBLE);
                    ll_weight.setVisibility(View.VISIBLE);
                    if (!hours_txt.equals("")) {
                        ed_lift_hours.setText(hours_txt);
                        hours_txt = "";
                    }
                    if (!wight_txt.equals("")) {
                        ed_lift_weight.setText(wight_txt);
                        wight_txt = "";
                    }
                    ed_lift_others.setText("");

                } else if (position == 2){
                    // All rows hidden: the pending server strings are used up and then every input
                    // is set to "", so the net effect is three empty fields and nothing left
                    // pending for a later selection.
                    ll_others.setVisibility(View.GONE);
                    ll_hours.setVisibility(View.GONE);
                    ll_weight.setVisibility(View.GONE);
                    if (!others_txt.equals("")) {
                        ed_lift_others.setText(others_txt);
                        others_txt = "";
                    }
                    if (!hours_txt.equals("")) {
                        ed_lift_hours.setText(hours_txt);
                        hours_txt = "";
                    }
                    if (!wight_txt.equals("")) {
                        ed_lift_weight.setText(wight_txt);
                        wight_txt = "";
                    }
                    ed_lift_others.setText("");
                    ed_lift_hours.setText("");
                    ed_lift_weight.setText("");
                }else {
                    // Covers position 0 and any position not handled above: hides every row and
                    // empties the inputs, but leaves any pending server text in place for a later
                    // selection.
                    ll_others.setVisibility(View.GONE);
                    ll_hours.setVisibility(View.GONE);
                    ll_weight.setVisibility(View.GONE);
                    ed_lift_others.setText("");
                    ed_lift_hours.setText("");
                    ed_lift_weight.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Each motion spinner gets a listener that shows its paired text field only while "Other"
        // is selected.
        attachOtherOption(sp_walking, ed_walking);
        attachOtherOption(sp_climbing, ed_climbing);
        attachOtherOption(sp_grasping, ed_grasping);
        attachOtherOption(sp_flexion, ed_flexion);
        attachOtherOption(sp_reaching, ed_reaching);
        attachOtherOption(sp_overhead, ed_overhead);
        attachOtherOption(sp_keyboarding, ed_keyboarding);

        return view;
    }

    /**
     * Turns a spinner item into the text to send: "Select" in any letter case becomes "", anything
     * else is its String.valueOf form. A null item therefore gives the text "null".
     */
    private String formatValue(Object selectedItem) {
        if (String.valueOf(selectedItem).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(selectedItem);
    }

    /**
     * Builds the page's JSON from the current views, wraps it with the user key and posts it; on
     * success it asks the activity to move on. Call it only after validateForm has passed, since
     * nothing is checked here.
     */
    private void submitTexasForm() {
        //jsonobject to fill the values of form
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            // The *_Hours keys carry the chosen spinner text, not a number; getValues looks this
            // text up again with indexOf to restore the selection.
            jsonObject.put("Walking_Hours", formatValue(sp_walking.getSelectedItem()));
            jsonObject.put("Climbing_Hours", formatValue(sp_climbing.getSelectedItem()));
            jsonObject.put("Grasping_Hours", formatValue(sp_grasping.getSelectedItem()));
            jsonObject.put("WristFlexion_Hours", formatValue(sp_flexion.getSelectedItem()));
            jsonObject.put("Reaching_Hours", formatValue(sp_reaching.getSelectedItem()));
            jsonObject.put("OverHead_Hours", formatValue(sp_overhead.getSelectedItem()));
            jsonObject.put("Keyboarding_Hours", formatValue(sp_keyboarding.getSelectedItem()));
            // Other texts are sent trimmed and always included. attachOtherOption empties them
            // whenever their spinner is not on Other, so they are "" in that case.
            jsonObject.put("Walking_Other", ed_walking.getText().toString().trim());
            jsonObject.put("Climbing_Other", ed_climbing.getText().toString().trim());
            jsonObject.put("Grasping_Other", ed_grasping.getText().toString().trim());
            jsonObject.put("WristFlexion_Other", ed_flexion.getText().toString().trim());
            jsonObject.put("Reaching_Other", ed_reaching.getText().toString().trim());
            jsonObject.put("OverHead_Other", ed_overhead.getText().toString().trim());
            jsonObject.put("Keyboarding_Other", ed_keyboarding.getText().toString().trim());
            jsonObject.put("Other_Motion_Restrictions", ed_other_motion_restrictions.getText().toString().trim());
            // The lift weight, hours and Other values are always sent; the sp_carry listener has
            // already emptied the ones whose rows are hidden.
            jsonObject.put("Lift_Carry_Restrictions", formatValue(sp_carry.getSelectedItem()));
            jsonObject.put("Lift_Lbs_Max", ed_lift_weight.getText().toString().trim());
            jsonObject.put("Lift_Hours_Per_Day", ed_lift_hours.getText().toString().trim());
            jsonObject.put("Other_Lift_Carry_Restrictions", ed_lift_others.getText().toString().trim());
            jsonObject.put("Mode", "app");

            // The request body has two parts: sKey holds the user ID and oTexasForm holds the form
            // object built above.
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oTexasForm", jsonObject);

            Log.d("texas_params: ", "submitting page three");

            //Url for this page to submit
            String submit_url = CONSTANTS.TEXASFORM_PAGE_THREE;

            if (form_submitted)
                submit_url = CONSTANTS.TEXASFORM_PAGE_THREE;

            // The network call returns at once. Page navigation happens only in onSuccess, and no
            // failure handling is given here.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), submit_url, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // moveToNextPage(2) is called on the host activity; any exception, such as
                        // the fragment being detached so getActivity() is null, is caught and
                        // printed.
                        Log.d("texas form: ", result.toString());
                        ((TexasFormActivity) getActivity()).moveToNextPage(2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the page, then asks the server for the saved values of the current visit and applies
     * them when the response arrives. The views must already exist, so it must run after
     * onCreateView.
     */
    public void getValues() {
        // Resetting first keeps earlier values off the screen while the request is pending or if
        // it fails.
        ed_other_motion_restrictions.setText("");
        sp_walking.setSelection(0);
        sp_climbing.setSelection(0);
        sp_grasping.setSelection(0);
        sp_flexion.setSelection(0);
        sp_reaching.setSelection(0);
        sp_overhead.setSelection(0);
        sp_keyboarding.setSelection(0);
        sp_carry.setSelection(0);

        //params for posting
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            // The request is sent with the user key and visit ID; the saved form comes back under
            // the "d" object of the response.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_PAGE_THREE_GET, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("florida_form_three", result.toString());
                        //get d object
                        JSONObject d = result.getJSONObject("d");

                        // An empty value sets position 0. Otherwise the saved text is looked up in
                        // restriction_values, and the lookup is case-sensitive even though the
                        // empty check is not.
                        if(!d.getString("Walking_Hours").equalsIgnoreCase("")){
                            sp_walking.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("Walking_Hours")));
                        }else {
                            sp_walking.setSelection(0);
                        }

                        if (!d.getString("Climbing_Hours").equalsIgnoreCase(""))
                            sp_climbing.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("Climbing_Hours")));
                        else{
                            sp_climbing.setSelection(0);
                        }

                        if (!d.getString("Grasping_Hours").equalsIgnoreCase(""))
                            sp_grasping.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("Grasping_Hours")));
                        else{
                            sp_grasping.setSelection(0);
                        }

                        if (!d.getString("WristFlexion_Hours").equalsIgnoreCase(""))
                            sp_flexion.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("WristFlexion_Hours")));
                        else{
                            sp_flexion.setSelection(0);
                        }

                        if (!d.getString("Reaching_Hours").equalsIgnoreCase(""))
                            sp_reaching.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("Reaching_Hours")));
                        else{
                            sp_reaching.setSelection(0);
                        }

                        if (!d.getString("OverHead_Hours").equalsIgnoreCase(""))
                            sp_overhead.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("OverHead_Hours")));
                        else{
                            sp_overhead.setSelection(0);
                        }

                        if (!d.getString("Keyboarding_Hours").equalsIgnoreCase(""))
                            sp_keyboarding.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(d.getString("Keyboarding_Hours")));
                        else{
                            sp_keyboarding.setSelection(0);
                        }

                        ed_other_motion_restrictions.setText(d.getString("Other_Motion_Restrictions"));

                        // These are stored before sp_carry's selection is set, so its listener
                        // finds them when it runs and copies only the ones its chosen row shows.
                        wight_txt = d.getString("Lift_Lbs_Max");
                        hours_txt = d.getString("Lift_Hours_Per_Day");
                        others_txt = d.getString("Other_Lift_Carry_Restrictions");

                        // Lift_Carry_Restrictions is matched against lift_values, the list behind
                        // sp_carry's adapter.
                        if (!d.getString("Lift_Carry_Restrictions").equalsIgnoreCase(""))
                            sp_carry.setSelection(TEXAS_FORM_CONSTANTS.lift_values.indexOf(d.getString("Lift_Carry_Restrictions")));
                        else{
                            sp_carry.setSelection(0);
                        }

                        // The Other texts are filled after the spinners are set. The
                        // attachOtherOption listeners clear and hide a field whenever its spinner
                        // is not on Other, so saved text stays visible only next to an Other
                        // selection.
                        ed_walking.setText(d.getString("Walking_Other"));
                        ed_climbing.setText(d.getString("Climbing_Other"));
                        ed_grasping.setText(d.getString("Grasping_Other"));
                        ed_flexion.setText(d.getString("WristFlexion_Other"));
                        ed_reaching.setText(d.getString("Reaching_Other"));
                        ed_overhead.setText(d.getString("OverHead_Other"));
                        ed_keyboarding.setText(d.getString("Keyboarding_Other"));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the rules in a fixed order and stops at the first failure, showing only that message;
     * submitTexasForm runs only when every rule passes.
     */
    public void validateForm() {
        if (sp_walking.getSelectedItemPosition() == 0 && sp_climbing.getSelectedItemPosition() == 0 && sp_grasping.getSelectedItemPosition() == 0 && sp_flexion.getSelectedItemPosition() == 0
                && sp_reaching.getSelectedItemPosition() == 0 && sp_overhead.getSelectedItemPosition() == 0 && sp_keyboarding.getSelectedItemPosition() == 0 && ed_other_motion_restrictions.getText().toString().trim().equals("")) {
            // Fails when every motion spinner is at position 0 and the free-text motion field is
            // blank after trimming, so one choice or some typed text is enough to pass.
            showValidationAlert("Please select/enter at least one Motion Restriction");
        }else if(formatValue(sp_walking.getSelectedItem()).equalsIgnoreCase("Other") && ed_walking.getText().toString().trim().equals("")){
            // Each spinner set to Other (any letter case) needs non-blank text in its paired
            // field; the spinners are checked in screen order, walking first.
            showValidationAlert("Please enter Other Walking Restriction");
        }else if(formatValue(sp_climbing.getSelectedItem()).equalsIgnoreCase("Other") && ed_climbing.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Climbing Restriction");
        }else if(formatValue(sp_grasping.getSelectedItem()).equalsIgnoreCase("Other") && ed_grasping.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Grasping Restriction");
        }else if(formatValue(sp_flexion.getSelectedItem()).equalsIgnoreCase("Other") && ed_flexion.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Wrist Flexion Restriction");
        }else if(formatValue(sp_reaching.getSelectedItem()).equalsIgnoreCase("Other") && ed_reaching.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Reaching Restriction");
        }else if(formatValue(sp_overhead.getSelectedItem()).equalsIgnoreCase("Other") && ed_overhead.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Overhead Reaching Restriction");
        }else if(formatValue(sp_keyboarding.getSelectedItem()).equalsIgnoreCase("Other") && ed_keyboarding.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Keyboarding Restriction");
        }else if(sp_carry.getSelectedItemPosition() == 0){
            // Position 0 of the lift/carry spinner counts as no choice and is rejected.
            showValidationAlert("Please select Lift/Carry Restrictions");
        }else if(sp_carry.getSelectedItemPosition() == 1 && ed_lift_weight.getText().toString().trim().equals("")){
            // Position 1 needs both weight and hours, checked weight first. For example, weight
            // "20" with blank hours fails on the next rule with the hours message.
            showValidationAlert("Please enter Weight in lbs (Lift/Carry Restrictions)");
        }else if(sp_carry.getSelectedItemPosition() == 1 && ed_lift_hours.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Hours per Day (Lift/Carry Restrictions)");
        }else if(sp_carry.getSelectedItemPosition() == 3 && ed_lift_others.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other (Lift/Carry Restrictions)");
        }else{
            // Reached only when no rule above matched.
            submitTexasForm();
        }
    }

    /**
     * Shows one error dialog with the given message and slide-in animations; OK plays exit
     * animations before closing it. Any exception is printed, so the user then sees no alert and
     * the form is still not submitted.
     */
    private void showValidationAlert(String message) {
        try {
            // Uses a custom layout; the IDs looked up below must exist in error_message_alert_new
            // or the lookups return null and the catch block takes over.
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView ok_btn = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_message.setText(message);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            // Entry animations are loaded here but started only after show(), once the dialog's
            // views are on screen.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // OK starts the exit animations on the icon and the content, then closes the dialog
            // after a delay.
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations run before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(anim);
            ll_content_view.startAnimation(anim2);
        } catch (Exception ex) {
            // Errors such as a detached fragment with a null activity end up here, so validation
            // fails silently in that case.
            ex.printStackTrace();
        }
    }

    /**
     * Binds one spinner to its text field so the field is shown only while the spinner's item
     * reads "Other", ignoring letter case.
     */
    private void attachOtherOption(final Spinner spinner, final EditText editText) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item text is read from the spinner itself and passed through formatValue, so
                // a "Select" item never counts as Other.
                if (formatValue(spinner.getSelectedItem()).equalsIgnoreCase("Other")) {
                    editText.setVisibility(View.VISIBLE);
                } else {
                    // Clearing before hiding keeps typed text from being submitted or from passing
                    // validation once Other is no longer chosen.
                    editText.setText("");
                    editText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
