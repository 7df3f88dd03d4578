/*
 * Fragment for a form page that loads five dropdown lists from the server in a fixed chain, then
 * fetches the answers saved for the current visit and fills the widgets with them. On Submit it
 * validates the widgets, posts the answers and, once the post succeeds, requests a PDF and hands
 * its URL to the host activity. Each dropdown is backed by two index-aligned lists: labels for the
 * adapter and ids for the server, both starting with a "Select"/"0" placeholder, so a spinner
 * position is also an index into its id list. The flag isgetCalling is shared by the list chain
 * and the value fetch so that neither starts while a request is marked in flight. Checkboxes, the
 * rehab spinner and the saved checkout status decide which date, other-rehab and next-visit fields
 * are visible.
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
 * Fragment whose state lives in the widget fields below; the id lists declared further down are
 * filled by the request chain and read by both submitTexasForm and getValues.
 */
public class WAPFPageFour extends Fragment{

    private int page;
    private String title;

    EditText et_days, et_weeks;
    LinearLayout ll_next_days;
    Spinner sp_worker_progress, sp_rehab;
    CheckBox cb_completed, cb_planned;
    Spinner sp_partial_impairment, sp_surgery;
    Spinner sp_impairment_rating;
    EditText et_consultation_needed, et_study_pending;
    EditText et_care_transfered;
    EditText et_other_rehab;
    CheckBox cb_treatment_completed;

    Button btn_continue, btn_later;


    LinearLayout ll_rehab;

    /**
     * Guard shared by the spinner chain and getValues: true while either is waiting on the server,
     * cleared by each terminal step of the chain and at the end of the values callback.
     */
    boolean isgetCalling = false;

    boolean hadRestrictions = false;


    TextView txt_planned_date, txt_completed_date;
    /**
     * Tells the shared date listener which label to write: 1 for planned, 2 for completed; each
     * label's click handler sets it just before opening the picker.
     */
    int selected_date = 0;
    /**
     * Factory that stores page and title in the arguments bundle under "someInt" and "someTitle";
     * onCreate reads that bundle back and relies on it being present.
     */
    public static WAPFPageFour newInstance(int page, String title){

        WAPFPageFour rFragmentOne = new WAPFPageFour();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        rFragmentOne.setArguments(args);
        return rFragmentOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 if the int key is absent; the title comes back null in that case.
        page = this.getArguments().getInt("someInt", 0);
        title = this.getArguments().getString("someTitle");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the host attaches the returned view.
        final View view = inflater.inflate(R.layout.wapf_four, container, false);

        et_days = (EditText)view.findViewById(R.id.et_days);
        et_weeks = (EditText)view.findViewById(R.id.et_weeks);


        ll_next_days = (LinearLayout)view.findViewById(R.id.ll_next_days);

        // The next-visit days and weeks block starts hidden, and only getValues shows it, when the
        // saved checkout status is not "1".
        ll_next_days.setVisibility(View.GONE);


        sp_worker_progress = (Spinner)view.findViewById(R.id.sp_worker_progress);

        sp_rehab = (Spinner)view.findViewById(R.id.sp_rehab);

        ll_rehab = (LinearLayout)view.findViewById(R.id.ll_rehab);


        et_other_rehab = (EditText) view.findViewById(R.id.et_other_rehab);


        // Shows the free-text rehab field only for the entry whose id is "4"; the listener indexes
        // workhoursid by position, so it relies on getRehab building the adapter labels and the
        // ids in the same order.
        sp_rehab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (workhoursid.get(i).equals("4")) {
                    ll_rehab.setVisibility(View.VISIBLE);
                } else {
                    ll_rehab.setVisibility(View.GONE);
                    // Choosing any other entry empties the other-rehab text, so
                    // Current_Rehab_Other is sent empty unless id "4" is selected.
                    et_other_rehab.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        sp_surgery = (Spinner)view.findViewById(R.id.sp_surgery);

        sp_partial_impairment = (Spinner)view.findViewById(R.id.sp_partial_impairment);

        sp_impairment_rating = (Spinner)view.findViewById(R.id.sp_impairment_rating);

        cb_treatment_completed = (CheckBox)view.findViewById(R.id.cb_treatment_completed);

        cb_treatment_completed = (CheckBox)view.findViewById(R.id.cb_treatment_completed);

        et_care_transfered = (EditText)view.findViewById(R.id.et_care_transfered);
        et_consultation_needed = (EditText)view.findViewById(R.id.et_consultation_needed);
        et_study_pending = (EditText)view.findViewById(R.id.et_study_pending);


        txt_planned_date = (TextView)view.findViewById(R.id.txt_planned_date);
        txt_completed_date = (TextView)view.findViewById(R.id.txt_completed_date);


        // Both date labels start hidden; the Planned and Completed checkboxes reveal them, and
        // validateForm requires a date only for a label that is visible.
        txt_planned_date.setVisibility(View.GONE);
        txt_completed_date.setVisibility(View.GONE);


        cb_planned = (CheckBox)view.findViewById(R.id.cb_planned);
        cb_completed = (CheckBox)view.findViewById(R.id.cb_completed);

        // Unchecking hides and empties the planned date, so Surgery_Planned_Date is sent empty
        // once the box is cleared; the completed box below follows the same pattern.
        cb_planned.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    txt_planned_date.setVisibility(View.VISIBLE);
                } else {
                    txt_planned_date.setVisibility(View.GONE);
                    txt_planned_date.setText("");
                }
            }
        });

        cb_completed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    txt_completed_date.setVisibility(View.VISIBLE);
                } else {
                    txt_completed_date.setVisibility(View.GONE);
                    txt_completed_date.setText("");
                }
            }
        });

        txt_planned_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the planned label as the target before the picker opens, because both
                // labels share one date listener.
                selected_date = 1;
                loaddatepicker();
            }
        });

        txt_completed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_date = 2;
                loaddatepicker();
            }
        });


        btn_continue = (Button)view.findViewById(R.id.btn_continue);
        // The layout's continue button is relabelled, because this page posts the form instead of
        // moving on.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission only goes through validateForm, which stops at the first failed
                // check.
                validateForm();
            }
        });


        btn_later = (Button)view.findViewById(R.id.btn_later);



        try {
            // Shows the later button only when the apf_form entry of AppController's manAll has
            // completeLater_YN true; a missing entry or key throws, the exception is caught, and
            // the button keeps its layout visibility.
            if (AppController.getInstance().manAll.getJSONObject("apf_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }



        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Casts the host to WAPFormActivity and leaves the complete-later handling to its
                // continueLaterClicked.
                WAPFormActivity activity = (WAPFormActivity) getActivity();
                activity.continueLaterClicked();

            }
        });


        // Starts the request chain that fills all five spinners and then the saved values; it runs
        // on each view creation because the spinner fields now point at newly inflated widgets
        // with no adapters.
        getSpinnerValues();

        return view;
    }

    /**
     * Maps the placeholder label to an empty string, matching case-insensitively, and returns
     * String.valueOf for anything else; for example "Select" or "SELECT" give "", while a null
     * argument gives the text "null".
     */
    private String formatValue(Object val)
    {
        String valueString = String.valueOf(val);
        if (valueString.equalsIgnoreCase("Select"))
        {
            return "";
        } else {
            return String.valueOf(val);
        }
    }

    /**
     * Set to true by getValues once every saved value has been copied into the widgets.
     */
    boolean form_submitted = false;
    /**
     * Builds the form object from the widgets and posts it. Spinner values are sent as ids looked
     * up at the selected position, so a position of -1 would fail the list lookup, which is why
     * validateForm checks the positions first. The PDF request is started only from the success
     * callback, after the post has gone through.
     */
    private void submitTexasForm() {

        JSONObject params = new JSONObject();

        try {
            String visitID = SharedPrefManager.getInstance(getActivity()).getVisitID();


            params.put("visit_id", visitID);
            // A spinner left on the placeholder sends the id "0", because index 0 of every id list
            // is that placeholder.
            params.put("Work_Progress_Id", workstatusid.get(sp_worker_progress.getSelectedItemPosition()));

            params.put("Current_Rehab_Id", workhoursid.get(sp_rehab.getSelectedItemPosition()));
            params.put("Current_Rehab_Other", et_other_rehab.getText().toString());
            params.put("Surgery_Id", surgeryid.get(sp_surgery.getSelectedItemPosition()));

            // Checkbox states go as JSON booleans, while the dates below go as the label text:
            // MM/dd/yyyy when picked here, or whatever text getValues wrote.
            params.put("Surgery_Planned_YN", cb_planned.isChecked());
            params.put("Surgery_Completed_YN", cb_completed.isChecked());

            params.put("Surgery_Planned_Date", txt_planned_date.getText().toString());
            params.put("Surgery_Completed_Date", txt_completed_date.getText().toString());

            // Days and weeks are sent as raw strings; they are empty after getValues hid the block
            // for checkout status "1".
            params.put("Scheduled_Visit_Days", et_days.getText().toString());

            params.put("Scheduled_Visit_Weeks", et_weeks.getText().toString());


            params.put("MMI_YN", cb_treatment_completed.isChecked());

            params.put("Permanent_Partial_Impairment_Id", partialimpairmentid.get(sp_partial_impairment.getSelectedItemPosition()));
            params.put("Impairment_Patient_Id", impairmentratingid.get(sp_impairment_rating.getSelectedItemPosition()));

            params.put("Care_Transfered_To", et_care_transfered.getText().toString());
            params.put("Consultation_Needed", et_consultation_needed.getText().toString());
            params.put("Study_Pending", et_study_pending.getText().toString());

            params.put("Mode", "app");



            JSONObject data = new JSONObject();
            data.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            // The request body nests the answers under oWashingtonAPFForm, beside the user id in
            // sKey.
            data.put("oWashingtonAPFForm", params);


            Log.d("oWashingtonForm: ", data.toString());

            String url = CONSTANTS.WAPFFORM_PAGE_FOUR;



            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, data, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // Any exception while starting the PDF request is printed and swallowed,
                        // so it never propagates out of the network callback.
                        genaratePDF();
                    } catch (Exception e){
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
     * Selects the position whose id equals the given id, using the parallel id list. For ids
     * ["0","3","5"], the id "5" selects position 2, and an id not in the list falls back to
     * position 0, the "Select" placeholder. If an id repeats, only its first position is used.
     */
    private void setSpinnerValue(String id, Spinner sp, ArrayList<String> values){

        if (values.contains(id)){
            sp.setSelection(values.indexOf(id));
        } else {
            sp.setSelection(0);
        }

    }


    /**
     * Fetches the answers saved for the current visit and copies them into the widgets. It is
     * reached from the end of the spinner chain, so the id lists are filled before setSpinnerValue
     * maps ids to positions. hadRestrictions is reset on each call.
     */
    public void getValues() {

        hadRestrictions = false;

        JSONObject texas_params = new JSONObject();
        try {
            String sKey = SharedPrefManager.getInstance(getActivity()).getUserID();
            String visitID = SharedPrefManager.getInstance(getActivity()).getVisitID();

            texas_params.put("sKey", sKey);
            texas_params.put("iVisitId", visitID);
            Log.d("texas_params: ", texas_params.toString());

            // Sends the request only when no other request is marked in flight; otherwise it sends
            // nothing and just clears the flag.
            if (!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.WAPFFORM_PAGE_FOUR_GET, texas_params, new DataModel.ServerCallback() {

                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.d("washington_one", result.toString());

                            // All values sit in the "d" object. getString and getBoolean throw on
                            // a missing key, which stops the fill at that point, leaves later
                            // fields unchanged and skips setting form_submitted.
                            JSONObject d = result.getJSONObject("d");


                            setSpinnerValue(d.getString("Work_Progress_Id"), sp_worker_progress, workstatusid);

                            // The other-rehab text is written before the rehab selection; if the
                            // selected rehab id is not "4", the spinner listener empties this text
                            // again when it runs.
                            et_other_rehab.setText(d.getString("Current_Rehab_Other"));

                            setSpinnerValue(d.getString("Current_Rehab_Id"), sp_rehab, workhoursid);

                            setSpinnerValue(d.getString("Surgery_Id"), sp_surgery, surgeryid);

                            txt_planned_date.setText(d.getString("Surgery_Planned_Date"));
                            txt_completed_date.setText(d.getString("Surgery_Completed_Date"));


                            // Checkout status "1" hides the next-visit block and empties days and
                            // weeks; any other status shows the block with the saved values.
                            if (d.getString("Checkout_Status_Id").equals("1")) {
                                ll_next_days.setVisibility(View.GONE);
                                et_days.setText("");
                                et_weeks.setText("");
                            } else {
                                ll_next_days.setVisibility(View.VISIBLE);
                                et_days.setText(d.getString("Scheduled_Visit_Days"));
                                et_weeks.setText(d.getString("Scheduled_Visit_Weeks"));
                            }



                            cb_treatment_completed.setChecked(d.getBoolean("MMI_YN"));

                            // Changing a box's state fires its listener, so checking reveals the
                            // date label filled above and unchecking a box that was checked
                            // empties its date.
                            cb_planned.setChecked(d.getBoolean("Surgery_Planned_YN"));
                            cb_completed.setChecked(d.getBoolean("Surgery_Completed_YN"));

                            setSpinnerValue(d.getString("Permanent_Partial_Impairment_Id"), sp_partial_impairment, partialimpairmentid);

                            setSpinnerValue(d.getString("Impairment_Patient_Id"), sp_impairment_rating, impairmentratingid);

                            et_care_transfered.setText(d.getString("Care_Transfered_To"));
                            et_consultation_needed.setText(d.getString("Consultation_Needed"));
                            et_study_pending.setText(d.getString("Study_Pending"));


                            // Reached only if every read above succeeded.
                            form_submitted = true;

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Cleared whether or not the fill succeeded, so a later getSpinnerValues
                        // or getValues call can run.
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
     * Checks that the lists have loaded, then the visible date fields in order, and shows the first
     * error only. Nothing is submitted until all checks pass.
     */
    private void validateForm() {

        // A spinner without an adapter reports position -1. That happens while the chain is still
        // loading or after it stopped on an empty list, and submitting then would index the id
        // lists with -1.
        if (sp_worker_progress.getSelectedItemPosition() < 0 || sp_rehab.getSelectedItemPosition() < 0
                || sp_surgery.getSelectedItemPosition() < 0 || sp_partial_impairment.getSelectedItemPosition() < 0
                || sp_impairment_rating.getSelectedItemPosition() < 0) {
            showValidationAlert("Please wait for the lists to load");
            return;
        }

        // A date is required only while its label is visible, which the checkbox listeners tie to
        // the box being checked.
        if (txt_planned_date.getVisibility() == View.VISIBLE && txt_planned_date.getText().toString().equals("")) {
            showValidationAlert("Please Select Planned Date");
            return;
        }

        if (txt_completed_date.getVisibility() == View.VISIBLE && txt_completed_date.getText().toString().equals("")) {
            showValidationAlert("Please Select Completed Date");
            return;
        }

        // Reached only when every check above has passed.
        submitTexasForm();
    }


    /**
     * Shows a custom error dialog with the message, sliding the icon and content in after show().
     * Any failure while building it, such as a view missing from the layout, is printed, and no
     * dialog appears if it happens before show().
     */
    private void showValidationAlert(String message)
    {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView tvpoperrorok = (TextView)dialog.findViewById(R.id.tvpoperrorok);


            TextView errormessage = (TextView)dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(message);
            TextView txtTittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txtTittle.setText("Error");

            final ImageView imgpop = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imgpop.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up =  AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgpop.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    // The exit animations started by the OK tap need time to play, so the dismiss
                    // runs 500 ms later through a Handler on the thread that handled the click.
                    handler.postDelayed(runnable, 500);


                }
            });
            dialog.show();
            imgpop.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }}

    /**
     * Opens a date picker preset to today rather than to the label's current text; the chosen date
     * goes to myDateListener, which writes it to the label picked by selected_date.
     */
    private void loaddatepicker(){

        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), myDateListener, year, month, day);

        dialog.show();

    }

    /**
     * Formats the picked date as MM/dd/yyyy with zero padding; monthOfYear is zero-based as in
     * Calendar, hence the +1. For example, monthOfYear 2 and dayOfMonth 7 give "03/07/" followed
     * by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    String month = String.valueOf(monthOfYear + 1);
                    if (month.length() == 1)
                    {
                        month = "0" + month;
                    }

                    String day = String.valueOf(dayOfMonth);
                    if (day.length() == 1)
                    {
                        day = "0" + day;
                    }

                    // Any selected_date value other than 1 or 2 drops the picked date.
                    if (selected_date == 1) {
                        txt_planned_date.setText(month + "/" + day + "/" + year);
                    } else if (selected_date == 2) {
                        txt_completed_date.setText(month + "/" + day + "/" + year);
                    }
                }
            };

    /**
     * Asks the server to build the PDF for the current visit and, on success, hands the viewer URL
     * (FLORIDAFORM_VIEW_PDF followed by the returned d.message) to the host WAPFormActivity.
     */
    private void genaratePDF() {
        JSONObject params=new JSONObject();
        try {
            String sKey = SharedPrefManager.getInstance(getActivity()).getUserID();

            params.put("sKey", sKey);
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // bSendMail is the inverse of the stored FROI flag: mail is requested only when that
            // flag is false.
            params.put("bSendMail", !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.WAPFFORM_GENARATE_PDF, params, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());

                        JSONObject d = result.getJSONObject("d");
                        WAPFormActivity wapfActicity = (WAPFormActivity) getActivity();
                        // A missing d or message throws here; the exception is printed and no PDF
                        // is opened.
                        wapfActicity.gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + d.getString("message"));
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
     * Each dropdown has a label list for its adapter and an id list sent to the server, kept
     * index-aligned: each chain step clears both, adds "Select"/"0" at index 0, then appends each
     * server row to both in the same order.
     */
    private ArrayList<String> workstatus = new ArrayList<>();
    private ArrayList<String> workstatusid = new ArrayList<>();
    private ArrayList<String> workhours = new ArrayList<>();
    /**
     * workhours and workhoursid back the rehab spinner sp_rehab.
     */
    private ArrayList<String> workhoursid = new ArrayList<>();

    private ArrayList<String> surgery = new ArrayList<>();
    private ArrayList<String> surgeryid = new ArrayList<>();

    private ArrayList<String> partialimpairment = new ArrayList<>();
    private ArrayList<String> partialimpairmentid = new ArrayList<>();

    private ArrayList<String> impairmentrating = new ArrayList<>();
    private ArrayList<String> impairmentratingid = new ArrayList<>();

    // The spinners are loaded one after another; the last one then loads the saved form values.
    public void getSpinnerValues() {
        // isgetCalling stays true from here until the last list arrives or the chain stops, so a
        // second call cannot start another chain while one is still running.
        if (!isgetCalling) {
            isgetCalling = true;
            getworkprogress();
        }
    }


    /**
     * First step of the chain: loads work-progress rows into workstatus, workstatusid and
     * sp_worker_progress, then calls getRehab; an empty list or a JSON error ends the chain and
     * clears isgetCalling.
     */
    public void getworkprogress(){

        try {
            workstatus.clear();
            workstatusid.clear();
            // The raw Map becomes the request JSON; every list request in the chain sends the same
            // sKey and iVisitId pair.
            final Map params = new HashMap();

            String userid = SharedPrefManager.getInstance(getActivity()).getUserID();
            String visitId = SharedPrefManager.getInstance(getActivity()).getVisitID();
            params.put("sKey", userid);
            params.put("iVisitId", visitId);


            JSONObject formdata = new JSONObject(params);
            Log.d("parameters: ", formdata.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_WAPF_WORK_PROGRESS, formdata, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String responseData = result.toString();

                        // The response is serialized and parsed again before the "d" array is
                        // read; a missing "d" raises the JSONException handled below.
                        if (responseData != null && responseData.length() != 0) {
                            JSONObject o = new JSONObject(responseData);
                            JSONArray jSONArray = o.getJSONArray("d");


                            // The placeholder goes in first, so server row k lands at index k+1 in
                            // both lists; a row missing either key throws, and the chain ends
                            // before an adapter is set.
                            workstatusid.add("0");
                            workstatus.add("Select");

                            // An empty array sets no adapter and ends the chain here, so the later
                            // spinners are not loaded, getValues is not called, and validateForm
                            // keeps reporting that the lists are loading.
                            if (jSONArray.length() != 0) {

                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject o1 = jSONArray.getJSONObject(i);

                                    String id =  o1.getString("Work_Progress_Id");
                                    String value =  o1.getString("Work_Progress");

                                    workstatusid.add(id);
                                    workstatus.add(value);


                                }


                                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, workstatus);

                                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_worker_progress.setAdapter(adapter1);


                                // The next request starts only from inside this success callback,
                                // which keeps the five list requests strictly in sequence.
                                getRehab();

                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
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
     * Second step: fills the rehab lists and sp_rehab, then calls getSurgery. Unlike the other
     * steps, an empty array still gets an adapter holding just "Select" and the chain goes on.
     */
    public void getRehab(){

        try {
            workhours.clear();
            workhoursid.clear();
            final Map params = new HashMap();

            String userid = SharedPrefManager.getInstance(getActivity()).getUserID();
            String visitId = SharedPrefManager.getInstance(getActivity()).getVisitID();
            params.put("sKey", userid);
            params.put("iVisitId", visitId);


            JSONObject formdata = new JSONObject(params);
            Log.d("parameters: ", formdata.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GET_WAPF_REHAB, formdata, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String responseData = result.toString();

                        if (responseData != null && responseData.length() != 0) {
                            JSONObject o = new JSONObject(responseData);
                            JSONArray jSONArray = o.getJSONArray("d");


                            workhoursid.add("0");
                            workhours.add("Select");

                            if (jSONArray.length() == 0) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, workhours);

                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_rehab.setAdapter(adapter);


                                // Continues the chain with only the placeholder in sp_rehab.
                                getSurgery();

                            } else {

                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject o1 = jSONArray.getJSONObject(i);

                                    String id =  o1.getString("Current_Rehab_Id");
                                    String value =  o1.getString("Current_Rehab");

                                    workhoursid.add(id);
                                    workhours.add(value);


                                }


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, workhours);

                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_rehab.setAdapter(adapter);


                                getSurgery();

                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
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
     * Third step: fills the surgery lists and sp_surgery, then calls getpartialimpairment; an
     * empty list or a JSON error ends the chain and clears the flag.
     */
    public void getSurgery(){

        try {
            surgery.clear();
            surgeryid.clear();
            final Map params = new HashMap();

            String userid = SharedPrefManager.getInstance(getActivity()).getUserID();
            String visitId = SharedPrefManager.getInstance(getActivity()).getVisitID();
            params.put("sKey", userid);
            params.put("iVisitId", visitId);


            JSONObject formdata = new JSONObject(params);
            Log.d("parameters: ", formdata.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_WAPF_SURGERY, formdata, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String responseData = result.toString();

                        if (responseData != null && responseData.length() != 0) {
                            JSONObject o = new JSONObject(responseData);
                            JSONArray jSONArray = o.getJSONArray("d");


                            surgeryid.add("0");
                            surgery.add("Select");

                            if (jSONArray.length() != 0) {

                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject o1 = jSONArray.getJSONObject(i);

                                    String id =  o1.getString("Surgery_Id");
                                    String value =  o1.getString("Surgery");

                                    surgeryid.add(id);
                                    surgery.add(value);


                                }


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, surgery);

                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_surgery.setAdapter(adapter);


                                getpartialimpairment();

                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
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
     * Fourth step: fills the permanent partial impairment lists and sp_partial_impairment, then
     * calls getimpairmentrating; it stops on an empty list or a JSON error, like the steps before
     * it.
     */
    public void getpartialimpairment(){

        try {
            partialimpairment.clear();
            partialimpairmentid.clear();
            final Map params = new HashMap();

            String userid = SharedPrefManager.getInstance(getActivity()).getUserID();
            String visitId = SharedPrefManager.getInstance(getActivity()).getVisitID();
            params.put("sKey", userid);
            params.put("iVisitId", visitId);


            JSONObject formdata = new JSONObject(params);
            Log.d("parameters: ", formdata.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_WAPF_PARTIAL, formdata, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String responseData = result.toString();

                        if (responseData != null && responseData.length() != 0) {
                            JSONObject o = new JSONObject(responseData);
                            JSONArray jSONArray = o.getJSONArray("d");


                            partialimpairmentid.add("0");
                            partialimpairment.add("Select");

                            if (jSONArray.length() != 0) {

                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject o1 = jSONArray.getJSONObject(i);

                                    String id =  o1.getString("Permanent_Partial_Impairment_Id");
                                    String value =  o1.getString("Permanent_Partial_Impairment");

                                    partialimpairmentid.add(id);
                                    partialimpairment.add(value);


                                }


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, partialimpairment);

                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_partial_impairment.setAdapter(adapter);


                                getimpairmentrating();

                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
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
     * Last step: fills the impairment rating lists and sp_impairment_rating, then hands over to
     * getValues.
     */
    public void getimpairmentrating(){

        try {
            impairmentrating.clear();
            impairmentratingid.clear();
            final Map params = new HashMap();

            String userid = SharedPrefManager.getInstance(getActivity()).getUserID();
            String visitId = SharedPrefManager.getInstance(getActivity()).getVisitID();
            params.put("sKey", userid);
            params.put("iVisitId", visitId);


            JSONObject formdata = new JSONObject(params);
            Log.d("parameters: ", formdata.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_WAPF_RATING, formdata, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String responseData = result.toString();

                        if (responseData != null && responseData.length() != 0) {
                            JSONObject o = new JSONObject(responseData);
                            JSONArray jSONArray = o.getJSONArray("d");


                            impairmentratingid.add("0");
                            impairmentrating.add("Select");

                            if (jSONArray.length() != 0) {

                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject o1 = jSONArray.getJSONObject(i);

                                    String id =  o1.getString("Impairment_Patient_Id");
                                    String value =  o1.getString("Impairment_Patient");

                                    impairmentratingid.add(id);
                                    impairmentrating.add(value);


                                }


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, impairmentrating);

                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_impairment_rating.setAdapter(adapter);


                                // Must be cleared before getValues runs; otherwise its guard would
                                // see the chain's own flag, skip the fetch and leave the fields
                                // unfilled.
                                isgetCalling = false;

                                // Saved values are requested only now, after all id lists exist,
                                // so setSpinnerValue can find each saved id.
                                getValues();

                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        isgetCalling = false;
                    }


                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
