/*
 * Shows one page of a multi-page patient form that records physical abilities: a maximum-lift
 * choice from a spinner, a set of ability checkboxes, three optional comment or date sections, and
 * a free-text comment. When the view is built, the page loads the lift options from the server and
 * then loads the saved answers for the current visit to prefill every control. Submit posts the
 * answers, then asks for the visit state, then requests PDF generation, and passes the returned
 * address to the hosting activity. The isgetCalling flag stays set across the two chained loads.
 * The visit-state response sets state_form and state_abbr, and the PDF request reads state_form.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * Fragment whose controls are wired in onCreateView and filled or read by the network callbacks
 * below. It works only inside the hosting form activity, because the later and PDF steps cast
 * getActivity() to that type.
 */
public class FexexPageThree extends Fragment {
    Button btn_continue, btn_later;
    /**
     * Each ability checkbox maps to one boolean key, which submitTexasForm writes and getValues
     * reads back, so the two key lists must stay in step.
     */
    CheckBox cb_bend, cb_squat, cb_crawl, cb_reach, cb_simple_right, cb_simple_left, cb_push_right,
            cb_push_left, cb_fine_right, cb_fine_left, cb_foot_right, cb_foot_left, cb_restricted,
            cb_receving, cb_mmi;
    Spinner sp_lift;
    /**
     * et_lift_comments is visible only while the selected lift id is "6". et_restricted and
     * et_receiving are visible only while their checkboxes are checked.
     */
    EditText et_lift_comments, et_able_to_comments, et_restricted, et_receiving;
    /**
     * The MMI date is a TextView filled by the date picker or from the server, not typed by the
     * user.
     */
    TextView et_mmi;
    LinearLayout ll_Lift_comments, ll_restricted, ll_receiving, ll_mmi;

    /**
     * Read from the arguments bundle that newInstance fills.
     */
    private int page;
    private String title;
    /**
     * isgetCalling is set when the option load starts and cleared when the load chain ends, so
     * getSpinnerValues cannot start overlapping loads.
     */
    boolean isgetCalling = false, form_submitted = false;
    /**
     * workstatus holds spinner labels and workstatusid holds the ids at the same indexes. After a
     * load, index 0 is the "Select" placeholder with id "0".
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    private ArrayList<String> workstatusid = new ArrayList<String>();
    // newInstance constructor for creating fragment with arguments
    public static FexexPageThree newInstance(int page, String title) {
        // Arguments go in a Bundle rather than constructor parameters so the framework can rebuild
        // the fragment with them.
        FexexPageThree frgment = new FexexPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        frgment.setArguments(args);
        return frgment;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the keys written by newInstance; the page defaults to 0 if its key is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fedex_page_three, container, false);
        ll_Lift_comments = (LinearLayout) view.findViewById(R.id.ll_Lift_comments);
        // Hidden at start; the spinner listener shows it only for lift id "6".
        ll_Lift_comments.setVisibility(View.GONE);
        et_lift_comments = (EditText) view.findViewById(R.id.et_lift_comments);
        cb_bend = (CheckBox) view.findViewById(R.id.cb_bend);
        cb_squat = (CheckBox) view.findViewById(R.id.cb_squat);
        cb_crawl = (CheckBox) view.findViewById(R.id.cb_crawl);
        cb_reach = (CheckBox) view.findViewById(R.id.cb_reach);
        cb_simple_right = (CheckBox) view.findViewById(R.id.cb_simple_right);
        cb_simple_left = (CheckBox) view.findViewById(R.id.cb_simple_left);
        cb_push_right = (CheckBox) view.findViewById(R.id.cb_push_right);
        cb_push_left = (CheckBox) view.findViewById(R.id.cb_push_left);
        cb_fine_right = (CheckBox) view.findViewById(R.id.cb_fine_right);
        cb_fine_left = (CheckBox) view.findViewById(R.id.cb_fine_left);
        cb_foot_right = (CheckBox) view.findViewById(R.id.cb_foot_right);
        cb_foot_left = (CheckBox) view.findViewById(R.id.cb_foot_left);
        cb_restricted = (CheckBox) view.findViewById(R.id.cb_retricted);
        cb_receving = (CheckBox) view.findViewById(R.id.cb_receiving);
        cb_mmi = (CheckBox) view.findViewById(R.id.cb_mmi);
        ll_restricted = (LinearLayout) view.findViewById(R.id.ll_restricted);
        ll_receiving = (LinearLayout) view.findViewById(R.id.ll_receiving);
        ll_mmi = (LinearLayout) view.findViewById(R.id.ll_mmi);
        et_restricted = (EditText) view.findViewById(R.id.et_restricted);
        et_receiving = (EditText) view.findViewById(R.id.et_receiving);
        et_mmi = (TextView) view.findViewById(R.id.et_mmi);

        // Checking shows the comment box. Unchecking hides it and clears its text, so a hidden box
        // never keeps text. Because setChecked in getValues also fires this listener, prefilling
        // opens or closes the box too.
        cb_restricted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_restricted.setVisibility(View.VISIBLE);
                } else {
                    ll_restricted.setVisibility(View.GONE);
                    et_restricted.setText("");
                }
            }
        });

        // Same show and clear rule as the restricted box, applied to the receiving-treatment
        // comment.
        cb_receving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_receiving.setVisibility(View.VISIBLE);
                } else {
                    ll_receiving.setVisibility(View.GONE);
                    et_receiving.setText("");
                }
            }
        });

        // The MMI date is only asked for while MMI is not checked
        cb_mmi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Inverted compared with the other two boxes: the date section opens when the box
                // is unchecked and is cleared when it is checked.
                if (!b) {
                    ll_mmi.setVisibility(View.VISIBLE);
                } else {
                    ll_mmi.setVisibility(View.GONE);
                    et_mmi.setText("");
                }
            }
        });
        // The date can be set only through the picker dialog, which writes the text in MM/DD/YYYY
        // form.
        et_mmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });

        et_able_to_comments = (EditText) view.findViewById(R.id.et_able_to_comments);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // The layout's button text is replaced at runtime, so this page submits instead of moving
        // on.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes straight to submission; validateForm adds no checks of its own.
                validateForm();
            }
        });
        btn_later = (Button) view.findViewById(R.id.btn_later);
        // The complete-later button is shown only when the shared form settings flag is true. A
        // missing object or key throws, is caught, and leaves the layout's default visibility.
        try {
            JSONObject form = AppController.getInstance().manAll.getJSONObject("fedex_form");
            if (form.getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast fails with a ClassCastException if the fragment is hosted by another
                // activity type.
                FedexFormActivity fa = (FedexFormActivity) getActivity();
                fa.continueLaterClicked();
            }
        });
        sp_lift = (Spinner) view.findViewById(R.id.sp_lift);

        sp_lift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes workstatusid directly, which holds because both lists are
                // filled in the same order. Choosing any id other than "6" also wipes the lift
                // comment.
                if (workstatusid.get(i).equals("6")) {
                    ll_Lift_comments.setVisibility(View.VISIBLE);
                } else {
                    ll_Lift_comments.setVisibility(View.GONE);
                    et_lift_comments.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts the chain that loads the options and then the saved answers.
        getSpinnerValues();
        return view;
    }

    /**
     * Turns any value into text and maps the placeholder to empty: "select" in any case becomes
     * "", 12 becomes "12", and null becomes "null".
     */
    private String formatValue(Object o_to_check) {
        String temp = String.valueOf(o_to_check);
        if (String.valueOf(temp).equalsIgnoreCase("Select")) {
            temp = "";
        } else {
            temp = String.valueOf(o_to_check);
        }
        return temp;
    }

    private void submitTexasForm() {
        JSONObject oForm_Fedexform = new JSONObject();
        // Nothing is sent while the lift list has not loaded and the spinner has no selection.
        if (sp_lift.getSelectedItemPosition() < 0) {
            return;
        }
        try {
            // The visit id and user key come from shared preferences, so they must be stored
            // before this page submits.
            oForm_Fedexform.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm_Fedexform.put("Fedex_Max_Lift_Id", workstatusid.get(sp_lift.getSelectedItemPosition()));
            // The lift comment is sent only for id "6", which matches when its field is visible.
            if (workstatusid.get(sp_lift.getSelectedItemPosition()).equals("6")) {
                oForm_Fedexform.put("Patient_Max_Lift_Comment", et_lift_comments.getText().toString());
            }
            oForm_Fedexform.put("Patient_Bend_YN", cb_bend.isChecked());
            oForm_Fedexform.put("Patient_Squat_YN", cb_squat.isChecked());
            oForm_Fedexform.put("Patient_Crawl_YN", cb_crawl.isChecked());
            oForm_Fedexform.put("Patient_Shoulder_YN", cb_reach.isChecked());
            oForm_Fedexform.put("Patient_Comment", et_able_to_comments.getText().toString());
            oForm_Fedexform.put("Patient_Right_Simple_Grasping_YN", cb_simple_right.isChecked());
            oForm_Fedexform.put("Patient_Left_Simple_Grasping_YN", cb_simple_left.isChecked());
            oForm_Fedexform.put("Patient_Right_PushPulling_YN", cb_push_right.isChecked());
            oForm_Fedexform.put("Patient_Left_PushPulling_YN", cb_push_left.isChecked());
            oForm_Fedexform.put("Patient_Right_Fine_Manipulation_YN", cb_fine_right.isChecked());
            oForm_Fedexform.put("Patient_Left_Fine_Manipulation_YN", cb_fine_left.isChecked());
            oForm_Fedexform.put("Patient_Right_Foot_Control_YN", cb_foot_right.isChecked());
            oForm_Fedexform.put("Patient_Left_Foot_Control_YN", cb_foot_left.isChecked());
            // Each optional comment is sent only when its flag allows it, so hidden fields never
            // add keys.
            oForm_Fedexform.put("Patient_Restricted_Factors_YN", cb_restricted.isChecked());
            if (cb_restricted.isChecked()) {
                oForm_Fedexform.put("Patient_Restricted_Factors_Comment", et_restricted.getText().toString());
            }
            oForm_Fedexform.put("Patient_Receiving_Treatment_YN", cb_receving.isChecked());
            if (cb_receving.isChecked()) {
                oForm_Fedexform.put("Patient_Receiving_Treatment_Comment", et_receiving.getText().toString());
            }
            oForm_Fedexform.put("Patient_MMI_YN", cb_mmi.isChecked());
            // The MMI date is sent only when MMI is unchecked, matching the inverted visibility of
            // its section.
            if (!cb_mmi.isChecked()) {
                oForm_Fedexform.put("Patient_MMI_Date", et_mmi.getText().toString());
            }

            oForm_Fedexform.put("Mode", "app");
            JSONObject jsonBody = new JSONObject();
            // The form goes nested under one key, next to the user key, in the request body.
            jsonBody.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonBody.put("oFedexForm", oForm_Fedexform);
            Log.d("oForm_Fedexform: ", jsonBody.toString());
            String url = CONSTANTS.FED_PAGE_THREE;
            // Only the success path continues the chain: visit state, then PDF generation, then
            // navigation.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jsonBody, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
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
     * Starts a load only if none is running. A second call while one is in flight does nothing.
     */
    public void getSpinnerValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getWorkStatusData();
        }
    }

    private void validateForm() {
        submitTexasForm();
    }

    /**
     * Builds a custom error dialog whose icon and content slide in on show and slide out when OK
     * is tapped.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tv_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv_msg = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView tv_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv_msg.setText(message);
            tv_title.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_dow_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);


            Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_dow_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The Handler is created inside a click callback on the main thread, so it
                    // posts to the main looper.
                    Handler handler = new Handler();

                    // Dismissing is delayed 500 ms so the exit animations can play before the
                    // dialog closes.
                    handler.postDelayed(new Runnable() {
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
     * Fetches the lift options, builds the placeholder-first spinner list, attaches the adapter,
     * and then calls getValues to prefill.
     */
    public void getWorkStatusData(){
        try{
            // Clearing first keeps a repeated load from adding the options twice.
            workstatus.clear();
            workstatusid.clear();
            String url = CONSTANTS.GET_FEDEX_MAX_LIFT;
            Map<String, String> params = new HashMap();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jsonobj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true,getActivity(), url,jsonobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response){
                    try {
                        if (response != null && response.length() != 0) {
                            JSONObject oResponseArray = new JSONObject(response);
                            JSONArray oMessage = oResponseArray.getJSONArray("d");
                                // The placeholder goes first, so server item k lands at position
                                // k+1. For example, items with ids "3" and "6" give ids
                                // ["0","3","6"].
                                workstatusid.add("0");
                                workstatus.add("Select");
                            // With an empty array, no adapter is set and no prefill runs; control
                            // falls through to clear the flag.
                            if(oMessage.length() != 0) {
                                for (int i = 0; i < oMessage.length(); i++) {
                                    JSONObject milestoneobj = oMessage.getJSONObject(i);
                                    String wrk_id = milestoneobj.getString("Fedex_Max_Lift_Id");
                                    String wrk_title = milestoneobj.getString("Fedex_Max_Lift");
                                    workstatusid.add(wrk_id);
                                    workstatus.add(wrk_title);
                                }
                                ArrayAdapter<String> alltype_user = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                                alltype_user.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_lift.setAdapter(alltype_user);
                                getValues();
                                // Returning here skips the flag reset below; the getValues
                                // callback clears it instead.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached for a null or empty response, an empty option array, or a parse
                    // error.
                    isgetCalling = false;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved answers for the visit and copies them into the controls. It expects the
     * options to be loaded first, so the stored lift id can be found in workstatusid.
     */
    public void getValues() {
        JSONObject ojson = new JSONObject();
        try {
            ojson.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            ojson.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", ojson.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FED_PAGE_THREE_GET, ojson, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("fed_two", response.toString());
                        JSONObject json = response.getJSONObject("d");
                        // A JSON null text shows as an empty field.
                        // The stored id is selected only if it is in the loaded list. Otherwise
                        // the spinner keeps its current position, which is the placeholder on a
                        // fresh load.
                        if(workstatusid.contains(json.getString("Fedex_Max_Lift_Id"))) {
                            sp_lift.setSelection(workstatusid.indexOf(json.getString("Fedex_Max_Lift_Id")));
                        }
                        // The lift comment visibility is set from the stored id itself, whether or
                        // not setSelection found that id in the list.
                        if (json.getString("Fedex_Max_Lift_Id").equals("6")) {
                            ll_Lift_comments.setVisibility(View.VISIBLE);
                            et_lift_comments.setText(Utils.textOf(json, "Patient_Max_Lift_Comment"));
                        } else {
                            ll_Lift_comments.setVisibility(View.GONE);
                            et_lift_comments.setText("");
                        }

                        // Keys are read in order and each getBoolean throws on a missing or
                        // non-boolean key. A bad key stops the remaining fields, and the fields
                        // set before it stay.
                        cb_bend.setChecked(json.getBoolean("Patient_Bend_YN"));
                        cb_squat.setChecked(json.getBoolean("Patient_Squat_YN"));
                        cb_crawl.setChecked(json.getBoolean("Patient_Crawl_YN"));
                        cb_reach.setChecked(json.getBoolean("Patient_Shoulder_YN"));
                        et_able_to_comments.setText(Utils.textOf(json, "Patient_Comment"));
                        cb_simple_right.setChecked(json.getBoolean("Patient_Right_Simple_Grasping_YN"));
                        cb_simple_left.setChecked(json.getBoolean("Patient_Left_Simple_Grasping_YN"));
                        cb_push_right.setChecked(json.getBoolean("Patient_Right_PushPulling_YN"));
                        cb_push_left.setChecked(json.getBoolean("Patient_Left_PushPulling_YN"));
                        cb_fine_right.setChecked(json.getBoolean("Patient_Right_Fine_Manipulation_YN"));
                        cb_fine_left.setChecked(json.getBoolean("Patient_Left_Fine_Manipulation_YN"));
                        cb_foot_right.setChecked(json.getBoolean("Patient_Right_Foot_Control_YN"));
                        cb_foot_left.setChecked(json.getBoolean("Patient_Left_Foot_Control_YN"));
                        cb_restricted.setChecked(json.getBoolean("Patient_Restricted_Factors_YN"));

                        // The comment is set after the box is checked, so the listener's clearing,
                        // which happens only on uncheck, cannot erase it.
                        if (json.getBoolean("Patient_Restricted_Factors_YN")) {
                            et_restricted.setText(Utils.textOf(json, "Patient_Restricted_Factors_Comment"));
                        }

                        cb_receving.setChecked(json.getBoolean("Patient_Receiving_Treatment_YN"));
                        if (json.getBoolean("Patient_Receiving_Treatment_YN")) {
                            et_receiving.setText(Utils.textOf(json, "Patient_Receiving_Treatment_Comment"));
                        }

                        cb_mmi.setChecked(json.getBoolean("Patient_MMI_YN"));
                        // Visibility is set directly because setChecked(false) on an already
                        // unchecked box fires no listener.
                        if (!json.getBoolean("Patient_MMI_YN")) {
                            ll_mmi.setVisibility(View.VISIBLE);
                            et_mmi.setText(Utils.textOf(json, "Patient_MMI_Date"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is reached after the try block, so a response with a missing or
                    // mistyped field still clears the flag. Once getValues is called, the flag is
                    // cleared only here, so a later getSpinnerValues call does nothing until this
                    // response arrives.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The picker always opens on today's date, not on the date already in the field.
     */
    private void loaddatepicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(getActivity(), myDateListener, year, month, day).show();
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months run from 0 to 11, so one is added to get the calendar month.
            month = month + 1;

            String month_str = String.valueOf(month), day_str = String.valueOf(day);
            // Pads to two digits: month index 2 with day 5 becomes "03" and "05".
            if (month_str.length() == 1) {
                month_str = "0" + month_str;
            }
            if (day_str.length() == 1) {
                day_str = "0" + day_str;
            }

            // Written as MM/DD/YYYY, the same text that submitTexasForm sends.
            et_mmi.setText(month_str + "/" + day_str + "/" + year);
        }
    };

    /**
     * Set from the visit-state response and read by genaratePDF to decide whether mail is sent.
     */
    boolean state_form = false;
    /**
     * Asks the server for the visit's state-form settings, then calls genaratePDF whenever the
     * response has a "d" object.
     */
    private void getVisitState() {
        try {
            String url = CONSTANTS.VISIT_LEVEL_STATE;
            Map<String, String> params = new HashMap<String, String>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            final JSONObject jsonobj = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), url, jsonobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.e("visit_sate", response.toString());
                        JSONObject json = new JSONObject(response);
                        if (json.has("d")) {
                            if (json.getJSONObject("d").has("StateForm_YN")) {
                                // The flags change only when the state form id is "0". Otherwise
                                // they keep their earlier values, which start as false and "".
                                if (json.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = json.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = json.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            // The PDF request does not depend on the state fields being present;
                            // only the "d" object is required.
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
     * Filled together with state_form from the visit-state response.
     */
    String state_abbr = "";
    private void genaratePDF() {
        JSONObject ojson = new JSONObject();
        try {
            ojson.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            ojson.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Mail is requested only when neither state_form nor the stored FROI flag is true.
            // Both false gives true; either one true gives false.
            ojson.put("bSendMail", !state_form && !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(), CONSTANTS.FED_FORM_GENARATE_PDF, ojson, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("gerate_pdf",response.toString());
                        JSONObject json = response.getJSONObject("d");
                        FedexFormActivity fa = (FedexFormActivity) getActivity();
                        // The viewer address is a fixed prefix followed by the response message,
                        // handed to the hosting activity to open.
                        fa.gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+json.getString("message"));

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
