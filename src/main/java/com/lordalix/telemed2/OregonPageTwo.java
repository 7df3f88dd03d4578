/*
 * Second page of a multi-page form fragment that collects injury and physician-change answers
 * through checkboxes, a date field and free-text boxes, then posts them to the server.
 * onCreateView wires the views and the listeners that show, hide and clear dependent inputs.
 * getValues reloads saved answers from the server and refills the widgets. The continue button
 * runs validateForm, which either shows an error dialog or calls submitTexasForm. Navigation is
 * left to the host, which must be an OregonFormActivity because both the submit callback and the
 * later button cast getActivity() to it.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OregonPageTwo extends Fragment {

    TextView txtInjuryDate;
    EditText edtDescribeAccident, edtCondition, edtCahnge;
    CheckBox cb_first_report, cb_more_jobs, cb_same_body_part, cb_condition, cb_change, cb_original;
    LinearLayout ll_condition, ll_reason, ll_same_body_part;
    Button btn_continue, btn_later;
    TextView tv_condition, tv_reason;

    /**
     * Set while a fetch started by getValues is in flight so that a repeated call does not send
     * another request; the fetch callback clears it again.
     */
    boolean isgetCalling = false;

    boolean hadRestrictions = false;
    boolean form_submitted = false;
    /**
     * Writes the picked date into txtInjuryDate as MM/DD/YYYY.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // DatePicker months are zero-based, so index 2 becomes "3" and is padded to "03"; a
            // day of 5 is likewise padded to "05", giving 03/05 followed by the year.
            String monthS = String.valueOf((month + 1));
            if (monthS.length() == 1) {
                monthS = "0" + monthS;
            }
            String dayS = String.valueOf(day);
            if (dayS.length() == 1) {
                dayS = "0" + dayS;
            }
            txtInjuryDate.setText(monthS + "/" + dayS + "/" + year);
        }
    };


    /**
     * Passes the page number and title as arguments that onCreate reads back, so the fragment must
     * be created here or be given a Bundle with the same keys.
     */
    public static OregonPageTwo newInstance(int page, String title) {
        OregonPageTwo fragment = new OregonPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    public OregonPageTwo() {
    }





    private int page;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null when no Bundle was set, and these reads would then throw;
        // newInstance always sets one.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.oregon_form_page2, container, false);
        tv_condition = rootView.findViewById(R.id.tv_condition);
        tv_reason = rootView.findViewById(R.id.tv_reason);

        // Both labels come from the shared form configuration under oregon_form. If a key is
        // missing, the JSONException is logged and the label keeps its layout text; the second
        // label is also skipped when the first lookup throws.
        try{
            tv_condition.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_form").getString("txtALblCondition")));
            tv_reason.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("oregon_form").getString("txtALblreasonChange")));
        } catch(JSONException e){
            e.printStackTrace();
        }

        cb_first_report = rootView.findViewById(R.id.cb_first_report);
        cb_more_jobs  = rootView.findViewById(R.id.cb_more_jobs);
        cb_same_body_part  = rootView.findViewById(R.id.cb_same_body_part);
        cb_condition  = rootView.findViewById(R.id.cb_condition);
        cb_change  = rootView.findViewById(R.id.cb_change);
        cb_original  = rootView.findViewById(R.id.cb_original);
        txtInjuryDate  = rootView.findViewById(R.id.txtInjuryDate);
        txtInjuryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });
        edtDescribeAccident  = rootView.findViewById(R.id.edtDescribeAccident);
        edtCahnge  = rootView.findViewById(R.id.edtChange);
        edtCondition  = rootView.findViewById(R.id.edtCondition);

        Utils.enableScroll(edtDescribeAccident);
        Utils.enableScroll(edtCondition);

        ll_same_body_part  = rootView.findViewById(R.id.ll_same_body_part);
        // Starts hidden and is shown only while cb_same_body_part is checked, through that box's
        // listener.
        ll_same_body_part.setVisibility(View.GONE);

        ll_condition  = rootView.findViewById(R.id.ll_condition);
        ll_reason  = rootView.findViewById(R.id.ll_reason);

        // Toggling either way clears the condition text, so unchecking discards what was typed and
        // a newly checked box starts empty. getValues depends on this by setting the text only
        // after the checkbox.
        cb_condition.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ll_condition.setVisibility(View.VISIBLE);
                    edtCondition.setText("");
                } else {
                    ll_condition.setVisibility(View.GONE);
                    edtCondition.setText("");
                }
            }
        });

        // Same pattern as the condition box: the reason row follows the checkbox and its text is
        // cleared on every toggle.
        cb_change.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ll_reason.setVisibility(View.VISIBLE);
                    edtCahnge.setText("");
                } else {
                    ll_reason.setVisibility(View.GONE);
                    edtCahnge.setText("");
                }
            }
        });


        btn_continue = rootView.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                    validateForm();


            }
        });

        btn_later = rootView.findViewById(R.id.btn_later);

        // The later button is shown only when completeLater_YN is true; any lookup failure leaves
        // the visibility the layout gives it.
        try{
            if(AppController.getInstance().manAll.getJSONObject("oregon_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        btn_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((OregonFormActivity) getActivity()).continueLaterClicked();
            }
        });

        // Checking enables the injury-date field and shows its row; unchecking disables it. Both
        // branches clear the date, so a date is kept only while the box stays checked.
        cb_same_body_part.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    txtInjuryDate.setText("");
                    txtInjuryDate.setEnabled(true);
                    ll_same_body_part.setVisibility(View.VISIBLE);
                } else {
                    txtInjuryDate.setText("");
                    txtInjuryDate.setEnabled(false);
                    ll_same_body_part.setVisibility(View.GONE);
                }
            }
        });

        // cb_same_body_part is offered only for a first report and is reset to unchecked on every
        // change of this box. If it was checked, its own listener then clears the date, disables
        // it and hides the date row.
        cb_first_report.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cb_same_body_part.setVisibility(View.VISIBLE);
                    cb_same_body_part.setChecked(false);
                } else {
                    cb_same_body_part.setVisibility(View.GONE);
                    cb_same_body_part.setChecked(false);
                }
            }
        });

        return rootView;
    }
    /**
     * Maps the placeholder "Select", in any letter case, to an empty string and returns
     * String.valueOf for everything else, so null becomes "null".
     */
    private String formatValue(Object value)
    {
        if(String.valueOf(value).equalsIgnoreCase("Select"))
        {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Collects every widget's value, including text in hidden rows (the toggle listeners have
     * cleared those), and nests it under oForm_OregonForm next to the user key before posting. On
     * success the host activity moves to page index 1. A JSONException while building the payload
     * stops the post.
     */
    private void submitTexasForm() {


        JSONObject oregon_Form = new JSONObject();
        try {
            oregon_Form.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oregon_Form.put("First_Report_Injury_YN", cb_first_report.isChecked());
            oregon_Form.put("More_Than_One_Job_YN", cb_more_jobs.isChecked());
            oregon_Form.put("Injured_Before_YN", cb_same_body_part.isChecked());
            oregon_Form.put("Injured_Before_Date", txtInjuryDate.getText().toString());
            oregon_Form.put("Accident_Details", edtDescribeAccident.getText().toString());
            oregon_Form.put("Request_For_Acceptence_YN", cb_condition.isChecked());
            oregon_Form.put("Medical_Condition", edtCondition.getText().toString());
            oregon_Form.put("Notice_Of_Change_Physician_YN", cb_change.isChecked());
            oregon_Form.put("Reason_For_Change", edtCahnge.getText().toString());
            oregon_Form.put("Report_Of_Aggravation_YN", cb_original.isChecked());
            oregon_Form.put("Mode", "app");

            JSONObject data = new JSONObject();
            data.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID())
                    .put("oForm_OregonForm", oregon_Form);
            Log.d("oForm_OregonForm: ", "submitting page two");

            String url = CONSTANTS.ORFORM_PAGE_TWO;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, data, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject data) {
                    // Catches failures such as a ClassCastException, or a null activity when the
                    // fragment is detached, so the callback still returns.
                    try {
                        ((OregonFormActivity)getActivity()).moveToNextPage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Resets every widget, then requests the saved answers for the current user and visit and
     * fills them in when the response arrives.
     */
    public void getValues() {

        // Unchecking these also fires their listeners, which hide the dependent rows and clear
        // their text before the fields below are cleared.
        cb_first_report.setChecked(false);
        cb_more_jobs.setChecked(false);
        cb_same_body_part.setChecked(false);
        cb_condition.setChecked(false);
        cb_change.setChecked(false);
        cb_original.setChecked(false);

        txtInjuryDate.setText("");
        edtDescribeAccident.setText("");
        edtCondition.setText("");
        edtCahnge.setText("");

        final JSONObject final_data_1 = new JSONObject();
        try {
            final_data_1.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            final_data_1.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());



            // Only one fetch runs at a time. A call made while one is pending sends nothing and
            // clears the flag, so the call after that sends again.
            if (!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.ORFORM_PAGE_TWO_GET, final_data_1, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject data1) {
                        try {

                            Log.d("oregon_two", data1.toString());

                            // The saved form sits under key "d". Any missing key throws and is
                            // caught, so widgets filled before the failure keep their values and
                            // the rest stay cleared.
                            JSONObject oregon_form = data1.getJSONObject("d");

                            // Order matters here. Setting this box resets cb_same_body_part, and
                            // checking that box clears the date, so the date is written only after
                            // both. The earlier injury answer is used only for a first report.
                            cb_first_report.setChecked(oregon_form.getBoolean("First_Report_Injury_YN"));
                            if(oregon_form.getBoolean("First_Report_Injury_YN")){
                                cb_same_body_part.setChecked(oregon_form.getBoolean("Injured_Before_YN"));
                                txtInjuryDate.setText(oregon_form.getString("Injured_Before_Date"));
                            } else {
                                cb_same_body_part.setChecked(false);
                            }

                            cb_more_jobs.setChecked(oregon_form.getBoolean("More_Than_One_Job_YN"));
                            // These checkbox listeners clear their text boxes, so the matching
                            // texts are set further down, after the boxes.
                            cb_condition.setChecked(oregon_form.getBoolean("Request_For_Acceptence_YN"));
                            cb_change.setChecked(oregon_form.getBoolean("Notice_Of_Change_Physician_YN"));
                            cb_original.setChecked(oregon_form.getBoolean("Report_Of_Aggravation_YN"));

                            edtDescribeAccident.setText(oregon_form.getString("Accident_Details"));
                            edtCondition.setText(oregon_form.getString("Medical_Condition"));
                            edtCahnge.setText(oregon_form.getString("Reason_For_Change"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after both a successful fill and a parse failure, so a later
                        // call can fetch again.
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
     * The checks run in order and only the first failure is shown. The date check compares the
     * untrimmed text, while the two text boxes are trimmed, so text made only of spaces counts as
     * empty there. The form is submitted only when all three checks pass.
     */
    private void validateForm(){
        if(cb_same_body_part.isChecked() && txtInjuryDate.getText().toString().equals("")){
            showValidationAlert("Please select injury date");
        }
        else if(cb_condition.isChecked() && edtCondition.getText().toString().trim().equals("")){
            showValidationAlert("Please enter condition");
        }
        else if(cb_change.isChecked() && edtCahnge.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Reason for change");
        }
        else{
            submitTexasForm();
        }
    }

    /**
     * Builds a custom error dialog whose icon and content slide in when it is shown. Tapping OK
     * plays the exit slides and dismisses the dialog 500 ms later so they can finish. Any failure,
     * such as a view missing from the layout, is only logged.
     */
    private void showValidationAlert(String description) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);

            TextView dialogbutton = dialog.findViewById(R.id.tvpoperrorok);
            TextView errorMsg = dialog.findViewById(R.id.tverrormessage);
            TextView popTitle = dialog.findViewById(R.id.txtPoptittle);

            errorMsg.setText(description);
            popTitle.setText("Error");

            final ImageView img = dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            dialogbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            img.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens on today's date and caps the picker at the current moment, so a future injury date
     * cannot be chosen.
     */
    private void loaddatepicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        dpDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dpDialog.show();

    }

}
