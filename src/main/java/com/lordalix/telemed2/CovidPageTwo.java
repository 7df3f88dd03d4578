/*
 * A form page fragment that collects the dates of an absence, the number of days absent, and an HR
 * manager's name, date and phone, then saves them to the server. onCreateView binds the views and
 * calls getValues, which clears the fields and refills them from a POST to
 * CONSTANTS.COVID_PAGE_TWO_GET. The three date TextViews share one date picker, and the
 * date_selected field tells the shared listener which view receives the picked date. Continue runs
 * validateForm, which posts the fields to CONSTANTS.COVID_PAGE_TWO and, on success, asks the host
 * CovidFormActivity to move to the next page.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidPageTwo extends Fragment {

    TextView tv_absence;
    /**
     * Guards getValues so that a second load is not started while one is pending; it is set before
     * the request and cleared only inside the success callback.
     */
    boolean isgetCalling =false;
    EditText ed_hr_name,ed_hr_phone,ed_no_of_days;
    TextView date1,date2,date3;
    Button btn_continue,btn_later;

    boolean hadRestrictions = false;
    /**
     * Holds which date view the open picker writes to: 1, 2 or 3 for date1, date2 or date3, and 0
     * before any date view has been tapped.
     */
    int date_selected=0;
    boolean form_submitted = false;

    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();

    // Store instance variables
    private String title;
    private int page;

    /**
     * Puts page and title into the arguments Bundle under the keys that onCreate reads back, so
     * the values survive the fragment being recreated.
     */
    public static CovidPageTwo newInstance(int page, String title) {
        CovidPageTwo fragmentFirst = new CovidPageTwo();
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
        // getArguments() is null unless the fragment came from newInstance or had arguments set
        // some other way, and this call would then throw.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }


    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covid_form_page_two, container, false);

        tv_absence =  view.findViewById(R.id.tv_absence);
        try {
            // The label text comes from covid_form.dateLblAbsence in AppController's manAll JSON
            // and passes through CONSTANTS.mandatoryCheck; if the key is missing, the
            // JSONException is printed and the layout's own text stays.
            tv_absence.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("covid_form").getString("dateLblAbsence")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ed_hr_name = view.findViewById(R.id.ed_hr_manager);
        ed_hr_phone =  view.findViewById(R.id.ed_phone_nymber);
        ed_no_of_days = view.findViewById(R.id.ed_no_of_days);

        date1 = view.findViewById(R.id.date1);
        date2 = view.findViewById(R.id.date2);
        date3 = view.findViewById(R.id.date3);



        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validateForm();
            }
        });
        btn_later = view.findViewById(R.id.btn_later);
        // The button is hidden, but its listener is still attached, so showing it again would call
        // continueLaterClicked on the host, which must be a CovidFormActivity.
        btn_later.setVisibility(View.GONE);
        btn_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CovidFormActivity)getActivity()).continueLaterClicked();
            }
        });


        // Each date view sets date_selected before opening the picker, because myDateListener
        // reads that field to choose its target view.
        date1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                date_selected = 1 ;
                loaddatepicker();
            }
        });

        date2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                date_selected = 2;
                loaddatepicker();
            }
        });

        date3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                date_selected = 3;
                loaddatepicker();
            }
        });

        // Called last because getValuesAfterGender writes to every field bound above.
        getValues();

        return view;
    }

    /**
     * Maps the placeholder "Select" (in any letter case) to an empty string and returns any other
     * value through String.valueOf, so null becomes "null".
     */
    private String formatValue(Object valueObj) {
        String value="";
        if (String.valueOf(valueObj).equalsIgnoreCase("Select")) {
            value="";
        } else {
            value = String.valueOf(valueObj);
        }
        return  value;
    }

    /**
     * Sends each field as the text currently shown, with no conversion, so dates go as MM/dd/yyyy
     * from the picker or as whatever the server returned; the form is wrapped with the user ID
     * under sKey.
     */
    private void submitTexasForm() {
        JSONObject oCOVID19Form = new JSONObject();
        try {
            oCOVID19Form.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oCOVID19Form.put("First_Date_Absence_Date",date1.getText().toString());
            oCOVID19Form.put("Date_Approved_Return_Date", date2.getText().toString());
            oCOVID19Form.put("Days_Of_Absent", ed_no_of_days.getText().toString());
            oCOVID19Form.put("Hr_Manager_Name", ed_hr_name.getText().toString());
            oCOVID19Form.put("Hr_Date", date3.getText().toString());
            oCOVID19Form.put("Hr_Telephone", ed_hr_phone.getText().toString());
            oCOVID19Form.put("Mode", "app");

            JSONObject postParams = new JSONObject();
            postParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            postParams.put("oCOVID19Form", oCOVID19Form);
            Log.d("oCOVID19Form:", postParams.toString());
            String COVID_URL_POST = CONSTANTS.COVID_PAGE_TWO;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), COVID_URL_POST, postParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // If the fragment has been detached, getActivity() returns null, and the
                    // exception that follows is caught and printed here.
                    try {
                        ((CovidFormActivity) getActivity()).moveToNextPage(1);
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

    public void getValues() {
        /// if the respective page's get APi is already called once then no need to call again

        if (!isgetCalling) {
            // Set before the request starts, so a repeated call returns at once until the success
            // callback clears it.
            isgetCalling = true;
            getValuesAfterGender();
        }

    }

    /**
     * Only the first absence date is required. The phone is optional, but if it is filled in, its
     * trimmed text must be exactly 10 characters; "555 1234" has 8 and is rejected. Only the
     * length is checked, not the digits, and all other fields go through unchecked.
     */
    private void validateForm() {

        if (date1.getText().toString().equals("")) {
            showValidationAlert("Please select First day of absence");
        } else if (!ed_hr_phone.getText().toString().trim().equals("")) {
            if (ed_hr_phone.getText().toString().trim().length() != 10) {
                showValidationAlert("Please enter valid Phone number");
            } else {
                submitTexasForm();
            }
        } else {
            submitTexasForm();
        }
    }

    /**
     * Shows a custom error dialog with slide-in animations that start after show(). OK plays the
     * exit animations and dismisses the dialog once they have run; any exception, such as one from
     * a null activity, is printed.
     */
    private void showValidationAlert(String validMessage) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView btn_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(validMessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay gives the exit animations time to play before the dialog
                    // disappears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears every field before the request, so a failed or empty response leaves the fields blank
     * rather than stale. On success it reads the object under "d" key by key, so a missing key
     * throws midway: the fields already set keep their values and the later ones stay blank.
     */
    public void getValuesAfterGender() {

        date1.setText("");
        date2.setText("");
        ed_no_of_days.setText("");

        ed_hr_name.setText("");
        date3.setText("");
        ed_hr_phone.setText("");
        hadRestrictions=false;

        JSONObject postParam = new JSONObject();
        try {
            postParam.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            // The request names the record to load by user ID (sKey) and visit ID (iVisitId), both
            // taken from SharedPrefManager.
            postParam.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID() );
            Log.d("texas_params: ", postParam.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.COVID_PAGE_TWO_GET, postParam, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try
                    {
                        String jsonObject = response.toString();
                        Log.d("or_one",jsonObject);

                        JSONObject object = response.getJSONObject("d");
                        date1.setText(object.getString("First_Date_Absence_Date"));
                        date2.setText(object.getString("Date_Approved_Return_Date"));
                        ed_no_of_days.setText(object.getString("Days_Of_Absent"));

                        ed_hr_name.setText(object.getString("Hr_Manager_Name"));
                        date3.setText(object.getString("Hr_Date"));
                        ed_hr_phone.setText(object.getString("Hr_Telephone"));

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Cleared whether or not parsing succeeded, so a later getValues call can
                    // reload.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the picker at today's date; only the first absence date is limited to today or
     * earlier, while date2 and date3 accept any date.
     */
    private void loaddatepicker() {

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener,year,month,day);

        // the first day of absence cannot lie in the future
        if (date_selected==1 ) {
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());        }

        datePickerDialog.show();
    }


    /**
     * Formats the picked date as MM/dd/yyyy. For example, month index 2 and day 7 give "03/07/"
     * followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // month is 0 based; both parts are zero padded to MM/dd/yyyy
            String strMonth = String.valueOf(month+1);
            if (strMonth.length()==1) {
                strMonth="0"+strMonth;
            }
            String strDay = String.valueOf(day);
            if (strDay.length()==1) {
                strDay="0"+strDay;
            }

            // When date_selected is 0, no view matches, and the picked date is dropped.
            if (date_selected==1) {
                date1.setText(strMonth+"/"+strDay+"/"+year);
            } else if (date_selected==2) {
                date2.setText(strMonth+"/"+strDay+"/"+year);
            }
            else if (date_selected==3) {
                date3.setText(strMonth+"/"+strDay+"/"+year);
            }

        }
    };

    /**
     * Returns true only when start is strictly later than end, and false when the two are equal or
     * start is earlier; if either string fails to parse, the exception is printed and control
     * falls through to true.
     */
    public boolean compareDatesByCompareTo(String start, String end) {
        // SimpleDateFormat is lenient by default, so out-of-range parts such as month 13 roll over
        // into the next year instead of failing.
        DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        try {
            Date date1 = sdf.parse(start);
            Date date2 = sdf.parse(end);

            if(date1.compareTo(date2) == 0){
                System.out.println(sdf.format(date1) + " and " + sdf.format(date2) + " are equal to each other");
                return false;      //same dates
            } else if (date1.compareTo(date2) < 0) {
                System.out.println(sdf.format(date1) + " is less than " + sdf.format(date2));
                return false;
            } else if( date1.compareTo(date2) > 0 ) {
                System.out.println(sdf.format(date1) + " is greater than " + sdf.format(date2));
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;

    }


}
