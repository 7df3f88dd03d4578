/*
 * Runs the first page of a COVID-related questionnaire inside a fragment. Once its views are
 * bound, it clears the answers and asks the server for this visit's saved answers, then fills the
 * patient name, checkboxes and dates from the reply. Checking one of the first three questions
 * reveals its date row, and unchecking hides the row and clears the date. Tapping a date field
 * records which field is being edited in date_selected and opens a date picker whose shared
 * listener writes the chosen date back to that field. Continue checks that every checked
 * date-bearing question has a date; it then posts the answers keyed by the stored user and visit
 * ids and asks the host CovidFormActivity to move to the next page.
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

public class CovidPageOne extends Fragment {
    private int page;
    private String title;
    EditText  ed_patient_name;
    CheckBox q1, q2,  q3,  q4,q5,q6,q7;
    Button btn_continue,btn_later;
    TextView date1,date2,date3,date4,date5,date6,date7;
    /**
     * Guards getValues against starting a second load while one is pending; it is set before the
     * request and cleared only inside the success callback, so until that callback runs every
     * later getValues call is ignored.
     */
    boolean isgetCalling= false;
    boolean hadRestrictions=false;
    /**
     * Which field the open picker fills: 1, 2 or 3 for date1, date2 or date3. Each date field's
     * click handler sets it before loaddatepicker, and any other value makes onDateSet write
     * nothing.
     */
    int date_selected=0;
    LinearLayout lldate1,lldate2,lldate3,lldate6,lldate7;
    boolean form_submitted=false;
    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();
    /**
     * Stores page and title in the argument bundle under someInt and someTitle for onCreate to
     * read back. The fragment must be built this way or otherwise given an argument bundle,
     * because getArguments returns null without one and onCreate would then throw.
     */
    public static CovidPageOne newInstance(int page, String title) {
        CovidPageOne covidPagera = new CovidPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        covidPagera.setArguments(args);
        return covidPagera;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.covid_form_page_one, container, false);
        ed_patient_name =rootView.findViewById(R.id.ed_patient_name);

        q1=rootView.findViewById(R.id.q1);
        q2=rootView.findViewById(R.id.q2);
        q3=rootView.findViewById(R.id.q3);
        q4=rootView.findViewById(R.id.q4);
        q5=rootView.findViewById(R.id.q5);
        q6=rootView.findViewById(R.id.q6);
        q7=rootView.findViewById(R.id.q7);
        date1=rootView.findViewById(R.id.date1);
        date2=rootView.findViewById(R.id.date2);
        date3=rootView.findViewById(R.id.date3);
        date6=rootView.findViewById(R.id.date6);
        date7=rootView.findViewById(R.id.date7);

        lldate1=rootView.findViewById(R.id.lldate1);
        lldate2=rootView.findViewById(R.id.lldate2);
        lldate3=rootView.findViewById(R.id.lldate3);
        lldate6=rootView.findViewById(R.id.lldate6);
        lldate7=rootView.findViewById(R.id.lldate7);

        btn_continue = rootView.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only validates here; submission and the move to the next page happen
                // through validateForm and the server callback.
                validateForm();
            }
        });
        btn_later= rootView.findViewById(R.id.btn_later);
        // The later button starts hidden, so its handler runs only if something shows it again; it
        // casts the host to CovidFormActivity and would throw in any other activity.
        btn_later.setVisibility(View.GONE);
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CovidFormActivity) getActivity()).continueLaterClicked();
            }
        });
        // Each of the first three questions owns a date row: checking shows it, unchecking hides
        // it and empties the date, so an unchecked question is submitted with an empty date.
        q1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    lldate1.setVisibility(View.VISIBLE);
                }else{
                    lldate1.setVisibility(View.GONE);
                    date1.setText("");
                }
            }
        });

        q2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    lldate2.setVisibility(View.VISIBLE);
                }else{
                    lldate2.setVisibility(View.GONE);
                    date2.setText("");
                }
            }
        });

        q3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    lldate3.setVisibility(View.VISIBLE);
                }else{
                    lldate3.setVisibility(View.GONE);
                    date3.setText("");
                }
            }
        });
        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field the shared date listener should fill before opening the
                // picker; the three handlers differ only in this number.
                date_selected=1;
                loaddatepicker();
            }
        });
        date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_selected=2;
                loaddatepicker();
            }
        });
        date3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_selected=3;
                loaddatepicker();
            }
        });
        // Loading starts only after every view that getValuesAfterGender touches is bound; calling
        // it earlier would dereference null fields.
        getValues();
        return rootView;
    }
    /**
     * Maps the placeholder Select, in any letter case, to an empty string and passes anything else
     * through String.valueOf, so null becomes the text null.
     */
    private String formatValue(Object value){
        if(String.valueOf(value).equalsIgnoreCase("Select")){
            return "";
        }else{
            return String.valueOf(value);
        }
    }
    /**
     * Builds the answer object with the visit id, six yes/no flags from q1 to q6 and the three
     * date strings as shown. It wraps them under oCOVID19Form next to the user id as sKey and
     * posts them to COVID_PAGE_ONE. Only the success callback advances the host; a JSONException
     * while building is printed and nothing is sent.
     */
    private void submitTexasForm() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            properties.put("Flu_YN", q1.isChecked());
            properties.put("Flu_Date", date1.getText().toString());

            properties.put("Covid_Positive_YN", q2.isChecked());
            properties.put("Covid_Positive_Date", date2.getText().toString());

            properties.put("Covid_Negative_Test_YN", q3.isChecked());
            properties.put("Covid_Negative_Test_Date", date3.getText().toString());

            properties.put("Medication_Free_3Days_YN", q4.isChecked());
            properties.put("Flu_Free_Symptoms_YN", q5.isChecked());
            properties.put("Physician_Approval_RTW_YN", q6.isChecked());
            properties.put("Mode", "app");
            JSONObject post_data = new JSONObject();
            post_data.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            post_data.put("oCOVID19Form", properties);
            Log.d("oForm_OregonForm: ", post_data.toString());
            String url= CONSTANTS.COVID_PAGE_ONE;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, post_data, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // Failures here, such as getActivity returning null after the fragment is
                    // detached, are printed instead of escaping the callback.
                    try {
                        ((CovidFormActivity) getActivity()).moveToNextPage(0);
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
     * Entry point for loading saved answers; a call made while a load is pending does nothing.
     */
    public void getValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getValuesAfterGender();
        }
    }
    /**
     * Checks the three date-bearing questions in order and shows only the first problem found. For
     * example, with q1 and q3 both checked and both dates blank, only the first-symptom message
     * appears. Submission happens only when no check fires.
     */
    private void validateForm() {
        if (q1.isChecked()&&date1.getText().equals("")) {
            showValidationAlert("Please select Date of first symptom");
        }else if (q2.isChecked()&&date2.getText().equals("")) {
            showValidationAlert("Please select Date test taken");
        }else if (q3.isChecked()&&date3.getText().equals("")) {
            showValidationAlert("Please select Date test taken");
        } else {
            submitTexasForm();
        }
    }
    /**
     * Shows a custom error dialog with the given message, an error icon and the title Error,
     * sliding the icon and content in once shown. Any failure while building it, such as a view
     * missing from the layout, is printed and no dialog appears.
     */
    private void showValidationAlert(String errorMessage) {
        try{
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(errorMessage);
            txtPoptittle.setText("Error");
            final ImageView img = (ImageView) dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout root = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation animFadeOut2 = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);
            final Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            final Animation animFadeIn2 = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    img.startAnimation(animFadeOut);
                    root.startAnimation(animFadeOut2);
                    // let the exit animations play before closing
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            // The entry animations start right after show, pairing with the exit animations the OK
            // button plays before its delayed dismiss.
            dialog.show();
            img.startAnimation(animFadeIn);
            root.startAnimation(animFadeIn2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Resets the form to empty answers, then posts the user and visit ids to COVID_PAGE_ONE_GET
     * and fills the form from the reply's d object. Where one of the first three boxes was
     * checked, unchecking it fires its listener, which hides that date row and clears its date.
     */
    public void getValuesAfterGender() {
        q1.setChecked(false);
        q2.setChecked(false);
        q3.setChecked(false);
        q4.setChecked(false);
        q5.setChecked(false);
        q6.setChecked(false);
        ed_patient_name.setText("");
        hadRestrictions = false;
        JSONObject properties = new JSONObject();
        try {
            properties.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            properties.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", properties.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.COVID_PAGE_ONE_GET, properties, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("co_one", response.toString());
                        // Fields are read one by one, and any missing or mistyped key throws and
                        // leaves every later field unchanged. For example, if Flu_YN is absent,
                        // the name is filled but every checkbox stays unchecked and the dates keep
                        // their earlier text.
                        JSONObject d = response.getJSONObject("d");
                        ed_patient_name.setText(d.getString("Patient_FirstName") + " " + d.getString("Patient_LastName"));
                        // Checking a box here fires its listener, which shows the date row before
                        // the date text below is written into it.
                        q1.setChecked(d.getBoolean("Flu_YN"));
                        q2.setChecked(d.getBoolean("Covid_Positive_YN"));
                        q3.setChecked(d.getBoolean("Covid_Negative_Test_YN"));
                        q4.setChecked(d.getBoolean("Medication_Free_3Days_YN"));
                        q5.setChecked(d.getBoolean("Flu_Free_Symptoms_YN"));
                        q6.setChecked(d.getBoolean("Physician_Approval_RTW_YN"));
                        date1.setText(d.getString("Flu_Date"));
                        date2.setText(d.getString("Covid_Positive_Date"));
                        date3.setText(d.getString("Covid_Negative_Test_Date"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The guard is cleared even when parsing fails, so a later getValues can
                    // retry.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The future-date limit applies only when date_selected is 1, so the two test dates can be any
     * day the picker allows.
     */
    private void loaddatepicker() {
        // Open a date picker set to today; the first-symptom date may not be in the future
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dpd = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        if(date_selected==1)
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        dpd.show();
    }
    /**
     * Writes the picked date as month/day/year into the field chosen by date_selected. DatePicker
     * months count from zero, hence the +1, and single digits get a leading zero: monthOfYear 2
     * with dayOfMonth 5 gives 03/05 followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,int year, int monthOfYear, int dayOfMonth) {
                    String month = String.valueOf(monthOfYear+1);
                    if(month.length()==1)
                        month = "0"+month;
                    String day = String.valueOf(dayOfMonth);
                    if(day.length()==1)
                        day = "0"+day;
                    if(date_selected==1) {
                        date1.setText(month + "/" + day + "/" + year);
                    }
                    else if(date_selected==2)
                        date2.setText(month+"/"+day+"/"+year);
                    else if(date_selected==3)
                        date3.setText(month+"/"+day+"/"+year);
                }
            };
}
